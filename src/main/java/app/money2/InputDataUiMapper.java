/*
 * Builds the display state of one entry being entered or edited: createUiModel fills an ItemModel
 * from InputData, and createReceiptItems with toReceiptItemUiModel produces the receipt line rows.
 * The constructor fetches category, genre, place and account repositories for one user plus a
 * currency formatter, and later lookups go through their synchronous methods. The mode (payment,
 * income, transfer and the two new-transfer variants) selects which sections show. Receipt rules
 * come from getReceiptInputVisibility, which other helpers invert or reuse. The payment and income
 * paths and toReceiptItemUiModel can rewrite category and genre ids on the object they receive
 * when the stored category is missing.
 */
package app.money2;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;

import app.inputdata.InputReceiptItem;
import app.money.CurrencyFormatter;
import app.repository.provider.AccountRepositoryFactory;
import app.repository.provider.CategoryRepositoryHolder;
import app.repository.provider.GenreRepositoryProvider;
import app.repository.provider.PlaceRepositoryFactory;
import app.repository.provider.StorageSettingRepositoryProvider;
import app.res.DrawableIds;
import app.res.IdIds;
import app.res.StringIds;
import app.storage.PlaceNameValidator;
import app.storage.UiUtils;
import app.storage.TypedArrayListCache;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import net.obsavan.android.data.model.AccountModel;
import net.obsavan.android.data.model.CategoryModel;
import net.obsavan.android.data.model.GenreModel;
import net.obsavan.android.data.model.PlaceModel;
import net.obsavan.android.data.repository.AccountRepository;
import net.obsavan.android.data.repository.CategoryRepository;
import net.obsavan.android.data.repository.GenreRepository;
import net.obsavan.android.data.repository.PlaceRepository;
import net.obsavan.android.domain.inputData.InputData;
import net.obsavan.android.presentation.view.viewmodel.ReceiptItemUiModel;

import onboarding.course.model.ItemModel;

import org.joda.time.DateTime;

public class InputDataUiMapper {

    private Context context;
    private CategoryRepository categoryRepository;
    private GenreRepository genreRepository;
    private CurrencyFormatter amountFormatter;
    private PlaceRepository placeRepository;
    private AccountRepository accountRepository;

    /**
     * Read only for the Crashlytics log text when a payment category is missing.
     */
    private int userId;

    public InputDataUiMapper(Context context, int userId) {
        this.context = context;
        this.userId = userId;
        categoryRepository = CategoryRepositoryHolder.getRepository(context, userId);
        genreRepository = GenreRepositoryProvider.get(context, userId);
        placeRepository = PlaceRepositoryFactory.create(context, userId);
        accountRepository = AccountRepositoryFactory.create(context, userId);
        amountFormatter = CurrencyFormatter.getInstance(context);
    }

    /**
     * createReceiptItems uses this when the receipt input shows but the entry has no lines. It
     * seeds one line from the entry's own category, genre, currency, amount and comment, with id
     * -1.
     */
    private InputReceiptItem createDefaultReceiptItem(InputData inputData) {
        InputReceiptItem inputReceiptItem = new InputReceiptItem();
        inputReceiptItem.setId(-1);
        inputReceiptItem.setCategoryId(inputData.getCategoryId());
        inputReceiptItem.setGenreId(inputData.getGenreId());
        inputReceiptItem.setCurrency(inputData.getCurrency());
        inputReceiptItem.setAmount(inputData.getAmount());
        inputReceiptItem.setMemo(inputData.getComment());
        return inputReceiptItem;
    }

    /**
     * Maps the receipt date warning level to text: 1 gives the late message, 2 the warning
     * message, and any other value null, which createUiModel treats as no warning.
     */
    private String getTypeLabel(int date_precision) {
        if (date_precision == 1) {
            return context.getString(StringIds.late_message);
        }
        if (date_precision == 2) {
            return context.getString(StringIds.warning_message);
        }
        return null;
    }

    /**
     * Inverse of getReceiptInputVisibility: the item row shows exactly when the receipt input is
     * hidden. It returns only VISIBLE or GONE.
     */
    private int getItemVisibility(InputData inputData) {
        int receiptVisibility = getReceiptInputVisibility(inputData);
        if (receiptVisibility == View.VISIBLE) {
            return View.GONE;
        } else {
            return View.VISIBLE;
        }
    }

