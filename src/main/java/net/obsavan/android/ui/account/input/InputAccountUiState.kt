/*
 * Describes the account input screen as either still loading, with only the id known, or loaded,
 * where the id is read from the account's remoteId.
 */
package net.obsavan.android.ui.account.input

import net.obsavan.android.data.model.AccountModel

sealed interface InputAccountUiState {

	val accountId: Long

	data class Loading(
		override val accountId: Long
	) : InputAccountUiState

	data class Loaded(
		val account: AccountModel,
		val currentAmount: Double,
		val remotePrice: Double?,
		val withdrawalsCards: List<*>,
		val isSaving: Boolean,
	) : InputAccountUiState {
		override val accountId: Long
			get() = account.remoteId
	}
}
