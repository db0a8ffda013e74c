/*
 * Checks GeneralHelper on Robolectric's application context. An encrypted preference reads back
 * without being stored as plain text, absent preferences give defaults, and dates and times use
 * the stored zone unless one is passed. Profile image URLs, email checks and profile field
 * validation are covered too, the last using fields parsed from JSON.
 */
package com.torritra.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.torritra.api.ApiConstants;
import com.torritra.reponsemodels.UserProfileField;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GeneralHelperTest {

    /**
     * Millisecond epoch time; at UTC+9 in Tokyo its 22:13 UTC is 07:13 AM on the following day,
     * which is why the formatted dates differ.
     */
    private static final String NOV_14_2023_22_13_UTC = "1700000000000";

    private Context context;
    private GeneralHelper helper;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        helper = new GeneralHelper(context);
    }

    @Test
    public void encryptedPreferenceReadsBackAndIsNotStoredAsPlainText() {
        helper.saveEncryptedString(Utility.ACCESS_TOKEN, "token-123");

        assertEquals("token-123", helper.getPref(Utility.ACCESS_TOKEN));
        // Reads the preference file directly to show the stored value exists but does not contain
        // the plain token.
        String stored = context.getSharedPreferences("torritra_app_main_pref", Context.MODE_PRIVATE).getString(Utility.ACCESS_TOKEN, "");
        assertFalse(stored.isEmpty());
        assertFalse(stored.contains("token-123"));
    }

    @Test
    public void missingPreferencesFallBackToTheirDefaults() {
        assertEquals(ApiConstants.DEFAULT_THEME_COLOR, helper.getPref(Utility.THEME_COLOR));
        assertEquals("EN", helper.getPref("selected_language_code"));
        assertEquals("", helper.getPref(Utility.USER_ID));
        // A stored "#12" is not returned; the default colour still comes back.
        helper.saveEncryptedString(Utility.THEME_COLOR, "#12");
        assertEquals(ApiConstants.DEFAULT_THEME_COLOR, helper.getPref(Utility.THEME_COLOR));
    }

    @Test
    public void datesAndTimesUseTheStoredZoneUnlessOneIsGiven() {
        helper.saveEncryptedString(Utility.TIMEZONE, "Asia/Tokyo");

        // An empty zone argument falls back to the stored Asia/Tokyo; "UTC" overrides it.
        assertEquals("15 Nov 2023", helper.formatDateDayMonthYear(NOV_14_2023_22_13_UTC, ""));
        assertEquals("14 Nov 2023", helper.formatDateDayMonthYear(NOV_14_2023_22_13_UTC, "UTC"));
        assertEquals("07:13 AM", helper.formatTimeInZone(NOV_14_2023_22_13_UTC, ""));
        assertEquals("10:13 PM", helper.formatTimeInZone(NOV_14_2023_22_13_UTC, "UTC"));
    }

    @Test
    public void profileImageUrlUsesTheInitialOrTheDefaultPicture() {
        // With true the path is profile/ plus the email's first letter upper-cased and ".png":
        // "alice@…" gives "A.png".
        assertEquals("http://host/profile/A.png", GeneralHelper.buildProfileImageUrl("http://host/", "alice@example.com", true));
        assertEquals("http://host/profile/default_hash.png", GeneralHelper.buildProfileImageUrl("http://host/", "alice@example.com", false));
    }

    @Test
    public void emailValidation() {
        assertTrue(helper.isValidEmail("alice@example.com"));
        assertFalse(helper.isValidEmail("alice@"));
        assertFalse(helper.isValidEmail(""));
    }

    @Test
    public void profileFieldsAreCheckedForDigitsAndLength() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // validateProfileField takes an activity; a bare one with an empty FrameLayout as content
        // serves these checks.
        activity.setContentView(new FrameLayout(activity));

        // isNumber 1 with length 3 to 5: "12a" fails on a letter, "1234" has 4 digits and passes,
        // "123456" has 6 and fails.
        assertFalse(helper.validateProfileField(activity, field("1", 1, "3", "5", "12a")));
        assertTrue(helper.validateProfileField(activity, field("1", 1, "3", "5", "1234")));
        assertFalse(helper.validateProfileField(activity, field("1", 1, "3", "5", "123456")));
        // isNumber 0 with only a minimum of 3: "ab" fails at 2 characters, "abc" passes at exactly
        // 3, so the minimum is inclusive.
        assertFalse(helper.validateProfileField(activity, field("1", 0, "3", "", "ab")));
        assertTrue(helper.validateProfileField(activity, field("1", 0, "3", "", "abc")));
    }

    private static UserProfileField field(String type, int isNumber, String min, String max, String value) {
        // An empty max leaves the "max" key out entirely: field("1", 0, "3", "", "ab") gives a
        // length of {"min":"3"}.
        String json = "{\"fieldTypeId\":\"" + type + "\",\"fieldName\":\"Phone*\",\"fieldValue\":\"" + value + "\","
                + "\"properties\":{\"isNumber\":" + isNumber + ",\"length\":{\"min\":\"" + min + "\""
                + (max.isEmpty() ? "" : ",\"max\":\"" + max + "\"") + "}}}";
        return new Gson().fromJson(json, UserProfileField.class);
    }
}
