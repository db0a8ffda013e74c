/*
 * Read-only input rules for a form field: its type name, a number flag, length limits, largest
 * file size, allowed file types and type names per key, exposed through getters only.
 */
package com.torritra.reponsemodels;

import java.util.List;
import java.util.Map;

/** Input rules of a profile field or survey question. */
public class Properties implements java.io.Serializable {

    private String fieldTypeName;
    /**
     * An Integer, not an int, so it can be null; unboxing it without a check throws.
     */
    private Integer isNumber;
    private Length length;
    private String maxFileSize;
    private List<FileType> fileTypes;
    private Map<String, String> fieldTypeNameLang;

    public String getFieldTypeName() {
        return fieldTypeName;
    }

    public Integer getIsNumber() {
        return isNumber;
    }

    public Length getLength() {
        return length;
    }

    public String getMaxFileSize() {
        return maxFileSize;
    }

    /**
     * The getters hand out the stored list and map themselves, not copies, so changes through them
     * reach this object.
     */
    public List<FileType> getFileTypes() {
        return fileTypes;
    }

    public Map<String, String> getFieldTypeNameLang() {
        return fieldTypeNameLang;
    }
}
