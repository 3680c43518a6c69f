/*
 * Immutable value holding one group account's id, name, icon resource and description.
 */
package app.onboarding

internal data class GroupAccount(
    val id: Int,
    val groupName: String,
    val iconResId: Int,
    val description: String
)
