package apps.simrd.and2panes;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds preference defaults in a map, overlaid by whatever is stored in the "and2panes" shared
 * preferences file. The first character of a key decides the stored type.
 */
public class Config {
	
	private static final String LOG_ID = " @ Config";
	
	
	// Preferences file name
	public static final String
					PREFS_GROUPNAME = "and2panes";	// Name of file where preferences are stored

	public static final String
					ANDROID_START_PATH = "/storage/emulated/0";

	/**
	 * getSharedPref reads "?" keys as boolean, "#" keys as integer and all other keys as string.
	 * Changing a key's prefix changes how its stored value is read. Keys starting with "-", "?" or
	 * "#" are left out of getPublicSharedPreferences unless debug mode is on.
	 */
	public static final String
					CFG_TYPE_BOOLEAN = "?",
					CFG_TYPE_INTEGER = "#";

	/**
	 * Same "?" rule as the public keys, so it is read and written as a boolean.
	 */
	private static final String
					CFG_SELECTED_RIGHT_PANE	= CFG_TYPE_BOOLEAN + "-SELECTED_RIGHT_PANE";

	// Preferences keywords for all the pane layout options that can be changed
	public static final String
					CFG_DEBUG_MODE    		= CFG_TYPE_BOOLEAN + "-DEBUG_MODE",
					CFG_SINGLE_PANE_MODE 	= CFG_TYPE_BOOLEAN + "-CFG_SINGLE_PANE_MODE",
					CFG_SINGLE_ROW_SELECTION= CFG_TYPE_BOOLEAN + "-SINGLE_ROW_SELECTION",
					CFG_ERROR_CONTINUE		= CFG_TYPE_BOOLEAN + "-ERROR_CONTINUE",
					CFG_SHOW_FILE_ICONS 	= CFG_TYPE_BOOLEAN + "-SHOW_FILE_ICONS",
					CFG_SHOW_HIDDEN_FILES 	= CFG_TYPE_BOOLEAN + "-SHOW_HIDDEN_FILES",
					CFG_THUMBNAIL_SIZE 		= CFG_TYPE_INTEGER + "-THUMBNAIL_SIZE",
					CFG_TEXT_SIZE_MIN 		= CFG_TYPE_INTEGER + "-TEXT_SIZE_MIN",
					CFG_TEXT_SIZE_PERCENT 	= CFG_TYPE_INTEGER + "-TEXT_SIZE_PERCENT",
					CFG_SORT_DESCENDING_LEFT= CFG_TYPE_BOOLEAN + "-SORT_DESCENDING_LEFT",
					CFG_SORT_TYPE_LEFT 		= "-SORT_TYPE_LEFT",
					CFG_SORT_DESCENDING_RIGHT= CFG_TYPE_BOOLEAN + "-SORT_DESCENDING_RIGHT",
					CFG_SORT_TYPE_RIGHT 	= "-SORT_TYPE_RIGHT",
					CFG_SEARCH_CRITERIA_LEFT 	= "-CRITERIA_LEFT",
					CFG_SEARCH_CRITERIA_RIGHT= "-CRITERIA_RIGHT",
					CFG_DIR_LEFT_PANE  		= "DIR_ANDROID_LEFT",
					CFG_DIR_RIGHT_PANE 		= "DIR_ANDROID_RIGHT",
	
					CFG_FTP_TIME 	   		= "-FTP_TIME",
					CFG_FTP_HOST_NUM 		= CFG_TYPE_INTEGER + "-FTP_HOST_NUM",
					CFG_FTP_HOST 	   		= "FTP_HOST_",				// Followed by a num: "1".."5"
					CFG_FTP_HOME 	   		= "-FTP_HOME_",				// Followed by a num: "1".."5"
					CFG_ADR_ 	   			= "-ADR_",
					CFG_DIR_FTP_SAVED 		= "DIR_FTP_SAVED",
					CFG_DIR_FTP_HOST_ 		= "DIR_FTP_HOST_",			// Followed by a num: "1".."5"
					CFG_FTP_AUTO_RECONNECTION = CFG_TYPE_BOOLEAN + "-FTP_AUTO_RECONNECTION",

					CFG_DEBUG_FTP_ 			= CFG_TYPE_INTEGER + "-DEBUG_FTP_",
					CFG_DEBUG_LOCAL_ 		= "-DEBUG_LOCAL_",

