package com.torritra.api;

import com.torritra.models.statecall.StateCallResponse;

public interface ApiCallback2 {

    void onSuccess(StateCallResponse response);

    void onError(String message);
}
