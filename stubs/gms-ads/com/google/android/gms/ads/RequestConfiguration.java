/*
 * Stand-in for Google Mobile Ads (the served play-services-ads builds lack the API the app calls):
 * only the members the app calls. It serves no ad: every load answers on the main thread with
 * onAdFailedToLoad (ERROR_CODE_NO_FILL).
 */
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

public class RequestConfiguration {
    private final List<String> testDeviceIds;

    private RequestConfiguration(List<String> testDeviceIds) {
        this.testDeviceIds = testDeviceIds;
    }

    public static class Builder {
        private final List<String> testDeviceIds = new ArrayList<>();

        public Builder setTestDeviceIds(List<String> ids) {
            testDeviceIds.clear();
            if (ids != null) {
                testDeviceIds.addAll(ids);
            }
            return this;
        }

        public RequestConfiguration build() {
            return new RequestConfiguration(new ArrayList<>(testDeviceIds));
        }
    }
}
