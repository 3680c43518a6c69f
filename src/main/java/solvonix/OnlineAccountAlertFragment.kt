/*
 * Shows the online accounts that are targets of alerts. When the view is created, it sets up
 * insets, sets the action bar title, takes the host activity as its listener, observes the view
 * model's active accounts and asks the view model to load them. Each list the view model emits
 * either fills a new adapter or, when the list is empty, shows an empty-state container whose
 * button opens OnlineAccountActivity. Clicks on account rows come back through
 * onOnlineAccountAlertClick and are passed to the host as a transition.
 */
package solvonix

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding.RecyclerListBinding
import app.res.ResourceIds2
import app.storage.InsetsUtils
import net.obsavan.android.data.model.AccountModel
import net.obsavan.android.listener.SettingFragmentListener
import net.obsavan.android.ui.onlineaccount.OnlineAccountActivity
import net.obsavan.android.view.adapter.OnlineAccountAlertListAdapter
import net.obsavan.android.view.adapter.OnlineAccountAlertListAdapter.AlertItem
import net.obsavan.android.view.adapter.OnlineAccountAlertListAdapter.ViewType
import net.obsavan.android.viewmodel.OnlineAccountsViewModel
import provider.ViewModelFactoryProvider

/**
 * オンライン口座アラート画面
 * アラート対象のオンライン口座一覧を表示します。
 *
 * 主な仕様:
 * - 口座の選択を受け取り、SettingFragmentListenerを通して画面遷移する。
 * - 0件のときは空状態のUIを表示する。
 */
class OnlineAccountAlertFragment : Fragment(),
    OnlineAccountAlertListAdapter.OnOnlineAccountAlertClickListener {

    /**
     * Factory for creating instances of [OnlineAccountAlertFragment].
     */
    companion object Factory {
        /**
         * 画面生成用のファクトリ。
         */
        fun create(): OnlineAccountAlertFragment {
            return OnlineAccountAlertFragment()
        }
    }

    private lateinit var viewModel: OnlineAccountsViewModel
    /**
     * Set in onCreateView and cleared in onDestroyView, so it is non-null only while the view
     * exists.
     */
    private var binding: RecyclerListBinding? = null
    /**
     * Replaced on every non-empty list and kept here so that onDestroyView can remove its click
     * listener.
     */
    private var adapter: OnlineAccountAlertListAdapter? = null

    /**
     * Assigned in onViewCreated by casting the host activity, so a host that does not implement
     * SettingFragmentListener throws ClassCastException there.
     */
    private lateinit var listener: SettingFragmentListener

    /**
     * インセット適用用のリスナーを設定
     *
     * 主な仕様:
     * - ウィンドウインセットを取得し、リスト表示の余白に反映する。
     */
    private fun setupInsetsListener() {
        // The insets are returned unconsumed, so child views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(getBinding().root) { view, insets ->
            applyInsets(view, insets)
            insets
        }
    }

    /**
     * リサイクルビューにインセットを適用
     *
     * 主な仕様:
     * - 左右・下のインセットを反映して余白を調整する。
     */
    private fun applyInsets(view: android.view.View, insets: WindowInsetsCompat) {
        val systemBars = InsetsUtils.systemBarInsets(insets)
        val list = getBinding().list
        // Keeps the list's own top padding and takes only the sides and bottom from the system
        // bars; for example, a 48px navigation bar gives a bottom padding of 48.
        list.setPadding(
            systemBars.left,
            list.paddingTop,
            systemBars.right,
            systemBars.bottom
        )
    }

    /**
     * アカウントリストを更新
     */
    private fun updateAccountList(onlineAccountList: List<AccountModel>) {
        if (onlineAccountList.isNotEmpty()) {
            showAccountAlertList(onlineAccountList)
        } else {
            // For the empty case, the list is hidden and the scroll container is shown; each empty
            // emission sets the button's click listener again, replacing the previous one.
            getBinding().scroll.visibility = android.view.View.VISIBLE
            getBinding().list.visibility = android.view.View.GONE
            getBinding().button.setOnClickListener {
                openOnlineAccountActivity(it)
            }
        }
    }

    /**
     * オンライン口座Activityを開く
     */
    private fun openOnlineAccountActivity(view: android.view.View) {
        // requireContext throws if the fragment is no longer attached.
        startActivity(
            OnlineAccountActivity.intentFactory.createIntent(requireContext())
        )
    }

    /**
     * バインディングを取得（nullの場合はエラー）
     *
     * 主な仕様:
     * - バインディングが未初期化の場合に例外を発生させる。
     */
    private fun getBinding(): RecyclerListBinding {
        // Throws NullPointerException if called before onCreateView or after onDestroyView.
        return binding!!
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): android.view.View {
        binding = RecyclerListBinding.inflate(inflater, container, false)
        return getBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The adapter's listener is removed before the binding is released, so the adapter no
        // longer refers to this fragment.
        adapter?.clearAlertClickListener()
        binding = null
    }

    override fun onViewCreated(
        view: android.view.View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        // インセットリスナーの設定
        setupInsetsListener()

        // ActionBarのタイトルを設定
        val title = getString(ResourceIds2.onlineAccountAlertTitle)
        setActionBarTitle(title)

        // Must run before any row click, because onOnlineAccountAlertClick uses this lateinit
        // field.
        listener = requireActivity() as SettingFragmentListener

        viewModel = ViewModelFactoryProvider.of(this)
            .get(OnlineAccountsViewModel::class.java)

        // ViewModelのデータを監視
        viewModel.activeOnlineAccounts.observe(viewLifecycleOwner) { list ->
            updateAccountList(list)
        }

        // データをロード
        viewModel.loadActiveOnlineAccounts()
    }

    override fun onOnlineAccountAlertClick(onlineAccount: AccountModel) {
        // Builds a transition from the clicked account and lets the host activity carry it out.
        listener.onTransition(SettingTransitions.OnlineAccountTransitions.of(onlineAccount))
    }

    /**
     * ActionBarのタイトルを設定
     *
     * 主な仕様:
     * - ActionBarを取得し、ActionBarが存在する場合のみタイトルを更新する。
     */
    private fun setActionBarTitle(title: String) {
        val activity = requireActivity()
        // The cast throws if the host is not an AppCompatActivity; if the activity has no action
        // bar, the title is not set.
        val actionBar = (activity as androidx.appcompat.app.AppCompatActivity).supportActionBar
        actionBar?.setTitle(title)
    }

    private fun showAccountAlertList(accountList: List<AccountModel>) {
        getBinding().scroll.visibility = android.view.View.GONE
        getBinding().list.visibility = android.view.View.VISIBLE
        // Each emission creates a new adapter and layout manager instead of updating the existing
        // ones.
        adapter = OnlineAccountAlertListAdapter(requireContext())
            .also {
                it.setAlertClickListener(this)
            }
        checkNotNull(adapter)
            .also {
                getBinding().list.adapter = it
                getBinding().list.layoutManager = LinearLayoutManager(requireContext())
            }
            .also {
                // A header row comes first, followed by one row per account: three accounts give
                // four items, with the header at position 0, so row positions are one higher than
                // the indices in accountList.
                it.setAccountAlertList(
                    listOf(
                        AlertItem(viewType = ViewType.VIEW_TYPE_HEADER)
                    ) + accountList.map {
                        AlertItem(it, ViewType.VIEW_TYPE_ACCOUNT_ITEM)
                    }
                )
            }
    }
}
