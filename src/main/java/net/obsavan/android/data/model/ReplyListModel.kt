/*
 * Reply list row whose active flag counts only when it equals 99.
 */
package net.obsavan.android.data.model

import java.io.Serializable
import kotlin.jvm.JvmField

/**
 * 問い合わせ返信一覧表示用データモデル
 */
data class ReplyListModel(
    @JvmField var id: Long,
    @JvmField var responded: String,
    @JvmField var active: Int
) : Serializable {

    /**
     * Evaluated once at construction, so assigning active later leaves isActive unchanged.
     */
    val isActive = active == 99
}
