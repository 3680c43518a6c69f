package calculator

import net.obsavan.android.ui.onboarding.calculator.CalculatorFragment
import x1.k1_2

/**
 * 電卓用BottomSheet 制御用クラス
 *
 * @property [key] 設定時に渡されたキー文字列
 * @property [calculatorFragment] 電卓用フラグメント
 * @property [sheetState] BottomSheet表示制御のための状態保持オブジェクト
 */
class CalculatorSheetController(
    val key: String,
    val calculatorFragment: CalculatorFragment,
    val sheetState: k1_2,
) {

    /**
     * The calculator view is loaded with the amount before the sheet state is called, so a null
     * calculatorView leaves the calculator unset but still runs the sheet call.
     */
    suspend fun showCalculatorWithAmount(amount: Double, currency: String?) {
        calculatorFragment.calculatorView?.openCalculateWithAmountAndCurrency(amount, currency)
        sheetState.l()
    }

    suspend fun hideSheet() {
        sheetState.i()
    }
}
