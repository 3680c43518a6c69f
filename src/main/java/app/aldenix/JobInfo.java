/*
 * Carries one job's data as five independent groups, any of which may be null. It also builds
 * three small views from selected fields on demand. getImageInfo reads the margin of the settings'
 * nested detail, getCarrierSheet pairs the settings height with the counters' duplex value, and
 * getAssist wraps the settings offset. Each view call creates a new object from the current field
 * values.
 */
package app.aldenix;

import java.io.Serializable;

/**
 * Serializable job snapshot; the nested group classes implement Serializable as well, so
 * non-null groups are serialized along with it.
 */
public class JobInfo implements Serializable {
    private final JobIdentity identity;
    private final JobArrays arrays;
    private final JobStatus status;
    private final JobSettings settings;
    private final JobCounters counters;

    public JobInfo(JobIdentity identity, JobArrays arrays, JobStatus status, JobSettings settings, JobCounters counters) {
        this.identity = identity;
        this.arrays = arrays;
        this.status = status;
        this.settings = settings;
        this.counters = counters;
    }

    /**
     * Each group getter returns the stored group itself, which may be null.
     */
    public JobIdentity getIdentity() {
        return identity;
    }

    public JobSettings getSettings() {
        return settings;
    }

    public JobStatus getStatus() {
        return status;
    }

    public JobCounters getCounters() {
        return counters;
    }

    /** The side of the page this block holds, from edge_image_process.image_info.is_front. */
    public ImageSide getImageInfo() {
        // The side is "front" only when settings and its account detail are both present and that
        // detail's margin is 1. A margin of 0 or 2, null settings or a null account all give
        // "back". The outer JobSettings.margin is not the field read here.
        return new ImageSide(settings != null && settings.account != null && settings.account.margin == 1 ? "front" : "back");
    }

    /** Carrier sheet state: skip from edge_image_process, detection from rtos_image_proc. */
    public CarrierSheet getCarrierSheet() {
        // Returns null only when both groups are missing. If just one is missing, its value
        // becomes 0: for example, null settings and a counters duplex of 1 give skip 0 and
        // detection 1.
        if (settings == null && counters == null) return null;
        return new CarrierSheet(settings != null ? settings.height : 0, counters != null ? counters.duplex : 0);
    }

    /** Image quality check (aiqc) result of edge_image_process; null without that node. */
    public Assist getAssist() {
        // Reads JobSettings.offset, not the offset of the nested JobSettingsDetail; null settings
        // give null rather than a default.
        return settings == null ? null : new Assist(settings.offset);
    }

    public static class ImageSide implements Serializable {
        private final String side;
        /**
         * Package-private constructors here and in the two classes below mean callers outside this
         * package only receive these views.
         */
        ImageSide(String side) { this.side = side; }
        public String getSide() { return side; }
    }

    public static class CarrierSheet implements Serializable {
        private final int skip;
        private final int detection;
        CarrierSheet(int skip, int detection) { this.skip = skip; this.detection = detection; }
        public int getSkip() { return skip; }
        public int getDetection() { return detection; }
    }

    public static class Assist implements Serializable {
        private final int error;
        Assist(int error) { this.error = error; }
        public int getError() { return error; }
    }

    public static class JobIdentity implements Serializable {
        private final String accountName;
        /**
         * accountId is stored but has no getter.
         */
        private final String accountId;

        public JobIdentity(String accountName, String accountId) {
            this.accountName = accountName;
            this.accountId = accountId;
        }

        public String getAccountName() {
            return accountName;
        }
    }

    public static class JobArrays implements Serializable {
        /**
         * All eight arrays are kept by reference, with no getters.
         */
        private String[] supportedSizes;
        private String[] supportedTypes;
        private String[] supportedResolutions;
        private String[] supportedColors;
        private String[] supportedFormats;
        private String[] supportedSides;
        private String[] supportedModes;
        private String[] supportedOptions;

