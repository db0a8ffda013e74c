/*
 * Holds a country's name, short code and regions, with getters only.
 */
package com.torritra.reponsemodels;

import java.util.ArrayList;
import java.util.List;

/** A country and its states/regions, as listed in assets/country_state_name.json. */
public class Country {

    private String countryName;
    private String countryShortCode;
    private List<Region> regions;

    public String getCountryName() {
        return countryName;
    }

    public String getCountryShortCode() {
        return countryShortCode;
    }

    public List<Region> getRegions() {
        // Never returns null: a missing regions list gives a new empty list, and items added to
        // that list are not kept in the object.
        return regions != null ? regions : new ArrayList<>();
    }
}
