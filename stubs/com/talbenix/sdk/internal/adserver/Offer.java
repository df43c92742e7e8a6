// Stand-in for the talbenix ad SDK's offer: the fields an ad entity reads and writes.
package com.talbenix.sdk.internal.adserver;

import java.io.Serializable;

public class Offer implements Serializable {
    public String loopOid;
    public String offerId;
    public int statsValue;
    public int level;
    public String source;
    public String sourceId;
    public String payoutType;
    public boolean success;
}
