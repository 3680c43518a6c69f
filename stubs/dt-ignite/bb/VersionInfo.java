/*
 * Stand-in for the Fyber / Digital Turbine Ignite SDK (device service for app installs), which is
 * not rebuilt here: only the names and members the shipped ignite/ code calls. No Ignite service
 * is on the device here: a connection never binds, so versions resolve as unavailable.
 */
package bb;

/** The Ignite service version: whether one is available and its name. */
public final class VersionInfo {
    public final boolean available;
    public final String versionName;

    public VersionInfo(boolean available, String versionName) {
        this.available = available;
        this.versionName = versionName;
    }
}
