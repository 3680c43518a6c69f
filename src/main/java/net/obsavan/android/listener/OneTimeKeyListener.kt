package net.obsavan.android.listener

/**
 * Host of pages that open web addresses, some of them signed in with a one-time key
 * (the settings screen implements it).
 */
interface OneTimeKeyListener {

    fun openUrl(url: String)

    fun openUrlWithOneTimeKey(url: String, oneTimeKey: String)

    fun showLoading()

    fun hideLoading()

    /** The one-time key could not be had. */
    fun showOneTimeKeyError()
}
