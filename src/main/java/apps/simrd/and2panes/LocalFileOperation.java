/*
 * Runs one local file request (delete, copy or move, duplicate, search, or unzip) off the UI
 * thread and reports its outcome in toasts and a shared status line. The request type, source and
 * destination paths, the entry list and the conflict options are read from the activity's shared
 * IO object, so they must be set there before the task is executed. doInBackground dispatches on
 * the request type to a worker method, and the worker methods update counters and flags on that
 * same IO object while they walk the file tree. Each publishProgress call makes onProgressUpdate
 * rebuild the status line from those counters, and onPostExecute turns the final counters and any
 * error text into messages, clears the running flags and refreshes both panes.
 */
package apps.simrd.and2panes;

import android.os.AsyncTask;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * AsyncTask whose String parameters and String result go unused, since doInBackground always
 * returns an empty string; all input and output pass through the shared IO object instead.
 */
public class LocalFileOperation extends AsyncTask<String, Integer, String> {

	private static final String LOG_ID = " : : : LocalFileOperation";

	/**
	 * Owning activity; its IO and Config objects are captured once in the constructor, and its
	 * adapters and path bars are updated when the task finishes.
	 */
	private final MainActivity aaActv;

	private final Config aaCfg;
	private final IO aaIO;

	/**
	 * Result of the most recent copy or duplicate step; when continue-on-error is off, a false
	 * value ends the loop over entries.
	 */
	private boolean aaCopyOK;
	/**
	 * Result of the most recent delete; recursiveDelete sets it on every file and folder, so it
	 * reflects the last item attempted, not the whole run.
	 */
	private boolean aaDeleteOK;
	// true if any directories not copied because source is same as dest
	private boolean aaFoundSame;
	// aaOperationError: textual reason for operation failure
	private String aaOperationError;

	// copying stops once more than this many files have been copied
	public static final int MAX_COPY_FILES = 9000;

	// LocalFileOperation()
	public LocalFileOperation(final MainActivity actv) {
		// Only stores references and resets the shared error list; no file work starts until the
		// task is executed.
		this.aaActv = actv;
		this.aaIO = this.aaActv.aaIO;
		this.aaCfg = this.aaActv.aaCfg;
		this.aaIO.listErrors = new ArrayList<>();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Cleared before every run so an error from an earlier run on this object cannot show up
		// in this run's messages.
		this.aaOperationError = null;
		this.aaIO.listErrors = new ArrayList<>();
	}

