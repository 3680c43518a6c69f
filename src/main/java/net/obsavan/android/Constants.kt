/*
 * Holds the app's fixed web addresses and a few shared values in one singleton. Almost every
 * address is built by concatenating a path and query onto one of the private host constants, so
 * the hosts are the single place to change. Public values reach Java as @JvmField static fields,
 * as inlined const values, or, for private ones, through Kotlin property getters and one explicit
 * function. Fields are set once, in declaration order, when the object first loads; only
 * ONE_TIME_KEY_URL is recomputed on every read.
 */
package net.obsavan.android

import auth.ServerConfig
import org.joda.time.DateTime

object Constants {
    /**
     * Host for the repeats pages; only REPEATS_BASE_URL is built on it, not on CONTENT_URL.
     */
    private const val WEB_URL: String = "https://service.example"
    const val ID_URL: String = "https://id.service.example"
    /**
     * Root of most addresses below; derived values are computed once from it at load, so editing
     * it changes all of them together.
     */
    private const val CONTENT_URL: String = "https://content.service.example"
    /**
     * Legal pages carry only the tab=ignore query, without the from and footer-nav parameters that
     * the help pages add.
     */
    @JvmField val TOS_URL: String = CONTENT_URL + "/legal/tos?tab=ignore"
    @JvmField val COMMERCIAL_URL: String = CONTENT_URL + "/legal/commercial?tab=ignore"
    @JvmField val PREMIUM_URL: String = CONTENT_URL + "/legal/premium?tab=ignore"
    @JvmField val AGGREGATION_URL: String = CONTENT_URL + "/legal/aggregation?tab=ignore"
    /** The help page about which accounts a share group member shares. */
    @JvmField val shareGroupAccountHelpUrl: String = CONTENT_URL + "/help/share_group/accounts"
    /**
     * Question pages add from=android and footer-nav=true; most manual pages below also fix a ver
     * parameter in the string.
     */
    @JvmField val QUESTION_869_URL = CONTENT_URL + "/questions/show/869?from=android&footer-nav=true&tab=ignore"
    @JvmField val QUESTION_875_URL = CONTENT_URL + "/questions/show/875?from=android&footer-nav=true&tab=ignore"
    @JvmField val QUESTION_960_URL = CONTENT_URL + "/questions/show/960?from=android&footer-nav=true&tab=ignore"
    /**
     * Template for String.format: the single %s takes the question id, so passing "869" yields the
     * same text as QUESTION_869_URL.
     */
    @JvmField val QUESTION_SHOW_FORMAT_URL = "$CONTENT_URL/questions/show/%s?from=android&footer-nav=true&tab=ignore"
    /**
     * The %s sits at the very end, so the category id becomes the last query value.
     */
    @JvmField val QUESTIONS_FILTER_FORMAT_URL = "$CONTENT_URL/questions?from=android&footer-nav=true&tab=ignore&category_id=%s"
    @JvmField val OPERATIONS_URL = "$CONTENT_URL/operations/online?tab=ignore"
    /**
     * Carries only category_id=16, with no from, footer-nav or tab parameters.
     */
    @JvmField val QUESTIONS_CATEGORY_16_URL = "$CONTENT_URL/questions?category_id=16"
    @JvmField val MANUAL_28_URL = CONTENT_URL + "/manuals/show/28?from=android&footer-nav=true&ver=4.51.0&tab=ignore"
    @JvmField val MANUAL_39_URL = CONTENT_URL + "/manuals/show/39?from=android&footer-nav=true&ver=4.51.0&tab=ignore"
    @JvmField val MANUALS_CATEGORY_7_URL = CONTENT_URL + "/manuals?category_id=7&from=android&footer-nav=true&ver=4.51.0&tab=ignore"
    @JvmField val MANUALS_CATEGORY_4_URL = CONTENT_URL + "/manuals?category_id=4&from=android&footer-nav=true&ver=4.51.0&tab=ignore"
    @JvmField val MANUAL_81_URL = CONTENT_URL + "/manuals/show/81?from=android&footer-nav=true&ver=4.51.0&tab=ignore"
    /**
     * Bare path with no query string, unlike the neighbouring manual pages.
     */
    @JvmField val MANUAL_83_URL: String = CONTENT_URL + "/manuals/show/83"
    @JvmField val MANUALS_URL = CONTENT_URL + "/manuals?from=android&footer-nav=true&ver=4.51.0&tab=ignore"
    /** The history list's help links (linked-account histories, hidden histories, receipt replacing):
     * the manuals index and the questions index, the pages those topics are under. */
    @JvmField val URL_STORE_MANUAL = MANUALS_URL
    @JvmField val URL_STORE_MANUAL_FIRST_TIME = MANUALS_URL
    @JvmField val URL_HIDDEN_HISTORY_HELP = CONTENT_URL + "/questions?from=android&tab=ignore"
    @JvmField val URL_RECEIPT_REPLACE_HELP = CONTENT_URL + "/questions?from=android&tab=ignore"
    @JvmField val MANUAL_24_URL = CONTENT_URL + "/manuals/show/24?from=android&footer-nav=true&ver=4.51.0&tab=ignore"
    /**
     * The fragment is appended after the full query, so #i1 ends the address; this needs
     * MANUAL_28_URL declared above it, as with every value built from another.
     */
    private val MANUAL_28_SECTION1_URL = "$MANUAL_28_URL#i1"
    private val MANUAL_39_SECTION2_URL = "$MANUAL_39_URL#i2"
    @JvmField val MANUAL_61_URL = CONTENT_URL + "/manuals/show/61?from=android&footer-nav=true&tab=ignore"
    @JvmField val NOTIFICATIONS_EDIT_URL = CONTENT_URL + "/home/notifications/edit?from=android&ver=4.51.0&tab=ignore"
    private val MANUAL_75_URL = CONTENT_URL + "/manuals/show/75?from=android&footer-nav=true&ver=4.51.0&tab=ignore"
    @JvmField val BUG_NOTICE_URL = CONTENT_URL + "/notices/bug?tab=ignore"
    @JvmField val PREMIUM_EXPLAIN_URL = "$CONTENT_URL/premium/android/explain"
    @JvmField val IOS_CANCEL_URL = "$CONTENT_URL/premium/ios/cancel?tab=ignore"
    @JvmField val WEB_CANCEL_URL = "$CONTENT_URL/premium/web/cancel?tab=ignore"
    @JvmField val HOME_RESET_URL = CONTENT_URL + "/home/users/reset"
    /**
     * Same path as HOME_RESET_URL without the /home prefix; kept private and read through
     * resetUrl.
     */
    private val RESET_URL: String = "$CONTENT_URL/users/reset"
    @JvmField val HOME_LEAVE_URL = "$CONTENT_URL/home/users/leave"
    private val LEAVE_URL: String = "$CONTENT_URL/users/leave"
    @JvmField val STORE_NOTICE_URL = "$CONTENT_URL/notices/store?from=android"
    @JvmField val WHATSNEW_URL = "$CONTENT_URL/notices/whatsnew?from=android"
    @JvmField val SUBSCRIPTIONS_URL = "$CONTENT_URL/home/subscriptions"
    @JvmField val CARDS_URL = "$CONTENT_URL/home/cards"
    @JvmField val MANUAL_50_URL = CONTENT_URL + "/manuals/show/50?from=android&footer-nav=true&ver=4.51.0&tab=ignore"
    @JvmField val TAB_IGNORE_URL: String = CONTENT_URL + "?tab=ignore"
    private val MANUAL_55_URL = CONTENT_URL + "/manuals/show/55?from=android&footer-nav=true&ver=4.51.0&tab=ignore"
    private val BARGAINS_URL = CONTENT_URL + "/home/bargains?from=android&footer-nav=true&tab=ignore"
    @JvmField val GUIDEBOOK_URL = "$CONTENT_URL/guidebook"
    /**
     * Like ID_URL, a const whose text is inlined into callers at compile time; LIFETIME_START_URL
     * builds on it.
     */
    const val LIFETIME_URL: String = "https://lifetime.service.example"
    private val LIFETIME_START_URL = "$LIFETIME_URL/start"
    @JvmField val MANUAL_62_URL = CONTENT_URL + "/manuals/show/62?tab=ignore"
    private val MANUAL_77_URL = CONTENT_URL + "/manuals/show/77?tab=ignore"
    private val REPORT_PRINTS_URL = CONTENT_URL + "/report_prints?from=android&footer-nav=true&ver=4.51.0&tab=ignore"
    @JvmField val INVITATIONS_URL = CONTENT_URL + "/invitations?from=android&footer-nav=true&ver=4.51.0&tab=ignore"
    private val QUESTIONS_URL = CONTENT_URL + "/questions?from=android&tab=ignore"
    /**
     * Uses %d, so String.format needs an integer argument; a String argument throws
     * IllegalFormatConversionException. Passing 16 gives category_id=16 followed by the from and
     * tab parameters.
     */
    private val QUESTIONS_CATEGORY_FORMAT_URL = "$CONTENT_URL/questions?category_id=%d&from=android&tab=ignore"
    /**
     * Two %s slots filled in order: first the website path segment, then the status query value.
     */
    @JvmField val QUESTIONS_WEBSITE_FORMAT_URL = CONTENT_URL + "/questions/websites/%s?status=%s&tab=ignore"
    @JvmField val LIFETIME_PATH_URL = "$CONTENT_URL/lifetime"
    @JvmField val AI_URL = "$CONTENT_URL/service_ai"
    @JvmField val PAYPAY_URL = "$CONTENT_URL/home/money/paypay"
    /**
     * One %s for the website_id query value; the remaining parameters stay fixed.
     */
    @JvmField val REAL_ESTATE_FORMAT_URL = CONTENT_URL + "/legal/real_estate?website_id=%s&from=android&footer-nav=true&ver=4.51.0&tab=ignore"
    private val QUESTION_1032_URL = CONTENT_URL + "/questions/show/1032?from=android&footer-nav=true&tab=ignore"
    private val QUESTION_1042_URL = CONTENT_URL + "/questions/show/1042?from=android&footer-nav=true&tab=ignore"
    private val QUESTION_1044_URL = CONTENT_URL + "/questions/show/1044?from=android&footer-nav=true&tab=ignore"
    private val QUESTION_1043_URL = CONTENT_URL + "/questions/show/1043?from=android&footer-nav=true&tab=ignore"
    private val QUESTION_917_URL = CONTENT_URL + "/questions/show/917?from=android&footer-nav=true&tab=ignore"
    /**
     * Same manual as MANUAL_77_URL but with from and footer-nav parameters; manual77Url returns
     * this variant.
     */
    private val MANUAL_77_FOOTER_URL = CONTENT_URL + "/manuals/show/77?from=android&footer-nav=true&tab=ignore"
    @JvmField val MANUALS_CATEGORY_3_URL = CONTENT_URL + "/manuals?category_id=3&from=android&footer-nav=true&ver=4.51.0&tab=ignore"
    @JvmField val IDEAS_URL = CONTENT_URL + "/ideas?from=android&footer-nav=true&ver=4.51.0&tab=ignore"
    @JvmField val MANUAL_82_URL = CONTENT_URL + "/manuals/show/82"
    private val MANUAL_89_URL = CONTENT_URL + "/manuals/show/89?from=android&footer-nav=true&ver=4.51.0&tab=ignore"
    private val MANUAL_91_URL = CONTENT_URL + "/manuals/show/91?from=android&footer-nav=true&ver=4.51.0&tab=ignore"
    private val MANUAL_92_URL = CONTENT_URL + "/manuals/show/92?from=android&footer-nav=true&ver=4.51.0&tab=ignore"
    /**
     * Fragment #i2 follows MANUAL_92_URL's query; read through manual92Section2Url.
     */
    private val MANUAL_92_SECTION2_URL = "$MANUAL_92_URL#i2"
    private val DISCOVERY_LP_URL = "$CONTENT_URL/lp/202304_discovery"
    private val IDEAS_PATH_URL = "$CONTENT_URL/ideas"
    private val IDEAS_ARTICLES_URL = "$CONTENT_URL/ideas/articles10?from=android&footer-nav=true&tab=ignore"
    /**
     * Repeats chain on WEB_URL: REPEATS_URL is the same string, and the income and transfer
     * variants add a toggle query.
     */
    private val REPEATS_BASE_URL: String = "$WEB_URL/repeats"
    private val REPEATS_URL = REPEATS_BASE_URL
    private val REPEATS_INCOME_URL = "$REPEATS_URL?toggle=income"
    private val REPEATS_TRANSFER_URL = "$REPEATS_URL?toggle=transfer"
    /**
     * Parallel repeats chain on CONTENT_URL; its toggle variants append the same toggle values as
     * the WEB_URL chain.
     */
    private val REPEATS_CONTENT_BASE_URL: String = "$CONTENT_URL/repeats"
    private val REPEATS_CONTENT_BASE: String = REPEATS_CONTENT_BASE_URL
    private val REPEATS_CONTENT_INCOME_URL = REPEATS_CONTENT_BASE + "?toggle=income"
    private val REPEATS_CONTENT_TRANSFER_URL = REPEATS_CONTENT_BASE + "?toggle=transfer"
    /**
     * Three Ints in this fixed order; campaignDates hands out this same read-only list.
     */
    private val CAMPAIGN_DATES: List<Int> = listOf(2021, 7, 12)
    /**
     * Equal width and height, read through thumbWidth and thumbHeight.
     */
    private val THUMB_WIDTH = 1080
    private val THUMB_HEIGHT = 1080
    private val SHARE_IMAGE_NAME: String = "share_image.png"
    /**
     * Joda DateTime built from local fields in the JVM default time zone at class load, so its
     * instant depends on that zone; later default-zone changes do not alter it.
     */
    private val EPOCH: DateTime = DateTime(1970, 1, 1, 0, 0, 0)

