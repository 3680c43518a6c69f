/*
 * Adapts a given Lifecycle into a LifecycleOwner; getLifecycle returns exactly the instance passed
 * to the constructor.
 */
package app.lifecycle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

public final class LifecycleEffectScope implements LifecycleOwner {
    private final Lifecycle lifecycle;

    public LifecycleEffectScope(Lifecycle lifecycle) {
        this.lifecycle = lifecycle;
    }

    @Override
    public Lifecycle getLifecycle() {
        return lifecycle;
    }
}
