/*
 * Holds one feed post as plain data, and the same object also carries the state of a post the app
 * is still uploading. Counts, flags, sizes and times are all kept as text, so code that needs a
 * number or a boolean must parse them first. Poll, contest-entry and upload fields share the one
 * object, and the class checks nothing: setters store whatever they are given, including null.
 * Fields that have only a getter cannot be set from other code through this class.
 */
package com.torritra.reponsemodels;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** A feed post as the server sends it (paginate_feed), or a pending post the app is uploading. */
public class Feed implements Serializable {

    private String id;
    private String feedType;
    private String info;
    private String title;
    private String description;
    private String url;
    private String imageUrl;
    /**
     * Nested picture data with a file name and size; there is no setter for it here, so other code
     * can only read it through getImage.
     */
    private Image image;
    private java.util.List<String> imageList;
    private String imageSubType;
    private String video;
    private String videoSubType;
    /**
     * isLiked and likes are text, so a like count must be parsed: Integer.parseInt("12") gives 12,
     * and a non-numeric value throws NumberFormatException.
     */
    private String isLiked;
    private String likes;
    private String commentCount;
    private String localCreatedAt;
    private String isPinned;
    private UserId userId;
    private String introType;
    private String pollQuestion;
    /**
     * Maps a string key to another text of the question. getPollQuestionLang returns this same map
     * object, so changes made through it show in this post.
     */
    private HashMap<String, String> pollQuestionLang;
    private String pollType;
    /**
     * Poll start and end stay as text, so a caller comparing them with a time must parse them
     * first, for example Long.parseLong("5000") gives 5000L.
     */
    private String pollStartMilli;
    private String pollEndMilli;
    /**
     * Choices of the poll. Each Option holds its own vote count in hits, while pollResult holds
     * separate per-id values; this class does not keep the two lists in step.
     */
    private java.util.List<Option> option;
    private java.util.List<SelectedOption> selectedOptions;
    private java.util.List<PollResult> pollResult;
    private String totalHits;
    private String sessionPollStatusType;
    private String isShowPollReuslt;
    /**
     * Starts as Boolean.FALSE, so a new Feed reports false rather than null. Calling
     * setUploading(null) undoes that, and unboxing getUploading() then throws
     * NullPointerException.
     */
    private Boolean uploading = false;
    /**
     * uploadId, uploadStatus and mediaPath describe the local upload. uploadStatus has a setter
     * but no getter, so it can be written here but not read back.
     */
    private String uploadId;
    private String uploadStatus;
    private String mediaPath;
    private String width;
    private String height;
    /**
     * One string form of the poll choices; the class stores it as given and never splits it into
     * option.
     */
    private String pollCommaSperatedOption;
    private String pollIsOther;
    /**
     * setTagged stores the caller's ArrayList itself, not a copy, so later changes to that list
     * show through getTagged too.
     */
    private ArrayList<String> tagged;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFeedType() {
        return feedType;
    }

