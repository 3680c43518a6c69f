package app.aldenix;

import java.io.Serializable;

/**
 * Immutable pair; the protected constructor limits creation to this package and subclasses.
 */
public class HttpPair implements Serializable {
    private final DeviceInfo2 first;
    private final RawDeviceData second;

    /**
     * Construct HttpPair object
     *
     * @param device device information
     * @param data   device configuration data
     */
    protected HttpPair(final DeviceInfo2 device, final RawDeviceData data) {
        // References are stored as given; nulls are accepted and returned unchanged by the
        // getters.
        this.first = device;
        this.second = data;
    }

    /**
     * Get device information
     *
     * @return device information
     */
    public DeviceInfo2 getFirst() {
        return this.first;
    }

    /**
     * Get device configuration data
     *
     * @return device configuration data
     */
    public RawDeviceData getSecond() {
        return this.second;
    }
}
