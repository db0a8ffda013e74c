/*
 * Binds a list of custom-section items to thumbnails and keeps one selected index.
 * setSelectedPosition moves that index and redraws only the old and new rows. Taps reach the
 * viewer through the static AgendaDetailFragment.thumbnailSelectListener. addLoadingFooter and
 * removeLoadingFooter add and take away a spinner row after the last section.
 */
package com.torritra.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.torritra.fragment.AgendaDetailFragment;
import com.torritra.helper.GeneralHelper;
import com.torritra.ifp.R;
import com.torritra.models.statecall.offline.ListCustomSection;

import java.util.List;

/**
 * The strip of thumbnails under a custom section's image viewer: the selected one is marked, a
 * tap tells AgendaDetailFragment.thumbnailSelectListener, and while the next page loads a
 * spinner follows the last thumbnail.
 */
public class ImageThumbnailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The receiver gets the tapped row's adapter position, which is the section's index in the
     * list because the footer only ever comes last.
     */
    public interface OnThumbnailSelectListener {
        void onThumbnailSelected(int position);
    }

    public boolean isLoadingAdded = false;
    private final Activity activity;
    private final Context context;
    private final String sourceType;
    /**
     * Kept by reference, so sections the caller appends appear once it notifies the adapter.
     */
    private final List<ListCustomSection> sections;
    private final GeneralHelper helper;
    private String listType;
    private int selectedPosition = 0;

    public ImageThumbnailAdapter(Activity activity, Context context, String sourceType, String listType, List<ListCustomSection> sections) {
        this.activity = activity;
        this.context = context;
        this.sourceType = sourceType;
        this.listType = listType;
        this.sections = sections;
        helper = new GeneralHelper(context);
    }

    public void setListType(String listType) {
        this.listType = listType;
    }

    /**
     * Rebinds both rows so only the current one looks selected; going from 0 to 3 redraws rows 0
     * and 3.
     */
    public void setSelectedPosition(int position) {
        int previous = selectedPosition;
        selectedPosition = position;
        notifyItemChanged(previous);
        notifyItemChanged(position);
    }

    public void addLoadingFooter() {
        isLoadingAdded = true;
        // The footer's index is sections.size(); remove it before appending the next page so that
        // this index still names the footer.
        notifyItemInserted(sections.size());
    }

    public void removeLoadingFooter() {
        isLoadingAdded = false;
        notifyItemRemoved(sections.size());
    }

    @Override
    public int getItemCount() {
        // For example, 10 sections with the footer on give 11 rows.
        return sections.size() + (isLoadingAdded ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return position < sections.size() ? 0 : 1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(viewType == 0 ? R.layout.single_layout_thumbnail : R.layout.layout_bottom_loader, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The footer row has no data to bind.
        if (position >= sections.size()) {
            return;
        }
        ImageView thumbnail = holder.itemView.findViewById(R.id.ivThumbnail);
        thumbnail.setSelected(position == selectedPosition);
        String fileName = sections.get(position).getImgFileName();
        if (fileName != null && !fileName.isEmpty() && !activity.isDestroyed()) {
            // The source type goes to imageUrl unchanged, so only "gallery" uses the gallery
            // folder and every other value uses the organiser's custom_image folder.
            Glide.with(context).load(GalleryPagerAdapter.imageUrl(helper, sourceType, fileName)).into(thumbnail);
        }
        holder.itemView.setOnClickListener(view -> {
            // The position is read at tap time, so it stays right after rows have shifted.
            setSelectedPosition(holder.getAdapterPosition());
            // With no listener set, a tap only moves the mark in this strip.
            if (AgendaDetailFragment.thumbnailSelectListener != null) {
                AgendaDetailFragment.thumbnailSelectListener.onThumbnailSelected(holder.getAdapterPosition());
            }
        });
    }
}
