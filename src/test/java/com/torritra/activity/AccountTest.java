/*
 * Drives the account flows through real screens against the EventServer stub. Each test gets a
 * reset server and a signed package, then types into fields, clicks buttons and follows the next
 * started activity. It checks both the app's saved prefs and the server's data (users, sessions,
 * otps). Helpers open a screen, type text, fill the four OTP boxes, log in as the seeded user Ada,
 * find a user by email, read the shown message and find the logout dialog.
 */
package com.torritra.activity;

import static com.torritra.TestApp.idleUntil;
import static com.torritra.TestApp.loadState;
import static com.torritra.TestApp.logIn;
import static com.torritra.TestApp.nextScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torritra.TestApp;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.Utility;
import com.torritra.ifp.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.EventServer;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private EventServer server;
    private Context context;
    private GeneralHelper helper;

    @Before
    public void setUp() throws Exception {
        // freshServer must come first: it resets the seed data and drops the earlier app's
        // requests, socket and ApiClient2 instance before this test's helper is made.
        server = TestApp.freshServer();
        context = RuntimeEnvironment.getApplication();
        TestApp.install(context);
        // The tests read the app's saved prefs through this helper.
        helper = new GeneralHelper(context);
    }

    @After
    public void tearDown() {
        // Keeps the social account set by aSocialSignInLogsTheAccountIn from reaching later tests
        // in the same JVM.
        System.clearProperty("torritra.social.account");
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // Robolectric's setup() drives the screen through create, start and resume and makes it
        // visible, so its views can be found when this returns.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static void type(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    private static String screen(Intent intent) {
        // Keeps null as null, so an assertEquals against a class name fails with a message instead
        // of throwing.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    private static void typeOtp(Activity otpScreen, String otp) {
        // The code is split one character per box: "4821" puts "4", "8", "2" and "1" in the four
        // boxes. A code shorter than four characters throws from substring.
        int[] boxes = {R.id.etotp1, R.id.etotp2, R.id.etotp3, R.id.etotp4};
        for (int i = 0; i < 4; i++) {
            type(otpScreen, boxes[i], otp.substring(i, i + 1));
        }
        otpScreen.findViewById(R.id.btnDone).performClick();
    }

    private void logInAsAda() throws Exception {
        loadState();
        // Ada's seeded password; the password path goes straight to the main screen.
        assertEquals(MainActivityWithSidePanel.class.getName(), screen(logIn("ada@example.com", "Engine#1843")));
    }

    private JsonObject user(String email) {
        // Returns the live JsonObject from server.data, so later reads see the server's changes;
        // null when no user has that email.
        for (com.google.gson.JsonElement user : server.data.getAsJsonArray("users")) {
            if (user.getAsJsonObject().get("email").getAsString().equals(email)) {
                return user.getAsJsonObject();
            }
        }
        return null;
    }

    private String shownMessage(Activity screen) {
        // Searches the window's decor view and gives null while no message view exists, so
        // idleUntil can keep polling it.
        TextView message = screen.getWindow().getDecorView().findViewById(R.id.notification_text);
        return message == null ? null : message.getText().toString();
    }

    private static Dialog logoutNotice() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // A dialog counts only while it is showing and has btnDialog, so dialogs closed
            // earlier are passed over.
            if (dialog.isShowing() && dialog.findViewById(R.id.btnDialog) != null) {
                return dialog;
            }
        }
        return null;
    }

    @Test
    public void otpLoginFromTheLoginScreenOpensTheMainScreen() throws Exception {
        loadState();
        // Both language prefs are "1", so the test can check at the end that the login stores that
        // language on Ada's server record.
        helper.saveEncryptedString("base_language", "1");
        helper.saveEncryptedString("selected_language", "1");
        // An empty password sends the login screen down the OTP path.
        Intent otpIntent = logIn("ada@example.com", "");
        assertEquals(OTPActivity.class.getName(), screen(otpIntent));

        // The stub keeps each code under a purpose prefix and the email ("login:", "signup:",
        // "reset:"), so the test reads it from there.
        typeOtp(open(OTPActivity.class, otpIntent), server.otps.get("login:ada@example.com"));

        assertEquals(MainActivityWithSidePanel.class.getName(), screen(nextScreen()));
        assertTrue(helper.getBooleanPref(Utility.IS_LOGGED_IN));
        assertEquals("501", helper.getPref(Utility.USER_ID));
        // The saved access token must be a key of the server's sessions.
        assertTrue(server.data.getAsJsonObject("sessions").has(helper.getPref(Utility.ACCESS_TOKEN)));
        // The feature prefs are saved after the main screen opens, so they are polled; the seeded
        // event gives video "NO" and agenda "YES".
        assertTrue(idleUntil(() -> "NO".equals(helper.getPref("video_functionality"))));
        assertEquals("YES", helper.getPref("agenda_functionality"));
        // Ada is the first seeded user; her language is written after the login, so it is polled
        // too.
        JsonObject ada = server.data.getAsJsonArray("users").get(0).getAsJsonObject();
        assertTrue(idleUntil(() -> ada.has("language") && "1".equals(ada.get("language").getAsString())));
    }

    @Test
    public void theLoginSendsThePushTokenTheSplashGot() throws Exception {
        // With no one logged in, the splash saves a push token and opens the introduction screen.
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(IntroductionActivity.class.getName(), screen(nextScreen()));
        assertFalse(helper.getPref(Utility.PREF_FCM_TOKEN).isEmpty());

        logInAsAda();

        // The login must send that same token as the user's deviceToken.
        assertEquals(helper.getPref(Utility.PREF_FCM_TOKEN), user("ada@example.com").get("deviceToken").getAsString());
    }

    @Test
    public void aWrongOtpShowsItsErrorAndStays() throws Exception {
        loadState();
        OTPActivity otpScreen = open(OTPActivity.class, logIn("ada@example.com", ""));
        String otp = server.otps.get("login:ada@example.com");

        // Picks a code that surely differs from the real one: 2222 when the real code is 1111,
        // else 1111.
        typeOtp(otpScreen, otp.equals("1111") ? "2222" : "1111");

        assertTrue(idleUntil(() -> "The code is wrong or has expired.".equals(shownMessage(otpScreen))));
        // No screen opens, and the login flag stays false.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(helper.getBooleanPref(Utility.IS_LOGGED_IN));
    }

    @Test
    public void passwordLoginOpensTheMainScreen() throws Exception {
        logInAsAda();

        assertTrue(helper.getBooleanPref(Utility.IS_LOGGED_IN));
        assertEquals("Ada", helper.getPref(Utility.FIRST_NAME));
    }

    @Test
    public void aWrongPasswordIsRefused() throws Exception {
        loadState();
        LoginActivity login = open(LoginActivity.class, new Intent(context, LoginActivity.class));
        type(login, R.id.login_id, "ada@example.com");
        type(login, R.id.login_password, "guess");
        login.findViewById(R.id.login_continue).performClick();

        assertTrue(idleUntil(() -> "The e-mail or password is wrong.".equals(shownMessage(login))));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void signUpWithEmailVerificationSetAPasswordThenLogInWithIt() throws Exception {
        // With isOtpLogin "NO", the unknown email goes through sign-up: a "signup:" code, then the
        // set-password screen, then onboarding.
        server.event().addProperty("isOtpLogin", "NO");
        loadState();
        Intent otpIntent = logIn("grace@example.com", "");
        typeOtp(open(OTPActivity.class, otpIntent), server.otps.get("signup:grace@example.com"));
        Intent setPasswordIntent = nextScreen();
        assertEquals(SetPasswordActivity.class.getName(), screen(setPasswordIntent));

        SetPasswordActivity setPassword = open(SetPasswordActivity.class, setPasswordIntent);
        type(setPassword, R.id.etPassword, "Cobol#1959");
        type(setPassword, R.id.etConfirmPassword, "Cobol#1959");
        setPassword.findViewById(R.id.btnDone).performClick();

        assertEquals(OnBoardingActivity.class.getName(), screen(nextScreen()));
        assertEquals("Cobol#1959", user("grace@example.com").get("password").getAsString());
        // Logging out from the same screen returns to login, and the new password then leads to
        // onboarding again.
        new GeneralHelper(setPassword).logoutUser(setPassword, null);
        assertEquals(LoginActivity.class.getName(), screen(nextScreen()));
        assertEquals(OnBoardingActivity.class.getName(), screen(logIn("grace@example.com", "Cobol#1959")));
    }

    @Test
    public void forgotPasswordSetsANewOneToLogInWith() throws Exception {
        loadState();
        LoginActivity login = open(LoginActivity.class, new Intent(context, LoginActivity.class));
        type(login, R.id.login_id, "ada@example.com");
        // Forgot password with only an email sends a "reset:" code and opens the OTP screen.
        login.findViewById(R.id.login_forgot_password).performClick();
        Intent otpIntent = nextScreen();
        typeOtp(open(OTPActivity.class, otpIntent), server.otps.get("reset:ada@example.com"));
        ConfirmPassword confirm = open(ConfirmPassword.class, nextScreen());

        type(confirm, R.id.etNewPassword, "Bernoulli#7");
        type(confirm, R.id.etConfirmPassword, "Bernoulli#7");
        confirm.findViewById(R.id.btnReset).performClick();

        assertEquals(LoginActivity.class.getName(), screen(nextScreen()));
        assertEquals(MainActivityWithSidePanel.class.getName(), screen(logIn("ada@example.com", "Bernoulli#7")));
    }

    @Test
    public void aConfirmationThatDiffersInCaseIsRefused() throws Exception {
        loadState();
        LoginActivity login = open(LoginActivity.class, new Intent(context, LoginActivity.class));
        type(login, R.id.login_id, "ada@example.com");
        login.findViewById(R.id.login_forgot_password).performClick();
        typeOtp(open(OTPActivity.class, nextScreen()), server.otps.get("reset:ada@example.com"));
        ConfirmPassword confirm = open(ConfirmPassword.class, nextScreen());

        type(confirm, R.id.etNewPassword, "Bernoulli#7");
        // Only the first letter's case differs. The screen must show confirm_pwd3, and the server
        // must keep the old password.
        type(confirm, R.id.etConfirmPassword, "bernoulli#7");
        confirm.findViewById(R.id.btnReset).performClick();

        assertEquals(context.getString(R.string.confirm_pwd3), shownMessage(confirm));
        assertEquals("Engine#1843", user("ada@example.com").get("password").getAsString());
    }

    @Test
    public void aSocialSignInLogsTheAccountIn() throws Exception {
        // The test sets the account to sign in with through this property. The click starts a
        // sign-in screen, and receiveResult hands RESULT_OK back to the login screen.
        System.setProperty("torritra.social.account", "grace.hopper@example.com");
        loadState();
        LoginActivity login = open(LoginActivity.class, new Intent(context, LoginActivity.class));

        login.findViewById(R.id.login_google).performClick();
        Intent signIn = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        shadowOf(login).receiveResult(signIn, Activity.RESULT_OK, new Intent());

        assertEquals(OnBoardingActivity.class.getName(), screen(nextScreen()));
        // A new user record exists for that email, and its first name is saved.
        assertNotNull(user("grace.hopper@example.com"));
        assertEquals("Grace", helper.getPref(Utility.FIRST_NAME));
        assertTrue(helper.getBooleanPref(Utility.IS_LOGGED_IN));
    }

    @Test
    public void aLoginWhileAnotherDeviceIsLoggedInOffersToLogItOut() throws Exception {
        logInAsAda();
        // The first login's token stands for the other device, which the second login on the same
        // account must log out.
        String otherDevice = helper.getPref(Utility.ACCESS_TOKEN);
        LoginActivity login = open(LoginActivity.class, new Intent(context, LoginActivity.class));
        type(login, R.id.login_id, "ada@example.com");
        type(login, R.id.login_password, "Engine#1843");
        login.findViewById(R.id.login_continue).performClick();

        assertTrue(idleUntil(() -> logoutNotice() != null));
        // Confirming removes the old session and opens the main screen with a new token.
        logoutNotice().findViewById(R.id.btnDialog).performClick();

        assertEquals(MainActivityWithSidePanel.class.getName(), screen(nextScreen()));
        JsonObject sessions = server.data.getAsJsonObject("sessions");
        assertFalse(sessions.has(otherDevice));
        assertTrue(sessions.has(helper.getPref(Utility.ACCESS_TOKEN)));
    }

    @Test
    public void changePasswordStoresTheNewOne() throws Exception {
        logInAsAda();
        ResetPasswordActivity reset = open(ResetPasswordActivity.class, new Intent(context, ResetPasswordActivity.class));
        type(reset, R.id.etCurrentPassword, "Engine#1843");
        type(reset, R.id.etNewPassword, "Engine#1852");
        type(reset, R.id.etConfirmPassword, "Engine#1852");

        reset.findViewById(R.id.btnSave).performClick();

        // The new password is polled on the server's user record.
        assertTrue(idleUntil(() -> user("ada@example.com").get("password").getAsString().equals("Engine#1852")));
    }

    @Test
    public void deactivatingTheAccountEndsItAndOpensTheLogin() throws Exception {
        logInAsAda();
        DeactivateAccountActivity deactivate = open(DeactivateAccountActivity.class, new Intent(context, DeactivateAccountActivity.class));
        type(deactivate, R.id.etPassword, "Engine#1843");

        deactivate.findViewById(R.id.btnSave).performClick();

        assertEquals(LoginActivity.class.getName(), screen(nextScreen()));
        // The user record still exists after deactivation, marked inactive.
        assertFalse(user("ada@example.com").get("active").getAsBoolean());
        assertFalse(helper.getBooleanPref(Utility.IS_LOGGED_IN));
    }

    @Test
    public void logoutClearsTheSessionAndOpensTheLogin() throws Exception {
        logInAsAda();
        String token = helper.getPref(Utility.ACCESS_TOKEN);
        Activity screen = open(ResetPasswordActivity.class, new Intent(context, ResetPasswordActivity.class));

        new GeneralHelper(screen).logoutUser(screen, null);

        assertEquals(LoginActivity.class.getName(), screen(nextScreen()));
        // After logout the token pref reads "", and the old token is gone from the server's
        // sessions.
        assertEquals("", helper.getPref(Utility.ACCESS_TOKEN));
        assertFalse(helper.getBooleanPref(Utility.IS_LOGGED_IN));
        assertFalse(server.data.getAsJsonObject("sessions").has(token));
    }

    @Test
    public void anExpiredSessionLogsTheUserOut() throws Exception {
        logInAsAda();
        // Replacing sessions with an empty object ends every session on the server. The next
        // request with the saved token is refused, and the app shows the logout notice.
        server.data.add("sessions", new JsonObject());
        ResetPasswordActivity reset = open(ResetPasswordActivity.class, new Intent(context, ResetPasswordActivity.class));
        type(reset, R.id.etCurrentPassword, "Engine#1843");
        type(reset, R.id.etNewPassword, "Engine#1852");
        type(reset, R.id.etConfirmPassword, "Engine#1852");
        reset.findViewById(R.id.btnSave).performClick();

        assertTrue(idleUntil(() -> logoutNotice() != null));
        logoutNotice().findViewById(R.id.btnDialog).performClick();

        assertEquals(LoginActivity.class.getName(), screen(nextScreen()));
        assertFalse(helper.getBooleanPref(Utility.IS_LOGGED_IN));
    }
}
