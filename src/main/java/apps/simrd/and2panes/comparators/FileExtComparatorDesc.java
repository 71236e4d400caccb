package apps.simrd.and2panes.comparators;

import apps.simrd.and2panes.FileEntry;

import java.util.Comparator;

/**
 * Orders files by extension, case-insensitively, in reverse. Directories compare equal to any
 * entry.
 */
public class FileExtComparatorDesc  implements Comparator {

	public int compare(Object left, Object right)
	{
		int result = 0;

        FileEntry leftFileEntry = (FileEntry) left;
        String leftFilename = leftFileEntry.filename;

        FileEntry rightFileEntry = (FileEntry) right;
        String rightFilename = rightFileEntry.filename;

        if (leftFileEntry.isDirectory || rightFileEntry.isDirectory) {
            return 0;
        }

        // An extension needs a dot that is neither the first nor the last character, e.g. "a.txt"
        // gives ".txt" but ".bashrc" gives none.
        int leftExtPos = leftFilename.lastIndexOf('.');
        int rightExtPos = rightFilename.lastIndexOf('.');

        if (leftExtPos > 0 && leftExtPos < (leftFilename.length()-1)
                && rightExtPos > 0 && rightExtPos < (rightFilename.length()-1)) {
		    String leftFileExt = leftFilename.substring(leftExtPos);
		    String rightFileExt = rightFilename.substring(rightExtPos);

            // Operands are swapped to reverse the order.
            result = rightFileExt.compareToIgnoreCase(leftFileExt);
        }
        else {
            // If either name lacks an extension, left sorts after right, as in the ascending
            // comparator.
            result = 1;
        }

		return result;
	}

	public boolean equals(Object o) {
		return (compare(this, o) == 0);
	}
}
