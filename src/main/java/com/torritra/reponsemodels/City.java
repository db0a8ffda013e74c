package com.torritra.reponsemodels;

/** A city of a state (assets/city.json). */
public class City {

    private String cityName;

    public String getCityName() {
        return cityName;
    }
}
