package com.torritra.models.statecall.offline;

import io.realm.RealmList;
import io.realm.RealmObject;

/** One day of the agenda as the server sends it: that day's sessions. */
public class AgendaList extends RealmObject {

    private RealmList<Agenda> agenda;

    public RealmList<Agenda> getAgenda() {
        return agenda;
    }
}
