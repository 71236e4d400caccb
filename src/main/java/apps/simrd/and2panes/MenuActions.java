/*
 * MenuActions carries out the main-menu commands of a two-pane file manager: FTP connect and
 * disconnect, copy, move and duplicate, rename, delete, create, unzip, select, search, and opening
 * files in an external app or an internal viewer. Most public menu methods return at once while
 * aaIO.backgroundTaskRunning is set, check the selected pane, the selection and the FTP state, and
 * then show a dialog. The dialog's listeners write the user's choices into shared fields of the IO
 * object, the FTP client API and Config shared preferences. They then create and execute a new
 * FtpOperation or LocalFileOperation with an empty argument, so every request field must be set
 * before execute is called. Viewing chooses an internal viewer activity by file extension and
 * size, and falls back to an external app reached through a FileProvider content URI.
 */
package apps.simrd.and2panes;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.util.TypedValue;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import apps.simrd.and2panes.viewers.ActivityHtmlViewer;
import apps.simrd.and2panes.viewers.ActivityImageViewer;
import apps.simrd.and2panes.viewers.ActivityTextViewer;
import apps.simrd.and2panes.viewers.ActivityTxtViewer;

import java.io.File;
import java.util.List;

/**
 * Keeps no selection or pane state of its own: every method reads and writes the panes, flags and
 * tasks of the MainActivity passed to the constructor. The only mutable field is the document
 * extension list that the search dialog shares between its listeners.
 */
public class MenuActions {
    private final static String LOG_ID = " # MenuActions";
    /**
     * Authority passed to FileProvider.getUriForFile in launchApp. It has to match the authority
     * of a FileProvider declared for the app, otherwise getUriForFile throws
     * IllegalArgumentException and launchApp's catch-all reports it as a toast.
     */
    private final static String MY_FILE_AUTHORITY = "apps.simrd.and2panes";
    private final static String ENCRYPTED_PASSWORD_ASTERISKS = "**********";
    /**
     * Used in the copy dialog labels and chosen by which pane is selected: with the left pane
     * selected the label ends in "----->", pointing from the source pane to the target pane.
     */
    private final static String ARROW_TO_RIGHT = "----->";
    private final static String ARROW_TO_LEFT = "<-----";
    /**
     * Owning activity, which holds the adapters for both panes, the selected-pane adapter, the FTP
     * connection flag and the FTP task that the listeners below read and replace.
     */
    private final MainActivity hostActivity;
    /**
     * Taken from the activity in the constructor, so it is the same Config instance the activity
     * uses for shared preferences.
     */
    private final Config aaCfg;
    /**
     * Shared IO state object, also taken from the activity. It carries the request type, paths,
     * option flags and counters from these dialogs to the background tasks.
     */
    private final IO aaIO;
    /**
     * Lower bound of the "recent files" window: the seek bar adds its progress to this value, so
     * progress 0 means 2 days and progress 5 means 7 days.
     */
    private static final int SEARCH_RECENT_MINIMUM_DAYS = 2;
    /**
     * Extension list for the document sub-type (text or e-book) picked in the search dialog. It is
     * a field so that the anonymous listeners of one dialog can replace it and the OK listener can
     * see the change.
     */
    private List<String> aaListFileExtensionsDocum;

    // Constructor
    public MenuActions(MainActivity mainActivity) {
        // The fields below copy the activity's aaIO and aaCfg references at construction time, so
        // this object must be created after the activity has assigned them, or the final fields
        // stay null for good.
        super();
        hostActivity = mainActivity;
        aaIO = hostActivity.aaIO;
        aaCfg = hostActivity.aaCfg;
    }

/**
 * Shows the FTP dialog with five saved host slots. Connect saves the fields into the checked slot
 * and starts an FTP connect task targeting the right pane. Disconnect starts a disconnect task
 * only when the activity reports a connection.
 */
public void menuFtp() {
    // Every menu method starts with this guard, so a menu tap while a background task runs is only
    // logged and has no effect.
    if (aaIO.backgroundTaskRunning) {
        Utils.logDebug(LOG_ID, "menuFtp", "aaBackgroundTaskRunning ==> return (do nothing)");
        return;
    }

    Utils.logDebug(LOG_ID, "menuFtp", " starting");

    // Both panes lose their selection and search results before the dialog opens, so the path bars
    // and file lists are rebuilt as plain directory listings whether or not the user goes on to
    // connect.
    hostActivity.aaAdapterPaneLeft.deselectAll();
    hostActivity.aaAdapterPaneRight.deselectAll();
    aaIO.listSearchResultsLeft = null;
    aaIO.listSearchResultsRight = null;
    hostActivity.setPathBars();
    hostActivity.populateFileListViews();

    final Dialog dialogFtp = new Dialog(hostActivity);

    dialogFtp.setContentView(R.layout.dialog_ftp);

    final RadioButton radioHost1 = dialogFtp.findViewById(R.id.radioHost1);
    final RadioButton radioHost2 = dialogFtp.findViewById(R.id.radioHost2);
    final RadioButton radioHost3 = dialogFtp.findViewById (R.id.radioHost3);
    final RadioButton radioHost4 = dialogFtp.findViewById (R.id.radioHost4);
    final RadioButton radioHost5 = dialogFtp.findViewById (R.id.radioHost5);

    final EditText editHostAddr = dialogFtp.findViewById(R.id.editTextHostAddr);
    final EditText editUsername = dialogFtp.findViewById(R.id.editTextUsername);
    final EditText editPassword = dialogFtp.findViewById(R.id.editTextPassword);

    int hostNum;

    // While connected, the dialog opens on the slot saved in preferences, which marks the host in
    // use.
    if (hostActivity.aaFtpConnected) {
        // Take the selected host to indicate the 'current' host
        hostNum = (int) aaCfg.getSharedPref(Config.CFG_FTP_HOST_NUM);
    }
    else {
        // Not connected ==> disconnected host shall always be set to host 1
        aaCfg.setSharedPref(Config.CFG_FTP_HOST_NUM, 1);
        // When disconnected, the saved slot number is overwritten with 1 before the dialog is even
        // shown, so it opens on host 1 whatever was chosen last time.
        hostNum = 1;
    }
    // There is no default case: a saved number outside 1 to 5 leaves every radio unchecked, while
    // the fields are still filled from getSharedPrefFtpHost with that number.
    switch (hostNum) {
        case 1:
            radioHost1.setChecked(true);
            break;
        case 2:
            radioHost2.setChecked(true);
            break;
        case 3:
            radioHost3.setChecked(true);
            break;
        case 4:
            radioHost4.setChecked(true);
            break;
        case 5:
            radioHost5.setChecked(true);
            break;
    } // switch (hostNum)

    // The returned array is read as address at index 0, username at index 1 and stored password at
    // index 2. showValue shows the PREF_VALUE_UNKNOWN placeholder as an empty field, and
    // getPasswordDisplayValue decrypts values long enough to count as encrypted.
    String[] ftpHost = aaCfg.getSharedPrefFtpHost(hostNum);
    editHostAddr.setText(showValue(ftpHost[0]));
    editUsername.setText(showValue(ftpHost[1]));
    editPassword.setText(getPasswordDisplayValue(ftpHost[2]));

    // Each host radio saves its slot number right away, so it stays saved even if the dialog is
    // left without connecting. The three fields are then reloaded from that slot, which discards
    // anything typed into them for the previous slot.
    radioHost1.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
            aaCfg.setSharedPref(Config.CFG_FTP_HOST_NUM, 1);
            String[] ftpHost = aaCfg.getSharedPrefFtpHost(1);
            editHostAddr.setText(showValue(ftpHost[0]));
            editUsername.setText(showValue(ftpHost[1]));
            String password = getPasswordDisplayValue(ftpHost[2]);
            editPassword.setText(password);
        }
    });

    radioHost2.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
            aaCfg.setSharedPref(Config.CFG_FTP_HOST_NUM, 2);
            String[] ftpHost = aaCfg.getSharedPrefFtpHost(2);
            editHostAddr.setText(showValue(ftpHost[0]));
            editUsername.setText(showValue(ftpHost[1]));
            String password = getPasswordDisplayValue(ftpHost[2]);
            editPassword.setText(password);
        }
    });

    radioHost3.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
            aaCfg.setSharedPref(Config.CFG_FTP_HOST_NUM, 3);
            String[] ftpHost = aaCfg.getSharedPrefFtpHost(3);
            editHostAddr.setText(showValue(ftpHost[0]));
            editUsername.setText(showValue(ftpHost[1]));
            String password = getPasswordDisplayValue(ftpHost[2]);
            editPassword.setText(password);
        }
    });

    radioHost4.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
            aaCfg.setSharedPref(Config.CFG_FTP_HOST_NUM, 4);
            String[] ftpHost = aaCfg.getSharedPrefFtpHost(4);
            editHostAddr.setText(showValue(ftpHost[0]));
            editUsername.setText(showValue(ftpHost[1]));
            String password = getPasswordDisplayValue(ftpHost[2]);
            editPassword.setText(password);
        }
    });

    radioHost5.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
            aaCfg.setSharedPref(Config.CFG_FTP_HOST_NUM, 5);
            String[] ftpHost = aaCfg.getSharedPrefFtpHost(5);
            editHostAddr.setText(showValue(ftpHost[0]));
            editUsername.setText(showValue(ftpHost[1]));
            String password = getPasswordDisplayValue(ftpHost[2]);
            editPassword.setText(password);
        }
    });

    // Connect handler: finds the checked slot, checks the address and username, saves all three
    // values into that slot, then starts the connect task.
    Button buttonReadFtp = dialogFtp.findViewById(R.id.buttonFtpConnect);
    buttonReadFtp.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                String hostAddr;
                String username;
                String password;
                int selectedHostNum;

                // Clears the selection of whichever pane was selected before the right pane may be
                // chosen below.
                hostActivity.aaAdapterSelected.deselectAll();

                RadioGroup radioGroup = dialogFtp.findViewById(R.id.radioGroupFtpHost);
                int selectedId = radioGroup.getCheckedRadioButtonId();

                // Initialize hostNum: it shall stay the same when the user clicks 'Connect' without changing the FTP host in the dialog box
                selectedHostNum = (int) aaCfg.getSharedPref(Config.CFG_FTP_HOST_NUM);

                // Maps the checked radio's view id to a slot number. When no radio is checked,
                // getCheckedRadioButtonId returns -1, no case matches, and the number read from
                // preferences just above is kept.
                switch (selectedId) {
                    case R.id.radioHost1:
                        selectedHostNum = 1;
                        break;
                    case R.id.radioHost2:
                        selectedHostNum = 2;
                        break;
                    case R.id.radioHost3:
                        selectedHostNum = 3;
                        break;
                    case R.id.radioHost4:
                        selectedHostNum = 4;
                        break;
                    case R.id.radioHost5:
                        selectedHostNum = 5;
                        break;
                }

                // Only the address is trimmed here. For example, "  ftp.host  " is saved as
                // "ftp.host", while the username below is saved exactly as typed, surrounding
                // blanks included.
                hostAddr = editHostAddr.getText().toString().trim();
                // Depending on what the user entered, hostAddr may be empty at this point (nothing entered or entered only blanks)
                if (hostAddr == null || hostAddr.trim().length() == 0) {
                    // An empty address closes the dialog without saving anything and without
                    // starting a task; the user has to reopen the menu.
                    Toast.makeText(hostActivity, "No FTP host address specified", Toast.LENGTH_SHORT).show();
                    dialogFtp.dismiss();
                    return;
                }

                username = editUsername.getText().toString();
                // Depending on what the user entered, username may be empty at this point (nothing entered or entered only blanks)
                if (username == null || username.trim().length() == 0) {
                    // The username check trims only for the test, so a username of only blanks is
                    // rejected and nothing is saved.
                    Toast.makeText(hostActivity, "No username specified", Toast.LENGTH_SHORT).show();
                    dialogFtp.dismiss();
                    return;
                }

                // An empty password is allowed and saved as an empty string after trimming. The
                // field holds the decrypted form shown by getPasswordDisplayValue unless the user
                // changed it.
                password = editPassword.getText().toString();
                if (password == null) {
                    password = "";
                }
                password = password.trim();

                // The slot's values are saved before the connect task is created, so they are
                // already stored when the task starts.
                aaCfg.setSharedPrefFtpParam(selectedHostNum, hostAddr, username, password);

                // The request type has to be set before execute: the task receives only an empty
                // string, so the connect request reaches it through aaRequestType and the shared
                // flags.
                aaIO.remoteConnectionPending = true;
                hostActivity.aaFtpClientAPI.aaRequestType = MainActivity.FTP_REQUEST_CONNECT;
                // Select the right pane unless the portrait orientation and the single pane mode are set
                boolean singlePaneMode = (boolean) aaCfg.getSharedPref(Config.CFG_SINGLE_PANE_MODE);
                // The right pane is selected in landscape, or in portrait when single-pane mode is
                // off. For example, portrait with single-pane mode on gives false || false, and
                // the selected pane is left as it was.
                boolean landscape = (hostActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
                if (landscape || !singlePaneMode) {
                    hostActivity.setSelectedPane(hostActivity.aaAdapterPaneRight);
                }
                // The selected pane's entries are emptied, and the host address is placed in
                // backgroundMsgLine, which setPathBarsForBackgroundMessage uses while the
                // connection is pending.
                hostActivity.aaAdapterSelected.emptyListOfEntries(); // reset filelistview pane
                aaIO.backgroundMsgLine = " " + hostAddr;
                hostActivity.setPathBarsForBackgroundMessage();
                // The new task is stored in the activity's aaTaskFtpOperation field, which is
                // replaced each time an FTP request is started from this class.
                hostActivity.aaTaskFtpOperation = new FtpOperation(hostActivity);
                hostActivity.aaTaskFtpOperation.execute("");

                dialogFtp.dismiss();
            }
        }
    );

    // Disconnect handler: starts a disconnect task only when aaFtpConnected is set, otherwise it
    // shows a toast. The dialog closes in both cases.
    Button buttonDisconnectFtp = dialogFtp.findViewById(R.id.buttonFtpDisconnect);
    buttonDisconnectFtp.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                if (hostActivity.aaFtpConnected) {
                    hostActivity.aaFtpClientAPI.aaRequestType = MainActivity.FTP_REQUEST_DISCONNECT;
                    hostActivity.aaTaskFtpOperation = new FtpOperation(hostActivity);
                    hostActivity.aaTaskFtpOperation.execute("");
                } else {
                    Toast.makeText(hostActivity, "Not FTP connected", Toast.LENGTH_SHORT).show();
                }
                dialogFtp.dismiss();
            }
        }
    );

    dialogFtp.show();
}

