/*
 * Holds one receipt line item: name, price, unit price, an item number, an optional JAN code, a
 * name used for image matching and a fixed number of CategoryInfo slots. Strings start empty, and
 * the setters never store null. A null argument is either rejected by a check or raises an
 * exception inside a try that is swallowed, leaving the old value. categoryNum records how many
 * category slots are in use and is kept separately from the array.
 */
package jp.co.torvora.receipt.data;

import java.io.Serializable;

/**
 * 商品情報格納クラス
 */
public class ItemInfo implements Serializable {
    private static final long serialVersionUID = -4502237963388216389L;
    /**
     * Size of the category array created by the constructor; setCategoryInfo can replace it with
     * an array of any length.
     */
    private static final int			CATEGORY_MAX	= 10;

    private String			name;			//	商品名
    private int				price;			//	価格
    private int				unitPrice;		//	単価
    private int				itemNum;
    private String			janCode;		//	JANコード <Optional>
    private String			searchName;
    private CategoryInfo[ ]	categoryInfos;
    private int				categoryNum;

    public ItemInfo() {
        name = "";
        price = 0;
        unitPrice = 0;
        itemNum = 0;
        janCode = "";
        searchName = "";
        categoryInfos = new CategoryInfo[CATEGORY_MAX];
        categoryNum = 0;
    }

    /**
     *  <Optional>
     *  カテゴリ情報
     * @return
     */
    public CategoryInfo[ ] getCategoryInfo() {
        // Returns the stored array itself, so writes into it change this item.
        return categoryInfos;
    }

    public int getCategoryNum() {
        return categoryNum;
    }

    /**
     * 商品番号
     */
    public int getItemNum() {
        return itemNum;
    }

    /**
     * JANコード
     * @return
     */
    public String getJanCode() {
        if(janCode == null) {
            return "";
        }
        try {
            return janCode.substring(0);
        } catch(Exception e) {
            return "";
        }
    }

    /**
     * 商品名
     * @return
     */
    public String getName() {
        if(name == null) {
            return "";
        }
        try {
            return name.substring(0);
        } catch(Exception e) {
            return "";
        }
    }

    /**
     * 価格
     * @return
     */
    public int getPrice() {
        return price;
    }

    /**
     *  <Optional>
     *  画像照合用
     * @return
     */
    public String getSearchName() {
        return searchName.substring(0);
    }

    /**
     * 単価
     * @return
     */
    public int getUnitPrice() {
        return unitPrice;
    }

    /**
     *  <Optional>
     *  カテゴリ情報
     * @param iCategoryInfo
     */
    public void setCategoryInfo(CategoryInfo [ ] iCategoryInfo) {
        // categoryNum is not updated here, so set it with setCategoryNum to match the new array.
        categoryInfos = iCategoryInfo;
    }

    public void setCategoryNum(int inum) {
        categoryNum = inum;
    }

    public void setItemNum(int iItemNum) {
        itemNum = iItemNum;
    }

    /**
     * JANコード
     * @param ijanCode
     */
    public void setJanCode(String ijanCode) {
        try {
            // A null argument throws inside substring and is caught, so the earlier JAN code
            // stays; setName below works the same way.
            janCode = ijanCode.substring(0);
        }catch(Exception e) {    }
    }

    /**
     * 商品名
     * @param iname
     */
    public void setName(String iname) {
        try {
            name = iname.substring(0);
        } catch (Exception e) {
        }
    }

    /**
     * 価格
     * @param iprice
     */
    public void setPrice(int iprice) {
        price = iprice;
    }

    /**
     *  <Optional>
     *  画像照合用
     * @param iSearchName
     */
    public void setSearchName(String iSearchName) {
        if(iSearchName == null) {
            return;
        }
        searchName = iSearchName.substring(0);
    }

    /**
     * 単価
     * @param iunitPrice
     */
    public void setUnitPrice(int iunitPrice) {
        unitPrice = iunitPrice;
    }
}
