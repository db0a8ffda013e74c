/*
 * Supplies autocomplete suggestions from a fixed list of strings, keeping its own filteredItems
 * list that getItem, getCount and getView read in place of the ArrayAdapter's list. The
 * constructor starts with every item shown. SuggestionFilter is created once and reused. For
 * filter type "usertag" it passes every item through; otherwise it finds the # token in the typed
 * text that contains the cursor and keeps the items that start with it. publishResults then swaps
 * in the new list. A CursorPositionProvider must be set before the first filtering pass, since
 * performFiltering asks it for the cursor.
 */
package com.torritra.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.torritra.helper.GeneralHelper;
import com.torritra.helper.Utility;
import com.torritra.ifp.R;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SuggestionAdapter extends ArrayAdapter<String> {

    private Typeface typeface;
    private Context context;
    private GeneralHelper helper;
    private CursorPositionProvider cursorProvider;
    private ArrayList<String> filteredItems = new ArrayList<>();
    private ArrayList<String> allItems;
    private SuggestionFilter filter;
    private String filterType;

    public SuggestionAdapter(Context context, int textViewResourceId, ArrayList<String> items, String filterType) {
        super(context, textViewResourceId, items);
        // allItems holds the caller's list by reference and is the source for every filter pass;
        // filteredItems starts as a separate copy of it.
        this.allItems = items;
        this.context=context;
        this.filterType=filterType;
        helper = new GeneralHelper(context);
        this.filteredItems.addAll(allItems);
        typeface = helper.loadFont(Utility.FONT_NAME);
    }

    @Override
    public String getItem(int position) {
        return filteredItems.get(position);
    }

    public void setCursorProvider(CursorPositionProvider cursorProvider) {
        this.cursorProvider = cursorProvider;
    }
    @Override
    public int getCount() {
        System.out.println("Suggest size = "+filteredItems.size());
        return filteredItems.size();
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new SuggestionFilter();
        }
        System.out.println("Came to filter12 == "+filter);
        return filter;
    }
    @NonNull
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {

            if (convertView == null)
            {
                convertView = LayoutInflater.from(context).inflate(R.layout.suggestion_item_layout, parent, false);
            }
            String item = filteredItems.get(position);

            TextView itemView = convertView.findViewById(R.id.txtSuggestion);
            itemView.setTypeface(typeface);

            if (item != null && !item.isEmpty())
            {
                // Like convertResultToString, the displayed text ends with a space.
                itemView.setText(item+" ");
            }
        return convertView;
    }

    /**
     * Gives the filter the caller's current cursor offset into the text being filtered.
     */
    public interface CursorPositionProvider {
        int getCursorPosition();
    }

    public class SuggestionFilter extends Filter {
        // hashtag with half-width, full-width and CJK characters
        private final Pattern hashtagPattern = Pattern.compile("[#\uff03]([\uff21-\uff3a\uff41-\uff5aA-Za-z\u4e00-\u9fc60-9\uff10-\uff19\u3041-\u30f6\uff66-\uff9f\u30fc]?)+");
        private final Pattern mentionPattern = Pattern.compile("@\\{(\\w+([\\s\\w]*))\\[([0-9]+)\\]\\}");
        /**
         * Span of the token that contained the cursor on the last hashtag pass. These fields keep
         * their old values when no token contains the cursor, and they are written from
         * performFiltering, which Filter runs on a worker thread.
         */
        public int start,end;
        @Override
        public CharSequence convertResultToString(Object resultValue) {
            System.out.println("Came to filter1 == "+resultValue.toString());
            // The selected suggestion comes back with a trailing space, so the text inserted on
            // selection is followed by a space.
            return resultValue.toString() + " ";
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            ArrayList<String> filteredItems = new ArrayList<>();
            // If setCursorProvider was never called, cursorProvider is null and this call throws
            // NullPointerException.
            int cursorPosition = cursorProvider.getCursorPosition();
            Matcher matcher;
            // Any filterType other than "usertag", compared without regard to case, takes the
            // hashtag path.
            if(!filterType.equalsIgnoreCase("usertag")) {
                matcher = hashtagPattern.matcher(constraint.toString());
                System.out.println("Came to filter3 == inside else");
                while (matcher.find()) {
                    System.out.println("Came to filter4 == patern match");
                    // Only the token whose span contains the cursor counts. For "hi #Tra x" with
                    // the cursor after "a", the match spans 3 to 7 and 3 < 7 <= 7 holds, so query
                    // is "#Tra"; a cursor on the "#" at 3 fails. Items must begin with the same #
                    // character to match, and the comparison is done in lower case.
                    if (matcher.start() < cursorPosition && cursorPosition <= matcher.end()) {
                        start = matcher.start();
                        end = matcher.end();
                        System.out.println("Came to filter5 == patern match inside if");
                        String query = constraint.subSequence(matcher.start(), matcher.end()).toString();
                        System.out.println("Came to filter6 == "+query+" start = "+start+ " end = "+end);
                        for (int i = 0; i < allItems.size(); i++) {
                            String item = allItems.get(i);
                            System.out.println("Came to filter7 == "+item);
                            if (item.toLowerCase().startsWith(query.toLowerCase())) {
                                System.out.println("Came to filter8 == "+item.toLowerCase().startsWith(query));
                                filteredItems.add(item);
                            }
                        }
                        System.out.println("Came to filter9 == "+filteredItems.size());
                    }
                }
            } else {
                // The usertag path does no narrowing; every item is offered whatever was typed.
                filteredItems.addAll(allItems);
                System.out.println("Came to filter2 == "+filterType);
            }
            // results.values carries the new list, which publishResults installs on the UI thread.
            results.values = filteredItems;
            results.count = filteredItems.size();
            System.out.println("Came to filter10 == "+results.values);
            System.out.println("Came to filter11 == "+results.count);
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            System.out.println("Came to filter13 == "+results.count);
            // publishResults runs on the UI thread. A count of zero calls
            // notifyDataSetInvalidated, and any other count refreshes the list with
            // notifyDataSetChanged.
            if (results.values != null) {
                filteredItems = (ArrayList<String>) results.values;
            }
            if (results != null && results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }
}
