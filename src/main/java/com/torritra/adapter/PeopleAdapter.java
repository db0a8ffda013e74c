/*
 * The rows of "People you may know" (PeopleYouShouldKnowActivity): each recommended person's
 * picture, name, designation and organisation. The list is the activity's own; while the next page
 * loads, showLoading adds the footer spinner row. A tap opens the person's profile.
 */
package com.torritra.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.torritra.activity.AttendeeProfileActivity;
import com.torritra.api.ApiClient;
import com.torritra.helper.GeneralHelper;
import com.torritra.ifp.R;

import java.util.List;

/**
 * Reuses AttendeeAdapter's row holder and text helpers. The footer spinner is not an entry of
 * people; it only adds one to the count while isLoadingVisible is set.
 */
public class PeopleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Activity activity;
    private final List<com.torritra.reponsemodels.List> people;
    public boolean isLoadingVisible = false;

    public PeopleAdapter(Activity activity, List<com.torritra.reponsemodels.List> people) {
        this.activity = activity;
        this.people = people;
    }

    /**
     * The spinner is announced at people.size(), so call this before the next page is appended.
     */
    public void showLoading() {
        isLoadingVisible = true;
        notifyItemInserted(people.size());
    }

    /**
     * Call before appending the new page, because the removal is announced at people.size(), which
     * must still be the spinner's position.
     */
    public void hideLoading() {
        isLoadingVisible = false;
        notifyItemRemoved(people.size());
    }

    @Override
    public int getItemCount() {
        return people.size() + (isLoadingVisible ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // 0 is a person row and 1 is the spinner past the last person.
        return position < people.size() ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(activity).inflate(R.layout.layout_bottom_loader, parent, false)) {
            };
        }
        return new AttendeeAdapter.AttendeeViewHolder(LayoutInflater.from(activity).inflate(R.layout.single_layout_attendee, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The spinner holder has nothing to bind.
        if (!(viewHolder instanceof AttendeeAdapter.AttendeeViewHolder)) {
            return;
        }
        AttendeeAdapter.AttendeeViewHolder holder = (AttendeeAdapter.AttendeeViewHolder) viewHolder;
        com.torritra.reponsemodels.List person = people.get(position);
        String name = (AttendeeAdapter.text(person.getFirstName()) + " " + AttendeeAdapter.text(person.getLastName())).trim();
        holder.nameText.setText(name);
        holder.designationText.setText(AttendeeAdapter.joined(person.getDesignation(), person.getOrganisationName()));
        // Rows of this list never show the favourite icon.
        holder.favouriteIcon.setVisibility(View.GONE);
        // Empty when the person has no picture; otherwise the thumb path, so a picture named a.jpg
        // loads from BASE_URL followed by profile/thumb/a.jpg.
        String picture = AttendeeAdapter.text(person.getProfilePicture()).isEmpty() ? "" : ApiClient.BASE_URL + "profile/thumb/" + person.getProfilePicture();
        // The picture generated from the name is used only when there is no picture; the flag is
        // false for an empty name or one that fails startsWithLetter.
        String placeHolder = GeneralHelper.buildProfileImageUrl(ApiClient.BASE_URL, name, !name.isEmpty() && GeneralHelper.startsWithLetter(name));
        Glide.with(activity).asBitmap().load(picture.isEmpty() ? placeHolder : picture).into(holder.profileImage);
        holder.itemView.setOnClickListener(v -> {
            Intent intent = new Intent(activity, AttendeeProfileActivity.class);
            intent.putExtra("cameFrom", "PeopleYouShouldKnowActivity");
            intent.putExtra("name", name);
            intent.putExtra("designation", AttendeeAdapter.text(person.getDesignation()));
            intent.putExtra("organisation", AttendeeAdapter.text(person.getOrganisationName()));
            // Passes the thumb address, or empty when the person has none; the name-based
            // placeholder is not passed on.
            intent.putExtra("profileImg", picture);
            intent.putExtra("targetId", person.getId());
            activity.startActivity(intent);
        });
    }
}
