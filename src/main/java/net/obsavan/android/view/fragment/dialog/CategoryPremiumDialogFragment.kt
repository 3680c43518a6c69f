/*
 * Shows a titleless dialog that promotes premium category features, picking its image and button
 * label from the "dialog_type" argument and the device locale. The host activity must implement
 * OnCancelListener, which is bound in onAttach and called from the button handlers. For type 2,
 * the main button calls onCancel(true) so the host can show the premium purchase. For any other
 * type, it opens CategorySettingActivity's payment intent. Closing with the × button, or
 * cancelling the dialog, logs "campaign_dialog_cancel" and calls onCancel(false). Only the main
 * button and the × button call saveIsShowCategoryPremiumDialog.
 */
package net.obsavan.android.view.fragment.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatButton
import androidx.compose.runtime.internal.StabilityInferred
import androidx.fragment.app.DialogFragment
import campaign.PremiumCampaign
import com.google.firebase.analytics.FirebaseAnalytics
import util.LocaleUtils as LocaleUtil
import net.obsavan.android.helper.AnalyticsHelper
import net.obsavan.android.ui.category.setting.CategorySettingActivity
import app.repository.provider.SettingRepositoryHolder
import app.res.IdIds
import res.LayoutIds
import app.res.ResourceIds2
import app.resources.ViewIds

@StabilityInferred(parameters = 0)
class CategoryPremiumDialogFragment : DialogFragment() {

    companion object Factory {
        /**
         * The type is stored in the arguments bundle under "dialog_type", so it survives when the
         * framework recreates the fragment; onCreate reads it back into dialogType.
         */
        fun newInstance(dialogType: Int): CategoryPremiumDialogFragment {
            val args = Bundle()
            args.putInt("dialog_type", dialogType)
            val fragment = CategoryPremiumDialogFragment()
            fragment.arguments = args
            return fragment
        }
    }

    interface OnCancelListener {
        fun onCancel(showPremium: Boolean)
    }

    /**
     * This stays 0 when no arguments are set, and 0 selects the settings variant, as does every
     * value other than 2.
     */
    private var dialogType: Int = 0
    private var listener: OnCancelListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // Any host activity that does not implement OnCancelListener fails here, and the
            // ClassCastException is rethrown with a message naming the activity.
            listener = activity as OnCancelListener?
        } catch (e: ClassCastException) {
            throw ClassCastException(activity?.toString() + " must implement OnCancelListener")
        }
    }

    /**
     * This runs on back press or an outside touch. It logs the cancel event but, unlike
     * onCloseClicked, does not call saveIsShowCategoryPremiumDialog.
     */
    override fun onCancel(dialog: DialogInterface) {
        context?.let {
            AnalyticsHelper.logCampaignDialogCategoryPremium(FirebaseAnalytics.getInstance(it), "campaign_dialog_cancel")
        }
        dismissAndNotify()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        context?.let {
            // There is no savedInstanceState check, so "campaign_dialog_show" is logged on every
            // onCreate, including a recreation.
            AnalyticsHelper.logCampaignDialogCategoryPremium(FirebaseAnalytics.getInstance(it), "campaign_dialog_show")
        }
        arguments?.let {
            dialogType = it.getInt("dialog_type")
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = inflater.inflate(LayoutIds.dialog_category_premium, container, false)

        // Dialog type 2 offers the premium purchase instead of the category settings
        val imageView = rootView.findViewById<ImageView>(ViewIds.category_premium_image)
        // Locale is checked first, then type. For example, a Japanese locale with type 2 gives
        // category_premium_dialog_purchase_ja, and a non-Japanese locale with type 0 gives
        // category_premium_dialog_setting.
        val imageResourceId = when {
            LocaleUtil.isJapanese() -> when (dialogType) {
                2 -> IdIds.category_premium_dialog_purchase_ja
                else -> IdIds.category_premium_dialog_setting_ja
            }
            else -> when (dialogType) {
                2 -> IdIds.category_premium_dialog_purchase
                else -> IdIds.category_premium_dialog_setting
            }
        }
        imageView.setImageResource(imageResourceId)

        val openPremiumPurchasePageButton = rootView.findViewById<AppCompatButton>(ViewIds.open_premium_purchase_page_button)
        val moveButtonText = when (dialogType) {
            // While a campaign is active, the purchase label is formatted with
            // PremiumCampaign.campaignDays() as its argument; otherwise the plain purchase label
            // is used.
            2 -> if (PremiumCampaign.isCampaignActive()) {
                getString(ResourceIds2.category_premium_dialog_campaign_button, PremiumCampaign.campaignDays())
            } else {
                getString(ResourceIds2.category_premium_dialog_purchase_button)
            }
            else -> getString(ResourceIds2.category_premium_dialog_setting_button)
        }

        // 「編集画面へ移動」ボタンの表示
        openPremiumPurchasePageButton.text = moveButtonText
        openPremiumPurchasePageButton.setOnClickListener {
            context?.let { context ->
                when (dialogType) {
                    2 -> {
                        listener!!.onCancel(true)
                        dismiss()
                    }
                    else -> {
                        startActivity(CategorySettingActivity.createPaymentIntent(context))
                        dismiss()
                    }
                }
                // The conversion event and the repository save run after either branch, but only
                // when the fragment still has a context.
                AnalyticsHelper.logCampaignDialogCategoryPremium(FirebaseAnalytics.getInstance(context), "campaign_dialog_cv")
                SettingRepositoryHolder.getRepository(context).saveIsShowCategoryPremiumDialog()
            }
        }

        // ×ボタン（キャンセル）の表示
        val cancelButton = rootView.findViewById<View>(ViewIds.category_premium_close_button)
        cancelButton.setOnClickListener { onCloseClicked() }

        return rootView
    }

    private fun onCloseClicked() {
        context?.let {
            AnalyticsHelper.logCampaignDialogCategoryPremium(FirebaseAnalytics.getInstance(it), "campaign_dialog_cancel")
            SettingRepositoryHolder.getRepository(it).saveIsShowCategoryPremiumDialog()
        }
        dismissAndNotify()
    }

    /**
     * Both onCancel and onCloseClicked end here. The dialog is dismissed first, then the host is
     * told with false that no premium screen was requested.
     */
    private fun dismissAndNotify() {
        dismiss()
        listener!!.onCancel(false)
    }
}
