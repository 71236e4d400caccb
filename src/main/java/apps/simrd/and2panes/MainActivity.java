/*
 * Runs a two-pane file manager screen. The left pane always lists local storage; the right pane
 * lists local storage, or remote entries fetched by FtpOperation while aaFtpConnected is set.
 * onCreate builds the helper objects and asks for storage access. initialize then inflates a
 * layout chosen by screen size and orientation, restores each pane's directory, sort and
 * active-pane settings from Config, and wires every tap target. Most handlers do nothing while
 * aaIO.backgroundTaskRunning is set, and the path bars double as status lines during background
 * work. setPathBars, setPathBarsForSearch and populateFileListViews all write the same four
 * path-bar views, so the order of their calls decides which text stays on screen.
 */
package apps.simrd.and2panes;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import apps.simrd.and2panes.viewers.ActivityTxtViewer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.net.ftp.FTPClient;

/**
 * Also acts as the ListViewTapAction target: the ListViewTouchListener instances built in
 * initialize receive this activity and report taps through listViewSingleTap and
 * listViewDoubleTap.
 */
public class MainActivity extends AppCompatActivity implements ListViewTapAction {
	public static final String BUILD_TYPE_DEBUG = "debug";
	public static final String BUILD_TYPE_RELEASE = "release";

	/**
	 * Request code for the config screen and the saved-path picker; onActivityResult never checks
	 * the code and rebuilds the screen for any result.
	 */
	public static final int OPEN_NEW_ACTIVITY = 12345;
	/**
	 * Separate codes for the two storage prompts in onCreate; the read prompt also asks for write
	 * access in the same request.
	 */
	public static final int MY_PERMISSIONS_REQUEST_READ_STORAGE = 2997;
	public static final int MY_PERMISSIONS_REQUEST_WRITE_STORAGE = 2996;

    /**
     * These values are stored in aaFtpClientAPI.aaRequestType before a new FtpOperation is
     * executed, as initialize and the right-pane handlers do; setPathBarsForBackgroundMessage
     * compares against FTP_REQUEST_CONNECT to show "Connecting....".
     */
    public static final String FTP_REQUEST_SEARCH_FILES = "searchFiles";
    public static final String FTP_REQUEST_LIST_FILES = "listfiles";
    public static final String FTP_REQUEST_UPLOAD = "upload";
    public static final String FTP_REQUEST_DOWNLOAD = "download";
    public static final String FTP_REQUEST_DELETE = "deleteFilesOrDir";
    public static final String FTP_REQUEST_CHANGE_DIR = "changeDir";
    public static final String FTP_REQUEST_CREATE_DIR = "createDir";
    public static final String FTP_REQUEST_RENAME_FILE_OR_DIR = "renameFileOrDir";
    public static final String FTP_REQUEST_DUPLICATE = "duplicate";
    public static final String FTP_REQUEST_CONNECT = "connect";
	public static final String FTP_REQUEST_DISCONNECT = "disconnect";

	/**
	 * Two of these values are the same strings as FTP_REQUEST_DELETE and FTP_REQUEST_SEARCH_FILES,
	 * so comparing the string alone cannot tell a local request from the matching FTP one.
	 */
	public static final String LOCALFILE_REQUEST_DELETE = "deleteFilesOrDir";
	public static final String LOCALFILE_REQUEST_DUPLICATE = "duplicateFilesOrDir";
	public static final String LOCALFILE_REQUEST_SEARCH_FILES = "searchFiles";
	public static final String LOCALFILE_REQUEST_COPY = "copyFilesOrDir";
	public static final String LOCALFILE_REQUEST_MOVE = "moveFilesOrDir";
	public static final String LOCALFILE_REQUEST_UNZIP_FILE = "unzipFile";
    
    /**
     * One-letter sort codes stored under CFG_SORT_TYPE_LEFT and CFG_SORT_TYPE_RIGHT and shown in
     * the sort-info views; the sort dialog shows them upper case for ascending and lower case for
     * descending, so "D" is date ascending and "d" is date descending.
     */
    public static final String TITLE_BY_FILE_NAME = "N";
    public static final String TITLE_BY_FILE_DATE = "D";
    public static final String TITLE_BY_FILE_SIZE = "S";
    public static final String TITLE_BY_FILE_EXT = "E";
	/**
	 * Byte thresholds: 300 * 1024 = 307200 and 100 * 1024 = 102400.
	 */
	public static final int SMALL_FILE_SIZE = 300 * 1024;
	public static final int VERY_SMALL_FILE_SIZE = 100 * 1024;
    
    /**
     * Each string goes to Color.parseColor, which throws IllegalArgumentException on a malformed
     * value, so edits must keep the #RRGGBB form.
     */
    public static final String COLOR_FILE_DATE = "#0000FF";  // Blue
    public static final String COLOR_FILE_SIZE = "#006400";  // Dark green
    public static final String COLOR_TEXT_BY_FILE_EXT = "#8B0000";  // dark red
	public static final String COLOR_TAP_ACTION_BAR_GRAY = "#4F4F4F";  // gray
    public static final String COLOR_GO_PATH = "#CC0000";  // Red
    public static final String COLOR_FILE_SIZE_BACKGROUND = "#008800";  // Green
    public static final String COLOR_FTP_BACKGROUND = "#FFFFF4";  // very pale yellow
    public static final String COLOR_SELECTED_FILE = "#D1D1D1";  // Light gray
    public static final String COLOR_SEARCH_FILES = "#D8FFFF";  // pale blue
    public static final String COLOR_ONE_PANE_SELECTED = "#FEFB98";  // pale yellow

    /**
     * Numeric sort orders 0 to 3, in the same order as the TITLE_BY_ letters; the shown code
     * stores and compares the letters, not these numbers.
     */
    public static final int SORT_BY_FILE_NAME = 0;
    public static final int SORT_BY_FILE_DATE = 1;
    public static final int SORT_BY_FILE_SIZE = 2;
	public static final int SORT_BY_FILE_EXT = 3;

	/**
	 * 15 * 1048576 = 15728640 bytes. The field is static and not final, and initialize copies it
	 * into aaSizeThumbnailsMax on every run, so a value changed here takes effect at the next
	 * rebuild.
	 */
	public static long MAX_TOTAL_BITMAPS_SIZE = 15 * (1024 * 1024);   // 15 megabytes

	/**
	 * initialize treats a diagonal strictly below this as a phone, so a screen of exactly 6.7
	 * inches gets a tablet layout.
	 */
	public static final double DIAGONAL_INCHES_MAX_PHONE = 6.7;
	
	/**
	 * onCreate creates a fresh FTPClient and wraps it in a new FtpClientAPI; handlers choose the
	 * operation through aaFtpClientAPI.aaRequestType. aaFTPClient is static, so it is shared by
	 * every instance of this activity and replaced each time one is created.
	 */
	public FtpClientAPI aaFtpClientAPI = null;
	public FtpOperation aaTaskFtpOperation;
    public static FTPClient aaFTPClient = null;
	public Gui aaGui;
    public IO aaIO;
    public MenuActions aaMenu;
    /**
     * initialize replaces the placeholder with a 16x16 blank bitmap and the map with an empty one
     * on every run, so cached bitmaps are dropped whenever the screen is rebuilt.
     */
    public Bitmap aaBlankThumbnail;
    public Map<String, Bitmap> aaMapThumbnails;
	public int aaCountCleared;
	public long aaSizeThumbnails;
	public long aaSizeThumbnailsMax;
	/**
	 * When set, setPathBarsForBackgroundMessage shows only a reconnecting notice on the right
	 * pane's second bar and returns early.
	 */
	public boolean aaShowReconnecting;
	public boolean aaIsFtpReconnection;

    /**
     * Self-reference set at the start of onCreate, so the anonymous listeners and helper objects
     * built later can reach the activity through it.
     */
    public MainActivity aaActv;
    public Config aaCfg;
    /**
     * Re-read on every initialize run, including after onConfigurationChanged, so they describe
     * the layout currently inflated.
     */
    public float aaDensity;
	public double aaDiagonalInches;
    public boolean aaPortrait;
    /**
     * Copied from BuildConfig.DEBUG in initialize and passed into both FilePaneAdapters.
     */
    public boolean aaDebugBuild;
    /**
     * Backing lists for the two adapters. initialize creates a new left list on every run, but
     * creates a new right list only when no FTP connection is flagged.
     */
    public ArrayList<FileEntry> aaListOfEntriesLeft;
    public ArrayList<FileEntry> aaListOfEntriesRight;
    public Map<String, FileEntry> aaMapEntriesPaneRight;  // needed to sort the paneRight 
    public int aaSortLeftType;
    public boolean aaSortLeftDescending;
    public int aaSortRightType;
    public boolean aaSortRightDescending;
    public FilePaneAdapter aaAdapterPaneLeft;
    public FilePaneAdapter aaAdapterPaneRight;
	/**
	 * Set through setSelectedPane during initialize, so it points at one of the two pane adapters
	 * before any tap can arrive; aaAdapterCopyInfo is chosen by setCopyInfoPane and decides which
	 * pane setPathBarsForBackgroundMessage turns into a status display.
	 */
	public FilePaneAdapter aaAdapterSelected;
    public FilePaneAdapter aaAdapterCopyInfo;
    /**
     * Decides the right pane's mode throughout this class: the right path gets an " FTP " prefix,
     * refreshes go through FtpOperation, and the right directory is not saved to
     * CFG_DIR_RIGHT_PANE.
     */
    public boolean aaFtpConnected;

	/**
	 * Filled in initialize as Arrays.asList views over the static arrays below.
	 */
	public List<String> aaListUnsupportedExt;
	public List<String> aaListUnsupportedExeExt;
	public List<String> aaListSupportedTextExt;
	public String aaPathFilenameToUnzip;

