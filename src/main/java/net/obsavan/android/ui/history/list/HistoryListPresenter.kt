package net.obsavan.android.ui.history.list

import alert.AccountSync
import android.content.Context
import android.database.Cursor
import android.os.Bundle
import app.money.CurrencyFormatter
import app.repository.provider.AccountRepositoryFactory
import app.repository.provider.MoneyRepositoryProvider
import app.repository.provider.SettingRepositoryHolder
import app.repository.provider.StorageSettingRepositoryProvider
import app.search.SearchFilter
import com.google.firebase.crashlytics.FirebaseCrashlytics
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.source.local.utils.MoneyUtils
import net.obsavan.android.presentation.view.contract.HistoryListContract
import onboarding.course.model.DetailState2
import org.joda.time.DateTime
import res.R

/**
 * History list presenter: queries the histories the search option selects (money repository),
 * their totals, and the online-history counts, and tells the list what to show.
 */
class HistoryListPresenter(private val view: HistoryListContract, private val context: Context) {

    private val app = context.applicationContext as ZaimApplication
    private val moneyRepository = MoneyRepositoryProvider.get(context, app.repositoryDependency())
    private val settingRepository = SettingRepositoryHolder.getRepository(context)
    private val storageSettingRepository = StorageSettingRepositoryProvider.get(context)
    private val disposables = CompositeDisposable()

    private var headerFlag = 0
    private var searchOption: Bundle? = null
    private var forceRefresh = false
    private var loaded = false
    private var unreadCount = 0L
    private var unreadOnlineCount = 0L
    private var uncategorizedFilter = false

    fun setHeaderFlag(headerFlag: Int) {
        this.headerFlag = headerFlag
    }

    /**
     * The bundle is kept as given (the fragment's argument bundle), so filters applied later are
     * written into it.
     */
    fun setSearchOption(searchOption: Bundle?) {
        this.searchOption = searchOption
    }

    fun getSearchFilter(): SearchFilter = SearchFilter.fromBundle(searchOption ?: Bundle())

    fun applySearchFilter(searchFilter: SearchFilter) {
        searchOption = searchFilter.fillBundle(searchOption ?: Bundle())
        reload()
    }

    fun setForceRefresh(forceRefresh: Boolean) {
        this.forceRefresh = forceRefresh
    }

    fun setUnreadCount(unreadCount: Long) {
        this.unreadCount = unreadCount
    }

    fun setUnreadOnlineCount(unreadOnlineCount: Long) {
        this.unreadOnlineCount = unreadOnlineCount
    }

    fun setUncategorizedFilter(uncategorizedFilter: Boolean) {
        this.uncategorizedFilter = uncategorizedFilter
    }

    /** The list loads once; later starts reload only when the screen asks for a forced refresh. */
    /** Each start reads the rows again: the main screen keeps the tab while other screens add or change entries. */
    fun start() {
        reload()
    }

    fun resume() {
        if (loaded && forceRefresh) {
            reload()
        }
    }

    fun destroy() {
        disposables.clear()
    }

