package apps.simrd.and2panes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Button;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.DefaultFtpReply;
import org.apache.ftpserver.ftplet.DefaultFtplet;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.FtpRequest;
import org.apache.ftpserver.ftplet.FtpSession;
import org.apache.ftpserver.ftplet.FtpletResult;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The FTP jobs against a real FTP server on this machine, 127.0.0.1 port 21 (the app's port). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FtpTest extends AppTestBase {

    /**
     * A fresh folder for each test, removed after it, so files made on the server by one test
     * never show up in another.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    /**
     * The server user's home; tests read and write it directly to check what the app did over FTP.
     */
    private File home;
    private FtpServer server;

    @Before
    public void startServer() throws Exception {
        // Made before the server starts; the root listing that tests expect, docs/ and remote.txt,
        // comes from these entries.
        home = temp.newFolder("home");
        new File(home, "docs").mkdir();
        write(new File(home, "docs/inner.txt"), "inner");
        write(new File(home, "remote.txt"), "remote text");

        BaseUser user = new BaseUser();
        user.setName("tester");
        user.setPassword("secret");
        user.setHomeDirectory(home.getAbsolutePath());
        // Write permission lets uploads, renames, folder creation and deletes succeed on the
        // server.
        user.setAuthorities(Collections.singletonList(new WritePermission()));
        UserManager users = new PropertiesUserManagerFactory().createUserManager();
        // Saved into the user manager the server consults at login, so only "tester" with "secret"
        // gets in and any other password gets a 530 reply.
        users.save(user);
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("127.0.0.1");
        // The FTP dialog filled in by ftpDialog takes only an address, so the server listens on
        // the app's port.
        listener.setPort(21);
        FtpServerFactory factory = new FtpServerFactory();
        factory.setUserManager(users);
        // the server refuses to enter a folder named "locked", as one without the rights would
        factory.getFtplets().put("locked", new DefaultFtplet() {
            @Override
            public FtpletResult beforeCommand(FtpSession session, FtpRequest request) throws FtpException, IOException {
                // Any command other than CWD, and any CWD whose argument lacks "locked", goes on
                // as usual; the match is on a substring, so any path containing it is refused.
                if (!request.getCommand().equals("CWD") || !request.getArgument().contains("locked")) {
                    return FtpletResult.DEFAULT;
                }
                // A 550 reply followed by SKIP keeps the server from running the command, so the
                // client sees the folder as one it has no rights to.
                session.write(new DefaultFtpReply(550, "No access"));
                return FtpletResult.SKIP;
            }
        });
        factory.addListener("default", listener.createListener());
        server = factory.createServer();
        server.start();
    }

    @After
    public void stopServer() {
        // Stopping frees port 21 so the next test's server can listen on it again.
        server.stop();
    }

    /**
     * The user name is always "tester"; click idles the main looper, and background tasks run on
     * the calling thread, so the connection attempt and its toasts are done on return.
     */
    private static void ftpDialog(MainActivity actv, String address, String password) {
        actv.findViewById(R.id.menuFtp).performClick();
        type(dialog(), R.id.editTextHostAddr, address);
        type(dialog(), R.id.editTextUsername, "tester");
        type(dialog(), R.id.editTextPassword, password);
        click(dialog(), R.id.buttonFtpConnect);
    }

    /**
     * Each test that needs a link begins here with the right pane on the server's root folder.
     */
    private MainActivity connected(File left) {
        MainActivity actv = start(left);
        ftpDialog(actv, "127.0.0.1", "secret");
        assertTrue(actv.aaFtpConnected);
        return actv;
    }

    @Test
    public void connectListsTheServerAndStoresTheHost() throws Exception {
        MainActivity actv = start(folder("left"));

        // An empty address is refused before any network use, with a toast and no connection.
        ftpDialog(actv, "", "secret");
        assertEquals("No FTP host address specified", toast());
        assertFalse(actv.aaFtpConnected);

        // The server answers a wrong password with 530, and the app shows that reply code and text
        // in its toast.
        ftpDialog(actv, "127.0.0.1", "wrong");
        assertFalse(actv.aaFtpConnected);
        assertToasted("FTP reply code 530 Login failed\n(incorrect username or password)");

        ftpDialog(actv, "127.0.0.1", "secret");
        assertTrue(actv.aaFtpConnected);
        assertToasted("Connected to 127.0.0.1");
        // The server's root lists "../" first, then its folder and file.
        assertEquals(Arrays.asList("../", "docs/", "remote.txt"), names(actv.aaAdapterPaneRight));
        assertEquals("/", actv.aaAdapterPaneRight.getCurrentPath());
        // Host slot 1 holds address, user name and password; the password is stored not in clear
        // text but in a form Utils.decryptStr turns back into "secret".
        String[] host = actv.aaCfg.getSharedPrefFtpHost(1);
        assertEquals(Arrays.asList("127.0.0.1", "tester"), Arrays.asList(host[0], host[1]));
        assertFalse(host[2].contains("secret"));
        assertEquals("secret", Utils.decryptStr(host[2]));
    }

    @Test
    public void browseRemoteFoldersAndReconnect() throws Exception {
        MainActivity actv = connected(folder("left"));
        FilePaneAdapter pane = actv.aaAdapterPaneRight;

        // A double tap on a folder row enters it on the server, and the pane path becomes "/docs".
        doubleTap(actv.aaGui.listViewEntriesRight, row(pane, "docs/"));
        assertEquals("/docs", pane.getCurrentPath());
        assertEquals(Arrays.asList("../", "inner.txt"), names(pane));

        doubleTap(actv.aaGui.listViewEntriesRight, row(pane, "../"));
        assertEquals("/", pane.getCurrentPath());
        assertEquals(Arrays.asList("../", "docs/", "remote.txt"), names(pane));

        // the link is lost: with auto-reconnection on, the next request connects again
        actv.aaCfg.setSharedPref("?-FTP_AUTO_RECONNECTION", true);
        // The static client is dropped from under the app; with auto-reconnection on, the next
        // double tap connects again and lists the folder without any dialog.
        MainActivity.aaFTPClient.disconnect();
        doubleTap(actv.aaGui.listViewEntriesRight, row(pane, "docs/"));
        assertTrue(actv.aaFtpConnected);
        assertEquals(Arrays.asList("../", "inner.txt"), names(pane));
    }

    @Test
    public void uploadDownloadDuplicateAndSkip() throws Exception {
        // The local side has up.txt and updir/deep.txt; the server root gets its own deep.txt,
        // replaced by the overwrite at the end.
        File left = folder("left", "up.txt", "updir/");
        folder("left/updir", "deep.txt");
        write(new File(home, "deep.txt"), "server copy");
        MainActivity actv = connected(left);

        select(actv, actv.aaAdapterPaneLeft, "up.txt", "updir/");
        // The upload writes up.txt and updir/deep.txt to the server, so 2 files and the one folder
        // updir are counted.
        copy(actv, R.id.radioCopy2panes);
        assertEquals("text of up.txt", read(new File(home, "up.txt")));
        assertEquals("text of deep.txt", read(new File(home, "updir/deep.txt")));
        assertToasted("2 files copied\n1 dir created");
        assertTrue(names(actv.aaAdapterPaneRight).containsAll(Arrays.asList("up.txt", "updir/")));

        select(actv, actv.aaAdapterPaneRight, "remote.txt", "docs/");
        // The download brings remote.txt and docs/inner.txt into the left folder: again 2 files
        // and 1 folder.
        copy(actv, R.id.radioCopy2panes);
        assertEquals("remote text", read(new File(left, "remote.txt")));
        assertEquals("inner", read(new File(left, "docs/inner.txt")));
        assertToasted("2 files copied\n1 dir created");

        select(actv, actv.aaAdapterPaneRight, "remote.txt");
        // Duplicating on the server writes remote(2).txt next to the original, with the same text.
        copy(actv, R.id.radioCopyDuplicate);
        assertEquals("remote text", read(new File(home, "remote(2).txt")));
        assertToasted("1 files duplicated");

        // a file gone from the server is not duplicated as an empty one
        new File(home, "remote.txt").delete();
        select(actv, actv.aaAdapterPaneRight, "remote.txt");
        copy(actv, R.id.radioCopyDuplicate);
        // With the source gone, the duplicate fails with the server's 550 reply and leaves no
        // remote(3).txt.
        assertFalse(new File(home, "remote(3).txt").exists());
        assertTrue(toast(), toast().startsWith("remote.txt : 550"));

        write(new File(home, "up.txt"), "server copy");
        select(actv, actv.aaAdapterPaneLeft, "up.txt");
        // Skip leaves the server's up.txt as it was, since a file of that name exists there.
        copy(actv, R.id.radioCopySkip);
        assertEquals("server copy", read(new File(home, "up.txt")));
        assertToasted("0 files copied\n1 files skipped");

        // a search result is uploaded from its own folder
        actv.aaGui.textViewMenuSearchFilesLeft.performClick();
        // The left search finds deep.txt inside left/updir; Overwrite then sends it to the
        // server's root, replacing the "server copy" text.
        type(dialog(), R.id.editCriteria, "deep.txt");
        click(dialog(), R.id.buttonSearchFilesOK);
        select(actv, actv.aaAdapterPaneLeft, "deep.txt");
        copy(actv, R.id.radioCopyOverwrite);
        assertEquals("text of deep.txt", read(new File(home, "deep.txt")));
    }

    @Test
    public void renameCreateDeleteAndSearchOnTheServer() throws Exception {
        File left = folder("left");
        MainActivity actv = connected(left);
        FilePaneAdapter pane = actv.aaAdapterPaneRight;

        // With a remote row selected, the bottom menu's Rename renames the file on the server.
        select(actv, pane, "remote.txt");
        rename(actv, "renamed.txt");
        assertTrue(new File(home, "renamed.txt").isFile());
        assertFalse(new File(home, "remote.txt").exists());
        assertToasted("Renamed");

        // The right pane's create-folder button makes the folder on the server, which then shows
        // in the listing.
        actv.aaGui.textViewMenuCreateDirRight.performClick();
        type(dialog(), R.id.editDirName, "made");
        click(dialog(), R.id.buttonCreateDirOK);
        assertTrue(new File(home, "made").isDirectory());
        assertToasted("dir created");
        assertTrue(names(pane).contains("made/"));

        actv.aaGui.textViewMenuSearchFilesRight.performClick();
        // "*.TXT" matches lower-case .txt names: inner.txt in /docs and renamed.txt at the root,
        // listed by name, each keeping the path of its own folder.
        type(dialog(), R.id.editCriteria, "*.TXT");
        click(dialog(), R.id.buttonSearchFilesOK);
        assertToasted("2 files found");
        assertEquals(Arrays.asList("inner.txt", "renamed.txt"), names(pane));
        assertEquals("/docs", pane.aaListOfEntries.get(0).path);

        // the results are downloaded from their own folders
        select(actv, pane, "inner.txt", "renamed.txt");
        copy(actv, R.id.radioCopy2panes);
        assertEquals("inner", read(new File(left, "inner.txt")));
        assertEquals("remote text", read(new File(left, "renamed.txt")));

        // GO opens the folder of a result on the server
        Object androidRight = actv.aaCfg.getSharedPref("DIR_ANDROID_RIGHT");
        select(actv, pane, "renamed.txt");  // the copied results stay selected: inner.txt alone now
        // While results are shown this button acts as GO: it opens /docs, the folder of the one
        // selected result, and saves that path as DIR_FTP_HOST_1.
        actv.aaGui.textViewMenuCreateDirRight.performClick();
        idle();
        assertEquals(Arrays.asList("../", "inner.txt"), names(pane));
        assertEquals("/docs", actv.aaCfg.getSharedPref("DIR_FTP_HOST_1"));
        assertEquals(androidRight, actv.aaCfg.getSharedPref("DIR_ANDROID_RIGHT"));
        // Back to the root so docs/ can be selected and deleted.
        doubleTap(actv.aaGui.listViewEntriesRight, row(pane, "../"));

        select(actv, pane, "docs/");
        // Deleting docs/ removes inner.txt and the folder itself, counted as 1 file and 1 folder.
        actv.findViewById(R.id.menuDelete).performClick();
        yes();
        assertFalse(new File(home, "docs").exists());
        assertToasted("1 files deleted\n1 dir deleted");
        assertEquals(Arrays.asList("../", "made/", "renamed.txt"), names(pane));

        // a type search matches extensions in any case, and passes by a folder it cannot enter
        write(new File(home, "made/Note.TXT"), "note");
        // Made straight on disk; the ftplet refuses to enter it, so hidden.txt can never be listed
        // by the app.
        new File(home, "locked").mkdir();
        write(new File(home, "locked/hidden.txt"), "hidden");
        actv.aaGui.textViewMenuSearchFilesRight.performClick();
        // A Documents search with no criteria typed finds Note.TXT in made/ and renamed.txt, and
        // goes on past locked/ without its hidden.txt.
        click(dialog(), R.id.radioSearchDocum);
        click(dialog(), R.id.buttonSearchFilesOK);
        assertEquals(Arrays.asList("Note.TXT", "renamed.txt"), names(pane));

        // a delete counts nothing inside such a folder, and leaves it
        actv.aaGui.textViewMenuSearchFilesRight.performClick();
        // The click before this one leaves the search results for the listing, so locked/ can be
        // selected.
        select(actv, pane, "locked/");
        actv.findViewById(R.id.menuDelete).performClick();
        yes();
        // The app cannot enter locked/, so its content stays on the server.
        assertTrue(new File(home, "locked/hidden.txt").exists());
    }

    @Test
    public void disconnectBringsTheLocalStorageBack() throws Exception {
        MainActivity actv = connected(folder("left"));

        // While connected, the FTP button opens a dialog with a disconnect button, whose label
        // must fit on one line.
        actv.findViewById(R.id.menuFtp).performClick();
        idle();
        assertEquals(1, ((Button) dialog().findViewById(R.id.buttonFtpDisconnect)).getLineCount());
        // After disconnecting, the right pane lists the local storage root again, where the left
        // folder shows.
        click(dialog(), R.id.buttonFtpDisconnect);
        assertFalse(actv.aaFtpConnected);
        assertToasted("FTP disconnect done");
        assertEquals(storage.getAbsolutePath(), actv.aaAdapterPaneRight.getCurrentPath());
        assertTrue(names(actv.aaAdapterPaneRight).contains("left/"));
    }
}
