/*
 * For each bound row, the sheet kind (from) and the moderator flag decide which of five action
 * buttons show. show() gives each button a click that disables it and then calls act(). act()
 * posts the chosen endpoint with the member's room, channel and user ids through ApiService2. On a
 * non-200 status or an error it reports the problem and rebinds every row, which enables the
 * buttons again; on success in the one-speaker sheet it closes the sheet. The moderator and
 * room-full flags are fixed when the adapter is built.
 */
package com.torritra.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.torritra.api.ApiCallback2;
import com.torritra.api.ApiClient;
import com.torritra.api.ApiService2;
import com.torritra.helper.GeneralHelper;
import com.torritra.ifp.R;
import com.torritra.models.BodyParameterClass;
import com.torritra.models.statecall.LiveUserDatum;
import com.torritra.models.statecall.StateCallResponse;

import java.util.List;

/**
 * The people of a room's members sheet: the spectators (SPECTATOR_LIST), the raised hands
 * (RAISE_HAND_LIST), the audio/video requests (AV_LIST) or one speaker (SINGLE_USER_THREE_DOT). A
 * moderator (isModerator "YES") accepts or rejects a request or a raised hand (accepting only while the
 * room has a free speaker's place), removes a spectator, or mutes a speaker, turns a speaker's audio and
 * video off or removes them. The server tells the room of the outcome, which then updates this list.
 */
public class MembersListAdapter extends RecyclerView.Adapter<MembersListAdapter.MemberHolder> {

    private final Activity activity;
    private final String from;
    private final boolean moderator;
    private final List<LiveUserDatum> members;
    private final BottomSheetDialog sheet;
    /**
     * Fixed at construction as speakers >= maximumSpeakers, so 4 of 4 is full and 3 of 4 is not;
     * later changes in the room do not reach it.
     */
    private final boolean roomFull;
    private final GeneralHelper helper;

    public MembersListAdapter(RecyclerView recyclerView, Activity activity, Context context, String from, String isModerator,
                              List<LiveUserDatum> members, boolean showSpeakerIcon, BottomSheetDialog sheet, int speakers,
                              int maximumSpeakers, LinearLayout header) {
        this.activity = activity;
        this.from = from;
        // Case-insensitive, and a null isModerator gives false because equalsIgnoreCase is called
        // on the literal.
        this.moderator = "YES".equalsIgnoreCase(isModerator);
        this.members = members;
        this.sheet = sheet;
        this.roomFull = speakers >= maximumSpeakers;
        this.helper = new GeneralHelper(context);
    }

    class MemberHolder extends RecyclerView.ViewHolder {
        final ImageView picture;
        final TextView name, designation, accept, reject, mute, off, kick;

        MemberHolder(View view) {
            super(view);
            picture = view.findViewById(R.id.ivMember);
            name = view.findViewById(R.id.tvMemberName);
            designation = view.findViewById(R.id.tvMemberDesignation);
            accept = view.findViewById(R.id.btnMemberAccept);
            reject = view.findViewById(R.id.btnMemberReject);
            mute = view.findViewById(R.id.btnMemberMute);
            off = view.findViewById(R.id.btnMemberOff);
            kick = view.findViewById(R.id.btnMemberKick);
        }
    }

    @NonNull
    @Override
    public MemberHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MemberHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.single_layout_room_member, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MemberHolder holder, int position) {
        LiveUserDatum member = members.get(position);
        // An invalid member gets a blank row with every button hidden. Clearing the name,
        // designation and picture removes what a recycled holder showed before.
        if (!member.isValid()) {
            holder.name.setText("");
            holder.designation.setText("");
            Glide.with(activity).clear(holder.picture);
            for (TextView button : new TextView[]{holder.accept, holder.reject, holder.mute, holder.off, holder.kick}) {
                show(button, false, () -> { });
            }
            return;
        }
        holder.name.setText((member.getFirstName() + " " + member.getLastName()).trim());
        holder.designation.setText(member.getDesignation());
        // With no profile pictures object or no thumb, the picture falls back to an address built
        // from the first name.
        String picture = member.getProfilePictures() != null ? member.getProfilePictures().getThumb() : null;
        Glide.with(activity).load(picture != null && !picture.isEmpty() ? ApiClient.BASE_URL + "profile/" + picture
                : GeneralHelper.buildProfileImageUrl(ApiClient.BASE_URL, member.getFirstName(), GeneralHelper.startsWithLetter(member.getFirstName())))
                .placeholder(R.drawable.call_tile_picture).into(holder.picture);
        // Only AV_LIST and RAISE_HAND_LIST count as requests. AV_LIST decides with
        // approve_audio_video and every other sheet with approve_raise_hand, but only request
        // sheets show those buttons.
        boolean request = from.equalsIgnoreCase("AV_LIST") || from.equalsIgnoreCase("RAISE_HAND_LIST");
        boolean speaker = from.equalsIgnoreCase("SINGLE_USER_THREE_DOT");
        String decide = from.equalsIgnoreCase("AV_LIST") ? "approve_audio_video" : "approve_raise_hand";
        show(holder.accept, moderator && request, () -> act(decide, member, "ACCEPT"));
        // Runs after show(), which enables every button, so in a full room accept stays visible
        // but disabled while reject stays usable.
        holder.accept.setEnabled(!roomFull);
        show(holder.reject, moderator && request, () -> act(decide, member, "REJECT"));
        // Mute and audio/video off send an empty action, so the endpoint alone says what to do.
        show(holder.mute, moderator && speaker, () -> act("mute_user", member, ""));
        show(holder.off, moderator && speaker, () -> act("off_user_audio_video", member, ""));
        // Kick shows both for a single speaker and in the spectator list.
        show(holder.kick, moderator && (speaker || from.equalsIgnoreCase("SPECTATOR_LIST")), () -> act("kick_user", member, ""));
    }

    /**
     * Because every bind enables the button again, the notifyDataSetChanged after a failed call
     * gives the button back.
     */
    private static void show(TextView button, boolean shown, Runnable action) {
        button.setVisibility(shown ? View.VISIBLE : View.GONE);
        button.setEnabled(true);
        button.setOnClickListener(v -> {
            // Disabled at once so that repeated taps send one request; after success it stays
            // disabled until the row is bound again.
            v.setEnabled(false);
            action.run();
        });
    }

    /** Sends a moderator's action on a member of the room; a one-speaker sheet closes once it is done. */
    private void act(String endpoint, LiveUserDatum member, String action) {
        BodyParameterClass body = new BodyParameterClass(helper);
        body.roomId = member.getRoomId();
        body.roomChannelId = member.getRoomChannelId();
        body.target = member.getUserId();
        body.action = action;
        ApiService2.getInstance(activity).callApi(endpoint, body, new ApiCallback2() {
            @Override
            public void onSuccess(StateCallResponse response) {
                // The status is compared as the string "200". Anything else, null included, opens
                // an error dialog with the server's status and message.
                if (!"200".equals(response.getStatus())) {
                    helper.showErrorDialog(activity, activity, response.getStatus(), response.getMessage());
                    // Rebinding enables the button that was disabled on tap, so the moderator can
                    // try again.
                    notifyDataSetChanged();
                } else if (from.equalsIgnoreCase("SINGLE_USER_THREE_DOT")) {
                    sheet.dismiss();
                }
            }

            @Override
            public void onError(String message) {
                // Call errors show their message as a short toast and rebind the rows so the
                // buttons work again.
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return members.size();
    }
}
