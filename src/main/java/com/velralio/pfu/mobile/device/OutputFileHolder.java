/*
 * Pairs an output file with its stream; reset only nulls both references and does not close the
 * stream.
 */
package com.velralio.pfu.mobile.device;

import java.io.File;
import java.io.FileOutputStream;

// Wraps file + stream
class OutputFileHolder{
	public File outputFile;
	public FileOutputStream outputStream;

	public void reset() {
		outputFile = null;
		outputStream = null;
	}
}
