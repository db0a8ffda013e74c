/*
 * Runs the one-time-code screen: onCreate reads the intent extras, then initViews builds the four
 * digit boxes, the password field, the on-screen keypad and the resend countdown. Keypad taps
 * write into whichever box has focus, and the box TextWatchers move focus forward after a digit or
 * back after a delete, using the shared deleting flag. The Done button picks one of three tasks
 * from cameFrom and the OTP prefs: OtpLoginTask, OtpSignupTask or OtpRequestTask. Each task's
 * listener moves on to the next screen only when the status is "200". Resend posts a fresh code
 * request and, on success, restarts the 30-second countdown that gates the next resend.
 */
package com.torritra.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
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
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.google.android.material.textfield.TextInputLayout;
import com.torritra.api.ApiClient;
import com.torritra.api.ApiService;
import com.torritra.api.ApiClient2;
import com.torritra.api.OtpRequestTask;
import com.torritra.api.OtpLoginTask;
import com.torritra.api.OtpSignupTask;
import com.torritra.application.ChatApplication;
import io.socket.client.Socket;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.Utility;
import com.torritra.helper.NetworkUtil;
import com.torritra.helper.LocaleHelper;
import com.torritra.ifp.R;
import com.torritra.models.BodyParameterClass;
import com.torritra.models.forgotpwd.ForgotPwdResponse;
import com.torritra.models.loginAndSignup.LoginAndSignupResponse;
import com.torritra.models.statecall.StateCallResponse;

