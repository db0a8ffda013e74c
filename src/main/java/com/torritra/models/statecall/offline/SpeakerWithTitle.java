package com.torritra.models.statecall.offline;

import io.realm.RealmList;

/** The speakers of one category of a session, under the category's title. */
public class SpeakerWithTitle {

    private final String title;
    private final RealmList<Speaker> speakerList;

    public SpeakerWithTitle(String title, RealmList<Speaker> speakerList) {
        this.title = title;
        this.speakerList = speakerList;
    }

    public String getTitle() {
        return title;
    }

    public RealmList<Speaker> getSpeakerList() {
        return speakerList;
    }
}
