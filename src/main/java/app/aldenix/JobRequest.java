/*
 * Bundles a job's parts into one Serializable object whose five references are fixed at
 * construction; only the settings reference can be read back, through a getter.
 */
package app.aldenix;

import java.io.Serializable;
import java.util.ArrayList;

public class JobRequest implements Serializable {

    private final JobInfo2 jobInfo;
    private final ArrayList pages;
    private final ApProfile device;
    private final DeviceInfo summary;
    private final CaptureStatus settings;

    public JobRequest(
            JobInfo2 jobInfo,
            ArrayList pages,
            ApProfile device,
            DeviceInfo summary,
            CaptureStatus settings) {
        this.jobInfo = jobInfo;
        this.pages = pages;
        this.device = device;
        this.summary = summary;
        this.settings = settings;
    }

    /**
     * Returns the stored reference itself, so changes made through it are seen by every holder.
     */
    public CaptureStatus getSettings() {
        return settings;
    }
}
