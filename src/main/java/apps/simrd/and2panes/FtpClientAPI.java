package apps.simrd.and2panes;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPConnectionClosedException;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

/**
 * The FtpClient API.
 */
public class FtpClientAPI 
{
	// Constants
	private static final String LOG_ID =  " - - - - - FtpClientAPI";		// Logging

	// Member variables
    public String aaRequestType;						// The type of FTP request
  	/**
  	 * Set to null at the start of each FTP operation. It describes only the most recent call and
  	 * is read by getErrorMsgFromReplyCode and getServerReplyCode.
  	 */
  	public Exception aaCaughtException;					// Caught exception thrown
  	
	private final MainActivity hostActivity;			// The host activity
	private final Config aaCfg;							// App configuration
	private final IO aaIO;

  	private List<String> aaFiles;						// FTP files
  	private List<String> aaDirectories;					// FTP directories
  	
	public FTPClient aaFTPClient = null;				// The client to do the FTP
	/**
	 * 21 is the standard FTP control port.
	 */
	public static final int FTP_PORT_NUM = 21;			// Port num for FTP comms
	/**
	 * Holds a debug reply code of 300 or more while an operation simulates a failure.
	 * getServerReplyCode reads it and clears it.
	 */
	private int aaDebugFtpError = 0;					// To simulate a FTP error
	

	// Object constructor
	public FtpClientAPI(Context pContext, FTPClient pFtpClient)
	{
		// pContext must be a MainActivity. The cast fails for any other Context, and the IO and
		// Config objects are taken from it.
		this.hostActivity = (MainActivity) pContext;
		this.aaIO = hostActivity.aaIO;
		this.aaCfg = hostActivity.aaCfg;
		this.aaFTPClient = pFtpClient;
	}
	
	
	//***************************************************************************************
	// STATIC VALUES.
	//***************************************************************************************
	
	// FTP reply
	public static final String REPLY_OK = "OK";
	public static final int FTP_FAILURE_REPLY_CODE = 300;				// Reply codes lower than this are positive success codes
	public static final int CAUGHT_EXCEPTION_REPLY_CODE = 999;
	public static final int CAUGHT_EXCEPTION_NO_RETRY_CODE = 998;
	/**
	 * The codes 997 to 999 lie outside the three-digit 1xx to 5xx range used by FTP servers, so
	 * they cannot collide with a real reply.
	 */
	public static final int UNKNOWN_HOST_EXCEPTION_REPLY_CODE = 997;

	// Map of common FTP reply codes
	private static final HashMap<Integer, String> mapFtpReplyCodes;
	/**
	 * Maps reply codes to display text. Codes absent from the map resolve to an empty string
	 * through getReplyMsgFromMap.
	 */
	static 
	{
		mapFtpReplyCodes = new HashMap<Integer, String>();
		mapFtpReplyCodes.put(110, "Syntax error: Restart marker replay");
		mapFtpReplyCodes.put(120, "Service not ready" );                         
		mapFtpReplyCodes.put(125, "Data connection already open; transfer starting");                         
		mapFtpReplyCodes.put(150, "File status okay; about to open data connection");                         
		mapFtpReplyCodes.put(202, "Command not implemented, superfluous at this site");                         
		mapFtpReplyCodes.put(211, "System status, or system help reply");                         
		mapFtpReplyCodes.put(212, "Directory status");                         
		mapFtpReplyCodes.put(213, "File status");                         
		mapFtpReplyCodes.put(214, "Help message");                         
		mapFtpReplyCodes.put(215, "NAME system type");     
		mapFtpReplyCodes.put(220, "Service ready for new user");
		mapFtpReplyCodes.put(221, "Service closing control connection");	
		mapFtpReplyCodes.put(225, "Data connection open; no transfer in progress");                        
		mapFtpReplyCodes.put(226, "Closing data connection. Requested file action successful");                         
		mapFtpReplyCodes.put(227, "Entering Passive Mode");     
		mapFtpReplyCodes.put(228, "Entering Long Passive Mode");     
		mapFtpReplyCodes.put(229, "Entering Extended Passive Mode");
        mapFtpReplyCodes.put(230, "User logged in, proceed. Logged out if appropriate");    
        mapFtpReplyCodes.put(231, "User logged out; service terminated");  
        mapFtpReplyCodes.put(232, "Logout command noted OR User logged in, authorized by security");
        mapFtpReplyCodes.put(234, "Server accepts the authentication mechanism ");
        mapFtpReplyCodes.put(235, "Server accepts the security data");
        mapFtpReplyCodes.put(250, "Requested file action okay, completed");
		mapFtpReplyCodes.put(257, "Successful get dir (pwd) or create dir (mkdir)");                         
		mapFtpReplyCodes.put(331, "User name okay, need password");                         
		mapFtpReplyCodes.put(332, "Need account for login");
		mapFtpReplyCodes.put(334, "Server accepts the authentication mechanism but needs security data");
		mapFtpReplyCodes.put(335, "Server accepts the authentication mechanism but needs further security data");
		mapFtpReplyCodes.put(350, "Requested file action pending further information");
		mapFtpReplyCodes.put(421, "Service not available, closing control connection");
		mapFtpReplyCodes.put(425, "Cannot open data connection");
		mapFtpReplyCodes.put(426, "Connection closed; transfer aborted"); 
		mapFtpReplyCodes.put(430, "Invalid username or password"); 
		mapFtpReplyCodes.put(434, "Requested host unavailable"); 
		mapFtpReplyCodes.put(450, "Requested file action not taken");                         
		mapFtpReplyCodes.put(451, "Requested action aborted. Local error in processing");                         
		mapFtpReplyCodes.put(452, "Requested action not taken / insufficient storage space / file unavailable");                         
		mapFtpReplyCodes.put(501, "Syntax error in parameters or arguments");                         
		mapFtpReplyCodes.put(502, "Command not implemented.");                         
		mapFtpReplyCodes.put(503, "Bad sequence of commands");                         
		mapFtpReplyCodes.put(504, "Command not implemented for that parameter");                         
		mapFtpReplyCodes.put(530, "Login failed");                         
		mapFtpReplyCodes.put(532, "Need account for storing files");                         
		mapFtpReplyCodes.put(534, "Request denied for policy reasons");    
		mapFtpReplyCodes.put(550, "File unavailable or access denied");  
		mapFtpReplyCodes.put(551, "Requested action aborted. Page type unknown");  
		mapFtpReplyCodes.put(552, "Requested file action aborted. Exceeded storage allocation");  
		mapFtpReplyCodes.put(553, "Not allowed");
		
		mapFtpReplyCodes.put(631, "Integrity protected reply");
		mapFtpReplyCodes.put(632, "Confidentiality and integrity protected reply");
		mapFtpReplyCodes.put(633, "Confidentiality protected reply");
	
		mapFtpReplyCodes.put(CAUGHT_EXCEPTION_NO_RETRY_CODE, "Unknown FTP Host");
		mapFtpReplyCodes.put(CAUGHT_EXCEPTION_REPLY_CODE, "Caught error exception");
	}


