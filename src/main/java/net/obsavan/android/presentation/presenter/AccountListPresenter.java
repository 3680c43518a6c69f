/*
 * Loads the current user's accounts into list items and shows either the list or an empty view.
 * The repository is built once in the constructor for the user id held by the application. On each
 * start of the observed lifecycle, and on each refresh call, a fresh LiveData is built, handed to
 * the shared mapper and observed with the view's lifecycle owner. buildAccountItems turns
 * repository rows into items and puts the account given through setSelectedAccountId first, so
 * that id must be set before a load for the order to apply.
 */
package net.obsavan.android.presentation.presenter;

import android.content.Context;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.OnLifecycleEvent;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;

import k.a.u;

import net.obsavan.android.ZaimApplication;
import net.obsavan.android.data.model.AccountModel;
import net.obsavan.android.data.repository.AccountRepository;
import net.obsavan.android.data.repository.impl.AccountRepositoryFactory;
import net.obsavan.android.module.view.contract.AccountListView;
import net.obsavan.android.module.view.entity.AccountItem;
import net.obsavan.android.module.viewmodel.AccountModelMapper;
import net.obsavan.android.util.CollectionUtils;
import net.obsavan.android.util.DimenUtils;

public class AccountListPresenter implements LifecycleObserver {

    private AccountListView view;
    private AccountRepository accountRepository;
    private AccountModelMapper accountModelMapper;
    /**
     * Remote id of the account to list first. A value of 0 or below keeps the repository order
     * unchanged.
     */
    private long selectedAccountId;

    public AccountListPresenter(AccountListView view, AccountModelMapper accountModelMapper) {
        this.view = view;
        this.accountModelMapper = accountModelMapper;

        Context context = view.getContext();
        // The application context must be a ZaimApplication or the cast fails. Its user id scopes
        // the repository to the current user.
        accountRepository = AccountRepositoryFactory.create(context, ((ZaimApplication) context.getApplicationContext()).getUserId());
    }

    private void loadAccounts() {
        final MutableLiveData<List<AccountItem>> data = new MutableLiveData<>();
        // The items are built inside the lambda and reach data through postValue, which delivers
        // them on the main thread whichever thread calls it. An exception is recorded in
        // Crashlytics, and this load then posts no value.
        u.g(emitter -> emitter.onSuccess(buildAccountItems()))
                .t(k.a.h0.a.b())
                .r(data::postValue, FirebaseCrashlytics.getInstance()::recordException);
        // The new LiveData replaces the mapper's earlier one, so the observer below watches only
        // this load's result.
        accountModelMapper.setAccounts(data);
        accountModelMapper.getAccounts().observe(view.getLifecycleOwner(), items -> {
            // When items are present the empty view is hidden before the list is shown. Otherwise
            // only the empty view is shown.
            if (!CollectionUtils.isEmpty(items)) {
                view.hideEmptyView();
                view.showAccounts(items);
            } else {
                view.showEmptyView();
            }
        });
    }

    private List<AccountItem> buildAccountItems() {
        List<AccountItem> accountItems = new ArrayList<>();
        List<AccountModel> accountModels = accountRepository.findAll();
        for (AccountModel accountModel : accountModels) {
            AccountItem accountItem = new AccountItem();
            // The item id is the account's remote id, which is the value selectedAccountId is
            // compared against.
            accountItem.setId(accountModel.remoteId);
            accountItem.setIconUrl(accountModel.iconUrl);
            accountItem.setIconResId(DimenUtils.getIconResId(accountModel.iconUrl));
            accountItem.setColor(DimenUtils.parseColor(accountModel.color));
            accountItem.setName(accountModel.name);
            accountItems.add(accountItem);
        }
        // The selected account is moved to the top of the list
        if (selectedAccountId > 0) {
            // Example: accounts A(1), B(2), C(3) with selectedAccountId 2 yield [B, A, C], and the
            // other items keep their relative order. If several items share the id, each one is
            // inserted at index 0, so the last of them ends up first.
            List<AccountItem> newItems = new ArrayList<>();
            for (AccountItem item : accountItems) {
                if (item.getId() == selectedAccountId) {
                    newItems.add(0, item);
                } else {
                    newItems.add(item);
                }
            }
            return newItems;
        }

        return accountItems;
    }

    public void refresh() {
        loadAccounts();
    }

    public void setSelectedAccountId(long accountId) {
        this.selectedAccountId = accountId;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        loadAccounts();
    }
}
