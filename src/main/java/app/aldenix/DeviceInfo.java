/*
 * Immutable Serializable record of a device's kind code, name, model and serial, each set once in
 * the constructor, with no getters.
 */
package app.aldenix;

import java.io.Serializable;

public class DeviceInfo implements Serializable {

    private final int kind;
    private final String name;
    private final String model;
    private final String serial;

    public DeviceInfo(
            int kind,
            String name,
            String model,
            String serial) {
        this.kind = kind;
        this.name = name;
        this.model = model;
        this.serial = serial;
    }
}
