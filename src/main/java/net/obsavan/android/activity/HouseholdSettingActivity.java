/*
 * Shows the household's groups in a list and lets the user add or edit them through a dialog. On
 * creation it sets up the theme, list, toolbar and window insets, then fills the list either from
 * the copy kept in the saved instance state or by fetching groups on an I/O scheduler and handling
 * them on the main thread. The groupViewModels list is shared state: the fetch writes it, the
 * adapter is given it, and it is saved and read back across recreation. A failed fetch shows a
 * dialog that retries or closes the screen, and the group change callbacks edit the adapter's
 * items in place.
 */
package net.obsavan.android.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import cq.GroupListAdapter;

import gk.GroupEditDialogFragment;

import gq.GroupItemViewModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.obsavan.android.data.model.GroupModel;

import rj.GroupApi;

import qg.IoScheduler;

import sk.GroupChangeListener;

import vf.MainThreadScheduler;

import wf.DisposableHolder;

import yj.ActivityHouseholdSettingBinding;

import zi.DrawableIds;
import zi.LayoutIds;
import zi.StringIds;

import zp.ImageCacheManager;
import zp.ThemeHelper;

public class HouseholdSettingActivity extends BaseActivity implements GroupChangeListener, GroupEditDialogFragment.OnGroupEditListener{
	private GroupListAdapter groupListAdapter;
	/**
	 * Starts as an empty ArrayList, so onSaveInstanceState can cast it to Serializable and
	 * loadGroups sees size zero on a first start.
	 */
	private List<GroupItemViewModel> groupViewModels = new ArrayList<GroupItemViewModel>();
	private ActivityHouseholdSettingBinding binding;
	/**
	 * Holds each fetch's subscription so onDestroy can dispose of them; it must be created before
	 * loadGroups runs, since loadGroups adds to it.
	 */
	private DisposableHolder disposables;