    /**
     * A const Int is inlined at compile time into every caller, including Java ones.
     */
    const val MAX_ITEMS = 8

    /**
     * Page the alarm settings open with a one-time key (the first-time store alert's info icon):
     * the notification settings page, on the server the app's setting names (ServerConfig).
     */
    val ONE_TIME_KEY_URL: String
        get() = ServerConfig.baseUrl() + "/home/notifications/edit?from=android"

    /**
     * Three constants in declared order; reordering them changes ordinal values and the order of
     * values().
     */
    enum class Repeat {
        PAYMENT, INCOME, TRANSFER
    }

    /**
     * Four constants; as with Repeat, declaration order fixes their ordinals.
     */
    enum class CampaignType {
        COMEBACK, INSTALL_90, INSTALL_180, INSTALL_365
    }

    /**
     * A plain function rather than a property, so Kotlin callers also write getMANUAL_75_URL() to
     * read the private MANUAL_75_URL.
     */
    fun getMANUAL_75_URL(): String {
        return MANUAL_75_URL
    }

    val reportPrintsUrl: String
        get() = REPORT_PRINTS_URL
    val question1032Url: String
        get() = QUESTION_1032_URL
    val question1042Url: String
        get() = QUESTION_1042_URL
    val manual55Url: String
        get() = MANUAL_55_URL
    val repeatsIncomeUrl: String
        get() = REPEATS_INCOME_URL
    val repeatsUrl: String
        get() = REPEATS_URL
    val repeatsTransferUrl: String
        get() = REPEATS_TRANSFER_URL
    val manual89Url: String
        get() = MANUAL_89_URL
    val manual91Url: String
        get() = MANUAL_91_URL
    /**
     * Returns the single DateTime made at load rather than a fresh one per read; Joda DateTime is
     * immutable, so sharing it is fine.
     */
    val epoch: DateTime
        get() = EPOCH
    val bargainsUrl: String
        get() = BARGAINS_URL
    val shareImageName: String
        get() = SHARE_IMAGE_NAME
    val thumbHeight: Int
        get() = THUMB_HEIGHT
    val thumbWidth: Int
        get() = THUMB_WIDTH
    val repeatsContentIncomeUrl: String
        get() = REPEATS_CONTENT_INCOME_URL
    val repeatsContentBase: String
        get() = REPEATS_CONTENT_BASE
    val repeatsContentTransferUrl: String
        get() = REPEATS_CONTENT_TRANSFER_URL
    val campaignDates: List<Int>
        get() = CAMPAIGN_DATES
    val manual92Section2Url: String
        get() = MANUAL_92_SECTION2_URL
    /**
     * Returns MANUAL_77_FOOTER_URL, the variant with from and footer-nav, not MANUAL_77_URL.
     */
    val manual77Url: String
        get() = MANUAL_77_FOOTER_URL
    val question1044Url: String
        get() = QUESTION_1044_URL
    val discoveryLpUrl: String
        get() = DISCOVERY_LP_URL
    val questionsUrl: String
        get() = QUESTIONS_URL
    /**
     * Returns the %d template; the caller formats it with an integer category id.
     */
    val questionsCategoryFormat: String
        get() = QUESTIONS_CATEGORY_FORMAT_URL
    val ideasPathUrl: String
        get() = IDEAS_PATH_URL
    val ideasArticlesUrl: String
        get() = IDEAS_ARTICLES_URL
    val question1043Url: String
        get() = QUESTION_1043_URL
    /**
     * leaveUrl and resetUrl return the paths without /home; HOME_LEAVE_URL and HOME_RESET_URL are
     * the /home forms.
     */
    val leaveUrl: String
        get() = LEAVE_URL
    val resetUrl: String
        get() = RESET_URL
    val lifetimeStartUrl: String
        get() = LIFETIME_START_URL
    val question917Url: String
        get() = QUESTION_917_URL
    /**
     * The section getters return the fragment addresses built from manuals 28 and 39.
     */
    val manual28Section1Url: String
        get() = MANUAL_28_SECTION1_URL
    val manual39Section2Url: String
        get() = MANUAL_39_SECTION2_URL
}
