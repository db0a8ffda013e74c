package com.torritra.interfaces;

import com.torritra.reponsemodels.Map;

/** Told when a map is picked in the map list: the map, its id and whether the pick changes the shown map. */
public interface FilterSelectionListener {

    void onMapSelected(Map map, String id, boolean isTrackChanged);
}
