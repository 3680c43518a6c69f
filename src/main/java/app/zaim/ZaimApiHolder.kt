package app.zaim

/**
 * Older callers reach the API holder as ZaimApiHolder.ApiFactory.get(context).
 */
object ZaimApiHolder {
    @JvmField
    val ApiFactory = app.zaim.ApiFactory
}
