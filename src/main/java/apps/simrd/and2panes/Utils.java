package apps.simrd.and2panes;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.StatFs;
import android.util.DisplayMetrics;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.apache.commons.net.ftp.FTPFile;

public class Utils {
    private static final String LOG_ID = " . . . Utils";
    private static final int RECURSION_MAX_DEPTH = 25;
    private static final int BUFFER_SIZE = 6*1024;

    public static final String SDCARD_PATH = "/storage/emulated/0";
    public static final String DATE_TIME_FORMAT = "yyyy-MM-dd_HH:mm:ss";

    public static final int MIN_LENGTH_ENCRYPTED = 18;

    public static final int MAX_SUFFIX_NUMBER = 1000;

    public static final String ALPHANUM = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";



    /** given a filename like "x.mkv" return "mkv" */
    public static String getFileExtension(String filename) {
        String retv = "";
        int ix = filename.lastIndexOf('.');
        if ( ix < 0 || filename.length() < 2 )
        {
            return "";
        }
        else {
            retv = filename.substring(ix+1);
        }
        return retv;
    }

    /** given a path+filename like "/from/root/x.mkv" return "x.mkv" */
    public static String getLastPartOfPathFilename(String filename) {
        String retv = "";
        int ix = filename.lastIndexOf('/');
        if ( ix < 0 || filename.length() < 2 )
        {
            retv = filename;
        }
        else {
            retv = filename.substring(ix+1);
        }
        return retv;
    }

    /**
     * return the given date in format yyyy-MM-dd_HH:mm:ss
     */
    public static String getDateTimeFormatted(long tmillis) {
        SimpleDateFormat sdtf = new SimpleDateFormat(DATE_TIME_FORMAT);

        String stime = sdtf.format(tmillis);
        return stime;
    }

    /**
     * return the given date formatted in format yyyy-MM-dd_HH:mm:ss to a timestamp
     */
    public static long getDateTimeLong ( String strDateTime) {

        SimpleDateFormat sdtf = new SimpleDateFormat(DATE_TIME_FORMAT);

        Date date;
        try {
            date = sdtf.parse(strDateTime);
        } catch (ParseException e) {
            date = new Date();
        }
        return date.getTime();
    }

    /**
     * replace a final slash in the given path string with empty string (removing the slash)
     */
    public static String removeEndSlash(String path) {
        String fullpath = path;
        if ( fullpath.endsWith("/") ) {
            fullpath = fullpath.substring(0,fullpath.length()-1);
        }
        return fullpath;
    }

    /**
     * return free and total space of local Android storage
     */
    public static String getDiskStorageInfo() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long blockSize = stat.getBlockSizeLong();
        long availableBlocks = stat.getAvailableBlocksLong();
        long numBlocks = stat.getBlockCountLong();

        long bytesAvailable = availableBlocks * blockSize;
        long bytesTotal = numBlocks * blockSize;
        String sBytesTotal = getFileSizeString(bytesTotal);
        String sbytesAvailable = getFileSizeString(bytesAvailable);
        long percentUsed = ((bytesTotal - bytesAvailable)*100)/ bytesTotal;
        String percentStr = "Internal storage ("+ percentUsed +"% used)";

