package net.obsavan.android.view.adapter

/**
 * Rows of the course review list: one REVIEW row per reviewed month (y, m) and one SECTION row
 * per year (sectionYear), in the order CourseReviewViewModel3.buildReviewList builds them.
 */
class CourseReviewListAdapter {

    enum class ViewType {
        REVIEW,
        SECTION
    }

    data class Item(
        val viewType: ViewType,
        val y: Int? = null,
        val m: Int? = null,
        val sectionYear: Int? = null
    )
}
