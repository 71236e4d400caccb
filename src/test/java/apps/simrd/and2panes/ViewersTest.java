/*
 * Opens files from the main screen in the app's viewers and checks what they show. The cases cover
 * the image viewer and its swipe, coloured source in the HTML viewer, search, selection and font
 * size in the plain-text viewer, block paging of a large file, the refusal of an empty file, the
 * hand-off to an outside app, and the adr files. open() selects a file, taps a bottom-menu button
 * and captures the intent that tap started. launch() builds the viewer from that intent and waits
 * for its delayed file read. Native graphics mode lets drawn views be read back pixel by pixel.
 */
package apps.simrd.and2panes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import apps.simrd.and2panes.viewers.ActivityHtmlViewer;
import apps.simrd.and2panes.viewers.ActivityImageViewer;
import apps.simrd.and2panes.viewers.ActivityTextViewer;
import apps.simrd.and2panes.viewers.ActivityTxtViewer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewersTest extends AppTestBase {

    /** Selects one file of the left pane, taps a bottom-menu button and returns the intent it fired. */
    private static Intent open(MainActivity actv, String filename, int menuButton) {
        // The menu buttons act on the selected file, so the file is selected first. The result is
        // null when the tap starts nothing, as for an empty file.
        select(actv, actv.aaAdapterPaneLeft, filename);
        actv.findViewById(menuButton).performClick();
        return shadowOf(actv).getNextStartedActivity();
    }

    private static <T extends Activity> T launch(Class<T> viewer, Intent intent) throws Exception {
        assertEquals(viewer.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(viewer, intent).setup().get();
        Thread.sleep(50);  // the viewers read the file after a 5 ms timer
        // After the sleep, idle() processes the main-thread work queued in the meantime.
        idle();
        return activity;
    }

    private static void image(File file, int color) throws Exception {
        // The image is 40 by 30 pixels of a single colour, so any pixel drawn from it has that
        // colour.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static int centerPixel(BitmapView view) {
        Bitmap screen = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // The view is drawn into an off-screen bitmap of its own size, and the centre pixel is
        // sampled.
        view.draw(new Canvas(screen));
        return screen.getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }

    @Test
    public void imageViewerShowsTheImageAndFlingsToTheNext() throws Exception {
        File left = folder("left", "notes.txt");
        image(new File(left, "a.png"), Color.RED);
        image(new File(left, "b.png"), Color.GREEN);
        MainActivity actv = start(left);

        ActivityImageViewer viewer = launch(ActivityImageViewer.class, open(actv, "a.png", R.id.menuView));
        BitmapView view = viewer.aaBitmapView;
        assertEquals(left + "/a.png", view.getTitle());
        assertEquals(Color.RED, centerPixel(view));

        // a fling to the left brings the next image of the folder
        long downTime = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        // Each step holds an action and a fraction of the width: down at 90%, move at 50%, up at
        // 10%, which makes a right-to-left swipe. The action is stored as a float and cast back.
        for (float[] step : new float[][] {{MotionEvent.ACTION_DOWN, 0.9f}, {MotionEvent.ACTION_MOVE, 0.5f}, {MotionEvent.ACTION_UP, 0.1f}}) {
            MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), (int) step[0], view.getWidth() * step[1], y, 0);
            view.dispatchTouchEvent(event);
            // Each event is timed 20 ms after the previous one, so the swipe has a finite speed.
            SystemClock.sleep(20);
        }
        // The title and the centre pixel switch to b.png, the next image in the folder.
        assertEquals(left + "/b.png", view.getTitle());
        assertEquals(Color.GREEN, centerPixel(view));
    }

    @Test
    public void codeFileOpensColouredInTheHtmlViewer() throws Exception {
        File left = folder("left");
        // The upper-case extension ".JAVA" is still taken as Java source.
        write(new File(left, "Hello.JAVA"), "public class Hello {\n    String s = \"hi\";\n}\n");
        write(new File(left, "run.bat"), "  set a=if b\n");
        MainActivity actv = start(left);

        ActivityHtmlViewer viewer = launch(ActivityHtmlViewer.class, open(actv, "Hello.JAVA", R.id.menuView));
        String html = shadowOf(viewer.aaWebView).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.startsWith("<html><body><pre>\n<b>public class Hello { </b>\n"));
        // String is coloured DarkMagenta, and the literal's contents are green, with the quotes
        // left outside the tag.
        assertTrue(html, html.contains("<font color=DarkMagenta>String</font> s = \"<font color=green>hi</font>\";"));

        // a batch file whose SET value holds an "if"
        viewer = launch(ActivityHtmlViewer.class, open(actv, "run.bat", R.id.menuView));
        html = shadowOf(viewer.aaWebView).getLastLoadDataWithBaseURL().data;
        // Inside a SET value, "if" is still marked as a keyword, in bold navy.
        assertTrue(html, html.contains("set a=<b><font color=navy>if</font></b> b"));
    }

    @Test
    public void smallTextOpensInTxtViewerWithSearchAndFontSize() throws Exception {
        File left = folder("left");
        // Offsets in this text: "beta" at 6, the newline at 10, "Beta" at 17, "end" from 22, and a
        // total length of 25.
        write(new File(left, "notes.txt"), "alpha beta\ngamma Beta end");
        MainActivity actv = start(left);

        ActivityTxtViewer viewer = launch(ActivityTxtViewer.class, open(actv, "notes.txt", R.id.menuView));
        assertEquals("alpha beta\ngamma Beta end", viewer.aaTextViewPlainText.getText().toString());

        shadowOf(viewer).clickMenuItem(R.id.action_search);
        // The search ignores case, so "BETA" matches at both 6 and 17.
        viewer.aaSearchEditText.setText("BETA");
        // Each down press moves to the next match and highlights it with one background span, four
        // characters long.
        for (int expected : new int[] {6, 17}) {
            touch(viewer.findViewById(R.id.searchDown), new float[] {1, 1}, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN);
            assertEquals(expected, viewer.aaOffsetStart);
            Spanned text = (Spanned) viewer.aaTextViewPlainText.getText();
            BackgroundColorSpan[] spans = text.getSpans(0, text.length(), BackgroundColorSpan.class);
            assertEquals(1, spans.length);
            assertEquals(expected, text.getSpanStart(spans[0]));
            assertEquals(expected + 4, text.getSpanEnd(spans[0]));
        }
        // upwards: the earlier match, which stays when there is none before it; with no selection, the last
        View up = viewer.findViewById(R.id.searchUp);
        // From 17, up goes to 6. A second up finds nothing earlier and stays at 6.
        for (int expected : new int[] {6, 6}) {
            touch(up, new float[] {1, 1}, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN);
            assertEquals(expected, viewer.aaOffsetStart);
        }
        // iconClear drops the selection, so the next upward search starts from the end and lands
        // on the last match, 17.
        shadowOf(viewer).clickMenuItem(R.id.iconClear);
        touch(up, new float[] {1, 1}, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN);
        assertEquals(17, viewer.aaOffsetStart);

        // right of the last character: a tap selects the last word, a long press the last line
        TextView textView = viewer.aaTextViewPlainText;
        Layout layout = textView.getLayout();
        // This point, just inside the right edge and one pixel below the top of the last line,
        // lies past "end".
        float[] end = {textView.getWidth() - 1, layout.getLineTop(layout.getLineCount() - 1) + 1};
        shadowOf(viewer).clickMenuItem(R.id.iconClear);
        // A single tap there selects "end", offsets 22 to 25.
        taps(textView, end, 1);
        assertEquals(Arrays.asList(22, 25), Arrays.asList(viewer.aaOffsetStart, viewer.aaOffsetStop));
        shadowOf(viewer).clickMenuItem(R.id.iconClear);
        long downTime = SystemClock.uptimeMillis();
        // Holding the press for 1000 ms before release makes it a long press. The expected
        // selection runs from 10, the newline before "gamma", to the end at 25.
        touch(textView, end, downTime, MotionEvent.ACTION_DOWN);
        idleFor(1000);
        touch(textView, end, downTime, MotionEvent.ACTION_UP);
        assertEquals(Arrays.asList(10, 25), Arrays.asList(viewer.aaOffsetStart, viewer.aaOffsetStop));

        // a double tap opens the text size dialog
        int minimum = (int) viewer.aaCfg.getSharedPref("#-TEXT_SIZE_MIN");
        taps(textView, new float[] {5, 5}, 2);
        // The Cancel label is expected to fit on one line.
        assertEquals(1, ((Button) dialog().findViewById(R.id.buttonFontSizeCancel)).getLineCount());
        ((SeekBar) dialog().findViewById(R.id.seekBarFontSize)).setProgress(50);
        click(dialog(), R.id.buttonFontSizeApply);
        assertEquals((int) (minimum * 1.5f), (int) textView.getTextSize());
        assertEquals(50, viewer.aaCfg.getSharedPref("#-TEXT_SIZE_PERCENT"));
    }

    @Test
    public void largeTextOpensInBlocks() throws Exception {
        File left = folder("left");
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 45000; i++) {
            text.append("line ").append(i).append('\n');
        }
        write(new File(left, "big.txt"), text.toString());
        MainActivity actv = start(left);

        // of a file that is gone, Next pages nothing
        Intent gone = new Intent(actv, ActivityTextViewer.class).putExtra("pathFilename", left + "/gone.txt");
        // This viewer is started on a path that does not exist. Next then pages nothing and shows
        // a toast instead.
        launch(ActivityTextViewer.class, gone).findViewById(R.id.textViewBlockNext).performClick();
        assertEquals("Not finding " + left + "/gone.txt", toast());

        ActivityTextViewer viewer = launch(ActivityTextViewer.class, open(actv, "big.txt", R.id.menuView));
        TextView blockNum = viewer.findViewById(R.id.textViewBlockNum);
        TextView shown = viewer.findViewById(R.id.textviewScrollable);
        // The counter shows the current block and the total, with a leading space.
        assertEquals(" 1/19", blockNum.getText().toString());
        assertTrue(shown.getText().toString().startsWith("line 0\n"));

        viewer.findViewById(R.id.textViewBlockNext).performClick();
        assertEquals(" 2/19", blockNum.getText().toString());
        String block2 = shown.getText().toString();
        assertTrue(block2, block2.startsWith("line 2") && text.indexOf(block2) > 25600);
        viewer.findViewById(R.id.textViewBlockNext).performClick();
        // Next followed by Previous must land on the same block 2 text, so paging back keeps the
        // same block boundaries.
        viewer.findViewById(R.id.textViewBlockPrevious).performClick();
        assertEquals(" 2/19", blockNum.getText().toString());
        assertEquals(block2, shown.getText().toString());
    }

    @Test
    public void emptyFileIsRefused() throws Exception {
        File left = folder("left");
        write(new File(left, "empty.txt"), "");
        MainActivity actv = start(left);

        // For an empty file no viewer starts: open returns null and a toast gives the reason.
        assertNull(open(actv, "empty.txt", R.id.menuView));
        assertEquals("File is empty", toast());
    }

    @Test
    public void appButtonHandsAContentUriToAnAppOrFallsBackToTheHtmlViewer() throws Exception {
        // a folder outside the primary storage, as on a second card
        File left = new File(storage.getParentFile(), "card");
        // A sibling of the storage folder lies outside primary storage.
        left.mkdirs();
        write(new File(left, "notes.txt"), "text");
        MainActivity actv = start(left);

        // The app button sends ACTION_VIEW with a content URI under the app's own authority, the
        // text/plain type and a read grant, so the receiving app reads through the URI rather than
        // a file path.
        Intent view = open(actv, "notes.txt", R.id.menuLaunchApp);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("content", view.getData().getScheme());
        assertEquals("apps.simrd.and2panes", view.getData().getAuthority());
        assertEquals("text/plain", view.getType());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // no app takes it: the internal HTML viewer opens the file
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent internal = open(actv, "notes.txt", R.id.menuLaunchApp);
        assertEquals(ActivityHtmlViewer.class.getName(), internal.getComponent().getClassName());
        assertEquals(left + "/notes.txt", internal.getStringExtra("pathFilename"));
    }

    @Test
    public void adrFileTextIsStoredAndShownForAdr1() throws Exception {
        File left = folder("left");
        write(new File(left, "adr.txt"), "stored text");
        write(new File(left, "adr1.txt"), "file text");
        MainActivity actv = start(left);

        // A double tap on adr.txt stores its text in the preference "-ADR_adr.txt".
        doubleTap(actv.aaGui.listViewEntriesLeft, row(actv.aaAdapterPaneLeft, "adr.txt"));
        assertEquals("adr operation done", toast());
        assertEquals("stored text", actv.aaCfg.getSharedPref("-ADR_adr.txt"));

        // A double tap on adr1.txt starts the txt viewer showing the stored text, not the file's
        // own "file text".
        doubleTap(actv.aaGui.listViewEntriesLeft, row(actv.aaAdapterPaneLeft, "adr1.txt"));
        ActivityTxtViewer viewer = launch(ActivityTxtViewer.class, shadowOf(actv).getNextStartedActivity());
        assertEquals("stored text", viewer.aaTextViewPlainText.getText().toString());
    }
}
