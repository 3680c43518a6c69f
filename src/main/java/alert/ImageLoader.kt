/*
 * Wraps Glide loads into ImageViews for account icons, user icons and general images. An account
 * icon whose url contains no "://" is loaded as a drawable resource found by name, with any tint
 * removed. Remote account icons go through loadTintedImage, which tints them and reports failures
 * to Crashlytics. Circle-cropped loads share applyCircleCrop. loadImageWithPlaceholder bypasses
 * both caches and attaches ImageRetryListener. loadImage uses full disk caching, and reloadImage
 * uses none.
 */
package alert

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.widget.ImageView
import app.storage.UiUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.google.firebase.crashlytics.FirebaseCrashlytics
import net.obsavan.android.data.model.AccountModel
import net.obsavan.android.data.model.UserModel

object ImageLoader {
    /**
     * Load image with Glide, tint the image, into ImageView
     */
    @JvmStatic
    fun loadTintedImage(
        context: Context,
        iconUrl: String?,
        iconColor: Int,
        isDefaultIcon: Boolean,
        imageView: ImageView
    ) {
        // With SRC_IN, a default icon is painted solid iconColor, keeping its shape from the alpha
        // channel. With DST, the image stays unchanged, so a custom icon shows its own colours.
        imageView.setColorFilter(
            iconColor,
            if (isDefaultIcon) PorterDuff.Mode.SRC_IN else PorterDuff.Mode.DST
        )


        Glide.with(context)
            .load(iconUrl)
            .listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>,
                    isFirstResource: Boolean
                ): Boolean {
                    // Glide can call this with a null exception, and only a non-null one is logged
                    // and recorded.
                    if (e != null) {
                        FirebaseCrashlytics.getInstance()
                            .log("ImageLoaderHelper.loadAccountIcon [onLoadFailed] iconUrl=$iconUrl")
                        FirebaseCrashlytics.getInstance().recordException(e)
                    }
                    // Returning false lets Glide go on with its normal failure handling for the
                    // target.
                    return false
                }


                override fun onResourceReady(
                    resource: Drawable,
                    model: Any,
                    target: Target<Drawable>?,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    // Returning false lets Glide set the loaded drawable on the view as usual.
                    return false
                }
            })
            .into(imageView)
    }

    @JvmStatic
    fun loadAccountIcon(
        context: Context,
        accountModel: AccountModel?,
        imageView: ImageView?
    ) {
        if (accountModel == null) {
            return
        }

        // When the iconUrl or the view is null, nothing is loaded, and the view keeps whatever it
        // showed before.
        if (accountModel.iconUrl != null && imageView != null) {
            val isDefaultIcon = UiUtils.isDefaultIconPath(accountModel.iconUrl)
            val iconColor = UiUtils.toColorInt(accountModel.color)
            val iconUrl = accountModel.iconUrl
            if (iconUrl != null) {
                // A value without "://" is taken as the name of a drawable in this app's package,
                // not as a URL.
                if (!iconUrl.contains("://")) {
                    // For local icons, resolve the drawable resource ID
                    val resourceId = context.resources
                        .getIdentifier(iconUrl, "drawable", context.packageName)
                    Glide.with(context)
                        .load(resourceId)
                        .into(imageView)
                    // Removes any tint that an earlier tinted load left on this view, so the
                    // resource icon shows its own colours.
                    imageView.clearColorFilter()
                    return
                }

                // For remote URLs, load the image and apply tint
                loadTintedImage(context, iconUrl, iconColor, isDefaultIcon, imageView)
            }
        }
    }

    @JvmStatic
    fun loadCircleImage(context: Context, url: String?, targetView: ImageView) {
        applyCircleCrop(context, url, targetView)
    }

    @JvmStatic
    fun loadImageWithPlaceholder(context: Context, imageUrl: String, targetView: ImageView) {
        loadWithFallback(context, imageUrl, targetView)
    }

    @JvmStatic
    fun loadImage(context: Context, url: String?, targetView: ImageView) {
        // DiskCacheStrategy.ALL caches both the original data and the center-cropped result, so
        // later loads of the same url can skip the download.
        Glide.with(context)
            .load(url)
            .centerCrop()
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(targetView)
    }

    /**
     * Loads an image whose file was just rewritten under the same URL (a cropped pick), so neither
     * cache may answer with the old picture.
     */
    @JvmStatic
    fun reloadImage(context: Context, url: String?, targetView: ImageView) {
        Glide.with(context)
            .load(url)
            .centerCrop()
            .skipMemoryCache(true)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .into(targetView)
    }

    @JvmStatic
    fun loadUserIcon(context: Context, user: UserModel, targetView: ImageView) {
        applyCircleCrop(context, user.profileImageUrl, targetView)
    }

    /**
     * Uses Glide's default caching, unlike loadWithFallback, which bypasses both caches for the
     * same transform.
     */
    private fun applyCircleCrop(context: Context, url: String?, view: ImageView) {
        Glide.with(context)
            .load(url)
            .transform(CircleCrop())
            .into(view)
    }

    /**
     * If this request fails, ImageRetryListener reloads the same URL once with only the circle crop applied.
     */
    private fun loadWithFallback(context: Context, url: String?, view: ImageView) {
        Glide.with(context)
            .load(url)
            .skipMemoryCache(true)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .transform(CircleCrop())
            .listener(ImageRetryListener(context, url, view))
            .into(view)
    }
}
