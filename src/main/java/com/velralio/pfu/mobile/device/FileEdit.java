/*
 * Wraps native JPEG and PDF editing routines from two native libraries that load when the class is
 * first used. A PDF is opened with openPdf or openPdfForSdk, rotated with any number of rotatePdf
 * calls, then saved and closed by savePdf. The handle in mSelectPage, the SDK value and the flag
 * set at open, and mLastResult carry state between these calls. Each public method returns one of
 * the class's status codes, while mLastResult usually holds the raw native return value. The JPEG
 * methods first require the configured save directory to exist.
 */
package com.velralio.pfu.mobile.device;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.IOException;

public class FileEdit {
	
	static
	{
		// An Exception thrown while loading either library prints the cause and ends the process
		// with status 1.
		try {
		      System.loadLibrary("Native_libJpeg");
		      System.loadLibrary("Native_libPDFEdit");
		} catch (Exception e) {
		      System.err.println("Native code library failed to load.\n" + e); 
		      System.exit(1);
		}
	}
	
	/**
	 * 処理成功
	 */
	public static int resultOk = 0;
	
	/**
	 * フォルダ無し
	 */
	public static int errNoFolder = -1;
	
	/**
	 * オープン失敗
	 */
	public static int errOpenFailed = -2;
	
	/**
	 * 回転失敗
	 */
	public static int errRotateFailed = -3;
	
	/**
	 * コードマイナス4
	 */
	public static int errCodeMinus4 = -4;
	
	/**
	 * セーブ失敗
	 */
	public static int errSaveFailed = -5;

	/**
	 * 未オープンエラー
	 */
	public static int errNotOpened = -6;
	
	/**
	 * JPEG回転エラー
	 */
	public static int errJpegRotateFailed = -7;
	
	/**
	 * コードマイナス8
	 */
	public static int errCodeMinus8 = -8;
	
	private native int jpegRotate(String sPath, int rotDegree, String sPdfSaveDirectory,
			boolean isSameWithPdf, String sOwnerPasswordForPdf, String sCreator);

	private native int jpegSetCreator(String sInputJpegPath, String sOutputJpegPath, String sCreator);

	private native int pdfOpen(String sPath, boolean isSetPassword, String sPassword);

	private native int pdfRotate(long nSelectPage, int rotDegree, int idx);
	
	private native int pdfSave(long fd, String sCreator, String sPdfSaveDirectory);

	private native void pdfClose(long nSelectPage);
	
	private native long[] highOSpdfOpen(String sPath, boolean isSetPassword, String sPassword);
	
	private String logTag = "FileEdit";
	/**
	 * pdfを編集対象として処理フローを進めます。　openPdf < rotatePdf < savePdf
	 */
	private long mSelectPage = 0;// PDFのハンドル
	private boolean mSetPassword = false; // パスワード使うの使わないの
	private String mPassword = ""; // パスワード
	/**
	 * Creator string passed to the native save and JPEG routines; setJpegCreator falls back to it
	 * when its own argument is empty.
	 */
	private String mCreator = "";
	/**
	 * Output directory for pdfSave, and the folder both JPEG methods require to exist before any
	 * native call.
	 */
	private String mPdfSaveDirectory = "";
	
	/**
	 * 最後の処理結果
	 */
	public int getLastResult()
	{
		return mLastResult;
	}	
	/**
	 * Public and reset to resultOk only by a successful open, rotate or save, so savePdf also sees
	 * failures left by earlier steps.
	 */
	public int mLastResult = resultOk;

	// コンストラクタ
	public FileEdit(Boolean sSetPassword, String sPassword, String sCreator, String sPdfSaveDirectory) 
	{
		mSetPassword = sSetPassword;
		mPassword = sPassword;
		mCreator = sCreator;
		mPdfSaveDirectory = sPdfSaveDirectory;
	}
	
	
	
	/**
	 * PDFを開きます
	 */
	public int openPdf(String sPath)
	{
		int iResult = resultOk;

		// A non-positive return is a failure. For example, -2 gives mLastResult -2 and returns
		// errOpenFailed, and because mSelectPage keeps -2, later rotate and save calls on the
		// handle path do nothing.
		long nRet = pdfOpen(sPath, mSetPassword, mPassword);
		mSelectPage = nRet;
		mLastResult = resultOk;
		if( nRet <= 0)
		{
			mLastResult = (int)nRet;
			iResult = errOpenFailed;
		}
		
		return iResult;
	}
	private int nSdkVersion = 0;
	private boolean ex_highOSFlag = false;
	public int openPdfForSdk(String sPath, int sdk) 
	{
		nSdkVersion = sdk;
		int iResult = resultOk;
		
		// A null array means failure with mLastResult -12. Otherwise element 0 equal to 0 selects
		// the flag path, where the handle is element 1: {0, 5} gives handle 5, while {7, 0} gives
		// handle 7.
		long[] nRet = highOSpdfOpen(sPath, mSetPassword, mPassword);
		
		if(nRet == null){
			mLastResult = -12;
			iResult = errOpenFailed;
		} else{
			mLastResult = resultOk;
			if(nRet[0] == 0){
				ex_highOSFlag = true;
			}
			else{
				ex_highOSFlag = false;
			}
			if(ex_highOSFlag == true){
				mSelectPage = nRet[1];
			}
			else{
				mSelectPage = nRet[0];
			}
			
			// On SDK 21 or later with the flag set, any handle value is accepted; otherwise the
			// handle must be positive, or its value goes to mLastResult and the call returns
			// errOpenFailed.
			if(nSdkVersion >= 21 && ex_highOSFlag == true){
				
		    }
			else if(mSelectPage > 0)
			{
				
			}
			else 
			{
				mLastResult = (int)mSelectPage;
				iResult = errOpenFailed;
			}
		}
		
		return iResult;
	}

	
	/**
	 * カレントPDFを回転します
	 * 
	 * @param rotDegree
	 */
	public int rotatePdf(int rotDegree, int idx)  
	{
		// When neither path applies, nothing is sent to native code and -6 is returned.
		int iResult = errNotOpened;

		// This path skips the positive-handle check, matching how openPdfForSdk accepted the
		// handle.
		if(nSdkVersion >= 21 && ex_highOSFlag == true ){
			int nRet = pdfRotate(mSelectPage, rotDegree, idx);
			mLastResult = nRet;
			if ( nRet != resultOk) 
			{
				iResult = errRotateFailed;
			}
			else
			{
				iResult = resultOk;
			}
		}
		else if(mSelectPage > 0)
		{
			int nRet = pdfRotate(mSelectPage, rotDegree, idx);
			mLastResult = nRet;
			if ( nRet != resultOk) 
			{
				iResult = errRotateFailed;
			}
			else
			{
				iResult = resultOk;
			}
		}
		
		return iResult;
	}

	
	
