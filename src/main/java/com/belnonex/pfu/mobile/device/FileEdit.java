package com.belnonex.pfu.mobile.device;

import java.io.File;

/**
 * The FileEdit class is a class for editing PDF and JPEG files.
 *
 */
public class FileEdit {

	// native library loading
	static {
		try {
			// Both native libraries must be loaded before any native method below is called. A
			// failure that is caught here ends the process with status 1 rather than leaving a
			// FileEdit without native code.
			System.loadLibrary("Native_libJpeg");
			System.loadLibrary("Native_libPDFEdit");
		} catch (Exception e) {
			System.err.println("Native code library failed to load.\n" + e);
			System.exit(1);
		}
	}

	/**
	 * This holds zero or a negative error value when no PDF is open. rotatePdf and savePdf test it
	 * for a positive value, except in high-OS mode on API level 21 or above.
	 */
	private long pdfHandle = 0;
	private boolean readOnly = false;
	private String ownerPassword = "";
	private String userPassword = "";
	private String path = "";
	private int apiLevel = 0;
	private boolean highOsMode = false;
	/**
	 * The result of an operation.
	 *
	 */
	public static int RESULT_OK = 0,
			/**
			 * The path passed in constructor is not directory.
			 *
			 */
			RESULT_NOT_DIRECTORY = -1,
			/**
			 * It failed to open the PDF file.
			 *
			 */
			RESULT_OPEN_FAILED = -2,
			/**
			 * It failed to rotate the PDF file.
			 *
			 */
			RESULT_ROTATE_FAILED = -3,
			/**
			 * It failed to save the PDF file.
			 *
			 */
			RESULT_SAVE_FAILED = -5,
			/**
			 * PDF file is not opened.
			 *
			 */
			RESULT_NOT_OPEN = -6,
			/**
			 * It failed to rotate the JPEG file.
			 *
			 */
			RESULT_JPEG_ROTATE_FAILED = -7;

	/**
	 * The result of latest operation.
	 *
	 */
	public int lastResult = RESULT_OK;

	/**
	 *
	 * Opens the PDF file.
	 *
	 * @param fileName
	 *            The name of the PDF file.
	 *
	 * @return The result of the operation.
	 *
	 *         RESULT_OK if the operation succeeded else some error code.
	 */
	public int openPdf(String fileName) {
		long result = pdfOpen(fileName, readOnly, ownerPassword);

		pdfHandle = result;
		lastResult = RESULT_OK;
		if (pdfHandle <= 0) {
			// lastResult keeps the raw native value, zero or negative, while the caller only gets
			// RESULT_OPEN_FAILED.
			lastResult = (int) result;
			return RESULT_OPEN_FAILED;
		}
		return RESULT_OK;
	}

	private native int pdfOpen(String fileName, boolean readOnly,
			String ownerPassword);

	private native int pdfRotate(long handle, int page, int angle);

	private native int pdfSave(long handle, String userPassword,
			String savepath);

	private native void pdfClose(long handle);

	private native int jpegRotate(String fileName, int angle, String inputPath,
			boolean readOnly, String ownerPassword, String userPassword);

	private native long[] highOSpdfOpen(String fileName, boolean readOnly,
			String ownerPassword);

	/**
	 *
	 * Rotates the JPG file.
	 *
	 * @param fileName
	 *            The name of the JPG file.
	 *
	 * @param angle
	 *            The angle of rotation.
	 *
	 * @return The result of the operation.
	 *
	 *         RESULT_OK if the operation succeeded else some error code.
	 */
	public int rotateJpeg(String fileName, int angle) {

		int result = RESULT_OK;

		// path must name an existing directory. It is passed to jpegRotate as the input path, so
		// the native call is never made when it is missing or is a file.
		File file = new File(path);
		if (file.exists() == false || file.isDirectory() == false) {
			return RESULT_NOT_DIRECTORY;
		}
		result = jpegRotate(fileName, angle, path, readOnly, ownerPassword,
				userPassword);
		// The raw native code is kept for getLastResult; the caller only sees
		// RESULT_JPEG_ROTATE_FAILED for any nonzero value.
		lastResult = result;

		if (result != RESULT_OK) {
			return RESULT_JPEG_ROTATE_FAILED;
		}
		return result;

	}

