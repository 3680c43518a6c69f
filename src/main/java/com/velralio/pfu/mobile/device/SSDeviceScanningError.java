package com.velralio.pfu.mobile.device;

import java.io.Serializable;

/**
 * Class to provide accessor for scanning failure reason.
 */
public class SSDeviceScanningError implements Serializable {
	/**
	 * Error code.
	 */
	private int errorCode;
	/**
	 * Paper Jam occurs.
	 */
	public final static int ERR_PAPER_JAM              = 1;
	/**
	 * Top Cover is open.
	 */
	public final static int ERR_TOP_COVER_OPEN         = 2;
	/**
	 * Document Feeder is Empty.
	 */
	public final static int ERR_DOCUMENT_FEEDER_EMPTY  = 3;
	/**
	 * Specified path is incorrect.
	 */
	public final static int ERR_INVALID_SAVE_FOLDER    = 4;
	/**
	 * Internal memory is full.
	 */
	public final static int ERR_NOT_ENOUGH_MEMORY      = 5;
	/**
	 * No disk space to save.
	 */
	public final static int ERR_NO_DISK_SPACE          = 6;
	/**
	 * File size limit reached to the max size.
	 */
	public final static int ERR_FILE_SIZE_LIMIT        = 7;
	/**
	 * Bad network connection when connection is lost during scanning.
	 */
	public final static int ERR_BAD_NETWORK_CONNECTION = 8;
	/**
	 * A3 carrier sheet detected.
	 */
	public final static int ERR_A3_CARRIER_SHEET_DETECTED = 9;
	/**
	 * Save process is failed for some reason.
	 */
	public final static int ERR_SAVE_IMAGE               = 10;
	/**
	 * Multi feed occurred.
	 */
	public final static int ERR_MULTI_FEED               = 11;
	/**
	 * All scanned pages are blank.
	 */
	public final static int ERR_ALL_BLANK_PAPER          = 12;
	/**
	 * Emergency Stop button was pressed.
	 */
	public final static int ERR_EMERGENCY_STOP           = 13;
	/**
	 * Battery temperature is abnormal.
	 */
	public final static int ERR_BATTERY_TEMPERATURE      = 14;
	/**
	 * Paper protection error.
	 */
	public final static int ERR_PAPER_PROTECTION         = 15;
	/**
	 * Paper set error.
	 */
	public final static int ERR_PAPER_SET                = 16;
	/**
	 * Long page error.
	 */
	public final static int ERR_LONG_PAGE_SCAN           = 17;
	/**
	 * Dirty sensor error.
	 */
	public final static int ERR_DIRTY_SENSOR             = 18;
	/**
	 * Unexpected software error.
	 */
	public final static int ERR_UNEXPECTED_SW_ERROR      = 0x0100;
	/**
	 * Unexpected hardware error.
	 */
	public final static int ERR_UNEXPECTED_HW_ERROR      = 0x0101;
	/**
	 * Creates SSDeviceScanningError with error code.
	 * @param code - Scanning failure error code of the errors.
	 */
	SSDeviceScanningError(int code) {
		// Stored as given. Device errors are 1 to 18 and software/hardware errors are 0x100 and
		// 0x101 (256 and 257), leaving 19 to 255 unused.
		errorCode = code;
	}
	/**
	 * Gets the error code corresponding to the scanning error.
	 * @return one of SSDeviceScanningError#ERR_*.
	 */
	public int getErrorCode() {
		return errorCode;
	}
}
