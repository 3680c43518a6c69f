/*
 * Holds a device data record as Serializable values: string arrays, a Header of three string
 * arrays, an Info key and value pair, and a title. All fields are final and set only in the
 * constructors, and the arrays are stored as given, not copied, so later changes by the caller
 * show through.
 */
package app.aldenix;

import java.io.Serializable;

public class RawDeviceData implements Serializable {

    /**
     * Serializable as well, which serializing the outer object needs since it holds a Header and
     * an Info.
     */
    public static class Header implements Serializable {

        private final String[] keys;
        private final String[] headerValues;
        private final String[] flags;

        public Header(String[] keys, String[] headerValues, String[] flags) {
            this.keys = keys;
            this.headerValues = headerValues;
            this.flags = flags;
        }
    }

    public static class Info implements Serializable {

        private final String key;
        private final String value;

        public Info(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }


    private final String[] names;
    private final Header header;
    private final String[] values;
    private final String[] types;
    private final String[] units;
    private final String[] labels;
    private final String[] tags;
    private final Info summary;
    private final String title;

    public RawDeviceData(String[] names, Header header, String[] values, String[] types, String[] units,
                         String[] labels, String[] tags, Info summary, String title) {
        this.names = names;
        this.header = header;
        this.values = values;
        this.types = types;
        this.units = units;
        this.labels = labels;
        this.tags = tags;
        this.summary = summary;
        this.title = title;
    }
}
