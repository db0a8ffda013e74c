package com.torritra.adapter;

import android.app.Activity;
import android.widget.Button;
import android.widget.LinearLayout;

import com.torritra.activity.TimeZoneSelectionActivity;

import java.util.ArrayList;

/**
 * The time-zone ids of TimeZoneSelectionActivity as a searchable single-choice list; a tap makes
 * that id the screen's selectedTimeZone.
 */
public class FilterListAdapter extends SingleChoiceAdapter {

    private final TimeZoneSelectionActivity host;

    public FilterListAdapter(Activity activity, TimeZoneSelectionActivity host, LinearLayout noResultLayout,
                             Button doneButton, ArrayList<String> items, String selection) {
        super(noResultLayout, doneButton, items);
        this.host = host;
        if (selection != null && !selection.isEmpty()) {
            host.selectedTimeZone = selection;
        }
    }

    @Override
    protected boolean isSelected(String item) {
        return item.equals(host.selectedTimeZone);
    }

    @Override
    protected void select(String item) {
        host.selectedTimeZone = item;
    }

    /** Time-zone ids use '_' for spaces ("America/New_York"), so "new york" matches too. */
    @Override
    protected boolean matches(String item, String text) {
        String name = item.toLowerCase();
        return name.contains(text) || name.replace('_', ' ').contains(text);
    }
}
