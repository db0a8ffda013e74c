/*
 * The live chat of a streamed session (SessionLiveChatFragment): one row a message, who wrote it and what. The list
 * is the fragment's own, kept by reference: the fragment adds the pages it loads and the messages that arrive live.
 */
package com.torritra.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torritra.helper.GeneralHelper;
import com.torritra.helper.Utility;
import com.torritra.ifp.R;
import com.torritra.reponsemodels.PaginatedList;

import java.util.List;

public class LiveChatAdapter extends RecyclerView.Adapter<LiveChatAdapter.MessageViewHolder> {

    private final Context context;
    private final List<PaginatedList> messages;
    private final Typeface typeface;
    /** True while a page of older messages is being loaded below the list. */
    public boolean isLoadingAdded;

    public LiveChatAdapter(Activity activity, Context context, List<PaginatedList> messages, String from) {
        this.context = context;
        this.messages = messages;
        typeface = new GeneralHelper(context).loadFont(Utility.FONT_NAME);
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MessageViewHolder(LayoutInflater.from(context).inflate(R.layout.single_item_live_chat, parent, false));
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        PaginatedList message = messages.get(position);
        holder.nameText.setText((nonNull(message.getFirstName()) + " " + nonNull(message.getLastName())).trim());
        holder.messageText.setText(nonNull(message.getMessage()));
    }

    /** The page being loaded has come: the list ends with its last message again. */
    public void removeLoadingFooter() {
        isLoadingAdded = false;
    }

    private static String nonNull(String text) {
        return text == null ? "" : text;
    }

    public class MessageViewHolder extends RecyclerView.ViewHolder {
        private final TextView nameText, messageText;

        public MessageViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tvChatName);
            messageText = itemView.findViewById(R.id.tvChatMessage);
            nameText.setTypeface(typeface, Typeface.BOLD);
            messageText.setTypeface(typeface);
        }
    }
}