/**
 * Opens the copy dialog for the entries selected in the selected pane. It offers copy or move to
 * the other pane, or duplicating within the same directory, plus overwrite, skip or new-name
 * handling of existing files. OK then starts an FTP upload, download or duplicate task, or a local
 * file task.
 */
public void menuCopy() {
    if (aaIO.backgroundTaskRunning) {
        Utils.logDebug(LOG_ID, "menuCopy", "aaBackgroundTaskRunning ==> return (do nothing)");
        return;
    }

    Utils.logDebug(LOG_ID, "menuCopy", " starting");

    // && binds tighter than ||, so this reads (left selected and the right pane holds search
    // results) or (right selected and the left pane holds search results): the other pane, which
    // would receive the files, is a search results pane.
    if ((hostActivity.aaAdapterSelected == hostActivity.aaAdapterPaneLeft) && (aaIO.listSearchResultsRight != null) || (hostActivity.aaAdapterSelected == hostActivity.aaAdapterPaneRight) && (aaIO.listSearchResultsLeft != null)) {
        Utils.logDebug(LOG_ID, "menuCopy", "Cannot copy/move to search results pane");
        Toast.makeText(hostActivity, "Cannot copy/move to search results pane", Toast.LENGTH_SHORT).show();
        return;
    }

    // Reset so a duplicate choice from an earlier dialog cannot carry over. The OK handler sets it
    // again from the radio button.
    aaIO.duplicateChosen = false;

    // Nothing selected means nothing to copy; the dialog is not shown.
    if (hostActivity.aaAdapterSelected.getNumberOfFilenameSelected() == 0) {
        Toast.makeText(hostActivity, "No entry selected", Toast.LENGTH_SHORT).show();
        return;
    }

    // The selected entries are stored in the shared IO object when the dialog opens. This is the
    // list the size checks in the OK handler test.
    aaIO.listFileEntriesToProcess = hostActivity.aaAdapterSelected.getListOfSelectedEntries();

    final Dialog dialogCopy = new Dialog(hostActivity);

    dialogCopy.setContentView(R.layout.dialog_copy);

    final TextView textViewExistingFiles = dialogCopy.findViewById(R.id.textViewExistingFiles);
    final RadioGroup radioGroupCopyType  = dialogCopy.findViewById(R.id.radioCopyType);
    final TextView textViewCopyTitle     = dialogCopy.findViewById(R.id.textViewCopyTitle);
    final RadioButton radioCopy2panes    = dialogCopy.findViewById(R.id.radioCopy2panes);
    final RadioButton radioButtonMove2panes = dialogCopy.findViewById(R.id.radioMove2panes);

    // Labels read from source to target. With the left pane selected: "Copy LEFT to right ----->"
    // and "Move LEFT to right ----->". With the right pane selected both labels name RIGHT and end
    // with "<-----".
    boolean leftPaneSelected = (hostActivity.aaAdapterSelected == hostActivity.aaAdapterPaneLeft);
    // Select the left pane ==> change the copy arrow to point to the right
    String arrow  = (leftPaneSelected ? ARROW_TO_RIGHT : ARROW_TO_LEFT);
    String labelMove2panes = "Move LEFT to right " + arrow;
    String labelCopy2panes = "Copy LEFT to right " + arrow;
    if (!leftPaneSelected) {
        labelMove2panes = "Move RIGHT to left " + arrow;
        labelCopy2panes = "Copy RIGHT to left " + arrow;
    }
    radioCopy2panes.setText(labelCopy2panes);
    radioButtonMove2panes.setText(labelMove2panes);
    // Copy to the other pane is the preselected action.
    radioCopy2panes.setChecked(true);

    // FTP connected with the remote pane selected: no move option
    if (hostActivity.aaFtpConnected && hostActivity.aaAdapterSelected == hostActivity.aaAdapterPaneRight) {
        // With a remote right pane selected, move is hidden and only copy (a download) or
        // duplicate is offered.
        radioButtonMove2panes.setVisibility(View.GONE);
    }

    // Copy and move both need the overwrite, skip or new-name choice, so clicking either one shows
    // that group again after duplicate has hidden it.
    radioCopy2panes.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
            radioGroupCopyType.setVisibility(View.VISIBLE);
        }
    }); //radioCopy2panes
    radioButtonMove2panes.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
            radioGroupCopyType.setVisibility(View.VISIBLE);
        }
    }); //radioMoveType

    // The selected pane is a search results pane ?
    if (((hostActivity.aaAdapterSelected == hostActivity.aaAdapterPaneLeft) && (aaIO.listSearchResultsLeft != null)) ||
            (hostActivity.aaAdapterSelected == hostActivity.aaAdapterPaneRight) && (aaIO.listSearchResultsRight != null)) {
        // Search results pane: no move option
        radioButtonMove2panes.setVisibility(View.GONE);
    }

    // If the selected pane is the search results pane, hide the radio button for duplication
    final RadioButton radioButtonCopyDuplicate = dialogCopy.findViewById(R.id.radioCopyDuplicate);
    // A search results pane cannot be duplicated into, so the duplicate option is hidden. The test
    // is the same pane and search-result combination as the move check just above.
    if (((hostActivity.aaAdapterSelected == hostActivity.aaAdapterPaneLeft) && (aaIO.listSearchResultsLeft != null)) ||
            (hostActivity.aaAdapterSelected == hostActivity.aaAdapterPaneRight) && (aaIO.listSearchResultsRight != null)) {
        radioButtonCopyDuplicate.setVisibility(View.GONE);
    }
    else {
        // Duplicate starts unchecked. Choosing it hides the existing-files note and the overwrite
        // group, because duplicates are never written over existing files of the other pane.
        radioButtonCopyDuplicate.setChecked(false);

        radioButtonCopyDuplicate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                textViewExistingFiles.setVisibility(View.GONE);
                radioGroupCopyType.setVisibility(View.GONE);
            }
        });
    }

    // Left & right paths identical indicates a duplication for non-remote files
    if (!hostActivity.aaFtpConnected && hostActivity.aaAdapterPaneLeft.getCurrentPath().equals(hostActivity.aaAdapterPaneRight.getCurrentPath())) {
        // No pane 2 pane operation possible
        radioCopy2panes.setVisibility(View.GONE);
        // Same local path in both panes: copying or moving to the other pane would target the
        // source directory itself, so both options are hidden.
        radioButtonMove2panes.setVisibility(View.GONE);
        // The dialog title is replaced to say why only duplication remains.
        String text = " Left/Right panes are identical ";
        textViewCopyTitle.setText(text);
        // The duplicate option is then mandatory
        radioButtonCopyDuplicate.setEnabled(true);
        radioButtonCopyDuplicate.setChecked(true);
        // INVISIBLE, unlike GONE, keeps the space of the hidden views in the layout, so the dialog
        // keeps its size.
        textViewExistingFiles.setVisibility(View.INVISIBLE);
        radioGroupCopyType.setVisibility(View.INVISIBLE);

        // If the duplicate option was hidden above because this is a search results pane, no
        // action is left, so the OK button is hidden and only Cancel can close the dialog.
        if (radioButtonCopyDuplicate.getVisibility() != View.VISIBLE) {
            Button buttonOK = dialogCopy.findViewById(R.id.buttonCopy);
            buttonOK.setVisibility(View.INVISIBLE);
        }
    } //(!hostActivity.aaFtpConnected && hostActivity.aaAdapterPaneLeft.getCurrentPath().equals(hostActivity.aaAdapterPaneRight.getCurrentPath()))

    // Overwrite is the preselected handling of files that already exist at the target.
    final RadioButton radioButtonOverwrite = dialogCopy.findViewById(R.id.radioCopyOverwrite);
    radioButtonOverwrite.setChecked(true);
    final RadioButton radioButtonSkip = dialogCopy.findViewById(R.id.radioCopySkip);
    final RadioButton radioButtonNewName = dialogCopy.findViewById(R.id.radioCopyNewName);

    // OK handler: copies the radio states into IO flags, zeroes the progress counters, then takes
    // the first branch that matches the duplicate choice, the selected pane and the FTP state.
    Button buttonReadCopy = dialogCopy.findViewById(R.id.buttonCopy);
    buttonReadCopy.setOnClickListener(new View.OnClickListener()
                                      {
                                          @Override
                                          public void onClick(View v) {
                                              // The three options form one radio group, so
                                              // normally exactly one of these flags is true.
                                              aaIO.copyOverwrite = radioButtonOverwrite.isChecked();
                                              aaIO.copySkip = radioButtonSkip.isChecked();
                                              aaIO.copyAssignNewName = radioButtonNewName.isChecked();
                                              // target is the left pane's path and targetFtp the
                                              // right pane's path whatever the FTP state. Each
                                              // branch below assigns them as source and
                                              // destination.
                                              String target = hostActivity.aaAdapterPaneLeft.getCurrentPath();
                                              String targetFtp = hostActivity.aaAdapterPaneRight.getCurrentPath();
                                              aaIO.duplicateChosen = radioButtonCopyDuplicate.isChecked();
                                              aaIO.moveOption = radioButtonMove2panes.isChecked();
                                              // Every counter is zeroed so the progress shown by
                                              // the task starts from zero for this request.
                                              aaIO.numTotalFiles = 0;
                                              aaIO.numFilesDeleted = 0;
                                              aaIO.numDirDeleted = 0;
                                              aaIO.numFilesProcessed = 0;
                                              aaIO.numDirCreated = 0;
                                              aaIO.numFilesCopied = 0;
                                              aaIO.numFilesSkipped = 0;
                                              aaIO.numFilesAssigned = 0;

                                              // FTP connected, remote pane selected: duplicate on the remote side
                                              if (aaIO.duplicateChosen && hostActivity.aaAdapterSelected == hostActivity.aaAdapterPaneRight && hostActivity.aaFtpConnected) {
                                                  // Remote duplicate: this branch sets
                                                  // backgroundTaskRunning itself and empties the
                                                  // selected pane before starting the FTP task.
                                                  aaIO.backgroundTaskRunning = true;
                                                  aaIO.stopBackgroundTask = false;
                                                  hostActivity.aaAdapterSelected.emptyListOfEntries(); // reset filelistview pane
                                                  hostActivity.aaFtpClientAPI.aaRequestType = MainActivity.FTP_REQUEST_DUPLICATE;
                                                  hostActivity.aaTaskFtpOperation = new FtpOperation(hostActivity);
                                                  hostActivity.aaTaskFtpOperation.execute("");
                                              }
                                              // FTP connected, remote pane selected: download
                                              else if (!aaIO.duplicateChosen && hostActivity.aaAdapterSelected == hostActivity.aaAdapterPaneRight && hostActivity.aaFtpConnected
                                                      && aaIO.listFileEntriesToProcess.size() > 0) {
                                                  // Download: ftpCopyPath1 is the remote right-pane
                                                  // path (source) and ftpCopyPath2 the local left-pane
                                                  // path (destination).
                                                  aaIO.backgroundFtpCopy = true;
                                                  aaIO.ftpCopyPath1 = targetFtp;
                                                  aaIO.ftpCopyPath2 = target;

                                                  hostActivity.aaFtpClientAPI.aaRequestType = MainActivity.FTP_REQUEST_DOWNLOAD;
                                                  aaIO.stopBackgroundTask = false;
                                                  // setCopyInfoPane is called and the copy info list
                                                  // is emptied before the transfer task starts, so
                                                  // progress entries from an earlier run are not
                                                  // shown.
                                                  hostActivity.setCopyInfoPane();
                                                  hostActivity.aaAdapterCopyInfo.emptyListOfEntries(); // reset filelistview pane
                                                  hostActivity.aaTaskFtpOperation = new FtpOperation(hostActivity);
                                                  hostActivity.aaTaskFtpOperation.execute("");
                                              }
                                              // FTP connected, local pane selected: upload
                                              else if (!aaIO.duplicateChosen && hostActivity.aaAdapterSelected == hostActivity.aaAdapterPaneLeft && hostActivity.aaFtpConnected
                                                      && aaIO.listFileEntriesToProcess.size() > 0) {
                                                  // Upload: the paths are swapped compared with the
                                                  // download branch, with the local left pane as
                                                  // source and the remote right pane as destination.
                                                  aaIO.backgroundFtpCopy = true;
                                                  aaIO.ftpCopyPath1 = target;
                                                  aaIO.ftpCopyPath2 = targetFtp;

                                                  hostActivity.aaFtpClientAPI.aaRequestType = MainActivity.FTP_REQUEST_UPLOAD;
                                                  aaIO.stopBackgroundTask = false;
                                                  hostActivity.setCopyInfoPane();
                                                  hostActivity.aaAdapterCopyInfo.emptyListOfEntries(); // reset filelistview pane
                                                  hostActivity.aaTaskFtpOperation = new FtpOperation(hostActivity);
                                                  hostActivity.aaTaskFtpOperation.execute("");
                                              }
                                              // Not FTP connected, right pane selected: duplicate/copy/move local files
                                              else if (!hostActivity.aaFtpConnected && hostActivity.aaAdapterSelected == hostActivity.aaAdapterPaneRight) {
                                                  // The target is a search result pane ==> not allowed
                                                  if ((aaIO.listSearchResultsLeft != null) && (aaIO.listSearchResultsLeft.size() > 0)) {
                                                      Toast.makeText(hostActivity, "Search result pane cannot be copy target", Toast.LENGTH_SHORT).show();
                                                      Utils.logDebug(LOG_ID, "menuCopy", "Search result pane cannot be copy target");
                                                  }
                                                  else { // !searchResultPane: files & directories processing
                                                      aaIO.backgroundFtpCopy = false;
                                                      // Right to left: source is the right pane and
                                                      // destination the left pane, unless duplicate is
                                                      // chosen, in which case both paths are the right
                                                      // pane's directory.
                                                      aaIO.localCopyPath1 = targetFtp; // (from)
                                                      aaIO.localCopyPath2 = target; // (to)
                                                      if (aaIO.duplicateChosen) {
                                                          aaIO.localCopyPath2 = targetFtp; // duplicates stay in the same directory
                                                      }
                                                      // Request precedence: duplicate first, then move,
                                                      // then copy. For example, duplicate and move can't
                                                      // both be checked, but if duplicateChosen is true
                                                      // the move flag is never looked at.
                                                      if (aaIO.duplicateChosen) {
                                                          aaIO.localFileRequest = MainActivity.LOCALFILE_REQUEST_DUPLICATE;
                                                      }
                                                      else {
                                                          if (aaIO.moveOption) {
                                                              aaIO.localFileRequest = MainActivity.LOCALFILE_REQUEST_MOVE;
                                                          }
                                                          else {
                                                              aaIO.localFileRequest = MainActivity.LOCALFILE_REQUEST_COPY;
                                                          }
                                                      }

                                                      // The stop flag is cleared before the new task
                                                      // starts, so a stop request from an earlier task
                                                      // does not end this one.
                                                      aaIO.stopBackgroundTask = false;
                                                      hostActivity.setCopyInfoPane();
                                                      hostActivity.aaAdapterCopyInfo.emptyListOfEntries(); // reset filelistview pane
                                                      // The new local task replaces the one stored in
                                                      // aaIO.taskLocalFileOperation.
                                                      aaIO.taskLocalFileOperation = new LocalFileOperation(hostActivity);
                                                      aaIO.taskLocalFileOperation.execute("");
                                                  }
                                              } // (!hostActivity.aaFtpConnected && hostActivity.aaAdapterSelected == hostActivity.aaAdapterPaneRight)
                                              // Left pane selected: local copy/move when not FTP connected, local duplication in any case
                                              else if (hostActivity.aaAdapterSelected == hostActivity.aaAdapterPaneLeft && (!hostActivity.aaFtpConnected || aaIO.duplicateChosen)) {
                                                  // The target is a search result pane ==> not allowed
                                                  if ((aaIO.listSearchResultsRight != null) && (aaIO.listSearchResultsRight.size() > 0)) {
                                                      // Mirror of the right-pane branch, with the right
                                                      // pane as destination. This branch also handles
                                                      // left-pane duplication while FTP is connected,
                                                      // because duplication never touches the remote side.
                                                      Toast.makeText(hostActivity, "Search result pane cannot be copy target", Toast.LENGTH_SHORT).show();
                                                      Utils.logDebug(LOG_ID, "menuCopy", "Search result pane cannot be copy target");
                                                  }
                                                  else { // !searchResultPane: files & directories processing
                                                      aaIO.backgroundFtpCopy = false;
                                                      // Left to right: source is the left pane and
                                                      // destination the right pane, or the left pane again
                                                      // for a duplicate.
                                                      aaIO.localCopyPath1 = target; // (from)
                                                      aaIO.localCopyPath2 = targetFtp; // (to)
                                                      if (aaIO.duplicateChosen) {
                                                          aaIO.localCopyPath2 = target; // duplicates stay in the same directory
                                                      }
                                                      if (aaIO.duplicateChosen) {
                                                          aaIO.localFileRequest = MainActivity.LOCALFILE_REQUEST_DUPLICATE;
                                                      }
                                                      else {
                                                          if (aaIO.moveOption) {
                                                              aaIO.localFileRequest = MainActivity.LOCALFILE_REQUEST_MOVE;
                                                          }
                                                          else {
                                                              aaIO.localFileRequest = MainActivity.LOCALFILE_REQUEST_COPY;
                                                          }
                                                      }

                                                      aaIO.stopBackgroundTask = false;
                                                      hostActivity.setCopyInfoPane();
                                                      hostActivity.aaAdapterCopyInfo.emptyListOfEntries(); // reset filelistview pane
                                                      aaIO.taskLocalFileOperation = new LocalFileOperation(hostActivity);
                                                      aaIO.taskLocalFileOperation.execute("");
                                                  }
                                              }
                                              else {
                                                  // Any other combination: not supported, the dialog stays open
                                                  Toast.makeText(hostActivity, "Operation not supported", Toast.LENGTH_SHORT).show();
                                                  // This is reached, for example, when FTP is
                                                  // connected, duplicate is not chosen and
                                                  // listFileEntriesToProcess is empty, so none of the
                                                  // branches above apply.
                                                  Utils.logDebug(LOG_ID, "menuCopy", "Operation not supported");
                                                  return;
                                              }

                                              // Reached after a task was started, or after a
                                              // search-pane toast in one of the local branches.
                                              // The unsupported case returns before this.
                                              dialogCopy.dismiss();
                                          } //onClick()
                                      } //new View.OnClickListener()
    ); //setOnClickListener

    // Cancel only closes the dialog. The stored entry list and the reset duplicateChosen flag stay
    // in aaIO.
    Button buttonCancelCopy = dialogCopy.findViewById(R.id.buttonCopyCancel);
    buttonCancelCopy.setOnClickListener(new View.OnClickListener()
    {
        @Override
        public void onClick(View v) {
            dialogCopy.dismiss();
        }
    }
            //new View.OnClickListener()
    ); //setOnClickListener

    dialogCopy.show();
}

