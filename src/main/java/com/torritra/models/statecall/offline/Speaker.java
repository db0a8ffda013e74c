package com.torritra.models.statecall.offline;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * Stored speaker (Realm): a row of the speaker list, grouped by category, and what the speaker's
 * profile shows. It travels to the profile screen as a Parcelable (its fields as JSON).
 */
public class Speaker extends RealmObject implements Parcelable {

    @PrimaryKey
    private Integer id;
    private String assign_id;
    private String event_id;
    private String organiserId;
    private Integer is_deactive = 0;
    private Integer position;
    private String name;
    private String shortDescription;
    private String description;
    private String profileImg;
    private String categoryId;
    private String categoryName;
    private String tags;
    private String isFav;
    private String facebook;
    private String twitter;
    private String linkedin;
    private String website;
    private String instagram;

    public Integer getId() {
        return id;
    }

    public String getAssign_id() {
        return assign_id;
    }

    public Integer getIs_deactive() {
        return is_deactive;
    }

    public String getName() {
        return name;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public String getDescription() {
        return description;
    }

    public String getProfileImg() {
        return profileImg;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getIsFav() {
        return isFav;
    }

    public void setIsFav(String isFav) {
        this.isFav = isFav;
    }

    public String getFacebook() {
        return facebook;
    }

    public String getTwitter() {
        return twitter;
    }

    public String getLinkedin() {
        return linkedin;
    }

    public String getWebsite() {
        return website;
    }

    public String getInstagram() {
        return instagram;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(new Gson().toJson(this));
    }

    public static final Creator<Speaker> CREATOR = new Creator<Speaker>() {
        @Override
        public Speaker createFromParcel(Parcel source) {
            return new Gson().fromJson(source.readString(), Speaker.class);
        }

        @Override
        public Speaker[] newArray(int size) {
            return new Speaker[size];
        }
    };
}
