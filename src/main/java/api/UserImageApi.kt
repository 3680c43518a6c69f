package api

import android.content.Context
import app.zaim.ApiFactory
import net.obsavan.android.data.source.remote.UserRemoteDataSource
import okhttp3.MultipartBody
import java.io.IOException

/**
 * Uploads the user's images: the profile image and the cover image. The API client signs the
 * requests with the account's access token; a request the server does not accept throws.
 */
class UserImageApi private constructor(private val remoteDataSource: UserRemoteDataSource) {

    fun uploadProfileImage(accessToken: String?, body: MultipartBody.Part) {
        val response = remoteDataSource.updateProfileImage(body).execute()
        if (!response.isSuccessful) throw IOException("profile image upload failed: HTTP ${response.code()}")
    }

    fun uploadImage(accessToken: String?, body: MultipartBody.Part) {
        val response = remoteDataSource.updateCoverImage(body).execute()
        if (!response.isSuccessful) throw IOException("image upload failed: HTTP ${response.code()}")
    }

    companion object {
        @JvmStatic
        fun getInstance(context: Context): UserImageApi =
            UserImageApi(ApiFactory[context].createApi(UserRemoteDataSource::class))
    }
}
