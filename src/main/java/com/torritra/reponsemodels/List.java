package com.torritra.reponsemodels;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * An item of a paged list reply (data.list): a gallery group (id, name, its cover and first page
 * of images in images, totalImages), a gallery image (imgFileName, caption), an event document
 * (id, name, fileName, downloadCount), a person (who liked a post) or a named item (a custom tag),
 * a meeting (its time, venue and status, with the other person's name and picture), a meeting
 * slot (its time), a chat of the chat list (the chat, its unread count, whether it is read or
 * blocked) or a message of a chat (who sent it, user; its text and time).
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

    private Chat chat;
    private String user;
    private String unRead;
    private String isRead;
    private String is_blocked;
    private String lastMessageAt;
    private String message;
    private String createdAt;

    public Chat getChat() {
        return chat;
    }

    public void setChat(Chat chat) {
        this.chat = chat;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getUnRead() {
        return unRead;
    }

    public void setUnRead(String unRead) {
        this.unRead = unRead;
    }

    public String getIsRead() {
        return isRead;
    }

    public void setIsRead(String isRead) {
        this.isRead = isRead;
    }

    public String getIs_blocked() {
        return is_blocked;
    }

    public void setIs_blocked(String is_blocked) {
        this.is_blocked = is_blocked;
    }

    public String getLastMessageAt() {
        return lastMessageAt;
    }

    public void setLastMessageAt(String lastMessageAt) {
        this.lastMessageAt = lastMessageAt;
    }

    public String getMessage() {
        return message;
    }

    public String getCreatedAt() {
        return createdAt;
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
