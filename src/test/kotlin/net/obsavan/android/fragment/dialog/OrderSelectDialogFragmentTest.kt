/*
 * Signs in user 7 with no charge, adds a Screen fragment and opens the order dialog from its child
 * fragment manager. Each row of the dialog's list is built again through the adapter and bound, so
 * its icon's visibility can be read. Then row 5 is tapped, and Screen's recorded position and the
 * dialog's state are checked.
 */
package net.obsavan.android.fragment.dialog

import android.os.Looper
import android.view.View
import android.widget.ListView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.binding.TextImageBinding
import app.repository.provider.SettingRepositoryHolder
import app.repository.provider.UserRepositoryProvider
import net.obsavan.android.data.model.UserModel
import net.obsavan.android.data.source.ZaimDatabase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.signTheApp

/**
 * The order dialog for a signed-in free user: the current user comes from the user repository,
 * the premium-only orders (rows 4 and 5) carry the premium icon, and a tap reports the row.
 */
@RunWith(RobolectricTestRunner::class)
class OrderSelectDialogFragmentTest {
    private val controller = Robolectric.buildActivity(FragmentActivity::class.java)

    @After
    fun tearDown() {
        controller.pause().stop().destroy()
    }

    class Screen : Fragment(), OrderSelectDialogFragment.OnOrderSelectListener {
        /**
         * Stays -1 until onSelect runs, so a missing callback fails the check.
         */
        var selected = -1
        override fun onSelect(position: Int) { selected = position }
    }

    @Test
    fun freeUserSeesPremiumOrdersMarkedAndTapReportsRow() {
        // The theme is set before setup so the dialog inflates under it.
        val activity = controller.get().apply { setTheme(app.res.R.style.AppTheme) }
        controller.setup()
        UserRepositoryProvider.clearRepository()
        signTheApp(activity)
        // No charge is passed for user 7; the icons expected below are those of a free user.
        ZaimDatabase.getInstance(activity).userDao().insert(listOf(UserModel(remoteId = 7).toLocalEntity()))
        SettingRepositoryHolder.getRepository(activity).saveCurrentUserId(7)
        val screen = Screen()
        activity.supportFragmentManager.beginTransaction().add(screen, "screen").commitNow()

        val dialog = OrderSelectDialogFragment()
        dialog.show(screen.childFragmentManager, "order")
        screen.childFragmentManager.executePendingTransactions()
        val list = dialog.dialog!!.findViewById<ListView>(app.res.R.id.order_list)
        // getView with a null convertView builds a fresh row for each position, whose icon
        // visibility is then read.
        val icons = (0 until list.adapter.count).map { row ->
            TextImageBinding.bind(list.adapter.getView(row, null, list)).iconView.visibility
        }
        assertEquals(listOf(View.GONE, View.GONE, View.GONE, View.GONE, View.VISIBLE, View.VISIBLE), icons)

        // No row view is passed; only position 5 and id 5 reach the list's item click listener.
        list.performItemClick(null, 5, 5L)
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(5, screen.selected)
        // After a pick, the dialog is no longer added to its fragment manager.
        assertFalse(dialog.isAdded)
    }
}
