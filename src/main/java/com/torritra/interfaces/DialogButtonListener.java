/*
 * Two no-argument callbacks, one for each dialog button: positive and negative.
 */
package com.torritra.interfaces;

public interface DialogButtonListener {

    void onPositiveClick();

    void onNegativeClick();
}
