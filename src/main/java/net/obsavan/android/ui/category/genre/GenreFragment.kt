/*
 * Builds a RecyclerView whose adapter reads the fragment's genres list directly, refills that list
 * from the genre repository on every onResume, and then redraws the whole list. The category id
 * comes from the arguments set by newInstance; rows report a chosen genre to the listener found in
 * onAttach, and the extra last row opens the genre settings for the same category.
 */
package net.obsavan.android.ui.category.genre

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.repository.provider.GenreRepositoryProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.obsavan.android.R
import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.model.GenreModel
import net.obsavan.android.presentation.view.contract.GenreContract
import net.obsavan.android.ui.category.setting.CategorySettingActivity

/**
 * 1つのカテゴリの項目（ジャンル）一覧です。選んだ項目をGenreContract.Listenerへ通知します。
 * 末尾の行は項目の設定画面を開きます。
 */
class GenreFragment : Fragment() {
    private var listener: GenreContract.Listener? = null
    private val genres = mutableListOf<GenreModel>()
    /**
     * Read from the arguments on each access; throws when the fragment was not made by
     * newInstance.
     */
    private val categoryId: Long get() = requireArguments().getLong(KEY_CATEGORY_ID)

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A parent fragment is used whenever one exists, even if it lacks the interface; only a
        // fragment without a parent falls back to the activity, and a host without the interface
        // fails at attach.
        listener = (parentFragment ?: activity) as? GenreContract.Listener
            ?: throw ClassCastException("Activity or Fragment must implement GenreContract.Listener")
    }

    override fun onDetach() {
        listener = null
        super.onDetach()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.layout_recycler, container, false)
        view.findViewById<RecyclerView>(R.id.recycler).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = GenreAdapter()
        }
        return view
    }

    override fun onResume() {
        super.onResume()
        val context = requireContext().applicationContext
        val userId = (context as ZaimApplication).userId
        // Reloading on each resume picks up changes made while another screen was on top, such as
        // the settings screen opened from the last row; the coroutine is tied to the view, so it
        // is cancelled with it.
        viewLifecycleOwner.lifecycleScope.launch {
            val list = withContext(Dispatchers.IO) {
                GenreRepositoryProvider[context, userId].findByCategoryIdSync(categoryId)
            }
            genres.clear()
            genres.addAll(list)
            // The list is swapped on the main thread before the adapter is told, so the adapter
            // never reads a half-filled list.
            view?.findViewById<RecyclerView>(R.id.recycler)?.adapter?.notifyDataSetChanged()
        }
    }

    /** The genres, then one settings row that is always last. */
    private inner class GenreAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * For 3 genres the count is 4, and position 3 is the settings row.
         */
        override fun getItemCount(): Int = genres.size + 1

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val row = LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_1, parent, false)
            return object : RecyclerView.ViewHolder(row) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val text = holder.itemView.findViewById<TextView>(android.R.id.text1)
            if (position == genres.size) {
                text.setText(R.string.genre_setting_row)
                // Both branches set a click listener because rows are recycled and would otherwise
                // keep the previous row's action.
                holder.itemView.setOnClickListener {
                    startActivity(CategorySettingActivity.createGenreIntent(requireContext(), categoryId))
                }
            } else {
                val genre = genres[position]
                text.text = genre.name
                holder.itemView.setOnClickListener { listener?.onGenreSelected(categoryId, genre.remoteId) }
            }
        }
    }

    companion object {
        private const val KEY_CATEGORY_ID = "category_id"

        fun newInstance(categoryId: Long): GenreFragment = GenreFragment().apply {
            arguments = Bundle().apply { putLong(KEY_CATEGORY_ID, categoryId) }
        }
    }
}
