/*
 * Holds a set of scan options as plain ints, plus a save folder path, that an app fills in before
 * a scan. Each int option starts at INVALID_VALUE (-9999), which its comment marks as the value
 * for an item not to be set, so a getter returns -9999 until its setter is called. Setters store
 * whatever they are given with no range check, and the public constants name the expected values
 * for each option.
 */
package com.belnonex.pfu.mobile.device;

/**
 * ScanSnapへのスキャン設定に使用する設定項目設定用クラス
 * 各種アプリで設定項目を事前に設定する場合に使用します
 *
 */
public class SSDeviceScanSettings {
	/**
	 * 画質自動オプション
	 */
	public final static int IMAGE_QUALITY_OPTION_AUTO = 0;
	/**
	 * 画質標準オプション
	 */
	
	public final static int IMAGE_QUALITY_OPTION_NORMAL = 1;
	/**
	 * 画質高品質オプション
	 */
	
	public final static int IMAGE_QUALITY_OPTION_FINE = 2;
	/**
	 * 画質最高品質オプション
	 */
	
	public final static int IMAGE_QUALITY_OPTION_SUPERFINE = 3;
	/**
	 * カラーモード自動オプション
	 */
	public final static int COLOR_MODE_OPTION_AUTO = 0;
	/**
	 * カラーモードカラーオプション
	 */
	public final static int COLOR_MODE_OPTION_COLOR = 1;
	/**
	 * カラーモードグレーオプション
	 */
	public final static int COLOR_MODE_OPTION_GRAY = 2;
	/**
	 * カラーモード白黒オプション
	 */
	public final static int COLOR_MODE_OPTION_BW = 3;
	/**
	 * 片面読み取りオプション
	 */
	public final static int SCANNING_SIDE_OPTION_ONESURFACE = 0;
	/**
	 * 両面読み取りオプション
	 */
	public final static int SCANNING_SIDE_OPTION_BOTHSURFACES = 1;
	
	/**
	 * 裏写り軽減オフオプション
	 */
	public final static int BLEED_THROUGH_OPTION_OFF = 0;
	/**
	 * 裏写り軽減オンオプション
	 */
	public final static int BLEED_THROUGH_OPTION_ON = 1;
	/**
	 * 画像サイズ自動オプション
	 */
	public final static int PAPER_SIZE_OPTION_AUTO = 0;
	/**
	 * 画像サイズLETTERオプション
	 */
	public final static int PAPER_SIZE_OPTION_LETTER = 1;
	/**
	 * 画像サイズLEGALオプション
	 */
	public final static int PAPER_SIZE_OPTION_LEGAL = 2;
	/**
	 * 画像サイズA4オプション
	 */
	public final static int PAPER_SIZE_OPTION_A4 = 3;
	/**
	 * 画像サイズA5オプション
	 */
	public final static int PAPER_SIZE_OPTION_A5 = 4;
	/**
	 * 画像サイズA6オプション
	 */
	public final static int PAPER_SIZE_OPTION_A6 = 5;
	/**
	 * 画像サイズB5オプション
	 */
	public final static int PAPER_SIZE_OPTION_B5 = 6;
	/**
	 * 画像サイズB6オプション
	 */
	public final static int PAPER_SIZE_OPTION_B6 = 7;
	/**
	 * 画像サイズCARDオプション
	 */
	public final static int PAPER_SIZE_OPTION_CARD = 8;
	/**
	 * 画像サイズBUSINESSCARDオプション
	 */
	public final static int PAPER_SIZE_OPTION_BUSINESSCARD = 9;
	
	/**
	 * マルチフィード検出オフオプション
	 */
	public final static int MULTI_FEED_OPTION_OFF = 0;
	/**
	 * マルチフィード検出オンオプション
	 */
	public final static int MULTI_FEED_OPTION_ON = 1;
	/**
	 * 白紙削除オフオプション
	 */
	public final static int BLANK_REMOVE_OPTION_OFF = 0;
	/**
	 * 白紙削除オンオプション
	 */
	public final static int BLANK_REMOVE_OPTION_ON = 1;
	/**
	 * ファイル形式JPEGオプション
	 */
	public final static int FILE_FORMAT_OPTION_JPEG = 0;
	/**
	 * ファイル形式PDFオプション
	 */
	public final static int FILE_FORMAT_OPTION_PDF = 1;
	/**
	 * アプリ連携機能オフオプション
	 */
	public final static int E_DOC_MODE_OPTION_OFF = 0;
	/**
	 * アプリ連携機能オンオプション
	 */
	public final static int E_DOC_MODE_OPTION_ON = 1;
	/**
	 * 圧縮レベル1オプション
	 */
	public final static int COMPRESSION_OPTION_LEVEL1 = 1;
	/**
	 * 圧縮レベル2オプション
	 */
	public final static int COMPRESSION_OPTION_LEVEL2 = 2;
	
