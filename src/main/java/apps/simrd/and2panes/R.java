package apps.simrd.and2panes;

public final class R {
    private R() {}

    public static final class color {
        public static final int black = 2131034145;
        public static final int colorPrimary = 2131034158;
        public static final int colorPrimaryDark = 2131034159;
        public static final int purple_200 = 2131034738;
        public static final int purple_500 = 2131034739;
        public static final int purple_700 = 2131034740;
        public static final int teal_200 = 2131034753;
        public static final int teal_700 = 2131034754;
        public static final int white = 2131034757;

        private color() {}
    }

    public static final class dimen {
        public static final int fab_margin = 2131099792;

        private dimen() {}
    }

    public static final class drawable {
        public static final int book_gray = 2131165306;
        public static final int compress_mauve = 2131165315;
        public static final int curly_gray = 2131165316;
        public static final int emptysquare = 2131165322;
        public static final int gears_mauve = 2131165323;
        public static final int gears_red = 2131165324;
        public static final int html_green = 2131165325;
        public static final int ic_launcher_background = 2131165330;
        public static final int ic_launcher_foreground = 2131165331;
        public static final int icon_arrow_down_black = 2131165340;
        public static final int icon_arrow_up_black = 2131165341;
        public static final int icon_clear_black = 2131165342;
        public static final int icon_search_black_blue = 2131165343;
        public static final int icon_search_black_red = 2131165344;
        public static final int icon_search_black_white = 2131165345;
        public static final int icon_search_black_yellow = 2131165346;
        public static final int image_blue = 2131165347;
        public static final int markdown_green = 2131165359;
        public static final int pdf_red = 2131165420;
        public static final int quarternote_blue = 2131165421;
        public static final int searchview_rounded = 2131165422;
        public static final int spreadsheet_gray = 2131165423;
        public static final int textpage_gray = 2131165425;
        public static final int toast_drawable_blue = 2131165426;
        public static final int toast_drawable_gray = 2131165427;
        public static final int toast_drawable_red = 2131165428;
        public static final int toast_drawable_yellow = 2131165429;
        public static final int tr_folderarrow = 2131165432;
        public static final int tr_folderopen = 2131165433;
        public static final int video_blue = 2131165434;
        public static final int waitcircle_64px = 2131165435;
        public static final int xml_green = 2131165436;

        private drawable() {}
    }

