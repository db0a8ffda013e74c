/*
 * Lets the signed-in user write a text response, showing their name and avatar and a live
 * character count, and enforcing an optional minimum length, maximum length and deadline taken
 * from the intent extras. onCreate reads the extras and preferences, calls bindViews, then wires
 * the toolbar, the post button and a text watcher. A post click checks the deadline, then
 * emptiness, then the length limits, and only then calls submitResponse, which passes the text to
 * the static listener on ContestResponseActivity and closes the screen. The fields endMilli,
 * minChar and maxChar are shared by the click handler, the watcher and bindViews.
 */
package com.torritra.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.BackgroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.torritra.api.ApiClient;
import com.torritra.interfaces.CommentResponseListener;
import com.torritra.helper.CircularImageView;
import com.torritra.helper.ColorHelper;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.HashTagAutoCompleteTextView;
import com.torritra.helper.LocaleHelper;
import com.torritra.helper.NetworkUtil;
import com.torritra.helper.Utility;
import com.torritra.ifp.R;

public class CreateResponseActivity extends AppCompatActivity {

    private Activity activity;
    private Context appContext;
    private GeneralHelper helper;

    private CircularImageView profileImage;
    private TextView nameText;
    private Toolbar toolbar;
    private TextView toolbarTitle;

    private Button postButton;

    private HashTagAutoCompleteTextView responseInput;

    private TextView maxCharacterLimitText;
    private TextView typedCharacterText;

    /**
     * One span instance is kept so that removeSpan in afterTextChanged removes the same object
     * setSpan attached; setting it again just moves it.
     */
    private BackgroundColorSpan limitHighlightSpan;

    /**
     * An empty string means "not supplied": no deadline, no minimum or no maximum, and every check
     * below tests for empty rather than null.
     */
    private String themeColor = "";
    private String endMilli = "";
    private String maxChar = "";
    private String minChar = "";

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context here makes resources resolve in the chosen locale before any
        // layout is inflated.
        super.attachBaseContext(LocaleHelper.applyLocale(newBase));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        appContext = getApplicationContext();
        helper = new GeneralHelper(getApplicationContext());
        helper.applyLanguage(this, this);

        setContentView(R.layout.create_response_activity);

        // Load Fonts
        helper.loadFont(Utility.FONT_NAME);
        helper.loadFont(Utility.FONT_NAME);

        themeColor = helper.getPref(Utility.THEME_COLOR);

