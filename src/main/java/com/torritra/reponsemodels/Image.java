/*
 * Holds the stored name and size of a post picture as text; every field has a getter and a setter,
 * and Feed holds one of these as its image.
 */
package com.torritra.reponsemodels;

import java.io.Serializable;

/** A post's picture: its file name and size. */
public class Image implements Serializable {

    private String orignal;
    private String width;
    private String height;

    public String getOrignal() {
        return orignal;
    }

    public void setOrignal(String orignal) {
        this.orignal = orignal;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }
}
