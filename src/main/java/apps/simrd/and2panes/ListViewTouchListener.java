package apps.simrd.and2panes;

import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * Turns raw touches on one list view into single-tap and double-tap calls on the tap action, each
 * with the row index under the finger.
 */
public class ListViewTouchListener implements View.OnTouchListener {

    public final String LOG_ID = "ListViewTouchListener";
    private final GestureDetector aaGestureDetector;
    private final ListViewTapAction aaListViewTapAction;
    private final ListView aaListViewTarget;
    private final MainActivity aaActv;

    //constructor
    public ListViewTouchListener(MainActivity actv, ListView lv, ListViewTapAction action){
        aaActv = actv;
        aaListViewTarget = lv;
        aaListViewTapAction = action;

        //establish double tap listener so that single and double taps are told apart
        aaGestureDetector = new GestureDetector( actv, new Gestures());
        // onSingleTapConfirmed belongs to the double-tap listener, so single taps are reported
        // only through it, after the double-tap timeout passes with no second tap.
        aaGestureDetector.setOnDoubleTapListener(new Taps());
    }

    //single taps and double taps on the target list view are passed on to the tap action
    private class Gestures extends GestureDetector.SimpleOnGestureListener {
        public Gestures() {}
    }
    private class Taps implements GestureDetector.OnDoubleTapListener {

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            Utils.logDebug(LOG_ID, "ListViewTouchListener", "Single tap event occurred");
            float x = e.getX();
            float y = e.getY();
            // Event coordinates are relative to the view this listener is attached to, so it must
            // sit on the target list view for rows to be hit-tested correctly.
            int position = ListViewTouchListener.getPositionAt(aaListViewTarget, (int) x, (int) y);
            aaListViewTapAction.listViewSingleTap(aaListViewTarget, position);
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            Utils.logDebug(LOG_ID, "ListViewTouchListener", "Double tap event occurred");
            float x = e.getX();
            float y = e.getY();
            int position = ListViewTouchListener.getPositionAt(aaListViewTarget, (int) x, (int) y);
            aaListViewTapAction.listViewDoubleTap(aaListViewTarget, position);
            return true;
        }
        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            return true;
        }
    }

    //Utility to determine ListView index of tap event: returns list view item index where touched or -1 if not touched
    public static int getPositionAt(ListView lv, int x, int y)
    {
        int res = -1;
        int start = lv.getFirstVisiblePosition();
        int end = lv.getLastVisiblePosition();

        for (int i=start; i<=end; ++i)
        {
            // Children are indexed from 0 at the first visible row, so with rows 10 to 14 visible,
            // row 12 is child 2; its hit rect is in list view coordinates.
            View view = lv.getChildAt(i-start);
            // A tap between or below rows matches no child and leaves -1.
            if (view != null)
            {
                Rect rect = new Rect();
                view.getHitRect(rect);
                if (rect.contains(x,y))
                {
                    res = i;
                    break;
                }
            }
        }

        return res;
    }

    //forwards touch events to the gesture detector

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return aaGestureDetector.onTouchEvent(event);
    }
}
