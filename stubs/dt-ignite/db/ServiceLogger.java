/*
 * Stand-in for the Fyber / Digital Turbine Ignite SDK (device service for app installs), which is
 * not rebuilt here: only the names and members the shipped ignite/ code calls. No Ignite service
 * is on the device here: a connection never binds, so versions resolve as unavailable.
 */
package db;

import android.util.Log;

/** Log of the Ignite service connection. */
public final class ServiceLogger {
    private ServiceLogger() {
    }

    public static void log(String format, Object... args) {
        Log.d("Ignite", String.format(format, args));
    }
}