					CFG_APP_VERSION 		= "-APP_VERSION",
					CFG_PATH_ANDROID_ 		= "PATH_ANDROID_",		// Followed by a num: "01".."20"
					CFG_PATH_FTP_ 			= "PATH_FTP_",			// Followed by a num: "01".."20"

					CFG_KW_COPY			 	= "cc",
					CFG_KW_DUPLICATE		= "du",
					CFG_KW_MKDIR		 	= "md",
					CFG_KW_RENAME		 	= "re",
					CFG_KW_RMDIR		 	= "rm",
					CFG_KW_DISCONNECTION 	= "dd",
					CFG_KW_DELETE 			= "xx",
					CFG_KW_DOWNLOAD 		= "dw",
					CFG_KW_UPLOAD 			= "up";
	/**
	 * Recent path keys use a two-digit index, so 20 fits the "01".."20" suffixes used when loading
	 * and saving.
	 */
	public static final int
					MAX_NUMBER_OF_PATHS = 20,
					MAX_THUMBNAIL_SIZE = 150,
					DEFAULT_THUMBNAIL_SIZE = 25;

	// General data used by controller classes
	public static final String
					SORT_TYPE_NAME = "N",
					SORT_TYPE_DATE = "D",
					SORT_TYPE_SIZE = "S",
					SORT_TYPE_EXTENSION = "E",
					DEFAULT_SORT_TYPE = SORT_TYPE_NAME,
					DEFAULT_SEARCH_CRITERIA = "*",					// Default search string
					DEFAULT_FTP_HOST = "192.168.1.1",
					DEFAULT_DIR_FTP = "/",
					PREF_VALUE_UNKNOWN = "_",						// Unknown preference value (username, password, port nb, etc...)
					DEFAULT_FTP_HOST_VALUE = DEFAULT_FTP_HOST + " _ _",
					DEFAULT_FTP_HOST_UNKNOWN = "_  _  _",

					APP_VERSION_INITIALIZED = "1.05",

					APP_VERSION_NOT_INITIALIZED = "";
	
