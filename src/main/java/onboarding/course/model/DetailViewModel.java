package onboarding.course.model;

/**
 * What the completion dialog shows after a record is saved: the stamp title and message, and the
 * record's category, amount and date. The presenter sets them under its names; the dialog's binding
 * reads the title, name (the category), value (the amount), label (the date) and secondary text
 * (the message).
 */
public class DetailViewModel {
    private String title;
    private String message;
    private String categoryName;
    private String amountText;
    private String dateText;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setAmountText(String amountText) {
        this.amountText = amountText;
    }

    public void setDateText(String dateText) {
        this.dateText = dateText;
    }

    public String getName() {
        return categoryName;
    }

    public String getValue() {
        return amountText;
    }

    public String getLabel() {
        return dateText;
    }

    public String getSecondaryText() {
        return message;
    }
}
