package com.torritra.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torritra.activity.TimeZoneSelectionActivity;
import com.torritra.ifp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The time-zone ids of TimeZoneSelectionActivity as a searchable single-choice list; a tap makes
 * that id the screen's selectedTimeZone.
 */
public class FilterListAdapter extends RecyclerView.Adapter<FilterListAdapter.FilterListViewHolder> implements Filterable {

    private final TimeZoneSelectionActivity host;
    private final LinearLayout noResultLayout;
    private final Button doneButton;
    private final List<String> allItems;
    private List<String> shownItems;

    public FilterListAdapter(Activity activity, TimeZoneSelectionActivity host, LinearLayout noResultLayout,
                             Button doneButton, ArrayList<String> items, String selection) {
        this.host = host;
        this.noResultLayout = noResultLayout;
        this.doneButton = doneButton;
        this.allItems = items != null ? items : new ArrayList<>();
        this.shownItems = allItems;
        if (selection != null && !selection.isEmpty()) {
            host.selectedTimeZone = selection;
        }
        showEmptyState();
    }

    private void showEmptyState() {
        boolean empty = shownItems.isEmpty();
        if (noResultLayout != null) noResultLayout.setVisibility(empty ? View.VISIBLE : View.GONE);
        if (doneButton != null) doneButton.setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    @Override
    public FilterListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FilterListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.single_item_choose_language, parent, false));
    }

    @Override
    public void onBindViewHolder(FilterListViewHolder holder, int position) {
        final String item = shownItems.get(position);
        holder.flagView.setVisibility(View.GONE);
        holder.nameText.setText(item);
        holder.radioButton.setChecked(item.equals(host.selectedTimeZone));
        holder.container.setOnClickListener(v -> {
            host.selectedTimeZone = item;
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        return shownItems.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence query) {
                String text = query == null ? "" : query.toString().trim().toLowerCase();
                List<String> matches = new ArrayList<>();
                for (String item : allItems) {
                    // Time-zone ids use '_' for spaces ("America/New_York"), so "new york" matches too.
                    String name = item.toLowerCase();
                    if (name.contains(text) || name.replace('_', ' ').contains(text)) {
                        matches.add(item);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = matches;
                results.count = matches.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence query, FilterResults results) {
                shownItems = (List<String>) results.values;
                showEmptyState();
                notifyDataSetChanged();
            }
        };
    }

    static class FilterListViewHolder extends RecyclerView.ViewHolder {
        final LinearLayout container;
        final View flagView;
        final TextView nameText;
        final RadioButton radioButton;

        FilterListViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.linearContainer);
            flagView = itemView.findViewById(R.id.imgFlag);
            nameText = itemView.findViewById(R.id.tvFilterName);
            radioButton = itemView.findViewById(R.id.rbFilterName);
        }
    }
}
