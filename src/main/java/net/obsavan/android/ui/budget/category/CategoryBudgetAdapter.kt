/*
 * Shows a fixed list of categories in a RecyclerView, followed by one blank spacer row. Each
 * category row shows the category's icon tinted with its colour, its name, its budget, and a line
 * for last month's payment. Budgets and payments are kept in maps keyed by category remoteId, and
 * the caller replaces these maps through the setters; a category missing from a map shows zero.
 * The item count and the view type both treat index allCategories.size as the footer, and
 * onCreateViewHolder and bindItem use that type to build and fill either a spacer or a category
 * row. A click on a row is passed to the listener as the row's adapter position.
 */
package net.obsavan.android.ui.budget.category

import android.content.Context
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.binding.ProfileRowBinding
import app.money.CurrencyFormatter
import net.obsavan.android.data.model.CategoryModel
import res.ResourceDimens
import res.ResourceStrings
import app.storage.UiUtils

class CategoryBudgetAdapter(
    private val context: Context,
    allCategories: List<CategoryModel>,
    private val listener: OnClickCategoryListener
) : RecyclerView.Adapter<CategoryBudgetAdapter.BaseViewHolder>() {
    sealed class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    class EmptyViewHolder(itemView: View) : BaseViewHolder(itemView)

    /**
     * Wraps one inflated row, and the private getters give the binding's title, subtitle, badge
     * and time views names that match the category fields they show.
     */
    class CategoryViewHolder(private val binding: ProfileRowBinding) :
        BaseViewHolder(binding.getRoot()) {
        private val categoryAmount: TextView
            /**
             * カテゴリの集計結果
             */
            get() = binding.subtitleText

        private val categoryName: TextView
            /**
             * カテゴリ名
             */
            get() = binding.titleText

        private val categoryIcon: ImageView
            /**
             * カテゴリのアイコン
             */
            get() = binding.badgeImage

        private val paymentLastMonth: TextView
            /**
             * 先月の支出
             */
            get() = binding.timeText

        /**
         * The click handler reads the position when the click happens rather than when the row is
         * bound, so it stays correct after items move; it can be RecyclerView.NO_POSITION while
         * the adapter is being updated.
         */
        fun bind(
            category: CategoryModel, amount: Double, paymentLastMonthAmount: Double,
            listener: OnClickCategoryListener
        ) {
            val context = binding.getRoot().getContext()
            binding.getRoot()
                .setOnClickListener(View.OnClickListener { view: View? -> listener.onClick(this.getBindingAdapterPosition()) })

            // SRC_IN keeps the icon's shape and fills it entirely with the category colour.
            categoryIcon.setColorFilter(UiUtils.toColorInt(category.color), PorterDuff.Mode.SRC_IN)
            categoryIcon.setImageResource(
                UiUtils.getCategoryIconRes(
                    context,
                    category.image
                )
            )
            categoryName.setText(category.name)
            // The subtitle shows the amount argument, and bindItem fills this with the category's
            // budget, not with a total of payments.
            categoryAmount.setText(
                CurrencyFormatter.getInstance(context).formatWithSymbolScaled(amount)
            )
            paymentLastMonth.setText(
                context.getString(
                    ResourceStrings.paymentLastMonthFormat,
                    CurrencyFormatter.getInstance(context).formatWithSymbolScaled(
                        paymentLastMonthAmount
                    )
                )
            )
        }
    }

    interface OnClickCategoryListener {
        fun onClick(position: Int)
    }

    /**
     * すべてのカテゴリのリスト
     */
    private val allCategories: List<CategoryModel>

    /**
     * カテゴリIDごとの予算.
     */
    private var budgets: HashMap<Long, Long> = HashMap()

    /**
     * カテゴリIDごとの支払い額.
     */
    private var payments: HashMap<Long, Double> = HashMap()

    /**
     * すべてのカテゴリを取得.
     */
    fun getCategories(): List<CategoryModel> {
        return allCategories
    }

    /**
     * 予算を取得.
     */
    fun getBudget(position: Int): Long {
        // Throws NullPointerException when the budget map has no entry for the category at this
        // position; positions index allCategories, so the footer position is out of range here.
        val budget = this.budgets.get(this.allCategories.get(position).remoteId)!!
        return budget.toLong()
    }

    /**
     * コンストラクタ
     */
    init {
        this.allCategories = allCategories
    }

    fun bindItem(holder: BaseViewHolder, position: Int) {
        when (holder) {
            is EmptyViewHolder -> {
                return
            }

            is CategoryViewHolder -> {
                val type = getItemViewType(position)
                // Keeps the footer index away from allCategories.get, which would be out of range
                // at that index.
                if (type == VIEW_TYPE_FOOTER) {
                    return
                }
                val categoryModel: CategoryModel = allCategories.get(position)
                // A missing map entry falls back to zero, so a category with no budget or payment
                // still binds and shows zero amounts.
                val budget: Long = (budgets.get(categoryModel.remoteId) ?: 0L).toLong()
                val paymentAmount: Double = (payments.get(categoryModel.remoteId) ?: 0.0).toDouble()
                holder.bind(
                    categoryModel, budget.toDouble(), paymentAmount,
                    listener
                )
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        if (viewType == VIEW_TYPE_FOOTER) {
            // The footer is a plain View with the height of the spacer dimension and no content,
            // which leaves blank space below the last category.
            val spacerHeight = context.resources.getDimensionPixelSize(ResourceDimens.spacerHeight)
            val view = View(context)
            view.setLayoutParams(
                ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    spacerHeight
                )
            )
            return EmptyViewHolder(view)
        } else {
            val binding = ProfileRowBinding.inflate(
                LayoutInflater.from(parent.getContext()),
                parent,
                false
            )
            return CategoryViewHolder(binding)
        }
    }

    /**
     * For example, three categories give four items: positions 0 to 2 are categories and position
     * 3 is the footer.
     */
    override fun getItemCount(): Int {
        // フッターの分を加える
        return allCategories.size + 1
    }

    override fun getItemViewType(position: Int): Int {
        if (position == this.allCategories.size) {
            // Footer
            return VIEW_TYPE_FOOTER
        } else {
            return VIEW_TYPE_NORMAL
        }
    }

    /**
     * Both setters replace the whole map without notifying the adapter, so rows already on screen
     * show the new values only when they are bound again.
     */
    fun setBudgets(budgets: HashMap<Long, Long>) {
        this.budgets = budgets
    }

    fun setPayments(payments: HashMap<Long, Double>) {
        this.payments = payments
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        bindItem(holder, position)
    }

    companion object {
        /**
         * アイテムの種類
         */
        private const val VIEW_TYPE_NORMAL: Int = 0
        private const val VIEW_TYPE_FOOTER: Int = 1
    }
}
