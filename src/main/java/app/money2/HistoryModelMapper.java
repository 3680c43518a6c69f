/*
 * Turns each row of a history cursor into a HistoryModel for a list item, filling in text, icons,
 * colors, images and selection state. toHistoryModel reads the current row through
 * HistoryCursorReader, then calls private helpers that choose values by the row's mode: 0 payment,
 * 1 income, 2 transfer. isNewDateGroup and sumSameDayAmount move the cursor to nearby rows and
 * then restore it, so grouping by day only works when rows of one day sit next to each other. The
 * money repository is bound to the current user when the mapper is constructed and is used only
 * for receipt lookups.
 */
package app.money2;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.LongSparseArray;

import androidx.core.content.ContextCompat;

import app.money.CurrencyFormatter;
import app.preferences.DateUtils;
import app.repository.provider.MoneyRepositoryProvider;
import app.res.DrawableIds;
import app.res.IdIds;
import app.res.ResourceIds2;
import app.storage.TypedArrayListCache;
import app.storage.UiUtils;

import reader.HistoryCursorReader;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

import net.obsavan.android.ZaimApplication;
import net.obsavan.android.data.model.MoneyModel;
import net.obsavan.android.data.repository.MoneyRepository;
import net.obsavan.android.domain.model.History;
import net.obsavan.android.presentation.view.viewmodel.HistoryModel;

import org.joda.time.DateTime;
import org.joda.time.DateTimeConstants;

public class HistoryModelMapper {

    private Context context;
    private MoneyRepository moneyRepository;
    private HistoryCursorReader historyCursorReader;

    /**
     * The application context must be the ZaimApplication, or the cast throws; the current user id
     * read from it picks the money repository used later by getTitle.
     */
    public HistoryModelMapper(Context context, HistoryCursorReader historyCursorReader) {
        this.context = context;
        this.historyCursorReader = historyCursorReader;

        ZaimApplication zaimApplication = (ZaimApplication) context.getApplicationContext();
        int currentUserId = zaimApplication.getCurrentUserId();
        moneyRepository = MoneyRepositoryProvider.get(context, currentUserId);
    }

