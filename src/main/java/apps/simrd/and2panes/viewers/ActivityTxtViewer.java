/*
 * Shows a text file named by the launching Intent in a scrollable TextView and lets the user
 * select, search and copy parts of it. onCreate shows a waiting banner and sizes the text from
 * stored preferences, then readTxtFileInBackground puts the file text in its place. Touches go
 * through TextViewGestureListener, which moves the shared offsets aaOffsetStart and aaOffsetStop;
 * setSpannableText paints that range yellow. The search arrows look forward or backward from the
 * current range, and highlightFoundText selects a match and scrolls to it. Offsets of -1 mean
 * nothing is selected, and clearHighlighting returns to that state.
 */
package apps.simrd.and2panes.viewers;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Layout;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import apps.simrd.and2panes.Config;
import apps.simrd.and2panes.R;
import apps.simrd.and2panes.Utils;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class ActivityTxtViewer extends AppCompatActivity {

  private static final String LOG_ID = "ActivityTxtViewer";
  public static final String UNICODE_BLACK_SQUARE = "\u25a0";  // unicode character

  /**
   * Static, so every instance shares it; onCreate sets it and processIconPlus uses it to put the
   * selection on the clipboard.
   */
  public static ClipboardManager aaClipboardManager;
  public static ClipData aaClipData;
  public Config aaCfg;
  public EditText aaSearchEditText;
  public TextView aaTextViewPlainText;
  public String aaText;
  /**
   * aaOffsetStart and aaOffsetStop form a half-open range [start, stop) into aaText, so stop is
   * the index just after the last highlighted character.
   */
  public int aaOffsetStart = -1;  // start of highlighted substring
  public int aaOffsetStop = -1;  // stop of highlighted substring
  /**
   * Cycles from MAGNIFIER_WHITE up to MAGNIFIER_LAST and sets the case sensitivity that both
   * search arrows use.
   */
  public int aaMagnifierColor = MAGNIFIER_WHITE;

  /**
   * Static, so the next direction of processIconUpDown carries over between instances in the same
   * process.
   */
  private static boolean aaScrollToBottom = true;

  /**
   * The four factors are read only by getLineNumToScroll, where they choose how many context lines
   * stay above a search match.
   */
  public static final float FACTOR_TEXTSIZE_LARGEST = 1.8F;
  public static final float FACTOR_TEXTSIZE_LARGER = 1.4F;
  public static final float FACTOR_TEXTSIZE_SMALLER = 0.85F;
  public static final float FACTOR_TEXTSIZE_SMALLEST = 0.7F;

  private float aaDefaultTextSize;  // default text size will be modified

  private String aaPathFilename;
  private String aaAbsolutePathFilename;
  private ActivityTxtViewer activity;

  /**
   * Set from the Intent extra "undocumented"; when true, readTxtFileInBackground may swap the file
   * text for a stored preference.
   */
  private boolean aaUndocumented;

  /**
   * True makes the one-character moves change aaOffsetStart, false makes them change aaOffsetStop;
   * single taps set it.
   */
  private boolean aaLeftExtremity = true;  // flag to know which span side to change

  private GestureDetector aaTextViewGestureDetector;

  private LinearLayout aaLinearLayoutSearch;
  private ScrollView aaScrollview;
  private ImageView aaButtonSearchUp;
  private ImageView aaButtonSearchDown;
  private ImageView aaButtonSearchMagnifier;
  private ImageView aaButtonSearchClear;

  /**
   * Stored under Config.CFG_TEXT_SIZE_PERCENT. 0 is read as 1.
   */
  private int aaSeekBarValue;  // text size percent above the minimum
  /**
   * Base size in pixels that the percent scales; on first use it is the layout's own size, stored
   * for later runs.
   */
  private int aaTextSizeMinimum;

  // ---------------------------------------------------------------------------------------

  public static final int TEXT_BLOCK_SIZE = 25600;  // 25K bytes per block

  // ---------------------------------------------------------------------------------------

  public static final double DIAGONAL_INCHES_MAX_PHONE = 6.7;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Config must be loaded before the text size preferences are read, and the view must be set
    // before any findViewById call.
    super.onCreate(savedInstanceState);
    activity = this;
    aaClipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
    // ---
    aaCfg = new Config(activity);
    aaCfg.loadConfigFromSharedPrefs();

    setContentView(R.layout.activity_txt_viewer);

    setTitle(" ");

    // ---------------------------------
    // form the path and filename and
    // read the file data (text)
    // ---------------------------------

    aaScrollview = findViewById(R.id.textScrollView);

    aaTextViewPlainText = findViewById(R.id.textViewSmallFile);
    // The banner stays on screen until the file is read, or for good if the file is missing.
    aaText = getWaitingText();  // just display while reading file
    aaTextViewPlainText.setText(aaText);

    aaTextSizeMinimum = (Integer) aaCfg.getSharedPref(Config.CFG_TEXT_SIZE_MIN);
    // A stored 0 means no minimum was ever saved, so the TextView's current pixel size becomes the
    // minimum and is persisted.
    if (aaTextSizeMinimum == 0) {
      aaTextViewPlainText = findViewById(R.id.textViewSmallFile);
      aaTextSizeMinimum = (int) aaTextViewPlainText.getTextSize();
      aaCfg.setSharedPref(Config.CFG_TEXT_SIZE_MIN, aaTextSizeMinimum);
    }

    aaSeekBarValue = (Integer) aaCfg.getSharedPref(Config.CFG_TEXT_SIZE_PERCENT);
    if (aaSeekBarValue == 0) aaSeekBarValue = 1;
    // The float cast keeps the division from truncating. With a minimum of 30 px and a percent of
    // 50, this gives 30 × (0.5 + 1) = 45 px. With a percent of 1, it gives 30.3 px.
    float size = aaTextSizeMinimum * ((float) aaSeekBarValue / 100 + 1);
    aaTextViewPlainText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    aaDefaultTextSize = aaTextViewPlainText.getTextSize();  // save for comparisons later

    aaTextViewPlainText.setTextColor(Color.BLACK);

    // APPEND the text data to the textView: CHANGE IT FROM A "TextView" to "SPANNABLE"
    aaText = (String) aaTextViewPlainText.getText();
    // Wrapping the text as a SpannableString lets setSpannableText later cast getText() to
    // SpannableString.
    SpannableString spannableString = new SpannableString(aaText);
    aaTextViewPlainText.setText(spannableString, TextView.BufferType.SPANNABLE);

    aaScrollview.invalidate();  // ensure it displays

    // make a GestureDetector
    aaTextViewGestureDetector = new GestureDetector(activity, new TextViewGestureListener());

    // ---------------------------------------------------------------------------------------
    // For retrieval of undocumented features
    // ---------------------------------------------------------------------------------------

    aaUndocumented = getIntent().getBooleanExtra("undocumented", false);

    // ---------------------------------------------------------------------------------------

    aaPathFilename = getIntent().getStringExtra("pathFilename");
    // The path comes only from the Intent extra "pathFilename"; the absolute form is kept for the
    // delayed read.
    File file = new File(aaPathFilename);
    if (file.exists()) {
      aaAbsolutePathFilename = file.getAbsolutePath();
      try {
        readTxtFileInBackground();
      } catch (Exception ex) {
        Toast.makeText(activity, "ERROR: " + ex.getMessage(), Toast.LENGTH_LONG).show();
      }
    } else {
      Toast.makeText(activity, "Not finding " + aaPathFilename, Toast.LENGTH_LONG).show();
    }

    // Every touch goes to the gesture detector. Returning true consumes it, so the TextView's own
    // touch handling never runs.
    aaTextViewPlainText.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View view, MotionEvent motionEvent) {
        aaTextViewGestureDetector.onTouchEvent(motionEvent);
        return true;  // event handled
      }
    });

    // ----------------

    DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

    aaSearchEditText = findViewById(R.id.searchEditText);

    // device specific width of the search field
    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) aaSearchEditText.getLayoutParams();
    // Search field width in pixels, chosen by screen width. For example, a screen 720 px wide
    // falls in the < 900 band and gets 350.
    if (displayMetrics.widthPixels < 300) {
      layoutParams.width = 130;
    } else if (displayMetrics.widthPixels < 600) {
      layoutParams.width = 180;
    } else if (displayMetrics.widthPixels < 900) {
      layoutParams.width = 350;
    } else if (displayMetrics.widthPixels < 1100) {
      layoutParams.width = 500;
    } else {
      layoutParams.width = 700;
    }
    aaSearchEditText.setLayoutParams(layoutParams);

    aaLinearLayoutSearch = findViewById(R.id.linear_layout_search);
    aaLinearLayoutSearch.setBackgroundResource(R.drawable.searchview_rounded);

    // clear X button for search section
    aaButtonSearchClear = findViewById(R.id.searchClear);
    aaButtonSearchClear.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View view, MotionEvent motionEvent) {
        // Only ACTION_DOWN acts. Hiding the bar leaves the current selection and offsets as they
        // are.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
          aaLinearLayoutSearch.setVisibility(View.GONE);
        }
        return true;
      }
    });

    // magnifier icon button for search section
    aaButtonSearchMagnifier = findViewById(R.id.searchMagnifier);
    aaButtonSearchMagnifier.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
          aaMagnifierColor++;
          // Wraps past MAGNIFIER_LAST, so with two modes the value goes 0, 1, 0, and so on.
          aaMagnifierColor = aaMagnifierColor > MAGNIFIER_LAST ? MAGNIFIER_WHITE : aaMagnifierColor;
          int magnifierImage;
          // white background == case-INsensitive
          // yellow background == case-sensitive
          switch (aaMagnifierColor) {
            case MAGNIFIER_YELLOW:
              magnifierImage = R.drawable.icon_search_black_yellow;
              break;
            case MAGNIFIER_WHITE:
              magnifierImage = R.drawable.icon_search_black_white;
              break;
            default:
              magnifierImage = 0;
              break;
          }
          aaButtonSearchMagnifier.setImageResource(magnifierImage);
        }
        return true;
      }
    });

    // DOWN, UP (arrow) button for search section
    aaButtonSearchDown = findViewById(R.id.searchDown);
    aaButtonSearchDown.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
          String searchText = aaSearchEditText.getText().toString();
          if (searchText != null && searchText.trim().length() > 0) {
            int offset;
            // The search starts at the end of the current match, so repeated taps step forward.
            // With a match at 10–14, the next search begins at 14. With no usable stop, it falls
            // back to the start, or to 0.
            if (aaOffsetStop > 0 && aaOffsetStop < aaText.length()) {
              offset = aaOffsetStop;
            } else if (aaOffsetStart >= 0) {
              offset = aaOffsetStart;
            } else
              offset = 0;
            int offsetFound;
            switch (aaMagnifierColor) {
              case MAGNIFIER_YELLOW:  // case sensitive
                offsetFound = aaText.indexOf(searchText, offset);
                break;
              case MAGNIFIER_WHITE:   // case insensitive
                // Lowercasing both the text and the term makes the match ignore case; the index
                // found is then applied to the original text.
                offsetFound = aaText.toLowerCase().indexOf(searchText.toLowerCase(), offset);
                break;
              default:
                offsetFound = -1;
            }
            // highlightFoundText decides whether the match lies far enough past the current
            // selection to take.
            highlightFoundText(offsetFound, searchText, true);
          }
        }
        return true;
      }
    });

    aaButtonSearchUp = findViewById(R.id.searchUp);
    aaButtonSearchUp.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
          String searchText = aaSearchEditText.getText().toString();
          int offsetFound;
          if (searchText != null && searchText.trim().length() > 0) {
            int offset;
            // Upward search uses the same starting offset, but it searches a copy of the text cut
            // off at the selection start.
            if (aaOffsetStop > 0 && aaOffsetStop < aaText.length()) {
              offset = aaOffsetStop;
            } else if (aaOffsetStart >= 0) {
              offset = aaOffsetStart;
            } else
              offset = aaText.length();  // no selection: upwards from the end

            String searchBackwardsText = aaText;
            // Cutting the text at aaOffsetStart means lastIndexOf can only find matches that end
            // at or before the current selection. For example, with a selection at 40–45, the text
            // is cut to 0–40 and a match at 20 can be found. With no selection, the whole text is
            // searched.
            if (aaOffsetStart > 0) {
              searchBackwardsText = aaText.substring(0, aaOffsetStart);
            }

            switch (aaMagnifierColor) {
              case MAGNIFIER_YELLOW:  // case sensitive
                offsetFound = searchBackwardsText.lastIndexOf(searchText, offset);
                break;
              case MAGNIFIER_WHITE:  // case insensitive
                offsetFound = searchBackwardsText.toLowerCase().lastIndexOf(searchText.toLowerCase(), offset);
                break;
              default:
                offsetFound = -1;
            }

            // false marks an upward search, so highlightFoundText compares the match against
            // aaOffsetStart.
            highlightFoundText(offsetFound, searchText, false);
          }
        }
        return true;  // IMPORTANT - you won't get UP/DOWN events without it!
      }
    });
  }

  // -----------------------------------------------
  // menu selection processing
  // -----------------------------------------------

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(R.menu.menu_txt_viewer, menu);
    return true;
  }

  /**
   * Items this activity does not handle go to the superclass, so the returned value reflects
   * whether any handler used them.
   */
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Handle item selection
    switch (item.getItemId()) {

      case R.id.iconClear:
        processIconClear();
        return true;

      case R.id.iconPlus:
        processIconPlus();
        return true;

      case R.id.action_help: {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(HELP_TEXT)
            .setCancelable(false)
            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int id) {
                // nothing to do
              }
            });
        // create and show the dialog
        AlertDialog alert = builder.create();
        alert.show();
        return true;
      }
    case R.id.action_search:
        processIconSearch();
        return true;

      default:
        return super.onOptionsItemSelected(item);
    }
  }

  /**
   * Shown by the action_help menu item in a dialog that has only an OK button.
   */
  public static final String HELP_TEXT =
      "--------------- TEXT SELECTION\n" +
          "Single tap = Highlight text between white space\n" +
          "Double tap = Change the text size\n\n" +
          "Long press = Highlight line or extend selection to line boundary\n\n" +
          "--------------- MISCELLANEOUS\n\n" +
          "Magnifier icon (when Search done):\n" +
          " (tap magnifier to change case sensitivity)\n" +
          "  White = case INSENSITIVE\n" +
          "  Yellow = case SENSITIVE\n";

  public void processIconArrowLeft() {
    oneCharacterLeft();
  }

  public void processIconArrowRight() {
    oneCharacterRight();
  }

  public void processIconClear() {
    clearHighlighting();
  }

  /**
   * Copies only a non-empty range. The selection is cleared whether or not anything was copied.
   */
  public void processIconPlus() {

    // ---------------------------------------------
    // copy selected Spannable text to clipboard
    // ---------------------------------------------

    if (aaText != null && aaOffsetStart != -1 && aaOffsetStop > aaOffsetStart) {
      String itemText = aaText.substring(aaOffsetStart, aaOffsetStop);
      aaClipData = ClipData.newPlainText("text", itemText);
      aaClipboardManager.setPrimaryClip(aaClipData);

      Toast.makeText(activity, itemText.length() + " characters\n" +
          "copied to clipboard", Toast.LENGTH_SHORT).show();
    }
    clearHighlighting();
  }

  /**
   * Each call alternates between jumping to the bottom and jumping back to the top of the scroll
   * view.
   */
  public void processIconUpDown() {
    if (aaScrollToBottom) {
      aaScrollview.fullScroll(View.FOCUS_DOWN);
    } else {
      aaScrollview.scrollTo(0, aaScrollview.getTop());
    }
    aaScrollToBottom = !aaScrollToBottom;  // toggle
  }

  // ---------------------------------------------------

  public void processIconSearch() {
    aaLinearLayoutSearch.setVisibility(View.VISIBLE);
  }

  public static final int MAGNIFIER_WHITE = 0;  // case-INsensitive
  public static final int MAGNIFIER_YELLOW = 1;  // case-sensitive
  /**
   * The magnifier handler wraps past MAGNIFIER_LAST back to MAGNIFIER_WHITE, so a new mode needs a
   * new constant and a moved MAGNIFIER_LAST.
   */
  public static final int MAGNIFIER_LAST = MAGNIFIER_YELLOW;  // trick for cyclic setting

  private void highlightFoundText(int offsetFound, String searchText, boolean scrollDown) {
    // A match counts only if it lies past the current selection in the search direction; upwards
    // with no selection any match counts. Nothing found gives -1, so nothing changes.
    boolean foundAgain = scrollDown ? offsetFound <= aaOffsetStop : offsetFound >= aaOffsetStart && aaOffsetStart != -1;
    foundAgain = !foundAgain && offsetFound != -1;  // only highlight a match beyond the current selection

    if (foundAgain) {
      // Clearing first drops the old span and resets the offsets before the new range is set and
      // painted.
      clearHighlighting();
      aaOffsetStart = offsetFound;
      aaOffsetStop = offsetFound + searchText.length();
      setSpannableText();
      // scroll to the found text, with some context
      aaTextViewPlainText.onPreDraw();
      Layout layout = aaTextViewPlainText.getLayout();
      if (layout != null) {
        int lineCount = layout.getLineCount();
        int lineOffset = layout.getLineForOffset(aaOffsetStart);
        // The line holding the match start is turned into a top line that leaves some context
        // lines above the match.
        int lineNum = getLineNumToScroll(lineOffset, lineCount, scrollDown);
        int yOffset = layout.getLineTop(lineNum);
        aaScrollview.scrollTo(0, yOffset);
      }
    }
  }

  protected int getLineNumToScroll(int lineNum, int lineCount, boolean scrollDown) {
    int linesAbove = 10;  // default

    if (aaDefaultTextSize == FACTOR_TEXTSIZE_LARGEST) {  // larger-largest
      linesAbove = 3;
    } else if (aaDefaultTextSize == FACTOR_TEXTSIZE_LARGER) {  // larger
      linesAbove = 5;
    } else if (aaDefaultTextSize == FACTOR_TEXTSIZE_SMALLER) {  // smaller
      linesAbove = 12;
    } else if (aaDefaultTextSize == FACTOR_TEXTSIZE_SMALLEST) {  // smallest
      linesAbove = 15;
    }

    if (lineNum < linesAbove) {
      return 0;  // top-most line
    } else if (lineNum < lineCount) {
      if (lineNum >= linesAbove) {
        return lineNum - linesAbove;
      }
    }

    return lineNum;
  }


  /**
   * Widens the start back to the beginning of a word. In "foo bar" with a start of 5, the loop
   * stops on the space at 3 and the step moves to 4. A start that reaches 0 on a non-space stays
   * at 0.
   */
  private void findOffsetStart() {
    if (aaOffsetStart == -1) {
      return;  // cursor not placed yet
    }
    while (aaOffsetStart > 0 && !Character.isWhitespace(aaText.charAt(aaOffsetStart))) {
      aaOffsetStart--;
    }
    // only increment if within boundaries
    if (aaOffsetStart < aaText.length() && Character.isWhitespace(aaText.charAt(aaOffsetStart))) {
      aaOffsetStart++;  // increment to point to starting character
    }
  }

  /**
   * Widens the exclusive stop up to the next whitespace or the end of the text. In "foo bar", a
   * stop of 6 becomes 7.
   */
  private void findOffsetStop() {
    if (aaOffsetStop == -1) {
      return;  // cursor not placed yet
    }
    while (aaOffsetStop < aaText.length() && !Character.isWhitespace(aaText.charAt(aaOffsetStop))) {
      aaOffsetStop++;  // increment to point to character after the end of the word
    }
  }

  /**
   * Stops on the newline itself, so a line selection includes the newline before it. A start
   * already on '\n' does not move.
   */
  private void findOffsetLineStart() {
    while (aaOffsetStart > 0 && aaText.charAt(aaOffsetStart) != '\n') {
      aaOffsetStart--;  // decrement to point to the newline of the prior line (or start of file)
    }
  }

  /**
   * The stop lands on the next '\n', or on the text length at the end. Since stop is exclusive,
   * the trailing newline is not highlighted.
   */
  private void findOffsetLineStop() {
    while (aaOffsetStop < aaText.length() && aaText.charAt(aaOffsetStop) != '\n') {
      aaOffsetStop++;
    }
  }

  // ---------------------------------------------------------------------------------
  // highlight the selected range
  // ---------------------------------------------------------------------------------

  private void setSpannableText() {
    // Does nothing until both ends are placed, which keeps setSpan from receiving -1.
    if (aaOffsetStart == -1 || aaOffsetStop == -1) {
      return;  // cursor not placed yet
    }
    // Copies the displayed text along with any spans it already has and adds one yellow span.
    // Callers that want only the new range reset the text to aaText first.
    SpannableString original = (SpannableString) aaTextViewPlainText.getText();
    SpannableString ss = new SpannableString(original);
    ss.setSpan(new BackgroundColorSpan(Color.YELLOW), aaOffsetStart, aaOffsetStop, 0);
    aaTextViewPlainText.setText(ss, TextView.BufferType.SPANNABLE);
  }

  /**
   * Returns to the no-selection state, and showing plain aaText drops every span.
   */
  private void clearHighlighting() {
    aaOffsetStart = -1;
    aaOffsetStop = -1;
    aaTextViewPlainText.setText(aaText);
    aaTextViewPlainText.invalidate();
  }

  /**
   * Moves the end chosen by aaLeftExtremity one character left. The start never goes below 0, and
   * the stop stays at least one past the start.
   */
  private void oneCharacterLeft() {
    if (aaLeftExtremity) {
      if (aaOffsetStart > 0) {
        aaOffsetStart--;
      }
    } else if (aaOffsetStop > aaOffsetStart + 1) {
      aaOffsetStop--;
    }
    aaTextViewPlainText.setText(aaText);
    setSpannableText();
  }

  /**
   * Moves the chosen end one character right. The stop only moves while it is below
   * aaText.length() - 1.
   */
  private void oneCharacterRight() {
    if (aaLeftExtremity) {
      if (aaOffsetStart < aaOffsetStop + 1) {
        aaOffsetStart++;
      }
    } else if (aaOffsetStop < aaText.length() - 1) {
      aaOffsetStop++;
    }
    aaTextViewPlainText.setText(aaText);
    setSpannableText();
  }

  /**
   * Builds three blank lines, a row of 20 squares, the loading message, and a second row of 20
   * squares.
   */
  private String getWaitingText() {

    StringBuilder buff = new StringBuilder();
    buff.append("\n\n\n   ");
    for (int index = 0; index < 20; index++) {  // just to make a border
      buff.append(UNICODE_BLACK_SQUARE);
    }

    buff.append("\n             Loading file,  please wait...\n   ");
    for (int index = 0; index < 20; index++) {  // just to make a border
      buff.append(UNICODE_BLACK_SQUARE);
    }

    return buff.toString();
  }

  /**
   * new Handler() binds to the looper of the calling thread, the main thread when called from
   * onCreate. The timer thread only posts to it, so the file read runs in the posted Runnable on
   * that thread.
   */
  public void readTxtFileInBackground() {
    Utils.logDebug(LOG_ID, "readTxtFileInBackground", "starting");
    try {
      final Handler handler = new Handler();
      // A one-shot timer with a 5 ms delay, which lets onCreate finish and the banner appear
      // before the read starts.
      Timer timer = new Timer();
      // --------- FIRE ONCE TIMER ---------
      timer.schedule(new TimerTask() {
            @Override
            public void run() {
              timer.cancel();  // its one task has run: the timer's thread ends
              handler.post(new Runnable() {
                public void run() {
                  try {
                    File file = new File(aaAbsolutePathFilename);
                    aaText = Utils.readSmallFileIntoString(file);

                    // ----------------------------------------------------------------------
                    // if "undocumented" is set, the text of an "adr...1.txt" file
                    // is replaced by the stored shared preference, when present
                    // ----------------------------------------------------------------------
                    int lastSlash = aaAbsolutePathFilename.lastIndexOf('/');
                    // The file name after the last '/', or the whole path if there is no '/'.
                    String candidate = aaAbsolutePathFilename.substring(lastSlash + 1);
                    if (aaUndocumented && candidate.startsWith("adr") && candidate.endsWith("1.txt")) {
                      // replace changes every "1.txt" in the name. For example, "adr01.txt"
                      // becomes "adr0.txt", which is appended to Config.CFG_ADR_ to build the
                      // preference key.
                      String searchFilename = candidate.replace("1.txt", ".txt");
                      String addr = (String) aaCfg.getSharedPref(Config.CFG_ADR_ + searchFilename);
                      if (addr != null && addr.trim().length() > 0) {
                        aaText = addr;  // override the file content with the special text
                      }
                    }

                    // Update UI using handler post with Runnable
                    handler.post(new Runnable() {
                      public void run() {
                            // Posted again, so the text is set after the current Runnable returns;
                            // the view is looked up anew and skipped if missing.
                            aaTextViewPlainText = findViewById(R.id.textViewSmallFile);
                            if (aaTextViewPlainText != null) {
                              aaTextViewPlainText.setText(aaText);
                            }
                      }
                    });
                  } catch (IOException ex) {
                    // Only IOException is caught inside the posted Runnable; other exceptions
                    // there are not caught by this code.
                    Utils.toastException(activity, LOG_ID, ex);
                  }
                }
              });
            }
          }, 5
      );

    } catch (Throwable ex) {
      // Catches failures while creating or scheduling the timer, not those that happen later in
      // the posted Runnables.
      Utils.toastException(activity, LOG_ID, ex);
    }
  }

  // ===============================================================================
  // GESTURE listener.
  // ===============================================================================

  private final class TextViewGestureListener extends GestureDetector.SimpleOnGestureListener {

    // single TAP
    // ----------

    @Override
    public boolean onSingleTapConfirmed(MotionEvent event) {

      // The coordinates are relative to the TextView, because the detector is fed from that view's
      // touch listener.
      int x = (int) event.getX();
      int y = (int) event.getY();

      // ---------------------------------------------------------------------
      // change the colors of the touched text
      // ---------------------------------------------------------------------

      Layout layout = aaTextViewPlainText.getLayout();
      if (layout != null) {

        // The tap's line and character offset come from the layout, which is null before the first
        // layout pass, so an early tap does nothing.
        int line = layout.getLineForVertical(y);
        // Right of the last character the layout gives the text length: the last character is taken.
        int offset = Math.min(layout.getOffsetForHorizontal(line, x), aaText.length() - 1);

        // test for single tap for initial position
        if (aaOffsetStart == -1 && aaText.length() > 1) {
          // if here then only set a span of ONE character (end of span by "offset + 1")
          aaOffsetStart = offset;
          aaOffsetStop = offset + 1;
          // The first tap selects the word under the finger. In "the cat sat", a tap on 'a' at 5
          // gives start 4 and stop 7, which is "cat". Text of one character or less never starts a
          // selection.
          findOffsetStart();
          findOffsetStop();
        }

        // below the first tap is set

        // move the beginning marker
        else if (offset < aaOffsetStart) {
          // A tap before the selection moves the start there, widened to the word start, and aims
          // the arrow moves at the left end.
          aaLeftExtremity = true;
          aaOffsetStart = offset;
          findOffsetStart();
        }
        // move the end marker
        else if (offset > aaOffsetStop) {
          // A tap past the selection moves the stop there, widened to the word end, and aims the
          // arrow moves at the right end.
          aaLeftExtremity = false;
          aaOffsetStop = offset;
          findOffsetStop();
        }
        // try to determine which side to move
        else {
          // A tap inside the selection only picks which end the arrows move. With a selection of
          // 10–30 and a tap at 14, 4 < 20 / 2, so the left end is chosen.
          int startDistance = offset - aaOffsetStart;
          int endDistance = aaOffsetStop - aaOffsetStart;
          aaLeftExtremity = startDistance < endDistance / 2;
        }

        setSpannableText();
      }
      return true;
    }

    // double TAP
    // ----------
    @Override
    public boolean onDoubleTap(MotionEvent event) {

      // Opens a dialog whose seek bar holds the size percent; Apply resizes the text and stores
      // the percent, and Cancel changes nothing.
      final Dialog dialogFontSize = new Dialog(activity);
      dialogFontSize.setContentView(R.layout.dialog_text_size);

      TextView textViewTitle = dialogFontSize.findViewById(R.id.textViewTitleTextSize);
      String title = "   ";
      // The title shows only the file name after the last '/', padded with spaces.
      int last = activity.aaPathFilename.lastIndexOf("/");
      if (last != -1) {
        title += activity.aaPathFilename.substring(last + 1);
      } else {
        title += activity.aaPathFilename;
      }
      title += "     ";
      textViewTitle.setText(title);
      textViewTitle.setTypeface(Typeface.DEFAULT_BOLD);

      final SeekBar seekBarTextSize = dialogFontSize.findViewById(R.id.seekBarFontSize);
      seekBarTextSize.setProgress(aaSeekBarValue);

      Button buttonApply = dialogFontSize.findViewById(R.id.buttonFontSizeApply);
      buttonApply.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {

          // get seek bar progress/position
          aaSeekBarValue = seekBarTextSize.getProgress();

          // Same formula as onCreate, truncated to whole pixels. A minimum of 30 px at 25 percent
          // gives 37.5, which is set as 37.
          float size = aaTextSizeMinimum * ((float) aaSeekBarValue / 100 + 1);
          aaTextViewPlainText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) size);

          // update the setting for text size
          aaCfg.setSharedPref(Config.CFG_TEXT_SIZE_PERCENT, aaSeekBarValue);
          aaTextViewPlainText.invalidate();  // make sure it shows
          dialogFontSize.dismiss();
        }
      });

      Button buttonCancel = dialogFontSize.findViewById(R.id.buttonFontSizeCancel);
      buttonCancel.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
          dialogFontSize.dismiss();
        }
      });

      dialogFontSize.show();
      return true;
    }

    // long PRESS
    // ----------
    @Override
    public void onLongPress(MotionEvent event) {

      int x = (int) event.getX();
      int y = (int) event.getY();

      // ---------------------------------------------------------------------
      // change the colors of the touched line(s)
      // ---------------------------------------------------------------------

      Layout layout = aaTextViewPlainText.getLayout();
      // Without a selection, the press selects the whole line. In "ab\ncd\nef", a press on 'd' at
      // 4 moves the start back to the '\n' at 2, the stop stays on the '\n' at 5, and [2,5) is
      // highlighted.
      int line = layout.getLineForVertical(y);
      int offset = Math.min(layout.getOffsetForHorizontal(line, x), aaText.length() - 1);

      if (aaOffsetStart == -1) {
        aaOffsetStart = offset;
        aaOffsetStop = offset + 1;
        findOffsetLineStart();
        findOffsetLineStop();

        // Resetting to plain text drops the old span before the line range is painted.
        aaTextViewPlainText.setText(aaText);
        setSpannableText();
      } else {
        aaOffsetStart = offset < aaOffsetStart ? offset : aaOffsetStart;
        aaOffsetStart = offset < aaOffsetStart ? offset : aaOffsetStart;
        // With an existing selection, the range grows to include the pressed offset, then both
        // ends are widened to line boundaries.
        aaOffsetStop = offset > aaOffsetStop ? offset : aaOffsetStop;
        findOffsetLineStart();
        findOffsetLineStop();

        aaTextViewPlainText.setText(aaText);
        setSpannableText();
      }
    }

  } // ========================================================================================

}
