package calculator

import net.obsavan.android.ui.onboarding.calculator.CalculatorFragment
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState

/**
 * 電卓用BottomSheet 制御用クラス
 *
 * @property [key] 設定時に渡されたキー文字列
 * @property [calculatorFragment] 電卓用フラグメント
 * @property [sheetState] BottomSheet表示制御のための状態保持オブジェクト
 */
@OptIn(ExperimentalMaterialApi::class)
class CalculatorSheetController(
    val key: String,
    val calculatorFragment: CalculatorFragment,
    val sheetState: ModalBottomSheetState,
) {

    /**
     * The calculator view is loaded with the amount before the sheet state is called, so a null
     * calculatorView leaves the calculator unset but still runs the sheet call. No currency is
     * given to the calculator as an empty code (it shows no currency name).
     */
    suspend fun showCalculatorWithAmount(amount: Double, currency: String?) {
        calculatorFragment.calculatorView?.openCalculateWithAmountAndCurrency(amount, currency.orEmpty())
        sheetState.show()
    }

    suspend fun hideSheet() {
        sheetState.hide()
    }
}
