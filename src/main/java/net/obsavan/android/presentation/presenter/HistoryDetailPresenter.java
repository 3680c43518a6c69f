/*
 * Shows one stored money record in detail and runs the actions a user can take on it: copy, edit,
 * transfer, cancel transfer, register as often used, remove and delete. Results reach the screen
 * through LiveData held in a shared ReceiptViewModel. The detail is observed to render, a
 * completion value either closes the screen or shows a message, and a removal value reports a
 * removed position. The constructor re-observes any LiveData the view model already holds, so a
 * recreated screen shows earlier results without loading again. setMoneyId sets the record and
 * loads it, and deletes, removes and transfer cancels are followed by a sync.
 */
package net.obsavan.android.presentation.presenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.OnLifecycleEvent;

import java.util.List;
import java.util.concurrent.TimeUnit;

import k.a.b;
import k.a.h0.a;
import k.a.u;

import net.obsavan.android.R;
import net.obsavan.android.ZaimApplication;
import net.obsavan.android.activity.BaseActivity;
import net.obsavan.android.data.model.MoneyModel;
import net.obsavan.android.data.repository.MoneyDao;
import net.obsavan.android.data.repository.UserPreferences;
import net.obsavan.android.data.repository.impl.MoneyDaoFactory;
import net.obsavan.android.data.repository.impl.UserPreferencesFactory;
import net.obsavan.android.data.util.date.ZaimDateTimeUtils;
import net.obsavan.android.helper.ReceiptActionHelper;
import net.obsavan.android.helper.SyncHelper;
import net.obsavan.android.module.converter.ReceiptMapper;
import net.obsavan.android.module.view.contract.HistoryDetailPresenterContract;
import net.obsavan.android.module.view.contract.HistoryDetailView;
import net.obsavan.android.module.view.entity.ReceiptAdjustment;
import net.obsavan.android.module.view.entity.ReceiptDetail;
import net.obsavan.android.module.viewmodel.ReceiptViewModel;
import net.obsavan.android.util.CurrencyUtils;
import net.obsavan.android.util.NetworkUtils;
import net.obsavan.android.presentation.view.activity.HistoryDetailActivity;

public class HistoryDetailPresenter implements HistoryDetailPresenterContract {

    private HistoryDetailView view;
    private ReceiptMapper receiptMapper;
    private ReceiptViewModel receiptViewModel;
    private MoneyDao receiptDao;
    private ReceiptActionHelper receiptActionHelper;
    /**
     * The id of the record given to setMoneyId. It is 0 until then.
     */
    private long receiptId;
    /**
     * The loaded record's currency. It stays null until a load has run and is used by the copy and
     * edit checks.
     */
    private String currency;
    /**
     * The image location from the last rendered detail. A detail without an image URL leaves it as
     * it was, and it is null if no image has been seen.
     */
    private Uri receiptImageUri;

    public HistoryDetailPresenter(HistoryDetailView view, ReceiptViewModel receiptViewModel) {
        this.view = view;
        this.receiptViewModel = receiptViewModel;
        Context context = view.getContext();
        int userId = ((ZaimApplication) context.getApplicationContext()).getUserId();
        receiptDao = MoneyDaoFactory.create(context, userId);
        // The listener reaches the view through the outer instance and reports the outcome of
        // registerOftenUsed.
        receiptActionHelper = new ReceiptActionHelper(context, new ReceiptActionHelper.Listener() {
            @Override
            public void onRegistered() {
                HistoryDetailPresenter.this.view.showRegisteredMessage();
            }

            @Override
            public void onRegisterFailed() {
                HistoryDetailPresenter.this.view.showRegisterFailedMessage();
            }
        });
        receiptMapper = new ReceiptMapper(context, userId);

        // A detail or completion already held means the screen was recreated. Observing it again
        // re-renders or finishes without new work.
        if (this.receiptViewModel.getReceiptDetail() != null) {
            observeReceipt();
        }

        if (this.receiptViewModel.getCompletion() != null) {
            observeError();
        }
    }

