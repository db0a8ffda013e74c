/*
 * Lets a user choose a password for an email account, or sign in through Facebook, Google or
 * LinkedIn instead. After sign-in it stores the returned profile in preferences and moves on to
 * onboarding or the main screen. onCreate reads the launch extras (a prior login response, the
 * email and a caller tag) and calls initViews, which makes this activity the click and focus
 * listener for every widget and registers the social-login callbacks. The Done button validates
 * both fields and sends them through setPassword; Skip and a successful set-password call from the
 * OTP flow both pass the stored login response to handleLoginResponse. Each provider gathers name,
 * email, picture and token in its own callback and funnels them into socialLogin, whose success
 * path writes the same preference keys and picks the next screen.
 */
package com.torritra.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.material.textfield.TextInputLayout;
import com.torritra.api.ApiCallback;
import com.torritra.api.ApiClient;
import com.torritra.api.ApiClient2;
import com.torritra.api.ApiService;
import com.torritra.application.ChatApplication;
import io.socket.client.Socket;
import com.torritra.interfaces.DialogButtonListener;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.LoadingDialog;
import com.torritra.helper.LocaleHelper;
import com.torritra.helper.NetworkUtil;
import com.torritra.helper.Utility;
import com.torritra.ifp.R;
import com.torritra.linkedin.LinkedInAuth;
import com.torritra.linkedin.LinkedInManager;
import com.torritra.linkedin.model.LinkedInPerson;
import com.torritra.models.BodyParameterClass;
import com.torritra.models.loginAndSignup.LoginAndSignupResponse;
import com.torritra.models.socialLogin.SocialLoginResponse;
import com.torritra.models.statecall.StateCallResponse;
import com.torritra.reponsemodels.MainResponse;


import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.json.JSONObject;

