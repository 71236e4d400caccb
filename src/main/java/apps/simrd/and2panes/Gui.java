/*
 * Groups public references to the left and right panes' list views, text views and tap-action
 * views in one object; it has no methods, so each field stays null until something assigns it.
 */
package apps.simrd.and2panes;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

public class Gui {

	// Android GUI objects
	
	public ListView listViewEntriesLeft, listViewEntriesRight;
	
	/**
	 * Fields come in left and right pairs, except textViewSearchFilesRight, which has no left
	 * counterpart.
	 */
	public TextView textViewPathsSavedLeft, textViewPathsSavedRight,
					textViewSortLeft, textViewSortRight,
					textViewSortInfoLeft, textViewSortInfoRight,
					textViewMenuSearchFilesLeft, textViewMenuSearchFilesRight,
					textViewMenuCreateDirLeft, textViewMenuCreateDirRight,
					textViewPathBarLeft1, textViewPathBarLeft2,
					textViewPathBarRight1, textViewPathBarRight2,
					textViewSearchFilesRight,
					textViewSelactAllLeft, textViewSelactAllRight;

	public View viewTapActionBarLeft, viewTapActionBarRight;
}
