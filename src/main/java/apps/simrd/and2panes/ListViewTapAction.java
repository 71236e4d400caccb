package apps.simrd.and2panes;

import android.widget.ListView;

// Interface for processing single and double tap
public interface ListViewTapAction {
	/**
	 * Both receive the tapped ListView and the row position within it.
	 */
	void listViewSingleTap(ListView l, int pos);
	void listViewDoubleTap(ListView l, int pos);
}
