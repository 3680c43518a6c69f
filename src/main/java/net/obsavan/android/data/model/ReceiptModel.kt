/*
 * Holds a stored receipt as a mutable, Serializable model built from its local entity.
 */
package net.obsavan.android.data.model

import net.obsavan.android.data.source.local.entity.ReceiptLocalEntity
import java.io.Serializable

data class ReceiptModel(var id: Long = INVALID_ID,
                        var receiptId: Long,
                        var userId: Long,
                        var payload: String) : Serializable {

    companion object {
        const val INVALID_ID: Long = -1

        internal fun fromEntity(receiptLocalEntity: ReceiptLocalEntity): ReceiptModel {
            // The entity id must be non-null, or !! throws. A null receiptId or userId becomes
            // INVALID_ID, which is -1, and a null payload becomes an empty string.
            return ReceiptModel(id = receiptLocalEntity.id!!,
                    receiptId = receiptLocalEntity.receiptId ?: INVALID_ID,
                    userId = receiptLocalEntity.userId ?: INVALID_ID,
                    payload = receiptLocalEntity.payload ?: "")
        }
    }
}
