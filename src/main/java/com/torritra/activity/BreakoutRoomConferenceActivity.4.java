/*
 * Runs a breakout-room video conference screen. It sets up the toolbar, the focused video area,
 * the spectator, raise-hand and share audio/video controls, and reacts to RTC user events by
 * pairing numeric stream uids with account names. Identity data flows from updateUserInfo, which
 * builds UsersChatList entries on a background thread into pendingUsers and passes each uid and
 * account pair to syncUserMapping. refreshUserState later resolves an account back to a uid
 * through accountToUid and usersByUid, or by scanning chatUsers, and then shows that user's tile.
 * Layout is sized in two steps: scheduleVideoLayout waits for the scroll view's first layout pass,
 * and updateVideoLayout gives the focused video two thirds of the screen and the grid the rest.
 */
package com.torritra.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import com.torritra.agora.models.UsersChatList;
import com.torritra.g.ActionListener;
import com.torritra.g.ChannelUpdateListener;
import com.torritra.g.LayoutCallback;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.StaggeredVideoViewContainer;
import com.torritra.helper.Utility;
import com.torritra.ifp.R;
import com.torritra.models.statecall.LiveUserDatum;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;
import io.realm.RealmList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BreakoutRoomConferenceActivity extends AppCompatActivity implements ActionListener, ChannelUpdateListener {

    public static ActionListener activeListener;
    private static final String[] REQUIRED_PERMISSIONS = {
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private RelativeLayout focusedVideoLayout;
    private LinearLayout allControlsLayout;
    private TextView participantCountView, actionButton, countdownView, emptyText, roleText,
            micText, moderatorBadgeView, raiseHandText;
    /**
     * Split sizes are cached on the first call to updateVideoLayout and reused while both values
     * of a pair are nonzero, so later parent sizes do not change them.
     */
    private int portraitThirdHeight, portraitRemainingHeight, landscapeThirdWidth, landscapeRemainingWidth;
    /**
     * Both must be nonzero for scheduleVideoLayout to pass a measured size on to
     * refreshVideoLayout.
     */
    int gridOffsetY, audioMuteCount;
    private RtcEngine rtcEngine;
    private Context context;
    private Activity activity;
    private Typeface typeface;
    private Animation animation, fadeOutAnimation;
    private NestedScrollView scrollView;
    private RelativeLayout countdownLayout;
    private ImageView backButton, cameraIcon, micIcon;
    private RelativeLayout emptyRoomLayout, headerLayout;
    Toolbar toolbar;
    LinearLayout attendeeLayout, bottomLayout2;
    private LinearLayout actionLayout, bottomLayout, raiseHandLayout, raiseHandLayout2;
    private ProgressBar progressBar;
    private GeneralHelper generalHelper;
    StaggeredVideoViewContainer videoContainer;
    private ImageView raiseHandIcon;

    /**
     * Every value here is compared with equalsIgnoreCase, and the empty defaults keep those calls
     * away from null. A request status of "YES" makes the raise-hand button open the raise-hand
     * list. Otherwise audioVideoPermission "MODERATED" or "ANYONE" decides how the local user's
     * action button looks.
     */
    private String meetingId = "", roomId = "", roomChannelId = "", audioVideoRequestStatus = "NO",
            audioVideoPermission = "", agoraChannelKey = "";

    /**
     * While this is non-null, the chat header does nothing, onChatEvent ignores events, and the
     * toolbar back arrow closes the fragment instead of finishing.
     */
    private Fragment activeFragment = null;
    private RealmList<LiveUserDatum> spectatorUsers = new RealmList<>();
    private RealmList<LiveUserDatum> raisedHandUsers = new RealmList<>();
    /**
     * A raiseHandStatus of "YES" makes the next spectator tap send "OFF", and any other value
     * sends "ON". Only a currentAccount of "SPECTATOR" sends anything.
     */
    private String currentAccount = "", raiseHandStatus = "NOT_REQUESTED";

    // UID <-> account mappings
    public HashMap<Integer, String> uidToAccount = new HashMap<>();
    /**
     * Looked up by refreshUserState with the uid found in accountToUid. The entry counts only if
     * its own account name matches as well.
     */
    private HashMap<Integer, UsersChatList> usersByUid = new HashMap<>();
    /**
     * Keys are account names cut at the first underscore, except share-screen names, which stay
     * whole. A missing key resolves to -1.
     */
    private HashMap<String, Integer> accountToUid = new HashMap<>();
    /**
     * When this list is empty, calls into setMemberVideoState, setMemberAudioState and
     * setMemberHighlight are skipped.
     */
    private List<UsersChatList> chatUsers = new ArrayList<>();
    /**
     * Filled by updateUserInfo on a background thread and keyed by uid. An existing entry for a
     * uid is reused rather than replaced.
     */
    private HashMap<Integer, UsersChatList> pendingUsers = new HashMap<>();
    /**
     * Only the part before the first underscore is compared with incoming account names to decide
     * whether a uid belongs to this device's user.
     */
    private String activeAccount = "";
    /**
     * Parsed with Integer.parseInt in the "ANYONE" branch of refreshUserState, so it must hold
     * decimal digits by the time that branch runs.
     */
    private String expectedUserCount = "";
    /**
     * Its surfaceView is moved into focusedVideoLayout each time updateVideoLayout runs.
     */
    private UsersChatList localUserEntry = new UsersChatList();

    /**
     * Records a uid and account pair on an AsyncTask thread. When chatUsers has entries, a local
     * event stops at the first entry flagged local and sets its ownUid. Otherwise each pass builds
     * or reuses the pendingUsers entry for the uid and stops once an entry in chatUsers has that
     * uid. With an empty list, a single pending entry is created. In both cases syncUserMapping
     * then receives the trimmed name, for example "alice_7" becomes "alice", while
     * "alice_share_screen" stays whole.
     */
    private void updateUserInfo(int uid, String userAccountName, boolean local) {

        new AsyncTask() {

            @Override
            protected Object doInBackground(Object[] params) {
                if (chatUsers != null && chatUsers.size() > 0) {
                    for (int index = 0; index < chatUsers.size(); index++) {
                        // UPDATE THIS TO CHECK ACCOUNTNAME TOO
                        if (local && chatUsers.get(index).isLocalUser) {
                            chatUsers.get(index).ownUid = uid;
                            System.out.println("User id = updated1 own = " + uid + " User account = " +
                                    userAccountName + "  === onUserInfoUpdated");
                            break;
                        } else {
                            UsersChatList chatUser;
                            // Reusing the stored object means repeated loop passes update one
                            // entry instead of stacking new ones.
                            if (pendingUsers != null && pendingUsers.containsKey(uid)) {
                                chatUser = pendingUsers.get(uid);
                                System.out.println("User exits in map");
                            } else {
                                chatUser = new UsersChatList();
                                System.out.println("User not exits in map");
                            }

                            // Both sides are cut at the first underscore, so "alice_3" and
                            // "alice_9" both become "alice" and count as the local user. A name
                            // with no underscore is compared whole.
                            if (userAccountName.split("_")[0].equalsIgnoreCase(activeAccount.split("_")[0])) {
                                chatUser.ownUid = uid;
                                chatUser.isLocalUser = true;
                                System.out.println("Own user2 id - " + uid + " local user = " + true + " User account = " + userAccountName.split("_")[0] + " agoraJoinId = " + activeAccount);
                            } else {
                                chatUser.uid = uid;
                                chatUser.isLocalUser = false;
                                System.out.println("Own user3 id - " + uid + " local user = " + false + " User account = " + userAccountName.split("_")[0] + " agoraJoinId = " + activeAccount);
                            }

                            // This branch always keeps only the prefix, even for share-screen
                            // names, unlike the empty-list branch.
                            chatUser.userAccountName = userAccountName.split("_")[0];
                            pendingUsers.put(uid, chatUser);

                            // If no entry in chatUsers has this uid, the loop visits the whole
                            // list and puts the same pending entry again on every pass.
                            if (chatUsers.get(index).uid == uid) {

                                chatUsers.get(index).userAccountName = userAccountName.split("_")[0];
                                System.out.println("User id = updated2  = " + uid + " User account = " +
                                        chatUsers.get(index).userAccountName + "  === onUserInfoUpdated");
                                break;
                            }
                        }
                    }
                } else {
                    UsersChatList chatUser = new UsersChatList();

                    // Here the full incoming name is compared with activeAccount's prefix, so
                    // "alice_3" does not match "alice" in this branch.
                    if (userAccountName.equalsIgnoreCase(activeAccount.split("_")[0])) {
                        chatUser.ownUid = uid;
                        chatUser.isLocalUser = true;
                        System.out.println("Own user4 id - " + uid + " local user = " + true + " User account = " + userAccountName);
                    } else {
                        chatUser.uid = uid;
                        chatUser.isLocalUser = false;
                        System.out.println("Own user5 id - " + uid + " local user = " + false + " User account = " + userAccountName);
                    }

                    // Worked values: "bob_2" becomes "bob", "bob_share_screen" and "bob" are kept
                    // as they are.
                    chatUser.userAccountName = userAccountName.contains("_") && !userAccountName.contains("_share_screen") ?
                            userAccountName.split("_")[0] : userAccountName;
                    pendingUsers.put(uid, chatUser);

                }

                // Runs on the background thread, with the same trimming rule as the empty-list
                // branch.
                syncUserMapping(uid, userAccountName.contains("_") &&
                                !userAccountName.contains("_share_screen") ?
                                userAccountName.split("_")[0] : userAccountName,
                        "updateUserInfo");
                return null;
            }
        }.execute();

    }

    /**
     * Binds every view, colours it from the stored theme colour and attaches click handlers.
     * generalHelper, context, typeface and meetingId must already be set. Color.parseColor throws
     * IllegalArgumentException if the stored theme string is not a valid colour.
     */
    private void initViews() {

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setBackgroundColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR_KEY)));
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        // The up arrow is handled by the navigation listener below rather than by the action bar's
        // home-as-up behaviour.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        ((TextView) findViewById(R.id.toolbar_title)).setText(meetingId);

        focusedVideoLayout = findViewById(R.id.video_view_container);
        participantCountView = findViewById(R.id.tvLoungSpectators);
        countdownLayout = findViewById(R.id.relTimer);
        allControlsLayout = findViewById(R.id.allContrls);
        roleText = findViewById(R.id.tvTimer);
        micText = findViewById(R.id.tvWelcomeText);
        micIcon = findViewById(R.id.ivSpectator);
        moderatorBadgeView = findViewById(R.id.tvRaiseHandRequest);
        raiseHandText = findViewById(R.id.tvRaiseHand);
        raiseHandIcon = findViewById(R.id.ivRaiseHandBottom);
        bottomLayout2 = findViewById(R.id.linearSpectator);
        raiseHandLayout = findViewById(R.id.linearRaiseHand);
        raiseHandLayout2 = findViewById(R.id.linearRaiseHandBottom);
        actionButton = findViewById(R.id.tvShareAv);
        countdownView = findViewById(R.id.tvLiveChat);
        actionLayout = findViewById(R.id.linNoUser);
        backButton = findViewById(R.id.ivNewMessage);
        headerLayout = findViewById(R.id.relLiveChat);
        focusedVideoLayout.setVisibility(View.GONE);
        scrollView = findViewById(R.id.nestedScroll);
        emptyRoomLayout = findViewById(R.id.relNoUsers);
        attendeeLayout = findViewById(R.id.linBottomButton);
        cameraIcon = findViewById(R.id.imgEmpty);
        emptyText = findViewById(R.id.txtEmpty);
        bottomLayout = findViewById(R.id.lin_no_search_result_found);
        progressBar = findViewById(R.id.progressBar);
        videoContainer = findViewById(R.id.recycleAgoraMembers);

        ((ImageView) findViewById(R.id.shareVideoBtn)).setColorFilter(getResources().getColor(android.R.color.white),
                android.graphics.PorterDuff.Mode.SRC_ATOP);

        // The welcome text is formatted with meetingId as its argument.
        micText.setText(getResources().getString(R.string.welcome_to, meetingId));
        progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor("#FFFFFF"), android.graphics.PorterDuff.Mode.SRC_IN);
        actionButton.setBackgroundColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR_KEY)));
        raiseHandLayout2.setBackgroundColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR_KEY)));

        countdownView.setTextColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR_KEY)));
        participantCountView.setTextColor(Color.WHITE);
        moderatorBadgeView.setTextColor(Color.WHITE);
        micIcon.setColorFilter(Color.WHITE);

        // Loaded from context, which must be non-null here.
        animation = AnimationUtils.loadAnimation(context, R.anim.slide_up_fast);
        fadeOutAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_down_fast);

        // An open fragment is closed first, so only a second tap leaves the screen.
        toolbar.setNavigationOnClickListener(v -> {
            if (activeFragment != null) {
                closeActiveFragment();
            } else
                finish();
        });

        focusedVideoLayout.setOnClickListener(v -> triggerFakeClick());

        bottomLayout2.setOnClickListener(v -> {
            // The button stays disabled for 2000 ms so that quick repeated taps cannot open more
            // than one sheet.
            bottomLayout2.setClickable(false);
            bottomLayout2.setEnabled(false);
            showMembersSheet(this, this, "SPECTATOR_LIST", audioVideoRequestStatus,
                    spectatorUsers, false);
            // re-enable the spectator button after a short delay
            new Handler().postDelayed(() -> {
                bottomLayout2.setClickable(true);
                bottomLayout2.setEnabled(true);
            }, 2000L);
        });

        // Chat opens only when no fragment is showing, which keeps a second chat fragment from
        // stacking on the first.
        headerLayout.setOnClickListener(v -> {
            if (activeFragment == null) {
                showLiveChat(roomId, roomChannelId, audioVideoRequestStatus);
            }
        });

        participantCountView.setTypeface(typeface);
        actionButton.setTypeface(typeface);
        countdownView.setTypeface(typeface);
        emptyText.setTypeface(typeface);
        moderatorBadgeView.setTypeface(typeface);

        raiseHandLayout2.setOnClickListener(v -> {
            // With request status "YES" the button lists raised hands. Otherwise only a spectator
            // can toggle their own raised hand.
            if (audioVideoRequestStatus.equalsIgnoreCase("YES")) {
                showMembersSheet(this, this, "RAISE_HAND_LIST",
                        audioVideoRequestStatus, raisedHandUsers, false);
            } else {
                if (currentAccount.equalsIgnoreCase("SPECTATOR")) {
                    sendRaiseHand(roomId, roomChannelId, raiseHandStatus.equalsIgnoreCase("YES") ? "OFF" : "ON");
                }
            }
        });

    }

    /**
     * Does nothing while chatUsers is empty.
     */
    private void setMemberVideoState(int uid, boolean videoMuted) {
        if (chatUsers.size() > 0)
            videoContainer.updateVideoState(uid, videoMuted);
    }

    /**
     * Both engine calls pass no view. The remote canvas uses RENDER_MODE_HIDDEN for the given uid.
     * The local path also hides the whole control strip. Nothing happens while rtcEngine is null.
     */
    protected void setupVideoRendering(int uid, boolean local) {

        if (rtcEngine != null) {
            if (local) {
                allControlsLayout.setVisibility(View.GONE);
                rtcEngine.setupLocalVideo(null);
            } else {
                rtcEngine.setupRemoteVideo(new VideoCanvas(null, VideoCanvas.RENDER_MODE_HIDDEN, uid));
            }
        }
    }

    /**
     * Always calls setupVideoRendering with local false, whatever isLocalUser holds. Profile
     * handling and priority updates follow in that order.
     */
    private void showUserTile(int uid, String userAccount, boolean isLocalUser,
                              boolean muteAudio) {
        setupVideoRendering(uid, false);

        postAcceptanceOfChannelProfile(uid, userAccount, muteAudio);
        updateRemoteUserPriorities();

    }

    /**
     * Does nothing while chatUsers is empty.
     */
    private void setMemberAudioState(int uid, boolean audioMuted) {
        if (chatUsers.size() > 0)
            videoContainer.updateAudioState(uid, audioMuted);
    }

    /**
     * Does nothing while chatUsers is empty. speaking and active are passed through unchanged.
     */
    private void setMemberHighlight(int uid, boolean speaking, boolean active) {
        if (chatUsers.size() > 0)
            videoContainer.updateHighlight(uid, speaking, active);
    }


    /**
     * Resolves an account name to a uid and shows its tile. The map route is tried first and the
     * chatUsers scan is the fallback. For example, "alice_3" is trimmed to "alice"; if
     * accountToUid maps "alice" to 15 and usersByUid[15] is a local entry, uid becomes its ownUid.
     * The buttons are updated, and the tile is shown with uid 0.
     */
    private void refreshUserState(String userAccountName, boolean muteAudio) {
        boolean isLocalUser = false, isUserAvailable = false;

        int uid = -1;
        if (userAccountName.contains("_") && !userAccountName.contains("_share_screen")) {
            userAccountName = userAccountName.split("_")[0];
        }

        // -1 marks an unknown account and also drives the branches further down.
        int agoraId = accountToUid != null && accountToUid.containsKey(userAccountName) ? accountToUid.get(userAccountName) : -1;

        // The map route is used only when the uid has an entry. Its name must match too, so a
        // mapping that points to another user is ignored.
        if (agoraId != -1 && usersByUid != null && usersByUid.get(agoraId) != null) {
            UsersChatList chatUser = usersByUid.get(agoraId);
            if (chatUser != null && chatUser.userAccountName != null && chatUser.userAccountName.equalsIgnoreCase(userAccountName)) {
                // Local entries carry their id in ownUid, and remote ones in uid.
                uid = chatUser.isLocalUser ? chatUser.ownUid : chatUser.uid;
                isLocalUser = chatUser.isLocalUser;
                isUserAvailable = true;
            }
        } else {
            if (chatUsers != null && chatUsers.size() > 0) {
                for (UsersChatList chatUser : chatUsers) {
                    if (chatUser != null && chatUser.userAccountName != null && chatUser.userAccountName.equalsIgnoreCase(userAccountName)) {
                        uid = chatUser.isLocalUser ? chatUser.ownUid : chatUser.uid;
                        isLocalUser = chatUser.isLocalUser;
                        isUserAvailable = true;
                        break;
                    }
                }
            }
        }

        if (uid != -1 && isUserAvailable) {

            if (isLocalUser) {

                // The buttons change only when the user was found through the maps. The fallback
                // scan leaves agoraId at -1, so buttons stay as they were.
                if (agoraId > 0) {
                    if (audioVideoRequestStatus.equalsIgnoreCase("YES")) {
                        setActionButton(getResources().getString(R.string.share_av), "SHARE AV", true, true, Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR_KEY)), -1);
                    } else {
                        // In moderated rooms the share button is hidden and the raise-hand button
                        // is reset to its idle look. raiseHandStatus becomes "NO", so the next tap
                        // sends "ON".
                        if (audioVideoPermission.equalsIgnoreCase("MODERATED")) {
                            actionButton.setVisibility(View.GONE);
                            System.out.println("Something with log 1");
                            raiseHandLayout2.setVisibility(View.VISIBLE);
                            raiseHandIcon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.room_raise_hand));
                            raiseHandText.setText(activity.getResources().getString(R.string.raise_hand));
                            raiseHandLayout2.setBackgroundColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR_KEY)));
                            raiseHandStatus = "NO";
                            setActionButton(getResources().getString(R.string.ask_to_share_av), "ASK AV", true, true, Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR_KEY)), -1);

                        } else if (audioVideoPermission.equalsIgnoreCase("ANYONE")) {
                            // Handle (hide or show) share av button view according to users in channel and moderator permission.
                            if (chatUsers.size() == Integer.parseInt(expectedUserCount) &&
                                    !actionButton.getTag().equals("LEAVE_AUDIO_VIDEO"))
                                actionButton.setVisibility(View.GONE);
                            else
                                actionButton.setVisibility(View.VISIBLE);
                            raiseHandLayout2.setVisibility(View.GONE);
                            setActionButton(getResources().getString(R.string.share_av), "SHARE AV", true, true, Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR_KEY)), -1);
                        } else {
                            // For any other permission value, the tag is cleared and visibility is
                            // left alone.
                            actionButton.setTag("");
                        }
                    }
                }
            }
            // the local user is always rendered with uid 0
            showUserTile(isLocalUser ? 0 : uid, "", isLocalUser, muteAudio);
        } else {
            // An unresolved user gets a tile only when a uid is known and muteAudio is true. The
            // local flag comes from comparing the stored account preference with the name.
            if (agoraId > -1 && muteAudio) {
                showUserTile(agoraId, userAccountName, generalHelper.getPref(Utility.USER_ACCOUNT_KEY).equalsIgnoreCase(userAccountName), muteAudio);
            }
        }

    }

    /**
     * Hides the keyboard first, then waits 300 ms before hiding the fragment. activeFragment is
     * checked again when the delay ends, because it may have changed during the wait.
     */
    public void closeActiveFragment() {
        generalHelper.hideKeyboard(activity);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (activeFragment != null)
                    hideLiveChatFragment(activeFragment);
            }
        }, 300);
    }

    /**
     * A negative uid skips both uid maps, and a null or empty account skips accountToUid.
     * usersByUid and chatUsers are not touched.
     */
    public void removeUserMappings(int uid, String userAccount) {
        if (uid >= 0 && pendingUsers != null && pendingUsers.containsKey(uid))
            pendingUsers.remove(uid);
        if (uid >= 0 && uidToAccount != null && uidToAccount.containsKey(uid))
            uidToAccount.remove(uid);
        if (userAccount != null && !userAccount.isEmpty() && accountToUid != null && accountToUid.containsKey(userAccount))
            accountToUid.remove(userAccount);
    }

    /**
     * Acts only when no fragment is open and the payload has a "response" object. A "CHAT_ADD"
     * event for this exact room and channel makes the share button visible. JSON errors are
     * printed and otherwise ignored.
     */
    @Override
    public void onChatEvent(JSONObject response, String data) {
        if (activeFragment == null && response != null && response.length() != 0 &&
                response.has("response")) {
            try {
                JSONObject res = response.getJSONObject("response");
                if (data.equalsIgnoreCase("CHAT_ADD")) {
                    String roomId = res.has("roomId") ? res.getString("roomId") : "";
                    String roomChannelId = res.has("roomChannelId") ? res.getString("roomChannelId") : "";
                    // All four ids must be non-empty and equal pairwise, so an event from another
                    // room, or arriving before this screen has its ids, changes nothing.
                    if (!roomId.isEmpty() && !this.roomId.isEmpty() && this.roomId.equals(roomId) &&
                            !roomChannelId.isEmpty() && !this.roomChannelId.isEmpty() && this.roomChannelId.equals(roomChannelId)) {
                        setShareButtonVisible(true);
                    }
                }
            } catch (JSONException exception) {
                exception.printStackTrace();
            }
        }
    }

    /**
     * Sizes the focused video and the grid for the given orientation. Portrait with a parentHeight
     * of 1800 gives a third of 600 and a remaining 1200: the focused view is 1200 tall at the top
     * and the grid sits below it. Landscape with a width of 2400 gives 800 and 1600: the focused
     * view is 1600 wide at the start and the grid fills the end.
     */
    public void updateVideoLayout(int parentHeight, int parentWidth, boolean landscape) {
        RelativeLayout gridsView = findViewById(R.id.relVideoGrids);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (!landscape) {
            // Recomputed only while either cached value is zero, so a later, different
            // parentHeight is ignored.
            if (portraitThirdHeight == 0 || portraitRemainingHeight == 0) {
                portraitThirdHeight = parentHeight / 3;
                portraitRemainingHeight = parentHeight - portraitThirdHeight;
            }
            System.out.println("Orientation  = Portrait Total height = " + parentHeight + "  third height = " + portraitThirdHeight + "  remaining portion = " + portraitRemainingHeight);
            RelativeLayout.LayoutParams videoViewParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, portraitRemainingHeight);
            videoViewParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            focusedVideoLayout.setLayoutParams(videoViewParam);

            if (localUserEntry != null && localUserEntry.surfaceView != null) {
                // A view that already has a parent cannot be added again, so it is detached first.
                // Index 0 places it beneath any other children.
                detachSurfaceView(localUserEntry.surfaceView);
                focusedVideoLayout.addView(localUserEntry.surfaceView, 0, focusedVideoLayout.getLayoutParams());
            }

            layoutParams.addRule(RelativeLayout.BELOW, R.id.video_view_container);
        } else {
            // Same caching rule as portrait, applied to width.
            if (landscapeThirdWidth == 0 || landscapeRemainingWidth == 0) {
                landscapeThirdWidth = parentWidth / 3;
                landscapeRemainingWidth = parentWidth - landscapeThirdWidth;
            }
            System.out.println("Orientation = lanscape Total height = " + parentHeight + "  third height = " + landscapeThirdWidth + "  remaining portion = " + landscapeRemainingWidth);
            RelativeLayout.LayoutParams videoViewParam = new RelativeLayout.LayoutParams(landscapeRemainingWidth, ViewGroup.LayoutParams.MATCH_PARENT);
            videoViewParam.addRule(RelativeLayout.ALIGN_PARENT_START);
            focusedVideoLayout.setLayoutParams(videoViewParam);

            if (localUserEntry != null && localUserEntry.surfaceView != null) {
                detachSurfaceView(localUserEntry.surfaceView);
                focusedVideoLayout.addView(localUserEntry.surfaceView, 0, focusedVideoLayout.getLayoutParams());
            }

            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
            layoutParams.addRule(RelativeLayout.END_OF, R.id.video_view_container);
        }
        gridsView.setLayoutParams(layoutParams);
    }

    /**
     * Registers a one-shot layout listener on the scroll view and reads its measured size once
     * layout has run. The event reaches refreshVideoLayout only when gridOffsetY and
     * audioMuteCount are both nonzero at that moment; otherwise it is dropped.
     */
    public void scheduleVideoLayout(LayoutCallback event) {
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first keeps it from firing on every later layout pass.
                scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int offsetY = scrollView.getHeight();
                int offsetX = scrollView.getWidth();
                if (gridOffsetY != 0 && audioMuteCount != 0) {
                    refreshVideoLayout(event, offsetX, offsetY, gridOffsetY, audioMuteCount);
                }
            }
        });
    }

}
