/*
 * Reads the required share group id from saved state; a missing value throws
 * IllegalStateException.
 */
package share.invitation.nav

import androidx.lifecycle.SavedStateHandle

class ShareGroupIdArgs(val shareGroupId: Long) {
  constructor(savedStateHandle: SavedStateHandle) : this(
    shareGroupId = checkNotNull(savedStateHandle["shareGroupId"]) as Long
  )
}
