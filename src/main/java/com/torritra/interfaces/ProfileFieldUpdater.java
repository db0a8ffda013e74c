/*
 * A callback that receives a new value for the profile field with that id.
 */
package com.torritra.interfaces;

public interface ProfileFieldUpdater {

    void updateField(String fieldId, String value);
}
