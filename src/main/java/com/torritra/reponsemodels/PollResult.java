package com.torritra.reponsemodels;

import java.io.Serializable;

/** One poll choice's share of the votes, in percent. */
public class PollResult implements Serializable {

    private String id;
    private String value;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
