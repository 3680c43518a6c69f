/*
 * Collects stateless UI helpers: converting between dp and pixels, resolving category icon
 * drawables by name with a fallback, parsing and formatting colour strings, rasterizing drawables
 * into bitmaps, measuring grid layouts and resolving theme attributes. Grid sizing chains
 * getScreenSize and getGridSpacing into getColumnWidth, and the bitmap helpers draw each drawable
 * onto a canvas sized to its intrinsic dimensions. The one-line methods at the end forward to the
 * main helpers, so behaviour changes belong in the targets.
 */
package app.storage

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Point
import android.graphics.PorterDuff
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.VectorDrawable
import android.text.TextUtils
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.WindowManager
import androidx.appcompat.content.res.AppCompatResources
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import app.res.ColorIds
import app.res.IdIds
import app.res.LayoutIds
import app.res.StringIds
import app.settings.ColorUtils
import java.util.Locale

object UiUtils {
    @JvmField
    val iconSetOne = listOf(
        *arrayOf(
            "restaurant", "shopping", "plane", "dialog", "music", "categories", "brush",
            "colorpicker", "laptop", "drop", "encrypt", "car", "ticket", "export", "flags", "seal", "seal_2017"
        )
    )
    @JvmField
    val iconSetTwo = listOf(
        *arrayOf(
            "wallet", "piggy_bank", "payments", "creditcard_heart", "cracker", "rocket",
            "potted_plant", "diamond", "pigeon", "bookmark", "restaurant_2017", "fastfood",
            "local_cafe", "shopping_2017", "store", "shopping_basket", "local_mall", "creditcard",
            "kitchen", "local_laundry_service", "weekend", "bathtub", "local_hotel", "alerm",
            "phone", "local_convenience_store", "local_hospital", "accessible", "healing", "pets",
            "child_care", "child_friendly", "glases", "menu_book", "book", "bus", "train",
            "local_gas_station", "commute", "location_on"
        )
    )
    @JvmField
    val iconSetThree = listOf(
        *arrayOf(
            "headphones", "music_2017", "ruler", "guitar", "movie", "sports_esports",
            "subscriptions", "live_tv", "colors", "brush_2017", "local_pizza", "beer", "cup", "deck",
            "sun", "beach", "grow", "asterisk", "local_florist", "eco", "plane_2017", "anchor",
            "two_wheeler", "ball", "spa", "facial_mask", "cosmetics", "hot_tub", "king",
            "achievement", "smoking", "casino", "sports_volleyball", "sports_football",
            "fitness_center", "pool", "sports_handball", "golf_course", "mma", "sports_hockey",
            "sports_baseball", "sports_kabaddi", "sports_soccer", "emoji_people",
            "sports_basketball", "sports_tennis", "sports_motorsports"
        )
    )
    @JvmField
    val iconSetFour = listOf(
        *arrayOf(
            "person", "business_center", "monitor", "laptop_2017", "lab", "meeting_room",
            "apartment", "home_work", "group", "call", "local_library", "emoji_events",
            "ticket_2017", "piechart", "database", "flag", "business", "magnet", "note", "globe",
            "planet", "categories_2017", "clock", "pin", "signal", "tick", "dice"
        )
    )
    @JvmField
    val iconSetFive = listOf(
        *arrayOf(
            "equalizer", "tags", "yinyang", "largetiles", "onoff", "drop_2017", "cloud", "cd",
            "connection", "exit", "barcode", "presentation", "puzzle", "controller", "settings",
            "shield", "smalltiles", "speaker", "steeringwheel", "tag", "target", "umbrella",
            "upload", "vcard", "wizard", "bug", "cards", "colorpicker_2017", "dialog_2017",
            "light", "gear", "encrypt_2017", "help_outline", "happy", "sentiment_satisfied",
            "sentiment_dissatisfied", "sentiment_very_dissatisf", "category", "thumb_up", "import",
            "inbox", "knight", "link", "location", "love", "export_2017", "filter", "flash", "sad"
        )
    )
    /**
     * Returned by getCategoryIconRes whenever no drawable matches the given name.
     */
    private val defaultCategoryIconRes = IdIds.ic_category_default

