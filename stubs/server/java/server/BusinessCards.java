/*
 * The server replacement's business cards (data.businessCards): each card request's id, who sent it
 * (user) and to whom (target), whose card it asks for. "business_card_list_android" pages a user's
 * requests, ten a page: those the user sent (request_type "1") or received ("2"), each with both
 * people's cards (name, designation, organisation, e-mail, phone, picture). A request of type
 * "Business" ("send_request", requestedTo) asks that attendee for their card, and they are notified
 * (type 29); other request types go on to the meetings.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public class BusinessCards {

    private final EventServer server;
    private final Accounts accounts;

    BusinessCards(EventServer server, Accounts accounts) {
        this.server = server;
        this.accounts = accounts;
    }

    void register(Map<String, Function<JsonObject, JsonObject>> endpoints) {
        endpoints.put("business_card_list_android", accounts.signedIn(this::list));
        Function<JsonObject, JsonObject> otherRequests = endpoints.get("send_request");
        Function<JsonObject, JsonObject> send = accounts.signedIn(this::send);
        endpoints.put("send_request", body -> EventServer.text(body, "type").equals("Business") ? send.apply(body) : otherRequests.apply(body));
    }

    private JsonArray cards() {
        if (!server.data.has("businessCards")) {
            server.data.add("businessCards", new JsonArray());
        }
        return server.data.getAsJsonArray("businessCards");
    }

    /** A person's card. */
    private static JsonObject card(JsonObject user) {
        JsonObject card = new JsonObject();
        card.addProperty("id", Meetings.id(user));
        for (String field : new String[] {"firstName", "lastName", "designation", "organisationName", "email", "profilePicture"}) {
            card.addProperty(field, EventServer.text(user, field));
        }
        card.addProperty("mobile", (EventServer.text(user, "phoneCode") + " " + EventServer.text(user, "phone")).trim());
        return card;
    }

    private JsonObject list(JsonObject me, JsonObject body) {
        boolean sent = EventServer.text(body, "request_type").equals("1");
        List<JsonObject> mine = new ArrayList<>();
        for (JsonElement element : cards()) {
            JsonObject card = element.getAsJsonObject();
            if (EventServer.text(card, sent ? "user" : "target").equals(Meetings.id(me))) {
                mine.add(card);
            }
        }
        String pageText = EventServer.text(body, "current_page");
        int from = Math.min((pageText.isEmpty() ? 0 : Integer.parseInt(pageText)) * 10, mine.size());
        JsonArray rows = new JsonArray();
        for (int i = mine.size() - 1 - from; i >= Math.max(0, mine.size() - from - 10); i--) {
            JsonObject card = mine.get(i);
            JsonObject row = new JsonObject();
            row.addProperty("id", EventServer.text(card, "id"));
            row.addProperty("eventId", EventServer.text(server.event(), "id"));
            row.addProperty("organiserId", EventServer.text(server.event(), "organiserId"));
            row.addProperty("isActive", "YES");
            row.add("user", card(accounts.findUser("userId", EventServer.text(card, "user"))));
            row.add("target", card(accounts.findUser("userId", EventServer.text(card, "target"))));
            rows.add(row);
        }
        JsonObject data = new JsonObject();
        data.add("businessCardList", rows);
        data.addProperty("totalPages", (mine.size() + 9) / 10);
        return Meetings.ok("", data);
    }

    private JsonObject send(JsonObject me, JsonObject body) {
        JsonObject target = accounts.findUser("userId", EventServer.text(body, "requestedTo"));
        if (target == null || Meetings.id(target).equals(Meetings.id(me))) {
            return EventServer.reply(404, "This attendee is no longer at the event.");
        }
        JsonObject card = new JsonObject();
        card.addProperty("id", "b" + (cards().size() + 1));
        card.addProperty("user", Meetings.id(me));
        card.addProperty("target", Meetings.id(target));
        cards().add(card);
        new Notifications(server, accounts).notify(target, "29", "Business card request",
                EventServer.text(me, "firstName") + " " + EventServer.text(me, "lastName") + " asked for your business card.");
        return EventServer.reply(200, "Your business card request was sent to " + EventServer.text(target, "firstName") + ".");
    }
}
