/*
 * Builds the DetailModel for a single money record's detail screen from a MoneyModel. The
 * constructor binds category, genre, place, money and account repositories to one user id, and
 * toDetailModel looks up the related records synchronously before filling the sections in order:
 * date, category, accounts by mode, comment, place, calc flag, images and amount. A nonzero
 * receipt id switches the screen to receipt form. In that form the category and comment sections
 * are hidden and the amount becomes the total of every record sharing the receipt, with each
 * record turned into a row by toReceiptItemUiModel.
 */
package app.money2;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;

import app.money.CurrencyFormatter;
import app.preferences.DateUtils;
import app.repository.provider.AccountRepositoryFactory;
import app.repository.provider.CategoryRepositoryHolder;
import app.repository.provider.GenreRepositoryProvider;
import app.repository.provider.MoneyRepositoryProvider;
import app.repository.provider.PlaceRepositoryFactory;
import app.res.DrawableIds;
import app.res.IdIds;
import app.res.ResourceIds2;
import app.storage.TypedArrayListCache;
import app.storage.UiUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import net.obsavan.android.data.model.AccountModel;
import net.obsavan.android.data.model.CategoryModel;
import net.obsavan.android.data.model.GenreModel;
import net.obsavan.android.data.model.MoneyModel;
import net.obsavan.android.data.model.PlaceModel;
import net.obsavan.android.data.repository.AccountRepository;
import net.obsavan.android.data.repository.CategoryRepository;
import net.obsavan.android.data.repository.GenreRepository;
import net.obsavan.android.data.repository.MoneyRepository;
import net.obsavan.android.data.repository.PlaceRepository;
import net.obsavan.android.presentation.view.viewmodel.ReceiptItemUiModel;

import onboarding.course.model.DetailModel;

import org.joda.time.DateTime;

public class MoneyDetailMapper {

    private Context context;
    private CategoryRepository categoryRepository;
    private GenreRepository genreRepository;
    private PlaceRepository placeRepository;
    private MoneyRepository moneyRepository;
    private AccountRepository accountRepository;
    private CurrencyFormatter moneyFormatter;

    /**
     * All repositories are scoped to uid, so every lookup in this mapper sees only that user's
     * data.
     */
    public MoneyDetailMapper(Context context, int uid) {
        this.context = context;
        categoryRepository = CategoryRepositoryHolder.getRepository(context, uid);
        placeRepository = PlaceRepositoryFactory.getRepository(context, uid);
        genreRepository = GenreRepositoryProvider.get(context, uid);
        moneyRepository = MoneyRepositoryProvider.get(context, uid);
        accountRepository = AccountRepositoryFactory.getRepository(context, uid);
        moneyFormatter = CurrencyFormatter.getInstance(context);
    }

