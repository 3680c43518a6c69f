package ignite.service;

import android.content.ComponentName;
import android.os.IBinder;

/**
 * Wraps a bind result so it can be run later; it only forwards the component name and binder to
 * the owner.
 */
public final class ServiceConnectedTask implements Runnable {
    public final IgniteConnection owner;
    public final ComponentName cName;
    public final IBinder iBinder;

    public ServiceConnectedTask(IgniteConnection owner, ComponentName cName, IBinder iBinder) {
        this.owner = owner;
        this.cName = cName;
        this.iBinder = iBinder;
    }

    @Override
    public final void run() {
        owner.onBindResult(cName, iBinder);
    }
}
