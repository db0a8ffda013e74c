package com.torritra.reponsemodels;

/**
 * One dynamic attendee filter the user set (kept by FilterHelper): the profile field's id, the
 * request field it stands for when it is a default field (e.g. "designation"), and the values
 * picked as a JSON array text.
 */
public class FilterData {

    private String filterId;
    private String filterName;
    private String filterValue;

    public FilterData(String filterId, String filterName, String filterValue) {
        this.filterId = filterId;
        this.filterName = filterName;
        this.filterValue = filterValue;
    }

    public String getFilterId() {
        return filterId;
    }

    public String getFilterName() {
        return filterName;
    }

    public String getFilterValue() {
        return filterValue;
    }
}
