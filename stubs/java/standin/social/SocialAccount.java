// Part of the social sign-in stand-ins (Facebook, Google Sign-In, LinkedIn: sign-in services, not rebuilt): the one account they sign in, named by -Dtorritra.social.account.
package standin.social;

import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.UUID;

/**
 * The account named by the system property torritra.social.account (an e-mail address). Empty or
 * unset means no account: every sign-in is cancelled. The names come from the e-mail's local
 * part ("ada.lovelace@x" -> "Ada", "Lovelace"); the id is derived from the address, so it is the
 * same on every sign-in.
 */
public final class SocialAccount {

    public static final String PROPERTY = "torritra.social.account";

    private final String email;
    private final String id;
    private final String firstName;
    private final String lastName;

    private SocialAccount(String email) {
        this.email = email;
        UUID hash = UUID.nameUUIDFromBytes(email.toLowerCase(Locale.ROOT).getBytes(StandardCharsets.UTF_8));
        this.id = Long.toString(hash.getMostSignificantBits() & Long.MAX_VALUE);
        int at = email.indexOf('@');
        String local = at < 0 ? email : email.substring(0, at);
        String first = "";
        StringBuilder last = new StringBuilder();
        for (String part : local.split("[._+\\-]+")) {
            if (part.isEmpty()) {
                continue;
            }
            String name = part.substring(0, 1).toUpperCase(Locale.ROOT) + part.substring(1);
            if (first.isEmpty()) {
                first = name;
            } else {
                last.append(last.length() == 0 ? "" : " ").append(name);
            }
        }
        this.firstName = first;
        this.lastName = last.toString();
    }

    /** The configured account, or null when the setting names none. */
    public static SocialAccount configured() {
        String email = System.getProperty(PROPERTY, "").trim();
        return email.isEmpty() ? null : new SocialAccount(email);
    }

    /** A fresh token for one sign-in. */
    public static String newToken() {
        return UUID.randomUUID().toString();
    }

    public String getEmail() {
        return email;
    }

    public String getId() {
        return id;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getDisplayName() {
        return (firstName + " " + lastName).trim();
    }
}
