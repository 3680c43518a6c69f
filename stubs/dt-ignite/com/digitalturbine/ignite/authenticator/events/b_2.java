/*
 * Stand-in for the Fyber / Digital Turbine Ignite SDK (device service for app installs), which is
 * not rebuilt here: only the names and members the shipped ignite/ code calls. No Ignite service
 * is on the device here: a connection never binds, so versions resolve as unavailable.
 */
package com.digitalturbine.ignite.authenticator.events;

import android.util.Log;

/** Error events: written to the log here. */
public final class b_2 {
    private b_2() {
    }

    public static void a(d_2 event, Throwable error) {
        Log.w("Ignite", event + ": " + error);
    }
}
