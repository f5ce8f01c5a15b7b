// Stand-in for the ads SDK's ad request builder.
package com.google.android.gms.ads;

public class d_2 {
    private String testDevice;

    /** Names a test device. */
    public d_2 b(String testDevice) {
        this.testDevice = testDevice;
        return this;
    }

    /** Builds the request. */
    public b_2 a() {
        return new b_2(testDevice);
    }
}