	@Override
	protected void onPostExecute(final String result) {
		// Runs on the UI thread after doInBackground returns; result is the empty string from
		// doInBackground, so msg starts out empty here.
		super.onPostExecute(result);

		boolean continueOnError = false;
		String msg = "";
		// Read once here, this preference decides whether individual failures are collected into a
		// popup or a single error toast is shown instead.
		if (((Boolean) this.aaCfg.getSharedPref(Config.CFG_ERROR_CONTINUE)).booleanValue()) {
			continueOnError = true;
		}
		if (result != null) {
			msg = result;
		}

		// Each branch below builds the summary for one request type; the branches for delete, copy
		// or move, and duplicate also wait briefly and then clear the running flag.
		if (this.aaIO.localFileRequest.equals(MainActivity.LOCALFILE_REQUEST_DELETE)) {
			if (this.aaDeleteOK) {
				msg = this.aaIO.numFilesDeleted + " files deleted";
				if (this.aaIO.numDirDeleted > 0) {
					msg += "\n" + this.aaIO.numDirDeleted + " dir deleted";
				}
			} else {
				// On a failed delete the first recorded error replaces the counts, because the
				// delete loop adds an entry to listErrors for each failure.
				msg = this.aaIO.listErrors.get(0);
			}
			try {
				Thread.sleep(200);
			} catch (final InterruptedException ex5) {
			}
			this.aaIO.deleteTask = false;
			this.aaIO.searchTask = false;
			this.aaIO.unzippingTask = false;
			this.aaIO.backgroundTaskRunning = false;
		} else if (this.aaIO.localFileRequest.equals(MainActivity.LOCALFILE_REQUEST_COPY)
				|| this.aaIO.localFileRequest.equals(MainActivity.LOCALFILE_REQUEST_MOVE)) {
			// Copy and move share one summary; only the verb changes, chosen from the request type
			// rather than from moveOption.
			final String filesStr = this.aaIO.localFileRequest.equals(MainActivity.LOCALFILE_REQUEST_MOVE) ? " files moved"
					: " files copied";
			msg = this.aaIO.numFilesCopied + filesStr;
			if (this.aaOperationError != null && this.aaOperationError.length() > 0) {
				// A stored error always takes precedence over the assigned, skipped and created
				// counts, with the copied count kept on a second line.
				msg = this.aaOperationError + "\n" + this.aaIO.numFilesCopied + filesStr;
			} else if (this.aaIO.numDirCreated > 0) {
				// Only one of assigned or skipped is reported, matching the order of the conflict
				// options: assign-new-name wins over skip.
				if (this.aaIO.copyAssignNewName) {
					msg += "     " + this.aaIO.numFilesAssigned + " assigned";
				} else {
					if (this.aaIO.copySkip) {
						msg += "     " + this.aaIO.numFilesSkipped + " skipped";
					}
				}
				msg += "\n" + this.aaIO.numDirCreated + " dir created";
			} else {
				if (this.aaIO.copyAssignNewName) {
					msg += "\n" + this.aaIO.numFilesAssigned + " files assigned";
				} else {
					if (this.aaIO.copySkip) {
						msg += "\n" + this.aaIO.numFilesSkipped + " files skipped";
					}
				}
			}
			// longer delay if files were skipped or many files were copied
			int msgDelay = 500;
			// Example: 0 skipped and 100 copied gives a 200 ms wait, while 101 copied or any
			// skipped file keeps the 500 ms wait.
			if (this.aaIO.numFilesSkipped <= 0 && this.aaIO.numFilesCopied <= 100) {
				msgDelay = 200;
			}
			try {
				Thread.sleep(msgDelay);
			} catch (final InterruptedException ex3) {
			}
			this.aaIO.backgroundTaskRunning = false;
		} else if (this.aaIO.localFileRequest.equals(MainActivity.LOCALFILE_REQUEST_DUPLICATE)) {
			// If no error is stored, the text starts with a single space before the count, for
			// example " 3 files duplicated".
			msg = (this.aaOperationError == null ? "" : this.aaOperationError + "\n") + " "
					+ this.aaIO.numFilesCopied + " files duplicated";
			if (this.aaIO.numDirCreated > 0) {
				msg += "\n" + this.aaIO.numDirCreated + " dir created";
			}
			try {
				Thread.sleep(100);
			} catch (final InterruptedException ex4) {
			}
			this.aaIO.backgroundTaskRunning = false;
		} else if (this.aaIO.localFileRequest.equals(MainActivity.LOCALFILE_REQUEST_SEARCH_FILES)) {
			// An empty result list is set to null rather than left empty, so a search that found
			// nothing leaves no list for that pane.
			if (this.aaIO.searchInLeftPane) {
				msg = this.aaIO.listSearchResultsLeft.size() + " files found";
				if (this.aaIO.listSearchResultsLeft.size() == 0) {
					this.aaIO.listSearchResultsLeft = null;
				}
			} else {
				msg = this.aaIO.listSearchResultsRight.size() + " files found";
				if (this.aaIO.listSearchResultsRight.size() == 0) {
					this.aaIO.listSearchResultsRight = null;
				}
			}
		} else if (this.aaIO.localFileRequest.equals(MainActivity.LOCALFILE_REQUEST_UNZIP_FILE)) {
			// Unzip reports through its own toasts and leaves msg empty, so the general toast near
			// the end of this method is not shown for it.
			if (this.aaIO.stopBackgroundTask) {
				Toast.makeText(this.aaActv, "Unzipping stopped", Toast.LENGTH_SHORT).show();
			} else if (this.aaOperationError != null) {
				Toast.makeText(this.aaActv, "Unzipping failed: " + this.aaOperationError, Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this.aaActv, "Unzipping done", Toast.LENGTH_SHORT).show();
			}
		} else { // various operations
			// Without continue-on-error, a stored operation error is preferred over the result
			// string; with it, errors appear in the popup further down instead.
			if (!continueOnError && this.aaOperationError != null && this.aaOperationError.length() > 0) {
				Toast.makeText(this.aaActv, this.aaOperationError, Toast.LENGTH_SHORT).show();
			} else
				// if any other errors
				if (!continueOnError && result != null && result.length() > 0) {
					Toast.makeText(this.aaActv, result, Toast.LENGTH_SHORT).show();
				}
		}
		// These resets run for every request type, so the next operation starts with no stale
		// progress text or move mode.
		this.aaIO.backgroundOperation = null;
		this.aaIO.backgroundProgress = "\n"; // reset progress
		this.aaIO.moveOption = false;

		// Set by the copy and duplicate paths whenever an entry was left alone because its source
		// and destination matched.
		if (this.aaFoundSame) {
			Toast.makeText(this.aaActv, "Some files/folders skipped\nbecause copying onto themselves",
					Toast.LENGTH_SHORT).show();
		}

		// show message with list of files/directories having errors
		if (continueOnError) {
			// Only when errors were collected is msg rebuilt: for copy it shows the copied and
			// failed counts, and for other requests just the failed count, then every error line
			// goes into one popup.
			if (this.aaIO.listErrors.size() > 0) {
				if (this.aaIO.localFileRequest.equals(MainActivity.LOCALFILE_REQUEST_COPY)) {
					msg = this.aaIO.numFilesCopied + " files copied";
					msg += "\nFailed: " + this.aaIO.listErrors.size();
					if (this.aaIO.numDirCreated > 0) {
						msg += "\n" + this.aaIO.numDirCreated + " dir created";
					}
				} else
				// if other than copyFilesOrDir
				{
					msg = "  Failed: " + this.aaIO.listErrors.size();
				}
				final StringBuilder sb = new StringBuilder();
				for (final String item : this.aaIO.listErrors) {
					sb.append(item + "\n");
				}
				final String title = "Android file errors";
				Utils.showPopupMessage(this.aaActv, title, sb.toString());
			}
		}

		// msg is empty for unzip, for a search that sets nothing, and for other requests that
		// produced no text, so no blank toast appears.
		if (msg.length() > 0) {
			Toast.makeText(this.aaActv, msg, Toast.LENGTH_SHORT).show();
		}
		// Clearing the copy adapter and redrawing the path bars and both file lists makes the
		// panes show the file system as it is after the operation.
		this.aaActv.aaAdapterCopyInfo = null;
		this.aaActv.setPathBars();
		this.aaActv.populateFileListViews();
		this.aaIO.deleteTask = false;
		this.aaIO.searchTask = false;
		this.aaIO.unzippingTask = false;
	}

