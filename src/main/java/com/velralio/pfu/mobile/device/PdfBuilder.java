/*
 * Builds one PDF from queued image files on a background worker thread. createPdf opens the file
 * through PdfCreator and starts the worker, and addImage or addImageWithPageInfo wait until the
 * worker marks the queue ready before appending paths. closePdf or cancelPdf set a flag, join the
 * worker and drop the singleton. The worker adds each head path in order, counts pages and deletes
 * processed image files so saved and still-queued files stay within maxFiles while the queue is
 * shorter than that. After its loop it closes the PDF, then turns matching pages by 180 degrees.
 * Each stage's result overwrites errorCode.
 */
package com.velralio.pfu.mobile.device;

import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.util.LinkedList;

// PDF creation wrapper
class PdfBuilder {
	/**
	 * Retention limit for processed image files, set by createPdf from addPageNum; a negative
	 * value becomes 2.
	 */
	private int maxFiles;

	/**
	 * True while the worker loop runs; it is set when the loop starts and cleared as soon as the
	 * loop exits, before the PDF is closed.
	 */
	private boolean addRunning;

	public int getErrorCode() {
		// 1 is the neutral value set by the constructor and createPdf, so any other code is logged
		// before it is returned.
		if (errorCode != 1) {
			logger.addLog(this.logTag, "checkError start; err code is " + this.errorCode, 2);
		}

		return errorCode;
	}

	boolean isAddRunning() {
		return addRunning;
	}

	public void clearState() {
		// Nulling the singleton makes the next getInstance build a new builder with an unstarted
		// thread, because a Java Thread cannot be started twice; both path lists of this instance
		// are emptied.
		logger.addLog(this.logTag, "clear start", 3);
		instance = null;

		// Clean the image list
		this.imageQueue.clearList(this.imageQueue.pendingPaths);
		this.imageQueue.clearList(this.imageQueue.savedPaths);

		logger.addLog(this.logTag, "clear end", 3);
	}

	public boolean createPdf(String pdfPath, int addPageNum, String logTag, String randomTag) {
		// Works only on a builder with no pages added, and on success it leaves errorCode at 1.
		// Existing pages, a false result from createFile, or a worker that has already marked the
		// queue ready all give errorCode 3 and false; an OutOfMemoryError gives -15.
		logger.addLog(this.logTag, "Create PDF file start", 3);
		this.errorCode = 1;

		if (this.pageCount == 0) {
			logger.addLog(this.logTag, "create PDF", 3);

			this.pdfPath = pdfPath;
			this.maxFiles = addPageNum;
			pdfKey = logTag + randomTag;
			this.logPrefix = logTag;

			if (this.maxFiles < 0) {
				this.maxFiles = 2; // Default : 2
			}

			try {
				this.created = this.pdfWriter.createFile(pdfPath);
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				logger.printExceptionLog(e, 3);

				this.created = false;
				errorCode = -15;

				logger.addLog(this.logTag, "Create PDF file false; Err code is " + this.errorCode, 2);
				return false;
			}

			// imageQueue.ready only turns true inside the worker, so false here means the thread
			// has not run yet.
			if (this.created && !this.imageQueue.ready) {
				this.addPageThread.start();
				logger.addLog(this.logTag, "Create PDF file end", 3);

				return true;
			}
		}
		errorCode = 3;

		logger.addLog(this.logTag, "Create PDF file false; Err code is " + this.errorCode, 2);
		return false;
	}

	// Add image to m_addPageThread
	public void addImage(String addImgNativePath) {
		// Blocks the caller, polling every 300 ms, until the worker sets imageQueue.ready; an
		// interrupt records errorCode 2 but the wait continues. createPdf must have started the
		// worker first, or this loop does not end.
		logger.addLog(this.logTag, "Add image to list start", 3);

		// Wait until current thread is ready
		while (!this.imageQueue.ready) {
			try {
				Thread.sleep(300);
			} catch (InterruptedException e) {
				errorCode = 2;
				logger.addLog(this.logTag, "Add image sleep failed; Err code is " + this.errorCode, 2);

				e.printStackTrace();
			}
		}

		// Add image to list
		synchronized (this.imageQueue.pendingPaths) {
			this.imageQueue.pendingPaths.add(addImgNativePath);
		}

		logger.addLog(this.logTag, "Add iamge to imageList end", 3);
	}

	public void closePdf() {
		// Setting closeRequested lets the worker leave its loop once the queue is empty, so the
		// join waits until every queued page is added or an error stops it. A missing output file
		// afterwards sets errorCode -11.
		logger.addLog(this.logTag, "PDF close start", 3);

		this.closeRequested = true;

		this.joinAddPageThread();

		File file1 = new File(this.pdfPath);

		if (!file1.exists()) {
			errorCode = -11;
		}

		// Clear state
		this.clearState();

		logger.addLog(this.logTag, "PDF clsoe end", 3);
	}

