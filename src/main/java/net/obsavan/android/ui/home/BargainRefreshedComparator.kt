package net.obsavan.android.ui.home

import java.util.Comparator
import net.obsavan.android.data.model.BargainModel

// Orders bargains by refresh time, newest first
class BargainRefreshedComparator : Comparator<BargainModel> {
    override fun compare(a: BargainModel, b: BargainModel): Int {
        // Arguments are swapped so larger refreshed values sort first; compareValues puts nulls
        // before non-null.
        return compareValues(b.refreshed, a.refreshed)
    }
}
