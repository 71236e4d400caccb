package apps.simrd.and2panes;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/** Starts the app as its launcher does, on folders of the test's own, and taps it as a user would. */
public abstract class AppTestBase {

    protected File storage;

    @Before
    public void prepareStorage() {
        // Background tasks run at once on the calling thread; their results come on the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The package manager of a device knows the app's own uid, which the storage access check reads.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setPackagesForUid(app.getApplicationInfo().uid, app.getPackageName());
        // As on a new install, all-files access is not granted yet: the app asks for it at each start.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_IGNORED);
        storage = Environment.getExternalStorageDirectory();
        // A device lists its primary storage among the user's external folders.
        ShadowEnvironment.addExternalDir(storage.getAbsolutePath());
        ShadowStatFs.registerStats(storage, 1000, 400, 400);
    }

    /** A folder under the storage with the given entries: a name ending in "/" is a folder. */
    protected File folder(String name, String... entries) throws IOException {
        File dir = new File(storage, name);
        dir.mkdirs();
        for (String entry : entries) {
            if (entry.endsWith("/")) {
                new File(dir, entry).mkdirs();
            } else {
                write(new File(dir, entry), "text of " + entry);
            }
        }
        return dir;
    }

    protected static void write(File file, String text) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes());
        }
    }

    protected static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()));
    }

    /** The saved preferences the app would have after its first start, two panes, the left one on leftDir. */
    protected void savePrefs(File leftDir, Object... keysAndValues) {
        Config cfg = new Config(Robolectric.setupActivity(Activity.class));
        cfg.setSharedPref("?-CFG_SINGLE_PANE_MODE", false);
        cfg.setSharedPref("DIR_ANDROID_LEFT", leftDir.getAbsolutePath());
        for (int i = 0; i < keysAndValues.length; i += 2) {
            cfg.setSharedPref((String) keysAndValues[i], keysAndValues[i + 1]);
        }
    }

    protected MainActivity start(File leftDir, Object... keysAndValues) {
        savePrefs(leftDir, keysAndValues);
        MainActivity actv = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        shadowOf(actv).clearNextStartedActivities();  // the request for all-files access
        return actv;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The text was toasted, maybe followed by others (each listing toasts the missing /storage/emulated/0). */
    protected static void assertToasted(String text) {
        assertTrue("toast " + text, ShadowToast.showedToast(text));
    }

    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        idle();
    }

    protected static void type(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    /** Answers the latest alert dialog with its positive button ("Yes", "OK"). */
    protected static void yes() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** The bottom menu's Copy, options of its dialog, then OK. */
    protected static void copy(MainActivity actv, int... options) {
        actv.findViewById(R.id.menuCopy).performClick();
        for (int option : options) {
            click(dialog(), option);
        }
        click(dialog(), R.id.buttonCopy);
    }

    /** The bottom menu's Rename, the new name typed in its dialog, then OK. */
    protected static void rename(MainActivity actv, String newName) {
        actv.findViewById(R.id.menuRename).performClick();
        ViewGroup view = (ViewGroup) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        ((EditText) view.getChildAt(1)).setText(newName);
        yes();
    }

    /** Taps the named rows of a pane. */
    protected static void select(MainActivity actv, FilePaneAdapter pane, String... filenames) {
        ListView listView = pane == actv.aaAdapterPaneLeft ? actv.aaGui.listViewEntriesLeft : actv.aaGui.listViewEntriesRight;
        for (String filename : filenames) {
            tap(listView, row(pane, filename));
        }
    }

    protected static List<String> names(FilePaneAdapter adapter) {
        List<String> names = new ArrayList<>();
        for (FileEntry entry : adapter.aaListOfEntries) {
            names.add(entry.filename);
        }
        return names;
    }

    protected static int row(FilePaneAdapter adapter, String filename) {
        return names(adapter).indexOf(filename);
    }

    protected static void touch(View view, float[] at, long downTime, int action) {
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, at[0], at[1], 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        idleFor(50);
    }

    /** Down and up at a point of a view: taps is 1 for a tap, 2 for a double tap. */
    protected static void taps(View view, float[] at, int taps) {
        for (int i = 0; i < taps; i++) {
            long downTime = SystemClock.uptimeMillis();
            touch(view, at, downTime, MotionEvent.ACTION_DOWN);
            touch(view, at, downTime, MotionEvent.ACTION_UP);
        }
        // past the double-tap time, so that a single tap is confirmed
        idleFor(500);
    }

    /** Taps the middle of a row, scrolled into view once the next frame has laid the rows out. */
    private static void taps(ListView listView, int row, int taps) {
        listView.setSelection(row);
        idleFor(100);
        View child = listView.getChildAt(row - listView.getFirstVisiblePosition());
        taps(listView, new float[] {child.getLeft() + child.getWidth() / 2f, child.getTop() + child.getHeight() / 2f}, taps);
    }

    protected static void tap(ListView listView, int row) {
        taps(listView, row, 1);
    }

    protected static void doubleTap(ListView listView, int row) {
        taps(listView, row, 2);
    }
}
