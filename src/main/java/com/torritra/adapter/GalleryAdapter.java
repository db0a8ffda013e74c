/*
 * Shows gallery groups in a RecyclerView that can grow one extra loader row after the last group.
 * The caller turns that row on and off with addLoadingFooter and removeLoadingFooter while it
 * fetches more groups. getItemCount, getItemViewType and onBindViewHolder all compare a position
 * with groups.size() to tell a group row from the loader row. Each bound group row builds its
 * caption and cover address, and gets a tap that starts GalleryImageDetailActivity with the
 * group's images and paging extras.
 */
package com.torritra.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.torritra.activity.GalleryImageDetailActivity;
import com.torritra.helper.GeneralHelper;
import com.torritra.ifp.R;
import com.torritra.reponsemodels.List;

import java.util.ArrayList;

/**
 * The gallery groups of one type ("image" or "video"): each with its cover, name and how many
 * items it holds. A tap opens the viewer on the group's first page of images, the server paging
 * the rest from page 1.
 */
public class GalleryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Adds one row past the last group when true; getItemCount, getItemViewType and the footer
     * methods all depend on it.
     */
    public boolean isLoadingAdded = false;
    private final Activity activity;
    private final Context context;
    private final String type;
    /**
     * Kept by reference, not copied, so groups the caller adds to this list show after its next
     * notify call.
     */
    private final java.util.List<List> groups;
    private final GeneralHelper helper;

    public GalleryAdapter(Activity activity, Context context, String type, java.util.List<List> groups) {
        this.activity = activity;
        this.context = context;
        this.type = type;
        this.groups = groups;
        helper = new GeneralHelper(context);
    }

    /**
     * The flag is set before the notify so that getItemCount already counts the extra row when
     * RecyclerView asks. The loader sits at index groups.size(), so with 8 groups it is inserted
     * at 8.
     */
    public void addLoadingFooter() {
        isLoadingAdded = true;
        notifyItemInserted(groups.size());
    }

    /**
     * Must run before new groups are appended, while groups.size() still names the loader's index;
     * after appending, the removal would point at a group row.
     */
    public void removeLoadingFooter() {
        isLoadingAdded = false;
        notifyItemRemoved(groups.size());
    }

    @Override
    public int getItemCount() {
        // For example, 8 groups with the loader on give 9 rows, and with it off give 8.
        return groups.size() + (isLoadingAdded ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is a group row and 1 the loader; onCreateViewHolder picks the layout by this
        // number.
        return position < groups.size() ? 0 : 1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The holder is an empty anonymous subclass; its child views are looked up by id at bind
        // time.
        View view = LayoutInflater.from(context).inflate(viewType == 0 ? R.layout.single_layout_gallery_image : R.layout.layout_bottom_loader, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The loader row has no data to bind.
        if (position >= groups.size()) {
            return;
        }
        List group = groups.get(position);
        // A missing total counts as 0. The count also picks the plural form, so 1 gives the
        // locale's "one" string and 12 its "other" string.
        int count = group.getTotalImages() == null ? 0 : group.getTotalImages();
        ((TextView) holder.itemView.findViewById(R.id.tvCaption)).setText(group.getName() + " \u00b7 "
                + context.getResources().getQuantityString(type.equalsIgnoreCase("video") ? R.plurals.gallery_videos : R.plurals.gallery_images, count, count));
        ImageView cover = holder.itemView.findViewById(R.id.ivImage);
        // With no file name the cover is left as it is; the load is also skipped once the activity
        // is destroyed.
        if (group.getImgFileName() != null && !group.getImgFileName().isEmpty() && !activity.isDestroyed()) {
            // Covers are always built as a "gallery" source, whatever this adapter's type is.
            Glide.with(context).load(GalleryPagerAdapter.imageUrl(helper, "gallery", group.getImgFileName()))
                    .placeholder(R.drawable.section_image_placeholde_wide).into(cover);
        }
        holder.itemView.setOnClickListener(view -> {
            Intent intent = new Intent(activity, GalleryImageDetailActivity.class);
            // A group with no images sends an empty list, so the viewer gets a list extra in both
            // cases.
            intent.putExtra("image_list", group.getImages() == null ? new ArrayList<List>() : group.getImages());
            intent.putExtra("position", 0);
            intent.putExtra("pageNumber", 1);
            intent.putExtra("gallery_group_id", group.getId());
            activity.startActivity(intent);
        });
    }
}
