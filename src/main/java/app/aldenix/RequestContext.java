package app.aldenix;

import java.io.Serializable;

/**
 * Only the device status has a getter; the other three objects are held without being exposed.
 */
public class RequestContext implements Serializable {
    private final SystemConfig auth;
    private final DeviceStatus body;
    private final ScanJobInfo endpoint;
    private final ItemList config;

    /**
     * Constructor
     *
     * @param auth     SystemConfig object
     * @param body     DeviceStatus object
     * @param endpoint ScanJobInfo object
     * @param config   ItemList object
     */
    public RequestContext(final SystemConfig auth, final DeviceStatus body, final ScanJobInfo endpoint, final ItemList config) {
        this.auth = auth;
        this.body = body;
        this.endpoint = endpoint;
        this.config = config;
    }

    /**
     * Gets device status
     *
     * @return device status
     */
    public DeviceStatus getBody() {
        return this.body;
    }

    /** The system part of the configuration. */
    public SystemConfig getResult() {
        return this.auth;
    }
}
