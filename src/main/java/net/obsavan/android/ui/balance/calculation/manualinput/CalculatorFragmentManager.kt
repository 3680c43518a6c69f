/*
 * Shows and dismisses the calculator bottom sheet under one fixed tag, and passes its amount back
 * through the fragment result API. sendResult packs a Result into a Bundle under a private request
 * key. listenForResult registers a listener for that key on the same FragmentManager, then decodes
 * the bundle and forwards only non-null results. Sender and listener must share this
 * FragmentManager for a result to arrive.
 */
package net.obsavan.android.ui.balance.calculation.manualinput

import android.os.Build
import android.os.Bundle
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import java.io.Serializable
import net.obsavan.android.ui.calculator.CalculatorBottomSheetDialogFragment

class CalculatorFragmentManager(
    private val fragmentManager: FragmentManager
) {
    /**
     * Serializable so it can be stored in a Bundle; the amount stays a String exactly as the
     * calculator produced it.
     */
    data class Result(
        val amount: String,
        val currencyCode: String
    ) : Serializable

    fun showCalculator(amount: Double, currencyCode: String) {
        CalculatorBottomSheetDialogFragment.newInstance(amount, currencyCode)
            .show(fragmentManager, "CalculatorBottomSheetDialogFragment")
    }

    /**
     * Does nothing if no fragment has the tag or it is not a calculator dialog.
     */
    fun dismissCalculator() {
        val calculatorDialog = fragmentManager.findFragmentByTag(
            "CalculatorBottomSheetDialogFragment"
        ) as? CalculatorBottomSheetDialogFragment

        calculatorDialog?.dismiss()
    }

    /**
     * The listener is tied to lifecycleOwner; registering again with the same key replaces the
     * earlier listener.
     */
    fun listenForResult(lifecycleOwner: LifecycleOwner, onResult: (Result) -> Unit) {
        fragmentManager.setFragmentResultListener(
            RESULT_REQUEST_KEY,
            lifecycleOwner
        ) { _, bundle ->
            bundle.readResult()?.let { result ->
                onResult(result)
            }
        }
    }

    fun sendResult(result: Result) {
        val resultBundle = Bundle().apply {
            putSerializable(RESULT_BUNDLE_KEY, result)
        }
        fragmentManager.setFragmentResult(RESULT_REQUEST_KEY, resultBundle)
    }

    @Suppress("DEPRECATION")
    private fun Bundle.readResult(): Result? {
        return when {
            containsKey(RESULT_BUNDLE_KEY).not() -> null
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> getSerializable(
                RESULT_BUNDLE_KEY,
                Result::class.java
            )

            else -> getSerializable(RESULT_BUNDLE_KEY) as Result?
        }
    }

    companion object {
        private const val RESULT_REQUEST_KEY = "calculator_request_key"
        private const val RESULT_BUNDLE_KEY = "key_calculator_result"
    }
}
