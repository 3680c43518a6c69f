/*
 * A RecyclerView adapter that always shows one row: a localized title string drawn with Compose.
 * onCreateViewHolder wraps a new TitleItemComposeView in the holder. onBindViewHolder then writes
 * the string resource into the view's text property. That property is backed by Compose state, so
 * Content recomposes TitleItem inside AppTheme with the new value.
 */
package accountgroup.sort.title

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.AbstractComposeView
import androidx.recyclerview.widget.RecyclerView
import resources.R
import theme.AppTheme

class TitleAdapter : RecyclerView.Adapter<TitleAdapter.TitleViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TitleViewHolder =
        TitleViewHolder(TitleItemComposeView(parent.context))

    override fun onBindViewHolder(holder: TitleViewHolder, position: Int) {
        holder.bindText()
    }

    /**
     * The count is fixed at one, so onBindViewHolder never reads position.
     */
    override fun getItemCount(): Int = 1

    class TitleViewHolder(private val composeView: TitleItemComposeView) : RecyclerView.ViewHolder(composeView) {

        fun bindText() {
            composeView.text = composeView.context.getString(R.string.title_item_text)
        }
    }

    class TitleItemComposeView constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
    ) : AbstractComposeView(context, attrs, defStyleAttr) {

        /**
         * Keeping the text in mutableStateOf makes each later set recompose Content; a plain field
         * would keep showing the first text drawn. It holds an empty string until bindText runs.
         */
        private val textState = mutableStateOf("")

        var text: String
            get() = textState.value
            set(value) {
                textState.value = value
            }

        @Composable
        override fun Content() {
            AppTheme {
                TitleItem(text = text)
            }
        }
    }
}
