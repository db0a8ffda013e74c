/*
 * Sends the login OTP check as soon as it is constructed and, when the server accepts it, saves
 * the session and profile through storeLogin before calling back. The listener is called exactly
 * once per request with a status text: the server's own status, the HTTP code when no body was
 * parsed, or "0" when the request failed. storeLogin is public and static so other login paths can
 * keep a user the same way.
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
 * Logs the user in with the OTP (or predefined password) sent to their id; on success it keeps
 * the session and the profile in the preferences, then reports the status text.
 */
public class OtpLoginTask {

    public interface Listener {
        void onResult(String status, String msg);
    }

    public OtpLoginTask(Activity activity, Context context, String id, String otp, Listener listener) {
        GeneralHelper helper = new GeneralHelper(context);
        BodyParameterClass body = new BodyParameterClass(helper);
        body.otp_id = id;
        body.otp = otp;
        // The id type comes from the preference under Utility.OTP_ID_TYPE, the key that
        // StateCallLoader fills from the state call.
        body.otp_id_type = helper.getPref(Utility.OTP_ID_TYPE);
        ApiClient.getClient().create(ApiService.class).verifyLoginOtp(body).enqueue(new Callback<LoginAndSignupResponse>() {
            @Override
            public void onResponse(Call<LoginAndSignupResponse> call, Response<LoginAndSignupResponse> response) {
                LoginAndSignupResponse login = response.body();
                if (login == null) {
                    // With no parsed body the status is the HTTP code, for example "500" with its
                    // reason phrase, and no dialog is shown.
                    listener.onResult(String.valueOf(response.code()), response.message());
                    return;
                }
                // Only status "200" with user data counts as logged in; "200" without data falls
                // to the error dialog, as does any other status.
                if ("200".equals(login.getStatus()) && login.getData() != null) {
                    storeLogin(helper, login.getData());
                } else {
                    helper.showErrorDialog(activity, context, login.getStatus(), login.getMessage());
                }
                listener.onResult(login.getStatus(), login.getMessage());
            }

            @Override
            public void onFailure(Call<LoginAndSignupResponse> call, Throwable t) {
                listener.onResult("0", t.getMessage());
            }
        });
    }

    /** Keeps a logged-in user's session and profile, as every login path does. */
    public static void storeLogin(GeneralHelper helper, LoginAndSignupResponse.Data user) {
        helper.saveEncryptedString(Utility.USER_ID, text(user.getUserId()));
        helper.saveEncryptedString(Utility.ACCESS_TOKEN, text(user.getAccessToken()));
        helper.saveEncryptedString(Utility.FIRST_NAME, text(user.getFirstName()));
        helper.saveEncryptedString(Utility.LAST_NAME, text(user.getLastName()));
        helper.saveEncryptedString(Utility.USER_EMAIL, text(user.getEmail()));
        helper.saveEncryptedString(Utility.USER_COUNTRY_CODE, text(user.getPhoneCode()));
        helper.saveEncryptedString(Utility.USER_PHONE, text(user.getPhone()));
        helper.saveEncryptedString(Utility.USER_COUNTRY, text(user.getCountry()));
        helper.saveEncryptedString(Utility.KEY_STATE, text(user.getState()));
        helper.saveEncryptedString(Utility.USER_CITY, text(user.getCity()));
        helper.saveEncryptedString(Utility.DESIGNATION, text(user.getDesignation()));
        helper.saveEncryptedString(Utility.USER_ORGANISATION, text(user.getOrganisationName()));
        helper.saveEncryptedString(Utility.KEY_USER_ROLE, text(user.getUserRole()));
        helper.saveEncryptedString(Utility.PREF_ONBOARDING_DONE, text(user.getOnBoardingDone()));
        // Without pictures in the reply, any images kept from an earlier login stay in place.
        if (user.getProfilePictures() != null) {
            helper.saveEncryptedString(Utility.PROFILE_IMAGE, text(user.getProfilePictures().getOrignal()));
            helper.saveEncryptedString(Utility.KEY_PROFILE_THUMB, text(user.getProfilePictures().getThumb()));
        }
        // Marks this as a non-social login and sets the logged-in flag only after every profile
        // value is written.
        helper.saveEncryptedString(Utility.IS_SOCIAL_LOGIN, "NO");
        helper.saveBoolean(Utility.IS_LOGGED_IN, true);
    }

    /**
     * Null becomes an empty string, so every key is overwritten even when the server omits it.
     */
    private static String text(String value) {
        return value == null ? "" : value;
    }
}
