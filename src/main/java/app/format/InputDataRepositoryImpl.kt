/*
 * Builds and stores the InputData records that an entry screen edits. The getters make new entries
 * for each mode (payment, income, transfer), or pre-filled ones from a stored money record, a
 * favorite, a genre or receipt info. saveInputData writes them back through the money repository.
 * Defaults come from storageSettingRepository, which keeps the last input date, hour, time and
 * accounts, and from CacheStore, which keeps the last categories. After a new entry is saved,
 * recordLastInputAccounts refreshes both, so a new default within two minutes reuses the last date
 * and hour. Multi-item entries share a receiptId taken from the current seconds, while receiptId 0
 * means a single row.
 */
package app.format

import android.content.Context
import android.text.TextUtils
import app.money.CurrencyFormatter
import dk.InputDataMapper
import app.preferences.AttachedImageCache
import app.preferences.DateUtils
import jp.co.torvora.receipt.data.ReceiptInfo
import m5.SaveResult
import app.firebase.AppContextHolder
import net.obsavan.android.data.model.GenreModel
import net.obsavan.android.data.model.MoneyModel
import net.obsavan.android.data.network.CacheStore
import net.obsavan.android.data.repository.AccountRepository
import net.obsavan.android.data.repository.CategoryRepository
import net.obsavan.android.data.repository.FavoriteRepository
import net.obsavan.android.data.repository.GenreRepository
import net.obsavan.android.data.repository.MoneyRepository
import net.obsavan.android.data.repository.StorageSettingRepository
import net.obsavan.android.data.repository.UserRepository
import net.obsavan.android.domain.inputData.InputData
import net.obsavan.android.domain.inputData.InputDataRepository
import app.repository.provider.AccountRepositoryFactory
import app.repository.provider.CategoryRepositoryHolder
import app.repository.provider.FavoriteRepositoryProvider
import app.repository.provider.GenreRepositoryProvider
import app.repository.provider.MoneyRepositoryProvider
import app.repository.provider.StorageSettingRepositoryProvider
import app.repository.provider.UserRepositoryProvider
import org.joda.time.DateTime
import logging.Logger
import app.inputdata.InputReceiptItem
import java.io.File
import java.io.IOException
import java.io.Serializable
import java.net.URI

/**
 * Android implementation of [InputDataRepository].
 * Bridges the domain layer to existing repositories
 * and provides defaults for new InputData creation.
 */
