/*
 * Shows one agenda session's details and lets the user set or clear a reminder for it, and choose
 * how its comments are sorted. The reminder dialog reads the chosen radio option and updates the
 * banner bell icon before the reply arrives. It then sends the shared requestBody through
 * apiClient; on a 200 reply it writes reminder and duration into agenda via realm, notifies
 * agendaUpdateListener and calls updateCalendarEvent. The sort sheet stores its choice in
 * meetingPassword, resets the comment paging fields and reloads comments from page 0. Fields such
 * as agenda, realm, generalHelper, apiClient, requestBody and the typefaces must be set before
 * either dialog is opened, since they are used without null checks.
 */
package com.torritra.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.CompoundButtonCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.torritra.adapter.CommentAdapter2;
import com.torritra.api.ApiCallback;
import com.torritra.api.ApiClient2;
import com.torritra.application.ChatApplication;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.NetworkUtil;
import com.torritra.helper.Utility;
import com.torritra.ifp.R;
import com.torritra.interfaces.ActionListener;
import com.torritra.interfaces.AgendaUpdateListener;
import com.torritra.interfaces.AttendeeChangeListener;
import com.torritra.interfaces.CommentListener;
import com.torritra.interfaces.FeedActionListener;
import com.torritra.interfaces.FilterListener;
import com.torritra.interfaces.MeetingListener;
import com.torritra.models.BodyParameterClass;
import com.torritra.models.statecall.offline.Agenda;
import com.torritra.reponsemodels.MainResponse;
import us.zoom.sdk.InMeetingChatMessage;
import us.zoom.sdk.InMeetingServiceListener;

/**
 * One instance receives attendee, feed, action, filter, meeting, comment and in-meeting callbacks,
 * so every one of those sources calls back into this same object.
 */
public class ScheduleInfoActivity extends AppCompatActivity implements View.OnClickListener, AttendeeChangeListener, FeedActionListener, ActionListener, FilterListener, MeetingListener, InMeetingServiceListener, CommentListener {

    /**
     * Static, so these listeners are shared by all instances and hold whatever was last assigned,
     * even after the activity that set them is gone.
     */
    public static FeedActionListener feedActionListener;
    public static CommentListener commentListener;
    private EditText commentEditText;
    private Button primaryButton;
    private Button secondaryButton;
    private Agenda agenda;
    private io.realm.e0 realm;
    private RecyclerView recyclerView;
    /**
     * Reused for every request: each reminder submission overwrites agenda_id, duration and
     * user_type, but any other fields set by earlier calls stay in place and go out again.
     */
    private BodyParameterClass requestBody;
    private ApiClient2 apiClient;
    private AgendaUpdateListener agendaUpdateListener;
    /**
     * Tints the four reminder radio buttons; showSortSheet builds its own local list with the same
     * name instead of using this one.
     */
    private ColorStateList colorStateList;
    private Toolbar toolbar;
    private GeneralHelper generalHelper;
    private Typeface iconFont;
    private CommentAdapter2 commentRecycler;
    private Typeface textTypeface;
    private ImageView bannerImage;
    private TextView titleText;
    private String sessionId;
    private TextView subtitleText;
    private TextView descriptionText;
    private ImageView headerImage;
    /**
     * Comment paging state; showSortSheet resets all of these to their start values before
     * reloading from page 0.
     */
    private String commentId = "";
    private boolean isCommentsStatus = false;
    private boolean isAllCommentsSent = false;
    private int commentPageCount = 0;
    private int mTotalPageCount = 0;
    /**
     * Holds the comment sort choice: "1" for recent first, "2" for most liked, "" for none;
     * showSortSheet both reads and writes it.
     */
    private String meetingPassword = "";

    /**
     * Callback carrying an action type, the agenda it applies to, a reminder value and a path
     * index.
     */
    public interface AgendaActionListener {
        void onAgendaAction(String actionType, Agenda agenda, String reminder, int path);
    }

