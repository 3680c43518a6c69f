/*
 * Supplies chart colours from one list built once in the constructor: the primary colour, then
 * security_graph_colors, then income_graph_colors, in that order.
 */
package app.storage

import android.content.Context
import androidx.core.content.ContextCompat
import net.obsavan.android.R
import net.obsavan.android.utils.SecurityColorProvider

class SecurityColorPalette(context: Context) : SecurityColorProvider {
    private val colors: List<Int>

    init {
        val primary = ContextCompat.getColor(context, R.color.primary)
        val security = context.resources.getIntArray(R.array.security_graph_colors)
        val income = context.resources.getIntArray(R.array.income_graph_colors)
        colors = listOf(primary, *security.toTypedArray(), *income.toTypedArray())
    }

    override fun getColor(index: Int): Int {
        // Index -1 picks the last colour, and other indexes wrap around: with 10 colours, index 12
        // gives colour 2.
        return if (index == -1) colors.last() else colors[index % colors.size]
    }
}
