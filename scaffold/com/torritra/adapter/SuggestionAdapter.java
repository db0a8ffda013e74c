// Compile-only placeholder (scaffold/): the real class comes in with its issue; nothing here runs.
package com.torritra.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.util.ArrayList;

public class SuggestionAdapter extends ArrayAdapter<String> {

    public SuggestionAdapter(Context context, int textViewResourceId, ArrayList<String> items, String filterType) {
        super(context, textViewResourceId);
        throw new UnsupportedOperationException("not built yet");
    }

    public void setCursorProvider(CursorPositionProvider cursorProvider) {
        throw new UnsupportedOperationException("not built yet");
    }

    public interface CursorPositionProvider {
        int getCursorPosition();
    }

    public class SuggestionFilter extends Filter {
        public int start;
        public int end;

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            throw new UnsupportedOperationException("not built yet");
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            throw new UnsupportedOperationException("not built yet");
        }
    }
}
