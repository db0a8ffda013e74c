package com.torritra.interfaces;

/** Told of the value a picker screen hands back (the time-zone picker: the zone's id). */
public interface FilterResultListener {

    void onFilterSelected(String value);
}
