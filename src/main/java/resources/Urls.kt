package resources

import net.obsavan.android.Constants

/** Help pages the screens link to. */
object Urls {

    /** How connecting an online account works (the online account operations page). */
    @JvmStatic
    fun connectionHelpUrl(): String = Constants.OPERATIONS_URL
}