/**
 * Renames the single selected entry. Remote right-pane entries are renamed by an FTP task. Local
 * entries are renamed through Utils.renameFileOrDir, and both panes are then refreshed.
 */
public void menuRename() {
    if (aaIO.backgroundTaskRunning) {
        Utils.logDebug(LOG_ID, "menuRename", "aaBackgroundTaskRunning ==> return (do nothing)");
        return;
    }

    Utils.logDebug(LOG_ID, "menuRename", " starting");

    if (hostActivity.aaAdapterSelected.getNumberOfFilenameSelected() == 0) {
        Toast.makeText(hostActivity, "No entry selected", Toast.LENGTH_SHORT).show();
        return;
    }

    // getListOfSelectedEntries is read after the count check, and the size tests below work on
    // this list.
    List<FileEntry> tempListRename = hostActivity.aaAdapterSelected.getListOfSelectedEntries();

    if (hostActivity.aaAdapterSelected == null || tempListRename.size() == 0) {
        // No selection made or empty list of selected entries
        Toast.makeText(hostActivity, "No entry selected", Toast.LENGTH_SHORT).show();
        return;
    }

    // Rename works on exactly one entry; a multi-selection is turned away with a toast.
    if (tempListRename.size() > 1) {
        Toast.makeText(hostActivity, "More than one entry selected", Toast.LENGTH_SHORT).show();
        return;
    }

    FileEntry aaFileEntry00 = tempListRename.get(0);

    AlertDialog.Builder aaAlert00 = new AlertDialog.Builder(hostActivity);
    String info_result = "file";
    // The title word follows the entry type, for example "Rename Android directory" or "Rename
    // remote file".
    if (aaFileEntry00.isDirectory) {
        info_result = "directory";
    }
    String aaPaneIndic = "Android ";
    if (hostActivity.aaAdapterSelected != null && hostActivity.aaAdapterSelected == hostActivity.aaAdapterPaneRight && hostActivity.aaFtpConnected) {
        aaPaneIndic = "remote ";
    }
    aaAlert00.setTitle("Rename " + aaPaneIndic + info_result);
    aaAlert00.setIcon(android.R.drawable.ic_dialog_info);

    final LinearLayout aaLayout00  = new LinearLayout(hostActivity);
    final TextView aaTextMessage00 = new TextView(hostActivity);
    final EditText aaEditName00    = new EditText(hostActivity);
    String aaOldName00             = aaFileEntry00.filename;
    // A trailing slash is removed for display and for local paths. For example, "docs/" is shown
    // and edited as "docs".
    if (aaOldName00.endsWith("/")) {
        aaOldName00 = aaOldName00.substring(0, aaOldName00.length()-1);
    }
    aaEditName00.setText(aaOldName00);
    aaTextMessage00.setText(aaOldName00 + "\nEnter new name :");
    // setTextSize with COMPLEX_UNIT_SP scales with the user's font setting, while setPadding below
    // takes raw pixels.
    aaTextMessage00.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);  // 16sp text size
    aaEditName00.setSingleLine();
    aaLayout00.setOrientation(LinearLayout.VERTICAL);
    aaLayout00.addView(aaTextMessage00);
    aaLayout00.addView(aaEditName00);
    aaLayout00.setPadding(50, 40, 50, 10);

    aaAlert00.setView(aaLayout00);

    // A final copy of the stripped name, so the lambda below can capture it.
    final String oldName00 = aaOldName00;
    // The new name is used as typed, with no trimming or checking for empty input.
    aaAlert00.setPositiveButton("OK", (dialog, id) -> {
        String aaNewName00 = aaEditName00.getText().toString();
        if ((hostActivity.aaAdapterSelected == hostActivity.aaAdapterPaneRight && hostActivity.aaFtpConnected)) {
            hostActivity.aaFtpClientAPI.aaRequestType = MainActivity.FTP_REQUEST_RENAME_FILE_OR_DIR;
            // The remote rename gets the entry's stored filename, which may still end with "/",
            // together with the new name as typed.
            aaIO.remoteFileOrDir1 = aaFileEntry00.filename;
            aaIO.remoteFileOrDir2 = aaNewName00;
            new FtpOperation(hostActivity).execute("");
        }
        else {
            // The local path is the pane's current directory plus the name. An entry from search
            // results has its own path, which is used instead. For example, path
            // "/sdcard/Download" with "a.txt" renamed to "b.txt" gives "/sdcard/Download/a.txt"
            // and "/sdcard/Download/b.txt".
            String oldPath00 = hostActivity.aaAdapterSelected.getCurrentPath() + "/" + oldName00;
            String newPath00 = hostActivity.aaAdapterSelected.getCurrentPath() + "/" + aaNewName00;
            if (aaFileEntry00.path != null) {
                oldPath00 = aaFileEntry00.path + "/" + oldName00;
                newPath00 = aaFileEntry00.path + "/" + aaNewName00;
            }

            File fOld00 = new File(oldPath00);
            File fNew00 = new File(newPath00);
            // On success the entry is updated in place and deselected. Success or failure, the
            // file lists are repopulated afterwards.
            if (Utils.renameFileOrDir(aaCfg, fOld00, fNew00)) {
                aaFileEntry00.filename = aaNewName00;
                aaFileEntry00.isSelected = false;
                Toast.makeText(hostActivity, oldName00 +" renamed", Toast.LENGTH_SHORT).show();
            }
            else {
                Toast.makeText(hostActivity, oldName00 +" : renaming failed", Toast.LENGTH_SHORT).show();
            }
            hostActivity.populateFileListViews();
        }
    });
    // cancel() closes the dialog without touching the entry or the selection.
    aaAlert00.setNegativeButton("Cancel", (dialog, id) -> {
        dialog.cancel();
    });
    AlertDialog alertDialog00 = aaAlert00.create();
    alertDialog00.show();
}

