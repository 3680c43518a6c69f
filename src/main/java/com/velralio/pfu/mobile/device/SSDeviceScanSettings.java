package com.velralio.pfu.mobile.device;

/**
 *  The class to hold the scan settings and their default value for PFUDevice.
 */
public class SSDeviceScanSettings {
	/**
	 * Every option starts as INVALID_VALUE and the folder path starts as null, both meaning not
	 * set. No setter validates its argument, so out-of-range values are kept as given.
	 */
	private int imageQuality  = INVALID_VALUE;/**< Image quality. */
	private int colorMode     = INVALID_VALUE;/**< Color mode as SSDeviceScanSettings.COLOR_MODE_OPTION_*. */
	private int bleedThrough  = INVALID_VALUE;/**< Bleed-through settings as SSDeviceScanSettings.BLEED_THROUGH_OPTION_*. */
	private int scanningSide  = INVALID_VALUE;/**< Scanning side as SSDeviceScanSettings.SCANNING_SIDE_OPTION_*. */
	private int paperSize     = INVALID_VALUE;/**< Paper size as SSDeviceScanSettings.PAPER_SIZE_OPTION_*. */
	private int multiFeed     = INVALID_VALUE;/**< Multi-feed settings as SSDeviceScanSettings.MULTI_FEED_OPTION_*. */
	private int compression   = INVALID_VALUE;/**< Compression level. */
	private int blankRemove   = INVALID_VALUE;/**< Blank Remove settings as SSDeviceScanSettings.BLANK_REMOVE_OPTION_*. */
	private int fileFormat    = INVALID_VALUE;/**< PDF or JPEG file format as SSDeviceScanSettings.FILE_FORMAT_OPTION_*. */
	private String saveFolderPath = null;     /**< Folder path to save image. */
	private int brightness    = INVALID_VALUE;/**< Image brightness. */
	private int eDocMode      = INVALID_VALUE;/**< E-DOC mode as SSDeviceScanSettings.E_DOC_MODE_OPTION_*. */
	private int feedMode      = INVALID_VALUE;/**< Feed Mode settings as SSDeviceScanSettings.FEED_MODE_*. */
	private int paperProtection = INVALID_VALUE;/**< Paper protection settings as SSDeviceScanSettings.PAPER_PROTECTION_OPTION_*. */
	private int feedModeReturnPath = INVALID_VALUE;/**< Return path for Feed Mode as SSDeviceScanSettings.FEED_MODE_*. */
	private int removeStreakSetting = INVALID_VALUE;/**< Streaks removal settings as SSDeviceScanSettings.REMOVE_STREAK_OPTION_*. */

	/**
	 * Option for when the option is undefined.
	 */
	public static final int INVALID_VALUE = -9999;
	/**
	 * scan option.
	 */
	public static final int IMAGE_QUALITY_OPTION_AUTO      = 0;
	public static final int IMAGE_QUALITY_OPTION_NORMAL    = 1;
	public static final int IMAGE_QUALITY_OPTION_FINE      = 2;
	public static final int IMAGE_QUALITY_OPTION_SUPERFINE = 3;
	public static final int COLOR_MODE_OPTION_AUTO      = 0;
	public static final int COLOR_MODE_OPTION_COLOR     = 1;
	public static final int COLOR_MODE_OPTION_GRAY      = 2;
	public static final int COLOR_MODE_OPTION_BW        = 3;
	public static final int BLEED_THROUGH_OPTION_OFF    = 0;
	public static final int BLEED_THROUGH_OPTION_ON     = 1;
	public static final int SCANNING_SIDE_OPTION_ONESURFACE   = 0;
	public static final int SCANNING_SIDE_OPTION_BOTHSURFACES = 1;
	/**
	 * 0 means auto-detect. Values 1 to 9 select a fixed size.
	 */
	public static final int PAPER_SIZE_OPTION_AUTO = 0;
	public static final int PAPER_SIZE_OPTION_LETTER = 1;
	public static final int PAPER_SIZE_OPTION_LEGAL = 2;
	public static final int PAPER_SIZE_OPTION_A4   = 3;
	public static final int PAPER_SIZE_OPTION_A5   = 4;
	public static final int PAPER_SIZE_OPTION_A6   = 5;
	public static final int PAPER_SIZE_OPTION_B5   = 6;
	public static final int PAPER_SIZE_OPTION_B6   = 7;
	public static final int PAPER_SIZE_OPTION_CARD = 8;
	public static final int PAPER_SIZE_OPTION_BUSINESSCARD = 9;
	public static final int MULTI_FEED_OPTION_OFF = 0;
	public static final int MULTI_FEED_OPTION_ON  = 1;
	/**
	 * Compression levels run from 1 to 5. There is no level 0, so 0 is not a valid compression.
	 */
	public static final int COMPRESSION_OPTION_LEVEL1 = 1;
	public static final int COMPRESSION_OPTION_LEVEL2 = 2;
	public static final int COMPRESSION_OPTION_LEVEL3 = 3;
	public static final int COMPRESSION_OPTION_LEVEL4 = 4;
	public static final int COMPRESSION_OPTION_LEVEL5 = 5;
	public static final int BLANK_REMOVE_OPTION_OFF = 0;
	public static final int BLANK_REMOVE_OPTION_ON  = 1;
	public static final int FILE_FORMAT_OPTION_JPEG = 0;
	public static final int FILE_FORMAT_OPTION_PDF  = 1;
	/**
	 * Level n maps to the value n - 6. For example, LEVEL1 is -5, LEVEL6 is 0 (neutral) and
	 * LEVEL11 is 5.
	 */
	public static final int BRIGHTNESS_OPTION_LEVEL1 = -5;
	public static final int BRIGHTNESS_OPTION_LEVEL2 = -4;
	public static final int BRIGHTNESS_OPTION_LEVEL3 = -3;
	public static final int BRIGHTNESS_OPTION_LEVEL4 = -2;
	public static final int BRIGHTNESS_OPTION_LEVEL5 = -1;
	public static final int BRIGHTNESS_OPTION_LEVEL6 = 0;
	public static final int BRIGHTNESS_OPTION_LEVEL7 = 1;
	public static final int BRIGHTNESS_OPTION_LEVEL8 = 2;
	public static final int BRIGHTNESS_OPTION_LEVEL9 = 3;
	public static final int BRIGHTNESS_OPTION_LEVEL10 = 4;
	public static final int BRIGHTNESS_OPTION_LEVEL11 = 5;
	public static final int E_DOC_MODE_OPTION_OFF = 0;
	public static final int E_DOC_MODE_OPTION_ON  = 1;
	/**
	 * Feed Mode settings.
	 * FEED_MODE_CONTINUE_OFF : Do not change the feeding mode
	 * FEED_MODE_CONTINUE_ON : Switch to continuous feed mode
	 * FEED_MODE_MANUAL_FEED_ON : Switch to manual feed mode
	 */
	public static final int FEED_MODE_CONTINUE_OFF = 0;
	public static final int FEED_MODE_CONTINUE_ON = 1;
	public static final int FEED_MODE_MANUAL_FEED_ON = 2;
	/**
	 * Paper Protection settings.
	 * Paper Protection OFF
	 * Paper protection ON
	 */
	public static final int PAPER_PROTECTION_OPTION_OFF = 0;
	public static final int PAPER_PROTECTION_OPTION_ON = 1;

