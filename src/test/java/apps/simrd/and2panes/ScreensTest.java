/*
 * Follows the main screen into its secondary screens: the saved-path picker, the configuration
 * screen, and the cleanup and help screens reached from it. Robolectric does not launch started
 * activities itself. Instead, next() takes the intent the last tap fired, checks its target class
 * and builds that activity from it. back() then checks that the screen is finishing and gives the
 * main activity a cancelled result, after which the tests read the main screen again. State passes
 * between the screens through the preferences read with aaCfg.getSharedPref, which the tests check
 * key by key.
 */
package apps.simrd.and2panes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import apps.simrd.and2panes.viewers.ActivityHelp;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest extends AppTestBase {

    /** Launches the screen that the last tap started, as Android would. */
    private static <T extends Activity> T next(Activity from, Class<T> screen) {
        // getNextStartedActivity takes the intent off Robolectric's queue, so each call consumes
        // one start. If the tap started nothing, intent is null and the next line throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // setup() runs create, start and resume. idle() then drains the work posted to the main
        // thread.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    /** The screen closes and the main screen gets its result. */
    private static void back(MainActivity actv, Activity screen) {
        assertTrue(screen.isFinishing());
        // The result names the closing screen's class and carries RESULT_CANCELED with no data.
        // Whatever the main screen updates afterwards comes from the return itself, not from a
        // payload.
        shadowOf(actv).receiveResult(new Intent(actv, screen.getClass()), Activity.RESULT_CANCELED, null);
        idle();
    }

    private static List<String> rows(ListView listView) {
        List<String> rows = new ArrayList<>();
        // Each item's toString is the text that the tests compare against.
        for (int i = 0; i < listView.getCount(); i++) {
            rows.add(listView.getItemAtPosition(i).toString());
        }
        return rows;
    }

    @Test
    public void savedPathsAreSavedPickedAndDroppedWhenGone() throws Exception {
        File left = folder("left", "sub/");
        MainActivity actv = start(left);

        // The left saved-paths label opens the picker, titled with the left pane's current path.
        // Its save item stores that path, which the test expects under PATH_ANDROID_01.
        actv.aaGui.textViewPathsSavedLeft.performClick();
        ActivityPathSelection paths = next(actv, ActivityPathSelection.class);
        assertEquals(left.getAbsolutePath(), paths.getTitle().toString());
        shadowOf(paths).clickMenuItem(R.id.action_save_path);
        assertEquals("path saved", toast());
        back(actv, paths);
        assertEquals(left.getAbsolutePath(), actv.aaCfg.getSharedPref("PATH_ANDROID_01"));

        // After moving into sub, the picker lists only the one saved path. Choosing row 0 and
        // returning moves the left pane back to it.
        doubleTap(actv.aaGui.listViewEntriesLeft, row(actv.aaAdapterPaneLeft, "sub/"));
        actv.aaGui.textViewPathsSavedLeft.performClick();
        paths = next(actv, ActivityPathSelection.class);
        ListView list = paths.findViewById(R.id.somethingForListView);
        assertEquals(Arrays.asList(left.getAbsolutePath()), rows(list));
        list.performItemClick(list.getChildAt(0), 0, 0);
        back(actv, paths);
        assertEquals(left.getAbsolutePath(), actv.aaAdapterPaneLeft.getCurrentPath());

        // File.delete removes only empty directories, so sub must go before left.
        new File(left, "sub").delete();
        left.delete();
        actv.aaGui.textViewPathsSavedLeft.performClick();
        paths = next(actv, ActivityPathSelection.class);
        list = paths.findViewById(R.id.somethingForListView);
        // Choosing the vanished path clears it to "" under its key and closes the picker.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals("Directory no longer exists\nRemoved from saved paths", toast());
        assertEquals("", actv.aaCfg.getSharedPref("PATH_ANDROID_01"));
        assertTrue(paths.isFinishing());
    }

    @Test
    public void configurationIsStoredAndFollowedByTheMainScreen() throws Exception {
        File left = folder("left", ".hidden", "a.txt");
        MainActivity actv = start(left);
        assertEquals(Arrays.asList("../", "a.txt"), names(actv.aaAdapterPaneLeft));

        actv.findViewById(R.id.menuCfg).performClick();
        ActivityConfig config = next(actv, ActivityConfig.class);
        // The statistics text is compared whole, including its line break and the four-space gap
        // between the totals.
        assertEquals("Internal storage (60% used)\nTotal: 3 megs    Free: 1 megs",
                ((TextView) config.findViewById(R.id.textViewStatistics)).getText().toString());
        // Each control writes its preference at once, since the checks below run while the config
        // screen is still open.
        config.findViewById(R.id.radioButton1pane).performClick();
        config.findViewById(R.id.checkBoxShowHiddenFiles).performClick();
        config.findViewById(R.id.checkBoxContinueOnError).performClick();
        SeekBar thumbnails = config.findViewById(R.id.seekBarThumbnailSize);
        // A DOWN, MOVE and UP sequence at the bar's horizontal centre drags the thumb. The
        // resulting progress is only bounded here and is then matched against the stored value.
        long downTime = SystemClock.uptimeMillis();
        float y = thumbnails.getHeight() / 2f;
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            thumbnails.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action,
                    thumbnails.getWidth() / 2f, y, 0));
        }
        int size = thumbnails.getProgress();
        assertTrue(size > 50 && size < 100);

        // Keys starting "?-" hold booleans and keys starting "#-" hold ints, as the casts and
        // comparisons show.
        assertTrue((boolean) actv.aaCfg.getSharedPref("?-CFG_SINGLE_PANE_MODE"));
        assertTrue((boolean) actv.aaCfg.getSharedPref("?-SHOW_HIDDEN_FILES"));
        assertTrue((boolean) actv.aaCfg.getSharedPref("?-ERROR_CONTINUE"));
        assertEquals(size, actv.aaCfg.getSharedPref("#-THUMBNAIL_SIZE"));

        // The screen is finished by hand, because back() asserts that it is finishing.
        config.finish();
        back(actv, config);
        // On return the hidden file is listed and one-pane mode hides the right pane.
        assertEquals(Arrays.asList("../", ".hidden", "a.txt"), names(actv.aaAdapterPaneLeft));
        assertEquals(View.GONE, actv.findViewById(R.id.layoutPaneRight).getVisibility());
        assertEquals(View.VISIBLE, actv.findViewById(R.id.layoutPaneLeft1).getVisibility());
        // in one-pane mode the second path bar switches to the other pane
        actv.aaGui.textViewPathBarLeft2.performClick();
        assertEquals(View.GONE, actv.findViewById(R.id.layoutPaneLeft1).getVisibility());
        assertEquals(View.VISIBLE, actv.findViewById(R.id.layoutPaneRight).getVisibility());
    }

    @Test
    public void cleanupResetsErasesAndClearsPaths() throws Exception {
        // The key/value pairs after the folder seed preferences: an FTP host and two saved paths.
        MainActivity actv = start(folder("left"),
                "FTP_HOST_2", "ftp.example 2user pw", "PATH_ANDROID_01", "/a", "PATH_ANDROID_02", "/b");
        actv.findViewById(R.id.menuCfg).performClick();
        ActivityConfig config = next(actv, ActivityConfig.class);
        shadowOf(config).clickMenuItem(R.id.menuCleanup);
        ActivityConfigCleanup cleanup = next(config, ActivityConfigCleanup.class);

        ListView list = cleanup.findViewById(R.id.somethingForListView);
        List<String> rows = rows(list);
        // Rows read "key = value", and the last word of the FTP entry is masked as "***".
        assertTrue(rows.toString(), rows.contains("FTP_HOST_2 = ftp.example 2user ***"));
        assertTrue(rows.contains("PATH_ANDROID_02 = /b"));
        // No row may belong to a key starting "-", "?" or "#", so those preferences stay out of
        // the cleanup list.
        for (String row : rows) {
            assertFalse(row, row.startsWith("-") || row.startsWith("?") || row.startsWith("#"));
        }

        // File's toString gives its path, which finds the row for the left pane's stored folder.
        int dirLeft = rows.indexOf("DIR_ANDROID_LEFT = " + new File(storage, "left"));
        // Clicking a row asks for confirmation. After yes(), the key goes back to its default
        // value and the row is redrawn with it.
        list.performItemClick(list.getChildAt(dirLeft), dirLeft, 0);
        yes();
        assertEquals("/storage/emulated/0", actv.aaCfg.getSharedPref("DIR_ANDROID_LEFT"));
        assertEquals("DIR_ANDROID_LEFT = /storage/emulated/0", rows(list).get(dirLeft));

        int host2 = rows.indexOf("FTP_HOST_2 = ftp.example 2user ***");
        list.performItemClick(list.getChildAt(host2), host2, 0);
        yes();
        // A reset FTP host is stored as "_  _  _".
        assertEquals("_  _  _", actv.aaCfg.getSharedPref("FTP_HOST_2"));

        // The menu item clears every saved Android path, and the toast counts the two that were
        // seeded.
        shadowOf(cleanup).clickMenuItem(R.id.action_clear_android_paths);
        assertEquals("2 Android paths removed", toast());
        assertEquals("", actv.aaCfg.getSharedPref("PATH_ANDROID_01"));
        assertEquals("", actv.aaCfg.getSharedPref("PATH_ANDROID_02"));
    }

    @Test
    public void helpShowsTheHelpPage() throws Exception {
        MainActivity actv = start(folder("left"));
        actv.findViewById(R.id.menuCfg).performClick();
        ActivityConfig config = next(actv, ActivityConfig.class);
        shadowOf(config).clickMenuItem(R.id.menuHelp);
        ActivityHelp help = next(config, ActivityHelp.class);

        View content = help.findViewById(android.R.id.content);
        // The help screen's WebView is the first child of the first child of the content frame.
        WebView web = (WebView) ((android.view.ViewGroup) ((android.view.ViewGroup) content).getChildAt(0)).getChildAt(0);
        // The page is loaded through loadDataWithBaseURL, so the shadow's last such call holds the
        // HTML.
        String page = shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(page.contains("<h2>and2panes</h2>"));
        assertTrue(page.contains("<b>Unzip</b>"));
    }
}