        // The extras must be read before bindViews, because bindViews writes "/" plus maxChar into
        // the limit label.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.get("endMilli") != null)
                endMilli = bundle.getString("endMilli", "");
            if (bundle.get("minChar") != null)
                minChar = bundle.getString("minChar", "");
            if (bundle.get("maxChar") != null)
                maxChar = bundle.getString("maxChar", "");
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // Full-screen layout lets content draw behind the status bar, which on API 21 and
            // later is painted with the theme colour parsed from preferences.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            if (Build.VERSION.SDK_INT >= 21) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(Color.parseColor(themeColor));
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            }
        }
        bindViews();

        // The background colour is built from red and the opacity hex returned for 20, and it
        // marks any characters typed past the maximum.
        limitHighlightSpan = new BackgroundColorSpan(Color.parseColor(helper.applyThemeOpacity(ColorHelper.getAlphaHex(20), "#FF0000")));

        if (maxChar.isEmpty()) {
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The display name joins first and last name, adding the space only when a last name
        // exists: "Ana" and "Lee" give "Ana Lee", while an empty first name gives " Lee", which
        // the trims below handle.
        String name = "";
        if (!helper.getPref(Utility.FIRST_NAME).isEmpty()) {
            name += helper.getPref(Utility.FIRST_NAME);
        }
        if (!helper.getPref(Utility.LAST_NAME).isEmpty()) {
            name += (" " + helper.getPref(Utility.LAST_NAME));
        }
        nameText.setText(Html.fromHtml(name));

        String imageUrl = "";

        // When the trimmed name starts with a letter, the generated image uses its uppercase
        // initial, so "ana lee" gives "A"; otherwise the generic variant is requested with an
        // empty initial and false.
        if (!name.trim().equals("") && GeneralHelper.startsWithLetter("" + name.trim().charAt(0))) {
            imageUrl = GeneralHelper.buildProfileImageUrl(ApiClient.IMAGE_BASE_URL, ("" + name.trim().charAt(0)).toUpperCase(), true);
        } else {
            imageUrl = GeneralHelper.buildProfileImageUrl(ApiClient.IMAGE_BASE_URL, "", false);
        }
        String backgroundUrl = "";
        // An uploaded photo URL is built only when the profile image preference is set.
        if (!helper.getPref(Utility.PROFILE_IMAGE).isEmpty()) {
            backgroundUrl = ApiClient.IMAGE_BASE_URL + "profile/thumb/" + helper.getPref(Utility.PROFILE_IMAGE);
        }

        RequestBuilder<Bitmap> thumbRequest;

        // With both URLs, the uploaded photo is the main request and the initial-letter image is
        // its thumbnail, shown while the photo loads; with only one URL, that one is loaded
        // directly.
        if (!imageUrl.isEmpty()) {
            RequestBuilder<Bitmap> mainRequest;
            if (!backgroundUrl.isEmpty()) {
                mainRequest = Glide.with(activity).asBitmap().load(backgroundUrl);
            } else {
                mainRequest = Glide.with(activity).asBitmap().load(imageUrl);
            }
            thumbRequest = Glide.with(activity).asBitmap().load(imageUrl);
            mainRequest.thumbnail(thumbRequest).into(profileImage);
        } else if (!backgroundUrl.isEmpty()) {
            Glide.with(activity)
                    .asBitmap()
                    .load(backgroundUrl)
                    .into(profileImage);
        }

        postButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The deadline is skipped when endMilli is empty; otherwise isTimestampExpired decides
                // whether posting is still allowed.
                if (endMilli == null || endMilli.isEmpty() || !helper.isTimestampExpired(Long.valueOf(endMilli))) {
                    if (!responseInput.getText().toString().trim().isEmpty()) {
                        // Four accepted cases: no limits, only a maximum with length at most max,
                        // only a minimum with length at least min, or both with length in range.
                        // Length here counts untrimmed text. Example: min "10", max "200" and 5
                        // characters fails every case and shows the min-max message.
                        if ((maxChar.equalsIgnoreCase("") && minChar.equalsIgnoreCase("")) ||
                                (minChar.equalsIgnoreCase("") && responseInput.getText().toString().length() <= Long.valueOf(maxChar)) ||
                                (maxChar.equalsIgnoreCase("") && responseInput.getText().toString().length() >= Long.valueOf(minChar)) ||
                                (!maxChar.equalsIgnoreCase("") && !minChar.equalsIgnoreCase("") && responseInput.getText().toString().length() <= Long.valueOf(maxChar) && responseInput.getText().toString().length() >= Long.valueOf(minChar))
                        ) {
                            submitResponse();
                        } else {
                            // The first child of the content frame is used as the anchor view for
                            // the toast.
                            ViewGroup content = activity.findViewById(android.R.id.content);
                            ViewGroup rootView = (ViewGroup) content.getChildAt(0);
                            if (!minChar.equalsIgnoreCase("") && !maxChar.equalsIgnoreCase("")) {
                                helper.showToast(rootView, getResources().getString(R.string.response_min_max_limit_msg, minChar, maxChar));
                            } else if (minChar.equalsIgnoreCase("") && !maxChar.equalsIgnoreCase("")) {
                                helper.showToast(rootView, getResources().getString(R.string.response_max_limit_msg, maxChar));
                            } else if (!minChar.equalsIgnoreCase("") && maxChar.equalsIgnoreCase("")) {
                                helper.showToast(rootView, getResources().getString(R.string.response_min_limit_msg, minChar));
                            }
                        }
                    } else {
                        ViewGroup content = activity.findViewById(android.R.id.content);
                        ViewGroup rootView = (ViewGroup) content.getChildAt(0);
                        helper.showToast(rootView, getResources().getString(R.string.enter_txt_to_respond_err_msg));
                    }
                } else {
                    ViewGroup content = activity.findViewById(android.R.id.content);
                    ViewGroup rootView = (ViewGroup) content.getChildAt(0);
                    helper.showToast(rootView, getResources().getString(R.string.upload_err_msg));
                    // The button is disabled before the 1800 ms delayed finish, so the user reads
                    // the message and cannot post again meanwhile.
                    postButton.setEnabled(false);
                    postButton.setTextColor(appContext.getResources().getColor(R.color.white_translucent));
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 1800);
                }
            }
        });

        responseInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The counter shows the full untrimmed length, and the label is refreshed with the
                // current maxChar on every change.
                typedCharacterText.setText(charSequence.toString().length() + "");
                maxCharacterLimitText.setText("/" + maxChar);
                // The count is parsed back from the counter text just written, and it turns red
                // only when a maximum exists and is exceeded.
                if (maxChar != null && !maxChar.isEmpty() && Integer.parseInt(typedCharacterText.getText().toString()) > Integer.parseInt(maxChar)) {
                    typedCharacterText.setTextColor(Color.RED);
                } else {
                    typedCharacterText.setTextColor(getResources().getColor(R.color.textPrimary));
                }
                // The button uses the trimmed length, unlike the counter: with max "5", "abcde "
                // shows 6 in red but keeps the button enabled, and the click check then rejects it
                // because the untrimmed length is 6.
                if (responseInput.getText().toString().trim().isEmpty() || (maxChar != null && !maxChar.isEmpty() && responseInput.getText().toString().trim().length() > Integer.parseInt(maxChar))) {
                    postButton.setEnabled(false);
                    postButton.setTextColor(getResources().getColor(R.color.white_translucent));
                } else {
                    postButton.setEnabled(true);
                    postButton.setTextColor(getResources().getColor(R.color.white));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (maxChar != null && !maxChar.isEmpty() && Integer.parseInt(typedCharacterText.getText().toString()) > Integer.parseInt(maxChar)) {
                    // The highlight covers from index maxChar to the end. Example: max 100 and
                    // 120 characters highlights 100 to 120.
                    responseInput.getText().setSpan(limitHighlightSpan, Integer.parseInt(maxChar), responseInput.getText().toString().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    responseInput.getText().removeSpan(limitHighlightSpan);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplying the locale on resume picks up a language change made while this screen was in
        // the background.
        LocaleHelper.applyLocale(this);
    }

    /**
     * The network is checked first, and offline use only shows the internet error toast. Online,
     * the text is sent through the static listener and the screen finishes; if that listener is
     * null, nothing is sent and the screen stays open.
     */
    public void submitResponse() {
        if (NetworkUtil.isNetworkAvailable(appContext)) {
            CommentResponseListener listener = ContestResponseActivity.commentResponseListener;
            if (listener != null) {
                listener.submitComment(responseInput.getText().toString());
                finish();
            }
        } else {
            ViewGroup content = activity.findViewById(android.R.id.content);
            ViewGroup rootView = (ViewGroup) content.getChildAt(0);
            helper.showToast(rootView, getResources().getString(R.string.internet_err));
        }
    }

    /**
     * Must run after setContentView, since it looks up the inflated views; it also styles the
     * toolbar with the theme colour, sets the title and starts the counter at zero.
     */
    public void bindViews() {
        profileImage = (CircularImageView) findViewById(R.id.ivProfileImage);
        nameText = (TextView) findViewById(R.id.txtName);
        toolbar = (Toolbar) findViewById(R.id.toolbar_create_post);
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        postButton = (Button) findViewById(R.id.btnPost);
        responseInput = (HashTagAutoCompleteTextView) findViewById(R.id.etCreatePost);

        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setBackgroundColor(Color.parseColor(helper.getPref(Utility.THEME_COLOR)));
        setSupportActionBar(toolbar);
        toolbarTitle.setText(getResources().getString(R.string.respond));

        maxCharacterLimitText = findViewById(R.id.tvMaxCharacterLimit);
        typedCharacterText = findViewById(R.id.tvTypedCharacter);
        typedCharacterText.setText("0");
        maxCharacterLimitText.setText("/" + maxChar);
    }
}
