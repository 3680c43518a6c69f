package onboarding.course.model

import android.graphics.PorterDuff
import androidx.databinding.BaseObservable
import app.storage.UiUtils

/**
 * A category as its list row shows it: id, name, icon image (a URL), colour, mode ("payment" or
 * "income") and, for payment categories, its genres' joined names and ids. The rows read the name
 * and genre names as their texts and tint the icon with the colour when it is a default icon.
 */
class ContentViewModel : BaseObservable() {
    var id: Long = 0
    var name: String? = null
    var image: String? = null
    var color: Int = 0
    var mode: String? = null
    var genreNames: String? = null
    var genreIds: List<Long> = emptyList()

    /** The id under the name the category list uses. */
    var remoteId: Long
        get() = id
        set(value) {
            id = value
        }

    /** The genres' joined names under the name the category list uses. */
    var genres: String?
        get() = genreNames
        set(value) {
            genreNames = value
        }

    val categoryId: Long get() = id
    val categoryName: String? get() = name

    /** The row texts: the category name and, under it, its genres. */
    val firstText: String? get() = name
    val secondText: String? get() = genreNames
    val title: String? get() = name

    val imageUrl: String? get() = image

    /** Default icons take the category colour (SRC_IN); other images keep their own colours. */
    val tintMode: PorterDuff.Mode get() = UiUtils.getTintMode(image)
    val imageTintMode: PorterDuff.Mode get() = tintMode
    val tintColor: Int get() = color
    val imageTintColor: Int get() = color
}
