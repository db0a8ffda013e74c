/*
 * Tracks the upload of a single image of a post as a mutable record. Callers set the paths, size
 * and status as the upload moves on, and read back the status, name, size and parsed path.
 */
package com.torritra.reponsemodels;

/** Upload state of one image of a feed post: the picked file, its compressed copy, and what the server named it. */
public class FeedMultiImageUploadProgress {

    /**
     * Primitive boolean, so it starts false. It has a setter but no getter, so nothing reads it
     * through this class.
     */
    private boolean uploading;
    private String uploadStatus;
    private String fileName;
    private String height;
    private String width;
    /**
     * Path of the file to send. Like position, it can be set but cannot be read back here.
     */
    private String filePathToUpload;
    private String parsedURIPath;
    private String position;

    public void setUploading(boolean uploading) {
        this.uploading = uploading;
    }

    public String getUploadStatus() {
        return uploadStatus;
    }

    public void setUploadStatus(String uploadStatus) {
        this.uploadStatus = uploadStatus;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public void setFilePathToUpload(String filePathToUpload) {
        this.filePathToUpload = filePathToUpload;
    }

    public String getParsedURIPath() {
        return parsedURIPath;
    }

    public void setParsedURIPath(String parsedURIPath) {
        this.parsedURIPath = parsedURIPath;
    }

    public void setPosition(String position) {
        this.position = position;
    }
}
