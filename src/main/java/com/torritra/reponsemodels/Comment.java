/*
 * Holds one comment or question together with its like state, winner rank and author. The setters
 * let its text, like count and author be changed in place.
 */
package com.torritra.reponsemodels;

/** A comment on a feed post, or a question on an agenda session (its feedId is the session's _id). */
public class Comment {

    /**
     * Stored as _id but read and written through getId and setId.
     */
    private String _id;
    private String comment;
    private String feedId;
    private String localCreatedAt;
    /**
     * The like flag is text while the count is an Integer, so updating a like means setting both,
     * for example the flag and likes going from 4 to 5.
     */
    private String isLiked;
    private Integer likes;
    /** A contest response's or entry comment's winner flag and rank (shortlistPosition). */
    private Integer isWinner;
    /**
     * Rank as text, beside the Integer isWinner flag; both are null when absent.
     */
    private String shortlistPosition;
    /**
     * The author, of the User type in this same package.
     */
    private User user;

    public String getId() {
        return _id;
    }

    public void setId(String id) {
        this._id = id;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getFeedId() {
        return feedId;
    }

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }

    public String getLocalCreatedAt() {
        return localCreatedAt;
    }

    public void setLocalCreatedAt(String localCreatedAt) {
        this.localCreatedAt = localCreatedAt;
    }

    public String getIsLiked() {
        return isLiked;
    }

    public Integer getIsWinner() {
        return isWinner;
    }

    public String getShortlistPosition() {
        return shortlistPosition;
    }

    public void setIsLiked(String isLiked) {
        this.isLiked = isLiked;
    }

    public Integer getLikes() {
        return likes;
    }

    public void setLikes(Integer likes) {
        this.likes = likes;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
