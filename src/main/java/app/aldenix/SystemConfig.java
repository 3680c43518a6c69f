/*
 * Holds the system node of the scanner's network settings as immutable, serializable values: a
 * BaseConfig of integer usage and mode codes plus a processing mode string. Security and Setting
 * wrap a single integer level that a reader reaches through getSecurity(), getSetting() and
 * getLevel().
 */
package app.aldenix;

import java.io.Serializable;

/**
 * The "system" node of the scanner's network configuration: its base configuration and the
 * internal processing mode. The node carries no security setting, so getSecurity() is null and
 * readers fall back to level 0.
 */
public class SystemConfig implements Serializable {
    private final BaseConfig base;
    private final String mode;

    public SystemConfig(BaseConfig base, String mode) {
        this.base = base;
        this.mode = mode;
    }

    public Security getSecurity() {
        return null;
    }

    /**
     * Every field is an integer code stored exactly as passed; the constructor checks no range.
     */
    public static class BaseConfig implements Serializable {
        private final int nwUsageMode;
        private final int btUsageMode;
        private final int wifiModeDevice;
        private final int wifiModeCurrent;
        private final int frequencyMode;
        private final int roamingMode;
        private final int cifsMode;

        public BaseConfig(int nwUsageMode, int btUsageMode, int wifiModeDevice, int wifiModeCurrent, int frequencyMode,
                          int roamingMode, int cifsMode) {
            this.nwUsageMode = nwUsageMode;
            this.btUsageMode = btUsageMode;
            this.wifiModeDevice = wifiModeDevice;
            this.wifiModeCurrent = wifiModeCurrent;
            this.frequencyMode = frequencyMode;
            this.roamingMode = roamingMode;
            this.cifsMode = cifsMode;
        }
    }

    /**
     * Each nested class implements Serializable itself, so a SystemConfig serializes together with
     * its BaseConfig; a field type that was not Serializable would make writing it throw
     * NotSerializableException.
     */
    public static class Security implements Serializable {
        private final Setting setting;

        public Security(Setting setting) {
            this.setting = setting;
        }

        public Setting getSetting() {
            return setting;
        }
    }

    /**
     * The level is kept as any int, unchecked; a reader that gets no Setting has no level from
     * here to read.
     */
    public static class Setting implements Serializable {
        private final int level;

        public Setting(int level) {
            this.level = level;
        }

        public int getLevel() {
            return level;
        }
    }
}
