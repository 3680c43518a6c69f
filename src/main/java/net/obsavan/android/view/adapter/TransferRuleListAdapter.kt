/*
 * Lists transfer rules below one header row. Position 0 shows the given spannable text with
 * clickable links, and each later position maps to models[position - 1]. A rule row looks up its
 * source and destination accounts in a repository built for the current user, then shows both
 * icons, both names and any descriptions. setModels does not notify the adapter, so callers must
 * refresh the list themselves.
 */
package net.obsavan.android.view.adapter

import alert.ImageLoader
import android.content.Context
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.repository.provider.AccountRepositoryFactory
import net.obsavan.android.R
import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.model.AccountModel
import net.obsavan.android.data.model.TransferRuleModel
import net.obsavan.android.data.repository.AccountRepository

class TransferRuleListAdapter(
    private val context: Context,
    private val listener: OnTransferItemClickListener,
    private val spannableString: SpannableStringBuilder
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Filled only by setModels, which copies entries in, so the adapter never holds the caller's
     * list.
     */
    private var models: ArrayList<TransferRuleModel> = ArrayList<TransferRuleModel>()
    /**
     * Fixed at one row. getItemViewType, onBindViewHolder and getItemCount all offset positions by
     * this value.
     */
    private val headerCount: Int
        get() = 1

    /**
     * Returns 1 for the header. Other rows fall back to super, which gives 0, so
     * onCreateViewHolder can tell the two types apart.
     */
    override fun getItemViewType(position: Int) : Int {
        if(position < headerCount) {
            // ヘッダー
            return 1
        }
        return super.getItemViewType(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) : RecyclerView.ViewHolder {
        if(viewType == 1) {
            return TransferRuleHeaderViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.transfer_rule_header_item, parent, false)
            )
        }
        return TransferRuleViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.transfer_rule_item, parent, false)
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // With no rules, nothing is bound, not even the header, although getItemCount still
        // reports one row.
        if(models.isNotEmpty()) {
            if (position < headerCount) {
                val headerHolder = holder as TransferRuleHeaderViewHolder
                headerHolder.textView.text = spannableString
                headerHolder.textView.movementMethod = LinkMovementMethod.getInstance()
            } else {
                // For example, position 3 shows models[2].
                val model = models[position - headerCount]
                // If either account ID is null or either account is not found, binding stops
                // before any view is touched. The row then keeps whatever it showed before.
                val fromAccountId: Long = model.fromAccountId ?: return
                // Each rule row performs two account lookups during binding, one for each side.
                val fromAccountModel = accountRepository.findByRemoteIdSync(fromAccountId) ?: return
                val toAccountId: Long = model.toAccountId ?: return
                val toAccountModel = accountRepository.findByRemoteIdSync(toAccountId) ?: return

                val itemHolder = holder as TransferRuleViewHolder
                // Passes the tapped view and the rule's id, so the listener knows which rule to
                // delete.
                itemHolder.deleteIcon.setOnClickListener({ view -> listener.clickDeleteIcon(view!!, model.id) })

                ImageLoader.loadAccountIcon(context, fromAccountModel, itemHolder.fromIcon)
                bindAccount(
                    fromAccountModel,
                    model.fromDescription,
                    itemHolder.fromName,
                    itemHolder.fromDescription
                )

                ImageLoader.loadAccountIcon(context, toAccountModel, itemHolder.toIcon)
                bindAccount(
                    toAccountModel,
                    model.toDescription,
                    itemHolder.toName,
                    itemHolder.toDescription
                )
            }
        }
    }

    /**
     * The description view is set to GONE first and shown again only when the text is non-empty.
     * This way a recycled row never keeps an earlier description.
     */
    private fun bindAccount(
        accountModel: AccountModel,
        description: String?,
        nameTv: TextView,
        descriptionTv: TextView
    ) {
        nameTv.text = accountModel.name
        descriptionTv.visibility = View.GONE
        if (!TextUtils.isEmpty(description)) {
            descriptionTv.text = description
            descriptionTv.visibility = View.VISIBLE
        }
    }

    /**
     * Replaces the contents in place without notifying the adapter.
     */
    fun setModels(models: List<TransferRuleModel>) {
        this.models.clear()
        this.models.addAll(models)
    }

    /**
     * Always at least 1 because of the header; for example, 3 rules give 4 rows.
     */
    override fun getItemCount(): Int {
        return models.size + headerCount
    }

    /**
     * Created once at construction for the user ID held by ZaimApplication. The cast requires that
     * application class.
     */
    private val accountRepository: AccountRepository = AccountRepositoryFactory
        .create(context, (context.applicationContext as ZaimApplication).getUserId())

    private class TransferRuleViewHolder(
        itemView: View
    ) : RecyclerView.ViewHolder(itemView) {
        // Each view is looked up once per holder, so binding does not search the layout again.
        val fromIcon: ImageView = itemView.findViewById(R.id.transfer_rule_item_from_icon)
        val fromName: TextView = itemView.findViewById(R.id.transfer_rule_item_from_name)
        val fromDescription: TextView = itemView.findViewById(R.id.transfer_rule_item_from_description)
        val toIcon: ImageView = itemView.findViewById(R.id.transfer_rule_item_to_icon)
        val toName: TextView = itemView.findViewById(R.id.transfer_rule_item_to_name)
        val toDescription: TextView = itemView.findViewById(R.id.transfer_rule_item_to_description)
        val deleteIcon: ImageView = itemView.findViewById(R.id.transfer_rule_item_delete_icon)
    }

    private class TransferRuleHeaderViewHolder(
            itemView: View
    ) : RecyclerView.ViewHolder(itemView) {
        val textView : TextView = itemView.findViewById(R.id.label)
    }

    interface OnTransferItemClickListener {
        fun clickDeleteIcon(
            view: View,
            transferRuleId: Long
        )
    }

    companion object TransferRuleListCompanion {
        const val SPAN_COUNT : Int = 8
    }
}
