package com.torritra.reponsemodels;

import java.util.List;

/** A table of the networking lounge (an exhibitor's or sponsor's, when sourceId is set) and the people at it. */
public class LoungeTable {

    private String loungeTableId;
    private String name;
    private String sourceId;
    private String sourceName;
    private Integer seats;
    private List<ChannelUser> users;

    public String getLoungeTableId() {
        return loungeTableId;
    }

    public String getName() {
        return name;
    }

    public String getSourceId() {
        return sourceId;
    }

    public String getSourceName() {
        return sourceName;
    }

    public Integer getSeats() {
        return seats;
    }

    public List<ChannelUser> getUsers() {
        return users;
    }
}
