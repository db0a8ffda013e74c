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
package com.torritra.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import com.torritra.adapter.AgendaRepository;
import com.torritra.adapter.SponsorAdapter;
import com.torritra.adapter.SpeakerWithTitleAdapter;
import com.torritra.adapter.TagAdapter;
import com.torritra.fragment.StatusTabsFragment;
import com.torritra.helper.ExpandableGridView;
import com.torritra.helper.FlowLayout;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.NetworkUtil;
import com.torritra.helper.Utility;
import com.torritra.helper.expandableText.ExpandableTextView;
import com.torritra.ifp.R;
import com.torritra.listeners.ActionListener;
import com.torritra.listeners.AgendaCallbackListener;
import com.torritra.listeners.AgendaUnregisterCallback;
import com.torritra.listeners.AttendeeChangeListener;
import com.torritra.listeners.CommentListener;
import com.torritra.listeners.DialogCallback;
import com.torritra.listeners.FeedActionListener;
import com.torritra.listeners.FilterListener;
import com.torritra.listeners.MeetingListener;
import com.torritra.models.statecall.offline.Agenda;
import com.torritra.models.statecall.offline.Speaker;
import com.torritra.models.statecall.offline.SpeakerAgendaModel;
import com.torritra.reponsemodels.Comment;
import com.torritra.reponsemodels.MainResponse;
import io.realm.Realm;
import io.realm.RealmList;
import io.realm.q0;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import us.zoom.sdk.InMeetingServiceListener;

/**
 * Acts as the click listener for the back, attachment, bookmark, like, like-count, reminder,
 * calendar and location views, which populateAgendaDetails wires with setOnClickListener(this).
 * Its onClick therefore has to tell those views apart by the view it receives. SponsorAdapter gets
 * this activity twice, once as its context and once as a second argument.
 */