        String diskUsage = percentStr+"\nTotal: "+ sBytesTotal +"    Free: "+ sbytesAvailable;
        return diskUsage;
    }


    /** return filesize with 'bytes', 'K', 'megs' or 'GB' qualifier */
    public static String getFileSizeString( long bytesCount ) {
        String sSize = bytesCount +" bytes" ;
        if ( bytesCount > (1024*1024*1024) )
            sSize =  bytesCount/1024/1024/1024 +" GB";
        else if ( bytesCount > (1024*1024) )
            sSize =  bytesCount/1024/1024 +" megs";
        else if ( bytesCount > (1024) )
            sSize =  bytesCount/1024 +" K";
        return sSize;
    }

    /**
     * given the name of a file, check against commonly known extensions for image file
     * to find out if the file is an image file (PNG, JPG, GIF,...)
     */
    public static boolean isImageFileExtension( String fname) {
        boolean isImg = false;
        String fnameLower = fname.toLowerCase();
        if (fnameLower.endsWith(".png") || fnameLower.endsWith(".jpg") ||
                fnameLower.endsWith(".jpeg") || fnameLower.endsWith(".gif") )
            isImg = true;
        return isImg;
    }


    /**
     * given the local filename, add a number in parenthesis to filename part (not extension)
     * if file (with that count number) already exists
     * test until a free filename is found and return that filename
     */
    public static String getFilenameWithSuffixNumber( String fpath, String filename )
    {
        int lpx = filename.lastIndexOf('.');
        String newFilename;
        if ( lpx!= -1 ) {
            newFilename = filename.substring(0,lpx) + "(2)" +filename.substring(lpx);
        } else {
            newFilename = filename + "(2)";
        }
        String fullfn = fpath+"/"+newFilename;

        File file = new File(fullfn);
        int foundNumber = 2;
        while ( file.exists() && foundNumber < MAX_SUFFIX_NUMBER )
        {
            foundNumber++;
            if ( lpx!= -1 ) {
                newFilename = filename.substring(0,lpx) + "(" + foundNumber + ")" + filename.substring(lpx);
            } else {
                newFilename = filename + "(" + foundNumber + ")";
            }
            fullfn = fpath+"/"+newFilename;
            file = new File(fullfn);
        }
        if ( foundNumber>2 && foundNumber == MAX_SUFFIX_NUMBER) {
            return null;
        }
        return newFilename;
    }

    /**
     * given a list of FTPFile and a filename, check if a file with the given filename exists in
     * that list and if it does check again with the filename with parenthesis and a running number
     * in that list.
     * return a filename with running counter number
     */
    public static String getFilenameWithSuffixNumberFtpPath( FTPFile[] ftpfilesList, String filename ) {
        int lpx = filename.lastIndexOf('.');
        String newFilename;
        if ( lpx!= -1 ) {
            newFilename = filename.substring(0,lpx) + "(2)" +filename.substring(lpx);
        } else {
            newFilename = filename + "(2)";
        }

        List<String> ftpfiles = new ArrayList<>();
        for (FTPFile f : ftpfilesList) {
            ftpfiles.add(f.getName());
        }

        int foundNumber = 2;
        while ( ftpfiles.contains(newFilename) && foundNumber < MAX_SUFFIX_NUMBER )
        {
            foundNumber++;
            if ( lpx!= -1 ) {
                newFilename = filename.substring(0,lpx) + "(" + foundNumber + ")" + filename.substring(lpx);
            } else {
                newFilename = filename + "(" + foundNumber + ")";
            }
        }
        if ( foundNumber>2 && foundNumber == MAX_SUFFIX_NUMBER) {
            return null;
        }
        return newFilename;
    }

    public static String removePathEmulated0( String workPath) {
        if ( workPath.startsWith(SDCARD_PATH) ) {
            workPath = workPath.substring(19);
        }
        return workPath;
    }

    public static String getPathFilenameWithoutStorageEmulated0(String longFilenameWorkPath) {
        String path = longFilenameWorkPath;
        if ( path.startsWith(SDCARD_PATH) && path.length()>19) {
            path = path.substring(19);
        }
        return path;
    }

    /**
     * given a long path with filename, return a file path and a filename
     * with path HOME dir (/storage/emulated/0 , ~/...) replaced with empty string
     * @param fullPath
     * @return  [0] has file path and [1] has filename without file path
     */
    public static String[] getPathAndFilenameNoStorageEmulated0(String fullPath) {
        String[] pathFilename = new String[2];

        int pathEnd = fullPath.lastIndexOf("/");

        String path = "";
        if (pathEnd > 0 ) {
            path = fullPath.substring(0, pathEnd);
        }
        pathFilename[0] = getPathFilenameWithoutStorageEmulated0(path);

        String path_fn = getPathFilenameWithoutStorageEmulated0(fullPath);

        int filenameX = path_fn.lastIndexOf("/");
        String filename;
        if ( filenameX != -1) {
            filename = path_fn.substring(filenameX+1);
        } else {
            filename = path_fn;
        }
        pathFilename[1] = filename;
        return pathFilename;
    }


    /** create a new file, catch exceptions and return true if success or false if any error happened */
    public static boolean createFile(Config cfg, File file) {
        boolean didCreateFile = false;
        try
        {
            didCreateFile = file.createNewFile();
        }
        catch (IOException e) {
            // ignore
        }
        return didCreateFile;
    }

    /** create a new directory and return true if success */
    public static boolean createDirectory(Config cfg, File f) {
        String simLocal = (String) cfg.getSharedPref(Config.CFG_DEBUG_LOCAL_ + Config.CFG_KW_MKDIR);
        if ( cfg.isDebugMode() && simLocal != null && simLocal.length()>0 ) {
            Utils.logDebug(LOG_ID ,"createDirectory"," simulating local file error" );
            return false;
        }
        boolean mkd = f.mkdir();
        return mkd;
    }

    /** delete a directory and return true if success */
    public static boolean deleteDirectory(Config cfg, File f) {
        String simLocal = (String) cfg.getSharedPref(Config.CFG_DEBUG_LOCAL_ + Config.CFG_KW_RMDIR);
        if ( cfg.isDebugMode() && simLocal != null && simLocal.length()>0 ) {
            Utils.logDebug(LOG_ID ,"deleteDirectory"," simulating local file error" );
            return false;
        }

        return f.delete();
    }

    /** delete a file and return true if success */
    public static boolean deleteFile(Config cfg, File fn) {
        String simLocal = (String) cfg.getSharedPref(Config.CFG_DEBUG_LOCAL_ + Config.CFG_KW_DELETE);
        if ( cfg.isDebugMode() && simLocal != null && simLocal.length()>0 ) {
            Utils.logDebug(LOG_ID ,"deleteFile"," simulating local file error" );
            return false;
        }
        boolean deleted = fn.delete();
        return deleted;
    }

    /** rename a file or directory on local Android storage, return true if rename succeeds */
    public static boolean renameFileOrDir(Config cfg, File fn, File newName) {
        String simLocal = (String) cfg.getSharedPref(Config.CFG_DEBUG_LOCAL_ + Config.CFG_KW_RENAME);
        if ( cfg.isDebugMode() && simLocal != null && simLocal.length()>0 ) {
            Utils.logDebug(LOG_ID ,"renameFileOrDir"," simulating local file error" );
            return false;
        }
        boolean renamed = fn.renameTo(newName);
        return renamed;
    }


    /**
     * copy a file from one file to a file with a changed name
     *
     * @param src File path of src file
     * @param dst File path of target file
     * @param bDeleteOrigin delete the source file only if this is true
     * @throws IOException if file copy fails
     */
    public static void copyFile(Config cfg, File src, File dst, boolean bDeleteOrigin) throws IOException {
        String simLocal = (String) cfg.getSharedPref(Config.CFG_DEBUG_LOCAL_ + Config.CFG_KW_COPY);
        if ( cfg.isDebugMode() && simLocal != null && simLocal.length()>0 ) {
            Utils.logDebug(LOG_ID ,"copyFile"," simulating local file error" );
            throw new IOException("ERROR, "+ simLocal);
        }

        InputStream in = new FileInputStream(src);
        try {
            OutputStream out = new FileOutputStream(dst);
            try {
                // Transfer bytes from in to out
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            } finally {
                out.close();
            }
            if ( bDeleteOrigin )
                src.delete();
        } finally {
            in.close();
        }
    }


    /**
     * simple syntax highlighting for Java and Kotlin source lines
     * @return html highlighted file
     */
    public static String doJavaSyntaxColoring(List<String> fileLines) {
        StringBuilder retv = new StringBuilder();
        StringBuilder s2 = new StringBuilder();
        boolean stringOrChar;
        boolean isInComment = false;
        for (String line : fileLines) {
            int ix = -1;
            line = line.replace('\t',' ');
            line = line.replaceAll("<","&lt;");
            line = line.replaceAll(">","&gt;");
            line = line+" ";
            // color comments
            int commBeg = line.indexOf("/*");
            int commEnd = line.indexOf("*/");
            if (isInComment && commEnd != -1) {
                line = line.substring(0, commEnd+2) + "</font>" + line.substring(commEnd+2);
                retv.append(line+"\n");
                isInComment = false;
                continue;
            } else if (!isInComment && commBeg != -1 && commEnd!=-1 && commEnd> commBeg) {
                line = line.substring(0,commBeg) + "<font color=blue>" + line.substring(commBeg,commEnd+2) +"</font> " + line.substring(commEnd+2);
                retv.append(line+"\n");
                continue;
            } else if ( isInComment ) {
                line = "<font color=blue>" + line +"</font> ";
                retv.append(line+"\n");
                continue;
            } else if (commBeg!=-1 && (commBeg==0 || Character.isWhitespace(line.charAt(commBeg-1)))) {
                commEnd= line.indexOf("*/");
                if (commEnd == -1) {
                    line = line.substring(0, commBeg) + "<font color=blue>" + line.substring(commBeg);
                    isInComment = true;
                    retv.append(line+"\n");
                    continue;
                } else if (commEnd> commBeg+2) {
                    line = line.substring(0,commBeg) + "<font color=blue>" + line.substring(commBeg,commEnd+2) + line.substring(commEnd+2);
                    retv.append(line+"\n");
                    continue;
                } else {
                    line = line.substring(0,commBeg) + "<font color=blue>" + line.substring(commBeg);
                    retv.append(line+"\n");
                    continue;
                }
            }
            // line comments
            commBeg = line.indexOf("//");
            if (commBeg != -1) {
                line = line.substring(0,commBeg) + "<font color=blue>" + line.substring(commBeg) + "</font>";
                retv.append(line+"\n");
                continue;
            }
            ix = line.indexOf("package ");
            if ( ix!= -1) {
                line = line.substring(0,ix) + "<b>" + line.substring(ix) + "</b>";
            }
            ix = line.indexOf("import ");
            if ( ix!= -1) {
                line = line.substring(0,ix) + "<b>" + "import" +"</b> " + line.substring(ix+7);
            }
            ix = line.indexOf("public ");
            if ( ix!= -1) {
                line = line.substring(0,ix) + "<b>" + line.substring(ix) + "</b>";
            }
            ix = line.indexOf("protected ");
            if ( ix!= -1) {
                line = line.substring(0,ix) + "<b>" + line.substring(ix) + "</b>";
            }
            ix = line.indexOf("fun ");
            if ( ix!= -1) {
                line = line.substring(0,ix) + "<b>" + line.substring(ix) + "</b>";
            }
            ix = line.indexOf(" when ");
            if ( ix!= -1) {
                line = line.substring(0,ix) + " <b><font color=navy>" + "when" +"</font></b> " + line.substring(ix+6);
            }
            ix = line.indexOf(" var ");
            if ( ix!= -1) {
                line = line.substring(0,ix) + " <b>" + "var" +"</b> " + line.substring(ix+5);
            }
            ix = line.indexOf(" val ");
            if ( ix!= -1) {
                line = line.substring(0,ix) + " <b>" + "val" +"</b> " + line.substring(ix+5);
            }
            ix = line.indexOf(" function");
            if ( ix!= -1) {
                line = line.substring(0,ix) + "<b><font color=purple>" + line.substring(ix) + "</font></b>";
            }
            ix = line.indexOf(" -> ");
            if ( ix!= -1) {
                line = line.substring(0,ix) + " <b>" + "->" +"</b> " + line.substring(ix+4);
            }
            ix = line.indexOf("interface ");
            if ( ix!= -1) {
                line = line.substring(0,ix) + "<b>" + line.substring(ix) + "</b>";
            }
            ix = line.indexOf(" private ");
            if ( ix!= -1) {
                line = line.substring(0,ix) + "<b><font color=purple>" + line.substring(ix) + "</font></b>";
            }
            ix = line.indexOf("override ");
            if ( ix!= -1) {
                line = line.substring(0,ix) + " <b><font color=navy>" + "override" +"</font></b> " + line.substring(ix+9);
            }
            ix = line.indexOf(" final ");
            if ( ix!= -1) {
                line = line.substring(0,ix) + " <b><font color=navy>" + "final" +"</font></b> " + line.substring(ix+7);
            }
            ix = line.indexOf(" static ");
            if ( ix!= -1) {
                line = line.substring(0,ix) + " <b><font color=navy>" + "static" +"</font></b> " + line.substring(ix+8);
            }
            ix = line.indexOf(" if");
            if ( ix!= -1) {
                line = line.substring(0,ix) + " <b><font color=navy>" + "if" +"</font></b>" + line.substring(ix+3);
            }
            ix = line.indexOf(" else");
            if ( ix!= -1) {
                line = line.substring(0,ix) + " <b><font color=navy>" + "else" +"</font></b>" + line.substring(ix+5);
            }

            ix = line.indexOf(" return");
            if ( ix!= -1) {
                line = line.substring(0,ix) + " <b><font color=navy>" + "return" +"</font></b>" + line.substring(ix+7);
            }
            ix = line.indexOf(" while");
            if ( ix!= -1) {
                line = line.substring(0,ix) + " <b><font color=navy>" + "while" +"</font></b>" + line.substring(ix+6);
            }
            ix = line.indexOf(" for");
            if ( ix!= -1) {
                line = line.substring(0,ix) + " <b><font color=navy>" + "for" +"</font></b>" + line.substring(ix+4);
            }
            ix = line.indexOf(" switch");
            if ( ix!= -1) {
                line = line.substring(0,ix) + " <b><font color=navy>" + "switch" +"</font></b>" + line.substring(ix+7);
            }
            ix = line.indexOf(" case ");
            if ( ix!= -1) {
                line = line.substring(0,ix) + " <b><font color=navy>" + "case" +"</font></b> " + line.substring(ix+6);
            }
            ix = line.indexOf(" break");
            if ( ix!= -1) {
                line = line.substring(0,ix) + " <b><font color=navy>" + "break" +"</font></b>" + line.substring(ix+6);
            }
            ix = line.indexOf(" continue");
            if ( ix!= -1) {
                line = line.substring(0,ix) + " <b><font color=navy>" + "continue" +"</font></b>" + line.substring(ix+9);
            }
            ix = line.indexOf(" throw");
            if ( ix!= -1) {
                line = line.substring(0,ix) + " <b><font color=navy>" + "throw" +"</font></b>" + line.substring(ix+6);
            }
            ix = line.indexOf(" try");
            if ( ix!= -1) {
                line = line.substring(0,ix) + " <b><font color=navy>" + "try" +"</font></b>" + line.substring(ix+4);
            }
            ix = line.indexOf("catch");
            if ( ix!= -1) {
                line = line.substring(0,ix) + "<b><font color=navy>" + "catch" +"</font></b>" + line.substring(ix+5);
            }
            ix = line.indexOf("finally");
            if ( ix!= -1) {
                line = line.substring(0,ix) + "<b><font color=navy>" + "finally" +"</font></b>" + line.substring(ix+7);
            }

            ix = line.indexOf(" String ");
            if ( ix!= -1) {
                line = line.substring(0,ix) + " <font color=DarkMagenta>" + "String" +"</font> " + line.substring(ix+8);
            }
            ix = line.indexOf(" boolean ");
            if ( ix!= -1) {
                line = line.substring(0,ix) + " <font color=DarkMagenta>" + "boolean" +"</font> " + line.substring(ix+9);
            }
            ix = line.indexOf(" int ");
            if ( ix!= -1) {
                line = line.substring(0,ix) + " <font color=DarkMagenta>" + "int" +"</font> " + line.substring(ix+5);
            }
            ix = line.indexOf(" long ");
            if ( ix!= -1) {
                line = line.substring(0,ix) + " <font color=DarkMagenta>" + "long" +"</font> " + line.substring(ix+6);
            }
            ix = line.indexOf(" float ");
            if ( ix!= -1) {
                line = line.substring(0,ix) + " <font color=DarkMagenta>" + "float" +"</font> " + line.substring(ix+7);
            }
            ix = line.indexOf(" double ");
            if ( ix!= -1) {
                line = line.substring(0,ix) + " <font color=DarkMagenta>" + "double" +"</font> " + line.substring(ix+7);
            }
            ix = line.indexOf(" BigDecimal ");
            if ( ix!= -1) {
                line = line.substring(0,ix) + " <font color=DarkMagenta>" + "BigDecimal" +"</font> " + line.substring(ix+12);
            }
            ix = line.indexOf(" true");
            if ( ix!= -1) {
                line = line.substring(0,ix) + " <b><font color=crimson>" + "true" +"</font></b>" + line.substring(ix+5);
            }
            ix = line.indexOf(" false");
            if ( ix!= -1) {
                line = line.substring(0,ix) + " <b><font color=crimson>" + "false" +"</font></b>" + line.substring(ix+6);
            }
            ix = line.indexOf(" null");
            if ( ix!= -1) {
                line = line.substring(0,ix) + " <b><font color=crimson>" + "null" +"</font></b>" + line.substring(ix+5);
            }
            // strings
            s2.setLength(0);
            stringOrChar = false;
            for(int ic = 0; ic<line.length(); ic++ ) {
                char c1 = line.charAt(ic);
                if ( c1== '"') {
                    if ( stringOrChar ) {
                        s2.append("</font>"+c1);
                        stringOrChar = false;
                    } else {
                        s2.append(c1+"<font color=green>");
                        stringOrChar = true;
                    }

                } else {
                    s2.append(c1);
                }
            }
            if ( stringOrChar ) {
                s2.append("</font>");
            }

            line = s2.toString();


            s2.setLength(0);
            retv.append(line+"\n");
        }

        return retv.toString();
    }

    /**
     * @return html highlighted file
     */
    public static String doShellScriptSyntaxColoring(List<String> fileLines) {

        StringBuilder retv = new StringBuilder();
        StringBuilder s2 = new StringBuilder();
        boolean stringOrChar;
        for (String line : fileLines) {
            int ix = -1;
            line = line.replace('\t',' ');
            line = line.replaceAll("<","&lt;");
            line = line.replaceAll(">","&gt;");
            line = line+" ";
            if ( line.trim().startsWith("#")) {
                line = "<font color=blue>" + line +"</font>";
                retv.append(line+"\n");
                continue;
            } else if(line.trim().startsWith("echo")) {
                ix = line.indexOf("echo")+4;
                line = "<font color=mediumpurple><b>" + line.substring(0,ix) + "</b></font>" +"<font color=darkviolet>"+line.substring(ix)+"</font>";
                retv.append(line+"\n");
                continue;
            }

            ix = line.indexOf(" if");
            if ( ix==-1 && line.startsWith("if ")) {
                ix = 0;
            }
            if ( ix!= -1) {
                line = line.substring(0,ix) + " <b><font color=navy>" + "if " +"</font></b>" + line.substring(ix+3);
            }
            ix = line.indexOf(" then");
            if ( ix==-1 && line.startsWith("then ")) {
                ix = 0;
            }
            if ( ix!= -1) {
                line = line.substring(0,ix) + " <b><font color=navy>" + "then " +"</font></b>" + line.substring(ix+5);
            }

            ix = line.indexOf(" else");
            if ( ix==-1 && line.startsWith("else")) {
                ix = 0;
            }
            if ( ix!= -1) {
                line = line.substring(0,ix) + " <b><font color=navy>" + "else " +"</font></b>" + line.substring(ix+5);
            }
            ix = line.indexOf(" elif");
            if ( ix==-1 && line.startsWith("elif ")) {
                ix = 0;
            }
            if ( ix!= -1) {
                line = line.substring(0,ix) + " <b><font color=navy>" + "elif" +"</font></b>" + line.substring(ix+5);
            }
            ix = line.indexOf(" fi");
            if ( ix==-1 && line.startsWith("fi ")) {
                ix = 0;
            }
            if ( ix!= -1) {
                line = line.substring(0,ix) + " <b><font color=navy>" + "fi" +"</font></b>" + line.substring(ix+3);
            }
            ix = line.indexOf(" while");
            if ( ix==-1 && line.startsWith("while ")) {
                ix = 0;
            }
            if ( ix!= -1) {
                line = line.substring(0,ix) + " <b><font color=navy>" + "while " +"</font></b>" + line.substring(ix+6);
            }
            ix = line.indexOf(" for");
            if ( ix==-1 && line.startsWith("for ")) {
                ix = 0;
            }
            if ( ix!= -1) {
                line = line.substring(0,ix) + " <b><font color=navy>" + "for " +"</font></b>" + line.substring(ix+4);
            }
            ix = line.indexOf(" done");
            if ( ix==-1 && line.startsWith("done ")) {
                ix = 0;
            }
            if ( ix!= -1) {
                line = line.substring(0,ix) + " <b><font color=navy>" + "done " +"</font></b>" + line.substring(ix+5);
            }
            ix = line.indexOf(" do");
            if ( ix==-1 && line.startsWith("do ")) {
                ix = 0;
            }
            if ( ix!= -1) {
                line = line.substring(0,ix) + " <b><font color=navy>" + "do" +"</font></b>" + line.substring(ix+3);
            }
            ix = line.indexOf(" case");
            if ( ix==-1 && line.startsWith("case ")) {
                ix = 0;
            }
            if ( ix!= -1) {
                line = line.substring(0,ix) + " <b><font color=navy>" + "case " +"</font></b> " + line.substring(ix+5);
            }
            ix = line.indexOf(" esac");
            if ( ix==-1 && line.startsWith("esac ")) {
                ix = 0;
            }
            if ( ix!= -1) {
                line = line.substring(0,ix) + " <b><font color=navy>" + "esac " +"</font></b> " + line.substring(ix+5);
            }
            ix = line.indexOf(" break");
            if ( ix==-1 && line.startsWith("break ")) {
                ix = 0;
            }
            if ( ix!= -1) {
                line = line.substring(0,ix) + " <b><font color=navy>" + "break" +"</font></b>" + line.substring(ix+6);
            }
            ix = line.indexOf(" until");
            if ( ix==-1 && line.startsWith("until ")) {
                ix = 0;
            }
            if ( ix!= -1) {
                line = line.substring(0,ix) + " <b><font color=navy>" + "until " +"</font></b>" + line.substring(ix+6);
            }
            ix = line.indexOf(" exit");
            if ( ix==-1 && line.startsWith("exit ")) {
                ix = 0;
            }
            if ( ix!= -1) {
                line = line.substring(0,ix) + " <b><font color=navy>" + "exit " +"</font></b>" + line.substring(ix+5);
            }
            ix = line.indexOf(" read");
            if ( ix==-1 && line.startsWith("read ")) {
                ix = 0;
            }
            if ( ix!= -1) {
                line = line.substring(0,ix) + " <b><font color=navy>" + "read " +"</font></b>" + line.substring(ix+5);
            }
            ix = line.indexOf(" set");
            if ( ix==-1 && line.startsWith("set ")) {
                ix = 0;
            }
            if ( ix!= -1) {
                line = line.substring(0,ix) + " <b><font color=darkgreen>" + "set " +"</font></b>" + line.substring(ix+4);
            }
            ix = line.indexOf(" cd");
            if ( ix==-1 && line.startsWith("cd ")) {
                ix = 0;
            }
            if ( ix!= -1) {
                line = line.substring(0,ix) + " <b><font color=darkgreen>" + "cd " +"</font></b>" + line.substring(ix+3);
            }
            ix = line.indexOf(" cp");
            if ( ix==-1 && line.startsWith("cp ")) {
                ix = 0;
            }
            if ( ix!= -1) {
                line = line.substring(0,ix) + " <b><font color=darkgreen>" + "cp " +"</font></b>" + line.substring(ix+3);
            }
            ix = line.indexOf(" mv");
            if ( ix==-1 && line.startsWith("mv ")) {
                ix = 0;
            }
            if ( ix!= -1) {
                line = line.substring(0,ix) + " <b><font color=darkgreen>" + "mv " +"</font></b>" + line.substring(ix+3);
            }
            ix = line.indexOf(" cat");
            if ( ix==-1 && line.startsWith("cat ")) {
                ix = 0;
            }
            if ( ix!= -1) {
                line = line.substring(0,ix) + " <b><font color=darkgreen>" + "cat " +"</font></b>" + line.substring(ix+4);
            }
            ix = line.indexOf(" find");
            if ( ix==-1 && line.startsWith("find ")) {
                ix = 0;
            }
            if ( ix!= -1) {
                line = line.substring(0,ix) + " <b><font color=darkgreen>" + "find " +"</font></b>" + line.substring(ix+5);
            }
            ix = line.indexOf(" grep");
            if ( ix==-1 && line.startsWith("grep ")) {
                ix = 0;
            }
            if ( ix!= -1) {
                line = line.substring(0,ix) + " <b><font color=darkgreen>" + "grep " +"</font></b>" + line.substring(ix+5);
            }
            ix = line.indexOf(" awk");
            if ( ix==-1 && line.startsWith("awk ")) {
                ix = 0;
            }
            if ( ix!= -1) {
                line = line.substring(0,ix) + " <b><font color=darkgreen>" + "awk " +"</font></b>" + line.substring(ix+4);
            }
            ix = line.indexOf(" git");
            if ( ix==-1 && line.startsWith("git ")) {
                ix = 0;
            }
            if ( ix!= -1) {
                line = line.substring(0,ix) + " <b><font color=darkgreen>" + "git " +"</font></b>" + line.substring(ix+4);
            }
            ix = line.indexOf(" rm");
            if ( ix==-1 && line.startsWith("rm ")) {
                ix = 0;
            }
            if ( ix!= -1) {
                line = line.substring(0,ix) + " <b><font color=darkgreen>" + "rm " +"</font></b>" + line.substring(ix+3);
            }
            ix = line.indexOf(" rmdir");
            if ( ix==-1 && line.startsWith("rmdir ")) {
                ix = 0;
            }
            if ( ix!= -1) {
                line = line.substring(0,ix) + " <b><font color=darkgreen>" + "rmdir " +"</font></b>" + line.substring(ix+6);
            }
            ix = line.indexOf(" mkdir");
            if ( ix==-1 && line.startsWith("mkdir ")) {
                ix = 0;
            }
            if ( ix!= -1) {
                line = line.substring(0,ix) + " <b><font color=darkgreen>" + "mkdir " +"</font></b>" + line.substring(ix+6);
            }
            // strings
            s2.setLength(0);
            stringOrChar = false;
            for(int ic = 0; ic<line.length(); ic++ ) {
                char c1 = line.charAt(ic);
                if ( c1== '"') {
                    if ( stringOrChar ) {
                        s2.append("</font>"+c1);
                        stringOrChar = false;
                    } else {
                        s2.append(c1+"<font color=green>");
                        stringOrChar = true;
                    }

                } else {
                    s2.append(c1);
                }
            }
            if ( stringOrChar ) {
                s2.append("</font>");
            }

            line = s2.toString();

            s2.setLength(0);
            retv.append(line+"\n");
        }
        return retv.toString();
    }

    /**
     * @return html highlighted file
     */
    public static String doWindowsBatchSyntaxColoring(List<String> fileLines) {

        StringBuilder retv = new StringBuilder();
        StringBuilder s2 = new StringBuilder();
        for (String lineOrig : fileLines) {
            String line = lineOrig;
            int ix = -1;
            line = line.replace('\t',' ');
            line = line.replaceAll("<","&lt;");
            line = line.replaceAll(">","&gt;");
            line = line+" ";
            String lineUp1 = line.toUpperCase();
            if ( line.trim().length()>0 && line.charAt(0)==':' ) {
                line = "<b><font color=darkred>" + line +"</font></b>";
                retv.append(line+"\n");
                continue;
            } else if (lineUp1.trim().startsWith("REM")||lineUp1.trim().startsWith("@REM")) {
                line = "<font color=blue>" + line +"</font>";
                retv.append(line+"\n");
                continue;
            } else if(lineUp1.trim().startsWith("ECHO")||lineUp1.trim().startsWith("@ECHO")) {
                ix = lineUp1.indexOf("ECHO");
                line = line.substring(0,ix) + "<b><font color=purple>" + line.substring(ix,ix+4) + "</font></b>" + line.substring(ix+4);
                retv.append(line+"\n");
                continue;
            }
            s2.setLength(0);
            if ( lineUp1.indexOf("IF ") != -1 || lineUp1.indexOf("IF\t")!=-1) {
                ix = lineUp1.indexOf("IF");
                // keywords after the IF only, e.g. not the SET of "SET A=if b"
                int ix1 = lineUp1.indexOf(" GOTO ", ix);
                int ix2 = lineUp1.indexOf(" EXIT", ix);
                int ix3 = lineUp1.indexOf(" SET ", ix);
                String lineStart = line.substring(0,ix) + "<b><font color=navy>" + line.substring(ix,ix+2) +
                        "</font></b>";
                if ( ix1 != -1) {
                    line = lineStart + line.substring(ix+2,ix1) + "<b><font color=navy>" + line.substring(ix1,ix1+5) + "</font></b>" + line.substring(ix1+5);
                } else if ( ix3 != -1) {
                    line = lineStart + line.substring(ix+2,ix3) + "<b><font color=navy>" + line.substring(ix3,ix3+4) + "</font></b>" + line.substring(ix3+4);
                } else if ( ix2 != -1) {
                    line = lineStart + line.substring(ix+2,ix2) + "<b><font color=navy>" + line.substring(ix2,ix2+5) + "</font></b>" + line.substring(ix2+5);
                } else {
                    line = lineStart + line.substring(ix+2);
                }
                retv.append(line+"\n");
                continue;
            }
            ix = lineUp1.indexOf("GOTO ");
            if ( ix != -1 ) {
                line = line.substring(0,ix) + "<b><font color=navy>" + line.substring(ix,ix+4)+ "</font></b>" + line.substring(ix+4);
                retv.append(line+"\n");
                continue;
            } else {
                ix = lineUp1.indexOf("PAUSE");
                if ( ix != -1 ) {
                    line = line.substring(0,ix) + "<b><font color=navy>" + line.substring(ix,ix+5)+ "</font></b>" + line.substring(ix+5);
                    retv.append(line+"\n");
                    continue;
                } else {
                    ix = lineUp1.indexOf("SETLOCAL ");
                    if ( ix != -1 ) {
                        line = line.substring(0,ix) + "<b><font color=navy>" + line.substring(ix,ix+7)+ "</font></b>" + line.substring(ix+7);
                        retv.append(line+"\n");
                        continue;
                    }else {
                        ix = lineUp1.indexOf("CHOICE ");
                        if ( ix != -1 ) {
                            line = line.substring(0,ix) + "<b><font color=navy>" + line.substring(ix,ix+6)+ "</font></b>" + line.substring(ix+6);
                            retv.append(line+"\n");
                            continue;
                        }else {
                            ix = lineUp1.indexOf("EXIT");
                            if ( ix != -1 ) {
                                line = line.substring(0,ix) + "<b><font color=navy>" + line.substring(ix,ix+4)+ "</font></b>" + line.substring(ix+4);
                                retv.append(line+"\n");
                                continue;
                            }
                            else {
                                ix = lineUp1.indexOf("SET ");
                                if ( ix != -1 ) {
                                    line = line.substring(0,ix) + "<b><font color=navy>" + line.substring(ix,ix+4)+ "</font></b>" + line.substring(ix+4);
                                    retv.append(line+"\n");
                                    continue;
                                }
                            }
                        }
                    }
                }
            }

            s2.append(line);

            line = s2.toString();

            s2.setLength(0);
            retv.append(line+"\n");
        }

        return retv.toString();
    }

    /**
     * @return html highlighted file
     */
    public static String doSqlSyntaxColoring(List<String> fileLines) {

        StringBuilder retv = new StringBuilder();
        StringBuilder s2 = new StringBuilder();
        boolean stringOrChar;
        boolean isInComment = false;
        for (String line : fileLines) {
            int ix = -1;
            line = line.replace('\t',' ');
            line = line.replaceAll("<","&lt;");
            line = line.replaceAll(">","&gt;");
            line = line+" ";
            // color comments
            int commBeg = line.indexOf("/*");
            int commEnd = line.indexOf("*/");
            if (isInComment && commEnd != -1) {
                line = line.substring(0, commEnd+2) + "</font>" + line.substring(commEnd+2);
                retv.append(line+"\n");
                isInComment = false;
                continue;
            } else if (!isInComment && commBeg != -1 && commEnd!=-1 && commEnd>commBeg ) {
                line = line.substring(0,commBeg) + "<font color=blue>" + line.substring(commBeg,commEnd+2) +"</font> " + line.substring(commEnd+2);
                retv.append(line+"\n");
                continue;
            } else if ( isInComment ) {
                line = "<font color=blue>" + line +"</font> ";
                retv.append(line+"\n");
                continue;
            } else if (commBeg!=-1 && (commBeg==0 || Character.isWhitespace(line.charAt(commBeg-1)))) {
                commEnd= line.indexOf("*/");
                if (commEnd == -1) {
                    line = line.substring(0, commBeg) + "<font color=blue>" + line.substring(commBeg);
                    isInComment = true;
                    retv.append(line+"\n");
                    continue;
                } else if (commEnd> commBeg+2) {
                    line = line.substring(0,commBeg) + "<font color=blue>" + line.substring(commBeg,commEnd+2) + line.substring(commEnd+2);
                    retv.append(line+"\n");
                    continue;
                } else {
                    line = line.substring(0,commBeg) + "<font color=blue>" + line.substring(commBeg);
                    retv.append(line+"\n");
                    continue;
                }
            }
            // line comments
            commBeg = line.indexOf("--");
            if (commBeg != -1) {
                line = line.substring(0,commBeg) + "<font color=blue>" + line.substring(commBeg) + "</font>";
                retv.append(line+"\n");
                continue;
            }

            ix = line.toLowerCase().indexOf(" set ");
            if ( ix!= -1) {
                line = line.substring(0,ix) + " <b><font color=navy>" + line.substring(ix,ix+4) +"</font></b>" + line.substring(ix+4);
            }
            ix = line.toLowerCase().indexOf("select ");
            if ( ix!= -1) {
                line = line.substring(0,ix) + " <b><font color=navy>" + line.substring(ix,ix+6) +"</font></b>" + line.substring(ix+6);
            }
            ix = line.toLowerCase().indexOf("from ");
            if ( ix!= -1) {
                line = line.substring(0,ix) + " <b><font color=navy>" + line.substring(ix,ix+4) +"</font></b>" + line.substring(ix+4);
            }
            ix = line.toLowerCase().indexOf("where ");
            if ( ix!= -1) {
                line = line.substring(0,ix) + " <b><font color=navy>" + line.substring(ix,ix+5) +"</font></b>" + line.substring(ix+5);
            }
            ix = line.toLowerCase().indexOf(" like ");
            if ( ix!= -1) {
                line = line.substring(0,ix) + " <b>" + line.substring(ix,ix+5) +"</b>" + line.substring(ix+5);
            }
            ix = line.toLowerCase().indexOf(" between ");
            if ( ix!= -1) {
                line = line.substring(0,ix) + " <b>" + line.substring(ix,ix+8) +"</b>" + line.substring(ix+8);
            }
            ix = line.toLowerCase().indexOf("order ");
            if ( ix!= -1) {
                line = line.substring(0,ix) + " <b>" + line.substring(ix,ix+5) +"</b>" + line.substring(ix+5);
            }
            ix = line.toLowerCase().indexOf(" and ");
            if ( ix!= -1) {
                line = line.substring(0,ix) + " <b>" + line.substring(ix,ix+4) +"</b>" + line.substring(ix+4);
            }
                        ix = line.toLowerCase().indexOf(" or ");
                        if ( ix!= -1) {
                            line = line.substring(0,ix) + " <b>" + line.substring(ix,ix+3) +"</b>" + line.substring(ix+3);
                        }
            ix = line.toLowerCase().indexOf(" not ");
            if ( ix!= -1) {
                line = line.substring(0,ix) + " <b>" + line.substring(ix,ix+4) +"</b>" + line.substring(ix+4);
            }
            ix = line.toLowerCase().indexOf(" in ");
            if ( ix!= -1) {
                line = line.substring(0,ix) + " <b>" + line.substring(ix,ix+3) +"</b>" + line.substring(ix+3);
            }
            ix = line.toLowerCase().indexOf(" distinct ");
            if ( ix!= -1) {
                line = line.substring(0,ix) + " <b>" + line.substring(ix,ix+9) +"</b>" + line.substring(ix+9);
            }
            ix = line.toLowerCase().indexOf(" group ");
            if ( ix!= -1) {
                line = line.substring(0,ix) + " <b>" + line.substring(ix,ix+5) +"</b>" + line.substring(ix+5);
            }
            ix = line.toLowerCase().indexOf(" into ");
            if ( ix!= -1) {
                line = line.substring(0,ix) + " <b>" + line.substring(ix,ix+5) +"</b>" + line.substring(ix+5);
            }
            ix = line.toLowerCase().indexOf(" as ");
            if ( ix!= -1) {
                line = line.substring(0,ix) + " <b>" + line.substring(ix,ix+3) +"</b>" + line.substring(ix+3);
            }
            ix = line.toLowerCase().indexOf(" null ");
            if ( ix!= -1) {
                line = line.substring(0,ix) + " <b><font color=red>" + line.substring(ix,ix+5) +"</font></b>" + line.substring(ix+5);
            }
            ix = line.toLowerCase().indexOf(" true ");
            if ( ix!= -1) {
                line = line.substring(0,ix) + " <b><font color=red>" + line.substring(ix,ix+5) +"</font></b>" + line.substring(ix+5);
            }
            ix = line.toLowerCase().indexOf(" false ");
            if ( ix!= -1) {
                line = line.substring(0,ix) + " <b><font color=red>" + line.substring(ix,ix+6) +"</font></b>" + line.substring(ix+6);
            }
            ix = line.toLowerCase().indexOf(" case ");
            if ( ix!= -1) {
                line = line.substring(0,ix) + " <b><font color=navy>" + line.substring(ix,ix+5) +"</font></b>" + line.substring(ix+5);
            }
            ix = line.toLowerCase().indexOf(" when ");
            if ( ix!= -1) {
                line = line.substring(0,ix) + " <b><font color=navy>" + line.substring(ix,ix+5) +"</font></b>" + line.substring(ix+5);
            }
            ix = line.toLowerCase().indexOf(" then ");
            if ( ix!= -1) {
                line = line.substring(0,ix) + " <b><font color=navy>" + line.substring(ix,ix+5) +"</font></b>" + line.substring(ix+5);
            }
            ix = line.toLowerCase().indexOf(" end ");
            if ( ix!= -1) {
                line = line.substring(0,ix) + " <b><font color=navy>" + line.substring(ix,ix+4) +"</font></b>" + line.substring(ix+4);
            }
            ix = line.toLowerCase().indexOf("insert ");
            if ( ix!= -1) {
                line = line.substring(0,ix) + " <b><font color=navy>" + line.substring(ix,ix+6) +"</font></b>" + line.substring(ix+6);
            }
            ix = line.toLowerCase().indexOf("values ");
            if ( ix!= -1) {
                line = line.substring(0,ix) + " <b><font color=navy>" + line.substring(ix,ix+6) +"</font></b>" + line.substring(ix+6);
            }
            ix = line.toLowerCase().indexOf("update ");
            if ( ix!= -1) {
                line = line.substring(0,ix) + " <b><font color=navy>" + line.substring(ix,ix+6) +"</font></b>" + line.substring(ix+6);
            }
            ix = line.toLowerCase().indexOf("delete ");
            if ( ix!= -1) {
                line = line.substring(0,ix) + " <b><font color=navy>" + line.substring(ix,ix+6) +"</font></b>" + line.substring(ix+6);
            }
            ix = line.toLowerCase().indexOf("create ");
            if ( ix!= -1) {
                line = line.substring(0,ix) + " <b><font color=navy>" + line.substring(ix,ix+6) +"</font></b>" + line.substring(ix+6);
            }
            ix = line.toLowerCase().indexOf("constraint ");
            if ( ix!= -1) {
                line = line.substring(0,ix) + " <b><font color=navy>" + line.substring(ix,ix+10) +"</font></b>" + line.substring(ix+10);
            }
            ix = line.toLowerCase().indexOf("alter ");
            if ( ix!= -1) {
                line = line.substring(0,ix) + " <b><font color=navy>" + line.substring(ix,ix+5) +"</font></b>" + line.substring(ix+5);
            }
            ix = line.toLowerCase().indexOf("drop ");
            if ( ix!= -1) {
                line = line.substring(0,ix) + " <b><font color=navy>" + line.substring(ix,ix+4) +"</font></b>" + line.substring(ix+4);
            }
                        ix = line.toLowerCase().indexOf("union ");
                        if ( ix!= -1) {
                            line = line.substring(0,ix) + " <b><font color=navy>" + line.substring(ix,ix+5) +"</font></b>" + line.substring(ix+5);
                        }
            ix = line.toLowerCase().indexOf(" table ");
            if ( ix!= -1) {
                line = line.substring(0,ix) + " <b>" + line.substring(ix,ix+6) +"</b>" + line.substring(ix+6);
            }
            ix = line.toLowerCase().indexOf("default ");
            if ( ix!= -1) {
                line = line.substring(0,ix) + " <b>" + line.substring(ix,ix+7) +"</b>" + line.substring(ix+7);
            }
            ix = line.toLowerCase().indexOf(" join ");
            if ( ix!= -1) {
                line = line.substring(0,ix) + " <b>" + line.substring(ix,ix+5) +"</b>" + line.substring(ix+5);
            }
            // strings
            s2.setLength(0);
            stringOrChar = false;
            for(int ic = 0; ic<line.length(); ic++ ) {
                char c1 = line.charAt(ic);
                if ( c1== '"') {
                    if ( stringOrChar ) {
                        s2.append("</font>"+c1);
                        stringOrChar = false;
                    } else {
                        s2.append(c1+"<font color=green>");
                        stringOrChar = true;
                    }

                } else {
                    s2.append(c1);
                }
            }
            if ( stringOrChar ) {
                s2.append("</font>");
            }

            line = s2.toString();


            s2.setLength(0);
            retv.append(line+"\n");
        }

        return retv.toString();
    }

    /**
     * @return html syntax highlighted file
     */
    public static String doMarkDownSyntaxColoring(List<String> lines) {
        String line;
        StringBuilder retv = new StringBuilder();
        for (String lineOrig : lines) {
            line = lineOrig.replaceAll("<","&lt;");
            line = line.replaceAll(">","&gt;");

            String line2 = line.trim();
            if ( line2.length()==0 ) {
                retv.append("<br>\n");
                continue;
            } else if ( line2.startsWith("# ") ) {
                line = "<h2><font color=navy>" + line2 + "</font></h2>";
            } else if ( line2.startsWith("## ") ) {
                line = "<h2><font color=mediumblue>" + line2 + "</font></h2>";
            }
            line = line+" ";
            int ix1 = line.indexOf("**");
            while (ix1 != -1) {
                int ix2 = line.indexOf("**",ix1+2);
                if ( ix2 == -1 ) break;
                line = line.substring(0,ix1)+"\u0001<b>"+ line.substring(ix1+2,ix2)+"</b>\u0001" +
                        line.substring(ix2+2);
                ix1 = line.indexOf("**");
            }
            ix1 = line.indexOf(" *");
            while (ix1 != -1) {
                int ix2 = line.indexOf("*",ix1+2);
                if ( ix2 == -1 ) break;
                line = line.substring(0,ix1)+" \u0002<i>"+ line.substring(ix1+2,ix2)+"</i>\u0002" +
                        line.substring(ix2+1);
                ix1 = line.indexOf(" *");
            }
            // the marks put back are held by control characters, which a text does not hold
            line = line.replace("\u0001","**");
            line = line.replace("\u0002","*");
            retv.append(line);
        }
        return retv.toString();
    }


    /** @return html highlighted file */
    public static String doXmlSyntaxColoring(List<String> lines) {
        String line;
        StringBuilder retv = new StringBuilder();

        StringBuilder s2 = new StringBuilder();
        for (String lineOrig : lines) {
            line = lineOrig;
            line = line.replaceAll("\\<","^");
            line = line.replaceAll("\\>","`");
            s2.setLength(0);
            // keys=
            boolean isXmlKey = false;
            boolean wasKeyChar = false;
            for(int ic = 0; ic<line.length(); ic++ ) {
                char c1 = line.charAt(ic);
                if ( Character.isWhitespace(c1) && isXmlKey ) {
                    wasKeyChar = true;
                    s2.append("</font>"+c1);
                } else if ( c1=='^' ) {
                    if ( !isXmlKey ) {
                        wasKeyChar = false;
                        s2.append("<font color=blue>"+c1);
                        isXmlKey = true;
                    } else {
                        s2.append(c1+"</font>");
                        isXmlKey = false;
                        wasKeyChar = false;
                    }
                } else if ( c1=='`' ) {
                    if ( isXmlKey ) {
                        if ( ic>0 && line.charAt(ic-1)=='/') {
                            s2.setLength(s2.length()-1);
                            s2.append("<font color=blue>/`</font>");
                        } else {
                            s2.append(c1+"</font>");
                        }
                    } else {
                        s2.append(c1);
                    }
                    isXmlKey = false;
                    wasKeyChar = false;
                } else {
                    if ( wasKeyChar && c1=='=' ) {
                        int insertPos = ic-1;
                        while ( !Character.isWhitespace(line.charAt(insertPos))) {
                            insertPos--;
                        }
                        s2.insert(s2.length()-(ic-insertPos),"<font color=green>");
                        s2.append("</font>=");
                    } else {
                        s2.append(c1);
                    }
                }
            }
            if ( isXmlKey ) {
                s2.append("</font>");
            }
            line = s2.toString();

            retv.append(line + "\n");
        }
        return retv.toString().replaceAll("\\^","&lt;").replaceAll("`","&gt;");
    }

    public static String readTextFileFromRawResource(Context ctx, int resourceFileId) {
        String retv = null;
        InputStream inputStream = null;
        try {
            inputStream = ctx.getResources().openRawResource(resourceFileId);

            int size = inputStream.available();
            byte[] buffer = new byte[size];

            int ires = 0;
            while (ires != -1)
                ires = inputStream.read(buffer);

            retv = new String(buffer, StandardCharsets.UTF_8);

        } catch (IOException e) {
            Toast.makeText(ctx, e.getMessage(), Toast.LENGTH_LONG).show();
        } finally {
            if ( inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Toast.makeText(ctx, e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }
        return retv;
    }


    /**
     * read a raw resource file into a byte array
     * return null if the resource can't be opened or its size can't be read
     * @param ctx
     * @param resourceFileId
     * @return
     */
    public static byte[] readBinaryFileFromRawResource(Context ctx, int resourceFileId) {
        byte[] retv = null;
        InputStream inputStream = null;
        try {
            inputStream = ctx.getResources().openRawResource(resourceFileId);

            int size = inputStream.available();
            retv = new byte[size];

            int ires = 0;
            while (ires != -1)
                ires = inputStream.read(retv);

        } catch (IOException e) {
            Toast.makeText(ctx,e.getMessage(),Toast.LENGTH_LONG).show();
        } finally {
            if ( inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Toast.makeText(ctx,e.getMessage(),Toast.LENGTH_LONG).show();
                }
            }
        }
        return retv;
    }

    /**
     * read a text file as a List of strings, one line per item
     */
    public static List<String> readLinesFromTextFile(String filename) throws IOException {
        BufferedReader bufferedReader1 = null;
        FileReader fileReader1 = null;
        List<String> lines = new ArrayList<>();
        try {
            fileReader1 = new FileReader(filename);

            bufferedReader1 = new BufferedReader (fileReader1);
            String line = bufferedReader1.readLine();
            while (line != null ) {
                lines.add(line);
                line = bufferedReader1.readLine();
            }
        } finally {
            if ( fileReader1 != null ) fileReader1.close();
        }
        return lines;
    }

    /**
     * read a text file as a String
     */
    public static String readTextFile(File file) throws IOException {
        String line = null;
        StringBuilder stringBuilder = new StringBuilder();
        BufferedReader bufferedReader = new BufferedReader(new FileReader(file));
        while (((line = bufferedReader.readLine()) != null)) {
            stringBuilder.append(line).append('\n');
        }
        bufferedReader.close();
        return stringBuilder.toString();
    }

    public static List<String> readTextFileInBlocks(File file, int fileBlockSize) throws IOException {
        String line = null;
        List<String> blocks = new ArrayList<>();
        StringBuilder stringBuilder = new StringBuilder();
        BufferedReader bufferedReader = new BufferedReader(new FileReader(file));
        while (((line = bufferedReader.readLine()) != null)) {
            stringBuilder.append(line).append('\n');
            if ( stringBuilder.length()>fileBlockSize) {
                blocks.add(stringBuilder.toString());
                stringBuilder.setLength(0);  // reset
            }
        }
        String rest = stringBuilder.toString();
        if ( rest.length() > 0 ) {
            blocks.add(rest);
        }
        bufferedReader.close();
        return blocks;
    }

    /**
     * read a text file into a String
     * but handle at least one special case (file not existing) in a special (nicer) way
     * than only returning an IOException
     * and have a second possible special case to handle
     */
    public static String readSmallFileIntoString(File file) throws IOException {
        long fileSize = file.length();
        if ( fileSize<=0 ) {
            if ( !file.exists() ) {
                throw new IOException("Error reading file "+file.getName() );
            } else {
                // empty file
                return "";
            }
        }
        if ( fileSize>Integer.MAX_VALUE ) {
            throw new IOException("File too big for loading into a String");
        }

        FileReader fileReader = null;
        BufferedReader bufferedReader = null;
        try {
            fileReader = new FileReader(file);
            // have at least a somewhat decent buffer size (here: 300K)
            bufferedReader = new BufferedReader(fileReader, 300*1024);
            char[] fileChars = new char[(int)fileSize];
            // multi-byte characters make the char count smaller than the file size
            int charsRead = bufferedReader.read(fileChars, 0, (int) fileSize);
            bufferedReader.close();
            return new String(fileChars, 0, Math.max(charsRead, 0));
        } finally {
            if ( bufferedReader != null ) bufferedReader.close();
            else if ( fileReader!=null) fileReader.close();
        }
    }


    /**
     * write text to a file
     * * @throws IOException
     */
    public static void writeTextFileFromString(String filename, String text) throws IOException {

        FileWriter fw = new FileWriter(filename);
        PrintWriter printWriter = new PrintWriter(fw);
        printWriter.print(text);
        printWriter.close();
        fw.close();
        if (printWriter.checkError()) {	// a PrintWriter keeps its IOException to itself, also one on close
            throw new IOException("Cannot write " + filename);
        }
    }


    /**
     * Show toast with the stack trace <br>
     *
     * @param pActivity
     *            caller
     * @param pError
     *            exception with stacktrace
     */
    public static void toastException(final Context pActivity, String logTag, final Throwable pError) {
        final StringWriter result = new StringWriter();
        final PrintWriter printWriter = new PrintWriter(result);
        pError.printStackTrace(printWriter);
        String stacktrace = result.toString();
        printWriter.close();
        String limitedStack;
        limitedStack = stacktrace.length()> 300 ? stacktrace.substring(0,299) : stacktrace;

        String errorMsg = "Programming ERROR: \n"+ limitedStack;

        Utils.logDebug(logTag,"toastException",errorMsg);
        Toast.makeText(pActivity, errorMsg, Toast.LENGTH_LONG).show();
        Toast.makeText(pActivity, errorMsg, Toast.LENGTH_LONG).show();

        pError.printStackTrace();
    }

    /**
     * show an alert popup message
     */
    public static void showPopupMessage(Context context, String title, String message) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setTitle(title);
        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {

                    }
                });
        alertDialogBuilder.show();
    }
    static public void logDebug( String logTag, String methodName, String message ) {
    }


    /**
     * get a random digit or lowercase letter
     */
    public static char getRandomAlphanumChar() {
        Random rand = new Random();
        int irand = rand.nextInt(36);
        char c1 = ALPHANUM.charAt(irand);
        return c1;
    }

    /**
     * simple string 'encryption': a random intro, then every plain character followed by
     * (character code / 4) random characters. no security.
     */
    public static String encryptStr (String plain) {

        StringBuilder encrypted = new StringBuilder();
        // intro code
        for (int ix= 0; ix< MIN_LENGTH_ENCRYPTED+9;ix++) {
            encrypted.append(getRandomAlphanumChar());
        }
        // interleave with characters in between
        for(int ix1 = 0; ix1<plain.length(); ix1++ ) {
            int itok = plain.charAt(ix1);
            encrypted.append(plain.charAt(ix1));

            if ( ix1<plain.length()-1 ) {   // not after last token
                int extra = itok/4;

                for(int ix = 0 ; ix<extra; ix++ ) {
                    char randCh = Utils.getRandomAlphanumChar();
                    encrypted.append(""+randCh);
                }
            }

        }
        return encrypted.toString();
    }

    /**
     * reverse of encryptStr: skip the random intro, then take every plain character and
     * skip the (character code / 4) random characters following it
     */
    public static String decryptStr (String datapassEnc) {
        StringBuilder datapassUnenc = new StringBuilder();

        // remove intro data
        int ix1 = MIN_LENGTH_ENCRYPTED+9;

        // read encrypted string
        while ( ix1 < datapassEnc.length() ) {

            char c1 = datapassEnc.charAt(ix1);   // one char

            datapassUnenc.append(c1);            // append decrypted char

            int extra = c1 / 4 ;
            ix1 = ix1 + extra + 1;
        }
        return datapassUnenc.toString();
    }


	public static void copyToClipboard(Context context, String text) {
	      ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
	      ClipData clip = ClipData.newPlainText("text", text);
	      clipboard.setPrimaryClip(clip);
	}

	public static void clearClipboard(Context context) {
	    ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
	    ClipData clip = ClipData.newPlainText("", "");
	    clipboard.setPrimaryClip(clip);
	}

	public static String getClipboardText(Context context) {
        String retv = null;
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
	    ClipData data = clipboard.getPrimaryClip();
	    if ( data != null)  {
	    	ClipData.Item item = data.getItemAt(0);
	    	CharSequence txt = item.getText();
	    	retv = (txt == null) ? null : txt.toString();	// null for a non-text item, such as a URI
	    }
 	    return retv;
	}

    public static ArrayList<String> getListFilesAndFolders(MainActivity act, File f
	){
	    ArrayList<String> filesList = new ArrayList<String>();
	    if ( f.getParent() != null  ) {
	    	filesList.add("../");
	    }
	    File[] children = f.listFiles();
	    if ( children != null ) {
	    	List<String> filelistTmp = new ArrayList<String>();
		    for (int ix = 0; ix < children.length; ix++) {
		    	File fchi = children[ix];
		      String onlyname = fchi.getName();
	    	  String filename2 = onlyname;
                if (fchi.isDirectory()) {
		        String slash = fchi.isDirectory() ? "/" : "";
		        filename2 = children[ix].getName() + slash;
		      }
	    	  boolean isHiddenFile = onlyname.charAt(0)=='.' ;
	    	  boolean showHidden = ((Boolean)act.aaCfg.getSharedPref(
	    			  Config.CFG_SHOW_HIDDEN_FILES));
	    	  if ( isHiddenFile && !showHidden ) {
                  // skip this file
              } else {
                  filelistTmp.add(filename2);
		      }
			}
		    filesList.addAll(filelistTmp);
		    Collections.sort(filesList);
	    }
	    return filesList;
	}

    public static ArrayList<String> getListFiles(File parentDir) {
        ArrayList<String> fileList = new ArrayList<String>();

	    File[] children = parentDir.listFiles();
	    if ( children != null ) {
	    	List<String> filelistTmp = new ArrayList<String>();
	    	for (int ix = 0; ix < children.length; ix++) {
	    		File fchi = children[ix];
	    		String filename = children[ix].getName();
	    		if ( fchi.isFile() ) {
	    			filelistTmp.add(filename);
	    	    }
			}
	    	fileList.addAll(filelistTmp);
		    Collections.sort(fileList);
	    }
	    return fileList;
	}

    public static Bitmap getThumbnail(File f, int reqThumbWidth, int reqThumbHeight) {
      BitmapFactory.Options options = new BitmapFactory.Options();
      options.inJustDecodeBounds = true;
      BitmapFactory.decodeFile(f.getAbsolutePath(), options);
      float widthTmp = options.outWidth; float heightTmp = options.outHeight;
      float factor = Math.min(widthTmp/reqThumbWidth, heightTmp/reqThumbHeight);
      int scale = 1;
      while (scale < factor)
        scale *= 2;
      options.inSampleSize = scale;
      options.inJustDecodeBounds = false;

      Bitmap thumb = BitmapFactory.decodeFile(f.getAbsolutePath(), options);
      return thumb;
    }

    public static Bitmap getBlankThumbnail(Context ctx, int reqThumbWidth, int reqThumbHeight) {
      BitmapFactory.Options options = new BitmapFactory.Options();
      options.inJustDecodeBounds = true;
      byte[] buffer = Utils.readBinaryFileFromRawResource(ctx, R.drawable.emptysquare);
      BitmapFactory.decodeByteArray(buffer, 0, buffer.length, options);
      float widthTmp = options.outWidth; float heightTmp = options.outHeight;
      float factor = Math.min(widthTmp/reqThumbWidth, heightTmp/reqThumbHeight);
      int scale = 1;
      while (scale < factor)
        scale *= 2;
      options.inSampleSize = scale;
      options.inJustDecodeBounds = false;

      Bitmap thumb = BitmapFactory.decodeByteArray(buffer,0, buffer.length, options);
      return thumb;
    }

    /**
     * return the diagonal length of the display
     * @param context
     * @return length in inches
     */
	public static double getDeviceDiagonalLength(Context context ) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		float yinch = dm.heightPixels / dm.ydpi;
		float xinch = dm.widthPixels / dm.xdpi;
		double diag = Math.sqrt(xinch*xinch + yinch*yinch);
		return diag;
	}

    public static String wildcard2Regex(String wildcard) {
    		  StringBuffer s = new StringBuffer((int)(wildcard.length() * 1.3));
    		  for (int i = 0; i < wildcard.length(); i++) {
    		    char c = wildcard.charAt(i);
    		    switch (c) {
      		      case '?'  : s.append("."  ); break;
      		      case '*'  : s.append(".*"  ); break;
      		      case '\\' :
      		      case '+'  :
      		      case '.'  :
      		      case '['  :
      		      case ']'  :
      		      case '^'  :
      		      case '$'  :
      		      case '('  :
      		      case ')'  :
      		      case '{'  :
      		      case '}'  :
      		      case '|'  :
    		    	  s.append("\\"); s.append(c);
    		    		  break;
    		      default   : s.append(c);
    		    }
    		  }
    		  return(s.toString());

	}	
}
