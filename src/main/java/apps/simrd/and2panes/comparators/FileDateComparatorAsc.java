/*
 * Orders FileEntry objects by their datestring text, case-insensitively, smallest string first;
 * this matches date order only where the strings' text order does.
 */
package apps.simrd.and2panes.comparators;

import apps.simrd.and2panes.FileEntry;

import java.util.Comparator;

public class FileDateComparatorAsc  implements Comparator {

	public int compare(Object left, Object right)
	{
		int result = 0;

        FileEntry leftFileEntry = (FileEntry) left;
        String leftDatestring = leftFileEntry.datestring;

        FileEntry rightFileEntry = (FileEntry) right;
        String rightDatestring = rightFileEntry.datestring;

		// A null datestring on either side throws NullPointerException.
		result = leftDatestring.compareToIgnoreCase(rightDatestring);

		return result;
	}

	public boolean equals(Object o) {
		// Comparators of one class order alike
		return o != null && o.getClass() == getClass();
	}
}
