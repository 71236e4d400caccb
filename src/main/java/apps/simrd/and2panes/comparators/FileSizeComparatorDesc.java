/*
 * Orders FileEntry objects by fileLength, largest first; equal lengths compare as 0.
 */
package apps.simrd.and2panes.comparators;

import apps.simrd.and2panes.FileEntry;

import java.util.Comparator;

public class FileSizeComparatorDesc implements Comparator {

	public int compare(Object left, Object right)
	{
		int result = 0;

        FileEntry leftFileEntry = (FileEntry) left;
        long leftFileLength = leftFileEntry.fileLength;

        FileEntry rightFileEntry = (FileEntry) right;
        long rightFileLength = rightFileEntry.fileLength;

		// The tests run right against left, which reverses the ascending order: left 5, right 3
		// gives -1, so the length-5 entry sorts first.
		if (rightFileLength > leftFileLength) {
            result = 1;
        } else if (rightFileLength < leftFileLength) {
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
