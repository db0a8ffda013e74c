package com.torritra.reponsemodels;

import java.io.Serializable;
import java.util.List;

/** An interactive map of the event: its name, its picture and the locations marked on it. */
public class Map implements Serializable {

    private String id;
    private String name;
    private String mapImage;
    private List<MapLocation> locations;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getMapImage() {
        return mapImage;
    }

    public List<MapLocation> getLocations() {
        return locations;
    }
}
