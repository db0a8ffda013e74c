/*
 * Stores one exhibitor row in Realm, keyed by assign_id rather than by the numeric id. Profile
 * text, social links and category are read-only here; only the favourite flag and the identifiers
 * id, event_id and organiserId can be set, and getpersonInfo links the contact persons.
 */
package com.torritra.models.statecall.offline;

import java.io.Serializable;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * Stored exhibitor (Realm): a row of the exhibitor list, grouped by category, and what the
 * exhibitor's profile shows, with the contact persons a visitor can choose to meet or chat with.
 */
public class Exhibitor extends RealmObject implements Serializable {

    /**
     * The primary key is the text assign_id, so two rows may share the same Integer id as long as
     * their assign_id values differ.
     */
    @PrimaryKey
    private String assign_id;
    private Integer id;
    private String event_id;
    private String organiserId;
    /**
     * Defaults to 0 for instances built in code; a stored row keeps whatever value was saved.
     */
    private Integer is_deactive = 0;
    private Integer position;
    private String name;
    private String category;
    private String stallNo;
    private String profileImg;
    private String description;
    private String tags;
    private String isFav;
    private String facebook;
    private String twitter;
    private String linkedin;
    private String website;
    private String instagram;
    private RealmList<GetpersonInfo> getpersonInfo;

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

    public String getCategory() {
        return category;
    }

    public String getStallNo() {
        return stallNo;
    }

    public String getProfileImg() {
        return profileImg;
    }

    public String getDescription() {
        return description;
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

    public RealmList<GetpersonInfo> getGetpersonInfo() {
        return getpersonInfo;
    }


    /**
     * Boxed Integer, so passing null clears the id; on a managed row each of these setters needs a
     * write transaction.
     */
    public void setId(Integer id) {
        this.id = id;
    }

    public void setEvent_id(String event_id) {
        this.event_id = event_id;
    }

    public void setOrganiserId(String organiserId) {
        this.organiserId = organiserId;
    }
}
