/*
 * Serializable holder for the number of app trial days.
 */
package net.obsavan.android.data.model

import java.io.Serializable

data class StatusModel(
        @JvmField var appTrialDays: Int
): Serializable {
}
