/*
 * Hosts the manual withdrawal input Compose modal in a bottom sheet that cannot be cancelled.
 * onCreateView builds a CalculatorFragmentManager on the child fragment manager and hands it to
 * ManualWithdrawalInputModal. When the calculator calls sendAmount through its Listener interface,
 * the amount is posted as a fragment result on that same manager. Taps outside the sheet become
 * view model close events, while the modal's onDismissRequest closes the sheet. newInstance stores
 * the account id and withdrawal id in the arguments.
 */
package net.obsavan.android.ui.balance.calculation.manualinput

import android.os.Bundle
import android.app.Dialog
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.viewModels
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.repository.provider.SettingRepositoryHolder
import app.resources.ViewIds
import app.theme.ZaimTheme
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import net.obsavan.android.ZaimApplication
import net.obsavan.android.ui.calculator.CalculatorBottomSheetDialogFragment

class ManualWithdrawalInputBottomSheetDialogFragment : BottomSheetDialogFragment(),
    CalculatorBottomSheetDialogFragment.Listener {
    private val viewModel: ManualWithdrawalInputViewModel by viewModels {
        ManualWithdrawalInputViewModel.factory
    }

    /**
     * Set only once the dialog has been shown and the sheet view was found; otherwise it stays
     * null.
     */
    private var behavior: BottomSheetBehavior<View>? = null

    private lateinit var calculatorFragmentManager: CalculatorFragmentManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Back presses and outside touches no longer dismiss the sheet by themselves, so closing
        // must go through the view model or onDismissRequest.
        isCancelable = false
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)

        if (dialog is BottomSheetDialog) {
            // Runs each time the dialog is shown, so the sheet is opened fully expanded every
            // time.
            dialog.setOnShowListener {
                val divView = dialog.findViewById<View?>(ViewIds.bottomSheet)
                if (divView != null) {
                    val behavior = BottomSheetBehavior.from(divView)
                    this.behavior = behavior
                    behavior.state = BottomSheetBehavior.STATE_EXPANDED
                    behavior.isHideable = true
                    // Dragging is disabled so the user cannot swipe the sheet away, but isHideable
                    // still lets code hide it.
                    behavior.isDraggable = false
                }
            }
        }

        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The lateinit field is assigned here, so sendAmount works only after the view exists. The
        // child manager is used so the calculator, shown as a child of this sheet, shares it with
        // this code.
        calculatorFragmentManager = CalculatorFragmentManager(childFragmentManager)

        return ComposeView(requireContext()).apply {
            // The composition is disposed when the view tree's lifecycle is destroyed, which
            // matches the fragment's view lifecycle and not the dialog's.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                val themeId = (requireActivity().application as ZaimApplication).themeId()
                val settingRepository = SettingRepositoryHolder.getRepository(requireContext())
                val themeSettingFlow = settingRepository.getThemeSettingFlow(themeId)

                // The initial value is read synchronously, so the first frame already uses the
                // stored theme; later values from the flow cause recomposition.
                val themeSetting by themeSettingFlow.collectAsStateWithLifecycle(
                    initialValue = settingRepository.getThemeSetting(themeId)
                )

                ZaimTheme(themeName = themeSetting) {
                    ManualWithdrawalInputModal(
                        viewModel = viewModel,
                        calculatorFragmentManager = calculatorFragmentManager,
                        onDismissRequest = { this@ManualWithdrawalInputBottomSheetDialogFragment.dismiss() }
                    )
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Taps outside the sheet go through the view model instead of dismissing directly
        dialog
            ?.window
            ?.decorView
            ?.findViewById<View?>(ViewIds.touchOutside)
            ?.setOnClickListener {
                viewModel.emitCloseEvent()
            }
    }

    /**
     * Called by the calculator dialog; the amount and currency are forwarded unchanged as a
     * fragment result on the child manager.
     */
    override fun sendAmount(amount: String, currencyCode: String) {
        calculatorFragmentManager.sendResult(
            CalculatorFragmentManager.Result(
                amount = amount,
                currencyCode = currencyCode
            )
        )
    }

    companion object {
        /**
         * Delegates with -1 as manualWithdrawalId when no existing withdrawal id is given.
         */
        fun newInstance(accountId: Long): ManualWithdrawalInputBottomSheetDialogFragment {
            return newInstance(accountId = accountId, manualWithdrawalId = -1)
        }

        fun newInstance(
            accountId: Long,
            manualWithdrawalId: Long
        ): ManualWithdrawalInputBottomSheetDialogFragment {
            val fragment = ManualWithdrawalInputBottomSheetDialogFragment()
            fragment.arguments = Bundle().apply {
                putLong("key_account_id", accountId)
                putLong("key_manual_withdrawal_id", manualWithdrawalId)
            }
            return fragment
        }
    }
}
