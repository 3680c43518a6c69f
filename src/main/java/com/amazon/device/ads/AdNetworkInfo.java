package com.amazon.device.ads;

import com.amazon.aps.ads.model.ApsAdNetwork;

import java.util.HashMap;

/**
 * A container for the ad network data.
 */
public class AdNetworkInfo {
    public static final int DEFAULT_TYPE;

    static {
        DEFAULT_TYPE = 0;
    }

    private final HashMap extras;

    /**
     * Advertising Network name.
     */
    private final String networkName;

    /**
     * Creates the AdNetworkInfo.
     *
     * @param network DTBAdNetwork object.
     */
    public AdNetworkInfo(final DTBAdNetwork network) {
        // A null network falls back to the UNKNOWN network's name.
        this.networkName = (network != null) ? network.toString() : DTBAdNetwork.UNKNOWN.toString();
        this.extras = new HashMap();
    }

    /**
     * Creates the AdNetworkInfo.
     *
     * @param network - ApsAdNetwork object
     */
    public AdNetworkInfo(final ApsAdNetwork network) {
        // Same fallback as the DTBAdNetwork constructor, using the ApsAdNetwork UNKNOWN value.
        this.networkName = (network != null) ? network.toString() : ApsAdNetwork.UNKNOWN.toString();
        this.extras = new HashMap();
    }

    /**
     * Retrieves the advertising network name.
     *
     * @return Returns the networkName.
     */
    public String getNetworkName() {
        return networkName;
    }
}
