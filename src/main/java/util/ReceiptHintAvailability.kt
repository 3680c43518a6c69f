package util

/**
 * The receipt hint slides (how to shoot a receipt) are made for Japanese receipts, so the hint
 * menu and slides are offered only in Japanese.
 */
object ReceiptHintAvailability {
    fun isAvailable(): Boolean = LocaleUtils.isJapanese()
}
