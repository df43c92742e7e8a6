// Stand-in for the talbenix ad SDK's public ad type; nothing here makes one.
package com.talbenix.sdk;

public class AD {
}