	/**
	 * Arrays.asList gives fixed-size lists, so add or remove throws UnsupportedOperationException.
	 * Entries are lower case without a dot, and one extension can belong to two categories, as
	 * "xlsx" and "xlsm" do in both the spreadsheet and XML lists.
	 */
	public static final List<String> FILE_EXT_IMAGE = Arrays.asList("apng", "avif", "bmp", "ico", "gif", "jpeg", "jpg", "png", "svg", "tiff", "webp");
	public static final List<String> FILE_EXT_AUDIO = Arrays.asList("aac", "aiff", "alac", "dsd", "flac", "mp3", "ogg", "wav");
	public static final List<String> FILE_EXT_VIDEO = Arrays.asList("avchd", "avi", "f4v", "flv", "html5", "mkf", "mov", "mp4", "swf", "webm");
	public static final List<String> FILE_EXT_DOCUM = Arrays.asList("doc", "docx", "odt", "rtf", "text", "txt");
	public static final List<String> FILE_EXT_SPREADSHEETS = Arrays.asList("csv", "ods", "xls", "xlsx", "xlsm");
	public static final List<String> FILE_EXT_HTML = Arrays.asList("htm", "html");
	public static final List<String> FILE_EXT_XML = Arrays.asList("xml", "musicxml", "xlsx", "xlsm");
	public static final List<String> FILE_EXT_CURLY = Arrays.asList("css", "gradle", "json");
	public static final List<String> FILE_EXT_EBOOK = Arrays.asList("azw", "azw1", "azw3", "azw4", "epub", "mobi");
	public static final List<String> FILE_EXT_PROGRAMMING = Arrays.asList("java", "kt", "js", "sh", "bat", "cmd", "sql");
	public static final List<String> FILE_EXT_EXECUTABLE = Arrays.asList("class", "com", "dll", "exe");
	public static final List<String> FILE_EXT_COMPRESSION = Arrays.asList("7z", "apk", "jar", "gz", "gzip", "rar", "tar", "zip", "zipx");


	/**
	 * Repeated entries such as "bin", "apk" and "doc" make no difference to a contains test. The
	 * array is public and not final, and the list built from it in initialize is backed by it, so
	 * a change to an element shows through the list.
	 */
	static public String[] UNSUPPORTED_VIEW_EXT = new String[] {
			"aif", "cda", "mid", "midi", "mp3", "m4a", "ogg", "vaw", "wma", "wpl",						
			"bin", "dmg", "iso", "toast", "vcd",										// Disc Image Files 
			"db", "dbf", "mdb",															// Database files 
			"email", "eml", "emlx", "msg", "oft", "ost", "pst", "vcf",					// Email files 
			"apk", "bin", "class", "com", "exe", "gadget", "msi",						// Executable Files 
			"fnt", "fon", "otf", "ttf",													// Font Files 
			"ai", "bmp", "ico", "ps", "psd", "svg", "tif", "tiff",	
			"cbr", "cbz", "cbt", "cba", "cb7" 											// Comic Book archive
			, "doc", "docx", "epub",
			"ods", "odt", "ppt", "pptx", "ods", "xls", "xlsx", "xlsm", "key", "odp", 	// other
			"pps", "ppt", "pptx"
			, "apk", "jar" 																// Java Archives
			,"7z", "arj", "bz2", "deb", "pkg", "rar", "rpm", "tar", "gz", "z", "zip" 	// Compressed Archives
			,"bak", "cab", "cpl", "cur", "dll", "drv", "lnk", "msi", "dmp", "tmp"		// System Files 
			,"3g2",																		// Video files
			"3gp", "avi", "flv", "h264", "m4v", "mkv", "mov", "mp4",		
			"mpg", "mpeg", "rm", "swf", "vob", "swf",															
			"vob", "wmv", "bup", "ifo"
			, "doc", "docx", "odt", "rtf", "tex", "wpd"
	};

	/**
	 * Like the array above, this and SUPPORTED_PLAIN_TEXT_EXT are wrapped without copying by
	 * Arrays.asList in initialize, so changes to an element show through aaListUnsupportedExeExt
	 * and aaListSupportedTextExt.
	 */
	static public String[] UNSUPPORTED_EXE_EXT = new String[] {
			 "apk", "bin", "bz2", "dll", "lib", "jar", "class", "com", "exe", "gadget", "msi"
	};

	static public String[] SUPPORTED_PLAIN_TEXT_EXT = new String[] {
			"txt", "text", "asp", "bas", "csv", "ini", "lst", "manifest", "readme"
	};

    private static final String LOG_ID = "MainActivity";

	
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
    	// The order matters: Config must load its saved preferences before anything reads them,
    	// and the FTP objects must exist before initialize can start an FTP request.
    	super.onCreate(savedInstanceState);
    	
        // loadConfigFromSharedPrefs runs right after Config is built, so every later getSharedPref
        // call in initialize sees the stored values.
        aaActv = this;
        aaCfg = new Config(this);
        aaCfg.loadConfigFromSharedPrefs();
		aaGui = new Gui();
        aaIO = new IO();
		aaMenu = new MenuActions(aaActv);

		// initialize never touches these objects, so a rebuild after rotation or after another
		// screen returns keeps the same client.
		aaFTPClient = new FTPClient();
		aaFtpClientAPI = new FtpClientAPI(aaActv, aaFTPClient);

