/*
 * Shows a settings screen whose widgets mirror values stored through a Config instance, and writes
 * each change back as soon as the user makes it, with no separate save step. onCreate first loads
 * the stored configuration and inflates the layout, since the getSharedPref reads and findViewById
 * calls below depend on both. It then sets each widget's starting state from its stored value and
 * attaches a listener that writes the new value. The options menu opens either the configuration
 * cleanup screen or the help screen.
 */
package apps.simrd.and2panes;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import apps.simrd.and2panes.viewers.ActivityHelp;

/**
 * ActivityConfig
 */
public class ActivityConfig extends AppCompatActivity {

    // debugging
    private static final String LOG_ID = "ActivityConfig";
    /**
     * Reference to this activity, used by the menu handler to build intents.
     */
    private ActivityConfig activity;

    /**
     * Created in onCreate, so it is null until then; every listener below reads and writes through
     * it.
     */
    public Config aaCfg;


    /**
     * on activity creation
     * @param savedInstanceState  bundle
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        activity = this;
        Utils.logDebug(LOG_ID, "onCreate", "starting");

        // configuration
        aaCfg = new Config(this);
        // Must run before the getSharedPref calls below so that they see the stored values.
        aaCfg.loadConfigFromSharedPrefs();

        setTitle("Configuration");
        // The layout must be set before any findViewById call, or those calls would find no views.
        setContentView(R.layout.layout_config);

        // disk statistics
        TextView textViewStatistics = findViewById(R.id.textViewStatistics);
        textViewStatistics.setText(Utils.getDiskStorageInfo());


        // radio buttons to change View mode
        RadioButton rb1Pane = findViewById(R.id.radioButton1pane);
        RadioButton rb2Panes = findViewById(R.id.radioButton2panes);
        // getSharedPref's result is cast, so the stored value must be a Boolean; any other type
        // would throw ClassCastException when the value is unboxed.
        boolean singlePaneMode = (boolean) aaCfg.getSharedPref(Config.CFG_SINGLE_PANE_MODE);
        // Both buttons are set explicitly, so exactly one of them starts checked.
        if (singlePaneMode) {
            rb1Pane.setChecked(true);
            rb2Panes.setChecked(false);
        }
        else {
            rb1Pane.setChecked(false);
            rb2Panes.setChecked(true);
        }
        rb1Pane.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs on click rather than on a change of checked state, so clicking the button
                // that is already checked still rewrites the value and resets the right pane
                // selection.
                aaCfg.setSharedPref(Config.CFG_SINGLE_PANE_MODE, true);
                // reset selected right pane
                aaCfg.setSelectedRightPane(false);
            }
        });
        rb2Panes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                aaCfg.setSharedPref(Config.CFG_SINGLE_PANE_MODE, false);
                // reset selected right pane
                aaCfg.setSelectedRightPane(false);
            }
        });

        // single row or multiple row selection
        CheckBox cbMultipleRowSelection = findViewById(R.id.checkBoxMultipleRow);
        // The checkbox shows multiple-row selection, the inverse of the stored single-row flag: a
        // stored true leaves the box unchecked.
        boolean singleRowSelection = !(boolean) aaCfg.getSharedPref(Config.CFG_SINGLE_ROW_SELECTION);
        cbMultipleRowSelection.setChecked(singleRowSelection);
        cbMultipleRowSelection.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Reads the stored flag and writes its negation, so each click flips the stored
                // value; the checkbox's own state is not consulted here.
                boolean isChecked = ! (boolean) aaCfg.getSharedPref(Config.CFG_SINGLE_ROW_SELECTION);
                aaCfg.setSharedPref(Config.CFG_SINGLE_ROW_SELECTION, isChecked);
            }
        });

        // error continue or stop
        CheckBox cbContinueOnError = findViewById(R.id.checkBoxContinueOnError);
        boolean errorContinue = (boolean) aaCfg.getSharedPref(Config.CFG_ERROR_CONTINUE);
        cbContinueOnError.setChecked(errorContinue);
        cbContinueOnError.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // By the time onClick runs, the click has already toggled the box, so isChecked()
                // returns the new state.
                boolean isChecked = cbContinueOnError.isChecked();
                aaCfg.setSharedPref(Config.CFG_ERROR_CONTINUE, isChecked);
            }
        });

        // show icons or not for file names
        CheckBox cbShowFileIcons = findViewById(R.id.checkBoxShowFileIcons);
        boolean showFileIcons = (boolean) aaCfg.getSharedPref(Config.CFG_SHOW_FILE_ICONS);
        cbShowFileIcons.setChecked(showFileIcons);
        cbShowFileIcons.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                boolean isChecked = cbShowFileIcons.isChecked();
                aaCfg.setSharedPref(Config.CFG_SHOW_FILE_ICONS, isChecked);
            }
        });

        // show hidden files or not
        CheckBox cbShowHiddenFiles= findViewById(R.id.checkBoxShowHiddenFiles);
        boolean showHiddenFiles = (boolean) aaCfg.getSharedPref(Config.CFG_SHOW_HIDDEN_FILES);
        cbShowHiddenFiles.setChecked(showHiddenFiles);
        cbShowHiddenFiles.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                boolean isChecked = cbShowHiddenFiles.isChecked();
                aaCfg.setSharedPref(Config.CFG_SHOW_HIDDEN_FILES, isChecked);
            }
        });

        // seekbar to change thumbnails size
        SeekBar seekBarThumbnailSize = findViewById(R.id.seekBarThumbnailSize);
        // Restores the stored size as the bar's progress; SeekBar clamps a value that falls
        // outside its range.
        int value = (int) aaCfg.getSharedPref(Config.CFG_THUMBNAIL_SIZE);
        seekBarThumbnailSize.setProgress(value);
        seekBarThumbnailSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            int progressChangedValue = 0;

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                progressChangedValue = progress;
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // The size is saved only when the user releases the thumb, so a whole drag produces a
            // single write.
            public void onStopTrackingTouch(SeekBar seekBar) {
                int value = seekBarThumbnailSize.getProgress();
                aaCfg.setSharedPref(Config.CFG_THUMBNAIL_SIZE, value);
            }
        });


        // FTP autoReconnection
        CheckBox checkboxFtpAutoReconnection = findViewById(R.id.ftpAutoReconnection);
        boolean ftpAutoReconnection = (boolean) aaCfg.getSharedPref(Config.CFG_FTP_AUTO_RECONNECTION);
        // The box is checked only when the stored flag is true; otherwise it keeps the state it
        // has in the layout.
        if (ftpAutoReconnection) {
            checkboxFtpAutoReconnection.setChecked(true);
        }
        checkboxFtpAutoReconnection.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                boolean isChecked = checkboxFtpAutoReconnection.isChecked();
                aaCfg.setSharedPref(Config.CFG_FTP_AUTO_RECONNECTION, isChecked);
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
        getMenuInflater().inflate(R.menu.menu_config, menu);

        return true;
    }


    /**
     * onOptionItemSelected
     * @param item item
     * @return result of the superclass handling
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // The title is passed as the "cleanupTitle" extra, which ActivityConfigCleanup reads in
        // its onCreate and uses as its screen title.
        if (id == R.id.menuCleanup) {
            Intent intentConfig = new Intent(activity, ActivityConfigCleanup.class);
            intentConfig.putExtra("cleanupTitle", "Configuration cleanup");
            activity.startActivity(intentConfig);
        }
        else if (id == R.id.menuHelp) {
            Utils.logDebug(LOG_ID, "menuHelp", " starting");
            Intent intent = new Intent(activity, ActivityHelp.class);
            activity.startActivity(intent);
        }
        // Both handled items still fall through to the superclass, and its result is what this
        // method returns.
        return super.onOptionsItemSelected(item);
    }

}
