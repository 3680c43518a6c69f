/*
 * Builds the search-filter sheet's form in code, fills it from the filter in its arguments, and on
 * apply reports an edited copy back through the Fragment Result API. Instances need to come from
 * newInstance, because both the request key and the filter are read with requireArguments. The
 * four text fields are assigned in onCreateView and read in applyFilter, which only the apply
 * button built there triggers.
 */
package filter

import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import androidx.fragment.app.setFragmentResult
import app.search.SearchFilter
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import net.obsavan.android.R

/**
 * The history list's search conditions as a bottom sheet: period (yyyy-MM-dd), item name and memo,
 * starting from the filter the list is showing. Apply sends the new filter (SearchFilter.toBundle)
 * as the fragment result under the request key the caller gave; the other conditions are kept.
 */
class SearchFilterBottomSheetFragment : BottomSheetDialogFragment() {

    /**
     * Assigned before the apply button is created, so applyFilter never reads them uninitialised.
     */
    private lateinit var startDate: EditText
    private lateinit var endDate: EditText
    private lateinit var itemName: EditText
    private lateinit var memo: EditText

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val filter = currentFilter()
        // 16dp converted to pixels for the screen density; for example 16 × 2.0 gives 32 px, and
        // toInt drops any fraction.
        val padding = (16 * resources.displayMetrics.density).toInt()
        val context = requireContext()
        // Local helper that gives each field its hint, prefilled text and keyboard type; a null
        // value becomes an empty box.
        fun field(hint: Int, text: String?, type: Int) = EditText(context).apply {
            setHint(hint)
            setText(text.orEmpty())
            inputType = type
        }
        // Dates get the date/time keyboard, but the text typed is not checked against the
        // yyyy-MM-dd format here.
        startDate = field(R.string.search_filter_start_date, filter.startDate, InputType.TYPE_CLASS_DATETIME)
        endDate = field(R.string.search_filter_end_date, filter.endDate, InputType.TYPE_CLASS_DATETIME)
        itemName = field(R.string.search_filter_item_name, filter.itemName, InputType.TYPE_CLASS_TEXT)
        memo = field(R.string.search_filter_memo, filter.memo, InputType.TYPE_CLASS_TEXT)
        val apply = Button(context).apply {
            setText(R.string.search_filter_apply)
            setOnClickListener { applyFilter() }
        }
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
            listOf(startDate, endDate, itemName, memo, apply).forEach { addView(it) }
        }
    }

    /**
     * Rebuilt from the arguments on each call, so applyFilter starts from the filter the sheet
     * opened with. A missing filter bundle yields a default SearchFilter.
     */
    private fun currentFilter(): SearchFilter =
        requireArguments().getBundle(ARG_FILTER)?.let { SearchFilter.fromBundle(it) } ?: SearchFilter()

    private fun applyFilter() {
        // A date box that is empty or holds only spaces becomes null, which clears that bound; a
        // blank item name or memo stays an empty string instead.
        val filter = currentFilter().copy(
            startDate = startDate.text.toString().trim().ifEmpty { null },
            endDate = endDate.text.toString().trim().ifEmpty { null },
            itemName = itemName.text.toString().trim(),
            memo = memo.text.toString().trim(),
        )
        // The !! throws if the sheet was made without a request key. The result goes to the
        // listener registered for that key on the parent FragmentManager.
        setFragmentResult(requireArguments().getString(ARG_REQUEST_KEY)!!, filter.toBundle())
        dismiss()
    }

    companion object {
        private const val ARG_REQUEST_KEY = "request_key"
        private const val ARG_FILTER = "filter"

        /**
         * The filter travels as a bundle inside the arguments, so it outlives recreation of the
         * fragment.
         */
        fun newInstance(requestKey: String, searchFilter: SearchFilter): SearchFilterBottomSheetFragment =
            SearchFilterBottomSheetFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_REQUEST_KEY, requestKey)
                    putBundle(ARG_FILTER, searchFilter.toBundle())
                }
            }
    }
}
