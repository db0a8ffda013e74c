package com.torritra.models.statecall.offline;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * Stored note of the user (Realm, kept for offline use): its text and type (AGENDA, SPEAKER,
 * ATTENDEE or PERSONAL) and what it is about (the session, the speaker or the attendee, target).
 */
public class NotesList extends RealmObject {

    @PrimaryKey
    private String id;
    private String eventId;
    private String organiserId;
    private Integer isDeactive = 0;
    private String notes;
    private String noteType;
    private String localCreatedAt;
    private Agenda agenda;
    private Speaker speaker;
    private Attendee target;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public void setOrganiserId(String organiserId) {
        this.organiserId = organiserId;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getNoteType() {
        return noteType;
    }

    public void setNoteType(String noteType) {
        this.noteType = noteType;
    }

    public void setLocalCreatedAt(String localCreatedAt) {
        this.localCreatedAt = localCreatedAt;
    }

    public Agenda getAgenda() {
        return agenda;
    }

    public Speaker getSpeaker() {
        return speaker;
    }

    public Attendee getTarget() {
        return target;
    }
}
