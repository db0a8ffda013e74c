/*
 * The server replacement's event info sections: the FAQ (faq_list), the entries of static and
 * custom sections (static_section by default_section_id, custom_section by custom_section_id; one
 * store, data.sectionEntries, keyed by the section's id), the media galleries (gallery_group_list
 * by gallery_type, gallery_list by gallery_group_id), the contacts (get_contact_us), the documents
 * with their download counts (document_list) and the views and downloads the app records
 * (view_download_count: a document's count rises by one each time). Lists come PAGE_SIZE at a
 * time (current_page from 0) with their number of pages; each FAQ, entry and contact carries the
 * event's and organiser's ids, by which the app keeps them offline. userLinks gives the state's
 * user-specific link entries (app widget 16) the signed-in user's link from data.webLinks.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

class Info {

    static final int PAGE_SIZE = 10;

    private final EventServer server;
    private final Accounts accounts;

    Info(EventServer server, Accounts accounts) {
        this.server = server;
        this.accounts = accounts;
    }

    void register(Map<String, Function<JsonObject, JsonObject>> endpoints) {
        endpoints.put("faq_list", body -> page(body, "faqs", items("faqs"), "event_id"));
        endpoints.put("static_section", body -> page(body, "listCustomSection", entries(EventServer.text(body, "default_section_id")), "eventId"));
        endpoints.put("custom_section", body -> page(body, "listCustomSection", matching(entries(EventServer.text(body, "custom_section_id")), body), "eventId"));
        endpoints.put("get_contact_us", body -> page(body, "contacts", items("contacts"), "event_id"));
        endpoints.put("gallery_group_list", this::galleryGroups);
        endpoints.put("gallery_list", this::galleryImages);
        endpoints.put("document_list", body -> page(body, "list", items("documents"), null));
        endpoints.put("view_download_count", this::viewDownloadCount);
    }

    private JsonArray items(String key) {
        return server.data.has(key) ? server.data.getAsJsonArray(key) : new JsonArray();
    }

    /** The entries of a section, each marked with the section's id (customSectionId). */
    private JsonArray entries(String sectionId) {
        JsonObject all = server.data.has("sectionEntries") ? server.data.getAsJsonObject("sectionEntries") : new JsonObject();
        JsonArray entries = new JsonArray();
        for (JsonElement entry : all.has(sectionId) ? all.getAsJsonArray(sectionId) : new JsonArray()) {
            JsonObject marked = entry.getAsJsonObject().deepCopy();
            marked.addProperty("customSectionId", sectionId);
            entries.add(marked);
        }
        return entries;
    }

    /** The entries whose name holds the search input ("input") and, when tags are picked ("custom_tag"), that carry one. */
    private static JsonArray matching(JsonArray entries, JsonObject body) {
        String search = EventServer.text(body, "input").toLowerCase(Locale.ROOT);
        Set<String> tags = People.commaSet(EventServer.text(body, "custom_tag"));
        JsonArray matches = new JsonArray();
        for (JsonElement entry : entries) {
            JsonObject item = entry.getAsJsonObject();
            if (EventServer.text(item, "name").toLowerCase(Locale.ROOT).contains(search)
                    && (tags.isEmpty() || People.holdsAny(EventServer.text(item, "tags"), tags))) {
                matches.add(item);
            }
        }
        return matches;
    }

    private static int pageNumber(JsonObject body) {
        try {
            return Math.max(0, Integer.parseInt(EventServer.text(body, "current_page")));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * One page of the items under data.name, with totalPages; all of them when isPaginate isn't
     * "1". eventField names the field in which each item carries the event's id (and organiserId the
     * organiser's), null for items the app doesn't keep.
     */
    private JsonObject page(JsonObject body, String name, JsonArray items, String eventField) {
        int page = pageNumber(body);
        boolean paged = EventServer.text(body, "isPaginate").equals("1");
        int from = paged ? Math.min(page * PAGE_SIZE, items.size()) : 0;
        int to = paged ? Math.min(from + PAGE_SIZE, items.size()) : items.size();
        JsonArray shown = new JsonArray();
        for (int i = from; i < to; i++) {
            JsonObject item = items.get(i).getAsJsonObject().deepCopy();
            if (eventField != null) {
                item.addProperty(eventField, EventServer.text(server.event(), "id"));
                item.addProperty("organiserId", EventServer.text(server.event(), "organiserId"));
                item.addProperty(eventField.equals("eventId") ? "isDeactive" : "is_deactive", 0);
                item.addProperty("position", i);
            }
            shown.add(item);
        }
        JsonObject data = new JsonObject();
        data.add(name, shown);
        data.addProperty("totalPages", paged ? (items.size() + PAGE_SIZE - 1) / PAGE_SIZE : Math.min(1, items.size()));
        JsonObject reply = EventServer.reply(200, "");
        reply.add("data", data);
        return reply;
    }

    /** The gallery groups of one type ("1" images, "2" videos), each with its first page of images. */
    private JsonObject galleryGroups(JsonObject body) {
        String type = EventServer.text(body, "gallery_type");
        JsonArray groups = new JsonArray();
        for (JsonElement element : items("galleries")) {
            JsonObject group = element.getAsJsonObject();
            if (type.isEmpty() || EventServer.text(group, "type").equals(type)) {
                JsonArray images = group.getAsJsonArray("images");
                JsonObject shown = new JsonObject();
                shown.addProperty("id", EventServer.text(group, "id"));
                shown.addProperty("name", EventServer.text(group, "name"));
                shown.addProperty("imgFileName", images.size() > 0 ? EventServer.text(images.get(0).getAsJsonObject(), "imgFileName") : "");
                shown.addProperty("totalImages", images.size());
                JsonObject first = new JsonObject();
                first.addProperty("isPaginate", "1");
                shown.add("images", page(first, "list", images, null).getAsJsonObject("data").get("list"));
                groups.add(shown);
            }
        }
        return page(body, "list", groups, null);
    }

    private JsonObject galleryImages(JsonObject body) {
        for (JsonElement element : items("galleries")) {
            JsonObject group = element.getAsJsonObject();
            if (EventServer.text(group, "id").equals(EventServer.text(body, "gallery_group_id"))) {
                return page(body, "list", group.getAsJsonArray("images"), null);
            }
        }
        return EventServer.reply(404, "No such gallery.");
    }

    /** Counts a view or download the app reports: data.viewCounts by "type/id/action"; a document's downloadCount too. */
    private JsonObject viewDownloadCount(JsonObject body) {
        String type = EventServer.text(body, "type");
        String id = EventServer.text(body, "type_id");
        if (!server.data.has("viewCounts")) {
            server.data.add("viewCounts", new JsonObject());
        }
        JsonObject counts = server.data.getAsJsonObject("viewCounts");
        String key = type + "/" + id + "/" + EventServer.text(body, "action");
        counts.addProperty(key, counts.has(key) ? counts.get(key).getAsInt() + 1 : 1);
        if (type.equals("DOCUMENT")) {
            for (JsonElement element : items("documents")) {
                JsonObject document = element.getAsJsonObject();
                if (EventServer.text(document, "id").equals(id)) {
                    document.addProperty("downloadCount", document.get("downloadCount").getAsInt() + 1);
                }
            }
        }
        return EventServer.reply(200, "");
    }

    /** Gives the user-specific link entries (app widget 16) of the menus the signed-in user's link (data.webLinks by userId). */
    void userLinks(JsonObject state, JsonObject body) {
        JsonObject user = accounts.userOfSession(EventServer.text(body, "access_token"));
        for (String menu : new String[] {"sideMenu", "bottom"}) {
            for (JsonElement element : state.getAsJsonArray(menu)) {
                JsonObject entry = element.getAsJsonObject();
                if (EventServer.text(entry, "appMainTypeId").equals("6") && EventServer.text(entry, "appWidgetId").equals("16")) {
                    entry.addProperty("url", user == null ? "" : EventServer.text(server.data.getAsJsonObject("webLinks"), EventServer.text(user, "userId")));
                }
            }
        }
    }
}
