/*
 * Two lists under one name, one per constructor:
 * - the entries of a static section as cards: an image when the entry has one, its name and its description;
 *   while the next page loads a spinner follows the last card;
 * - the sponsors and exhibitors of an agenda session, sponsors first, by name. In mode 0 (the session detail) it
 *   shows the first MAX_ROWS of them, and the detail's "view all" opens the full list; any other mode shows all.
 */
package com.torritra.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.Utility;
import com.torritra.ifp.R;
import com.torritra.models.statecall.offline.Exhibitor;
import com.torritra.models.statecall.offline.ListCustomSection;
import com.torritra.models.statecall.offline.Sponsor;

import java.util.ArrayList;
import java.util.List;

public class SponsorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int MAX_ROWS = 5;
    private static final int CARD = 0, LOADER = 1, NAME = 2;
    public boolean isLoading = false;
    private final Activity activity;
    private final Context context;
    private final GeneralHelper helper;
    /** The static section's entries; null for a session's sponsors. */
    private final List<ListCustomSection> sections;
    private final List<String> names = new ArrayList<>();
    private final int mode;

    public SponsorAdapter(Activity activity, View rootView, Context context, List<ListCustomSection> sections) {
        this.activity = activity;
        this.context = context;
        this.sections = sections;
        this.mode = 0;
        helper = new GeneralHelper(context);
    }

    /** The caller's name is the caller's; the rows need only the activity. */
    public SponsorAdapter(Activity activity, Context context, String from, List<Exhibitor> exhibitors, List<Sponsor> sponsors, int mode) {
        this.activity = activity;
        this.context = activity;
        this.sections = null;
        this.mode = mode;
        helper = new GeneralHelper(activity);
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

    public void showLoader() {
        isLoading = true;
        notifyItemInserted(sections.size());
    }

    public void hideLoader() {
        isLoading = false;
        notifyItemRemoved(sections.size());
    }

    @Override
    public int getItemCount() {
        if (sections == null) {
            return mode == 0 ? Math.min(MAX_ROWS, names.size()) : names.size();
        }
        return sections.size() + (isLoading ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (sections == null) {
            return NAME;
        }
        return position < sections.size() ? CARD : LOADER;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = viewType == NAME ? R.layout.single_item_agenda_sponsor : viewType == CARD ? R.layout.single_layout_section_card : R.layout.layout_bottom_loader;
        View view = LayoutInflater.from(context).inflate(layout, parent, false);
        if (viewType == NAME) {
            ((TextView) view.findViewById(R.id.tvAgendaSponsorName)).setTypeface(helper.loadFont(Utility.FONT_NAME));
        }
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (sections == null) {
            ((TextView) holder.itemView.findViewById(R.id.tvAgendaSponsorName)).setText(names.get(position) == null ? "" : names.get(position));
            return;
        }
        if (position >= sections.size()) {
            return;
        }
        ListCustomSection section = sections.get(position);
        ((TextView) holder.itemView.findViewById(R.id.tvTitle)).setText(section.getName() == null ? "" : section.getName());
        ((TextView) holder.itemView.findViewById(R.id.tvDescription)).setText(section.getDescription() == null ? "" : Html.fromHtml(GeneralHelper.toHtmlBreaks(section.getDescription().trim())));
        ImageView image = holder.itemView.findViewById(R.id.ivImage);
        boolean hasImage = section.getImgFileName() != null && !section.getImgFileName().isEmpty();
        image.setVisibility(hasImage ? View.VISIBLE : View.GONE);
        if (hasImage && !activity.isDestroyed()) {
            Glide.with(context).load(GalleryPagerAdapter.imageUrl(helper, "custom_image", section.getImgFileName())).into(image);
        }
    }
}
