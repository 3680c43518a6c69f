package app.input.viewmodel

import androidx.fragment.app.FragmentManager
import net.obsavan.android.ui.calculator.CalculatorBottomSheetDialogFragment

/**
 * The calculator sheet the simple input page shows under the tag "calculator_dialog", or null.
 */
fun FragmentManager.getCalculatorDialog(): CalculatorBottomSheetDialogFragment? =
    findFragmentByTag("calculator_dialog") as? CalculatorBottomSheetDialogFragment
