package apps.simrd.and2panes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import apps.simrd.and2panes.comparators.FileDateComparatorAsc;
import apps.simrd.and2panes.comparators.FileDateComparatorDesc;
import apps.simrd.and2panes.comparators.FileExtComparatorAsc;
import apps.simrd.and2panes.comparators.FileExtComparatorDesc;
import apps.simrd.and2panes.comparators.FileSizeComparatorAsc;
import apps.simrd.and2panes.comparators.FileSizeComparatorDesc;
import apps.simrd.and2panes.comparators.FilenameComparatorAsc;
import apps.simrd.and2panes.comparators.FilenameComparatorDesc;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.apache.commons.net.ftp.FTPFile;

// class FilePaneAdapter is used to populate a ListView in the left or right pane.
public class FilePaneAdapter extends ArrayAdapter< FileEntry >{

  // ------------------------------------
  // constants, variables, accessor methods
  // ------------------------------------
  private static final String LOG_ID = " ^ FilePaneAdapter";
  /**
   * Static, so a single array is shared by both pane instances.
   */
  public static FTPFile[] aaRemoteFiles;
  public final ArrayList< FileEntry > aaListOfEntries;

  // The left and right panes are identical.
  // Their attributes are maintained independently between each other.
  private String aaCurrentPath;           // current directory, cannot be final

  private final boolean aaLeftPane;       // whether instance is the left or the right pane

  private final MainActivity aaActv;     // reference to parent activity
  private final IO aaIO;
  private final Config aaCfg;

  final private boolean aaDebugBuild;


  public String getCurrentPath() {
    return aaCurrentPath;
  }
  public void setCurrentPath( String path) {
    this.aaCurrentPath = path;
  }


  // ------------------------------------
  // constructor
  // ------------------------------------
  public FilePaneAdapter( Context context,
                          ArrayList< FileEntry> listOfEntriesPaneLeftOrRight,
                          String initialPath,
                          boolean aaLeftPane,
                          boolean aaDebugBuild) {
    // Resource id 0 is fine because getView builds every row itself and never inflates a layout.
    super( context, 0, listOfEntriesPaneLeftOrRight);   // "0" as 2nd param, no layout for label TextView
    // This is the same list the ArrayAdapter holds, so clearing or filling it changes what the
    // adapter shows; notifyDataSetChanged is still needed to redraw.
    this.aaListOfEntries = listOfEntriesPaneLeftOrRight;
    this.aaCurrentPath = initialPath;
    this.aaLeftPane = aaLeftPane;
    // The context must be a MainActivity, otherwise this cast throws. aaIO and aaCfg are read once
    // here, so the activity must have set them before the adapter is built.
    this.aaActv = (MainActivity) context;
    this.aaIO = this.aaActv.aaIO;
    this.aaCfg= this.aaActv.aaCfg;
    this.aaDebugBuild= aaDebugBuild;
    Utils.logDebug( LOG_ID, "constructor", (aaLeftPane ? " left pane " : " right pane ")+" started");
  }  // end constructor


  /** Reload the pane's backing data from the device (when not connected to FTP)
   * and trigger the ListView to be updated.
   */
  public void refreshListView(){
    if( !this.aaActv.aaFtpConnected){
      findAndroidFilesAndPopulateEntries(this.aaActv, this.aaCurrentPath);
    }
    this.notifyDataSetChanged();
  }


  /** Empty the ListView's backing data without changing the pane's aaCurrentPath.
   */
  public void emptyListOfEntries(){
    this.aaListOfEntries.clear();
    // The list never stays empty: an entry with an empty filename makes getView draw the wait or
    // notice view instead of a file row.
    final FileEntry fileEntryEmpty = new FileEntry("","",0L,"");
    this.aaListOfEntries.add( fileEntryEmpty);
    this.notifyDataSetChanged();
  }


  /** Within the parent pane's backing data, obtain number of entries that are currently
   * selected.
   * @return Number of selected entries. The returned value could be 0 if no entry is selected.
   */
  public int getNumberOfFilenameSelected(){
    int count = 0;
    for( final FileEntry entry : this.aaListOfEntries){
      if( entry.isSelected){
        count += 1;
      }
    }
    return count;
  }


  /** @return A list of all selected entries in this pane.
   * Return empty list if no selection is made.
   */
  public List<FileEntry> getListOfSelectedEntries(){
    final List< FileEntry > list = new ArrayList<>();
    for( final FileEntry entry : this.aaListOfEntries){
      if( entry.isSelected){
        list.add( entry);
      }
    }
    return list;
  }

