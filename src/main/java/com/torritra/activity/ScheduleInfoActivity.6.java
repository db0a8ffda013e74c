/*
 * Shows one agenda session's details and keeps its join, replay, poll, rating and sponsor sections
 * in step with the server. loadAgendaById fetches the session when the network is up and replaces
 * the agenda field with the result. It then records the session and its speaker links in the
 * shared Realm instance and reveals or hides each section from the session's flags and times.
 * Offline, it falls back to an error state only when no valid agenda is already held.
 * submitUserRating posts a star rating and either accepts the server's value or restores the last
 * confirmed one.
 */
package com.torritra.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import com.torritra.adapter.SponsorAdapter;
import com.torritra.api.ApiCallback;
import com.torritra.api.ApiCallback2;
import com.torritra.api.ApiClient;
import com.torritra.api.ApiService;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.NetworkUtil;
import com.torritra.helper.Utility;
import com.torritra.helper.expandableText.ExpandableTextView;
import com.torritra.ifp.R;
import com.torritra.listeners.ActionListener;
import com.torritra.listeners.AttendeeChangeListener;
import com.torritra.listeners.CommentListener;
import com.torritra.listeners.FeedActionListener;
import com.torritra.listeners.FilterListener;
import com.torritra.listeners.MeetingListener;
import com.torritra.models.BodyParameterClass;
import com.torritra.models.statecall.StateCallResponse;
import com.torritra.models.statecall.offline.Agenda;
import com.torritra.models.statecall.offline.SpeakerAgendaModel;
import com.torritra.reponsemodels.Comment;
import com.torritra.reponsemodels.MainResponse;

import io.realm.Realm;
import io.realm.RealmQuery;
import java.util.ArrayList;
import java.util.List;
import us.zoom.sdk.InMeetingServiceListener;

/**
 * Activity that both drives the session screen and receives callbacks from many listener types,
 * including a Zoom meeting listener; it also passes itself as the context and listener to
 * SponsorAdapter.
 */
public class ScheduleInfoActivity extends AppCompatActivity implements View.OnClickListener, AttendeeChangeListener, FeedActionListener, MeetingListener, ActionListener, FilterListener, InMeetingServiceListener, CommentListener {

    private Toolbar toolbar;
    private TextView titleText, titleText2;
    private ImageView coverImage;
    private ImageView bannerImage;
    private TextView levelText;

    private ProgressBar progressBar;
    private GeneralHelper generalHelper;
    private Realm realm;
    private RecyclerView commentList;
    private Agenda agenda;
    private ApiClient apiClient;
    private TextView emptyText, viewAllText;
    private ExpandableTextView descriptionView;
    private LinearLayout detailsLayout2, commentsLayout, detailsLayout;
    private ApiService agendaApi;
    private TextView attachmentText, pollCountText;
    private Button joinButton;
    private ImageView liveBadge;
    private RecyclerView sponsorList;

    /**
     * All but calendarId start as empty strings, so the isEmpty check on timeZone before a fetch
     * is meaningful and never sees null; calendarId starts as null.
     */
    private String calendarId, agendaId2 = "", agendaKey = "", agendaLink = "", timeZone = "";
    private List<Comment> comments = new ArrayList<>();

    /**
     * isAgendaLoaded becomes true only after a fetch returns a non-empty agenda list; it never
     * turns true on the offline path or on a failed call.
     */
    private boolean isCommentsShown = false, isAnonymous = false, isAgendaLoaded = false;

    private LinearLayout ratingLayout;
    private View ratingDivider;
    private RatingBar ratingBar;
    /**
     * Last rating the server confirmed (or the agenda's stored rating); the bar is reset to this
     * whenever a rating submission fails or is rejected.
     */
    private float currentRating = 0;

    /**
     * Static, so one value is held for the whole class rather than per screen instance.
     */
    public static FeedActionListener sharedListener;

    /**
     * Callback shape carrying an action name, the agenda, its key and a list position; no method
     * here implements or calls it.
     */
    public interface AgendaActionListener {
        void onAgendaAction(String actionType, Agenda agenda, String agendaKey, int position);
    }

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

            agendaApi.getAgendaById("agenda_by_id", par, new ApiCallback2() {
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
                                    if (realm.J()) {
                                        realm.g();
                                    }
                                    realm.a();
                                    realm.l0(agenda);
                                    realm.l();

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
                                                    // With nothing to replay, the live badge is shown
                                                    // and the button hidden.
                                                    liveBadge.setVisibility(View.VISIBLE);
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
                                                detailsLayout.setVisibility(View.VISIBLE);
                                            } else {
                                                detailsLayout.setVisibility(View.GONE);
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

                                                if (realm.J()) {
                                                    realm.g();
                                                }
                                                realm.a();
                                                RealmQuery query = realm.o0(SpeakerAgendaModel.class);
                                                // The lookup matches the link id together with the
                                                // current event and organizer stored in preferences,
                                                // so the same id under another event does not match.
                                                query.n("agenda_speaker_id", agendaSpeakerId);
                                                query.n("event_id", generalHelper.getPref(Utility.EVENT_ID));
                                                query.n("organizer_id", generalHelper.getPref(Utility.ORGANIZER_ID));
                                                SpeakerAgendaModel speakerAgendaModel = (SpeakerAgendaModel) query.v();

                                                System.out.println("Something with speakerIdCommaSeperated -- " + agendaSpeakerId);
                                                // When the query yields nothing valid, the model
                                                // comes from realm.b0 called with the class and
                                                // agendaSpeakerId instead.
                                                if (speakerAgendaModel == null || !speakerAgendaModel.isValid()) {
                                                    speakerAgendaModel = realm.b0(SpeakerAgendaModel.class, agendaSpeakerId);
                                                }
                                                // Event, organizer, agenda id and speaker assign id
                                                // are written on both the found and the new model,
                                                // so an existing link is refreshed rather than
                                                // duplicated.
                                                speakerAgendaModel.setEvent_id(generalHelper.getPref(Utility.EVENT_ID));
                                                speakerAgendaModel.setOrganizer_id(generalHelper.getPref(Utility.ORGANIZER_ID));
                                                speakerAgendaModel.setAgenda_id(agenda.getId());
                                                speakerAgendaModel.setSpeaker_assign_id(agenda.getSpeakers().get(i).getAssign_id());
                                                realm.l0(speakerAgendaModel);
                                                realm.l();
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
                                        commentsLayout.setVisibility(View.VISIBLE);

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
                                        sponsorList.setAdapter(sponsorAdapter);
                                    } else {
                                        commentsLayout.setVisibility(View.GONE);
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
                coverImage.setImageResource(R.drawable.internet);
                emptyText.setText(getResources().getString(R.string.internet_err));
                detailsLayout2.setVisibility(View.VISIBLE);
                generalHelper.showToast(null, getResources().getString(R.string.internet_err));
            }
        }
    }

}
