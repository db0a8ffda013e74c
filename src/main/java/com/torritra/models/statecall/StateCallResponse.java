/*
 * Keeps one state-call reply in Realm: status and message text beside the Data payload, all read
 * through getters with no setters.
 */
package com.torritra.models.statecall;

import io.realm.RealmObject;

import java.io.Serializable;

/** Stored state-call response (Realm). */
public class StateCallResponse extends RealmObject implements Serializable {

    private String status;
    private String message;
    private Data data;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }
}
