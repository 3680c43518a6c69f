/*
 * Bundles a job id with a ConfigBundle, a DetailedErrorInfo, and source and target descriptions
 * into one Serializable object with final fields and no accessors.
 */
package app.aldenix;

import java.io.Serializable;

/**
 * Serializable, and so are SourceInfo and TargetInfo.
 */
public class ScanJobInfo implements Serializable {

    private final int jobId;
    private final ConfigBundle config;
    private final DetailedErrorInfo settings;
    private final SourceInfo sourceInfo;
    private final TargetInfo targetInfo;

    /**
     * No argument is checked; nulls are stored as given.
     */
    public ScanJobInfo(int jobId, ConfigBundle config, DetailedErrorInfo settings, SourceInfo sourceInfo, TargetInfo targetInfo) {
        this.jobId = jobId;
        this.config = config;
        this.settings = settings;
        this.sourceInfo = sourceInfo;
        this.targetInfo = targetInfo;
    }

    /**
     * SourceInfo and TargetInfo have the same code, label and size fields but are distinct types,
     * so they cannot be swapped at the constructor by mistake.
     */
    public static class SourceInfo implements Serializable {
        private final int code;
        private final String label;
        private final int size;
        public SourceInfo(int code, String label, int size) {
            this.code = code;
            this.label = label;
            this.size = size;
        }
    }

    public static class TargetInfo implements Serializable {
        private final int code;
        private final String label;
        private final int size;
        public TargetInfo(int code, String label, int size) {
            this.code = code;
            this.label = label;
            this.size = size;
        }
    }
}
