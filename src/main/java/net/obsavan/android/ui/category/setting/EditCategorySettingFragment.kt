/*
 * Shows a card for naming a category or genre, either creating a new one or editing an existing
 * one, and saves it through the repositories. onCreate reads the arguments into isCategory and
 * isCreate and builds the repositories. onCreateView then picks the category or genre setup, which
 * loads the model from saved state, from a remote-id lookup, or as a fresh model. For categories,
 * color and icon come back from SelectCategoryResourceActivity through onActivityResult and update
 * both the model and the card. A save runs on the io scheduler behind a progress dialog, and its
 * cached Completable is kept in the companion so a recreated fragment can resubscribe and still
 * receive the outcome.
 */
package net.obsavan.android.ui.category.setting

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.PorterDuff
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import app.binding.CardItemBinding3
import app.repository.provider.CategoryRepositoryHolder
import app.repository.provider.GenreRepositoryProvider
import app.res.DrawableIds
import app.res.ResourceIds2
import app.storage.KeyboardPaddingHelper
import app.storage.ConfigChangeUtil
import app.storage.TypedArrayListCache
import app.storage.UiUtils
import app.storage.getSystemBarInsets
import com.google.firebase.crashlytics.FirebaseCrashlytics
import kotlin.annotation.AnnotationRetention
import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.model.CategoryModel
import net.obsavan.android.data.model.GenreModel
import net.obsavan.android.data.repository.CategoryRepository
import net.obsavan.android.data.repository.GenreRepository
import net.obsavan.android.fragment.dialog.GeneralDialogFragment
import net.obsavan.android.fragment.dialog.ProgressDialogFragment
import net.obsavan.android.helper.DialogHandler
import java.util.HashMap
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

@StabilityInferred(parameters = 0)
class EditCategorySettingFragment : Fragment(), ProgressDialogFragment.DialogCancelListener {

    /**
     * Set in onCreateView and cleared in onDestroyView; the Binding accessor below throws outside
     * that window.
     */
    private var binding: CardItemBinding3? = null
    /**
     * Created in onCreate and disposed in onDestroy; it holds the main-thread subscription that
     * reports the save result.
     */
    private lateinit var compositeDisposable: CompositeDisposable
    private lateinit var categoryRepository: CategoryRepository
    private lateinit var genreRepository: GenreRepository
    /**
     * Receives the child fragment manager in onResume and is paused in onPause.
     */
    private lateinit var dialogHandler: DialogHandler

    /**
     * Only one of the two models is used, chosen by isCategory; that one is saved and also written
     * to the instance state under "have_model".
     */
    private var categoryModel: CategoryModel? = null
    private var genreModel: GenreModel? = null

    /**
     * Both flags come from the arguments in onCreate and select the setup path, the button label
     * and the repository call made on save.
     */
    private var isCategory = false
    private var isCreate = false

    /**
     * Resolved in onAttach, preferring the parent fragment over the activity, and notified only
     * after a successful save.
     */
    private var editListener: OnDialogEditListener? = null

    private val Binding: CardItemBinding3
        get() = binding!!

