/*
 * Holds how one product was classified: four levels of category text, each with its code, plus
 * display name, JAN code, maker name, a private-brand type, a vagueness score and an optional
 * BrandInfo. String fields start empty and the string setters ignore null, so the string getters
 * never see a null field. The two int fields take any value with no check. The constructor marks
 * both as unset, privateBrandType with INVALID_TYPE and vagueness with -1. The brand reference
 * starts null and stays null until setBrand is called.
 */
package jp.co.torvora.receipt.data;

import java.io.Serializable;

public class CategoryInfo implements Serializable {
    /**
     * Fixed so that serialized instances stay readable as long as the field layout stays
     * compatible.
     */
    private static final long serialVersionUID = 1376115967499642726L;
    /**
     * Constructor default for privateBrandType, meaning no type has been set; it is distinct from
     * TYPE_UNKNOWN, so callers can tell an unset value from an undetermined one.
     */
    public static final int			INVALID_TYPE					=	-1;	//	無効値
    public static final int			TYPE_UNKNOWN					=	0;	//	非プライベートブランドか判断できない
    public static final int			TYPE_PRIVATE_BRAND				=	1;	//	プライベートブランド
    public static final int			TYPE_NON_PRIVATE_BRAND			=	2;	//	非プライベートブランド

    private String			largeCategory;			//	大分類
    /**
     * Each category level keeps its name and code as separate strings, so a code is kept exactly
     * as given, leading zeros included.
     */
    private String			largeCategoryCode;		//	大分類コード
    private String			middleCategory;			//	中分類
    private String			middleCategoryCode;		//	中分類コード
    private String			smallCategory;			//	小分類
    private String			smallCategoryCode;		//	小分類コード
    private String			detailedCategory;		//	細分類
    private String			detailedCategoryCode;	//	細分類コード
    private String			name;					//	商品表示名
    private String			janCode;				//	JANコード
    private String			manufacturerName;		//	メーカー名
    /**
     * Holds one of the TYPE_ constants by convention, but setPrivateBrandType stores any int.
     */
    private int				privateBrandType;		//	プライベートブランドフラグ
    /**
     * Set to -1 by the constructor; no other range is enforced here.
     */
    private int				vagueness;				//	商品名のあいまい度
    private BrandInfo		brand;					//	商品ブランド情報

    public CategoryInfo() {
        largeCategory = "";
        largeCategoryCode = "";
        middleCategory = "";
        middleCategoryCode = "";
        smallCategory = "";
        smallCategoryCode = "";
        detailedCategory = "";
        detailedCategoryCode = "";
        name = "";
        janCode = "";
        manufacturerName = "";
        privateBrandType = INVALID_TYPE;
        vagueness = -1;
        brand = null;
    }


    /**
     * 商品ブランド情報
     * @return
     */
    public BrandInfo getBrand() {
        // Returns null when no BrandInfo was set.
        return brand;
    }

    /**
     * 細分類
     * @return
     */
    public String getDetailedCategory() {
        return detailedCategory.substring(0);
    }

    /**
     * 細分類コード
     * @return
     */
    public String getDetailedCategoryCode() {
        return detailedCategoryCode.substring(0);
    }

    /**
     * JANコード
     * @return
     */
    public String getJanCode() {
        return janCode.substring(0);
    }

    /**
     * 大分類
     * @return
     */
    public String getLargeCategory() {
        return largeCategory.substring(0);
    }

    /**
     * 大分類コード
     * @return
     */
    public String getLargeCategoryCode() {
        return largeCategoryCode.substring(0);
    }

    /**
     * メーカー名
     * @return
     */
    public String getManufacturerName() {
        return manufacturerName.substring(0);
    }

    /**
     * 中分類
     * @return
     */
    public String getMiddleCategory() {
        return middleCategory.substring(0);
    }

    /**
     * 中分類コード
     * @return
     */
    public String getMiddleCategoryCode() {
        return middleCategoryCode.substring(0);
    }

    /**
     * 商品表示名
     * @return
     */
    public String getName() {
        return name.substring(0);
    }

