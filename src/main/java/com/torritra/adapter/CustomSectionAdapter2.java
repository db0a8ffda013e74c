/*
 * The rows of a custom section with logos (MeetingFragment, custom section type 2): each entry's
 * logo and name, in the section's order. The list is the fragment's own, refilled in place from
 * Realm; addLoadingItem adds the footer spinner row while the next page loads.
 */
package com.torritra.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.torritra.api.ApiClient;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.Utility;
import com.torritra.ifp.R;
import com.torritra.models.statecall.offline.ListCustomSection;

import java.util.List;

public class CustomSectionAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final List<ListCustomSection> entries;
    private final GeneralHelper helper;
    /**
     * Counted by getItemCount, so change it only through addLoadingItem and removeLoadingItem,
     * which notify the list.
     */
    public boolean isLoadingMore = false;

    /** The parent view and section id are the caller's; the rows need only the entries. */
    public CustomSectionAdapter2(Activity activity, View parentView, Context context, List<ListCustomSection> entries, int sectionId) {
        this.context = context;
        this.entries = entries;
        helper = new GeneralHelper(context);
    }

    public void addLoadingItem() {
        isLoadingMore = true;
        // The spinner takes index entries.size(), right after the last entry.
        notifyItemInserted(entries.size());
    }

    public void removeLoadingItem() {
        isLoadingMore = false;
        // Call before the next page is appended; after that, entries.size() would name an entry
        // row, not the spinner.
        notifyItemRemoved(entries.size());
    }

    @Override
    public int getItemCount() {
        return entries.size() + (isLoadingMore ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is an entry row and type 1 the spinner; onCreateViewHolder inflates by these same
        // numbers.
        return position < entries.size() ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_bottom_loader, parent, false)) {
            };
        }
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.single_layout_sponsor_list, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position >= entries.size()) {
            // The spinner row has nothing to bind.
            return;
        }
        ListCustomSection entry = entries.get(position);
        ((TextView) holder.itemView.findViewById(R.id.tvExhibitorName)).setText(entry.getName());
        // The sponsor row layout is reused; its title strip and bookmark icon are hidden because
        // section entries use neither.
        holder.itemView.findViewById(R.id.linTitle).setVisibility(View.GONE);
        holder.itemView.findViewById(R.id.ivExhibitorBookmark).setVisibility(View.GONE);
        // An empty file name gives no URL. Otherwise the path is built from the event id: event
        // "42" and file "a.png" give IMAGE_BASE_URL + "custom_section/42/150/a.png".
        String logo = AttendeeAdapter.text(entry.getImgFileName()).isEmpty() ? ""
                : ApiClient.IMAGE_BASE_URL + "custom_section/" + helper.getPref(Utility.EVENT_ID) + "/150/" + entry.getImgFileName();
        RequestOptions options = new RequestOptions().placeholder(R.drawable.exhibitor_placeholder).error(R.drawable.exhibitor_placeholder);
        // With no URL the placeholder drawable is loaded directly; the same drawable also covers
        // loading and failed loads.
        Glide.with(context).asBitmap().load(logo.isEmpty() ? R.drawable.exhibitor_placeholder : logo).apply(options)
                .into((ImageView) holder.itemView.findViewById(R.id.ivExhibitorImage));
    }
}
