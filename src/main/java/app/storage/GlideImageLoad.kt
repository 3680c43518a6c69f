/*
 * Loads images through Glide from either a network URI or a local file path, and clears Glide's
 * caches behind an RxJava Completable. loadRequest and loadInto follow the same rule: network URLs
 * go to Glide as a Uri, while any other URI's string is opened as a File with memory and disk
 * caching both turned off. loadInto never binds the ImageView as a Glide target; it submits the
 * request, and a listener posts the decoded drawable to the view. asyncLoad runs runGlideTasks in
 * a coroutine and completes once both caches are cleared.
 */
package app.storage

import android.graphics.drawable.Drawable
import android.net.Uri
import android.webkit.URLUtil
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import io.reactivex.Completable
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.rx2.rxCompletable
import kotlinx.coroutines.withContext

/**
 * Glide requires clearMemory on the main thread and clearDiskCache off it, hence the two
 * dispatchers; the disk step starts only after the memory step has returned.
 */
private suspend fun runGlideTasks(glide: Glide) {
    withContext(Dispatchers.Main) {
        glide.clearMemory()
    }
    withContext(Dispatchers.IO) {
        glide.clearDiskCache()
    }
}

// Network URIs are loaded directly; anything else is read as a local file without caching.
fun RequestManager.loadRequest(uri: Uri): RequestBuilder<Drawable> {
    return if (URLUtil.isNetworkUrl(uri.toString())) {
        load(uri)
    } else {
        load(File(uri.toString()))
            .skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)
    }
}

fun RequestManager.loadInto(
    uri: Uri,
    imageView: ImageView,
    listener: RequestListener<Drawable>?
) {
    val request: RequestBuilder<Drawable> = if (URLUtil.isNetworkUrl(uri.toString())) {
        load(uri)
    } else {
        load(
            File(uri.toString())
        ).skipMemoryCache(true)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
    }

    // The view-setting listener is added before the caller's. submit() loads with no view target,
    // so the image reaches the view only through createListener.
    request.addListener(createListener(imageView))
        .addListener(listener)
        .submit()
}

fun Glide.asyncLoad(): Completable = rxCompletable {
    runGlideTasks(this@asyncLoad)
}

/** The image loader under the name the list adapters call it by. */
object GlideImageLoader {
    @JvmStatic
    fun load(requestManager: RequestManager, uri: Uri, imageView: ImageView, listener: RequestListener<Drawable>?) =
        requestManager.loadInto(uri, imageView, listener)
}

private fun createListener(imageView: ImageView): RequestListener<Drawable> {
    // Both callbacks return false, so Glide still passes failures and results on to the next
    // listener and to the target.
    return object : RequestListener<Drawable> {
        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<Drawable>,
            isFirstResource: Boolean
        ): Boolean {
            return false
        }

        override fun onResourceReady(
            resource: Drawable,
            model: Any,
            target: Target<Drawable>?,
            dataSource: DataSource,
            isFirstResource: Boolean
        ): Boolean {
            // post queues the assignment on the view's message queue, so it runs on the UI thread
            // whichever thread delivers the callback.
            imageView.post {
                imageView.setImageDrawable(resource)
            }
            return false
        }
    }
}
