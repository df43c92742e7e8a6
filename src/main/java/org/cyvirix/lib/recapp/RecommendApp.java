package org.cyvirix.lib.recapp;

/**
 * An app recommended on the home screen, named by its package.
 */
public class RecommendApp {

    /**
     * Fixed at construction; no other details are kept.
     */
    private final String packageName;

    public RecommendApp(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }
}
