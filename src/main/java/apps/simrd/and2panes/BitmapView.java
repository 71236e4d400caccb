/*
 * Shows one bitmap scaled to fit and centred on a black background, with a title string drawn at
 * the top left, and passes touch gestures to a controller. Setting the bitmap or the title
 * repaints the view, and onDraw reads both fields at each frame. Touch events go first through a
 * gesture detector whose listener forwards flings and long presses to the controller given by
 * setController. Before a controller is set, flings report unhandled and long presses do nothing.
 */
package apps.simrd.and2panes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import apps.simrd.and2panes.viewers.ActivityImageViewer;

/**
 * View of the image viewer: draws the current bitmap scaled to fit, with its title on top, and
 * hands fling and long-press gestures to its controller.
 */
public class BitmapView extends View {

    /**
     * Null until setController is called; the gesture listener checks it at each gesture.
     */
    private BitmapViewController aaController;
    /**
     * While null, onDraw paints only the black background and the title.
     */
    private Bitmap aaBitmap;
    private String aaTitle = "";
    private final Paint aaPaintTitle = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector aaGestureDetector;

    public BitmapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        aaPaintTitle.setColor(Color.WHITE);
        // 16 times the screen density, so the title keeps the same physical size at any density.
        aaPaintTitle.setTextSize(16 * getResources().getDisplayMetrics().density);
        aaGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event is what lets the detector see the rest of the gesture;
                // without it no fling or long press would be reported.
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // False when there is no controller or it declines the fling, so onTouchEvent
                // falls back to the default view handling.
                return aaController != null && aaController.onFling(e1, e2, velocityX, velocityY);
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (aaController != null) {
                    aaController.onLongPress();
                }
            }
        });
    }

    /** The view starts titled with the image that the viewer opens. */
    public void setActivityReferences(ActivityImageViewer activity, String imagePathFilename) {
        setTitle(imagePathFilename);
    }

    public void setController(BitmapViewController controller) {
        aaController = controller;
    }

    public void setBitmap(Bitmap bitmap) {
        aaBitmap = bitmap;
        invalidate();
    }

    public void setTitle(String title) {
        aaTitle = title;
        invalidate();
    }

    public String getTitle() {
        return aaTitle;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.BLACK);
        if (aaBitmap != null) {
            // Scaled to fit the view, keeping the aspect ratio, and centred
            float scale = Math.min((float) getWidth() / aaBitmap.getWidth(), (float) getHeight() / aaBitmap.getHeight());
            int width = (int) (aaBitmap.getWidth() * scale);
            int height = (int) (aaBitmap.getHeight() * scale);
            int left = (getWidth() - width) / 2;
            int top = (getHeight() - height) / 2;
            canvas.drawBitmap(aaBitmap, null, new Rect(left, top, left + width, top + height), null);
        }
        // The ascent is negative, so subtracting it places the baseline such that the tops of the
        // letters sit 10 pixels below the view's top edge.
        canvas.drawText(aaTitle, 10, 10 - aaPaintTitle.ascent(), aaPaintTitle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Events the detector does not consume still reach the default View handling.
        return aaGestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