	@Override
	protected void onCreate(Bundle savedInstanceState){
		FirebaseCrashlytics.getInstance().c("D/HouseholdSettingActivity onCreate");
		super.onCreate(savedInstanceState);

		ThemeHelper.applyTheme(this);

		// The adapter must exist before loadGroups runs at the end of onCreate, because both the
		// restored path and the fetched path hand it items.
		groupListAdapter = new GroupListAdapter(this, groupItem -> onGroupItemClick(groupItem));

		binding = DataBindingUtil
				.setContentView(this, LayoutIds.activity_household_setting);
		applyWindowInsetsListener();

		RecyclerView recyclerView = binding.recyclerView;
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		recyclerView.setNestedScrollingEnabled(false);
		recyclerView.setAdapter(groupListAdapter);

		Toolbar toolbar = binding.toolbar;
		setSupportActionBar(toolbar);
		toolbar.setNavigationIcon(DrawableIds.navigation_icon);
		toolbar.setNavigationOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view){
				finish();
			}
		});

		ActionBar actionBar = getSupportActionBar();
		if(actionBar != null){
			actionBar.w(StringIds.household_setting_title);
		}

		disposables = new DisposableHolder();

		// After recreation the saved list replaces the field, so loadGroups takes its early return
		// and skips the fetch; an absent key gives null, which loadGroups' size check treats like
		// an empty list.
		if(savedInstanceState != null){
			groupViewModels = (ArrayList<GroupItemViewModel>)savedInstanceState.getSerializable(
					"groupViewModelListKey");
		}

		loadGroups();
	}

	private void applyWindowInsetsListener(){
		ViewCompat
				.setOnApplyWindowInsetsListener(binding.getRoot(),
						(view, insets) -> applyInsetPadding(view, insets));
	}

	/**
	 * Gives the top inset only to the toolbar and the bottom inset only to the content container,
	 * so the toolbar clears the status area and the list ends above the bottom bars; the insets
	 * are returned as received.
	 */
	private WindowInsetsCompat applyInsetPadding(
			View view,
			WindowInsetsCompat insets){
		Insets bars = insets
				.f(WindowInsetsCompat.Type
						.h());
		binding.toolbar
				.setPadding(bars.left, bars.top, bars.right, 0);
		binding.contentContainer
				.setPadding(bars.left, 0, bars.right, bars.bottom);
		return insets;
	}

	@Override
	protected void onDestroy(){
		// Disposing stops a fetch still in flight from calling back into this destroyed activity;
		// the null check covers an onCreate that never reached the holder's creation.
		if(disposables != null){
			disposables.dispose();
		}

		ImageCacheManager.clearCache();

		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState){
		outState.putSerializable("groupViewModelListKey", (Serializable)groupViewModels);

		super.onSaveInstanceState(outState);
	}

	public static Intent createIntent(Context context){
		Intent intent = new Intent(context, HouseholdSettingActivity.class);
		return intent;
	}

	private void retryLoad(){
		loadGroups();
	}

	/**
	 * The spinner is shown first, and each path hides it again: at once on the restored path, or
	 * in onGroupsLoaded or onLoadFailed.
	 */
	private void loadGroups(){
		showLoading();

		if(groupViewModels != null && groupViewModels.size() > 0){
			// restore the saved list instead of loading it again
			groupListAdapter.setItems(groupViewModels);
			hideLoading();
			return;
		}

		// The success and error handlers touch views, so results are observed on the main thread
		// while the request itself runs on the I/O scheduler.
		disposables.add(GroupApi.from(this)
				.getGroups()
				.subscribeOn(IoScheduler.io())
				.observeOn(MainThreadScheduler.mainThread())
				.subscribe(src->{
					onGroupsLoaded((List<GroupModel>)src);
				}, src->{
					onLoadFailed((Throwable)src);
				}));
	}

	private void onGroupsLoaded(List<GroupModel> list){
		rebuildGroupItems(list);
		groupListAdapter.setItems(groupViewModels);

		hideLoading();
	}

	private void onLoadFailed(Throwable throwable){
		hideLoading();

		showErrorDialog();
		throwable.printStackTrace();
	}

	private void rebuildGroupItems(List<GroupModel> groups){
		// Clears and refills the list the field already holds, so the same list is what
		// onGroupsLoaded gives the adapter and what onSaveInstanceState stores.
		groupViewModels.clear();

		// items are added in reverse order of the source list
		for(int i = groups.size() - 1; i >= 0; i--){
			// For a source list [A, B, C], i runs 2, 1, 0 and the result is [C, B, A].
			GroupModel group = groups.get(i);
			groupViewModels.add(new GroupItemViewModel(this, group));
		}
	}

	@Override
	public void onChildDialogResult(String dialogTag, String parameter){
		List<Fragment> fragments = getSupportFragmentManager()
				.getFragments();
		// Forwards the dialog result to each attached fragment that implements
		// GroupChangeListener; other fragments are skipped, and with none attached nothing
		// happens.
		for(Fragment fragment : fragments){
			if(fragment instanceof GroupChangeListener){
				((GroupChangeListener)fragment).onChildDialogResult(dialogTag, parameter);
			}
		}
	}

	private void onGroupItemClick(GroupItemViewModel item){
		GroupEditDialogFragment dialog;
		// Compared by identity with the shared ADD_ITEM instance. The edit dialog's last argument
		// is true only when the adapter holds more than one item, e.g. false with one item and
		// true with two.
		if(item == GroupItemViewModel.ADD_ITEM) {
			// addButton is clicked
			dialog = GroupEditDialogFragment.newAddInstance(null);
		}else{
			// item is clicked
			dialog = GroupEditDialogFragment.newEditInstance(null, item.getName(this), groupListAdapter.getItems()
					.size() > 1);
		}
		dialog.show(getSupportFragmentManager(), "dialog_fragment");
	}

	@Override
	public void onDialogResult(int action, String tag, String parameter){

	}

	@Override
	public boolean shouldKeepDialog(){
		return false;
	}

	private void showErrorDialog(){
		// Retry reruns loadGroups, which shows the spinner again; both Close and cancelling the
		// dialog finish the activity.
		new AlertDialog.Builder(this)
				.v(StringIds.load_error_title)
				.i(StringIds.load_error_message)
				.q(StringIds.retry, new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which){
						retryLoad();
					}
				})
				.l(StringIds.close, new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which){
						finish();
					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener(){
					@Override
					public void onCancel(DialogInterface dialog){
						finish();
					}
				})
				.y();
	}

	private void showLoading(){
		binding.loadingView
				.setVisibility(View.VISIBLE);
	}

	private void hideLoading(){
		binding.loadingView
				.setVisibility(View.GONE);
	}

	@Override
	public void onGroupInserted(GroupModel group){
		// Each change callback does nothing if the adapter has not yet been created in onCreate.
		if(groupListAdapter != null){
			groupListAdapter.addItem(new GroupItemViewModel(this, group));
		}
	}

	@Override
	public void onGroupUpdated(GroupModel group){
		if(groupListAdapter != null){
			groupListAdapter.updateItem(new GroupItemViewModel(this, group));
		}
	}

	@Override
	public void onGroupRemoved(long groupId){
		if(groupListAdapter != null){
			groupListAdapter.removeItem(groupId);
		}
	}

	@Override
	public void onGroupRenamed(long groupId, String groupName){
		if(groupListAdapter != null){
			// A null or empty new name is ignored, leaving the old name shown.
			if(!TextUtils.isEmpty(groupName)){
				groupListAdapter.renameItem(groupId, groupName);
			}
		}
	}
}
