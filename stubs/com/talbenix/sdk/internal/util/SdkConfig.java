// Stand-in for the talbenix ad SDK's configuration: the app it runs in and the ad entities in use.
// Nothing here starts the SDK, so the app fields stay unset.
package com.talbenix.sdk.internal.util;

import com.talbenix.sdk.internal.adserver.AdServerAdEntity;

import java.util.ArrayList;
import java.util.List;

public class SdkConfig {
    public static String appPackage;
    public static String appVersion;
    public static final List<AdServerAdEntity> adEntities = new ArrayList<>();
}