	/**
	 * カレントPDFを保存から閉じるまでします
	 */
	public int savePdf()
	{
		// Stays errNotOpened, with no native call, when no usable handle exists.
		int iResult = errNotOpened;
		
		if(nSdkVersion >= 21 && ex_highOSFlag == true ){
			int nRet = mLastResult;
			// A failed earlier step leaves mLastResult nonzero, so the save is skipped and reported
			// as failed, but the handle is still closed.
			if(mLastResult == resultOk)
			{
				nRet = pdfSave(mSelectPage, mCreator, mPdfSaveDirectory);
				mLastResult = nRet;
			}
			// The handle is closed on both outcomes, so a fresh open is needed before further
			// rotations; only the returned code tells success from errSaveFailed.
			if ( nRet != resultOk) 
			{
				pdfClose(mSelectPage);
				iResult = errSaveFailed;
			}
			else
			{
				pdfClose(mSelectPage);
				iResult = resultOk;
			}
		}
		else if(mSelectPage > 0)
		{
			int nRet = mLastResult;
			if(mLastResult == resultOk)
			{
				nRet = pdfSave(mSelectPage, mCreator, mPdfSaveDirectory);
				mLastResult = nRet;
			}
			if ( nRet != resultOk) 
			{
				pdfClose(mSelectPage);
				iResult = errSaveFailed;
			}
			else
			{
				pdfClose(mSelectPage);
				iResult = resultOk;
			}
		}
		
		return iResult;
	}

	/**
	 * jpegを回転を変え、保存からクローズします。
	 * @return
	 */
	public int rotateJpeg(String sPath, int rotDegree)
	{
		int iResult = resultOk;
		// The check is on the save directory, not on the folder of sPath.
		File file = new File( mPdfSaveDirectory );

		if (!file.exists() || !file.isDirectory() ) 
		{
			iResult = errNoFolder; // jpeg用フォルダがなかったので、上げます
		}
		else
		{
			// The password flag and the password are passed as the isSameWithPdf and
			// owner-password arguments.
			int nRet = jpegRotate(sPath, rotDegree, mPdfSaveDirectory, mSetPassword, mPassword, mCreator);
			mLastResult = nRet;
			if ( nRet != resultOk) 
			{
				iResult = errJpegRotateFailed;
			}
		}
		return iResult;
	}

    /**
     * jpegのcreatorを変更
     * @return
     */
    public int setJpegCreator(String sPath, String sCreator)
    {
        int iResult = resultOk;
        File file = new File( mPdfSaveDirectory );

        if (!file.exists() || !file.isDirectory() )
        {
            iResult = errNoFolder; // jpeg用フォルダがなかったので、上げます
        }
        else
        {
			// The output goes to a sibling temp path, e.g. "a.jpg" becomes "a.jpg.tmp"; any stale
			// temp is deleted and an empty one created before the native write.
			String destPath = sPath + ".tmp";
			File deleteFile = null;
            int nRet;
			try {
				// tempファイル削除
				deleteFile = new File(destPath);
				if (deleteFile.exists()) {
					if (deleteFile.delete()) {
						Log.d(logTag, destPath + "del success");
					}
				}
				// tempファイル作成
				if (deleteFile.createNewFile()) {
					Log.d(logTag, destPath + "createNewFile success");
				}

				// Creator変更
				if ( TextUtils.isEmpty(sCreator) )
				{
					nRet = jpegSetCreator(sPath, destPath, mCreator);
				}
				else
				{
					nRet = jpegSetCreator(sPath, destPath, sCreator);
				}

				mLastResult = nRet;
				if (nRet != resultOk) {
					// -9 has no named constant; every failure in this method returns it.
					iResult = -9; // jpegのcreatorを変更が失敗
				} else {
					// 元ファイルの削除
					deleteFile = new File(sPath);
					// The original is deleted first and the temp then renamed into its place. If
					// the rename fails, the temp is removed and -9 returned, with the original
					// already gone.
					if (deleteFile.delete()) {
						// 元ファイルの名前変更
						if (new File(destPath).renameTo(deleteFile)) {
							iResult = resultOk;
						} else {
							// 名前変更失敗の場合に削除
							if (new File(destPath).delete()) {
								Log.d(logTag, destPath + "renameTo del success");
							}
							iResult = -9;
						}
					} else {
						iResult = -9;
					}
				}
			}
			catch(IOException e)
			{
				e.printStackTrace();
				iResult = -9;
			}
        }
        return iResult;

    }
}
