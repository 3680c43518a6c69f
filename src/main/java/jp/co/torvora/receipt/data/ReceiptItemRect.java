/*
 * Pairs the rectangle of an item's name with that of its price; both start null, and the setters
 * store any reference given, including null.
 */
package jp.co.torvora.receipt.data;

import java.io.Serializable;

/**
 * 商品矩形情報設定用クラス
 */
public class ReceiptItemRect implements Serializable {
    private static final long serialVersionUID = -911390931378557349L;

    private ReceiptRect		name;			//	商品名矩形
    private ReceiptRect		price;			//	価格矩形 <Optional>
    public ReceiptItemRect() {
        name = null;
        price = null;
    }


    public ReceiptRect getName() {
        return name;
    }

    public ReceiptRect getPrice() {
        return price;
    }

    public void setName(ReceiptRect iname) {
        name = iname;
    }

    public void setPrice(ReceiptRect iprice) {
        price = iprice;
    }
}
