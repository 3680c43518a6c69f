/*
 * Runs a RecyclerView where the user chooses which home widgets are shown and in what order.
 * setData fills the displayed and hidden identifier lists, and buildRows turns them into the flat
 * rows list of (view type, widget) pairs with section headers. The view holders then draw each row
 * by its view type. For premium users, a row tap moves a widget between the sections, and the drag
 * handle leads the listener to call moveRow. Both keep rows and displayedWidgets in step and pass
 * the new displayed order back. For other users, a row tap calls openPremiumLP instead.
 */
package net.obsavan.android.ui.home.setting

import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.binding.BaseIconBinding
import app.binding.ToolbarBinding
import net.obsavan.android.ui.home.HomeWidgetType
import app.res.ColorIds
import app.res.IdIds
import app.res.ResourceIds2
import app.storage.UiUtils

class HomeScreenSettingAdapter(
    private val listener: OnHomeItemClickListener,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Chooses between editable rows and premium-locked rows. It also sets the index offset between
     * rows and displayedWidgets: 1 when premium, 2 otherwise.
     */
    private var isPremium: Boolean = false
    /**
     * Ordered identifiers of the displayed section. The listener receives this same list object,
     * not a copy.
     */
    private val displayedWidgets = ArrayList<String>()
    private val hiddenWidgets = ArrayList<String>()
    /**
     * Each pair's first value is a VIEW_TYPE constant. Header and blank rows carry a null widget.
     */
    private val rows = ArrayList<Pair<Int, HomeWidgetType?>>()

    // Builds the row click listener that moves a widget between the displayed and hidden sections.
    private val clickListenerFactory: (position: Int, setCheckImage: (Boolean) -> Unit) -> View.OnClickListener =
        { position, setCheckImage ->
            View.OnClickListener {
                // position is the holder's adapter position, read when the click fires.
                val entry = rows[position]
                // Header and blank rows have no identifier, so a click routed to one of them fails
                // here.
                val identifier = requireNotNull(entry.second?.identifier) {
                    "identifier not set"
                }

                val isDisplayed = isRowDisplayed(position)

                // A displayed widget moves to the last index; the list size is unchanged because
                // it is removed and then reinserted. Example: premium rows [header, A, B,
                // hiddenHeader, C]; clicking A gives to = 4 and yields [header, B, hiddenHeader,
                // C, A].
                val to = if (isDisplayed) {
                    when {
                        isPremium -> rows.size - 1
                        else -> rows.size - 2
                    }
                } else {
                    // A hidden widget goes to the end of the displayed section, after the header
                    // offset. PROFILE is the exception and goes to the first slot. Example:
                    // premium, two displayed widgets, clicking C at 4 gives to = 3, which lands C
                    // just before the hidden header.
                    val basePosition = if (identifier == HomeWidgetType.PROFILE.identifier) {
                        0
                    } else {
                        displayedWidgets.size
                    }
                    basePosition + when {
                        isPremium -> 1
                        else -> 2
                    }
                }

                // Updates the tapped holder's icon at once instead of waiting for a rebind.
                setCheckImage(!isDisplayed)

                notifyItemMoved(position, to)
                rows.removeAt(position)
                // The row's view type is rewritten so later binds pick the right holder branch.
                val newViewType = when {
                    isDisplayed -> VIEW_TYPE_HIDDEN
                    identifier == HomeWidgetType.PROFILE.identifier -> VIEW_TYPE_PROFILE
                    else -> VIEW_TYPE_DISPLAYED
                }
                rows.add(to, Pair(newViewType, entry.second))

                if (isDisplayed) {
                    displayedWidgets.remove(identifier)
                    hiddenWidgets.add(identifier)
                } else {
                    if (identifier == HomeWidgetType.PROFILE.identifier) {
                        // Inserting PROFILE at index 0 keeps displayedWidgets in the same order as
                        // the rows, where PROFILE sits right after the header.
                        displayedWidgets.add(0, entry.second!!.identifier)
                    } else {
                        displayedWidgets.add(identifier)
                    }
                    hiddenWidgets.remove(identifier)
                }

                // Passes the adapter's live list, so the listener sees later changes too.
                listener.onRowClicked(displayedWidgets)
            }
        }

    /**
     * Displayed, profile and hidden rows share one layout and holder class. Because their view
     * types differ, RecyclerView pools them separately. The blank row reuses the same layout but
     * shows only its footer.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
        VIEW_TYPE_DISPLAY_HEADER, VIEW_TYPE_HIDDEN_HEADER -> {
            val binding = BaseIconBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false,
            )
            HeaderViewHolder(binding)
        }

        VIEW_TYPE_DISPLAYED -> {
            val binding = ToolbarBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false,
            )
            WidgetViewHolder(binding)
        }

        VIEW_TYPE_PROFILE -> {
            val binding = ToolbarBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false,
            )
            WidgetViewHolder(binding)
        }

        VIEW_TYPE_HIDDEN -> {
            val binding = ToolbarBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false,
            )
            WidgetViewHolder(binding)
        }

        VIEW_TYPE_BLANK_DISPLAY -> {
            val binding = ToolbarBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false,
            )
            SaveAlertViewHolder(binding)
        }

        else -> throw IllegalArgumentException("View type not found")
    }

    override fun getItemCount(): Int = rows.size

    /**
     * The view type comes from the row pair, so buildRows and the click handler decide how each
     * row is drawn.
     */
    override fun getItemViewType(position: Int): Int = rows[position].first

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            VIEW_TYPE_DISPLAYED, VIEW_TYPE_HIDDEN, VIEW_TYPE_PROFILE -> {
                holder as WidgetViewHolder
                holder.bind(
                    isRowDisplayed(position),
                    isPremium,
                    rows[position].second!!,
                    listener,
                    View.OnClickListener { view ->
                        val current = holder.adapterPosition
                        if (current != RecyclerView.NO_POSITION) {
                            clickListenerFactory(current, holder::setCheckState).onClick(view)
                        }
                    },
                )
            }

            VIEW_TYPE_DISPLAY_HEADER, VIEW_TYPE_HIDDEN_HEADER -> {
                holder as HeaderViewHolder
                holder.bindHeader(
                    getItemViewType(position) == VIEW_TYPE_DISPLAY_HEADER,
                    isPremium,
                )
            }

            VIEW_TYPE_BLANK_DISPLAY -> {
                holder as SaveAlertViewHolder
                holder.showSaveAlert()
            }
        }
    }

    /**
     * Header and blank rows have a null identifier, so they are never counted as displayed.
     */
    private fun isRowDisplayed(position: Int): Boolean {
        return displayedWidgets.any { widget ->
            widget == rows[position].second?.identifier
        }
    }

    fun setData(
        isPremium: Boolean,
        displayList: List<String>,
        isAssetManagementStarted: Boolean,
        isBasicCourseAvailable: Boolean,
    ) {
        this.isPremium = isPremium
        this.displayedWidgets.clear()
        this.displayedWidgets.addAll(displayList)
        // The hidden list is only computed while it is empty. Later calls keep the existing hidden
        // list and replace only the displayed list. Any widgets missing from displayList land in
        // hidden, in HomeWidgetType declaration order.
        if (hiddenWidgets.isEmpty()) {
            hiddenWidgets.clear()
            val hiddenIds = HomeWidgetType.entries
                .filter { hidden ->
                    !displayList.any { display -> display == hidden.identifier }
                }
                .map { hidden -> hidden.identifier }
            hiddenWidgets.addAll(hiddenIds)
            // Removes the course widgets from both sections, so no row is built for them at all.
            if (!isAssetManagementStarted) {
                displayedWidgets.remove(HomeWidgetType.ASSET_MANAGEMENT_COURSE.identifier)
                hiddenWidgets.remove(HomeWidgetType.ASSET_MANAGEMENT_COURSE.identifier)
            }
            if (!isBasicCourseAvailable) {
                displayedWidgets.remove(HomeWidgetType.BASIC_COURSE.identifier)
                hiddenWidgets.remove(HomeWidgetType.BASIC_COURSE.identifier)
            }
        }
        buildRows()
        // Rows are rebuilt in full, so a full refresh is signalled instead of item-level changes.
        notifyDataSetChanged()
    }

    /**
     * Drag target. It does nothing unless the target row is a plain displayed widget, so nothing
     * can be dropped onto a header, PROFILE or the hidden section.
     */
    fun moveRow(fromPosition: Int, toPosition: Int) {
        val viewType = rows[toPosition].first
        if (viewType != VIEW_TYPE_DISPLAYED) {
            return
        }
        val entry = rows[fromPosition]
        val from = fromPosition
        val to = toPosition
        notifyItemMoved(from, to)
        rows.removeAt(from)
        rows.add(to, entry)
        if (isPremium) {
            // Row index minus the header offset gives the displayedWidgets index. Example: premium
            // rows [header, P, A, B] with a move from 3 to 2 turns [P, A, B] into [P, B, A].
            displayedWidgets.removeAt(from - 1)
            displayedWidgets.add(to - 1, entry.second!!.identifier)
        } else {
            displayedWidgets.removeAt(from - 2)
            displayedWidgets.add(to - 2, entry.second!!.identifier)
        }
        listener.onSort(displayedWidgets)
    }

    /**
     * Row order is: display header, a blank row only when nothing is displayed, the displayed
     * widgets, the hidden header only when hidden ones exist, then the hidden widgets. Identifiers
     * that findByIdentifier does not resolve are skipped and get no row.
     */
    private fun buildRows() {
        rows.clear()
        rows.add(Pair(VIEW_TYPE_DISPLAY_HEADER, null))
        if (displayedWidgets.isEmpty()) {
            rows.add(Pair(VIEW_TYPE_BLANK_DISPLAY, null))
        }
        displayedWidgets.forEach { widget ->
            val widgetType = HomeWidgetType.findByIdentifier(widget)
            if (widgetType != null) {
                if (widgetType.identifier == HomeWidgetType.PROFILE.identifier) {
                    rows.add(Pair(VIEW_TYPE_PROFILE, widgetType))
                } else {
                    rows.add(Pair(VIEW_TYPE_DISPLAYED, widgetType))
                }
            }
        }
        if (hiddenWidgets.isNotEmpty()) {
            rows.add(Pair(VIEW_TYPE_HIDDEN_HEADER, null))
        }
        hiddenWidgets.forEach { widget ->
            val widgetType = HomeWidgetType.findByIdentifier(widget)
            if (widgetType != null) {
                rows.add(Pair(VIEW_TYPE_HIDDEN, widgetType))
            }
        }
    }

    private class HeaderViewHolder(
        private val binding: BaseIconBinding,
    ) : RecyclerView.ViewHolder(binding.root) {
        /**
         * The displayed header hides its spacer and icon. The hidden header shows the spacer and
         * shows the icon only for non-premium users.
         */
        fun bindHeader(isDisplayedSection: Boolean, isPremium: Boolean) {
            if (isDisplayedSection) {
                binding.spacer.visibility = View.GONE
                binding.icon.visibility = View.GONE
                binding.title.text = binding.root.context.getString(ResourceIds2.displayedSectionTitle)
            } else {
                binding.spacer.visibility = View.VISIBLE
                binding.icon.visibility = if (isPremium.not()) View.VISIBLE else View.GONE
                binding.title.text = binding.root.context.getString(ResourceIds2.hiddenSectionTitle)
            }
        }
    }

    private class SaveAlertViewHolder(
        private val binding: ToolbarBinding,
    ) : RecyclerView.ViewHolder(binding.root) {
        /**
         * Hides the widget layout and shows the footer on the row that stands in for an empty
         * displayed section.
         */
        fun showSaveAlert() {
            binding.toolbarLayout.visibility = View.GONE
            binding.footerLayout.visibility = View.VISIBLE
        }
    }

    private class WidgetViewHolder(
        private val binding: ToolbarBinding,
    ) : RecyclerView.ViewHolder(binding.root) {
        /**
         * Checked rows get the check icon tinted from the theme's check color and hide the badge.
         * Unchecked rows clear the tint but leave badge visibility to bind.
         */
        fun setCheckState(isDisplayed: Boolean) {
            when {
                isDisplayed -> {
                    binding.iconLeft.setImageResource(IdIds.iconCheckOn)
                    binding.iconLeft.setColorFilter(
                        ContextCompat.getColor(
                            binding.root.context,
                            UiUtils.getThemeResourceId(binding.root.context, ColorIds.checkTint),
                        ),
                    )
                    binding.badgeIcon.visibility = View.GONE
                }

                else -> {
                    binding.iconLeft.setImageResource(IdIds.iconCheckOff)
                    binding.iconLeft.colorFilter = null
                }
            }
        }

        fun bind(
            isDisplayed: Boolean,
            isPremium: Boolean,
            widgetType: HomeWidgetType,
            listener: OnHomeItemClickListener,
            rowClick: View.OnClickListener,
        ) {
            // Both layouts are set explicitly so the row always shows the widget layout and never
            // the footer.
            binding.toolbarLayout.visibility = View.VISIBLE
            binding.footerLayout.visibility = View.GONE
            binding.titleText.text = binding.root.context.getString(widgetType.titleId())
            binding.subtitleText.text = binding.root.context.getString(widgetType.subId())
            binding.badgeIcon.setImageResource(widgetType.imageResId())
            if (isPremium) {
                setCheckState(isDisplayed)
                // The drag handle appears only on displayed rows and never on PROFILE, matching
                // moveRow's refusal to drop onto PROFILE.
                binding.iconRight.visibility = if (isDisplayed) View.VISIBLE else View.GONE
                binding.badgeIcon.visibility = if (isDisplayed) View.GONE else View.VISIBLE
                if (listOf(HomeWidgetType.PROFILE.identifier).contains(widgetType.identifier)) {
                    binding.iconRight.visibility = View.GONE
                }
                // Starts a drag through the listener on touch-down. Returning true consumes every
                // touch on the handle, so it never triggers the row click.
                binding.iconRight.setOnTouchListener { _, event ->
                    if (event.actionMasked == MotionEvent.ACTION_DOWN) listener.onDragClick(this)
                    true
                }
                binding.root.setOnClickListener(rowClick)
            } else {
                // Non-premium rows show the premium-only icon with no tint and no drag handle.
                binding.iconLeft.setImageResource(IdIds.iconPremiumOnly)
                binding.iconLeft.colorFilter = null
                binding.iconRight.visibility = View.GONE
                binding.badgeIcon.visibility = if (isDisplayed) View.GONE else View.VISIBLE
                binding.root.setOnClickListener {
                    listener.openPremiumLP()
                }
            }
        }
    }

    /**
     * Callbacks receive displayedWidgets after a toggle (onRowClicked) or after a reorder
     * (onSort). onDragClick gets the holder whose handle was pressed.
     */
    interface OnHomeItemClickListener {
        fun onRowClicked(settingData: List<String>)
        fun onSort(settingData: List<String>)
        fun onDragClick(viewHolder: RecyclerView.ViewHolder)
        fun openPremiumLP()
    }

    /**
     * The values only need to be distinct. Each one must be handled in onCreateViewHolder and
     * onBindViewHolder.
     */
    companion object {
        private const val VIEW_TYPE_DISPLAY_HEADER: Int = 2
        private const val VIEW_TYPE_HIDDEN_HEADER: Int = 3
        private const val VIEW_TYPE_DISPLAYED: Int = 4
        private const val VIEW_TYPE_PROFILE: Int = 5
        private const val VIEW_TYPE_HIDDEN: Int = 7
        private const val VIEW_TYPE_BLANK_DISPLAY: Int = 8
    }
}
