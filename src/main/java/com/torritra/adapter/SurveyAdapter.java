/*
 * Adapts a caller-owned list of SurveyList items. Positions below surveys.size() are surveys, and
 * the one after them is the loader while isLoadingAdded is true. Each row's tap starts
 * SurveyFormActivity with the survey object and the status given at construction.
 */
package com.torritra.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torritra.activity.SurveyFormActivity;
import com.torritra.ifp.R;
import com.torritra.reponsemodels.SurveyList;

import java.util.List;

/**
 * The surveys of one status (UNANSWERED or ANSWERED): name and number of questions; a tap opens
 * the survey form. While the next page loads, a loader row follows the surveys.
 */
public class SurveyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** What the survey list hears from its rows. */
    public interface AdapterListener {
    }

    private static final int TYPE_SURVEY = 0;
    private static final int TYPE_LOADER = 1;

    /**
     * While true, one loader slot follows the surveys. Change it through the footer methods so
     * notifications match the count.
     */
    public boolean isLoadingAdded = false;

    private final Activity activity;
    private final Context context;
    private final List<SurveyList> surveys;
    private final AdapterListener listener;
    private final String status;

    public SurveyAdapter(Activity activity, Context context, List<SurveyList> surveys, AdapterListener listener, String status) {
        this.activity = activity;
        this.context = context;
        this.surveys = surveys;
        this.listener = listener;
        this.status = status;
    }

    /**
     * The loader sits at index surveys.size(). Remove it before appending the next page, or the
     * removal notice points at a survey row.
     */
    public void addLoadingFooter() {
        isLoadingAdded = true;
        notifyItemInserted(surveys.size());
    }

    public void removeLoadingFooter() {
        isLoadingAdded = false;
        notifyItemRemoved(surveys.size());
    }

    @Override
    public int getItemCount() {
        return surveys.size() + (isLoadingAdded ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return position < surveys.size() ? TYPE_SURVEY : TYPE_LOADER;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(viewType == TYPE_SURVEY ? R.layout.single_layout_survey : R.layout.layout_bottom_loader, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The loader row has nothing to bind.
        if (getItemViewType(position) != TYPE_SURVEY) {
            return;
        }
        SurveyList survey = surveys.get(position);
        // Null questions count as zero. getQuantityString picks the plural form for the count and
        // formats it in: 1 uses the one-form, 3 the other-form with "3".
        int questions = survey.getQuestions() == null ? 0 : survey.getQuestions().size();
        ((TextView) holder.itemView.findViewById(R.id.tvSurveyName)).setText(survey.getName());
        ((TextView) holder.itemView.findViewById(R.id.tvSurveyInfo)).setText(context.getResources().getQuantityString(R.plurals.survey_questions, questions, questions));
        holder.itemView.setOnClickListener(v -> {
            Intent intent = new Intent(activity, SurveyFormActivity.class);
            // The survey goes in as an intent extra, so SurveyList must be Serializable or
            // Parcelable for this overload to apply.
            intent.putExtra("survey", survey);
            intent.putExtra("status", status);
            activity.startActivity(intent);
        });
    }
}
