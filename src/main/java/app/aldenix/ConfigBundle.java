/*
 * Groups three sets of configuration values into one Serializable object that is built once
 * through its constructor and then never changed, since every field is final. No accessor is
 * declared, so the values leave this object only through Java serialization. Serialization writes
 * the nested groups too, because each of them is Serializable as well. The constructor accepts
 * nulls without any checks.
 */
package app.aldenix;

import java.io.Serializable;

/**
 * Serializable holder for three option groups; the nested classes implement Serializable as well.
 */
public class ConfigBundle implements Serializable {

    /**
     * Any group may be null, and a null group is written as null when the bundle is serialized.
     */
    private final ConfigOptions options;
    private final ConfigSetting setting;
    private final ConfigDetail detail;

    public ConfigBundle(ConfigOptions options, ConfigSetting setting, ConfigDetail detail) {
        this.options = options;
        this.setting = setting;
        this.detail = detail;
    }

    public static class ConfigOptions implements Serializable {
        private final int kind;
        private final String label;
        private final int width;
        private final int height;
        private final String format;
        private final String mode;
        /**
         * Stores the caller's array itself, not a copy, so later changes to its elements show up
         * here and in what gets serialized.
         */
        private final String[] values;
        public ConfigOptions(int kind, String label, int width, int height, String format, String mode, String[] values) {
            this.kind = kind;
            this.label = label;
            this.width = width;
            this.height = height;
            this.format = format;
            this.mode = mode;
            this.values = values;
        }
    }

    /**
     * ConfigSetting and ConfigDetail carry the same six fields in the same order but are separate
     * types, so one cannot be passed where the other is expected.
     */
    public static class ConfigSetting implements Serializable {
        private final int kind;
        private final String label;
        private final int level;
        private final int flags;
        private final String format;
        private final String mode;
        public ConfigSetting(int kind, String label, int level, int flags, String format, String mode) {
            this.kind = kind;
            this.label = label;
            this.level = level;
            this.flags = flags;
            this.format = format;
            this.mode = mode;
        }
    }

    public static class ConfigDetail implements Serializable {
        private final int kind;
        private final String label;
        private final int level;
        private final int flags;
        private final String format;
        private final String mode;
        public ConfigDetail(int kind, String label, int level, int flags, String format, String mode) {
            this.kind = kind;
            this.label = label;
            this.level = level;
            this.flags = flags;
            this.format = format;
            this.mode = mode;
        }
    }
}
