/*
 * Unlike the footer-flag pattern, the loader here is a real element of the sections list, marked
 * by its view type string. The caller therefore adds and removes that entry in the data itself.
 * Each remaining entry shows three text fields rendered as HTML, and an empty field hides its
 * view.
 */
package com.torritra.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torritra.ifp.R;
import com.torritra.models.statecall.offline.ListCustomSection;

import java.util.List;

/**
 * The testimonials as a list, one card each (name, about, testimonial); the pager's "LOAD_MORE"
 * entry shows as a spinner row.
 */
public class TestimonialAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public boolean isLoadingMore = false;
    private final Context context;
    private final List<ListCustomSection> sections;

    public TestimonialAdapter(Activity activity, View rootView, Context context, int sectionTypeId, List<ListCustomSection> sections) {
        this.context = context;
        this.sections = sections;
    }

    /**
     * Only clears the flag and redraws all rows. The spinner row disappears only once the
     * LOAD_MORE entry is gone from sections.
     */
    public void hideLoadMore() {
        isLoadingMore = false;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return sections.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The constant comes first in the comparison, so a null view type counts as an ordinary
        // testimonial (type 0).
        return "LOAD_MORE".equals(sections.get(position).getViewType()) ? 1 : 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(viewType == 0 ? R.layout.single_item_testimonial : R.layout.layout_bottom_loader, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == 1) {
            return;
        }
        ListCustomSection section = sections.get(position);
        show(holder.itemView.findViewById(R.id.txtName), section.getName());
        show(holder.itemView.findViewById(R.id.txtAbout), section.getAbout());
        show(holder.itemView.findViewById(R.id.txtTestimonial), section.getTestimonial());
    }

    /**
     * Null or empty text hides the view. Newlines become <br> because Html.fromHtml would
     * otherwise fold them into spaces, so "Great\nevent" shows on two lines. Visibility checks the
     * untrimmed text, so whitespace-only text leaves a visible but blank view.
     */
    private static void show(TextView view, String text) {
        view.setVisibility(text == null || text.isEmpty() ? View.GONE : View.VISIBLE);
        view.setText(text == null ? "" : Html.fromHtml(text.trim().replace("\n", "<br>")));
    }
}
