/*
 * Manages one record on the entry screen for payments, incomes and transfers, whether it is typed
 * in, copied, reopened for editing, loaded from history or a template, or imported from a scanned
 * receipt. The record lives as an InputData in the shared InputStore. Handlers change it and pass
 * it back to the store's input data, and refreshView renders it through the lambda that the
 * constructor hands to that same object. On itemized records, a trailing item named with the
 * adjust string absorbs the gap between the items and the total, and stored items that are removed
 * are collected in deleteIds. Saving runs InputSaver into a result holder placed in the store, and
 * fetchInputData reacts once a row id or an error code arrives there. saveState and restoreState
 * carry the record, the receipt data, deleteIds and every screen flag except isFirstInput across a
 * rebuilt screen.
 */
package net.obsavan.android.presentation.presenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import androidx.lifecycle.q_2;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.Serializable;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;

import jp.co.torvora.receipt.data.ItemInfo;
import jp.co.torvora.receipt.data.ReceiptInfo;

import net.obsavan.android.R;
import net.obsavan.android.ZaimApplication;
import net.obsavan.android.data.database.helper.DatabaseHelper;
import net.obsavan.android.data.serializer.receipt.ReceiptJsonSerializer;
import net.obsavan.android.data.search.ReceiptSearchClient;
import net.obsavan.android.data.repository.AccountRepository;
import net.obsavan.android.data.repository.AppPreference;
import net.obsavan.android.data.repository.GenreRepository;
import net.obsavan.android.data.repository.InputRepository;
import net.obsavan.android.data.repository.PlaceRepository;
import net.obsavan.android.data.repository.UserSession;
import net.obsavan.android.data.repository.remote.ApiClient;
import net.obsavan.android.data.repository.impl.AccountRepositoryFactory;
import net.obsavan.android.data.repository.impl.AppPreferenceFactory;
import net.obsavan.android.data.repository.impl.AppSettings;
import net.obsavan.android.data.repository.impl.CategoryRepositoryFactory;
import net.obsavan.android.data.repository.impl.GenreRepositoryFactory;
import net.obsavan.android.data.repository.impl.OnlineAccountRepositoryFactory;
import net.obsavan.android.data.repository.impl.PlaceRepositoryFactory;
import net.obsavan.android.data.repository.impl.PlaceSearchClient;
import net.obsavan.android.data.repository.impl.ReceiptJsonRepositoryFactory;
import net.obsavan.android.data.repository.impl.UserSessionFactory;
import net.obsavan.android.data.model.AccountModel;
import net.obsavan.android.data.model.CategoryModel;
import net.obsavan.android.data.model.GenreModel;
import net.obsavan.android.data.model.PlaceModel;
import net.obsavan.android.data.model.YahooPlaceModel;
import net.obsavan.android.domain.input.InputData;
import net.obsavan.android.domain.input.InputDataLoader;
import net.obsavan.android.domain.input.InputItem;
import net.obsavan.android.domain.input.InputSaver;
import net.obsavan.android.helper.AnalyticsLogger;
import net.obsavan.android.helper.DialogHelper;
import net.obsavan.android.helper.SyncHelper;
import net.obsavan.android.ui.input.contract.IEditInputPresenter;
import net.obsavan.android.ui.input.contract.IEditInputView;
import net.obsavan.android.ui.input.model.InputViewModel;
import net.obsavan.android.ui.mapper.InputViewModelMapper;
import net.obsavan.android.ui.store.InputStore;
import net.obsavan.android.util.FeatureConfig;
import net.obsavan.android.util.UserStatus;

import org.joda.time.DateTime;
import org.json.JSONException;

@SuppressLint("CheckResult")
public class EditInputPresenter implements IEditInputPresenter {

    private Context context;
    private IEditInputView view;
    /**
     * Read from the application once; every repository and InputRepository built here uses this
     * id.
     */
    private int userId;

    private InputViewModelMapper viewModelMapper;

    private UserSession userRepository;
    private GenreRepository genreRepository;
    private DatabaseHelper dbHelper;
    private PlaceRepository placeRepository;
    private AccountRepository accountRepository;

    /**
     * Receipt data from the scanner, kept so fetchItemSearchNames can match item names and
     * saveInput can store it as JSON after a save; it stays null for non-receipt input, which
     * makes saveInput skip the JSON step.
     */
    private ReceiptInfo receiptInfo;
    /**
     * Database ids of item rows that the next save must delete, filled by removeItem,
     * removeLastItem, the adjustment helpers and collectDeletedIds, and handed to InputSaver.save
     * together with the record.
     */
    private HashSet<Long> deleteIds = new HashSet<>();

    /**
     * Set by startEdit, restoreState and a successful convertTransfer; it changes the save
     * confirmation rules, the result screen and back navigation.
     */
    private boolean isEdit = false;
    private boolean isCopy = false;
    /**
     * Set only by startReceiptInput; it disables comment syncing, counts item edits, and changes
     * back navigation and the source type.
     */
    private boolean isReceipt = false;
    /**
     * Set by startFromHistory and startFromTemplate; together with isEdit, isCopy and isReceipt it
     * selects the first branch of updateInputType and sends onBackToSource to the often-used list.
     */
    private boolean isOftenOrRecentlyUsed = false;
    /**
     * Set when the receipt mode is "scansnap"; a successful save then ends with finishScanSnap,
     * and comment syncing is skipped.
     */
    private boolean isScanSnap = false;
    /**
     * The three tutorial flags record which tutorial was shown, so that restoreState can show it
     * again and finishTutorial can mark it complete after a save.
     */
    private boolean isShowAggregate = false;
    private boolean isShowNormalTutorial = false;
    private boolean isShowReceiptTutorial = false;

    private InputStore inputStore;
    /**
     * Mode string taken from the loaded record or from the last mode selection; it is passed to
     * the item and category editors and the mode changer, used as the analytics entry point for
     * receipts, and compared with "long" and "scansnap".
     */
    private String receiptMode;
    /**
     * Any edit sets this; onCancel uses it to choose between a discard confirmation and closing at
     * once.
     */
    private boolean isDataChanged = false;
    /**
     * Marks that an imported receipt was changed or did not balance; while false, back on a
     * receipt import asks whether to discard.
     */
    private boolean isReceiptEdit = false;
    /**
     * Lets onTelChanged ignore its first call, so filling in the phone number initially does not
     * count as a user change.
     */
    private boolean isFirstInput = true;
    /**
     * While true, onCancel does nothing and a successful save goes to the top screen; the mask
     * flag below is saved so the tutorial mask comes back in the same state.
     */
    private boolean isInputTutorial = false;
    private boolean isInputTutorialMaskHide = false;

    /**
     * Repositories are built from the view's context and the application's user id before the
     * store is wired up, because refreshView, once linked, uses the mapper and the view.
     */
    public EditInputPresenter(IEditInputView view, InputStore inputStore) {
        this.view = view;
        context = view.getContext();
        userId = ((ZaimApplication) context.getApplicationContext()).getUserId();
        viewModelMapper = new InputViewModelMapper(context, userId);
        userRepository = UserSessionFactory.getInstance(context, userId);
        genreRepository = GenreRepositoryFactory.getInstance(context, userId);
        dbHelper = DatabaseHelper.getInstance(context);
        placeRepository = PlaceRepositoryFactory.getInstance(context, userId);
        accountRepository = AccountRepositoryFactory.getInstance(context, userId);
        this.inputStore = inputStore;
        // Hands the store's input data a lambda that calls refreshView, tied to the view's
        // lifecycle owner; every change written back to the store by the handlers below reaches
        // the screen this way.
        this.inputStore.getInputData().h(view.getLifecycleOwner(), inputData -> refreshView());

        // A save result holder left in the store means a save or conversion was already running
        // when this presenter was built, so it attaches to that result again instead of losing it.
        if (hasPendingInput()) {
            fetchInputData();
        }
    }

    /**
     * Sends the record analytics after a save, reading the saved record from the store; saveInput
     * calls it before the result reaches fetchInputData.
     */
    private void logRecordEvent() {
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(view.getContext());

        // Receipt imports report their receiptMode as the entry point and also log a receipt
        // success; otherwise the itemized-input preference decides between "receipt" and "manual".
        final String entrypoint;
        if (isReceipt) {
            AnalyticsLogger.logReceipt(analytics, "record_succeed");
            entrypoint = receiptMode;
        } else if (AppPreferenceFactory.getInstance(context).isItemizedInput()) {
            entrypoint = "receipt";
        } else {
            entrypoint = "manual";
        }

        if (isInputTutorial) {
            AnalyticsLogger.logInputTutorialRecord(analytics);
        }

        InputData inputData = inputStore.getInputData().f();
        // A place counts as set when either its name or its uid is non-empty; an online account
        // counts as set when either the from or the to account id is non-zero.
        final boolean hasTags = !TextUtils.isEmpty(inputData.getPlaceName()) || !TextUtils.isEmpty(inputData.getPlaceUid());
        final boolean hasOnlineModels = inputData.getFromAccountId() != 0 || inputData.getToAccountId() != 0;
        AnalyticsLogger.logRecord(analytics, entrypoint, view.getInputSource(), hasTags, hasOnlineModels);
        // The adjust count is raised by updateAdjustment each time it appends an adjustment item,
        // and it is logged only when above zero.
        if (inputData.getAdjustCount() > 0) {
            AnalyticsLogger.logAdjustItems(analytics, inputData.getAdjustCount());
        }

    }

