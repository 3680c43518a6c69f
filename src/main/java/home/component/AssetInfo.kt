/*
 * Groups an optional course, the current classified asset, the current cash amount and a summary
 * by security type into one immutable value.
 */
package home.component

import net.obsavan.android.data.model.CourseModel
import net.obsavan.android.data.model.SecuritiesClassificationModel
import net.obsavan.android.data.model.SecuritySummaryBySecurityTypeModel

data class AssetInfo(
    val course: CourseModel?,
    val currentClassifiedAsset: SecuritiesClassificationModel,
    val currentCashAsset: Double,
    val summaryBySecurityType: SecuritySummaryBySecurityTypeModel
)
