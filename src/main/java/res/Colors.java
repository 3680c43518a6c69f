package res;

/** Colour ids read under this holder's name; each set from R. */
public final class Colors {
    public static int zaim_bg_btn_round = R.color.zaim_bg_btn_round;
    public static int incomecategory = R.color.incomecategory;
    public static int inactive_tab_text = R.color.inactive_tab_text;
    public static int expencecategory = R.color.expencecategory;
}