	//===========================================================================================
	// Get the error message or reply string for the specified reply code.
	// 
	// @param replyCode	The FTP reply code to process
	// @return 			The error message from the reply code
	//===========================================================================================
	public String getErrorMsgFromReplyCode(int replyCode)
	{
		String replyString = "";		// Initially empty reply string

		// An unknown-host exception wins over any replyCode passed in. The map has no 997 entry,
		// so the exception class name is returned.
		if (aaCaughtException != null && aaCaughtException.getClass().getName().equals("java.net.UnknownHostException"))
		{
			replyString = getReplyMsgFromMap(UNKNOWN_HOST_EXCEPTION_REPLY_CODE);
			if (replyString.length() == 0)
				replyString = aaCaughtException.getClass().getName();					// If nothing locally set, just return the caughtException class name
		}
		// Use the message of the caught exception
		else if (replyCode == CAUGHT_EXCEPTION_REPLY_CODE | replyCode == CAUGHT_EXCEPTION_NO_RETRY_CODE)
			replyString = aaCaughtException.getMessage();
		else if (replyCode >= FTP_FAILURE_REPLY_CODE)
			replyString = getReplyMsgFromMap(replyCode);
			
		return replyString;
	}


	//===========================================================================================
	// FTP Connect. 
	//
	// @param pServer		The FTP host
	// @param pUsername		The login user name
	// @param pPassword		The login password
	// @param pServerPort	The FTP port
	// @return final_string	OK if logged in, otherwise the error string.
	//===========================================================================================
	public String ftpConnect(String pServer, String pUsername, String pPassword, int pServerPort)
	{
		final String LOG_TAG = "ftpConnect";
		int replyCode = 0;
		String [] reply;											// Reply code and message
		String final_string = "";
		aaCaughtException = null;

		try
		{
			// Check for FTP simulation. If debugging and the value is 300 or more, it is used as the reply code.
			aaDebugFtpError = (Integer)aaCfg.getSharedPref(Config.CFG_DEBUG_FTP_ + Config.CFG_KW_DISCONNECTION);		// Get the "treat Reply Code as this" error value.
			// In debug mode a stored value of 300 or more replaces the connect attempt entirely.
			// The code then fails the positive-completion check and yields "Connection failed".
			if (aaCfg.isDebugMode() && aaDebugFtpError >= FTP_FAILURE_REPLY_CODE)			// reply codes < 300 are positive success codes
			{
				Utils.logDebug(LOG_ID, LOG_TAG, " simulating FTP error");
				replyCode = aaDebugFtpError;
			}
			else
			{
				aaFTPClient.connect(pServer, pServerPort);				//--> Connect to the FTP server
				replyCode = aaFTPClient.getReplyCode();					//--> Get the reply code
			}
			
			// The first element is the code as text and the second is the mapped message, which
			// may be empty.
			reply = new String[] {String.valueOf(replyCode), getReplyMsgFromMap(replyCode)};	// first token = reply code. Second token = reply string.
			Utils.logDebug(LOG_ID, LOG_TAG, " starting");
			Utils.logDebug(LOG_ID, LOG_TAG, " reply code " + replyCode + " " + reply[1]);

			// Only 2xx codes count as a successful connection. Login is attempted only after one.
			if (!FTPReply.isPositiveCompletion(replyCode))		// Was the connection established OK?
				final_string = "Connection failed";
			else
			{
				boolean loginOK = aaFTPClient.login(pUsername, pPassword);					
				if (loginOK)
				{
					final_string = REPLY_OK;
					// Binary transfer keeps file bytes unchanged. ASCII mode could rewrite line
					// endings.
					aaFTPClient.setFileType(FTP.BINARY_FILE_TYPE);	// Set binary type
					// Passive mode is a local client setting that connect() resets to active. It
					// is set again after every successful login.
					aaFTPClient.enterLocalPassiveMode();			// Use passive mode as default
					Utils.logDebug(LOG_ID, LOG_TAG, " login OK");
				}
				else
				{
					replyCode = aaFTPClient.getReplyCode();
					reply = new String[] {String.valueOf(replyCode), getReplyMsgFromMap(replyCode)};	// first token = reply code. Second token = reply string.
					Utils.logDebug(LOG_ID, LOG_TAG, " reply code " + replyCode);
					
					// 530 is the reply for a rejected login. The extra text makes clear the
					// credentials were at fault.
					if (replyCode == FTPReply.NOT_LOGGED_IN)	// uses correct message for a incorrect username or password.
					{
						reply[1] += "\n(incorrect username or password)";
						final_string = reply[1];
					}
					else		// Append the message from the local map, if there is one
					{
						final_string = reply[1];
						String fromLocalMap = getReplyMsgFromMap(replyCode);
						if (fromLocalMap.length() > 0)
							final_string += "\n" + fromLocalMap;
					}
				}
			}
		}
		catch (UnknownHostException e)
		{
			// Reported separately so getErrorMsgFromReplyCode and getServerReplyCode can treat an
			// unknown host apart from other connect failures.
			aaCaughtException = e;
			Utils.logDebug(LOG_ID, LOG_TAG, " " +  e.getMessage());
			final_string = "Unknown FTP host : " + pServer;
		}
		catch (SocketException e)
		{
			aaCaughtException = e;
			Utils.logDebug(LOG_ID, LOG_TAG, " " +  e.getMessage());
			aaCaughtException = e;
			e.printStackTrace();
			final_string = "Connect failed: " + e.getMessage();
		}
		catch (Exception e)
		{
			aaCaughtException = e;
			Utils.logDebug(LOG_ID, LOG_TAG, " " +  e.getMessage());
			e.printStackTrace();
			final_string = "Connect failed: " + e.getMessage();
		}

		return final_string;
	}


