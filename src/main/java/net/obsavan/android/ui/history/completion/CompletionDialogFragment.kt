/*
 * Shows the dialog that appears after an entry is saved, with buttons to keep entering, open the
 * history list or go home, and reports each choice to the host through OnActionListener before
 * dismissing. The host is taken in onAttach from the parent fragment, or else from the context,
 * and onCreate reads the edit and tutorial flags from the arguments and works out premium status
 * from the current user. For non-premium users, onCreateView fetches an ad stamp on an IO thread
 * and shows it as an image or an autoplaying web video. When no stamp exists, a cached or freshly
 * loaded banner is attached, but only in a Japanese locale. The chosen stamp is written to the
 * saved-state bundle, and the fetch subscription is disposed in onDestroy.
 */
package net.obsavan.android.ui.history.completion

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.fragment.app.DialogFragment
import app.binding.DetailBinding
import app.repository.provider.AdStampRepositoryProvider
import app.repository.provider.UserRepositoryProvider
import res.R
import app.storage.LocaleChecker
import ads.AdCacheRegistry
import ads.AdLoader2
import ads.CachedAdManager
import com.bumptech.glide.Glide
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import completion.presenter.CompletionDialogPresenter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.model.AdStampModel
import net.obsavan.android.helper.AnalyticsHelper
import net.obsavan.android.presentation.view.contract.CompletionDialogContract
import net.obsavan.android.ui.premium.BillingPremiumActivity
import onboarding.course.model.DetailViewModel

/**
 * 入力完了ダイアログ
 */
class CompletionDialogFragment : DialogFragment(), CompletionDialogContract.View {
    /** 入力完了後の操作を通知する */
    interface OnActionListener {
        /** 続けて入力 **/
        fun onContinue()

        /** 履歴一覧へ **/
        fun onToHistory()

        /** ホームへ **/
        fun onToHome()

        /** キャンセル */
        fun onCancel()

        /** URL を開く */
        fun onOpenUrl(url: String?)
    }

    /**
     * Starts as the NULL_INSTANCE sentinel, which means no stamp, so every check below tests both
     * null and identity with that sentinel.
     */
    private var adStamp: AdStampModel? = AdStampModel.NULL_INSTANCE
    /**
     * Only set when a banner is actually attached, which is why destroyAdView checks isInitialized
     * before touching it.
     */
    private lateinit var adMobView: AdView
    private var disposable: Disposable? = null

    private lateinit var firebaseAnalytics: FirebaseAnalytics
    private lateinit var presenter: CompletionDialogContract.Presenter
    private lateinit var listener: OnActionListener
    private var _binding: DetailBinding? = null
    private lateinit var adContainer: LinearLayout
    private lateinit var adAttachContainer: FrameLayout
    private lateinit var noAdContainer: LinearLayout
    /**
     * Stays false until onCreate reads the current user, so nothing that depends on premium status
     * may run before onCreate.
     */
    private var isPremium: Boolean = false
    private var editMode: Boolean = false
    private var isFromTutorial = false
    private lateinit var adCacheManager: CachedAdManager

    /** プレミアムかどうかを判定します */
    private val isPremiumUser: Boolean
        get() = isPremium

    /**
     * Creates a banner from the application context so it does not hold the activity, then loads
     * it only when the bid callback hands back an AdRequest.
     */
    private fun loadAdView(context: Context) {
        adMobView = AdLoader2.createDefaultBanner(context.applicationContext)
        val slotUrl = context.getString(R.string.completion_ad_slot_id)
        AdLoader2.loadAmazonAd(300, 250, slotUrl, object : AdLoader2.AdLoadCallback(false) {
            override fun onAdRequest(adRequest: AdRequest) {
                adMobView.loadAd(adRequest)
            }
        })
    }

    /**
     * 広告コンテナーに広告を表示します
     *
     * @param adView 広告View
     */
    private fun showAd(adView: View?) {
        // Picks the case: a non-null view is attached only when a real stamp is held, otherwise a
        // Japanese locale gets a banner. For example, showAd(null) from a fetch that found no
        // stamp falls to the banner branch, and in any other locale nothing is attached.
        if (adView != null && adStamp != null && adStamp !== AdStampModel.NULL_INSTANCE) {
            // アドスタンプを表示
            adAttachContainer.addView(adView)
        } else if (LocaleChecker.isJapanese()) {
            // Reuses a banner from the cache filled by preloadAdCache when one is available, and
            // only creates and loads a new one when pop returns null.
            adCacheManager.pop()?.let {
                adMobView = it
            } ?: run { loadAdView(requireContext()) }
            adAttachContainer.addView(adMobView)
        }
        // All three panels are made visible even when no view was attached, so the remove-ads
        // panel still appears for a non-Japanese locale with no stamp.
        adContainer.visibility = View.VISIBLE
        adAttachContainer.visibility = View.VISIBLE
        noAdContainer.visibility = View.VISIBLE
    }

