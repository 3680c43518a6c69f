/*
 * Holds one row of the history list as a data-binding model. Setters fill it and the layout reads
 * it through getters and click handlers. Most getters return a field as stored, but several use
 * another name: getCategoryText returns amountLabel, getMoneyId returns historyId and
 * getHeaderText returns dayText. A getter's name therefore need not match the setter that fills
 * it. The bulk-selection getters all derive from bulkState, and the click handlers forward the
 * row's ID or date to HistoryListAdapter listeners, doing nothing when no listener is set.
 */
package net.obsavan.android.presentation.view.viewmodel;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.View;

import androidx.databinding.BaseObservable;

import net.obsavan.android.ui.history.list.HistoryListAdapter;

/**
 * 履歴一覧画面向けViewModelクラス
 */
public class HistoryModel extends BaseObservable {
	/**
	 * The row's key. onItemClick, onCategoryIconClick and onItemLongClick pass it, and getMoneyId
	 * also returns it.
	 */
	private long historyId;
	private int categoryId;
	private String timeText;
	private String amountText;
	private String placeName;
	private String subCategoryName;
	private int iconRes;
	private int iconColor;
	private int indicatorColor;
	private int amountColor;
	private boolean hasNote;
	private String categoryName;
	private int badgeCount;
	/**
	 * day, month and year are sent as they are by onDateButtonClick. Nothing here checks that they
	 * form a valid date or which month numbering they use.
	 */
	private int day;
	private int month;
	private int year;
	/**
	 * Kept apart from bulkState; isCircleFilled combines the two.
	 */
	private boolean selected;
	private boolean bulkSelectEnabled;
	private boolean highlighted;
	/**
	 * Holds the last bulk text color. getCachedTextColor overwrites it for NOT_SELECTED and
	 * SELECTED and otherwise returns whatever setCachedTextColor stored.
	 */
	private int cachedTextColor;
	/**
	 * Filled by setCategoryText and returned by getCategoryText, whatever the field's name
	 * suggests.
	 */
	private String amountLabel;
	private String dateLabel;
	private String dateText;
	private String memo;
	private int textColor;
	private int statusIcon;
	private String note;
	private String payee;
	private String tag;
	private String accountName;
	private String accountTitle;
	private boolean editable;
	private boolean unread;
	private boolean online;
	private PorterDuff.Mode iconTintMode;
	private PorterDuff.Mode textTintMode;
	/**
	 * Boxed, so a row can store null here.
	 */
	private Long transferId;
	private HistoryListAdapter.OnItemClickListener itemClickListener;
	private HistoryListAdapter.OnItemLongClickListener itemLongClickListener;
	/**
	 * Null until setBulkState runs. getStateTextColor, getCachedTextColor, isBulkMode and
	 * isCircleFilled switch on it and need it set first. getBulkBackgroundColor compares with ==
	 * and treats null like any state other than NOT_SELECTED.
	 */
	private BulkSelectedState bulkState;
	/**
	 * title, subtitle, dayText and modeLabel are read back through getTitle, getSubtitle,
	 * getHeaderText and getLabelText.
	 */
	private String title;
	private String subtitle;
	private String dayText;
	private String modeLabel;
	private long receiptId;
	private int assetFlag;
	/**
	 * The primary icon values are read back as the logo URL, tint mode and tint color, and the
	 * secondary ones as the thumbnail values.
	 */
	private String primaryIconUrl;
	private PorterDuff.Mode primaryTintMode;
	private int primaryColor;
	private String secondaryIconUrl;
	private PorterDuff.Mode secondaryTintMode;
	private int secondaryColor;
	private boolean hasImage;
	/**
	 * firstImage, secondImage and thirdImage come back from getIconUrl, getArrowIconUrl and
	 * getStatusIconUrl.
	 */
	private String firstImage;
	private String secondImage;
	private String thirdImage;
	/**
	 * categoryColor is read by getCircleColor and dayOfWeekColor by getSecondaryTextColor.
	 */
	private int categoryColor;
	private int dayOfWeekColor;
	/**
	 * Row position flags: first is returned by isTopDividerHidden and last by isSpacerVisible.
	 */
	private boolean first;
	private boolean last;
	private boolean dateHeaderVisible;
	private String dateTotalText;
	/**
	 * today is returned by isSecondaryAvatarVisible and notFuture by isAvatarImageVisible.
	 */
	private boolean today;
	private boolean notFuture;
	/**
	 * Gives one fixed color for NOT_SELECTED and another for SELECTED. NO_BULK_SELECTED_MODE falls
	 * to the default and gets transparent.
	 */
	public int getStateTextColor() {
		switch (getBulkState()) {
			case NOT_SELECTED:
				return Color.parseColor("#e0e0e0");
			case SELECTED:
				return Color.parseColor("#666666");
			default:
				return Color.TRANSPARENT;
		}
	}
	public void setSubCategoryName(final String subCategoryName) {this.subCategoryName = subCategoryName;}
	public void setTextTintMode(PorterDuff.Mode textTintMode) {this.textTintMode = textTintMode;}
	public void setAmountColor(int amountColor) {this.amountColor = amountColor;}
	/**
	 * Stores into amountLabel, the field getCategoryText returns.
	 */
	public void setCategoryText(String amountLabel) {this.amountLabel = amountLabel;}
	public void setPlaceName(final String placeName) {this.placeName = placeName;}
	public void setIconColor(int iconColor) {this.iconColor = iconColor;}
	public void setIndicatorColor(int indicatorColor) {this.indicatorColor = indicatorColor;}
		public void setDay(final int day) {this.day = day;}
	public void setMonth(final int month) {this.month = month;}
	public void setYear(final int year) {this.year = year;}
	public void setCategoryName(final String categoryName) {this.categoryName = categoryName;}
	public void setAccountName(String accountName) {this.accountName = accountName;}
	public void setAccountTitle(String accountTitle) {this.accountTitle = accountTitle;}
	public void setEditable(final boolean editable) {this.editable = editable;}
	public void setHistoryId(final long historyId) {this.historyId = historyId;}
	public void setUnread(final boolean unread) {this.unread = unread;}
	public void setOnline(final boolean online) {this.online = online;}
    public void setIconRes(final int iconRes) {
        this.iconRes = iconRes;
    }
	public void setCategoryId(final int categoryId) {this.categoryId = categoryId;}
    public void setStatusIcon(final int statusIcon) {
        this.statusIcon = statusIcon;
    }