	/**
	 * 圧縮レベル3オプション
	 */
	public final static int COMPRESSION_OPTION_LEVEL3 = 3;
	
	/**
	 * 圧縮レベル4オプション
	 */
	public final static int COMPRESSION_OPTION_LEVEL4 = 4;
	
	/**
	 * 圧縮レベル5オプション
	 */
	public final static int COMPRESSION_OPTION_LEVEL5 = 5;
	
	/**
	 * 明るさレベル1オプション
	 */
	public final static int BRIGHTNESS_OPTION_LEVEL1 = -5;
	/**
	 * 明るさレベル2オプション
	 */
	public final static int BRIGHTNESS_OPTION_LEVEL2 = -4;
	
	/**
	 * 明るさレベル3オプション
	 */
	public final static int BRIGHTNESS_OPTION_LEVEL3 = -3;
	
	/**
	 * 明るさレベル4オプション
	 */
	public final static int BRIGHTNESS_OPTION_LEVEL4 = -2;
	
	/**
	 * 明るさレベル5オプション
	 */
	public final static int BRIGHTNESS_OPTION_LEVEL5 = -1;
	
	/**
	 * 明るさレベル6オプション
	 */
	public final static int BRIGHTNESS_OPTION_LEVEL6 = 0;
	
	/**
	 * 明るさレベル7オプション
	 */
	public final static int BRIGHTNESS_OPTION_LEVEL7 = 1;
	
	/**
	 * 明るさレベル8オプション
	 */
	public final static int BRIGHTNESS_OPTION_LEVEL8 = 2;
	
	/**
	 * 明るさレベル9オプション
	 */
	public final static int BRIGHTNESS_OPTION_LEVEL9 = 3;
	
	/**
	 * 明るさレベル10オプション
	 */
	public final static int BRIGHTNESS_OPTION_LEVEL10 = 4;
	
	/**
	 * 明るさレベル11オプション
	 */
	public final static int BRIGHTNESS_OPTION_LEVEL11 = 5;
	
	/**
	 * 設定しない項目の値
	 */
	public final static int INVALID_VALUE = -9999;
	
	/**
	 * 連続読み取りするオプション
	 */
	public final static int FEED_MODE_CONTINUE_ON = 1;
	/**
	 * 連続読み取りしないオプション
	 */
	public final static int FEED_MODE_CONTINUE_OFF = 0;
	/**
	 * 1枚ずつ手差しフィードするオプション
	 */
	public final static int FEED_MODE_MANUAL_FEED_ON = 2;
	/**
	 * 用紙保護オフオプション
	 */
	public final static int PAPER_PROTECTION_OPTION_OFF = 0;
	/**
	 * 用紙保護オンオプション
	 */
	public final static int PAPER_PROTECTION_OPTION_ON = 1;	
	
	/**
	 * Every int field starts at INVALID_VALUE, so a caller can tell an option that was never set
	 * from one set to 0, because 0 is also AUTO, OFF, JPEG and several other option values.
	 */
	private int imageQuality = INVALID_VALUE;
	private int colorMode = INVALID_VALUE;
	private int bleedThrough =  INVALID_VALUE;
	private int scanningSide =  INVALID_VALUE;
	private int paperSize =  INVALID_VALUE;
	private int multiFeed =  INVALID_VALUE;
	/**
	 * Compression constants run from 1 to 5; there is no level 0, unlike most other options.
	 */
	private int compression =  INVALID_VALUE;
	private int blankRemove =  INVALID_VALUE;
	private int fileFormat =  INVALID_VALUE;
	/**
	 * The one String field starts at null rather than INVALID_VALUE, so an unset path is detected
	 * with a null test.
	 */
	private String saveFolderPath =  null;
	/**
	 * Brightness is signed: levels 1 to 11 map to -5 through 5, so level 6 is 0, which is distinct
	 * from the unset value -9999.
	 */
	private int brightness =  INVALID_VALUE;
	private int eDocMode =  INVALID_VALUE;
	/**
	 * Takes 0, 1 or 2 from the FEED_MODE constants; manual feed is its own value 2, not a flag
	 * added to continuous mode 1.
	 */
	private int feedMode =  INVALID_VALUE;
	private int paperProtection =  INVALID_VALUE;
	/**
	 * No option constants are declared for this field, so its accepted values are not named in
	 * this class.
	 */
	private int feedModeReturnPath =  INVALID_VALUE;