    private fun showAdStamp(model: AdStampModel) {
        val res = resources
        val layoutParams = RelativeLayout.LayoutParams(res.getDimensionPixelSize(R.dimen.ad_stamp_image_width),
                res.getDimensionPixelSize(R.dimen.ad_stamp_image_height))
        // A non-blank videoUrl selects the WebView path, and a blank one falls back to the image
        // URL loaded with Glide.
        val container = if (model.videoUrl.isNotBlank()) {
            val adStampVideoView = WebView(requireContext())
            with(adStampVideoView) {
                settings.javaScriptEnabled = true
                // Lets the stamp video start without a tap, since taps are taken by the overlay
                // and sent to the link instead.
                settings.mediaPlaybackRequiresUserGesture = false
                webChromeClient = WebChromeClient()
                this.layoutParams = layoutParams
                loadUrl(model.videoUrl)
                // A plain View of the same size, added after the WebView in the FrameLayout, sits
                // on top of it and receives the clicks, so a tap opens the stamp link instead of
                // interacting with the web page.
                View(this@CompletionDialogFragment.context).also { v ->
                    v.layoutParams = layoutParams
                    v.setOnClickListener { onVideoStampClick(model, v, it) }
                }.let {
                    FrameLayout(requireContext()).apply {
                        addView(adStampVideoView)
                        addView(it)
                    }
                }
            }
        } else {
            ImageView(context).apply {
                this.layoutParams = layoutParams
                Glide.with(context).load(model.imageUrl).into(this)
                setOnClickListener { onImageStampClick(model, this, it) }
            }
        }
        // Called again here because showAdStamp can run from an async callback; the containers are
        // re-read from the current binding before anything is attached.
        setupAdContainers()
        showAd(container)
    }

    /**
     * 動画アドスタンプをクリックしたときの動作
     *
     *
     * 選択したアドスタンプのリンクへ遷移します
     *
     * @param adStampModel 選択したアドスタンプ
     */
    private fun onVideoStampClick(adStampModel: AdStampModel, adView: View, view: View) {
        // Hands the link to the host before logging, so the log step does not hold up opening the
        // URL.
        listener.onOpenUrl(adStampModel.linkUrl)
        adView.context?.let {
            val firebaseAnalytics = FirebaseAnalytics.getInstance(it)
            AnalyticsHelper.logAdStamp(firebaseAnalytics, "click", adStampModel.id)
        }
    }

    /**
     * 画像アドスタンプをクリックしたときの動作
     *
     *
     * 選択したアドスタンプのリンクへ遷移します
     *
     * @param adStampModel 選択したアドスタンプ
     */
    private fun onImageStampClick(adStampModel: AdStampModel, adView: ImageView, view: View) {
        // Same flow as the video click: open the link through the host, then log a click event
        // with the stamp id.
        listener.onOpenUrl(adStampModel.linkUrl)
        adView.context?.let {
            val firebaseAnalytics = FirebaseAnalytics.getInstance(it)
            AnalyticsHelper.logAdStamp(firebaseAnalytics, "click", adStampModel.id)
        }
    }