	// Add image together with its side and spread info
	public void addImageWithPageInfo(String addImgNativePath, int nComSide, int nComSpread, String tempFileRead) {
		logger.addLog(this.logTag, "Add image to list start", 2);

		// tempDir is read later by rotatePdf180, which uses it as the folder it creates and passes
		// to FileEdit.
		this.tempDir = tempFileRead;

		// Wait until it is ready and while loop runs
		while (!this.imageQueue.ready) {
			try {
				logger.addLog(this.logTag, "add image running", 3);

				Thread.sleep(300);
			} catch (InterruptedException e) {
				errorCode = 2;
				logger.addLog(this.logTag, "Add image sleep failed; Err code is " + this.errorCode, 1);

				e.printStackTrace();
			}
		}

		// Add image to list
		synchronized (this.imageQueue.pendingPaths) {
			this.imageQueue.pendingPaths.add(addImgNativePath);
			// Each entry is "index;side;spread", for example "4;2;3" for the fifth image;
			// rotatePdf180 parses these after the PDF is closed.
			this.imageQueue.pageInfo.add(imageIndex + ";" + nComSide + ";" + nComSpread);
			// imageIndex is static, so the count is shared across builders until the worker resets
			// it to 0 when it finishes.
			imageIndex = imageIndex + 1; // Increase the page index
		}

		logger.addLog(this.logTag, "Add iamge to imageList end", 2);
	}

	public void cancelPdf() {
		// Unlike closePdf, the cancelled flag stops the worker at its next loop check even if
		// paths are still queued. The thread still closes the PDF and runs the rotation before the
		// join returns.
		logger.addLog(logTag, "PDF cancel start", 3);
		this.imageQueue.cancelled = true;
		joinAddPageThread();

		// Clear the image list
		clearState();

		logger.addLog(logTag, "PDF cancel end", 3);
	}

	int getImageCount() {
		// The count includes the path currently being written, because the worker removes a path
		// only after adding it.
		synchronized (this.imageQueue.pendingPaths) {
			return this.imageQueue.pendingPaths.size();
		}
	}

	// Other variables
	public static int imageIndex = 0;
	/**
	 * Count of pages appended successfully; createPdf only proceeds while it is 0.
	 */
	public volatile int pageCount;
	/**
	 * Result of the last PdfCreator.addImage call, where 0 means success. It starts at 1, which
	 * the worker treats like success when deciding how to close.
	 */
	public volatile int lastAddError;
	public String pdfPath;

	// Wait for addThread to be complete
	private void joinAddPageThread() {
		// A thread that was never started, or has already finished, is not alive, so close or
		// cancel before createPdf returns at once.
		if (!this.addPageThread.isAlive()) {
			return;
		}
		try {
			logger.addLog(this.logTag, "Thread join", 3);

			this.addPageThread.join();

			logger.addLog(this.logTag, "Thread join end", 3);
		} catch (InterruptedException e) {
			logger.addLog(this.logTag, "Thread join faile", 2);
			errorCode = 2;

			e.printStackTrace();
		}
	}