    /**
     * The five lookups run every time, even when a section will not use their result. Any of them
     * may return null, and each section below checks for that before reading fields.
     */
    public DetailModel toDetailModel(MoneyModel moneyModel) {
        final boolean hasNoReceipt = moneyModel.receiptId == 0;

        CategoryModel category = categoryRepository.findByRemoteIdSync(moneyModel.categoryId);
        GenreModel genre = genreRepository.findByRemoteIdSync(moneyModel.genreId);
        AccountModel fromAccount = accountRepository.findByRemoteIdSync(moneyModel.fromAccountId);
        AccountModel toAccount = accountRepository.findByRemoteIdSync(moneyModel.toAccountId);
        PlaceModel place = placeRepository.findByUidSync(moneyModel.placeUid);

        DetailModel detailModel = new DetailModel();

        // 日時
        detailModel.setHeaderTitle(context.getString(ResourceIds2.money_detail_title));
        // The hour text is added after a space only when getHourText returns something; otherwise
        // the date stands alone.
        String dateText = new DateTime(moneyModel.dateTime).toString(context.getString(ResourceIds2.detail_date_pattern));
        String timeText = DateUtils.getHourText(context, moneyModel.hour, "");
        String moneyDate = TextUtils.isEmpty(timeText) ? dateText : dateText + " " + timeText;
        detailModel.setDateText(moneyDate);

        // タイトル/カテゴリ
        if (hasNoReceipt) {
            // Transfers show a fixed label and a yen or generic transfer icon in the secondary
            // text color, and ignore the category record.
            if (moneyModel.mode.equals("transfer")) {
                detailModel.setCategoryVisibility(View.VISIBLE);

                detailModel.setCategoryName(context.getString(ResourceIds2.transfer));

                if (moneyFormatter.isJpy()) {
                    detailModel.setCategoryIcon(IdIds.detail_transfer_yen);
                } else {
                    detailModel.setCategoryIcon(IdIds.detail_transfer);
                }
                detailModel.setCategoryColor(ContextCompat.getColor(context, DrawableIds.text_secondary));
            } else {
                // When no category is found, the name stays empty, no icon is set and the tint
                // stays 0.
                String categoryName = "";
                int categoryTint = 0;
                if (category != null) {
                    // Income categories keep their own color only if TypedArrayListCache reports a
                    // case-insensitive match, and fall back to the default category color
                    // otherwise; other modes always use the category color.
                    if (moneyModel.mode.equals("income") && !TypedArrayListCache.containsIgnoreCase(context, category.color)) {
                        categoryTint = ContextCompat.getColor(context, DrawableIds.category_default);
                    } else {
                        categoryTint = UiUtils.toColorInt(category.color);
                    }
                    categoryName = category.name;
                }

                String categoryTitle = categoryName;
                // The genre is appended only for payment categories with a genre record, giving
                // for example "Food > Lunch".
                if (category != null && category.isPayment() && genre != null) {
                    categoryTitle += " > " + genre.name;
                }

                detailModel.setCategoryName(categoryTitle);
                if (category != null) {
                    detailModel.setCategoryIcon(UiUtils.getCategoryIconRes(context, category.image));
                }
                detailModel.setCategoryColor(categoryTint);
            }
        } else {
            detailModel.setCategoryVisibility(View.GONE);
        }

        // 支払い/収入/振替
        detailModel.setTopSectionVisibility(View.VISIBLE);
        detailModel.setMiddleSectionVisibility(View.VISIBLE);

        // Each mode fills in only the account sides it uses and hides the other one. A mode string
        // other than these three sets no account fields.
        switch (moneyModel.mode) {
            case "payment":
                if (fromAccount == null) {
                    detailModel.setFromAccountVisibility(View.GONE);
                } else {
                    detailModel.setFromAccountVisibility(View.VISIBLE);
                    detailModel.setFromAccountName(fromAccount.name);
                    detailModel.setFromAccountIconUrl(fromAccount.iconUrl);
                    detailModel.setFromAccountColor(UiUtils.toColorInt(fromAccount.color));
                    detailModel.setFromAccountTintMode(UiUtils.getTintMode(fromAccount.iconUrl));

                    // This branch only ever makes the active-account marker visible; it never
                    // hides it.
                    if (fromAccount.active > 0) {
                        detailModel.setActiveAccountVisibility(View.VISIBLE);
                    }

                    // カード・EC口座で assetFlag が 1 のとき
                    if ((Objects.equals(fromAccount.accountGroup, "card") || Objects.equals(fromAccount.accountGroup, "ec"))
                            && (moneyModel.assetFlag == 1)) {
                        detailModel.setAssetFlagVisibility(View.VISIBLE);
                    }
                }
                detailModel.setToAccountVisibility(View.GONE);
                break;

            case "income":
                if (toAccount == null) {
                    detailModel.setToAccountVisibility(View.GONE);
                } else {
                    detailModel.setToAccountVisibility(View.VISIBLE);
                    detailModel.setToAccountName(toAccount.name);
                    detailModel.setToAccountIconUrl(toAccount.iconUrl);
                    detailModel.setToAccountColor(UiUtils.toColorInt(toAccount.color));
                    detailModel.setToAccountTintMode(UiUtils.getTintMode(toAccount.iconUrl));

                    if (toAccount.active > 0) {
                        detailModel.setActiveAccountVisibility(View.VISIBLE);
                    }
                }
                detailModel.setFromAccountVisibility(View.GONE);
                break;

            case "transfer":
                // Transfer accounts use fixed from and to icons instead of the account's icon URL
                // and color.
                if (fromAccount == null) {
                    detailModel.setFromAccountVisibility(View.GONE);
                } else {
                    detailModel.setFromAccountVisibility(View.VISIBLE);
                    detailModel.setFromAccountName(fromAccount.name);
                    detailModel.setFromAccountIcon(IdIds.transfer_from);
                }

                if (toAccount == null) {
                    detailModel.setToAccountVisibility(View.GONE);
                } else {
                    detailModel.setToAccountVisibility(View.VISIBLE);
                    detailModel.setToAccountName(toAccount.name);
                    detailModel.setToAccountIcon(IdIds.transfer_to);
                }

                // The original-money marker appears only for transfers that carry original money
                // ids.
                if (!TextUtils.isEmpty(moneyModel.originalMoneyIds)) {
                    detailModel.setOriginalMoneyVisibility(View.VISIBLE);
                }

                break;
        }

        // コメント
        if (hasNoReceipt && (moneyModel.comment != null && !moneyModel.comment.isEmpty())) {
            detailModel.setCommentVisibility(View.VISIBLE);
            detailModel.setComment(moneyModel.comment);
        } else {
            detailModel.setCommentVisibility(View.GONE);
        }

        // 店舗
        String placeName = "";
        String placeTel = "";
        // A place record with a name wins and also supplies the telephone. If there is none, the
        // free-text place name on the money record is used and no telephone is shown.
        if (place != null && !TextUtils.isEmpty(place.name)) {
            placeName = place.name;
            placeTel = place.telephone;
        } else if (!TextUtils.isEmpty(moneyModel.placeName)) {
            placeName = moneyModel.placeName;
        }
        if (TextUtils.isEmpty(placeName)) {
            detailModel.setPlaceVisibility(View.GONE);
        } else {
            detailModel.setPlaceVisibility(View.VISIBLE);
            detailModel.setPlaceName(placeName);
            // The telephone is shown only for receipt records, even when the place has one.
            if (!TextUtils.isEmpty(placeTel) && moneyModel.receiptId != 0) {
                detailModel.setTelephone(placeTel);
                detailModel.setTelephoneVisibility(View.VISIBLE);
            } else {
                detailModel.setTelephoneVisibility(View.GONE);
            }
        }

        // 計算対象
        String calcFlag = UiUtils.getIconName(context, moneyModel.calcFlag);
        if (TextUtils.isEmpty(calcFlag)) {
            calcFlag = context.getString(ResourceIds2.calc_flag_default);
        }
        detailModel.setCalcFlagText(calcFlag);

        // 画像
        List<String> urlList = moneyModel.getImageUrlList();
        List<String> pathList = moneyModel.getImagePathList();
        List<String> imageList = new ArrayList<>();
        imageList.addAll(urlList);
        imageList.addAll(pathList);

        if (3 < imageList.size()) {
            imageList = imageList.stream()
                    .filter((imageUrl) -> !TextUtils.equals(imageUrl, moneyModel.imageUrl))
                    .limit(3)
                    .collect(Collectors.toList());
        }

        if (!imageList.isEmpty()) {
            detailModel.setImageVisibility(View.VISIBLE);
            detailModel.setImageList(imageList);
        } else {
            detailModel.setImageVisibility(View.GONE);
        }

        // 以下、レシート
        if (hasNoReceipt) {
            detailModel.setReceiptVisibility(View.GONE);
            detailModel.setAmountText(CurrencyFormatter.getInstance(context).formatWithSymbolScaled(moneyModel.amount));
        } else {
            detailModel.setReceiptVisibility(View.VISIBLE);

            // Every record sharing the receipt id becomes a row, and their amounts are summed. For
            // example, items of 300 and 200 show 500 as the amount, instead of this record's own
            // amount.
            List<ReceiptItemUiModel> receiptList = new ArrayList<>();
            List<MoneyModel> moneyModels = moneyRepository.getSameIdItem(moneyModel.receiptId);
            long totalAmount = 0;
            for (MoneyModel item : moneyModels) {
                receiptList.add(toReceiptItemUiModel(item));
                totalAmount += item.amount;
            }
            detailModel.setReceiptItems(receiptList);

            String totalAmountText =
                    CurrencyFormatter.getInstance(context).formatWithSymbolScaled(totalAmount);
            detailModel.setAmountText(totalAmountText);
        }

        return detailModel;
    }

