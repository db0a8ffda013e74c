/*
 * Holds one profile form field: its setup (type ids, required and shown flags, options, group
 * options, names per key) and the value the user enters. That value goes in fieldValue,
 * fieldValueArray or groupValueArray. The same object also keeps the state of a file picked for
 * the field: uploading flag, status, progress, local path, name and file type. The screen writes
 * that state through the setters while an upload runs.
 */
package com.torritra.reponsemodels;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Profile form field, with its local upload state. */
public class UserProfileField {

    private String id;
    private String fieldName;
    private String fieldTypeId;
    private String defaultFieldId;
    /**
     * fieldValue holds a single entered value and fieldValueArray holds a list of them. Of the
     * two, only fieldValue can be changed through a setter here.
     */
    private String fieldValue;
    private List<String> fieldValueArray;
    private String tempCheckBoxId;
    private String isShow;
    /**
     * isUseInOnoarding, isShow, isRequired and isShowToOthers are strings, not booleans, so any
     * check compares text.
     */
    private String isUseInOnoarding;
    private String isRequired;
    private String phoneCode;
    private Properties properties;
    /**
     * groupValueArray has a setter, while groupOptions only has a getter.
     */
    private List<GroupValueArray> groupValueArray;
    private List<GroupOption> groupOptions;
    /**
     * Declared as HashMap, not Map, so setMapGroupOptions needs a HashMap. Nothing in this class
     * keeps it in step with groupOptions; each is set on its own.
     */
    private HashMap<String, List<GroupOption>> mapGroupOptions;
    /**
     * The upload state starts as false, null and 0 on a new object, and changes only through its
     * setters.
     */
    private boolean uploading;
    private String uploadStatus;
    private int uploadProgress;
    private String filePath;
    private String fileName;
    private String fileTypeID;
    private List<String> fieldOptions;
    private Map<String, String> fieldNameLang;
    private String isShowToOthers;
    private String filterKind;

    public String getId() {
        return id;
    }

    public String getFieldName() {
        return fieldName;
    }

    public String getFieldTypeId() {
        return fieldTypeId;
    }

    public String getDefaultFieldId() {
        return defaultFieldId;
    }

    public String getFieldValue() {
        return fieldValue;
    }

    public List<String> getFieldValueArray() {
        return fieldValueArray;
    }

    public String getTempCheckBoxId() {
        return tempCheckBoxId;
    }

    public String getIsShow() {
        return isShow;
    }

    public String getIsUseInOnoarding() {
        return isUseInOnoarding;
    }

    public String getIsRequired() {
        return isRequired;
    }

    public String getPhoneCode() {
        return phoneCode;
    }

    public Properties getProperties() {
        return properties;
    }

    public List<GroupValueArray> getGroupValueArray() {
        return groupValueArray;
    }

    public List<GroupOption> getGroupOptions() {
        return groupOptions;
    }

    public HashMap<String, List<GroupOption>> getMapGroupOptions() {
        return mapGroupOptions;
    }

    public boolean isUploading() {
        return uploading;
    }

    public void setFieldValue(String fieldValue) {
        this.fieldValue = fieldValue;
    }

    public void setGroupValueArray(List<GroupValueArray> groupValueArray) {
        this.groupValueArray = groupValueArray;
    }

    public void setMapGroupOptions(HashMap<String, List<GroupOption>> mapGroupOptions) {
        this.mapGroupOptions = mapGroupOptions;
    }

    public void setUploading(boolean uploading) {
        this.uploading = uploading;
    }

    public void setUploadStatus(String uploadStatus) {
        this.uploadStatus = uploadStatus;
    }

    public void setUploadProgress(int uploadProgress) {
        this.uploadProgress = uploadProgress;
    }

    public String getFilePath() {
        return filePath;
    }

    /**
     * filePath and fileName can be both read and written; fileTypeID below can only be written
     * through its setter.
     */
    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileTypeID(String fileTypeID) {
        this.fileTypeID = fileTypeID;
    }

    public List<String> getFieldOptions() {
        return fieldOptions;
    }

    /**
     * getFieldOptions and getFieldNameLang return the stored collections themselves, so changes
     * through them change this field.
     */
    public Map<String, String> getFieldNameLang() {
        return fieldNameLang;
    }

    public String getIsShowToOthers() {
        return isShowToOthers;
    }

    /** The kind of list (AttendeeFilterDetail's selectedFilter) the field is chosen from, if any. */
    public String getFilterKind() {
        return filterKind;
    }
}
