/*
 * A callback that asks its implementer to scroll to a given list position.
 */
package com.torritra.interfaces;

public interface FaqClickListener {

    void scrollToPosition(int position);
}
