package com.talbenix.sdk.internal.entity;

public enum TalbenixAdSource {

    FACEBOOK("facebook"),
    ADSERVER("adServer");

    private String sourceName;

    private TalbenixAdSource(String sourceName) {
        this.sourceName = sourceName;
    }

    public final String getName() {
        return this.sourceName;
    }

}