	//===========================================================================================
	// Disconnect from the FTP server.
	// 
	// @return 				True if successfuly disconnected
	//===========================================================================================
	public boolean ftpDisconnect()
	{
		final String LOG_TAG = "ftpDisconnect";
		boolean finalResult = true;
		Utils.logDebug(LOG_ID, LOG_TAG, "starting");
		aaCaughtException = null;

		try 
		{
			// Logout
			aaFTPClient.logout();
			int replyCode = aaFTPClient.getReplyCode();
			Utils.logDebug(LOG_ID, LOG_TAG, " logout reply " + replyCode + " " + getReplyMsgFromMap(replyCode));
		
			// Disconnect
			aaFTPClient.disconnect();
			replyCode = aaFTPClient.getReplyCode();
			Utils.logDebug(LOG_ID, LOG_TAG, " disconnect reply " + replyCode + " " + getReplyMsgFromMap(replyCode));
		}		
		catch (Exception e)
		{
			aaCaughtException = e;
			Utils.logDebug(LOG_ID, LOG_TAG, " Error occurred while disconnecting from ftp server.");
			finalResult = false;
		}

		return finalResult;
	}



	//===========================================================================================
	// Get current working directory.
	// 
	// @return finalPath	The full path name
	//===========================================================================================
	public String ftpGetCurrentWorkingDirectory()
	{
		final String LOG_TAG = "ftpGetCurrentWorkingDirectory";
		String finalPath = null;
		aaCaughtException = null;

		try
		{
			// Null when the reply could not be parsed as a directory or an exception occurred.
			finalPath = aaFTPClient.printWorkingDirectory();
			int replyCode = aaFTPClient.getReplyCode();
			Utils.logDebug(LOG_ID, LOG_TAG, " --> " + replyCode + " " + getReplyMsgFromMap(replyCode));
			Utils.logDebug(LOG_ID, LOG_TAG, " --> " + finalPath);
		 }
		catch (Exception e)
		{
			aaCaughtException = e;
			Utils.logDebug(LOG_ID, LOG_TAG, " Error: could not get current working directory.");

		}

		return finalPath;
	}


	//===========================================================================================
	// Check whether the specified directory exists or not. Treats a 550 reply code to the
	// change of directory as "does not exist".
	// 
	// @param pCwdFullPathName	The current working directory name
	// @param pCheckFullPathName	The path name to check if exists
	// @return finalResult		True if successfuly found
	//===========================================================================================
	public boolean ftpDirectoryExists(String pCwdFullPathName, String pCheckFullPathName)
	{
		final String LOG_TAG = "ftpDirectoryExists";
		boolean finalResult = true;
		Utils.logDebug(LOG_ID, "", "ftpCheckDirectoryExists()");
		aaCaughtException = null;

		try 
		{
			aaFTPClient.changeWorkingDirectory(pCheckFullPathName);
			int replyCode = aaFTPClient.getReplyCode();
			
			// Only 550 is taken as "does not exist". Any other reply counts as existing and
			// triggers a change back to pCwdFullPathName.
			if (replyCode == FTPReply.FILE_UNAVAILABLE)
				finalResult = false;
			else
				aaFTPClient.changeWorkingDirectory(pCwdFullPathName);		// Change back to the working directory in use before the call
		}
		catch (Exception e)
		{
			// finalResult starts true, so an exception still reports the directory as existing.
			// Callers must check aaCaughtException to tell the two apart.
			aaCaughtException = e;
			Utils.logDebug(LOG_ID, LOG_TAG, " Error: cannot check directory existence of " + pCheckFullPathName);
		}

		return finalResult;
	}




	//===========================================================================================
	// Change to current working directory.
	// 
	// @param dir	The directory to change to
	// @return		The new working directory, or null if not changed
	//===========================================================================================
	public String ftpChangeDirectory(String dir)
	{
		final String LOG_TAG = "ftpChangeDirectory";
		Utils.logDebug(LOG_ID, "", "ftpChangeDirectory()");
		String finalPath = null;
		aaCaughtException = null;

		try
		{
			boolean ftpChangeDirectoryFlag = aaFTPClient.changeWorkingDirectory(dir);
			int replyCode = aaFTPClient.getReplyCode();
			Utils.logDebug(LOG_ID, LOG_TAG, " " + dir + " --> " + replyCode + " " + getReplyMsgFromMap(replyCode));
			Utils.logDebug(LOG_ID, LOG_TAG, " " + dir + " --> " + ftpChangeDirectoryFlag);
			if (ftpChangeDirectoryFlag)
			{
				finalPath = aaFTPClient.printWorkingDirectory();

				// Store the current sub-directory as the current value of the FTP Host specific pref
				int hostNum = (Integer)aaCfg.getSharedPref(Config.CFG_FTP_HOST_NUM);
				// The key is built from the host number. Host 2 stores its directory under
				// "DIR_FTP_HOST_2". It is written only when the change succeeded.
				aaCfg.setSharedPref(Config.CFG_DIR_FTP_HOST_ + hostNum, finalPath);
			}
		}
		catch (Exception e)
		{
			aaCaughtException = e;
			Utils.logDebug(LOG_ID, LOG_TAG, " Error: could not change directory to " + dir);
		}

		return finalPath;
	}


