package com.torritra.reponsemodels;

import java.io.Serializable;

/** A location marked on an interactive map (a hall, a stand, a room). */
public class MapLocation implements Serializable {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
