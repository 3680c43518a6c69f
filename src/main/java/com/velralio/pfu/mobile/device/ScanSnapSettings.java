/*
 * Process-wide holder of scanner settings in memory, reached through getInstance, with plain
 * getters and setters, plus constants for setting names, defaults and allowed values. The
 * instance's fields start at Java defaults (0, false, null), not at the DEFAULT_ constants, so a
 * default applies only once a caller copies it in through a setter. Setters take any int, so
 * nothing ties colorMode, paperSize and the like to the value constants listed here. Nothing in
 * this class saves or loads the values.
 */
package com.velralio.pfu.mobile.device;

/**
 * 扫描仪的通用属性
 *
 */
class ScanSnapSettings {
    /**
     * Setting name strings; this class declares them but reads none of them itself.
     */
    public static final String SCANNER_CUSTOM_FILE_NAME = "scanner_custom_filename";
    /**
     * Continue-read has a separate name for IX100 and for IX500; no shared name covers both.
     */
    public static final String SCANNER_CONTINUE_READ_IX100 = "scanner_continue_read_ix100";
    public static final String SCANNER_SCANNING_SIDE = "scanner_scanning_side";
    public static final String SCANNER_CONTINUE_READ_IX500 = "scanner_continue_read_ix500";

    /**
     * Feed settings also get one name per model, and IX1300 has two, UTRUN and RETRUN, below.
     */
    public static final String SCANNER_FEED_SETTING_IX500 = "scanner_feed_setting_ix500";
    public static final String SCANNER_FEED_SETTING_IX1500 = "scanner_feed_setting_ix1500";

    // IX100设置
    public static final String SCANNER_FEED_SETTING_IX100 = "scanner_feed_setting_ix100";
    // IX1300设置
    public static final String SCANNER_FEED_SETTING_IX1300_UTRUN = "scanner_feed_setting_ix1300_utrun";
    public static final String SCANNER_FEED_SETTING_IX1300_RETRUN = "scanner_feed_setting_ix1300_retrun";
    public static final String SCANNER_FILE_NAME = "scanner_filename";
    /**
     * Date pattern with a dash between every field: 14 digits and 5 dashes, 19 characters per
     * formatted name.
     */
    public static final String SCANNER_FILE_NAME_LONG_IX500_FORMAT = "yyyy-MM-dd-HH-mm-ss";
    /**
     * Same fields with no separators, 14 digits in all.
     */
    public static final String SCANNER_FILE_NAME_SHORT_FORMAT = "yyyyMMddHHmmss";
    public static final String SCANNER_PAPER_SIZE = "scanner_paper_size";
    public static final String SCANNER_PAPER_PROECTION = "scanner_paper_proection";
    public static final String SCANNER_IMAGE_QUALITY = "scanner_image_quality";
    public static final String SCANNER_COLOR_MODE = "scanner_color_mode";
    public static final String SCANNER_SCAN_COLOR_MODE_MONO_DEEP_LEVEL = "scanner_scan_color_mode_mono_deep_level";
    public static final String SCANNER_BLANK_PAGE_REMOVAL = "scanner_blank_page_removal";
    /**
     * Unlike most names here, its value has no "scanner_" prefix.
     */
    public static final String SCANNER_SCAN_FILE_TYPE = "scan_file_type";
    public static final String SCANNER_SCAN_FILE_TYPE_JPEG_SAVE_TOGETHER = "scanner_scan_file_type_jpeg_save_together";
    public static final String SCANNER_MULTI_FEED = "scanner_multi_feed";
    public static final String SCANNER_FILE_COMPRESSION = "scanner_file_compression";
    public static final String SCANNER_BLEED_THROUGH_REDUCTION = "scanner_bleed_through_reduction";
    /**
     * The value ends in "pdf_save_path" while the constant says FILE; match on the constant, not
     * the text.
     */
    public static final String SCANNER_SCAN_FILE_SAVE_PATH = "scanner_scan_pdf_save_path";
    public static final String SCANNER_SCAN_FILE_SAVE_PATH_ISDEFAULT = "scanner_scan_file_save_path_isdefault";
    public static final String SCANNER_AUTOMATIC_SCAN = "scanner_automatic_scan";
    /**
     * The value starts with "scaner_", so a filter on the "scanner_" prefix would not pick it up.
     */
    public static final String SCANNER_PAPER_HANDLING = "scaner_paper_handling";
    /**
     * 默认扫描文件类型: 多页PDF
     */
    public static final int DEFAULT_SCAN_FILE_TYPE = 2;
    /**
     * 默认JPEG是否每页保存一个文件
     */
    public static final boolean DEFAULT_JPEG_SAVE_TOGETHER = true;
    /**
     * 默认开启多进纸
     */
    public static final boolean DEFAULT_MULTI_FEED = true;
    /**
     * 默认彩色模式: 自动
     */
    public static final int DEFAULT_COLOR_MODE = 0;
    /**
     * 默认黑白浓度，彩色模式为黑白时有效
     */
    public static final int DEFAULT_COLOR_MODE_BINARY_DENSITY = 6;
    /**
     * 默认开启空白页消除
     */
    public static final boolean DEFAULT_BLANK_PAGE_REMOVAL = true;
    /**
     * 默认关闭Bleed-through reduction
     */
    public static final boolean DEFAULT_BLEED_THROUGH_REDUCTION = false;


