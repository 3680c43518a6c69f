/*
 * Holds text describing a product's brand: brand, catalog, item name, capacity, model number and
 * an image file name. All six fields are strings that start empty. Each setter returns early on
 * null, so no field is ever set to null and every getter can call substring directly. It is a
 * plain serializable value holder with no checks beyond that null guard.
 */
package jp.co.torvora.receipt.data;

import java.io.Serializable;

/**
 * 商品のブランド情報格納クラス
 */
public class BrandInfo implements Serializable {
    private String			brandName;			//	商品ブランド名
    private String			catalogName;		//	カタログ名
    private String			itemName;			//	商品名
    private String			itemCapacity;		//	内容量
    private String			itemNumber;			//	型番
    private String			itemShape;			//	商品名画像ファイル名

    /**
     * Empty strings rather than null keep the getters from throwing before any setter has run.
     */
    public BrandInfo() {
        brandName = "";
        catalogName = "";
        itemName = "";
        itemCapacity = "";
        itemNumber = "";
        itemShape = "";
    }


    /**
     * ブランド名
     * @return
     */
    public String getBrandName() {
        // Never null, because of the constructor default and the setters' null guard.
        return brandName.substring(0);
    }

    /**
     * カタログ名
     * @return
     */
    public String getCatalogName() {
        return catalogName.substring(0);
    }

    /**
     * 商品内容量
     * @return
     */
    public String getItemCapacity() {
        return itemCapacity.substring(0);
    }

    /**
     * 商品名
     * @return
     */
    public String getItemName() {
        return itemName.substring(0);
    }

    /**
     * 商品型番
     * @return
     */
    public String getItemNumber() {
        return itemNumber.substring(0);
    }

    /**
     * 指示画像ファイル名
     * @return
     */
    public String getItemShape() {
        return itemShape.substring(0);
    }

    /**
     * 商品のブランド名
     * @param iBrandName
     */
    public void setBrandName(String iBrandName) {
        // A null argument is ignored and the earlier value stays; the other five setters follow
        // the same rule.
        if(iBrandName == null) {
            return;
        }
        brandName = iBrandName.substring(0);
    }

    /**
     * カタログ名
     * @param iCatalogName
     */
    public void setCatalogName(String iCatalogName) {
        if(iCatalogName == null) {
            return;
        }
        catalogName = iCatalogName.substring(0);
    }

    /**
     * 内容量
     * @param iItemCapacity
     */
    public void setItemCapacity(String iItemCapacity) {
        if(iItemCapacity == null) {
            return;
        }
        itemCapacity = iItemCapacity.substring(0);
    }

    /**
     * 商品名
     * @param iItemName
     */
    public void setItemName(String iItemName) {
        if(iItemName == null) {
            return;
        }
        itemName = iItemName.substring(0);
    }

    /**
     * 型番
     * @param iItemNumber
     */
    public void setItemNumber(String iItemNumber) {
        if(iItemNumber == null) {
            return;
        }
        itemNumber = iItemNumber.substring(0);
    }

    /**
     * 指示画像ファイル名
     * @param iItemShape
     */
    public void setItemShape(String iItemShape) {
        if(iItemShape == null) {
            return;
        }
        itemShape = iItemShape.substring(0);
    }
}
