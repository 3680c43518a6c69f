package com.velralio.pfu.mobile.device;

import java.nio.ByteBuffer;

// Fetch all the flags from the bytes
class DeviceStatusFlags {
	// --- byte 2 ---
	private boolean frontSideScan;

	// --- byte 3 ---
	private boolean backSideScan;
	private boolean autoDeskew;
	private boolean stapleMode;

	// --- byte 4 ---
	private boolean sizeDetect;
	private boolean longPage;
	private boolean autoRotate;

	// --- byte 6 ---
	private boolean blankSkip;

	// --- byte 7 ---
	private boolean modelCode85;
	private boolean modelCode49;
	private boolean modelCode93;
	private boolean modelCode94;

	// Bytes 8 - 13 are skipped

	// --- byte 14 ---
	private boolean paperPresent;
	private boolean hopperLoaded;
	private boolean staplerOn;
	private boolean jamRecovery;

	// Bytes 15, 16 are skipped

	// --- byte 17 ---
	private boolean autoFeed;

	// --- byte 18 ---
	private boolean noneMode; // mode = 0
	private int modeCode;

	// --- byte 19 ---
	private boolean dropoutEnabled;

	// Byte 20 is skipped

	// --- byte 21 ---
	private boolean patchEnabled;
	private boolean lampOn;
	private boolean imprinter;
	private boolean ledOn;

	// Bytes 22, 23 are skipped

	// Bytes 24 - 39 as upper-case hex string
	private String hexId;

	// --- byte 40 ---
	private boolean wideFormat;
	private boolean extraFlag;

	/**
	 * Needs at least 48 entries when non-empty: 41 are parsed and 7 more are skipped, and a
	 * shorter array throws BufferUnderflowException. A null or empty array leaves every flag false
	 * and hexId null.
	 */
	protected DeviceStatusFlags(int[] intStatusData) {
		if ((intStatusData != null) && (intStatusData.length > 0)) {

			// Turn array of ints to byte array
			byte[] statusData = new byte[intStatusData.length];

			// Only the low 8 bits of each int are kept, so 0x1FF becomes 0xFF.
			for (int i = 0; i < intStatusData.length; i++) {
				statusData[i] = (byte) intStatusData[i];
			}

			// Create byte buffer
			ByteBuffer statusBuffer = ByteBuffer.wrap(statusData);

			// Skip bytes 0 and 1
			statusBuffer.get();
			// The buffer is read strictly in order, so every skip must stay for later offsets to
			// line up.
			statusBuffer.get();

			// Grab byte 2
			frontSideScan = (statusBuffer.get() & 0x80) > 0;

			// Grab byte 3 and check bits
			byte someByte = statusBuffer.get();

			backSideScan = (someByte & 0x80) > 0;
			autoDeskew = (someByte & 0x20) > 0;
			stapleMode = (someByte & 1) > 0;

			// Grab byte 4 and check bits
			someByte = statusBuffer.get();

			sizeDetect = (someByte & 0x80) > 0;
			longPage = (someByte & 0x20) > 0;
			autoRotate = (someByte & 1) > 0;

			// Skip byte 5
			statusBuffer.get();

			// Grab byte 6 and check bits
			someByte = statusBuffer.get();

			blankSkip = (someByte & 1) > 0;

			// Grab byte 7 and check value
			someByte = statusBuffer.get();

			modelCode85 = someByte == 'U';
			modelCode49 = someByte == '1';
			modelCode93 = someByte == ']';
			modelCode94 = someByte == '^';

			// Skip bytes 8 - 13
			statusBuffer.getChar();
			statusBuffer.getChar();
			statusBuffer.getChar();

			// Grab byte 14 and check bits
			someByte = statusBuffer.get();

			paperPresent = (someByte & 8) > 0;
			hopperLoaded = (someByte & 0x10) > 0;
			staplerOn = (someByte & 0x20) > 0;
			jamRecovery = (someByte & 0x40) > 0;

			// Skip bytes 15 & 16
			statusBuffer.get();
			statusBuffer.get();

			// Grab byte 17 and check bits
			someByte = statusBuffer.get();

			autoFeed = (someByte & 0x20) > 0;

			// Grab byte 18 and check value
			someByte = statusBuffer.get();

			// The byte is signed, so a raw 0xFF gives a modeCode of -1, not 255.
			noneMode = someByte == 0;
			modeCode = someByte;

			// Grab byte 19 and check bits
			someByte = statusBuffer.get();

			dropoutEnabled = (someByte & 128) > 0;

			// Skip byte 20
			statusBuffer.get();

			// Grab byte 21 and check bits
			someByte = statusBuffer.get();

			patchEnabled = (someByte & 16) > 0;
			lampOn = (someByte & 8) > 0;
			imprinter = (someByte & 2) > 0;
			ledOn = (someByte & 1) > 0;

			// Skip bytes 22, 23
			statusBuffer.get();
			statusBuffer.get();

			// Pick hex bytes to array
			byte[] hexIdBytes = new byte[16];

			// Reads bytes 24 to 39, so the next read is byte 40.
			statusBuffer.get(hexIdBytes);

			// Make the hexcode
			StringBuilder hexBuilder = new StringBuilder();

			// Each byte gives two hex digits, so 16 bytes give a 32-character id, for example 0x0A
			// becomes "0A".
			for (int i = 0; i < 16; i++)
				hexBuilder.append(String.format("%02X", hexIdBytes[i] & 0xff));

			hexId = hexBuilder.toString().toUpperCase();

			someByte = statusBuffer.get();

			wideFormat = (someByte & 1) > 0;
			extraFlag = (someByte & 2) > 0;

			// Skip rest bytes
			statusBuffer.get();
			statusBuffer.get();
			statusBuffer.get();
			statusBuffer.get();
			statusBuffer.get();
			statusBuffer.get();
			statusBuffer.get();
		}
	}

	///// Status getters ////

	public boolean getFrontSideScan() {
		return frontSideScan;
	}

	public boolean getStaplerOn() {
		return staplerOn;
	}

	public boolean getAutoDeskew() {
		return autoDeskew;
	}

	public boolean getImprinter() {
		return imprinter;
	}

	public boolean getBackSideScan() {
		return backSideScan;
	}

	public boolean getDropoutEnabled() {
		return dropoutEnabled;
	}

	public boolean getHopperLoaded() {
		return hopperLoaded;
	}

	public boolean getLedOn() {
		return ledOn;
	}

	public boolean getPaperPresent() {
		return paperPresent;
	}

	public boolean getJamRecovery() {
		return jamRecovery;
	}

	public boolean getLongPage() {
		return longPage;
	}

	public boolean getAutoRotate() {
		return autoRotate;
	}

	public boolean getFrontSideScanFlag() {
		return frontSideScan;
	}

	public boolean getExtraFlag() {
		return extraFlag;
	}
}
