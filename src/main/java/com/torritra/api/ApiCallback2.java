package com.torritra.api;

import com.torritra.models.statecall.StateCallResponse;

/** Reply of a request whose data the app stores (StateCallResponse's shape): the reply, or the failure's message. */
public interface ApiCallback2 {

    void onSuccess(StateCallResponse response);

    void onError(String message);
}