import java.text.DecimalFormat;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OTPActivity extends AppCompatActivity implements View.OnClickListener {
    private GeneralHelper helper;
    private Typeface typeface;
    private TextView cancelText, incorrectEmailText;
    private ImageView backButton;
    private EditText otpEditText1, otpEditText2, otpEditText3, otpEditText4, passwordEditText;
    private Button digitButton0, digitButton1, digitButton2, digitButton3, digitButton4, digitButton5, digitButton6, digitButton7, digitButton8, digitButton9, doneButton;
    private ImageView deleteButton, viewPasswordIcon;
    private TextView enterEmailText;
    private TextInputLayout passwordLayout;
    private LinearLayout emailLayout;
    private LinearLayout mainLayout;
    private LinearLayout torritraLayout;
    private LinearLayout backButtonLayout;
    /**
     * Identifier the code was sent to, from the "emailId" extra. It is shown in bold in the prompt
     * and sent with every task and resend call; it stays null when the extra is absent.
     */
    private String emailId;
    /**
     * Set from the "cameFrom" extra and compared ignoring case; only "login" (plus
     * "deactivate_account" for the incorrect-email link) changes the flow. The "" default sends
     * Done to the OtpRequestTask path.
     */
    private String cameFrom = "";
    private TextView resendText;
    private TextView resendText2;
    /**
     * One-shot toast text from the "msgToDisplay" extra, shown by initViews and then reset to ""
     * so it does not appear twice.
     */
    private String messageToDisplay = "";
    /**
     * 1 means the password field is masked and 0 means it is shown in plain text; the eye icon
     * click flips it.
     */
    private int passwordToggleState = 1;
    private LinearLayout otpBoxLayout;
    private TableLayout passwordTable;
    private ImageView eventLogo;
    /**
     * Dial code from the "phone_code" extra, added to the login resend request only when
     * OTP_ID_TYPE is "phone".
     */
    private String phoneCode;
    /**
     * Assigned in onCreate on API 16 and above, before initViews uses it for status bar colour and
     * soft input mode.
     */
    private Window window;
    private RelativeLayout screenLayout;
    // Set by the delete key so the OTP box watchers move focus back instead of forward
    private boolean deleting = false;
    private View passwordActiveView;
    private View passwordInactiveView;
    /**
     * Application-wide socket taken from ChatApplication; connected after a successful OTP login
     * when chat is enabled.
     */
    private Socket chatManager;
    /**
     * Last four-digit code built from the boxes. sendOtpListener reads it back to pass on to
     * ConfirmPassword, so it must be set before OtpRequestTask is started.
     */
    private String otp;
    /**
     * Holds the most recently started countdown so onDestroy can cancel it. A resend is only
     * accepted once the previous countdown has finished, so keeping just the latest one is enough.
     */
    private CountDownTimer resendTimer;


    /**
     * Converts dp to whole pixels by scaling with the display density and rounding half up. For
     * example, 15 dp at density 2.0 gives 15*2+0.5=30.5, cast to 30; at density 1.5 it gives
     * 22.5+0.5=23.
     */
    private static int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Looks up and styles every view, wires this activity as the click listener, and sets up the
     * box watchers and the keyboard-height listener. It depends on cameFrom, emailId,
     * messageToDisplay and window already being set by onCreate.
     */
    private void initViews() {
        new ApiClient2(getApplicationContext());
        typeface = helper.loadFont(Utility.FONT_NAME);
        helper.loadFont(Utility.FONT_NAME);
        screenLayout = findViewById(R.id.relativeOTPScreen);
        backButton = findViewById(R.id.ivBackButton);
        deleteButton = findViewById(R.id.ivDeleteButton);
        doneButton = findViewById(R.id.btnDone);
        passwordLayout = findViewById(R.id.input_layout_password);

        // THEME_COLOR must hold a string Color.parseColor accepts, such as "#RRGGBB"; the same
        // preference colours the underline, hint and cursor further down.
        doneButton.setBackgroundColor(Color.parseColor(helper.getPref(Utility.THEME_COLOR)));
        doneButton.setTypeface(typeface);
        enterEmailText = findViewById(R.id.tvEnterEmail);
        cancelText = findViewById(R.id.tvCancel);
        incorrectEmailText = findViewById(R.id.tvIncorrectEmail);
        viewPasswordIcon = findViewById(R.id.ivViewPassword);
        passwordInactiveView = findViewById(R.id.passwordInactive);
        passwordActiveView = findViewById(R.id.passwordActive);

        if (helper.getPref(Utility.IS_OTP_LOGIN).equalsIgnoreCase("YES")) {
            if (helper.getPref(Utility.OTP_TYPE).equalsIgnoreCase("predefined")) {

            } else if (helper.getPref(Utility.OTP_TYPE).equalsIgnoreCase("automate")) {

            }
        }

        // The button reads "login" on every path; the login branches further down set it again.
        doneButton.setText(getResources().getString(R.string.login));
        // The incorrect-email link shows only when the screen was not opened from login or account
        // deactivation; tapping it finishes the activity and returns to the previous screen.
        if (!cameFrom.equals("deactivate_account") && !cameFrom.equals("login")) {
            incorrectEmailText.setVisibility(View.VISIBLE);
        } else {
            incorrectEmailText.setVisibility(View.GONE);
            // resendText is looked up further down in this method, so this guard skips the call
            // whenever it has not been assigned yet. The login branch below sets its gravity again
            // after lookup.
            if (resendText != null) {
                resendText.setGravity(Gravity.CENTER_HORIZONTAL);
            }

        }
        // The toast is anchored on the first child of the content frame, which is the root view
        // from activity_otp.
        if (messageToDisplay != null && !messageToDisplay.equals("")) {
            ViewGroup viewGroup = (ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
            helper.showToast(viewGroup, messageToDisplay);
            messageToDisplay = "";
        }
        digitButton0 = (Button) findViewById(R.id.tv0);
        digitButton1 = (Button) findViewById(R.id.tv1);
        digitButton2 = (Button) findViewById(R.id.tv2);
        digitButton3 = (Button) findViewById(R.id.tv3);
        digitButton4 = (Button) findViewById(R.id.tv4);
        digitButton5 = (Button) findViewById(R.id.tv5);
        digitButton6 = (Button) findViewById(R.id.tv6);
        digitButton7 = (Button) findViewById(R.id.tv7);
        digitButton8 = (Button) findViewById(R.id.tv8);
        digitButton9 = (Button) findViewById(R.id.tv9);

        digitButton0.setText(helper.formatNumber("0"));
        digitButton1.setText(helper.formatNumber("1"));
        digitButton2.setText(helper.formatNumber("2"));
        digitButton3.setText(helper.formatNumber("3"));
        digitButton4.setText(helper.formatNumber("4"));
        digitButton5.setText(helper.formatNumber("5"));
        digitButton6.setText(helper.formatNumber("6"));
        digitButton7.setText(helper.formatNumber("7"));
        digitButton8.setText(helper.formatNumber("8"));
        digitButton9.setText(helper.formatNumber("9"));


        resendText = findViewById(R.id.tvResend);
        resendText2 = findViewById(R.id.tvResend2);

        // Starts the first countdown as soon as the screen opens: 30 seconds with a tick every
        // second. While it runs, both resend labels show the remaining time and cannot be clicked.
        resendTimer = new CountDownTimer(30000, 1000) {
            public void onTick(long millisUntilFinished) {
                // Whole seconds left are formatted to two digits. For example, 29500 ms gives 29
                // and shows "…: 00:29", and 4999 ms gives 4 and shows "00:04". The fixed "00:"
                // minutes prefix holds because the timer never exceeds 30 s.
                resendText.setText(getResources().getString(R.string.resend_in) + ": 00:" + new DecimalFormat("00").format(millisUntilFinished / 1000));
                resendText2.setText(getResources().getString(R.string.resend_in) + ": 00:" + new DecimalFormat("00").format(millisUntilFinished / 1000));
                resendText.setClickable(false);
                resendText2.setClickable(false);

            }

            // Setting the label to the resend_otp string is what re-enables resend, because
            // onClick compares the label text against that same string before sending.
            public void onFinish() {
                resendText.setText(getResources().getString(R.string.resend_otp));
                resendText2.setText(getResources().getString(R.string.resend_otp));
                resendText.setClickable(true);
                resendText2.setClickable(true);
            }
        }.start();

        emailLayout = findViewById(R.id.linearEmail);
        mainLayout = findViewById(R.id.linearMain);
        torritraLayout = findViewById(R.id.linear_Torritra);
        backButtonLayout = findViewById(R.id.linearBackButton);
        otpBoxLayout = findViewById(R.id.linearOTPBox);
        passwordEditText = findViewById(R.id.etPassword);
        passwordTable = findViewById(R.id.tablePasswordBox);
        eventLogo = findViewById(R.id.ivEventLogo);
        // The focused underline, the hint and the cursor all take the event theme colour; the
        // inactive underline keeps its layout colour.
        passwordActiveView.setBackgroundColor(Color.parseColor(helper.getPref(Utility.THEME_COLOR)));
        passwordEditText.setHintTextColor(Color.parseColor(helper.getPref(Utility.THEME_COLOR)));
        helper.setHintColor(Color.parseColor(helper.getPref(Utility.THEME_COLOR)), passwordLayout);
        helper.setCursorColor(passwordEditText, Color.parseColor(helper.getPref(Utility.THEME_COLOR)));


        // Builds the event logo URL from the image base, the event id, a fixed "/300/" path
        // segment and the stored logo name; Glide loads it asynchronously into eventLogo.
        String urlEventLogo = Utility.IMAGE_BASE_URL + helper.getPref(Utility.EVENT_ID) + "/300/" + helper.getPref(Utility.EVENT_LOGO);
        Glide.with(this)
                .load(urlEventLogo)
                .into(eventLogo);

        doneButton.setBackgroundColor(Color.parseColor(helper.getPref(Utility.THEME_COLOR)));
        enterEmailText.setTypeface(typeface);
        incorrectEmailText.setTypeface(typeface);
        cancelText.setTypeface(typeface);
        digitButton0.setTypeface(typeface);
        digitButton1.setTypeface(typeface);
        digitButton2.setTypeface(typeface);
        digitButton3.setTypeface(typeface);
        digitButton4.setTypeface(typeface);
        digitButton5.setTypeface(typeface);
        digitButton6.setTypeface(typeface);
        digitButton7.setTypeface(typeface);
        digitButton8.setTypeface(typeface);
        digitButton9.setTypeface(typeface);

        otpEditText1 = findViewById(R.id.etotp1);
        otpEditText2 = findViewById(R.id.etotp2);
        otpEditText3 = findViewById(R.id.etotp3);
        otpEditText4 = findViewById(R.id.etotp4);

        // On API 26 and above, box 1 takes focus at once so the first keypad tap has a target.
        // Digit taps land only in a focused box.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            otpEditText1.requestFocus();
        }

        otpEditText1.setTypeface(typeface);
        otpEditText2.setTypeface(typeface);
        otpEditText3.setTypeface(typeface);
        otpEditText4.setTypeface(typeface);

        incorrectEmailText.setOnClickListener(this);
        resendText.setOnClickListener(this);
        resendText2.setOnClickListener(this);
        digitButton0.setOnClickListener(this);
        digitButton1.setOnClickListener(this);
        digitButton2.setOnClickListener(this);
        digitButton3.setOnClickListener(this);
        digitButton4.setOnClickListener(this);
        digitButton5.setOnClickListener(this);
        digitButton6.setOnClickListener(this);
        digitButton7.setOnClickListener(this);
        digitButton8.setOnClickListener(this);
        digitButton9.setOnClickListener(this);
        otpBoxLayout.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);
        incorrectEmailText.setOnClickListener(this);
        viewPasswordIcon.setOnClickListener(this);


        // Swaps the inactive and active underline views as the password field gains or loses
        // focus, and plays the same scale animation on whichever becomes visible.
        final Animation fadeAnimation = AnimationUtils.loadAnimation(this, R.anim.scale_text);
        passwordEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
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

        // When password login is enabled, the cancel label offers "use password", and tapping it
        // finishes this screen. An "isLogin" extra of "true" relabels it "cancel", and onClick
        // then ignores taps because the text no longer matches use_password.
        if (helper.getPref(Utility.USE_PASSWORD_ENABLED).equalsIgnoreCase("true")) {
            cancelText.setText(getResources().getString(R.string.use_password));

            if (getIntent().getStringExtra("isLogin") != null && getIntent().getStringExtra("isLogin").equalsIgnoreCase("true")) {
                cancelText.setText(getResources().getString(R.string.cancel));

            }
        }

        // The OTP boxes are filled from the on-screen digit buttons, not the soft keyboard
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            otpEditText1.setShowSoftInputOnFocus(false);
            otpEditText2.setShowSoftInputOnFocus(false);
            otpEditText3.setShowSoftInputOnFocus(false);
            otpEditText4.setShowSoftInputOnFocus(false);

        }


        // For an "other"/"others" identifier type the field is hinted as a password and the
        // sent-to prompt is hidden; otherwise it is hinted as an OTP. resendText2 starts hidden
        // either way, and only the login-predefined branch below may show it.
        if (helper.getPref(Utility.OTP_ID_TYPE).equalsIgnoreCase("other") || helper.getPref(Utility.OTP_ID_TYPE).equalsIgnoreCase("others")) {
            passwordLayout.setHint(getResources().getString(R.string.password));
            enterEmailText.setVisibility(View.GONE);
            resendText2.setVisibility(View.GONE);
        } else {
            enterEmailText.setVisibility(View.VISIBLE);
            resendText2.setVisibility(View.GONE);
            passwordLayout.setHint(getResources().getString(R.string.otp));

        }

        // The identifier is wrapped in <b> tags and parsed by Html.fromHtml so it appears bold. If
        // no emailId extra was passed, string concatenation inserts the text "null".
        String otpText = getResources().getString(R.string.please_enter_the_one_time_password_sent_to) + " <b>" + emailId + "</b>";
        enterEmailText.setText(Html.fromHtml(otpText));
        // Box 1 watcher. When emptied, the box shrinks to a 15 dp placeholder with the otp
        // drawable; when filled, it grows to wrap its digit and focus jumps to box 2. Unlike the
        // other watchers it does not clear deleting.
        otpEditText1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().isEmpty()) {
                    if (Build.VERSION.SDK_INT < 16) {
                        return;
                    }
                    // Empty-box look: 15x15 dp with 11/12/11/13 dp margins. These values are
                    // repeated in all four watchers and should be kept in step with them.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dpToPx(OTPActivity.this, 15), dpToPx(OTPActivity.this, 15));
                    params.setMargins(dpToPx(OTPActivity.this, 11), dpToPx(OTPActivity.this, 12), dpToPx(OTPActivity.this, 11), dpToPx(OTPActivity.this, 13));
                    otpEditText1.setLayoutParams(params);
                    otpEditText1.setBackground(getResources().getDrawable(R.drawable.otp));
                    if (deleting) {
                        otpEditText1.requestFocus();
                    }
                } else {
                    // Filled-box look: wrap content, 10 dp side margins, plain background colour,
                    // so the digit replaces the placeholder.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.setMargins(dpToPx(OTPActivity.this, 10), 0, dpToPx(OTPActivity.this, 10), 0);
                    otpEditText1.setLayoutParams(params);
                    otpEditText1.setBackgroundColor(getResources().getColor(R.color.background));
                    otpEditText2.requestFocus();
                }
            }
        });
        // Box 2 watcher. When a delete empties it, focus goes to box 1 if all four boxes are
        // empty, otherwise it stays on box 2, and deleting is reset. When it is emptied without a
        // delete, focus falls back to box 1.
        otpEditText2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().isEmpty()) {
                    if (Build.VERSION.SDK_INT < 16) {
                        return;
                    }
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dpToPx(OTPActivity.this, 15), dpToPx(OTPActivity.this, 15));
                    params.setMargins(dpToPx(OTPActivity.this, 11), dpToPx(OTPActivity.this, 12), dpToPx(OTPActivity.this, 11), dpToPx(OTPActivity.this, 13));
                    otpEditText2.setLayoutParams(params);
                    otpEditText2.setBackground(getResources().getDrawable(R.drawable.otp));
                    // Trace: boxes hold 1,2,_,_ with box 3 focused; delete clears box 2, box 1
                    // still holds a digit, so focus lands on box 2, ready for the next digit or
                    // delete.
                    if (deleting) {
                        if (otpEditText2.getText().toString().isEmpty() && otpEditText3.getText().toString().isEmpty() && otpEditText4.getText().toString().isEmpty() && otpEditText1.getText().toString().isEmpty()) {
                            otpEditText1.requestFocus();
                        } else {
                            otpEditText2.requestFocus();
                        }
                        deleting = false;
                    } else {
                        // Reached when the boxes are cleared in code, as in sendOtpListener. Each
                        // watcher then pulls focus one box back, and the listener refocuses box 1
                        // at the end.
                        otpEditText1.requestFocus();
                    }
                } else {
                    // The margins are set on the same params object after it is attached to the
                    // box, so they apply through that shared object.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    otpEditText2.setLayoutParams(params);
                    params.setMargins(dpToPx(OTPActivity.this, 10), 0, dpToPx(OTPActivity.this, 10), 0);
                    otpEditText2.setBackgroundColor(getResources().getColor(R.color.background));
                    otpEditText3.requestFocus();
                }
            }
        });
        // Box 3 watcher, the same scheme one step along: a filled box sends focus to box 4. A
        // delete that leaves boxes 2 to 4 empty sends focus to box 1; otherwise focus stays on box
        // 3.
        otpEditText3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().isEmpty()) {
                    if (Build.VERSION.SDK_INT < 16) {
                        return;
                    }
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dpToPx(OTPActivity.this, 15), dpToPx(OTPActivity.this, 15));
                    params.setMargins(dpToPx(OTPActivity.this, 11), dpToPx(OTPActivity.this, 12), dpToPx(OTPActivity.this, 11), dpToPx(OTPActivity.this, 13));
                    otpEditText3.setLayoutParams(params);
                    otpEditText3.setBackground(getResources().getDrawable(R.drawable.otp));
                    if (deleting) {
                        if (otpEditText2.getText().toString().isEmpty() && otpEditText3.getText().toString().isEmpty() && otpEditText4.getText().toString().isEmpty()) {
                            otpEditText1.requestFocus();
                        } else {
                            otpEditText3.requestFocus();
                        }
                        deleting = false;
                    } else {
                        // Emptied without a delete (the clear in sendOtpListener), focus steps
                        // back to box 2.
                        otpEditText2.requestFocus();
                    }
                } else {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    otpEditText3.setLayoutParams(params);
                    params.setMargins(dpToPx(OTPActivity.this, 10), 0, dpToPx(OTPActivity.this, 10), 0);
                    otpEditText3.setBackgroundColor(getResources().getColor(R.color.background));
                    otpEditText4.requestFocus();
                }
            }
        });
        // Box 4 watcher. A filled box 4 keeps focus on itself because it is the last box, so a
        // further digit tap overwrites it through setText. A delete that empties boxes 2 to 4
        // sends focus to box 1.
        otpEditText4.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().isEmpty()) {
                    if (Build.VERSION.SDK_INT < 16) {
                        return;
                    }
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dpToPx(OTPActivity.this, 15), dpToPx(OTPActivity.this, 15));
                    params.setMargins(dpToPx(OTPActivity.this, 11), dpToPx(OTPActivity.this, 12), dpToPx(OTPActivity.this, 11), dpToPx(OTPActivity.this, 13));
                    otpEditText4.setLayoutParams(params);
                    otpEditText4.setBackground(getResources().getDrawable(R.drawable.otp));
                    // Trace: boxes hold 1,2,3,4 and box 4 is focused; delete clears box 4, boxes 2
                    // and 3 still hold digits, so focus stays on box 4 and deleting resets.
                    if (deleting) {
                        if (otpEditText4.getText().toString().isEmpty() && otpEditText3.getText().toString().isEmpty() && otpEditText2.getText().toString().isEmpty()) {
                            otpEditText1.requestFocus();
                        } else {
                            otpEditText4.requestFocus();
                        }
                        deleting = false;
                    } else {
                        otpEditText3.requestFocus();
                    }
                } else {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.setMargins(dpToPx(OTPActivity.this, 10), 0, dpToPx(OTPActivity.this, 10), 0);
                    otpEditText4.setLayoutParams(params);
                    otpEditText4.setBackgroundColor(getResources().getColor(R.color.background));
                    otpEditText4.requestFocus();
                }
            }
        });

        // Three layouts. Login with a predefined code shows only the password field and may show
        // resendText2. Login with any other OTP type shows the four boxes with resendText. Any
        // non-login entry keeps the boxes and the prompt and hides resendText2.
        if (cameFrom.equalsIgnoreCase("login")) {
            if (helper.getPref(Utility.OTP_TYPE).equalsIgnoreCase("predefined")) {
                emailLayout.setVisibility(View.VISIBLE);
                if (helper.getPref(Utility.OTP_ID_TYPE).equalsIgnoreCase("other") || helper.getPref(Utility.OTP_ID_TYPE).equalsIgnoreCase("others")) {
                    enterEmailText.setVisibility(View.GONE);
                    resendText2.setVisibility(View.GONE);
                } else {
                    resendText2.setVisibility(View.VISIBLE);

                }

                incorrectEmailText.setVisibility(View.GONE);
                otpBoxLayout.setVisibility(View.GONE);
                resendText.setVisibility(View.GONE);
                resendText.setGravity(Gravity.CENTER_HORIZONTAL);
                passwordTable.setVisibility(View.GONE);
                doneButton.setText(getResources().getString(R.string.login));
                // Making the root focusable in touch mode lets the password field give up focus,
                // and bring up the keyboard, only on the predefined path.
                screenLayout.setFocusableInTouchMode(true);
            } else {
                // The four boxes get their input only from the keypad, so the system keyboard is
                // kept hidden on this path.
                emailLayout.setVisibility(View.GONE);
                resendText2.setVisibility(View.GONE);
                doneButton.setText(getResources().getString(R.string.login));
                incorrectEmailText.setVisibility(View.GONE);
                otpBoxLayout.setVisibility(View.VISIBLE);
                resendText.setVisibility(View.VISIBLE);
                resendText.setGravity(Gravity.CENTER_HORIZONTAL);
                passwordTable.setVisibility(View.VISIBLE);
                screenLayout.setFocusableInTouchMode(false);
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            }
        } else {
            // The non-login flow also uses the digit boxes, so the keyboard is suppressed the same
            // way.
            enterEmailText.setVisibility(View.VISIBLE);
            resendText2.setVisibility(View.GONE);
            screenLayout.setFocusableInTouchMode(false);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }


        // Runs on every layout pass, but acts only for login with a predefined code, the one path
        // where the system keyboard is used for the password field.
        screenLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        if (cameFrom.equalsIgnoreCase("login") && helper.getPref(Utility.OTP_TYPE).equalsIgnoreCase("predefined")) {
                            Rect r = new Rect();

                            screenLayout.getWindowVisibleDisplayFrame(r);
                            int screenHeight = screenLayout.getRootView().getHeight();
                            // The keyboard height is the root view height minus the bottom of the
                            // visible frame. For example, a 2000 px root with r.bottom at 1200
                            // gives 800 px, which is above the 300 px (15%) threshold, so the
                            // keyboard counts as open; r.bottom at 1950 gives 50 px, so it counts
                            // as closed.
                            int keypadHeight = screenHeight - r.bottom;
                            // Keyboard shown: hide the header and use a plain background
                            if (keypadHeight > screenHeight * 0.15) {
                                mainLayout.setBackgroundColor(getResources().getColor(R.color.background));
                                torritraLayout.setVisibility(View.GONE);
                                backButtonLayout.setVisibility(View.GONE);

                                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                                    window.setStatusBarColor(0);
                                }
                            } else {
                                // Keyboard closed: the semicircle background, header and back
                                // button come back, and the status bar turns white again on API 21
                                // and above.
                                if (Build.VERSION.SDK_INT >= 16) {
                                    mainLayout.setBackground(getResources().getDrawable(R.drawable.semicircle_otp));
                                }
                                torritraLayout.setVisibility(View.VISIBLE);
                                backButtonLayout.setVisibility(View.VISIBLE);

                                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                                    window.setStatusBarColor(Color.WHITE);
                                }
                            }
                        }

                    }
                });
    }

    /**
     * One handler for every registered view, told apart by view id: navigation, the ten digit
     * keys, delete, Done, the password eye and the two resend labels.
     */
    @Override
    public void onClick(View v) {
        String tag;
        switch (v.getId()) {
            // Finishes only while the label reads "use password"; with the "cancel" label set by
            // the isLogin extra, the tap does nothing.
            case R.id.tvCancel:
                if (cancelText.getText().toString().equalsIgnoreCase(getResources().getString(R.string.use_password))) {
                    finish();
                }
                break;
            case R.id.ivBackButton:
            case R.id.tvIncorrect:
            case R.id.tvIncorrectEmail:
                finish();
                break;
            // Each digit key writes its digit, passed through helper.formatNumber, into the first
            // focused box; the watcher on that box then moves focus. With no box focused, for
            // example on the predefined password layout, the tap is ignored.
            case R.id.tv0:
                tag = "0";
                if (otpEditText1.isFocused()) {
                    otpEditText1.setText(helper.formatNumber(tag));
                } else if (otpEditText2.isFocused()) {
                    otpEditText2.setText(helper.formatNumber(tag));
                } else if (otpEditText3.isFocused()) {
                    otpEditText3.setText(helper.formatNumber(tag));
                } else if (otpEditText4.isFocused()) {
                    otpEditText4.setText(helper.formatNumber(tag));
                }
                break;
            case R.id.tv1:
                tag = "1";
                if (!tag.equals("")) {
                    if (otpEditText1.isFocused()) {
                        otpEditText1.setText(helper.formatNumber(tag));
                    } else if (otpEditText2.isFocused()) {
                        otpEditText2.setText(helper.formatNumber(tag));
                    } else if (otpEditText3.isFocused()) {
                        otpEditText3.setText(helper.formatNumber(tag));
                    } else if (otpEditText4.isFocused()) {
                        otpEditText4.setText(helper.formatNumber(tag));
                    }
                }
                break;
            case R.id.tv2:
                tag = "2";
                if (!tag.equals("")) {
                    if (otpEditText1.isFocused()) {
                        otpEditText1.setText(helper.formatNumber(tag));
                    } else if (otpEditText2.isFocused()) {
                        otpEditText2.setText(helper.formatNumber(tag));
                    } else if (otpEditText3.isFocused()) {
                        otpEditText3.setText(helper.formatNumber(tag));
                    } else if (otpEditText4.isFocused()) {
                        otpEditText4.setText(helper.formatNumber(tag));
                    }
                }
                break;
            case R.id.tv3:
                tag = "3";
                if (!tag.equals("")) {
                    if (otpEditText1.isFocused()) {
                        otpEditText1.setText(helper.formatNumber(tag));
                    } else if (otpEditText2.isFocused()) {
                        otpEditText2.setText(helper.formatNumber(tag));
                    } else if (otpEditText3.isFocused()) {
                        otpEditText3.setText(helper.formatNumber(tag));
                    } else if (otpEditText4.isFocused()) {
                        otpEditText4.setText(helper.formatNumber(tag));
                    }
                }
                break;
            case R.id.tv4:
                tag = "4";
                if (!tag.equals("")) {
                    if (otpEditText1.isFocused()) {
                        otpEditText1.setText(helper.formatNumber(tag));
                    } else if (otpEditText2.isFocused()) {
                        otpEditText2.setText(helper.formatNumber(tag));
                    } else if (otpEditText3.isFocused()) {
                        otpEditText3.setText(helper.formatNumber(tag));
                    } else if (otpEditText4.isFocused()) {
                        otpEditText4.setText(helper.formatNumber(tag));
                    }
                }
                break;
            case R.id.tv5:
                tag = "5";
                if (!tag.equals("")) {
                    if (otpEditText1.isFocused()) {
                        otpEditText1.setText(helper.formatNumber(tag));
                    } else if (otpEditText2.isFocused()) {
                        otpEditText2.setText(helper.formatNumber(tag));
                    } else if (otpEditText3.isFocused()) {
                        otpEditText3.setText(helper.formatNumber(tag));
                    } else if (otpEditText4.isFocused()) {
                        otpEditText4.setText(helper.formatNumber(tag));
                    }
                }
                break;
            case R.id.tv6:
                tag = "6";
                if (!tag.equals("")) {
                    if (otpEditText1.isFocused()) {
                        otpEditText1.setText(helper.formatNumber(tag));
                    } else if (otpEditText2.isFocused()) {
                        otpEditText2.setText(helper.formatNumber(tag));
                    } else if (otpEditText3.isFocused()) {
                        otpEditText3.setText(helper.formatNumber(tag));
                    } else if (otpEditText4.isFocused()) {
                        otpEditText4.setText(helper.formatNumber(tag));
                    }
                }
                break;
            case R.id.tv7:
                tag = "7";
                if (!tag.equals("")) {
                    if (otpEditText1.isFocused()) {
                        otpEditText1.setText(helper.formatNumber(tag));
                    } else if (otpEditText2.isFocused()) {
                        otpEditText2.setText(helper.formatNumber(tag));
                    } else if (otpEditText3.isFocused()) {
                        otpEditText3.setText(helper.formatNumber(tag));
                    } else if (otpEditText4.isFocused()) {
                        otpEditText4.setText(helper.formatNumber(tag));
                    }
                }
                break;
            case R.id.tv8:
                tag = "8";
                if (!tag.equals("")) {
                    if (otpEditText1.isFocused()) {
                        otpEditText1.setText(helper.formatNumber(tag));
                    } else if (otpEditText2.isFocused()) {
                        otpEditText2.setText(helper.formatNumber(tag));
                    } else if (otpEditText3.isFocused()) {
                        otpEditText3.setText(helper.formatNumber(tag));
                    } else if (otpEditText4.isFocused()) {
                        otpEditText4.setText(helper.formatNumber(tag));
                    }
                }
                break;
            case R.id.tv9:
                tag = "9";
                if (!tag.equals("")) {
                    if (otpEditText1.isFocused()) {
                        otpEditText1.setText(helper.formatNumber(tag));
                    } else if (otpEditText2.isFocused()) {
                        otpEditText2.setText(helper.formatNumber(tag));
                    } else if (otpEditText3.isFocused()) {
                        otpEditText3.setText(helper.formatNumber(tag));
                    } else if (otpEditText4.isFocused()) {
                        otpEditText4.setText(helper.formatNumber(tag));
                    }
                }
                break;
            // Delete marks deleting, then clears the box before the focused one, because focus has
            // already moved past a filled box. Box 1 or 2 focused clears box 1, box 3 clears box
            // 2, an empty box 4 clears box 3, and a filled box 4 clears itself.
            case R.id.ivDeleteButton:
                deleting = true;
                String text = "";
                if (otpEditText1.isFocused() || otpEditText2.isFocused()) {
                    otpEditText1.setText(text);
                } else if (otpEditText3.isFocused()) {
                    otpEditText2.setText(text);
                } else if (otpEditText4.getText().toString().isEmpty() && otpEditText4.isFocused()) {
                    otpEditText3.setText(text);
                } else if (otpEditText4.isFocused()) {
                    otpEditText4.setText(text);
                }

                break;
            // Login with IS_OTP_LOGIN "yes" signs in with the code: a predefined code from the
            // password field or four automate digits. Login without it verifies the digits through
            // OtpSignupTask. Any other entry point sends the digits to OtpRequestTask.
            case R.id.btnDone:
                if (cameFrom.equalsIgnoreCase("login")) {
                    if (helper.getPref(Utility.IS_OTP_LOGIN).equalsIgnoreCase("yes")) {

                        if (helper.getPref(Utility.OTP_TYPE).equalsIgnoreCase("predefined")) {
                            // A predefined code is sent exactly as typed, without trim, and only
                            // an empty field is rejected.
                            if (!passwordEditText.getText().toString().equalsIgnoreCase("")) {
                                new OtpLoginTask(this, this, emailId, passwordEditText.getText().toString(), loginOtpListener);
                            } else {
                                ViewGroup viewGroup = (ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
                                helper.showToast(viewGroup, getResources().getString(R.string.custom_otp_blank_msg2));
                            }

                        } else if (helper.getPref(Utility.OTP_TYPE).equalsIgnoreCase("automate")) {
                            // All four boxes must be non-empty after trim and formatPlainNumber.
                            // The code is their concatenation in box order, for example boxes
                            // 4,0,7,1 give "4071". An OTP_TYPE other than predefined or automate
                            // makes Done do nothing here.
                            if (!helper.formatPlainNumber(otpEditText1.getText().toString().trim()).equalsIgnoreCase("") && !helper.formatPlainNumber(otpEditText2.getText().toString().trim()).equalsIgnoreCase("") && !helper.formatPlainNumber(otpEditText3.getText().toString().trim()).equalsIgnoreCase("") && !helper.formatPlainNumber(otpEditText4.getText().toString().trim()).equalsIgnoreCase("")) {
                                otp = helper.formatPlainNumber(otpEditText1.getText().toString().trim()) + helper.formatPlainNumber(otpEditText2.getText().toString().trim()) + helper.formatPlainNumber(otpEditText3.getText().toString().trim()) + helper.formatPlainNumber(otpEditText4.getText().toString().trim());
                                new OtpLoginTask(this, this, emailId, otp, loginOtpListener);
                            } else {
                                ViewGroup viewGroup = (ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
                                helper.showToast(viewGroup, getResources().getString(R.string.otp_blank_msg));
                            }
                        }

                    } else if (helper.formatPlainNumber(otpEditText1.getText().toString().trim()).equalsIgnoreCase("") || helper.formatPlainNumber(otpEditText2.getText().toString().trim()).equalsIgnoreCase("") || helper.formatPlainNumber(otpEditText3.getText().toString().trim()).equalsIgnoreCase("") || helper.formatPlainNumber(otpEditText4.getText().toString().trim()).equalsIgnoreCase("")) {
                        ViewGroup viewGroup = (ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
                        helper.showToast(viewGroup, getResources().getString(R.string.otp_blank_msg));
                    } else {
                        // Same four-box build as above; the result is stored in otp and sent with
                        // emailId to OtpSignupTask, whose listener opens SetPasswordActivity.
                        otp = helper.formatPlainNumber(otpEditText1.getText().toString().trim()) + helper.formatPlainNumber(otpEditText2.getText().toString().trim()) + helper.formatPlainNumber(otpEditText3.getText().toString().trim()) + helper.formatPlainNumber(otpEditText4.getText().toString().trim());
                        new OtpSignupTask(this, this, emailId, otp, signupOtpListener);
                    }
                } else {
                    // The non-login path checks that all four boxes are filled, then checks
                    // connectivity; without a network it only shows the no-connection notice and
                    // sends nothing.
                    if (!helper.formatPlainNumber(otpEditText1.getText().toString().trim()).equalsIgnoreCase("") && !helper.formatPlainNumber(otpEditText2.getText().toString().trim()).equalsIgnoreCase("") && !helper.formatPlainNumber(otpEditText3.getText().toString().trim()).equalsIgnoreCase("") && !helper.formatPlainNumber(otpEditText4.getText().toString().trim()).equalsIgnoreCase("")) {
                        if (NetworkUtil.isNetworkAvailable(this)) {
                            otp = helper.formatPlainNumber(otpEditText1.getText().toString().trim()) + helper.formatPlainNumber(otpEditText2.getText().toString().trim()) + helper.formatPlainNumber(otpEditText3.getText().toString().trim()) + helper.formatPlainNumber(otpEditText4.getText().toString().trim());
                            // Passes "EMAIL", the code, an empty string and emailId to
                            // OtpRequestTask; sendOtpListener handles the result.
                            OtpRequestTask task = new OtpRequestTask(OTPActivity.this, OTPActivity.this, sendOtpListener, "EMAIL", otp, "", emailId);
                        } else {
                            NetworkUtil.showNoConnection(OTPActivity.this);
                        }
                    } else {
                        ViewGroup viewGroup = (ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
                        helper.showToast(viewGroup, getResources().getString(R.string.otp_blank_msg1));
                    }
                }
                break;
            case R.id.ivViewPassword:

                // The input type is swapped between plain text and text-password, and the
                // selection is put back at the end so the cursor is not left at the start after
                // the change.
                if (passwordToggleState == 1) {
                    passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT);
                    passwordToggleState = 0;
                    passwordEditText.setSelection(passwordEditText.getText().length());
                    viewPasswordIcon.setImageDrawable(getResources().getDrawable(R.drawable.passwordhide_icon));
                } else {
                    passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    passwordToggleState = 1;
                    passwordEditText.setSelection(passwordEditText.getText().length());
                    viewPasswordIcon.setImageDrawable(getResources().getDrawable(R.drawable.passwordshow_icon));
                }

                break;
            case R.id.tvResend:
            case R.id.tvResend2:

                // Accepted only when either label currently reads resend_otp, which happens only
                // after the countdown's onFinish, so taps during the countdown are ignored.
                if (resendText.getText().toString().equalsIgnoreCase(getResources().getString(R.string.resend_otp)) || resendText2.getText().toString().equalsIgnoreCase(getResources().getString(R.string.resend_otp))) {
                    if (cameFrom.equalsIgnoreCase("login")) {
                        Call<LoginAndSignupResponse> apiCall;

                        // For OTP login with a predefined or automate type, the identifier goes in
                        // otp_id with is_otp_login "YES" and sendLoginOtp is called; otherwise it
                        // goes in email and sendSignupOtp is called. The id type and OTP type are
                        // sent in both cases.
                        BodyParameterClass bpc = new BodyParameterClass(helper);
                        if (helper.getPref(Utility.IS_OTP_LOGIN).equalsIgnoreCase("YES") && (helper.getPref(Utility.OTP_TYPE).equalsIgnoreCase("predefined") || helper.getPref(Utility.OTP_TYPE).equalsIgnoreCase("automate"))) {
                            bpc.otp_id = emailId;
                            bpc.is_otp_login = "YES";
                        } else {
                            bpc.email = emailId;
                        }
                        bpc.otp_id_type = helper.getPref(Utility.OTP_ID_TYPE);
                        bpc.otp_type = helper.getPref(Utility.OTP_TYPE);

                        if (helper.getPref(Utility.OTP_ID_TYPE).equalsIgnoreCase("phone"))
                            bpc.phone_code = phoneCode;

                        ApiService apiService = ApiClient.getClient().create(ApiService.class);
                        if (helper.getPref(Utility.IS_OTP_LOGIN).equalsIgnoreCase("YES") && (helper.getPref(Utility.OTP_TYPE).equalsIgnoreCase("predefined") || helper.getPref(Utility.OTP_TYPE).equalsIgnoreCase("automate")))
                            apiCall = apiService.sendLoginOtp(bpc);
                        else
                            apiCall = apiService.sendSignupOtp(bpc);
                        // The request runs asynchronously through Retrofit. A transport failure is
                        // only printed to the console, so the label keeps reading resend_otp and
                        // the user can tap again.
                        apiCall.enqueue(new Callback<LoginAndSignupResponse>() {
                            @Override
                            public void onFailure(Call<LoginAndSignupResponse> call, Throwable error) {
                                System.out.println("Something with otp request error - " + error.getMessage());
                            }

                            @Override
                            public void onResponse(Call<LoginAndSignupResponse> call, Response<LoginAndSignupResponse> response) {
                                // A null body is ignored. Status "200" restarts the countdown and
                                // shows the server message, and any other status goes to
                                // showErrorDialog with the status and message.
                                if (response != null && response.body() != null) {
                                    if (response.body().getStatus().equalsIgnoreCase("200")) {
                                        // The new countdown replaces the reference in resendTimer,
                                        // so onDestroy cancels this one rather than the finished
                                        // first one.
                                        resendTimer = new CountDownTimer(30000, 1000) {
                                            public void onTick(long millisUntilFinished) {
                                                resendText.setText(getResources().getString(R.string.resend_in) + ": 00:" + new DecimalFormat("00").format(millisUntilFinished / 1000));
                                                resendText2.setText(getResources().getString(R.string.resend_in) + ": 00:" + new DecimalFormat("00").format(millisUntilFinished / 1000));
                                                resendText.setClickable(false);
                                                resendText2.setClickable(false);

                                            }

                                            public void onFinish() {
                                                resendText.setText(getResources().getString(R.string.resend_otp));
                                                resendText2.setText(getResources().getString(R.string.resend_otp));
                                                resendText.setClickable(true);
                                                resendText2.setClickable(true);
                                            }
                                        }.start();
                                        ViewGroup viewGroup = (ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
                                        helper.showToast(viewGroup, response.body().getMessage());
                                    } else {
                                        helper.showErrorDialog(OTPActivity.this, OTPActivity.this, response.body().getStatus(), response.body().getMessage());
                                    }
                                }
                            }
                        });
                    } else {
                        // Non-login resend: requests a forgot-password code, sending the
                        // identifier as email together with the id type, OTP type and the raw
                        // IS_OTP_LOGIN preference.
                        BodyParameterClass bpc = new BodyParameterClass(helper);
                        bpc.email = emailId;
                        bpc.otp_id_type = helper.getPref(Utility.OTP_ID_TYPE);
                        bpc.otp_type = helper.getPref(Utility.OTP_TYPE);
                        bpc.is_otp_login = helper.getPref(Utility.IS_OTP_LOGIN);
                        Call<ForgotPwdResponse> apiCall = ApiClient.getClient().create(ApiService.class).sendForgotPasswordOtp(bpc);
                        apiCall.enqueue(new Callback<ForgotPwdResponse>() {
                            @Override
                            public void onFailure(Call<ForgotPwdResponse> call, Throwable error) {
                                System.out.println("Something with forgot pwd otp error -- " + error.getMessage());
                            }

                            @Override
                            public void onResponse(Call<ForgotPwdResponse> call, Response<ForgotPwdResponse> response) {
                                // Each optional field is appended to "" so a null becomes an empty
                                // string before reaching showUpdateNotice, which gets all five
                                // values whatever the status turns out to be.
                                if (response != null && response.body() != null) {
                                    String flag = "";
                                    if (response.body().getFlag() != null) {
                                        flag = flag + response.body().getFlag();
                                    }
                                    String title = "";
                                    if (response.body().getTitle() != null) {
                                        title = title + response.body().getTitle();
                                    }
                                    String message = "";
                                    if (response.body().getMessage() != null) {
                                        message = message + response.body().getMessage();
                                    }
                                    String link = "";
                                    if (response.body().getLink() != null) {
                                        link = link + response.body().getLink();
                                    }
                                    String buttonTitle = "";
                                    if (response.body().getButtonTitle() != null) {
                                        buttonTitle = buttonTitle + response.body().getButtonTitle();
                                    }
                                    helper.showUpdateNotice(OTPActivity.this, flag, link, title, message, buttonTitle);

                                    // The same "200" check as the login resend decides between
                                    // restarting the countdown with a toast and showing the error
                                    // dialog.
                                    if (response.body().getStatus().equalsIgnoreCase("200")) {
                                        resendTimer = new CountDownTimer(30000, 1000) {
                                            public void onTick(long millisUntilFinished) {
                                                resendText.setText(getResources().getString(R.string.resend_in) + ": 00:" + new DecimalFormat("00").format(millisUntilFinished / 1000));
                                                resendText2.setText(getResources().getString(R.string.resend_in) + ": 00:" + new DecimalFormat("00").format(millisUntilFinished / 1000));
                                                resendText.setClickable(false);
                                                resendText2.setClickable(false);

                                            }

                                            public void onFinish() {
                                                resendText.setText(getResources().getString(R.string.resend_otp));
                                                resendText2.setText(getResources().getString(R.string.resend_otp));
                                                resendText.setClickable(true);
                                                resendText2.setClickable(true);
                                            }
                                        }.start();
                                        ViewGroup viewGroup = (ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
                                        helper.showToast(viewGroup, response.body().getMessage());
                                    } else {
                                        helper.showErrorDialog(OTPActivity.this, OTPActivity.this, response.body().getStatus(), response.body().getMessage());
                                    }
                                }
                            }
                        });
                    }
                }
                break;
        }
    }

    /**
     * Result of OtpRequestTask from the non-login Done path. On "200" it empties the boxes,
     * refocuses box 1 and opens ConfirmPassword; other statuses leave this screen as it is. The
     * activity is not finished, so going back returns to empty boxes.
     */
    private OtpRequestTask.Listener sendOtpListener = new OtpRequestTask.Listener() {
        @Override
        public void onResult(String status, String msg) {
            if (status.equalsIgnoreCase("200")) {
                otpEditText1.setText("");
                otpEditText2.setText("");
                otpEditText3.setText("");
                otpEditText4.setText("");
                otpEditText1.requestFocus();

                Intent i = new Intent(OTPActivity.this, ConfirmPassword.class);
                i.putExtra("emailId", emailId);
                // ConfirmPassword is told "resetPassword" when a user is already logged in, and
                // "login" otherwise, along with the identifier and the code stored in otp.
                i.putExtra("camefrom", helper.getBooleanPref(Utility.IS_LOGGED_IN) ? "resetPassword" : "login");
                i.putExtra("otp", otp);
                startActivity(i);
            }
        }
    };
    /**
     * Result of OtpLoginTask. On "200" it applies the language, starts the community feature fetch
     * and clears the whole task stack with finishAffinity. It then opens onboarding or the main
     * screen, so this screen cannot be returned to.
     */
    private OtpLoginTask.Listener loginOtpListener = new OtpLoginTask.Listener() {
        @Override
        public void onResult(String status, String msg) {
            System.out.println("Something with otp login status - " + status);
            if (status.equalsIgnoreCase("200")) {
                helper.changeLanguage(OTPActivity.this);

                helper.fetchCommunityFunctionality(OTPActivity.this);
                finishAffinity();
                // Onboarding is shown only when PREF_ONBOARDING_ENABLED is "1" and
                // PREF_ONBOARDING_DONE is not "YES"; it receives the stored name, designation,
                // profile image and user id.
                if (helper.getPref(Utility.PREF_ONBOARDING_ENABLED).equalsIgnoreCase("1") && !helper.getPref(Utility.PREF_ONBOARDING_DONE).equalsIgnoreCase("YES")) {
                    String firstName = helper.getPref(Utility.FIRST_NAME);
                    String lastName = helper.getPref(Utility.LAST_NAME);

                    Intent intent = new Intent(getApplicationContext(), OnBoardingActivity.class);
                    intent.putExtra("cameFrom", "OTPActivity");
                    intent.putExtra("designation", helper.getPref(Utility.DESIGNATION));
                    intent.putExtra("name", firstName + " " + lastName);
                    intent.putExtra("profileImg", helper.getPref(Utility.PROFILE_IMAGE));
                    intent.putExtra("targetId", helper.getPref(Utility.USER_ID));
                    startActivity(intent);

                } else {
                    // The socket connects only on the main-screen path and only when chat is
                    // enabled; the onboarding path leaves it disconnected.
                    if (helper.getBooleanPref(Utility.CHAT_ENABLED))
                        chatManager.connect();
                    ViewGroup viewGroup = (ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
                    helper.showToast(viewGroup, msg);
                    Intent mainintent = new Intent(OTPActivity.this, MainActivityWithSidePanel.class);
                    startActivity(mainintent);
                }

            }

        }
    };

    /**
     * Result of OtpSignupTask. On "200" it starts the community fetch, opens SetPasswordActivity
     * with the identifier and the full response, and finishes this screen; other statuses do
     * nothing.
     */
    private OtpSignupTask.Listener signupOtpListener = new OtpSignupTask.Listener() {
        @Override
        public void onResult(String status, String msg, LoginAndSignupResponse response) {
            System.out.println("Something with otp login status - " + status);
            if (status.equalsIgnoreCase("200")) {
                helper.fetchCommunityFunctionality(OTPActivity.this);
                Intent in = new Intent(OTPActivity.this, SetPasswordActivity.class);
                in.putExtra("camefrom", "otpactivity");
                in.putExtra("emailId", emailId);
                // putExtra accepts the response object, so LoginAndSignupResponse is Serializable
                // or Parcelable and travels to SetPasswordActivity whole.
                in.putExtra("otpLoginResponse", response);

                startActivity(in);
                finish();
            }

        }
    };


    /**
     * Back behaves like the back arrow: the default handling followed by an explicit finish.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * The base context is wrapped by LocaleHelper before any resources are resolved, so the
     * strings loaded in initViews come from the chosen language.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleHelper.applyLocale(base));
    }

    /**
     * The order matters: helper must exist before applyLanguage and initViews, the layout must be
     * set before any findViewById, and the extras must be read before initViews uses cameFrom,
     * emailId and messageToDisplay.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        helper = new GeneralHelper(getApplicationContext());
        helper.applyLanguage(this, this);
        setContentView(R.layout.activity_otp);

        // Assumes the application class is ChatApplication; the socket is only connected later, by
        // loginOtpListener.
        ChatApplication app = (ChatApplication) getApplication();
        chatManager = app.getSocket();

        // Lays the content out behind the status bar and gives it a white background; from API 23
        // the light-status-bar flag switches the icons to dark so they stay visible on white.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            window = OTPActivity.this.getWindow();
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(Color.WHITE);

                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }

            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(Color.WHITE);

                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }


        // Each extra is read only when its key is present, so a missing key keeps the field
        // default: "" for cameFrom and messageToDisplay, null for emailId and phoneCode.
        if (getIntent() != null && getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("emailId"))
                emailId = getIntent().getExtras().getString("emailId");
            if (getIntent().getExtras().containsKey("cameFrom"))
                cameFrom = getIntent().getExtras().getString("cameFrom");
            if (getIntent().getExtras().containsKey("msgToDisplay"))
                messageToDisplay = getIntent().getExtras().getString("msgToDisplay");
            if (getIntent().getExtras().containsKey("phone_code"))
                phoneCode = getIntent().getExtras().getString("phone_code");
            if (getIntent().getExtras().containsKey("is_password")) {
                String isPassword = getIntent().getExtras().getString("is_password");
            }
        }

        if (getIntent() != null && getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("stateCallModel")) {
                StateCallResponse stateCallResponse = (StateCallResponse) getIntent().getSerializableExtra("stateCallModel");
            }
        }

        // Called last, once the helper, window, socket and intent fields are all in place.
        initViews();
    }

    /**
     * Re-applies the saved locale each time the screen returns to the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        LocaleHelper.applyLocale(this);
    }

    /**
     * Cancels the latest countdown before teardown so its ticks stop updating the resend labels of
     * a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        if (resendTimer != null) {
            resendTimer.cancel();
        }
        super.onDestroy();
    }

}
