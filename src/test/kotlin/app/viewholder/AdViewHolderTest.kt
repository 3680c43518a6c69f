/*
 * Binds two AdViews one after the other to a single AdViewHolder and then drains the main looper.
 * The container must then hold one BannerAdView whose view tree contains the second ad, while the
 * first ad has been detached.
 */
package app.viewholder

import android.os.Looper
import android.view.ViewGroup
import ad.BannerAdView
import androidx.fragment.app.FragmentActivity
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The ad row of the lists: its container from createLayout, a banner shown and then replaced on
 * rebind; the banner card composes the AdView it was given.
 */
@RunWith(RobolectricTestRunner::class)
class AdViewHolderTest {
    /**
     * There is one controller per test instance, and tearDown finishes its lifecycle after each
     * test.
     */
    private val controller = Robolectric.buildActivity(FragmentActivity::class.java)

    @After
    fun tearDown() {
        controller.pause().stop().destroy()
    }

    @Test
    fun reboundRowHoldsOneBannerCardWithTheNewAdView() {
        val activity = controller.setup().get()
        val holder = AdViewHolder(AdViewHolder.createLayout(activity))
        activity.setContentView(holder.itemView)
        val ads = List(2) { AdView(activity).apply { setAdSize(AdSize.BANNER) } }

        ads.forEach { holder.showAd(it) }
        // Idling runs any main-thread work posted by showAd before the view tree is inspected.
        shadowOf(Looper.getMainLooper()).idle()

        val container = holder.itemView as ViewGroup
        assertEquals(1, container.childCount)
        val card = container.getChildAt(0) as BannerAdView
        // The AdView may sit at any depth under the card, so the loop walks up the parents until
        // it reaches the card or runs out.
        var parent = ads[1].parent
        while (parent != null && parent !== card) parent = parent.parent
        assertSame(card, parent)
        // A null parent shows the first ad was removed from the tree, not just hidden.
        assertEquals(null, ads[0].parent)
    }
}