	/**
	 * Gets brightness level.
	 * @return - Brightness level.
	 */
	public int getBrightness() {
		return brightness;
	}

	/**
	 * Sets brightness level.
	 * @param brightness - One of SSDeviceScanSettings#BRIGHTNESS_OPTION_*.
	 */
	public void setBrightness(int brightness) {
		this.brightness = brightness;
	}

	/**
	 * Gets E-DOC mode setting.
	 * @return - 1 if option is specified. 0 means not.
	 */
	public int getEDocMode(){
		// Returns INVALID_VALUE when never set, not 0.
		return eDocMode;
	}

	/**
	 * Sets E-DOC mode setting.
	 * @param eDocMode - One of SSDeviceScanSettings#E_DOC_MODE_OPTION_*
	 */
	public void setEDocMode(int eDocMode){
		this.eDocMode = eDocMode;
	}

	/**
	 * Gets whether blank pages should be removed.
	 * @return - 1 if option is specified. 0 means not.
	 */
	public int getBlankRemove() {
		// Returns INVALID_VALUE when never set, not 0.
		return blankRemove;
	}

	/**
	 * Gets ScanningSide setting.
	 * @return - SCANNING_SIDE_OPTION_ONESURFACE or SSDeviceScanSettings.SCANNING_SIDE_OPTION_BOTHSURFACES.
	 */
	public int getScanningSide() {
		return scanningSide;
	}
	
	public int getColorMode() {
		return colorMode;
	}

	public int getMultiFeed() {
		return multiFeed;
	}
	
	public int getPaperSize() {
		return paperSize;
	}
	
	public int getImageQuality() {
		return imageQuality;
	}
	
	public int getBleedThrough() {
		return bleedThrough;
	}
	
	public String getSaveFolderPath() {
		// Null until set.
		return saveFolderPath;
	}

	/**
	 * Sets ScanningSide setting.
	 * @param scanningSide - SCANNING_SIDE_OPTION_ONESURFACE or SSDeviceScanSettings.SCANNING_SIDE_OPTION_BOTHSURFACES.
	 */
	public void setScanningSide(int scanningSide) {
		this.scanningSide = scanningSide;
	}
	
	/**
	 * Sets ColorMode setting.
	 * @param colorMode - One of SSDeviceScanSettings#COLOR_MODE_OPTION_*.
	 */
	public void setColorMode(int colorMode) {
		this.colorMode = colorMode;
	}

	/**
	 * Sets multi-feed setting.
	 * @param multi - One of SSDeviceScanSettings#MULTI_FEED_OPTION_*.
	 */
	public void setMultiFeed(int multi) {
		this.multiFeed = multi;
	}
	
