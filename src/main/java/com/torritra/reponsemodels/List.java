package com.torritra.reponsemodels;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * An item of a paged list reply (data.list): a gallery group (id, name, its cover and first page
 * of images in images, totalImages), a gallery image (imgFileName, caption), an event document
 * (id, name, fileName, downloadCount), a person (who liked a post) or a named item (a custom tag),
 * a meeting (its time, venue and status, with the other person's name and picture) or a meeting
 * slot (its time).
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
    private String firstName;
    private String lastName;
    private String organisationName;
    private ProfilePictures profilePictures;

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

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getOrganisationName() {
        return organisationName;
    }

    public ProfilePictures getProfilePictures() {
        return profilePictures;
    }

    private String designation;
    private String profilePicture;

    public String getDesignation() {
        return designation;
    }

    public String getProfilePicture() {
        return profilePicture;
    }

    private String meetingStartTimeMilli;
    private String meetingEndTimeMilli;
    private String venue;
    private String status;

    public String getMeetingStartTimeMilli() {
        return meetingStartTimeMilli;
    }

    public String getMeetingEndTimeMilli() {
        return meetingEndTimeMilli;
    }

    public String getVenue() {
        return venue;
    }

    public String getStatus() {
        return status;
    }
}