/**
 * Asks for confirmation and then deletes the selected entries, through an FTP task for a remote
 * right pane or through a local file task otherwise.
 */
public void menuDelete() {
    if (aaIO.backgroundTaskRunning) {
        Utils.logDebug(LOG_ID, "menuDelete", "aaBackgroundTaskRunning ==> return (do nothing)");
        return;
    }

    Utils.logDebug(LOG_ID, "menuDelete", " starting");

    if (hostActivity.aaAdapterSelected.getNumberOfFilenameSelected() == 0) {
        Toast.makeText(hostActivity, "No entry selected", Toast.LENGTH_SHORT).show();
        return;
    }

    // The entry list is stored before the dialog is built, because the title shows its size. For
    // example, three remote entries give "Delete 3 remote file/dir".
    aaIO.listFileEntriesToProcess = hostActivity.aaAdapterSelected.getListOfSelectedEntries();

    String paneIndic = " Android";
    if (hostActivity.aaAdapterSelected != null) {
        if (hostActivity.aaAdapterSelected == hostActivity.aaAdapterPaneRight && hostActivity.aaFtpConnected) {
            paneIndic = " remote";
        }
    }
    new AlertDialog.Builder(hostActivity)
            .setTitle("Delete " + aaIO.listFileEntriesToProcess.size() + paneIndic + " file/dir")
            .setMessage("in " + hostActivity.aaAdapterSelected.getCurrentPath() + "\n\nAre you sure?")
            .setIcon(android.R.drawable.ic_dialog_alert) // Warning icon (android.R.drawable.<resource name>
            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Confirmation clears the selected pane, marks the run as a delete rather than
                    // a search, and zeroes every counter before either task starts.
                    hostActivity.aaAdapterSelected.emptyListOfEntries(); // reset filelistview pane
                    aaIO.stopBackgroundTask = false;
                    aaIO.searchTask = false;
                    aaIO.deleteTask = true;
                    aaIO.numFilesDeleted = 0;
                    aaIO.numDirDeleted = 0;
                    aaIO.numFilesProcessed = 0;
                    aaIO.numDirCreated = 0;
                    aaIO.numFilesCopied = 0;
                    aaIO.numFilesSkipped = 0;
                    aaIO.numFilesAssigned = 0;

                    // Same remote test as the title: right pane selected while FTP is connected.
                    if (hostActivity.aaAdapterSelected == hostActivity.aaAdapterPaneRight && hostActivity.aaFtpConnected) {
                        // Remote files to be deleted
                        hostActivity.aaFtpClientAPI.aaRequestType = MainActivity.FTP_REQUEST_DELETE;
                        hostActivity.aaTaskFtpOperation = new FtpOperation(hostActivity);
                        hostActivity.aaTaskFtpOperation.execute("");
                    }
                    else {
                        // Local files to be deleted
                        aaIO.localFileRequest = MainActivity.LOCALFILE_REQUEST_DELETE;
                        aaIO.taskLocalFileOperation = new LocalFileOperation(hostActivity);
                        aaIO.taskLocalFileOperation.execute("");
                    }
                } //public void onClick(DialogInterface dialog, int which)
            }) //OnClickListener
            .setNegativeButton("No", null)
            .show();
}

/**
 * Creates a directory, or a local file, in the pane chosen by leftPaneSelected. The search-results
 * check tests aaAdapterSelected instead, so callers are expected to pass the side that matches the
 * selected pane. Certain name patterns set debug preferences instead of creating anything.
 */
