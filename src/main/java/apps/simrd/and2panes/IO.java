package apps.simrd.and2panes;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared state for background file operations. The constructor sets nothing, so the lists are null
 * until assigned.
 */
public class IO {
	
	public static final int MAX_ERRORS = 100;

	public boolean deleteTask, unzippingTask, backgroundFtpCopy,
				   stopBackgroundTask, countingFiles,
				   moveOption, remoteConnectionPending, backgroundTaskRunning,
				   copyOverwrite, copySkip, copyAssignNewName, duplicateChosen,
				   searchTask;
	public String searchType;				// Search type
	public String searchCriteriaLeft, searchCriteriaRight;	// Current search criteria
	public String searchPathLeft, searchPathRight;		// Pane path at the time of last search
	public boolean searchInLeftPane, searchInSubFoldersLeft, searchInSubFoldersRight;		// Left pane (true) or right pane (false)
	public boolean searchCaseSensitive;		// Case sensitive search option
	public ArrayList<FileEntry> listSearchResultsLeft, listSearchResultsRight;	// List of search results
	public int numFilesSearched, searchRecentNumDays;
	public String currentFilenameSearched;			// File being searched, shown in the progress line
	public String localCopyPath1, localCopyPath2,				// Source and detination paths
				  ftpCopyPath1, ftpCopyPath2,					// Source and detination paths
				  backgroundOperation,
				  backgroundProgress, backgroundMsgLine;		// Background task panel content
	public String downloadFilename,
				  uploadFilename;
	public String remoteFileOrDir1,
				  remoteFileOrDir2;
	public LocalFileOperation taskLocalFileOperation;
	public String localFileRequest;			// Request to local file system
	public int  numTotalFiles, numFilesProcessed, numFilesCopied,
				numFilesAssigned, numFilesDeleted, numFilesSkipped,			// Local file operations
				numDirCreated, numDirDeleted;
	public List<Integer> listErrorsFileSkipped;	// Lines in listErrors that are errors that can be skipped
	public List<String> listErrors;
	public List<FileEntry> listFileEntriesToProcess;
	public List<String> listFileExtensions;
	
	public IO() {
	}

	/**
	 * Adds error message to the list of errors. If too many errors occur
	 * the processing is stopped (flag stopBackgroundTask is raised).
	 * 
	 * @param		aLine				line containing error
	 */
	public void addError(String aLine) {
		// Null messages are kept as empty lines so the error count still rises.
		if (aLine == null)
			aLine = "";
		this.listErrors.add(aLine); 
		// listErrors must be non-null. When size reaches 100 the stop notice is appended, making
		// 102 lines. Every later call appends the notice again, so callers must check
		// stopBackgroundTask.
		if (this.listErrors.size() >= MAX_ERRORS) {
			this.listErrors.add("");
			this.listErrors.add("...process stopped after " + MAX_ERRORS + " errors");
			this.stopBackgroundTask = true;
		}
	}

}
