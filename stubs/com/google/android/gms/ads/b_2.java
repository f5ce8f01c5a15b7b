// Stand-in for the ads SDK's ad request: it holds the test device that the builder was given.
package com.google.android.gms.ads;

public class b_2 {
    public final String testDevice;

    b_2(String testDevice) {
        this.testDevice = testDevice;
    }
}
