/*
 * Drives the add-account screen. It builds the group list from resources, fetches websites for one
 * category or for search, and turns each website into a list row whose status comes from its ready
 * and connected fields. Every list the screen shows is published through accountItemsLiveData.
 * websiteModels keeps the last fetched websites, so refresh, filtering and reserve/cancel reuse
 * them without fetching again. viewType records which list is showing and decides what
 * refreshItems rebuilds. User-repository results are forwarded as AuthResult events on two
 * separate LiveData.
 */
package net.obsavan.android.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import auth.AuthResult
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.await
import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.model.AccountTutorialModel
import net.obsavan.android.data.model.UserModel
import net.obsavan.android.data.model.WebsiteModel
import net.obsavan.android.data.repository.SettingRepository
import net.obsavan.android.data.repository.UserRepository
import net.obsavan.android.data.repository.WebsiteRepository
import net.obsavan.android.data.source.remote.entity.UserStatusRemoteEntity
import net.obsavan.android.view.AddAccountActivity
import net.obsavan.android.view.adapter.AccountListAdapter
import res.R
import java.util.regex.Pattern

class AddAccountViewModel(
    private val application: ZaimApplication,
    private val websiteRepository: WebsiteRepository,
    private val userRepository: UserRepository,
    private val settingRepository: SettingRepository
) : ZaimViewModel() {

    companion object {
        /**
         * Compared in tutorial mode against group item ids, which are indexes into the group
         * resource arrays, so only the groups at these positions stay.
         */
        private val CHILD_WEBSITE_IDS = listOf(
            0L, 1L, 2L, 5L
        )
    }

    /**
     * Holds the name of the group whose websites are listed, posted by fetchChildWebsites.
     */
    private val groupItemsLiveData = MutableLiveData<String>()

    fun getGroupItemsLiveData(): LiveData<String> = groupItemsLiveData

    private val accountItemsLiveData = MutableLiveData<List<AccountListAdapter.AccountItem>?>()

    fun getAccountItems(): LiveData<List<AccountListAdapter.AccountItem>?> = accountItemsLiveData

    // 取得済みの口座情報のキャッシュ
    private var websiteModels: List<WebsiteModel>? = null

    /**
     * Set to true by both search paths, cleared by refreshItems, or set directly through
     * setSearching.
     */
    private var isSearching = false

    fun isSearching(): Boolean = isSearching

    private val confirmEvents = MutableLiveData<AuthResult>()

    fun getConfirmEventsLiveData(): LiveData<AuthResult> = confirmEvents

    private val linkEvents = MutableLiveData<AuthResult>()

    fun getLinkEventsLiveData(): LiveData<AuthResult> = linkEvents

    /**
     * Starts as GROUP. fetchChildWebsites switches it to CHILD and reset switches it back;
     * refreshItems reads it to choose what to rebuild.
     */
    private var viewType = AddAccountActivity.ViewType.GROUP

    private fun toAccountItem(website: WebsiteModel): AccountListAdapter.AccountItem =
        AccountListAdapter.ChildAccountItem(
            website.id,
            AddAccountActivity.ViewType.CHILD,
            website.name,
            when {
                // Example: ready 1 with connected 1 gives CONNECTED, while ready 0 with connected
                // 1 gives RESERVED. Reserve and cancel set connected to 1 or -1, so a later re-map
                // keeps the status they showed.
                website.ready == 1 && website.connected > 0 -> AccountListAdapter.ChildAccountItem.Status.CONNECTED
                website.ready == 1 && website.connected <= 0 -> AccountListAdapter.ChildAccountItem.Status.UNCONNECTED
                website.ready != 1 && website.connected > 0 -> AccountListAdapter.ChildAccountItem.Status.RESERVED
                else -> AccountListAdapter.ChildAccountItem.Status.UNRESERVED
            }
        )

    // グループ項目リストのキャッシュ
    private var groupItemsCache: List<AccountListAdapter.AccountItem>? = null

    private fun buildGroupItems(): List<AccountListAdapter.AccountItem> {
        // The three resource arrays are read in parallel by index. The name array sets the count,
        // so the other two need at least as many entries.
        val groupNames = application.resources.getStringArray(R.array.website_group_list)
        // A missing icon yields -1 from getResourceId.
        val groupIcons = application.resources.obtainTypedArray(R.array.website_group_icon_list)
        val groupCodes = application.resources.getStringArray(R.array.website_group_code_list)
        val list = ArrayList<AccountListAdapter.AccountItem>()
        // Example: with six group names the list holds nine rows: recommend, title, six groups
        // with ids 0 to 5, then the manual entry.
        list.add(AccountListAdapter.RecommendAccountItem(-1, AddAccountActivity.ViewType.RECOMMEND, ""))
        list.add(AccountListAdapter.TitleAccountItem(-1, AddAccountActivity.ViewType.TITLE, ""))
        for (i in groupNames.indices) {
            list.add(
                AccountListAdapter.GroupAccountItem(
                    i.toLong(),
                    AddAccountActivity.ViewType.GROUP,
                    groupNames[i],
                    groupIcons.getResourceId(i, -1),
                    groupCodes[i]
                )
            )
        }
        // The TypedArray is released once every icon id has been read, since Android requires
        // recycling it after use.
        groupIcons.recycle()
        list.add(
            AccountListAdapter.GroupAccountItem(
                -1,
                AddAccountActivity.ViewType.GROUP_MANUAL,
                application.getString(R.string.add_account_manual),
                R.drawable.ic_account_card,
                application.getString(R.string.add_account_manual_code)
            )
        )
        return list
    }

    /**
     * グループ選択画面の項目リストを LiveData にセットする。
     * 2回目以降はキャッシュを返す。チュートリアルモードでは特定のグループのみ表示する。
     */
    fun loadGroups(isTutorial: Boolean = false) {
        var items = groupItemsCache
        if (items == null) {
            items = buildGroupItems()
            if (isTutorial) {
                // filterIsInstance drops the recommend and title rows, and the id check drops the
                // manual row (id -1). With six groups, the tutorial list is groups 0, 1, 2 and 5
                // followed by the description row.
                items = items
                    .filterIsInstance<AccountListAdapter.GroupAccountItem>()
                    .filter { CHILD_WEBSITE_IDS.contains(it.id) }
                    .toMutableList<AccountListAdapter.AccountItem>()
                    .also { it.add(AccountListAdapter.TutorialDescriptionItem(-1, AddAccountActivity.ViewType.TUTORIAL_DESCRIPTION, "")) }
            }
            groupItemsCache = items
        }
        // postValue allows calling from any thread.
        accountItemsLiveData.postValue(items)
    }

    /**
     * A website is kept when its name or keywords contain the query anywhere, ignoring case, or
     * when its kana starts with the query exactly.
     */
    private fun applyFilter(websites: List<WebsiteModel>, searchString: String) {
        val filtered = websites.filter {
            matchesText(searchString, it.name)
                || it.kana!!.startsWith(searchString)
                || matchesText(searchString, it.keywords)
        }
        accountItemsLiveData.postValue(filtered.map(::toAccountItem))
    }

    private fun matchesText(query: String, text: String?): Boolean {
        return text?.let {
            // Pattern.quote makes the query match literally, so "a.b" matches "A.B" but not "axb".
            // A null text never matches.
            Pattern.compile(Pattern.quote(query), Pattern.CASE_INSENSITIVE)
                .matcher(it)
                .find()
        } ?: false
    }

    /**
     * The first search fetches websites without a category and caches them. After
     * fetchChildWebsites has filled the cache with one category, a search only covers that
     * category until reset clears it.
     */
    fun searchWebsites(searchString: String) = launchExclusive(4003) {
        isSearching = true
        if (websiteModels != null) {
            applyFilter(websiteModels!!, searchString)
        } else {
            websiteModels = websiteRepository.fetchWebsites().await()
            applyFilter(websiteModels!!, searchString)
        }
    }

    fun fetchChildWebsites(groupPosition: Long) = launchExclusive(4000) {
        // groupPosition indexes the same arrays as buildGroupItems, so a GroupAccountItem id can
        // be passed straight in.
        val groupName = application.resources.getStringArray(R.array.website_group_list)[groupPosition.toInt()]
        val categoryCode = application.resources.getStringArray(R.array.website_group_category_list)[groupPosition.toInt()]
        // Replaces the website cache with this category's list, which refreshItems and
        // applySearchFilter then use.
        websiteModels = websiteRepository.fetchWebsites(categoryCode).await()
        accountItemsLiveData.postValue(websiteModels?.map(::toAccountItem))
        groupItemsLiveData.postValue(groupName)
        // Setting CHILD last means a later refreshItems re-maps these websites instead of
        // reloading groups.
        setViewType(AddAccountActivity.ViewType.CHILD)
    }

    fun reserveOnlineAccount2(targetWebsiteId: Long) =
        launchExclusive(4001) {
            // The list is changed only after the repository call completes.
            websiteRepository.reserveOnlineAccount(targetWebsiteId).await()
            // The currently shown list must be set and must contain a child row with this id,
            // because the non-null assertion and the cast require both.
            val items = getAccountItems().getValue()!!
            val item = items
                .firstOrNull { it.id == targetWebsiteId } as AccountListAdapter.ChildAccountItem
            item.status = AccountListAdapter.ChildAccountItem.Status.RESERVED
            // Updating the cached model as well keeps the RESERVED status when the list is later
            // rebuilt from websiteModels.
            websiteModels
                ?.firstOrNull { it.id == targetWebsiteId }
                ?.let { it.connected = 1 }
            // Posts the same list instance, with the row's status changed in place.
            accountItemsLiveData.postValue(items)
        }

    fun cancelOnlineAccount2(targetWebsiteId: Long) =
        launchExclusive(4002) {
            websiteRepository.cancelOnlineAccount(targetWebsiteId).await()
            val items = getAccountItems().getValue()!!
            val item = items
                .firstOrNull { it.id == targetWebsiteId } as AccountListAdapter.ChildAccountItem
            item.status = AccountListAdapter.ChildAccountItem.Status.UNRESERVED
            websiteModels
                ?.firstOrNull { it.id == targetWebsiteId }
                ?.let { it.connected = -1 }
            accountItemsLiveData.postValue(items)
        }

    fun reset() {
        viewType = AddAccountActivity.ViewType.GROUP
        // The group item cache is kept, so the next loadGroups reuses it.
        websiteModels = null
    }

    fun refreshItems() {
        isSearching = false
        // For CHILD, a null website cache posts null. Other view types leave the shown list as it
        // is.
        when (viewType) {
            AddAccountActivity.ViewType.GROUP -> loadGroups()
            AddAccountActivity.ViewType.CHILD -> {
                accountItemsLiveData.postValue(websiteModels?.map(::toAccountItem))
            }
            else -> {}
        }
    }

    fun updateLinkState(lastTried: Long) {
        viewModelScope.launch {
            // Each emission is turned into a link event. collectLatest cancels unfinished handling
            // of an earlier value when a new one arrives.
            userRepository.updateActive().collectLatest { r ->
                when (r) {
                    is AuthResult.Success<*> -> {
                        val m = mutableMapOf<String, String>()
                        // A Success value must be a UserStatusRemoteEntity. Its user is converted
                        // to a local entity and then to a UserModel, only to read
                        // isUnauthorizedMail as a string.
                        m["account_linkage_info_is_unauthorized_mail"] = UserModel.fromLocalEntity((r.value as UserStatusRemoteEntity).user.toLocalEntity()).isUnauthorizedMail.toString()
                        m["account_linkage_info_account_id"] = lastTried.toString()
                        // setValue needs the main thread; viewModelScope runs on the main
                        // dispatcher by default.
                        linkEvents.setValue(AuthResult.Success(m))
                    }
                    is AuthResult.Failure -> linkEvents.setValue(AuthResult.Failure(r.isNetworkError, r.errorCode, r.errorBody))
                    is AuthResult.Idle -> linkEvents.setValue(AuthResult.Idle)
                }
            }
        }
    }

    fun setSearching(searching: Boolean) {
        isSearching = searching
    }

    /**
     * Same matching as applyFilter but never fetches. Without cached websites it posts null.
     */
    fun applySearchFilter(searchString: String) {
        isSearching = true
        accountItemsLiveData.postValue(websiteModels?.let { websites ->
            val filtered = websites.filter {
                matchesText(searchString, it.name)
                    || it.kana!!.startsWith(searchString)
                    || matchesText(searchString, it.keywords)
            }
            filtered.map(::toAccountItem)
        })
    }

    fun getViewType(): AddAccountActivity.ViewType = viewType

    fun setViewType(viewType: AddAccountActivity.ViewType) {
        this.viewType = viewType
    }

    fun confirmAccountTutorial(accountId: Long, accountLabel: String) {
        viewModelScope.launch {
            // The account id is narrowed with toInt, so ids outside the Int range wrap around.
            settingRepository.saveAccountTutorialConfirmAccount(
                AccountTutorialModel.Account(
                    "",
                    "",
                    accountLabel,
                    listOf(
                        AccountTutorialModel.Website(accountId.toInt(), accountLabel)
                    )
                )
            )
        }
    }

    fun refreshActiveState() {
        viewModelScope.launch {
            userRepository.updateActive().collectLatest {
                // Each result is rebuilt as a new AuthResult of the same kind, with the same
                // fields, before being set on confirmEvents.
                when (it) {
                    is AuthResult.Idle -> AuthResult.Idle
                    is AuthResult.Success<*> -> AuthResult.Success(it.value)
                    is AuthResult.Failure -> AuthResult.Failure(
                        it.isNetworkError,
                        it.errorCode,
                        it.errorBody
                    )
                }.also { result -> confirmEvents.setValue(result) }
            }
        }
    }

}
