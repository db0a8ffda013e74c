package com.torritra.reponsemodels;

/** Upload state of one image of a feed post. */
public class FeedMultiImageUploadProgress {

    private boolean uploading;
    private String uploadStatus;
    private String fileName;
    private String height;
    private String width;

    public void setUploading(boolean uploading) {
        this.uploading = uploading;
    }

    public void setUploadStatus(String uploadStatus) {
        this.uploadStatus = uploadStatus;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setWidth(String width) {
        this.width = width;
    }
}
