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
 * Posts the common body to an endpoint named by the caller and hands the reply, read as a
 * StateCallResponse (status, message, data), to an ApiCallback2. cancelAllRequests drops the
 * requests still in flight: their callers hear nothing more of them.
 */
public class ApiService2 {

    private static ApiService2 instance;
    private final List<Call<StateCallResponse>> pending = new ArrayList<>();
    private ApiService apiService;

    public ApiService2(Context context) {
    }

    public static ApiService2 getInstance(Context context) {
        if (instance == null) {
            instance = new ApiService2(context);
        }
        return instance;
    }

    public void callApi(String endpoint, BodyParameterClass parameters, ApiCallback2 callback) {
        if (apiService == null) {
            apiService = ApiClient.getClient().create(ApiService.class);
        }
        Call<StateCallResponse> call = apiService.getState(endpoint, parameters);
        pending.add(call);
        call.enqueue(new Callback<StateCallResponse>() {
            @Override
            public void onResponse(Call<StateCallResponse> call, Response<StateCallResponse> response) {
                pending.remove(call);
                if (response.body() != null) {
                    callback.onSuccess(response.body());
                } else {
                    callback.onError(" ");
                }
            }

            @Override
            public void onFailure(Call<StateCallResponse> call, Throwable t) {
                pending.remove(call);
                if (!call.isCanceled()) {
                    callback.onError(t.getMessage() + " ");
                }
            }
        });
    }

    public void cancelAllRequests() {
        for (Call<StateCallResponse> call : new ArrayList<>(pending)) {
            call.cancel();
        }
        pending.clear();
    }
}
