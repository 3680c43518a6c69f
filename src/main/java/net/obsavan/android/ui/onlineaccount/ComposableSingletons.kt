/*
 * Holds ready-made composable lambdas for building an online-account screen. Seven lambdas take a
 * RowScope and each draws one Text label read from a string resource. Five of them apply the
 * theme's button typography and the two wide ones use the default text style. Eight further
 * lambdas take no arguments and each calls OnlineAccountConnecting with one fixed combination of
 * login state, link flag, message and button visibility, so a single screen can be shown in each
 * state. Each lambda is built once, when the object is set up, and then stored in a private field.
 */
package net.obsavan.android.ui.onlineaccount

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import app.res.ResourceIds2
import strings.stringResource
import text.Text
import app.theme.ThemeAccessor

/**
 * As a Kotlin object this is a single instance, set up on first access, and all of its lambda
 * fields are built at that moment.
 */
object ComposableSingletons {

    /**
     * The field wraps the private render function in a lambda of the slot type (RowScope) -> Unit,
     * so callers can pass it where a RowScope content block is expected.
     */
    private var lambda_stdButton442: @Composable (RowScope) -> Unit = { renderStdButton442(it) }

    /**
     * The getter only returns the stored field, so every read hands back the same lambda object
     * and never builds a new one.
     */
    val stdButton442: @Composable (RowScope) -> Unit
        get() = lambda_stdButton442

    /**
     * Built the same way as the field above, but it forwards to renderStdButton470 and so shows
     * that function's label.
     */
    private var lambda_stdButton470: @Composable (RowScope) -> Unit = { renderStdButton470(it) }

    val stdButton470: @Composable (RowScope) -> Unit
        get() = lambda_stdButton470

    private var lambda_stdButton453: @Composable (RowScope) -> Unit = { renderStdButton453(it) }

    val stdButton453: @Composable (RowScope) -> Unit
        get() = lambda_stdButton453

    private var lambda_stdButton534: @Composable (RowScope) -> Unit = { renderStdButton534(it) }

    val stdButton534: @Composable (RowScope) -> Unit
        get() = lambda_stdButton534

    private var lambda_stdButton557: @Composable (RowScope) -> Unit = { renderStdButton557(it) }

    val stdButton557: @Composable (RowScope) -> Unit
        get() = lambda_stdButton557

    /**
     * The wide lambdas forward to render functions that pass no style, so their label takes the
     * Text default style instead of the theme's button style.
     */
    private var lambda_wideButton463: @Composable (RowScope) -> Unit = { renderWideButton463(it) }

    val wideButton463: @Composable (RowScope) -> Unit
        get() = lambda_wideButton463

    private var lambda_wideButton550: @Composable (RowScope) -> Unit = { renderWideButton550(it) }

    val wideButton550: @Composable (RowScope) -> Unit
        get() = lambda_wideButton550

    // Fixed sample states of the connecting screen with no-op callbacks
    private var lambda_loginPanel681: @Composable () -> Unit = { renderLoginPanel() }

    /**
     * Each of these no-argument fields wraps one render function below, and that function fixes
     * one state of OnlineAccountConnecting.
     */
    private var lambda_supplementPanel704: @Composable () -> Unit = { renderSupplementPanel() }

    private var lambda_loginSuccessPanel727: @Composable () -> Unit = { renderLinkSuccessPanel() }

    private var lambda_succeededPanel750: @Composable () -> Unit = { renderSucceededPanel() }

    private var lambda_loginSuccessPanel773: @Composable () -> Unit = { renderLoginSuccessPanel() }

    private var lambda_infoErrorPanel796: @Composable () -> Unit = { renderInfoErrorPanel() }

    private var lambda_timeoutPanel819: @Composable () -> Unit = { renderTimeoutPanel() }

    private var lambda_errorPanel842: @Composable () -> Unit = { renderErrorPanel() }

