/*
 * Receives a server reply as MainResponse, or an error message instead.
 */
package com.torritra.api;

import com.torritra.reponsemodels.MainResponse;

public interface ApiCallback {

    void onSuccess(MainResponse response);

    void onError(String message);
}