	// Constructor
	PdfBuilder() {
		this.baseCode = 0x00000000;
		this.pageCount = 0;
		this.imageQueue = new ImageQueue();
		this.pdfKey = null;
		this.lastAddError = 1;
		this.closeRequested = false;
		this.errorCode = 1;
		this.currentPage = null;
		this.addRunning = false;
		this.fieldSep1 = "2";
		this.fieldSep2 = "3";
		this.logPrefix = "PFU ScanSnap SDK for Android #";
		this.tempDir = null;

		this.addPageThread = new Thread(new Runnable() {
			@Override
			public void run() {
				logger.addLog(logTag, "m_addPageThread start", 3);

				// Mark the queue ready
				imageQueue.ready = true;
				PdfBuilder.this.addRunning = true;

				// Each pass handles one path: the exit checks run, the head is peeked and added,
				// then it is removed and files on disk are pruned.
				while (true) {
					// Condition 1 - canceled
					if (imageQueue.cancelled) {
						logger.addLog(logTag, "Break add page thread1", 3);
						break;
					}

					// Condition 2 - nothing else to do
					LinkedList<String> localPendingPaths = imageQueue.pendingPaths;

					boolean localLastPageFlag;

					// Peeking under the lock and removing only after addImage keeps the path
					// visible to getImageCount while the page is written.
					synchronized (localPendingPaths) {
						// Synchronise it
						if ((imageQueue.pendingPaths.size() == 0) && (PdfBuilder.this.closeRequested)) {
							logger.addLog(logTag, "b_closePDF = true break", 3);
							break;
						}

						if (imageQueue.pendingPaths.size() > 0) {
							localLastPageFlag = true;
							PdfBuilder.this.currentPage = imageQueue.pendingPaths.peek();//queue's peek method to retrive the first element from the queue.

						} else {
							localLastPageFlag = false;
						}
					}

					// A null head entry is dropped and the loop sleeps 300 ms; with an empty queue
					// the loop only sleeps and retries.
					if (PdfBuilder.this.currentPage == null) { // Nothing to add yet
						if (localLastPageFlag) {
							synchronized (imageQueue.pendingPaths) {
								imageQueue.pendingPaths.removeFirst(); // Remove the first elemend that is currenly head in queue
							}
						}

						try {
							// Wait for the work if nothing to do and not gonna be soon
							Thread.sleep(300);
						} catch (InterruptedException e) {
							logger.addLog(logTag, "sleep faile", 2);
							errorCode = 2;

							e.printStackTrace();
						}

						continue;
					}

					logger.addLog(logTag, "add page to PDF:".concat(PdfBuilder.this.currentPage), 3);
					// A nonzero result ends the loop further down, but only after the retention
					// step has already handled this path.
					lastAddError = pdfWriter.addImage(PdfBuilder.this.currentPage);

					if (localLastPageFlag) {
						synchronized (imageQueue.pendingPaths) {
							imageQueue.pendingPaths.removeFirst();
						}
					}

					int localPendingPathsSize;
					synchronized (imageQueue.pendingPaths) {
						localPendingPathsSize = imageQueue.pendingPaths.size();
					}
					
					// delCount is this page plus those still queued. With maxFiles 2 and 0 queued,
					// delCount is 1, so saved files are evicted until at most one remains and then
					// this page is saved. With 1 queued, delCount is 2, so all saved files are
					// deleted and this page is saved. With 3 queued, delCount is 4, so all saved
					// files and this page's file are deleted.
					int delCount = localPendingPathsSize + 1;

					if (delCount >= maxFiles) {
						while (imageQueue.savedPaths.size() != 0) {
							String poppedString = imageQueue.savedPaths.removeFirst();
							File fp = new File(poppedString);

							if (fp.exists()) {
								logger.addLog(logTag, "delete save list list(step 1): ".concat(fp.getName()), 3);
								fp.delete();
							}
						}
						if (delCount == maxFiles) {
							imageQueue.savedPaths.add(PdfBuilder.this.currentPage);
							logger.addLog(logTag, "add save list(step 1):".concat(PdfBuilder.this.currentPage), 3);
						} else {
							File fp = new File(currentPage);
							if (fp.exists()) {
								fp.delete();
								logger.addLog(logTag, "delete wait list list: ".concat(currentPage), 3);
							}
						}
					} else if (delCount < maxFiles && localPendingPathsSize >= 0) {
						while ((imageQueue.savedPaths.size() + delCount) > maxFiles) {
							String tmp = imageQueue.savedPaths.removeFirst();
							File xfp = new File(tmp);
							if (xfp.exists()) {
								xfp.delete();
								logger.addLog(logTag, "delete save list(step 2): ".concat(xfp.getName()), 3);
							}
						}
						imageQueue.savedPaths.add(currentPage);
						logger.addLog(logTag, "add save list(step 2):".concat(currentPage), 3);
					}

					// The error becomes errorCode, and pageCount is not advanced for the failed
					// page.
					if (lastAddError != 0) {
						logger.addLog(logTag, "Add page faileErr = " + lastAddError, 2);
						errorCode = lastAddError;
						break;
					}

					// Succesfully added
					++PdfBuilder.this.pageCount;
					logger.addLog(logTag, "add page = " + PdfBuilder.this.pageCount, 3);
					PdfBuilder.this.currentPage = null; // Null the current path to avoid reaching
														// same check again
				}

				// Cleared before closing, so isAddRunning reports false while the close and the
				// rotation may still be running.
				PdfBuilder.this.addRunning = false;

				if (created) {
					// After an add error other than 1, the PDF is closed only once closePdf or
					// cancelPdf sets its flag, which is polled every 100 ms. Otherwise it is
					// closed at once. Either way the close result replaces errorCode.
					if ((lastAddError != 0) && (lastAddError != 1)) {
						while (true) {
							if ((closeRequested) || (imageQueue.cancelled)) {
								errorCode = pdfWriter.close(pdfKey);
								logger.addLog(logTag, "Native close PDF faile", 2);

								break;
							}

							// Sleep - just a wait
							try {
								Thread.sleep(100);
							} catch (InterruptedException e) {
								logger.addLog(logTag, "sleep failed", 2);
								errorCode = 2;

								e.printStackTrace();
							}
						}
					} else {
						errorCode = pdfWriter.close(pdfKey);
					}
				}

				// The lists are emptied here only after a clean run; after an add failure they are
				// left for clearState.
				if (lastAddError == 0) {
					logger.addLog(logTag, "close PDF(addPageThread)", 3);

					// Empty the lists
					imageQueue.clearList(imageQueue.savedPaths);

					synchronized (imageQueue.pendingPaths) {
						imageQueue.clearList(imageQueue.pendingPaths);
					}
				}

				// Rotation runs after every worker exit, including cancellation and add failure,
				// on the pdfPath set by createPdf.
				rotatePdf180(pdfPath, pageCount);
				PdfBuilder.this.imageIndex = 0;

				logger.addLog(logTag, "m_addPageThread end", 3);
			}
		});
	}