    /**
     * Looks up the label by resource id through stringResource each time it is composed and styles
     * it with ThemeAccessor.typography.button(). The RowScope parameter is taken only so that the
     * function matches the lambda's slot type.
     */
    @Composable
    private fun renderStdButton442(rowScope: RowScope) {
        Text(
            text = stringResource(ResourceIds2.buttonLabel442),
            style = ThemeAccessor.typography.button()
        )
    }

    @Composable
    private fun renderStdButton470(rowScope: RowScope) {
        Text(
            text = stringResource(ResourceIds2.buttonLabel470),
            style = ThemeAccessor.typography.button()
        )
    }

    @Composable
    private fun renderStdButton453(rowScope: RowScope) {
        Text(
            text = stringResource(ResourceIds2.buttonLabel453),
            style = ThemeAccessor.typography.button()
        )
    }

    @Composable
    private fun renderStdButton534(rowScope: RowScope) {
        Text(
            text = stringResource(ResourceIds2.buttonLabel534),
            style = ThemeAccessor.typography.button()
        )
    }

    @Composable
    private fun renderStdButton557(rowScope: RowScope) {
        Text(
            text = stringResource(ResourceIds2.buttonLabel463),
            style = ThemeAccessor.typography.button()
        )
    }

    /**
     * Unlike the std variants, this passes no style argument.
     */
    @Composable
    private fun renderWideButton463(rowScope: RowScope) {
        Text(
            text = stringResource(ResourceIds2.buttonLabel463)
        )
    }

    @Composable
    private fun renderWideButton550(rowScope: RowScope) {
        Text(
            text = stringResource(ResourceIds2.buttonLabel550)
        )
    }

    /**
     * Baseline for the two panels with isLogin false: the state is AUTHENTICATION_SUCCEEDED, the
     * fixed message is shown, canLink is false and both the login and recovery buttons are hidden.
     * Every panel here passes 0 for loginTitleId.
     */
    @Composable
    private fun renderLoginPanel() {
        OnlineAccountConnecting(
            isLogin = false,
            loginTitleId = 0,
            loginState = OnlineAccountConnectingViewModel.LoginState.AUTHENTICATION_SUCCEEDED,
            canLink = false,
            infoErrorMessage = "ホーム画面のアプリアイコンを長押しすると、入力のショートカットができます。",
            loginButtonVisible = false,
            recoveryButtonVisible = false,
            onInputInformation = { },
            onTimeoutAction = { },
            onTryAgainAction = { },
            onHomeAction = { },
            onErrorCancelAction = { },
            onExecuteAction = { },
            onExitAction = { }
        )
    }

    /**
     * Same arguments as renderLoginPanel except that loginButtonVisible is true, so the two panels
     * show the same state with and without the login button.
     */
    @Composable
    private fun renderSupplementPanel() {
        OnlineAccountConnecting(
            isLogin = false,
            loginTitleId = 0,
            loginState = OnlineAccountConnectingViewModel.LoginState.AUTHENTICATION_SUCCEEDED,
            canLink = false,
            infoErrorMessage = "ホーム画面のアプリアイコンを長押しすると、入力のショートカットができます。",
            loginButtonVisible = true,
            recoveryButtonVisible = false,
            onInputInformation = { },
            onTimeoutAction = { },
            onTryAgainAction = { },
            onHomeAction = { },
            onErrorCancelAction = { },
            onExecuteAction = { },
            onExitAction = { }
        )
    }

    /**
     * This is the only panel that passes canLink = true, and it pairs that with isLogin = true and
     * the success state.
     */
    @Composable
    private fun renderLinkSuccessPanel() {
        OnlineAccountConnecting(
            isLogin = true,
            loginTitleId = 0,
            loginState = OnlineAccountConnectingViewModel.LoginState.AUTHENTICATION_SUCCEEDED,
            canLink = true,
            infoErrorMessage = "ホーム画面のアプリアイコンを長押しすると、入力のショートカットができます。",
            loginButtonVisible = false,
            recoveryButtonVisible = false,
            onInputInformation = { },
            onTimeoutAction = { },
            onTryAgainAction = { },
            onHomeAction = { },
            onErrorCancelAction = { },
            onExecuteAction = { },
            onExitAction = { }
        )
    }

