/*
 * Runs FTP requests for the remote (right) pane on a background thread. doInBackground reads the
 * request type set on aaActv.aaFtpClientAPI, checks the existing session and may reconnect it,
 * then hands off to one helper for connect, disconnect, list, search, change dir, rename, mkdir,
 * delete, upload, download or duplicate. The helpers share counters, flags and error lists in
 * aaIO, and record the last server reply in aaReplyCode/aaReplyMsg and the running outcome in
 * aaCopyOK/aaDeleteOK. Progress calls reach onProgressUpdate, which builds a one-line status for
 * the path bars. onPostExecute turns the returned string and the counters into a toast or error
 * popup, stores the connection time for the next session check and redraws the panes. The
 * recursive helpers walk folders by changing the server's working directory and then changing
 * back.
 */
package apps.simrd.and2panes;

import android.os.AsyncTask;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

/**
 * An AsyncTask whose result is a status string for onPostExecute. Progress values are published as
 * counts, but onProgressUpdate reads its numbers from the aaIO counters, not from the values
 * passed.
 */
public class FtpOperation extends AsyncTask<String, Integer, String> {
	public static final int MAX_COPY_FILES = 9000;
	/**
	 * Activity state read and written from both threads: connection flag, pane adapters, the FTP
	 * client API and the pane entry maps.
	 */
	private final MainActivity aaActv;
	/**
	 * Shared IO state: counters, option flags, the entries to process and the error list that
	 * onPostExecute reports.
	 */
	private final IO aaIO;
	private final Gui aaGui;
	/**
	 * Preferences store, read for options such as error-continue and debug simulation, and written
	 * for the per-host folders and the last connection time.
	 */
	private final Config aaCfg;
	private static final String LOG_ID = "= = = FtpOperation";
	/**
	 * aaFtpStartPath is the right pane path when a copy or search starts; the copy code changes
	 * back to it after each folder and after each search-result download. The NoEndSlash path is
	 * the base for building "base/name" server paths. aaConnectResult holds the ftpConnect result
	 * and is compared with REPLY_OK.
	 */
	private String aaFtpStartPath, aaFtpPathBeforeOperation, aaFtpPathBeforeOperationNoEndSlash, aaConnectResult;
	/**
	 * Epoch milliseconds of the last successful connect in this task.
	 */
	private long aaLastTimeConnected;
	/**
	 * aaReplyMsg holds the last server message or a composed "name : message" error.
	 * aaReconnectedMsg is set only by the auto-reconnect path, toasted in debug mode, then cleared
	 * in onPostExecute.
	 */
	private String aaReplyMsg, aaReconnectedMsg;
	/**
	 * Last FTP reply code. Codes at or above FTP_FAILURE_REPLY_CODE count as failure throughout,
	 * and CAUGHT_EXCEPTION_REPLY_CODE makes onPostExecute mark the session as disconnected.
	 */
	private int aaReplyCode;
	/**
	 * Three states: null for every request except upload/download (reset at the start of
	 * doInBackground), true for upload, false for download. onProgressUpdate treats non-null as
	 * "show copy progress".
	 */
	private Boolean aaFtpUpload;
	/**
	 * Running outcome of the current copy or delete. The helpers overwrite it on every file, so it
	 * holds the latest result. The loops stop when it is false unless error-continue is on.
	 */
	private boolean aaCopyOK, aaDeleteOK;

	/**
	 * Takes the IO, Gui and Config objects from the activity so that this task and the activity
	 * work on the same state. An AsyncTask instance can be executed only once, so a new
	 * FtpOperation is needed for each request.
	 */
	public FtpOperation(MainActivity actv) {
		super();
		aaActv = actv;
		aaIO = aaActv.aaIO;
		aaGui = aaActv.aaGui;
		aaCfg = aaActv.aaCfg;
		aaReplyMsg = "";
		aaReconnectedMsg = null;
	}

