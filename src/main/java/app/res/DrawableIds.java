/*
 * Gathers drawable and color resource ids in public static int fields that callers read by name.
 * Most fields are copied when the class initializes, either from R or, for two fields, from a
 * fully qualified R in another package. The drawableA to drawableZ series and the two Upper fields
 * are fixed literals instead. The fields are not final and belong to no instance, so a write at
 * run time changes the value every reader sees. Many names copy the same R id, and two such fields
 * hold equal values only until one of them is reassigned.
 */
package app.res;

/**
 * The class is abstract and has only static members, so code uses it only through its static
 * fields.
 */
public abstract class DrawableIds {
    /**
     * h is copied from an R.drawable id, like the icon fields that follow it.
     */
    public static int h = R.drawable.shortcut_icon_background;
    public static int swipeIcon = R.drawable.ic_delete;
    /**
     * Fields here point at R.color as well as R.drawable, so each must be resolved with the lookup
     * for its own kind: periodTabTextColor through a color lookup, swipeIcon through a drawable
     * lookup.
     */
    public static int periodTabTextColor = R.color.period_tab_text;
    /**
     * incomeTextColor and positiveColor both copy amount_positive, and expenseTextColor and
     * nonPositiveColor both copy amount_negative. Reassigning one field of a pair leaves the other
     * unchanged.
     */
    public static int incomeTextColor = R.color.amount_positive;
    public static int expenseTextColor = R.color.amount_negative;
    public static int positiveColor = R.color.amount_positive;
    public static int nonPositiveColor = R.color.amount_negative;
    /**
     * chart_axis_text, axisText and axisTextColor all copy R.color.chart_axis_text. chart_grid
     * copies a separate id from the chart_grid_line that gridLine and gridLineColor use.
     */
    public static int chart_axis_text = R.color.chart_axis_text;
    public static int chart_grid = R.color.chart_grid;
    /**
     * The two Upper literals, 2131099714 and 2131099855, lie above the plain series, which ends at
     * 2131099710. Neither of them equals a value in that series.
     */
    public static int drawableAUpper = 2131099714;
    public static int drawableBUpper = 2131099855;
    /**
     * The literals rise with the letter, from 2131099649 for drawableA to 2131099710 for
     * drawableZ, with uneven gaps such as 3 from A to B and 1 from B to C, and no value repeats.
     * Unlike the fields copied from R, these values stay fixed whatever R holds.
     */
    public static int drawableA = 2131099649;
    public static int drawableB = 2131099652;
    public static int drawableC = 2131099653;
    public static int drawableD = 2131099656;
    public static int drawableE = 2131099660;
    public static int drawableF = 2131099662;
    public static int drawableG = 2131099665;
    public static int drawableH = 2131099667;
    public static int drawableI = 2131099669;
    public static int drawableJ = 2131099670;
    public static int drawableK = 2131099673;
    public static int drawableL = 2131099675;
    public static int drawableM = 2131099676;
    public static int drawableN = 2131099677;
    public static int drawableO = 2131099679;
    public static int drawableP = 2131099681;
    public static int drawableQ = 2131099683;
    public static int drawableR = 2131099684;
    public static int drawableS = 2131099687;
    public static int drawableT = 2131099691;
    public static int drawableU = 2131099695;
    public static int drawableV = 2131099697;
    public static int drawableW = 2131099698;
    public static int drawableX = 2131099700;
    public static int drawableY = 2131099703;
    public static int drawableZ = 2131099710;
    /**
     * axisText and gridLine duplicate ids held elsewhere in this class, so changing one name does
     * not carry over to its twins.
     */
    public static int axisText = R.color.chart_axis_text;
    public static int gridLine = R.color.chart_grid_line;
    /**
     * The three refresh colors are separate R.color ids, kept in three independent fields.
     */
    public static int refreshPrimary = R.color.refresh_primary;
    public static int refreshSecondary = R.color.refresh_secondary;
    public static int refreshTertiary = R.color.refresh_tertiary;
    public static int hintText = R.color.hint_text;
    /**
     * themeDefault through themeFogBlue each copy a different theme_ color id, so no two of these
     * ten fields start out equal.
     */
    public static int themeDefault = R.color.theme_default;
    public static int themeNileBlue = R.color.theme_nileblue;
    public static int themeCyan = R.color.theme_cyan;
    public static int themeLapisLazuli = R.color.theme_lapislazuli;
    public static int themePurple = R.color.theme_purple;
    public static int themePink = R.color.theme_pink;
    public static int themeCoral = R.color.theme_coral;
    public static int themeOrange = R.color.theme_orange;
    public static int themeBrown = R.color.theme_brown;
    public static int themeFogBlue = R.color.theme_fogblue;
    public static int text_primary = R.color.text_primary;
    public static int income_amount = R.color.income_amount;
    public static int category_default = R.color.category_default;
    /**
     * saturday and sunday copy plain R colors. They differ from saturdayText and sundayText below,
     * which take calendar_ colors, and from ColorIds RED and BLUE, which take review_weekday
     * colors.
     */
    public static int saturday = R.color.saturday;
    public static int sunday = R.color.sunday;
    /**
     * operator_unselected and operator_selected copy a pair of drawables. A caller picks one of
     * the two by selection state.
     */
    public static int operator_unselected = R.drawable.operator_unselected;
    public static int operator_selected = R.drawable.operator_selected;
    /**
     * Besides the default, only types 3, 4 and 7 have their own special_icon field here.
     */
    public static int special_icon_default = R.drawable.special_icon_default;
    public static int special_icon_type3 = R.drawable.special_icon_type3;
    public static int special_icon_type4 = R.drawable.special_icon_type4;
    public static int special_icon_type7 = R.drawable.special_icon_type7;
    public static int iconTint = R.color.icon_tint;
    public static int notification_color = R.color.notification_color;
    public static int premiumTint = R.color.premium_tint;
    public static int dragging_item_background = R.color.dragging_item_background;
    public static int premium_fab_tint = R.color.premium_fab_tint;
    public static int defaultIncomeColor = R.color.default_income_color;
    public static int alertOnText = R.color.alert_on_text;
    public static int alertOffText = R.color.alert_off_text;
    public static int primary = R.color.primary;
    public static int secondary = R.color.secondary;
    public static int destructive = R.color.destructive;
    /**
     * These six fields copy the online_state colors under mixed label and status names.
     * labelNormal holds the same id as ColorIds.green, since both copy online_state_normal.
     */
    public static int labelProcessing = R.color.online_state_processing;
    public static int statusWarning = R.color.online_state_warning;
    public static int labelNormal = R.color.online_state_normal;
    public static int statusMaintenance = R.color.online_state_maintenance;
    public static int labelManual = R.color.online_state_manual;
    public static int pointIcon = R.color.online_state_point;
    /**
     * These two copy R.drawable ids under the same names that R uses for them.
     */
    public static int ic_arrow_drop_up_black_24dp = R.drawable.ic_arrow_drop_up_black_24dp;
    public static int ic_arrow_drop_down_black_24dp = R.drawable.ic_arrow_drop_down_black_24dp;
    public static int header_background = R.color.header_background;
    public static int firstAccountColor = R.color.first_account_color;
    public static int category_income_default = R.color.category_income_default;
    public static int text_secondary = R.color.text_secondary;
    /**
     * TokenExpired and Arrow are read from a fully qualified R in another package, not the R the
     * other fields use, so they follow that class's values.
     */
    public static int TokenExpired = net.obsavan.android.R.drawable.token_expired;
    public static int Arrow = net.obsavan.android.R.drawable.arrow;
    /**
     * emptyChartColor copies R.color.empty_chart_color2, not a color with the plain empty_chart
     * name.
     */
    public static int emptyChartColor = R.color.empty_chart_color2;
    /**
     * fabIcon and icon both copy drawables from R's share-group set.
     */
    public static int fabIcon = R.drawable.ic_share_group_invitation;
    public static int icon = R.drawable.share_group_icon;
    // The calendar, its day list and history rows, set from R.
    public static int saturdayText = R.color.calendar_saturday_text;
    public static int sundayText = R.color.calendar_sunday_text;
    public static int primaryText = R.color.calendar_primary_text;
    public static int paymentText = R.color.calendar_payment_text;
    public static int incomeText = R.color.calendar_income_text;
    public static int selectedDayText = R.color.calendar_selected_day_text;
    /**
     * memoColorOneBackground and memoColorOtherBackground are two distinct color ids, one for each
     * memo background case.
     */
    public static int memoColorOneBackground = R.color.calendar_memo_color_one_background;
    public static int memoColorOtherBackground = R.color.calendar_memo_color_other_background;
    public static int dayBackground = R.color.calendar_day_background;
    /**
     * incomeColor copies history_item_income. That is a different R color from the ones behind
     * income_amount, incomeText, incomeTextColor and defaultIncomeColor.
     */
    public static int incomeColor = R.color.history_item_income;
    public static int defaultTextColor = R.color.history_item_default_text;
    public static int neutralColor = R.color.history_item_neutral;
    /**
     * delete_icon_tint and swipe_background are color ids, while swipeIcon above is the drawable
     * R.drawable.ic_delete.
     */
    public static int delete_icon_tint = R.color.delete_icon_tint;
    public static int swipe_background = R.color.swipe_background;
    /**
     * These two repeat the ids already held by axisText and gridLine.
     */
    public static int axisTextColor = R.color.chart_axis_text;
    public static int gridLineColor = R.color.chart_grid_line;
    // The compare-period list, set from R.
    public static int periodText = R.color.period_text;
}
