/*
 * Holds one shared, mutable set of scanner options, along with the integer codes, defaults and
 * preference key strings those options use. Callers get the single object through getInstance. It
 * is created on the first call, and the stored one is returned on every call after that. Fields
 * are read and written through getters and most setters, none of which check ranges. Some fields
 * start at values equal to their DEFAULT_ constants, while others start at Java zero values until
 * a setter runs. The class is package-private and its constructor private, so only code in this
 * package can use it, and only through getInstance.
 */
package com.belnonex.pfu.mobile.device;

class ScanSnapSettings
{

    private static ScanSnapSettings instance = null;

    public static final int FILENAME_YMD_LONG = 0;
    public static final int FILENAME_YMD_LONG_IX500 = 1;
    public static final int FILENAME_YMD_SHORT = 2;
    public static final int FILENAME_CUSTOM = 3;
    /**
     * Equals FILENAME_YMD_LONG, which is 0 and is also the starting value of the fileNameType
     * field. No pattern string for that type is declared here, unlike the IX500 long form and the
     * short form below.
     */
    public static final int DEFAULT_FILE_NAME_TYPE = FILENAME_YMD_LONG;
    /**
     * Points to COLOR_MODE_MONO_DEEP_NORMAL. Its value 6 is the middle of the 1 to 11 density
     * scale, with five light levels below it and five heavy levels above it.
     */
    public static final int DEFAULT_COLOR_MODE_BINARY_DENSITY = ScanSnapSettings.COLOR_MODE_MONO_DEEP_NORMAL;
    /**
     * Date-time pattern letters. For four-digit years the result is 19 characters: 4 year digits,
     * then five 2-digit fields, each joined by a hyphen.
     */
    public static final String SCANNER_FILE_NAME_LONG_IX500_FORMAT = "yyyy-MM-dd-HH-mm-ss";
    /**
     * The same fields as the IX500 form but with no separators, so four-digit years give 14
     * digits.
     */
    public static final String SCANNER_FILE_NAME_SHORT_FORMAT = "yyyyMMddHHmmss";

    public static final boolean DEFAULT_E_DOC_MODE = false;

    /* IQ request in scanner_image_quality is defined as follows. */
    public static final int QUALITY_AUTO = 0;
    public static final int QUALITY_NORMAL = 1;
    public static final int QUALITY_FINE = 2;
    public static final int QUALITY_SUPERFINE = 3;
    public static final int DEFAULT_IMAGE_QUALITY = QUALITY_AUTO;

    /* MF request in scanner_multi_feed is defined as follows. */
    public static final boolean DEFAULT_MULTI_FEED = true;

    /* BTR request in scanner_bleed_through_reduction is defined as follows. */
    public static final boolean DEFAULT_BLEED_THROUGH_REDUCTION = false;

    /* Setting read fase is defined as follows. */
    public static final int READ_FRONT_FACE = 1;
    /**
     * No code 2 is defined for the face to read, and setFaceToRead does not check its argument
     * against these two codes.
     */
    public static final int READ_BOTH_FACES = 3;
    public static final int DEFAULT_READ_FACE = READ_BOTH_FACES;

    /* Page size is defined as follows. */
    public static final int PAGE_SIZE_AUTO = 0;
    public static final int PAGE_SIZE_HAGAKI = 1;
    public static final int PAGE_SIZE_NAMECARD = 2;
    public static final int PAGE_SIZE_LETTER = 3;
    public static final int PAGE_SIZE_LEGAL = 4;
    /**
     * Page size codes jump from 4 to 164 and again to 181. They are separate identifiers, not a
     * contiguous range, so compare against these constants rather than testing bounds.
     */
    public static final int PAGE_SIZE_A4 = 164;
    public static final int PAGE_SIZE_A5 = 165;
    public static final int PAGE_SIZE_A6 = 166;
    public static final int PAGE_SIZE_B5 = 181;
    public static final int PAGE_SIZE_B6 = 182;
    public static final int DEFAULT_PAGE_SIZE = PAGE_SIZE_AUTO;