  /** User touched a filename somewhere in the pane
   * -- toggle the selection of the entry, or move to the parent directory for "../".
   * @param row Position of the clicked entry in the pane.
   */
  public void processFilenameClicked( int row) {

    // Clicks are ignored while a background task runs, so the pane's path and entries stay
    // unchanged during it.
    if( this.aaIO.backgroundTaskRunning) {
      Utils.logDebug( LOG_ID, "processFilenameClicked", "aaBackgroundTaskRunning ==> return (do nothing)");
      return;
    }

    // A negative row does not refer to an entry in the list.
    if( row < 0)
      return;
    final FileEntry fileEntry = this.aaListOfEntries.get( row);

    // The FTP branch applies only to the right pane while connected; the left pane always shows
    // the device.
    if( !this.aaLeftPane && this.aaActv.aaFtpConnected) {
      // right pane showing the FTP server
      if( fileEntry.filename.equals( "../")) {
        if( this.aaCurrentPath != null && this.aaCurrentPath.equals( "/")) {
          // already at the absolute root dir
          Toast.makeText( this.aaActv, "At top of FTP file system", Toast.LENGTH_SHORT).show();
          return;
        }
      }
      if( fileEntry.filename.equals( "../")) {
        if( fileEntry.filename.equals( "../")) {
          // change to parent dir
          this.aaActv.aaFtpClientAPI.aaRequestType = MainActivity.FTP_REQUEST_CHANGE_DIR;
          // Parent of the remote path: "/pub/docs" has its last '/' at index 4, giving "/pub". For
          // "/pub" the index is 0, so the target becomes "/".
          final int lastSlashIndex = this.aaCurrentPath.lastIndexOf( '/');
          String cwdParent = null;
          if( lastSlashIndex > 0) {
            cwdParent = this.aaCurrentPath.substring( 0, lastSlashIndex);
          }
          if(( lastSlashIndex > 0) && (cwdParent != null)) {
            this.aaIO.remoteFileOrDir1 = cwdParent;
          } else {
            this.aaIO.remoteFileOrDir1 = "/";   // already at top of the ftp file system
          }
          // The new remote listing arrives through FtpOperation; this pane is not repopulated
          // here.
          new FtpOperation( this.aaActv).execute("");
        } // if ".."
      } else {
        // file entry clicked, toggle row selection
        if((Boolean)this.aaCfg.getSharedPref(Config.CFG_SINGLE_ROW_SELECTION)) {
          // only 1 selected entry in pane: remember the state of this entry before deselecting all
          final boolean wasSelected = fileEntry.isSelected;
          this.deselectAll();
          fileEntry.isSelected = ! wasSelected;
        } else {
          fileEntry.isSelected = ! fileEntry.isSelected;
        }
      }
    } else {
      // pane showing the device file system
      if( fileEntry.filename.equals( "../")) {
        // entry "../" can be displayed on top of any path except root dir "/"
        if( this.aaCurrentPath != null && this.aaCurrentPath.equals( "/")) {
          // already at the absolute root dir
          Toast.makeText( this.aaActv, "At top of file system", Toast.LENGTH_SHORT).show();
          return;
        }
      }

      // Example: current path "/sdcard" and filename "Music/" give "/sdcard/Music". A
      // search-result entry with path "/sdcard/Music" and filename "a.mp3" gives
      // "/sdcard/Music/a.mp3" instead.
      final String withSlashPath = this.aaCurrentPath+'/'+Utils.removeEndSlash( fileEntry.filename);
      final String fullPath;
      if(( fileEntry.path != null) && ( fileEntry.path.length() > 0)){
        // entry from search results carries its own path
        fullPath = fileEntry.path+'/'+Utils.removeEndSlash( fileEntry.filename);
      } else {
        fullPath = withSlashPath;
      }

      File file = new File( fullPath);
      if( fileEntry.filename.equals( "../")) {
        // The root case returned above, so the current path here has a parent. For example
        // "/sdcard" yields "/".
        file = new File( this.aaCurrentPath).getParentFile();
      }

      // Unreadable targets only show a toast: neither the path nor the selection changes.
      if( !file.canRead()) {
        final String strAccessDenied = this.aaActv.getResources().getString( R.string.accessDenied);
        Toast.makeText( this.aaActv, strAccessDenied, Toast.LENGTH_SHORT).show();
      } else {
        if( fileEntry.filename.equals( "../")) {
          // refresh pane to reflect parent directory
          this.setCurrentPath( file.getAbsolutePath());
          this.findAndroidFilesAndPopulateEntries( this.aaActv, this.aaCurrentPath);
          // Store the path for later
          final String dirToStoreForAndroid;
          // This branch is reached only when the pane is the left one or FTP is disconnected, so
          // the current device path is what gets stored.
          if( this.aaLeftPane || !this.aaActv.aaFtpConnected) {
            dirToStoreForAndroid = this.aaCurrentPath;
          } else {
            dirToStoreForAndroid = "FTP path";
          }
          // Each pane keeps its own preference key, so both panes can be restored independently.
          if( this.aaLeftPane) {
            this.aaCfg.setSharedPref( Config.CFG_DIR_LEFT_PANE, dirToStoreForAndroid);
          } else {
            this.aaCfg.setSharedPref( Config.CFG_DIR_RIGHT_PANE, dirToStoreForAndroid);
          }
          this.aaActv.setPathBars();
        } else {
          // clicked on a regular entry: toggle its selection
          if((Boolean)this.aaCfg.getSharedPref(Config.CFG_SINGLE_ROW_SELECTION)){
            // Saved before deselectAll for the same reason: with single-row selection a second
            // click on the selected row clears it.
            final boolean wasSelected = fileEntry.isSelected;
            this.deselectAll();
            fileEntry.isSelected = !wasSelected;
          } else {
            fileEntry.isSelected = ! fileEntry.isSelected;
          }
          // clear the selection in the other pane
          if( this.aaLeftPane) {
            // A selection made on the device file system clears the other pane, so only one pane
            // holds a selection at a time; the FTP branch above does not do this.
            this.aaActv.aaAdapterPaneRight.deselectAll();
          } else {
            this.aaActv.aaAdapterPaneLeft.deselectAll();
          }
        }
      }
    }
    this.notifyDataSetChanged();   // refresh highlighted entry, or refresh pane if parent dir clicked
  }  // processFilenameClicked