    // Adds the system bar insets to the card's original left/right margins
    private fun applyCardInsets() {
        // The layout margins are captured once, outside the listener. Each inset pass then adds to
        // the original rather than to the previous result: with a margin of 16 and an inset of 24,
        // every pass gives 40 instead of growing to 64 on the second.
        val originalLeft = (binding!!.cardView.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin ?: 0
        val originalRight = (binding!!.cardView.layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin ?: 0

        val rootView = binding!!.root
        // The insets are returned unconsumed, so child views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(rootView) { _, insets ->
            val systemBars = insets.getSystemBarInsets()
            val bottomCard = binding!!.cardView
            val lp = bottomCard.layoutParams as ViewGroup.MarginLayoutParams
            lp.leftMargin = originalLeft + systemBars.left
            lp.rightMargin = originalRight + systemBars.right
            bottomCard.layoutParams = lp
            insets
        }
    }

    /**
     * Saved state takes priority over the arguments, so a chosen color, icon or typed name
     * survives recreation.
     */
    private fun setupCategoryView(savedInstanceState: Bundle?) {
        if (savedInstanceState != null) {
            // リストア
            categoryModel = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                savedInstanceState.getSerializable("have_model", CategoryModel::class.java)
            } else {
                @Suppress("DEPRECATION")
                savedInstanceState.getSerializable("have_model") as CategoryModel?
            }
        } else {
            // 引数から読み込み
            val args = requireArguments()
            // Only newEditInstance puts "remote_id", so its presence means edit mode.
            val catModel = if (args.containsKey("remote_id")) {
                // 既存編集モード
                val remoteId = args.getLong("remote_id")
                // This is a synchronous lookup that runs while the view is created. A null result
                // leaves the fields blank, and a later save of that null model reports a failure.
                val resultModel = categoryRepository.findByRemoteIdSync(remoteId)
                resultModel
            } else {
                // 新規作成モード
                val isPayment = args.getBoolean("is_payment", false)
                // A missing or false "is_payment" gives an income category, which is what type 1
                // of newCreateInstance produces.
                createNewCategory(if (isPayment) "payment" else "income")
            }
            categoryModel = catModel
        }

        Binding.inputField.setText(categoryModel?.name)
        // For income categories, a stored color not found in TypedArrayListCache (compared
        // ignoring case) falls back to the category_default color. Payment categories keep
        // whatever color was parsed.
        var color = UiUtils.toColorInt(categoryModel?.color)
        if (TextUtils.equals(categoryModel?.mode, "income")) {
            if (!TypedArrayListCache.containsIgnoreCase(requireContext(), categoryModel?.color)) {
                color = ContextCompat.getColor(requireContext(), DrawableIds.category_default)
            }
        }
        // The same color tints both the card background and the icon.
        Binding.bottomCard.setCardBackgroundColor(color)
        Binding.iconImage.setImageResource(
            UiUtils.getCategoryIconRes(requireContext(), categoryModel?.image),
        )
        Binding.iconImage.setColorFilter(color)

        // Picker results come back in onActivityResult, keyed by REQUEST_CODE_COLOR or
        // REQUEST_CODE_ICON.
        Binding.detailLayout.setOnClickListener { v: View? -> openColorPicker(v) }
        Binding.infoLayout.setOnClickListener { v: View? -> openIconPicker(v) }
    }

    /**
     * カラーピッカーを開く
     */
    private fun openColorPicker(view: View?) {
        // The chosen value is read back from the "color_code" extra in onActivityResult.
        val intent = SelectCategoryResourceActivity.createColorIntent(
            requireContext(),
            categoryModel?.color,
            categoryModel?.mode,
        )
        startActivityForResult(intent, REQUEST_CODE_COLOR)
    }

    /**
     * アイコンピッカーを開く
     */
    private fun openIconPicker(view: View?) {
        // The chosen value is read back from the "icon_name" extra in onActivityResult.
        val intent = SelectCategoryResourceActivity.createIconIntent(
            requireContext(),
            categoryModel?.image,
        )
        startActivityForResult(intent, REQUEST_CODE_ICON)
    }

    /**
     * 新規カテゴリモデルを作成
     */
    private fun createNewCategory(mode: String): CategoryModel {
        // The name is left null so the input field starts empty and save demands a typed name. The
        // default icon is "flag" for payment and "seal" otherwise, and the color is the first
        // match from TypedArrayListCache.
        val model = CategoryModel()
        val image = if (mode == "payment") {
            "flag"
        } else {
            "seal"
        }
        model.name = null
        model.color = TypedArrayListCache.findFirstMatch(requireContext())
        model.image = image
        model.mode = mode
        return model
    }

    /**
     * Mirrors the category setup: saved state first, then a lookup by remote id, otherwise a new
     * GenreModel tied to the "category_id" argument.
     */
    private fun setupGenreView(savedInstanceState: Bundle?) {
        if (savedInstanceState != null) {
            genreModel = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                savedInstanceState.getSerializable("have_model", GenreModel::class.java)
            } else {
                @Suppress("DEPRECATION")
                savedInstanceState.getSerializable("have_model") as GenreModel?
            }
        } else {
            val args = requireArguments()
            val genre = if (args.containsKey("remote_id")) {
                val remoteId = args.getLong("remote_id")
                val applicationContext = requireContext().applicationContext as ZaimApplication
                val genreRepository = GenreRepositoryProvider.get(
                    requireContext(),
                    applicationContext.getRepositoryType(),
                )
                val resultGenre = genreRepository.findByRemoteIdSync(remoteId)
                resultGenre
            } else {
                val categoryId = args.getLong("category_id")
                // Bundle.getLong yields 0 when "category_id" is absent; newCreateInstance sets it
                // only for type 2.
                GenreModel(categoryId = categoryId)
            }
            genreModel = genre
        }

