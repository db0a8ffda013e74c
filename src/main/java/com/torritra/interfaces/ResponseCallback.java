/*
 * Result callback: a parsed MainResponse on success, or a failure message string.
 */
package com.torritra.interfaces;

import com.torritra.reponsemodels.MainResponse;

public interface ResponseCallback {

    void onSuccess(MainResponse response);

    void onFailure(String message);
}
