/*
 * Shows the image named by the "pathFilename" extra and gathers the image files in its directory
 * so that a BitmapViewController can step through them. onCreate builds that list as full paths.
 * If the file exists, it links the BitmapView and the controller to each other and shows the
 * current image; otherwise it shows a toast.
 */
package apps.simrd.and2panes.viewers;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import apps.simrd.and2panes.BitmapView;
import apps.simrd.and2panes.BitmapViewController;
import apps.simrd.and2panes.R;
import apps.simrd.and2panes.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ActivityImageViewer extends AppCompatActivity {
    private static final String LOG_ID = "ActivityImageViewer";
    public static final double DIAGONAL_INCHES_MAX_PHONE = 6.7;

    private Context aaActv;

    private boolean aaOrientationLandscape;
    private boolean aaPhone;
    private int aaMaxTitleLength;
    private List<String> aaListImagePathFilenames;

    public BitmapView aaBitmapView;
    public BitmapViewController aaBitmapController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_viewer);
        getSupportActionBar().hide();
        Utils.logDebug(LOG_ID, "onCreate", "starting");
        aaActv = this;

        double diagonalInches = Utils.getDeviceDiagonalLength(this);
        aaPhone = diagonalInches < DIAGONAL_INCHES_MAX_PHONE;

        String currentImagePathFilename = getIntent().getStringExtra("pathFilename");

        // aaOrientationLandscape is still false at this point, since only onConfigurationChanged
        // sets it, so the title length is worked out as for portrait.
        aaMaxTitleLength = ViewerUtils.getTitleMaxLength(aaOrientationLandscape, diagonalInches);

        File fileCurrentImagePathFilename = new File(currentImagePathFilename);

        // Keeps everything before the last slash, so /sdcard/Pictures/a.jpg gives
        // /sdcard/Pictures. A path with no '/' makes the end index -1, and substring throws.
        String directoryContaining = currentImagePathFilename.substring(0, currentImagePathFilename.lastIndexOf('/'));

        File directoryContainingFile = new File(directoryContaining);
        List<String> imageFilenames = Utils.getListFiles(directoryContainingFile);

        aaListImagePathFilenames = new ArrayList<>();
        // Keeps only names that Utils.isImageFileExtension accepts, turned into full paths, in the
        // order getListFiles returns them.
        for (String filename : imageFilenames) {
            if (Utils.isImageFileExtension(filename)) {
                aaListImagePathFilenames.add(directoryContaining + "/" + filename);
            }
        }

        if (fileCurrentImagePathFilename.exists()) {
            aaBitmapView = findViewById(R.id.imgView);
            // The view gets its references before the controller is built and attached, and
            // showImage runs last, once each side holds the other.
            aaBitmapView.setActivityReferences(this, currentImagePathFilename);

            aaBitmapController = new BitmapViewController(aaBitmapView, aaActv, currentImagePathFilename, aaListImagePathFilenames);
            aaBitmapView.setController(aaBitmapController);
            aaBitmapController.showImage();
        }
        else {
            Toast.makeText(this, "Not finding " + currentImagePathFilename, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        aaOrientationLandscape = newConfig.orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE;
    }
}