public void menuCreateDirectory(boolean leftPaneSelected) {
    if (aaIO.backgroundTaskRunning) {
        Utils.logDebug(LOG_ID, "menuCreateDirectory", "aaBackgroundTaskRunning ==> return (do nothing)");
        return;
    }

    Utils.logDebug(LOG_ID, "menuCreateDirectory", " starting");

    // A pane showing search results has no single current directory to create in, so the dialog is
    // not shown.
    if (((hostActivity.aaAdapterSelected == hostActivity.aaAdapterPaneLeft) && (aaIO.listSearchResultsLeft != null)) ||
            ((hostActivity.aaAdapterSelected == hostActivity.aaAdapterPaneRight) && (aaIO.listSearchResultsRight != null))) {
        Toast.makeText(hostActivity, "Search results do not allow creating directories or files", Toast.LENGTH_SHORT).show();
        return;
    }
    // --------------------------------------------------------
    final Dialog dialogCreateDir = new Dialog(hostActivity);

    dialogCreateDir.setContentView(R.layout.dialog_create_dir);
    dialogCreateDir.setTitle("Create directory");

    final TextView textViewCreateDirTitle = dialogCreateDir.findViewById(R.id.textViewCreateDirTitle);
    final TextView textViewEnterDirName   = dialogCreateDir.findViewById(R.id.textViewEnterDirname);
    final RadioButton radioCreateDir = dialogCreateDir.findViewById(R.id.radioCreateDir);
    final RadioButton radioCreateFile = dialogCreateDir.findViewById(R.id.radioCreateFile);
    final EditText editFileName = dialogCreateDir.findViewById(R.id.editDirName);

    // Directory is the default. Each radio listener unchecks the other one, so exactly one stays
    // checked, and clears the name field with a prompt that fits the choice.
    radioCreateDir.setChecked(true);
    radioCreateDir.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
            radioCreateFile.setChecked(false);
            textViewEnterDirName.setText("Enter directory name :");
            editFileName.setText("");
        }
    }); //radioCreateDir
    radioCreateFile.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
            radioCreateDir.setChecked(false);
            textViewEnterDirName.setText("Enter file name :");
            editFileName.setText("");
        }
    }); //radioCreateFile
    // A remote right pane supports only directories, so both radios are hidden. The FTP branch
    // below does not read them anyway.
    if (hostActivity.aaFtpConnected && !leftPaneSelected) {
        radioCreateDir.setVisibility(View.GONE);
        radioCreateFile.setVisibility(View.GONE);
        textViewCreateDirTitle.setText(" Create Directory");
    }

    Button buttonReadDialogCreateDir = dialogCreateDir.findViewById(R.id.buttonCreateDirOK);
    buttonReadDialogCreateDir.setOnClickListener(new View.OnClickListener()
                                                 {
                                                     @Override
                                                     public void onClick(View v) {
                                                         // The debug prefix starts as the FTP prefix and is
                                                         // switched to the local prefix only for the local
                                                         // debug pattern below.
                                                         String strDebugPrefix = Config.CFG_DEBUG_FTP_;
                                                         EditText editTextDirName = dialogCreateDir.findViewById(R.id.editDirName);
                                                         String filename = editTextDirName.getText().toString().trim();

                                                         // These two exact inputs switch CFG_DEBUG_MODE on or
                                                         // off instead of creating an entry, then close the
                                                         // dialog.
                                                         if (filename.equals(",,,y") || filename.equals(",,,n")) {
                                                             if (filename.equals(",,,y")) {
                                                                 aaCfg.setSharedPref(Config.CFG_DEBUG_MODE, true);
                                                                 Toast.makeText(hostActivity, "Debug feature activated", Toast.LENGTH_SHORT).show();
                                                             }
                                                             else { // filename.equals(",,,n"))
                                                                 aaCfg.setSharedPref(Config.CFG_DEBUG_MODE, false);
                                                                 Toast.makeText(hostActivity, "Debug feature deactivated", Toast.LENGTH_SHORT).show();
                                                             }
                                                             dialogCreateDir.dismiss();
                                                             return;
                                                         }

                                                         // Debug mode: a name starting with "a'''" or "f'''" followed by a 2-character key and a value sets the debug parameter of that key
                                                         if ((filename.startsWith("a'''") || filename.startsWith("f'''")) && (filename.length() > 6)) {
                                                             // The key is the two characters after the
                                                             // four-character prefix and the value is the rest.
                                                             // For example, an input of 9 characters gives key =
                                                             // substring(4, 6), two characters, and value =
                                                             // substring(6), three characters. The length > 6
                                                             // test guarantees at least one value character.
                                                             String strVariableKey   = filename.substring(4, 6);
                                                             String strVariableValue = filename.substring(6);
                                                             try {
                                                                 // The local pattern stores the value as a string.
                                                                 // The FTP pattern stores it as an int, and a
                                                                 // non-numeric value throws NumberFormatException,
                                                                 // which is caught so that nothing is stored or shown
                                                                 // before the dialog closes.
                                                                 if (filename.startsWith("a'''")) {
                                                                     strDebugPrefix = Config.CFG_DEBUG_LOCAL_;
                                                                     aaCfg.setSharedPref(strDebugPrefix + strVariableKey, strVariableValue);
                                                                 }
                                                                 else { // filename.startsWith("f'''")
                                                                     int intVal = Integer.parseInt(strVariableValue);
                                                                     aaCfg.setSharedPref(strDebugPrefix + strVariableKey, intVal);
                                                                 }
                                                                 String aaMessage = strDebugPrefix + strVariableKey + " = " + strVariableValue;
                                                                 Toast.makeText(hostActivity, aaMessage, Toast.LENGTH_SHORT).show();
                                                             } catch (NumberFormatException e) {
                                                             }
                                                             dialogCreateDir.dismiss();
                                                             return;
                                                         }

                                                         // The target adapter comes from the caller's flag,
                                                         // not from aaAdapterSelected.
                                                         FilePaneAdapter currentPaneAdapter = leftPaneSelected ? hostActivity.aaAdapterPaneLeft : hostActivity.aaAdapterPaneRight;

                                                         // From here: filename is the name of the directory or file to be created
                                                         if (leftPaneSelected || !hostActivity.aaFtpConnected) {
                                                             if (leftPaneSelected) {
                                                                 aaIO.listSearchResultsLeft = null;
                                                             } else {
                                                                 aaIO.listSearchResultsRight = null;
                                                             }

                                                             // The new entry's path is the current directory of
                                                             // the target pane plus "/" plus the trimmed name.
                                                             File filePath00 = new File(currentPaneAdapter.getCurrentPath() + "/" + filename);

                                                             boolean createFileOrDir = false;
                                                             // The radio decides whether Utils.createDirectory or
                                                             // Utils.createFile runs. Either returns true on
                                                             // success, which picks the toast.
                                                             if (radioCreateDir.isChecked()) {
                                                                 createFileOrDir = Utils.createDirectory(aaCfg, filePath00);
                                                             } else {
                                                                 createFileOrDir = Utils.createFile(aaCfg, filePath00);
                                                             }
                                                             if (createFileOrDir) {
                                                                 Toast.makeText(hostActivity, filename + " : successfully created", Toast.LENGTH_SHORT).show();
                                                             } else {
                                                                 Toast.makeText(hostActivity, filename + " : dir creation failed", Toast.LENGTH_SHORT).show();
                                                             }
                                                             // The path bars and file lists are refreshed after
                                                             // success or failure alike.
                                                             hostActivity.setPathBars();
                                                             hostActivity.populateFileListViews();
                                                         } else { // FTP
                                                             // Remote creation: the name goes to the FTP task
                                                             // through remoteFileOrDir1. This task is not stored
                                                             // in aaTaskFtpOperation.
                                                             aaIO.listSearchResultsRight = null;
                                                             hostActivity.aaFtpClientAPI.aaRequestType = MainActivity.FTP_REQUEST_CREATE_DIR;
                                                             aaIO.remoteFileOrDir1 = filename;
                                                             new FtpOperation(hostActivity).execute("");
                                                         } // FTP

                                                         // Reached after local creation or after the FTP task
                                                         // starts. The debug branches return after closing
                                                         // the dialog themselves.
                                                         dialogCreateDir.dismiss();
                                                     }
                                                 }
    ); //setOnClickListener

    Button buttonCancelCreateDir = dialogCreateDir.findViewById(R.id.buttonCancelDir);
    buttonCancelCreateDir.setOnClickListener(new View.OnClickListener()
                                             {
                                                 @Override
                                                 public void onClick(View v) {
                                                     dialogCreateDir.dismiss();
                                                 }
                                             }
            //new View.OnClickListener()
    ); //setOnClickListener

    dialogCreateDir.show();
}

/**
 * Unzips one selected local .zip file into the directory that holds it, after a confirmation,
 * through a local file task.
 */
public void menuUnzipFile() {
    if (aaIO.backgroundTaskRunning) {
        Utils.logDebug(LOG_ID, "menuUnzipFile", "aaBackgroundTaskRunning ==> return (do nothing)");
        return;
    }

    Utils.logDebug(LOG_ID, "menuUnzipFile", " starting");

    // Search results are turned away because the archive is unpacked into the pane's current
    // directory.
    if (((hostActivity.aaAdapterSelected == hostActivity.aaAdapterPaneLeft) && (aaIO.listSearchResultsLeft != null)) ||
            ((hostActivity.aaAdapterSelected == hostActivity.aaAdapterPaneRight) && (aaIO.listSearchResultsRight != null))) {
        Toast.makeText(hostActivity, "Search results do not allow unzipping", Toast.LENGTH_SHORT).show();
        return;
    }

    if (hostActivity.aaAdapterSelected.getNumberOfFilenameSelected() == 0) {
        Toast.makeText(hostActivity, "No file selected", Toast.LENGTH_SHORT).show();
        return;
    }

    // Remote archives are turned away; only a local pane is accepted.
    if (hostActivity.aaAdapterSelected == hostActivity.aaAdapterPaneRight && hostActivity.aaFtpConnected) {
        Toast.makeText(hostActivity, "unzip is not supported for remote files", Toast.LENGTH_SHORT).show();
        return;
    }

    List<FileEntry> tempListUnzip = hostActivity.aaAdapterSelected.getListOfSelectedEntries();

    // Exactly one entry is accepted, and that entry must be a file whose name ends in ".zip".
    if (tempListUnzip.size() > 1) {
        Toast.makeText(hostActivity, "More than one file selected", Toast.LENGTH_SHORT).show();
        return;
    }

    FileEntry aaFileEntry0 = tempListUnzip.get(0);
    if (aaFileEntry0.isDirectory) {
        Toast.makeText(hostActivity, "Entry selected is not a file", Toast.LENGTH_SHORT).show();
        return;
    }
    // The extension test ignores case. For example, "Photos.ZIP" is accepted and "photos.tar" is
    // turned away.
    if (!aaFileEntry0.filename.toLowerCase().endsWith(".zip")) {
        Toast.makeText(hostActivity, "Not a zip file (does not end in .zip)", Toast.LENGTH_SHORT).show();
        return;
    }

    // Captured when the dialog is built, so the unzip target is the directory shown when the menu
    // was opened.
    final String currentPath = hostActivity.aaAdapterSelected.getCurrentPath();

    new AlertDialog.Builder(hostActivity)
            .setTitle("Unzip file")
            .setMessage("Unzip " + aaFileEntry0.filename + " in this directory ?")
            .setIcon(android.R.drawable.ic_dialog_info) // Information icon (android.R.drawable.<resource name>
            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The archive path is stored on the activity, not in aaIO, and uses the pane's
                    // current path rather than the entry's own path.
                    hostActivity.aaPathFilenameToUnzip = currentPath + "/" + aaFileEntry0.filename;
                    aaIO.localFileRequest = MainActivity.LOCALFILE_REQUEST_UNZIP_FILE;
                    hostActivity.aaAdapterSelected.emptyListOfEntries(); // reset filelistview pane
                    aaIO.stopBackgroundTask = false;
                    // unzippingTask marks the run as an unzip. Only the directory and copied-file
                    // counters are zeroed for it.
                    aaIO.unzippingTask = true;
                    aaIO.numDirCreated = 0;
                    aaIO.numFilesCopied = 0;

                    new LocalFileOperation(hostActivity).execute("");
                }
            }) //.setPositiveButton("Yes",
            .setNegativeButton("No", null)
            .show();
}

/**
 * Opens the single selected local file with an external app through launchApp.
 */
public void menuApp() {
    if (aaIO.backgroundTaskRunning) {
        Utils.logDebug(LOG_ID, "menuApp", "aaBackgroundTaskRunning ==> return (do nothing)");
        return;
    }

    Utils.logDebug(LOG_ID, "menuApp", " starting");

    // Remote files are turned away before the selection is inspected.
    if (hostActivity.aaAdapterSelected == hostActivity.aaAdapterPaneRight && hostActivity.aaFtpConnected) {
        Toast.makeText(hostActivity, "App launching not supported for remote files", Toast.LENGTH_SHORT).show();
        return;
    }

    final List<FileEntry> tempListLaunch = hostActivity.aaAdapterSelected.getListOfSelectedEntries();
    int aaNumberFilenameSelected = hostActivity.aaAdapterSelected.getNumberOfFilenameSelected();

    if (aaNumberFilenameSelected == 0) {
        Toast.makeText(hostActivity, "No file selected", Toast.LENGTH_SHORT).show();
        return;
    }

    // A multi-selection or a directory is turned away; only one file can be handed to another app.
    if (tempListLaunch.size() > 1) {
        Toast.makeText(hostActivity, "More than one file selected", Toast.LENGTH_SHORT).show();
        return;
    }

    FileEntry aaFileEntry0 = tempListLaunch.get(0);
    if (aaFileEntry0.isDirectory) {
        Toast.makeText(hostActivity, "Entry selected is not a file", Toast.LENGTH_SHORT).show();
        return;
    }
    final String currentPath = hostActivity.aaAdapterSelected.getCurrentPath();
    // Search result entries carry their own directory, which replaces the pane's current path.
    // Other entries join the pane's path. For example, "/sdcard" and "a.pdf" give "/sdcard/a.pdf".
    String path = currentPath;
    if (aaFileEntry0.path != null) {
        //use the path of the search result entry if present.
        path = aaFileEntry0.path;
    }
    String aaAbsoluteFilePath0 = path + "/" + aaFileEntry0.filename;
    // launchApp clears the selection unless the extension is in the unsupported-executable list.
    launchApp(aaFileEntry0, aaAbsoluteFilePath0);
}

