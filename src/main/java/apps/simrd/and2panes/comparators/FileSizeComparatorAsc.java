/*
 * Orders FileEntry objects by fileLength, smallest first; equal lengths compare as 0.
 */
package apps.simrd.and2panes.comparators;

import apps.simrd.and2panes.FileEntry;

import java.util.Comparator;

public class FileSizeComparatorAsc implements Comparator {

	public int compare(Object left, Object right)
	{
		int result = 0;

        FileEntry leftFileEntry = (FileEntry) left;
        long leftFileLength = leftFileEntry.fileLength;

        FileEntry rightFileEntry = (FileEntry) right;
        long rightFileLength = rightFileEntry.fileLength;

		// Comparing instead of returning the difference keeps large lengths right, since a long
		// difference cast to int could flip sign; left 5, right 3 gives 1.
		if (leftFileLength > rightFileLength) {
            result = 1;
        } else if (leftFileLength < rightFileLength) {
            result = -1;
        } else {
            result = 0;
        }

		return result;
	}

	public boolean equals(Object o) {
		// Comparators of one class order alike
		return o != null && o.getClass() == getClass();
	}
}
