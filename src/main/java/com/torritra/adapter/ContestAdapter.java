/*
 * Shows a tab's contests, plus a loader row while isLoading is true. The tab's status string
 * chooses each row's phase line ("UPCOMING", "ENDED", anything else). That same line goes to the
 * opened screen as "sub_title". The contest type alone picks the screen: "QUIZ", "RESPOND" or, for
 * any other value or none, the entry screen. The footer slot is contests.size(), so the list must
 * not grow between addLoadingFooter and removeLoadingFooter.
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

import com.torritra.activity.ContestFeedPostActivity;
import com.torritra.activity.ContestResponseActivity;
import com.torritra.activity.QuizContestsActivity;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.Utility;
import com.torritra.ifp.R;

import java.util.List;

/**
 * The rows of one contest tab (ContestListFragment): each contest's name, caption and phase line;
 * a tap opens it by its kind: an entry contest (ContestFeedPostActivity), a respond contest
 * (ContestResponseActivity) or a quiz (QuizContestsActivity). While the next page loads, a loader
 * row follows the contests. The list is the fragment's own.
 */
public class ContestAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_CONTEST = 0;
    private static final int TYPE_LOADER = 1;

    public boolean isLoading = false;

    private final Activity activity;
    private final Context context;
    private final String status;
    /**
     * Fully qualified because the model class is named List and would clash with java.util.List.
     */
    private final List<com.torritra.reponsemodels.List> contests;
    private final GeneralHelper helper;

    public ContestAdapter(Activity activity, Context context, String status, List<com.torritra.reponsemodels.List> contests) {
        this.activity = activity;
        this.context = context;
        this.status = status;
        this.contests = contests;
        this.helper = new GeneralHelper(context);
    }

    @Override
    public int getItemCount() {
        return contests.size() + (isLoading ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 contests and the loader shown, position 3 is the loader and positions 0 to 2 are
        // contests.
        return position >= contests.size() ? TYPE_LOADER : TYPE_CONTEST;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_LOADER ? R.layout.layout_bottom_loader : R.layout.single_item_contest;
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_LOADER) {
            return;
        }
        com.torritra.reponsemodels.List contest = contests.get(position);
        TextView nameText = holder.itemView.findViewById(R.id.txtContestName);
        TextView captionText = holder.itemView.findViewById(R.id.txtContestCaption);
        TextView phaseText = holder.itemView.findViewById(R.id.txtContestTime);
        nameText.setText(contest.getName());
        captionText.setText(contest.getCaption() != null ? contest.getCaption() : "");
        // The caption row is hidden when the caption is null or empty, not just left blank.
        captionText.setVisibility(contest.getCaption() != null && !contest.getCaption().isEmpty() ? View.VISIBLE : View.GONE);
        String phase = phaseLine(contest);
        phaseText.setText(phase);
        // The phase line is computed once at bind and reused on tap, so the opened screen's
        // subtitle matches what the row showed.
        holder.itemView.setOnClickListener(v -> openContest(contest, phase));
    }

    /** "Starts at ..." for an upcoming contest, the time left for an ongoing one, "Ended on ..." after. */
    private String phaseLine(com.torritra.reponsemodels.List contest) {
        // Upcoming and ended dates are formatted in the event's stored time zone, not the
        // device's.
        String zone = helper.getPref(Utility.TIMEZONE);
        // Status is tested first and then the matching timestamp. An UPCOMING contest with no
        // start time falls through to the time-left branch when it has an end time.
        if (status.equalsIgnoreCase("UPCOMING") && contest.getStartMili() != null) {
            return context.getString(R.string.starts_at) + " " + helper.formatDateInZone(contest.getStartMili(), zone);
        } else if (status.equalsIgnoreCase("ENDED") && contest.getEndMili() != null) {
            return context.getString(R.string.ended_on) + " " + helper.formatDateInZone(contest.getEndMili(), zone);
        } else if (contest.getEndMili() != null) {
            // Every status other than UPCOMING or ENDED ends here. The end time must be a decimal
            // string of milliseconds; with no end time the line is "".
            return helper.getTimeLeftText(context, Long.parseLong(contest.getEndMili()), true);
        }
        return "";
    }

    private void openContest(com.torritra.reponsemodels.List contest, String phase) {
        // A null type becomes "" and, like any unmatched type, opens ContestFeedPostActivity. The
        // matching ignores case.
        String type = contest.getContestType() != null ? contest.getContestType() : "";
        Class<?> screen = type.equalsIgnoreCase("QUIZ") ? QuizContestsActivity.class
                : type.equalsIgnoreCase("RESPOND") ? ContestResponseActivity.class : ContestFeedPostActivity.class;
        Intent intent = new Intent(activity, screen);
        intent.putExtra("title", contest.getName());
        intent.putExtra("sub_title", phase);
        intent.putExtra("contestId", contest.getId());
        intent.putExtra("status", status);
        // Missing timestamps are sent as "" so the extras are always strings.
        intent.putExtra("start_milli", contest.getStartMili() != null ? contest.getStartMili() : "");
        intent.putExtra("end_milli", contest.getEndMili() != null ? contest.getEndMili() : "");
        activity.startActivity(intent);
    }

    public void addLoadingFooter() {
        isLoading = true;
        // The loader occupies index contests.size(), right after the last contest.
        notifyItemInserted(contests.size());
    }

    public void removeLoadingFooter() {
        isLoading = false;
        // Must run before the next page is appended, while contests.size() still points at the
        // loader row.
        notifyItemRemoved(contests.size());
    }
}