    /* File Compression Setting is defined as follows. */
    public static final int FILE_COMPRESSION_SMALLEST = 1;
    public static final int FILE_COMPRESSION_SMALLER = 2;
    public static final int FILE_COMPRESSION_NORMAL = 3;
    public static final int FILE_COMPRESSION_LARGE = 4;
    public static final int FILE_COMPRESSION_LAGREST = 5;
    /**
     * Compression levels run from 1 to 5, and the default of 3 sits in the middle. There is no
     * level 0, yet the fileCompression field starts at 0 until it is set.
     */
    public static final int DEFAULT_FILE_COMPRESSION = FILE_COMPRESSION_NORMAL;

    /* Color mode request in scanner_color_mode is defined as follows. */
    public static final int COLOR_MODE_AUTO = 0;
    public static final int COLOR_MODE_COLOR = 1;
    public static final int COLOR_MODE_GRAY = 2;
    public static final int COLOR_MODE_MONO = 3;
    /* Mono deep light level is defined as follows. */
    public static final int COLOR_MODE_MONO_DEEP_LIGHT_1 = 1;
    public static final int COLOR_MODE_MONO_DEEP_LIGHT_2 = 2;
    public static final int COLOR_MODE_MONO_DEEP_LIGHT_3 = 3;
    public static final int COLOR_MODE_MONO_DEEP_LIGHT_4 = 4;
    public static final int COLOR_MODE_MONO_DEEP_LIGHT_5 = 5;
    /* Mono deep normal level is defined as follows. */
    public static final int COLOR_MODE_MONO_DEEP_NORMAL = 6;
    /* Mono deep heavy level is defined as follows. */
    public static final int COLOR_MODE_MONO_DEEP_HEAVY_1 = 7;
    public static final int COLOR_MODE_MONO_DEEP_HEAVY_2 = 8;
    public static final int COLOR_MODE_MONO_DEEP_HEAVY_3 = 9;
    public static final int COLOR_MODE_MONO_DEEP_HEAVY_4 = 10;
    public static final int COLOR_MODE_MONO_DEEP_HEAVY_5 = 11;
    public static final int DEFAULT_COLOR_MODE = COLOR_MODE_AUTO;

    /* Setting Blank page removal is defined as follows. */
    public static final boolean DEFAULT_BLANK_PAGE_REMOVAL = true;

    /* Setting File save path type is defined as follows. */
    public static final boolean DEFAULT_FILE_SAVE_PATH_ISDEFAULT = true;

    /* Setting File save path is defined as follows. */
    public static final String DEFAULT_FILE_SAVE_PATH = "";
    
    /* Setting Scan File Type is defined as follows */
    public static final int SCAN_FILE_TYPE_JPG = 0;
    public static final int SCAN_FILE_TYPE_PDF_SINGLE_MODE = 1;
    public static final int SCAN_FILE_TYPE_PDF_MULTI_MODE = 2;
    public static final int DEFAULT_SCAN_FILE_TYPE = SCAN_FILE_TYPE_PDF_MULTI_MODE;
    
    /* Setting JPEG save together is defined as follows */
    public static final boolean DEFAULT_JPEG_SAVE_TOGETHER = true;

    /* Paper handling is defined as follows. */
    public static final int PAPER_HANDLING_NONE = 0;
    public static final int PAPER_HANDLING_UTRUN = 1;
    public static final int PAPER_HANDLING_RETRUN = 2;
    public static final int DEFAULT_PAPER_HANDLING = PAPER_HANDLING_NONE;
    
    /* Paper protection is defined as follows. */
    public static final boolean DEFAULT_PAPER_PROECTION = true;

    /* For IX500/100. */
    public static final String SCANNER_FEED_SETTING_IX500 = "scanner_feed_setting_ix500";
    public static final String SCANNER_FEED_SETTING_IX100 = "scanner_feed_setting_ix100";
    public static final String SCANNER_CONTINUE_READ_IX500 = "scanner_continue_read_ix500";
    public static final String SCANNER_CONTINUE_READ_IX100 = "scanner_continue_read_ix100";

    /* Feed Mode is defined as follows. */
    public static final int FEED_MODE_CONTINUE_OFF = 0;
    public static final int FEED_MODE_CONTINUE_ON = 1;
    public static final int FEED_MODE_MANUAL_FEED_ON = 2;

