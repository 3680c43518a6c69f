/*
 * Plain holder for packet header flags, a sequence number and three raw bytes.
 */
package com.velralio.pfu.mobile.device;

class PacketHeader {
	boolean isAck;
	boolean isLast;
	int sequence;
	byte typeCode;
	byte lengthByte;
	byte flagByte;
}
