package com.google.firebase.remoteconfig;

/**
 * Stand-in for a Remote Config value (see FirebaseRemoteConfig): the text of the value, read as
 * string, boolean or long; a missing value reads "", false, 0.
 */
public class FirebaseRemoteConfigValue {

    private final String value;

    FirebaseRemoteConfigValue(String value) {
        this.value = value;
    }

    public String asString() {
        return value == null ? "" : value;
    }

    public boolean asBoolean() {
        return "true".equalsIgnoreCase(asString()) || "1".equals(asString());
    }

    public long asLong() {
        try {
            return Long.parseLong(asString().trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }
}
