/*
 * Runs the app on real folders chosen by system properties, prints both panes as text, and renders
 * the window to a PNG. The right folder becomes Robolectric's external storage directory, which
 * the right pane opens on. The left folder is the one handed to start. Native graphics and a fixed
 * 480 by 800 dp screen make the saved image a real rendering.
 */
package apps.simrd.and2panes;

import android.graphics.Bitmap;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The README's start command (not part of the test run): starts the app on the folders given as
 * -Dleft=... and -Dright=... (the right one stands for the device storage), prints both panes and
 * saves the screen as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp")
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        // Without -Dright the working directory is used. Without -Dleft the left pane shows the
        // same folder as the right.
        File right = new File(System.getProperty("right", System.getProperty("user.dir"))).getAbsoluteFile();
        File left = new File(System.getProperty("left", right.getPath())).getAbsoluteFile();
        // Storage is set before prepareStorage and before the activity is created, so the app
        // starts with this folder as external storage.
        ShadowEnvironment.setExternalStorageDirectory(right.toPath());
        prepareStorage();
        MainActivity actv = start(left);

        print(actv.aaGui.textViewPathBarLeft1.getText(), actv.aaAdapterPaneLeft);
        print(actv.aaGui.textViewPathBarRight2.getText(), actv.aaAdapterPaneRight);

        View screen = actv.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size. In native graphics mode, draw fills it
        // with real pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new android.graphics.Canvas(bitmap));
        // The path is relative to the working directory. FileOutputStream throws if the target
        // folder is missing.
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved as " + png.getAbsolutePath());
    }

    private static void print(CharSequence pathBar, FilePaneAdapter pane) {
        System.out.println("\n[" + pathBar + "]");
        for (FileEntry entry : pane.aaListOfEntries) {
            // Each row prints the name padded to 40 characters, the date padded to 18, then the
            // size label.
            System.out.printf("  %-40s %-18s %s%n", entry.filename, entry.datestring, entry.filesize);
        }
    }
}
