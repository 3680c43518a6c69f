/*
 * Holds one payment on a receipt: an amount and a payment type text that starts empty.
 */
package jp.co.torvora.receipt.data;

import java.io.Serializable;

/**
 * 支払い情報格納クラス
 */
public class PaymentInfo implements Serializable{
    private static final long serialVersionUID = -2398175743147479999L;

    private int			price;			//	支払金額
    private String		type;			//	支払種別

    public PaymentInfo() {
        price = 0;
        type = "";
    }


    public int getPrice() {
        return price;
    }

    public String getType() {
        if(type == null) {
            return "";
        }
        try {
            return type.substring(0);
        } catch(Exception e) {
            return "";
        }
    }

    /**
     * 支払金額
     * @param iPrice
     */
    public void setPrice(int iPrice) {
        price = iPrice;
    }

    /**
     * 支払種別
     * @param iType
     */
    public void setType(String iType) {
        try {
            // A null type throws inside substring and the catch drops it, so the field keeps its
            // earlier value and stays non-null.
            type = iType.substring(0);
        } catch(Exception e) {
        }
    }
}
