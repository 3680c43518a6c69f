package app.res;

import net.obsavan.android.R;

/** Ids of the home monthly balance card, set from R. */
public abstract class IdsForRes {
    public static int chartNoData = R.string.chartNoData;
    public static int expenseLabel = R.string.expenseLabel;
    public static int homeMonthlyBalanceTitle = R.string.homeMonthlyBalanceTitle;
    public static int remainingLabel = R.string.remainingLabel;
    public static int totalLabel = R.string.totalLabel;
}
