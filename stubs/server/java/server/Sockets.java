/*
 * The server replacement's socket.io side (netty-socketio): the app's live connection. It keeps the
 * connected clients, and the user each one belongs to once the app has said who it is ("isOnline"
 * goes out when a user's last one leaves), and sends events to them all or to one user's.
 */
package server;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.corundumstudio.socketio.listener.DataListener;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class Sockets {

    private final SocketIOServer server;
    /** The user each app socket belongs to, by session, once the app said who it is. */
    public final Map<UUID, String> users = new ConcurrentHashMap<>();

    Sockets(int port) {
        Configuration configuration = new Configuration();
        configuration.setHostname("127.0.0.1");
        configuration.setPort(port);
        server = new SocketIOServer(configuration);
        server.addConnectListener(client -> System.out.println("[server] socket connected: " + client.getSessionId()));
        server.addDisconnectListener(client -> {
            System.out.println("[server] socket disconnected: " + client.getSessionId());
            String user = users.remove(client.getSessionId());
            if (user != null && !users.containsValue(user)) {
                send("isOnline", Map.of("userId", user, "isOnline", "NO"));
            }
        });
        server.start();
        System.out.println("[server] socket.io listening on 127.0.0.1:" + port);
    }

    /** How many app sockets are connected now. */
    public int connected() {
        return server.getAllClients().size();
    }

    /** Sends an event to every connected app. */
    public void send(String event, Object data) {
        server.getBroadcastOperations().sendEvent(event, data instanceof JsonElement ? plain((JsonElement) data) : data);
    }

    /** The server's socket.io side, for the parts that answer apps' events. */
    SocketIOServer io() {
        return server;
    }

    /** JSON as the maps, lists, strings and numbers that socket.io sends. */
    static Object plain(JsonElement json) {
        try {
            return new ObjectMapper().readValue(json.toString(), Object.class);
        } catch (JsonProcessingException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** An app's event data as JSON. */
    static JsonObject json(Map<?, ?> data) {
        return JsonParser.parseString(new Gson().toJson(data)).getAsJsonObject();
    }

    /** Handles an event the apps send. */
    <T> void on(String event, Class<T> type, DataListener<T> listener) {
        server.addEventListener(event, type, listener);
    }

    /** Sends an event to the apps of one user. */
    public void sendTo(String userId, String event, Object data) {
        for (SocketIOClient client : server.getAllClients()) {
            if (userId.equals(users.get(client.getSessionId()))) {
                client.sendEvent(event, data);
            }
        }
    }

    void stop() {
        server.stop();
    }
}
