package res;

/** String ids read under this holder's name, set from R. */
public final class ResourceStrings {
    public static int paymentLastMonthFormat = R.string.payment_last_month_format;
}