        Binding.inputField.setText(genreModel?.name)

        // Genres carry no color or icon, so these sections are hidden.
        Binding.divider.visibility = View.GONE
        Binding.bodyLayout.visibility = View.GONE
    }

    /**
     * ジャンルのパラメータ生成
     */
    private fun buildGenreParams(genreModel: GenreModel): HashMap<String, String> {
        val params = buildGenreNameParams(genreModel)
        // カテゴリID
        if (!TextUtils.isEmpty(genreModel.categoryId.toString())) {
            params["category_id"] = genreModel.categoryId.toString()
        }
        return params
    }

    /**
     * The "name" key is added only for a non-empty name, so an empty name gives an empty map;
     * onSaveClick rejects empty input before this is reached.
     */
    private fun buildGenreNameParams(genreModel: GenreModel): HashMap<String, String> {
        val params = HashMap<String, String>()
        // ジャンル名
        if (!TextUtils.isEmpty(genreModel.name)) {
            params["name"] = genreModel.name!!
        }
        return params
    }

    /**
     * 保存ボタンクリック
     */
    private fun onSaveClick(view: View?) {
        KeyboardPaddingHelper.hideKeyboard(Binding.inputField)

        val inputName = Binding.inputField.text.toString()
        // An empty name returns before either model is changed.
        if (TextUtils.isEmpty(inputName)) {
            Toast.makeText(context, ResourceIds2.category_name_required, Toast.LENGTH_SHORT).show()
            return
        }
        // Checked before the model is touched so the repository calls below can use !! on it.
        if ((isCategory && categoryModel == null) || (!isCategory && genreModel == null)) {
            Toast.makeText(context, getString(ResourceIds2.save_failed), Toast.LENGTH_SHORT).show()
            return
        }

        // All four branches follow the same order: show the progress dialog, build the
        // io-scheduled call, cache it, store it in the companion, then subscribe.
        if (isCategory) {
            categoryModel?.name = inputName
            if (isCreate) {
                showProgressDialog()

                // カテゴリ追加
                val completable = categoryRepository.insert(categoryModel!!)
                    .subscribeOn(Schedulers.io())
                    .cache()
                // The Completable is stored before subscribing so that a recreated fragment's
                // onCreateView can resubscribe. Because of cache(), that resubscription replays
                // the stored outcome rather than inserting a second time.
                lastSaveCompletable = completable
                subscribeCompletable(completable)
            } else {
                showProgressDialog()

                // カテゴリ編集
                val completable = categoryRepository.update(categoryModel!!)
                    .subscribeOn(Schedulers.io())
                    .cache()
                lastSaveCompletable = completable
                subscribeCompletable(completable)
            }
        } else {
            genreModel?.name = Binding.inputField.text.toString()
            // The server create emits the new genre, which doOnSuccess adds to the local store on
            // the io thread before completion; ignoreElement turns the result into a Completable.
            if (isCreate) {
                showProgressDialog()

                // ジャンル追加
                val completable = genreRepository.createGenre(buildGenreParams(genreModel!!))
                    .subscribeOn(Schedulers.io())
                    .doOnSuccess { genreRepository.addItemSync(it!!) }
                    .ignoreElement()
                    .cache()
                lastSaveCompletable = completable
                subscribeCompletable(completable)
            } else {
                // The update is keyed by remoteId and sends only the name. The local copy is
                // updated in doOnComplete, so it changes only after the server call succeeds.
                showProgressDialog()

                // ジャンル編集
                val completable = genreRepository.updateGenre(genreModel!!.remoteId, buildGenreNameParams(genreModel!!))
                    .subscribeOn(Schedulers.io())
                    .doOnComplete { genreRepository.updateItemSync(genreModel!!) }
                    .cache()
                lastSaveCompletable = completable
                subscribeCompletable(completable)
            }
        }
    }

    private fun showProgressDialog() {
        // The same tag is used by dismissDialog in onSaveFinished.
        dialogHandler.sendProgressDialog(getString(ResourceIds2.saving), "progress_dialog_tag")
    }

    /**
     * Both outcomes clear lastSaveCompletable so that a later onCreateView does not resubscribe a
     * finished save. Errors are recorded to Crashlytics before the failure toast.
     */
    private fun subscribeCompletable(completable: Completable) {
        compositeDisposable.add(
            completable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    lastSaveCompletable = null
                    onSaveFinished(true)
                }, { e ->
                    FirebaseCrashlytics.getInstance().recordException(e)
                    lastSaveCompletable = null
                    onSaveFinished(false)
                }),
        )
    }

    /**
     * On failure the screen stays open with the typed name, so the user can retry; on success the
     * listener is notified before the fragment leaves the back stack.
     */
    private fun onSaveFinished(isSuccess: Boolean) {
        // プログレスダイアログを非表示にする
        dialogHandler.dismissDialog("progress_dialog_tag")

        Toast
            .makeText(
                context,
                if (isSuccess) getString(ResourceIds2.saved) else getString(ResourceIds2.save_failed),
                Toast.LENGTH_SHORT,
            ).show()

        if (isSuccess) {
            editListener?.onEditSuccess()
            requireActivity().supportFragmentManager.popBackStack()
        }
    }

    /**
     * クローズボタンクリック
     */
    private fun onCloseClick(view: View?) {
        KeyboardPaddingHelper.hideKeyboard(Binding.inputField)
        requireActivity().supportFragmentManager.popBackStack()
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled picker or a result without data leaves the model and the card unchanged.
        if (resultCode == Activity.RESULT_OK && data != null) {
            when (requestCode) {
                REQUEST_CODE_COLOR -> {
                    // カラーピッカー
                    categoryModel?.color = data.getStringExtra("color_code")
                    val color = UiUtils.toColorInt(categoryModel?.color)
                    Binding.bottomCard.setCardBackgroundColor(color)
                    Binding.iconImage.setColorFilter(color, PorterDuff.Mode.SRC_IN)
                }
                REQUEST_CODE_ICON -> {
                    // アイコンピッカー
                    categoryModel?.image = data.getStringExtra("icon_name")
                    Binding.iconImage.setImageResource(
                        UiUtils.getCategoryIconRes(requireContext(), categoryModel?.image),
                    )
                }
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // 編集完了の通知先
        try {
            // The cast fails at attach time when neither the parent fragment nor the activity
            // implements OnDialogEditListener, which surfaces as a ClassCastException.
            editListener = (
                parentFragment
                    ?: activity
            ) as OnDialogEditListener
        } catch (e: ClassCastException) {
            throw ClassCastException(
                "Activity or Fragment must " +
                    "implement ${GeneralDialogFragment.OnDialogButtonClickListener::class.java.simpleName}.",
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        FirebaseCrashlytics.getInstance().log("D/EditCategorySettingFragment onCreate")
        super.onCreate(savedInstanceState)
        // カテゴリかジャンルかを判断する
        val args = requireArguments()
        // A missing "is_category" reads false and selects the genre path; a missing "is_create"
        // reads false and selects edit mode.
        isCategory = args.getBoolean("is_category")
        isCreate = args.getBoolean("is_create", false)
        dialogHandler = DialogHandler()
        val context = requireContext()
        val applicationContext = context.applicationContext as ZaimApplication
        val repositoryType = applicationContext.getRepositoryType()
        // Both repositories are built regardless of mode, using the repository type from the
        // application.
        categoryRepository = CategoryRepositoryHolder.getRepository(context, repositoryType)
        genreRepository = GenreRepositoryProvider.get(context, repositoryType)
        compositeDisposable = CompositeDisposable()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Inflated without attaching; the container only supplies layout params.
        binding = CardItemBinding3.inflate(inflater, container, false)

        if (isCategory) {
            // カテゴリ設定
            setupCategoryView(savedInstanceState)
        } else {
            // ジャンル設定
            setupGenreView(savedInstanceState)
        }

        Binding.submitButton.setText(
            if (isCreate) {
                ResourceIds2.add
            } else {
                ResourceIds2.save
            },
        )

        // 保存
        Binding.submitButton.setOnClickListener { v: View? -> onSaveClick(v) }
        // 閉じる
        Binding.actionButton.setOnClickListener { v: View? -> onCloseClick(v) }

        // A save still pending from a previous instance is resubscribed here, so this instance
        // gets the toast, dismisses the dialog and pops on completion.
        val lastSaveCompletable = lastSaveCompletable
        if (lastSaveCompletable != null) {
            subscribeCompletable(lastSaveCompletable)
        }

        return Binding.root
    }

    override fun onDestroy() {
        // During an orientation change the pending save is kept for the next instance. Otherwise
        // it is dropped, so a later fragment does not pick up an old result.
        val orientationChanging = ConfigChangeUtil.isActivityOrientationChanging(requireActivity())
        if (!orientationChanging) {
            lastSaveCompletable = null
        }
        compositeDisposable.dispose()
        super.onDestroy()
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    override fun onPause() {
        // Paired with onResume, which hands the handler the child fragment manager before resuming
        // it.
        dialogHandler.pause()
        super.onPause()
    }

    /**
     * Nothing happens on cancel; the save subscription is disposed only in onDestroy.
     */
    override fun onProgressDialogCancel(dialog: DialogInterface) {}

    override fun onResume() {
        super.onResume()
        dialogHandler.setFragmentManager(childFragmentManager)
        dialogHandler.resume()
    }

    /**
     * The typed text is copied into the model before serializing, so an unsaved name is restored
     * by the setup methods from "have_model".
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (isCategory) {
            categoryModel?.name = Binding.inputField.text.toString()
            outState.putSerializable("have_model", categoryModel)
        } else {
            genreModel?.name = Binding.inputField.text.toString()
            outState.putSerializable("have_model", genreModel)
        }
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        // Insets are applied once the view exists, so the card's layout params can be read.
        applyCardInsets()
    }

    /**
     * Implemented by the parent fragment or the activity and looked up in onAttach.
     */
    interface OnDialogEditListener {
        /**
         * 編集が成功した場合
         */
        fun onEditSuccess()
    }

    @Retention(AnnotationRetention.SOURCE)
    annotation class SettingType

    companion object {
        /**
         * These codes tell the color result apart from the icon result in onActivityResult.
         */
        private const val REQUEST_CODE_COLOR = 1000
        private const val REQUEST_CODE_ICON = 1001

        // 保存処理中のCompletable。画面の再生成後に再購読する
        private var lastSaveCompletable: Completable? = null

        /**
         * 新規作成など、明確に登録タイプが決まっている場合のインスタンスを作成
         */
        @JvmStatic
        fun newCreateInstance(
            type: Int,
            categoryId: Long,
        ): EditCategorySettingFragment {
            // The type maps to arguments as follows. An unknown type sets only "is_create", so
            // "is_category" reads false and the fragment opens as a genre with category_id 0.
            val args = Bundle()
            args.putBoolean("is_create", true)

            // 0: 支出カテゴリ, 1: 収入カテゴリ, 2: ジャンル
            when (type) {
                0 -> {
                    args.putBoolean("is_category", true)
                    // Read by setupCategoryView to choose the "payment" or "income" mode for the
                    // new model.
                    args.putBoolean("is_payment", true)
                }
                1 -> {
                    args.putBoolean("is_category", true)
                    args.putBoolean("is_payment", false)
                }
                2 -> {
                    args.putBoolean("is_category", false)
                    args.putLong("category_id", categoryId)
                }
            }

            val fragment = EditCategorySettingFragment()
            fragment.arguments = args
            return fragment
        }

        /**
         * リモートIDを指定して編集インスタンスを作成
         */
        @JvmStatic
        fun newEditInstance(
            remoteId: Long,
            isCategory: Boolean,
        ): EditCategorySettingFragment {
            // Without "is_create" the fragment runs in edit mode, and "remote_id" drives the
            // synchronous lookup in the setup methods.
            val args = Bundle()
            args.putLong("remote_id", remoteId)
            args.putBoolean("is_category", isCategory)

            val fragment = EditCategorySettingFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
