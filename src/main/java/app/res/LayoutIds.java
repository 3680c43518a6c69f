/*
 * Holds layout and array resource ids as public static ints, read by name wherever a list, picker
 * or screen needs one. The R.array and R.layout fields are copied when the class initializes,
 * mostly from R and once from a fully qualified R in another package. The layout letter series are
 * fixed literals instead. The fields are not final and are shared across the process, so a write
 * through any name is seen by every reader. Several names copy the same R array, and such fields
 * stay equal only until one is reassigned.
 */
package app.res;

public abstract class LayoutIds {
    // The account-select step's per-group arrays and the profile's household choices.
    public static int popularIdArrays = R.array.onboarding_account_select_popular_ids;
    public static int titles = R.array.onboarding_account_select_titles;
    public static int values = R.array.onboarding_account_select_values;
    /**
     * month_labels is a different array from monthNames, month_names and budgetMonthLabels below.
     */
    public static int month_labels = R.array.month_labels;
    public static int hints = R.array.onboarding_account_select_hints;
    /**
     * familyValues and familyLabels are two separate arrays, and family_types further down is a
     * third.
     */
    public static int familyValues = R.array.profile_family_values;
    public static int familyLabels = R.array.profile_family_items;
    /**
     * The Upper literals run from 2130903082 to 2130903116, and their 0 partners run from
     * 2130903154 to 2130903163. Only A to J have a 0 partner, so a name such as layoutKUpper0 does
     * not exist.
     */
    public static int layoutAUpper = 2130903082;
    public static int layoutAUpper0 = 2130903154;
    public static int layoutBUpper = 2130903083;
    public static int layoutBUpper0 = 2130903155;
    public static int layoutCUpper = 2130903084;
    public static int layoutCUpper0 = 2130903156;
    public static int layoutDUpper = 2130903085;
    public static int layoutDUpper0 = 2130903157;
    public static int layoutEUpper = 2130903086;
    public static int layoutEUpper0 = 2130903158;
    public static int layoutFUpper = 2130903089;
    public static int layoutFUpper0 = 2130903159;
    public static int layoutGUpper = 2130903091;
    public static int layoutGUpper0 = 2130903160;
    public static int layoutHUpper = 2130903092;
    public static int layoutHUpper0 = 2130903161;
    public static int layoutIUpper = 2130903093;
    public static int layoutIUpper0 = 2130903162;
    public static int layoutJUpper = 2130903094;
    public static int layoutJUpper0 = 2130903163;
    public static int layoutKUpper = 2130903095;
    /**
     * From layoutKUpper on, the values still rise with the letter but skip some numbers; for
     * example, they jump from 2130903095 to 2130903099 between K and L.
     */
    public static int layoutLUpper = 2130903099;
    public static int layoutMUpper = 2130903100;
    public static int layoutNUpper = 2130903101;
    public static int layoutOUpper = 2130903102;
    public static int layoutPUpper = 2130903103;
    public static int layoutQUpper = 2130903104;
    public static int layoutRUpper = 2130903105;
    public static int layoutSUpper = 2130903109;
    public static int layoutTUpper = 2130903110;
    public static int layoutUUpper = 2130903111;
    public static int layoutVUpper = 2130903112;
    public static int layoutWUpper = 2130903113;
    public static int layoutXUpper = 2130903114;
    public static int layoutYUpper = 2130903115;
    public static int layoutZUpper = 2130903116;