  /** User touched a directory entry in the pane
   * -- enter the directory, or move to the parent directory for "../".
   * @param row Position of the clicked entry in the pane.
   */
  public void processDirectoryClicked( int row) {

    // Same guard as in processFilenameClicked: no navigation while a background task runs.
    if( this.aaIO.backgroundTaskRunning) {
      Utils.logDebug( LOG_ID, "processFilenameClicked", "aaBackgroundTaskRunning ==> return (do nothing)");
      return;
    }

    if( row < 0) {
      return;
    }

    final FileEntry fileEntry = this.aaListOfEntries.get( row);

    if( !this.aaLeftPane && this.aaActv.aaFtpConnected) {
      // right pane showing the FTP server
      if( fileEntry.filename.equals( "../")) {
        if( this.aaCurrentPath != null && this.aaCurrentPath.equals( "/")) {
          // already at the absolute root dir
          Toast.makeText( this.aaActv, "At top of FTP file system", Toast.LENGTH_SHORT).show();
          return;
        }
      }
      if( fileEntry.filename.equals( "../") || fileEntry.isDirectory) {
        if( fileEntry.filename.equals( "../")) {
          // change to parent dir
          this.aaActv.aaFtpClientAPI.aaRequestType = MainActivity.FTP_REQUEST_CHANGE_DIR;
          // Same parent rule as in processFilenameClicked: "/pub/docs" gives "/pub", and "/pub"
          // (last slash at index 0) gives "/".
          final int lastSlashIndex = this.aaCurrentPath.lastIndexOf( '/');
          String cwdParent = null;
          if( lastSlashIndex > 0) {
            cwdParent = this.aaCurrentPath.substring( 0, lastSlashIndex);
          }
          if(( lastSlashIndex > 0) && (cwdParent != null)) {
            this.aaIO.remoteFileOrDir1 = cwdParent;
          } else {
            this.aaIO.remoteFileOrDir1 = "/";   // already at top of the ftp file system
          }
          new FtpOperation( this.aaActv).execute("");
        } else {
          // directory clicked, enter into it
          final String cwd1 = this.getCurrentPath() + '/' + Utils.removeEndSlash(fileEntry.filename);
          this.aaActv.aaFtpClientAPI.aaRequestType = MainActivity.FTP_REQUEST_CHANGE_DIR;
          this.aaIO.remoteFileOrDir1 = cwd1;
          new FtpOperation( this.aaActv).execute("");
        } // if ".."
      }
    } else {
      // pane showing the device file system

      if( fileEntry.filename.equals( "../")) {
        if( this.aaCurrentPath != null && this.aaCurrentPath.equals( "/")) {
          // already at the absolute root dir
          Toast.makeText( this.aaActv, "At top of file system", Toast.LENGTH_SHORT).show();
          return;
        }
      }
      final String withSlashPath = this.aaCurrentPath+'/'+Utils.removeEndSlash( fileEntry.filename);
      final String fullPath;
      if(( fileEntry.path != null) && ( fileEntry.path.length() > 0)){
        // entry from search results carries its own path
        fullPath = fileEntry.path+'/'+Utils.removeEndSlash( fileEntry.filename);
      } else {
        fullPath = withSlashPath;
      }

      File file = new File( fullPath);
      if(( fileEntry.isDirectory) || ( fileEntry.filename.equals( "../"))) {
        if( fileEntry.filename.equals( "../")) {
          file = new File( this.aaCurrentPath).getParentFile();
        }
        if( !file.canRead()) {
          final String strAccessDenied = this.aaActv.getResources().getString( R.string.accessDenied);
          Toast.makeText( this.aaActv, strAccessDenied, Toast.LENGTH_SHORT).show();
        } else {
          // A child path is built from the current path, but a parent uses the absolute path of
          // the File, so "../" never accumulates in aaCurrentPath.
          if( fileEntry.filename.equals( "../")) {
            // refresh pane to reflect parent directory
            this.setCurrentPath( file.getAbsolutePath());
          } else {
            // refresh pane for child directory ("/" and "tmp/" give "/tmp")
            this.setCurrentPath( Utils.removeEndSlash( this.aaCurrentPath) + '/' + Utils.removeEndSlash( fileEntry.filename));
          }
          // Repopulating also re-applies sorting, search results and the placeholder rule of
          // findAndroidFilesAndPopulateEntries.
          this.findAndroidFilesAndPopulateEntries( this.aaActv, this.aaCurrentPath);
          final String dirToStoreForAndroid;
          if( this.aaLeftPane || !this.aaActv.aaFtpConnected) {
            dirToStoreForAndroid = this.aaCurrentPath;
          } else {
            dirToStoreForAndroid = "FTP path";
          }
          // Store the path for later
          if( this.aaLeftPane) {
            this.aaCfg.setSharedPref( Config.CFG_DIR_LEFT_PANE, dirToStoreForAndroid);
          } else {
            this.aaCfg.setSharedPref( Config.CFG_DIR_RIGHT_PANE, dirToStoreForAndroid);
          }
          this.aaActv.setPathBars();
        }
      }
    }
    this.notifyDataSetChanged();   // refresh highlighted entry, or refresh pane if parent dir clicked
  }  // end of processDirectoryClicked()



