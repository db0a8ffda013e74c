/*
 * Keeps the breakout-room call screen in step with each participant's live record.
 * handleUserUpdate takes a field map and an event type ("ADD", "CHANGE" or "REMOVE"). It copies
 * the fields into locals on a thread-pool worker, then on the main thread compares them with the
 * stored LiveUserDatum that has the same userId. Depending on whether raiseHandStatus, avStatus or
 * neither changed, it rewrites that record, rebuilds the participant, raised-hand and
 * audio/video-request collections from fresh queries, and refreshes counters, the action button,
 * the raise-hand controls and the bottom sheet through handleSheetUpdate. Video and screen-share
 * tiles are driven through refreshUserState, removeFocusedUser, updateScreenShareView,
 * checkUserReadded and toggleScreenShare, using keys built from agoraJoinId and looked up in
 * accountToUid. The fields, views and helpers read by the task must be set before the first update
 * arrives, because they are used without null checks.
 */
package com.torritra.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.torritra.agora.models.UsersChatList;
import com.torritra.api.ApiService2;
import com.torritra.fragment.LoungeRoomsFragment;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.Utility;
import com.torritra.ifp.R;
import com.torritra.listeners.ActionListener;
import com.torritra.listeners.ChannelUpdateListener;
import com.torritra.listeners.MessageListener2;
import com.torritra.models.statecall.LiveUserDatum;
import com.torritra.models.statecall.offline.ProfilePictures;
import io.agora.rtc.RtcEngine;
import io.realm.RealmQuery;
import io.realm.e0;
import io.realm.j0;
import io.realm.q0;
import java.util.HashMap;
import java.util.Map;

/**
 * In the part shown, every participant state change enters through handleUserUpdate. Its
 * main-thread callback reads and writes the fields below, so they are only touched from the main
 * thread there.
 */
