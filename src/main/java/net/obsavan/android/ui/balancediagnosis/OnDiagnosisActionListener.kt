/*
 * Callbacks the diagnosis step fragments use to report to their host: step completions with
 * entered data, load and network errors, and two endings.
 */
package net.obsavan.android.ui.balancediagnosis

import app.model.HousingPlanViewModel
import net.obsavan.android.view.model.GroupViewModel

interface OnDiagnosisActionListener {
    fun onNetworkError()

    fun onFinishDiagnosis()

    fun onLoadError()

    fun onFinishStepOne(id: Long, incomeMonth: Double, incomeBonus: Double)

    fun onFinishStepTwo(groups: List<GroupViewModel>?)

    fun onFinishStepThree(houseViewModel: HousingPlanViewModel)

    fun onSetBudget()
}
