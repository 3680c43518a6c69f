/*
 * Gathers string and dimension resource ids as public static int fields, read by name from the
 * screens that show text or size their views. Most fields are copied from R.string or R.dimen when
 * the class initializes. The stringA to stringZ and stringAUpper to stringQUpper groups are fixed
 * literals instead. The fields are not final and have no instance state, so any write changes the
 * value for every reader in the process. A few ids are copied under two names, and those names
 * hold equal values only until one of them is reassigned.
 */
package app.res;

public abstract class StringIds {
    // Named ids the onboarding screens read, set from R.
    public static int textButtonLabel = R.string.onboarding_text_button_label;
    /**
     * familySelectDialogButton copies the shared R.string.common_button_cancel rather than a
     * string of its own.
     */
    public static int familySelectDialogButton = R.string.common_button_cancel;

    /**
     * The Upper literals begin at 2131165655, one above stringZ, and rise to 2131166479 for
     * stringQUpper. There is no Upper field after Q.
     */
    public static int stringAUpper = 2131165655;
    public static int stringBUpper = 2131165660;
    public static int stringCUpper = 2131166418;
    public static int stringDUpper = 2131166436;
    public static int stringEUpper = 2131166437;
    public static int stringFUpper = 2131166438;
    public static int stringGUpper = 2131166440;
    public static int stringHUpper = 2131166441;
    public static int stringIUpper = 2131166444;
    public static int stringJUpper = 2131166446;
    public static int stringKUpper = 2131166447;
    public static int stringLUpper = 2131166448;
    public static int stringMUpper = 2131166450;
    public static int stringNUpper = 2131166460;
    public static int stringOUpper = 2131166461;
    public static int stringPUpper = 2131166471;
    public static int stringQUpper = 2131166479;

