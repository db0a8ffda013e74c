/*
 * Stores a profile field's type id and its value and option lists in Realm, plus a map of grouped
 * options that lives only in memory.
 */
package com.torritra.models.statecall.offline;

import io.realm.RealmList;
import io.realm.RealmObject;
import java.util.HashMap;
import java.util.List;

/** Stored profile field (Realm). */
public class UserProfileField extends RealmObject {

    private String fieldTypeId;
    private RealmList<GroupValueArray> groupValueArray;
    private RealmList<GroupOption> groupOptions;
    /**
     * transient keeps this map out of Realm storage and out of Gson, so it is null on every loaded
     * instance until setMapGroupOptions fills it. It holds the reponsemodels GroupOption type, not
     * the one stored in groupOptions.
     */
    private transient HashMap<String, List<com.torritra.reponsemodels.GroupOption>> mapGroupOptions;

    public String getFieldTypeId() {
        return fieldTypeId;
    }

    public RealmList<GroupValueArray> getGroupValueArray() {
        return groupValueArray;
    }

    public RealmList<GroupOption> getGroupOptions() {
        return groupOptions;
    }

    public HashMap<String, List<com.torritra.reponsemodels.GroupOption>> getMapGroupOptions() {
        return mapGroupOptions;
    }

    public void setMapGroupOptions(HashMap<String, List<com.torritra.reponsemodels.GroupOption>> mapGroupOptions) {
        this.mapGroupOptions = mapGroupOptions;
    }
}