    /**
     * Waits for the save or conversion result rather than loading anything: it shows progress,
     * disables the save button and hands the store's result holder a lambda that handles the row
     * id or error code once it arrives.
     */
    private void fetchInputData() {
        view.showProgress();
        view.setSaveButtonEnabled(false);
        inputStore.getSaveResult().h(view.getLifecycleOwner(), inputResult -> {
            view.hideProgress();
            // Clearing the holder ends hasPendingInput, so later save and convertTransfer calls
            // are accepted again and refreshView may hide the progress.
            inputStore.setSaveResult(null);
            // -1000 is posted by saveInput's error lambda; the button is enabled again so the user
            // can retry.
            if (inputResult == -1000) {
                view.setSaveButtonEnabled(true);
                view.showSaveError();
                return;
            }
            // -1001 is posted by convertTransfer's error lambda.
            if (inputResult == -1001) {
                view.setSaveButtonEnabled(true);
                view.showConvertError();
                return;
            }

            // From here on the save succeeded: a sync is flagged, the shown tutorial is marked
            // complete and input is marked done before the screen is chosen.
            SyncHelper.setSyncRequired(context, true);

            finishTutorial();

            AppSettings.getInstance(context).markInputDone();
            AppPreference appPreference = AppPreferenceFactory.getInstance(context);
            int inputCount = appPreference.getInputCount();

            boolean isPremium = userRepository.getUser().isPremium();

            // The first matching case wins: scan imports finish to the scanner, the tutorial goes
            // to the top screen, premium users who skip the result screen move straight on, and
            // all others get the complete screen or finishEdit.
            if (isScanSnap) {
                view.finishScanSnap();
            } else if (isInputTutorial) {
                view.finishToTop();
            } else if (isPremium && AppPreferenceFactory.getInstance(context).isSkipResultScreen()) {
                // The input count is committed only when it is not negative, and on the
                // result-screen path only for new records, so edits leave it unchanged.
                if (inputCount >= 0) {
                    appPreference.commitInputCount(inputCount);
                }
                showNextScreen();
            } else {
                if (inputCount >= 0 && !isEdit) {
                    appPreference.commitInputCount(inputCount);
                }
                // New records always see the complete screen; an edit sees it only when the edit
                // result feature is on and the user is neither premium nor exempt, and every other
                // edit ends with finishEdit.
                if (!isEdit || (isEdit && FeatureConfig.isEditResultEnabled() && !isPremium && !UserStatus.isExempt())) {
                    view.showComplete(inputResult, isEdit);
                } else {
                    view.finishEdit();
                }
            }
        });
    }

    /**
     * Does nothing when the first string is empty or null; otherwise it parses that string as the
     * amount, takes the second string as the currency and rebalances the items with
     * updateAdjustment, so the adjustment item follows the new total.
     */
    private void applyAccount(InputData inputData, String fromAccountId, String onlineAccountName) {
        if (!TextUtils.isEmpty(fromAccountId)) {
            view.refreshAmount();
            inputData.setAmount(DatabaseHelper.getInstance(context).parseAmount(fromAccountId));
            inputData.setCurrency(onlineAccountName);
            updateAdjustment(inputData);
        }
    }

    /**
     * Asks the receipt search service for search names for the receipt's items, then renames
     * matching input items on the record now in the store; the lambda's receiptInfo parameter
     * shadows the field, which is replaced only when a rename happened.
     */
    private void fetchItemSearchNames() throws NoSuchAlgorithmException, ApiClient.ApiException {
        new ReceiptSearchClient().searchItemNames(context, receiptInfo, UserSessionFactory.getInstance(context, ((ZaimApplication) context.getApplicationContext()).getUserId()).getToken())
                    .t(k.a.h0.a.b())
                    .p(k.a.z.b.a.a())
                    .r(receiptInfo -> {
                        // A response without items leaves the record and the stored receipt
                        // unchanged.
                        if (receiptInfo.getItems() == null) return;
                        List<ItemInfo> itemlist = new ArrayList<>();
                        for (ItemInfo item : receiptInfo.getItems()) {
                            // Only items whose search name is non-empty and differs from the
                            // printed name are candidates, so a search name equal to the name
                            // causes no rename.
                            if (TextUtils.isEmpty(item.getSearchName())) continue;
                            if (item.getName().equals(item.getSearchName())) continue;
                            itemlist.add(item);
                        }
                        InputData inputData = inputStore.getInputData().f();
                        boolean isUpdated = false;
                        // Matching is by exact name equality, so every input item that shares a
                        // candidate's name is renamed, and the printed name is kept as the
                        // original name for the rename analytics in saveInput.
                        for (ItemInfo item : itemlist) {
                            for (InputItem inputItem : inputData.getItems()) {
                                if (inputItem.getName().equals(item.getName())) {
                                    inputItem.setName(item.getSearchName());
                                    inputItem.setOriginalName(item.getName());
                                    isUpdated = true;
                                }
                            }
                        }

                        if (isUpdated) {
                            this.receiptInfo = receiptInfo;
                            inputStore.getInputData().l(inputData);
                            // アイテムが変更された場合のみ表示リフレッシュをかける
                            view.refreshItems();

                        }
                    }, com.google.firebase.crashlytics.c.a()::d);
    }

    private void refreshView() {
        // Progress stays visible while a save result is pending, because the record can change
        // before that result arrives.
        if (!hasPendingInput()) {
            view.hideProgress();
        }

        InputData inputData = inputStore.getInputData().f();
        // The adjustment item is moved to the end first, because isAdjustItem, isLastAdjust and
        // sumItemAmounts only recognise it in the last position.
        moveAdjustToEnd(inputData);

        // Items and the place row are shown only for "income" and "payment"; transfer modes hide
        // both.
        boolean isIncomeOrExpense = inputData.getMode().equals("income")
                || inputData.getMode().equals("payment");
        view.setItemsVisible(isIncomeOrExpense);
        view.setPlaceVisible(isIncomeOrExpense);

        // In the two transfer-pair modes the account on the record's own side is shown, and a
        // warning appears when the opposite side already has an account id above zero.
        if (inputData.getMode().equals("new_transfer_from")) {
            view.showTransferAccount(inputData.getFromAccountId(), inputData.getTransferLabel(),
                    DatabaseHelper.getInstance(context).formatTotal(inputData.getAmount()), true);
            if (inputData.getToAccountId() > 0) {
                view.showTransferWarning();
            }
        }
        if (inputData.getMode().equals("new_transfer_to")) {
            view.showTransferAccount(inputData.getToAccountId(), inputData.getTransferLabel(),
                    DatabaseHelper.getInstance(context).formatTotal(inputData.getAmount()), false);
            if (inputData.getFromAccountId() > 0) {
                view.showTransferWarning();
            }
        }

        // Receipt warnings come from the record itself, so they can appear in any mode.
        if (inputData.hasReceiptWarning()) {
            view.showReceiptWarning();
        }

        // The input type is recomputed on every refresh, because the mode may have changed since
        // the last render.
        updateInputType();

        InputViewModel viewModel = viewModelMapper.toViewModel(inputData);
        view.render(viewModel);
        view.renderDetail(viewModelMapper.toDetailViewModel(inputData));
    }

    /**
     * DBから削除すべき項目IDを記録し、InputDataの項目を空にする。
     */
    private void collectDeletedIds() {
        InputData inputData = inputStore.getInputData().f();

        // 先にNullチェック
        if (null == inputData) {
            return;
        }

        // リストアイテムについて
        for (InputItem info : inputData.getItems()) {
            long id = info.getId();
            // Skips -1, the id given to adjustment items that were never stored, and the record's
            // own id, so only separately stored item rows are queued for deletion; the record id
            // is then reset to 0.
            if (id != -1 && id != inputData.getId()) {
                deleteIds.add(id);
            }
        }
        // InputDataの家計簿アイテムIDを空にする
        inputData.setItems(new ArrayList<>());
        inputData.setId(0);
    }

    /**
     * Maps the screen state to an input type number: started from an edit, copy, history, template
     * or receipt, it is 4 for "transfer", 6 for "income" and 5 for "payment" or any other mode
     * when place input is enabled, and 7 when it is not; fresh input always gets 1.
     */
    private void updateInputType() {
        String mode = inputStore.getInputData().f().getMode();
        int type;

        if (isEdit || isCopy || isOftenOrRecentlyUsed || isReceipt) {
            if (AppPreferenceFactory.getInstance(context).isPlaceInputEnabled()) {
                switch (mode) {
                    case "transfer":
                        type = 4;
                        break;
                    case "income":
                        type = 6;
                        break;
                    case "payment":
                    default:
                        type = 5;
                }
            } else {
                type = 7;
            }
        } else {
            type = 1;
            switch (mode) {
                case "transfer":
                    break;
                case "income":
                case "payment":
                default:
            }
        }

        view.setInputType(type);
    }

    /**
     * Drops the items, both adjustment counters and the receipt data on the record;
     * clearReceiptItems and onTransferSelected use it.
     */
    private void resetItems(InputData inputData) {
        inputData.clearItems();
        inputData.clearAdjustCounts();
        inputData.clearReceiptInfo();
    }

    /**
     * Sets the category and genre on the record and on every item, but only when the category is
     * found and its mode is "payment"; any other category leaves the record untouched and a
     * Throwable is passed to the crashlytics handler instead.
     */
    private void applyCategory(InputData inputData, long categoryId, long genreId) {
        if (isPaymentCategory(categoryId)) {
            inputData.setCategoryId(categoryId);
            inputData.setGenreId(genreId);
            for (InputItem info : inputData.getItems()) {
                info.setCategoryId(categoryId);
                info.setGenreId(genreId);
            }
        } else {
            com.google.firebase.crashlytics.c.a().d(new Throwable());
        }
    }

    /**
     * The adjustment item copies the record's category, genre and currency; its id of -1 keeps
     * collectDeletedIds and removeItem from queueing it, and its name is the adjust string that
     * isAdjustItem and isLastAdjust look for.
     */
    private InputItem createAdjustItem(InputData inputData, double itemAmount) {
        InputItem info = new InputItem();

        info.setAmount(itemAmount);
        info.setCategoryId(inputData.getCategoryId());
        info.setGenreId(inputData.getGenreId());
        info.setCurrency(inputData.getCurrency());
        info.setId(-1L);
        info.setName(context.getString(R.string.input_receipt_adjust));

        return info;
    }