	@Override
	protected void onProgressUpdate(final Integer... values) {
		// The Integer values are not read; every status line is rebuilt from the counters in the
		// shared IO object, which the background thread keeps updating.
		super.onProgressUpdate(values);

		// display results of copy/cut/move
		if (this.aaIO.localFileRequest.equals(MainActivity.LOCALFILE_REQUEST_COPY)
				|| this.aaIO.localFileRequest.equals(MainActivity.LOCALFILE_REQUEST_MOVE)) {
			// msgLine 1
			this.aaIO.backgroundMsgLine = "Total files " + this.aaIO.numTotalFiles;
			// The verb follows moveOption, which is cleared if the task is stopped, so a stopped
			// move shows "Copied" in later updates.
			this.aaIO.backgroundMsgLine += (!this.aaIO.moveOption ? " Copied " : " Moved ") + this.aaIO.numFilesCopied;
			if (this.aaIO.copyAssignNewName) {
				this.aaIO.backgroundMsgLine += " Assigned " + this.aaIO.numFilesAssigned;
			} else {
				if (this.aaIO.copySkip) {
					this.aaIO.backgroundMsgLine += " Skipped " + this.aaIO.numFilesSkipped;
				}
			}
		} else if (this.aaIO.localFileRequest.equals(MainActivity.LOCALFILE_REQUEST_DUPLICATE)) {
			// msgLine 1
			this.aaIO.backgroundMsgLine = " Total files " + this.aaIO.numTotalFiles + " Duplicated "
					+ this.aaIO.numFilesCopied;
		} else if (this.aaIO.localFileRequest.equals(MainActivity.LOCALFILE_REQUEST_DELETE)) {
			// msgLine 1
			if (this.aaIO.numFilesDeleted == 0) {
				// Before the first file is deleted only the total is shown, so the line does not
				// display "Deleted 0".
				this.aaIO.backgroundMsgLine = " Total files " + this.aaIO.numTotalFiles;
			} else {
				this.aaIO.backgroundMsgLine = " Total files " + this.aaIO.numTotalFiles + "  Deleted "
						+ this.aaIO.numFilesDeleted;
			}
		} else if (this.aaIO.localFileRequest.equals(MainActivity.LOCALFILE_REQUEST_SEARCH_FILES)) {
			// different messages depending on which pane being updated
			if (this.aaIO.listSearchResultsLeft != null) {
				// The left list is tested first, so if both result lists exist the left pane's
				// count is the one shown.
				this.aaIO.backgroundMsgLine = "Searched " + this.aaIO.numFilesSearched + " Found "
						+ this.aaIO.listSearchResultsLeft.size() + "   " + this.aaIO.currentFilenameSearched;
			} else if (this.aaIO.listSearchResultsRight != null) {
				this.aaIO.backgroundMsgLine = "Searched " + this.aaIO.numFilesSearched + " Found "
						+ this.aaIO.listSearchResultsRight.size() + "   " + this.aaIO.currentFilenameSearched;
			}
		} else if (this.aaIO.localFileRequest.equals(MainActivity.LOCALFILE_REQUEST_UNZIP_FILE)) {
			// msgLine 1
			this.aaIO.backgroundMsgLine = " Unzipped " + this.aaIO.numFilesCopied;
		}
		// Pushes the rebuilt line to the path bars, which show it in place of the path while the
		// task runs.
		this.aaActv.setPathBarsForBackgroundMessage();
	}

	// doInBackground(String... params)
	@Override
	protected String doInBackground(final String... params) {
		// The shared counters are zeroed before dispatch so that every request type starts
		// counting from 0; the delete and copy workers also reset their own counters.
		this.aaIO.numFilesProcessed = 0;
		this.aaIO.numDirCreated = 0;
		this.aaIO.numFilesCopied = 0;
		this.aaIO.numFilesSkipped = 0;
		this.aaIO.numFilesAssigned = 0;
		this.aaFoundSame = false;
		// Only the listed request types do any work; any other value falls through and returns an
		// empty result.
		if (this.aaIO.localFileRequest.equals(MainActivity.LOCALFILE_REQUEST_DELETE)) {
			this.localDeleteFileOrDir();
		} else if (this.aaIO.localFileRequest.equals(MainActivity.LOCALFILE_REQUEST_COPY)
				|| this.aaIO.localFileRequest.equals(MainActivity.LOCALFILE_REQUEST_MOVE)) {
			this.aaIO.backgroundTaskRunning = true;
			// The total must be counted before copying starts, so that onProgressUpdate can show
			// "Total files N" while files are being copied.
			this.recursiveCountLocalFiles();
			this.copySelectedEntries(this.aaIO.localCopyPath1, this.aaIO.listFileEntriesToProcess,
					this.aaIO.localCopyPath2);
			// then return to onPostExecute method
		} else if (this.aaIO.localFileRequest.equals(MainActivity.LOCALFILE_REQUEST_DUPLICATE)) {
			this.localDuplicateFileOrDir();
		} else if (this.aaIO.localFileRequest.equals(MainActivity.LOCALFILE_REQUEST_SEARCH_FILES)) {
			this.localSearchFiles();
		} else if (this.aaIO.localFileRequest.equals(MainActivity.LOCALFILE_REQUEST_UNZIP_FILE)) {
			this.localUnzipFile();
		}
		// The empty string reaches onPostExecute as result; outcomes are reported through
		// aaOperationError and the IO counters instead.
		return "";
	}

	// localDeleteFileOrDir()
	private void localDeleteFileOrDir() {
		// Deleted counts start at zero here and are not reset in doInBackground, because only
		// delete uses them.
		this.aaIO.numFilesDeleted = 0;
		this.aaIO.numDirDeleted = 0;
		this.aaDeleteOK = true;
		String path = null;
		this.aaIO.backgroundTaskRunning = true;
		// Counts the selected files first so the progress line can show a total; folders are
		// counted by the files inside them.
		this.recursiveCountLocalFiles();
		// Entries without their own path are resolved against the folder currently shown in the
		// selected pane.
		path = this.aaActv.aaAdapterSelected.getCurrentPath();
		final boolean continueOnError = ((Boolean) this.aaCfg
				.getSharedPref(Config.CFG_ERROR_CONTINUE)).booleanValue();
		for (final FileEntry entry : this.aaIO.listFileEntriesToProcess) {
			// The loop stops on a user stop request, or after the first failure when
			// continue-on-error is off.
			if (this.aaIO.stopBackgroundTask || (!continueOnError && !this.aaDeleteOK)) {
				break;
			}
			if (entry.isDirectory) {
				final File dirToDelete = new File(path + "/" + entry.filename);
				// Folders are removed depth-first by recursiveDelete, which also updates the
				// deleted counts and aaDeleteOK.
				this.recursiveDelete(dirToDelete);
			} else {
				String filename = null;
				// A trailing slash is removed so the built path names the file itself, for example
				// "notes.txt/" becomes "notes.txt".
				if (entry.filename.endsWith("/")) {
					filename = entry.filename.substring(0, entry.filename.length() - 1);
				} else {
					filename = entry.filename;
				}
				String filePath = path + "/" + filename;
				// Entries produced by a search carry their own folder in path, which overrides the
				// pane's folder.
				if (entry.path != null) {
					filePath = entry.path + "/" + filename;
				}
				final File fileToDelete = new File(filePath);
				try {
					this.aaDeleteOK = Utils.deleteFile(this.aaCfg, fileToDelete);
					if (this.aaDeleteOK) {
						this.aaIO.numFilesDeleted += 1;
					} else {
						this.aaIO.addError(filename + " : delete failed");
					}
					// The entry is overwritten in place whether or not the delete succeeded, and
					// its size and date text are cleared.
					entry.filename = "**deleted**";
					entry.isSelected = false;
					entry.fileLength = 0;
					entry.datestring = "";
					entry.filesize = "";

					publishProgress(this.aaIO.numFilesDeleted);
				} catch (final Exception ex) {
					// Any exception ends the whole delete loop, regardless of the
					// continue-on-error setting.
					this.aaDeleteOK = false;
					break;
				}
			}
		}
	} // end of localDeleteFileOrDir()

