/*
 * Hosts the onboarding flow in Compose and passes calculator results back into it. onCreate reads
 * the setting repository once and hands it to rememberOnboardingState. Onboarding also gets an
 * analytics service through AnalyticsCompositionLocal and a callback that opens URLs through the
 * lazily built CustomTabsHelper. When a CalculatorFragment reports an amount or a special button
 * click, the Listener methods wrap it in a CalculatorEvent and dispatch it, under the same key, to
 * calculatorResultRegistry. The activity exposes that registry as a CalculatorResultRegistryOwner.
 */
package net.obsavan.android.ui.onboarding

import alert.CustomTabsHelper
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.CompositionLocalProvider
import app.analytics.AnalyticsCompositionLocal
import app.analytics.FirebaseAnalyticsService
import app.onboarding2.Onboarding
import app.onboarding2.rememberOnboardingState
import app.repository.provider.SettingRepositoryHolder
import com.google.firebase.Firebase
import com.google.firebase.analytics.analytics
import net.obsavan.android.ui.onboarding.calculator.CalculatorFragment
import net.obsavan.android.ui.onboarding.calculator.CalculatorResultRegistry
import net.obsavan.android.ui.onboarding.calculator.CalculatorResultRegistryOwner

/**
 * The onboarding flow's screen: hosts its navigation graph (onboarding2.OnboardingNavHost through
 * app.onboarding2.Onboarding), which resumes at the step the user reached last. Links open in a
 * custom tab. The steps' calculator sheets send their amounts through this activity.
 */
class OnboardingActivity : AppCompatActivity(), CalculatorResultRegistryOwner, CalculatorFragment.Listener {

    /**
     * An anonymous subclass, because CalculatorResultRegistry must be subclassed to be created.
     * The property is set up at construction, so each activity instance, including one recreated
     * after a configuration change, gets a new registry.
     */
    override val calculatorResultRegistry = object : CalculatorResultRegistry() {}

    /**
     * Lazy, so the helper is built on the first URL open, when the activity already exists.
     */
    private val customTabsHelper by lazy { CustomTabsHelper(this, this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val settingRepository = SettingRepositoryHolder.getRepository(this)
        setContent {
            CompositionLocalProvider(AnalyticsCompositionLocal provides FirebaseAnalyticsService(Firebase.analytics)) {
                Onboarding(
                    theme = "default",
                    openWebView = { url -> customTabsHelper.openUrl(url) },
                    onboardingState = rememberOnboardingState(settingRepository),
                )
            }
        }
    }

    /**
     * The key is passed through unchanged, so only a consumer registered under that same key
     * receives the event.
     */
    override fun sendAmount(key: String, amount: String?, currencyCode: String?) =
        calculatorResultRegistry.dispatch(key, CalculatorResultRegistry.CalculatorEvent.SendAmount(amount, currencyCode))

    override fun sendSpecialButtonClick(key: String, type: Int, amount: String?, currencyCode: String?) =
        calculatorResultRegistry.dispatch(key, CalculatorResultRegistry.CalculatorEvent.SendSpecialButtonClick(type, amount, currencyCode))

    /**
     * Always false, so no warning is shown for the currency selector anywhere in onboarding.
     */
    override fun showWarningForCurrencySelector(key: String): Boolean = false

    companion object {
        @JvmStatic
        fun createIntent(context: Context): Intent = Intent(context, OnboardingActivity::class.java)
    }
}
