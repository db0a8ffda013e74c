/*
 * Holds one filled-in value of a group profile field together with its team. The id, team and
 * value can be read back, while the type, required flag, name and disabled flag can only be set.
 */
package com.torritra.reponsemodels;

/** Value of a group profile field. */
public class GroupValueArray {

    private String id;
    private String fieldType;
    private String isRequired;
    private String fieldName;
    private String isDisabledField;
    /**
     * team and fieldValue are plain text, and the setters do no checks, so null or empty values
     * are stored as given.
     */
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

    public void setId(String id) {
        this.id = id;
    }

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

    public void setTeam(String team) {
        this.team = team;
    }

    public void setFieldValue(String fieldValue) {
        this.fieldValue = fieldValue;
    }
}