    /**
     * Chooses a category for a receipt import from its phone number; with no number nothing
     * happens.
     */
    private void applyPlaceCategory(InputData inputData) {
        String phone = inputData.getTel();
        if (TextUtils.isEmpty(phone)) {
            return;
        }

        // A place already stored locally for this number wins: its name fills an empty place name
        // and its category and genre go through applyCategory.
        PlaceModel place = placeRepository.findByTel(phone);
        if (place != null) {
            com.google.firebase.crashlytics.c.a().c( "D/place_unknown_category" + "from DB: " + place.toString());
            if (TextUtils.isEmpty(inputData.getPlaceName())) {
                inputData.setPlaceName(place.name);
            }
            applyCategory(inputData, place.categoryId, place.genreId);
        } else {
            HashMap<String, String> paramMap = new HashMap<>();
            paramMap.put("tel", phone);
            // The remote search receives the receipt hour only when one is set, as two digits, for
            // example hour 9 becomes "09"; -1 means no hour.
            if (inputData.getHour() != -1) {
                paramMap.put("hh", String.format("%02d", inputData.getHour()));
            }

            PlaceSearchClient.getInstance(context).searchPlace(paramMap)
                .t(k.a.h0.a.b())
                .p(k.a.z.b.a.a())
                .r(places -> {
                    // Only the first remote result is used, and only when its genre exists
                    // locally; the category then comes from that local genre.
                    if (places.size() <= 0) {
                        return;
                    }
                    YahooPlaceModel yahooPlace = places.get(0);
                    // This lambda changes the record after startReceiptInput has already put it in
                    // the store, so the new category appears on the next refresh or save.
                    GenreModel genre = genreRepository.findGenre(yahooPlace.genreId);
                    if (genre == null) {
                        return;
                    }

                    com.google.firebase.crashlytics.c.a().c( "D/place_unknown_category" + "from API: categoryId: " + genre.categoryId + " genreId: " + yahooPlace.genreId);
                    applyCategory(inputData, genre.categoryId, yahooPlace.genreId);
                }, com.google.firebase.crashlytics.c.a()::d);
        }
    }

    /**
     * Copy wins over edit, and plain input finishes as new input.
     */
    private void showNextScreen() {
        if (isCopy) {
            view.finishCopy();
        } else if (isEdit) {
            view.finishEdit();
        } else {
            view.finishInput();
        }
    }

    /**
     * Saves the record with deleteIds and places a new result holder in the store; the holder
     * receives the row id on success or -1000 on failure, and fetchInputData handles both.
     */
    private void saveInput(InputData inputData) {
        q_2<Long> result = new q_2<>();

        new InputSaver(new InputRepository(context, userId))
                .save(inputData, deleteIds)
                .j(rowId -> {
                    // This side step runs after a successful save and before the result is
                    // delivered, so analytics and the receipt JSON are handled before the screen
                    // moves on.
                    logRecordEvent();
                    // Input that was not imported from a receipt stops here, after the record
                    // analytics.
                    if (receiptInfo == null) {
                        return;
                    }

                    // レシートのJSONを保存
                    try {
                        // The receipt is stored as JSON under the record's receipt id, and the
                        // record in the store is then read for the item analytics.
                        ReceiptJsonRepositoryFactory.getInstance(context, userId).saveReceiptJson(inputData.getReceiptId(), ReceiptJsonSerializer.toJson(receiptInfo).toString());
                        InputData savedInput = inputStore.getInputData().f();
                        boolean isAdjusted = false;

                        // レシートイベント送信
                        for (InputItem info : savedInput.getItems()) {
                            String iname = info.getName();
                            String rname = info.getOriginalName();
                            // An item counts as renamed when both names are present and differ,
                            // which happens after fetchItemSearchNames replaced a printed name;
                            // any rename marks the receipt as adjusted.
                            if (iname != null && rname != null && !iname.equals(rname)) {
                                AnalyticsLogger.logItemRenamed(FirebaseAnalytics.getInstance(view.getContext()),
                                        inputData.getReceiptId(), rname,
                                        iname, inputData.getAmount());
                                isAdjusted = true;
                            }
                        }
                        // The receipt analytics include the running record count kept by
                        // incrementRecordCount, whether receiptMode is "long", the item count, and
                        // both the edit and receipt adjustment counters.
                        AnalyticsLogger.logReceiptRecord(FirebaseAnalytics.getInstance(view.getContext()),
                                savedInput.getReceiptId(),
                                AppPreferenceFactory.getInstance(context).getRecordCount(),
                                isAdjusted,
                                "long".equals(receiptMode),
                                savedInput.getItems().size(),
                                savedInput.getEditCount(),
                                savedInput.getReceiptAdjustCount());
                    } catch (JSONException e) {
                    }
                })
                .t(k.a.h0.a.b())
                .p(k.a.z.b.a.a())
                .r(result::l, throwable -> {
                    com.google.firebase.crashlytics.c.a().d(throwable);
                    // Any failure in the chain becomes -1000, the code fetchInputData treats as a
                    // save error.
                    result.l(-1000L);
                });
        // The holder must be in the store before fetchInputData registers on it, and it also turns
        // hasPendingInput on, which blocks a second save until the result arrives.
        inputStore.setSaveResult(result);
        fetchInputData();
    }

    /**
     * Used on receipt import: with addInvisibleItem true it appends an adjustment item for the gap
     * between the total and the items; with false it only sets isReceiptEdit when they differ.
     */
    private void addAdjustmentIfNeeded(InputData inputData, boolean addInvisibleItem) {
        ArrayList<InputItem> items = inputData.getItems();

        if (items == null || items.isEmpty()) {
            return;
        }

        // For example, a total of 1000 with items 300 and 500 gives an adjustment of 200; with
        // items 300, 500 and an adjustment of 200 already last, the adjustment is left out of the
        // sum and the result is still 200.
        double adjust = inputData.getAmount() - sumItemAmounts(items);

        if (adjust == 0) {
            return;
        }

        // A mismatch counts as a receipt edit even when no item is added, so back navigation then
        // shows the regular discard handling.
        isReceiptEdit = true;

        // The receipt adjustment counter is separate from the one updateAdjustment raises, and
        // saveInput logs it with the receipt analytics.
        if (addInvisibleItem) {
            items.add(createAdjustItem(inputData, adjust));
            inputData.setReceiptAdjustCount(inputData.getReceiptAdjustCount() + 1);
        }
    }

    /**
     * Only one tutorial is completed per save; the normal tutorial wins when both flags are set.
     */
    private void finishTutorial() {
        if (isShowNormalTutorial) {
            AppSettings.getInstance(context).completeNormalTutorial();
        } else if (isShowReceiptTutorial) {
            AppSettings.getInstance(context).completeReceiptTutorial();
        }
    }

    /**
     * Tries the local place repository with the phone number and mode "payment" first, and falls
     * back to the remote search only when it finds nothing.
     */
    private void searchPlaceByPhone(String tel) {
        PlaceRepositoryFactory.getInstance(context, userId)
                .searchByTel(tel, "payment")
                .p(k.a.z.b.a.a())
                .r(PlaceModels -> {
                    if (PlaceModels != null && PlaceModels.size() > 0) {
                        applyPlace(PlaceModels.get(0).placeUid, PlaceModels.get(0).name, tel);
                    } else {
                        searchPlaceByTel(tel);
                    }
                }, com.google.firebase.crashlytics.c.a()::d);
    }

    /**
     * Remote fallback that queries the place search with just the phone number; the first result,
     * if any, is applied.
     */
    private void searchPlaceByTel(final String tel) {
        PlaceSearchClient.getInstance(context).searchPlace(new HashMap<String, String>() {
            {
                put("tel", tel);
            }
        }).t(k.a.h0.a.b())
                .p(k.a.z.b.a.a())
                .r(yahooPlaceModels -> {
                    // No result leaves the place unchanged.
                    if (yahooPlaceModels != null && yahooPlaceModels.size() > 0) {
                        applyPlace(yahooPlaceModels.get(0).uid, yahooPlaceModels.get(0).name, tel);
                    }
                }, com.google.firebase.crashlytics.c.a()::d);
    }

    /**
     * Rebalances the items after the total was changed directly, as in onAmountEntered and
     * applyAccount; a null record or an empty item list is left alone.
     */
    private void updateAdjustment(InputData inputData) {
        if (inputData == null) {
            return;
        }

        ArrayList<InputItem> items = inputData.getItems();

        if (items == null || items.isEmpty()) {
            return;
        }

        // With itemized input outside a receipt and exactly one item, that item simply takes the
        // whole total instead of gaining an adjustment.
        if (!isReceipt && AppPreferenceFactory.getInstance(context).isItemizedInput() && items.size() == 1) {
            items.get(0).setAmount(inputData.getAmount());
        } else {
            // For example, a total changed from 1000 to 1200 with items 300, 500 and an adjustment
            // of 200 gives 400, which replaces the trailing adjustment; without an adjustment
            // item, a new one of 400 is appended and the adjust count rises.
            double adjust = inputData.getAmount() - sumItemAmounts(items);

            if (adjust == 0) {
                // A zero gap removes the trailing adjustment item and queues its id for deletion.
                if (isLastAdjust(items)) {
                    int i = items.size() - 1;
                    deleteIds.add(items.get(i).getId());
                    items.remove(i);
                }
            } else {
                if (isLastAdjust(items)) {
                    items.get(items.size() - 1).setAmount(adjust);
                } else {
                    // Add adjustment info
                    items.add(createAdjustItem(inputData, adjust));
                    inputData.setAdjustCount(inputData.getAdjustCount() + 1);
                }
            }
        }
    }

    /**
     * 末尾の調整項目を内訳と合計金額との差分で更新し、差分がなければ削除する
     */
    private void removeAdjustment(InputData inputData) {
        if (inputData == null) {
            return;
        }

        ArrayList<InputItem> items = inputData.getItems();
        if (items == null || items.isEmpty()) {
            return;
        }

        // Without a trailing adjustment item nothing changes here, so the total afterwards follows
        // the item sum in updateTotal.
        if (!isLastAdjust(items)) {
            return;
        }

        // For example, a total of 1000 with items 500 and an adjustment of 200 after one 300 item
        // was removed gives 500, and the adjustment becomes 500; if the items already add up to
        // 1000, the adjustment is removed and its id is queued.
        double adjust = inputData.getAmount() - sumItemAmounts(items);

        if (adjust == 0) {
            int i = items.size() - 1;
            deleteIds.add(items.get(i).getId());
            items.remove(i);
        } else {
            items.get(items.size() - 1).setAmount(adjust);
        }
    }

