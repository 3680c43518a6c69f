/*
 * Holds two flags, scanEnabled and cropEnabled, both true by default.
 */
package com.velralio.pfu.mobile.device;

class ScanOptions2{
	public ScanOptions2() {
	}

	public boolean scanEnabled = true;
	public boolean cropEnabled = true;
}
