/*
 * Binds a caller-owned list of ListCustomSection entries to image rows, plus one loader row while
 * isLoadingAdded is true. Any position at or past sections.size() is the loader. The caller
 * appends sections and calls the footer methods so the count and the change notices stay in step.
 * Images load through Glide from a URL that GalleryPagerAdapter.imageUrl builds, and taps go to
 * the listener by adapter position.
 */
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
 * A custom section's images side by side, each with its title; a tap opens the viewer through the
 * listener, and while the next page loads a spinner follows the last image.
 */
public class SectionImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnSectionImageListener {
        void onImageClicked(int position);
    }

    /**
     * While true, getItemCount adds one slot for the loader. Change it through addLoadingFooter
     * and removeLoadingFooter so RecyclerView is told of the change.
     */
    public boolean isLoadingAdded = false;
    private final OnSectionImageListener listener;
    private final Activity activity;
    private final Context context;
    private final List<ListCustomSection> sections;
    private final GeneralHelper helper;

    public SectionImageAdapter(OnSectionImageListener listener, Activity activity, Context context, List<ListCustomSection> sections) {
        this.listener = listener;
        this.activity = activity;
        this.context = context;
        this.sections = sections;
        helper = new GeneralHelper(context);
    }

    /**
     * The loader's index is the current sections.size(): with 10 sections it is inserted at 10.
     * Call this before appending the next page, and call removeLoadingFooter before adding that
     * page's items, or the notified index no longer points at the loader.
     */
    public void addLoadingFooter() {
        isLoadingAdded = true;
        notifyItemInserted(sections.size());
    }

    public void removeLoadingFooter() {
        isLoadingAdded = false;
        notifyItemRemoved(sections.size());
    }

    @Override
    public int getItemCount() {
        return sections.size() + (isLoadingAdded ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is a section row and type 1 is the loader slot; onCreateViewHolder picks the
        // layout from this.
        return position < sections.size() ? 0 : 1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(viewType == 0 ? R.layout.single_layout_gallery_image : R.layout.layout_bottom_loader, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The loader row has no data to bind.
        if (position >= sections.size()) {
            return;
        }
        ListCustomSection section = sections.get(position);
        ((TextView) holder.itemView.findViewById(R.id.tvCaption)).setText(section.getName() == null ? "" : section.getName());
        ImageView image = holder.itemView.findViewById(R.id.ivImage);
        // Glide is skipped once the activity is destroyed. A missing or empty file name takes the
        // else branch, which cancels any pending load on this recycled view and blanks it, so an
        // earlier section's picture cannot appear here.
        if (section.getImgFileName() != null && !section.getImgFileName().isEmpty() && !activity.isDestroyed()) {
            Glide.with(context).load(GalleryPagerAdapter.imageUrl(helper, "custom_image", section.getImgFileName()))
                    .placeholder(R.drawable.section_image_placeholde_wide).into(image);
        } else {
            if (!activity.isDestroyed()) {
                Glide.with(context).clear(image);
            }
            image.setImageDrawable(null);
        }
        // The position is read at tap time, so a click after inserts or removals reports the
        // current index. It is RecyclerView.NO_POSITION if the row has left the adapter.
        holder.itemView.setOnClickListener(view -> listener.onImageClicked(holder.getAdapterPosition()));
    }
}
