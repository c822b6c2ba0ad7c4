// Stand-in for the Google mobile ads SDK, which no registry here serves. No ad ever loads.
package com.google.android.gms.ads;

public class AdRequest {
    public static final String DEVICE_ID_EMULATOR = "emulator";

    AdRequest() {
    }

    public static class Builder {
        public Builder addTestDevice(String deviceId) {
            // The ID is dropped; the SDK records it.
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
