/*
 * Reads the current ad stamp from local storage, posts the device advertising ID to the server,
 * and merges the server's ad list into local storage. fetchOne wraps a synchronous DAO query in an
 * Observable that emits one model and then completes, recording the display time on the chosen
 * row. sendAdId runs the POST on the IO scheduler and returns at once, sending failures to the
 * emitter and to Crashlytics. syncRemoteToLocal blocks the caller: it fetches remote ads, removes
 * duplicate local rows per normalId, inserts remote ads with no local match and overwrites matched
 * ones, counting each kind in a SyncStatsModel.
 */
package net.obsavan.android.data.repository.impl

import android.content.Context
import accountdb.AdStampBaseDao
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import com.google.firebase.crashlytics.FirebaseCrashlytics
import io.reactivex.CompletableEmitter
import io.reactivex.ObservableEmitter
import java.io.IOException
import java.util.HashMap
import io.reactivex.schedulers.Schedulers
import net.obsavan.android.data.model.AdStampModel
import net.obsavan.android.data.model.SyncStatsModel
import net.obsavan.android.data.repository.AdStampRepository
import net.obsavan.android.data.source.local.entity.AdStampLocalEntity
import net.obsavan.android.data.source.remote.AdStampRemoteDataSource
import net.obsavan.android.data.source.remote.entity.AdStampRemoteEntity
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import io.reactivex.Completable
import io.reactivex.Observable

