// Stand-in for the talbenix ad SDK's error: the one error its install receiver throws.
package com.talbenix.sdk;

public class TalbenixError extends Exception {
    public static final TalbenixError NO_ANDROIDID_ERROR = new TalbenixError("no android id");

    public TalbenixError(String message) {
        super(message);
    }
}
