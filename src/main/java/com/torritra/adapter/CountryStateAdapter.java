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

import com.torritra.activity.CountryStateSelectionActivity;
import com.torritra.ifp.R;
import com.torritra.reponsemodels.City;
import com.torritra.reponsemodels.Country;
import com.torritra.reponsemodels.Region;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of CountryStateSelectionActivity: the countries, the states (regions) of the chosen
 * country or the cities of the chosen state, according to the filter type; searchable by name.
 * A tap makes that name the screen's selectedCountry, selectedState or selectedCity.
 */
public class CountryStateAdapter extends RecyclerView.Adapter<CountryStateAdapter.CountryStateViewHolder> implements Filterable {

    private final CountryStateSelectionActivity host;
    private final LinearLayout noResultLayout;
    private final Button doneButton;
    private final String filterType;
    private final List<String> allNames = new ArrayList<>();
    private List<String> shownNames;

    public CountryStateAdapter(Activity activity, CountryStateSelectionActivity host, LinearLayout noResultLayout,
                               String filterType, List<Country> countries, List<Region> regions, List<City> cities,
                               String preselect, Button doneButton) {
        this.host = host;
        this.noResultLayout = noResultLayout;
        this.doneButton = doneButton;
        this.filterType = filterType == null ? "" : filterType;
        if (this.filterType.equalsIgnoreCase("country")) {
            if (countries != null) for (Country country : countries) allNames.add(country.getCountryName());
        } else if (this.filterType.equalsIgnoreCase("state")) {
            if (regions != null) for (Region region : regions) allNames.add(region.getName());
        } else if (this.filterType.equalsIgnoreCase("city")) {
            if (cities != null) for (City city : cities) allNames.add(city.getCityName());
        }
        this.shownNames = allNames;
        if (preselect != null && !preselect.isEmpty()) {
            setSelected(preselect);
        }
        showEmptyState();
    }

    private String getSelected() {
        if (filterType.equalsIgnoreCase("country")) return host.selectedCountry;
        if (filterType.equalsIgnoreCase("state")) return host.selectedState;
        if (filterType.equalsIgnoreCase("city")) return host.selectedCity;
        return "";
    }

    private void setSelected(String name) {
        if (filterType.equalsIgnoreCase("country")) host.selectedCountry = name;
        else if (filterType.equalsIgnoreCase("state")) host.selectedState = name;
        else if (filterType.equalsIgnoreCase("city")) host.selectedCity = name;
    }

    private void showEmptyState() {
        boolean empty = shownNames.isEmpty();
        if (noResultLayout != null) noResultLayout.setVisibility(empty ? View.VISIBLE : View.GONE);
        if (doneButton != null) doneButton.setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    @Override
    public CountryStateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CountryStateViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.single_item_choose_language, parent, false));
    }

    @Override
    public void onBindViewHolder(CountryStateViewHolder holder, int position) {
        final String name = shownNames.get(position);
        holder.flagView.setVisibility(View.GONE);
        holder.nameText.setText(name);
        holder.radioButton.setChecked(name != null && name.equalsIgnoreCase(getSelected()));
        holder.container.setOnClickListener(v -> {
            setSelected(name);
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        return shownNames.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence query) {
                String text = query == null ? "" : query.toString().trim().toLowerCase();
                List<String> matches = new ArrayList<>();
                for (String name : allNames) {
                    if (name != null && name.toLowerCase().contains(text)) {
                        matches.add(name);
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
                shownNames = (List<String>) results.values;
                showEmptyState();
                notifyDataSetChanged();
            }
        };
    }

    static class CountryStateViewHolder extends RecyclerView.ViewHolder {
        final LinearLayout container;
        final View flagView;
        final TextView nameText;
        final RadioButton radioButton;

        CountryStateViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.linearContainer);
            flagView = itemView.findViewById(R.id.imgFlag);
            nameText = itemView.findViewById(R.id.tvFilterName);
            radioButton = itemView.findViewById(R.id.rbFilterName);
        }
    }
}
