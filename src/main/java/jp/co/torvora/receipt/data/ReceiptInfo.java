/*
 * Aggregates the results of reading one receipt: date, transaction number, phone number, total,
 * items, payments, tax, point card, store, rectangles, page info and an opaque byte array. Item
 * data is read through index-based accessors that check the index against both cnt and the items
 * array length, returning 0 or an empty string when out of range. Date parts are read and written
 * through the held DateInfo. When it is null, getters return the DateInfo defaults and setters do
 * nothing, so setDate must be called before setYear and the rest. Most other members just store
 * and return references.
 */
package jp.co.torvora.receipt.data;

import java.io.Serializable;

/**
 * レシート解析結果格納クラス
 */
public class ReceiptInfo implements Serializable {
    private static final long serialVersionUID = 6361616846724203093L;

    /**
     * 変数
     */
    private DateInfo		date;					//	取引日時
    private BizInfo			biz;					//	取引番号
    private String			tel;					//	電話番号
    private int				total;					//	合計金額
    /**
     * Number of valid items; the index accessors treat indexes at or beyond it as out of range
     * even if items is longer.
     */
    private int				cnt;					//	商品数
    private ItemInfo [ ]	items;					//	商品情報
    private PaymentInfo [ ] payment;

    private ReceiptRectInfo rect;
    private PointInfo point;
    private StoreInfo store;
    private ReceiptPageInfo	receiptPage;
    private TaxInfo [ ]		tax;					//	消費税
    private int				priceAdjustment;		//	端数調整
    private TaxPageInfo		taxPage;
    /**
     * Opaque bytes, stored and returned by reference.
     */
    private byte [ ]		retainData;

    /**
     * Object-valued fields start null and their getters return null until set; tel starts empty
     * and stays non-null.
     */
    public ReceiptInfo() {
        date = null;
        tel = "";
        total = 0;
        cnt = 0;
        priceAdjustment = 0;
        items = null;
        payment = null;
        rect = null;
        point = null;
        store = null;
        receiptPage = null;
        tax = null;
        biz = null;
        taxPage = null;
        retainData = null;
    }

    public BizInfo getBiz() {
        return biz;
    }

    public int getCnt() {
        return cnt;
    }

    public DateInfo getDate() {
        return date;
    }

    public String getDateString(int format) {
        // Without a DateInfo there is nothing to format, so an empty string is returned for every
        // format.
        if (date != null) {
            return date.getDateString(format);
        } else {
            return "";
        }
    }

    /**
     * 日
     * @return
     */
    public short getDay() {
        // Falls back to 0, the same value a fresh DateInfo holds for its date parts.
        if (date != null) {
            return date.getDay();
        } else {
            return 0;
        }
    }

    /**
     * 時
     * @return
     */
    public short getHour() {
        // Time parts fall back to INVALID_TIME, matching a fresh DateInfo.
        if (date != null) {
            return date.getHour();
        } else {
            return DateInfo.INVALID_TIME;
        }
    }

    /**
     * 指定した商品の商品番号
     * @param index
     * @return
     */
    public int getItemNum(int index) {
        // Three guards before indexing: items must exist, index must be within 0 to cnt-1, and it
        // must be within the array. For example, with cnt 3 and an array of length 2, index 2
        // passes the cnt check but fails the length check and returns 0.
        if(items == null) {
            return 0;
        }
        else if((index < 0) || (index >= cnt)) {
            return 0;
        }
        else if(index >= items.length) {
            return 0;
        }
        else {
            return items[index].getItemNum();
        }
    }

    public ItemInfo [ ] getItems() {
        return items;
    }

    /**
     * JANコード
     * @param index
     * @return
     */
    public String getJanCode(int index) {
        // Same three guards as getItemNum, returning an empty string when any fails.
        if(items == null) {
            return "";
        }
        else if((index < 0) || (index >= cnt)) {
            return "";
        }
        else if(index >= items.length) {
            return "";
        }
        else {
            return items[index].getJanCode();
        }
    }

    /**
     * 分
     * @return
     */
    public short getMin() {
        if (date != null) {
            return date.getMinute();
        } else {
            return DateInfo.INVALID_TIME;
        }
    }

    /**
     * 月
     * @return
     */
    public short getMonth() {
        if (date != null) {
            return date.getMonth();
        } else {
            return 0;
        }
    }

    /**
     * 指定した商品の商品名
     * @param index
     * @return
     */
    public String getName(int index) {
        // Same guards; an empty string means out of range or no items.
        if(items == null) {
            return "";
        }
        else if((index < 0) || (index >= cnt)) {
            return "";
        }
        else if(index >= items.length) {
            return "";
        }
        else {
            return items[index].getName();
        }
    }

