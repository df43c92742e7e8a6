package org.cyvirix.lib.service;

/**
 * One picture of the device's MediaStore: its id, bucket (album), file path, date added and
 * orientation in degrees.
 */
public class ImageMediaItem {
    private String id;
    /**
     * The bucket id groups pictures of one album; the display name is the album's shown title.
     */
    private String bucketId;
    private String bucketDisplayName;
    private String path;
    /**
     * MediaStore's DATE_ADDED is in seconds since the epoch.
     */
    private long dateAdded;
    /**
     * Degrees as stored in the MediaStore row, separate from any EXIF tag in the file.
     */
    private int orientation;

    public void setId(String id) {
        this.id = id;
    }

    public String getBucketId() {
        return bucketId;
    }

    public void setBucketId(String bucketId) {
        this.bucketId = bucketId;
    }

    public void setBucketDisplayName(String bucketDisplayName) {
        this.bucketDisplayName = bucketDisplayName;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setDateAdded(long dateAdded) {
        this.dateAdded = dateAdded;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }
}
