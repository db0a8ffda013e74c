/*
 * Maps each chat entry to a row that treats the first participant as the other person and shows
 * the last message, a relative time and an unread badge; a footer row is counted only while
 * isLoadingAdded is true. Each bind builds the picture URL from the thumbnail or, when there is
 * none, from the name's first letter. A tap hands ChatActivity the chat id, the other person's id
 * and name, and the row's current adapter position.
 */
package com.torritra.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.torritra.activity.ChatActivity;
import com.torritra.api.ApiClient;
import com.torritra.helper.GeneralHelper;
import com.torritra.ifp.R;
import com.torritra.reponsemodels.Participant;

import java.util.List;

/**
 * The rows of the chat list (InfoFragment): the other person's picture and name, the last message
 * and when it came, and how many messages are unread; a loading row at the end while the next
 * page comes. A tap opens the conversation (ChatActivity) with the chat, the other person and the
 * row's position.
 */
public class ChatListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final List<com.torritra.reponsemodels.List> chats;
    public boolean isLoadingAdded = false;

    public ChatListAdapter(Context context, List<com.torritra.reponsemodels.List> chats) {
        this.context = context;
        this.chats = chats;
    }

    public void addLoadingFooter() {
        isLoadingAdded = true;
        // Redraws every row, so the footer's index need not match any earlier list size.
        notifyDataSetChanged();
    }

    public void removeLoadingFooter() {
        isLoadingAdded = false;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return chats.size() + (isLoadingAdded ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Only the exact index chats.size() is the footer row.
        return position == chats.size() ? 1 : 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(context).inflate(viewType == 1 ? R.layout.layout_bottom_loader : R.layout.single_item_chat, parent, false);
        return new RecyclerView.ViewHolder(row) { };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (position == chats.size()) {
            return;
        }
        com.torritra.reponsemodels.List item = chats.get(position);
        // With a null or empty participant list, a new Participant is used, so its name fields are
        // null and the name comes out empty; getChat itself must not be null.
        Participant other = item.getChat().getParticipants() != null && !item.getChat().getParticipants().isEmpty() ? item.getChat().getParticipants().get(0) : new Participant();
        // Null parts become "" before trimming, so a last name alone has no leading space.
        String name = ((other.getFirstName() != null ? other.getFirstName() : "") + " " + (other.getLastName() != null ? other.getLastName() : "")).trim();
        View row = holder.itemView;
        ((TextView) row.findViewById(R.id.tvChatName)).setText(name);
        ((TextView) row.findViewById(R.id.tvChatMessage)).setText(item.getChat().getMessage() != null ? item.getChat().getMessage() : "");
        GeneralHelper helper = new GeneralHelper(context);
        // lastMessageAt is parsed as a long of time; null or empty leaves the time blank, and a
        // value that is not a number throws NumberFormatException.
        String time = item.getChat().getLastMessageAt() != null && !item.getChat().getLastMessageAt().isEmpty()
                ? helper.formatRelativeTime2(context, Long.parseLong(item.getChat().getLastMessageAt())) : null;
        ((TextView) row.findViewById(R.id.tvChatTime)).setText(time != null ? time : "");
        // The badge shows only for a non-empty count other than "0"; "3" shows it, while "0" or
        // null hides it.
        boolean unread = item.getUnRead() != null && !item.getUnRead().isEmpty() && !item.getUnRead().equals("0");
        TextView unreadView = row.findViewById(R.id.tvChatUnread);
        unreadView.setVisibility(unread ? View.VISIBLE : View.GONE);
        unreadView.setText(item.getUnRead());
        // The upper-cased first letter of the name feeds the generated avatar when there is no
        // thumbnail.
        String letter = name.isEmpty() ? "" : name.substring(0, 1).toUpperCase();
        String picture = other.getProfilePictures() != null && other.getProfilePictures().getThumb() != null && !other.getProfilePictures().getThumb().isEmpty()
                ? ApiClient.BASE_URL + "profile/thumb/" + other.getProfilePictures().getThumb()
                : GeneralHelper.buildProfileImageUrl(ApiClient.BASE_URL, letter, GeneralHelper.startsWithLetter(letter));
        Glide.with(context).load(picture).into((ImageView) row.findViewById(R.id.ivChatImage));
        // getAdapterPosition is read when the row is tapped, so the position sent is the row's
        // current place in the list.
        row.setOnClickListener(view -> context.startActivity(new Intent(context, ChatActivity.class)
                .putExtra("chatId", item.getChat().getId()).putExtra("targetId", other.getId())
                .putExtra("name", name).putExtra("position", holder.getAdapterPosition())));
    }
}
