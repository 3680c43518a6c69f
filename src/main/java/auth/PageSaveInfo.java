package auth;

import net.obsavan.android.R;

/**
 * String ids of the account group names shown on the balance tab's "not used yet" cards.
 */
public abstract class PageSaveInfo {
	public static int bankName = R.string.account_group_bank_name;
	public static int cardName = R.string.account_group_card_name;
	public static int moneyName = R.string.account_group_money_name;
	public static int pointName = R.string.account_group_point_name;
	public static int digitalCashName = R.string.account_group_digital_cash_name;
}
