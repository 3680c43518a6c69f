/*
 * Holds the course repository's fetch-and-save-to-local flow, obtained once when the ViewModel is
 * constructed.
 */
package app.review

import androidx.lifecycle.ViewModel
import net.obsavan.android.data.repository.CourseRepository

class CourseSyncViewModel2(
    courseRepository: CourseRepository,
) : ViewModel() {

    val syncFlow = courseRepository.fetchAndSaveToLocal()
}