	// localDuplicateFileOrDir()
	private void localDuplicateFileOrDir() {
		// Counts the selected files under localCopyPath1 first, then duplicates them in place
		// through duplicateSelectedEntries.
		this.aaIO.backgroundTaskRunning = true;
		// count files to show progress during copy
		this.aaIO.numTotalFiles = 0;
		// Set true before counting so the break test in the counting loop only reacts to a stop
		// request.
		this.aaCopyOK = true;
		final boolean continueOnError = ((Boolean) this.aaCfg
				.getSharedPref(Config.CFG_ERROR_CONTINUE)).booleanValue();
		for (final FileEntry entry : this.aaIO.listFileEntriesToProcess) {
			if (this.aaIO.stopBackgroundTask || (!continueOnError && !this.aaCopyOK)) {
				break;
			}
			if (entry.isSelected) {
				if (entry.isDirectory) {
					final String path = this.aaIO.localCopyPath1 + "/" + entry.filename;
					this.aaIO.numTotalFiles += recursiveCountFiles(path);
				} else {
					this.aaIO.numTotalFiles += 1;
				}
			}
		}
		// localCopyPath1 is passed as the source and localCopyPath2 as the target folder for
		// copied directories; single files are always duplicated inside the source folder.
		this.duplicateSelectedEntries(this.aaIO.localCopyPath1, this.aaIO.listFileEntriesToProcess,
				this.aaIO.localCopyPath2);
	} // end of localDuplicateFileOrDir()

	// localSearchFiles()
	private void localSearchFiles() {
		// Only the chosen pane's result list and criteria are used; a fresh list replaces any
		// earlier results for that pane.
		this.aaIO.backgroundTaskRunning = true;
		if (this.aaIO.searchInLeftPane) {
			this.aaIO.listSearchResultsLeft = new ArrayList<>();
			this.aaIO.numFilesSearched = 0;
			this.recursiveSearchFiles(this.aaIO.searchPathLeft, this.aaIO.searchCriteriaLeft,
					this.aaIO.searchInSubFoldersLeft, this.aaIO.listSearchResultsLeft);
		} else {
			this.aaIO.listSearchResultsRight = new ArrayList<>();
			this.aaIO.numFilesSearched = 0;
			this.recursiveSearchFiles(this.aaIO.searchPathRight, this.aaIO.searchCriteriaRight,
					this.aaIO.searchInSubFoldersRight, this.aaIO.listSearchResultsRight);
		}
		try {
			// Short pause after the search, then the running flag is cleared before onPostExecute
			// reports the count.
			Thread.sleep(100);
		} catch (final InterruptedException ex) {
			Utils.logDebug(LOG_ID, "doInBackground", "Caught exception = " + ex.getMessage());
		}
		this.aaIO.backgroundTaskRunning = false;
	}

	// localUnzipFile()
	private void localUnzipFile() {
		// Any exception while working out the destination or unzipping is logged and swallowed
		// here; unzipFile itself records failures in aaOperationError.
		this.aaIO.backgroundTaskRunning = true;
		try {
			// unzip to folder called filename-without-zip
			// eg /sdcard/Download/xyz.zip --> /sdcard/Download/xyz
			// must have same location for repeat unzip requests to result in overwrite
			final String destDir = this.aaActv.aaPathFilenameToUnzip.substring(0,
					this.aaActv.aaPathFilenameToUnzip.length() - 4);
			this.unzipFile(this.aaActv.aaPathFilenameToUnzip, destDir);
		} catch (final Exception ex) {
			Utils.logDebug(LOG_ID, "doInBackground", "Caught exception = " + ex.getMessage());
		}
		try {
			Thread.sleep(100);
		} catch (final InterruptedException ex) {
			Utils.logDebug(LOG_ID, "doInBackground", "Caught exception = " + ex.getMessage());
		}
		this.aaIO.backgroundTaskRunning = false;
	}

	// recursiveCountLocalFiles()
	private void recursiveCountLocalFiles() {
		// Selected files add 1 each, and selected folders add the count of files below them, so
		// empty folders add 0.
		this.aaIO.numTotalFiles = 0;
		for (final FileEntry entry : this.aaIO.listFileEntriesToProcess) {
			if (entry.isSelected) {
				if (entry.isDirectory) {
					// Paths come from the pane's current folder, unlike the copy step, which uses
					// localCopyPath1 or an entry's own path.
					final String path = this.aaActv.aaAdapterSelected.getCurrentPath() + "/" + entry.filename;
					this.aaIO.numTotalFiles += recursiveCountFiles(path);
				} else {
					this.aaIO.numTotalFiles += 1;
				}
			}
		}
	}

