/*
 * The rows of the tag picker (CustomTagFilterActivity): each tag's name with a tick that shows
 * whether it is among the selected tags. A tap flips the tick and tells the listener.
 * addLoadingFooter adds the footer spinner row while the next page loads.
 */
package com.torritra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.torritra.ifp.R;
import com.torritra.models.statecall.offline.List;

public class FilterAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface FilterSelectionListener {
        void onTagSelectionChanged(String selectedCategory, boolean value);
    }

    private final FilterSelectionListener listener;
    private final Context context;
    private final java.util.List<List> tags;
    private final java.util.List<String> selected;
    public boolean isLoadingAdded = false;

    /** The no-result view and the Done button are the screen's; it shows and hides them itself. */
    public FilterAdapter2(FilterSelectionListener listener, Context context, java.util.List<List> tags, java.util.List<String> selected,
                          LinearLayout noResultLayout, Button doneButton) {
        this.listener = listener;
        this.context = context;
        this.tags = tags;
        this.selected = selected;
    }

    public void addLoadingFooter() {
        isLoadingAdded = true;
        notifyItemInserted(tags.size());
    }

    public void removeLoadingFooter() {
        isLoadingAdded = false;
        notifyItemRemoved(tags.size());
    }

    @Override
    public int getItemCount() {
        return tags.size() + (isLoadingAdded ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return position < tags.size() ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_bottom_loader, parent, false)) {
            };
        }
        return new FilterAdapter.FilterViewHolder(LayoutInflater.from(context).inflate(R.layout.single_item_filter_check, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (!(viewHolder instanceof FilterAdapter.FilterViewHolder)) {
            return;
        }
        FilterAdapter.FilterViewHolder holder = (FilterAdapter.FilterViewHolder) viewHolder;
        String tag = tags.get(position).getName();
        holder.nameText.setText(tag);
        holder.checkBox.setChecked(selected.contains(tag));
        holder.container.setOnClickListener((View v) -> {
            boolean checked = !selected.contains(tag);
            holder.checkBox.setChecked(checked);
            listener.onTagSelectionChanged(tag, checked);
        });
    }
}
