package pointsummary.model

import org.joda.time.DateTime

/**
 * One dated lot of points of a point account that expires within a month: which account, its name
 * and total, when the lot expires and how many points it holds (PointAccountSummarizer builds it).
 */
data class PointAccountEntry(
    val accountId: Long,
    val pointName: String,
    val totalPoint: Long,
    val expirationDate: DateTime,
    val expirationPoint: Long,
)
