/*
 * The server replacement's notification inbox: each user's notifications (type, title, message, time in ms)
 * are kept in data.notifications under the user's id, newest last. The list is served newest first, a page
 * of PAGE_SIZE at a time (current_page counts from 0; isPaginate "1" asks for one page, anything else for
 * all), with the number of pages; clear_notification empties the user's inbox. Other endpoints add a
 * notification with notify. Every endpoint needs a valid session.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

class Notifications {

    static final int PAGE_SIZE = 10;

    private final EventServer server;
    private final Accounts accounts;

    Notifications(EventServer server, Accounts accounts) {
        this.server = server;
        this.accounts = accounts;
    }

    void register(Map<String, Function<JsonObject, JsonObject>> endpoints) {
        endpoints.put("notification_list", accounts.signedIn(this::list));
        endpoints.put("clear_notification", accounts.signedIn(this::clear));
    }

    /** Adds a notification, sent now, to the user's inbox. */
    void notify(JsonObject user, String type, String title, String message) {
        JsonObject notification = new JsonObject();
        notification.addProperty("type", type);
        notification.addProperty("title", title);
        notification.addProperty("message", message);
        notification.addProperty("time", System.currentTimeMillis());
        inbox(user).add(notification);
    }

    /** The user's notifications as stored, made empty on first use. */
    private JsonArray inbox(JsonObject user) {
        if (!server.data.has("notifications")) {
            server.data.add("notifications", new JsonObject());
        }
        JsonObject all = server.data.getAsJsonObject("notifications");
        String userId = EventServer.text(user, "userId");
        if (!all.has(userId)) {
            all.add(userId, new JsonArray());
        }
        return all.getAsJsonArray(userId);
    }

    private JsonObject list(JsonObject user, JsonObject body) {
        List<JsonObject> newestFirst = new ArrayList<>();
        for (JsonElement notification : inbox(user)) {
            newestFirst.add(notification.getAsJsonObject());
        }
        newestFirst.sort(Comparator.comparingLong((JsonObject n) -> n.get("time").getAsLong()).reversed());
        int from = 0;
        int to = newestFirst.size();
        int totalPages = (newestFirst.size() + PAGE_SIZE - 1) / PAGE_SIZE;
        if (EventServer.text(body, "isPaginate").equals("1")) {
            int page;
            try {
                page = Integer.parseInt(EventServer.text(body, "current_page"));
            } catch (NumberFormatException e) {
                return EventServer.reply(400, "current_page must be a number.");
            }
            from = Math.min(Math.max(page, 0) * PAGE_SIZE, newestFirst.size());
            to = Math.min(from + PAGE_SIZE, newestFirst.size());
        } else {
            totalPages = Math.min(totalPages, 1);
        }
        JsonArray notifications = new JsonArray();
        for (JsonObject notification : newestFirst.subList(from, to)) {
            notifications.add(notification.deepCopy());
        }
        JsonObject data = new JsonObject();
        data.add("notifications", notifications);
        data.addProperty("totalPages", totalPages);
        JsonObject reply = EventServer.reply(200, "");
        reply.add("data", data);
        return reply;
    }

    private JsonObject clear(JsonObject user, JsonObject body) {
        JsonArray inbox = inbox(user);
        while (inbox.size() > 0) {
            inbox.remove(inbox.size() - 1);
        }
        return EventServer.reply(200, "All notifications have been cleared.");
    }
}
