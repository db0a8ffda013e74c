/*
 * Uploads a file as a multipart POST together with the common request body turned into text parts,
 * keeping one factory per module name so each module's uploads can be cancelled as a group.
 * getInstance builds or reuses the factory, fields flattens the body, and send wraps the file in a
 * progress-reporting body, enqueues the call and records it until its reply or failure arrives.
 * Outcomes go to both the ApiCallback and the optional UploadListener, while cancelAll aborts
 * every recorded call and silences its failure report.
 */
package com.torritra.api;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.torritra.helper.ProgressRequestBody;
import com.torritra.models.BodyParameterClass;
import com.torritra.reponsemodels.MainResponse;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Multipart file uploads, one factory per module ("feed", "user_profile"): the common body
 * fields go as text parts beside the file.
 */
public class ApiRequestFactory {

    /**
     * Optional second receiver of an upload's outcome; onProgress also receives the percent and
     * size that ProgressRequestBody reports.
     */
    public interface UploadListener {
        void onError(String message);

        void onUploaded(MainResponse response);

        void onProgress(int percent, int size);
    }

    /**
     * One factory per module name, created on first request and kept for the process's lifetime;
     * the context argument plays no part in the lookup.
     */
    private static final Map<String, ApiRequestFactory> factories = new HashMap<>();

    private final String module;
    private final ApiService apiService;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Uploads enqueued but not yet answered; each entry is removed when its reply or failure
     * arrives, so cancelAll only reaches calls still in flight.
     */
    private final java.util.List<Call<MainResponse>> calls = new java.util.ArrayList<>();

    private ApiRequestFactory(String module) {
        this.module = module;
        this.apiService = ApiClient.getClient().create(ApiService.class);
    }

    public static ApiRequestFactory getInstance(Context context, String module) {
        ApiRequestFactory factory = factories.get(module);
        if (factory == null) {
            factory = new ApiRequestFactory(module);
            factories.put(module, factory);
        }
        return factory;
    }

    public static ApiRequestFactory create(Context context, String module) {
        return getInstance(context, module);
    }

    /** Cancels this module's uploads in flight (a new set of pictures replaces the old one). */
    public void cancelAll() {
        for (Call<MainResponse> call : calls) {
            call.cancel();
        }
        calls.clear();
    }

    /** A new composer starts with none of an earlier one's uploads in flight. */
    public void prepare() {
        cancelAll();
    }

    /** Retrofit sends each upload as it is enqueued: nothing waits to be started. */
    public void start() {
    }

    /** Uploads the file at uri to endpoint, with the body's fields and the given type. */
    public void sendMultipart(String endpoint, Activity activity, String type, BodyParameterClass body, String uri,
                              ApiCallback callback, UploadListener listener) {
        Map<String, RequestBody> fields = fields(body);
        // Put after the body's fields, so it wins over a body field of the same name.
        fields.put("type", text(type));
        send(endpoint, fields, uri, listener, callback);
    }

    /** Uploads the file at filePath into the profile field fieldId, reporting progress and the outcome to listener too. */
    public void uploadFile(String endpoint, Activity activity, String fieldId, BodyParameterClass body, String filePath,
                           ApiCallback callback, UploadListener listener) {
        Map<String, RequestBody> fields = fields(body);
        fields.put("field_id", text(fieldId));
        send(endpoint, fields, filePath, listener, callback);
    }

    private void send(String endpoint, Map<String, RequestBody> fields, String uri, UploadListener listener, ApiCallback callback) {
        File file = new File(Uri.parse(uri).getPath());
        ProgressRequestBody fileBody = new ProgressRequestBody(file, (percent, size) -> {
            if (listener != null) {
                // Progress is posted to the main thread so the listener can update views whichever
                // thread reports it.
                mainHandler.post(() -> listener.onProgress(percent, size));
            }
        });
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), fileBody);
        Call<MainResponse> upload = apiService.uploadMultipart(endpoint, fields, part);
        calls.add(upload);
        upload.enqueue(new Callback<MainResponse>() {
            @Override
            public void onResponse(Call<MainResponse> call, Response<MainResponse> response) {
                calls.remove(call);
                // A reply without a parsed body, such as an error status, is reported as an error
                // with an empty message.
                if (response.body() != null) {
                    callback.onSuccess(response.body());
                    if (listener != null) {
                        listener.onUploaded(response.body());
                    }
                } else {
                    callback.onError("");
                    if (listener != null) {
                        listener.onError("");
                    }
                }
            }

            @Override
            public void onFailure(Call<MainResponse> call, Throwable t) {
                calls.remove(call);
                // A cancelled upload ends here too; its failure is not reported, so replacing an
                // upload shows no error.
                if (call.isCanceled()) {
                    return;
                }
                callback.onError(t.getMessage());
                if (listener != null) {
                    listener.onError(t.getMessage());
                }
            }
        });
    }

    private Map<String, RequestBody> fields(BodyParameterClass body) {
        Map<String, RequestBody> fields = new HashMap<>();
        fields.put("module", text(module));
        // Gson leaves out null fields by default, and only primitive values (strings, numbers,
        // booleans) become text parts; nested objects and arrays are dropped. A field named module
        // in the body would replace the module part put just above.
        JsonObject json = new Gson().toJsonTree(body).getAsJsonObject();
        for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
            if (entry.getValue().isJsonPrimitive()) {
                fields.put(entry.getKey(), text(entry.getValue().getAsString()));
            }
        }
        return fields;
    }

    private static RequestBody text(String value) {
        return RequestBody.create(MediaType.parse("text/plain"), value == null ? "" : value);
    }
}
