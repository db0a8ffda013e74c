package com.torritra.adapter;

import android.app.Activity;
import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;

import com.torritra.activity.DropDownItemSelectionActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The choices of DropDownItemSelectionActivity as a searchable single-choice list; a tap makes
 * that item's text the screen's static selectedItem. A preselection given as an item's id (the
 * "itemsID" extra, same order as "items") is turned into that item's text.
 */
public class DropDownItemAdapter extends SingleChoiceAdapter {

    public DropDownItemAdapter(Activity activity, Context context, LinearLayout noResultLayout, Button doneButton,
                               ArrayList<String> items, ArrayList<String> ids, String cameFrom) {
        super(noResultLayout, doneButton, items);
        List<String> itemIds = ids != null ? ids : new ArrayList<>();
        String selected = DropDownItemSelectionActivity.selectedItem;
        if (selected != null && !selected.isEmpty() && !allItems.contains(selected)) {
            int idIndex = itemIds.indexOf(selected);
            if (idIndex >= 0 && idIndex < allItems.size()) {
                DropDownItemSelectionActivity.selectedItem = allItems.get(idIndex);
            }
        }
    }

    @Override
    protected boolean isSelected(String item) {
        return item.equals(DropDownItemSelectionActivity.selectedItem);
    }

    @Override
    protected void select(String item) {
        DropDownItemSelectionActivity.selectedItem = item;
    }
}
