package com.torritra.adapter;

import android.app.Activity;
import android.content.Context;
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

import com.torritra.activity.DropDownItemSelectionActivity;
import com.torritra.ifp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The choices of DropDownItemSelectionActivity as a searchable single-choice list; a tap makes
 * that item's text the screen's static selectedItem. A preselection given as an item's id (the
 * "itemsID" extra, same order as "items") is turned into that item's text.
 */
public class DropDownItemAdapter extends RecyclerView.Adapter<DropDownItemAdapter.DropDownViewHolder> implements Filterable {

    private final LinearLayout noResultLayout;
    private final Button doneButton;
    private final List<String> allItems;
    private final List<String> itemIds;
    private List<String> shownItems;

    public DropDownItemAdapter(Activity activity, Context context, LinearLayout noResultLayout, Button doneButton,
                               ArrayList<String> items, ArrayList<String> ids, String cameFrom) {
        this.noResultLayout = noResultLayout;
        this.doneButton = doneButton;
        this.allItems = items != null ? items : new ArrayList<>();
        this.itemIds = ids != null ? ids : new ArrayList<>();
        this.shownItems = allItems;
        String selected = DropDownItemSelectionActivity.selectedItem;
        if (selected != null && !selected.isEmpty() && !allItems.contains(selected)) {
            int idIndex = itemIds.indexOf(selected);
            if (idIndex >= 0 && idIndex < allItems.size()) {
                DropDownItemSelectionActivity.selectedItem = allItems.get(idIndex);
            }
        }
        showEmptyState();
    }

    private void showEmptyState() {
        boolean empty = shownItems.isEmpty();
        if (noResultLayout != null) noResultLayout.setVisibility(empty ? View.VISIBLE : View.GONE);
        if (doneButton != null) doneButton.setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    @Override
    public DropDownViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DropDownViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.single_item_choose_language, parent, false));
    }

    @Override
    public void onBindViewHolder(DropDownViewHolder holder, int position) {
        final String item = shownItems.get(position);
        holder.flagView.setVisibility(View.GONE);
        holder.nameText.setText(item);
        holder.radioButton.setChecked(item != null && item.equals(DropDownItemSelectionActivity.selectedItem));
        holder.container.setOnClickListener(v -> {
            DropDownItemSelectionActivity.selectedItem = item;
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
                    if (item != null && item.toLowerCase().contains(text)) {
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

    static class DropDownViewHolder extends RecyclerView.ViewHolder {
        final LinearLayout container;
        final View flagView;
        final TextView nameText;
        final RadioButton radioButton;

        DropDownViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.linearContainer);
            flagView = itemView.findViewById(R.id.imgFlag);
            nameText = itemView.findViewById(R.id.tvFilterName);
            radioButton = itemView.findViewById(R.id.rbFilterName);
        }
    }
}
