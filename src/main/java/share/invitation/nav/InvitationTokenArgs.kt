/*
 * Reads the required invitation token from navigation saved state, and throws when it is missing.
 */
package share.invitation.nav

import androidx.lifecycle.SavedStateHandle

class InvitationTokenArgs(val token: String) {
  constructor(savedStateHandle: SavedStateHandle) : this(
    token = checkNotNull(savedStateHandle["token"]) as String,
  )
}