    /**
     * 默认压缩率: Normal
     */
    public static final int DEFAULT_FILE_COMPRESSION = 3;
    /**
     * 默认纸张大小
     */
    public static final int DEFAULT_PAGE_SIZE = 0;
    /**
     * 默认图片质量
     */
    public static final int DEFAULT_IMAGE_QUALITY = 0;
    /**
     * 默认文件名类型
     */
    public static final int DEFAULT_FILE_NAME_TYPE = 0;
    /**
     * 默认 eDoc 模式
     */
    public static final boolean DEFAULT_E_DOC_MODE = false;

    /* ------------------------------- common --------------------------------- */
    /**
     * 默认文件保存路径
     */
    public static final String DEFAULT_FILE_SAVE_PATH = "";
    /**
     * 默认文件路径是否是缺省
     */
    public static final boolean DEFAULT_FILE_SAVE_PATH_ISDEFAULT = true;
    /**
     * Equals PAPER_HANDLING_NONE.
     */
    public static final int DEFAULT_PAPER_HANDLING = 0;
    /**
     * Defaults to on, while the paperProtection field still starts false.
     */
    public static final boolean DEFAULT_PAPER_PROECTION = true;

    /**
     * 送纸模式
     */
    public static final int FEED_MODE_CONTINUE_OFF = 0;
    /**
     * Feed modes take 0, 1 and 2; FEED_MODE_CONTINUE_OFF is 0, so a zero-initialized int reads as
     * that mode.
     */
    public static final int FEED_MODE_CONTINUE_ON = 1;
    public static final int FEED_MODE_MANUAL_FEED_ON = 2;
    // IX1300设置
    public static final int IX1300_START_MODE_QUICK = 1;
    /**
     * NORMAL is 0, so an unset int reads as the normal start mode.
     */
    public static final int IX1300_START_MODE_NORMAL = 0;
    /**
     * Paper handling takes 0 to 2, and DEFAULT_PAPER_HANDLING is NONE.
     */
    public static final int PAPER_HANDLING_NONE = 0;
    public static final int PAPER_HANDLING_UTRUN = 1;
    public static final int PAPER_HANDLING_RETRUN = 2;
    /**
     * 扫描面
     */
    public static final int READ_FRONT_FACE = 1;
    /**
     * Face values are 1 and 3, with no constant for 2.
     */
    public static final int READ_BOTH_FACES = 3;
    /**
     * Equals READ_BOTH_FACES, yet faceToRead starts at 0, which matches neither READ_ value until
     * a setter runs.
     */
    public static final int DEFAULT_READ_FACE = 3;
    /**
     * Color modes 0 to 3; the default, 0, is AUTO.
     */
    public static final int COLOR_MODE_AUTO = 0;
    public static final int COLOR_MODE_COLOR = 1;
    public static final int COLOR_MODE_GRAY = 2;
    public static final int COLOR_MODE_MONO = 3;
    /**
     * Binary Density light
     */
    public static final int COLOR_MODE_MONO_DEEP_LIGHT_1 = 1;
    /**
     * Density levels run 1 to 11: LIGHT 1 to 5, NORMAL 6, HEAVY 7 to 11, and
     * DEFAULT_COLOR_MODE_BINARY_DENSITY is 6.
     */
    public static final int COLOR_MODE_MONO_DEEP_LIGHT_2 = 2;
    public static final int COLOR_MODE_MONO_DEEP_LIGHT_3 = 3;
    public static final int COLOR_MODE_MONO_DEEP_LIGHT_4 = 4;
    public static final int COLOR_MODE_MONO_DEEP_LIGHT_5 = 5;
    /**
     * Normal
     */
    public static final int COLOR_MODE_MONO_DEEP_NORMAL = 6;
    /**
     * Binary Density heavy
     */
    public static final int COLOR_MODE_MONO_DEEP_HEAVY_1 = 7;
    public static final int COLOR_MODE_MONO_DEEP_HEAVY_2 = 8;
    public static final int COLOR_MODE_MONO_DEEP_HEAVY_3 = 9;
    public static final int COLOR_MODE_MONO_DEEP_HEAVY_4 = 10;
    public static final int COLOR_MODE_MONO_DEEP_HEAVY_5 = 11;
    /**
     * Quality 0 to 3; DEFAULT_IMAGE_QUALITY 0 is QUALITY_AUTO.
     */
    public static final int QUALITY_AUTO = 0;
    public static final int QUALITY_NORMAL = 1;
    public static final int QUALITY_FINE = 2;
    public static final int QUALITY_SUPERFINE = 3;
    /**
     * Page sizes are not contiguous: 0 to 4, then 164 to 166 and 181 to 182, so they cannot index
     * an array or be checked as one span. DEFAULT_PAGE_SIZE 0 is PAGE_SIZE_AUTO.
     */
    public static final int PAGE_SIZE_AUTO = 0;
    public static final int PAGE_SIZE_HAGAKI = 1;
    public static final int PAGE_SIZE_NAMECARD = 2;
    public static final int PAGE_SIZE_LETTER = 3;
    public static final int PAGE_SIZE_LEGAL = 4;
    public static final int PAGE_SIZE_A6 = 166;
    public static final int PAGE_SIZE_A5 = 165;
    public static final int PAGE_SIZE_B6 = 182;
    public static final int PAGE_SIZE_A4 = 164;
    public static final int PAGE_SIZE_B5 = 181;
    /**
     * Smallest Size
     */
    public static final int FILE_COMPRESSION_SMALLEST = 1;
    /**
     * Smaller Size
     */
    public static final int FILE_COMPRESSION_SMALLER = 2;
    /**
     * Normal
     */
    public static final int FILE_COMPRESSION_NORMAL = 3;
    /**
     * Large Size
     */
    public static final int FILE_COMPRESSION_LARGE = 4;
    /**
     * Largest Size
     */
    public static final int FILE_COMPRESSION_LAGREST = 5;
    /**
     * MULTI-PAGE PDF
     */
    public static final int SCAN_FILE_TYPE_PDF_MULTI_MODE = 2;
    /**
     * File types 0 to 2; DEFAULT_SCAN_FILE_TYPE 2 is SCAN_FILE_TYPE_PDF_MULTI_MODE.
     */
    public static final int SCAN_FILE_TYPE_PDF_SINGLE_MODE = 1;
    public static final int SCAN_FILE_TYPE_JPG = 0;
    /**
     * File name types 0 to 3; DEFAULT_FILE_NAME_TYPE 0 is FILENAME_YMD_LONG.
     */
    public static final int FILENAME_YMD_LONG = 0;
    public static final int FILENAME_YMD_LONG_IX500 = 1;
    public static final int FILENAME_YMD_SHORT = 2;
    public static final int FILENAME_CUSTOM = 3;
    /**
     * The single shared instance, created lazily by getInstance.
     */
    private static ScanSnapSettings instance;
    private boolean savePathIsDefault;
    private boolean automaticScan;
    /**
     * Starts null, not DEFAULT_FILE_SAVE_PATH.
     */
    private String fileSavePath;
    private boolean delWhitePage;
    private int faceToRead;
    private String fileNameMain;
    private int scanFileType;
    private boolean jpegSaveTogether;
    /**
     * Starts false although DEFAULT_MULTI_FEED is true.
     */
    private boolean multiFeed;
    private int fileCompression;
    private boolean bleedThroughReduction;
    private int reTrunFeedSetting;
    private int utrunFeedSetting;
    private int paperHandling;
    private int fileNameType;
    private boolean eDocMode;
    private int quality;
    private int paperSize;
    private int colorMode;
    /**
     * Starts at 0, below the 1 to 11 density range, until set.
     */
    private int binaryDensity;
    private boolean paperProtection;