    /**
     * The plain literals rise with the letter, from 2131165273 for stringA to 2131165654 for
     * stringZ, so none of them equals an Upper value. The gaps vary, from 1 between stringA and
     * stringB to 89 between stringR and stringS.
     */
    public static int stringA = 2131165273;
    public static int stringB = 2131165274;
    public static int stringC = 2131165285;
    public static int stringD = 2131165307;
    public static int stringE = 2131165310;
    public static int stringF = 2131165312;
    public static int stringG = 2131165323;
    public static int stringH = 2131165332;
    public static int stringI = 2131165334;
    public static int stringJ = 2131165342;
    public static int stringK = 2131165369;
    public static int stringL = 2131165370;
    public static int stringM = 2131165444;
    public static int stringN = 2131165446;
    public static int stringO = 2131165470;
    public static int stringP = 2131165483;
    public static int stringQ = 2131165502;
    public static int stringR = 2131165510;
    public static int stringS = 2131165599;
    public static int stringT = 2131165601;
    public static int stringU = 2131165603;
    public static int stringV = 2131165639;
    public static int stringW = 2131165641;
    public static int stringX = 2131165648;
    public static int stringY = 2131165649;
    public static int stringZ = 2131165654;
    /**
     * These fields sit in a string holder but copy R.dimen ids, so they must be resolved as
     * dimensions, for example as a pixel size, not as text.
     */
    public static int list_padding = R.dimen.list_padding;
    public static int grid_item_margin = R.dimen.grid_item_margin;
    public static int grid_item_width = R.dimen.grid_item_width;
    /**
     * grid_item_spacing and gridItemSpacing below copy the same R.dimen id; after a reassignment
     * the two can differ.
     */
    public static int grid_item_spacing = R.dimen.grid_item_spacing;
    public static int icon_size = R.dimen.icon_size;
    /**
     * headerPadding and headerTopPadding are two separate dimensions; neither is derived from the
     * other.
     */
    public static int headerPadding = R.dimen.header_padding;
    public static int headerTopPadding = R.dimen.header_top_padding;
    /**
     * popupDateFormat is read as a string like the fields around it. A caller that formats dates
     * with it gets whatever pattern that string holds.
     */
    public static int popupDateFormat = R.string.popup_date_format;
    public static int returnHiddenHistoryCountTitle = R.string.return_hidden_history_count_title;
    public static int noHistoryTitle = R.string.no_history_title;
    /**
     * warningMessage and warning_message below both copy R.string.warning_message.
     */
    public static int warningMessage = R.string.warning_message;
    /**
     * spacing is another R.dimen id placed among the string ids.
     */
    public static int spacing = R.dimen.spacing;
    public static int gridItemSpacing = R.dimen.grid_item_spacing;
    public static int complete = R.string.complete;
    public static int next = R.string.next;
    /**
     * Each connect_ field copies its own R.string id, and the oauth variants are separate strings
     * from their plain counterparts.
     */
    public static int connect_ascii_type = R.string.connect_ascii_type;
    public static int connect_number_type = R.string.connect_number_type;
    public static int connect_number_type_punct = R.string.connect_number_type_punct;
    public static int connect_optional = R.string.connect_optional;
    public static int global_input_empty_validation = R.string.global_input_empty_validation;
    public static int date_picker_start_date_label = R.string.date_picker_start_date_label;
    public static int connect_profile_comment = R.string.connect_profile_comment;
    public static int connect_show_details = R.string.connect_show_details;
    public static int connect_service_label = R.string.connect_service_label;
    public static int connect_service_label_oauth = R.string.connect_service_label_oauth;
    public static int connect_real_estate_modal_label = R.string.connect_real_estate_modal_label;
    public static int connect_description = R.string.connect_description;
    public static int connect_description_ouath = R.string.connect_description_ouath;
    public static int legal_term_of_use_link = R.string.legal_term_of_use_link;
    public static int legal_privacy_policy_link = R.string.legal_privacy_policy_link;
    /**
     * category_income and category_payment are two separate strings; transfer further down is a
     * third.
     */
    public static int category_income = R.string.category_income;
    public static int category_payment = R.string.category_payment;
    public static int hour = R.string.hour;
    /**
     * The from-account, to-account and place fields each have their own not_specified string, so
     * every empty case shows its own text.
     */
    public static int item_input_from_account_not_specified = R.string.item_input_from_account_not_specified;
    public static int item_input_place_not_specified = R.string.item_input_place_not_specified;
    public static int item_input_to_account_not_specified = R.string.item_input_to_account_not_specified;
    public static int item_input_transfer_from_account = R.string.item_input_transfer_from_account;
    public static int item_input_transfer_to_account = R.string.item_input_transfer_to_account;
    public static int late_message = R.string.late_message;
    public static int new_item_true16 = R.string.new_item_true16;
    public static int number = R.string.number;
    public static int transfer = R.string.transfer;
    public static int warning_message = R.string.warning_message;
    public static int yyyy_m_d = R.string.yyyy_m_d;
    /**
     * LoginTokenExpiredMessage is a string id; the matching image is DrawableIds.TokenExpired,
     * which is held in a different holder.
     */
    public static int LoginTokenExpiredMessage = R.string.login_token_expired_message;
    /**
     * adVerticalMargin is an R.dimen id like list_padding, not a string.
     */
    public static int adVerticalMargin = R.dimen.ad_vertical_margin;
    /**
     * myColorTextButton copies R.string.text_button_label, a different id from textButtonLabel at
     * the top, which copies the onboarding label.
     */
    public static int myColorTextButton = R.string.text_button_label;
    public static int myColorText = R.string.share_group_create_my_color_message;
    public static int myColorFixedButton = R.string.fixed_button_label;
    /**
     * Delete and leave each have their own button, title and message ids, so the two confirmations
     * can be worded independently.
     */
    public static int share_group_delete_confirm_button = R.string.share_group_delete_confirm_button;
    public static int dismiss_button_label = R.string.dismiss_button_label;
    public static int share_group_delete_confirm_title = R.string.share_group_delete_confirm_title;
    public static int share_group_delete_confirm_message = R.string.share_group_delete_confirm_message;
    public static int share_group_leave_confirm_button = R.string.share_group_leave_confirm_button;
    public static int share_group_leave_confirm_title = R.string.share_group_leave_confirm_title;
    public static int share_group_leave_confirm_message = R.string.share_group_leave_confirm_message;
    /**
     * floatingButtonLabel copies the share_group_member_empty_button string under a different
     * name.
     */
    public static int floatingButtonLabel = R.string.share_group_member_empty_button;
    /**
     * The monthly_ and month_ fields each copy their own string id; none of them derives from
     * another.
     */
    public static int monthly_delta_rate_term = R.string.monthly_delta_rate_term;
    public static int month_day_expression = R.string.month_day_expression;
    public static int month_summary_title = R.string.month_summary_title;
    public static int month_expression = R.string.month_expression;
    public static int monthly_delta_rate_updated_label = R.string.monthly_delta_rate_updated_label;
    public static int review_message = R.string.review_message;
    // The place selection screen, set from R.
    public static int search_map_add_place_name = R.string.search_map_add_place_name;
    public static int search_map_search_place_name = R.string.search_map_search_place_name;
    /**
     * empty_search_result and empty_map_search_result are separate string ids, one for each search
     * result view.
     */
    public static int empty_search_result = R.string.empty_search_result;
    public static int empty_map_search_result = R.string.empty_map_search_result;
    public static int place_list_item_category = R.string.place_list_item_category;
    public static int place_list_item_recommend = R.string.place_list_item_recommend;
    public static int search_map_map_title_main = R.string.search_map_map_title_main;
    public static int search_recently_used_title = R.string.search_recently_used_title;
    // The calendar, its day list and history rows, set from R.
    public static int weekdayTextSize = R.dimen.calendar_weekday_text_size;
    public static int dayCellHeight = R.dimen.calendar_day_cell_height;
    /**
     * headerBottomMargin copies the calendar history header margin, a different dimension from the
     * headerPadding fields above.
     */
    public static int headerBottomMargin = R.dimen.calendar_history_header_bottom_margin;
    // The calendar and its day memo, set from R.
    public static int calendar_header_height = R.dimen.calendar_header_height;
    public static int calendar_list_padding_top = R.dimen.calendar_list_padding_top;
    /**
     * memo_photo_width_empty and memo_photo_width_loaded are two separate dimension ids, named for
     * the empty and loaded memo photo states.
     */
    public static int memo_photo_width_empty = R.dimen.memo_photo_width_empty;
    public static int memo_photo_width_loaded = R.dimen.memo_photo_width_loaded;
    public static int delete_icon_margin = R.dimen.delete_icon_margin;
    /**
     * bubbleBottomMargin and nonPremiumBottomMargin copy two different R.dimen ids, so setting one
     * margin never changes the other.
     */
    public static int bubbleBottomMargin = R.dimen.bubble_bottom_margin;
    public static int nonPremiumBottomMargin = R.dimen.bubble_non_premium_bottom_margin;
}
