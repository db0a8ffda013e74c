/*
 * Describes one option of a group profile field: its type, its required and disabled flags as
 * text, its name, and a dictionary of alternative names.
 */
package com.torritra.models.statecall.offline;

import io.realm.RealmDictionary;
import io.realm.RealmObject;
import java.util.Map;

/** Stored option of a group profile field (Realm). */
public class GroupOption extends RealmObject {

    private String id;
    private String fieldType;
    private String isRequired;
    private String fieldName;
    private RealmDictionary<String> fieldNameLang;
    private String isDisabledField;

    public String getId() {
        return id;
    }

    public String getFieldType() {
        return fieldType;
    }

    public String getIsRequired() {
        return isRequired;
    }

    public String getFieldName() {
        return fieldName;
    }

    /**
     * Returns the RealmDictionary through the plain Map type; keys and values are strings, and get
     * on a missing key yields null.
     */
    public Map<String, String> getFieldNameLang() {
        return fieldNameLang;
    }

    public String getIsDisabledField() {
        return isDisabledField;
    }
}