  /** Select all entries from current pane backing data which match the search criteria.
   * @param filterWildcard The string used for matching entries, which can contain the wildcards ? *
   * @param includeFiles Flag to indicate if file entries should be included or excluded from selection
   * @param includeDirectories Flag to indicate if directory entries should be included or excluded from selection
   * @param caseSensitive Switch if match the string exactly with case, or ignoring case
   */
  public void selectFromCriteria( final String filterWildcard,
                                  final boolean includeFiles,
                                  final boolean includeDirectories,
                                  final boolean caseSensitive){

      // Prefixing "(?i)" makes the whole pattern case-insensitive. String.matches needs the entire
      // name to fit, and directory names include their trailing "/".
      final String filterRegex = (caseSensitive ? "" : "(?i)") + Utils.wildcard2Regex(filterWildcard);
      int matchCount = 0;
      for( int countEntries=0; countEntries < this.aaListOfEntries.size(); countEntries++){
        final FileEntry entry = this.aaListOfEntries.get( countEntries);
        // Every entry is deselected first, so the result replaces any earlier selection instead of
        // adding to it.
        entry.isSelected = false;   // fresh start

        // Skips "../" and also any name starting with "..", so such entries are never selected by
        // criteria.
        if( entry.filename.startsWith( "..")){
          continue;
        }
        final boolean caseSensitiveMatch = entry.filename.matches (filterRegex);
        // && binds tighter than ||: a directory needs includeDirectories and a file needs
        // includeFiles, each together with a name match.
        if( entry.isDirectory && includeDirectories && caseSensitiveMatch ||
                !entry.isDirectory && includeFiles && caseSensitiveMatch){
          matchCount++;
          entry.isSelected= true;
        }
    }
    if( matchCount == 0){
      Toast.makeText(this.aaActv,"No entry matched the criteria", Toast.LENGTH_SHORT).show();
    }
    this.notifyDataSetChanged();    // will call back to getView()
  }



  /** Deselect all entries in the parent pane backing data.
   */
  public void deselectAll(){
    for( int countEntries=0; countEntries < this.aaListOfEntries.size(); countEntries++){
      final FileEntry entry = this.aaListOfEntries.get( countEntries);
      entry.isSelected = false;
    }
    this.notifyDataSetChanged();    // will call back to getView()
  } // end deselectAll


  /** Return the number of items in the pane.
   * @see android.widget.Adapter#getCount()
   */
  @Override
  public int getCount() {
    return super.getCount();
  }