    @JvmStatic
    fun dpToPx(dp: Float, context: Context): Float {
        // The scale is densityDpi over the 160 dpi baseline, e.g. 480 dpi gives 3, so 10 dp
        // becomes 30 px; pxToDp divides by the same factor to reverse it.
        return dp * (context.resources.displayMetrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)
    }

    fun pxToDp(px: Float, context: Context): Float {
        return px / (context.resources.displayMetrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)
    }

    @JvmStatic
    fun dpToPixels(dp: Int, resources: Resources): Int {
        // Uses the float density and truncates toward zero, e.g. 2.625 × 3 = 7.875 gives 7, so
        // results can be a pixel lower than dpToPx.
        return (resources.displayMetrics.density * dp).toInt()
    }

    @JvmStatic
    fun getCategoryIconRes(context: Context, iconName: String?): Int {
        return if (iconName != null) {
            // getIdentifier returns 0 when no resource matches; e.g. iconName "wallet" looks up
            // drawable ic_category_wallet in this package, and a missing one falls back to the
            // default.
            val res = context.resources.getIdentifier("ic_category_$iconName", "drawable", context.packageName)
            if (res > 0) res else defaultCategoryIconRes
        } else {
            defaultCategoryIconRes
        }
    }

    // Codes of 9 or more characters (#AARRGGBB) lose their alpha part
    @JvmStatic
    fun normalizeHexColor(colorCode: String): String {
        // substring(3) drops the "#" and the two alpha digits, e.g. "#80ff0000" becomes "#FF0000";
        // Locale.ROOT keeps the uppercasing independent of the device language.
        return (if (colorCode.length >= 9) "#" + colorCode.substring(3) else colorCode).uppercase(Locale.ROOT)
    }

    @JvmStatic
    fun getTintMode(imagePath: String?): PorterDuff.Mode {
        // SRC_IN replaces a default icon's colours with the tint inside the icon's own shape,
        // while DST keeps the destination as drawn, so other images stay untinted.
        return if (isDefaultIconPath(imagePath)) PorterDuff.Mode.SRC_IN else PorterDuff.Mode.DST
    }

    @JvmStatic
    fun getCategoryName(context: Context, icon: Int): String {
        return lookupString(context, context.resources.getStringArray(LayoutIds.category_names), icon)
    }

    @JvmStatic
    fun getIconName(context: Context, icon: Int): String {
        return lookupString(context, context.resources.getStringArray(LayoutIds.icon_names), icon)
    }

    /**
     * icon_values must run parallel to the options array: the first index whose value equals the
     * icon number as a decimal string selects the option at that index, and no match gives "". If
     * options is shorter than icon_values, a match past its end throws.
     */
    private fun lookupString(context: Context, options: Array<String>, icon: Int): String {
        val entries = context.resources.getStringArray(LayoutIds.icon_values)
        return entries.indices.firstOrNull { entries[it] == icon.toString() }?.let { options[it] } ?: ""
    }

    @JvmStatic
    fun getThemeResourceId(context: Context, resId: Int): Int {
        val typedValue = TypedValue()
        // With resolveRefs true the attribute is followed to its final resource; if it cannot be
        // resolved, resourceId stays 0.
        context.theme.resolveAttribute(resId, typedValue, true)
        return typedValue.resourceId
    }

    @JvmStatic
    fun getBitmapFromDrawable(context: Context, drawableRes: Int): Bitmap {
        val drawable = AppCompatResources.getDrawable(context, drawableRes)
        // A BitmapDrawable hands back its own bitmap rather than a copy, while vector drawables
        // are rasterized; a missing resource (null) or any other type reaches the else branch and
        // throws.
        return when (drawable) {
            is BitmapDrawable -> drawable.bitmap
            is VectorDrawableCompat -> compatVectorToBitmap(drawable)
            is VectorDrawable -> vectorToBitmap(drawable)
            else -> throw IllegalArgumentException("Unsupported drawable type")
        }
    }

