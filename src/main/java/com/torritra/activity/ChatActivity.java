/*
 * A one-to-one conversation: the chat screen SocketActivity is the base of. It opens from a row of
 * the chat list (extras chatId, targetId, name, position), from the attendee pick of a new chat, or
 * from a profile (targetId, name). The app's socket carries its messages ("sendNewMessage" out,
 * "sendNewMessageSocketResponse" in), the other person's typing ("is_typing") and whether they are
 * online ("isOnline"); ChatApplication hands those events to the conversation open (listener).
 * The messages are kept in the local store (MessagesDbHelper): shown from it at once, then from the
 * server's copy ("chat_message_list", which also finds or starts the chat with the other person and
 * marks it read). A message sent moves its chat to the top of the chat list
 * (InfoFragment.socketListener, "singleChat"); opening a listed chat clears its unread count there,
 * and a message shown while the chat is open is read, there and on the server.
 */
package com.torritra.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.torritra.api.ApiCallback;
import com.torritra.api.ApiClient2;
import com.torritra.application.ChatApplication;
import com.torritra.fragment.InfoFragment;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.MessagesDbHelper;
import com.torritra.helper.Utility;
import com.torritra.helper.WrapContentLinearLayoutManager;
import com.torritra.ifp.R;
import com.torritra.interfaces.ChatEventListener;
import com.torritra.models.BodyParameterClass;
import com.torritra.reponsemodels.Chat;
import com.torritra.reponsemodels.MainResponse;
import com.torritra.reponsemodels.Participant;
import com.torritra.reponsemodels.ProfilePictures;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.socket.client.Socket;
import io.socket.emitter.Emitter;

public class ChatActivity extends SocketActivity implements ChatEventListener {

    /** The conversation open now: ChatApplication tells it of the chat events on the app's socket. */
    public static ChatEventListener listener;

    private GeneralHelper helper;
    private MessagesDbHelper store;
    private Socket socket;
    private String chatId = "", targetId = "", name = "", myId = "";
    private int position = -1;
    /** Whether the other person is online and typing, and whether the user's typing was told. */
    private boolean online = false, typing = false, typingSent = false;
    /** The messages shown, oldest first: each the sender's id, the text and the time. */
    private final List<String[]> messages = new ArrayList<>();
    private RecyclerView messageList;
    private EditText input;
    private TextView statusText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        helper = new GeneralHelper(this);
        setContentView(R.layout.activity_chat);
        chatId = text(getIntent().getStringExtra("chatId"));
        targetId = text(getIntent().getStringExtra("targetId"));
        name = text(getIntent().getStringExtra("name"));
        position = getIntent().getIntExtra("position", -1);
        myId = helper.getPref(Utility.USER_ID);

        ChatApplication application = (ChatApplication) getApplication();
        socket = application.getSocket();
        // SocketActivity adds the app's chat listeners again for every screen; one of each stays, so
        // each event is handled once.
        String[] events = {"sendNewMessageSocketResponse", "isOnline", "is_typing"};
        Emitter.Listener[] handlers = {application.sendNewMessageListener, application.isOnlineListener, application.isTypingListener};
        for (int i = 0; i < events.length; i++) {
            socket.off(events[i]);
            socket.on(events[i], handlers[i]);
        }
        // Connected already, the socket sends no connect event that would tell the server who this is.
        if (socket.connected()) {
            connectListener.call();
        }
        listener = this;

        int themeColor = Color.parseColor(helper.getPref(Utility.THEME_COLOR));
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(themeColor);
        ((TextView) toolbar.findViewById(R.id.toolbar_title)).setText(name);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(v -> finish());
        statusText = findViewById(R.id.tvChatStatus);
        showStatus();

