/*
 * Wraps the list of tags found under the "money_tags" JSON key.
 */
package net.obsavan.android.data.source.remote.entity

import com.google.gson.annotations.SerializedName

data class MoneyTagRemoteEntity(@SerializedName("money_tags") val moneyTags: List<MoneyTag>)
