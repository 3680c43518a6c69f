/*
 * Holds a point card's type, number and available points; the two strings start empty and their
 * setters never store null.
 */
package jp.co.torvora.receipt.data;

import java.io.Serializable;

/**
 * ポイント情報格納クラス
 */
public class PointInfo implements Serializable {
    private static final long serialVersionUID = 6218468773520219467L;

    private String		cardType;			//	カード種別
    private String		cardNum;			//	カード番号
    /**
     * Stored without check, so zero or negative values pass through.
     */
    private int			availablePoint;		//	ポイント

    public PointInfo() {
        cardType = "";
        cardNum = "";
        availablePoint = 0;
    }


    /**
     * 使用可能ポイント
     * @return
     */
    public int getAvailablePoint() {
        return availablePoint;
    }

    /**
     * ポイントカード番号
     * @return
     */
    public String getCardNum() {
        // The field is never null through the setters; the null check and catch just return an
        // empty string as a fallback.
        if(cardNum == null) {
            return "";
        }
        try {
            return cardNum.substring(0);
        } catch(Exception e) {
            return "";
        }
    }

    /**
     * ポイントカード種別
     * @return
     */
    public String getCardType() {
        if(cardType == null) {
            return "";
        }
        try {
            return cardType.substring(0);
        } catch(Exception e) {
            return "";
        }
    }

    /**
     * 使用可能ポイント
     * @param point
     */
    public void setAvailablePoint(int point) {
        availablePoint = point;
    }

    /**
     * ポイントカード番号
     * @param iCardNum
     */
    public void setCardNum(String iCardNum) {
        try {
            // Null makes substring throw; the exception is caught and the old card number is kept.
            // setCardType below works the same way.
            cardNum = iCardNum.substring(0);
        } catch(Exception e) {
        }
    }

    /**
     * ポイントカード種別
     * @param iCardType
     */
    public void setCardType(String iCardType) {
        try {
            cardType = iCardType.substring(0);
        } catch(Exception e) {
        }
    }
}
