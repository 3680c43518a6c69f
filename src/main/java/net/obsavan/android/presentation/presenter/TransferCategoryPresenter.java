/*
 * Lists the user's accounts as transfer targets. The account repository is created in the
 * constructor. On every ON_START the accounts are read, mapped to items and published through a
 * new LiveData stored in the view model. The view observes that LiveData to show either the empty
 * state or the list, and account and edit clicks are forwarded to the view.
 */
package net.obsavan.android.presentation.presenter;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.OnLifecycleEvent;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.List;

import net.obsavan.android.ZaimApplication;
import net.obsavan.android.data.model.AccountModel;
import net.obsavan.android.data.repository.AccountRepository;
import net.obsavan.android.data.repository.impl.AccountRepositoryFactory;
import net.obsavan.android.ui.mapper.AccountItemMapper;
import net.obsavan.android.ui.screen.contract.TransferCategoryContract;
import net.obsavan.android.ui.screen.contract.TransferCategoryView;
import net.obsavan.android.ui.screen.item.AccountItem;
import net.obsavan.android.ui.viewmodel.TransferCategoryViewModel;
import net.obsavan.android.util.CollectionUtils;

public class TransferCategoryPresenter implements TransferCategoryContract {

    private TransferCategoryView view;
    private TransferCategoryViewModel stateStore;
    private AccountItemMapper accountCategoryMapper;
    private AccountRepository accountRepository;

    public TransferCategoryPresenter(TransferCategoryView view, TransferCategoryViewModel stateStore) {
        this.view = view;
        this.accountCategoryMapper = new AccountItemMapper();
        this.stateStore = stateStore;

        ZaimApplication application = (ZaimApplication) view.getContext().getApplicationContext();
        accountRepository = AccountRepositoryFactory.create(view.getContext(), application.getUserId());
    }

    /**
     * Reads all accounts from the repository and maps them to items in one call; the mapper needs
     * no context.
     */
    private List<AccountItem> buildAccountCategories() {
        List<AccountModel> accountModels = accountRepository.getAccounts();
        return accountCategoryMapper.toItems(accountModels);
    }

    /**
     * No stored result is checked here, so every call replaces the LiveData with a fresh load and
     * attaches a new observer.
     */
    private void loadAccountCategories() {
        MutableLiveData liveCategories = new MutableLiveData<>();
        k.a.u.g(
                emitter -> emitter.onSuccess(buildAccountCategories()))
                .t(k.a.h0.a.b())
                .r(liveCategories::l, FirebaseCrashlytics.getInstance()::recordException);
        stateStore.setAccounts(liveCategories);
        stateStore.getAccounts().observe(view.getLifecycleOwner(), accountCategories -> {
            // A null or empty account list shows the empty state instead of the list.
            if (CollectionUtils.isEmpty(accountCategories)) {
                view.showEmpty();
            } else {
                view.showList();
                view.setAccounts(accountCategories);
            }
        });
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        // Runs on each start, so the account list is read again every time the screen starts.
        loadAccountCategories();
    }

    @Override
    public void onEditClick() {
        view.openAccountEdit();
    }

    @Override
    public void onAccountClick(long accountId) {
        view.selectAccount(accountId);
    }
}
