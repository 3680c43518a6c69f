/*
 * Lists a group's accounts, each with a checkbox. A row starts checked if its accountId appears in
 * selectedAccountIds at bind time. Assigning that list does not notify, so the change only shows
 * on the next bind. Checkbox changes go to onCheckChanged with the adapter itself, the item and
 * the new state. Only AccountItem and SecurityAccount can be bound; any other subtype throws.
 */
package accountgroup.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import alert.ImageLoader
import app.binding.AvatarItemBinding
import com.bumptech.glide.Glide
import net.obsavan.android.usecase.accountgroup.dto.AccountGroupDto

/**
 * 口座グループの口座を選択するためのアダプタ
 */
class SelectableAccountAdapter(
    selectedAccountIds: List<Long>,
    private val onCheckChanged: (
        adapter: SelectableAccountAdapter,
        account: AccountGroupDto.AccountGroupAccount,
        isChecked: Boolean
    ) -> Unit
) : ListAdapter<AccountGroupDto.AccountGroupAccount, SelectableAccountAdapter.SelectableAccountViewHolder>(DIFF_CALLBACK) {

    /**
     * どれが選択中なのかをこの情報を通して制御
     */
    var selectedAccountIds: List<Long> = selectedAccountIds

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SelectableAccountViewHolder {
        val binding = AvatarItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return SelectableAccountViewHolder(binding)
    }

    override fun onBindViewHolder(holder: SelectableAccountViewHolder, position: Int) {
        val item = getItem(position)
        val isSelected = selectedAccountIds.contains(item.accountId)
        holder.bind(item, isSelected, isLastItem(position)) {
            onCheckChanged(this, item, it)
        }
    }

    /**
     * Compared with itemCount at bind time. With 5 items, only position 4 hides its separator.
     */
    private fun isLastItem(position: Int) = (position == itemCount - 1)

    class SelectableAccountViewHolder(private val binding: AvatarItemBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: AccountGroupDto.AccountGroupAccount, isSelected: Boolean, isLastItem: Boolean, onCheckChanged: (Boolean) -> Unit) = with(binding) {
            val context = root.context
            // Holders are reused, so the tint must be cleared. Otherwise an AccountItem row bound
            // in a former SecurityAccount holder would keep the icon color filter.
            avatarImage.clearColorFilter()
            when (item) {
                is AccountGroupDto.AccountItem -> {
                    ImageLoader.loadAccountIcon(context, item.account, avatarImage)
                    nameText.text = item.account.name
                }
                is AccountGroupDto.SecurityAccount -> {
                    avatarImage.setColorFilter(item.account.iconColor)
                    Glide.with(context)
                        .load("https://assets.example/public/images/accounts/defaults/securities.png")
                        .into(avatarImage)
                    nameText.text = item.account.websiteName
                }
                else -> throw IllegalArgumentException("口座グループに追加できるのは銀行口座、その他の口座または証券口座のみです")
            }
            /**
             * 選択状態か未選択状態かによってのイベントやセレクタの状態の指定
             */
            selectCheckBox.setOnCheckedChangeListener(null)
            // The listener was removed just before, so restoring a reused holder's state does not
            // report a change to onCheckChanged.
            selectCheckBox.isChecked = isSelected
            selectCheckBox.setOnCheckedChangeListener { _, isChecked ->
                onCheckChanged(isChecked)
            }
            // A row tap flips the checkbox, which fires the listener above, so row taps and
            // checkbox taps reach onCheckChanged the same way.
            root.setOnClickListener {
                selectCheckBox.isChecked = !selectCheckBox.isChecked
            }
            separator.isVisible = isLastItem.not()
        }
    }

    companion object {
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<AccountGroupDto.AccountGroupAccount>() {
            override fun areItemsTheSame(oldItem: AccountGroupDto.AccountGroupAccount, newItem: AccountGroupDto.AccountGroupAccount): Boolean {
                return oldItem.accountId == newItem.accountId
            }

            override fun areContentsTheSame(oldItem: AccountGroupDto.AccountGroupAccount, newItem: AccountGroupDto.AccountGroupAccount): Boolean {
                // Selection is not part of the item, so changing selectedAccountIds alone never
                // makes items differ here.
                return oldItem == newItem
            }
        }
    }
}