public class SetPasswordActivity extends AppCompatActivity implements View.OnFocusChangeListener, View.OnClickListener
        , TextWatcher {
    /**
     * 1 means the confirm field is masked and shows the passwordshow_icon; the ivViewPassword
     * click flips it between 1 and 0, and no other value is ever assigned.
     */
    int passwordVisible = 1;
    /**
     * Response passed in as the otpLoginResponse extra. It stays null when that extra is missing;
     * then Skip does nothing, and a successful set-password from the OTP flow does not log the
     * user in.
     */
    private LoginAndSignupResponse loginResponse;
    /**
     * Caller tag from the camefrom extra, compared case-insensitively with otpactivity. With the
     * empty default, back simply finishes and a saved password just closes the screen.
     */
    private String cameFrom = "";
    /**
     * Address sent with the new password and handed back to LoginActivity when the user discards;
     * empty if the extra is absent.
     */
    private String emailId = "";
    /**
     * Assigned only in onCreate and only on SDK 16 or later; the keyboard listener reuses it to
     * recolour the status bar on SDK 21 or later.
     */
    private Window window;
    private EditText passwordField, confirmPasswordField;
    private View confirmPasswordActive, passwordActive, confirmPasswordInactive, passwordInactive;
    private ImageView backButton, viewPasswordButton, eventLogo;
    private TextView skipText;
    private Button doneButton;
    private RelativeLayout relativeSignUpLayout;
    private LinearLayout    termsLayout, backButtonLayout, backgroundLayout, torritraLayout, socialLayout, passwordLayout, confirmPasswordLayout, mainLayout, googleLayout, facebookLayout, linkedInLayout;
    private GeneralHelper   generalHelper;
    private Typeface passwordFont, buttonFont;
    private TextInputLayout passwordInputLayout, confirmPasswordInputLayout;

    /**
     * Scratch values filled by the Facebook Graph callback before socialLogin runs. email and
     * socialId are reset to empty when the Graph object lacks them. firstName, lastName and
     * fullName keep their previous value when the key is missing, and pictureUrl changes only when
     * picture.data is present.
     */
    private String socialId, fullName, firstName = "", lastName = "", email, pictureUrl = "", accessToken = "";
    /**
     * Static so the static logoutFacebook can send its permission-delete request;
     * facebookCallback.onSuccess stores the token of the latest Facebook login here.
     */
    public static AccessToken facebookAccessToken;
    /**
     * Read permissions requested when the Facebook row is tapped; initViews fills it with email
     * and public_profile before any click can happen.
     */
    private ArrayList<String> facebookPermissions;
    /**
     * Created during construction so it already exists when initViews registers facebookCallback
     * with it; onActivityResult passes every request code other than 9001 and 1 to it.
     */
    private CallbackManager callbackManager = CallbackManager.Factory.create();
    /**
     * Rebuilt in initViews. startGoogleSignIn and the request-code-1 branch launch the sign-in
     * screen only while it is connected, so taps before the connection completes are ignored.
     */
    public static GoogleApiClient googleApiClient;
    /**
     * Read once from the LIKEDIN_OAUTH preferences in onCreate and passed unchanged to
     * linkedInManager.login on each LinkedIn tap; null when nothing was stored.
     */
    private String linkedInToken, linkedInTokenSecret;
    private LinkedInPerson linkedInPerson;
    private LinkedInManager linkedInManager;
    /**
     * Taken from ChatApplication.getSocket() in onCreate. Each login path calls appService.connect()
     * once KEY_IS_LOGGED_IN reads true.
     */
    private Socket appService;
    /**
     * Built in initViews; setPassword uses it, so no password can be sent before initViews has
     * run.
     */
    private ApiClient2  apiClient;
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the incoming context with LocaleHelper here because attachBaseContext runs once,
        // before onCreate, and the base context cannot be swapped afterwards.
        super.attachBaseContext(LocaleHelper.applyLocale(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // GeneralHelper has to exist first: the language, fonts, theme colour and every preference
        // read or write below go through it. applyLanguage is called before setContentView so it
        // runs before the layout is inflated.
        generalHelper = new GeneralHelper(getApplicationContext());
        generalHelper.applyLanguage(SetPasswordActivity.this, this);
        setContentView(R.layout.activity_set_password);
        com.facebook.FacebookSdk.sdkInitialize(this);
        appService = ((ChatApplication) getApplication()).getSocket();



        // linkedInListener and linkedInCallback are field initialisers, so they are already built
        // when onCreate hands them to the manager. Redirects go to the first, and loaded profiles
        // to the second.
        linkedInManager = new LinkedInManager(this, linkedInListener);
        linkedInManager.setProfileCallback(linkedInCallback);
        // The stored LinkedIn token and secret are read a single time here; later taps on the
        // LinkedIn row reuse these field values.
        SharedPreferences preferences = getSharedPreferences("LIKEDIN_OAUTH", Context.MODE_PRIVATE);
        linkedInToken =  preferences.getString("token", null);
        linkedInTokenSecret =  preferences.getString("tokenSecret", null);

        // On SDK 16 or later the layout is drawn behind the status bar. From 21 the bar becomes
        // opaque white, and from 23 the light-status-bar flag is added. setSystemUiVisibility
        // replaces the whole flag set, so the last call wins, and on 23 or later that call
        // includes the light flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            window = this.getWindow();

            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(Color.WHITE);
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

                // The light-status-bar flag needs API 23; it switches the status bar icons to a
                // dark tint so they stay visible on the white bar.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    window.setStatusBarColor(Color.WHITE);
                    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR |View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                }
            }
        }

        // Both typefaces are loaded before initViews, which applies the regular one to the two
        // fields and Skip, and the bold one to Done.
        passwordFont =
                generalHelper.loadFont(Utility.
                        FONT_NAME);
        buttonFont =
                generalHelper.loadFont(Utility.
                        FONT_NAME);

        // Every extra is optional. Missing keys leave the field defaults: a null loginResponse and
        // empty emailId and cameFrom.
        if (getIntent() != null && getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("stateCallModel")) {
                StateCallResponse stateCallResponse =
                        (StateCallResponse) getIntent().getSerializableExtra("stateCallModel");
            }

            // The serialized login response from the OTP step; it is needed later by Skip and by
            // the OTP branch of setPassword.
            if (getIntent().getExtras().containsKey("otpLoginResponse")) {
                loginResponse =
                        (LoginAndSignupResponse) getIntent().getSerializableExtra("otpLoginResponse");
            }


            if (getIntent().getExtras().containsKey("emailId"))
            {
                emailId = getIntent().getExtras().getString("emailId");
            }
            if (getIntent().getExtras().containsKey("camefrom")) {
                cameFrom = getIntent().getExtras().getString("camefrom");
            }
        }

        // Runs last because it reads generalHelper, passwordFont and buttonFont, which are all
        // prepared above.
        initViews();


    }

    /**
     * Looks up the views and tints them with the event theme colour. It makes this activity the
     * click, focus and text listener, then sets up the keyboard watcher, the Facebook callback
     * registration and the Google client. It is called once, from onCreate.
     */
    public void initViews() {
        apiClient=new ApiClient2(getApplicationContext());
        relativeSignUpLayout = findViewById(R.id.relativeSignUpScreen);
        termsLayout = findViewById(R.id.linTermsOfService);
        passwordField = findViewById(R.id.etPassword);
        confirmPasswordField = findViewById(R.id.etConfirmPassword);
        passwordInputLayout = findViewById(R.id.input_layout_password);
        confirmPasswordInputLayout = findViewById(R.id.input_layout_confirm_password);
        confirmPasswordInactive = findViewById(R.id.cnfrmPasswordInactive);
        confirmPasswordActive = findViewById(R.id.cnfrmPasswordActive);
        passwordInactive = findViewById(R.id.passwordInactive);
        passwordActive = findViewById(R.id.passwordActive);
        // Every Color.parseColor call here reads KEY_THEME_COLOR. parseColor throws
        // IllegalArgumentException for a value that is not a colour string such as #RRGGBB, so
        // this screen needs that preference to hold a valid colour before it opens.
        confirmPasswordActive.setBackgroundColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
        passwordActive.setBackgroundColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
        generalHelper.setHintColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)), confirmPasswordInputLayout);
        generalHelper.setHintColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)), passwordInputLayout);
        generalHelper.setCursorColor(confirmPasswordField, Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
        generalHelper.setCursorColor(passwordField, Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));

        facebookLayout = findViewById(R.id.linearFacebook);
        linkedInLayout = findViewById(R.id.linearLinkedIn);
        googleLayout = findViewById(R.id.linearGoogle);

        skipText = findViewById(R.id.tvSkip);
        skipText.setTextColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
        backButton = findViewById(R.id.ivBackButton);
        viewPasswordButton = findViewById(R.id.ivViewPassword);
        eventLogo = findViewById(R.id.ivEventLogo);
        // The logo URL is IMAGE_BASE_URL, then the event id, the fixed 300 segment, then the logo
        // file name. For example, event 42 with logo a.png gives IMAGE_BASE_URL followed by
        // 42/300/a.png.
        String url= Utility
                .IMAGE_BASE_URL+generalHelper.getPref(Utility.EVENT_ID)+"/300/"+generalHelper.getPref(Utility.EVENT_LOGO);
        Glide.with(this)
                .load(url)
                .into(eventLogo);
        doneButton = findViewById(R.id.btnDone);
        torritraLayout = findViewById(R.id.linear_Torritra);
        socialLayout = findViewById(R.id.linear_Social);
        passwordLayout = findViewById(R.id.linear_Password);
        confirmPasswordLayout = findViewById(R.id.linear_ConfirmPassword);
        mainLayout = findViewById(R.id.linear_Main);
        backgroundLayout = findViewById(R.id.linearBackground);
        backButtonLayout = findViewById(R.id.linearBackButton);

        passwordField.setTypeface(passwordFont);
        confirmPasswordField.setTypeface(passwordFont);
        skipText.setTypeface(passwordFont);
        doneButton.setTypeface(buttonFont);

        // onFocusChange and onClick both switch on the view id, so any new view wired to this
        // activity here needs a matching case there or its events are ignored.
        passwordField.setOnFocusChangeListener(this);
        confirmPasswordField.setOnFocusChangeListener(this);
        passwordField.addTextChangedListener(this);
        confirmPasswordField.addTextChangedListener(this);
        passwordField.setHintTextColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
        confirmPasswordField.setHintTextColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
        skipText.setOnClickListener(this);
        doneButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        viewPasswordButton.setOnClickListener(this);
        facebookLayout.setOnClickListener(this);
        googleLayout.setOnClickListener(this);
        linkedInLayout.setOnClickListener(this);
        doneButton.setBackgroundColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));

        // Fires on every layout pass, including each time the keyboard opens or closes, so it
        // switches between the compact and full header styling each time rather than once.
        relativeSignUpLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                relativeSignUpLayout.getWindowVisibleDisplayFrame(r);
                int screenHeight = relativeSignUpLayout.getRootView().getHeight();

                // Keyboard height is the root view height minus the bottom of the visible frame.
                // With a 2000 px root and a frame ending at 1400 it is 600, above 2000 × 0.15 =
                // 300, so the compact styling applies. A frame ending at 1900 gives 100, and the
                // full header returns.
                int keypadHeight = screenHeight - r.bottom;

                // Treat the keyboard as shown once it covers more than 15% of the screen
                if (keypadHeight > screenHeight * 0.15) {
                    backgroundLayout.setBackgroundColor(getResources().getColor(R.color.background));
                    backButtonLayout.setBackgroundColor(getResources().getColor(R.color.background));
                    torritraLayout.setVisibility(View.GONE);
                    // window is set in onCreate on SDK 16 or later, and this branch needs 21 or
                    // later, so window is always assigned when setStatusBarColor is reached.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        window.setStatusBarColor(Color.TRANSPARENT);
                    }
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        window.setStatusBarColor(Color.WHITE);
                    }
                    // View.setBackground was added in API 16, hence the separate guard for
                    // restoring the semicircle drawable.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        backgroundLayout.setBackground(getResources().getDrawable(R.drawable.semicircle));
                    }
                    backButtonLayout.setBackgroundColor(getResources().getColor(R.color.white));
                    torritraLayout.setVisibility(View.VISIBLE);
                }
            }
        });


        // Only these two read permissions are requested; facebookCallback asks the Graph API for
        // email, which comes back only if the email permission was granted.
        facebookPermissions = new ArrayList<>();
        facebookPermissions.add("email");
        facebookPermissions.add("public_profile");

        // Results arrive in facebookCallback only because onActivityResult passes unmatched
        // request codes to this same callbackManager.
        LoginManager.getInstance().registerCallback(callbackManager, facebookCallback);

        // handleGoogleSignIn later reads the account id, ID token, email, names and photo. The ID
        // token is issued for ChatApplication.SERVER_CLIENT_ID and is what socialLogin sends as
        // the Google token.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestScopes(new Scope("https://www.googleapis.com/auth/plus.login"))
                .requestScopes(new Scope("https://www.googleapis.com/auth/plus.me"))
                .requestId()
                .requestIdToken(ChatApplication.SERVER_CLIENT_ID)
                .requestEmail()
                .build();

        // enableAutoManage ties the connection to this activity's lifecycle. On a connection
        // failure the listener only prints a line, so the client stays disconnected and taps on
        // the Google row have no effect.
        googleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
                        System.out.println("Failed");
                    }
                })
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
    }

    /**
     * On focus it hides a field's inactive underline and shows its active one; on blur it does the
     * reverse. Whichever view becomes visible runs the scale_text animation. The animation is
     * loaded again on every call.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        Animation anim;
        anim = AnimationUtils.loadAnimation(this, R.anim.scale_text);
        switch (v.getId()) {
            case R.id.etPassword:
                if (hasFocus) {
                    passwordInactive.setVisibility(View.GONE);
                    passwordActive.setVisibility(View.VISIBLE);
                    passwordActive.startAnimation(anim);
                } else {
                    passwordInactive.setVisibility(View.VISIBLE);
                    passwordActive.setVisibility(View.GONE);
                    passwordInactive.startAnimation(anim);
                }

                break;

            case R.id.etConfirmPassword:
                if (hasFocus) {
                    confirmPasswordInactive.setVisibility(View.GONE);
                    confirmPasswordActive.setVisibility(View.VISIBLE);
                    confirmPasswordActive.startAnimation(anim);
                } else {
                    confirmPasswordInactive.setVisibility(View.VISIBLE);
                    confirmPasswordActive.setVisibility(View.GONE);
                    confirmPasswordInactive.startAnimation(anim);
                }
                break;
        }
    }

    /**
     * Single click handler for every view wired in initViews, dispatched on the view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Skip logs in with the response from the OTP step without setting a password. Without
            // an otpLoginResponse extra, nothing happens.
            case R.id.tvSkip:
                if (loginResponse != null) {
                    handleLoginResponse(loginResponse);
                }

                break;

            case R.id.linearLinkedIn:
                // The stored LinkedIn tokens are removed with commit, which writes to disk
                // synchronously before login starts. The row is set invisible for the login call
                // and made visible again right after the call returns.
                SharedPreferences linkedInPref = getSharedPreferences("LIKEDIN_OAUTH", Context.MODE_PRIVATE);
                linkedInPref.edit().remove("token")
                        .remove("tokenSecret")
                        .remove("requestTokenSecret")
                        .commit();
                if (NetworkUtil.isNetworkAvailable(SetPasswordActivity.this)) {
                    v.setVisibility(View.INVISIBLE);
                    linkedInManager.login(linkedInToken, linkedInTokenSecret, new LinkedInAuth.CancelListener() {
                        @Override
                        public void onCancel() {
                        }
                    });
                    linkedInLayout.setVisibility(View.VISIBLE);
                } else {
                    NetworkUtil.showNoConnection(SetPasswordActivity.this);
                }

                break;

            // From the OTP flow, going back asks for confirmation; on discard it returns to
            // LoginActivity with the email and the SimpleFinishLogin tag. Any other caller just
            // finishes. onBackPressed repeats this logic, so both must change together.
            case R.id.ivBackButton:
                if (cameFrom.equalsIgnoreCase("otpactivity")) {
                    generalHelper.showAlertDialog(SetPasswordActivity.this, SetPasswordActivity.this,
                            getResources().getString(R.string.discard_changes),
                            getResources().getString(R.string.cancel_pass_chng_msg),
                            getResources().getString(R.string.discard),
                            getResources().getString(R.string.cancel_cap), new
                                    DialogButtonListener() {
                                        @Override
                                        public void onNegativeClick() {
                                        }

                                        @Override
                                        public void onPositiveClick() {
                                            Intent intent = new Intent(SetPasswordActivity.this, LoginActivity.class);
                                            intent.putExtra("camefrom", "SimpleFinishLogin");
                                            intent.putExtra("emailId", emailId);
                                            startActivity(intent);
                                            finish();
                                        }
                                    });
                } else
                    finish();

                break;

            case R.id.ivViewPassword:
                // Only the confirm field switches between plain text and password masking; the
                // password field keeps its own input type. setSelection puts the cursor back at
                // the end after the type changes.
                if (passwordVisible == 1) {
                    confirmPasswordField.setInputType(InputType.TYPE_CLASS_TEXT);
                    passwordVisible = 0;
                    viewPasswordButton.setImageDrawable(getResources().getDrawable(R.drawable.passwordhide_icon));
                    confirmPasswordField.setSelection(confirmPasswordField.getText().length());

                } else {
                    confirmPasswordField.setInputType(
                            InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD
                    );
                    passwordVisible = 1;
                    confirmPasswordField.setSelection(confirmPasswordField.getText().length());
                    viewPasswordButton.setImageDrawable(getResources().getDrawable(R.drawable.passwordshow_icon));
                }
                break;

            case R.id.tvTerms:
                if (!generalHelper.getPref(Utility.KEY_TERMS_URL).isEmpty()) {
                    Intent intent = new Intent(getApplicationContext(), SetPasswordActivity.class);
                    intent.putExtra("title", getResources().getString(R.string.terms_of_service));
                    intent.putExtra("link", generalHelper.getPref(Utility.KEY_TERMS_URL));
                    startActivity(intent);
                }
                break;

            case R.id.btnDone:
                // Validation runs before the network check, so field errors appear even offline.
                // The email from the extras is sent with both entries as typed.
                if (validatePasswordFields()) {
                    if (NetworkUtil.isNetworkAvailable(SetPasswordActivity.this))
                        setPassword(emailId, passwordField.getText().toString(), confirmPasswordField.getText().toString());
                    else
                        NetworkUtil.showNoConnection(SetPasswordActivity.this);
                }
                break;

            // The Facebook login result comes back through the default branch of onActivityResult
            // to callbackManager, and from there to facebookCallback.
            case R.id.linearFacebook:
                LoginManager.getInstance().logInWithReadPermissions(SetPasswordActivity.this, facebookPermissions);
                break;

            case R.id.linearGoogle:

                startGoogleSignIn();
                break;
        }
    }

    /**
     * Handed to LinkedInManager in onCreate; a redirect URI received here is passed straight back
     * to the manager through handleRedirect.
     */
    LinkedInAuth.AuthListener linkedInListener = new LinkedInAuth.AuthListener() {

        @Override
        public void onRedirectUri(Uri uri) {
            linkedInManager.handleRedirect(uri);
        }

        @Override
        public void onError(String s, Exception error) {
        }
    };

    /**
     * Runs when LinkedIn returns the profile. Any null name, email or picture becomes an empty
     * string. The token is read back from LIKEDIN_OAUTH and sent with mode LINKEDIN and an empty
     * social id. The LinkedIn id is saved whether or not the network call was made.
     */
    private LinkedInManager.ProfileCallback linkedInCallback = new LinkedInManager.ProfileCallback() {

        @Override
        public void onProfileLoaded(LinkedInPerson person) {
            try {
                Log.d("TAG", "person = " + "\n" + person);

            } catch (Exception e) {
                e.printStackTrace();
                Log.d("TAG", "ERROR WHILE DISPLAYING DATA FROM LINKEDIN" );
            }

            linkedInPerson = person;
            SharedPreferences preferences = getSharedPreferences("LIKEDIN_OAUTH", Context.MODE_PRIVATE);
            String token = preferences.getString("token", null);
            preferences.getString("tokenSecret", null);
            String firstname = person.getFirstName() == null ? "" : person.getFirstName();
            String lastname = person.getLastName() == null ? "" : person.getLastName();
            String email = person.getEmail() == null ? "" : person.getEmail();
            String profilepic = person.getPictureUrl() == null ? "" : person.getPictureUrl();

            if (NetworkUtil.isNetworkAvailable(SetPasswordActivity.this))
                socialLogin(firstname, lastname, email, profilepic, "", "", "", "LINKEDIN", token, "");
            else
                NetworkUtil.showNoConnection(SetPasswordActivity.this);

            SharedPreferences sharedPreferences = getSharedPreferences("LIKEDIN_OAUTH", Context.MODE_PRIVATE);
            // commit writes the LinkedIn id synchronously, so it is on disk before this callback
            // returns.
            sharedPreferences.edit().putString("pref_user_linked_in_id", person.getId()).commit();
        }
    };

    /**
     * Every return to the foreground calls logoutFacebook, which sends a DELETE for the
     * permissions of the last Facebook token when online.
     */
    @Override
    protected void onResume() {
        super.onResume();
        logoutFacebook(this);

        LocaleHelper.applyLocale(this);
    }

    /**
     * Routes results by request code. 9001 is the Google sign-in screen started by
     * startGoogleSignIn. 1 relaunches Google sign-in unless it was cancelled. Every other code
     * goes to the Facebook callbackManager. super is called after the routing, whichever branch
     * ran.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        System.out.println("Request Code: " + requestCode);
        System.out.println("Result Code: " + resultCode);

        switch (requestCode) {
            case 9001:
                // Cancelled or failed Google sign-ins also arrive here; handleGoogleSignIn tells
                // them apart with isSuccess.
                GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
                handleGoogleSignIn(result);
                break;

            case 1:
                if (resultCode != RESULT_CANCELED) {
                    if (googleApiClient != null && googleApiClient.isConnected()) {
                        googleApiClient.clearDefaultAccountAndReconnect();
                        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
                        startActivityForResult(signInIntent, 9001);
                    }
                }
                break;

            default:
                callbackManager.onActivityResult(requestCode, resultCode, data);
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Static so it can run with any context. It does nothing when offline. The DELETE on
     * /me/permissions/ uses the static facebookAccessToken, and the LoginManager call inside the
     * callback runs only after that request completes. An exception thrown while building the
     * request is printed and swallowed.
     */
    public static void logoutFacebook(Context ctx) {
        if (NetworkUtil.isNetworkAvailable(ctx)) {
            try {
                GraphRequest delPermRequest = new GraphRequest(facebookAccessToken, "/me/permissions/", null, HttpMethod.DELETE, new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) {
                        LoginManager.getInstance().logOut();
                        Log.e("LoginSocial", "Logout from facebook !");
                    }
                });
                delPermRequest.executeAsync();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * clearDefaultAccountAndReconnect drops the previously chosen Google account, so the account
     * chooser appears again instead of reusing it. The result returns to onActivityResult with
     * code 9001. While the client is not connected, the tap does nothing.
     */
    private void startGoogleSignIn() {
        if (googleApiClient != null && googleApiClient.isConnected()) {
            googleApiClient.clearDefaultAccountAndReconnect();
            Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
            startActivityForResult(signInIntent, 9001);
        }
    }

    /**
     * On success each null account field becomes an empty string. The ID token is sent as the
     * token and the Google account id as the social id, with mode GOOGLE. On failure only the
     * status message is printed, and the user stays on this screen.
     */
    private void handleGoogleSignIn(GoogleSignInResult googleSignInResult) {
        Log.e("LOGINSOCIAL", "googleSignInResult:" + googleSignInResult.isSuccess() + " Message "  + googleSignInResult.getStatus().getStatusMessage());
        Log.e("LOGINSOCIAL 2", "googleSignInResult:" + googleSignInResult.getStatus());

        if (googleSignInResult.isSuccess()) {
            GoogleSignInAccount acct = googleSignInResult.getSignInAccount();
            String displayName = acct.getDisplayName() == null ? "" : acct.getDisplayName();
            String lastName = acct.getFamilyName() == null ? "" : acct.getFamilyName();
            String firstName = acct.getGivenName() == null ? "" : acct.getGivenName();
            String tokenId = acct.getIdToken() == null ? "" : acct.getIdToken();
            String emailId = acct.getEmail() == null ? "" : acct.getEmail();

            String googlePlusId = acct.getId() == null ? "" : acct.getId();
            String profilePicUrl = acct.getPhotoUrl() == null ? "" : acct.getPhotoUrl().toString();

            if (NetworkUtil.isNetworkAvailable(this))
                socialLogin(firstName, lastName, emailId, profilePicUrl, "", "", "", "GOOGLE", tokenId, googlePlusId);
            else
                NetworkUtil.showNoConnection(this);

        } else {
            System.out.println("Something with google error - " + googleSignInResult.getStatus().getStatusMessage());
        }
    }

    /**
     * Checks in order: password not empty, password accepted by isValidValue, confirmation not
     * empty, then the two match. The first failing check picks the snackbar message, and only a
     * full match returns true with no snackbar. Empty means exactly empty, so a password of spaces
     * goes on to the strength check.
     */
    private boolean validatePasswordFields() {
        // The snackbar is anchored to the first child of the content frame, which is the root of
        // activity_set_password; the same lookup is repeated wherever this class shows a snackbar.
        ViewGroup container = (ViewGroup) findViewById(android.R.id.content);
        ViewGroup root = (ViewGroup) container.getChildAt(0);
        String message = getResources().getString(R.string.signup_error);

        if (passwordField.getText().toString().equalsIgnoreCase("")) {
             message = getResources().getString(R.string.password_blank_setpass_msg);
        } else if (!generalHelper.isValidValue(passwordField.getText().toString()))
        {
            message = getResources().getString(R.string.pass_strength_msg);
        } else if (confirmPasswordField.getText().toString().equalsIgnoreCase("")) {
             message = getResources().getString(R.string.confirm_pass_blank_setpass_msg);
        } else if (passwordField.getText().toString().equals(confirmPasswordField.getText().toString())) {
            return true;
        } else
            message = getResources().getString(R.string.confirm_password_not_match_signup_msg);

        generalHelper.showToast(root, message);

        return false;
    }

    /**
     * Shared by all three providers. It shows a non-cancellable loading dialog, fills
     * BodyParameterClass with the profile, social mode, token and social id, and sends it through
     * ApiService.socialLogin. The callers in this class always pass empty strings for about,
     * designation and organisationName.
     */
    private void socialLogin(String firstName, String lastName, String email_id, String pictureUrl, String about, String designation, String organisationName, String socialMode, String token, String socialId) {
        final LoadingDialog loadingDialog = new LoadingDialog(SetPasswordActivity.this, false);
        loadingDialog.setCancelable(false);
        loadingDialog.show();
        BodyParameterClass bodyParameterClass = new BodyParameterClass(generalHelper);
        bodyParameterClass.firstName = firstName;
        bodyParameterClass.lastName = lastName;
        bodyParameterClass.email = email_id;
        bodyParameterClass.imageUrl = pictureUrl;
        bodyParameterClass.about = about;
        bodyParameterClass.designation = designation;
        bodyParameterClass.organisation_name = organisationName;
        bodyParameterClass.socialMode = socialMode;
        bodyParameterClass.token = token;
        bodyParameterClass.id = socialId;

        ApiClient.getClient().create(ApiService.class).socialLogin(bodyParameterClass).enqueue(new Callback<SocialLoginResponse>() {
            @Override
            public void onResponse(Call<SocialLoginResponse> call, Response<SocialLoginResponse> response) {
                // Nothing is stored or shown unless both response and response.body() are non-null.
                if (response != null && response.body() != null) {

                // Missing flag, title, message, link and button title become empty strings.
                // showUpdateNotice runs on every parsed reply, including those whose status is
                // not 200.
                String flag = "";
                if (response.body().getFlag() != null)
                    flag = flag + response.body().getFlag();
                String title = "";
                if (response.body().getTitle() != null)
                    title = title + response.body().getTitle();
                String message = "";
                if (response.body().getMessage() != null)
                    message = message + response.body().getMessage();
                String link = "";
                if (response.body().getLink() != null)
                    link = link + response.body().getLink();
                String buttonTitle = "";
                if (response.body().getButtonTitle() != null)
                    buttonTitle = buttonTitle + response.body().getButtonTitle();
                generalHelper.showUpdateNotice(SetPasswordActivity.this, flag, link, title, message, buttonTitle);

                if (response.body().getStatus() != null) {
                    System.out.println("Something with status  - " + response.body().getStatus());
                    // The status is compared as the string 200, ignoring case. Anything else, for
                    // example 401 or a padded " 200", goes to showErrorDialog with the server
                    // message.
                    if (response.body().getStatus().equalsIgnoreCase("200")) {

                        // When getData() is null nothing is stored, and the screen stays open with
                        // the dialog dismissed. Otherwise every profile field is written, and an
                        // empty string goes in when a value is missing, so nothing from an earlier
                        // login is left under that key.
                        if (response.body().getData() != null) {
                            if (response.body().getData().getId() != null)
                                generalHelper.saveEncryptedString(Utility.USER_ID, response.body().getData().getId());
                            else
                                generalHelper.saveEncryptedString(Utility.USER_ID, "");

                            if (response.body().getData().getOnBoardingDone() != null)
                                generalHelper.saveEncryptedString(Utility.PREF_ONBOARDING_DONE, response.body().getData().getOnBoardingDone());
                            else
                                generalHelper.saveEncryptedString(Utility.PREF_ONBOARDING_DONE, "");

                            if (response.body().getData().getFirstName() != null)
                                generalHelper.saveEncryptedString(Utility.FIRST_NAME, response.body().getData().getFirstName());
                            else
                                generalHelper.saveEncryptedString(Utility.FIRST_NAME, "");

                            if (response.body().getData().getLastName() != null)
                                generalHelper.saveEncryptedString(Utility.LAST_NAME, response.body().getData().getLastName());
                            else
                                generalHelper.saveEncryptedString(Utility.LAST_NAME, "");

                            // Unlike the other fields, a missing or empty email from the server
                            // falls back to the address the provider supplied, for example the
                            // Google account email.
                            if (response.body().getData().getEmail() != null && !response.body().getData().getEmail().isEmpty())
                                generalHelper.saveEncryptedString(Utility.USER_EMAIL, response.body().getData().getEmail());
                            else
                                generalHelper.saveEncryptedString(Utility.USER_EMAIL, email_id);

                            // Boolean flags are stored as the strings true and false. A null
                            // Boolean counts as false, so the getter is never unboxed when it is
                            // null.
                            if (response.body().getData().getIsBlocked() != null && response.body().getData().getIsBlocked())
                                generalHelper.saveEncryptedString(Utility.KEY_IS_BLOCKED, "true");
                            else
                                generalHelper.saveEncryptedString(Utility.KEY_IS_BLOCKED, "false");

                            if (response.body().getData().getOrganisationName() != null)
                                generalHelper.saveEncryptedString(Utility.USER_ORGANISATION, response.body().getData().getOrganisationName());
                            else
                                generalHelper.saveEncryptedString(Utility.USER_ORGANISATION, "");

                            if (response.body().getData().getIsEmailVerified() != null && response.body().getData().getIsEmailVerified())
                                generalHelper.saveEncryptedString(Utility.KEY_IS_EMAIL_VERIFIED, "true");
                            else
                                generalHelper.saveEncryptedString(Utility.KEY_IS_EMAIL_VERIFIED, "false");

                            if (response.body().getData().getIsPhoneVerified() != null && response.body().getData().getIsPhoneVerified())
                                generalHelper.saveEncryptedString(Utility.KEY_IS_PHONE_VERIFIED, "true");
                            else
                                generalHelper.saveEncryptedString(Utility.KEY_IS_PHONE_VERIFIED, "false");

                            if (response.body().getData().getCountry() != null)
                                generalHelper.saveEncryptedString(Utility.USER_COUNTRY, response.body().getData().getCountry());
                            else
                                generalHelper.saveEncryptedString(Utility.USER_COUNTRY, "");

                            if (response.body().getData().getState() != null)
                                generalHelper.saveEncryptedString(Utility.KEY_STATE, response.body().getData().getState());
                            else
                                generalHelper.saveEncryptedString(Utility.KEY_STATE, "");

                            if (response.body().getData().getCity() != null)
                                generalHelper.saveEncryptedString(Utility.USER_CITY, response.body().getData().getCity());
                            else
                                generalHelper.saveEncryptedString(Utility.USER_CITY, "");

                            if (response.body().getData().getPhoneCode() != null)
                                generalHelper.saveEncryptedString(Utility.USER_COUNTRY_CODE, response.body().getData().getPhoneCode());
                            else
                                generalHelper.saveEncryptedString(Utility.USER_COUNTRY_CODE, "");

                            if (response.body().getData().getPhone() != null)
                                generalHelper.saveEncryptedString(Utility.USER_PHONE, response.body().getData().getPhone());
                            else
                                generalHelper.saveEncryptedString(Utility.USER_PHONE, "");

                            if (response.body().getData().getDesignation() != null)
                                generalHelper.saveEncryptedString(Utility.DESIGNATION, response.body().getData().getDesignation());
                            else
                                generalHelper.saveEncryptedString(Utility.DESIGNATION, "");

                            if (response.body().getData().getGender() != null)
                                generalHelper.saveEncryptedString(Utility.KEY_GENDER, response.body().getData().getGender());
                            else
                                generalHelper.saveEncryptedString(Utility.KEY_GENDER, "");

                            // When the picture object is missing, both picture keys are cleared
                            // together, so a thumb and an original from different logins are never
                            // mixed.
                            if (response.body().getData().getProfilePictures() != null) {
                                if (response.body().getData().getProfilePictures().getThumb() != null)
                                    generalHelper.saveEncryptedString(Utility.KEY_PROFILE_THUMB, response.body().getData().getProfilePictures().getThumb());
                                else
                                    generalHelper.saveEncryptedString(Utility.KEY_PROFILE_THUMB, "");

                                if (response.body().getData().getProfilePictures().getOrignal() != null)
                                    generalHelper.saveEncryptedString(Utility.PROFILE_IMAGE, response.body().getData().getProfilePictures().getOrignal());
                                else
                                    generalHelper.saveEncryptedString(Utility.PROFILE_IMAGE, "");
                            } else {
                                generalHelper.saveEncryptedString(Utility.PROFILE_IMAGE, "");
                                generalHelper.saveEncryptedString(Utility.KEY_PROFILE_THUMB, "");
                            }

                            if (response.body().getData().getUserId() != null)
                                generalHelper.saveEncryptedString(Utility.USER_ID, response.body().getData().getUserId());
                            else
                                generalHelper.saveEncryptedString(Utility.USER_ID, "");

                            if (response.body().getData().getOffering() != null)
                                generalHelper.saveEncryptedString(Utility.KEY_OFFERING, response.body().getData().getOffering());
                            else
                                generalHelper.saveEncryptedString(Utility.KEY_OFFERING, "");
                            if (response.body().getData().getProfileScore() != null)
                                generalHelper.saveEncryptedString(Utility.KEY_PROFILE_SCORE, response.body().getData().getProfileScore());
                            else
                                generalHelper.saveEncryptedString(Utility.KEY_PROFILE_SCORE, "");

                            if (response.body().getData().getAccessToken() != null)
                                generalHelper.saveEncryptedString(Utility.ACCESS_TOKEN, response.body().getData().getAccessToken());
                            else
                                generalHelper.saveEncryptedString(Utility.ACCESS_TOKEN, "");

                            // The role is trimmed before storing, so " admin " is saved as
                            // "admin". A missing or empty role stores an empty string.
                            generalHelper.saveEncryptedString(Utility.KEY_USER_ROLE, "");
                            if (response.body().getData().getUserRole() != null && !response.body().getData().getUserRole().equalsIgnoreCase(""))
                                generalHelper.saveEncryptedString(Utility.KEY_USER_ROLE, response.body().getData().getUserRole().trim());
                            else
                                generalHelper.saveEncryptedString(Utility.KEY_USER_ROLE, "");

                            if (response.body().getData().getNext() != null)
                                generalHelper.saveEncryptedString(Utility.KEY_NEXT, response.body().getData().getNext());
                            else
                                generalHelper.saveEncryptedString(Utility.KEY_NEXT, "");

                            // When the server reports the account as logged in on other devices
                            // (YES, any case), the login steps run only from
                            // showLogoutDialog's onSuccess. Otherwise the same steps run
                            // straight away in the else branch, so the two copies must be kept in
                            // step.
                            String multiple = response.body().getData().getMultupleDeviceLoggedIn();
                            if (multiple != null && multiple.equalsIgnoreCase("YES")) {
                                generalHelper.showLogoutDialog(SetPasswordActivity.this, SetPasswordActivity.this, new ApiCallback() {
                                    @Override
                                    public void onSuccess(MainResponse result) {
                                        generalHelper.saveBoolean(Utility.IS_LOGGED_IN, true);
                                        ViewGroup container = (ViewGroup) findViewById(android.R.id.content);
                                        ViewGroup root = (ViewGroup) container.getChildAt(0);
                                        generalHelper.showToast(root, response.body().getMessage());
                                        if (generalHelper.getBooleanPref(Utility.IS_LOGGED_IN)) {
                                            appService.connect();
                                        }
                                        generalHelper.changeLanguage(SetPasswordActivity.this);
                                        generalHelper.fetchCommunityFunctionality(SetPasswordActivity.this);
                                        // Onboarding opens only when KEY_ONBOARDING_ENABLED is 1
                                        // and the stored onboarding flag is not YES in any case.
                                        // Enabled 1 with the flag empty or NO opens
                                        // OnBoardingActivity; enabled 0 goes straight to
                                        // MainActivityWithSidePanel.
                                        if (generalHelper.getPref(Utility.PREF_ONBOARDING_ENABLED).equalsIgnoreCase("1") && !generalHelper.getPref(Utility.PREF_ONBOARDING_DONE).equalsIgnoreCase("YES")) {
                                            String firstnm = generalHelper.getPref(Utility.FIRST_NAME);
                                            String lastnm = generalHelper.getPref(Utility.LAST_NAME);
                                            Intent intent = new Intent(getApplicationContext(), OnBoardingActivity.class);
                                            intent.putExtra("cameFrom", "SignUpActivity");
                                            intent.putExtra("designation", generalHelper.getPref(Utility.DESIGNATION));
                                            // The name joins first and last with a single space,
                                            // so a missing last name gives a trailing space, for
                                            // example "Ana ".
                                            intent.putExtra("name", firstnm + " " + lastnm);
                                            intent.putExtra("profileImg", generalHelper.getPref(Utility.PROFILE_IMAGE));
                                            intent.putExtra("targetId", generalHelper.getPref(Utility.USER_ID));
                                            startActivity(intent);
                                        } else {
                                            Intent intent = new Intent(SetPasswordActivity.this, MainActivityWithSidePanel.class);

                                            startActivity(intent);
                                        }
                                        // finish() after starting the next screen removes this
                                        // activity from the back stack, so back from the main
                                        // screen or onboarding does not return here.
                                        finish();

                                    }

                                    @Override
                                    public void onError(String errorResponse) {

                                    }
                                });
                            } else {
                                // Same sequence as the multiple-device onSuccess above, run at
                                // once because no other device session was reported.
                                generalHelper.saveBoolean(Utility.IS_LOGGED_IN, true);
                                ViewGroup container = (ViewGroup) findViewById(android.R.id.content);
                                ViewGroup root = (ViewGroup) container.getChildAt(0);
                                generalHelper.showToast(root, response.body().getMessage());
                                if (generalHelper.getBooleanPref(Utility.IS_LOGGED_IN)) {
                                    appService.connect();
                                }
                                generalHelper.changeLanguage(SetPasswordActivity.this);
                                generalHelper.fetchCommunityFunctionality(SetPasswordActivity.this);
                                if (generalHelper.getPref(Utility.PREF_ONBOARDING_ENABLED).equalsIgnoreCase("1") && !generalHelper.getPref(Utility.PREF_ONBOARDING_DONE).equalsIgnoreCase("YES")) {
                                    String firstnm = generalHelper.getPref(Utility.FIRST_NAME);
                                    String lastnm = generalHelper.getPref(Utility.LAST_NAME);
                                    Intent intent = new Intent(getApplicationContext(), OnBoardingActivity.class);
                                    intent.putExtra("cameFrom", "SignUpActivity");
                                    intent.putExtra("designation", generalHelper.getPref(Utility.DESIGNATION));
                                    intent.putExtra("name", firstnm + " " + lastnm);
                                    intent.putExtra("profileImg", generalHelper.getPref(Utility.PROFILE_IMAGE));
                                    intent.putExtra("targetId", generalHelper.getPref(Utility.USER_ID));
                                    startActivity(intent);
                                } else {
                                    Intent intent = new Intent(SetPasswordActivity.this, MainActivityWithSidePanel.class);

                                    startActivity(intent);
                                }
                                finish();
                            }
                        }
                    } else {
                        //SUCCESS WITH ERROR
                        generalHelper.showErrorDialog(SetPasswordActivity.this, SetPasswordActivity.this, response.body().getStatus(), response.body().getMessage());
                    }
                }
                }

                // Dismissal runs after finish() may already have been called above, and any
                // exception it throws is printed and ignored.
                try {
                    if (loadingDialog.isShowing())
                        loadingDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<SocialLoginResponse> call, Throwable t) {
                System.out.println("Something with ");
                try {
                    if (loadingDialog.isShowing())
                        loadingDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * After a Facebook login it saves the token in the static field for logoutFacebook and
     * requests the profile fields listed below. socialLogin runs only from that request's
     * completion, and only when an email came back.
     */
    private FacebookCallback<LoginResult> facebookCallback = new FacebookCallback<LoginResult>() {
        @Override
        public void onSuccess(LoginResult loginResult) {
            Log.e("LoginSocial", "Facebook Login successful");
            Log.e("LoginSocial", "AccessToken " + loginResult.getAccessToken());
            Log.e("LoginSocial", "Recently Denied Permission " + loginResult.getRecentlyDeniedPermissions());
            Log.e("LoginSocial", "Recently Granted Permission " + loginResult.getRecentlyGrantedPermissions());

            facebookAccessToken = loginResult.getAccessToken();

            GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(),
                    new GraphRequest.GraphJSONObjectCallback() {
                        @Override
                        public void onCompleted(JSONObject object, GraphResponse graphResponse) {
                            Log.e("LoginSocial", graphResponse.toString());
                            try {
                                if (object.has("email"))
                                    email = object.getString("email");
                                else
                                    email = "";

                                if (object.has("id"))
                                    socialId = object.getString("id");
                                else
                                    socialId = "";

                                if (object.has("name")) {
                                    try {
                                        fullName = object.getString("name");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                if (object.has("first_name")) {
                                    firstName = object.getString("first_name");
                                }

                                if (object.has("last_name")) {
                                    lastName = object.getString("last_name");
                                }

                                // Reads the nested picture.data.url shape asked for by the
                                // picture.type(large) field. pictureUrl is reset to empty only
                                // when data exists without a url.
                                if (object.has("picture")) {
                                    JSONObject profilePicObject = object.getJSONObject("picture");
                                    if (profilePicObject.has("data")) {
                                        JSONObject data = profilePicObject.getJSONObject("data");

                                        if (data.has("url"))
                                            pictureUrl = data.getString("url");
                                        else
                                            pictureUrl = "";
                                    }
                                }

                                accessToken = facebookAccessToken.getToken();

                                System.out.println("Name: " + firstName + "\n" + " Last Name: " + lastName + "\n" + " Email ID : " + email + "\n ID : " + socialId + "\n PIC : " + pictureUrl);

                                // Without an email the server call is skipped and
                                // login_failed_email_required is shown; an account that withholds
                                // its email, for example, gets this snackbar.
                                if (email != null && !email.equalsIgnoreCase("")) {
                                    socialLogin(firstName, lastName, email, pictureUrl, "", "", "", "FACEBOOK", accessToken, socialId);
                                } else {
                                    ViewGroup container = (ViewGroup) findViewById(android.R.id.content);
                                    ViewGroup root = (ViewGroup) container.getChildAt(0);
                                    generalHelper.showToast(root, getResources().getString(R.string.login_failed_email_required));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
            // The fields parameter lists exactly what onCompleted reads. Removing a name here
            // makes the matching has() check false, and that value then stays empty or keeps its
            // previous value.
            Bundle parameters = new Bundle();
            parameters.putString("fields", "id,name,email,picture.type(large),about,first_name,last_name");
            request.setParameters(parameters);
            request.executeAsync();
        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onError(FacebookException error) {
            System.out.println("Error");
            error.printStackTrace();
        }

    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        googleApiClient = null;

    }

    /**
     * Copies the OTP-step login response into preferences, marks the user logged in, then opens
     * onboarding or the main screen using the same rule as socialLogin. getData() must be
     * non-null, since every check dereferences it. It also stores about, looking-for, industry and
     * activity level, and it stores the email as given, with no fallback. Unlike socialLogin, it
     * does not call finish().
     */
    public void handleLoginResponse(LoginAndSignupResponse signupResponse) {
        if (signupResponse.getData().getId() != null)
            generalHelper.saveEncryptedString(Utility.USER_ID, signupResponse.getData().getId());
        else
            generalHelper.saveEncryptedString(Utility.USER_ID, "");

        if (signupResponse.getData().getOnBoardingDone() != null)
            generalHelper.saveEncryptedString(Utility.PREF_ONBOARDING_DONE, signupResponse.getData().getOnBoardingDone());
        else
            generalHelper.saveEncryptedString(Utility.PREF_ONBOARDING_DONE, "");


        if (signupResponse.getData().getFirstName() != null)
            generalHelper.saveEncryptedString(Utility.FIRST_NAME, signupResponse.getData().getFirstName());
        else
            generalHelper.saveEncryptedString(Utility.FIRST_NAME, "");



        if (signupResponse.getData().getLastName() != null)
            generalHelper.saveEncryptedString(Utility.LAST_NAME, signupResponse.getData().getLastName());
        else
            generalHelper.saveEncryptedString(Utility.LAST_NAME, "");



        if (signupResponse.getData().getEmail() != null)
            generalHelper.saveEncryptedString(Utility.USER_EMAIL, signupResponse.getData().getEmail());
        else
            generalHelper.saveEncryptedString(Utility.USER_EMAIL, "");



        if (signupResponse.getData().getIsBlocked() != null && signupResponse.getData().getIsBlocked())
            generalHelper.saveEncryptedString(Utility.KEY_IS_BLOCKED, "true");
        else
            generalHelper.saveEncryptedString(Utility.KEY_IS_BLOCKED, "false");



        if (signupResponse.getData().getOrganisationName() != null)
            generalHelper.saveEncryptedString(Utility.USER_ORGANISATION, signupResponse.getData().getOrganisationName());
        else
            generalHelper.saveEncryptedString(Utility.USER_ORGANISATION, "");



        if (signupResponse.getData().getIsEmailVerified() != null && signupResponse.getData().getIsEmailVerified())
            generalHelper.saveEncryptedString(Utility.KEY_IS_EMAIL_VERIFIED, "true");
        else
            generalHelper.saveEncryptedString(Utility.KEY_IS_EMAIL_VERIFIED, "false");


        if ( signupResponse.getData().getIsPhoneVerified() != null && signupResponse.getData().getIsPhoneVerified())
            generalHelper.saveEncryptedString(Utility.KEY_IS_PHONE_VERIFIED, "true");
        else
            generalHelper.saveEncryptedString(Utility.KEY_IS_PHONE_VERIFIED, "false");



        if (signupResponse.getData().getCountry() != null)
            generalHelper.saveEncryptedString(Utility.USER_COUNTRY, signupResponse.getData().getCountry());
        else
            generalHelper.saveEncryptedString(Utility.USER_COUNTRY, "");



        if (signupResponse.getData().getState() != null)
            generalHelper.saveEncryptedString(Utility.KEY_STATE, signupResponse.getData().getState());
        else
            generalHelper.saveEncryptedString(Utility.KEY_STATE, "");



        if (signupResponse.getData().getCity() != null)
            generalHelper.saveEncryptedString(Utility.USER_CITY, signupResponse.getData().getCity());
        else
            generalHelper.saveEncryptedString(Utility.USER_CITY, "");


        if (signupResponse.getData().getPhoneCode() != null)
            generalHelper.saveEncryptedString(Utility.USER_COUNTRY_CODE, signupResponse.getData().getPhoneCode());
        else
            generalHelper.saveEncryptedString(Utility.USER_COUNTRY_CODE, "");



        if (signupResponse.getData().getPhone() != null)
            generalHelper.saveEncryptedString(Utility.USER_PHONE, signupResponse.getData().getPhone());
        else
            generalHelper.saveEncryptedString(Utility.USER_PHONE, "");



        if (signupResponse.getData().getDesignation() != null)
            generalHelper.saveEncryptedString(Utility.DESIGNATION, signupResponse.getData().getDesignation());
        else
            generalHelper.saveEncryptedString(Utility.DESIGNATION, "");



        if (signupResponse.getData().getGender() != null)
            generalHelper.saveEncryptedString(Utility.KEY_GENDER, signupResponse.getData().getGender());
        else
            generalHelper.saveEncryptedString(Utility.KEY_GENDER, "");



        if (signupResponse.getData().getProfilePictures() != null)
        {
            if (signupResponse.getData().getProfilePictures().getThumb() != null)
                generalHelper.saveEncryptedString(Utility.KEY_PROFILE_THUMB, signupResponse.getData().getProfilePictures().getThumb());
            else
                generalHelper.saveEncryptedString(Utility.KEY_PROFILE_THUMB, "");

            if (signupResponse.getData().getProfilePictures().getOrignal() != null)
                generalHelper.saveEncryptedString(Utility.PROFILE_IMAGE, signupResponse.getData().getProfilePictures().getOrignal());
            else
                generalHelper.saveEncryptedString(Utility.PROFILE_IMAGE, "");
        }
        else
        {
            generalHelper.saveEncryptedString(Utility.PROFILE_IMAGE, "");
            generalHelper.saveEncryptedString(Utility.KEY_PROFILE_THUMB, "");
        }



        if (signupResponse.getData().getUserId() != null)
            generalHelper.saveEncryptedString(Utility.USER_ID, signupResponse.getData().getUserId());
        else
            generalHelper.saveEncryptedString(Utility.USER_ID, "");



        if (signupResponse.getData().getAbout() != null)
            generalHelper.saveEncryptedString(Utility.USER_ABOUT, signupResponse.getData().getAbout());
        else
            generalHelper.saveEncryptedString(Utility.USER_ABOUT, "");


        if (signupResponse.getData().getLookingfor() != null)
            generalHelper.saveEncryptedString(Utility.KEY_LOOKING_FOR, signupResponse.getData().getLookingfor());
        else
            generalHelper.saveEncryptedString(Utility.KEY_LOOKING_FOR, "");



        if (signupResponse.getData().getOffering() != null)
            generalHelper.saveEncryptedString(Utility.KEY_OFFERING, signupResponse.getData().getOffering());
        else
            generalHelper.saveEncryptedString(Utility.KEY_OFFERING, "");



        if (signupResponse.getData().getIndustry() != null)
            generalHelper.saveEncryptedString(Utility.USER_INDUSTRY, signupResponse.getData().getIndustry());
        else
            generalHelper.saveEncryptedString(Utility.USER_INDUSTRY, "");


        if (signupResponse.getData().getActivityLevel() != null)
            generalHelper.saveEncryptedString(Utility.KEY_ACTIVITY_LEVEL, signupResponse.getData().getActivityLevel());
        else
            generalHelper.saveEncryptedString(Utility.KEY_ACTIVITY_LEVEL, "");



        if (signupResponse.getData().getAccessToken() != null)
            generalHelper.saveEncryptedString(Utility.ACCESS_TOKEN, signupResponse.getData().getAccessToken());
        else
            generalHelper.saveEncryptedString(Utility.ACCESS_TOKEN, "");


        generalHelper.saveEncryptedString(Utility.KEY_USER_ROLE, "");
        if (signupResponse.getData().getUserRole() != null && !signupResponse.getData().getUserRole().equalsIgnoreCase(""))
            generalHelper.saveEncryptedString(Utility.KEY_USER_ROLE, signupResponse.getData().getUserRole().trim());
        else
            generalHelper.saveEncryptedString(Utility.KEY_USER_ROLE, "");



        if (signupResponse.getData().getNext() != null)
            generalHelper.saveEncryptedString(Utility.KEY_NEXT, signupResponse.getData().getNext());
        else
            generalHelper.saveEncryptedString(Utility.KEY_NEXT, "");


        // The logged-in flag is written before routing. appService.connect() is called here only on the
        // main-screen branch, and not before onboarding.
        generalHelper.saveBoolean(Utility.IS_LOGGED_IN, true);

        if (generalHelper.getPref(Utility.PREF_ONBOARDING_ENABLED).equalsIgnoreCase("1") && !generalHelper.getPref(Utility.PREF_ONBOARDING_DONE).equalsIgnoreCase("YES")) {
            String firstnm = generalHelper.getPref(Utility.FIRST_NAME);
            String lastnm = generalHelper.getPref(Utility.LAST_NAME);
            Intent intent = new Intent(getApplicationContext(), OnBoardingActivity.class);
            // The OTPActivity tag lets OnBoardingActivity tell this path apart from the
            // SignUpActivity tag that socialLogin sends.
            intent.putExtra("cameFrom", "OTPActivity");
            intent.putExtra("designation", generalHelper.getPref(Utility.DESIGNATION));
            intent.putExtra("name", firstnm + " " + lastnm);
            intent.putExtra("profileImg", generalHelper.getPref(Utility.PROFILE_IMAGE));
            intent.putExtra("targetId", generalHelper.getPref(Utility.USER_ID));
            startActivity(intent);
        } else {
            if (generalHelper.getBooleanPref(Utility.IS_LOGGED_IN)) {
                appService.connect();
            }
            Intent intent = new Intent(SetPasswordActivity.this, MainActivityWithSidePanel.class);
            startActivity(intent);
        }
    }

    /**
     * Sends the email, password and confirmation through ApiClient2.refreshEvent under the
     * set_password_login key, behind a non-cancellable loading dialog. It must run after initViews
     * has built apiClient.
     */
    public void setPassword(String emailId, String pass, String confPass) {
        final LoadingDialog loadingDialog = new LoadingDialog(SetPasswordActivity.this, false);
        loadingDialog.setCancelable(false);
        loadingDialog.show();
        BodyParameterClass body= new BodyParameterClass(generalHelper);
        body.email = emailId;
        body.password = pass;
        body.confirmPassword = confPass;

        apiClient.refreshEvent(SetPasswordActivity.this, "set_password_login", body, new ApiCallback() {
            @Override
            public void onSuccess(MainResponse response) {
                // Any non-empty server message is shown whether or not the status is 200; with a
                // null response, only the dialog is dismissed.
                if(response!=null) {
                    if (response.getMessage()!=null && !response.getMessage().equalsIgnoreCase("")) {
                        ViewGroup container = (ViewGroup) findViewById(android.R.id.content);
                        ViewGroup root = (ViewGroup) container.getChildAt(0);
                        generalHelper.showToast(root, response.getMessage());
                    }
                    if(response.getStatus()!=null && response.getStatus()==200)
                    {
                        // From the OTP flow, success logs in with the stored response; without
                        // one, the user stays here with just the snackbar. For every other caller,
                        // success closes the screen.
                        if(cameFrom.equalsIgnoreCase("otpactivity")) {
                            if (loginResponse!=null)
                            {
                                handleLoginResponse(loginResponse);
                            }
                        }
                        else {
                            finish();

                        }
                    }
                }
                // The dialog is dismissed after handleLoginResponse may already have started the
                // next activity; an exception from dismiss is printed and ignored.
                try {
                    loadingDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String errorResponse) {
                // On an error only the dialog is closed; any message is left to ApiClient2.
                try {
                    loadingDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Mirrors the back-arrow case in onClick: from the OTP flow the system back key also asks
     * before discarding. Otherwise it calls finish() directly instead of super.onBackPressed().
     */
    @Override
    public void onBackPressed() {
        if (cameFrom.equalsIgnoreCase("otpactivity")) {
            generalHelper.showAlertDialog(SetPasswordActivity.this, SetPasswordActivity.this,
                    getResources().getString(R.string.discard_changes),
                    getResources().getString(R.string.cancel_pass_chng_msg),
                    getResources().getString(R.string.discard),
                    getResources().getString(R.string.cancel_cap), new
                            DialogButtonListener() {
                                @Override
                                public void onNegativeClick() {
                                }

                                @Override
                                public void onPositiveClick() {
                                    Intent intent = new Intent(SetPasswordActivity.this, LoginActivity.class);
                                    intent.putExtra("camefrom", "SimpleFinishLogin");
                                    intent.putExtra("emailId", emailId);
                                    startActivity(intent);
                                    finish();
                                }
                            });

        } else
            finish();
    }
}

