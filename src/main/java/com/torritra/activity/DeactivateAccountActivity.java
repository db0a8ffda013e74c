/*
 * Screen where a signed-in user deactivates their account by re-entering a password, or taps a
 * link in the info text to get an emailed OTP instead. The save button sends the password as a
 * "deactivate_profile" request through the shared ApiClient2 instance. On status 200 it wipes the
 * stored session, opens LoginActivity and closes the task's other activities. The link posts the
 * stored email to the forgot-password OTP endpoint and, on status "200", opens OTPActivity tagged
 * with cameFrom "deactivate_account". Every colour comes from the theme-colour preference through
 * Color.parseColor, which throws IllegalArgumentException for any string it cannot parse, so that
 * preference must hold a valid colour.
 */
package com.torritra.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputLayout;
import com.torritra.api.ApiClient;
import com.torritra.api.ApiService;
import com.torritra.api.ApiClient2;
import com.torritra.api.ApiCallback;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.Utility;
import com.torritra.helper.NetworkUtil;
import com.torritra.helper.LoadingDialog;
import com.torritra.helper.LocaleHelper;
import com.torritra.ifp.R;
import com.torritra.models.BodyParameterClass;
import com.torritra.models.forgotpwd.ForgotPwdResponse;
import com.torritra.reponsemodels.MainResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DeactivateAccountActivity extends AppCompatActivity {

    /**
     * The active view is shown only while the password field has focus, and the inactive view only
     * while it does not.
     */
    private View passwordInactiveView, passwordActiveView;
    private EditText passwordEdit;
    private TextView toolbarTitle, infoText;
    private TextInputLayout passwordLayout;
    private Button saveButton;
    /**
     * Application context set in onCreate and used for network checks, the shared dialog and the
     * API client, while activity is used for view lookups and dialogs.
     */
    private Context context;
    private Activity activity;
    private Toolbar toolbar;
    /**
     * Created in setupViews and used only by deactivateProfile; sendOtpToEmail shows its own local
     * dialog.
     */
    private LoadingDialog progressDialog;
    private Typeface buttonTypeface, titleTypeface;

    /**
     * Read once in onCreate, although setupViews reads the preference again in a few places.
     */
    private String themeColor;
    private GeneralHelper generalHelper;
    private ApiClient2 apiManager;

    @Override
    protected void attachBaseContext(Context base) {
        // The context that LocaleHelper.applyLocale returns replaces the base context, so every
        // resource lookup in this activity goes through it.
        super.attachBaseContext(LocaleHelper.applyLocale(base));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The helper is created first because every later step reads preferences, fonts and
        // language through it, and applyLanguage runs before setContentView so the layout inflates
        // afterwards.
        generalHelper = new GeneralHelper(this);
        generalHelper.applyLanguage(this,this);
        setContentView(R.layout.activity_deactivate_account);
        activity = this;
        context = getApplicationContext();
        themeColor = generalHelper.getPref(Utility.THEME_COLOR);
        buttonTypeface = generalHelper.loadFont(Utility.FONT_NAME);
        titleTypeface= generalHelper.loadFont(Utility.FONT_NAME);

        // On API 16 and up the content is laid out under the status bar. On API 21 and up the
        // translucent flag is cleared and the bar is painted themeColor, which takes effect only
        // with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // clear FLAG_TRANSLUCENT_STATUS flag:
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

                // finally change the color
                window.setStatusBarColor(Color.parseColor(themeColor));
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

            }
        }
        // Must run before the span and click-listener code below, because infoText, saveButton,
        // progressDialog and apiManager are assigned only inside setupViews.
        setupViews();

        // The info text has two pieces: a fixed-colour message followed by a space, then a
        // theme-coloured clickable phrase.
        SpannableStringBuilder builder = new SpannableStringBuilder();
        SpannableString spannableString = new SpannableString(getResources().getString(R.string.social_media_change_pass_msg)+" ");
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#A2000000")), 0, spannableString.length(), 0);
        builder.append(spannableString);
        spannableString = new SpannableString(getResources().getString(R.string.create_acc_change_pass_msg));
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor(themeColor)), 0, spannableString.length(), 0);
        // Tapping the phrase requests an OTP for the email held in preferences, and
        // updateDrawState removes the default underline and link colour.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                String email = generalHelper.getPref(Utility.USER_EMAIL);
                sendOtpToEmail(email);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor((Color.parseColor(themeColor)));
            }
        }, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(spannableString);
        infoText.setText(builder, TextView.BufferType.SPANNABLE);
        // Without LinkMovementMethod the ClickableSpan never receives taps, and the transparent
        // highlight hides the selection background a tap would paint.
        infoText.setMovementMethod(LinkMovementMethod.getInstance());
        infoText.setHighlightColor(Color.TRANSPARENT);

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only emptiness is checked, so a password of spaces is still sent to the server.
                if(!passwordEdit.getText().toString().isEmpty()){
                    deactivateProfile();
                }else{
                    // Toasts anchor to the first child of the window's content root, a lookup
                    // repeated in each error path below.
                    ViewGroup parentLayout = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
                    generalHelper.showToast(parentLayout,getResources().getString(R.string.password_confirm_pass_blank_reset_pass_msg));
                }
            }
        });
    }

    /**
     * Runs only after a 200 deactivation response. It calls cacheOfflineModels while the session
     * values are still intact, blanks each stored user key, then opens LoginActivity.
     * finishAffinity closes this activity and those below it in the task, so Back cannot return to
     * signed-in screens.
     */
    private void clearSessionAndLogout() {
        generalHelper.cacheOfflineModels();

        generalHelper.saveEncryptedString(Utility.ACCESS_TOKEN, "");
        generalHelper.saveEncryptedString(Utility.USER_ID, "");
        generalHelper.saveEncryptedString(Utility.USER_NAME, "");
        generalHelper.saveEncryptedString(Utility.USER_EMAIL, "");
        generalHelper.saveBoolean(Utility.IS_LOGGED_IN, false);
        generalHelper.saveEncryptedString(Utility.PROFILE_IMAGE, "");
        generalHelper.saveEncryptedString(Utility.IS_PROFILE_COMPLETED, "false");
        generalHelper.saveEncryptedString(Utility.IS_SOCIAL_LOGIN, "false");
        generalHelper.saveEncryptedString(Utility.FIRST_NAME, "");
        generalHelper.saveEncryptedString(Utility.LAST_NAME, "");
        generalHelper.saveEncryptedString(Utility.DESIGNATION, "");
        generalHelper.saveEncryptedString(Utility.USER_ORGANISATION, "");
        generalHelper.saveEncryptedString(Utility.USER_PHONE, "");
        generalHelper.saveEncryptedString(Utility.USER_COUNTRY, "");
        generalHelper.saveEncryptedString(Utility.USER_CITY, "");

        generalHelper.saveEncryptedString(Utility.USER_ABOUT, "");

        generalHelper.saveEncryptedString(Utility.USER_WEBSITE, "");
        generalHelper.saveEncryptedString(Utility.KEY_USER_TYPE, "");

        generalHelper.saveEncryptedString(Utility.USER_FACEBOOK, "");
        generalHelper.saveEncryptedString(Utility.USER_LINKEDIN, "");
        generalHelper.saveEncryptedString(Utility.USER_TWITTER, "");
        generalHelper.saveEncryptedString(Utility.USER_INSTAGRAM, "");
        generalHelper.saveEncryptedString(Utility.KEY_INTERESTS, "");
        generalHelper.saveEncryptedString(Utility.KEY_PROFILE_DATA, "");
        generalHelper.saveEncryptedString(Utility.USER_CHAT_ID, "");
        // Only the onboarding flag is written as a boolean, while the other flags are stored as
        // the strings "false".
        generalHelper.saveEncryptedString(Utility.PREF_ONBOARDING_DONE, "");
        // These three keys are plain literals rather than Utility constants, so renaming them
        // elsewhere must be matched here.
        generalHelper.saveEncryptedString("offering_ids", "");
        generalHelper.saveEncryptedString("looking_for_ids", "");
        generalHelper.saveEncryptedString("industry_editprofile_ids", "");
        generalHelper.saveEncryptedString(Utility.KEY_NOTIFICATION_COUNT,"");

        // Started before finishAffinity so the task still has a screen to show once the current
        // activities close.
        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
        startActivity(intent);

        finishAffinity();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-applies the locale each time the screen returns to the front, and the returned value
        // is not used here.
        LocaleHelper.applyLocale(this);
    }

    /**
     * Offline it only shows a toast. Online it sends the typed password and shows the
     * non-cancelable shared dialog, which both callbacks dismiss. A null response dismisses the
     * dialog and does nothing else, and onError gives no message to the user.
     */
    public void deactivateProfile(){
        if (NetworkUtil.isNetworkAvailable(context)) {
            BodyParameterClass bodyParameterClass = new BodyParameterClass(generalHelper);
            bodyParameterClass.password = passwordEdit.getText().toString();
            // The show and dismiss calls are wrapped in try/catch so that a window that is gone
            // only prints a stack trace.
            try{progressDialog.show();}catch (Exception e){e.printStackTrace();}
            apiManager.refreshEvent(activity,"deactivate_profile", bodyParameterClass, new ApiCallback() {
                @Override
                public void onSuccess(MainResponse baseModel) {
                    try{progressDialog.dismiss();}catch (Exception e){e.printStackTrace();}
                    if(baseModel !=null) {
                        // Only status 200 counts as success; any other code, such as 401, goes to
                        // the error dialog.
                        if (baseModel.getStatus() == 200) {
                            if(baseModel.getMessage() != null && !baseModel.getMessage().isEmpty()){
                                ViewGroup parentLayout = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
                                generalHelper.showToast(parentLayout,baseModel.getMessage());
                            }
                            // LoginActivity's stored login data is cleared before the local
                            // session keys, and the toast is shown just before the screen closes.
                            LoginActivity.onLogout(getApplicationContext());
                            clearSessionAndLogout();
                        }else {
                            // The "" + concatenation turns a null message into the text "null"
                            // rather than throwing.
                            generalHelper.showErrorDialog(activity,context,""+baseModel.getStatus(),""+baseModel.getMessage());
                        }
                    }
                }

                @Override
                public void onError(String error) {
                    try{progressDialog.dismiss();}catch (Exception e){e.printStackTrace();}
                }
            });
        }else{
            ViewGroup parentLayout = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
            generalHelper.showToast(parentLayout,context.getResources().getString(R.string.internet_err));
        }
    }

    public void setupViews(){
        // The dialog is not cancelable, so it stays up until a callback in deactivateProfile
        // dismisses it.
        progressDialog = new LoadingDialog(context,false);
        progressDialog.setCancelable(false);
        apiManager = ApiClient2.getInstance(context);

        toolbar = findViewById(R.id.toolbar_create_post);
        toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getResources().getString(R.string.deactivate_account_msg));
        toolbarTitle.setTypeface(titleTypeface);
        toolbar.setBackgroundColor(Color.parseColor(themeColor));
        // After setSupportActionBar the support action bar is non-null, so enabling the up arrow
        // cannot fail here, and the arrow just calls onBackPressed.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        passwordEdit=findViewById(R.id.etPassword);
        passwordActiveView=findViewById(R.id.passwordActive);
        passwordInactiveView=findViewById(R.id.passwordInactive);
        passwordLayout=findViewById(R.id.inputPassword);
        infoText=findViewById(R.id.tvInfo);
        saveButton = findViewById(R.id.btnSave);
        saveButton.setTypeface(buttonTypeface);
        // The preference is read again rather than using themeColor, so both give the same colour
        // unless the preference changes during onCreate.
        saveButton.setBackgroundColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
        passwordActiveView.setBackgroundColor(Color.parseColor(themeColor));


        generalHelper.setHintColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)),passwordLayout);
        passwordEdit.setHintTextColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));

        // One animation instance is shared by both views; it is final so the anonymous listener
        // can capture it.
        final Animation fadeAnimation;
        fadeAnimation = AnimationUtils.loadAnimation(this, R.anim.scale_text);

        passwordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focus) {
                // Gaining focus swaps the inactive view for the active one and animates it, and
                // losing focus reverses the swap.
                if (focus) {
                    passwordInactiveView.setVisibility(View.GONE);
                    passwordActiveView.setVisibility(View.VISIBLE);
                    passwordActiveView.startAnimation(fadeAnimation);

                } else {

                    passwordInactiveView.setVisibility(View.VISIBLE);
                    passwordActiveView.setVisibility(View.GONE);
                    passwordInactiveView.startAnimation(fadeAnimation);

                }
            }
        });
    }

    /**
     * Uses its own local loading dialog and a Retrofit ApiService built from ApiClient for each
     * call, separate from apiManager. enqueue runs the request off the main thread, and Retrofit
     * on Android delivers the callbacks on the main thread.
     */
    private void sendOtpToEmail(String emailId){
        if(NetworkUtil.isNetworkAvailable(context)) {
            // Built with the activity, not the application context, and dismissed in both
            // onResponse and onFailure.
            LoadingDialog progressDialog = new LoadingDialog(activity, false);
            progressDialog.setCancelable(false);
            progressDialog.show();
            BodyParameterClass bodyParameterClass = new BodyParameterClass(generalHelper);
            bodyParameterClass.email = emailId;
            Call<ForgotPwdResponse> call = ApiClient.getClient().create(ApiService.class).sendForgotPasswordOtp(bodyParameterClass);
            call.enqueue(new Callback<ForgotPwdResponse>() {
                @Override
                public void onResponse(Call<ForgotPwdResponse> call, Response<ForgotPwdResponse> response) {
                    // Retrofit leaves body() null for non-2xx replies, in which case only the
                    // dialog is dismissed and nothing is shown.
                    if (response != null && response.body() != null) {
                        // Each field starts as "" and appends the value only when it is non-null,
                        // so a null flag gives flag = "" and showUpdateNotice never receives null
                        // for these five strings.
                        String flag = "", title = "", linkName = "", buttonTitle = "", message = "";

                        if (response.body().getFlag() != null) {
                            flag = flag + response.body().getFlag();
                        }
                        if (response.body().getTitle() != null) {
                            title = title + response.body().getTitle();
                        }
                        if (response.body().getMessage() != null) {
                            message = message + response.body().getMessage();
                        }
                        if (response.body().getLink() != null) {
                            linkName = linkName + response.body().getLink();
                        }
                        if (response.body().getButtonTitle() != null) {
                            buttonTitle = buttonTitle + response.body().getButtonTitle();
                        }
                        generalHelper.showUpdateNotice(DeactivateAccountActivity.this, flag, linkName, title, message, buttonTitle);
                        // The status is compared as the string "200", unlike the integer check in
                        // deactivateProfile; the email and the server message are passed on so
                        // OTPActivity can display them.
                        if (response.body().getStatus().equalsIgnoreCase("200")) {
                            Intent intent = new Intent(DeactivateAccountActivity.this, OTPActivity.class);
                            intent.putExtra("emailId", emailId);
                            intent.putExtra("cameFrom", "deactivate_account");
                            intent.putExtra("msgToDisplay", message);
                            startActivity(intent);
                        } else {
                            generalHelper.showErrorDialog(activity,context,response.body().getStatus(),response.body().getMessage());
                        }
                    }
                    // Dismissal comes after the body is handled and is guarded so that a window
                    // that is gone only prints a stack trace.
                    try {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<ForgotPwdResponse> call, Throwable throwable) {
                    try {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    System.out.println("Something with forgot pwd otp error -- " + throwable.getMessage());
                }
            });
        }else {
            // Offline, no request is made and only the internet-error toast appears.
            ViewGroup parentLayout = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
            generalHelper.showToast(parentLayout, context.getResources().getString(R.string.internet_err));
        }
    }
}