/**
 * Opens the single selected local file in an internal viewer chosen by launchInternalViewer. It
 * uses the same checks and path building as menuApp.
 */
public void menuView() {
    if (aaIO.backgroundTaskRunning) {
        Utils.logDebug(LOG_ID, "menuView", "aaBackgroundTaskRunning ==> return (do nothing)");
        return;
    }

    Utils.logDebug(LOG_ID, "menuView", " starting");

    if (hostActivity.aaAdapterSelected.getNumberOfFilenameSelected() == 0) {
        Toast.makeText(hostActivity, "No file selected", Toast.LENGTH_SHORT).show();
        return;
    }
    // Viewers read local files only, so a remote right pane is turned away.
    if (hostActivity.aaAdapterSelected == hostActivity.aaAdapterPaneRight && hostActivity.aaFtpConnected) {
        Toast.makeText(hostActivity, "Viewers not supported for remote files", Toast.LENGTH_SHORT).show();
        return;
    }

    final List<FileEntry> tempListLaunch = hostActivity.aaAdapterSelected.getListOfSelectedEntries();

    if (tempListLaunch.size() > 1) {
        Toast.makeText(hostActivity, "More than one file selected", Toast.LENGTH_SHORT).show();
        return;
    }

    FileEntry aaFileEntry0 = tempListLaunch.get(0);
    if (aaFileEntry0.isDirectory) {
        Toast.makeText(hostActivity, "Entry selected is not a file", Toast.LENGTH_SHORT).show();
        return;
    }
    final String currentPath = hostActivity.aaAdapterSelected.getCurrentPath();
    String path = currentPath;
    if (aaFileEntry0.path != null) {
        //use the path of the search result entry if present.
        path = aaFileEntry0.path;
    }
    // The absolute path is built the same way as in menuApp, using the entry's own path when it
    // has one.
    String aaAbsoluteFilePath0 = path + "/" + aaFileEntry0.filename;
    launchInternalViewer(aaFileEntry0, aaAbsoluteFilePath0);
}

/**
 * Selects entries of the selected pane that match a criteria string, limited to files, directories
 * or both, with or without case sensitivity.
 */
public void menuSelectFiles() {
    if (aaIO.backgroundTaskRunning) {
        Utils.logDebug(LOG_ID, "menuSelectFiles", "aaBackgroundTaskRunning ==> return (do nothing)");
        return;
    }

    Utils.logDebug(LOG_ID, "menuSelectFiles", " starting");

    Dialog dialogSelFiles = new Dialog(hostActivity);

    dialogSelFiles.setContentView(R.layout.dialog_select);
    dialogSelFiles.setTitle("Select files");

    final EditText selectCriteriaEditText = dialogSelFiles.findViewById(R.id.editSelectionCriteria);
    // The pane is read from Config here to choose the preference key. This uses the same keys as
    // menuSearchForFiles, so a selection pattern and a search pattern for one pane overwrite each
    // other.
    boolean selectedRightPane = aaCfg.isSelectedRightPane();

    final String sharedPrefKeyCriteria = (selectedRightPane ? Config.CFG_SEARCH_CRITERIA_RIGHT : Config.CFG_SEARCH_CRITERIA_LEFT);
    // Only the last entered selection
    selectCriteriaEditText.setText((String) aaCfg.getSharedPref(sharedPrefKeyCriteria));

    final CheckBox checkBoxSelectFiles = dialogSelFiles.findViewById(R.id.checkBoxSelectFiles);
    // The checkboxes are reset to files and directories, case-insensitive, each time the dialog
    // opens; only the criteria text is remembered.
    checkBoxSelectFiles.setChecked(true);
    final CheckBox checkBoxSelectDir = dialogSelFiles.findViewById(R.id.checkBoxSelectDir);
    checkBoxSelectDir.setChecked(true);
    final CheckBox checkBoxCaseSensitive = dialogSelFiles.findViewById(R.id.checkBoxSelectCaseSensitive);
    checkBoxCaseSensitive.setChecked(false);

    Button buttonSelectdialogOK = dialogSelFiles.findViewById(R.id.buttonSelectionOK);
    buttonSelectdialogOK.setOnClickListener(new View.OnClickListener()
                                {
                                    @Override
                                    public void onClick(View v) {
                                        String criteria = selectCriteriaEditText.getText().toString();
                                        boolean selectFiles = checkBoxSelectFiles.isChecked();
                                        boolean selectDirs = checkBoxSelectDir.isChecked();
                                        boolean caseSensitive = checkBoxCaseSensitive.isChecked();

                                        // Only an empty string is turned away. A criteria of only
                                        // blanks passes this test, and it is saved and passed on
                                        // as typed.
                                        if (criteria.length() == 0) {
                                            Toast.makeText(hostActivity, "Criteria not specified\n(asterisk to mean all)", Toast.LENGTH_SHORT).show();
                                            return;
                                        }
                                        // The pane is read again at click time to choose the
                                        // adapter, while the preference key was fixed when the
                                        // dialog opened.
                                        boolean selectedRightPane = aaCfg.isSelectedRightPane();
                                        //save the criteria in config
                                        aaCfg.setSharedPref(sharedPrefKeyCriteria, criteria);

                                        // selectFromCriteria on the chosen adapter applies the
                                        // criteria; this dialog only collects and saves the
                                        // options.
                                        if (selectedRightPane) {
                                            hostActivity.aaAdapterPaneRight.selectFromCriteria(criteria, selectFiles, selectDirs, caseSensitive);
                                        }
                                        else {
                                            hostActivity.aaAdapterPaneLeft.selectFromCriteria(criteria, selectFiles, selectDirs, caseSensitive);
                                        }
                                        dialogSelFiles.dismiss();
                                    }
                                }
    ); //new View.OnClickListener()

    Button buttonCancelSelectdialog = dialogSelFiles.findViewById(R.id.buttonSelectionCancel);
    buttonCancelSelectdialog.setOnClickListener(new View.OnClickListener()
                                                {
                                                    @Override
                                                    public void onClick(View v) {
                                                        dialogSelFiles.dismiss();
                                                    }
                                                }
    ); //new View.OnClickListener()

    dialogSelFiles.show();
}

/**
 * Collects search options and starts a search in the selected pane: a name pattern, an image,
 * audio, video or document extension list, or files changed within a number of days. The search
 * runs as a local file task, or as an FTP task for a remote right pane.
 */
