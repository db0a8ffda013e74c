/*
 * The server replacement's accounts: login by password, OTP or social sign-in, sign-up, passwords,
 * sessions and logout. OTPs are generated here, kept, and written to the log, where a person running
 * the program reads them. A request with a session token that is not (or no longer) valid gets 401.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;

/**
 * Keeps no account state of its own: users live in the server.data "users" array, sessions in
 * server.data "sessions" as access token to userId, and pending codes in server.otps under
 * "purpose:lower-cased id".
 */
class Accounts {

    private final EventServer server;
    /**
     * Source of the four-digit codes made by newOtp.
     */
    private final SecureRandom random = new SecureRandom();

    Accounts(EventServer server) {
        this.server = server;
    }

    /**
     * Map.put replaces any handler already registered under the same name. The wrapped handlers
     * get the signed-in user's stored record, while the others look up the user themselves.
     */
    void register(Map<String, Function<JsonObject, JsonObject>> endpoints) {
        endpoints.put("login", this::login);
        endpoints.put("send_login_otp", body -> sendOtp("login", body, true));
        endpoints.put("verify_login_otp", this::verifyLoginOtp);
        endpoints.put("send_signup_otp", this::sendSignupOtp);
        endpoints.put("verify_signup_otp", this::verifySignupOtp);
        endpoints.put("send_forgot_password_otp", body -> sendOtp("reset", body, false));
        endpoints.put("verify_forgot_password_otp", this::verifyForgotPasswordOtp);
        endpoints.put("reset_forgot_password", this::resetForgotPassword);
        endpoints.put("social_login", this::socialLogin);
        endpoints.put("set_password_login", signedIn(this::setPassword));
        endpoints.put("reset_password", signedIn(this::changePassword));
        endpoints.put("deactivate_profile", signedIn(this::deactivate));
        // Not wrapped in signedIn, so a logout with an unknown or stale token still gets 200.
        endpoints.put("logout_user", this::logout);
        endpoints.put("logout_all_device", signedIn(this::logoutOtherDevices));
    }

    /** Wraps an endpoint that needs a valid session: it gets the session's user, or the caller gets 401. */
    Function<JsonObject, JsonObject> signedIn(java.util.function.BiFunction<JsonObject, JsonObject, JsonObject> endpoint) {
        return body -> {
            // The user is looked up again on every request, so a session ended or a user
            // deactivated in between gets 401 on the next call.
            JsonObject user = userOfSession(EventServer.text(body, "access_token"));
            // The endpoint gets the live object from the users array, so a property it adds
            // changes the stored account.
            return user == null ? EventServer.reply(401, "Your session has expired. Please log in again.") : endpoint.apply(user, body);
        };
    }

    JsonObject userOfSession(String token) {
        JsonObject sessions = sessions();
        // An empty token is refused before any lookup. A token that still maps to a deactivated
        // user gives null too, because findUser skips inactive users.
        return token.isEmpty() || !sessions.has(token) ? null : findUser("userId", sessions.get(token).getAsString());
    }

    private JsonObject sessions() {
        // Sessions are created on first use. The users array is not, and must already be in
        // server.data.
        if (!server.data.has("sessions")) {
            server.data.add("sessions", new JsonObject());
        }
        return server.data.getAsJsonObject("sessions");
    }

    private JsonArray users() {
        return server.data.getAsJsonArray("users");
    }

    JsonObject findUser(String field, String value) {
        for (JsonElement user : users()) {
            JsonObject object = user.getAsJsonObject();
            // Each user needs an "active" member, which newUser sets. Matching ignores case, so
            // "Ada@X" finds "ada@x". A deactivated account is never found, so its address can sign
            // up again as a new user.
            if (object.get("active").getAsBoolean() && EventServer.text(object, field).equalsIgnoreCase(value)) {
                return object;
            }
        }
        return null;
    }

    /** The user an id names: an e-mail address, or a phone number with its dialling code. */
    private JsonObject findById(JsonObject body, String id) {
        if (EventServer.text(body, "otp_id_type").equalsIgnoreCase("phone")) {
            JsonObject user = findUser("phone", id);
            // The dialling code must also equal the stored phoneCode exactly: "44" does not match
            // "+44".
            return user != null && EventServer.text(user, "phoneCode").equals(EventServer.text(body, "phone_code")) ? user : null;
        }
        return findUser("email", id);
    }

    private static String id(JsonObject body) {
        String id = EventServer.text(body, "otp_id");
        // Clients that send only "email" get that as the id.
        return id.isEmpty() ? EventServer.text(body, "email") : id;
    }

