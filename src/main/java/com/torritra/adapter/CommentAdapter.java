/*
 * Shows a RecyclerView list of contest comments with two row kinds: a full comment row, and a
 * trailing progress-bar row that appears while more comments load. Binding a comment row fills in
 * the author name, avatar, time, text, rank, winner frame and like count. It also wires the
 * listeners for liking, opening the like list, opening the author's profile, expanding long text
 * and deleting or reporting. A like is applied to the local Comment and the view at once and then
 * sent by toggleLike, which reverses the local change if the call fails. The list passed to the
 * constructor is stored by reference and changed in place by liking and removeLoader.
 */
package com.torritra.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.CompoundButtonCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.torritra.activity.AttendeeProfileActivity;
import com.torritra.activity.ContestResponseActivity;
import com.torritra.activity.EntryFeedPostInfoActivity;
import com.torritra.activity.FeedLikeListActivity;
import com.torritra.activity.LoginActivity;
import com.torritra.api.ApiCallback;
import com.torritra.api.ApiClient;
import com.torritra.api.ApiClient2;
import com.torritra.interfaces.CommentResponseListener;
import com.torritra.interfaces.FeedActionListener;
import com.torritra.helper.CircularImageView;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.NetworkUtil;
import com.torritra.helper.Utility;
import com.torritra.ifp.R;
import com.torritra.models.BodyParameterClass;
import com.torritra.reponsemodels.Comment;
import com.torritra.reponsemodels.MainResponse;

import java.text.DecimalFormat;
import java.util.List;