    /**
     * Builds one list item for the row the cursor is on. isLastDate, isDateToday and isDateFuture
     * only matter when this row starts a new day group. selectedIdMap is consulted only when
     * bulkSelectMode is true. The cursor is left on the same row when the method returns.
     */
    public HistoryModel toHistoryModel(Cursor cursor, boolean isLastDate, boolean isDateToday, boolean isDateFuture, LongSparseArray selectedIdMap, boolean bulkSelectMode) {
        History history = historyCursorReader.read(cursor);
        HistoryModel historyModel = new HistoryModel();
        historyModel.setHistoryId(history.getId());
        historyModel.setCategoryId(history.getMode());
        historyModel.setAmountText(CurrencyFormatter.getInstance(context).formatWithSymbolScaled(history.getAmount()));
        historyModel.setTitle(getTitle(history));
        historyModel.setSubtitle(getSubtitle(history));
        // An empty memo is stored as null, so the view can test for null alone.
        historyModel.setMemo(TextUtils.isEmpty(history.getMemo()) ? null : history.getMemo());
        historyModel.setDateText(DateUtils.format(history.getDate(), context.getString(ResourceIds2.history_date_pattern)));
        historyModel.setDayText(DateUtils.format(history.getDate(), context.getString(ResourceIds2.history_day_pattern)));
        historyModel.setModeLabel(getModeLabel(history.getCalcFlag()));
        historyModel.setReceiptId(history.getReceiptId());
        historyModel.setAssetFlag(history.getAssetFlag());
        // For transfers, mode 2, the icon is a fixed resource chosen by whether the currency is
        // yen; for the other modes it comes from the row's category image.
        int transferResourceId = CurrencyFormatter.getInstance(context).isJpy() ?
                IdIds.history_transfer_yen : IdIds.history_transfer;
        historyModel.setIconRes(history.getMode() != 2 ? UiUtils.getCategoryIconRes(context, history.getCategoryImage()) : transferResourceId);
        // Transfers show two account icons: the secondary one is the source account and the
        // primary one is the destination. For payments, the primary icon is the source account.
        // For income, it is the destination account.
        String transferIconUrl = getTransferIconUrl(history);
        String primaryIconUrl = getIconUrl(history);
        historyModel.setSecondaryIconUrl(transferIconUrl);
        historyModel.setSecondaryTintMode(UiUtils.getTintMode(transferIconUrl));
        historyModel.setSecondaryColor(getSecondaryColor(history));
        historyModel.setPrimaryIconUrl(primaryIconUrl);
        historyModel.setPrimaryTintMode(UiUtils.getTintMode(primaryIconUrl));
        historyModel.setPrimaryColor(getPrimaryColor(history));
        // At most three images come back, so the three slots below are filled in order and any
        // missing slot gets null from getOrNull.
        List<String> imageList = getImageList(history);
        historyModel.setHasImage(!imageList.isEmpty());
        historyModel.setFirstImage((String) getOrNull(imageList, 0));
        historyModel.setSecondImage((String) getOrNull(imageList, 1));
        historyModel.setThirdImage((String) getOrNull(imageList, 2));
        historyModel.setCategoryColor(getCategoryColor(history));
        historyModel.setDayOfWeekColor(getDayOfWeekColor(history));
        historyModel.setAmountColor(getAmountColor(history));
        historyModel.setTextColor(getDefaultColor());
        // The position is captured before the helpers below move the cursor, and each helper uses
        // it to find out whether this row is first, last, or starts a new day.
        final int position = cursor.getPosition();
        historyModel.setFirst(isFirstPosition(position));
        historyModel.setLast(isLastPosition(cursor, position));
        boolean isDateChanged = isNewDateGroup(cursor, history, position);
        historyModel.setDateHeaderVisible(isDateChanged);
        if (isDateChanged) {
            // The header total adds up this row and the rows after it that share its day. This
            // only equals the day's total because this row is the first of its group.
            historyModel.setDateTotalText(CurrencyFormatter.getInstance(context).formatWithSymbolScaled(sumSameDayAmount(cursor, history, position)));
            // The year line is shown for the last date group, or whenever the row falls outside
            // the current calendar year.
            if (isLastDate || !isSameYear(history.getDate())) {
                historyModel.setTimeText(DateUtils.format(history.getDate(), context.getString(ResourceIds2.history_year_pattern)));
            }
            historyModel.setToday(isDateToday);
            historyModel.setNotFuture(!isDateFuture);
        }
        if (bulkSelectMode) {
            // get returns the given default, -2, when the id is not in the map, so any stored
            // value counts as selected.
            if (((Long) selectedIdMap.get(history.getId(), -2L)) != -2L) {
                historyModel.setBulkState(HistoryModel.BulkSelectedState.SELECTED);
                historyModel.setSelected(true);
            } else {
                historyModel.setBulkState(HistoryModel.BulkSelectedState.NOT_SELECTED);
                historyModel.setSelected(false);
            }
        } else {
            historyModel.setBulkState(HistoryModel.BulkSelectedState.NO_BULK_SELECTED_MODE);
            historyModel.setSelected(false);
        }
        final DateTime itemDate = new DateTime(history.getDate());
        historyModel.setYear(itemDate.getYear());
        historyModel.setMonth(itemDate.getMonthOfYear());
        historyModel.setDay(itemDate.getDayOfMonth());
        return historyModel;
    }

    /**
     * Returns null for an index outside the list instead of throwing. For example, index 2 on a
     * two-element list gives null.
     */
    private static Object getOrNull(List list, int index) {
        if (index < 0 || list.size() <= index) return null;
        return list.get(index);
    }

    private int getDefaultColor() {
        return ContextCompat.getColor(context, DrawableIds.text_primary);
    }

    /**
     * Only income rows, mode 1, get the income amount color; every other mode uses the primary
     * text color.
     */
    private int getAmountColor(History history) {
        return history.getMode() == 1 ? ContextCompat.getColor(context, DrawableIds.income_amount) : getDefaultColor();
    }

    /**
     * Payment rows use the category color directly. Income rows use it only if TypedArrayListCache
     * reports a case-insensitive match, and fall back to the default category color otherwise.
     * Transfers and any other mode always get the default color.
     */
    private int getCategoryColor(History history) {
        switch (history.getMode()) {
            case 0: // payment
                return UiUtils.toColorInt(history.getCategoryColor());
            case 2: // transfer
                return ContextCompat.getColor(context, DrawableIds.category_default);
            case 1: // income
                return TypedArrayListCache.containsIgnoreCase(context, history.getCategoryColor()) ? UiUtils.toColorInt(history.getCategoryColor()) : ContextCompat.getColor(context, DrawableIds.category_default);
        }
        return ContextCompat.getColor(context, DrawableIds.category_default);
    }