    /**
     * A new session for the user, who is kept with the device's push token, and the reply every login gives: the user,
     * the token, and whether other devices are logged in.
     */
    private JsonObject session(JsonObject user, JsonObject body, String message) {
        // Checked before this login's token is added, so "YES" means the user already had another
        // session.
        boolean otherDevices = sessions().entrySet().stream()
                .anyMatch(session -> session.getValue().getAsString().equals(EventServer.text(user, "userId")));
        String token = UUID.randomUUID().toString();
        sessions().addProperty(token, EventServer.text(user, "userId"));
        user.addProperty("lastLoginAt", System.currentTimeMillis());
        // The push token of the device that logged in last replaces any earlier one.
        user.addProperty("deviceToken", EventServer.text(body, "device_token"));
        JsonObject data = new JsonObject();
        for (String field : new String[] {"userId", "email", "firstName", "lastName", "designation", "organisationName",
                "phoneCode", "phone", "country", "city", "onBoardingDone"}) {
            // Each listed field is copied as text from the stored user.
            data.addProperty(field, EventServer.text(user, field));
        }
        data.addProperty("id", EventServer.text(user, "userId"));
        data.addProperty("accessToken", token);
        data.addProperty("multupleDeviceLoggedIn", otherDevices ? "YES" : "NO");
        JsonObject pictures = new JsonObject();
        // Both picture sizes point at the same stored profilePicture.
        pictures.addProperty("orignal", EventServer.text(user, "profilePicture"));
        pictures.addProperty("thumb", EventServer.text(user, "profilePicture"));
        data.add("profilePictures", pictures);
        JsonObject reply = EventServer.reply(200, message);
        reply.add("data", data);
        return reply;
    }

    private JsonObject login(JsonObject body) {
        JsonObject user = findById(body, id(body));
        if (user == null || !EventServer.text(user, "password").equals(EventServer.text(body, "password"))) {
            // The same 400 is given for an unknown account and for a wrong password.
            return EventServer.reply(400, "The e-mail or password is wrong.");
        }
        return session(user, body, "Welcome back, " + EventServer.text(user, "firstName") + ".");
    }

    private String newOtp(String purpose, String id) {
        // Gives 0 to 9999, zero-padded, so 7 becomes "0007".
        String otp = String.format("%04d", random.nextInt(10000));
        // A new code for the same purpose and id overwrites the old one, so only the latest code
        // works.
        server.otps.put(purpose + ":" + id.toLowerCase(), otp);
        System.out.println("[server] OTP for " + id + " (" + purpose + "): " + otp);
        return otp;
    }

    private boolean useOtp(String purpose, String id, String otp, boolean consume) {
        String key = purpose + ":" + id.toLowerCase();
        // An empty code is never valid. The id is lower-cased here as in newOtp, so a code sent to
        // "Ada@X" matches a check for "ada@x".
        boolean valid = !otp.isEmpty() && otp.equals(server.otps.get(key));
        // Consuming removes the code, so a second use of the same code fails.
        if (valid && consume) {
            server.otps.remove(key);
        }
        return valid;
    }

    private JsonObject sendOtp(String purpose, JsonObject body, boolean byId) {
        // Login codes accept an e-mail or phone id, while reset codes accept only an e-mail. In
        // both cases a code is sent only for an active account, else 404.
        String id = byId ? id(body) : EventServer.text(body, "email");
        if ((byId ? findById(body, id) : findUser("email", id)) == null) {
            return EventServer.reply(404, "There is no account for " + id + ".");
        }
        newOtp(purpose, id);
        return EventServer.reply(200, "We have sent a code to " + id + ".");
    }

    private JsonObject verifyLoginOtp(JsonObject body) {
        String id = id(body);
        JsonObject user = findById(body, id);
        // The code is consumed only after the account is found. A phone login also needs the same
        // phone_code as the account, since the stored key holds only the number.
        if (user == null || !useOtp("login", id, EventServer.text(body, "otp"), true)) {
            return EventServer.reply(400, "The code is wrong or has expired.");
        }
        return session(user, body, "Welcome, " + EventServer.text(user, "firstName") + ".");
    }

    private JsonObject sendSignupOtp(JsonObject body) {
        String email = EventServer.text(body, "email");
        if (email.isEmpty() || !email.contains("@")) {
            return EventServer.reply(400, "Please enter a valid e-mail address.");
        }
        // An active account already using the address gets 409, and no code is made.
        if (findUser("email", email) != null) {
            return EventServer.reply(409, email + " is already registered. Please log in.");
        }
        newOtp("signup", email);
        return EventServer.reply(200, "We have sent a code to " + email + ".");
    }

    private JsonObject verifySignupOtp(JsonObject body) {
        String email = EventServer.text(body, "email");
        // The address is checked again, so an account made with that address after the code was
        // sent is refused.
        if (findUser("email", email) != null || !useOtp("signup", email, EventServer.text(body, "otp"), true)) {
            return EventServer.reply(400, "The code is wrong or has expired.");
        }
        // The account starts with no names and an empty password, and logs in at once.
        JsonObject user = newUser(email, "", "");
        return session(user, body, "Your account is ready.");
    }

