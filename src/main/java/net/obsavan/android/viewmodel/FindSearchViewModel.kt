/*
 * Backs a screen that creates or edits a discovery. initialize sets the State and the working
 * discoveryModel, startEditing snapshots it into editableDiscoveryModel, and resetDiscoveryModel
 * copies that snapshot back. postDiscovery and updateDiscovery send editableDiscoveryModel's
 * fields to DiscoveryRepository, chain a JPEG upload when a bitmap is set, and expose each
 * AuthResult as an UploadResult through LiveData. Period summaries are queried from
 * discoveryModel's name, comment and dates, and combined with the current user to pick an
 * EditMode. initialize must run before anything reads discoveryModel or discoveryCount, and
 * startEditing before a save or reset, because those properties are lateinit or notNull.
 */
package net.obsavan.android.viewmodel

import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import app.res.AppResourceIds.ResourceIds2
import auth.AuthResult
import java.io.ByteArrayOutputStream
import kotlin.properties.Delegates
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onEmpty
import kotlinx.coroutines.flow.take
import net.obsavan.android.data.model.DiscoveryModel
import net.obsavan.android.data.model.EditableDiscoveryModel
import net.obsavan.android.data.model.UserModel
import net.obsavan.android.data.model.endTimestampMillis
import net.obsavan.android.data.model.startTimestampMillis
import net.obsavan.android.data.model.toDiscoveryModel
import net.obsavan.android.data.model.toEditableDiscoveryModel
import net.obsavan.android.data.repository.DiscoveryRepository
import net.obsavan.android.data.repository.MoneyRepository
import net.obsavan.android.data.repository.UserRepository
import net.obsavan.android.data.source.local.entity.PeriodSummary
import net.obsavan.android.data.source.remote.entity.DiscoveryImageUploadResponse
import net.obsavan.android.data.source.remote.entity.DiscoveryResponse
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.ResponseBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