	private final Activity hostActivity;
	/**
	 * Values are Boolean, Integer or String. storeAllSharedPrefs picks the writer by runtime type,
	 * so each value must agree with its key's prefix.
	 */
	private final Map<String, Object> aaMapPrefs;
	/**
	 * Most recent path first, at most MAX_NUMBER_OF_PATHS entries, with no duplicates when filled
	 * only through addPath*.
	 */
	private final ArrayList<String> aaListPathsAndroid, aaListPathsFtp;
	
	
	/**
	 * Contructor initializing configuration system.
	 * 
	 * @param	hostContext		hosting activity
	 */
	public Config(Context hostContext) { 
		// The context must be an Activity, otherwise this cast throws ClassCastException.
		this.hostActivity = (Activity)hostContext;
		this.aaMapPrefs = new HashMap<String, Object>(); 
		this.aaListPathsAndroid = new ArrayList<>();
		this.aaListPathsFtp = new ArrayList<>();

		// Configure preferences with default values in case the shared prefs file is new or corrupted
		
		this.aaMapPrefs.put(CFG_DEBUG_MODE, new Boolean(false));
		this.aaMapPrefs.put(CFG_SINGLE_PANE_MODE, new Boolean(false));
		this.aaMapPrefs.put(CFG_SELECTED_RIGHT_PANE, new Boolean(false));
		this.aaMapPrefs.put(CFG_ERROR_CONTINUE, new Boolean(false));
		this.aaMapPrefs.put(CFG_SHOW_FILE_ICONS, new Boolean(true));
		this.aaMapPrefs.put(CFG_SHOW_HIDDEN_FILES, new Boolean(false));
		this.aaMapPrefs.put(CFG_SORT_DESCENDING_LEFT, new Boolean(false));
		this.aaMapPrefs.put(CFG_SORT_TYPE_LEFT, DEFAULT_SORT_TYPE);
		this.aaMapPrefs.put(CFG_SORT_DESCENDING_RIGHT, new Boolean(false));
		this.aaMapPrefs.put(CFG_SORT_TYPE_RIGHT, DEFAULT_SORT_TYPE);
		this.aaMapPrefs.put(CFG_SEARCH_CRITERIA_LEFT, DEFAULT_SEARCH_CRITERIA);
		this.aaMapPrefs.put(CFG_SEARCH_CRITERIA_RIGHT, DEFAULT_SEARCH_CRITERIA);
		this.aaMapPrefs.put(CFG_THUMBNAIL_SIZE, new Integer(DEFAULT_THUMBNAIL_SIZE));
		this.aaMapPrefs.put(CFG_DIR_LEFT_PANE, ANDROID_START_PATH);
		this.aaMapPrefs.put(CFG_DIR_RIGHT_PANE, ANDROID_START_PATH);
		
		// The key has no "#" prefix, so this is stored and read back as the string "0", not an
		// integer.
		this.aaMapPrefs.put(CFG_FTP_TIME, "0");
		// Autoboxed to Integer, which matches the "#" prefix of the key.
		this.aaMapPrefs.put(CFG_FTP_HOST_NUM, 1);
		this.aaMapPrefs.put(CFG_FTP_HOST + "1", DEFAULT_FTP_HOST_VALUE);
		this.aaMapPrefs.put(CFG_FTP_HOST + "2", DEFAULT_FTP_HOST_UNKNOWN);
		this.aaMapPrefs.put(CFG_FTP_HOST + "3", DEFAULT_FTP_HOST_UNKNOWN);
		this.aaMapPrefs.put(CFG_FTP_HOST + "4", DEFAULT_FTP_HOST_UNKNOWN);
		this.aaMapPrefs.put(CFG_FTP_HOST + "5", DEFAULT_FTP_HOST_UNKNOWN);
		this.aaMapPrefs.put(CFG_FTP_HOME + "1", DEFAULT_DIR_FTP);
		this.aaMapPrefs.put(CFG_FTP_HOME + "2", DEFAULT_DIR_FTP);
		this.aaMapPrefs.put(CFG_FTP_HOME + "3", DEFAULT_DIR_FTP);
		this.aaMapPrefs.put(CFG_FTP_HOME + "4", DEFAULT_DIR_FTP);
		this.aaMapPrefs.put(CFG_FTP_HOME + "5", DEFAULT_DIR_FTP);
		this.aaMapPrefs.put(CFG_DIR_FTP_HOST_ + "1", "/");
		this.aaMapPrefs.put(CFG_DIR_FTP_HOST_ + "2", "/");
		this.aaMapPrefs.put(CFG_DIR_FTP_HOST_ + "3", "/");
		this.aaMapPrefs.put(CFG_DIR_FTP_HOST_ + "4", "/");
		this.aaMapPrefs.put(CFG_DIR_FTP_HOST_ + "5", "/");
		this.aaMapPrefs.put(CFG_FTP_AUTO_RECONNECTION, new Boolean(false));
		
		// Defaults must be in the map before loading, so stored keys overwrite them. On first run
		// the defaults are what storeAllSharedPrefs writes.
		loadConfigFromSharedPrefs();
	}

	/**
	 * Load from saved shared preferences. More specifically, load the complete set of full
	 * prefs ArrayList.
	 */
	public void loadConfigFromSharedPrefs() {

		// Any failure is reported as a toast. The map then keeps whatever defaults and stored
		// values were applied before the failure.
		try {
			SharedPreferences aaPrefs
					= this.hostActivity.getSharedPreferences(PREFS_GROUPNAME, Context.MODE_PRIVATE);
			
			// Each stored key replaces its default, typed by prefix. A stored value whose type
			// disagrees with its prefix throws ClassCastException, which ends loading at the catch
			// below.
			List<String> aaListPrefs = getListOfSharedPrefKeys(this.hostActivity);
			for (String aKey : aaListPrefs) {
				Object aObj = getSharedPref(aKey);
				this.aaMapPrefs.put(aKey, aObj);
			}
				
			// Load the list of most recent Android paths into the array list
			this.aaListPathsAndroid.clear();
			// Keys run "01", "02", …, "20", e.g. i=7 gives PATH_ANDROID_07 and i=12 gives
			// PATH_ANDROID_12. Loading stops at the first missing index, so entries after a gap
			// are not loaded.
			for (int i=1; i<=MAX_NUMBER_OF_PATHS; ++i) {
				String aPath = (i<10) ? "0" + i : "" + i;
				aPath = aaPrefs.getString(CFG_PATH_ANDROID_ + aPath, null);
				if (aPath == null) {
					break;
				}
				this.aaListPathsAndroid.add(aPath);
			}
				
			// Load the list of most recent FTP paths into the array list
			this.aaListPathsFtp.clear();
			for (int i=1; i<=MAX_NUMBER_OF_PATHS; ++i) {
				String aPath = (i<10) ? "0" + i : "" + i;
				aPath = aaPrefs.getString(CFG_PATH_FTP_ + aPath, null);
				if (aPath == null) {
					break;
				}
				this.aaListPathsFtp.add(aPath);
			}
		
			// First time configuration (no shared preferences stored yet).
			if (aaListPrefs == null || aaListPrefs.size() == 0) {
				// Default for single-pane mode depending on screen diagonal size.
				boolean isSinglePaneMode = (Utils.getDeviceDiagonalLength(this.hostActivity) < MainActivity.DIAGONAL_INCHES_MAX_PHONE);
				// Runs only when the file had no keys at all: the screen diagonal decides the
				// single-pane default.
				this.aaMapPrefs.put(CFG_SINGLE_PANE_MODE, isSinglePaneMode);
				// Writes every default, so later loads find keys and skip this first-run block.
				storeAllSharedPrefs();
			}
		}
		catch (Throwable aException) {
			Utils.toastException(this.hostActivity, LOG_ID, aException);
		}
	}
	
