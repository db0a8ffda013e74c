/*
 * A one-method callback that passes a single string value to its implementer.
 */
package com.torritra.interfaces;

public interface ConfirmListener {

    void onConfirm(String value);
}