    /**
     * Receipt details show only when inputId is -1 and receiptId is 0. Mode is not checked here,
     * and createUiModel calls this only in payment mode.
     */
    private int getReceiptDetailVisibility(InputData inputData) {
        if (inputData.getInputId() != -1) {
            return View.GONE;
        }

        if (inputData.getReceiptId() != 0) {
            return View.GONE;
        }

        return View.VISIBLE;
    }


    /**
     * Only payment mode can show the receipt input. With inputId -1, a nonzero receiptId shows it,
     * either new-input mode flag hides it, and otherwise the always-receipt-input setting decides.
     * With any other inputId it shows exactly when receiptId is nonzero. Example: payment, inputId
     * -1, receiptId 0, no flags and the setting true give VISIBLE.
     */
    private int getReceiptInputVisibility(InputData inputData) {
        // Calling equals on the constant means a null mode yields GONE here instead of throwing.
        if (!"payment".equals(inputData.getMode())) {
            return View.GONE;
        }

        if (inputData.getInputId() == -1) {
            if (inputData.getReceiptId() != 0) {
                return View.VISIBLE;
            }

            if (inputData.isNewInputModeOne() || inputData.isNewInputModeTwo()) {
                return View.GONE;
            }

            // The setting is read through the provider on every call instead of being kept in a
            // field.
            boolean alwaysReceiptInput = StorageSettingRepositoryProvider.get(context).getAlwaysReceiptInput();
            if (alwaysReceiptInput) {
                return View.VISIBLE;
            } else {
                return View.GONE;
            }
        } else {
            if (inputData.getReceiptId() == 0) {
                return View.GONE;
            }
            return View.VISIBLE;
        }
    }

    /**
     * Same inversion as getItemVisibility. In payment mode createUiModel uses it for the memo, so
     * the memo shows only while the receipt input is hidden.
     */
    private int getNoReceiptVisibility(InputData inputData) {
        int receiptVisibility = getReceiptInputVisibility(inputData);
        if (receiptVisibility == View.VISIBLE) {
            return View.GONE;
        } else {
            return View.VISIBLE;
        }
    }


    /**
     * Returns the same value as getReceiptInputVisibility; createUiModel uses it to decide whether
     * the phone row is bound.
     */
    private int getReceiptAreaVisibility(InputData inputData) {
        return getReceiptInputVisibility(inputData);
    }

    /**
     * A nonzero fromAccountId that resolves to a stored account shows that account's name in the
     * primary color. In payment mode the account's icon, color and URL-derived tint are shown too,
     * while in transfer and new_transfer_from the icon is hidden. An id of 0 or an unknown account
     * gives a placeholder in the secondary color with no icon: the transfer-source text for
     * transfer and new_transfer_to, and the not-specified text otherwise.
     */
    private void bindAccountFrom(ItemModel itemUiModel, InputData inputData) {
        itemUiModel.setFromAccountVisibility(View.VISIBLE);
        if (inputData.getFromAccountId() != 0) {
            AccountModel fromAccountModel = accountRepository.findByRemoteIdSync(inputData.getFromAccountId());
            if (fromAccountModel != null) {
                itemUiModel.setFromAccountName(fromAccountModel.name);
                itemUiModel.setFromAccountTextColor(ContextCompat.getColor(context,DrawableIds.text_primary));

                if (inputData.getMode().equals("payment")) {
                    itemUiModel.setFromAccountIconUrl(fromAccountModel.iconUrl);
                    itemUiModel.setFromAccountIconColor(UiUtils.toColorInt(fromAccountModel.color));
                    itemUiModel.setFromAccountIconTint(UiUtils.getTintMode(fromAccountModel.iconUrl));

                    itemUiModel.setFromAccountIconVisibility(View.VISIBLE);
                } else if (inputData.getMode().equals("transfer") ||
                        inputData.getMode().equals("new_transfer_from")) {
                    itemUiModel.setFromAccountIconVisibility(View.GONE);
                }

                // The early return stops the placeholder code below from overwriting the resolved
                // account.
                return;
            }
        }

        if (inputData.getMode().equals("transfer") ||
                inputData.getMode().equals("new_transfer_to")) {
            itemUiModel.setFromAccountName(context.getString(StringIds.item_input_transfer_from_account));
        } else {
            itemUiModel.setFromAccountName(context.getString(StringIds.item_input_from_account_not_specified));
        }
        itemUiModel.setFromAccountTextColor(ContextCompat.getColor(context,DrawableIds.text_secondary));
        itemUiModel.setFromAccountIconVisibility(View.GONE);
    }

