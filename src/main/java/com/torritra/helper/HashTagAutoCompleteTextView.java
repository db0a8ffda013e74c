package com.torritra.helper;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.widget.Filter;
import android.widget.ListAdapter;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import com.torritra.adapter.SuggestionAdapter;

/**
 * A text field that offers suggestions as its text is typed: #tags ("hastag", SuggestionAdapter), which replace the tag
 * being typed, or people to mention ("usertag"), matched on the name typed after the last "@" (the composer then
 * writes the mention itself).
 */
public class HashTagAutoCompleteTextView extends AppCompatAutoCompleteTextView {

    private String tagType = "hastag";

    public HashTagAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTagType(String tagType) {
        this.tagType = tagType;
    }

    @Override
    protected void performFiltering(CharSequence text, int keyCode) {
        if ("usertag".equals(tagType)) {
            String typed = text.toString();
            super.performFiltering(typed.substring(typed.lastIndexOf('@') + 1), keyCode);
        } else {
            super.performFiltering(text, keyCode);
        }
    }

    @Override
    protected void replaceText(CharSequence text) {
        ListAdapter adapter = getAdapter();
        if ("hastag".equals(tagType) && adapter instanceof SuggestionAdapter) {
            Filter filter = ((SuggestionAdapter) adapter).getFilter();
            SuggestionAdapter.SuggestionFilter tag = (SuggestionAdapter.SuggestionFilter) filter;
            Editable editable = getText();
            if (tag.start >= 0 && tag.end <= editable.length() && tag.start <= tag.end) {
                editable.replace(tag.start, tag.end, text);
                setSelection(tag.start + text.length());
                return;
            }
        }
        super.replaceText(text);
    }
}
