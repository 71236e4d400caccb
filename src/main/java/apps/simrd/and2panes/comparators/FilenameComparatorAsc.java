/*
 * Orders FileEntry objects by filename, case-insensitively, A to Z, giving directories no special
 * place.
 */
package apps.simrd.and2panes.comparators;

import apps.simrd.and2panes.FileEntry;

import java.util.Comparator;

public class FilenameComparatorAsc  implements Comparator {

	public int compare(Object left, Object right)
	{
		int result = 0;

        FileEntry leftFileEntry = (FileEntry) left;
        String leftFilename = leftFileEntry.filename;

        FileEntry rightFileEntry = (FileEntry) right;
        String rightFilename = rightFileEntry.filename;

		// Names that differ only in case, like readme and README, compare as 0; a null filename
		// throws.
		result = leftFilename.compareToIgnoreCase(rightFilename);

		return result;
	}

	public boolean equals(Object o) {
		// Comparators of one class order alike
		return o != null && o.getClass() == getClass();
	}
}
