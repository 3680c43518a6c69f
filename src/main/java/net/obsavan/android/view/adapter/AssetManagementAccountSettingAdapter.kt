/*
 * Shows accounts and securities together as rows, each with an icon, a name and a formatted
 * balance. setData flattens both lists into items, with accounts first, and resets the color
 * counter. onBindViewHolder then routes each row through bindItem, which loads the icon and calls
 * ItemViewHolder.bind for the text. Security rows take their tint from a palette built once in the
 * constructor. The running colorIndex is state shared between setData and every security bind.
 */
package net.obsavan.android.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import alert.ImageLoader
import app.binding.ProfileRowBinding
import app.money.CurrencyFormatter
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import net.obsavan.android.R
import net.obsavan.android.data.model.AccountModel
import net.obsavan.android.data.model.SecurityModel

class AssetManagementAccountSettingAdapter(context: Context)
    : RecyclerView.Adapter<AssetManagementAccountSettingAdapter.ItemViewHolder>() {

    /**
     * Tells bindItem which of the two models of an item is filled in.
     */
    enum class ViewType(val num: Int) {
        VIEW_TYPE_INCLUDE_ACCOUNT_ITEM  (1),
        VIEW_TYPE_SECURITY_ITEM   (2)
    }

    /**
     * One model is expected, matching viewType; bindItem dereferences it with !! and throws
     * NullPointerException if it is null.
     */
    data class AssetManagementAccount(
        val includeAccountModel: AccountModel? = null,
        val securityModel: SecurityModel? = null,
        val viewType:  ViewType
    )

    private val items: MutableList<AssetManagementAccount> = mutableListOf()

    /**
     * Palette filled by initColors: dark blue first, then the entries of random_colors and
     * random_colors_alt in resource order.
     */
    private val colors = mutableListOf<Int>()
    /**
     * Counts security rows bound since the last setData to pick the next palette entry; it counts
     * binds, not positions, so the color depends on the order rows are bound.
     */
    private var colorIndex  = 0

    class ItemViewHolder(val binding: ProfileRowBinding) : RecyclerView.ViewHolder(binding.root) {
        /**
         * Captured when the holder is created, before any bind changes the color, so a recycled
         * holder can return to the layout's own colors after showing a red amount.
         */
        private val defaultTitleColors = binding.titleText.textColors

        fun bind(accountName: String, amount: Double) {
            binding.subtitleText.text = accountName
            binding.titleText.text = CurrencyFormatter.getInstance(binding.root.context).formatWithSymbolScaled(amount)

            // Only a zero or negative amount turns the title red; other amounts restore the
            // layout's original title color.
            if (amount <= 0) {
                binding.titleText.setTextColor(ContextCompat.getColor(binding.root.context, R.color.red))
            } else {
                binding.titleText.setTextColor(defaultTitleColors)
            }
        }
    }

    init {
        initColors(context)
    }

    /**
     * viewType is ignored, so accounts and securities share one row layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val binding = ProfileRowBinding.inflate(LayoutInflater.from(parent.context), parent, false)

        return ItemViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        bindItem(holder, position)
    }

    override fun getItemCount(): Int {
        return items.count()
    }

    /**
     * Replaces all items and redraws the whole list. For example, with 2 accounts and 3
     * securities, positions 0–1 are accounts and 2–4 are securities.
     */
    fun setData(accountModels: List<AccountModel>, securityModels: List<SecurityModel>) {
        items.clear()
        colorIndex = 0

        accountModels.forEach {
            items.add(AssetManagementAccount(includeAccountModel = it, viewType = ViewType.VIEW_TYPE_INCLUDE_ACCOUNT_ITEM))
        }

        securityModels.forEach {
            items.add(AssetManagementAccount(securityModel = it, viewType = ViewType.VIEW_TYPE_SECURITY_ITEM))
        }

        notifyDataSetChanged()
    }

    /**
     * Index 0 is dark blue, so the first security bound after setData gets it.
     */
    private fun initColors(context: Context) {
        colors.clear()
        val resources = context.resources

        colors.add(ContextCompat.getColor(context, R.color.dark_blue_900))

        colors.addAll(resources.getIntArray(R.array.random_colors).toList())

        colors.addAll(resources.getIntArray(R.array.random_colors_alt).toList())
    }

    private fun bindItem(holder: ItemViewHolder, position: Int) {
        val item = items[position]

        when (item.viewType) {
            ViewType.VIEW_TYPE_INCLUDE_ACCOUNT_ITEM -> {
                item.includeAccountModel

                // Account rows need a non-null model and name, or the !! calls throw.
                ImageLoader.loadAccountIcon(holder.binding.root.context, item.includeAccountModel!!, holder.binding.badgeImage)
                holder.bind(item.includeAccountModel!!.name!!, item.includeAccountModel!!.balance)
            }
            else -> {
                // Each security takes the next color of the palette in turn
                item.securityModel?.let {
                    // The modulo wraps the counter: with a palette of 5 colors, the sixth security
                    // (colorIndex 5) gets 5 % 5 = 0, the dark blue entry. The color is written
                    // into the model because the tinted image load below reads it back from there.
                    val color = colors[colorIndex % colors.size]
                    it.iconColor = color
                }

                ImageLoader.loadTintedImage(
                    holder.binding.root.context,
                    "https://static.example/public/images/accounts/defaults/securities.png",
                    item.securityModel!!.iconColor,
                    true,
                    holder.binding.badgeImage
                )
                // value is converted to Double, so securities share the account formatting and the
                // zero-or-negative red rule.
                holder.bind(item.securityModel!!.websiteName, item.securityModel!!.value.toDouble())
                // Advanced after binding so that the next security gets the next entry.
                colorIndex++
            }
        }
    }

}
