/*
 * Stores one person's live state in a breakout-room call as a Realm record keyed on userId, with a
 * getter and a setter for every field so a record can be updated in place as statuses change. The
 * room, channel and join ids tie the person to the call, the status strings track audio/video,
 * raised hand and screen share, and the name, organisation, designation and pictures are kept for
 * display.
 */
package com.torritra.models.statecall;

import com.torritra.models.statecall.offline.ProfilePictures;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A person in a breakout room's call as the room screen keeps them (Realm; one record per person):
 * how they joined (userJoinAs SPECTATOR or MODERATOR), their audio/video state (avStatus NOT_REQUESTED,
 * PENDING, ACTIVE, REJECTED or DEACTIVE), their raised hand (raiseHandStatus NOT_REQUESTED, PENDING,
 * APPROVED or REJECTED), their screen share with its token, their channel's token and times (epoch ms as
 * text), and who they are.
 */
public class LiveUserDatum extends RealmObject {

    /**
     * userId is the primary key, so there is one record per person across all rooms; roomId is not
     * part of the key, so saving the same person for a second room overwrites the first with
     * copyToRealmOrUpdate and throws with copyToRealm.
     */
    @PrimaryKey
    private String userId;
    private String roomId;
    private String roomChannelId;
    private String roomChannelUserId;
    private String agoraJoinId;
    private String userJoinAs;
    private String avStatus;
    private String raiseHandStatus;
    /**
     * isActive and isScreenShare are string flags, not booleans, so readers compare them as text.
     */
    private String isActive;
    private String isScreenShare;
    private String channelUserToken;
    /**
     * Screen sharing has its own token beside the channel token above; both setters store any
     * string, null included, without checks.
     */
    private String channelUserScreenShareToken;
    /**
     * The token expiry and the channel start and expiry are milliseconds held as text, so time
     * arithmetic needs Long.parseLong and a guard for null or non-numeric values.
     */
    private String channelUserTokenExpiryMilli;
    private String channelStartMilli;
    private String channelExipryMilli;
    private String firstName;
    private String lastName;
    private String organisationName;
    private String designation;
    /**
     * This ProfilePictures is the offline model, a different class from the reponsemodels
     * ProfilePictures in the login reply, so values of one cannot be assigned to the other.
     */
    private ProfilePictures profilePictures;

    public String getUserId() {
        return userId;
    }

    /**
     * Realm does not let the primary key of a managed object change, so this setter works only
     * before the record is first stored.
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getRoomId() {
        return roomId;
    }

    /**
     * Like every setter here, on a managed object this must run inside a Realm write transaction,
     * or Realm throws IllegalStateException.
     */
    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomChannelId() {
        return roomChannelId;
    }

    public void setRoomChannelId(String roomChannelId) {
        this.roomChannelId = roomChannelId;
    }

    public String getRoomChannelUserId() {
        return roomChannelUserId;
    }

    public void setRoomChannelUserId(String roomChannelUserId) {
        this.roomChannelUserId = roomChannelUserId;
    }

    public String getAgoraJoinId() {
        return agoraJoinId;
    }

    public void setAgoraJoinId(String agoraJoinId) {
        this.agoraJoinId = agoraJoinId;
    }

    public String getUserJoinAs() {
        return userJoinAs;
    }

    public void setUserJoinAs(String userJoinAs) {
        this.userJoinAs = userJoinAs;
    }

    public String getAvStatus() {
        return avStatus;
    }

    public void setAvStatus(String avStatus) {
        this.avStatus = avStatus;
    }

    public String getRaiseHandStatus() {
        return raiseHandStatus;
    }

    public void setRaiseHandStatus(String raiseHandStatus) {
        this.raiseHandStatus = raiseHandStatus;
    }

    public String getIsActive() {
        return isActive;
    }

    public void setIsActive(String isActive) {
        this.isActive = isActive;
    }

    public String getIsScreenShare() {
        return isScreenShare;
    }

    public void setIsScreenShare(String isScreenShare) {
        this.isScreenShare = isScreenShare;
    }

    public String getChannelUserToken() {
        return channelUserToken;
    }

    public void setChannelUserToken(String channelUserToken) {
        this.channelUserToken = channelUserToken;
    }

    public String getChannelUserScreenShareToken() {
        return channelUserScreenShareToken;
    }

    public void setChannelUserScreenShareToken(String channelUserScreenShareToken) {
        this.channelUserScreenShareToken = channelUserScreenShareToken;
    }

    public String getChannelUserTokenExpiryMilli() {
        return channelUserTokenExpiryMilli;
    }

    public void setChannelUserTokenExpiryMilli(String channelUserTokenExpiryMilli) {
        this.channelUserTokenExpiryMilli = channelUserTokenExpiryMilli;
    }

    public String getChannelStartMilli() {
        return channelStartMilli;
    }

    public void setChannelStartMilli(String channelStartMilli) {
        this.channelStartMilli = channelStartMilli;
    }

    public String getChannelExipryMilli() {
        return channelExipryMilli;
    }

    public void setChannelExipryMilli(String channelExipryMilli) {
        this.channelExipryMilli = channelExipryMilli;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getOrganisationName() {
        return organisationName;
    }

    public void setOrganisationName(String organisationName) {
        this.organisationName = organisationName;
    }

    public String getDesignation() {
        return designation;
    }

    public void setDesignation(String designation) {
        this.designation = designation;
    }

    public ProfilePictures getProfilePictures() {
        return profilePictures;
    }

    public void setProfilePictures(ProfilePictures profilePictures) {
        this.profilePictures = profilePictures;
    }
}