    /**
     * Baseline for the panels with isLogin true: success state, canLink false and both buttons
     * hidden. The next panel changes just one flag from this set.
     */
    @Composable
    private fun renderSucceededPanel() {
        OnlineAccountConnecting(
            isLogin = true,
            loginTitleId = 0,
            loginState = OnlineAccountConnectingViewModel.LoginState.AUTHENTICATION_SUCCEEDED,
            canLink = false,
            infoErrorMessage = "ホーム画面のアプリアイコンを長押しすると、入力のショートカットができます。",
            loginButtonVisible = false,
            recoveryButtonVisible = false,
            onInputInformation = { },
            onTimeoutAction = { },
            onTryAgainAction = { },
            onHomeAction = { },
            onErrorCancelAction = { },
            onExecuteAction = { },
            onExitAction = { }
        )
    }

    /**
     * Differs from renderSucceededPanel only in recoveryButtonVisible = true, which makes it the
     * only panel that shows the recovery button.
     */
    @Composable
    private fun renderLoginSuccessPanel() {
        OnlineAccountConnecting(
            isLogin = true,
            loginTitleId = 0,
            loginState = OnlineAccountConnectingViewModel.LoginState.AUTHENTICATION_SUCCEEDED,
            canLink = false,
            infoErrorMessage = "ホーム画面のアプリアイコンを長押しすると、入力のショートカットができます。",
            loginButtonVisible = false,
            recoveryButtonVisible = true,
            onInputInformation = { },
            onTimeoutAction = { },
            onTryAgainAction = { },
            onHomeAction = { },
            onErrorCancelAction = { },
            onExecuteAction = { },
            onExitAction = { }
        )
    }

    /**
     * First of three failure panels that share every argument except loginState. Each one passes
     * an empty infoErrorMessage, whereas the five success panels pass the fixed text. This one
     * uses LOGIN_INFORMATION_ERROR.
     */
    @Composable
    private fun renderInfoErrorPanel() {
        OnlineAccountConnecting(
            isLogin = true,
            loginTitleId = 0,
            loginState = OnlineAccountConnectingViewModel.LoginState.LOGIN_INFORMATION_ERROR,
            canLink = false,
            infoErrorMessage = "",
            loginButtonVisible = false,
            recoveryButtonVisible = false,
            onInputInformation = { },
            onTimeoutAction = { },
            onTryAgainAction = { },
            onHomeAction = { },
            onErrorCancelAction = { },
            onExecuteAction = { },
            onExitAction = { }
        )
    }

    /**
     * Same as renderInfoErrorPanel but with AUTHENTICATION_TIMEOUT, so the timeout branch can be
     * shown on its own.
     */
    @Composable
    private fun renderTimeoutPanel() {
        OnlineAccountConnecting(
            isLogin = true,
            loginTitleId = 0,
            loginState = OnlineAccountConnectingViewModel.LoginState.AUTHENTICATION_TIMEOUT,
            canLink = false,
            infoErrorMessage = "",
            loginButtonVisible = false,
            recoveryButtonVisible = false,
            onInputInformation = { },
            onTimeoutAction = { },
            onTryAgainAction = { },
            onHomeAction = { },
            onErrorCancelAction = { },
            onExecuteAction = { },
            onExitAction = { }
        )
    }

    /**
     * Same as the other two failure panels but with AUTHENTICATION_ERROR. All of its callbacks,
     * like those of every panel here, are empty lambdas, so a tap changes no state.
     */
    @Composable
    private fun renderErrorPanel() {
        OnlineAccountConnecting(
            isLogin = true,
            loginTitleId = 0,
            loginState = OnlineAccountConnectingViewModel.LoginState.AUTHENTICATION_ERROR,
            canLink = false,
            infoErrorMessage = "",
            loginButtonVisible = false,
            recoveryButtonVisible = false,
            onInputInformation = { },
            onTimeoutAction = { },
            onTryAgainAction = { },
            onHomeAction = { },
            onErrorCancelAction = { },
            onExecuteAction = { },
            onExitAction = { }
        )
    }
}