    public static final class id {
        public static final int action_clear_android_paths = 2131230775;
        public static final int action_clear_ftp_paths = 2131230776;
        public static final int action_help = 2131230780;
        public static final int action_save_path = 2131230787;
        public static final int action_search = 2131230788;
        public static final int action_settings = 2131230789;
        public static final int borderPagination = 2131230812;
        public static final int borderSpacer = 2131230813;
        public static final int buttonCancelDir = 2131230816;
        public static final int buttonCopy = 2131230817;
        public static final int buttonCopyCancel = 2131230818;
        public static final int buttonCreateDirOK = 2131230819;
        public static final int buttonFontSizeApply = 2131230820;
        public static final int buttonFontSizeCancel = 2131230821;
        public static final int buttonFtpConnect = 2131230822;
        public static final int buttonFtpDisconnect = 2131230823;
        public static final int buttonSearchFilesCancel = 2131230825;
        public static final int buttonSearchFilesOK = 2131230826;
        public static final int buttonSelectionCancel = 2131230827;
        public static final int buttonSelectionOK = 2131230828;
        public static final int buttonSortCancel = 2131230829;
        public static final int buttonSortOK = 2131230830;
        public static final int checkBoxCaseSensitive = 2131230839;
        public static final int checkBoxContinueOnError = 2131230840;
        public static final int checkBoxMultipleRow = 2131230841;
        public static final int checkBoxSelectCaseSensitive = 2131230842;
        public static final int checkBoxSelectDir = 2131230843;
        public static final int checkBoxSelectFiles = 2131230844;
        public static final int checkBoxShowFileIcons = 2131230845;
        public static final int checkBoxShowHiddenFiles = 2131230846;
        public static final int checkBoxSubfolders = 2131230847;
        public static final int container = 2131230859;
        public static final int editCriteria = 2131230898;
        public static final int editDirName = 2131230899;
        public static final int editSelectionCriteria = 2131230900;
        public static final int editTextHostAddr = 2131230901;
        public static final int editTextPassword = 2131230902;
        public static final int editTextUsername = 2131230903;
        public static final int ftpAutoReconnection = 2131230929;
        public static final int iconClear = 2131230944;
        public static final int iconPlus = 2131230945;
        public static final int idCreateDirLeft = 2131230947;
        public static final int idCreateDirRight = 2131230948;
        public static final int idSearchFilesLeft = 2131230949;
        public static final int idSearchFilesRight = 2131230950;
        public static final int id_file_datesize = 2131230951;
        public static final int id_filename = 2131230952;
        public static final int id_folderIcon = 2131230953;
        public static final int imgView = 2131230958;
        public static final int layoutMain = 2131230969;
        public static final int layoutMenu = 2131230970;
        public static final int layoutPagination = 2131230971;
        public static final int layoutPaneLeft1 = 2131230972;
        public static final int layoutPaneRight = 2131230973;
        public static final int layoutTapActionBarLeft = 2131230974;
        public static final int layoutTapActionBarRight = 2131230975;
        public static final int layout_row_item = 2131230976;
        public static final int linearLayoutDocumType = 2131230982;
        public static final int linear_layout_search = 2131230983;
        public static final int listViewLeft = 2131230985;
        public static final int listViewRight = 2131230986;
        public static final int menuCfg = 2131231013;
        public static final int menuCleanup = 2131231014;
        public static final int menuCopy = 2131231015;
        public static final int menuDelete = 2131231016;
        public static final int menuFtp = 2131231017;
        public static final int menuHelp = 2131231018;
        public static final int menuLaunchApp = 2131231019;
        public static final int menuRename = 2131231020;
        public static final int menuUnzip = 2131231021;
        public static final int menuView = 2131231022;
        public static final int pathBarLeft1 = 2131231083;
        public static final int pathBarLeft2 = 2131231084;
        public static final int pathBarRight1 = 2131231085;
        public static final int pathBarRight2 = 2131231086;
        public static final int pathsSavedLeft = 2131231088;
        public static final int pathsSavedRight = 2131231089;
        public static final int radioButton1pane = 2131231099;
        public static final int radioButton2panes = 2131231100;
        public static final int radioCopy2panes = 2131231101;
        public static final int radioCopyDuplicate = 2131231102;
        public static final int radioCopyNewName = 2131231103;
        public static final int radioCopyOverwrite = 2131231104;
        public static final int radioCopyPanes = 2131231105;
        public static final int radioCopySkip = 2131231106;
        public static final int radioCopyType = 2131231107;
        public static final int radioCreateDir = 2131231108;
        public static final int radioCreateFile = 2131231109;
        public static final int radioDirOrFile = 2131231110;
        public static final int radioDocumType = 2131231111;
        public static final int radioEbookExtension = 2131231112;
        public static final int radioGroupFtpHost = 2131231113;
        public static final int radioGroupSearchType = 2131231114;
        public static final int radioHost1 = 2131231115;
        public static final int radioHost2 = 2131231116;
        public static final int radioHost3 = 2131231117;
        public static final int radioHost4 = 2131231118;
        public static final int radioHost5 = 2131231119;
        public static final int radioMove2panes = 2131231120;
        public static final int radioSearchAudio = 2131231121;
        public static final int radioSearchDocum = 2131231122;
        public static final int radioSearchImage = 2131231123;
        public static final int radioSearchRecent = 2131231124;
        public static final int radioSearchSpecify = 2131231125;
        public static final int radioSearchVideo = 2131231126;
        public static final int radioSortAscending = 2131231127;
        public static final int radioSortByDate = 2131231128;
        public static final int radioSortByExtension = 2131231129;
        public static final int radioSortByName = 2131231130;
        public static final int radioSortBySize = 2131231131;
        public static final int radioSortDescending = 2131231132;
        public static final int radioSortOrder = 2131231133;
        public static final int radioSortTypes = 2131231134;
        public static final int radioTextExtension = 2131231135;
        public static final int rowText = 2131231144;
        public static final int scrollViewText = 2131231155;
        public static final int searchClear = 2131231157;
        public static final int searchDown = 2131231158;
        public static final int searchEditText = 2131231159;
        public static final int searchMagnifier = 2131231160;
        public static final int searchUp = 2131231161;
        public static final int seekBarFontSize = 2131231186;
        public static final int seekBarNumDays = 2131231187;
        public static final int seekBarPagination = 2131231188;
        public static final int seekBarThumbnailSize = 2131231189;
        public static final int selectAllLeft = 2131231190;
        public static final int selectAllRight = 2131231191;
        public static final int somethingForListView = 2131231206;
        public static final int sortInfoLeft = 2131231207;
        public static final int sortInfoRight = 2131231208;
        public static final int textScrollView = 2131231247;
        public static final int textViewBlockNext = 2131231252;
        public static final int textViewBlockNum = 2131231253;
        public static final int textViewBlockPrevious = 2131231254;
        public static final int textViewCopyTitle = 2131231255;
        public static final int textViewCreateDirTitle = 2131231256;
        public static final int textViewCriteria = 2131231257;
        public static final int textViewEnterDirname = 2131231258;
        public static final int textViewExistingFiles = 2131231259;
        public static final int textViewFileExtensions = 2131231260;
        public static final int textViewFontSize = 2131231261;
        public static final int textViewNumDays = 2131231262;
        public static final int textViewSmallFile = 2131231263;
        public static final int textViewSortOrder = 2131231264;
        public static final int textViewSortTitle = 2131231265;
        public static final int textViewStatistics = 2131231266;
        public static final int textViewTitleTextSize = 2131231267;
        public static final int textviewScrollable = 2131231277;

