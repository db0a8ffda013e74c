/*
 * Keeps two lists: maps, the full set given at construction, and shown, the rows on screen, which
 * starts as a copy of maps. getFilter returns a Filter that scans maps in performFiltering on a
 * worker thread. publishResults then replaces shown and toggles noResultLayout on the main thread.
 * Each row's tick is read from the static ChangeMapActivity.selectedMapId at bind time, so after a
 * tap a row is ticked only if the listener has changed that id before the redraw.
 */
package com.torritra.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torritra.activity.ChangeMapActivity;
import com.torritra.ifp.R;
import com.torritra.interfaces.FilterSelectionListener;
import com.torritra.reponsemodels.Map;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The maps of ChangeMapActivity as a searchable single-choice list: the chosen one
 * (ChangeMapActivity.selectedMapId) is ticked, a tap chooses a map and tells the listener. The
 * filter keeps the maps whose name holds the search text; with none left, noResultLayout shows.
 */
public class MapListAdapter extends RecyclerView.Adapter<MapListAdapter.MapViewHolder> implements Filterable {

    private final Activity activity;
    private final Context context;
    /**
     * The full list that every filter pass searches; this adapter never changes it.
     */
    private final List<Map> maps;
    /**
     * The rows on screen, always a subset of maps in the same order, because filtering walks maps
     * from first to last.
     */
    private final List<Map> shown = new ArrayList<>();
    private final FilterSelectionListener listener;
    private final LinearLayout noResultLayout;

    public MapListAdapter(Activity activity, Context context, List<Map> maps, FilterSelectionListener listener, LinearLayout noResultLayout) {
        this.activity = activity;
        this.context = context;
        this.maps = maps;
        this.listener = listener;
        this.noResultLayout = noResultLayout;
        // Before any search, every map is shown.
        shown.addAll(maps);
    }

    @Override
    public int getItemCount() {
        return shown.size();
    }

    @NonNull
    @Override
    public MapViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MapViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.single_item_filter_check, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MapViewHolder holder, int position) {
        Map map = shown.get(position);
        holder.name.setText(map.getName());
        // The tick is worked out again on every bind from the static id rather than stored per
        // row, so recycled rows never carry a stale tick.
        holder.check.setChecked(map.getId().equals(ChangeMapActivity.selectedMapId));
        holder.itemView.setOnClickListener(v -> {
            listener.onMapSelected(map, map.getId(), false);
            // Redraws every row so the old tick clears and the new one shows, as long as the
            // listener has already updated selectedMapId.
            notifyDataSetChanged();
        });
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Null search text becomes empty, and empty text matches every name because
                // contains("") is true. Text is trimmed and lower-cased in Locale.ROOT, so "  Hall
                // " becomes "hall" and matches "Main Hall".
                String text = constraint == null ? "" : constraint.toString().trim().toLowerCase(Locale.ROOT);
                List<Map> matches = new ArrayList<>();
                for (Map map : maps) {
                    // Both sides are lower-cased with the same locale, so the match ignores case.
                    if (map.getName().toLowerCase(Locale.ROOT).contains(text)) {
                        matches.add(map);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = matches;
                results.count = matches.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // shown is cleared and refilled rather than replaced, because the field is final
                // and count and bind read this same list.
                shown.clear();
                shown.addAll((List<Map>) results.values);
                // No matches show the empty-state layout, and any match hides it again.
                noResultLayout.setVisibility(shown.isEmpty() ? View.VISIBLE : View.GONE);
                notifyDataSetChanged();
            }
        };
    }

    static class MapViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final CheckBox check;

        MapViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tvFilterName);
            check = itemView.findViewById(R.id.cbFilterName);
        }
    }
}
