package com.torritra.reponsemodels;

/** Profile picture file names. */
public class ProfilePictures {

    private String thumb;
    private String orignal;

    public String getThumb() {
        return thumb;
    }

    public String getOrignal() {
        return orignal;
    }
}
