package com.torritra.reponsemodels;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * An item of a paged list reply (data.list): a gallery group (id, name, its cover and first page
 * of images in images, totalImages), a gallery image (imgFileName, caption), an event document
 * (id, name, fileName, downloadCount), a person (who liked a post) or a named item (a custom tag). A contest row (name, caption, contestType ENTRY / RESPOND /
 * QUIZ, startMili, endMili), a quiz question (name, options, answer) and a leaderboard rule (name, caption)
 * come the same way.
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

    private String contestType;
    private String startMili;
    private String endMili;
    private ArrayList<String> options;
    private String answer;

    public String getContestType() {
        return contestType;
    }

    public String getStartMili() {
        return startMili;
    }

    public String getEndMili() {
        return endMili;
    }

    public ArrayList<String> getOptions() {
        return options;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }
}