public void menuSearchForFiles() {
    if (aaIO.backgroundTaskRunning) {
        Utils.logDebug(LOG_ID, "menuSearchForFiles", "aaBackgroundTaskRunning ==> return (do nothing)");
        return;
    }

    Utils.logDebug(LOG_ID, "menuSearchForFiles", " starting");

    // Captured once. The OK handler uses this value, so the pane to search is the one selected
    // when the dialog opened.
    boolean selectedRightPane = aaCfg.isSelectedRightPane();

    // The extension list and the day count are reset before the dialog opens, so values from a
    // previous search do not apply unless the matching radio is clicked again.
    aaIO.listFileExtensions = null;
    aaIO.searchRecentNumDays = SEARCH_RECENT_MINIMUM_DAYS; // minimum value

    String searchType = "";
    if (aaIO.searchType != null) {
        searchType = aaIO.searchType;
    }

    final Dialog dialogSearchFiles = new Dialog(hostActivity);

    dialogSearchFiles.setContentView(R.layout.dialog_search);
    dialogSearchFiles.setTitle("Search for files");

    final CheckBox checkBoxSubfolders = dialogSearchFiles.findViewById(R.id.checkBoxSubfolders);
    // Subfolders are searched by default, and the case-sensitivity box starts unchecked.
    checkBoxSubfolders.setChecked(true);
    final CheckBox checkBoxSearchCaseSensitive = dialogSearchFiles.findViewById(R.id.checkBoxCaseSensitive);
    checkBoxSearchCaseSensitive.setChecked(false);

    final TextView textViewCriteria = dialogSearchFiles.findViewById(R.id.textViewCriteria);
    final TextView textViewListFileExtensions = dialogSearchFiles.findViewById(R.id.textViewFileExtensions);
    // The extension text, the seek bar, the day count text and the document sub-type row start
    // hidden, because "Specify" is the preselected search type.
    textViewListFileExtensions.setVisibility(View.GONE);
    final EditText nameEditText = dialogSearchFiles.findViewById(R.id.editCriteria);

    String sharedPrefKey = (selectedRightPane ? Config.CFG_SEARCH_CRITERIA_RIGHT : Config.CFG_SEARCH_CRITERIA_LEFT);
    // The remembered criteria for this pane fill the name field; the key is the one the select
    // dialog also uses.
    nameEditText.setText((String) aaCfg.getSharedPref(sharedPrefKey));

    final SeekBar seekBarNumDays = dialogSearchFiles.findViewById(R.id.seekBarNumDays);
    seekBarNumDays.setVisibility(View.GONE);
    final TextView textViewNumDays = dialogSearchFiles.findViewById(R.id.textViewNumDays);
    textViewNumDays.setVisibility(View.GONE);

    final View linearLayoutDocumType = dialogSearchFiles.findViewById(R.id.linearLayoutDocumType);
    linearLayoutDocumType.setVisibility(View.GONE);
    RadioButton radioTextExtension = dialogSearchFiles.findViewById(R.id.radioTextExtension);
    radioTextExtension.setChecked(true);
    // The document sub-type defaults to text extensions, in step with the preselected text radio.
    aaListFileExtensionsDocum = MainActivity.FILE_EXT_DOCUM; // default
    RadioButton radioEbookExtension = dialogSearchFiles.findViewById(R.id.radioEbookExtension);

    // The sub-type radios only replace the field and update the displayed list.
    // aaIO.listFileExtensions is set when "Document" is clicked, and the OK handler copies the
    // e-book list into it when the e-book radio is checked.
    radioEbookExtension.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
            aaListFileExtensionsDocum = MainActivity.FILE_EXT_EBOOK;
            String fileExtensions =  getSearchFileExtensions(aaListFileExtensionsDocum);
            textViewListFileExtensions.setText(fileExtensions + "\n");
        }
    }); // radioEbookExtension
    // For example, clicking Document gives DOCUM, then clicking E-book makes the field EBOOK, and
    // the OK handler copies EBOOK over. Clicking back to Text restores DOCUM in the field, and
    // aaIO still holds DOCUM from the Document click.
    radioTextExtension.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
            aaListFileExtensionsDocum = MainActivity.FILE_EXT_DOCUM;
            String fileExtensions =  getSearchFileExtensions(aaListFileExtensionsDocum);
            textViewListFileExtensions.setText(fileExtensions + "\n");
        }
    }); // radioTextExtension

    final RadioButton radioSearchImage = dialogSearchFiles.findViewById(R.id.radioSearchImage);
    final RadioButton radioSearchAudio = dialogSearchFiles.findViewById(R.id.radioSearchAudio);
    final RadioButton radioSearchVideo = dialogSearchFiles.findViewById(R.id.radioSearchVideo);
    final RadioButton radioSearchDocum = dialogSearchFiles.findViewById(R.id.radioSearchDocum);
    final RadioButton radioSearchRecent = dialogSearchFiles.findViewById(R.id.radioSearchRecent);
    final RadioButton radioSearchSpecify = dialogSearchFiles.findViewById(R.id.radioSearchSpecify);
    radioSearchSpecify.setChecked(true); // default

    // Image, audio and video work the same way: the name field, case box, seek bar and sub-type
    // row are hidden, the list and searchType are set, and the list is shown. searchType has to be
    // set before getSearchFileExtensions, which reads it to decide the trailing newlines.
    radioSearchImage.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
            nameEditText.setVisibility(View.GONE);
            checkBoxSearchCaseSensitive.setVisibility(View.GONE);
            seekBarNumDays.setVisibility(View.GONE);
            linearLayoutDocumType.setVisibility(View.GONE);
            textViewNumDays.setVisibility(View.GONE);
            textViewListFileExtensions.setVisibility(View.VISIBLE);
            aaIO.listFileExtensions = MainActivity.FILE_EXT_IMAGE;
            aaIO.searchType = "Image";
            // For example, the label becomes " Image extensions:".
            textViewCriteria.setText(" " + aaIO.searchType + " extensions:");
            String extensions =  getSearchFileExtensions(aaIO.listFileExtensions);
            textViewListFileExtensions.setText(extensions);
        }
    }); // radioSearchImage
    radioSearchAudio.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
            nameEditText.setVisibility(View.GONE);
            checkBoxSearchCaseSensitive.setVisibility(View.GONE);
            seekBarNumDays.setVisibility(View.GONE);
            linearLayoutDocumType.setVisibility(View.GONE);
            textViewNumDays.setVisibility(View.GONE);
            textViewListFileExtensions.setVisibility(View.VISIBLE);
            aaIO.listFileExtensions = MainActivity.FILE_EXT_AUDIO;
            aaIO.searchType = "Audio";
            textViewCriteria.setText(" " + aaIO.searchType + " extensions:");
            String extensions =  getSearchFileExtensions(aaIO.listFileExtensions);
            textViewListFileExtensions.setText(extensions);
        }
    }); // radioSearchAudio
    radioSearchVideo.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
            nameEditText.setVisibility(View.GONE);
            checkBoxSearchCaseSensitive.setVisibility(View.GONE);
            seekBarNumDays.setVisibility(View.GONE);
            linearLayoutDocumType.setVisibility(View.GONE);
            textViewNumDays.setVisibility(View.GONE);
            textViewListFileExtensions.setVisibility(View.VISIBLE);
            aaIO.listFileExtensions = MainActivity.FILE_EXT_VIDEO;
            aaIO.searchType = "Video";
            textViewCriteria.setText(" " + aaIO.searchType + " extensions:");
            String extensions =  getSearchFileExtensions(aaIO.listFileExtensions);
            textViewListFileExtensions.setText(extensions);
        }
    }); // radioSearchVideo
    // Document also shows the sub-type row and takes the extension list from whichever sub-type
    // was picked last.
    radioSearchDocum.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
            nameEditText.setVisibility(View.GONE);
            checkBoxSearchCaseSensitive.setVisibility(View.GONE);
            seekBarNumDays.setVisibility(View.GONE);
            linearLayoutDocumType.setVisibility(View.VISIBLE);
            textViewNumDays.setVisibility(View.GONE);
            textViewListFileExtensions.setVisibility(View.VISIBLE);
            aaIO.listFileExtensions = aaListFileExtensionsDocum;
            aaIO.searchType = "Document";
            textViewCriteria.setText(" " + aaIO.searchType + " extensions:");
            String extensions =  getSearchFileExtensions(aaIO.listFileExtensions);
            textViewListFileExtensions.setText(extensions);
        }
    }); // radioSearchDocum
    // Recent hides the name field and shows the seek bar and day count. The extension text is set
    // to a single blank until the seek bar moves.
    radioSearchRecent.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
            nameEditText.setVisibility(View.GONE);
            checkBoxSearchCaseSensitive.setVisibility(View.GONE);
            textViewListFileExtensions.setVisibility(View.VISIBLE);
            seekBarNumDays.setVisibility(View.VISIBLE);
            linearLayoutDocumType.setVisibility(View.GONE);
            textViewNumDays.setVisibility(View.VISIBLE);
            aaIO.searchType = "Recent";
            String text = "  Files no older than";
            textViewCriteria.setText(text);
            seekBarNumDays.setVisibility(View.VISIBLE);
            String recentFilesDays = " "; // show nothing yet
            textViewListFileExtensions.setText(recentFilesDays);
        }
    }); // radioSearchRecent

    seekBarNumDays.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
        // Holds the latest progress. The day count is recomputed on every change, including
        // changes not made by the user.
        int progress = 0;

        @Override
        public void onProgressChanged(SeekBar seekBar, int progresValue, boolean fromUser) {
            progress = progresValue;
            // Days = SEARCH_RECENT_MINIMUM_DAYS + progress. For example, progress 5 gives 7 and
            // the text "7 days". Before any change the value set when the dialog opened, 2, stays
            // in aaIO.
            aaIO.searchRecentNumDays = SEARCH_RECENT_MINIMUM_DAYS + progress;
            textViewNumDays.setText(aaIO.searchRecentNumDays + " days");
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }); //seekBarNumDays.setOnSeekBarChangeListener

    // Specify brings back the name field and case box, hides the seek bar and extension text, and
    // clears the extension list that the type radios set.
    radioSearchSpecify.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
            seekBarNumDays.setVisibility(View.GONE);
            textViewNumDays.setVisibility(View.GONE);
            nameEditText.setVisibility(View.VISIBLE);
            checkBoxSearchCaseSensitive.setVisibility(View.VISIBLE);
            String text = " ";
            textViewListFileExtensions.setVisibility(View.GONE);
            aaIO.listFileExtensions = null;
            text = " Search criteria";
            textViewCriteria.setText(text);
        }
    }); // radioSearchSpecify

    Button buttonReadDialogSearchFiles = dialogSearchFiles.findViewById(R.id.buttonSearchFilesOK);
    buttonReadDialogSearchFiles.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v) {
                    // The criteria is saved untrimmed before any check, so even an empty entry
                    // replaces the remembered criteria.
                    String criteria = nameEditText.getText().toString();
                    //save the criteria in config
                    aaCfg.setSharedPref(sharedPrefKey, criteria);
                    boolean searchSubFolders = checkBoxSubfolders.isChecked();
                    // Stored for both local and remote searches, although the box is visible only
                    // for Specify.
                    aaIO.searchCaseSensitive = checkBoxSearchCaseSensitive.isChecked();
                    // Only a name search needs criteria. After trimming, "   " becomes empty and
                    // the dialog stays open with a toast.
                    if (radioSearchSpecify.isChecked()) {
                        criteria = criteria.trim();
                        if (criteria.length() == 0) {
                            Toast.makeText(hostActivity, "Search criteria not specified\n(asterisk to mean anything)", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    // 0 here means no age limit. Only Recent keeps the seek bar's day count.
                    if (!radioSearchRecent.isChecked()) {
                        aaIO.searchRecentNumDays = 0; // Default: means not relevant in search criteria
                    }

                    // Applies the e-book choice of a document search, which the sub-type radio
                    // itself did not write to aaIO.
                    if (radioSearchDocum.isChecked() && radioEbookExtension.isChecked()) {
                        // E-book document type of a document search: use the e-book extension list
                        aaIO.listFileExtensions = aaListFileExtensionsDocum;
                    }

                    // Local search unless FTP connected with the right pane selected
                    if (!selectedRightPane || !hostActivity.aaFtpConnected) {
                        // Local search: the pane is selected and emptied, and its start path,
                        // subfolder flag and criteria go into the left or right search fields,
                        // which searchInLeftPane tells apart.
                        if (selectedRightPane) {
                            hostActivity.setSelectedPane(hostActivity.aaAdapterPaneRight);
                            aaIO.searchInLeftPane = false;
                            hostActivity.aaAdapterPaneRight.emptyListOfEntries(); // reset filelistview pane
                            aaIO.searchPathRight = hostActivity.aaAdapterPaneRight.getCurrentPath();
                            aaIO.searchInSubFoldersRight = searchSubFolders;
                            aaIO.searchCriteriaRight = criteria;
                        } else {
                            hostActivity.setSelectedPane(hostActivity.aaAdapterPaneLeft);
                            aaIO.searchInLeftPane = true;
                            hostActivity.aaAdapterPaneLeft.emptyListOfEntries(); // reset filelistview pane
                            aaIO.searchPathLeft = hostActivity.aaAdapterPaneLeft.getCurrentPath();
                            aaIO.searchInSubFoldersLeft = searchSubFolders;
                            aaIO.searchCriteriaLeft = criteria;
                        }

                        // Flags and the searched-file counter are reset before the task starts, so
                        // its progress starts at zero.
                        aaIO.stopBackgroundTask = false;
                        aaIO.searchTask = true;
                        aaIO.numFilesSearched = 0;

                        // The dialog is closed before the task is started.
                        dialogSearchFiles.dismiss();

                        aaIO.localFileRequest = MainActivity.LOCALFILE_REQUEST_SEARCH_FILES;
                        aaIO.taskLocalFileOperation = new LocalFileOperation(hostActivity);
                        aaIO.taskLocalFileOperation.execute("");
                    }
                    // FTP connected and right pane selected: remote search
                    else {
                        // Remote search always targets the right pane, using the same right-pane
                        // search fields as a local right-pane search.
                        aaIO.searchInLeftPane = false;
                        hostActivity.aaAdapterPaneRight.emptyListOfEntries(); // reset filelistview pane
                        aaIO.searchPathRight = hostActivity.aaAdapterPaneRight.getCurrentPath();
                        aaIO.searchInSubFoldersRight = searchSubFolders;
                        aaIO.searchCriteriaRight = criteria;

                        aaIO.stopBackgroundTask = false;
                        aaIO.searchTask = true;
                        aaIO.numFilesSearched = 0;

                        dialogSearchFiles.dismiss();

                        // The FTP request type is set before the task is created, and the task
                        // replaces aaTaskFtpOperation.
                        hostActivity.aaFtpClientAPI.aaRequestType = MainActivity.FTP_REQUEST_SEARCH_FILES;
                        hostActivity.aaTaskFtpOperation = new FtpOperation(hostActivity);
                        hostActivity.aaTaskFtpOperation.execute("");
                    }
                } //public void onClick(View v)
            }
    ); //setOnClickListener

    Button buttonCancelSearchFiles = dialogSearchFiles.findViewById(R.id.buttonSearchFilesCancel);
    buttonCancelSearchFiles.setOnClickListener(new View.OnClickListener()
                                               {
                                                   @Override
                                                   public void onClick(View v) {
                                                       dialogSearchFiles.dismiss();
                                                   }
                                               }
    ); //setOnClickListener

    dialogSearchFiles.show();
}

/**
 * Builds the text that shows an extension list. It starts with one blank, puts two blanks before
 * each extension, and breaks the line after the indexes 3, 6, 9 and so on. For example, 8
 * extensions (indexes 0 to 7) give 4 on the first line, 3 on the second and 1 on the third.
 */
