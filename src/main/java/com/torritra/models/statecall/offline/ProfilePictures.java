package com.torritra.models.statecall.offline;

import io.realm.RealmObject;

/** A stored person's pictures (Realm): the thumbnail's and the original's file names. */
public class ProfilePictures extends RealmObject {

    private String thumb;
    private String orignal;

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getOrignal() {
        return orignal;
    }

    public void setOrignal(String orignal) {
        this.orignal = orignal;
    }
}
