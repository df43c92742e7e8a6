// Stand-in for the talbenix ad SDK's click-tracking details of an ad entity; no click is tracked.
package com.talbenix.sdk.internal.util;

public class TrackClickInfo {
}
