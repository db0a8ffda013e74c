/*
 * A callback with a flag for whether a state call is needed, and its origin.
 */
package com.torritra.interfaces;

public interface NavigationListener {

    void onStateRequested(boolean needToStateCalled, String from);
}
