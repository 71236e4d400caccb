package apps.simrd.and2panes.comparators;

import apps.simrd.and2panes.FileEntry;

import java.util.Comparator;

/**
 * Orders files by extension, case-insensitively, names without one last. Directories come first.
 */
public class FileExtComparatorAsc  implements Comparator {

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

        // An extension needs a dot that is neither the first nor the last character: ".bashrc" has
        // position 0 and "file." has a trailing dot, so neither has one.
        int leftExtPos = leftFilename.lastIndexOf('.');
        int rightExtPos = rightFilename.lastIndexOf('.');

        boolean leftHasExt = leftExtPos > 0 && leftExtPos < (leftFilename.length()-1);
        boolean rightHasExt = rightExtPos > 0 && rightExtPos < (rightFilename.length()-1);
        if (leftHasExt && rightHasExt) {
		    // The extension keeps its dot, e.g. "a.TXT" gives ".TXT".
		    String leftFileExt = leftFilename.substring(leftExtPos);
		    String rightFileExt = rightFilename.substring(rightExtPos);

            result = leftFileExt.compareToIgnoreCase(rightFileExt);
        }
        else {
            // A name without an extension sorts after one with an extension; two such names
            // compare equal.
            result = Boolean.compare(rightHasExt, leftHasExt);
        }

		return result;
	}

	public boolean equals(Object o) {
		// Comparators of one class order alike
		return o != null && o.getClass() == getClass();
	}
}
