// Stand-in for the talbenix ad SDK's saved device details; nothing here collects them.
package com.talbenix.sdk.internal.entity;

import java.io.Serializable;

public class DeviceInfo implements Serializable {
    private String imei;
    private String osVersionName;
    private String userAgent;

    public String getImei() {
        return imei;
    }

    public String getOsVersionName() {
        return osVersionName;
    }

    public String getUserAgent() {
        return userAgent;
    }
}