    public PaymentInfo [ ] getPayment() {
        return payment;
    }

    public PointInfo getPoint() {
        return point;
    }

    /**
     * 指定した商品の価格
     * @param index
     * @return
     */
    public int getPrice(int index) {
        // Same guards; 0 here cannot be told apart from a real price of 0.
        if(items == null) {
            return 0;
        }
        else if((index < 0) || (index >= cnt)) {
            return 0;
        }
        else if(index >= items.length) {
            return 0;
        }
        else {
            return items[index].getPrice();
        }
    }

    public int getPriceAdjustment() {
        return priceAdjustment;
    }

    /**
     * レシートの各ページ情報
     * @return
     */
    public ReceiptPageInfo getReceiptPage() {
        return receiptPage;
    }

    public ReceiptRectInfo getRect() {
        return rect;
    }

    public byte[ ] getRetainData() {
        return retainData;
    }

    /**
     * 秒
     * @return
     */
    public short getSec() {
        if (date != null) {
            return date.getSecond();
        } else {
            return DateInfo.INVALID_TIME;
        }
    }

    public StoreInfo getStore() {
        return store;
    }

    public TaxInfo [ ] getTax() {
        return tax;
    }

    public TaxPageInfo getTaxPage() {
        return taxPage;
    }

    public String getTel() {
        if(tel == null) {
            return "";
        }
        try {
            return tel.substring(0);
        } catch(Exception e) {
            return "";
        }
    }

    public int getTotal() {
        return total;
    }

    /**
     * 単価
     * @param index
     * @return
     */
    public int getUnitPrice(int index) {
        // Same guards as getPrice; out of range gives 0.
        if(items == null) {
            return 0;
        }
        else if((index < 0) || (index >= cnt)) {
            return 0;
        }
        else if(index >= items.length) {
            return 0;
        }
        else {
            return items[index].getUnitPrice();
        }
    }

    /**
     * 年
     * @return
     */
    public short getYear() {
        if (date != null) {
            return date.getYear();
        } else {
            return 0;
        }
    }

    public void setBiz(BizInfo ibiz) {
        biz = ibiz;
    }

    /**
     * Not checked against the items array; the index accessors guard both bounds.
     */
    public void setCnt(int iCnt) {
        cnt = iCnt;
    }

    /**
     * 年月日時分秒
     * @param idate
     */
    public void setDate(DateInfo idate) {
        date = idate;
    }

    /**
     * 日
     * @param iday
     */
    public void setDay(short iday) {
        // Ignored while no DateInfo is set, so call setDate first; the other date and time setters
        // behave the same.
        if (date != null) {
            date.setDay(iday);
        }
    }

    /**
     * 時
     * @param ihour
     */
    public void setHour(short ihour) {
        if (date != null) {
            date.setHour(ihour);
        }
    }

    public void setItems(ItemInfo [ ] iitems) {
        items = iitems;
    }

    /**
     * 分
     * @param imin
     */
    public void setMin(short imin) {
        if (date != null) {
            date.setMinute(imin);
        }
    }

    /**
     * 月
     * @param imonth
     */
    public void setMonth(short imonth) {
        if (date != null) {
            date.setMonth(imonth);
        }
    }

    public void setPayment(PaymentInfo [ ] ipayment) {
        payment = ipayment;
    }

    public void setPoint(PointInfo ipoint) {
        point = ipoint;
    }

    public void setPriceAdjustment(int num) {
        priceAdjustment = num;
    }

    /**
     * レシートの各ページ情報
     * @param ireceiptPage
     */
    public void setReceiptPage(ReceiptPageInfo ireceiptPage) {
        receiptPage = ireceiptPage;
    }

    public void setRect(ReceiptRectInfo irect) {
        rect = irect;
    }

    public void setRetainData(byte [ ] irtd) {
        retainData = irtd;
    }

    /**
     * 秒
     * @param isec
     */
    public void setSec(short isec) {
        if (date != null) {
            date.setSecond(isec);
        }
    }

    public void setStore(StoreInfo istore) {
        store = istore;
    }

    public void setTax(TaxInfo [ ] itax) {
        tax = itax;
    }

    public void setTaxPage(TaxPageInfo itaxp) {
        taxPage = itaxp;
    }

    public void setTel(String iTel) {
        try {
            // A null argument throws inside substring and is caught, leaving the earlier phone
            // number.
            tel = iTel.substring(0);
        } catch(Exception e) {
        }
    }

    /**
     * 合計
     * @param inun
     */
    public void setTotal(int inun) {
        total = inun;
    }

    /**
     * 年
     * @param iyear
     */
    public void setYear(short iyear) {
        if (date != null) {
            date.setYear(iyear);
        }
    }
}