	/**
	 * Walks one folder, descending into sub-folders when asked, and appends a FileEntry with the
	 * folder as its path for each matching file; the stop flag is checked before each item.
	 */
	private void recursiveSearchFiles(final String path, final String searchCriteria, final boolean searchInSubFolders,
			final ArrayList<FileEntry> list) {

		final File dir = new File(path);
		// listFiles returns null for a path that is not a readable folder, and such a folder is
		// skipped without an error.
		final File[] files = dir.listFiles();
		if (files == null) {
			return;
		}

		// The wildcard pattern is turned into a regex once per folder and then matched against
		// whole file names.
		final String searchCriteria2 = Utils.wildcard2Regex(searchCriteria);
		final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		boolean entryAdded = false;
		final boolean showHiddenFiles = ((Boolean) this.aaActv.aaCfg
				.getSharedPref(Config.CFG_SHOW_HIDDEN_FILES))
				.booleanValue();

		final Calendar searchRecentCal = Calendar.getInstance();
		// Example: with searchRecentNumDays 3, the cutoff is now minus 4 days, and any file
		// modified after that moment counts as recent.
		searchRecentCal.add(Calendar.DAY_OF_YEAR, -(this.aaIO.searchRecentNumDays + 1));
		for (final File file : files) {
			if (this.aaIO.stopBackgroundTask) {
				break;
			}
			if (file.isDirectory()) {
				// search sub-folder (recursive call)
				if (searchInSubFolders) {
					final String path2 = path + "/" + file.getName();
					this.recursiveSearchFiles(path2, searchCriteria, searchInSubFolders, list);
				}
			} else {
				final String filename = file.getName();
				// Hidden files are counted as searched even when they are filtered out below.
				this.aaIO.numFilesSearched += 1;
				this.aaIO.currentFilenameSearched = path + "/" + filename;
				// if hidden files not shown
				if (filename.charAt(0) == '.' && !showHiddenFiles) {
				} else {
					publishProgress(this.aaIO.numFilesSearched);
					// if recent files not requested
					if (this.aaIO.searchRecentNumDays <= 0) {
						// if file-type search
						if (this.aaIO.listFileExtensions != null) {
							// A file-type search (extension list present) replaces the name
							// pattern entirely, and matching ignores case on the text after
							// the final dot.
							entryAdded = false;
							for (final String fileExt : this.aaIO.listFileExtensions) {
								// Because the file name is lowercased, an extension such as "jpg"
								// matches "photo.JPG"; the extensions in the list are used as they
								// are.
								if (filename.toLowerCase().endsWith("." + fileExt)) {
									entryAdded = true;
									break;
								}
							}
						} else {
							if (!this.aaIO.searchCaseSensitive) {
								// The (?i) flag makes the same regex match without regard to case.
								if (filename.matches("(?i)" + searchCriteria2)) {
									entryAdded = true;
								}
							} else {
								if (filename.matches(searchCriteria2)) {
									entryAdded = true;
								}
							}
						}
					} else {
						final long fileTime = file.lastModified();
						final Calendar fileCal = Calendar.getInstance();
						fileCal.setTime(new Date(fileTime));
						// Calendar.after compares exact times, so a file modified exactly at the
						// cutoff is not included.
						entryAdded = fileCal.after(searchRecentCal);

					}
					if (entryAdded) {
						// Date and size are read again from the file so the result row can show
						// them like a normal listing, with dates as yyyy-MM-dd.
						final File file2 = new File(path + "/" + filename);
						final long fileTime = file2.lastModified();
						final String dateStr = dateFormat.format(new Date(fileTime));
						final long lengthInBytes = file2.length();
						final String filesize = Utils.getFileSizeString(lengthInBytes);
						final FileEntry fe = new FileEntry(filename, dateStr, lengthInBytes, filesize);
						fe.path = path;
						list.add(fe);
					}
				}
				// Reset after every file so a match cannot carry over to the next file in this
				// folder.
				entryAdded = false;
			}
		}
	}

	// recursiveDelete(File file)
	private void recursiveDelete(final File f) {
		if (f.isDirectory()) {
			final String[] files = f.list();
			final boolean continueOnError = ((Boolean) this.aaCfg
					.getSharedPref(Config.CFG_ERROR_CONTINUE)).booleanValue();
			for (int i = 0; i < files.length; i++) {
				// Stops on a user stop request, or on an earlier failure when continue-on-error is
				// off.
				if (this.aaIO.stopBackgroundTask || (!continueOnError && !this.aaDeleteOK)) {
					break;
				}
				final File file = new File(f, files[i]);
				// recursive call
				this.recursiveDelete(file);
				// A failed child returns at once, whatever the preference, so its parent folder is
				// not attempted and stays in place.
				if (!this.aaDeleteOK) {
					return;
				}
			}
		}
		try {
			if (f.isDirectory()) {
				// The folder is only deleted after its children, because a folder that still has
				// contents cannot be removed.
				if (Utils.deleteDirectory(this.aaCfg, f)) {
					this.aaDeleteOK = true;
					this.aaIO.numDirDeleted += 1;
				} else {
					this.aaDeleteOK = false;
					this.aaIO.addError(f.getName() + " : delete failed");
				}
			} else {
				if (Utils.deleteFile(this.aaCfg, f)) {
					this.aaDeleteOK = true;
					this.aaIO.numFilesDeleted += 1;
				} else {
					this.aaDeleteOK = false;
					this.aaIO.addError(f.getName() + " : delete failed");
				}
			}
			// Progress is published for each file and folder deleted, so the status line updates
			// during deep trees.
			publishProgress(this.aaIO.numFilesDeleted);
		} catch (final Exception ex) {
			this.aaDeleteOK = false;
		}
	}