	//===========================================================================================
	// Make directory on FTP host.
	// 
	// @param pFullDirName	The directory name to create
	// @return 				True if the directory was created
	//===========================================================================================
	public boolean ftpMakeDirectory(String pFullDirName)
	{
		aaCaughtException = null;
		boolean successFlag = false;

		try
		{
			// Check for FTP simulation. Simulate failure of the make directory
			aaDebugFtpError = (Integer)aaCfg.getSharedPref(Config.CFG_DEBUG_FTP_ + Config.CFG_KW_MKDIR);		// Get the "treat Reply Code as this" error value.
			if (aaCfg.isDebugMode() && aaDebugFtpError >= FTP_FAILURE_REPLY_CODE)			// reply codes < 300 are positive success codes
			{
				// aaDebugFtpError stays set and successFlag stays false, so the following
				// getServerReplyCode call reports the simulated code.
				Utils.logDebug(LOG_ID, "ftpMakeDirectory", " simulating FTP error");
			}
			else
			{
				successFlag = aaFTPClient.makeDirectory(pFullDirName);			// Pass back the return from the ftp command
			}
			int replyCode = aaFTPClient.getReplyCode();
			Utils.logDebug(LOG_ID, "ftpMakeDirectory", " " + pFullDirName + " --> " + replyCode + " " + getReplyMsgFromMap(replyCode));
			Utils.logDebug(LOG_ID, "ftpMakeDirectory", " : successFlag =" + successFlag);
		}
		catch (Exception e)
		{
			aaCaughtException = e;	
			e.printStackTrace();
		}

		return successFlag;
	}



	//===========================================================================================
	// Remove a file from the FTP host.
	// 
	// @param pFileFullPathName	The name of the file to remove
	// @return 					Result of the delete operation
	//===========================================================================================
	public boolean ftpRemoveFile(String pFileFullPathName)
	{
		boolean deleteFileSuccessFlag = false;
		aaCaughtException = null;

		try
		{
			// Check for FTP simulation. Simulate failure of the file delete
			aaDebugFtpError = (Integer)aaCfg.getSharedPref(Config.CFG_DEBUG_FTP_ + Config.CFG_KW_DELETE);		// Get the "treat Reply Code as this" error value.
			if (aaCfg.isDebugMode() && aaDebugFtpError >= FTP_FAILURE_REPLY_CODE)			// reply codes < 300 are positive success codes
			{
				Utils.logDebug(LOG_ID, "ftpRemoveFile", " simulating FTP error");
			}
			else
			{
				deleteFileSuccessFlag = aaFTPClient.deleteFile(pFileFullPathName);
			}

			int replyCode = aaFTPClient.getReplyCode();	
			Utils.logDebug(LOG_ID, "ftpRemoveFile", " " + pFileFullPathName + " --> " + replyCode + " " + getReplyMsgFromMap(replyCode));
			Utils.logDebug(LOG_ID, "ftpRemoveFile", " : deleteFileSuccessFlag =" + deleteFileSuccessFlag);
		}
		catch (Exception e)
		{
			aaCaughtException = e;	
			e.printStackTrace();
		}
		
		return deleteFileSuccessFlag;
	}



	//===========================================================================================
	// Remove a directory from the FTP host.
	// 
	// @param pDirFullname		The full name of the directory to remove
	// @return 					Result of the remove operation
	//===========================================================================================
	public boolean  ftpRemoveDirectory(String pDirFullname)
	{
		boolean rmDirSuccessFlag = false;
		aaCaughtException = null;

		try
		{
			// Check for FTP simulation. Simulate failure of the remove directory
			aaDebugFtpError = (Integer)aaCfg.getSharedPref(Config.CFG_DEBUG_FTP_ + Config.CFG_KW_RMDIR);		// Get the "treat Reply Code as this" error value.
			if (aaCfg.isDebugMode() && aaDebugFtpError >= FTP_FAILURE_REPLY_CODE)			// reply codes < 300 are positive success codes
			{
				Utils.logDebug(LOG_ID, "ftpRemoveDirectory", " simulating FTP error");
			}
			else
			{
				rmDirSuccessFlag = aaFTPClient.removeDirectory(pDirFullname);
			}
			int replyCode = aaFTPClient.getReplyCode();
			Utils.logDebug(LOG_ID, "ftpRemoveDirectory", " " + pDirFullname + " --> " + replyCode + " " + getReplyMsgFromMap(replyCode));
			Utils.logDebug(LOG_ID, "ftpRemoveDirectory", " : successFlag =" + rmDirSuccessFlag);
		}
		catch (Exception e)
		{
			aaCaughtException = e;	
			e.printStackTrace();
		}
		
		return rmDirSuccessFlag;
	}



	/**
	 * Log the files and directories of the specified directory
	 */
	public void ftpPrintFilesList(String dirToList)
	{
		Utils.logDebug(LOG_ID, "ftpPrintFilesList", " "  +  dirToList);
		aaCaughtException = null;

		try
		{
			FTPFile[] files = aaFTPClient.listFiles(dirToList);
			int size = files.length;
			for (int i = 0; i < size; i++)
			{
				String name = files[i].getName();
				if (files[i].isFile())
					Utils.logDebug(LOG_ID, "ftpPrintFilesList", " File : " + name);
				else
					Utils.logDebug(LOG_ID, "ftpPrintFilesList", " Directory : " + name);
			}
		}
		catch (Exception e)
		{
			aaCaughtException = e;
			Utils.logDebug(LOG_ID, "ftpPrintFilesList", " : " + e.getMessage() );
		}
	}



