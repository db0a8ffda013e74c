/*
 * Holds one contest entry as a flat set of strings: its upload, contest and event ids, the feed
 * type and text, a video or media path, the poll question, times, options and type, a link's url,
 * title and description, and a status. Every field has a getter, but only status has a setter, so
 * it is the one value the class lets callers change once the object is filled.
 */
package com.torritra.models;

/** A contest entry this device is posting (PendingPostStore): what the entry list shows of it until it is uploaded. */
public class ContestPost {

    private String uploadId;
    private String contestId;
    private String eventId;
    private String feedType;
    private String info;
    private String videoSubType;
    private String videoId;
    private String mediaPath;
    private String pollQuestion;
    /**
     * Poll start and end are text, not numbers, so a caller that compares times must parse them
     * itself and handle null or non-numeric values there.
     */
    private String pollStartMilli;
    private String pollEndMilli;
    private String options;
    private String isOther;
    private String pollType;
    private String url;
    private String title;
    private String desc;
    private String status;

    public String getUploadId() {
        return uploadId;
    }

    public String getContestId() {
        return contestId;
    }

    public String getEventId() {
        return eventId;
    }

    public String getFeedType() {
        return feedType;
    }

    public String getInfo() {
        return info;
    }

    public String getVideoSubType() {
        return videoSubType;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getMediaPath() {
        return mediaPath;
    }

    public String getPollQuestion() {
        return pollQuestion;
    }

    public String getPollStartMilli() {
        return pollStartMilli;
    }

    public String getPollEndMilli() {
        return pollEndMilli;
    }

    public String getOptions() {
        return options;
    }

    public String getIsOther() {
        return isOther;
    }

    public String getPollType() {
        return pollType;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