		// Below Android 11 (API 30), access comes from the read and write runtime permissions;
		// from Android 11 on, the code checks all-files access instead, which the system settings
		// screen grants.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
			if ((ActivityCompat.checkSelfPermission(
					this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
				// The app-version preference is marked initialized here only when read access is
				// already granted.
				aaCfg.setSharedPref(Config.CFG_APP_VERSION, Config.APP_VERSION_INITIALIZED);
			} else {
				// App can request the Manifest.permission.READ_EXTERNAL_STORAGE permission.
				if (ActivityCompat.shouldShowRequestPermissionRationale(this,
						Manifest.permission.READ_EXTERNAL_STORAGE)) {
					// When a rationale is due, only a toast is shown and no read request is made
					// in this pass.
					Toast.makeText(aaActv, "Need permission to read external storage",
							Toast.LENGTH_LONG).show();
				} else {
					// Write is asked in the same request: a second one while this is pending is refused.
					ActivityCompat.requestPermissions(this,
							new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
							MY_PERMISSIONS_REQUEST_READ_STORAGE);
				}

				// When both rationales are due, two toasts appear and no request is made; when
				// neither is due, the combined request above already covers write access.
				if (ActivityCompat.shouldShowRequestPermissionRationale(this,
						Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
					Toast.makeText(aaActv, "Need permission to read external storage",
							Toast.LENGTH_LONG).show();
				} else if (ActivityCompat.shouldShowRequestPermissionRationale(this,
						Manifest.permission.READ_EXTERNAL_STORAGE)) {
					// no read request was made above: write is asked alone
					ActivityCompat.requestPermissions(this,
							new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
							MY_PERMISSIONS_REQUEST_WRITE_STORAGE);
				}
			}
		} else {
			// The settings screen opens asynchronously, so initialize below runs before the user
			// answers; the return then lands in onActivityResult, which runs initialize again.
			if ( ! Environment.isExternalStorageManager()){
				aaCfg.setSharedPref(Config.CFG_APP_VERSION, Config.APP_VERSION_INITIALIZED);
				// The first intent targets this package's own all-files page; if starting it
				// throws, the fallback opens the general all-files access screen.
				try {
					Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
					intent.addCategory("android.intent.category.DEFAULT");
					intent.setData(Uri.parse(String.format("package:%s", getApplicationContext().getPackageName())));
					startActivityForResult(intent, 2296);
				} catch (Exception ex){
					Intent intent = new Intent();
					intent.setAction(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
					startActivityForResult(intent, 2296);
				}
			}
		}

        // Runs whatever the permission outcome, so the panes are built even without storage
        // access.
        initialize();
    }

	/**
	 * Any returning screen, whatever its request or result code, causes a full rebuild: the layout
	 * is inflated again, listeners are wired again, and both panes are reloaded from preferences,
	 * so a preference saved by the opened screen is picked up.
	 */
	@Override
	protected void onActivityResult(int requestCode,  int resultCode,  Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		initialize();
	}

	/**
	 * Builds the whole screen from the current configuration and preferences. It runs from
	 * onCreate, onActivityResult and onConfigurationChanged, so each run replaces the content view
	 * and has to find every view and attach every listener again.
	 */
	private void initialize() {
		aaDensity = getResources().getDisplayMetrics().density;
		aaDiagonalInches = Utils.getDeviceDiagonalLength(aaActv);
		// Example: a 6.1-inch screen counts as a phone and gets layout_phone_portrait or
		// layout_phone_landscape; an 8-inch screen gets one of the tablet layouts.
		boolean isPhone = (aaDiagonalInches < MainActivity.DIAGONAL_INCHES_MAX_PHONE);
		// Only portrait is tested; any other orientation value takes the landscape layouts.
		aaPortrait = (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
		
		if (isPhone) {
			if (aaPortrait) {
				setContentView(R.layout.layout_phone_portrait);
			} else {
				setContentView(R.layout.layout_phone_landscape);
			}
		} else {
			if (aaPortrait) {
				setContentView(R.layout.layout_tablet_portrait);
			} else {
				setContentView(R.layout.layout_tablet_landscape);
			}			
		}

		// Reset from the static maximum on each rebuild.
		aaSizeThumbnailsMax = MAX_TOTAL_BITMAPS_SIZE;
		aaListUnsupportedExt = Arrays.asList(UNSUPPORTED_VIEW_EXT);
		aaListUnsupportedExeExt = Arrays.asList(UNSUPPORTED_EXE_EXT);
		aaListSupportedTextExt = Arrays.asList(SUPPORTED_PLAIN_TEXT_EXT);

		// BuildConfig is the class Gradle generates for the app module; DEBUG is true for debug
		// builds.
		aaDebugBuild = BuildConfig.DEBUG;
		Utils.logDebug(LOG_ID, "onCreate", "release = '" + BuildConfig.BUILD_TYPE + "'");

		// A new map on each run, so right-pane entries held from a previous layout are discarded.
		aaMapEntriesPaneRight = new HashMap<>();
		// 16x16 placeholder bitmap.
		aaBlankThumbnail = Utils.getBlankThumbnail(aaActv, 16, 16);
		aaMapThumbnails = new HashMap<>();

		aaGui.textViewPathBarLeft1 = findViewById(R.id.pathBarLeft1);
		aaGui.textViewPathBarRight1 = findViewById(R.id.pathBarRight1);

		aaGui.textViewPathBarLeft2 = findViewById(R.id.pathBarLeft2);
		aaGui.textViewPathBarRight2 = findViewById(R.id.pathBarRight2);

		aaGui.textViewSelactAllLeft = findViewById(R.id.selectAllLeft);
		aaGui.textViewSelactAllRight = findViewById(R.id.selectAllRight);

		aaGui.textViewPathsSavedLeft = findViewById(R.id.pathsSavedLeft);
		aaGui.textViewPathsSavedRight = findViewById(R.id.pathsSavedRight);

		aaGui.viewTapActionBarLeft = findViewById(R.id.layoutTapActionBarLeft);
		aaGui.viewTapActionBarRight = findViewById(R.id.layoutTapActionBarRight);
		aaGui.textViewSearchFilesRight = findViewById(R.id.idSearchFilesRight);

		aaGui.listViewEntriesLeft = findViewById(R.id.listViewLeft);
		// Multiple choice lets several rows be checked at once; the right list gets the same mode
		// only on the non-FTP branch below.
		aaGui.listViewEntriesLeft.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

		aaGui.textViewSortInfoLeft = findViewById(R.id.sortInfoLeft);
		aaGui.textViewSortInfoRight = findViewById(R.id.sortInfoRight);

		aaListOfEntriesLeft = new ArrayList<FileEntry>();
		aaGui.listViewEntriesLeft = findViewById(R.id.listViewLeft);
		// The saved left directory becomes the adapter's starting path; populateFileListViews at
		// the end checks that it exists and falls back if it does not.
		String androidPath = (String) aaCfg.getSharedPref(Config.CFG_DIR_LEFT_PANE);
		aaAdapterPaneLeft = new FilePaneAdapter(aaActv, aaListOfEntriesLeft, androidPath, true, aaDebugBuild);
		aaGui.listViewEntriesLeft.setAdapter(aaAdapterPaneLeft);

		// FTP branch: reads the directory saved for the current host, under CFG_DIR_FTP_HOST_
		// followed by the host number, so host 2 reads CFG_DIR_FTP_HOST_2. It starts an
		// asynchronous change-directory request and attaches a new adapter over the existing right
		// entry list.
		if (aaFtpConnected) {
			aaGui.listViewEntriesRight = findViewById(R.id.listViewRight);
			aaGui.listViewEntriesRight.setAdapter(aaAdapterPaneRight);

			// Load the saved path of the current FTP host
			int hostNum = (int) aaCfg.getSharedPref(Config.CFG_FTP_HOST_NUM);
			String path = (String) aaCfg.getSharedPref(Config.CFG_DIR_FTP_HOST_ + hostNum);
			// The request type and the target directory are set in shared fields before execute,
			// which receives only an empty string.
			aaActv.aaFtpClientAPI.aaRequestType = FTP_REQUEST_CHANGE_DIR;
			aaIO.remoteFileOrDir1 = path;
			new FtpOperation(aaActv).execute("");

			aaAdapterPaneRight = new FilePaneAdapter(aaActv, aaListOfEntriesRight, path, false, aaDebugBuild);
			aaGui.listViewEntriesRight = findViewById(R.id.listViewRight);
			aaGui.listViewEntriesRight.setAdapter(aaAdapterPaneRight);
		} else {
			aaListOfEntriesRight = new ArrayList<FileEntry>();
			aaGui.listViewEntriesRight = findViewById(R.id.listViewRight);
			aaGui.listViewEntriesRight.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
			androidPath = (String) aaCfg.getSharedPref(Config.CFG_DIR_RIGHT_PANE);
			// Paths outside /storage/emulated/0 fall back to it
			if (! androidPath.startsWith(Config.ANDROID_START_PATH)) {
				androidPath = Config.ANDROID_START_PATH;
				// The corrected path is also saved, so the next run starts from it too.
				aaCfg.setSharedPref(Config.CFG_DIR_RIGHT_PANE, androidPath);
			}
			aaAdapterPaneRight = new FilePaneAdapter(aaActv, aaListOfEntriesRight, androidPath, false, aaDebugBuild);
			aaGui.listViewEntriesRight = findViewById(R.id.listViewRight);
			aaGui.listViewEntriesRight.setAdapter(aaAdapterPaneRight);
		}

		// Active pane
		boolean isRightPane = aaCfg.isSelectedRightPane();
		if (isRightPane) {
			setSelectedPane(aaAdapterPaneRight);
		} else {
			setSelectedPane(aaAdapterPaneLeft);
		}

		// The stored letter is shown as is for ascending and lower-cased for descending.
		aaGui.textViewSortLeft = findViewById(R.id.sortInfoLeft);
		String sortLeftType = (String) aaCfg.getSharedPref(Config.CFG_SORT_TYPE_LEFT);
		boolean isSortDescending = (boolean) aaCfg.getSharedPref(Config.CFG_SORT_DESCENDING_LEFT);
		if (isSortDescending) {
			aaGui.textViewSortLeft.setText(sortLeftType.toLowerCase());
		} else {
			aaGui.textViewSortLeft.setText(sortLeftType);
		}

		aaGui.textViewSortRight = findViewById(R.id.sortInfoRight);
		String sortRightType = (String) aaCfg.getSharedPref(Config.CFG_SORT_TYPE_RIGHT);
		isSortDescending = (boolean) aaCfg.getSharedPref(Config.CFG_SORT_DESCENDING_RIGHT);
		if (isSortDescending) {
			aaGui.textViewSortRight.setText(sortRightType.toLowerCase());
		} else {
			aaGui.textViewSortRight.setText(sortRightType);
		}

		TextView textViewMenuCfg = findViewById(R.id.menuCfg);
		TextView textViewMenuFtp = findViewById(R.id.menuFtp);
		TextView textViewMenuCopy = findViewById(R.id.menuCopy);
		TextView textViewMenuRename = findViewById(R.id.menuRename);
		TextView textViewMenuDelete = findViewById(R.id.menuDelete);
		TextView textViewMenuView = findViewById(R.id.menuView);

		TextView textViewMenuLaunchApp = findViewById(R.id.menuLaunchApp);
		TextView textViewMenuUnzip = findViewById(R.id.menuUnzip);

		// The config screen opens for a result, so when it closes onActivityResult rebuilds the
		// whole screen.
		textViewMenuCfg.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(aaActv, ActivityConfig.class);
				startActivityForResult(intent, OPEN_NEW_ACTIVITY);
			}
		});

		// The menu items pass no pane to MenuActions; they act on whatever state this activity
		// holds, such as aaAdapterSelected.
		textViewMenuFtp.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				aaMenu.menuFtp();
			}
		});

		textViewMenuCopy.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				aaMenu.menuCopy();
			}
		});

		textViewMenuRename.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				aaMenu.menuRename();
			}
		});

		textViewMenuDelete.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				aaMenu.menuDelete();
			}
		});

		textViewMenuView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				aaMenu.menuView();
			}
		});

		textViewMenuLaunchApp.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				aaMenu.menuApp();
			}
		});

		textViewMenuUnzip.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				aaMenu.menuUnzipFile();
			}
		});

		// Left1 and Right2 show their own pane's path; Left2 and Right1 show the other pane's path
		// and are visible only in portrait single-pane mode, where tapping them switches panes.
		aaGui.textViewPathBarLeft1 = findViewById(R.id.pathBarLeft1);
		aaGui.textViewPathBarLeft1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onClickPathBarLeft1();
			}
		});

		aaGui.textViewPathBarLeft2 = findViewById(R.id.pathBarLeft2);
		aaGui.textViewPathBarLeft2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onClickPathBarLeft2();
			}
		});

		aaGui.textViewPathBarRight1 = findViewById(R.id.pathBarRight1);
		aaGui.textViewPathBarRight1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onClickPathBarRight1();
			}
		});

		aaGui.textViewPathBarRight2 = findViewById(R.id.pathBarRight2);
		aaGui.textViewPathBarRight2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onClickPathBarRight2();
			}
		});

		// Each pane's tap-action bar: select files, saved paths, sort, "+" to create a directory
		// (shown as "GO" during a search), and "?" to search (shown as "!" during a search).
		aaGui.textViewSelactAllLeft.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onClickTapActionSelectFilesLeft();
			}
		});

		aaGui.textViewSelactAllRight.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onClickTapActionSelectFilesRight();
			}
		});

		aaGui.textViewPathsSavedLeft.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onClickTapActionSavedPathsLeft();
			}
		});

		aaGui.textViewPathsSavedRight.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onClickTapActionSavedPathsRight();
			}
		});

		aaGui.textViewSortLeft.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onClickTapActionSortLeft();
			}
		});

		aaGui.textViewSortRight.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onClickTapActionSortRight();
			}
		});

		aaGui.textViewMenuCreateDirLeft = findViewById(R.id.idCreateDirLeft);
		aaGui.textViewMenuCreateDirLeft.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onClickTapActionCreateDirLeft();
			}
		});

		aaGui.textViewMenuCreateDirRight = findViewById(R.id.idCreateDirRight);
		aaGui.textViewMenuCreateDirRight.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onClickTapActionCreateDirRight();
			}
		});

		aaGui.textViewMenuSearchFilesLeft = findViewById(R.id.idSearchFilesLeft);
		aaGui.textViewMenuSearchFilesLeft.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onClickTapActionSearchFilesLeft();
			}
		});

		aaGui.textViewMenuSearchFilesRight = findViewById(R.id.idSearchFilesRight);
		aaGui.textViewMenuSearchFilesRight.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onClickTapActionSearchFilesRight();
			}
		});

		// Each list gets its own touch listener, built with this activity as the ListViewTapAction
		// that receives single and double taps.
		aaGui.listViewEntriesLeft.setOnTouchListener(
				new ListViewTouchListener(aaActv, aaGui.listViewEntriesLeft, this));
		aaGui.listViewEntriesRight.setOnTouchListener(
				new ListViewTouchListener(aaActv, aaGui.listViewEntriesRight, this));

		// Single-pane mode applies only in portrait; in landscape both panes stay visible whatever
		// the setting.
		boolean isSinglePaneMode = (boolean) aaCfg.getSharedPref(Config.CFG_SINGLE_PANE_MODE);
		if (aaPortrait && isSinglePaneMode) {
			if (aaCfg.isSelectedRightPane()) {
				aaActv.hidePaneLeft();
			} else {
				aaActv.hidePaneRight();
			}
		}

		// setPathBars sets colours and visibility first, then populateFileListViews reloads both
		// directories and rewrites the bar text with entry counts, so the counts reflect the fresh
		// listings.
		setPathBars();
		populateFileListViews();
	}

	/**
	 * While a background task runs, this bar reads "STOP IT" (see
	 * setPathBarsForBackgroundMessage); a tap only sets aaIO.stopBackgroundTask and returns, and
	 * the task is not interrupted here.
	 */
	private void onClickPathBarLeft1() {
		if (aaIO.backgroundTaskRunning) {
			Utils.logDebug(LOG_ID, "onClickPathBarLeft1", "" +
					"aaBackgroundTaskRunning = true ==> stop the background task");
			aaIO.stopBackgroundTask = true;
			return;
		}

		String text = (String) aaGui.textViewPathBarLeft1.getText();
		// If "STOP IT" is still shown after the task has ended, the tap only refreshes the left
		// list and leaves the bar text for the next setPathBars.
		if (text == null || text.contains("STOP IT")) {
			aaAdapterPaneLeft.refreshListView();
			return;
		}

		// In portrait single-pane mode with the right pane active, the tap switches to the left
		// pane instead of refreshing; hidePaneRight redraws the bars.
		boolean populateListViews = true;
		boolean isSinglePaneMode = (boolean) aaCfg.getSharedPref(Config.CFG_SINGLE_PANE_MODE);
		boolean isRightPane = aaCfg.isSelectedRightPane();
		if (aaPortrait && isSinglePaneMode) {
			if (isRightPane) {
				populateListViews = false;
				setSelectedPane(aaAdapterPaneLeft);
				hidePaneRight();
			}
		}

		// Both panes are deselected in either case, so no selection survives a pane switch or a
		// refresh.
		aaAdapterPaneLeft.deselectAll();
		aaAdapterPaneRight.deselectAll();
		if (populateListViews) {
			aaAdapterPaneLeft.refreshListView();
			setPathBars();
			Toast.makeText(aaActv, "panes refreshed", Toast.LENGTH_SHORT).show();
		}
	}


	/**
	 * Left2 shows the right pane's path. In portrait single-pane mode with the left pane active, a
	 * tap switches to the right pane. Unlike Left1, it reloads both panes from saved directories
	 * on every tap and only skips the toast when switching.
	 */
	private void onClickPathBarLeft2() {
		// A running background task is not stopped from this bar; the tap is ignored.
		if (aaIO.backgroundTaskRunning) {
			return;
		}

		boolean populateListViews = true;
		boolean isSinglePaneMode = (boolean) aaCfg.getSharedPref(Config.CFG_SINGLE_PANE_MODE);
		boolean isRightPane = aaCfg.isSelectedRightPane();
		if (aaPortrait && isSinglePaneMode) {
			if (! isRightPane) {
				populateListViews = false;
				setSelectedPane(aaAdapterPaneRight);
				hidePaneLeft();
			}
		}

		aaAdapterPaneLeft.deselectAll();
		aaAdapterPaneRight.deselectAll();
		setPathBars();
		populateFileListViews();
		if (populateListViews) {
			Toast.makeText(aaActv, "panes refreshed", Toast.LENGTH_SHORT).show();
		}
	}


	/**
	 * Right1 shows the left pane's path and mirrors Left1: it stops a running task, and in
	 * portrait single-pane mode with the right pane active it switches to the left pane. It never
	 * deselects anything.
	 */
	private void onClickPathBarRight1() {
		if (aaIO.backgroundTaskRunning) {
			Utils.logDebug(LOG_ID, "onClickPathBarRight1", "" +
					"aaBackgroundTaskRunning = true ==> stop the background task");
			aaIO.stopBackgroundTask = true;
			return;
		}

		String text = (String) aaGui.textViewPathBarRight1.getText();
		// With FTP connected, leftover "STOP IT" text causes no refresh at all; without FTP the
		// right list is refreshed.
		if (text == null || text.contains("STOP IT")) {
			if (! aaActv.aaFtpConnected) {
				aaAdapterPaneRight.refreshListView();
			}
			return;
		}

		boolean populateListViews = true;
		boolean isSinglePaneMode = (boolean) aaCfg.getSharedPref(Config.CFG_SINGLE_PANE_MODE);
		boolean isRightPane = aaCfg.isSelectedRightPane();
		if (aaPortrait && isSinglePaneMode) {
			if (isRightPane) {
				populateListViews = false;
				setSelectedPane(aaAdapterPaneLeft);
				hidePaneRight();
			}
		}

		if (populateListViews) {
			aaAdapterPaneRight.refreshListView();
			setPathBars();
			Toast.makeText(aaActv, "panes refreshed", Toast.LENGTH_SHORT).show();
		}
	}


	/**
	 * Right2 refreshes the right pane's own listing. With FTP, a list-files request runs in the
	 * background; otherwise both panes are reloaded from saved paths. It never switches panes, and
	 * the toast is skipped only in portrait single-pane mode with the left pane active.
	 */
	private void onClickPathBarRight2() {
		if (aaIO.backgroundTaskRunning) {
			return;
		}

		boolean populateListViews = true;
		boolean isRightPane = aaCfg.isSelectedRightPane();
		boolean isSinglePaneMode = (boolean) aaCfg.getSharedPref(Config.CFG_SINGLE_PANE_MODE);
		if (aaActv.aaFtpConnected) {
			aaActv.aaFtpClientAPI.aaRequestType = FTP_REQUEST_LIST_FILES;
			new FtpOperation(aaActv).execute("");
		} else {
			setPathBars();
			populateFileListViews();
		}

		if (aaPortrait && isSinglePaneMode && ! isRightPane) {
			populateListViews = false;
		}

		if (populateListViews) {
			Toast.makeText(aaActv, "panes refreshed", Toast.LENGTH_SHORT).show();
		}		
	}


    
    /**
     * Clears the selections in both panes and makes the left pane active before
     * MenuActions.menuSelectFiles runs.
     */
    private void onClickTapActionSelectFilesLeft() {
		if (aaIO.backgroundTaskRunning) {
			Utils.logDebug(LOG_ID, "onClickTapActionSelectFilesLeft", "" +
					"aaBackgroundTaskRunning ==> return (do nothing)");
			return;
		}

    	aaActv.aaAdapterPaneLeft.deselectAll();
    	aaActv.aaAdapterPaneRight.deselectAll();
    	setSelectedPane(aaAdapterPaneLeft);
		aaMenu.menuSelectFiles();
	}


	private void onClickTapActionSelectFilesRight() {
		if (aaIO.backgroundTaskRunning) {
			Utils.logDebug(LOG_ID, "onClickTapActionSelectFilesRight", "" +
					"aaBackgroundTaskRunning ==> return (do nothing)");
			return;
		}

		aaActv.aaAdapterPaneLeft.deselectAll();
		aaActv.aaAdapterPaneRight.deselectAll();
		setSelectedPane(aaAdapterPaneRight);
		aaMenu.menuSelectFiles();
	}


	/**
	 * Clearing listSearchResultsLeft leaves search mode before the path picker opens. The extras
	 * give the picker the current path, the host number, and mark the request as a local path for
	 * the left pane; on return, onActivityResult rebuilds everything.
	 */
	private void onClickTapActionSavedPathsLeft() {
		if (aaIO.backgroundTaskRunning) {
			Utils.logDebug(LOG_ID, "onClickTapActionSavedPathsLeft", "" +
					"aaBackgroundTaskRunning ==> return (do nothing)");
			return;
		}

		setSelectedPane(aaAdapterPaneLeft);

		aaIO.listSearchResultsLeft = null;
		Intent intent = new Intent(aaActv, ActivityPathSelection.class);
		intent.putExtra("pathTitle", aaAdapterPaneLeft.getCurrentPath());
		intent.putExtra("isFtpPath", false);
		int ftpHostNum = (int) aaCfg.getSharedPref(Config.CFG_FTP_HOST_NUM);
		intent.putExtra("ftpHostNum", ftpHostNum);
		intent.putExtra("isLeftPane",true);
		startActivityForResult(intent, OPEN_NEW_ACTIVITY);
	}
    
    /**
     * For the right pane, isFtpPath follows aaFtpConnected, so the picker gets the current host
     * number along with an FTP path when a connection is flagged.
     */
    private void onClickTapActionSavedPathsRight() {
		if (aaIO.backgroundTaskRunning) {
			Utils.logDebug(LOG_ID, "onClickTapActionSavedPathsRight", "" +
					"aaBackgroundTaskRunning ==> return (do nothing)");
			return;
		}

		setSelectedPane(aaAdapterPaneRight);

		aaIO.listSearchResultsRight = null;
		Intent intent = new Intent(aaActv, ActivityPathSelection.class);
		intent.putExtra("pathTitle", aaAdapterPaneRight.getCurrentPath());		
		intent.putExtra("isFtpPath", aaFtpConnected);
		int ftpHostNum = (int) aaCfg.getSharedPref(Config.CFG_FTP_HOST_NUM);
		intent.putExtra("ftpHostNum", ftpHostNum);
		intent.putExtra("isLeftPane",false);
		startActivityForResult(intent, OPEN_NEW_ACTIVITY);
	}


	/**
	 * The dialog is pre-filled from CFG_SORT_TYPE_LEFT and CFG_SORT_DESCENDING_LEFT; only OK
	 * writes back, and Cancel leaves the preferences and the panes unchanged.
	 */
	private void onClickTapActionSortLeft() {
		if (aaIO.backgroundTaskRunning) {
			Utils.logDebug(LOG_ID, "onClickTapActionSortLeft", "" +
					"aaBackgroundTaskRunning ==> return (do nothing)");
			return;
		}
		setSelectedPane(aaAdapterPaneLeft);
		final Dialog dialog = new Dialog(aaActv);
		dialog.setContentView(R.layout.dialog_sort);
		final RadioButton radioSortTypeName = dialog.findViewById(R.id.radioSortByName);
		final RadioButton radioSortTypeDate = dialog.findViewById(R.id.radioSortByDate);
		final RadioButton radioSortTypeSize = dialog.findViewById(R.id.radioSortBySize);
		final RadioButton radioSortTypeExtension = dialog.findViewById(R.id.radioSortByExtension);
		final String sortType = (String) aaCfg.getSharedPref(Config.CFG_SORT_TYPE_LEFT);
		// An unknown value leaves every type radio unchecked, and OK then keeps the old type.
		if (sortType.equals(TITLE_BY_FILE_NAME)) {
			radioSortTypeName.setChecked(true);
		} else if (sortType.equals(TITLE_BY_FILE_DATE)) {
			radioSortTypeDate.setChecked(true);
		} else if (sortType.equals(TITLE_BY_FILE_SIZE)) {
			radioSortTypeSize.setChecked(true);
		} else if (sortType.equals(TITLE_BY_FILE_EXT)) {
			radioSortTypeExtension.setChecked(true);
		}

		final RadioButton radioSortAscending = dialog.findViewById(R.id.radioSortAscending);
		final RadioButton radioSortDescending = dialog.findViewById(R.id.radioSortDescending);
		boolean isSortDescending = (boolean) aaCfg.getSharedPref(Config.CFG_SORT_DESCENDING_LEFT);
		// Exactly one of the two direction buttons starts checked, matching the saved flag.
		radioSortAscending.setChecked(! isSortDescending);
		radioSortDescending.setChecked(isSortDescending);

		// The header is switched to lower case before the dialog shows, but only when the saved
		// order is descending.
		TextView sortInfoLeft = findViewById(R.id.sortInfoLeft);
		if (isSortDescending) {
			sortInfoLeft.setText(sortType.toLowerCase());
		}

		Button okButton = dialog.findViewById(R.id.buttonSortOK);
		okButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v)
				{
					String newSortType = sortType;  // keep the current type if nothing is checked
					if (radioSortTypeName.isChecked()) {
						newSortType = TITLE_BY_FILE_NAME;
					} else if (radioSortTypeDate.isChecked()) {
						newSortType = TITLE_BY_FILE_DATE;
					}  else if (radioSortTypeSize.isChecked()) {
						newSortType = TITLE_BY_FILE_SIZE;
					} else if (radioSortTypeExtension.isChecked()) {
						newSortType = TITLE_BY_FILE_EXT;
					}

					// Both preferences are saved before the reload below; choosing size with
					// descending turns the header into "s", and size with ascending into "S".
					aaCfg.setSharedPref(Config.CFG_SORT_TYPE_LEFT, newSortType);
					boolean isDescending = radioSortDescending.isChecked();
					aaCfg.setSharedPref(Config.CFG_SORT_DESCENDING_LEFT, isDescending);

					if (isDescending) {
						aaGui.textViewSortLeft.setText(newSortType.toLowerCase());
					} else {
						aaGui.textViewSortLeft.setText(newSortType.toUpperCase());
					}
					// Reloads both panes, not only the left one.
					aaActv.populateFileListViews();
					dialog.dismiss();
				}
			});
		Button cancelButton = dialog.findViewById(R.id.buttonSortCancel);
		cancelButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v)
				{
					dialog.dismiss();
				}
			});

		dialog.show();
	}

	/**
	 * Same flow as the left dialog, with its own title and the CFG_SORT_TYPE_RIGHT and
	 * CFG_SORT_DESCENDING_RIGHT keys.
	 */
	private void onClickTapActionSortRight() {
		if (aaIO.backgroundTaskRunning) {
			Utils.logDebug(LOG_ID, "onClickTapActionSortRight", "" +
					"aaBackgroundTaskRunning ==> return (do nothing)");
			return;
		}
		setSelectedPane(aaAdapterPaneRight);
		final Dialog dialog = new Dialog(aaActv);
		dialog.setContentView(R.layout.dialog_sort);

		TextView sortTitle = dialog.findViewById(R.id.textViewSortTitle);
		sortTitle.setText(" Sort parameters - right pane ");

		final RadioButton radioSortTypeName = dialog.findViewById(R.id.radioSortByName);
		final RadioButton radioSortTypeDate = dialog.findViewById(R.id.radioSortByDate);
		final RadioButton radioSortTypeSize = dialog.findViewById(R.id.radioSortBySize);
		final RadioButton radioSortTypeExtension = dialog.findViewById(R.id.radioSortByExtension);
		final String sortType = (String) aaCfg.getSharedPref(Config.CFG_SORT_TYPE_RIGHT);
		if (sortType.equals(TITLE_BY_FILE_NAME)) {
			radioSortTypeName.setChecked(true);
		} else if (sortType.equals(TITLE_BY_FILE_DATE)) {
			radioSortTypeDate.setChecked(true);
		} else if (sortType.equals(TITLE_BY_FILE_SIZE)) {
			radioSortTypeSize.setChecked(true);
		} else if (sortType.equals(TITLE_BY_FILE_EXT)) {
			radioSortTypeExtension.setChecked(true);
		}

		final RadioButton radioSortAscending = dialog.findViewById(R.id.radioSortAscending);
		final RadioButton radioSortDescending = dialog.findViewById(R.id.radioSortDescending);
		boolean isSortDescending = (boolean) aaCfg.getSharedPref(Config.CFG_SORT_DESCENDING_RIGHT);
		radioSortAscending.setChecked(! isSortDescending);
		radioSortDescending.setChecked(isSortDescending);

		TextView sortInfoRight = findViewById(R.id.sortInfoRight);
		if (isSortDescending) {
			sortInfoRight.setText(sortType.toLowerCase());
		}

		Button okButton = dialog.findViewById(R.id.buttonSortOK);
		okButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{
				String newSortType = sortType;  // keep the current type if nothing is checked
				if (radioSortTypeName.isChecked()) {
					newSortType = TITLE_BY_FILE_NAME;
				} else if (radioSortTypeDate.isChecked()) {
					newSortType = TITLE_BY_FILE_DATE;
				}  else if (radioSortTypeSize.isChecked()) {
					newSortType = TITLE_BY_FILE_SIZE;
				} else if (radioSortTypeExtension.isChecked()) {
					newSortType = TITLE_BY_FILE_EXT;
				}

				aaCfg.setSharedPref(Config.CFG_SORT_TYPE_RIGHT, newSortType);
				boolean isDescending = radioSortDescending.isChecked();
				aaCfg.setSharedPref(Config.CFG_SORT_DESCENDING_RIGHT, isDescending);

				if (isDescending) {
					aaGui.textViewSortRight.setText(newSortType.toLowerCase());
				} else {
					aaGui.textViewSortRight.setText(newSortType.toUpperCase());
				}
				aaActv.populateFileListViews();
				dialog.dismiss();
			}
		});
		Button cancelButton = dialog.findViewById(R.id.buttonSortCancel);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{
				dialog.dismiss();
			}
		});

		dialog.show();
	}

    
    /**
     * This button reads "+" normally and "GO" while the left pane shows search results (see
     * setPathBarsForSearch). GO needs exactly one selected result: with none, or with two or more,
     * only a toast appears. The pane then opens that entry's path, leaves search mode and saves
     * the path as the left directory.
     */
    private void onClickTapActionCreateDirLeft() {
		if (aaIO.backgroundTaskRunning) {
			Utils.logDebug(LOG_ID, "onClickTapActionCreateDirLeft", "" +
					"aaBackgroundTaskRunning ==> return (do nothing)");
			return;
		}
		setSelectedPane(aaAdapterPaneLeft);
		if (aaIO.listSearchResultsLeft != null) {  // GO back from search results
			aaIO.listFileEntriesToProcess = aaActv.aaAdapterPaneLeft.getListOfSelectedEntries();
			if (aaIO.listFileEntriesToProcess.size() == 0) {
				Toast.makeText(aaActv, "No file entry selected",
						Toast.LENGTH_SHORT).show();
				return;
			} else if (aaIO.listFileEntriesToProcess.size() > 1) {
				Toast.makeText(aaActv, "More than one entry selected",
						Toast.LENGTH_SHORT).show();
				return;
			}

			String myPath = aaIO.listFileEntriesToProcess.get(0).path;
			aaActv.aaAdapterPaneLeft.setCurrentPath(myPath);
			aaIO.listSearchResultsLeft = null;
			aaActv.aaAdapterPaneLeft.findAndroidFilesAndPopulateEntries(aaActv, myPath);
			aaCfg.setSharedPref(Config.CFG_DIR_LEFT_PANE, myPath);
			aaActv.setPathBars();
		} else {
			aaMenu.menuCreateDirectory(true /*left pane*/);
		}
	}
    
    /**
     * Right-pane version of GO. With FTP, the directory change goes through FtpOperation and
     * nothing is saved. Without FTP, the path is saved, but a path outside ANDROID_START_PATH is
     * saved as ANDROID_START_PATH while the pane still shows the chosen path.
     */
    private void onClickTapActionCreateDirRight() {
		if (aaIO.backgroundTaskRunning) {
			Utils.logDebug(LOG_ID, "onClickTapActionCreateDirRight", "" +
					"aaBackgroundTaskRunning ==> return (do nothing)");
			return;
		}
		setSelectedPane(aaAdapterPaneRight);
		if (aaIO.listSearchResultsRight != null) {  // GO back from search results
			aaIO.listFileEntriesToProcess = aaActv.aaAdapterPaneRight.getListOfSelectedEntries();
			if (aaIO.listFileEntriesToProcess.size() == 0) {
				Toast.makeText(aaActv, "No file entry selected",
						Toast.LENGTH_SHORT).show();
				return;
			} else if (aaIO.listFileEntriesToProcess.size() > 1) {
				Toast.makeText(aaActv, "More than one entry selected",
						Toast.LENGTH_SHORT).show();
				return;
			}

			String myPath = aaIO.listFileEntriesToProcess.get(0).path;
			aaActv.aaAdapterPaneRight.setCurrentPath(myPath);
			aaIO.listSearchResultsRight = null;
			if (aaFtpConnected) {
				aaFtpClientAPI.aaRequestType = FTP_REQUEST_CHANGE_DIR;
				aaIO.remoteFileOrDir1 = myPath;
				new FtpOperation(aaActv).execute("");
			} else {
				aaActv.aaAdapterPaneRight.findAndroidFilesAndPopulateEntries(aaActv, myPath);
			}

			// Example without FTP: the chosen path opens in the pane, but if it lies outside
			// ANDROID_START_PATH the next startup opens ANDROID_START_PATH instead.
			String pathToSave = myPath;
			if (! aaFtpConnected) {
				if ( ! myPath.startsWith(Config.ANDROID_START_PATH)) {
					pathToSave = Config.ANDROID_START_PATH;
				}
				aaCfg.setSharedPref(Config.CFG_DIR_RIGHT_PANE, pathToSave);
			}
			aaActv.setPathBars();
		} else {
			aaMenu.menuCreateDirectory(false);
		}
	}

	/**
	 * "?" starts a search through MenuActions; "!" during a search drops the left results, clears
	 * both selections and reloads both panes from their saved directories.
	 */
	private void onClickTapActionSearchFilesLeft() {
		if (aaIO.backgroundTaskRunning) {
			Utils.logDebug(LOG_ID, "onClickTapActionSearchFilesLeft", "" +
					"aaBackgroundTaskRunning ==> return (do nothing)");
			return;
		}

		setSelectedPane(aaAdapterPaneLeft);
		if (aaIO.listSearchResultsLeft != null) {
			aaIO.listSearchResultsLeft = null;
			aaAdapterPaneLeft.deselectAll();
			aaAdapterPaneRight.deselectAll();
			setPathBars();
			populateFileListViews();
		} else {
			aaMenu.menuSearchForFiles();
		}
	}

	/**
	 * Right-pane counterpart; it clears only the right results, but still deselects and reloads
	 * both panes.
	 */
	private void onClickTapActionSearchFilesRight() {
		if (aaIO.backgroundTaskRunning) {
			Utils.logDebug(LOG_ID, "onClickTapActionSearchFilesRight", "" +
					"aaBackgroundTaskRunning ==> return (do nothing)");
			return;
		}

		setSelectedPane(aaAdapterPaneRight);
		if (aaIO.listSearchResultsRight != null) {
			aaIO.listSearchResultsRight = null;
			aaAdapterPaneLeft.deselectAll();
			aaAdapterPaneRight.deselectAll();
			setPathBars();
			populateFileListViews();
		} else {
			aaMenu.menuSearchForFiles();
		}
	}
     			
    
    /**
     * Any adapter other than aaAdapterPaneRight, including null, is stored in Config as the left
     * pane, while aaAdapterSelected keeps the exact argument.
     */
    public void setSelectedPane(FilePaneAdapter adapter) {
    	aaAdapterSelected = adapter;
    	boolean isRightPane = (adapter == aaAdapterPaneRight); 
    	aaCfg.setSelectedRightPane(isRightPane);
	}

    
	/**
	 * Chooses the pane that setPathBarsForBackgroundMessage later uses. In dual-pane mode it is
	 * the opposite pane, so with the left pane active it is the right pane. When a duplicate was
	 * chosen, or in portrait single-pane mode where the other pane is hidden, it is the active
	 * pane itself.
	 */
	public void setCopyInfoPane() {
        // Identify the source & destination directories
		aaAdapterCopyInfo = aaAdapterSelected;
		if (aaIO.duplicateChosen) {
			return;
		}
		boolean isSinglePaneMode = (boolean) aaCfg.getSharedPref(Config.CFG_SINGLE_PANE_MODE);
        // The empty branch keeps the active pane chosen above.
        if (aaPortrait && isSinglePaneMode) {
        } else {
    		aaAdapterCopyInfo = (aaAdapterSelected == aaAdapterPaneLeft)
    				? aaAdapterPaneRight
    				: aaAdapterPaneLeft;
        }
    }


    /**
     * Resets all four bars and both tap-action bars to the normal browsing look. Each bar shows a
     * path without the storage prefix plus the entry count minus one, so a list of 5 entries shows
     * "(4)" and an empty list shows no count. Left1 and Right2 are visible; Left2 and Right1 only
     * in portrait single-pane mode.
     */
    public void setPathBars() {
    	String pathLeft = aaAdapterPaneLeft.getCurrentPath();
		pathLeft = Utils.getPathFilenameWithoutStorageEmulated0(pathLeft);
    			
    	String pathRight = aaAdapterPaneRight.getCurrentPath();
		// The " FTP " prefix is added before the storage prefix is stripped.
		if (aaFtpConnected) {
			pathRight = " FTP " + pathRight;
		}
		pathRight = Utils.getPathFilenameWithoutStorageEmulated0(pathRight);
    	
    	int blackToolBar = Color.parseColor(COLOR_TAP_ACTION_BAR_GRAY);  // gray
       	
    	// Left Pane
		aaGui.textViewPathBarLeft1.setVisibility(View.VISIBLE);
		aaGui.textViewPathBarLeft1.setBackgroundColor(Color.WHITE);
		aaGui.textViewPathBarLeft1.setTextColor(Color.BLACK);
		aaGui.textViewPathBarLeft1.setTypeface(null, Typeface.BOLD);
		if (aaActv.aaAdapterPaneLeft.aaListOfEntries.size() > 0) {
			aaGui.textViewPathBarLeft1.setText(pathLeft + "  (" + (aaActv.aaAdapterPaneLeft.aaListOfEntries.size() - 1) + ")");
		} else {
			aaGui.textViewPathBarLeft1.setText(pathLeft);
		}

		aaGui.textViewPathBarLeft2.setVisibility(View.GONE);
		aaGui.textViewPathBarLeft2.setBackgroundColor(Color.WHITE);			
		aaGui.textViewPathBarLeft2.setTextColor(Color.BLACK);
		aaGui.textViewPathBarLeft2.setTypeface(null, Typeface.BOLD);
		if (aaActv.aaAdapterPaneRight.aaListOfEntries.size() > 0) {
			aaGui.textViewPathBarLeft2.setText(pathRight + "  (" + (aaActv.aaAdapterPaneRight.aaListOfEntries.size() - 1) + ")");
		} else {
			aaGui.textViewPathBarLeft2.setText(pathRight);
		}

		aaGui.viewTapActionBarLeft.setVisibility(View.VISIBLE);
    	aaGui.textViewMenuCreateDirLeft.setText("+");
		aaGui.textViewMenuCreateDirLeft.setBackgroundColor(blackToolBar);
    	aaGui.textViewMenuSearchFilesLeft.setBackgroundColor(Color.BLACK);
    	aaGui.textViewMenuSearchFilesLeft.setTextColor(Color.WHITE);
    	aaGui.textViewMenuSearchFilesLeft.setText("?");

    	// Right Pane
		aaGui.textViewPathBarRight1.setVisibility(View.GONE);
		aaGui.textViewPathBarRight1.setBackgroundColor(Color.WHITE);
		aaGui.textViewPathBarRight1.setTextColor(Color.BLACK);
		aaGui.textViewPathBarRight1.setTypeface(null, Typeface.BOLD);
		if (aaActv.aaAdapterPaneLeft.aaListOfEntries.size() > 0) {
			aaGui.textViewPathBarRight1.setText(pathLeft + "  (" + (aaActv.aaAdapterPaneLeft.aaListOfEntries.size() - 1) + ")");
		} else {
			aaGui.textViewPathBarRight1.setText(pathLeft);
		}

		aaGui.textViewPathBarRight2.setVisibility(View.VISIBLE);
		aaGui.textViewPathBarRight2.setBackgroundColor(Color.WHITE);			
		aaGui.textViewPathBarRight2.setTextColor(Color.BLACK);
		aaGui.textViewPathBarRight2.setTypeface(null, Typeface.BOLD);
		if (aaActv.aaAdapterPaneRight.aaListOfEntries.size() > 0) {
			aaGui.textViewPathBarRight2.setText(pathRight + "  (" + (aaActv.aaAdapterPaneRight.aaListOfEntries.size() - 1) + ")");
		} else {
			aaGui.textViewPathBarRight2.setText(pathRight);
		}

		aaGui.viewTapActionBarRight.setVisibility(View.VISIBLE);
    	aaGui.textViewMenuCreateDirRight.setText("+");
		aaGui.textViewMenuCreateDirRight.setBackgroundColor(blackToolBar);
    	aaGui.textViewMenuSearchFilesRight.setBackgroundColor(Color.BLACK);
    	aaGui.textViewMenuSearchFilesRight.setTextColor(Color.WHITE);
    	aaGui.textViewMenuSearchFilesRight.setText("?");
    	
		boolean isSinglePaneMode = (boolean) aaCfg.getSharedPref(Config.CFG_SINGLE_PANE_MODE);
		// In portrait single-pane mode, each visible pane shows both bars, and the bar of the
		// active pane gets the pale yellow background.
		if (aaPortrait && isSinglePaneMode) {
			aaGui.textViewPathBarLeft2.setVisibility(View.VISIBLE);
			aaGui.textViewPathBarRight1.setVisibility(View.VISIBLE);
			setPathBarsForSearch();

			// In single pane mode, the selected pane has yellow-ish background 
			if (aaCfg.isSelectedRightPane()) {
				aaGui.textViewPathBarRight2.setBackgroundColor(Color.parseColor(MainActivity.COLOR_ONE_PANE_SELECTED));
			} else {
				aaGui.textViewPathBarLeft1.setBackgroundColor(Color.parseColor(MainActivity.COLOR_ONE_PANE_SELECTED));
			}
		} else {
			// Called on both branches, so active search results always replace the path text set
			// above.
			setPathBarsForSearch();    				
		}
		
		// Requests a redraw of the main layout after the many view changes.
		View view = findViewById(R.id.layoutMain);
		view.invalidate();
    }


    /**
     * Acts only for a pane whose result list is non-null and non-empty; otherwise that pane keeps
     * the text from setPathBars. The label uses searchType when listFileExtensions is set, else
     * the day count when searchRecentNumDays is above 0, else the search criteria. For example, 7
     * days with 12 results gives " 7 days = 12   " followed by the path.
     */
    private void setPathBarsForSearch() {
    	
    	// Light blue background while search results are shown
		int colorSearchFiles = Color.parseColor(COLOR_SEARCH_FILES);  // very light blue
		int colorGo = Color.parseColor(COLOR_GO_PATH);
		
		if (aaIO.listSearchResultsLeft != null) {
    		if (aaIO.listSearchResultsLeft.size() > 0) {
    			String searchPath = Utils.removePathEmulated0(aaIO.searchPathLeft);
    			String pathDesc = "  " + aaIO.searchCriteriaLeft 
    					+ " = " + aaIO.listSearchResultsLeft.size() + "   "
    					+ searchPath;
    			// listFileExtensions, searchType and searchRecentNumDays are shared by both panes,
    			// unlike the per-pane result lists and criteria.
    			if (aaIO.listFileExtensions != null) {
        			pathDesc = "  " + aaIO.searchType 
        					+ " = " + aaIO.listSearchResultsLeft.size() + "   "
        					+ searchPath;    				
    			} else if (aaIO.searchRecentNumDays > 0) {
        			pathDesc = " " + aaIO.searchRecentNumDays + " days"
        					+ " = " + aaIO.listSearchResultsLeft.size() + "   "
        					+ searchPath;    				
    			}
    			aaGui.textViewPathBarLeft1.setText(pathDesc);
    			// Both bars of the pair get the text, so either layout shows the summary in
    			// single-pane mode.
    			aaGui.textViewPathBarRight1.setText(pathDesc);

    	    	// The create-directory and search buttons turn into red "GO" and "!", which the
    	    	// tap handlers treat as open-selected-result and leave-search.
    	    	aaGui.textViewMenuCreateDirLeft.setText("GO");
    	    	aaGui.textViewMenuCreateDirLeft.setBackgroundColor(colorGo);
    	    	aaGui.textViewMenuSearchFilesLeft.setBackgroundColor(colorSearchFiles);
    	    	aaGui.textViewMenuSearchFilesLeft.setTextColor(Color.BLACK);
    	    	aaGui.textViewMenuSearchFilesLeft.setText("!");
    		}
		}
    	
		if (aaIO.listSearchResultsRight != null) {
    		if (aaIO.listSearchResultsRight.size() > 0) {
    			String searchPath = Utils.removePathEmulated0(aaIO.searchPathRight);
    			String pathDesc = "  " + aaIO.searchCriteriaRight 
    					+ " = " + aaIO.listSearchResultsRight.size() + "   "
    					+ searchPath;
    			if (aaIO.listFileExtensions != null) {
        			pathDesc = "  " + aaIO.searchType 
        					+ " = " + aaIO.listSearchResultsRight.size() + "   "
        					+ searchPath;    				
    			} else if (aaIO.searchRecentNumDays > 0) {
        			pathDesc = " " + aaIO.searchRecentNumDays + " days"
        					+ " = " + aaIO.listSearchResultsRight.size() + "   "
        					+ searchPath;    				
    			}
    			aaGui.textViewPathBarLeft2.setText(pathDesc);
    			aaGui.textViewPathBarRight2.setText(pathDesc);

    	    	aaGui.textViewMenuCreateDirRight.setText("GO");
    	    	aaGui.textViewMenuCreateDirRight.setBackgroundColor(colorGo);
    	    	aaGui.textViewMenuSearchFilesRight.setBackgroundColor(colorSearchFiles);
    	    	aaGui.textViewMenuSearchFilesRight.setTextColor(Color.BLACK);
    	    	aaGui.textViewMenuSearchFilesRight.setText("!");
    		}
		}
	}


    /**
     * Turns one pane's two bars into a status display: the first bar is black with yellow "STOP
     * IT" text, or "Connecting...." for a connect request; the second is yellow and shows
     * aaIO.backgroundMsgLine. The pane's tap-action bar is hidden, and setPathBars restores the
     * normal look. The pane is aaAdapterCopyInfo's when it is set, otherwise the active pane.
     */
    public void setPathBarsForBackgroundMessage() {
		boolean useRightPane = aaCfg.isSelectedRightPane();
    	if (aaAdapterCopyInfo != null) {
    		useRightPane = (aaAdapterCopyInfo == aaAdapterPaneRight); 
    	}

		// The reconnecting notice takes priority and always uses the right pane's second bar,
		// leaving the other bars as they were.
		if (aaShowReconnecting) {
			aaGui.textViewPathBarRight2.setBackgroundColor(Color.YELLOW);
			aaGui.textViewPathBarRight2.setTextColor(Color.BLACK);
			aaGui.textViewPathBarRight2.setText("  FTP  Reconnecting...");
			return;
		}

        View layoutTapActionBar;
        if (useRightPane) {
			layoutTapActionBar = findViewById(R.id.layoutTapActionBarRight);
			aaGui.textViewPathBarRight1.setVisibility(View.VISIBLE);
			aaGui.textViewPathBarRight1.setBackgroundColor(Color.BLACK);
			aaGui.textViewPathBarRight1.setTextColor(Color.YELLOW);
			aaGui.textViewPathBarRight2.setVisibility(View.VISIBLE);
			aaGui.textViewPathBarRight2.setBackgroundColor(Color.YELLOW);
			aaGui.textViewPathBarRight2.setTextColor(Color.BLACK);
			aaGui.textViewPathBarRight2.setText(aaIO.backgroundMsgLine);

			String connectMessage = "        STOP IT";
			// The null checks allow this to run before any FTP request type has been set.
			if (aaActv.aaFtpClientAPI != null && aaActv.aaFtpClientAPI.aaRequestType != null) {
				if (aaActv.aaFtpClientAPI.aaRequestType.equals(FTP_REQUEST_CONNECT)) {
					connectMessage = " Connecting....";
				}
			}

			aaGui.textViewPathBarRight1.setText(connectMessage);
        } else {
			layoutTapActionBar = findViewById(R.id.layoutTapActionBarLeft);
			aaGui.textViewPathBarLeft1.setVisibility(View.VISIBLE);
			aaGui.textViewPathBarLeft1.setBackgroundColor(Color.BLACK);
			aaGui.textViewPathBarLeft1.setTextColor(Color.YELLOW);
			aaGui.textViewPathBarLeft2.setVisibility(View.VISIBLE);
			aaGui.textViewPathBarLeft2.setBackgroundColor(Color.YELLOW);
			aaGui.textViewPathBarLeft2.setTextColor(Color.BLACK);
			aaGui.textViewPathBarLeft2.setText(aaIO.backgroundMsgLine);

			String connectMessage = "        STOP IT";
			if (aaActv.aaFtpClientAPI != null && aaActv.aaFtpClientAPI.aaRequestType != null) {
				if (aaActv.aaFtpClientAPI.aaRequestType.equals(FTP_REQUEST_CONNECT)) {
					connectMessage = " Connecting....";
				}
			}

			aaGui.textViewPathBarLeft1.setText(connectMessage);
        }

		// A view set to GONE receives no taps, so the pane's buttons are out of reach until
		// setPathBars makes the bar visible again.
		layoutTapActionBar.setVisibility(View.GONE);
    }

   
    
    /**
     * Switches which pane layout is visible and redraws the bars; the active-pane setting is not
     * changed here, so callers also call setSelectedPane, as the path-bar handlers and initialize
     * do.
     */
    public void hidePaneLeft() {
		findViewById(R.id.layoutPaneLeft1).setVisibility(View.GONE);
		findViewById(R.id.layoutPaneRight).setVisibility(View.VISIBLE);
		setPathBars();
	}
    
    public void hidePaneRight() {
		findViewById(R.id.layoutPaneLeft1).setVisibility(View.VISIBLE);
		findViewById(R.id.layoutPaneRight).setVisibility(View.GONE);
		setPathBars();
	}
    
    /**
     * Reloads both panes from their saved directories. The fallback is the external storage
     * directory, or the system root when that cannot be read. A saved path that is null, blank or
     * does not exist shows a "Cannot go to" toast and resets the preference to ANDROID_START_PATH,
     * while this run uses the fallback. Bar text is left alone while a pane shows search results.
     */
    public void populateFileListViews() {
		// Left File list
    	File mountPath = Environment.getExternalStorageDirectory();
		if (!mountPath.canRead()) {
			mountPath = Environment.getRootDirectory();
		}

    	String path = (String) aaCfg.getSharedPref(Config.CFG_DIR_LEFT_PANE);
    	File dir = null;
		if (path != null && path.trim().length() > 0) {
			dir = new File(path);
		}

    	// Only existence is checked; a saved path that points to a file rather than a directory is
    	// still used.
    	if (dir != null && dir.exists()) {
    		mountPath = dir;  // use the saved path (if the directory exists) 
    	} else {
			Toast.makeText(aaActv, "Cannot go to " + path, Toast.LENGTH_SHORT).show();
    		aaCfg.setSharedPref(Config.CFG_DIR_LEFT_PANE, Config.ANDROID_START_PATH);
    	}
    	
		path = mountPath.getAbsolutePath();
		aaAdapterPaneLeft.setCurrentPath(path);
		aaAdapterPaneLeft.findAndroidFilesAndPopulateEntries(this, path);
		
		String pathLeft = Utils.getPathFilenameWithoutStorageEmulated0(path);
		if (aaIO.listSearchResultsLeft == null
				|| aaIO.listSearchResultsLeft.size() == 0) {
			aaGui.textViewPathBarLeft1.setText(pathLeft);
    		aaGui.textViewPathBarRight1.setText(pathLeft);			
		}

		// Right File list
		aaMapEntriesPaneRight.clear();  // needed to sort the paneRight
		// With FTP connected and remote entries cached in FilePaneAdapter.aaRemoteFiles, the right
		// pane is refilled from that cache without a new request; with FTP connected but no cache,
		// it falls through to the local branch.
		if (aaFtpConnected && FilePaneAdapter.aaRemoteFiles != null) {
			aaAdapterPaneRight.populateFtpEntries(FilePaneAdapter.aaRemoteFiles);
			String pathRight = " FTP " + aaAdapterPaneRight.getCurrentPath();
			aaGui.textViewPathBarRight2.setText(pathRight);
		} else {
			mountPath = Environment.getExternalStorageDirectory();
			if (!mountPath.canRead()) {
				mountPath = Environment.getRootDirectory();
			}
			path = (String) aaCfg.getSharedPref(Config.CFG_DIR_RIGHT_PANE);

			dir = null;
			if (path != null && path.trim().length() > 0) {
				dir = new File(path);
			}
			if (dir != null && dir.exists()) {
				mountPath = dir;  // use the saved path (if the directory exists)
			} else {
				Toast.makeText(aaActv, "Cannot go to " + path, Toast.LENGTH_SHORT).show();
				aaCfg.setSharedPref(Config.CFG_DIR_RIGHT_PANE, Config.ANDROID_START_PATH);
			}

			path = mountPath.getAbsolutePath();
			aaAdapterPaneRight.setCurrentPath(path);
			aaAdapterPaneRight.findAndroidFilesAndPopulateEntries(this, path);

			String pathRight = aaAdapterPaneRight.getCurrentPath();
			pathRight = Utils.getPathFilenameWithoutStorageEmulated0(pathRight);
			if (aaIO.listSearchResultsRight == null
					|| aaIO.listSearchResultsRight.size() == 0) {
				aaGui.textViewPathBarLeft2.setText(pathRight);
				aaGui.textViewPathBarRight2.setText(pathRight);
			}
		}

		// The count is added by reading the bar text back: Left1's text goes to Left1 and Right1,
		// and Right2's to Left2 and Right2, each followed by the size minus one, so 11 entries
		// give "(10)". This is skipped while a pane shows search results, so the search summary
		// stays as it is.
		String pathBar1Left = (String) aaGui.textViewPathBarLeft1.getText();
		String pathBar2Right = (String) aaGui.textViewPathBarRight2.getText();

	    if ((aaIO.listSearchResultsLeft == null
				|| aaIO.listSearchResultsLeft.size() == 0)
				&& aaActv.aaAdapterPaneLeft.aaListOfEntries.size() > 0) {
	    	aaGui.textViewPathBarLeft1.setText(
	    			pathBar1Left + "  (" + (aaActv.aaAdapterPaneLeft.aaListOfEntries.size() - 1) + ")");
	    	aaGui.textViewPathBarRight1.setText(
	    			pathBar1Left + "  (" + (aaActv.aaAdapterPaneLeft.aaListOfEntries.size() - 1) + ")");
	    }
	    if ((aaIO.listSearchResultsRight == null
				|| aaIO.listSearchResultsRight.size() == 0)
	    		&&  aaActv.aaAdapterPaneRight.aaListOfEntries.size() > 0) {
	    	aaGui.textViewPathBarLeft2.setText(
	    			pathBar2Right + "  (" + (aaActv.aaAdapterPaneRight.aaListOfEntries.size() - 1) + ")");
	    	aaGui.textViewPathBarRight2.setText(
	    			pathBar2Right + "  (" + (aaActv.aaAdapterPaneRight.aaListOfEntries.size() - 1) + ")");
	    }
	}


	/**
	 * Tapping a row in the pane that is not active first clears the old pane's selection, so
	 * checked rows never span both panes; the tapped pane then becomes active and handles the row.
	 * aaAdapterSelected must already be set, which initialize ensures.
	 */
	public void listViewSingleTap(ListView listView, int position) {
		boolean isPaneLeft = (listView == aaGui.listViewEntriesLeft);
		if (isPaneLeft) {
			if (aaAdapterSelected != aaAdapterPaneLeft) {
				aaAdapterSelected.deselectAll();
			}

			setSelectedPane(aaAdapterPaneLeft);
			aaAdapterPaneLeft.processFilenameClicked(position);
		} else {
			if (aaAdapterSelected != aaAdapterPaneRight) {
				aaAdapterSelected.deselectAll();
			}

			setSelectedPane(aaAdapterPaneRight);
			aaAdapterPaneRight.processFilenameClicked(position);
		}
	}

	/**
	 * In the left pane, names starting with "adr" and ending with ".txt" are handled specially
	 * before the normal directory handling, which runs on every double tap. Names ending in
	 * "1.txt", such as "adr1.txt" or "adr11.txt", open in ActivityTxtViewer; others, such as
	 * "adr5.txt", have their content stored under CFG_ADR_ followed by the file name. In the right
	 * pane a double tap only goes to processDirectoryClicked.
	 */
	public void listViewDoubleTap(ListView listView, int position) {
		boolean isPaneLeft = (listView == aaGui.listViewEntriesLeft);
		if (isPaneLeft) {
			FileEntry entry = aaAdapterPaneLeft.aaListOfEntries.get(position);
			if (entry.filename.startsWith("adr") && entry.filename.endsWith(".txt") && !entry.filename.endsWith("1.txt")) {
				String pathFilename = aaAdapterPaneLeft.getCurrentPath() + "/" + entry.filename;
				try {
					File textFile = new File(pathFilename);
					String adrContent = Utils.readSmallFileIntoString(textFile);
					aaCfg.setSharedPref(Config.CFG_ADR_ + entry.filename, adrContent);
					Toast.makeText(aaActv, "adr operation done",
							Toast.LENGTH_SHORT).show();
				} catch (IOException ex) {
					Utils.logDebug("MainActivity", "getHtmlString", "ERROR: " + ex.getMessage());
					Toast.makeText(aaActv, "ERROR: " + ex.getMessage(), Toast.LENGTH_SHORT).show();
				}
			} else if (entry.filename.startsWith("adr") && entry.filename.endsWith("1.txt")) {
				Intent intent = new Intent(aaActv, ActivityTxtViewer.class);
				intent.putExtra("pathFilename", aaAdapterPaneLeft.getCurrentPath() + "/" + entry.filename);
				intent.putExtra("syntaxColoring", false);
				intent.putExtra("undocumented", true);
				aaActv.startActivity(intent);
			}

			aaAdapterPaneLeft.processDirectoryClicked(position);
		} else {
			aaAdapterPaneRight.processDirectoryClicked(position);
		}
	}

	/**
	 * Both orientation branches are empty. The change is handled by clearing both selections and
	 * re-running initialize, which reads the new orientation, picks the matching layout and
	 * reloads both panes.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// Nothing really so far
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
		}
		aaAdapterPaneLeft.deselectAll();
		aaAdapterPaneRight.deselectAll();
		initialize();
	}

}
