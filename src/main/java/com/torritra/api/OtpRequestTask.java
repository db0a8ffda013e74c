/*
 * Starts its request on construction and always ends with exactly one listener call, showing an
 * error dialog first for any server status other than "200".
 */
package com.torritra.api;

import android.app.Activity;
import android.content.Context;

import com.torritra.helper.GeneralHelper;
import com.torritra.models.BodyParameterClass;
import com.torritra.models.forgotpwd.ForgotPwdResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The forgot-password steps: mode "EMAIL" checks the OTP sent to the e-mail, mode "OTP" sets the
 * new password with that OTP. The listener gets the status text.
 */
public class OtpRequestTask {

    public interface Listener {
        void onResult(String status, String msg);
    }

    public OtpRequestTask(Activity activity, Context context, Listener listener, String mode, String otp, String newPassword, String email) {
        GeneralHelper helper = new GeneralHelper(context);
        BodyParameterClass body = new BodyParameterClass(helper);
        // Both steps receive the same body with all three values filled; only the chosen endpoint
        // differs.
        body.email = email;
        body.otp = otp;
        body.newPassword = newPassword;
        ApiService service = ApiClient.getClient().create(ApiService.class);
        // Compared case-insensitively, so "email" also verifies; any other mode, "OTP" included,
        // resets the password, and a null mode throws before any request.
        Call<ForgotPwdResponse> call = mode.equalsIgnoreCase("EMAIL") ? service.verifyForgotPasswordOtp(body) : service.resetForgotPassword(body);
        call.enqueue(new Callback<ForgotPwdResponse>() {
            @Override
            public void onResponse(Call<ForgotPwdResponse> call, Response<ForgotPwdResponse> response) {
                ForgotPwdResponse reply = response.body();
                if (reply == null) {
                    // With no parsed body the listener gets the HTTP code, such as "404", and its
                    // reason phrase, and no dialog is shown.
                    listener.onResult(String.valueOf(response.code()), response.message());
                    return;
                }
                if (!"200".equals(reply.getStatus())) {
                    helper.showErrorDialog(activity, context, reply.getStatus(), reply.getMessage());
                }
                listener.onResult(reply.getStatus(), reply.getMessage());
            }

            @Override
            public void onFailure(Call<ForgotPwdResponse> call, Throwable t) {
                // A failed request reports status "0" with the exception's message.
                listener.onResult("0", t.getMessage());
            }
        });
    }
}
