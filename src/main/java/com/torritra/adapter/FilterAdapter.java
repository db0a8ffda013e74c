/*
 * Shows a page-by-page list of options with a checkbox each, and adds a loader row at the end
 * while more options load. Tick state lives in one of two places, chosen by kind. For looking_for,
 * offering and industry_edit_profile it is parsed from, and written back to, a comma-joined static
 * string in AttendeeFilterDetail. For every other kind it is read from the host's selected list,
 * which this adapter never changes; the host must update that list in its onFilterSelected
 * callback.
 */
package com.torritra.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torritra.activity.AttendeeFilterDetail;
import com.torritra.ifp.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The paged multi-select rows of AttendeeFilterDetail: one tickable row per option, plus a loader
 * row at the end while the next page loads. The option list and the ticked list are the host's
 * own lists. For the looking_for, offering and industry_edit_profile kinds the ticks are also
 * kept in the host's comma-joined static id strings, which the host sends to the server.
 */
public class FilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** Told about every tick and untick: the filter kind, the option and whether it is now ticked. */
    public interface FilterSelectionListener {
        void onFilterSelected(String title, String id, boolean checked);
    }

    /**
     * The loader view type is only ever at the last position, after every option.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_LOADER = 1;

    /**
     * Public, but add/removeLoadingFooter should be used to change it, since they also tell the
     * RecyclerView the item count changed.
     */
    public boolean isLoadingAdded = false;

    private final FilterSelectionListener listener;
    private final String kind;
    /**
     * items and selected are the host's lists, held by reference. If null is passed, a private
     * empty list stands in, and later changes by the host are not seen.
     */
    private final List<String> items;
    private final List<String> selected;

    public FilterAdapter(Activity activity, FilterSelectionListener listener, String kind, List<String> items,
                         List<String> selected) {
        this.listener = listener;
        // A null kind becomes "", which matches none of the id-string kinds, so ticks are then
        // read from the selected list.
        this.kind = kind == null ? "" : kind;
        this.items = items != null ? items : new ArrayList<>();
        this.selected = selected != null ? selected : new ArrayList<>();
    }

    public void addLoadingFooter() {
        // The guard skips a full rebind when the footer is already in the requested state.
        if (!isLoadingAdded) {
            isLoadingAdded = true;
            notifyDataSetChanged();
        }
    }

    public void removeLoadingFooter() {
        if (isLoadingAdded) {
            isLoadingAdded = false;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        // For example, 20 options with the loader shown gives 21 items, and position 20 is the
        // loader.
        return items.size() + (isLoadingAdded ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return position >= items.size() ? TYPE_LOADER : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_LOADER) {
            return new LoaderViewHolder(inflater.inflate(R.layout.layout_bottom_loader, parent, false));
        }
        return new FilterViewHolder(inflater.inflate(R.layout.single_item_filter_check, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Loader rows carry no data to bind.
        if (!(viewHolder instanceof FilterViewHolder)) {
            return;
        }
        FilterViewHolder holder = (FilterViewHolder) viewHolder;
        final String option = items.get(position);
        holder.nameText.setText(option);
        // Set on every bind because a recycled row's checkbox still shows the previous option's
        // state.
        holder.checkBox.setChecked(isTicked(option));
        holder.container.setOnClickListener(v -> {
            // The new state is derived from the stored ticks, not from the checkbox. For list
            // kinds, if the host does not update selected, every tap computes the same value.
            boolean checked = !isTicked(option);
            // Written before the listener is told, so for id-string kinds the listener already
            // sees the new joined string.
            storeTick(option, checked);
            holder.checkBox.setChecked(checked);
            if (listener != null) {
                listener.onFilterSelected(kind, option, checked);
            }
        });
    }

    private boolean isTicked(String option) {
        if (usesIdString()) {
            // The string is parsed again on each call, and an option matches only its exact
            // trimmed text.
            return idList(idString()).contains(option);
        }
        return selected.contains(option);
    }

    /** The host's own onFilterSelected keeps the ticked list; the id-string kinds are written here. */
    private void storeTick(String option, boolean checked) {
        if (!usesIdString()) {
            return;
        }
        // Removing first prevents duplicates, and a re-ticked option moves to the end. For
        // example, "3,7" becomes "3,7,5" when 5 is ticked, and "3,5" when 7 is then unticked.
        List<String> ids = idList(idString());
        ids.remove(option);
        if (checked) {
            ids.add(option);
        }
        String joined = TextUtils.join(",", ids);
        if (kind.equalsIgnoreCase("looking_for")) {
            AttendeeFilterDetail.lookingForIds = joined;
        } else if (kind.equalsIgnoreCase("offering")) {
            AttendeeFilterDetail.offeringIds = joined;
        } else {
            AttendeeFilterDetail.industryEditProfileIds = joined;
        }
    }

    private boolean usesIdString() {
        return kind.equalsIgnoreCase("looking_for") || kind.equalsIgnoreCase("offering")
                || kind.equalsIgnoreCase("industry_edit_profile");
    }

    /**
     * Only called when usesIdString is true, so every kind reaching the last line is
     * industry_edit_profile.
     */
    private String idString() {
        if (kind.equalsIgnoreCase("looking_for")) return AttendeeFilterDetail.lookingForIds;
        if (kind.equalsIgnoreCase("offering")) return AttendeeFilterDetail.offeringIds;
        return AttendeeFilterDetail.industryEditProfileIds;
    }

    /**
     * Null or blank input gives an empty list. Blank entries are dropped and the rest are trimmed,
     * so " 3, ,7 " becomes ["3", "7"].
     */
    private static List<String> idList(String joined) {
        List<String> ids = new ArrayList<>();
        if (joined != null && !joined.trim().isEmpty()) {
            for (String id : Arrays.asList(joined.split(","))) {
                if (!id.trim().isEmpty()) ids.add(id.trim());
            }
        }
        return ids;
    }

    /**
     * Also used by FilterAdapter2 and FilterFieldAdapter with the same check row layout.
     */
    static class FilterViewHolder extends RecyclerView.ViewHolder {
        final LinearLayout container;
        final TextView nameText;
        final CheckBox checkBox;

        FilterViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.linearContainer);
            nameText = itemView.findViewById(R.id.tvFilterName);
            checkBox = itemView.findViewById(R.id.cbFilterName);
        }
    }

    static class LoaderViewHolder extends RecyclerView.ViewHolder {
        LoaderViewHolder(View itemView) {
            super(itemView);
        }
    }
}
