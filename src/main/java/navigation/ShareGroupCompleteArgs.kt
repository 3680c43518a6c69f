/*
 * Holds the share group id read from saved navigation state and fails fast if it is missing.
 */
package navigation

import androidx.lifecycle.SavedStateHandle

class ShareGroupCompleteArgs(val shareGroupId: Long) {
  constructor(savedStateHandle: SavedStateHandle) :
      this(checkNotNull<Long>(savedStateHandle["shareGroupId"]))
}
