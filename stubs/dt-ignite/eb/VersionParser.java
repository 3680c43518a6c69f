/*
 * Stand-in for the Fyber / Digital Turbine Ignite SDK (device service for app installs), which is
 * not rebuilt here: only the names and members the shipped ignite/ code calls. No Ignite service
 * is on the device here: a connection never binds, so versions resolve as unavailable.
 */
package eb;

import bb.VersionInfo;

import org.json.JSONObject;

/** Reads the service's version answer. */
public final class VersionParser {
    private VersionParser() {
    }

    public static VersionInfo parse(JSONObject json) {
        String version = json.optString("version", "");
        return new VersionInfo(!version.isEmpty(), version);
    }
}