public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.ViewHolder> {
    /**
     * View-type codes returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder.
     */
    private static final int VIEW_ITEM_FIRST = 0;
    private static final int VIEW_ITEM_BOTTOM = 1;
    /**
     * While true, the last list position is drawn as the loader row instead of a comment;
     * removeLoader sets it back to false.
     */
    public boolean loadingMore = false;
    /**
     * Package-visible, like context, helper and restrictedTime, because DeleteCommentClickListener
     * reads them straight from the adapter.
     */
    Activity activity;
    Context context;
    private List<Comment> comments;
    /**
     * One request body reused for every like call: toggleLike overwrites its fields each time, and
     * the callbacks use the like flag that was passed to their own call.
     */
    private BodyParameterClass likeRequest;
    private Typeface typefaceMain, typefaceSecondary;
    private ApiClient2 apiRequestManager;
    private String contestType;
    /**
     * Compared case-insensitively with "ONGOING"; only then are the like button enabled and the
     * delete label shown for the user's own comments.
     */
    private String contestStatus = "";
    GeneralHelper helper;
    /**
     * Timestamp string parsed with Long.valueOf when a like, delete or report is tapped; null or
     * empty means no time limit, and a non-numeric value throws NumberFormatException at that tap.
     */
    String restrictedTime="";

    /**
     * Loads both typefaces once here, so binds and holder creation reuse them instead of loading
     * fonts per row.
     */
    public CommentAdapter(Activity activity, Context context, List<Comment> comments, String contestType,String contestStatus,String restrictedTime) {
        this.activity = activity;
        this.context = context;
        this.comments = comments;
        this.contestType = contestType;
        this.contestStatus = contestStatus;
        this.restrictedTime = restrictedTime;
        helper = new GeneralHelper(context);
        likeRequest = new BodyParameterClass(helper);
        apiRequestManager = ApiClient2.getInstance(context);
        typefaceMain = helper.loadFont(Utility.FONT_NAME);
        typefaceSecondary = helper.loadFont(Utility.FONT_NAME);
    }

    /**
     * Builds the report dialog by reusing a reminder layout: three radio buttons are relabelled as
     * report reasons and the fourth is hidden. It is not private because
     * DeleteCommentClickListener opens it for comments the user does not own.
     */
    final void showReportDialog(String commentId,String feedId){
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alert_set_reminder);
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        TextView tvAlertTitle = (TextView) dialog.findViewById(R.id.tvAlertTitle);
        Button btnAdd = (Button) dialog.findViewById(R.id.btnOkay);
        Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
        tvAlertTitle.setText(activity.getString(R.string.report_title_comment));

        RadioButton radio5Min = (RadioButton) dialog.findViewById(R.id.radio5Min);
        RadioButton radio10Min = (RadioButton) dialog.findViewById(R.id.radio10Min);
        RadioButton radio15Min = (RadioButton) dialog.findViewById(R.id.radio15Min);
        RadioButton radioNone = (RadioButton) dialog.findViewById(R.id.radioNone);
        radio5Min.setTypeface(typefaceMain);
        radio10Min.setTypeface(typefaceMain);
        radio15Min.setTypeface(typefaceMain);
        radioNone.setTypeface(typefaceMain);
        radioNone.setVisibility(View.GONE);
        radio5Min.setText(context.getResources().getString(R.string.inappropriate_comment));
        radio10Min.setText(context.getResources().getString(R.string.irrelevant_comment));
        radio15Min.setText(context.getResources().getString(R.string.spam_post));

        // A single enabled-state entry, so every radio button is tinted with the theme color;
        // Color.parseColor throws IllegalArgumentException if the stored theme preference is not a
        // parseable color.
        int[][] states = new int[][]{new int[]{android.R.attr.state_enabled} };
        int[] colors = new int[]{ Color.parseColor(helper.getPref(Utility.THEME_COLOR))
        };
        ColorStateList tintList = new ColorStateList(states, colors);
        CompoundButtonCompat.setButtonTintList(radio5Min, tintList);
        CompoundButtonCompat.setButtonTintList(radio10Min, tintList);
        CompoundButtonCompat.setButtonTintList(radio15Min, tintList);
        CompoundButtonCompat.setButtonTintList(radioNone, tintList);

        tvAlertTitle.setTypeface(typefaceMain);
        btnAdd.setTypeface(typefaceMain);
        btnCancel.setTypeface(typefaceMain);

        btnAdd.setTextColor(Color.parseColor(helper.getPref(Utility.THEME_COLOR)));
        btnCancel.setTextColor(Color.parseColor(helper.getPref(Utility.THEME_COLOR)));

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // The first checked radio picks the report code sent to reportComment. If none is checked,
        // no request is sent, but the dialog is still dismissed.
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(radio5Min.isChecked()){
                    reportComment(commentId,feedId,"INA");
                }else if(radio10Min.isChecked()){
                    reportComment(commentId,feedId,"IR");
                }else if(radio15Min.isChecked()){
                    reportComment(commentId,feedId,"SPAM");
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * Sends the report only when online; offline taps do nothing. A response of any status is
     * shown in a dialog with its status and message, and network errors are ignored.
     */
    private void reportComment(String commentId, String feedId, String type){
        if (NetworkUtil.isNetworkAvailable(activity)) {
            BodyParameterClass reportRequest = new BodyParameterClass(helper);
            reportRequest.commentId = commentId;
            reportRequest.feedId = feedId;
            reportRequest.reportType = type;
            apiRequestManager.refreshEvent(activity, "report_comment", reportRequest, new ApiCallback() {
                @Override
                public void onSuccess(MainResponse mainResponse) {
                    if (mainResponse != null) {
                        helper.showErrorDialog(activity, context, mainResponse.getStatus() + "", mainResponse.getMessage() + "");
                    }
                }

                @Override
                public void onError(String msg) {

                }
            });
        }
    }

    /**
     * postType is passed straight through as the request name to refreshEvent. Nothing is removed
     * from the local list here; on status 200 the row is removed only through the activity
     * listeners notified below, which receive the position and the comment id.
     */
    final void deleteComment(String feedId,String commentId,int position,String postType){
        if (NetworkUtil.isNetworkAvailable(activity)) {
            BodyParameterClass deleteRequest = new BodyParameterClass(helper);
            deleteRequest.feedId = feedId;
            deleteRequest.commentId = commentId;
            apiRequestManager.refreshEvent(activity, postType, deleteRequest, new ApiCallback() {
                @Override
                public void onSuccess(MainResponse mainResponse) {
                    if (mainResponse != null) {
                        if (mainResponse.getStatus() == 200) {
                            helper.showErrorDialog(activity, context, mainResponse.getStatus() + "", mainResponse.getMessage() + "");
                            FeedActionListener actionListener;
                            // Entry contests notify EntryFeedPostInfoActivity's static listener
                            // and every other contest type notifies ContestResponseActivity's.
                            // Each listener is static and may be null when that screen is not
                            // active, hence the null checks.
                            if (contestType.equalsIgnoreCase("ENTRY_CONTEST")) {
                                actionListener = EntryFeedPostInfoActivity.activeActionListener;
                                if (actionListener != null) {
                                    actionListener.onFeedAction(position, commentId, "comment_delete", null);
                                }
                            } else {
                                actionListener = ContestResponseActivity.feedActionListener;
                                if (actionListener != null) {
                                    actionListener.onFeedAction(position, commentId, "comment_delete", null);
                                }
                            }

                            // After a successful delete, ContestResponseActivity's comment
                            // listener is told to show its response area again, whatever the
                            // contest type.
                            CommentResponseListener listener = ContestResponseActivity.commentResponseListener;
                            if (listener != null) {
                                listener.setResponseVisible(true);
                            }
                        } else {
                            helper.showErrorDialog(activity, context, mainResponse.getStatus() + "", mainResponse.getMessage() + "");
                        }

                        // Any non-empty message is also shown as a toast, in addition to the
                        // dialog above, whatever the status.
                        if (mainResponse.getMessage() != null && !mainResponse.getMessage().isEmpty()) {
                            ViewGroup viewGroup = (ViewGroup) activity.findViewById(android.R.id.content);
                            // The first child of android.R.id.content is the activity's own root
                            // layout, which showToast uses as its anchor.
                            ViewGroup rootView = (ViewGroup) viewGroup.getChildAt(0);
                            helper.showToast(rootView, mainResponse.getMessage());
                        }
                    }
                }

                @Override
                public void onError(String msg) {

                }
            });
        }
    }

    /**
     * Fills the row from the comment's user; with a null user the name, avatar, time and delete
     * label are hidden or cleared and their listeners removed.
     */
    public void bindComment(Comment comment, ViewHolder holder, int position) {
        if (comment.getUser() != null) {
            String userName = "";
            // Joins first and last name with a space when present, e.g. "Ann" and "Lee" give "Ann
            // Lee". A missing first name leaves a leading space, e.g. " Lee".
            if (comment.getUser().getFirstName() != null && !comment.getUser().getFirstName().isEmpty())
                userName = "" + comment.getUser().getFirstName();
            if (comment.getUser().getLastName() != null && !comment.getUser().getLastName().isEmpty())
                userName = userName + " " + comment.getUser().getLastName();
            if (!userName.isEmpty()){
                holder.nameText.setVisibility(View.VISIBLE);
                // The name goes through Html.fromHtml, so any markup in a user's name is rendered
                // rather than shown literally.
                holder.nameText.setText(Html.fromHtml(userName));
            }
            else
                holder.nameText.setVisibility(View.INVISIBLE);
            // An ongoing contest gives the user's own comments a visible delete label. Other
            // users' comments get a hidden report label, and a non-ongoing contest hides the label
            // altogether. The label text matters because DeleteCommentClickListener chooses
            // between deleting and reporting by comparing it with the delete string.
            if(contestStatus.equalsIgnoreCase("ONGOING")){
                if(comment.getUser().getId().equals(helper.getPref(Utility.USER_ID))){
                    holder.deleteText.setText(context.getResources().getString(R.string.delete));
                    holder.dividerDelete.setVisibility(View.VISIBLE);
                    holder.deleteText.setVisibility(View.VISIBLE);
                }
                else{
                    holder.dividerDelete.setVisibility(View.GONE);
                    holder.deleteText.setVisibility(View.GONE);
                    holder.deleteText.setText(context.getResources().getString(R.string.report));
                }
            }
            else {
                holder.deleteText.setText(context.getResources().getString(R.string.delete));
                holder.dividerDelete.setVisibility(View.GONE);
                holder.deleteText.setVisibility(View.GONE);
            }
            helper.getPref(Utility.PENDING_ENTRIES);
            if(contestStatus.equalsIgnoreCase("ONGOING")){
                if(comment.getUser().getId().equals(helper.getPref(Utility.USER_ID))){
                    holder.deleteText.setText(context.getResources().getString(R.string.delete));
                    holder.dividerDelete.setVisibility(View.VISIBLE);
                    holder.deleteText.setVisibility(View.VISIBLE);
                }
                else{
                    holder.deleteText.setVisibility(View.GONE);
                    holder.dividerDelete.setVisibility(View.GONE);
                    holder.deleteText.setText(context.getResources().getString(R.string.report));
                }
            }
            else {
                holder.deleteText.setText(context.getResources().getString(R.string.delete));
                holder.dividerDelete.setVisibility(View.GONE);
                holder.deleteText.setVisibility(View.GONE);
            }

            // Resets the avatar border to the default thin style on every bind, because
            // onBindViewHolder may have given this recycled holder the thicker winner border for
            // an earlier comment.
            holder.profileImage.setBorderColor(context.getResources().getColor(R.color.speaker_agenda_border_color));
            holder.profileImage.setBorderWidth((int) context.getResources().getDimension(R.dimen._1dp));
            RequestBuilder<Bitmap> requestBuilder;
            // With a thumbnail name, the thumbnail URL is loaded and the letter avatar is used as
            // Glide's thumbnail request, shown until the real image arrives. Without one, only the
            // letter avatar is loaded.
            if (comment.getUser().getProfilePictures() != null && comment.getUser().getProfilePictures().getThumb() != null && !comment.getUser().getProfilePictures().getThumb().isEmpty()) {
                String errorImage = "";
                // Picks a letter avatar from the uppercased first character when it is a letter,
                // e.g. "ann lee" gives "A". A name starting with a space, such as " Lee", or an
                // empty name falls back to the generic avatar.
                if(!userName.equals("") && GeneralHelper.startsWithLetter(""+userName.charAt(0)))
                    errorImage = GeneralHelper.buildProfileImageUrl(ApiClient.BASE_URL, (""+userName.charAt(0)).toUpperCase(), true);
                else
                    errorImage = GeneralHelper.buildProfileImageUrl(ApiClient.BASE_URL, "", false);
                requestBuilder = Glide.with(context)
                        .asBitmap()
                        .load(ApiClient.BASE_URL + "profile/thumb/" + comment.getUser().getProfilePictures().getThumb())
                        .thumbnail(Glide
                                .with(context)
                                .asBitmap()
                                .load(errorImage));
            } else{
                String errorImage = "";
                if(!userName.equals("") && GeneralHelper.startsWithLetter(""+userName.charAt(0)))
                    errorImage = GeneralHelper.buildProfileImageUrl(ApiClient.BASE_URL, (""+userName.charAt(0)).toUpperCase(), true);
                else
                    errorImage = GeneralHelper.buildProfileImageUrl(ApiClient.BASE_URL, "", false);
                requestBuilder = Glide.with(context)
                        .asBitmap()
                        .load(errorImage);
            }


            // Glide's into() on the view replaces any earlier request for that ImageView, so a
            // recycled row does not end up showing the previous comment's image.
            requestBuilder.into(holder.profileImage);

            if (comment.getLocalCreatedAt() != null && !comment.getLocalCreatedAt().isEmpty()) {
                holder.timeText.setVisibility(View.VISIBLE);
                // The creation time is parsed as a long, so a non-numeric value throws
                // NumberFormatException during binding.
                holder.timeText.setText(helper.getTimeAgo(context, Long.valueOf(comment.getLocalCreatedAt())));
            } else {
                holder.timeText.setVisibility(View.GONE);
            }
            // Copied into a final local so the anonymous click listener below can capture it.
            final String profileName = userName;
            holder.profileImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (comment.getUser().getId() != null) {
                        // The profile opens only when no logged-in user id is stored or the id
                        // differs from the author's; tapping your own avatar does nothing.
                        // FLAG_ACTIVITY_NEW_TASK is set because the activity is started from a
                        // plain Context.
                        if (helper.getPref(Utility.USER_ID).equalsIgnoreCase("") || !helper.getPref(Utility.USER_ID).equalsIgnoreCase(comment.getUser().getId())) {
                            Intent intent = new Intent(context, AttendeeProfileActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("cameFrom", "FavouritesAdapter");
                            intent.putExtra("name", profileName);
                            intent.putExtra("organisation", comment.getUser().getOrganisationName() + "");
                            if (comment.getUser().getProfilePictures() != null)
                                intent.putExtra("profileImg", ApiClient.BASE_URL + "profile/orignal/" + comment.getUser().getProfilePictures().getOrignal());
                            intent.putExtra("targetId", comment.getUser().getId());
                            context.startActivity(intent);
                        }
                    }
                }
            });
            // A new listener is created on every bind, so it always refers to the holder and
            // comment currently bound to this row.
            holder.deleteText.setOnClickListener(new DeleteCommentClickListener(CommentAdapter.this,holder,comment));
        } else {
            holder.nameText.setVisibility(View.INVISIBLE);
            holder.timeText.setVisibility(View.GONE);
            holder.dividerDelete.setVisibility(View.GONE);
            holder.deleteText.setVisibility(View.GONE);
            holder.deleteText.setOnClickListener(null);
            holder.profileImage.setOnClickListener(null);
            Glide.with(context).clear(holder.profileImage);
        }
    }
    /**
     * Over 999 shows "999+"; from 100 to 999 it pads to three digits and below 100 to two. For
     * example, 7 gives "07", 42 gives "42" and 0 gives "00", before digit localization.
     */
    public String formatLikeCount(int boostCount){
        if(boostCount>999){
            return "999+";
        }
        else {
            if(boostCount>99){
                return helper.formatTwoDigitsLocalized(new DecimalFormat("000").format(boostCount) + "");
            }
            return helper.formatTwoDigitsLocalized(new DecimalFormat("00").format(boostCount) + "");
        }
    }
    /**
     * Rebinds only the last list position, e.g. so a change to loadingMore shows up there; it does
     * nothing on a null or empty list.
     */
    public void refreshLastItem(int position, int totalCount) {
        if(comments!=null && comments.size()>0)
            notifyItemChanged((comments.size() - 1));
    }
    /**
     * Unlike formatLikeCount, small ranks are not padded: 5 gives "5", 250 gives "250" because the
     * "00" pattern never truncates, and anything over 999 gives "999+".
     */
    public String formatRank(int boostCount){
        if(boostCount>999){
            return "999+";
        }
        else {
            if(boostCount<100){
                return helper.formatTwoDigitsLocalized(new DecimalFormat("0").format(boostCount) + "");
            }
            return helper.formatTwoDigitsLocalized(new DecimalFormat("00").format(boostCount) + "");
        }
    }
    @Override
    public int getItemCount() {
        return comments.size();
    }

    @Override
    public int getItemViewType(int position) {
        int viewToReturn = VIEW_ITEM_FIRST;
        if (position == 0) {
            viewToReturn = VIEW_ITEM_FIRST;
        } else if (position == (comments.size() - 1) && loadingMore) {
            viewToReturn = VIEW_ITEM_BOTTOM;
        }

        return viewToReturn;
    }

    /**
     * The caller has already flipped the like state and count on the model and the view; this only
     * sends the request. Failure paths undo that change for the row at the given position, which
     * was captured at tap time.
     */
    public void toggleLike(final ViewHolder holder, final int position, String feedId, String feedPostId, final String likeFlag) {
        if (likeRequest == null) {
            likeRequest = new BodyParameterClass(helper);
        }
        likeRequest.commentId = "" + feedPostId;
        likeRequest.feedId = "" + feedId;
        likeRequest.isLike = likeFlag;
        apiRequestManager.initCommentCalls();
        apiRequestManager.toggleBoostComment(activity, likeRequest, new ApiCallback() {
            @Override
            public void onSuccess(MainResponse mainResponse) {
                if (mainResponse != null) {
                    if (mainResponse.getStatus() == 200) {
                        if (mainResponse.getMessage() != null && !mainResponse.getMessage().equals("")) {
                            ViewGroup viewGroup = (ViewGroup) activity.findViewById(android.R.id.content);
                            ViewGroup rootView = (ViewGroup) viewGroup.getChildAt(0);
                        }
                        // A successful response changes nothing locally, because the optimistic
                        // update already shows the final state.
                        helper.log("Boost_response", mainResponse.getMessage());
                    } else {
                        // Request failed: undo the optimistic like change
                        if (likeFlag.equalsIgnoreCase("YES")) {
                            // Undoes a like: grey heart, not liked, and the count lowered by one
                            // but never below zero, e.g. 1 becomes 0 and 0 stays 0.
                            holder.likeButton.setImageDrawable(context.getResources().getDrawable(R.drawable.heart_grey));
                            comments.get(position).setIsLiked("NO");

                            if (comments.get(position).getLikes() > 0) {
                                comments.get(position).setLikes(comments.get(position).getLikes() - 1);
                            } else {
                                comments.get(position).setLikes(0);
                            }
                        } else {
                            // Undoes an unlike: red heart, and the count raised by one, e.g. 4
                            // becomes 5.
                            holder.likeButton.setImageDrawable(context.getResources().getDrawable(R.drawable.heart_red));
                            comments.get(position).setIsLiked("YES");

                            comments.get(position).setLikes(comments.get(position).getLikes() + 1);
                        }
                        holder.boostCountText.setText("" + formatLikeCount(comments.get(position).getLikes()));
                        // Only the non-200 path shows a dialog; the network-error path below
                        // reverts silently apart from logging.
                        helper.showErrorDialog(activity, context, mainResponse.getStatus() + "", mainResponse.getMessage() + "");
                    }
                }
            }

            @Override
            public void onError(String msg) {
                helper.log("Bookmark_response_err", "" + msg);

                // Same reversal as for a non-200 response, driven by the like flag this call was
                // made with.
                if (likeFlag.equalsIgnoreCase("YES")) {
                    holder.likeButton.setImageDrawable(context.getResources().getDrawable(R.drawable.heart_grey));
                    comments.get(position).setIsLiked("NO");

                    if (comments.get(position).getLikes() > 0) {
                        comments.get(position).setLikes(comments.get(position).getLikes() - 1);
                    } else {
                        comments.get(position).setLikes(0);
                    }
                } else {
                    holder.likeButton.setImageDrawable(context.getResources().getDrawable(R.drawable.heart_red));
                    comments.get(position).setIsLiked("YES");

                    comments.get(position).setLikes(comments.get(position).getLikes() + 1);
                }
                holder.boostCountText.setText("" + formatLikeCount(comments.get(position).getLikes()));
            }
        });
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case VIEW_ITEM_FIRST:
                // Only the comment-row type binds a Comment; the loader row never reads the list
                // element at its position.
                final Comment comment = comments.get(position);
                // A comment with null or empty text hides the whole row and skips all other
                // binding for it.
                if (comment.getComment() != null && !comment.getComment().isEmpty()) {
                    holder.commentLayout.setVisibility(View.VISIBLE);
                    bindComment(comment, holder, position);
                    holder.topDivider.setBackgroundColor(Color.parseColor(helper.getPref(Utility.THEME_COLOR)));
                    holder.bottomDivider.setBackgroundColor(Color.parseColor(helper.getPref(Utility.THEME_COLOR)));
                    holder.flagIcon.setColorFilter(Color.parseColor(helper.getPref(Utility.THEME_COLOR)));
                    // Entry contests never show the like area, and rank and winner styling are not
                    // applied to them.
                    if (contestType.equalsIgnoreCase("ENTRY_CONTEST")) {
                        holder.likeLayout.setVisibility(View.GONE);
                    } else {
                        boolean showRank = false;
                        // A rank is shown only for a value other than null, "", "0" and "999999",
                        // and Integer.parseInt throws on a non-numeric one. For example, "3"
                        // becomes "#3" after formatRank and localization.
                        if (comment.getShortlistPosition() != null && !comment.getShortlistPosition().equalsIgnoreCase("")
                                && !comment.getShortlistPosition().equalsIgnoreCase("0") && !comment.getShortlistPosition().equalsIgnoreCase("999999")) {
                            holder.rankText.setVisibility(View.VISIBLE);
                            holder.rankText.setText("#" + helper.formatTwoDigitsLocalized(formatRank(Integer.parseInt(comment.getShortlistPosition()))));
                            showRank = true;
                        } else {
                            holder.rankText.setVisibility(View.GONE);
                        }

                        // The winner frame and the thick themed avatar border appear only when the
                        // comment is a winner and also shows a rank; the frame then replaces the
                        // like area. A winner without a rank is styled like an ordinary comment.
                        if (comment.getIsWinner() != null && comment.getIsWinner() == 1) {
                            holder.topDivider.setVisibility(View.VISIBLE);
                            holder.bottomDivider.setVisibility(View.VISIBLE);
                            if (showRank) {
                                holder.winnerFrame.setVisibility(View.VISIBLE);
                                holder.likeLayout.setVisibility(View.GONE);
                                holder.profileImage.setBorderColor(Color.parseColor(helper.getPref(Utility.THEME_COLOR)));
                                holder.profileImage.setBorderWidth((int) context.getResources().getDimension(R.dimen._3dp));
                            } else {
                                holder.winnerFrame.setVisibility(View.GONE);
                                holder.likeLayout.setVisibility(View.VISIBLE);
                                holder.profileImage.setBorderColor(context.getResources().getColor(R.color.speaker_agenda_border_color));
                                holder.profileImage.setBorderWidth((int) context.getResources().getDimension(R.dimen._1dp));

                            }
                        } else {
                            // Non-winners have both dividers hidden and the default thin border
                            // restored, since this holder may earlier have shown a winner.
                            holder.topDivider.setVisibility(View.GONE);
                            holder.bottomDivider.setVisibility(View.GONE);
                            holder.winnerFrame.setVisibility(View.GONE);
                            holder.likeLayout.setVisibility(View.VISIBLE);
                            holder.profileImage.setBorderColor(context.getResources().getColor(R.color.speaker_agenda_border_color));
                            holder.profileImage.setBorderWidth((int) context.getResources().getDimension(R.dimen._1dp));

                        }
                    }
                    if (comment.getComment() != null && !comment.getComment().isEmpty())
                        holder.descriptionText.setText(Html.fromHtml(comment.getComment().trim().replace("\n", "<br>")));
                    else
                        holder.descriptionText.setText("");

                    if (comment.getIsLiked() != null && comment.getIsLiked().equalsIgnoreCase("YES")) {
                        holder.likeButton.setImageDrawable(context.getResources().getDrawable(R.drawable.heart_red));
                    } else {
                        holder.likeButton.setImageDrawable(context.getResources().getDrawable(R.drawable.heart_grey));
                    }

                    // A null like count is stored as 0, so later arithmetic on getLikes() in the
                    // like handler does not unbox a null.
                    if (comment.getLikes() != null && comment.getLikes() > 0) {
                        holder.boostCountText.setText("" + formatLikeCount(comment.getLikes()));
                    } else {
                        if (comment.getLikes() == null)
                            comment.setLikes(0);
                        holder.boostCountText.setText("" + helper.formatTwoDigitsLocalized("00"));
                    }

                    // Outside an ongoing contest the heart is disabled, so its click listener
                    // below is not triggered.
                    if (contestStatus.equalsIgnoreCase("ONGOING")) {
                        holder.likeButton.setEnabled(true);
                    } else {
                        holder.likeButton.setEnabled(false);
                    }

                    // Tapping the like area opens the list of users who liked the comment, but
                    // only when the count text is not "00" and both the feed id and the comment id
                    // are present.
                    holder.likeLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (!holder.boostCountText.getText().equals("00") && comment.getFeedId() != null && !comment.getFeedId().isEmpty() && comment.getId() != null && !comment.getId().isEmpty()) {
                                Intent intent = new Intent(activity, FeedLikeListActivity.class);
                                intent.putExtra("cameFrom", "contestCommentListAdapter");
                                intent.putExtra("feedId", "" + comment.getFeedId());
                                intent.putExtra("commentId", "" + comment.getId());
                                activity.startActivity(intent);
                            }
                        }
                    });

                    // Applies the like or unlike to the model and the view at once, before the
                    // server answers; toggleLike then sends it and undoes it on failure.
                    holder.likeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Liking is only allowed while the restriction time has not been reached
                            boolean isAllowed = true;
                            if(restrictedTime!=null && !restrictedTime.isEmpty())
                                isAllowed = !helper.isTimestampExpired(Long.valueOf(restrictedTime));
                            if(isAllowed) {
                                if (helper.getBooleanPref(Utility.IS_LOGGED_IN)) {
                                    if (NetworkUtil.isNetworkAvailable(context)) {
                                        // Reads the row through getAdapterPosition so the list
                                        // element matches the row's current position, even if
                                        // items moved since the bind.
                                        if (comments.get(holder.getAdapterPosition()).getId() != null && !comments.get(holder.getAdapterPosition()).getId().isEmpty()
                                                && comments.get(holder.getAdapterPosition()).getFeedId() != null && !comments.get(holder.getAdapterPosition()).getFeedId().isEmpty()) {

                                            // Flips the current state: a comment marked "YES"
                                            // sends "NO", and anything else, including null, sends
                                            // "YES".
                                            String likeFlag = "YES";
                                            if (comment.getIsLiked() != null && comment.getIsLiked().equalsIgnoreCase("YES")) {
                                                likeFlag = "NO";
                                            }

                                            if (likeFlag.equalsIgnoreCase("YES")) {
                                                holder.likeButton.setImageDrawable(context.getResources().getDrawable(R.drawable.heart_red));

                                                if (comments.get(holder.getAdapterPosition()).getLikes() != null) {
                                                    comments.get(holder.getAdapterPosition()).setLikes(comment.getLikes() + 1);
                                                } else {
                                                    comments.get(holder.getAdapterPosition()).setLikes(1);
                                                }
                                                comments.get(holder.getAdapterPosition()).setIsLiked("" + likeFlag);
                                            } else {
                                                holder.likeButton.setImageDrawable(context.getResources().getDrawable(R.drawable.heart_grey));
                                                comments.get(holder.getAdapterPosition()).setIsLiked("" + likeFlag);

                                                // An unlike lowers the count but never below zero,
                                                // e.g. 0 stays 0.
                                                if (comments.get(holder.getAdapterPosition()).getLikes() > 0) {
                                                    comments.get(holder.getAdapterPosition()).setLikes(comment.getLikes() - 1);
                                                } else {
                                                    comments.get(holder.getAdapterPosition()).setLikes(0);
                                                }

                                            }
                                            holder.boostCountText.setText("" + formatLikeCount(comments.get(holder.getAdapterPosition()).getLikes()));

                                            toggleLike(holder, holder.getAdapterPosition(), comments.get(holder.getAdapterPosition()).getFeedId(), comments.get(holder.getAdapterPosition()).getId(), likeFlag);
                                        }

                                    } else {
                                        // Offline taps change nothing locally and only show a
                                        // connection toast.
                                        helper.showToast(null, context.getResources().getString(R.string.internet_err));
                                    }
                                } else {
                                    // A user who is not logged in is sent to the login screen, and
                                    // no like is recorded.
                                    Intent intent = new Intent(context, LoginActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.putExtra("camefrom", "HeaderTabSingleFragment");
                                    context.startActivity(intent);
                                }
                            }
                            else {
                                // Past the restriction time the tap only shows a toast; no local
                                // or server change is made.
                                ViewGroup viewGroup = (ViewGroup) activity.findViewById(android.R.id.content);
                                ViewGroup rootView = (ViewGroup) viewGroup.getChildAt(0);
                                helper.showToast(rootView, context.getResources().getString(R.string.upload_err_msg));
                            }
                        }
                    });

                    // Posted so it runs after the TextView is laid out, when getLineCount reflects
                    // the wrapped text; only then can it decide whether to offer the more/less
                    // toggle.
                    holder.descriptionText.post((new Runnable() {
                        @Override
                        public void run() {
                            if (holder.descriptionText.getLineCount() > 5) {
                                holder.descriptionText.setMaxLines(5);
                                holder.expandText.setVisibility(View.VISIBLE);
                            } else {
                                holder.expandText.setVisibility(View.GONE);
                            }
                        }
                    }));

                    int maxLines = 5;
                    // The expanded state lives in the TextView's selected flag, so it belongs to
                    // the recycled view and not to the Comment.
                    if (holder.descriptionText.isSelected()) {
                        maxLines = Integer.MAX_VALUE;
                    }
                    holder.descriptionText.setMaxLines(maxLines);

                    if (holder.descriptionText.isSelected()) {
                        holder.expandText.setText(context.getResources().getString(R.string.less));
                    } else {
                        holder.expandText.setText(context.getResources().getString(R.string.more));
                    }

                    // Toggles between five lines and unlimited lines, keeping the selected flag
                    // and the label in step with each other.
                    holder.expandText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (holder.descriptionText.isSelected()) {
                                holder.descriptionText.setMaxLines(5);
                                holder.descriptionText.setSelected(false);
                                holder.expandText.setText(context.getResources().getString(R.string.more));
                            } else {
                                holder.descriptionText.setSelected(true);
                                holder.descriptionText.setMaxLines(Integer.MAX_VALUE);
                                holder.expandText.setText(context.getResources().getString(R.string.less));
                            }
                        }
                    });
                } else {
                    // Rows with empty text are still bound as comment rows but show nothing.
                    holder.commentLayout.setVisibility(View.GONE);
                }
                break;
            case VIEW_ITEM_BOTTOM:
                // The loader spinner is tinted with the theme color through a SRC_IN color filter
                // on its indeterminate drawable.
                holder.loadingBar.setVisibility(View.VISIBLE);
                holder.loadingBar.getIndeterminateDrawable().setColorFilter(Color.parseColor(helper.getPref(Utility.THEME_COLOR)), PorterDuff.Mode.SRC_IN);
                break;
        }
    }

    /**
     * Returns null for any view type other than the two constants; getItemViewType never produces
     * another one.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder viewHolder = null;
        switch (viewType) {
            case VIEW_ITEM_FIRST:
                View commentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_layout_contest_comment, null);
                viewHolder = new ViewHolder(commentView, VIEW_ITEM_FIRST);
                break;
            case VIEW_ITEM_BOTTOM:
                View loaderView = LayoutInflater.from(context).inflate(R.layout.layout_bottom_loader, parent, false);
                viewHolder = new ViewHolder(loaderView, VIEW_ITEM_BOTTOM);
                break;
        }
        return viewHolder;
    }

    /**
     * Treats the last list element as the loader placeholder: loadingMore is cleared, and the
     * element is removed and the removal announced when it is not null. A null placeholder stays
     * in the list, and an empty list throws IndexOutOfBoundsException.
     */
    public void removeLoader() {
        loadingMore = false;
        int position = comments.size() - 1;
        Comment item = comments.get(position);
        if (item != null) {
            comments.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * An inner class so it can read the adapter's typefaces. Only the fields for its own view type
     * are looked up, so a loader holder has null comment fields and a comment holder has a null
     * loadingBar.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView likeButton;
        CircularImageView profileImage;
        TextView timeText,rankText;
        TextView dividerDelete, deleteText,nameText;
        FrameLayout winnerFrame;
        LinearLayout likeLayout,adminDeleteLayout;
        TextView boostCountText, descriptionText, expandText;
        View topDivider, bottomDivider;
        RelativeLayout commentLayout;
        ProgressBar loadingBar;
        ImageView flagIcon;
        public ViewHolder(View itemView, int viewType) {
            super(itemView);
            if (viewType == VIEW_ITEM_FIRST) {
                likeButton = itemView.findViewById(R.id.ivCommentBoost);
                profileImage = itemView.findViewById(R.id.ivProfileImage);
                flagIcon = itemView.findViewById(R.id.imgFlag);
                timeText = itemView.findViewById(R.id.tvCommentTime);
                descriptionText = itemView.findViewById(R.id.tvCommentDescription);
                expandText = itemView.findViewById(R.id.txtExpandText);
                rankText = itemView.findViewById(R.id.txtWinnerRank);
                dividerDelete = itemView.findViewById(R.id.dividerDelete);
                deleteText = itemView.findViewById(R.id.tvDeleteComment);
                nameText = itemView.findViewById(R.id.tvName);
                adminDeleteLayout = itemView.findViewById(R.id.linearDeleteCommentAdmin);
                winnerFrame = itemView.findViewById(R.id.frmWinner);
                likeLayout = itemView.findViewById(R.id.linCommentLike);
                boostCountText = itemView.findViewById(R.id.tvCommentBoostCount);
                topDivider = itemView.findViewById(R.id.topDivider);
                bottomDivider = itemView.findViewById(R.id.bottomDivider);
                commentLayout = itemView.findViewById(R.id.relComment);
                // The rank font is set once when the holder is created, not on every bind.
                rankText.setTypeface(typefaceSecondary);
            } else if (viewType == VIEW_ITEM_BOTTOM) {
                loadingBar = itemView.findViewById(R.id.progressBar);
            }
        }
    }
}