class AdStampRepositoryImpl(
    private val localDataSource: AdStampBaseDao,
    private val remoteDataSource: AdStampRemoteDataSource
) : AdStampRepository {

    companion object {
        /**
         * The current time is moved into this zone before querying, so the formatted string shows
         * Tokyo wall-clock time while the millis value stays zone-independent.
         */
        private val TOKYO_ZONE = DateTimeZone.forID("Asia/Tokyo")

        private fun emitCurrentAdStamp(
            repository: AdStampRepositoryImpl,
            emitter: ObservableEmitter<AdStampModel>
        ) {
            // The formatted string and the millis both come from the same instant, so the two
            // query arguments always agree.
            val now = DateTime.now().withZone(TOKYO_ZONE)
            val stamps = repository.localDataSource.findCurrentAdStamps(
                now.toString("yyyy-MM-dd HH:mm:ss"),
                now.millis
            )
            // An empty result emits NULL_INSTANCE instead of an error, so every subscriber gets
            // exactly one item followed by completion.
            if (stamps.isEmpty()) {
                emitter.onNext(AdStampModel.NULL_INSTANCE)
            } else {
                // Only the first row is used, so which stamp wins depends on the order the DAO
                // query returns.
                val entity = stamps.first()
                emitter.onNext(AdStampModel.fromLocalEntity(entity))
                // The model is built before display_day is changed, and the new display time is
                // then written back with update.
                entity.display_day = now.millis
                repository.localDataSource.update(entity)
            }
            emitter.onComplete()
        }

        private fun postAdvertisingId(
            context: Context,
            repository: AdStampRepositoryImpl,
            emitter: CompletableEmitter
        ) {
            try {
                // This call blocks while it talks to Google Play services, which is why sendAdId
                // subscribes on the IO scheduler.
                val adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context)
                val isLAT = adInfo.isLimitAdTrackingEnabled
                val params = HashMap<String, Any>()
                // A null ID is sent as an empty string instead of skipping the request.
                val advertisingId = adInfo.id ?: ""
                val response = repository.remoteDataSource.postAdId(
                    advertisingId,
                    "android",
                    if (isLAT) "-1" else "1"
                ).execute()
                // Only status 200 counts as success; any other code, including other 2xx codes,
                // becomes an IOException and goes through the catch below.
                if (response.code() != 200) {
                    throw IOException("Error: POST /v2/home/adid")
                }
                emitter.onComplete()
            } catch (e: IOException) {
                emitter.onError(e)
                FirebaseCrashlytics.getInstance().recordException(e)
            } catch (e: GooglePlayServicesNotAvailableException) {
                emitter.onError(e)
                FirebaseCrashlytics.getInstance().recordException(e)
            } catch (e: GooglePlayServicesRepairableException) {
                emitter.onError(e)
                FirebaseCrashlytics.getInstance().recordException(e)
            }
        }
    }

    /**
     * No scheduler is applied here, so the DAO query runs on whichever thread subscribes.
     */
    override fun fetchOne(): Observable<AdStampModel> {
        return Observable.create { emitter ->
            emitCurrentAdStamp(this, emitter)
        }
    }

    override fun sendAdId(context: Context) {
        // The Completable is subscribed to inside this method, so callers get no completion or
        // error signal back.
        Completable.create { emitter ->
            postAdvertisingId(context, this, emitter)
        }.subscribeOn(Schedulers.io())
            .subscribe()
    }

    @Throws(IOException::class)
    override fun syncRemoteToLocal(modified: String, hasPremium: Boolean): SyncStatsModel {
        val syncStatsModel = SyncStatsModel()
        if (hasPremium) {
            syncStatsModel.numDeletes = localDataSource.countAll()
        }

        // A network failure throws IOException to the caller, while an unsuccessful status or null
        // body skips every step and returns the stats as set so far.
        remoteDataSource.getAdStamp().execute()
            .takeIf { it.isSuccessful }
            ?.body()
            ?.let { remoteEntity ->
                val remoteEntityIds = remoteEntity.ads.map { it.id }
                // An empty remote list leaves local storage untouched.
                if (remoteEntityIds.isNotEmpty()) {
                    val localEntities = localDataSource.findByIds(remoteEntityIds)

                    // For example, local rows 10 and 11 that both have normalId 3 form one group;
                    // row 10 is kept and row 11 is deleted below.
                    val localEntitiesByNormalId = localEntities.groupBy { it.normalId }
                    val latestLocalEntities = localEntitiesByNormalId.mapValues { (_, entities) ->
                        // 同一のnormalIdを持つentityが複数ある場合に備えてsingle()ではなくfirst()を利用しておく。
                        entities.first()
                    }.values.toList()

                    // 同一のnormalIdを持つ重複したレコードを消す
                    val latestLocalEntityIds = latestLocalEntities.map { it.id }
                    // Every local row other than the one kept for its normalId counts as a
                    // duplicate.
                    val unusedAdStamps = localEntities.filterNot {
                        latestLocalEntityIds.contains(it.id)
                    }
                    if (unusedAdStamps.isNotEmpty()) {
                        syncStatsModel.numDeletes = unusedAdStamps.size
                        unusedAdStamps.forEach { localDataSource.delete(it) }
                    }

                    // 重複を除いたローカルid(= normalId)の一覧を取得
                    val normalIdSet = latestLocalEntities.map { it.normalId }.distinct()

                    // ローカルにない広告のみを抽出して登録する
                    val newAdStamps = remoteEntity.ads.filterNot { normalIdSet.contains(it.id) }
                    // Remote ads whose id matches no kept normalId are inserted as new rows.
                    if (newAdStamps.isNotEmpty()) {
                        syncStatsModel.numInserts = newAdStamps.size
                        val newLocalEntities = newAdStamps.map { it.toLocalEntity() }
                        localDataSource.insertAll(newLocalEntities)
                    }

                    // ローカルにすでに登録されている広告のみを抽出して更新する
                    val updatedAdStamps = remoteEntity.ads.filter { normalIdSet.contains(it.id) }
                    if (updatedAdStamps.isNotEmpty()) {
                        syncStatsModel.numUpdates = updatedAdStamps.size
                        // latestLocalEntities holds one row per normalId, so each updated ad pairs
                        // with exactly one local row.
                        val adStampPairs = updatedAdStamps.flatMap { updatedAdStamp ->
                            latestLocalEntities.filter { localEntity ->
                                localEntity.normalId == updatedAdStamp.id
                            }.map { localEntity -> Pair(updatedAdStamp, localEntity) }
                        }
                        adStampPairs.forEach {
                            val remoteData = it.first
                            val localData = it.second
                            localData.apply {
                                target = remoteData.target
                                percent = remoteData.percent
                                startTime = remoteData.startTime
                                endTime = remoteData.endTime
                                imageUrl = remoteData.imageUrl
                                videoUrl = remoteData.videoUrl
                                linkUrl = remoteData.linkUrl
                                // Hours become milliseconds, with null treated as 0; for example,
                                // 24 hours gives 86,400,000.
                                appDisplayIntervalHours = (remoteData.appDisplayIntervalHours?.toLong()
                                    ?: 0L) * 60 * 60 * 1000
                                // modified is formatted in the device's default zone, not the
                                // Tokyo zone used by fetchOne.
                                this.modified = DateTime.now().toString("yyyy-MM-dd HH:mm:ss")
                            }
                            localDataSource.update(localData)
                        }
                    }
                }
            }

        return syncStatsModel
    }
}