  /** Renders a single row in the ListView.
   */
  @Override
  public View getView( int position, View convertView, ViewGroup parent) {
    // convertView is never reused; each call builds a new row view tree from scratch.
    FileEntry entry = this.getItem( position);
    if( entry == null)
      entry = new FileEntry("_","",0L,"");
    final String filename = entry.filename;   // directories end with "/"

    final boolean endsWithSlash = filename.endsWith( "/");

    final LinearLayout linLayOuter = new LinearLayout( this.aaActv);
    final ImageView imgView= new ImageView( this.aaActv);
    final TextView txtView = new TextView( this.aaActv);

    if( position > -1) {

      final LinearLayout.LayoutParams txtViewLayParams = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
      txtView.setLayoutParams(txtViewLayParams);
      txtView.setText( filename);
      txtView.setTextColor(Color.BLACK);
      // An empty filename marks the placeholder entry from emptyListOfEntries or
      // findAndroidFilesAndPopulateEntries.
      if( filename.length() == 0) {
        // empty placeholder entry
        final String appVersion = (String)this.aaCfg.getSharedPref( Config.CFG_APP_VERSION);
        if( appVersion == null || !appVersion.equals( Config.APP_VERSION_INITIALIZED)) {
          final TextView textviewReportMissingPermission = new TextView( this.aaActv);
          textviewReportMissingPermission.setText(" After granting access, restart app to complete installation");
          textviewReportMissingPermission.setTypeface( null, Typeface.BOLD);
          textviewReportMissingPermission.setTextSize( 15);
          linLayOuter.addView( textviewReportMissingPermission);
        } else {
          imgView.setImageResource( R.drawable.waitcircle_64px);
          linLayOuter.addView( imgView);
          final TextView waitElapsedText= new TextView( this.aaActv);
          waitElapsedText.setText("\n  Please wait...");
          waitElapsedText.setTypeface( null, Typeface.BOLD);
          waitElapsedText.setTextSize( 20);
          linLayOuter.addView( waitElapsedText);
        }
      } else if( endsWithSlash) {
        // directory entry
        final int smallSpaceBetweenEntries = 7;      // top margin in pixels
        txtViewLayParams.topMargin = smallSpaceBetweenEntries;
        if (filename.equals("../"))
          imgView.setImageResource(R.drawable.tr_folderarrow);
        else
          imgView.setImageResource(R.drawable.tr_folderopen);

        linLayOuter.setOrientation( LinearLayout.HORIZONTAL);
        linLayOuter.addView( imgView);
        txtView.setTypeface( null, Typeface.BOLD);
        linLayOuter.addView( txtView);
      } else {
        // file entry
        linLayOuter.setOrientation( LinearLayout.VERTICAL);
        if( entry.path != null) {
          // search result: display file with its path
          txtView.setText( ' '+ Utils.removePathEmulated0( entry.path) + '\n' + "     "+filename);
        } else {
          txtView.setText( "  "+filename);
        }
        txtView.setTextSize( 15);

        // sort by extension: change the filename color
        if(((this == this.aaActv.aaAdapterPaneLeft) && (this.aaActv.aaSortLeftType == MainActivity.SORT_BY_FILE_EXT)) ||
          ((this == this.aaActv.aaAdapterPaneRight) && (this.aaActv.aaSortRightType == MainActivity.SORT_BY_FILE_EXT))){
          txtView.setTextColor(Color.parseColor(MainActivity.COLOR_TEXT_BY_FILE_EXT));
        }

        // Check preferences to see if file type image should be added
        if((Boolean)this.aaCfg.getSharedPref( Config.CFG_SHOW_FILE_ICONS)) {
          // icon and filename on one line
          final LinearLayout linLayInfoSize = new LinearLayout( this.aaActv);
          final LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
          linLayInfoSize.setLayoutParams( lp1);
          linLayInfoSize.setOrientation(LinearLayout.HORIZONTAL);

          final ImageView imgViewFileType = new ImageView( this.aaActv);
          String exts = Utils.getFileExtension( filename);
          exts = exts.toLowerCase();
          boolean isKnownFileType = true;
          if(exts.equals( "pdf")) {
            imgViewFileType.setImageResource( R.drawable.pdf_red);

          } else if(exts.equals( "md")) {
            imgViewFileType.setImageResource( R.drawable.markdown_green);

          } else if( MainActivity.FILE_EXT_DOCUM.contains( exts)) {
            imgViewFileType.setImageResource( R.drawable.textpage_gray);

          } else if( MainActivity.FILE_EXT_EBOOK.contains( exts)) {
            imgViewFileType.setImageResource( R.drawable.book_gray);

          } else if( MainActivity.FILE_EXT_IMAGE.contains( exts)) {
            imgViewFileType.setImageResource( R.drawable.image_blue);

          } else if( MainActivity.FILE_EXT_AUDIO.contains( exts)) {
            imgViewFileType.setImageResource( R.drawable.quarternote_blue);

          } else if( MainActivity.FILE_EXT_VIDEO.contains( exts)) {
            imgViewFileType.setImageResource( R.drawable.video_blue);

          } else if( MainActivity.FILE_EXT_SPREADSHEETS.contains( exts)) {
            imgViewFileType.setImageResource( R.drawable.spreadsheet_gray);

          } else if( MainActivity.FILE_EXT_CURLY.contains( exts)) {
            imgViewFileType.setImageResource( R.drawable.curly_gray);

          } else if( MainActivity.FILE_EXT_PROGRAMMING.contains( exts)) {
            imgViewFileType.setImageResource( R.drawable.gears_mauve);

          } else if( MainActivity.FILE_EXT_HTML.contains( exts)) {
            imgViewFileType.setImageResource( R.drawable.html_green);

          } else if( MainActivity.FILE_EXT_XML.contains( exts)) {
            imgViewFileType.setImageResource( R.drawable.xml_green);

          } else if( MainActivity.FILE_EXT_EXECUTABLE.contains( exts)) {
            imgViewFileType.setImageResource( R.drawable.gears_red);

          } else if( MainActivity.FILE_EXT_COMPRESSION.contains( exts)) {
            imgViewFileType.setImageResource( R.drawable.compress_mauve);

          } else {
            isKnownFileType = false;
          }
          if( isKnownFileType) {
            linLayInfoSize.addView( imgViewFileType);
            linLayInfoSize.addView( txtView);
            linLayOuter.addView( linLayInfoSize);
          } else {
            linLayOuter.addView( txtView);
          }
        } else {
          linLayOuter.addView( txtView);
        }

        // second line: thumbnail, date and size
        final LinearLayout linLayInfoSize = new LinearLayout( this.aaActv);
        linLayInfoSize.setOrientation( LinearLayout.HORIZONTAL);
        // The preference must be stored as an Integer, or this cast throws.
        final int thumbnailSize = (Integer)this.aaCfg.getSharedPref( Config.CFG_THUMBNAIL_SIZE);
        // Thumbnails appear only for device listings (left pane, or right pane without FTP), only
        // when this pane shows no search results, only for image extensions, and only when the
        // configured size is above 5.
        if(( this.aaLeftPane || !this.aaActv.aaFtpConnected) &&
                (!this.aaLeftPane || this.aaIO.listSearchResultsLeft==null) &&
                (this.aaLeftPane || this.aaIO.listSearchResultsRight==null) &&
                Utils.isImageFileExtension( filename) &&
                thumbnailSize > 5) {
          final TextView THUMBNAILS_LABEL= new TextView( this.aaActv);
          THUMBNAILS_LABEL.setText( "      ");
          linLayInfoSize.addView( THUMBNAILS_LABEL);

          // Thumbnails are keyed by full path, so same-named images of two folders keep their
          // own; until one is generated, the shared blank bitmap fills its place.
          final String thumbKey = this.aaCurrentPath + "/" + filename;
          if( this.aaActv.aaMapThumbnails != null && this.aaActv.aaMapThumbnails.containsKey( thumbKey)) {
            final Bitmap bmp2 = this.aaActv.aaMapThumbnails.get( thumbKey);
            final ImageView imgView2 = new ImageView( this.aaActv);
            imgView2.setImageBitmap( bmp2);
            linLayInfoSize.addView( imgView2);
          } else {
            // thumbnail not generated yet: show a blank one
            final ImageView imgViewBlankThumb = new ImageView( this.aaActv);
            imgViewBlankThumb.setImageBitmap( this.aaActv.aaBlankThumbnail);
            linLayInfoSize.addView( imgViewBlankThumb);
          }
        }
        final TextView filedate2 = new TextView( this.aaActv);

        final boolean single_mode = (Boolean)this.aaCfg.getSharedPref( Config.CFG_SINGLE_PANE_MODE);
        // The threshold applies to the value returned by Utils.getDeviceDiagonalLength.
        final boolean smallscreen = (Utils.getDeviceDiagonalLength( this.aaActv) < MainActivity.DIAGONAL_INCHES_MAX_PHONE);
        String indent="        ";
        final String datestring = entry.datestring;

        // The short indent is used only in portrait on a small screen in two-pane mode; the size
        // line below applies the exact negation of this test.
        if( this.aaActv.aaPortrait && smallscreen && !single_mode){
          indent=" ";
        }

        filedate2.setText( indent+ datestring);
        filedate2.setTextSize( 14);
        filedate2.setTextColor( Color.parseColor( MainActivity.COLOR_FILE_DATE));
        linLayInfoSize.addView( filedate2);

        final TextView sizetext = new TextView( this.aaActv);
        if((! this.aaActv.aaPortrait) || (! smallscreen) || single_mode){
          indent = "        ";
        }else{
          indent = " ";
        }
        sizetext.setText( indent+ entry.filesize);
        sizetext.setTextSize(14);
        sizetext.setTextColor( Color.parseColor( MainActivity.COLOR_FILE_SIZE));
        linLayInfoSize.addView( sizetext);

        linLayOuter.addView( linLayInfoSize);
      } // file entry

      // Background priority: selected grey first, then the FTP tint, then the search-result tint,
      // otherwise white.
      if( entry.isSelected) {
        linLayOuter.setBackgroundColor( Color.parseColor( MainActivity.COLOR_SELECTED_FILE));
      } else {
        if( entry.isFtpEntry) {
          linLayOuter.setBackgroundColor( Color.parseColor( MainActivity.COLOR_FTP_BACKGROUND));
        } else {
          // The search tint needs a non-empty filename, so the placeholder row stays white.
          if(( filename.length() > 0) && (this.aaLeftPane) && (this.aaIO.listSearchResultsLeft != null)) {
            linLayOuter.setBackgroundColor(Color.parseColor(MainActivity.COLOR_SEARCH_FILES));

          } else if(( filename.length() > 0) && (!this.aaLeftPane) && (this.aaIO.listSearchResultsRight != null)) {
            linLayOuter.setBackgroundColor(Color.parseColor(MainActivity.COLOR_SEARCH_FILES));
          } else {
            linLayOuter.setBackgroundColor(Color.WHITE);
          }
        }
      }
    } // end if( position > -1)
    return linLayOuter;
  } // getView(..)



