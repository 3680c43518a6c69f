package net.obsavan.android.ui.history.input

import dagger.hilt.android.lifecycle.HiltViewModel
import app.inputdata.InputDataSaver
import javax.inject.Inject
import sequence.ActionSequence

/**
 * Hilt supplies every constructor dependency, so obtain this through Hilt's ViewModel factory
 * rather than constructing it directly.
 */
@HiltViewModel
class EditInputViewModel @Inject constructor(
    private val inputDataStore: InputDataSaver,
    private val analyticsTracker: ActionSequence,
    private val loadReceiptLatestCaptureTimeUseCase: LoadReceiptLatestCaptureTimeUseCase,
    private val receiptRepository: ReceiptRepository,
    private val tutorialMessage: TutorialMessage,
    private val incomeLimitManager: IncomeLimitManager,
) : androidx.lifecycle.a_2() {

    companion object

    /**
     * Every flag defaults to false except isTapEnabled and isFirstPhoneAccess, so UiState() is an
     * idle screen that accepts taps before any load or save starts.
     */
    data class UiState(
        val isLoading: Boolean = false,
        val isPreProcessingSave: Boolean = false,
        val isSaving: Boolean = false,
        val isSaved: Boolean = false,
        val isTapEnabled: Boolean = true,
        val isEdit: Boolean = false,
        val isFromTutorial: Boolean = false,
        val isCopy: Boolean = false,
        val isReceipt: Boolean = false,
        val isOftenOrRecentlyUsed: Boolean = false,
        val isScanSnap: Boolean = false,
        val isHideAggregate: Boolean = false,
        val isShowNormalTutorial: Boolean = false,
        val isShowReceiptTutorial: Boolean = false,
        val isDataChanged: Boolean = false,
        val isReceiptEdit: Boolean = false,
        val isFirstPhoneAccess: Boolean = true,
    )
}