    /**
     * 調整項目を除いた内訳の総計金額を計算する
     */
    private double sumItemAmounts(ArrayList<InputItem> items) {
        if (items.size() == 0) {
            return 0;
        }

        double totalPrice = 0;
        for (int i = 0; i < items.size(); i++) {
            // Only the last item can be skipped, so an adjustment item in any other position is
            // counted like a normal item.
            if (isAdjustItem(items, i)) {
                continue;
            }
            totalPrice += items.get(i).getAmount();
        }
        return totalPrice;
    }

    /**
     * Sets the total to the sum of all items, adjustment included; after removeAdjustment this
     * keeps the earlier total, and without an adjustment item the total follows the items.
     */
    private InputData updateTotal(InputData inputData) {
        double sum = 0.0;
        for (InputItem info : inputData.getItems()) {
            sum += info.getAmount();
        }

        inputData.setAmount(sum);

        // Every item change passes through here, so it also marks the record as changed.
        isDataChanged = true;

        return inputData;
    }

    /**
     * Shows the aggregate tutorial at most once; users who already have an online account get it
     * marked as shown without seeing it.
     */
    private void showAggregateTutorial() {
        if (AppSettings.getInstance(context).isAggregateTutorialShown()) {
            return;
        }

        if (OnlineAccountRepositoryFactory.getInstance(context, userId).hasOnlineAccount()) {
            AppSettings.getInstance(context).setAggregateTutorialShown();
            return;
        }

        isShowAggregate = true;
        view.showAggregateTutorial();
    }

    /**
     * Takes the place found for a phone number, but only when no place name is set yet or the name
     * already matches, so a place the user chose is not overwritten.
     */
    private void applyPlace(String placeUid, String name, String tel) {
        InputData inputData = inputStore.getInputData().f();

        if (inputData == null) {
            return;
        }

        if (TextUtils.isEmpty(inputData.getPlaceName()) || inputData.getPlaceName().equals(name)) {
            inputData.setPlaceUid(placeUid);
            inputData.setPlaceName(name);
            inputData.setTel(tel);
            inputStore.getInputData().n(inputData);
        }
    }

    /**
     * True only when position is the last index and that item's name equals the adjust string.
     */
    private boolean isAdjustItem(ArrayList<InputItem> items, int position) {
        return position == items.size() - 1 && TextUtils.equals(items.get(position).getName(), context.getString(R.string.input_receipt_adjust));
    }

    /**
     * Reads the last element, so it needs a non-empty list; every caller checks for that first.
     */
    private boolean isLastAdjust(ArrayList<InputItem> items) {
        int lastIndex = items.size() - 1;
        return TextUtils.equals(items.get(lastIndex).getName(), context.getString(R.string.input_receipt_adjust));
    }

    /**
     * Looks the category up for this user; a missing category counts as not a payment category.
     */
    private boolean isPaymentCategory(long categoryId) {
        CategoryModel category = CategoryRepositoryFactory.getInstance(context, ((ZaimApplication) context.getApplicationContext()).getUserId()).findCategory(categoryId);
        return category != null && TextUtils.equals(category.mode, "payment");
    }


    /**
     * Moves only the first item named with the adjust string to the end; the list is changed in
     * place on the record.
     */
    private void moveAdjustToEnd(InputData inputData) {
        List<InputItem> inputDataList = inputData.getItems();
        String adjustName = view.getContext().getString(R.string.input_receipt_adjust);
        InputItem adjustItem = null;
        for (InputItem item : inputDataList) {
            if (TextUtils.equals(item.getName(), adjustName)) {
                adjustItem = item;
                break;
            }
        }
        if (adjustItem == null) return;
        inputDataList.remove(adjustItem);
        inputDataList.add(adjustItem);
    }

    /**
     * Reloads the record's own stored place, comment and attachment into the current record, used
     * when a pair is chosen with no partner id above zero.
     */
    private void loadTransferDetails(InputDataLoader inputController, InputData inputData) {
        inputController.load(inputData.getId()).t(k.a.h0.a.b()).q(transferData -> {
            inputData.setPlaceName(transferData.getPlaceName());
            inputData.setPlaceUid(transferData.getPlaceUid());
            inputData.setComment(transferData.getComment());
            inputData.setAttachment(transferData.getAttachment());
            inputData.setAttachmentUrl(transferData.getAttachmentUrl());
            inputStore.getInputData().l(inputData);
        });
    }

    /**
     * Only the account groups "card" and "ec" count; a null account does not.
     */
    private boolean isCardAccount(AccountModel account) {
        return account != null &&
                (Objects.equals(account.accountGroup, "card")
                        || Objects.equals(account.accountGroup, "ec"));
    }

    /**
     * An account counts as online when its online account id is above zero.
     */
    private boolean isOnlineAccount(AccountModel account) {
        return account != null && account.onlineAccountId > 0;
    }

    /**
     * True while a save result holder sits in the store, that is from saveInput or convertTransfer
     * until fetchInputData's lambda resets it to null.
     */
    private boolean hasPendingInput() {
        return inputStore.getSaveResult() != null;
    }

    //region [IEditInputPresenter Interfaces]

    @Override
    public void restoreState(Bundle data) {
        // The keys must match those written in saveState; a missing record key keeps whatever
        // record the store already holds.
        if (data.containsKey("input_data")) {
            InputData inputData = (InputData) data.getSerializable("input_data");
            if (inputData != null) {
                inputStore.getInputData().n(inputData);
            }
        }

        // Edit mode is applied to the view again, because the view is rebuilt along with the
        // presenter.
        isEdit = data.getBoolean("is_edit");
        if (isEdit) {
            view.setEditMode();
        }
        isCopy = data.getBoolean("is_copy");
        isReceipt = data.getBoolean("is_receipt");
        isOftenOrRecentlyUsed = data.getBoolean("is_often_or_recently_used");
        isScanSnap = data.getBoolean("is_scan_snap");
        // Each assignment inside a condition restores a flag and also shows the matching tutorial
        // again when it was set.
        if ((isShowAggregate = data.getBoolean("is_show_aggregate"))) {
            view.showAggregateTutorial();
        }
        if ((isShowNormalTutorial = data.getBoolean("is_show_normal_tutorial"))) {
            view.showNormalTutorial();
        }
        if ((isShowReceiptTutorial = data.getBoolean("is_show_receipt_tutorial"))) {
            view.showReceiptTutorial();
        }
        receiptInfo = (ReceiptInfo) data.getSerializable("receipt_info");
        receiptMode = data.getString("receipt_mode");
        deleteIds = (HashSet<Long>) data.getSerializable("delete_ids");
        isDataChanged = data.getBoolean("is_data_changed", false);
        isReceiptEdit = data.getBoolean("is_receipt_edit", false);
        isInputTutorial = data.getBoolean("is_input_tutorial", false);
        isInputTutorialMaskHide = data.getBoolean("is_input_tutorial_mask_hide", false);
        // The input tutorial mask returns either hidden or shown, whichever hideInputTutorialMask
        // last left it.
        if (isInputTutorial) {
            view.showInputTutorialMask(isInputTutorialMaskHide);
        }
    }

    @Override
    public void saveState(Bundle data) {
        // Stores the record with the receipt data, receiptMode, deleteIds and the flags that
        // restoreState reads back; isFirstInput is not saved.
        data.putSerializable("input_data", (Serializable) inputStore.getInputData().f());
        data.putBoolean("is_edit", isEdit);
        data.putBoolean("is_copy", isCopy);
        data.putBoolean("is_receipt", isReceipt);
        data.putBoolean("is_often_or_recently_used", isOftenOrRecentlyUsed);
        data.putBoolean("is_scan_snap", isScanSnap);
        data.putBoolean("is_show_aggregate", isShowAggregate);
        data.putBoolean("is_show_normal_tutorial", isShowNormalTutorial);
        data.putBoolean("is_show_receipt_tutorial", isShowReceiptTutorial);
        data.putSerializable("receipt_info", receiptInfo);
        data.putString("receipt_mode", receiptMode);
        data.putSerializable("delete_ids", deleteIds);
        data.putBoolean("is_data_changed", isDataChanged);
        data.putBoolean("is_receipt_edit", isReceiptEdit);
        data.putBoolean("is_input_tutorial", isInputTutorial);
        data.putBoolean("is_input_tutorial_mask_hide", isInputTutorialMaskHide);
    }

    @Override
    public void syncComment() {
        // Receipt and scan imports never take the comment from the text field.
        if (isReceipt || isScanSnap) {
            return;
        }
        InputData inputData = inputStore.getInputData().f();
        if (inputData != null) {
            // A null comment becomes an empty string, so the comparison below works and an empty
            // field counts as unchanged.
            if (inputData.getComment() == null) {
                inputData.setComment("");
            }
            // The record is written back and marked changed only when the text differs.
            if (!inputData.getComment().equals(view.getCommentText())) {
                inputData.setComment(view.getCommentText());
                inputStore.getInputData().n(inputData);
                isDataChanged = true;
            }
        }
    }

    @Override
    public void onPaymentCategorySelected(long categoryId, long genreId, final String fromAccountId, final String onlineAccountName) {
        // Switches the record to "payment" with the given category and genre and clears the
        // to-account, then applies the optional amount string.
        InputData inputData = inputStore.getInputData().f();
        inputData.setMode("payment");
        inputData.setCategoryId(categoryId);
        inputData.setGenreId(genreId);
        inputData.setToAccountId(0L);
        applyAccount(inputData, fromAccountId, onlineAccountName);
        inputStore.getInputData().n(inputData);
        // receiptMode follows the chosen mode, so later editors and the mode changer see the new
        // mode.
        receiptMode = "payment";
        isDataChanged = true;
    }


