/*
 * Holds the definition of one field of a group profile: its id, type, name, per-key names,
 * required and disabled flags, and a value. Every field except the name map can be both read and
 * written.
 */
package com.torritra.reponsemodels;

import java.util.Map;

/** Option of a group profile field. */
public class GroupOption {

    private String id;
    private String fieldType;
    /**
     * Flags are text, not booleans, so callers must compare the exact string.
     */
    private String isRequired;
    private String fieldName;
    private Map<String, String> fieldNameLang;
    private String isDisabledField;
    private String fieldValue;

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

    public Map<String, String> getFieldNameLang() {
        return fieldNameLang;
    }

    public String getIsDisabledField() {
        return isDisabledField;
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

    public void setFieldValue(String fieldValue) {
        this.fieldValue = fieldValue;
    }

    public String getFieldValue() {
        return fieldValue;
    }
}
