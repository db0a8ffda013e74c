/*
 * Inherits the question list, view types and row layout from AnsweredContestAdapter and replaces
 * only the binding. Option views are inflated on every bind and wired to sendAnswer. The answer
 * call goes through ApiClient2. A 200 status records the answer on the question, has the fragment
 * remove its row and notifies the hosting QuizContestsActivity; any other status or an error shows
 * a dialog.
 */
package com.torritra.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torritra.activity.QuizContestsActivity;
import com.torritra.api.ApiCallback;
import com.torritra.api.ApiClient2;
import com.torritra.fragment.ContestTabFragment;
import com.torritra.helper.GeneralHelper;
import com.torritra.ifp.R;
import com.torritra.models.BodyParameterClass;
import com.torritra.reponsemodels.MainResponse;

import java.util.List;

/**
 * The unanswered tab of a quiz (ContestTabFragment): each question with its options. While the
 * quiz is on, a tap on an option sends it as the answer ("answer_contest_question"); once taken,
 * the question leaves this tab and joins the answered one. Before and after the quiz the options
 * only show.
 */
public class UnansweredContestAdapter extends AnsweredContestAdapter {

    private final ContestTabFragment fragment;
    private final GeneralHelper helper;

    public UnansweredContestAdapter(Activity activity, Context context, ContestTabFragment fragment, String status, String tab, List<com.torritra.reponsemodels.List> questions) {
        super(activity, context, status, tab, questions);
        this.fragment = fragment;
        this.helper = new GeneralHelper(context);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Rows of any other view type, such as a loader, get no binding here.
        if (getItemViewType(position) != 0) {
            return;
        }
        com.torritra.reponsemodels.List question = questions.get(position);
        ((TextView) holder.itemView.findViewById(R.id.txtQuestion)).setText(question.getName());
        // An unanswered question has no answer line.
        holder.itemView.findViewById(R.id.txtAnswer).setVisibility(View.GONE);
        LinearLayout optionsLayout = holder.itemView.findViewById(R.id.linOptions);
        // Holders are recycled, so the old option views must go first; without this, options from
        // earlier binds would pile up.
        optionsLayout.removeAllViews();
        // With no options the question shows alone.
        if (question.getOptions() == null) {
            return;
        }
        for (String option : question.getOptions()) {
            TextView optionView = (TextView) LayoutInflater.from(context).inflate(R.layout.single_item_quiz_option, optionsLayout, false);
            optionView.setText(option);
            // Options are tappable only while the status is "ONGOING", in any letter case;
            // otherwise they are shown disabled.
            optionView.setEnabled(status.equalsIgnoreCase("ONGOING"));
            // Each lambda captures its own loop variable, so every view sends its own option.
            optionView.setOnClickListener(v -> sendAnswer(question, option));
            optionsLayout.addView(optionView);
        }
    }

    private void sendAnswer(com.torritra.reponsemodels.List question, String option) {
        BodyParameterClass body = new BodyParameterClass(helper);
        body.id = question.getId();
        body.answer = option;
        new ApiClient2(context).refreshEvent(activity, "answer_contest_question", body, new ApiCallback() {
            @Override
            public void onSuccess(MainResponse response) {
                if (response != null && response.getStatus() == 200) {
                    // The index is looked up when the response arrives, not at tap time, because
                    // rows may have shifted in the meantime.
                    int position = questions.indexOf(question);
                    question.setAnswer(option);
                    fragment.removeItem(position);
                    ((QuizContestsActivity) activity).onQuestionAnswered(question);
                } else if (response != null) {
                    // Status and message are joined into strings; a null message shows as "null".
                    helper.showErrorDialog(activity, context, "" + response.getStatus(), "" + response.getMessage());
                }
            }

            @Override
            public void onError(String error) {
                // A null or blank error falls back to the generic something-went-wrong text.
                helper.showErrorDialog(activity, context, "", error != null && !error.trim().isEmpty() ? error.trim() : context.getString(R.string.something_went_wrong_plz_try_again));
            }
        });
    }
}
