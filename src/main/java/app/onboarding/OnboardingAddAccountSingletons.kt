/*
 * Prebuilt composable lambdas for lazy-list items: a title, a centered two-line description, and
 * fixed spacers of 16, 12 and 40 dp. Because each lambda is a property of a singleton object, it
 * is created once and the same instance is handed to every caller that reads it. The item helpers
 * are private inline extensions on LazyItemScope, so they can only run inside lazy item content. A
 * private button section composes OnboardingAddAccountScreen with three callbacks that route to
 * the object's private handlers.
 */
package app.onboarding

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.theme.ThemeAccessor

internal object OnboardingAddAccountSingletons {
    /**
     * Reading this property always yields the same lambda instance, since it is stored on the
     * object.
     */
    val titleLambda: @Composable LazyItemScope.() -> Unit = {
        TitleItem()
    }

    val spacer16Lambda: @Composable LazyItemScope.() -> Unit = {
        Spacer16Item()
    }

    val descriptionLambda: @Composable LazyItemScope.() -> Unit = {
        DescriptionItem()
    }

    val spacer12Lambda: @Composable LazyItemScope.() -> Unit = {
        Spacer12Item()
    }

    val spacer40Lambda: @Composable LazyItemScope.() -> Unit = {
        Spacer40Item()
    }

    // 何もしないコールバックで画面を表示する
    private val buttonLambda: @Composable () -> Unit = {
        ButtonSection()
    }

    @Composable
    private fun ButtonSection() {
        // Arguments are positional, so this order decides the wiring: the first goes to onSkip,
        // the second forwards the received Int index, and the third goes to onDismiss.
        OnboardingAddAccountScreen(
            { onSkip() },
            { onIndexSelected(it) },
            { onDismiss() }
        )
    }

    @Composable
    private inline fun LazyItemScope.TitleItem() {
        // Style comes from the shared theme typography, so changing h22Medium there changes this
        // title as well.
        Text(
            text = "何から連携しますか？",
            style = ThemeAccessor.typography.h22Medium
        )
    }

    @Composable
    private inline fun LazyItemScope.Spacer16Item() {
        Spacer(modifier = Modifier.height(16.dp))
    }

    @Composable
    private inline fun LazyItemScope.DescriptionItem() {
        // The embedded newline fixes where the text breaks, and center alignment centers both
        // lines.
        Text(
            text = "ID やパスワードが分かる連携先を\n一つ選んでください",
            textAlign = TextAlign.Center,
            style = ThemeAccessor.typography.body
        )
    }

    @Composable
    private inline fun LazyItemScope.Spacer12Item() {
        Spacer(modifier = Modifier.height(12.dp))
    }

    @Composable
    private inline fun LazyItemScope.Spacer40Item() {
        Spacer(modifier = Modifier.height(40.dp))
    }

    private fun onSkip() {
    }

    private fun onDismiss() {
    }

    private fun onIndexSelected(index: Int) {
    }
}