    @Override
    public void onIncomeCategorySelected(long categoryId, final String fromAccountId, final String onlineAccountName) {
        InputData inputData = inputStore.getInputData().f();
        inputData.setMode("income");
        inputData.setCategoryId(categoryId);
        // Income keeps no genre and no from-account, so both are reset to 0.
        inputData.setGenreId(0L);
        inputData.setFromAccountId(0L);
        applyAccount(inputData, fromAccountId, onlineAccountName);
        inputStore.getInputData().n(inputData);
        receiptMode = "income";
        isDataChanged = true;
    }

    @Override
    public void onItemListTap() {
        InputData inputData = inputStore.getInputData().f();
        // The second argument is true only when the record has more than one item.
        view.showItemEditor(receiptMode, inputData.getItems().size() > 1);
    }

    @Override
    public void onHourSelected(int multiplyCount) {
        InputData inputData = inputStore.getInputData().f();
        // Choosing an hour marks the date as no longer taken from the receipt.
        inputData.setDateFromReceipt(false);
        inputData.setHour(multiplyCount);
        inputStore.getInputData().n(inputData);
        isDataChanged = true;
    }

    @Override
    public void clearReceiptItems() {
        // Unlike collectDeletedIds, this queues no stored item rows for deletion; it only empties
        // the items and clears the receipt data on the record.
        InputData inputData = inputStore.getInputData().f();
        resetItems(inputData);
        inputStore.getInputData().n(inputData);
        isDataChanged = true;
        isReceiptEdit = true;
    }

    @Override
    public void incrementRecordCount() {
        // Read back in saveInput's receipt analytics; resetRecordCount sets it to 0.
        AppPreference appPreference = AppPreferenceFactory.getInstance(context);
        appPreference.setRecordCount(appPreference.getRecordCount() + 1);
    }

    @Override
    public void resetRecordCount() {
        AppPreferenceFactory.getInstance(context).setRecordCount(0);
    }

    @Override
    public void onTransferSelected(long categoryId, long genreId, final String fromAccountId, final String onlineAccountName) {
        // The items are cleared before switching to "transfer", category and genre become 0, and
        // the two long arguments are stored as the from and to account ids.
        InputData inputData = inputStore.getInputData().f();
        // 内訳をリセットする
        resetItems(inputData);
        inputData.setMode("transfer");
        inputData.setCategoryId(0L);
        inputData.setGenreId(0L);
        inputData.setFromAccountId(categoryId);
        inputData.setToAccountId(genreId);
        applyAccount(inputData, fromAccountId, onlineAccountName);
        inputStore.getInputData().n(inputData);
        receiptMode = "transfer";
        isDataChanged = true;
    }

    @Override
    public void onToAccountSelected(long categoryId, String fromAccountId, String onlineAccountName) {
        // Sets the to-account from the first argument and passes the two strings to applyAccount.
        view.refreshAmount();
        InputData inputData = inputStore.getInputData().f();
        inputData.setToAccountId(categoryId);
        applyAccount(inputData, fromAccountId, onlineAccountName);
        inputStore.getInputData().n(inputData);
        isDataChanged = true;
    }

    @Override
    public void startIncomeInput(final String categoryName, final String categoryColor, long categoryId, final long mcategoryId, final String mcategoryName) {
        // Creates a new "income" record off the caller's thread: the first string is converted to
        // the amount and the second becomes the currency; a to-account and a date string are
        // applied only when given.
        new InputDataLoader(new InputRepository(context, userId)).createNew("income")
                .t(k.a.h0.a.b())
                .q(inputData -> {
                    inputData.setAmount(DatabaseHelper.getInstance(context).toAmount(categoryName));
                    inputData.setCurrency(categoryColor);
                    inputData.setCategoryId(categoryId);
                    if (mcategoryId != 0) {
                        inputData.setToAccountId(mcategoryId);
                    }
                    if (!TextUtils.isEmpty(mcategoryName)) {
                        inputData.setDate(mcategoryName);
                    }
                    inputStore.getInputData().l(inputData);
                });
        // The tutorial, receiptMode and its flag are set right away, without waiting for the
        // loader's lambda.
        showAggregateTutorial();
        view.showNormalTutorial();
        receiptMode = "income";
        isShowNormalTutorial = true;
    }

    @Override
    public void startFromHistory(final long receiptId, final String categoryName) {
        // The flag is set before loading, and receiptMode is taken from the loaded record; a
        // non-empty second argument replaces its date.
        isOftenOrRecentlyUsed = true;
        new InputDataLoader(new InputRepository(context, userId)).loadHistory(receiptId)
                .t(k.a.h0.a.b())
                .q(inputData -> {
                    if (!TextUtils.isEmpty(categoryName)) {
                        inputData.setDate(categoryName);
                    }
                    receiptMode = inputData.getMode();
                    inputStore.getInputData().l(inputData);
                });
    }

    @Override
    public void onSectionTap(int mode, String categoryId, String categoryName) {
        // Dispatches on the section number; each known section opens its editor and logs a tap
        // event, and other numbers do nothing.
        switch (mode) {
            case 1:
                if (AppPreferenceFactory.getInstance(context).isItemizedInput()) {
                    InputData inputData = inputStore.getInputData().f();
                    // With itemized input the category selector can also enter items, which is
                    // allowed only when there is more than one item.
                    boolean canEntry = inputData.getItems().size() > 1;
                    view.showItemCategorySelect(receiptMode, canEntry, categoryId, categoryName);
                } else {
                    view.showCategoryInput(receiptMode, categoryId, categoryName);
                }
                // GAログ カテゴリタップ時
                AnalyticsLogger.logInputTap(FirebaseAnalytics.getInstance(context), "select_category_tap");
                break;
            case 4:
                view.showOtherMenu(categoryId, categoryName);
                AnalyticsLogger.logInputTap(FirebaseAnalytics.getInstance(context), "other");
                break;
            case 5:
                view.showFromAccountSelect(categoryId, categoryName);
                AnalyticsLogger.logInputTap(FirebaseAnalytics.getInstance(context), "from_account_tap");
                break;
            case 6:
                view.showToAccountSelect(categoryId, categoryName);
                AnalyticsLogger.logInputTap(FirebaseAnalytics.getInstance(context), "to_account_tap");
                break;
            case 7:
                view.showPlaceSelect(inputStore.getInputData().f().getCategoryId(), inputStore.getInputData().f().getGenreId(), inputStore.getInputData().f().getMode(), categoryId, categoryName);
                AnalyticsLogger.logInputTap(FirebaseAnalytics.getInstance(context), "select_place_tap");
                break;
        }

    }

    @Override
    public void onBackToSource() {
        // Receipt imports return to the scanner first, then history and template starts go to the
        // often-used list; all others go to mode selection with receiptMode.
        if (isReceipt) {
            view.backToReceiptScan();
        } else if (isOftenOrRecentlyUsed) {
            view.backToOftenUsed();
        } else {
            view.backToModeSelect(receiptMode);
        }
    }

    @Override
    public void onFromAccountSelected(long periodCount, final String cycleType, final String nextDate) {
        // Sets the from-account from the long argument and passes both strings to applyAccount.
        view.refreshAmount();
        InputData inputData = inputStore.getInputData().f();
        inputData.setFromAccountId(periodCount);
        applyAccount(inputData, cycleType, nextDate);
        inputStore.getInputData().n(inputData);
        isDataChanged = true;
    }

    @Override
    public void changeToPayment(long categoryId, long genreId, String fromAccountId, String onlineAccountName) {
        // Every item gets the new category and genre before the record switches to payment.
        for (InputItem item : inputStore.getInputData().f().getItems()) {
            item.setCategoryId(categoryId);
            item.setGenreId(genreId);
        }
        onPaymentCategorySelected(categoryId, genreId, fromAccountId, onlineAccountName);
    }

    @Override
    public void onTransferPairSelected(long accountId, long transferId) {
        // Pairs this half of a transfer with another record: the chosen account and transfer id go
        // on the opposite side, and this record's id is stored as its own side's transfer id.
        InputData inputData = inputStore.getInputData().f();
        InputDataLoader inputController = new InputDataLoader(new InputRepository(context, userId));
        if (inputData.getMode().equals("new_transfer_from")) {
            inputData.setToAccountId(accountId);
            inputData.setToTransferId(transferId);
            inputData.setFromTransferId(inputData.getId());
            if (transferId > 0) {
                // On the from side, the partner's place, comment and attachment fill in only
                // fields that are empty here.
                inputController.load(transferId).t(k.a.h0.a.b()).q(transferData -> {
                    if (TextUtils.isEmpty(inputData.getPlaceName())) {
                        inputData.setPlaceName(transferData.getPlaceName());
                        inputData.setPlaceUid(transferData.getPlaceUid());
                    }
                    if (TextUtils.isEmpty(inputData.getComment())) {
                        inputData.setComment(transferData.getComment());
                    }
                    if (TextUtils.isEmpty(inputData.getAttachment()) && TextUtils.isEmpty(inputData.getAttachmentUrl())) {
                        inputData.setAttachment(transferData.getAttachment());
                        inputData.setAttachmentUrl(transferData.getAttachmentUrl());
                    }
                    inputStore.getInputData().l(inputData);
                });
            } else {
                // Without a partner id above zero, the record's own stored details are loaded
                // instead.
                loadTransferDetails(inputController, inputData);
            }
        } else {
            // On the to side, the transfer id and account go to the from fields.
            inputData.setFromAccountId(accountId);
            inputData.setFromTransferId(transferId);
            inputData.setToTransferId(inputData.getId());
            if (transferId > 0) {
                inputController.load(transferId).t(k.a.h0.a.b()).q(transferData -> {
                    // Here the partner's date always replaces this record's date, and each of its
                    // non-empty place, comment or attachment fields overwrites the value here;
                    // clearFromAccount later reloads the record's own values.
                    inputData.setDate(transferData.getDate());
                    if (!TextUtils.isEmpty(transferData.getPlaceName())) {
                        inputData.setPlaceName(transferData.getPlaceName());
                        inputData.setPlaceUid(transferData.getPlaceUid());
                    }
                    if (!TextUtils.isEmpty(transferData.getComment())) {
                        inputData.setComment(transferData.getComment());
                    }
                    if (!TextUtils.isEmpty(transferData.getAttachment()) || !TextUtils.isEmpty(transferData.getAttachmentUrl())) {
                        inputData.setAttachment(transferData.getAttachment());
                        inputData.setAttachmentUrl(transferData.getAttachmentUrl());
                    }
                    inputStore.getInputData().l(inputData);
                });
            } else {
                loadTransferDetails(inputController, inputData);
            }
        }
        // Marked changed at once, before any of the loads above have finished.
        isDataChanged = true;
    }

