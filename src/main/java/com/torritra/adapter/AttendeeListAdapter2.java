package com.torritra.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.torritra.activity.AttendeeProfileActivity;
import com.torritra.activity.ChatActivity;
import com.torritra.activity.SetupMeetingActivity;
import com.torritra.api.ApiClient;
import com.torritra.helper.GeneralHelper;
import com.torritra.ifp.R;

import java.util.List;

/**
 * People rows (who liked a post, a comment or an entry, or the attendees to pick from): avatar,
 * name and organisation, and a loading row at the end while the next page comes; a tap opens the
 * person's profile, or, in the pick of a new meeting or chat (cameFrom "meeting" or "chat"), the
 * meeting request or the conversation.
 */
public class AttendeeListAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Activity activity;
    private final List<com.torritra.reponsemodels.List> people;
    private final String cameFrom;
    public boolean footerShown = false;

    public AttendeeListAdapter2(Activity activity, List<com.torritra.reponsemodels.List> people, String cameFrom) {
        this.activity = activity;
        this.people = people;
        this.cameFrom = cameFrom;
    }

    public void showFooter() {
        footerShown = true;
        notifyItemInserted(people.size());
    }

    public void hideFooter() {
        footerShown = false;
        notifyItemRemoved(people.size());
    }

    @Override
    public int getItemCount() {
        return people.size() + (footerShown ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return position == people.size() ? 1 : 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(activity).inflate(viewType == 1 ? R.layout.layout_bottom_loader : R.layout.single_item_feed_liker, parent, false);
        return new RecyclerView.ViewHolder(row) { };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (position == people.size()) {
            return;
        }
        com.torritra.reponsemodels.List person = people.get(position);
        String name = (person.getFirstName() != null ? person.getFirstName() : "") + (person.getLastName() != null ? " " + person.getLastName() : "");
        ((TextView) holder.itemView.findViewById(R.id.txtName)).setText(name.trim());
        ((TextView) holder.itemView.findViewById(R.id.txtOrganization)).setText(person.getOrganisationName() != null ? person.getOrganisationName() : "");
        String letter = name.trim().isEmpty() ? "" : name.trim().substring(0, 1).toUpperCase();
        String picture = person.getProfilePictures() != null && person.getProfilePictures().getThumb() != null && !person.getProfilePictures().getThumb().isEmpty()
                ? ApiClient.BASE_URL + "profile/thumb/" + person.getProfilePictures().getThumb()
                : GeneralHelper.buildProfileImageUrl(ApiClient.BASE_URL, letter, GeneralHelper.startsWithLetter(letter));
        Glide.with(activity).load(picture).into((ImageView) holder.itemView.findViewById(R.id.ivProfileImage));
        holder.itemView.setOnClickListener(view -> {
            // Picked for a meeting or a chat, the person is asked for one, or chatted with, and the pick is done.
            boolean meeting = cameFrom.equalsIgnoreCase("meeting"), chat = cameFrom.equalsIgnoreCase("chat");
            activity.startActivity(new Intent(activity, meeting ? SetupMeetingActivity.class : chat ? ChatActivity.class : AttendeeProfileActivity.class)
                    .putExtra("cameFrom", cameFrom).putExtra("name", name.trim())
                    .putExtra("organisation", person.getOrganisationName()).putExtra("targetId", person.getId()));
            if (meeting || chat) {
                activity.finish();
            }
        });
    }
}
