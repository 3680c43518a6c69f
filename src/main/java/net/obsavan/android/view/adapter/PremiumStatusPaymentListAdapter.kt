/*
 * Shows premium subscription contracts as rows of gateway, billing cycle, current user name,
 * status text and a payment-date line. onBindViewHolder parses the contract's date strings, picks
 * the status text and date line from the payment status, and wires a cancel action. The companion
 * functions map gateway and cycle codes to labels and cancel URLs. The adapter's flags are read on
 * every bind, so a change takes effect on the next redraw.
 */
package net.obsavan.android.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import app.binding.SummaryBinding3
import app.repository.provider.UserRepositoryProvider
import app.res.ResourceIds2
import app.res.ResourceIdsPrimary
import net.obsavan.android.Constants
import net.obsavan.android.data.model.PremiumModel
import org.joda.time.format.DateTimeFormat
import java.util.ArrayList

class PremiumStatusPaymentListAdapter(
    private val context: Context,
    private val listener: OnListItemClickListener
) : RecyclerView.Adapter<PremiumStatusPaymentListAdapter.PremiumStatusViewHolder>() {
    private val items: MutableList<PremiumModel.PremiumContractModel> =
        ArrayList<PremiumModel.PremiumContractModel>()
    /**
     * When true, each row shows the cancel action view and the listener receives the gateway's
     * cancel URL.
     */
    var showCancelAction: Boolean = false
    /**
     * When true, every row is shown as canceled, whatever payment status it has.
     */
    var canceled: Boolean = false
    var highlighted: Boolean = false

    interface OnListItemClickListener {
        fun onOpenUrlWithOneTimeKey(url: String)
    }

    /**
     * Copies the list into the adapter's own list and redraws every row.
     */
    fun setItems(list: MutableList<PremiumModel.PremiumContractModel>) {
        this.items.clear()
        this.items.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PremiumStatusViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding: SummaryBinding3 = DataBindingUtil.inflate<SummaryBinding3>(
            inflater,
            ResourceIdsPrimary.itemPremiumStatusPayment,
            parent,
            false
        )
        return PremiumStatusViewHolder(binding)
    }

    override fun onBindViewHolder(holder: PremiumStatusViewHolder, position: Int) {
        val item = items[position]
        // The current user is fetched synchronously on each bind, and each row's footer shows that
        // user's name.
        val user = UserRepositoryProvider.getUserRepository(context).findCurrentUserSync()
        holder.binding.footerView.setText(user.name)
        holder.binding.labelView.setText(getGatewayName(context, item.gateway))
        holder.binding.noteView.setText(getCycleName(context, item.cycle))


        // Dates must be in "yyyy-MM-dd HH:mm:ss" form. They are reformatted with the localized
        // premium date pattern, and empty strings stay empty. Joda's parseDateTime throws on a
        // non-empty string in any other form.
        val df = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss")

        var endDate = ""
        if (item.endDate.length > 0) {
            endDate = df.parseDateTime(item.endDate)
                .toString(context.getString(ResourceIds2.premiumDateFormat))
        }


        var startDate = ""
        if (item.startDate.length > 0) {
            startDate = df.parseDateTime(item.startDate)
                .toString(context.getString(ResourceIds2.premiumDateFormat))
        }

        var nextPaymentDate = ""
        if (item.nextPaymentDate.length > 0) {
            nextPaymentDate = df.parseDateTime(item.nextPaymentDate)
                .toString(context.getString(ResourceIds2.premiumDateFormat))
        }

        var paymentStatus = item.paymentStatus
        if (canceled) {
            paymentStatus = PremiumModel.PremiumContractModel.PaymentStatus.CANCELED
        }

        // TRIAL and PAYMENT_2 replace the date line with the trial-end text using endDate.
        // PAYMENT_3 uses the start-date text. PAYMENT_4 and unknown statuses show "-", and PAUSED
        // shows a note. PAYMENT_1 and CANCELED keep the formatted next payment date.
        var status = ""
        when (paymentStatus) {
            PremiumModel.PremiumContractModel.PaymentStatus.TRIAL -> {
                status = context.getString(ResourceIds2.premiumStatusTrial)
                nextPaymentDate = context.getString(ResourceIds2.premiumTrialEndDate, endDate)
            }

            PremiumModel.PremiumContractModel.PaymentStatus.PAYMENT_1 -> status =
                context.getString(ResourceIds2.premiumStatusPayment1)
            PremiumModel.PremiumContractModel.PaymentStatus.PAYMENT_2 -> {
                status = context.getString(ResourceIds2.premiumStatusPayment2)
                nextPaymentDate = context.getString(ResourceIds2.premiumTrialEndDate, endDate)
            }

            PremiumModel.PremiumContractModel.PaymentStatus.PAYMENT_3 -> {
                status = context.getString(ResourceIds2.premiumStatusDefault)
                nextPaymentDate = context.getString(ResourceIds2.premiumStartDate, startDate)
            }

            PremiumModel.PremiumContractModel.PaymentStatus.PAYMENT_4 -> {
                status = context.getString(ResourceIds2.premiumStatusDefault)
                nextPaymentDate = "-"
            }

            PremiumModel.PremiumContractModel.PaymentStatus.PAUSED -> {
                status = context.getString(ResourceIds2.premiumStatusPaused)
                nextPaymentDate = context.getString(ResourceIds2.premiumPausedNote)
            }

            PremiumModel.PremiumContractModel.PaymentStatus.CANCELED -> status =
                context.getString(ResourceIds2.premiumStatusCanceled)
            else -> {
                status = context.getString(ResourceIds2.premiumStatusDefault)
                nextPaymentDate = "-"
            }
        }

        holder.binding.changeView.setText(status)
        holder.binding.valueView.setText(nextPaymentDate)

        // GONE hides the view and also removes the space it takes in the layout.
        holder.binding.titleView.visibility =
            if (showCancelAction) View.VISIBLE else View.GONE
        // The URL depends only on the gateway, so it is computed once per bind and captured by the
        // click lambda.
        val url = getUrlForGateway(item.gateway)
        holder.binding.titleView.setOnClickListener { v: View? ->
            listener.onOpenUrlWithOneTimeKey(
                url
            )
        }
    }

    class PremiumStatusViewHolder(val binding: SummaryBinding3) :
        RecyclerView.ViewHolder(binding.getRoot())

    companion object {
        /**
         * "itunes" maps to the iOS cancel URL, "google" to the store's subscription page, and
         * every other gateway, including an empty one, to the web cancel URL.
         */
        fun getUrlForGateway(gateway: String): String {
            if ((gateway == "itunes")) {
                return Constants.IOS_CANCEL_URL
            } else if ((gateway == "google")) {
                return "https://play.google.com/store/account/subscriptions"
            }

            return Constants.WEB_CANCEL_URL
        }

        /**
         * Three gateway codes share the "other" label, and any unmatched code shows "-".
         */
        fun getGatewayName(context: Context, gateway: String): String {
            when (gateway) {
                "webpay" -> return context.getString(ResourceIds2.gatewayWebpay)
                "google" -> return context.getString(ResourceIds2.gatewayGoogle)
                "itunes" -> return context.getString(ResourceIds2.gatewayItunes)
                "7i", "promo", "asahi" -> return context.getString(ResourceIds2.gatewayOther)
                else -> return "-"
            }
        }

        /**
         * "month" and "oldMonth" both show the monthly label, and any other cycle shows "-".
         */
        fun getCycleName(context: Context, cycle: String): String {
            when (cycle) {
                "month", "oldMonth" -> return context.getString(ResourceIds2.cycleMonth)
                "year" -> return context.getString(ResourceIds2.cycleYear)
                else -> return "-"
            }
        }
    }
}
