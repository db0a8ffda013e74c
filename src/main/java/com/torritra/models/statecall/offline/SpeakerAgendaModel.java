/*
 * Records, as a Realm row, that one speaker belongs to one agenda session. It is filled through
 * its setters, and only agenda_id and speaker_assign_id can be read back; the latter can be
 * matched against Speaker.assign_id.
 */
package com.torritra.models.statecall.offline;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/** Link of an agenda session to one of its speakers (Realm), keyed by the session's _id joined with the speaker's assign_id. */
public class SpeakerAgendaModel extends RealmObject {

    /**
     * Primary key: because the key is built from both the session and the speaker, saving the same
     * pair twice points at the same row instead of adding a second one.
     */
    @PrimaryKey
    private String agenda_speaker_id;
    private String agenda_id;
    private String event_id;
    private String organizer_id;
    private String speaker_assign_id;

    public void setAgenda_speaker_id(String agenda_speaker_id) {
        this.agenda_speaker_id = agenda_speaker_id;
    }

    public String getAgenda_id() {
        return agenda_id;
    }

    public void setAgenda_id(String agenda_id) {
        this.agenda_id = agenda_id;
    }

    public void setEvent_id(String event_id) {
        this.event_id = event_id;
    }

    public void setOrganizer_id(String organizer_id) {
        this.organizer_id = organizer_id;
    }

    public String getSpeaker_assign_id() {
        return speaker_assign_id;
    }

    public void setSpeaker_assign_id(String speaker_assign_id) {
        this.speaker_assign_id = speaker_assign_id;
    }
}
