/*
 * Adds one blank row to a RecyclerView, with its height drawn by Compose. SpacerComposeView keeps
 * the height in Compose state, so a change made through setSpace recomposes the Spacer at the new
 * height. onBindViewHolder sets that height to 24dp on every bind.
 */
package app.accountgroup.ui

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.AbstractComposeView
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.recyclerview.widget.RecyclerView

class SpacerAdapter : RecyclerView.Adapter<SpacerAdapter.SpacerViewHolder>() {
    class SpacerComposeView(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
    ) : AbstractComposeView(context, attrs, defStyleAttr) {

        /**
         * Starts at 0dp, so a newly created view takes no height until it is bound.
         */
        private val space = mutableStateOf(0.dp)

        @Composable
        override fun Content() {
            Spacer(
                Modifier
                    .height(space.value)
            )
        }

        fun setSpace(value: Dp) {
            this.space.value = value
        }

        fun getSpace(): Dp = this.space.value
    }

    class SpacerViewHolder(private val spaceView: SpacerComposeView) : RecyclerView.ViewHolder(spaceView) {
        fun setSpace(value: Dp) {
            spaceView.setSpace(value)
        }
    }

    override fun getItemCount(): Int {
        return 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SpacerViewHolder {
        val context = parent.context
        val spaceView = SpacerComposeView(context)
        return SpacerViewHolder(spaceView)
    }

    override fun onBindViewHolder(holder: SpacerViewHolder, position: Int) {
        // The value is fixed, so every bind gives the row the same 24dp height, whatever its
        // position.
        holder.setSpace(24.dp)
    }
}
