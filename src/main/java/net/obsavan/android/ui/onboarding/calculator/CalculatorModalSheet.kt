/*
 * Hosts a calculator fragment inside a Compose modal bottom sheet and passes its amounts to a
 * caller callback. The public layout reads the result registry from the composition, registers a
 * callback under the controller's key, then hands off to the private layout. The private layout
 * puts a FragmentContainerView in the sheet, commits the controller's fragment into it, and lets
 * back press hide the sheet. rememberCalculatorModalSheetState builds the controller, with the
 * fragment remembered and the sheet starting hidden.
 */
@file:OptIn(ExperimentalMaterialApi::class)

package net.obsavan.android.ui.onboarding.calculator

import android.view.View
import android.view.ViewGroup
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentContainerView
import calculator.LocalCalculatorResultRegistryOwner
import calculator.CalculatorSheetController
import java.util.UUID
import kotlinx.coroutines.launch

@Composable
fun CalculatorModalBottomSheetLayout(
    modifier: Modifier = Modifier,
    controller: CalculatorSheetController = rememberCalculatorModalSheetState(),
    onSendAmount: (amount: String?, currency: String?) -> Unit,
    content: @Composable () -> Unit
) {
    // Callers must provide a registry owner higher in the tree; without one, composition fails
    // with this exception.
    val calculatorRegistry = (LocalCalculatorResultRegistryOwner.current
        ?: throw IllegalStateException("No CalculatorResultRegistryOwner was provided")).calculatorResultRegistry
    // Keyed on the controller key and the registry, so a change to either unregisters the old
    // callback before registering a new one.
    DisposableEffect(controller.key, calculatorRegistry) {
        val callback = object : CalculatorResultCallback {
            override fun onSendAmount(amount: String?, currency: String?) { onSendAmount.invoke(amount, currency) }

            // Special-button clicks are dropped here; only amounts reach onSendAmount.
            override fun onSendSpecialButtonClick(buttonId: Int, amount: String?, currency: String?) {}
        }
        calculatorRegistry.register(controller.key, callback)
        // Removal is by key alone, so once this effect leaves, the registry holds no callback for
        // that key.
        onDispose { calculatorRegistry.unregister(controller.key) }
    }
    CalculatorModalBottomSheetLayout(modifier, controller, content)
}

@Composable
private fun CalculatorModalBottomSheetLayout(
    modifier: Modifier = Modifier,
    controller: CalculatorSheetController = rememberCalculatorModalSheetState(),
    content: @Composable () -> Unit
) {
    val coroutineScope = rememberCoroutineScope()
    // The cast throws if the local context is not itself a FragmentActivity.
    val activity = LocalContext.current as FragmentActivity
    val fragmentManager = activity.supportFragmentManager
    // The fixed container height is 404 dp in pixels, truncated; at density 2.0 that is 808 px.
    val sheetContentHeightPx = with(LocalDensity.current) { 404.dp.toPx() }.toInt()
    val containerId = rememberSaveable { View.generateViewId() }
    // Remembering the lambda reuses one instance until the scope or controller changes; each call
    // launches hideSheet in the composition's scope.
    val handleSheetDismiss: () -> Unit = remember(key1 = coroutineScope, key2 = controller) {
        { coroutineScope.launch { controller.hideSheet() } }
    }

    // Back presses are taken only while the sheet is visible and pass through otherwise.
    BackHandler(enabled = controller.sheetState.isVisible, onBack = handleSheetDismiss)
    ModalBottomSheetLayout(
        sheetContent = {
            AndroidView(
                factory = { context ->
                    FragmentContainerView(context).apply {
                        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, sheetContentHeightPx)
                        // A view id kept across recreation gives the fragment transaction a container
                        // id unique in this activity.
                        id = containerId
                        fragmentManager.beginTransaction().replace(
                            id,
                            controller.calculatorFragment
                        ).let {
                            // After state is saved, commit() would throw; commitAllowingStateLoss
                            // avoids that, but this replace may not be restored.
                            if (fragmentManager.isStateSaved) it.commitAllowingStateLoss() else it.commit()
                        }
                    }
                },
                modifier = Modifier.wrapContentHeight().navigationBarsPadding()
            )
        },
        modifier = modifier,
        sheetState = controller.sheetState,
        content = content
    )
}

@Composable
fun rememberCalculatorModalSheetState(
    requestKey: String = remember { UUID.randomUUID().toString() },
    hideCurrency: Boolean = true,
    initialValue: Int = 0
): CalculatorSheetController {
    // With no remember keys, later changes to requestKey, hideCurrency or initialValue do not
    // rebuild the fragment.
    val calculatorFragment = remember {
        CalculatorFragment.newInstance(
            CalculatorFragment.Args(
                key = requestKey,
                hideCurrency = hideCurrency,
                specialButtonType = initialValue,
            )
        )
    }
    // Skipping the half-expanded state leaves the sheet only Hidden or Expanded.
    val sheetState = rememberModalBottomSheetState(
        initialValue = ModalBottomSheetValue.Hidden,
        skipHalfExpanded = true
    )
    // The same requestKey goes into the fragment's args and the controller, whose key the public
    // layout registers the callback under.
    return CalculatorSheetController(requestKey, calculatorFragment, sheetState)
}
