/*
 * Drives the two-pane main screen under Robolectric through the helpers of AppTestBase. Each test
 * builds a folder tree on disk, starts MainActivity on it, and checks the pane adapters, path
 * bars, sort label, stored preferences and toasts. The left pane opens on the folder given to
 * start, and the right pane is expected to open on the storage folder. Taps, double taps and
 * path-bar clicks go through the real list views and text views, so selection, navigation, sorting
 * and refresh all run through the activity's own handlers.
 */
package apps.simrd.and2panes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends AppTestBase {

    @Test
    public void startListsBothPanes() throws Exception {
        // The entries are passed unsorted, and "docs/" names a sub-folder. The expected listing
        // puts "../" first and then the others by name.
        File left = folder("left", "docs/", "b.txt", "a.md");
        MainActivity actv = start(left);

        assertEquals(Arrays.asList("../", "a.md", "b.txt", "docs/"), names(actv.aaAdapterPaneLeft));
        // Row 2 is b.txt, counting "../" as row 0. Its expected length is 13, the length of "text
        // of b.txt", and the size label reads "13 bytes".
        FileEntry file = actv.aaAdapterPaneLeft.aaListOfEntries.get(2);
        assertEquals("text of b.txt".length(), file.fileLength);
        assertEquals("13 bytes", file.filesize);
        // The date column is expected as a four-digit year, month and day, then two spaces, then
        // hours and minutes.
        assertTrue(file.datestring.matches("\\d{4}-\\d\\d-\\d\\d  \\d\\d:\\d\\d"));
        // The count in parentheses leaves out the "../" row, so a.md, b.txt and docs/ give 3.
        assertEquals(left.getAbsolutePath() + "  (3)", actv.aaGui.textViewPathBarLeft1.getText().toString());
        // The right pane starts on the storage folder, the saved path being outside /storage/emulated/0
        assertTrue(names(actv.aaAdapterPaneRight).contains("left/"));
        // The right count is derived the same way: the adapter's rows minus the "../" row.
        assertEquals(storage.getAbsolutePath() + "  (" + (actv.aaAdapterPaneRight.getCount() - 1) + ")",
                actv.aaGui.textViewPathBarRight2.getText().toString());
        assertEquals("N", actv.aaGui.textViewSortLeft.getText().toString());

        // turned to landscape, the screen is laid out again with the same listing
        RuntimeEnvironment.setQualifiers("+land");
        // setQualifiers only switches the resources, so the activity's handler is called directly
        // with the resulting configuration. The handler is expected to reset aaPortrait and redraw
        // the same listing.
        actv.onConfigurationChanged(actv.getResources().getConfiguration());
        assertFalse(actv.aaPortrait);
        assertEquals(Arrays.asList("../", "a.md", "b.txt", "docs/"), names(actv.aaAdapterPaneLeft));
        assertEquals(left.getAbsolutePath() + "  (3)", actv.aaGui.textViewPathBarLeft1.getText().toString());
    }

    @Test
    public void tapsSelectEnterAndLeaveFolders() throws Exception {
        File left = folder("left", "docs/", "a.md");
        // The second folder call adds inner.txt inside left/docs, so entering docs has something
        // to list.
        folder("left/docs", "inner.txt");
        MainActivity actv = start(left);
        FilePaneAdapter paneLeft = actv.aaAdapterPaneLeft;
        FilePaneAdapter paneRight = actv.aaAdapterPaneRight;

        // The tap on left/ selects a row in the right pane. The following tap in the left pane
        // must clear that selection, so only one pane holds a selection at a time.
        tap(actv.aaGui.listViewEntriesRight, row(paneRight, "left/"));
        assertEquals(1, paneRight.getNumberOfFilenameSelected());
        tap(actv.aaGui.listViewEntriesLeft, row(paneLeft, "a.md"));
        assertTrue(paneLeft.aaListOfEntries.get(row(paneLeft, "a.md")).isSelected);
        assertEquals(0, paneRight.getNumberOfFilenameSelected());
        // A second single tap on the same row toggles its selection off.
        tap(actv.aaGui.listViewEntriesLeft, row(paneLeft, "a.md"));
        assertEquals(0, paneLeft.getNumberOfFilenameSelected());

        // A double tap on a folder row opens it. The new path is also written to DIR_ANDROID_LEFT.
        doubleTap(actv.aaGui.listViewEntriesLeft, row(paneLeft, "docs/"));
        String docs = left.getAbsolutePath() + "/docs";
        assertEquals(docs, paneLeft.getCurrentPath());
        assertEquals(Arrays.asList("../", "inner.txt"), names(paneLeft));
        assertEquals(docs, actv.aaCfg.getSharedPref("DIR_ANDROID_LEFT"));

        // Double-tapping "../" returns to the parent, and the stored path follows.
        doubleTap(actv.aaGui.listViewEntriesLeft, row(paneLeft, "../"));
        assertEquals(left.getAbsolutePath(), paneLeft.getCurrentPath());
        assertEquals(left.getAbsolutePath(), actv.aaCfg.getSharedPref("DIR_ANDROID_LEFT"));

        write(new File(left, "new.txt"), "new");
        // Clicking the path bar re-reads the folder, so the file written outside the app appears.
        // The count rises to 3: a.md, docs/ and new.txt.
        actv.aaGui.textViewPathBarLeft1.performClick();
        assertTrue(names(paneLeft).contains("new.txt"));
        assertEquals(left.getAbsolutePath() + "  (3)", actv.aaGui.textViewPathBarLeft1.getText().toString());
        assertToasted("panes refreshed");

        // in the root folder a sub-folder opens too; "../" goes no higher
        String top = storage.getAbsolutePath().split("/")[1];
        actv = start(new File("/"));
        doubleTap(actv.aaGui.listViewEntriesLeft, row(actv.aaAdapterPaneLeft, top + "/"));
        assertEquals("/" + top, actv.aaAdapterPaneLeft.getCurrentPath());
        // Row 0 is "../". The first double tap climbs from "/top" to "/". The second finds no
        // parent, leaves the path at "/", and toasts instead.
        doubleTap(actv.aaGui.listViewEntriesLeft, 0);
        doubleTap(actv.aaGui.listViewEntriesLeft, 0);
        assertEquals("/", actv.aaAdapterPaneLeft.getCurrentPath());
        assertEquals("At top of file system", toast());
    }

    @Test
    public void sortBySizeDescendingAndByExtension() throws Exception {
        File left = folder("left", "docs/");
        // The file sizes are 1, 10, 5, 2 and 3 bytes, in the order written.
        write(new File(left, "small.txt"), "1");
        write(new File(left, "big.txt"), "1234567890");
        write(new File(left, "mid.txt"), "12345");
        write(new File(left, "readme"), "12");
        write(new File(left, "x.doc"), "123");
        MainActivity actv = start(left);

        // The sort label opens the sort dialog. The choices take effect only on OK, which also
        // closes the dialog.
        actv.aaGui.textViewSortLeft.performClick();
        Dialog dialog = dialog();
        click(dialog, R.id.radioSortBySize);
        click(dialog, R.id.radioSortDescending);
        click(dialog, R.id.buttonSortOK);

        // Folders stay ahead of files even in descending order. The files then run by size from
        // the largest down: big 10, mid 5, x.doc 3, readme 2, small 1.
        assertEquals(Arrays.asList("../", "docs/", "big.txt", "mid.txt", "x.doc", "readme", "small.txt"), names(actv.aaAdapterPaneLeft));
        assertEquals("s", actv.aaGui.textViewSortLeft.getText().toString());
        assertFalse(dialog.isShowing());

        // by extension, a name without one comes last
        actv.aaGui.textViewSortLeft.performClick();
        // dialog() is fetched for each click, since the sort dialog was reopened.
        click(dialog(), R.id.radioSortByExtension);
        click(dialog(), R.id.radioSortAscending);
        click(dialog(), R.id.buttonSortOK);
        // "doc" sorts before "txt", files sharing "txt" fall back to name order, and readme, with
        // no extension, ends the list.
        assertEquals(Arrays.asList("../", "docs/", "x.doc", "big.txt", "mid.txt", "small.txt", "readme"), names(actv.aaAdapterPaneLeft));
    }

    @Test
    public void savedFolderThatIsGoneFallsBack() throws Exception {
        File gone = new File(storage, "gone");
        // No folder is created at "gone", so the activity starts on a path that does not exist.
        MainActivity actv = start(gone);

        assertToasted("Cannot go to " + gone.getAbsolutePath());
        // The pane falls back to the storage folder. The preference, however, is rewritten with
        // the fixed path "/storage/emulated/0" rather than the test's storage location.
        assertEquals(storage.getAbsolutePath(), actv.aaAdapterPaneLeft.getCurrentPath());
        assertEquals("/storage/emulated/0", actv.aaCfg.getSharedPref("DIR_ANDROID_LEFT"));
    }
}
