// Stand-in for the Facebook Android SDK (com.facebook): a Graph request that reaches no server and answers at once; real names, only the members the app calls.
package com.facebook;

import android.os.Bundle;

public class GraphRequest {

    public interface Callback {

        void onCompleted(GraphResponse response);
    }

    private final Callback callback;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod,
            Callback callback) {
        this.callback = callback;
    }

    public void executeAsync() {
        if (callback != null) {
            callback.onCompleted(new GraphResponse());
        }
    }
}