	// copySelectedEntries(src, selectedEntries, dest)
	private void copySelectedEntries(final String srcPath, final List<FileEntry> selectedEntries, final String destPath) {

		final boolean continueOnError = ((Boolean) this.aaCfg
				.getSharedPref(Config.CFG_ERROR_CONTINUE)).booleanValue();

		// source and dest must exist
		final File destDirObject = new File(destPath);
		final File srcDirObject = new File(srcPath);
		// A missing source or destination folder ends the copy without recording an error, so the
		// summary shows 0 files copied.
		if (!srcDirObject.exists()) {
			return;
		}
		if (!destDirObject.exists()) {
			return;
		}
		String fileOrDirPath = null;
		try {
			this.aaIO.numFilesProcessed = 0;
			this.aaCopyOK = true;
			this.aaIO.numDirCreated = 0;
			this.aaIO.numFilesCopied = 0;
			FileEntry entry = null;
			// for each entry, copy whether dir or file
			for (int i = 0; i < selectedEntries.size(); i++) {
				// A stop request also clears moveOption, so the source files of a stopped move
				// stay in place.
				if (this.aaIO.stopBackgroundTask) {
					this.aaIO.moveOption = false;
					return;
				}
				if (!continueOnError && !this.aaCopyOK) {
					// error message displayed in onPostExecute
					return;
				}
				entry = selectedEntries.get(i);
				final String filenameInEntry = entry.filename;
				String filePath = srcPath + "/" + filenameInEntry;
				// if different filePath for FileList items found by search
				if (entry.path != null) {
					filePath = entry.path + "/" + filenameInEntry;
				}
				try {
					// A directory entry is copied from srcPath even when the entry has its own
					// path; only files use entry.path.
					if (new File(filePath).isDirectory()) {
						final String fromdir = srcPath + "/" + filenameInEntry;
						final String topdir = destPath + "/" + filenameInEntry;
						// The directory path is compared with destPath plus a slash; when equal
						// the folder is not copied and aaFoundSame triggers the "copying onto
						// themselves" toast.
						if (filePath.equals(destPath + "/")) {
							Utils.logDebug(LOG_ID, "copySelectedEntries", "cannot copy dir to itself: " + fromdir);
							this.aaFoundSame = true;
							// entry stays selected
							continue;
						} else
						// this copies fromdir dir and every file in that dir
						{
							this.recursiveCopyDirectory(fromdir, topdir);
						}
					} else {
						// copy single file; if exists then check option
						fileOrDirPath = filenameInEntry;
						final File inputFile = new File(filePath);
						final File outputFile = new File(destPath + "/" + fileOrDirPath);
						// Existing targets are handled in priority order: overwrite, then assign a
						// new name, then skip and count.
						if (outputFile.exists()) {
							if (this.aaIO.copyOverwrite) {
								Utils.logDebug(LOG_ID, "copySelectedEntries", "local copy/overwrite of " + filePath);
								Utils.copyFile(this.aaCfg, inputFile, outputFile, this.aaIO.moveOption);
								this.incrementNumFilesCopied();
							} else if (this.aaIO.copyAssignNewName) {
								final String newFilename = Utils.getFilenameWithSuffixNumber(destPath, fileOrDirPath);
								// A null name means no free suffixed name was found, so the file
								// is neither copied nor counted.
								if (newFilename == null) {
									Utils.logDebug(LOG_ID, "copySelectedEntries",
											"Maximum filename suffix number 1000 has been reached for " + filePath);
								} else {
									final File newFile = new File(destPath + "/" + newFilename);
									Utils.logDebug(LOG_ID, "copySelectedEntries",
											"local copy/assign-new-name of " + filePath);
									Utils.copyFile(this.aaCfg, inputFile, newFile, this.aaIO.moveOption);
									this.aaIO.numFilesAssigned += 1;
									this.incrementNumFilesCopied();
								}
							} else {
								this.aaIO.numFilesSkipped += 1;
								Utils.logDebug(LOG_ID, "copySelectedEntries", "skip copying of existing " + filePath);

							}
						} else {
							Utils.logDebug(LOG_ID, "copySelectedEntries", "local copy of " + filePath);
							Utils.copyFile(this.aaCfg, inputFile, outputFile, this.aaIO.moveOption);
							this.incrementNumFilesCopied();
						}
						publishProgress(this.aaIO.numFilesCopied);
					}
					// Clearing the selection marks the entry as done; an entry that threw stays
					// selected.
					entry.isSelected = false;
				} catch (final IOException exError) {
					// An IOException ends only this entry; the loop continues unless
					// continue-on-error is off, in which case the next iteration returns.
					this.aaCopyOK = false;
					final String errorMsg = entry.filename + " : " + exError.getMessage();
					this.aaIO.addError(errorMsg);
					Utils.logDebug(LOG_ID, "copySelectedEntries", "Caught exception = " + errorMsg);
					// Long messages keep their end, where the file name and cause usually are: a
					// 75-character message becomes "..." plus its last 59 characters, 62
					// characters in all.
					if (errorMsg.length() > 60) {
						this.aaOperationError = "..." + errorMsg.substring(errorMsg.length() - 59);
					} else {
						this.aaOperationError = errorMsg;
					}
				}
			}
		} catch (final Exception ex) {
			this.aaCopyOK = false;
			// String.valueOf turns a null exception message into "null", so the length check
			// cannot fail.
			final String errorMsg = String.valueOf(ex.getMessage());
			Utils.logDebug(LOG_ID, "copySelectedEntries", "Caught exception = " + errorMsg);
			if (errorMsg.length() > 60) {
				this.aaOperationError = "..." + errorMsg.substring(errorMsg.length() - 59);
			} else {
				this.aaOperationError = errorMsg;
			}
		}

	} // end of copySelectedEntries()

