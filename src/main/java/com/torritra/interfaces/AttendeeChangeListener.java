package com.torritra.interfaces;

/** Told when a person's favourite (bookmark) state changes: the kind, where it changed, the row, the id and "YES"/"No". */
public interface AttendeeChangeListener {

    void onFavouriteChanged(String type, String source, int position, String id, String isFav);
}