    /**
     * Every plain letter from A to Z has a 0 partner. The plain values run from 2130903040 to
     * 2130903081 and the 0 values from 2130903117 to 2130903153. Taken with the Upper ranges, no
     * two literals in the class are equal.
     */
    public static int layoutA = 2130903040;
    /**
     * A pair is not a fixed distance apart. layoutA0 minus layoutA is 77, and layoutB0 minus
     * layoutB is also 77, but layoutC0 minus layoutC is 76. So no partner can be computed from its
     * letter by adding one offset.
     */
    public static int layoutA0 = 2130903117;
    public static int layoutB = 2130903041;
    public static int layoutB0 = 2130903118;
    public static int layoutC = 2130903044;
    public static int layoutC0 = 2130903120;
    public static int layoutD = 2130903045;
    public static int layoutD0 = 2130903123;
    public static int layoutE = 2130903046;
    public static int layoutE0 = 2130903124;
    public static int layoutF = 2130903048;
    public static int layoutF0 = 2130903125;
    public static int layoutG = 2130903050;
    public static int layoutG0 = 2130903127;
    public static int layoutH = 2130903051;
    public static int layoutH0 = 2130903135;
    public static int layoutI = 2130903052;
    public static int layoutI0 = 2130903136;
    public static int layoutJ = 2130903053;
    public static int layoutJ0 = 2130903137;
    public static int layoutK = 2130903054;
    public static int layoutK0 = 2130903138;
    public static int layoutL = 2130903055;
    public static int layoutL0 = 2130903139;
    public static int layoutM = 2130903057;
    public static int layoutM0 = 2130903140;
    public static int layoutN = 2130903059;
    public static int layoutN0 = 2130903141;
    public static int layoutO = 2130903061;
    public static int layoutO0 = 2130903142;
    public static int layoutP = 2130903062;
    public static int layoutP0 = 2130903143;
    public static int layoutQ = 2130903063;
    public static int layoutQ0 = 2130903144;
    public static int layoutR = 2130903064;
    public static int layoutR0 = 2130903145;
    public static int layoutS = 2130903071;
    public static int layoutS0 = 2130903146;
    public static int layoutT = 2130903073;
    public static int layoutT0 = 2130903147;
    public static int layoutU = 2130903076;
    public static int layoutU0 = 2130903148;
    public static int layoutV = 2130903077;
    public static int layoutV0 = 2130903149;
    public static int layoutW = 2130903078;
    public static int layoutW0 = 2130903150;
    public static int layoutX = 2130903079;
    public static int layoutX0 = 2130903151;
    public static int layoutY = 2130903080;
    public static int layoutY0 = 2130903152;
    public static int layoutZ = 2130903081;
    public static int layoutZ0 = 2130903153;
    /**
     * category_names, icon_names and icon_values are three independent arrays; nothing in this
     * class ties their lengths together.
     */
    public static int category_names = R.array.category_names;
    public static int icon_names = R.array.icon_names;
    public static int icon_values = R.array.icon_values;
    public static int monthNames = R.array.month_names;
    /**
     * chartColors and chartColorsExtra, further down, copy the same two arrays as firstColorArray
     * and secondColorArray.
     */
    public static int firstColorArray = R.array.first_color_array;
    public static int secondColorArray = R.array.second_color_array;
    /**
     * budgetMonthLabels is a separate array from month_labels and monthNames, and budgetFlagValues
     * is its own array.
     */
    public static int budgetMonthLabels = R.array.budget_month_labels;
    public static int budgetFlagValues = R.array.budget_flag_values;
    public static int repeatTypes = R.array.repeat_types;
    /**
     * From here the item_ and row_ fields are R.layout ids meant for inflating views. They are not
     * array ids, even though array fields sit on both sides of them.
     */
    public static int itemLabel = R.layout.item_online_state_label;
    public static int itemHiddenAccount = R.layout.item_online_state_hidden;
    public static int itemReservedAccount = R.layout.item_online_state_reserved;
    public static int itemPremiumGuide = R.layout.item_online_state_premium_guide;
    public static int itemManualAccounts = R.layout.item_online_state_manual;
    public static int itemOnlineAccount = R.layout.item_online_state_account;
    public static int itemFooter = R.layout.item_online_state_footer;
    public static int itemClientAdBanner = R.layout.item_online_state_ad_banner;
    public static int rowManualAccount = R.layout.row_online_state_manual;
    public static int rowInsuranceAccount = R.layout.row_online_state_insurance;
    public static int rowChildAccount = R.layout.row_online_state_child;
    /**
     * connectingMessages and the two account color arrays go back to being R.array ids, so they
     * must be loaded as arrays.
     */
    public static int connectingMessages = R.array.online_account_connecting_messages;
    public static int primaryAccountColors = R.array.primary_account_colors;
    public static int secondaryAccountColors = R.array.secondary_account_colors;
    public static int default_account_sort_list = R.array.default_account_sort_list;
    /**
     * dayOfWeekLabels is read from a fully qualified R in another package, not from the R that its
     * neighbours use.
     */
    public static int dayOfWeekLabels = net.obsavan.android.R.array.dayOfWeekLabels;
    public static int chartColors = R.array.first_color_array;
    public static int chartColorsExtra = R.array.second_color_array;
    /**
     * The payday ids come as two label and value pairs of arrays: one pair for the day and one for
     * the shift.
     */
    public static int payday_labels = R.array.payday_labels;
    public static int payday_values = R.array.payday_values;
    public static int payday_shift_labels = R.array.payday_shift_labels;
    public static int payday_shift_values = R.array.payday_shift_values;
    public static int display_type_items = R.array.display_type_items;
    public static int comparison_type_items = R.array.comparison_type_items;
    /**
     * ITEM_RECORD is an R.layout id despite its upper-case name. Like every field here it is not
     * final, so it is not a compile-time constant.
     */
    public static int ITEM_RECORD = R.layout.item_record;
    /**
     * monthImages and monthIcons both copy R.array.image_review_months, so either name gives the
     * same id.
     */
    public static int monthImages = R.array.image_review_months;
    /**
     * choiceItemLayout is another R.layout id placed among the array fields.
     */
    public static int choiceItemLayout = R.layout.choice_item;
    public static int monthIcons = R.array.image_review_months;
    public static int family_types = R.array.family_types;
    // The compare-period page, set from R.
    public static int month_names = R.array.month_names;
}
