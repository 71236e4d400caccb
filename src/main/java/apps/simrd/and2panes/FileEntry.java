package apps.simrd.and2panes;

import java.util.Arrays;
import java.util.List;

/**
 * One row of a file listing. Fields are public and set directly. The constructor fills only name,
 * date, length and size; the rest stay false or null.
 */
public class FileEntry {
	
											// Attributes:
	// Fields holding static information about file
	public boolean isFtpEntry;		//	 true=temporarilly created from FTP info
	public boolean isDirectory;		//	 true=folder, false=file
	public String filename;			//	 Name of file
	public String datestring;		//	 Short file date
	public long   fileLength;		//	 File length (in bytes)
	public String filesize;			//	 File length with MB/GB and decimal precision.
	public String path;				//	 Entry full name: path + filename
	// Fields holding volative information that may change during life of object
	public boolean isSelected;		//	 File row selected or not
	
	/**
	 * Built lazily from the arrays below on the first check. A later reassignment of the arrays is
	 * not seen.
	 */
	public static List<String> listAllFileExtensions;
	public static List<String> listTextFileExtensions;
	
	// Different types of files whose extension is considered.
	public static String[] ALL_FILE_EXTENSIONS = new String[] 
			{ "htm", "html", "xhtml", "css", "js", "cgi", "jsp", "asp", "pdf",
			  "png", "jpg", "jpeg", "gif", "txt", "text", "md",
			  "java", "kt", "php", "py", "c", "cpp", "cs", "h", "rs", "vb", "vba",
			  "xml", "xsl", "xlsm", "xlsx", "xltx", "musicxml",
			  "csv", "log", "lst",
			  "ini", "bat", "cmd", "sh", "pl" };
	
	public static String[] TEXT_FILE_EXTENSIONS = new String[]
			{ "txt", "text", "css", "js", "cgi", "jsp", "asp", "java", "kt",
				"php", "py", "c", "cpp", "cs", "h", "rs", "vb", "vba",
				"xml", "xsl", "xlsm", "xlsx", "xltx", "musicxml", "csv", "log", "lst",
				"ini", "bat", "cmd", "sh", "pl"};

	/** 
	 * Constructor. Get the most important file-related param: name + date + size.
	 * 
	 * @param filename      name of file & extension
	 * @param datestring    date (in a format such as: 2016-12-31 23:59)
	 * @param fileLength    file length in bytes
     * @param filesize      size displayed for user, in the format nn.nn KB, nn.nn MB, etc...
	 */
	public FileEntry(String filename, String datestring, long fileLength, String filesize) {
		this.filename = filename;
		this.datestring = datestring;
		this.fileLength = fileLength;
        this.filesize = filesize;
	}
	
	// Getters
	public String getFilename() { return this.filename; }
	public String getDatestring() { return this.datestring; }
	public String getFilesize() { return this.filesize; }
	
	/**
	 * Extracts the extension from the filename.
	 * 
	 * @param filename           name of file
	 * 
	 * @return file type
	 */
	public static String extractFileExtension(String filename) {
		String aExtension;
		int aIndex = filename.lastIndexOf('.');
		// An extension is taken only when the dot is not the first character and at least one
		// character follows it. "notes.md": dot at 5, length 8, so "md". "main.c": dot at 4, below
		// 5, so "c". ".bashrc" gives "".
		if (aIndex > 0 && aIndex < filename.length() - 1) {
			// Extract & cleanup file extension
			aExtension = filename.substring(aIndex + 1).trim().toLowerCase(); 
		}
		else {
			aExtension = "";  // Filename or extension too short or missing
		}
		return aExtension;
	}

	/**
	 * Checks whether file type is recognized by app.
	 *
	 * @param fileType           type of file (also known as *extension*)
	 * @return whether or not file type is recognized
	 */
	public static boolean isSupportedFileExtension(String fileType) {
		if (listAllFileExtensions == null) {
			listAllFileExtensions = Arrays.asList(ALL_FILE_EXTENSIONS);
		}
		// Input is trimmed and lower-cased to match the lower-case list entries. A null input
		// throws.
		fileType = fileType.trim().toLowerCase();
		return listAllFileExtensions.contains(fileType);
	}

	/**
	 * Checks whether file type is considered text file.
	 *
	 * @param fileType           type of file (also known as *extension*)
	 * @return whether or not file type is a text file type
	 */
	public static boolean isTextFileExtension(String fileType) {
		if (listTextFileExtensions == null) {
			listTextFileExtensions = Arrays.asList(TEXT_FILE_EXTENSIONS);
		}
		fileType = fileType.trim().toLowerCase();
		return listTextFileExtensions.contains(fileType);
	}

	@Override
	public String toString() {
		return "dir=" + this.isDirectory + " " + this.filename + " " + this.filesize
				+ " " + this.datestring + " selected=" + this.isSelected;
	}
	
}
