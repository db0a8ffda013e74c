/*
 * Starts the sign-up OTP check on construction and calls the listener once with a status text, the
 * message and the parsed reply, which is null when no body came back or the request failed. An
 * accepted reply also keeps the new account's access token and user id.
 */
package com.torritra.api;

import android.app.Activity;
import android.content.Context;

import com.torritra.helper.GeneralHelper;
import com.torritra.helper.Utility;
import com.torritra.models.BodyParameterClass;
import com.torritra.models.loginAndSignup.LoginAndSignupResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Verifies the OTP sent to a new user's e-mail; the server then creates the account and answers
 * with its session, which the listener receives to finish the sign-up.
 */
public class OtpSignupTask {

    public interface Listener {
        void onResult(String status, String msg, LoginAndSignupResponse response);
    }

    public OtpSignupTask(Activity activity, Context context, String email, String otp, Listener listener) {
        GeneralHelper helper = new GeneralHelper(context);
        BodyParameterClass body = new BodyParameterClass(helper);
        body.email = email;
        body.otp = otp;
        // The id type is read from the same preference key the login OTP check uses.
        body.otp_id_type = helper.getPref(Utility.OTP_ID_TYPE);
        ApiClient.getClient().create(ApiService.class).verifySignupOtp(body).enqueue(new Callback<LoginAndSignupResponse>() {
            @Override
            public void onResponse(Call<LoginAndSignupResponse> call, Response<LoginAndSignupResponse> response) {
                LoginAndSignupResponse signup = response.body();
                if (signup == null) {
                    // No parsed body: the status is the HTTP code, and the reply passed on is
                    // null.
                    listener.onResult(String.valueOf(response.code()), response.message(), null);
                    return;
                }
                if ("200".equals(signup.getStatus()) && signup.getData() != null) {
                    // The new account's session authorises setting its password next.
                    helper.saveEncryptedString(Utility.ACCESS_TOKEN, signup.getData().getAccessToken());
                    helper.saveEncryptedString(Utility.USER_ID, signup.getData().getUserId());
                } else {
                    // Any other status, or "200" without data, shows an error dialog; the listener
                    // still runs afterwards with the reply.
                    helper.showErrorDialog(activity, context, signup.getStatus(), signup.getMessage());
                }
                listener.onResult(signup.getStatus(), signup.getMessage(), signup);
            }

            @Override
            public void onFailure(Call<LoginAndSignupResponse> call, Throwable t) {
                // Failure reports status "0" and no reply.
                listener.onResult("0", t.getMessage(), null);
            }
        });
    }
}
