/*
 * Binds a list of DepartureDetails into RecyclerView rows that show the transport mode, the
 * destination, a PNR with the departure time, and a note. The constructor builds a GeneralHelper
 * from the given context and loads the primary typeface. The view holder applies that typeface to
 * the four text views when each row is created. onBindViewHolder fills a row from the departure at
 * its position and hides any view whose source field is null or empty, so a recycled row does not
 * keep text from an earlier item. The list is held by reference, so its current size is the row
 * count.
 */
package com.torritra.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torritra.helper.GeneralHelper;
import com.torritra.helper.Utility;
import com.torritra.ifp.R;
import com.torritra.reponsemodels.DepartureDetails;
import com.torritra.reponsemodels.UserMapper;

import java.util.List;

public class JourneyDetailsAdapter extends RecyclerView.Adapter<JourneyDetailsAdapter.JourneyViewHolder> {

    private Activity activity;
    private GeneralHelper helper;
    /**
     * Held by reference and never null-checked, so getItemCount needs a non-null list; a null
     * element in the list is allowed.
     */
    private List<DepartureDetails> departures;
    /**
     * Loaded once in the constructor and read by every JourneyViewHolder, so it has to be set
     * before the first holder is created.
     */
    private Typeface typeface;

    public JourneyDetailsAdapter(Activity activity, Context context, String fromScreen, List<DepartureDetails> departures, List<UserMapper> savedItems) {
        this.activity = activity;
        this.departures = departures;
        helper = new GeneralHelper(context);
        typeface = helper.loadFont(Utility.FONT_NAME);
        helper.loadFont(Utility.FONT_NAME);
    }


    @Override
    public int getItemCount() {
        return departures.size();
    }

    @Override
    public void onBindViewHolder(@NonNull JourneyViewHolder holder, int position) {
        // A null entry hides every field; only the icon tint at the end of the method still
        // runs for it.
        if (departures.get(position) != null) {
            if (departures.get(position).getTransportMode() != null && !departures.get(position).getTransportMode().isEmpty()) {
                // The check ignores case, and every mode other than FLIGHT gets the train icon, so
                // "Bus" would show a train.
                if (departures.get(position).getTransportMode().equalsIgnoreCase("FLIGHT")) {
                    holder.travelIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.flight_icon));
                } else {
                    holder.travelIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.train));
                }

                holder.transportModeFrame.setVisibility(View.VISIBLE);
                // Uses the raw mode text as given, so "Flight" becomes "Flight JOURNEY".
                holder.journeyBy.setText(departures.get(position).getTransportMode() + " JOURNEY");
                holder.journeyBy.setVisibility(View.VISIBLE);
            } else {
                holder.journeyBy.setText("");
                holder.transportModeFrame.setVisibility(View.GONE);
                holder.journeyBy.setVisibility(View.GONE);
            }

            if (departures.get(position).getLocation() != null && !departures.get(position).getLocation().isEmpty()) {
                holder.journeyTo.setText(departures.get(position).getLocation());
                holder.journeyTo.setVisibility(View.VISIBLE);
            } else {
                holder.journeyTo.setText("");
                holder.journeyTo.setVisibility(View.GONE);
            }

            // The city is joined to the location already in journeyTo: location "Terminal 2" with
            // city "Pune" gives "Terminal 2, Pune", and a city alone gives just "Pune".
            if (departures.get(position).getCity() != null && !departures.get(position).getCity().isEmpty()) {
                if (!holder.journeyTo.getText().toString().equalsIgnoreCase("")) {
                    holder.journeyTo.setText(holder.journeyTo.getText() + ", " + departures.get(position).getCity());
                } else {
                    holder.journeyTo.setText(departures.get(position).getCity());
                    holder.journeyTo.setVisibility(View.VISIBLE);
                }
            }

            // The PNR part ends in " | " so that the formatted time can be appended to it directly
            // below.
            if (departures.get(position).getPnrNumber() != null && !departures.get(position).getPnrNumber().isEmpty()) {
                holder.journeyTime.setText("PNR - " + departures.get(position).getPnrNumber() + " | ");
            } else {
                holder.journeyTime.setText("");
            }

            // The time string is parsed with Long.parseLong, so non-numeric text throws
            // NumberFormatException. When there is no time, the line is blanked even if a PNR
            // prefix was set.
            if (departures.get(position).getTimeMilli() != null && !departures.get(position).getTimeMilli().isEmpty()) {
                holder.journeyTime.setText(holder.journeyTime.getText() + helper.formatTimestamp(Long.parseLong(departures.get(position).getTimeMilli()), "dd-MM-yyyy, hh:mm a"));
            } else {
                holder.journeyTime.setText("");
            }

            // Visibility depends on the final composed text, which is non-empty only when a
            // departure time was present.
            if (holder.journeyTime.getText().toString().equalsIgnoreCase("")) {
                holder.journeyTime.setVisibility(View.GONE);
            } else {
                holder.journeyTime.setVisibility(View.VISIBLE);
            }

            // Set on every bind, so that links in the note text respond to taps.
            holder.note.setMovementMethod(LinkMovementMethod.getInstance());

            if (departures.get(position).getNote() != null && !departures.get(position).getNote().isEmpty()) {
                holder.note.setText(departures.get(position).getNote());
                holder.note.setVisibility(View.VISIBLE);
                holder.noteLayout.setVisibility(View.VISIBLE);
            } else {
                holder.note.setText("");
                holder.note.setVisibility(View.GONE);
                holder.noteLayout.setVisibility(View.GONE);
            }

        } else {
            holder.transportModeFrame.setVisibility(View.GONE);
            holder.journeyBy.setVisibility(View.GONE);
            holder.journeyTo.setVisibility(View.GONE);
            holder.journeyTime.setVisibility(View.GONE);
            holder.note.setVisibility(View.GONE);
            holder.noteLayout.setVisibility(View.GONE);
        }

        // Runs for every row, including null entries. THEME_COLOR must hold a string that
        // Color.parseColor accepts, or it throws IllegalArgumentException.
        holder.travelIcon.setColorFilter(Color.parseColor(helper.getPref(Utility.THEME_COLOR)));
    }


    @NonNull
    @Override
    public JourneyDetailsAdapter.JourneyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The layout is inflated with a null parent, so the root layout params of the item layout
        // are not resolved against the RecyclerView.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_arrival_detail_item, null);
        return new JourneyDetailsAdapter.JourneyViewHolder(itemView);
    }

    class JourneyViewHolder extends RecyclerView.ViewHolder {
        private FrameLayout transportModeFrame;
        private TextView journeyBy, journeyTo, journeyTime, note;
        private ImageView travelIcon;
        private LinearLayout noteLayout;

        public JourneyViewHolder(View itemView) {
            super(itemView);

            transportModeFrame = itemView.findViewById(R.id.frmTransportMode);
            journeyBy = itemView.findViewById(R.id.tvJourneyBy);
            journeyTo = itemView.findViewById(R.id.tvJourneyTo);
            journeyTime = itemView.findViewById(R.id.tvJourneyTime);
            note = itemView.findViewById(R.id.tvNote);
            travelIcon = itemView.findViewById(R.id.ivTravel);
            noteLayout = itemView.findViewById(R.id.linNote);

            // The null checks let the item layout leave out any of these text views without a
            // crash when the typeface is applied.
            if (journeyBy != null)
                journeyBy.setTypeface(typeface);
            if (journeyTo != null)
                journeyTo.setTypeface(typeface);
            if (journeyTime != null)
                journeyTime.setTypeface(typeface);
            if (note != null)
                note.setTypeface(typeface);
        }
    }
}
