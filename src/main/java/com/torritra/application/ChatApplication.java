package com.torritra.application;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.torritra.adapter.FeedAdapter;
import com.torritra.activity.ScheduleInfoActivity;
import com.torritra.api.ApiConstants;
import com.torritra.fragment.TabPagerFragment;
import com.torritra.fragment.feed.FeedFragment;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.Utility;
import com.torritra.reponsemodels.Feed;

import org.json.JSONObject;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import io.realm.Realm;
import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

/**
 * The app: sets up the local Realm store, the secondary Firebase app (presence) and the socket.io
 * client of the event server, whose live poll events it hands to the open feed lists.
 */
public class ChatApplication extends Application {

    /** The Google sign-in client id of the server, a setting: -Dtorritra.google.client.id. */
    public static final String SERVER_CLIENT_ID = System.getProperty("torritra.google.client.id", "");

    private Socket socket;

    public Emitter.Listener disconnectListener = args -> Log.d("ChatApplication", "socket disconnected");

    /** A poll created, voted or deleted: the open polls list and custom feed tabs get it, on the main thread. */
    public Emitter.Listener newPollListener = args -> handToFeeds(Utility.POLL_CREATED, args);
    public Emitter.Listener pollResponseListener = args -> handToFeeds(Utility.POLL_RESULT, args);
    public Emitter.Listener removePollListener = args -> handToFeeds(Utility.POLL_DELETED, args);
    /**
     * "get_agenda_changes": a change to an agenda session (a question asked or deleted, in response.event_name), handed to
     * the session detail that is open.
     */
    public Emitter.Listener agendaChangesListener = args -> {
        if (ScheduleInfoActivity.bookmarkListener != null && args.length > 0 && args[0] instanceof JSONObject) {
            ScheduleInfoActivity.bookmarkListener.onSocketEvent((JSONObject) args[0], "get_agenda_changes");
        }
    };

    // The other live events SocketActivity registers: chat, streams, lounge and rooms. Their screens come with
    // their own issues; until then each event is received and logged.
    public Emitter.Listener sendNewMessageListener = logged("sendNewMessageSocketResponse"), isOnlineListener = logged("isOnline"),
            isTypingListener = logged("is_typing"), streamAddChatListener = logged("stream_add_chat"),
            streamDeleteChatListener = logged("stream_delete_chat"), roomAddChatListener = logged("room_add_chat"),
            roomDeleteChatListener = logged("room_delete_chat"), streamAddAttendeeListener = logged("stream_add_attendee"),
            streamPollStatusLiveListener = logged("stream_poll_status_live"), streamPollStatusEndListener = logged("stream_poll_status_end"),
            streamPollStatusShowListener = logged("stream_poll_status_show"), streamPollStatusHideListener = logged("stream_poll_status_hide"),
            streamPollStatusDeleteListener = logged("stream_poll_status_delete"), streamPollVoteListener = logged("stream_poll_vote"),
            streamAddAnswerListener = logged("stream_add_answer"), muxVideoActiveListener = logged("mux_video_active"),
            muxVideoIdleListener = logged("mux_video_idle"), loungeUserAddedListener = logged("lounge_user_added"),
            loungeUserRemovedListener = logged("lounge_user_removed"), loungeUserUpdatedListener = logged("lounge_user_updated"),
            loungeExhibitorAddedListener = logged("lounge_exhibitor_added"), loungeExhibitorRemovedListener = logged("lounge_exhibitor_removed"),
            loungeExhibitorUpdatedListener = logged("lounge_exhibitor_updated"), loungeSponsorAddedListener = logged("lounge_sponsor_added"),
            loungeSponsorRemovedListener = logged("lounge_sponsor_removed"), loungeSponsorUpdatedListener = logged("lounge_sponsor_updated"),
            roomUserAddedListener = logged("room_user_added"), roomUserUpdatedListener = logged("room_user_updated"),
            roomUserRemovedListener = logged("room_user_removed"), roomRecordingUpdatedListener = logged("room_recording_updated");

    private static Emitter.Listener logged(String event) {
        return args -> Log.d("ChatApplication", "socket event " + event);
    }

    /** The app's live activities (created, not yet destroyed), oldest first. */
    private final List<Activity> runningActivities = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) { runningActivities.add(activity); }
            @Override public void onActivityDestroyed(Activity activity) { runningActivities.remove(activity); }
            @Override public void onActivityStarted(Activity activity) { }
            @Override public void onActivityResumed(Activity activity) { }
            @Override public void onActivityPaused(Activity activity) { }
            @Override public void onActivityStopped(Activity activity) { }
            @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }
        });
        Realm.init(this);
        new GeneralHelper(this).initFirebaseSecondary(this);
        try {
            socket = IO.socket(ApiConstants.SOCKET_URL);
        } catch (URISyntaxException e) {
            throw new IllegalStateException("bad socket address " + ApiConstants.SOCKET_URL, e);
        }
        socket.on(Utility.POLL_CREATED, newPollListener);
        socket.on(Utility.POLL_RESULT, pollResponseListener);
        socket.on(Utility.POLL_DELETED, removePollListener);
    }

    private void handToFeeds(String event, Object[] args) {
        JSONObject message = args.length > 0 && args[0] instanceof JSONObject ? (JSONObject) args[0] : null;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (FeedFragment.feedHostListener != null) {
                FeedFragment.feedHostListener.onSocketEvent(event, message);
            }
            if (TabPagerFragment.customFeeds != null) {
                for (int i = 0; i < TabPagerFragment.customFeeds.size(); i++) {
                    if (TabPagerFragment.customFeeds.get(i).actionListener != null) {
                        TabPagerFragment.customFeeds.get(i).actionListener.onSocketEvent(event, message);
                    }
                }
            }
        });
    }

    /** Uploads a pending feed post shown in a list (the posting issue writes it). */
    public void uploadFeed(Activity activity, FeedAdapter adapter, String feedType, FeedAdapter.PollViewHolder holder, Feed feed, int position) {
        throw new UnsupportedOperationException("not built yet: the posting issue uploads pending posts");
    }

    /** Uploads a pending native video post shown in a list (the posting issue writes it). */
    public void uploadVideo(Activity activity, FeedAdapter adapter, String feedType, String mediaType, FeedAdapter.PollViewHolder holder, Feed feed, int position) {
        throw new UnsupportedOperationException("not built yet: the posting issue uploads pending posts");
    }

    public Socket getSocket() {
        return socket;
    }

    /**
     * The canonical class name of the oldest activity of the app still running (the base of its task), or
     * currentActivityName when none is known. NotificationMainActivity compares it with its own name: when it is
     * the base, back opens the main screen instead of leaving the app.
     */
    public String baseRunningActivityName(String currentActivityName) {
        return runningActivities.isEmpty() ? currentActivityName : runningActivities.get(0).getClass().getCanonicalName();
    }
}
