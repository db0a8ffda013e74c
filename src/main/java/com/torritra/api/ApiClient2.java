/*
 * Sends event, bookmark, boost, reminder, like, profile-picture and raw file-upload requests
 * through one ApiService built on first use, and reports each outcome to the caller's ApiCallback
 * or FileUploadCallback. Most success handlers follow one pattern. They read the stored
 * "event_last_updated_at" preference and pass the response's notice fields to showUpdateNotice.
 * They then compare the server's event timestamp with the stored one and tell the side panel,
 * through onStateRequested, whether the event is current, tagged with the event id or a fixed
 * per-endpoint string. Failures caused by SSLPeerUnverifiedException or SSLHandshakeException
 * raise an update dialog before the error is passed on. One shared instance from getInstance holds
 * the context, helper, side panel and request handles, and the toggle methods need initUserCalls
 * or initCommentCalls to have run first.
 */
package com.torritra.api;

import android.app.Activity;
import android.content.Context;

import com.torritra.activity.MainActivityWithSidePanel;
import com.torritra.interfaces.FileUploadCallback;
import com.torritra.interfaces.NavigationListener;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.ProgressRequestBody;
import com.torritra.ifp.R;
import com.torritra.models.BodyParameterClass;
import com.torritra.models.statecall.StateCallResponse;
import com.torritra.reponsemodels.MainResponse;

import java.io.File;
import java.util.HashMap;

import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * API CLIENT FOR CUSTOM CALLS
 */

public class ApiClient2 {

    /**
     * Holds the instance handed out by getInstance; it is created on the first request and never
     * cleared in this class.
     */
    private static ApiClient2 instance;
    /**
     * Static, so isSyncing and isRefreshing each hold one value shared by every instance in the
     * process, separate from the per-instance loading flag.
     */
    public static boolean isSyncing;
    public static boolean isRefreshing;
    public boolean loading = false;
    /**
     * Starts as an empty string, so getLastTag returns a non-null value until setLastTag is given
     * null.
     */
    public String lastTag = "";

    /**
     * Handle of the most recent request started by loadEvent, checkEventStatus, refreshEvent or
     * uploadProfilePic. Each start overwrites it, so cancelAll can reach only the latest of those
     * four.
     */
    private Call<MainResponse> eventCall;
    /**
     * Built by whichever request method runs first and then reused by every later request of this
     * instance.
     */
    private ApiService apiService;
    /**
     * Copied from MainActivityWithSidePanel.navigationListener in the constructor, and again by
     * getInstance for the shared instance. Every onStateRequested call below is skipped while it
     * is null.
     */
    private NavigationListener sidePanel;
    /**
     * In-flight toggle requests keyed by id. userCalls is shared by the bookmark-event,
     * bookmark-agenda and like-feed toggles, and commentCalls by both boost toggles, so ids from
     * different actions share one key space. Both maps stay null until initUserCalls and
     * initCommentCalls run.
     */
    private HashMap<String, Call<MainResponse>> userCalls, commentCalls;
    /**
     * Latest uploadFile request; each upload overwrites it, and cancelAll does not touch it.
     */
    private Call<Void> uploadCall;
    /**
     * Context captured by the first getInstance call and used for every helper, notice and dialog
     * of this instance.
     */
    private Context context;
    /**
     * Built once in the constructor and used only for the update dialog on SSL failures; success
     * handlers make a fresh GeneralHelper per response instead.
     */
    private GeneralHelper helper;
    private Call<StateCallResponse> stateCall;

