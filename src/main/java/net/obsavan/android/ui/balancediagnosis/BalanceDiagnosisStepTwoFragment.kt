/*
 * Shows the group list for the second step of a diagnosis flow and lets the user add or edit
 * groups before moving on. onViewCreated builds the adapter and binds the list and button. onStart
 * creates a fresh CompositeDisposable and calls loadGroups, which reuses groupViewModels when it
 * is already filled or else fetches groups on an IO thread and delivers them on the main thread;
 * onStop disposes that subscription. Tapping a group opens CreateGroupDialogFragment as a child
 * dialog, whose callbacks change the adapter directly. The next button checks connectivity, then
 * hands the adapter's groups to the host activity, which onAttach requires to implement
 * OnDiagnosisActionListener.
 */
package net.obsavan.android.ui.balancediagnosis

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.storage.InsetsUtils
import app.storage.NetworkHelper
import io.reactivex.schedulers.Schedulers
import net.obsavan.android.data.model.GroupModel
import net.obsavan.android.fragment.dialog.CreateGroupDialogFragment
import net.obsavan.android.presentation.view.contract.CalculatorContract
import net.obsavan.android.view.adapter.GroupsRecyclerViewAdapter
import net.obsavan.android.view.model.GroupViewModel
import app.repository.provider.GroupRepositoryProvider
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import app.binding.ButtonListBinding

class BalanceDiagnosisStepTwoFragment : Fragment(), CalculatorContract.Listener, CreateGroupDialogFragment.OnGroupUpdateListener {

    private var binding: ButtonListBinding? = null

    /** 画面遷移イベント通知コールバック発行クラス  */
    private var actionListener: OnDiagnosisActionListener? = null
    private var groupAdapter: GroupsRecyclerViewAdapter? = null

    /** 非同期処理タスク管理クラス  */
    private var disposables: CompositeDisposable? = null
    /**
     * Cache of converted groups kept for the fragment's lifetime, so an onStop/onStart cycle skips
     * the repository call; the dialog callbacks below update the adapter, not this list.
     */
    private val groupViewModels: MutableList<GroupViewModel> = ArrayList()

    /**
     * Insets を適用するリスナーを設定します。
     */
    private fun setupWindowInsets() {
        ViewCompat.setOnApplyWindowInsetsListener(
            requireBinding().root
        ) { view: View, insets: WindowInsetsCompat -> applyInsets(view, insets) }
    }