class InputDataRepositoryImpl(
    private val mContext: Context,
    private val userId: Int
) : InputDataRepository {

    /**
     * Every repository is fetched once at construction for mContext and userId, so an instance
     * serves only that user; the favorite and image helpers take the id as Long.
     */
    private val categoryRepository: CategoryRepository =
        CategoryRepositoryHolder.getRepository(mContext, userId)
    private val genreRepository: GenreRepository =
        GenreRepositoryProvider.get(mContext, userId)
    private val userRepository: UserRepository =
        UserRepositoryProvider.getUserRepository(mContext)
    private val moneyRepository: MoneyRepository =
        MoneyRepositoryProvider.get(mContext, userId)
    private val favoriteRepository: FavoriteRepository =
        FavoriteRepositoryProvider.get(mContext, userId.toLong())
    private val currencyFormatter: CurrencyFormatter =
        CurrencyFormatter.getInstance(mContext)
    private val inputDataMapper: InputDataMapper =
        InputDataMapper(mContext)
    private val imagePathResolver: AttachedImageCache =
        AttachedImageCache(mContext, userId.toLong())
    private val storageSettingRepository: StorageSettingRepository =
        StorageSettingRepositoryProvider.get(mContext)
    private val accountRepository: AccountRepository =
        AccountRepositoryFactory.get(mContext, userId)

    /**
     * Saves the content at rawUri through the image cache and returns the saved file's path, or
     * null when the cache returns no file; URI.create throws on a malformed string.
     */
    private fun resolveImagePath(rawUri: String): String? =
        imagePathResolver.saveFromUri(URI.create(rawUri))?.path

    /**
     * Returns the comma-separated image paths to store for an entry. A new entry (inputId -1) has
     * every path copied. An existing entry whose string equals the stored one is returned
     * untouched; otherwise the paths are copied and the old files deleted. Any path that resolves
     * to null or empty aborts with IOException.
     */
    private fun mergeImagePaths(
        inputId: Long,
        currentImagePaths: String?
    ): String? {
        // Dropping empty pieces ignores stray commas, e.g. ",a,,b," becomes [a, b].
        val currentPaths = currentImagePaths
            ?.split(",")
            ?.filter { it.isNotEmpty() }

        // Returns the argument itself, so null stays null and "" or "," is stored unchanged.
        if (currentPaths.isNullOrEmpty()) {
            return currentImagePaths
        }

        if (inputId == -1L) {
            val normalizedPaths = currentPaths.map { currentPath ->
                resolveImagePath(currentPath)?.takeIf { it.isNotEmpty() }
                    ?: run {
                        Logger.get(AppContextHolder.context)
                            .d("currentImagePaths=$currentImagePaths")
                        throw IOException("Failed to create file.")
                    }
            }
            return normalizedPaths.joinToString(",")
        }

        val storedImagePaths = moneyRepository.getItemByLocalId(inputId)?.imagePaths
        // TextUtils.equals counts two nulls as equal; an unchanged list is neither copied nor
        // deleted, so stored files survive an edit that keeps them.
        if (TextUtils.equals(storedImagePaths, currentImagePaths)) {
            return currentImagePaths
        }

        // Copies finish before any old file is deleted, so a failing copy leaves the stored files
        // in place.
        val resolvedPaths = currentPaths.map { currentPath ->
            resolveImagePath(currentPath)?.takeIf { it.isNotEmpty() }
                ?: run {
                    Logger.get(AppContextHolder.context)
                        .d("currentImagePaths=$currentImagePaths")
                    throw IOException("Failed to create file.")
                }
        }

        // Remove the previously stored image files
        storedImagePaths
            ?.split(",")
            ?.filter { it.isNotEmpty() }
            ?.forEach { storedPath ->
                if (!TextUtils.isEmpty(storedPath) && !File(storedPath).delete() && File(storedPath).exists()) {
                    // A failed delete throws only when the file still exists afterwards, so an
                    // already missing old file is not an error.
                    throw IOException("Failed to delete file.")
                }
            }

        return resolvedPaths.joinToString(",")
    }

    /** Creates a default InputData with common initial values. */
    private fun createDefaultInputData(): InputData {
        // inputId -1 marks an unsaved entry and receiptId 0 a single-row entry; saveHistory and
        // recordLastInputAccounts branch on exactly these values.
        val inputData = InputData()
        inputData.inputId = -1L
        inputData.receiptId = 0L
        inputData.calcFlag = 10
        inputData.dateTime = currentInputDate()
        inputData.hour = currentInputHour()
        return inputData
    }

    /** Converts a MoneyModel to an InputReceiptItem, optionally preserving the ID. */
    private fun toHistoryItem(
        historyItem: MoneyModel,
        isKeepOriginal: Boolean
    ): InputReceiptItem {
        val receiptItem = inputDataMapper.toReceiptItem(historyItem)
        // Id -1 makes saveHistory insert the item as a new row instead of updating the row it came
        // from.
        receiptItem.id = if (isKeepOriginal) historyItem.id else -1L
        return receiptItem
    }

    /** Builds a list of InputReceiptItems from money or favorite records. */
    private fun buildHistoryItems(
        id: Long,
        isKeepOriginal: Boolean,
        isFavorite: Boolean
    ): ArrayList<InputReceiptItem> {
        val items = ArrayList<InputReceiptItem>()
        // Favorite items go straight through the mapper, so their ids are whatever it sets; money
        // items get the id rule of toHistoryItem.
        if (isFavorite) {
            for (money in favoriteRepository.getItemsByReceiptId(id)) {
                items.add(inputDataMapper.toReceiptItem(money))
            }
        } else {
            for (money in moneyRepository.getSameIdItem(id)) {
                items.add(toHistoryItem(money, isKeepOriginal))
            }
        }
        return items
    }

    private fun currentHour(): Int {
        val d = DateTime.now()
        // Formats now as two-digit 24-hour text in the default time zone and parses it, e.g. 09:30
        // gives 9.
        return d.toString("HH").toInt()
    }

    private fun recordLastInputAccounts(inputData: InputData) {
        // Only unsaved entries update the remembered values; saveHistory keeps the new id in a
        // local, so inputData.inputId is still -1 here after an insert.
        if (inputData.inputId != -1L) {
            return
        }

        // dateTime must parse with DateTime.parse, like the yyyy-MM-dd text from currentInputDate,
        // or this throws. The entry's date and the wall-clock save time feed the two-minute window
        // in currentInputDate and currentInputHour.
        val lastInputDateMillis = DateTime.parse(inputData.dateTime).millis
        val lastInputHour = inputData.hour
        val lastInputTimeMillis = System.currentTimeMillis()
        storageSettingRepository.saveLastInputTime(lastInputDateMillis, lastInputTimeMillis)
        storageSettingRepository.saveLastInputHour(lastInputHour)

        // The mode decides which remembered accounts and categories change; any other mode records
        // only date, hour and time.
        if (TextUtils.equals(inputData.mode, "payment")) {
            val cacheStore = CacheStore
            cacheStore.setCategory(inputData.categoryId)
            cacheStore.setGenre(inputData.genreId)
            storageSettingRepository.saveFromAccountId(inputData.fromAccountId, userId)
        } else if (TextUtils.equals(inputData.mode, "income")) {
            CacheStore.setIncomeCategory(inputData.categoryId)
            storageSettingRepository.saveToAccountId(inputData.toAccountId, userId)
        } else if (TextUtils.equals(inputData.mode, "transfer")) {
            storageSettingRepository.saveTransAccountId(
                inputData.fromAccountId,
                inputData.toAccountId,
                userId
            )
        }
    }

    private fun attachHistoryItems(
        inputData: InputData,
        id: Long,
        isKeepOriginal: Boolean,
        isFavorite: Boolean
    ) {
        val items = buildHistoryItems(id, isKeepOriginal, isFavorite)
        // The list is attached before the loop, so the currency change below shows on the attached
        // items.
        inputData.inputReceiptItems = items

        // Apply currency and compute amount sum
        var sum = 0.0
        // Each item takes the entry's currency, so inputData.currency must be set first. Amounts
        // add up, e.g. 300.0 and 120.5 give 420.5.
        for (item in items) {
            item.currency = inputData.currency
            sum += item.amount
        }

        // Update inputData amount with sum
        inputData.amount = sum
    }

    private fun attachSingleHistoryItem(inputData: InputData, historyItem: MoneyModel, isKeepOriginal: Boolean) {
        // Writes a fresh receiptId into the passed model too, so saveHistory takes the multi-item
        // branch with one item.
        historyItem.receiptId = computeNowSeconds()
        inputData.receiptId = historyItem.receiptId
        val items = ArrayList<InputReceiptItem>()
        items.add(toHistoryItem(historyItem, isKeepOriginal))
        inputData.inputReceiptItems = items
    }

    /**
     * Returns SaveResult of the first row's id and the number of inserted rows.
     */
    private fun saveHistory(inputData: InputData): SaveResult {
        var inputId = inputData.inputId
        var cnt = 0
        val items = inputData.inputReceiptItems
        // Images are merged first; an IOException here stops the save before any row is written.
        inputData.imagePaths = mergeImagePaths(inputId, inputData.imagePaths)

        // An entry with items but no receipt id gets the current seconds as its group id.
        if (inputData.receiptId == 0L && items.size > 0) {
            inputData.receiptId = computeNowSeconds()
        }
        if (TextUtils.equals(inputData.mode, "income")) {
            // Income rows are always stored with genre 0.
            inputData.genreId = 0L
        }
        if (inputData.receiptId == 0L) {
            if (inputId == -1L) {
                inputId = moneyRepository.saveNewHistory(inputDataMapper.toContentValues(inputData))
                // Only an insert counts; updating a single row returns the existing inputId with
                // count 0.
                cnt = 1
                recordLastInputAccounts(inputData)
            } else {
                moneyRepository.updateHistory(inputDataMapper.toContentValues(inputData), inputId)
            }
        } else {
            // One ContentValues per item, read with the same index as items, so items must have at
            // least as many entries as values.
            val values = inputDataMapper.toContentValuesArray(inputData)
            for (i in values.indices) {
                val savedId: Long
                // split new item
                if (items[i].id == -1L) {
                    savedId = moneyRepository.saveNewHistory(values[i])
                    cnt++
                } else {
                    moneyRepository.updateHistory(values[i], items[i].id)
                    // An updated item yields id -1, so the result id is -1 whenever the first item
                    // already existed.
                    savedId = -1L
                }
                // Only the first item records the last input and sets the returned id. Example:
                // item ids [-1, 42] give (new id, 1); [42, -1] give (-1, 1).
                if (i == 0) {
                    recordLastInputAccounts(inputData)
                    inputId = savedId
                }
            }
            if (inputData.isBalanceInsert) {
                // The balance row is written last and is not counted in cnt.
                val value = inputDataMapper.toBalanceValues(inputData)
                moneyRepository.saveNewHistory(value)
            }
        }

        return SaveResult(inputId, cnt)
    }

    /**
     * Returns 0 when accounts are not managed or the account is missing or inactive, else the id
     * unchanged; a null id throws only when accounts are managed.
     */
    private fun validateFromAccount(accountId: Long?): Long {
        if (!storageSettingRepository.isManageAccount()) {
            return 0L
        }
        val account = accountRepository.findByRemoteIdSync(accountId!!)
        if (account == null || !account.isActive) {
            return 0L
        }
        return accountId
    }

    /**
     * Same rules as validateFromAccount, applied to the receiving account.
     */
    private fun validateToAccount(accountId: Long?): Long {
        if (!storageSettingRepository.isManageAccount()) {
            return 0L
        }
        val account = accountRepository.findByRemoteIdSync(accountId!!)
        if (account == null || !account.isActive) {
            return 0L
        }
        return accountId
    }

    private fun currentInputDate(): String {
        val lastInputDateMillis = storageSettingRepository.getLastInputDate()
        val lastInputTimeMillis = storageSettingRepository.getLastInputTime()
        val nowMillis = System.currentTimeMillis()

        // Two-minute window: save at T, now T+90s gives the last saved date (today if none is
        // stored); now T+3min gives today.
        return if (nowMillis < lastInputTimeMillis + (2L * 60 * 1000)) {
            if (lastInputDateMillis > 0) {
                DateTime(lastInputDateMillis).toString("yyyy-MM-dd")
            } else {
                DateTime.now().toString("yyyy-MM-dd")
            }
        } else {
            DateTime.now().toString("yyyy-MM-dd")
        }
    }

    /**
     * Remembered payment account, or 0 when accounts are not managed or it is missing or inactive.
     */
    private fun defaultFromAccountId(): Long {
        if (!storageSettingRepository.isManageAccount()) {
            return 0L
        }
        val defaultId = storageSettingRepository.getFromAccountId(userId)
        val defaultAccount = accountRepository.findByRemoteIdSync(defaultId)
        if (defaultAccount == null || !defaultAccount.isActive) {
            return 0L
        }
        return defaultId
    }

    private fun currentInputHour(): Int {
        val lastInputHour = storageSettingRepository.getLastInputHour()
        val lastInputTime = storageSettingRepository.getLastInputTime()
        val currentTime = System.currentTimeMillis()
        return when {
            // The order matters: stored -2 always gives the current hour and -1 is returned as is,
            // before the time window is checked.
            lastInputHour == -2 -> currentHour()
            lastInputHour == -1 -> -1
            currentTime < lastInputTime + 2 * 60 * 1000 -> lastInputHour
            else -> currentHour()
        }
    }

    private fun defaultToAccountId(): Long {
        if (!storageSettingRepository.isManageAccount()) {
            return 0L
        }
        val toAccountId = storageSettingRepository.getToAccountId(userId)
        val toAccount = accountRepository.findByRemoteIdSync(toAccountId)
        if (toAccount == null || !toAccount.isActive) {
            return 0L
        }
        return toAccountId
    }

    /**
     * Unlike the payment and income defaults, this skips the isManageAccount check and falls back
     * to 1, not 0.
     */
    private fun defaultTransferFromAccountId(): Long {
        val fromAccountId = storageSettingRepository.getTransFromAccountId(userId)
        val fromAccount = accountRepository.findByRemoteIdSync(fromAccountId)
        if (fromAccount == null || !fromAccount.isActive) {
            return 1L
        }
        return fromAccountId
    }

    private fun defaultTransferToAccountId(): Long {
        val toAccountId = storageSettingRepository.getTransToAccountId(userId)
        val toAccount = accountRepository.findByRemoteIdSync(toAccountId)
        if (toAccount == null || !toAccount.isActive) {
            return 1L
        }
        return toAccountId
    }

    /**
     * Category comes from the cached income category if positive, else the repository default,
     * else the fixed 19. Currency is not set here.
     */
    override fun getDefaultIncomeInputData(): InputData {
        val inputData = createDefaultInputData()
        inputData.mode = "income"
        inputData.fromAccountId = 0L
        inputData.toAccountId = defaultToAccountId()

        val cacheStore = CacheStore
        if (cacheStore.getIncomeCategory() > 0) {
            inputData.categoryId = cacheStore.getIncomeCategory()
        } else {
            val category = categoryRepository.findDefaultIncomeSync()
            if (category == null) {
                inputData.categoryId = 19L
            } else {
                inputData.categoryId = category.remoteId
            }
        }
        return inputData
    }

    override fun getDefaultPaymentInputData(): InputData {
        val inputData = createDefaultInputData()
        inputData.mode = "payment"
        inputData.fromAccountId = defaultFromAccountId()
        inputData.toAccountId = 0L

        val cacheStore = CacheStore
        // A cached payment category brings its cached genre too. Otherwise the first genre of the
        // default category is used, then genre 19905. If neither exists, both ids keep the
        // InputData() values.
        if (cacheStore.getCategory() > 0) {
            inputData.categoryId = cacheStore.getCategory()
            inputData.genreId = cacheStore.getGenre()
        } else {
            var genre: GenreModel? = null
            val category = categoryRepository.findDefaultPaymentSync()
            if (category != null) {
                genre = genreRepository.findFirstItemByCategoryIdSync(category.remoteId)
            }
            if (genre == null) {
                genre = genreRepository.findByRemoteIdSync(19905L)
            }
            if (genre != null) {
                inputData.categoryId = genre.categoryId
                inputData.genreId = genre.remoteId
            }
        }
        return inputData
    }

    /**
     * Transfer entries get accounts only; no category or genre is chosen.
     */
    override fun getDefaultTransferInputData(): InputData {
        val inputData = createDefaultInputData()
        inputData.mode = "transfer"
        inputData.fromAccountId = defaultTransferFromAccountId()
        inputData.toAccountId = defaultTransferToAccountId()
        return inputData
    }

    /**
     * Sets the same fields as createDefaultInputData plus amount 0 and the formatter's currency;
     * an unknown genreId leaves category and genre unset.
     */
    override fun getInputDataByGenreId(genreId: Long): InputData {
        val inputData = InputData()
        inputData.amount = 0.0
        inputData.currency = currencyFormatter.currency.code
        inputData.inputId = -1L
        inputData.receiptId = 0L
        inputData.mode = "payment"
        inputData.calcFlag = 10
        inputData.fromAccountId = defaultFromAccountId()
        inputData.toAccountId = 0L
        inputData.dateTime = currentInputDate()
        inputData.hour = currentInputHour()

        val genre = genreRepository.findByRemoteIdSync(genreId)
        if (genre != null) {
            inputData.categoryId = genre.categoryId
            inputData.genreId = genre.remoteId
        }
        return inputData
    }

    override fun getInputDataByHistoryId(historyId: Long, isKeepOriginal: Boolean): InputData {
        val historyItem = moneyRepository.getItemByLocalId(historyId)
        // Throws NullPointerException when no record has historyId.
        val inputData = inputDataMapper.toInputData(historyItem!!)

        // Keeping the original edits that record in place, with its date, hour and group.
        // Otherwise the result is a new entry dated by the two-minute rule.
        if (isKeepOriginal) {
            inputData.inputId = historyItem.id
            inputData.dateTime = DateUtils.toDateString(historyItem.dateTime!!)
            inputData.hour = historyItem.hour
            inputData.receiptId = historyItem.receiptId
        } else {
            inputData.inputId = -1L
            inputData.dateTime = currentInputDate()
            inputData.hour = currentInputHour()
            if (historyItem.receiptId != 0L) {
                // A copied multi-item entry gets its own new group id; the old one is still used
                // below to load its items.
                inputData.receiptId = computeNowSeconds()
            }
        }

        inputData.currency = storageSettingRepository.getUsingCurrencyCode()
        if (historyItem.receiptId != 0L) {
            attachHistoryItems(inputData, historyItem.receiptId, isKeepOriginal, false)
        } else if (historyItem.mode == "payment" && historyItem.assetFlag > 0) {
            attachSingleHistoryItem(inputData, historyItem, isKeepOriginal)
        }

        inputData.isNewTransfer = !TextUtils.isEmpty(historyItem.originalMoneyIds)

        return inputData
    }

    override fun getInputDataByOftenUsedId(favoriteId: Long): InputData {
        val favorite = favoriteRepository.getItemByRemoteId(favoriteId)
        // Throws NullPointerException when no favorite has favoriteId. The result is always a new
        // entry.
        val inputData = inputDataMapper.toInputData(favorite!!)

        inputData.inputId = -1L
        inputData.dateTime = currentInputDate()
        inputData.hour = currentInputHour()
        inputData.calcFlag = 10 // normal default calc_flag
        inputData.selectNewInputModeOne()
        inputData.currency = storageSettingRepository.getUsingCurrencyCode()

        if (favorite.receiptId != 0L) {
            inputData.receiptId = computeNowSeconds()
            // Items are loaded by the favorite's own receiptId, while the entry gets a fresh one.
            attachHistoryItems(inputData, favorite.receiptId, false, true)
        }

        // Stored accounts become 0 when accounts are not managed or the account is missing or
        // inactive, per validateFromAccount and validateToAccount.
        when (inputData.mode) {
            "payment" -> inputData.fromAccountId = validateFromAccount(inputData.fromAccountId)
            "income" -> inputData.toAccountId = validateToAccount(inputData.toAccountId)
            "transfer" -> {
                inputData.fromAccountId = validateFromAccount(inputData.fromAccountId)
                inputData.toAccountId = validateToAccount(inputData.toAccountId)
            }
        }
        return inputData
    }

    override fun getInputDataByReceiptInfo(receiptInfo: Serializable): InputData {
        // Throws ClassCastException unless the argument is a ReceiptInfo.
        val data = receiptInfo as ReceiptInfo
        val inputData = inputDataMapper.toInputData(data)
        inputData.currency = "JPY"
        inputData.inputId = -1L
        inputData.receiptId = 0L
        inputData.mode = "payment"
        inputData.calcFlag = 10
        inputData.fromAccountId = defaultFromAccountId()
        inputData.toAccountId = 0L

        var categoryId: Long
        var genreId: Long
        val genre = genreRepository.findByRemoteIdSync(19905L)
        if (genre == null) {
            // Without genre 19905, category and genre come from the latest money row; with no
            // rows, latest!! throws.
            val latest = MoneyRepositoryProvider.get(mContext, userId).getLatest()
            categoryId = latest!!.categoryId
            genreId = latest.genreId
        } else {
            categoryId = genre.categoryId
            genreId = genre.remoteId
        }
        inputData.categoryId = categoryId
        inputData.genreId = genreId

        // Every receipt item gets the same category, genre and currency as the entry.
        for (receiptItem in inputData.inputReceiptItems) {
            receiptItem.categoryId = categoryId
            receiptItem.genreId = genreId
            receiptItem.currency = inputData.currency
        }

        inputData.receiptId = computeNowSeconds()
        return inputData
    }

    /**
     * Runs getInputDataByHistoryId, then checks accounts the same way as
     * getInputDataByOftenUsedId.
     */
    override fun getInputDataCopyByHistoryId(historyId: Long, isKeepOriginal: Boolean): InputData {
        val inputData = getInputDataByHistoryId(historyId, isKeepOriginal)

        when (inputData.mode) {
            "payment" -> inputData.fromAccountId = validateFromAccount(inputData.fromAccountId)
            "income" -> inputData.toAccountId = validateToAccount(inputData.toAccountId)
            "transfer" -> {
                inputData.fromAccountId = validateFromAccount(inputData.fromAccountId)
                inputData.toAccountId = validateToAccount(inputData.toAccountId)
            }
        }

        // The copy starts with no image paths or URLs.
        inputData.imagePaths = null
        inputData.imageUrl = null
        inputData.imageUrls = null
        inputData.setNewInputModeToOne()

        return inputData
    }

    override fun saveInputData(inputData: InputData, deleteIds: HashSet<Long>): Long {
        // Saving comes first; if it throws, no deletion or status update happens.
        val saveResult = saveHistory(inputData)
        for (id in deleteIds) {
            moneyRepository.deleteHistory(id, true)
        }
        // The user's input status is updated only when rows were inserted, using their count.
        if (saveResult.count != null && saveResult.count!! > 0) {
            userRepository.updateInputStatusSync(userId, saveResult.count!!)
        }

        // May return -1 when the first receipt item was an update.
        return saveResult.id!!
    }

    @Throws(IOException::class)
    override fun transferInputData(inputData: InputData): Long {
        // The entry's to-side money and account ids go in as the transfer's from arguments, and
        // the from-side ones as its to arguments.
        val fromId = inputData.toMoneyId
        val toId = inputData.fromMoneyId
        val fromAccountId = inputData.toAccountId
        val toAccountId = inputData.fromAccountId
        val items = inputData.inputReceiptItems
        val inputIds = ArrayList<Long>(items.size)
        // Item ids keep the receipt item order.
        for (item in items) {
            inputIds.add(item.id)
        }
        return moneyRepository.transfer(
            fromId,
            toId,
            fromAccountId,
            toAccountId,
            inputIds,
            inputData.calcFlag
        )
    }

    companion object {

        /** Returns Unix timestamp in seconds. */
        private fun computeNowSeconds(): Long {
            // Integer division truncates, e.g. 12345 ms gives 12, so two calls in the same second
            // give the same receipt id.
            return System.currentTimeMillis() / 1000
        }
    }
}
