package net.obsavan.android.ui.balancediagnosis

import android.app.Activity
import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.test.core.app.ApplicationProvider
import app.money.CurrencyFormatter
import app.repository.provider.BudgetRepositoryHolder
import app.repository.provider.CategoryRepositoryHolder
import app.repository.provider.GroupRepositoryProvider
import app.repository.provider.UserRepositoryProvider
import app.zaim.ApiFactory
import net.obsavan.android.R
import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.model.GroupModel
import net.obsavan.android.data.source.remote.CategoryRemoteDataSource
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import testsupport.signTheApp
import testsupport.BackendStandIn

/**
 * The balance diagnosis as the deep link opens it (createIntent): the household's incomes typed on
 * the calculator of step one are saved to the server, the members and the housing steps go on to
 * the recommendation, whose yearly income is twelve monthly incomes plus the bonus, whose yearly
 * expense is twelve monthly budgets, and whose savings are what is left.
 */
@RunWith(RobolectricTestRunner::class)
class BalanceDiagnosisActivityTest {
    @get:Rule
    val backend = BackendStandIn()
    private val context: Context get() = ApplicationProvider.getApplicationContext()

    @Before
    fun start() {
        // The user repository's encrypted store is keyed to the app's signature.
        signTheApp(context)
        GroupRepositoryProvider.reset()
        UserRepositoryProvider.clearRepository()
        CategoryRepositoryHolder.clear()
        BudgetRepositoryHolder.clear()
    }

    @After
    fun drain() {
        // Late main-thread work of the screen ends here, not in the next test.
        repeat(50) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun <T> waitFor(what: () -> T?): T {
        val deadline = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < deadline) {
            idle()
            what()?.let { return it }
            Thread.sleep(50)
        }
        throw AssertionError("timed out")
    }

    @Test
    fun theIncomesAndHousingGiveTheRecommendedBalance() {
        val groups = GroupRepositoryProvider.get(context)
        val me = groups.createGroup(GroupModel(name = "Me", role = "myself")).blockingGet()
        val categories = ApiFactory[context].createApi(CategoryRemoteDataSource::class)
        listOf("Food" to 30000, "Rent" to 80000).forEach { (name, budget) ->
            categories.createCategory(mapOf("mode" to "payment", "name" to name, "budget" to "$budget", "calc" to "on", "parent_category_id" to "0")).execute()
        }
        CategoryRepositoryHolder.getRepository(context, (context as ZaimApplication).currentUserId()).syncRemoteToLocal("", false)

        val controller = Robolectric.buildActivity(BalanceDiagnosisActivity::class.java, BalanceDiagnosisActivity.createIntent(context)).setup()
        val activity = controller.get()
        fun current(): Fragment? = activity.supportFragmentManager.findFragmentByTag("diagnosis_fragment")
        fun tap(view: View, id: Int) { view.findViewById<View>(id).performClick(); idle() }

        // Step one: the household's own member has no income yet (a new user: no housing profile either).
        val stepOne = waitFor { (current() as? DiagnosisStepOneFragment)?.takeIf { it.requireView().findViewById<View>(R.id.group_relative_layout).visibility == View.GONE } }
        val one = stepOne.requireView()
        tap(one, R.id.firstAmountText)
        listOf(R.id.key_3, R.id.key_00, R.id.key_00, R.id.key_0, R.id.equal_button).forEach { tap(one, it) }
        tap(one, R.id.equal_button)
        tap(one, R.id.secondAmountText)
        listOf(R.id.key_6, R.id.key_00, R.id.key_00, R.id.key_0, R.id.equal_button).forEach { tap(one, it) }
        tap(one, R.id.equal_button)
        tap(one, R.id.nextButton)

        // Step two once the incomes are on the server.
        val stepTwo = waitFor { current() as? BalanceDiagnosisStepTwoFragment }
        val saved = groups.getGroups().blockingGet().single { it.id == me.id }
        assertEquals(listOf(300000L, 600000L, "myself"), listOf(saved.incomeMonth, saved.incomeBonus, saved.role))
        waitFor { stepTwo.requireView().findViewById<View>(R.id.panel).takeIf { it.visibility == View.GONE } }
        tap(stepTwo.requireView(), R.id.action_button)
        // The member has no birthday: the screen asks, and goes on when told to.
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()

        val stepThree = waitFor { (current() as? DiagnosisStepThreeFragment)?.takeIf { it.requireView().findViewById<View>(R.id.form_row).visibility == View.GONE } }
        tap(stepThree.requireView(), R.id.form_button)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()

        val result = waitFor { (current() as? RecommendedBalanceFragment)?.takeIf { it.requireView().findViewById<View>(R.id.item_detail_panel).visibility == View.GONE } }
        val money = CurrencyFormatter.getInstance(context)
        val view = result.requireView()
        fun shown(prefix: String) = generateSequence(listOf(view)) { level -> level.flatMap { (it as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).map(g::getChildAt) } ?: emptyList() }.ifEmpty { null } }
            .flatten().filterIsInstance<TextView>().map { it.text.toString() }.single { it.startsWith(prefix) }
        assertEquals("収入\n" + money.formatWithSymbolScaled(4_200_000.0), shown("収入"))
        // Two members (the server's own and the one made here) save 15 %: a month budget of 297,500.
        assertEquals("支出\n" + money.formatWithSymbolScaled(3_570_000.0), shown("支出"))
        assertEquals("貯金\n" + money.formatWithSymbolScaled(630_000.0), shown("貯金"))

        // Finishing without a plan hands the main screen its recommendation prompt.
        tap(view, R.id.item_detail_first_button)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(true, shadowOf(activity).resultIntent.getBooleanExtra("showRecommendDialog", false))
        controller.pause().stop().destroy()
    }
}
