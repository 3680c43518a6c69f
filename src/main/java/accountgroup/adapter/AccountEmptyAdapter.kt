/*
 * Shows one placeholder row or none, toggled by setVisible, which stores a flag and forces a full
 * refresh. Each row is a Compose view. The view holder copies the adapter's margin dimension
 * resource id into that view's Compose state on every bind, and Content turns it into top padding.
 */
package accountgroup.adapter

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.annotation.DimenRes
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.AbstractComposeView
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.dp
import androidx.recyclerview.widget.RecyclerView
import theme.AppTheme

/**
 * 口座が無いときに表示するアダプタ
 */
class AccountEmptyAdapter(@DimenRes private val marginTopDimenRes: Int = -1) :
    RecyclerView.Adapter<AccountEmptyAdapter.AccountEmptyViewHolder>() {

    /**
     * Starts false, so nothing is shown until setVisible(true) is called.
     */
    private var visibleState: Boolean = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AccountEmptyViewHolder {
        return AccountEmptyViewHolder(AccountEmptyItemComposeView(parent.context))
    }

    override fun onBindViewHolder(holder: AccountEmptyViewHolder, position: Int) {
        holder.setMarginTop(marginTopDimenRes)
    }

    class AccountEmptyViewHolder(private val view: AccountEmptyItemComposeView) :
        RecyclerView.ViewHolder(view) {

        fun setMarginTop(@DimenRes marginTopDimenRes: Int) {
            view.marginTopDimenRes = marginTopDimenRes
        }
    }

    fun setVisible(visible: Boolean) {
        visibleState = visible
        // The count switches between 0 and 1, so without a notify the RecyclerView would keep
        // showing the old count.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = if (visibleState) 1 else 0

    class AccountEmptyItemComposeView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
    ) : AbstractComposeView(context, attrs, defStyleAttr) {

        /**
         * This is Compose state, so a value set by the view holder after the first composition
         * triggers recomposition with the new padding.
         */
        @get:DimenRes
        var marginTopDimenRes: Int by mutableStateOf(-1)

        @Composable
        override fun Content() {
            // The -1 default from the adapter constructor ends up here and gives 0.dp, skipping
            // the resource lookup.
            val marginTop = if (marginTopDimenRes != -1) dimensionResource(id = marginTopDimenRes) else 0.dp
            AppTheme {
                AccountEmptyItem(modifier = Modifier.padding(top = marginTop))
            }
        }
    }
}
