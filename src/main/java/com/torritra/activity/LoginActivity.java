/*
 * The login screen. The identifier field follows the event's OTP settings (e-mail, phone with a
 * dialling code, or another id), with a password field when passwords are enabled. Continue logs
 * in with the password, or sends an OTP (login or sign-up) and opens OTPActivity. The social rows
 * sign in through Facebook, Google or LinkedIn as SetPasswordActivity does. Opened by a screen that
 * only needs the user logged in (camefrom extra), it returns there after login; otherwise it goes
 * on to onboarding or the main screen.
 */
package com.torritra.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.torritra.api.ApiCallback;
import com.torritra.api.ApiClient;
import com.torritra.api.ApiService;
import com.torritra.api.OtpLoginTask;
import com.torritra.application.ChatApplication;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.LocaleHelper;
import com.torritra.helper.NetworkUtil;
import com.torritra.helper.Utility;
import com.torritra.ifp.R;
import com.torritra.interfaces.PhoneCodeListener;
import com.torritra.linkedin.LinkedInAuth;
import com.torritra.linkedin.LinkedInManager;
import com.torritra.linkedin.model.LinkedInPerson;
import com.torritra.models.BodyParameterClass;
import com.torritra.models.forgotpwd.ForgotPwdResponse;
import com.torritra.models.loginAndSignup.LoginAndSignupResponse;
import com.torritra.models.socialLogin.SocialLoginResponse;
import com.torritra.reponsemodels.MainResponse;

import org.json.JSONObject;

import java.util.Arrays;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Every login path (password, OTP hand-off, Facebook, Google, LinkedIn) ends in
 * OtpLoginTask.storeLogin, then afterLogin, then openNext; the OTP paths instead hand the id to
 * OTPActivity and leave this screen open.
 */
public class LoginActivity extends AppCompatActivity implements PhoneCodeListener {

    /** This screen while it is open: PhoneCodeSelectionActivity hands it the picked dialling code. */
    public static PhoneCodeListener phoneCodeListener;

    /** The request code of the Google sign-in screen, as SetPasswordActivity uses. */
    private final int googleSignInRequest = 9001;

    /**
     * Gives access to prefs, fonts, toasts and the error and logout dialogs.
     */
    private GeneralHelper helper;
    /** "email", "phone" or anything else (a plain id), from the stored OTP settings. */
    private String idType;
    /**
     * Empty until a code is picked. It is sent with password logins and login OTPs whatever the id
     * type, but never with sign-up OTPs.
     */
    private String phoneCode = "";
    private Button phoneCodeButton;
    private EditText idField, passwordField;

    /**
     * Receives Facebook's activity results, which onActivityResult passes on for every request
     * code except Google's.
     */
    private final CallbackManager callbackManager = CallbackManager.Factory.create();
    /**
     * Auto-managed, so it connects and disconnects with this activity; startGoogleSignIn does
     * nothing while it is not connected.
     */
    private GoogleApiClient googleApiClient;
    private LinkedInManager linkedInManager;

