package com.torritra.application;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.torritra.adapter.ContestFeedAdapter;
import com.torritra.adapter.FeedAdapter;
import com.torritra.activity.BreakoutRoomConferenceActivity;
import com.torritra.activity.ChatActivity;
import com.torritra.activity.LiveSessionStreamingActivity;
import com.torritra.activity.ScheduleInfoActivity;
import com.torritra.agora.activity.AgoraCallingActivity;
import com.torritra.api.ApiCallback;
import com.torritra.api.ApiClient;
import com.torritra.api.ApiConstants;
import com.torritra.api.ApiRequestFactory;
import com.torritra.api.ApiService;
import com.torritra.helper.PostStorage;
import com.torritra.ifp.R;
import com.torritra.models.BodyParameterClass;
import com.torritra.reponsemodels.MainResponse;
import com.torritra.fragment.LiveChatFragment;
import com.torritra.fragment.InfoFragment;
import com.torritra.fragment.TabPagerFragment;
import com.torritra.fragment.feed.FeedFragment;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.PendingPostStore;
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
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.function.Supplier;

import io.realm.Realm;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

/**
 * The app: sets up the local Realm store, the secondary Firebase app (presence) and the socket.io
 * client of the event server, whose live poll events it hands to the open feed lists, whose session stream
 * events it hands to the open stream screen, whose lounge and room events it hands to the running call or room,
 * and whose chat events to the chat list and the open conversation.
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

    /**
     * Chat events (a message for the user, someone's online state, someone typing): the open conversation gets
     * each, and a message also goes to the chat list (as "applicationClass"), on the main thread.
     */
    public Emitter.Listener sendNewMessageListener = args -> handToChats("sendNewMessageSocketResponse", args),
            isOnlineListener = args -> handToChats("isOnline", args), isTypingListener = args -> handToChats("is_typing", args);

    // A session stream's events: told to the stream screen that is open (LiveSessionStreamingActivity).
    public Emitter.Listener streamAddChatListener = streamListener("stream_add_chat"), streamDeleteChatListener = streamListener("stream_delete_chat"),
            streamAddAttendeeListener = streamListener("stream_add_attendee"),
            streamPollStatusLiveListener = streamListener("stream_poll_status_live"), streamPollStatusEndListener = streamListener("stream_poll_status_end"),
            streamPollStatusShowListener = streamListener("stream_poll_status_show"), streamPollStatusHideListener = streamListener("stream_poll_status_hide"),
            streamPollStatusDeleteListener = streamListener("stream_poll_status_delete"), streamPollVoteListener = streamListener("stream_poll_vote"),
            muxVideoActiveListener = streamListener("mux_video_active"), muxVideoIdleListener = streamListener("mux_video_idle");

    // A stream's Q&A answers: no first-commit screen shows them; each is received and logged.
    public Emitter.Listener streamAddAnswerListener = logged("stream_add_answer");

    private Emitter.Listener streamListener(String event) {
        return args -> new Handler(Looper.getMainLooper()).post(() -> {
            if (LiveSessionStreamingActivity.streamListener != null && args.length > 0 && args[0] instanceof JSONObject) {
                LiveSessionStreamingActivity.streamListener.onSocketEvent((JSONObject) args[0], event);
            }
        });
    }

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
            for (String key : new String[] {Utility.ACCESS_TOKEN, Utility.EVENT_ID, Utility.ORGANISER_ID, Utility.API_KEY}) {
                identity.put(key, helper.getPref(key));
            }
            identity.put("device_token", helper.getPref(Utility.PREF_FCM_TOKEN));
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

    private void handToChats(String event, Object[] args) {
        JSONObject message = args.length > 0 && args[0] instanceof JSONObject ? (JSONObject) args[0] : null;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (event.equals("sendNewMessageSocketResponse") && InfoFragment.listener != null) {
                InfoFragment.listener.onChatEvent("applicationClass", message);
            }
            if (ChatActivity.listener != null) {
                ChatActivity.listener.onChatEvent(event, message);
            }
        });
    }

    /**
     * Uploads a pending contest entry shown in an entry list: a picture on this device goes up first (a "feed"
     * upload), then the entry goes to "create_feed" with its contest's id. On success the server's entry replaces
     * the row; on failure the list shows the error. Either way the entry leaves the pending store.
     */
    public void uploadFeed(Activity activity, ContestFeedAdapter adapter, String feedType, ContestFeedAdapter.FeedViewHolder holder, Feed feed, int position) {
        if (!uploadsStarted.add(feed.getUploadId())) {
            return;
        }
        if ("PHOTO".equals(feed.getFeedType()) && feed.getMediaPath() != null && !feed.getMediaPath().isEmpty()) {
            sendEntryFile(activity, adapter, "PHOTO", feed, position);
        } else {
            createEntry(adapter, feed, position, null);
        }
    }

    /** Uploads a pending contest entry's native video, one at a time: the file goes up first, then the entry names it. */
    public void uploadMediaFeed(Activity activity, ContestFeedAdapter adapter, String feedType, String mediaType, ContestFeedAdapter.FeedViewHolder holder, Feed feed, int position) {
        if (!uploadsStarted.add(feed.getUploadId())) {
            return;
        }
        Utility.isVideoUploading = true;
        sendEntryFile(activity, adapter, mediaType, feed, position);
    }

    private void sendEntryFile(Activity activity, ContestFeedAdapter adapter, String mediaType, Feed feed, int position) {
        ApiRequestFactory.getInstance(this, "feed").sendMultipart("feed", activity, mediaType, new BodyParameterClass(new GeneralHelper(this)), feed.getMediaPath(), new ApiCallback() {
            @Override
            public void onSuccess(MainResponse response) {
                if (response.getStatus() == 200 && response.getData() != null && response.getData().getName() != null) {
                    createEntry(adapter, feed, position, response.getData());
                } else {
                    entryEnded(adapter, feed, position, null, String.valueOf(response.getStatus()), response.getMessage());
                }
            }

            @Override
            public void onError(String message) {
                entryEnded(adapter, feed, position, null, "", getString(R.string.upload_failed));
            }
        }, null);
    }

    /** Sends the entry's fields, with the file that was uploaded for it (null for none). */
    private void createEntry(ContestFeedAdapter adapter, Feed feed, int position, com.torritra.reponsemodels.Data file) {
        BodyParameterClass body = new BodyParameterClass(new GeneralHelper(this));
        body.contestId = feed.getContestId();
        body.feedType = feed.getFeedType();
        body.info = feed.getInfo();
        body.videoSubType = feed.getVideoSubType();
        if (file != null && "VIDEO".equals(feed.getFeedType())) {
            body.video = file.getName();
        } else if (file != null) {
            body.imageList = file.getName();
            body.imageHeight = file.getImageHeight();
            body.imageWidth = file.getImageWidth();
        }
        ApiClient.getClient().create(ApiService.class).getEvent("create_feed", body).enqueue(new Callback<MainResponse>() {
            @Override
            public void onResponse(Call<MainResponse> call, Response<MainResponse> response) {
                MainResponse reply = response.body();
                if (reply != null && reply.getStatus() == 200 && reply.getData() != null && reply.getData().getFeed() != null) {
                    entryEnded(adapter, feed, position, reply.getData().getFeed(), "200", reply.getMessage());
                } else {
                    entryEnded(adapter, feed, position, null, String.valueOf(reply == null ? response.code() : reply.getStatus()),
                            reply == null || reply.getMessage() == null ? getString(R.string.upload_failed) : reply.getMessage());
                }
            }

            @Override
            public void onFailure(Call<MainResponse> call, Throwable t) {
                entryEnded(adapter, feed, position, null, "", getString(R.string.upload_failed));
            }
        });
    }

    /** The entry leaves the pending store; the server's entry (null when refused) replaces the row, or the list shows the error. */
    private void entryEnded(ContestFeedAdapter adapter, Feed pending, int position, Feed entry, String status, String message) {
        if ("VIDEO".equals(pending.getFeedType()) && "NATIVE".equalsIgnoreCase(pending.getVideoSubType())) {
            Utility.isVideoUploading = false;
        }
        new PendingPostStore(this).removePost(pending.getUploadId());
        if (entry != null) {
            adapter.insertUploadedFeed(true, position, entry, status, message);
        } else {
            adapter.notifyUploadDone(position, status, message);
        }
    }

    /** The pending posts whose upload has started (a list binds a row again and again). */
    private final Set<String> uploadsStarted = new HashSet<>();

    /**
     * Uploads a pending feed post shown in a list: the post's fields go to "create_feed" (its pictures are on the server
     * already, uploaded by the composer). On success the server's post replaces the row; on failure the list shows the
     * error. Either way the post leaves the pending store.
     */
    public void uploadFeed(Activity activity, FeedAdapter adapter, String feedType, FeedAdapter.PollViewHolder holder, Feed feed, int position) {
        if (!uploadsStarted.add(feed.getUploadId())) {
            return;
        }
        GeneralHelper helper = new GeneralHelper(this);
        BodyParameterClass body = new BodyParameterClass(helper);
        body.feedType = feed.getFeedType();
        body.info = feed.getInfo();
        body.taggedUsers = feed.getTagged();
        body.url = feed.getUrl();
        body.title = feed.getTitle();
        body.description = feed.getDescription();
        body.imageUrl = feed.getImageUrl();
        body.video = feed.getVideo();
        body.videoSubType = feed.getVideoSubType();
        body.introType = feed.getIntroType();
        if ("PHOTO".equals(feed.getFeedType()) || "SELFIE".equals(feed.getFeedType())) {
            body.imageList = feed.getMediaPath();
            body.imageSubType = feed.getImageSubType();
            body.imageHeight = feed.getHeight();
            body.imageWidth = feed.getWidth();
        }
        body.pollQuestion = feed.getPollQuestion();
        body.pollStartMilli = feed.getPollStartMilli();
        body.pollEndMilli = feed.getPollEndMilli();
        body.option = feed.getPollCommaSperatedOption();
        body.pollIsOther = feed.getPollIsOther();
        body.pollType = feed.getPollType();
        ApiClient.getClient().create(ApiService.class).getEvent("create_feed", body).enqueue(new Callback<MainResponse>() {
            @Override
            public void onResponse(Call<MainResponse> call, Response<MainResponse> response) {
                MainResponse reply = response.body();
                if (reply != null && reply.getStatus() == 200 && reply.getData() != null && reply.getData().getFeed() != null) {
                    uploadEnded(adapter, feed, true, position, reply.getData().getFeed(), "200", "");
                } else {
                    uploadEnded(adapter, feed, false, position, feed, String.valueOf(reply == null ? response.code() : reply.getStatus()),
                            reply == null || reply.getMessage() == null ? getString(R.string.upload_failed) : reply.getMessage());
                }
            }

            @Override
            public void onFailure(Call<MainResponse> call, Throwable t) {
                uploadEnded(adapter, feed, false, position, feed, "", getString(R.string.upload_failed));
            }
        });
    }

    private void uploadEnded(FeedAdapter adapter, Feed pending, boolean success, int position, Feed feed, String status, String message) {
        if ("VIDEO".equals(pending.getFeedType()) && "NATIVE".equalsIgnoreCase(pending.getVideoSubType())) {
            Utility.isVideoUploading = false;
        }
        new PostStorage(this).removePost(pending.getUploadId());
        adapter.onUploadFinished(success, position, feed, status, message);
    }

    /**
     * Uploads a pending native video post shown in a list, one at a time: the file goes up first (a "feed" upload of
     * its type), then the post names it.
     */
    public void uploadVideo(Activity activity, FeedAdapter adapter, String feedType, String mediaType, FeedAdapter.PollViewHolder holder, Feed feed, int position) {
        if (!uploadsStarted.add(feed.getUploadId())) {
            return;
        }
        Utility.isVideoUploading = true;
        GeneralHelper helper = new GeneralHelper(this);
        ApiRequestFactory.getInstance(this, "feed").sendMultipart("feed", activity, mediaType, new BodyParameterClass(helper), feed.getMediaPath(), new ApiCallback() {
            @Override
            public void onSuccess(MainResponse response) {
                if (response.getStatus() == 200 && response.getData() != null && response.getData().getName() != null) {
                    feed.setVideo(response.getData().getName());
                    uploadsStarted.remove(feed.getUploadId());
                    uploadFeed(activity, adapter, feedType, holder, feed, position);
                } else {
                    uploadsStarted.add(feed.getUploadId());
                    uploadEnded(adapter, feed, false, position, feed, String.valueOf(response.getStatus()), response.getMessage());
                }
            }

            @Override
            public void onError(String message) {
                uploadsStarted.add(feed.getUploadId());
                uploadEnded(adapter, feed, false, position, feed, "", getString(R.string.upload_failed));
            }
        }, null);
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
