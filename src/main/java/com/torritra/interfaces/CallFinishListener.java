package com.torritra.interfaces;

/** A call screen that others may ask to close. */
public interface CallFinishListener {

    void onCallFinishRequested(boolean isForceLeave);
}