	private void rotatePdf180(String tempFile, int hr) {
		// Reopens the closed PDF through FileEdit and turns pages by 180 degrees according to the
		// pageInfo entries; each failure is logged and ends the step.
		this.logger.addLog(this.logTag, "rotatePDF180() : JPEG mode page rotate begin ; angle is 180.", 2);

		// Path to temp folder
		String tempFileRead = this.tempDir;
		String logFileName;
		int nLevel = android.os.Build.VERSION.SDK_INT; // Gets the level of operating system VERSION
		FileEdit fileEdit = null;
		Boolean isHasKey = false;

		// From API level R the log file sits under Documents on external storage; before that it
		// sits directly under the external storage root.
		if (nLevel >=android.os.Build.VERSION_CODES.R){
			logFileName = Environment.getExternalStorageDirectory()+"/Documents/ScanSnap/log.txt";
		}
		else {
			logFileName = Environment.getExternalStorageDirectory()+"/ScanSnap/log.txt";
		}

		fileEdit = new FileEdit(isHasKey, logFileName, this.logPrefix, tempFileRead);

		try {
			// If addImageWithPageInfo never set tempDir, new File(null) throws a
			// NullPointerException, which this catch turns into a return without rotating.
			File dir = new File(tempFileRead);
			if (!dir.exists()) {
				new File(tempFileRead).mkdirs();
			}
		} catch (Exception ex) {
			this.logger.addLog(this.logTag, "rotatePDF180() : JPEG mode Err ocurred when create temp file " + ex, 1);
			return;
		}

		this.logger.addLog(this.logTag, "V2.4.3 nLevel = " + Integer.toString(nLevel), 2);
		int nErrCode = fileEdit.openPdfForSdk(tempFile, nLevel);

		if (nErrCode != FileEdit.resultOk)
		{
			this.logger.addLog(this.logTag, "V2.4.3 nErrCode = " + Integer.toString(nErrCode), 1);
			return;
		}

			/*edit every pdf object in the list*/
       LinkedList<String> localPageInfo = imageQueue.pageInfo;
			synchronized (localPageInfo) {
				while (this.imageQueue.pageInfo.size() != 0) {
					String[] str = this.imageQueue.pageInfo.removeFirst().split(";");/*index;side;spread*/
					if (str == null){
						continue;
					}
					// Only entries whose side is "2" and spread is "3" are rotated. For example,
					// "4;2;3" turns page 5, because PDF pages count from 1 and the indexes count
					// from 0.
					if (!str[1].equals(this.fieldSep1) || !str[2].equals(this.fieldSep2))
						{
						continue;
					}

					nErrCode = fileEdit.rotatePdf(Integer.valueOf(str[0]) + 1, 180);
					// The first failed rotation stops the loop and leaves later entries in
					// pageInfo, but savePdf below still runs.
					if (nErrCode != FileEdit.resultOk) {
						this.logger.addLog(this.logTag,"rotatePDF180() : false : PDF save err after open" + fileEdit.getLastResult(), 1);
						break;
					}
				}
			}

		fileEdit.savePdf();

		this.logger.addLog(this.logTag,"rotatePDF180() : JPEG mode page rotate over ; angle is 180.", 1);
	}

	private boolean created;

	/**
	 * Volatile because closePdf writes it on the caller's thread while the worker polls it.
	 */
	private volatile boolean closeRequested;

	private final int baseCode;

	private Thread addPageThread;
	private String pdfKey;
	private PdfCreator pdfWriter = new PdfCreator();
	private PFULog logger = PFULog.getInstance();

	// The instance of this class
	private static PdfBuilder instance;

	// Page info
	private ImageQueue imageQueue;

	private String tempDir;
	private String logPrefix;
	private String fieldSep1;
	private String fieldSep2;

	/**
	 * The path the worker is adding; the retention step also uses it, and it is reset to null
	 * after each successful page.
	 */
	private String currentPage;

	private String logTag = "";
	private int errorCode;

	// Getters
	public static PdfBuilder getInstance() {
		// Check whether the object is created or not, !null -> return this object else create a new one
		if (instance == null) {
			instance = new PdfBuilder();
		}

		return instance;
	}
}
