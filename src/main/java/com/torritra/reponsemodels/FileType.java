package com.torritra.reponsemodels;

/** File type a file field accepts (value true when allowed). */
public class FileType implements java.io.Serializable {

    private String id;
    private Boolean value;

    public String getId() {
        return id;
    }

    public Boolean getValue() {
        return value;
    }
}
