/*
 * Pairs a JobInfo2 request and a DeviceInfo session in one Serializable holder with final fields
 * and no accessors.
 */
package app.aldenix;

import java.io.Serializable;

public class ConfigHolder implements Serializable {
    private final JobInfo2 request;
    private final DeviceInfo session;

    public ConfigHolder(JobInfo2 request, DeviceInfo session) {
        this.request = request;
        this.session = session;
    }
}
