/*
 * A callback that gives the selected item's position and its string value.
 */
package com.torritra.interfaces;

public interface SelectionListener {

    void onItemSelected(int position, String value);
}
