/*
 * Public mutable fields: byte buffer (four bytes initially), length, path, status, name, MIME
 * type.
 */
package com.velralio.pfu.mobile.device;

/**
 * 文件分块信息
 */
class FileChunk {
    public byte[] buffer = new byte[4];
    public int length;
    public String path;
    public int status;
    public String name;
    public String mimeType;
}
