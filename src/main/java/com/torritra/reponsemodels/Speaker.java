package com.torritra.reponsemodels;

import java.io.Serializable;

/** A speaker as a list reply gives it. */
public class Speaker implements Serializable {

    private Integer id;
    private String name;
    private String shortDescription;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getShortDescription() {
        return shortDescription;
    }
}