    public void setFeedType(String feedType) {
        this.feedType = feedType;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public Image getImage() {
        return image;
    }

    public java.util.List<String> getImageList() {
        return imageList;
    }

    public String getImageSubType() {
        return imageSubType;
    }

    public void setImageSubType(String imageSubType) {
        this.imageSubType = imageSubType;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getVideoSubType() {
        return videoSubType;
    }

    public void setVideoSubType(String videoSubType) {
        this.videoSubType = videoSubType;
    }

    public String getIsLiked() {
        return isLiked;
    }

    public void setIsLiked(String isLiked) {
        this.isLiked = isLiked;
    }

    public String getLikes() {
        return likes;
    }

    public void setLikes(String likes) {
        this.likes = likes;
    }

    public String getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }

    public String getLocalCreatedAt() {
        return localCreatedAt;
    }

    public void setLocalCreatedAt(String localCreatedAt) {
        this.localCreatedAt = localCreatedAt;
    }

    public String getIsPinned() {
        return isPinned;
    }

    public void setIsPinned(String isPinned) {
        this.isPinned = isPinned;
    }

    public UserId getUserId() {
        return userId;
    }

    public void setUserId(UserId userId) {
        this.userId = userId;
    }

    public String getIntroType() {
        return introType;
    }

    public void setIntroType(String introType) {
        this.introType = introType;
    }

    public String getPollQuestion() {
        return pollQuestion;
    }

    public void setPollQuestion(String pollQuestion) {
        this.pollQuestion = pollQuestion;
    }

    public HashMap<String, String> getPollQuestionLang() {
        return pollQuestionLang;
    }

    public void setPollQuestionLang(HashMap<String, String> pollQuestionLang) {
        this.pollQuestionLang = pollQuestionLang;
    }

    public String getPollType() {
        return pollType;
    }

    public void setPollType(String pollType) {
        this.pollType = pollType;
    }

    public void setPollStartMilli(String pollStartMilli) {
        this.pollStartMilli = pollStartMilli;
    }

    public String getPollEndMilli() {
        return pollEndMilli;
    }

    public void setPollEndMilli(String pollEndMilli) {
        this.pollEndMilli = pollEndMilli;
    }

    public java.util.List<Option> getOption() {
        return option;
    }

    public void setOption(java.util.List<Option> option) {
        this.option = option;
    }

    public java.util.List<SelectedOption> getSelectedOptions() {
        return selectedOptions;
    }

    public void setSelectedOptions(java.util.List<SelectedOption> selectedOptions) {
        this.selectedOptions = selectedOptions;
    }

    public java.util.List<PollResult> getPollResult() {
        return pollResult;
    }

    public void setPollResult(java.util.List<PollResult> pollResult) {
        this.pollResult = pollResult;
    }

    public String getTotalHits() {
        return totalHits;
    }

    public void setTotalHits(String totalHits) {
        this.totalHits = totalHits;
    }

    public String getSessionPollStatusType() {
        return sessionPollStatusType;
    }

    public String getIsShowPollReuslt() {
        return isShowPollReuslt;
    }

    public Boolean getUploading() {
        return uploading;
    }

    public void setUploading(Boolean uploading) {
        this.uploading = uploading;
    }

    public void setUploadId(String uploadId) {
        this.uploadId = uploadId;
    }

    public void setUploadStatus(String uploadStatus) {
        this.uploadStatus = uploadStatus;
    }

    public void setMediaPath(String mediaPath) {
        this.mediaPath = mediaPath;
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

    public void setPollCommaSperatedOption(String pollCommaSperatedOption) {
        this.pollCommaSperatedOption = pollCommaSperatedOption;
    }

    public void setPollIsOther(String pollIsOther) {
        this.pollIsOther = pollIsOther;
    }

    public void setTagged(ArrayList<String> tagged) {
        this.tagged = tagged;
    }

    public String getUploadId() {
        return uploadId;
    }

    public String getMediaPath() {
        return mediaPath;
    }

    public String getPollStartMilli() {
        return pollStartMilli;
    }

    public String getPollCommaSperatedOption() {
        return pollCommaSperatedOption;
    }

    public String getPollIsOther() {
        return pollIsOther;
    }

    public ArrayList<String> getTagged() {
        return tagged;
    }


    /** A contest entry's contest, winner flag and rank (shortlistPosition). */
    private String contestId;
    /**
     * Boxed Integer that may be null. An expression such as getIsWinner() == 1 unboxes it and
     * throws NullPointerException when it is null, so check for null first.
     */
    private Integer isWinner;
    private String shortlistPosition;

    public String getContestId() {
        return contestId;
    }

    public void setContestId(String contestId) {
        this.contestId = contestId;
    }

    public Integer getIsWinner() {
        return isWinner;
    }

    public String getShortlistPosition() {
        return shortlistPosition;
    }

    /** The first people who liked the post (the post detail's "liked by" line). */
    private List<LikedBy> likedBy;

    /**
     * Returns the stored list itself, which stays null when no list was filled in.
     */
    public List<LikedBy> getLikedBy() {
        return likedBy;
    }
}
