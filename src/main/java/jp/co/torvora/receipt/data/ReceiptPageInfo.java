package jp.co.torvora.receipt.data;

import java.io.Serializable;

/**
 * レシートの各ページ情報
 */
public class ReceiptPageInfo implements Serializable {
    private static final long serialVersionUID = 2800381538829863791L;

    /**
     * Each field holds an int for the receipt page where that value was found; 0 is the starting
     * value.
     */
    private int		total;		//	合計
    private int		tel;		//	電話番号
    private int		date;		//	日付
    private int		time;		//	時間
    /**
     * One entry per item, null until set; the length is not checked against the item count.
     */
    private int [ ]	itemName;	//	商品名
    private int [ ]	itemPrice;	//	商品価格

    public ReceiptPageInfo() {
        total = 0;
        tel = 0;
        date = 0;
        time = 0;
        itemName = null;
        itemPrice = null;
    }


    /**
     * 日付
     * @return
     */
    public int getDate() {
        return date;
    }

    /**
     * 商品名
     * @return
     */
    public int [ ] getItemName() {
        return itemName;
    }

    /**
     * 商品価格
     * @return
     */
    public int [ ] getItemPrice() {
        return itemPrice;
    }

    /**
     * 電話番号
     * @return
     */
    public int getTel() {
        return tel;
    }

    /**
     * 時間
     * @return
     */
    public int getTime() {
        return time;
    }

    /**
     * 合計
     * @return
     */
    public int getTotal() {
        return total;
    }

    /**
     * 日付
     * @param idate
     */
    public void setDate(int idate) {
        date = idate;
    }

    /**
     * 商品名
     * @param iItemName
     */
    public void setItemName(int [ ] iItemName) {
        itemName = iItemName;
    }

    /**
     * 商品価格
     * @param iItemPrice
     */
    public void setItemPrice(int [ ] iItemPrice) {
        itemPrice = iItemPrice;
    }

    /**
     * 電話番号
     * @param itel
     */
    public void setTel(int itel) {
        tel = itel;
    }

    /**
     * 時間
     * @param itime
     */
    public void setTime(int itime) {
        time = itime;
    }

    /**
     * 合計
     * @param iTotal
     */
    public void setTotal(int iTotal) {
        total = iTotal;
    }
}
