/*
 * The server replacement's part of the video-call service (the RTC cloud the app's Agora stand-in joins over
 * socket.io): channels and the users sending in them. A device joins a channel with a token this server issued
 * for that channel and account; it hears the users already sending there and, from then on, each one that starts
 * or stops sending or changes its mute state. Users on other devices (the people at a lounge table, a room's
 * speakers) are present through the parts that keep them, which announce their changes here.
 */
package server;

import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

public class Rtc {

    private final EventServer server;
    private SocketIOServer io;
    /** The tokens issued: token -> channel and account. */
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    /** The devices in calls, by socket: channel, account, uid, broadcaster, audioMuted, videoMuted. */
    private final Map<UUID, JsonObject> devices = new ConcurrentHashMap<>();
    /** The users sending in a channel from other devices, each as account, audioMuted, videoMuted. */
    private final List<Function<String, List<JsonObject>>> presence = new ArrayList<>();

    Rtc(EventServer server) {
        this.server = server;
    }

    /** Answers the devices' events on the server's socket.io side. */
    void listen(Sockets sockets) {
        io = sockets.io();
        io.addEventListener("rtc_join", Map.class, (client, data, ack) -> ack.sendAckData(Sockets.plain(join(client, Sockets.json(data)))));
        io.addEventListener("rtc_state", Map.class, (client, data, ack) -> state(client, Sockets.json(data)));
        io.addEventListener("rtc_leave", Object.class, (client, data, ack) -> leave(client));
        io.addDisconnectListener(this::leave);
    }

    /** A token that lets the account join the channel. */
    public String issue(String channel, String account) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, channel + "\n" + account);
        return token;
    }

    void addPresence(Function<String, List<JsonObject>> users) {
        presence.add(users);
    }

    void reset() {
        tokens.clear();
    }

    /** The uid the service gives an account: the same on every join. */
    static int uid(String account) {
        return (account.hashCode() & 0x7fffffff) % 1000000000 + 1;
    }

    private JsonObject join(SocketIOClient client, JsonObject data) {
        String channel = EventServer.text(data, "channel"), account = EventServer.text(data, "account");
        if (!(channel + "\n" + account).equals(tokens.get(EventServer.text(data, "token")))) {
            return EventServer.reply(401, "This token does not open this channel.");
        }
        leave(client);
        JsonObject member = data.deepCopy();
        member.remove("token");
        member.addProperty("uid", uid(account));
        JsonObject reply = EventServer.reply(200, "");
        JsonArray users = new JsonArray();
        synchronized (server) {
            for (JsonObject user : sending(channel)) {
                if (!EventServer.text(user, "account").equals(account)) {
                    users.add(user);
                }
            }
            devices.put(client.getSessionId(), member);
        }
        client.joinRoom(room(channel));
        reply.addProperty("uid", uid(account));
        reply.add("users", users);
        if (member.get("broadcaster").getAsBoolean()) {
            io.getRoomOperations(room(channel)).sendEvent("rtc_user_joined", client, Sockets.plain(member));
        }
        return reply;
    }

    private void state(SocketIOClient client, JsonObject data) {
        JsonObject member = devices.get(client.getSessionId());
        if (member == null) {
            return;
        }
        boolean was = member.get("broadcaster").getAsBoolean(), is = data.get("broadcaster").getAsBoolean();
        for (String field : new String[] {"broadcaster", "audioMuted", "videoMuted"}) {
            member.add(field, data.get(field));
        }
        String event = was == is ? (is ? "rtc_user_state" : null) : (is ? "rtc_user_joined" : "rtc_user_left");
        if (event != null) {
            io.getRoomOperations(room(EventServer.text(member, "channel"))).sendEvent(event, client, Sockets.plain(member));
        }
    }

    private void leave(SocketIOClient client) {
        JsonObject member = devices.remove(client.getSessionId());
        if (member != null) {
            client.leaveRoom(room(EventServer.text(member, "channel")));
            if (member.get("broadcaster").getAsBoolean()) {
                io.getRoomOperations(room(EventServer.text(member, "channel"))).sendEvent("rtc_user_left", Sockets.plain(member));
            }
        }
    }

    /** Who sends in a channel: the devices there, and the users the server's other parts keep there. */
    public List<JsonObject> sending(String channel) {
        List<JsonObject> users = new ArrayList<>();
        List<String> accounts = new ArrayList<>();
        for (JsonObject member : devices.values()) {
            if (EventServer.text(member, "channel").equals(channel)) {
                accounts.add(EventServer.text(member, "account"));
                if (member.get("broadcaster").getAsBoolean()) {
                    users.add(member);
                }
            }
        }
        for (Function<String, List<JsonObject>> kept : presence) {
            for (JsonObject user : kept.apply(channel)) {
                if (!accounts.contains(owner(EventServer.text(user, "account")))) {
                    user.addProperty("uid", uid(EventServer.text(user, "account")));
                    users.add(user);
                }
            }
        }
        return users;
    }

    /** The account whose device a shared screen comes from: a user's share is sent by its own device when it has one. */
    private static String owner(String account) {
        return account.replace("_share_screen", "");
    }

    private boolean onDevice(String channel, String account) {
        for (JsonObject member : devices.values()) {
            if (EventServer.text(member, "channel").equals(channel) && EventServer.text(member, "account").equals(owner(account))) {
                return true;
            }
        }
        return false;
    }

    /** Tells a channel's devices that a user on another device started sending (joined), or changed its mute state. */
    void announce(String channel, JsonObject user, boolean joined) {
        if (onDevice(channel, EventServer.text(user, "account"))) {
            return;
        }
        JsonObject sent = user.deepCopy();
        sent.addProperty("uid", uid(EventServer.text(user, "account")));
        io.getRoomOperations(room(channel)).sendEvent(joined ? "rtc_user_joined" : "rtc_user_state", Sockets.plain(sent));
    }

    /** Tells a channel's devices that a user on another device stopped sending. */
    void announceLeft(String channel, String account) {
        if (onDevice(channel, account)) {
            return;
        }
        JsonObject sent = new JsonObject();
        sent.addProperty("uid", uid(account));
        sent.addProperty("account", account);
        io.getRoomOperations(room(channel)).sendEvent("rtc_user_left", Sockets.plain(sent));
    }

    private static String room(String channel) {
        return "rtc:" + channel;
    }
}
