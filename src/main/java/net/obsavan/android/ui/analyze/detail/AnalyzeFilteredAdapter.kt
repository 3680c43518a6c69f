/*
 * Shows how a parent category's spending splits across its genres in a RecyclerView. Position 0 is
 * a pie chart, position 1 a header with the total, then one row per genre, and a footer that opens
 * category settings. setGenres stores the list and the total and forces a full rebind, and binding
 * position 0 rebuilds the chart from the stored genres. Colors are loaded once in init and rotated
 * by colorOffset, so a genre's slice and its row icon take the same color because both use the
 * genre's index in the list. The chart view is kept in fields when its holder is created, so
 * updatePieChart can only draw once that has happened.
 */
package net.obsavan.android.ui.analyze.detail

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.SpannableString
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry

import app.money.CurrencyFormatter
import app.storage.ChartHelper
import app.storage.UiUtils

import app.res.DrawableIds
import app.res.LayoutIds
import app.res.ResourceIds
import app.res.ResourceIds2
import app.res.ResourceIdsPrimary

import common.SaveResult

import net.obsavan.android.data.model.CategoryModel
import net.obsavan.android.data.model.GenreModel
import net.obsavan.android.ui.category.setting.CategorySettingActivity

internal class AnalyzeFilteredAdapter constructor(
    private val context: Context,
    private val parentCategory: CategoryModel,
    private val listener: OnFilteredItemClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Sum of temporalPaid over the current genres, recomputed only in setGenres.
     */
    private var totalPaid = 0.0
    private var colors = mutableListOf<Int>()
    /**
     * Starts empty, so before setGenres the adapter shows only the chart, header and footer rows.
     */
    private var genres: List<GenreModel> = mutableListOf()

    private var pieChartView: View? = null
    private var pieChart: PieChart? = null
    /**
     * Index into colors where the palette rotation starts; it stays 0 if the category color is not
     * found.
     */
    private var colorOffset = 0
    private var totalView: TextView? = null

    init {
        loadColors()
    }

    /**
     * Concatenates both palette arrays in order, so indices past the first array's length come
     * from the extra array.
     */
    private fun loadColors() {
        var index = 0

        val lowId = context.resources.obtainTypedArray(LayoutIds.chartColors)
        for (i in 0 until lowId.length()) {
            val color = lowId.getColor(i, Color.BLACK)
            colors.add(color)
        }
        lowId.recycle()

        val highId = context.resources.obtainTypedArray(LayoutIds.chartColorsExtra)
        for (i in 0 until highId.length()) {
            val color = highId.getColor(i, Color.BLACK)
            colors.add(color)
        }
        highId.recycle()

        // The palette starts at the parent category's own color
        val categoryColor = UiUtils.toColorInt(parentCategory.color)
        // The loop does not stop at a match, so if the category color appears twice the later
        // index wins.
        for (n in colors) {
            if (n == categoryColor) {
                colorOffset = index
            }
            index++
        }
    }

    private fun updatePieChart() {
        pieChart?.let { ChartHelper.clearPieChart(it) }

        val entries = mutableListOf<PieEntry>()
        val colorList = mutableListOf<Int>()
        // mapIndexedNotNull keeps each genre's index in the full list, so skipping genres with no
        // payment does not shift colors away from those in the rows.
        val pie = genres
            .mapIndexedNotNull { index, g -> if (g.temporalPaid > 0.0) pie(index, g) else null }

        val total = genres.sumOf { it.temporalPaid }
        for (s in pie) {
            s.entry?.let {
                entries.add(it)
            }

            s.color?.let {
                colorList.add(it)
            }
        }

        // Entries and colors are added in the same order, so the nth color goes to the nth slice.
        val dataSet = PieDataSet(entries, "")
        dataSet.setColors(colorList)
        dataSet.setDrawValues(false)

        val data = PieData(dataSet)
        pieChart?.data = data
        pieChart?.centerText = buildCenterText(total)
        totalView?.text = formatAmount(totalPaid)

        // An empty chart shows a single placeholder slice
        if (pieChart?.data?.entryCount == 0) {
            // Reached when no genre has a positive temporalPaid; the slice value 1f only needs to
            // be positive so the ring draws full.
            dataSet.addEntry(PieEntry(1f, ""))
            dataSet.color = ContextCompat.getColor(context, DrawableIds.emptyChartColor)
            pieChart?.setData(PieData(dataSet))
        }

        pieChart?.invalidate()
    }

    private fun pie(
        index: Int,
        genre: GenreModel
    ): SaveResult<PieEntry, Int> {
        // The total is recomputed on every call and passed with the amount to
        // ChartHelper.isAboveThreshold, which decides whether this slice gets a label.
        val total = genres.sumOf { it.temporalPaid }
        val amount = genre.temporalPaid
        val label = when {
            ChartHelper.isAboveThreshold(total, amount) -> {
                val name = genre.name ?: ""
                // Names longer than five characters are cut to five plus an ellipsis, e.g.
                // "Groceries" becomes "Groce…"; a five-letter name is kept whole and a null name
                // gives an empty label.
                val shortName = if (name.length > 5) {
                    "${name.substring(0, 5)}…"
                } else {
                    name
                }
                shortName
            }
            else -> ""
        }

        // Worked example: with 12 colors, colorOffset 3 and genre index 10, (3 + 10) % 12 = 1
        // picks the second color; bindGenre uses the same formula.
        val color = colors[(colorOffset + index) % colors.size]

        return SaveResult(PieEntry(amount.toFloat(), label), color)
    }

    private fun bindHeader(holder: HeaderViewHolder) {
        holder.titleView?.text = context.getString(
            ResourceIds2.analyzeHeaderTitle, parentCategory.name
        )
        holder.amountView?.text = formatAmount(totalPaid)
        holder.itemView.setOnClickListener { onHeaderClick() }
    }

    /**
     * index is the position in genres, already shifted down by the two leading rows.
     */
    private fun bindGenre(holder: GenreViewHolder, index: Int) {
        val genre = genres[index]
        val amount = genre.temporalPaid
        holder.iconView?.setColorFilter(colors[(colorOffset + index) % colors.size])
        holder.nameView?.text = genre.name
        holder.amountView?.text = formatAmount(amount)
        holder.itemView.setOnClickListener { onGenreClick(genre) }
    }

    private fun onHeaderClick() {
        listener.onHeaderItemClick(parentCategory.remoteId)
    }

    private fun onGenreClick(genre: GenreModel) {
        // A null genre name is passed on as an empty string.
        listener.onItemClick(genre.categoryId, genre.remoteId, genre.name ?: "")
    }

    private fun buildCenterText(amount: Double): SpannableString {
        val labelSub = context.getString(ResourceIds2.chartTotalLabel)
        val value = formatAmount(amount)
        val text = "$labelSub\n$value"
        val spannable = SpannableString(text)
        // The +1 puts the newline in the label span; with a label of length 5, characters 0 to 5
        // get 1.2x size and the amount after them gets 1.4x and bold.
        val splitIndex = labelSub.length + 1
        spannable.setSpan(
            RelativeSizeSpan(1.2f),
            0,
            splitIndex,
            0
        )
        spannable.setSpan(
            RelativeSizeSpan(1.4f),
            splitIndex,
            spannable.length,
            0
        )
        spannable.setSpan(
            StyleSpan(Typeface.BOLD),
            splitIndex,
            spannable.length,
            0
        )
        return spannable
    }

    private fun formatAmount(amount: Double): String {
        return CurrencyFormatter.getInstance(context).formatWithSymbolAndExcludeFloat(amount)
    }

    override fun getItemCount(): Int {
        // Adds the chart, header and footer rows to one row per genre, so an empty list still
        // gives three rows.
        return genres.size + 2 + 1
    }

    override fun getItemViewType(position: Int): Int {
        // The last position is the footer; the two fixed positions are tested first, and with at
        // least three rows the footer position is never 0 or 1.
        val end = itemCount - 1
        return when (position) {
            POSITION_PIECHART -> VIEWTYPE_PIECHART
            POSITION_HEADER -> VIEWTYPE_HEADER
            end -> VIEWTYPE_FOOTER
            else -> {
                // Rows from position 2 map to genre position - 2, and a genre flagged by
                // isEmptyItem gets the empty-message layout instead of a genre row.
                if (genres[position - 2].isEmptyItem()) {
                    VIEWTYPE_EMPTY
                } else {
                    VIEWTYPE_LIST
                }
            }
        }
    }

    fun setGenres(newGenres: List<GenreModel>) {
        // Skips the rebind when the new list equals the current one by ==.
        if (genres == newGenres) {
            return
        }
        genres = newGenres
        totalPaid = genres.sumOf { it.temporalPaid }
        // Rebinds every row, including position 0, which redraws the pie chart.
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        // Footer and empty rows get no bind step; their text and click handler are set once in
        // onCreateViewHolder.
        when (getItemViewType(position)) {
            VIEWTYPE_PIECHART -> {
                updatePieChart()
            }
            VIEWTYPE_HEADER -> {
                bindHeader(holder as HeaderViewHolder)
            }
            VIEWTYPE_LIST -> {
                bindGenre(holder as GenreViewHolder, position - 2)
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)

        when (viewType) {
            VIEWTYPE_PIECHART -> {
                // The chart view and chart are kept in fields because updatePieChart runs from
                // onBindViewHolder, which only receives the holder.
                pieChartView = inflater.inflate(ResourceIdsPrimary.itemAnalyzePieChart, parent, false)

                pieChart = pieChartView?.findViewById<View>(ResourceIds.pieChart) as PieChart
                // The chart is replaced by whatever stylePieChart returns.
                pieChart = pieChart?.let {
                    ChartHelper.stylePieChart(
                        context,
                        it
                    )
                }
                pieChartView?.let {
                    return GenreViewHolder(it)
                }
            }
            VIEWTYPE_HEADER -> {
                val v = inflater.inflate(ResourceIdsPrimary.itemAnalyzeHeader, parent, false)
                return HeaderViewHolder(v)
            }
            VIEWTYPE_FOOTER -> {
                val v = LayoutInflater.from(parent.context).inflate(ResourceIdsPrimary.itemAnalyzeFooter, parent, false)
                val textView = v.findViewById<TextView>(ResourceIds.footerText)
                textView.text = context.getText(ResourceIds2.footerCategorySettingLink)
                textView.setOnClickListener {
                    // Opens the settings screen for the parent category, started from the
                    // adapter's context.
                    CategorySettingActivity.createGenreIntent(context, parentCategory.remoteId)
                        .let(context::startActivity)
                }
                return GenreViewHolder(v)
            }
            VIEWTYPE_EMPTY -> {
                val v = inflater.inflate(ResourceIdsPrimary.itemAnalyzeEmpty, parent, false)
                v.findViewById<TextView>(ResourceIds.emptyText)
                    .setText(ResourceIds2.emptyGenreMessage)
                return EmptyViewHolder(v)
            }
        }
        // VIEWTYPE_LIST, and any type not matched above, gets a normal genre row.
        val v = inflater.inflate(ResourceIdsPrimary.itemAnalyzeGenre, parent, false)
        return GenreViewHolder(v)
    }

    class GenreViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * The safe casts give null when the layout has no such view, which is why binding uses
         * safe calls and the chart and footer rows can reuse this holder.
         */
        val iconView: ImageView? = itemView.findViewById<View>(ResourceIds.genreIcon) as? ImageView
        val nameView: TextView? = itemView.findViewById<View>(ResourceIds.genreName) as? TextView
        val amountView: TextView? = itemView.findViewById<View>(ResourceIds.genreAmount) as? TextView
    }

    class EmptyViewHolder constructor(view: View) : RecyclerView.ViewHolder(view)

    class HeaderViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val titleView: TextView? = itemView.findViewById<View>(ResourceIds.headerTitle) as? TextView
        val amountView: TextView? = itemView.findViewById<View>(ResourceIds.headerAmount) as? TextView
    }

    interface OnFilteredItemClickListener {

        /**
         * Receives the parent category's remoteId when the header row is tapped.
         */
        fun onHeaderItemClick(categoryId: Long)
        fun onItemClick(
            categoryId: Long,
            genreId: Long,
            genreName: String
        )
    }

    companion object {

        /**
         * Positions and view types are numbered separately; POSITION_* are adapter positions,
         * VIEWTYPE_* are the values getItemViewType returns.
         */
        private const val POSITION_PIECHART = 0
        private const val POSITION_HEADER = 1

        private const val VIEWTYPE_PIECHART = 1
        private const val VIEWTYPE_HEADER = 2
        private const val VIEWTYPE_LIST = 3
        private const val VIEWTYPE_FOOTER = 4
        private const val VIEWTYPE_EMPTY = 5
    }
}
