/*
 * Orders FileEntry objects by their datestring text, case-insensitively, largest string first.
 */
package apps.simrd.and2panes.comparators;

import apps.simrd.and2panes.FileEntry;

import java.util.Comparator;

public class FileDateComparatorDesc  implements Comparator {

	public int compare(Object left, Object right)
	{
		int result = 0;

        FileEntry leftFileEntry = (FileEntry) left;
        String leftDatestring = leftFileEntry.datestring;

        FileEntry rightFileEntry = (FileEntry) right;
        String rightDatestring = rightFileEntry.datestring;

		// The right string is the receiver, which reverses the order: left "a" and right "b" give
		// a positive result, so "b" sorts first. A null string throws.
		result = rightDatestring.compareToIgnoreCase(leftDatestring);

		return result;
	}

	public boolean equals(Object o) {
		// Comparators of one class order alike
		return o != null && o.getClass() == getClass();
	}
}
