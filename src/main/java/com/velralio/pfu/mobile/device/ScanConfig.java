package com.velralio.pfu.mobile.device;

// Represents scanning settings
class ScanConfig {
	/**
	 * Plain holder for scan settings.
	 */
	int dpi;

	int paperWidth;

	// Turn on double-sided scan
	boolean duplex;

	int paperHeight;

	int offsetX;
	int offsetY;

	// Turn grayscale
	boolean grayscale;
}
