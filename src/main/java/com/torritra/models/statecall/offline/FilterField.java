package com.torritra.models.statecall.offline;

import java.io.Serializable;

/**
 * A dynamic attendee filter the attendee list offers: a profile field (by id) with its label, and
 * the request field it stands for (defaultName, e.g. "designation") when it is a default field.
 */
public class FilterField implements Serializable {

    private String id;
    private String name;
    private String defaultName;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDefaultName() {
        return defaultName;
    }
}
