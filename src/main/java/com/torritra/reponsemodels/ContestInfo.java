/*
 * Describes a contest and its post as values read through getters; only the like state can be
 * changed, through setIsLiked and setLikes. Most counts, times and sizes are strings, while
 * options such as isAttachmentMandatory are Integers, so each needs its own parse or null check.
 * Being Serializable, it can be passed whole, which also needs Image, Option and UserId to be
 * Serializable.
 */
package com.torritra.reponsemodels;

import java.io.Serializable;

/** A contest as the server describes it (contest_by_id, contest_feed): its kind, timing, rules and its post. */
public class ContestInfo implements Serializable {

    private String attachmentType;
    private String caption;
    /**
     * The count is text, like likes, so parse it before doing arithmetic.
     */
    private String commentCount;
    private String content;
    private String contestName;
    private String custom_web_link;
    private String description;
    private String documentationFile;
    /**
     * Stored as text and paired with startMili, so parse both before comparing them.
     */
    private String endMili;
    private String feedType;
    /**
     * height and width are text, so parse them before computing a ratio; for example, width 1080
     * over height 1920 gives 0.5625.
     */
    private String height;
    private String id;
    private Image image;
    private String imageUrl;
    private String info;
    /**
     * These Integer options can be null when absent, and unboxing a null in an if or an == check
     * throws, so check for null first.
     */
    private Integer isAttachmentMandatory;
    private Integer isAttendeeCanComment;
    private String isCommented;
    private String isLiked;
    private Integer isMultipleEntries;
    private String isPosted;
    /**
     * Flags from here on are text, unlike the Integer options above, so compare them with equals,
     * not ==.
     */
    private String isWinnerDeclared;
    private String likes;
    private String localCreatedAt;
    /**
     * Character limits are text, so parse them to int before checking a length, for example
     * minChar "10" and maxChar "200".
     */
    private String maxChar;
    private String minChar;
    /** A poll post's options. */
    private java.util.List<Option> option;
    private String startMili;
    private String title;
    private String url;
    /** Who posted the contest's post. */
    private UserId userId;
    private String video;
    private String videoDuration;
    private String videoSubType;
    private String width;

    public String getAttachmentType() {
        return attachmentType;
    }

    public String getCaption() {
        return caption;
    }

    public String getCommentCount() {
        return commentCount;
    }

    public String getContent() {
        return content;
    }

    public String getContestName() {
        return contestName;
    }

    public String getCustom_web_link() {
        return custom_web_link;
    }

    public String getDescription() {
        return description;
    }

    public String getDocumentationFile() {
        return documentationFile;
    }

    public String getEndMili() {
        return endMili;
    }

    public String getFeedType() {
        return feedType;
    }

    public String getHeight() {
        return height;
    }

    public String getId() {
        return id;
    }

    public Image getImage() {
        return image;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getInfo() {
        return info;
    }

    public Integer getIsAttachmentMandatory() {
        return isAttachmentMandatory;
    }

    public Integer getIsAttendeeCanComment() {
        return isAttendeeCanComment;
    }

    public String getIsCommented() {
        return isCommented;
    }

    public String getIsLiked() {
        return isLiked;
    }

    public Integer getIsMultipleEntries() {
        return isMultipleEntries;
    }

    public String getIsPosted() {
        return isPosted;
    }

    public String getIsWinnerDeclared() {
        return isWinnerDeclared;
    }

    public String getLikes() {
        return likes;
    }

    public String getLocalCreatedAt() {
        return localCreatedAt;
    }

    public String getMaxChar() {
        return maxChar;
    }

    public String getMinChar() {
        return minChar;
    }

    public java.util.List<Option> getOption() {
        return option;
    }

    public String getStartMili() {
        return startMili;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public UserId getUserId() {
        return userId;
    }

    public String getVideo() {
        return video;
    }

    public String getVideoDuration() {
        return videoDuration;
    }

    public String getVideoSubType() {
        return videoSubType;
    }

    public String getWidth() {
        return width;
    }

    /**
     * isLiked and likes are the only fields with setters. Change them together so the flag and the
     * count agree, for example likes "4" becoming "5" when a like is added.
     */
    public void setIsLiked(String isLiked) {
        this.isLiked = isLiked;
    }

    public void setLikes(String likes) {
        this.likes = likes;
    }
}
