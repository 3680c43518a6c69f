package app.res;

import androidx.navigation.NavDirections;
import androidx.navigation.ActionOnlyNavDirections;

public abstract class NavActions {
    // Directions that navigate by a single action id
    public static NavDirections createNavDirections() {
        // The id is read from the static field when the method is called, so a reassignment of
        // ResourceIds.navActionId before this call changes the returned directions.
        return new ActionOnlyNavDirections(ResourceIds.navActionId);
    }
}