    /* For IX1300. */
    public static final int IX1300_START_MODE_NORMAL = 0;
    public static final int IX1300_START_MODE_QUICK = 1;
    public static final String SCANNER_FEED_SETTING_IX1300_UTRUN = "scanner_feed_setting_ix1300_utrun";
    public static final String SCANNER_FEED_SETTING_IX1300_RETRUN = "scanner_feed_setting_ix1300_retrun";

    /* For IX1500. */
    public static final String SCANNER_FEED_SETTING_IX1500 = "scanner_feed_setting_ix1500";

    /* Preference keys. */
    public static final String SCANSNAP_SETTINGS_NAME = "scanner_setting";
    public static final String SCANNER_FILE_NAME = "scanner_filename";
    public static final String SCANNER_COLOR_MODE = "scanner_color_mode";
    public static final String SCANNER_SCANNING_SIDE = "scanner_scanning_side";
    public static final String SCANNER_AUTOMATIC_SCAN = "scanner_automatic_scan";
    public static final String SCANNER_MULTI_FEED = "scanner_multi_feed";
    public static final String SCANNER_BLANK_PAGE_REMOVAL = "scanner_blank_page_removal";
    public static final String SCANNER_IMAGE_QUALITY = "scanner_image_quality";
    public static final String SCANNER_BLEED_THROUGH_REDUCTION = "scanner_bleed_through_reduction";
    public static final String SCANNER_FILE_COMPRESSION = "scanner_file_compression";
    public static final String SCANNER_CUSTOM_FILE_NAME = "scanner_custom_filename";
    public static final String SCANNER_SCAN_FILE_SAVE_PATH = "scanner_scan_pdf_save_path";
    public static final String SCANNER_SCAN_FILE_SAVE_PATH_ISDEFAULT = "scanner_scan_file_save_path_isdefault";
    public static final String SCANNER_SCAN_COLOR_MODE_MONO_DEEP_LEVEL = "scanner_scan_color_mode_mono_deep_level";
    public static final String SCANNER_PAPER_SIZE = "scanner_paper_size";
    public static final String SCANNER_PAPER_HANDLING = "scaner_paper_handling";
    public static final String SCANNER_PAPER_PROECTION = "scanner_paper_proection";
    public static final String SCANNER_SCAN_FILE_TYPE = "scan_file_type";
    public static final String SCANNER_SCAN_FILE_TYPE_JPEG_SAVE_TOGETHER = "scanner_scan_file_type_jpeg_save_together";
    /**
     * fileNameType, eDocMode, quality, bleedThroughReduction, paperSize, colorMode and
     * paperHandling start at values equal to their DEFAULT_ constants. The remaining fields start
     * at false, 0 or null. For multiFeed, delWhitePage, fileSavePathIsDefault, paperProtection,
     * scanFileType and jpegSaveTogether, that starting value differs from the matching DEFAULT_
     * constant.
     */
    private int fileNameType = FILENAME_YMD_LONG;
    private boolean eDocMode = DEFAULT_E_DOC_MODE;
    private int quality = QUALITY_AUTO;
    private boolean multiFeed;
    private boolean bleedThroughReduction = false;
    /**
     * Starts at 0, which is neither READ_FRONT_FACE nor READ_BOTH_FACES.
     */
    private int faceToRead;
    private int paperSize = DEFAULT_PAGE_SIZE;
    private int fileCompression;
    private boolean delWhitePage;
    private int colorMode = DEFAULT_COLOR_MODE;
    /**
     * Holds a MONO_DEEP level from 1 to 11 once set. It starts at 0, which is outside that scale.
     */
    private int binaryDensity;
    private String fileNameMain;
    private boolean fileSavePathIsDefault;
    private String fileSavePath;
    private int paperHandling = DEFAULT_PAPER_HANDLING;
    private boolean paperProtection;
    private int reTrunFeedSetting;
    private int scanFileType;
    private boolean jpegSaveTogether = false;

    /**
     * Separate from faceToRead. setScanningSide and setFaceToRead write different fields, and
     * neither one updates the other.
     */
    private int scanningSide;

    private ScanSnapSettings()
    {
    }

    /**
     * Creates the instance on the first call and returns that stored object from then on, so a
     * setting changed through one reference is seen through every other reference.
     */
    public static ScanSnapSettings getInstance()
    {
        if (ScanSnapSettings.instance == null) {
            ScanSnapSettings.instance = new ScanSnapSettings();
        }
        return ScanSnapSettings.instance;
    }

