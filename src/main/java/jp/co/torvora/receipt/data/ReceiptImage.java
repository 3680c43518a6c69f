/*
 * Collects up to ten image byte arrays, in order, for one OCR request, with imageNum counting how
 * many slots are filled.
 */
package jp.co.torvora.receipt.data;

import java.io.Serializable;

/**
 * OCRサービスに渡す画像の枚数設定、画像設定用クラス
 */
public class ReceiptImage implements Serializable {
    private static final long serialVersionUID = 6806312916572588704L;

    private static final int	IMAGE_MAX		= 10;							//	画像最大枚数

    private int 	imageNum;																					//	セットされた枚数
    private byte [ ][ ] 	imageData;																			//	画像データ

    public ReceiptImage() {
        imageNum = 0;
        imageData = new byte[IMAGE_MAX][];
    }


    /**
     * 画像データ設定
     * nullまたは最大枚数に達している場合はfalse
     * @return
     */
    public boolean addImage(byte[ ] data) {
        if(data == null) {
            return false;
        }
        // Once ten images are held, further adds fail until resetImage is called.
        if(imageNum >= IMAGE_MAX) {
            return false;
        }
        // Keeps the caller's array reference, so later changes to that array change the stored
        // image.
        imageData[imageNum] = data;
        imageNum++;
        return true;
    }

    /**
     * 画像データ取得
     * @return
     */
    public byte [ ] getImage(int index) {
        // Only indexes below imageNum are valid; any other index returns null.
        if((index < 0) || (index >= imageNum)) {
            return null;
        }
        return imageData[index];
    }

    /**
     * 最大枚数 常にIMAGE_MAX
     * @return
     */
    public int getImageMaxNum() {
        return IMAGE_MAX;
    }

    /**
     * 既にセットされているImage数を返す
     * @return
     */
    public int getImageNum() {
        return imageNum;
    }

    /**
     * Imageをクリア
     */
    public void resetImage() {
        // Nulls every slot as well as the count, so the old image arrays are no longer referenced
        // from here.
        imageNum = 0;
        for(int i = 0; i < imageData.length; i++ ) {
            imageData [ i ] = null;
        }
    }
}
