/*
 * Holds one locally stored receipt row as a serializable object whose four nullable fields match
 * the column-name constants of the receipt table.
 */
package net.obsavan.android.data.source.local.entity

import java.io.Serializable

data class ReceiptLocalEntity(var id: Long?, var receiptId: Long?, var userId: Long?, var payload: String?) :
    Serializable {

    companion object {

        const val TABLE_NAME = "receipt"

        const val COLUMN_LOCAL_ID = "_id"

        const val COLUMN_RECEIPT_ID = "receipt_id"

        const val COLUMN_USER_ID = "user_id"

        const val COLUMN_PAYLOAD = "payload"
    }
}
