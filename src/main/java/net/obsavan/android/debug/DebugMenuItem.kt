package net.obsavan.android.debug

import android.content.Context

/**
 * One entry of the debug menu: the name it is listed under and what it does when picked.
 */
interface DebugMenuItem {
    val name: String

    suspend fun action(context: Context)
}
