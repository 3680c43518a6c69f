/*
 * Holds a failed image load's error value, optional message and data source. Two results are
 * equal, and hash alike, when all three fields match.
 */
package app.image.result

import coil.decode.DataSource
import coil.decode.e_2

class ErrorResult(
        val error: e_2,
        val message: String?,
        val dataSource: DataSource
) : ImageResult() {

    override fun equals(other: Any?) = this === other || other is ErrorResult
            && error == other.error
            && message == other.message
            && dataSource == other.dataSource

    override fun hashCode(): Int {
        var result = error.hashCode()
        result = 31 * result + (message?.hashCode() ?: 0)
        result = 31 * result + dataSource.hashCode()
        return result
    }

}