	/**
	 * Sets paper size setting to fixed or autodetect.
	 * @param paperSize - PAPER_SIZE_OPTION_AUTO for autodetection or specify fixed paper size as SSDeviceScanSettings#PAPER_SIZE_OPTION_*.
	 */
	public void setPaperSize(int paperSize) {
		this.paperSize = paperSize;
	}
	
	/**
	 * Sets image quality.
	 * @param imageQuality - Set image quality using 0-3 in values of SSDeviceScanSettings#IMAGE_QUALITY_OPTION_*.
	 */
	public void setImageQuality(int imageQuality) {
		this.imageQuality = imageQuality;
	}
	
	/**
	 * Sets bleed through setting.
	 * @param bleedThrough - Set bleed through using values of SSDeviceScanSettings#BLEED_THROUGH_OPTION_*.
	 */
	public void setBleedThrough(int bleedThrough) {
		this.bleedThrough = bleedThrough;
	}
	
	/**
	 * Sets folder path to save image.
	 * @param saveFolderPath - Folder path to save image.
	 */
	public void setSaveFolderPath(String saveFolderPath) {
		this.saveFolderPath = saveFolderPath;
	}
	
	/**
	 * Gets image compression level.
	 * @return - Compression level.
	 */
	public int getCompression() {
		return compression;
	}

	/**
	 * Sets image compression level.
	 * @param compressionLevel - Compression level.
	 */
	public void setCompression(int compressionLevel) {
		// Stored without a range check. The documented range is 1 to 5.
		this.compression = compressionLevel;
	}

	/**
	 * Sets whether blank pages should be removed.
	 * @param blankRemove - One of SSDeviceScanSettings#BLANK_REMOVE_OPTION_*.
	 */
	public void setBlankRemove(int blankRemove) {
		this.blankRemove = blankRemove;
	}

	/**
	 * Gets the file format.
	 * @return - One of SSDeviceScanSettings#FILE_FORMAT_OPTION_*.
	 */
	public int getFileFormat() {
		return fileFormat;
	}

	/**
	 * Sets the file format.
	 * @param fileFormat - One of SSDeviceScanSettings#FILE_FORMAT_OPTION_*.
	 */
	public void setFileFormat(int fileFormat) {
		this.fileFormat = fileFormat;
	}

	/**
	 * Gets Feed Mode setting.
	 * @return - SSDeviceScanSettings#FEED_MODE_*.
	 */
	public int getFeedMode() {
		return feedMode;
	}

	/**
	 * Sets Feed Mode setting.
	 * @param feedMode - SSDeviceScanSettings#FEED_MODE_*.
	 */
	public void setFeedMode(int feedMode) {
		this.feedMode = feedMode;
	}

	/**
	 * Gets paper protection setting.
	 * @return - SSDeviceScanSettings#PAPER_PROTECTION_OPTION_*.
	 */
	public int getPaperProtection() {
		return paperProtection;
	}

	/**
	 * Sets paper protection setting.
	 * @param paperProtection - SSDeviceScanSettings#PAPER_PROTECTION_OPTION_*.
	 */
	public void setPaperProtection(int paperProtection) {
		this.paperProtection = paperProtection;
	}

	/**
	 * Gets Return Path for Feed Mode setting.
	 * @return - SSDeviceScanSettings#FEED_MODE_CONTINUE_ON or SSDeviceScanSettings#FEED_MODE_CONTINUE_OFF.
	 */
	public int getFeedModeReturnPath() {
		return feedModeReturnPath;
	}

	/**
	 * Sets Return Path for Feed Mode setting.
	 * @param feedModeReturnPath - SSDeviceScanSettings#FEED_MODE_CONTINUE_ON or SSDeviceScanSettings#FEED_MODE_CONTINUE_OFF.
	 */
	public void setFeedModeReturnPath(int feedModeReturnPath) {
		// Only the CONTINUE values are documented as valid here. FEED_MODE_MANUAL_FEED_ON is not
		// among them.
		this.feedModeReturnPath = feedModeReturnPath;
	}

	/**
	 * Sets streaks removal settings.
	 * @param removeStreakSetting - ON or OFF of removing streaks removal. Please specify from SSDeviceScanSettings#REMOVE_STREAK_OPTION_OFF,SSDeviceScanSettings#REMOVE_STREAK_OPTION_ON.
	 */
	public void setRemoveStreakSetting(int removeStreakSetting) {
		this.removeStreakSetting = removeStreakSetting;
	}

	/**
	 * Gets streaks removal settings.
	 * @return - Streaks removal settings as SSDeviceScanSettings#REMOVE_STREAK_OPTION_OFF,SSDeviceScanSettings#REMOVE_STREAK_OPTION_ON.
	 */
	public int getRemoveStreakSetting() {
		return removeStreakSetting;
	}

	/**
	 * Declared at the end of the class. Placement has no effect on static final constants.
	 */
	public static final int REMOVE_STREAK_OPTION_OFF = 0;
	public static final int REMOVE_STREAK_OPTION_ON = 1;
}
