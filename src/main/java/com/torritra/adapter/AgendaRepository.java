/*
 * The speakers of an agenda session (the session detail, grouped under their categories by SpeakerWithTitleAdapter):
 * each row shows the speaker's name and short description. A tap opens the speaker's profile
 * (SpeakerProfileActivity) by the speaker's id, telling it which screen it came from.
 */
package com.torritra.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torritra.activity.SpeakerProfileActivity;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.Utility;
import com.torritra.ifp.R;
import com.torritra.models.statecall.offline.Speaker;

import java.util.List;

/**
 * A tap on any row opens the profile, and the screen name given to the constructor goes along with
 * it.
 */
public class AgendaRepository extends RecyclerView.Adapter<AgendaRepository.SpeakerViewHolder> {

    private final Activity activity;
    private final String from;
    /**
     * May be null, which shows no rows.
     */
    private final List<Speaker> speakers;
    private final Typeface typeface;

    /** The time zone is the session's; speaker rows show no times. */
    public AgendaRepository(Activity activity, String from, List<Speaker> speakers, String timeZone) {
        this.activity = activity;
        this.from = from;
        this.speakers = speakers;
        // The font is loaded once for the adapter, with the activity as the context.
        typeface = new GeneralHelper(activity).loadFont(Utility.FONT_NAME);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so onBindViewHolder is never reached for it.
        return speakers == null ? 0 : speakers.size();
    }

    @Override
    public SpeakerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SpeakerViewHolder(LayoutInflater.from(activity).inflate(R.layout.single_item_agenda_speaker, parent, false));
    }

    @Override
    public void onBindViewHolder(SpeakerViewHolder holder, int position) {
        Speaker speaker = speakers.get(position);
        // A null name or description shows as empty text.
        holder.nameText.setText(speaker.getName() == null ? "" : speaker.getName());
        holder.descriptionText.setText(speaker.getShortDescription() == null ? "" : speaker.getShortDescription());
        holder.itemView.setOnClickListener(view -> {
            Intent intent = new Intent(activity, SpeakerProfileActivity.class);
            // The caller's screen name goes under the key "camefrom".
            intent.putExtra("camefrom", from);
            intent.putExtra("type", "19");
            // The id is sent as text, so a speaker id of 42 goes as "42".
            intent.putExtra("id", String.valueOf(speaker.getId()));
            activity.startActivity(intent);
        });
    }

    public class SpeakerViewHolder extends RecyclerView.ViewHolder {
        private final TextView nameText, descriptionText;

        public SpeakerViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tvAgendaSpeakerName);
            descriptionText = itemView.findViewById(R.id.tvAgendaSpeakerDescription);
            // Fonts are set once when a holder is created, not on each bind.
            nameText.setTypeface(typeface, Typeface.BOLD);
            descriptionText.setTypeface(typeface);
        }
    }
}
