/*
 * The server replacement's profiles: the event's profile fields filled with the signed-in user's
 * values, saving them (from the profile editor and from onboarding), the uploaded profile
 * picture and field files, kept in memory, and the language the user chose.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.function.Function;

class Profile {

    /** The user attribute behind each default field id; other fields keep their values in the user's "fields". */
    private static final String[][] DEFAULT_FIELDS = {{"1", "firstName"}, {"2", "lastName"}, {"3", "email"}, {"4", "phone"},
            {"5", "gender"}, {"6", "about"}, {"7", "designation"}, {"8", "organisationName"}, {"9", "country"}, {"10", "state"}, {"11", "city"}};
    /** The request field each default field id is saved from. */
    private static final String[][] BODY_FIELDS = {{"1", "firstName"}, {"2", "lastName"}, {"5", "gender"}, {"6", "about"},
            {"7", "designation"}, {"8", "organisation_name"}, {"9", "country"}, {"10", "state"}, {"11", "city"}};

    /** The request field of each chosen list, and the profile field that shows it. */
    private static final String[][] CHOICES = {{"intrests", "8"}, {"lookingfor", "9"}, {"offering", "10"}, {"industry", "11"}};

    private final EventServer server;
    private final Accounts accounts;

    Profile(EventServer server, Accounts accounts) {
        this.server = server;
        this.accounts = accounts;
    }

    void register(Map<String, Function<JsonObject, JsonObject>> endpoints) {
        endpoints.put("get_profile", accounts.signedIn(this::getProfile));
        endpoints.put("edit_profile_v2", accounts.signedIn((user, body) -> save(user, body, false)));
        endpoints.put("on_board_v2", accounts.signedIn((user, body) -> save(user, body, true)));
        endpoints.put("upload_profile_pic", accounts.signedIn(this::uploadPicture));
        endpoints.put("user_profile", accounts.signedIn(this::uploadFieldFile));
        endpoints.put("change_language", accounts.signedIn(this::changeLanguage));
        for (String list : new String[] {"intrest_list", "lookingfor", "event_industry", "industry_list"}) {
            endpoints.put(list, accounts.signedIn((user, body) -> filterList(list, body)));
        }
    }

    /** Stores the language the user chose, when the request names one. */
    private JsonObject changeLanguage(JsonObject user, JsonObject body) {
        if (!EventServer.text(body, "language").isEmpty()) {
            user.addProperty("language", EventServer.text(body, "language"));
        }
        return EventServer.reply(200, "");
    }

    /** The choices a profile list offers (interests, looking for and offering, industries), ten a page, searched by "input". */
    private JsonObject filterList(String list, JsonObject body) {
        String search = EventServer.text(body, "input").toLowerCase();
        JsonArray matches = new JsonArray();
        for (JsonElement choice : server.data.getAsJsonObject("filterLists").getAsJsonArray(list)) {
            if (choice.getAsString().toLowerCase().contains(search)) {
                matches.add(choice);
            }
        }
        int page = EventServer.text(body, "current_page").isEmpty() ? 0 : Integer.parseInt(EventServer.text(body, "current_page"));
        JsonArray shown = new JsonArray();
        for (int i = page * 10; i < Math.min(matches.size(), page * 10 + 10); i++) {
            shown.add(matches.get(i));
        }
        JsonObject data = new JsonObject();
        data.add("filterList", shown);
        data.addProperty("totalPages", (matches.size() + 9) / 10);
        JsonObject reply = EventServer.reply(200, "");
        reply.add("data", data);
        return reply;
    }

    private static String attribute(String[][] table, String defaultFieldId) {
        for (String[] row : table) {
            if (row[0].equals(defaultFieldId)) {
                return row[1];
            }
        }
        return null;
    }

    private static JsonObject values(JsonObject user) {
        if (!user.has("fields")) {
            user.add("fields", new JsonObject());
        }
        return user.getAsJsonObject("fields");
    }

    /** The event's profile fields filled with the user's values. */
    JsonArray fieldsOf(JsonObject user) {
        JsonArray fields = new JsonArray();
        for (JsonElement definition : server.data.getAsJsonArray("profileFields")) {
            JsonObject field = definition.getAsJsonObject().deepCopy();
            String attribute = attribute(DEFAULT_FIELDS, EventServer.text(field, "defaultFieldId"));
            String value = attribute != null ? EventServer.text(user, attribute) : EventServer.text(values(user), EventServer.text(field, "id"));
            field.addProperty("fieldValue", isFile(field) && !value.isEmpty() ? server.baseUrl() + value : value);
            fields.add(field);
        }
        return fields;
    }

    /** A file field (type 11) holds its file's name and is answered as the address the server serves the file at. */
    private static boolean isFile(JsonObject field) {
        return EventServer.text(field, "fieldTypeId").equals("11");
    }

    private JsonObject getProfile(JsonObject user, JsonObject body) {
        JsonObject data = new JsonObject();
        data.add("userProfileFields", fieldsOf(user));
        JsonObject reply = EventServer.reply(200, "");
        reply.add("data", data);
        return reply;
    }

    private JsonObject save(JsonObject user, JsonObject body, boolean onboarding) {
        for (JsonElement definition : server.data.getAsJsonArray("profileFields")) {
            JsonObject field = definition.getAsJsonObject();
            String defaultFieldId = EventServer.text(field, "defaultFieldId");
            String bodyField = attribute(BODY_FIELDS, defaultFieldId);
            if (bodyField != null && body.has(bodyField)) {
                user.addProperty(attribute(DEFAULT_FIELDS, defaultFieldId), EventServer.text(body, bodyField));
            }
        }
        if (body.has("userProfileFields") && body.get("userProfileFields").isJsonObject()) {
            for (Map.Entry<String, JsonElement> value : body.getAsJsonObject("userProfileFields").entrySet()) {
                values(user).add(value.getKey(), value.getValue());
            }
            // A file field's value comes back as its address or its name: the name is kept.
            for (JsonElement definition : server.data.getAsJsonArray("profileFields")) {
                String id = EventServer.text(definition.getAsJsonObject(), "id");
                if (isFile(definition.getAsJsonObject()) && values(user).has(id)) {
                    values(user).addProperty(id, EventServer.text(values(user), id).replaceAll(".*/", ""));
                }
            }
        }
        for (String[] choice : CHOICES) {
            if (body.has(choice[0])) {
                values(user).addProperty(choice[1], choices(EventServer.text(body, choice[0])));
            }
        }
        if (onboarding && EventServer.text(body, "step_number").isEmpty() || "YES".equalsIgnoreCase(EventServer.text(body, "isBoardingComplete"))) {
            user.addProperty("onBoardingDone", "YES");
        }
        return EventServer.reply(200, "Your profile has been saved.");
    }

    /** Choices arrive as a JSON array text or comma-separated; they are shown comma-separated. */
    private static String choices(String value) {
        if (value.startsWith("[")) {
            java.util.List<String> names = new java.util.ArrayList<>();
            com.google.gson.JsonParser.parseString(value).getAsJsonArray().forEach(name -> names.add(name.getAsString()));
            return String.join(", ", names);
        }
        return String.join(", ", value.split(" *, *"));
    }

    /** A multipart file part arrives as the stored file's name (see EventServer). */
    private JsonObject uploadPicture(JsonObject user, JsonObject body) {
        String name = EventServer.text(body, "profile_pic");
        if (!server.files.containsKey(name)) {
            return EventServer.reply(400, "No picture was sent.");
        }
        user.addProperty("profilePicture", name);
        JsonObject data = new JsonObject();
        data.addProperty("name", name);
        JsonObject reply = EventServer.reply(200, "Your picture has been changed.");
        reply.add("data", data);
        return reply;
    }

    private JsonObject uploadFieldFile(JsonObject user, JsonObject body) {
        String name = EventServer.text(body, "file");
        if (!server.files.containsKey(name)) {
            return EventServer.reply(400, "No file was sent.");
        }
        values(user).addProperty(EventServer.text(body, "field_id"), name);
        JsonObject data = new JsonObject();
        data.addProperty("name", server.baseUrl() + name);
        JsonObject reply = EventServer.reply(200, "The file has been uploaded.");
        reply.add("data", data);
        return reply;
    }
}
