/*
 * Backs a RecyclerView that lists account group header rows and their account rows for reordering.
 * Rows are the sealed Item values, which ListAdapter diffs with DIFF_CALLBACK. getItemViewType
 * maps each Item to 0 or 1, and onCreateViewHolder builds the matching holder for that number.
 * onBindViewHolder passes through bindItem, which casts the holder according to that mapping. When
 * an account row's badge image gets a touch-down, the row's holder is sent to onDragHandleClicked.
 */
package net.obsavan.android.ui.balance.accountgroup.sort.account.adapter

import app.ui.accountsort.HeaderItem
import alert.ImageLoader
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.AbstractComposeView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.binding.AvatarBinding
import com.bumptech.glide.Glide
import net.obsavan.android.usecase.accountgroup.dto.AccountGroupDto
import net.obsavan.android.usecase.accountgroup.dto.AccountGroupDto.AccountGroupAccount
import res.AppColors
import theme.AppTheme

internal class AccountSortAdapter(
    private val onDragHandleClicked: (BaseItemViewHolder) -> Unit
) : ListAdapter<AccountSortAdapter.Item, RecyclerView.ViewHolder>(DIFF_CALLBACK) {

    companion object {
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<Item>() {
            // Data class equality means an AccountItem also compares its owning group, so renaming
            // a group changes the contents of every one of its account rows.
            override fun areContentsTheSame(oldItem: Item, newItem: Item): Boolean =
                oldItem == newItem

            // Rows match only when both have the same kind, id and type, so a group with id 5
            // under two group types counts as two rows. Mixed kinds always return false.
            override fun areItemsTheSame(oldItem: Item, newItem: Item): Boolean {
                if (oldItem is Item.GroupItem && newItem is Item.GroupItem) {
                    return oldItem.group.id == newItem.group.id && oldItem.group.groupType == newItem.group.groupType
                }
                if (oldItem is Item.AccountItem && newItem is Item.AccountItem) {
                    return oldItem.account.accountId == newItem.account.accountId && oldItem.account.accountType == newItem.account.accountType
                }
                return false
            }
        }
    }

    sealed interface Item {
        data class GroupItem(val group: AccountGroupDto) : Item
        data class AccountItem(
            val account: AccountGroupAccount,
            val group: AccountGroupDto
        ) : Item
    }

    /**
     * These numbers must match the branches in onCreateViewHolder, or bindItem's casts fail.
     */
    override fun getItemViewType(position: Int): Int {
        return when (val item = getItem(position)) {
            is Item.GroupItem -> 0
            is Item.AccountItem -> 1
        }
    }

    /**
     * Being sealed lets the drag callback and bindItem take either holder kind through one type.
     */
    sealed class BaseItemViewHolder(view: View) : RecyclerView.ViewHolder(view)

    class HeaderItemViewHolder(private val headerView: HeaderItemComposeView) :
        BaseItemViewHolder(headerView) {
        fun bindName(name: String) {
            headerView.text = name
        }
    }

    class AccountItemViewHolder(private val binding: AvatarBinding) :
        BaseItemViewHolder(binding.root) {

        fun bind(
            account: AccountGroupAccount,
            onDragHandleClicked: () -> Unit
        ) {
            // The touch listener is replaced on each bind, so a recycled row reports drags for its
            // current position's holder.
            val context = binding.root.context

            // ドラッグアイコンをドラッグハンドルにする
            binding.badgeImage.setOnTouchListener { _, event ->
                if (event.actionMasked == MotionEvent.ACTION_DOWN) onDragHandleClicked()
                // Returning false leaves the event unconsumed, so later touch handling on the view
                // still runs.
                false
            }

            // 画像読み込み
            binding.avatarImage.clearColorFilter()
            when (account) {
                is AccountGroupDto.AccountItem -> {
                    ImageLoader.loadAccountIcon(context, account.account, binding.avatarImage)
                    binding.nameText.text = account.account.name
                }

                is AccountGroupDto.SecurityAccount -> {
                    binding.avatarImage.setColorFilter(account.account.iconColor)
                    Glide.with(context)
                        .load("https://assets.example/public/images/accounts/defaults/securities.png")
                        .into(binding.avatarImage)
                    // Securities rows show websiteName rather than name.
                    binding.nameText.text = account.account.websiteName
                }

                is AccountGroupDto.InsuranceAccount -> {
                    val tint = ContextCompat.getColor(context, AppColors.insuranceIconTint)
                    ImageLoader.loadTintedImage(
                        context,
                        "https://assets.example/public/images/accounts/defaults/insurance.png",
                        tint,
                        true,
                        binding.avatarImage
                    )
                    binding.nameText.text = account.account.name
                }

                is AccountGroupDto.PointAccount -> {
                    val tint = ContextCompat.getColor(context, AppColors.pointIconTint)
                    ImageLoader.loadTintedImage(
                        context,
                        "https://assets.example/public/images/accounts/defaults/point.png",
                        tint,
                        true,
                        binding.avatarImage
                    )
                    binding.nameText.text = account.account.name
                }
            }
        }
    }

    class HeaderItemComposeView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0,
    ) : AbstractComposeView(context, attrs, defStyle) {

        /**
         * Backing the text with Compose state makes Content recompose whenever bindName assigns a
         * new value.
         */
        var text: String by mutableStateOf("")

        @Composable
        override fun Content() {
            AppTheme {
                HeaderItem(text)
            }
        }
    }

    /**
     * The casts rely on the view type numbers. A holder created for the other kind would throw
     * ClassCastException.
     */
    fun bindItem(holder: BaseItemViewHolder, position: Int) {
        when (val item = getItem(position)) {
            is Item.GroupItem -> (holder as HeaderItemViewHolder).bindName(item.group.name)
            is Item.AccountItem -> (holder as AccountItemViewHolder).bind(item.account) {
                // The adapter's callback gets the holder itself, not a position, so the caller
                // works with the row's current holder.
                onDragHandleClicked(holder)
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseItemViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            0 -> HeaderItemViewHolder(
                HeaderItemComposeView(parent.context)
            )

            // Passing false for attachToParent leaves attaching the row to the RecyclerView.
            1 -> AccountItemViewHolder(AvatarBinding.inflate(inflater, parent, false))
            else -> throw IllegalStateException("Invalid view type.")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only returns BaseItemViewHolder subclasses.
        bindItem(holder as BaseItemViewHolder, position)
    }
}