    public void setAmountText(final String amountText) {this.amountText = amountText;}
	public void setDateText(final String dateText) {this.dateText = dateText;}
	public void setTimeText(final String timeText) {this.timeText = timeText;}
	public void setNote(final String note) {
		this.note = note;
	}
	public void setMemo(final String memo) {this.memo = memo;}
	public void setPayee(final String payee) {this.payee = payee;}
	public void setTag(final String tag) {this.tag = tag;}
	public void setHasNote(final boolean hasNote) {this.hasNote = hasNote;}
	/**
	 * Changing this alters every bulk getter's result for the row.
	 */
	public void setBulkState(final BulkSelectedState bulkState) {this.bulkState = bulkState;}
	public void setItemClickListener(HistoryListAdapter.OnItemClickListener itemClickListener) {this.itemClickListener = itemClickListener;}
	public void setItemLongClickListener(HistoryListAdapter.OnItemLongClickListener itemLongClickListener) {this.itemLongClickListener = itemLongClickListener;}

	/**
	 * Unlike getStateTextColor, this switch has no case for NO_BULK_SELECTED_MODE, so the value
	 * last stored by setCachedTextColor or an earlier bulk call comes back unchanged. Reading this
	 * getter also writes the field.
	 */
	public int getCachedTextColor() {
		switch (getBulkState()) {
			case NOT_SELECTED:
				cachedTextColor = Color.parseColor("#ffffff");
				break;
			case SELECTED:
				cachedTextColor = Color.parseColor("#666666");
				break;
		}
		return cachedTextColor;
	}

	/**
	 * Only NOT_SELECTED gets the first color; SELECTED, NO_BULK_SELECTED_MODE and a null state all
	 * get the second.
	 */
	public int getBulkBackgroundColor() {
		if (getBulkState() == BulkSelectedState.NOT_SELECTED) {
			return Color.parseColor("#e0e0e0");
}
		return Color.parseColor("#ffffff");
	}