	/**
	 *
	 * Opens PDF file with API Level
	 *
	 * @param fileName
	 *            name of PDF file.
	 *
	 * @param os
	 *            Operating system's API Level
	 *
	 * @return The result of the operation.
	 *
	 *         RESULT_OK if the operation succeeded else some error code.
	 */
	public int openPdfWithApiLevel(String fileName, int os) {
		long handle;
		long[] result;
		apiLevel = os;

		result = highOSpdfOpen(fileName, readOnly, ownerPassword);

		if (result == null) {
			// -12 is not one of the RESULT_ constants. It is set only when the native open returns
			// null.
			lastResult = -12; // initialization failed
			return RESULT_OPEN_FAILED;
		}

		lastResult = RESULT_OK;
		// A zero first element selects high-OS mode, and the handle is then read from the second
		// element; otherwise the first element itself is the handle.
		highOsMode = result[0] == 0;
		if (highOsMode)
			handle = result[1];
		else
			handle = result[0];
		// In high-OS mode on API level 21 or above, any handle value counts as open, including
		// zero.
		pdfHandle = handle;

		// In high-OS mode on API level 21 and above the handle is not checked
		if (apiLevel >= 21 && highOsMode) {
			return RESULT_OK;
		} else if (pdfHandle > 0) {
			return RESULT_OK;
		} else {
			lastResult = (int) handle;
			return RESULT_OPEN_FAILED;
		}
	}

	/**
	 *
	 * Gets the result of latest operation.
	 *
	 * @return The result of latest operation. RESULT_OK if the operation
	 *         succeeded else some error code.
	 */
	public int getLastResult() {
		return lastResult;
	}

	/**
	 *
	 * Rotates the PDF file.
	 *
	 * @param page
	 *            The number of page
	 *
	 * @param angle
	 *            The angle of rotation.
	 *
	 * @return The result of the operation.
	 *
	 *         RESULT_OK if the operation succeeded else some error code.
	 */
	public int rotatePdf(int page, int angle) {
		// This test must match the success test in openPdfWithApiLevel and the one in savePdf, or
		// a handle accepted on open is refused here.
		if (apiLevel >= 21 && highOsMode || pdfHandle > 0)
		{
			int result = pdfRotate(pdfHandle, page, angle);
			lastResult = result;
			if (result != RESULT_OK) {
				return RESULT_ROTATE_FAILED;
			}
			return result;
		} else {
			return RESULT_NOT_OPEN;
		}
	}

	/**
	 *
	 * Saves the PDF file and closes it.
	 *
	 * @return The result of the operation.
	 *
	 *         RESULT_OK if the operation succeeded else some error code.
	 */
	public int savePdf() {
		if (apiLevel >= 21 && highOsMode || pdfHandle > 0) {
			// The save is skipped when the previous operation failed, for example after a failed
			// rotate. The file is still closed and RESULT_OK is returned.
			if (lastResult == RESULT_OK) {
				int result = pdfSave(pdfHandle, userPassword, path);
				lastResult = result;

				if (result != RESULT_OK) {
					// The handle is closed on a failed save as well, so the native file is
					// released on both paths.
					pdfClose(pdfHandle);
					return RESULT_SAVE_FAILED;
				}
			}
			pdfClose(pdfHandle);
			return RESULT_OK;
		} else {
			return RESULT_NOT_OPEN;
		}
	}

	/**
	 *
	 * Creates object of "FileEdit" class.
	 *
	 * @param isKG
	 *            (read only=true).
	 *
	 * @param ownerP
	 *            password for setting permission.
	 *
	 * @param userP
	 *            password for opening the PDF file.
	 *
	 * @param path
	 *            path for saving the PDF file.
	 *
	 */
	public FileEdit(Boolean isKG, String ownerP, String userP, String path) {
		// isKG is unboxed, so a null Boolean throws NullPointerException.
		readOnly = isKG;
		ownerPassword = ownerP;
		userPassword = userP;
		this.path = path;
		this.apiLevel = 0;
		this.highOsMode = false;
	}
}
