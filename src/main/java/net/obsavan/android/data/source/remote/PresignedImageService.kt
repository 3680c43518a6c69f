package net.obsavan.android.data.source.remote

import java.io.File
import java.io.IOException

import okhttp3.Response

/**
 * Uploads an image file to a presigned URL.
 */
interface PresignedImageService {

    /**
     * @param presignedUrl the signed upload URL
     * @param imageFile the file to upload
     * @return the result of the upload
     */
    @Throws(IOException::class)
    fun upload(presignedUrl: String, imageFile: File): Response
}
