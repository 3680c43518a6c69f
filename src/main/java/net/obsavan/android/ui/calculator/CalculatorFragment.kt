/*
 * Android fragment that shows a calculator keypad and sends every key, operator, currency and mode
 * tap to a CalculatorPresenter. It then draws whatever that presenter sends back through the
 * CalculatorContract.View methods. Results leave through a Listener, which onAttach resolves from
 * the parent fragment, a fragment tagged "dialog_fragment", or the activity. The input-amount flag
 * and the special-button type are read in onCreate from saved state or arguments. They must be set
 * before onCreateView, because they choose the layout and the look of the special button. Views
 * are bound and onViewBuilt is called in onCreateView, and saved presenter state is restored
 * afterwards in onViewCreated.
 */
package net.obsavan.android.ui.calculator

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.PopupMenu
import androidx.core.content.ContextCompat
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import androidx.fragment.app.Fragment
import calculator2.CalculatorPresenter
import com.google.firebase.analytics.FirebaseAnalytics
import net.obsavan.android.helper.AnalyticsHelper
import net.obsavan.android.helper.DialogHandler
import net.obsavan.android.presentation.view.contract.CalculatorContract
import net.obsavan.android.presentation.view.dialog.GdprWarningDialog
import resources.ColorIds
import app.res.DrawableIds
import resources.LayoutIds
import resources.MenuIds
import app.res.ResourceIds
import resources.StringIds
import app.repository.provider.StorageSettingRepositoryProvider

/**
 * 電卓用フラグメントクラス
 */
