package jp.co.torvora.receipt.data;

import java.io.Serializable;

/**
 * OCR情報設定クラス
 */
public class ReceiptOcrInfo implements Serializable {
    private OcrInfo [ ] ocr;		//	OCR情報
    /**
     * Set separately from the array, so it can differ from ocr.length; readers should use the
     * smaller of the two.
     */
    private int ocrNum;				// OCR情報数
    /**
     * The image size in pixels, which the OCR coordinates refer to.
     */
    private int width;				// 画像の幅
    private int height;				// 画像の高さ

    public ReceiptOcrInfo() {
        ocr = null;
        ocrNum = 0;
        width = 0;
        height = 0;
    }


    /**
     * 画像の高さ
     * @return
     */
    public int getHeight() {
        return height;
    }

    /**
     * OCR情報
     * @return
     */
    public OcrInfo [ ] getOcrInfo() {
        return ocr;
    }

    /**
     * OCR情報数
     * @return
     */
    public int getOcrNum() {
        return ocrNum;
    }

    /**
     * 画像の幅
     * @return
     */
    public int getWidth() {
        return width;
    }

    /**
     * 画像の高さ
     * @param iheight
     */
    public void setHeight(int iheight) {
        height = iheight;
    }

    /**
     * OCR情報
     * @param iocr
     */
    public void setOcrInfo(OcrInfo [ ] iocr) {
        // The array is stored by reference with no copy.
        ocr = iocr;
    }

    /**
     * OCR情報数
     * @param iocrNum
     */
    public void setOcrNum(int iocrNum) {
        ocrNum = iocrNum;
    }

    /**
     * 画像の幅
     * @param iwidth
     */
    public void setWidth(int iwidth) {
        width = iwidth;
    }
}
