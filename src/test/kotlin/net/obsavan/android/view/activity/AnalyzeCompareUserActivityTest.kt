package net.obsavan.android.view.activity

import android.os.Bundle
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.test.core.app.ApplicationProvider
import app.binding.ProgressScrollBinding
import app.money.CurrencyFormatter
import net.obsavan.android.data.model.CompareDataModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AnalyzeCompareUserActivityTest {
    @Test
    fun restoredComparisonShowsEachAmountAndItsShareOfTheLargest() {
        val saved = Bundle().apply {
            putSerializable("compareDataKey", CompareDataModel(readable = true, compareMe = 150, compareUser = 300, compareAll = 400))
        }
        // The app's screens have set up the currency formatter by the time this one opens.
        CurrencyFormatter.getInstance(ApplicationProvider.getApplicationContext())
        val intent = AnalyzeCompareUserActivity.createIntent(ApplicationProvider.getApplicationContext(), 101L, false)
        val activity = Robolectric.buildActivity(AnalyzeCompareUserActivity::class.java, intent).create(saved).get()
        val screen = DataBindingUtil.getBinding<ProgressScrollBinding>(activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0))!!
        screen.executePendingBindings()
        // Everyone, households like the user's, the user: each bar is its share of the largest amount.
        assertEquals(listOf(100, 75, 37), listOf(screen.progressFirst, screen.progressSecond, screen.progressThird).map { it.progress })
        val money = CurrencyFormatter()
        assertEquals(listOf(400.0, 300.0, 150.0).map { money.formatWithSymbolScaled(it) },
            listOf(screen.subtitleFirst, screen.subtitleSecond, screen.subtitleFourth).map { it.text.toString() })
    }
}