    /**
     * Queries the rows and their totals off the main thread; the cursor goes to the view, which
     * owns it from then on.
     */
    fun reload() {
        view.showLoading()
        val option = searchOption ?: Bundle()
        disposables.add(
            Single.fromCallable { queryHistories(option) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    loaded = true
                    val empty = result.cursor.count == 0
                    view.renderHistoryList(result.cursor)
                    view.setHistoryEmpty(empty)
                    if (empty) view.showEmptyArea() else view.hideEmptyArea()
                    view.renderHistoryTotal(result.total)
                    view.updateHeaders(buildHeaders(option, result.total))
                    view.hideLoading()
                }, { error ->
                    FirebaseCrashlytics.getInstance().recordException(error)
                    view.hideLoading()
                })
        )
    }

    fun onSwipeRefresh() {
        sync()
    }

    /** Asks the account sync for this user, then shows the rows as they stand. */
    fun sync() {
        view.showLoading()
        disposables.add(
            Single.fromCallable { AccountSync.requestSync(context, app.getUserId()) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ reload() }, { error ->
                    FirebaseCrashlytics.getInstance().recordException(error)
                    reload()
                })
        )
    }

    /**
     * The large-payment count feeds the online list's filter tab; the counts pick which hint banner
     * shows (1 uncategorized, 2 large payment, 3 place setting), skipping hints the user closed.
     */
    fun loadOnlineHistoryCount() {
        disposables.add(
            Single.zip(
                moneyRepository.getUncategorizedOnlineHistoryCount(),
                moneyRepository.getOverTenThousandOnlineHistoryCount(),
                moneyRepository.getUncategorizedPlaceSetOnlineHistoryCount(),
            ) { uncategorized, overTenThousand, placeSet -> intArrayOf(uncategorized, overTenThousand, placeSet) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ counts ->
                    view.updateOverTenThousandOnlineHistoryCount(counts[1].toLong())
                    view.updateHintBannerType(
                        when {
                            counts[0] > 0 && !uncategorizedFilter &&
                                !storageSettingRepository.getHistoryListUnCategorizedHintClosed() -> HINT_UNCATEGORIZED
                            counts[1] > 0 && !storageSettingRepository.getHistoryListLargePaymentHintClosed() -> HINT_LARGE_PAYMENT
                            counts[2] > 0 -> HINT_PLACE_SETTING
                            else -> HistoryListAdapter.HINT_BANNER_TYPE_NONE
                        },
                    )
                }, { error -> FirebaseCrashlytics.getInstance().recordException(error) })
        )
    }

    /** The banner on the plain list shows only to users with an online account. */
    fun shouldShowOnlineHistoryBanner(): Boolean =
        AccountRepositoryFactory.get(context, app.getUserId()).existOnlineAccountSync()

    fun loadOnlineHistoryBanner() {
        disposables.add(
            moneyRepository.getBadgeUnreadOnlineHistoryCount()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { count -> view.notifyBadgeUnreadOnlineHistoryCount(count) },
                    { error -> FirebaseCrashlytics.getInstance().recordException(error) },
                )
        )
    }

    /** Online histories the user has already marked as read are among those deleted. */
    fun hasCheckedOnlineHistories(): Boolean = moneyRepository.getLastReadRemoteId() > 0L

    /** Deletes, in this app only, the online histories the list shows, then reloads it. */
    fun deleteOnlineHistories() {
        val option = Bundle(searchOption ?: Bundle()).apply { putLong("asset_flag", 1L) }
        disposables.add(
            Single.fromCallable {
                val ids = mutableListOf<Long>()
                queryCursor(option).use { cursor ->
                    val idIndex = cursor.getColumnIndexOrThrow("_id")
                    while (cursor.moveToNext()) ids.add(cursor.getLong(idIndex))
                }
                moneyRepository.deleteHistories(ids)
                ids.size
            }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    view.showSnackbar(R.string.history_list_online_history_deleted)
                    reload()
                }, { error -> FirebaseCrashlytics.getInstance().recordException(error) })
        )
    }

    fun onClickItem(id: Long, editType: HistoryListFragment.EditType) {
        when (editType) {
            HistoryListFragment.EditType.TRANSFER -> view.goTransferMoneySelected(id)
            HistoryListFragment.EditType.RECEIPT_REPLACE -> view.showReceiptReplaceConfirmDialog(id)
            HistoryListFragment.EditType.EDIT -> view.goHistoryDetailScreen(id)
        }
    }

    fun onLongClickItem(id: Long) {
        view.goHistoryEditScreen(id)
    }

    /** A new entry on that day, for the accounts the list is filtered by (0 when none). */
    fun onClickDateButton(year: Int, month: Int, dayOfMonth: Int) {
        val option = searchOption
        view.openInputDialog(
            year, month, dayOfMonth,
            option?.getLong("from_account_id") ?: 0L,
            option?.getLong("to_account_id") ?: 0L,
        )
    }

    private class QueryResult(val cursor: Cursor, val total: DetailState2)

    private fun queryCursor(option: Bundle): Cursor {
        val filter = MoneyUtils.createMoneyFilter(option)
        return moneyRepository.getHistory(
            filter.whereClause, filter.args, filter.buildAmountClause(), MoneyUtils.getOrderByClause(option),
        )
    }

    private fun queryHistories(option: Bundle): QueryResult {
        val cursor = queryCursor(option)
        val filter = MoneyUtils.createMoneyFilter(option)
        var income = 0.0
        var payment = 0.0
        moneyRepository.getHistoryTotal(filter.whereClause, filter.args, filter.buildAmountClause())?.use {
            if (it.moveToFirst()) {
                income = it.getDouble(it.getColumnIndexOrThrow("income"))
                payment = it.getDouble(it.getColumnIndexOrThrow("payment"))
            }
        }
        val formatter = CurrencyFormatter.getInstance(context)
        val previousSync = settingRepository.getPreviousSyncTime()
        val total = DetailState2(
            date = if (previousSync > 0L) DateTime(previousSync).toString("yyyy-MM-dd") else null,
            title = context.getString(R.string.history_list_total_title),
            value = formatter.formatWithSymbol(income - payment),
            footer = context.getString(
                R.string.history_list_total_footer,
                formatter.formatWithSymbol(income),
                formatter.formatWithSymbol(payment),
            ),
        )
        return QueryResult(cursor, total)
    }

    /** A search result list shows the filter it was searched by, then the totals. */
    private fun buildHeaders(option: Bundle, total: DetailState2): List<HistoryListHeaderAdapter.HeaderFlag> {
        if (headerFlag != HEADER_SEARCH || searchOption == null) return emptyList()
        val filter = SearchFilter.fromBundle(option)
        val period = if (filter.startDate != null || filter.endDate != null) {
            "${filter.startDate.orEmpty()} - ${filter.endDate.orEmpty()}"
        } else {
            null
        }
        val text = listOfNotNull(period, filter.itemName.ifEmpty { null }, filter.memo.ifEmpty { null })
            .joinToString(" / ")
            .ifEmpty { context.getString(R.string.history_list_search_filter_none) }
        return listOf(
            HistoryListHeaderAdapter.HeaderFlag.ShowSearchFilter(text),
            HistoryListHeaderAdapter.HeaderFlag.Total(total),
        )
    }

    private companion object {
        /** The header flag of the list a search shows (HistoryListActivity's search and spending lists). */
        const val HEADER_SEARCH = 3
        const val HINT_UNCATEGORIZED = 1
        const val HINT_LARGE_PAYMENT = 2
        const val HINT_PLACE_SETTING = 3
    }
}
