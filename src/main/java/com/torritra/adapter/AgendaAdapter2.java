/*
 * One tab of my sessions (SpeakersFragment: confirmed, pending or rejected registrations): each row shows a
 * session's date, time and name, and a tap opens its detail (ScheduleInfoActivity as the "MySessionListAdapter"
 * caller, with this tab's status and the row's position, so that a cancelled registration takes the row out of the
 * tab).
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

import io.realm.RealmResults;

import java.util.List;

public class AgendaAdapter2 extends RecyclerView.Adapter<AgendaAdapter2.SessionViewHolder> {

    /** The tab: told when a row leaves the list. */
    public interface ItemRemovedListener {
        void onItemRemoved(int position);
    }

    private final Activity activity;
    private final Context context;
    private final List<Agenda> agendas;
    private final String statusKey;
    private final GeneralHelper helper;
    private final Typeface typeface;
    /** True while a footer row shows that the next page is loading. */
    public boolean isLoadingVisible = false;

    /** The listener and the stored result sets are the tab's; the rows need the list and the tab's status. */
    public AgendaAdapter2(Activity activity, Context context, String from, List<Agenda> agendas, ItemRemovedListener listener, String statusKey,
                          RealmResults<Agenda> confirmed, RealmResults<Agenda> pending, RealmResults<Agenda> rejected) {
        this.activity = activity;
        this.context = context;
        this.agendas = agendas;
        this.statusKey = statusKey;
        helper = new GeneralHelper(context);
        typeface = helper.loadFont(Utility.FONT_NAME);
    }

    @Override
    public int getItemCount() {
        return agendas.size();
    }

    @Override
    public SessionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SessionViewHolder(LayoutInflater.from(context).inflate(R.layout.single_item_schedule, parent, false));
    }

    @Override
    public void onBindViewHolder(SessionViewHolder holder, int position) {
        Agenda agenda = agendas.get(position);
        String date = agenda.getStartTimeMilli() == null ? "" : helper.formatDateWithWeekday(agenda.getStartTimeMilli(), "");
        holder.timeText.setText(date + "  " + ScheduleAdapter.timeRange(helper, agenda, ""));
        holder.timeText.setTextColor(Color.parseColor(helper.getPref(Utility.THEME_COLOR)));
        holder.nameText.setText(agenda.getName() == null ? "" : agenda.getName().trim());
        holder.locationText.setText(agenda.getLocation() == null ? "" : agenda.getLocation());
        holder.calendarIcon.setVisibility(View.GONE);
        holder.itemView.setOnClickListener(view -> {
            Intent intent = new Intent(activity, ScheduleInfoActivity.class);
            intent.putExtra("id", agenda.getId());
            intent.putExtra("agenda_id", agenda.get_id());
            intent.putExtra("cameFrom", "MySessionListAdapter");
            intent.putExtra("status", statusKey);
            intent.putExtra("position", holder.getAdapterPosition());
            activity.startActivity(intent);
        });
    }

    /** The footer row is gone once the page it waited for is in. */
    public void hideLoading() {
        isLoadingVisible = false;
    }

    public class SessionViewHolder extends RecyclerView.ViewHolder {
        private final TextView timeText, nameText, locationText;
        private final ImageView calendarIcon;

        public SessionViewHolder(View itemView) {
            super(itemView);
            timeText = itemView.findViewById(R.id.tvScheduleRowTime);
            nameText = itemView.findViewById(R.id.tvScheduleRowName);
            locationText = itemView.findViewById(R.id.tvScheduleRowLocation);
            calendarIcon = itemView.findViewById(R.id.ivScheduleRowCalendar);
            nameText.setTypeface(typeface, Typeface.BOLD);
            timeText.setTypeface(typeface);
        }
    }
}