	//===========================================================================================
	// Test connection to the FTP host. 
	// 
	// @return 	Boolean True if connection OK
	//===========================================================================================
	public boolean ftpTestConnection()
	{
		boolean result = false;
		aaCaughtException = null;
		
		try
		{
			// True only for a positive completion reply to NOOP. A false result or an exception
			// means the session is no longer usable.
			boolean sendNoOpFlag = aaFTPClient.sendNoOp();
			result = sendNoOpFlag;
			Utils.logDebug(LOG_ID, "ftpTestConnection", " --> sendNoOp() = " +  sendNoOpFlag);
		}
		catch (Exception e)
		{
			aaCaughtException = e;
			Utils.logDebug(LOG_ID, "ftpTestConnection", " : " + e.getMessage());
		}

		return result;
	}




	/**
	 * Get FTPFile[] array of FTPFile objects of file directory on  the file host
	 */
	public FTPFile[] ftpAllFilesList(String dirToList)
	{
		Utils.logDebug(LOG_ID, "ftpAllFilesList", " starting");
		aaCaughtException = null;
		// On any exception the empty array is returned, so callers can iterate without a null
		// check.
		FTPFile[] ftpFiles = new FTPFile[0];			// default value
		
		try
		{
			Utils.logDebug(LOG_ID, "ftpAllFilesList", " " + dirToList + ")");
			ftpFiles = aaFTPClient.listFiles(dirToList);
			Utils.logDebug(LOG_ID, "ftpAllFilesList", " --> ftpFiles = " + ((ftpFiles == null) ? "null" : (ftpFiles.length + " entries")));			
		}
		catch (FTPConnectionClosedException e)
		{
			// The connection to the FTP server has been lost
			aaCaughtException = e;
			Utils.logDebug(LOG_ID, "ftpAllFilesList", " : " + e.getMessage());
			// A closed control connection is recorded on the activity. Other exceptions leave the
			// connected flag unchanged.
			hostActivity.aaFtpConnected = false;
		}
		catch (Exception e)
		{
			aaCaughtException = e;
			Utils.logDebug(LOG_ID, "ftpAllFilesList", " : " + e.getMessage());
		}

		return ftpFiles;
	}


	/**
	 * Get list of FTP file and directory names from the specified directory
	 */
	public List<String> ftpGetFilesList(String dirToList)
	{
		aaCaughtException = null;

		try
		{
			FTPFile[] files = aaFTPClient.listFiles(dirToList);
			int size = files.length;
			// Both lists are rebuilt on each call. If listFiles throws, the method returns the
			// list from the previous successful call, or null if there was none.
			aaFiles = new ArrayList<String>();
			aaDirectories = new ArrayList<String>();
			for (int i = 0; i < size; i++)
			{
				String name = files[i].getName();
				if (files[i].isFile())
				{
					aaFiles.add(name);
					Utils.logDebug(LOG_ID, "ftpGetFilesList", " File : " + name);
				}
				else		// Directories
				{
					// Directory names go into the returned list as well as into aaDirectories,
					// where they carry a "    directory" suffix.
					aaFiles.add(name);
					aaDirectories.add(name + "    directory");
					Utils.logDebug(LOG_ID, "ftpGetFilesList", " Directory : " + name);
				}
			}
		}
		catch (Exception e)
		{
			aaCaughtException = e;
			Utils.logDebug(LOG_ID, "ftpGetFilesList", " : " + e.getMessage());
		}

		return aaFiles;
	}


	

	//===========================================================================================
	// Get the file size.
	// 
	// @return			The file size in bytes
	//===========================================================================================
	public long getFileSize(String pFullPathName)
	{
		aaCaughtException = null;
		long size = 0;

		try
		{
			// Only a result with exactly one entry that is a file gives a size. A directory, a
			// missing path or several matches give 0.
			FTPFile[] files = aaFTPClient.listFiles(pFullPathName);
			// Check if it is a single file. This prevents returning the size of all files in a directory
			if (files.length == 1 && files[0].isFile())
				size = files[0].getSize();
		}
		catch (IOException e)
		{
			aaCaughtException = e;
			Utils.logDebug(LOG_ID, "getFileSize", " : " + e.getMessage());
		}

		Utils.logDebug(LOG_ID, "getFileSize", " = " + size);
		return size;
	}



	//===========================================================================================
	// Rename file.
	// 
	// @return	Result of the rename operation
	//===========================================================================================
	public boolean ftpRenameFileOrDir(String pOldName, String pNewName)
	{
		aaCaughtException = null;
		boolean success = false;

		try
		{
			// Check for FTP simulation. Simulate failure of the rename operation
			aaDebugFtpError = (Integer)aaCfg.getSharedPref(Config.CFG_DEBUG_FTP_ + Config.CFG_KW_RENAME);		// Get the "treat Reply Code as this" error value.
			if (aaCfg.isDebugMode() && aaDebugFtpError >= FTP_FAILURE_REPLY_CODE)			// reply codes < 300 are positive success codes
			{
				Utils.logDebug(LOG_ID, "ftpRenameFileOrDir", " simulating FTP error");
			}
			else
			{
				success = aaFTPClient.rename(pOldName, pNewName);
			}
			Utils.logDebug(LOG_ID, "ftpRenameFileOrDir", " " + pOldName + ", " + pNewName + " : successFlag =" + success);
		}
		catch (Exception e)
		{
			aaCaughtException = e;
			Utils.logDebug(LOG_ID, "ftpRenameFileOrDir", " : " + e.getMessage());
		}

		return success;
	}