private String getSearchFileExtensions(List<String> listFileExtensions) {
    // Get the file extensions of the current search type and return them as 1 string
    String searchType = "";

    // aaIO.searchType is read rather than passed in, so the trailing newlines follow the last type
    // radio clicked. A null type adds none.
    if (aaIO.searchType == null) {
        searchType = "";
    }
    else {
        searchType = aaIO.searchType;
    }

    StringBuilder sb = new StringBuilder(" ");
    int nFileExt = listFileExtensions.size();
    for (int i=0; i<nFileExt; i++) {
        sb.append("  " + listFileExtensions.get(i));
        // i > 1 leaves out index 0, which also satisfies i % 3 == 0, so the first break comes
        // after index 3 and not after the first entry.
        if (i > 1) {
            if (i%3 == 0) {
                sb.append("\n" + "  ");
            }
        }
    } // for (int i=0; i<nFileExt; i++)
    // Audio lists get one extra trailing line and document lists get two; other types get none.
    if (searchType.toLowerCase().startsWith("audio")) {
        sb.append("\n");
    }
    else if (searchType.toLowerCase().startsWith("docum")) {
        sb.append("\n");
        sb.append("\n");
    }

    return sb.toString();
}

// ---------------------------------- Private methods: internal utility functions

private String showValue(String fieldValue) {
    // Turns the PREF_VALUE_UNKNOWN placeholder into an empty field and trims any other value. A
    // null argument throws NullPointerException at trim().
    if (fieldValue.trim().equals(Config.PREF_VALUE_UNKNOWN)) {
        return "";
    }
    else {
        return fieldValue.trim();
    }
}

/**
 * Unlike showValue, the placeholder test does not trim. Values at least Utils.MIN_LENGTH_ENCRYPTED
 * long are passed to Utils.decryptStr for display, and shorter values are shown as stored.
 */
private String getPasswordDisplayValue(String pwFieldValue) {
    if (pwFieldValue.equals(Config.PREF_VALUE_UNKNOWN)) {
        return "";
    }
    else if (pwFieldValue.length() >= Utils.MIN_LENGTH_ENCRYPTED) {
        // password already encrypted: show it decrypted
        return Utils.decryptStr(pwFieldValue);
    }
    else {
        return pwFieldValue;
    }
}

/**
 * Opens the file with whatever external app handles its MIME type, using an ACTION_VIEW intent
 * that carries a FileProvider content URI. If no app is found, HTML viewer is used, except for
 * extensions in the unsupported list.
 */
private void launchApp(FileEntry aaFileEntry0, final String aaAbsoluteFilePath0) {
    // Use an external app to open a file
    Utils.logDebug(LOG_ID, "launchApp", "launchExternalViewer() " + aaAbsoluteFilePath0);
    // The original case of the extension is kept for messages, and the lowercase form is used for
    // every list and MIME lookup.
    String filenameExt = FileEntry.extractFileExtension(aaFileEntry0.filename);
    String fileExt = filenameExt.toLowerCase();

    // Extensions in the unsupported-executable list stop here with a toast, before the selection
    // is cleared.
    if (hostActivity.aaListUnsupportedExeExt.contains(fileExt)) {
        String aaMessage = "No choice of apps for file extension " + filenameExt;
        Utils.logDebug(LOG_ID, "launchApp", "launchExternalViewer: " + aaMessage);
        Toast.makeText(hostActivity, aaMessage, Toast.LENGTH_SHORT).show();
        return;
    }
    hostActivity.aaAdapterSelected.deselectAll();

    // Get the MimeType of this file extension
    String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExt);
    // Both fallbacks give "text/plain", so mimeType is never null after this point. For example,
    // an extension MimeTypeMap does not know leads to "text/plain".
    if (mimeType == null && FileEntry.isTextFileExtension(filenameExt)) {
        mimeType = "text/plain";
    }
    if (mimeType == null) {
        Utils.logDebug(LOG_ID, "launchApp", "Cannot determine MIME type from file extension " + fileExt);
        mimeType = "text/plain";
    }
    // This file URI is only logged, and the data it sets on the intent is replaced by the next
    // setDataAndType call.
    Uri uriFile = Uri.fromFile(new File(aaAbsoluteFilePath0));
    Utils.logDebug(LOG_ID, "launchApp", "MIME type = " + mimeType + "\n    uriFile = " + uriFile);

    File targetFile = new File(aaAbsoluteFilePath0);
    Uri targetUri = FileProvider.getUriForFile(hostActivity, MY_FILE_AUTHORITY, targetFile);
    Utils.logDebug(LOG_ID, "launchApp", "    targetUri = \n" + targetUri);

    //Open the file by launching an external app
    Intent intent = new Intent(Intent.ACTION_VIEW)
            .setDataAndType(uriFile, mimeType);
    // The content URI replaces the file URI, so it is the data the receiving app gets.
    intent.setDataAndType(targetUri, mimeType);
    // The flags let the receiving app read, and write, this one URI for as long as it handles the
    // intent.
    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
    try {
        hostActivity.startActivity(intent);
    } catch (ActivityNotFoundException ex) {
        Utils.logDebug(LOG_ID, "launchApp", ex.getMessage());
        // No default app for this file extension
        if (hostActivity.aaListUnsupportedExt.contains(fileExt)) {
            String aaMessage = "No choice of apps for file extension " + filenameExt;
            Utils.logDebug(LOG_ID, "launchApp", "launchExternalViewer: " + aaMessage);
            Toast.makeText(hostActivity, aaMessage, Toast.LENGTH_SHORT).show();
        }
        else { // no external app: use the internal HTML viewer
            Intent intent4 = new Intent(hostActivity, ActivityHtmlViewer.class);
            intent4.putExtra("pathFilename", aaAbsoluteFilePath0);
            intent4.putExtra("syntaxColoring", (mimeType.equals("application/javascript")));
            hostActivity.startActivity(intent4);
        }
    } catch (Throwable aaThrowable) {
        Utils.toastException(hostActivity, LOG_ID, aaThrowable);
    }

    // Logged after the early return is passed, whether an app started, the fallback ran or an
    // error was shown.
    Utils.logDebug(LOG_ID, "launchApp", "external app launched");
} //launchApp


/**
 * Chooses a viewer by extension: images go to the image viewer, code and markup to HTML viewer
 * with coloring, html, pdf, epub and unsupported types to launchApp, and other files to a text
 * viewer or launchApp depending on their size.
 */
private void launchInternalViewer(FileEntry aaFileEntry0, final String aaAbsoluteFilePath0) {
    Utils.logDebug(LOG_ID, "launchInternalViewer", " " + aaAbsoluteFilePath0);

    String aaFileExtension = FileEntry.extractFileExtension(aaFileEntry0.filename).toLowerCase();
    try {
        hostActivity.aaAdapterSelected.deselectAll();
        // Check if file exists
        File testFile = new File(aaAbsoluteFilePath0);
        // The empty-file check runs only when the file exists. A missing file goes on to the
        // extension dispatch, and the chosen viewer has to deal with it.
        if (testFile.exists()) {
            //Check if file is not empty
            long aaSizeFile = testFile.length();  // aaSizeFile == 0 ==> empty file
            // A file of length 0 is not opened at all; the user only gets a toast.
            if (aaSizeFile == 0) {
                Utils.logDebug(LOG_ID, "launchApp", aaAbsoluteFilePath0 + " is empty");
                Toast.makeText(hostActivity, "File is empty", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // epub and unsupported file extensions: external app
        if (aaFileExtension.equals("epub") || hostActivity.aaListUnsupportedExt.contains(aaFileExtension)) {
            // epub and unsupported extensions go to launchApp before any internal viewer is tried.
            launchApp(aaFileEntry0, aaAbsoluteFilePath0);
            return;
        }

        // Image formats: internal image viewer
        if (aaFileExtension.equals("png") || aaFileExtension.equals("jpg") || aaFileExtension.equals("jpeg") || aaFileExtension.equals("gif")) {
            boolean aaCompatibleImageFormat = false;
            if (aaFileExtension.equals("png") || aaFileExtension.equals("jpg") || aaFileExtension.equals("jpeg") || aaFileExtension.equals("gif")) {
                aaCompatibleImageFormat = true;
            }
            if (aaCompatibleImageFormat) {
                // The image viewer gets the absolute path in the "pathFilename" extra, the same
                // key every viewer here uses.
                Intent intent0 = new Intent(hostActivity, ActivityImageViewer.class);
                intent0.putExtra("pathFilename", aaAbsoluteFilePath0);
                hostActivity.startActivity(intent0);
                return;
            }
            else { // Not a compatible image format
                launchApp(aaFileEntry0, aaAbsoluteFilePath0);
                return;
            }
        }

        // Code and markup file extensions => ActivityHtmlViewer with syntax coloring
        if (aaFileExtension.equals("xml") || aaFileExtension.equals("xsl") || aaFileExtension.equals("xslm") || aaFileExtension.equals("xslx") ||
                aaFileExtension.equals("xltx") || aaFileExtension.equals("musicxml") || aaFileExtension.equals("java") || aaFileExtension.equals("kt") ||
                aaFileExtension.equals("md") || aaFileExtension.equals("js") || aaFileExtension.equals("sh") ||
                aaFileExtension.equals("bat") || aaFileExtension.equals("cmd") || aaFileExtension.equals("sql")) {
            // Code and markup extensions open in HTML viewer with syntaxColoring true. For
            // example, "sql" and "kt" files are colored here, while JavaScript reached through
            // launchApp's fallback is colored only by MIME type.
            Intent intent4 = new Intent(hostActivity, ActivityHtmlViewer.class);
            intent4.putExtra("pathFilename", aaAbsoluteFilePath0);
            intent4.putExtra("syntaxColoring", true);
            hostActivity.startActivity(intent4);
        }
        else if (aaFileExtension.equals("epub") || aaFileExtension.startsWith("htm") || aaFileExtension.equals("pdf") ||
                hostActivity.aaListUnsupportedExt.contains(aaFileExtension)) {
            // startsWith("htm") covers both "htm" and "html", and these go to launchApp along with
            // "pdf".
            launchApp(aaFileEntry0, aaAbsoluteFilePath0);
        }
        else {
            // Default, unknown file extensions:
            //   - for small files, assume that it is a text file
            //   - the other file types can be viewed with an external viewer
            boolean aaIsText = hostActivity.aaListSupportedTextExt.contains(aaFileExtension);

            // A file opens in a text viewer when its extension is in the supported text list or
            // its length is below SMALL_FILE_SIZE. Below VERY_SMALL_FILE_SIZE, ActivityTxtViewer
            // replaces ActivityTextViewer. Lengths come from the FileEntry, not from the file on
            // disk.
            if (aaIsText || (!aaIsText && aaFileEntry0.fileLength < MainActivity.SMALL_FILE_SIZE)) {
                Class activityClass = ActivityTextViewer.class;
                if (aaFileEntry0.fileLength < MainActivity.VERY_SMALL_FILE_SIZE) {
                    // small files: use 'TxtViewer'
                    activityClass = ActivityTxtViewer.class;
                }
                Intent intent1 = new Intent(hostActivity, activityClass);
                intent1.putExtra("pathFilename", aaAbsoluteFilePath0);
                // Syntax coloring is off for the text viewers, unlike the code and markup branch.
                intent1.putExtra("syntaxColoring", false);
                hostActivity.startActivity(intent1);
            }
            else {
                // Large files with an unknown extension are handed to an external app, which may
                // in turn fall back to HTML viewer.
                launchApp(aaFileEntry0, aaAbsoluteFilePath0);
            }
        } // if aaFileExtension.equals("epub") || aaFileExtension.startsWith("htm") ...
    } catch (Throwable aaThrowable) {
        // Failures while starting a viewer are shown as a toast through Utils.toastException; the
        // selection has already been cleared by then.
        Utils.toastException(hostActivity, LOG_ID, aaThrowable);
    }
} //launchInternalViewer

} //public class MenuActions
