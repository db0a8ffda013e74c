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
 * The list requests whose replies carry rows the screens keep in Realm (speakers, exhibitors,
 * sponsors, attendees, custom sections, tags): each posts the common body to the named endpoint.
 * Each caller holds its own: cancelAll drops the replies of its requests still running, so a new
 * query never receives the page of an older one, while another screen's page (a neighbouring tab's)
 * still arrives.
 */
public class ApiService2 {

    private final ApiService service = ApiClient.getClient().create(ApiService.class);
    private final List<Call<StateCallResponse>> pending = new ArrayList<>();

    public ApiService2(Context context) {
    }

    public static ApiService2 getInstance(Context context) {
        return new ApiService2(context);
    }

    public void callApi(String endpoint, BodyParameterClass body, ApiCallback2 callback) {
        Call<StateCallResponse> call = service.getState(endpoint, body);
        pending.add(call);
        call.enqueue(new Callback<StateCallResponse>() {
            @Override
            public void onResponse(Call<StateCallResponse> call, Response<StateCallResponse> response) {
                pending.remove(call);
                if (response.body() != null) {
                    callback.onSuccess(response.body());
                } else {
                    callback.onError(response.message());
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

    public void cancelAll() {
        for (Call<StateCallResponse> call : new ArrayList<>(pending)) {
            call.cancel();
        }
        pending.clear();
    }
}
