package com.torritra.api;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Holds the Retrofit instance for the event server at ApiConstants.BASE_URL. Callbacks run on the
 * main thread, as the screens they update expect.
 */
public class ApiClient {

    /** Where the server's files (pictures, documents) are downloaded from. */
    public static final String BASE_URL = ApiConstants.SERVER_URL;

    /** Where the server's pictures of sponsors, exhibitors and sections are downloaded from. */
    public static final String IMAGE_BASE_URL = ApiConstants.SERVER_URL;

    private static Retrofit retrofit;

    public static Retrofit getClient() {
        if (retrofit == null) {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            retrofit = new Retrofit.Builder()
                    .baseUrl(ApiConstants.BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(mainHandler::post)
                    .build();
        }
        return retrofit;
    }
}