	//===========================================================================================
	// upload. Wrapper since don't want uploads to be renamed if they exist.
	// 
	// @return	Result of the upload operation
	//===========================================================================================
	public boolean ftpUpload(FtpOperation pFtpOperation, String pLocalPath, String pFilename)
	{
		// Uploads through this wrapper always keep their own name and may replace a file of that
		// name on the host.
		return ftpUpload2(pFtpOperation, pLocalPath, pFilename, false);			//false - don't rename the destination file
	}




	//===========================================================================================
	// upload.
	// 
	// @return	Result of the upload operation
	//===========================================================================================
	public boolean ftpUpload2(FtpOperation pFtpOperation, String pLocalPath, String pFilename, boolean pRenameIfExists)
	{
		Utils.logDebug(LOG_ID, "ftpUpload2", " : " + pLocalPath + " ==> " + pFilename);
		aaCaughtException = null;
		boolean success = false;

		try 
		{
			// Set the file to be uploaded 
			String fullPathFile = pLocalPath + "/" + pFilename;
			File srcFile = new File(fullPathFile);
			Utils.logDebug(LOG_ID, "ftpUpload2", " upload file length = " + srcFile.length());
			FileInputStream inStream = new FileInputStream(fullPathFile);

			// Get the file name for the destination file
			String finalFtpFilename = pFilename;
			if (pRenameIfExists)
				finalFtpFilename = Utils.getFilenameWithSuffixNumberFtpPath(ftpAllFilesList(ftpGetCurrentWorkingDirectory()), pFilename);
			
			String errorStr = "";
			int replyCode = 0;
			
			// Check for FTP simulation. Simulate failure
			aaDebugFtpError = (Integer)aaCfg.getSharedPref(Config.CFG_DEBUG_FTP_ + Config.CFG_KW_UPLOAD);		// Get the "treat Reply Code as this" error value.
			if (aaCfg.isDebugMode() && aaDebugFtpError >= FTP_FAILURE_REPLY_CODE)				// reply codes < 300 are positive success codes
			{
				Utils.logDebug(LOG_ID, "ftpUpload2", " simulating FTP error for storeFile() on" + pFilename);
				replyCode = aaDebugFtpError;
				// Cleared here, so a later getServerReplyCode call does not report the simulated
				// code. The failure reaches the user through aaIO.addError below.
				aaDebugFtpError = 0;
			}
			else
			{
				aaFTPClient.storeFile(finalFtpFilename, inStream);			// Attempt to upload
				replyCode = aaFTPClient.getReplyCode();
			}

			// Any code below 300, including 1xx, counts as a successful store.
			if (replyCode >= FTP_FAILURE_REPLY_CODE)
				errorStr = getReplyMsgFromMap(replyCode);
			Utils.logDebug(LOG_ID, "ftpUpload2", " storeFile(" + pFilename + ") --> " + replyCode + " " + errorStr);

			// Was the file uploaded satisfactorily?
			success = (replyCode < FTP_FAILURE_REPLY_CODE ? true : false);

			inStream.close();

			// Update the upload statistics
			if (success)
			{
				aaIO.numFilesProcessed++;
				aaIO.numFilesCopied++;
				// Uploads stored under a suffixed name are counted as assigned in addition to
				// copied.
				if (pRenameIfExists)
					aaIO.numFilesAssigned++;
			}
			else			// upload failed. Log the error.
			{
				// Reply codes missing from the map still produce a readable error, for example
				// "Failed, reply code 599".
				if (errorStr.length() == 0)
					errorStr = "Failed, reply code " + replyCode;			// Use the reply code when there is no message for it
				String errorMsg = pFilename + " : " + errorStr;
				
				aaIO.addError(errorMsg);
			}

			// Update the progress notification icon
			pFtpOperation.publishProgressUploadDownload();
		}
		catch (Exception e)
		{
			aaCaughtException = e;
			Utils.logDebug(LOG_ID, "ftpUpload2", "==> upload failed : " + e.getMessage());
		}

		return success;
	}


	//===========================================================================================
	// Duplicate file by retrieving it into memory and storing it under a new name.
	// 
	// @return	Result of the duplicate operation
	//===========================================================================================
	public boolean ftpDuplicate(FtpOperation pFtpOperation, String pFilename)
	{
		Utils.logDebug(LOG_ID, "ftpDuplicate", " :  ==> " + pFilename);
		aaCaughtException = null;
		boolean success = false;

		try 
		{
			// Create a byte array I/O stream with the contents of the file
			ByteArrayOutputStream outStream = new ByteArrayOutputStream();
			// The whole file is held in memory before being stored again, so memory use grows with
			// file size.
			if (!aaFTPClient.retrieveFile(pFilename, outStream))			// Retrieve file from ftp host into the outStream byte stream
				throw new IOException(aaFTPClient.getReplyString().trim());		// a file the server does not send is not stored
			byte[] byteArray = outStream.toByteArray();				// Byte array with the file contents, ie of the original file
			outStream.close();

			// Make the filename for the renamed copy
			String finalFtpFilename = Utils.getFilenameWithSuffixNumberFtpPath(ftpAllFilesList(ftpGetCurrentWorkingDirectory()), pFilename);

			// Get an input stream from the byte array
			ByteArrayInputStream inStream = new ByteArrayInputStream(byteArray);

			// Check for FTP simulation. Simulate failure of the storeFile() operation
			aaDebugFtpError = (Integer)aaCfg.getSharedPref(Config.CFG_DEBUG_FTP_ + Config.CFG_KW_DUPLICATE);		// Get the "treat Reply Code as this" error value.
			if (aaCfg.isDebugMode() && aaDebugFtpError >= FTP_FAILURE_REPLY_CODE)			// reply codes < 300 are positive success codes
			{
				Utils.logDebug(LOG_ID, "ftpDuplicate", " simulating FTP error");
			}
			else
			{
				aaFTPClient.storeFile(finalFtpFilename, inStream);			// Attempt to upload
			}

			inStream.close();

			// Was the file uploaded satisfactorily?
			int replyCode = aaFTPClient.getReplyCode();
			String errorStr = getReplyMsgFromMap(replyCode);			
			Utils.logDebug(LOG_ID, "ftpDuplicate", " storeFile(" + pFilename + ") --> " + replyCode + " " + errorStr);
			success = (replyCode < FTP_FAILURE_REPLY_CODE ? true : false);

			// Update the upload statistics
			if (success)
			{
				aaIO.numFilesProcessed++;
				aaIO.numFilesCopied++;
			}
			else			// operation failed. Log the error.
			{
				String errorMsg = pFilename + " : reply code " + replyCode + " " + errorStr;
				aaIO.addError(errorMsg);
			}

			// Update the progress notification icon
			pFtpOperation.publishProgressUploadDownload();
		}
		catch (Exception e)
		{
			aaCaughtException = e;
			Utils.logDebug(LOG_ID, "ftpDuplicate", "==> duplicate failed : " + e.getMessage());
		}

		return success;
	}


