// Stand-in for Audience Network settings: test devices are accepted and ignored.
package com.facebook.ads;

public class AdSettings {

    public static void addTestDevice(String deviceIdHash) {
    }
}
