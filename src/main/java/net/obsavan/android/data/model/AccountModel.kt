package net.obsavan.android.data.model

/**
 * Keys look like "id_<remoteId>" and values are 1-based positions: [7, 3] gives {id_7=1, id_3=2}.
 */
fun List<AccountModel>.toRemoteSortMap(): Map<String, String> {
    // LinkedHashMap keeps list order; a repeated remoteId keeps its first position but takes the
    // later index.
    val map = LinkedHashMap<String, String>()
    forEachIndexed { index, item ->
        map["id_${item.remoteId}"] = ( index + 1 ).toString()
    }
    return map
}
