/*
 * Shows one agenda session and the actions a user can take on it. onCreate reads the launch
 * extras, looks for a stored copy of the agenda in the Realm store and sets up the views. It then
 * either reloads the agenda by id, depending on which screen opened it, or marks it loaded and
 * renders it at once. onClick handles the like, note, bookmark, reminder, attachment, map and
 * like-list taps; most are gated first on network and then on the logged-in preference, and a
 * logged-out user is sent to the login screen. The activity also starts the Zoom SDK, listens for
 * in-meeting events, and runs a countdown that drives the join button until the session starts.
 */
package com.torritra.activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import com.torritra.api.ApiClient2;
import com.torritra.api.ApiService2;
import com.torritra.application.ChatApplication;
import com.torritra.fragment.AgendaListFragment;
import com.torritra.fragment.ScheduleDayFragment;
import com.torritra.helper.AnimationPrefs;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.LocaleHelper;
import com.torritra.helper.NetworkUtil;
import com.torritra.helper.Utility;
import com.torritra.ifp.R;
import com.torritra.listeners.ActionListener;
import com.torritra.listeners.AgendaCallbackListener;
import com.torritra.listeners.AttendeeChangeListener;
import com.torritra.listeners.CommentListener;
import com.torritra.listeners.DialogCallback;
import com.torritra.listeners.FeedActionListener;
import com.torritra.listeners.FilterListener;
import com.torritra.listeners.MeetingListener;
import com.torritra.models.BodyParameterClass;
import com.torritra.models.statecall.offline.Agenda;
import com.torritra.reponsemodels.Comment;

import io.realm.RealmQuery;
import java.util.ArrayList;
import java.util.List;
import us.zoom.sdk.InMeetingAudioController;
import us.zoom.sdk.InMeetingEventHandler;
import us.zoom.sdk.InMeetingServiceListener;
import us.zoom.sdk.ZoomSDK;
import us.zoom.sdk.ZoomSDKInitParams;
import us.zoom.sdk.ZoomSDKInitializeListener;

/**
 * Stores itself in the static listener fields below so that other screens can call back into the
 * open session screen.
 */
public class ScheduleInfoActivity extends AppCompatActivity implements View.OnClickListener, AttendeeChangeListener, FeedActionListener, ActionListener, FilterListener, MeetingListener, InMeetingServiceListener, CommentListener {
    private List<Comment> comments = new ArrayList<>();

    /**
     * These four statics and the two at 72–73 are set to the current instance in onCreate.
     * onDestroy clears only attendeeChangeListener, so the rest keep pointing at the most recently
     * created instance.
     */
    public static FilterListener eventListener;
    public static MeetingListener meetingListener;
    public static ActionListener bookmarkListener;
    public static AttendeeChangeListener attendeeChangeListener;
    private GeneralHelper generalHelper;
    private Toolbar toolbar;
    /**
     * Filled from agenda.getDuration(), or "" when there is none, on a bell tap. It is passed to
     * the reminder dialog and later to updateCalendarEvent when calendar permission 123 is
     * granted.
     */
    private String duration;
    /**
     * Comes from the "position" extra and stays 0 when that extra is absent; it is forwarded to
     * the reminder dialog.
     */
    private int position;
    /**
     * Built in onCreate: grey when unchecked and the theme colour when checked.
     */
    private ColorStateList checkBoxTint;
    private AnimationPrefs cacheHelper;
    /**
     * Reused as scratch by both the attachment tap and the view recording in onCreate, so it only
     * holds the result of the most recent check.
     */
    private boolean isCached = false;

    public static FeedActionListener sharedListener;
    public static CommentListener commentListener;

    /**
     * onCreate fills these from the intent: agendaName holds the THEME_COLOR preference,
     * agendaDate the "cameFrom" extra, agendaId the "status" extra, agendaEnd the "type" extra and
     * agendaId2 the "agenda_id" extra. agendaLocation is opened as the attachment URL and
     * agendaLink is sent as the map location id. The "" defaults matter because onCreate calls
     * isEmpty() on agendaIdSmall and agendaId2 with no null check.
     */
    private String agendaName, agendaDate = "", agendaId = "", agendaEnd = "", agendaLocation = "",
            agendaLink = "", agendaId2 = "", agendaIdRaw = "", agendaIdSmall = "", timeZone = "";

