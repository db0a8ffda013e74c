package com.torritra.network;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/** The app's Volley request queue: the composer fetches a link's page through it for its preview. */
public class ApiRequestHelper {

    private static ApiRequestHelper instance;
    private final RequestQueue configStore;

    private ApiRequestHelper(Context context) {
        configStore = Volley.newRequestQueue(context.getApplicationContext());
    }

    public static synchronized ApiRequestHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ApiRequestHelper(context);
        }
        return instance;
    }

    public RequestQueue getConfigStore() {
        return configStore;
    }
}
