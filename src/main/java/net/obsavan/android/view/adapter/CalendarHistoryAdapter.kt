/*
 * Shows a list of ColorPickerModel cards followed, once setAdView has been called, by one banner
 * ad row at the end. Item count and view type both depend on items.size and whether adView is set,
 * so the ad row is always at index items.size. Card taps report their adapter position to the
 * listener. The ad row offers a premium purchase screen through its premium click.
 */
package net.obsavan.android.view.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import app.binding.ColorCardItemBinding
import app.res.StringIds
import ad.BannerAdView
import com.google.android.gms.ads.AdView
import net.obsavan.android.ui.premium.BillingPremiumActivity
import onboarding.course.model.ColorPickerModel

class CalendarHistoryAdapter(
    private val itemClickListener: OnItemClickedListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        private const val ITEM = 0
        private const val AD_ITEM = 1
    }

    /**
     * Null until setAdView. While null, no ad row exists.
     */
    private var adView: AdView? = null
    private val items = ArrayList<ColorPickerModel>()

    fun setItems(viewModels: List<ColorPickerModel>) {
        // Refreshes even when the new list is empty.
        if (items.isNotEmpty()) {
            items.clear()
        }
        items.addAll(viewModels)
        notifyDataSetChanged()
    }

    /**
     * Skips the refresh when already empty.
     */
    fun clearItems() {
        if (items.isNotEmpty()) {
            items.clear()
            notifyDataSetChanged()
        }
    }

    /**
     * An ad alone never shows. With 3 items and an ad the count is 4; with 0 items it is 0.
     */
    override fun getItemCount(): Int = if (items.isEmpty()) {
        0
    } else {
        if (adView != null) {
            items.size + 1
        } else {
            items.size
        }
    }

    override fun getItemViewType(position: Int): Int {
        return when {
            // With 3 items, position 3 is the ad row.
            position == items.size && adView != null -> {
                AD_ITEM
            }
            else -> {
                ITEM
            }
        }
    }

    /**
     * Adds the trailing ad row on the next redraw. Calling it again swaps in the new AdView.
     */
    fun setAdView(adView: AdView) {
        this.adView = adView
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            ITEM -> {
                val binding = ColorCardItemBinding.inflate(inflater, parent, false)
                ItemViewHolder(binding)
            }
            AD_ITEM -> {
                // The container is built in code with the same top and bottom margin from a
                // resource.
                val adContainer = FrameLayout(parent.context)
                val layoutParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                layoutParams.topMargin = parent.context.resources
                    .getDimensionPixelSize(StringIds.adVerticalMargin)
                layoutParams.bottomMargin = parent.context.resources
                    .getDimensionPixelSize(StringIds.adVerticalMargin)
                adContainer.layoutParams = layoutParams
                AdViewHolder(adContainer)
            }
            else -> {
                throw (IllegalStateException("Invalid view type."))
            }
        }
    }

    /**
     * The position is captured at bind time and passed to the listener as-is.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is ItemViewHolder -> holder.bind(items[position], onItemClicked = {
                itemClickListener.onItemClicked(position)
            })
            is AdViewHolder -> adView?.let { holder.bindAd(it) }
            else -> {
                throw (IllegalStateException("Invalid ViewHolder."))
            }
        }
    }

    interface OnItemClickedListener {
        fun onItemClicked(position: Int)
        fun onAddNewEntryClicked()
    }

    private class ItemViewHolder(
        private val binding: ColorCardItemBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(viewModel: ColorPickerModel, onItemClicked: () -> Unit) {
            binding.setColorModel(viewModel)

            binding.root.setOnClickListener {
                onItemClicked()
            }
        }
    }

    private class AdViewHolder(private val layout: FrameLayout) : RecyclerView.ViewHolder(layout) {
        /**
         * A new BannerAdView wraps the shared AdView on every bind. Clearing the container first
         * keeps only one banner in a recycled holder.
         */
        fun bindAd(it: AdView) {
            val context = layout.context
            val adContainer = BannerAdView(context)
            adContainer.setAdView(it)
            adContainer.setOnClickPremiumListener {
                // Opens the premium purchase screen with the "no_ad" argument.
                layout.context.startActivity(
                    BillingPremiumActivity.createIntent(
                        layout.context,
                        "no_ad"
                    )
                )
            }
            layout.removeAllViews()
            layout.addView(adContainer)
        }
    }
}