    /**
     * The formatted amount goes into the description. The values passed to the other setters are
     * chosen by the code below, not by their names: colors, an icon resource and visibility
     * constants.
     */
    private ReceiptItemUiModel toReceiptItemUiModel(MoneyModel moneyModel) {
        ReceiptItemUiModel item = new ReceiptItemUiModel();
        item.setDescription(CurrencyFormatter.getInstance(context).formatWithSymbolScaled(moneyModel.amount));

        // An empty item name gives the secondary text color and ReceiptItemUiModel.emptyText;
        // otherwise, the name with the primary text color.
        if (TextUtils.isEmpty(moneyModel.itemName)) {
            item.setSortOrder(ContextCompat.getColor(context, DrawableIds.text_secondary));
            item.setCategoryName(ReceiptItemUiModel.emptyText);
        } else {
            item.setSortOrder(ContextCompat.getColor(context, DrawableIds.text_primary));
            item.setCategoryName(moneyModel.itemName);
        }

        String categoryName = "";
        // The category title follows the same "category > genre" rule as toDetailModel, and stays
        // empty when the category is not found.
        CategoryModel categoryModel = categoryRepository.findByRemoteIdSync(moneyModel.categoryId);
        if (categoryModel != null) {
            item.setItemCount(UiUtils.getCategoryIconRes(context, categoryModel.image));
            item.setNormalColor(UiUtils.toColorInt(categoryModel.color));
            categoryName = categoryModel.name;
        }

        GenreModel genreModel = genreRepository.findByRemoteIdSync(moneyModel.genreId);
        if (categoryModel != null && categoryModel.isPayment() && genreModel != null) {
            categoryName += " > " + genreModel.name;
        }
        item.setItemName(categoryName);

        // Without a comment, both visibility fields are set to GONE and the method returns early,
        // so no label is set.
        boolean hasNoComment = TextUtils.isEmpty(moneyModel.comment);
        if (hasNoComment) {
            item.setAmount(View.GONE);
            item.setUnitPrice(View.GONE);
            return item;
        }
        item.setAmount(View.VISIBLE);
        item.setLabel(moneyModel.comment);
        // The second visibility field is VISIBLE only for comments longer than 100 characters. A
        // 120-character comment turns it on; a comment of exactly 100 characters does not.
        int comment_max_length = 100;
        item.setUnitPrice(comment_max_length < moneyModel.comment.length() ? View.VISIBLE : View.GONE);

        return item;
    }

}
