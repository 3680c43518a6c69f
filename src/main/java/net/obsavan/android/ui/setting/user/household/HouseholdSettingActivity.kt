/*
 * Lists the user's household groups and lets them be created or edited through a dialog. Groups
 * load from the repository on an IO thread and arrive on the main thread, where they are reversed
 * into view models and handed to the adapter. A progress panel stays visible until that load
 * succeeds or fails. The view-model list is saved in the instance state and, when restored and
 * non-empty, is shown without querying the repository again. Dialog callbacks update the adapter
 * directly, and calculator amounts are forwarded to any fragment that listens for them.
 */
package net.obsavan.android.ui.setting.user.household

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding.ListScreenBinding4
import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import net.obsavan.android.activity.BaseActivity
import net.obsavan.android.data.model.GroupModel
import net.obsavan.android.fragment.dialog.CreateGroupDialogFragment
import net.obsavan.android.presentation.view.contract.CalculatorContract
import net.obsavan.android.view.adapter.GroupsRecyclerViewAdapter
import net.obsavan.android.view.model.GroupViewModel
import app.repository.provider.GroupRepositoryProvider
import app.res.IdIds
import app.res.ResourceIds2
import app.storage.DeviceInfoResult
import app.storage.InsetsUtils

internal class HouseholdSettingActivity : BaseActivity(),
    CalculatorContract.Listener,
    CreateGroupDialogFragment.OnGroupUpdateListener {
    /**
     * Holds the groups subscription so that onDestroy can dispose it and no callback touches the
     * views of a destroyed activity.
     */
    private val disposables = CompositeDisposable()
    private lateinit var binding: ListScreenBinding4
    private lateinit var adapter: GroupsRecyclerViewAdapter
    /**
     * Cache filled by onGroupsLoaded or by restoring the saved state in onCreate; when it is
     * non-empty, loadGroups shows it instead of querying the repository.
     */
    private var groupViewModels = arrayListOf<GroupViewModel>()

    private fun applyWindowInsets() {
        val root = binding.root
        ViewCompat.setOnApplyWindowInsetsListener(root, ::applyInsets)
    }

    /**
     * The toolbar takes the top and side insets and the scroll view takes the side and bottom
     * insets, so content clears the status bar and the navigation bar; the same insets object is
     * returned.
     */
    private fun applyInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        binding.toolbar.setPadding(systemBars.left, systemBars.top, systemBars.right, 0)
        binding.scrollView.setPadding(
            systemBars.left, 0, systemBars.right, systemBars.bottom
        )
        return insets
    }

    private fun updateGroupViewModels(groupModels: List<GroupModel>) {
        groupViewModels.clear()
        // The groups are added in reverse order
        for (index in groupModels.size - 1 downTo 0) {
            groupViewModels.add(GroupViewModel(this, groupModels[index]))
        }
    }

    private fun hideProgress() {
        binding.contentPanel.visibility = View.GONE
    }

    /**
     * Progress is shown first. The cached path hides it at once; otherwise either subscription
     * callback hides it.
     */
    private fun loadGroups() {
        showProgress()
        if (groupViewModels.size > 0) {
            adapter.setGroups(groupViewModels)
            hideProgress()
        } else {
            val groupObservable = GroupRepositoryProvider.get(this).getGroups()
            // Repository work runs on the IO scheduler, and results are observed on the main
            // thread because both callbacks touch views.
            val subscription = groupObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    ::onGroupsLoaded,
                    ::onGroupsLoadFailed
                )
            disposables.add(subscription)
        }
    }

    private fun onGroupsLoaded(groupModels: List<GroupModel>) {
        updateGroupViewModels(groupModels)
        adapter.setGroups(groupViewModels)
        hideProgress()
    }

    /**
     * The failure dialog offers Retry, which runs loadGroups again, or Close, which finishes the
     * activity.
     */
    private fun onGroupsLoadFailed(error: Throwable) {
        hideProgress()
        showLoadFailureDialog()
        error.printStackTrace()
    }

    private fun closeOnNavigate(v: View) {
        finish()
    }

    private fun showCreateGroupDialog(groupViewModel: GroupViewModel) {
        var fragment: DialogFragment
        // An identity check against the addGroupItem sentinel picks a blank create dialog; any
        // other item opens an edit dialog. The !! throws if toGroupModel returns null. The flag is
        // true only when the adapter holds two or more entries, so with one entry it is false.
        if (groupViewModel === GroupViewModel.addGroupItem) {
            fragment = CreateGroupDialogFragment.newInstance()
        } else {
            val groupModel = groupViewModel.toGroupModel(this)!!
            fragment = CreateGroupDialogFragment.newEditInstance(
                groupModel, adapter.getGroups().size > 1
            )
        }
        fragment.show(supportFragmentManager, "dialog_fragment")
    }

    private fun showLoadFailureDialog() {
        AlertDialog.Builder(this)
            .setTitle(ResourceIds2.loadErrorTitle)
            .setMessage(ResourceIds2.loadErrorMessage)
            .setPositiveButton(
                ResourceIds2.retry
            ) { dialog, which -> loadGroups() }
            .setNegativeButton(
                ResourceIds2.close
            ) { _, _ -> finish() }
            .setOnCancelListener { finish() }
            .show()
    }

    private fun showProgress() {
        binding.contentPanel.visibility = View.VISIBLE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        Firebase.crashlytics.log("D/HouseholdSettingActivity onCreate")
        super.onCreate(savedInstanceState)
        // Edge-to-edge is enabled before inflation; the insets listener added later pads the
        // toolbar and the list.
        InsetsUtils.setupEdgeToEdge(this)

        binding = ListScreenBinding4.inflate(layoutInflater)
        setContentView(binding.root)

        // The adapter must exist before the recycler setup below attaches it; item clicks go to
        // showCreateGroupDialog.
        adapter = GroupsRecyclerViewAdapter(this, this::showCreateGroupDialog)
        applyWindowInsets()

        binding.recyclerView.apply {
            layoutManager = LinearLayoutManager(this@HouseholdSettingActivity)
            // Turned off so that the enclosing scroll view, not the list, handles scrolling.
            isNestedScrollingEnabled = false
            adapter = this@HouseholdSettingActivity.adapter
        }

        binding.toolbar.apply {
            setSupportActionBar(this)
            setNavigationIcon(IdIds.navigationBack)
            setNavigationOnClickListener(::closeOnNavigate)
        }

        supportActionBar?.setTitle(ResourceIds2.householdSettingTitle)

        // API 33 and later use the typed overload, and older versions use the deprecated one. A
        // missing key yields an empty list, which makes loadGroups fetch from the repository. The
        // element type is cast without checking.
        savedInstanceState?.let {
            @Suppress("UNCHECKED_CAST")
            groupViewModels = (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                it.getSerializable("groupViewModelListKey", ArrayList::class.java)
            } else {
                @Suppress("DEPRECATION")
                it.getSerializable("groupViewModelListKey") as ArrayList<*>?
            }) as ArrayList<GroupViewModel>? ?: arrayListOf()
        }
        // Runs after the restore so the restored cache decides whether the repository is queried.
        loadGroups()
    }

    /**
     * The dialog callbacks change the adapter only; groupViewModels is left as it is.
     */
    override fun onCreatedGroup(groupModel: GroupModel) {
        val newGroup = GroupViewModel(this, groupModel)
        adapter.addGroup(newGroup)
    }

    override fun onDeletedGroup(groupId: Long) {
        adapter.removeGroup(groupId)
    }

    /**
     * Disposing before super stops pending load callbacks from running after destruction.
     */
    override fun onDestroy() {
        disposables.dispose()
        DeviceInfoResult.clear()
        super.onDestroy()
    }

    override fun onEditedGroup(groupModel: GroupModel) {
        adapter.updateGroup(GroupViewModel(this, groupModel))
    }

    /**
     * putSerializable requires every element to be Serializable, or saving fails at runtime.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putSerializable("groupViewModelListKey", groupViewModels)
        super.onSaveInstanceState(outState)
    }

    /**
     * A null or empty uri is ignored; otherwise the string is passed to renameGroup with the group
     * id.
     */
    override fun onSavedImage(groupId: Long, uri: String?) {
        if (uri != null && !uri.isEmpty()) {
            adapter.renameGroup(groupId, uri)
        }
    }

    /**
     * Every attached fragment that implements the listener receives the amount and currency code;
     * the activity does nothing else with them.
     */
    override fun sendAmount(amount: String?, currencyCode: String?) {
        val fragments = supportFragmentManager.fragments

        for (fragment in fragments) {
            if (fragment is CalculatorContract.Listener) {
                (fragment as CalculatorContract.Listener).sendAmount(amount, currencyCode)
            }
        }
    }

    /**
     * Special calculator buttons are ignored on this screen.
     */
    override fun sendSpecialButtonClick(type: Int, amount: String?, currencyCode: String?) {
    }

    /**
     * Returns false, so no currency-selector warning is requested.
     */
    override fun showWarningForCurrencySelector(): Boolean = false

    /**
     * Builds an explicit intent for opening this screen.
     */
    companion object Launcher {
        fun createIntent(context: Context): Intent = Intent(context, HouseholdSettingActivity::class.java)
    }
}
