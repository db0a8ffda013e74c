package com.torritra.reponsemodels;

/** A state or region of a Country (assets/country_state_name.json). */
public class Region {

    private String name;
    private String shortCode;

    public String getName() {
        return name;
    }

    public String getShortCode() {
        return shortCode;
    }
}