  /** Obtain the list of files and folders of the given directory on the device,
   * sort them and populate the pane's backing data.
   */
  public void findAndroidFilesAndPopulateEntries( final MainActivity mainActivity,
                                                  final String dirPath) {
    final File dir = new File( dirPath);

    final ArrayList< String > listOfFilenames = Utils.getListFilesAndFolders(mainActivity, dir);
    final SimpleDateFormat sdf = new SimpleDateFormat( "yyyy-MM-dd  HH:mm");

    final ArrayList< FileEntry > listOfPaneEntries = new ArrayList<>();
    final ArrayList< FileEntry > listOfPaneEntriesDirsOnly = new ArrayList<>();

    final ArrayList< FileEntry > listOfPaneEntriesFilesOnly = new ArrayList<>();

    // The synthetic parent entry ends with "/", so getView draws it as a directory row with the
    // arrow icon.
    final FileEntry addNewDirEntry= new FileEntry( "../", "", 0L, "0");

    boolean generationOfMissingThumbnailsRequired = false;
    for (String FILENAME : listOfFilenames) {
      // The path is rebuilt from the directory and the listed name, and these file attributes
      // decide whether the entry counts as a directory.
      File fileThisDirAndFilename = new File(dir + "/" + FILENAME);
      final long FILEDATE2 = fileThisDirAndFilename.lastModified();
      final String DATESTRING = sdf.format(new Date(FILEDATE2));
      final long FILESIZE = fileThisDirAndFilename.length();
      final String SIZESTRING = Utils.getFileSizeString(FILESIZE);
      final FileEntry addNewPaneEntry = new FileEntry(FILENAME, DATESTRING, FILESIZE, SIZESTRING);
      addNewPaneEntry.isDirectory = fileThisDirAndFilename.isDirectory();
      if (addNewPaneEntry.isDirectory) {
        // A listed "../" is dropped here because the synthetic addNewDirEntry is always put on top
        // instead.
        if( ! addNewPaneEntry.filename.equals( "../")) {
          listOfPaneEntriesDirsOnly.add(addNewPaneEntry);
        }
      } else {
        listOfPaneEntriesFilesOnly.add( addNewPaneEntry);
      }

      // an image without thumbnail requires thumbnail generation (not for search results)
      if( Utils.isImageFileExtension( FILENAME)) {
        // No thumbnail generation is requested while this pane shows search results.
        if((! this.aaLeftPane || this.aaIO.listSearchResultsLeft==null) &&
                (this.aaLeftPane || this.aaIO.listSearchResultsRight==null)) {
          if( !mainActivity.aaMapThumbnails.containsKey( dirPath + "/" + FILENAME)) {
            generationOfMissingThumbnailsRequired = true;
          }
        }
      } // if is image extension
      if( !addNewPaneEntry.filename.equals( "../")) {
        listOfPaneEntries.add( addNewPaneEntry);
      }
    } // for listOfFilenames

    // Sort settings are per pane. The type preference must be set: "D" date, "S" size, "E"
    // extension, anything else sorts by name.
    final boolean sortDescending = (Boolean)this.aaCfg.getSharedPref( (this.aaLeftPane ? Config.CFG_SORT_DESCENDING_LEFT : Config.CFG_SORT_DESCENDING_RIGHT));
    final String sortType = (String)this.aaCfg.getSharedPref( (this.aaLeftPane ? Config.CFG_SORT_TYPE_LEFT : Config.CFG_SORT_TYPE_RIGHT));

    final Comparator< FileEntry > fileComparator;
    if( sortType.equals( Config.SORT_TYPE_DATE)) {
      if( sortDescending) {
        fileComparator= new FileDateComparatorDesc();
      } else {
        fileComparator = new FileDateComparatorAsc();
      }
    } else if( sortType.equals( Config.SORT_TYPE_SIZE)) {
      if( sortDescending) {
        fileComparator= new FileSizeComparatorDesc();
      } else {
        fileComparator = new FileSizeComparatorAsc();
      }
    } else if( sortType.equals( Config.SORT_TYPE_EXTENSION)) {
      if( sortDescending) {
        fileComparator= new FileExtComparatorDesc();
      } else {
        fileComparator = new FileExtComparatorAsc();
      }
    } else {
      if( sortDescending) {
        fileComparator= new FilenameComparatorDesc();
      } else {
        fileComparator = new FilenameComparatorAsc();
      }
    }

    // For date, size and extension sorts only the files are sorted; directories keep the order the
    // listing returned and always come before the files. The name sort mixes directories and files
    // in one sorted list. In both cases "../" stays on top.
    if(( sortType.equals( Config.SORT_TYPE_EXTENSION) || sortType.equals( Config.SORT_TYPE_SIZE) || sortType.equals( Config.SORT_TYPE_DATE))
            && (this.aaListOfEntries != null)) {
      // directories first, then the sorted files
      Collections.sort( listOfPaneEntriesFilesOnly, fileComparator);
      this.aaListOfEntries.clear();
      this.aaListOfEntries.add( addNewDirEntry);
      this.aaListOfEntries.addAll( listOfPaneEntriesDirsOnly);
      this.aaListOfEntries.addAll( listOfPaneEntriesFilesOnly);

    } else {
      if( this.aaListOfEntries != null) {
        Collections.sort( listOfPaneEntries, fileComparator);
        this.aaListOfEntries.clear();
        this.aaListOfEntries.add( addNewDirEntry);
        this.aaListOfEntries.addAll( listOfPaneEntries);
      }
    }
    // Everything changed below this call (the search-result swap and the placeholder replacement)
    // appears only at the next notifyDataSetChanged, such as the one refreshListView issues after
    // calling this method.
    this.notifyDataSetChanged();

    // Generation is started only for device listings and only when at least one image has no
    // cached thumbnail.
    if(( this.aaLeftPane || !mainActivity.aaFtpConnected) && generationOfMissingThumbnailsRequired) {
      generateThumbnailsInBackground();
    }

    // Right-pane entries are also indexed by filename in aaMapEntriesPaneRight. A duplicate name
    // overwrites the earlier entry, and nothing here clears the map, so keys from earlier
    // directories stay in it.
    if( !this.aaLeftPane) {
      for( final FileEntry fe : this.aaListOfEntries){
        if(( fe != null) && ( fe.filename != null)){
          mainActivity.aaMapEntriesPaneRight.put( fe.filename, fe);
        }
      }
    }

    // --------------------
    if( this.aaLeftPane && this.aaIO.listSearchResultsLeft != null &&
      this.aaIO.listSearchResultsLeft.size() > 0) {
      // if there was a previous search, only display that list
      this.aaListOfEntries.clear();
      // A non-empty search result list for this pane replaces the directory listing, including the
      // "../" entry, and is sorted as one list, so directories and files are mixed whatever the
      // sort type.
      this.aaListOfEntries.addAll( this.aaIO.listSearchResultsLeft);
      Collections.sort(this.aaListOfEntries, fileComparator);

    } else if( !this.aaLeftPane && this.aaIO.listSearchResultsRight != null &&
            this.aaIO.listSearchResultsRight.size() > 0) {
      // if there was a previous search, only display that list
      this.aaListOfEntries.clear();
      this.aaListOfEntries.addAll(this.aaIO.listSearchResultsRight);
      Collections.sort(this.aaListOfEntries, fileComparator);
    }
    // other app versions show only the empty placeholder entry
    final String appVersion = (String)this.aaCfg.getSharedPref( Config.CFG_APP_VERSION);
    // Unless the stored -APP_VERSION equals APP_VERSION_INITIALIZED, the whole listing is thrown
    // away and replaced by the single empty-name placeholder, which getView renders as the restart
    // notice.
    if( appVersion != null && appVersion.equals( Config.APP_VERSION_INITIALIZED)) {
      return;
    }
    this.aaListOfEntries.clear();
    final FileEntry fileEntryEmpty = new FileEntry( "", "", 0L, "0");
    this.aaListOfEntries.add( fileEntryEmpty);
  }  // end findAndroidFilesAndPopulateEntries



