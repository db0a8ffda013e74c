/*
 * The dynamic filters of the attendee filter screen (AttendeeFilterActivity): one row per profile
 * field the list can be filtered by, ticked while values are picked for it (FilterHelper's working
 * copy). A tap opens the field's values (FiltersDetailListActivity), which saves the picks back
 * through AttendeeFilterActivity.filterChangeListener.
 */
package com.torritra.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.torritra.activity.FiltersDetailListActivity;
import com.torritra.helper.FilterHelper;
import com.torritra.ifp.R;
import com.torritra.models.statecall.offline.FilterField;
import com.torritra.reponsemodels.FilterData;

import java.util.List;

/**
 * Reuses FilterAdapter's check row and holder, with one row per field and no loader row.
 */
public class FilterFieldAdapter extends RecyclerView.Adapter<FilterAdapter.FilterViewHolder> {

    private final Activity activity;
    private final Context context;
    private final List<FilterField> fields;

    public FilterFieldAdapter(Activity activity, Context context, List<FilterField> fields) {
        this.activity = activity;
        this.context = context;
        this.fields = fields;
    }

    @Override
    public int getItemCount() {
        return fields.size();
    }

    @Override
    public FilterAdapter.FilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FilterAdapter.FilterViewHolder(LayoutInflater.from(activity).inflate(R.layout.single_item_filter_check, parent, false));
    }

    @Override
    public void onBindViewHolder(FilterAdapter.FilterViewHolder holder, int position) {
        FilterField field = fields.get(position);
        // Read from FilterHelper's "ATTENDEE" entries at bind time, so a row's tick changes only
        // when it is bound again after picks are saved.
        FilterData picked = FilterHelper.getInstance(context).getFilter("ATTENDEE", field.getId());
        holder.nameText.setText(field.getName());
        // Ticked only when an entry exists and its value is not exactly the text "[]".
        holder.checkBox.setChecked(picked != null && !picked.getFilterValue().equals("[]"));
        // A tap never flips the checkbox here; it opens the field's value list with its id and
        // names.
        holder.container.setOnClickListener(v -> {
            Intent intent = new Intent(activity, FiltersDetailListActivity.class);
            intent.putExtra("selectedFilter", "filtersList");
            intent.putExtra("filter_id", field.getId());
            intent.putExtra("filter_name", field.getName());
            // A missing default name is sent as an empty string instead of null.
            intent.putExtra("filter_default_name", field.getDefaultName() == null ? "" : field.getDefaultName());
            activity.startActivity(intent);
        });
    }
}