    /**
     * Saturday and Sunday get their own colors, read from Joda's ISO day of week; all other days
     * use the primary text color.
     */
    private int getDayOfWeekColor(History history) {
        final DateTime targetDate = new DateTime(history.getDate());
        switch (targetDate.getDayOfWeek()) {
            case DateTimeConstants.SATURDAY:
                return ContextCompat.getColor(context, DrawableIds.saturday);
            case DateTimeConstants.SUNDAY:
                return ContextCompat.getColor(context, DrawableIds.sunday);
        }
        return getDefaultColor();
    }

    /**
     * Maps the value passed in, which is the row's calc flag, to one of three labels. Any value
     * other than 0, 1 or 2 gives null.
     */
    private String getModeLabel(int mode) {
        switch (mode) {
            case 0:
                return context.getString(ResourceIds2.mode_zero_label);
            case 1:
                return context.getString(ResourceIds2.mode_one_label);
            case 2:
                return context.getString(ResourceIds2.mode_two_label);
        }
        return null;
    }

    /**
     * Income titles are the category name. A transfer title is the transfer label followed by
     * "from > to", and it is null unless both account names are present. Payments and any other
     * mode fall through to the genre name.
     */
    private String getTitle(History history) {
        switch (history.getMode()) {
            case 1: // income
                return history.getCategoryName();

            case 2: // transfer
                if (history.getFromAccountName() != null && history.getToAccountName() != null) {
                    return String.format("%s %s > %s", context.getString(ResourceIds2.transfer), history.getFromAccountName(), history.getToAccountName());
                }
                return null;
        }
        String genreTitle = history.getGenreName();
        Long receiptId = history.getReceiptId();
        // A nonzero receipt id means the row belongs to a receipt. If the receipt's items span
        // more than one distinct genre, the suffix is appended. For example, items with genre ids
        // 10, 10 and 12 give two distinct ids, so the suffix is added.
        if (receiptId != 0) {
            List<MoneyModel> moneyModels = moneyRepository.getSameIdItem(receiptId);
            HashSet<Long> genreIds = new HashSet<>();
            for (MoneyModel model : moneyModels) {
                genreIds.add(model.genreId);
            }
            if (1 < genreIds.size()) {
                genreTitle += " " + context.getString(ResourceIds2.multiple_genres_suffix);
            }
        }
        return genreTitle;
    }

    /**
     * Builds a subtitle with a leading space before the name, then " @ " and a place, preferring
     * the user's place name over the stored place name. For example, name Lunch with user place
     * Cafe gives " Lunch @ Cafe". With no name it gives " @ Cafe", and with neither it gives an
     * empty string. Transfers never get a place.
     */
    private String getSubtitle(History history) {
        String placeName = "";
        if (!TextUtils.isEmpty(history.getName())) {
            placeName = " " + history.getName();
        }
        if (history.getMode() == 2) {
            return placeName;
        }
        if (!TextUtils.isEmpty(history.getUserPlaceName())) {
            return placeName + " @ " + history.getUserPlaceName();
        }
        if (!TextUtils.isEmpty(history.getPlaceName())) {
            return placeName + " @ " + history.getPlaceName();
        }
        return placeName;
    }

    /**
     * Payments take the source account's icon and every other mode takes the destination account's
     * icon; an empty URI becomes null.
     */
    private String getIconUrl(History history) {
        String iconUrl = history.getMode() == 0 ? history.getFromAccountIconUri() : history.getToAccountIconUri();
        return TextUtils.isEmpty(iconUrl) ? null : iconUrl;
    }

    /**
     * Follows the same account choice as getIconUrl and returns -1 when that account has no color
     * string.
     */
    private int getPrimaryColor(History history) {
        String colorUrl = history.getMode() == 0 ? history.getFromAccountColor() : history.getToAccountColor();
        return TextUtils.isEmpty(colorUrl) ? -1 : toColor(colorUrl);
    }

