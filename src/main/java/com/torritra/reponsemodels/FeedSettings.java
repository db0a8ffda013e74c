package com.torritra.reponsemodels;

/** The event's feed settings: the tabs it allows. */
public class FeedSettings {

    private java.util.List<AllowedType> allowedTypes;

    public java.util.List<AllowedType> getAllowedTypes() {
        return allowedTypes;
    }
}