    @Override
    public void onCloseTap() {
        onCancel();
    }

    @Override
    public void onCancel() {
        // During the input tutorial a cancel is ignored.
        if (isInputTutorial) {
            // チュートリアル中はキャンセル不可
        } else if (isDataChanged) {
            view.showDiscardConfirm();
        } else {
            view.closeWithoutSaving();
        }
    }

    @Override
    public void startInputTutorial() {
        // Starts with the mask visible; hideInputTutorialMask only records the hidden state for
        // restoreState.
        isInputTutorial = true;
        view.showInputTutorialMask(false);
    }

    @Override
    public void startFromTemplate(long receiptId, String categoryName) {
        // Loads a template as a new record; after it arrives, onAmountTap is posted with a delay
        // of 550 ms so the amount input opens on its own.
        isOftenOrRecentlyUsed = true;
        new InputDataLoader(new InputRepository(context, userId)).loadTemplate(receiptId)
                .t(k.a.h0.a.b())
                .p(k.a.z.b.a.a())
                .q(inputData -> {
                    if (!TextUtils.isEmpty(categoryName)) {
                        inputData.setDate(categoryName);
                    }
                    receiptMode = inputData.getMode();
                    inputStore.getInputData().n(inputData);

                    new Handler().postDelayed(this::onAmountTap, 550);
                });
    }

    @Override
    public void changeToIncome(final long categoryId, final String categoryName, final String catesubName) {
        // Queues the current items' stored rows for deletion and clears them, then switches to
        // income, passing both strings on to applyAccount.
        collectDeletedIds();
        onIncomeCategorySelected(categoryId, categoryName, catesubName);
    }

    @Override
    public void changeToTransfer(long categoryId, long genreId, String fromAccountId, String onlineAccountName) {
        // Same clearing step before switching to a transfer; onTransferSelected then resets the
        // items and counters as well.
        collectDeletedIds();
        onTransferSelected(categoryId, genreId, fromAccountId, onlineAccountName);
    }

    @Override
    public void setToAccount(long periodCount) {
        InputData inputData = inputStore.getInputData().f();
        inputData.setToAccountId(periodCount);
        inputStore.getInputData().n(inputData);
        isDataChanged = true;
    }

    @Override
    public void setFromAccount(long accountId) {
        InputData inputData = inputStore.getInputData().f();
        inputData.setFromAccountId(accountId);
        inputStore.getInputData().n(inputData);
        isDataChanged = true;
    }

    @Override
    public void startOldTransferEdit(long categoryId) {
        // Loads an existing transfer and converts it to a pair mode: a from-account above zero
        // makes it "new_transfer_from", otherwise "new_transfer_to".
        new InputDataLoader(new InputRepository(context, userId)).load(categoryId)
                .t(k.a.h0.a.b())
                .q(inputData -> {
                    if (inputData.getFromAccountId() > 0) {
                        inputData.setMode("new_transfer_from");
                    } else {
                        inputData.setMode("new_transfer_to");
                    }
                    // The loaded date is kept as the original date, and the repeat count is reset
                    // to 0.
                    inputData.setOriginalDate(inputData.getDate());
                    inputData.setRepeatCount(0);
                    receiptMode = inputData.getMode();
                    inputStore.getInputData().l(inputData);
                });
    }

    @Override
    public void onHourTap() {
        view.hideKeyboard();
        InputData inputData = inputStore.getInputData().f();
        // An hour of -1 means none is set, so the picker starts at the current hour of the day.
        int hour = inputData.getHour() > -1 ? inputData.getHour() : DateTime.now().getHourOfDay();
        view.showHourPicker(hour);
    }

    @Override
    public void onDateSelected(int year, int month, int day) {
        InputData inputData = inputStore.getInputData().f();
        inputData.setDateFromReceipt(false);
        // The date is built without zero padding, and onDateTap splits it on "-" into three
        // numbers again.
        inputData.setDate(year + "-" + month + "-" + day);
        inputStore.getInputData().n(inputData);
        isDataChanged = true;
    }

    @Override
    public void showDetailInput() {
        view.showDetailInput();
    }

    @Override
    public void removeItem(final int position) {
        // Removes an item while keeping the total fixed, letting the trailing adjustment absorb
        // the difference.
        InputData inputData = inputStore.getInputData().f();
        ArrayList<InputItem> items = inputData.getItems();

        // Tapping removal on the adjustment item only explains it; nothing is removed, and the
        // total is recomputed from the items.
        if (isAdjustItem(items, position)) {
            view.showAdjustInfo(inputData.getAmount(), items.get(position).getAmount());
            inputStore.getInputData().n(updateTotal(inputData));
            return;
        }

        // Stored items are queued for deletion; -1 marks an item that was never stored.
        InputItem toDeleteMItemInfo = items.remove(position);

        if (toDeleteMItemInfo.getId() != -1) {
            deleteIds.add(toDeleteMItemInfo.getId());
        }

        // When the first item goes, the record takes the next item's category and genre, or the
        // fixed genre 19905 looked up locally when no items are left.
        if (position == 0) {
            if (items.size() > 0) {
                InputItem newMainItemInfo = items.get(0);
                inputData.setGenreId(newMainItemInfo.getGenreId());
                inputData.setCategoryId(newMainItemInfo.getCategoryId());
            } else {
                GenreModel cat = genreRepository.findGenre(19905L);
                inputData.setCategoryId(cat.categoryId);
                inputData.setGenreId(cat.remoteId);
            }
        }

        // The adjustment must be recalculated before updateTotal: with a total of 1000 and items
        // 300, 500 and an adjustment of 200, removing 300 turns the adjustment into 500 and the
        // total stays 1000.
        removeAdjustment(inputData);

        inputStore.getInputData().n(updateTotal(inputData));

        // Receipt imports count each item edit for the receipt analytics.
        if (isReceipt) {
            inputData.setEditCount(inputData.getEditCount() + 1);
        }

        isDataChanged = true;
        isReceiptEdit = true;
    }

    @Override
    public void removeLastItem() {
        // Takes the last item off without recalculating the adjustment, so updateTotal sets the
        // total to the sum of the remaining items; the list must not be empty.
        InputData inputData = inputStore.getInputData().f();
        if (inputData != null) {
            ArrayList<InputItem> items = inputData.getItems();
            int position = items.size() - 1;
            InputItem removedItem = items.remove(position);
            if (removedItem.getId() != -1) {
                deleteIds.add(removedItem.getId());
            }
            if (position == 0) {
                if (items.size() > 0) {
                    InputItem newMainItemInfo = items.get(0);
                    inputData.setGenreId(newMainItemInfo.getGenreId());
                    inputData.setCategoryId(newMainItemInfo.getCategoryId());
                } else {
                    GenreModel genre = genreRepository.findGenre(19905L);
                    inputData.setCategoryId(genre.categoryId);
                    inputData.setGenreId(genre.remoteId);
                }
            }
            inputStore.getInputData().n(updateTotal(inputData));
            isDataChanged = true;
        }
    }

    @Override
    public void onItemTap(int position) {
        InputData inputData = inputStore.getInputData().f();
        // The adjustment item only shows its explanation; any other item opens the item editor
        // with its fields and position.
        InputItem item = inputData.getItems().get(position);

        if (isAdjustItem(inputData.getItems(), position)) {
            view.showAdjustInfo(inputData.getAmount(), item.getAmount());
            return;
        }

        long categoryId = item.getCategoryId();
        long genreId = item.getGenreId();
        double amount = item.getAmount();
        // The item's currency field is passed to the editor as its memo.
        String memo = item.getCurrency();
        String itemName = item.getName();
        String itemNameBeforeConvert = item.getNameBeforeConvert();

        view.showItemEdit(categoryId, genreId, amount, memo, itemName, itemNameBeforeConvert, position);
    }

    @Override
    public void onCategoryTap() {
        view.hideKeyboard();
        view.showCategorySelect(inputStore.getInputData().f().getCategoryId(), inputStore.getInputData().f().getGenreId(), inputStore.getInputData().f().getMode());
    }

    @Override
    public void onOptionsTap() {
        view.hideKeyboard();
        view.showOptions();
    }

    @Override
    public void onTransferAccountTap(long accountId, String mode, long targetId, boolean isFrom) {
        view.hideKeyboard();
        view.showTransferAccountSelect(accountId, mode, targetId, isFrom);
    }

    @Override
    public void onModeTap() {
        view.hideKeyboard();
        InputData inputData = inputStore.getInputData().f();
        // The second argument is true when the record already has an id above zero.
        view.showModeChange(receiptMode, inputData.getId() > 0);
    }

    @Override
    public void onMoreMenuTap() {
        view.hideKeyboard();
        view.showMoreMenu();
    }

    @Override
    public void onAmountTap() {
        view.hideKeyboard();
        InputData inputData = inputStore.getInputData().f();
        view.showAmountInput(inputData.getAmount(), inputData.getCurrency());
    }

    @Override
    public void onDateTap() {
        view.hideKeyboard();
        InputData inputData = inputStore.getInputData().f();
        // Expects the date as three numbers separated by "-", as onDateSelected writes it.
        String[] datetimes = inputData.getDate().split("-");
        int year = Integer.valueOf(datetimes[0]);
        int month = Integer.valueOf(datetimes[1]);
        int day = Integer.valueOf(datetimes[2]);
        view.showDatePicker(year, month, day);
    }

    @Override
    public void onGenreTap() {
        InputData inputData = inputStore.getInputData().f();
        long categoryId = inputData.getCategoryId();
        long genreId = inputData.getGenreId();
        view.showGenreSelect(categoryId, genreId, inputData.getCurrency());
    }

