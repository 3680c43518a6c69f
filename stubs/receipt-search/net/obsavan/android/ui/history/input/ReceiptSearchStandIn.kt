package net.obsavan.android.ui.history.input

import android.content.Context
import io.reactivex.Single
import jp.co.torvora.receipt.data.ReceiptInfo
import net.obsavan.android.data.receipt.ReceiptAnalyzer

/*
 * Stand-in (not the project's code): the service that looks the items of a read receipt up by the
 * user's encrypted id and gives them search names cannot be had in this build. It answers with the
 * receipt as it was read, so the items keep their OCR names and the input screen goes on with the
 * earlier entries and the genre prediction.
 */
fun ReceiptAnalyzer.searchCategory(context: Context, receiptInfo: ReceiptInfo, encryptedUserId: String): Single<ReceiptInfo> =
    Single.just(receiptInfo)
