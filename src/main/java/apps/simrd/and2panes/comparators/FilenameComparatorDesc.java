/*
 * Orders FileEntry objects by filename, case-insensitively, Z to A.
 */
package apps.simrd.and2panes.comparators;

import apps.simrd.and2panes.FileEntry;

import java.util.Comparator;

public class FilenameComparatorDesc  implements Comparator {

	public int compare(Object left, Object right)
	{
		int result = 0;

        FileEntry leftFileEntry = (FileEntry) left;
        String leftFilename = leftFileEntry.filename;

        FileEntry rightFileEntry = (FileEntry) right;
        String rightFilename = rightFileEntry.filename;

		// The right name is the receiver, so left "a" and right "b" give a positive result and "b"
		// sorts first; names that differ only in case compare as 0.
		result = rightFilename.compareToIgnoreCase(leftFilename);

		return result;
	}

	public boolean equals(Object o) {
		// Comparators of one class order alike
		return o != null && o.getClass() == getClass();
	}
}
