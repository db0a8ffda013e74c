package com.torritra.network;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

/** The app's Volley request queue: the composer fetches a link's page through it for its preview. */
public class ApiRequestHelper {

    private static ApiRequestHelper instance;
    private final RequestQueue requestQueue;

    private ApiRequestHelper(Context context) {
        // As Volley.newRequestQueue builds it on a phone; that method's class also names the old Apache client,
        // which Robolectric's framework does not hold.
        requestQueue = new RequestQueue(new DiskBasedCache(new File(context.getCacheDir(), "volley")), new BasicNetwork(new HurlStack()));
        requestQueue.start();
    }

    public static synchronized ApiRequestHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ApiRequestHelper(context);
        }
        return instance;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }
}
