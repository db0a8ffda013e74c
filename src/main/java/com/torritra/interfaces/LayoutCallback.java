package com.torritra.interfaces;

/** Told when a deferred layout of a call's video views has been done. */
public interface LayoutCallback {

    void onComplete(boolean isDone, String errorMsg);
}
