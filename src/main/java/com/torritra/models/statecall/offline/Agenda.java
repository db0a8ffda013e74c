/*
 * Keys each session row by id for Realm, and the row also carries a separate _id. Times, counts
 * and flags are held as strings, so callers parse them before any arithmetic or comparison. Parcel
 * transport turns the whole object into one Gson JSON string and back, so the two directions must
 * stay in step. Only the favourite, like, like count, reminder, duration and registration fields
 * can be changed; everything else is read-only.
 */
package com.torritra.models.statecall.offline;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.io.Serializable;

/**
 * Stored agenda session (Realm): its day and track, times in epoch milliseconds, the user's marks
 * (favourite, like, reminder, rating), its registration window and seats, its stream, and its
 * speakers, sponsors and exhibitors. It travels between screens as a Parcelable (its JSON form)
 * and inside the agenda's day map as a Serializable.
 */
public class Agenda extends RealmObject implements Parcelable, Serializable {

    /**
     * Realm primary key: saving with Realm's insert-or-update calls replaces the stored row that
     * has the same id, while a plain insert of a duplicate id fails.
     */
    @PrimaryKey
    private String id;
    /**
     * A second identifier, separate from the primary key; Realm does not check it for uniqueness,
     * so two rows may share it.
     */
    private String _id;
    private String eventId;
    private String organiserId;
    private String isDeactive;
    private String name;
    private String description;
    private String location;
    private String realFileName;
    private String fileName;
    /**
     * Epoch milliseconds as text: parse with Long.parseLong before comparing, since as strings
     * "999" sorts after "1000".
     */
    private String startTimeMilli;
    private String endTimeMilli;
    private String agendaDate;
    private String agendaTrackDate;
    private String trackName;
    private String tags;
    private String isFav;
    private String isLiked;
    /**
     * A count held as text; changing it means parsing, adjusting and writing it back through
     * setLikeCount, so "4" becomes "5".
     */
    private String likeCount;
    private String reminder;
    private String duration;
    /**
     * Boxed Double, null when no rating was stored; unboxing null throws.
     */
    private Double rating;
    private String is_rating;
    private String isShowQuestion;
    private String sessionPollCount;
    private String is_stream;
    private String is_self_hosted;
    private String stream_link;
    private String stream_recording_link;
    private String stream_type_id;
    private String player_type_id;
    private String pre_recorded_is_replay_video;
    private String webinar_id;
    private String is_attendee_registration;
    private String is_registered;
    private String registration_status;
    private String registration_limit;
    /**
     * Registration window bounds, held as text like the session times; both have setters, so the
     * window can be updated on the stored session.
     */
    private String registration_start_time_milli;
    private String registration_end_time_milli;
    private String is_waitlist_registration;
    private String is_waitlist_after_limit;
    private String is_let_unregister;
    private String interactive_map_location_id;
    /**
     * Each list links rows of its own Realm table rather than embedding copies inside the session.
     */
    private RealmList<Speaker> speakers;
    private RealmList<Sponsor> sponsors;
    private RealmList<Exhibitor> exhibitors;

