/*
 * A callback that reports, as a boolean, whether a profile update succeeded.
 */
package com.torritra.interfaces;

public interface ProfileUpdateListener {

    void onComplete(boolean success);
}
