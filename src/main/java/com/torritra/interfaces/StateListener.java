/*
 * A callback told that a profile was edited: where from, and the email.
 */
package com.torritra.interfaces;

public interface StateListener {

    void onProfileEdited(String from, String email);
}