    @SuppressLint("CheckResult")
    private void deleteReceipt() {
        final MutableLiveData<Object> data = new MutableLiveData<>();
        b.g(emitter -> {
            // The local receiptId shadows the field: it is the record's receipt group, so the
            // field is read through the outer instance. A group of 0 deletes only this record.
            // Otherwise, for example with record 42 in group 7, every record with receipt id 7 is
            // deleted, 42 included.
            MoneyModel model = receiptDao.findById(receiptId);
            long receiptId = model.receiptId;
            if (receiptId == 0) {
                receiptDao.delete(HistoryDetailPresenter.this.receiptId);
            } else {
                List<MoneyModel> list = receiptDao.findByReceiptId(receiptId);
                for (MoneyModel moneyModel : list) {
                    receiptDao.delete(moneyModel.id);
                }
            }
            SyncHelper.requestSync(view.getContext(), true);
            emitter.b();
        }).r(a.b()).o(() -> data.postValue(null));
        receiptViewModel.setCompletion(data);
        observeError();
    }

    @SuppressLint("CheckResult")
    private void loadReceipt() {
        // A detail already held is kept, so this loads at most once. onCreate clears it to force a
        // reload.
        if (receiptViewModel.getReceiptDetail() != null) return;

        view.showLoading();
        view.render(new ReceiptDetail());
        final MutableLiveData<ReceiptDetail> data = new MutableLiveData<>();
        u.g(emitter -> emitter.onSuccess(receiptDao.findById(receiptId)))
                .j(model -> HistoryDetailPresenter.this.currency = model.currency)
                .o(model -> {
                    ReceiptDetail detail = receiptMapper.toReceiptDetail(model);
                    moveAdjustToEnd(detail);
                    return detail;
                })
                .t(a.b())
                .q(receiptDetail -> data.postValue(receiptDetail));
        receiptViewModel.setReceiptDetail(data);
        observeReceipt();
    }

    @SuppressLint("CheckResult")
    private void removeReceipt(long position) {
        final MutableLiveData<Object> data = new MutableLiveData<>();
        b.g(emitter -> {
            MoneyModel model = receiptDao.findById(receiptId);
            // Same grouping as deleteReceipt, but each record is removed instead of deleted.
            long receiptId = model.receiptId;
            if (receiptId == 0) {
                receiptDao.remove(HistoryDetailPresenter.this.receiptId);
            } else {
                List<MoneyModel> list = receiptDao.findByReceiptId(receiptId);
                for (MoneyModel moneyModel : list) {
                    receiptDao.remove(moneyModel.id);
                }
            }
            SyncHelper.requestSync(view.getContext(), true);
            emitter.b();
        }).r(a.b()).o(() -> data.postValue(null));
        receiptViewModel.setRemoval(data);

        // A new observer is added for each removal. When the value is posted, it passes the given
        // list position to the view.
        receiptViewModel.getRemoval().observe(view.getLifecycleOwner(), item -> {
            view.onRemoved(position);
        });
    }

    private void observeError() {
        receiptViewModel.getCompletion().observe(view.getLifecycleOwner(), item -> {
            // An Integer is a string resource id to show as a message, as cancelTransfer posts.
            // Any other value, null included, closes the screen.
            if (item instanceof Integer) {
                view.showMessage((Integer) item);
                return;
            }
            view.close();
        });
    }

    private void observeReceipt() {
        receiptViewModel.getReceiptDetail().observe(view.getLifecycleOwner(), item -> {
            // TextUtils.isEmpty is true for null as well, so a detail without an image keeps the
            // earlier receiptImageUri.
            if (!TextUtils.isEmpty(item.getImageUrl())) {
                receiptImageUri = Uri.parse(item.getImageUrl());
            }
            view.render(item);
            view.hideLoading();

            // The tip is shown only once
            if (item.getStatus() == 0) {
                // Only records with status 0 can show the tip. The flag is saved before the tip is
                // shown, so later renders skip it.
                UserPreferences userPreferences = UserPreferencesFactory.create(view.getContext());
                if (!userPreferences.isHistoryTipShown()) {
                    userPreferences.setHistoryTipShown();
                    view.showTip();
                }
            }
        });
    }

