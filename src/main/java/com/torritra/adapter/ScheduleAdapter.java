/*
 * The sessions of one track of the agenda (ScheduleDayFragment): each row shows the session's time range in the
 * agenda's time zone, its name and location. A tap opens the session's detail (ScheduleInfoActivity, as the
 * "scheduleList" caller, with the zone and the row's position so that changes made there come back to this row);
 * the calendar icon hands the session to the day page, which adds it to the device calendar.
 */
package com.torritra.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torritra.activity.ScheduleInfoActivity;
import com.torritra.fragment.ScheduleDayFragment;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.Utility;
import com.torritra.ifp.R;
import com.torritra.models.statecall.offline.Agenda;

import java.util.List;

import us.zoom.sdk.ZoomSDK;

public class ScheduleAdapter extends RecyclerView.Adapter<ScheduleAdapter.ScheduleViewHolder> {

    private final Context context;
    private final Activity activity;
    private final List<Agenda> agendas;
    private final ScheduleDayFragment dayFragment;
    private final String timeZone;
    private final GeneralHelper helper;
    private final Typeface typeface;

    /** The Zoom SDK is the day page's; rows join no meeting themselves. */
    public ScheduleAdapter(Context context, Activity activity, List<Agenda> agendas, ScheduleDayFragment dayFragment, ZoomSDK zoomSDK, String timeZone) {
        this.context = context;
        this.activity = activity;
        this.agendas = agendas;
        this.dayFragment = dayFragment;
        this.timeZone = timeZone == null ? "" : timeZone;
        helper = new GeneralHelper(context);
        typeface = helper.loadFont(Utility.FONT_NAME);
    }

    @Override
    public int getItemCount() {
        return agendas.size();
    }

    @Override
    public ScheduleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ScheduleViewHolder(LayoutInflater.from(context).inflate(R.layout.single_item_schedule, parent, false));
    }

    @Override
    public void onBindViewHolder(ScheduleViewHolder holder, int position) {
        Agenda agenda = agendas.get(position);
        holder.timeText.setText(timeRange(helper, agenda, timeZone));
        holder.timeText.setTextColor(Color.parseColor(helper.getPref(Utility.THEME_COLOR)));
        holder.nameText.setText(agenda.getName() == null ? "" : agenda.getName().trim());
        holder.locationText.setText(agenda.getLocation() == null ? "" : agenda.getLocation());
        holder.locationText.setVisibility(agenda.getLocation() == null || agenda.getLocation().isEmpty() ? View.GONE : View.VISIBLE);
        holder.itemView.setOnClickListener(view -> {
            Intent intent = new Intent(activity, ScheduleInfoActivity.class);
            intent.putExtra("agendaData", (Parcelable) agenda);
            intent.putExtra("agenda_id", agenda.get_id());
            intent.putExtra("cameFrom", "scheduleList");
            intent.putExtra("position", holder.getAdapterPosition());
            intent.putExtra("timeZoneToSendInInfoScreen", timeZone);
            activity.startActivity(intent);
        });
        holder.calendarIcon.setOnClickListener(view -> dayFragment.openAgendaDetail(agenda, agenda.getAgendaDate(), timeZone));
    }

    /** "10:00 AM - 11:30 AM" in the zone (the event's zone when none is given). */
    static String timeRange(GeneralHelper helper, Agenda agenda, String timeZone) {
        if (agenda.getStartTimeMilli() == null || agenda.getEndTimeMilli() == null) {
            return "";
        }
        return helper.formatTimeInZone2(agenda.getStartTimeMilli(), timeZone).toUpperCase() + " - "
                + helper.formatTimeInZone2(agenda.getEndTimeMilli(), timeZone).toUpperCase();
    }

    public class ScheduleViewHolder extends RecyclerView.ViewHolder {
        private final TextView timeText, nameText, locationText;
        private final ImageView calendarIcon;

        public ScheduleViewHolder(View itemView) {
            super(itemView);
            timeText = itemView.findViewById(R.id.tvScheduleRowTime);
            nameText = itemView.findViewById(R.id.tvScheduleRowName);
            locationText = itemView.findViewById(R.id.tvScheduleRowLocation);
            calendarIcon = itemView.findViewById(R.id.ivScheduleRowCalendar);
            timeText.setTypeface(typeface);
            nameText.setTypeface(typeface, Typeface.BOLD);
            locationText.setTypeface(typeface);
        }
    }
}
