/*
 * Runs repository writes for input data as Singles that emit the repository's Long result. The
 * write happens on subscription, once per subscriber.
 */
package app.inputdata

import io.reactivex.Single
import java.util.HashSet
import net.obsavan.android.domain.inputData.InputData
import net.obsavan.android.domain.inputData.InputDataRepository

class InputDataSaver(private val mRepository: InputDataRepository) {

    fun transferInputData(inputData: InputData): Single<Long> {
        return Single.create { s ->
            s.onSuccess(mRepository.transferInputData(inputData))
        }
    }

    /**
     * deleteIds is handed to the repository together with the data.
     */
    fun saveInputData(inputData: InputData, deleteIds: HashSet<Long>): Single<Long> {
        return Single.create { s ->
            s.onSuccess(mRepository.saveInputData(inputData, deleteIds))
        }
    }

}
