package com.torritra.models.statecall.offline;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * Stored attendee (Realm), one row of the attendee list: who they are, whether the user bookmarked
 * them (isFav "YES") or noted them (note "YES"), and the member groups they belong to (groups, and
 * the same ids joined by "," in groupIdCommaSeperated for the group-limited queries).
 */
public class Attendee extends RealmObject {

    @PrimaryKey
    private String id;
    private String event_id;
    private String organiser_id;
    private Integer is_deactive = 0;
    private String firstName;
    private String lastName;
    private String userName;
    private String designation;
    private String organisationName;
    private String profilePicture;
    private String isFav;
    private String note;
    private RealmList<String> groups;
    private String groupIdCommaSeperated;

    public String getId() {
        return id;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getDesignation() {
        return designation;
    }

    public String getOrganisationName() {
        return organisationName;
    }

    public String getProfilePicture() {
        return profilePicture;
    }

    public String getIsFav() {
        return isFav;
    }

    public void setIsFav(String isFav) {
        this.isFav = isFav;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public RealmList<String> getGroups() {
        return groups;
    }

    public void setGroupIdCommaSeperated(String groupIdCommaSeperated) {
        this.groupIdCommaSeperated = groupIdCommaSeperated;
    }
}