	/**
	 * Retrieves value in shared preferences based on a keyword.
	 * 
	 * @param		key		keyword, part of shared preferences
	 * 
	 * @return		value for the requested keyword
	 */
	public Object getSharedPref(String key) {
		// Reads the preferences file, not aaMapPrefs. A missing key yields false, 0 or ""
		// depending on the prefix.
		Object aObj;
		SharedPreferences aaPrefs 
				= this.hostActivity.getSharedPreferences(PREFS_GROUPNAME, Context.MODE_PRIVATE);

		if (key.startsWith(CFG_TYPE_BOOLEAN))
			aObj = Boolean.valueOf( aaPrefs.getBoolean(key, false));
		else if (key.startsWith(CFG_TYPE_INTEGER))
			aObj = Integer.valueOf( aaPrefs.getInt(key, 0));
		else
			aObj = aaPrefs.getString(key, "");    // Default value is empty string.
		
		return aObj;
	}

	public String[] getSharedPrefFtpHost(int hostId) {
		String aWorkStr = (String) getSharedPref(CFG_FTP_HOST + hostId);
		return aWorkStr.split("\\s+");
	}

	/**
	 * Save a shared preference with key/value.
	 * 
	 * @param	key				keyword, part of shared preferences
	 * @param	obj				value being saved
	 */
	public void setSharedPref(String key, Object obj) {
		SharedPreferences.Editor aaPrefsEditor 
				= this.hostActivity.getSharedPreferences(PREFS_GROUPNAME, Context.MODE_PRIVATE).edit();
		
		// The writer is chosen by the runtime type of obj, not by the key prefix. Any non-Boolean,
		// non-Integer value must be a String or the cast fails.
		if ( obj instanceof Boolean) {
			aaPrefsEditor.putBoolean(key, (boolean) obj);
		}
		else if ( obj instanceof Integer) {
			aaPrefsEditor.putInt(key, (int) obj);
		}
		else {
			aaPrefsEditor.putString(key, (String) obj);
		}
		// Permanently save the preference 
		aaPrefsEditor.commit();
		
		// Copy the new pref into the prefs Map keys/values
		this.aaMapPrefs.put(key, obj);
	}

	/**
	 * Save a set of FTP parameters for a specific host.
	 * 
	 * @param hostId		host id (1-5)
	 * @param address		address of host
	 * @param dirHome		second host parameter
	 * @param password		password (stored encrypted)
	 */
	public void setSharedPrefFtpParam(int hostId, String address, String dirHome, String password) {
		// Stored as one space-separated string in the order address, home, password. address and
		// dirHome must not contain whitespace, or getSharedPrefFtpHost returns shifted fields. A
		// null password throws at trim().
		String aPrefValue = address + " " + dirHome + " " + Utils.encryptStr(password.trim());
		setSharedPref(CFG_FTP_HOST + hostId, aPrefValue);
	}

	/**
	 * Removes the key from the file only; aaMapPrefs keeps its old value.
	 */
	public void eraseSharedPref(String key) {
		SharedPreferences.Editor aaPrefsEditor 
				= this.hostActivity.getSharedPreferences(PREFS_GROUPNAME, Context.MODE_PRIVATE).edit();
		aaPrefsEditor.remove(key);
		aaPrefsEditor.commit();
	}

