package org.cyvirix.lib.resource;

/** A named resource with an icon in the app's assets. */
public class WBRes {
    private String name;
    /**
     * Both fields stay null until set.
     */
    private String iconFileName;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconFileName() {
        return iconFileName;
    }

    public void setIconFileName(String iconFileName) {
        this.iconFileName = iconFileName;
    }
}
