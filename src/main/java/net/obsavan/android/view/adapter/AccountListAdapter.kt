/*
 * Shows a flat list of account rows and hands taps on them to listener callbacks. Each AccountItem
 * carries a ViewType: getItemViewType turns it into a number, onCreateViewHolder uses that number
 * to pick a layout and holder class, and onBindViewHolder switches on the same ViewType to cast
 * and fill the holder. setItems replaces the whole list and redraws it. The recommend row builds a
 * nested horizontal list from remote config JSON, but only in a Japanese locale, and passes the
 * recommend listener to it. getTitleById looks up a title in the current list.
 */
package net.obsavan.android.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.ConstraintFormBinding
import app.binding.EmptyListBinding
import app.binding.ItemDataBindingBase
import app.binding.LabelBinding4
import app.binding.SingleTextBinding3
import net.obsavan.android.R
import net.obsavan.android.data.model.RecommendAccountItemModel
import net.obsavan.android.data.model.RecommendAccountModel
import net.obsavan.android.view.AddAccountActivity.ViewType
import app.storage.LocaleChecker
import app.storage.PremiumRemoteConfig

/**
 * アカウント一覧表示用のRecyclerViewアダプター
 */
class AccountListAdapter(
    private val context: Context,
    private val listener: OnItemClickListener,
    private val recommendListener: OnRecommendClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    companion object {
        const val MAX_CHILD_COUNT = 8
    }

    /**
     * アカウントリスト項目
     */
    interface AccountItem {
        val id: Long
        val title: String
        /**
         * The type decides both the holder class and the cast in onBindViewHolder, so it must
         * match the concrete class: GROUP only with GroupAccountItem, CHILD only with
         * ChildAccountItem.
         */
        val type: ViewType
    }

    /**
     * 紐付いて無いアカウントのリスト項目
     */
    data class GroupAccountItem(
        override val id: Long,
        override val type: ViewType,
        override val title: String,
        @DrawableRes val iconRes: Int,
        val description : String
    ) : AccountItem

    /**
     * 紐付いてるアカウントのリスト項目
     */
    data class ChildAccountItem(
        override val id: Long,
        override val type: ViewType,
        override val title: String,
        var status: Status
    ) : AccountItem {

        /**
         * 紐付いてるアカウントの状態.
         */
        enum class Status {
            /** 正常時 */
            CONNECTED,
            /** 未設定時 */
            UNCONNECTED,
            /** 設定予約中は[Status.RESERVED]で表示 */
            RESERVED,
            /** 未設定で予約項目なしは[Status.UNRESERVED]で表示 */
            UNRESERVED
        }
    }

    /**
     * Binding reads only the type of this item, and the row content comes from remote config. Its
     * id and title are still searched by getTitleById.
     */
    data class RecommendAccountItem(
        override val id: Long,
        override val type: ViewType,
        override val title: String
    ) : AccountItem

    /**
     * onBindViewHolder writes nothing for this type, so the title is never put on the row and the
     * layout shows what it declares.
     */
    data class TitleAccountItem(
        override val id: Long,
        override val type: ViewType,
        override val title: String
    ) : AccountItem

    data class TutorialDescriptionItem(
        override val id: Long,
        override val type: ViewType,
        override val title: String
    ) : AccountItem

    /**
     * リスト上で各項目がクリックされたときのイベントハンドラ
     */
    interface OnItemClickListener {
        /**
         * 子項目(口座種別)が選択されたとき
         *
         * @param id アカウントID
         */
        fun onChildItemClick(id: Long, label: String, status: ChildAccountItem.Status)

        /**
         * 親項目(カテゴリ)が選択されたとき
         *
         * @param id カテゴリを特定するID
         * @param name カテゴリの名前
         */
        fun onGroupItemClick(id: Long, name: String)

        /**
         * 手入力項目がクリックされたとき
         */
        fun onManualItemClick()
    }

    /**
     * Passed to every RecommendAccountAdapter that bindRecommendItems creates, so taps in the
     * nested horizontal list come here.
     */
    interface OnRecommendClickListener {
        fun onRecommendItemClick(id: Long)
    }

    /**
     * Owned by the adapter. setItems copies element references into it, so later changes to the
     * caller's list do not reach it.
     */
    private val items = mutableListOf<AccountItem>()

    override fun getItemCount() = items.size

    // 表示種別: 1=手入力, 2=おすすめ, 3=タイトル, 4=チュートリアル説明, 0=口座項目
    override fun getItemViewType(position: Int): Int {
        // GROUP and CHILD both fall through to 0 and share AccountViewHolder with the
        // settings_item layout. For example, a CHILD item gives 0, and onBindViewHolder then casts
        // that holder as AccountViewHolder.
        return when (items[position].type) {
            ViewType.GROUP_MANUAL -> 1
            ViewType.RECOMMEND -> 2
            ViewType.TITLE -> 3
            ViewType.TUTORIAL_DESCRIPTION -> 4
            else -> {
                0
            }
        }
    }

    /**
     * 表示する項目のリストを設定
     *
     * @param items 表示項目のリスト
     */
    fun setItems(items: List<AccountItem>) {
        // Clearing first makes this a replace, not an append. notifyDataSetChanged then rebinds
        // every row because no diff is computed.
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    /**
     * RecyclerViewの項目表示用ViewHolderの作成
     *
     * @see RecyclerView.Adapter.onCreateViewHolder
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // These numbers must match the ones from getItemViewType. Any other number, including 0,
        // creates an AccountViewHolder.
        return when (viewType) {
            1 -> ManualViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.summary2, parent, false)
            )
            2 -> RecommendViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.title_list, parent, false)
            )
            3 -> TitleViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.single_text4, parent, false)
            )
            // This inflates through the generated binding class, unlike the other branches, which
            // inflate a View and bind it inside the holder.
            4 -> TutorialViewHolder(
                LabelBinding4.inflate(LayoutInflater.from(parent.context), parent, false)
            )
            else -> AccountViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.settings_item, parent, false)
            )
        }
    }

    /**
     * RecyclerViewの各項目に対してView項目の表示内容を設定
     *
     * @see RecyclerView.Adapter.onBindViewHolder
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        // Each cast assumes getItemViewType chose the matching holder for the same position. If an
        // item's type does not match its class, the cast throws ClassCastException.
        when (item.type) {
            ViewType.GROUP_MANUAL -> {
                (holder as ManualViewHolder).binding.divider.setOnClickListener {
                    listener.onManualItemClick()
                }
            }
            ViewType.RECOMMEND -> {
                // The JSON is parsed again on every bind of this row. If the parse returns null,
                // null reaches bindRecommendItems, which hides the title and the list.
                if (LocaleChecker.isJapanese()) {
                    (holder as RecommendViewHolder).binding.emptyText.isVisible =
                        true
                    (holder as RecommendViewHolder).binding.recyclerView.isVisible =
                        true
                    val model =
                        RecommendAccountModel.fromJson(PremiumRemoteConfig.recommendOnlineAccounts)
                    bindRecommendItems(holder, model?.recommend)
                } else {
                    (holder as RecommendViewHolder).binding.emptyText.isVisible =
                        false
                    (holder as RecommendViewHolder).binding.recyclerView.isVisible =
                        false
                }
            }
            ViewType.TITLE -> {}
            ViewType.TUTORIAL_DESCRIPTION -> {}
            // A recycled holder may have shown a CHILD row before, so the tint is cleared and the
            // status and avatar views are hidden again.
            ViewType.GROUP -> {
                val childItem = item as GroupAccountItem
                val binding = (holder as AccountViewHolder).binding
                binding.subtitleText.text = childItem.title
                binding.titleText.text = childItem.description
                binding.iconImage.setImageResource(childItem.iconRes)
                binding.iconImage.clearColorFilter()
                binding.footerText.visibility = View.GONE
                binding.statusText.isGone = true
                binding.avatarImage.isGone = true
                binding.separator.setOnClickListener {
                    listener.onGroupItemClick(childItem.id, childItem.title)
                }
                // An empty description hides titleText. For example, "" leaves only the subtitle
                // and icon.
                binding.titleText.isVisible = childItem.description.isNotEmpty()
            }
            // In a CHILD row the check icon is tinted by status, statusText is shown only for
            // CONNECTED, and footerText only for RESERVED.
            ViewType.CHILD -> {
                val childItem = item as ChildAccountItem
                val binding = (holder as AccountViewHolder).binding
                binding.subtitleText.text = childItem.title
                binding.iconImage.setImageResource(R.drawable.ic_check)
                binding.iconImage.setColorFilter(getStatusColor(childItem.status))
                // For example, UNCONNECTED gives a hidden statusText, a hidden footer and the
                // colorConnected tint.
                binding.statusText.isGone = childItem.status != ChildAccountItem.Status.CONNECTED
                binding.avatarImage.isGone = false
                binding.footerText.visibility = getStatusVisibility(childItem.status)
                // The lambda reads the var status at click time, so a status changed after binding
                // is the one reported.
                binding.separator.setOnClickListener {
                    listener.onChildItemClick(childItem.id, childItem.title, childItem.status)
                }
                binding.titleText.isGone = true
            }
        }
    }

    /**
     * Null items hide the list_title and title_list views and return at once. Otherwise both views
     * and the row root are shown, and a new adapter and horizontal layout manager are set on every
     * bind.
     */
    private fun bindRecommendItems(holder: RecyclerView.ViewHolder, items: List<RecommendAccountItemModel>?) {

        val binding = (holder as RecommendViewHolder).binding
        // Casts the row root to ConstraintLayout. The cast throws if the root of the inflated
        // layout is another view class.
        val recyclerView = holder.view as ConstraintLayout
        if (items == null) {
            holder.view.findViewById<View>(R.id.list_title).isGone = true
            holder.view.findViewById<View>(R.id.title_list).isGone = true
            return
        }
        holder.view.findViewById<View>(R.id.list_title).isVisible = true
        holder.view.findViewById<View>(R.id.title_list).isVisible = true
        recyclerView.isVisible = true
        val titleList = recyclerView.findViewById<RecyclerView>(R.id.title_list)
        // A non-null empty list still shows the header, with a nested list that has no entries.
        titleList.adapter = RecommendAccountAdapter(items, this.recommendListener)
        titleList.layoutManager = LinearLayoutManager(
            titleList.context, RecyclerView.HORIZONTAL, false
        )
    }

    /**
     * 各項目を表示するためのViewHolder.
     * 表示したい内容をBindingで項目へ設定します。
     *
     * @param view 項目のView
     */
    class AccountViewHolder(private val view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The !! means construction throws if the inflated layout is not a data-binding layout.
         */
        val binding = DataBindingUtil.bind<ConstraintFormBinding>(view)!!
    }

    /**
     * 手入力項目を表示するためのViewHolder.
     * 表示したい内容をBindingで項目へ設定します。
     *
     * @param view 項目のView
     */
    class ManualViewHolder(private val view: View) : RecyclerView.ViewHolder(view) {
        val binding = DataBindingUtil.bind<ItemDataBindingBase>(view)!!
    }

    /**
     * 表示したい内容をBindingで項目へ設定します。
     *
     * @param view 項目のView
     */
    class RecommendViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val binding = DataBindingUtil.bind<EmptyListBinding>(view)!!
    }

    /**
     * Keeps no reference to the binding, so the row stays as inflated.
     */
    class TutorialViewHolder(binding: LabelBinding4) : RecyclerView.ViewHolder(binding.root)

    class TitleViewHolder(private val view: View) : RecyclerView.ViewHolder(view) {
        private val binding = DataBindingUtil.bind<SingleTextBinding3>(view)!!
    }

    /**
     * 状態毎のアイコンの色を取得.
     *
     * @param status 状態
     * @return 状態毎の色
     */
    private fun getStatusColor(status: ChildAccountItem.Status): Int {
        // The when covers every Status with no else, so a new constant will not compile until it
        // is mapped here. CONNECTED and UNCONNECTED give colorConnected, while RESERVED and
        // UNRESERVED give colorReserved.
        val iconId = when (status) {
            ChildAccountItem.Status.CONNECTED -> R.color.colorConnected
            ChildAccountItem.Status.UNCONNECTED -> R.color.colorConnected
            ChildAccountItem.Status.RESERVED -> R.color.colorReserved
            ChildAccountItem.Status.UNRESERVED -> R.color.colorReserved
        }
        // Resolves the resource id to a colour int through the adapter's context.
        return ContextCompat.getColor(context, iconId)
    }

    /**
     * テキスト表示の変更
     *
     * @param status 状態
     * @return 状態毎の表示
     */
    private fun getStatusVisibility(status: ChildAccountItem.Status) = when (status) {
        // Only RESERVED shows the footer; the other three statuses give GONE.
        ChildAccountItem.Status.RESERVED -> View.VISIBLE
        ChildAccountItem.Status.UNCONNECTED -> View.GONE
        ChildAccountItem.Status.CONNECTED -> View.GONE
        ChildAccountItem.Status.UNRESERVED -> View.GONE
    }

    /**
     * 特定のカテゴリ・レコードIDから対応するアイテムのテキストを取得
     *
     * @param id カテゴリ・レコードID
     * @return 項目のタイトル。見つからない場合は空文字
     */
    fun getTitleById(id: Long): String {
        // A linear scan that returns the first match, so with duplicate ids the earlier item wins.
        // With no match the empty string is returned.
        items.forEach { item ->
            if (id == item.id) {
                return item.title
            }
        }
        return ""
    }
}
