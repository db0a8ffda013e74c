package com.torritra.application;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.torritra.adapter.FeedAdapter;
import com.torritra.activity.BreakoutRoomConferenceActivity;
import com.torritra.activity.ScheduleInfoActivity;
import com.torritra.agora.activity.AgoraCallingActivity;
import com.torritra.api.ApiConstants;
import com.torritra.fragment.LiveChatFragment;
import com.torritra.fragment.TabPagerFragment;
import com.torritra.fragment.feed.FeedFragment;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.Utility;
import com.torritra.interfaces.ActionListener;
import com.torritra.interfaces.ChannelUpdateListener;
import com.torritra.reponsemodels.Feed;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.function.Predicate;
import java.util.function.Supplier;

import io.realm.Realm;
import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

/**
 * The app: sets up the local Realm store, the secondary Firebase app (presence) and the socket.io
 * client of the event server, whose live poll events it hands to the open feed lists, and whose lounge
 * and room events it hands to the running call or room.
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

    // The other live events SocketActivity registers: chat and streams. Their screens come with their own issues;
    // until then each event is received and logged.
    public Emitter.Listener sendNewMessageListener = logged("sendNewMessageSocketResponse"), isOnlineListener = logged("isOnline"),
            isTypingListener = logged("is_typing"), streamAddChatListener = logged("stream_add_chat"),
            streamDeleteChatListener = logged("stream_delete_chat"), streamAddAttendeeListener = logged("stream_add_attendee"),
            streamPollStatusLiveListener = logged("stream_poll_status_live"), streamPollStatusEndListener = logged("stream_poll_status_end"),
            streamPollStatusShowListener = logged("stream_poll_status_show"), streamPollStatusHideListener = logged("stream_poll_status_hide"),
            streamPollStatusDeleteListener = logged("stream_poll_status_delete"), streamPollVoteListener = logged("stream_poll_vote"),
            streamAddAnswerListener = logged("stream_add_answer"), muxVideoActiveListener = logged("mux_video_active"),
            muxVideoIdleListener = logged("mux_video_idle");

    private static Emitter.Listener logged(String event) {
        return args -> Log.d("ChatApplication", "socket event " + event);
    }

    /** Whether a lounge call that is closing leaves its table on the server (the call screen sets it). */
    public boolean leaveTableOnRelease = true;

    /** On connecting, tells the server whose socket this is. */
    public Emitter.Listener onConnect = args -> {
        GeneralHelper helper = new GeneralHelper(this);
        JSONObject identity = new JSONObject();
        try {
            for (String key : new String[] {Utility.ACCESS_TOKEN, Utility.EVENT_ID, Utility.ORGANISER_ID, Utility.API_KEY, Utility.DEVICE_TOKEN}) {
                identity.put(key, helper.getPref(key));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        socket.emit("community", identity);
    };

    // A lounge table's users (attendees, exhibitors' and sponsors' people) as they join, change and leave: told to the running table call.
    public Emitter.Listener onLoungeUserAdded = loungeListener(0), onLoungeUserUpdated = loungeListener(1), onLoungeUserRemoved = loungeListener(2);
    public Emitter.Listener onLoungeExhibitorAdded = loungeListener(0), onLoungeExhibitorUpdated = loungeListener(1), onLoungeExhibitorRemoved = loungeListener(2);
    public Emitter.Listener onLoungeSponsorAdded = loungeListener(0), onLoungeSponsorUpdated = loungeListener(1), onLoungeSponsorRemoved = loungeListener(2);

    // A breakout room's people as they join, change and leave: told to the running room.
    public Emitter.Listener roomUserAddedListener = roomListener(0), roomUserUpdatedListener = roomListener(1), roomUserRemovedListener = roomListener(2);
    // A room's chat messages as they are sent and deleted: told to the running room and its open chat.
    public Emitter.Listener roomAddChatListener = chatListener("CHAT_ADD"), roomDeleteChatListener = chatListener("CHAT_DELETE");
    public Emitter.Listener roomRecordingUpdatedListener = args -> Log.d("ChatApplication", "room recording updated");

    /** Set when the user leaves a room's call themselves. */
    public boolean leftChannel;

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

    /** Uploads a pending contest entry shown in an entry list (the posting issue writes it). */
    public void uploadFeed(Activity activity, com.torritra.adapter.ContestFeedAdapter adapter, String feedType, com.torritra.adapter.ContestFeedAdapter.FeedViewHolder holder, Feed feed, int position) {
        throw new UnsupportedOperationException("not built yet: the posting issue uploads pending posts");
    }

    /** Uploads a pending contest entry's native video, one at a time (the posting issue writes it). */
    public void uploadMediaFeed(Activity activity, com.torritra.adapter.ContestFeedAdapter adapter, String feedType, String mediaType, com.torritra.adapter.ContestFeedAdapter.FeedViewHolder holder, Feed feed, int position) {
        throw new UnsupportedOperationException("not built yet: the posting issue uploads pending posts");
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

    /** A socket event's user record handed, on the main thread, to the running call as added (0), changed (1) or removed (2). */
    private Emitter.Listener loungeListener(int change) {
        return channelListener(() -> AgoraCallingActivity.activeCallListener, user -> true, change);
    }

    /** A room's people, told to the running room when they are in it (the socket hears every room). */
    private Emitter.Listener roomListener(int change) {
        return channelListener(() -> BreakoutRoomConferenceActivity.userListener,
                user -> String.valueOf(user.get("roomId")).equals(new GeneralHelper(this).getPref(Utility.ROOM_ID)), change);
    }

    private Emitter.Listener chatListener(String event) {
        return args -> new Handler(Looper.getMainLooper()).post(() -> {
            for (ActionListener listener : new ActionListener[] {BreakoutRoomConferenceActivity.activeListener, LiveChatFragment.chatListener}) {
                if (listener != null) {
                    listener.onSocketEvent((JSONObject) args[0], event);
                }
            }
        });
    }

    private Emitter.Listener channelListener(Supplier<ChannelUpdateListener> target, Predicate<Map<String, Object>> concerns, int change) {
        return args -> {
            Map<String, Object> user = toMap((JSONObject) args[0]);
            new Handler(Looper.getMainLooper()).post(() -> {
                ChannelUpdateListener call = target.get();
                if (call != null && concerns.test(user)) {
                    if (change == 0) {
                        call.onUserStatusChanged(0, user, new ArrayList<>());
                    } else if (change == 1) {
                        call.onUserUpdated(0, user);
                    } else {
                        call.onUserRemoved(0, user);
                    }
                }
            });
        };
    }

    /** A socket event's JSON object as the map of values the call screens read (objects as maps, arrays as lists). */
    static Map<String, Object> toMap(JSONObject object) {
        Map<String, Object> map = new HashMap<>();
        for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, toValue(object.opt(key)));
        }
        return map;
    }

    private static Object toValue(Object value) {
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) value).length(); i++) {
                list.add(toValue(((JSONArray) value).opt(i)));
            }
            return list;
        }
        return value == JSONObject.NULL ? null : value;
    }

    /**
     * The canonical class name of the oldest activity of the app still running (the base of its task), or
     * currentActivityName when none is known. NotificationMainActivity compares it with its own name: when it is
     * the base, back opens the main screen instead of leaving the app.
     */
    public String baseRunningActivityName(String currentActivityName) {
        return runningActivities.isEmpty() ? currentActivityName : runningActivities.get(0).getClass().getCanonicalName();
    }

    /**
     * The class name of the running activity just below the newest one named currentActivityName, or "" when
     * there is none. LeaderBoardActivity compares it with its own name: a leaderboard over a leaderboard goes home.
     */
    public String getPreviousActivityName(String currentActivityName) {
        for (int i = runningActivities.size() - 1; i > 0; i--) {
            if (runningActivities.get(i).getClass().getName().equals(currentActivityName)) {
                return runningActivities.get(i - 1).getClass().getName();
            }
        }
        return "";
    }
}
