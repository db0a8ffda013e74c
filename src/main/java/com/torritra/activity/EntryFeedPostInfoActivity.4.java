package com.torritra.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.CompoundButtonCompat;
import androidx.recyclerview.widget.RecyclerView;
import com.torritra.adapter.CommentAdapter;
import com.torritra.api.ApiCallback;
import com.torritra.api.ApiClient;
import com.torritra.api.ApiClient2;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.LoadingDialog;
import com.torritra.helper.NetworkUtil;
import com.torritra.helper.Utility;
import com.torritra.ifp.R;
import com.torritra.listener.FeedActionListener;
import com.torritra.listener.FeedHostListener;
import com.torritra.models.BodyParameterClass;
import com.torritra.reponsemodels.Comment;
import com.torritra.reponsemodels.Data;
import com.torritra.reponsemodels.Feed;
import com.torritra.reponsemodels.MainResponse;
import com.torritra.reponsemodels.ProfilePictures;
import com.torritra.reponsemodels.User;

import java.io.IOException;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Detail screen for a single contest entry post: delete, report, vote and paginated comments.
 * Changes made here are pushed back to the contest feed list through
 * ContestFeedPostActivity.feedActionListener, keyed by feedpos.
 */
public class EntryFeedPostInfoActivity extends AppCompatActivity implements FeedHostListener, FeedActionListener {
    private TextView captionText;
    private Feed feed;
    private ImageView videoImage;
    private OkHttpClient client;
    private ColorStateList csl;
    private Activity activity;
    private RelativeLayout offeringLayout;
    private Context context;
    private ProgressBar progressBar;
    private TextView introLabelText;
    private ApiClient2 apiClient;
    private GeneralHelper generalHelper;
    private Typeface appTypeface;
    private RecyclerView commentList;
    private CommentAdapter adapter;
    private TextView likeCountView;
    private EditText commentInput;
    private Button submitButton;
    private LoadingDialog loadingDialog;
    private TextView titleText2;
    private TextView commentCountText;
    private String avatarUrl = "";
    private String organization = "";
    private String postTime = "";
    private String commentCount = "0";
    private int currentPage = 0;
    private int feedpos = -1;
    private String title = "";
    private String description;
    private String feedId;
    private String targetId;
    private List<Comment> list;
    private boolean isLoading;
    private boolean isLastPage;
    private int pageOffset;
    private String contestId;
    private String endMilli;
    private String cachedLabel;
    private String pollEndText;
    private int totalPages;