class FindSearchViewModel(
    private val application: Application,
    private val discoveryRepository: DiscoveryRepository,
    private val userRepository: UserRepository,
    private val moneyRepository: MoneyRepository,
) : ViewModel() {

    /**
     * NEW when initialize received no model and EXISTING otherwise; loadSummaryAndUser maps it one
     * to one onto EditMode.
     */
    enum class State {
        NEW,
        EXISTING,
    }

    /**
     * Reading this before initialize assigns it throws IllegalStateException from the notNull
     * delegate.
     */
    var discoveryCount: Int by Delegates.notNull()

    /**
     * Empty is chosen when no current user is found, and it is paired with a null summary.
     */
    sealed class EditMode {
        data class New(val userRole: UserRole) : EditMode()
        data class Existing(val userRole: UserRole) : EditMode()
        object Empty : EditMode()
    }

    sealed class UserRole(open val user: UserModel) {
        data class Premium(override val user: UserModel) : UserRole(user)
        data class Regular(override val user: UserModel) : UserRole(user)
    }

    /**
     * Loading is emitted only when the save flow completes without producing any value.
     */
    sealed class UploadResult {
        object Loading : UploadResult()
        data class NewOrUpdateResult(val value: DiscoveryResponse) : UploadResult()
        data class ImageUploadResult(val value: DiscoveryImageUploadResponse) : UploadResult()
        data class NewOrUpdateFailure(
            val isNetworkError: Boolean,
            val errorCode: Int?,
            val errorBody: ResponseBody?,
        ) : UploadResult()

        data class ImageUploadFailure(
            val isNetworkError: Boolean,
            val errorCode: Int?,
            val errorBody: ResponseBody?,
        ) : UploadResult()
    }

    /**
     * initialize sets these two properties, and startEditing sets editableDiscoveryModel. Reading
     * either one earlier throws UninitializedPropertyAccessException.
     */
    lateinit var state: State
    lateinit var discoveryModel: EditableDiscoveryModel
    lateinit var editableDiscoveryModel: EditableDiscoveryModel
    /**
     * The picked image. withImageUpload copies it when a save starts, so recycling it later does
     * not touch that upload.
     */
    var bitmap: Bitmap? = null

    /**
     * take(1) makes this LiveData deliver at most one user value. Later changes to the user are
     * not observed.
     */
    val currentUser =
        userRepository.findCurrentUser()
            .take(1)
            .asLiveData()

    fun initialize(
        discoveryCount: Int,
        period: String?,
        discoveryModel: DiscoveryModel? = null,
    ) {
        // Second and later calls are ignored, so edits already applied to discoveryModel are not
        // overwritten.
        if (this::discoveryModel.isInitialized) return

        if (discoveryModel != null) {
            state = State.EXISTING
            this.discoveryCount = discoveryCount
            this.discoveryModel = discoveryModel.toEditableDiscoveryModel()
        } else {
            state = State.NEW
            this.discoveryCount = discoveryCount
            this.discoveryModel = EditableDiscoveryModel(name = period)
        }
    }

    fun startEditing() {
        // Snapshot that is sent by saves and that resetDiscoveryModel restores.
        editableDiscoveryModel = discoveryModel.copy()
    }

    /**
     * The getter builds a new repository flow on every read, from discoveryModel's values at that
     * moment. The "payment" argument is the same mode that toBundle writes.
     */
    private val periodSummaryFlow: Flow<PeriodSummary>
        get() {
            return moneyRepository
                .getPeriodSummaryByNameAndDateRange(
                    discoveryModel.name,
                    discoveryModel.comment,
                    discoveryModel.startTimestampMillis,
                    discoveryModel.endTimestampMillis,
                    "payment",
                )
        }

    private fun postDiscoveryFlow(title: String): Flow<AuthResult> {
        return discoveryRepository
            .post(
                title,
                editableDiscoveryModel.startDate,
                editableDiscoveryModel.endDate,
                editableDiscoveryModel.name,
                editableDiscoveryModel.comment,
            )
    }

    /**
     * Unlike postDiscoveryFlow, this also sends the current imageUrl.
     */
    private fun updateDiscoveryFlow(id: Long, title: String):
        Flow<AuthResult> {
        return discoveryRepository
            .update(
                id,
                title,
                editableDiscoveryModel.startDate,
                editableDiscoveryModel.endDate,
                editableDiscoveryModel.name,
                editableDiscoveryModel.comment,
                editableDiscoveryModel.imageUrl,
            )
    }

    // After a successful save, uploads the picked image (if any) and maps every outcome to an UploadResult.
    private fun withImageUpload(
        result: Flow<AuthResult>,
    ): Flow<UploadResult> {
        // Mutable copy taken at call time. The config falls back to ARGB_8888 when the source
        // reports none, and the copy is null when no bitmap is set.
        val bitmap = this@FindSearchViewModel.bitmap?.copy(
            this@FindSearchViewModel.bitmap?.config ?: Bitmap.Config.ARGB_8888,
            true,
        )

        // First stage: when a save succeeds and an image exists, it replaces the save result with
        // the results of the image upload.
        val imageUpload = flow<AuthResult> {
            result.collect { authResult ->
                when (authResult) {
                    is AuthResult.Success<*> -> {
                        if (bitmap != null) {
                            // Adopts the saved discovery returned by the server, so
                            // editableDiscoveryModel then carries its server-side values.
                            editableDiscoveryModel = (authResult.value as DiscoveryResponse)
                                .discovery
                                .toDiscoveryModel()
                                .toEditableDiscoveryModel()
                            // Only the upload's results are forwarded here. The DiscoveryResponse
                            // itself is not emitted, so observers see ImageUploadResult instead of
                            // NewOrUpdateResult.
                            emitAll(
                                discoveryRepository.uploadImage(
                                    (authResult.value as DiscoveryResponse).discovery.id,
                                    toImagePart(bitmap, "tmp.jpg"),
                                ),
                            )
                        } else {
                            emit(authResult)
                        }
                    }
                    else -> {
                        emit(authResult)
                    }
                }
            }
        }

        // Second stage: maps each AuthResult to an UploadResult.
        return flow {
            imageUpload.collect { authResult ->
                when (authResult) {
                    is AuthResult.Success<*> -> {
                        // Success values of any other type are dropped.
                        when (val value = authResult.value) {
                            is DiscoveryResponse -> {
                                emit(
                                    UploadResult.NewOrUpdateResult(value),
                                )
                            }
                            is DiscoveryImageUploadResponse -> {
                                emit(
                                    UploadResult.ImageUploadResult(value),
                                )
                            }
                        }
                    }
                    is AuthResult.Failure -> {
                        // The failure kind depends only on whether a bitmap was captured, not on
                        // which request failed.
                        if (bitmap != null) {
                            emit(
                                UploadResult.ImageUploadFailure(
                                    isNetworkError = authResult.isNetworkError,
                                    errorCode = authResult.errorCode,
                                    errorBody = authResult.errorBody,
                                ),
                            )
                        } else {
                            emit(
                                UploadResult.NewOrUpdateFailure(
                                    isNetworkError = authResult.isNetworkError,
                                    errorCode = authResult.errorCode,
                                    errorBody = authResult.errorBody,
                                ),
                            )
                        }
                    }
                    else -> {}
                }
            }
        }.onEmpty { emit(UploadResult.Loading) }
    }

    /**
     * Compresses at JPEG quality 100 in memory and wraps the bytes as the multipart form field
     * "image" with the given file name.
     */
    private fun toImagePart(bitmap: Bitmap, fileName: String): MultipartBody.Part {
        val out = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
        val array = out.toByteArray()
        val media = "image/jpeg".toMediaType()
        return MultipartBody.Part.createFormData(
            "image",
            fileName,
            array.toRequestBody(media),
        )
    }

    /**
     * Each call builds a new LiveData, and the request flow runs while that LiveData is observed.
     */
    fun postDiscovery(
        title: String,
    ): LiveData<UploadResult> {
        return withImageUpload(
            postDiscoveryFlow(title),
        ).asLiveData()
    }

    fun updateDiscovery(
        id: Long,
        title: String,
    ): LiveData<UploadResult> {
        return withImageUpload(
            updateDiscoveryFlow(id, title),
        ).asLiveData()
    }

    /**
     * combine emits only after both the summary and the user flows have emitted, and take(1) keeps
     * the first pair. Example: state EXISTING with a premium user gives Existing(Premium(user))
     * paired with the summary. With a null user the result is Empty paired with null, and the
     * summary is discarded.
     */
    fun loadSummaryAndUser(): LiveData<Pair<EditMode, PeriodSummary?>> {
        val flow = periodSummaryFlow
            .combine(userRepository.findCurrentUser()) { summary, user ->
                summary to user
            }
            .take(1)
        return flow {
            flow.collect { (summary, user) ->
                if (user != null) {
                    val userRole = if (user.isPremium) {
                        UserRole.Premium(user)
                    } else {
                        UserRole.Regular(user)
                    }
                    val editMode = when (state) {
                        State.NEW -> EditMode.New(userRole)
                        State.EXISTING -> EditMode.Existing(userRole)
                    }
                    emit(editMode to summary)
                } else {
                    emit(EditMode.Empty to null)
                }
            }
        }.asLiveData()
    }

    /**
     * Unlike loadSummaryAndUser, there is no take(1), so this keeps forwarding every summary the
     * repository emits.
     */
    val summaryLiveDataWithoutUser
        get() = periodSummaryFlow.asLiveData()

    /**
     * Uses the name if it is not blank, then the comment, then "". Example: name "  " and comment
     * "Trip" give "Trip".
     */
    val displayName: String
        get() = discoveryModel.name
            ?.takeIf { it.isNotBlank() }
            ?: discoveryModel.comment
            ?.takeIf { it.isNotBlank() }
            ?: ""

    /**
     * Any exception, such as the URI failing to open, is printed and null is returned.
     */
    fun loadBitmap(context: Context, uri: Uri): Bitmap? {
        return try {
            BitmapFactory.decodeStream(context.contentResolver.openInputStream(uri))
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Null fields are left out of the bundle. The mode is always "payment".
     */
    fun toBundle(): Bundle {
        return Bundle().apply {
            discoveryModel.name?.let {
                putString("name", it)
            }
            discoveryModel.comment?.let {
                putString("comment", it)
            }
            discoveryModel.startDate?.let {
                putString("start_date", it)
            }
            discoveryModel.endDate?.let {
                putString("end_date", it)
            }
            putString("mode", "payment")
        }
    }

    val hasNameOrComment: Boolean
        get() = discoveryModel.name.isNullOrBlank().not() ||
            discoveryModel.comment.isNullOrBlank().not()

    /**
     * Frees the pixel memory. Clearing the field stops later saves from copying a recycled bitmap.
     */
    fun recycleBitmap() {
        bitmap?.recycle()
        bitmap = null
    }

    fun resetDiscoveryModel() {
        discoveryModel = editableDiscoveryModel.copy()
    }

    /**
     * Null or blank dates become the unset label. Other dates are parsed with the input pattern
     * and reformatted. A string that does not match the pattern makes DateTime.parse throw
     * IllegalArgumentException.
     */
    private fun formatDisplayDate(date: String?): String {
        return if (date.isNullOrBlank()) {
            application.getString(ResourceIds2.dateUnsetLabel)
        } else {
            DateTime.parse(date, DateTimeFormat.forPattern(application.getString(ResourceIds2.dateInputFormat)))
                .toString(application.getString(ResourceIds2.dateDisplayFormat))
        }
    }

    /**
     * Parses with the same input pattern as formatDisplayDate but outputs only the month pattern.
     */
    fun formatMonth(dateString: String): String {
        return DateTime.parse(dateString, DateTimeFormat.forPattern(application.getString(ResourceIds2.dateInputFormat)))
            .toString(application.getString(ResourceIds2.monthFormat))
    }

    fun formatYear(yearString: String): String {
        return DateTime.parse(yearString, DateTimeFormat.forPattern(application.getString(ResourceIds2.dateInputFormat)))
            .toString(application.getString(ResourceIds2.yearFormat))
    }

    /**
     * The whole-period unset label is used only when both dates are blank. If only one date is
     * blank, that side shows the date-unset label, as in "start ~ unset".
     */
    fun getPeriodLabel(): String {
        if (discoveryModel.startDate.isNullOrBlank() && discoveryModel.endDate.isNullOrBlank()) {
            return application.getString(ResourceIds2.periodUnsetLabel)
        }
        return "${formatDisplayDate(discoveryModel.startDate)} ~ ${formatDisplayDate(discoveryModel.endDate)}"
    }
}
