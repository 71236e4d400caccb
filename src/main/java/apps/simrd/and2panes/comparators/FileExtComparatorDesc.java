package apps.simrd.and2panes.comparators;

import apps.simrd.and2panes.FileEntry;

import java.util.Comparator;

/**
 * Orders files by extension, case-insensitively, in reverse, names without one last. Directories
 * come first.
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
            // Directories come before files, as in a listing; two directories compare equal.
            return Boolean.compare(rightFileEntry.isDirectory, leftFileEntry.isDirectory);
        }

        // An extension needs a dot that is neither the first nor the last character, e.g. "a.txt"
        // gives ".txt" but ".bashrc" gives none.
        int leftExtPos = leftFilename.lastIndexOf('.');
        int rightExtPos = rightFilename.lastIndexOf('.');

        boolean leftHasExt = leftExtPos > 0 && leftExtPos < (leftFilename.length()-1);
        boolean rightHasExt = rightExtPos > 0 && rightExtPos < (rightFilename.length()-1);
        if (leftHasExt && rightHasExt) {
		    String leftFileExt = leftFilename.substring(leftExtPos);
		    String rightFileExt = rightFilename.substring(rightExtPos);

            // Operands are swapped to reverse the order.
            result = rightFileExt.compareToIgnoreCase(leftFileExt);
        }
        else {
            // A name without an extension sorts after one with an extension, as in the ascending
            // comparator; two such names compare equal.
            result = Boolean.compare(rightHasExt, leftHasExt);
        }

		return result;
	}

	public boolean equals(Object o) {
		// Comparators of one class order alike
		return o != null && o.getClass() == getClass();
	}
}
