/*
 * Keeps the full list and a filtered list, and binds rows from the filtered one. The filter builds
 * a new list on Android's filter worker thread and publishes it on the UI thread; publishing swaps
 * the shown list, updates the empty state and redraws. Subclasses decide selection through
 * isSelected and select, and may widen matching by overriding matches. A tap calls select and then
 * redraws every row, so only the row the subclass now reports as selected stays checked.
 */
package com.torritra.adapter;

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

import com.torritra.ifp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * What the pickers' lists share: names as single-choice rows, searchable; an empty result shows
 * the host's no-result view and hides its Done button. A subclass says which name is chosen and
 * where a tap writes it.
 */
public abstract class SingleChoiceAdapter extends RecyclerView.Adapter<SingleChoiceAdapter.ChoiceViewHolder> implements Filterable {

    /**
     * May be null; showEmptyState checks before using it, as it does for doneButton.
     */
    private final LinearLayout noResultLayout;
    private final Button doneButton;
    /**
     * Never null: a null argument becomes an empty list, otherwise the caller's list object is
     * used as given.
     */
    protected final List<String> allItems;
    /**
     * Starts as the very same list as allItems, then becomes each filter's result list.
     */
    private List<String> shownItems;

    protected SingleChoiceAdapter(LinearLayout noResultLayout, Button doneButton, List<String> items) {
        this.noResultLayout = noResultLayout;
        this.doneButton = doneButton;
        this.allItems = items != null ? items : new ArrayList<>();
        this.shownItems = allItems;
        // Run at construction so an empty starting list shows the no-result view and hides Done
        // before any search.
        showEmptyState();
    }

    protected abstract boolean isSelected(String item);

    protected abstract void select(String item);

    /** Whether the item matches the lower-case search text. */
    protected boolean matches(String item, String text) {
        // The text arrives already trimmed and lower-cased by performFiltering. Empty text matches
        // every item, since contains("") is true.
        return item.toLowerCase().contains(text);
    }

    private void showEmptyState() {
        boolean empty = shownItems.isEmpty();
        if (noResultLayout != null) noResultLayout.setVisibility(empty ? View.VISIBLE : View.GONE);
        if (doneButton != null) doneButton.setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    @Override
    public ChoiceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ChoiceViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.single_item_choose_language, parent, false));
    }

    @Override
    public void onBindViewHolder(ChoiceViewHolder holder, int position) {
        final String item = shownItems.get(position);
        // The shared row layout has a flag image that these lists keep hidden.
        holder.flagView.setVisibility(View.GONE);
        holder.nameText.setText(item);
        // A null item is shown unchecked without asking the subclass.
        holder.radioButton.setChecked(item != null && isSelected(item));
        holder.container.setOnClickListener(v -> {
            select(item);
            // A full redraw is needed because the previously checked row, wherever it is, must
            // uncheck too.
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
                // A null query becomes "", which keeps every non-null item.
                String text = query == null ? "" : query.toString().trim().toLowerCase();
                List<String> found = new ArrayList<>();
                for (String item : allItems) {
                    // Null items are dropped here although an unfiltered list still shows them.
                    // Example: ["Red", null, "Blue"] with query " RE " becomes "re" and yields
                    // ["Red"].
                    if (item != null && matches(item, text)) {
                        found.add(item);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = found;
                results.count = found.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence query, FilterResults results) {
                // The result list is always the ArrayList built in performFiltering, so the
                // unchecked cast holds.
                shownItems = (List<String>) results.values;
                showEmptyState();
                notifyDataSetChanged();
            }
        };
    }

    static class ChoiceViewHolder extends RecyclerView.ViewHolder {
        final LinearLayout container;
        final View flagView;
        final TextView nameText;
        final RadioButton radioButton;

        ChoiceViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.linearContainer);
            flagView = itemView.findViewById(R.id.imgFlag);
            nameText = itemView.findViewById(R.id.tvFilterName);
            radioButton = itemView.findViewById(R.id.rbFilterName);
        }
    }
}
