/*
 * Drives the app's local file jobs on the test storage through its buttons and dialogs: selection
 * by pattern, creating folders and files, searches, copy, move and duplicate with their options
 * for an existing target, rename, delete, unzip and image thumbnails. Each test builds its folders
 * with the base class helpers, starts the app with the left pane on them while the right pane
 * shows the storage root, and acts as a user would. Background tasks run on the calling thread and
 * each click idles the main looper, so each assertion sees the finished job: files on disk, pane
 * listings, selections and toasts.
 */
package apps.simrd.and2panes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Button;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics mode gives views real text layout, which the checks on the line count of button
 * labels rely on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LocalFileJobsTest extends AppTestBase {

    /**
     * Names of the pane's selected entries, in the order the adapter returns them.
     */
    private static List<String> selected(FilePaneAdapter pane) {
        List<String> names = new ArrayList<>();
        for (FileEntry entry : pane.getListOfSelectedEntries()) {
            names.add(entry.filename);
        }
        return names;
    }

    @Test
    public void selectByCriteria() throws Exception {
        // notes.txt/ is a folder whose name fits the pattern; only the files a.txt and B.TXT end
        // up selected, so matching ignores case and c.md is left out.
        MainActivity actv = start(folder("left", "notes.txt/", "a.txt", "B.TXT", "c.md"));

        actv.aaGui.textViewSelactAllLeft.performClick();
        type(dialog(), R.id.editSelectionCriteria, "*.txt");
        click(dialog(), R.id.buttonSelectionOK);
        assertEquals(Arrays.asList("a.txt", "B.TXT"), selected(actv.aaAdapterPaneLeft));
        // The criteria are saved for the left pane.
        assertEquals("*.txt", actv.aaCfg.getSharedPref("-CRITERIA_LEFT"));

        actv.aaGui.textViewSelactAllLeft.performClick();
        // Empty criteria are refused with a toast, and the dialog stays open for another try.
        type(dialog(), R.id.editSelectionCriteria, "");
        click(dialog(), R.id.buttonSelectionOK);
        assertEquals("Criteria not specified\n(asterisk to mean all)", toast());
        assertTrue(dialog().isShowing());
    }

    @Test
    public void createFolderAndEmptyFile() throws Exception {
        File left = folder("left");
        // r.txt at the storage root is searched for in the right pane, so the later creations on
        // the left can be checked not to disturb those results.
        write(new File(storage, "r.txt"), "r");
        MainActivity actv = start(left);
        actv.aaGui.textViewMenuSearchFilesRight.performClick();
        type(dialog(), R.id.editCriteria, "r.txt");
        click(dialog(), R.id.buttonSearchFilesOK);

        actv.aaGui.textViewMenuCreateDirLeft.performClick();
        type(dialog(), R.id.editDirName, "newdir");
        click(dialog(), R.id.buttonCreateDirOK);
        assertTrue(new File(left, "newdir").isDirectory());
        assertToasted("newdir : successfully created");
        assertTrue(names(actv.aaAdapterPaneLeft).contains("newdir/"));

        actv.aaGui.textViewMenuCreateDirLeft.performClick();
        // The file option makes an empty file of the typed name instead of a folder.
        click(dialog(), R.id.radioCreateFile);
        type(dialog(), R.id.editDirName, "empty.txt");
        click(dialog(), R.id.buttonCreateDirOK);
        assertTrue(new File(left, "empty.txt").isFile());
        assertEquals(0, new File(left, "empty.txt").length());

        actv.aaGui.textViewMenuCreateDirLeft.performClick();
        // A name that already exists makes the creation fail with a toast.
        type(dialog(), R.id.editDirName, "newdir");
        click(dialog(), R.id.buttonCreateDirOK);
        assertToasted("newdir : dir creation failed");
        // the right pane's search results stay
        assertEquals(Arrays.asList("r.txt"), names(actv.aaAdapterPaneRight));
    }

    @Test
    public void searchByNameTypeAndAge() throws Exception {
        File left = folder("left", "sub/", "a.txt", "pic.png", "old.txt");
        folder("left/sub", "deep.txt", "Photo.JPG");
        // 30 days old, so the Recent search leaves it out while it finds the other files.
        new File(left, "old.txt").setLastModified(System.currentTimeMillis() - 30L * 24 * 3600 * 1000);
        MainActivity actv = start(left);
        FilePaneAdapter pane = actv.aaAdapterPaneLeft;

        actv.aaGui.textViewMenuSearchFilesLeft.performClick();
        idle();
        // The search dialog's OK label must fit on one line.
        assertEquals(1, ((Button) dialog().findViewById(R.id.buttonSearchFilesOK)).getLineCount());
        type(dialog(), R.id.editCriteria, "*.TXT");
        click(dialog(), R.id.buttonSearchFilesOK);
        // "*.TXT" finds a.txt, sub/deep.txt and old.txt, listed by name across folders; each
        // result keeps its own folder, as deep.txt does with left/sub.
        assertEquals(Arrays.asList("a.txt", "deep.txt", "old.txt"), names(pane));
        assertEquals(left.getAbsolutePath() + "/sub", pane.aaListOfEntries.get(1).path);
        assertToasted("3 files found");
        // The path bar shows the criteria, the count of results and the folder the search started
        // from.
        assertEquals("  *.TXT = 3   " + left.getAbsolutePath(), actv.aaGui.textViewPathBarLeft1.getText().toString());
        // While results are shown, the create-folder button is relabelled GO.
        assertEquals("GO", actv.aaGui.textViewMenuCreateDirLeft.getText().toString());

        // "GO" opens the folder of the one selected result
        select(actv, pane, "deep.txt");
        actv.aaGui.textViewMenuCreateDirLeft.performClick();
        assertEquals(left.getAbsolutePath() + "/sub", pane.getCurrentPath());
        assertEquals(Arrays.asList("../", "deep.txt", "Photo.JPG"), names(pane));

        // Row 0 is "../", which leads from sub back up to left.
        doubleTap(actv.aaGui.listViewEntriesLeft, 0);
        actv.aaGui.textViewMenuSearchFilesLeft.performClick();
        click(dialog(), R.id.radioSearchImage);
        click(dialog(), R.id.buttonSearchFilesOK);
        // The Image type finds Photo.JPG in sub and pic.png in left, whatever the case of the
        // extension.
        assertEquals(Arrays.asList("Photo.JPG", "pic.png"), names(pane));
        assertEquals("  Image = 2   " + left.getAbsolutePath(), actv.aaGui.textViewPathBarLeft1.getText().toString());

        // "!" brings the listing back
        actv.aaGui.textViewMenuSearchFilesLeft.performClick();
        // The listing is sorted by name with folders among the files, "../" first.
        assertEquals(Arrays.asList("../", "a.txt", "old.txt", "pic.png", "sub/"), names(pane));

        actv.aaGui.textViewMenuSearchFilesLeft.performClick();
        click(dialog(), R.id.radioSearchRecent);
        click(dialog(), R.id.buttonSearchFilesOK);
        // Every file except old.txt is recent; the order a, deep, Photo, pic shows names compared
        // without regard to case.
        assertEquals(Arrays.asList("a.txt", "deep.txt", "Photo.JPG", "pic.png"), names(pane));

        // "By name" after a look at "Documents" with "E-book" ticked searches by name
        actv.aaGui.textViewMenuSearchFilesLeft.performClick();
        // The first click leaves the Recent results for the listing; the second opens the dialog.
        actv.aaGui.textViewMenuSearchFilesLeft.performClick();
        click(dialog(), R.id.radioSearchDocum);
        click(dialog(), R.id.radioEbookExtension);
        click(dialog(), R.id.radioSearchSpecify);
        type(dialog(), R.id.editCriteria, "a*");
        click(dialog(), R.id.buttonSearchFilesOK);
        // Going back to By name drops the type filter, so "a*" alone decides and only a.txt
        // matches.
        assertEquals(Arrays.asList("a.txt"), names(pane));
    }

    @Test
    public void copyMoveAndDuplicate() throws Exception {
        File left = folder("left", "c/", "d/", "a.txt");
        folder("left/d", "inner.txt");
        folder("left/c/s", "x.txt");
        // Extra preference pairs are saved by savePrefs before the app starts.
        MainActivity actv = start(left, "?-ERROR_CONTINUE", true);
        FilePaneAdapter pane = actv.aaAdapterPaneLeft;

        select(actv, pane, "a.txt", "d/");
        // Copying to the other pane writes a.txt and d/inner.txt to the storage root: 2 files and
        // 1 folder, with the sources kept.
        copy(actv, R.id.radioCopy2panes);
        assertEquals("text of a.txt", read(new File(storage, "a.txt")));
        assertTrue(new File(storage, "d/inner.txt").isFile());
        assertTrue(new File(left, "a.txt").isFile());
        assertToasted("2 files copied\n1 dir created");
        assertTrue(names(actv.aaAdapterPaneRight).containsAll(Arrays.asList("a.txt", "d/")));

        select(actv, pane, "c/");
        // Moving c/ makes c and c/s at the target, moves x.txt and removes the source folder; the
        // background status line ends with the totals.
        copy(actv, R.id.radioMove2panes);
        assertTrue(new File(storage, "c/s/x.txt").isFile());
        assertFalse(new File(left, "c").exists());
        assertToasted("1 files moved\n2 dir created");
        assertEquals("Total files 1 Moved 1", actv.aaIO.backgroundMsgLine);

        select(actv, pane, "a.txt");
        // Duplicating in the same folder writes a(2).txt beside the original.
        copy(actv, R.id.radioCopyDuplicate);
        assertEquals("text of a.txt", read(new File(left, "a(2).txt")));
        assertToasted(" 1 files duplicated");

        // an existing target: skipped, or copied under a new name
        write(new File(storage, "a.txt"), "older");
        select(actv, pane, "a.txt");
        // Skip leaves the target's "older" text untouched.
        copy(actv, R.id.radioCopySkip);
        assertEquals("older", read(new File(storage, "a.txt")));
        assertToasted("0 files copied\n1 files skipped");

        select(actv, pane, "a.txt");
        // With a new name, the copy goes to a(2).txt and is counted as assigned.
        copy(actv, R.id.radioCopyNewName);
        assertEquals("text of a.txt", read(new File(storage, "a(2).txt")));
        assertToasted("1 files copied\n1 files assigned");

        // a folder moved with an existing target skipped keeps that file
        folder("left/m", "new.txt", "old.txt");
        folder("m", "old.txt");
        // Tapping the path bar lets the folders made on disk show in the pane before m/ is
        // selected.
        actv.aaGui.textViewPathBarLeft1.performClick();
        select(actv, pane, "m/");
        // Move with Skip moves new.txt, while old.txt, which exists at the target, stays in the
        // source folder.
        copy(actv, R.id.radioMove2panes, R.id.radioCopySkip);
        assertTrue(new File(storage, "m/new.txt").isFile());
        assertTrue(new File(left, "m/old.txt").isFile());
        assertFalse(new File(left, "m/new.txt").exists());
    }

    @Test
    public void renameOneEntryOnly() throws Exception {
        File left = folder("left", "a.txt", "b.txt");
        MainActivity actv = start(left);

        select(actv, actv.aaAdapterPaneLeft, "a.txt");
        // The renamed file sorts into place in the refreshed listing.
        rename(actv, "z.txt");
        assertTrue(new File(left, "z.txt").isFile());
        assertFalse(new File(left, "a.txt").exists());
        assertToasted("a.txt renamed");
        assertEquals(Arrays.asList("../", "b.txt", "z.txt"), names(actv.aaAdapterPaneLeft));

        select(actv, actv.aaAdapterPaneLeft, "b.txt", "z.txt");
        // With two entries selected, Rename only shows a toast and opens no dialog.
        actv.findViewById(R.id.menuRename).performClick();
        assertEquals("More than one entry selected", toast());
    }

    @Test
    public void deleteFileAndFolderWithContent() throws Exception {
        File left = folder("left", "d/", "f.txt", "keep.txt");
        folder("left/d", "inner.txt", "sub/");
        MainActivity actv = start(left);

        // d/ holds inner.txt and sub/, so the delete counts f.txt and inner.txt as files and d and
        // sub as folders.
        select(actv, actv.aaAdapterPaneLeft, "f.txt", "d/");
        actv.findViewById(R.id.menuDelete).performClick();
        yes();
        assertFalse(new File(left, "f.txt").exists());
        assertFalse(new File(left, "d").exists());
        assertToasted("2 files deleted\n2 dir deleted");
        assertEquals(Arrays.asList("../", "keep.txt"), names(actv.aaAdapterPaneLeft));
    }

    @Test
    public void unzipIntoFolderNamedAfterTheZip() throws Exception {
        File left = folder("left", "a.txt");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(left, "arch.zip")))) {
            // Besides two ordinary entries, one name climbs out with "..", and the checks below
            // expect no evil.txt beside the archive.
            for (String name : new String[] {"x/1.txt", "2.txt", "../evil.txt"}) {
                zip.putNextEntry(new ZipEntry(name));
                // Each entry's content is its own name, so reading a file back tells which entry
                // it came from.
                zip.write(name.getBytes());
                zip.closeEntry();
            }
        }
        MainActivity actv = start(left);

        select(actv, actv.aaAdapterPaneLeft, "arch.zip");
        actv.findViewById(R.id.menuUnzip).performClick();
        yes();
        // The entries go into a folder named after the zip, arch, keeping their inner folders.
        assertEquals("x/1.txt", read(new File(left, "arch/x/1.txt")));
        assertEquals("2.txt", read(new File(left, "arch/2.txt")));
        assertFalse(new File(left, "evil.txt").exists());
        assertToasted("Unzipping done");
        assertTrue(names(actv.aaAdapterPaneLeft).contains("arch/"));

        // a zip cut short is not reported done
        byte[] zip = Files.readAllBytes(new File(left, "arch.zip").toPath());
        // Only the first 40 bytes are kept, so extraction breaks off and the toast carries the
        // exception text instead of reporting done.
        Files.write(new File(left, "cut.zip").toPath(), Arrays.copyOf(zip, 40));
        actv.aaGui.textViewPathBarLeft1.performClick();
        select(actv, actv.aaAdapterPaneLeft, "cut.zip");
        actv.findViewById(R.id.menuUnzip).performClick();
        yes();
        assertToasted("Unzipping failed: java.io.EOFException: Unexpected end of ZLIB input stream");

        select(actv, actv.aaAdapterPaneLeft, "a.txt");
        actv.findViewById(R.id.menuUnzip).performClick();
        // A name not ending in .zip is refused at once with a toast, before any confirmation.
        assertEquals("Not a zip file (does not end in .zip)", toast());
    }

    @Test
    public void thumbnailsOfImages() throws Exception {
        File left = folder("left", "a.txt");
        // Real PNG images from the app's resources, read relative to the working directory.
        Files.copy(new File("src/main/res/mipmap/ic_launcher.png").toPath(), new File(left, "pic.png").toPath());
        // the right pane's image of the same name has its own
        Files.copy(new File("src/main/res/drawable/emptysquare.png").toPath(), new File(storage, "pic.png").toPath());
        MainActivity actv = start(left);

        // Thumbnails are keyed by full path, so the two pic.png files of the two panes give two
        // entries.
        assertEquals(2, actv.aaMapThumbnails.size());
        assertTrue(actv.aaMapThumbnails.containsKey(left + "/pic.png"));
        assertTrue(actv.aaMapThumbnails.containsKey(storage + "/pic.png"));
    }
}