	// duplicateSelectedEntries(src, selectedEntries, dest)
	private void duplicateSelectedEntries(final String fromdir, final List<FileEntry> selectedEntries,
			final String topdir) {

		final boolean continueOnError = ((Boolean) this.aaCfg
				.getSharedPref(Config.CFG_ERROR_CONTINUE)).booleanValue();

		// source and dest must exist
		final File destDirObject = new File(topdir);
		final File srcDirObject = new File(fromdir);
		if (!srcDirObject.exists()) {
			return;
		}
		if (!destDirObject.exists()) {
			return;
		}
		String fileOrDirPath = null;
		try {
			this.aaIO.numFilesProcessed = 0;
			this.aaIO.numDirCreated = 0;
			this.aaCopyOK = true;
			this.aaIO.numFilesCopied = 0;
			String dirname = null;
			String filename = null;
			FileEntry entry = null;
			// for each entry, copy whether dir or file
			for (int i = 0; i < selectedEntries.size(); i++) {
				if (this.aaIO.stopBackgroundTask || (!continueOnError && !this.aaCopyOK)) {
					break;
				}
				entry = selectedEntries.get(i);
				// Entry names may end with a slash, which is removed before building the source
				// path.
				dirname = entry.filename;
				// check if need to remove trailing /
				if (dirname.endsWith("/")) {
					filename = dirname.substring(0, dirname.length() - 1);
				} else {
					filename = dirname;
				}
				final String filePath = fromdir + "/" + filename;
				try {
					if (new File(filePath).isDirectory()) {
						final String fromdir2 = fromdir + "/" + filename;
						// The new folder name comes from the clashes found in fromdir, while the
						// copy is written under topdir.
						final String topdir2 = topdir + "/"
								+ Utils.getFilenameWithSuffixNumber(fromdir, filename);
						this.recursiveCopyDirectory(fromdir2, topdir2);
					} else {
						// copy single file under a new name in the same directory
						final String filenameInEntry = entry.filename;
						fileOrDirPath = filenameInEntry;
						final File inputFile = new File(filePath);
						final String outputPath = fromdir + "/"
								+ Utils.getFilenameWithSuffixNumber(fromdir, filenameInEntry);
						// If the suffixed name turns out to be the source path itself, the file is
						// not copied and aaFoundSame is set.
						if (filePath.equals(outputPath)) {
							this.aaFoundSame = true;
						} else {
							final File outputFile = new File(outputPath);
							Utils.logDebug(LOG_ID, "duplicateSelectedEntries",
									"local copy/assign-new-name of " + filePath);
							Utils.copyFile(this.aaCfg, inputFile, outputFile, this.aaIO.moveOption);
							this.aaIO.numFilesAssigned += 1;
							this.incrementNumFilesCopied();
							publishProgress(this.aaIO.numFilesCopied);
						}
					}
				}
				// copy to local filesystem; proceed to next file upon IOException
				catch (final IOException exError) {
					// The failure is recorded and the loop goes on unless continue-on-error is
					// off; long messages keep their last 59 characters behind "...".
					this.aaCopyOK = false;
					final String errorMsg = entry.filename + " : " + exError.getMessage();
					this.aaIO.addError(errorMsg);
					Utils.logDebug(LOG_ID, "duplicateSelectedEntries", "Caught exception = " + errorMsg);
					if (errorMsg.length() > 60) {
						this.aaOperationError = "..." + errorMsg.substring(errorMsg.length() - 59);
					} else {
						this.aaOperationError = errorMsg;
					}
				}
			}
		} catch (final Exception ex) {
			this.aaCopyOK = false;
			final String errorMsg = ex.getMessage();
			Utils.logDebug(LOG_ID, "duplicateSelectedEntries", "Caught exception = " + errorMsg);
			// Unlike copySelectedEntries, the message here is stored without null handling or
			// shortening.
			this.aaOperationError = errorMsg;
		}
	}

	// recursiveCountFiles(path)
	public static int recursiveCountFiles(final String pathIn) {
		int count = 0;
		String path = pathIn;
		if (path.endsWith("/")) {
			path = path.substring(0, path.length() - 1);
		}
		final File dir = new File(path);
		// A missing path counts as zero, so a selected entry that has since gone adds nothing to
		// the total.
		if (!dir.exists()) {
			return 0;
		}
		final File[] files = dir.listFiles();
		// A folder that cannot be listed counts as zero files too.
		if (files == null) {
			return 0;
		}
		// allows for empty directories
		for (final File file : files) {
			if (file.isDirectory()) {
				final String path2 = path + "/" + file.getName();
				count += recursiveCountFiles(path2);
			} else {
				count += 1;
			}
		}
		return count;
	}

