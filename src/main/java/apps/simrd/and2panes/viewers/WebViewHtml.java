/*
 * A WebView for ActivityHtmlViewer that passes every touch to a GestureDetector while still
 * letting the WebView handle it. A single tap opens a dialog with the document's path and buttons
 * to scroll to the top or the end. A double tap, unless the activity's aaParamSyntaxColoring flag
 * is set, opens a font size dialog. Its Apply button sets the default font size in the activity's
 * WebSettings and reloads the HTML from aaActv.getHtmlString().
 */
package apps.simrd.and2panes.viewers;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import apps.simrd.and2panes.R;
import apps.simrd.and2panes.Utils;

public class WebViewHtml extends WebView {

    /**
     * The constructor casts its Context to this type, so the view must be built with an
     * ActivityHtmlViewer as context or the cast throws ClassCastException.
     */
    ActivityHtmlViewer aaActv;
    /**
     * Points at this view so that the dialog listeners, where this is the listener, can scroll and
     * reload it.
     */
    public  WebViewHtml  aaWebview ;
    /**
     * Font size percentage from the dialog; it starts at 0 for each new view and changes only when
     * Apply is pressed.
     */
    private int aaSeekBarValue;
    GestureDetector aaGestureDetector ;
    private static final int SWIPE_DISTANCE_THRESHOLD = 100;
    private static final int SWIPE_VELOCITY_THRESHOLD = 100;

    public WebViewHtml( Context context) {
        super(context);
        aaActv = (ActivityHtmlViewer) context;
        // gestureListener is a field initializer, which runs after super(context) and before this
        // line, so it is already set here.
        aaGestureDetector = new GestureDetector(context, gestureListener);
        aaWebview = this;
    }

    GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onDown(MotionEvent e) {
            // We must always handle the initial event.
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Show the document's path and filename in the dialog
            AlertDialog.Builder builder = new AlertDialog.Builder(aaActv); // Prepare the ALERT modal popup

            String[] lastPath = Utils.getPathAndFilenameNoStorageEmulated0( aaActv.aaPathFilename);
            builder.setTitle(lastPath[0]);
            builder.setMessage(lastPath[1]);

            // Scroll TOP
            builder.setNegativeButton("Go Top", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    aaWebview.scrollTo(0,0);
                }
            });

            // Scroll END
            builder.setPositiveButton("Go End", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Scrolls to a fixed, very large vertical offset to reach the end of the page.
                    aaWebview.scrollTo(0, 2999999);
                }
            });

            builder.show();    // Present the ALERT modal popup

            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent ev) {
            if( aaActv. aaParamSyntaxColoring ) {    // skip when Syntax Coloring
                // Returning false leaves the double tap unhandled by this listener while syntax
                // coloring is on.
                return false;
            } else {
                final Dialog dialogFontSize = new Dialog(aaActv);
                dialogFontSize.setContentView(R.layout.dialog_text_size);

                // Update the fileTitle in the dialogFontSize, by chopping file-PATHNAME with extracting file-FILENAME.
                // The title is kept with white space margins to left and to right
                TextView textview = dialogFontSize.findViewById(R.id.textViewTitleTextSize);
                // A path such as "docs/a.html" gives "a.html"; a name without a slash is used
                // whole.
                int slashPath = aaActv.aaPathFilename.lastIndexOf("/") ;
                String fileTitle = (slashPath != -1) ? aaActv.aaPathFilename.substring( slashPath+1): aaActv.aaPathFilename;
                fileTitle = "   " + fileTitle + "     ";
                textview.setText(fileTitle);
                textview.setTypeface(Typeface.DEFAULT_BOLD);

                final SeekBar seekBar = dialogFontSize.findViewById(R.id.seekBarFontSize);
                // The slider opens at the last applied value, which is 0 before any Apply.
                seekBar.setProgress(aaSeekBarValue);

                Button buttonApply = dialogFontSize.findViewById(R.id.buttonFontSizeApply);
                buttonApply.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        aaSeekBarValue = seekBar.getProgress();
                        // Integer math truncates: a value of 33 adds 33 * 30 / 100 = 9 to
                        // MINIMAL_FONT_SIZE.
                        int smallFontSize = ActivityHtmlViewer.MINIMAL_FONT_SIZE + aaSeekBarValue * 30 / 100 ;        // maps the seekbar percentage onto 10..40
                        aaActv.aaWebSettings.setDefaultFontSize( smallFontSize );
                        String htmlText = aaActv.getHtmlString();
                        // Reloading the HTML string with a null base URL re-renders the page, so
                        // the new default font size takes effect.
                        loadDataWithBaseURL(null, htmlText, "text/html", "UTF-8", null);     // redisplay the HTML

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
            }
            return true;
        }
    } ;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees each event, and super.onTouchEvent supplies the return value, so the
        // WebView's own scrolling keeps working alongside the tap gestures.
        aaGestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }
}
