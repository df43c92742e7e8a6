// Stand-in for the ad library's ad kinds.
package com.melralin.libcmadvertisement.config;

public enum AdType {
    BANNER, NATIVE
}
