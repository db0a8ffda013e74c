package com.torritra.models.statecall.offline;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/** The days of the event that have sessions (yyyy-MM-dd), as the agenda's date strip lists them (Realm). */
public class AgendaEventWiseDate extends RealmObject {

    @PrimaryKey
    private String event_id;
    private String organiser_id;
    private RealmList<String> selectableDates;

    public void setOrganiser_id(String organiser_id) {
        this.organiser_id = organiser_id;
    }

    public RealmList<String> getSelectableDates() {
        return selectableDates;
    }

    public void setSelectableDates(RealmList<String> selectableDates) {
        this.selectableDates = selectableDates;
    }
}
