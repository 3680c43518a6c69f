/*
 * Stores two favorites for the app's current user and builds HomeViewModel with repositories for
 * that same user. It loads the often-used list and checks the favorites' ids in save order. It
 * then gives the list to OftenUsedAdapter, binds the first card, and checks its text and the id
 * its click reports.
 */
package app.review

import android.widget.FrameLayout
import androidx.databinding.DataBindingUtil
import androidx.test.core.app.ApplicationProvider
import app.binding.GuidelineCardBinding
import app.format.OftenUsedRepositoryImpl
import app.repository.provider.CategoryRepositoryHolder
import app.repository.provider.FavoriteRepositoryProvider
import app.repository.provider.GenreRepositoryProvider
import app.repository.provider.MoneyRepositoryProvider
import app.repository.provider.UserRepositoryProvider
import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.model.FavoriteModel
import net.obsavan.android.view.adapter.OftenUsedAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.signTheApp

/**
 * The often-used page's view model, built with the repositories the page gives it, lists the
 * favorites stored for the user, and the page's adapter shows them as cards.
 */
@RunWith(RobolectricTestRunner::class)
class HomeViewModelOftenUsedTest {

    @Test
    fun storedFavoritesAreListedAndShownAsCardsThatOpenTheirEntry() {
        val app = ApplicationProvider.getApplicationContext<ZaimApplication>()
        // The app is signed (the user repository's encrypted preferences are keyed on it).
        signTheApp(app)
        // This one user id is used for the favorites and for every repository handed to the view
        // model.
        val userId = app.getUserId()
        val favorites = FavoriteRepositoryProvider[app, userId]
        // Favorite 31 is a 1200 payment with comment "lunch"; favorite 32 is a 500 transfer with
        // no comment.
        favorites.saveNewItem(FavoriteModel(remoteId = 31, userId = userId.toLong(), mode = "payment", amount = 1200, comment = "lunch"))
        favorites.saveNewItem(FavoriteModel(remoteId = 32, userId = userId.toLong(), mode = "transfer", amount = 500))

        val viewModel = HomeViewModel(
            MoneyRepositoryProvider.get(app, userId),
            GenreRepositoryProvider.get(app, userId),
            OftenUsedRepositoryImpl(app, userId),
            CategoryRepositoryHolder.getRepository(app, userId),
            UserRepositoryProvider.getUserRepository(app)
        )
        viewModel.loadOftenUsed()
        // The value is read right after loadOftenUsed with no waiting, so the test requires the
        // list to be set by then; otherwise !! fails.
        val listed = viewModel.oftenUsedLiveData.value!!
        // Each item's oftenUsedId is the favorite's remoteId, in the order they were saved.
        assertEquals(listOf(31L, 32L), listed.map { it.oftenUsedId })

        val opened = mutableListOf<Long>()
        // Only onOftenUsedClick records anything, so opened lists just the card clicks.
        val adapter = OftenUsedAdapter(app, object : OftenUsedAdapter.OnItemClickListener {
            override fun onOftenUsedManualClick() {}
            override fun onRecentlyUsedClick(id: Long) {}
            override fun onOftenUsedClick(id: Long) { opened.add(id) }
            override fun onSettingClick() {}
        })
        adapter.setOftenUsedList(listed)
        // The setting row, the two cards and the recently-used header.
        assertEquals(4, adapter.itemCount)

        // Position 1 is the first favorite's card, since position 0 is the setting row.
        val holder = adapter.createViewHolder(FrameLayout(app), adapter.getItemViewType(1))
        adapter.bindViewHolder(holder, 1)
        // getBinding returns null if the row's view was not inflated through data binding, and !!
        // then fails.
        val card = DataBindingUtil.getBinding<GuidelineCardBinding>(holder.itemView)!!
        // The actual text is passed as the failure message. The 1200 amount is shown with grouping
        // as "1,200".
        assertTrue(card.valueText.text.toString(), card.valueText.text.contains("1,200"))
        // The favorite's comment appears in the card's unit text.
        assertEquals("lunch", card.unitText.text.toString())
        card.cardLayout.performClick()
        // Clicking the card reports 31, the id of the favorite at position 1.
        assertEquals(listOf(31L), opened)
    }
}
