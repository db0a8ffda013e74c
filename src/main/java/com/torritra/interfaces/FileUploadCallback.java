/*
 * Upload outcome callback: an error message, or the Retrofit response with no body.
 */
package com.torritra.interfaces;

import retrofit2.Response;

public interface FileUploadCallback {

    void onError(String message);

    void onUploaded(Response<Void> response);
}
