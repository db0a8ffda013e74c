package com.torritra.reponsemodels;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * An item of a paged list reply (data.list): a gallery group (id, name, its cover and first page
 * of images in images, totalImages), a gallery image (imgFileName, caption) or an event document
 * (id, name, fileName, downloadCount).
 */
public class List implements Serializable {

    private String id;
    private String name;
    private String caption;
    private String imgFileName;
    private String fileName;
    private Integer downloadCount;
    private Integer totalImages;
    private ArrayList<List> images;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCaption() {
        return caption;
    }

    public String getImgFileName() {
        return imgFileName;
    }

    public String getFileName() {
        return fileName;
    }

    public Integer getDownloadCount() {
        return downloadCount;
    }

    public Integer getTotalImages() {
        return totalImages;
    }

    public ArrayList<List> getImages() {
        return images;
    }
}
