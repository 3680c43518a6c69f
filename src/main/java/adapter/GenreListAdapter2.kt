/*
 * Lists genre items in a RecyclerView, followed by one trailing setting item. The item count is
 * always one more than the genre list, and getItemViewType marks the last position as SETTING.
 * onCreateViewHolder then picks a binding by that type. bindItem gives each genre holder its
 * StartingBindingState and a click that forwards it to onGenreClick. The setting holder gets a
 * click that calls onSettingClick. setGenres replaces the whole list and redraws all rows.
 */
package adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import databinding.GuidelineBinding
import databinding.GuidelineSettingBinding
import onboarding.course.model.StartingBindingState

class GenreListAdapter2(
    private val onGenreClick: (StartingBindingState) -> Unit,
    private val onSettingClick: () -> Unit
) : RecyclerView.Adapter<GenreListAdapter2.BaseViewHolder>() {

    companion object {
        const val SPAN_COUNT = 8
    }

    private val genres = mutableListOf<StartingBindingState>()

    private enum class ViewType {
        /** ジャンル用 */
        GENRE,

        /** 設定画面呼び出し用 */
        SETTING,
    }

    private fun dispatchGenreClick(genre: StartingBindingState) = onGenreClick(genre)

    private fun dispatchSettingClick() = onSettingClick()

    /**
     * The extra item is the setting row, so an empty genre list still shows one row.
     */
    override fun getItemCount() = genres.size + 1

    /**
     * Example: with three genres there are four items; positions 0 to 2 are GENRE and position 3
     * is SETTING.
     */
    override fun getItemViewType(position: Int) : Int {
        return when (position) {
            itemCount - 1 -> ViewType.SETTING.ordinal
            else -> ViewType.GENRE.ordinal
        }
    }

    private fun bindItem(holder: BaseViewHolder, position: Int) {
        when (holder) {
            is GenreViewHolder -> {
                // Only the last position is bound as a setting holder, so here position is below
                // genres.size.
                val genre = genres[position]
                holder.bind(genre) { dispatchGenreClick(it) }
            }
            is SettingViewHolder -> holder.bind { dispatchSettingClick() }
            else -> throw NoWhenBranchMatchedException()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        // View types are enum ordinals, so this method and getItemViewType must both keep using
        // ordinal.
        return when (viewType) {
            ViewType.GENRE.ordinal -> {
                val binding = GuidelineBinding.inflate(layoutInflater, parent, false)
                GenreViewHolder(binding)
            }
            ViewType.SETTING.ordinal -> {
                val binding = GuidelineSettingBinding.inflate(layoutInflater, parent, false)
                SettingViewHolder(binding)
            }
            else -> throw IllegalStateException("Invalid view type.")
        }
    }

    /**
     * Copies the given elements into the adapter's own list, so later changes to viewModelList do
     * not show until setGenres is called again.
     */
    fun setGenres(viewModelList: List<StartingBindingState>) {
        genres.clear()
        genres.addAll(viewModelList)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) = bindItem(holder, position)

    abstract class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view)

    private class GenreViewHolder(private val binding: GuidelineBinding) : BaseViewHolder(binding.root) {

        fun bind(genre: StartingBindingState, onGenreClicked: (StartingBindingState) -> Unit) {
            binding.handler = genre
            // The listener is set again on every bind, so a recycled holder reports the genre it
            // now shows.
            binding.container.setOnClickListener { onGenreClicked(genre) }
        }
    }

    private class SettingViewHolder(private val binding : GuidelineSettingBinding) : BaseViewHolder(binding.root) {

        fun bind(onSettingClicked: () -> Unit) {
            binding.contentLayout.setOnClickListener { onSettingClicked() }
        }
    }
}