    /**
     * Rebuilds an Agenda from the single JSON string that writeToParcel writes; the Parcel must
     * hold exactly that string at its current read position.
     */
    public static final Creator<Agenda> CREATOR = new Creator<Agenda>() {
        @Override
        public Agenda createFromParcel(Parcel source) {
            // Gson builds a new object outside any Realm, so it is unmanaged, and changes to it
            // are not stored until it is saved again.
            return new Gson().fromJson(source.readString(), Agenda.class);
        }

        @Override
        public Agenda[] newArray(int size) {
            // Only allocates the array; its slots start as null.
            return new Agenda[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no content flags to report.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Gson writes the fields it reaches by reflection as one string, with the speaker, sponsor
        // and exhibitor lists nested inside it.
        dest.writeString(new Gson().toJson(this));
    }

    public String getId() {
        return id;
    }

    public String get_id() {
        return _id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getLocation() {
        return location;
    }

    public String getRealFileName() {
        return realFileName;
    }

    public String getFileName() {
        return fileName;
    }

    public String getStartTimeMilli() {
        return startTimeMilli;
    }

    public String getEndTimeMilli() {
        return endTimeMilli;
    }

    public String getAgendaDate() {
        return agendaDate;
    }

    public String getTrackName() {
        return trackName;
    }

    public String getTags() {
        return tags;
    }

    public String getIsFav() {
        return isFav;
    }

    /**
     * Setters assign the field directly; on a Realm-managed instance that is only allowed inside a
     * write transaction, otherwise Realm throws an IllegalStateException.
     */
    public void setIsFav(String isFav) {
        this.isFav = isFav;
    }

    public String getIsLiked() {
        return isLiked;
    }

    public void setIsLiked(String isLiked) {
        this.isLiked = isLiked;
    }

    public String getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(String likeCount) {
        this.likeCount = likeCount;
    }

    public String getReminder() {
        return reminder;
    }

    public void setReminder(String reminder) {
        this.reminder = reminder;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public Double getRating() {
        return rating;
    }

    public String getIs_rating() {
        return is_rating;
    }

    public String getIsShowQuestion() {
        return isShowQuestion;
    }

    public String getSessionPollCount() {
        return sessionPollCount;
    }

    public String getIs_stream() {
        return is_stream;
    }

    public String getIs_self_hosted() {
        return is_self_hosted;
    }

    public String getStream_link() {
        return stream_link;
    }

    public String getStream_recording_link() {
        return stream_recording_link;
    }

    public String getStream_type_id() {
        return stream_type_id;
    }

    public String getPlayer_type_id() {
        return player_type_id;
    }

    public String getPre_recorded_is_replay_video() {
        return pre_recorded_is_replay_video;
    }

    public String getWebinar_id() {
        return webinar_id;
    }

    public String getIs_attendee_registration() {
        return is_attendee_registration;
    }

    /**
     * The registration setters below let the flags, status, limit and window be updated on the
     * stored session.
     */
    public void setIs_attendee_registration(String is_attendee_registration) {
        this.is_attendee_registration = is_attendee_registration;
    }

    public String getIs_registered() {
        return is_registered;
    }

    public void setIs_registered(String is_registered) {
        this.is_registered = is_registered;
    }

    public String getRegistration_status() {
        return registration_status;
    }

    public void setRegistration_status(String registration_status) {
        this.registration_status = registration_status;
    }

    public String getRegistration_limit() {
        return registration_limit;
    }

    public void setRegistration_limit(String registration_limit) {
        this.registration_limit = registration_limit;
    }

    public String getRegistration_start_time_milli() {
        return registration_start_time_milli;
    }

    public void setRegistration_start_time_milli(String registration_start_time_milli) {
        this.registration_start_time_milli = registration_start_time_milli;
    }

    public String getRegistration_end_time_milli() {
        return registration_end_time_milli;
    }

    public void setRegistration_end_time_milli(String registration_end_time_milli) {
        this.registration_end_time_milli = registration_end_time_milli;
    }

    public String getIs_waitlist_registration() {
        return is_waitlist_registration;
    }

    public void setIs_waitlist_registration(String is_waitlist_registration) {
        this.is_waitlist_registration = is_waitlist_registration;
    }

    public String getIs_waitlist_after_limit() {
        return is_waitlist_after_limit;
    }

    public void setIs_waitlist_after_limit(String is_waitlist_after_limit) {
        this.is_waitlist_after_limit = is_waitlist_after_limit;
    }

    public String getIs_let_unregister() {
        return is_let_unregister;
    }

    public String getInteractive_map_location_id() {
        return interactive_map_location_id;
    }

    public RealmList<Speaker> getSpeakers() {
        return speakers;
    }

    public RealmList<Sponsor> getSponsors() {
        return sponsors;
    }

    public RealmList<Exhibitor> getExhibitors() {
        return exhibitors;
    }
}
