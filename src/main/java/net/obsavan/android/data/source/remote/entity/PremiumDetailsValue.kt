package net.obsavan.android.data.source.remote.entity

/**
 * プレミアムの機能詳細
 */
data class PremiumDetailsValue(val all: List<String>, val premium: List<String>)
