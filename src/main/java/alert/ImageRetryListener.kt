package alert

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

/**
 * Retries a failed load once with a simpler request. The retry has no listener, so a second
 * failure does not trigger another retry.
 */
internal class ImageRetryListener(
    private val context: Context,
    private val url: String?, // Store the URL for retrying
    private val view: ImageView // Keep a reference to the ImageView
) : RequestListener<Drawable> {
    /**
     * Returning false lets Glide put the resource into the target as usual.
     */
    fun onResourceLoaded(
        resource: Drawable,
        model: Any,
        target: Target<Drawable>?,
        dataSource: DataSource,
        isFirstResource: Boolean
    ): Boolean {
        // Successfully loaded image, no action needed
        return false
    }

    /**
     * The retry targets the same view as the failed request.
     */
    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Drawable>,
        isFirstResource: Boolean
    ): Boolean {
        // On failure, reload the image with only the transformation applied
        Glide.with(context)
            .load(url)
            .transform(CircleCrop())
            .into(view)

        return false // Return false to allow Glide to handle the onLoadFailed callback
    }

    override fun onResourceReady(
        resource: Drawable,
        model: Any,
        target: Target<Drawable>?,
        dataSource: DataSource,
        isFirstResource: Boolean
    ): Boolean {
        return onResourceLoaded(resource, model, target, dataSource, isFirstResource)
    }
}