    /**
     * The place name from InputData wins. Only a null name triggers a lookup by place uid. An
     * empty string is not null, so it skips the lookup and is then shown as not specified.
     */
    private void bindPlace(ItemModel itemUiModel, InputData inputData) {
        String placeName = inputData.getPlaceName();
        if (placeName == null) {
            String placeUid = inputData.getPlaceUid();
            if (placeUid != null) {
                PlaceModel placeModel = placeRepository.findByUidSync(placeUid);
                if (placeModel != null) {
                    placeName = placeModel.name;
                }
            }
        }

        // This check also counts the isNewTransfer flag, which the isTransfer value in
        // createUiModel does not.
        boolean isTransfer = inputData.getMode().equals("new_transfer_to") ||
                inputData.getMode().equals("new_transfer_from") ||
                inputData.isNewTransfer();

        // A transfer with no place hides the whole row. Any other entry shows the row, with either
        // the name or a not-specified placeholder.
        if (isTransfer && TextUtils.isEmpty(placeName)) {
            itemUiModel.setPlaceVisibility(View.GONE);
        } else {
            itemUiModel.setPlaceVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(placeName)) {
                itemUiModel.setPlaceName(placeName);
                itemUiModel.setPlaceTextColor(ContextCompat.getColor(context,DrawableIds.text_primary));

                if (isTransfer) {
                    itemUiModel.setPlaceEditVisibility(View.GONE);
                } else {
                    itemUiModel.setPlaceEditVisibility(View.VISIBLE);
                }

                itemUiModel.setPlaceIcon(IdIds.ic_place);
                // The search button shows only when PlaceNameValidator accepts the name.
                if (PlaceNameValidator.isSearchable(placeName)) {
                    itemUiModel.setPlaceSearchVisibility(View.VISIBLE);
                } else {
                    itemUiModel.setPlaceSearchVisibility(View.GONE);
                }
            } else {
                itemUiModel.setPlaceName(context.getString(StringIds.item_input_place_not_specified));
                itemUiModel.setPlaceTextColor(ContextCompat.getColor(context,DrawableIds.text_secondary));
                itemUiModel.setPlaceEditVisibility(View.GONE);
                itemUiModel.setPlaceSearchVisibility(View.GONE);
                itemUiModel.setPlaceIcon(IdIds.ic_place_empty);
            }
        }
    }

    /**
     * Uses the same fallback as bindPlace: the number from InputData unless it is null, then the
     * stored place's telephone. The row is always shown. With no number the call button becomes
     * INVISIBLE rather than GONE, so it still keeps its layout space.
     */
    private void bindPhone(ItemModel itemUiModel, InputData inputData) {
        String telephone = inputData.getTelephoneNumber();
        if (telephone == null) {
            String placeUid = inputData.getPlaceUid();
            if (placeUid != null) {
                PlaceModel placeModel = placeRepository.findByUidSync(placeUid);
                if (placeModel != null) {
                    telephone = placeModel.telephone;
                }
            }
        }

        itemUiModel.setPhoneVisibility(View.VISIBLE);
        itemUiModel.setPhoneNumber(telephone);
        itemUiModel.setPhoneCallVisibility(TextUtils.isEmpty(telephone) ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Mirror of bindAccountFrom for the destination account. The icon shows only in income mode
     * and is hidden for transfer and new_transfer_to. The placeholder uses the
     * transfer-destination text for transfer and new_transfer_from.
     */
    private void bindAccountTo(ItemModel itemUiModel, InputData inputData) {
        itemUiModel.setToAccountVisibility(View.VISIBLE);
        if (inputData.getToAccountId() != 0) {
            AccountModel toAccountModel = accountRepository.findByRemoteIdSync(inputData.getToAccountId());
            if (toAccountModel != null) {
                itemUiModel.setToAccountName(toAccountModel.name);
                itemUiModel.setToAccountTextColor(ContextCompat.getColor(context,DrawableIds.text_primary));

                if (inputData.getMode().equals("income")) {
                    itemUiModel.setToAccountIconUrl(toAccountModel.iconUrl);
                    itemUiModel.setToAccountIconColor(UiUtils.toColorInt(toAccountModel.color));
                    itemUiModel.setToAccountIconTint(UiUtils.getTintMode(toAccountModel.iconUrl));

                    itemUiModel.setToAccountIconVisibility(View.VISIBLE);
                } else if (inputData.getMode().equals("transfer") ||
                        inputData.getMode().equals("new_transfer_to")) {
                    itemUiModel.setToAccountIconVisibility(View.GONE);
                }

                return;
            }
        }

        if (inputData.getMode().equals("transfer") ||
                inputData.getMode().equals("new_transfer_from")) {
            itemUiModel.setToAccountName(context.getString(StringIds.item_input_transfer_to_account));
        } else {
            itemUiModel.setToAccountName(context.getString(StringIds.item_input_to_account_not_specified));
        }
        itemUiModel.setToAccountTextColor(ContextCompat.getColor(context,DrawableIds.text_secondary));
        itemUiModel.setToAccountIconVisibility(View.GONE);
    }

    /**
     * Returns one ReceiptItemUiModel per receipt line, in list order. When the receipt input is
     * visible and there are no lines, a default line built from the entry is first added to the
     * list that getInputReceiptItems returned.
     */
    public ArrayList<ReceiptItemUiModel> createReceiptItems(InputData inputData) {
        ArrayList<InputReceiptItem> receiptItems = inputData.getInputReceiptItems();
        int receiptInputVisibility = getReceiptInputVisibility(inputData);
        if (receiptInputVisibility == View.VISIBLE) {
            // When the receipt input is hidden no default line is added, so an empty list maps to
            // an empty result.
            if (receiptItems.size() <= 0) {
                receiptItems.add(createDefaultReceiptItem(inputData));
            }
        }

        ArrayList<ReceiptItemUiModel> resultList = new ArrayList<>();

        for (InputReceiptItem inputReceiptItem : receiptItems) {
            ReceiptItemUiModel receiptItemUiModel = toReceiptItemUiModel(inputReceiptItem);
            resultList.add(receiptItemUiModel);
        }

        return resultList;
    }

    /**
     * Fills the model in fixed stages: title, amount, date, hour and date warning, then the
     * mode-specific sections, then memo, images, calc flag and header. The memo and header stages
     * read visibilities that earlier stages set, so this order has to stay.
     */
    public ItemModel createUiModel(InputData inputData) {
        ItemModel itemUiModel = new ItemModel();
        itemUiModel.setTitle(context.getString(StringIds.number));
        // The two new-transfer modes replace the default title.
        if (inputData.getMode() != null) {
            if (inputData.getMode().equals("new_transfer_to") || inputData.getMode().equals("new_transfer_from")) {
                itemUiModel.setTitle(context.getString(StringIds.new_item_true16));
            }
        }

        itemUiModel.setAmountText(amountFormatter.formatWithCode(inputData.getAmount(), inputData.getCurrency()));
        itemUiModel.setCurrency(inputData.getCurrency());
        itemUiModel.setCurrencyName(amountFormatter.getCurrencyName(inputData.getCurrency()));

        // DateTime.parse expects an ISO date-time string; the display pattern comes from a string
        // resource.
        DateTime dateTime = DateTime.parse(inputData.getDateTime());
        itemUiModel.setDateText(dateTime.toString(context.getString(StringIds.yyyy_m_d)));

        int hour = inputData.getHour();
        // An hour of -1 shows as "--" followed by the hour suffix, while 9 shows as "9" followed
        // by the suffix.
        String hourString = hour == -1 ? "--" : String.valueOf(inputData.getHour());
        itemUiModel.setHourText(hourString + context.getString(StringIds.hour));

        String warningText = getTypeLabel(inputData.getReceiptDateWarning());
        itemUiModel.setReceiptDateWarningText(warningText);

        // The warning shows only when the entry asks for it and the level produced text; any level
        // other than 1 or 2 hides it.
        if (inputData.isShowReceiptDateWarning() && !TextUtils.isEmpty(warningText)) {
            itemUiModel.setReceiptDateWarningVisibility(View.VISIBLE);
        } else {
            itemUiModel.setReceiptDateWarningVisibility(View.GONE);
        }

        String mode = inputData.getMode();
        // Only the two new-transfer modes count here, not plain transfer, and the memo and image
        // rules below depend on this.
        boolean isTransfer = mode.equals("new_transfer_to") || mode.equals("new_transfer_from");

        switch (mode) {
            case "payment": {

                CategoryModel categoryModel = categoryRepository.findByRemoteIdSync(inputData.getCategoryId());
                // For an unknown category, the ids are reported to Crashlytics and the entry moves
                // to fallback genre 19905 and that genre's category. If that genre is not stored
                // either, the ids 199 and 19905 are set directly. The category is then looked up
                // again with the new id.
                if (categoryModel == null) {
                    FirebaseCrashlytics.getInstance().log("user_id: " + userId + ", categoryId: " + inputData.getCategoryId());
                    FirebaseCrashlytics.getInstance().recordException(new Throwable(String.format("category is null [user_id: %d, categoryId: %d]", userId, inputData.getCategoryId())));

                    GenreModel genreModel = genreRepository.findByRemoteIdSync(19905L);
                    if (genreModel == null) {
                        inputData.setCategoryId(199L);
                        inputData.setGenreId(19905L);
                    } else {
                        inputData.setCategoryId(genreModel.categoryId);
                        inputData.setGenreId(genreModel.remoteId);
                    }

                    categoryModel = categoryRepository.findByRemoteIdSync(inputData.getCategoryId());
                }
                String categoryName = context.getString(StringIds.category_payment) + " > " + categoryModel.name;

                // A missing genre leaves the label with only the payment and category parts.
                GenreModel genreModel = genreRepository.findByRemoteIdSync(inputData.getGenreId());
                String label;
                if (genreModel != null) {
                    label = categoryName + " > " + genreModel.name;
                } else {
                    label = categoryName;
                }

                itemUiModel.setCategoryIcon(UiUtils.getCategoryIconRes(context, categoryModel.image));
                itemUiModel.setCategoryColor(UiUtils.toColorInt(categoryModel.color));
                itemUiModel.setCategoryLabel(label);
                itemUiModel.setItemVisibility(getItemVisibility(inputData));

                List<AccountModel> accountModels = accountRepository.findAllActiveSync();
                // The source-account row appears only when account management is on and there is
                // either an active account or an account already set on the entry.
                if (StorageSettingRepositoryProvider.get(context).isManageAccount() && (accountModels.size() > 0 || inputData.getFromAccountId() != 0)) {
                    bindAccountFrom(itemUiModel, inputData);
                } else {
                    itemUiModel.setFromAccountVisibility(View.GONE);
                }

                itemUiModel.setToAccountVisibility(View.GONE);
                bindPlace(itemUiModel, inputData);

                // The phone row is bound only while the receipt area shows; the income and
                // transfer paths always hide it.
                int receiptAreaVisibility = getReceiptAreaVisibility(inputData);
                if (receiptAreaVisibility == View.GONE) {
                    itemUiModel.setPhoneVisibility(View.GONE);
                } else {
                    bindPhone(itemUiModel, inputData);
                }

                itemUiModel.setReceiptInputVisibility(getReceiptInputVisibility(inputData));
                itemUiModel.setReceiptDetailVisibility(getReceiptDetailVisibility(inputData));
                // Because this is the inverse of the receipt input, the memo and the receipt input
                // never show together in payment mode.
                itemUiModel.setMemoVisibility(getNoReceiptVisibility(inputData));
            }
            break;
            case "income":
                // An unknown income category falls back to the repository's default income
                // category, and its id is written back to inputData.
                CategoryModel categoryModel = categoryRepository.findByRemoteIdSync(inputData.getCategoryId());
                if (categoryModel == null) {
                    categoryModel = categoryRepository.findDefaultIncomeSync();
                    inputData.setCategoryId(categoryModel.remoteId);
                }

                itemUiModel.setCategoryIcon(UiUtils.getCategoryIconRes(context, categoryModel.image));
                // A color missing from TypedArrayListCache uses the default income color resource
                // instead of the stored value.
                if (!TypedArrayListCache.containsIgnoreCase(context, categoryModel.color)) {
                    itemUiModel.setCategoryColor(ContextCompat.getColor(context,DrawableIds.category_income_default));
                } else {
                    itemUiModel.setCategoryColor(UiUtils.toColorInt(categoryModel.color));
                }

                itemUiModel.setCategoryLabel(context.getString(StringIds.category_income) + " > " + categoryModel.name);
                itemUiModel.setItemVisibility(View.VISIBLE);
                itemUiModel.setFromAccountVisibility(View.GONE);

                List<AccountModel> myAccountModels = accountRepository.findAllActiveSync();
                if (StorageSettingRepositoryProvider.get(context).isManageAccount() && (myAccountModels.size() > 0 || inputData.getToAccountId() != 0)) {
                    bindAccountTo(itemUiModel, inputData);
                } else {
                    itemUiModel.setToAccountVisibility(View.GONE);
                }

                bindPlace(itemUiModel, inputData);
                itemUiModel.setPhoneVisibility(View.GONE);
                itemUiModel.setReceiptInputVisibility(View.GONE);
                itemUiModel.setReceiptDetailVisibility(View.GONE);
                itemUiModel.setMemoVisibility(View.VISIBLE);
                break;
            // Plain transfer and every other mode, including both new-transfer modes, share this
            // branch and bind both account rows.
            case "transfer":
            default: {
                // JPY transfers get their own icon, and every other currency gets the generic one;
                // the currency must be non-null.
                if (inputData.getCurrency().equals("JPY")) {
                    itemUiModel.setCategoryIcon(IdIds.ic_transfer_jpy);
                } else {
                    itemUiModel.setCategoryIcon(IdIds.ic_transfer);
                }
                itemUiModel.setCategoryColor(ContextCompat.getColor(context,DrawableIds.text_secondary));
                itemUiModel.setCategoryLabel(context.getString(StringIds.transfer));
                itemUiModel.setItemVisibility(View.VISIBLE);

                bindAccountFrom(itemUiModel, inputData);
                bindAccountTo(itemUiModel, inputData);
                bindPlace(itemUiModel, inputData);
                itemUiModel.setPhoneVisibility(View.GONE);
                itemUiModel.setReceiptInputVisibility(View.GONE);
                itemUiModel.setReceiptDetailVisibility(View.GONE);
                itemUiModel.setMemoVisibility(View.VISIBLE);
                // Only new-transfer entries hide an empty memo; a plain transfer keeps the memo
                // field even when it is empty.
                if (isTransfer && TextUtils.isEmpty(inputData.getComment())) {
                    itemUiModel.setMemoVisibility(View.GONE);
                }

            }
            break;
        }

        String memo = inputData.getComment();
        // A shown memo longer than 100 characters gets the over-limit marker. A hidden memo is
        // cleared from the model, and if it is over the limit its full text is logged to
        // Crashlytics.
        if (itemUiModel.getMemoVisibility() == View.VISIBLE) {
            itemUiModel.setMemo(memo);

            if (memo != null && 100 < memo.length()) {
                itemUiModel.setMemoOverLimitVisibility(View.VISIBLE);
            } else {
                itemUiModel.setMemoOverLimitVisibility(View.GONE);
            }
        } else {
            itemUiModel.setMemo("");
            itemUiModel.setMemoOverLimitVisibility(View.GONE);

            if (memo != null && 100 < memo.length()) {
                FirebaseCrashlytics.getInstance().log("D/memo over limit: " + memo);
                FirebaseCrashlytics.getInstance().recordException(new Throwable());
            }
        }

        // At most three images are shown. With more than three, the entry's own image URL is
        // filtered out and the first three of the rest are kept. Example: five URLs, one of them
        // getImageUrl, leave four, and the limit keeps three, so the add button is hidden.
        List<String> imageUrls = inputData.getCombinedImages();
        if (!imageUrls.isEmpty()) {
            int maxShowImageCount = 3;
            if (maxShowImageCount < imageUrls.size()) {
                imageUrls = imageUrls.stream().filter(it -> !TextUtils.equals(it, inputData.getImageUrl())).limit(maxShowImageCount).collect(Collectors.toList());
            }

            // The add-image button shows for non-new-transfer entries that still have room below
            // three images.
            if (!isTransfer && imageUrls.size() < maxShowImageCount) {
                itemUiModel.setAddImageVisibility(View.VISIBLE);
            } else {
                itemUiModel.setAddImageVisibility(View.GONE);
            }
            itemUiModel.setImagesVisibility(View.VISIBLE);
            itemUiModel.setImageUrls(imageUrls);
        } else {
            // With no images, only new-transfer entries hide the add button.
            if (isTransfer) {
                itemUiModel.setAddImageVisibility(View.GONE);
            } else {
                itemUiModel.setAddImageVisibility(View.VISIBLE);
            }
            itemUiModel.setImagesVisibility(View.GONE);
        }

        itemUiModel.setCalcFlagText(UiUtils.getIconName(context, inputData.getCalcFlag()));
        // A calc flag of 10 gets the secondary color and the default icon; any other value gets
        // the primary color and the changed icon.
        if (inputData.getCalcFlag() == 10) {
            itemUiModel.setCalcFlagTextColor(ContextCompat.getColor(context,DrawableIds.text_secondary));
            itemUiModel.setCalcFlagIcon(IdIds.ic_calc_default);
        } else {
            itemUiModel.setCalcFlagTextColor(ContextCompat.getColor(context,DrawableIds.text_primary));
            itemUiModel.setCalcFlagIcon(IdIds.ic_calc_changed);
        }

        // The header shows only when the receipt input is hidden and images are shown. It reads
        // values set above, so it has to stay last.
        int headerVisibility = (itemUiModel.getReceiptInputVisibility() == View.GONE && itemUiModel.getImagesVisibility() == View.VISIBLE) ? View.VISIBLE : View.GONE;
        itemUiModel.setHeaderVisibility(headerVisibility);
        return itemUiModel;
    }

    /**
     * The amount is formatted with symbol and code, and an empty name shows the shared placeholder
     * in the secondary color. A missing category gets the same fallback as createUiModel's payment
     * path, written into the receipt item, with no Crashlytics report.
     */
    public ReceiptItemUiModel toReceiptItemUiModel(InputReceiptItem inputReceiptItem) {
        ReceiptItemUiModel receiptItemUiModel = new ReceiptItemUiModel();
        receiptItemUiModel.setId(inputReceiptItem.getId());
        receiptItemUiModel.setAmountText(amountFormatter.formatWithSymbolAndCode(inputReceiptItem.getAmount(), inputReceiptItem.getCurrency()));
        if (TextUtils.isEmpty(inputReceiptItem.getName())) {
            receiptItemUiModel.setNameTextColor(ContextCompat.getColor(context,DrawableIds.text_secondary));
            receiptItemUiModel.setName(ReceiptItemUiModel.emptyText);
        } else {
            receiptItemUiModel.setNameTextColor(ContextCompat.getColor(context,DrawableIds.text_primary));
            receiptItemUiModel.setName(inputReceiptItem.getName());
        }

        CategoryModel categoryModel = categoryRepository.findByRemoteIdSync(inputReceiptItem.getCategoryId());
        if (categoryModel == null) {
            GenreModel genreModel = genreRepository.findByRemoteIdSync(19905L);
            if (genreModel == null) {
                inputReceiptItem.setCategoryId(199L);
                inputReceiptItem.setGenreId(19905L);
            } else {
                inputReceiptItem.setCategoryId(genreModel.categoryId);
                inputReceiptItem.setGenreId(genreModel.remoteId);
            }

            categoryModel = categoryRepository.findByRemoteIdSync(inputReceiptItem.getCategoryId());
        }

        int iconImage = UiUtils.getCategoryIconRes(context, categoryModel.image);
        int iconBackgroundColor = UiUtils.toColorInt(categoryModel.color);
        String categoryName = categoryModel.name;

        // The label is "category > genre", or only the category name when the genre id is not
        // found.
        GenreModel genreModel = genreRepository.findByRemoteIdSync(inputReceiptItem.getGenreId());
        String label;
        if (genreModel != null) {
            label = categoryName + " > " + genreModel.name;
        } else {
            label = categoryName;
        }
        receiptItemUiModel.setCategoryIcon(iconImage);
        receiptItemUiModel.setCategoryColor(iconBackgroundColor);
        receiptItemUiModel.setCategoryLabel(label);
        // The over-limit marker and memo visibility are set separately: a 101-character memo is
        // both shown and flagged.
        if (inputReceiptItem.getMemo() != null && 100 < inputReceiptItem.getMemo().length()) {
            receiptItemUiModel.setMemoOverLimitVisibility(View.VISIBLE);
        } else {
            receiptItemUiModel.setMemoOverLimitVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(inputReceiptItem.getMemo())) {
            receiptItemUiModel.setMemoVisibility(View.GONE);
        } else {
            receiptItemUiModel.setMemo(inputReceiptItem.getMemo());
            receiptItemUiModel.setMemoVisibility(View.VISIBLE);
        }

        return receiptItemUiModel;
    }

}
