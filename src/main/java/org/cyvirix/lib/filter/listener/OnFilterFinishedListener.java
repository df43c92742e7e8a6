package org.cyvirix.lib.filter.listener;

/** Told on the main thread once a filter has been applied. */
public interface OnFilterFinishedListener {
    /**
     * Carries no result and no error.
     */
    void postFinished();
}
