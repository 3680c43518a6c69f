package onboarding.course.model

import android.graphics.PorterDuff
import androidx.databinding.BaseObservable

/**
 * Mutable fields for a data-bound view. These plain properties never call notifyPropertyChanged,
 * and the tint mode is always SRC_IN.
 */
class StartingBindingState : BaseObservable() {
    var title: String? = null

    var subtitle: String? = null

    var elapsedMillis: Long = 0

    var lastUpdatedMillis: Long = 0

    var pageCount: Int = 0

    var stepIndex: Int = 0

    fun getTintMode(): PorterDuff.Mode = PorterDuff.Mode.SRC_IN

    companion object
}
