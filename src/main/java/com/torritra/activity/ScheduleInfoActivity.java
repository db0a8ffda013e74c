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
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import com.torritra.adapter.CommentAdapter;
import com.torritra.adapter.SponsorAdapter;
import com.torritra.api.ApiCallback;
import com.torritra.api.ApiClient;
import com.torritra.api.ApiService;
import com.torritra.fragment.ListFragment;
import com.torritra.helper.AnimationPrefs;
import com.torritra.helper.ExpandableGridView;
import com.torritra.helper.FlowLayout;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.Utility;
import com.torritra.helper.expandableText.ExpandableTextView;
import com.torritra.ifp.R;
import com.torritra.interfaces.ActionListener;
import com.torritra.interfaces.AgendaChangeListener;
import com.torritra.interfaces.AttendeeChangeListener;
import com.torritra.interfaces.CommentListener;
import com.torritra.interfaces.FeedActionListener;
import com.torritra.interfaces.FilterListener;
import com.torritra.interfaces.MeetingListener;
import com.torritra.models.BodyParameterClass;
import com.torritra.models.statecall.offline.Agenda;
import com.torritra.models.statecall.offline.Speaker;
import com.torritra.models.statecall.offline.SpeakerAgendaModel;
import com.torritra.reponsemodels.Comment;
import com.torritra.reponsemodels.MainResponse;
import io.realm.Realm;
import io.realm.j0;
import io.realm.q0;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import us.zoom.sdk.InMeetingServiceListener;
import us.zoom.sdk.ZoomSDK;

/**
 * Activity that implements many listener interfaces itself, so it can be handed to other
 * components as any of those callback types.
 */
public class ScheduleInfoActivity extends AppCompatActivity implements View.OnClickListener, AttendeeChangeListener, FeedActionListener, ActionListener, FilterListener, MeetingListener, InMeetingServiceListener, CommentListener {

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
    private LinearLayout detailsLayout, detailsLayout2;
    private ProgressBar progressBar;
    private ImageView coverImage, bookmarkIcon, liveBadge, livePollIcon;
    private ImageView bannerImage, backIcon, playIcon;
    private ImageView calendarIcon;
    private TextView attachmentText;
    private TextView titleText, titleText2, subtitleText, infoText;
    private LinearLayout dateLayout, ratingLayout;
    private TextView dateText, dateText2, timeText;
    private NestedScrollView scrollView;
    private TextView locationText;
    private TextView moreText, likeCountText, emptyText, speakersLabel, viewAllText, livePollTitle, pollCountText;
    private ImageView likeIcon;
    private RecyclerView commentList, speakerRecycler, attendeeRecycler;
    private LinearLayout commentsLayout, footerLayout, actionLayout;
    private EditText commentInput;
    private Button postButton, secondaryButton, primaryButton, joinButton;
    private LinearLayout commentsContainer;
    private SponsorAdapter speakerAdapter;
    private CommentAdapter commentAdapter;
    private j0<Speaker> speakers;
    private Agenda agenda;
    private String agendaDate = "";
    private String duration;
    private AppCompatCheckBox anonymousCheckBox;
    private LinearLayout joinLayout;
    private LinearLayout attendeesLayout;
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
    private q0<SpeakerAgendaModel> speakerAgendas;
    private Realm realm;
    private GeneralHelper generalHelper;
    private ApiService agendaApi;
    private ExpandableTextView descriptionView;
    /**
     * One request body is reused for every call; toggleBookmark overwrites agenda_id, user_type
     * and bookmark before each request, and the callback reads them again when the reply arrives.
     */
    private BodyParameterClass requestBody;
    /**
     * Most identifiers start as empty strings so equals checks on them are safe; levelText has no
     * initializer and starts as null.
     */
    private String agendaId = "", agendaEnd = "", agendaLocation = "", agendaId2 = "",
            levelText, agendaKey = "", agendaLink = "", agendaIdRaw = "", agendaIdSmall = "", timeZone = "";
    private AgendaChangeListener agendaManager;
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
    private ApiClient apiClient;
    private ZoomSDK zoomSdk;
    private boolean isJoinEnabled = false,
            isAnonymous = false;
    private boolean isAgendaLoaded = false, isCached = false;
    private String meetingPassword = "";
    private float currentRating = 0;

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

                // Worked example: s = "15" gives 900000 ms, so a start of 3600000 ms moves the
                // event's begin to 2700000 ms while the end stays the same.
                long reminderStartTimeMILI = TimeUnit.MINUTES.toMillis(reminderStartTimemin);

                // The event begins the given number of minutes before the session starts
                long removingMinFromStartTime = reminderStartTime - reminderStartTimeMILI;

                System.out.println("Something with reminderStartTimemin - " + reminderStartTimeMILI);
                System.out.println("Something with begin - " + reminderStartTime);
                System.out.println("Something with removingMinFromStartTime - " + removingMinFromStartTime);

                // ACTION_INSERT lets the calendar app show a prefilled editor for the user to
                // confirm, so this path needs no calendar permission. Html.fromHtml turns the HTML
                // description into plain text, and the RRULE asks for a yearly repeat.
                Intent intent = new Intent(Intent.ACTION_INSERT)
                        .setType("vnd.android.cursor.item/event")
                        .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, removingMinFromStartTime)
                        .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, reminderEndTime)
                        .putExtra(CalendarContract.Events.TITLE, agenda.getName().trim())
                        .putExtra(CalendarContract.Events.DESCRIPTION, String.valueOf(Html.fromHtml(agenda.getDescription().trim())))
                        .putExtra(CalendarContract.Events.RRULE, "FREQ=YEARLY")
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

        apiClient.resetClient();

        apiClient.markFavourite(ScheduleInfoActivity.this, requestBody, new ApiCallback() {
            @Override
            public void onResponse(MainResponse response) {

                // A null response changes nothing, so the icon keeps its new state.
                if (response != null) {

                    if (response.getStatus() == 200) {
                        // List screens are notified only when the server also sends a non-empty
                        // message; a 200 with no message skips both the message and these calls.
                        if (response.getMessage() != null && !response.getMessage().equals("")) {

                            // The message is attached to the first child of the window's content
                            // view, the root of this activity's layout.
                            ViewGroup viewGroup = (ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);

                            generalHelper.showMessage(viewGroup, response.getMessage());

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
        joinButton.setBackgroundColor(Color.parseColor(generalHelper.getPref(Utility.themeColor)));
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

}