	/** UI thread */
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Runs on the UI thread before doInBackground, so each run starts with an empty error
		// list; the "Failed n" counts and the error popup depend on this.
		aaIO.listErrors = new ArrayList<>();
	}

	/** UI thread */
	@Override
	protected void onPostExecute(String backgroundResult) {
		super.onPostExecute(backgroundResult);
		// With error-continue on, failures are collected and shown as a summary plus a popup. With
		// it off, the first error alone is shown.
		boolean errorContinue = (Boolean) aaCfg.getSharedPref(Config.CFG_ERROR_CONTINUE);
		if (backgroundResult == null) {
			// Normalised so the length checks below cannot meet null.
			backgroundResult = "";
		}
		// Each branch picks a message from the request type. aaRequestType must be non-null here,
		// since equals is called on it.
		if (aaActv.aaFtpClientAPI.aaRequestType.equals(MainActivity.FTP_REQUEST_DELETE)) {
			// A user stop is checked first, so "stopped" wins over any counts.
			if (aaIO.stopBackgroundTask) {
				backgroundResult = "FTP delete stopped";
			} else if (!aaIO.stopBackgroundTask && aaDeleteOK) {
				backgroundResult = aaIO.numFilesDeleted + " files deleted";
			} else if (backgroundResult.length() > 0) {
				backgroundResult = aaReplyMsg;
			}
			// The folder count is added in every delete outcome, for example "5 files deleted\n2
			// dir deleted".
			if (aaIO.numDirDeleted > 0) {
				backgroundResult += "\n" + aaIO.numDirDeleted + " dir deleted";
			}
		} else if (aaActv.aaFtpClientAPI.aaRequestType.equals(MainActivity.FTP_REQUEST_UPLOAD)) {
			if (aaIO.stopBackgroundTask) {
				backgroundResult = "FTP upload stopped";
			} else if (aaCopyOK) {
				if (aaIO.moveOption) {
					backgroundResult = aaIO.numFilesCopied + " files moved";
				} else {
					backgroundResult = aaIO.numFilesCopied + " files copied";
				}
				// Layout differs when folders were made: "12 files copied     3 skipped\n2 dir
				// created" versus "12 files copied\n3 files skipped" when none were.
				if (aaIO.numDirCreated > 0) {
					if (aaIO.copyAssignNewName) {
						backgroundResult += "     " + aaIO.numFilesAssigned + " assigned";
					} else if (aaIO.copySkip) {
						backgroundResult += "     " + aaIO.numFilesSkipped + " skipped";
					}
					backgroundResult += "\n" + aaIO.numDirCreated + " dir created";
				} else {
					if (aaIO.copyAssignNewName) {
						backgroundResult += "\n" + aaIO.numFilesAssigned + " files assigned";
					} else if (aaIO.copySkip) {
						backgroundResult += "\n" + aaIO.numFilesSkipped + " files skipped";
					}
				}
			} else {
				// Example with error-continue on, 10 files copied and 2 errors: "10 files copied;
				// Failed: 2".
				if (errorContinue && aaIO.listErrors.size() > 0) {
					backgroundResult = aaIO.numFilesCopied + " files copied; Failed: " + aaIO.listErrors.size();
				} else if (aaIO.listErrors.size() > 0) {
					// Without error-continue, the first recorded error is the whole message.
					backgroundResult = aaIO.listErrors.get(0);
				} else {
					// With no error recorded, the doInBackground string is prefixed, e.g. "Failed:
					// files copied = 3".
					backgroundResult = "Failed: " + backgroundResult;
				}
				if (aaIO.numDirCreated > 0) {
					backgroundResult += "\n" + aaIO.numDirCreated + " dir created";
				}
			}
		} else if (aaActv.aaFtpClientAPI.aaRequestType.equals(MainActivity.FTP_REQUEST_DOWNLOAD)) {
			if (aaIO.stopBackgroundTask) {
				backgroundResult = "FTP download stopped";
			} else if (aaCopyOK) {
				// A download shows either the assigned or the skipped count, depending on the
				// active policy; overwrite shows neither.
				if (aaIO.copyAssignNewName) {
					backgroundResult = aaIO.numFilesCopied + " files copied " + aaIO.numFilesAssigned + " assigned";
				} else if (aaIO.copySkip) {
					backgroundResult = aaIO.numFilesCopied + " files copied " + aaIO.numFilesSkipped + " skipped";
				} else {
					backgroundResult = aaIO.numFilesCopied + " files copied";
				}
				backgroundResult += aaIO.numDirCreated > 0 ? "\n" + aaIO.numDirCreated + " dir created" : "";
			} else {
				if (errorContinue && aaIO.listErrors.size() > 0) {
					backgroundResult = aaIO.numFilesCopied + " files copied; Failed: " + aaIO.listErrors.size();
				} else {
					backgroundResult = "Failed: " + backgroundResult;
				}
				backgroundResult += aaIO.numDirCreated > 0 ? "\n" + aaIO.numDirCreated + " dir created" : "";
			}
		} else if (aaActv.aaFtpClientAPI.aaRequestType.equals(MainActivity.FTP_REQUEST_DUPLICATE)) {
			if (aaIO.stopBackgroundTask) {
				backgroundResult = "FTP duplicate stopped";
			} else if (aaCopyOK) {
				backgroundResult = aaIO.numFilesCopied + " files duplicated";
			} else if (errorContinue && aaIO.listErrors.size() > 0) {
				backgroundResult = aaIO.numFilesCopied + " files duplicated; Failed: " + aaIO.listErrors.size();
			} else if (aaIO.listErrors.size() > 0) {
				backgroundResult = aaIO.listErrors.get(0);
			} else {
				backgroundResult = "Failed: " + backgroundResult;
			}
		} else if (backgroundResult == null || backgroundResult.trim().length() <= 0) {
			backgroundResult = aaActv.aaFtpClientAPI.getErrorMsgFromReplyCode(aaReplyCode);
			if (aaReplyCode >= FtpClientAPI.FTP_FAILURE_REPLY_CODE) {
				// A failure with no known text becomes "Failed, reply code N", where N is
				// aaReplyCode.
				aaReplyMsg = backgroundResult.length() == 0 ? "Failed, reply code " + aaReplyCode : backgroundResult;
			} else if (backgroundResult.length() == 0) {
				// A success with no text sets aaReplyMsg to "." and leaves backgroundResult empty,
				// so no toast is shown.
				aaReplyMsg = ".";
			}
		}
		// A toast appears only when there is text to show.
		if (backgroundResult.length() > 0) {
			Toast toast = Toast.makeText(aaActv, backgroundResult, Toast.LENGTH_SHORT);
			toast.show();
		}
		// Lets the activity start another remote request.
		aaIO.remoteConnectionPending = false;
		// CAUGHT_EXCEPTION_REPLY_CODE is treated as not connected. The session is marked
		// disconnected, so the next request must connect again.
		if (aaReplyCode == FtpClientAPI.CAUGHT_EXCEPTION_REPLY_CODE) {
			String toastMsg;
			// The exception text is matched in lower case, so any capitalisation of "software
			// caused connection abort" is rewritten to the shorter server-abort message.
			if (aaReplyMsg != null && aaReplyMsg.trim().length() > 0 &&
					aaReplyMsg.toLowerCase().contains("software caused connection abort")) {
				aaReplyMsg = "FTP server caused connection abort";
				toastMsg = aaReplyMsg.trim() + "\nNo FTP connection";
			} else {
				toastMsg = "No FTP connection";
			}
			Toast toast = Toast.makeText(aaActv, toastMsg, Toast.LENGTH_LONG);
			toast.show();
			aaActv.aaFtpConnected = false;
		} else if (errorContinue && aaIO.listErrors.size() > 0) {
			StringBuilder s = new StringBuilder();
			for (Iterator<String> i = aaIO.listErrors.iterator(); i.hasNext(); ) {
				s.append(i.next() + "\n");
			}
			String title = "FTP errors";
			String msg = s.toString();
			Utils.showPopupMessage(aaActv, title, msg);
		}
		// The stored time uses Utils.getDateTimeFormatted, and doInBackground parses it with
		// Utils.DATE_TIME_FORMAT, so both formats must stay in step.
		if (aaActv.aaFtpConnected) {
			// strings needed for FTP server auto re-connection
			long now = (new Date()).getTime();
			String mFtpTime = Utils.getDateTimeFormatted(now);
			aaCfg.setSharedPref(Config.CFG_FTP_TIME, "" + mFtpTime);
		} else {
			// Cleared when disconnected. The caller must set a new type before running another
			// task, since doInBackground and onPostExecute call equals on it.
			aaActv.aaFtpClientAPI.aaRequestType = null; // disconnect() or FTP error
			// "0" cannot be parsed as a time; doInBackground only reads this when connected, and
			// then falls back to "now".
			aaCfg.setSharedPref(Config.CFG_FTP_TIME, "0");
		}
		// Resets the copy adapter and redraws panes and path bars, since the background work
		// changed listings and paths.
		aaActv.aaAdapterCopyInfo = null;
		aaActv.populateFileListViews();
		aaActv.setPathBars();
		// These task flags are cleared here for every request type, including those whose helpers
		// never set them.
		aaIO.deleteTask = false;
		aaIO.searchTask = false;
		aaIO.backgroundTaskRunning = false;
		// The reconnect note is shown only in debug mode, but is cleared in either case so it is
		// not shown twice.
		if (aaReconnectedMsg != null) {
			if (aaCfg.isDebugMode()) {
				Toast toast = Toast.makeText(aaActv, aaReconnectedMsg, Toast.LENGTH_SHORT);
				toast.show();
			}
			aaReconnectedMsg = null;
		}
	}

	/** UI thread */
	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
		// One status line is chosen in priority order: counting, delete, search, duplicate,
		// upload/download, then a generic "Processing...".
		if (aaIO.countingFiles) {
			aaIO.backgroundMsgLine = " Total files " + aaIO.numTotalFiles;
		} else if (aaIO.deleteTask) {
			if (aaIO.numFilesDeleted == 0) {
				aaIO.backgroundMsgLine = " Total files " + aaIO.numTotalFiles;
			} else {
				// Example during a delete: " Total files 40  Deleted 12 Failed 1".
				aaIO.backgroundMsgLine = " Total files " + aaIO.numTotalFiles + "  Deleted " + aaIO.numFilesDeleted;
				if (aaIO.listErrors != null && aaIO.listErrors.size() > 0) {
					aaIO.backgroundMsgLine += " Failed " + aaIO.listErrors.size();
				}
			}
		} else if (aaIO.searchTask) {
			// Shown once the result list exists, e.g. "Searched 120 Found 3   /pub/a.txt";
			// ftpSearchFiles sets the list to null when nothing matched.
			if (aaIO.listSearchResultsRight != null) {
				String f = aaIO.currentFilenameSearched;
				aaIO.backgroundMsgLine = "Searched " + aaIO.numFilesSearched + " Found " + aaIO.listSearchResultsRight.size() + "   " + f;
				if (aaIO.listErrors != null && aaIO.listErrors.size() > 0) {
					aaIO.backgroundMsgLine += " Failed " + aaIO.listErrors.size();
				}
			}
		} else if (aaActv.aaFtpClientAPI.aaRequestType.equals(MainActivity.FTP_REQUEST_DUPLICATE)) {
			aaIO.backgroundMsgLine = " Total files " + aaIO.numTotalFiles;
			aaIO.backgroundMsgLine += " Duplicated " + aaIO.numFilesCopied;
			if (aaIO.listErrors != null && aaIO.listErrors.size() > 0) {
				aaIO.backgroundMsgLine += " Failed " + aaIO.listErrors.size();
			}
		} else if (aaFtpUpload != null) {
			aaIO.backgroundMsgLine = " Total files " + aaIO.numTotalFiles;
			if (aaIO.moveOption) {
				aaIO.backgroundMsgLine += " Moved " + aaIO.numFilesCopied;
			} else {
				aaIO.backgroundMsgLine += " Copied " + aaIO.numFilesCopied;
			}
			// The same policy order as the copy code: assign-new-name is checked before skip.
			if (aaIO.copyAssignNewName) {
				aaIO.backgroundMsgLine += "  Assigned " + aaIO.numFilesAssigned;
			} else if (aaIO.copySkip) {
				aaIO.backgroundMsgLine += "  Skipped " + aaIO.numFilesSkipped;
			}
			if (aaIO.listErrors != null && aaIO.listErrors.size() > 0) {
				aaIO.backgroundMsgLine += " Failed " + aaIO.listErrors.size();
			}
		} else {
			aaIO.backgroundMsgLine = " Processing...";
		}
		// Change path bars to display background message to user
		aaActv.setPathBarsForBackgroundMessage();
	}

	/** background thread */
	public void publishProgressUploadDownload() {
		// Public so that code holding this task can trigger a progress update, since
		// publishProgress is protected in AsyncTask. The task is passed as `this` to ftpUpload,
		// ftpDownload and ftpDuplicate.
		publishProgress(aaIO.numFilesCopied);
	}

	/** background thread */
	@Override
	protected String doInBackground(String... params) {
		// Reset on every run so onProgressUpdate does not show a copy line for other requests.
		aaFtpUpload = null;
		aaFtpStartPath = null;
		String backgroundResult = "";
		// The request type is read once; the branches below compare this copy.
		String mFtpRequestType = aaActv.aaFtpClientAPI.aaRequestType;
		aaFtpPathBeforeOperation = aaActv.aaAdapterPaneRight.getCurrentPath();
		// Trims one trailing slash so "base/name" joins with a single slash: "/pub/" becomes
		// "/pub", and root "/" becomes "", so a name "x" gives "/x".
		aaFtpPathBeforeOperationNoEndSlash = aaFtpPathBeforeOperation.endsWith("/") ?
				aaFtpPathBeforeOperation.substring(0, aaFtpPathBeforeOperation.length() - 1) : aaFtpPathBeforeOperation;
		// ================= auto FTP connection check ==========
		// This is checked always, not only for request FTP_REQUEST_CONNECT
		if (aaActv.aaFtpConnected) {
			// The formatted time written by onPostExecute after the last request that left the
			// session connected.
			String savedFtpTime = (String) aaCfg.getSharedPref(Config.CFG_FTP_TIME); // this is a formatted date
			SimpleDateFormat df = new SimpleDateFormat(Utils.DATE_TIME_FORMAT);
			Date savedFtpTimeDate;
			try {
				savedFtpTimeDate = df.parse(savedFtpTime);
			} catch (ParseException e) {
				Utils.logDebug(LOG_ID, "doInBackground", "==========> " + e.getMessage());
				savedFtpTimeDate = new Date();
			}
			// Whole-minute difference from epoch minutes: saved 10:00:30 and now 10:05:10 give 600
			// and 605 minutes past the hour mark, so diffMinutes is 5.
			long savedFtpTimeMinutes = savedFtpTimeDate.getTime() / 60000; // convert time from milliseconds to minutes
			long nowMinutes = (new Date()).getTime() / 60000; // convert time from milliseconds to minutes
			long diffMinutes = nowMinutes - savedFtpTimeMinutes;
			boolean connectionOk;
			// In debug mode, this stored threshold is compared with diffMinutes to force the
			// session to look lost, which exercises the reconnection path.
			int debugFtpSimulDelayedDay = (Integer) aaCfg.getSharedPref(Config.CFG_DEBUG_FTP_ + Config.CFG_KW_DISCONNECTION);
			if (aaCfg.isDebugMode() && diffMinutes > debugFtpSimulDelayedDay) {
				String msg1 = "ftpTestConnection";
				String msg2 = " -----------------> simulating FTP server disconnection,  diffMinutes = " + diffMinutes;
				Utils.logDebug(LOG_ID, msg1, msg2);
				connectionOk = false;
			} else {
				connectionOk = aaActv.aaFtpClientAPI.ftpTestConnection();
			}
			if (!connectionOk) {
				Utils.logDebug(LOG_ID, "doInBackground", " ftpTestConnection() returned false");
				// Without auto-reconnect, a failed test ends the request with "Lost FTP
				// connection".
				boolean tryReconnect = (Boolean) aaCfg.getSharedPref(Config.CFG_FTP_AUTO_RECONNECTION);
				if (tryReconnect) {
					// The flag is set and a progress update is published so the UI can show the
					// reconnecting state before the slow connect.
					aaActv.aaShowReconnecting = true;
					publishProgress(aaIO.numTotalFiles);
					// connectToFtpServer sets aaConnectResult, which the next line relies on being
					// non-null.
					backgroundResult = connectToFtpServer();
					if (!aaConnectResult.equals(FtpClientAPI.REPLY_OK)) {
						aaActv.aaFtpConnected = false;
						Utils.logDebug(LOG_ID, "doInBackground", " ---------------> FTP reconnection FAILED diffMinutes = " + diffMinutes);
						aaReconnectedMsg = "Failed reconnection after " + diffMinutes + " minutes";
						// Returns early, skipping the request and the final folder restore.
						return "Attempt to reconnect failed";
					} else {
						Utils.logDebug(LOG_ID, "doInBackground", " ---------------> FTP reconnection SUCCESSFUL diffMinutes = " + diffMinutes);
						aaReconnectedMsg = "Reconnected after " + diffMinutes + " minutes";
						connectionOk = true;
					}
				}
				// Reached only when auto-reconnect is off, because a failed reconnect has already
				// returned.
				if (!connectionOk) {
					aaActv.aaFtpConnected = false;
					return "Lost FTP connection";
				}
			}
		}
		// ======== FTP request processing starts here ========
		if (mFtpRequestType.equals(MainActivity.FTP_REQUEST_DISCONNECT)) {
			// Disconnect is handled before the connection guard, so it also answers when there is
			// no session.
			if (aaActv.aaFtpConnected) {
				boolean disconnectResult = aaActv.aaFtpClientAPI.ftpDisconnect();
				// The reply after the disconnect is read and logged only; it does not change the
				// returned text.
				aaReplyCode = aaActv.aaFtpClientAPI.getServerReplyCode(aaActv.aaFtpClientAPI.aaFTPClient, "disconnect");
				aaReplyMsg = aaActv.aaFtpClientAPI.getErrorMsgFromReplyCode(aaReplyCode);
				Utils.logDebug(LOG_ID, "doInBackground", " FTP ftpDisconnect()" + " replyCode = " + aaReplyCode + " replyMsg = " + aaReplyMsg
						+ " disconnectResult = " + disconnectResult);
				backgroundResult = "FTP disconnect done";
				aaActv.aaFtpConnected = false;
			} else {
				backgroundResult = "Not connected to FTP server";
			}
			return backgroundResult;
		}
		// ================== more requests to FTP server ===========
		Utils.logDebug(LOG_ID, "doInBackground", "starting " + mFtpRequestType + " : mActv.mFtpConnected = " + aaActv.aaFtpConnected);
		// Every request except connect needs a live session at this point.
		if ((!aaActv.aaFtpConnected) && !mFtpRequestType.equals(MainActivity.FTP_REQUEST_CONNECT)) {
			Utils.logDebug(LOG_ID, "doInBackground", "Not FTP connected and request is not FTP_REQUEST_CONNECT");
			return "ERROR: Not FTP connected and request is not FTP_REQUEST_CONNECT";
		}
		// Connect on a live session disconnects first, so the login always starts clean.
		if (mFtpRequestType.equals(MainActivity.FTP_REQUEST_CONNECT)) {
			if (aaActv.aaFtpConnected) {
				boolean disconnectResult = aaActv.aaFtpClientAPI.ftpDisconnect();
				aaReplyCode = aaActv.aaFtpClientAPI.getServerReplyCode(aaActv.aaFtpClientAPI.aaFTPClient, "connect");
				aaReplyMsg = aaActv.aaFtpClientAPI.getErrorMsgFromReplyCode(aaReplyCode);
				Utils.logDebug(LOG_ID, "doInBackground", "FTP ftpDisconnect()" + " replyCode = " + aaReplyCode
						+ " replyMsg = " + aaReplyMsg + " disconnectResult = " + disconnectResult);
				aaActv.aaFtpConnected = false;
			}
			// Connect then matches none of the branches below and continues to the folder restore.
			backgroundResult = connectToFtpServer();
		}
		// List writes the shared listing and returns "", so onPostExecute builds its message from
		// the reply code.
		if (mFtpRequestType.equals(MainActivity.FTP_REQUEST_LIST_FILES)) {
			backgroundResult = ftpListFiles(aaFtpPathBeforeOperationNoEndSlash);
		} else if (mFtpRequestType.equals(MainActivity.FTP_REQUEST_SEARCH_FILES)) {
			backgroundResult = ftpSearchFiles(aaFtpPathBeforeOperationNoEndSlash);
		} else if (mFtpRequestType.equals(MainActivity.FTP_REQUEST_CHANGE_DIR)) {
			backgroundResult = ftpChangeDir();
		} else if (mFtpRequestType.equals(MainActivity.FTP_REQUEST_RENAME_FILE_OR_DIR)) {
			backgroundResult = ftpRenameFileOrDir(aaFtpPathBeforeOperationNoEndSlash);
		} else if (mFtpRequestType.equals(MainActivity.FTP_REQUEST_CREATE_DIR)) {
			backgroundResult = ftpCreateDir(aaFtpPathBeforeOperationNoEndSlash);
		} else if (mFtpRequestType.equals(MainActivity.FTP_REQUEST_DELETE)) {
			backgroundResult = ftpDeleteFileOrDir(aaFtpPathBeforeOperationNoEndSlash);
		} else if (mFtpRequestType.equals(MainActivity.FTP_REQUEST_UPLOAD) || mFtpRequestType.equals(MainActivity.FTP_REQUEST_DOWNLOAD)) {
			// Gets a fresh remote listing and reply code. CAUGHT_EXCEPTION_REPLY_CODE means the server
			// could not be reached, and then the copy is skipped.
			FilePaneAdapter.aaRemoteFiles = aaActv.aaFtpClientAPI.ftpAllFilesList(aaFtpPathBeforeOperationNoEndSlash);
			// A fresh remote listing and reply code are taken before copying;
			// CAUGHT_EXCEPTION_REPLY_CODE skips the copy.
			aaReplyCode = aaActv.aaFtpClientAPI.getServerReplyCode(aaActv.aaFtpClientAPI.aaFTPClient, "listfiles");
			// Set here and cleared after the copy, around the whole transfer.
			aaIO.backgroundTaskRunning = true;
			aaIO.listErrorsFileSkipped = new LinkedList<Integer>();
			// The pane path that the copy code changes back to after each folder and each
			// search-result download.
			aaFtpStartPath = aaActv.aaAdapterPaneRight.getCurrentPath();
			if (aaReplyCode != FtpClientAPI.CAUGHT_EXCEPTION_REPLY_CODE) { // if connected
				if (mFtpRequestType.equals(MainActivity.FTP_REQUEST_UPLOAD)) {
					aaFtpUpload = true;
				} else {
					aaFtpUpload = false;
				}
				String currentPath = aaActv.aaAdapterPaneLeft.getCurrentPath();
				// Source files are counted first so progress shows a total: the local tree for
				// upload, the server tree for download.
				if (aaFtpUpload) {
					recursiveAndroidCountFiles(); // counts the local files to upload
				} else {
					countFtpFilesToProcess();
				}
				// Arguments: ftpCopyPath1 is the source root, the selected entries, the left pane
				// path as the local folder, and ftpCopyPath2 as the output root.
				if (ftpCopySelectedEntries(mFtpRequestType, aaIO.ftpCopyPath1, aaIO.listFileEntriesToProcess, currentPath, aaIO.ftpCopyPath2)) {
					backgroundResult = "Copy OK, files copied = " + aaIO.numFilesCopied;
				} else {
					backgroundResult = "files copied = " + aaIO.numFilesCopied;
					if (aaIO.listErrors.size() > 0) {
						backgroundResult += "\n" + aaIO.listErrors.get(0);
					}
				}
				// populate right pane (remote) list
				if (aaFtpUpload) {
					String path = aaActv.aaAdapterPaneRight.getCurrentPath();
					FilePaneAdapter.aaRemoteFiles = aaActv.aaFtpClientAPI.ftpAllFilesList(path);
				}
			}
			aaIO.backgroundTaskRunning = false;
		} else if (mFtpRequestType.equals(MainActivity.FTP_REQUEST_DUPLICATE)) {
			ftpDuplicateFiles();
		}
		// restore FTP server to saved directory ----------------
		if (aaActv.aaFtpConnected) {
			int hostNum = (Integer) aaCfg.getSharedPref(Config.CFG_FTP_HOST_NUM);
			String mFtpSavedCurrentDir = (String) aaCfg.getSharedPref(Config.CFG_DIR_FTP_HOST_ + hostNum);
			aaActv.aaFtpClientAPI.ftpChangeDirectory(mFtpSavedCurrentDir);
			aaReplyCode = aaActv.aaFtpClientAPI.getServerReplyCode(aaActv.aaFtpClientAPI.aaFTPClient, "changeDir");
			String str = "return to SharedPref FTP current dir " + mFtpSavedCurrentDir + ") replyCode = " + aaReplyCode;
			Utils.logDebug(LOG_ID, "doInBackground", str);
		}
		return backgroundResult;
	}

	/** background thread:
	 * populates aaIO.numTotalFiles */
	private void countFtpFilesToProcess() {
		// Counts the files under listFileEntriesToProcess on the server. Entries are plain names,
		// so the server must be in their parent folder. Example: [a.txt, docs/ holding 3 files]
		// gives 4. While countingFiles is set, onProgressUpdate shows " Total files n". An
		// IOException ends the count early and keeps the partial total.
		aaIO.numTotalFiles = 0;
		aaIO.countingFiles = true;
		try {
			for (int i = 0; i < aaIO.listFileEntriesToProcess.size(); i++) {
				FileEntry fileEntry = aaIO.listFileEntriesToProcess.get(i);
				// A folder that the server refuses to enter is not counted.
				if (fileEntry.isDirectory) {
					// A folder the server will not enter is not counted; after counting, ".."
					// returns to the parent.
					if (MainActivity.aaFTPClient.changeWorkingDirectory(fileEntry.filename)) {
						ftpRecursiveCountFiles();
						MainActivity.aaFTPClient.changeWorkingDirectory("..");
					}
				} else {
					aaIO.numTotalFiles++;
					publishProgress(aaIO.numTotalFiles);
				}
			}
		} catch (IOException e) {
			Utils.logDebug(LOG_ID, "", e.getMessage());
		}
		aaIO.countingFiles = false;
	}

	/** background thread */
	private void ftpDuplicateFiles() {
		// Copies each selected server file into the same folder through ftpDuplicate. Only entries
		// with isSelected count toward the total, but the loop below visits every entry in the
		// list.
		aaIO.numFilesDeleted = 0;
		aaIO.numFilesCopied = 0;
		aaIO.numDirCreated = 0;
		aaCopyOK = true;
		aaIO.backgroundTaskRunning = true;
		aaIO.stopBackgroundTask = false;
		aaIO.numTotalFiles = 0;
		for (FileEntry fileEntry : aaIO.listFileEntriesToProcess) {
			if (fileEntry.isSelected) {
				aaIO.numTotalFiles++;
			}
		}
		boolean errorContinue = (Boolean) aaCfg.getSharedPref(Config.CFG_ERROR_CONTINUE);
		// After a failure, the loop goes on only with error-continue.
		for (FileEntry fileEntry : aaIO.listFileEntriesToProcess) {
			if (aaIO.stopBackgroundTask) {
				// A stop clears moveOption along with the loop.
				aaIO.moveOption = false;
				break;
			} else if (errorContinue || aaCopyOK) {
				// Folders are refused with the FILE_NAME_NOT_ALLOWED reply code and an error
				// entry, and the status becomes false.
				if (fileEntry.isDirectory) {
					aaReplyCode = FTPReply.FILE_NAME_NOT_ALLOWED;
					aaReplyMsg = aaActv.aaFtpClientAPI.getErrorMsgFromReplyCode(aaReplyCode);
					aaIO.addError(fileEntry.filename + " : " + "duplicating FTP dir not supported");
					aaCopyOK = false;
				} else {
					String s = "ftp duplicate " + fileEntry.filename;
					Utils.logDebug(LOG_ID, "doInBackground", s);
					// In debug mode, a stored code at or above the failure threshold replaces the
					// real call to simulate an error.
					int debugFtpSimulError = (Integer) aaCfg.getSharedPref(Config.CFG_DEBUG_FTP_ + Config.CFG_KW_DUPLICATE);
					if (aaCfg.isDebugMode() && debugFtpSimulError >= FtpClientAPI.FTP_FAILURE_REPLY_CODE) {
						Utils.logDebug(LOG_ID, "ftpDuplicateFiles", " simulating FTP error");
						aaCopyOK = false;
						aaReplyCode = debugFtpSimulError;
					} else {
						aaCopyOK = aaActv.aaFtpClientAPI.ftpDuplicate(this, fileEntry.filename);
						aaReplyCode = aaActv.aaFtpClientAPI.getServerReplyCode(aaActv.aaFtpClientAPI.aaFTPClient, "download");
					}
					// The error is recorded as "name : text", or "name : Failed, reply code N"
					// when no text is known.
					if (aaReplyCode >= FtpClientAPI.FTP_FAILURE_REPLY_CODE) {
						s = aaActv.aaFtpClientAPI.getErrorMsgFromReplyCode(aaReplyCode);
						aaReplyMsg = fileEntry.filename + " : " + (s.length() == 0 ? "Failed, reply code " + aaReplyCode : s);
						aaIO.addError(aaReplyMsg);
					} else {
						// refresh the remote file list
						String path = aaActv.aaAdapterPaneRight.getCurrentPath();
						FilePaneAdapter.aaRemoteFiles = aaActv.aaFtpClientAPI.ftpAllFilesList(path);
					}
				}
			} else {
				break;
			}
		} // end fileEntry iteration
	}

	/** background thread */
	private void ftpRecursiveCountFiles() throws IOException {
		// On entry we are in the FTP directory whose files are counted.
		// 1. get content of FTP directory
		// 2. count all files then recursively call itself for each dir
		// 3. once back in this level it goes to next entry in this dir (until no more)
		String ftpDir = MainActivity.aaFTPClient.printWorkingDirectory();
		// The listing comes from the path the server reports as current, so the count follows the
		// server's working folder.
		FTPFile[] ftpFiles = aaActv.aaFtpClientAPI.ftpAllFilesList(ftpDir);
		// A null listing counts nothing in this folder.
		if (ftpFiles == null) {
			return;
		}
		for (int i = 0; i < ftpFiles.length; i++) {
			// A stop ends the count early, leaving a partial total.
			if (aaIO.stopBackgroundTask) {
				break;
			}
			FTPFile ftpFile = ftpFiles[i];
			// A FileEntry is built only to carry the name and the folder flag of each listed item.
			FileEntry currentFile = new FileEntry("", "", 0, "");
			currentFile.filename = ftpFile.getName();
			currentFile.isDirectory = ftpFile.isDirectory();
			if (currentFile.isDirectory) {
				// A folder the server refuses is passed by; after recursion, ".." returns here.
				if (MainActivity.aaFTPClient.changeWorkingDirectory(currentFile.filename)) {
					ftpRecursiveCountFiles();
					MainActivity.aaFTPClient.changeWorkingDirectory("..");
				}
			} else {
				aaIO.numTotalFiles++;
				publishProgress(aaIO.numTotalFiles);
			}
		}
		// Changes back by absolute path to the folder this call started in; the caller then also
		// moves up with "..".
		MainActivity.aaFTPClient.changeWorkingDirectory(ftpDir);
	}

	/** background thread */
	private void recursiveAndroidCountFiles() { // populates aaIO.numTotalFiles
		// Counts local files to upload: each folder entry adds
		// LocalFileOperation.recursiveCountFiles of ftpCopyPath1/name, and each file adds 1.
		// Example: two files plus a folder holding 5 files gives 7.
		aaIO.numTotalFiles = 0;
		for (FileEntry currentFile : aaIO.listFileEntriesToProcess) {
			if (currentFile.isDirectory) {
				String dirName = aaIO.ftpCopyPath1 + "/" + currentFile.filename;
				aaIO.numTotalFiles += LocalFileOperation.recursiveCountFiles(dirName);
			} else {
				aaIO.numTotalFiles++;
			}
		}
	}

	/** background thread */
	private void ftpRecursiveSearchFiles(String parentPath, FTPFile ftpFileCurrent, String criteria,
										 boolean searchInSubFolders, ArrayList<FileEntry> folderSearchResults) {
		// A stop ends the search at any depth.
		if (aaIO.stopBackgroundTask) {
			return;
		}
		// The wildcard is converted on each call; the same pattern is used for every file checked.
		String searchCriteriaRegex = Utils.wildcard2Regex(criteria);
		// if searching for recent files, this calculates the oldest date for which file is matching
		Calendar oldestSearchResultDate = Calendar.getInstance();
		// Cutoff for recent-file search: now minus (days + 1). With searchRecentNumDays 7 it is 8
		// days ago, and a file matches only if its timestamp is after that.
		oldestSearchResultDate.add(Calendar.DAY_OF_YEAR, -(aaIO.searchRecentNumDays + 1));
		String filename = ftpFileCurrent.getName();
		// With subfolders off, a top-level folder is skipped entirely and is not counted as
		// searched.
		if (ftpFileCurrent.isDirectory() && !searchInSubFolders) {
			return;
		} else if (ftpFileCurrent.isDirectory()) {
			try {
				// The folder to return to once this subtree is done.
				String currentDir = MainActivity.aaFTPClient.printWorkingDirectory();
				// A folder that the server refuses to enter is passed by.
				if (!MainActivity.aaFTPClient.changeWorkingDirectory(filename)) {
					return;
				}
				// The absolute path of the entered folder, used to come back after each nested
				// recursion.
				String subDir = MainActivity.aaFTPClient.printWorkingDirectory();
				// Search for matching files in this directory
				String parentSlash = parentPath.equals("/") ? "" : "/";
				parentPath = parentPath + parentSlash + filename;
				// Reported again right after subDir with no folder change in between, so both hold
				// the same path.
				String listedDir = MainActivity.aaFTPClient.printWorkingDirectory();
				FTPFile[] ftpFiles = aaActv.aaFtpClientAPI.ftpAllFilesList(listedDir);
				// A null listing ends this folder without visiting its entries.
				if (ftpFiles == null) {
					return;
				}
				for (int i = 0; i < ftpFiles.length; i++) {
					if (aaIO.stopBackgroundTask) {
						break;
					}
					FTPFile ftpFile = ftpFiles[i];
					FileEntry currentFileEntry = new FileEntry("", "", 0, "");
					currentFileEntry.filename = ftpFile.getName();
					currentFileEntry.isDirectory = ftpFile.isDirectory();
					if (currentFileEntry.isDirectory && searchInSubFolders) {
						// The recursion gets the extended parentPath, so each match carries its
						// full server folder.
						ftpRecursiveSearchFiles(parentPath, ftpFile, criteria, searchInSubFolders,
								folderSearchResults);
						// Changes back to subDir after each nested folder, which also covers
						// nested calls that return before their own restore.
						MainActivity.aaFTPClient.changeWorkingDirectory(subDir);
					} else {
						// search for matching filename
						if (isFtpFileMatching(ftpFile, searchCriteriaRegex, oldestSearchResultDate)) {
							// Builds a new result entry with the date as yyyy-MM-dd and the
							// readable size, then sets its folder.
							currentFileEntry.path = parentPath;
							String month = new SimpleDateFormat("yyyy-MM-dd").
									format(ftpFile.getTimestamp().getTime());
							long fileSize = ftpFile.getSize(); // used only for matching files
							String sizeInReadableFormat = Utils.getFileSizeString(fileSize);
							currentFileEntry = new FileEntry(ftpFile.getName(), month, fileSize, sizeInReadableFormat);
							currentFileEntry.path = parentPath;
							folderSearchResults.add(currentFileEntry);
						}
						// The progress line shows the last file examined; numFilesSearched counts
						// files only, not folders.
						aaIO.currentFilenameSearched = parentPath + "/" + currentFileEntry.filename;
						aaIO.numFilesSearched++;
						publishProgress(aaIO.numFilesSearched);
					}
				}
				MainActivity.aaFTPClient.changeWorkingDirectory(currentDir);
			} catch (IOException e) {
				Utils.logDebug(LOG_ID, "ftpRecursiveSearchFiles", " Caught exception: " + e.getMessage());
			}
		} else {
			// search for matching filename
			if (isFtpFileMatching(ftpFileCurrent, searchCriteriaRegex, oldestSearchResultDate)) {
				FileEntry currentFileEntry = formatMatchingFileEntry(parentPath, ftpFileCurrent);
				folderSearchResults.add(currentFileEntry);
			}
			// Same root handling as above: "/" with "a.txt" gives "/a.txt".
			aaIO.currentFilenameSearched = parentPath + (parentPath.equals("/") ? "" : "/") + filename;
			aaIO.numFilesSearched++;
			publishProgress(aaIO.numFilesSearched);
		}
	}

	/**
	 * Builds a search-result entry from a server file: the name, the timestamp as yyyy-MM-dd, the
	 * size in bytes and its readable form from Utils.getFileSizeString, with path set to the
	 * folder where it was found.
	 */
	private FileEntry formatMatchingFileEntry(String parentPath, FTPFile ftpFile) {
		FileEntry currentFileEntry;
		String month = new SimpleDateFormat("yyyy-MM-dd").
				format(ftpFile.getTimestamp().getTime());
		long fileSize = ftpFile.getSize(); // used only for matching files
		String sizeInReadableFormat = Utils.getFileSizeString(fileSize);
		currentFileEntry = new FileEntry(ftpFile.getName(), month, fileSize, sizeInReadableFormat);
		currentFileEntry.path = parentPath;
		return currentFileEntry;
	}

	/** returns true if the FTP file matches the search criteria */
	private boolean isFtpFileMatching(FTPFile ftpFile, String searchCriteriaRegex,
									  Calendar oldestSearchResultDate) {
		// Only one test applies, in this order: recent days when above 0, else the extension list
		// when non-null, else the name pattern.
		boolean isFileMatchingResult = false;
		String filename = ftpFile.getName();
		if (aaIO.searchRecentNumDays > 0) { // this is a condition to search for recent files
			Calendar recentFileModificationDate = ftpFile.getTimestamp();
			if (recentFileModificationDate.after(oldestSearchResultDate)) {
				isFileMatchingResult = true;
			}
		} else if (aaIO.listFileExtensions != null) {
			// Extension search
			for (String extension : aaIO.listFileExtensions) {
				// The extension is compared after a dot and in any case, as the lists are lower case:
				// "txt" matches "a.txt" and "a.TXT" but not "atxt".
				if (filename.toLowerCase().endsWith("." + extension)) {
					isFileMatchingResult = true;
					break;
				}
			}
		} else { // filename search
			// String.matches needs the whole name to fit the pattern. The case-insensitive form
			// adds the "(?i)" flag to the same pattern.
			if (aaIO.searchCaseSensitive) {
				if (filename.matches(searchCriteriaRegex)) {
					isFileMatchingResult = true;
				}
			} else if (filename.matches("(?i)" + searchCriteriaRegex)) {
				isFileMatchingResult = true;
			}
		}
		return isFileMatchingResult;
	}

	/** background thread
	 * returns false on error */
	private boolean ftpRecursiveDelete(FileEntry ftpFileEntry) {
		// For a folder, the result is the rmdir outcome after its contents are deleted. For a file
		// it stays true, and the outcome is left in aaDeleteOK and the error list. Entries are
		// relative to the server's current folder.
		boolean result = true;
		// Get actual FTP dir
		String saveDir = aaActv.aaFtpClientAPI.ftpGetCurrentWorkingDirectory();
		String currentDir = saveDir;
		if (ftpFileEntry.isDirectory) {
			// compose dir name with current dir and entry name
			currentDir += "/" + ftpFileEntry.filename;
			currentDir = (currentDir.endsWith("/")) ? currentDir.substring(0, currentDir.length() - 1) : currentDir;
			// change dir to filename dir
			String mValidateDir = aaActv.aaFtpClientAPI.ftpChangeDirectory(currentDir);
			aaReplyCode = aaActv.aaFtpClientAPI.getServerReplyCode(aaActv.aaFtpClientAPI.aaFTPClient, "ftpChangeDirectory()");
			String mReplyMsg = aaActv.aaFtpClientAPI.getErrorMsgFromReplyCode(aaReplyCode);
			Utils.logDebug(LOG_ID, "ftpRecursiveDelete", "ftpChangeDirectory(" + currentDir + ")" + " replyCode = " + aaReplyCode + " replyMsg = " + mReplyMsg);
			// A folder that cannot be entered or listed returns false and nothing under it is
			// deleted.
			if (mValidateDir == null) {
				return false;
			}
			//----Get list of filenames and dirnames in filename dir
			FTPFile[] ftpFiles = aaActv.aaFtpClientAPI.ftpAllFilesList(mValidateDir);
			if (ftpFiles == null) {
				return false;
			}
			boolean errorContinue = (Boolean) aaCfg.getSharedPref(Config.CFG_ERROR_CONTINUE);
			for (int i = 0; i < ftpFiles.length; i++) {
				// A stop, or the first failure without error-continue, ends this folder's loop.
				if (aaIO.stopBackgroundTask || (!errorContinue && !aaDeleteOK)) {
					break;
				}
				FTPFile ftpFile = ftpFiles[i];
				FileEntry currentEntry = new FileEntry("", "", 0, "");
				currentEntry.filename = ftpFile.getName();
				currentEntry.isDirectory = ftpFile.isDirectory();
				if (currentEntry.isDirectory) {
					//--- recurse if a file is a dir
					boolean deleteDirOK = ftpRecursiveDelete(currentEntry);
					if (!deleteDirOK) {
						Utils.logDebug(LOG_ID, "ftpRecursiveDelete", "deleteDirOK = false    ftpFileEntry = " + currentEntry);
						aaDeleteOK = false;
					}
				} else {
					//---delete filename if it is a file
					currentDir = mValidateDir + "/" + currentEntry.filename;
					currentDir = (currentDir.endsWith("/")) ? currentDir.substring(0, currentDir.length() - 1) : currentDir;
					// Deletes each file by full path; each success adds 1 to numFilesDeleted and
					// publishes progress.
					aaDeleteOK = aaActv.aaFtpClientAPI.ftpRemoveFile(currentDir);
					if (aaDeleteOK) {
						aaIO.numFilesDeleted++;
						publishProgress(aaIO.numFilesDeleted);
					} else {
						aaReplyCode = aaActv.aaFtpClientAPI.getServerReplyCode(aaActv.aaFtpClientAPI.aaFTPClient, "ftpRemoveFile()");
						String removeReplyMsg = aaActv.aaFtpClientAPI.getErrorMsgFromReplyCode(aaReplyCode);
						aaReplyMsg = currentEntry.filename + " : " + (removeReplyMsg.length() == 0 ? "Failed, reply code " + aaReplyCode : removeReplyMsg);
						aaIO.addError(aaReplyMsg);
					}
					Utils.logDebug(LOG_ID, "ftpRecursiveDelete",
							"ftpRemoveFile(" + currentDir + ") replyCode = " + aaReplyCode + " replyMsg = " + mReplyMsg);
				}
			}
			// Changes back to the parent before removing the emptied folder.
			aaActv.aaFtpClientAPI.ftpChangeDirectory(saveDir); // restore actual dir
		} else {
			// A single file is joined to the current folder and removed the same way as files
			// inside folders.
			currentDir += "/" + ftpFileEntry.filename;
			currentDir = (currentDir.endsWith("/")) ? currentDir.substring(0, currentDir.length() - 1) : currentDir;
			aaDeleteOK = aaActv.aaFtpClientAPI.ftpRemoveFile(currentDir);
			if (aaDeleteOK) {
				aaIO.numFilesDeleted++;
				publishProgress(aaIO.numFilesDeleted);
			} else {
				aaReplyCode = aaActv.aaFtpClientAPI.getServerReplyCode(aaActv.aaFtpClientAPI.aaFTPClient, "ftpRemoveFile()");
				String mReplyMsg = aaActv.aaFtpClientAPI.getErrorMsgFromReplyCode(aaReplyCode);
				aaReplyMsg = ftpFileEntry.filename + " : " + (mReplyMsg.length() == 0 ? "Failed, reply code " + aaReplyCode : mReplyMsg);
				aaIO.addError(aaReplyMsg);
			}
			Utils.logDebug(LOG_ID, "ftpRecursiveDelete", "ftpRemoveFile(" + currentDir + ") replyCode = " + aaReplyCode);
		}
		// Now we can delete the dir
		if (ftpFileEntry.isDirectory) {
			// The folder is removed only after its children have been handled, by full path under
			// saveDir.
			currentDir = saveDir + "/" + (ftpFileEntry.filename.endsWith("/") ?
					ftpFileEntry.filename.substring(0, ftpFileEntry.filename.length() - 1) : ftpFileEntry.filename);
			int debugFtpSimulError = (Integer) aaCfg.getSharedPref(Config.CFG_DEBUG_FTP_ + Config.CFG_KW_RMDIR);
			// In debug mode, a stored failure code replaces the real rmdir.
			if (aaCfg.isDebugMode() && debugFtpSimulError >= FtpClientAPI.FTP_FAILURE_REPLY_CODE) {
				Utils.logDebug(LOG_ID, "ftpRecursiveDelete", " simulating FTP error");
				aaDeleteOK = false;
				aaReplyCode = debugFtpSimulError;
			} else {
				aaDeleteOK = aaActv.aaFtpClientAPI.ftpRemoveDirectory(currentDir);
				aaReplyCode = aaActv.aaFtpClientAPI.getServerReplyCode(aaActv.aaFtpClientAPI.aaFTPClient, "download");
			}
			// A removed folder adds 1 to numDirDeleted; a failure adds "name : text" to the
			// errors.
			if (aaDeleteOK) {
				aaIO.numDirDeleted++;
			} else {
				String s = aaActv.aaFtpClientAPI.getErrorMsgFromReplyCode(aaReplyCode);
				aaReplyMsg = ftpFileEntry.filename + " : " + (s.length() == 0 ? "Failed, reply code " + aaReplyCode : s);
				aaIO.addError(aaReplyMsg);
			}
			result = aaDeleteOK;
			Utils.logDebug(LOG_ID, "ftpRecursiveDeleteDir", "ftpRemoveDirectory(" + currentDir + ") replyCode = " + aaReplyCode +
					" replyMsg = " + aaReplyMsg);
		}
		// Refresh the remote file list
		String path = aaActv.aaAdapterPaneRight.getCurrentPath();
		FilePaneAdapter.aaRemoteFiles = aaActv.aaFtpClientAPI.ftpAllFilesList(path);
		return result;
	}

	/** background thread - does upload or download for all entries */
	private boolean ftpCopySelectedEntries(String mode, String sourcePath, List<FileEntry> entries, String localPath, String outputPath) {
		// Copies each entry in one direction. mode picks upload (local sourcePath to server
		// outputPath) or download (server sourcePath to local outputPath). The result is the last
		// copy status.
		File sourceFile;
		// numDirCreated is reset here; the file counters are not reset in this method.
		aaCopyOK = true;
		aaReplyCode = 0;
		aaIO.numDirCreated = 0;
		aaReplyMsg = "";
		// An upload whose source folder is missing returns false with no error entry.
		if (mode.equals(MainActivity.FTP_REQUEST_UPLOAD) && !(new File(sourcePath)).exists()) {
			return false;
		}
		boolean errorContinue = (Boolean) aaCfg.getSharedPref(Config.CFG_ERROR_CONTINUE);
		for (int i = 0; i < entries.size(); i++) {
			// After a stop, moveOption is false, so no further source deletions happen in this
			// run.
			if (aaIO.stopBackgroundTask) {
				aaIO.moveOption = false;
				break;
			}
			if (errorContinue || aaCopyOK) {
				FileEntry currentEntry = entries.get(i);
				String filename = currentEntry.filename;
				// For directory entries, remove trailing "/" : needed for building new path !
				String directoryNameWithoutSlash = (filename.endsWith("/")) ? filename.substring(0, filename.length() - 1) : filename;
				// Download names must be one path element; empty names, "." and "..", and names
				// holding "/" are skipped with no error.
				if (mode.equals(MainActivity.FTP_REQUEST_DOWNLOAD) && !isPlainEntryName(directoryNameWithoutSlash)) {
					Utils.logDebug(LOG_ID, "ftpCopySelectedEntries", "skipping entry with invalid name " + filename);
					continue;
				}
				String fileOrDirName = sourcePath + "/" + filename;
				boolean isDirectory1;
				boolean destinationFileExists; // irrelevant for directories
				if (mode.equals(MainActivity.FTP_REQUEST_UPLOAD)) {
					// currentEntry has either a path or it is null
					fileOrDirName = (currentEntry.path == null) ? sourcePath + "/" + filename : currentEntry.path + "/" + filename;
					sourceFile = new File(fileOrDirName);
					isDirectory1 = (sourceFile.isDirectory());
					// Whether the file exists on the server is looked up by plain name in the
					// right pane's entry map.
					destinationFileExists = aaActv.aaMapEntriesPaneRight.containsKey(filename);
				} else {
					FileEntry sourceFileOrDir;
					// For a download, the entry type comes from the right pane map; a name missing
					// from the map is handled as a file.
					sourceFileOrDir = aaActv.aaMapEntriesPaneRight.get(filename);
					isDirectory1 = (sourceFileOrDir != null && sourceFileOrDir.isDirectory);
					if (isDirectory1) { // if it is a download directory
						destinationFileExists = false; // dont care because for dir must always be false
					} else {
						// For a download, existence is checked against the local folder.
						fileOrDirName = localPath + "/" + filename;
						File file = new File(fileOrDirName);
						destinationFileExists = file.exists();
					}
				}
				// *********** process a directory recursively ********************
				if (isDirectory1) {
					// Both paths are built from the trimmed name, e.g. sourcePath "/sd/a" with
					// "pics/" gives "/sd/a/pics".
					String pathDirSource = sourcePath + "/" + directoryNameWithoutSlash;
					String pathDirDestination = outputPath + "/" + directoryNameWithoutSlash;
					if (mode.equals(MainActivity.FTP_REQUEST_UPLOAD)) {
						ftpRecursiveUploadDir(pathDirSource, pathDirDestination);
						// With the move option, the local folder is deleted only if the upload
						// status is still true after the recursion.
						if (aaCopyOK && aaIO.moveOption) {
							File deleteDir = new File(pathDirSource);
							Utils.logDebug(LOG_ID, "ftpCopySelectedEntries", "MOVE option, so deleting source dir " + pathDirSource);
							recursiveAndroidDelete(deleteDir);
						}
					} else {
						ftpRecursiveDownloadDir(pathDirSource, pathDirDestination);
					}
					// Back to the pane's folder, which the recursion left (and saved as the host's)
					aaActv.aaFtpClientAPI.ftpChangeDirectory(aaFtpStartPath);
				} else { // not a directory but is a file
					if (mode.equals(MainActivity.FTP_REQUEST_UPLOAD)) {
						aaIO.uploadFilename = directoryNameWithoutSlash;
						// note that currentEntry has either a path or it is null
						String sourcePath1 = (currentEntry.path == null) ? aaActv.aaAdapterPaneLeft.getCurrentPath() : currentEntry.path;
						// For an upload whose target exists, the policy is checked in order:
						// overwrite, then assign new name, then skip.
						if (!destinationFileExists) {
							aaCopyOK = aaActv.aaFtpClientAPI.ftpUpload(this, sourcePath1, aaIO.uploadFilename);
							aaReplyCode = aaActv.aaFtpClientAPI.getServerReplyCode(aaActv.aaFtpClientAPI.aaFTPClient, "ftpUpload()");
							aaReplyMsg = aaActv.aaFtpClientAPI.getErrorMsgFromReplyCode(aaReplyCode);
							// A failure reply overrides a true return value from the upload call.
							if (aaReplyCode >= FtpClientAPI.FTP_FAILURE_REPLY_CODE) {
								aaCopyOK = false;
							}
						} else { // destination FTP file exists
							if (aaIO.copyOverwrite) {
								aaCopyOK = aaActv.aaFtpClientAPI.ftpUpload(this, sourcePath1, aaIO.uploadFilename);
								aaReplyCode = aaActv.aaFtpClientAPI.getServerReplyCode(aaActv.aaFtpClientAPI.aaFTPClient, "ftpUpload()");
								aaReplyMsg = aaActv.aaFtpClientAPI.getErrorMsgFromReplyCode(aaReplyCode);
								if (aaReplyCode >= FtpClientAPI.FTP_FAILURE_REPLY_CODE) {
									aaCopyOK = false;
								}
							} else if (aaIO.copyAssignNewName) {
								// Returns null once the suffix limit is reached; the file is then
								// not uploaded and the status is not changed.
								String newFilenameForFtpServer = Utils.getFilenameWithSuffixNumber(outputPath, aaIO.uploadFilename);
								if (newFilenameForFtpServer == null) {
									Utils.logDebug(LOG_ID, "ftpCopySelectedEntries", "Maximum filename suffix number 1000 has been reached for " +
											aaIO.uploadFilename);
								} else {
									Utils.logDebug(LOG_ID, "ftpCopySelectedEntries", "ftp copy/assign-new-name of " + newFilenameForFtpServer);
									aaCopyOK = aaActv.aaFtpClientAPI.ftpUpload2(this, sourcePath1, aaIO.uploadFilename, true);
									aaReplyCode = aaActv.aaFtpClientAPI.getServerReplyCode(aaActv.aaFtpClientAPI.aaFTPClient, "ftpUpload()");
									aaReplyMsg = aaActv.aaFtpClientAPI.getErrorMsgFromReplyCode(aaReplyCode);
									if (aaReplyCode >= FtpClientAPI.FTP_FAILURE_REPLY_CODE) {
										aaCopyOK = false;
									}
								}
							} else { // must be skip mode
								// A skipped file adds 1 to numFilesSkipped and publishes progress
								// without transferring.
								aaIO.numFilesSkipped++;
								publishProgress(aaIO.numFilesCopied);
								Utils.logDebug(LOG_ID, "ftpCopySelectedEntries", "skip copying of existing " + aaIO.uploadFilename);
							}
						}
						// if MOVE option then delete the uploaded local file
						if (aaCopyOK && aaIO.moveOption) {
							File deleteFtpFile = new File(fileOrDirName);
							Utils.logDebug(LOG_ID, "ftpCopySelectedEntries", "MOVE option, so deleting " + aaIO.uploadFilename);
							deleteFtpFile.delete();
						}
					} else { // download
						aaIO.downloadFilename = directoryNameWithoutSlash;
						// a search result is fetched from its own folder
						if (currentEntry.path != null) {
							aaActv.aaFtpClientAPI.ftpChangeDirectory(currentEntry.path);
						}
						// The target is the left pane folder, and the assign-new-name option is
						// passed through.
						aaCopyOK = aaActv.aaFtpClientAPI.ftpDownload(this, aaActv.aaAdapterPaneLeft.getCurrentPath(),
								aaIO.downloadFilename, aaIO.copyAssignNewName);
						aaReplyCode = aaActv.aaFtpClientAPI.getServerReplyCode(aaActv.aaFtpClientAPI.aaFTPClient, "ftpDownload()");
						aaReplyMsg = aaActv.aaFtpClientAPI.getErrorMsgFromReplyCode(aaReplyCode);
						if (currentEntry.path != null) {
							aaActv.aaFtpClientAPI.ftpChangeDirectory(aaFtpStartPath);
						}
						if (aaReplyCode >= FtpClientAPI.FTP_FAILURE_REPLY_CODE) {
							aaCopyOK = false;
						}
						if (aaCopyOK && aaIO.moveOption) {
						}
					}
					// A success publishes the current copied count for the status line.
					if (aaCopyOK) {
						if (mode.equals(MainActivity.FTP_REQUEST_UPLOAD)) {
							Utils.logDebug(LOG_ID, "ftpCopySelectedEntries", " --> SUCCESSFUL upload of " + filename);
						} else {
							Utils.logDebug(LOG_ID, "ftpCopySelectedEntries", " --> SUCCESSFUL download of " + filename);
						}
						publishProgress(aaIO.numFilesCopied);
					} else {
						// On failure the reply is read again and composed as "name text" into
						// aaReplyMsg. No entry is added to listErrors on this path.
						aaReplyCode = aaActv.aaFtpClientAPI.getServerReplyCode(aaActv.aaFtpClientAPI.aaFTPClient, mode);
						String s = aaActv.aaFtpClientAPI.getErrorMsgFromReplyCode(aaReplyCode);
						aaReplyMsg = filename + " " + (s.length() == 0 ? "Failed, reply code " + aaReplyCode : s);
						Utils.logDebug(LOG_ID, "ftpCopySelectedEntries", "FTP " + mode + " replyCode = " + aaReplyCode + " replyMsg = " + aaReplyMsg);
						if (mode.equals(MainActivity.FTP_REQUEST_UPLOAD)) {
							Utils.logDebug(LOG_ID, "ftpCopySelectedEntries", " --> FAILED upload of " + filename);
						} else {
							Utils.logDebug(LOG_ID, "ftpCopySelectedEntries", " --> FAILED download of " + filename);
						}
					}
				}
			} else {
				break;
			}
		}
		return aaCopyOK;
	}

	/** background thread
	 * uploads a local directory recursively to the FTP server
	 *
	 * ASSUMES: currentSourceDirectory doesnt have a trailing '/'
	 *
	 * returns flag: false on error */
	private boolean ftpRecursiveUploadDir(String currentSourceDirectory, String currentDestinationDirectory) {
		// Uploads one local folder into currentDestinationDirectory on the server, then recurses
		// into subfolders. The status is reset for this level, and a missing source returns false.
		aaCopyOK = true;
		if (!(new File(currentSourceDirectory)).exists()) {
			return false;
		}
		File[] sourceFiles = (new File(currentSourceDirectory)).listFiles();
		// here chandir to destination
		aaActv.aaFtpClientAPI.ftpChangeDirectory(currentDestinationDirectory);
		aaReplyCode = aaActv.aaFtpClientAPI.getServerReplyCode(aaActv.aaFtpClientAPI.aaFTPClient, "changeDir");
		String mReplyMsg = aaActv.aaFtpClientAPI.getErrorMsgFromReplyCode(aaReplyCode);
		Utils.logDebug(LOG_ID, "ftpRecursiveUploadDir", "FTP ftpChangeDirectory(" + currentDestinationDirectory + ") replyCode = " +
				aaReplyCode + (mReplyMsg == null ? "" : " " + mReplyMsg));
		if (aaReplyCode >= FtpClientAPI.FTP_FAILURE_REPLY_CODE) {
			// After mkdir, the reply decides the next step: a failure is recorded as "name : reply
			// code N (text)".
			aaActv.aaFtpClientAPI.ftpMakeDirectory(currentDestinationDirectory);
			aaReplyCode = aaActv.aaFtpClientAPI.getServerReplyCode(aaActv.aaFtpClientAPI.aaFTPClient, "changeDir");
			mReplyMsg = aaActv.aaFtpClientAPI.getErrorMsgFromReplyCode(aaReplyCode);
			Utils.logDebug(LOG_ID, "ftpRecursiveUploadDir", "FTP ftpChangeDirectory(" + currentDestinationDirectory + ") replyCode = " +
					aaReplyCode + (mReplyMsg == null ? "" : " " + mReplyMsg));
			if (aaReplyCode >= FtpClientAPI.FTP_FAILURE_REPLY_CODE) {
				final String directoryNameWithoutSlash = Utils.getLastPartOfPathFilename(currentDestinationDirectory);
				String str = directoryNameWithoutSlash + " : reply code " + aaReplyCode + " (" + mReplyMsg + ")";
				aaIO.addError(str);
			}
			boolean errorContinue = (Boolean) aaCfg.getSharedPref(Config.CFG_ERROR_CONTINUE);
			// Goes on if the folder was made, or if error-continue is on despite the failure.
			if (errorContinue || aaReplyCode < FtpClientAPI.FTP_FAILURE_REPLY_CODE) {
				if (aaReplyCode < FtpClientAPI.FTP_FAILURE_REPLY_CODE) {
					// numDirCreated grows only when the mkdir reply is below the failure
					// threshold.
					aaIO.numDirCreated++;
				}
				aaActv.aaFtpClientAPI.ftpChangeDirectory(currentDestinationDirectory);
				aaReplyCode = aaActv.aaFtpClientAPI.getServerReplyCode(aaActv.aaFtpClientAPI.aaFTPClient, "changeDir");
				mReplyMsg = aaActv.aaFtpClientAPI.getErrorMsgFromReplyCode(aaReplyCode);
				Utils.logDebug(LOG_ID, "ftpRecursiveUploadDir", "FTP ftpChangeDirectory(" + currentDestinationDirectory + ") replyCode = " +
						aaReplyCode + (mReplyMsg == null ? "" : " " + mReplyMsg));
			} else {
				return false;
			}
		}
		// If the destination still cannot be entered, this folder fails without copying anything.
		if (aaReplyCode >= FtpClientAPI.FTP_FAILURE_REPLY_CODE) {
			return false;
		}
		// Names already on the server, taken once before the loop, drive the skip and
		// assign-new-name choices.
		FTPFile[] ftpFiles = aaActv.aaFtpClientAPI.ftpAllFilesList(currentDestinationDirectory);
		List<String> filenameList = new ArrayList<String>();
		for (FTPFile ftpFile : ftpFiles) {
			filenameList.add(ftpFile.getName()); // used for skip or assign-new-name mode
		}
		boolean errorContinue = (Boolean) aaCfg.getSharedPref(Config.CFG_ERROR_CONTINUE);
		for (int i = 0; i < sourceFiles.length; i++) { // here process each file and recurse if a file is a directory
			if (aaIO.stopBackgroundTask) {
				aaIO.moveOption = false;
				break; // leave for loop
			}
			// Without error-continue, the first failure in this folder ends its loop.
			if (errorContinue || aaCopyOK) { // without error-continue, exits upload at first error
				String currentName = sourceFiles[i].getName();
				String currentNameFullPath = currentSourceDirectory + "/" + currentName;
				File currentFile = new File(currentNameFullPath);
				if (currentFile.isDirectory()) {
					String pathDirSource = currentSourceDirectory + "/" + currentName;
					String pathDirDestination = currentDestinationDirectory + "/" + currentName;
					// The child's status becomes this level's status. On success the server
					// changes back here, because the child left it in the child's folder.
					aaCopyOK = ftpRecursiveUploadDir(pathDirSource, pathDirDestination);
					if (aaCopyOK) {
						aaActv.aaFtpClientAPI.ftpChangeDirectory(currentDestinationDirectory); // return to destination dir
						aaReplyCode = aaActv.aaFtpClientAPI.getServerReplyCode(aaActv.aaFtpClientAPI.aaFTPClient, "changeDir");
						mReplyMsg = aaActv.aaFtpClientAPI.getErrorMsgFromReplyCode(aaReplyCode);
						Utils.logDebug(LOG_ID, "ftpRecursiveUploadDir", "FTP ftpChangeDirectory(" + currentDestinationDirectory + ") replyCode = " + aaReplyCode);
					}
				} else {
					// Holds the full local path here, while the top-level upload stores only the
					// name.
					aaIO.uploadFilename = currentNameFullPath;
					// Checked against the listing taken before the loop, so files uploaded during
					// this loop are not seen.
					boolean fileExists = filenameList.contains(currentName);
					if (fileExists && aaIO.copySkip) {
						aaIO.numFilesSkipped++;
						Utils.logDebug(LOG_ID, "ftpRecursiveUploadDir", "skip copying of existing " + aaIO.uploadFilename);
						publishProgress(aaIO.numFilesCopied);
					} else {
						// An existing file with neither skip nor assign-new-name set is uploaded
						// over the old one.
						if (fileExists && aaIO.copyAssignNewName) {
							// Build new destination filename for ftp server
							String newFilenameForFtpServer = Utils.getFilenameWithSuffixNumber(currentDestinationDirectory, currentName);
							if (newFilenameForFtpServer == null) {
								Utils.logDebug(LOG_ID, "ftpRecursiveUploadDir", "Maximum filename suffix number 1000 has been reached for " + aaIO.uploadFilename);
							} else {
								Utils.logDebug(LOG_ID, "ftpRecursiveUploadDir", "ftp copy/assign-new-name of " + newFilenameForFtpServer);
								aaCopyOK = aaActv.aaFtpClientAPI.ftpUpload2(this, currentSourceDirectory, currentName, true);
							}
						} else {
							aaCopyOK = aaActv.aaFtpClientAPI.ftpUpload(this, currentSourceDirectory, currentName);
						}
						aaReplyCode = aaActv.aaFtpClientAPI.getServerReplyCode(aaActv.aaFtpClientAPI.aaFTPClient, "ftpUpload()");
						// A failure reply overrides a true return value from the upload call.
						if (aaReplyCode >= FtpClientAPI.FTP_FAILURE_REPLY_CODE) {
							aaCopyOK = false;
						}
						if (aaCopyOK) {
							Utils.logDebug(LOG_ID, "ftpRecursiveUploadDir", "ftpCopySelectedEntries()--> SUCCESSFUL upload of " + aaIO.uploadFilename);
							publishProgress(aaIO.numFilesCopied);
						} else {
							aaReplyCode = aaActv.aaFtpClientAPI.getServerReplyCode(aaActv.aaFtpClientAPI.aaFTPClient, "upload");
							aaReplyMsg = aaActv.aaFtpClientAPI.getErrorMsgFromReplyCode(aaReplyCode);
							Utils.logDebug(LOG_ID, "ftpRecursiveUploadDir",
									"FTP upload replyCode = " + aaReplyCode + (aaReplyMsg == null ? "" : " " + aaReplyMsg));
							Utils.logDebug(LOG_ID, "ftpRecursiveUploadDir", "==> ftpCopySelectedEntries()--> FAILED upload of " + aaIO.uploadFilename);
						}
					}
				}
			} else {
				break; // leave for loop if error encountered
			}
		}
		return aaCopyOK;
	}

	/** background thread */
	private String ftpListFiles(String path) {
		// Stores the listing in the static FilePaneAdapter.aaRemoteFiles. It returns "" so that
		// onPostExecute builds the message from the reply code.
		FilePaneAdapter.aaRemoteFiles = aaActv.aaFtpClientAPI.ftpAllFilesList(path);
		aaReplyCode = aaActv.aaFtpClientAPI.getServerReplyCode(aaActv.aaFtpClientAPI.aaFTPClient, "listfiles");
		aaReplyMsg = aaActv.aaFtpClientAPI.getErrorMsgFromReplyCode(aaReplyCode);
		// A null listing is logged as 0 entries.
		int num = (FilePaneAdapter.aaRemoteFiles == null) ? 0 : FilePaneAdapter.aaRemoteFiles.length;
		Utils.logDebug(LOG_ID, "doInBackground", "FTP ftpAllFilesList(" + path + ")" + " replyCode = " + aaReplyCode
				+ " replyMsg = " + aaReplyMsg + " backgroundResult = ");
		Utils.logDebug(LOG_ID, "doInBackground", "FTP ftpAllFilesList(" + path + ") num received entries = " + num);
		return "";
	}

	/** background thread */
	private String ftpSearchFiles(String path) {
		// Searches from the top-level entries of path. A listing failure only sets aaReplyMsg;
		// otherwise results build up in aaIO.listSearchResultsRight and the return is "N files
		// found".
		aaIO.backgroundTaskRunning = true;
		aaIO.stopBackgroundTask = false;
		String ret = "";
		FilePaneAdapter.aaRemoteFiles = aaActv.aaFtpClientAPI.ftpAllFilesList(path);
		aaReplyCode = aaActv.aaFtpClientAPI.getServerReplyCode(aaActv.aaFtpClientAPI.aaFTPClient, "listfiles");
		if (aaReplyCode >= FtpClientAPI.FTP_FAILURE_REPLY_CODE) {
			aaReplyMsg = aaActv.aaFtpClientAPI.getErrorMsgFromReplyCode(aaReplyCode);
		} else {
			aaIO.listSearchResultsRight = new ArrayList<>();
			// Result paths start from the pane path, while the listing uses the trimmed path
			// argument.
			aaFtpStartPath = aaActv.aaAdapterPaneRight.getCurrentPath();
			aaIO.numFilesSearched = 0; // for statistics only
			for (int i = 0; i < FilePaneAdapter.aaRemoteFiles.length; i++) {
				FTPFile ftpFile = FilePaneAdapter.aaRemoteFiles[i];
				ftpRecursiveSearchFiles(aaFtpStartPath, ftpFile, aaIO.searchCriteriaRight, aaIO.searchInSubFoldersRight, aaIO.listSearchResultsRight);
			}
			// The string is returned and shown as a toast even for "0 files found".
			ret = aaIO.listSearchResultsRight.size() + " files found";
			if (aaIO.listSearchResultsRight.size() == 0) {
				// An empty result becomes null, which onProgressUpdate checks before reading its
				// size.
				aaIO.listSearchResultsRight = null;
			}
		}
		return ret;
	}

	/** background thread */
	private String ftpChangeDir() {
		String backgroundResult = "";
		// One trailing slash is trimmed, and an empty result means root: "/" becomes "" and then
		// "/".
		String mFtpRemoteDir1 = (aaIO.remoteFileOrDir1.endsWith("/")) ? aaIO.remoteFileOrDir1.substring(0, aaIO.remoteFileOrDir1.length() - 1) : aaIO.remoteFileOrDir1;
		mFtpRemoteDir1 = (mFtpRemoteDir1.length() == 0) ? "/" : mFtpRemoteDir1;
		String currentDir = aaActv.aaAdapterPaneRight.getCurrentPath();
		// Existence is checked relative to the current pane path.
		if (!aaActv.aaFtpClientAPI.ftpDirectoryExists(currentDir, mFtpRemoteDir1)) {
			// go to last valid directory
			if (!aaActv.aaFtpClientAPI.ftpDirectoryExists(currentDir, currentDir)) {
				// go to home directory
				int hostNum = (Integer) aaCfg.getSharedPref(Config.CFG_FTP_HOST_NUM);
				currentDir = (String) aaCfg.getSharedPref(Config.CFG_FTP_HOME + hostNum);
				setSharedPrefFtpCurrentDir(hostNum, currentDir);
				aaActv.aaAdapterPaneRight.setCurrentPath(currentDir);
			}
			// The relisted folder is stored before the message is returned.
			ftpListFiles(currentDir);
			return "Directory inexistent or access denied";
		} else {
			// Returns the entered folder, or null on failure.
			String mValidateDir = aaActv.aaFtpClientAPI.ftpChangeDirectory(mFtpRemoteDir1);
			aaReplyCode = aaActv.aaFtpClientAPI.getServerReplyCode(aaActv.aaFtpClientAPI.aaFTPClient, "changeDir");
			if (aaReplyCode >= FtpClientAPI.FTP_FAILURE_REPLY_CODE) {
				String s = aaActv.aaFtpClientAPI.getErrorMsgFromReplyCode(aaReplyCode);
				aaReplyMsg = mFtpRemoteDir1 + " : " + (s.length() == 0 ? "Failed, reply code " + aaReplyCode : s);
				aaIO.addError(aaReplyMsg);
			}
			Utils.logDebug(LOG_ID, "doInBackground", "FTP ftpChangeDirectory(" + mFtpRemoteDir1 + ") replyCode = " + aaReplyCode +
					" replyMsg = " + aaReplyMsg + " backgroundResult = ");
			int hostNum = (Integer) aaCfg.getSharedPref(Config.CFG_FTP_HOST_NUM);
			if (mValidateDir != null) {
				// On success the per-host saved folder is updated, and doInBackground's final
				// restore then leaves the server there.
				setSharedPrefFtpCurrentDir(hostNum, mValidateDir);
				FilePaneAdapter.aaRemoteFiles = aaActv.aaFtpClientAPI.ftpAllFilesList(mValidateDir);
				aaActv.aaAdapterPaneRight.setCurrentPath(mValidateDir);
			} else {
				String mFtpSavedCurrentDir = (String) aaCfg.getSharedPref(Config.CFG_DIR_FTP_SAVED);
				// If the failed target is the value under CFG_DIR_FTP_SAVED, that key is erased
				// and the pane falls back to the home folder.
				if (mFtpSavedCurrentDir != null && mFtpSavedCurrentDir.equals(mFtpRemoteDir1)) {
					// try in Home dir
					aaCfg.eraseSharedPref(Config.CFG_DIR_FTP_SAVED);
					String homeDir = (String) aaCfg.getSharedPref(Config.CFG_FTP_HOME + hostNum);
					setSharedPrefFtpCurrentDir(hostNum, homeDir);
					FilePaneAdapter.aaRemoteFiles = aaActv.aaFtpClientAPI.ftpAllFilesList(homeDir);
					aaActv.aaAdapterPaneRight.setCurrentPath(homeDir);
					backgroundResult = "Cannot go to FTP path\n(Removed ? Different FTP host ?)";
				} else {
					backgroundResult = "FTP server change dir failed";
				}
			}
		}
		return backgroundResult;
	}

	/** background thread */
	private String ftpDeleteFileOrDir(String path) {
		// Deletes every entry in listFileEntriesToProcess under path, folders through
		// ftpRecursiveDelete, after counting the files so progress has a total. The result text
		// depends on aaDeleteOK, which holds the last entry's outcome.
		aaIO.numFilesDeleted = 0;
		aaIO.numDirDeleted = 0;
		aaDeleteOK = true;
		aaIO.backgroundTaskRunning = true;
		aaIO.stopBackgroundTask = false;
		countFtpFilesToProcess(); // initialize statistics
		boolean errorContinue = (Boolean) aaCfg.getSharedPref(Config.CFG_ERROR_CONTINUE);
		for (FileEntry fileEntry: aaIO.listFileEntriesToProcess) { // loop through each selected filename
			// A stop, or a failure without error-continue, ends the loop before the next entry.
			if (aaIO.stopBackgroundTask || (!errorContinue && !aaDeleteOK)) {
				break;
			}
			if (fileEntry.isDirectory) {
				// Folders go through the recursive delete; the reply code after it is kept, and
				// the loop moves on.
				aaDeleteOK = ftpRecursiveDelete(fileEntry);
				aaReplyCode = aaActv.aaFtpClientAPI.getServerReplyCode(aaActv.aaFtpClientAPI.aaFTPClient, "deleteFilesOrDir");
				continue;
			}
			try {
				// Example: path "/pub" with "a.txt" gives "/pub/a.txt"; a trailing slash is
				// trimmed.
				String currentDir = path + "/" + fileEntry.filename;
				currentDir = (currentDir.endsWith("/")) ? currentDir.substring(0, currentDir.length() - 1) : currentDir;
				aaDeleteOK = aaActv.aaFtpClientAPI.ftpRemoveFile(currentDir);
				aaReplyCode = aaActv.aaFtpClientAPI.getServerReplyCode(aaActv.aaFtpClientAPI.aaFTPClient, "deleteFilesOrDir");
				if (aaDeleteOK) {
					aaIO.numFilesDeleted++;
					publishProgress(aaIO.numFilesDeleted);
				} else {
					String mReplyMsg = aaActv.aaFtpClientAPI.getErrorMsgFromReplyCode(aaReplyCode);
					aaReplyMsg = fileEntry.filename + " : " + (mReplyMsg.length() == 0 ? "Failed, reply code " + aaReplyCode : mReplyMsg);
					aaIO.addError(aaReplyMsg);
				}
				Utils.logDebug(LOG_ID, "doInBackground", "FTP ftpRemoveFile("
						+ currentDir + ") replyCode = " + aaReplyCode + " replyMsg = " + aaReplyMsg + " backgroundResult = ");
			} catch (Exception e) {
				aaDeleteOK = false;
				Utils.logDebug(LOG_ID, "", e.getMessage());
				break;
			}
		}
		String ret;
		if (aaDeleteOK) {
			Utils.logDebug(LOG_ID, "", "ftpDelete succeeded, mNumFilesDeleted = " + aaIO.numFilesDeleted);
			String path1 = aaActv.aaAdapterPaneRight.getCurrentPath();
			// On success the listing is reloaded; with no files removed the text is "Done".
			FilePaneAdapter.aaRemoteFiles = aaActv.aaFtpClientAPI.ftpAllFilesList(path1);
			ret = aaIO.numFilesDeleted == 0 ? "Done" : "Files deleted " + aaIO.numFilesDeleted;
		} else {
			Utils.logDebug(LOG_ID, "doInBackground", "ftpDelete failed, mNumFilesDeleted = " + aaIO.numFilesDeleted);
			ret = "delete operation failed";
		}
		try {
			// Pauses 200 ms before clearing the task flags.
			Thread.sleep(200);
		} catch (InterruptedException ignored) { }
		aaIO.deleteTask = false;
		aaIO.searchTask = false;
		aaIO.backgroundTaskRunning = false;
		return ret;
	}

	/** background thread */
	private String ftpCreateDir(String path) {
		String backgroundResult;
		// Creates one folder under path: "/pub" with input "new/" gives "/pub/new". In debug mode
		// a stored failure code replaces the call and leaves mkDir false.
		boolean inputEndsSlash = aaIO.remoteFileOrDir1.endsWith("/");
		String inputDirnameWorkNoEndsSlash = (inputEndsSlash) ?
				aaIO.remoteFileOrDir1.substring(0, aaIO.remoteFileOrDir1.length() - 1) : aaIO.remoteFileOrDir1;
		String destinationDirName = path + "/" + inputDirnameWorkNoEndsSlash;
		boolean mkDir = false;
		int debugFtpSimulError = (Integer) aaCfg.getSharedPref(Config.CFG_DEBUG_FTP_ + Config.CFG_KW_MKDIR);
		if (aaCfg.isDebugMode() && debugFtpSimulError >= FtpClientAPI.FTP_FAILURE_REPLY_CODE) {
			Utils.logDebug(LOG_ID, "ftpCreateDir", " simulating FTP error");
			aaReplyCode = debugFtpSimulError;
		} else {
			mkDir = aaActv.aaFtpClientAPI.ftpMakeDirectory(destinationDirName);
			aaReplyCode = aaActv.aaFtpClientAPI.getServerReplyCode(aaActv.aaFtpClientAPI.aaFTPClient, "download");
		}
		if (aaReplyCode >= FtpClientAPI.FTP_FAILURE_REPLY_CODE) {
			final String mReplyMsg = aaActv.aaFtpClientAPI.getErrorMsgFromReplyCode(aaReplyCode);
			// The error names only the last part of the input, followed by the server text.
			String lastPartOfPathFilename = Utils.getLastPartOfPathFilename(inputDirnameWorkNoEndsSlash);
			aaReplyMsg = lastPartOfPathFilename + " : " + (mReplyMsg.length() == 0 ? "Failed, reply code " + aaReplyCode : mReplyMsg);
			aaIO.addError(aaReplyMsg);
		}
		Utils.logDebug(LOG_ID, "doInBackground", "FTP ftpMakeDirectory(" + destinationDirName + ") replyCode = " + aaReplyCode +
				" replyMsg = " + aaReplyMsg + " backgroundResult = ");
		// Success adds 1 to numDirCreated and relists path; failure returns "FTP reply code N"
		// followed by the message on a new line.
		if (mkDir) {
			aaIO.numDirCreated++;
			FilePaneAdapter.aaRemoteFiles = aaActv.aaFtpClientAPI.ftpAllFilesList(path);
			Utils.logDebug(LOG_ID, "", "FTP ftpAllFilesList("
					+ path + ")" + " replyCode = " + aaReplyCode + " replyMsg = " + aaReplyMsg + " backgroundResult = dir created");
			backgroundResult = "dir created";
		} else {
			backgroundResult = "FTP reply code " + aaReplyCode + "\n" + aaReplyMsg;
		}
		return backgroundResult;
	}

	/** background thread */
	private String ftpRenameFileOrDir(String path) {
		String backgroundResult;
		// Renames within one folder: both names are trimmed and joined to path, so "a.txt" to
		// "b.txt" under "/pub" moves "/pub/a.txt" to "/pub/b.txt".
		boolean inputEndsSlash = aaIO.remoteFileOrDir1.endsWith("/");
		String inputFilenameNoEndsSlash = (inputEndsSlash) ?
				aaIO.remoteFileOrDir1.substring(0, aaIO.remoteFileOrDir1.length() - 1) : aaIO.remoteFileOrDir1;
		String remoteFileOrDir2 = (aaIO.remoteFileOrDir2.endsWith("/")) ?
				aaIO.remoteFileOrDir2.substring(0, aaIO.remoteFileOrDir2.length() - 1) : aaIO.remoteFileOrDir2;
		String filenameToChange = path + "/" + inputFilenameNoEndsSlash;
		String newFilename = path + "/" + remoteFileOrDir2;
		boolean result = false;
		int debugFtpSimulError = (Integer) aaCfg.getSharedPref(Config.CFG_DEBUG_FTP_ + Config.CFG_KW_RENAME);
		// In debug mode, a stored failure code replaces the real rename and leaves result false.
		if (aaCfg.isDebugMode() && debugFtpSimulError >= FtpClientAPI.FTP_FAILURE_REPLY_CODE) {
			Utils.logDebug(LOG_ID, "ftpRenameFileOrDir", " simulating FTP error");
			aaReplyCode = debugFtpSimulError;
		} else {
			result = aaActv.aaFtpClientAPI.ftpRenameFileOrDir(filenameToChange, newFilename);
			aaReplyCode = aaActv.aaFtpClientAPI.getServerReplyCode(aaActv.aaFtpClientAPI.aaFTPClient, "download");
		}
		if (aaReplyCode >= FtpClientAPI.FTP_FAILURE_REPLY_CODE) {
			String s = aaActv.aaFtpClientAPI.getErrorMsgFromReplyCode(aaReplyCode);
			aaReplyMsg = inputFilenameNoEndsSlash + " : " + (s.length() == 0 ? "Failed, reply code " + aaReplyCode : s);
			aaIO.addError(aaReplyMsg);
		}
		Utils.logDebug(LOG_ID, "doInBackground", "FTP ftpRenameFileOrDir(" + filenameToChange + "," + newFilename +
				") replyCode = " + aaReplyCode + " replyMsg = " + aaReplyMsg + " backgroundResult = ");
		// Only a true rename relists the folder; otherwise the reply code and message are
		// returned.
		if (result) {
			FilePaneAdapter.aaRemoteFiles = aaActv.aaFtpClientAPI.ftpAllFilesList(path);
			Utils.logDebug(LOG_ID, "doInBackground", "FTP ftpAllFilesList(" + path
					+ ") replyCode = " + aaReplyCode + " replyMsg = " + aaReplyMsg + " backgroundResult = Renamed");
			backgroundResult = "Renamed";
		} else {
			backgroundResult = "FTP reply code " + aaReplyCode + "\n" + aaReplyMsg;
		}
		return backgroundResult;
	}

	/** background thread - downloads an FTP directory recursively */
	private boolean ftpRecursiveDownloadDir(String pathDirSource, String pathDirDestination) {
		// Downloads server folder pathDirSource into local pathDirDestination, recursing into
		// subfolders. The server's working folder is saved and restored on each exit; savedDir is
		// null if it cannot be read.
		aaCopyOK = true;
		String savedDir;
		try {
			savedDir = MainActivity.aaFTPClient.printWorkingDirectory();
		} catch (Exception e) {
			Utils.logDebug(LOG_ID, "ftpRecursiveDownloadDir", " Error: could not get working directory");
			savedDir = null;
		}
		// change to the source FTP directory
		aaActv.aaFtpClientAPI.ftpChangeDirectory(pathDirSource);
		aaReplyCode = aaActv.aaFtpClientAPI.getServerReplyCode(aaActv.aaFtpClientAPI.aaFTPClient, "changeDir");
		String replyMsg = aaActv.aaFtpClientAPI.getErrorMsgFromReplyCode(aaReplyCode);
		Utils.logDebug(LOG_ID, "ftpRecursiveDownloadDir", "FTP pathDirSource(" + pathDirSource + ") replyCode = " + aaReplyCode + " replyMsg = " + replyMsg);
		String mReplyMsg;
		// A failure to enter the source is recorded as "name : reply code N (text)".
		if (aaReplyCode >= FtpClientAPI.FTP_FAILURE_REPLY_CODE) {
			String s = Utils.getLastPartOfPathFilename(pathDirSource);
			mReplyMsg = s + " : reply code " + aaReplyCode + " (" + replyMsg + ")";
			aaIO.addError(mReplyMsg);
		}
		boolean errorContinue = (Boolean) aaCfg.getSharedPref(Config.CFG_ERROR_CONTINUE);
		// Goes on only if the source was entered, or error-continue is on.
		if (errorContinue || aaReplyCode < FtpClientAPI.FTP_FAILURE_REPLY_CODE) {
			// A missing local folder is created and counted; if creation fails, the server folder
			// is restored and this call returns false.
			File localFile = new File(pathDirDestination);
			if (!localFile.exists()) {
				int debugFtpSimulError = (Integer) aaCfg.getSharedPref(Config.CFG_DEBUG_FTP_ + Config.CFG_KW_DOWNLOAD);
				boolean result;
				result = localFile.mkdir();
				int replyCode = MainActivity.aaFTPClient.getReplyCode();
				if (replyCode >= FtpClientAPI.FTP_FAILURE_REPLY_CODE) {
					String s = Utils.getLastPartOfPathFilename(pathDirSource);
					String mReplyMsg1 = aaActv.aaFtpClientAPI.getErrorMsgFromReplyCode(replyCode);
					mReplyMsg = s + " : " + (mReplyMsg1.length() == 0 ? "Failed, reply code " + aaReplyCode : mReplyMsg1);
					aaIO.addError(mReplyMsg);
				}
				if (result) {
					aaIO.numDirCreated++;
					Utils.logDebug(LOG_ID, "ftpRecursiveDownloadDir", "local directory " + pathDirDestination + " created");
				} else {
					Utils.logDebug(LOG_ID, "ftpRecursiveDownloadDir", "cannot create local directory " + pathDirDestination);
					try {
						MainActivity.aaFTPClient.changeWorkingDirectory(savedDir);
						MainActivity.aaFTPClient.printWorkingDirectory();
						Utils.logDebug(LOG_ID, "ftpRecursiveDownloadDir", " working dir reset to " + savedDir);
					} catch (Exception e) {
						Utils.logDebug(LOG_ID, "ftpRecursiveDownloadDir", " Error: could not reset working dir to " + savedDir);
					}
					return false;
				}
			}
		} else {
			// Without error-continue, an unreachable source restores the server folder and returns
			// false.
			try {
				MainActivity.aaFTPClient.changeWorkingDirectory(savedDir);
				MainActivity.aaFTPClient.printWorkingDirectory();
				Utils.logDebug(LOG_ID, "ftpRecursiveDownloadDir", " working dir reset to " + savedDir);
			} catch (Exception e) {
				Utils.logDebug(LOG_ID, "ftpRecursiveDownloadDir", " Error: could not reset working dir to " + savedDir);
			}
			return false;
		}
		// A null listing counts as 0 entries, but a failure reply still ends this folder.
		FTPFile[] ftpFiles = aaActv.aaFtpClientAPI.ftpAllFilesList(pathDirSource);
		int num = (ftpFiles == null) ? 0 : ftpFiles.length;
		aaReplyCode = aaActv.aaFtpClientAPI.getServerReplyCode(aaActv.aaFtpClientAPI.aaFTPClient, "listfiles");
		replyMsg = aaActv.aaFtpClientAPI.getErrorMsgFromReplyCode(aaReplyCode);
		Utils.logDebug(LOG_ID, "ftpRecursiveDownloadDir", "ftpAllFilesList(" + pathDirSource + ") replyCode = " + aaReplyCode +
				(replyMsg == null ? "" : " " + replyMsg));
		if (aaReplyCode >= FtpClientAPI.FTP_FAILURE_REPLY_CODE) {
			try {
				MainActivity.aaFTPClient.changeWorkingDirectory(savedDir);
				MainActivity.aaFTPClient.printWorkingDirectory();
				Utils.logDebug(LOG_ID, "ftpRecursiveDownloadDir", " working dir reset to " + savedDir);
			} catch (Exception e) {
				Utils.logDebug(LOG_ID, "ftpRecursiveDownloadDir", " Error: could not reset working dir to " + savedDir);
			}
			return false;
		}
		for (int i = 0; i < num; i++) { // here process each file and recurse if a file is a directory
			if (aaIO.stopBackgroundTask) {
				aaIO.moveOption = false;
				break; // leave "for" loop
			} else if (errorContinue || aaCopyOK) {
				FTPFile currentFile = ftpFiles[i];
				// Names that are empty, ".", ".." or hold "/" are skipped, so each local path
				// stays one level below pathDirDestination.
				if (!isPlainEntryName(currentFile.getName())) {
					Utils.logDebug(LOG_ID, "ftpRecursiveDownloadDir", "skipping entry with invalid name " + currentFile.getName());
					continue;
				}
				if (currentFile.isDirectory()) {
					String currentName = currentFile.getName();
					String pathDirSourceNew = pathDirSource + "/" + currentName;
					String pathDirDestinationNew = pathDirDestination + "/" + currentName;
					// The child's status becomes this level's status. On success the server
					// changes back to pathDirSource before the next entry.
					aaCopyOK = ftpRecursiveDownloadDir(pathDirSourceNew, pathDirDestinationNew);
					if (aaCopyOK) {
						aaActv.aaFtpClientAPI.ftpChangeDirectory(pathDirSource); // return to source dir
						aaReplyCode = aaActv.aaFtpClientAPI.getServerReplyCode(aaActv.aaFtpClientAPI.aaFTPClient, "changeDir");
						replyMsg = aaActv.aaFtpClientAPI.getErrorMsgFromReplyCode(aaReplyCode);
						Utils.logDebug(LOG_ID, "ftpRecursiveDownloadDir", "FTP ftpChangeDirectory(" + pathDirSource + ") replyCode = " + aaReplyCode +
								" replyMsg = " + replyMsg);
						// Without error-continue, failing to change back ends this level with
						// false.
						if (!errorContinue && aaReplyCode >= FtpClientAPI.FTP_FAILURE_REPLY_CODE) {
							try {
								MainActivity.aaFTPClient.changeWorkingDirectory(savedDir);
								MainActivity.aaFTPClient.printWorkingDirectory();
								Utils.logDebug(LOG_ID, "ftpRecursiveDownloadDir", " working dir reset to " + savedDir);
							} catch (Exception e) {
								Utils.logDebug(LOG_ID, "ftpRecursiveDownloadDir", " Error: could not reset working dir to " + savedDir);
							}
							return false;
						}
					}
				} else {
					String currentName = currentFile.getName();
					aaIO.downloadFilename = currentName;
					int debugFtpSimulError = (Integer) aaCfg.getSharedPref(Config.CFG_DEBUG_FTP_ + Config.CFG_KW_DOWNLOAD);
					// In debug mode, a stored failure code replaces each real download.
					if (aaCfg.isDebugMode() && debugFtpSimulError >= FtpClientAPI.FTP_FAILURE_REPLY_CODE) {
						Utils.logDebug(LOG_ID, "ftpRecursiveDownloadDir", " simulating FTP error");
						aaCopyOK = false;
						aaReplyCode = debugFtpSimulError;
					} else {
						// Downloads the named file from the current server folder into
						// pathDirDestination; the assign-new-name option is passed through.
						aaCopyOK = aaActv.aaFtpClientAPI.ftpDownload(this, pathDirDestination, aaIO.downloadFilename, aaIO.copyAssignNewName);
						aaReplyCode = aaActv.aaFtpClientAPI.getServerReplyCode(aaActv.aaFtpClientAPI.aaFTPClient, "download");
					}
					if (aaReplyCode >= FtpClientAPI.FTP_FAILURE_REPLY_CODE) {
						String s = aaActv.aaFtpClientAPI.getErrorMsgFromReplyCode(aaReplyCode);
						aaReplyMsg = currentName + " : " + (s.length() == 0 ? "Failed, reply code " + aaReplyCode : s);
						aaIO.addError(aaReplyMsg);
					}
					if (aaCopyOK) {
						Utils.logDebug(LOG_ID, "ftpRecursiveDownloadDir", "ftpCopySelectedEntries()--> SUCCESSFUL download of " + aaIO.downloadFilename);
						publishProgress(aaIO.numFilesCopied);
					} else {
						Utils.logDebug(LOG_ID, "ftpRecursiveDownloadDir", "FTP download replyCode = " + aaReplyCode + " replyMsg = " + aaReplyMsg);
						Utils.logDebug(LOG_ID, "ftpRecursiveDownloadDir", "==> ftpCopySelectedEntries()--> FAILED download of " + aaIO.downloadFilename);
					}
				}
			} else {
				break;
			}
		}
		// The saved server folder is restored after the loop, whether it finished, stopped or
		// broke on an error.
		try {
			MainActivity.aaFTPClient.changeWorkingDirectory(savedDir);
			MainActivity.aaFTPClient.printWorkingDirectory();
			Utils.logDebug(LOG_ID, "ftpRecursiveDownloadDir", " working dir reset to " + savedDir);
		} catch (Exception e) {
			Utils.logDebug(LOG_ID, "ftpRecursiveDownloadDir", " Error: could not reset working dir to " + savedDir);
		}
		return aaCopyOK;
	}

	/** returns true if the remote entry name is a single path element */
	private static boolean isPlainEntryName(String name) {
		// Examples: "a.txt" is true; null, "", ".", ".." and "a/b" are false.
		return name != null && name.length() > 0 && !name.equals(".") && !name.equals("..")
				&& name.indexOf('/') < 0;
	}

	/** background thread */
	private void recursiveAndroidDelete(File file) {
		// Depth first: a folder's children are deleted before the folder, since File.delete
		// removes only empty folders. Failed deletes are not reported.
		if (file.isDirectory()) {
			String[] children = file.list();
			for (int i = 0; i < children.length; i++) {
				recursiveAndroidDelete(new File(file, children[i]));
			}
		}
		try {
			file.delete();
		} catch (Exception ignored) {
		}
	}

	/** background thread */
	private String connectToFtpServer() {
		int hostNum;
		// Reads the host, user and stored password for the current host number; the password is
		// passed through Utils.decryptStr before login.
		aaIO.backgroundTaskRunning = true;
		hostNum = (Integer) aaCfg.getSharedPref(Config.CFG_FTP_HOST_NUM);
		String[] ftpHostNameUserPassword = aaCfg.getSharedPrefFtpHost(hostNum);
		String hostName = ftpHostNameUserPassword[0];
		String username = ftpHostNameUserPassword[1];
		String password = Utils.decryptStr(ftpHostNameUserPassword[2]);
		// Connects on the port set in FtpClientAPI.FTP_PORT_NUM.
		aaConnectResult = aaActv.aaFtpClientAPI.ftpConnect(hostName, username, password, FtpClientAPI.FTP_PORT_NUM);
		Utils.logDebug(LOG_ID, "connectToFtpServer", " --> " + aaConnectResult);
		aaReplyCode = aaActv.aaFtpClientAPI.getServerReplyCode(aaActv.aaFtpClientAPI.aaFTPClient, "connect");
		aaReplyMsg = aaActv.aaFtpClientAPI.getErrorMsgFromReplyCode(aaReplyCode);
		// When the reply code has no known text, the connect result string is used as the message.
		if (aaReplyMsg.length() == 0) {
			if (aaConnectResult != null) {
				aaReplyMsg = aaConnectResult;
			}
		}
		Utils.logDebug(LOG_ID, "connectToFtpServer", " replyCode = " + aaReplyCode + " replyMsg = " + aaReplyMsg);
		String ret;
		// On success, the folder reached after login is saved as the host's home, and a blank
		// saved folder defaults to that home.
		if (aaConnectResult.equals(FtpClientAPI.REPLY_OK)) {
			aaActv.aaFtpConnected = true;
			aaLastTimeConnected = (new Date()).getTime();
			// save to SharedPref current FTP dir as home one
			String homeDir = aaActv.aaFtpClientAPI.ftpGetCurrentWorkingDirectory();
			aaCfg.setSharedPref(Config.CFG_FTP_HOME + hostNum, homeDir);
			// save to SharedPref current FTP dir as default one
			String savedHostDir = (String) aaCfg.getSharedPref(Config.CFG_DIR_FTP_HOST_ + hostNum);
			if (savedHostDir == null || savedHostDir.trim().length() == 0) {
				setSharedPrefFtpCurrentDir(hostNum, homeDir);
				savedHostDir = homeDir;
			}
			// A failed move to the saved folder returns "Cannot go to X" and resets the saved
			// folder to home, so the value read next is the folder actually in use.
			ret = goToFtpDirectory(hostNum, savedHostDir, homeDir);
			ret = (ret != null && ret.trim().length() > 0) ? ret : "";
			String mValidDir = (String) aaCfg.getSharedPref(Config.CFG_DIR_FTP_HOST_ + hostNum); // set to last existing dir
			// uses mValidDir to show listing
			aaActv.aaAdapterPaneRight.setCurrentPath(mValidDir);
			FilePaneAdapter.aaRemoteFiles = aaActv.aaFtpClientAPI.ftpAllFilesList(mValidDir);
			// With no message from the folder change, the text is "Connected to " and the host
			// name.
			ret = (ret == null || ret.trim().length() == 0) ? "Connected to " + hostName : ret;
		} else {
			aaActv.aaFtpConnected = false;
			// Example failure text: "FTP reply code N <result>", or just spaces before the result
			// when no code is above 0.
			String code = aaReplyCode > 0 ? ("FTP reply code " + aaReplyCode) : " ";
			ret = code + " " + aaConnectResult;
		}
		// The reconnect flag is cleared whether the connect worked or not.
		aaActv.aaShowReconnecting = false;
		return ret;
	}

	/** background thread */
	private String goToFtpDirectory(int hostNum, String savedHostDir, String homeDir) {
		String ret = "";
		// Tries the saved folder. FILE_UNAVAILABLE or a null result sends the server to homeDir
		// and saves homeDir for the host. The return is "" on success.
		String mValidDir = aaActv.aaFtpClientAPI.ftpChangeDirectory(savedHostDir);
		aaReplyCode = aaActv.aaFtpClientAPI.getServerReplyCode(aaActv.aaFtpClientAPI.aaFTPClient, "changeDir");
		aaReplyMsg = aaActv.aaFtpClientAPI.getErrorMsgFromReplyCode(aaReplyCode);
		Utils.logDebug(LOG_ID, "goToFtpDirectory", "FTP ftpChangeDirectory(" + savedHostDir + ") replyCode = " + aaReplyCode + "  replyMsg = " + aaReplyMsg);
		if ((aaReplyCode == FTPReply.FILE_UNAVAILABLE) || mValidDir == null) { // if unavailable then go to home
			ret = "Cannot go to " + savedHostDir;
			aaActv.aaFtpClientAPI.ftpChangeDirectory(homeDir);
			setSharedPrefFtpCurrentDir(hostNum, homeDir);
			Utils.logDebug(LOG_ID, "goToFtpDirectory", "FTP goToFtpDirectory(" + homeDir + ") replyCode = " + aaReplyCode + " replyMsg = " + aaReplyMsg);
		}
		return ret;
	}

	/** background thread & UI thread */
	private void setSharedPrefFtpCurrentDir(int hostNum, String mCurrentDir) {
		// Writes the per-host folder key that doInBackground restores after each request and that
		// connect reads.
		aaCfg.setSharedPref(Config.CFG_DIR_FTP_HOST_ + hostNum, mCurrentDir);
	}

}