    /** Ends the social sessions at logout: Facebook's, and the LinkedIn authorisation kept in prefs. */
    public static void onLogout(Context context) {
        LoginManager.getInstance().logOut();
        // commit writes synchronously, so the cleared LinkedIn prefs are in place before the
        // method returns.
        context.getSharedPreferences("LIKEDIN_OAUTH", Context.MODE_PRIVATE).edit().clear().commit();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.applyLocale(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        helper = new GeneralHelper(this);
        helper.applyLanguage(this, this);
        setContentView(R.layout.activity_login);
        // The SDK is initialised before initSocialLogins registers the Facebook callback.
        FacebookSdk.sdkInitialize(getApplicationContext());
        // Read before initViews, which picks the hint, input type and visible controls from it;
        // readId and the request bodies use it later.
        idType = helper.getPref(Utility.OTP_ID_TYPE);
        initViews();
        initSocialLogins();
    }

    private void initViews() {
        // parseColor throws IllegalArgumentException when the stored theme colour is not a valid
        // colour string.
        int themeColor = Color.parseColor(helper.getPref(Utility.THEME_COLOR));
        Typeface font = helper.loadFont(Utility.FONT_NAME);

        phoneCodeButton = findViewById(R.id.login_phone_code);
        idField = findViewById(R.id.login_id);
        passwordField = findViewById(R.id.login_password);
        Button continueButton = findViewById(R.id.login_continue);
        TextView forgotPassword = findViewById(R.id.login_forgot_password);
        TextView terms = findViewById(R.id.login_terms);

        // Only the e-mail type shows "forgot password", whose handler needs a valid e-mail. Only
        // the phone type shows the dialling-code button. Any other value keeps the layout's input
        // type.
        if (idType.equalsIgnoreCase("email")) {
            idField.setHint(R.string.login_hint_email);
            idField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            forgotPassword.setVisibility(View.VISIBLE);
        } else if (idType.equalsIgnoreCase("phone")) {
            idField.setHint(R.string.login_hint_phone);
            idField.setInputType(InputType.TYPE_CLASS_PHONE);
            phoneCodeButton.setVisibility(View.VISIBLE);
        } else {
            idField.setHint(R.string.login_hint_id);
        }
        // An id passed in by the caller is prefilled, so the user does not type it again.
        String emailId = getIntent().getStringExtra("emailId");
        if (emailId != null) {
            idField.setText(emailId);
        }
        // onContinue checks this field's visibility to decide between a password login and an OTP.
        if (helper.getPref(Utility.USE_PASSWORD_ENABLED).equalsIgnoreCase("YES")) {
            passwordField.setVisibility(View.VISIBLE);
        }
        if (!helper.getPref(Utility.KEY_TERMS_URL).isEmpty()) {
            terms.setVisibility(View.VISIBLE);
        }

        idField.setTypeface(font);
        passwordField.setTypeface(font);
        continueButton.setTypeface(font);
        phoneCodeButton.setBackgroundColor(themeColor);
        continueButton.setBackgroundColor(themeColor);
        forgotPassword.setTextColor(themeColor);
        terms.setTextColor(themeColor);

        // The current code goes along so the picker can mark it; the choice comes back through
        // onPhoneCodeSelected, not through an activity result.
        phoneCodeButton.setOnClickListener(v -> {
            Intent intent = new Intent(this, PhoneCodeSelectionActivity.class);
            intent.putExtra("selectedPhoneCode", phoneCode);
            startActivity(intent);
        });
        continueButton.setOnClickListener(v -> onContinue());
        forgotPassword.setOnClickListener(v -> onForgotPassword());
        terms.setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(helper.getPref(Utility.KEY_TERMS_URL)))));
        // The result returns through onActivityResult to callbackManager, and from there to
        // facebookCallback.
        findViewById(R.id.login_facebook).setOnClickListener(v ->
                LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("email", "public_profile")));
        findViewById(R.id.login_google).setOnClickListener(v -> startGoogleSignIn());
        findViewById(R.id.login_linkedin).setOnClickListener(v -> startLinkedInSignIn());
    }

    /** Registers the Facebook callback and builds the Google and LinkedIn clients, as SetPasswordActivity does. */
    private void initSocialLogins() {
        LoginManager.getInstance().registerCallback(callbackManager, facebookCallback);

        // The requested id token is later sent as the Google login's token, and the e-mail as the
        // account's e-mail.
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestScopes(new Scope("https://www.googleapis.com/auth/plus.login"))
                .requestScopes(new Scope("https://www.googleapis.com/auth/plus.me"))
                .requestId()
                .requestIdToken(ChatApplication.SERVER_CLIENT_ID)
                .requestEmail()
                .build();
        googleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(@NonNull ConnectionResult result) {
                    }
                })
                .addApi(Auth.GOOGLE_SIGN_IN_API, options)
                .build();

        // Redirects from the LinkedIn authorisation are handed back to the manager, and the
        // fetched profile goes to onLinkedInProfile.
        linkedInManager = new LinkedInManager(this, new LinkedInAuth.AuthListener() {
            @Override
            public void onRedirectUri(Uri uri) {
                linkedInManager.handleRedirect(uri);
            }

            @Override
            public void onError(String message, Exception error) {
            }
        });
        linkedInManager.setProfileCallback(this::onLinkedInProfile);
    }

    @Override
    public void onPhoneCodeSelected(String code) {
        // A null code is stored as empty, and the button then shows its placeholder label instead
        // of a code.
        phoneCode = code == null ? "" : code;
        phoneCodeButton.setText(phoneCode.isEmpty() ? getString(R.string.login_phone_code) : phoneCode);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set on each resume, so the LoginActivity in front receives the picked code.
        phoneCodeListener = this;
    }

    @Override
    protected void onDestroy() {
        // Cleared only when the field still points here, so a newer LoginActivity's registration
        // survives this one's destruction.
        if (phoneCodeListener == this) {
            phoneCodeListener = null;
        }
        super.onDestroy();
    }

    /** Checks the id field; shows what is wrong and returns null when it is not usable. */
    private String readId() {
        // For example, "a@b" as an e-mail fails isValidEmail, while a phone or plain id only has
        // to be non-empty; a phone number's digits are not checked.
        String id = idField.getText().toString().trim();
        // 0 means "no error", since a string resource id is never 0.
        int error = 0;
        if (idType.equalsIgnoreCase("email")) {
            if (!helper.isValidEmail(id)) error = R.string.login_error_email;
        } else if (id.isEmpty()) {
            error = idType.equalsIgnoreCase("phone") ? R.string.login_error_phone : R.string.login_error_id;
        }
        if (error != 0) {
            helper.showToast(content(), getString(error));
            return null;
        }
        return id;
    }

    private void onContinue() {
        helper.hideKeyboard(this);
        String id = readId();
        if (id == null) {
            return;
        }
        // Checked after the id, so field errors still show when offline.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            NetworkUtil.showNoConnection(this);
            return;
        }
        String password = passwordField.getText().toString();
        // A visible but empty password falls through to the OTP path, as does any password typed
        // while the field is hidden.
        if (passwordField.getVisibility() == View.VISIBLE && !password.isEmpty()) {
            passwordLogin(id, password);
        } else {
            sendOtp(id);
        }
    }

    private void passwordLogin(String id, String password) {
        BodyParameterClass body = new BodyParameterClass(helper);
        // The same id goes out as both email and otp_id, so the request carries it whatever the id
        // type.
        body.email = id;
        body.otp_id = id;
        body.otp_id_type = idType;
        body.phone_code = phoneCode;
        body.password = password;
        api().login(body).enqueue(new Reply<LoginAndSignupResponse>() {
            @Override
            void onReply(LoginAndSignupResponse reply) {
                // Success needs the status to be the string "200" and the data to be present;
                // anything else is shown as an error with the server's status and message.
                if ("200".equals(reply.getStatus()) && reply.getData() != null) {
                    // The login is stored before afterLogin, which may finish this screen.
                    OtpLoginTask.storeLogin(helper, reply.getData());
                    afterLogin(reply.getData().getMultupleDeviceLoggedIn());
                } else {
                    showError(reply.getStatus(), reply.getMessage());
                }
            }
        });
    }

    /** An OTP login for a known user, or the sign-up OTP for a new one; the code goes to OTPActivity. */
    private void sendOtp(String id) {
        BodyParameterClass body = new BodyParameterClass(helper);
        body.otp_id_type = idType;
        body.otp_type = helper.getPref(Utility.OTP_TYPE);
        Call<LoginAndSignupResponse> call;
        // A case-insensitive "YES" sends a login OTP keyed by otp_id with the dialling code. Any
        // other value sends a sign-up OTP with the id as e-mail and no dialling code.
        if (helper.getPref(Utility.IS_OTP_LOGIN).equalsIgnoreCase("YES")) {
            body.otp_id = id;
            body.is_otp_login = "YES";
            body.phone_code = phoneCode;
            call = api().sendLoginOtp(body);
        } else {
            body.email = id;
            call = api().sendSignupOtp(body);
        }
        call.enqueue(new Reply<LoginAndSignupResponse>() {
            @Override
            void onReply(LoginAndSignupResponse reply) {
                if ("200".equals(reply.getStatus())) {
                    // OTPActivity gets the id, the code and the server's message. isLogin and
                    // is_password go as strings, and this screen stays open underneath.
                    Intent intent = new Intent(LoginActivity.this, OTPActivity.class);
                    intent.putExtra("emailId", id);
                    intent.putExtra("cameFrom", "login");
                    intent.putExtra("phone_code", phoneCode);
                    intent.putExtra("msgToDisplay", reply.getMessage());
                    intent.putExtra("isLogin", "false");
                    intent.putExtra("is_password", helper.getPref(Utility.USE_PASSWORD_ENABLED));
                    startActivity(intent);
                } else {
                    showError(reply.getStatus(), reply.getMessage());
                }
            }
        });
    }

    private void onForgotPassword() {
        // Even when the field is shown, the id must pass the e-mail check, so a phone or plain id
        // can never request a reset.
        String email = idField.getText().toString().trim();
        if (!helper.isValidEmail(email)) {
            helper.showToast(content(), getString(R.string.login_error_email));
            return;
        }
        if (!NetworkUtil.isNetworkAvailable(this)) {
            NetworkUtil.showNoConnection(this);
            return;
        }
        BodyParameterClass body = new BodyParameterClass(helper);
        body.email = email;
        body.otp_id_type = idType;
        body.otp_type = helper.getPref(Utility.OTP_TYPE);
        // The OTP-login pref is passed raw here, where sendOtp only ever sends "YES".
        body.is_otp_login = helper.getPref(Utility.IS_OTP_LOGIN);
        api().sendForgotPasswordOtp(body).enqueue(new Reply<ForgotPwdResponse>() {
            @Override
            void onReply(ForgotPwdResponse reply) {
                if ("200".equals(reply.getStatus())) {
                    Intent intent = new Intent(LoginActivity.this, OTPActivity.class);
                    intent.putExtra("emailId", email);
                    intent.putExtra("cameFrom", "forgotPwd");
                    intent.putExtra("msgToDisplay", reply.getMessage());
                    startActivity(intent);
                } else {
                    showError(reply.getStatus(), reply.getMessage());
                }
            }
        });
    }

    private final FacebookCallback<LoginResult> facebookCallback = new FacebookCallback<LoginResult>() {
        @Override
        public void onSuccess(LoginResult result) {
            // The Graph call runs asynchronously, and its reply may carry a null object, which
            // onFacebookProfile handles.
            GraphRequest request = GraphRequest.newMeRequest(result.getAccessToken(), (object, response) ->
                    onFacebookProfile(object, result.getAccessToken().getToken()));
            Bundle parameters = new Bundle();
            // Asks for the e-mail plus the name parts and a large picture, which onFacebookProfile
            // reads.
            parameters.putString("fields", "id,name,email,picture.type(large),about,first_name,last_name");
            request.setParameters(parameters);
            request.executeAsync();
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onError(FacebookException error) {
        }
    };

    /** The Graph "me" answer: without an e-mail no account can be made, so the user is told. */
    private void onFacebookProfile(JSONObject me, String token) {
        // A null reply is treated like a missing e-mail, so the user is told and nothing is sent.
        String email = me == null ? "" : me.optString("email");
        if (email.isEmpty()) {
            helper.showToast(content(), getString(R.string.login_failed_email_required));
            return;
        }
        // The picture URL sits at picture.data.url; a missing level at any depth gives an empty
        // URL.
        JSONObject picture = me.optJSONObject("picture");
        JSONObject pictureData = picture == null ? null : picture.optJSONObject("data");
        String pictureUrl = pictureData == null ? "" : pictureData.optString("url");
        socialLogin(me.optString("first_name"), me.optString("last_name"), email, pictureUrl,
                "FACEBOOK", token, me.optString("id"));
    }

    private void startGoogleSignIn() {
        // The default account is cleared first, so the account chooser shows again instead of
        // reusing the last Google account.
        if (googleApiClient.isConnected()) {
            googleApiClient.clearDefaultAccountAndReconnect();
            startActivityForResult(Auth.GoogleSignInApi.getSignInIntent(googleApiClient), googleSignInRequest);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the Google request code is handled here; every other result goes to Facebook's
        // callback manager.
        if (requestCode == googleSignInRequest) {
            onGoogleSignIn(Auth.GoogleSignInApi.getSignInResultFromIntent(data));
        } else {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void onGoogleSignIn(GoogleSignInResult result) {
        // A cancelled or failed Google sign-in ends silently.
        if (!result.isSuccess()) {
            return;
        }
        GoogleSignInAccount account = result.getSignInAccount();
        // text turns each null field into an empty string before it goes into the request body.
        socialLogin(text(account.getGivenName()), text(account.getFamilyName()), text(account.getEmail()),
                account.getPhotoUrl() == null ? "" : account.getPhotoUrl().toString(),
                "GOOGLE", text(account.getIdToken()), text(account.getId()));
    }

    /** Drops the stored LinkedIn authorisation so the user signs in afresh. */
    private void startLinkedInSignIn() {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            NetworkUtil.showNoConnection(this);
            return;
        }
        SharedPreferences prefs = getSharedPreferences("LIKEDIN_OAUTH", Context.MODE_PRIVATE);
        // The stored token and secret are read before they are removed, and then passed to login.
        String token = prefs.getString("token", null);
        String secret = prefs.getString("tokenSecret", null);
        // commit applies the removal synchronously, before login starts.
        prefs.edit().remove("token").remove("tokenSecret").remove("requestTokenSecret").commit();
        linkedInManager.login(token, secret, () -> { });
    }

    private void onLinkedInProfile(LinkedInPerson person) {
        SharedPreferences prefs = getSharedPreferences("LIKEDIN_OAUTH", Context.MODE_PRIVATE);
        // The LinkedIn id is stored before the social login request is sent.
        prefs.edit().putString("pref_user_linked_in_id", person.getId()).commit();
        socialLogin(text(person.getFirstName()), text(person.getLastName()), text(person.getEmail()),
                text(person.getPictureUrl()), "LINKEDIN", prefs.getString("token", ""), "");
    }

    private void socialLogin(String firstName, String lastName, String email, String imageUrl,
                             String socialMode, String token, String socialId) {
        // Checked again here because the Facebook and Google paths reach this point after their
        // own asynchronous steps.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            NetworkUtil.showNoConnection(this);
            return;
        }
        BodyParameterClass body = new BodyParameterClass(helper);
        body.firstName = firstName;
        body.lastName = lastName;
        body.email = email;
        body.imageUrl = imageUrl;
        // Profile fields the providers do not give are sent as empty strings rather than left
        // unset.
        body.about = "";
        body.designation = "";
        body.organisation_name = "";
        body.socialMode = socialMode;
        body.token = token;
        body.id = socialId;
        api().socialLogin(body).enqueue(new Reply<SocialLoginResponse>() {
            @Override
            void onReply(SocialLoginResponse reply) {
                if ("200".equals(reply.getStatus()) && reply.getData() != null) {
                    LoginAndSignupResponse.Data user = reply.getData();
                    OtpLoginTask.storeLogin(helper, user);
                    // The login is flagged as social after it is stored.
                    helper.saveEncryptedString(Utility.IS_SOCIAL_LOGIN, "YES");
                    afterLogin(user.getMultupleDeviceLoggedIn());
                } else {
                    showError(reply.getStatus(), reply.getMessage());
                }
            }
        });
    }

    /** With sessions on other devices the user may log them out first; the login goes on either way. */
    private void afterLogin(String multipleDevicesLoggedIn) {
        // The comparison is made on the literal, so a null flag counts as "no".
        if ("YES".equalsIgnoreCase(multipleDevicesLoggedIn)) {
            // Both dialog outcomes call openNext, so a failed logout of the other devices never
            // blocks the login.
            helper.showLogoutDialog(this, this, new ApiCallback() {
                @Override
                public void onSuccess(MainResponse response) {
                    openNext();
                }

                @Override
                public void onError(String message) {
                    openNext();
                }
            });
        } else {
            openNext();
        }
    }

    /** A caller that only needed the user logged in gets control back; otherwise onboarding or the main screen. */
    private void openNext() {
        ((ChatApplication) getApplication()).getSocket().connect();
        // The extra is read under the key "camefrom", in that exact case.
        String cameFrom = getIntent().getStringExtra("camefrom");
        // These two callers only needed a login: they get RESULT_OK, and this screen closes
        // without starting anything.
        if ("SimpleFinishLogin".equals(cameFrom) || "HeaderTabSingleFragment".equals(cameFrom)) {
            setResult(RESULT_OK);
            finish();
            return;
        }
        Intent intent;
        // Onboarding runs only when the pref is enabled ("1") and not yet marked done; the profile
        // extras come from the prefs that storeLogin filled.
        if (helper.getPref(Utility.PREF_ONBOARDING_ENABLED).equalsIgnoreCase("1")
                && !helper.getPref(Utility.PREF_ONBOARDING_DONE).equalsIgnoreCase("YES")) {
            intent = new Intent(this, OnBoardingActivity.class);
            intent.putExtra("cameFrom", "LoginActivity");
            intent.putExtra("designation", helper.getPref(Utility.DESIGNATION));
            intent.putExtra("name", helper.getPref(Utility.FIRST_NAME) + " " + helper.getPref(Utility.LAST_NAME));
            intent.putExtra("profileImg", helper.getPref(Utility.PROFILE_IMAGE));
            intent.putExtra("targetId", helper.getPref(Utility.USER_ID));
        } else {
            intent = new Intent(this, MainActivityWithSidePanel.class);
        }
        startActivity(intent);
        // finish removes the login screen, so back from the next screen does not return here.
        finish();
    }

    private void showError(String status, String message) {
        // String.valueOf turns a null status into the text "null".
        helper.showErrorDialog(this, this, String.valueOf(status), message);
    }

    private View content() {
        // The first child of the content frame anchors the toasts.
        return ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
    }

    private ApiService api() {
        // A new service proxy is built on each call from the shared client.
        return ApiClient.getClient().create(ApiService.class);
    }

    private String text(String value) {
        return value == null ? "" : value;
    }

    /** A request's callback: a parsed reply goes to onReply; otherwise the error is shown. */
    private abstract class Reply<T> implements Callback<T> {

        abstract void onReply(T reply);

        @Override
        public void onResponse(Call<T> call, Response<T> response) {
            // Only a parsed body counts as a reply. Otherwise, for example a 500 with no body, the
            // HTTP code and message go to the error dialog.
            if (response.body() != null) {
                onReply(response.body());
            } else {
                showError(String.valueOf(response.code()), response.message());
            }
        }

        @Override
        public void onFailure(Call<T> call, Throwable t) {
            // Network or parsing failures show only the exception's message as a toast.
            helper.showToast(content(), t.getMessage());
        }
    }
}
