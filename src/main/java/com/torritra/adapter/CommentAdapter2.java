/*
 * The questions asked on an agenda session (its detail screen, type "AGENDA_COMMENT"): each row shows who asked,
 * how long ago, the question and its likes. The list is the screen's own, kept by reference: the screen adds the
 * pages it loads and the questions that arrive live. The asker of a question may delete it, after a confirmation;
 * the row goes and the screen is told ("comment_delete") through its FeedActionListener.
 */
package com.torritra.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torritra.api.ApiCallback;
import com.torritra.api.ApiClient2;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.Utility;
import com.torritra.ifp.R;
import com.torritra.interfaces.DialogButtonListener;
import com.torritra.interfaces.FeedActionListener;
import com.torritra.models.BodyParameterClass;
import com.torritra.reponsemodels.Comment;
import com.torritra.reponsemodels.MainResponse;

import java.util.List;

public class CommentAdapter2 extends RecyclerView.Adapter<CommentAdapter2.QuestionViewHolder> {

    private final Activity activity;
    private final FeedActionListener listener;
    /**
     * Held by reference, so rows added by the screen appear only after it notifies this adapter;
     * deleteQuestion also removes from this same list.
     */
    private final List<Comment> comments;
    /**
     * Passed back unchanged as the second argument of onFeedAction when a question is deleted.
     */
    private final String type;
    private final GeneralHelper helper;
    private final Typeface typeface;
    /** True while a page of questions is being loaded at the end of the list. */
    public boolean isLoading;

    public CommentAdapter2(Activity activity, FeedActionListener listener, List<Comment> comments, String type) {
        this.activity = activity;
        this.listener = listener;
        this.comments = comments;
        this.type = type;
        helper = new GeneralHelper(activity);
        typeface = helper.loadFont(Utility.FONT_NAME);
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    @Override
    public QuestionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new QuestionViewHolder(LayoutInflater.from(activity).inflate(R.layout.single_item_agenda_question, parent, false));
    }

    @Override
    public void onBindViewHolder(QuestionViewHolder holder, int position) {
        Comment comment = comments.get(position);
        // First and last name are joined and then trimmed, so one missing part leaves no stray
        // space: first "Ana" and last null give "Ana " and then "Ana". A null user, or two blank
        // parts, gives "" and the anonymous label below.
        String name = comment.getUser() == null ? "" : (nonNull(comment.getUser().getFirstName()) + " " + nonNull(comment.getUser().getLastName())).trim();
        holder.userText.setText(name.isEmpty() ? activity.getString(R.string.anonymous) : name);
        // localCreatedAt is read as a decimal string of milliseconds for getTimeAgo; null or empty
        // leaves the time blank.
        holder.timeText.setText(comment.getLocalCreatedAt() == null || comment.getLocalCreatedAt().isEmpty() ? ""
                : helper.getTimeAgo(activity, Long.parseLong(comment.getLocalCreatedAt())));
        holder.questionText.setText(nonNull(comment.getComment()));
        holder.likesText.setText(activity.getString(R.string.question_likes, helper.formatNumber(String.valueOf(comment.getLikes()))));
        // Delete is offered only when the stored USER_ID equals the question's user id; a question
        // without a user never shows it.
        boolean own = comment.getUser() != null && helper.getPref(Utility.USER_ID).equals(comment.getUser().getId());
        holder.deleteText.setVisibility(own ? View.VISIBLE : View.GONE);
        // The theme color pref is parsed on every bind, so it must be a string Color.parseColor
        // accepts, such as "#RRGGBB".
        holder.deleteText.setTextColor(Color.parseColor(helper.getPref(Utility.THEME_COLOR)));
        // Set on every bind, so a recycled holder always deletes the question it currently shows.
        // Deletion runs only after the user confirms.
        holder.deleteText.setOnClickListener(view -> helper.showAlertDialog(activity, activity, activity.getString(R.string.delete),
                activity.getString(R.string.delete_question_alert_msg), activity.getString(R.string.yes), activity.getString(R.string.no),
                new DialogButtonListener() {
                    @Override
                    public void onPositiveClick() {
                        deleteQuestion(comment);
                    }

                    @Override
                    public void onNegativeClick() {
                    }
                }));
    }

    /** The footer of a page being loaded is gone: the list ends with its last question again. */
    public void removeLoader() {
        // Clears the flag and rebinds every row; getItemCount here never adds a footer row.
        isLoading = false;
        notifyDataSetChanged();
    }

    private void deleteQuestion(Comment comment) {
        BodyParameterClass body = new BodyParameterClass(helper);
        body.feedId = comment.getFeedId();
        body.commentId = comment.getId();
        // Sends the "delete_comment" action with the question's feed id and comment id; the reply
        // arrives in one of the callbacks below.
        ApiClient2.getInstance(activity).refreshEvent(activity, "delete_comment", body, new ApiCallback() {
            @Override
            public void onSuccess(MainResponse response) {
                // The position is looked up again when the reply arrives, not taken from the bind,
                // because the screen may have added rows meanwhile. It is -1 when the question is
                // no longer in the list.
                int position = comments.indexOf(comment);
                // Status 200 with the question still present removes it and notifies that exact
                // slot, so the other rows keep their place.
                if (response.getStatus() != null && response.getStatus() == 200 && position >= 0) {
                    comments.remove(position);
                    notifyItemRemoved(position);
                    // The screen gets the position the question had, this adapter's type and
                    // "comment_delete".
                    listener.onFeedAction(position, type, "comment_delete", null);
                } else if (response.getStatus() == null || response.getStatus() != 200) {
                    helper.showErrorDialog(activity, activity, "" + response.getStatus(), "" + response.getMessage());
                }
            }

            @Override
            public void onError(String message) {
                helper.log("delete_question", message);
                // A null or blank error message is replaced by the generic retry text.
                helper.showErrorDialog(activity, activity, activity.getString(R.string.delete), message == null || message.trim().isEmpty() ? activity.getString(R.string.something_went_wrong_plz_try_again) : message);
            }
        });
    }

    /**
     * Maps null to "" so the text concatenations and setText calls above never receive null.
     */
    private static String nonNull(String text) {
        return text == null ? "" : text;
    }

    public class QuestionViewHolder extends RecyclerView.ViewHolder {
        private final TextView userText, timeText, questionText, likesText, deleteText;

        public QuestionViewHolder(View itemView) {
            super(itemView);
            userText = itemView.findViewById(R.id.tvQuestionUser);
            timeText = itemView.findViewById(R.id.tvQuestionTime);
            questionText = itemView.findViewById(R.id.tvQuestionText);
            likesText = itemView.findViewById(R.id.tvQuestionLikes);
            deleteText = itemView.findViewById(R.id.tvQuestionDelete);
            // The font is set once when the holder is created, not on each bind.
            userText.setTypeface(typeface, Typeface.BOLD);
            questionText.setTypeface(typeface);
        }
    }
}
