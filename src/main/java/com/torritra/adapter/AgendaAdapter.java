/*
 * The sessions live now (live Q&A, PhotoGalleryFragment): each row shows a session's time and name, and a tap opens
 * its detail (ScheduleInfoActivity as the "LiveSession" caller, which reloads it and takes the questions). While the
 * next page loads, addLoadingFooter puts a null entry at the end, drawn as the footer spinner.
 */
package com.torritra.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torritra.activity.ScheduleInfoActivity;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.Utility;
import com.torritra.ifp.R;
import com.torritra.models.statecall.offline.Agenda;

import java.util.List;

/**
 * The list belongs to the caller and is changed in place by the footer methods, so a null entry in
 * it always means the spinner row.
 */
public class AgendaAdapter extends RecyclerView.Adapter<AgendaAdapter.SessionViewHolder> {

    /**
     * View type of a session row.
     */
    private static final int ITEM = 1;
    /**
     * View type of the null footer entry.
     */
    private static final int LOADING = 2;
    private final Activity activity;
    private final Context context;
    private final List<Agenda> agendas;
    private final GeneralHelper helper;
    private final Typeface typeface;
    /** True while the last entry of the list is the null entry drawn as the footer spinner. */
    public boolean isLoadingAdded = false;

    public AgendaAdapter(Activity activity, Context context, List<Agenda> agendas) {
        this.activity = activity;
        this.context = context;
        this.agendas = agendas;
        helper = new GeneralHelper(context);
        // The font is loaded once here and applied by each session row's holder.
        typeface = helper.loadFont(Utility.FONT_NAME);
    }

    @Override
    public int getItemCount() {
        return agendas.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry is the footer, so every real session must be non-null.
        return agendas.get(position) == null ? LOADING : ITEM;
    }

    @Override
    public SessionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The footer gets the spinner layout and a session gets the schedule row.
        int layout = viewType == LOADING ? R.layout.layout_bottom_loader : R.layout.single_item_schedule;
        return new SessionViewHolder(LayoutInflater.from(context).inflate(layout, parent, false), viewType);
    }

    @Override
    public void onBindViewHolder(SessionViewHolder holder, int position) {
        Agenda agenda = agendas.get(position);
        // The footer has nothing to bind, and its holder's view fields are null.
        if (agenda == null) {
            return;
        }
        // The empty third argument is passed to ScheduleAdapter.timeRange for each row.
        holder.timeText.setText(ScheduleAdapter.timeRange(helper, agenda, ""));
        holder.timeText.setTextColor(Color.parseColor(helper.getPref(Utility.THEME_COLOR)));
        // A null name shows as empty, and a set name is trimmed of outer spaces.
        holder.nameText.setText(agenda.getName() == null ? "" : agenda.getName().trim());
        holder.locationText.setText(agenda.getLocation() == null ? "" : agenda.getLocation());
        holder.calendarIcon.setVisibility(View.GONE);
        holder.itemView.setOnClickListener(view -> {
            Intent intent = new Intent(context, ScheduleInfoActivity.class);
            intent.putExtra("agenda_id", agenda.get_id());
            intent.putExtra("agenda_id_small", agenda.getId());
            intent.putExtra("id", agenda.getId());
            // The position is read at tap time, so rows inserted or removed after binding are
            // taken into account.
            intent.putExtra("position", holder.getAdapterPosition());
            intent.putExtra("cameFrom", "LiveSession");
            intent.putExtra("show_toolbar_icon", false);
            activity.startActivity(intent);
        });
    }

    /**
     * Each call appends one null entry and sets the flag.
     */
    public void addLoadingFooter() {
        isLoadingAdded = true;
        agendas.add(null);
        // The new footer's index is the old size, so with 10 sessions it is inserted at 10.
        notifyItemInserted(agendas.size() - 1);
    }

    /**
     * The flag is always cleared, but an entry is removed only when the last one is null.
     */
    public void removeLoadingFooter() {
        isLoadingAdded = false;
        int last = agendas.size() - 1;
        // With [s1, s2, null] the footer at index 2 is removed; with [s1, s2] nothing changes.
        if (last >= 0 && agendas.get(last) == null) {
            agendas.remove(last);
            notifyItemRemoved(last);
        }
    }

    public class SessionViewHolder extends RecyclerView.ViewHolder {
        private TextView timeText, nameText, locationText;
        private ImageView calendarIcon;

        public SessionViewHolder(View itemView, int viewType) {
            super(itemView);
            // Only session rows look up their views; a footer holder keeps only its item view.
            if (viewType == ITEM) {
                timeText = itemView.findViewById(R.id.tvScheduleRowTime);
                nameText = itemView.findViewById(R.id.tvScheduleRowName);
                locationText = itemView.findViewById(R.id.tvScheduleRowLocation);
                calendarIcon = itemView.findViewById(R.id.ivScheduleRowCalendar);
                nameText.setTypeface(typeface, Typeface.BOLD);
                timeText.setTypeface(typeface);
            }
        }
    }
}
