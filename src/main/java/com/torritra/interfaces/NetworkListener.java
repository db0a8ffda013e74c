/*
 * A callback that reports, as one boolean, whether a network operation succeeded.
 */
package com.torritra.interfaces;

public interface NetworkListener {

    void onResult(boolean success);
}
