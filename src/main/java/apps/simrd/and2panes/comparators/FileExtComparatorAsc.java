package apps.simrd.and2panes.comparators;

import apps.simrd.and2panes.FileEntry;

import java.util.Comparator;

/**
 * Orders files by extension, case-insensitively. Directories compare equal to any entry, so their
 * relative order depends on the sort.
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
            return 0;
        }

        // An extension needs a dot that is neither the first nor the last character: ".bashrc" has
        // position 0 and "file." has a trailing dot, so neither has one.
        int leftExtPos = leftFilename.lastIndexOf('.');
        int rightExtPos = rightFilename.lastIndexOf('.');

        if (leftExtPos > 0 && leftExtPos < (leftFilename.length()-1)
                && rightExtPos > 0 && rightExtPos < (rightFilename.length()-1)) {
		    // The extension keeps its dot, e.g. "a.TXT" gives ".TXT".
		    String leftFileExt = leftFilename.substring(leftExtPos);
		    String rightFileExt = rightFilename.substring(rightExtPos);

            result = leftFileExt.compareToIgnoreCase(rightFileExt);
        }
        else {
            // If either name lacks an extension, left sorts after right.
            result = 1;
        }

		return result;
	}

	public boolean equals(Object o) {
		return (compare(this, o) == 0);
	}
}
