package com.torritra.api;

import com.torritra.models.statecall.StateCallResponse;

/** The outcome of an ApiService2 request: the reply, or why none came. */
public interface ApiCallback2 {

    void onSuccess(StateCallResponse response);

    void onError(String message);
}
