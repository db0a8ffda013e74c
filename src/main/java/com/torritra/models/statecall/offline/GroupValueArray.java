/*
 * Holds one stored value of a group field, together with its team; the field's descriptive
 * attributes can be written but not read here.
 */
package com.torritra.models.statecall.offline;

import io.realm.RealmObject;

/** Stored value of a group profile field (Realm). */
public class GroupValueArray extends RealmObject {

    private String id;
    private String fieldType;
    private String isRequired;
    private String fieldName;
    private String isDisabledField;
    private String team;
    private String fieldValue;

    public String getId() {
        return id;
    }

    public String getTeam() {
        return team;
    }

    public String getFieldValue() {
        return fieldValue;
    }

    /**
     * These four setters have no matching getters in this class, while id, team and fieldValue
     * have getters but no setters.
     */
    public void setFieldType(String fieldType) {
        this.fieldType = fieldType;
    }

    public void setIsRequired(String isRequired) {
        this.isRequired = isRequired;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public void setIsDisabledField(String isDisabledField) {
        this.isDisabledField = isDisabledField;
    }
}