	// recursiveCopyDirectory(fromdir, topdir) --> copy fromdir into topdir
	private void recursiveCopyDirectory(final String fromdir, final String topdir) throws IOException {

		// to prevent infinite loop if dir being copied into it
		if (fromdir.equals(topdir)) {
			Utils.logDebug(LOG_ID, "recursiveCopyDirectory", "cannot copy dir to itself: " + fromdir);
			return;
		}

		final File fromdirObject = new File(fromdir);
		if (!fromdirObject.exists()) {
			return;
		}
		final File destDirObject = new File(topdir);
		if (!destDirObject.exists()) {
			// The created-folder count only grows when creation succeeds; a failed creation still
			// goes on to try copying into the folder.
			if (Utils.createDirectory(this.aaCfg, destDirObject)) {
				this.aaIO.numDirCreated += 1;
			}
		}
		String fileOrDirPath = null;
		String filePath = null;
		// Taken before the loop, so skips made here or in any nested call show up as a difference
		// when the loop ends.
		final int numFilesSkippedBefore = this.aaIO.numFilesSkipped;
		final File srcDirObject = new File(fromdir);
		final File[] files = srcDirObject.listFiles();
		// Paths are joined with or without a slash depending on whether the folder path already
		// ends in one, so "/x/" and "/x" both give "/x/name".
		for (int i = 0; i < files.length; i++) {
			if (this.aaIO.stopBackgroundTask) {
				this.aaIO.moveOption = false;
				break;
			}
			fileOrDirPath = files[i].getName();
			if (fromdir.endsWith("/")) {
				filePath = fromdir + fileOrDirPath;
			} else {
				filePath = fromdir + "/" + fileOrDirPath;
			}
			// Sub-folders are handled by a nested call, which in move mode deletes its own source
			// once it is done.
			if (new File(filePath).isDirectory()) {
				String topdir2 = null;
				if (topdir.endsWith("/")) {
					topdir2 = topdir + fileOrDirPath;
				} else {
					topdir2 = topdir + "/" + fileOrDirPath;
				}
				// recursive call; in move mode it deletes that sub-folder's source itself
				this.recursiveCopyDirectory(filePath, topdir2);
			} else {
				final File inputFile = new File(filePath);
				String destPath = null;
				if (topdir.endsWith("/")) {
					destPath = topdir + fileOrDirPath;
				} else {
					destPath = topdir + "/" + fileOrDirPath;
				}
				final File outputFile = new File(destPath);
				// Example: with overwrite off and assign-new-name on, an existing "a.txt" is
				// copied under the name returned by getFilenameWithSuffixNumber for topdir, and
				// both the assigned and copied counts go up.
				if (outputFile.exists()) {
					if (this.aaIO.copyOverwrite) {
						Utils.logDebug(LOG_ID, "recursiveCopyDirectory", "local copy/overwrite of " + filePath);
						Utils.copyFile(this.aaCfg, inputFile, outputFile, this.aaIO.moveOption);
						this.incrementNumFilesCopied();
					} else if (this.aaIO.copyAssignNewName) {
						final String newFilename = Utils.getFilenameWithSuffixNumber(topdir, fileOrDirPath);
						if (newFilename == null) {
							Utils.logDebug(LOG_ID, "recursiveCopyDirectory",
									"Maximum filename suffix number 1000 has been reached for " + filePath);
						} else {
							final File newFile = new File(topdir + "/" + newFilename);
							Utils.logDebug(LOG_ID, "recursiveCopyDirectory",
									"local copy/assign-new-name of " + filePath);
							Utils.copyFile(this.aaCfg, inputFile, newFile, this.aaIO.moveOption);
							this.aaIO.numFilesAssigned += 1;
							this.incrementNumFilesCopied();
						}
					} else {
						this.aaIO.numFilesSkipped += 1;
						Utils.logDebug(LOG_ID, "recursiveCopyDirectory", "skip copying of existing " + filePath);
					}
				} else {
					Utils.logDebug(LOG_ID, "recursiveCopyDirectory", "local copy of " + filePath);
					Utils.copyFile(this.aaCfg, inputFile, outputFile, this.aaIO.moveOption);
					this.incrementNumFilesCopied();
				}
				publishProgress(this.aaIO.numFilesCopied);
			}
			// Counts every child handled in this folder, folders included, so it can differ from
			// the file total.
			this.aaIO.numFilesProcessed += 1;
		}
		// A moved folder that keeps a skipped file stays, with that file.
		if (this.aaIO.moveOption && this.aaIO.numFilesSkipped == numFilesSkippedBefore) {
			this.recursiveDelete(srcDirObject);
		}
	}

	// unzipFile(pathFilenameIn, destDir)
	private void unzipFile(final String infileIn, final String destDir) throws IOException {
		try {
			String infile = infileIn;
			File directory = new File(destDir);
			// The destination is created up front so entries with no folder part have somewhere to
			// go.
			if (!directory.isDirectory()) {
				directory.mkdirs();
			}

			final ZipInputStream zis = new ZipInputStream(new FileInputStream(infile));
			ZipEntry ze = null;
			try {
				while ((ze = zis.getNextEntry()) != null) {
					// A stop request ends extraction after the current entry; files already
					// written stay in place.
					if (this.aaIO.stopBackgroundTask) {
						break;
					}
					if (ze.isDirectory()) {
						final String entryDir = destDir + File.separator + ze.getName();
						directory = new File(entryDir);
						// A directory entry whose canonical path leaves destDir is not created.
						if (!isInsideDir(new File(destDir), directory)) {
							Utils.logDebug(LOG_ID, "unzipFile", "skipping entry outside destination: " + ze.getName());
							continue;
						}
						if (!directory.isDirectory()) {
							directory.mkdirs();
						}
					} else {
						infile = ze.getName();
						String fileDestDir = null;

						if (!isInsideDir(new File(destDir), new File(destDir + "/" + infile))) {
							Utils.logDebug(LOG_ID, "unzipFile", "skipping entry outside destination: " + infile);
							continue;
						}

						// Example: entry "sub/x.txt" gives pos 3, so destDir/sub is created first
						// and the bytes go to destDir/sub/x.txt; an entry "x.txt" has pos -1 and
						// is written straight into destDir.
						final int pos = infile.lastIndexOf('/');
						if (pos == -1) {
							fileDestDir = destDir + "/" + infile;
						} else {
							fileDestDir = destDir + "/" + infile.substring(0, pos);
							directory = new File(fileDestDir);
							if (!directory.exists()) {
								directory.mkdirs();
							}
							fileDestDir = destDir + "/" + infile;
						}

						// The false flag opens the file for replacement rather than appending, so
						// repeated unzips overwrite earlier output.
						final FileOutputStream fos = new FileOutputStream(fileDestDir, false);
						try {
							// Bytes are copied one at a time until read returns -1 at the end of
							// the current entry.
							for (int c = zis.read(); c != -1; c = zis.read()) {
								fos.write(c);
							}
							zis.closeEntry();
							this.aaIO.numFilesCopied += 1;
						} finally {
							fos.close();
						}
					}
					publishProgress(this.aaIO.numFilesCopied);
				}
			} finally {
				zis.close();
			}
		} catch (final Exception ex) {
			Utils.logDebug(LOG_ID, "unzipFile", ex.getMessage());
			// The exception's toString keeps its class name in the text shown by the "Unzipping
			// failed" toast.
			this.aaOperationError = ex.toString();  // shown in onPostExecute
		}
	}

	// isInsideDir(baseDir, target) --> true if target resolves to baseDir or a location below it
	private static boolean isInsideDir(final File baseDir, final File target) throws IOException {
		final String basePath = baseDir.getCanonicalPath();
		final String targetPath = target.getCanonicalPath();
		return targetPath.equals(basePath) || targetPath.startsWith(basePath + File.separator);
	}

	// incrementNumFilesCopied()
	private void incrementNumFilesCopied() {
		this.aaIO.numFilesCopied += 1;
		if (this.aaIO.numFilesCopied > MAX_COPY_FILES) {
			this.aaIO.stopBackgroundTask = true;
		}
	}

} // class LocalFileOperation
