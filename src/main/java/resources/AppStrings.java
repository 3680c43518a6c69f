package resources;

/** String resource ids the premium plan page reads through this holder (set from the app's R). */
public final class AppStrings {
    public static int planNameMonth = R.string.plan_name_month;
    public static int planNameYear = R.string.plan_name_year;
    public static int priceUnitMonth = R.string.price_unit_month;
    public static int priceUnitYear = R.string.price_unit_year;
    public static int purchaseButtonTitle = R.string.purchase_button_title;
    public static int purchaseButtonTitleTrial = R.string.purchase_button_title_trial;
    public static int purchaseButtonPrice = R.string.purchase_button_price;
    public static int purchaseButtonPriceTrial = R.string.purchase_button_price_trial;
    public static int trialPeriodDays = R.string.trial_period_days;
    public static int trialPeriodMonths = R.string.trial_period_months;
}
