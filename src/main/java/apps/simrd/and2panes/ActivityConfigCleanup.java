/*
 * Lists the stored preferences as "key = value" rows and lets the user reset or remove one entry
 * by tapping its row and confirming a dialog, or remove all Android or all FTP path entries at
 * once from the menu. onCreate builds configStatements as a display array parallel to
 * listSharedPrefs, and mapArrayIndex maps each key back to that shared index; FTP host values are
 * partly masked in the display. A tap parses the key back out of the row text, chooses the
 * dialog's title and message by key prefix, and on "Yes" writes through Config. Edits that change
 * which entries exist finish and restart the activity with the same intent so the list is rebuilt
 * from storage, while simple resets patch the row text and redraw the list.
 */
package apps.simrd.and2panes;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ActivityConfigCleanup
 *
 * show the SharedPreferences' keys and values in a listview
 *
 * allow to select a statement and act, reinit ftp host keys, delete path ....
 */
public class ActivityConfigCleanup extends AppCompatActivity {

    // debugging
    private static final String LOG_ID = "ActivityConfigCleanup";
    /**
     * Used as the Context for dialogs, toasts and intents inside the anonymous listeners, where
     * `this` would refer to the listener object.
     */
    private ActivityConfigCleanup activity;

    // main handler instance
    public Config aaCfg;

    // cleanup option
    private String cleanupTitle;

    // listview
    private ListView listView;                   // listView and adapter
    /**
     * Each element holds a key at index 0 and its value at index 1; the path removals read the
     * unmasked value from here rather than from the displayed text.
     */
    private List<String[]> listSharedPrefs;           // array list SharedPrefs keys and values
    /**
     * Maps a key to its position in both listSharedPrefs and configStatements, which share
     * indices; if a key occurred twice, put would keep the last position.
     */
    private Map<String, Integer> mapArrayIndex;  // search key,return array index