	/**
	 * 白紙削除オプションの値を取得
	 * @return 白紙削除オプションの値
	 */
	public int getBlankRemove() {
		// Returns -9999 until setBlankRemove is called.
		return blankRemove;
	}
	/**
	 * 白紙削除オプションの値設定
	 * @param _blankRemove 白紙削除オプションの値
	 */
	public void setBlankRemove(int _blankRemove) {
		// Stored unchanged; passing INVALID_VALUE returns the option to the unset state.
		this.blankRemove = _blankRemove;
	}
	/**
	 * 裏写り軽減オプションの値を取得
	 * @return 裏写り軽減オプションの値
	 */
	public int getBleedThrough() {
		return bleedThrough;
	}
	/**
	 * 裏写り軽減オプションの値設定
	 * @param _bleedThrough 裏写り軽減オプションの値
	 */
	public void setBleedThrough(int _bleedThrough) {
		// Any int is stored; BLEED_THROUGH_OPTION_ON stores 1.
		this.bleedThrough = _bleedThrough;
	}
	/**
	 * 明るさ（自動しきい値を調整）オプションの値を取得
	 * @return 明るさ（自動しきい値を調整）オプションの値
	 */
	public int getBrightness() {
		// Returns -9999 if unset, which lies far outside the -5 to 5 level range.
		return brightness;
	}
	/**
	 * 明るさ（自動しきい値を調整）オプションの値設定
	 * @param _brightness 明るさ（自動しきい値を調整）オプションの値
	 */
	public void setBrightness(int _brightness) {
		// Stored unchanged, so setBrightness(6) keeps 6 even though the highest level constant is
		// 5.
		this.brightness = _brightness;
	}
	/**
	 * カラーモードオプションの値を取得
	 * @return カラーモードオプションの値
	 */
	public int getColorMode() {
		return colorMode;
	}
	/**
	 * カラーモードオプションの値設定
	 * @param _colorMode カラーモードオプションの値
	 */	
	public void setColorMode(int _colorMode) {
		// The int is not tied to its constant group, so setColorMode(PAPER_SIZE_OPTION_A4) stores
		// 3, the same value as COLOR_MODE_OPTION_BW.
		this.colorMode = _colorMode;
	}
	/**
	 * 圧縮レベルオプションの値を取得
	 * @return 圧縮レベルオプションの値
	 */
	public int getCompression() {
		return compression;
	}
	/**
	 * 圧縮レベルオプションの値設定
	 * @param _compression 圧縮レベルオプションの値
	 */
	public void setCompression(int _compression) {
		// COMPRESSION_OPTION_LEVEL3 stores 3; a value of 0 is stored as well, although no constant
		// names it.
		this.compression = _compression;
	}
	/**
	 * アプリ連携機能の値を取得
	 * @return アプリ連携機能の値
	 */
	public int getEDocMode() {
		return eDocMode;
	}
	/**
	 * アプリ連携機能の値設定
	 * @param _DocMode アプリ連携機能の値
	 */
	public void setEDocMode(int _DocMode) {
		// Expected values are E_DOC_MODE_OPTION_OFF (0) or ON (1); any other int is kept as given.
		this.eDocMode = _DocMode;
	}
	/**
	 * 連続読み取りオプションの値を取得
	 * @return 連続読み取りオプションの値
	 */
	public int getFeedMode() {
		return feedMode;
	}
	/**
	 * 連続読み取りオプションの値設定
	 * @param _feedMode 連続読み取りオプションの値
	 */
	public void setFeedMode(int _feedMode) {
		// FEED_MODE_MANUAL_FEED_ON stores 2, replacing any earlier continuous setting, because one
		// field holds all three modes.
		this.feedMode = _feedMode;
	}
	/**
	 * 連続読み取り後に原稿取り出しオプションの値を取得
	 * @return 連続読み取り後に原稿取り出しオプションの値
	 */
	public int getFeedModeReturnPath() {
		// Returns -9999 until setFeedModeReturnPath is called.
		return feedModeReturnPath;
	}
	/**
	 * 連続読み取り後に原稿取り出しオプションの値を設定
	 * @param _feedModeReturnPath 連続読み取り後に原稿取り出しオプションの値
	 */
	public void setFeedModeReturnPath(int _feedModeReturnPath) {
		this.feedModeReturnPath = _feedModeReturnPath;
	}
	/**
	 * ファイルフォーマットオプションの値を取得
	 * @return ファイルフォーマットオプションの値
	 */
	public int getFileFormat() {
		return fileFormat;
	}
	/**
	 * ファイルフォーマットオプションの値設定
	 * @param fileFormat ファイルフォーマットオプションの値
	 */
	public void setFileFormat(int fileFormat) {
		// FILE_FORMAT_OPTION_PDF stores 1; JPEG is 0.
		this.fileFormat = fileFormat;
	}
	/**
	 * スキャン画質オプションの値を取得
	 * @return スキャン画質オプションの値
	 */
	public int getImageQuality() {
		return imageQuality;
	}
	/**
	 * スキャン画質オプションの値設定
	 * @param _imageQuality スキャン画質オプションの値
	 */
	public void setImageQuality(int _imageQuality) {
		// Quality runs from 0 for auto to 3 for superfine.
		this.imageQuality = _imageQuality;
	}
	/**
	 * マルチフィードオプションの値を取得
	 * @return マルチフィードオプションの値
	 */
	public int getMultiFeed() {
		return multiFeed;
	}
	/**
	 * マルチフィードオプションの値設定
	 * @param _multiFeed マルチフィードオプションの値
	 * 
	 */
	public void setMultiFeed(int _multiFeed) {
		// MULTI_FEED_OPTION_ON stores 1.
		this.multiFeed = _multiFeed;
	};
	/**
	 * 用紙保護検出オプションの値を取得
	 * @return 用紙保護検出オプションの値
	 */
	public int getPaperProtection() {
		return paperProtection;
	}
	/**
	 * 用紙保護検出オプションの値設定
	 * @param _paperProtection 用紙保護検出オプションの値
	 * 
	 */
	public void setPaperProtection(int _paperProtection) {
		// PAPER_PROTECTION_OPTION_ON stores 1; OFF stores 0.
		this.paperProtection = _paperProtection;
	};
	/**
	 * 用紙サイズオプションの値を取得
	 * @return 用紙サイズオプションの値
	 */
	public int getPaperSize() {
		return paperSize;
	}
	/**
	 * 用紙サイズオプションの値設定
	 * @param _paperSize 用紙サイズオプションの値
	 */
	public void setPaperSize(int _paperSize) {
		// Sizes run from 0 for auto to 9 for business card; PAPER_SIZE_OPTION_A4 stores 3.
		this.paperSize = _paperSize;
	}
	/**
	 * スキャンしたファイルの保存場所オプションの値を取得
	 * @return スキャンしたファイルの保存場所オプションの値
	 */
	public String getSaveFolderPath() {
		// Returns null until a path is set.
		return saveFolderPath;
	}
	/**
	 * スキャンしたファイルの保存場所オプションの値設定
	 * @param _saveFolderPath スキャンしたファイルの保存場所オプションの値
	 */
	public void setSaveFolderPath(String _saveFolderPath) {
		// Keeps the given reference; passing null restores the unset state.
		this.saveFolderPath = _saveFolderPath;
	}
	/**
	 * 読み取り面オプションの値を取得
	 * @return 読み取り面オプションの値
	 */
	public int getScanningSide() {
		return scanningSide;
	}
	/**
	 * 読み取り面オプションの値設定
	 * @param _scanningSide 読み取り面オプションの値
	 */
	public void setScanningSide(int _scanningSide) {
		// SCANNING_SIDE_OPTION_BOTHSURFACES stores 1; one side is 0.
		this.scanningSide = _scanningSide;
	}
}
