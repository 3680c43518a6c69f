package app.premium

import android.app.Application
import android.content.Context
import android.widget.ImageView
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import net.obsavan.android.R
import net.obsavan.android.data.model.PremiumItemsModel
import net.obsavan.android.data.model.PremiumModel
import net.obsavan.android.data.repository.PremiumRepository
import net.obsavan.android.data.repository.StatusRepository
import net.obsavan.android.data.repository.UserRepository

/**
 * State of the premium screen: the user's contract from the server, the store's subscription
 * products and the purchase flow. The screen reacts to the codes posted on stateLiveData:
 * 0 error dialog (statusCode/statusDetail), 2 start the purchase, 3 unconsumed purchase,
 * 4 show the status or the plans, 5 log the purchase result, 6 refresh the shown fragment,
 * 7/8 reload after a purchase/restore, 9 start the purchase after a plan change.
 * Without a store connection (no Play billing) the screen shows the error and stays unpaid.
 */
class PremiumViewModel(
    private val application: Application,
    private val premiumRepository: PremiumRepository,
    private val statusRepository: StatusRepository,
    private val userRepository: UserRepository
) : ViewModel() {

    private val state = MutableLiveData<Int>()
    val stateLiveData: LiveData<Int> get() = state
    private val loading = MutableLiveData<Boolean>()
    val loadingLiveData: LiveData<Boolean> get() = loading
    private val access = MutableLiveData<Result<PremiumModel>>()
    /** The contract request's outcome; a failure shows the access error. */
    val accessStatus: LiveData<Result<PremiumModel>> get() = access

    private val disposables = CompositeDisposable()

    lateinit var billingClient: BillingClient
    lateinit var premiumModel: PremiumModel
    lateinit var monthDetails: ProductDetails
    lateinit var yearDetails: ProductDetails
    lateinit var comebackDetails: ProductDetails

    /** 2 month, 3 year, 4 comeback campaign. */
    var planType = PLAN_YEAR
    var pendingDetails: ProductDetails? = null
    var lastPurchase: Purchase? = null
    var isRestoring = false
    /** 10 purchased, 20 restored, 0 none. */
    var pendingAction = 0
    /** Scroll position of the plan list, kept across a reload. */
    var retryCount = 0
    /** Codes of the sections the user scrolled to, logged when the screen closes. */
    val pendingCodes = mutableListOf<Int>()
    /** Error type (1 subscription, 2 store) and code of the last failure. */
    var statusCode = 0
    var statusDetail = 0
    var isKeepUsing = false
    private var intentFrom: String? = null

    val isComeback: Boolean get() = ::comebackDetails.isInitialized
    val isPaused: Boolean get() = ::premiumModel.isInitialized && premiumModel.status == PremiumModel.STATUS_PAUSED
    val activeDetails: ProductDetails?
        get() = when (planType) {
            PLAN_MONTH -> if (::monthDetails.isInitialized) monthDetails else null
            PLAN_COMEBACK -> if (isComeback) comebackDetails else null
            else -> if (::yearDetails.isInitialized) yearDetails else null
        }

    fun hasContract(): Boolean = ::premiumModel.isInitialized && premiumModel.contract != null &&
        premiumModel.status != PremiumModel.STATUS_CANCELED

    /**
     * Connects to the store (again on every resume) with listener taking the purchase results and
     * the connection events; the contract and the products load once the store answers.
     */
    fun <L> connectBilling(context: Context, intentFrom: String?, listener: L)
        where L : PurchasesUpdatedListener, L : BillingClientStateListener {
        this.intentFrom = intentFrom
        if (::billingClient.isInitialized && billingClient.isReady) return
        loading.value = true
        billingClient = BillingClient.newBuilder(context)
            .setListener(listener)
            .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
            .build()
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                listener.onBillingSetupFinished(billingResult)
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    load()
                } else {
                    fail(ERROR_STORE, billingResult.responseCode)
                }
            }

            override fun onBillingServiceDisconnected() {
                listener.onBillingServiceDisconnected()
            }
        })
    }

    fun disconnect() {
        disposables.clear()
        if (::billingClient.isInitialized) billingClient.endConnection()
    }

    /** The contract from the server, then the store's products of the plans. */
    private fun load() {
        loading.postValue(true)
        disposables.add(
            premiumRepository.fetchPremiumModel()
                .flatMap { model ->
                    premiumModel = model
                    // Both screens read the plans: the offer to buy, and the status' plan change.
                    premiumRepository.premiumItems().map { items -> queryProducts(items) }
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ found ->
                    loading.value = false
                    access.value = Result.success(premiumModel)
                    if (found) {
                        state.value = STATE_SHOW
                        state.value = STATE_UPDATE
                    } else {
                        fail(ERROR_SUBSCRIPTION, BillingClient.BillingResponseCode.ITEM_UNAVAILABLE)
                    }
                }, { e ->
                    loading.value = false
                    access.value = Result.failure(e)
                })
        )
    }

    /** Looks the plans' product ids up in the store (blocking, on the IO thread). */
    private fun queryProducts(items: PremiumItemsModel): Boolean {
        val payments = items.productIds.flatMap { it.payments }
        val ids = payments.map { it.code }.distinct()
        if (ids.isEmpty()) return false
        val params = QueryProductDetailsParams.newBuilder().setProductList(ids.map {
            QueryProductDetailsParams.Product.newBuilder().setProductId(it)
                .setProductType(BillingClient.ProductType.SUBS).build()
        }).build()
        val latch = java.util.concurrent.CountDownLatch(1)
        var details: List<ProductDetails> = emptyList()
        billingClient.queryProductDetailsAsync(params) { result, list ->
            if (result.responseCode == BillingClient.BillingResponseCode.OK) details = list
            latch.countDown()
        }
        latch.await()
        for (payment in payments) {
            val product = details.find { it.productId == payment.code } ?: continue
            when {
                payment.plan == "comeback" -> comebackDetails = product
                payment.interval == "month" -> monthDetails = product
                payment.interval == "year" -> yearDetails = product
            }
        }
        if (isComeback) planType = PLAN_COMEBACK
        return ::monthDetails.isInitialized && ::yearDetails.isInitialized
    }

    private fun fail(type: Int, code: Int) {
        loading.postValue(false)
        statusCode = type
        statusDetail = code
        state.postValue(STATE_ERROR)
    }

    fun selectMonthPlan() { planType = PLAN_MONTH }
    fun selectYearPlan() { planType = PLAN_YEAR }
    fun selectComebackPlan() { planType = PLAN_COMEBACK }

    fun onPurchaseClicked() {
        pendingDetails = activeDetails
        state.value = STATE_PURCHASE
    }

    /** A plan change starts the purchase of the chosen plan, replacing the current one. */
    fun onPlanChanged() {
        pendingDetails = if (planType == PLAN_MONTH) yearDetails else monthDetails
        state.value = STATE_PLAN_CHANGE
    }

    /** Sends the store's purchases of this user to the server again. */
    fun onRestoreClicked() {
        if (!::billingClient.isInitialized || !billingClient.isReady) {
            fail(ERROR_STORE, BillingClient.BillingResponseCode.SERVICE_DISCONNECTED)
            return
        }
        loading.value = true
        billingClient.queryPurchasesAsync(
            QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build()
        ) { result, purchases ->
            if (result.responseCode != BillingClient.BillingResponseCode.OK || purchases.isEmpty()) {
                fail(ERROR_SUBSCRIPTION, result.responseCode)
            } else {
                register(purchases, ACTION_RESTORED)
            }
        }
    }

    fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        isRestoring = false
        when (billingResult.responseCode) {
            BillingClient.BillingResponseCode.OK -> if (!purchases.isNullOrEmpty()) register(purchases, ACTION_PURCHASED)
            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> state.value = STATE_UNCONSUMED
            BillingClient.BillingResponseCode.USER_CANCELED -> Unit
            else -> fail(ERROR_STORE, billingResult.responseCode)
        }
    }

    /** The server takes each purchase (product, token, order); the screen then logs and reloads. */
    private fun register(purchases: List<Purchase>, action: Int) {
        loading.postValue(true)
        disposables.add(
            Single.fromCallable {
                purchases.forEach { p ->
                    premiumRepository.premiumPurchase(p.products.first(), p.purchaseToken, p.orderId.orEmpty())
                }
                lastPurchase = purchases.last()
            }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    loading.value = false
                    pendingAction = action
                    state.value = STATE_LOG
                    state.value = if (action == ACTION_PURCHASED) STATE_RELOAD_PURCHASED else STATE_RELOAD_RESTORED
                }, { fail(ERROR_SUBSCRIPTION, BillingClient.BillingResponseCode.ERROR) })
        )
    }

    /** Sends a subscription log line (action and detail, with where the screen was opened from). */
    fun trackAction(action: String, detail: String? = null) {
        disposables.add(
            Single.fromCallable { premiumRepository.subscriptionLogSync(action, detail ?: intentFrom) }
                .subscribeOn(Schedulers.io())
                .subscribe({}, {})
        )
    }

    /** The help text of the toolbar's help icon; the icon shows only while the plans are offered. */
    fun prepareHelpMessage(context: Context, helpView: ImageView): String {
        helpView.contentDescription = context.getString(R.string.title_premium_help)
        return context.getString(R.string.premium_help_message)
    }

    override fun onCleared() {
        disconnect()
        super.onCleared()
    }

    companion object {
        const val PLAN_MONTH = 2
        const val PLAN_YEAR = 3
        const val PLAN_COMEBACK = 4
        private const val ERROR_SUBSCRIPTION = 1
        private const val ERROR_STORE = 2
        private const val ACTION_PURCHASED = 10
        private const val ACTION_RESTORED = 20
        private const val STATE_ERROR = 0
        private const val STATE_PURCHASE = 2
        private const val STATE_UNCONSUMED = 3
        private const val STATE_SHOW = 4
        private const val STATE_LOG = 5
        private const val STATE_UPDATE = 6
        private const val STATE_RELOAD_PURCHASED = 7
        private const val STATE_RELOAD_RESTORED = 8
        private const val STATE_PLAN_CHANGE = 9
    }
}
