/*
 * A callback that passes a message and its source, to be shown as a toast.
 */
package com.torritra.interfaces;

public interface MessageListener {

    void showToast(String from, String message);
}