public class BreakoutRoomConferenceActivity extends AppCompatActivity implements ActionListener,
        ChannelUpdateListener {

    private static final String[] REQUIRED_PERMISSIONS = new String[]{
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    /**
     * activity and context supply string resources, drawables and the content root that toasts
     * attach to inside handleUserUpdate. Both are dereferenced directly, so they must be assigned
     * before any update is delivered.
     */
    private Activity activity;
    private Context context;
    private TextView participantCountView, timerView, liveTextView;
    /**
     * actionButton serves two roles. For the moderator it is a request counter tagged "REQUESTED
     * AV". For the local user it is a leave control tagged "LEAVE_AUDIO_VIDEO" through
     * setActionButton. raiseHandText likewise shows either the raised-hand count or the raise-hand
     * prompt, depending on which branch last wrote it.
     */
    private TextView actionButton, raiseHandText;
    /**
     * audioVideoRequestStatus starts as "NO". Only "YES", compared case-insensitively, makes
     * handleUserUpdate keep raisedHandUsers and avRequestUsers current and rewrite their labels.
     * In the raise-hand rejection path, any other value sends control to the local-user handling
     * instead.
     */
    private String roomId = "", audioVideoRequestStatus = "NO", audioVideoPermission = "",
            agoraChannelKey = "", channelExpiryMilli = "", joinPermission = "";
    /**
     * raiseHandIcon is reset to the room_raise_hand drawable whenever the local user's raise-hand
     * or audio/video status moves to a new value.
     */
    private ImageView raiseHandIcon, videoBtn;
    private Animation animation;
    /**
     * realm is queried and written only from onPostExecute of the update task, so record reads and
     * writes made there stay on the main thread.
     */
    private e0 realm;
    /**
     * participants holds spectator records. participantCountView always shows its size. An active
     * spectator who is new is inserted at index 0; an update for a known active user rebuilds the
     * whole collection from a query by roomChannelId, userJoinAs "SPECTATOR" and avStatus
     * "ACTIVE".
     */
    private j0<LiveUserDatum> participants = new j0<>();
    /**
     * bottomLayout2 is made visible as soon as an active spectator is first inserted, so it
     * appears once the room has someone to list.
     */
    LinearLayout raiseHandLayout, bottomLayout2;
    /**
     * raiseHandLayout2 is shown again when the local raise-hand request is reset, and hidden when
     * the request is approved or audio/video becomes active. In both cases actionButton takes the
     * opposite visibility.
     */
    private LinearLayout bottomLayout, attendeeLayout, raiseHandLayout2, allControlsLayout, actionLayout;
    private ApiService2 apiService;
    private RelativeLayout focusedVideoLayout;

    /**
     * raisedHandUsers and avRequestUsers are kept only while audioVideoRequestStatus is "YES".
     * They are rebuilt from queries for records in the same roomChannelId whose raiseHandStatus,
     * or avStatus, is "PENDING", and their sizes feed raiseHandText and actionButton.
     */
    private j0<LiveUserDatum> raisedHandUsers = new j0<>();
    private j0<LiveUserDatum> avRequestUsers = new j0<>();

    /**
     * This is the activity's own raise-hand state. The update task declares a local field with the
     * same name, so the task writes this one through BreakoutRoomConferenceActivity.this and sets
     * it to "NO" after each change that concerns the local user.
     */
    private String raiseHandStatus = "NOT_REQUESTED";
    /**
     * accountToUid maps account names to the int position passed to removeFocusedUser and
     * updateScreenShareView. Screen-share entries use agoraJoinId + "_share_screen"; for
     * agoraJoinId "15_ab" the key is "15_ab_share_screen". A missing key means no screen-share
     * view is touched.
     */
    private HashMap<String, Integer> accountToUid = new HashMap<>();
    private String agoraChannelName = "";

    /**
     * pageIndex is the number shown in the audio/video-request label when a new active spectator
     * is inserted, instead of the size of avRequestUsers.
     */
    private int pageIndex = 0;
    /**
     * bottomSheet starts as null and is passed unchanged to every handleSheetUpdate call, which
     * receives the collection that just changed.
     */
    private BottomSheetDialog bottomSheet = null;
    /**
     * chatUsersList.userAccountName is compared with a user's screen-share key.
     * updateScreenShareView is skipped when the name already equals that key.
     */
    private UsersChatList chatUsersList = new UsersChatList();
    private ProgressBar progressBar;
    private Typeface typeface;

    private GeneralHelper generalHelper;
    /**
     * rtcEngine may be null. The moderator-mute path then still marks the audio button, updates
     * member state and sends the state call, but skips the engine calls.
     */
    private RtcEngine rtcEngine;
    /**
     * hasLayoutListener gates every removeFocusedUser call except the one for the local user's own
     * screen share in the unchanged-ACTIVE branch, which checks only accountToUid.
     */
    private boolean hasLayoutListener = false;

    // Applies a participant's state change ("ADD", "CHANGE" or "REMOVE") to the local Realm copy
    // and to the room's views.
    private void handleUserUpdate(Map<String, Object> userMap, String type) {
        // Each call creates a new task. onPreExecute resets the fields, doInBackground copies the
        // map on a pool thread, and onPostExecute applies the result on the main thread.
        // THREAD_POOL_EXECUTOR runs tasks in parallel, so two updates that arrive close together
        // may apply in either order.
        new AsyncTask() {
            // newUser is filled only for "ADD". For "CHANGE" it stays empty and is never stored,
            // because the insert path is reached only when no record with this userId exists.
            LiveUserDatum newUser = new LiveUserDatum();
            // All strings start as "", so an absent key reads as an empty value in the comparisons
            // that follow. A key that is present with a null value stores null instead. The local
            // roomId and raiseHandStatus hide the activity fields of the same names inside the
            // task.
            private String avStatus = "", agoraJoinId = "",
                    firstName = "", lastName = "", roomChannelId = "",
                    organisationName = "", thumbUrl = "", originalUrl = "", isActive = "", channelUserScreenShareToken = "", channelUserToken = "",
                    designation = "", isScreenShare = "",
                    isKickOff = "", isMuteByModerator = "",
                    isOffAVByModerator = "", roomChannelUserId = "", roomId = "", raiseHandStatus = "",
                    userId = "", userJoinAs = "", isBan = "";
            private Map<String, String> profilePictures;
            // The timing values default to 0. Values stored on a record go through String.valueOf,
            // so a missing channelStartMilli is stored as "0".
            private long channelExipryMilli = 0, channelStartMilli = 0,
                    channelUserTokenExpiryMilli = 0;

            @Override
            protected Object doInBackground(Object[] objects) {
                // With a null map nothing is parsed. onPostExecute still runs, with userId "" and
                // every status empty, so none of the status-specific branches match.
                if (userMap != null) {
                    if (userMap.containsKey("avStatus"))
                        avStatus = (String) userMap.get("avStatus");
                    if (userMap.containsKey("firstName"))
                        firstName = (String) userMap.get("firstName");
                    if (userMap.containsKey("lastName"))
                        lastName = (String) userMap.get("lastName");
                    if (userMap.containsKey("roomChannelId"))
                        roomChannelId = (String) userMap.get("roomChannelId");
                    if (userMap.containsKey("organisation_name"))
                        organisationName = (String) userMap.get("organisation_name");
                    // The profile-picture value must be a string-to-string map. Only its "thumb"
                    // and "orignal" entries are read, and the spelling "orignal" matches the
                    // setOrignal call used when a record is built.
                    if (userMap.containsKey("profilePictures")) {
                        profilePictures = (Map<String, String>) userMap.get("profilePictures");
                        if (profilePictures != null && profilePictures.containsKey("thumb")) {
                            thumbUrl = profilePictures.get("thumb");
                        }

                        if (profilePictures != null && profilePictures.containsKey("orignal")) {
                            originalUrl = profilePictures.get("orignal");
                        }
                    }

                    if (userMap.containsKey("userId"))
                        userId = (String) userMap.get("userId");
                    if (userMap.containsKey("agoraJoinId"))
                        agoraJoinId = (String) userMap.get("agoraJoinId");
                    if (userMap.containsKey("roomId"))
                        roomId = (String) userMap.get("roomId");
                    if (userMap.containsKey("raiseHandStatus"))
                        raiseHandStatus = (String) userMap.get("raiseHandStatus");
                    if (userMap.containsKey("channelUserToken"))
                        channelUserToken = (String) userMap.get("channelUserToken");
                    if (userMap.containsKey("channelUserScreenShareToken"))
                        channelUserScreenShareToken = (String) userMap.get("channelUserScreenShareToken");
                    if (userMap.containsKey("userJoinAs"))
                        userJoinAs = (String) userMap.get("userJoinAs");
                    if (userMap.containsKey("designation"))
                        designation = (String) userMap.get("designation");
                    if (userMap.containsKey("roomChannelUserId"))
                        roomChannelUserId = (String) userMap.get("roomChannelUserId");
                    if (userMap.containsKey("isMuteByModerator"))
                        isMuteByModerator = (String) userMap.get("isMuteByModerator");
                    if (userMap.containsKey("isOffAVByModerator"))
                        isOffAVByModerator = (String) userMap.get("isOffAVByModerator");
                    if (userMap.containsKey("isKickOff"))
                        isKickOff = (String) userMap.get("isKickOff");
                    if (userMap.containsKey("isBan"))
                        isBan = (String) userMap.get("isBan");
                    // A direct cast to long succeeds only when the boxed value is a Long. Any
                    // other number type throws and falls back to parsing its text through Double
                    // and truncating. A Double 1.5E12 becomes "1.5E12" and then 1500000000000. An
                    // Integer 5 becomes "5", then 5.0, then 5.
                    if (userMap.containsKey("channelStartMilli") && userMap.get("channelStartMilli") != null) {
                        try {
                            channelStartMilli = (long) userMap.get("channelStartMilli");
                        } catch (Exception e) {
                            e.printStackTrace();
                            channelStartMilli = Double.valueOf(Double.parseDouble("" + String.valueOf(userMap.get("channelStartMilli")))).longValue();
                        }
                    }
                    if (userMap.containsKey("createdAtInFirebaseMilli") && userMap.get("createdAtInFirebaseMilli") != null) {
                        try {
                            ((Long) userMap.get("createdAtInFirebaseMilli")).longValue();
                        } catch (Exception e) {
                            e.printStackTrace();
                            Double.valueOf(Double.parseDouble("" + String.valueOf(userMap.get("createdAtInFirebaseMilli")))).longValue();
                        }
                    }
                    // Expiry uses the same cast-then-parse fallback as channelStartMilli, so
                    // fractional values are truncated toward zero.
                    if (userMap.containsKey("channelExipryMilli") && userMap.get("channelExipryMilli") != null) {
                        try {
                            channelExipryMilli = (long) userMap.get("channelExipryMilli");
                        } catch (Exception e) {
                            e.printStackTrace();
                            channelExipryMilli = Double.valueOf(Double.parseDouble("" + String.valueOf(userMap.get("channelExipryMilli")))).longValue();
                        }
                    }


                    // The outer try also catches a failing fallback parse, such as non-numeric
                    // text. In that case channelUserTokenExpiryMilli keeps its reset value of 0
                    // and parsing continues with isActive.
                    try {
                        if (userMap.containsKey("channelUserTokenExpiryMilli") && userMap.get("channelUserTokenExpiryMilli") != null) {
                            try {
                                channelUserTokenExpiryMilli = (long) userMap.get("channelUserTokenExpiryMilli");
                            } catch (Exception e) {
                                e.printStackTrace();
                                channelUserTokenExpiryMilli = Double.valueOf(Double.parseDouble("" + String.valueOf(userMap.get("channelUserTokenExpiryMilli")))).longValue();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // isActive decides the main branch later. Only "YES" takes the update path;
                    // any other value, including an absent key, takes the teardown path for a
                    // known user.
                    if (userMap.containsKey("isActive"))
                        isActive = (String) userMap.get("isActive");

                    if (userMap.containsKey("isScreenShare"))
                        isScreenShare = (String) userMap.get("isScreenShare");

                    // Only "ADD" builds a new record. The moderator flags isMuteByModerator,
                    // isOffAVByModerator, isKickOff and isBan are parsed but never copied into
                    // newUser.
                    if (type.equalsIgnoreCase("ADD")) {
                        newUser.setAvStatus(avStatus);
                        newUser.setChannelUserToken(channelUserToken);
                        newUser.setChannelUserScreenShareToken(channelUserScreenShareToken);
                        newUser.setChannelUserTokenExpiryMilli(String.valueOf(channelUserTokenExpiryMilli));
                        newUser.setIsActive(isActive);
                        newUser.setIsScreenShare(isScreenShare);
                        newUser.setRoomId(roomId);
                        newUser.setUserId(userId);
                        newUser.setAgoraJoinId(agoraJoinId);
                        newUser.setRoomChannelId(roomChannelId);
                        newUser.setUserJoinAs(userJoinAs);
                        newUser.setRaiseHandStatus(raiseHandStatus);
                        newUser.setRoomChannelUserId(roomChannelUserId);
                        newUser.setFirstName(firstName);
                        newUser.setLastName(lastName);
                        // This local ProfilePictures hides the map field of the same name. The
                        // stored object is built from the two parsed URLs, so a missing entry
                        // becomes "".
                        ProfilePictures profilePictures = new ProfilePictures();
                        profilePictures.setOrignal(originalUrl);
                        profilePictures.setThumb(thumbUrl);
                        newUser.setProfilePictures(profilePictures);
                        newUser.setOrganisationName(organisationName);
                        newUser.setDesignation(designation);
                        newUser.setChannelStartMilli(String.valueOf(channelStartMilli));
                        newUser.setChannelExipryMilli(String.valueOf(channelExipryMilli));


                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);

                // "ADD" and "CHANGE" share one path that is keyed on whether a record with this
                // userId already exists. An "ADD" for a known user is therefore treated as a
                // change, and a "CHANGE" for an unknown user inserts newUser.
                if (type.equalsIgnoreCase("ADD") || type.equalsIgnoreCase("CHANGE")) {
                    // currentUser is the record this query returns for the userId, or null. Only
                    // one record per userId is expected, since every later step updates or deletes
                    // just this one.
                    RealmQuery<LiveUserDatum> liveUserDatumRealmQuery = realm.o0(LiveUserDatum.class);
                    liveUserDatumRealmQuery.n("userId", userId);
                    LiveUserDatum currentUser = liveUserDatumRealmQuery.v();
                    if (currentUser == null) {
                        // The local user, identified by the stored PREF_USER_ID preference, is
                        // never inserted from this path. Only other people's records are created
                        // here.
                        if (!userId.equalsIgnoreCase(generalHelper.getPref(Utility.PREF_USER_ID))) {
                            // Every write in this class follows the same order: J() is checked and
                            // g() called if it is true, then a(), then the changes, then l(). New
                            // writes should keep that order.
                            if (realm.J())
                                realm.g();
                            realm.a();
                            realm.l0(newUser);
                            realm.l();

                            // Only spectators who arrive active are added to the visible list, at
                            // the front. Inactive or non-spectator arrivals are stored but leave
                            // the count unchanged.
                            if (userJoinAs.equalsIgnoreCase("SPECTATOR") &&
                                    isActive.equalsIgnoreCase("YES")) {
                                bottomLayout2.setVisibility(View.VISIBLE);
                                participants.add(0, newUser);
                                participantCountView.setText(generalHelper.formatTwoDigitsLocalized(String.valueOf(participants.size())));
                                handleSheetUpdate("update", participants, false, bottomSheet);
                                if (audioVideoRequestStatus.equalsIgnoreCase("YES")) {
                                    // The moderator's request label here shows pageIndex rather
                                    // than the size of avRequestUsers, and the tag is reset to
                                    // "REQUESTED AV".
                                    actionButton.setText(getResources().getString(R.string.av_request, generalHelper.formatTwoDigitsEnglish(String.valueOf(pageIndex))));
                                    actionButton.setTag("REQUESTED AV");
                                }
                            }
                        }
                    } else {
                        // Updates with isActive "YES" are compared with the stored record.
                        // Anything else skips to the teardown at the end of this branch without
                        // changing the record.
                        if (isActive.equalsIgnoreCase("YES")) {
                            if (currentUser != null && currentUser.isValid()) {
                                // The raise-hand section runs only when the stored and incoming
                                // raiseHandStatus differ. Because some of its branches also store
                                // avStatus, the audio/video comparison below can then find no
                                // difference. For example, an incoming "APPROVED" with avStatus
                                // "ACTIVE" stores both values here, so the later check falls
                                // through to the unchanged-ACTIVE branch.
                                if (!currentUser.getRaiseHandStatus().equalsIgnoreCase(raiseHandStatus)) {
                                    // For a new pending raise-hand, all parsed values are passed
                                    // to populateUserDatum inside one write. The moderator's
                                    // collection and label are updated before that write is closed
                                    // with l().
                                    if (raiseHandStatus.equalsIgnoreCase("PENDING")) {
                                        if (realm.J())
                                            realm.g();
                                        realm.a();
                                        populateUserDatum(userMap, currentUser, avStatus, raiseHandStatus, channelUserToken, channelUserScreenShareToken,
                                                channelUserTokenExpiryMilli, isActive, isScreenShare, roomId, userId,
                                                agoraJoinId, roomChannelId, userJoinAs, roomChannelUserId, firstName,
                                                lastName, organisationName, designation, channelStartMilli, channelExipryMilli);
                                        if (audioVideoRequestStatus.equalsIgnoreCase("YES")) {
                                            // The record is appended to the existing collection
                                            // instead of being re-queried, so the count grows by
                                            // one for each pending transition that is received.
                                            raisedHandUsers.add(currentUser);
                                            raiseHandText.setText(activity.getResources().getString(R.string.raised_hands, generalHelper.formatTwoDigitsLocalized(String.valueOf(raisedHandUsers.size()))));
                                            handleSheetUpdate("update", raisedHandUsers, false, bottomSheet);
                                        }
                                        realm.l();
                                    } else if (raiseHandStatus.equalsIgnoreCase("REJECTED")
                                            || raiseHandStatus.equalsIgnoreCase("NOT_REQUESTED")) {
                                        // On rejection or reset the user's own tile is refreshed
                                        // with false. If they are not screen sharing, their share
                                        // tile is also refreshed and any focused share view is
                                        // removed.
                                        refreshUserState(agoraJoinId, false);
                                        if (isScreenShare.equalsIgnoreCase("NO")) {
                                            System.out.println("Removed from screen share");
                                            // The suffix built here and the accountToUid key built
                                            // below are the same string, agoraJoinId +
                                            // "_share_screen", so both refer to one screen-share
                                            // stream.
                                            String agoraJoinIdAppendedString = agoraJoinId + "_share_screen";
                                            refreshUserState(agoraJoinIdAppendedString, false);
                                            if (hasLayoutListener && accountToUid != null && accountToUid.get(agoraJoinId + "_" + "share_screen") != null) {
                                                int pos = accountToUid.get(agoraJoinId + "_" + "share_screen");
                                                removeFocusedUser(pos, "");
                                            }

                                            // The part of agoraJoinId before the first underscore
                                            // is compared with the local user id. With "15_ab" the
                                            // part is "15". Only when it matches does
                                            // toggleScreenShare receive an empty token.
                                            if (agoraJoinId != null && agoraJoinId.split("_") != null && agoraJoinId.split("_")[0] != null && agoraJoinId.split("_")[0].equalsIgnoreCase(generalHelper.getPref(Utility.PREF_USER_ID))) {
                                                toggleScreenShare("");
                                            }
                                        }
                                        // The record's new statuses are stored only after the
                                        // tiles are updated, so the helpers above run while the
                                        // record still holds its old statuses.
                                        if (realm.J())
                                            realm.g();
                                        realm.a();
                                        currentUser.setRaiseHandStatus(raiseHandStatus);
                                        currentUser.setAvStatus(avStatus);
                                        realm.l();
                                        // The moderator's raised-hand collection is rebuilt from
                                        // the records for this channel that are still pending, so
                                        // the user who left the pending state drops out of the
                                        // count and the sheet.
                                        if (audioVideoRequestStatus.equalsIgnoreCase("YES")) {
                                            if (realm.J())
                                                realm.g();
                                            realm.a();
                                            RealmQuery<LiveUserDatum> realmQuery = realm.o0(LiveUserDatum.class);
                                            realmQuery.n("roomChannelId", roomChannelId);
                                            realmQuery.n("raiseHandStatus", "PENDING");
                                            q0<LiveUserDatum> results = realmQuery.t();
                                            realm.l();
                                            // Only a non-null result for which g() is true
                                            // replaces the collection. Otherwise just the label is
                                            // reset, to "00".
                                            if (results != null && results.g()) {
                                                raisedHandUsers.clear();
                                                raisedHandUsers.addAll(results);
                                                raiseHandText.setText(activity.getResources().getString(R.string.raised_hands, generalHelper.formatTwoDigitsLocalized(String.valueOf(raisedHandUsers.size()))));
                                                handleSheetUpdate("update", raisedHandUsers, false, bottomSheet);
                                            } else {
                                                raiseHandText.setText(activity.getResources().getString(R.string.raised_hands, generalHelper.formatTwoDigitsLocalized("00")));
                                            }
                                        } else if (userId.equalsIgnoreCase(generalHelper.getPref(Utility.PREF_USER_ID))) {
                                            // A rejection shows the denial toast and restores the
                                            // raise-hand button in the theme colour. actionButton
                                            // is hidden, and the call view is not reset.
                                            if (raiseHandStatus.equalsIgnoreCase("REJECTED")) {
                                                ViewGroup rootView = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
                                                generalHelper.showToast(rootView, context.getResources().getString(R.string.your_raise_hand_request_is_deined_by_moderator));
                                                raiseHandIcon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.room_raise_hand));
                                                raiseHandText.setText(activity.getResources().getString(R.string.raise_hand));
                                                raiseHandLayout2.setBackgroundColor(Color.parseColor(generalHelper.getPref(Utility.PREF_THEME_COLOR)));
                                                // This writes the activity field rather than the
                                                // task's local field with the same name, which still
                                                // holds the incoming "REJECTED".
                                                BreakoutRoomConferenceActivity.this.raiseHandStatus = "NO";
                                                actionButton.setVisibility(View.GONE);

                                                System.out.println("Something with log 2");
                                                raiseHandLayout2.setVisibility(View.VISIBLE);
                                                actionButton.setVisibility(View.GONE);
                                            } else {
                                                raiseHandIcon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.room_raise_hand));
                                                raiseHandText.setText(activity.getResources().getString(R.string.raise_hand));
                                                raiseHandLayout2.setBackgroundColor(Color.parseColor(generalHelper.getPref(Utility.PREF_THEME_COLOR)));
                                                BreakoutRoomConferenceActivity.this.raiseHandStatus = "NO";
                                                System.out.println("Something with log 3");
                                                raiseHandLayout2.setVisibility(View.VISIBLE);
                                                actionButton.setVisibility(View.GONE);
                                                // When the moderator switched the user's audio and
                                                // video off, a toast explains why, before
                                                // resetCallView returns the screen to its
                                                // non-speaking layout.
                                                if (isOffAVByModerator.equalsIgnoreCase("YES")) {
                                                    ViewGroup rootView = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
                                                    generalHelper.showToast(rootView, context.getResources().getString(R.string.moderator_off_av));
                                                }
                                                resetCallView();
                                            }
                                        }
                                    } else if (raiseHandStatus.equalsIgnoreCase("APPROVED")) {
                                        System.out.println("Came from add user 1");
                                        checkUserReadded(agoraJoinId);
                                        if (realm.J())
                                            realm.g();
                                        realm.a();
                                        currentUser.setAvStatus(avStatus);
                                        currentUser.setRaiseHandStatus(raiseHandStatus);
                                        realm.l();
                                        if (audioVideoRequestStatus.equalsIgnoreCase("YES")) {
                                            if (realm.J())
                                                realm.g();
                                            realm.a();
                                            RealmQuery<LiveUserDatum> realmQuery = realm.o0(LiveUserDatum.class);
                                            realmQuery.n("roomChannelId", roomChannelId);
                                            realmQuery.n("raiseHandStatus", "PENDING");
                                            q0<LiveUserDatum> resultsRaise = realmQuery.t();
                                            realm.l();
                                            if (resultsRaise != null && resultsRaise.g()) {
                                                raisedHandUsers.clear();
                                                raisedHandUsers.addAll(resultsRaise);
                                                raiseHandText.setText(activity.getResources().getString(R.string.raised_hands, generalHelper.formatTwoDigitsLocalized(String.valueOf(raisedHandUsers.size()))));
                                                handleSheetUpdate("update", raisedHandUsers, false, bottomSheet);
                                            } else {
                                                raiseHandText.setText(activity.getResources().getString(R.string.raised_hands, generalHelper.formatTwoDigitsLocalized("00")));
                                            }

                                            // The second rebuild covers the audio/video requests.
                                            // Records whose avStatus is "PENDING" in this channel
                                            // replace avRequestUsers, and their count drives the
                                            // action-button label.
                                            if (realm.J())
                                                realm.g();
                                            realm.a();
                                            RealmQuery<LiveUserDatum> realmQueryAV = realm.o0(LiveUserDatum.class);
                                            realmQueryAV.n("roomChannelId", roomChannelId);
                                            realmQueryAV.n("avStatus", "PENDING");
                                            q0<LiveUserDatum> resultsRAV = realmQueryAV.t();
                                            realm.l();
                                            if (resultsRAV != null && resultsRAV.g()) {
                                                avRequestUsers.clear();
                                                avRequestUsers.addAll(resultsRAV);
                                                // Request counts use formatTwoDigitsEnglish, while
                                                // raised-hand and participant counts use
                                                // formatTwoDigitsLocalized. The empty case writes a
                                                // raw "0".
                                                actionButton.setText(getResources().getString(R.string.av_request, generalHelper.formatTwoDigitsEnglish(String.valueOf(avRequestUsers.size()))));
                                                handleSheetUpdate("update", avRequestUsers, false, bottomSheet);
                                            } else {
                                                actionButton.setText(getResources().getString(R.string.av_request, "0"));
                                            }
                                            // The tag is set to "REQUESTED AV" whether or not any
                                            // requests remain, so the button keeps its moderator
                                            // role.
                                            actionButton.setTag("REQUESTED AV");

                                        }

                                        // For the local user, approval switches the controls. The
                                        // screen-share option is updated from the new status, the
                                        // raise-hand row is hidden, and the action button becomes
                                        // the "LEAVE_AUDIO_VIDEO" control in the theme colour.
                                        if (userId.equalsIgnoreCase(generalHelper.getPref(Utility.PREF_USER_ID))) {
                                            showScreenShare(raiseHandStatus);
                                            raiseHandIcon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.room_raise_hand));
                                            BreakoutRoomConferenceActivity.this.raiseHandStatus = "NO";
                                            raiseHandLayout2.setVisibility(View.GONE);
                                            actionButton.setVisibility(View.VISIBLE);
                                            setActionButton(getResources().getString(R.string.leave_audio_video), "LEAVE_AUDIO_VIDEO", true, true, Color.parseColor(generalHelper.getPref(Utility.PREF_THEME_COLOR)), -1);
                                            ViewGroup rootView = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
                                            generalHelper.showToast(rootView, context.getResources().getString(R.string.raise_hand_status_accepted));
                                        }
                                    }
                                }

                                // This compares against the stored avStatus, which may already
                                // have been overwritten by the raise-hand section above in the
                                // same update.
                                if (!currentUser.getAvStatus().equalsIgnoreCase(avStatus)) {
                                    // The three inactive statuses get the same teardown as a
                                    // raise-hand rejection: tiles are refreshed, any share focus
                                    // is removed, and the local share is stopped when agoraJoinId
                                    // belongs to the local user.
                                    if (avStatus.equalsIgnoreCase("NOT_REQUESTED")
                                            || avStatus.equalsIgnoreCase("REJECTED")
                                            || avStatus.equalsIgnoreCase("DEACTIVE")) {
                                        refreshUserState(agoraJoinId, false);
                                        if (isScreenShare.equalsIgnoreCase("NO")) {
                                            System.out.println("Remxoved from screen share");
                                            String agoraJoinIdAppendedString = agoraJoinId + "_share_screen";
                                            refreshUserState(agoraJoinIdAppendedString, false);

                                            if (hasLayoutListener && accountToUid != null && accountToUid.get(agoraJoinId + "_" + "share_screen") != null) {
                                                int pos = accountToUid.get(agoraJoinId + "_" + "share_screen");
                                                removeFocusedUser(pos, "");

                                            }

                                            if (agoraJoinId != null && agoraJoinId.split("_") != null && agoraJoinId.split("_")[0] != null && agoraJoinId.split("_")[0].equalsIgnoreCase(generalHelper.getPref(Utility.PREF_USER_ID))) {
                                                toggleScreenShare("");
                                            }
                                        }
                                        // Both statuses are stored after the tiles are torn down.
                                        // The moderator's request collection is then rebuilt from
                                        // what is still pending.
                                        if (realm.J())
                                            realm.g();
                                        realm.a();
                                        currentUser.setRaiseHandStatus(raiseHandStatus);
                                        currentUser.setAvStatus(avStatus);
                                        realm.l();
                                        if (audioVideoRequestStatus.equalsIgnoreCase("YES")) {
                                            if (realm.J())
                                                realm.g();
                                            realm.a();
                                            RealmQuery<LiveUserDatum> realmQuery = realm.o0(LiveUserDatum.class);
                                            realmQuery.n("roomChannelId", roomChannelId);
                                            realmQuery.n("avStatus", "PENDING");
                                            q0<LiveUserDatum> results = realmQuery.t();
                                            realm.l();
                                            if (results != null && results.g()) {
                                                avRequestUsers.clear();
                                                avRequestUsers.addAll(results);
                                                actionButton.setText(getResources().getString(R.string.av_request, generalHelper.formatTwoDigitsEnglish(String.valueOf(avRequestUsers.size()))));
                                                handleSheetUpdate("update", avRequestUsers, false, bottomSheet);
                                            } else {
                                                actionButton.setText(getResources().getString(R.string.av_request, "0"));
                                            }
                                            actionButton.setTag("REQUESTED AV");
                                        }
                                        // For the local user, "REJECTED" only shows the denial
                                        // toast. "NOT_REQUESTED" and "DEACTIVE" call resetCallView
                                        // instead, and a moderator-off flag adds its own toast in
                                        // either case.
                                        if (userId.equalsIgnoreCase(generalHelper.getPref(Utility.PREF_USER_ID))) {
                                            raiseHandIcon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.room_raise_hand));
                                            BreakoutRoomConferenceActivity.this.raiseHandStatus = "NO";
                                            if (avStatus.equalsIgnoreCase("REJECTED")) {
                                                ViewGroup rootView = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
                                                generalHelper.showToast(rootView, context.getResources().getString(R.string.your_request_is_deined_by_moderator));
                                            } else {
                                                resetCallView();
                                            }
                                            if (isOffAVByModerator.equalsIgnoreCase("YES")) {
                                                ViewGroup rootView = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
                                                generalHelper.showToast(rootView, context.getResources().getString(R.string.moderator_off_av));
                                            }
                                        }

                                    } else if (avStatus.equalsIgnoreCase("PENDING")) {
                                        if (realm.J())
                                            realm.g();
                                        realm.a();
                                        currentUser.setRaiseHandStatus(raiseHandStatus);
                                        currentUser.setAvStatus(avStatus);
                                        currentUser.setChannelUserToken(channelUserToken);
                                        currentUser.setChannelUserScreenShareToken(channelUserScreenShareToken);
                                        currentUser.setChannelUserTokenExpiryMilli(String.valueOf(channelUserTokenExpiryMilli));
                                        currentUser.setIsActive(isActive);
                                        currentUser.setIsScreenShare(isScreenShare);
                                        currentUser.setRoomId(roomId);
                                        currentUser.setUserId(userId);
                                        currentUser.setAgoraJoinId(agoraJoinId);
                                        currentUser.setRoomChannelId(roomChannelId);
                                        currentUser.setUserJoinAs(userJoinAs);
                                        currentUser.setRoomChannelUserId(roomChannelUserId);
                                        currentUser.setFirstName(firstName);
                                        currentUser.setLastName(lastName);
                                        currentUser.setOrganisationName(organisationName);
                                        currentUser.setDesignation(designation);
                                        currentUser.setChannelStartMilli(String.valueOf(channelStartMilli));
                                        currentUser.setChannelExipryMilli(String.valueOf(channelExipryMilli));
                                        // The moderator's collection gets this record appended
                                        // inside the open write, and the label, tag and sheet are
                                        // refreshed before l() closes it.
                                        if (audioVideoRequestStatus.equalsIgnoreCase("YES")) {
                                            avRequestUsers.add(currentUser);
                                            actionButton.setText(getResources().getString(R.string.av_request, generalHelper.formatTwoDigitsEnglish(String.valueOf(avRequestUsers.size()))));
                                            actionButton.setTag("REQUESTED AV");
                                            handleSheetUpdate("update", avRequestUsers, false, bottomSheet);
                                        }
                                        realm.l();
                                    } else if (avStatus.equalsIgnoreCase("ACTIVE")) {
                                        if (isScreenShare.equalsIgnoreCase("NO")) {
                                            System.out.println("Removed from screen share");
                                            String agoraJoinIdAppendedString = agoraJoinId + "_share_screen";
                                            refreshUserState(agoraJoinIdAppendedString, false);
                                            if (hasLayoutListener && accountToUid != null && accountToUid.get(agoraJoinId + "_" + "share_screen") != null) {
                                                int pos = accountToUid.get(agoraJoinId + "_" + "share_screen");
                                                removeFocusedUser(pos, "");

                                            }

                                            if (agoraJoinId != null && agoraJoinId.split("_") != null && agoraJoinId.split("_")[0] != null && agoraJoinId.split("_")[0].equalsIgnoreCase(generalHelper.getPref(Utility.PREF_USER_ID))) {
                                                toggleScreenShare("");
                                            }
                                        } else if (isScreenShare.equalsIgnoreCase("YES") && accountToUid != null
                                                && accountToUid.get(agoraJoinId + "_" + "share_screen") != null) {
                                            int pos = accountToUid.get(agoraJoinId + "_" + "share_screen");
                                            // && binds tighter than ||, so this reads:
                                            // chatUsersList is null, or its userAccountName is
                                            // non-null and differs from the share key. A null
                                            // userAccountName therefore skips the update.
                                            if (chatUsersList == null || chatUsersList != null && chatUsersList.userAccountName != null
                                                    && !chatUsersList.userAccountName.equalsIgnoreCase(agoraJoinId + "_" + "share_screen")) {
                                                System.out.println("User screen share added 2");
                                                updateScreenShareView(pos, agoraJoinId + "_" + "share_screen");
                                            }
                                        }
                                        System.out.println("Came from add user 2");
                                        // checkUserReadded runs here for any user, the local one
                                        // included, unlike the unchanged-ACTIVE branch, which
                                        // excludes the local user.
                                        checkUserReadded(agoraJoinId);
                                        if (realm.J())
                                            realm.g();
                                        realm.a();
                                        currentUser.setAvStatus(avStatus);
                                        currentUser.setRaiseHandStatus(raiseHandStatus);
                                        realm.l();
                                        // Becoming active can clear both a pending audio/video
                                        // request and a pending raise-hand, so the moderator
                                        // rebuilds avRequestUsers first and raisedHandUsers
                                        // second.
                                        if (audioVideoRequestStatus.equalsIgnoreCase("YES")) {
                                            if (realm.J())
                                                realm.g();
                                            realm.a();
                                            RealmQuery<LiveUserDatum> realmQueryAV = realm.o0(LiveUserDatum.class);
                                            realmQueryAV.n("roomChannelId", roomChannelId);
                                            realmQueryAV.n("avStatus", "PENDING");
                                            q0<LiveUserDatum> resultsRAV = realmQueryAV.t();
                                            realm.l();
                                            if (resultsRAV != null && resultsRAV.g()) {
                                                avRequestUsers.clear();
                                                avRequestUsers.addAll(resultsRAV);
                                                actionButton.setText(getResources().getString(R.string.av_request, generalHelper.formatTwoDigitsEnglish(String.valueOf(avRequestUsers.size()))));
                                                handleSheetUpdate("update", avRequestUsers, false, bottomSheet);
                                            } else {
                                                actionButton.setText(getResources().getString(R.string.av_request, "0"));
                                            }
                                            actionButton.setTag("REQUESTED AV");

                                            if (realm.J())
                                                realm.g();
                                            realm.a();
                                            RealmQuery<LiveUserDatum> realmQuery = realm.o0(LiveUserDatum.class);
                                            realmQuery.n("roomChannelId", roomChannelId);
                                            realmQuery.n("raiseHandStatus", "PENDING");
                                            q0<LiveUserDatum> resultsRaise = realmQuery.t();
                                            realm.l();
                                            if (resultsRaise != null && resultsRaise.g()) {
                                                raisedHandUsers.clear();
                                                raisedHandUsers.addAll(resultsRaise);
                                                raiseHandText.setText(activity.getResources().getString(R.string.raised_hands, generalHelper.formatTwoDigitsLocalized(String.valueOf(raisedHandUsers.size()))));
                                                handleSheetUpdate("update", raisedHandUsers, false, bottomSheet);
                                            } else {
                                                raiseHandText.setText(activity.getResources().getString(R.string.raised_hands, generalHelper.formatTwoDigitsLocalized("00")));
                                            }
                                        }
                                        // For the local user, becoming active sets up the same
                                        // controls as an approval, but without the acceptance
                                        // toast. showScreenShare receives the incoming
                                        // raiseHandStatus.
                                        if (userId.equalsIgnoreCase(generalHelper.getPref(Utility.PREF_USER_ID))) {
                                            raiseHandIcon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.room_raise_hand));
                                            BreakoutRoomConferenceActivity.this.raiseHandStatus = "NO";
                                            showScreenShare(raiseHandStatus);
                                            raiseHandLayout2.setVisibility(View.GONE);
                                            actionButton.setVisibility(View.VISIBLE);
                                            setActionButton(getResources().getString(R.string.leave_audio_video), "LEAVE_AUDIO_VIDEO", true, true, Color.parseColor(generalHelper.getPref(Utility.PREF_THEME_COLOR)), -1);
                                        }
                                    }
                                } else if (avStatus.equalsIgnoreCase("ACTIVE")) {
                                    if (isScreenShare.equalsIgnoreCase("NO")) {
                                        System.out.println("Removed from screen share");
                                        String agoraJoinIdAppendedString = agoraJoinId + "_share_screen";
                                        refreshUserState(agoraJoinIdAppendedString, false);
                                        if (hasLayoutListener && accountToUid != null && accountToUid.get(agoraJoinId + "_" + "share_screen") != null) {
                                            int pos = accountToUid.get(agoraJoinId + "_" + "share_screen");
                                            removeFocusedUser(pos, "");

                                        }

                                        if (agoraJoinId != null && agoraJoinId.split("_") != null && agoraJoinId.split("_")[0] != null && agoraJoinId.split("_")[0].equalsIgnoreCase(generalHelper.getPref(Utility.PREF_USER_ID))) {
                                            toggleScreenShare("");
                                        }

                                    } else if (isScreenShare.equalsIgnoreCase("YES")) {
                                        // For the local user to start sharing, userId and
                                        // channelUserScreenShareToken must be non-empty and userId
                                        // must match the local user id.
                                        if (userId != null && !userId.isEmpty() && agoraJoinId != null && agoraJoinId.split("_") != null &&
                                                channelUserScreenShareToken != null && !channelUserScreenShareToken.isEmpty() &&
                                                agoraJoinId.split("_") != null && agoraJoinId.split("_")[0] != null &&
                                                userId.equalsIgnoreCase(generalHelper.getPref(Utility.PREF_USER_ID))) {

                                            if (hasLayoutListener && accountToUid != null && accountToUid.get(agoraJoinId + "_" + "share_screen") != null) {
                                                int pos = accountToUid.get(agoraJoinId + "_" + "share_screen");
                                                // Any focused copy of the local share is removed
                                                // with the "fromLocalScreenShare" marker before
                                                // toggleScreenShare receives the real token, unlike
                                                // the teardown paths, which pass "".
                                                removeFocusedUser(pos, "fromLocalScreenShare");

                                            }
                                            toggleScreenShare(channelUserScreenShareToken);

                                        } else {
                                            // For remote sharers, the share view is updated only
                                            // when accountToUid already holds a position for their
                                            // share key. Otherwise nothing changes until a later
                                            // update finds it.
                                            System.out.println("User screen share added 4");
                                            if (accountToUid != null && accountToUid.get(agoraJoinId + "_" + "share_screen") != null) {
                                                int pos = accountToUid.get(agoraJoinId + "_" + "share_screen");
                                                System.out.println("User screen share added 3");
                                                updateScreenShareView(pos, agoraJoinId + "_" + "share_screen");
                                            }
                                        }
                                    }
                                    System.out.println("Came from add user 3");
                                    // checkUserReadded is skipped for the local user here, so an
                                    // unchanged active status does not re-add the local tile.
                                    if (!userId.equalsIgnoreCase(generalHelper.getPref(Utility.PREF_USER_ID))) {
                                        System.out.println("Came from add user 3-");
                                        checkUserReadded(agoraJoinId);
                                    }
                                }
                            }
                            // After every active update for a known user, the spectator collection
                            // is rebuilt and the count and sheet are refreshed, even when neither
                            // status changed. This write block stays open until after the views
                            // are updated.
                            if (realm.J())
                                realm.g();
                            realm.a();
                            RealmQuery<LiveUserDatum> realmQuery = realm.o0(LiveUserDatum.class);
                            realmQuery.n("roomChannelId", roomChannelId);
                            realmQuery.n("userJoinAs", "SPECTATOR");
                            // The third condition uses C on avStatus with "ACTIVE", and it is
                            // combined with the same channel and the "SPECTATOR" role.
                            realmQuery.C("avStatus", "ACTIVE");
                            q0<LiveUserDatum> results = realmQuery.t();
                            // If the query yields nothing, only the count text is reset, to "00";
                            // the collection and the sheet keep their previous entries.
                            if (results != null && results.g()) {
                                participants.clear();
                                participants.addAll(results);
                                participantCountView.setText(generalHelper.formatTwoDigitsLocalized(String.valueOf(participants.size())));
                                handleSheetUpdate("update", participants, false, bottomSheet);
                            } else {
                                participantCountView.setText(generalHelper.formatTwoDigitsLocalized("00"));
                            }
                            realm.l();

                            // The moderator-mute handling runs on every active update for the
                            // local user while isMuteByModerator is "YES", not only when that flag
                            // changes.
                            if (isMuteByModerator.equalsIgnoreCase("YES") && userId.equalsIgnoreCase(generalHelper.getPref(Utility.PREF_USER_ID))) {
                                ImageView audioBtnImage = findViewById(R.id.audioBtn);
                                audioBtnImage.setSelected(true);
                                audioBtnImage.setColorFilter(getResources().getColor(android.R.color.holo_red_dark), PorterDuff.Mode.SRC_ATOP);
                                if (rtcEngine != null) {
                                    // Because the button was just selected, these calls mute the
                                    // local audio stream and disable local audio capture in the
                                    // Agora engine.
                                    rtcEngine.muteLocalAudioStream(audioBtnImage.isSelected());
                                    rtcEngine.enableLocalAudio(!audioBtnImage.isSelected());
                                }

                                // setMemberVideoState receives 0 and the selected state, true,
                                // before the "mute_audio_approved" state call is sent for this
                                // room and channel.
                                setMemberVideoState(0, audioBtnImage.isSelected());

                                sendStateCall(roomId, roomChannelId, "mute_audio_approved");

                                ViewGroup rootView = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
                                generalHelper.showToast(rootView, context.getResources().getString(R.string.moderator_mute));
                            }
                        } else {
                            refreshUserState(agoraJoinId, false);
                            if (hasLayoutListener && accountToUid != null && accountToUid.get(agoraJoinId + "_" + "share_screen") != null) {
                                int pos = accountToUid.get(agoraJoinId + "_" + "share_screen");
                                removeFocusedUser(pos, "");

                            }

                        }
                    }

                } else if (type.equalsIgnoreCase("REMOVE")) {
                    refreshUserState(agoraJoinId, true);
                    if (isScreenShare.equalsIgnoreCase("NO")) {
                        System.out.println("Removed from screen share");
                        String agoraJoinIdAppendedString = agoraJoinId + "_share_screen";

                        refreshUserState(agoraJoinIdAppendedString, false);
                        if (hasLayoutListener && accountToUid != null && accountToUid.get(agoraJoinId + "_" + "share_screen") != null) {
                            int pos = accountToUid.get(agoraJoinId + "_" + "share_screen");
                            removeFocusedUser(pos, "");

                        }
                    }

                    // Removing another user takes them out of participants and deletes their
                    // stored record. The deletion happens only when they were found in the visible
                    // list, so a stored record without a list entry is kept.
                    if (!userId.equalsIgnoreCase(generalHelper.getPref(Utility.PREF_USER_ID))) {
                        int position = -1;
                        // Entries that are null or no longer valid are skipped, and the first
                        // entry whose userId matches case-insensitively is taken.
                        for (int index = 0; index < participants.size(); index++) {
                            if (participants.get(index) != null && participants.get(index).isValid()) {
                                if (userId.equalsIgnoreCase(participants.get(index).getUserId())) {
                                    position = index;
                                    break;
                                }
                            }
                        }

                        if (position != -1) {
                            participants.remove(position);
                            if (realm.J())
                                realm.g();
                            realm.a();
                            RealmQuery<LiveUserDatum> liveUserDatumRealmQuery = realm.o0(LiveUserDatum.class);
                            liveUserDatumRealmQuery.n("userId", userId);
                            LiveUserDatum currentUser = liveUserDatumRealmQuery.v();
                            if (currentUser != null) {
                                RealmQuery<LiveUserDatum> liveUserDatumRealmQuery2 = realm.o0(LiveUserDatum.class);
                                liveUserDatumRealmQuery2.n("userId", userId);
                                currentUser = liveUserDatumRealmQuery2.v();
                                currentUser.deleteFromRealm();
                            }
                            realm.l();
                        }
                        // The count and the sheet are refreshed even when the user was not found,
                        // which also brings the label back in line with the collection's size.
                        participantCountView.setText(generalHelper.formatTwoDigitsLocalized(String.valueOf(participants.size())));
                        handleSheetUpdate("update", participants, false, bottomSheet);

                        // For the moderator, the user is also dropped from both pending
                        // collections. Entries that are null or no longer valid are removed during
                        // each scan, before the match is removed.
                        if (audioVideoRequestStatus.equalsIgnoreCase("YES")) {
                            position = -1;
                            for (int index = 0; index < raisedHandUsers.size(); index++) {
                                if (raisedHandUsers.get(index) != null && raisedHandUsers.get(index).isValid()) {
                                    if (userId.equalsIgnoreCase(raisedHandUsers.get(index).getUserId())) {
                                        position = index;
                                        break;
                                    }
                                } else {
                                    raisedHandUsers.remove(index);
                                }
                            }

                            if (position != -1)
                                raisedHandUsers.remove(position);
                            raiseHandText.setText(activity.getResources().getString(R.string.raised_hands, generalHelper.formatTwoDigitsLocalized(String.valueOf(raisedHandUsers.size()))));
                            handleSheetUpdate("update", raisedHandUsers, false, bottomSheet);

                            position = -1;
                            for (int index = 0; index < avRequestUsers.size(); index++) {
                                if (avRequestUsers.get(index) != null && avRequestUsers.get(index).isValid()) {
                                    if (userId.equalsIgnoreCase(avRequestUsers.get(index).getUserId())) {
                                        position = index;
                                        break;
                                    }
                                } else {
                                    avRequestUsers.remove(index);
                                }
                            }

                            if (position != -1)
                                avRequestUsers.remove(position);
                            // Unlike the rebuild paths, this label always uses
                            // formatTwoDigitsEnglish of the size, even when the collection is
                            // empty.
                            actionButton.setText(getResources().getString(R.string.av_request, generalHelper.formatTwoDigitsEnglish(String.valueOf(avRequestUsers.size()))));
                            actionButton.setTag("REQUESTED AV");
                            handleSheetUpdate("update", avRequestUsers, false, bottomSheet);
                        }
                    }
                    // Removal of the local user closes the activity. finish() does not end this
                    // callback, so the moderator-off, kick-off and ban notices below still run.
                    if (userId.equalsIgnoreCase(generalHelper.getPref(Utility.PREF_USER_ID))) {
                        finish();
                    }

                    // The moderator-off toast uses the content root of the activity that is
                    // closing.
                    if (isOffAVByModerator.equalsIgnoreCase("YES") && userId.equalsIgnoreCase(generalHelper.getPref(Utility.PREF_USER_ID))) {
                        ViewGroup rootView = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
                        generalHelper.showToast(rootView, context.getResources().getString(R.string.moderator_off_av));
                    }

                    // A kick-off notice is handed to LoungeRoomsFragment.activeInstance when one
                    // is set. Otherwise a toast is shown with a null root view.
                    if (isKickOff.equalsIgnoreCase("YES") && userId.equalsIgnoreCase(generalHelper.getPref(Utility.PREF_USER_ID))) {
                        MessageListener2 listener = LoungeRoomsFragment.activeInstance;
                        if (listener != null) {
                            listener.showModeratorMessage(context.getResources().getString(R.string.moderator_kick));
                        } else {
                            ViewGroup rootView = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
                            generalHelper.showToast(null, context.getResources().getString(R.string.moderator_kick));
                        }
                    }
                    // A ban is handled like a kick-off with its own message. If both flags are
                    // "YES", both notices are sent, kick-off first.
                    if (isBan.equalsIgnoreCase("YES") && userId.equalsIgnoreCase(generalHelper.getPref(Utility.PREF_USER_ID))) {
                        MessageListener2 listener = LoungeRoomsFragment.activeInstance;
                        if (listener != null) {
                            listener.showModeratorMessage(context.getResources().getString(R.string.moderator_ban));
                        } else {
                            ViewGroup rootView = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
                            generalHelper.showToast(null, context.getResources().getString(R.string.moderator_ban));
                        }
                    }
                }
            }

            // executeOnExecutor must be called on the main thread, where onPreExecute runs before
            // the pool thread starts. It gives every string "", every time value 0, a new newUser
            // and an empty picture map.
            @Override
            protected void onPreExecute() {
                newUser = new LiveUserDatum();
                avStatus = "";
                firstName = "";
                lastName = "";
                roomChannelId = "";
                organisationName = "";
                thumbUrl = "";
                originalUrl = "";
                isActive = "";
                isScreenShare = "";
                userId = "";
                agoraJoinId = "";
                roomId = "";
                raiseHandStatus = "";
                channelUserToken = "";
                userJoinAs = "";
                designation = "";
                roomChannelUserId = "";
                isMuteByModerator = "";
                isOffAVByModerator = "";
                isKickOff = "";
                isBan = "";
                channelUserScreenShareToken = "";
                channelStartMilli = 0;
                channelExipryMilli = 0;
                channelUserTokenExpiryMilli = 0;
                profilePictures = new HashMap<>();
                super.onPreExecute();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

}
