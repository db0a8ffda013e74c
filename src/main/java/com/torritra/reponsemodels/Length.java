/*
 * Holds a minimum and a maximum length as read-only text, so callers must parse both before
 * comparing.
 */
package com.torritra.reponsemodels;

/** Allowed text length. */
public class Length implements java.io.Serializable {

    private String max;
    private String min;

    public String getMax() {
        return max;
    }

    public String getMin() {
        return min;
    }
}