    /**
     * on activity creation
     * @param savedInstanceState bundle
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        activity = this;
        Utils.logDebug(LOG_ID, "onCreate", "starting");

        // configuration
        aaCfg = new Config(this);
        // Loaded before the click handlers call getSharedPref to check FTP host entries and home
        // directories.
        aaCfg.loadConfigFromSharedPrefs();

        setContentView(R.layout.activity_listview_selection);

        // cleanup option
        cleanupTitle = getIntent().getStringExtra("cleanupTitle");
        setTitle(cleanupTitle);


        // get shared preferences and values
        listSharedPrefs = aaCfg.getPublicSharedPreferences(activity);
        // Sized to match listSharedPrefs, so row i of the list view always describes entry i.
        String[] configStatements = new String[listSharedPrefs.size()];

        // convert to string array
        mapArrayIndex = new HashMap<>();  // search key,return array index

        for (int i = 0; i < listSharedPrefs.size(); i++) {
            String[] sharePref = listSharedPrefs.get(i);
            mapArrayIndex.put(sharePref[0], i);
            String sharePrefValue = sharePref[1];
            // For FTP host keys, everything from the last space onward is replaced by " ***": a
            // value "x y z" is shown as "x y ***". Values ending in "_", such as the erased form
            // "_  _  _", are shown unchanged.
            if (sharePref[0].startsWith(Config.CFG_FTP_HOST) && sharePrefValue != null) {
                if (!sharePrefValue.endsWith("_")) {
                    sharePrefValue = sharePref[1].substring(0, sharePref[1].lastIndexOf(' '));
                    sharePrefValue += " ***";
                }
            }
            // The row format "key = value" is what onItemClick relies on to recover the key, by
            // splitting at the first '='.
            configStatements[i] = sharePref[0] + " = " + sharePrefValue;
        }

        // setup listview + adapter
        listView = findViewById(R.id.somethingForListView);
        // Single choice mode lets only one row be selected at a time.
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        ArrayAdapter<String> adapter= new ArrayAdapter<>(this, R.layout.listview_row,
                R.id.rowText, configStatements);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(activity);

                // get the selected statement
                String configStatement = configStatements[position];
                // The first '=' marks the end of the key part. Rows where it sits at index 0 or 1
                // leave no room for a real key, so the tap is ignored.
                int ndxEqual = configStatement.indexOf('=');
                if (ndxEqual < 2) {
                    return;
                }

                // get the sharedPref key
                final String sharePrefKey = configStatement.substring(0, ndxEqual).trim();
                // trim drops the space before '='. The key always exists in the map because every
                // row was built from the same list, so the Integer unboxing has a value to work
                // on.
                final int sharePrefIndex = mapArrayIndex.get(sharePrefKey);

                String message;
                String title;
                boolean showDialog = true;

                // default dialogs
                if (sharePrefKey.startsWith("DIR_ANDROID_")) {
                    title = "Modify DIR_ANDROID_ statement";
                    message = "\n\nSet it to /storage/emulated/0 ?\n";
                }
                else {
                    title = "Remove configuration statement";
                    message = "\n\nAre you sure?\n";
                }

                // dialogs for special SharedPrefs keys
                if (sharePrefKey.startsWith(Config.CFG_FTP_HOST)) {
                    int ndxLastUnderscore = sharePrefKey.lastIndexOf('_');
                    if (ndxLastUnderscore > 1) {
                        try {
                            int hostNumber = Integer.parseInt(sharePrefKey.substring(ndxLastUnderscore + 1));
                            String value = (String) aaCfg.getSharedPref(Config.CFG_FTP_HOST + hostNumber);
                            if (value.equals(Config.DEFAULT_FTP_HOST_UNKNOWN)) {
                                showDialog = false;
                                Toast.makeText(activity, "FTP_HOST_" + hostNumber + " is not configured",
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                        catch (Exception e) {
                            Utils.toastException(activity, LOG_ID, e); // if not a number
                        }
                    }
                    title = "Erase FTP_HOST_ statement";
                }
                else if (sharePrefKey.startsWith(Config.CFG_DIR_FTP_HOST_)) {
                    int ndxLastUnderscore = sharePrefKey.lastIndexOf('_');
                    if (ndxLastUnderscore > 1) {
                        try {
                            int hostNumber = Integer.parseInt(sharePrefKey.substring(ndxLastUnderscore + 1));
                            String value = (String) aaCfg.getSharedPref(Config.CFG_FTP_HOST + hostNumber);
                            if (value.equals(Config.DEFAULT_FTP_HOST_UNKNOWN)) {
                                showDialog = false;
                                Toast.makeText(activity, "FTP_HOST_" + hostNumber + " is not configured",
                                        Toast.LENGTH_SHORT).show();
                            }
                            else {
                                message = "\n\nSet it to home directory (dir at login) ?\n";
                            }
                        }
                        catch (Exception e) {
                            Utils.toastException(activity, LOG_ID, e); // if not a number
                        }
                    }
                    title = "Modify DIR_FTP_HOST_ statement";
                }

                // show dialog
                if (showDialog) {
                    // The tapped row text is shown ahead of the message, so the user sees the
                    // current value before confirming.
                    dialog.setTitle(title).setMessage(configStatement + message)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        // Dispatches on the exact key. The two pane directories
                                        // are reset to ANDROID_START_PATH and their rows are
                                        // patched in place with hard-coded text.
                                        if (sharePrefKey.equals(Config.CFG_DIR_LEFT_PANE)) {
                                            aaCfg.setSharedPref(Config.CFG_DIR_LEFT_PANE, Config.ANDROID_START_PATH);
                                            configStatements[sharePrefIndex] = "DIR_ANDROID_LEFT = /storage/emulated/0";
                                        }
                                        else if (sharePrefKey.equals(Config.CFG_DIR_RIGHT_PANE)) {
                                            aaCfg.setSharedPref(Config.CFG_DIR_RIGHT_PANE, Config.ANDROID_START_PATH);
                                            configStatements[sharePrefIndex] = "DIR_ANDROID_RIGHT = /storage/emulated/0";
                                        }
                                        else if (sharePrefKey.equals(Config.CFG_DIR_FTP_HOST_ + "1")) {
                                            // DIR_FTP_HOST_n is set to the stored FTP home value
                                            // for the same host number, and the row shows the new
                                            // value. Hosts 1 to 5 are handled, each by its own
                                            // branch.
                                            String value = (String) aaCfg.getSharedPref(Config.CFG_FTP_HOME + "1");
                                            aaCfg.setSharedPref(Config.CFG_DIR_FTP_HOST_ + "1", value);
                                            configStatements[sharePrefIndex] = "DIR_FTP_HOST_1" + " = " + value;
                                        }
                                        else if (sharePrefKey.equals(Config.CFG_DIR_FTP_HOST_ + "2")) {
                                            String value = (String) aaCfg.getSharedPref(Config.CFG_FTP_HOME + "2");
                                            aaCfg.setSharedPref(Config.CFG_DIR_FTP_HOST_ + "2", value);
                                            configStatements[sharePrefIndex] = "DIR_FTP_HOST_2" + " = " + value;
                                        }
                                        else if (sharePrefKey.equals(Config.CFG_DIR_FTP_HOST_ + "3")) {
                                            String value = (String) aaCfg.getSharedPref(Config.CFG_FTP_HOME + "3");
                                            aaCfg.setSharedPref(Config.CFG_DIR_FTP_HOST_ + "3", value);
                                            configStatements[sharePrefIndex] = "DIR_FTP_HOST_3" + " = " + value;
                                        }
                                        else if (sharePrefKey.equals(Config.CFG_DIR_FTP_HOST_ + "4")) {
                                            String value = (String) aaCfg.getSharedPref(Config.CFG_FTP_HOME + "4");
                                            aaCfg.setSharedPref(Config.CFG_DIR_FTP_HOST_ + "4", value);
                                            configStatements[sharePrefIndex] = "DIR_FTP_HOST_4" + " = " + value;
                                        }
                                        else if (sharePrefKey.equals(Config.CFG_DIR_FTP_HOST_ + "5")) {
                                            String value = (String) aaCfg.getSharedPref(Config.CFG_FTP_HOME + "5");
                                            aaCfg.setSharedPref(Config.CFG_DIR_FTP_HOST_ + "5", value);
                                            configStatements[sharePrefIndex] = "DIR_FTP_HOST_5" + " = " + value;
                                        }

                                        // erase whole FTP_HOST_ statement
                                        else if (sharePrefKey.equals("FTP_HOST_1")) {
                                            aaCfg.eraseSharedPrefFtpHost(1);
                                            configStatements[sharePrefIndex] = "FTP_HOST_1 = _  _  _";
                                            // finish() followed by startActivity(getIntent())
                                            // recreates this screen with the same extras, so the
                                            // list is reread after the stored entries change.
                                            finish();
                                            startActivity(getIntent());
                                        }
                                        else if (sharePrefKey.equals("FTP_HOST_2")) {
                                            aaCfg.eraseSharedPrefFtpHost(2);
                                            configStatements[sharePrefIndex] = "FTP_HOST_2 = _  _  _";
                                            finish();
                                            startActivity(getIntent());
                                        }
                                        else if (sharePrefKey.equals("FTP_HOST_3")) {
                                            aaCfg.eraseSharedPrefFtpHost(3);
                                            configStatements[sharePrefIndex] = "FTP_HOST_3 = _  _  _";
                                            finish();
                                            startActivity(getIntent());
                                        }
                                        else if (sharePrefKey.equals("FTP_HOST_4")) {
                                            aaCfg.eraseSharedPrefFtpHost(4);
                                            configStatements[sharePrefIndex] = "FTP_HOST_4 = _  _  _";
                                            finish();
                                            startActivity(getIntent());
                                        }
                                        else if (sharePrefKey.equals("FTP_HOST_5")) {
                                            aaCfg.eraseSharedPrefFtpHost(5);
                                            configStatements[sharePrefIndex] = "FTP_HOST_5 = _  _  _";
                                            finish();
                                            startActivity(getIntent());
                                        }

                                        // erase one path
                                        else if (sharePrefKey.startsWith(Config.CFG_PATH_ANDROID_)) {
                                            String[] oneSharePref = listSharedPrefs.get(sharePrefIndex);
                                            String pathRemoved = oneSharePref[1];
                                            aaCfg.removePathAndroid(pathRemoved);
                                            finish();
                                            startActivity(getIntent());
                                        }
                                        else if (sharePrefKey.startsWith(Config.CFG_PATH_FTP_)) {
                                            String[] oneSharePref = listSharedPrefs.get(sharePrefIndex);
                                            String pathRemoved = oneSharePref[1];
                                            aaCfg.removePathFtp(pathRemoved);
                                            finish();
                                            startActivity(getIntent());
                                        }

                                        // erase sharePreference
                                        else if (sharePrefKey.startsWith(Config.CFG_DEBUG_FTP_) ||
                                                sharePrefKey.startsWith(Config.CFG_DEBUG_LOCAL_) ||
                                                sharePrefKey.startsWith(Config.CFG_ADR_)) {
                                            aaCfg.eraseSharedPref(sharePrefKey);
                                            finish();
                                            startActivity(getIntent());
                                        }
                                    }
                                    catch (Throwable e) {
                                        Utils.toastException(activity, LOG_ID, e);
                                    }
                                    // Redraws the rows so that patched configStatements entries
                                    // become visible; after a restart it acts on the activity that
                                    // is finishing.
                                    listView.invalidateViews();
                                }
                            })
                            .setNegativeButton("No", null).show();
                }
            }
        });
    }


    /**
     * on create options menu
     * @param menu options menu
     * @return true
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true makes the inflated menu visible.
        getMenuInflater().inflate(R.menu.menu_config_cleanup, menu);
        return true;
    }


    /*
     * on option item selected
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        int count = 0;
        String title = "statement";

        // The key list is fetched once; both menu actions scan it for their prefix.
        List<String> listOfSharedPrefKeys = aaCfg.getListOfSharedPrefKeys(activity);

        // remove Android paths
        if (id == R.id.action_clear_android_paths) {
            title = "Android path";
            // Each key with the Android path prefix is removed individually, and count records how
            // many were removed.
            for (String sharedPrefKey : listOfSharedPrefKeys) {
                if (sharedPrefKey.startsWith(Config.CFG_PATH_ANDROID_)) {
                    Config.removeOneSharedPref(activity, sharedPrefKey);
                    count++;
                }
            }
        }

        // remove FTP paths
        else if (id == R.id.action_clear_ftp_paths) {
            title = "FTP path";
            for (String sharedPrefKey : listOfSharedPrefKeys) {
                if (sharedPrefKey.startsWith(Config.CFG_PATH_FTP_)) {
                    Config.removeOneSharedPref(activity, sharedPrefKey);
                    count++;
                }
            }
        }

        // The count sets the plural: 1 gives "1 Android path removed", and 3 gives "3 FTP paths
        // removed".
        if (count > 0) {
            String poststring = count > 1 ? "s" : "";
            Toast.makeText(activity, count + " " + title + poststring + " removed",
                    Toast.LENGTH_SHORT).show();
            // Restarting rebuilds the list without the removed entries, and returning true marks
            // the item as handled.
            finish();
            startActivity(getIntent());
            return true;
        }
        else
            Toast.makeText(activity, "No " + title + " removed", Toast.LENGTH_SHORT).show();

        // Menu items that removed nothing are passed on to the superclass.
        return super.onOptionsItemSelected(item);
    }

}
