/*
 * Exposes view ids as public static int fields. Most fields hold int literals; the last nine copy
 * their values from R.id. Static initialization runs in textual order, so each R-backed field
 * takes the value R.id gives when ViewIds is first initialized and keeps it unless code assigns
 * the field later. Nothing here is final, so no field is a compile-time constant or usable as a
 * switch case label.
 */
package app.resources;

public abstract class ViewIds{
     /**
      * The literal ids ascend from 2131297940 to 2131298740 before the first drop noted below.
      */
     public static int view_7f090694 = 2131297940;
    public static int view_7f090695 = 2131297941;
    public static int view_7f090696 = 2131297942;
    public static int view_7f090699 = 2131297945;
    public static int view_7f09069a = 2131297946;
    public static int view_7f09069b = 2131297947;
    public static int view_7f09069c = 2131297948;
    public static int view_7f0906a0 = 2131297952;
    public static int view_7f0906a2 = 2131297954;
    public static int view_7f0906a6 = 2131297958;
    public static int view_7f0906c1 = 2131297985;
    public static int view_7f0906c2 = 2131297986;
    public static int view_7f0906c3 = 2131297987;
    public static int view_7f0906c4 = 2131297988;
    public static int view_7f0906c5 = 2131297989;
    public static int view_7f0906c6 = 2131297990;
    public static int view_7f09087b = 2131298427;
    public static int view_7f0908dc = 2131298524;
    public static int view_7f090902 = 2131298562;
    public static int view_7f090906 = 2131298566;
    public static int view_7f09099f = 2131298719;
    public static int view_7f0909a0 = 2131298720;
    public static int view_7f0909b1 = 2131298737;
    public static int view_7f0909b2 = 2131298738;
    public static int view_7f0909b3 = 2131298739;
    public static int view_7f0909b4 = 2131298740;
    /**
     * From here, low and high ids alternate for a few fields until 2131296916. After that the
     * values climb steadily to 2131297939, just below the first literal in the file.
     */
    public static int view_7f0901eb = 2131296747;
    public static int view_7f0909b5 = 2131298741;
    public static int view_7f090228 = 2131296808;
    public static int view_7f0909b6 = 2131298742;
    public static int view_7f090230 = 2131296816;
    public static int view_7f0909ec = 2131298796;
    public static int view_7f09026e = 2131296878;
    public static int view_7f090a13 = 2131298835;
    public static int view_7f090294 = 2131296916;
    public static int view_7f0902ee = 2131297006;
    public static int view_7f0902f0 = 2131297008;
    public static int view_7f0902f1 = 2131297009;
    public static int view_7f0903d8 = 2131297240;
    public static int view_7f0904b5 = 2131297461;
    public static int view_7f090542 = 2131297602;
    public static int view_7f090543 = 2131297603;
    public static int view_7f090544 = 2131297604;
    public static int view_7f090547 = 2131297607;
    public static int view_7f090549 = 2131297609;
    public static int view_7f09054a = 2131297610;
    public static int view_7f09054c = 2131297612;
    public static int view_7f090553 = 2131297619;
    public static int view_7f090671 = 2131297905;
    public static int view_7f090675 = 2131297909;
    public static int view_7f090676 = 2131297910;
    public static int view_7f090677 = 2131297911;
    public static int view_7f09067f = 2131297919;
    public static int view_7f090691 = 2131297937;
    public static int view_7f090692 = 2131297938;
    public static int view_7f090693 = 2131297939;
    /**
     * The Java name differs from the R.id name here and for touchOutside, so a text search for one
     * name will not find the other.
     */
    public static int bottomSheet = net.obsavan.android.R.id.design_bottom_sheet;
    /**
     * These fields reuse the R.id names unchanged; if the referenced R.id entry is renamed or
     * removed, this class no longer compiles.
     */
    public static int category_setting_payment = net.obsavan.android.R.id.category_setting_payment;
    public static int category_setting_income = net.obsavan.android.R.id.category_setting_income;
    public static int hidden_account_select = net.obsavan.android.R.id.hidden_account_select;
    public static int hidden_account_cancel = net.obsavan.android.R.id.hidden_account_cancel;
    public static int touchOutside = net.obsavan.android.R.id.touch_outside;
    // The category premium dialog, set from R.
    public static int category_premium_image = net.obsavan.android.R.id.category_premium_image;
    /**
     * Like the other R-backed fields, this copies the R.id value once when the class is
     * initialized, so a later change to that R.id field would not be seen here.
     */
    public static int open_premium_purchase_page_button = net.obsavan.android.R.id.open_premium_purchase_page_button;
    public static int category_premium_close_button = net.obsavan.android.R.id.category_premium_close_button;
}