	//===========================================================================================
	// download.
	// 
	// @param pFtpOperation		operation
	// @param pLocalPath 		Local directory being downloaded to
	// @param pFtpFilename 		Name of the file being downloaded
	// @param pRenameIfExists	rename the destination filename if that already exists
	// @return 					Result of the download operation
	//===========================================================================================
	public boolean ftpDownload(FtpOperation pFtpOperation, String pLocalPath, String pFtpFilename, boolean pRenameIfExists)
	{
		Utils.logDebug(LOG_ID, "ftpDownload", " starting");
		Utils.logDebug(LOG_ID, "ftpDownload", " :" + pLocalPath + " ==> " + pFtpFilename);
		aaCaughtException = null;
		String localFilename = pFtpFilename;		// Initially the FTP filename
		boolean downloadSucessFlag = false;

		try 
		{
			// Check for renamed destination filename
			if (pRenameIfExists)
			{
				// Null from this call is taken to mean the suffix number limit has been reached
				// for pLocalPath.
				localFilename = Utils.getFilenameWithSuffixNumber(pLocalPath, pFtpFilename);
				if (localFilename == null)
				{
					Utils.logDebug(LOG_ID, "ftpDownload", " Maximum filename suffix number 1000 has been reached for " + pLocalPath);
					int end_pos = pFtpFilename.lastIndexOf('.');
					// If no free suffix number is left, the extension is dropped and "()"
					// appended. "photo.jpg" becomes "photo()". A dot at index 0 or 1 is not
					// treated as an extension start, so "a.b" becomes "a.b()".
					if (end_pos > 1)
						localFilename = pFtpFilename.substring(0, end_pos) + "()";
					else
						localFilename = pFtpFilename + "()";
				}
			}

			// Initialise
			String fullPathSrcFile = pLocalPath + "/" + pFtpFilename;
			String fullPathDestFile = pLocalPath + "/" + localFilename;
			// The download goes to a "___"-prefixed temporary file in the same directory. A failed
			// transfer therefore never truncates an existing local file, and the final renameTo
			// stays within one filesystem.
			String fullPathTempFile = pLocalPath + "/___" + pFtpFilename;
			// All three local paths are built from a server-supplied name. A name such as "../x"
			// or "a/../../x" resolves outside pLocalPath, so it is refused before any local file
			// is opened or created.
			if (!isInsideDirectory(pLocalPath, fullPathSrcFile) || !isInsideDirectory(pLocalPath, fullPathDestFile)
					|| !isInsideDirectory(pLocalPath, fullPathTempFile))
				throw new IOException("Invalid file name: " + pFtpFilename);
			// Opening the stream creates or truncates the temporary file at once. Every path below
			// must delete or rename it.
			FileOutputStream outStream = new FileOutputStream(fullPathTempFile);
			String errorStr = "";
			int replyCode = 0;

			// Check for FTP simulation. Simulate failure of the download
			aaDebugFtpError = (Integer)aaCfg.getSharedPref(Config.CFG_DEBUG_FTP_ + Config.CFG_KW_DOWNLOAD);		// Get the "treat Reply Code as this" error value.
			if (aaCfg.isDebugMode() && aaDebugFtpError >= FTP_FAILURE_REPLY_CODE)				// reply codes < 300 are positive success codes
			{
				Utils.logDebug(LOG_ID, "ftpDownload", " simulating FTP error");
				replyCode = aaDebugFtpError;
				aaDebugFtpError = 0;
			}
			else
			{
				aaFTPClient.retrieveFile(pFtpFilename, outStream);
				replyCode = aaFTPClient.getReplyCode();
			}

			if (replyCode >= FTP_FAILURE_REPLY_CODE)
				errorStr = getReplyMsgFromMap(replyCode);			
			Utils.logDebug(LOG_ID, "ftpDownload", " " + pFtpFilename + " --> " + replyCode + " " + errorStr);

			// Was the file downnloaded satisfactorily?
			downloadSucessFlag = (replyCode < FTP_FAILURE_REPLY_CODE ? true : false);

			// The stream is closed before the temporary file is renamed or deleted, so the renamed
			// file holds the complete download.
			outStream.close();
			File tempFile = new File(fullPathTempFile);			// Pointer to the temporary file 
			
			if (downloadSucessFlag)				// If successful, then copy using the chosen options
			{
				// File() object for the local file of the same name
				File srcFile = new File(fullPathSrcFile);

				// Check whether the destination file exists
				if (srcFile.exists())
				{
					// Check for skip copying destination file that already exists
					if (aaIO.copySkip)
					{
						aaIO.numFilesSkipped++;
						// Skipping leaves the existing local file untouched and discards only the
						// temporary download.
						new File(fullPathTempFile).delete();					// Delete the local temporary file
					}
					else	// overwrite, ignore
					{
						aaIO.numFilesCopied++;

						// Delete the required file/s
						if (aaIO.copyOverwrite)
							srcFile.delete();
						
						File tmpFile = new File(fullPathTempFile);
						Utils.logDebug(LOG_ID, "ftpDownload", " download succeeded so renaming the temporary file " + fullPathTempFile);

						// temp-to-dest
						File destFile = (aaIO.copyAssignNewName ? new File(fullPathDestFile) : new File(fullPathSrcFile));
						if (pRenameIfExists)
							aaIO.numFilesAssigned++;
						// Assigned downloads are counted whenever a suffixed name was requested.
						tmpFile.renameTo(destFile);			//temp file is now renamed
					}
				}
				else // Local file did not exist
				{
					aaIO.numFilesCopied++;
					// The progress notification is updated here only for a download that had no
					// existing local file.
					pFtpOperation.publishProgressUploadDownload();

					// temp-to-dest
					File tmpFile = new File(fullPathTempFile);
					Utils.logDebug(LOG_ID, "ftpDownload", " download succeeded so renaming the temporary file " + fullPathTempFile);
					tmpFile.renameTo(new File(fullPathSrcFile));			//temp file is now renamed
				}
			}
			else		// download failed
			{
				if (errorStr.length() == 0)
					errorStr = "Failed, reply code " + replyCode;				// Use the reply code when there is no message for it
				
				String fullErrorStr = pFtpFilename + " : " + errorStr;
				aaIO.addError(fullErrorStr);
				Utils.logDebug(LOG_ID, "ftpDownload", "==> FAILED download : " + replyCode + " for " + pFtpFilename);
 
				// Count the skipped file and record its reply code once
				aaIO.numFilesSkipped++;
				// Each distinct failing reply code is recorded once, however many files fail with
				// it.
				if (!aaIO.listErrorsFileSkipped.contains(replyCode))
					aaIO.listErrorsFileSkipped.add(replyCode);

				// delete the zero length temp file
				tempFile.delete();
				Utils.logDebug(LOG_ID, "ftpDownload", "==> download failed of " + pFtpFilename + " so deleting the zero-length temporary file");
			}

			// Counted for both success and reply-code failure. A thrown exception skips this
			// count.
			aaIO.numFilesProcessed++;
		}
		catch (Exception e)
		{
			aaCaughtException = e;
			Utils.logDebug(LOG_ID, "ftpDownload", "==> download failed : " + e.getMessage());
		}

		return downloadSucessFlag;
	}


