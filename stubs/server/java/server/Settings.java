/*
 * The server replacement's user settings: notification channels (push, SMS, e-mail: "YES"/"NO", default
 * "YES") and GDPR privacy choices ("1"/"0": opt out of the attendee list, of chat, of meetings, default "0";
 * show contact info, default "1"). They are kept on the user object; every endpoint needs a valid session.
 */
package server;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.function.Function;

class Settings {

    /** Notification fields: the request's name and the user object's. */
    private static final String[][] NOTIFICATIONS = {
            {"push_notification", "pushNotification"},
            {"sms_notification", "smsNotification"},
            {"email_notification", "emailNotification"}};
    /** Privacy fields: the request's name, the user object's and the reply's (as in the state call's gdpr), and the default. */
    private static final String[][] PRIVACY = {
            {"is_opt_out_attendee", "optOutAttendee", "is_opt_out_attendee", "0"},
            {"is_opt_out_chat", "optOutChat", "isOptOutChat", "0"},
            {"is_opt_out_meeting", "optOutMeeting", "isOptOutMeeting", "0"},
            {"is_show_contact_info", "showContactInfo", "isShowContactInfo", "1"}};

    private final EventServer server;
    private final Accounts accounts;

    Settings(EventServer server, Accounts accounts) {
        this.server = server;
        this.accounts = accounts;
    }

    void register(Map<String, Function<JsonObject, JsonObject>> endpoints) {
        endpoints.put("get_notification_settings", accounts.signedIn((user, body) -> notifications(user)));
        endpoints.put("update_notification_settings", accounts.signedIn(this::updateNotifications));
        endpoints.put("update_privacy_settings", accounts.signedIn(this::updatePrivacy));
    }

    private static String value(JsonObject user, String field, String fallback) {
        String value = EventServer.text(user, field);
        return value.isEmpty() ? fallback : value;
    }

    private JsonObject notifications(JsonObject user) {
        JsonObject data = new JsonObject();
        for (String[] field : NOTIFICATIONS) {
            data.addProperty(field[1], value(user, field[1], "YES"));
        }
        JsonObject reply = EventServer.reply(200, "");
        reply.add("data", data);
        return reply;
    }

    /** Changes the channels the request names (YES or NO); the others stay as they are. */
    private JsonObject updateNotifications(JsonObject user, JsonObject body) {
        for (String[] field : NOTIFICATIONS) {
            String value = EventServer.text(body, field[0]).toUpperCase();
            if (value.equals("YES") || value.equals("NO")) {
                user.addProperty(field[1], value);
            } else if (!value.isEmpty()) {
                return EventServer.reply(400, field[0] + " must be YES or NO.");
            }
        }
        JsonObject reply = notifications(user);
        reply.addProperty("message", "Your notification settings have been saved.");
        return reply;
    }

    /** The user's privacy choices, under the names of the state call's gdpr block. */
    JsonObject gdpr(JsonObject user) {
        JsonObject gdpr = new JsonObject();
        for (String[] field : PRIVACY) {
            gdpr.addProperty(field[2], value(user, field[1], field[3]));
        }
        gdpr.addProperty("isShowLegal", "0");
        gdpr.addProperty("isAttendeeCanRequestDeleteData", "0");
        return gdpr;
    }

    /** The gdpr block for a state call: the choices of the session's user, or null without a valid session. */
    JsonObject gdprOfSession(JsonObject body) {
        JsonObject user = accounts.userOfSession(EventServer.text(body, "access_token"));
        return user == null ? null : gdpr(user);
    }

    /** Changes the choices the request names ("1" or "0"); the others stay as they are. */
    private JsonObject updatePrivacy(JsonObject user, JsonObject body) {
        for (String[] field : PRIVACY) {
            String value = EventServer.text(body, field[0]);
            if (value.equals("1") || value.equals("0")) {
                user.addProperty(field[1], value);
            } else if (!value.isEmpty()) {
                return EventServer.reply(400, field[0] + " must be 1 or 0.");
            }
        }
        JsonObject reply = EventServer.reply(200, "Your privacy settings have been saved.");
        reply.add("data", gdpr(user));
        return reply;
    }
}
