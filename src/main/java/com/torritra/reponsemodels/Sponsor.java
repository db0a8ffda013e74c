package com.torritra.reponsemodels;

import java.io.Serializable;

/** A sponsor as a list reply gives it, with its sponsor title (e.g. "Gold"). */
public class Sponsor implements Serializable {

    private Integer id;
    private String name;
    private String sponsorTitle;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSponsorTitle() {
        return sponsorTitle;
    }
}
