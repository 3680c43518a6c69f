/*
 * Feeds a RecyclerView with history rows read from a cursor, framed by header rows (tabs, banners,
 * guides, totals, spacers) and at most one footer row (summary, ad or empty notice). The integer
 * listType decides which extra rows exist: updateHeaderCount and updateFooterVisibility derive
 * headerCount and footerCount from listType, sortFilterType, hintBannerType, headerHidden,
 * tipsVisible and the guide type. getItemViewType maps each position onto a view type, which
 * onCreateViewHolder inflates and onBindViewHolder fills. Bulk edit mode keeps its selection in
 * two LongSparseArrays plus per-kind counters, which toggleSelection, applySelectionFromCursor and
 * clearSelection keep in step and report to the bulk-edit listener. Several flag setters only
 * store a value, so a recount or redraw must follow before the rows change.
 */
package net.obsavan.android.ui.history.list

import android.content.Context
import android.database.Cursor
import android.util.LongSparseArray
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.ActionCardBinding
import app.binding.CaptionBinding
import app.binding.CardImageTextBinding
import app.binding.CardItemBinding
import app.binding.CardItemBinding2
import app.binding.CardLabelBinding
import app.binding.CardRootBinding
import app.binding.CardTextBinding
import app.binding.ControlGuideHeaderBinding
import app.binding.HistoryFragmentBinding
import app.binding.LabelBinding2
import app.binding.ProfileCardBinding
import app.binding.RadioTabsBinding
import app.repository.provider.MoneyRepositoryProvider
import app.repository.provider.SettingRepositoryHolder
import app.res.ResourceIds2
import app.res.StringIds
import app.viewholder.ActionViewHolder
import app.viewholder.AdViewHolder
import app.viewholder.ClickViewHolder
import app.viewholder.ClickableItemViewHolder
import app.viewholder.ControlGuideHeaderViewHolder
import app.viewholder.DateTextViewHolder
import app.viewholder.FixedHeightViewHolder
import app.viewholder.GuideViewHolder
import app.viewholder.MarginClickViewHolder
import app.viewholder.MarginItemViewHolder
import app.viewholder.NoMoneyViewHolder
import app.viewholder.RadioChoiceViewHolder
import app.viewholder.TextViewHolder
import app.viewholder.TitleActionViewHolder
import app.money2.HistoryModelMapper
import com.google.android.gms.ads.AdView
import com.google.firebase.analytics.FirebaseAnalytics
import reader.HistoryCursorReader
import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.model.PremiumStatusModel
import net.obsavan.android.data.repository.MoneyRepository
import net.obsavan.android.data.repository.SettingRepository
import net.obsavan.android.helper.AnalyticsHelper
import net.obsavan.android.presentation.view.viewmodel.HistoryModel
import net.obsavan.android.ui.history.list.item.HistoryItemViewHolder
import net.obsavan.android.view.RecyclerViewFastScroller
import onboarding.course.model.DetailState2
import org.joda.time.DateTime
import adapter2.CursorRecyclerAdapter

/**
 * listType picks the extra rows shown around the histories; the three guide flags are read once to
 * choose the starting control guide header, and premiumStatus is passed to every history row bind.
 */
