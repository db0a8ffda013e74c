package com.torritra.helper;

import android.content.Context;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torritra.reponsemodels.FilterData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The dynamic filters of a list (kind "ATTENDEE"), kept in the preferences as JSON by kind and
 * filter id. Like the filter screen's other choices they are edited on a working copy: prepare
 * starts from the filters in force, saveFilter and getFilter work on the copy, and refresh (the
 * screen's Apply) puts the copy in force. getFilters reads the filters in force.
 */
public class FilterHelper {

    private static final String APPLIED = "dynamic_filters";
    private static final String EDITED = "dynamic_filters_tmp";
    private final GeneralHelper helper;

    public FilterHelper(Context context) {
        helper = new GeneralHelper(context);
    }

    /** The filters live in the preferences, so every helper of a context sees the same ones. */
    public static FilterHelper getInstance(Context context) {
        return new FilterHelper(context);
    }

    public void prepare() {
        helper.saveEncryptedString(EDITED, helper.getPref(APPLIED));
    }

    public void refresh() {
        helper.saveEncryptedString(APPLIED, helper.getPref(EDITED));
    }

    public void clearFilters(String kind) {
        for (String key : new String[] {APPLIED, EDITED}) {
            JsonObject all = read(key);
            all.remove(kind);
            helper.saveEncryptedString(key, all.toString());
        }
    }

    public List<FilterData> getFilters(String kind) {
        List<FilterData> filters = new ArrayList<>();
        for (Map.Entry<String, JsonElement> filter : ofKind(read(APPLIED), kind).entrySet()) {
            filters.add(toData(filter.getKey(), filter.getValue().getAsJsonObject()));
        }
        return filters;
    }

    public FilterData getFilter(String kind, String filterId) {
        JsonObject filters = ofKind(read(EDITED), kind);
        return filters.has(filterId) ? toData(filterId, filters.getAsJsonObject(filterId)) : null;
    }

    /** Keeps the values of one filter on the working copy, or drops the filter when it is not selected. */
    public void saveFilter(String kind, String filterId, String value, String name, boolean selected) {
        JsonObject all = read(EDITED);
        JsonObject filters = ofKind(all, kind);
        if (selected) {
            JsonObject filter = new JsonObject();
            filter.addProperty("name", name);
            filter.addProperty("value", value);
            filters.add(filterId, filter);
        } else {
            filters.remove(filterId);
        }
        all.add(kind, filters);
        helper.saveEncryptedString(EDITED, all.toString());
    }

    private JsonObject read(String key) {
        String json = helper.getPref(key);
        return json.isEmpty() ? new JsonObject() : JsonParser.parseString(json).getAsJsonObject();
    }

    private static JsonObject ofKind(JsonObject all, String kind) {
        return all.has(kind) ? all.getAsJsonObject(kind) : new JsonObject();
    }

    private static FilterData toData(String filterId, JsonObject filter) {
        return new FilterData(filterId, filter.get("name").getAsString(), filter.get("value").getAsString());
    }
}
