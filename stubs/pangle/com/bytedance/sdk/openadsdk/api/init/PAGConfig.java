/*
 * Stand-in for the Pangle ads SDK, which is not rebuilt here: only the members the app calls. It
 * serves no ad: init succeeds, every load ends in onError (no fill).
 */
package com.bytedance.sdk.openadsdk.api.init;

public class PAGConfig {
    private final String appId;
    private final boolean debugLog;

    private PAGConfig(Builder builder) {
        appId = builder.appId;
        debugLog = builder.debugLog;
    }

    public static class Builder {
        private String appId;
        private boolean debugLog;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder debugLog(boolean debugLog) {
            this.debugLog = debugLog;
            return this;
        }

        public PAGConfig build() {
            return new PAGConfig(this);
        }
    }
}
