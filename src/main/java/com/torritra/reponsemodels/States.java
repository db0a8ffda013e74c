package com.torritra.reponsemodels;

import java.util.ArrayList;
import java.util.List;

/** A state and its cities, as listed in assets/city.json (or the "city_json" URL). */
public class States {

    private String stateName;
    private List<City> cities;

    public String getStateName() {
        return stateName;
    }

    public List<City> getCities() {
        return cities != null ? cities : new ArrayList<>();
    }
}
