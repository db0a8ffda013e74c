/*
 * The agenda's date strip (NetworkingFragment): one cell per day, its weekday and day of the month. Days that have
 * sessions (the stored selectable dates, yyyy-MM-dd) can be picked; the padding days that fill the strip to a week
 * (epoch milliseconds) are shown greyed and cannot. Picking a day marks it and tells the agenda, through
 * NetworkingFragment.dateSelectListener, to show that day.
 */
package com.torritra.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torritra.fragment.NetworkingFragment;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.Utility;
import com.torritra.ifp.R;
import com.torritra.models.statecall.offline.ScheduleDate;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DateSelectAdapter extends RecyclerView.Adapter<DateSelectAdapter.DateViewHolder> {

    /** The agenda: told which day was picked. */
    public interface DateSelectListener {
        void onCalendarDateChanged(boolean fromCalendar, String date);
    }

    private final Context context;
    private final List<String> selectableDates;
    private final List<ScheduleDate> scheduleDates;
    private final GeneralHelper helper;
    private final Typeface typeface;

    public DateSelectAdapter(Context context, List<String> selectableDates, List<ScheduleDate> scheduleDates) {
        this.context = context;
        this.selectableDates = selectableDates;
        this.scheduleDates = scheduleDates;
        helper = new GeneralHelper(context);
        typeface = helper.loadFont(Utility.FONT_NAME);
    }

    @Override
    public int getItemCount() {
        return scheduleDates.size();
    }

    @Override
    public DateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DateViewHolder(LayoutInflater.from(context).inflate(R.layout.single_item_schedule_date, parent, false));
    }

    @Override
    public void onBindViewHolder(DateViewHolder holder, int position) {
        ScheduleDate scheduleDate = scheduleDates.get(position);
        boolean selectable = selectableDates.contains(scheduleDate.getDate());
        Date day = parseDay(scheduleDate.getDate());
        holder.weekdayText.setText(new SimpleDateFormat("EEE", Locale.getDefault()).format(day));
        holder.dayText.setText(new SimpleDateFormat("d", Locale.getDefault()).format(day));
        boolean selected = "YES".equalsIgnoreCase(scheduleDate.getDateSelected());
        int color = selected ? Color.parseColor(helper.getPref(Utility.THEME_COLOR))
                : context.getResources().getColor(selectable ? R.color.textPrimary : R.color.textLight1);
        holder.weekdayText.setTextColor(color);
        holder.dayText.setTextColor(color);
        holder.dayText.setTypeface(typeface, selected ? Typeface.BOLD : Typeface.NORMAL);
        holder.itemView.setSelected(selected);
        holder.itemView.setOnClickListener(selectable ? view -> {
            for (ScheduleDate date : scheduleDates) {
                date.setDateSelected(date == scheduleDate ? "YES" : "NO");
            }
            notifyDataSetChanged();
            if (NetworkingFragment.dateSelectListener != null) {
                NetworkingFragment.dateSelectListener.onCalendarDateChanged(false, scheduleDate.getDate());
            }
        } : null);
    }

    /** A stored day is yyyy-MM-dd; a padding day is its epoch milliseconds. */
    private static Date parseDay(String date) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd", new Locale("en")).parse(date);
        } catch (ParseException e) {
            return new Date(Long.parseLong(date));
        }
    }

    public class DateViewHolder extends RecyclerView.ViewHolder {
        private final TextView weekdayText, dayText;

        public DateViewHolder(View itemView) {
            super(itemView);
            weekdayText = itemView.findViewById(R.id.tvScheduleWeekday);
            dayText = itemView.findViewById(R.id.tvScheduleDay);
            weekdayText.setTypeface(typeface);
        }
    }
}