        public JobArrays(String[] supportedSizes, String[] supportedTypes, String[] supportedResolutions, String[] supportedColors, String[] supportedFormats, String[] supportedSides, String[] supportedModes, String[] supportedOptions) {
            this.supportedSizes = supportedSizes;
            this.supportedTypes = supportedTypes;
            this.supportedResolutions = supportedResolutions;
            this.supportedColors = supportedColors;
            this.supportedFormats = supportedFormats;
            this.supportedSides = supportedSides;
            this.supportedModes = supportedModes;
            this.supportedOptions = supportedOptions;
        }
    }

    public static class JobStatus implements Serializable {
        /**
         * code, version and detail have no getter.
         */
        private int code;
        private String name;
        private int kind;
        private String description;
        private String version;
        private String detail;
        private int priority;

        public JobStatus(int code, String name, int kind, String description, String version, String detail, int priority) {
            this.code = code;
            this.name = name;
            this.kind = kind;
            this.description = description;
            this.version = version;
            this.detail = detail;
            this.priority = priority;
        }

        public String getName() {
            return name;
        }

        public String getDescription() {
            return description;
        }

        public int getPriority() {
            return priority;
        }

        public int getKind() {
            return kind;
        }

        // other_info reaches this holder as (data_size, detected, multifeed, end_of_scan, feeder,
        // image_quality_mode, imp_counter)
        public String getDetected() {
            // Returns name, the same field as getName. getMultifeed, getLastPage and getCounter
            // below likewise return kind, description and priority, so each pair of getters always
            // agrees.
            return name;
        }

        public int getMultifeed() {
            return kind;
        }

        public String getLastPage() {
            return description;
        }

        public int getCounter() {
            return priority;
        }
    }

    public  static class JobSettings implements Serializable {

        /**
         * JobSettings and its nested detail each have their own offset and margin; the outer class
         * reads the detail's margin and this class's offset.
         */
        private final JobSettingsDetail account ;
        private final String name;
        private final String model;
        private final String location;
        private final int count;
        private final int width;
        private final int depth;
        private final int margin;
        private final int offset;
        private final int height;

        public JobSettings(JobSettingsDetail account, String name, String model, String location, int count, int width, int depth, int margin, int offset, int height) {
            this.account = account;
            this.name = name;
            this.model = model;
            this.location = location;
            this.count = count;
            this.width = width;
            this.depth = depth;
            this.margin = margin;
            this.offset = offset;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        /**
         * Its fields have no getters. JobInfo reaches margin directly, which Java allows for
         * private members of nested classes within the same top-level class.
         */
        public static class JobSettingsDetail implements Serializable {
            private final String label;
            private final int columns;
            private final int rows;
            private final int stride;
            private final int offset;
            private final int length;
            private final int padding;
            private final int margin;
            public JobSettingsDetail(String label, int columns, int rows, int stride, int offset, int length, int padding, int margin) {
                this.label = label;
                this.columns = columns;
                this.rows = rows;
                this.stride = stride;
                this.offset = offset;
                this.length = length;
                this.padding = padding;
                this.margin = margin;
            }
        }
    }

    public static class JobCounters implements Serializable {

        /**
         * Only duplex has a getter, and it also supplies the carrier sheet's detection value.
         */
        private final int pageCount;
        private final int copyCount;
        private final String title;
        private final int colorMode;
        private final int duplex;
        private final int sort;
        /**
         * The only field of this class that is not final, though nothing in this class assigns it
         * after construction.
         */
        private int collate;
        private final int priority;
        private final int status;

        public JobCounters(int pageCount, int copyCount, String title, int colorMode, int duplex, int sort, int collate, int priority, int status) {
            this.pageCount = pageCount;
            this.copyCount = copyCount;
            this.title = title;
            this.colorMode = colorMode;
            this.duplex = duplex;
            this.sort = sort;
            this.collate = collate;
            this.priority = priority;
            this.status = status;
        }

        public int getDuplex() {
            return duplex;
        }
    }
}
