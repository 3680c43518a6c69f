package onboarding.course.model;

import android.graphics.PorterDuff;
import android.view.View;

import java.io.Serializable;

/**
 * What the receipt item editor shows: the item's amount (as formatted text) and currency, its name
 * and memo as typed, its category and genre (the "category > genre" title, the category's icon and
 * colour) and whether the memo-limit notice (shown once the memo is over its limit) is visible.
 * EditReceiptItemViewModel fills it; the editor's binding (DetailFormBinding) reads it under the
 * names of its text views.
 */
public class DetailState implements Serializable {
    private String amountText;
    private String currencyCode;
    private String currencyName;
    private String name;
    private String memo;
    private int memoLimitVisibility = View.GONE;
    private long categoryId;
    private long genreId;
    private String title;
    private int iconRes;
    private int color;

    public String getAmountText() {
        return amountText;
    }

    public void setAmountText(String amountText) {
        this.amountText = amountText;
    }

    /** The amount as the editor shows it; the view model parses it with the currency's places. */
    public String getAmount() {
        return amountText;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public String getCurrencyName() {
        return currencyName;
    }

    public void setCurrencyName(String currencyName) {
        this.currencyName = currencyName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public int getMemoLimitVisibility() {
        return memoLimitVisibility;
    }

    public void setMemoLimitVisibility(int memoLimitVisibility) {
        this.memoLimitVisibility = memoLimitVisibility;
    }

    public long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    public long getGenreId() {
        return genreId;
    }

    public void setGenreId(long genreId) {
        this.genreId = genreId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    // The names the editor's binding reads.

    /** The amount row: the formatted amount. */
    public String getSubtitle() {
        return amountText;
    }

    /** The amount row: the currency's name. */
    public String getCaption() {
        return currencyName;
    }

    /** The amount row: the currency's code. */
    public String getHint() {
        return currencyCode;
    }

    /** The memo field. */
    public String getBody() {
        return memo;
    }

    public int getCounterVisibility() {
        return memoLimitVisibility;
    }

    /** The category icon is tinted with the category's colour. */
    public int getTintColor() {
        return color;
    }

    /** No colour filter over the tint. */
    public PorterDuff.Mode getIconMode() {
        return null;
    }

    public int getFilterColor() {
        return color;
    }
}
