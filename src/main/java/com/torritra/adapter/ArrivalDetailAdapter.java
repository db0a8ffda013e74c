/*
 * Binds a list of arrival records into RecyclerView rows that show a transport icon and label, a
 * destination line, a PNR-and-time line and an optional note. The constructor loads the helper and
 * font before any holder exists, because each ArrivalViewHolder applies the adapter's typeface to
 * its text views when it is created. onBindViewHolder reads one ArrivalDetail per position and
 * fills each text view. It hides any view whose text would be empty, so a recycled row keeps
 * nothing from its previous item. The icon is tinted with the theme color from preferences on
 * every bind.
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
import com.torritra.reponsemodels.ArrivalDetail;
import com.torritra.reponsemodels.UserMapper;

import java.util.List;

public class ArrivalDetailAdapter extends RecyclerView.Adapter<ArrivalDetailAdapter.ArrivalViewHolder> {

    /**
     * Used only to look up the flight and train drawables for the transport icon.
     */
    private Activity activity;

    private List<ArrivalDetail> arrivals;

    /**
     * Shared for font loading, timestamp formatting and preference reads during binding.
     */
    private GeneralHelper helper;
    /**
     * Read by every ArrivalViewHolder constructor, so it must be set before the first
     * onCreateViewHolder; the adapter constructor does this.
     */
    private Typeface typeface;

    @NonNull
    @Override
    public ArrivalViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_arrival_detail_item, null);

        return new ArrivalViewHolder(view);
    }

    /**
     * Inner (non-static) class so its constructor can read the enclosing adapter's typeface. The
     * null checks guard only the typeface step; onBindViewHolder uses these views directly.
     */
    class ArrivalViewHolder extends RecyclerView.ViewHolder {
        private ImageView travelIcon;
        private TextView journeyByText, journeyToText, noteText,journeyTimeText;
        private LinearLayout noteLayout;
        private FrameLayout transportFrame;

        public ArrivalViewHolder(View itemView) {
            super(itemView);
            transportFrame =  itemView.findViewById(R.id.frmTransportMode);
            journeyByText =  itemView.findViewById(R.id.tvJourneyBy);
            journeyToText =  itemView.findViewById(R.id.tvJourneyTo);
            journeyTimeText =  itemView.findViewById(R.id.tvJourneyTime);
            noteText = itemView.findViewById(R.id.tvNote);
            travelIcon =  itemView.findViewById(R.id.ivTravel);
            noteLayout =  itemView.findViewById(R.id.linNote);


            if(journeyByText!=null)
                journeyByText.setTypeface(typeface);

            if(journeyToText!=null)
                journeyToText.setTypeface(typeface);

            if(journeyTimeText!=null)
                journeyTimeText.setTypeface(typeface);

            if(noteText!=null)
                noteText.setTypeface(typeface);

        }
    }

    public ArrivalDetailAdapter(Activity activity, final Context context, String requestId, List<ArrivalDetail> arrivals, List<UserMapper> mappers) {
        this.activity = activity;

        // Held by reference, so changes the caller makes to this list appear once the adapter is
        // notified.
        this.arrivals = arrivals;
        helper = new GeneralHelper(context);

        typeface = helper.loadFont(Utility.FONT_NAME);
        helper.loadFont(Utility.FONT_NAME);

    }

    @Override
    public int getItemCount() {
        // The list must not be null, since its size is read directly.
        return arrivals.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ArrivalViewHolder holder, int position) {

        // A null entry hides every part of the row rather than showing empty fields.
        if(arrivals.get(position)!=null) {

            if(arrivals.get(position).getTransportMode()!=null && !arrivals.get(position).getTransportMode().isEmpty()) {
                holder.transportFrame.setVisibility(View.VISIBLE);
                // Only "FLIGHT", in any letter case, gets the flight icon; any other non-empty
                // mode gets the train icon. The label is the mode as stored plus " JOURNEY", e.g.
                // "Train" gives "Train JOURNEY".
                if(arrivals.get(position).getTransportMode().equalsIgnoreCase("FLIGHT"))
                    holder.travelIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.flight_icon));
                else
                    holder.travelIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.train));

                holder.journeyByText.setText(arrivals.get(position).getTransportMode()+" JOURNEY");
                holder.journeyByText.setVisibility(View.VISIBLE);
            }else {
                holder.transportFrame.setVisibility(View.GONE);
                holder.journeyByText.setText("");
                holder.journeyByText.setVisibility(View.GONE);
            }

            if(arrivals.get(position).getLocation()!=null && !arrivals.get(position).getLocation().isEmpty()) {
                holder.journeyToText.setText(arrivals.get(position).getLocation());
                holder.journeyToText.setVisibility(View.VISIBLE);
            }else {
                holder.journeyToText.setText("");
                holder.journeyToText.setVisibility(View.GONE);
            }
            // The city is appended to the location line when there is one, e.g. "Gate 4" and
            // "Pune" give "Gate 4, Pune", or just "Pune" without a location. No else branch is
            // needed because the location step has already set the text and visibility.
            if(arrivals.get(position).getCity()!=null && !arrivals.get(position).getCity().isEmpty()) {
                if(!holder.journeyToText.getText().toString().equalsIgnoreCase(""))
                    holder.journeyToText.setText(holder.journeyToText.getText()+", "+arrivals.get(position).getCity());
                else
                    holder.journeyToText.setText(arrivals.get(position).getCity());
                holder.journeyToText.setVisibility(View.VISIBLE);

            }
            if(arrivals.get(position).getPnrNumber()!=null && !arrivals.get(position).getPnrNumber().isEmpty()) {

                // The prefix ends in " | " so that the formatted time appended below reads as "PNR
                // - AB12 | <time>".
                holder.journeyTimeText.setText("PNR - "+arrivals.get(position).getPnrNumber()+" | ");
            }else {
                holder.journeyTimeText.setText("");
            }

            // The stored time is parsed as a long before formatting with "dd-MM-yyyy, hh:mm a";
            // non-numeric text makes Long.parseLong throw. A missing time clears the whole line,
            // dropping any PNR text set just above.
            if(arrivals.get(position).getTimeMilli()!=null && !arrivals.get(position).getTimeMilli().isEmpty()) {
                Long timeMilis = Long.parseLong(arrivals.get(position).getTimeMilli());

                holder.journeyTimeText.setText(holder.journeyTimeText.getText()+helper.formatTimestamp(timeMilis,"dd-MM-yyyy, hh:mm a"));
            }else {
                holder.journeyTimeText.setText("");
            }

            // Visibility is decided from the final combined text, after both the PNR and time
            // steps have run.
            if(holder.journeyTimeText.getText().toString().equalsIgnoreCase("")){
                holder.journeyTimeText.setVisibility(View.GONE);
            }
            else
            {
                holder.journeyTimeText.setVisibility(View.VISIBLE);
            }
            // LinkMovementMethod lets links inside the note text respond to taps.
            holder.noteText.setMovementMethod(LinkMovementMethod.getInstance());

            if(arrivals.get(position).getNote()!=null && !arrivals.get(position).getNote().isEmpty()) {
                holder.noteText.setText(arrivals.get(position).getNote());
                holder.noteText.setVisibility(View.VISIBLE);
                holder.noteLayout.setVisibility(View.VISIBLE);
            }else {
                holder.noteText.setText("");
                holder.noteText.setVisibility(View.GONE);
                holder.noteLayout.setVisibility(View.GONE);
            }

        } else {
            holder.transportFrame.setVisibility(View.GONE);
            holder.journeyByText.setVisibility(View.GONE);
            holder.journeyToText.setVisibility(View.GONE);
            holder.journeyTimeText.setVisibility(View.GONE);
            holder.noteText.setVisibility(View.GONE);
            holder.noteLayout.setVisibility(View.GONE);
        }
        // Runs for null entries too; the stored theme color must be a string Color.parseColor
        // accepts, otherwise this throws.
        holder.travelIcon.setColorFilter(Color.parseColor(helper.getPref(Utility.THEME_COLOR)));
    }
}
