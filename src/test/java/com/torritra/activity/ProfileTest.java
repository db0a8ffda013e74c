/*
 * Robolectric tests of the profile screens, run against a fresh in-process event server whose JSON
 * the tests read and edit. Most tests drive real activities in the same way. They tap a view, take
 * the intent of the next started screen from nextScreen, check through open that it targets the
 * expected class, and build that screen. They then wait with idleUntil until the server data, a
 * shared preference or a visible view shows the outcome. The user, field and shown helpers read
 * results, while input, choose, row, fileRow and pickFile find and operate form rows and picker
 * lists once those have loaded.
 */
package com.torritra.activity;

import static com.torritra.TestApp.idleUntil;
import static com.torritra.TestApp.loadState;
import static com.torritra.TestApp.logIn;
import static com.torritra.TestApp.nextScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.torritra.TestApp;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.Utility;
import com.torritra.ifp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import server.EventServer;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * Fake backend from TestApp.freshServer. Tests inspect its data tree, its requests log and its
     * files map, and may change the data before the screen under test loads it.
     */
    private EventServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        // The server is created first, and only then is the app installed and its state loaded, so
        // the app starts from this test's data.
        server = TestApp.freshServer();
        context = RuntimeEnvironment.getApplication();
        TestApp.install(context);
        loadState();
    }

    /**
     * Linear scan of the users array by exact email. It returns the JsonObject held in the server
     * data itself, so writes to it change the server. It returns null when no user matches.
     */
    private JsonObject user(String email) {
        for (com.google.gson.JsonElement user : server.data.getAsJsonArray("users")) {
            if (user.getAsJsonObject().get("email").getAsString().equals(email)) {
                return user.getAsJsonObject();
            }
        }
        return null;
    }

    /** The value the server keeps for a user's custom profile field, "" when none. */
    private String field(String email, String fieldId) {
        // An unknown email makes user return null, so this line throws a NullPointerException. A
        // user with no fields object, or without that key, gives the empty string.
        JsonObject fields = user(email).getAsJsonObject("fields");
        return fields != null && fields.has(fieldId) ? fields.get(fieldId).getAsString() : "";
    }

    /** The input of the profile form under the given field name, once the form has loaded. */
    private static TextView input(Activity screen, String fieldName) throws InterruptedException {
        ViewGroup form = screen.findViewById(R.id.edit_profile_form);
        TextView[] found = new TextView[1];
        // The rows are waited for because they appear only after the screen starts. When several
        // rows have the same label, the loop keeps the last exact match.
        idleUntil(() -> {
            for (int i = 0; i < form.getChildCount(); i++) {
                View row = form.getChildAt(i);
                // Every child row must hold a profile_field_name view, or this lookup throws.
                if (((TextView) row.findViewById(R.id.profile_field_name)).getText().toString().equals(fieldName)) {
                    found[0] = row.findViewById(R.id.profile_field_value);
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Taps the row showing text in the list of a picker, once the list has loaded. */
    private static void choose(Activity picker, int list, String text) throws InterruptedException {
        RecyclerView recyclerView = picker.findViewById(list);
        View[] row = new View[1];
        assertTrue(idleUntil(() -> {
            // Measuring and laying out by hand at an exact 1080 by 20000 pixels makes the
            // RecyclerView create and bind its rows in the test. The tall height lets rows far
            // down the list be created too, not only the first screenful.
            recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
            recyclerView.layout(0, 0, 1080, 20000);
            for (int i = 0; i < recyclerView.getChildCount(); i++) {
                TextView name = recyclerView.getChildAt(i).findViewById(R.id.tvFilterName);
                // Rows without a tvFilterName view are skipped. The match is on the full shown
                // text, so a row labelled "India (+91)" is found only by that whole string.
                if (name != null && name.getText().toString().equals(text)) {
                    row[0] = recyclerView.getChildAt(i).findViewById(R.id.linearContainer);
                }
            }
            return row[0] != null;
        }));
        // This line is reached only after the assertTrue around idleUntil has passed, so row[0] is
        // set. The click goes to the row's linearContainer view, not to its label.
        row[0].performClick();
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // Checking the target class first means a tap that started the wrong screen fails with
        // both class names shown. Without it, the test would build a screen from an intent meant
        // for another.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void onboardingFillsItsStepsThroughThePickersAndOpensTheMainScreen() throws Exception {
        // For this user, logIn must return an intent for OnBoardingActivity.
        OnBoardingActivity onboarding = open(OnBoardingActivity.class, logIn("alan@example.com", "Enigma#1912"));

        // Each step follows the same pattern: tap the form field, build the picker from the next
        // started intent, tap a row, press Done, then read the choice back.
        input(onboarding, "Country").performClick();
        CountryStateSelectionActivity countries = open(CountryStateSelectionActivity.class, nextScreen());
        choose(countries, R.id.rvFilterList, "India");
        countries.findViewById(R.id.btnDoneAdvanceFilter).performClick();
        assertEquals("India", input(onboarding, "Country").getText().toString());

        input(onboarding, "Career stage").performClick();
        DropDownItemSelectionActivity stages = open(DropDownItemSelectionActivity.class, nextScreen());
        choose(stages, R.id.recycleDropDownItem, "Professional");
        stages.findViewById(R.id.btnDone).performClick();
        assertEquals("Professional", input(onboarding, "Career stage").getText().toString());

        input(onboarding, "Interests").performClick();
        AttendeeFilterDetail interests = open(AttendeeFilterDetail.class, nextScreen());
        choose(interests, R.id.rvFilterList, "Design");
        interests.findViewById(R.id.btnDoneAdvanceFilter).performClick();
        // The interests choice is checked on the server rather than in the form, by waiting until
        // the user's custom field 8 holds it.
        assertTrue(idleUntil(() -> "Design".equals(field("alan@example.com", "8"))));

        onboarding.findViewById(R.id.edit_profile_save).performClick();

        // Saving must start the main screen. The server's onBoardingDone flag and the local
        // preference must both read "YES".
        assertEquals(MainActivityWithSidePanel.class.getName(), nextScreen().getComponent().getClassName());
        JsonObject alan = user("alan@example.com");
        assertEquals("YES", alan.get("onBoardingDone").getAsString());
        assertEquals("India", alan.get("country").getAsString());
        // The career stage reaches the server as custom field 6, while the country is stored as a
        // plain user property.
        assertEquals("Professional", field("alan@example.com", "6"));
        assertEquals("YES", new GeneralHelper(context).getPref(Utility.PREF_ONBOARDING_DONE));
    }

    @Test
    public void thePhoneCodePickerHandsItsCodeToTheLoginScreen() throws Exception {
        // The event's otpIdType is switched to phone and the state reloaded before LoginActivity
        // is built, so the screen is built from the changed event. The test then expects a
        // login_phone_code view it can tap.
        server.event().addProperty("otpIdType", "phone");
        loadState();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

        login.findViewById(R.id.login_phone_code).performClick();
        PhoneCodeSelectionActivity codes = open(PhoneCodeSelectionActivity.class, nextScreen());
        choose(codes, R.id.rvFilterList, "India (+91)");
        codes.findViewById(R.id.btnDoneAdvanceFilter).performClick();

        // The picker row shows the country with its code, but the login view gets only "+91".
        assertEquals("+91", ((TextView) login.findViewById(R.id.login_phone_code)).getText().toString());
    }

    @Test
    public void theTimeZonePickerHandsBackTheChosenZone() throws Exception {
        TimeZoneSelectionActivity zones = Robolectric.buildActivity(TimeZoneSelectionActivity.class).setup().get();

        choose(zones, R.id.rvFilterList, "Asia/Tokyo");
        zones.findViewById(R.id.btnDoneAdvanceFilter).performClick();

        // The chosen zone comes back as the activity result, read from the shadow under the
        // selectedTimeZone extra.
        assertEquals("Asia/Tokyo", shadowOf(zones).getResultIntent().getStringExtra("selectedTimeZone"));
    }

    private EditProfileActivityWithFragment openEditor() throws Exception {
        // For this user, login must lead straight to the main screen. The editor is then built
        // without an intent.
        assertEquals(MainActivityWithSidePanel.class.getName(), logIn("ada@example.com", "Engine#1843").getComponent().getClassName());
        return Robolectric.buildActivity(EditProfileActivityWithFragment.class).setup().get();
    }

    @Test
    public void editingTheProfileChangesWhatTheServerReturns() throws Exception {
        EditProfileActivityWithFragment editor = openEditor();

        input(editor, "Designation").setText("Countess");
        editor.findViewById(R.id.edit_profile_save).performClick();

        // The server's user record and the DESIGNATION preference are each waited on separately.
        assertTrue(idleUntil(() -> "Countess".equals(user("ada@example.com").get("designation").getAsString())));
        assertTrue(idleUntil(() -> "Countess".equals(new GeneralHelper(context).getPref(Utility.DESIGNATION))));
    }

    @Test
    public void aMissingRequiredFieldIsRefusedWithItsMessage() throws Exception {
        EditProfileActivityWithFragment editor = openEditor();
        input(editor, "First name").setText("");
        // Clearing the request log here makes the final assertion see only requests made by this
        // save.
        server.requests.clear();

        editor.findViewById(R.id.edit_profile_save).performClick();

        TextView message = editor.getWindow().getDecorView().findViewById(R.id.notification_text);
        // The notification view is looked up again inside the wait, because it exists only once
        // the message is shown.
        assertTrue(idleUntil(() -> editor.getWindow().getDecorView().findViewById(R.id.notification_text) != null));
        assertTrue(((TextView) editor.getWindow().getDecorView().findViewById(R.id.notification_text)).getText().toString().toLowerCase().contains("first name"));
        // The refused save must send no edit_profile_v2 request.
        assertFalse(server.requests.contains("edit_profile_v2"));
    }

    @Test
    public void aPictureUploadBecomesTheProfilePicture() throws Exception {
        EditProfileActivityWithFragment editor = openEditor();
        File picture = File.createTempFile("portrait", ".png");
        // Seven bytes beginning with the PNG signature's first four bytes. The length check below
        // expects the server to store exactly these 7.
        Files.write(picture.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        Fragment form = editor.getSupportFragmentManager().findFragmentById(R.id.container_body);

        // The picker is bypassed by calling the form fragment's onActivityResult directly, with
        // request code 7001 and the file's URI.
        form.onActivityResult(7001, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        // The stored name ends with an underscore followed by the temp file's name, so only that
        // suffix is checked. The same stored name must then reach the PROFILE_IMAGE preference.
        assertTrue(idleUntil(() -> user("ada@example.com").get("profilePicture").getAsString().endsWith("_" + picture.getName())));
        String stored = user("ada@example.com").get("profilePicture").getAsString();
        assertEquals(7, server.files.get(stored).length);
        assertTrue(idleUntil(() -> stored.equals(new GeneralHelper(context).getPref(Utility.PROFILE_IMAGE))));
    }

    /** The row of a list whose view with that id shows that name, once the list shows it. */
    private static View row(RecyclerView list, int id, String name) throws InterruptedException {
        View[] row = new View[1];
        assertTrue(idleUntil(() -> {
            // This uses the same forced measure and layout as choose, at 800 by 5000 pixels. It
            // keeps the last row whose view with that id shows exactly that name.
            list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 800, 5000);
            for (int i = 0; i < list.getChildCount(); i++) {
                if (name.equals(shown(list.getChildAt(i), id))) {
                    row[0] = list.getChildAt(i);
                }
            }
            return row[0] != null;
        }));
        return row[0];
    }

    /** The row of the profile form's file field under the given name, once the form has loaded. */
    private static View fileRow(Activity screen, String fieldName) throws InterruptedException {
        // File fields sit in their own edit_profile_file_fields list, apart from the
        // edit_profile_form rows that input searches.
        return row(screen.findViewById(R.id.edit_profile_file_fields), R.id.profile_field_name, fieldName);
    }

    /** Taps the row's Select file and picks the file in the phone's file picker. */
    private static void pickFile(Activity screen, View row, File file) throws InterruptedException {
        row.findViewById(R.id.file_select).performClick();
        Intent picker = nextScreen();
        // Select file must fire the system ACTION_GET_CONTENT picker intent.
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        // The shadow hands the activity an OK result carrying the file URI, as if the user had
        // picked that file.
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    private static File file(String name, String suffix, int size) throws Exception {
        File file = File.createTempFile(name, suffix);
        // The file holds size zero bytes. Only its length and its name suffix matter to the tests.
        Files.write(file.toPath(), new byte[size]);
        return file;
    }

    private static String shown(View parent, int view) {
        TextView text = parent.findViewById(view);
        // Returns null when the parent has no such view, which lets a wait detect that a
        // notification has gone.
        return text == null ? null : text.getText().toString();
    }

    @Test
    public void aPdfWithinItsSizeUploadsIntoTheFileFieldWhosePreviewOpensItAndTheFormKeepsIt() throws Exception {
        EditProfileActivityWithFragment editor = openEditor();
        View row = fileRow(editor, "CV");
        File resume = file("resume", ".pdf", 2048);

        pickFile(editor, row, resume);

        // Once the upload ends, the row's status reads file_uploaded and the row shows the picked
        // file's name.
        assertTrue(idleUntil(() -> context.getString(R.string.file_uploaded).equals(shown(row, R.id.file_status))));
        assertEquals(resume.getName(), shown(row, R.id.file_name));
        // The upload is already on the server in custom field 12 before any form save, holding all
        // 2048 bytes.
        String stored = field("ada@example.com", "12");
        assertTrue(stored.endsWith("_" + resume.getName()));
        assertEquals(2048, server.files.get(stored).length);

        // The row's action opens a WebActivity titled with the field name, linked to the server's
        // base URL plus the stored name.
        row.findViewById(R.id.file_action).performClick();
        Intent preview = nextScreen();
        assertEquals(WebActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals("CV", preview.getStringExtra("title"));
        assertEquals(server.baseUrl() + stored, preview.getStringExtra("link"));
        // A later save of the whole form must leave field 12 at the uploaded value.
        server.requests.clear();
        editor.findViewById(R.id.edit_profile_save).performClick();
        assertTrue(idleUntil(() -> server.requests.contains("edit_profile_v2")));
        assertEquals(stored, field("ada@example.com", "12"));
    }

    @Test
    public void aFileFieldShownToOthersOpensItsFileFromTheProfile() throws Exception {
        logIn("ada@example.com", "Engine#1843");
        // These bytes are served under cv.pdf and read back at the end through the link.
        server.files.put("cv.pdf", "%PDF-1.4 Grace".getBytes());
        // Field 12 is set to be shown to others before the profile screen loads the field list.
        for (com.google.gson.JsonElement field : server.data.getAsJsonArray("profileFields")) {
            if (field.getAsJsonObject().get("id").getAsString().equals("12")) {
                field.getAsJsonObject().addProperty("isShowToOthers", "YES");
            }
        }
        JsonObject fields = new JsonObject();
        fields.addProperty("12", "cv.pdf");
        // The other user's field 12 is pointed at cv.pdf, and the profile is then opened through
        // its targetId extra.
        user("hopper@example.com").add("fields", fields);
        AttendeeProfileActivity profile = Robolectric.buildActivity(AttendeeProfileActivity.class,
                new Intent(context, AttendeeProfileActivity.class).putExtra("targetId", "503")).setup().get();
        View cv = row(profile.findViewById(R.id.rvProfileFields), R.id.fileName, "CV");
        // For a .pdf value, the row labels the file "PDF FILE".
        assertEquals("PDF FILE", shown(cv, R.id.fileType));
        cv.findViewById(R.id.relUserFileDetail).performClick();

        Intent web = nextScreen();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("CV", web.getStringExtra("title"));
        // The link is fetched from the running test server, so the check covers the bytes actually
        // served and not only the link text.
        try (java.io.InputStream in = new java.net.URL(web.getStringExtra("link")).openStream()) {
            assertEquals("%PDF-1.4 Grace", new String(in.readAllBytes()));
        }
    }

    @Test
    public void aFileOfAnotherTypeOrOverItsSizeGetsItsMessageAndIsNotSent() throws Exception {
        EditProfileActivityWithFragment editor = openEditor();
        View row = fileRow(editor, "CV");
        View screen = editor.getWindow().getDecorView();
        server.requests.clear();

        // A .png within size is refused for its type, with the file_not_allowed message.
        pickFile(editor, row, file("photo", ".png", 2048));
        assertTrue(idleUntil(() -> context.getString(R.string.file_not_allowed).equals(shown(screen, R.id.notification_text))));
        // The first notification must disappear before the second pick, so the next wait sees a
        // new notification.
        assertTrue(idleUntil(() -> shown(screen, R.id.notification_text) == null));
        // 2 * 1024 * 1024 + 1 is 2,097,153 bytes, one byte over 2 MiB. It is refused with
        // file_size_not_valid, while the 2048-byte file in the upload test went through.
        pickFile(editor, row, file("resume", ".pdf", 2 * 1024 * 1024 + 1));
        assertTrue(idleUntil(() -> context.getString(R.string.file_size_not_valid).equals(shown(screen, R.id.notification_text))));

        // Neither refused file was sent: no user_profile request was logged, and field 12 is still
        // empty.
        assertFalse(server.requests.contains("user_profile"));
        assertEquals("", field("ada@example.com", "12"));
    }
}
