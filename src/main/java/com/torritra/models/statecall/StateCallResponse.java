package com.torritra.models.statecall;

import io.realm.RealmObject;
import java.io.Serializable;

/** Stored state-call response (Realm). */
public class StateCallResponse extends RealmObject implements Serializable {

    private Data data;

    public Data getData() {
        return data;
    }
}