    /**
     * 私有构造函数
     */
    private ScanSnapSettings() {
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call, so
     * all callers share and mutate one set of fields.
     */
    public static ScanSnapSettings getInstance() {
        if (null == instance) {
            instance = new ScanSnapSettings();
        }
        return instance;
    }

    public int getBinaryDensity() {
        return binaryDensity;
    }

    /**
     * Stores the value as given; nothing checks it against the 1 to 11 density range.
     */
    public void setBinaryDensity(int binaryDensity) {
        this.binaryDensity = binaryDensity;
    }

    /**
     * Protected members here are reachable only inside this package, since the private constructor
     * keeps other classes from subclassing.
     */
    protected boolean isSavePathIsDefault() {
        return savePathIsDefault;
    }

    protected void setSavePathIsDefault(boolean savePathIsDefault) {
        this.savePathIsDefault = savePathIsDefault;
    }

    protected boolean isAutomaticScan() {
        return automaticScan;
    }

    protected void setAutomaticScan(boolean automaticScan) {
        this.automaticScan = automaticScan;
    }

    public int getColorMode() {
        return colorMode;
    }

    public void setColorMode(int colorMode) {
        this.colorMode = colorMode;
    }

    public boolean isDelWhitePage() {
        return delWhitePage;
    }

    public void setDelWhitePage(boolean delWhitePage) {
        this.delWhitePage = delWhitePage;
    }

    public String getFileSavePath() {
        return fileSavePath;
    }

    public void setFileSavePath(String fileSavePath) {
        this.fileSavePath = fileSavePath;
    }

    protected void setJpegSaveTogether(boolean jpegSaveTogether) {
        this.jpegSaveTogether = jpegSaveTogether;
    }

    public int getFaceToRead() {
        return faceToRead;
    }

    public void setFaceToRead(int faceToRead) {
        this.faceToRead = faceToRead;
    }

    public String getFileNameMain() {
        return fileNameMain;
    }

    public void setFileNameMain(String fileNameMain) {
        this.fileNameMain = fileNameMain;
    }

    public int getScanFileType() {
        return scanFileType;
    }

    public void setScanFileType(int scanFileType) {
        this.scanFileType = scanFileType;
    }

    public boolean isMultiFeed() {
        return multiFeed;
    }

    public void setMultiFeed(boolean multiFeed) {
        this.multiFeed = multiFeed;
    }

    public int getFileCompression() {
        return fileCompression;
    }

    public void setFileCompression(int fileCompression) {
        this.fileCompression = fileCompression;
    }

    public boolean isBleedThroughReduction() {
        return bleedThroughReduction;
    }

    public void setBleedThroughReduction(boolean bleedThroughReduction) {
        this.bleedThroughReduction = bleedThroughReduction;
    }

    public int getReTrunFeedSetting() {
        return reTrunFeedSetting;
    }

    public void setReTrunFeedSetting(int reTrunFeedSetting) {
        this.reTrunFeedSetting = reTrunFeedSetting;
    }

    protected int getUtrunFeedSetting() {
        return utrunFeedSetting;
    }

    protected void setUtrunFeedSetting(int utrunFeedSetting) {
        this.utrunFeedSetting = utrunFeedSetting;
    }

    public int getPaperHandling() {
        return paperHandling;
    }

    public void setPaperHandling(int paperHandling) {
        this.paperHandling = paperHandling;
    }

    protected int getFileNameType() {
        return fileNameType;
    }

    public void setFileNameType(int fileNameType) {
        this.fileNameType = fileNameType;
    }

    public boolean isEDocMode() {
        return eDocMode;
    }

    public void setEDocMode(boolean eDocMode) {
        this.eDocMode = eDocMode;
    }

    public int getQuality() {
        return quality;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    public int getPaperSize() {
        return paperSize;
    }

    /**
     * Accepts any int, including values that fall between the page-size constants.
     */
    public void setPaperSize(int paperSize) {
        this.paperSize = paperSize;
    }

    public boolean isPaperProtection() {
        return paperProtection;
    }

    public void setPaperProtection(boolean paperProtection) {
        this.paperProtection = paperProtection;
    }
}
