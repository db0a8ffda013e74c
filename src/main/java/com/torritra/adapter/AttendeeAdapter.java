/*
 * The rows of the attendee list (AttendeeFragment): each attendee's picture (a letter avatar when
 * there is none), name, designation and organisation, with a star when the user bookmarked them.
 * The list is the fragment's own, refilled in place from Realm; the footer spinner is a row of
 * its own while the next page loads. A tap opens the attendee's profile.
 */
package com.torritra.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.torritra.activity.AttendeeProfileActivity;
import com.torritra.api.ApiClient;
import com.torritra.helper.CircularImageView;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.Utility;
import com.torritra.ifp.R;
import com.torritra.models.statecall.offline.Attendee;

import java.util.List;

public class AttendeeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Row types: ITEM for an attendee, LOADING for the footer spinner, which sits at index
     * attendees.size().
     */
    private static final int ITEM = 0;
    private static final int LOADING = 1;
    private final Activity activity;
    private final Context context;
    private final String fromScreen;
    private final List<Attendee> attendees;
    private final GeneralHelper helper;
    /**
     * Kept in step with the notifications from addLoadingFooter and removeLoadingFooter; changing
     * it directly alters getItemCount without telling the RecyclerView.
     */
    public boolean isLoadingAdded = false;

    public AttendeeAdapter(Activity activity, Context context, String fromScreen, List<Attendee> attendees) {
        this.activity = activity;
        this.context = context;
        this.fromScreen = fromScreen;
        this.attendees = attendees;
        // One helper serves every bind: it supplies the theme colour preference and hides the
        // keyboard on a tap.
        helper = new GeneralHelper(context);
    }

    public void addLoadingFooter() {
        isLoadingAdded = true;
        notifyItemInserted(attendees.size());
    }

    public void removeLoadingFooter() {
        isLoadingAdded = false;
        notifyItemRemoved(attendees.size());
    }

    @Override
    public int getItemCount() {
        return attendees.size() + (isLoadingAdded ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Any position past the list is the footer; with 10 attendees, position 10 is LOADING.
        return position < attendees.size() ? ITEM : LOADING;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == LOADING) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_bottom_loader, parent, false)) {
            };
        }
        return new AttendeeViewHolder(LayoutInflater.from(context).inflate(R.layout.single_layout_attendee, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The footer holder has nothing to bind.
        if (!(viewHolder instanceof AttendeeViewHolder)) {
            return;
        }
        AttendeeViewHolder holder = (AttendeeViewHolder) viewHolder;
        Attendee attendee = attendees.get(position);
        // Missing parts become "" and trim removes the gap, so a first name alone leaves no
        // trailing space.
        String name = (text(attendee.getFirstName()) + " " + text(attendee.getLastName())).trim();
        holder.nameText.setText(name);
        holder.designationText.setText(joined(attendee.getDesignation(), attendee.getOrganisationName()));
        // The star shows only when isFav is "YES" in any letter case; null or any other value
        // hides it.
        holder.favouriteIcon.setVisibility("YES".equalsIgnoreCase(attendee.getIsFav()) ? View.VISIBLE : View.GONE);
        // The icon is tinted on every bind with the theme colour held in preferences.
        holder.favouriteIcon.setColorFilter(Color.parseColor(helper.getPref(Utility.THEME_COLOR)));
        String picture = profileImage(attendee);
        // The placeholder is built from the name, with a flag telling whether the name starts with
        // a letter; an empty name always gives false.
        String placeHolder = GeneralHelper.buildProfileImageUrl(ApiClient.BASE_URL, name, !name.isEmpty() && GeneralHelper.startsWithLetter(name));
        // With a real picture, the placeholder is the thumbnail shown until the picture arrives;
        // with none, the placeholder itself is loaded.
        Glide.with(context).asBitmap().load(picture.isEmpty() ? placeHolder : picture)
                .thumbnail(Glide.with(context).asBitmap().load(placeHolder)).into(holder.profileImage);
        // The listener keeps this bind's name and picture, but it reads the adapter position only
        // when tapped, so the position reflects later moves.
        holder.itemView.setOnClickListener(v -> {
            helper.hideKeyboard(activity);
            Intent intent = new Intent(context, AttendeeProfileActivity.class);
            // NEW_TASK lets the activity start from a context that may not be an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("cameFrom", fromScreen);
            intent.putExtra("name", name);
            intent.putExtra("designation", text(attendee.getDesignation()));
            intent.putExtra("organisation", text(attendee.getOrganisationName()));
            intent.putExtra("profileImg", picture);
            intent.putExtra("targetId", attendee.getId());
            intent.putExtra("position", holder.getAdapterPosition());
            context.startActivity(intent);
        });
    }

    /** The picture of a person whose profile picture is file, or "" when there is none. */
    public static String profileImage(Attendee attendee) {
        // Only a non-null, non-empty file name gives a URL, under profile/thumb/ of the API base;
        // anything else gives "".
        return attendee.getProfilePicture() == null || attendee.getProfilePicture().isEmpty() ? ""
                : ApiClient.BASE_URL + "profile/thumb/" + attendee.getProfilePicture();
    }

    static String text(String value) {
        // Turns null into "" so that joins and extras never carry null.
        return value == null ? "" : value;
    }

    /** The designation and organisation as one line, "Analyst, Analytical Engines". */
    static String joined(String designation, String organisation) {
        // The comma appears only when both parts are present; a designation alone, such as
        // "Analyst", stays "Analyst".
        return (text(designation) + (text(designation).isEmpty() || text(organisation).isEmpty() ? "" : ", ") + text(organisation)).trim();
    }

    /**
     * Looks up the row's views once per inflation so binds do not search the view tree;
     * AttendeeAdapter2 binds the same holder.
     */
    static class AttendeeViewHolder extends RecyclerView.ViewHolder {
        final CircularImageView profileImage;
        final TextView nameText;
        final TextView designationText;
        final ImageView favouriteIcon;
        final Button actionButton;

        AttendeeViewHolder(View itemView) {
            super(itemView);
            profileImage = itemView.findViewById(R.id.ivAttendeeImage);
            nameText = itemView.findViewById(R.id.tvAttendeeName);
            designationText = itemView.findViewById(R.id.tvAttendeeDesignation);
            favouriteIcon = itemView.findViewById(R.id.ivAttendeeFavourite);
            actionButton = itemView.findViewById(R.id.btnAttendeeAction);
        }
    }
}