        store = new MessagesDbHelper(this);
        if (!chatId.isEmpty()) {
            messages.addAll(store.messagesOf(chatId));
        }
        messageList = findViewById(R.id.rvMessages);
        messageList.setLayoutManager(new WrapContentLinearLayoutManager(this));
        messageList.setAdapter(new MessageAdapter());
        input = findViewById(R.id.etMessage);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                setTyping(s.length() > 0);
            }
        });
        View send = findViewById(R.id.btnSendMessage);
        send.setBackgroundColor(themeColor);
        send.setOnClickListener(v -> send());

        if (position >= 0 && InfoFragment.socketListener != null) {
            InfoFragment.socketListener.onChatUpdate("unread_count", position, chatId, null, "", "");
        }
        emit("isOnline", "userId", targetId);
        load();
    }

    private static String text(String value) {
        return value != null ? value : "";
    }

    /** The server's copy of the chat's messages (the chat found or started), kept in the store and shown. */
    private void load() {
        BodyParameterClass body = new BodyParameterClass(helper);
        body.target = targetId;
        body.chat_id = chatId;
        ApiClient2.getInstance(this).refreshEvent(this, "chat_message_list", body, new ApiCallback() {
            @Override
            public void onSuccess(MainResponse response) {
                if (response.getStatus() == null || response.getStatus() != 200) {
                    helper.showErrorDialog(ChatActivity.this, ChatActivity.this, "" + response.getStatus(), response.getMessage());
                    return;
                }
                chatId = response.getData().getChatId();
                store.deleteMessages(chatId);
                for (com.torritra.reponsemodels.List message : response.getData().getList()) {
                    store.addMessage(chatId, message.getUser(), message.getMessage(), Long.parseLong(message.getCreatedAt()));
                }
                messages.clear();
                messages.addAll(store.messagesOf(chatId));
                showMessages();
            }

            @Override
            public void onError(String message) {
                helper.showToast(findViewById(android.R.id.content), message);
            }
        });
    }

    private void showMessages() {
        messageList.getAdapter().notifyDataSetChanged();
        if (!messages.isEmpty()) {
            messageList.scrollToPosition(messages.size() - 1);
        }
    }

    private void showStatus() {
        statusText.setText(typing ? R.string.chat_typing : online ? R.string.chat_online : R.string.chat_offline);
    }

    private void emit(String event, String... pairs) {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i < pairs.length; i += 2) {
                json.put(pairs[i], pairs[i + 1]);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        socket.emit(event, json);
    }

    /** Tells the other person when the user starts or stops typing. */
    private void setTyping(boolean now) {
        if (now != typingSent && !chatId.isEmpty()) {
            typingSent = now;
            emit("is_typing", "chat_id", chatId, "typing", now ? "YES" : "NO");
        }
    }

    private void send() {
        String message = input.getText().toString().trim();
        if (message.isEmpty() || chatId.isEmpty()) {
            return;
        }
        emit("sendNewMessage", "chat_id", chatId, "message", message);
        long now = helper.getCurrentTime();
        store.addMessage(chatId, myId, message, now);
        messages.add(new String[] {myId, message, String.valueOf(now)});
        showMessages();
        input.setText("");
        if (InfoFragment.socketListener != null) {
            // The first message of a new chat adds it to the list; a listed chat moves to the top. The list takes
            // an empty id for the chat of its last incoming message until a read drops that: the new chat is read.
            boolean first = messages.size() == 1;
            if (first) {
                InfoFragment.socketListener.onChatUpdate("unread_count", -1, chatId, null, "", "");
            }
            InfoFragment.socketListener.onChatUpdate("singleChat", -1, first ? "" : chatId, chatRow(message, now), "", message);
        }
    }

    /** This chat as a row of the chat list, its last message the one just sent. */
    private com.torritra.reponsemodels.List chatRow(String message, long at) {
        Participant other = new Participant();
        other.setId(targetId);
        other.setFirstName(name);
        other.setLastName("");
        ProfilePictures pictures = new ProfilePictures();
        pictures.setThumb("");
        pictures.setOrignal("");
        other.setProfilePictures(pictures);
        Chat chat = new Chat();
        chat.setId(chatId);
        chat.setEventId(helper.getPref(Utility.EVENT_ID));
        chat.setMessage(message);
        chat.setLastMessageAt(String.valueOf(at));
        chat.setLocalCreatedAt(String.valueOf(at));
        chat.setParticipants(new ArrayList<>(Collections.singletonList(other)));
        com.torritra.reponsemodels.List row = new com.torritra.reponsemodels.List();
        row.setChat(chat);
        row.setUnRead("0");
        row.setIsRead("YES");
        row.setIs_blocked("NO");
        row.setLastMessageAt(String.valueOf(at));
        return row;
    }

    /**
     * A message shown here is read: the chat list clears its unread count (the message has moved the chat to the
     * list's top) and the server marks the chat read ("chat_message_list"; its messages are shown already).
     */
    private void read() {
        if (InfoFragment.socketListener != null) {
            InfoFragment.socketListener.onChatUpdate("unread_count", 0, chatId, null, "", "");
        }
        BodyParameterClass body = new BodyParameterClass(helper);
        body.chat_id = chatId;
        ApiClient2.getInstance(this).refreshEvent(this, "chat_message_list", body, new ApiCallback() {
            @Override
            public void onSuccess(MainResponse response) {
            }

            @Override
            public void onError(String message) {
            }
        });
    }

    /** A message, typing or online state of the other person, on the main thread. */
    @Override
    public void onChatEvent(String event, JSONObject json) {
        if (json == null) {
            return;
        }
        if (event.equals("sendNewMessageSocketResponse") && json.optString("chat").equals(chatId)) {
            JSONObject sender = json.optJSONObject("sender");
            String senderId = sender != null ? sender.optString("_id") : targetId;
            long at = json.optLong("createdAt", helper.getCurrentTime());
            store.addMessage(chatId, senderId, json.optString("info"), at);
            messages.add(new String[] {senderId, json.optString("info"), String.valueOf(at)});
            showMessages();
            read();
            typing = false;
            showStatus();
        } else if (event.equals("is_typing") && json.optString("chat").equals(chatId) && json.optString("userId").equals(targetId)) {
            typing = json.optString("typing").equals("YES");
            showStatus();
        } else if (event.equals("isOnline") && json.optString("userId").equals(targetId)) {
            online = json.optString("isOnline").equals("YES");
            showStatus();
        }
    }

    @Override
    protected void onDestroy() {
        setTyping(false);
        if (listener == this) {
            listener = null;
        }
        super.onDestroy();
    }

    private class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.single_item_chat_message, parent, false)) { };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            String[] message = messages.get(position);
            boolean mine = message[0].equals(myId);
            LinearLayout bubble = holder.itemView.findViewById(R.id.linearChatBubble);
            ((LinearLayout) holder.itemView).setGravity(mine ? Gravity.END : Gravity.START);
            bubble.setBackgroundColor(ContextCompat.getColor(ChatActivity.this, mine ? R.color.chat_mine : R.color.chat_theirs));
            ((TextView) holder.itemView.findViewById(R.id.tvChatMessageText)).setText(message[1]);
            ((TextView) holder.itemView.findViewById(R.id.tvChatMessageTime)).setText(helper.formatTimeInZone(message[2], ""));
        }

        @Override
        public int getItemCount() {
            return messages.size();
        }
    }
}
