/*
 * Plain holder for a length, an offset and a four-byte buffer.
 */
package com.velralio.pfu.mobile.device;

class DataChunk{
	public int length;
	public int offset;
	public byte[] data = new byte[0x04];
}
