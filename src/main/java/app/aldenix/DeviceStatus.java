/*
 * Serializable holder that groups a JobRequest, a ConfigHolder and an Identifier in final fields;
 * of the three, only the JobRequest has a getter.
 */
package app.aldenix;

import java.io.Serializable;

public class DeviceStatus implements Serializable {
    private final JobRequest statusInfo;
    private final ConfigHolder statusDetail;
    private final Identifier statusExtra;


    public DeviceStatus(JobRequest statusInfo, ConfigHolder statusDetail, Identifier statusExtra) {
        this.statusInfo = statusInfo;
        this.statusDetail = statusDetail;
        this.statusExtra = statusExtra;
    }

    public JobRequest getStatusInfo() {
        return statusInfo;
    }




}
