/*
 * Declares where InputData comes from and goes to: builders from a history entry (copied or not,
 * for editing or not), a genre, an often-used entry, receipt information or per-kind defaults,
 * plus save and transfer calls that return a Long and may throw IOException.
 */
package net.obsavan.android.domain.inputData

import java.io.IOException
import java.io.Serializable

interface InputDataRepository {

    fun getInputDataCopyByHistoryId(id: Long, isEdit: Boolean): InputData

    fun getInputDataByHistoryId(id: Long, isEdit: Boolean): InputData

    fun getInputDataByGenreId(id: Long): InputData

    fun getInputDataByOftenUsedId(id: Long): InputData

    /**
     * レシート情報からインプットデータへ変換
     */
    fun getInputDataByReceiptInfo(receiptInfo: Serializable): InputData

    @Throws(IOException::class)
    fun saveInputData(inputData: InputData, deleteIds: HashSet<Long>): Long

    @Throws(IOException::class)
    fun transferInputData(inputData: InputData): Long

    fun getDefaultPaymentInputData(): InputData

    fun getDefaultIncomeInputData(): InputData

    fun getDefaultTransferInputData(): InputData
}