  /**
   * FTP listings always use the right pane's sort preferences and search results, whatever
   * aaLeftPane is, because only the right pane shows the server.
   */
  public void populateFtpEntries( final FTPFile[] listOfEntries) {   // handles both dir and filenames

    // Remote dates are shown without the time of day, unlike device entries.
    final SimpleDateFormat sdf = new SimpleDateFormat( "yyyy-MM-dd");
    final ArrayList< FileEntry > listOfPaneEntries = new ArrayList<>();
    final ArrayList< FileEntry > listOfPaneEntriesDirsOnly       = new ArrayList<>();
    final ArrayList< FileEntry > listOfPaneEntriesFilesOnly      = new ArrayList<>();

    // The parent entry carries isDirectory and isFtpEntry so it gets the FTP tint and the
    // directory handling.
    final FileEntry addNewDirEntry = new FileEntry( "../", "", 0L, "");
    addNewDirEntry.isDirectory = true;
    addNewDirEntry.isFtpEntry = true;
    for( int count = 0; count < listOfEntries.length; count++) {
      final FTPFile fFilenameIncludingPath = listOfEntries[ count];
      final String FILENAME = fFilenameIncludingPath.getName();

      final long FILESIZE = fFilenameIncludingPath.getSize();
      final String SIZESTRING = Utils.getFileSizeString(FILESIZE);
      final String DATESTRING = sdf.format(fFilenameIncludingPath.getTimestamp().getTime());

      final FileEntry addNewPaneEntry = new FileEntry(FILENAME, DATESTRING, FILESIZE, SIZESTRING);
      if (fFilenameIncludingPath.isDirectory()) {
        addNewPaneEntry.isDirectory = true;
        // The name is suffixed after the entry is built. getView relies on the "/" to draw it as a
        // directory, and the click handlers strip it again with removeEndSlash.
        addNewPaneEntry.filename += "/";               // directories end with "/"
        listOfPaneEntriesDirsOnly.add(addNewPaneEntry);
      } else {
        listOfPaneEntriesFilesOnly.add(addNewPaneEntry);
      }

      // Unlike the device listing, this list holds directories and files, used for the name sort.
      listOfPaneEntries.add(addNewPaneEntry);
      addNewPaneEntry.isFtpEntry = true;
    } // for listOfEntries

    // restore sort key/criteria from config
    final boolean sortDescending = (Boolean)this.aaCfg.getSharedPref( Config.CFG_SORT_DESCENDING_RIGHT);
    final String sortType = (String)this.aaCfg.getSharedPref( Config.CFG_SORT_TYPE_RIGHT);
    Utils.logDebug( LOG_ID, "populateFtpEntries", "sortType = "+sortType + (sortDescending ? " DEScending" : " ASCending"));

    final Comparator< FileEntry > fileComparator;
    if( sortType.equals( Config.SORT_TYPE_DATE)) {
      if( sortDescending) {
        fileComparator= new FileDateComparatorDesc();
      } else {
        fileComparator = new FileDateComparatorAsc();
      }
    } else if( sortType.equals( Config.SORT_TYPE_SIZE)) {
      if( sortDescending) {
        fileComparator= new FileSizeComparatorDesc();
      } else {
        fileComparator = new FileSizeComparatorAsc();
      }
    } else if( sortType.equals( Config.SORT_TYPE_EXTENSION)) {
      if( sortDescending) {
        fileComparator= new FileExtComparatorDesc();
      } else {
        fileComparator = new FileExtComparatorAsc();
      }
    } else {
      if( sortDescending) {
        fileComparator= new FilenameComparatorDesc();
      } else {
        fileComparator = new FilenameComparatorAsc();
      }
    }

    if(( sortType.equals( Config.SORT_TYPE_EXTENSION) || sortType.equals( Config.SORT_TYPE_SIZE) || sortType.equals( Config.SORT_TYPE_DATE))
      && (this.aaListOfEntries != null)) {
      // directories first, then the sorted files
      Collections.sort( listOfPaneEntriesFilesOnly, fileComparator);
      this.aaListOfEntries.clear();
      this.aaListOfEntries.add( addNewDirEntry);
      if( sortDescending) {
        this.aaListOfEntries.addAll( listOfPaneEntriesDirsOnly);
      } else {
        this.aaListOfEntries.addAll( listOfPaneEntriesDirsOnly);
      }
      this.aaListOfEntries.addAll( listOfPaneEntriesFilesOnly);

    } else {
      Collections.sort( listOfPaneEntries, fileComparator);
      this.aaListOfEntries.clear();
      this.aaListOfEntries.add( addNewDirEntry);
      this.aaListOfEntries.addAll( listOfPaneEntries);
    }

    // --------------------
    if( this.aaIO.listSearchResultsRight != null &&
            this.aaIO.listSearchResultsRight.size() > 0) {
      // if there was a previous search, only display that list
      this.aaListOfEntries.clear();
      this.aaListOfEntries.addAll( this.aaIO.listSearchResultsRight);
      Collections.sort( this.aaListOfEntries, fileComparator);
    }

    this.notifyDataSetChanged();

    // Every shown entry is indexed by filename; a later duplicate name overwrites the earlier one.
    for( final FileEntry fe : this.aaListOfEntries){
      this.aaActv.aaMapEntriesPaneRight.put( fe.filename, fe);
    }
  }


  // Generate the missing thumbnails in background
  public synchronized void generateThumbnailsInBackground() {
    // The lock covers only creating and starting the generator for this pane.
    final ThumbnailGenerator generator = new ThumbnailGenerator( this.aaActv, this);
    generator.execute("");
  } // generateThumbnailsInBackground()


} // class FilePaneAdapter
