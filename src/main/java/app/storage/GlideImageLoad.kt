package app.storage

import android.graphics.drawable.Drawable
import android.net.Uri
import android.webkit.URLUtil
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The two blocks run one after the other, and the second starts only after the first returns.
 */
private suspend fun runGlideTasks(glide: Glide) {
    withContext(Dispatchers.c()) {
        glide.c()
    }
    withContext(Dispatchers.b()) {
        glide.b()
    }
}

// Network URIs are loaded directly; anything else is read as a local file without caching.
fun RequestManager.loadRequest(uri: Uri): RequestBuilder<Drawable> {
    // Only http and https strings count as network URLs. Any other string is used as a file path.
    return if (URLUtil.isNetworkUrl(uri.toString())) {
        load(uri)
    } else {
        load(File(uri.toString()))
            .e0(true).h(u9.a_2.b)
    }
}

fun RequestManager.loadInto(
    uri: Uri,
    imageView: ImageView,
    listener: RequestListener<Drawable>?
) {
    // Same branching as loadRequest; keep the two in step.
    val request: RequestBuilder<Drawable> = if (URLUtil.isNetworkUrl(uri.toString())) {
        load(uri)
    } else {
        load(
            File(uri.toString())
        ).e0(true)
            .h(u9.a_2.b)
    }

    // The view-setting listener is registered before the caller's listener.
    request.l0(createListener(imageView))
        .l0(listener)
        .I0()
}

fun Glide.asyncLoad(): pg.a_2 = dj.c {
    runGlideTasks(this@asyncLoad)
}

private fun createListener(imageView: ImageView): RequestListener<Drawable> {
    return object : RequestListener<Drawable> {
        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<Drawable>,
            isFirstResource: Boolean
        ): Boolean {
            // Returning false leaves failure handling to Glide.
            return false
        }

        override fun onResourceReady(
            resource: Drawable,
            model: Any,
            target: Target<Drawable>?,
            dataSource: DataSource,
            isFirstResource: Boolean
        ): Boolean {
            // Posting sets the drawable on the view's UI thread, whatever thread delivered the
            // resource.
            imageView.post {
                imageView.setImageDrawable(resource)
            }
            // Returning false lets the target receive the resource as well.
            return false
        }
    }
}
