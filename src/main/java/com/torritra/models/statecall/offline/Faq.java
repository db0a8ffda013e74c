package com.torritra.models.statecall.offline;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/** One question of the event's FAQ with its HTML answer (Realm, kept for offline use). */
public class Faq extends RealmObject {

    @PrimaryKey
    private String id;
    private String event_id;
    private String organiserId;
    private Integer is_deactive;
    private Integer position;
    private String question;
    private String answer;

    public Integer getIs_deactive() {
        return is_deactive;
    }

    public String getQuestion() {
        return question;
    }

    public String getAnswer() {
        return answer;
    }
}