    private JsonObject newUser(String email, String firstName, String lastName) {
        JsonObject user = new JsonObject();
        // Ids count every stored user, including deactivated ones: with two users stored, the next
        // gets "602".
        user.addProperty("userId", String.valueOf(600 + users().size()));
        user.addProperty("email", email);
        user.addProperty("password", "");
        user.addProperty("firstName", firstName);
        user.addProperty("lastName", lastName);
        user.addProperty("onBoardingDone", "NO");
        user.addProperty("active", true);
        users().add(user);
        return user;
    }

    private JsonObject verifyForgotPasswordOtp(JsonObject body) {
        // The code is checked but kept, so reset_forgot_password can take the same code next and
        // consume it.
        return useOtp("reset", EventServer.text(body, "email"), EventServer.text(body, "otp"), false)
                ? EventServer.reply(200, "The code is right. Choose a new password.")
                : EventServer.reply(400, "The code is wrong or has expired.");
    }

    private JsonObject resetForgotPassword(JsonObject body) {
        String email = EventServer.text(body, "email");
        JsonObject user = findUser("email", email);
        // This is where the reset code is consumed. newPassword is stored as given.
        if (user == null || !useOtp("reset", email, EventServer.text(body, "otp"), true)) {
            return EventServer.reply(400, "The code is wrong or has expired.");
        }
        user.addProperty("password", EventServer.text(body, "newPassword"));
        return EventServer.reply(200, "Your password has been changed.");
    }

    private JsonObject socialLogin(JsonObject body) {
        String email = EventServer.text(body, "email");
        // The token only has to be non-empty; nothing else about it is checked.
        if (email.isEmpty() || EventServer.text(body, "token").isEmpty()) {
            return EventServer.reply(400, "The sign-in did not give an e-mail address.");
        }
        JsonObject user = findUser("email", email);
        if (user == null) {
            // An address with no active account gets a new account named from the request. An
            // existing account keeps its names.
            user = newUser(email, EventServer.text(body, "firstName"), EventServer.text(body, "lastName"));
        }
        // Rewritten on every social login, so the latest sign-in mode wins.
        user.addProperty("socialMode", EventServer.text(body, "socialMode"));
        return session(user, body, "Welcome, " + EventServer.text(user, "firstName") + ".");
    }

    private JsonObject setPassword(JsonObject user, JsonObject body) {
        String password = EventServer.text(body, "password");
        // Needs a non-empty password equal to confirmPassword. The old password is not asked for.
        if (password.isEmpty() || !password.equals(EventServer.text(body, "confirmPassword"))) {
            return EventServer.reply(400, "The passwords do not match.");
        }
        user.addProperty("password", password);
        return EventServer.reply(200, "Your password is set.");
    }

    private JsonObject changePassword(JsonObject user, JsonObject body) {
        // The stored password must match "current" before anything changes.
        if (!EventServer.text(user, "password").equals(EventServer.text(body, "current"))) {
            return EventServer.reply(400, "The current password is wrong.");
        }
        String password = EventServer.text(body, "newPassword");
        if (password.isEmpty() || !password.equals(EventServer.text(body, "confirmPassword"))) {
            return EventServer.reply(400, "The passwords do not match.");
        }
        user.addProperty("password", password);
        JsonObject reply = EventServer.reply(200, "Your password has been changed.");
        // On success the reply carries an empty data object.
        reply.add("data", new JsonObject());
        return reply;
    }

    private void endSessions(JsonObject user, String keep) {
        // Removes every session of this user except the token in keep. Tokens made here are UUIDs
        // and never empty, so passing "" ends them all.
        sessions().entrySet().removeIf(session -> !session.getKey().equals(keep)
                && session.getValue().getAsString().equals(EventServer.text(user, "userId")));
    }

    private JsonObject deactivate(JsonObject user, JsonObject body) {
        if (!EventServer.text(user, "password").equals(EventServer.text(body, "password"))) {
            return EventServer.reply(400, "The password is wrong.");
        }
        // Once inactive, the user is no longer found, so any remaining token already gets 401. The
        // sessions are still removed.
        user.addProperty("active", false);
        endSessions(user, "");
        return EventServer.reply(200, "Your account has been deactivated.");
    }

    /** Ends this device's session; an expired one is already ended, which is no error. */
    private JsonObject logout(JsonObject body) {
        // Removing a token that is absent changes nothing.
        sessions().remove(EventServer.text(body, "access_token"));
        return EventServer.reply(200, "You have been logged out.");
    }

    private JsonObject logoutOtherDevices(JsonObject user, JsonObject body) {
        // The caller's own token is passed as the one to keep, so only the other devices are
        // logged out.
        endSessions(user, EventServer.text(body, "access_token"));
        return EventServer.reply(200, "Your other devices have been logged out.");
    }
}
