/*
 * RecyclerView adapter for a list of StartingBindingState entries that reports taps to a
 * RecentlyUsedContract presenter. An empty list still yields one empty-state row, and the adapter
 * picks between its two holder kinds by whether the list is empty rather than by view type. Each
 * filled row shows a tinted icon and a subtitle. Its click passes two of the entry's time values
 * to the presenter.
 */
package adapter

import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.RelativeItemBinding
import app.binding.SingleTextBinding
import onboarding.course.model.StartingBindingState
import net.obsavan.android.presentation.view.contract.RecentlyUsedContract
import app.storage.UiUtils

class GenreListAdapter(
    private val genreDataList: List<StartingBindingState>,
    private val presenter: RecentlyUsedContract.Presenter,
) : RecyclerView.Adapter<GenreListAdapter.BaseViewHolder>() {

    private class GenreViewHolder(private val binding: RelativeItemBinding) :
        BaseViewHolder(binding.root) {

        fun bind(
            genre: StartingBindingState,
            onItemClicked: (genreId: Long, localDateMillis: Long) -> Unit,
        ) {
            with(binding.icon) {
                val context = context
                // The icon resource is looked up from the entry's title, and stepIndex is used as
                // the tint colour. SRC_IN keeps the icon's shape and replaces its colours.
                setImageResource(UiUtils.getIconResId(context, genre.title))
                setColorFilter(genre.stepIndex, PorterDuff.Mode.SRC_IN)
            }
            binding.title.text = genre.subtitle
            // The listener sends elapsedMillis as the first argument and lastUpdatedMillis as the
            // second.
            binding.contentLayout.setOnClickListener { _ ->
                onItemClicked(
                    genre.elapsedMillis,
                    genre.lastUpdatedMillis,
                )
            }
        }
    }

    private class EmptyViewHolder(binding: SingleTextBinding) : BaseViewHolder(binding.root)

    /**
     * Sealed, so the when in onBindViewHolder covers both holder kinds without an else branch.
     */
    sealed class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Each row's id is its entry's lastUpdatedMillis.
     */
    override fun getItemId(position: Int): Long = genreDataList[position].lastUpdatedMillis

    /**
     * An empty list gives one row, so the empty-state holder has a position to appear in.
     */
    override fun getItemCount(): Int = if (isGenreListEmpty) 1 else genreDataList.size

    private val isGenreListEmpty: Boolean
        get() = genreDataList.isEmpty()


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // viewType is not consulted; the list's emptiness alone picks the holder.
        return if (isGenreListEmpty) {
            EmptyViewHolder(SingleTextBinding.inflate(inflater, parent, false))
        } else {
            GenreViewHolder(RelativeItemBinding.inflate(inflater, parent, false))
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        when (holder) {
            is EmptyViewHolder -> Unit
            is GenreViewHolder ->
                holder.bind(genreDataList[position]) { genreId, localDateMillis -> notifyItemClick(genreId, localDateMillis) }
        }
    }

    private fun notifyItemClick(genreId: Long, localDateMillis: Long) {
        presenter.onItemClick(genreId, localDateMillis)
    }
}