    /**
     * Moves, in place, the first item whose name equals the localized adjustment label to the end
     * of the list. Example: [Adjust, Tea, Cake] becomes [Tea, Cake, Adjust]. A null list, or a
     * list without such an item, is left unchanged.
     */
    private ReceiptDetail moveAdjustToEnd(ReceiptDetail detail) {
        List<ReceiptAdjustment> receiptAdjustments = detail.getItems();
        if (receiptAdjustments == null) return detail;

        ReceiptAdjustment findAdjustment = null;
        for (ReceiptAdjustment adjustment : receiptAdjustments) {
            if (TextUtils.equals(adjustment.getName(), view.getContext().getString(R.string.input_receipt_adjust))) {
                findAdjustment = adjustment;
                break;
            }
        }

        if (findAdjustment != null) {
            receiptAdjustments.remove(findAdjustment);
            receiptAdjustments.add(findAdjustment);
        }
        return detail;
    }

    private void downloadReceipt(BaseActivity activity) {
        int userId = ((ZaimApplication) activity.getApplicationContext()).getUserId();

        Bundle extras = new Bundle();
        // These extras are passed to SyncHelper.sync, and their keys must match the ones it reads.
        extras.putBoolean("force", true);
        extras.putBoolean("down_load_only", false);

        new SyncHelper(activity, userId).sync(extras, null);
    }

    @Override
    public void onCopyClicked() {
        // Copy is allowed when online, or when the record is not in a foreign currency. A
        // foreign-currency record while offline shows a notice instead.
        if (NetworkUtils.isConnected() || !CurrencyUtils.isForeignCurrency(currency)) {
            view.openInput(receiptId, HistoryDetailActivity.Mode.COPY);
            return;
        }

        view.showCurrencyUnavailable();
    }

    @Override
    public void onRemoveClicked(long position) {
        removeReceipt(position);
    }

    @SuppressLint("CheckResult")
    @Override
    public void onAccountClicked() {
        // The record is read directly here, not taken from the loaded detail. Its source account,
        // date and amount go to the view.
        MoneyModel model = receiptDao.findById(receiptId);
        view.showAccount(model.fromAccountId, ZaimDateTimeUtils.toDate(model.dateTime), model.amount);
    }

    @Override
    public void onDeleteClicked() {
        view.showConfirmDialog(HistoryDetailActivity.Action.DELETE);
    }

    @Override
    public void onMoreClicked() {
        view.showMoreMenu();
    }

    @Override
    public void onEditClicked() {
        // Same rule as copy: editing a foreign-currency record needs a connection.
        if (NetworkUtils.isConnected() || !CurrencyUtils.isForeignCurrency(currency)) {
            view.openInput(receiptId, HistoryDetailActivity.Mode.EDIT);
            return;
        }

        view.showCurrencyUnavailable();
    }

    @Override
    public void registerOftenUsed() {
        receiptActionHelper.register(receiptId);
    }

    @Override
    public void onTransferClicked() {
        view.showConfirmDialog(HistoryDetailActivity.Action.TRANSFER);
    }

    @SuppressLint("CheckResult")
    @Override
    public void cancelTransfer(BaseActivity activity) {
        final MutableLiveData<Object> data = new MutableLiveData<>();
        b.g(emitter -> {
            receiptDao.cancelTransfer(receiptId);
            downloadReceipt(activity);
            emitter.b();
        }).r(a.b()).o(() -> data.postValue(R.string.cancel_transfer_message));
        receiptViewModel.setCompletion(data);
        observeError();
    }

    @Override
    public void onTransferConfirmed() {
        view.openInput(receiptId, HistoryDetailActivity.Mode.TRANSFER);
    }

    @Override
    public void onDeleteConfirmed() {
        deleteReceipt();
    }

    @Override
    public void onOftenUsedClicked() {
        view.showConfirmDialog(HistoryDetailActivity.Action.OFTEN_USED);
    }

    @Override
    public void onTransferReleaseClicked() {
        view.showConfirmDialog(HistoryDetailActivity.Action.TRANSFER_RELEASE);
    }

    @Override
    public void onImageClicked() {
        view.showImage(receiptImageUri);
    }

    @Override
    public void setMoneyId(long id) {
        this.receiptId = id;
        loadReceipt();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {
        // Reload the receipt shortly after creation
        k.a.i0.a.a0()
                .l(500, TimeUnit.MILLISECONDS)
                .C(k.a.z.b.a.a())
                .K(tick -> {
                    // Clearing the held detail first makes loadReceipt load again instead of
                    // returning early. receiptId should already have been set through setMoneyId.
                    receiptViewModel.setReceiptDetail(null);
                    loadReceipt();
                });
    }
}
