package com.torritra.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.torritra.helper.GeneralHelper;
import com.torritra.ifp.R;
import com.torritra.models.statecall.offline.ListCustomSection;

import java.util.List;

/**
 * The entries of a static section as cards: an image when the entry has one, its name and its
 * description; while the next page loads a spinner follows the last card.
 */
public class SponsorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public boolean isLoading = false;
    private final Activity activity;
    private final Context context;
    private final List<ListCustomSection> sections;
    private final GeneralHelper helper;

    public SponsorAdapter(Activity activity, View rootView, Context context, List<ListCustomSection> sections) {
        this.activity = activity;
        this.context = context;
        this.sections = sections;
        helper = new GeneralHelper(context);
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
        return sections.size() + (isLoading ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return position < sections.size() ? 0 : 1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(viewType == 0 ? R.layout.single_layout_section_card : R.layout.layout_bottom_loader, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (position >= sections.size()) {
            return;
        }
        ListCustomSection section = sections.get(position);
        ((TextView) holder.itemView.findViewById(R.id.tvTitle)).setText(section.getName() == null ? "" : section.getName());
        ((TextView) holder.itemView.findViewById(R.id.tvDescription)).setText(section.getDescription() == null ? "" : GeneralHelper.toHtmlBreaks(section.getDescription().trim()));
        ImageView image = holder.itemView.findViewById(R.id.ivImage);
        boolean hasImage = section.getImgFileName() != null && !section.getImgFileName().isEmpty();
        image.setVisibility(hasImage ? View.VISIBLE : View.GONE);
        if (hasImage && !activity.isDestroyed()) {
            Glide.with(context).load(GalleryPagerAdapter.imageUrl(helper, "custom_image", section.getImgFileName())).into(image);
        }
    }
}
