/*
 * Runs one room's chat against the server and the live event feed. onCreateView reads the room,
 * channel and moderator flag from the arguments, builds the list and the send button, registers
 * itself as chatListener and asks for the full list. Every request goes through post, whose reply
 * replaces the whole list when it carries room chats. Live events go through onSocketEvent, which
 * edits the list one message at a time. Both paths change the same messages list that ChatAdapter
 * reads, then redraw and scroll to the last entry.
 */
package com.torritra.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.torritra.api.ApiCallback;
import com.torritra.api.ApiClient2;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.Utility;
import com.torritra.ifp.R;
import com.torritra.interfaces.ActionListener;
import com.torritra.models.BodyParameterClass;
import com.torritra.reponsemodels.MainResponse;
import com.torritra.reponsemodels.RoomChat;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A breakout room's chat panel, over the room's call: the room's messages ("room_chat_list"), a field to
 * send one ("room_send_chat") and, for the room's moderator, a long press that deletes one
 * ("room_delete_chat"). Messages sent and deleted by anyone come in live (CHAT_ADD, CHAT_DELETE).
 */
public class LiveChatFragment extends Fragment implements ActionListener {

    /** The open chat panel, told of the room chat's live events. */
    public static ActionListener chatListener;

    /**
     * Shared by the adapter, the reply handler and the live handler; its order is the row order,
     * and live additions go at its end.
     */
    private final List<RoomChat> messages = new ArrayList<>();
    private Activity activity;
    private GeneralHelper helper;
    private RecyclerView list;
    private String roomId, roomChannelId;
    private boolean moderator;

    public static LiveChatFragment newInstance(String title, String cameFrom, String roomId, String roomChannelId, String isModerator) {
        LiveChatFragment fragment = new LiveChatFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("cameFrom", cameFrom);
        args.putString("roomId", roomId);
        args.putString("roomChannelId", roomChannelId);
        args.putString("isModerator", isModerator);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_room_chat, container, false);
        activity = getActivity();
        helper = new GeneralHelper(activity);
        roomId = getArguments().getString("roomId");
        roomChannelId = getArguments().getString("roomChannelId");
        // True only when the isModerator argument is "YES" in any letter case; null or any other
        // value leaves the long press with no action.
        moderator = "YES".equalsIgnoreCase(getArguments().getString("isModerator"));
        ((TextView) view.findViewById(R.id.tvRoomChatTitle)).setText(getArguments().getString("title"));
        list = view.findViewById(R.id.recycleRoomChat);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new ChatAdapter());
        EditText message = view.findViewById(R.id.edtRoomChat);
        Button send = view.findViewById(R.id.btnSendRoomChat);
        send.setBackgroundColor(Color.parseColor(helper.getPref(Utility.THEME_COLOR)));
        send.setOnClickListener(v -> {
            // Blank or whitespace-only text sends nothing; the field is emptied before the request
            // goes out, so a failed send does not put the text back.
            if (!message.getText().toString().trim().isEmpty()) {
                BodyParameterClass body = body();
                body.message = message.getText().toString().trim();
                message.setText("");
                post("room_send_chat", body);
            }
        });
        // Registered before the first load, so live events that arrive while the list request is
        // out already reach this panel; the list reply then overwrites them.
        chatListener = this;
        post("room_chat_list", body());
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared only while it still points at this panel, so a newer panel that has already
        // registered itself is not unhooked when an older one goes away.
        if (chatListener == this) {
            chatListener = null;
        }
    }

    /**
     * Every request names the room and channel; callers add the message or chatId on top.
     */
    private BodyParameterClass body() {
        BodyParameterClass body = new BodyParameterClass(helper);
        body.roomId = roomId;
        body.roomChannelId = roomChannelId;
        return body;
    }

    /** Sends a chat request; the list's reply replaces the messages, the others' outcomes come in live. */
    private void post(String endpoint, BodyParameterClass body) {
        ApiClient2.getInstance(activity).refreshEvent(activity, endpoint, body, new ApiCallback() {
            @Override
            public void onSuccess(MainResponse response) {
                // A reply that arrives after the fragment has left its activity is dropped, since
                // the list and the dialog need it.
                if (response == null || !isAdded()) {
                    return;
                }
                if (response.getStatus() != 200) {
                    helper.showErrorDialog(activity, activity, "" + response.getStatus(), response.getMessage());
                } else if (response.getData() != null && response.getData().getRoomChats() != null) {
                    // Any successful reply with a room chat list replaces the local one whole; a
                    // reply without one leaves the list as it is.
                    messages.clear();
                    messages.addAll(response.getData().getRoomChats());
                    list.getAdapter().notifyDataSetChanged();
                    // Math.max keeps the position at 0 for an empty list, where size 0 would give
                    // -1.
                    list.scrollToPosition(Math.max(0, messages.size() - 1));
                }
            }

            @Override
            public void onError(String message) {
                if (isAdded()) {
                    helper.showErrorDialog(activity, activity, "", message);
                }
            }
        });
    }

    @Override
    public void onSocketEvent(JSONObject response, String data) {
        // The chat rides in "response"; optString gives "" for a missing room or channel, so such
        // events fail the match and are ignored, as are events for other rooms.
        JSONObject event = response.optJSONObject("response");
        if (event == null || !roomId.equals(event.optString("roomId")) || !roomChannelId.equals(event.optString("roomChannelId"))) {
            return;
        }
        RoomChat chat = new Gson().fromJson(event.toString(), RoomChat.class);
        // Every copy with the same id is removed, walking backward so a removal doesn't shift the
        // indices still to visit. A CHAT_ADD then appends the message once, so a repeated add
        // never duplicates it. Any other event name, CHAT_DELETE included, only removes.
        for (int i = messages.size() - 1; i >= 0; i--) {
            if (messages.get(i).getId().equals(chat.getId())) {
                messages.remove(i);
            }
        }
        if (data.equalsIgnoreCase("CHAT_ADD")) {
            messages.add(chat);
        }
        list.getAdapter().notifyDataSetChanged();
        list.scrollToPosition(Math.max(0, messages.size() - 1));
    }

    private class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ChatHolder> {

        class ChatHolder extends RecyclerView.ViewHolder {
            final TextView name, message;

            ChatHolder(View view) {
                super(view);
                name = view.findViewById(R.id.tvChatName);
                message = view.findViewById(R.id.tvChatMessage);
            }
        }

        @NonNull
        @Override
        public ChatHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ChatHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.single_layout_room_chat, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ChatHolder holder, int position) {
            RoomChat chat = messages.get(position);
            holder.name.setText(chat.getName());
            holder.message.setText(chat.getMessage());
            // Set on every bind, null included, because rows are recycled and a non-moderator row
            // must not keep an earlier listener. The press is consumed (true), and the row goes
            // only when the deletion comes back live or in a reply carrying the list.
            holder.itemView.setOnLongClickListener(moderator ? v -> {
                BodyParameterClass body = body();
                body.chatId = chat.getId();
                post("room_delete_chat", body);
                return true;
            } : null);
        }

        @Override
        public int getItemCount() {
            return messages.size();
        }
    }
}