	/**
	 * With a listener set, passes this row's historyId; otherwise the click is ignored.
	 */
	public void onItemClick(View view) {
		if (itemClickListener == null) {return;}itemClickListener.onClickItem(getHistoryId());}
	/**
	 * Like the other handlers, this one ignores the click without an itemClickListener. The date sent is
	 * the stored year, month and day.
	 */
	public void onDateButtonClick(View view) {if (itemClickListener == null) {return;}itemClickListener.onClickDateButton(year, month, day);}
	/**
	 * Reports the icon tap with historyId, under the same null-listener guard as onItemClick.
	 */
	public void onCategoryIconClick(View view) {if (itemClickListener == null) {
		return;}
	itemClickListener.onCategoryIconClick(getHistoryId());}
	/**
	 * Returns false without a listener, so the long press is not consumed. It returns true after
	 * notifying, so the view does not also fire a regular click.
	 */
	public boolean onItemLongClick(View view) {
		if (itemLongClickListener == null) {return false;}
		itemLongClickListener.onLongClickItem(getHistoryId());return true;
	}
	public void setBadgeCount(int badgeCount) {this.badgeCount = badgeCount;}
	public void setHighlighted(boolean isHighlight) {this.highlighted = isHighlight;}
	public int getIconRes() {return iconRes;}
	public PorterDuff.Mode getIconTintMode() {return iconTintMode;}
	public boolean isOnline() {return online;}
	public boolean isEditable() {return editable;}
	public PorterDuff.Mode getTextTintMode() {return textTintMode;}
	public String getPlaceName() {return placeName;}
	public String getSubCategoryName() {
		return subCategoryName;}
	public int getBadgeCount() {return badgeCount;}
	public int getCategoryId() {return categoryId;}
	public String getNote() {return note;}
	public String getAmountText() {return amountText;}
	public String getCategoryName() {return categoryName;}
	public String getDateText() {return dateText;}
	public String getTimeText() {return timeText;}
	public long getHistoryId() {return historyId;}
	/**
	 * Returns amountLabel, which setCategoryText fills.
	 */
	public String getCategoryText() {return amountLabel;}
	public int getIconColor() {return iconColor;}
	public String getDateLabel() {return dateLabel;}
	public BulkSelectedState getBulkState() {return bulkState;}
	public int getIndicatorColor() {return indicatorColor;
	}
	public boolean isSelected() {return selected;}
	public boolean isHighlighted() { return highlighted; }
	public boolean isHasNote() {return hasNote;}
	public int getTextColor() {return textColor;}
	public int getAmountColor() {return amountColor;}
	public int getStatusIcon() {return statusIcon;}
	public String getPayee() {return payee;}
	public String getTag() {return tag;}
	public String getMemo() {return memo;}
	public String getAccountName() {return accountName;}
	public String getAccountTitle() {return accountTitle;}
	public boolean isUnread() {return unread;}
	public Long getTransferId() {return transferId;}public boolean isBulkSelectEnabled() {return bulkSelectEnabled;}
	public void setBulkSelectEnabled(final boolean bulkSelectEnabled) {this.bulkSelectEnabled = bulkSelectEnabled;}
	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}
	public void setIconTintMode(PorterDuff.Mode iconTintMode) {this.iconTintMode = iconTintMode;}
	public void setCachedTextColor(int cachedTextColor) {this.cachedTextColor = cachedTextColor;
	}
	public void setDateLabel(final String dateLabel) {this.dateLabel = dateLabel;
	}
    public void setTransferId(final Long transferId) {
        this.transferId = transferId;}
    public void setSelected(final boolean selected) {this.selected = selected;}
    /**
     * True for both bulk choices and false for NO_BULK_SELECTED_MODE. In isCircleFilled, bulk off
     * gives a filled circle whatever selected holds.
     */
    public boolean isBulkMode() {
        switch (getBulkState()) {
            case NOT_SELECTED:
            case SELECTED:
                return true;
            default:
                return false;
        }
    }
	public void setTitle(final String title) {this.title = title;}
	public void setSubtitle(final String subtitle) {this.subtitle = subtitle;}
	public void setDayText(final String dayText) {this.dayText = dayText;}
	public void setModeLabel(final String modeLabel) {this.modeLabel = modeLabel;}
	public void setReceiptId(final long receiptId) {this.receiptId = receiptId;}
	public void setAssetFlag(final int assetFlag) {this.assetFlag = assetFlag;}
	public void setPrimaryIconUrl(final String primaryIconUrl) {this.primaryIconUrl = primaryIconUrl;}
	public void setPrimaryTintMode(PorterDuff.Mode primaryTintMode) {this.primaryTintMode = primaryTintMode;}
	public void setPrimaryColor(int primaryColor) {this.primaryColor = primaryColor;}
	public void setSecondaryIconUrl(final String secondaryIconUrl) {this.secondaryIconUrl = secondaryIconUrl;}
	public void setSecondaryTintMode(PorterDuff.Mode secondaryTintMode) {this.secondaryTintMode = secondaryTintMode;}
	public void setSecondaryColor(int secondaryColor) {this.secondaryColor = secondaryColor;}
	public void setHasImage(final boolean hasImage) {this.hasImage = hasImage;}
	public void setFirstImage(final String firstImage) {this.firstImage = firstImage;}
	public void setSecondImage(final String secondImage) {this.secondImage = secondImage;}
	public void setThirdImage(final String thirdImage) {this.thirdImage = thirdImage;}
	public void setCategoryColor(int categoryColor) {this.categoryColor = categoryColor;}
	public void setDayOfWeekColor(int dayOfWeekColor) {this.dayOfWeekColor = dayOfWeekColor;}
	public void setFirst(final boolean first) {this.first = first;}
	public void setLast(final boolean last) {this.last = last;}
	public void setDateHeaderVisible(final boolean dateHeaderVisible) {this.dateHeaderVisible = dateHeaderVisible;}
	public void setDateTotalText(final String dateTotalText) {this.dateTotalText = dateTotalText;}
	public void setToday(final boolean today) {this.today = today;}
	public void setNotFuture(final boolean notFuture) {this.notFuture = notFuture;}
	/**
	 * Read by the row binding: the header (date, day of week, day total) opens each date group;
	 * the account icons and up to three images follow the texts.
	 */
	public String getTitle() {return title;}
	public String getSubtitle() {return subtitle;}
	/**
	 * Returns dayText under the header name.
	 */
	public String getHeaderText() {return dayText;}
	public String getLabelText() {return modeLabel;}
	public long getReceiptId() {return receiptId;}
	/**
	 * Same value as getHistoryId; the row keeps no separate money ID.
	 */
	public long getMoneyId() {return historyId;}
	public String getLogoUrl() {return primaryIconUrl;}
	public PorterDuff.Mode getLogoTintMode() {return primaryTintMode;}
	public int getLogoTintColor() {return primaryColor;}
	public String getThumbnailUrl() {return secondaryIconUrl;}
	public PorterDuff.Mode getThumbnailTintMode() {return secondaryTintMode;}
	public int getThumbnailTintColor() {return secondaryColor;}
	/**
	 * Visibility of the image layout follows hasImage alone.
	 */
	public boolean isItemLayoutVisible() {return hasImage;}
	public String getIconUrl() {return firstImage;}
	public String getArrowIconUrl() {return secondImage;}
	public String getStatusIconUrl() {return thirdImage;}
	public int getCircleColor() {return categoryColor;}
	public int getSecondaryTextColor() {return dayOfWeekColor;}
	/**
	 * True for the first row, so that row's top divider is the one hidden.
	 */
	public boolean isTopDividerHidden() {return first;}
	public boolean isSpacerVisible() {return last;}
	public boolean isHeaderVisible() {return dateHeaderVisible;}
	public String getFooterText() {return dateTotalText;}
	public boolean isSecondaryAvatarVisible() {return today;}
	public boolean isAvatarImageVisible() {return notFuture;}
	/**
	 * Derived rather than stored. The amount shows whenever setAmountText received a non-null
	 * string, an empty one included.
	 */
	public boolean isAmountVisible() {return amountText != null;}
	/**
	 * The category circle is left empty for a row not picked in bulk mode.
	 */
	public boolean isCircleFilled() {return !isBulkMode() || isSelected();}
	/**
	 * NO_BULK_SELECTED_MODE is the state isBulkMode treats as bulk off, and the other two say
	 * whether the row is picked.
	 */
	public enum BulkSelectedState {
		NO_BULK_SELECTED_MODE, NOT_SELECTED, SELECTED
	}
}
