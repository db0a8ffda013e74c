/*
 * Shows a list of quiz questions, each row binding the question's name and its answer text, with a
 * loader row at the end that is counted only while isLoading is true. The row type depends only on
 * position: any position at or past the list size is the loader. addLoadingFooter and
 * removeLoadingFooter flip the flag and report an insert or removal at index questions.size(),
 * which is the footer's place only if the list has not changed size in between.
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

import com.torritra.ifp.R;

import java.util.List;

/**
 * The answered tab of a quiz (ContestTabFragment): each question with the user's answer. While
 * the next page loads, a loader row follows the questions. The list is the fragment's own.
 */
public class AnsweredContestAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_QUESTION = 0;
    private static final int TYPE_LOADER = 1;

    /**
     * Kept in step with the notifications sent by the two footer methods; setting it directly
     * changes getItemCount without telling the RecyclerView.
     */
    public boolean isLoading = false;

    protected final Activity activity;
    protected final Context context;
    protected final String status;
    protected final String tab;
    protected final List<com.torritra.reponsemodels.List> questions;

    public AnsweredContestAdapter(Activity activity, Context context, String status, String tab, List<com.torritra.reponsemodels.List> questions) {
        this.activity = activity;
        this.context = context;
        this.status = status;
        this.tab = tab;
        this.questions = questions;
    }

    @Override
    public int getItemCount() {
        // With 5 questions and the footer on, the count is 6 and position 5 is the loader.
        return questions.size() + (isLoading ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return position >= questions.size() ? TYPE_LOADER : TYPE_QUESTION;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_LOADER ? R.layout.layout_bottom_loader : R.layout.single_item_quiz_question;
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the row, and
        // views are looked up by id on each bind.
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The loader row has nothing to bind.
        if (getItemViewType(position) == TYPE_LOADER) {
            return;
        }
        com.torritra.reponsemodels.List question = questions.get(position);
        ((TextView) holder.itemView.findViewById(R.id.txtQuestion)).setText(question.getName());
        TextView answerText = holder.itemView.findViewById(R.id.txtAnswer);
        LinearLayout optionsLayout = holder.itemView.findViewById(R.id.linOptions);
        // Empties the options container so that only the answer text shows in this tab.
        optionsLayout.removeAllViews();
        answerText.setVisibility(View.VISIBLE);
        // A null answer shows as blank, so a recycled row does not keep the previous answer.
        answerText.setText(question.getAnswer() != null ? question.getAnswer() : "");
    }

    public void addLoadingFooter() {
        isLoading = true;
        notifyItemInserted(questions.size());
    }

    public void removeLoadingFooter() {
        isLoading = false;
        notifyItemRemoved(questions.size());
    }
}
