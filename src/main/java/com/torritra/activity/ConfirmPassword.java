/*
 * Lets the user set a new password after an OTP step. It reads the email, OTP and origin flag from
 * the launching intent, builds a themed two-field form, validates the entries and hands the OTP,
 * the trimmed new password and the email to OtpRequestTask. onCreate must set the window flags,
 * the generalHelper field and both typefaces before initViews runs, because initViews reads all of
 * them. The result comes back through apiCallback, and cameFrom picks every exit route:
 * "resetPassword" skips the discard dialog and ends in MainActivityWithSidePanel on success, while
 * any other value leads back to LoginActivity.
 */
package com.torritra.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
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

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.google.android.material.textfield.TextInputLayout;
import com.torritra.api.OtpRequestTask;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.Utility;
import com.torritra.helper.LocaleHelper;
import com.torritra.ifp.R;
import com.torritra.models.statecall.StateCallResponse;

/**
 * Serves as its own click listener for the reset button, back icon and show-password icon, and as
 * the text watcher for both fields.
 */
public class ConfirmPassword extends AppCompatActivity implements View.OnClickListener, TextWatcher {

    private RelativeLayout confirmScreenLayout;
    private LinearLayout backButtonLayout;
    private LinearLayout backgroundLayout, torritraLayout;

    private TextView resetPasswordText;
    private TextView infoText;
    private TextView termsText;

    private TextInputLayout newPasswordLayout;
    private TextInputLayout confirmPasswordLayout;
    private EditText newPasswordInput;
    private EditText confirmPasswordInput;

    private Button resetButton;

    private ImageView backButtonIcon;
    private ImageView viewPasswordIcon;

    private Typeface bodyTypeface, headingTypeface;

    private GeneralHelper generalHelper;
    /**
     * 1 means the confirm field masks its text and the icon offers to reveal it, and 0 means plain
     * text; only onClick flips it.
     */
    private int passwordHidden = 1;
    /**
     * Filled from the "camefrom" extra; while it stays empty, every exit path goes through the
     * discard dialog or to LoginActivity.
     */
    private String cameFrom = "";

    /**
     * Both stay empty unless the launching intent carries "emailId" or "otp", and both are passed
     * unchanged to OtpRequestTask.
     */
    private String emailId = "";
    private String otp = "";
    private ImageView logoImage;
    /**
     * Assigned only in onCreate on API 16 and up; the layout listener touches it only under an API
     * 21 check, so it is never read while null.
     */
    private Window statusBarWindow;

