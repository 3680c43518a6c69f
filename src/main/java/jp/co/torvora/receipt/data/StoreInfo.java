/*
 * Serializable store record of eleven text fields, such as name, category, branch, address and
 * their ids. Every field starts as an empty string. Because the setters skip null, no getter ever
 * returns null.
 */
package jp.co.torvora.receipt.data;

import java.io.Serializable;

/**
 * 店舗情報.
 *
 */
public class StoreInfo implements Serializable {

	/** 電話番号 */
	private String tel = "";

	/** 店舗名 */
	private String storeName = "";

	/** カテゴリ名 */
	private String storeCategory = "";

	/** 詳細カテゴリ名 */
	private String detailedStoreCategory = "";

	/** 支店名 */
	private String branchName = "";

	/** 郵便番号 */
	private String postCode = "";

	/** 都道府県名 */
	private String prefecturesName = "";

	/** 住所 */
	private String address = "";

	/** 店舗Id */
	private String storeId = "";

	/** カテゴリId */
	private String storeCategoryId = "";

	/** 店舗名Id */
	private String storeNameId = "";

	/**
	 * Each getter returns the held string unchanged in content. Before any setter is called, the
	 * result is the empty string.
	 */
	public String getAddress() {
		return address.substring(0);
	}
	public String getBranchName() {
		return branchName.substring(0);
	}
	public String getDetailedStoreCategory() {
		return detailedStoreCategory.substring(0);
	}
	public String getPostCode() {
		return postCode.substring(0);
	}
	public String getPrefecturesName() {
		return prefecturesName.substring(0);
	}
	public String getStoreCategory() {
		return storeCategory.substring(0);
	}
	public String getStoreCategoryId() {
		return storeCategoryId.substring(0);
	}
	public String getStoreId() {
		return storeId.substring(0);
	}
	public String getStoreName() {
		return storeName.substring(0);
	}
	public String getStoreNameId() {
		return storeNameId.substring(0);
	}
	public String getTel() {
		return tel.substring(0);
	}
	/**
	 * Every setter returns early on null, so null keeps the earlier value instead of clearing it.
	 * For example, setAddress("A") then setAddress(null) leaves getAddress() returning "A".
	 * Passing an empty string is the only way to clear a field.
	 */
	public void setAddress(String address) {
		if (address == null) {
			return;
		}
		this.address = address.substring(0);
	}
	public void setBranchName(String branchName) {
		if (branchName == null) {
			return;
		}
		this.branchName = branchName.substring(0);
	}
	public void setDetailedStoreCategory(String detailedStoreCategory) {
		if (detailedStoreCategory == null) {
			return;
		}
		this.detailedStoreCategory = detailedStoreCategory.substring(0);
	}
	public void setPostCode(String postCode) {
		if (postCode == null) {
			return;
		}
		this.postCode = postCode.substring(0);
	}
	public void setPrefecturesName(String prefecturesName) {
		if (prefecturesName == null) {
			return;
		}
		this.prefecturesName = prefecturesName.substring(0);
	}
	public void setStoreCategory(String storeCategory) {
		if (storeCategory == null) {
			return;
		}
		this.storeCategory = storeCategory.substring(0);
	}
	public void setStoreCategoryId(String storeCategoryId) {
		if (storeCategoryId == null) {
			return;
		}
		this.storeCategoryId = storeCategoryId.substring(0);
	}
	public void setStoreId(String storeId) {
		if (storeId == null) {
			return;
		}
		this.storeId = storeId.substring(0);
	}
	public void setStoreName(String storeName) {
		if (storeName == null) {
			return;
		}
		this.storeName = storeName.substring(0);
	}
	public void setStoreNameId(String storeNameId) {
		if (storeNameId == null) {
			return;
		}
		this.storeNameId = storeNameId.substring(0);
	}
	public void setTel(String tel) {
		if (tel == null) {
			return;
		}
		this.tel = tel.substring(0);
	}
}
