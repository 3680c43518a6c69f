package com.velralio.pfu.mobile.device;

import java.io.Serializable;

/**
 *  Class to provide accessor to get information during firmware downloading.
 */
public class SSDeviceFirmDownloadInfo implements Serializable {
	/**
	 * Percent of progress. No constructor or setter in this class assigns these fields.
	 */
	private int downloadedRate;
	/**
	 * Both sizes are in bytes. Rate and size are stored separately, and neither is derived from
	 * the other here.
	 */
	private long firmDownloadedDataSize;
	private long firmDataTotalSize;

	/**
	 * Gets buffer status.
	 * @return - Progress of download in percent.
	 */
	public int getDownloadedRate () {
		return downloadedRate;
	}

	/**
	 * Gets data total size.
	 * @return - Firmware total download size in bytes.
	 */
	public long getFirmDataTotalSize() {
		return firmDataTotalSize;
	}

	/**
	 * Gets currently downloaded data size.
	 * @return - Firmware downloaded size in bytes.
	 */
	public long getFirmDownloadedDataSize() {
		return firmDownloadedDataSize;
	}
}
