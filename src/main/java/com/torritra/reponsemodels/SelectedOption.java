package com.torritra.reponsemodels;

import java.io.Serializable;

/** The signed-in user's vote on one poll choice (value YES or NO). */
public class SelectedOption implements Serializable {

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
