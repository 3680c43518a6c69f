/*
 * Gives the position of a menu item in a bottom navigation bar's menu, looked up by the item's id.
 */
package app.storage

import android.view.MenuItem
import androidx.appcompat.view.menu.MenuBuilder
import com.google.android.material.bottomnavigation.BottomNavigationView

object BottomNavigationMenuHelper {
    @JvmStatic
    fun getMenuItemIndex(
        bottomNavigationView: BottomNavigationView,
        item: MenuItem,
    ): Int {
        // A menu that isn't an AppCompat MenuBuilder throws ClassCastException here.
        val menu = bottomNavigationView.menu as MenuBuilder
        return menu.findItemIndex(item.itemId)
    }
}
