package com.torritra.models.statecall.offline;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * One entry of a custom or static section (a card, an image, a testimonial, a person with a
 * designation, a logo with its tags), kept in Realm under the section's id (customSectionId).
 * viewType and shrink are the screens' own state: "LOAD_MORE" marks a loader page, shrink whether
 * the entry's description is folded.
 */
public class ListCustomSection extends RealmObject {

    @PrimaryKey
    private String id;
    private String eventId;
    private String organiserId;
    private String customSectionId;
    private Integer isDeactive = 0;
    private Integer position;
    private String name;
    private String about;
    private String testimonial;
    private String description;
    private String imgFileName;
    private String iconId;
    private transient String viewType;
    private transient boolean shrink = true;

    public String getName() {
        return name;
    }

    public String getAbout() {
        return about;
    }

    public String getTestimonial() {
        return testimonial;
    }

    public String getDescription() {
        return description;
    }

    public String getImgFileName() {
        return imgFileName;
    }

    public String getIconId() {
        return iconId;
    }

    public String getViewType() {
        return viewType;
    }

    public void setViewType(String viewType) {
        this.viewType = viewType;
    }

    public boolean isShrink() {
        return shrink;
    }

    public void setShrink(boolean shrink) {
        this.shrink = shrink;
    }

    private String designation;
    private String tags;

    public String getDesignation() {
        return designation;
    }
}
