/*
 * Holds a replaceable list of gallery images and one selected index. The viewer swaps lists with
 * setItems and resets the selection with setPage(0) or initialize. setSelectedPosition moves the
 * selection and redraws only the old and new rows. A tap updates the selection here and also moves
 * the viewer's pager through the static GalleryImageDetailActivity.callback. showLoading and
 * hideLoading add and take away a trailing spinner row.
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
import com.torritra.activity.GalleryImageDetailActivity;
import com.torritra.helper.GeneralHelper;
import com.torritra.ifp.R;
import com.torritra.reponsemodels.List;

import java.util.ArrayList;

/**
 * The gallery viewer's strip of thumbnails: the selected one is marked, a tap moves the viewer's
 * pager to that image, and while the next page loads a spinner follows the last thumbnail.
 */
public class ImageListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public boolean isLoadingMore = false;
    private final Activity activity;
    private final Context context;
    private final GeneralHelper helper;
    /**
     * Not final, because setSourceType can change it later; "image_list" is mapped to "gallery"
     * when thumbnail addresses are built.
     */
    private String sourceType;
    /**
     * Starts empty, so counting and binding work before setItems is first called; after that it is
     * the caller's list, kept by reference.
     */
    private ArrayList<List> items = new ArrayList<>();
    private int selectedPosition = 0;

    public ImageListAdapter(Activity activity, Context context, String sourceType) {
        this.activity = activity;
        this.context = context;
        this.sourceType = sourceType;
        helper = new GeneralHelper(context);
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public void setItems(ArrayList<List> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /** A first page (0) starts the selection again at its first image. */
    public void setPage(int page) {
        // Any other page number keeps the current selection, so loading page 2 or later leaves the
        // marked thumbnail where it was.
        if (page == 0) {
            initialize();
        }
    }

    public void initialize() {
        // Only the index changes here and no row is notified, so the new mark appears the next
        // time rows are bound, for example after setItems.
        selectedPosition = 0;
    }

    public void setSelectedPosition(int position) {
        int previous = selectedPosition;
        selectedPosition = position;
        // Both rows are notified, the old one to clear its mark and the new one to set it; moving
        // from 2 to 5 rebinds rows 2 and 5.
        notifyItemChanged(previous);
        notifyItemChanged(position);
    }

    public void showLoading() {
        isLoadingMore = true;
        // The spinner's index is items.size(), one past the last thumbnail; hideLoading must run
        // before the list grows for that index to still name it.
        notifyItemInserted(items.size());
    }

    public void hideLoading() {
        isLoadingMore = false;
        notifyItemRemoved(items.size());
    }

    @Override
    public int getItemCount() {
        return items.size() + (isLoadingMore ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is a thumbnail and 1 the spinner row.
        return position < items.size() ? 0 : 1;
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
        // The spinner row has no data to bind.
        if (position >= items.size()) {
            return;
        }
        ImageView thumbnail = holder.itemView.findViewById(R.id.ivThumbnail);
        // The selection is drawn through the ImageView's selected state, set again on every bind
        // so recycled views follow the current index.
        thumbnail.setSelected(position == selectedPosition);
        String fileName = items.get(position).getImgFileName();
        if (fileName != null && !fileName.isEmpty() && !activity.isDestroyed()) {
            // "image_list" is treated as "gallery", so its thumbnails come from the gallery
            // folder; other source types go to imageUrl unchanged.
            Glide.with(context).load(GalleryPagerAdapter.imageUrl(helper, sourceType.equals("image_list") ? "gallery" : sourceType, fileName)).into(thumbnail);
        }
        holder.itemView.setOnClickListener(view -> {
            // The position is read when the tap happens, not when the row was bound, so it stays
            // right after rows above have been inserted or removed.
            setSelectedPosition(holder.getAdapterPosition());
            // The callback is a static field on the viewer activity and may be null; in that case
            // only the mark here moves.
            if (GalleryImageDetailActivity.callback != null) {
                GalleryImageDetailActivity.callback.setCurrentPage(holder.getAdapterPosition());
            }
        });
    }
}
