package jp.co.torvora.receipt.data;

import java.io.Serializable;

public class OcrInfo implements Serializable{
    /**
     * The largest number of character codes one entry is meant to hold; setCode does not enforce
     * it.
     */
    public static final int OCR_CODE_MAX		=	5;		// 文字コード格納最大値

    /**
     * Values for the misread correction flag.
     */
    public static final int MISREAD_CORRECT_OFF	= 0x00;		// 誤認識補正:OFF(標準)
    public static final int MISREAD_CORRECT_ON	= 0x01;		// 誤認識補正:ON
    /**
     * Values for the OCR adjust mode: default, legacy, RFA and ocrinfo.
     */
    public static final int AJUST_MODE_DEFAULT	= 0x00;		// OCR調整モード：標準
    public static final int AJUST_MODE_LEGACY	= 0x01;		// OCR調整モード：旧版(レガシーモード)
    public static final int AJUST_MODE_RFA	    = 0x02;		// OCR調整モード：RFA
    public static final int AJUST_MODE_OCRINFO	= 0x03;		// OCR調整モード：ocrinfo

    /**
     * Values for the item flag, marking the start and the end of an item.
     */
    public static final int JOCR_ITEM_ST = 1;
    public static final int JOCR_ITEM_EN = 2;

    /**
     * The bounding box of the recognised text, stored as shorts, so coordinates above 32767 cannot
     * be held.
     */
    private short		sXMin;				// 最小X座標
    private short		sYMin;				// 最小Y座標
    private short		sXMax;				// 最大X座標
    private short		sYMax;				// 最大Y座標
    private short [ ] usCode;				// 文字コード格納
    private byte 		ucStEn;				// 開始・終了文字コード判定
    private byte 		ucItemFlag;			// 項目が商品開始か商品終了かの判定
    private byte 		ucStEnWord;			// 商品開始・終了文字コードの判定
    private byte 		ucModeFlag;			// OCR調整モード停止フラグ
    private byte		ucMisReadFlag;		// 誤読補正フラグ

    public OcrInfo() {
        sXMin = 0;			// 最小X座標
        sYMin = 0;			// 最小Y座標
        sXMax = 0;			// 最大X座標
        sYMax = 0;			// 最大Y座標
        // Stays null until setCode is called, so readers of getCode must check for null.
        usCode = null;		// 文字コード格納
        ucStEn = 0;			// 開始・終了文字コード判定
        ucItemFlag = 0;		// 項目が商品開始か商品終了かの判定
        ucStEnWord = 0;		// 商品開始・終了文字コードの判定
        ucModeFlag = 0;		// OCR調整モード停止フラグ
        ucMisReadFlag = 0;	// 誤読補正フラグ
    }


    /**
     * コード
     * @return
     */
    public short [ ] getCode() {
        return usCode;
    }

    /**
     * 項目が商品開始か商品終了かの判定
     * @return
     */
    public byte getItemFlag() {
        return ucItemFlag;
    }

    /**
     * 文字認識補正モード
     * @return
     */
    public byte getMisReadFlag() {
        return ucMisReadFlag;
    }

    /**
     * OCR調整モード停止フラグ
     * @return
     */
    public byte getModeFlag() {
        return ucModeFlag;
    }

    /**
     * 開始・終了文字コード判定
     * @return
     */
    public byte getStEn() {
        return ucStEn;
    }

    /**
     * 商品開始・終了文字コードの判定
     * @return
     */
    public byte getStEnWord() {
        return ucStEnWord;
    }

    /**
     * 最大X座標
     * @return
     */
    public short getXMax() {
        return sXMax;
    }

    /**
     * 最小X座標
     * @return
     */
    public short getXMin() {
        return sXMin;
    }

    /**
     * 最大Y座標
     * @return
     */
    public short getYMax() {
        return sYMax;
    }

    /**
     * 最小Y座標
     * @return
     */
    public short getYMin() {
        return sYMin;
    }

    /**
     * コード
     * @param icode
     */
    public void setCode(short [ ] icode) {
        // The array is stored by reference, with no copy and no length check.
        usCode = icode;
    }

    /**
     * 項目が商品開始か商品終了かの判定
     * @param iflag
     */
    public void setItemFlag(byte iflag) {
        ucItemFlag = iflag;
    }

    /**
     * 文字認識補正モード
     * @param iflag
     */
    public void setMisReadFlag(byte iflag) {
        ucMisReadFlag = iflag;
    }

    /**
     * OCR調整モード停止フラグ
     * @param iflag
     */
    public void setModeFlag(byte iflag) {
        ucModeFlag = iflag;
    }

    /**
     * 開始・終了文字コード判定
     * @param iflag
     */
    public void setStEn(byte iflag) {
        ucStEn = iflag;
    }

    /**
     * 商品開始・終了文字コードの判定
     * @param iflag
     */
    public void setStEnWord(byte iflag) {
        ucStEnWord = iflag;
    }

    /**
     * 最大X座標
     * @param ixmax
     */
    public void setXMax(short ixmax) {
        sXMax = ixmax;
    }

    /**
     * 最小X座標
     * @param ixmin
     */
    public void setXMin(short ixmin) {
        sXMin = ixmin;
    }

    /**
     * 最大Y座標
     * @param iymax
     */
    public void setYMax(short iymax) {
        sYMax = iymax;
    }

    /**
     * 最小Y座標
     * @param iymin
     */
    public void setYMin(short iymin) {
        sYMin = iymin;
    }
}
