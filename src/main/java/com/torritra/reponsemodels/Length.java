package com.torritra.reponsemodels;

/** Allowed text length. */
public class Length {

    private String max;
    private String min;

    public String getMax() {
        return max;
    }

    public String getMin() {
        return min;
    }
}