    private void deletePostAlert() {

        final Dialog deleteDialog = new Dialog(this);
        deleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        deleteDialog.setContentView(R.layout.alert_delete_post);
        deleteDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        deleteDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        deleteDialog.show();
        TextView tvAlertTitle = deleteDialog.findViewById(R.id.tvAlertTitle);
        TextView tvAlertInfo = deleteDialog.findViewById(R.id.tvAlertInfo);
        Button btnCancelDelete = deleteDialog.findViewById(R.id.btnCancelDelete);
        Button btnDeletePost = deleteDialog.findViewById(R.id.btnDeletePost);

        // parseColor throws IllegalArgumentException if the saved theme color is missing or not a
        // color string. The same applies to the report dialog buttons.
        btnDeletePost.setTextColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
        btnCancelDelete.setTextColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));

        btnDeletePost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The request is asynchronous, so the dialog closes immediately and the outcome is
                // handled in deletePost's callback.
                deletePost(feedId);
                deleteDialog.dismiss();
            }
        });

        btnCancelDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteDialog.dismiss();
            }
        });
    }

    private void deletePost(String feedId) {
        // Without a network connection the call is skipped and nothing is shown to the user.
        if (NetworkUtil.isNetworkAvailable(activity)) {
            BodyParameterClass bodyParameterClass = new BodyParameterClass(generalHelper);
            bodyParameterClass.feedId = feedId;
            bodyParameterClass.deactivate = "YES";

            apiClient.postRequest(activity, "delete_contest_feed", bodyParameterClass, new ApiCallback() {
                @Override
                public void onResponse(MainResponse response) {
                    if (response != null) {
                        if (response.getStatus() == 200) {
                            // The feed list is told which item to drop before this screen closes.
                            // feedpos stays -1 when no position was supplied.
                            if (ContestFeedPostActivity.feedActionListener != null) {
                                ContestFeedPostActivity.feedActionListener.onFeedUpdated(feedpos, "", "delete", feed);
                            }
                            // The screen closes first. The toast is posted 500 ms later through
                            // the main activity's listener, which stays alive after this one is
                            // gone.
                            finish();
                            // delay the toast for a while
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (MainActivityWithSidePanel.messageListener != null) {
                                        MainActivityWithSidePanel.messageListener.showToast("generalHelper", "" + response.getMessage());
                                    }
                                }
                            }, 500);
                        } else {
                            generalHelper.showErrorDialog(activity, context, "" + response.getStatus(), "" + response.getMessage());
                        }
                    }
                }

                @Override
                public void onError(String errorMsg) {

                }
            });
        }
    }

    /**
     * Blocking call: execute() runs on the calling thread, so this must not run on the main
     * thread, where Android rejects network access. It returns the raw response body, or "" when
     * building the request or reading the response fails.
     */
    private String votePoll(String pollType, String feedId, String optionId) {

        String poolDetailResponse = "";
        BodyParameterClass bodyParameterClass = new BodyParameterClass(generalHelper);

        try {
            RequestBody requestBody = new FormBody.Builder()
                    .add("pollType", pollType)
                    .add("feedId", feedId)
                    .add("optionId", optionId)
                    .add("event_id", bodyParameterClass.event_id)
                    .add("organiser_id", bodyParameterClass.organiser_id)
                    .add("api_key", bodyParameterClass.api_key)
                    .add("access_token", bodyParameterClass.access_token)
                    .add("device_token", bodyParameterClass.device_token)
                    .add("device_type", bodyParameterClass.device_type)
                    .add("device_name", bodyParameterClass.device_name)
                    .add("app_version", bodyParameterClass.app_version)
                    .add("ip", bodyParameterClass.ip)
                    .add("lat", bodyParameterClass.lat)
                    .add("lng", bodyParameterClass.lng)
                    .add("current_time_stamp", bodyParameterClass.current_time_stamp)
                    .build();


            Request request = new Request.Builder()
                    .url(ApiClient.pollVoteUrl)
                    .post(requestBody)
                    .build();


            try {
                Response response = client.newCall(request).execute();

                poolDetailResponse = response.body().string();

            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return poolDetailResponse;
    }

    private void loadComments(String page) {
        if (NetworkUtil.isNetworkAvailable(context)) {
            BodyParameterClass bodyParameterClass = new BodyParameterClass(generalHelper);
            bodyParameterClass.feedId = feedId;
            bodyParameterClass.contestId = contestId;
            bodyParameterClass.current_page = page;

            progressBar.setVisibility(View.VISIBLE);
            apiClient.postRequest(activity, "paginate_contest_feed_comment", bodyParameterClass, new ApiCallback() {
                @Override
                public void onResponse(MainResponse response) {
                    progressBar.setVisibility(View.GONE);
                    // The trailing loader row is removed on both success and error, before the
                    // response is inspected, so it never stays on screen after a request ends.
                    if (adapter != null && adapter.isLoaderVisible) {
                        adapter.removeLoader();
                    }
                    if (response != null) {
                        if (response.getStatus() == 200) {
                            if (response.getData() != null) {
                                Data data = response.getData();
                                if (data != null) {

                                    // The role is stored only when the server sends a non-empty
                                    // value, so an empty field keeps the saved one.
                                    if (data.getUserRole() != null && !data.getUserRole().equalsIgnoreCase(""))
                                        generalHelper.saveEncryptedString(Utility.USER_ROLE, data.getUserRole());


                                    if (data.getComments() != null && data.getComments().size() > 0) {
                                        // The adapter holds this same list, so appending here
                                        // changes what it shows. It is then created on the first
                                        // non-empty page or notified on later ones.
                                        list.addAll(data.getComments());

                                        if (adapter == null) {
                                            adapter = new CommentAdapter(activity, context, list, "ENTRY_CONTEST", cachedLabel, endMilli);
                                            commentList.setAdapter(adapter);
                                        } else {
                                            adapter.notifyItemRangeInserted(adapter.getItemCount() - 1, list.size());
                                        }
                                        // isLoading is cleared only when the page returned
                                        // comments. An empty page leaves the flag as it was.
                                        isLoading = false;
                                    }

                                    // A request for page "0" resets the total, so a fresh load
                                    // does not inherit the previous count when the response
                                    // carries no total. The page string must be numeric or
                                    // parseInt throws.
                                    if (Integer.parseInt(page) == 0) {
                                        totalPages = 0;
                                    }

                                    if (data.getTotalPages() != null) {
                                        totalPages = data.getTotalPages();
                                    }

                                    // Decides whether another page may be requested. With
                                    // totalPages 3, pageOffset goes 0 to 1 to 2, and at 2
                                    // (totalPages - 1) isLastPage is set. A server total of 0 ends
                                    // paging at once.
                                    if (totalPages == 0 || ((totalPages - 1) == pageOffset)) {
                                        isLastPage = true;
                                    } else {
                                        pageOffset += 1;
                                    }
                                }
                            }
                        } else {
                            generalHelper.showErrorDialog(activity, context, "" + response.getStatus(), "" + response.getMessage());
                        }
                    }
                }

                @Override
                public void onError(String errorMsg) {
                    progressBar.setVisibility(View.GONE);
                    if (adapter != null && adapter.isLoaderVisible) {
                        adapter.removeLoader();
                    }
                }
            });
        }
    }

    private void addComment(String feedId, String comment) {
        if (NetworkUtil.isNetworkAvailable(activity)) {
            BodyParameterClass bodyParameterClass = new BodyParameterClass(generalHelper);
            bodyParameterClass.feedId = feedId;
            bodyParameterClass.comment = comment;

            apiClient.postRequest(activity, "create_contest_feed_comment", bodyParameterClass, new ApiCallback() {
                @Override
                public void onResponse(MainResponse response) {
                    if (response != null) {
                        // The submit button is re-enabled when any response arrives, on both
                        // success and server error, so the user can retry.
                        submitButton.setClickable(true);
                        submitButton.setEnabled(true);
                        if (response.getStatus() == 200) {
                            Comment addedComment = new Comment();
                            addedComment.setComment(comment);
                            addedComment.setFeedId(feedId);
                            addedComment.setLocalCreatedAt(String.valueOf(generalHelper.getCurrentTime()));
                            // The server returns the new comment's id in slotid. A 200 response
                            // without data would throw here.
                            addedComment.setId(response.getData().getSlotid());

                            User user = new User();
                            user.setId(generalHelper.getPref(Utility.USER_ID));
                            user.setFirstName(generalHelper.getPref(Utility.FIRST_NAME));
                            user.setLastName(generalHelper.getPref(Utility.LAST_NAME));
                            user.setDesignation(generalHelper.getPref(Utility.DESIGNATION));
                            user.setOrganisationName(generalHelper.getPref(Utility.ORGANISATION_NAME));


                            ProfilePictures profilePictures = new ProfilePictures();

                            profilePictures.setThumb(generalHelper.getPref(Utility.PROFILE_THUMB));
                            profilePictures.setOrignal(generalHelper.getPref(Utility.PROFILE_ORIGINAL));

                            user.setProfilePictures(profilePictures);

                            addedComment.setUser(user);
                            // Inserting at index 0 puts the user's own comment at the top, built
                            // from the saved profile prefs. It does not wait for a reload.
                            list.add(0, addedComment);

                            // base the new count on whichever stored count matches the displayed one
                            String currentComentCount = "0";

                            if (!commentCount.isEmpty() && commentCountText.getText().toString().equals(generalHelper.formatTwoDigitsLocalized("" + commentCount))) {
                                currentComentCount = commentCount;
                            } else {
                                if (feed != null && feed.getCommentCount() != null && !feed.getCommentCount().isEmpty() && commentCountText.getText().toString().equals(generalHelper.formatTwoDigitsLocalized(feed.getCommentCount()))) {
                                    currentComentCount = feed.getCommentCount();
                                }
                            }

                            // trim() tolerates padded server counts. A non-numeric value would
                            // throw NumberFormatException here.
                            int tempCount = (Integer.parseInt(currentComentCount.trim()) + 1);
                            commentCount = String.valueOf(tempCount);
                            commentCountText.setText(generalHelper.formatTwoDigitsLocalized(commentCount));

                            if (ContestFeedPostActivity.feedActionListener != null) {
                                ContestFeedPostActivity.feedActionListener.onFeedUpdated(feedpos, "", "comment_add", feed);
                            }

                            if (adapter != null) {
                                adapter.notifyItemInserted(0);
                            } else {
                                adapter = new CommentAdapter(activity, context, list, "ENTRY_CONTEST", cachedLabel, endMilli);
                                commentList.setAdapter(adapter);
                            }

                            commentInput.setText("");
                            commentInput.requestFocus();

                        } else {
                            generalHelper.showErrorDialog(activity, context, "" + response.getStatus(), "" + response.getMessage());
                        }
                    }
                }

                @Override
                public void onError(String errorMsg) {
                    // On a network error the button is also re-enabled, otherwise submitting would
                    // stay blocked.
                    submitButton.setClickable(true);
                    submitButton.setEnabled(true);
                }
            });
        }
    }

    private void reportActivity() {
        final Dialog reportDialog = new Dialog(this);
        reportDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // This reuses the reminder layout. The radio ids keep their minute names but are
        // relabelled below as report reasons, and the "none" option is hidden.
        reportDialog.setContentView(R.layout.alert_set_reminder);
        reportDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        reportDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        reportDialog.show();
        TextView titleText = reportDialog.findViewById(R.id.tvAlertTitle);

        Button okButton = reportDialog.findViewById(R.id.btnOkay);
        Button cancelButton = reportDialog.findViewById(R.id.btnCancel);
        titleText.setText(getResources().getString(R.string.report_title));

        final RadioButton radio5Min = reportDialog.findViewById(R.id.radio5Min);
        final RadioButton radio10Min = reportDialog.findViewById(R.id.radio10Min);
        final RadioButton radio15Min = reportDialog.findViewById(R.id.radio15Min);
        final RadioButton radioNone = reportDialog.findViewById(R.id.radioNone);

        radio5Min.setTypeface(appTypeface);
        radio10Min.setTypeface(appTypeface);
        radio15Min.setTypeface(appTypeface);
        radioNone.setTypeface(appTypeface);

        radioNone.setVisibility(View.GONE);

        radio5Min.setText(getResources().getString(R.string.inappropriate_post));
        radio10Min.setText(getResources().getString(R.string.irrelevant_post));
        radio15Min.setText(getResources().getString(R.string.spam_post));

        CompoundButtonCompat.setButtonTintList(radio5Min, csl);
        CompoundButtonCompat.setButtonTintList(radio10Min, csl);
        CompoundButtonCompat.setButtonTintList(radio15Min, csl);
        CompoundButtonCompat.setButtonTintList(radioNone, csl);

        titleText.setTypeface(appTypeface);
        okButton.setTypeface(appTypeface);
        cancelButton.setTypeface(appTypeface);

        okButton.setTextColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
        cancelButton.setTextColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportDialog.dismiss();
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Maps each option to its report code: inappropriate "INA", irrelevant "IR", spam
                // "SPAM". With nothing checked, no report is sent but the dialog still closes.
                if (radio5Min.isChecked()) {
                    reportFeed(feedId, "INA");
                } else if (radio10Min.isChecked()) {
                    reportFeed(feedId, "IR");
                } else if (radio15Min.isChecked()) {
                    reportFeed(feedId, "SPAM");
                }
                reportDialog.dismiss();
            }
        });
    }


    private void reportFeed(String feedId, String reportType) {
        if (NetworkUtil.isNetworkAvailable(activity)) {
            BodyParameterClass bodyParameterClass = new BodyParameterClass(generalHelper);
            bodyParameterClass.feedId = feedId;
            bodyParameterClass.reportType = reportType;

            apiClient.postRequest(activity, "report_feed", bodyParameterClass, new ApiCallback() {
                @Override
                public void onResponse(MainResponse response) {
                    if (response != null) {
                        // The server's status and message are shown for every response, success
                        // included.
                        generalHelper.showErrorDialog(activity, context, "" + response.getStatus(), "" + response.getMessage());
                    }
                }

                @Override
                public void onError(String errorMsg) {
                }
            });
        }
    }
}
