/*
 * The people of PeopleYouShouldKnowActivity that come from the local store: the contact persons of
 * an exhibitor or sponsor (GetpersonInfo), or the moderators of a video room (ModeratorDatum).
 * Each row shows the person's name and designation; with setFilter a row also carries the action
 * the visitor came for ("Meet" or "Chat"). A tap on the row opens the person's profile; Meet asks
 * them for a meeting (SetupMeetingActivity) and Chat opens the conversation (ChatActivity).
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
import com.torritra.activity.ChatActivity;
import com.torritra.activity.SetupMeetingActivity;
import com.torritra.api.ApiClient;
import com.torritra.helper.GeneralHelper;
import com.torritra.ifp.R;
import com.torritra.interfaces.AttendeeChangeListener;
import com.torritra.models.statecall.offline.GetpersonInfo;
import com.torritra.models.statecall.offline.ModeratorDatum;

import java.util.ArrayList;
import java.util.List;

public class AttendeeAdapter2 extends RecyclerView.Adapter<AttendeeAdapter.AttendeeViewHolder> {

    private final Activity activity;
    /** Each person as {id, name, designation}. */
    private final List<String[]> people = new ArrayList<>();
    private String cameFrom;
    private String action = "", listFor = "";

    public AttendeeAdapter2(Activity activity, AttendeeChangeListener listener, List<GetpersonInfo> persons) {
        this.activity = activity;
        for (GetpersonInfo person : persons) {
            people.add(new String[] {person.getId(), name(person.getFirstName(), person.getLastName()), person.getDesignation()});
        }
    }

    public AttendeeAdapter2(Activity activity, AttendeeChangeListener listener, List<ModeratorDatum> moderators, String cameFrom) {
        this.activity = activity;
        this.cameFrom = cameFrom;
        for (ModeratorDatum moderator : moderators) {
            people.add(new String[] {moderator.getId(), name(moderator.getFirstName(), moderator.getLastName()), moderator.getDesignation()});
        }
    }

    /** The action each row offers: listFor "meet" or "chat"; none unless shown. */
    public void setFilter(String listFor, boolean show) {
        this.listFor = listFor;
        action = !show ? "" : listFor.equalsIgnoreCase("meet") ? activity.getString(R.string.meet_)
                : listFor.equalsIgnoreCase("chat") ? activity.getString(R.string.chat_) : "";
    }

    /** Where the people come from ("exhibitor" or "sponsor") and whose they are. */
    public void setSource(String cameFrom, String assignId) {
        this.cameFrom = cameFrom;
    }

    private static String name(String firstName, String lastName) {
        return (AttendeeAdapter.text(firstName) + " " + AttendeeAdapter.text(lastName)).trim();
    }

    @Override
    public int getItemCount() {
        return people.size();
    }

    @Override
    public AttendeeAdapter.AttendeeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AttendeeAdapter.AttendeeViewHolder(LayoutInflater.from(activity).inflate(R.layout.single_layout_attendee, parent, false));
    }

    @Override
    public void onBindViewHolder(AttendeeAdapter.AttendeeViewHolder holder, int position) {
        String[] person = people.get(position);
        holder.nameText.setText(person[1]);
        holder.designationText.setText(AttendeeAdapter.text(person[2]));
        holder.favouriteIcon.setVisibility(View.GONE);
        holder.actionButton.setVisibility(action.isEmpty() ? View.GONE : View.VISIBLE);
        holder.actionButton.setText(action);
        Glide.with(activity).asBitmap().load(GeneralHelper.buildProfileImageUrl(ApiClient.BASE_URL, person[1],
                !person[1].isEmpty() && GeneralHelper.startsWithLetter(person[1]))).into(holder.profileImage);
        View.OnClickListener open = v -> {
            Intent intent = new Intent(activity, v != holder.actionButton ? AttendeeProfileActivity.class
                    : listFor.equalsIgnoreCase("meet") ? SetupMeetingActivity.class : ChatActivity.class);
            intent.putExtra("cameFrom", cameFrom);
            intent.putExtra("name", person[1]);
            intent.putExtra("designation", AttendeeAdapter.text(person[2]));
            intent.putExtra("targetId", person[0]);
            activity.startActivity(intent);
        };
        holder.itemView.setOnClickListener(open);
        holder.actionButton.setOnClickListener(open);
    }
}
