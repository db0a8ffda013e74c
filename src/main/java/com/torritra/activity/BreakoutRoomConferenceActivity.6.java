/*
 * Runs a breakout-room call screen: it merges live user updates into LiveUserDatum models, sends
 * each user's audio/video state to a staggered video grid, refreshes a members bottom sheet, and
 * keeps uid and account-name lookups in step. Live database child events all pass through one
 * lazily built listener to handleUserUpdate, tagged ADD, CHANGE or REMOVE. Video updates go
 * straight to the container once it has views, and go to scheduleVideoLayout until then. The two
 * uid/account maps and chatUsers are shared state that syncUserMapping writes from a background
 * task.
 */
package com.torritra.activity;

import android.os.AsyncTask;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.database.b;
import com.google.firebase.database.c;
import com.torritra.adapter.MembersListAdapter;
import com.torritra.agora.models.UsersChatList;
import com.torritra.listeners.ActionListener;
import com.torritra.listeners.ChannelUpdateListener;
import com.torritra.helper.StaggeredVideoViewContainer;
import com.torritra.models.statecall.LiveUserDatum;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BreakoutRoomConferenceActivity extends AppCompatActivity implements ActionListener, ChannelUpdateListener {

    /**
     * Public static, so there is one slot shared by every instance, reachable without a reference
     * to the activity.
     */
    public static ActionListener activeListener;
    public static ChannelUpdateListener userListener;
    StaggeredVideoViewContainer videoContainer;
    /**
     * Runtime permissions the call needs, as Android permission strings.
     */
    private static final String[] REQUIRED_PERMISSIONS =
            {"android.permission.RECORD_AUDIO", "android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"};

    private MembersListAdapter adapter;
    private String roomId = "";
    private String audioVideoRequestStatus = "NO";
    private String audioVideoPermission = "";
    private String agoraChannelKey = "";
    /**
     * -1 means no user is focused; refreshVideoLayout resets it to -1 on every call.
     */
    int focusedUid = -1;
    /**
     * Keyed by uid; syncUserMapping keeps it the inverse of accountToUid.
     */
    public HashMap<Integer,String> uidToAccount = new HashMap<>();
    private List<UsersChatList> chatUsers = new ArrayList<>();
    private ProgressBar progressBar;
    /**
     * Null until initChildListener builds it, then reused.
     */
    private com.google.firebase.database.a childListener;
    private HashMap<String,Integer> accountToUid = new HashMap<>();

    // With a map, only the fields whose keys are present are applied; without one, all fields are applied.
    public void populateUserDatum(Map<String, Object> map, LiveUserDatum model, String avStatus,
                                  String raiseHandStatus, String channelUserToken,
                                  String channelUserScreenShareToken, long channelUserTokenExpiryMilli,
                                  String isActive, String isScreenShare,String roomId,String userId,String agoraJoinId,
                                  String roomChannelId,String userJoinAs,String roomChannelUserId,String firstName,String lastName,
                                  String organisationName,String designation,long channelStartMilli,long channelExipryMilli){

        // The map's keys decide which fields change, so a partial update leaves the other model
        // fields as they were. For string fields, a key present with a null value still applies
        // the matching argument.
        if(map != null) {
            if (map.containsKey("avStatus")) {
                model.setAvStatus(avStatus);
            }

            if (map.containsKey("firstName")) {
                model.setFirstName(firstName);
            }

            if (map.containsKey("lastName")) {
                model.setLastName(lastName);
            }

            if (map.containsKey("roomChannelId")) {
                model.setRoomChannelId(roomChannelId);
            }

            // This key is the snake_case organisation_name, unlike the camelCase keys around it,
            // so a map carrying organisationName leaves this field unchanged.
            if (map.containsKey("organisation_name")) {
                model.setOrganisationName(organisationName);
            }

            if (map.containsKey("userId")) {
                model.setUserId(userId);
            }

            if (map.containsKey("agoraJoinId")) {
                model.setAgoraJoinId(agoraJoinId);
            }

            if (map.containsKey("roomId")) {
                model.setRoomId(roomId);
            }

            if (map.containsKey("raiseHandStatus")) {
                model.setRaiseHandStatus(raiseHandStatus);
            }

            if (map.containsKey("channelUserToken")) {
                model.setChannelUserToken(channelUserToken);
            }

            if (map.containsKey("channelUserScreenShareToken")) {
                model.setChannelUserScreenShareToken(channelUserScreenShareToken);
            }
            if (map.containsKey("userJoinAs")) {
                model.setUserJoinAs(userJoinAs);
            }

            if (map.containsKey("designation")) {
                model.setDesignation(designation);
            }

            if (map.containsKey("roomChannelUserId")) {
                model.setRoomChannelUserId(roomChannelUserId);
            }

            // The three long timestamps need both the key and a non-null map value. The argument
            // is then stored as text, for example 1500 becomes "1500".
            if (map.containsKey("channelStartMilli")) {
                if (map.get("channelStartMilli") != null) {
                    model.setChannelStartMilli(String.valueOf(channelStartMilli));
                }
            }

            if (map.containsKey("channelExipryMilli")) {
                if (map.get("channelExipryMilli") != null) {
                    model.setChannelExipryMilli(String.valueOf(channelExipryMilli));
                }
            }

            if (map.containsKey("channelUserTokenExpiryMilli")) {
                if (map.get("channelUserTokenExpiryMilli") != null) {
                    model.setChannelUserTokenExpiryMilli(String.valueOf(channelUserTokenExpiryMilli));
                }
            }

            if (map.containsKey("isActive")) {
                model.setIsActive(isActive);
            }

            if (map.containsKey("isScreenShare")) {
                model.setIsScreenShare(isScreenShare);
            }
        } else {
            // With no map every field is overwritten, timestamps included, so a primitive argument
            // of 0 is stored as "0".
            model.setAvStatus(avStatus);
            model.setRaiseHandStatus(raiseHandStatus);
            model.setChannelUserToken(channelUserToken);
            model.setChannelUserScreenShareToken(channelUserScreenShareToken);
            model.setChannelUserTokenExpiryMilli(String.valueOf(channelUserTokenExpiryMilli));
            model.setIsActive(isActive);
            model.setIsScreenShare(isScreenShare);
            model.setRoomId(roomId);
            model.setUserId(userId);
            model.setAgoraJoinId(agoraJoinId);
            model.setRoomChannelId(roomChannelId);
            model.setUserJoinAs(userJoinAs);
            model.setRoomChannelUserId(roomChannelUserId);
            model.setFirstName(firstName);
            model.setLastName(lastName);
            model.setOrganisationName(organisationName);
            model.setDesignation(designation);
            model.setChannelStartMilli(String.valueOf(channelStartMilli));
            model.setChannelExipryMilli(String.valueOf(channelExipryMilli));
        }

    }
    /**
     * Only acts when chatUsers has entries. With a null or empty list, the update is neither
     * applied nor deferred.
     */
    public void refreshVideoLayout(int agoraId, boolean enabled, String avStatus, String raiseHandStatus,
                                   String channelUserToken, String channelUserScreenShareToken,
                                   String isActive, String isScreenShare){
        focusedUid = -1;
        if (chatUsers != null && chatUsers.size() > 0) {
            // Both the container and its videoViews must be non-null before updateUserState is
            // called directly.
            if (videoContainer != null && videoContainer.videoViews != null) {
                videoContainer.updateUserState(enabled,agoraId,avStatus,
                        raiseHandStatus,channelUserToken,channelUserScreenShareToken,isActive,isScreenShare);
            }
            else {
                // Container not ready yet: defer the update
                scheduleVideoLayout(new PendingVideoUpdate(enabled,agoraId,avStatus,
                        raiseHandStatus,channelUserToken,channelUserScreenShareToken,isActive,isScreenShare));
            }
        }
        if (focusedUid != -1) {
            videoContainer.setFocusedUser(focusedUid);
        }

    }

    /**
     * Only a type of "update", compared ignoring case, does anything; any other type returns
     * without touching the adapter or the dialog.
     */
    public void handleSheetUpdate(String type, List<LiveUserDatum> memberList, boolean notifyOnly, BottomSheetDialog sheetDialog){

        if(type.equalsIgnoreCase("update")){
            if(adapter != null && memberList != null) {
                adapter.notifyDataSetChanged();
            }
            // With a null list the dialog is dismissed whenever it exists; with a list it is
            // dismissed only when the list is empty. notifyOnly then dismisses it whatever the
            // list holds.
            if(memberList != null ? (memberList.isEmpty() && sheetDialog != null) : sheetDialog != null)
                sheetDialog.dismiss();
            if (notifyOnly && sheetDialog != null){
                sheetDialog.dismiss();
            }
        }
    }

    // Keeps the uid <-> account name maps in step, dropping stale entries on either side.
    public void syncUserMapping(int uid, String accountName, String eventType) {
        // The work runs in an AsyncTask that returns null, so the caller gets no result, and
        // chatUsers and the maps change after this method has returned.
        new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] objects) {

                // The comparison is case-sensitive. Only onUserJoined touches chatUsers, and only
                // the first entry whose uid matches gets the account name; every other event type
                // updates the two maps instead.
                if(eventType.equals("onUserJoined")){
                    if (chatUsers != null && chatUsers.size() > 0) {
                        for (final UsersChatList mUser : chatUsers) {
                            if (mUser != null && mUser.uid == uid) {
                                mUser.userAccountName = accountName;
                                break;
                            }
                        }
                    }

                    }else{
                    System.out.println("User id to update = "+accountName);
                    // For the first mapping, when both maps are empty, the pair is written to each
                    // map directly.
                    if(uidToAccount != null && uidToAccount.isEmpty() && accountToUid != null && accountToUid.isEmpty()){
                        uidToAccount.put(uid,accountName);
                        accountToUid.put(accountName,uid);
                    }else{
                        // Worked case: the maps hold {5:alice} and {alice:5}, and uid 7 arrives
                        // with alice. This branch points alice at 7 and moves the uid entry from 5
                        // to 7. The next block then finds 7 mapped to alice and writes the same
                        // pair again, ending at {7:alice} and {alice:7}.
                        if(accountToUid != null && !accountToUid.isEmpty() && accountToUid.containsKey(accountName)){
                            int oldUid = accountToUid.get(accountName);
                            accountToUid.put(accountName,uid);
                            if(uidToAccount != null && !uidToAccount.isEmpty() && uidToAccount.containsKey(oldUid)){
                                    uidToAccount.remove(oldUid);
                                    uidToAccount.put(uid,accountName);
                                }
                            }else{
                            accountToUid.put(accountName,uid);
                        }
                        // Renaming case: from {5:alice} and {alice:5}, uid 5 arrives with bob. The
                        // block above first adds bob->5; here 5 is repointed to bob and the alice
                        // key is dropped, ending at {5:bob} and {bob:5}.
                        if(uidToAccount != null && !uidToAccount.isEmpty() && uidToAccount.containsKey(uid)){
                            String oldAccountName = uidToAccount.get(uid);
                            uidToAccount.put(uid,accountName);
                            if(accountToUid != null && !accountToUid.isEmpty() && accountToUid.containsKey(oldAccountName)){
                                accountToUid.remove(oldAccountName);
                                accountToUid.put(accountName,uid);
                            }
                        }else{
                            uidToAccount.put(uid,accountName);
                        }
                    }

                }
                return null;
            }
        }.execute();

    }

    /**
     * Repeated calls keep the first listener instance. Each handled callback casts the result of
     * snapshot.c() to a raw Map and passes it to handleUserUpdate with its event tag.
     */
    public void initChildListener() {
        if(childListener == null)
            childListener = new com.google.firebase.database.a() {
                @Override
                public void c(@NonNull b snapshot, @Nullable String previousChildName) {
                    // Child additions arrive here and are tagged ADD.
                    System.out.println("Something with child added - " + snapshot);
                    Map map = (Map) snapshot.c();
                    handleUserUpdate(map,"ADD");
                }

                @Override
                public void b(@NonNull b snapshot, @Nullable String previousChildName) {
                    // Changed children are tagged CHANGE, so handleUserUpdate can tell them apart
                    // from new ones.
                    System.out.println("Something with child changed - " + snapshot);
                    Map map = (Map) snapshot.c();
                    handleUserUpdate(map,"CHANGE");
                }

                @Override
                public void e(@NonNull b snapshot) {
                    // Removed children are tagged REMOVE.
                    System.out.println("Something with child removed - " + snapshot);
                    Map map = (Map) snapshot.c();
                    handleUserUpdate(map,"REMOVE");
                }

                // This callback is left empty, so its event type is ignored.
                @Override
                public void d(@NonNull b snapshot, @Nullable String previousChildName) {

                }

                @Override
                public void a(@NonNull c error) {
                    System.out.println("Something with child error - " + error.g());
                }
            };
    }

}
