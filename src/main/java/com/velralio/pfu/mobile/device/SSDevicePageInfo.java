package com.velralio.pfu.mobile.device;

import java.io.Serializable;

/**
 *  The page information returned as progress of startScanSession with addSession method.
 */
public class SSDevicePageInfo implements Serializable {
	private int pageNumber;
	private String filePathFront;
	private String filePathBack;
	private boolean blankFront;
	private boolean blankBack;
	
	/**
	 * The front and back paths and their blank flags are kept per side. The back fields are
	 * independent of the front ones.
	 */
	SSDevicePageInfo(int pageNumber, String filePathFront, String filePathBack, boolean blankFront, boolean blankBack){
		this.pageNumber = pageNumber;
		this.filePathFront = filePathFront;
		this.filePathBack  = filePathBack;
		this.blankFront = blankFront;
		this.blankBack  = blankBack;
	}

	public boolean getBlankBack(){
		return blankBack;
	}

	public boolean getBlankFront(){
		return blankFront;
	}
	
	public String getFilePathBack(){
		return filePathBack;
	}

	public String getFilePathFront(){
		return filePathFront;
	}

	/**
	 * Gets the page number of the media information.
	 * @return - The page number.
	 */
	public int getPageNumber() {
		return pageNumber;
	}
}
