/*
 * Exposes repository lookups of input data as Singles that each wrap one synchronous repository
 * call. The call runs only when the Single is subscribed, and again on every subscription. An
 * exception thrown by the call reaches subscribers through onError, because Single.create routes
 * it there.
 */
package app.inputdata

import io.reactivex.Single
import java.io.Serializable
import net.obsavan.android.domain.inputData.InputData
import net.obsavan.android.domain.inputData.InputDataRepository

/**
 * Each method wraps a synchronous repository call in a Single that emits exactly one value.
 */
class InputDataLoader(private val mRepository: InputDataRepository) {

    /**
     * Passes false as the repository's second argument, where getInputDataByHistoryId passes true.
     */
    fun getInputDataCopy(historyId: Long): Single<InputData> {
        return Single.create { s ->
            s.onSuccess(mRepository.getInputDataCopyByHistoryId(historyId, false))
        }
    }

    /**
     * Any mode other than "income" or "transfer", including an unknown or misspelled one, falls
     * back to the payment defaults.
     */
    fun getDefaultInputData(mode: String): Single<InputData> {
        return Single.create { s ->
            when (mode) {
                "income" -> s.onSuccess(mRepository.getDefaultIncomeInputData())
                "transfer" -> s.onSuccess(mRepository.getDefaultTransferInputData())
                else -> s.onSuccess(mRepository.getDefaultPaymentInputData())
            }
        }
    }

    fun getInputDataByHistoryId(historyId: Long): Single<InputData> {
        return Single.create { s ->
            s.onSuccess(mRepository.getInputDataByHistoryId(historyId, true))
        }
    }

    fun getInputDataByGenreId(genreId: Long): Single<InputData> {
        return Single.create { s ->
            s.onSuccess(mRepository.getInputDataByGenreId(genreId))
        }
    }

    fun getInputDataByOftenUsedId(oftenUsedId: Long): Single<InputData> {
        return Single.create { s ->
            s.onSuccess(mRepository.getInputDataByOftenUsedId(oftenUsedId))
        }
    }

    fun getInputDataByReceiptInfo(receiptInfo: Serializable): Single<InputData> {
        return Single.create { s ->
            s.onSuccess(mRepository.getInputDataByReceiptInfo(receiptInfo))
        }
    }

}
