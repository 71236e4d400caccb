/*
 * Tracks a position in a list of image paths and moves to the neighbouring image on a horizontal
 * fling, decoding that file and handing the bitmap to the view. The constructor finds the starting
 * index by matching the given path. Each accepted fling updates the index, the current path and
 * the view title, then calls showImage.
 */
package apps.simrd.and2panes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.MotionEvent;

import apps.simrd.and2panes.viewers.ActivityImageViewer;

import java.util.List;

/**
 * Controller for a BitmapView: switches between the images of a list on fling gestures.
 */
public class BitmapViewController {

    private final BitmapView bitmapView;
    private final ActivityImageViewer activity;
    private final List<String> imagePathFilenames;
    private String imagePathFilename;
    private int mIndex;

    public BitmapViewController(BitmapView bitmapView, Context context, String imagePathFilename,
                                List<String> imagePathFilenames) {
        this.bitmapView = bitmapView;
        this.activity = (ActivityImageViewer) context;
        this.imagePathFilename = imagePathFilename;
        this.imagePathFilenames = imagePathFilenames;
        this.mIndex = 0;

        // If the path is not in the list, the index stays 0, but the given path is still shown
        // until the first fling.
        for(int iPath = 0; iPath < this.imagePathFilenames.size(); ++iPath)
            if(this.imagePathFilenames.get(iPath).equals(this.imagePathFilename)) {
                this.mIndex = iPath;
                break;
            }
    }

    public void onLongPress() {
    }

    public boolean onFling(MotionEvent e1, MotionEvent e2,
                           float velocityX, float velocityY) {
        boolean retVal = false;
        int width = bitmapView.getWidth();

        // Both limits scale with the view width and use integer division. For a width of 1080, the
        // fling needs more than 108 px of travel and a horizontal speed above 324.
        if(width/10 < Math.abs(e2.getX() - e1.getX()) && width/10*3 < Math.abs(velocityX)) {
            retVal = true;
            // If velocity is positive, that means the user scrolled to the right.
            // So we retrieve the previous image.
            if(0 < velocityX) {
                // The index is clamped at the first image. A fling at either end reloads the same
                // image and still returns true.
                this.mIndex = this.mIndex > 0 ? this.mIndex - 1 : this.mIndex;
                this.imagePathFilename = this.imagePathFilenames.get(this.mIndex);
                bitmapView.setTitle(this.imagePathFilename);
            }
            // Otherwise the user scrolled to the left.
            // So we retrieve the next image instead.
            else {
                this.mIndex = this.mIndex < this.imagePathFilenames.size()-1 ? this.mIndex + 1 : this.mIndex;
                this.imagePathFilename = this.imagePathFilenames.get(this.mIndex);
                bitmapView.setTitle(this.imagePathFilename);
            }
            showImage();
        }
        return retVal;
    }

    public void showImage() {
        // If decoding fails, the view keeps its previous bitmap even though its title has already
        // changed.
        Bitmap bitmap = BitmapFactory.decodeFile(this.imagePathFilename);
        if(bitmap != null) {
            bitmapView.setBitmap(bitmap);
        }
    }

}
