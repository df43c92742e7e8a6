package org.cyvirix.lib.resource;

/** A resource that also has an icon for its selected state. */
public class WBImageRes extends WBRes {
    private String selectedIconFileName;

    public String getSelectedIconFileName() {
        return selectedIconFileName;
    }

    public void setSelectedIconFileName(String selectedIconFileName) {
        this.selectedIconFileName = selectedIconFileName;
    }
}
