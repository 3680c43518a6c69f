package resources

import net.obsavan.android.Constants

/** Web pages the screens open. */
object Urls {
    /** The manual's page on connecting online accounts. */
    @JvmStatic
    fun connectionHelpUrl(): String = Constants.MANUALS_CATEGORY_4_URL
}