    /**
     * Fetches event id with the given body parameters and keeps the request in eventCall. On the onResponse
     * path it runs the shared notice and freshness check with id as the side-panel tag. It calls
     * onSuccess only when response.body() is non-null, and otherwise calls onError(" ").
     */
    public void loadEvent(Activity activity, String id, BodyParameterClass parameters, ApiCallback callback) {

        // Every request method repeats this guard, so the first request from any of them builds
        // the service and the rest reuse it.
        if (apiService == null) {
            apiService = ApiClient.getClient().create(ApiService.class);
        }
        eventCall = apiService.getEvent(id, parameters);
        eventCall.enqueue(new Callback<MainResponse>() {
            @Override
            public void onResponse(Call<MainResponse> call, Response<MainResponse> response) {

                GeneralHelper generalHelper = new GeneralHelper(context);

                // Zero means no usable stored timestamp: the preference is missing, blank, or not
                // a number, and in that last case the NumberFormatException is caught and the
                // value stays 0. For example, a stored "abc" leaves 0, while "1500" becomes 1500.
                long lastUpdateTime = 0;

                if (generalHelper.getPref("event_last_updated_at") != null) {
                    try {
                        // A blank value after trim short-circuits to 0 before parseLong runs;
                        // getPref is read again for the parse itself.
                        lastUpdateTime = generalHelper.getPref("event_last_updated_at").trim().equalsIgnoreCase("") ? 0 : Long.parseLong(generalHelper.getPref("event_last_updated_at"));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }

                // Each field starts empty and gets the response value appended only when that
                // value is non-null, so showUpdateNotice always receives non-null strings.
                String flag = "", title = "", message = "", link = "", buttonTitle = "";

                if (response.body() != null) {

                    if (response.body().getFlag() != null) {
                        flag += response.body().getFlag();
                    }

                    if (response.body().getTitle() != null) {
                        title += response.body().getTitle();
                    }

                    if (response.body().getMessage() != null) {
                        message += response.body().getMessage();
                    }

                    if (response.body().getLink() != null) {
                        link += response.body().getLink();
                    }

                    if (response.body().getButtonTitle() != null) {
                        buttonTitle += response.body().getButtonTitle();
                    }

                    // Called for every non-null response.body(), whatever the flag holds; whether
                    // anything is actually shown is decided inside showUpdateNotice.
                    generalHelper.showUpdateNotice(context, flag, link, title, message, buttonTitle);

                    // The server timestamp defaults to 0 when it is null or blank, so a response
                    // without one compares as older than any stored time.
                    long apiLastUpdateTime = 0;
                    if (response.body().getEventLastUpdatedAt() != null && !response.body().getEventLastUpdatedAt().trim().equalsIgnoreCase("")) {
                        apiLastUpdateTime = Long.parseLong(response.body().getEventLastUpdatedAt());
                    }

                    // Worked cases: stored 1500 with server 1600 gives true, because the server
                    // is newer. Stored 1500 with server 1500 or 1400 gives false. A stored 0
                    // gives false whatever the server sends, so a run with no saved time is always
                    // reported as not current.
                    if (lastUpdateTime != 0) {
                        if (apiLastUpdateTime > lastUpdateTime) {
                            if (sidePanel != null) {
                                // The requested event id is the tag here, so a listener can match
                                // the result to its request; the bookmark, boost, reminder and
                                // like handlers send fixed names instead.
                                sidePanel.onStateRequested(true, id);
                            }
                        } else {
                            if (sidePanel != null) {
                                sidePanel.onStateRequested(false, id);
                            }
                        }
                    } else {
                        if (sidePanel != null) {
                            sidePanel.onStateRequested(false, id);
                        }
                    }

                }

                // Success needs a non-null response.body(). The error text here is a single space
                // rather than an empty string.
                if (response != null && response.body() != null) {
                    callback.onSuccess(response.body());

                } else {
                    callback.onError(" ");

                }
            }

            @Override
            public void onFailure(Call<MainResponse> call, Throwable t) {

                // Both SSL exception types show the update dialog through the constructor-built
                // helper, and the error is still reported afterwards.
                if (t instanceof SSLPeerUnverifiedException || t instanceof SSLHandshakeException) {
                    helper.showUpdateDialog(context, "https://play.google.com/store/apps/details?id=com.example.app", "update", R.drawable.app_update_icon,
                            "New update available", "A new version of the App is available on the store. " +
                                    "Kindly, update it to use the app seamlessly", "Update Now", false);
                }

                System.out.println("Something with forgot pwd error - " + t.getMessage());

                // A cancelled call, such as one stopped by cancelAll, ends without any callback.
                // Otherwise the message gets a trailing space, so a null message arrives as "null
                // ".
                if (!call.isCanceled()) {
                    callback.onError(t.getMessage() + " ");
                }
            }
        });
    }

    /**
     * Cancels only the latest eventCall, and stateCall when it is set; handles held in userCalls,
     * commentCalls and uploadCall keep running.
     */
    public void cancelAll() {
        if (eventCall != null) {
            eventCall.cancel();
        }

        if (stateCall != null) {
            stateCall.cancel();
        }
    }

    /**
     * Asks the server for the status of event id, replacing any earlier eventCall handle. Every
     * outcome is reported through onError, so callers tell the cases apart by the message text
     * alone.
     */
    public void checkEventStatus(Activity activity, String id, ApiCallback callback) {

        if (apiService == null) {
            apiService = ApiClient.getClient().create(ApiService.class);

        }
        eventCall = apiService.checkEventStatus(id);

        eventCall.enqueue(new Callback<MainResponse>() {

            @Override
            public void onResponse(Call<MainResponse> call, Response<MainResponse> response) {

                // Only this pair yields "Error": response.code() equal to 412 together with a
                // non-null response.errorBody(). A 412 whose response.errorBody() is null gets the empty string,
                // as does every other response and every failure.
                if (response.code() == 412 && response.errorBody() != null) {
                    callback.onError("Error");
                } else {
                    callback.onError("");
                }
            }

            @Override
            public void onFailure(Call<MainResponse> call, Throwable t) {
                callback.onError("");
            }
        });
    }

    /**
     * Toggle keyed by bodyParams.user_id. With no entry it starts bookmarkEvent and stores the
     * handle; with an entry it cancels and removes it without sending anything. Entries are
     * also removed when the bookmarkEvent request finishes, so a later call sends again.
     */
    public void toggleBookmarkEvent(Activity activity, BodyParameterClass bodyParams, ApiCallback callback) {
        if (userCalls.containsKey(bodyParams.user_id)) {
            userCalls.get(bodyParams.user_id).cancel();
            userCalls.remove(bodyParams.user_id);
        } else {
            userCalls.put(bodyParams.user_id, bookmarkEvent(activity, bodyParams, callback));
        }
    }

    /**
     * Sends the bookmark and returns the handle so a toggle can keep it. Its onResponse path tags the
     * side-panel notice "bookmark_api". Its onFailure path passes t.getMessage() unchanged, which may be
     * null.
     */
    public Call<MainResponse> bookmarkEvent(Activity activity, BodyParameterClass bodyParams, ApiCallback callback) {

        if (apiService == null) {
            apiService = ApiClient.getClient().create(ApiService.class);
        }

        Call<MainResponse> call = apiService.bookmarkEvent(bodyParams);

        call.enqueue(new Callback<MainResponse>() {
            @Override
            public void onFailure(Call<MainResponse> call, Throwable t) {

                if (t instanceof SSLPeerUnverifiedException || t instanceof SSLHandshakeException) {
                    helper.showUpdateDialog(context, "https://play.google.com/store/apps/details?id=com.example.app", "update", R.drawable.app_update_icon,
                            "New update available", "A new version of the App is available on the store. " +
                                    "Kindly, update it to use the app seamlessly", "Update Now", false);
                }

                System.out.println("Bookmark error - " + t.getMessage());
                if (userCalls != null) {
                    userCalls.values().remove(call);
                }
                // As in loadEvent, a cancelled bookmark does not reach onError.
                if (!call.isCanceled()) {
                    callback.onError(t.getMessage());
                }
            }

            @Override
            public void onResponse(Call<MainResponse> call, Response<MainResponse> response) {
                if (userCalls != null) {
                    userCalls.values().remove(call);
                }

                GeneralHelper generalHelper = new GeneralHelper(context);

                long lastUpdateTime = 0;

                if (generalHelper.getPref("event_last_updated_at") != null) {
                    try {
                        lastUpdateTime = generalHelper.getPref("event_last_updated_at").trim().equalsIgnoreCase("") ? 0 : Long.parseLong(generalHelper.getPref("event_last_updated_at"));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }

                String flag = "", title = "", message = "", link = "", buttonTitle = "";

                if (response.body() != null) {

                    if (response.body().getFlag() != null) {
                        flag += response.body().getFlag();
                    }

                    if (response.body().getTitle() != null) {
                        title += response.body().getTitle();
                    }

                    if (response.body().getMessage() != null) {
                        message += response.body().getMessage();
                    }

                    if (response.body().getLink() != null) {
                        link += response.body().getLink();
                    }

                    if (response.body().getButtonTitle() != null) {
                        buttonTitle += response.body().getButtonTitle();
                    }

                    generalHelper.showUpdateNotice(context, flag, link, title, message, buttonTitle);

                    long apiLastUpdateTime = 0;
                    if (response.body().getEventLastUpdatedAt() != null && !response.body().getEventLastUpdatedAt().trim().equalsIgnoreCase("")) {
                        apiLastUpdateTime = Long.parseLong(response.body().getEventLastUpdatedAt());
                    }

                    if (lastUpdateTime != 0) {
                        if (apiLastUpdateTime > lastUpdateTime) {
                            if (sidePanel != null) {
                                sidePanel.onStateRequested(true, "bookmark_api");
                            }
                        } else {
                            if (sidePanel != null) {
                                sidePanel.onStateRequested(false, "bookmark_api");
                            }
                        }
                    } else {
                        if (sidePanel != null) {
                            sidePanel.onStateRequested(false, "bookmark_api");
                        }
                    }

                }

                // A response whose body() is null goes to onError rather than onSuccess.
                if (response != null && response.body() != null) {
                    callback.onSuccess(response.body());
                } else {
                    callback.onError("");
                }
            }
        });

        // Returned after the callback is attached, so toggles and other callers can cancel it
        // later.
        return call;
    }

    /**
     * Same toggle rule as toggleBookmarkEvent, on the same userCalls map with the same user_id
     * key. An agenda toggle for a user who has an event-bookmark entry cancels that entry instead
     * of bookmarking the agenda.
     */
    public void toggleBookmarkAgenda(Activity activity, BodyParameterClass bodyParams, ApiCallback callback) {
        if (userCalls.containsKey(bodyParams.user_id)) {
            userCalls.get(bodyParams.user_id).cancel();
            userCalls.remove(bodyParams.user_id);
        } else {
            userCalls.put(bodyParams.user_id, bookmarkAgenda(activity, bodyParams, callback));
        }
    }

    /**
     * Agenda version of bookmarkEvent; its handling matches bookmarkEvent except for the
     * side-panel tag "bookmark_api_agenda".
     */
    public Call<MainResponse> bookmarkAgenda(Activity activity, BodyParameterClass bodyParams, ApiCallback callback) {

        if (apiService == null) {
            apiService = ApiClient.getClient().create(ApiService.class);
        }

        Call<MainResponse> call = apiService.bookmarkAgenda(bodyParams);

        call.enqueue(new Callback<MainResponse>() {
            @Override
            public void onFailure(Call<MainResponse> call, Throwable t) {

                if (t instanceof SSLPeerUnverifiedException || t instanceof SSLHandshakeException) {
                    helper.showUpdateDialog(context, "https://play.google.com/store/apps/details?id=com.example.app", "update", R.drawable.app_update_icon,
                            "New update available", "A new version of the App is available on the store. " +
                                    "Kindly, update it to use the app seamlessly", "Update Now", false);
                }

                System.out.println("Bookmark error - " + t.getMessage());
                if (userCalls != null) {
                    userCalls.values().remove(call);
                }
                if (!call.isCanceled()) {
                    callback.onError(t.getMessage());
                }
            }

            @Override
            public void onResponse(Call<MainResponse> call, Response<MainResponse> response) {
                if (userCalls != null) {
                    userCalls.values().remove(call);
                }
                GeneralHelper generalHelper = new GeneralHelper(context);

                long lastUpdateTime = 0;

                if (generalHelper.getPref("event_last_updated_at") != null) {
                    try {
                        lastUpdateTime = generalHelper.getPref("event_last_updated_at").trim().equalsIgnoreCase("") ? 0 : Long.parseLong(generalHelper.getPref("event_last_updated_at"));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }

                String flag = "", title = "", message = "", link = "", buttonTitle = "";

                if (response.body() != null) {

                    if (response.body().getFlag() != null) {
                        flag += response.body().getFlag();
                    }

                    if (response.body().getTitle() != null) {
                        title += response.body().getTitle();
                    }

                    if (response.body().getMessage() != null) {
                        message += response.body().getMessage();
                    }

                    if (response.body().getLink() != null) {
                        link += response.body().getLink();
                    }

                    if (response.body().getButtonTitle() != null) {
                        buttonTitle += response.body().getButtonTitle();
                    }

                    generalHelper.showUpdateNotice(context, flag, link, title, message, buttonTitle);

                    long apiLastUpdateTime = 0;
                    if (response.body().getEventLastUpdatedAt() != null && !response.body().getEventLastUpdatedAt().trim().equalsIgnoreCase("")) {
                        apiLastUpdateTime = Long.parseLong(response.body().getEventLastUpdatedAt());
                    }

                    if (lastUpdateTime != 0) {
                        if (apiLastUpdateTime > lastUpdateTime) {
                            if (sidePanel != null) {
                                sidePanel.onStateRequested(true, "bookmark_api_agenda");
                            }
                        } else {
                            if (sidePanel != null) {
                                sidePanel.onStateRequested(false, "bookmark_api_agenda");
                            }
                        }
                    } else {
                        if (sidePanel != null) {
                            sidePanel.onStateRequested(false, "bookmark_api_agenda");
                        }
                    }

                }

                if (response != null && response.body() != null) {
                    callback.onSuccess(response.body());
                } else {
                    callback.onError("");
                }
            }
        });

        return call;
    }

    /**
     * Boost request for an event, tagged "boost_api" for the side panel. boostComment uses the
     * same tag, so the panel cannot tell the two apart by tag.
     */
    public Call<MainResponse> boostEvent(Activity activity, BodyParameterClass bodyParams, ApiCallback callback) {

        if (apiService == null) {
            apiService = ApiClient.getClient().create(ApiService.class);
        }

        Call<MainResponse> call = apiService.boostEvent(bodyParams);

        call.enqueue(new Callback<MainResponse>() {
            @Override
            public void onFailure(Call<MainResponse> call, Throwable t) {

                if (t instanceof SSLPeerUnverifiedException || t instanceof SSLHandshakeException) {
                    helper.showUpdateDialog(context, "https://play.google.com/store/apps/details?id=com.example.app", "update", R.drawable.app_update_icon,
                            "New update available", "A new version of the App is available on the store. " +
                                    "Kindly, update it to use the app seamlessly", "Update Now", false);
                }

                System.out.println("Bookmark error - " + t.getMessage());
                if (!call.isCanceled()) {
                    callback.onError(t.getMessage());
                }
            }

            @Override
            public void onResponse(Call<MainResponse> call, Response<MainResponse> response) {

                GeneralHelper generalHelper = new GeneralHelper(context);

                long lastUpdateTime = 0;

                if (generalHelper.getPref("event_last_updated_at") != null) {
                    try {
                        lastUpdateTime = generalHelper.getPref("event_last_updated_at").trim().equalsIgnoreCase("") ? 0 : Long.parseLong(generalHelper.getPref("event_last_updated_at"));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }

                String flag = "", title = "", message = "", link = "", buttonTitle = "";

                if (response.body() != null) {

                    if (response.body().getFlag() != null) {
                        flag += response.body().getFlag();
                    }

                    if (response.body().getTitle() != null) {
                        title += response.body().getTitle();
                    }

                    if (response.body().getMessage() != null) {
                        message += response.body().getMessage();
                    }

                    if (response.body().getLink() != null) {
                        link += response.body().getLink();
                    }

                    if (response.body().getButtonTitle() != null) {
                        buttonTitle += response.body().getButtonTitle();
                    }

                    generalHelper.showUpdateNotice(context, flag, link, title, message, buttonTitle);

                    long apiLastUpdateTime = 0;
                    if (response.body().getEventLastUpdatedAt() != null && !response.body().getEventLastUpdatedAt().trim().equalsIgnoreCase("")) {
                        apiLastUpdateTime = Long.parseLong(response.body().getEventLastUpdatedAt());
                    }

                    if (lastUpdateTime != 0) {
                        if (apiLastUpdateTime > lastUpdateTime) {
                            if (sidePanel != null) {
                                sidePanel.onStateRequested(true, "boost_api");
                            }
                        } else {
                            if (sidePanel != null) {
                                sidePanel.onStateRequested(false, "boost_api");
                            }
                        }
                    } else {
                        if (sidePanel != null) {
                            sidePanel.onStateRequested(false, "boost_api");
                        }
                    }

                }

                if (response != null) {
                    callback.onSuccess(response.body());
                } else {
                    callback.onError("");
                }
            }
        });

        return call;
    }

    /**
     * Keys by bodyParams.commentId, starts boostEvent, and shares commentCalls with
     * toggleBoostComment. An entry for an id is therefore cancelled by whichever boost toggle runs
     * next with that id. initCommentCalls must have run first.
     */
    public void toggleBoostEvent(Activity activity, BodyParameterClass bodyParams, ApiCallback callback) {
        if (commentCalls.containsKey(bodyParams.commentId)) {
            commentCalls.get(bodyParams.commentId).cancel();
            commentCalls.remove(bodyParams.commentId);
        } else {
            commentCalls.put(bodyParams.commentId, boostEvent(activity, bodyParams, callback));
        }
    }

    /**
     * Comment boost; its handling matches boostEvent, including the "boost_api" tag and the
     * null-capable onSuccess.
     */
    public Call<MainResponse> boostComment(Activity activity, BodyParameterClass bodyParams, ApiCallback callback) {

        if (apiService == null) {
            apiService = ApiClient.getClient().create(ApiService.class);
        }

        Call<MainResponse> call = apiService.boostComment(bodyParams);

        call.enqueue(new Callback<MainResponse>() {
            @Override
            public void onFailure(Call<MainResponse> call, Throwable t) {

                if (t instanceof SSLPeerUnverifiedException || t instanceof SSLHandshakeException) {
                    helper.showUpdateDialog(context, "https://play.google.com/store/apps/details?id=com.example.app", "update", R.drawable.app_update_icon,
                            "New update available", "A new version of the App is available on the store. " +
                                    "Kindly, update it to use the app seamlessly", "Update Now", false);
                }

                System.out.println("Bookmark error - " + t.getMessage());
                if (!call.isCanceled()) {
                    callback.onError(t.getMessage());
                }
            }

            @Override
            public void onResponse(Call<MainResponse> call, Response<MainResponse> response) {

                GeneralHelper generalHelper = new GeneralHelper(context);

                long lastUpdateTime = 0;

                if (generalHelper.getPref("event_last_updated_at") != null) {
                    try {
                        lastUpdateTime = generalHelper.getPref("event_last_updated_at").trim().equalsIgnoreCase("") ? 0 : Long.parseLong(generalHelper.getPref("event_last_updated_at"));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }

                String flag = "", title = "", message = "", link = "", buttonTitle = "";

                if (response.body() != null) {

                    if (response.body().getFlag() != null) {
                        flag += response.body().getFlag();
                    }

                    if (response.body().getTitle() != null) {
                        title += response.body().getTitle();
                    }

                    if (response.body().getMessage() != null) {
                        message += response.body().getMessage();
                    }

                    if (response.body().getLink() != null) {
                        link += response.body().getLink();
                    }

                    if (response.body().getButtonTitle() != null) {
                        buttonTitle += response.body().getButtonTitle();
                    }

                    generalHelper.showUpdateNotice(context, flag, link, title, message, buttonTitle);

                    long apiLastUpdateTime = 0;
                    if (response.body().getEventLastUpdatedAt() != null && !response.body().getEventLastUpdatedAt().trim().equalsIgnoreCase("")) {
                        apiLastUpdateTime = Long.parseLong(response.body().getEventLastUpdatedAt());
                    }

                    if (lastUpdateTime != 0) {
                        if (apiLastUpdateTime > lastUpdateTime) {
                            if (sidePanel != null) {
                                sidePanel.onStateRequested(true, "boost_api");
                            }
                        } else {
                            if (sidePanel != null) {
                                sidePanel.onStateRequested(false, "boost_api");
                            }
                        }
                    } else {
                        if (sidePanel != null) {
                            sidePanel.onStateRequested(false, "boost_api");
                        }
                    }

                }

                if (response != null) {
                    callback.onSuccess(response.body());
                } else {
                    callback.onError("");
                }
            }
        });

        return call;
    }

    /**
     * Toggle for boostComment on commentCalls keyed by commentId, with the same alternating
     * send-or-cancel behaviour as the other toggles.
     */
    public void toggleBoostComment(Activity activity, BodyParameterClass bodyParams, ApiCallback callback) {
        if (commentCalls.containsKey(bodyParams.commentId)) {
            commentCalls.get(bodyParams.commentId).cancel();
            commentCalls.remove(bodyParams.commentId);
        } else {
            commentCalls.put(bodyParams.commentId, boostComment(activity, bodyParams, callback));
        }
    }

    /**
     * Reminder request with no toggle wrapper; only the caller holds the returned handle. The
     * side-panel tag is "set_reminder_schedule_api".
     */
    public Call<MainResponse> setReminder(Activity activity, BodyParameterClass bodyParams, ApiCallback callback) {

        if (apiService == null) {
            apiService = ApiClient.getClient().create(ApiService.class);
        }

        Call<MainResponse> call = apiService.setReminder(bodyParams);

        call.enqueue(new Callback<MainResponse>() {
            @Override
            public void onFailure(Call<MainResponse> call, Throwable t) {

                if (t instanceof SSLPeerUnverifiedException || t instanceof SSLHandshakeException) {
                    helper.showUpdateDialog(context, "https://play.google.com/store/apps/details?id=com.example.app", "update", R.drawable.app_update_icon,
                            "New update available", "A new version of the App is available on the store. " +
                                    "Kindly, update it to use the app seamlessly", "Update Now", false);
                }

                System.out.println("Bookmark error - " + t.getMessage());
                callback.onError(t.getMessage());
            }

            @Override
            public void onResponse(Call<MainResponse> call, Response<MainResponse> response) {

                GeneralHelper generalHelper = new GeneralHelper(context);

                long lastUpdateTime = 0;

                if (generalHelper.getPref("event_last_updated_at") != null) {
                    try {
                        lastUpdateTime = generalHelper.getPref("event_last_updated_at").trim().equalsIgnoreCase("") ? 0 : Long.parseLong(generalHelper.getPref("event_last_updated_at"));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }

                String flag = "", title = "", message = "", link = "", buttonTitle = "";

                if (response.body() != null) {

                    if (response.body().getFlag() != null) {
                        flag += response.body().getFlag();
                    }

                    if (response.body().getTitle() != null) {
                        title += response.body().getTitle();
                    }

                    if (response.body().getMessage() != null) {
                        message += response.body().getMessage();
                    }

                    if (response.body().getLink() != null) {
                        link += response.body().getLink();
                    }

                    if (response.body().getButtonTitle() != null) {
                        buttonTitle += response.body().getButtonTitle();
                    }

                    generalHelper.showUpdateNotice(context, flag, link, title, message, buttonTitle);

                    long apiLastUpdateTime = 0;
                    if (response.body().getEventLastUpdatedAt() != null && !response.body().getEventLastUpdatedAt().trim().equalsIgnoreCase("")) {
                        apiLastUpdateTime = Long.parseLong(response.body().getEventLastUpdatedAt());
                    }

                    if (lastUpdateTime != 0) {
                        if (apiLastUpdateTime > lastUpdateTime) {
                            if (sidePanel != null) {
                                sidePanel.onStateRequested(true, "set_reminder_schedule_api");
                            }
                        } else {
                            if (sidePanel != null) {
                                sidePanel.onStateRequested(false, "set_reminder_schedule_api");
                            }
                        }
                    } else {
                        if (sidePanel != null) {
                            sidePanel.onStateRequested(false, "set_reminder_schedule_api");
                        }
                    }

                }

                if (response != null) {
                    callback.onSuccess(response.body());
                } else {
                    callback.onError("");
                }
            }
        });

        return call;
    }

    /**
     * Like request for a feed item; the side-panel tag is "like_api_agenda", and success and
     * failure are reported as in bookmarkEvent.
     */
    public Call<MainResponse> likeFeed(Activity activity, BodyParameterClass bodyParams, ApiCallback callback) {

        if (apiService == null) {
            apiService = ApiClient.getClient().create(ApiService.class);
        }

        Call<MainResponse> call = apiService.likeFeed(bodyParams);

        call.enqueue(new Callback<MainResponse>() {
            @Override
            public void onFailure(Call<MainResponse> call, Throwable t) {

                if (t instanceof SSLPeerUnverifiedException || t instanceof SSLHandshakeException) {
                    helper.showUpdateDialog(context, "https://play.google.com/store/apps/details?id=com.example.app", "update", R.drawable.app_update_icon,
                            "New update available", "A new version of the App is available on the store. " +
                                    "Kindly, update it to use the app seamlessly", "Update Now", false);
                }

                System.out.println("Bookmark error - " + t.getMessage());
                if (!call.isCanceled()) {
                    callback.onError(t.getMessage());
                }
            }

            @Override
            public void onResponse(Call<MainResponse> call, Response<MainResponse> response) {

                GeneralHelper generalHelper = new GeneralHelper(context);

                long lastUpdateTime = 0;

                if (generalHelper.getPref("event_last_updated_at") != null) {
                    try {
                        lastUpdateTime = generalHelper.getPref("event_last_updated_at").trim().equalsIgnoreCase("") ? 0 : Long.parseLong(generalHelper.getPref("event_last_updated_at"));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }

                String flag = "", title = "", message = "", link = "", buttonTitle = "";

                if (response.body() != null) {

                    if (response.body().getFlag() != null) {
                        flag += response.body().getFlag();
                    }

                    if (response.body().getTitle() != null) {
                        title += response.body().getTitle();
                    }

                    if (response.body().getMessage() != null) {
                        message += response.body().getMessage();
                    }

                    if (response.body().getLink() != null) {
                        link += response.body().getLink();
                    }

                    if (response.body().getButtonTitle() != null) {
                        buttonTitle += response.body().getButtonTitle();
                    }

                    generalHelper.showUpdateNotice(context, flag, link, title, message, buttonTitle);

                    long apiLastUpdateTime = 0;
                    if (response.body().getEventLastUpdatedAt() != null && !response.body().getEventLastUpdatedAt().trim().equalsIgnoreCase("")) {
                        apiLastUpdateTime = Long.parseLong(response.body().getEventLastUpdatedAt());
                    }

                    if (lastUpdateTime != 0) {
                        if (apiLastUpdateTime > lastUpdateTime) {
                            if (sidePanel != null) {
                                sidePanel.onStateRequested(true, "like_api_agenda");
                            }
                        } else {
                            if (sidePanel != null) {
                                sidePanel.onStateRequested(false, "like_api_agenda");
                            }
                        }
                    } else {
                        if (sidePanel != null) {
                            sidePanel.onStateRequested(false, "like_api_agenda");
                        }
                    }

                }

                if (response != null) {
                    callback.onSuccess(response.body());
                } else {
                    callback.onError("");
                }
            }
        });

        return call;
    }

    /**
     * Toggle keyed by bodyParams.feedId on userCalls, the same map the bookmark toggles key by
     * user_id, so a feedId equal to a user_id string lands on the same entry.
     */
    public void toggleLikeFeed(Activity activity, BodyParameterClass bodyParams, ApiCallback callback) {
        if (userCalls.containsKey(bodyParams.feedId)) {
            userCalls.get(bodyParams.feedId).cancel();
            userCalls.remove(bodyParams.feedId);
        } else {
            userCalls.put(bodyParams.feedId, likeFeed(activity, bodyParams, callback));
        }
    }

    /**
     * Replaces the map and drops references to any pending handles without cancelling them. It
     * must run before the first userCalls toggle, because the field starts null.
     */
    public void initUserCalls() {
        userCalls = new HashMap<>();
    }

    /**
     * Same rule for commentCalls: it must run before either boost toggle, and calling it again
     * forgets pending handles without cancelling them.
     */
    public void initCommentCalls() {
        commentCalls = new HashMap<>();
    }

    /**
     * Repeats loadEvent's request and success handling, and also overwrites eventCall. Its onFailure path
     * has no isCanceled check, so a call stopped by cancelAll still reaches onError with the
     * message plus a space.
     */
    public void refreshEvent(Activity activity, String id, BodyParameterClass parameters, ApiCallback callback) {

        if (apiService == null) {
            apiService = ApiClient.getClient().create(ApiService.class);
        }
        eventCall = apiService.getEvent(id, parameters);
        eventCall.enqueue(new Callback<MainResponse>() {
            @Override
            public void onResponse(Call<MainResponse> call, Response<MainResponse> response) {

                GeneralHelper generalHelper = new GeneralHelper(context);

                long lastUpdateTime = 0;

                if (generalHelper.getPref("event_last_updated_at") != null) {
                    try {
                        lastUpdateTime = generalHelper.getPref("event_last_updated_at").trim().equalsIgnoreCase("") ? 0 : Long.parseLong(generalHelper.getPref("event_last_updated_at"));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }

                String flag = "", title = "", message = "", link = "", buttonTitle = "";

                if (response.body() != null) {

                    if (response.body().getFlag() != null) {
                        flag += response.body().getFlag();
                    }

                    if (response.body().getTitle() != null) {
                        title += response.body().getTitle();
                    }

                    if (response.body().getMessage() != null) {
                        message += response.body().getMessage();
                    }

                    if (response.body().getLink() != null) {
                        link += response.body().getLink();
                    }

                    if (response.body().getButtonTitle() != null) {
                        buttonTitle += response.body().getButtonTitle();
                    }

                    generalHelper.showUpdateNotice(context, flag, link, title, message, buttonTitle);

                    long apiLastUpdateTime = 0;
                    if (response.body().getEventLastUpdatedAt() != null && !response.body().getEventLastUpdatedAt().trim().equalsIgnoreCase("")) {
                        apiLastUpdateTime = Long.parseLong(response.body().getEventLastUpdatedAt());
                    }

                    if (lastUpdateTime != 0) {
                        if (apiLastUpdateTime > lastUpdateTime) {
                            if (sidePanel != null) {
                                sidePanel.onStateRequested(true, id);
                            }
                        } else {
                            if (sidePanel != null) {
                                sidePanel.onStateRequested(false, id);
                            }
                        }
                    } else {
                        if (sidePanel != null) {
                            sidePanel.onStateRequested(false, id);
                        }
                    }

                }

                if (response != null && response.body() != null) {
                    callback.onSuccess(response.body());

                } else {
                    callback.onError(" ");

                }
            }

            @Override
            public void onFailure(Call<MainResponse> call, Throwable t) {

                if (t instanceof SSLPeerUnverifiedException || t instanceof SSLHandshakeException) {
                    helper.showUpdateDialog(context, "https://play.google.com/store/apps/details?id=com.example.app", "update", R.drawable.app_update_icon,
                            "New update available", "A new version of the App is available on the store. " +
                                    "Kindly, update it to use the app seamlessly", "Update Now", false);
                }

                System.out.println("Something with forgot pwd error - " + t.getMessage());
                callback.onError(t.getMessage() + " ");
            }
        });
    }

    /**
     * Multipart profile update. Each text field from body becomes a text/plain part, and
     * isEventLevel is upper-cased before sending, so "yes" goes out as "YES". imagePath and
     * isEventLevel must be non-null, because isEmpty and toUpperCase are called on them.
     */
    public void uploadProfilePic(Activity activity, String id, String isEventLevel, String
            imagePath, BodyParameterClass body, ProgressRequestBody.ProgressListener progressListener, ApiCallback callback) {

        if (apiService == null) {
            apiService = ApiClient.getClient().create(ApiService.class);
        }

        RequestBody isEventLevelRB = RequestBody.create(MediaType.parse("text/plain"), isEventLevel.toUpperCase());

        RequestBody accessToken = RequestBody.create(MediaType.parse("text/plain"), body.access_token);

        RequestBody eventId = RequestBody.create(MediaType.parse("text/plain"), body.event_id);

        RequestBody organiserId = RequestBody.create(MediaType.parse("text/plain"), body.organiser_id);

        RequestBody deviceType = RequestBody.create(MediaType.parse("text/plain"), body.device_type);

        RequestBody apiKey = RequestBody.create(MediaType.parse("text/plain"), body.api_key);

        RequestBody appVersion = RequestBody.create(MediaType.parse("text/plain"), body.app_version);

        // The no-picture endpoint is used only when imagePath is empty and isEventLevel equals
        // "Yes" ignoring case. Any other combination, including an empty path with level "No",
        // builds a File from imagePath.
        if ((imagePath.isEmpty()) && isEventLevel.equalsIgnoreCase("Yes")) {
            // The picture field goes out as an empty text part under the without-picture endpoint.
            RequestBody profilePic = RequestBody.create(MediaType.parse("text/plain"), "");
            eventCall = apiService.uploadProfilePicWithoutPicture(id, accessToken, eventId,
                    organiserId, apiKey, deviceType, appVersion, isEventLevelRB, profilePic);
        } else {
            File imageFile = new File(imagePath);
            // progressListener is passed to ProgressRequestBody together with the file, and the
            // part is named "profile_pic" with the file's own name.
            ProgressRequestBody countingFile = new ProgressRequestBody(imageFile, progressListener);

            final MultipartBody.Part profilePic = MultipartBody.Part.createFormData("profile_pic", imageFile.getName(), countingFile);
            eventCall = apiService.uploadProfilePicWithPicture(id, accessToken, eventId,
                    organiserId, apiKey, deviceType, appVersion, isEventLevelRB, profilePic);
        }


        // Success handling mirrors loadEvent, with id as the tag.
        eventCall.enqueue(new Callback<MainResponse>() {
            @Override
            public void onResponse(Call<MainResponse> call, Response<MainResponse> response) {

                GeneralHelper generalHelper = new GeneralHelper(context);

                long lastUpdateTime = 0;

                if (generalHelper.getPref("event_last_updated_at") != null) {
                    try {
                        lastUpdateTime = generalHelper.getPref("event_last_updated_at").trim().equalsIgnoreCase("") ? 0 : Long.parseLong(generalHelper.getPref("event_last_updated_at"));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }

                String flag = "", title = "", message = "", link = "", buttonTitle = "";

                if (response.body() != null) {

                    if (response.body().getFlag() != null) {
                        flag += response.body().getFlag();
                    }

                    if (response.body().getTitle() != null) {
                        title += response.body().getTitle();
                    }

                    if (response.body().getMessage() != null) {
                        message += response.body().getMessage();
                    }

                    if (response.body().getLink() != null) {
                        link += response.body().getLink();
                    }

                    if (response.body().getButtonTitle() != null) {
                        buttonTitle += response.body().getButtonTitle();
                    }

                    generalHelper.showUpdateNotice(context, flag, link, title, message, buttonTitle);

                    long apiLastUpdateTime = 0;
                    if (response.body().getEventLastUpdatedAt() != null && !response.body().getEventLastUpdatedAt().trim().equalsIgnoreCase("")) {
                        apiLastUpdateTime = Long.parseLong(response.body().getEventLastUpdatedAt());
                    }

                    if (lastUpdateTime != 0) {
                        if (apiLastUpdateTime > lastUpdateTime) {
                            if (sidePanel != null) {
                                sidePanel.onStateRequested(true, id);
                            }
                        } else {
                            if (sidePanel != null) {
                                sidePanel.onStateRequested(false, id);
                            }
                        }
                    } else {
                        if (sidePanel != null) {
                            sidePanel.onStateRequested(false, id);
                        }
                    }

                }

                // Unlike loadEvent, a missing response.body() gives an empty error string rather than
                // a space.
                if (response != null && response.body() != null) {
                    callback.onSuccess(response.body());

                } else {
                    callback.onError("");
                }
            }

            @Override
            public void onFailure(Call<MainResponse> call, Throwable t) {

                // Failures get the SSL dialog check and are reported with the raw message and no
                // cancellation check.
                if (t instanceof SSLPeerUnverifiedException || t instanceof SSLHandshakeException) {
                    helper.showUpdateDialog(context, "https://play.google.com/store/apps/details?id=com.example.app", "update", R.drawable.app_update_icon,
                            "New update available", "A new version of the App is available on the store. " +
                                    "Kindly, update it to use the app seamlessly", "Update Now", false);
                }

                System.out.println("Something with forgot pwd error - " + t.getMessage());
                callback.onError(t.getMessage());
            }
        });
    }

    /**
     * Sends the file at filePath as the whole request body, typed by contentType, to the endpoint
     * chosen by urlKey. Unlike the other methods, it skips notices, side-panel updates and SSL
     * dialogs.
     */
    public void uploadFile(String urlKey, String filePath, String contentType, FileUploadCallback callback) {

        if (apiService == null) {
            apiService = ApiClient.getClient().create(ApiService.class);
        }

        // contentType goes to MediaType.parse as given, and OkHttp reads the file at filePath only
        // when the body is written.
        RequestBody requestBody = RequestBody.create(MediaType.parse(contentType), new File(filePath));
        uploadCall = apiService.uploadFile(urlKey, requestBody);
        uploadCall.enqueue(new Callback<Void>() {
            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                // Only the message reaches the callback, which may be null; the exception type is
                // not passed on.
                callback.onError(t.getMessage());
            }

            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                // The whole response object goes to onUploaded with no checks here, so any status
                // inspection is up to the caller.
                callback.onUploaded(response);
            }
        });
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void setLastTag(String tag) {
        this.lastTag = tag;
    }

    public String getLastTag() {
        return lastTag;
    }

    /**
     * Lazy creation without synchronization. Only the first caller's context is kept and later
     * arguments are ignored: getInstance(a) followed by getInstance(b) returns the instance built
     * with a. The side panel is the current one: the instance may be built before the main screen
     * (at login), and outlive it.
     */
    public static ApiClient2 getInstance(Context context) {

        if (instance == null) {
            instance = new ApiClient2(context);
        }
        instance.sidePanel = MainActivityWithSidePanel.navigationListener;

        return instance;
    }

    /**
     * Public, so separate instances with their own maps and handles can exist alongside the shared
     * one. helper is fixed here for the instance's lifetime; getInstance keeps the shared one's
     * sidePanel current.
     */
    public ApiClient2(Context context) {
        this.context = context;
        helper = new GeneralHelper(context);
        sidePanel = MainActivityWithSidePanel.navigationListener;
    }
}
