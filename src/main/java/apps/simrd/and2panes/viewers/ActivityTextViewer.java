/*
 * Shows a text file in an activity as a sequence of blocks of TEXT_BLOCK_SIZE read by
 * Utils.readTextFileInBlocks. A placeholder message stays in the TextView until a short timer
 * posts the read back onto the UI thread. aaListBlocks and aaIndexBlock are the shared paging
 * state: they stay null and 0 until the load, and the Previous and Next taps and the pagination
 * seek bar each change the index, then refresh the counter label and the text and scroll back to
 * the top. A single tap opens a dialog with the file path and scroll buttons; a double tap opens a
 * text size dialog whose percentage is saved in Config and reapplied on the next onCreate.
 * onCreate must set aaAbsolutePathFilename before readTextFileInBackground runs.
 */
package apps.simrd.and2panes.viewers;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import apps.simrd.and2panes.Config;
import apps.simrd.and2panes.R;
import apps.simrd.and2panes.Utils;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ActivityTextViewer extends AppCompatActivity {

    private static final String LOG_ID = "ActivityTextViewer";
    /**
     * Block size handed to Utils.readTextFileInBlocks: 25 * 1024 = 25600.
     */
    public static final int  TEXT_BLOCK_SIZE = 25 * 1024;
    /**
     * A device whose diagonal from Utils.getDeviceDiagonalLength is below this value is counted as
     * a phone in aaPhone.
     */
    public static final double DIAGONAL_INCHES_MAX_PHONE = 6.7;
    public static final String UNICODE_BLACK_SQUARE = "\u25A0";

    /**
     * Holds this activity so that anonymous listeners, where this is the listener, can reach its
     * fields and use it as a Context.
     */
    ActivityTextViewer    aaActv;
    public   Config       aaCfg;
    private  TextView     aaTextViewPlainText, aaTxtViewBlockTop, aaTxtViewBlockEnd, aaTxtViewBlockNum, aaTxtViewBlockPrevious, aaTxtViewBlockNext;
    private  SeekBar          aaSeekBarPagination;
    private  View         aaBorderPagination, aaBorderSpacer, aaLayoutPagination;
    private  ScrollView   aaScrollView;
    private  boolean      aaUndocumented;
    private  boolean      aaPhone;
    private  boolean      aaOrientationLandscape;
    private  String       aaPathFilename, aaAbsolutePathFilename;
    /**
     * aaTextSizeMinimum is in pixels; aaSeekBarValue is the text size percentage added on top of
     * it.
     */
    private  int          aaTextSizeMinimum, aaSeekBarValue;

    /**
     * Null until the background load succeeds; every paging path checks it before use.
     */
    private  List<String> aaListBlocks;
    /**
     * Zero-based index of the block on screen, kept within 0..size-1 by each paging path.
     */
    private int aaIndexBlock;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        aaActv = this;
        // Prefs are loaded here, before the text size values are read from them below.
        aaCfg  = new Config( this );
        aaCfg.loadConfigFromSharedPrefs();

        // The layout must be set before any findViewById call.
        setContentView(R.layout.activity_text_viewer);
        aaPhone = Utils.getDeviceDiagonalLength(this) < DIAGONAL_INCHES_MAX_PHONE;

        // The placeholder stays in the TextView until the first block replaces it, and for good if
        // the file is missing or fails to load.
        String strWaiting = getWaitingText();
        aaTextViewPlainText = findViewById(R.id.textviewScrollable);
        aaTextViewPlainText.setText(strWaiting);

        // ***********************************************************************************
        // Restore the text size (minimum size plus a stored percentage) ---------------------

        aaTextSizeMinimum = (int) aaCfg.getSharedPref(Config.CFG_TEXT_SIZE_MIN);
        // A stored 0 means no minimum is saved yet, so the TextView's current size from the
        // layout, in pixels, becomes the minimum and is saved for later launches.
        if (aaTextSizeMinimum == 0) {
            aaTextSizeMinimum = (int) aaTextViewPlainText.getTextSize();
            aaCfg.setSharedPref(Config.CFG_TEXT_SIZE_MIN, aaTextSizeMinimum);
        }

        aaSeekBarValue = (int) aaCfg.getSharedPref(Config.CFG_TEXT_SIZE_PERCENT);
        aaSeekBarValue = (aaSeekBarValue == 0)? 1: aaSeekBarValue;    // do not allow 0
        // The percentage scales the minimum up: a 40 px minimum with 50 gives 40 * 1.5 = 60 px,
        // and a stored 0, raised to 1, gives 40.4 px.
        float fontSize = aaTextSizeMinimum * (aaSeekBarValue / 100.0f + 1.0f);
        // Pixel unit matches getTextSize, which returned the minimum in pixels.
        aaTextViewPlainText.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);

        getSupportActionBar().hide();

        Utils.logDebug( LOG_ID, "onCreate","starting");
        aaScrollView          = findViewById(R.id.scrollViewText);
        aaBorderPagination    = findViewById(R.id.borderPagination);
        aaBorderSpacer        = findViewById(R.id.borderSpacer);
        aaLayoutPagination    = findViewById(R.id.layoutPagination);
        aaTxtViewBlockNum     = findViewById(R.id.textViewBlockNum);
        aaTxtViewBlockPrevious = findViewById(R.id.textViewBlockPrevious);
        aaTxtViewBlockNext     = findViewById(R.id.textViewBlockNext);

        aaTxtViewBlockPrevious.setOnClickListener(new View.OnClickListener() {
            @Override   public void onClick(View v) {      actionGoPrevious();     }
        });
        aaTxtViewBlockNext.setOnClickListener(new View.OnClickListener() {
            @Override   public void onClick(View v) {      actionGoNext();     }
        });


        aaSeekBarPagination = findViewById(R.id.seekBarPagination);
        aaSeekBarPagination.setProgress(1);
        aaSeekBarPagination.setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener() {
                    int progressChangedValue = 0;
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // Until the background load finishes the block list is null, so thumb
                        // moves do nothing. Moves made by Next and Previous keep their block.
                        if (aaListBlocks == null || !fromUser) return;
                        progressChangedValue = progress;
                        // map the thumb position to one of the values in the list
                        aaIndexBlock = (progress * aaListBlocks.size()) / 100;   // progress taken as a percentage
                        // Progress 100 would give an index equal to the size, one past the end, so
                        // it is pulled back to the last block.
                        aaIndexBlock = (aaIndexBlock >= aaListBlocks.size())? aaListBlocks.size()-1 : aaIndexBlock ;
                        // The label is one-based with a leading space, for example " 6/10".
                        aaTxtViewBlockNum.setText(" " + (aaIndexBlock + 1)+ "/" + aaListBlocks.size());
                        aaTextViewPlainText.setText(aaListBlocks.get(aaIndexBlock));
                        // Each newly chosen block is shown from its start.
                        aaScrollView.scrollTo(0,0 );
                    }
                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {   }
                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {   }
                }
        );


        // ***********************************************************************************
        // Gestures on the TextView:
        // - single-tap shows the file path with buttons to scroll to top or end
        // - double-tap shows the text size dialog

        final GestureDetector gestureDetector = new GestureDetector(aaActv, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // We must always handle the initial event.
                return true;
            }
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Show the document's path and filename in the dialog
                AlertDialog.Builder builder = new AlertDialog.Builder(aaActv); // Prepare the ALERT modal popup

                // Element 0 of the returned pair becomes the dialog title and element 1 its
                // message.
                String[] lastPath = Utils.getPathAndFilenameNoStorageEmulated0( aaActv.aaPathFilename);
                builder.setTitle(lastPath[0]);
                builder.setMessage(lastPath[1]);

                // Scroll TOP
                builder.setNegativeButton("Screen-top", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        aaScrollView.scrollTo(0, 0);
                    }
                });

                // Scroll END
                builder.setPositiveButton("Screen-end", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The TextView's height is at least the largest scroll offset of the
                        // ScrollView that holds it, so this reaches the end of the block.
                        aaScrollView.scrollTo(0, aaTextViewPlainText.getHeight());   // go to very bottom
                    }
                });

                builder.show();    // Present the ALERT modal popup

                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent ev) {
                final Dialog dialogFontSize = new Dialog(aaActv);
                dialogFontSize.setContentView(R.layout.dialog_text_size);

                // Update the fileTitle in the dialogFontSize, by chopping file-PATHNAME with extracting file-FILENAME.
                // The title is kept with white space margins to left and to right
                TextView textview = dialogFontSize.findViewById(R.id.textViewTitleTextSize);
                // A path such as "docs/a.txt" yields "a.txt"; a name without a slash is used
                // whole.
                int slashPath = aaActv.aaPathFilename.lastIndexOf("/") ;
                String fileTitle = (slashPath != -1) ? aaActv.aaPathFilename.substring( slashPath+1): aaActv.aaPathFilename;
                fileTitle = "   " + fileTitle + "     ";
                textview.setText(fileTitle);
                textview.setTypeface(Typeface.DEFAULT_BOLD);

                final SeekBar seekBar = dialogFontSize.findViewById(R.id.seekBarFontSize);
                // The slider opens at the current percentage.
                seekBar.setProgress(aaSeekBarValue);

                Button buttonApply = dialogFontSize.findViewById(R.id.buttonFontSizeApply);
                buttonApply.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        aaSeekBarValue = seekBar.getProgress();
                        // Same formula as onCreate but cast to int: a 40 px minimum at 33 gives 40
                        // * 1.33 = 53.2, set as 53 px.
                        int smallFontSize = (int) (aaTextSizeMinimum * (aaSeekBarValue / 100.0f + 1.0f));
                        aaTextViewPlainText.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallFontSize);
                        // Saving the percentage makes the next onCreate apply it; a saved 0 is
                        // read back there as 1.
                        aaCfg.setSharedPref(Config.CFG_TEXT_SIZE_PERCENT, aaSeekBarValue);
                        aaTextViewPlainText.invalidate();
                        dialogFontSize.dismiss();
                    }
                });

                Button buttonCancel = dialogFontSize.findViewById(R.id.buttonFontSizeCancel);
                buttonCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogFontSize.dismiss();
                    }
                });

                dialogFontSize.show();
                return true;
            }
        });

        // Route touches on the TextView to the gesture detector.
        aaTextViewPlainText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return    gestureDetector.onTouchEvent(event);
            }
        });

        aaUndocumented = getIntent().getBooleanExtra("undocumented", false);
        // The intent must carry this extra: the File below and both tap dialogs use it.
        aaPathFilename = getIntent().getStringExtra("pathFilename");

        // ***********************************************************************************
        // Check parameters
        File file = new File(aaPathFilename);
        // When the file is missing only a toast appears; the block list stays null, so the paging
        // controls do nothing.
        if (file.exists()) {
            aaAbsolutePathFilename = file.getAbsolutePath();

            // ***********************************************************************************
            // Read text file in background, then populates textView

            try {
                readTextFileInBackground();
            } catch (Exception e) {
                Toast.makeText(this, "ERROR: " + e.getMessage(), Toast.LENGTH_LONG).show();
            }

        } else {
            Toast.makeText(this, "Not finding " + aaPathFilename, Toast.LENGTH_LONG ).show();
        }
    }   // end onCreate()

    /**
     * Steps back one block, staying at the first, then brings the label, text, scroll position and
     * thumb in line.
     */
    private void actionGoPrevious() {
        // Until the background load finishes the block list is null: nothing to page through.
        if (aaListBlocks == null) return;
        aaIndexBlock--;
        aaIndexBlock = ( aaIndexBlock<0 )? 0 : aaIndexBlock;
        aaTxtViewBlockNum.setText(" " + (aaIndexBlock + 1)+ "/" + aaListBlocks.size());
        aaTextViewPlainText.setText(aaListBlocks.get( aaIndexBlock ));
        aaScrollView.scrollTo(0,0 );
        // Moves the pagination thumb to match the block. With 10 blocks, index 3 gives 100 * 3 / 9
        // = 33.3, so progress 33. Index 0 gives progress 0.
        float thumbPos = (aaIndexBlock == 0)? 0.001f : aaIndexBlock ;
        float thumbPositionPercent = 100.0f * thumbPos / ( aaListBlocks.size()-1 );
        aaSeekBarPagination.setProgress( (int) thumbPositionPercent);
    }
    /**
     * Steps forward one block, staying at the last, with the same updates as actionGoPrevious.
     */
    private void actionGoNext() {
        // Until the background load finishes the block list is null: nothing to page through.
        if (aaListBlocks == null) return;
        aaTxtViewBlockNum.setText(" " + aaListBlocks.size()+ "/" + aaListBlocks.size());
        aaIndexBlock++;
        aaIndexBlock = ( aaIndexBlock>=aaListBlocks.size() )? aaListBlocks.size()-1 : aaIndexBlock;
        aaTxtViewBlockNum.setText(" " + (aaIndexBlock + 1)+ "/" + aaListBlocks.size());
        aaTextViewPlainText.setText(aaListBlocks.get( aaIndexBlock ));
        aaScrollView.scrollTo(0,0 );

        // With 10 blocks the last index 9 gives 100 * 9 / 9 = 100, the right end of the bar.
        float thumbPos = (aaIndexBlock == 0)? 0.001f : aaIndexBlock ;
        float thumbPositionPercent = 100.0f * thumbPos / ( aaListBlocks.size()-1 );
        // The cast truncates: index 1 of 4 blocks gives 33.3, so progress 33.
        aaSeekBarPagination.setProgress( (int) thumbPositionPercent);
    }
    /**
     * Builds the placeholder: three blank lines, then the loading message between two rows of 20
     * black squares.
     */
    private String getWaitingText() {
        StringBuilder  waiting = new StringBuilder(64) ;
        waiting.append( "\n\n\n   ");
        for (int i = 0; i <20 ; i++) waiting.append(UNICODE_BLACK_SQUARE);
        waiting.append("\n             Loading file,  please wait...\n   ");
        for (int i = 0; i <20 ; i++) waiting.append(UNICODE_BLACK_SQUARE);
        return waiting.toString();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Records whether the new configuration is landscape.
        aaOrientationLandscape = (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);    // 1==portrait 2=landscape
    }

    /**
     * Must run on a thread with a Looper, here the UI thread from onCreate, because new Handler()
     * binds to the calling thread's queue. The read itself runs in the posted Runnable on that
     * same thread, after onCreate has returned with the placeholder text set.
     */
    public void readTextFileInBackground()  {
        Utils.logDebug( LOG_ID, "readTextFileInBackground", "starting" );
        try {
            // Schedule the loading after 5ms; the work itself is posted back onto the UI thread

            Handler codeHandler = new Handler();    // 1. A new Handler is bound to the message queue of the thread that is creating it
            Timer timerLaunchStub = new Timer();    // 2. A Timer runs its tasks on a background thread
            timerLaunchStub.schedule(      // 3. One-time task, 5 milliseconds later
                    new TimerTask() {
                        @Override
                        public void run() {
                            timerLaunchStub.cancel();   // its one task has run: the timer's thread ends
                            codeHandler.post(new Runnable() {   // 4. Post this Runnable onto the UI thread message queue, from the timer thread
                                @Override
                                public void run() {             // 5. This code runs on the UI thread
                                    try {  File inputFile = new File(aaAbsolutePathFilename);
                                        // If this throws, aaListBlocks keeps its old value, null
                                        // on the first load, so paging stays inert and the
                                        // placeholder remains; the exception is shown through
                                        // Utils.toastException.
                                        aaListBlocks = Utils.readTextFileInBlocks(inputFile, TEXT_BLOCK_SIZE);
                                        // Paging restarts at the first block.
                                        aaIndexBlock = 0;
                                        aaTxtViewBlockNum.setText(" " + 1 + "/" + aaListBlocks.size());
                                        // With fewer than two blocks, the pagination border,
                                        // spacer and bar are hidden.
                                        if( aaListBlocks.size()  < 2  ) {
                                            aaBorderPagination.setVisibility(View.GONE);
                                            aaBorderSpacer.setVisibility(View.GONE);
                                            aaLayoutPagination.setVisibility(View.GONE);
                                        }

                                        // queue the subsequent code on the UI thread handler
                                        codeHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                // The view is looked up again, and its text is set
                                                // only if it is found.
                                                aaTextViewPlainText = findViewById(R.id.textviewScrollable);
                                                if( aaTextViewPlainText != null) aaTextViewPlainText.setText(aaListBlocks.get(0));
                                            }
                                        });
                                    } catch (IOException e) {
                                        Utils.toastException( aaActv, LOG_ID, e);
                                    }
                                }
                            });
                        }
                    },
                    5);     // delay in milliseconds
        } catch (Throwable t) {
            // Catches failures while creating the Handler or scheduling the Timer; errors from the
            // read itself are caught inside the posted Runnable.
            Utils.toastException( aaActv, LOG_ID, t);
        }
    }  // end method
}
