/*
 * The rows of a custom section with people (ChatRoomFragment, custom section type 1): each
 * person's picture, name and designation, in the section's order. The list is the fragment's own,
 * refilled in place from Realm; addLoadingFooter adds the footer spinner row while the next page
 * loads.
 */
package com.torritra.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.torritra.api.ApiClient;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.Utility;
import com.torritra.ifp.R;
import com.torritra.models.statecall.offline.ListCustomSection;

import java.util.List;

public class CustomSectionListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final List<ListCustomSection> people;
    private final GeneralHelper helper;
    /**
     * Counted by getItemCount, so change it only through addLoadingFooter and removeLoadingFooter,
     * which notify the list.
     */
    public boolean isLoadingAdded = false;

    /** The parent view and section id are the caller's; the rows need only the people. */
    public CustomSectionListAdapter(Activity activity, View parentView, Context context, List<ListCustomSection> people, int sectionId) {
        this.context = context;
        this.people = people;
        helper = new GeneralHelper(context);
    }

    public void addLoadingFooter() {
        isLoadingAdded = true;
        // The spinner takes index people.size(), right after the last person.
        notifyItemInserted(people.size());
    }

    public void removeLoadingFooter() {
        isLoadingAdded = false;
        // Call before the next page is appended, while people.size() still points at the spinner
        // row.
        notifyItemRemoved(people.size());
    }

    @Override
    public int getItemCount() {
        return people.size() + (isLoadingAdded ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return position < people.size() ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_bottom_loader, parent, false)) {
            };
        }
        // Reuses AttendeeAdapter's holder and attendee row layout, so person rows look like
        // attendee rows.
        return new AttendeeAdapter.AttendeeViewHolder(LayoutInflater.from(context).inflate(R.layout.single_layout_attendee, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The spinner row is a plain holder, so this check alone keeps it from being bound as a
        // person.
        if (!(viewHolder instanceof AttendeeAdapter.AttendeeViewHolder)) {
            return;
        }
        AttendeeAdapter.AttendeeViewHolder holder = (AttendeeAdapter.AttendeeViewHolder) viewHolder;
        ListCustomSection person = people.get(position);
        // The trimmed name is used both for display and for the generated placeholder picture.
        String name = AttendeeAdapter.text(person.getName()).trim();
        holder.nameText.setText(name);
        holder.designationText.setText(AttendeeAdapter.text(person.getDesignation()));
        // Custom section people cannot be marked as favourites, so the icon is hidden.
        holder.favouriteIcon.setVisibility(View.GONE);
        // The placeholder URL is built from the name. The flag is true only for a non-empty name
        // for which startsWithLetter holds.
        String placeHolder = GeneralHelper.buildProfileImageUrl(ApiClient.BASE_URL, name, !name.isEmpty() && GeneralHelper.startsWithLetter(name));
        String picture = AttendeeAdapter.text(person.getImgFileName()).isEmpty() ? placeHolder
                : ApiClient.IMAGE_BASE_URL + "custom_section/" + helper.getPref(Utility.EVENT_ID) + "/150/" + person.getImgFileName();
        // The placeholder is also loaded as a thumbnail, so it shows until the real picture
        // arrives; with no file name both loads use the same URL.
        Glide.with(context).asBitmap().load(picture).thumbnail(Glide.with(context).asBitmap().load(placeHolder)).into(holder.profileImage);
    }
}
