/*
 * Fetches the event's state from the state_call endpoint the moment it is constructed, showing a
 * loading dialog when asked. A reply counts only with status "200" and data; then store replaces
 * the Realm copy and writes the settings to the preferences before finish dismisses the dialog and
 * calls the listener, so the listener can read everything already saved. Every other outcome goes
 * straight to finish with a status text and no state.
 */
package com.torritra.api;

import android.app.Activity;

import com.google.gson.Gson;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.LoadingDialog;
import com.torritra.helper.Utility;
import com.torritra.models.BodyParameterClass;
import com.torritra.models.statecall.Data;
import com.torritra.models.statecall.StateCallResponse;

import io.realm.Realm;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The state call: asks the server for the event's state, keeps it in Realm as the one
 * StateCallResponse, writes the event settings that the screens read from the preferences, and
 * reports the outcome to the listener (which may be null) as a status text.
 */
public class StateCallLoader {

    public interface StateCallListener {
        void onResponse(String status, String msg, StateCallResponse stateCallResponse);
    }

    private final GeneralHelper helper;
    private final StateCallListener listener;
    private final LoadingDialog loadingDialog;

    public StateCallLoader(Activity activity, String from, boolean showLoader, StateCallListener listener) {
        this.helper = new GeneralHelper(activity);
        this.listener = listener;
        // The dialog exists only when showLoader is true; finish checks for null before dismissing
        // it.
        this.loadingDialog = showLoader ? new LoadingDialog(activity, false) : null;
        if (loadingDialog != null) {
            loadingDialog.show();
        }
        BodyParameterClass body = new BodyParameterClass(helper);
        // The caller's from value travels as the body's source field.
        body.source = from;
        ApiClient.getClient().create(ApiService.class).getState("state_call", body).enqueue(new Callback<StateCallResponse>() {
            @Override
            public void onResponse(Call<StateCallResponse> call, Response<StateCallResponse> response) {
                StateCallResponse state = response.body();
                if (state != null && "200".equals(state.getStatus()) && state.getData() != null) {
                    store(state);
                    finish("200", state.getMessage(), state);
                } else {
                    // Status falls back to the HTTP code: a body with status "401" gives "401", no
                    // body with a 404 reply gives "404"; the message likewise comes from the body
                    // when there is one.
                    finish(String.valueOf(state != null && state.getStatus() != null ? state.getStatus() : response.code()),
                            state != null ? state.getMessage() : response.message(), null);
                }
            }

            @Override
            public void onFailure(Call<StateCallResponse> call, Throwable t) {
                // A failed request reports status "0" and no state.
                finish("0", t.getMessage(), null);
            }
        });
    }

    private void store(StateCallResponse state) {
        Realm realm = Realm.getDefaultInstance();
        // Realm refuses to begin a transaction while one is open on the same thread, so any
        // pending one is discarded first, losing its unsaved writes.
        if (realm.isInTransaction()) {
            realm.cancelTransaction();
        }
        realm.beginTransaction();
        // Deleting every stored StateCallResponse before the copy leaves exactly one in Realm, the
        // latest.
        realm.delete(StateCallResponse.class);
        realm.copyToRealmOrUpdate(state);
        realm.commitTransaction();
        // The instance is closed once written; the state saved in Realm stays readable from other
        // instances.
        realm.close();

        Data data = state.getData();
        // text turns null into an empty string, so every key is rewritten on each call and none
        // keeps a value from an earlier event.
        helper.saveEncryptedString(Utility.EVENT_ID, text(data.getEventId()));
        helper.saveEncryptedString(Utility.ORGANISER_ID, text(data.getOrganiserId()));
        helper.saveEncryptedString("attendee_is_note_list_show", text(data.getIsNoteListShow()));
        helper.saveEncryptedString(Utility.ASK_ANONYMOUS_SETTING, text(data.getAskAnonymousSetting()));
        helper.saveEncryptedString(Utility.THEME_COLOR, text(data.getThemeColor()));
        helper.saveEncryptedString(Utility.TIMEZONE, text(data.getTimezone()));
        helper.saveEncryptedString(Utility.PREF_LOGIN_REQUIRED, text(data.getLoginRequired()));
        helper.saveEncryptedString(Utility.PREF_TERMS_ENABLED, text(data.getTermsEnabled()));
        helper.saveEncryptedString(Utility.PREF_ONBOARDING_ENABLED, text(data.getOnboardingEnabled()));
        helper.saveEncryptedString(Utility.PREF_PREVIEW_APP, text(data.getPreviewApp()));
        helper.saveEncryptedString("event_last_updated_at", text(data.getEventLastUpdatedAt()));
        helper.saveEncryptedString(Utility.IS_OTP_LOGIN, text(data.getIsOtpLogin()));
        helper.saveEncryptedString(Utility.OTP_TYPE, text(data.getOtpType()));
        helper.saveEncryptedString(Utility.OTP_ID_TYPE, text(data.getOtpIdType()));
        helper.saveEncryptedString(Utility.USE_PASSWORD_ENABLED, text(data.getUsePasswordEnabled()));
        helper.saveEncryptedString(Utility.USE_SOCKET_IN_LOUNGE_AND_ROOM, text(data.getUseSocketInLoungeAndRoom()));
        // Flags are true only for "YES" in any case; null, "NO" or anything else gives false.
        helper.saveBoolean(Utility.IS_LOUNGE_SOCKET_ENABLED, "YES".equalsIgnoreCase(data.getUseSocketInLoungeAndRoom()));
        helper.saveBoolean(Utility.CHAT_ENABLED, "YES".equalsIgnoreCase(data.getChatEnabled()));
        helper.saveBoolean(Utility.SHOW_CURRENT_USER_RANK, "YES".equalsIgnoreCase(data.getShowCurrentUserRank()));
        helper.saveEncryptedString(Utility.KEY_TERMS_URL, text(data.getTermsUrl()));
        helper.saveEncryptedString(Utility.EVENT_LOGO, text(data.getEventLogo()));
        helper.saveEncryptedString(Utility.STATUS_BAR_COLOR, text(data.getStatusBarColor()));
        // GDPR counts as enabled whenever the object is present, whatever it holds: "1", else "0".
        helper.saveEncryptedString(Utility.GDPR_ENABLED, data.getGdpr() != null ? "1" : "0");
        helper.saveEncryptedString(Utility.TWITTER_URL, text(data.getTwitterUrl()));
        helper.saveEncryptedString(Utility.ATTENDEE_SORT_TYPE, text(data.getAttendeeSortType()));
        helper.saveEncryptedString(Utility.ONLINE_STATUS_PREF, text(data.getIsShowOnlineAttendeeToggle()));
        helper.saveEncryptedString("industry_name", text(data.getIndustryName()));
        helper.saveEncryptedString("interest_name", text(data.getInterestName()));
        // Nested objects are kept as JSON text, or an empty string when the reply has none.
        helper.saveEncryptedString(Utility.WELCOME_VIDEO, data.getWelcomeVideo() != null ? new Gson().toJson(data.getWelcomeVideo()) : "");
        helper.saveEncryptedString(Utility.FEED_SETTINGS, data.getFeedSettings() != null ? new Gson().toJson(data.getFeedSettings()) : "");
    }

    private void finish(String status, String msg, StateCallResponse state) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            // Dismissed before the listener runs, so the dialog is gone by the time the listener
            // acts.
            loadingDialog.dismiss();
        }
        if (listener != null) {
            listener.onResponse(status, msg, state);
        }
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }
}