    private AgendaCallbackListener agendaManager;
    private ZoomSDK zoomSdk;

    private ImageView likeIcon;
    private TextView likeCountText;
    private BodyParameterClass requestBody;
    private ApiClient2 apiClient;

    private ApiService2 agendaApi;

    /**
     * Starts as the "agendaData" parcel. onCreate replaces it with the stored copy when the lookup
     * finds one.
     */
    private Agenda agenda;
    /**
     * Passed to updateCalendarEvent once the calendar permission result arrives.
     */
    private String calendarId;
    private io.realm.e0 realm;
    private RecyclerView recyclerView;
    private Button joinButton;
    private ImageView agendaImage;
    private TextView titleText;
    private TextView infoText;
    /**
     * Is true when the extra is absent. When the extra is present it takes the extra's value,
     * which defaults to false.
     */
    private boolean showToolbarIcon = false;
    /**
     * Set to false when onCreate reloads the agenda by id, and to true when the details are
     * rendered straight from what is already held.
     */
    private boolean isAgendaLoaded = false;

    /**
     * Dispatches on the tapped view id. Branches that need the server check the network first and
     * then the login state, and show an internet-error toast when offline.
     */
    @Override
    public void onClick(View v) {
        Intent i;
        switch (v.getId()) {
            case R.id.tvAttachment:
                try {
                    // Builds the tracking key by appending the agenda id to "". When no id is
                    // known the key is "".
                    String iddd = "";
                    if ((agenda != null) && (agenda.getId() != null)) {
                        iddd += agenda.getId();
                    }
                    if ((agendaLocation != null) && (!agendaLocation.equalsIgnoreCase(""))) {
                        // The PDFDOWNLOAD event is recorded once per agenda id, and only when
                        // online. The viewer below opens whether or not it was recorded and
                        // whether or not the network is up.
                        isCached = cacheHelper.isRecorded("SCHEDULE", iddd + "", "PDFDOWNLOAD");
                        if (!isCached) {
                            if (NetworkUtil.isNetworkAvailable(getApplicationContext())) {

                                generalHelper.recordDownloadCount(ScheduleInfoActivity.this, getApplicationContext(), "SCHEDULE", iddd + "", "PDFDOWNLOAD", GeneralHelper.getUrlLastSegment(agendaLocation));

                            }
                        }
                        // Hands the attachment URL to any app that can view it. If startActivity
                        // throws, for example because no app handles the URL, the catch block
                        // below absorbs it.
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(agendaLocation));
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.ivLikeSchedule:
                if (NetworkUtil.isNetworkAvailable(this)) {
                    if (generalHelper.getBooleanPref(Utility.IS_LOGGED_IN)) {
                        if ((agenda != null) && (agenda.get_id() != null) && (!agenda.get_id().isEmpty())) {
                            // The like icon is made unclickable before the request so repeated
                            // taps cannot send overlapping toggles while one is pending.
                            likeIcon.setClickable(false);
                            // The raw count lives in the tag because the text is passed through
                            // formatNumber. For example, tag "12" with isLiked "YES" becomes 11
                            // and status "NO"; otherwise it becomes 13 and status "YES".
                            int currentLikeCount = Integer.parseInt(likeCountText.getTag().toString());
                            String likeStatus;
                            // The count and the heart are updated optimistically, before
                            // toggleLike reports back.
                            if ((agenda.getIsLiked() != null) && (agenda.getIsLiked().equalsIgnoreCase("YES"))) { // want to remove the like
                                currentLikeCount--;
                                likeStatus = "NO";
                                likeCountText.setText(generalHelper.formatNumber(String.valueOf(currentLikeCount)));
                                likeCountText.setTag(String.valueOf(currentLikeCount));
                                // update ui temporarily
                                likeIcon.setImageResource(R.drawable.heart_grey);
                                likeIcon.setColorFilter(getResources().getColor(R.color.white));
                            } else { // want to like now
                                likeStatus = "YES";
                                currentLikeCount++;
                                likeCountText.setText(generalHelper.formatNumber(String.valueOf(currentLikeCount)));
                                likeCountText.setTag(String.valueOf(currentLikeCount));
                                // update ui temporarily
                                likeIcon.setImageResource(R.drawable.heart_red);
                                likeIcon.setColorFilter(getResources().getColor(R.color.white));
                            }

                            // toggleLike receives the requested status and the already adjusted
                            // count as a string.
                            toggleLike(likeIcon, agenda.get_id(), likeStatus, agenda, null, String.valueOf(currentLikeCount));
                        }
                    } else {
                        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("camefrom", "HeaderTabSingleFragment");
                        startActivity(intent);
                    }
                    // Returning here is the same as the break below, because nothing follows the
                    // switch.
                    return;
                } else {
                    // The toast is anchored to the first child of the activity's content frame.
                    ViewGroup view = (ViewGroup) ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0);
                    generalHelper.showToast(view, getResources().getString(R.string.internet_err));
                }
                break;
            case R.id.ivToolbarTakeNote:
                if (!NetworkUtil.isNetworkAvailable(getApplicationContext())) {
                    ViewGroup view = (ViewGroup) ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0);
                    generalHelper.showToast(view, getResources().getString(R.string.internet_err));
                    return;
                }
                if (generalHelper.getBooleanPref(Utility.IS_LOGGED_IN)) {
                    // A note can only be taken when agendaId2 is known. It is sent as noted_id
                    // with note_type "AGENDA", together with -1 and "" for the dialog's other
                    // arguments.
                    if ((agendaId2 != null) && (!agendaId2.equalsIgnoreCase(""))) {
                        BodyParameterClass bodyParameterClass = new BodyParameterClass(generalHelper);
                        bodyParameterClass.noted_id = agendaId2 + "";
                        bodyParameterClass.note_type = "AGENDA";

                        generalHelper.showTakeNoteDialog(this, getApplicationContext(), bodyParameterClass, -1, "");
                    }
                } else {
                    i = new Intent(getApplicationContext(), LoginActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.putExtra("camefrom", "HeaderTabSingleFragment");
                    startActivity(i);
                }
                break;
            case R.id.ivToolbarStar:
                if (NetworkUtil.isNetworkAvailable(this)) {
                    if (generalHelper.getBooleanPref(Utility.IS_LOGGED_IN)) {
                        // The bookmark toggle is keyed on agendaId2, the same id the note and
                        // reminder actions use.
                        toggleBookmark(agendaId2);
                    } else {
                        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("camefrom", "HeaderTabSingleFragment");
                        startActivity(intent);
                    }
                    return;
                } else {
                    ViewGroup view = (ViewGroup) ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0);
                    generalHelper.showToast(view, getResources().getString(R.string.internet_err));
                }
                break;
            case R.id.ivToolbarBell:
                if (NetworkUtil.isNetworkAvailable(this)) {
                    if (generalHelper.getBooleanPref(Utility.IS_LOGGED_IN)) {
                        // Refreshes duration from the current agenda before each reminder dialog,
                        // so a reload after launch is picked up.
                        if ((agenda != null) && (agenda.getDuration() != null)) {
                            duration = agenda.getDuration();
                        } else {
                            duration = "";
                        }
                        // With no agendaId2 the tap does nothing, not even a toast.
                        if (agendaId2 == null || agendaId2.equalsIgnoreCase("")) {
                            return;
                        }
                        showReminderDialog(ScheduleInfoActivity.this, duration, position, agendaId2);

                    } else {
                        i = new Intent(getApplicationContext(), LoginActivity.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        i.putExtra("camefrom", "HeaderTabSingleFragment");
                        startActivity(i);
                    }
                    return;
                } else {
                    ViewGroup view = (ViewGroup) ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0);
                    generalHelper.showToast(view, getResources().getString(R.string.internet_err));
                }

                break;
            case R.id.tvLocation:
                if (NetworkUtil.isNetworkAvailable(getApplicationContext())) {
                    // The location tap opens the interactive map only when agendaLink is
                    // non-empty, passing it as map_location_id.
                    if ((agendaLink != null) && (!agendaLink.equalsIgnoreCase(""))) {
                        Intent intent = new Intent(ScheduleInfoActivity.this, InteractiveMapActivity.class);
                        intent.putExtra("map_location_id", agendaLink);
                        intent.putExtra("cameFrom", "schedule_location");
                        intent.putExtra("title", getResources().getString(R.string.interactive_map));
                        startActivity(intent);
                    }
                } else {
                    ViewGroup view = (ViewGroup) ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0);
                    generalHelper.showToast(view, getResources().getString(R.string.internet_err));
                }
                break;
            case R.id.tvLikeScheduleCount:
                if (NetworkUtil.isNetworkAvailable(getApplicationContext())) {
                    // The like list opens only when the tag holds a count above 0 and the agenda
                    // has an _id. Unlike the like toggle, this branch checks the tag for null
                    // first.
                    if ((likeCountText.getTag() != null) && (Integer.parseInt(likeCountText.getTag().toString()) > 0) && (agenda != null) && (agenda.get_id() != null) && (!agenda.get_id().isEmpty())) {
                        Intent intent = new Intent(ScheduleInfoActivity.this, FeedLikeListActivity.class);
                        intent.putExtra("cameFrom", "feedLikeList");
                        intent.putExtra("feedId", agenda.get_id());
                        startActivity(intent);
                    }
                } else {
                    ViewGroup view = (ViewGroup) ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0);
                    generalHelper.showToast(view, getResources().getString(R.string.internet_err));
                }
                break;
        }
    }

    /**
     * Order matters here: generalHelper must exist before applyLanguage, and the language is
     * applied before setContentView so the layout inflates with the chosen locale.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        generalHelper = new GeneralHelper(getApplicationContext());
        generalHelper.applyLanguage(this, this);
        setContentView(R.layout.activity_schedule_info);

        agendaApi = ApiService2.getInstance(getApplicationContext());
        apiClient = ApiClient2.getInstance(getApplicationContext());

        requestBody = new BodyParameterClass(generalHelper);

        // agendaName is given the theme colour string, which Color.parseColor uses at 314. A
        // string it cannot parse makes parseColor throw IllegalArgumentException.
        agendaName = generalHelper.getPref(Utility.THEME_COLOR);

        cacheHelper = AnimationPrefs.getInstance(getApplicationContext());

        AgendaActionListener agendaActionListener = AgendaListFragment.agendaActionListener;
        // Read from a static on ScheduleDayFragment. It stays null if that fragment has not set
        // it.
        agendaManager = ScheduleDayFragment.agendaUpdateListener;

        // Registers this instance as the target of every static listener field, replacing any
        // earlier screen's registration.
        eventListener = this;
        attendeeChangeListener = this;
        meetingListener = this;
        sharedListener = this;
        bookmarkListener = this;
        commentListener = ScheduleInfoActivity.this;

        zoomSdk = ZoomSDK.getInstance();

        // The key, secret and domain come from Utility. Both initialize callbacks are empty, so
        // the SDK's result and any later auth expiry are ignored.
        ZoomSDKInitParams initParams = new ZoomSDKInitParams();
        initParams.appKey = Utility.zoomAppKey();
        initParams.appSecret = Utility.zoomAppKeySecret();
        initParams.domain = Utility.zoomWebDomain();

        zoomSdk.initialize(ScheduleInfoActivity.this, new ZoomSDKInitializeListener() {
            @Override
            public void onZoomSDKInitializeResult(int errorCode, int internalErrorCode) {
            }

            @Override
            public void onZoomAuthIdentityExpired() {
            }
        }, initParams);

        // The stable, fullscreen layout flags let content draw behind the status bar. From API 21
        // the translucent flag is cleared and the bar is painted in the theme colour.
        if (Build.VERSION.SDK_INT >= 16) {
            Window w = getWindow();
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            View view = this.getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

            view.setSystemUiVisibility(uiOptions);
            if (Build.VERSION.SDK_INT >= 21) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(Color.parseColor(agendaName));
                // update the SystemUiVisibility dismissing the LIGHT_STATUS_BAR_FLAG
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);


            }
        }

        // Extras are read in a fixed order, so later keys win. For example, agendaId="A", id="B"
        // and agenda_id_small="C" give agendaIdRaw "B" and agendaIdSmall "C".
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("agendaData")) {
                agenda = getIntent().getExtras().getParcelable("agendaData");
            }
            if (getIntent().getExtras().containsKey("cameFrom")) {
                agendaDate = getIntent().getExtras().getString("cameFrom");
            } else {
                agendaDate = "";
            }
            if (getIntent().getExtras().containsKey("status")) {
                agendaId = getIntent().getExtras().getString("status");
            } else {
                agendaId = "";
            }
            if (getIntent().getExtras().containsKey("type")) {
                agendaEnd = getIntent().getExtras().getString("type");
            } else {
                agendaEnd = "";
            }
            if (getIntent().getExtras().containsKey("agendaId")) {
                agendaIdRaw = getIntent().getExtras().getString("agendaId");
                agendaIdSmall = agendaIdRaw;
            }
            if (getIntent().getExtras().containsKey("id")) {
                agendaIdRaw = getIntent().getExtras().getString("id");
                agendaIdSmall = agendaIdRaw;
            }
            // showToolbarIcon is only read when there are extras. With no extras at all it keeps
            // its field default of false.
            if (getIntent().getExtras().containsKey("show_toolbar_icon")) {
                showToolbarIcon = getIntent().getExtras().getBoolean("show_toolbar_icon", false);
            } else {
                showToolbarIcon = true;
            }

            if (getIntent().getExtras().containsKey("position")) {
                position = getIntent().getExtras().getInt("position");
            }
            if (getIntent().getExtras().containsKey("agenda_id")) {
                agendaId2 = getIntent().getExtras().getString("agenda_id");
            }
            if (getIntent().getExtras().containsKey("agenda_id_small")) {
                agendaIdSmall = getIntent().getExtras().getString("agenda_id_small");
            }

            // When no time zone is passed, it falls back to the stored TIME_ZONE preference.
            if (getIntent().getExtras().containsKey("timeZoneToSendInInfoScreen")) {
                timeZone = getIntent().getExtras().getString("timeZoneToSendInInfoScreen");
            } else {
                timeZone = generalHelper.getPref(Utility.TIME_ZONE);
            }
        }

        realm = io.realm.e0.g0();
        if (realm.J()) {
            realm.g();
        }
        realm.a();

        // Load the stored agenda, by its small id if present, else by its _id
        Agenda agendaFromRealm = null;

        // agendaIdSmall takes priority over agendaId2. Both lookups also pass the EVENT_ID and
        // ORGANISER_ID preferences, and when both ids are empty no lookup runs.
        if (!agendaIdSmall.isEmpty()) {
            // Query by agendaIdSmall if it's not empty
            RealmQuery<Agenda> query = realm.o0(Agenda.class);
            query.n("id", agendaIdSmall);
            query.n("eventId", generalHelper.getPref(Utility.EVENT_ID));
            query.n("organiserId", generalHelper.getPref(Utility.ORGANISER_ID));
            agendaFromRealm = query.v();
        } else if (!agendaId2.isEmpty()) {
            // Query by _id if it's not empty
            RealmQuery<Agenda> query = realm.o0(Agenda.class);
            query.n("_id", agendaId2);
            query.n("eventId", generalHelper.getPref(Utility.EVENT_ID));
            query.n("organiserId", generalHelper.getPref(Utility.ORGANISER_ID));
            agendaFromRealm = query.v();
        }

        // agenda is replaced only when a stored row was found. Otherwise the parcel extra, which
        // may be null, is kept.
        if (agendaFromRealm != null) {
            agenda = realm.Q(agendaFromRealm);
        }


        realm.l();

        // Speakers are loaded after the stored agenda is resolved.
        loadSpeakersFromRealm();

        // The minus sign marks the "not checked" state. ColorStateList uses the first state that
        // matches, so unchecked maps to #BDBDBD and checked to the theme colour.
        int[][] states = new int[][]{
                new int[]{-android.R.attr.state_checked},
                new int[]{android.R.attr.state_checked}
        };

        int[] colors = new int[]{
                Color.parseColor("#BDBDBD"), Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR))
        };

        checkBoxTint = new ColorStateList(states, colors);

        // Views are bound before anything is recorded or populated, because populateAgendaDetails
        // runs right after.
        setupViews();

        // The VIEW event is recorded once per agenda id, only when the agenda has an _id and the
        // device is online.
        if ((agenda != null) && (agenda.get_id() != null)) {
            if (NetworkUtil.isNetworkAvailable(getApplicationContext())) {
                isCached = cacheHelper.isRecorded("SCHEDULE", agenda.getId() + "", "VIEW");
                if (!isCached) {
                    generalHelper.recordDownloadCount(ScheduleInfoActivity.this, getApplicationContext(), "SCHEDULE",
                            agenda.getId() + "", "VIEW", "");
                }
            }
        }

        // The details are first rendered with whatever agenda is held, before any reload by id.
        populateAgendaDetails();

        // Notification, session-list, map and live-session launches, or type "7", always reload by
        // id. The map source uses agendaIdSmall and the others agendaIdRaw. For example, cameFrom
        // "LiveSession" with id "B" calls loadAgendaById("B").
        if (agendaDate.equalsIgnoreCase("NotificationScreenPush")
                || agendaDate.equalsIgnoreCase("MySessionListAdapter")
                || agendaDate.equalsIgnoreCase("InteractiveMapLocationAdatepterInner")
                || agendaDate.equalsIgnoreCase("LiveSession") || agendaEnd.equalsIgnoreCase("7")) {
            isAgendaLoaded = false;
            if (agendaDate.equalsIgnoreCase("InteractiveMapLocationAdatepterInner")) {
                loadAgendaById(agendaIdSmall);
            } else {
                loadAgendaById(agendaIdRaw);
            }
        } else if ((agenda != null) && (agenda.getId() != null) && (!agenda.getId().equalsIgnoreCase("")) &&
                (agendaDate != null) &&
                (agendaDate.equalsIgnoreCase("NoteListFragmentAdapter") ||
                        agendaDate.equalsIgnoreCase("InteractiveMapLocationAdatepterInner") ||
                        agendaDate.equalsIgnoreCase("FavouritesAdapter") ||
                        agendaDate.equalsIgnoreCase("scheduleList"))) {
            isAgendaLoaded = false;
            loadAgendaById(agenda.getId());
        } else {
            // Every other launch counts as already loaded and renders again, so
            // populateAgendaDetails runs twice on this path.
            isAgendaLoaded = true;
            populateAgendaDetails();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        attendeeChangeListener = null;
    }

    @Override
    public void onMeetingFail(int errorCode, int internalErrorCode) {

    }

    @Override
    public void onMeetingLeaveComplete(long l) {
        // This Zoom callback and onMeetingUserLeave only log; the other meeting callbacks in this
        // class are empty.
        System.out.println("Something with onMeetingLeaveComplete - " + l);
    }

    @Override
    public void onMeetingUserJoin(List<Long> list) {

    }

    @Override
    public void onMeetingUserLeave(List<Long> list) {
        System.out.println("Something with onMeetingUserLeave - " + list);
    }

    @Override
    public void onMeetingUserUpdated(long l) {

    }

    @Override
    public void onMeetingHostChanged(long l) {

    }

    @Override
    public void onMeetingCoHostChanged(long l) {

    }

    @Override
    public void onWebinarNeedRegister() {

    }

    /**
     * Answers a webinar registration prompt with FIRST_NAME, a space and LAST_NAME from
     * preferences, plus the stored EMAIL, and false as the third argument.
     */
    @Override
    public void onJoinWebinarNeedUserNameAndEmail(InMeetingEventHandler inMeetingEventHandler) {
        String name = generalHelper.getPref(Utility.FIRST_NAME) + " " + generalHelper.getPref(Utility.LAST_NAME);
        String email = generalHelper.getPref(Utility.EMAIL);

        inMeetingEventHandler.setRegisterWebinarInfo(name, email, false);
    }

    @Override
    public void onMeetingNeedPasswordOrDisplayName(boolean b, boolean b1, InMeetingEventHandler inMeetingEventHandler) {

    }

    @Override
    public void onMeetingNeedColseOtherMeeting(InMeetingEventHandler inMeetingEventHandler) {

    }

    @Override
    public void onSinkAllowAttendeeChatNotification(int i) {

    }

    @Override
    public void onUserAudioStatusChanged(long l) {

    }

    @Override
    public void onSinkAttendeeChatPriviledgeChanged(int i) {

    }

    @Override
    public void onUserAudioTypeChanged(long l) {

    }

    @Override
    public void onMyAudioSourceTypeChanged(int i) {

    }

    @Override
    public void onLowOrRaiseHandStatusChanged(long userId, boolean isRaiseHand) {

    }

    @Override
    public void onMicrophoneStatusError(InMeetingAudioController.MobileRTCMicrophoneError mobileRTCMicrophoneError) {

    }

    @Override
    public void onUserVideoStatusChanged(long l) {

    }

    @Override
    public void onUserNetworkQualityChanged(long l) {

    }

    @Override
    public void onHostAskUnMute(long l) {

    }

    @Override
    public void onHostAskStartVideo(long l) {

    }

    @Override
    public void onSilentModeChanged(boolean b) {

    }

    @Override
    public void onMeetingActiveVideo(long l) {

    }

    @Override
    public void onSpotlightVideoChanged(boolean b) {

    }

    @Override
    public void onMeetingSecureKeyNotification(byte[] bytes) {

    }

    @Override
    public void onFreeMeetingReminder(boolean b, boolean b1, boolean b2) {

    }

    /**
     * Only agendaDate and agendaIdRaw are updated, and each becomes "" when its key is missing.
     * Nothing is reloaded, and because setIntent is not called, getIntent() still returns the
     * launch intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            if (intent.getExtras() != null) {
                if (intent.getExtras().containsKey("cameFrom")) {
                    agendaDate = intent.getExtras().getString("cameFrom");
                } else {
                    agendaDate = "";
                }
                if (intent.getExtras().containsKey("agendaId")) {
                    agendaIdRaw = intent.getExtras().getString("agendaId");
                } else {
                    agendaIdRaw = "";
                }
            }
        }
        System.out.println("This is on new intent - " + agendaDate + "  " + agendaIdRaw);
    }

    /**
     * Callback shape used for agenda actions; it carries the source screen, the agenda, an action
     * type and the list position.
     */
    public interface AgendaActionListener {
        void onAgendaAction(String cameFrom, Agenda agenda, String actionType, int position);
    }

    /**
     * Handles request code 123 for calendar permission. A grant updates the calendar event with
     * the held agenda, calendarId and duration.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 123: {

                // An empty result array, which Android delivers when the request is cancelled, is
                // treated as a denial and shows the settings dialog.
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {

                    // Permission is granted
                    updateCalendarEvent(agenda, calendarId, duration);

                } else {

                    GeneralHelper helper = new GeneralHelper(ScheduleInfoActivity.this);
                    helper.showAlertDialog(ScheduleInfoActivity.this, ScheduleInfoActivity.this
                            , getResources().getString(R.string.permission)
                            , getResources().getString(R.string.calendar_permission_msg)
                            , getResources().getString(R.string.settings)
                            , getResources().getString(R.string.cancel), new DialogCallback() {

                                @Override
                                public void onNegativeClick() {

                                }

                                @Override
                                public void onPositiveClick() {

                                    Intent intent = new Intent();
                                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    // A "package" URI with this app's package name opens this
                                    // app's page in system settings.
                                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                                    intent.setData(uri);
                                    startActivity(intent);

                                }
                            });
                }
                return;
            }
        }
    }

    /**
     * The socket is reconnected only when its check reports it is not connected and the user is
     * logged in. The locale is reapplied on every resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        ChatApplication application = (ChatApplication) getApplication();
        i.b.b.e_2 chatSocketManager = application.getSocket();
        if (!chatSocketManager.B()) {
            System.out.println("Came here to connect socket - ");
            boolean isSignedIn = generalHelper.getBooleanPref(Utility.IS_LOGGED_IN);
            if (isSignedIn) {
                chatSocketManager.A();
            }
        }

        LocaleHelper.setLocale(this);
    }

    /**
     * Counts down to the session start. Each tick decides between showing the remaining time and
     * enabling the join state, and onFinish makes the final switch.
     */
    private class ScheduleCountDownTimer extends CountDownTimer {

        ScheduleCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            updateJoinButton();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // This log line runs on every tick, even when the agenda or its start time is missing.
            System.out.println("Timer time out = " + generalHelper.formatTimeUntilStart(ScheduleInfoActivity.this, millisUntilFinished));
            if ((agenda != null) && (agenda.getStartTimeMilli() != null)) {
                // getStartTimeMilli is parsed as epoch milliseconds on every tick. For example,
                // with the start 90,000 ms away and a 1,000 ms interval, each tick shows the
                // formatted remaining time and keeps the button disabled. A value that is not
                // numeric makes parseLong throw.
                if (System.currentTimeMillis() < Long.parseLong(agenda.getStartTimeMilli())) {
                    System.out.println("Timer time in = " + generalHelper.formatTimeUntilStart(ScheduleInfoActivity.this, millisUntilFinished));
                    ScheduleInfoActivity.this.joinButton.setText(generalHelper.formatTimeUntilStart(ScheduleInfoActivity.this, millisUntilFinished));
                    disableJoinButton();
                } else {
                    System.out.println("Timer time in = finish");
                    // Once the clock has passed the start, updateJoinButton is called on each
                    // later tick, not only from onFinish.
                    updateJoinButton();
                }
            }
        }
    }
}
