/*
 * Holds one transaction number read from a receipt together with the ReceiptRect it was found in;
 * the number is kept non-null, while the rectangle may be null.
 */
package jp.co.torvora.receipt.data;

import java.io.Serializable;

/**
 * レシート解析の取引番号格納用クラス
 */
public class BizInfo implements Serializable {
    protected String			num;			//	取引番号
    protected ReceiptRect		numRect;		//	取引番号矩形

    public BizInfo() {
        num = "";
        numRect = null;
    }



    /**
     * 番号
     * @return
     */
    public String getNum() {
        return num.substring(0);
    }

    /**
     * 番号の矩形
     * @return
     */
    public ReceiptRect getNumRect() {
        return numRect;
    }

    /**
     * 番号
     * @param inum
     */
    public void setNum(String inum) {
        // Null is ignored, so num keeps its earlier value (empty at first), which lets getNum call
        // substring without a null check.
        if(inum == null) {
            return;
        }
        num = inum.substring(0);
    }

    /**
     *番号の矩形
     */
    public void setNumRect(ReceiptRect rect) {
        numRect = rect;
    }
}