    /**
     * アドスタンプをロードします
     */
    private fun loadAdStamp() {
        // A stamp already held, for example one restored from saved state, is shown again without
        // a second fetch or a second impression log.
        if (adStamp != null && adStamp !== AdStampModel.NULL_INSTANCE) {
            // すでにアドスタンプを表示したのでそれを表示
            showAdStamp(adStamp!!)
            return
        }
        if (isPremiumUser) {
            return
        }
        context?.let {
            val repository = AdStampRepositoryProvider.getAdStampRepository(it)
            // Keeps the subscription so onDestroy can dispose it; the result is observed on the
            // main thread because the callbacks add views.
            disposable = repository.fetchOne()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            { adStampModel: AdStampModel ->
                                if (adStampModel !== AdStampModel.NULL_INSTANCE) {
                                    // The impression is logged only for a real stamp, never for
                                    // the sentinel.
                                    val firebaseAnalytics = FirebaseAnalytics.getInstance(it)
                                    AnalyticsHelper.logAdStamp(firebaseAnalytics, "impression", adStampModel.id)
                                    // アドスタンプをモデルに保持
                                    adStamp = adStampModel
                                    // アドスタンプを表示
                                    showAdStamp(adStampModel)
                                } else {
                                    // アドスタンプが存在しなかったので広告を表示
                                    showAd(null)
                                }
                            }
                    ) { throwable: Throwable ->
                FirebaseCrashlytics.getInstance().recordException(throwable)
            }
        }
    }

    /**
     * @param historyId 履歴ID
     * @param isEdit    編集フラグ
     * @param isFromTutorial チュートリアルからの表示かどうか
     */
    fun setHistoryArguments(historyId: Long, isEdit: Boolean, isFromTutorial: Boolean) {
        // Merges into any existing arguments rather than replacing them; the keys are read in
        // onCreate and onCreateView, so this must be called before the fragment is created.
        val args = arguments ?: Bundle()
        args.putLong("history_id", historyId)
        args.putBoolean("is_edit", isEdit)
        args.putBoolean("is_from_tutorial", isFromTutorial)
        arguments = args
    }

    /**
     * 編集モードかどうかを返します
     *
     * @return 編集モード
     */
    override fun isEdit(): Boolean {
        // Reflects the is_edit argument read in onCreate, and is false until then.
        return editMode
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A parent fragment takes priority over the activity as the listener; if neither
        // implements the interface, the cast failure is rethrown with a readable message.
        listener = try {
            // 親 Fragment があればそれを、なければ Context をリスナーとして使う
            (parentFragment ?: context) as OnActionListener
        } catch (e: ClassCastException) {
            throw ClassCastException("Activity or Fragment must implement OnActionListener.")
        }
        activity?.let {
            // Locks the host activity to its current orientation while the dialog is attached.
            it.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LOCKED
        }
    }

    override fun onCancel(dialog: DialogInterface) {
        // Only reached when the dialog is cancelable, which onCreateDialog turns off for the
        // tutorial flow.
        AnalyticsHelper.logCompletionDialogEvent(firebaseAnalytics, "cancel")
        listener.onCancel()
        super.onCancel(dialog)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The sentinel is never saved, so after restore a missing key means no stamp.
        if (adStamp != null && adStamp !== AdStampModel.NULL_INSTANCE) {
            outState.putSerializable("ad_stamp_model", adStamp)
        }
        super.onSaveInstanceState(outState)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without a context the method returns before the flags, presenter and analytics are set.
        val context = context ?: return
        arguments?.let {
            editMode = it.getBoolean("is_edit", false)
            isFromTutorial = it.getBoolean("is_from_tutorial", false)
        }
        presenter = CompletionDialogPresenter(this)
        firebaseAnalytics = FirebaseAnalytics.getInstance(context)
        val userId = (context.applicationContext as ZaimApplication).id
        val repository = UserRepositoryProvider.getUserRepository(context)
        val user = repository.findCurrentUserSync()
        // ユーザ情報が取れないとき
        isPremium = if (user == null) {
            FirebaseCrashlytics.getInstance().log("D/CompletionDialogFragment Can't find user. userId is $userId")
            true
        } else {
            user.isPremium // プレミアムであれば広告を表示しない。
        }
    }

    /**
     * タイトルなしのダイアログを生成します
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        // In the tutorial flow, back and outside taps cannot cancel, so the user must pick a
        // button.
        isCancelable = isFromTutorial.not() // チュートリアルのときオフ
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = DetailBinding.inflate(inflater, container, false)
        // Must run before loadAdStamp, because showAd and showAdStamp add views to these
        // containers and use adCacheManager.
        setupAdContainers()
        setupButtons()
        if (isPremiumUser) {
            adContainer.visibility = View.GONE
        } else {
            loadAdStamp()
        }
        binding.hintText.apply {
            // Edit mode shows the hint and hides both the label and the value; input mode does the
            // opposite.
            visibility = when {
                editMode -> View.VISIBLE
                else -> View.GONE
            }
        }
        binding.labelText.apply {
            visibility = when {
                editMode.not() -> View.VISIBLE
                else -> View.GONE
            }
        }
        binding.valueText.apply {
            visibility = when {
                editMode -> View.GONE
                else -> View.VISIBLE
            }
        }
        arguments?.apply {
            // The presenter is told the history id only when the key was set through
            // setHistoryArguments; created() is called in every case.
            if (containsKey("history_id")) {
                val id = getLong("history_id")
                presenter.onHistoryIdArgument(id)
            }
        }
        presenter.created()
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        savedInstanceState?.apply {
            // A bundle without the key sets the sentinel again, so a later check treats it as no
            // stamp.
            adStamp = getSerializable("ad_stamp_model") as AdStampModel? ?: AdStampModel.NULL_INSTANCE
        }
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onDestroy() {
        presenter.destroy()
        // Cancels a stamp fetch still in flight, so its callback cannot run after the fragment is
        // gone.
        disposable?.dispose()
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears the binding so the view tree is not held after the view is destroyed; binding
        // access after this point throws.
        _binding = null
    }

    /**
     * 広告破棄
     */
    fun destroyAdView() {
        // Safe to call even when no banner was ever created, because of the isInitialized check.
        if (::adMobView.isInitialized) {
            adMobView.destroy()
        }
    }

    /**
     * 広告キャッシュを事前に準備する
     */
    fun preloadAdCache(context: Context, isEdit: Boolean) {
        // Picks the cache by the same label that setupAdContainers uses, so a banner preloaded
        // here for one mode is found when the dialog opens in that mode.
        adCacheManager = AdCacheRegistry.getOrCreate(getLabel(context, isEdit))
        adCacheManager.preload(context)
    }

    /**
     * 広告コンテナーを設定します
     */
    private fun setupAdContainers() {
        // Fetches the cache manager only on the first call, when the containers have not been
        // assigned yet; later calls just rebind the containers.
        if (!::adAttachContainer.isInitialized) {
            adCacheManager = AdCacheRegistry.getOrCreate(getLabel(requireContext(), editMode))
        }
        adContainer = binding.leftPanel
        adAttachContainer = binding.container
        noAdContainer = binding.rightPanel
        // The remove-ads panel cancels through the listener, opens the premium purchase screen
        // tagged "no_ad", then dismisses.
        noAdContainer.setOnClickListener { view ->
            listener.onCancel()
            startActivity(BillingPremiumActivity.createIntent(view.context, "no_ad"))
            dismiss()
        }
    }

    private fun setupButtons() {
        binding.apply {
            actionButton.setOnClickListener {
                AnalyticsHelper.logCompletionDialogEvent(firebaseAnalytics, "one_more")
                listener.onContinue()
                dismiss()
            }
            positiveButton.setOnClickListener { navigateToHistory() /* 履歴一覧へ押下ボタン */ }
            negativeButton.setOnClickListener {
                AnalyticsHelper.logTutorialManualComplete(firebaseAnalytics)
                listener.onToHome()
                dismiss()
            }
            // Tutorial mode leaves only the home button. For example, with tutorial and edit both
            // set, the action button is renamed and rewired below but stays hidden.
            if (isFromTutorial) {
                negativeButton.visibility = View.VISIBLE
                positiveButton.visibility = View.GONE
                actionButton.visibility = View.GONE
            }
            // Edit mode turns the action button into a second route to history with its own label,
            // so only that button leads on.
            if (editMode) {
                // 編集モード時は「履歴一覧へボタン」のみ
                positiveButton.visibility = View.GONE
                actionButton.setText(R.string.history_edit_action_text)
                actionButton.setOnClickListener { navigateToHistory() /* 履歴一覧へ押下ボタン */ }
            }
        }
    }

    /**
     * 履歴一覧画面へ
     */
    private fun navigateToHistory() {
        // Logs before notifying the host and dismissing, matching the order used by the other
        // buttons.
        AnalyticsHelper.logCompletionDialogEvent(firebaseAnalytics, "see_history")
        listener.onToHistory()
        dismiss()
    }

    /**
     * 広告キャッシュのキーを取得する
     */
    private fun getLabel(context: Context, isEdit: Boolean): String {
        // The edit and registration flows use separate ad caches, keyed by different string
        // resources.
        return if (isEdit) {
            context.getString(R.string.adloader_id_for_completion_edit) // edit_mode
        } else {
            context.getString(R.string.adloader_id_for_completion_registration) // input_mode
        }
    }

    /**
     * Valid only between onCreateView and onDestroyView; outside that window the non-null
     * assertion throws.
     */
    private val binding: DetailBinding
        get() = _binding!!

    /**
     * setup ViewModel
     *
     * @param viewModel ViewModel(required)
     */
    override fun setViewModel(viewModel: DetailViewModel) {
        // Passes the presenter's view model to the data-bound layout, which needs the binding to
        // exist.
        binding.setViewModel(viewModel)
    }

    companion object {
        /**
         * 本体を生成します
         *
         * @return CompletionDialogFragment
         */
        fun create(): CompletionDialogFragment = CompletionDialogFragment()
    }
}
