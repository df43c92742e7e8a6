// Stand-in for the talbenix ad SDK's click tracker; tracks nothing.
package com.talbenix.sdk.internal.adserver.track;

public class ClickTracker {
}
