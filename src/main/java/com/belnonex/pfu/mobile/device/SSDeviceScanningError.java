/*
 * Wraps one scan error code in an object that only package code can create and that apps can read
 * but not change. The constants list codes 1 to 18 for paper, cover, storage, memory, network and
 * sensor errors, plus 0x100 and 0x101 for unexpected software and hardware errors.
 */
package com.belnonex.pfu.mobile.device;

import java.io.Serializable;

/**
 * スキャナのエラーでスキャンを中断する際のエラーコードを提供しクラス
 * 各種アプリではScanSnapデバイスからの通知の処理時などの参照するエラークラス
 *
 */
public class SSDeviceScanningError implements Serializable{
	
	/**
	 * Set only by the constructor, and no setter exists, so the code stays fixed; as the only
	 * instance field, it is all that serialization carries.
	 */
	private int errorCode;
	/**
	 * 紙がつかえるエラーが検出された時のエラーコードのエラーコード値
	 */
	public final static int ERR_PAPER_JAM = 1;
	/**
	 * トップカバーがオープンの状態になった時のエラーコード
	 */
	public final static int ERR_TOP_COVER_OPEN = 2;
	/**
	 * フィーダから原稿がセットされていないエラーが検出された時のエラーコードのエラーコード値
	 */
	public final static int ERR_DOCUMENT_FEEDER_EMPTY = 3;
	/**
	 * スキャン画像保存先がない場合やアクセスできない場合に起こるエラーでのエラーコードのエラーコード値
	 */
	public final static int ERR_INVALID_SAVE_FOLDER = 4;
	/**
	 * メモリ不足エラーが検出された時のエラーコードのエラーコード値
	 */
	public final static int ERR_NOT_ENOUGH_MEMORY = 5;
	/**
	 * ディスクの容量不足エラーが検出された時のエラーコードのエラーコード値
	 */
	public final static int ERR_NO_DISK_SPACE = 6;
	/**
	 * 最大ファイルサイズを超えた時のエラーコードのエラーコード値
	 */
	public final static int ERR_FILE_SIZE_LIMIT = 7;
	/**
	 * 通信が悪く接続が途切れた時のエラーコードのエラーコード値
	 */
	public final static int ERR_BAD_NETWORK_CONNECTION = 8;
	/**
	 * A3キャリアシートが検出された時のエラーコードのエラーコード値
	 */
	public final static int ERR_A3_CARRIER_SHEET_DETECTED = 9;
	/**
	 * 画像保存に失敗したエラーが検出された時のエラーコードのエラーコード値
	 */
	public final static int ERR_SAVE_IMAGE = 10;
	/**
	 * デバイスがマルチフィードを検出した場合に発生するエラーコードのエラーコード値
	 */
	public final static int ERR_MULTI_FEED = 11;
	/**
	 * 読み取った原稿がすべて白紙の場合のエラーコードのエラーコード値
	 */
	public final static int ERR_ALL_BLANK_PAPER = 12;
	/**
	 * 緊急停止が行われた時のエラーコードのエラーコード値
	 */
	public final static int ERR_EMERGENCY_STOP = 13;
	/**
	 * バッテリー温度異常が検出された時のエラーコードのエラーコード値
	 */
	public final static int ERR_BATTERY_TEMPERATURE = 14;
	/**
	 * 用紙保護が働いた時に発生するエラーコード
	 */
	public final static int ERR_PAPER_PROTECTION = 15;
	/**
	 * 用紙のセットに関するエラーコード
	 */
	public final static int ERR_PAPER_SET = 16;

	/**
	 * 長尺スキャン不許可のエラーコードのエラーコード値
	 */
	public final static int ERR_LONG_PAGE_SCAN = 17;

	/**
	 * スキャナ汚れのエラーコードのエラーコード値
	 */
	public final static int ERR_DIRTY_SENSOR = 18;

	/**
	 * 予期しないソフトウェアエラーのエラーコード値
	 */
	public final static int ERR_UNEXPECTED_SW_ERROR = 0x100;
	/**
	 * 予期しないハードウェアエラーのエラーコード値
	 */
	public final static int ERR_UNEXPECTED_HW_ERROR = 0x101;	
	
	/**
	 * Package-private; stores any int without checking it against the constants, so a code such as
	 * 19 is kept as given.
	 */
	SSDeviceScanningError(int _errorCode) {
		this.errorCode = _errorCode;
	}

	/**
	 * 本エラークラスのエラーコードを取得します。
	 * 
	 * @return 設定されているエラーコード
	 */
	public int getErrorCode() {
		// Returns the code given to the constructor; ERR_UNEXPECTED_SW_ERROR reads back as 256.
		return errorCode;
	}
		
}