	/**
	 * Resets the host entry rather than removing it: host 1 gets the default address, the other
	 * hosts get placeholders.
	 */
	public void eraseSharedPrefFtpHost(int hostId) {
		SharedPreferences.Editor aaPrefsEditor 
				= this.hostActivity.getSharedPreferences(PREFS_GROUPNAME, Context.MODE_PRIVATE).edit();

		if (hostId == 1) {
			this.aaMapPrefs.put(CFG_FTP_HOST + hostId, DEFAULT_FTP_HOST_VALUE);
			setSharedPref(CFG_FTP_HOST + hostId, DEFAULT_FTP_HOST_VALUE);
		}
		else {
			this.aaMapPrefs.put(CFG_FTP_HOST + hostId, DEFAULT_FTP_HOST_UNKNOWN);
			setSharedPref(CFG_FTP_HOST + hostId, DEFAULT_FTP_HOST_UNKNOWN);
		}
		aaPrefsEditor.commit();
	}

	/**
	 * Read from the file on every call, so the result is false when the key is absent.
	 */
	public boolean isDebugMode() {
		return (boolean) getSharedPref(CFG_DEBUG_MODE);
	}

	public boolean isSelectedRightPane() {
		return (boolean) getSharedPref(CFG_SELECTED_RIGHT_PANE);
	}
	
	public void setSelectedRightPane(boolean value) {
		setSharedPref(CFG_SELECTED_RIGHT_PANE, value);
	}
	/**
	 * Extract a list of shared preferences keys found in the preferences file.
	 * 
	 * @param activity					Calling activity
	 * 
	 * @return list of preference keys
	 */
	public List<String> getListOfSharedPrefKeys(Activity activity) {
		
		// Never null: the list is empty when the file holds no keys.
		List<String> aaListKeys = new ArrayList<>();
		
		Map<String, ?> aaMapWork = 
				activity.getSharedPreferences(PREFS_GROUPNAME, Context.MODE_PRIVATE).getAll();
		
		if (aaMapWork.size() > 0) {
			for (Map.Entry<String, ?> aEntry 
						: aaMapWork.entrySet()) {
				aaListKeys.add(aEntry.getKey()); 
			}
		}
		return aaListKeys;
	}
	
	/** 
	 * Get all user public shared preferences in an array list.
	 * 
	 * @return		list of shared prefs
	 */
	public List<String[]> getPublicSharedPreferences(Context context) {
		
		// Each element is {key, value as text}, in key order. Values of types other than String,
		// Integer or Boolean are skipped.
		List<String[]> aaListUserPrefs = new ArrayList<String[]>(); 
		try {
			SharedPreferences aaSharedPrefs 
							= context.getSharedPreferences(PREFS_GROUPNAME, Context.MODE_PRIVATE);
			
			Map<String, ?> aaMapWork = aaSharedPrefs.getAll();
	
			// Build convenient list of shared preferences, with only elements not starting with a
			// special character. Type detection is done here to avoid mistakes during Map.Entry 
			// casting.
			if (aaMapWork.size() > 0) {
	
				List<String> aaListKeys = new ArrayList<String>();
				for (Map.Entry<String, ?> aEntry : aaMapWork.entrySet()) {
					aaListKeys.add(aEntry.getKey()); 
				}
				Collections.sort(aaListKeys);
				
				// Get current debug config mode (some prefs are visible in debug mode only!)
				boolean isDebugMode = false; 
				// A DEBUG_MODE value stored with another type is treated as debug off.
				try {
					isDebugMode = aaSharedPrefs.getBoolean(CFG_DEBUG_MODE, false);
				}
				catch (ClassCastException aException) {
				}
				
				for (String aPrefKey : aaListKeys) {
					// && binds tighter than ||, so debug mode lists every key, prefixed or not.
					if (! aPrefKey.startsWith("-") && ! aPrefKey.startsWith(CFG_TYPE_BOOLEAN) 
												  && ! aPrefKey.startsWith(CFG_TYPE_INTEGER) || isDebugMode) {
						Object aObj = aaMapWork.get(aPrefKey);
						if (aObj == null)
							aaListUserPrefs.add(new String[] { aPrefKey, ""});
						else
						if (aObj instanceof String)
							aaListUserPrefs.add(new String[] { aPrefKey, (String) aObj });
						else
						if (aObj instanceof Integer)
							aaListUserPrefs.add(new String[] { aPrefKey, aObj.toString() });
						else
						if (aObj instanceof Boolean) {
							boolean aBool = (boolean) aObj;
							aaListUserPrefs.add(new String[] { aPrefKey, (aBool)?"true":"false" });
						}
					}
				}
			}
		}
		catch (Throwable aException) {
			// The toast goes through hostActivity, not the context passed in.
			Utils.toastException(this.hostActivity, LOG_ID, aException);
		}
		
		return aaListUserPrefs;
	}
	
