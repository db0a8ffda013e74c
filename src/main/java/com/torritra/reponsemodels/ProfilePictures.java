/*
 * Holds a thumbnail and an orignal picture file name as plain getter and setter pairs; User and
 * UserId each keep one of these.
 */
package com.torritra.reponsemodels;

import java.io.Serializable;

/** Profile picture file names. */
public class ProfilePictures implements Serializable {

    private String thumb;
    private String orignal;

    public String getThumb() {
        return thumb;
    }

    public String getOrignal() {
        return orignal;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public void setOrignal(String orignal) {
        this.orignal = orignal;
    }
}
