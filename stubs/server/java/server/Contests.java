/*
 * The server replacement's contests and leaderboards:
 * - contests (data.contests): each of a kind (contestType ENTRY, RESPOND or QUIZ), its phase set by
 *   startHours / endHours from the server's start (UPCOMING before, ONGOING between, ENDED after), its
 *   rules (minChar, maxChar, isMultipleEntries, ...) and its document. contest_list pages the contests
 *   of one phase (sort 1: latest start first, 2: ending first);
 * - quizzes: contest_by_id of a QUIZ gives its questions left to answer (hasAnswered NO) or answered,
 *   with the user's answer (hasAnswered YES); answer_contest_question keeps an answer while the quiz is
 *   on, once a question (data.quizAnswers);
 * - entry contests: contest_by_id gives the contest's rules (contestInfo) and a page of its entries
 *   (data.contestEntries, sort 2: most liked first, else newest); like_contest_feed likes an entry while
 *   the contest is on; for the entry's detail: contest_feed_by_id, paginate_contest_feed_comment and
 *   create_contest_feed_comment (an entry's comments, data.contestComments), delete_comment (your own
 *   comment), delete_contest_feed (your own entry), feed_poll_vote (a vote on an entry's poll while the contest and
 *   the poll are on; the feed's polls go on to Feeds); create_feed with a contestId posts an entry (its picture or
 *   video uploaded first by "feed") within the contest's time, character and attachment rules;
 * - respond contests: contest_by_id gives the contest's post (contestInfo: its likes, whether the user
 *   responded) and a page of its responses (data.contestResponses; sort 2: most liked first, else
 *   newest); create_contest_feed_comment takes a response while the contest is on, within minChar and
 *   maxChar, once unless isMultipleEntries; boost_api_comment likes a response (or an entry's comment)
 *   while its contest is on; delete_comment deletes the user's own; report_comment reports another's, once a
 *   person (reports); like_feed likes the contest's post;
 * - leaderboards: leader_board ranks the users by their activity points (leaderboard.activityPoints;
 *   leaderboard.showCurrentUserRank tells the app to show the user's own rank card),
 *   contest_leader_board by the likes their contest entries and responses got, contest_quiz_leader_board
 *   by their right answers in that quiz (in another contest: the likes of their posts in it); each with the user's own rank. leader_board_rules: the rules
 *   (data.leaderboardRules).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

class Contests {

    private static final long HOUR = 3600_000L;

    private final EventServer server;
    private final Accounts accounts;
    /** When the contests' hours count from: the server's start or its last reset. */
    private final long origin = System.currentTimeMillis();

    Contests(EventServer server, Accounts accounts) {
        this.server = server;
        this.accounts = accounts;
    }

    void register(Map<String, Function<JsonObject, JsonObject>> endpoints) {
        endpoints.put("contest_list", accounts.signedIn(this::contestList));
        endpoints.put("contest_by_id", accounts.signedIn(this::contestById));
        endpoints.put("answer_contest_question", accounts.signedIn(this::answerQuestion));
        endpoints.put("leader_board", accounts.signedIn((user, body) -> leaderBoard(user, body, this::activityPoints)));
        endpoints.put("contest_leader_board", accounts.signedIn((user, body) -> leaderBoard(user, body, this::contestPoints)));
        endpoints.put("contest_quiz_leader_board", accounts.signedIn((user, body) ->
                leaderBoard(user, body, member -> quizPoints(member, EventServer.text(body, "contestId")))));
        endpoints.put("leader_board_rules", body -> ok(data("list", list("leaderboardRules").deepCopy())));
        endpoints.put("create_contest_feed_comment", accounts.signedIn(this::respond));
        endpoints.put("boost_api_comment", accounts.signedIn(this::likeResponse));
        endpoints.put("report_comment", accounts.signedIn(this::reportComment));
        endpoints.put("like_contest_feed", accounts.signedIn(this::likeEntry));
        endpoints.put("contest_feed_by_id", accounts.signedIn((user, body) -> {
            JsonObject entry = find("contestEntries", "id", EventServer.text(body, "feedId"));
            return entry == null ? EventServer.reply(404, "This entry is no longer available.") : ok(data("feed", entry(entry, user)));
        }));
        endpoints.put("paginate_contest_feed_comment", accounts.signedIn(this::entryComments));
        endpoints.put("delete_contest_feed", accounts.signedIn(this::deleteEntry));
        // Shared with the feed and the agenda: a request about another item goes on to the endpoint registered before.
        forContests(endpoints, "like_feed", accounts.signedIn(this::likeContest));
        forContests(endpoints, "delete_comment", accounts.signedIn(this::deleteResponse));
        forContests(endpoints, "feed_poll_vote", accounts.signedIn(this::voteOnEntry));
        // A new post with a contestId is an entry of that contest; the others go on to the feed's create_feed.
        Function<JsonObject, JsonObject> createFeed = endpoints.get("create_feed");
        Function<JsonObject, JsonObject> createEntry = accounts.signedIn(this::createEntry);
        endpoints.put("create_feed", body -> EventServer.text(body, "contestId").isEmpty() ? createFeed.apply(body) : createEntry.apply(body));
    }

    /** Serves the requests whose feedId names a contest or a contest's post, and hands the others on. */
    private void forContests(Map<String, Function<JsonObject, JsonObject>> endpoints, String name, Function<JsonObject, JsonObject> endpoint) {
        Function<JsonObject, JsonObject> before = endpoints.get(name);
        endpoints.put(name, body -> {
            String id = EventServer.text(body, "feedId");
            return find("contests", "id", id) != null || find("contestEntries", "id", id) != null ? endpoint.apply(body)
                    : before != null ? before.apply(body) : EventServer.reply(404, "No such item.");
        });
    }

    // ---- shared ----

    JsonArray list(String key) {
        if (!server.data.has(key)) {
            server.data.add(key, new JsonArray());
        }
        return server.data.getAsJsonArray(key);
    }

    static JsonObject data(String name, JsonElement value) {
        JsonObject data = new JsonObject();
        data.add(name, value);
        return data;
    }

    static JsonObject ok(JsonObject data) {
        JsonObject reply = EventServer.reply(200, "");
        reply.add("data", data);
        return reply;
    }

    static String id(JsonObject user) {
        return EventServer.text(user, "userId");
    }

    JsonObject find(String key, String field, String value) {
        for (JsonElement element : list(key)) {
            if (EventServer.text(element.getAsJsonObject(), field).equals(value)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /** One page (current_page from 0) of the items, size items a page, with totalPages, under data.name. */
    static JsonObject page(JsonObject body, String name, List<JsonObject> items, int size) {
        int page;
        try {
            page = Math.max(0, Integer.parseInt(EventServer.text(body, "current_page")));
        } catch (NumberFormatException e) {
            page = 0;
        }
        JsonArray shown = new JsonArray();
        for (int i = page * size; i < Math.min(items.size(), (page + 1) * size); i++) {
            shown.add(items.get(i));
        }
        JsonObject data = data(name, shown);
        data.addProperty("totalPages", (items.size() + size - 1) / size);
        return ok(data);
    }

    static int limit(JsonObject body, int otherwise) {
        try {
            return Integer.parseInt(EventServer.text(body, "limit"));
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    long startOf(JsonObject contest) {
        return origin + contest.get("startHours").getAsLong() * HOUR;
    }

    long endOf(JsonObject contest) {
        return origin + contest.get("endHours").getAsLong() * HOUR;
    }

    String phase(JsonObject contest) {
        long now = System.currentTimeMillis();
        return now < startOf(contest) ? "UPCOMING" : now < endOf(contest) ? "ONGOING" : "ENDED";
    }

    /** A user as a leaderboard or a post shows them. */
    JsonObject person(JsonObject user) {
        JsonObject person = new JsonObject();
        person.addProperty("id", id(user));
        for (String field : new String[] {"firstName", "lastName", "designation", "organisationName"}) {
            person.addProperty(field, EventServer.text(user, field));
        }
        JsonObject pictures = new JsonObject();
        pictures.addProperty("thumb", EventServer.text(user, "profilePicture"));
        pictures.addProperty("orignal", EventServer.text(user, "profilePicture"));
        person.add("profilePictures", pictures);
        return person;
    }

    /** A contest as its details (contestInfo) show it. */
    JsonObject info(JsonObject contest) {
        JsonObject info = new JsonObject();
        for (Map.Entry<String, JsonElement> field : contest.entrySet()) {
            if (field.getValue().isJsonPrimitive()) {
                info.add(field.getKey(), field.getValue());
            }
        }
        info.addProperty("contestName", EventServer.text(contest, "name"));
        info.addProperty("startMili", String.valueOf(startOf(contest)));
        info.addProperty("endMili", String.valueOf(endOf(contest)));
        return info;
    }

    // ---- contests ----

    private JsonObject contestList(JsonObject user, JsonObject body) {
        String status = EventServer.text(body, "status");
        List<JsonObject> contests = new ArrayList<>();
        for (JsonElement element : list("contests")) {
            JsonObject contest = element.getAsJsonObject();
            if (phase(contest).equalsIgnoreCase(status)) {
                JsonObject row = new JsonObject();
                row.addProperty("id", EventServer.text(contest, "id"));
                row.addProperty("name", EventServer.text(contest, "name"));
                row.addProperty("caption", EventServer.text(contest, "caption"));
                row.addProperty("contestType", EventServer.text(contest, "contestType"));
                row.addProperty("startMili", String.valueOf(startOf(contest)));
                row.addProperty("endMili", String.valueOf(endOf(contest)));
                contests.add(row);
            }
        }
        String sort = EventServer.text(body, "sort");
        if (sort.equals("1")) {
            contests.sort(Comparator.comparingLong((JsonObject row) -> row.get("startMili").getAsLong()).reversed());
        } else if (sort.equals("2")) {
            contests.sort(Comparator.comparingLong((JsonObject row) -> row.get("endMili").getAsLong()));
        }
        return page(body, "list", contests, limit(body, 10));
    }

    private JsonObject contestById(JsonObject user, JsonObject body) {
        JsonObject contest = find("contests", "id", EventServer.text(body, "contestId"));
        if (contest == null) {
            return EventServer.reply(404, "This contest is no longer available.");
        }
        String type = EventServer.text(contest, "contestType");
        return type.equals("QUIZ") ? quiz(user, body, contest) : type.equals("RESPOND") ? responses(user, body, contest) : entries(user, body, contest);
    }

    /** The questions of a quiz the user has answered (hasAnswered YES, with the answer) or not yet. */
    private JsonObject quiz(JsonObject user, JsonObject body, JsonObject contest) {
        boolean answered = EventServer.text(body, "hasAnswered").equalsIgnoreCase("YES");
        List<JsonObject> questions = new ArrayList<>();
        for (JsonElement element : contest.getAsJsonArray("questions")) {
            JsonObject question = element.getAsJsonObject();
            JsonObject answer = answerOf(id(user), EventServer.text(question, "id"));
            if ((answer != null) == answered) {
                JsonObject row = new JsonObject();
                row.addProperty("id", EventServer.text(question, "id"));
                row.addProperty("name", EventServer.text(question, "name"));
                row.add("options", question.get("options").deepCopy());
                if (answer != null) {
                    row.addProperty("answer", EventServer.text(answer, "answer"));
                }
                questions.add(row);
            }
        }
        JsonObject reply = page(body, "list", questions, 10);
        reply.getAsJsonObject("data").add("contestInfo", info(contest));
        return reply;
    }

    private JsonObject answerOf(String userId, String questionId) {
        for (JsonElement element : list("quizAnswers")) {
            JsonObject answer = element.getAsJsonObject();
            if (EventServer.text(answer, "userId").equals(userId) && EventServer.text(answer, "questionId").equals(questionId)) {
                return answer;
            }
        }
        return null;
    }

    private JsonObject answerQuestion(JsonObject user, JsonObject body) {
        String questionId = EventServer.text(body, "id");
        for (JsonElement element : list("contests")) {
            JsonObject contest = element.getAsJsonObject();
            if (!contest.has("questions")) {
                continue;
            }
            for (JsonElement question : contest.getAsJsonArray("questions")) {
                if (!EventServer.text(question.getAsJsonObject(), "id").equals(questionId)) {
                    continue;
                }
                if (!phase(contest).equals("ONGOING")) {
                    return EventServer.reply(400, "Failed to complete action, as the time has ended.");
                }
                if (answerOf(id(user), questionId) != null) {
                    return EventServer.reply(400, "You have answered this question already.");
                }
                JsonObject answer = new JsonObject();
                answer.addProperty("userId", id(user));
                answer.addProperty("contestId", EventServer.text(contest, "id"));
                answer.addProperty("questionId", questionId);
                answer.addProperty("answer", EventServer.text(body, "answer"));
                list("quizAnswers").add(answer);
                return EventServer.reply(200, "Your answer is saved.");
            }
        }
        return EventServer.reply(404, "This question is no longer available.");
    }

    // ---- respond contests ----

    private static JsonArray likesOf(JsonObject item) {
        if (!item.has("likes")) {
            item.add("likes", new JsonArray());
        }
        return item.getAsJsonArray("likes");
    }

    private static boolean liked(JsonObject item, JsonObject user) {
        return likesOf(item).contains(new com.google.gson.JsonPrimitive(id(user)));
    }

    static void like(JsonObject item, JsonObject user, boolean like) {
        likesOf(item).remove(new com.google.gson.JsonPrimitive(id(user)));
        if (like) {
            likesOf(item).add(id(user));
        }
    }

    private List<JsonObject> responsesOf(String contestId) {
        List<JsonObject> responses = new ArrayList<>();
        for (JsonElement element : list("contestResponses")) {
            if (EventServer.text(element.getAsJsonObject(), "contestId").equals(contestId)) {
                responses.add(element.getAsJsonObject());
            }
        }
        return responses;
    }

    /** A response or comment as the app shows it: who wrote it, when, its likes and a winner's rank. */
    JsonObject comment(JsonObject item, String feedId, JsonObject user) {
        JsonObject comment = new JsonObject();
        comment.addProperty("_id", EventServer.text(item, "id"));
        comment.addProperty("comment", EventServer.text(item, "comment"));
        comment.addProperty("feedId", feedId);
        comment.addProperty("localCreatedAt", String.valueOf(origin + item.get("createdHours").getAsLong() * HOUR));
        comment.addProperty("likes", likesOf(item).size());
        comment.addProperty("isLiked", liked(item, user) ? "YES" : "NO");
        comment.addProperty("isWinner", EventServer.text(item, "isWinner").equals("1") ? 1 : 0);
        comment.addProperty("shortlistPosition", EventServer.text(item, "isWinner").equals("1") ? "1" : "");
        JsonObject author = accounts.findUser("userId", EventServer.text(item, "userId"));
        JsonObject writer = person(author);
        writer.add("_id", writer.remove("id"));
        writer.add("organisation_name", writer.remove("organisationName"));
        comment.add("user", writer);
        return comment;
    }

    // ---- entry contests ----

    /** An entry as the entry list and its detail show it: its author, caption, likes, comments and a winner's rank. */
    private JsonObject entry(JsonObject item, JsonObject user) {
        JsonObject entry = new JsonObject();
        entry.addProperty("id", EventServer.text(item, "id"));
        entry.addProperty("contestId", EventServer.text(item, "contestId"));
        entry.addProperty("feedType", EventServer.text(item, "feedType"));
        entry.addProperty("info", EventServer.text(item, "caption"));
        entry.addProperty("likes", String.valueOf(likesOf(item).size()));
        entry.addProperty("isLiked", liked(item, user) ? "YES" : "NO");
        int comments = 0;
        for (JsonElement comment : list("contestComments")) {
            comments += EventServer.text(comment.getAsJsonObject(), "entryId").equals(EventServer.text(item, "id")) ? 1 : 0;
        }
        entry.addProperty("commentCount", String.valueOf(comments));
        entry.addProperty("localCreatedAt", String.valueOf(origin + item.get("createdHours").getAsLong() * HOUR));
        entry.addProperty("isWinner", EventServer.text(item, "isWinner").equals("1") ? 1 : 0);
        entry.addProperty("shortlistPosition", EventServer.text(item, "shortlistPosition"));
        entry.add("userId", person(accounts.findUser("userId", EventServer.text(item, "userId"))));
        for (String field : new String[] {"image", "video", "videoSubType"}) {
            if (item.has(field)) {
                entry.add(field, item.get(field));
            }
        }
        if (item.has("option")) {
            poll(item, entry, id(user));
        }
        return entry;
    }

    /** An entry's poll as the detail reads it: its question, type and end, then as a post's poll (Feeds). */
    private void poll(JsonObject item, JsonObject entry, String userId) {
        entry.addProperty("pollQuestion", EventServer.text(item, "pollQuestion"));
        entry.addProperty("pollType", EventServer.text(item, "pollType"));
        entry.addProperty("pollEndMilli", String.valueOf(pollEnd(item)));
        entry.add("option", item.getAsJsonArray("option").deepCopy());
        Feeds.showPoll(item, entry, userId);
    }

    private long pollEnd(JsonObject item) {
        return origin + item.get("pollEndHours").getAsLong() * HOUR;
    }

    /** A vote on an entry's poll (a form, as on a feed poll, Feeds.castVote) while its contest and its poll are on. */
    private JsonObject voteOnEntry(JsonObject user, JsonObject body) {
        JsonObject entry = find("contestEntries", "id", EventServer.text(body, "feedId"));
        if (entry == null || !entry.has("option")) {
            return EventServer.reply(404, "This poll is no longer available.");
        }
        if (!phase(find("contests", "id", EventServer.text(entry, "contestId"))).equals("ONGOING") || pollEnd(entry) < System.currentTimeMillis()) {
            return EventServer.reply(400, "This poll is closed.");
        }
        return Feeds.castVote(entry, id(user), body);
    }

    /** An entry contest: its details and rules (contestInfo) and a page of entries (sort 2: most liked first, else newest). */
    private JsonObject entries(JsonObject user, JsonObject body, JsonObject contest) {
        List<JsonObject> entries = new ArrayList<>();
        boolean posted = false;
        for (JsonElement element : list("contestEntries")) {
            JsonObject entry = element.getAsJsonObject();
            if (EventServer.text(entry, "contestId").equals(EventServer.text(contest, "id"))) {
                entries.add(entry);
                posted |= EventServer.text(entry, "userId").equals(id(user));
            }
        }
        if (EventServer.text(body, "sort").equals("2")) {
            entries.sort(Comparator.comparingInt((JsonObject e) -> -likesOf(e).size()));
        } else {
            entries.sort(Comparator.comparingLong((JsonObject e) -> -e.get("createdHours").getAsLong()));
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject entry : entries) {
            rows.add(entry(entry, user));
        }
        JsonObject reply = page(body, "feeds", rows, 10);
        JsonObject info = info(contest);
        for (String field : new String[] {"isMultipleEntries", "isAttachmentMandatory", "isAttendeeCanComment"}) {
            info.addProperty(field, Integer.parseInt(EventServer.text(contest, field)));
        }
        info.addProperty("isPosted", posted ? "YES" : "NO");
        reply.getAsJsonObject("data").add("contestInfo", info);
        return reply;
    }

    /**
     * A new entry of the user in an entry contest: while it is on, within its character rules, with the attachment
     * it takes (uploaded first by "feed"; isAttachmentMandatory needs one), once unless it takes several.
     */
    private synchronized JsonObject createEntry(JsonObject user, JsonObject body) {
        JsonObject contest = find("contests", "id", EventServer.text(body, "contestId"));
        if (contest == null || !EventServer.text(contest, "contestType").equals("ENTRY")) {
            return EventServer.reply(404, "This contest is no longer available.");
        }
        if (!phase(contest).equals("ONGOING")) {
            return EventServer.reply(400, "Failed to complete action, as the time has ended.");
        }
        String caption = EventServer.text(body, "info").trim();
        int min = Integer.parseInt(EventServer.text(contest, "minChar"));
        int max = Integer.parseInt(EventServer.text(contest, "maxChar"));
        if (caption.length() < min || caption.length() > max) {
            return EventServer.reply(400, "An entry takes " + min + " to " + max + " characters.");
        }
        String type = EventServer.text(body, "feedType");
        String file = EventServer.text(body, type.equals("VIDEO") ? "video" : "imageList");
        boolean attached = type.equals("PHOTO") || type.equals("VIDEO");
        if (attached && !type.equals(EventServer.text(contest, "attachmentType").equals("VIDEO") ? "VIDEO" : "PHOTO")) {
            return EventServer.reply(400, "This contest takes no such attachment.");
        }
        if (attached && !server.files.containsKey(file)) {
            return EventServer.reply(400, "The attachment of this entry has not been uploaded.");
        }
        if (!attached && EventServer.text(contest, "isAttachmentMandatory").equals("1")) {
            return EventServer.reply(400, "This contest needs an attachment with each entry.");
        }
        long id = 0;
        for (JsonElement element : list("contestEntries")) {
            JsonObject other = element.getAsJsonObject();
            id = Math.max(id, Long.parseLong(EventServer.text(other, "id")));
            if (EventServer.text(other, "contestId").equals(EventServer.text(contest, "id")) && EventServer.text(other, "userId").equals(id(user))
                    && EventServer.text(contest, "isMultipleEntries").equals("0")) {
                return EventServer.reply(400, "You have posted your entry already.");
            }
        }
        JsonObject entry = new JsonObject();
        entry.addProperty("id", String.valueOf(id + 1));
        entry.addProperty("contestId", EventServer.text(contest, "id"));
        entry.addProperty("userId", id(user));
        entry.addProperty("caption", caption);
        entry.addProperty("feedType", attached ? type : "TEXT");
        entry.add("likes", new JsonArray());
        entry.addProperty("createdHours", (System.currentTimeMillis() - origin) / HOUR);
        if (type.equals("PHOTO")) {
            JsonObject image = new JsonObject();
            image.addProperty("orignal", file);
            image.addProperty("height", EventServer.text(body, "imageHeight"));
            image.addProperty("width", EventServer.text(body, "imageWidth"));
            entry.add("image", image);
        } else if (type.equals("VIDEO")) {
            entry.addProperty("video", file);
            entry.addProperty("videoSubType", EventServer.text(body, "videoSubType"));
        }
        list("contestEntries").add(entry);
        JsonObject reply = ok(data("feed", entry(entry, user)));
        reply.addProperty("message", "Your entry is posted.");
        return reply;
    }

    /** Likes or unlikes (isLike YES / NO) an entry while its contest is on. */
    private JsonObject likeEntry(JsonObject user, JsonObject body) {
        JsonObject entry = find("contestEntries", "id", EventServer.text(body, "feedId"));
        if (entry == null) {
            return EventServer.reply(404, "This entry is no longer available.");
        }
        if (!phase(find("contests", "id", EventServer.text(entry, "contestId"))).equals("ONGOING")) {
            return EventServer.reply(400, "Failed to complete action, as the time has ended.");
        }
        like(entry, user, EventServer.text(body, "isLike").equalsIgnoreCase("YES"));
        return EventServer.reply(200, "");
    }

    /** A page of an entry's comments, newest first. */
    private JsonObject entryComments(JsonObject user, JsonObject body) {
        List<JsonObject> comments = new ArrayList<>();
        for (JsonElement element : list("contestComments")) {
            if (EventServer.text(element.getAsJsonObject(), "entryId").equals(EventServer.text(body, "feedId"))) {
                comments.add(comment(element.getAsJsonObject(), EventServer.text(body, "feedId"), user));
            }
        }
        comments.sort(Comparator.comparingLong((JsonObject c) -> -Long.parseLong(EventServer.text(c, "localCreatedAt"))));
        return page(body, "comments", comments, 10);
    }

    /** Deletes the user's own entry. */
    private JsonObject deleteEntry(JsonObject user, JsonObject body) {
        JsonObject entry = find("contestEntries", "id", EventServer.text(body, "feedId"));
        if (entry == null || !EventServer.text(entry, "userId").equals(id(user))) {
            return EventServer.reply(403, "You can delete only your own entry.");
        }
        list("contestEntries").remove(entry);
        return EventServer.reply(200, "Your entry is deleted.");
    }

    /** A respond contest: its post (contestInfo, with the user's like and whether they responded) and a page of responses. */
    private JsonObject responses(JsonObject user, JsonObject body, JsonObject contest) {
        List<JsonObject> responses = responsesOf(EventServer.text(contest, "id"));
        boolean responded = false;
        for (JsonObject response : responses) {
            responded |= EventServer.text(response, "userId").equals(id(user));
        }
        if (EventServer.text(body, "sort").equals("2")) {
            responses.sort(Comparator.comparingInt((JsonObject r) -> -likesOf(r).size()));
        } else {
            responses.sort(Comparator.comparingLong((JsonObject r) -> -r.get("createdHours").getAsLong()));
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject response : responses) {
            rows.add(comment(response, EventServer.text(contest, "id"), user));
        }
        JsonObject reply = page(body, "comments", rows, 10);
        JsonObject info = info(contest);
        info.addProperty("isMultipleEntries", Integer.parseInt(EventServer.text(contest, "isMultipleEntries")));
        info.addProperty("isCommented", responded ? "YES" : "NO");
        info.addProperty("likes", String.valueOf(likesOf(contest).size()));
        info.addProperty("isLiked", liked(contest, user) ? "YES" : "NO");
        info.addProperty("commentCount", String.valueOf(responses.size()));
        info.addProperty("localCreatedAt", String.valueOf(startOf(contest)));
        JsonObject organiser = person(accounts.findUser("userId", "506"));
        info.add("userId", organiser);
        reply.getAsJsonObject("data").add("contestInfo", info);
        return reply;
    }

    /** A response to a respond contest, within its time and character rules, once unless it takes several. */
    private JsonObject respond(JsonObject user, JsonObject body) {
        JsonObject contest = find("contests", "id", EventServer.text(body, "feedId"));
        JsonObject entry = find("contestEntries", "id", EventServer.text(body, "feedId"));
        if (contest == null && entry != null) {
            return commentOnEntry(user, body, entry);
        }
        if (contest == null) {
            return EventServer.reply(404, "This contest is no longer available.");
        }
        if (!phase(contest).equals("ONGOING")) {
            return EventServer.reply(400, "Failed to complete action, as the time has ended.");
        }
        String text = EventServer.text(body, "comment").trim();
        int min = Integer.parseInt(EventServer.text(contest, "minChar"));
        int max = Integer.parseInt(EventServer.text(contest, "maxChar"));
        if (text.length() < min || text.length() > max) {
            return EventServer.reply(400, "A response takes " + min + " to " + max + " characters.");
        }
        for (JsonObject response : responsesOf(EventServer.text(contest, "id"))) {
            if (EventServer.text(response, "userId").equals(id(user)) && EventServer.text(contest, "isMultipleEntries").equals("0")) {
                return EventServer.reply(400, "You have responded already.");
            }
        }
        JsonObject response = new JsonObject();
        response.addProperty("id", "r" + (list("contestResponses").size() + 1) + "_" + System.nanoTime());
        response.addProperty("contestId", EventServer.text(contest, "id"));
        response.addProperty("userId", id(user));
        response.addProperty("comment", text);
        response.add("likes", new JsonArray());
        response.addProperty("createdHours", (System.currentTimeMillis() - origin) / HOUR);
        list("contestResponses").add(response);
        JsonObject reply = ok(new JsonObject());
        reply.addProperty("message", "Your response is posted.");
        reply.addProperty("is_moderated", "NO");
        reply.getAsJsonObject("data").addProperty("slotid", EventServer.text(response, "id"));
        return reply;
    }

    /** A comment on an entry, while its contest takes comments (isAttendeeCanComment). */
    private JsonObject commentOnEntry(JsonObject user, JsonObject body, JsonObject entry) {
        JsonObject contest = find("contests", "id", EventServer.text(entry, "contestId"));
        if (!EventServer.text(contest, "isAttendeeCanComment").equals("1")) {
            return EventServer.reply(400, "This contest takes no comments.");
        }
        JsonObject comment = new JsonObject();
        comment.addProperty("id", "c" + System.nanoTime());
        comment.addProperty("entryId", EventServer.text(entry, "id"));
        comment.addProperty("userId", id(user));
        comment.addProperty("comment", EventServer.text(body, "comment").trim());
        comment.add("likes", new JsonArray());
        comment.addProperty("createdHours", (System.currentTimeMillis() - origin) / HOUR);
        list("contestComments").add(comment);
        JsonObject reply = ok(data("comment", comment(comment, EventServer.text(entry, "id"), user)));
        reply.getAsJsonObject("data").addProperty("slotid", EventServer.text(comment, "id"));
        return reply;
    }

    /** The contest whose response or entry comment this is, with the item; null when there is none. */
    private JsonObject[] responseOrComment(String commentId) {
        JsonObject item = find("contestResponses", "id", commentId);
        if (item != null) {
            return new JsonObject[] {find("contests", "id", EventServer.text(item, "contestId")), item, null};
        }
        item = find("contestComments", "id", commentId);
        if (item == null) {
            return null;
        }
        JsonObject entry = find("contestEntries", "id", EventServer.text(item, "entryId"));
        return new JsonObject[] {find("contests", "id", EventServer.text(entry, "contestId")), item, entry};
    }

    /** Likes or unlikes (isLike YES / NO) a response or an entry's comment while its contest is on. */
    private JsonObject likeResponse(JsonObject user, JsonObject body) {
        JsonObject[] found = responseOrComment(EventServer.text(body, "commentId"));
        if (found == null) {
            return EventServer.reply(404, "This comment is no longer available.");
        }
        if (!phase(found[0]).equals("ONGOING")) {
            return EventServer.reply(400, "Failed to complete action, as the time has ended.");
        }
        like(found[1], user, EventServer.text(body, "isLike").equalsIgnoreCase("YES"));
        return EventServer.reply(200, "");
    }

    /** Deletes the user's own response, or their own comment on an entry. */
    private JsonObject deleteResponse(JsonObject user, JsonObject body) {
        JsonObject[] found = responseOrComment(EventServer.text(body, "commentId"));
        if (found == null) {
            return EventServer.reply(404, "This comment is no longer available.");
        }
        if (!EventServer.text(found[1], "userId").equals(id(user))) {
            return EventServer.reply(403, "You can delete only your own comment.");
        }
        list(found[2] == null ? "contestResponses" : "contestComments").remove(found[1]);
        return EventServer.reply(200, "Your comment is deleted.");
    }

    /** A report (reportType INA, IR or SPAM) on another person's response or entry comment, once a person. */
    private JsonObject reportComment(JsonObject user, JsonObject body) {
        JsonObject[] found = responseOrComment(EventServer.text(body, "commentId"));
        if (found == null) {
            return EventServer.reply(404, "This comment is no longer available.");
        }
        if (EventServer.text(found[1], "userId").equals(id(user))) {
            return EventServer.reply(400, "You cannot report your own comment.");
        }
        if (!found[1].has("reports")) {
            found[1].add("reports", new JsonObject());
        }
        JsonObject reports = found[1].getAsJsonObject("reports");
        if (reports.has(id(user))) {
            return EventServer.reply(400, "You have reported this comment already.");
        }
        reports.addProperty(id(user), EventServer.text(body, "reportType"));
        return EventServer.reply(200, "Thank you, this comment is reported.");
    }

    /** Likes or unlikes (isLike YES / NO) a contest's post. */
    private JsonObject likeContest(JsonObject user, JsonObject body) {
        JsonObject contest = find("contests", "id", EventServer.text(body, "feedId"));
        if (contest == null) {
            return EventServer.reply(404, "This contest is no longer available.");
        }
        like(contest, user, EventServer.text(body, "isLike").equalsIgnoreCase("YES"));
        return EventServer.reply(200, "");
    }

    // ---- leaderboards ----

    private double activityPoints(JsonObject user) {
        JsonObject points = server.data.getAsJsonObject("leaderboard").getAsJsonObject("activityPoints");
        return points.has(id(user)) ? points.get(id(user)).getAsDouble() : 0;
    }

    /** The likes the user's contest entries and responses got. */
    private double contestPoints(JsonObject user) {
        double points = 0;
        for (String key : new String[] {"contestEntries", "contestResponses"}) {
            for (JsonElement element : list(key)) {
                JsonObject post = element.getAsJsonObject();
                if (EventServer.text(post, "userId").equals(id(user)) && post.has("likes")) {
                    points += post.getAsJsonArray("likes").size();
                }
            }
        }
        return points;
    }

    /** The user's right answers in that quiz; for another contest, the likes their posts in it got. */
    private double quizPoints(JsonObject user, String contestId) {
        JsonObject contest = find("contests", "id", contestId);
        double points = 0;
        if (contest != null && !contest.has("questions")) {
            for (String key : new String[] {"contestEntries", "contestResponses"}) {
                for (JsonElement element : list(key)) {
                    JsonObject post = element.getAsJsonObject();
                    if (EventServer.text(post, "userId").equals(id(user)) && EventServer.text(post, "contestId").equals(contestId)) {
                        points += post.getAsJsonArray("likes").size();
                    }
                }
            }
            return points;
        }
        for (JsonElement element : contest == null ? new JsonArray() : contest.getAsJsonArray("questions")) {
            JsonObject question = element.getAsJsonObject();
            JsonObject answer = answerOf(id(user), EventServer.text(question, "id"));
            if (answer != null && EventServer.text(answer, "answer").equals(EventServer.text(question, "correct"))) {
                points++;
            }
        }
        return points;
    }

    /** The users ranked by their points (best first, then by name), a page of them, and the user's own rank. */
    private JsonObject leaderBoard(JsonObject user, JsonObject body, Function<JsonObject, Double> points) {
        List<JsonObject> users = new ArrayList<>();
        Map<JsonObject, Double> scores = new HashMap<>();
        for (JsonElement element : server.data.getAsJsonArray("users")) {
            users.add(element.getAsJsonObject());
            scores.put(element.getAsJsonObject(), points.apply(element.getAsJsonObject()));
        }
        users.sort(Comparator.comparingDouble((JsonObject u) -> -scores.get(u)).thenComparing(u -> EventServer.text(u, "firstName")));
        List<JsonObject> ranks = new ArrayList<>();
        String position = "";
        for (int i = 0; i < users.size(); i++) {
            JsonObject rank = person(users.get(i));
            rank.addProperty("activity_level", score(scores.get(users.get(i))));
            ranks.add(rank);
            if (id(users.get(i)).equals(id(user))) {
                position = String.valueOf(i + 1);
            }
        }
        JsonObject reply = page(body, "attendees", ranks, limit(body, 20));
        JsonObject data = reply.getAsJsonObject("data");
        data.add("currentUser", person(user));
        data.addProperty("currentUserActivity", score(scores.get(user)));
        data.addProperty("currentUserPosition", position);
        return reply;
    }

    private static String score(double points) {
        return points == Math.floor(points) ? String.valueOf((long) points) : String.valueOf(points);
    }
}
