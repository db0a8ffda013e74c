/*
 * Replacement of the event server the app talks to (REST under /api/), for tests and the start command.
 * Plain JDK HttpServer on this machine; its state lives in memory, seeded from stubs/server/data/seed.json.
 * Endpoints are added with the issues whose jobs call them.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.Map;
import java.util.function.Function;

public class EventServer {

    /** The state: the seed data (one event with its users, agenda, speakers and the rest) as changed by requests. */
    public JsonObject data;
    /** The OTPs sent and not used yet, by purpose and id (e-mail or phone), e.g. "login:ada@example.com". */
    public final Map<String, String> otps = new HashMap<>();
    /** The files uploaded, by the name the server gave them. */
    public final Map<String, byte[]> files = new HashMap<>();
    /** The endpoint names requested, in order. */
    public final List<String> requests = new ArrayList<>();
    private final HttpServer http;
    private Settings settings;
    private Info info;
    /** The live connections of the apps. */
    public Sockets sockets;
    /** The video-call service's channels. */
    public final Rtc rtc = new Rtc(this);
    /** The networking lounge's tables. */
    public Lounge lounge;
    /** The breakout rooms. */
    public Rooms rooms;
    /** The event's settings, languages and menus as last seen: when they change, the event's time moves on. */
    private String lastEventState;
    /** The feed's posts. */
    public Feeds feeds;
    /** The one-to-one chats. */
    public Chats chats;
    /** The live sessions: join URLs, live chat, stream viewers and session polls. */
    public Live live;
    /** The REST endpoints under /api/, by name: each takes the request body and returns the reply. */
    private final Map<String, Function<JsonObject, JsonObject>> endpoints = new HashMap<>();

    private EventServer(HttpServer http) throws IOException {
        this.http = http;
        reset();
        endpoints.put("state_call", this::stateCall);
        endpoints.put("get_community_functionality", this::communityFunctionality);
        Accounts accounts = new Accounts(this);
        accounts.register(endpoints);
        new Notifications(this, accounts).register(endpoints);
        new Profile(this, accounts).register(endpoints);
        new People(this, accounts).register(endpoints);
        settings = new Settings(this, accounts);
        settings.register(endpoints);
        info = new Info(this, accounts);
        info.register(endpoints);
        feeds = new Feeds(this, accounts);
        feeds.register(endpoints);
        new Posts(this, accounts).register(endpoints);
        Agenda agenda = new Agenda(this, accounts);
        agenda.register(endpoints);
        new MyEvent(this, accounts, agenda).register(endpoints);
        new Meetings(this, accounts).register(endpoints);
        new Contests(this, accounts).register(endpoints);
        new Posts(this, accounts).registerDetail(endpoints);
        lounge = new Lounge(this, accounts);
        lounge.register(endpoints);
        rooms = new Rooms(this, accounts);
        rooms.register(endpoints);
        chats = new Chats(this, accounts);
        chats.register(endpoints);
        new BusinessCards(this, accounts).register(endpoints);
        live = new Live(this, accounts);
        live.register(endpoints);
    }

    /** Starts the server (REST on port, socket.io on socketPort) on the loopback address; port 0 takes a free one. */
    public static EventServer start(int port, int socketPort) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        EventServer server = new EventServer(http);
        server.sockets = new Sockets(socketPort);
        server.rtc.listen(server.sockets);
        server.chats.listen(server.sockets);
        http.createContext("/", server::handle);
        http.start();
        System.out.println("[server] listening on " + server.baseUrl());
        return server;
    }

    /** Forgets every change and request: the state is the seed data again. */
    public synchronized void reset() throws IOException {
        try (InputStream in = EventServer.class.getResourceAsStream("/seed.json")) {
            data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        lastEventState = null;
        rtc.reset();
        // The apps connected before are no one's now: an app says again who it is.
        if (sockets != null) {
            sockets.users.clear();
        }
        requests.clear();
        otps.clear();
        files.clear();
        // The seed's files (e.g. a session's attachment), served like uploaded ones.
        if (data.has("files")) {
            data.getAsJsonObject("files").entrySet().forEach(file -> files.put(file.getKey(), file.getValue().getAsString().getBytes(StandardCharsets.UTF_8)));
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
        sockets.stop();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        System.out.println("[server] " + exchange.getRequestMethod() + " " + path);
        String file = path.substring(path.lastIndexOf('/') + 1);
        if (exchange.getRequestMethod().equals("GET") && files.containsKey(file)) {
            exchange.sendResponseHeaders(200, files.get(file).length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(files.get(file));
            }
            return;
        }
        Function<JsonObject, JsonObject> endpoint = path.startsWith("/api/") ? endpoints.get(path.substring(5)) : null;
        if (endpoint == null) {
            send(exchange, 404, reply(404, "Unknown endpoint " + path));
            return;
        }
        JsonObject body;
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        try (InputStream in = exchange.getRequestBody()) {
            if (type != null && type.startsWith("multipart/form-data")) {
                body = multipart(in.readAllBytes(), type.substring(type.indexOf("boundary=") + 9));
            } else if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                body = new JsonObject();
                for (String field : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                    String[] pair = field.split("=", 2);
                    body.addProperty(java.net.URLDecoder.decode(pair[0], StandardCharsets.UTF_8),
                            pair.length > 1 ? java.net.URLDecoder.decode(pair[1], StandardCharsets.UTF_8) : "");
                }
            } else {
                JsonElement parsed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
                body = parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
            }
        } catch (RuntimeException e) {
            body = new JsonObject();
        }
        JsonObject reply;
        synchronized (this) {
            requests.add(path.substring(5));
            String updatedAt = updatedAt();
            try {
                reply = endpoint.apply(body);
            } catch (RuntimeException e) {
                send(exchange, 500, reply(500, "The server failed: " + e));
                return;
            }
            reply.addProperty("eventLastUpdatedAt", updatedAt);
        }
        send(exchange, 200, reply);
    }

    /**
     * A multipart/form-data body as JSON: each text part under its name; each file part is kept in
     * files under a new name, which stands under the part's name.
     */
    private JsonObject multipart(byte[] bytes, String boundary) {
        JsonObject body = new JsonObject();
        String text = new String(bytes, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary)) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String headers = part.substring(0, split);
            String content = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
            String name = between(headers, "name=\"");
            if (name == null) {
                continue;
            }
            String fileName = between(headers, "filename=\"");
            if (fileName == null) {
                body.addProperty(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            } else {
                String stored = UUID.randomUUID() + "_" + fileName;
                files.put(stored, content.getBytes(StandardCharsets.ISO_8859_1));
                body.addProperty(name, stored);
            }
        }
        return body;
    }

    private static String between(String text, String start) {
        int from = text.indexOf(start);
        return from < 0 ? null : text.substring(from + start.length(), text.indexOf('"', from + start.length()));
    }

    static JsonObject reply(int status, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", status);
        reply.addProperty("message", message);
        return reply;
    }

    /**
     * The event's time, which every reply carries (the app asks for the state again when it is newer than the
     * one it holds): moved on to now when the event's settings, languages or menus have changed since the last
     * request.
     */
    private String updatedAt() {
        JsonObject event = event().deepCopy();
        event.remove("updatedAt");
        String state = event + "" + data.get("languages") + data.get("sideMenu") + data.get("bottom");
        if (lastEventState != null && !lastEventState.equals(state)) {
            event().addProperty("updatedAt", String.valueOf(System.currentTimeMillis()));
        }
        lastEventState = state;
        return text(event(), "updatedAt");
    }

    public JsonObject event() {
        return data.getAsJsonObject("event");
    }

    static String text(JsonObject object, String name) {
        return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsString() : "";
    }

    /** Which community features (agenda, polls, posts, votes, comments, photos, videos, intros) the event has on. */
    private JsonObject communityFunctionality(JsonObject body) {
        JsonObject data = new JsonObject();
        data.add("communityFunctionality", event().getAsJsonObject("communityFunctionality").deepCopy());
        JsonObject reply = reply(200, "");
        reply.add("data", data);
        return reply;
    }

    /** The event's state: its settings, languages and menus. */
    private JsonObject stateCall(JsonObject body) {
        JsonObject event = event();
        JsonArray languages = data.getAsJsonArray("languages");
        JsonObject state = new JsonObject();
        state.addProperty("eventId", text(event, "id"));
        state.addProperty("organiserId", text(event, "organiserId"));
        state.addProperty("isNoteListShow", text(event, "isNoteListShow"));
        state.addProperty("askAnonymousSetting", text(event, "askAnonymousSetting"));
        state.addProperty("themeColor", text(event, "themeColor"));
        state.addProperty("timezone", text(event, "timezone"));
        state.addProperty("loginRequired", text(event, "loginRequired"));
        state.addProperty("termsEnabled", text(event, "termsEnabled"));
        state.addProperty("termsContent", text(event, "termsContent"));
        state.addProperty("onboardingEnabled", text(event, "onboardingEnabled"));
        state.addProperty("previewApp", text(event, "previewApp"));
        state.addProperty("eventLastUpdatedAt", text(event, "updatedAt"));
        state.addProperty("isOtpLogin", text(event, "isOtpLogin"));
        state.addProperty("otpType", text(event, "otpType"));
        state.addProperty("otpIdType", text(event, "otpIdType"));
        state.addProperty("usePasswordEnabled", text(event, "usePasswordEnabled"));
        state.addProperty("chatEnabled", text(event, "chatEnabled"));
        state.addProperty("showCurrentUserRank", text(data.getAsJsonObject("leaderboard"), "showCurrentUserRank"));
        state.addProperty("termsUrl", text(event, "termsUrl"));
        state.addProperty("eventLogo", text(event, "logo"));
        state.addProperty("statusBarColor", text(event, "statusBarColor"));
        state.addProperty("organiserId", text(event, "organiserId"));
        state.addProperty("twitterUrl", text(event, "twitterUrl"));
        state.addProperty("useSocketInLoungeAndRoom", text(event, "useSocketInLoungeAndRoom"));
        for (JsonElement language : languages) {
            if (text(language.getAsJsonObject(), "id").equals(text(event, "baseLanguage"))) {
                state.addProperty("base_language", text(language.getAsJsonObject(), "id"));
                state.addProperty("base_language_short_code", text(language.getAsJsonObject(), "short_code"));
            }
        }
        state.add("eventLanguage", languages.deepCopy());
        if (text(event, "gdprEnabled").equals("1")) {
            state.add("gdpr", settings.gdprOfSession(body));
        }
        state.add("sideMenu", data.getAsJsonArray("sideMenu").deepCopy());
        state.add("bottom", data.getAsJsonArray("bottom").deepCopy());
        info.userLinks(state, body);
        state.add("welcomeVideo", event.getAsJsonArray("welcomeVideos").deepCopy());
        state.add("feedSettings", data.getAsJsonObject("feedSettings").deepCopy());
        JsonObject reply = reply(200, "");
        reply.add("data", state);
        return reply;
    }

    private static void send(HttpExchange exchange, int code, JsonObject body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Runs the server alone: java server.EventServer [port [socket port]]. */
    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8080, args.length > 1 ? Integer.parseInt(args[1]) : 8081);
    }
}
