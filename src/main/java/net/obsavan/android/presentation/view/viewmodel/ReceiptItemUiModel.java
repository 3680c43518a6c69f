/*
 * Holds one receipt line for display: item name, category, amounts, counts and a bulk selection
 * state that picks the color returned by getStateColor. isNoCategory compares the category name
 * with a string resource, so it needs a Context. Two setter sets fill the same display fields.
 * setName and setItemName both write itemName, and setCategoryLabel and setLabel both write label,
 * so whichever runs last wins.
 */
package net.obsavan.android.presentation.view.viewmodel;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.TextUtils;

import res.R;

public class ReceiptItemUiModel {
    /**
     * Static, so one value is shared by every instance, and reassigning it changes it for all
     * rows.
     */
    public static String emptyText = "-";
    private int normalColor;
    private PorterDuff.Mode iconTintMode = PorterDuff.Mode.SRC_IN;
    /**
     * Starts in NO_BULK_SELECTED_MODE, so getStateColor returns normalColor until setBulkState is
     * called.
     */
    private BulkSelectedState bulkState = BulkSelectedState.NO_BULK_SELECTED_MODE;
    private String description;
    private String label;
    private int sortOrder;
    private int itemCount;
    /**
     * amount and unitPrice are stored independently; nothing here computes one from the other or
     * from itemCount.
     */
    private int unitPrice;
    private int amount;
    private String categoryName;
    private String itemName;
    private boolean selected;
    /**
     * Fixed colors cover the two bulk choices. Any other state returns normalColor, which is 0, a
     * transparent color, until setNormalColor is called.
     */
    private Long receiptId = null;public int getStateColor() {
		switch (getBulkState()) {
			case NOT_SELECTED: return Color.parseColor("#b3b2b3");
			case SELECTED: return Color.parseColor("#5b5151");
			default: return normalColor;
		}
	}
	public String getDescription() {return description;
	}
	public void setDescription(final String description) {
		this.description = description;
	}
	public BulkSelectedState getBulkState() {
		return bulkState;
	}
	public void setBulkState(BulkSelectedState bulkState) {
		this.bulkState = bulkState;
	}
	public PorterDuff.Mode getIconTintMode() {
		return iconTintMode;
	}public boolean isSelected() {
		return selected;
	}
	public void setSelected(final boolean selected) {
		this.selected = selected;
	}
	public void setItemName(final String itemName) {
		this.itemName = itemName;
	}
	public void setNormalColor(int normalColor) {this.normalColor = normalColor;}
	public int getItemCount() {return itemCount;}
	public int getUnitPrice() {return unitPrice;}
	public int getSortOrder() {
		return sortOrder;}
	public void setSortOrder(int sortOrder) {this.sortOrder = sortOrder;}
	public void setReceiptId(Long receiptId) {this.receiptId = receiptId;}
	public String getLabel() {return label;}
	public void setAmount(int amount) {this.amount = amount;}
	public void setUnitPrice(int unitPrice) {this.unitPrice = unitPrice;}
	public int getAmount() {
		return amount;
	}
	public void setItemCount(int itemCount) {
		this.itemCount = itemCount;
	}public boolean isNoCategory(final Context context) {
		return TextUtils.equals(getCategoryName(), context.getString(R.string.receipt_history_item_no_category));
	}

	public String getItemName() {
		return itemName;
	}
	public String getCategoryName() {return categoryName;
	}
	public void setCategoryName(String categoryName) {this.categoryName = categoryName;
	}
	public void setLabel(String label) {this.label = label;}
	/**
	 * A separate enum from HistoryModel.BulkSelectedState with the same constants, so a value of
	 * one cannot be passed where the other is expected.
	 */
	public enum BulkSelectedState {
		NO_BULK_SELECTED_MODE,
		NOT_SELECTED,
		SELECTED,
	}

    // The receipt row as InputDataUiMapper fills it: the name and the category label go to the
    // fields the row binding reads (itemName, label); the others are kept as given.
    private long id;
    private String amountText;
    private int nameTextColor;
    private int categoryIcon;
    private int categoryColor;
    private String memo;
    private int memoVisibility;
    private int memoOverLimitVisibility;

    public void setId(long id) { this.id = id; }
    public void setAmountText(String amountText) { this.amountText = amountText; }
    /**
     * Writes itemName, so setName and setItemName overwrite each other.
     */
    public void setName(String name) { this.itemName = name; }
    public void setNameTextColor(int nameTextColor) { this.nameTextColor = nameTextColor; }
    public void setCategoryIcon(int categoryIcon) { this.categoryIcon = categoryIcon; }
    public void setCategoryColor(int categoryColor) { this.categoryColor = categoryColor; }
    /**
     * Writes label, the field getLabel returns, so setLabel and setCategoryLabel overwrite each
     * other.
     */
    public void setCategoryLabel(String categoryLabel) { this.label = categoryLabel; }
    public void setMemo(String memo) { this.memo = memo; }
    public void setMemoVisibility(int memoVisibility) { this.memoVisibility = memoVisibility; }
    public void setMemoOverLimitVisibility(int memoOverLimitVisibility) { this.memoOverLimitVisibility = memoOverLimitVisibility; }
}