    /**
     * Insets を各ビューに適用します。
     */
    private fun applyInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val system = InsetsUtils.getInsets(insets)
        // Top padding stays 0 while left, right and bottom follow the system insets, keeping the
        // scrolled content clear of the navigation bars; the insets are returned unconsumed so
        // child views still receive them.
        requireBinding().scroll.setPadding(
            system.left, 0, system.right, system.bottom
        )
        return insets
    }

    /**
     * データ構造を変換します。
     *
     * @param groupModels グループの一覧
     */
    private fun loadGroupViewModels(groupModels: List<GroupModel>) {
        // Cleared first so a repeated load replaces rather than appends.
        groupViewModels.clear()

        // データの整形（逆順に格納する）
        for (i in groupModels.indices.reversed()) {
            // Walks indices from last to first, so repository groups [A, B, C] end up as [C, B, A]
            // in the adapter.
            groupViewModels.add(GroupViewModel(requireContext(), groupModels[i]))
        }
    }

    private fun requireBinding(): ButtonListBinding {
        // Throws a NullPointerException if called before onCreateView has set binding.
        return binding!!
    }

    /**
     * 読込状態を解除します。
     */
    private fun hideProgress() {
        requireBinding().panel.visibility = View.GONE
    }

    /**
     * グループを読み込みます。
     */
    private fun loadGroups() {
        // データが既にある場合は再読込しない
        if (groupViewModels.size > 0) {
            // Cached data is pushed straight to the adapter and the loading panel hidden without a
            // new request.
            groupAdapter?.setGroups(groupViewModels)
            hideProgress()
            return
        }
        // disposables is created in onStart just before this call, so the subscription is tracked
        // and cancelled in onStop; callbacks run on the main thread because they touch views.
        disposables?.add(
            GroupRepositoryProvider.get(requireContext())
            .getGroups()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ groupModels: List<GroupModel> -> onGroupsLoaded(groupModels) },
            { throwable: Throwable -> onLoadGroupsError(throwable) })
        )
    }

    private fun onGroupsLoaded(groupModels: List<GroupModel>) {
        // データの整形
        loadGroupViewModels(groupModels)

        // 画面更新
        groupAdapter?.setGroups(groupViewModels)
        hideProgress()
    }

    private fun onLoadGroupsError(throwable: Throwable) {
        // The host is told about the failure and the panel is still hidden, so the screen does not
        // stay in its loading state.
        actionListener?.onLoadError()
        hideProgress()
        throwable.printStackTrace()
    }

    private fun proceedToNextStep() {
        // Without a connection the host only gets onNetworkError and no groups are passed on.
        if (!NetworkHelper.isNetworkConnected(requireContext())) {
            actionListener?.onNetworkError()
            return
        }
        // Passes null if the adapter has not been created yet.
        actionListener?.onFinishStepTwo(groupAdapter?.getGroups())
    }

    private fun onGroupClicked(groupViewModel: GroupViewModel) {
        showGroupDialog(groupViewModel)
    }

    /**
     * 次のステップへ進みます。
     */
    private fun onNextButtonClick(v: View) {
        proceedToNextStep()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // 親アクティビティからコールバックリスナの取得を試みる
        if (activity is OnDiagnosisActionListener) {
            actionListener = activity as OnDiagnosisActionListener?
        } else {
            // Thrown during attach when the host activity lacks the callback interface, so a wrong
            // host fails at once instead of at the first event.
            throw ClassCastException(
                BalanceDiagnosisStepTwoFragment::class.java.simpleName
                        + " must implement OnDiagnosisActionListener interface."
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        FirebaseCrashlytics.getInstance().log("D/DiagnosisStepTwoFragment onCreateView")
        // Inflated with the fragment's own layoutInflater and no parent container.
        binding = ButtonListBinding.inflate(layoutInflater)
        return requireBinding().root
    }

    override fun onCreatedGroup(groupModel: GroupModel) {
        groupAdapter?.addGroup(GroupViewModel(requireContext(), groupModel))
    }

    override fun onDeletedGroup(groupId: Long) {
        groupAdapter?.removeGroup(groupId)
    }

    override fun onEditedGroup(groupModel: GroupModel) {
        groupAdapter?.updateGroup(GroupViewModel(requireContext(), groupModel))
    }

    override fun onSavedImage(groupId: Long, uri: String?) {
        // URI が空の場合は何もしない
        if (uri == null || uri.length == 0) {
            // A null or empty URI leaves the adapter unchanged; otherwise renameGroup gets the
            // group id and the new URI.
            return
        }
        // 新しい画像の URI をアダプターに反映する
        groupAdapter?.renameGroup(groupId, uri)
    }

    override fun onStart() {
        super.onStart()
        // A new CompositeDisposable is needed each start because the one disposed in onStop would
        // immediately dispose anything added to it.
        disposables = CompositeDisposable()

        // データの読み込み
        loadGroups()
    }

    override fun onStop() {
        super.onStop()
        // Cancels a pending load so its result never reaches the view after the screen stops.
        disposables?.dispose()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // グループのクリックリスナーを設定
        groupAdapter = GroupsRecyclerViewAdapter(requireContext(), GroupsRecyclerViewAdapter.OnItemClickListener { groupViewModel: GroupViewModel -> onGroupClicked(groupViewModel) })
        requireBinding().button
            .setOnClickListener { v: View -> onNextButtonClick(v) }

        // リストビューの設定
        requireBinding().list.layoutManager = LinearLayoutManager(requireContext())
        // Nested scrolling is off so the list scrolls together with the enclosing scroll view.
        requireBinding().list.isNestedScrollingEnabled = false
        requireBinding().list.adapter = groupAdapter

        // Insets を適用
        setupWindowInsets()
    }

    /**
     * 電卓キーパッドで入力した金額を受け取ります。
     *
     * @param amount 金額
     * @param currencyCode 通貨コード
     */
    override fun sendAmount(amount: String, currencyCode: String) {
        // 親のフラグメントマネージャー内のフラグメントへ転送
        for (fragment in parentFragmentManager.fragments) {
            // Sends the amount to every other fragment of the parent manager that implements the
            // listener; skipping this fragment keeps the call from looping back into itself.
            if (fragment !== this && fragment is CalculatorContract.Listener) {
                (fragment as CalculatorContract.Listener).sendAmount(amount, currencyCode)
            }
        }
    }

    override fun sendSpecialButtonClick(type: Int, amount: String, currencyCode: String) {}

    override fun showWarningForCurrencySelector(): Boolean {
        return false
    }

    fun showGroupDialog(groupViewModel: GroupViewModel) {
        // 追加と編集で処理を分ける
        val dialog: DialogFragment
        // Identity comparison with the addGroupItem sentinel picks the add dialog; any other item
        // opens the edit dialog.
        dialog = if (groupViewModel === GroupViewModel.addGroupItem) {
            // グループの追加
            CreateGroupDialogFragment.newInstance()
        } else {
            // グループの編集
            val model = groupViewModel.toGroupModel(requireContext())!!
            // The second argument is true only when the adapter holds more than one group, for
            // example false when it holds exactly one; toGroupModel returning null throws here.
            CreateGroupDialogFragment
                .newEditInstance(model, groupAdapter!!.getGroups().size > 1)
        }

        // ダイアログを表示
        dialog.show(childFragmentManager, "dialog_fragment")
    }

    companion object {
        fun newInstance(): BalanceDiagnosisStepTwoFragment {
            return BalanceDiagnosisStepTwoFragment()
        }
    }
}