	/**
	 * Remove and erase of specific shared preferences element.
	 * 
	 * @param activity					Calling activity
	 * @param pref						preference key
	 */
	public static void removeOneSharedPref(Activity activity, String pref) {
		// Edits the file only. No Config instance's map or path lists are updated.
		SharedPreferences.Editor aaPrefsEditor 
				= activity.getSharedPreferences(PREFS_GROUPNAME, Context.MODE_PRIVATE).edit();
		aaPrefsEditor.remove(pref);
		aaPrefsEditor.commit();
	}

	/**
	 * Remove and erase of a set of specific shared preferences elements.
	 * 
	 * @param activity					calling activity
	 * @param lisPrefsToBeDeleted		preference keys to be deleted
	 */
	public static void removeManySharedPrefs(Activity activity, List<String> lisPrefsToBeDeleted) {
		// All removals are saved in one commit.
		SharedPreferences.Editor aaPrefsEditor
				= activity.getSharedPreferences(PREFS_GROUPNAME, Context.MODE_PRIVATE).edit();
		for (String aPref: lisPrefsToBeDeleted) {
			aaPrefsEditor.remove(aPref);
		}
		aaPrefsEditor.commit();
	}

	// Getters / setters 
	
	/**
	 * Get a list of all most recents Android paths, most recent paths being first.
	 * 
	 * @return		array of Android paths
	 */
	public ArrayList<String> getListPathsAndroid() {
		// Returns the live list. Changes made by callers are not written to preferences.
		return aaListPathsAndroid;
	}
	
	/**
	 * Get a list of all most recents FTP paths, most recent paths being first.
	 * 
	 * @return		array of FTP paths
	 */
	public ArrayList<String> getListPathsFtp() {
		return aaListPathsFtp;
	}
	
	// Most recents paths management
	
	/**
	 * Add the latest Android path to array and shift all other paths to the right. Values are temporary
	 * but the corresponding shared preferences are also modified.
	 * 
	 * @param	aPath		path to add as most recent
	 */
	public void addPathAndroid(String aPath) {
		// Removing first keeps each path once and moves an existing path to the front. Example:
		// [a,b,c] adding b gives [a,c], then [a,a,c] after the shift, then [b,a,c].
		removePathPrivate(aPath, this.aaListPathsAndroid);
		shiftPaths(this.aaListPathsAndroid);
		// shiftPaths leaves an empty list untouched, so the first path has to be added rather than
		// set.
		if (this.aaListPathsAndroid.size() == 0) {
			this.aaListPathsAndroid.add(aPath);
		}
		else {
			this.aaListPathsAndroid.set(0, aPath);
		}
		updatePathsInSharedPrefs(CFG_PATH_ANDROID_, this.aaListPathsAndroid);
	}
	
	/**
	 * Remove an Android path from array and close the gap. Values are temporary
	 * but the corresponding shared preferences are also modified.
	 * 
	 * @param	aPath		path to remove
	 */
	public void removePathAndroid(String aPath) {
		removePathPrivate(aPath, this.aaListPathsAndroid);
		updatePathsInSharedPrefs(CFG_PATH_ANDROID_, this.aaListPathsAndroid);
	}
	
	/**
	 * Add the latest FTP path to array and shift all other paths to the right. Values are temporary
	 * but the corresponding shared preferences are also modified.
	 * 
	 * @param	aPath		path to add as most recent
	 */
	public void addPathFtp(String aPath) {
		removePathPrivate(aPath, this.aaListPathsFtp);
		shiftPaths(this.aaListPathsFtp);
		if (this.aaListPathsFtp.size() == 0) {  // Empty array
			this.aaListPathsFtp.add(aPath);
		}
		else {
			this.aaListPathsFtp.set(0, aPath);
		}
		updatePathsInSharedPrefs(CFG_PATH_FTP_, this.aaListPathsFtp);
	}
	
