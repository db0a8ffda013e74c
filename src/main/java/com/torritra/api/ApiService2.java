package com.torritra.api;

import android.content.Context;

import com.torritra.models.BodyParameterClass;
import com.torritra.models.statecall.StateCallResponse;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Requests whose replies carry data the app stores (agenda, my sessions, lists): posts the common
 * body to the endpoint the caller names and hands back the reply on the main thread. cancelAll drops
 * the requests still running; their callbacks are not called.
 */
public class ApiService2 {

    private static ApiService2 instance;
    private final ApiService apiService = ApiClient.getClient().create(ApiService.class);
    private final List<Call<StateCallResponse>> calls = new ArrayList<>();

    public static ApiService2 getInstance(Context context) {
        if (instance == null) {
            instance = new ApiService2();
        }
        return instance;
    }

    public void callApi(String endpoint, BodyParameterClass body, ApiCallback2 callback) {
        Call<StateCallResponse> call = apiService.getState(endpoint, body);
        calls.add(call);
        call.enqueue(new Callback<StateCallResponse>() {
            @Override
            public void onResponse(Call<StateCallResponse> call, Response<StateCallResponse> response) {
                calls.remove(call);
                if (response.body() != null) {
                    callback.onSuccess(response.body());
                } else {
                    callback.onError(response.message());
                }
            }

            @Override
            public void onFailure(Call<StateCallResponse> call, Throwable t) {
                calls.remove(call);
                if (!call.isCanceled()) {
                    callback.onError(t.getMessage());
                }
            }
        });
    }

    public void cancelAll() {
        for (Call<StateCallResponse> call : new ArrayList<>(calls)) {
            call.cancel();
        }
        calls.clear();
    }
}
