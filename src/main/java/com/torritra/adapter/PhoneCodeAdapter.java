/*
 * Shows dialling codes as radio rows and narrows them with a filter, while the screen's
 * selectedPhoneCode field holds the choice. allCodes keeps the full list and shownCodes holds the
 * rows drawn; both start as the same list, and publishResults swaps shownCodes for a new list of
 * matches. Each bind checks the row whose dial code equals the screen's selection, so changing
 * that field and redrawing all rows moves the check.
 */
package com.torritra.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torritra.activity.PhoneCodeSelectionActivity;
import com.torritra.ifp.R;
import com.torritra.reponsemodels.PhoneCode;

import java.util.ArrayList;
import java.util.List;

/**
 * The dialling codes of PhoneCodeSelectionActivity: one row per country, searchable by name or
 * code; a tap makes that code the screen's selectedPhoneCode.
 */
public class PhoneCodeAdapter extends RecyclerView.Adapter<PhoneCodeAdapter.PhoneCodeViewHolder> implements Filterable {

    private final PhoneCodeSelectionActivity activity;
    private final View noResultLayout;
    private final List<PhoneCode> allCodes;
    private List<PhoneCode> shownCodes;

    public PhoneCodeAdapter(Activity activity, Context context, View noResultLayout, List<PhoneCode> phoneCodes, String selection) {
        // The cast requires the host to be PhoneCodeSelectionActivity; any other activity throws
        // ClassCastException here.
        this.activity = (PhoneCodeSelectionActivity) activity;
        this.noResultLayout = noResultLayout;
        this.allCodes = phoneCodes;
        this.shownCodes = phoneCodes;
        // A null or empty selection keeps whatever code the screen already holds.
        if (selection != null && !selection.isEmpty()) {
            this.activity.selectedPhoneCode = selection;
        }
    }

    @Override
    public PhoneCodeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PhoneCodeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.single_item_choose_language, parent, false));
    }

    @Override
    public void onBindViewHolder(PhoneCodeViewHolder holder, int position) {
        PhoneCode phoneCode = shownCodes.get(position);
        holder.nameText.setText(phoneCode.getName() + " (" + phoneCode.getDial_code() + ")");
        // Compares against the screen's field at bind time, so only the selected code's row is
        // checked.
        holder.radioButton.setChecked(phoneCode.getDial_code().equals(activity.selectedPhoneCode));
        holder.container.setOnClickListener(v -> {
            activity.selectedPhoneCode = phoneCode.getDial_code();
            // Every row is redrawn so the previously checked code loses its check.
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        return shownCodes.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence query) {
                // Trimmed and lower-cased, so a query of " +44 " matches any code containing +44,
                // and an empty query matches every code.
                String text = query.toString().trim().toLowerCase();
                List<PhoneCode> matches = new ArrayList<>();
                for (PhoneCode phoneCode : allCodes) {
                    // Names are matched without regard to case; dial codes are compared without
                    // lower-casing.
                    if (phoneCode.getName().toLowerCase().contains(text) || phoneCode.getDial_code().contains(text)) {
                        matches.add(phoneCode);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = matches;
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence query, FilterResults results) {
                shownCodes = (List<PhoneCode>) results.values;
                // The no-result view shows exactly when no code matches.
                noResultLayout.setVisibility(shownCodes.isEmpty() ? View.VISIBLE : View.GONE);
                notifyDataSetChanged();
            }
        };
    }

    static class PhoneCodeViewHolder extends RecyclerView.ViewHolder {
        final LinearLayout container;
        final TextView nameText;
        final RadioButton radioButton;

        PhoneCodeViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.linearContainer);
            nameText = itemView.findViewById(R.id.tvFilterName);
            radioButton = itemView.findViewById(R.id.rbFilterName);
        }
    }
}
