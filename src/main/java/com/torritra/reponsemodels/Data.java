package com.torritra.reponsemodels;

/** Data part of a MainResponse. */
public class Data {

    private String notes;
    private String name;
    private String imageHeight;
    private String imageWidth;
    private CommunityFunctionality communityFunctionality;

    public String getNotes() {
        return notes;
    }

    public String getName() {
        return name;
    }

    public String getImageHeight() {
        return imageHeight;
    }

    public String getImageWidth() {
        return imageWidth;
    }

    public CommunityFunctionality getCommunityFunctionality() {
        return communityFunctionality;
    }
}