class CalculatorFragment : Fragment(), CalculatorContract.View,
    GdprWarningDialog.OnGdprWarningActionListener {

    /**
     * ファクトリー
     */
    companion object {
        /**
         * Creates the input-amount variant. Its two argument keys are the same ones readArguments
         * and onSaveInstanceState use, so the values survive recreation. type picks the starting
         * special button; for example, 3 gives the type-3 icon and the type-3 mode label.
         */
        fun newModeFragment(type: Int): CalculatorFragment {
            return CalculatorFragment().apply {
                val bundle = Bundle().apply {
                    putBoolean("from_input_amount", true)
                    putInt("type", type)
                }
                arguments = bundle
            }
        }

        /**
         * Sets no arguments, so readArguments finds nothing and the field defaults stay: the
         * standard layout and special-button type 2.
         */
        fun newFragment(): CalculatorFragment {
            return CalculatorFragment()
        }
    }

    // インスタンス系

    /**
     *  ViewPresenter インターフェースオブジェクト
     * */
    private lateinit var presenter: CalculatorContract.Presenter
    /**
     * Activity ビューリスナー
     * */
    private lateinit var listener: CalculatorContract.Listener
    /**
     * ダイアログハンドラー
     * */
    private lateinit var dialogHandler: DialogHandler

    // インスタンス系
    // Bindingオブジェクト

    /** レイアウトルートUI */
    private lateinit var rootView: View
    /** equalボタンUI */
    private lateinit var equalButton: TextView
    /** Amountエリアビュー */
    private lateinit var amountArea: View
    /** Amountテキスト */
    private lateinit var amountText: TextView
    /** 通貨エリアビュー */
    private lateinit var currencyArea: LinearLayout
    /** 通貨種別通貨記号テキスト */
    private lateinit var currencySymbol: TextView
    /** 通貨種別コードテキスト */
    private lateinit var currencyCode: TextView
    /** 特殊機能ボタンアイコン */
    private var specialIcon: ImageView? = null
    /** 特殊機能ボタンビュー */
    private lateinit var specialButton: ViewGroup
    /** 特殊機能ボタンテキスト */
    private lateinit var specialContent: TextView
    /** モードテキスト */
    private lateinit var modeText: TextView
    /** Clearボタン */
    private lateinit var clearButton: ImageButton

    // Bindingオブジェクト
    // 変数

    /** 入力金額モードか **/
    private var fromInputAmount = false
    /** 特殊ボタンタイプ */
    private var specialButtonType: Int = 2

    // 変数
    // Functions

    /**
     * Viewバインディングオブジェクト取得関数
     *
     * @param view レイアウトルートUI
     * */
    private fun bindViews(view: View) {

        // ルートビューのクリックリスナーを解除
        rootView.setOnClickListener(null)
        // Each lookup fills a lateinit field that later View methods such as setAmount or
        // setCurrency read without checks. bindViews must therefore run before the presenter sends
        // any state.
        equalButton = view.findViewById(ResourceIds.equal_button)
        amountArea = view.findViewById(ResourceIds.amount_area)
        amountText = view.findViewById(ResourceIds.amount)
        currencyArea = view.findViewById(ResourceIds.currency_area)
        currencySymbol = view.findViewById(ResourceIds.currency_symbol)
        currencyCode = view.findViewById(ResourceIds.currency_code)
        clearButton = view.findViewById(ResourceIds.clear_button)
        specialIcon = view.findViewById(ResourceIds.special_icon)
        specialButton = view.findViewById(ResourceIds.special_button)
        specialContent = view.findViewById(ResourceIds.special_content)

        // Clear, currency and the long press on the amount only notify the presenter; the fragment
        // changes no view here itself.
        clearButton.setOnClickListener { presenter.onClearButtonClick() }
        currencyArea.setOnClickListener { presenter.onCurrencyButtonClick() }
        // Returning true marks the long press as consumed.
        amountArea.setOnLongClickListener {
            presenter.onAmountLongClick()
            true
        }

        // Every CalculatorKey gets one listener. Digit keys pass their text, so DOUBLE_ZERO sends
        // "00" and DOT sends the word "dot", not a period. Backspace, special and equal each call
        // their own presenter method, and the special and equal buttons are wired here because
        // their ids are in the enum.
        for (button in CalculatorKey.entries) {
            view.findViewById<View>(button.resId).setOnClickListener {
                when (button) {
                    CalculatorKey.ONE,
                    CalculatorKey.TWO,
                    CalculatorKey.THREE,
                    CalculatorKey.FOUR,
                    CalculatorKey.FIVE,
                    CalculatorKey.SIX,
                    CalculatorKey.SEVEN,
                    CalculatorKey.EIGHT,
                    CalculatorKey.NINE,
                    CalculatorKey.ZERO,
                    CalculatorKey.DOUBLE_ZERO,
                    CalculatorKey.DOT -> presenter.onNumberClick(button.text)
                    CalculatorKey.BACKSPACE -> presenter.onBackspaceButtonClick()
                    CalculatorKey.SPECIAL -> presenter.onSpecialButtonClick()
                    CalculatorKey.EQUAL -> presenter.onEqualButtonClick()
                }
            }
        }

        // Each operator tap is logged to analytics before the presenter gets the label. For
        // example, the plus button logs "plus_tap" and then passes "plus".
        for (operatorButton in OperatorKey.entries) {
            view.findViewById<View>(operatorButton.buttonId).setOnClickListener {
                logOperatorTap(operatorButton.label)
                presenter.onOperatorClick(operatorButton.label)
            }
        }

        // 入力金額モードの場合
        if (fromInputAmount) {
            // Uses a null-safe lookup. If the inflated layout has no mode_area, modeText stays
            // uninitialized and no mode menu is wired, which is why setSpecialButtonType checks
            // isInitialized.
            view.findViewById<View>(ResourceIds.mode_area)?.let {
                modeText = view.findViewById(ResourceIds.mode_text)
                // getModeLabel returns null for types outside 2 to 4, and the mode text then shows
                // empty.
                modeText.text = getModeLabel(specialButtonType)

                it.setOnClickListener { showModeMenu() }
            }
        }

        // ボタンタイプを書き換え
        setSpecialButtonType(specialButtonType)
    }

    /**
     * 引数の読み取り
     * */
    private fun readArguments(args: Bundle?): Boolean {
        // Returns true for any non-null bundle, even one without the keys. Bundle's defaults then
        // apply: false for the flag and 0 for the type, and type 0 hides the special button.
        args?.let {
            fromInputAmount = it.getBoolean("from_input_amount")
            specialButtonType = it.getInt("type")
            return true
        }
        return false
    }

    /**
     * 特殊ボタンのタイプに対応したラベル文字列を取得
     *
     * @param type 特殊ボタンタイプ
     * @return 該当ラベル文字列（未対応タイプの場合はnull）
     * */
    private fun getModeLabel(type: Int): String? {
        // Only the three types offered by the mode menu have labels; type 5, for example, returns
        // null.
        return when (type) {
            2 -> getString(StringIds.mode_type_2_label)
            3 -> getString(StringIds.mode_type_3_label)
            4 -> getString(StringIds.mode_type_4_label)
            else -> null
        }
    }

    /**
     * 演算子タップログをFirebaseアナリティクスへ送信
     *
     * @param key オペレーターキー文字列
     * */
    private fun logOperatorTap(key: String) {
        // Maps the four operator labels to event names, with multiply shortened to "multi_tap".
        // Any other label becomes "other".
        val label = when (key) {
            "multiply" -> "multi_tap"
            "divide" -> "divide_tap"
            "minus" -> "minus_tap"
            "plus" -> "plus_tap"
            else -> "other"
        }
        val analytics = FirebaseAnalytics.getInstance(requireContext())
        AnalyticsHelper.logCalcAction(analytics, label)
    }

    /**
     * 特殊ボタン機能タイプ変更関数
     * @param type 特殊ボタン機能タイプ
     */
    private fun setModeType(type: Int) {
        // Called only from the mode menu, which exists only when mode_area was bound, so modeText
        // is set by then. setSpecialButtonType already refreshes the label in that case, so the
        // second assignment writes the same value.
        setSpecialButtonType(type)
        modeText.text = getModeLabel(type)
    }

    /**
     * モード切り替えメニュー表示関数
     */
    private fun showModeMenu() {
        // Does nothing when the fragment is detached.
        val context = context ?: return

        // The account-management setting chooses which of two menu resources is inflated. With
        // either menu, items are matched only by the three mode ids below.
        val menuId = if (StorageSettingRepositoryProvider.get(context).isManageAccount()) {
            // 口座管理機能あり
            MenuIds.mode_menu_manage_account
        } else {
            // 口座管理機能なし
            MenuIds.mode_menu
        }
        // The popup is anchored on the mode label.
        PopupMenu(/* context = */ context, /* anchor = */ modeText).apply {
            inflate(menuId)
            setOnMenuItemClickListener { item: MenuItem ->
                when (item.itemId) {
                    // Each handled item updates both the special button and the mode label;
                    // picking the type-4 item, for example, shows the type-4 icon and text. Other
                    // item ids change nothing.
                    ResourceIds.mode_type_2 -> {
                        setModeType(2)
                    }
                    ResourceIds.mode_type_3 -> {
                        setModeType(3)
                    }
                    ResourceIds.mode_type_4 -> {
                        setModeType(4)
                    }
                }
                false
            }
        }.show()
    }

    /**
     * 通貨区分取得関数
     */
    override fun getCurrencyCode(): String {
        // Reads the code back from the displayed text, so it is whatever setCurrency last wrote,
        // or the layout's own text before that.
        return currencyCode.text.toString()
    }

    /**
     * 現在表示されている特殊ボタンのタイプ
     * */
    override fun getSpecialButtonType(): Int {
        // Holds the type last applied by setSpecialButtonType, including 0.
        return specialButtonType
    }

    // Functions
    // View I/F Overrides

    /**
     * 通貨エリアを非表示にする
     * */
    override fun hideCurrency() {
        // The container and both texts are all set to GONE, so the area takes no space.
        currencyArea.visibility = View.GONE
        currencySymbol.visibility = View.GONE
        currencyCode.visibility = View.GONE
    }

    /**
     * Fragment アタッチ
     * @param context
     * */
    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Looked up in the fragment manager that holds this fragment.
        val dialogFragment = parentFragmentManager.findFragmentByTag(
            "dialog_fragment"
        )
        try {
            // The first matching case wins. A parent fragment is used whenever one exists, even if
            // it does not implement Listener; the cast then fails instead of falling back to the
            // tagged dialog fragment or the activity.
            listener = when {
                parentFragment != null -> {
                    parentFragment as CalculatorContract.Listener
                }
                dialogFragment != null -> {
                    dialogFragment as CalculatorContract.Listener
                }
                else -> activity as CalculatorContract.Listener
            }
        } catch (e: ClassCastException) {
            // A failed cast in any of the three cases is rethrown as a new ClassCastException
            // whose message names the required interface.
            throw ClassCastException(
                "Activity or Fragment must implement CalculatorContract.Listener"
            )
        }
    }

    /**
     * 初期生成
     *
     * @param savedInstanceState
     * */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The presenter is created before any view exists, so it is ready when onViewBuilt and the
        // listeners set in bindViews call into it.
        presenter = CalculatorPresenter(this)
        dialogHandler = DialogHandler()

        // 保存状態があればそちらを優先し、なければ引数を読む
        if(!readArguments(savedInstanceState)){
            // Both values must be read here, before onCreateView, because fromInputAmount chooses
            // the layout there.
            readArguments(arguments)
        }
    }

    /**
     * Viewインフレートオーバーライド関数
     * @param inflater インフレータ
     * @param container コンテナ
     * @param savedInstanceState
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // レイアウト
        val layout =
            if (fromInputAmount) LayoutIds.fragment_calculator_input_amount else LayoutIds.fragment_calculator

        // フラグメントレイアウトUI取得
        rootView = inflater.inflate(layout, container, false)

        // Bindingオブジェクト取得
        bindViews(rootView)

        // Called after bindViews, so every lateinit view is set when the presenter sends its first
        // state for the chosen mode.
        presenter.onViewBuilt(fromInputAmount)

        // レイアウト
        return rootView
    }

    /**
     * 警告無視ボタン選択メソッド
     * */
    override fun onGdprWarningCancel() {
        // 処理なし
    }

    /**
     * Fragment ポーズ
     * */
    override fun onPause() {
        // The dialog handler is paused before the fragment's own pause.
        dialogHandler.pause()
        super.onPause()
    }

    /**
     * Fragment リスリューム
     * */
    override fun onResume() {
        super.onResume()
        // The child fragment manager is handed over again on each resume, before resume() is
        // called on the handler.
        dialogHandler.setFragmentManager(childFragmentManager)
        dialogHandler.resume()
    }

    /**
     * SaveInstanceState
     *
     * @param outState
     * */
    override fun onSaveInstanceState(outState: Bundle) {
        // フラグメントステート保存
        outState.run {
            // Uses the same keys as newModeFragment's arguments, so readArguments can parse either
            // bundle. The presenter then writes its own state into the same bundle.
            putBoolean("from_input_amount", fromInputAmount)
            putInt("type", specialButtonType)
        }

        // プレゼンター
        presenter.onSaveInstanceState(outState)

        // 親クラス
        super.onSaveInstanceState(outState)
    }

    /**
     * ViewBuilt
     *
     * @param view Viewオブジェクト
     * @param savedInstanceState
     * */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if(savedInstanceState != null) {
            // Runs after onCreateView, and so after onViewBuilt, which means the restored
            // presenter state is applied on top of the first state.
            presenter.onGetSavedInstanceState(savedInstanceState)
        }
    }

    /**
     * 金額・通貨種別コードをプレゼンターへ渡す
     */
    override fun openCalculateWithAmountAndCurrency(amount: Double, currencyCode: String) {
        // Forwards to the presenter and touches no view.
        presenter.onAmountAndCurrencyAssigned(amount, currencyCode)
    }

    /**
     * 演算子ボタンリセット関数
     */
    override fun resetAllOperatorButton() {
        // Skipped entirely when detached. Each of the four operator buttons has its drawable
        // tinted with operator_icon_tint in SRC_IN mode, which keeps the drawable's shape and
        // replaces its colour, and its icon set back to the unselected image.
        context?.let {
            OperatorKey.entries.forEach { operatorButton ->
                val button = rootView.findViewById<ImageView>(operatorButton.buttonId)
                val color = ContextCompat.getColor(it, ColorIds.operator_icon_tint)
                val filter = BlendModeColorFilterCompat
                    .createBlendModeColorFilterCompat(color, BlendModeCompat.SRC_IN)
                button.drawable.colorFilter = filter

                // アイコン画像を未選択状態に戻す
                val icon = rootView.findViewById<ImageView>(operatorButton.iconId)
                icon.setImageResource(DrawableIds.operator_unselected)
            }
        }
    }

    /**
     * 登録内容UIを呼び出し元へ送る
     * @param amount 金額
     * @param currencyCode 金額通貨区分
     */
    override fun sendAmount(amount: String, currencyCode: String) {
        // Goes to whichever listener onAttach resolved.
        listener.sendAmount(amount, currencyCode)
    }

    /**
     * 特殊ボタンからUI登録内容を呼び出し元へ送る
     * @param type 特殊ボタンの種別
     * @param amount 金額
     * @param currencyCode 金額通貨区分
     */
    override fun sendSpecialButtonClick(type: Int, amount: String, currencyCode: String) {
        listener.sendSpecialButtonClick(type, amount, currencyCode)
    }

    /**
     * 金額表示エリアへ金額を表示
     * @param amount 取引金額
     */
    override fun setAmount(amount: String) {
        amountText.text = amount
    }

    /**
     * 金額クリアボタン有効有無設定
     * @param isEnable 有効にする場合はtrue、無効にする場合はfalse
     */
    override fun setClearButtonEnable(isEnable: Boolean) {
        // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift when
        // the button toggles.
        clearButton.visibility = if (isEnable) View.VISIBLE else View.INVISIBLE
    }

    /**
     * 通貨種別表示エリアへ通貨種別を表示
     * @param symbol 通貨記号
     * @param code 通貨種別
     */
    override fun setCurrency(symbol: String, code: String) {
        currencySymbol.text = symbol
        currencyCode.text = code
    }

    /**
     * 等しいボタンのテキストと背景を設定
     * @param stringId ボタンに表示するテキストのリソースID
     * @param drawableId ボタンに設定する背景のリソースID
     */
    override fun setEqualButton(@StringRes stringId: Int, @DrawableRes drawableId: Int) {
        // Does nothing when detached; otherwise sets both the text and the background from
        // resource ids.
        val context = context ?: return
        equalButton.setText(stringId)
        equalButton.background = ContextCompat.getDrawable(context, drawableId)
    }

    /**
     * 演算子ボタンを選択状態にする
     * @param operatorName 演算子のラベル
     */
    override fun setOperatorButtonSelected(operatorName: String?) {

        // 全ボタンをリセットする
        resetAllOperatorButton()

        // All buttons are reset first, so at most one operator looks selected. A null, empty or
        // unknown label leaves all four unselected.
        if(operatorName.isNullOrEmpty()) {
            return
        }
        // For example, "divide" finds DIVIDE; its button is tinted white and its icon switches to
        // the selected image.
        val key = OperatorKey.findByLabel(operatorName) ?: return

        // 選択された演算子ボタンを白で着色する
        val button = rootView.findViewById<ImageView>(key.buttonId)
        val color = ContextCompat.getColor(requireContext(), android.R.color.white)
        val filter = BlendModeColorFilterCompat
            .createBlendModeColorFilterCompat(color, BlendModeCompat.SRC_IN)
        button.drawable.colorFilter = filter

        // アイコン画像を選択状態に切り替える
        val icon = rootView.findViewById<ImageView>(key.iconId)
        icon.setImageResource(DrawableIds.operator_selected)
    }

    /**
     * 特殊ボタン表示関数
     * @param type 表示する特殊ボタンの種別
     */
    override fun setSpecialButtonType(type: Int) {
        // Type 0 hides the button, stores the type and returns early.
        if (type == 0) {
            specialButton.visibility = View.GONE
            specialContent.visibility = View.GONE
            specialButtonType = type
            return
        }

        val iconResId: Int
        val buttonText: String
        // Types 1 and 2 share the default icon and text. Type 3 keeps the default text with its
        // own icon, types 5 and 6 reuse the type-4 icon with their own texts, and type 8 uses the
        // default icon with its own text. Any other non-zero type falls back to the default icon
        // and text.
        when (type) {
            1, 2 -> {
                iconResId = DrawableIds.special_icon_default
                buttonText = getString(StringIds.special_button_default)
            }
            3 -> {
                iconResId = DrawableIds.special_icon_type3
                buttonText = getString(StringIds.special_button_default)
            }
            4 -> {
                iconResId = DrawableIds.special_icon_type4
                buttonText = getString(StringIds.special_button_type4)
            }
            5 -> {
                iconResId = DrawableIds.special_icon_type4
                buttonText = getString(StringIds.special_button_type5)
            }
            6 -> {
                iconResId = DrawableIds.special_icon_type4
                buttonText = getString(StringIds.special_button_type6)
            }
            7 -> {
                iconResId = DrawableIds.special_icon_type7
                buttonText = getString(StringIds.special_button_type7)
            }
            8 -> {
                iconResId = DrawableIds.special_icon_default
                buttonText = getString(StringIds.special_button_type8)
            }
            else -> {
                iconResId = DrawableIds.special_icon_default
                buttonText = getString(StringIds.special_button_default)
            }
        }

        // specialIcon is nullable because a layout may lack special_icon. In that case the icon is
        // drawn above the button text as a top compound drawable.
        val iconView = specialIcon
        if (iconView == null) {
            specialContent.setCompoundDrawablesWithIntrinsicBounds(0, iconResId, 0, 0)
        } else {
            iconView.setImageResource(iconResId)
        }

        specialContent.text = buttonText
        // The button container is made visible again here, since type 0 may have hidden it.
        specialButton.visibility = View.VISIBLE
        specialContent.visibility = View.VISIBLE

        // 設定したType を更新
        specialButtonType = type
        // modeText is set only in the input-amount layout that has mode_area, so this check lets
        // bindViews and the presenter call this method from the standard layout too.
        if (::modeText.isInitialized) modeText.text = getModeLabel(type)
    }

    /**
     * 通貨種別を選択するダイアログを表示する
     *
     * @param currencyNameAndCodeArray 通貨種別名・通貨区分の配列
     * @param matchedIndex 選択されている通貨種別のインデックス
     */
    override fun showCurrencySelector(currencyNameAndCodeArray: Array<String>, matchedIndex: Int) {
        // 通貨種別選択ダイアログ
        AlertDialog.Builder(requireContext())
            .setTitle(StringIds.currency_selector_title)
            .setSingleChoiceItems(
                currencyNameAndCodeArray,
                matchedIndex
            ) { dialog, which ->
                presenter.onCurrencySelected(which)
                // The presenter receives the chosen row index, not the code string; matchedIndex
                // only preselects a row.
                dialog.dismiss()
            }
            .show()
    }

    /**
     * ゼロ除算エラーのToast表示
     */
    override fun showDivideByZeroError() {
        // Uses requireContext, so it expects the fragment to be attached.
        Toast.makeText(requireContext(), StringIds.divide_by_zero_error, Toast.LENGTH_SHORT).show()
    }

    /**
     * GDPR警告ダイアログ呼び出し関数
     * */
    override fun showGdprWarningDialog() {
        // Display of the GDPR warning is left to the dialog handler, which gets the child fragment
        // manager in onResume.
        dialogHandler.sendGdprWarningDialog()
    }

    /**
     * 呼び出し元Activityへ警告表示有無を取得
     *
     * @return 警告を表示する場合はtrue、表示しない場合はfalse
     */
    override fun showWarningForCurrencySelector(): Boolean {
        // The answer comes entirely from the listener resolved in onAttach.
        return listener.showWarningForCurrencySelector()
    }

    // View I/F Overrides
    // Enums

    /**
     * 電卓キー
     * */
    private enum class CalculatorKey(
        @IdRes val resId: Int,
        val text: String
    ) {
        /**
         * resId is the view each key's listener is set on. For the digit keys and DOT, text is the
         * string handed to onNumberClick.
         */
        ONE(ResourceIds.key_1, "1"),
        TWO(ResourceIds.key_2, "2"),
        THREE(ResourceIds.key_3, "3"),
        FOUR(ResourceIds.key_4, "4"),
        FIVE(ResourceIds.key_5, "5"),
        SIX(ResourceIds.key_6, "6"),
        SEVEN(ResourceIds.key_7, "7"),
        EIGHT(ResourceIds.key_8, "8"),
        NINE(ResourceIds.key_9, "9"),
        ZERO(ResourceIds.key_0, "0"),
        DOUBLE_ZERO(ResourceIds.key_00, "00"),
        /**
         * The decimal key hands the presenter the word "dot", not a period.
         */
        DOT(ResourceIds.key_dot, "dot"),
        BACKSPACE(ResourceIds.key_backspace, "backspace"),
        SPECIAL(ResourceIds.special_button, "special"),
        EQUAL(ResourceIds.equal_button, "equal")
    }

    /**
     * 演算子ボタンの定義値
     */
    private enum class OperatorKey(
        @IdRes val buttonId: Int,
        @IdRes val iconId: Int,
        val label: String
    ) {
        /**
         * buttonId is the tappable view whose drawable is tinted, and iconId is a separate image
         * swapped between the selected and unselected states. label is both the operator name sent
         * to the presenter and the key used by logOperatorTap and findByLabel.
         */
        MULTIPLY(ResourceIds.multiply_button, ResourceIds.multiply_icon, "multiply"),
        DIVIDE(ResourceIds.divide_button, ResourceIds.divide_icon, "divide"),
        MINUS(ResourceIds.minus_button, ResourceIds.minus_icon, "minus"),
        PLUS(ResourceIds.plus_button, ResourceIds.plus_icon, "plus");

        companion object {
            /**
             * Searches the four entries in order and returns null when no label matches;
             * setOperatorButtonSelected then leaves every operator unselected.
             */
            fun findByLabel(label: String): OperatorKey? {
                return entries.firstOrNull { it.label == label }
            }
        }
    }

    // Enums
}