    private fun vectorToBitmap(drawable: VectorDrawable): Bitmap {
        // The bitmap is sized from the intrinsic dimensions and the bounds cover the whole canvas,
        // so the vector is drawn once at its declared size.
        val bitmap = Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        return bitmap
    }

    private fun compatVectorToBitmap(drawable: VectorDrawableCompat): Bitmap {
        val bitmap = Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        return bitmap
    }

    @JvmStatic
    fun drawableResToBitmap(context: Context, drawableRes: Int): Bitmap {
        val drawable = context.resources.getDrawable(drawableRes)
        // Accepts any drawable type, but createBitmap throws when a drawable reports no intrinsic
        // size (-1), as colour drawables do.
        val bitmap = Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        return bitmap
    }

    @JvmStatic
    fun isDefaultIconPath(path: String?): Boolean {
        // Null or empty paths count as non-default; otherwise either marker substring is enough.
        return path?.let {
            !TextUtils.isEmpty(it) && (it.contains(".ffffff.png") || it.contains("/defaults/"))
        } ?: false
    }

    @JvmStatic
    fun getListPadding(context: Context): Int {
        return context.resources.getDimensionPixelSize(StringIds.list_padding)
    }

    @JvmStatic
    fun getColumnWidth(context: Context): Int {
        val resources = context.resources
        val screenSize = getScreenSize(context)
        // Yields a column count: the usable width divided by one item's footprint, with integer
        // division. E.g. width 1080, margin 16, item width 200, spacing 8: (1080 − 32) / (200 + 32
        // + 8) = 1048 / 240 = 4. A zero footprint throws ArithmeticException.
        return (screenSize.x - resources.getDimensionPixelSize(StringIds.grid_item_margin) * 2) / getGridSpacing(context)
    }

    fun getGridSpacing(context: Context): Int {
        val resources = context.resources
        return resources.getDimensionPixelSize(StringIds.grid_item_width) +
            resources.getDimensionPixelSize(StringIds.grid_item_margin) * 2 +
            resources.getDimensionPixelSize(StringIds.grid_item_spacing)
    }

    fun getScreenSize(context: Context): Point {
        val point = Point()
        (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getSize(point)
        return point
    }

    @JvmStatic
    fun getIconSize(context: Context): Int {
        return context.resources.getDimensionPixelSize(StringIds.icon_size)
    }

    @JvmStatic
    fun toColorInt(colorString: String?): Int {
        return ColorUtils.parseColor(colorString)
    }

    fun toHexString(color: Int): String {
        // Masking with 0xFFFFFF drops the alpha and %06X zero-pads, e.g. 0x800000FF becomes
        // "#0000FF".
        return String.format("#%06X", color and 0xFFFFFF)
    }

    @JvmStatic
    fun getActionBarHeight(context: Context?): Int {
        // A null context yields 0 instead of an exception.
        context ?: return 0
        val typedArray = context.theme.obtainStyledAttributes(intArrayOf(ColorIds.actionBarSize))
        // getDimension returns pixels, or 0 when the attribute is missing, and toInt truncates the
        // fraction; the value is read before recycle because the TypedArray must not be used once
        // returned.
        val dimension = typedArray.getDimension(0, 0f).toInt()
        typedArray.recycle()
        return dimension
    }

    // The same helpers under the names other screens call them by.

    @JvmStatic
    fun parseColor(colorString: String?): Int = toColorInt(colorString)

    @JvmStatic
    fun toColor(colorString: String?): Int = toColorInt(colorString)

    @JvmStatic
    fun getCategoryColor(colorString: String?): Int = toColorInt(colorString)

    /**
     * Returns the column count computed by getColumnWidth, not a width.
     */
    @JvmStatic
    fun getGridColumnCount(context: Context): Int = getColumnWidth(context)

    @JvmStatic
    fun getDrawableId(context: Context, iconName: String?): Int = getCategoryIconRes(context, iconName)

    @JvmStatic
    fun getIconResId(context: Context, iconName: String?): Int = getCategoryIconRes(context, iconName)

    @JvmStatic
    fun resolveAttributeResId(context: Context, resId: Int): Int = getThemeResourceId(context, resId)
}