	//===========================================================================================
	// Get the Server Reply code from the context of the specified client.
	// 
	// @param pFtpClient	The FTPClient to get the reply code from
	// @param pCaller		Callers name for debugging
	// @return				The reply code specific to this context.
	//===========================================================================================
	public int getServerReplyCode(FTPClient pFtpClient, String pCaller)
	{
		// Precedence is simulated error, then caught exception, then the client's own reply code.
		// For example, with aaDebugFtpError 550 the result is 550 even if the last command
		// succeeded.
		int replyCode = aaDebugFtpError;

		// A simulated error takes precedence, then a caught exception, then the client's reply code
		if (aaDebugFtpError >= FTP_FAILURE_REPLY_CODE)										// Reply codes lower than 300 are positive success codes
			replyCode = aaDebugFtpError;
		else if (aaCaughtException != null)
		{
			// Exceptions are reduced to a reply code by class name. UnknownHostException gives
			// 997, any java.io exception gives 998, and everything else, including
			// SocketException, gives 0.
			if (aaCaughtException.getClass().getName().equals("java.net.UnknownHostException"))
				replyCode = UNKNOWN_HOST_EXCEPTION_REPLY_CODE;
			else if (aaCaughtException.getClass().getName().startsWith("java.io."))
				replyCode = CAUGHT_EXCEPTION_NO_RETRY_CODE;
			else
				replyCode = 0;
		}
		else
		{
			replyCode = pFtpClient.getReplyCode();
		}

		Utils.logDebug(LOG_ID, "getServerReplyCode", " " + pCaller + " --> " + replyCode);
		// After one call the next one falls through to the exception or client reply code. A
		// simulated error is therefore reported exactly once.
		aaDebugFtpError = 0;					// Reset the simulated error for the next call

		return replyCode;
	}
	


	
	//===========================================================================================
	// Check whether a local path lies inside the specified directory.
	// 
	// @param pDirPath		The directory
	// @param pFullPath		The path to check
	// @return 				True if the path lies below the directory
	//===========================================================================================
	private static boolean isInsideDirectory(String pDirPath, String pFullPath) throws IOException
	{
		// Canonical paths resolve "..", "." and symbolic links before comparing. The trailing "/"
		// is added to pDirPath and then stripped again by getCanonicalPath, so the separator is
		// added back below.
		String basePath = new File(pDirPath + "/").getCanonicalPath();
		if (!basePath.endsWith(File.separator))
			basePath += File.separator;
		String targetPath = new File(pFullPath).getCanonicalPath();
		// A path passes only if it lies strictly below the base. For base "/sdcard/dl",
		// "/sdcard/dl/a.txt" passes. "/sdcard/dl/../a.txt" becomes "/sdcard/a.txt" and fails.
		// "/sdcard/dl2/a.txt" fails because of the trailing separator. "/sdcard/dl" itself fails
		// the length test.
		return targetPath.startsWith(basePath) && targetPath.length() > basePath.length();
	}


	/**
	 * Returns the text for pReplyCode, or "" when the code is not in mapFtpReplyCodes.
	 */
	private String getReplyMsgFromMap(int pReplyCode)
	{
		// The int code is boxed for the lookup. Unmapped codes give null, which is turned into "".
		String msg = mapFtpReplyCodes.get(pReplyCode);		// The message or null
		if (msg == null)
			msg = "";			// Empty message
		
		return msg;
	}


} // Class
