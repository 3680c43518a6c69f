/*
 * Turns online accounts and their child accounts, securities, point balances and insurance
 * accounts into one sorted RecyclerView list, grouped under status labels. The list starts with up
 * to two header rows and an optional client ad banner. Callers should fill the per-online-account
 * lookup tables with the set* methods first, because addOnlineAccount consults them to decide
 * whether an account is listed at all; the add* methods then append entries and insert each
 * group's label once. Items are re-sorted by ItemState.sortNumber whenever a view type is
 * requested, so each label lands directly before its members whatever the insertion order. Binding
 * builds each card's child rows from the lookup tables, remembers expanded cards across rebinds,
 * and forwards clicks to OnItemActionListener.
 */
package net.obsavan.android.adapter

import alert.ImageLoader
import alert.OnlineAccountStatusText
import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.net.Uri
import android.text.TextUtils
import android.util.LongSparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.repository.provider.StorageSettingRepositoryProvider
import app.repository.provider.UserRepositoryProvider
import app.preferences.DateUtils
import app.res.ArrayIds
import app.res.DrawableIds
import app.res.IconIds
import app.res.IdIds
import app.res.LayoutIds
import app.res.ResourceIds2
import app.storage.GlideImageLoader
import app.storage.PremiumRemoteConfig
import app.storage.UiUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.google.gson.Gson
import net.cachapa.expandablelayout.ExpandableLayout
import net.obsavan.android.customview.HiddenPremiumAccountBanner
import net.obsavan.android.data.model.AccountModel
import net.obsavan.android.data.model.ClientAdBannerModel
import net.obsavan.android.data.model.InsuranceAccountModel
import net.obsavan.android.data.model.OnlineAccountModel
import net.obsavan.android.data.model.PointBalanceModel
import net.obsavan.android.data.model.SecurityModel
import net.obsavan.android.data.model.WebsiteModel
import net.obsavan.android.data.network.entity.OnlineAccountLoginForm
import net.obsavan.android.view.RoundImageView

/**
 * showHiddenAccounts decides what the first header position shows, and listener receives every
 * click wired during binding. context serves colors, strings, image loading and the
 * programmatically built premium banner.
 */
