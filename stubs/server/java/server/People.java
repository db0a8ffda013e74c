/*
 * The server replacement's people: the attendee directory (the event's users who have not opted out
 * of it, searched, filtered, sorted and paged; or only the members of a menu entry's groups), the
 * attendee filters' value lists, an attendee's profile as others see it (each view is recorded for
 * "viewed me"), recommendations (people who share an interest or industry), the speakers with their
 * categories, the exhibitors and sponsors with their contact persons, the people and logos of the
 * custom sections, the custom tags of each list, bookmarks (kept per user and kind) and clicks on
 * social links. Lists are read without a session too; a signed-in user's bookmarks show as isFav.
 * The rows carry the event and organiser ids under the names the app's local store filters on.
 * It also adds the people settings (organiser id, default attendee order, online switch, the
 * industry and interest labels) to the event's state.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Function;
import java.util.function.Predicate;

class People {

    static final int PAGE_SIZE = 10;
    /** The profile field that holds a user's interests, and the one that holds their industries. */
    private static final String INTERESTS_FIELD = "8", INDUSTRY_FIELD = "11";
    /** The user attribute behind each request field a default profile field filters on. */
    private static final String[][] ATTRIBUTES = {{"designation", "designation"}, {"organisation_name", "organisationName"},
            {"country", "country"}, {"state", "state"}, {"city", "city"}};

    private final EventServer server;
    private final Accounts accounts;

    People(EventServer server, Accounts accounts) {
        this.server = server;
        this.accounts = accounts;
    }

    void register(Map<String, Function<JsonObject, JsonObject>> endpoints) {
        Function<JsonObject, JsonObject> stateCall = endpoints.get("state_call");
        endpoints.put("state_call", body -> withSettings(stateCall.apply(body)));
        endpoints.put("paginate_attendee_list_v2", body -> attendees(body, false));
        endpoints.put("paginate_attendee_group_list_v2", body -> attendees(body, true));
        endpoints.put("designation_list", body -> values(body, attributeValues("designation", body)));
        endpoints.put("organisation_list", body -> values(body, attributeValues("organisationName", body)));
        endpoints.put("attendee_filter_data_list", this::filterValues);
        endpoints.put("get_attendee_profile", this::attendeeProfile);
        endpoints.put("user_recomendation", this::recommendations);
        endpoints.put("speaker_list", body -> rows(body, "speakers", "speakers"));
        endpoints.put("speaker_detail", body -> rows(body, "speakers", "speakers"));
        endpoints.put("speaker_category_list", this::speakerCategories);
        endpoints.put("exhibitor_list_with_filter", body -> rows(body, "exhibitors", "exhibitors"));
        endpoints.put("sponser_list", body -> rows(body, "sponsors", "sponsors"));
        endpoints.put("custom_tag_list", this::customTags);
        endpoints.put("bookmark_api", accounts.signedIn(this::bookmark));
        endpoints.put("social_link_analytics", this::socialLinkClick);
    }

    private JsonObject withSettings(JsonObject reply) {
        if (reply.has("data")) {
            for (Map.Entry<String, JsonElement> setting : server.data.getAsJsonObject("peopleSettings").entrySet()) {
                reply.getAsJsonObject("data").add(setting.getKey(), setting.getValue());
            }
        }
        return reply;
    }

    // ---- attendees ----

    private JsonObject requester(JsonObject body) {
        return accounts.userOfSession(EventServer.text(body, "access_token"));
    }

    private static String id(JsonObject user) {
        return EventServer.text(user, "userId");
    }

    private List<JsonObject> users() {
        List<JsonObject> users = new ArrayList<>();
        for (JsonElement user : server.data.getAsJsonArray("users")) {
            JsonObject object = user.getAsJsonObject();
            if (object.get("active").getAsBoolean() && !EventServer.text(object, "optOutAttendee").equals("1")) {
                users.add(object);
            }
        }
        return users;
    }

    /** The users who have logged in to the event (the active users). */
    private Set<String> loggedIn() {
        Set<String> ids = new HashSet<>();
        for (JsonObject user : users()) {
            if (user.has("lastLoginAt")) {
                ids.add(id(user));
            }
        }
        return ids;
    }

    private static String fieldValue(JsonObject user, String fieldId) {
        return user.has("fields") ? EventServer.text(user.getAsJsonObject("fields"), fieldId) : "";
    }

    /** The values a filter sent: a JSON array (as an array or as its text), or one value; empty when none. */
    private static Set<String> picked(JsonElement element) {
        Set<String> values = new HashSet<>();
        if (element == null || element.isJsonNull()) {
            return values;
        }
        if (element.isJsonPrimitive() && element.getAsString().trim().startsWith("[")) {
            element = JsonParser.parseString(element.getAsString());
        }
        if (element.isJsonArray()) {
            element.getAsJsonArray().forEach(value -> values.add(value.getAsString().toLowerCase(Locale.ROOT)));
        } else if (!element.getAsString().isEmpty()) {
            values.add(element.getAsString().toLowerCase(Locale.ROOT));
        }
        return values;
    }

    /** Whether a comma-separated value ("Robotics, Design") holds any of the picked values. */
    static boolean holdsAny(String commaSeparated, Set<String> picked) {
        for (String value : commaSeparated.split(",")) {
            if (picked.contains(value.trim().toLowerCase(Locale.ROOT))) {
                return true;
            }
        }
        return false;
    }

    private Set<String> listOf(String key, String userId, String kind) {
        Set<String> ids = new HashSet<>();
        JsonObject all = server.data.has(key) ? server.data.getAsJsonObject(key) : new JsonObject();
        JsonElement list = kind == null ? all.get(userId) : all.has(userId) ? all.getAsJsonObject(userId).get(kind) : null;
        if (list != null) {
            list.getAsJsonArray().forEach(id -> ids.add(id.getAsString()));
        }
        return ids;
    }

    private JsonObject attendees(JsonObject body, boolean group) {
        JsonObject requester = requester(body);
        String me = requester == null ? "" : id(requester);
        Set<String> favourites = listOf("bookmarks", me, "ATTENDEE");
        Set<String> loggedIn = loggedIn();
        List<Predicate<JsonObject>> conditions = new ArrayList<>();
        String search = EventServer.text(body, "input").toLowerCase(Locale.ROOT);
        conditions.add(user -> name(user).toLowerCase(Locale.ROOT).contains(search));
        if (group) {
            Set<String> groups = menuGroups(EventServer.text(body, "sidebar_id"));
            conditions.add(user -> user.has("groups") && user.getAsJsonArray("groups").asList().stream().anyMatch(g -> groups.contains(g.getAsString())));
        }
        if (EventServer.text(body, "isShowLoggedinUser").equals("YES")) {
            conditions.add(user -> loggedIn.contains(id(user)));
        }
        if (EventServer.text(body, "wantOnlineAttendee").equals("YES")) {
            Set<String> online = picked(body.get("attendeeIds"));
            conditions.add(user -> online.contains(id(user)));
        }
        String[] flags = EventServer.text(body, "filter").split(",");
        List<Set<String>> flagged = List.of(listOf("profileViews", me, null), listOf("connections", me, null), favourites, loggedIn);
        for (int i = 0; i < Math.min(flags.length, flagged.size()); i++) {
            if (flags[i].equals("1")) {
                Set<String> ids = flagged.get(i);
                conditions.add(user -> ids.contains(id(user)));
            }
        }
        Set<String> industries = picked(body.get("industryIds"));
        if (!industries.isEmpty()) {
            conditions.add(user -> holdsAny(fieldValue(user, INDUSTRY_FIELD), industries));
        }
        Set<String> interests = picked(body.get("intrestIds"));
        if (!interests.isEmpty()) {
            conditions.add(user -> holdsAny(fieldValue(user, INTERESTS_FIELD), interests));
        }
        for (String[] attribute : ATTRIBUTES) {
            Set<String> values = picked(body.get(attribute[0]));
            if (!values.isEmpty()) {
                conditions.add(user -> values.contains(EventServer.text(user, attribute[1]).toLowerCase(Locale.ROOT)));
            }
        }
        if (body.has("userProfileFields") && body.get("userProfileFields").isJsonObject()) {
            for (Map.Entry<String, JsonElement> field : body.getAsJsonObject("userProfileFields").entrySet()) {
                Set<String> values = picked(field.getValue());
                if (!values.isEmpty()) {
                    conditions.add(user -> holdsAny(fieldValue(user, field.getKey()), values));
                }
            }
        }
        List<JsonObject> matches = new ArrayList<>();
        for (JsonObject user : users()) {
            if (conditions.stream().allMatch(condition -> condition.test(user))) {
                matches.add(user);
            }
        }
        String sort = EventServer.text(body, "sort");
        if (sort.equals("1")) {
            matches.sort(Comparator.comparing((JsonObject user) -> Integer.parseInt(id(user))).reversed());
        } else if (sort.equals("2") || sort.equals("3")) {
            Comparator<JsonObject> byName = Comparator.comparing(user -> EventServer.text(user, "firstName").toLowerCase(Locale.ROOT));
            matches.sort(sort.equals("2") ? byName : byName.reversed());
        }
        JsonArray rows = new JsonArray();
        JsonObject event = server.event();
        for (JsonObject user : page(matches, body)) {
            JsonObject row = new JsonObject();
            row.addProperty("id", id(user));
            row.addProperty("event_id", EventServer.text(event, "id"));
            row.addProperty("organiser_id", EventServer.text(event, "organiserId"));
            row.addProperty("is_deactive", 0);
            for (String field : new String[] {"firstName", "lastName", "designation", "organisationName", "profilePicture"}) {
                row.addProperty(field, EventServer.text(user, field));
            }
            row.addProperty("userName", name(user));
            row.addProperty("isFav", favourites.contains(id(user)) ? "YES" : "NO");
            if (user.has("groups")) {
                row.add("groups", user.get("groups").deepCopy());
            }
            rows.add(row);
        }
        JsonObject data = new JsonObject();
        data.add("attendees", rows);
        data.add("filterFields", server.data.getAsJsonArray("attendeeFilters").deepCopy());
        data.addProperty("totalPages", pages(matches.size(), body));
        return ok("", data);
    }

    private static String name(JsonObject user) {
        return (EventServer.text(user, "firstName") + " " + EventServer.text(user, "lastName")).trim();
    }

    /** The member groups a side-menu entry (by id) is limited to. */
    private Set<String> menuGroups(String entryId) {
        Set<String> groups = new HashSet<>();
        for (JsonElement entry : server.data.getAsJsonArray("sideMenu")) {
            JsonObject object = entry.getAsJsonObject();
            if (EventServer.text(object, "id").equals(entryId) && object.has("groupIds")) {
                object.getAsJsonArray("groupIds").forEach(group -> groups.add(group.getAsString()));
            }
        }
        return groups;
    }

    private static int limit(JsonObject body) {
        String limit = EventServer.text(body, "limit");
        return limit.isEmpty() ? PAGE_SIZE : Integer.parseInt(limit);
    }

    private static <T> List<T> page(List<T> rows, JsonObject body) {
        String current = EventServer.text(body, "current_page");
        int from = Math.min((current.isEmpty() ? 0 : Integer.parseInt(current)) * limit(body), rows.size());
        return rows.subList(from, Math.min(from + limit(body), rows.size()));
    }

    private static int pages(int rows, JsonObject body) {
        return (rows + limit(body) - 1) / limit(body);
    }

    private static JsonObject ok(String message, JsonObject data) {
        JsonObject reply = EventServer.reply(200, message);
        reply.add("data", data);
        return reply;
    }

    /** A page of a value list (data.filterList), searched by "input". */
    private static JsonObject values(JsonObject body, Set<String> values) {
        String search = EventServer.text(body, "input").toLowerCase(Locale.ROOT);
        List<String> matches = new ArrayList<>();
        for (String value : values) {
            if (!value.isEmpty() && value.toLowerCase(Locale.ROOT).contains(search)) {
                matches.add(value);
            }
        }
        JsonArray list = new JsonArray();
        page(matches, body).forEach(list::add);
        JsonObject data = new JsonObject();
        data.add("filterList", list);
        data.addProperty("totalPages", pages(matches.size(), body));
        return ok("", data);
    }

    /** The values the attendees (of a menu entry's groups, when sidebar_id names one) hold in an attribute. */
    private Set<String> attributeValues(String attribute, JsonObject body) {
        Set<String> groups = menuGroups(EventServer.text(body, "sidebar_id"));
        Set<String> values = new TreeSet<>();
        for (JsonObject user : users()) {
            if (groups.isEmpty() || user.has("groups") && user.getAsJsonArray("groups").asList().stream().anyMatch(g -> groups.contains(g.getAsString()))) {
                values.add(EventServer.text(user, attribute));
            }
        }
        return values;
    }

    /** The values of a dynamic attendee filter: what the attendees hold in a default field, else the field's options. */
    private JsonObject filterValues(JsonObject body) {
        String filterId = EventServer.text(body, "filter_id");
        for (JsonElement filter : server.data.getAsJsonArray("attendeeFilters")) {
            String defaultName = EventServer.text(filter.getAsJsonObject(), "defaultName");
            if (EventServer.text(filter.getAsJsonObject(), "id").equals(filterId) && !defaultName.isEmpty()) {
                for (String[] attribute : ATTRIBUTES) {
                    if (attribute[0].equals(defaultName)) {
                        return values(body, attributeValues(attribute[1], body));
                    }
                }
            }
        }
        Set<String> options = new TreeSet<>();
        for (JsonElement field : server.data.getAsJsonArray("profileFields")) {
            if (EventServer.text(field.getAsJsonObject(), "id").equals(filterId) && field.getAsJsonObject().has("fieldOptions")) {
                field.getAsJsonObject().getAsJsonArray("fieldOptions").forEach(option -> options.add(option.getAsString()));
            }
        }
        return values(body, options);
    }

    private JsonObject attendeeProfile(JsonObject body) {
        JsonObject target = accounts.findUser("userId", EventServer.text(body, "target"));
        if (target == null) {
            return EventServer.reply(404, "This attendee is no longer at the event.");
        }
        JsonObject requester = requester(body);
        JsonArray shown = new JsonArray();
        for (JsonElement field : new Profile(server, accounts).fieldsOf(target)) {
            if (EventServer.text(field.getAsJsonObject(), "isShowToOthers").equals("YES")) {
                shown.add(field);
            }
        }
        if (requester != null && !id(requester).equals(id(target))) {
            JsonObject views = child(server.data, "profileViews");
            if (!views.has(id(target))) {
                views.add(id(target), new JsonArray());
            }
            JsonArray viewers = views.getAsJsonArray(id(target));
            if (!viewers.contains(requester.get("userId"))) {
                viewers.add(id(requester));
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("name", name(target));
        data.add("userProfileFields", shown);
        data.addProperty("isFav", requester != null && listOf("bookmarks", id(requester), "ATTENDEE").contains(id(target)) ? "YES" : "NO");
        return ok("", data);
    }

    private static JsonObject child(JsonObject parent, String key) {
        if (!parent.has(key)) {
            parent.add(key, new JsonObject());
        }
        return parent.getAsJsonObject(key);
    }

    /** People who share an interest or an industry with the target (the requester when none is named). */
    private JsonObject recommendations(JsonObject body) {
        JsonObject requester = requester(body);
        String targetId = EventServer.text(body, "target").isEmpty() && requester != null ? id(requester) : EventServer.text(body, "target");
        JsonObject target = accounts.findUser("userId", targetId);
        Set<String> shared = new HashSet<>();
        for (String field : new String[] {INTERESTS_FIELD, INDUSTRY_FIELD}) {
            for (String value : (target == null ? "" : fieldValue(target, field)).split(",")) {
                if (!value.trim().isEmpty()) {
                    shared.add(value.trim().toLowerCase(Locale.ROOT));
                }
            }
        }
        String search = EventServer.text(body, "input").toLowerCase(Locale.ROOT);
        List<JsonObject> matches = new ArrayList<>();
        for (JsonObject user : users()) {
            if (!id(user).equals(targetId) && (requester == null || !id(user).equals(id(requester)))
                    && (holdsAny(fieldValue(user, INTERESTS_FIELD), shared) || holdsAny(fieldValue(user, INDUSTRY_FIELD), shared))
                    && name(user).toLowerCase(Locale.ROOT).contains(search)) {
                matches.add(user);
            }
        }
        JsonArray list = new JsonArray();
        for (JsonObject user : page(matches, body)) {
            JsonObject person = new JsonObject();
            person.addProperty("id", id(user));
            for (String field : new String[] {"firstName", "lastName", "designation", "organisationName", "profilePicture"}) {
                person.addProperty(field, EventServer.text(user, field));
            }
            list.add(person);
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.addProperty("totalPages", pages(matches.size(), body));
        return ok("", data);
    }

    // ---- speakers, exhibitors, sponsors ----

    /** The kind a bookmark of each seed list is kept under. */
    private static String kindOf(String list) {
        return list.equals("speakers") ? "SPEAKER" : list.equals("exhibitors") ? "EXHIBITOR" : "SPONSER";
    }

    /**
     * A page of speakers, exhibitors or sponsors: searched by name ("input"), limited to categories
     * (category_id) and tags (custom_tag, comma-separated; any one matches) or to one id, sorted by
     * name ("1" ascending, "2" descending) or by position.
     */
    private JsonObject rows(JsonObject body, String list, String replyKey) {
        JsonObject requester = requester(body);
        Set<String> favourites = listOf("bookmarks", requester == null ? "" : id(requester), kindOf(list));
        String search = EventServer.text(body, "input").toLowerCase(Locale.ROOT);
        Set<String> categories = commaSet(EventServer.text(body, "category_id"));
        Set<String> tags = commaSet(EventServer.text(body, "custom_tag"));
        String onlyId = EventServer.text(body, "id");
        List<JsonObject> matches = new ArrayList<>();
        for (JsonElement element : server.data.getAsJsonArray(list)) {
            JsonObject row = element.getAsJsonObject();
            if (EventServer.text(row, "name").toLowerCase(Locale.ROOT).contains(search)
                    && (categories.isEmpty() || categories.contains(EventServer.text(row, "categoryId").toLowerCase(Locale.ROOT)))
                    && (tags.isEmpty() || holdsAny(EventServer.text(row, "tags"), tags))
                    && (onlyId.isEmpty() || EventServer.text(row, "id").equals(onlyId))) {
                matches.add(row);
            }
        }
        String sort = EventServer.text(body, "sort");
        Comparator<JsonObject> order = sort.equals("1") || sort.equals("2")
                ? Comparator.comparing((JsonObject row) -> EventServer.text(row, "name").toLowerCase(Locale.ROOT))
                : Comparator.comparing((JsonObject row) -> row.get("position").getAsInt());
        matches.sort(sort.equals("2") ? order.reversed() : order);
        JsonArray rows = new JsonArray();
        for (JsonObject seed : page(matches, body)) {
            JsonObject row = stored(seed.deepCopy());
            row.addProperty("isFav", favourites.contains(EventServer.text(seed, "id")) ? "YES" : "NO");
            if (seed.has("categoryId")) {
                row.addProperty("categoryName", categoryName(EventServer.text(seed, "categoryId")));
            }
            if (seed.has("contactPersons")) {
                row.add("getpersonInfo", persons(seed));
                row.remove("contactPersons");
            }
            rows.add(row);
        }
        JsonObject data = new JsonObject();
        data.add(replyKey, rows);
        data.addProperty("totalPages", pages(matches.size(), body));
        return ok("", data);
    }

    static Set<String> commaSet(String text) {
        Set<String> values = new HashSet<>();
        for (String value : text.split(",")) {
            if (!value.trim().isEmpty()) {
                values.add(value.trim().toLowerCase(Locale.ROOT));
            }
        }
        return values;
    }

    /** A row as the app stores it: with the event and organiser ids and its active flag. */
    private JsonObject stored(JsonObject row) {
        row.addProperty("event_id", EventServer.text(server.event(), "id"));
        row.addProperty("organiserId", EventServer.text(server.event(), "organiserId"));
        row.addProperty("is_deactive", 0);
        return row;
    }

    private String categoryName(String categoryId) {
        for (JsonElement category : server.data.getAsJsonArray("speakerCategories")) {
            if (EventServer.text(category.getAsJsonObject(), "id").equals(categoryId)) {
                return EventServer.text(category.getAsJsonObject(), "categoryName");
            }
        }
        return "";
    }

    /** A company's contact persons (user ids in the seed) as the app keeps them, in the company's order. */
    private JsonArray persons(JsonObject company) {
        JsonArray persons = new JsonArray();
        int position = 0;
        for (JsonElement userId : company.getAsJsonArray("contactPersons")) {
            JsonObject user = accounts.findUser("userId", userId.getAsString());
            if (user == null) {
                continue;
            }
            JsonObject person = stored(new JsonObject());
            person.remove("is_deactive");
            person.addProperty("id", id(user));
            person.addProperty("assign_id", EventServer.text(company, "assign_id"));
            person.addProperty("position", position++);
            for (String field : new String[] {"firstName", "lastName", "designation"}) {
                person.addProperty(field, EventServer.text(user, field));
            }
            persons.add(person);
        }
        return persons;
    }

    private JsonObject speakerCategories(JsonObject body) {
        String search = EventServer.text(body, "input").toLowerCase(Locale.ROOT);
        List<JsonObject> matches = new ArrayList<>();
        for (JsonElement category : server.data.getAsJsonArray("speakerCategories")) {
            if (EventServer.text(category.getAsJsonObject(), "categoryName").toLowerCase(Locale.ROOT).contains(search)) {
                matches.add(stored(category.getAsJsonObject().deepCopy()));
            }
        }
        JsonArray rows = new JsonArray();
        page(matches, body).forEach(row -> {
            row.remove("is_deactive");
            rows.add(row);
        });
        JsonObject data = new JsonObject();
        data.add("speakerCategories", rows);
        data.addProperty("totalPages", pages(matches.size(), body));
        return ok("", data);
    }

    /** A page of the custom tags of one list type (SPEAKER, EXHIBITOR, SPONSOR, FEED ...), searched by name. */
    private JsonObject customTags(JsonObject body) {
        String type = EventServer.text(body, "type");
        String search = EventServer.text(body, "input").toLowerCase(Locale.ROOT);
        List<JsonObject> matches = new ArrayList<>();
        for (JsonElement tag : server.data.getAsJsonArray("customTags")) {
            JsonObject object = tag.getAsJsonObject();
            if (EventServer.text(object, "type").equalsIgnoreCase(type) && EventServer.text(object, "name").toLowerCase(Locale.ROOT).contains(search)) {
                JsonObject row = stored(object.deepCopy());
                row.remove("is_deactive");
                matches.add(row);
            }
        }
        JsonArray rows = new JsonArray();
        page(matches, body).forEach(rows::add);
        JsonObject data = new JsonObject();
        data.add("list", rows);
        data.addProperty("totalPages", pages(matches.size(), body));
        return ok("", data);
    }

    // ---- bookmarks and link clicks ----

    /** Bookmarks (bookmark "YES") or unbookmarks the person or company user_id of kind user_type for the user. */
    private JsonObject bookmark(JsonObject user, JsonObject body) {
        String kind = EventServer.text(body, "user_type").toUpperCase(Locale.ROOT);
        String targetId = EventServer.text(body, "user_id");
        if (!List.of("ATTENDEE", "SPEAKER", "EXHIBITOR", "SPONSER").contains(kind) || targetId.isEmpty()) {
            return EventServer.reply(400, "Nothing to bookmark.");
        }
        JsonObject mine = child(child(server.data, "bookmarks"), id(user));
        if (!mine.has(kind)) {
            mine.add(kind, new JsonArray());
        }
        JsonArray ids = mine.getAsJsonArray(kind);
        boolean add = EventServer.text(body, "bookmark").equalsIgnoreCase("YES");
        ids.remove(new com.google.gson.JsonPrimitive(targetId));
        if (add) {
            ids.add(targetId);
        }
        JsonObject data = new JsonObject();
        data.addProperty("isFav", add ? "YES" : "NO");
        return ok(add ? "Added to your bookmarks." : "Removed from your bookmarks.", data);
    }

    /** Counts a click on a speaker's, exhibitor's or sponsor's social link, by kind, id and link type. */
    private JsonObject socialLinkClick(JsonObject body) {
        String key = EventServer.text(body, "user_type") + ":" + EventServer.text(body, "user_id") + ":" + EventServer.text(body, "type");
        JsonObject clicks = child(server.data, "socialLinkClicks");
        clicks.addProperty(key, (clicks.has(key) ? clicks.get(key).getAsInt() : 0) + 1);
        return EventServer.reply(200, "");
    }
}