    @Override
    public void save() {
        // Ignored while an earlier save or conversion is still pending.
        if (hasPendingInput()) {
            return;
        }

        InputData inputData = inputStore.getInputData().f();

        // The amount is checked in its formatted form, and more than 9 characters stops the save;
        // comments are limited to 100 characters.
        if (dbHelper.formatAmount(inputData.getAmount(), inputData.getCurrency()).length() > 9) {
            view.showAmountTooLong();
            return;
        }

        if (inputData.getComment() != null && inputData.getComment().length() > 100) {
            view.showCommentTooLong();
            return;
        }

        boolean isCardAccountContains = false;
        boolean isOnlineAccountContains = false;
        boolean isSameAccount = false;
        // Each mode checks its own account side: payment the from-account, income the to-account,
        // each with its original value from startEdit; a transfer checks both accounts, and modes
        // not listed skip all checks and save directly.
        switch (inputData.getMode()) {
            case "payment": {
                AccountModel fromAccount = accountRepository.findAccount(inputData.getFromAccountId());
                AccountModel toAccount = accountRepository.findAccount(inputData.getOriginalFromAccountId());
                isOnlineAccountContains = isOnlineAccount(fromAccount) || isOnlineAccount(toAccount);
                isCardAccountContains = isCardAccount(fromAccount);
                // isSameAccount stays false for transfers, so an online transfer edit always goes
                // through the confirmation below.
                isSameAccount = inputData.getFromAccountId() == inputData.getOriginalFromAccountId();
                break;
            }
            case "income": {
                AccountModel fromAccount = accountRepository.findAccount(inputData.getToAccountId());
                AccountModel toAccount = accountRepository.findAccount(inputData.getOriginalToAccountId());
                isOnlineAccountContains = isOnlineAccount(fromAccount) || isOnlineAccount(toAccount);
                isCardAccountContains = isCardAccount(fromAccount);
                isSameAccount = inputData.getToAccountId() == inputData.getOriginalToAccountId();
                break;
            }
            case "transfer": {
                // For transfers a card account on either side counts.
                AccountModel fromAccount = accountRepository.findAccount(inputData.getToAccountId());
                AccountModel toAccount = accountRepository.findAccount(inputData.getFromAccountId());
                isOnlineAccountContains = isOnlineAccount(fromAccount) || isOnlineAccount(toAccount);
                isCardAccountContains = isCardAccount(fromAccount) || isCardAccount(toAccount);
            }
        }

        // Online accounts need extra care: a new itemized record with a card account is marked to
        // split by card and saved; an edit with unchanged amount and account saves at once;
        // anything else waits for the confirmation dialog, whose listener calls saveInput.
        if (isOnlineAccountContains) {
            if (isCardAccountContains && inputData.getItems() != null && !inputData.getItems().isEmpty() && !isEdit) {
                inputData.setSplitByCard(true);
            } else if (isEdit && inputData.getAmount() == inputData.getOriginalAmount() && isSameAccount) {
                saveInput(inputData);
                return;
            } else {
                DialogHelper.showOnlineAccountConfirm(context, (dialog, which) -> saveInput(inputData));
                return;
            }
        }

        saveInput(inputData);
    }

    @Override
    public void onDetailInputTap() {
        view.hideKeyboard();
        view.showDetailInput();
    }

    @Override
    public void onReceiptImageTap() {
        view.hideKeyboard();
        view.showReceiptImage(inputStore.getInputData().f().getReceiptImage());
    }

    @Override
    public void startCopy(long categoryId) {
        // Copies are loaded as new records; receiptMode comes from the copied record.
        isCopy = true;
        new InputDataLoader(new InputRepository(context, userId)).loadCopy(categoryId)
                .t(k.a.h0.a.b())
                .q(inputData -> {
                    receiptMode = inputData.getMode();
                    inputStore.getInputData().l(inputData);
                });
    }

    @Override
    public int getInputSourceType() {
        // Edits give 3 for source type 1 and otherwise 4 when there are items; new input gives 2
        // for receipts, 4 when there are items and 1 with itemized input enabled; every other case
        // gives 0.
        InputData inputData = inputStore.getInputData().f();

        if (isEdit) {
            if (inputData.getSourceType() == 1) {
                return 3;
            } else if (inputData.getItems().size() > 0) {
                return 4;
            }
        } else {
            if (isReceipt) {
                return 2;
            } else if (inputData.getItems().size() > 0) {
                return 4;
            } else if (AppPreferenceFactory.getInstance(context).isItemizedInput()) {
                return 1;
            }
        }

        return 0;
    }

    @Override
    public void changeItemsCategory(long categoryId, long genreId, List<Long> selectedItems) {
        // The list holds positions, and each item at those positions gets the new category and
        // genre.
        ArrayList<InputItem> items = inputStore.getInputData().f().getItems();
        for (Long position : selectedItems) {
            InputItem item = items.get(position.intValue());
            item.setCategoryId(categoryId);
            item.setGenreId(genreId);
        }
        // The null strings make applyAccount skip the amount, so only the mode, category and genre
        // change.
        onPaymentCategorySelected(categoryId, genreId, null, null);
    }

    @Override
    public void onRepeatCountSelected(int amount) {
        InputData inputData = inputStore.getInputData().f();
        inputData.setRepeatCount(amount);
        inputStore.getInputData().n(inputData);
        isDataChanged = true;
    }

    @Override
    public void startInput(String uid, String name, String category, String catesubName) {
        // Creates a new record in the mode named by the third argument; the first string becomes
        // the amount and the second the currency.
        new InputDataLoader(new InputRepository(context, userId)).createNew(category)
                .t(k.a.h0.a.b())
                .q(inputData -> {
                    inputData.setAmount(DatabaseHelper.getInstance(context).toAmount(uid));
                    inputData.setCurrency(name);
                    if (!TextUtils.isEmpty(catesubName)) {
                        inputData.setDate(catesubName);
                    }
                    inputStore.getInputData().l(inputData);
                });
        showAggregateTutorial();
        view.showNormalTutorial();
        receiptMode = category;
        isShowNormalTutorial = true;
    }

    @Override
    public void startTransferInput(String amountText, String currency, long fromAccountId, long toAccountId, String date) {
        // Creates a new transfer with the given amount text, currency and both accounts; the date
        // is set only when given.
        new InputDataLoader(new InputRepository(context, userId)).createNew("transfer")
                .t(k.a.h0.a.b())
                .q(inputData -> {
                    inputData.setAmount(DatabaseHelper.getInstance(context).toAmount(amountText));
                    inputData.setCurrency(currency);
                    inputData.setFromAccountId(fromAccountId);
                    inputData.setToAccountId(toAccountId);
                    if (!TextUtils.isEmpty(date)) {
                        inputData.setDate(date);
                    }
                    inputStore.getInputData().l(inputData);
                });
        showAggregateTutorial();
        view.showNormalTutorial();
        receiptMode = "transfer";
        isShowNormalTutorial = true;
    }

    @Override
    public void addItem(InputItem newItem) {
        InputData inputData = inputStore.getInputData().f();
        ArrayList<InputItem> items = inputData.getItems();

        // A new item goes in before a trailing adjustment; then, with a total of 1000, items 300
        // and an adjustment of 700, adding 200 leaves the adjustment at 500, and adding 700
        // removes it.
        if (!items.isEmpty() && isLastAdjust(items)) {
            items.add(items.size() - 1, newItem);
        } else {
            items.add(newItem);
        }

        removeAdjustment(inputData);

        inputStore.getInputData().n(updateTotal(inputData));

        if (isReceipt) {
            inputData.setEditCount(inputData.getEditCount() + 1);
        }

        isDataChanged = true;
        isReceiptEdit = true;
    }

    @Override
    public void updateItem(InputItem updatedItem, int position) {
        // Copies the edited fields onto the stored item at that position, so its id and original
        // name are kept.
        InputData inputData = inputStore.getInputData().f();
        ArrayList<InputItem> items = inputData.getItems();

        InputItem savedItem = items.get(position);
        savedItem.setNameBeforeConvert(updatedItem.getNameBeforeConvert());
        savedItem.setName(updatedItem.getName());
        savedItem.setAmount(updatedItem.getAmount());
        savedItem.setCurrency(updatedItem.getCurrency());
        savedItem.setGenreId(updatedItem.getGenreId());
        savedItem.setCategoryId(updatedItem.getCategoryId());

        items.set(position, savedItem);

        // The first item decides the record's category and genre.
        if (position == 0) {
            inputData.setGenreId(savedItem.getGenreId());
            inputData.setCategoryId(savedItem.getCategoryId());
        }

        // The adjustment is recalculated, and addAdjustmentIfNeeded with false only marks a
        // receipt edit when the items still do not add up; no new adjustment item is created here.
        removeAdjustment(inputData);
        addAdjustmentIfNeeded(inputData, false);

        inputStore.getInputData().n(updateTotal(inputData));

        if (isReceipt) {
            inputData.setEditCount(inputData.getEditCount() + 1);
        }

        isDataChanged = true;
    }

    @Override
    public void onBackPressed() {
        // Copies finish at once, and an unedited receipt import asks whether to discard.
        if (isCopy) {
            view.finishCopy();
        } else if (isReceipt && !isReceiptEdit) {
            view.showDiscardDialog(true);
        } else {
            // Edits close without any dialog.
            if (isEdit) {
                view.finishEdit();
                return;
            }

            boolean existsSwipePay = false;
            try {
                // A discard dialog appears only with at least three online accounts; if reading
                // them throws, the screen just returns to the top.
                existsSwipePay = OnlineAccountRepositoryFactory.getInstance(context, userId).getOnlineAccounts().size() >= 3;
            } catch (Exception e) {
                existsSwipePay = false;
            }

            if (existsSwipePay) {
                view.showDiscardDialog(false);
            } else {
                view.finishToTop();
            }
        }
    }

    @Override
    public boolean isReceiptInput() {
        return isReceipt;
    }

    @Override
    public void onNextTap() {
        showNextScreen();
    }

