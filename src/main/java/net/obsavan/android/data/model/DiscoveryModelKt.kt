/*
 * Extension helpers for discovery data: they turn optional date strings into DateTime values or
 * epoch milliseconds, pick a search keyword from name or comment, check whether an edited
 * discovery can be saved, and map between remote entities, DiscoveryModel and
 * EditableDiscoveryModel. The date and keyword helpers extend DiscoveryParamsProvider, so they
 * work on EditableDiscoveryModel directly. The remote mappers read the date and keyword fields
 * through a nullable discoveryParams, so a missing params block leaves those four fields null.
 */
package net.obsavan.android.data.model

import com.google.firebase.crashlytics.FirebaseCrashlytics
import net.obsavan.android.data.source.remote.entity.DiscoveryRemoteEntity
import net.obsavan.android.data.source.remote.entity.UsersDiscovery
import org.joda.time.DateTime
import app.preferences.DateUtils

fun DiscoveryParamsProvider.getStartDateToDateTime(): DateTime? {
    return this.startDate?.let {
        DateUtils.parseDate(it, false)
    }
}

fun DiscoveryParamsProvider.getEndDateToDateTime(): DateTime? {
    return this.endDate?.let {
        DateUtils.parseDate(it, false)
    }
}

/**
 * A null start date gives 0L, the same value as a date at the epoch.
 */
val DiscoveryParamsProvider.startTimestampMillis: Long get() {
    return this.getStartDateToDateTime()?.millis ?: 0L
}

val DiscoveryParamsProvider.endTimestampMillis: Long get() {
    return this.getEndDateToDateTime()?.millis ?: 0L
}

/**
 * True when name or comment has any non-whitespace text; for example, name "  " with comment "x"
 * is valid.
 */
fun DiscoveryParamsProvider.isValidSearchKeyword(): Boolean {
    return !this.name.isNullOrBlank() || !this.comment.isNullOrBlank()
}

/**
 * Name wins over comment, so name null and comment "abc" gives "abc"; if both are blank the result
 * is "".
 */
fun DiscoveryParamsProvider.getValidSearchString(): String {
    return this.name.takeUnless { it.isNullOrBlank() }
        ?: this.comment.takeUnless { it.isNullOrBlank() }
        ?: ""
}

fun EditableDiscoveryModel.isValidForSaving(): Boolean {
    return this.isValidSearchKeyword() && !this.title.isNullOrBlank()
}

fun EditableDiscoveryModel.deleteIconUrl() {
    this.imageUrl = ""
}

/**
 * Values are 1-based list positions, so ids 7 and 3 give {"id_7": 1, "id_3": 2}; with duplicate
 * ids, toMap keeps the later position.
 */
fun List<DiscoveryModel>.toDiscoverySortMap(): Map<String, Int> {
    return mapIndexed { index, discoveryModel ->
        "id_${discoveryModel.id}" to index + 1
    }.toMap()
}

fun DiscoveryModel.toEditableDiscoveryModel(): EditableDiscoveryModel {
    return EditableDiscoveryModel(
        id = this.id,
        title = this.title,
        imageUrl = this.imageUrl,
        startDate = this.startDate,
        endDate = this.endDate,
        name = this.name,
        comment = this.comment,
        sort = this.sort
    )
}

/**
 * Any exception while mapping is recorded and the whole result becomes empty, never a partial
 * list.
 */
fun DiscoveryRemoteEntity.toDiscoveryModels(): List<DiscoveryModel> {
    return try {
        this.discoveries.map { discovery ->
            DiscoveryModel(
                id = discovery.id,
                title = discovery.title,
                imageUrl = discovery.imageUrl,
                startDate = discovery.discoveryParams?.startDate,
                endDate = discovery.discoveryParams?.endDate,
                name = discovery.discoveryParams?.name,
                comment = discovery.discoveryParams?.comment,
                sort = discovery.sort
            )
        }
    } catch (ex: Exception) {
        FirebaseCrashlytics.getInstance().recordException(ex)
        emptyList()
    }
}

/**
 * Same field mapping as toDiscoveryModels, but for one item and without catching exceptions.
 */
fun UsersDiscovery.toDiscoveryModel(): DiscoveryModel {
    return DiscoveryModel(
        id = this.id,
        title = title,
        imageUrl = this.imageUrl,
        startDate = this.discoveryParams?.startDate,
        endDate = this.discoveryParams?.endDate,
        name = this.discoveryParams?.name,
        comment = this.discoveryParams?.comment,
        sort = this.sort
    )
}