        private id() {}
    }

    public static final class layout {
        public static final int activity_image_viewer = 2131427356;
        public static final int activity_listview_selection = 2131427357;
        public static final int activity_text_viewer = 2131427358;
        public static final int activity_txt_viewer = 2131427359;
        public static final int dialog_clipb = 2131427376;
        public static final int dialog_copy = 2131427377;
        public static final int dialog_create_dir = 2131427378;
        public static final int dialog_ftp = 2131427379;
        public static final int dialog_search = 2131427380;
        public static final int dialog_select = 2131427381;
        public static final int dialog_sort = 2131427382;
        public static final int dialog_text_size = 2131427383;
        public static final int layout_config = 2131427384;
        public static final int layout_phone_landscape = 2131427385;
        public static final int layout_phone_portrait = 2131427386;
        public static final int layout_tablet_landscape = 2131427387;
        public static final int layout_tablet_portrait = 2131427388;
        public static final int listview_row = 2131427389;
        public static final int row_item = 2131427447;

        private layout() {}
    }

    public static final class menu {
        public static final int menu_config = 2131558400;
        public static final int menu_config_cleanup = 2131558401;
        public static final int menu_main = 2131558402;
        public static final int menu_paths = 2131558403;
        public static final int menu_txt_viewer = 2131558404;

        private menu() {}
    }

    public static final class mipmap {
        public static final int and2panes = 2131623936;
        public static final int and2panesround = 2131623937;
        public static final int ic_launcher = 2131623938;
        public static final int ic_launcher_round = 2131623939;

        private mipmap() {}
    }

    public static final class raw {
        public static final int and2panes_help = 2131755008;

        private raw() {}
    }

    public static final class string {
        public static final int accessDenied = 2131820571;
        public static final int action_settings = 2131820572;
        public static final int app_name = 2131820574;
        public static final int invalidNumericValue = 2131820593;
        public static final int invalidPageNumber = 2131820594;

        private string() {}
    }

    public static final class style {
        public static final int Theme_And2panes = 2131886588;
        public static final int Theme_And2panes_AppBarOverlay = 2131886589;
        public static final int Theme_And2panes_NoActionBar = 2131886590;
        public static final int Theme_And2panes_PopupOverlay = 2131886591;
        public static final int Theme_And2panes_WithActionBar = 2131886592;
        public static final int activated = 2131887178;

        private style() {}
    }

    public static final class xml {
        public static final int backup_rules = 2132017152;
        public static final int data_extraction_rules = 2132017153;
        public static final int file_paths = 2132017154;

        private xml() {}
    }
}
