/*
 * The speakers of an agenda session on its detail screen, by category: each row is a category's title above the
 * speakers of that category (AgendaRepository).
 */
package com.torritra.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torritra.helper.GeneralHelper;
import com.torritra.helper.Utility;
import com.torritra.helper.WrapContentLinearLayoutManager;
import com.torritra.ifp.R;
import com.torritra.models.statecall.offline.SpeakerWithTitle;

import java.util.List;

public class SpeakerWithTitleAdapter extends RecyclerView.Adapter<SpeakerWithTitleAdapter.CategoryViewHolder> {

    private final Activity activity;
    private final List<SpeakerWithTitle> categories;
    /**
     * Passed unchanged to each category's nested speaker adapter.
     */
    private final String timeZone;
    private final GeneralHelper helper;

    public SpeakerWithTitleAdapter(Activity activity, List<SpeakerWithTitle> categories, String timeZone) {
        this.activity = activity;
        this.categories = categories;
        this.timeZone = timeZone;
        // Supplies the theme colour preference and the font for the rows.
        helper = new GeneralHelper(activity);
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CategoryViewHolder(LayoutInflater.from(activity).inflate(R.layout.single_item_speaker_category, parent, false));
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        SpeakerWithTitle category = categories.get(position);
        holder.titleText.setText(category.getTitle());
        // The stored THEME_COLOR must be a string Color.parseColor accepts, such as "#1A2B3C";
        // otherwise it throws and the bind fails.
        holder.titleText.setTextColor(Color.parseColor(helper.getPref(Utility.THEME_COLOR)));
        // A new nested AgendaRepository is built on every bind, so a recycled row always shows its
        // own category's speakers. "ScheduleInfoActivity" is passed as the caller name.
        holder.speakerList.setAdapter(new AgendaRepository(activity, "ScheduleInfoActivity", category.getSpeakerList(), timeZone));
    }

    /**
     * Not static, so the constructor can use the outer adapter's helper and activity.
     */
    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        private final TextView titleText;
        private final RecyclerView speakerList;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.tvSpeakerCategory);
            // The font is set once per holder at creation rather than on every bind.
            titleText.setTypeface(helper.loadFont(Utility.FONT_NAME));
            speakerList = itemView.findViewById(R.id.rvCategorySpeakers);
            // With nested scrolling off, the inner list moves with the outer one. The wrap-content
            // layout manager lets the inner list take the full height of its rows.
            speakerList.setNestedScrollingEnabled(false);
            speakerList.setLayoutManager(new WrapContentLinearLayoutManager(activity));
        }
    }
}