class OnlineAccountStateListAdapter(private val context: Context, private var showHiddenAccounts: Boolean, private val listener: OnItemActionListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Set only by updatePremiumBanner and cleared by dismissPremiumBanner; it feeds both
     * getHeaderCount and the header view-type choice.
     */
    private var isBannerShown: Boolean = false
    /**
     * True only when a non-premium user's remote ad setting says to show; getBannerCount also
     * needs a non-empty item list before the ad takes a position.
     */
    private var isClientAdShown: Boolean = false
    /**
     * Captured by each AdBannerViewHolder when it is created, so an existing holder keeps the
     * model it was built with.
     */
    private var clientAdBanner: ClientAdBannerModel? = null

    /**
     * Running index into colors, reset to 0 by resetColors and advanced once per security in
     * setSecurities.
     */
    private var colorIndex: Int = 0

    /**
     * Holds the largest parsed value passed to updateLatestTimestamp; it starts at 0, so any
     * positive parsed time replaces it.
     */
    private var latestTimestamp: Long = 0L
    /**
     * Ids of online account cards currently expanded. A rebinding card whose status text is empty
     * uses this set to restore its state, and expandAccount or collapseAccount keep it current.
     */
    private val expandedOnlineAccountIds = HashSet<Long>()
    /**
     * AccountStateModel does not override equals, so items.contains checks for these exact
     * instances. Keeping one instance per label is what lets each add* method insert a label only
     * once.
     */
    private val processingLabel = AccountStateModel(AccountStateModel.ItemState.ProcessingLabel)
    private val normalLabel = AccountStateModel(AccountStateModel.ItemState.NormalLabel)
    private val normalIn3DayLabel = AccountStateModel(AccountStateModel.ItemState.NormalWithIn3DayLabel)
    private val normalIn7DayLabel = AccountStateModel(AccountStateModel.ItemState.NormalWithIn7DayLabel)
    private val normalIn14DayLabel = AccountStateModel(AccountStateModel.ItemState.NormalWithIn14DayLabel)
    private val normalIn30DayLabel = AccountStateModel(AccountStateModel.ItemState.NormalWithIn30DayLabel)
    private val waitingInputLabel = AccountStateModel(AccountStateModel.ItemState.WaitingInputLabel)
    private val maintenanceLabel = AccountStateModel(AccountStateModel.ItemState.MaintenanceLabel)
    private val manualLabel = AccountStateModel(AccountStateModel.ItemState.ManualLabel)
    /**
     * Labels and account entries in insertion order until getItemViewType or onlineAccounts sorts
     * the list in place.
     */
    private val items = ArrayList<AccountStateModel>()
    /**
     * Visible child accounts grouped by their online account id; consulted by shouldShowAccount
     * and bindNormalAccountRows.
     */
    private val accountsByOnlineId = LongSparseArray<MutableList<AccountModel>>()
    /**
     * Only its emptiness matters: a non-empty list hides the online account in shouldShowAccount
     * unless something active exists for it.
     */
    private val hiddenAccountsByOnlineId = LongSparseArray<MutableList<AccountModel>>()
    private val securitiesByOnlineId = LongSparseArray<MutableList<SecurityModel>>()
    /**
     * Like hiddenAccountsByOnlineId, used only as a reason to hide an online account that has
     * nothing active.
     */
    private val securityAccountsByOnlineId = LongSparseArray<MutableList<SecurityModel>>()
    /**
     * Feeds point rows on both normal and point cards and counts toward an account being active.
     */
    private val pointBalancesByOnlineId = LongSparseArray<MutableList<PointBalanceModel>>()
    /**
     * Only its emptiness is used, as a reason to hide an online account with nothing active.
     */
    private val pointCardsByOnlineId = LongSparseArray<MutableList<PointBalanceModel>>()
    /**
     * When an entry exists, bindSecurityRows shows these insurance rows instead of the security
     * rows.
     */
    private val insuranceAccountsByOnlineId = LongSparseArray<MutableList<InsuranceAccountModel>>()

    /**
     * findCurrentUserSync is called synchronously on each header count, premium banner bind and
     * banner update.
     */
    private val userRepository = UserRepositoryProvider.getUserRepository(context)
    private val textFormatter = OnlineAccountStatusText()

    /**
     * Palette rebuilt by resetColors: the point color first, then the bank colors, then the
     * security colors.
     */
    private val colors = ArrayList<Int>()

    /**
     * Only new users can see the premium banner; for anyone else the flag is simply cleared.
     */
    fun updatePremiumBanner(isNewUser: Boolean) {
        if (!isNewUser) {
            isBannerShown = false
            return
        }
        val storageSettingRepository = StorageSettingRepositoryProvider.get(context)
        val user = userRepository.findCurrentUserSync()
        // Premium and non-premium users see different banner variants, each suppressed by its own
        // never-show setting stored per user remoteId.
        isBannerShown = if (user.isPremium)
            !storageSettingRepository.isNeverShowPremiumAccountCanVisibleBanner(user.remoteId)
        else
            !storageSettingRepository.isNeverShowPremiumAccountBecameInvisibleBanner(user.remoteId)
    }

    /**
     * Maintenance label sortNumber 2000 and entry 2001 place these accounts after every normal
     * group once items are sorted.
     */
    fun addMaintenanceAccount(onlineAccountModel: OnlineAccountModel) {
        if (!items.contains(maintenanceLabel)) {
            items.add(maintenanceLabel)
        }
        items += AccountStateModel(onlineAccountModel, AccountStateModel.ItemState.Maintenance)
    }

    fun addHiddenLabel() {
        // If already exists hidden label, do nothing

        if (items.any { it.state == AccountStateModel.ItemState.Hidden }) {
            return
        }

        // The Hidden entry carries no account; its sortNumber 5000 puts it after the manual group
        // and before Reserved.
        items += AccountStateModel(AccountStateModel.ItemState.Hidden)
    }

    /**
     * All manual accounts go into one Manual entry, which bindManualAccounts renders as a single
     * card with one row per account.
     */
    fun addManualAccounts(manualAccountModels: List<AccountModel>?) {
        // A null or empty list adds nothing, not even the manual label.
        if (manualAccountModels.isNullOrEmpty()) {
            return
        }
        if (!items.contains(manualLabel)) items.add(manualLabel)
        items += AccountStateModel(manualAccountModels, AccountStateModel.ItemState.Manual)
    }

    /**
     * Requires the set* methods to have run for this account's id, since shouldShowAccount reads
     * the lookup tables they fill.
     */
    fun addOnlineAccount(onlineAccountModel: OnlineAccountModel) {
        if (!shouldShowAccount(onlineAccountModel)) {
            return
        }

        // The plain normal label is added whenever autoFetch is 0, whatever the interval; an
        // account with a 7-day interval and autoFetch 0 therefore adds both normalLabel and
        // normalIn7DayLabel.
        if (onlineAccountModel.autoFetch == 0 && !items.contains(normalLabel)) {
            items += normalLabel
        }
        // Intervals 3, 7, 14 and 30 get their own group and label. Any other value, including 0,
        // falls back to the Normal state, which adds no label of its own here.
        val state = when (onlineAccountModel.intervalDays) {
            3 -> {
                if (!items.contains(normalIn3DayLabel)) {
                    items += normalIn3DayLabel
                }
                AccountStateModel.ItemState.NormalWithIn3Day
            }
            7 -> {
                if (!items.contains(normalIn7DayLabel)) {
                    items += normalIn7DayLabel
                }
                AccountStateModel.ItemState.NormalWithIn7Day
            }
            14 -> {
                if (!items.contains(normalIn14DayLabel)) {
                    items += normalIn14DayLabel
                }
                AccountStateModel.ItemState.NormalWithIn14Day
            }
            30 -> {
                if (!items.contains(normalIn30DayLabel)) {
                    items += normalIn30DayLabel
                }
                AccountStateModel.ItemState.NormalWithIn30Day
            }
            else -> {
                AccountStateModel.ItemState.Normal
            }
        }

        items += AccountStateModel(onlineAccountModel, state)
    }

    /**
     * Rebuilds the grouping from scratch, so earlier accounts are dropped; an empty list leaves
     * the table empty.
     */
    fun setAccounts(accounts: List<AccountModel>) {
        accountsByOnlineId.clear()
        accounts.forEach { account ->
            val onlineAccountId = account.onlineAccountId.toLong()
            // The two-argument get returns a fresh list for a new id; putting it back stores that
            // list, and for an existing id it reinserts the same list.
            val models = accountsByOnlineId[onlineAccountId, ArrayList()]
            models.add(account)
            accountsByOnlineId.put(onlineAccountId, models)
        }
    }

    /**
     * Same grouping as setAccounts. The id is used as given, without the toLong conversion the
     * account table needs.
     */
    fun setPointBalances(pointBalanceModels: List<PointBalanceModel>) {
        pointBalancesByOnlineId.clear()
        pointBalanceModels.forEach { model ->
            val onlineAccountId = model.onlineAccountId
            val models = pointBalancesByOnlineId[onlineAccountId, ArrayList()]
            models.add(model)
            pointBalancesByOnlineId.put(onlineAccountId, models)
        }
    }

    /**
     * Processing label and entry sort first of all (-41 and -40).
     */
    fun addProcessingAccount(onlineAccountModel: OnlineAccountModel) {
        if (!items.contains(processingLabel)) {
            items.add(processingLabel)
        }
        items += AccountStateModel(onlineAccountModel, AccountStateModel.ItemState.Processing)
    }

    /**
     * Colors are handed out in input order, so the same list of securities always gets the same
     * colors.
     */
    fun setSecurities(securities: List<SecurityModel>) {
        resetColors()

        securitiesByOnlineId.clear()
        securities.forEach { security ->
            security.iconColor = colors[colorIndex++ % colors.size]

            val onlineAccountId = security.onlineAccountId
            val securityModels = securitiesByOnlineId[onlineAccountId, ArrayList()]
            securityModels.add(security)
            securitiesByOnlineId.put(onlineAccountId, securityModels)
        }
    }

    /**
     * Reserved sortNumber 10000 keeps this entry last among items.
     */
    fun addReservedLabel() {
        // If already exists reserved label, do nothing
        if (items.any { it.state == AccountStateModel.ItemState.Reserved }) {
            return
        }
        items += AccountStateModel(AccountStateModel.ItemState.Reserved)
    }

    /**
     * Waiting-input accounts sort right after processing ones (-31 and -30) and before every
     * normal group.
     */
    fun addWaitingInputAccount(onlineAccountModel: OnlineAccountModel) {
        if (!items.contains(waitingInputLabel)) {
            items.add(waitingInputLabel)
        }
        items += AccountStateModel(onlineAccountModel, AccountStateModel.ItemState.WaitingInput)
    }

    /**
     * Keeps only the newest value seen; null or empty strings leave latestTimestamp unchanged.
     */
    fun updateLatestTimestamp(timestamp: String?) {
        if (timestamp.isNullOrEmpty()) {
            return
        }
        val date = DateUtils.parseTimestamp(timestamp)
        if (latestTimestamp < date)
            latestTimestamp = date
    }

    /**
     * Only items are cleared; the lookup tables, expanded ids and banner flags survive until set
     * again.
     */
    fun clearItems() {
        items.clear()
    }

    /**
     * Sorts items in place as a side effect, with compareAccountStates instead of the natural
     * order, so Normal accounts are ordered by autoFetch here.
     */
    val onlineAccounts: List<OnlineAccountModel>
        get() {
            items.sortWith { accountState, other -> compareAccountStates(accountState, other) }
            val onlineAccounts = ArrayList<OnlineAccountModel>()
            items.forEach {
                if (it.state.isOnline) {
                    // Online states are created in this class only through the constructor that
                    // takes an OnlineAccountModel, so the model is present.
                    onlineAccounts.add(it.onlineAccountModel!!)
                }
            }
            return onlineAccounts
        }

    override fun getItemCount(): Int {
        // Header and banner positions come before the items. A non-premium user with
        // showHiddenAccounts false, the ad shown and five items gives 2 + 1 + 5 = 8.
        return getHeaderCount() + getBannerCount() + items.size
    }

    override fun getItemViewType(position: Int): Int {
        // Sorting on each call keeps positions in the same order that onBindViewHolder indexes,
        // even right after new entries were appended.
        items.sort()
        val headerCount = getHeaderCount()
        // Two headers mean a non-premium user: position 0 is the footer or premium banner,
        // position 1 the premium guide.
        if (headerCount == 2) {
            if (position == 1) {
                return VIEW_TYPE_MANUAL_BANNER
            } else if (position == 0) {
                return footerViewType
            }
        } else if (headerCount == 1) {
            // With one header, the premium guide occupies it when hidden accounts are shown
            // without the banner (a non-premium user); otherwise footerViewType decides.
            if (position == 0) {
                return if (showHiddenAccounts && !isBannerShown) {
                    VIEW_TYPE_MANUAL_BANNER
                } else {
                    footerViewType
                }
            }
        } else if (headerCount == 0 && position == 0) {
            if (!showHiddenAccounts) {
                return VIEW_TYPE_FOOTER
            }
            if (isBannerShown) {
                return VIEW_TYPE_PREMIUM_BANNER
            }
        }
        // The ad banner always sits directly after the headers, so with two headers it is position
        // 2.
        if (position == headerCount && getBannerCount() > 0) {
            return VIEW_TYPE_AD_BANNER
        }

        // Offsets past headers and the banner. With two headers and the ad shown, position 3 maps
        // to items[0].
        val stateModel = items[position - headerCount - getBannerCount()]

        return when {
            // Checked in this order so that online states win first; Manual is neither online nor
            // a label, and anything else left is Reserved.
            stateModel.state.isOnline -> VIEW_TYPE_ONLINE_ACCOUNT
            stateModel.state.isLabel -> VIEW_TYPE_LABEL
            stateModel.state == AccountStateModel.ItemState.Manual -> VIEW_TYPE_MANUAL
            stateModel.state == AccountStateModel.ItemState.Hidden -> VIEW_TYPE_HIDDEN
            else -> VIEW_TYPE_RESERVED
        }
    }

    /**
     * Acts only when position 0 really is the premium banner. After the flag clears,
     * getHeaderCount can drop by one, matching the removed row.
     */
    fun dismissPremiumBanner() {
        if (getItemViewType(0) == VIEW_TYPE_PREMIUM_BANNER) {
            isBannerShown = false
            notifyItemRemoved(0)
        }
    }

    fun dismissClientAdBanner() {
        // The ad banner is looked up at the current header count, the same position
        // getItemViewType assigns it.
        if (getItemViewType(getHeaderCount()) == VIEW_TYPE_AD_BANNER) {
            isClientAdShown = false
            notifyItemRemoved(getHeaderCount())
        }
    }

    /**
     * Header and banner rows are handled and returned first, because their positions have no
     * matching entry in items.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) == VIEW_TYPE_FOOTER) {
            val vh = holder as FooterViewHolder
            // Listeners are reassigned on each bind, replacing any left over from a recycled
            // holder.
            vh.moreButton.setOnClickListener { listener.onClickMoreDetail() }
            vh.enableButton.setOnClickListener { listener.onClickEnableAccount() }
            return
        }

        if (getItemViewType(position) == VIEW_TYPE_PREMIUM_BANNER) {
            val vh = holder as PremiumBannerViewHolder
            // The banner variant is re-read from the current user on each bind instead of from
            // isBannerShown.
            vh.banner.setBannerType(userRepository.findCurrentUserSync().isPremium)
            vh.confirmButton.setOnClickListener { listener.onClickBannerConfirm(vh.banner) }
            vh.closeButton.setOnClickListener { listener.onClickBannerClose(vh.banner) }
            return
        }

        if (getItemViewType(position) == VIEW_TYPE_MANUAL_BANNER) {
            val vh = holder as HelpViewHolder
            vh.container.setOnClickListener { listener.onClickPremiumGuide() }
            return
        }

        if (getItemViewType(position) == VIEW_TYPE_AD_BANNER) {
            val vh = holder as AdBannerViewHolder
            // Reads clientAdBanner at click time, so a later updateClientAdBanner changes the
            // destination without rebinding.
            vh.adImage.setOnClickListener { listener.onClickClientAdBanner(clientAdBanner?.destinationUrl) }
            vh.adOverlay.setOnClickListener { listener.onClickClientAdBannerClose(vh.rootLayout) }
            return
        }

        // Computed before branching; it is valid only for item view types, which are the only
        // cases left here.
        val stateModel = items[position - getHeaderCount() - getBannerCount()]

        if (getItemViewType(position) == VIEW_TYPE_ONLINE_ACCOUNT) {
            val vh = holder as AccountViewHolder
            bindOnlineAccount(vh, stateModel.onlineAccountModel!!)
        } else if (getItemViewType(position) == VIEW_TYPE_LABEL) {
            val vh = holder as LabelViewHolder
            bindLabel(vh, stateModel)
        } else if (getItemViewType(position) == VIEW_TYPE_MANUAL) {
            val vh = holder as ManualAccountsViewHolder
            bindManualAccounts(vh, stateModel.accountModels)
        } else if (getItemViewType(position) == VIEW_TYPE_HIDDEN) {
            // Hidden and Reserved share HiddenViewHolder and differ only in layout and in which
            // listener method the row calls.
            val vh = holder as HiddenViewHolder
            vh.rowLayout.setOnClickListener { listener.onClickHiddenAccount() }
        } else if (getItemViewType(position) == VIEW_TYPE_RESERVED) {
            val vh = holder as HiddenViewHolder
            vh.rowLayout.setOnClickListener { listener.onClickReservedAccount() }
        }
    }

    /**
     * Each view type maps to its own layout and holder; an unknown type throws rather than
     * returning a blank holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            VIEW_TYPE_LABEL -> {
                val view = LayoutInflater.from(parent.context).inflate(LayoutIds.itemLabel, parent, false)
                LabelViewHolder(view)
            }
            VIEW_TYPE_HIDDEN -> {
                val view = LayoutInflater.from(parent.context).inflate(LayoutIds.itemHiddenAccount, parent, false)
                HiddenViewHolder(view)
            }
            VIEW_TYPE_RESERVED -> {
                val view = LayoutInflater.from(parent.context).inflate(LayoutIds.itemReservedAccount, parent, false)
                HiddenViewHolder(view)
            }
            VIEW_TYPE_MANUAL_BANNER -> {
                val view = LayoutInflater.from(parent.context).inflate(LayoutIds.itemPremiumGuide, parent, false) as LinearLayout
                HelpViewHolder(view)
            }
            VIEW_TYPE_MANUAL -> {
                val view = LayoutInflater.from(parent.context).inflate(LayoutIds.itemManualAccounts, parent, false)
                ManualAccountsViewHolder(view)
            }
            VIEW_TYPE_ONLINE_ACCOUNT -> {
                val view = LayoutInflater.from(parent.context).inflate(LayoutIds.itemOnlineAccount, parent, false)
                AccountViewHolder(view)
            }
            VIEW_TYPE_FOOTER -> {
                val view = LayoutInflater.from(parent.context).inflate(LayoutIds.itemFooter, parent, false)
                FooterViewHolder(view)
            }
            VIEW_TYPE_PREMIUM_BANNER -> {
                // Built in code rather than inflated, so layout params are set explicitly to fill
                // the width and wrap the height.
                val banner = HiddenPremiumAccountBanner(context)
                banner.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                return PremiumBannerViewHolder(banner)
            }
            VIEW_TYPE_AD_BANNER -> {
                val adBanner = LayoutInflater.from(parent.context).inflate(LayoutIds.itemClientAdBanner, parent, false) as RelativeLayout
                // The holder starts loading the ad image in its constructor using the current
                // clientAdBanner.
                AdBannerViewHolder(adBanner, clientAdBanner)
            }
            else -> throw IllegalStateException("Unknown view type: $viewType")
        }
    }

    /**
     * Changes which header rows exist but issues no notify call, so positions change only once the
     * host refreshes the list.
     */
    fun setShowHiddenAccounts(showHiddenAccounts: Boolean) {
        this.showHiddenAccounts = showHiddenAccounts
    }

    /**
     * When hidden accounts are not shown the footer occupies the header slot; otherwise the
     * premium banner does.
     */
    private val footerViewType get() = if (!showHiddenAccounts) VIEW_TYPE_FOOTER else VIEW_TYPE_PREMIUM_BANNER

    /**
     * Rebuilt on each call; the ids are converted with toLong like the account ids in setAccounts.
     */
    fun setHiddenAccounts(hiddenAccounts: List<AccountModel>) {
        hiddenAccountsByOnlineId.clear()
        hiddenAccounts.forEach { account ->
            val onlineAccountId = account.onlineAccountId.toLong()
            val accountModels = hiddenAccountsByOnlineId[onlineAccountId, ArrayList()]
            accountModels.add(account)
            hiddenAccountsByOnlineId.put(onlineAccountId, accountModels)
        }
    }

    /**
     * Point cards only matter through hasPointCard, which hides an online account that has nothing
     * active.
     */
    fun setPointCards(pointCardModels: List<PointBalanceModel>) {
        pointCardsByOnlineId.clear()
        pointCardModels.forEach { model ->
            val onlineAccountId = model.onlineAccountId
            val pointCards = pointCardsByOnlineId[onlineAccountId, ArrayList()]
            pointCards.add(model)
            pointCardsByOnlineId.put(onlineAccountId, pointCards)
        }
    }

    /**
     * Kept apart from securitiesByOnlineId: these entries are never drawn as rows and only count
     * in hasSecurityAccount.
     */
    fun setSecurityAccounts(securityAccounts: List<SecurityModel>) {
        securityAccountsByOnlineId.clear()
        securityAccounts.forEach {
            val onlineAccountId = it.onlineAccountId
            val securityAccountModels = securityAccountsByOnlineId[onlineAccountId, ArrayList()]
            securityAccountModels.add(it)
            securityAccountsByOnlineId.put(onlineAccountId, securityAccountModels)
        }
    }

    /**
     * Insurance ids are converted with toLong; an entry here also switches bindSecurityRows to
     * insurance rows.
     */
    fun setInsuranceAccounts(insuranceAccounts: List<InsuranceAccountModel>) {
        insuranceAccountsByOnlineId.clear()
        insuranceAccounts.forEach {
            val onlineAccountId = it.onlineAccountId.toLong()
            val insuranceAccountModels = insuranceAccountsByOnlineId[onlineAccountId, ArrayList()]
            insuranceAccountModels.add(it)
            insuranceAccountsByOnlineId.put(onlineAccountId, insuranceAccountModels)
        }
    }

    fun updateClientAdBanner() {
        // Premium users never get the ad, and the stored model is left as it was.
        if (userRepository.findCurrentUserSync().isPremium) {
            isClientAdShown = false
            return
        }

        clientAdBanner = PremiumRemoteConfig.clientAdBannerSetting
        // A missing remote setting counts as not shown.
        isClientAdShown = clientAdBanner?.isNeedShow(context) ?: false
    }

    private fun bindLabel(holder: LabelViewHolder, stateModel: AccountStateModel) {
        // Holders are recycled, so the help text is reset to invisible and only the maintenance
        // label turns it back on.
        holder.helpText.visibility = View.INVISIBLE
        when (stateModel.state) {
            AccountStateModel.ItemState.ProcessingLabel -> {
                holder.iconView.setColorFilter(ContextCompat.getColor(context, DrawableIds.labelProcessing), PorterDuff.Mode.SRC_IN)
                holder.labelText.setText(ResourceIds2.labelProcessing)
            }
            AccountStateModel.ItemState.WaitingInputLabel -> {
                holder.iconView.setColorFilter(ContextCompat.getColor(context, DrawableIds.statusWarning), PorterDuff.Mode.SRC_IN)
                holder.labelText.setText(ResourceIds2.labelWaitingInput)
            }
            AccountStateModel.ItemState.NormalLabel -> {
                holder.iconView.setColorFilter(ContextCompat.getColor(context, DrawableIds.labelNormal), PorterDuff.Mode.SRC_IN)
                holder.labelText.text = context.getString(ResourceIds2.labelNormal)
            }
            AccountStateModel.ItemState.NormalWithIn3DayLabel, AccountStateModel.ItemState.NormalWithIn7DayLabel, AccountStateModel.ItemState.NormalWithIn14DayLabel, AccountStateModel.ItemState.NormalWithIn30DayLabel -> {
                holder.iconView.setColorFilter(ContextCompat.getColor(context, DrawableIds.labelNormal), PorterDuff.Mode.SRC_IN)
                // The day count comes from the sort number: 30 / 10 = 3, 70 / 10 = 7, 140 / 10 =
                // 14 and 300 / 10 = 30.
                holder.labelText.text = context.getString(ResourceIds2.labelIntervalDays, stateModel.state.sortNumber / 10)
            }
            AccountStateModel.ItemState.MaintenanceLabel -> {
                holder.iconView.setColorFilter(ContextCompat.getColor(context, DrawableIds.statusMaintenance), PorterDuff.Mode.SRC_IN)
                holder.labelText.setText(ResourceIds2.labelMaintenance)
                holder.helpText.visibility = View.VISIBLE
                holder.helpText.setOnClickListener { listener.onClickMaintenanceDetail() }
            }
            AccountStateModel.ItemState.ManualLabel -> {
                holder.iconView.setColorFilter(ContextCompat.getColor(context, DrawableIds.labelManual), PorterDuff.Mode.SRC_IN)
                holder.labelText.setText(ResourceIds2.labelManual)
            }
            else -> return
        }
    }

    private fun bindManualAccounts(holder: ManualAccountsViewHolder, manualAccounts: List<AccountModel>) {
        // A recycled holder may still hold rows from another bind, so they are all removed first.
        holder.container.removeAllViews()

        manualAccounts.forEach { account: AccountModel ->
            val view = LayoutInflater.from(holder.container.context).inflate(LayoutIds.rowManualAccount, holder.container, false)
            val titleView = view.findViewById<TextView>(IdIds.rowName)
            val imageView = view.findViewById<ImageView>(IdIds.rowIcon)
            titleView.text = account.name
            ImageLoader.loadAccountIcon(context, account, imageView)
            holder.container.addView(view)
            // The divider is hidden on the row whose indexOf is the last index, so a list of three
            // shows dividers under the first two only.
            view.findViewById<View>(IdIds.rowDivider).visibility = if (manualAccounts.indexOf(account) == manualAccounts.size - 1) View.GONE else View.VISIBLE
            view.setOnClickListener { listener.onClickManualInputAccount(it, account) }
        }
    }

    /**
     * Produces rows in order: child accounts, then securities, then point balances.
     */
    private fun bindNormalAccountRows(onlineAccount: OnlineAccountModel, holder: AccountViewHolder) {
        val childContainerCount = holder.childContainer.childCount
        // The container's last child comes from the layout and is kept; every earlier child was
        // added by a previous bind and is removed.
        if (childContainerCount > 1) {
            holder.childContainer.removeViews(0, childContainerCount - 1)
        }

        accountsByOnlineId[onlineAccount.id]?.forEach { account ->
            val view = createRowView(holder.childContainer, account.name, RowContent.AccountRowContent(account)) {
                listener.onClickInputAccount(it, account)
            }
            // Inserting at childCount - 1 keeps new rows in order and keeps the preserved child at
            // the end.
            holder.childContainer.addView(view, holder.childContainer.childCount - 1)
        }

        securitiesByOnlineId[onlineAccount.id]?.forEach { security ->
            val view = createRowView(holder.childContainer, security.websiteName, RowContent.UrlRowContent("https://static.example/public/images/accounts/defaults/securities.png", security.iconColor)) {
                listener.onClickSecurity(it, security, onlineAccount)
            }
            holder.childContainer.addView(view, holder.childContainer.childCount - 1)
        }

        pointBalancesByOnlineId[onlineAccount.id]?.forEach { point ->
            val view = createRowView(holder.childContainer, point.name, RowContent.UrlRowContent("https://static.example/public/images/accounts/defaults/point.png", ContextCompat.getColor(context, DrawableIds.pointIcon))) {
                listener.onClickPoint(it, point)
            }
            holder.childContainer.addView(view, holder.childContainer.childCount - 1)
        }
    }

    /**
     * Requires officialWebsite to be non-null, since it picks the row style and supplies the login
     * form.
     */
    private fun bindOnlineAccount(holder: AccountViewHolder, onlineAccount: OnlineAccountModel) {
        holder.titleText.text = textFormatter.getSiteName(context, onlineAccount)
        holder.subtitleText.text = textFormatter.getLastFetchedMessage(context, onlineAccount)

        // Clicking the header toggles this card; the new state is recorded in
        // expandedOnlineAccountIds so later rebinds keep it.
        holder.headerRow.setOnClickListener { setAccountExpanded(onlineAccount.id, holder) }
        holder.helpText.visibility = if (onlineAccount.onlyAuto) View.VISIBLE else View.GONE

        // Point sites show only point rows and securities sites only security or insurance rows;
        // any other site gets the general layout.
        if (onlineAccount.officialWebsite!!.isPoint()) {
            bindPointRows(onlineAccount, holder)
        } else if (onlineAccount.officialWebsite!!.isSecurities()) {
            bindSecurityRows(onlineAccount, holder)
        } else {
            bindNormalAccountRows(onlineAccount, holder)
        }

        // An empty status means nothing needs attention, so the card keeps whatever expansion the
        // user last chose.
        val statusText = getStatusText(onlineAccount)
        if (TextUtils.isEmpty(statusText)) {
            holder.actionRow.visibility = View.GONE
            holder.helpRow.visibility = View.GONE
            holder.statusText.visibility = View.GONE
            if (expandedOnlineAccountIds.contains(onlineAccount.id)) {
                expandAccount(onlineAccount.id, holder, false)
            } else {
                collapseAccount(onlineAccount.id, holder, false)
            }
        } else {
            // A status message forces the card open and records it as expanded, so it stays open
            // on later rebinds even after the status clears.
            expandAccount(onlineAccount.id, holder, false)
            holder.actionRow.visibility = View.VISIBLE
            // Parses the website's login form JSON on each bind; its questionFlag decides which
            // help overload the row calls.
            val loginForm: OnlineAccountLoginForm = Gson().fromJson(onlineAccount.officialWebsite!!.loginForm, OnlineAccountLoginForm::class.java)
            if (loginForm.questionFlag) {
                holder.helpRow.visibility = View.VISIBLE
                holder.helpRow.setOnClickListener { listener.onHelpRowClick(onlineAccount.officialWebsite!!.id, onlineAccount.statusCode) }
            } else {
                holder.helpRow.visibility = View.VISIBLE
                holder.helpRow.setOnClickListener { listener.onHelpRowClick(onlineAccount.officialWebsite) }
            }

            holder.statusText.visibility = View.VISIBLE
            holder.statusText.text = getStatusText(onlineAccount)
            holder.statusText.setTextColor(ContextCompat.getColor(context, DrawableIds.statusWarning))

            // The status that needs no user action is compared by its localized text; it collapses
            // the card, hides the action and help rows and uses the maintenance color.
            if (statusText == context.getString(ResourceIds2.statusWithoutAction)) {
                collapseAccount(onlineAccount.id, holder, false)
                holder.actionRow.visibility = View.GONE
                holder.helpRow.visibility = View.GONE
                holder.statusText.setTextColor(ContextCompat.getColor(context, DrawableIds.statusMaintenance))
            }
        }
        // Card clicks are separate from header clicks, which only toggle expansion.
        holder.cardView.setOnClickListener { listener.onClickCard(it, onlineAccount) }
    }

    /**
     * Like bindNormalAccountRows but shows only point balances.
     */
    private fun bindPointRows(onlineAccount: OnlineAccountModel, holder: AccountViewHolder) {
        val childContainerCount = holder.childContainer.childCount
        if (childContainerCount > 1) {
            holder.childContainer.removeViews(0, childContainerCount - 1)
        }

        pointBalancesByOnlineId[onlineAccount.id]?.forEach { pointBalanceModel ->
            val view = createRowView(holder.childContainer, pointBalanceModel.name, RowContent.UrlRowContent("https://static.example/public/images/accounts/defaults/point.png", ContextCompat.getColor(context, DrawableIds.pointIcon))) {
                listener.onClickPoint(it, pointBalanceModel)
            }
            // Each row is inserted at index 0, so balances appear in reverse list order above the
            // preserved last child: A, B, C becomes C, B, A.
            holder.childContainer.addView(view, 0)
        }
    }

    /**
     * Anything active shows the account. Otherwise, hidden accounts, security accounts or point
     * cards hide it. An account with no data in any table is shown.
     */
    private fun shouldShowAccount(onlineAccount: OnlineAccountModel): Boolean {
        val onlineAccountId = onlineAccount.id
        return when {
            hasActiveAccount(onlineAccountId) -> true
            hasActiveSecurity(onlineAccountId) -> true
            hasActivePoint(onlineAccountId) -> true
            hasActiveInsurance(onlineAccountId) -> true
            // These checks only run when nothing is active, so an account with both an active
            // child and a hidden one is still shown.
            hasHiddenAccount(onlineAccountId) -> false
            hasSecurityAccount(onlineAccountId) -> false
            hasPointCard(onlineAccountId) -> false
            else -> true
        }
    }

    /**
     * The layout's current state decides the toggle, so the row follows what the user sees.
     */
    private fun setAccountExpanded(onlineAccountId: Long, holder: AccountViewHolder) {
        val isExpanded = holder.expandableLayout.isExpanded
        if (isExpanded) {
            collapseAccount(onlineAccountId, holder, true)
        } else {
            expandAccount(onlineAccountId, holder, true)
        }
    }

    /**
     * Records the id before expanding so a rebind restores the expanded state; animate is true
     * only for user toggles.
     */
    private fun expandAccount(onlineAccountId: Long, holder: AccountViewHolder, animate: Boolean) {
        expandedOnlineAccountIds.add(onlineAccountId)
        holder.expandableLayout.expand(animate)
        holder.toggleIcon.setImageResource(IconIds.toggleExpanded)
    }

    /**
     * Removing the id makes later rebinds with an empty status keep the card collapsed.
     */
    private fun collapseAccount(onlineAccountId: Long, holder: AccountViewHolder, animate: Boolean) {
        expandedOnlineAccountIds.remove(onlineAccountId)
        holder.expandableLayout.collapse(animate)
        holder.toggleIcon.setImageResource(IconIds.toggleCollapsed)
    }

    /**
     * When the insurance table has an entry for this account, only insurance rows are drawn and
     * its securities are skipped.
     */
    private fun bindSecurityRows(onlineAccount: OnlineAccountModel, holder: AccountViewHolder) {
        val childContainerCount = holder.childContainer.childCount
        if (childContainerCount > 1) {
            holder.childContainer.removeViews(0, childContainerCount - 1)
        }

        val insuranceAccountModels = insuranceAccountsByOnlineId[onlineAccount.id]
        val securityModels = securitiesByOnlineId[onlineAccount.id]

        if (insuranceAccountModels != null) {
            insuranceAccountModels.forEach { insuranceAccountModel ->
                val view = LayoutInflater.from(holder.childContainer.context).inflate(LayoutIds.rowInsuranceAccount, holder.childContainer, false)
                val titleView = view.findViewById<TextView>(IdIds.rowName)
                val imageView = view.findViewById<RoundImageView>(IdIds.rowIcon)
                titleView.text = insuranceAccountModel.name

                ImageLoader.loadTintedImage(context, "https://static.example/public/images/accounts/defaults/insurance.png", ContextCompat.getColor(context, DrawableIds.statusWarning), true, imageView)
                // Insurance rows keep input order by inserting before the preserved last child.
                holder.childContainer.addView(view, holder.childContainer.childCount - 1)
            }
        } else if (securityModels != null) {
            securityModels.forEach { security ->
                val view = createRowView(holder.childContainer, security.websiteName, RowContent.UrlRowContent("https://static.example/public/images/accounts/defaults/securities.png", security.iconColor)) {
                    listener.onClickOnlineSecurity(it, onlineAccount)
                }
                // Security rows are inserted at index 0, so they appear in reverse list order.
                holder.childContainer.addView(view, 0)
            }
        }
    }

    /**
     * Returns an empty string for a missing account, which bindOnlineAccount treats as no status.
     */
    private fun getStatusText(onlineAccount: OnlineAccountModel?): String {
        if (onlineAccount == null) {
            return ""
        }
        // A ready value of 0 or less overrides the formatter with a fixed not-ready message.
        if (onlineAccount.officialWebsite!!.ready <= 0) {
            return context.getString(ResourceIds2.websiteNotReady)
        }
        return textFormatter.getStatusMessage(context, onlineAccount)
    }

    private fun hasActivePoint(onlineAccountId: Long): Boolean {
        // The comparison with true turns a missing entry (null) into false.
        return pointBalancesByOnlineId[onlineAccountId]?.any { it.isActive } == true
    }

    private fun hasActiveAccount(onlineAccountId: Long): Boolean {
        return accountsByOnlineId[onlineAccountId]?.any { it.isActive } == true
    }

    private fun hasHiddenAccount(onlineAccountId: Long): Boolean {
        // Only non-emptiness is checked; the hidden accounts' own state does not matter.
        return hiddenAccountsByOnlineId[onlineAccountId]?.isNotEmpty() == true
    }

    private fun hasActiveSecurity(onlineAccountId: Long): Boolean {
        return securitiesByOnlineId[onlineAccountId]?.any { it.isActive } == true
    }

    private fun hasActiveInsurance(onlineAccountId: Long): Boolean {
        return insuranceAccountsByOnlineId[onlineAccountId]?.any { it.isActive() } == true
    }

    private fun hasSecurityAccount(onlineAccountId: Long): Boolean {
        return securityAccountsByOnlineId[onlineAccountId]?.isNotEmpty() == true
    }

    private fun hasPointCard(onlineAccountId: Long): Boolean {
        return pointCardsByOnlineId[onlineAccountId]?.isNotEmpty() == true
    }

    /**
     * Shared by normal, security and point rows. It inflates a child row, sets its label and icon
     * and routes clicks to onClick; the caller decides where to insert it.
     */
    private fun createRowView(container: ViewGroup, label: String?, content: RowContent, onClick: (View) -> Unit): View {
        val view = LayoutInflater.from(container.context).inflate(LayoutIds.rowChildAccount, container, false)
        val titleView = view.findViewById<TextView>(IdIds.rowName)
        val imageView = view.findViewById<ImageView>(IdIds.rowIcon)

        titleView.text = label

        // The sealed interface makes these two branches exhaustive: a URL icon tinted with a
        // color, or the account's own icon.
        when (content) {
            is RowContent.UrlRowContent -> {
                ImageLoader.loadTintedImage(context, content.url, content.color, true, imageView)
            }
            is RowContent.AccountRowContent -> {
                ImageLoader.loadAccountIcon(context, content.accountModel, imageView)
            }
        }

        view.setOnClickListener { onClick(it) }
        return view
    }

    /**
     * Rebuilt on each setSecurities call, so changed resources are picked up and colorIndex starts
     * over.
     */
    private fun resetColors() {
        colorIndex = 0
        val pointColor = ContextCompat.getColor(context, DrawableIds.pointIcon)
        val bankColors = context.resources.getIntArray(ArrayIds.bankColors)
        val securityColors = context.resources.getIntArray(ArrayIds.securityColors)
        colors.clear()
        // The point color comes first, so the first security always gets the point color.
        colors.add(pointColor)
        bankColors.forEach { colors.add(it) }
        securityColors.forEach { colors.add(it) }
    }

    /**
     * Picks how a child row's icon is loaded; toString gives a short form for each variant.
     */
    private sealed interface RowContent {
        data class UrlRowContent(val url: String, val color: Int) : RowContent {
            override fun toString(): String = "Url(url=$url, color=$color)"
        }

        data class AccountRowContent(val accountModel: AccountModel) : RowContent {
            override fun toString(): String = "Account(accountModel=$accountModel)"
        }
    }

    /**
     * Implemented by the host. The adapter calls these from click listeners and changes no state
     * itself, so a close click, for example, needs the host to call dismissPremiumBanner or
     * dismissClientAdBanner.
     */
    interface OnItemActionListener {
        /**
         * A row of an account is clicked.
         */
        fun onClickInputAccount(v: View, accountModel: AccountModel)

        /**
         * A row of a security is clicked.
         */
        fun onClickSecurity(view: View, securityModel: SecurityModel, onlineAccountModel: OnlineAccountModel)

        /**
         * The enable account button is clicked.
         */
        fun onClickEnableAccount()

        /**
         * The more detail button is clicked.
         */
        fun onClickMoreDetail()

        /**
         * A row of point balance is clicked.
         */
        fun onClickPoint(view: View, pointBalanceModel: PointBalanceModel)

        /**
         * The help row is clicked.
         */
        fun onHelpRowClick(websitesId: Long, status: Int)

        /**
         * The help row is clicked.
         */
        fun onHelpRowClick(websiteModel: WebsiteModel?)

        /**
         * The help text of the maintenance label is clicked.
         */
        fun onClickMaintenanceDetail()

        /**
         * A row of a manual input account is clicked.
         */
        fun onClickManualInputAccount(v: View, accountModel: AccountModel)

        /**
         * The confirm button of the premium account banner is clicked.
         */
        fun onClickBannerConfirm(banner: HiddenPremiumAccountBanner)

        /**
         * The hidden accounts row is clicked.
         */
        fun onClickHiddenAccount()

        /**
         * The premium guide row is clicked.
         */
        fun onClickPremiumGuide()

        /**
         * The close button of the premium account banner is clicked.
         */
        fun onClickBannerClose(banner: HiddenPremiumAccountBanner)

        /**
         * The reserved accounts row is clicked.
         */
        fun onClickReservedAccount()

        /**
         * A card of an online account is clicked.
         */
        fun onClickCard(v: View, onlineAccountModel: OnlineAccountModel)

        /**
         * A row of an online security is clicked.
         */
        fun onClickOnlineSecurity(view: View, onlineAccountModel: OnlineAccountModel)

        /**
         * Client ad banner is clicked.
         */
        fun onClickClientAdBanner(url: String?)

        /**
         * The close button of the client ad banner is clicked.
         */
        fun onClickClientAdBannerClose(view: View)
    }

    /**
     * One list entry: a label, an online account, the manual group or the hidden or reserved row.
     * Which fields are filled depends on the constructor used.
     */
    private class AccountStateModel(
        val onlineAccountModel: OnlineAccountModel?,
        val accountModels: List<AccountModel>,
        val state: ItemState,
    ) : Comparable<AccountStateModel> {
        constructor(onlineAccountModel: OnlineAccountModel, state: ItemState) : this(onlineAccountModel, emptyList(), state)
        constructor(accountModels: List<AccountModel>, state: ItemState) : this(null, accountModels, state)
        constructor(state: ItemState) : this(null, emptyList(), state)

        fun compareWith(other: AccountStateModel): Int {
            // States are ordered by sortNumber; a label is one less than its members, so for
            // example NormalWithIn7DayLabel (70) precedes NormalWithIn7Day (71).
            val compare = state.sortNumber - other.state.sortNumber
            if (compare == 0 && state.isOnline && other.state.isOnline) {
                // Ties between online entries are broken by created with the operands reversed, so
                // the larger created value sorts first. Both created values must be non-null.
                return other.onlineAccountModel!!.created!!.compareTo(onlineAccountModel!!.created!!)
            }
            return compare
        }

        /**
         * The natural order used by items.sort(), unlike compareAccountStates, does not look at
         * autoFetch.
         */
        override operator fun compareTo(other: AccountStateModel): Int {
            return compareWith(other)
        }

        /**
         * sortNumber sets group order, isOnline marks entries with an OnlineAccountModel shown as
         * cards, and isLabel marks group headings.
         */
        enum class ItemState(val sortNumber: Int, val isOnline: Boolean, val isLabel: Boolean) {
            ProcessingLabel(-41, false, true),
            Processing(-40, true, false),
            WaitingInputLabel(-31, false, true),
            WaitingInput(-30, true, false),
            NormalLabel(0, false, true),
            Normal(1, true, false),
            NormalWithIn3DayLabel(30, false, true),
            NormalWithIn3Day(31, true, false),
            NormalWithIn7DayLabel(70, false, true),
            NormalWithIn7Day(71, true, false),
            NormalWithIn14DayLabel(140, false, true),
            NormalWithIn14Day(141, true, false),
            NormalWithIn30DayLabel(300, false, true),
            NormalWithIn30Day(301, true, false),
            MaintenanceLabel(2000, false, true),
            Maintenance(2001, true, false),
            ManualLabel(3000, false, true),
            /**
             * Manual is neither online nor a label, so it gets its own view type.
             */
            Manual(3001, false, false),
            Hidden(5000, false, false),
            Reserved(10000, false, false),
        }
    }

    /**
     * Holder for group labels; helpText is shown only for the maintenance label.
     */
    private class LabelViewHolder internal constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val iconView: ImageView = itemView.findViewById(IdIds.labelIcon)
        val labelText: TextView = itemView.findViewById(IdIds.labelText)
        val helpText: TextView = itemView.findViewById(IdIds.labelHelpText)
    }

    /**
     * Holder for an online account card. childContainer's last child is preserved across binds
     * while rows are inserted before it.
     */
    private class AccountViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val headerRow: RelativeLayout = itemView.findViewById(IdIds.headerRow)
        val expandableLayout: ExpandableLayout = itemView.findViewById(IdIds.expandableLayout)
        val toggleIcon: ImageView = itemView.findViewById(IdIds.toggleIcon)
        val titleText: TextView = itemView.findViewById(IdIds.titleText)
        val statusText: TextView = itemView.findViewById(IdIds.statusText)
        val subtitleText: TextView = itemView.findViewById(IdIds.subtitleText)
        val cardView: View = itemView.findViewById(IdIds.cardView)
        val actionRow: View = itemView.findViewById(IdIds.actionRow)
        val childContainer: LinearLayout = itemView.findViewById(IdIds.childContainer)
        val helpRow: RelativeLayout = itemView.findViewById(IdIds.helpRow)
        val helpText: TextView = itemView.findViewById(IdIds.accountHelpText)
    }

    /**
     * A single container that bindManualAccounts clears and refills with one row per manual
     * account.
     */
    private class ManualAccountsViewHolder internal constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val container: LinearLayout = itemView.findViewById(IdIds.childContainer)
    }

    /**
     * Used for both the hidden and reserved rows; only the click target differs.
     */
    private class HiddenViewHolder internal constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val rowLayout: RelativeLayout = itemView.findViewById(IdIds.rowLayout)
    }

    /**
     * The banner view itself is the item view, so setBannerType and the listener callbacks act on
     * it directly.
     */
    private class PremiumBannerViewHolder internal constructor(itemView: HiddenPremiumAccountBanner) : RecyclerView.ViewHolder(itemView) {
        val banner: HiddenPremiumAccountBanner
        val confirmButton: Button
        val closeButton: Button
        val messageText: TextView

        init {
            banner = itemView
            confirmButton = itemView.findViewById(IdIds.bannerConfirmButton)
            closeButton = itemView.findViewById(IdIds.bannerCloseButton)
            messageText = itemView.findViewById(IdIds.bannerMessageText)
        }
    }

    /**
     * The container is both the item view and the click target for the premium guide.
     */
    private class HelpViewHolder(val container: LinearLayout) : RecyclerView.ViewHolder(container)

    /**
     * Footer buttons whose listeners are set on each bind.
     */
    private class FooterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val moreButton: Button = itemView.findViewById(IdIds.moreButton)
        val enableButton: Button = itemView.findViewById(IdIds.enableButton)
    }

    /**
     * View holder for the client ad banner.
     */
    class AdBannerViewHolder internal constructor(val rootLayout: RelativeLayout, clientAdBannerModel: ClientAdBannerModel?) : RecyclerView.ViewHolder(rootLayout) {

        val adImage: ImageView
        val adOverlay: ImageView

        init {
            adImage = rootLayout.findViewById(IdIds.adImage)
            adOverlay = rootLayout.findViewById(IdIds.adClose)

            // The image and its close overlay stay hidden until the image loads.
            adImage.visibility = View.GONE
            adOverlay.visibility = View.GONE

            // Without an image URL the whole banner root is hidden, leaving only its position in
            // the list.
            if (clientAdBannerModel?.imageUrl != null) {
                val listener: AdBannerImageListener = AdBannerImageListener(rootLayout, this)

                val resources = adImage.context.resources
                // Caps the width at 382 dp converted to pixels; adjustViewBounds lets the height
                // follow the image's aspect ratio.
                adImage.maxWidth = UiUtils.dpToPixels(382, resources)
                adImage.adjustViewBounds = true
                adImage.invalidate()

                // Loading starts once, at holder creation; the listener decides visibility when it
                // finishes.
                GlideImageLoader.load(Glide.with(adImage.context), Uri.parse(clientAdBannerModel.imageUrl), adImage, listener)
            } else {
                rootLayout.visibility = View.GONE
            }
        }

        /**
         * Posts visibility changes to the layout's queue instead of touching views inside the
         * Glide callback.
         */
        private class AdBannerImageListener constructor(
            private val layout: RelativeLayout,
            private val holder: AdBannerViewHolder,
        ) : RequestListener<Drawable> {
            /**
             * On failure the whole root is hidden, not just the image.
             */
            private fun hideAdImage(holder: AdBannerViewHolder) {
                holder.rootLayout.visibility = View.GONE
            }

            private fun showAdImage(holder: AdBannerViewHolder) {
                holder.adImage.visibility = View.VISIBLE
                holder.adOverlay.visibility = View.VISIBLE
            }

            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
                layout.post { hideAdImage(holder) }
                // Returning false lets Glide go on with its normal handling of the target.
                return false
            }

            override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                // Returning false lets Glide still set the drawable on the image view.
                layout.post { showAdImage(holder) }
                return false
            }
        }
    }

    companion object {
        /**
         * Item view types are small numbers, while header and banner types are 96 to 99, so the
         * two sets never collide.
         */
        private const val VIEW_TYPE_LABEL = 0
        private const val VIEW_TYPE_ONLINE_ACCOUNT = 1
        private const val VIEW_TYPE_MANUAL = 2
        private const val VIEW_TYPE_HIDDEN = 3
        private const val VIEW_TYPE_RESERVED = 4
        private const val VIEW_TYPE_MANUAL_BANNER = 97
        private const val VIEW_TYPE_FOOTER = 99
        private const val VIEW_TYPE_PREMIUM_BANNER = 98
        private const val VIEW_TYPE_AD_BANNER = 96

        /**
         * Used only by onlineAccounts. Two Normal entries are ordered by autoFetch ascending, so 0
         * precedes 1; every other pair uses the natural order.
         */
        private fun compareAccountStates(accountState: AccountStateModel, other: AccountStateModel): Int {
            return if (accountState.state === AccountStateModel.ItemState.Normal && other.state === AccountStateModel.ItemState.Normal) {
                accountState.onlineAccountModel!!.autoFetch - other.onlineAccountModel!!.autoFetch
            } else accountState.compareWith(other)
        }
    }

    private fun getBannerCount(): Int {
        // No ad position is used while items is empty, so an empty list shows only header rows.
        return if (isClientAdShown && items.size > 0) 1 else 0
    }

    /**
     * Gives 0 to 2 positions: one when hidden accounts are hidden or the banner is shown, and one
     * more for non-premium users. A non-premium user with showHiddenAccounts false gets 2.
     */
    private fun getHeaderCount(): Int {
        var count = if (!showHiddenAccounts || isBannerShown) 1 else 0
        if (!userRepository.findCurrentUserSync().isPremium) {
            count++
        }
        return count
    }
}
