/*
 * Shows a list of saved directory paths, local or FTP depending on the intent extras, and lets the
 * user pick one or save the path it was opened with. Tapping a row writes the choice to shared
 * preferences and closes the screen: FTP picks go under the host-numbered key and the saved-FTP
 * key, local picks under the left or right pane key. A local path that no longer exists is removed
 * from the saved list instead. The menu's save action adds the incoming path to the matching list
 * and closes the screen.
 */
package apps.simrd.and2panes;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.util.List;

public class ActivityPathSelection extends AppCompatActivity {
    private static final String LOG_ID = "ActivityPathSelection";
    private ActivityPathSelection activity;
    public Config config;

    private ListView listView = null;
    private String pathTitle;
    private boolean isFtpPath;
    private int ftpHostNum;
    private boolean isLeftPane;
    private String pathTruncated;
    private List<String> listPaths;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        Utils.logDebug(LOG_ID, "onCreate", "starting");

        config = new Config(this);
        config.loadConfigFromSharedPrefs();

        setContentView(R.layout.activity_listview_selection);

        pathTitle = getIntent().getStringExtra("pathTitle");
        isFtpPath = getIntent().getBooleanExtra("isFtpPath", false);
        ftpHostNum = getIntent().getIntExtra("ftpHostNum", 1);
        isLeftPane = getIntent().getBooleanExtra("isLeftPane", true);
        // There is no default for the "pathTitle" extra, so it must be supplied. The card root is
        // cut only when a slash follows it, so root + "/Music" shows as "/Music" while the bare
        // root is shown whole.
        if(pathTitle.startsWith(Utils.SDCARD_PATH + "/"))
            pathTruncated = pathTitle.substring(Utils.SDCARD_PATH.length());
        else
            pathTruncated = pathTitle;
        // For example, host 2 with "/pub" gives the title "FTP 2 /pub".
        if(isFtpPath)
            pathTruncated = "FTP " + ftpHostNum + " " + pathTruncated;
        setTitle(pathTruncated);

        // setup list of paths
        if(isFtpPath)
            listPaths = config.getListPathsFtp();
        else
            listPaths = config.getListPathsAndroid();
        // The rows are copied in list order, because the click handler looks up listPaths by row
        // position.
        int nPath = listPaths.size();
        String[] values = new String[nPath];
        for(int iPath = 0; iPath < nPath; ++iPath)
            values[iPath] = listPaths.get(iPath);

        listView = findViewById(R.id.somethingForListView);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        ArrayAdapter<String> adapter = new ArrayAdapter<>(
                this, R.layout.listview_row, R.id.rowText, values);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                String pathSelected = listPaths.get(position);

                if(isFtpPath) {
                    // The key is the prefix with the host number appended, so each host keeps its
                    // own directory.
                    config.setSharedPref(Config.CFG_DIR_FTP_HOST_ + activity.ftpHostNum, pathSelected);
                    config.setSharedPref(Config.CFG_DIR_FTP_SAVED, pathSelected);
                }
                else {
                    // Only local paths are checked for existence; FTP picks are stored without
                    // checking.
                    if (new File(pathSelected).exists()) {
                        if(isLeftPane)
                            config.setSharedPref(Config.CFG_DIR_LEFT_PANE, pathSelected);
                        else
                            config.setSharedPref(Config.CFG_DIR_RIGHT_PANE, pathSelected);
                    } else {
                        config.removePathAndroid(pathSelected);
                        Toast.makeText(activity, "Directory no longer exists\n" +
                                "Removed from saved paths", Toast.LENGTH_SHORT).show();
                    }
                }
                // The screen closes in every branch, including after a stale path is removed.
                finish();
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_paths, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.action_save_path) {
            // The full untruncated pathTitle is saved, not the shortened title.
            if(isFtpPath)
                config.addPathFtp(pathTitle);
            else
                config.addPathAndroid(pathTitle);
            Toast.makeText(activity, "path saved", Toast.LENGTH_SHORT).show();
            finish();
        }

        return super.onOptionsItemSelected(item);
    }
}
