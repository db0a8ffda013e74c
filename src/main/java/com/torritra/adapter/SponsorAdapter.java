/*
 * The sponsors and exhibitors of an agenda session, sponsors first, by name. In mode 0 (the session detail) it
 * shows the first MAX_ROWS of them, and the detail's "view all" opens the full list; any other mode shows all.
 */
package com.torritra.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torritra.helper.GeneralHelper;
import com.torritra.helper.Utility;
import com.torritra.ifp.R;
import com.torritra.models.statecall.offline.Exhibitor;
import com.torritra.models.statecall.offline.Sponsor;

import java.util.ArrayList;
import java.util.List;

public class SponsorAdapter extends RecyclerView.Adapter<SponsorAdapter.SponsorViewHolder> {

    private static final int MAX_ROWS = 5;
    private final Activity activity;
    private final List<String> names = new ArrayList<>();
    private final int mode;

    /** The context and the caller's name are the caller's; the rows need only the activity. */
    public SponsorAdapter(Activity activity, Context context, String from, List<Exhibitor> exhibitors, List<Sponsor> sponsors, int mode) {
        this.activity = activity;
        this.mode = mode;
        if (sponsors != null) {
            for (Sponsor sponsor : sponsors) {
                names.add(sponsor.getName());
            }
        }
        if (exhibitors != null) {
            for (Exhibitor exhibitor : exhibitors) {
                names.add(exhibitor.getName());
            }
        }
    }

    @Override
    public int getItemCount() {
        return mode == 0 ? Math.min(MAX_ROWS, names.size()) : names.size();
    }

    @Override
    public SponsorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SponsorViewHolder(LayoutInflater.from(activity).inflate(R.layout.single_item_agenda_sponsor, parent, false));
    }

    @Override
    public void onBindViewHolder(SponsorViewHolder holder, int position) {
        holder.nameText.setText(names.get(position) == null ? "" : names.get(position));
    }

    public class SponsorViewHolder extends RecyclerView.ViewHolder {
        private final TextView nameText;

        public SponsorViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tvAgendaSponsorName);
            nameText.setTypeface(new GeneralHelper(activity).loadFont(Utility.FONT_NAME));
        }
    }
}