public class ScheduleInfoActivity extends AppCompatActivity implements View.OnClickListener, AttendeeChangeListener,
        FeedActionListener, ActionListener, FilterListener, MeetingListener, InMeetingServiceListener, CommentListener {

    /**
     * Static, so a single value is shared by every instance of this activity and outlives any one
     * of them. Whoever reads it sees the value that was assigned last.
     */
    public static FeedActionListener feedActionListener;
    private EditText commentInput;
    private LinearLayout detailsLayout;
    private Button postButton;
    private Button primaryButton;
    private Button joinButton;
    private Button secondaryButton;
    private TextView dateText;
    /**
     * The session being shown, and the source of every view populateAgendaDetails fills. In this
     * code its setters are only called between realm.beginTransaction and commitTransaction. A
     * null agenda skips the whole detail branch.
     */
    private Agenda agenda;
    private TextView pollCountText;
    private ImageView liveBadge;
    private LinearLayout ratingLayout;
    private View ratingDivider;
    private RatingBar ratingBar;
    /**
     * The session's position in the caller's list. It is passed back unchanged to
     * unregisterAgenda, StatusTabsFragment.onAgendaAction and agendaManager.onAgendaChanged.
     */
    private int position;
    private Realm realm;
    private RecyclerView speakerRecycler;
    private q0<SpeakerAgendaModel> speakerAgendaModels;
    private RecyclerView sponsorRecycler;
    /**
     * Null-checked and checked for empty before use. When not empty, it is sorted in place by
     * category name and then handed to groupSpeakersByCategory.
     */
    private RealmList<Speaker> speakers;
    private TextView viewAllText;
    private LinearLayout commentsLayout;
    private ImageView likeIcon;
    private AgendaRepository speakerAdapter;
    private TextView likeCountText;
    /**
     * Told about a successful registration, with the track name, position, "register" and the
     * agenda. It is null-checked first, so the screen also works when none is set.
     */
    private AgendaCallbackListener agendaManager;
    private Toolbar toolbar;
    private LinearLayout footerLayout;
    private GeneralHelper generalHelper;
    private RecyclerView commentList;
    private ImageView bookmarkIcon;
    private ImageView bannerImage;
    private ImageView calendarIcon;
    private ProgressBar progressBar;
    private NestedScrollView scrollView;
    private TextView dateText2;
    private TextView timeText;
    private TextView titleText2;
    private String extraData;
    private LinearLayout infoLayout;
    private TextView locationText;
    private TextView attachmentText;
    private TextView speakersLabel;
    private ExpandableTextView descriptionView;
    private LinearLayout attendeesLayout;
    private ExpandableGridView tagsGrid;
    public FlowLayout tagFlowLayout;
    private ImageView backIcon;
    private LinearLayout actionLayout;
    private LinearLayout dateLayout;
    /**
     * Holds the name of the caller, not a date. It is compared case-insensitively with names such
     * as "scheduleList" and "LiveSession" at the top of populateAgendaDetails. The empty default
     * matches none of them.
     */
    private String agendaDate = "";
    /**
     * Sent with the agenda to StatusTabsFragment.onAgendaAction after a successful registration.
     */
    private String agendaId = "";
    /**
     * The second way into the detail branch: a value of "7" fills the session views even when
     * agendaDate matches no caller name.
     */
    private String agendaEnd = "";
    /**
     * Holds the full URL of the attached file, or empty when the agenda has no file. The URL is
     * Utility.BASE_FILE_URL, then the folder preference, a slash and the file name. For example,
     * folder "abc" and file "deck.pdf" give the base URL followed by "abc/deck.pdf".
     */
    private String agendaLocation = "";
    /**
     * Copied from agenda.getId() when the details are filled.
     */
    private String agendaId2 = "";
    /**
     * Copied from agenda.get_id(). It is the key sent with a posted comment, and an empty value
     * stops the first comment page from loading.
     */
    private String agendaKey = "";
    /**
     * Passed to every time and date formatting call and to the speaker adapters, so all shown
     * times use this zone.
     */
    private String timeZone = "";
    private List<Comment> commentItems = new ArrayList<>();
    /**
     * Set true before the delayed comment load in the scroll listener starts. While it stays true,
     * reaching the bottom again starts no further load.
     */
    private boolean commentsLoading = false;
    /**
     * While true, the scroll listener loads no more comment pages.
     */
    private boolean isCommentsShown = false;
    /**
     * The comment page to request. It is sent to loadComments as a string and starts at 0.
     */
    private int commentPage = 0;
    private int commentTotal = 0;
    /**
     * For a user who is not logged in, lets a comment be posted instead of opening LoginActivity.
     */
    private boolean isAnonymous = false;
    /**
     * Must be true, together with the logged-in flag, before any comments load, both the first
     * page and the pages the scroll listener requests.
     */
    private boolean isAgendaLoaded = false;
    /**
     * Passed as the second argument on every loadComments call.
     */
    private String meetingPassword = "";
    /**
     * The value last given to ratingBar: the agenda rating's int value as a float, or 0 when the
     * rating is null.
     */
    private float currentRating = 0.0F;

    /**
     * Callback for an action on one agenda item. It receives the agenda id, the agenda, an action
     * name such as "register" and the item's list position; StatusTabsFragment.currentInstance is
     * called with this same argument order after a registration.
     */
    public interface AgendaActionListener {
        void onAgendaAction(String agendaId, Agenda agenda, String action, int position);
    }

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
                    if (agenda.getStartTimeMilli() == null || agenda.getEndTimeMilli() != null) {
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
                    commentsLayout.setVisibility(View.VISIBLE);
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
                    commentsLayout.setVisibility(View.GONE);
                }
                // Reminder, bookmark and like use one pattern. A flag equal to "YES" in any case
                // selects the active drawable and sets the view selected; any other value,
                // including null, selects the inactive drawable and clears it. All three icons are
                // tinted white either way.
                if (agenda.getReminder() == null || !agenda.getReminder().equalsIgnoreCase("YES")) {
                    bannerImage.setImageDrawable(getResources().getDrawable(R.drawable.bell_white));
                    bannerImage.setColorFilter(Color.WHITE);
                    bannerImage.setSelected(false);
                } else {
                    bannerImage.setImageDrawable(getResources().getDrawable(R.drawable.bell_active));
                    bannerImage.setColorFilter(Color.WHITE);
                    bannerImage.setSelected(true);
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
                    attendeesLayout.setVisibility(View.GONE);
                    tagsGrid.setVisibility(View.GONE);
                } else {
                    // Splits on commas and drops the whitespace around them, so "AI , ML,Cloud"
                    // becomes ["AI", "ML", "Cloud"].
                    List<String> tags = Arrays.asList(agenda.getTags().split("\\s*,\\s*"));
                    if (tags == null || tags.isEmpty()) {
                        tagFlowLayout.setVisibility(View.GONE);
                        tagsGrid.setVisibility(View.GONE);
                        attendeesLayout.setVisibility(View.GONE);
                    } else {
                        // The grid gets its adapter but stays hidden; the tags are shown instead
                        // as one view each in tagFlowLayout. The flow layout is cleared first, so
                        // filling the screen again does not add the tags twice.
                        TagAdapter tagAdapter = new TagAdapter(ScheduleInfoActivity.this, tags);
                        tagsGrid.setAdapter(tagAdapter);
                        tagsGrid.setVisibility(View.GONE);
                        attendeesLayout.setVisibility(View.VISIBLE);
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
                    // the live badge shown. Long.parseLong throws on an end time that is not a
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
                            liveBadge.setVisibility(View.VISIBLE);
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
                                dateText.setText(getResources().getString(R.string.starting_soon));
                                dateText.setVisibility(View.VISIBLE);
                                liveBadge.setVisibility(View.GONE);
                                dateText.setVisibility(View.VISIBLE);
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
                                    dateText.setText(getResources().getString(R.string.confirmed));
                                    dateText.setVisibility(View.GONE);
                                    dateText.setTextColor(getResources().getColor(R.color.textLight));
                                    if (agenda.getIs_let_unregister() == null || !agenda.getIs_let_unregister().equalsIgnoreCase("1")) {
                                        primaryButton.setVisibility(View.GONE);
                                    } else {
                                        primaryButton.setVisibility(View.VISIBLE);
                                    }
                                    dateText.setVisibility(View.VISIBLE);
                                    liveBadge.setVisibility(View.VISIBLE);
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
                                            liveBadge.setVisibility(View.VISIBLE);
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
                                    dateText.setText("");
                                    dateText.setTextColor(getResources().getColor(R.color.textLight));
                                    dateText.setVisibility(View.VISIBLE);
                                    liveBadge.setVisibility(View.GONE);
                                    dateText.setVisibility(View.GONE);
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
                                dateText.setText(cancel);
                                dateText.setTextColor(getResources().getColor(R.color.textLight));
                                dateText.setVisibility(View.VISIBLE);
                                secondaryButton.setTextColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
                                secondaryButton.setTag("ClickableButCancel");
                                secondaryButton.setText(getResources().getString(R.string.cancel_cap));
                                ((GradientDrawable) secondaryButton.getBackground()).setColor(-1);
                                primaryButton.setVisibility(View.GONE);
                                secondaryButton.setVisibility(View.VISIBLE);
                                actionLayout.setVisibility(View.VISIBLE);
                                liveBadge.setVisibility(View.GONE);
                            }
                        } else if (currentTime > endTime2) {
                            if (agenda.getIs_registered() == null || agenda.getIs_registered().isEmpty() || !agenda.getIs_registered().equalsIgnoreCase("YES")) {
                                dateText.setText(getResources().getString(R.string.closed));
                                dateText.setVisibility(View.VISIBLE);
                                liveBadge.setVisibility(View.GONE);
                                dateText.setVisibility(View.VISIBLE);
                                secondaryButton.setVisibility(View.VISIBLE);
                                ((GradientDrawable) secondaryButton.getBackground()).setColor(getResources().getColor(R.color.btn_register_disable));
                                primaryButton.setVisibility(View.GONE);
                                secondaryButton.setText(getResources().getString(R.string.register));
                                secondaryButton.setTextColor(getResources().getColor(R.color.textColor38));
                                secondaryButton.setTag("NonClickable");
                            } else if (!agenda.getRegistration_status().equalsIgnoreCase("PENDING")) {
                                if (agenda.getRegistration_status().equalsIgnoreCase("ACCEPTED")) {
                                    dateText.setText(getResources().getString(R.string.confirmed));
                                    dateText.setVisibility(View.GONE);
                                    dateText.setTextColor(getResources().getColor(R.color.textLight));
                                    if (agenda.getIs_let_unregister() == null || !agenda.getIs_let_unregister().equalsIgnoreCase("1")) {
                                        primaryButton.setVisibility(View.GONE);
                                    } else {
                                        primaryButton.setVisibility(View.VISIBLE);
                                    }
                                    dateText.setVisibility(View.VISIBLE);
                                    liveBadge.setVisibility(View.VISIBLE);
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
                                            liveBadge.setVisibility(View.VISIBLE);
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
                                    dateText.setText("");
                                    dateText.setTextColor(getResources().getColor(R.color.textLight));
                                    dateText.setVisibility(View.VISIBLE);
                                    liveBadge.setVisibility(View.GONE);
                                    dateText.setVisibility(View.GONE);
                                    primaryButton.setVisibility(View.GONE);
                                    secondaryButton.setVisibility(View.GONE);
                                    actionLayout.setVisibility(View.GONE);
                                }
                            } else {
                                cancel = getResources().getString(R.string.registration_pending);
                                dateText.setText(cancel);
                                dateText.setTextColor(getResources().getColor(R.color.textLight));
                                dateText.setVisibility(View.VISIBLE);
                                secondaryButton.setTextColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
                                secondaryButton.setTag("ClickableButCancel");
                                secondaryButton.setText(getResources().getString(R.string.cancel_cap));
                                ((GradientDrawable) secondaryButton.getBackground()).setColor(-1);
                                primaryButton.setVisibility(View.GONE);
                                secondaryButton.setVisibility(View.VISIBLE);
                                actionLayout.setVisibility(View.VISIBLE);
                                liveBadge.setVisibility(View.GONE);
                            }
                        }
                    } else if (agenda.getIs_registered() == null || agenda.getIs_registered().isEmpty() || !agenda.getIs_registered().equalsIgnoreCase("YES")) {
                        // Registration is open and the user has not registered yet
                        if (agenda.getIs_waitlist_registration() != null && agenda.getIs_waitlist_registration().equalsIgnoreCase("1")) {
                            dateText.setText("");
                            dateText.setTextColor(getResources().getColor(R.color.textLight));
                            dateText.setVisibility(View.GONE);
                            primaryButton.setText(getResources().getString(R.string.register));
                            primaryButton.setTextColor(getResources().getColor(R.color.white));
                            primaryButton.setBackgroundColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
                            primaryButton.setTag("Clickable");
                            secondaryButton.setVisibility(View.GONE);
                            primaryButton.setVisibility(View.VISIBLE);
                        } else if (agenda.getRegistration_limit() == null || agenda.getRegistration_limit().equalsIgnoreCase("")) {
                            dateText.setText("");
                            dateText.setTextColor(getResources().getColor(R.color.textLight));
                            dateText.setVisibility(View.VISIBLE);
                            primaryButton.setText(getResources().getString(R.string.register));
                            primaryButton.setTextColor(getResources().getColor(R.color.white));
                            primaryButton.setBackgroundColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
                            primaryButton.setTag("Clickable");
                            secondaryButton.setVisibility(View.GONE);
                            primaryButton.setVisibility(View.VISIBLE);
                        } else if (Integer.valueOf(agenda.getRegistration_limit()).intValue() != 0) {
                            if (Integer.valueOf(agenda.getRegistration_limit()).intValue() >= 15) {
                                dateText.setText(getResources().getString(R.string.hurry_limited_seats));
                                dateText.setTextColor(getResources().getColor(R.color.textLight));
                                dateText.setVisibility(View.VISIBLE);
                                primaryButton.setText(getResources().getString(R.string.register));
                                primaryButton.setTextColor(getResources().getColor(R.color.white));
                                primaryButton.setBackgroundColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
                                primaryButton.setTag("Clickable");
                                secondaryButton.setVisibility(View.GONE);
                                primaryButton.setVisibility(View.VISIBLE);
                            } else {
                                if (Integer.valueOf(agenda.getRegistration_limit()).intValue() == 1) {
                                    dateText.setText(getResources().getString(R.string.hurry) + " " + agenda.getRegistration_limit() + " " + getResources().getString(R.string.seat_left));
                                } else {
                                    dateText.setText(getResources().getString(R.string.hurry) + " " + agenda.getRegistration_limit() + " " + getResources().getString(R.string.seats_left));
                                }
                                dateText.setVisibility(View.VISIBLE);
                                primaryButton.setText(getResources().getString(R.string.register));
                                primaryButton.setTextColor(getResources().getColor(R.color.white));
                                primaryButton.setBackgroundColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
                                primaryButton.setTag("Clickable");
                                primaryButton.setVisibility(View.VISIBLE);
                                secondaryButton.setVisibility(View.GONE);
                                dateText.setTextColor(Color.RED);
                            }
                        } else if (agenda.getIs_waitlist_after_limit() == null || !agenda.getIs_waitlist_after_limit().equalsIgnoreCase("1")) {
                            dateText.setText(getResources().getString(R.string.no_seats_left));
                            dateText.setTextColor(getResources().getColor(R.color.textLight));
                            dateText.setVisibility(View.VISIBLE);
                            primaryButton.setText(getResources().getString(R.string.register));
                            secondaryButton.setText(getResources().getString(R.string.register));
                            secondaryButton.setVisibility(View.VISIBLE);
                            primaryButton.setVisibility(View.GONE);
                            ((GradientDrawable) secondaryButton.getBackground()).setColor(getResources().getColor(R.color.btn_register_disable));
                            secondaryButton.setTextColor(getResources().getColor(R.color.textColor38));
                            secondaryButton.setTag("NonClickable");
                        } else {
                            dateText.setText("");
                            dateText.setTextColor(getResources().getColor(R.color.textLight));
                            dateText.setVisibility(View.VISIBLE);
                            primaryButton.setText(getResources().getString(R.string.register));
                            primaryButton.setTextColor(getResources().getColor(R.color.white));
                            primaryButton.setBackgroundColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
                            primaryButton.setTag("Clickable");
                            secondaryButton.setVisibility(View.GONE);
                            primaryButton.setVisibility(View.VISIBLE);
                        }
                    } else if (!agenda.getRegistration_status().equalsIgnoreCase("PENDING")) {
                        if (agenda.getRegistration_status().equalsIgnoreCase("ACCEPTED")) {
                            dateText.setText(getResources().getString(R.string.confirmed));
                            dateText.setVisibility(View.GONE);
                            dateText.setTextColor(getResources().getColor(R.color.textLight));
                            if (agenda.getIs_let_unregister() == null || !agenda.getIs_let_unregister().equalsIgnoreCase("1")) {
                                primaryButton.setVisibility(View.GONE);
                            } else {
                                primaryButton.setVisibility(View.VISIBLE);
                            }
                            dateText.setVisibility(View.VISIBLE);
                            liveBadge.setVisibility(View.VISIBLE);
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
                                    liveBadge.setVisibility(View.VISIBLE);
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
                            dateText.setText("");
                            dateText.setTextColor(getResources().getColor(R.color.textLight));
                            dateText.setVisibility(View.VISIBLE);
                            liveBadge.setVisibility(View.GONE);
                            dateText.setVisibility(View.GONE);
                            primaryButton.setVisibility(View.GONE);
                            secondaryButton.setVisibility(View.GONE);
                            actionLayout.setVisibility(View.GONE);
                        }
                    } else {
                        cancel = getResources().getString(R.string.registration_pending);
                        dateText.setText(cancel);
                        dateText.setTextColor(getResources().getColor(R.color.textLight));
                        dateText.setVisibility(View.VISIBLE);
                        secondaryButton.setTextColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
                        secondaryButton.setTag("ClickableButCancel");
                        secondaryButton.setText(getResources().getString(R.string.cancel_cap));
                        ((GradientDrawable) secondaryButton.getBackground()).setColor(-1);
                        primaryButton.setVisibility(View.GONE);
                        secondaryButton.setVisibility(View.VISIBLE);
                        actionLayout.setVisibility(View.VISIBLE);
                        liveBadge.setVisibility(View.GONE);
                    }
                } else {
                    // Missing or empty registration bounds count as closed. The secondary Register
                    // is styled as disabled and tagged "NonClickable" but stays hidden, and both
                    // buttons are out of view.
                    dateText.setText(getResources().getString(R.string.closed));
                    dateText.setVisibility(View.VISIBLE);
                    secondaryButton.setVisibility(View.GONE);
                    ((GradientDrawable) secondaryButton.getBackground()).setColor(getResources().getColor(R.color.btn_register_disable));
                    primaryButton.setVisibility(View.GONE);
                    secondaryButton.setText(getResources().getString(R.string.register));
                    dateText.setVisibility(View.VISIBLE);
                    liveBadge.setVisibility(View.GONE);
                    secondaryButton.setTextColor(getResources().getColor(R.color.textColor38));
                    secondaryButton.setTag("NonClickable");
                }
                if (commentsLayout == null) {
                    commentsLayout = findViewById(R.id.linSponsorBy);
                    sponsorRecycler = findViewById(R.id.rvAgendaSponsor);
                    viewAllText = findViewById(R.id.tvViewAll);
                    viewAllText.setTextColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
                }
                if ((agenda.getSponsors() != null && !agenda.getSponsors().isEmpty()) || (agenda.getExhibitors() != null && !agenda.getExhibitors().isEmpty())) {
                    commentsLayout.setVisibility(View.VISIBLE);
                    int count2 = 0;
                    if (agenda.getSponsors() != null && agenda.getSponsors().size() > 0) {
                        count2 = 0 + agenda.getSponsors().size();
                    }
                    if (agenda.getExhibitors() != null && agenda.getExhibitors().size() > 0) {
                        count2 += agenda.getExhibitors().size();
                    }
                    if (count2 > 5) {
                        viewAllText.setVisibility(View.VISIBLE);
                        setupSponsorClick();
                    } else {
                        viewAllText.setVisibility(View.GONE);
                    }
                    SponsorAdapter adapter3 = new SponsorAdapter(ScheduleInfoActivity.this, ScheduleInfoActivity.this, "ScheduleInfoActivity", agenda.getExhibitors(), agenda.getSponsors(), 0);
                    sponsorRecycler.setAdapter(adapter3);
                } else {
                    commentsLayout.setVisibility(View.GONE);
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
                detailsLayout.setVisibility(View.GONE);
            } else {
                detailsLayout.setVisibility(View.VISIBLE);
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
        backIcon.setOnClickListener(this);
        attachmentText.setOnClickListener(this);
        bookmarkIcon.setOnClickListener(this);
        likeIcon.setOnClickListener(this);
        likeCountText.setOnClickListener(this);
        bannerImage.setOnClickListener(this);
        calendarIcon.setOnClickListener(this);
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
                if (NetworkUtil.isOnline(ScheduleInfoActivity.this)) {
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
                if (NetworkUtil.isOnline(ScheduleInfoActivity.this)) {
                    if (generalHelper.getBooleanPref(Utility.IS_LOGGED_IN)) {
                        if (secondaryButton.getTag().toString().equalsIgnoreCase("ClickableButCancel")) {
                            GeneralHelper helper = generalHelper;
                            AppCompatActivity appCompatActivity = ScheduleInfoActivity.this;
                            helper.showAlertDialog(appCompatActivity, appCompatActivity, getResources().getString(R.string.session_cancel_title), getResources().getString(R.string.session_cancel_message), getResources().getString(R.string.yes), getResources().getString(R.string.no), new DialogCallback() {
                                @Override
                                public void onNegative() {
                                }

                                @Override
                                public void onPositive() {
                                    // Confirming passes the tapped button, the agenda, the status
                                    // text, the action row and the position to unregisterAgenda.
                                    // Choosing no does nothing.
                                    unregisterAgenda(secondaryButton, agenda, dateText, actionLayout, position);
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
                if (NetworkUtil.isOnline(ScheduleInfoActivity.this)) {
                    if (generalHelper.getBooleanPref(Utility.IS_LOGGED_IN)) {
                        if (primaryButton.getTag().toString().equalsIgnoreCase("Clickable")) {
                            // Sends the registration for the agenda id with the action
                            // "agenda_register". onFailure is empty, so a failed request leaves
                            // the screen and the agenda unchanged.
                            generalHelper.fetchAgendaData(ScheduleInfoActivity.this, agenda.getId(), "agenda_register", new AgendaUnregisterCallback() {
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
                                                String string2;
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
                                                    string2 = getResources().getString(R.string.registration_pending);
                                                    dateText.setText(string2);
                                                    primaryButton.setText(getResources().getString(R.string.cancel_cap));
                                                    secondaryButton.setText(getResources().getString(R.string.cancel_cap));
                                                    dateText.setTextColor(getResources().getColor(R.color.textLight));
                                                    liveBadge.setVisibility(View.GONE);
                                                    dateText.setVisibility(View.VISIBLE);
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
                                                    dateText.setText(getResources().getString(R.string.confirmed));
                                                    dateText.setVisibility(View.GONE);
                                                    dateText.setTextColor(getResources().getColor(R.color.textLight));
                                                    // The accepted views are built with the same rules
                                                    // as the accepted branch used when the screen is
                                                    // filled, including the Unregister visibility rule
                                                    // and the stream join rules.
                                                    if (agenda.getIs_let_unregister() == null || !agenda.getIs_let_unregister().equalsIgnoreCase("1")) {
                                                        primaryButton.setVisibility(View.GONE);
                                                    } else {
                                                        primaryButton.setVisibility(View.VISIBLE);
                                                    }
                                                    dateText.setVisibility(View.VISIBLE);
                                                    liveBadge.setVisibility(View.VISIBLE);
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
                                                            liveBadge.setVisibility(View.VISIBLE);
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
                                                    liveBadge.setVisibility(View.GONE);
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
                            String string = getResources().getString(R.string.session_cancel_title);
                            String string2 = getResources().getString(R.string.session_cancel_message);
                            String string3 = getResources().getString(R.string.ok);
                            String string4 = getResources().getString(R.string.cancel);
                            DialogCallback callback = new DialogCallback() {
                                @Override
                                public void onNegative() {
                                }

                                @Override
                                public void onPositive() {
                                    unregisterAgenda(primaryButton, agenda, dateText, actionLayout, position);
                                }
                            };
                            helper.showAlertDialog(appCompatActivity, appCompatActivity, string, string2, string3, string4, callback);
                        } else if (primaryButton.getTag().toString().equalsIgnoreCase("UnRegister")) {
                            GeneralHelper helper = generalHelper;
                            AppCompatActivity appCompatActivity = ScheduleInfoActivity.this;
                            String string = getResources().getString(R.string.session_unregister_title);
                            String string2 = getResources().getString(R.string.session_unregister_message);
                            String string3 = getResources().getString(R.string.session_unregister);
                            String string4 = getResources().getString(R.string.cancel);
                            DialogCallback callback = new DialogCallback() {
                                @Override
                                public void onNegative() {
                                }

                                @Override
                                public void onPositive() {
                                    unregisterAgenda(primaryButton, agenda, dateText, actionLayout, position);
                                }
                            };
                            helper.showAlertDialog(appCompatActivity, appCompatActivity, string, string2, string3, string4, callback);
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
}
