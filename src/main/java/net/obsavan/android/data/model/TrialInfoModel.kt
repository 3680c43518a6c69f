package net.obsavan.android.data.model

/**
 * Data Model for TrialInfo
 *
 */
data class TrialInfoModel(
        /**
         * 試用期間かどうか
         */
        val canTrial: Boolean,
        /**
         * 試用期間の残り日数
         */
        val trialDays: Int
)
