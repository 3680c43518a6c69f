/*
 * Holds an integer group id, read from a SavedStateHandle under "groupId"; checkNotNull throws if
 * that key is absent.
 */
package onboarding.tutorial.navigation

import androidx.lifecycle.SavedStateHandle

internal class GroupIdArgs(val groupId: Int) {
    constructor(savedStateHandle: SavedStateHandle) :
        this(checkNotNull(savedStateHandle.get<Int>("groupId")))
}