    /**
     * Only opens the dialog for sessions that have not started. duration preselects a radio
     * option, path is passed through to agendaUpdateListener, and an empty or null agendaId closes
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
            getWindow().setLayout(android.view.WindowManager.LayoutParams.MATCH_PARENT, android.view.WindowManager.LayoutParams.MATCH_PARENT);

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
            yesButton.setTextColor(Color.parseColor(generalHelper.getPrefString(Utility.THEME_COLOR)));
            noButton.setTextColor(Color.parseColor(generalHelper.getPrefString(Utility.THEME_COLOR)));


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
                    if (generalHelper.hasPref(Utility.ACCESS_TOKEN) && NetworkUtil.isNetworkAvailable(context)) {
                        if (agendaId != null && !agendaId.equals("")) {

                            requestBody.agenda_id = agendaId;
                            requestBody.duration = _rdbtnText;
                            requestBody.user_type = "AGENDA_REMINDER";

                            // The icon is updated at once, before the server replies; onError
                            // later restores it from agenda.getReminder(). Both branches mark it
                            // selected; only the drawable differs, bell_white for "NO" and
                            // bell_active otherwise.
                            if (_rdbtnText.equalsIgnoreCase("NO")) {
                                bannerImage.setColorFilter(Color.WHITE);
                                bannerImage.setImageDrawable(getResources().getDrawable(R.drawable.bell_white));
                                bannerImage.setSelected(true);
                            } else {
                                bannerImage.setSelected(true);
                                bannerImage.setColorFilter(Color.WHITE);
                                bannerImage.setImageDrawable(getResources().getDrawable(R.drawable.bell_active));
                            }

                            apiClient.setAgendaReminder(ScheduleInfoActivity.this, requestBody, new ApiCallback() {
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
                                                generalHelper.showSnackBar(viewGroup, bookmarkUserResponse.getMessage());
                                            }

                                            // Stored data changes only when the reply carries a
                                            // reminder. The setters run between realm.a() and
                                            // realm.l(), after a realm.J() check that calls
                                            // realm.g() when true; keep that order when editing.
                                            if (bookmarkUserResponse.getData() != null && bookmarkUserResponse.getData().getReminder() != null) {
                                                if (realm.J()) {
                                                    realm.g();
                                                }
                                                realm.a();
                                                agenda.setReminder(bookmarkUserResponse.getData().getReminder());
                                                agenda.setDuration(_rdbtnText);
                                                realm.l();

                                                if (agendaUpdateListener != null) {
                                                    // The listener receives the track name, the caller's
                                                    // path, the server's reminder value, the chosen
                                                    // duration and the literal "reminder" as the update
                                                    // kind, with null as the last argument.
                                                    agendaUpdateListener.onAgendaUpdated(agenda.getTrackName(), path, bookmarkUserResponse.getData().getReminder(), _rdbtnText, "reminder", agenda, null);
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
                                            generalHelper.logDebug("Bookmark_response", bookmarkUserResponse.getMessage());
                                        } else {
                                            generalHelper.handleApiError(ScheduleInfoActivity.this, ScheduleInfoActivity.this, "" + bookmarkUserResponse.getStatus(), "" + bookmarkUserResponse.getMessage());
                                        }
                                    }
                                }

                                @Override
                                public void onError(String errorMessage) {
                                    generalHelper.logDebug("Bookmark_response_err", "" + errorMessage);
                                    if (agenda.getReminder() != null && agenda.getReminder().equalsIgnoreCase("YES")) {
                                        bannerImage.setImageDrawable(getResources().getDrawable(R.drawable.bell_active));
                                        bannerImage.setColorFilter(Color.WHITE);
                                        bannerImage.setSelected(true);
                                    } else {
                                        bannerImage.setImageDrawable(getResources().getDrawable(R.drawable.bell_white));
                                        bannerImage.setColorFilter(null);
                                        bannerImage.setSelected(false);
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
            generalHelper.showSnackBar(viewGroup, getResources().getString(R.string.session_reminder_error_msg));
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
                Color.parseColor(generalHelper.getPrefString(Utility.THEME_COLOR))

        };

        ColorStateList colorStateList = new ColorStateList(states, colors);
        headerTextView.setTextColor(Color.parseColor(generalHelper.getPrefString(Utility.THEME_COLOR)));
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

                    // Paging starts again and commentRecycler is cleared, so loadComments begins
                    // at page "0" under the new sort.
                    commentPageCount = 0;
                    isCommentsStatus = false;
                    isAllCommentsSent = false;
                    mTotalPageCount = 0;
                    commentRecycler = null;

                    // Tapping the box that is already checked clears it, e.g. Recent checked, tap
                    // again → meetingPassword "" and loadComments("0", "").
                    if (isChecked) {
                        meetingPassword = "1";
                        mMostLikeButton.setChecked(false);
                    } else {
                        meetingPassword = "";
                    }
                    loadComments(String.valueOf(commentPageCount), meetingPassword);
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

                    commentPageCount = 0;
                    isCommentsStatus = false;
                    isAllCommentsSent = false;
                    mTotalPageCount = 0;
                    commentRecycler = null;

                    if (isChecked) {
                        meetingPassword = "2";
                        mRecentRadioButton.setChecked(false);
                    } else {
                        meetingPassword = "";
                    }
                    loadComments(String.valueOf(commentPageCount), meetingPassword);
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
        String activityName = chatApplication.getRootActivityName(activeActivity);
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



}
