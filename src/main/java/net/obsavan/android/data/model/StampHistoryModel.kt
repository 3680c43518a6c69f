/*
 * Turns a remote stamp-history entity into serializable models. fromEntity routes each stamp count
 * by its status string into one of three slots. createMilestoneModel flattens the milestone
 * entry's year, month and day nesting into a list of parsed dates, each paired with that day's
 * step values. Repeat and first entries keep only their status and count, while the milestone
 * entry also carries the per-day list.
 */
package net.obsavan.android.data.model

import android.annotation.SuppressLint
import net.obsavan.android.data.source.remote.entity.StampHistoryRemoteEntity
import java.io.Serializable
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Holds one model per status, and all three are required at construction.
 */
data class StampHistoryModel(
        @JvmField var repeat: StampCountModel,
        @JvmField var milestone: StampMilestoneModel,
        @JvmField var first: StampCountModel
) : Serializable {
    /**
     * One day from the milestone history, together with the step values recorded for that day.
     */
    data class DateMilestonesPairModel(
            @JvmField var date: Date,
            @JvmField var milestones: List<Int>
    ) : Serializable

    data class StampCountModel(
            @JvmField var status: String,
            @JvmField var count: Int
    ) : Serializable

    data class StampMilestoneModel(
            @JvmField var status: String,
            @JvmField var count: Int,
            @JvmField var dateMilestonesPairsList: List<DateMilestonesPairModel>
    ) : Serializable


    companion object {
        const val STATUS_REPEAT      = "repeat"
        const val STATUS_MILESTONE   = "milestone"
        const val STATUS_FIRST       = "first"
        /**
         * Walks years, then months, then days in entity order, so the list follows that order; a
         * null years list yields an empty list.
         */
        @SuppressLint("SimpleDateFormat")
        internal fun createMilestoneModel(stampCount: StampHistoryRemoteEntity.StampCount): StampMilestoneModel {
            val dateMilestonesPairsList = mutableListOf<DateMilestonesPairModel>()
            stampCount.years?.let { stampMilestoneModelList ->
                stampMilestoneModelList.forEach { stampYear ->
                    stampYear.months.forEach { stampMonth ->
                        stampMonth.days.forEach { stampDay ->
                            val year  = stampYear.year
                            val month = stampMonth.month
                            val day   = stampDay.day
                            // Joins the three numbers into one string, which is then matched
                            // against the yyyyMMdd pattern below.
                            val date  = String.format("%4d%2d%2d", year, month, day)
                            val format = SimpleDateFormat("yyyyMMdd");
                            try {
                                val dateParsed        = format.parse(date)!!
                                val milestonesList    = stampDay.steps
                                val dateSteps: DateMilestonesPairModel = DateMilestonesPairModel(dateParsed, milestonesList)
                                dateMilestonesPairsList.add(dateSteps)
                            } catch (e: ParseException) {
                                // A day whose string fails to parse is logged and skipped, so the
                                // list can be shorter than the number of days.
                                e.printStackTrace()
                            }
                        }
                    }
                }
            }
            return StampMilestoneModel(stampCount.status, stampCount.count, dateMilestonesPairsList)
        }
        /**
         * A later entry with the same status overwrites an earlier one, and entries with other
         * statuses are ignored.
         */
        internal fun fromEntity(entity: StampHistoryRemoteEntity): StampHistoryModel {
            lateinit var repeatModel: StampCountModel
            lateinit var firstModel: StampCountModel
            lateinit var milestoneModel: StampMilestoneModel
            entity.stamps.forEach { stampCount ->
                when(stampCount.status) {
                    "repeat"    -> { repeatModel     = StampCountModel(stampCount.status, stampCount.count) }
                    "first"     -> { firstModel      = StampCountModel(stampCount.status, stampCount.count) }
                    "milestone" -> { milestoneModel  = createMilestoneModel(stampCount) }
                }
            }
            // If any of the three statuses never appeared, reading its lateinit variable here
            // throws UninitializedPropertyAccessException.
            return StampHistoryModel(repeatModel, milestoneModel, firstModel)
        }
    }
}
