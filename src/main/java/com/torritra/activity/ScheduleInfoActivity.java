/*
 * Backs the detail screen for a single agenda session. It adds the session to the device calendar
 * or removes it, toggles its bookmark, styles the join button and builds tag chips. The bookmark
 * toggle flips the icon before the request is sent. The server reply then updates the stored
 * agenda in Realm and notifies the list screens, while a network error puts the icon back from the
 * stored agenda. The icon's selected flag, the shared request body and the Realm-backed agenda are
 * the state these methods share.
 */
package com.torritra.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.CalendarContract;
import android.provider.Settings;
import android.text.Html;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.widget.CompoundButtonCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.torritra.adapter.AgendaRepository;
import com.torritra.adapter.CommentAdapter2;
import com.torritra.adapter.SpeakerWithTitleAdapter;
import com.torritra.adapter.SponsorAdapter;
import com.torritra.adapter.TagAdapter;
import com.torritra.api.ApiCallback2;
import com.torritra.api.ApiCallback;
import com.torritra.api.ApiClient2;
import com.torritra.api.ApiService2;
import com.torritra.application.ChatApplication;
import com.torritra.fragment.AgendaListFragment;
import com.torritra.fragment.ListFragment;
import com.torritra.fragment.ScheduleDayFragment;
import com.torritra.fragment.StatusTabsFragment;
import com.torritra.helper.AnimationPrefs;
import com.torritra.helper.ExpandableGridView;
import com.torritra.helper.FlowLayout;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.LoadingDialog;
import com.torritra.helper.LocaleHelper;
import com.torritra.helper.NetworkUtil;
import com.torritra.helper.Utility;
import com.torritra.helper.WrapContentLinearLayoutManager;
import com.torritra.helper.ZoomHelper;
import com.torritra.helper.expandableText.ExpandableTextView;
import com.torritra.ifp.R;
import com.torritra.interfaces.ActionListener;
import com.torritra.interfaces.AgendaCallbackListener;
import com.torritra.interfaces.AttendeeChangeListener;
import com.torritra.interfaces.CommentListener;
import com.torritra.interfaces.DialogButtonListener;
import com.torritra.interfaces.ResponseCallback;
import com.torritra.interfaces.FeedActionListener;
import com.torritra.interfaces.FilterListener;
import com.torritra.interfaces.MeetingListener;
import com.torritra.models.BodyParameterClass;
import com.torritra.models.statecall.StateCallResponse;
import com.torritra.models.statecall.offline.Agenda;
import com.torritra.models.statecall.offline.Speaker;
import com.torritra.models.statecall.offline.SpeakerAgendaModel;
import com.torritra.models.statecall.offline.SpeakerWithTitle;
import com.torritra.reponsemodels.Comment;
import com.torritra.reponsemodels.Data;
import com.torritra.reponsemodels.Feed;
import com.torritra.reponsemodels.MainResponse;
import com.torritra.reponsemodels.ProfilePictures;
import com.torritra.reponsemodels.User;
import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.socket.client.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import org.json.JSONException;
import org.json.JSONObject;
import us.zoom.sdk.InMeetingAnnotationController;
import us.zoom.sdk.InMeetingAudioController;
import us.zoom.sdk.InMeetingChatMessage;
import us.zoom.sdk.InMeetingEventHandler;
import us.zoom.sdk.InMeetingServiceListener;
import us.zoom.sdk.ZoomSDK;
import us.zoom.sdk.ZoomSDKInitParams;
import us.zoom.sdk.ZoomSDKInitializeListener;

/**
 * Activity that implements many listener interfaces itself, so it can be handed to other
 * components as any of those callback types.
 */
public class ScheduleInfoActivity extends SocketActivity implements View.OnClickListener, AttendeeChangeListener, FeedActionListener, ActionListener, FilterListener, MeetingListener, InMeetingServiceListener, CommentListener {

    /**
     * Callback contract that passes an action type, the agenda it applies to, a value and the row
     * position the agenda came from.
     */
    public interface AgendaActionListener {
        void onAgendaAction(String type, Agenda agenda, String value, int position);
    }

    /**
     * These static fields belong to the class rather than to one activity instance, so whatever
     * they point to stays reachable until they are set back to null.
     */
    public static FilterListener eventListener;
    public static MeetingListener meetingEventListener;
    public static ActionListener bookmarkListener;
    public static AttendeeChangeListener attendeeEventListener;
    public static FeedActionListener sharedListener;
    public static CommentListener commentListener;
    public FlowLayout tagFlowLayout;
    private Toolbar toolbar;
    private LinearLayout livePollLayout, noResultLayout;
    private ProgressBar progressBar;
    private ImageView emptyImage, bookmarkIcon, confirmedIcon, livePollIcon;
    private ImageView bellIcon, dropdownIcon, scheduleIcon;
    private ImageView takeNoteIcon;
    private TextView attachmentText;
    private TextView titleText, titleText2, subtitleText, infoText, questionsText;
    private LinearLayout dateLayout, ratingLayout;
    private TextView registrationStatusText, dateText2, timeText;
    private NestedScrollView scrollView;
    private TextView locationText;
    private TextView sortText, likeCountText, emptyText, speakersLabel, viewAllText, livePollTitle, pollCountText;
    private ImageView likeIcon;
    private RecyclerView commentList, speakerRecycler, attendeeRecycler;
    private LinearLayout sponsorLayout, footerLayout, actionLayout;
    private EditText commentInput;
    private Button postButton, secondaryButton, primaryButton, joinButton;
    private LinearLayout commentsContainer;
    private AgendaRepository speakerAdapter;
    private CommentAdapter2 commentAdapter;
    private RealmList<Speaker> speakers;
    private Agenda agenda;
    private String agendaDate = "";
    private String duration;
    private AppCompatCheckBox anonymousCheckBox;
    private LinearLayout likeLayout;
    private LinearLayout tagsLayout;
    private ExpandableGridView tagsGrid;
    private TextView capacityText;
    private TextView expandableText;
    private String calendarId;
    private View ratingDivider;
    private RatingBar ratingBar;
    private TextView ratingText;
    private Typeface iconTypeface;
    private Typeface typeface;
    private ColorStateList tintColors;
    private RealmResults<SpeakerAgendaModel> speakerAgendas;
    private Realm realm;
    private GeneralHelper generalHelper;
    private ApiService2 agendaApi;
    private ExpandableTextView descriptionView;
    /**
     * One request body is reused for every call; toggleBookmark overwrites agenda_id, user_type
     * and bookmark before each request, and the callback reads them again when the reply arrives.
     */
    private BodyParameterClass requestBody;
    /**
     * Most identifiers start as empty strings so equals checks on them are safe; questionsText has no
     * initializer and starts as null.
     */
    private String agendaId = "", agendaEnd = "", agendaLocation = "", agendaId2 = "",
            agendaKey = "", agendaLink = "", agendaIdRaw = "", agendaIdSmall = "", timeZone = "";
    private AgendaCallbackListener agendaManager;
    /**
     * Row index of this agenda in the calling list, passed back to the listeners so they can
     * update the matching row.
     */
    private int position;
    private List<Comment> comments = new ArrayList<>();
    private boolean commentsLoading = false;
    private boolean isCommentsShown = false;
    private int commentPage = 0;
    private AnimationPrefs cacheHelper;
    private int totalPages = 0;
    private ApiClient2 apiClient;
    private ZoomSDK zoomSdk;
    private boolean isJoinEnabled = false,
            isAnonymous = false;
    private boolean isAgendaLoaded = false, isCached = false;
    private String meetingPassword = "";
    private float currentRating = 0;
    private CountDownTimer countDownTimer;

