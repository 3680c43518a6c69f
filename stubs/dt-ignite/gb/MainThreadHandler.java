/*
 * Stand-in for the Fyber / Digital Turbine Ignite SDK (device service for app installs), which is
 * not rebuilt here: only the names and members the shipped ignite/ code calls. No Ignite service
 * is on the device here: a connection never binds, so versions resolve as unavailable.
 */
package gb;

import android.os.Handler;
import android.os.Looper;

/** The handler of the main thread results are posted to. */
public final class MainThreadHandler {
    public static final Handler handler = new Handler(Looper.getMainLooper());

    private MainThreadHandler() {
    }
}