	/**
	 * Remove an FTP path from array and close the gap. Values are temporary
	 * but the corresponding shared preferences are also modified.
	 * 
	 * @param	aPath		path to remove
	 */
	public void removePathFtp(String aPath) {
		removePathPrivate(aPath, this.aaListPathsFtp);
		updatePathsInSharedPrefs(CFG_PATH_FTP_, this.aaListPathsFtp);
	}
	
	private void removePathPrivate(String aPath, ArrayList<String> listPaths) {
		// Only the first equal entry is removed. Lists filled by addPath* hold none twice.
		int aIx = listPaths.indexOf(aPath);
		if (aIx != -1) {
			listPaths.remove(aIx);
		}  // Path was not in list - nothing to remove
	}

	/**
	 * Creates a room for a new path being added at the first position.
	 * 
	 * @param listPath						list of paths
	 */
	private void shiftPaths(List<String> listPath) {
		// Below 20 entries the list grows by one. At 20 the last slot is overwritten, so the
		// oldest path is dropped. Slot 0 keeps its old value until the caller sets it.
		if (listPath == null || listPath.size() == 0) {
			return;
		}
		int aSize = listPath.size();
		int aIx;
		if (aSize < MAX_NUMBER_OF_PATHS) { 
			listPath.add("");  // Expands list size to make room once.
			aIx = listPath.size() - 1;
		}
		else {
			aIx = MAX_NUMBER_OF_PATHS - 1;
		}
		// Paths are moved one by one to their adjacent location on the right.
		for (int i = aIx; i > 0; --i) {  // Must start from the rightmost element.
			listPath.set(i, listPath.get(i-1));
		}
	}
	
		
	/**
	 * Saves the current set of shared preferences.
	 */
	private void storeAllSharedPrefs() {
		
		SharedPreferences.Editor aaPrefsEditor 
				= this.hostActivity.getSharedPreferences(PREFS_GROUPNAME, Context.MODE_PRIVATE).edit();

		// Every map value is written, so defaults that were never stored also reach the file.
		String[] aKeysArray = aaMapPrefs.keySet().toArray(new String[1]);		
		for (int i=0; i < aKeysArray.length; ++i) {
			String aKey = aKeysArray[i];
			Object aObj = aaMapPrefs.get(aKey);
			if ( aObj instanceof Boolean) {
				aaPrefsEditor.putBoolean(aKey, (boolean) aObj);
			}
			else
			if ( aObj instanceof Integer) {
				aaPrefsEditor.putInt(aKey, (int) aObj);
			}
			else {
				aaPrefsEditor.putString(aKey, (String) aObj);
			}
		}
		aaPrefsEditor.commit();
	}
	
	/**
	 * Erase all shared preferences prefixed by keyPrefix and write a new full set 
	 * from contents of array.
	 * 
	 * @param keyPrefix							CFG_PATH_ANDROID_ or CFG_PATH_FTP_
	 * @param listPath							path list (may be from FTP or from Android)
	 */
	private void updatePathsInSharedPrefs(String keyPrefix, ArrayList<String> listPath) {

		// Clears all 20 indexed keys and writes the list in a single commit. Example: 3 paths
		// write 01..03 and remove 04..20, so loading stops after 3.
		SharedPreferences.Editor aaPrefsEditor = hostActivity.getSharedPreferences(PREFS_GROUPNAME, 
																Context.MODE_PRIVATE).edit();
		String aPathKey;
		
		// Step 1: remove all preferences previously created to store recent paths.
		for (int i=1; i<=MAX_NUMBER_OF_PATHS; ++i) {
			// Must use the same two-digit format as loadConfigFromSharedPrefs.
			aPathKey = (i<10) ? "0" + i : "" + i;
			aPathKey = keyPrefix + aPathKey;
			aaPrefsEditor.remove(aPathKey);
		}
		
		// Step 2: write all paths, ensuring a sequential order from most recent to oldest
		for (int i=1; i<=listPath.size(); ++i) {
			aPathKey = (i<10) ? "0" + i : "" + i;
			aPathKey = keyPrefix + aPathKey;
			aaPrefsEditor.putString(aPathKey, listPath.get(i-1));
		}

		aaPrefsEditor.commit();
	}
	
}
