/*
 * Carries each community feature's on/off flag as text, read through getters only.
 */
package com.torritra.reponsemodels;

/** Community feature flags (YES/NO) of an event. */
public class CommunityFunctionality {

    /**
     * Field names are upper case, matching their getters. Each flag is null when not given, so put
     * the constant first when comparing, as in "YES".equals(getPOLL()).
     */
    private String AGENDA;
    private String POLL;
    private String POST;
    private String VOTE;
    private String COMMENT;
    private String PHOTO;
    private String VIDEO;
    private String INTRO;

    public String getAGENDA() {
        return AGENDA;
    }

    public String getPOLL() {
        return POLL;
    }

    public String getPOST() {
        return POST;
    }

    public String getVOTE() {
        return VOTE;
    }

    public String getCOMMENT() {
        return COMMENT;
    }

    public String getPHOTO() {
        return PHOTO;
    }

    public String getVIDEO() {
        return VIDEO;
    }

    public String getINTRO() {
        return INTRO;
    }
}
