/*
 * Builds a list of plain names, before the superclass is constructed, from whichever of the three
 * lists the filter type names. Selection is never stored here: isSelected and select read and
 * write the host screen's field for that type, so the screen always holds the current choice. A
 * null or unknown filter type gives an empty list, matches nothing and records nothing.
 */
package com.torritra.adapter;

import android.app.Activity;
import android.widget.Button;
import android.widget.LinearLayout;

import com.torritra.activity.CountryStateSelectionActivity;
import com.torritra.reponsemodels.City;
import com.torritra.reponsemodels.Country;
import com.torritra.reponsemodels.Region;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of CountryStateSelectionActivity: the countries, the states (regions) of the chosen
 * country or the cities of the chosen state, according to the filter type; searchable by name.
 * A tap makes that name the screen's selectedCountry, selectedState or selectedCity.
 */
public class CountryStateAdapter extends SingleChoiceAdapter {

    private final CountryStateSelectionActivity host;
    private final String filterType;

    public CountryStateAdapter(Activity activity, CountryStateSelectionActivity host, LinearLayout noResultLayout,
                               String filterType, List<Country> countries, List<Region> regions, List<City> cities,
                               String preselect, Button doneButton) {
        // namesOf is static because it runs before this object's fields exist; it gets the raw
        // filterType, so null matches no branch.
        super(noResultLayout, doneButton, namesOf(filterType, countries, regions, cities));
        this.host = host;
        // null becomes "" so the equalsIgnoreCase calls below never run on null.
        this.filterType = filterType == null ? "" : filterType;
        if (preselect != null && !preselect.isEmpty()) {
            // Writes the preselection straight into the host's field for this filter type; an
            // empty preselection leaves the host untouched.
            select(preselect);
        }
    }

    private static List<String> namesOf(String filterType, List<Country> countries, List<Region> regions, List<City> cities) {
        List<String> names = new ArrayList<>();
        if ("country".equalsIgnoreCase(filterType)) {
            if (countries != null) for (Country country : countries) names.add(country.getCountryName());
        } else if ("state".equalsIgnoreCase(filterType)) {
            if (regions != null) for (Region region : regions) names.add(region.getName());
        } else if ("city".equalsIgnoreCase(filterType)) {
            if (cities != null) for (City city : cities) names.add(city.getCityName());
        }
        return names;
    }

    @Override
    protected boolean isSelected(String name) {
        String selected = "";
        if (filterType.equalsIgnoreCase("country")) selected = host.selectedCountry;
        else if (filterType.equalsIgnoreCase("state")) selected = host.selectedState;
        else if (filterType.equalsIgnoreCase("city")) selected = host.selectedCity;
        // The match ignores case: a host state "kerala" selects the row "Kerala". A null host
        // field matches no row.
        return name.equalsIgnoreCase(selected);
    }

    @Override
    protected void select(String name) {
        // An unknown filter type records nothing, so no row ever becomes selected.
        if (filterType.equalsIgnoreCase("country")) host.selectedCountry = name;
        else if (filterType.equalsIgnoreCase("state")) host.selectedState = name;
        else if (filterType.equalsIgnoreCase("city")) host.selectedCity = name;
    }
}