    /**
     * Each field has an inactive and an active underline, and the focus listeners keep exactly one
     * view of each pair visible.
     */
    private View viewNewPasswordInactive, viewNewPasswordActive;
    private View viewConfirmPasswordInactive, viewConfirmPasswordActive;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context through LocaleHelper so resources resolve in the chosen language
        // before any view is inflated.
        super.attachBaseContext(LocaleHelper.applyLocale(newBase));
    }

    @Override
    protected void onResume() {
        super.onResume();
        LocaleHelper.applyLocale(this);
    }

    /**
     * Must run after setContentView and after generalHelper and both typefaces are set, since
     * nearly every step reads them; each Color.parseColor on THEME_COLOR throws
     * IllegalArgumentException if the stored value is not a valid color string.
     */
    private void initViews() {
        confirmScreenLayout = findViewById(R.id.relativeConfirmScreen);
        backButtonLayout = findViewById(R.id.linearBackButton);
        backgroundLayout = findViewById(R.id.linearBackground);
        torritraLayout = findViewById(R.id.linearTorritra);

        resetPasswordText = findViewById(R.id.tvResetPassword);
        infoText = findViewById(R.id.tvInfo);
        termsText = findViewById(R.id.tvTerms);
        newPasswordLayout = findViewById(R.id.input_layout_new_password);
        confirmPasswordLayout = findViewById(R.id.input_layout_confirm_password);

        logoImage = findViewById(R.id.ivLogo);
        // The logo URL is IMAGE_BASE_URL, then the event id, then the fixed "/300/" segment, then
        // the event logo; for event P and logo N the result is the base followed by P + "/300/" + N.
        String eventLogoURL = Utility.IMAGE_BASE_URL + generalHelper.getPref(Utility.EVENT_ID) + "/300/" + generalHelper.getPref(Utility.EVENT_LOGO);
        Glide.with(this).load(eventLogoURL).into(logoImage);

        newPasswordInput = findViewById(R.id.etNewPassword);
        confirmPasswordInput = findViewById(R.id.etConfirmPassword);

        backButtonIcon = findViewById(R.id.ivBackButton);
        viewPasswordIcon = findViewById(R.id.ivViewPassword);

        resetButton = findViewById(R.id.btnReset);

        resetButton.setBackgroundColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));


        viewNewPasswordActive = findViewById(R.id.viewnewPasswordActive);
        viewNewPasswordInactive = findViewById(R.id.viewnewPasswordInActive);

        viewConfirmPasswordActive = findViewById(R.id.viewConfirmPasswordActive);
        viewConfirmPasswordInactive = findViewById(R.id.viewConfirmPasswordInActive);

        viewNewPasswordActive.setBackgroundColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
        viewConfirmPasswordActive.setBackgroundColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));

        generalHelper.setCursorColor(newPasswordInput, Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
        generalHelper.setCursorColor(confirmPasswordInput, Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));

        generalHelper.setHintColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)), newPasswordLayout);
        generalHelper.setHintColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)), confirmPasswordLayout);

        // One animation instance is shared by both focus listeners and replayed on whichever
        // underline becomes visible.
        final Animation scaleAnimation = AnimationUtils.loadAnimation(this, R.anim.scale_text);
        newPasswordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                // Gaining focus shows the themed active underline and hides the inactive one, and
                // losing focus reverses the swap.
                if (hasFocus) {
                    viewNewPasswordInactive.setVisibility(View.GONE);
                    viewNewPasswordActive.setVisibility(View.VISIBLE);
                    viewNewPasswordActive.startAnimation(scaleAnimation);
                } else {
                    viewNewPasswordInactive.setVisibility(View.VISIBLE);
                    viewNewPasswordActive.setVisibility(View.GONE);
                    viewNewPasswordInactive.startAnimation(scaleAnimation);
                }
            }
        });

        confirmPasswordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    viewConfirmPasswordInactive.setVisibility(View.GONE);
                    viewConfirmPasswordActive.setVisibility(View.VISIBLE);
                    viewConfirmPasswordActive.startAnimation(scaleAnimation);
                } else {
                    viewConfirmPasswordInactive.setVisibility(View.VISIBLE);
                    viewConfirmPasswordActive.setVisibility(View.GONE);
                    viewConfirmPasswordInactive.startAnimation(scaleAnimation);

                }
            }
        });


        resetPasswordText.setTypeface(headingTypeface);
        infoText.setTypeface(bodyTypeface);
        termsText.setTypeface(bodyTypeface);

        newPasswordLayout.setTypeface(bodyTypeface);
        confirmPasswordLayout.setTypeface(bodyTypeface);

        newPasswordInput.setTypeface(bodyTypeface);
        confirmPasswordInput.setTypeface(bodyTypeface);
        // The activity registers as watcher on both fields, but its three TextWatcher methods do
        // nothing, so typing has no side effect here.
        newPasswordInput.addTextChangedListener(this);
        confirmPasswordInput.addTextChangedListener(this);

        resetButton.setTypeface(headingTypeface);
        resetButton.setOnClickListener(this);
        backButtonIcon.setOnClickListener(this);
        viewPasswordIcon.setOnClickListener(this);

        newPasswordInput.setHintTextColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
        confirmPasswordInput.setHintTextColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));

        generalHelper.setHintColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)), newPasswordLayout);
        generalHelper.setHintColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)), confirmPasswordLayout);

        // Runs on every layout pass and infers whether the soft keyboard is open from how much of
        // the root view lies below the visible window frame.
        confirmScreenLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                Rect r = new Rect();
                confirmScreenLayout.getWindowVisibleDisplayFrame(r);
                int screenHeight = confirmScreenLayout.getRootView().getHeight();

                // This is the height below the visible frame, which covers the keyboard plus any
                // navigation bar.
                int keypadHeight = screenHeight - r.bottom;

                // The 15% threshold keeps a navigation bar from counting as a keyboard: with a
                // 2000 px root, r.bottom 1200 gives 800 > 300, so open, while r.bottom 1900 gives
                // 100, so closed.
                if (keypadHeight > screenHeight * 0.15) {
                    // keyboard is opened
                    backgroundLayout.setBackgroundColor(getResources().getColor(R.color.background));
                    backButtonLayout.setBackgroundColor(getResources().getColor(R.color.background));
                    // While the keyboard is up, the info, terms and branding blocks are hidden to
                    // leave room for the form, and the header areas turn flat.
                    infoText.setVisibility(View.GONE);
                    termsText.setVisibility(View.GONE);
                    torritraLayout.setVisibility(View.GONE);

                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                        statusBarWindow.setStatusBarColor(Color.TRANSPARENT);
                    }
                }
                else {
                    // keyboard is closed
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        // The closed state restores the semicircle background, the white
                        // back-button strip and the white status bar that onCreate sets on API 23
                        // and up.
                        backgroundLayout.setBackground(getResources().getDrawable(R.drawable.semicircle));
                    }
                    backButtonLayout.setBackgroundColor(getResources().getColor(R.color.white));
                    infoText.setVisibility(View.VISIBLE);
                    termsText.setVisibility(View.VISIBLE);
                    torritraLayout.setVisibility(View.VISIBLE);

                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                        statusBarWindow.setStatusBarColor(Color.WHITE);
                    }
                }
            }
        });
    }

    /**
     * Checks run in order and stop at the first failure, each showing its own toast on the root
     * content view: empty new password, helper rejection of the untrimmed new password, empty
     * confirmation, then a mismatch.
     */
    private boolean validateInputs() {
        ViewGroup parentLayout = (ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        // Both halves of this condition reduce to the trimmed new password being empty, so
        // whitespace-only input counts as empty.
        if ((newPasswordInput.getText().toString().trim().equalsIgnoreCase("") && confirmPasswordInput.getText().toString().trim().equalsIgnoreCase(""))
                || newPasswordInput.getText().toString().trim().equalsIgnoreCase("")) {
            generalHelper.showToast(parentLayout, getResources().getString(R.string.confirm_pwd));
            return false;
        } else if (!generalHelper.isValidValue(newPasswordInput.getText().toString())) {
            generalHelper.showToast(parentLayout, getResources().getString(R.string.pass_strength_msg));
            return false;

        } else if (confirmPasswordInput.getText().toString().trim().equalsIgnoreCase("")) {
            generalHelper.showToast(parentLayout, getResources().getString(R.string.confirm_pwd2));
            return false;
        } else if (!newPasswordInput.getText().toString().trim().equals(confirmPasswordInput.getText().toString().trim())) {
            generalHelper.showToast(parentLayout, getResources().getString(R.string.confirm_pwd3));
            return false;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // Coming from "resetPassword", the screen just closes; otherwise the user must confirm
        // discarding before being sent to LoginActivity.
        if (!cameFrom.equalsIgnoreCase("resetPassword")) {
            AlertDialog.Builder builder;
            builder = new AlertDialog.Builder(this);
            builder.setTitle(getResources().getString(R.string.discard_changes));
            builder.setMessage(getResources().getString(R.string.password_not_reset_msg))
                    .setCancelable(false)
                    .setPositiveButton(getResources().getString(R.string.discard), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Discard starts LoginActivity and finishes only this screen, while
                            // Cancel just closes the dialog and keeps the form.
                            Intent intent = new Intent(ConfirmPassword.this, LoginActivity.class);
                            startActivity(intent);
                            finish();
                            dialog.cancel();
                        }
                    })

                    .setNegativeButton(getResources().getString(R.string.cancel_cap), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });

            AlertDialog d = builder.create();
            d.show();
            // The button colors are applied after show(), because the dialog's buttons are only
            // available once it has been shown.
            d.getButton(d.BUTTON_NEGATIVE).setTextColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
            d.getButton(d.BUTTON_POSITIVE).setTextColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnReset:
                // Reset proceeds only when validateInputs passes; the task object is not kept, and
                // its outcome arrives in apiCallback.
                if (validateInputs())
                    new OtpRequestTask(this, this, apiCallback, "OTP", otp, newPasswordInput.getText().toString().trim(), emailId);
                break;
            case R.id.ivViewPassword:
                // Only the confirm field toggles, while the new-password field keeps the input
                // type the layout gives it.
                if (passwordHidden == 1) {
                    confirmPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT);
                    passwordHidden = 0;
                    viewPasswordIcon.setImageDrawable(getResources().getDrawable(R.drawable.passwordhide_icon));
                    // The cursor is placed at the end after the input type changes, so typing
                    // continues after the existing text.
                    confirmPasswordInput.setSelection(confirmPasswordInput.getText().length());
                } else {
                    confirmPasswordInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    passwordHidden = 1;
                    confirmPasswordInput.setSelection(confirmPasswordInput.getText().length());
                    viewPasswordIcon.setImageDrawable(getResources().getDrawable(R.drawable.passwordshow_icon));
                }
                break;
            case R.id.ivBackButton:
                // This follows the same rule as onBackPressed, but with the cancel_pass_chng_msg
                // message and fixed "Discard" and "Cancel" labels instead of string resources.
                if (!cameFrom.equalsIgnoreCase("resetPassword")) {
                    AlertDialog.Builder builder;
                    builder = new AlertDialog.Builder(this);
                    builder.setTitle(getResources().getString(R.string.discard_changes));
                    builder.setMessage(getResources().getString(R.string.cancel_pass_chng_msg))
                            .setCancelable(false)
                            .setPositiveButton("Discard", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    Intent intent = new Intent(ConfirmPassword.this, LoginActivity.class);
                                    startActivity(intent);
                                    finish();
                                    dialog.cancel();
                                }
                            })

                            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });

                    AlertDialog d = builder.create();
                    d.show();
                    d.getButton(d.BUTTON_NEGATIVE).setTextColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
                    d.getButton(d.BUTTON_POSITIVE).setTextColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
                } else {
                    finish();
                }
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Acts only when type equals "200" ignoring case; any other value leaves the form open and
     * shows nothing from here.
     */
    private OtpRequestTask.Listener apiCallback = new OtpRequestTask.Listener() {
        @Override
        public void onResult(String type, String status) {
            if (type.equalsIgnoreCase("200")) {
                if (!cameFrom.equalsIgnoreCase("resetPassword")) {
                    Intent intent = new Intent(ConfirmPassword.this, LoginActivity.class);
                    startActivity(intent);
                    // finishAffinity finishes this activity and those below it in the task with
                    // the same affinity, so back from LoginActivity cannot return to the form.
                    finishAffinity();
                } else {
                    // For the resetPassword origin, the stack is cleared first and
                    // MainActivityWithSidePanel is then started on its own.
                    finishAffinity();
                    Intent intent = new Intent(ConfirmPassword.this, MainActivityWithSidePanel.class);
                    startActivity(intent);
                }

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This local helper, bound to the activity, only applies the language; the field helper
        // created later uses the application context.
        GeneralHelper generalhelper = new GeneralHelper(this);
        generalhelper.applyLanguage(this, this);

        setContentView(R.layout.activity_confirm_password);
        // From API 16, content is laid out under the status bar. API 21 and 22 leave the bar
        // transparent, and API 23 and up make it white with dark icons through the
        // light-status-bar flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            //API 16 onwards
            statusBarWindow = getWindow();
            View decorView = statusBarWindow.getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                statusBarWindow.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                statusBarWindow.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                statusBarWindow.setStatusBarColor(Color.TRANSPARENT);

                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // For Marshmallow and above versions
                statusBarWindow.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                statusBarWindow.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                statusBarWindow.setStatusBarColor(Color.WHITE);

                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }
        // The field helper and both typefaces must exist before initViews is called at the end of
        // onCreate.
        generalHelper = new GeneralHelper(getApplicationContext());
        bodyTypeface = generalHelper.loadFont(Utility.FONT_NAME);
        headingTypeface = generalHelper.loadFont(Utility.FONT_NAME);

        // Each extra is read only when its key is present, so missing keys keep the empty-string
        // defaults.
        if (getIntent() != null && getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("emailId")) {
                emailId = getIntent().getExtras().getString("emailId");
            }

            if (getIntent().getExtras().containsKey("otp")) {
                otp = getIntent().getExtras().getString("otp");
            }

            if (getIntent().getExtras().containsKey("camefrom")) {
                cameFrom = getIntent().getExtras().getString("camefrom");
            }
        }
        StateCallResponse stateCallModel = null;
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("stateCallModel")) {
            stateCallModel = (StateCallResponse) getIntent().getSerializableExtra("stateCallModel");
        }
        initViews();
    }
}
