/*
 * The rows of the speaker-category picker (SpeakerCategories): each category's name with a tick
 * that shows whether it is among the selected ids. A tap flips the tick and tells the listener.
 * showLoader adds the footer spinner row while the next page loads.
 */
package com.torritra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.torritra.ifp.R;
import com.torritra.models.statecall.offline.SpeakerCategory;

import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface CategorySelectionListener {
        void onCategoryChecked(String categoryId, boolean isChecked);
    }

    /**
     * Told the id and the new state each time a row is tapped.
     */
    private final CategorySelectionListener listener;
    private final Context context;
    private final List<SpeakerCategory> categories;
    /**
     * The shared list of chosen ids; the adapter only reads it, so the listener must add or remove
     * the id for a tick to last through rebinding and further taps.
     */
    private final List<String> selected;
    public boolean loaderVisible = false;

    public CategoryAdapter(CategorySelectionListener listener, Context context, List<SpeakerCategory> categories, List<String> selected) {
        this.listener = listener;
        this.context = context;
        this.categories = categories;
        this.selected = selected;
    }

    public void showLoader() {
        loaderVisible = true;
        notifyItemInserted(categories.size());
    }

    public void hideLoader() {
        loaderVisible = false;
        notifyItemRemoved(categories.size());
    }

    @Override
    public int getItemCount() {
        return categories.size() + (loaderVisible ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Positions past the categories belong to the loader row.
        return position < categories.size() ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_bottom_loader, parent, false)) {
            };
        }
        // Reuses FilterAdapter's check-row holder with its name, checkbox and container views.
        return new FilterAdapter.FilterViewHolder(LayoutInflater.from(context).inflate(R.layout.single_item_filter_check, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The loader row has nothing to bind.
        if (!(viewHolder instanceof FilterAdapter.FilterViewHolder)) {
            return;
        }
        FilterAdapter.FilterViewHolder holder = (FilterAdapter.FilterViewHolder) viewHolder;
        SpeakerCategory category = categories.get(position);
        holder.nameText.setText(category.getCategoryName());
        // The tick is set from selected on every bind, so a recycled row never keeps another
        // category's state.
        holder.checkBox.setChecked(selected.contains(category.getId()));
        holder.container.setOnClickListener(v -> {
            // The new state is the opposite of what selected holds, not of the checkbox; if the
            // listener leaves selected unchanged, every tap sends the same value again.
            boolean checked = !selected.contains(category.getId());
            holder.checkBox.setChecked(checked);
            listener.onCategoryChecked(category.getId(), checked);
        });
    }
}
