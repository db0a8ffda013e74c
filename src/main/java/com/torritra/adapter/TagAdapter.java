/*
 * Adapts a list of tag strings to plain TextViews for an AdapterView, reusing a recycled view when
 * it is a TextView and otherwise building one in code.
 */
package com.torritra.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torritra.ifp.R;

import java.util.List;

/** The tags of an agenda session, one chip each, for the session detail's tag grid. */
public class TagAdapter extends BaseAdapter {

    private final Activity activity;
    private final List<String> tags;

    public TagAdapter(Activity activity, List<String> tags) {
        this.activity = activity;
        this.tags = tags;
    }

    @Override
    public int getCount() {
        return tags.size();
    }

    @Override
    public Object getItem(int position) {
        return tags.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position; tags are not given stable ids.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The background and colour are set again on a reused view; this costs little, and every
        // tag looks the same either way.
        TextView tagView = convertView instanceof TextView ? (TextView) convertView : new TextView(activity);
        tagView.setBackgroundResource(R.drawable.attendee_profile_card);
        tagView.setTextColor(activity.getResources().getColor(R.color.event_feed_textPrimary));
        tagView.setText(tags.get(position));
        return tagView;
    }
}
