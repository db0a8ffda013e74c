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
package com.torritra.activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import com.torritra.api.ApiCallback;
import com.torritra.api.ApiClient2;
import com.torritra.adapter.AgendaRepository;
import com.torritra.adapter.CommentAdapter2;
import com.torritra.fragment.StatusTabsFragment;
import com.torritra.g.ActionListener;
import com.torritra.g.AttendeeChangeListener;
import com.torritra.g.FilterListener;
import com.torritra.g.AgendaCallbackListener;
import com.torritra.g.MeetingListener;
import com.torritra.g.AgendaUnregisterCallback;
import com.torritra.g.CommentListener;
import com.torritra.g.FeedActionListener;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.Utility;
import com.torritra.helper.expandableText.ExpandableTextView;
import com.torritra.helper.NetworkUtil;
import com.torritra.helper.ZoomHelper;
import com.torritra.helper.LoadingDialog;
import com.torritra.ifp.R;
import com.torritra.models.BodyParameterClass;
import com.torritra.models.statecall.offline.Agenda;
import com.torritra.models.statecall.offline.Speaker;
import com.torritra.reponsemodels.Comment;
import com.torritra.reponsemodels.Data;
import com.torritra.reponsemodels.MainResponse;
import io.realm.Realm;
import io.realm.j0;
import java.util.ArrayList;
import java.util.List;

import us.zoom.sdk.InMeetingAnnotationController;
import us.zoom.sdk.InMeetingServiceListener;
import us.zoom.sdk.ZoomSDK;

/**
 * Serves as its own click, feed, comment and in-meeting listener, so CommentAdapter2 (given this
 * twice) and the meeting service call straight back into this activity.
 */
public class ScheduleInfoActivity extends  AppCompatActivity implements View.OnClickListener, AttendeeChangeListener,FeedActionListener, ActionListener, FilterListener, MeetingListener, InMeetingServiceListener, CommentListener {

    /**
     * Read by index in onFavouriteChanged, where index i is used both to change the speaker and to
     * refresh row i of speakerAdapter, so its order must match the adapter's rows.
     */
    private j0<Speaker> speakers;
    private RecyclerView speakersRecycler;
    private RecyclerView commentList;
    /**
     * Stays null until the first comment page that has items, so every use checks for null first.
     */
    private CommentAdapter2 commentAdapter;
    /**
     * When null, loadComments treats the session as not self-hosted and onFavouriteChanged skips
     * the speaker update.
     */
    private Agenda agenda;
    private ExpandableTextView descriptionView;
    private TextView levelText;
    private TextView attachmentText;
    private ImageView bannerImage;
    private Button primaryButton;
    private Button secondaryButton;
    private TextView titleText2;
    private Toolbar toolbar;
    private ImageView backIcon;
    private TextView privateText;
    private LinearLayout actionLayout;
    private Button postButton;
    private EditText commentInput;
    private ProgressBar progressBar;
    private ImageView liveBadge;
    private LinearLayout commentsContainer;
    private Realm realm;
    private AgendaRepository speakerAdapter;
    private ApiClient2 apiClient;
    private GeneralHelper generalHelper;
    private Button joinButton;
    /**
     * Optional; it is told about an unregister only when non-null.
     */
    private AgendaCallbackListener agendaManager;

    private String agendaId = "";
    private String agendaId2 = "";
    /**
     * Sent as feedId when comments are paged.
     */
    private String agendaKey = "";
    private String calendarId;
    /**
     * The same list object is handed to CommentAdapter2, so clearing or appending here changes
     * what the adapter shows without giving it a new list.
     */
    private List<Comment> comments = new ArrayList<>();
    private boolean commentsLoading = false;
    private boolean isCommentsShown = false;
    /**
     * Zero-based index of the next comment page; it moves forward only after a response that was
     * not the last page.
     */
    private int commentPage = 0;
    private int totalPages = 0;
    /**
     * Sent to the server as "YES" or "NO" when a comment is posted.
     */
    private boolean isAnonymous = false;
    //Static Action listener
    public static FeedActionListener sharedListener;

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
                                        generalHelper.saveEncryptedString(Utility.USER_ROLE, data.getUserRole());
                                    }
                                    if (data.getComments() != null && data.getComments().size() > 0) {
                                        comments.addAll(data.getComments());
                                        // The first page with items builds the adapter over the
                                        // shared list and attaches it. Later pages only notify the
                                        // existing adapter.
                                        if (commentAdapter == null) {
                                            commentAdapter = new CommentAdapter2(ScheduleInfoActivity.this, ScheduleInfoActivity.this, comments, "AGENDA_COMMENT");
                                            commentList.setAdapter(commentAdapter);
                                        } else {
                                            commentAdapter.notifyItemRangeInserted(commentAdapter.getItemCount() - 1, comments.size());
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
     * Callback shape for an action on an agenda at a list position. The same argument list is used
     * when StatusTabsFragment.currentInstance is notified below.
     */
    public interface AgendaActionListener {
        void onAgendaAction(String eventId, Agenda agenda, String actionname, int position);
    }

    /**
     * Runs only when the button's tag reads "ClickableButCancel" or "UnRegister" (case ignored),
     * so the tag must be set. On a 200 reply it updates the stored agenda, redraws the buttons and
     * notifies the listeners.
     */
    private void unregisterAgenda(final Button button, final Agenda agendaItem, final TextView viewStatus, final LinearLayout statusLayout, final int position) {
        if (button.getTag().toString().equalsIgnoreCase("ClickableButCancel") || button.getTag().toString().equalsIgnoreCase("UnRegister")) {
            this.generalHelper.fetchAgendaData(this, agendaItem.getId(), "agenda_unregister", new AgendaUnregisterCallback() {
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
                                    liveBadge.setVisibility(View.GONE);

                                } else if (currentTimeInMillis < startTime) {
                                    button.setVisibility(View.GONE);
                                    primaryButton.setVisibility(View.GONE);
                                    liveBadge.setVisibility(View.GONE);
                                    viewStatus.setText(getResources().getString(R.string.starting_soon));
                                    viewStatus.setVisibility(View.VISIBLE);
                                    liveBadge.setVisibility(View.GONE);
                                    primaryButton.setVisibility(View.GONE);
                                    secondaryButton.setVisibility(View.VISIBLE);
                                    ((GradientDrawable) secondaryButton.getBackground()).setColor(getResources().getColor(R.color.btn_register_disable));
                                    secondaryButton.setText(getResources().getString(R.string.register));
                                    secondaryButton.setTextColor(getResources().getColor(R.color.textColor38));
                                    secondaryButton.setTag("NonClickable");
                                } else if (currentTimeInMillis > endTime) {
                                    button.setVisibility(View.GONE);
                                    primaryButton.setVisibility(View.GONE);
                                    liveBadge.setVisibility(View.GONE);
                                    viewStatus.setText(getResources().getString(R.string.closed));
                                    viewStatus.setVisibility(View.VISIBLE);
                                    liveBadge.setVisibility(View.GONE);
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
                public void onError(String message) {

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
                                this.speakerAdapter.notifyDataSetChanged();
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
    }
}
