/*
 * Declares the Retrofit endpoints of the event server, resolved against ApiConstants.BASE_URL,
 * with bodies serialised to JSON by the Gson converter that ApiClient installs. Generic methods
 * take the endpoint name from the caller and differ only in how the reply is parsed, while fixed
 * paths cover login, sign-up, password reset, bookmarks, boosts, reminders and likes. Multipart
 * variants send form parts for profile pictures and file uploads.
 */
package com.torritra.api;

import com.torritra.models.BodyParameterClass;
import com.torritra.models.forgotpwd.ForgotPwdResponse;
import com.torritra.models.loginAndSignup.LoginAndSignupResponse;
import com.torritra.models.socialLogin.SocialLoginResponse;
import com.torritra.models.statecall.StateCallResponse;
import com.torritra.reponsemodels.MainResponse;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Path;

/**
 * The event server's endpoints. Most requests post the common body to an endpoint named by the
 * caller.
 */
public interface ApiService {

    /**
     * The endpoint value fills {endpoint} below BASE_URL; Retrofit percent-encodes it, so it names
     * one path segment, and the reply is parsed as MainResponse.
     */
    @POST("{endpoint}")
    Call<MainResponse> getEvent(@Path("endpoint") String endpoint, @Body BodyParameterClass body);

    /**
     * Same request shape as getEvent, with the reply parsed as StateCallResponse; StateCallLoader
     * and ApiService2 send through this one.
     */
    @POST("{endpoint}")
    Call<StateCallResponse> getState(@Path("endpoint") String endpoint, @Body BodyParameterClass body);

    /**
     * Posts with no body at all, so none of the common body's fields reach the server.
     */
    @POST("{endpoint}")
    Call<MainResponse> checkEventStatus(@Path("endpoint") String endpoint);

    /**
     * Every login, OTP and password call sends the common body, with the caller filling only the
     * fields its step needs.
     */
    @POST("login")
    Call<LoginAndSignupResponse> login(@Body BodyParameterClass body);

    @POST("social_login")
    Call<SocialLoginResponse> socialLogin(@Body BodyParameterClass body);

    @POST("send_login_otp")
    Call<LoginAndSignupResponse> sendLoginOtp(@Body BodyParameterClass body);

    @POST("verify_login_otp")
    Call<LoginAndSignupResponse> verifyLoginOtp(@Body BodyParameterClass body);

    @POST("send_signup_otp")
    Call<LoginAndSignupResponse> sendSignupOtp(@Body BodyParameterClass body);

    @POST("verify_signup_otp")
    Call<LoginAndSignupResponse> verifySignupOtp(@Body BodyParameterClass body);

    @POST("send_forgot_password_otp")
    Call<ForgotPwdResponse> sendForgotPasswordOtp(@Body BodyParameterClass body);

    @POST("verify_forgot_password_otp")
    Call<ForgotPwdResponse> verifyForgotPasswordOtp(@Body BodyParameterClass body);

    @POST("reset_forgot_password")
    Call<ForgotPwdResponse> resetForgotPassword(@Body BodyParameterClass body);

    @POST("bookmark_api")
    Call<MainResponse> bookmarkEvent(@Body BodyParameterClass body);

    @POST("bookmark_api_agenda")
    Call<MainResponse> bookmarkAgenda(@Body BodyParameterClass body);

    @POST("boost_api")
    Call<MainResponse> boostEvent(@Body BodyParameterClass body);

    @POST("boost_api_comment")
    Call<MainResponse> boostComment(@Body BodyParameterClass body);

    @POST("set_reminder_schedule_api")
    Call<MainResponse> setReminder(@Body BodyParameterClass body);

    @POST("like_feed")
    Call<MainResponse> likeFeed(@Body BodyParameterClass body);

    /**
     * Every field goes as its own text part named in the annotation; here even the profile picture
     * is a text value rather than a file.
     */
    @Multipart
    @POST("{endpoint}")
    Call<MainResponse> uploadProfilePicWithoutPicture(@Path("endpoint") String endpoint, @Part("access_token") RequestBody accessToken,
                                                      @Part("event_id") RequestBody eventId, @Part("organiser_id") RequestBody organiserId,
                                                      @Part("api_key") RequestBody apiKey, @Part("device_type") RequestBody deviceType,
                                                      @Part("app_version") RequestBody appVersion, @Part("is_event_level") RequestBody isEventLevel,
                                                      @Part("profile_pic") RequestBody profilePic);

    /**
     * The picture goes as a prepared MultipartBody.Part, whose own form name and filename are used
     * instead of an annotation name.
     */
    @Multipart
    @POST("{endpoint}")
    Call<MainResponse> uploadProfilePicWithPicture(@Path("endpoint") String endpoint, @Part("access_token") RequestBody accessToken,
                                                   @Part("event_id") RequestBody eventId, @Part("organiser_id") RequestBody organiserId,
                                                   @Part("api_key") RequestBody apiKey, @Part("device_type") RequestBody deviceType,
                                                   @Part("app_version") RequestBody appVersion, @Part("is_event_level") RequestBody isEventLevel,
                                                   @Part MultipartBody.Part profilePic);

    /**
     * Sends the given body raw as the whole request, not as multipart, and Void means no reply
     * body is parsed.
     */
    @POST("{endpoint}")
    Call<Void> uploadFile(@Path("endpoint") String endpoint, @Body RequestBody file);

    /**
     * Each map entry becomes a text part named by its key, beside one file part;
     * ApiRequestFactory.send is the caller.
     */
    @Multipart
    @POST("{endpoint}")
    Call<MainResponse> uploadMultipart(@Path("endpoint") String endpoint, @PartMap Map<String, RequestBody> fields,
                                       @Part MultipartBody.Part file);
}