    /**
     * type "YES" (any case) opens an insert screen in the calendar app; any other value deletes by
     * title. The agenda's start and end millis and s (a minute count) must parse as longs; only
     * ActivityNotFoundException is caught.
     */
    private void updateCalendarEvent(Agenda agenda, String type, String s) {
        if (type.equalsIgnoreCase("YES")) {
            try {
                long reminderStartTime = Long.parseLong(agenda.getStartTimeMilli());
                long reminderEndTime = Long.parseLong(agenda.getEndTimeMilli());

                long reminderStartTimemin = Long.parseLong(s);

                System.out.println("Something with reminderStartTimemin - " + reminderStartTimemin);
                System.out.println("Something with begin - " + reminderStartTime);

                // ACTION_INSERT lets the calendar app show a prefilled editor for the user to
                // confirm, so this path needs no calendar permission. Html.fromHtml turns the HTML
                // description into plain text. The event is the session itself, once, with an
                // alarm the given number of minutes before it starts.
                Intent intent = new Intent(Intent.ACTION_INSERT)
                        .setType("vnd.android.cursor.item/event")
                        .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, reminderStartTime)
                        .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, reminderEndTime)
                        .putExtra(CalendarContract.Events.TITLE, agenda.getName().trim())
                        .putExtra(CalendarContract.Events.DESCRIPTION, String.valueOf(Html.fromHtml(agenda.getDescription().trim())))
                        .putExtra(CalendarContract.Events.HAS_ALARM, 1)
                        .putExtra(CalendarContract.Reminders.MINUTES, (int) reminderStartTimemin)
                        .putExtra(CalendarContract.Events._ID, agenda.getId())
                        .putExtra(CalendarContract.Events.CALENDAR_ID, 1);

                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // Reached when no installed app can handle the insert intent.
                Toast.makeText(this, getResources().getString(R.string.error_while_adding_event), Toast.LENGTH_SHORT).show();
            }
        } else {
            // Deleting goes straight through the calendar content provider, which needs
            // WRITE_CALENDAR, so the method returns silently when that permission is missing.
            Uri deleteUri;
            deleteUri = CalendarContract.Events.CONTENT_URI;

            // Rows are matched on the trimmed title alone; the id extra set on the insert intent
            // plays no part in this lookup.
            String selection = CalendarContract.Events.TITLE + " = ?";
            String[] selectionArgs = new String[]{agenda.getName().trim()};

            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CALENDAR)
                    != PackageManager.PERMISSION_GRANTED) {
                // Permission is not granted
                return;
            }

            this.getContentResolver().delete(deleteUri, selection, selectionArgs);
        }
    }

    /**
     * A null or empty id returns before any UI or request change.
     */
    private void toggleBookmark(String agendaId) {
        if (agendaId == null || agendaId.equals("")) {
            return;
        }

        requestBody.agenda_id = agendaId;
        requestBody.user_type = "AGENDA_FAV";

        // The icon's selected flag is treated as the current bookmark state: selected means the
        // item is bookmarked, so this click sends "NO", and the icon flips right away, before the
        // server answers.
        if (bookmarkIcon.isSelected()) {
            requestBody.bookmark = "NO";
            bookmarkIcon.setImageDrawable(getResources().getDrawable(R.drawable.bookmark_white));
            bookmarkIcon.setColorFilter(Color.WHITE);
            bookmarkIcon.setSelected(false);
        } else {
            requestBody.bookmark = "YES";
            bookmarkIcon.setImageDrawable(getResources().getDrawable(R.drawable.bookmark_agenda));
            bookmarkIcon.setColorFilter(Color.WHITE);
            bookmarkIcon.setSelected(true);
        }

        apiClient.initUserCalls();

        apiClient.toggleBookmarkAgenda(ScheduleInfoActivity.this, requestBody, new ApiCallback() {
            @Override
            public void onSuccess(MainResponse response) {

                // A null response changes nothing, so the icon keeps its new state.
                if (response != null) {

                    if (response.getStatus() == 200) {
                        // List screens are notified only when the server also sends a non-empty
                        // message; a 200 with no message skips both the message and these calls.
                        if (response.getMessage() != null && !response.getMessage().equals("")) {

                            // The message is attached to the first child of the window's content
                            // view, the root of this activity's layout.
                            ViewGroup viewGroup = (ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);

                            generalHelper.showToast(viewGroup, response.getMessage());

                            if (ListFragment.currentInstance != null) {
                                ListFragment.currentInstance.onFavouriteChanged(requestBody.user_type, Utility.agendaModule, position, "" + agendaId, requestBody.bookmark);
                            }
                            if (FavouriteListingActivity.favouriteListener != null) {
                                FavouriteListingActivity.favouriteListener.onFavouriteChanged(requestBody.user_type, Utility.agendaModule, position, "" + agendaId, requestBody.bookmark);
                            }
                        }
                        // The stored favourite flag follows the server's isFav value rather than
                        // the value sent, and it is written only when agendaManager is set.
                        if (response.getData() != null) {

                            if (response.getData().getIsFav() != null) {
                                if (agendaManager != null) {
                                    // Realm does not allow a transaction to begin while another is
                                    // open, so any open one is cancelled first; its uncommitted
                                    // changes are discarded.
                                    if (realm.isInTransaction()) {
                                        realm.cancelTransaction();
                                    }

                                    realm.beginTransaction();
                                    agenda.setIsFav(response.getData().getIsFav());
                                    realm.commitTransaction();

                                    // The "bookmark" action type tells the manager which change
                                    // happened; the track name and position locate the item.
                                    agendaManager.onAgendaChanged(agenda.getTrackName(), position, response.getData().getIsFav(), "", "bookmark", agenda, null);
                                }
                            }

                        }

                        generalHelper.log("Bookmark_response", response.getMessage());
                    } else {
                        // On a non-200 status the icon keeps the state set before the request;
                        // only onError restores it.
                        generalHelper.showErrorDialog(ScheduleInfoActivity.this, ScheduleInfoActivity.this, "" + response.getStatus(), "" + response.getMessage());
                    }
                }
            }

            @Override
            public void onError(String message) {
                // The persisted isFav value is the rollback source, since the icon was already
                // flipped before the call.
                generalHelper.log("Bookmark_response_err", "" + message);

                // Restore the icon to the stored bookmark state
                if (agenda.getIsFav() != null && agenda.getIsFav().equalsIgnoreCase("YES")) {
                    bookmarkIcon.setImageDrawable(getResources().getDrawable(R.drawable.bookmark_agenda));
                    bookmarkIcon.setColorFilter(Color.WHITE);
                    bookmarkIcon.setSelected(true);
                } else {
                    bookmarkIcon.setImageDrawable(getResources().getDrawable(R.drawable.bookmark_white));
                    bookmarkIcon.setColorFilter(Color.WHITE);
                    bookmarkIcon.setSelected(false);
                }
            }
        });
    }

    /**
     * Both enabled and clickable are cleared, so the button ignores taps as well as looking greyed
     * out.
     */
    private void disableJoinButton() {
        joinButton.setBackgroundColor(getResources().getColor(R.color.disabled_button_color));
        joinButton.setTextColor(Color.BLACK);
        joinButton.setEnabled(false);
        joinButton.setClickable(false);
    }

    private void updateJoinButton() {
        // The themeColor preference must be a string Color.parseColor accepts, such as "#RRGGBB";
        // anything else throws IllegalArgumentException.
        joinButton.setBackgroundColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
        joinButton.setTextColor(Color.WHITE);
        joinButton.setEnabled(true);
        joinButton.setClickable(true);
        // Label choice: if the end time has not yet passed, show JOIN NOW; otherwise show WATCH
        // NOW if a recording link exists. With no recording link the earlier text stays and the
        // button remains enabled.
        if (agenda != null) {
            // Example: end at 10:00 and now 09:30 gives JOIN NOW; at 10:30 with a recording link
            // it gives WATCH NOW.
            if (agenda.getEndTimeMilli() != null && Long.parseLong(agenda.getEndTimeMilli()) >= System.currentTimeMillis()) {
                joinButton.setText(getResources().getString(R.string.join_now).toUpperCase());
            } else if (agenda != null && agenda.getStream_recording_link() != null && !agenda.getStream_recording_link().isEmpty()) {
                joinButton.setText(getResources().getString(R.string.watch_now).toUpperCase());
            }
        }
    }

    /**
     * Builds one styled chip for a tag string, using the icon typeface and the profile-card
     * background.
     */
    private TextView createTagView(String tag) {
        TextView tagView = new TextView(ScheduleInfoActivity.this);
        tagView.setTypeface(iconTypeface);
        // AbsListView.LayoutParams is the layout-params type that list and grid views expect of
        // their child views.
        tagView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT));

        tagView.setBackground(getResources().getDrawable(R.drawable.attendee_profile_card));
        tagView.setTextColor(getResources().getColor(R.color.event_feed_textPrimary));
        tagView.setTextSize(12);
        tagView.setText(tag);
        tagView.setGravity(Gravity.CENTER);
        // getDimension returns pixels as a float and the cast truncates it. The four paddings
        // differ on purpose in the values used: 12, 6, 10 and 8 sdp for left, top, right and
        // bottom.
        int leftPadding = (int) (getResources().getDimension(R.dimen._12sdp));
        int topPadding = (int) (getResources().getDimension(R.dimen._6sdp));
        int rightPadding = (int) (getResources().getDimension(R.dimen._10sdp));
        int bottomPadding = (int) (getResources().getDimension(R.dimen._8sdp));

        tagView.setPadding(leftPadding, topPadding, rightPadding, bottomPadding);
        return tagView;
    }

    /*
     * Builds the detail screen for one agenda session. setupViews looks up the views and colors the
     * toolbar, buttons and icons from the color string in themeColor and the THEME_COLOR preference.
     * It also attaches the click and touch handlers. The join button reads the agenda's stream link,
     * recording link, player type and hosting fields to choose an in-app player, a web stream screen,
     * a Zoom join or an external viewer. The rating bar turns a tap position into a star count and
     * submits it. setupViews reads themeColor, generalHelper, showToolbarIcon and agendaId2 while it
     * runs, but the handlers read agenda, position, timeZone and zoomSdk only at click time.
     */
    /**
     * Registers itself for feed, attendee, filter, meeting, comment and in-meeting Zoom events, so
     * these callbacks can update the same views that setupViews looks up.
     */

    private String themeColor, callFrom;

    private RecyclerView sponsorRecycler;

    private TextView tagHeaderText;

    private ColorStateList checkBoxTint;

    /**
     * Callback for actions on an agenda item. It reports the action name, the agenda, a string
     * value and the item's position in its list.
     */
    public interface AgendaCallback {
        void onAgendaAction(String action, Agenda agenda, String value, int position);
    }

    /**
     * Needs themeColor to hold a color such as "#1A73E8" before it runs, because Color.parseColor
     * throws IllegalArgumentException on anything else. It calls parseColor many times, so one bad
     * value stops the whole setup.
     */
    private void setupViews() {
        toolbar = findViewById(R.id.toolbar);
        titleText = findViewById(R.id.toolbar_title);
        bookmarkIcon = findViewById(R.id.ivToolbarStar);
        bellIcon = findViewById(R.id.ivToolbarBell);
        takeNoteIcon = findViewById(R.id.ivToolbarTakeNote);
        takeNoteIcon.setColorFilter(getResources().getColor(R.color.white));

        titleText.setText(getResources().getString(R.string.details));

        // The toolbar is colored before setSupportActionBar so that it already has its final color
        // when it becomes the action bar.
        toolbar.setBackgroundColor(Color.parseColor(themeColor));
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        scrollView = findViewById(R.id.nestedScrollSchedule);

        progressBar = findViewById(R.id.progressBar);
        // The indeterminate spinner is tinted with SRC_IN, which keeps the shape of the drawable
        // but replaces its color with the theme color from preferences.
        progressBar.getIndeterminateDrawable()
                .setColorFilter(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)), PorterDuff.Mode.SRC_IN);
        footerLayout = findViewById(R.id.linearPostComment);
        noResultLayout = findViewById(R.id.lin_no_search_result_found);
        emptyText = findViewById(R.id.txtEmpty);
        emptyImage = findViewById(R.id.imgEmpty);
        subtitleText = findViewById(R.id.tvSurvey);
        dateText2 = findViewById(R.id.tvScheduleDate);
        timeText = findViewById(R.id.tvScheduleTime);
        titleText2 = findViewById(R.id.tvScheduleName);
        locationText = findViewById(R.id.tvLocation);
        attachmentText = findViewById(R.id.tvAttachment);
        descriptionView = findViewById(R.id.tvDescription);

        livePollTitle = findViewById(R.id.livePollTitle);
        pollCountText = findViewById(R.id.livePollCount);
        livePollIcon = findViewById(R.id.imgLivePollIcon);
        expandableText = findViewById(R.id.expandable_text);
        ratingLayout = findViewById(R.id.linRating);
        ratingDivider = findViewById(R.id.viewRating);
        ratingBar = findViewById(R.id.ratingBar1);
        ratingText = findViewById(R.id.txtRating);

        likeLayout = findViewById(R.id.linLikeSchedule);
        likeIcon = findViewById(R.id.ivLikeSchedule);
        likeCountText = findViewById(R.id.tvLikeScheduleCount);
        likeIcon.setColorFilter(getResources().getColor(R.color.white));

        // The text itself ignores clicks, but its links stay clickable and take the theme color.
        expandableText.setClickable(false);
        expandableText.setLinksClickable(true);
        livePollTitle.setTextColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
        livePollIcon.setColorFilter(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
        expandableText.setLinkTextColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));

        // Consumes clicks so only the links inside the text react
        expandableText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        actionLayout = findViewById(R.id.linearRegisterButton);
        dateLayout = findViewById(R.id.linearDateContainer);
        livePollLayout = findViewById(R.id.linLivePoll);
        registrationStatusText = findViewById(R.id.tvSeatLeftRegister);
        confirmedIcon = findViewById(R.id.ivRegistrationConfirmed);
        primaryButton = findViewById(R.id.btnRegister);
        secondaryButton = findViewById(R.id.btnRegisterDisable);
        speakersLabel = findViewById(R.id.tvSpeakers);
        questionsText = findViewById(R.id.tvQuestions);
        commentsContainer = findViewById(R.id.linQuestions);
        sortText = findViewById(R.id.tvDeleteComment);
        dropdownIcon = findViewById(R.id.ivSurvey);
        scheduleIcon = findViewById(R.id.ivScheduleInfo);

        commentInput = findViewById(R.id.etAskQue);
        anonymousCheckBox = (AppCompatCheckBox) findViewById(R.id.askAnonymouslyChckBx);
        // setButtonTintList on a CompoundButton exists only from Lollipop on, so older devices
        // keep the default checkbox color.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            anonymousCheckBox.setButtonTintList(checkBoxTint);

        // The live poll row opens the poll list for agendaId2. The new-task flag is needed because
        // the intent is started from the application context, not from the activity.
        livePollLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent i = new Intent(getApplicationContext(), ScheduleLivePollActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.putExtra("camefrom", "ScheduleInfoActivity");
                i.putExtra("title", getResources().getString(R.string.session_polls));
                i.putExtra("agenda_id", agendaId2);
                startActivity(i);
            }
        });

        // When the caller lets the toolbar icons show (the show_toolbar_icon extra, read in onCreate
        // before this runs), the toolbar shows the bell icon and the like row. The take-note
        // icon also needs the "attendee_is_note_list_show" preference to equal "1", ignoring case.
        // Otherwise all of these are hidden. The star icon is hidden in both cases.
        if (showToolbarIcon) {
            bellIcon.setVisibility(View.VISIBLE);
            bookmarkIcon.setVisibility(View.GONE);
            likeLayout.setVisibility(View.VISIBLE);
            if (generalHelper.getPref("attendee_is_note_list_show").equalsIgnoreCase("1")) {
                takeNoteIcon.setVisibility(View.VISIBLE);
            } else {
                takeNoteIcon.setVisibility(View.GONE);
            }
        } else {
            bellIcon.setVisibility(View.GONE);
            bookmarkIcon.setVisibility(View.GONE);
            likeLayout.setVisibility(View.GONE);
            takeNoteIcon.setVisibility(View.GONE);
        }

        postButton = findViewById(R.id.btnPost);
        joinButton = findViewById(R.id.btnJoinSession);

        // The post button text and the join button background take the same themeColor color as
        // the toolbar.
        postButton.setTextColor(Color.parseColor(themeColor));
        joinButton.setBackgroundColor(Color.parseColor(themeColor));

        joinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There are two gates: offline shows a toast, and logged out sends the user to
                // login. Only a connected, logged-in user reaches the link classification.
                if (NetworkUtil.isNetworkAvailable(ScheduleInfoActivity.this))
                    if (generalHelper.getBooleanPref(Utility.IS_LOGGED_IN)) {
                        String sessionLinkType = "";
                        String sessionId = "", extraToSendInInfoScreen = "";

                        // The button's tag picks the mode. "JOIN SESSION" classifies the live
                        // stream link and marks the session as "JOIN". Any other tag classifies
                        // the recording link and marks it as "WATCH".
                        if (joinButton.getTag().equals("JOIN SESSION")) {
                            // Checks in order: a link with a YouTube id gives "youtube" and only
                            // the extracted id is kept. A link containing "vimeo" gives "vimeo".
                            // Stream type "6" gives "pre_record". Anything else gives an empty
                            // type and keeps the raw link.
                            if (generalHelper.extractYoutubeId(agenda.getStream_link()) != null && !generalHelper.extractYoutubeId(agenda.getStream_link()).isEmpty()) {
                                sessionLinkType = "youtube";
                                sessionId = generalHelper.extractYoutubeId(agenda.getStream_link());
                            } else if (agenda.getStream_link().contains("vimeo")) {
                                sessionLinkType = "vimeo";
                                sessionId = agenda.getStream_link();

                            } else if (agenda.getStream_type_id() != null && agenda.getStream_type_id().equalsIgnoreCase("6")) {
                                sessionLinkType = "pre_record";
                                sessionId = agenda.getStream_link();
                            } else {
                                sessionLinkType = "";
                                sessionId = agenda.getStream_link();
                            }
                            extraToSendInInfoScreen = "JOIN";
                        } else {
                            // If the recording link is null or empty, the type, the id and the
                            // session mode all stay empty strings. Later branches then treat the
                            // click as not "WATCH".
                            if (agenda.getStream_recording_link() != null && !agenda.getStream_recording_link().isEmpty()) {
                                if (generalHelper.extractYoutubeId(agenda.getStream_recording_link()) != null && !generalHelper.extractYoutubeId(agenda.getStream_recording_link()).isEmpty()) {
                                    sessionLinkType = "youtube";
                                    sessionId = generalHelper.extractYoutubeId(agenda.getStream_recording_link());
                                } else if (agenda.getStream_recording_link().contains("vimeo")) {
                                    sessionLinkType = "vimeo";
                                    sessionId = agenda.getStream_recording_link();
                                } else if (agenda.getStream_type_id() != null && agenda.getStream_type_id().equalsIgnoreCase("6")) {
                                    sessionLinkType = "pre_record";
                                    sessionId = agenda.getStream_recording_link();
                                } else if (agenda.getStream_recording_link().contains("m3u8") || agenda.getStream_recording_link().contains("mux") || agenda.getStream_recording_link().contains(".mp4")) {
                                    sessionLinkType = "m3u8";
                                    sessionId = agenda.getStream_recording_link();
                                } else {
                                    sessionLinkType = "";
                                    sessionId = agenda.getStream_recording_link();
                                }

                                extraToSendInInfoScreen = "WATCH";
                            }
                        }

                        Intent intent;
                        // Player type "2" sends live joins, and recording clicks with an empty
                        // watch mode, to LiveSessionStreamingActivity with the type forced to
                        // "epitome". A watch with an unrecognized link type opens the raw link in
                        // an external viewer and ends the click there.
                        if (agenda.getPlayer_type_id() != null && agenda.getPlayer_type_id().equalsIgnoreCase("2")) {//epitome

                            if (!extraToSendInInfoScreen.equalsIgnoreCase("WATCH")) {
                                intent = new Intent(ScheduleInfoActivity.this, LiveSessionStreamingActivity.class);
                                intent.putExtra("agenda_id", agenda.getId());
                                intent.putExtra("feedId", agenda.get_id());
                                sessionLinkType = "epitome";
                            } else {
                                if (sessionLinkType.isEmpty()) {
                                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(sessionId));
                                    startActivity(intent);
                                    return;
                                } else {
                                    intent = new Intent(ScheduleInfoActivity.this, LiveSessionStreamingActivity.class);
                                    intent.putExtra("agenda_id", agenda.getId());
                                    intent.putExtra("feedId", agenda.get_id());
                                }
                            }

                        } else if (agenda.getPlayer_type_id() != null && agenda.getPlayer_type_id().equalsIgnoreCase("1")) {

                            // Under player type "1", is_self_hosted values "1" and "2" behave the
                            // same way. An unrecognized link opens externally; otherwise
                            // LiveSessionStreamingActivity starts in a new task with the shared
                            // extras added below.
                            if (agenda.getIs_self_hosted() != null && agenda.getIs_self_hosted().equalsIgnoreCase("1")) {

                                if (sessionLinkType.isEmpty()) {
                                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(sessionId));
                                    startActivity(intent);
                                    return;
                                } else {
                                    intent = new Intent(ScheduleInfoActivity.this, LiveSessionStreamingActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.putExtra("agenda_id", agenda.getId());
                                    intent.putExtra("feedId", agenda.get_id());

                                }
                            } else if (agenda.getIs_self_hosted() != null && agenda.getIs_self_hosted().equalsIgnoreCase("2")) {

                                if (sessionLinkType.isEmpty()) {
                                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(sessionId));
                                    startActivity(intent);
                                    return;
                                } else {
                                    intent = new Intent(ScheduleInfoActivity.this, LiveSessionStreamingActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.putExtra("agenda_id", agenda.getId());
                                    intent.putExtra("feedId", agenda.get_id());

                                }
                            } else if (agenda.getStream_type_id() != null && agenda.getStream_type_id().equalsIgnoreCase("6")) {

                                // Stream type "6" starts the player right here, because it also
                                // passes the session's start and end times in milliseconds, which
                                // the shared extras below do not include.
                                intent = new Intent(ScheduleInfoActivity.this, LiveSessionStreamingActivity.class);
                                intent.putExtra("agenda_id", agenda.getId());
                                intent.putExtra("feedId", agenda.get_id());

                                intent.putExtra("videoType", sessionLinkType);
                                intent.putExtra("videoId", sessionId);
                                intent.putExtra("sessionType", extraToSendInInfoScreen);
                                intent.putExtra("timeZoneToSendInInfoScreen", timeZone);
                                intent.putExtra("agendaTrack", agenda.getTrackName());

                                intent.putExtra("agendaStartMilli", agenda.getStartTimeMilli());
                                intent.putExtra("agendaEndMilli", agenda.getEndTimeMilli());

                                intent.putExtra("position", position);
                                startActivity(intent);
                                return;

                            } else {

                                // Any other player-type "1" session with a recording goes to
                                // WebActivity with web link type 7 when its type is
                                // known, or to an external viewer when it is not.
                                if (extraToSendInInfoScreen.equalsIgnoreCase("WATCH")) {
                                    if (sessionLinkType.isEmpty()) {
                                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(sessionId));
                                    } else {
                                        intent = new Intent(ScheduleInfoActivity.this, WebActivity.class);
                                        intent.putExtra("title", "Streaming now");
                                        intent.putExtra("videoType", sessionLinkType);
                                        intent.putExtra("typeOfWebLink", 7);
                                        intent.putExtra("link", sessionId);
                                    }
                                    // These links open without the player extras and position
                                    startActivity(intent);
                                    return;
                                } else {//Zoom link

                                    // Starts the Zoom SDK only when it reports itself
                                    // uninitialized. The credentials come from Utility, and
                                    // ZoomInitListener receives the result of initialization.
                                    if (!zoomSdk.isInitialized()) {
                                        zoomSdk = ZoomSDK.getInstance();
                                        ZoomSDKInitParams params = new ZoomSDKInitParams();

                                        String appKey = Utility.zoomAppKey();
                                        String appSecret = Utility.zoomAppKeySecret();
                                        String webDomain = Utility.zoomWebDomain();

                                        params.appKey = appKey;
                                        params.appSecret = appSecret;
                                        params.domain = webDomain;
                                        ZoomSDKInitializeListener listener = new ZoomInitListener(ScheduleInfoActivity.this);
                                        zoomSdk.initialize(ScheduleInfoActivity.this, listener, params);
                                    }

                                    // State is checked again after the initialize call. Session
                                    // analytics are sent and the webinar join URL is fetched only
                                    // when the SDK reports itself initialized. The URL is fetched
                                    // only if the agenda has a non-empty webinar id. Either way
                                    // the click starts no activity here.
                                    if (zoomSdk.isInitialized()) {
                                        generalHelper.sendAgendaAnalytics(ScheduleInfoActivity.this, agenda.getId(), null);
                                        if (agenda.getWebinar_id() != null && !agenda.getWebinar_id().isEmpty()) {
                                            // if webinar id present call webinar join url api
                                            fetchJoinUrl(agenda.getWebinar_id());
                                        }
                                    }

                                    return;
                                }

                            }
                        } else if (agenda.getPlayer_type_id() != null && agenda.getPlayer_type_id().equalsIgnoreCase("3")) {

                            // Player type "3" follows exactly the same rules as player type "2".
                            if (!extraToSendInInfoScreen.equalsIgnoreCase("WATCH")) {
                                intent = new Intent(ScheduleInfoActivity.this, LiveSessionStreamingActivity.class);
                                intent.putExtra("agenda_id", agenda.getId());
                                intent.putExtra("feedId", agenda.get_id());
                                sessionLinkType = "epitome";
                            } else {
                                if (sessionLinkType.isEmpty()) {
                                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(sessionId));
                                    startActivity(intent);
                                    return;
                                } else {
                                    intent = new Intent(ScheduleInfoActivity.this, LiveSessionStreamingActivity.class);
                                    intent.putExtra("agenda_id", agenda.getId());
                                    intent.putExtra("feedId", agenda.get_id());
                                }
                            }

                        } else {
                            // An unknown or null player type always hands the classified link to
                            // an external viewer, in both join and watch mode.
                            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(sessionId));
                            startActivity(intent);
                            return;
                        }

                        // Extras shared by the in-app player branches that reach this point: link
                        // type, id, JOIN/WATCH mode, time zone, track name and list position.
                        intent.putExtra("videoType", sessionLinkType);
                        intent.putExtra("videoId", sessionId);
                        intent.putExtra("sessionType", extraToSendInInfoScreen);
                        intent.putExtra("timeZoneToSendInInfoScreen", timeZone);
                        intent.putExtra("agendaTrack", agenda.getTrackName());

                        intent.putExtra("position", position);
                        startActivity(intent);

                    }
                    else {
                        // Logged-out users are sent to login, and nothing about the session is
                        // launched.
                        Intent intent = new Intent(ScheduleInfoActivity.this, LoginActivity.class);
                        intent.putExtra("camefrom", "HeaderTabSingleFragment");
                        startActivity(intent);
                    }
                else {
                    // The toast is attached to the first child of the activity's content root.
                    ViewGroup viewGroup = (ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
                    generalHelper.showToast(viewGroup, getResources().getString(R.string.internet_err));

                }
            }
        });
        speakerRecycler = findViewById(R.id.rvAgendaSpeaker);
        sponsorLayout = findViewById(R.id.linSponsorBy);
        viewAllText = findViewById(R.id.tvViewAll);
        viewAllText.setTextColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
        sponsorRecycler = findViewById(R.id.rvAgendaSponsor);
        // Both lists use a wrap-content layout manager. Nested scrolling is turned off on the
        // comment list so it scrolls with the outer NestedScrollView and not on its own.
        speakerRecycler.setLayoutManager(new WrapContentLinearLayoutManager(getApplicationContext()));
        commentList = findViewById(R.id.rvAgendaQuestion);
        commentList.setNestedScrollingEnabled(false);
        commentList.setLayoutManager(new WrapContentLinearLayoutManager(getApplicationContext()));
        tagsLayout = findViewById(R.id.linearTags);
        tagHeaderText = findViewById(R.id.tvTagHeader);
        tagsGrid = findViewById(R.id.gridTags);
        tagFlowLayout = findViewById(R.id.flow);
        // The tag grid is set to expand to its full height inside the scroll view. It shows three
        // columns, stretched to fill the width.
        tagsGrid.setExpanded(true);
        tagsGrid.setColumnWidth(GridView.AUTO_FIT);
        tagsGrid.setNumColumns(3);
        tagsGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        // The TEXT_FONT typeface goes on labels and the comment input, and the BUTTON_FONT
        // typeface goes on the post and join buttons.
        iconTypeface = generalHelper.loadFont(Utility.FONT_NAME);
        typeface = generalHelper.loadFont(Utility.FONT_NAME);
        titleText.setTypeface(iconTypeface);
        likeCountText.setTypeface(iconTypeface);
        subtitleText.setTypeface(iconTypeface);
        dateText2.setTypeface(iconTypeface);
        timeText.setTypeface(iconTypeface);
        titleText2.setTypeface(iconTypeface);
        locationText.setTypeface(iconTypeface);
        attachmentText.setTypeface(iconTypeface);
        speakersLabel.setTypeface(iconTypeface);
        questionsText.setTypeface(iconTypeface);
        commentInput.setTypeface(iconTypeface);
        tagHeaderText.setTypeface(iconTypeface);
        postButton.setTypeface(typeface);
        joinButton.setTypeface(typeface);

        progressBar.setVisibility(View.GONE);
        subtitleText.setTextColor(Color.parseColor(themeColor));
        dateText2.setTextColor(Color.parseColor(themeColor));
        timeText.setTextColor(Color.parseColor(themeColor));
        scheduleIcon.setColorFilter(Color.parseColor(themeColor));

        // getCompoundDrawables returns four slots: left, top, right and bottom. Empty slots are
        // null, so the null check skips them, and every icon present is tinted with the themeColor
        // color.
        for (Drawable drawable : subtitleText.getCompoundDrawables()) {
            if (drawable != null) {
                drawable.setColorFilter(Color.parseColor(themeColor), PorterDuff.Mode.SRC_IN);
            }
        }
        for (Drawable drawable : attachmentText.getCompoundDrawables()) {
            if (drawable != null) {
                drawable.setColorFilter(Color.parseColor(themeColor), PorterDuff.Mode.SRC_IN);
            }
        }
        for (Drawable drawable : locationText.getCompoundDrawables()) {
            if (drawable != null) {
                drawable.setColorFilter(Color.parseColor(themeColor), PorterDuff.Mode.SRC_IN);
            }
        }

        // The anonymous checkbox is shown only when the ASK_ANONYMOUS_SETTING preference is
        // non-null and not blank.
        if (generalHelper.getPref(Utility.ASK_ANONYMOUS_SETTING) != null && !generalHelper.getPref(Utility.ASK_ANONYMOUS_SETTING).equalsIgnoreCase("")) {
            anonymousCheckBox.setVisibility(View.VISIBLE);
        } else {
            anonymousCheckBox.setVisibility(View.GONE);
        }

        // Mirrors the checked state into isAnonymous, which other code reads when posting.
        anonymousCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    isAnonymous = true;
                } else {
                    isAnonymous = false;
                }
            }
        });

        // The cast assumes the progress drawable is a LayerDrawable with at least three layers.
        // Layers 1 and 2, the partial and filled stars, get the theme color, and layer 0, the
        // empty stars, gets textPrimary.
        LayerDrawable progressDrawable = (LayerDrawable) ratingBar.getProgressDrawable();
        progressDrawable.getDrawable(2).setColorFilter(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)), PorterDuff.Mode.SRC_ATOP);
        progressDrawable.getDrawable(1).setColorFilter(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)), PorterDuff.Mode.SRC_ATOP);
        progressDrawable.getDrawable(0).setColorFilter(getResources().getColor(R.color.textPrimary), PorterDuff.Mode.SRC_ATOP);

        // Tapping the questions row opens the sort options sheet.
        commentsContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showSortSheet();

            }
        });

        // The touch is handled here instead of by the RatingBar's own dragging, so each finished
        // tap gives exactly one rating.
        ratingBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // When online, every event is consumed by returning true, but a rating is computed
                // only on ACTION_UP.
                if (NetworkUtil.isNetworkAvailable(getApplicationContext())) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        float touchPositionX = event.getX();
                        float width = ratingBar.getWidth();
                        // The tap's x position as a share of the bar width is scaled to five
                        // stars, then truncated and raised by one. For example, x 230 on a bar 500
                        // wide gives 2.3, which becomes 2 and then 3 stars.
                        float starsf = (touchPositionX / width) * 5.0f;
                        int stars = (int) starsf + 1;
                        ratingBar.setRating(stars);
                        System.out.print("rating clicked " + stars);
                        // The rating is sent with type "SCHEDULE" and the agenda id only when an
                        // agenda is loaded. Otherwise the bar changes on screen and nothing is
                        // submitted.
                        if (agenda != null) {
                            String agendaId =""+agenda.getId();
                            submitUserRating("SCHEDULE", agendaId, "" + Math.round(ratingBar.getRating()));
                        }
                    }
                    return true;
                } else {
                    // When offline, a finished tap puts the bar back to currentRating and shows
                    // the connection toast. Other events return false, so the bar's default
                    // handling still gets them.
                    if (event.getAction() == MotionEvent.ACTION_UP && !NetworkUtil.isNetworkAvailable(getApplicationContext())) {
                        ratingBar.setRating(currentRating);
                        ViewGroup viewGroup = (ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
                        generalHelper.showToast(viewGroup, getResources().getString(R.string.internet_err));
                        return true;
                    }
                    return false;
                }
            }
        });
    }

    /*
     * Shows one agenda session and lets the user act on it. It fills the time, date, title, location,
     * attachment, description, rating, speakers grouped by category, sponsors and exhibitors, tags,
     * and the reminder, bookmark and like icons, and it drives the registration and live-stream
     * buttons. populateAgendaDetails reads the agenda together with realm, generalHelper, timeZone and
     * the bound views, so all of these must be set before it runs. The register, cancel and unregister
     * buttons store their current mode as a String tag: the screen-filling code and the register
     * callback write the tag, and the click handlers read it back to choose a request. Registration
     * results are written into the agenda inside Realm transactions and then reported to
     * StatusTabsFragment.currentInstance and agendaManager, while comments load page by page as the
     * scroll view reaches its bottom.
     */
    /**
     * Acts as the click listener for the back, attachment, bookmark, like, like-count, reminder,
     * calendar and location views, which populateAgendaDetails wires with setOnClickListener(this).
     * Its onClick therefore has to tell those views apart by the view it receives. SponsorAdapter gets
     * this activity twice, once as its context and once as a second argument.
     */

    /**
     * Static, so a single value is shared by every instance of this activity and outlives any one
     * of them. Whoever reads it sees the value that was assigned last.
     */
    public static FeedActionListener feedActionListener;
    private RealmResults<SpeakerAgendaModel> speakerAgendaModels;
    private String extraData;
    private LinearLayout infoLayout;
    private List<Comment> commentItems = new ArrayList<>();
    private int commentTotal = 0;

    // Fills the screen from the agenda and sets up the click handlers.
    private void populateAgendaDetails() {
        // The session views are filled only when agendaDate names one of the listed callers or
        // agendaEnd is "7". The comparison ignores case, so "LIVESESSION" also matches. Otherwise,
        // and also when agenda is null, only the poll row, footer, click listeners and comment
        // setup below run.
        if (agendaDate.equalsIgnoreCase("scheduleList") || agendaDate.equalsIgnoreCase("NoteListFragmentAdapter") || agendaDate.equalsIgnoreCase("InteractiveMapLocationAdatepterInner") || agendaDate.equalsIgnoreCase("FavouritesAdapter") || agendaDate.equalsIgnoreCase("LiveSession") || agendaDate.equalsIgnoreCase("NotificationScreenPush") || agendaDate.equalsIgnoreCase("MySessionListAdapter") || agendaEnd.equalsIgnoreCase("7")) {
            if (agenda != null) {
                agendaId2 = agenda.getId();
                agendaKey = agenda.get_id();
                // When the language preference is Japanese, the process-wide default locale is set
                // to English while the time and date strings are built, then set back to the
                // language code once the date is done. Any other formatting elsewhere in the app
                // that runs in between also sees English.
                if (generalHelper.getPref("selected_language_code").equalsIgnoreCase("ja")) {
                    Locale.setDefault(new Locale("en"));
                }
                String startTime;
                String endTime;
                // Only when both start and end are present and not empty does the time line show a
                // range. If the helper returns "10:00 am" and "11:30 am", the text becomes "10:00
                // AM - 11:30 AM", since each part is uppercased separately.
                if (agenda.getStartTimeMilli() == null || agenda.getEndTimeMilli() == null || agenda.getStartTimeMilli().isEmpty() || agenda.getEndTimeMilli().isEmpty()) {
                    if (agenda.getStartTimeMilli() == null || agenda.getStartTimeMilli().isEmpty()) {
                        timeText.setText("");
                    } else {
                        startTime = generalHelper.formatTimeInZone2(agenda.getStartTimeMilli(), timeZone);
                        timeText.setText(startTime.toUpperCase());
                    }
                } else {
                    // The millisecond strings are trimmed before formatting, so stray spaces in
                    // the stored values never reach the helper.
                    startTime = generalHelper.formatTimeInZone2(agenda.getStartTimeMilli().trim(), timeZone);
                    endTime = generalHelper.formatTimeInZone2(agenda.getEndTimeMilli().trim(), timeZone);
                    timeText.setText(startTime.toUpperCase() + " - " + endTime.toUpperCase());
                }
                // The date line depends only on the start time. A missing or empty start clears
                // the text but leaves the view visible.
                if (agenda.getStartTimeMilli() == null || agenda.getStartTimeMilli().isEmpty()) {
                    dateText2.setText("");
                } else {
                    startTime = generalHelper.formatDateWithWeekday(agenda.getStartTimeMilli(), timeZone);
                    dateText2.setText(startTime.toUpperCase());
                }
                if (generalHelper.getPref("selected_language_code").equalsIgnoreCase("ja")) {
                    Locale.setDefault(new Locale(generalHelper.getPref("selected_language_code")));
                }
                // Each optional text follows one rule: null or empty hides its view, any other
                // value is set and the view shown. Only the title is trimmed; location and file
                // name are shown as stored.
                if (agenda.getName() == null || agenda.getName().isEmpty()) {
                    titleText2.setVisibility(View.GONE);
                } else {
                    titleText2.setText(agenda.getName().trim());
                    titleText2.setVisibility(View.VISIBLE);
                }
                if (agenda.getLocation() == null || agenda.getLocation().isEmpty()) {
                    locationText.setVisibility(View.GONE);
                } else {
                    locationText.setText(agenda.getLocation());
                    locationText.setVisibility(View.VISIBLE);
                }
                if (agenda.getRealFileName() == null || agenda.getRealFileName().isEmpty()) {
                    attachmentText.setVisibility(View.GONE);
                } else {
                    attachmentText.setText(agenda.getRealFileName());
                    attachmentText.setVisibility(View.VISIBLE);
                }
                // The date row is always made visible in this branch, whatever values the fields
                // beside it hold.
                dateLayout.setVisibility(View.VISIBLE);
                // An empty file name leaves agendaLocation empty, so any later reader can test for
                // empty rather than null.
                if (agenda.getFileName() == null || agenda.getFileName().isEmpty()) {
                    agendaLocation = "";
                } else {
                    agendaLocation = Utility.BASE_FILE_URL + generalHelper.getPref(Utility.FOLDER_KEY) + "/" + agenda.getFileName();
                }
                if (agenda.getDescription() == null || agenda.getDescription().isEmpty()) {
                    descriptionView.setVisibility(View.GONE);
                } else {
                    // Html.fromHtml turns the HTML description into styled text, and
                    // String.valueOf then keeps only its plain characters. Tags such as <b> are
                    // removed and the styling is lost before the text reaches the expandable view.
                    descriptionView.setText(String.valueOf(Html.fromHtml(agenda.getDescription())));
                    descriptionView.setVisibility(View.VISIBLE);
                }
                // Rating is allowed when is_rating is present and not "0". The rating row and its
                // divider are shown only to a logged-in user on such a session and are hidden in
                // every other case.
                boolean ratingEnabled = agenda.getIs_rating() != null && !agenda.getIs_rating().equalsIgnoreCase("0");
                if (!generalHelper.getBooleanPref(Utility.IS_LOGGED_IN) || !ratingEnabled) {
                    ratingLayout.setVisibility(View.GONE);
                    ratingDivider.setVisibility(View.GONE);
                } else {
                    ratingDivider.setVisibility(View.VISIBLE);
                    ratingLayout.setVisibility(View.VISIBLE);
                }
                // intValue drops any fractional part before the value becomes a float, so the bar
                // shows whole stars only. A null rating shows 0.
                currentRating = agenda.getRating() != null ? agenda.getRating().intValue() : 0.0f;
                ratingBar.setRating(currentRating);
                // With no speakers, both the label and the list are hidden. Otherwise the speakers
                // are sorted by category and grouped before they reach SpeakerWithTitleAdapter,
                // which also takes timeZone.
                if (speakers == null || speakers.isEmpty()) {
                    speakersLabel.setVisibility(View.GONE);
                    speakerRecycler.setVisibility(View.GONE);
                } else {
                    speakerAdapter = new AgendaRepository(ScheduleInfoActivity.this, "ScheduleInfoActivity", agenda.getSpeakers(), timeZone);
                    if (speakers.size() == 1) {
                        speakersLabel.setText(getResources().getString(R.string.speaker_caps));
                    } else {
                        speakersLabel.setText(getResources().getString(R.string.speakers_caps));
                        speakersLabel.setText(getResources().getString(R.string.speakers_caps));
                    }
                    speakersLabel.setVisibility(View.GONE);
                    speakerRecycler.setVisibility(View.VISIBLE);
                    // Sorts speakers by trimmed category name, ignoring case. A null or blank
                    // category is written back as "zz" inside a realm transaction, so those
                    // speakers sort after most named categories: comparing "Keynote" with "zz",
                    // 'k' comes before 'z'. Any open transaction is cancelled first, since Realm
                    // does not allow a write transaction to begin inside another.
                    Collections.sort(speakers, new Comparator() {
                        @Override
                        public int compare(Object a, Object b) {
                            if (realm.isInTransaction()) {
                                realm.cancelTransaction();
                            }
                            realm.beginTransaction();
                            Speaker e1 = (Speaker) a;
                            Speaker e2 = (Speaker) b;
                            if (e1.getCategoryName() == null || e1.getCategoryName().trim().equals("")) {
                                e1.setCategoryName("zz");
                            }
                            if (e2.getCategoryName() == null || e2.getCategoryName().trim().equals("")) {
                                e2.setCategoryName("zz");
                            }
                            realm.commitTransaction();
                            return e1.getCategoryName().trim().compareToIgnoreCase(e2.getCategoryName().trim());
                        }
                    });
                    // groupSpeakersByCategory is given the list already sorted by the comparator
                    // above.
                    SpeakerWithTitleAdapter adapter1 = new SpeakerWithTitleAdapter(this, groupSpeakersByCategory(speakers), timeZone);
                    speakerRecycler.setAdapter(adapter1);
                }
                // The sponsor section shows when either sponsors or exhibitors exist. The count
                // adds both sizes: 3 sponsors and 4 exhibitors give 7, which is more than 5, so
                // the view-all link appears and its click is set up. With 5 or fewer the link is
                // hidden.
                if ((agenda.getSponsors() != null && !agenda.getSponsors().isEmpty()) || (agenda.getExhibitors() != null && !agenda.getExhibitors().isEmpty())) {
                    sponsorLayout.setVisibility(View.VISIBLE);
                    int count = 0;
                    if (agenda.getSponsors() != null && agenda.getSponsors().size() > 0) {
                        count = 0 + agenda.getSponsors().size();
                    }
                    if (agenda.getExhibitors() != null && agenda.getExhibitors().size() > 0) {
                        count += agenda.getExhibitors().size();
                    }
                    if (count > 5) {
                        viewAllText.setVisibility(View.VISIBLE);
                        setupSponsorClick();
                    } else {
                        viewAllText.setVisibility(View.GONE);
                    }
                    // Exhibitors and sponsors are passed as separate lists, and either one can be
                    // null at this point.
                    SponsorAdapter adapter2 = new SponsorAdapter(ScheduleInfoActivity.this, ScheduleInfoActivity.this, "ScheduleInfoActivity", agenda.getExhibitors(), agenda.getSponsors(), 0);
                    sponsorRecycler.setAdapter(adapter2);
                } else {
                    sponsorLayout.setVisibility(View.GONE);
                }
                // Reminder, bookmark and like use one pattern. A flag equal to "YES" in any case
                // selects the active drawable and sets the view selected; any other value,
                // including null, selects the inactive drawable and clears it. All three icons are
                // tinted white either way.
                if (agenda.getReminder() == null || !agenda.getReminder().equalsIgnoreCase("YES")) {
                    bellIcon.setImageDrawable(getResources().getDrawable(R.drawable.bell_white));
                    bellIcon.setColorFilter(Color.WHITE);
                    bellIcon.setSelected(false);
                } else {
                    bellIcon.setImageDrawable(getResources().getDrawable(R.drawable.bell_active));
                    bellIcon.setColorFilter(Color.WHITE);
                    bellIcon.setSelected(true);
                }
                // The tag holds the raw count, as an Integer 0 when the count is empty or as the
                // count String otherwise. Code that reads this tag must accept both types.
                if (agenda.getLikeCount() == null || agenda.getLikeCount().isEmpty()) {
                    likeCountText.setText(generalHelper.formatNumber("0"));
                    likeCountText.setTag(Integer.valueOf(0));
                } else {
                    likeCountText.setText(generalHelper.formatNumber(agenda.getLikeCount()));
                    likeCountText.setTag(agenda.getLikeCount());
                }
                if (agenda.getIsFav() == null || !agenda.getIsFav().equalsIgnoreCase("YES")) {
                    bookmarkIcon.setImageDrawable(getResources().getDrawable(R.drawable.bookmark_white));
                    bookmarkIcon.setColorFilter(Color.WHITE);
                    bookmarkIcon.setSelected(false);
                } else {
                    bookmarkIcon.setImageDrawable(getResources().getDrawable(R.drawable.bookmark_agenda));
                    bookmarkIcon.setColorFilter(Color.WHITE);
                    bookmarkIcon.setSelected(true);
                }
                if (agenda.getIsLiked() == null || !agenda.getIsLiked().equalsIgnoreCase("YES")) {
                    likeIcon.setImageDrawable(getResources().getDrawable(R.drawable.heart_grey));
                    likeIcon.setColorFilter(Color.WHITE);
                    likeIcon.setSelected(false);
                } else {
                    likeIcon.setImageDrawable(getResources().getDrawable(R.drawable.heart_red));
                    likeIcon.setColorFilter(Color.WHITE);
                    likeIcon.setSelected(true);
                }
                if (agenda.getTags() == null || agenda.getTags().isEmpty()) {
                    tagFlowLayout.setVisibility(View.GONE);
                    tagsLayout.setVisibility(View.GONE);
                    tagsGrid.setVisibility(View.GONE);
                } else {
                    // Splits on commas and drops the whitespace around them, so "AI , ML,Cloud"
                    // becomes ["AI", "ML", "Cloud"].
                    List<String> tags = Arrays.asList(agenda.getTags().split("\\s*,\\s*"));
                    if (tags == null || tags.isEmpty()) {
                        tagFlowLayout.setVisibility(View.GONE);
                        tagsGrid.setVisibility(View.GONE);
                        tagsLayout.setVisibility(View.GONE);
                    } else {
                        // The grid gets its adapter but stays hidden; the tags are shown instead
                        // as one view each in tagFlowLayout. The flow layout is cleared first, so
                        // filling the screen again does not add the tags twice.
                        TagAdapter tagAdapter = new TagAdapter(ScheduleInfoActivity.this, tags);
                        tagsGrid.setAdapter(tagAdapter);
                        tagsGrid.setVisibility(View.GONE);
                        tagsLayout.setVisibility(View.VISIBLE);
                        tagFlowLayout.setVisibility(View.VISIBLE);
                        //Flow LAyout
                        tagFlowLayout.removeAllViews();
                        for (int i = 0; i < tags.size(); i++) {
                            final TextView dynamicTextView = createTagView(tags.get(i));
                            tagFlowLayout.addView(dynamicTextView);
                        }
                    }
                }
                // A session with attendee registration (flag present and not "0") shows the action
                // row here and leaves the join button to the registration logic below. Any other
                // session works out its stream buttons here and hides the action row.
                if (agenda.getIs_attendee_registration() != null && !agenda.getIs_attendee_registration().equalsIgnoreCase("0")) {
                    actionLayout.setVisibility(View.VISIBLE);
                } else {
                    // A stream session before its end time shows Join when the self-hosted flag is
                    // "0", a stream link exists, or the stream type id is "6", and is tagged "JOIN
                    // SESSION". After the end, a recording link, or type "6" with replay not "0",
                    // turns it into a "WATCH SESSION" button. Otherwise the button is hidden and
                    // the confirmed icon shown. Long.parseLong throws on an end time that is not a
                    // number.
                    if (agenda.getIs_stream() != null && agenda.getIs_stream().equalsIgnoreCase("1")) {
                        if (Long.parseLong(agenda.getEndTimeMilli()) >= System.currentTimeMillis()) {
                            if ((agenda.getIs_self_hosted() != null && agenda.getIs_self_hosted().equalsIgnoreCase("0")) || (agenda.getStream_link() != null && !agenda.getStream_link().isEmpty()) || (agenda.getStream_type_id() != null && agenda.getStream_type_id().equalsIgnoreCase("6"))) {
                                joinButton.setVisibility(View.VISIBLE);
                            } else {
                                joinButton.setVisibility(View.GONE);
                            }
                            joinButton.setTag("JOIN SESSION");
                        } else if ((agenda.getStream_recording_link() != null && !agenda.getStream_recording_link().isEmpty()) || (agenda.getStream_type_id() != null && agenda.getStream_type_id().equalsIgnoreCase("6") && !agenda.getPre_recorded_is_replay_video().equalsIgnoreCase("0"))) {
                            joinButton.setTag("WATCH SESSION");
                            joinButton.setVisibility(View.VISIBLE);
                            joinButton.setText(getResources().getString(R.string.watch_now).toUpperCase());
                            updateJoinButton();
                        } else {
                            confirmedIcon.setVisibility(View.VISIBLE);
                            joinButton.setVisibility(View.GONE);
                        }
                        // Before the start time, a countdown timer gets the remaining milliseconds
                        // and a 1000 ms interval, and the join button is disabled. For example, a
                        // start 90 seconds away gives 90000 ms. From the start onward,
                        // updateJoinButton runs instead.
                        if (System.currentTimeMillis() < Long.parseLong(agenda.getStartTimeMilli())) {
                            new ScheduleCountDownTimer(Long.parseLong(agenda.getStartTimeMilli()) - System.currentTimeMillis(), 1000L).start();
                            disableJoinButton();
                        } else {
                            updateJoinButton();
                        }
                    } else {
                        joinButton.setVisibility(View.GONE);
                    }
                    actionLayout.setVisibility(View.GONE);
                }
                // The registration window is measured with generalHelper.getCurrentTime, while the
                // stream checks in this method use System.currentTimeMillis.
                long currentTime = generalHelper.getCurrentTime();
                String cancel;
                CountDownTimer timer;
                // When both registration bounds are set, they decide the buttons. Before the start
                // or after the end, an unregistered user sees "starting soon" or "closed" next to
                // a greyed Register, and a registered user sees the state of their registration.
                // Inside the window the open-registration branch runs. For example, with start
                // 1000 and end 2000, a time of 500 is "starting soon", 1500 is open, and 2500 is
                // "closed".
                if (agenda.getRegistration_start_time_milli() != null && !agenda.getRegistration_start_time_milli().isEmpty() && agenda.getRegistration_end_time_milli() != null && !agenda.getRegistration_end_time_milli().isEmpty()) {
                    long startTime2 = Long.parseLong(agenda.getRegistration_start_time_milli());
                    long endTime2 = Long.parseLong(agenda.getRegistration_end_time_milli());
                    if (currentTime < startTime2 || currentTime >= endTime2) {
                        if (currentTime < startTime2) {
                            // An unregistered user is one whose is_registered is null, empty or
                            // anything other than "YES". Here they get a greyed Register tagged
                            // "NonClickable", which the secondary button's click handler ignores.
                            if (agenda.getIs_registered() == null || agenda.getIs_registered().isEmpty() || !agenda.getIs_registered().equalsIgnoreCase("YES")) {
                                registrationStatusText.setText(getResources().getString(R.string.starting_soon));
                                registrationStatusText.setVisibility(View.VISIBLE);
                                confirmedIcon.setVisibility(View.GONE);
                                registrationStatusText.setVisibility(View.VISIBLE);
                                primaryButton.setVisibility(View.GONE);
                                secondaryButton.setVisibility(View.VISIBLE);
                                ((GradientDrawable) secondaryButton.getBackground()).setColor(getResources().getColor(R.color.btn_register_disable));
                                secondaryButton.setText(getResources().getString(R.string.register));
                                secondaryButton.setTextColor(getResources().getColor(R.color.textColor38));
                                secondaryButton.setTag("NonClickable");
                            } else if (!agenda.getRegistration_status().equalsIgnoreCase("PENDING")) {
                                // An accepted registration shows "confirmed" and the stream join
                                // rules above. The Unregister button appears only when
                                // is_let_unregister is "1", and it is tagged "UnRegister" so that
                                // tapping it opens the unregister dialog. A status other than
                                // PENDING, ACCEPTED or REJECTED changes none of the views here.
                                if (agenda.getRegistration_status().equalsIgnoreCase("ACCEPTED")) {
                                    registrationStatusText.setText(getResources().getString(R.string.confirmed));
                                    registrationStatusText.setVisibility(View.GONE);
                                    registrationStatusText.setTextColor(getResources().getColor(R.color.textLight));
                                    if (agenda.getIs_let_unregister() == null || !agenda.getIs_let_unregister().equalsIgnoreCase("1")) {
                                        primaryButton.setVisibility(View.GONE);
                                    } else {
                                        primaryButton.setVisibility(View.VISIBLE);
                                    }
                                    registrationStatusText.setVisibility(View.VISIBLE);
                                    confirmedIcon.setVisibility(View.VISIBLE);
                                    primaryButton.setTextColor(getResources().getColor(R.color.white));
                                    // Color.parseColor needs the THEME_COLOR preference to hold a
                                    // colour string it accepts, such as "#1E88E5"; any other value
                                    // makes it throw.
                                    primaryButton.setBackgroundColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
                                    actionLayout.setVisibility(View.VISIBLE);
                                    primaryButton.setText(getResources().getString(R.string.session_unregister));
                                    primaryButton.setTag("UnRegister");
                                    secondaryButton.setVisibility(View.GONE);
                                    if (agenda.getIs_stream() != null && agenda.getIs_stream().equalsIgnoreCase("1")) {
                                        if (Long.parseLong(agenda.getEndTimeMilli()) >= System.currentTimeMillis()) {
                                            if ((agenda.getIs_self_hosted() != null && agenda.getIs_self_hosted().equalsIgnoreCase("0")) || (agenda.getStream_link() != null && !agenda.getStream_link().isEmpty()) || (agenda.getStream_type_id() != null && agenda.getStream_type_id().equalsIgnoreCase("6"))) {
                                                joinButton.setVisibility(View.VISIBLE);
                                            } else {
                                                joinButton.setVisibility(View.GONE);
                                            }
                                            joinButton.setTag("JOIN SESSION");
                                        } else if (agenda.getStream_recording_link() != null && !agenda.getStream_recording_link().isEmpty()) {
                                            joinButton.setTag("WATCH SESSION");
                                            joinButton.setVisibility(View.VISIBLE);
                                            joinButton.setText(getResources().getString(R.string.watch_now).toUpperCase());
                                            updateJoinButton();
                                        } else if (agenda.getStream_type_id() == null || !agenda.getStream_type_id().equalsIgnoreCase("6") || agenda.getPre_recorded_is_replay_video().equalsIgnoreCase("0")) {
                                            confirmedIcon.setVisibility(View.VISIBLE);
                                            joinButton.setVisibility(View.GONE);
                                        } else {
                                            joinButton.setTag("WATCH SESSION");
                                            joinButton.setVisibility(View.VISIBLE);
                                            joinButton.setText(getResources().getString(R.string.watch_now).toUpperCase());
                                            updateJoinButton();
                                        }
                                        if (System.currentTimeMillis() < Long.parseLong(agenda.getStartTimeMilli())) {
                                            timer = new ScheduleCountDownTimer(Long.parseLong(agenda.getStartTimeMilli()) - System.currentTimeMillis(), 1000L);
                                            timer.start();
                                            disableJoinButton();
                                        } else {
                                            updateJoinButton();
                                        }
                                    } else {
                                        joinButton.setVisibility(View.GONE);
                                    }
                                } else if (agenda.getRegistration_status().equalsIgnoreCase("REJECTED")) {
                                    registrationStatusText.setText("");
                                    registrationStatusText.setTextColor(getResources().getColor(R.color.textLight));
                                    registrationStatusText.setVisibility(View.VISIBLE);
                                    confirmedIcon.setVisibility(View.GONE);
                                    registrationStatusText.setVisibility(View.GONE);
                                    primaryButton.setVisibility(View.GONE);
                                    secondaryButton.setVisibility(View.GONE);
                                    actionLayout.setVisibility(View.GONE);
                                }
                            } else {
                                // A pending registration shows the pending text and a Cancel
                                // button tagged "ClickableButCancel" in the theme colour. Its
                                // background is set to -1, which as an ARGB colour int is opaque
                                // white.
                                cancel = getResources().getString(R.string.registration_pending);
                                registrationStatusText.setText(cancel);
                                registrationStatusText.setTextColor(getResources().getColor(R.color.textLight));
                                registrationStatusText.setVisibility(View.VISIBLE);
                                secondaryButton.setTextColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
                                secondaryButton.setTag("ClickableButCancel");
                                secondaryButton.setText(getResources().getString(R.string.cancel_cap));
                                ((GradientDrawable) secondaryButton.getBackground()).setColor(-1);
                                primaryButton.setVisibility(View.GONE);
                                secondaryButton.setVisibility(View.VISIBLE);
                                actionLayout.setVisibility(View.VISIBLE);
                                confirmedIcon.setVisibility(View.GONE);
                            }
                        } else if (currentTime > endTime2) {
                            if (agenda.getIs_registered() == null || agenda.getIs_registered().isEmpty() || !agenda.getIs_registered().equalsIgnoreCase("YES")) {
                                registrationStatusText.setText(getResources().getString(R.string.closed));
                                registrationStatusText.setVisibility(View.VISIBLE);
                                confirmedIcon.setVisibility(View.GONE);
                                registrationStatusText.setVisibility(View.VISIBLE);
                                secondaryButton.setVisibility(View.VISIBLE);
                                ((GradientDrawable) secondaryButton.getBackground()).setColor(getResources().getColor(R.color.btn_register_disable));
                                primaryButton.setVisibility(View.GONE);
                                secondaryButton.setText(getResources().getString(R.string.register));
                                secondaryButton.setTextColor(getResources().getColor(R.color.textColor38));
                                secondaryButton.setTag("NonClickable");
                            } else if (!agenda.getRegistration_status().equalsIgnoreCase("PENDING")) {
                                if (agenda.getRegistration_status().equalsIgnoreCase("ACCEPTED")) {
                                    registrationStatusText.setText(getResources().getString(R.string.confirmed));
                                    registrationStatusText.setVisibility(View.GONE);
                                    registrationStatusText.setTextColor(getResources().getColor(R.color.textLight));
                                    if (agenda.getIs_let_unregister() == null || !agenda.getIs_let_unregister().equalsIgnoreCase("1")) {
                                        primaryButton.setVisibility(View.GONE);
                                    } else {
                                        primaryButton.setVisibility(View.VISIBLE);
                                    }
                                    registrationStatusText.setVisibility(View.VISIBLE);
                                    confirmedIcon.setVisibility(View.VISIBLE);
                                    primaryButton.setTextColor(getResources().getColor(R.color.white));
                                    primaryButton.setBackgroundColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
                                    actionLayout.setVisibility(View.VISIBLE);
                                    primaryButton.setText(getResources().getString(R.string.session_unregister));
                                    primaryButton.setTag("UnRegister");
                                    if (agenda.getIs_stream() != null && agenda.getIs_stream().equalsIgnoreCase("1")) {
                                        if (Long.parseLong(agenda.getEndTimeMilli()) >= System.currentTimeMillis()) {
                                            if ((agenda.getIs_self_hosted() != null && agenda.getIs_self_hosted().equalsIgnoreCase("0")) || (agenda.getStream_link() != null && !agenda.getStream_link().isEmpty()) || (agenda.getStream_type_id() != null && agenda.getStream_type_id().equalsIgnoreCase("6"))) {
                                                joinButton.setVisibility(View.VISIBLE);
                                            } else {
                                                joinButton.setVisibility(View.GONE);
                                            }
                                            joinButton.setTag("JOIN SESSION");
                                        } else if (agenda.getStream_recording_link() != null && !agenda.getStream_recording_link().isEmpty()) {
                                            joinButton.setTag("WATCH SESSION");
                                            joinButton.setVisibility(View.VISIBLE);
                                            joinButton.setText(getResources().getString(R.string.watch_now).toUpperCase());
                                            updateJoinButton();
                                        } else if (agenda.getStream_type_id() == null || !agenda.getStream_type_id().equalsIgnoreCase("6") || agenda.getPre_recorded_is_replay_video().equalsIgnoreCase("0")) {
                                            confirmedIcon.setVisibility(View.VISIBLE);
                                            joinButton.setVisibility(View.GONE);
                                        } else {
                                            joinButton.setTag("WATCH SESSION");
                                            joinButton.setVisibility(View.VISIBLE);
                                            joinButton.setText(getResources().getString(R.string.watch_now).toUpperCase());
                                            updateJoinButton();
                                        }
                                        if (System.currentTimeMillis() < Long.parseLong(agenda.getStartTimeMilli())) {
                                            timer = new ScheduleCountDownTimer(Long.parseLong(agenda.getStartTimeMilli()) - System.currentTimeMillis(), 1000L);
                                            timer.start();
                                            disableJoinButton();
                                        } else {
                                            updateJoinButton();
                                        }
                                    } else {
                                        joinButton.setVisibility(View.GONE);
                                    }
                                } else if (agenda.getRegistration_status().equalsIgnoreCase("REJECTED")) {
                                    registrationStatusText.setText("");
                                    registrationStatusText.setTextColor(getResources().getColor(R.color.textLight));
                                    registrationStatusText.setVisibility(View.VISIBLE);
                                    confirmedIcon.setVisibility(View.GONE);
                                    registrationStatusText.setVisibility(View.GONE);
                                    primaryButton.setVisibility(View.GONE);
                                    secondaryButton.setVisibility(View.GONE);
                                    actionLayout.setVisibility(View.GONE);
                                }
                            } else {
                                cancel = getResources().getString(R.string.registration_pending);
                                registrationStatusText.setText(cancel);
                                registrationStatusText.setTextColor(getResources().getColor(R.color.textLight));
                                registrationStatusText.setVisibility(View.VISIBLE);
                                secondaryButton.setTextColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
                                secondaryButton.setTag("ClickableButCancel");
                                secondaryButton.setText(getResources().getString(R.string.cancel_cap));
                                ((GradientDrawable) secondaryButton.getBackground()).setColor(-1);
                                primaryButton.setVisibility(View.GONE);
                                secondaryButton.setVisibility(View.VISIBLE);
                                actionLayout.setVisibility(View.VISIBLE);
                                confirmedIcon.setVisibility(View.GONE);
                            }
                        }
                    } else if (agenda.getIs_registered() == null || agenda.getIs_registered().isEmpty() || !agenda.getIs_registered().equalsIgnoreCase("YES")) {
                        // Registration is open and the user has not registered yet
                        if (agenda.getIs_waitlist_registration() != null && agenda.getIs_waitlist_registration().equalsIgnoreCase("1")) {
                            registrationStatusText.setText("");
                            registrationStatusText.setTextColor(getResources().getColor(R.color.textLight));
                            registrationStatusText.setVisibility(View.GONE);
                            primaryButton.setText(getResources().getString(R.string.register));
                            primaryButton.setTextColor(getResources().getColor(R.color.white));
                            primaryButton.setBackgroundColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
                            primaryButton.setTag("Clickable");
                            secondaryButton.setVisibility(View.GONE);
                            primaryButton.setVisibility(View.VISIBLE);
                        } else if (agenda.getRegistration_limit() == null || agenda.getRegistration_limit().equalsIgnoreCase("")) {
                            registrationStatusText.setText("");
                            registrationStatusText.setTextColor(getResources().getColor(R.color.textLight));
                            registrationStatusText.setVisibility(View.VISIBLE);
                            primaryButton.setText(getResources().getString(R.string.register));
                            primaryButton.setTextColor(getResources().getColor(R.color.white));
                            primaryButton.setBackgroundColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
                            primaryButton.setTag("Clickable");
                            secondaryButton.setVisibility(View.GONE);
                            primaryButton.setVisibility(View.VISIBLE);
                        } else if (Integer.valueOf(agenda.getRegistration_limit()).intValue() != 0) {
                            if (Integer.valueOf(agenda.getRegistration_limit()).intValue() >= 15) {
                                registrationStatusText.setText(getResources().getString(R.string.hurry_limited_seats));
                                registrationStatusText.setTextColor(getResources().getColor(R.color.textLight));
                                registrationStatusText.setVisibility(View.VISIBLE);
                                primaryButton.setText(getResources().getString(R.string.register));
                                primaryButton.setTextColor(getResources().getColor(R.color.white));
                                primaryButton.setBackgroundColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
                                primaryButton.setTag("Clickable");
                                secondaryButton.setVisibility(View.GONE);
                                primaryButton.setVisibility(View.VISIBLE);
                            } else {
                                if (Integer.valueOf(agenda.getRegistration_limit()).intValue() == 1) {
                                    registrationStatusText.setText(getResources().getString(R.string.hurry) + " " + agenda.getRegistration_limit() + " " + getResources().getString(R.string.seat_left));
                                } else {
                                    registrationStatusText.setText(getResources().getString(R.string.hurry) + " " + agenda.getRegistration_limit() + " " + getResources().getString(R.string.seats_left));
                                }
                                registrationStatusText.setVisibility(View.VISIBLE);
                                primaryButton.setText(getResources().getString(R.string.register));
                                primaryButton.setTextColor(getResources().getColor(R.color.white));
                                primaryButton.setBackgroundColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
                                primaryButton.setTag("Clickable");
                                primaryButton.setVisibility(View.VISIBLE);
                                secondaryButton.setVisibility(View.GONE);
                                registrationStatusText.setTextColor(Color.RED);
                            }
                        } else if (agenda.getIs_waitlist_after_limit() == null || !agenda.getIs_waitlist_after_limit().equalsIgnoreCase("1")) {
                            registrationStatusText.setText(getResources().getString(R.string.no_seats_left));
                            registrationStatusText.setTextColor(getResources().getColor(R.color.textLight));
                            registrationStatusText.setVisibility(View.VISIBLE);
                            primaryButton.setText(getResources().getString(R.string.register));
                            secondaryButton.setText(getResources().getString(R.string.register));
                            secondaryButton.setVisibility(View.VISIBLE);
                            primaryButton.setVisibility(View.GONE);
                            ((GradientDrawable) secondaryButton.getBackground()).setColor(getResources().getColor(R.color.btn_register_disable));
                            secondaryButton.setTextColor(getResources().getColor(R.color.textColor38));
                            secondaryButton.setTag("NonClickable");
                        } else {
                            registrationStatusText.setText("");
                            registrationStatusText.setTextColor(getResources().getColor(R.color.textLight));
                            registrationStatusText.setVisibility(View.VISIBLE);
                            primaryButton.setText(getResources().getString(R.string.register));
                            primaryButton.setTextColor(getResources().getColor(R.color.white));
                            primaryButton.setBackgroundColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
                            primaryButton.setTag("Clickable");
                            secondaryButton.setVisibility(View.GONE);
                            primaryButton.setVisibility(View.VISIBLE);
                        }
                    } else if (!agenda.getRegistration_status().equalsIgnoreCase("PENDING")) {
                        if (agenda.getRegistration_status().equalsIgnoreCase("ACCEPTED")) {
                            registrationStatusText.setText(getResources().getString(R.string.confirmed));
                            registrationStatusText.setVisibility(View.GONE);
                            registrationStatusText.setTextColor(getResources().getColor(R.color.textLight));
                            if (agenda.getIs_let_unregister() == null || !agenda.getIs_let_unregister().equalsIgnoreCase("1")) {
                                primaryButton.setVisibility(View.GONE);
                            } else {
                                primaryButton.setVisibility(View.VISIBLE);
                            }
                            registrationStatusText.setVisibility(View.VISIBLE);
                            confirmedIcon.setVisibility(View.VISIBLE);
                            primaryButton.setTextColor(getResources().getColor(R.color.white));
                            primaryButton.setBackgroundColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
                            actionLayout.setVisibility(View.VISIBLE);
                            primaryButton.setText(getResources().getString(R.string.session_unregister));
                            primaryButton.setTag("UnRegister");
                            secondaryButton.setVisibility(View.GONE);
                            if (agenda.getIs_stream() != null && agenda.getIs_stream().equalsIgnoreCase("1")) {
                                if (Long.parseLong(agenda.getEndTimeMilli()) >= System.currentTimeMillis()) {
                                    if ((agenda.getIs_self_hosted() != null && agenda.getIs_self_hosted().equalsIgnoreCase("0")) || (agenda.getStream_link() != null && !agenda.getStream_link().isEmpty()) || (agenda.getStream_type_id() != null && agenda.getStream_type_id().equalsIgnoreCase("6"))) {
                                        joinButton.setVisibility(View.VISIBLE);
                                    } else {
                                        joinButton.setVisibility(View.GONE);
                                    }
                                    joinButton.setTag("JOIN SESSION");
                                } else if (agenda.getStream_recording_link() != null && !agenda.getStream_recording_link().isEmpty()) {
                                    joinButton.setTag("WATCH SESSION");
                                    joinButton.setVisibility(View.VISIBLE);
                                    joinButton.setText(getResources().getString(R.string.watch_now).toUpperCase());
                                    updateJoinButton();
                                } else if (agenda.getStream_type_id() == null || !agenda.getStream_type_id().equalsIgnoreCase("6") || agenda.getPre_recorded_is_replay_video().equalsIgnoreCase("0")) {
                                    confirmedIcon.setVisibility(View.VISIBLE);
                                    joinButton.setVisibility(View.GONE);
                                } else {
                                    joinButton.setTag("WATCH SESSION");
                                    joinButton.setVisibility(View.VISIBLE);
                                    joinButton.setText(getResources().getString(R.string.watch_now).toUpperCase());
                                    updateJoinButton();
                                }
                                if (System.currentTimeMillis() < Long.parseLong(agenda.getStartTimeMilli())) {
                                    timer = new ScheduleCountDownTimer(Long.parseLong(agenda.getStartTimeMilli()) - System.currentTimeMillis(), 1000L);
                                    timer.start();
                                    disableJoinButton();
                                } else {
                                    updateJoinButton();
                                }
                            } else {
                                joinButton.setVisibility(View.GONE);
                            }
                        } else if (agenda.getRegistration_status().equalsIgnoreCase("REJECTED")) {
                            registrationStatusText.setText("");
                            registrationStatusText.setTextColor(getResources().getColor(R.color.textLight));
                            registrationStatusText.setVisibility(View.VISIBLE);
                            confirmedIcon.setVisibility(View.GONE);
                            registrationStatusText.setVisibility(View.GONE);
                            primaryButton.setVisibility(View.GONE);
                            secondaryButton.setVisibility(View.GONE);
                            actionLayout.setVisibility(View.GONE);
                        }
                    } else {
                        cancel = getResources().getString(R.string.registration_pending);
                        registrationStatusText.setText(cancel);
                        registrationStatusText.setTextColor(getResources().getColor(R.color.textLight));
                        registrationStatusText.setVisibility(View.VISIBLE);
                        secondaryButton.setTextColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
                        secondaryButton.setTag("ClickableButCancel");
                        secondaryButton.setText(getResources().getString(R.string.cancel_cap));
                        ((GradientDrawable) secondaryButton.getBackground()).setColor(-1);
                        primaryButton.setVisibility(View.GONE);
                        secondaryButton.setVisibility(View.VISIBLE);
                        actionLayout.setVisibility(View.VISIBLE);
                        confirmedIcon.setVisibility(View.GONE);
                    }
                } else {
                    // Missing or empty registration bounds count as closed. The secondary Register
                    // is styled as disabled and tagged "NonClickable" but stays hidden, and both
                    // buttons are out of view.
                    registrationStatusText.setText(getResources().getString(R.string.closed));
                    registrationStatusText.setVisibility(View.VISIBLE);
                    secondaryButton.setVisibility(View.GONE);
                    ((GradientDrawable) secondaryButton.getBackground()).setColor(getResources().getColor(R.color.btn_register_disable));
                    primaryButton.setVisibility(View.GONE);
                    secondaryButton.setText(getResources().getString(R.string.register));
                    registrationStatusText.setVisibility(View.VISIBLE);
                    confirmedIcon.setVisibility(View.GONE);
                    secondaryButton.setTextColor(getResources().getColor(R.color.textColor38));
                    secondaryButton.setTag("NonClickable");
                }
                if (sponsorLayout == null) {
                    sponsorLayout = findViewById(R.id.linSponsorBy);
                    sponsorRecycler = findViewById(R.id.rvAgendaSponsor);
                    viewAllText = findViewById(R.id.tvViewAll);
                    viewAllText.setTextColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
                }
                if ((agenda.getSponsors() != null && !agenda.getSponsors().isEmpty()) || (agenda.getExhibitors() != null && !agenda.getExhibitors().isEmpty())) {
                    sponsorLayout.setVisibility(View.VISIBLE);
                    int sponsorCount = 0;
                    if (agenda.getSponsors() != null && agenda.getSponsors().size() > 0) {
                        sponsorCount = 0 + agenda.getSponsors().size();
                    }
                    if (agenda.getExhibitors() != null && agenda.getExhibitors().size() > 0) {
                        sponsorCount += agenda.getExhibitors().size();
                    }
                    if (sponsorCount > 5) {
                        viewAllText.setVisibility(View.VISIBLE);
                        setupSponsorClick();
                    } else {
                        viewAllText.setVisibility(View.GONE);
                    }
                    SponsorAdapter adapter3 = new SponsorAdapter(ScheduleInfoActivity.this, ScheduleInfoActivity.this, "ScheduleInfoActivity", agenda.getExhibitors(), agenda.getSponsors(), 0);
                    sponsorRecycler.setAdapter(adapter3);
                } else {
                    sponsorLayout.setVisibility(View.GONE);
                }
            }
        }
        // The poll text joins the total-poll string with the count, so "5" gives that string
        // followed by " - 5". Integer.parseInt throws on a count that is not a number. The poll
        // row is hidden when the count is 0 or less, or when the session is a stream (is_stream
        // not "0") whose self-hosted flag is "1" or "2".
        if (agenda != null && agenda.getSessionPollCount() != null && !agenda.getSessionPollCount().isEmpty()) {
            int pollCount = Integer.parseInt(agenda.getSessionPollCount());
            pollCountText.setText(getResources().getString(R.string.total_poll) + " - " + pollCount);
            if (pollCount <= 0 || (agenda.getIs_stream() != null && (agenda.getIs_stream() == null || !agenda.getIs_stream().equalsIgnoreCase("0")) && (agenda.getIs_self_hosted().equals("1") || agenda.getIs_self_hosted().equals("2")))) {
                livePollLayout.setVisibility(View.GONE);
            } else {
                livePollLayout.setVisibility(View.VISIBLE);
            }
        }
        // The footer shows only when the agenda_functionality preference is not "NO", the agenda
        // exists, its show-question flag is "1", and it is not a stream self-hosted as "1" or "2".
        // The null test on agenda comes before any getter, so a null agenda hides the footer
        // without throwing.
        if (generalHelper.getPref("agenda_functionality").equalsIgnoreCase("NO") || agenda == null || agenda.getIsShowQuestion() == null || !agenda.getIsShowQuestion().equalsIgnoreCase("1") || (agenda.getIs_stream() != null && (agenda.getIs_stream() == null || !agenda.getIs_stream().equalsIgnoreCase("0")) && (agenda.getIs_self_hosted().equals("1") || agenda.getIs_self_hosted().equals("2")))) {
            footerLayout.setVisibility(View.GONE);
        } else {
            footerLayout.setVisibility(View.VISIBLE);
        }
        // All of these views send their clicks to this activity's own onClick, which receives the
        // tapped view.
        dropdownIcon.setOnClickListener(this);
        attachmentText.setOnClickListener(this);
        bookmarkIcon.setOnClickListener(this);
        likeIcon.setOnClickListener(this);
        likeCountText.setOnClickListener(this);
        bellIcon.setOnClickListener(this);
        takeNoteIcon.setOnClickListener(this);
        locationText.setOnClickListener(this);
        // The scroll view becomes visible only after the fields above are filled.
        scrollView.setVisibility(View.VISIBLE);
        // The first comment page loads at once only for a logged-in user, a loaded agenda and a
        // non-empty agendaKey. Later pages come from the scroll listener, which also checks
        // commentsLoading and isCommentsShown.
        if (generalHelper.getBooleanPref(Utility.IS_LOGGED_IN) && isAgendaLoaded && agendaKey != null && !agendaKey.equalsIgnoreCase("") && agenda != null) {
            loadComments(String.valueOf(commentPage), meetingPassword);
        }
        // Tapping the comment input scrolls the page with fullScroll and then moves focus to the
        // input.
        commentInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scrollView.fullScroll(130);
                commentInput.requestFocus();
            }
        });
        // When offline, posting only shows the internet error. Logged-in users and anonymous
        // guests post text that is not blank after stripHtmlTags and trim; blank text returns
        // without a request. Other guests are sent to LoginActivity.
        postButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NetworkUtil.isNetworkAvailable(ScheduleInfoActivity.this)) {
                    if (generalHelper.getBooleanPref(Utility.IS_LOGGED_IN)) {
                        if (generalHelper.stripHtmlTags(commentInput.getText().toString()).trim().equalsIgnoreCase("")) {
                            return;
                        }
                    } else if (!isAnonymous) {
                        // Started from the application context rather than the activity, so
                        // FLAG_ACTIVITY_NEW_TASK is required for startActivity from a non-activity
                        // context.
                        Intent i = new Intent(getApplicationContext(), LoginActivity.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        i.putExtra("camefrom", "HeaderTabSingleFragment");
                        startActivity(i);
                        return;
                    } else if (generalHelper.stripHtmlTags(commentInput.getText().toString()).trim().equalsIgnoreCase("")) {
                        return;
                    }
                    // The button is made unclickable before postComment, so a second tap cannot
                    // send the same comment while the request runs. Nothing in this method makes
                    // it clickable again.
                    postButton.setClickable(false);
                    postComment(agendaKey, generalHelper.stripHtmlTags(commentInput.getText().toString()).trim());
                    return;
                }
                // The toast is shown in the first child of the activity's content view, the root
                // of the inflated layout.
                generalHelper.showToast((ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0), getResources().getString(R.string.internet_err));
            }
        });
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The last child's measured height minus the scroll view's height is the largest
                // offset. For example, content of 2400 px in an 1800 px view reaches the bottom at
                // scrollY 600. Only downward scrolls count, so scrolling back up at the bottom
                // loads nothing.
                if (v.getChildAt(v.getChildCount() - 1) != null && scrollY >= v.getChildAt(v.getChildCount() - 1).getMeasuredHeight() - v.getMeasuredHeight() && scrollY > oldScrollY) {
                    // Scroll loads also need a logged-in user, a loaded agenda and a non-stream
                    // session (is_stream null or "0"). No load may already be running, and
                    // isCommentsShown must be false.
                    if (!isCommentsShown && !commentsLoading && generalHelper.getBooleanPref(Utility.IS_LOGGED_IN) && isAgendaLoaded && agenda != null && (agenda.getIs_stream() == null || (agenda.getIs_stream() != null && agenda.getIs_stream().equalsIgnoreCase("0")))) {
                        // The flag is set before the 500 ms delay, so scroll events during the
                        // delay start no second load; it is not cleared here. The page number is
                        // read when the Runnable runs, not when it is posted.
                        commentsLoading = true;
                        progressBar.setVisibility(View.VISIBLE);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadComments(String.valueOf(commentPage), meetingPassword);
                            }
                        }, 500L);
                    }
                }
            }
        });
        // For logged-in users, the secondary button acts only when tagged "ClickableButCancel",
        // confirming the cancellation with a yes/no dialog. "NonClickable" or any other tag does
        // nothing. Guests go to LoginActivity, and offline taps only show the internet error.
        secondaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NetworkUtil.isNetworkAvailable(ScheduleInfoActivity.this)) {
                    if (generalHelper.getBooleanPref(Utility.IS_LOGGED_IN)) {
                        if (secondaryButton.getTag().toString().equalsIgnoreCase("ClickableButCancel")) {
                            GeneralHelper helper = generalHelper;
                            AppCompatActivity appCompatActivity = ScheduleInfoActivity.this;
                            helper.showAlertDialog(appCompatActivity, appCompatActivity, getResources().getString(R.string.session_cancel_title), getResources().getString(R.string.session_cancel_message), getResources().getString(R.string.yes), getResources().getString(R.string.no), new DialogButtonListener() {
                                @Override
                                public void onNegativeClick() {
                                }

                                @Override
                                public void onPositiveClick() {
                                    // Confirming passes the tapped button, the agenda, the status
                                    // text, the action row and the position to unregisterAgenda.
                                    // Choosing no does nothing.
                                    unregisterAgenda(secondaryButton, agenda, registrationStatusText, actionLayout, position);
                                }
                            });
                        }
                        return;
                    }
                    Intent i = new Intent(ScheduleInfoActivity.this, LoginActivity.class);
                    i.putExtra("camefrom", "HeaderTabSingleFragment");
                    startActivity(i);
                    return;
                }
                generalHelper.showToast((ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0), getResources().getString(R.string.internet_err));
            }
        });
        // The primary button picks its request by tag: "Clickable" registers, while
        // "ClickableButCancel" and "UnRegister" each open a confirmation dialog whose positive
        // answer calls unregisterAgenda. Any other tag does nothing for a logged-in user.
        primaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NetworkUtil.isNetworkAvailable(ScheduleInfoActivity.this)) {
                    if (generalHelper.getBooleanPref(Utility.IS_LOGGED_IN)) {
                        if (primaryButton.getTag().toString().equalsIgnoreCase("Clickable")) {
                            // Sends the registration for the agenda id with the action
                            // "agenda_register". onFailure is empty, so a failed request leaves
                            // the screen and the agenda unchanged.
                            generalHelper.fetchAgendaData(ScheduleInfoActivity.this, agenda.getId(), "agenda_register", new ResponseCallback() {
                                @Override
                                public void onSuccess(MainResponse response) {
                                    if (response != null) {
                                        // Any non-empty server message is shown as a toast before
                                        // the status is checked, so the user sees it even when the
                                        // status is not 200.
                                        if (!(response.getMessage() == null || response.getMessage().isEmpty())) {
                                            generalHelper.showToast((ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0), response.getMessage());
                                        }
                                        // The agenda is changed and listeners are told only when
                                        // the status is 200 and data is present. A status string
                                        // other than PENDING, ACCEPTED or REJECTED changes no
                                        // views, but the listeners below are still called.
                                        if (response.getStatus().intValue() == 200 && response.getData() != null) {
                                            if (response.getData().getStatus() != null) {
                                                String pendingText;
                                                if (response.getData().getStatus().equalsIgnoreCase("PENDING")) {
                                                    // Any open transaction is cancelled before
                                                    // beginTransaction, since Realm does not allow
                                                    // nested write transactions. The agenda fields
                                                    // change only between begin and commit.
                                                    if (realm.isInTransaction()) {
                                                        realm.cancelTransaction();
                                                    }
                                                    realm.beginTransaction();
                                                    agenda.setIs_attendee_registration("1");
                                                    agenda.setIs_registered("YES");
                                                    agenda.setRegistration_status("PENDING");
                                                    realm.commitTransaction();
                                                    // In the pending state the primary button is
                                                    // retagged "ClickableButCancel" but hidden. The
                                                    // visible white Cancel on the secondary button, with
                                                    // text in the theme colour, is what the user taps
                                                    // next.
                                                    pendingText = getResources().getString(R.string.registration_pending);
                                                    registrationStatusText.setText(pendingText);
                                                    primaryButton.setText(getResources().getString(R.string.cancel_cap));
                                                    secondaryButton.setText(getResources().getString(R.string.cancel_cap));
                                                    registrationStatusText.setTextColor(getResources().getColor(R.color.textLight));
                                                    confirmedIcon.setVisibility(View.GONE);
                                                    registrationStatusText.setVisibility(View.VISIBLE);
                                                    primaryButton.setTextColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
                                                    primaryButton.setBackgroundColor(-1);
                                                    primaryButton.setTag("ClickableButCancel");
                                                    secondaryButton.setTextColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
                                                    secondaryButton.setTag("ClickableButCancel");
                                                    ((GradientDrawable) secondaryButton.getBackground()).setColor(-1);
                                                    secondaryButton.setVisibility(View.VISIBLE);
                                                    primaryButton.setVisibility(View.GONE);
                                                    actionLayout.setVisibility(View.VISIBLE);
                                                } else if (response.getData().getStatus().equalsIgnoreCase("ACCEPTED")) {
                                                    if (realm.isInTransaction()) {
                                                        realm.cancelTransaction();
                                                    }
                                                    realm.beginTransaction();
                                                    agenda.setIs_attendee_registration("1");
                                                    agenda.setIs_registered("YES");
                                                    agenda.setRegistration_status("ACCEPTED");
                                                    // Seats are counted down only when the session is
                                                    // not a waitlist and the limit is a non-empty number
                                                    // other than "0". For example, "12" becomes "11",
                                                    // while "0" and "" stay as they are.
                                                    if (!(agenda.getIs_waitlist_registration().equalsIgnoreCase("1") || agenda.getRegistration_limit() == null || agenda.getRegistration_limit().equalsIgnoreCase("0") || agenda.getRegistration_limit().equalsIgnoreCase(""))) {
                                                        agenda.setRegistration_limit(String.valueOf(Integer.valueOf(agenda.getRegistration_limit()).intValue() - 1));
                                                    }
                                                    realm.commitTransaction();
                                                    registrationStatusText.setText(getResources().getString(R.string.confirmed));
                                                    registrationStatusText.setVisibility(View.GONE);
                                                    registrationStatusText.setTextColor(getResources().getColor(R.color.textLight));
                                                    // The accepted views are built with the same rules
                                                    // as the accepted branch used when the screen is
                                                    // filled, including the Unregister visibility rule
                                                    // and the stream join rules.
                                                    if (agenda.getIs_let_unregister() == null || !agenda.getIs_let_unregister().equalsIgnoreCase("1")) {
                                                        primaryButton.setVisibility(View.GONE);
                                                    } else {
                                                        primaryButton.setVisibility(View.VISIBLE);
                                                    }
                                                    registrationStatusText.setVisibility(View.VISIBLE);
                                                    confirmedIcon.setVisibility(View.VISIBLE);
                                                    primaryButton.setTextColor(getResources().getColor(R.color.white));
                                                    primaryButton.setBackgroundColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
                                                    actionLayout.setVisibility(View.VISIBLE);
                                                    primaryButton.setText(getResources().getString(R.string.session_unregister));
                                                    primaryButton.setTag("UnRegister");
                                                    if (agenda.getIs_stream() != null && agenda.getIs_stream().equalsIgnoreCase("1")) {
                                                        if (Long.parseLong(agenda.getEndTimeMilli()) >= System.currentTimeMillis()) {
                                                            if ((agenda.getIs_self_hosted() != null && agenda.getIs_self_hosted().equalsIgnoreCase("0")) || (agenda.getStream_link() != null && !agenda.getStream_link().isEmpty()) || (agenda.getStream_type_id() != null && agenda.getStream_type_id().equalsIgnoreCase("6"))) {
                                                                joinButton.setVisibility(View.VISIBLE);
                                                            } else {
                                                                joinButton.setVisibility(View.GONE);
                                                            }
                                                            joinButton.setTag("JOIN SESSION");
                                                        } else if ((agenda.getStream_recording_link() != null && !agenda.getStream_recording_link().isEmpty()) || (agenda.getStream_type_id() != null && agenda.getStream_type_id().equalsIgnoreCase("6") && !agenda.getPre_recorded_is_replay_video().equalsIgnoreCase("0"))) {
                                                            joinButton.setTag("WATCH SESSION");
                                                            joinButton.setVisibility(View.VISIBLE);
                                                            joinButton.setText(getResources().getString(R.string.watch_now).toUpperCase());
                                                            updateJoinButton();
                                                        } else {
                                                            confirmedIcon.setVisibility(View.VISIBLE);
                                                            joinButton.setVisibility(View.GONE);
                                                        }
                                                        if (System.currentTimeMillis() < Long.parseLong(agenda.getStartTimeMilli())) {
                                                            new ScheduleCountDownTimer(Long.parseLong(agenda.getStartTimeMilli()) - System.currentTimeMillis(), 1000L).start();
                                                            disableJoinButton();
                                                        } else {
                                                            updateJoinButton();
                                                        }
                                                    } else {
                                                        joinButton.setVisibility(View.GONE);
                                                    }
                                                } else if (response.getData().getStatus().equalsIgnoreCase("REJECTED")) {
                                                    if (realm.isInTransaction()) {
                                                        realm.cancelTransaction();
                                                    }
                                                    realm.beginTransaction();
                                                    agenda.setIs_attendee_registration("1");
                                                    agenda.setIs_registered("YES");
                                                    agenda.setRegistration_status("REJECTED");
                                                    realm.commitTransaction();
                                                    confirmedIcon.setVisibility(View.GONE);
                                                    actionLayout.setVisibility(View.GONE);
                                                }
                                            }
                                            // Both listeners run after every 200 response with
                                            // data, whatever status came back, so lists outside
                                            // this screen can refresh the item.
                                            if (StatusTabsFragment.currentInstance != null) {
                                                StatusTabsFragment.currentInstance.onAgendaAction(agendaId, agenda, "register", position);
                                            }
                                            if (agendaManager != null) {
                                                // Passes the track name, the position, two empty
                                                // strings, the action "register", the updated agenda
                                                // and null.
                                                agendaManager.onAgendaChanged(agenda.getTrackName(), position, "", "", "register", agenda, null);
                                            }
                                        }
                                    }
                                }

                                @Override
                                public void onFailure(String error) {
                                }
                            });
                        } else if (primaryButton.getTag().toString().equalsIgnoreCase("ClickableButCancel")) {
                            GeneralHelper helper = generalHelper;
                            AppCompatActivity appCompatActivity = ScheduleInfoActivity.this;
                            String title = getResources().getString(R.string.session_cancel_title);
                            String message = getResources().getString(R.string.session_cancel_message);
                            String positiveLabel = getResources().getString(R.string.ok);
                            String negativeLabel = getResources().getString(R.string.cancel);
                            DialogButtonListener callback = new DialogButtonListener() {
                                @Override
                                public void onNegativeClick() {
                                }

                                @Override
                                public void onPositiveClick() {
                                    unregisterAgenda(primaryButton, agenda, registrationStatusText, actionLayout, position);
                                }
                            };
                            helper.showAlertDialog(appCompatActivity, appCompatActivity, title, message, positiveLabel, negativeLabel, callback);
                        } else if (primaryButton.getTag().toString().equalsIgnoreCase("UnRegister")) {
                            GeneralHelper helper = generalHelper;
                            AppCompatActivity appCompatActivity = ScheduleInfoActivity.this;
                            String title = getResources().getString(R.string.session_unregister_title);
                            String message = getResources().getString(R.string.session_unregister_message);
                            String positiveLabel = getResources().getString(R.string.session_unregister);
                            String negativeLabel = getResources().getString(R.string.cancel);
                            DialogButtonListener callback = new DialogButtonListener() {
                                @Override
                                public void onNegativeClick() {
                                }

                                @Override
                                public void onPositiveClick() {
                                    unregisterAgenda(primaryButton, agenda, registrationStatusText, actionLayout, position);
                                }
                            };
                            helper.showAlertDialog(appCompatActivity, appCompatActivity, title, message, positiveLabel, negativeLabel, callback);
                        }
                    } else {
                        // Guests tapping the primary button go to LoginActivity with camefrom
                        // "HeaderTabSingleFragment". The activity context is used here, so no
                        // new-task flag is needed.
                        Intent i = new Intent(ScheduleInfoActivity.this, LoginActivity.class);
                        i.putExtra("camefrom", "HeaderTabSingleFragment");
                        startActivity(i);
                    }
                } else {
                    // When offline, no request is sent and only the internet error toast appears,
                    // in the same root view the other handlers use.
                    generalHelper.showToast((ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0), getResources().getString(R.string.internet_err));
                }
            }
        });
    }

    /*
     * Shows one agenda session with its speaker list, a paged comment thread, registration buttons and
     * a join-meeting action. Every server call builds a BodyParameterClass from generalHelper and goes
     * through apiClient.refreshEvent or generalHelper.fetchAgendaData, and the callback then updates
     * the views and the shared fields. Comment paging keeps its state in comments, commentPage,
     * totalPages and isCommentsShown, and these must move together from one response to the next.
     * Joining first fetches a join URL, then passes its token to the meeting helper. Unregistering
     * writes the agenda's new state in a Realm transaction, redraws the buttons for the registration
     * window and then tells the other screens.
     */
    /**
     * Serves as its own click, feed, comment and in-meeting listener, so CommentAdapter2 (given this
     * twice) and the meeting service call straight back into this activity.
     */

    private RecyclerView speakersRecycler;
    private TextView privateText;

    //Static Action listener

    /**
     * Does nothing when offline: no dialog and no join. Online, the join runs on success and on
     * error alike, so the fetched URL only adds a token to a join that happens anyway.
     */
    private void fetchJoinUrl(String ids) {
        if (NetworkUtil.isNetworkAvailable(this)) {
            final BodyParameterClass bpc = new BodyParameterClass(generalHelper);
            bpc.webinar_id = ids;
            LoadingDialog loadingDialog = new LoadingDialog(this, false);
            try {
                loadingDialog.show();
                loadingDialog.setCancelable(false);
            } catch (Exception e) {
            }
            apiClient.refreshEvent(this, "get_session_join_url", bpc, new ApiCallback() {
                @Override
                public void onSuccess(MainResponse mainResponse) {
                    // Starts empty, so a response without a join URL joins with "" just as onError
                    // does.
                    String token = "";
                    if (mainResponse != null && mainResponse.getData() != null && mainResponse.getData().getJoin_url() != null) {
                        String join_url = mainResponse.getData().getJoin_url();
                        Uri url = Uri.parse(join_url);
                        // Android's Uri returns null when the URL has no tk parameter, and that
                        // null is then passed on as the token.
                        token = url.getQueryParameter("tk");
                    }
                    // The join starts before the dialog is dismissed.
                    joinZoomMeeting(ids,token);
                    loadingDialog.dismiss();
                }

                @Override
                public void onError(String message) {
                    loadingDialog.dismiss();
                    joinZoomMeeting(ids,"");
                }
            });
        }
    }

    /**
     * page is a decimal string and must parse with Integer.parseInt, or the success callback
     * throws NumberFormatException. "0" means a fresh start. sort must be non-null because isEmpty
     * is called on it.
     */
    private void loadComments(final String page, String sort) {
        // Comments of self-hosted streams are not fetched here
        boolean isSelfHostedStream = this.agenda != null && this.agenda.getIs_stream() != null
                && !this.agenda.getIs_stream().equalsIgnoreCase("0")
                && (this.agenda.getIs_self_hosted().equals("1") || this.agenda.getIs_self_hosted().equals("2"));
        // When the session is self-hosted or the device is offline, nothing changes: no progress
        // bar, no request and no visibility change.
        if (!isSelfHostedStream && NetworkUtil.isNetworkAvailable(this)) {
            final BodyParameterClass bpc = new BodyParameterClass(this.generalHelper);
            bpc.feedId = this.agendaKey;
            // Sent exactly as given; commentPage is only updated from the response and is never
            // read here.
            bpc.current_page =  page;
            if (!sort.isEmpty()) {
                // An empty sort is left out of the request.
                bpc.sort = sort;
            }
            // Both callbacks hide it again.
            this.progressBar.setVisibility(View.VISIBLE);
            this.apiClient.refreshEvent(this, "paginate_comment", bpc, new ApiCallback() {
                @Override
                public void onSuccess(MainResponse mainResponse) {
                    progressBar.setVisibility(View.GONE);
                    // The adapter's loading row is removed on every response, success or error.
                    if (commentAdapter != null && commentAdapter.isLoading) {
                        commentAdapter.removeLoader();
                    }
                    // Clearing before the append makes a reload of page "0" replace the thread
                    // instead of adding the same comments twice.
                    if (page.equalsIgnoreCase("0") && comments != null) {
                        comments.clear();
                    }
                    if (mainResponse != null) {
                        if (mainResponse.getStatus() == 200) {
                            if (mainResponse.getData() != null) {
                                Data data = mainResponse.getData();
                                if (data != null) {
                                    // The role is stored encrypted and only when it is non-blank,
                                    // so an empty role never overwrites a saved one.
                                    if (data.getUserRole() != null && !data.getUserRole().equalsIgnoreCase("")) {
                                        generalHelper.saveEncryptedString(Utility.KEY_USER_ROLE, data.getUserRole());
                                    }
                                    if (data.getComments() != null && data.getComments().size() > 0) {
                                        int insertStart = comments.size();
                                        comments.addAll(data.getComments());
                                        // The first page with items builds the adapter over the
                                        // shared list and attaches it. Later pages only notify the
                                        // existing adapter.
                                        if (commentAdapter == null) {
                                            commentAdapter = new CommentAdapter2(ScheduleInfoActivity.this, ScheduleInfoActivity.this, comments, "AGENDA_COMMENT");
                                            commentList.setAdapter(commentAdapter);
                                        } else {
                                            commentAdapter.notifyItemRangeInserted(insertStart, data.getComments().size());
                                        }
                                        // Reset only when the page brought items; an empty page
                                        // leaves commentsLoading as it was.
                                        commentsLoading = false;
                                    }
                                    if (Integer.parseInt(page) == 0) {
                                        totalPages = 0;
                                    }
                                    // A missing total leaves the old value in place, which is 0
                                    // after a first-page load.
                                    if (data.getTotalPages() != null) {
                                        totalPages = data.getTotalPages();
                                    }
                                    // Example with totalPages 3 and commentPage 0: the first
                                    // response gives 2 != 0, so commentPage becomes 1; the next
                                    // gives 2 != 1, so it becomes 2; the third gives 2 == 2 and
                                    // marks the thread fully shown. A total of 0 ends paging at
                                    // once.
                                    if (totalPages == 0 || totalPages -1 == commentPage) {
                                        isCommentsShown = true;
                                    } else {
                                        commentPage++;
                                    }
                                }
                            }
                        } else {
                            generalHelper.showErrorDialog(ScheduleInfoActivity.this, ScheduleInfoActivity.this, mainResponse.getStatus() + "", mainResponse.getMessage() + "");
                        }
                    }

                    // Visibility follows the list, not the status, so a failed later page still
                    // shows comments that are already loaded.
                    if (comments.isEmpty()) {
                        commentsContainer.setVisibility(View.GONE);
                        commentList.setVisibility(View.GONE);
                    } else {
                        commentList.setVisibility(View.VISIBLE);
                        commentsContainer.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onError(String message) {
                    // The paging counters are left alone, so the same page can be asked for again.
                    progressBar.setVisibility(View.GONE);
                    commentsLoading = false;
                    generalHelper.log("Error comment list", message + " ");
                    // Only the container is toggled here; commentList keeps its visibility.
                    if (comments.isEmpty()) {
                        commentsContainer.setVisibility(View.GONE);
                    } else {
                        commentsContainer.setVisibility(View.VISIBLE);
                    }
                    if (commentAdapter != null && commentAdapter.isLoading) {
                        commentAdapter.removeLoader();
                    }
                }
            });
        }
    }

    /**
     * Both callbacks make postButton clickable again. When offline, only an internet-error toast
     * is shown and no request is sent.
     */
    private void postComment(String feedid, String comment) {
        if (NetworkUtil.isNetworkAvailable(this)) {
            BodyParameterClass bpc = new BodyParameterClass(this.generalHelper);
            bpc.feedId = feedid;
            bpc.comment = comment;
            // The anonymity choice is read when the request is built, so later changes to
            // isAnonymous don't affect a request already sent.
            bpc.is_anonymous = this.isAnonymous ? "YES" : "NO";
            this.apiClient.refreshEvent(this, "create_commnent", bpc, new ApiCallback() {
                @Override
                public void onSuccess(MainResponse mainResponse) {
                    postButton.setClickable(true);
                    if (mainResponse != null) {
                        if (mainResponse.getStatus() == 200) {
                            if (comments != null || comments.size() > 0) {
                                ScheduleInfoActivity.this.commentsContainer.setVisibility(View.VISIBLE);
                                ScheduleInfoActivity.this.commentList.setVisibility(View.VISIBLE);
                            }
                            // On success the input is cleared and refocused so the user can type
                            // the next comment.
                            commentInput.setText("");
                            commentInput.requestFocus();
                            // A toast is shown only when the server sent a non-blank message, and
                            // the message is trimmed first.
                            if (mainResponse.getMessage() != null && !mainResponse.getMessage().equalsIgnoreCase("")) {
                                ViewGroup parentView = findViewById(android.R.id.content);
                                generalHelper.showToast(parentView, mainResponse.getMessage().trim());
                            }
                        } else {
                            // A non-200 reply also clears the input, then shows the status and
                            // message in an error dialog.
                            commentInput.setText("");
                            commentInput.requestFocus();
                            generalHelper.showErrorDialog(ScheduleInfoActivity.this, ScheduleInfoActivity.this, mainResponse.getStatus() + "", mainResponse.getMessage() + "");
                        }
                    }
                }

                @Override
                public void onError(String message) {
                    // On a failed request the text stays in commentInput, so it can be sent again.
                    postButton.setClickable(true);
                }
            });
        } else {
            ViewGroup parentView = findViewById(android.R.id.content);
            generalHelper.showToast(parentView, getResources().getString(R.string.internet_err));
        }
    }

    /**
     * Adds this activity as an in-meeting listener and turns on annotation with a blue pen before
     * joining. The join result is only printed.
     */
    private void joinZoomMeeting(String webinarId,String token) {
        ZoomSDK.getInstance().getInMeetingService().addListener(this);
        InMeetingAnnotationController inMeetingAnnotationController = ZoomSDK.getInstance().getInMeetingService().getInMeetingAnnotationController();
        inMeetingAnnotationController.startAnnotation();
        inMeetingAnnotationController.setToolType(InMeetingAnnotationController.AnnotationToolType.ANNO_TOOL_TYPE_PEN);
        inMeetingAnnotationController.setToolColor(Color.BLUE);

        // The display name is built from the two name prefs with a space between them, for example
        // "Ana" and "Diaz" give "Ana Diaz".
        String name = generalHelper.getPref(Utility.FIRST_NAME) + " " + generalHelper.getPref(Utility.LAST_NAME);
        int result = ZoomHelper.getInstance().joinMeeting(this, webinarId, token,name);
        System.out.println("Something with zoom join meeting - "+result);
    }

    /**
     * Runs only when the button's tag reads "ClickableButCancel" or "UnRegister" (case ignored),
     * so the tag must be set. On a 200 reply it updates the stored agenda, redraws the buttons and
     * notifies the listeners.
     */
    private void unregisterAgenda(final Button button, final Agenda agendaItem, final TextView viewStatus, final LinearLayout statusLayout, final int position) {
        if (button.getTag().toString().equalsIgnoreCase("ClickableButCancel") || button.getTag().toString().equalsIgnoreCase("UnRegister")) {
            this.generalHelper.fetchAgendaData(this, agendaItem.getId(), "agenda_unregister", new ResponseCallback() {
                @Override
                public void onSuccess(MainResponse mainResponse) {
                    if (mainResponse != null) {
                        // The server message is toasted before the status is checked, so failures
                        // that carry a message are shown too.
                        if (mainResponse.getMessage() != null && !mainResponse.getMessage().isEmpty()) {
                            ViewGroup parentView = findViewById(android.R.id.content);
                            // The toast is anchored to the first child of the content view, not to
                            // the content view itself.
                            generalHelper.showToast((ViewGroup) parentView.getChildAt(0), mainResponse.getMessage());
                        }

                        if (mainResponse.getStatus() != null && mainResponse.getStatus() == 200) {
                            // Realm rejects beginTransaction while a transaction is already open,
                            // so any open one is cancelled first and its pending changes are
                            // dropped.
                            if (realm.isInTransaction()) {
                                realm.cancelTransaction();
                            }
                            realm.beginTransaction();
                            // A seat is given back only for sessions with a non-empty limit and no
                            // waitlist, for example "4" becomes "5". joinButton is hidden only in
                            // this case.
                            if (!agendaItem.getIs_waitlist_registration().equalsIgnoreCase("1") && agendaItem.getRegistration_limit() != null && !agendaItem.getRegistration_limit().equalsIgnoreCase("")) {
                                agendaItem.setRegistration_limit(String.valueOf(Integer.parseInt(agendaItem.getRegistration_limit()) + 1));
                                joinButton.setVisibility(View.GONE);
                            }
                            // These are set inside the same transaction as the seat count, so all
                            // three are committed together.
                            agendaItem.setIs_registered("NO");
                            agendaItem.setRegistration_status("");
                            realm.commitTransaction();
                            long currentTimeInMillis = generalHelper.getCurrentTime();
                            // The registration window is used only when both millisecond strings
                            // are present; both must parse as long values.
                            if (agendaItem.getRegistration_start_time_milli() != null && !agendaItem.getRegistration_start_time_milli().isEmpty()
                                    && agendaItem.getRegistration_end_time_milli() != null && !agendaItem.getRegistration_end_time_milli().isEmpty()) {
                                long startTime = Long.parseLong(agendaItem.getRegistration_start_time_milli());
                                long endTime = Long.parseLong(agendaItem.getRegistration_end_time_milli());
                                // Inside the window [start, end) the register button becomes
                                // clickable again in the theme colour. THEME_COLOR must be a
                                // string Color.parseColor accepts.
                                if (currentTimeInMillis >= startTime && currentTimeInMillis < endTime) {
                                    button.setVisibility(View.GONE);
                                    primaryButton.setVisibility(View.VISIBLE);
                                    primaryButton.setText(getResources().getString(R.string.register));
                                    primaryButton.setVisibility(View.VISIBLE);
                                    primaryButton.setTextColor(getResources().getColor(R.color.white));
                                    primaryButton.setBackgroundColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
                                    primaryButton.setTag("Clickable");
                                    // An empty limit hides the status line. Otherwise 15 or more
                                    // seats shows the generic hurry text, and fewer shows the
                                    // count with the singular text for exactly 1 and the plural
                                    // text for any other count.
                                    if (!agendaItem.getRegistration_limit().equalsIgnoreCase("")) {
                                        if (Integer.valueOf(agendaItem.getRegistration_limit()) >= 15) {
                                            viewStatus.setText(getResources().getString(R.string.hurry_limited_seats));
                                            viewStatus.setTextColor(getResources().getColor(R.color.textLight));
                                        } else {
                                            viewStatus.setText(Integer.valueOf(agendaItem.getRegistration_limit()) == 1 ? getResources().getString(R.string.hurry) + " " + generalHelper.formatNumber("" + agendaItem.getRegistration_limit()) + " " + getResources().getString(R.string.seat_left) : getResources().getString(R.string.hurry) + " " + generalHelper.formatNumber("" + agendaItem.getRegistration_limit()) + " " + getResources().getString(R.string.seats_left));
                                            viewStatus.setTextColor(Color.RED);
                                        }
                                    } else {
                                        viewStatus.setText("");
                                        viewStatus.setVisibility(View.GONE);
                                    }
                                    confirmedIcon.setVisibility(View.GONE);

                                } else if (currentTimeInMillis < startTime) {
                                    button.setVisibility(View.GONE);
                                    primaryButton.setVisibility(View.GONE);
                                    confirmedIcon.setVisibility(View.GONE);
                                    viewStatus.setText(getResources().getString(R.string.starting_soon));
                                    viewStatus.setVisibility(View.VISIBLE);
                                    confirmedIcon.setVisibility(View.GONE);
                                    primaryButton.setVisibility(View.GONE);
                                    secondaryButton.setVisibility(View.VISIBLE);
                                    ((GradientDrawable) secondaryButton.getBackground()).setColor(getResources().getColor(R.color.btn_register_disable));
                                    secondaryButton.setText(getResources().getString(R.string.register));
                                    secondaryButton.setTextColor(getResources().getColor(R.color.textColor38));
                                    secondaryButton.setTag("NonClickable");
                                } else if (currentTimeInMillis > endTime) {
                                    button.setVisibility(View.GONE);
                                    primaryButton.setVisibility(View.GONE);
                                    confirmedIcon.setVisibility(View.GONE);
                                    viewStatus.setText(getResources().getString(R.string.closed));
                                    viewStatus.setVisibility(View.VISIBLE);
                                    confirmedIcon.setVisibility(View.GONE);
                                    secondaryButton.setVisibility(View.VISIBLE);
                                    ((GradientDrawable) secondaryButton.getBackground()).setColor(getResources().getColor(R.color.btn_register_disable));
                                    primaryButton.setVisibility(View.GONE);
                                    secondaryButton.setText(getResources().getString(R.string.register));
                                    secondaryButton.setTextColor(getResources().getColor(R.color.textColor38));
                                    secondaryButton.setTag("NonClickable");
                                }
                            } else {
                                // With no window, the cancel button is hidden and primaryButton is
                                // shown as it is, without setting its text or tag.
                                button.setVisibility(View.GONE);
                                primaryButton.setVisibility(View.VISIBLE);
                            }

                            // Both listeners get the action name "register" along with the updated
                            // agenda and the same position.
                            if (StatusTabsFragment.currentInstance != null) {
                                StatusTabsFragment.currentInstance.onAgendaAction(agendaId, agendaItem, "register", position);
                            }
                            if (agendaManager != null) {
                                agendaManager.onAgendaChanged(agendaItem.getTrackName(), position, "", "", "register", agendaItem, null);
                            }
                        }
                    }
                }

                @Override
                public void onFailure(String message) {

                }
            });
        }
    }

    /**
     * Finds the first speaker whose id string equals agendaId_ (case ignored), sets its favourite
     * value and stops there. Only agendaId_ and favValue are used; agendaKey, icon and action are
     * ignored.
     */
    @Override
    public void onFavouriteChanged(String agendaKey,String icon,int action,String agendaId_,String favValue) {
        // A separate default Realm instance, not the activity's realm field, carries this change.
        Realm agendaData = Realm.getDefaultInstance();
        if (agendaData.isInTransaction()) {
            agendaData.cancelTransaction();
        }
        agendaData.beginTransaction();
        if (this.agenda != null) {
            if (speakers != null) {
                for (int i = 0; i < speakers.size(); i++) {
                    if (speakers.get(i) != null && speakers.get(i).getId() != null) {
                        String speakerId = speakers.get(i).getId().toString();
                        if (speakerId.equalsIgnoreCase(agendaId_)) {
                            speakers.get(i).setIsFav(favValue);
                            // When the adapter has a row at index i, only that row is refreshed;
                            // otherwise the whole list is redrawn.
                            if (this.speakerAdapter != null && this.speakerAdapter.getItemCount() > i) {
                                speakerAdapter.notifyItemChanged(i);
                                break;
                            } else {
                                if (this.speakerAdapter != null) this.speakerAdapter.notifyDataSetChanged();
                                break;
                            }
                        }
                    }
                }
            }
        }
        // The commit happens even when no speaker matched, which closes the transaction opened
        // above.
        agendaData.commitTransaction();
        agendaData.close();
    }

    /*
     * Shows one agenda item and keeps its live question list and like state in step with socket
     * events, user taps and other screens. onSocketEvent adds a new question to the shared comments
     * list on the UI thread and removes a deleted one on the calling thread, posting adapter and
     * visibility updates to the UI thread; CommentAdapter2 is built
     * lazily over that same list the first time it is needed. Like changes start either in toggleLike
     * (icon flipped at once, API call, rollback on error) or in onLikeChanged. Both write into the
     * Agenda object and report out through agendaManager, and toggleLike also reports through
     * ScheduleInfoActivity.commentListener. Speakers are loaded from Realm by loadSpeakersFromRealm and
     * can be grouped by category with groupSpeakersByCategory.
     */
    /**
     * Implements many listener interfaces so that the socket layer, adapters and other screens can
     * call straight into the open screen.
     */

    /**
     * These hooks are static, so every instance of the activity shares the same pair, and other
     * code can reach them without a reference to the activity.
     */
    public static AttendeeChangeListener attendeeChangeListener;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Hands super the context returned by LocaleHelper.wrap instead of newBase, so resources
        // the activity loads go through the wrapped context.
        super.attachBaseContext(LocaleHelper.applyLocale(newBase));
    }

    @Override
    public void onSocketEvent(JSONObject object, String type) {
        // Live questions are handled only once an agenda is set and only for native streams. A
        // new_question is prepended if its id is not already listed, and a delete_agenda_comment
        // removes the first entry with a matching id.
        if (agenda != null) {
            // Example: is_stream "1" with is_self_hosted "2" gives false, so the event is ignored;
            // is_stream null or "0" gives true whatever is_self_hosted holds.
            Boolean isNativeStream = (agenda.getIs_stream() != null && (!agenda.getIs_stream().equalsIgnoreCase("0")) &&
                    (agenda.getIs_self_hosted().equals("1") || agenda.getIs_self_hosted().equals("2"))) ? false : true;
            if (isNativeStream) {
                // An empty JSON object, or one without a "response" key, is ignored silently.
                if (object != null && !(object.length() == 0)) {
                    if (object.has("response")) {
                        try {
                            // From here on, object refers to the inner "response" payload rather
                            // than the whole message.
                            object = object.getJSONObject("response");
                            String eventName = "";
                            if (object.has("event_name")) {
                                eventName = object.getString("event_name");
                            }

                            // Matches the event name case-insensitively; a missing event_name
                            // becomes "" and matches neither branch.
                            if (eventName.equalsIgnoreCase("new_question")) {

                                com.torritra.reponsemodels.Comment comment = new com.torritra.reponsemodels.Comment();
                                String feedId = "";
                                String commentText = "";
                                if (object.has("comment")) {
                                    commentText = object.getString("comment");
                                }
                                if (object.has("feedId")) {
                                    feedId = object.getString("feedId");
                                }
                                String commentId = "";
                                if (object.has("_id")) {
                                    commentId = object.getString("_id");
                                }
                                // Each missing field falls back to a default (empty text, "NO", 0
                                // likes), so a sparse payload still produces a comment.
                                String isLiked = "NO";
                                if (object.has("isLiked")) {
                                    isLiked = object.getString("isLiked");
                                }

                                int likeCount = 0;
                                if (object.has("likes")) {
                                    likeCount = object.getInt("likes");
                                }
                                if (feedId != null && !feedId.isEmpty()) {
                                    // A question for another agenda's feed is discarded here
                                    // before any list or UI change.
                                    if (!agendaKey.isEmpty() && (agendaKey.equals(feedId))) {
                                        comment.setComment(commentText);
                                        comment.setFeedId(feedId);
                                        // The creation time is taken from this device's clock when
                                        // the event arrives, not from the payload.
                                        comment.setLocalCreatedAt(String.valueOf(generalHelper.getCurrentTime()));
                                        comment.setId(commentId);
                                        comment.setIsLiked(isLiked);
                                        comment.setLikes(likeCount);
                                        User user = new User();

                                        // Any user or profile picture field missing from the
                                        // payload stays "", so the comment always carries a
                                        // non-null User and ProfilePictures.
                                        String orgId = "", firstName = "", lastName = "", desig = "", orgName = "";
                                        String thumb = "", orignal = "";
                                        if (object.has("user")) {
                                            JSONObject attendeeObj = object.getJSONObject("user");
                                            if (attendeeObj.has("_id")) {
                                                orgId = attendeeObj.getString("_id");
                                            }
                                            if (attendeeObj.has("firstName")) {
                                                firstName = attendeeObj.getString("firstName");
                                            }
                                            if (attendeeObj.has("lastName")) {
                                                lastName = attendeeObj.getString("lastName");
                                            }
                                            if (attendeeObj.has("designation")) {
                                                desig = attendeeObj.getString("designation");
                                            }
                                            if (attendeeObj.has("organisation_name")) {
                                                orgName = attendeeObj.getString("organisation_name");
                                            }

                                            if (attendeeObj.has("profilePictures")) {
                                                JSONObject proPicObj = attendeeObj.getJSONObject("profilePictures");
                                                if (proPicObj.has("thumb")) {
                                                    thumb = proPicObj.getString("thumb");
                                                }
                                                if (proPicObj.has("orignal")) {
                                                    orignal = proPicObj.getString("orignal");
                                                }
                                            }
                                        }
                                        user.setId(orgId);
                                        user.setFirstName(firstName);
                                        user.setLastName(lastName);
                                        user.setDesignation(desig);
                                        user.setOrganisationName(orgName);

                                        ProfilePictures pictures = new ProfilePictures();
                                        pictures.setThumb(thumb);
                                        pictures.setOrignal(orignal);
                                        user.setProfilePictures(pictures);

                                        comment.setUser(user);
                                        // Deduplicates by id, ignoring case. Example: with ids
                                        // ["a1","B2"] already listed, an incoming "b2" is skipped,
                                        // while "c3" is inserted at index 0.
                                        final String newCommentId = commentId;
                                        // The list change, the adapter and the view updates are
                                        // all posted to the UI thread.
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                boolean isCommentAdded = false;
                                                if (comments != null && comments.size() > 0) {
                                                    for (int i = 0; i < comments.size(); i++) {
                                                        if (comments.get(i) != null && comments.get(i).getId() != null &&
                                                                (newCommentId.equalsIgnoreCase(comments.get(i).getId()))) {
                                                            isCommentAdded = true;
                                                            break;
                                                        }
                                                    }
                                                    if (!isCommentAdded) {
                                                        // Index 0 keeps the newest question at the top of
                                                        // the list.
                                                        comments.add(0, comment);
                                                    }
                                                } else {
                                                    comments.add(0, comment);
                                                }
                                                if (commentAdapter != null) {
                                                    commentAdapter.notifyDataSetChanged();
                                                } else {

                                                    // The adapter is created the first time a question
                                                    // arrives without one, bound to this activity as
                                                    // both context and listener, and wraps the same
                                                    // comments list.
                                                    commentAdapter = new CommentAdapter2(ScheduleInfoActivity.this,
                                                            ScheduleInfoActivity.this, comments, "AGENDA_COMMENT");
                                                    commentList.setAdapter(commentAdapter);
                                                }
                                                commentsContainer.setVisibility(View.VISIBLE);
                                                commentList.setVisibility(View.VISIBLE);
                                            }
                                        });
                                    }
                                }
                            } else if (eventName.equalsIgnoreCase("delete_agenda_comment")) {
                                // Deletions without a commentId are ignored, as are deletions
                                // while the list is empty.
                                if (object.has("commentId")) {
                                    if (comments.isEmpty())
                                        return;
                                    for (int i = 0; i < comments.size(); i++) {
                                        // Ids are compared ignoring case, and the loop stops after
                                        // the first match.
                                        if (comments.get(i).getId().equalsIgnoreCase(object.getString("commentId"))) {
                                            comments.remove(i);
                                            // The loop index is copied into a local because the
                                            // Runnable below needs a variable that never changes
                                            // after it is set.
                                            int position = i;
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (commentAdapter != null) {
                                                        commentAdapter.notifyItemRemoved(position);
                                                    } else {
                                                        commentAdapter = new CommentAdapter2(ScheduleInfoActivity.this, ScheduleInfoActivity.this, comments, "AGENDA_COMMENT");
                                                        commentList.setAdapter(commentAdapter);
                                                    }
                                                    // The container is hidden when the last question is
                                                    // removed, so the screen shows no empty list frame.
                                                    if (comments.isEmpty()) {
                                                        commentsContainer.setVisibility(View.GONE);
                                                        commentList.setVisibility(View.GONE);
                                                    } else {
                                                        commentsContainer.setVisibility(View.VISIBLE);
                                                        commentList.setVisibility(View.VISIBLE);
                                                    }
                                                }
                                            });
                                            break;
                                        }
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            // A malformed payload is logged and the event is dropped; any changes
                            // made before the failure stay in place.
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onLikeChanged(String actionType, String agendaId, String isLike, String likeCount) {
        if (isLike.equalsIgnoreCase("YES")) {
            likeIcon.setImageDrawable(getResources().getDrawable(R.drawable.heart_red));
            likeIcon.setColorFilter(0xffffffff);
            likeIcon.setSelected(true);

        } else {
            likeIcon.setImageDrawable(getResources().getDrawable(R.drawable.heart_grey));
            likeIcon.setColorFilter(0xffffffff);
            likeIcon.setSelected(false);
        }

        // The visible text goes through generalHelper.formatNumber, while the tag keeps the raw
        // count string for later arithmetic.
        likeCountText.setText(generalHelper.formatNumber(likeCount));
        likeCountText.setTag(likeCount);
        if (agendaManager != null){
            agenda.setLikeCount(likeCount);
            agenda.setIsLiked(isLike);
            // Only the track, the position, the "like" action and the agenda are passed; the two
            // string arguments are sent empty.
            agendaManager.onAgendaChanged(
                    agenda.getTrackName(),
                    position,
                    "",
                    "",
                    "like",agenda,null
            );
        }
    }

    /** A note on a row changed; the session detail keeps no list that it would update. */
    @Override
    public void onNoteChanged(int position, String id, String type, String note) {
    }

    @Override
    public void onMeetingAction(int commentMeetingNumber, String type, String agendaId, String agendaMeetingToken) {
        if (!agendaId.equalsIgnoreCase("")){
            agendaId.equalsIgnoreCase("AGENDA");
        }
    }

    /**
     * Groups speakers by category in the order each category is first seen. Example: categories
     * [null, "Keynote", "zz", "Keynote"] give two groups, the default speakers title holding the
     * first and third speaker, then "Keynote" holding the second and fourth.
     */
    public List<SpeakerWithTitle> groupSpeakersByCategory(List<Speaker> list) {
        HashMap<String, RealmList<Speaker>> map = new HashMap<>();
        RealmList<SpeakerWithTitle> sortedList = new RealmList<>();

        RealmList<Speaker> speakerListInside = new RealmList<>();
        for (int i = 0; i < list.size(); i++) {
            // Each pass runs between realm.beginTransaction() and realm.commitTransaction(), after realm.cancelTransaction() when realm.isInTransaction() is
            // true; the category rename below happens inside that bracket.
            if (realm.isInTransaction()) {
                realm.cancelTransaction();
            }
            realm.beginTransaction();

            // Speakers without a usable category are grouped under the default title
            if (list.get(i).getCategoryName() == null || list.get(i).getCategoryName().isEmpty()||list.get(i).getCategoryName().equals("zz")){
                // The default title is written onto the Speaker object itself, so the caller's
                // objects keep it after this method returns.
                list.get(i).setCategoryName(getResources().getString(R.string.speakers));
            }

            // For a known category, the speaker is appended to the group in sortedList whose title
            // matches.
            if (map.containsKey(list.get(i).getCategoryName())) {

                boolean isAlready = false;
                for (int j = 0; j < sortedList.size(); j++) {
                    if (sortedList.get(j).getTitle().equals(list.get(i).getCategoryName())) {
                        isAlready = true;
                        sortedList.get(j).getSpeakerList().add(list.get(i));
                        break;
                    }
                }

                if (!isAlready) {
                    SpeakerWithTitle speakerWithTitle = new SpeakerWithTitle(list.get(i).getCategoryName(), speakerListInside);
                    sortedList.add(speakerWithTitle);
                }
            } else {
                // A new category starts a fresh list, which is stored in the map and also wrapped
                // in a new SpeakerWithTitle appended to the result.
                speakerListInside = new RealmList<>();
                speakerListInside.add(list.get(i));
                map.put(list.get(i).getCategoryName(), speakerListInside);

                SpeakerWithTitle speakerWithTitle = new SpeakerWithTitle(list.get(i).getCategoryName(), speakerListInside);
                sortedList.add(speakerWithTitle);
            }
            realm.commitTransaction();
        }
        // Prints the number of groups, not the number of speakers.
        System.out.println("map = " + sortedList.size());

        return sortedList;
    }

    @Override
    public void onCommentUpdated(String typeData, String agendaId, int postion, com.torritra.reponsemodels.Comment comments) {
        if ("AGENDA_COMMENT".equalsIgnoreCase(typeData) && postion != -1) {
            if (this.comments != null && this.comments.size() > 0) {
                this.comments.remove(postion);
                this.comments.add(postion, comments);
                commentAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onFeedAction(int position, String type, String fromEntity, Feed feedData) {
        // Only "comment_delete" is handled; it resyncs the container's visibility with whether the
        // comments list is now empty.
        if (fromEntity.equalsIgnoreCase("comment_delete")) {
            if (comments.isEmpty()){
                commentsContainer.setVisibility(View.GONE);
                commentList.setVisibility(View.GONE);
            }else{
                commentsContainer.setVisibility(View.VISIBLE);
                commentList.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Rebuilds the speakers field from Realm. It first finds the SpeakerAgendaModel links for this
     * agenda, then fetches one Speaker for each link.
     */
    public void loadSpeakersFromRealm() {
        if (realm.isInTransaction()) {
            realm.cancelTransaction();
        }
        realm.beginTransaction();

        // If agenda or its id is null, the query is skipped and speakerAgendas keeps whatever it
        // held from an earlier call.
        if (agenda != null && agenda.getId() != null) {
            // Links are filtered by agenda id plus the event and organizer ids stored in
            // preferences, so links from another event are excluded.
            speakerAgendas = realm.where(SpeakerAgendaModel.class)
                    .equalTo("agenda_id", agenda.getId()).equalTo("event_id", generalHelper.getPref(Utility.EVENT_ID)).equalTo("organizer_id", generalHelper.getPref(Utility.ORGANISER_ID)).findAll();
        }

        realm.commitTransaction();

        // speakers is replaced with a new empty list on every call, so results never accumulate
        // across calls.
        speakers = new RealmList<>();
        if (speakerAgendas != null && speakerAgendas.size() > 0) {
            for (int i = 0; i < speakerAgendas.size(); i++) {
                // Links with a null or empty agenda_id, or a null speaker_assign_id, are skipped.
                if (speakerAgendas.get(i) != null && speakerAgendas.get(i).getAgenda_id() != null &&
                        !speakerAgendas.get(i).getAgenda_id().isEmpty() && speakerAgendas.get(i).getSpeaker_assign_id() != null) {
                    if (realm.isInTransaction()) {
                        realm.cancelTransaction();
                    }
                    realm.beginTransaction();
                    System.out.println("Something with agendaID -- " + speakerAgendas.get(i).getAgenda_id() + " speaker id -- " + speakerAgendas.get(i).getSpeaker_assign_id());
                    // The Speaker is matched on assign_id plus the same preference ids; here the
                    // organizer column is named organiserId. It is added only if found and still
                    // valid.
                    Speaker tempSpeaker = realm.where(Speaker.class).equalTo("assign_id", speakerAgendas.get(i).getSpeaker_assign_id())
                            .equalTo("event_id", generalHelper.getPref(Utility.EVENT_ID)).equalTo("organiserId", generalHelper.getPref(Utility.ORGANISER_ID)).findFirst();
                    if (tempSpeaker != null && tempSpeaker.isValid())
                        speakers.add(tempSpeaker);
                    realm.commitTransaction();
                }

            }

        }
    }

    private RecyclerView recycler;

    /**
     * Sends a like or unlike for feedId and updates the UI at once, before the server replies. The
     * caller is expected to have made likeIcon unclickable; every exit path makes it clickable
     * again.
     */
    public void toggleLike(ImageView likeIcon, String feedId, String isLike, Agenda agendaData, TextView likeCount, String likeCountStr) {

        String agendaId = agendaId2;
        // The guard checks agendaId2, not feedId; if agendaId2 is empty, no request is sent and
        // the icon is left as it was.
        if (agendaId == null || "".equals(agendaId)) {
            likeIcon.setClickable(true);
            return;
        }

        // isLike is the state being requested, and the onError rollback relies on it.
        BodyParameterClass params = new BodyParameterClass(generalHelper);
        params.feedId = feedId;
        params.isLike = isLike;

        // Optimistic UI update
        if (likeIcon.isSelected()) {
            // The flip follows the icon's current selected state, not the isLike argument.
            likeIcon.setImageDrawable(getResources().getDrawable(R.drawable.heart_grey));
            likeIcon.setColorFilter(0xffffffff);
            likeIcon.setSelected(false);
        } else {
            likeIcon.setImageDrawable(getResources().getDrawable(R.drawable.heart_red));
            likeIcon.setColorFilter(0xffffffff);
            likeIcon.setSelected(true);
        }

        // initUserCalls is called just before toggleLike on the same client.
        apiClient.initUserCalls();
        apiClient.toggleLikeFeed(this, params, new ApiCallback() {
            @Override
            public void onSuccess(MainResponse session) {
                if (session != null) {
                    if (session.getStatus() == 200) {
                        // A non-empty server message is shown as a toast on the first child of the
                        // content view.
                        if (session.getMessage() != null &&
                                !session.getMessage().equals("")) {
                            ViewGroup viewGroup = (ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
                            generalHelper.showToast(viewGroup, session.getMessage());
                        }

                        // Other screens and the agenda are notified only when the response carries
                        // both isLike and a count.
                        if (session.getData() != null && session.getData().getIsLike() != null &&
                                session.getData().getCount() != null) {

                            if (ScheduleInfoActivity.commentListener != null) {
                                // The value passed on is the caller's isLike and likeCountStr, not
                                // the server's values.
                                ScheduleInfoActivity.commentListener
                                        .onLikeChanged("like", feedId, isLike, likeCountStr);
                            }
                            if (agendaManager != null){

                                if (realm.isInTransaction()) {
                                    realm.cancelTransaction();
                                }
                                realm.beginTransaction();
                                // The server's isLike is stored, but the count stored is the
                                // caller's likeCountStr.
                                agendaData.setIsLiked(session.getData().getIsLike());
                                agendaData.setLikeCount(likeCountStr);
                                realm.commitTransaction();

                                agendaManager.onAgendaChanged(
                                        agendaData.getTrackName(),
                                        ScheduleInfoActivity.this.position,
                                        session.getData().getIsLike(),
                                        "",
                                        "like",agendaData,null);
                            }
                        }
                        generalHelper.log("Bookmark_response", session.getMessage());
                    } else {
                        // A status other than 200 shows an error dialog with the status and
                        // message; the icon state set earlier is left as it is.
                        generalHelper.showErrorDialog(ScheduleInfoActivity.this, ScheduleInfoActivity.this,
                                session.getStatus() + "", session.getMessage() + "");
                    }
                }
                // Runs on every response path, including a null session.
                likeIcon.setClickable(true);
            }

            @Override
            public void onError(String message) {
                generalHelper.log("Bookmark_response_err", message + "");
                // Roll back the optimistic update
                if (params.isLike.equals("YES")) {
                    if (realm.isInTransaction()) {
                        realm.cancelTransaction();
                    }
                    realm.beginTransaction();
                    agendaData.setIsLiked("NO");
                    realm.commitTransaction();
                    // The count is not decremented when it is empty or already 0, so it never goes
                    // below zero.
                    if (!likeCountStr.isEmpty() && Integer.parseInt(likeCountStr) != 0) {
                        int count = Integer.parseInt(likeCountStr) - 1;
                        if (likeCount != null)
                            likeCount.setText(String.valueOf(count));
                    }
                    likeIcon.setImageResource(R.drawable.heart_grey);
                    // The unliked color comes from the app's color resources, while the liked
                    // branch below uses the theme color stored in preferences.
                    likeIcon.setColorFilter(getResources().getColor(R.color.event_feed_unlike_color));
                    likeIcon.setSelected(false);

                } else {
                    if (realm.isInTransaction()) {
                        realm.cancelTransaction();
                    }
                    realm.beginTransaction();
                    agendaData.setIsLiked("YES");
                    realm.commitTransaction();
                    if (!likeCountStr.isEmpty()) {
                        // Example: requesting "NO" with likeCountStr "5" fails, so the count text
                        // becomes "6" and the agenda is set back to "YES".
                        int count = Integer.parseInt(likeCountStr) + 1;
                        String value = "";
                        if (count < 10) {
                            value = "0";
                        }
                        value += count + "";
                        if (likeCount != null)
                            likeCount.setText(String.valueOf(count));
                    }
                    likeIcon.setImageResource(R.drawable.heart_red);
                    // Color.parseColor needs the stored theme preference to be a valid color
                    // string.
                    likeIcon.setColorFilter(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
                    likeIcon.setSelected(true);
                }
                // Makes the icon clickable again after the rollback, just as the success path
                // does.
                likeIcon.setClickable(true);
            }
        });
    }

    /*
     * Shows one agenda session's details and keeps its join, replay, poll, rating and sponsor sections
     * in step with the server. loadAgendaById fetches the session when the network is up and replaces
     * the agenda field with the result. It then records the session and its speaker links in the
     * shared Realm instance and reveals or hides each section from the session's flags and times.
     * Offline, it falls back to an error state only when no valid agenda is already held.
     * submitUserRating posts a star rating and either accepts the server's value or restores the last
     * confirmed one.
     */
    /**
     * Activity that both drives the session screen and receives callbacks from many listener types,
     * including a Zoom meeting listener; it also passes itself as the context and listener to
     * SponsorAdapter.
     */

    /**
     * Sends the rating as text through the user_rating request; ids and rating are trimmed before
     * sending, so " 4 " goes out as "4".
     */
    public void submitUserRating(String userType, String userId, String userRating) {
        apiClient.cancelAll();
        BodyParameterClass bodyParameterClass = new BodyParameterClass(generalHelper);
        bodyParameterClass.user_type = userType;
        bodyParameterClass.user_type_id = userId.trim();
        bodyParameterClass.rating = userRating.trim();

        apiClient.refreshEvent(this, "user_rating", bodyParameterClass, new ApiCallback() {
            @Override
            public void onSuccess(MainResponse response) {
                if (response != null) {
                    // Only an integer 200 with a rating in the data is accepted; for example, if
                    // currentRating is 3 and the user picks 5, a 200 carrying rating 5 moves both
                    // the bar and currentRating to 5.
                    if (response.getStatus().intValue() == 200 && response.getData() != null && response.getData().getRating() != null) {
                        ratingBar.setRating(response.getData().getRating().intValue());
                        currentRating = response.getData().getRating().intValue();
                    } else {
                        // Any other status, or a 200 without a rating, puts the bar back to the
                        // last confirmed value, so with currentRating 3 the bar returns to 3
                        // instead of staying on the user's 5.
                        ratingBar.setRating(currentRating);
                    }

                    // The server's message is shown whether or not the rating was accepted, but
                    // only when it is non-empty.
                    if (response.getMessage() != null && !response.getMessage().equalsIgnoreCase("")) {
                        // The toast is anchored on the first child of the window's content frame.
                        ViewGroup viewGroup = (ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
                        generalHelper.showToast(viewGroup, response.getMessage());
                    }
                } else {
                    ratingBar.setRating(currentRating);
                }
            }

            @Override
            public void onError(String error) {
                // Network or call failure leaves currentRating untouched and just reverts the bar.
                ratingBar.setRating(currentRating);
            }
        });
    }

    /**
     * Wires the View all label to open AgendaSponsorByActivity for this agenda; it reads
     * agenda.getId() at click time, so it uses whichever agenda is current then.
     */
    public void setupSponsorClick() {
        viewAllText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), AgendaSponsorByActivity.class);
                // Started with the application context, so the new-task flag is set on the intent.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("camefrom", "ScheduleInfoActivity");
                intent.putExtra("agenda_id", agenda.getId());
                intent.putExtra("title", getResources().getString(R.string.sponsors));
                startActivity(intent);
            }
        });
    }

    /**
     * Fetches the agenda with agendaId and redraws the screen from it; with no network and no
     * valid agenda already held, it shows the internet error state instead.
     */
    public void loadAgendaById(String agendaId) {
        // Cleared first so an earlier error message does not linger behind a new fetch.
        emptyText.setText("");

        if (NetworkUtil.isNetworkAvailable(this)) {
            progressBar.setVisibility(View.VISIBLE);
            BodyParameterClass par = new BodyParameterClass(generalHelper);
            par.agenda_id = agendaId;

            // The time zone is only sent when one has been set; with the default "" the field is
            // left as BodyParameterClass sets it.
            if (!timeZone.isEmpty())
                par.time_zone = timeZone;

            agendaApi.callApi("agenda_by_id", par, new ApiCallback2() {
                @Override
                public void onSuccess(StateCallResponse response) {
                    // The spinner is hidden before any result checks, so it also disappears for
                    // null or non-200 responses.
                    progressBar.setVisibility(View.GONE);

                    if (response != null) {
                        // Status arrives here as a string, unlike the integer status in the rating
                        // response, so "200" is compared as text.
                        if (response.getStatus().equalsIgnoreCase("200")) {
                            if (response.getData() != null) {
                                if (response.getData().getAgenda() != null && response.getData().getAgenda().size() > 0 && response.getData().getAgenda().get(0) != null) {
                                    // Only the first entry of the returned list is used, and it
                                    // replaces the agenda field that every later step reads.
                                    agenda = response.getData().getAgenda().get(0);
                                    if (realm.isInTransaction()) {
                                        realm.cancelTransaction();
                                    }
                                    realm.beginTransaction();
                                    realm.copyToRealmOrUpdate(agenda);
                                    realm.commitTransaction();

                                    if (agenda != null) {
                                        // Sessions that require registration are only open to accepted registrants
                                        boolean isAttendee;
                                        // With registration required, for example
                                        // is_attendee_registration "1", is_registered "YES" and
                                        // registration_status "PENDING", isAttendee is false and
                                        // the join button is hidden further down.
                                        if (agenda.getIs_attendee_registration() != null && !agenda.getIs_attendee_registration().equalsIgnoreCase("0")) {
                                            isAttendee = agenda.getIs_registered().equalsIgnoreCase("YES") && agenda.getRegistration_status().equalsIgnoreCase("ACCEPTED");
                                        } else {
                                            isAttendee = true;
                                        }

                                        // Join or replay handling applies only to streamed
                                        // sessions ("1") the user may attend; everything else
                                        // hides the button.
                                        if (isAttendee && agenda.getIs_stream() != null && agenda.getIs_stream().equalsIgnoreCase("1")) {
                                            long end = Long.parseLong(agenda.getEndTimeMilli());
                                            long now = System.currentTimeMillis();

                                            // A session counts as not ended while its end time is
                                            // at or after now, both in epoch milliseconds.
                                            if (end >= now) {
                                                // Before the end, the button shows if the session is
                                                // not self-hosted ("0"), has a stream link, or has
                                                // stream type "6"; any one is enough.
                                                if ((agenda.getIs_self_hosted() != null && agenda.getIs_self_hosted().equalsIgnoreCase("0")) || (agenda.getStream_link() != null && !agenda.getStream_link().isEmpty()) || (agenda.getStream_type_id() != null && agenda.getStream_type_id().equalsIgnoreCase("6"))) {
                                                    joinButton.setVisibility(View.VISIBLE);
                                                } else {
                                                    joinButton.setVisibility(View.GONE);
                                                }

                                                // The tag is set even when the button is hidden, so
                                                // click handling can tell join from watch by tag
                                                // rather than by label.
                                                joinButton.setTag("JOIN SESSION");
                                            } else {
                                                // After the end, a replay is offered when a
                                                // recording link exists or when a type "6" stream
                                                // has its replay flag set to anything but "0".
                                                if ((agenda.getStream_recording_link() != null && !agenda.getStream_recording_link().isEmpty())
                                                        || (agenda.getStream_type_id() != null && agenda.getStream_type_id().equalsIgnoreCase("6") && !agenda.getPre_recorded_is_replay_video().equalsIgnoreCase("0"))) {
                                                    joinButton.setTag("WATCH SESSION");
                                                    joinButton.setVisibility(View.VISIBLE);
                                                    joinButton.setText(getResources().getString(R.string.watch_now).toUpperCase());
                                                    updateJoinButton();
                                                } else {
                                                    // With nothing to replay, the confirmed icon is shown
                                                    // and the button hidden.
                                                    confirmedIcon.setVisibility(View.VISIBLE);
                                                    joinButton.setVisibility(View.GONE);
                                                }
                                            }

                                            // For a session starting in 90 seconds,
                                            // millsToEventStart is 90000 and
                                            // ScheduleCountDownTimer is started with that span and
                                            // a 1000 ms interval, while disableJoinButton runs
                                            // now; once the start has passed, updateJoinButton
                                            // runs at once.
                                            if (System.currentTimeMillis() < Long.parseLong(agenda.getStartTimeMilli())) {
                                                long millsToEventStart = Long.parseLong(agenda.getStartTimeMilli()) - System.currentTimeMillis();
                                                new ScheduleCountDownTimer(millsToEventStart, 1000L).start();
                                                disableJoinButton();
                                            } else {
                                                updateJoinButton();
                                            }
                                        } else {
                                            joinButton.setVisibility(View.GONE);
                                        }

                                        // The poll row is only touched when a poll count string is
                                        // present; otherwise the details layout keeps its earlier
                                        // visibility.
                                        if (agenda.getSessionPollCount() != null && !agenda.getSessionPollCount().isEmpty()) {
                                            int pollCount = Integer.parseInt(agenda.getSessionPollCount());
                                            pollCountText.setText(getResources().getString(R.string.total_poll) + " - " + pollCount);
                                            // The details layout shows when there is at least one
                                            // poll and the session either is not a stream or has a
                                            // self-hosted value other than "1" and "2"; for
                                            // example, count 2, is_stream "1", is_self_hosted "0"
                                            // shows it.
                                            if (pollCount > 0 && (agenda.getIs_stream() == null || (agenda.getIs_stream() != null && agenda.getIs_stream().equalsIgnoreCase("0")) || (!agenda.getIs_self_hosted().equals("1") && !agenda.getIs_self_hosted().equals("2")))) {
                                                livePollLayout.setVisibility(View.VISIBLE);
                                            } else {
                                                livePollLayout.setVisibility(View.GONE);
                                            }
                                        }

                                        // Rating needs both the app-wide preference and the
                                        // session's own flag; a session flag of "0" or null hides
                                        // the row.
                                        boolean isAgendaRatingEnabled = agenda.getIs_rating() != null && !agenda.getIs_rating().equalsIgnoreCase("0");
                                        if (generalHelper.getBooleanPref(Utility.SESSION_RATING_ENABLED) && isAgendaRatingEnabled) {
                                            ratingDivider.setVisibility(View.VISIBLE);
                                            ratingLayout.setVisibility(View.VISIBLE);
                                        } else {
                                            ratingLayout.setVisibility(View.GONE);
                                            ratingDivider.setVisibility(View.GONE);
                                        }

                                        // intValue drops any fraction the rating carries, and a
                                        // missing rating starts the bar at 0.
                                        currentRating = agenda.getRating() != null ? agenda.getRating().intValue() : 0;
                                        ratingBar.setRating(currentRating);
                                    }

                                    // Store the agenda-speaker links locally
                                    if (agenda != null && agenda.getSpeakers() != null) {
                                        for (int i = 0; i < agenda.getSpeakers().size(); i++) {
                                            // Speakers without an assign id, or an agenda without
                                            // _id, are skipped because the link id cannot be
                                            // built.
                                            if (agenda.getSpeakers().get(i) != null && agenda.get_id() != null && agenda.getSpeakers().get(i).getAssign_id() != null) {
                                                // The link id is the agenda _id followed by the
                                                // speaker's assign id, so "a1" and "s9" give "a1s9".
                                                String agendaSpeakerId = agenda.get_id() + agenda.getSpeakers().get(i).getAssign_id();

                                                if (realm.isInTransaction()) {
                                                    realm.cancelTransaction();
                                                }
                                                realm.beginTransaction();
                                                RealmQuery query = realm.where(SpeakerAgendaModel.class);
                                                // The lookup matches the link id together with the
                                                // current event and organizer stored in preferences,
                                                // so the same id under another event does not match.
                                                query.equalTo("agenda_speaker_id", agendaSpeakerId);
                                                query.equalTo("event_id", generalHelper.getPref(Utility.EVENT_ID));
                                                query.equalTo("organizer_id", generalHelper.getPref(Utility.ORGANISER_ID));
                                                SpeakerAgendaModel speakerAgendaModel = (SpeakerAgendaModel) query.findFirst();

                                                System.out.println("Something with speakerIdCommaSeperated -- " + agendaSpeakerId);
                                                // When the query yields nothing valid, the model
                                                // comes from realm.createObject called with the class and
                                                // agendaSpeakerId instead.
                                                if (speakerAgendaModel == null || !speakerAgendaModel.isValid()) {
                                                    speakerAgendaModel = realm.createObject(SpeakerAgendaModel.class, agendaSpeakerId);
                                                }
                                                // Event, organizer, agenda id and speaker assign id
                                                // are written on both the found and the new model,
                                                // so an existing link is refreshed rather than
                                                // duplicated.
                                                speakerAgendaModel.setEvent_id(generalHelper.getPref(Utility.EVENT_ID));
                                                speakerAgendaModel.setOrganizer_id(generalHelper.getPref(Utility.ORGANISER_ID));
                                                speakerAgendaModel.setAgenda_id(agenda.getId());
                                                speakerAgendaModel.setSpeaker_assign_id(agenda.getSpeakers().get(i).getAssign_id());
                                                realm.copyToRealmOrUpdate(speakerAgendaModel);
                                                realm.commitTransaction();
                                            }
                                        }
                                    }

                                    // The key uses _id, while the sponsor screen and speaker links
                                    // use getId, so the two identifiers stay separate.
                                    agendaKey = agenda.get_id();

                                    // A null map location leaves agendaLink at its previous value,
                                    // "" on a first load.
                                    if (agenda.getInteractive_map_location_id() != null) {
                                        agendaLink = agenda.getInteractive_map_location_id();
                                    }

                                    // Set before loadSpeakersFromRealm runs, and only after the
                                    // agenda and its speaker links were handled above.
                                    isAgendaLoaded = true;
                                    loadSpeakersFromRealm();

                                    // The section holding the sponsor list appears when either
                                    // sponsors or exhibitors exist.
                                    if ((agenda.getSponsors() != null && !agenda.getSponsors().isEmpty()) || (agenda.getExhibitors() != null && !agenda.getExhibitors().isEmpty())) {
                                        sponsorLayout.setVisibility(View.VISIBLE);

                                        // Sponsors and exhibitors are counted together: 3 sponsors
                                        // and 4 exhibitors make 7, which is over 5, so View all
                                        // appears; exactly 5 keeps it hidden.
                                        int size = 0;
                                        if (agenda.getSponsors() != null && agenda.getSponsors().size() > 0) {
                                            size = size + agenda.getSponsors().size();
                                        }

                                        if (agenda.getExhibitors() != null && agenda.getExhibitors().size() > 0) {
                                            size = size + agenda.getExhibitors().size();
                                        }

                                        if (size > 5) {
                                            viewAllText.setVisibility(View.VISIBLE);
                                            setupSponsorClick();
                                        } else {
                                            viewAllText.setVisibility(View.GONE);
                                        }

                                        // SponsorAdapter receives both lists, either of which may
                                        // be null, plus this screen as its caller name.
                                        SponsorAdapter sponsorAdapter = new SponsorAdapter(ScheduleInfoActivity.this, ScheduleInfoActivity.this, "ScheduleInfoActivity", agenda.getExhibitors(), agenda.getSponsors(), 0);
                                        sponsorRecycler.setAdapter(sponsorAdapter);
                                    } else {
                                        sponsorLayout.setVisibility(View.GONE);
                                    }
                                    populateAgendaDetails();
                                } else {
                                    // An empty or null agenda list still loads speakers but leaves
                                    // isAgendaLoaded false and the current agenda and views
                                    // unchanged.
                                    loadSpeakersFromRealm();
                                }
                            }
                        } else {
                            // Non-200 statuses raise an error dialog built from the status and
                            // message text; a null response does nothing beyond hiding the
                            // spinner.
                            generalHelper.showErrorDialog(ScheduleInfoActivity.this, ScheduleInfoActivity.this, "" + response.getStatus(), "" + response.getMessage());
                        }
                    }
                }

                @Override
                public void onError(String error) {
                    // Call failures only hide the spinner and log, leaving any previously shown
                    // agenda in place.
                    progressBar.setVisibility(View.GONE);
                    generalHelper.log("Error comment list", error + " ");
                }
            });
        } else {
            // Offline, an agenda that is still valid is kept on screen silently; only a missing or
            // invalid one switches to the internet error image, text and toast.
            if (agenda == null || !agenda.isValid()) {
                emptyImage.setImageResource(R.drawable.internet);
                emptyText.setText(getResources().getString(R.string.internet_err));
                noResultLayout.setVisibility(View.VISIBLE);
                generalHelper.showToast(null, getResources().getString(R.string.internet_err));
            }
        }
    }

    /*
     * Shows one agenda session's details and lets the user set or clear a reminder for it, and choose
     * how its comments are sorted. The reminder dialog reads the chosen radio option and updates the
     * bell icon before the reply arrives. It then sends the shared requestBody through
     * apiClient; on a 200 reply it writes reminder and duration into agenda via realm, notifies
     * agendaManager and calls updateCalendarEvent. The sort sheet stores its choice in
     * meetingPassword, resets the comment paging fields and reloads comments from page 0. Fields such
     * as agenda, realm, generalHelper, apiClient, requestBody and the typefaces must be set before
     * either dialog is opened, since they are used without null checks.
     */
    /**
     * One instance receives attendee, feed, action, filter, meeting, comment and in-meeting callbacks,
     * so every one of those sources calls back into this same object.
     */

    private EditText commentEditText;
    private RecyclerView recyclerView;
    /**
     * Tints the four reminder radio buttons; showSortSheet builds its own local list with the same
     * name instead of using this one.
     */
    private ColorStateList colorStateList;
    private Typeface iconFont;
    private Typeface textTypeface;
    private String sessionId;
    private TextView descriptionText;
    private ImageView headerImage;
    private String commentId = "";

    /**
     * Only opens the dialog for sessions that have not started. duration preselects a radio
     * option, path is passed through to agendaManager, and an empty or null agendaId closes
     * the dialog without sending anything.
     */
    public void showReminderDialog(final Context context, final String duration, final int path, final String agendaId) {

        // parseLong throws if the stored start time is not numeric; a start time equal to now
        // still counts as upcoming, e.g. start = now + 1000 ms opens the dialog, start = now − 1
        // shows the error snack bar.
        if (Long.parseLong(agenda.getStartTimeMilli()) >= System.currentTimeMillis()) {
            final Dialog bottomSheetDialog = new Dialog(context);
            bottomSheetDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            bottomSheetDialog.setContentView(R.layout.alert_set_reminder);
            bottomSheetDialog.getWindow().setLayout(android.view.WindowManager.LayoutParams.MATCH_PARENT, android.view.WindowManager.LayoutParams.MATCH_PARENT);

            final TextView title = bottomSheetDialog.findViewById(R.id.tvAlertTitle);
            final Button yesButton = bottomSheetDialog.findViewById(R.id.btnOkay);
            final Button noButton = bottomSheetDialog.findViewById(R.id.btnCancel);

            final RadioButton rbnFifteenMin = bottomSheetDialog.findViewById(R.id.radio15Min);
            final RadioButton rbnFiveMin = bottomSheetDialog.findViewById(R.id.radio5Min);
            final RadioButton rbnTenMin = bottomSheetDialog.findViewById(R.id.radio10Min);
            final RadioButton rbnNone = bottomSheetDialog.findViewById(R.id.radioNone);

            rbnFiveMin.setTypeface(iconFont);
            rbnTenMin.setTypeface(iconFont);
            rbnFifteenMin.setTypeface(iconFont);
            rbnNone.setTypeface(iconFont);

            primaryButton.setTypeface(textTypeface);
            secondaryButton.setTypeface(textTypeface);

            CompoundButtonCompat.setButtonTintList(rbnFiveMin, colorStateList);
            CompoundButtonCompat.setButtonTintList(rbnTenMin, colorStateList);
            CompoundButtonCompat.setButtonTintList(rbnFifteenMin, colorStateList);
            CompoundButtonCompat.setButtonTintList(rbnNone, colorStateList);

            // Maps "5", "10" and "15" (case ignored) to their buttons; any other value, such as
            // "NO" or "", leaves all three unchecked, and since None is also unchecked below, the
            // dialog can open with nothing selected. A null duration throws here.
            if (duration.equalsIgnoreCase("5")) {
                rbnFiveMin.setChecked(true);
                rbnTenMin.setChecked(false);
                rbnFifteenMin.setChecked(false);
            } else if (duration.equalsIgnoreCase("10")) {
                rbnFiveMin.setChecked(false);
                rbnTenMin.setChecked(true);
                rbnFifteenMin.setChecked(false);
            } else if (duration.equalsIgnoreCase("15")) {
                rbnFiveMin.setChecked(false);
                rbnTenMin.setChecked(false);
                rbnFifteenMin.setChecked(true);
            } else {
                rbnFiveMin.setChecked(false);
                rbnTenMin.setChecked(false);
                rbnFifteenMin.setChecked(false);
            }
            rbnNone.setChecked(false);

            title.setTypeface(textTypeface);
            yesButton.setTypeface(textTypeface);
            noButton.setTypeface(textTypeface);
            // Color.parseColor throws IllegalArgumentException if the stored theme colour is not a
            // valid colour string, so the dialog would fail before it is shown.
            yesButton.setTextColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
            noButton.setTextColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));

            bottomSheetDialog.show();
            noButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bottomSheetDialog.dismiss();
                }
            });

            yesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the first checked button in the order 5, 10, 15; None or no selection
                    // gives "NO", which is the value sent to remove the reminder.
                    final String _rdbtnText;
                    if (rbnFiveMin.isChecked()) {
                        _rdbtnText = "5";
                    } else if (rbnTenMin.isChecked()) {
                        _rdbtnText = "10";
                    } else if (rbnFifteenMin.isChecked()) {
                        _rdbtnText = "15";
                    } else {
                        _rdbtnText = "NO";
                    }
                    // Without an access token or network nothing is sent and no message is shown;
                    // the dialog still closes at the end of the handler.
                    if (!generalHelper.getPref(Utility.ACCESS_TOKEN).isEmpty() && NetworkUtil.isNetworkAvailable(context)) {
                        if (agendaId != null && !agendaId.equals("")) {

                            requestBody.agenda_id = agendaId;
                            requestBody.duration = _rdbtnText;
                            requestBody.user_type = "AGENDA_REMINDER";

                            // The icon is updated at once, before the server replies; onError
                            // later restores it from agenda.getReminder(). Both branches mark it
                            // selected; only the drawable differs, bell_white for "NO" and
                            // bell_active otherwise.
                            if (_rdbtnText.equalsIgnoreCase("NO")) {
                                bellIcon.setColorFilter(Color.WHITE);
                                bellIcon.setImageDrawable(getResources().getDrawable(R.drawable.bell_white));
                                bellIcon.setSelected(true);
                            } else {
                                bellIcon.setSelected(true);
                                bellIcon.setColorFilter(Color.WHITE);
                                bellIcon.setImageDrawable(getResources().getDrawable(R.drawable.bell_active));
                            }

                            apiClient.setReminder(ScheduleInfoActivity.this, requestBody, new ApiCallback() {
                                @Override
                                public void onSuccess(MainResponse bookmarkUserResponse) {
                                    if (bookmarkUserResponse != null) {
                                        // Any status other than 200 goes to handleApiError with
                                        // status and message as strings; a null response is
                                        // ignored, leaving the optimistic icon in place.
                                        if (bookmarkUserResponse.getStatus() == 200) {
                                            if (bookmarkUserResponse.getMessage() != null && !bookmarkUserResponse.getMessage().equals("")) {
                                                // The snack bar is anchored on the first child of
                                                // the content view, the same anchor used for the
                                                // past-session error below.
                                                ViewGroup viewGroup = (ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
                                                generalHelper.showToast(viewGroup, bookmarkUserResponse.getMessage());
                                            }

                                            // Stored data changes only when the reply carries a
                                            // reminder. The setters run between realm.beginTransaction() and
                                            // realm.commitTransaction(), after a realm.isInTransaction() check that calls
                                            // realm.cancelTransaction() when true; keep that order when editing.
                                            if (bookmarkUserResponse.getData() != null && bookmarkUserResponse.getData().getReminder() != null) {
                                                if (realm.isInTransaction()) {
                                                    realm.cancelTransaction();
                                                }
                                                realm.beginTransaction();
                                                agenda.setReminder(bookmarkUserResponse.getData().getReminder());
                                                agenda.setDuration(_rdbtnText);
                                                realm.commitTransaction();

                                                if (agendaManager != null) {
                                                    // The listener receives the track name, the caller's
                                                    // path, the server's reminder value, the chosen
                                                    // duration and the literal "reminder" as the update
                                                    // kind, with null as the last argument.
                                                    agendaManager.onAgendaChanged(agenda.getTrackName(), path, bookmarkUserResponse.getData().getReminder(), _rdbtnText, "reminder", agenda, null);
                                                }
                                            }
                                            // Runs on every 200 reply even if the data block is
                                            // missing, so the calendar follows the user's choice:
                                            // "NO" when the reminder was removed, "YES" for 5, 10
                                            // or 15.
                                            String flag;
                                            if (_rdbtnText.equalsIgnoreCase("NO")) {
                                                flag = "NO";
                                            } else {
                                                flag = "YES";
                                            }
                                            updateCalendarEvent(agenda, flag, _rdbtnText);
                                            generalHelper.log("Bookmark_response", bookmarkUserResponse.getMessage());
                                        } else {
                                            generalHelper.showErrorDialog(ScheduleInfoActivity.this, ScheduleInfoActivity.this, "" + bookmarkUserResponse.getStatus(), "" + bookmarkUserResponse.getMessage());
                                        }
                                    }
                                }

                                @Override
                                public void onError(String errorMessage) {
                                    generalHelper.log("Bookmark_response_err", "" + errorMessage);
                                    if (agenda.getReminder() != null && agenda.getReminder().equalsIgnoreCase("YES")) {
                                        bellIcon.setImageDrawable(getResources().getDrawable(R.drawable.bell_active));
                                        bellIcon.setColorFilter(Color.WHITE);
                                        bellIcon.setSelected(true);
                                    } else {
                                        bellIcon.setImageDrawable(getResources().getDrawable(R.drawable.bell_white));
                                        bellIcon.setColorFilter(null);
                                        bellIcon.setSelected(false);
                                    }
                                }
                            });
                        }
                    }
                    // Dismissed in every path, including when the request was skipped; a request
                    // already sent still delivers its callback afterwards.
                    bottomSheetDialog.dismiss();
                }
            });
        } else {
            // Sessions whose start time has passed get an error message instead of the dialog.
            ViewGroup viewGroup = (ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
            generalHelper.showToast(viewGroup, getResources().getString(R.string.session_reminder_error_msg));
        }
    }

    /**
     * The two checkboxes act as a choose-one-or-none sort selector; a user tap reloads comments
     * from page 0 with the new sort value.
     */
    public void showSortSheet() {
        final View view = getLayoutInflater().inflate(R.layout.bottomsheet_agenda_sort, null);
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this);
        bottomSheetDialog.setContentView(view);

        final CheckBox mRecentRadioButton = view.findViewById(R.id.rdRecentFirst);
        final CheckBox mMostLikeButton = view.findViewById(R.id.rdMostLiked);
        TextView headerTextView = view.findViewById(R.id.tvHeader);
        mRecentRadioButton.setText(getResources().getString(R.string.recent));

        // ColorStateList uses the first state set that matches, so the order here pairs unchecked
        // with grey #C8C8C8 and checked with the theme colour.
        int[][] states = new int[][]{
                new int[]{-android.R.attr.state_checked}, // unchecked
                new int[]{android.R.attr.state_checked},  // checked
        };
        int[] colors = new int[]{
                Color.parseColor("#C8C8C8"),
                Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR))

        };

        ColorStateList colorStateList = new ColorStateList(states, colors);
        headerTextView.setTextColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
        CompoundButtonCompat.setButtonTintList(mMostLikeButton, colorStateList);
        CompoundButtonCompat.setButtonTintList(mRecentRadioButton, colorStateList);

        // Syncs the boxes with the stored choice: "1" checks only Recent, "2" checks only Most
        // liked, anything else leaves both unchecked. The second if's else branch also clears Most
        // liked when the value is "1".
        if (meetingPassword.equalsIgnoreCase("1")) {
            mRecentRadioButton.setChecked(true);
            mMostLikeButton.setChecked(false);
        } else {
            mRecentRadioButton.setChecked(false);
        }

        if (meetingPassword.equalsIgnoreCase("2")) {
            mMostLikeButton.setChecked(true);
            mRecentRadioButton.setChecked(false);
        } else {
            mMostLikeButton.setChecked(false);
        }

        mRecentRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // setChecked called from code, like the call that unchecks the other box, also
                // fires this listener; the isPressed check makes only real taps reload, so one tap
                // triggers one load.
                if (buttonView.isPressed()) {
                    try {
                        // Wrapped in try so a failing dismiss does not stop the reload below.
                        bottomSheetDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Paging starts again and commentAdapter is cleared, so loadComments begins
                    // at page "0" under the new sort.
                    commentPage = 0;
                    commentsLoading = false;
                    isCommentsShown = false;
                    totalPages = 0;
                    commentAdapter = null;

                    // Tapping the box that is already checked clears it, e.g. Recent checked, tap
                    // again → meetingPassword "" and loadComments("0", "").
                    if (isChecked) {
                        meetingPassword = "1";
                        mMostLikeButton.setChecked(false);
                    } else {
                        meetingPassword = "";
                    }
                    loadComments(String.valueOf(commentPage), meetingPassword);
                }
            }
        });

        // Same flow as the Recent box but stores "2" and unchecks Recent.
        mMostLikeButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (buttonView.isPressed()) {
                    try {
                        bottomSheetDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    commentPage = 0;
                    commentsLoading = false;
                    isCommentsShown = false;
                    totalPages = 0;
                    commentAdapter = null;

                    if (isChecked) {
                        meetingPassword = "2";
                        mRecentRadioButton.setChecked(false);
                    } else {
                        meetingPassword = "";
                    }
                    loadComments(String.valueOf(commentPage), meetingPassword);
                }
            }
        });
        bottomSheetDialog.show();
    }

    @Override
    public void onBackPressed() {

        // If the name returned for this class matches its own, finishAffinity closes the task's
        // activities and MainActivityWithSidePanel is started; otherwise back navigation behaves
        // normally.
        ChatApplication chatApplication = (ChatApplication) getApplication();
        String activeActivity = ScheduleInfoActivity.class.getName();
        String activityName = chatApplication.baseRunningActivityName(activeActivity);
        if (activityName.equalsIgnoreCase(ScheduleInfoActivity.class.getName())) {
            finishAffinity();
            Intent intent = new Intent(this, MainActivityWithSidePanel.class);
            startActivity(intent);
        }else{
            super.onBackPressed();
        }
    }

    /**
     * These in-meeting callbacks have empty bodies, so speaker, video and chat events are received
     * and ignored.
     */
    @Override
    public void onActiveSpeakerVideoUserChanged(long l) {

    }

    @Override
    public void onActiveVideoUserChanged(long l) {

    }

    @Override
    public void onChatMessageReceived(InMeetingChatMessage inMeetingChatMessage) {

    }

    /*
     * Shows one agenda session and the actions a user can take on it. onCreate reads the launch
     * extras, looks for a stored copy of the agenda in the Realm store and sets up the views. It then
     * either reloads the agenda by id, depending on which screen opened it, or marks it loaded and
     * renders it at once. onClick handles the like, note, bookmark, reminder, attachment, map and
     * like-list taps; most are gated first on network and then on the logged-in preference, and a
     * logged-out user is sent to the login screen. The activity also starts the Zoom SDK, listens for
     * in-meeting events, and runs a countdown that drives the join button until the session starts.
     */

    public static MeetingListener meetingListener;

    private ImageView agendaImage;
    /**
     * Is true when the extra is absent. When the extra is present it takes the extra's value,
     * which defaults to false.
     */
    private boolean showToolbarIcon = false;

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

        // themeColor is given the theme colour string, which Color.parseColor uses at 314. A
        // string it cannot parse makes parseColor throw IllegalArgumentException.
        themeColor = generalHelper.getPref(Utility.THEME_COLOR);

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
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            Window w = getWindow();
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            View view = this.getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

            view.setSystemUiVisibility(uiOptions);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(Color.parseColor(themeColor));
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
                timeZone = generalHelper.getPref(Utility.TIMEZONE);
            }
        }

        realm = Realm.getDefaultInstance();
        if (realm.isInTransaction()) {
            realm.cancelTransaction();
        }
        realm.beginTransaction();

        // Load the stored agenda, by its small id if present, else by its _id
        Agenda agendaFromRealm = null;

        // agendaIdSmall takes priority over agendaId2. Both lookups also pass the EVENT_ID and
        // ORGANISER_ID preferences, and when both ids are empty no lookup runs.
        if (!agendaIdSmall.isEmpty()) {
            // Query by agendaIdSmall if it's not empty
            RealmQuery<Agenda> query = realm.where(Agenda.class);
            query.equalTo("id", agendaIdSmall);
            query.equalTo("eventId", generalHelper.getPref(Utility.EVENT_ID));
            query.equalTo("organiserId", generalHelper.getPref(Utility.ORGANISER_ID));
            agendaFromRealm = query.findFirst();
        } else if (!agendaId2.isEmpty()) {
            // Query by _id if it's not empty
            RealmQuery<Agenda> query = realm.where(Agenda.class);
            query.equalTo("_id", agendaId2);
            query.equalTo("eventId", generalHelper.getPref(Utility.EVENT_ID));
            query.equalTo("organiserId", generalHelper.getPref(Utility.ORGANISER_ID));
            agendaFromRealm = query.findFirst();
        }

        // agenda is replaced only when a stored row was found. Otherwise the parcel extra, which
        // may be null, is kept.
        if (agendaFromRealm != null) {
            agenda = realm.copyFromRealm(agendaFromRealm);
        }

        realm.commitTransaction();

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
        if (eventListener == this) eventListener = null;
        if (meetingListener == this) meetingListener = null;
        if (sharedListener == this) sharedListener = null;
        if (bookmarkListener == this) bookmarkListener = null;
        if (commentListener == this) commentListener = null;
        if (countDownTimer != null) countDownTimer.cancel();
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
        String email = generalHelper.getPref(Utility.USER_EMAIL);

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
                            , getResources().getString(R.string.cancel), new DialogButtonListener() {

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
        Socket chatSocketManager = application.getSocket();
        if (!chatSocketManager.connected()) {
            System.out.println("Came here to connect socket - ");
            boolean isSignedIn = generalHelper.getBooleanPref(Utility.IS_LOGGED_IN);
            if (isSignedIn) {
                chatSocketManager.connect();
            }
        }

        LocaleHelper.applyLocale(this);
    }

    /**
     * Counts down to the session start. Each tick decides between showing the remaining time and
     * enabling the join state, and onFinish makes the final switch.
     */
    private class ScheduleCountDownTimer extends CountDownTimer {

        ScheduleCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            if (countDownTimer != null) countDownTimer.cancel();
            countDownTimer = this;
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