    protected int getFileNameType()
    {
        return this.fileNameType;
    }

    public boolean isEDocMode()
    {
        return this.eDocMode;
    }

    public void setEDocMode(boolean eDocMode)
    {
        this.eDocMode = eDocMode;
    }

    public int getQuality()
    {
        return this.quality;
    }

    public void setQuality(int quality)
    {
        this.quality = quality;
    }

    public boolean isMultiFeed()
    {
        return this.multiFeed;
    }

    public void setMultiFeed(boolean multiFeed)
    {
        this.multiFeed = multiFeed;
    }

    public boolean isBleedThroughReduction()
    {
        return this.bleedThroughReduction;
    }

    public void setBleedThroughReduction(boolean bleedThroughReduction)
    {
        this.bleedThroughReduction = bleedThroughReduction;
    }

    public int getFaceToRead()
    {
        return this.faceToRead;
    }

    public void setFaceToRead(int faceToRead)
    {
        this.faceToRead = faceToRead;
    }

    public int getPaperSize()
    {
        return this.paperSize;
    }

    public void setPaperSize(int paperSize)
    {
        this.paperSize = paperSize;
    }

    public int getFileCompression()
    {
        return this.fileCompression;
    }

    public void setFileCompression(int fileCompression)
    {
        this.fileCompression = fileCompression;
    }

    /**
     * Reports only the delWhitePage field, which setDelWhitePage changes. Calling
     * setBlankPageRemoval leaves it as it was.
     */
    public boolean isDelWhitePage()
    {
        return this.delWhitePage;
    }

    public void setDelWhitePage(boolean delWhitePage)
    {
        this.delWhitePage = delWhitePage;
    }

    public int getColorMode()
    {
        return this.colorMode;
    }

    public void setColorMode(int colorMode)
    {
        this.colorMode = colorMode;
    }

    public int getBinaryDensity()
    {
        return this.binaryDensity;
    }

    public void setBinaryDensity(int binaryDensity)
    {
        this.binaryDensity = binaryDensity;
    }

    public String getFileNameMain()
    {
        return this.fileNameMain;
    }

    public void setFileNameMain(String fileNameMain)
    {
        this.fileNameMain = fileNameMain;
    }

    public void setFileNameType(int fileNameType)
    {
        this.fileNameType = fileNameType;
    }

    protected boolean isFileSavePathIsDefault()
    {
        return this.fileSavePathIsDefault;
    }

    public String getFileSavePath()
    {
        return this.fileSavePath;
    }

    public boolean isPaperProtection()
    {
        return this.paperProtection;
    }

    public int getReTrunFeedSetting()
    {
        return this.reTrunFeedSetting;
    }

    public int getPaperHandling()
    {
        return this.paperHandling;
    }

    public void setFileSavePath(String fileSavePath)
    {
        this.fileSavePath = fileSavePath;
    }

    public void setPaperProtection(boolean paperProtection)
    {
        this.paperProtection = paperProtection;
    }

    public void setReTrunFeedSetting(int reTrunFeedSetting)
    {
        this.reTrunFeedSetting = reTrunFeedSetting;
    }

    public void setPaperHandling(int paperHandling)
    {
        this.paperHandling = paperHandling;
    }

    protected void setBlankPageRemoval(boolean blankPageRemoval)
    {
        // The value is not stored.
    }
    
    protected void setFileSavePathIsDefault(boolean fileSavePathIsDefault)
    {
        this.fileSavePathIsDefault = fileSavePathIsDefault;
    }
    
    public int getScanFileType()
    {
    	return this.scanFileType;
    }
    
    public void setScanFileType(int type)
    {
    	this.scanFileType = type;
    }
    
    protected boolean isJpegSaveTogether()
    {
    	return this.jpegSaveTogether;
    }
    
    protected void setJpegSaveTogether(boolean isTogeter)
    {
    	this.jpegSaveTogether = isTogeter;
    }

    protected void setScanningSide(int side)
    {
        this.scanningSide = side;
    }

    protected int getScanningSide()
    {
        return this.scanningSide;
    }
}
