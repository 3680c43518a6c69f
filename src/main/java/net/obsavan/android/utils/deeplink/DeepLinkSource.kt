package net.obsavan.android.utils.deeplink

/** How a deep link was resolved: from the link itself (or its dynamic link), or through Adjust. */
enum class DeepLinkSource {
    DEEPLINK,
    ADJUST,
}
