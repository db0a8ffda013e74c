/*
 * Lets a signed-in user change their password. The screen collects the current, new and confirm
 * passwords and checks them locally in a fixed order. It then posts them to the reset_password
 * endpoint through the shared ApiClient2 requester, and closes itself shortly after a successful
 * reply that carries a message. A clickable tail on the info text offers a second path: it
 * requests a forgot-password OTP for the stored user email and opens OTPActivity when the reply
 * status is 200. onCreate must run setupViews before building the spannable text and the save
 * handler, because both use the views and theme color it loads.
 */
package com.torritra.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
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
import com.torritra.api.ApiCallback;
import com.torritra.api.ApiClient;
import com.torritra.api.ApiClient2;
import com.torritra.api.ApiService;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.LoadingDialog;
import com.torritra.helper.LocaleHelper;
import com.torritra.helper.NetworkUtil;
import com.torritra.helper.Utility;
import com.torritra.ifp.R;
import com.torritra.models.BodyParameterClass;
import com.torritra.models.forgotpwd.ForgotPwdResponse;
import com.torritra.reponsemodels.MainResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ResetPasswordActivity extends AppCompatActivity implements View.OnFocusChangeListener {
    /**
     * Theme color string read from preferences in onCreate. It goes through Color.parseColor for
     * the status bar, toolbar, button, underlines and link span, so it must be a color string that
     * method accepts or it throws.
     */
    private String themeColor;
    private TextView toolbarTitle, infoText;
    private Toolbar toolbar;
    private EditText currentPasswordInput, newPasswordInput, confirmPasswordInput;
    private Button saveButton;
    private GeneralHelper generalHelper;
    private Typeface buttonTypeface, titleTypeface;
    /**
     * Dialog used only by callResetPasswordApi and created once in setupViews;
     * sendForgotPasswordOtp builds its own local dialog instead.
     */
    private LoadingDialog loadingDialog;
    private ApiClient2 apiRequester;
    /**
     * activity is this screen itself, while context is the application context, used for network
     * checks and string resources.
     */
    private Activity activity;
    private Context context;

    private TextInputLayout currentPasswordLayout, newPasswordLayout, confirmPasswordLayout;
    /**
     * Paired underline views per field: onFocusChange shows the active one while the field has
     * focus and the inactive one otherwise. The active one is tinted with the theme color in
     * setupViews.
     */
    private View currentPasswordInactive, currentPasswordActive;
    private View newPasswordInactive, newPasswordActive;
    private View confirmPasswordInactive, confirmPasswordActive;

    /**
     * With no network this only shows a toast. Otherwise it shows a non-cancelable loading dialog
     * and sends the email in a BodyParameterClass. The anonymous callback handles the reply and
     * dismisses the dialog on both its reply path and its failure path.
     */
    private void sendForgotPasswordOtp(final String emailId) {
        if (NetworkUtil.isNetworkAvailable(context)) {
            // Local dialog shadowing the field, so this request's dialog is shown and dismissed
            // independently of the reset request's dialog.
            final LoadingDialog loadingDialog = new LoadingDialog(this, false);
            loadingDialog.setCancelable(false);
            loadingDialog.show();

            final BodyParameterClass bodyParameterClass = new BodyParameterClass(generalHelper);
            bodyParameterClass.email = emailId;

            ApiService apiService = ApiClient.getClient().create(ApiService.class);
            apiService.sendForgotPasswordOtp(bodyParameterClass).enqueue(new Callback<ForgotPwdResponse>() {
                @Override
                public void onResponse(Call<ForgotPwdResponse> call, Response<ForgotPwdResponse> response) {
                    // Reply handling is skipped when the response or its body is null; the dialog
                    // is still dismissed below.
                    if (response != null && response.body() != null) {

                        // Each text starts empty and takes the reply value only when it is
                        // non-null, so showUpdateNotice always receives non-null strings; a null
                        // link, for example, arrives as an empty string.
                        String flagToCheck = "";
                        String titleToCheck = "";
                        String messageToCheck = "";
                        String linkToCheck = "";
                        String buttonTitleToCheck = "";

                        if (response.body().getFlag() != null)
                            flagToCheck = flagToCheck + response.body().getFlag();

                        if (response.body().getTitle() != null)
                            titleToCheck = titleToCheck + response.body().getTitle();

                        if (response.body().getMessage() != null)
                            messageToCheck = messageToCheck + response.body().getMessage();

                        if (response.body().getLink() != null)
                            linkToCheck = linkToCheck + response.body().getLink();

                        if (response.body().getButtonTitle() != null)
                            buttonTitleToCheck = buttonTitleToCheck + response.body().getButtonTitle();

                        // Runs before the status check, so it is invoked for every reply with a
                        // non-null body.
                        generalHelper.showUpdateNotice(ResetPasswordActivity.this, flagToCheck, linkToCheck, titleToCheck, messageToCheck, buttonTitleToCheck);

                        // Status is compared as a string, ignoring case. Only "200" opens
                        // OTPActivity, which is passed the email and a cameFrom value of
                        // forgotPwd.
                        if (response.body().getStatus().equalsIgnoreCase("200")) {
                            Intent intent = new Intent(ResetPasswordActivity.this, OTPActivity.class);
                            intent.putExtra("emailId", emailId);
                            intent.putExtra("cameFrom", "forgotPwd");
                            startActivity(intent);
                        }

                        // Called after the status check whatever its outcome, with the reply's raw
                        // status and message.
                        generalHelper.showErrorDialog(activity, context, response.body().getStatus(), response.body().getMessage());
                    }
                    // Guarded by isShowing so dismiss is only called while the dialog is still
                    // visible.
                    if (loadingDialog.isShowing())
                        loadingDialog.dismiss();
                }

                @Override
                public void onFailure(Call<ForgotPwdResponse> call, Throwable t) {
                    if (loadingDialog.isShowing())
                        loadingDialog.dismiss();
                    System.out.println("Something with forgot pwd otp error -- " + t.getMessage());
                }
            });
        } else {
            // Toast anchor: the first child of the activity's content frame, which is the root of
            // the inflated layout.
            ViewGroup viewGroup = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
            generalHelper.showToast(viewGroup, context.getResources().getString(R.string.internet_err));
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.applyLocale(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Order matters. generalHelper must exist before applyLanguage runs and before the
        // preferences and fonts below are read. The language is also applied before setContentView
        // inflates the layout.
        activity = this;
        context = getApplicationContext();
        generalHelper = new GeneralHelper(activity);
        generalHelper.applyLanguage(this, this);
        setContentView(R.layout.activity_reset_password);

        themeColor = generalHelper.getPref(Utility.THEME_COLOR);
        buttonTypeface = generalHelper.loadFont(Utility.FONT_NAME);
        titleTypeface = generalHelper.loadFont(Utility.FONT_NAME);

        // Lets the layout draw behind the system bars. On Lollipop and later, the
        // translucent-status flag is cleared so that setStatusBarColor takes effect with the theme
        // color.
        if (Build.VERSION.SDK_INT >= 16) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            View decorView = window.getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

                int statusBarColor = Color.parseColor(themeColor);
                window.setStatusBarColor(statusBarColor);

                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            }
        }

        // Must come before the code below, which uses infoText and saveButton found in setupViews.
        setupViews();

        // Info text has two parts: a dimmed explanation followed by a theme-colored clickable
        // sentence.
        SpannableStringBuilder infoBuilder = new SpannableStringBuilder();

        SpannableString explanationText = new SpannableString(getResources().getString(R.string.social_media_change_pass_msg) + " ");
        // #A2000000 is ARGB black with alpha 0xA2 (162 of 255), about 64% opacity.
        explanationText.setSpan(new ForegroundColorSpan(Color.parseColor("#A2000000")), 0, explanationText.length(), 0);
        infoBuilder.append(explanationText);

        SpannableString linkText = new SpannableString(getResources().getString(R.string.create_acc_change_pass_msg));
        linkText.setSpan(new ForegroundColorSpan(Color.parseColor(themeColor)), 0, linkText.length(), 0);
        // Tapping the second part sends a forgot-password OTP to the email stored in preferences
        // under USER_EMAIL.
        ClickableSpan clickableSpan = new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                String emailId = generalHelper.getPref(Utility.USER_EMAIL);
                sendForgotPasswordOtp(emailId);
            }

            @Override
            public void updateDrawState(TextPaint ds) {// override updateDrawState
                // The base call applies the default link color and underline, so both are
                // overridden right after it.
                super.updateDrawState(ds);
                ds.setUnderlineText(false); // set to false to remove underline
                ds.setColor(Color.parseColor(themeColor));
            }
        };
        // SPAN_EXCLUSIVE_EXCLUSIVE over exactly linkText's length means only the second sentence
        // responds to taps.
        linkText.setSpan(clickableSpan, 0, linkText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        infoBuilder.append(linkText);

        infoText.setText(infoBuilder, TextView.BufferType.SPANNABLE);
        // LinkMovementMethod is what delivers taps to the ClickableSpan; the transparent highlight
        // hides the tap flash.
        infoText.setMovementMethod(LinkMovementMethod.getInstance());
        infoText.setHighlightColor(Color.TRANSPARENT);

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order and stop at the first failure, showing one toast: blank
                // current, blank new, new failing isAvailable, blank confirm, then new and confirm
                // differing. For example, current "a" with an empty new password shows only the
                // new-password-blank toast.
                boolean allValidated = false;
                ViewGroup viewGroup = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);

                if (currentPasswordInput.getText().toString().equals(""))
                    generalHelper.showToast(viewGroup, getResources().getString(R.string.password_blank_reset_pass_msg));
                else if (newPasswordInput.getText().toString().equals(""))
                    generalHelper.showToast(viewGroup, getResources().getString(R.string.new_pass_blank_reset_pass_msg));
                else if (!generalHelper.isValidValue(newPasswordInput.getText().toString()))
                    generalHelper.showToast(viewGroup, getResources().getString(R.string.pass_strength_msg));
                else if (confirmPasswordInput.getText().toString().equals(""))
                    generalHelper.showToast(viewGroup, getResources().getString(R.string.confirm_pass_blank_reset_pass_msg));
                else if (!newPasswordInput.getText().toString().equals(confirmPasswordInput.getText().toString()))
                    generalHelper.showToast(viewGroup, getResources().getString(R.string.password_confirm_pass_not_match_reset_pass_msg));
                else
                    allValidated = true;

                if (allValidated) {
                    // Reached only when every check passed.
                    callResetPasswordApi();
                }
            }
        });
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        Animation pop_in = AnimationUtils.loadAnimation(this, R.anim.scale_text);
        switch (v.getId()) {
            case R.id.etCurrentPassword:
                if (hasFocus) {
                    currentPasswordInactive.setVisibility(View.GONE);
                    currentPasswordActive.setVisibility(View.VISIBLE);
                    currentPasswordActive.startAnimation(pop_in);
                } else {
                    currentPasswordInactive.setVisibility(View.VISIBLE);
                    currentPasswordActive.setVisibility(View.GONE);
                    currentPasswordInactive.startAnimation(pop_in);
                }
                break;
            case R.id.etNewPassword:
                if (hasFocus) {
                    newPasswordInactive.setVisibility(View.GONE);
                    newPasswordActive.setVisibility(View.VISIBLE);
                    newPasswordActive.startAnimation(pop_in);
                } else {
                    newPasswordInactive.setVisibility(View.VISIBLE);
                    newPasswordActive.setVisibility(View.GONE);
                    newPasswordInactive.startAnimation(pop_in);
                }
                break;
            case R.id.etConfirmPassword:
                if (hasFocus) {
                    confirmPasswordInactive.setVisibility(View.GONE);
                    confirmPasswordActive.setVisibility(View.VISIBLE);
                    confirmPasswordActive.startAnimation(pop_in);
                } else {
                    confirmPasswordInactive.setVisibility(View.VISIBLE);
                    confirmPasswordActive.setVisibility(View.GONE);
                    confirmPasswordInactive.startAnimation(pop_in);
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
       // Reapplies the locale to this activity on every resume.
       LocaleHelper.applyLocale(this);
    }

    /**
     * Finds and styles the views. The theme color and fonts must already be loaded by onCreate,
     * because parseColor and setTypeface use them here.
     */
    public void setupViews() {
        // Cancel is disabled so the dialog stays up until the reset request's callback dismisses
        // it.
        loadingDialog = new LoadingDialog(ResetPasswordActivity.this, false);
        loadingDialog.setCancelable(false);
        apiRequester = ApiClient2.getInstance(getApplicationContext());
        toolbar = findViewById(R.id.toolbar_create_post);
        toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getResources().getString(R.string.reset_password));
        toolbarTitle.setTypeface(titleTypeface);
        toolbar.setBackgroundColor(Color.parseColor(themeColor));
        setSupportActionBar(toolbar);
        // The Up arrow in the toolbar behaves like the back button.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        //textviews
        infoText = findViewById(R.id.tvInfo);
        //buttons
        saveButton = findViewById(R.id.btnSave);
        //credentials
        currentPasswordInput = findViewById(R.id.etCurrentPassword);
        newPasswordInput = findViewById(R.id.etNewPassword);
        confirmPasswordInput = findViewById(R.id.etConfirmPassword);
        //coloring
        saveButton.setBackgroundColor(Color.parseColor(themeColor));
        //custom fonts
        saveButton.setTypeface(buttonTypeface);

        currentPasswordLayout = findViewById(R.id.inputCurrentPassword);
        newPasswordLayout = findViewById(R.id.inputNewPassword);
        confirmPasswordLayout = findViewById(R.id.inputConfirmPassword);

        currentPasswordInactive = findViewById(R.id.currentPasswordInactive);
        currentPasswordActive = findViewById(R.id.currentPasswordActive);

        newPasswordInactive = findViewById(R.id.newPasswordInactive);
        newPasswordActive = findViewById(R.id.newPasswordActive);

        confirmPasswordInactive = findViewById(R.id.confirmPasswordInactive);
        confirmPasswordActive = findViewById(R.id.confirmPasswordActive);

        // Only the active underlines take the theme color; the inactive ones keep their layout
        // styling.
        currentPasswordActive.setBackgroundColor(Color.parseColor(themeColor));
        newPasswordActive.setBackgroundColor(Color.parseColor(themeColor));
        confirmPasswordActive.setBackgroundColor(Color.parseColor(themeColor));

        // hint colors follow the theme color
        generalHelper.setHintColor(android.graphics.Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)), currentPasswordLayout);
        generalHelper.setHintColor(android.graphics.Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)), newPasswordLayout);
        generalHelper.setHintColor(android.graphics.Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)), confirmPasswordLayout);
        // The EditText hint colors are set separately from the TextInputLayout ones, re-reading
        // the preference each time rather than using themeColor.
        currentPasswordInput.setHintTextColor(android.graphics.Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
        newPasswordInput.setHintTextColor(android.graphics.Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
        confirmPasswordInput.setHintTextColor(android.graphics.Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));

        // Focus listeners are attached last, after the underline views they toggle have been
        // found.
        confirmPasswordInput.setOnFocusChangeListener(this);
        newPasswordInput.setOnFocusChangeListener(this);
        currentPasswordInput.setOnFocusChangeListener(this);
    }

    /**
     * Posts the three password fields to reset_password through apiRequester; without network only
     * a toast is shown. The dialog's show and dismiss calls are wrapped in try/catch, so a failure
     * there is printed instead of stopping the request or the reply handling.
     */
    public void callResetPasswordApi() {
        if (NetworkUtil.isNetworkAvailable(context)) {
            try {
                loadingDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Values are sent exactly as typed, without trimming.
            BodyParameterClass bodyParameterClass = new BodyParameterClass(generalHelper);
            bodyParameterClass.current = currentPasswordInput.getText().toString();
            bodyParameterClass.newPassword = newPasswordInput.getText().toString();
            bodyParameterClass.confirmPassword = confirmPasswordInput.getText().toString();

            apiRequester.refreshEvent(activity, "reset_password", bodyParameterClass, new ApiCallback() {
                @Override
                public void onSuccess(MainResponse mainResponse) {
                    try {
                        loadingDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A null reply does nothing beyond the dialog dismissal above.
                    if (mainResponse != null) {
                        // Status is numeric here, unlike the string status checked in
                        // sendForgotPasswordOtp.
                        if (mainResponse.getStatus() == 200) {
                            if (mainResponse.getData() != null) {
                                System.out.println("Something with forgot pwd response - " + mainResponse.getStatus());
                                if (mainResponse.getMessage() != null && !mainResponse.getMessage().isEmpty()) {
                                    ViewGroup viewGroup = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
                                    generalHelper.showToast(viewGroup, mainResponse.getMessage());
                                }
                            }
                            // Only a non-empty message triggers the close. The screen finishes
                            // 1800 ms after the toast so it can be read, and a 200 reply without a
                            // message leaves the screen open.
                            if (mainResponse.getMessage() != null && !mainResponse.getMessage().isEmpty()) {
                                ViewGroup viewGroup = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
                                if (mainResponse.getData() == null)
                                    generalHelper.showToast(viewGroup, mainResponse.getMessage());
                                final Handler handler = new android.os.Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        finish();
                                    }
                                }, 1800);
                            }
                        } else {
                            // Non-200 statuses go to the error dialog; concatenating with an empty
                            // string turns a null message into the text "null".
                            generalHelper.showErrorDialog(activity, context, mainResponse.getStatus() + "", mainResponse.getMessage() + "");
                        }
                    }
                }

                @Override
                public void onError(String error) {
                    try {
                        loadingDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            ViewGroup viewGroup = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
            generalHelper.showToast(viewGroup, context.getResources().getString(R.string.internet_err));
        }
    }
}