class HistoryListAdapter(
    context: Context,
    private val itemClickListener: OnItemClickListener,
    private val itemLongClickListener: OnItemLongClickListener,
    private val bulkEditModeListener: OnBulkEditModeListener?,
    private var listType: Int,
    private val enableSelection: Boolean,
    private val showSummary: Boolean,
    private val showCategoryIcon: Boolean,
    private val hasAdFooter: Boolean,
    private val premiumStatus: PremiumStatusModel,
    historiesEditGuide: Boolean,
    historyLongTapGuide: Boolean,
    scheduleGuide: Boolean
) : CursorRecyclerAdapter(context, null), RecyclerViewFastScroller.PopupTextGetter {

    /**
     * Selected money id mapped to its receipt id, or to -1 when the row has no receipt; a get with
     * PLACEHOLDER as default tells whether an id is selected.
     */
    private val selectedMoneyIds = LongSparseArray<Long>()
    /**
     * selectedCount moves together with the payment, income and transfer counters on every add or
     * remove; getSelectionType compares them to name the kind of the selection.
     */
    private var selectedCount = 0
    private var paymentCount = 0
    private var incomeCount = 0
    private var transferCount = 0
    private var linkedCount = 0
    /**
     * Selected money id mapped to a money id; addSelection writes it only once hasAdView is true,
     * while applySelectionFromCursor always writes it. getSelectedReceiptIds returns these values.
     */
    private val selectedReceiptIds = LongSparseArray<Long>()

    private var onlineHistoryListener: OnlineHistoryListener? = null
    private var hiddenHistoryListener : HiddenHistoryListener? = null
    private var onReceiptReplaceListener: OnReceiptReplaceListener? = null
    private var onlineHistoryBannerListener: OnlineHistoryBannerListener? = null
    private var scheduleLinkGuideBannerListener: ScheduleLinkGuideBannerListener? = null

    /**
     * Bound into the dynamic warning row; null until setTotalModel is called.
     */
    private var totalModel: DetailState2? = null
    private var tipsVisible = false
    /**
     * The first true flag wins, so with both historiesEditGuide and scheduleGuide set the header
     * is HISTORIES_EDIT. clearGuideHeader sets it back to NONE, and nothing in this class sets it
     * again.
     */
    private var controlGuideHeaderType = when {
        historiesEditGuide -> ControlGuideHeaderType.HISTORIES_EDIT
        historyLongTapGuide -> ControlGuideHeaderType.HISTORY_LONG_TAP
        scheduleGuide -> ControlGuideHeaderType.SCHEDULE
        else -> ControlGuideHeaderType.NONE
    }
    /**
     * Above zero picks the coloured tips row, zero or below the gray one (see getHeaderViewType).
     */
    private var tipsThreshold = 0L
    /**
     * Passed with totalIncome to the radio tabs row on bind; setting either does not redraw.
     */
    private var totalAmount = 0L
    private var totalIncome = 0L
    /**
     * The selected tab; SORT_FILTER_TYPE_ONE adds a header row and, for list types 4 and 9,
     * removes the footer.
     */
    private var sortFilterType = 0
    /**
     * Hides the hint and tab header rows and, for types 4 and 9, the footer; it is only counted at
     * the next updateHeaderCount or updateFooterVisibility.
     */
    private var headerHidden = false
    /**
     * Money ids as strings, matched against each row's moneyId.toString() to highlight it;
     * reloaded from settings on every swapCursor for list type 9.
     */
    private var highlightedMoneyIds: List<String> = emptyList()

    /**
     * Becomes true the first time a warning row holder is created and is never set back; it gates
     * writes to selectedReceiptIds in addSelection.
     */
    private var hasAdView = false
    /**
     * Shown by the ad footer on bind; nothing is shown while null, and release clears it.
     */
    private var adView : AdView? = null
    /**
     * Above zero shows the guide row at position 1 for list type 4 and adds a header row at the
     * next recount.
     */
    private var hintBannerType = 0

    /**
     * These markers are kept only in source, so they document which Int constants a parameter
     * takes but enforce nothing at runtime.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class SortFilterType

    @Retention(AnnotationRetention.SOURCE)
    annotation class HintBannerType

    /**
     * HeaderViewHolderの種類を決定するフラグ
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class HeaderFlag

    @Retention(AnnotationRetention.SOURCE)
    annotation class BulkEditMode

    /**
     * One reader is shared by the popup text, the history model mapper and applyBulkCalcFlag.
     */
    private val historyConverter = HistoryCursorReader()
    private val historyModelFactory = HistoryModelMapper(context, historyConverter)
    /**
     * Both repositories are assigned in init, which runs after the property initialisers written
     * above it.
     */
    private val moneyRepository: MoneyRepository
    private val settingRepository: SettingRepository

    /**
     * Every call goes through a nullable field, so these callbacks do nothing until
     * setOnlineHistoryListener is called.
     */
    interface OnlineHistoryListener {
        fun showManual()
        fun onTipsCloseClick(@HintBannerType type: Int)
        fun onTipsClick(@SortFilterType filterType: Int, @HintBannerType bannerType: Int)
        fun onSortFilterClick(@SortFilterType filterType: Int)
        fun showMarkedAsRead()
    }

    enum class ControlGuideHeaderType {
        NONE, HISTORIES_EDIT, HISTORY_LONG_TAP, SCHEDULE
    }
    fun interface HiddenHistoryListener {
        fun showManual()
    }

    fun interface OnlineHistoryBannerListener {
        fun onClick()
    }

    fun interface OnReceiptReplaceListener {
        fun showReceiptReplaceManual()
    }

    interface ScheduleLinkGuideBannerListener {
        fun onClickScheduleGuide()

        fun onClickCloseScheduleGuide()

        fun onClickCloseHistoryLongTapGuide()

        fun onClickCloseHistoryEditGuide()
    }

    interface OnItemClickListener {
        fun onCategoryIconClick(id: Long)
        fun onClickItem(id: Long)
        fun onClickDateButton(year: Int, month: Int, day: Int)
    }

    fun interface OnItemLongClickListener {
        fun onLongClickItem(id: Long)
    }

    /**
     * 一括編集モードから、リスト編集側へ変更を伝えるためのinterface
     */
    interface OnBulkEditModeListener {
        /**
         * This adapter always passes true for start, together with the current selection type and
         * selectedCount.
         */
        fun onBulkEditSelectedCountChanged(start: Boolean,
                                           @BulkEditMode selectionType: Int,
                                           count: Int)
    }

    /**
     * headerCount starts at 1 for every list type. Types 4 and 9 start on the default tab with no
     * hint banner and hidden headers, so updateFooterVisibility leaves footerCount at 0 before the
     * summary and ad checks below.
     */
    init {
        headerCount = 1
        if (listType == 4 || listType == 9) {
            sortFilterType = SORT_FILTER_TYPE_DEFAULT
            hintBannerType = HINT_BANNER_TYPE_NONE
            headerHidden = true
            updateFooterVisibility()
        }
        // A summary or an ad footer gives one footer row; with both set there is still only one
        // row, and getItemViewType shows the ad in it.
        if (showSummary) {
            footerCount = 1
        }
        if (hasAdFooter) {
            footerCount = 1
        }
        // The cast throws ClassCastException if the application object is of another class.
        val app = context.applicationContext as ZaimApplication
        moneyRepository = MoneyRepositoryProvider.get(context, app.dataSource())
        settingRepository = SettingRepositoryHolder.getRepository(context)
    }

    /**
     * Recounts headers and footers for the new type and redraws the whole list. The footer recount
     * sets 0 for types other than 4 and 9, so a summary or ad footer only returns through
     * setHistoryEmpty.
     */
    fun setListType(listType: Int) {
        this.listType = listType
        updateHeaderCount()
        updateFooterVisibility()
        notifyDataSetChanged()
    }

    /**
     * List type 2 uses its own section height; all other types fall back to headerHeight, which
     * itself depends on whether listType is 0.
     */
    fun getSectionHeight(): Int {
        return if (listType == 2) {
            context.resources.getDimensionPixelSize(ResourceIds2.sectionHeight)
        } else {
            headerHeight
        }
    }

    /**
     * The base swap runs first so that this.cursor is the new cursor when the footer is counted.
     * For types 4 and 9 a null or empty cursor removes the footer: 0 rows gives footerCount 0, 12
     * rows gives 1.
     */
    override fun swapCursor(cursor: Cursor?): Cursor? {
        val oldCursor = super.swapCursor(cursor)

        if (listType == 9) {
            highlightedMoneyIds = settingRepository.firstTimeStoreAlertMoneyIds
        }
        if (listType == 4 || listType == 9) {
            val currentCursor = this.cursor
            this.footerCount = if (currentCursor != null && currentCursor.count > 0) 1 else 0
        }
        return oldCursor
    }

    /**
     * Turns an adapter position into a cursor row by subtracting the headers, clamps it to the
     * last row, reads that row's date and formats it with the popup date format.
     */
    override fun getTextToShowInPopup(position: Int): String {
        var pos = position - headerCount
        pos = if (pos < 0) headerCount else pos

        val cursor = this.cursor

        if (cursor != null) {
            val count = cursor.count
            // With 40 rows a computed index of 45 is clamped to 39.
            pos = if (pos >= count) count - 1 else pos

            val currentPosition = cursor.position
            cursor.moveToPosition(pos)
            val model = historyConverter.read(cursor)
            // The cursor is moved back to where it was so other code reading this cursor keeps its
            // position.
            cursor.moveToPosition(currentPosition)
            return DateTime(model.date).toString(context.getString(StringIds.popupDateFormat))
        } else {
            return ""
        }
    }

    /**
     * Positions below headerCount are headers chosen by listType, the last footerCount positions
     * are the footer, and everything between is a history row. Example, type 9 with headerCount 3,
     * footerCount 1 and 20 items, no ad: 0 banner, 1 tabs, 2 dynamic warning, 3 to 18 histories,
     * 19 no-money footer.
     */
    override fun getItemViewType(position: Int): Int {
        if (position < headerCount) {
            when (listType) {
                -1 -> return VIEW_TYPE_NONE
                0 -> return getHeaderViewType(position)
                // Types 1 and 2 get only fixed-height spacer headers.
                1, 2 -> return HEADER_VIEW_TYPE_ITEM
                4 -> return getListItemViewType(position, 4)
                5 -> return VIEW_TYPE_RETURN_HIDDEN_HISTORY_COUNT
                6 -> return VIEW_TYPE_NO_HISTORY
                7 -> return VIEW_TYPE_LINKED_RECEIPT
                9 -> return getListItemViewType(position, 9)
                10 -> return VIEW_TYPE_WARNING
                else -> return VIEW_TYPE_NONE
            }
        } else {
            // hasAdFooter is checked first, so it wins over a summary footer; with footerCount 0
            // this branch never matches a valid position.
            return if (position >= itemCount - footerCount) {
                if (hasAdFooter) {
                    VIEW_TYPE_AD
                } else if (listType == 4 || listType == 9 || showSummary){
                    VIEW_TYPE_NO_MONEY
                }
                else {
                    VIEW_TYPE_DEFAULT
                }
            } else {
                VIEW_TYPE_DEFAULT
            }
        }
    }

    /**
     * Position 0 is the online history banner for type 9 and the tabs for type 4. Position 1 is
     * the tabs for type 9, and for type 4 the guide when hintBannerType is above 0, else the total
     * row. Every later header position is the total row.
     */
    private fun getListItemViewType(position: Int, listType: Int): Int {
        return when (position) {
            0 -> {
                if (listType == 9) {
                    VIEW_TYPE_ONLINE_HISTORY_BANNER
                } else {
                    VIEW_TYPE_RADIO_TABS
                }
            }
            1 -> {
                if (listType == 9) {
                    VIEW_TYPE_RADIO_TABS
                } else {
                    if (hintBannerType > 0) {
                        VIEW_TYPE_GUIDE
                    } else {
                        VIEW_TYPE_DYNAMIC_WARNING
                    }
                }
            }
            else -> {
                VIEW_TYPE_DYNAMIC_WARNING
            }
        }
    }

    /**
     * Only list type 0 reaches this. Position 0 shows tips when tipsVisible, else the control
     * guide if one is set; position 1 shows the control guide if one is set; any other header is a
     * spacer. Example: tips visible, threshold 0, SCHEDULE guide gives 0 gray tips, 1 control
     * guide.
     */
    private fun getHeaderViewType(position: Int): Int {
        if (position == 0) {
            if (tipsVisible) {
                return if (0L < tipsThreshold) {
                    VIEW_TYPE_ONLINE_HISTORY_TIPS
                } else {
                    VIEW_TYPE_ONLINE_HISTORY_TIPS_GRAY
                }
            } else if (controlGuideHeaderType != ControlGuideHeaderType.NONE) {
                return VIEW_TYPE_CONTROL_GUIDE_HEADER
            }
        }

        if (position == 1 && controlGuideHeaderType != ControlGuideHeaderType.NONE) {
            return VIEW_TYPE_CONTROL_GUIDE_HEADER
        }
        return HEADER_VIEW_TYPE_ITEM
    }

    /**
     * Taller for list type 0; the same value is the spacer height and the top margin handed to
     * both tips rows.
     */
    private val headerHeight: Int
        get() {
            val res = context.resources
            return if (listType == 0) {
                res.getDimensionPixelSize(ResourceIds2.headerHeight)
            } else {
                res.getDimensionPixelSize(ResourceIds2.defaultHeaderHeight)
            }
        }

    /**
     * Inflates one holder per view type, with unknown types falling back to a history row. Each
     * binding is inflated against viewGroup without attaching, so the RecyclerView attaches it
     * itself.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val vh: RecyclerView.ViewHolder
        when (viewType) {
            VIEW_TYPE_DEFAULT -> {
                vh = HistoryItemViewHolder(HistoryFragmentBinding.inflate(LayoutInflater.from(viewGroup.context), viewGroup, false))
            }
            VIEW_TYPE_NONE -> {
                // This spacer gets no height argument, unlike the header spacer, which is given
                // headerHeight.
                vh = FixedHeightViewHolder(context)
            }
            VIEW_TYPE_RETURN_HIDDEN_HISTORY -> {
                vh = ClickViewHolder(CardLabelBinding.inflate(LayoutInflater.from(viewGroup.context), viewGroup, false))
            }
            VIEW_TYPE_RETURN_HIDDEN_HISTORY_COUNT -> {
                vh = TitleActionViewHolder(CardImageTextBinding.inflate(LayoutInflater.from(viewGroup.context), viewGroup, false))
            }
            VIEW_TYPE_NO_HISTORY -> {
                vh = TitleActionViewHolder(CardImageTextBinding.inflate(LayoutInflater.from(viewGroup.context), viewGroup, false))
            }
            VIEW_TYPE_LINKED_RECEIPT -> {
                vh = ClickableItemViewHolder(CardRootBinding.inflate(LayoutInflater.from(viewGroup.context), viewGroup, false))
            }
            VIEW_TYPE_ONLINE_HISTORY_BANNER -> {
                // The banner impression is logged when a holder is created, not on each bind, so a
                // recycled holder logs nothing more.
                val firebaseAnalytics = FirebaseAnalytics.getInstance(context)
                AnalyticsHelper.logHistoryBannerShowNewPlace(firebaseAnalytics)
                vh = ActionViewHolder(CardItemBinding.inflate(LayoutInflater.from(viewGroup.context), viewGroup, false))
            }
            VIEW_TYPE_ONLINE_HISTORY_TIPS -> {
                vh = MarginClickViewHolder(ProfileCardBinding.inflate(LayoutInflater.from(viewGroup.context), viewGroup, false), headerHeight)
            }
            VIEW_TYPE_ONLINE_HISTORY_TIPS_GRAY -> {
                vh = MarginItemViewHolder(CardItemBinding2.inflate(LayoutInflater.from(viewGroup.context), viewGroup, false), headerHeight)
            }
            VIEW_TYPE_AD -> {
                val adContainer = AdViewHolder.Factory.createLayout(viewGroup.context)
                vh = AdViewHolder(adContainer)
            }
            VIEW_TYPE_NO_MONEY -> {
                vh = NoMoneyViewHolder(CaptionBinding.inflate(LayoutInflater.from(viewGroup.context), viewGroup, false) )
            }
            VIEW_TYPE_WARNING -> {
                hasAdView = true
                vh = TextViewHolder(CardTextBinding.inflate(LayoutInflater.from(viewGroup.context), viewGroup, false))
            }
            VIEW_TYPE_DYNAMIC_WARNING -> {
                vh = DateTextViewHolder(LabelBinding2.inflate(LayoutInflater.from(viewGroup.context), viewGroup, false))
            }
            VIEW_TYPE_GUIDE -> {
                vh = GuideViewHolder(ActionCardBinding.inflate(LayoutInflater.from(viewGroup.context), viewGroup, false))
            }
            VIEW_TYPE_RADIO_TABS -> {
                vh = RadioChoiceViewHolder(RadioTabsBinding.inflate(LayoutInflater.from(viewGroup.context), viewGroup, false))
            }
            HEADER_VIEW_TYPE_ITEM -> {
                vh = FixedHeightViewHolder(context, headerHeight)
            }
            VIEW_TYPE_CONTROL_GUIDE_HEADER -> {
                val viewHolder  = ControlGuideHeaderViewHolder(ControlGuideHeaderBinding.inflate(LayoutInflater.from(viewGroup.context), viewGroup, false))
                // The inflated layout's own top margin is kept and the header height added to it;
                // the cast requires the binding's root to carry margin layout params.
                val params = viewHolder.itemView.layoutParams as ViewGroup.MarginLayoutParams
                val topMargin = if (tipsVisible) {
                    context.resources.getDimensionPixelSize(ResourceIds2.headerHeight)
                } else {
                    headerHeight
                }

                params.setMargins(params.leftMargin,
                    params.topMargin + topMargin, params.rightMargin, params.bottomMargin)
                viewHolder.itemView.layoutParams = params
                vh = viewHolder
            }
            else -> {
                vh = HistoryItemViewHolder(HistoryFragmentBinding.inflate(LayoutInflater.from(viewGroup.context), viewGroup, false))
            }
        }
        return vh
    }

    /**
     * The view type is looked up again from the position and binding follows it; the cursor is
     * read only for history rows.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, cursor: Cursor, position: Int) {
        val viewType = getItemViewType(position)
        when (viewType)  {
            VIEW_TYPE_DEFAULT -> {
                // The mapper receives whether listType is non-zero, enableSelection only outside
                // bulk mode, whether listType is 7, the selection map and the bulk flag, so each
                // model reflects the selection at bind time.
                val itemModel = historyModelFactory.toHistoryModel(
                    cursor,
                    listType != 0,
                    enableSelection && !isBulkMode,
                    listType == 7,
                    selectedMoneyIds,
                    isBulkMode
                )
                val defViewHolder = holder as HistoryItemViewHolder
                // For list type 0 positions 9, 38, 67 and every 29th after them are flagged; other
                // types never are.
                val isFirstOfMonth = if (listType == 0) {
                    position == 9 || ((position - 9) % 29 == 0)
                }
                else {
                    false
                }
                // The first callback toggles the row in bulk mode and otherwise passes the id to
                // onClickItem. The second turns bulk mode on, then either reports a category icon
                // click and toggles the row or passes the id to onClickItem. The trailing one
                // toggles in bulk mode and otherwise reports a long click. All toggles use the
                // model and position captured at this bind.
                defViewHolder.bind(itemModel,
                    highlightedMoneyIds.contains(itemModel.moneyId.toString()),
                    isFirstOfMonth,
                    premiumStatus.isPremium(),
                    { id ->
                        if (isBulkMode) {
                            toggleSelection(id, itemModel, position)
                        } else {
                            itemClickListener.onClickItem(id)
                        }
                    },
                    { id ->
                        isBulkMode = true
                        if (!showSummary && listType != 7 && showCategoryIcon) {
                            itemClickListener.onCategoryIconClick(id)
                            toggleSelection(id, itemModel, position)
                        } else {
                            itemClickListener.onClickItem(id)
                        }
                    },
                    { year, month, day -> itemClickListener.onClickDateButton(year, month, day) }
                ) { id ->
                    if (isBulkMode) {
                        toggleSelection(id, itemModel, position)
                    } else {
                        itemLongClickListener.onLongClickItem(id)
                    }
                }
            }
            VIEW_TYPE_RETURN_HIDDEN_HISTORY -> {
                val clickViewHolder = holder as ClickViewHolder
                clickViewHolder.bind {
                    onlineHistoryListener?.showManual()
                }
            }
            VIEW_TYPE_RETURN_HIDDEN_HISTORY_COUNT -> {
                val titleActionHolder = holder as TitleActionViewHolder
                titleActionHolder.bind(StringIds.returnHiddenHistoryCountTitle) {
                    hiddenHistoryListener?.showManual()
                }
            }
            VIEW_TYPE_NO_HISTORY -> {
                val titleActionHolder = holder as TitleActionViewHolder
                titleActionHolder.bind(StringIds.noHistoryTitle) {
                    hiddenHistoryListener?.showManual()
                }
            }
            VIEW_TYPE_LINKED_RECEIPT -> {
                val clickViewHolder = holder as ClickableItemViewHolder
                clickViewHolder.bind {
                    onReceiptReplaceListener?.showReceiptReplaceManual()
                }
            }
            VIEW_TYPE_ONLINE_HISTORY_BANNER -> {
                val bannerViewHolder = holder as ActionViewHolder
                bannerViewHolder.bind {
                    onlineHistoryListener?.showManual()
                }
            }
            VIEW_TYPE_ONLINE_HISTORY_TIPS -> {
                val tipsViewHolder = holder as MarginClickViewHolder
                tipsViewHolder.bind {
                    // The tap is ignored unless a banner listener is set, and only then is it
                    // logged; the gray variant below logs a different event.
                    if (onlineHistoryBannerListener != null) {
                        onlineHistoryBannerListener?.onClick()
                        val firebaseAnalytics = FirebaseAnalytics.getInstance(context)
                        AnalyticsHelper.logHistoryTapBannerWithBadge(firebaseAnalytics)
                    }
                }
            }
            VIEW_TYPE_ONLINE_HISTORY_TIPS_GRAY -> {
                val tipsViewHolder = holder as MarginItemViewHolder
                tipsViewHolder.bind {
                    if (onlineHistoryBannerListener != null) {
                        onlineHistoryBannerListener?.onClick()
                        val firebaseAnalytics = FirebaseAnalytics.getInstance(context)
                        AnalyticsHelper.logHistoryTapBanner(firebaseAnalytics)
                    }
                }
            }
            VIEW_TYPE_AD -> {
                val viewHolder = holder as AdViewHolder
                // With no AdView set the footer stays empty.
                adView?.let {
                    viewHolder.showAd(it)
                }
            }
            VIEW_TYPE_NO_MONEY -> {
                val viewHolder = holder as NoMoneyViewHolder
                // The first callback passes id 0 to onClickItem.
                viewHolder.bind(showSummary,
                    { itemClickListener.onClickItem(0) },
                    {
                        onlineHistoryListener?.showMarkedAsRead()
                    })
            }
            VIEW_TYPE_WARNING -> {
                val viewHolder = holder as TextViewHolder
                viewHolder.bind(
                    StringIds.warningMessage)
            }
            VIEW_TYPE_DYNAMIC_WARNING -> {
                val viewHolder = holder as DateTextViewHolder
                // totalModel may still be null here.
                viewHolder.bind(totalModel)
            }
            VIEW_TYPE_GUIDE -> {
                val viewHolder = holder as GuideViewHolder
                // Tapping the guide recounts headers and footers and reports the current tab and
                // banner without redrawing; closing it reports the banner, clears hintBannerType,
                // recounts and redraws, which removes the guide row for type 4.
                viewHolder.bind(hintBannerType, isFilterTypeOne, isFilterTypeTwo, {
                    updateHeaderCount()
                    updateFooterVisibility()
                    onlineHistoryListener?.onTipsClick(sortFilterType, hintBannerType)
                }, {
                    onlineHistoryListener?.onTipsCloseClick(hintBannerType)
                    resetHintBannerType()
                    updateHeaderCount()
                    updateFooterVisibility()
                    notifyDataSetChanged()
                })
            }
            VIEW_TYPE_CONTROL_GUIDE_HEADER -> {
                val viewHolder = holder as ControlGuideHeaderViewHolder
                // Both actions end in clearGuideHeader, which recounts headers and redraws; the
                // close action first reports which guide was closed.
                viewHolder.bind(controlGuideHeaderType, {
                    scheduleLinkGuideBannerListener?.onClickScheduleGuide()
                    clearGuideHeader()
                }, {
                    scheduleLinkGuideBannerListener?.let {
                        when (controlGuideHeaderType) {
                            ControlGuideHeaderType.HISTORIES_EDIT -> it.onClickCloseHistoryEditGuide()
                            ControlGuideHeaderType.HISTORY_LONG_TAP -> it.onClickCloseHistoryLongTapGuide()
                            ControlGuideHeaderType.SCHEDULE -> it.onClickCloseScheduleGuide()
                            ControlGuideHeaderType.NONE -> Unit
                        }
                    }

                    clearGuideHeader()
                })
            }
            VIEW_TYPE_RADIO_TABS -> {
                val viewHolder = holder as RadioChoiceViewHolder
                // Picking a tab stores it, recounts headers and footers and reports it; no notify
                // is issued here, so the new counts show after the next redraw.
                viewHolder.bind(sortFilterType, totalAmount, totalIncome) { sortFilter ->
                    sortFilterType = sortFilter
                    updateHeaderCount()
                    updateFooterVisibility()
                    onlineHistoryListener?.onSortFilterClick(sortFilterType)
                }
            }
            HEADER_VIEW_TYPE_ITEM -> {
                // do nothing
            }
            else -> {
                // do nothing
            }
        }
    }

    /**
     * Set by enterBulkEditMode and by the second callback bound to history rows; cleared by
     * exitBulkEditMode.
     */
    var isBulkMode = false
        private set

    /**
     * The listener is told and the list redrawn only when a bulk edit listener exists; without one
     * the flag changes but no row is redrawn.
     */
    fun enterBulkEditMode() {
        isBulkMode = true
        if (bulkEditModeListener != null) {
            bulkEditModeListener.onBulkEditSelectedCountChanged(
                true,
                getSelectionType(),
                selectedCount)
            notifyDataSetChanged()
        }
    }


    /**
     * Only clears the flag: the selection and counters stay and nothing is redrawn; clearSelection
     * empties them.
     */
    fun exitBulkEditMode() {
        isBulkMode = false
    }

    /**
     * SORT_FILTER_TYPE_DEFAULTのタブを選択状態とする
     */
    fun selectSortFilterDefault() {
        // These tab setters only store the value; headers and footers are not recounted and
        // nothing is redrawn.
        sortFilterType = SORT_FILTER_TYPE_DEFAULT
    }

    /**
     * SORT_FILTER_TYPE_ONEのタブを選択状態とする
     */
    fun selectSortFilterOne() {
        sortFilterType = SORT_FILTER_TYPE_ONE
    }

    /**
     * SORT_FILTER_TYPE_TWOのタブを選択状態とする
     */
    fun selectSortFilterTwo() {
        sortFilterType = SORT_FILTER_TYPE_TWO
    }

    /**
     * 選択タブがSORT_FILTER_TYPE_DEFAULTだったかの確認
     */
    fun isFilterDefault(): Boolean {
        return sortFilterType == SORT_FILTER_TYPE_DEFAULT
    }

    /**
     * 選択タブがSORT_FILTER_TYPE_ONEだったかの確認
     */
    private val isFilterTypeOne: Boolean
        get() = sortFilterType == SORT_FILTER_TYPE_ONE

    /**
     * 選択タブがSORT_FILTER_TYPE_TWOだったかの確認
     */
    private val isFilterTypeTwo: Boolean
        get() = sortFilterType == SORT_FILTER_TYPE_TWO

    fun setHeaderHidden(hidden: Boolean) {
        // Counted at the next header or footer recount; no redraw is issued.
        headerHidden = hidden
    }


    fun setHintBannerType(@HintBannerType hintBannerType: Int) {
        // Read live by getListItemViewType and the guide row, but only counted into headerCount at
        // the next updateHeaderCount.
        this.hintBannerType = hintBannerType
    }

    private fun resetHintBannerType() {
        setHintBannerType(HINT_BANNER_TYPE_NONE)
    }

    fun setOnlineHistoryBannerListener(onlineHistoryBannerListener: OnlineHistoryBannerListener) {
        this.onlineHistoryBannerListener = onlineHistoryBannerListener
    }


    fun setHiddenHistoryListener(hiddenHistoryListener: HiddenHistoryListener) {
        this.hiddenHistoryListener = hiddenHistoryListener
    }

    fun setOnlineHistoryListener(onlineHistoryListener: OnlineHistoryListener) {
        this.onlineHistoryListener = onlineHistoryListener
    }

    fun setOnReceiptReplaceListener(onReceiptReplaceListener: OnReceiptReplaceListener) {
        this.onReceiptReplaceListener = onReceiptReplaceListener
    }

    fun setScheduleLinkGuideBannerListener(scheduleLinkGuideBannerListener: ScheduleLinkGuideBannerListener) {
        this.scheduleLinkGuideBannerListener = scheduleLinkGuideBannerListener
    }

    fun setTipsThreshold(threshold: Long) {
        // Read the next time a header view type is chosen; no redraw is issued.
        tipsThreshold = threshold
    }

    fun setTipsVisible(visible: Boolean) {
        // Changes the row chosen at position 0 for type 0, and adds a header at the next recount
        // only while a control guide is set.
        tipsVisible = visible
    }

    /**
     * Redraws the header rows, among which the total is shown (position 1 or 2 for types 4 and 9).
     */
    fun setTotalModel(totalModel: DetailState2) {
        this.totalModel = totalModel
        notifyItemRangeChanged(0, headerCount)
    }

    fun setTotalAmount(totalAmount: Long) {
        this.totalAmount = totalAmount
    }

    fun setTotalIncome(totalIncome: Long) {
        this.totalIncome = totalIncome
    }

    /**
     * 選択中の明細の種別（全て同じ種別でなければ SELECTED_TYPE_MIX、未選択なら SELECTED_TYPE_INVALID）
     */
    private fun getSelectionType(): Int {
        // Compares selectedCount with each counter in turn: 3 selected with 3 payments gives
        // SELECTED_TYPE_PAYMENT; 3 selected with 2 payments and 1 income gives SELECTED_TYPE_MIX.
        return if (selectedCount > 0) {
            if (selectedCount == paymentCount) {
                SELECTED_TYPE_PAYMENT
            } else if (selectedCount == incomeCount) {
                SELECTED_TYPE_INCOME
            } else if (selectedCount == transferCount) {
                SELECTED_TYPE_TRANSFER
            } else {
                SELECTED_TYPE_MIX
            }
        } else {
            SELECTED_TYPE_INVALID
        }
    }

    /**
     * Writes the flag for every selected money id through the repository, then reports the
     * unchanged selection and redraws.
     */
    fun applyBulkCalcFlag(calcFlag: Int) {
        val ids = getSelectedMoneyIds()
        moneyRepository.bulkUpdateCalcFlag(ids.toMutableList(), calcFlag.toLong())

        // With no cursor the repository update has still happened, but nothing is reported or
        // redrawn.
        val cursor = this.cursor ?: return

        for (i in 0 until cursor.count) {
            cursor.moveToPosition(i)
            val id = cursor.getLong(cursor.getColumnIndex("_id"))

            if (selectedMoneyIds[id, PLACEHOLDER] != PLACEHOLDER) {
                historyConverter.read(cursor).calcFlag = calcFlag
            }

        }
        bulkEditModeListener?.onBulkEditSelectedCountChanged(true,
            getSelectionType(), selectedCount)
        notifyDataSetChanged()
    }

    /**
     * Returns the keys of selectedMoneyIds, in ascending id order since LongSparseArray keeps its
     * keys sorted.
     */
    fun getSelectedMoneyIds(): List<Long> {
        val ids = mutableListOf<Long>()
        for (i in 0 until selectedMoneyIds.size()) {
            val id = selectedMoneyIds.keyAt(i)
            selectedMoneyIds.valueAt(i)
            ids.add(id)
        }
        return ids
    }

    /**
     * Returns the stored values, which are money ids, ordered by their money id keys.
     */
    fun getSelectedReceiptIds(): List<Long> {
        val ids = mutableListOf<Long>()
        for (i in 0 until selectedReceiptIds.size()) {
            selectedReceiptIds.keyAt(i)
            val receiptId = selectedReceiptIds.valueAt(i)
            ids.add(receiptId)
        }
        return ids
    }

    /**
     * 選択中のIDを取得.
     *
     * @return 選択IDのリスト
     */
    fun getPositiveSelectedIds(): List<Long> {
        // Keeps only values of 0 or more, so rows stored with -1 are skipped and receipt ids
        // remain; two selected rows of one receipt give that receipt id twice.
        val ids = mutableListOf<Long>()
        for (i in 0 until selectedMoneyIds.size()) {
            selectedMoneyIds.keyAt(i)
            val receiptId = selectedMoneyIds.valueAt(i)
            if (receiptId >= 0) {
                ids.add(receiptId)
            }
        }
        return ids
    }

    /**
     * currentPosition carries the money id and cursorPosition the adapter position. A selected id
     * is removed, any other is added. The whole list redraws when the first item is added (the
     * selection was empty, so the type was INVALID) or the last removed; otherwise only that row
     * redraws.
     */
    private fun toggleSelection(currentPosition: Long,
                                model: HistoryModel,
                                cursorPosition: Int) {
        var updateAll = false
        val selectedId = selectedMoneyIds[currentPosition, PLACEHOLDER]
        if (selectedId != PLACEHOLDER) {
            unselect(currentPosition, model)
            updateAll = selectedMoneyIds.size() == 0
        } else {
            if (getSelectionType() != SELECTED_TYPE_INVALID) {
                addSelection(currentPosition, model)
            } else {
                addSelection(currentPosition, model)
                updateAll = true
            }
        }

        // The listener hears of every toggle, after the counters have changed.
        bulkEditModeListener?.onBulkEditSelectedCountChanged(true,
            getSelectionType(), selectedCount)

        if (updateAll) {
            notifyDataSetChanged()
        } else {
            notifyItemChanged(cursorPosition)
        }

    }

    /**
     * 全選択状態であるか
     */
    fun isAllSelected() = itemCount - headerCount - footerCount == selectedCount

    /**
     * Selects every cursor row not yet selected, storing its receipt id or -1 and mapping the id
     * to itself in selectedReceiptIds. Kinds are counted from the mode column here, while
     * addSelection counts by categoryId, and linkedCount is left alone. Rows already selected keep
     * their entries and are not counted twice.
     */
    fun applySelectionFromCursor() {
        val cursor = this.cursor ?: return
        for (i in 0 until cursor.count) {
            cursor.moveToPosition(i)

            val id = cursor.getLong(cursor.getColumnIndex("_id"))
            val mode = cursor.getString(cursor.getColumnIndex("mode"))
            val receiptId = cursor.getLong(cursor.getColumnIndex("receipt_id"))
            if (selectedMoneyIds[id, PLACEHOLDER] == PLACEHOLDER) {
                if (receiptId != 0L) {
                    selectedMoneyIds.put(id, receiptId)
                    selectedReceiptIds.put(id, id)
                } else {
                    selectedMoneyIds.put(id, -1L)
                    selectedReceiptIds.put(id, id)
                }
                selectedCount++
                when (mode) {
                    "payment" -> paymentCount++
                    "income" -> incomeCount++
                    "transfer" -> transferCount++
                }
            }
        }
        bulkEditModeListener?.onBulkEditSelectedCountChanged(true,
            getSelectionType(), selectedCount)
        notifyDataSetChanged()

    }

    /**
     * Rows sharing a receipt are cleared together: every money id returned for the receipt leaves
     * selectedMoneyIds and selectedReceiptIds, though selectedCount still drops by one.
     */
    private fun unselect(currentPosition: Long, model: HistoryModel) {
        if (model.receiptId == 0L) {
            selectedMoneyIds.delete(currentPosition)
            selectedReceiptIds.delete(currentPosition)
        } else {
            // 同じレシートIDを持つ明細をまとめて選択解除する
            val sameIdItem = moneyRepository.getSameIdItem(model.receiptId)
            sameIdItem.forEach { mon ->
                selectedMoneyIds.delete(mon.id)
                selectedReceiptIds.delete(mon.id)
            }
        }
        // Counters follow the model's categoryId: 0 payment, 1 income, 2 transfer; any other value
        // changes only selectedCount.
        selectedCount--
        when (model.categoryId) {
            0 -> paymentCount--
            1 -> incomeCount--
            2 -> transferCount--
        }

        if (model.statusIcon == 1) {
            linkedCount--
        }
    }

    /**
     * Rows without a receipt are stored with -1, others with their receipt id. Only this row is
     * added, even when other rows share its receipt.
     */
    private fun addSelection(currentPosition: Long, model: HistoryModel) {
        if (model.receiptId == 0L) {
            selectedMoneyIds.put(currentPosition, -1L)
            if (hasAdView) {
                selectedReceiptIds.put(currentPosition, model.moneyId)
            }
        } else {
            selectedMoneyIds.put(currentPosition, model.receiptId)
            if (hasAdView) {
                selectedReceiptIds.put(currentPosition, model.moneyId)
            }
        }
        selectedCount++
        when (model.categoryId) {
            0 -> paymentCount++
            1 -> incomeCount++
            2 -> transferCount++
        }
        if (model.statusIcon == 1) {
            linkedCount++
        }
    }

    /**
     * Empties both maps and every counter; bulk mode itself is left as it is.
     */
    fun clearSelection(recyclerView: RecyclerView) {
        selectedMoneyIds.clear()
        selectedReceiptIds.clear()
        selectedCount = 0
        paymentCount = 0
        incomeCount = 0
        transferCount = 0
        linkedCount = 0
        // Notifying while the RecyclerView computes its layout throws IllegalStateException, so
        // the redraw is posted to run after the current pass.
        if (recyclerView.isComputingLayout) {
            recyclerView.post { notifyDataSetChanged() }
        }
        else {
            notifyDataSetChanged()
        }
    }

    fun setAdView(adView: AdView) {
        // Kept until release and shown by any ad footer bound after this call.
        this.adView = adView
    }

    /**
     * An empty list shows no footer row (summary or ad) of its own; the row comes back with the
     * histories. Types 4 and 9 count their footer from the cursor (swapCursor).
     */
    fun setHistoryEmpty(empty: Boolean) {
        if (listType == 4 || listType == 9) return
        footerCount = if (!empty && (showSummary || hasAdFooter)) 1 else 0
        notifyDataSetChanged()
    }

    /** The view is going away: the cursor is closed and the banner let go. */
    fun release() {
        close()
        adView = null
    }

    /**
     * Starts from one header and adds one each for: list type 9; type 4 with a hint banner and
     * headers shown; the ONE tab with headers shown; tips visible with a control guide set.
     * Example: type 4, hint banner 1, headers shown, ONE tab gives 3.
     */
    private fun updateHeaderCount() {
        headerCount = 1
        if (listType == 9) {
            headerCount++
        } else if (listType == 4 && hintBannerType > 0 && !headerHidden) {
            headerCount++
        }
        if (!headerHidden && isFilterTypeOne) {
            headerCount++
        }
        if (tipsVisible && controlGuideHeaderType != ControlGuideHeaderType.NONE) {
            headerCount++
        }
    }

    /**
     * Only types 4 and 9 can get a footer here, and not while headers are hidden or the ONE tab is
     * active; every other case ends at 0.
     */
    private fun updateFooterVisibility() {
        footerCount = 0
        if (listType == 4 || listType == 9) {
            if (headerHidden || isFilterTypeOne) {
                return
            }
            footerCount = 1
        }
    }

    /**
     * Once NONE, getHeaderViewType no longer returns the control guide, so the redraw removes that
     * row.
     */
    private fun clearGuideHeader() {
        controlGuideHeaderType = ControlGuideHeaderType.NONE
        updateHeaderCount()
        notifyDataSetChanged()
    }

    companion object {
        private val TAG = "MainActivity"

        /**
         * HEADER_VIEW_TYPE_ITEM and the VIEW_TYPE values share one set of view type ids and are
         * kept distinct so each maps to one holder in onCreateViewHolder.
         */
        const val HEADER_VIEW_TYPE_ITEM = 0

        /**
         * Values passed to OnBulkEditModeListener as the selection type.
         */
        const val SELECTED_TYPE_INVALID = -1
        const val SELECTED_TYPE_MIX = 99
        const val SELECTED_TYPE_PAYMENT = 0
        const val SELECTED_TYPE_INCOME = 1
        const val SELECTED_TYPE_TRANSFER = 2

        private const val VIEW_TYPE_NONE = -1
        private const val VIEW_TYPE_DEFAULT = 1
        private const val VIEW_TYPE_RETURN_HIDDEN_HISTORY = 3
        private const val VIEW_TYPE_RETURN_HIDDEN_HISTORY_COUNT = 4
        const val VIEW_TYPE_NO_HISTORY = 5
        private const val VIEW_TYPE_LINKED_RECEIPT = 6
        private const val VIEW_TYPE_ONLINE_HISTORY_BANNER = 8
        private const val VIEW_TYPE_AD = 9
        private const val VIEW_TYPE_WARNING = 10
        private const val VIEW_TYPE_DYNAMIC_WARNING = 32
        private const val VIEW_TYPE_GUIDE = 31
        private const val VIEW_TYPE_NO_MONEY = 13
        private const val VIEW_TYPE_ONLINE_HISTORY_TIPS = 20
        private const val VIEW_TYPE_ONLINE_HISTORY_TIPS_GRAY = 21
        private const val VIEW_TYPE_RADIO_TABS = 30
        private const val VIEW_TYPE_CONTROL_GUIDE_HEADER = 22

        /**
         * Default for LongSparseArray get calls; stored values are -1 or a receipt id, and getting
         * this value back is read as not selected.
         */
        private const val PLACEHOLDER = -2L

        /**
         * Public so callers can compare the value passed to onSortFilterClick or onTipsClick.
         */
        const val SORT_FILTER_TYPE_DEFAULT = 0
        const val SORT_FILTER_TYPE_ONE = 1
        const val SORT_FILTER_TYPE_TWO = 2

        /**
         * hintBannerType values above this show the guide row for list type 4.
         */
        const val HINT_BANNER_TYPE_NONE = 0

    }

}