    @Override
    public void startEdit(long receiptId) {
        // Loads the stored record and remembers its amount and both accounts as originals, which
        // save compares to decide whether an online account confirmation is needed.
        new InputDataLoader(new InputRepository(context, userId)).load(receiptId)
                .t(k.a.h0.a.b())
                .q(inputData -> {
                    receiptMode = inputData.getMode();
                    inputData.setOriginalAmount(inputData.getAmount());
                    inputData.setOriginalFromAccountId(inputData.getFromAccountId());
                    inputData.setOriginalToAccountId(inputData.getToAccountId());
                    inputStore.getInputData().l(inputData);
                });
        // Edit mode is set right away, before the record has loaded.
        setEditMode();
    }

    private void setEditMode() {
        isEdit = true;
        view.setEditMode();
    }

    @Override
    public void convertTransfer() {
        // Converts the record into a transfer using the same result holder flow as saveInput, with
        // -1001 as the failure code.
        if (hasPendingInput()) {
            return;
        }

        q_2<Long> result = new q_2<>();

        InputData inputData = inputStore.getInputData().f();
        new InputSaver(new InputRepository(context, userId))
                .convertTransfer(inputData)
                .j(rowId -> {
                    AnalyticsLogger.logFeature(FirebaseAnalytics.getInstance(view.getContext()), "transferFunctionConvert");
                    // After the conversion the screen counts as an edit, so the result handling
                    // follows the edit rules.
                    isEdit = true;
                })
                .t(k.a.h0.a.b())
                .p(k.a.z.b.a.a())
                .r(result::l, throwable -> {
                    com.google.firebase.crashlytics.c.a().d(throwable);
                    result.l(-1001L);
                });
        inputStore.setSaveResult(result);
        fetchInputData();
    }

    @Override
    public void onPlaceSelected(String categoryId, String categoryName, String categorySubName) {
        // The strings become the place uid, name and address, and the change counts as a receipt
        // edit.
        InputData inputData = inputStore.getInputData().f();
        inputData.setPlaceUid(categoryId);
        inputData.setPlaceName(categoryName);
        inputData.setPlaceAddress(categorySubName);
        inputStore.getInputData().n(inputData);
        isDataChanged = true;
        isReceiptEdit = true;
    }

    @Override
    public void clearTel() {
        InputData inputData = inputStore.getInputData().f();
        // The phone number becomes null when no place uid is set, and an empty string otherwise.
        String tc = inputData.getPlaceUid() == null ? null : "";
        inputData.setTel(tc);
        inputStore.getInputData().n(inputData);
        isDataChanged = true;
        isReceiptEdit = true;
    }

    @Override
    public void startReceiptInput(ReceiptInfo receiptInfo, String receiptMode) {
        // Flags, mode and receipt data are set before loading, so a failing load still leaves this
        // screen in receipt mode.
        isReceipt = true;
        this.receiptMode = receiptMode;
        if (TextUtils.equals(receiptMode, "scansnap")) {
            isScanSnap = true;
        }
        this.receiptInfo = receiptInfo;
        new InputDataLoader(new InputRepository(context, userId)).fromReceipt(receiptInfo)
                .t(k.a.h0.a.b())
                .p(k.a.z.b.a.a())
                .r(data -> {
                    // Each import step runs in its own try, so a failure in the date flag, the
                    // place category or the adjustment does not stop the other steps or the store
                    // update.
                    try {
                        data.setDateFromReceipt(true);
                    } catch (Exception e) {
                        com.google.firebase.crashlytics.c.a().d(e);
                    }
                    try {
                        applyPlaceCategory(data);
                    } catch (Exception e) {
                        com.google.firebase.crashlytics.c.a().d(e);
                    }
                    try {
                        addAdjustmentIfNeeded(data, true);
                    } catch (Exception e) {
                        com.google.firebase.crashlytics.c.a().d(e);
                    }
                    // The record goes into the store before the search-name lookup, which then
                    // renames items on this stored record.
                    inputStore.getInputData().l(data);
                    fetchItemSearchNames();

                }, throwable -> {
                    // Only a failure of the receipt load itself shows the receipt error.
                    view.showReceiptError();
                    com.google.firebase.crashlytics.c.a().d(throwable);
                });
        // The receipt tutorial is shown and flagged right away, without waiting for the load.
        view.showReceiptTutorial();
        isShowReceiptTutorial = true;
    }

    @Override
    public void hideInputTutorialMask() {
        isInputTutorialMaskHide = true;
    }

    @Override
    public void onAttachmentSelected(String memo) {
        InputData inputData = inputStore.getInputData().f();
        // A newly chosen attachment replaces the attachment URL with an empty string.
        inputData.setAttachment(memo);
        inputData.setAttachmentUrl("");
        inputStore.getInputData().l(inputData);
        isDataChanged = true;
    }

    @Override
    public void removeAttachment() {
        InputData inputData = inputStore.getInputData().f();
        // Clears both the attachment and its file on the record.
        inputData.setAttachment(null);
        inputData.clearAttachmentFile();
        inputStore.getInputData().n(inputData);
        isDataChanged = true;
    }

    @Override
    public void clearFromAccount() {
        InputData inputData = inputStore.getInputData().f();
        // The warning case is remembered before the from-transfer id is reset.
        boolean isShowWarning = inputData.getFromTransferId() > 0;
        inputData.setFromAccountId(0);
        inputData.setFromTransferId(0);
        // When a paired from-transfer is cleared on a "new_transfer_to" record, the record's own
        // date, place, comment and attachment are reloaded, because pairing on that side can
        // replace them with the partner's.
        if (inputData.getMode().equals("new_transfer_to") && isShowWarning) {
            new InputDataLoader(new InputRepository(context, userId)).load(inputData.getId()).t(k.a.h0.a.b()).q(transferData -> {
                inputData.setDate(transferData.getDate());
                inputData.setPlaceName(transferData.getPlaceName());
                inputData.setPlaceUid(transferData.getPlaceUid());
                inputData.setComment(transferData.getComment());
                inputData.setAttachment(transferData.getAttachment());
                inputData.setAttachmentUrl(transferData.getAttachmentUrl());
                inputStore.getInputData().l(inputData);
            });
        } else {
            inputStore.getInputData().n(inputData);
        }
        isDataChanged = true;
    }

    @Override
    public void clearToAccount() {
        InputData inputData = inputStore.getInputData().f();
        // Mirror of clearFromAccount for the to side; the reload restores place, comment and
        // attachment but not the date.
        boolean isShowWarning = inputData.getToTransferId() > 0;
        inputData.setToAccountId(0);
        inputData.setToTransferId(0);
        if (inputData.getMode().equals("new_transfer_from") && isShowWarning) {
            new InputDataLoader(new InputRepository(context, userId)).load(inputData.getId()).t(k.a.h0.a.b()).q(transferData -> {
                inputData.setPlaceName(transferData.getPlaceName());
                inputData.setPlaceUid(transferData.getPlaceUid());
                inputData.setComment(transferData.getComment());
                inputData.setAttachment(transferData.getAttachment());
                inputData.setAttachmentUrl(transferData.getAttachmentUrl());
                inputStore.getInputData().l(inputData);
            });
        } else {
            inputStore.getInputData().n(inputData);
        }
        isDataChanged = true;
    }

    @Override
    public void onPlaceWithAmountSelected(String tag, String tagName, String tel, String cycleType, String cycleToDate) {
        // Sets the place uid, name and phone number, then passes the two remaining strings to
        // applyAccount.
        view.refreshAmount();
        InputData inputData = inputStore.getInputData().f();
        inputData.setPlaceUid(tag);
        inputData.setPlaceName(tagName);
        inputData.setTel(tel);
        applyAccount(inputData, cycleType, cycleToDate);
        inputStore.getInputData().n(inputData);
        isDataChanged = true;
    }

    @Override
    public void startPaymentInput(final String uid, final String name, long categoryId, long genreId, final long periodCount, final String nextDate) {
        // Creates a new payment from the amount text and currency with the given category and
        // genre; a from-account and a date are applied only when given.
        new InputDataLoader(new InputRepository(context, userId)).createNew("payment")
                .t(k.a.h0.a.b())
                .p(k.a.z.b.a.a())
                .q(inputData -> {
                    inputData.setAmount(DatabaseHelper.getInstance(context).toAmount(uid));
                    inputData.setCurrency(name);
                    inputData.setCategoryId(categoryId);
                    inputData.setGenreId(genreId);
                    if (periodCount != 0) {
                        inputData.setFromAccountId(periodCount);
                    }
                    if (!TextUtils.isEmpty(nextDate)) {
                        inputData.setDate(nextDate);
                    }
                    inputStore.getInputData().l(inputData);
                });
        showAggregateTutorial();
        view.showNormalTutorial();
        receiptMode = "payment";
        isShowNormalTutorial = true;
    }

    @Override
    public void onAmountEntered(String uid, String name) {
        // The amount is parsed together with the currency before the items are rebalanced, then
        // the amount row is refreshed.
        DatabaseHelper dbHelper = DatabaseHelper.getInstance(context);
        InputData inputData = inputStore.getInputData().f();
        inputData.setAmount(dbHelper.parseAmountWithCurrency(uid, name));
        inputData.setCurrency(name);
        updateAdjustment(inputData);
        inputStore.getInputData().n(inputData);
        isDataChanged = true;
        isReceiptEdit = true;
        view.refreshAmount();
    }

    @Override
    public void onTelChanged(String phone) {
        // Does nothing until the store holds a record.
        InputData inputData = inputStore.getInputData().f();
        if (inputData == null) {
            return;
        }

        inputData.setTel(phone);
        inputStore.getInputData().n(inputData);

        // A local and then a remote place search starts only for numbers with at least 10
        // characters.
        if (!TextUtils.isEmpty(phone) && phone.length() >= 10) {
            searchPlaceByPhone(phone);
        }

        if (isFirstInput) {
            isFirstInput = false;
        } else {
            isDataChanged = true;
            isReceiptEdit = true;
        }
    }

    @Override
    public void removeItems(List<Long> selectedItems) {
        // Removes from the last listed position backward, so when positions are ascending each
        // removal leaves the positions still to be removed unchanged.
        for (int i = selectedItems.size() - 1; i >= 0; i--) {
            removeItem(selectedItems.get(i).intValue());
        }
    }

    //endregion

}
