package net.obsavan.android.ui.category.setting

import android.os.Looper
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.repository.provider.CategoryRepositoryHolder
import app.repository.provider.GenreRepositoryProvider
import app.repository.provider.SettingRepositoryHolder
import app.repository.provider.UserRepositoryProvider
import net.obsavan.android.R
import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.model.UserModel
import net.obsavan.android.data.source.ZaimDatabase
import net.obsavan.android.view.fragment.dialog.CategoryEditBottomSheetFragment
import net.obsavan.android.ui.history.input.storeFoodCategory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import testsupport.signTheApp
import testsupport.BackendStandIn

/**
 * The payment category settings: a category's row opens its edit sheet (the restriction date the
 * remote config leaves empty is read as no date), and the add button's form refuses an empty name
 * and sends a named category to the server; the server's own "Other" shows its genres under its icon
 * and colour.
 */
@RunWith(RobolectricTestRunner::class)
class CategorySettingActivityTest {
    @get:Rule
    val backend = BackendStandIn()

    /**
     * Runs pending main-looper tasks up to 200 times, 25 ms apart, and returns as soon as until is
     * true. With the default it returns after one pass. It never fails on timeout, so callers
     * assert the condition again afterwards.
     */
    private fun idle(until: () -> Boolean = { true }) {
        for (i in 0 until 200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (until()) return
            Thread.sleep(25)
        }
    }

    /**
     * Searches depth-first in child order and returns the first TextView whose whole text equals
     * text, or null if there is none.
     */
    private fun find(view: View, text: String): View? = when {
        view is TextView && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), text) }
        else -> null
    }

    /**
     * A getter, so the application context is looked up on each use rather than once when the test
     * instance is built.
     */
    private val app get() = ApplicationProvider.getApplicationContext<ZaimApplication>()

    /** A premium user (adding is premium-only), set by the test itself. */
    private fun signIn(): Int {
        signTheApp(app)
        val userId = backend.server.addUser("hanako").toInt()
        app.setUserId(userId)
        // The holders are cleared before the id is saved and the user is inserted, so repositories
        // are fetched afresh for this test's user.
        SettingRepositoryHolder.clear()
        SettingRepositoryHolder.getRepository(app).saveCurrentUserId(userId)
        UserRepositoryProvider.clearRepository()
        CategoryRepositoryHolder.clear()
        ZaimDatabase.getInstance(app).userDao().insert(
            listOf(UserModel(remoteId = userId, active = 1, charge = "premium", created = "2020-01-01 00:00:00").toLocalEntity())
        )
        return userId
    }

    @Test
    fun aCategoryOpensItsSheetAndTheAddFormSendsANamedCategory() {
        val userId = signIn()
        storeFoodCategory(app, userId)

        // The payment intent is why the new category is later expected with mode "payment".
        val controller = Robolectric.buildActivity(CategorySettingActivity::class.java, CategorySettingActivity.createPaymentIntent(app)).setup()
        val activity = controller.get()
        // The recycler is measured and laid out at exactly 480×4000 so rows are bound before find
        // searches it. It is redone on every call so rows added later are bound too.
        fun list() = activity.findViewById<RecyclerView>(R.id.recycler_view).apply {
            measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
            layout(0, 0, 480, 4000)
        }
        val food = find(list(), "Food")!!
        // The click listener may sit on an ancestor of the label, so the parent chain is walked
        // from the Food text to the first view that has one.
        generateSequence(food) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        // The sheet arrives through the fragment manager, so the looper is idled until the
        // fragment is present and then the presence is asserted.
        idle { activity.supportFragmentManager.fragments.any { it is CategoryEditBottomSheetFragment } }
        assertTrue(activity.supportFragmentManager.fragments.any { it is CategoryEditBottomSheetFragment })

        activity.findViewById<View>(R.id.category_setting_fab).performClick()
        idle { activity.findViewById<View>(R.id.card_item_input) != null }
        val submit = activity.findViewById<View>(R.id.card_item_submit_button)
        // The first submit is made with the input still empty and must show the
        // category_name_required toast.
        submit.performClick()
        assertEquals(app.getString(R.string.category_name_required), ShadowToast.getTextOfLatestToast())
        activity.findViewById<EditText>(R.id.card_item_input).setText("Pets")
        submit.performClick()
        idle { backend.server.records(userId.toLong(), "category").any { it["name"] == "Pets" } }
        assertTrue(backend.server.records(userId.toLong(), "category").any { it["name"] == "Pets" && it["mode"] == "payment" })
        // the form closes and the list shows the new category
        idle { find(list(), "Pets") != null }
        assertTrue(find(list(), "Pets") != null)
        // The activity's lifecycle is ended before the next test starts.
        controller.pause().stop().destroy()
    }

    @Test
    fun theServersOtherCategoryShowsItsGenresUnderItsIconAndColour() {
        val userId = signIn()
        // As the first sync stores them.
        CategoryRepositoryHolder.getRepository(app, userId).syncRemoteToLocal("", false)
        // The genre provider is reset after the category sync, so the genre repository used here
        // is created for this user.
        GenreRepositoryProvider.reset()
        GenreRepositoryProvider[app, userId].syncRemoteToLocal("", false)

        // The genre screen is opened with the id 199.
        val controller = Robolectric.buildActivity(CategorySettingActivity::class.java, CategorySettingActivity.createGenreIntent(app, 199)).setup()
        val list = controller.get().findViewById<RecyclerView>(R.id.recycler_view).apply {
            measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
            layout(0, 0, 480, 4000)
        }
        // The row is the ancestor of the Uncategorized label whose parent is the recycler itself,
        // that is, the item view, and row_icon is looked up inside it.
        val row = generateSequence(find(list, "Uncategorized")!!) { it.parent as? View }.first { it.parent === list }
        val icon = row.findViewById<ImageView>(R.id.row_icon)
        // assertEquals compares the icon's filter with a SRC_IN filter by colour and mode.
        assertEquals(PorterDuffColorFilter(Color.parseColor("#6D4C41"), PorterDuff.Mode.SRC_IN), icon.colorFilter)
        controller.pause().stop().destroy()
    }
}