    /**
     * Only transfers have a secondary icon, which is the source account's icon URI, or null if it
     * is empty.
     */
    private String getTransferIconUrl(History history) {
        if (history.getMode() != 2) {
            return null;
        }
        return TextUtils.isEmpty(history.getFromAccountIconUri()) ? null : history.getFromAccountIconUri();
    }

    /**
     * Gives -1 for non-transfers or when the source account has no color string; otherwise parses
     * the source account color.
     */
    private int getSecondaryColor(History history) {
        if (history.getMode() != 2) {
            return -1;
        }
        return TextUtils.isEmpty(history.getFromAccountColor()) ? -1 : toColor(history.getFromAccountColor());
    }

    /**
     * Joins the comma-separated image URLs and then the image paths, skipping empty pieces, so
     * URLs always come before paths.
     */
    private List getImageList(History history) {
        List<String> imageUrlList = new ArrayList<>();
        String urlList = history.getImageUrls();
        if (!TextUtils.isEmpty(urlList)) {
            for (String imageUrl : urlList.split(",")) {
                if (!TextUtils.isEmpty(imageUrl)) imageUrlList.add(imageUrl);
            }
        }

        String pathList = history.getImagePaths();
        if (!TextUtils.isEmpty(pathList)) {
            for (String imagePath : pathList.split(",")) {
                if (!TextUtils.isEmpty(imagePath)) imageUrlList.add(imagePath);
            }
        }

        // When there are more than three images, entries equal to the row's own image URL are
        // dropped before keeping the first three. For example, URLs "a,,b" and paths "c,d" give
        // [a, b, c, d]; with image URL b this becomes [a, c, d]. With three or fewer images,
        // nothing is filtered.
        if (3 < imageUrlList.size()) {
            imageUrlList = imageUrlList.stream()
                    .filter((imageUrl) -> !TextUtils.equals(imageUrl, history.getImageUrl()))
                    .limit(3)
                    .collect(Collectors.toList());
        }
        return imageUrlList;
    }

    /**
     * True on the final row. For example, count 5 and position 4 gives 5 <= 5.
     */
    private boolean isLastPosition(Cursor cursor, int position) {
        return cursor.getCount() <= position + 1;
    }

    private boolean isFirstPosition(int position) {
        return position < 1;
    }

    /**
     * Position 0 always starts a group. Otherwise the previous row is read and the cursor is moved
     * back, and the two rows' day starts are compared.
     */
    private boolean isNewDateGroup(Cursor cursor, History history, int position) {
        if (position < 1) { // first item.
            return true;
        }
        cursor.moveToPrevious();
        History prevHistory = historyCursorReader.read(cursor);
        cursor.moveToNext();
        long currentDate = DateUtils.toDayStart(history.getDate());
        long prevDate = DateUtils.toDayStart(prevHistory.getDate());
        return DateUtils.compareDate(currentDate, prevDate) != 0;
    }

    /**
     * Compares against the current year on the device's clock, so the result can change when the
     * year turns over.
     */
    private boolean isSameYear(long targetMillis) {
        final DateTime targetDate = new DateTime(targetMillis);
        final DateTime now = new DateTime();
        return now.getYear() == targetDate.getYear();
    }

    private int toColor(String colorCode) {
        return UiUtils.toColorInt(colorCode);
    }

    /**
     * Sums forward from the current row until compareDate reports a different date. Only payment
     * rows with a nonzero calc flag are counted. For example, same-day rows paying 500, receiving
     * 1000 and paying 300, all flagged, give 800.
     */
    private double sumSameDayAmount(Cursor cursor, History currentHistory, int currentPosition) {
        // Stepping back one row first lets the loop's moveToNext land on the current row, so that
        // row is included in the sum.
        cursor.moveToPrevious();
        double amount = 0;
        while (cursor.moveToNext()) {
            History history = historyCursorReader.read(cursor);
            if (DateUtils.compareDate(currentHistory.getDate(), history.getDate()) != 0) {
                break;
            }
            if (history.getMode() == 0 && history.getCalcFlag() != 0) {
                amount += history.getAmount();
            }
        }
        // Restores the caller's row, because the loop leaves the cursor on the first row of the
        // next day or past the end.
        cursor.moveToPosition(currentPosition);
        return amount;
    }
}