    /**
     * プライベートブランド種別：TYPE_PRIVATE_BRAND, TYPE_NON_PRIVATE_BRAND
     * @return
     */
    public int getPrivateBrandType() {
        // Can also return INVALID_TYPE or TYPE_UNKNOWN, not only the two types named above, since
        // the field starts at INVALID_TYPE and the setter accepts any value.
        return privateBrandType;
    }

    /**
     * 小分類
     * @return
     */
    public String getSmallCategory() {
        return smallCategory.substring(0);
    }

    /**
     * 小分類コード
     * @return
     */
    public String getSmallCategoryCode() {
        return smallCategoryCode.substring(0);
    }

    /**
     * 名前情報のあいまい度
     * @return
     */
    public int getVagueness() {
        return vagueness;
    }

    /**
     * 商品ブランド情報
     * @param ibrand
     */
    public void setBrand(BrandInfo ibrand) {
        // Stores the reference itself, so later changes to that BrandInfo are seen through
        // getBrand; passing null clears it.
        brand = ibrand;
    }

    /**
     * 細分類
     * @param idetailedCategory
     */
    public void setDetailedCategory(String idetailedCategory) {
        // Null leaves the earlier value in place; every String setter in this class does the same,
        // which keeps the fields non-null.
        if(idetailedCategory == null) {
            return;
        }
        detailedCategory = idetailedCategory.substring(0);
    }

    /**
     * 細分類コード
     * @param idetailedCategoryCode
     */
    public void setDetailedCategoryCode(String idetailedCategoryCode) {
        if(idetailedCategoryCode == null) {
            return;
        }
        detailedCategoryCode = idetailedCategoryCode.substring(0);
    }

    /**
     * JANコード
     * @param ijanCode
     */
    public void setJanCode(String ijanCode) {
        if(ijanCode == null) {
            return;
        }
        janCode = ijanCode.substring(0);
    }

    /**
     * 大分類
     * @param ilargeCategory
     */
    public void setLargeCategory(String ilargeCategory) {
        if(ilargeCategory == null) {
            return;
        }
        largeCategory = ilargeCategory.substring(0);
    }

    /**
     * 大分類コード
     * @param ilargeCategoryCode
     */
    public void setLargeCategoryCode(String ilargeCategoryCode) {
        if(ilargeCategoryCode == null) {
            return;
        }
        largeCategoryCode = ilargeCategoryCode.substring(0);
    }

    /**
     * メーカー名
     * @param imanufacturerName
     */
    public void setManufacturerName(String imanufacturerName) {
        if(imanufacturerName == null) {
            return;
        }
        manufacturerName = imanufacturerName.substring(0);
    }

    /**
     * 中分類
     * @param imiddleCategory
     */
    public void setMiddleCategory(String imiddleCategory) {
        if(imiddleCategory == null) {
            return;
        }
        middleCategory = imiddleCategory.substring(0);
    }

    /**
     * 中分類コード
     * @param imiddleCategoryCode
     */
    public void setMiddleCategoryCode(String imiddleCategoryCode) {
        if(imiddleCategoryCode == null) {
            return;
        }
        middleCategoryCode = imiddleCategoryCode.substring(0);
    }

    /**
     * 商品表示名
     * @param iname
     */
    public void setName(String iname) {
        if(iname == null) {
            return;
        }
        name = iname.substring(0);
    }

    /**
     * プライベートブランド種別
     * @param iprivateBrandType
     */
    public void setPrivateBrandType(int iprivateBrandType) {
        // No range check: a value outside the TYPE_ constants is stored as is.
        privateBrandType = iprivateBrandType;
    }

    /**
     * 小分類
     * @param ismallCategory
     */
    public void setSmallCategory(String ismallCategory) {
        if(ismallCategory == null) {
            return;
        }
        smallCategory = ismallCategory.substring(0);
    }

    /**
     * 小分類コード
     * @param ismallCategoryCode
     */
    public void setSmallCategoryCode(String ismallCategoryCode) {
        if(ismallCategoryCode == null) {
            return;
        }
        smallCategoryCode = ismallCategoryCode.substring(0);
    }

    /**
     * 商品名のあいまい度
     * @param ivag
     */
    public void setVagueness(int ivag) {
        // Stored without check; -1 is the unset value from the constructor.
        vagueness = ivag;
    }
}
