/*
 * Builds the settings screen shown inside MainActivityWithSidePanel. It inflates the layout and
 * installs its own toolbar as the activity's action bar. It colors the bars and notification icons
 * from the stored primary color. It shows or hides the language, privacy, password-reset and
 * deactivation rows based on cached event data and stored login flags. Most rows only open another
 * activity. Logout has two entry points, the logout row and onConfirm; both clear the stored FCM
 * token and call logoutUser, which calls logout only when the server replies with status 200.
 * onCreateView must run first because it sets every field the other methods read.
 */
package com.torritra.fragment;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.FacebookSdk;
import com.google.firebase.iid.FirebaseInstanceId;
import com.torritra.activity.ChooseLanguageActivity;
import com.torritra.activity.DeactivateAccountActivity;
import com.torritra.activity.LoginActivity;
import com.torritra.activity.MainActivityWithSidePanel;
import com.torritra.activity.PrivacyAcivity;
import com.torritra.activity.ResetPasswordActivity;
import com.torritra.activity.SettingsActivity;
import com.torritra.api.ApiClient2;
import com.torritra.api.ApiCallback;
import com.torritra.application.ChatApplication;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.NetworkUtil;
import com.torritra.helper.Utility;
import com.torritra.helper.WrapContentLinearLayoutManager;
import com.torritra.helper.LoadingDialog;
import com.torritra.ifp.R;
import com.torritra.models.BodyParameterClass;
import com.torritra.models.statecall.Gdpr;
import com.torritra.models.statecall.StateCallResponse;
import com.torritra.reponsemodels.MainResponse;

import com.torritra.interfaces.ConfirmListener;
import io.socket.client.Socket;
import io.realm.Realm;

import java.util.Locale;

/**
 * Implements ConfirmListener so that a confirmation reply of "YES" starts the same logout sequence
 * as tapping the logout row.
 */
public class SettingsFragment extends Fragment implements ConfirmListener{

    /**
     * Both are captured in onCreateView and used afterwards by the click handlers and the logout
     * callbacks.
     */
    private Context context;
    private Activity activity;


    private View rootView;
    private RecyclerView recyclerView;
    private LinearLayout resetPasswordLayout;
    private LinearLayout notificationLayout;
    private LinearLayout languageLayout;
    private LinearLayout pushNotificationLayout, smsNotificationLayout, emailNotificationLayout, privacyLayout;
    private LinearLayout logoutLayout;
    private LinearLayout deactivateAccountLayout;
    private LinearLayout settingsMainLayout;
    private LinearLayout notificationMainLayout;
    private Toolbar toolbar;
    private TextView toolbarTitle;
    private View languageView, resetPasswordView, privacyPolicyView;
    private WrapContentLinearLayoutManager layoutManager;
    private GeneralHelper helper;
    private TextView logoutText, pushNotificationText, smsNotificationText, emailNotificationText;
    private ApiClient2 apiClient;


    /**
     * Static handle to the most recently created instance, typed only as ConfirmListener;
     * onCreateView overwrites it each time a view is built.
     */
    public static ConfirmListener instance;

    /**
     * Color string read from GeneralHelper; every Color.parseColor call on it throws
     * IllegalArgumentException unless it is a parseable color such as "#RRGGBB".
     */
    private String primaryColor;
    private Typeface typeface;
    private ChatApplication chatApplication;
    /**
     * Object returned by ChatApplication.getSocket(), kept so the logout success path can act on
     * it.
     */
    private Socket chatManager;
    /**
     * True only when the cached event data lists more than one event language; it decides whether
     * the language row is visible.
     */
    private boolean hasMultipleLanguages = false;

    // Clears the stored user session, revokes the Facebook login and returns to the login screen.
    private void logout() {
        // Runs before any stored field is blanked, so it still sees the logged-in user's values.
        helper.cacheOfflineModels();
        // Profile text fields are reset to "" and the verification flags to "false" rather than
        // removed, so later reads get these values instead of stale user data.
        helper.saveEncryptedString(Utility.USER_ID, "");
        helper.saveEncryptedString(Utility.ACCESS_TOKEN, "");
        helper.saveEncryptedString(Utility.FIRST_NAME, "");
        helper.saveEncryptedString(Utility.LAST_NAME, "");
        helper.saveEncryptedString(Utility.IS_PROFILE_COMPLETED, "false");
        helper.saveEncryptedString(Utility.USER_EMAIL, "");
        helper.saveEncryptedString(Utility.KEY_IS_EMAIL_VERIFIED, "false");
        helper.saveEncryptedString(Utility.KEY_IS_PHONE_VERIFIED, "false");
        helper.saveEncryptedString(Utility.USER_PHONE, "");
        helper.saveEncryptedString(Utility.PROFILE_IMAGE, "");
        helper.saveEncryptedString(Utility.DESIGNATION, "");
        helper.saveEncryptedString(Utility.USER_ORGANISATION, "");
        helper.saveEncryptedString(Utility.USER_COUNTRY, "");
        helper.saveEncryptedString(Utility.KEY_STATE, "");
        helper.saveEncryptedString(Utility.USER_CITY, "");
        helper.saveEncryptedString(Utility.USER_ABOUT, "");
        helper.saveEncryptedString(Utility.USER_WEBSITE, "");
        helper.saveEncryptedString(Utility.LOGIN_TYPE, "");
        helper.saveEncryptedString(Utility.USER_FACEBOOK, "");
        helper.saveEncryptedString(Utility.USER_TWITTER, "");
        helper.saveEncryptedString(Utility.USER_LINKEDIN, "");
        helper.saveEncryptedString(Utility.USER_INSTAGRAM, "");
        helper.saveEncryptedString(Utility.KEY_INTERESTS, "");
        helper.saveEncryptedString(Utility.SKILL_IDS, "");
        helper.saveEncryptedString(Utility.GROUP_ID, "");
        // Once IS_LOGGED_IN is false, code that reads this flag treats the device as logged out
        // even if a later step fails.
        helper.saveBoolean(Utility.IS_LOGGED_IN, false);
        helper.saveEncryptedString("offering_ids", "");
        helper.saveEncryptedString("looking_for_ids", "");
        helper.saveEncryptedString("industry_editprofile_ids", "");
        helper.saveEncryptedString(Utility.USER_INDUSTRY, "");

        FacebookSdk.sdkInitialize(context);
        // The Facebook revoke is attempted only if a Facebook access token exists, the fragment is
        // still attached and the device is online; otherwise it is skipped and local logout still
        // completes.
        if (AccessToken.getCurrentAccessToken() != null)
            if (isAdded() && NetworkUtil.isNetworkAvailable(context))
                try {
                    // Sends DELETE /me/permissions/ for the current token, and the callback then
                    // clears the SDK's own login state through LoginManager.
                    new GraphRequest(
                            AccessToken.getCurrentAccessToken(),
                            "/me/permissions/",
                            null,
                            HttpMethod.DELETE,
                            new GraphRequest.Callback() {
                                @Override
                                public void onCompleted(GraphResponse graphResponse) {
                                    LoginManager.getInstance().logOut();
                                    Log.e("LoginSocial", "Logout from facebook !");
                                }
                            }
                    ).executeAsync();
                } catch (Exception e) {
                    // Any exception from building or sending the request is only printed, so the
                    // session wipe and the navigation below always still run.
                    e.printStackTrace();
                }

        // finishAffinity closes this activity and every activity beneath it in the same task
        // before LoginActivity starts, so Back cannot return to a logged-in screen.
        activity.finishAffinity();
        startActivity(new Intent(context, LoginActivity.class));
    }

    private void logoutUser() {
        // Offline, no request is made and nothing is cleared; the user only sees the internet
        // error toast.
        if (NetworkUtil.isNetworkAvailable(context)) {
            // Non-cancellable, so the user cannot interact with settings while the logout request
            // is in flight; both callbacks dismiss it.
            LoadingDialog loadingDialog = new LoadingDialog(context, false);
            loadingDialog.setCancelable(false);
            loadingDialog.show();

            // Request body is built from values stored in GeneralHelper, so it has to be created
            // before logout() blanks them.
            BodyParameterClass bodyParam = new BodyParameterClass(helper);

            // Sends the "logout_user" action; the local session is wiped only from the success
            // branch below.
            apiClient.refreshEvent(activity, "logout_user", bodyParam,
                    new ApiCallback() {
                        @Override
                        public void onSuccess(MainResponse response) {
                            // Only status 200 counts as a successful logout; any other status
                            // leaves the session intact and just shows the server's message.
                            if (response.getStatus() == 200) {
                                // Removes every notification this app has posted so none remain
                                // visible after logout.
                                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                                if (manager != null)
                                    manager.cancelAll();

                                // The toast is anchored to the first child of the activity's
                                // content view.
                                ViewGroup viewGroup = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
                                helper.showToast(viewGroup, response.getMessage());

                                // LoginActivity.clearSession runs before logout(), and logout()
                                // finishes the activities and opens the login screen.
                                LoginActivity.onLogout(context);

                                logout();

                                // These socket calls run after logout() has already finished the
                                // activity, which is why they use only chatManager and
                                // chatApplication and not the view.
                                chatManager.on("disconnect", chatApplication.disconnectListener);
                                chatManager.disconnect();
                                chatManager.off("disconnect", chatApplication.disconnectListener);

                            } else {
                                ViewGroup viewGroup = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
                                helper.showToast(viewGroup, response.getMessage());
                            }
                            // Dismissing only when showing keeps the call harmless if the dialog
                            // was already closed.
                            if (loadingDialog.isShowing())
                                loadingDialog.dismiss();
                        }

                        @Override
                        public void onError(String errorMessgae) {

                            // On error the dialog is dismissed and the error message is shown,
                            // and the stored session stays as it was.
                            if (loadingDialog.isShowing())
                                loadingDialog.dismiss();
                            ViewGroup viewGroup = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
                            helper.showToast(viewGroup, errorMessgae);
                        }
                    });
        } else {
            // The anchor view is looked up the same way as in the success path.
            ViewGroup viewGroup = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
            helper.showToast(viewGroup, context.getResources().getString(R.string.internet_err));
        }
    }

    /**
     * Factory that stores the arguments in a Bundle so they survive fragment re-creation.
     */
    public static SettingsFragment newInstance(String title, int section_type_id, int sectionId) {
        SettingsFragment fragment = new SettingsFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putInt("section_type_id", section_type_id);
        args.putInt("section_id", sectionId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onConfirm(String response) {
        // The reply is compared ignoring case, so "yes" also triggers logout; any other reply does
        // nothing.
        if (response.equalsIgnoreCase("YES")) {
            // The FCM token is cleared on a separate thread, so this step may still be running
            // when logoutUser starts.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    helper.saveEncryptedString(Utility.PREF_FCM_TOKEN, "");
                    try { FirebaseInstanceId.getInstance().deleteInstanceId(); } catch (java.io.IOException e) { e.printStackTrace(); }
                }
            }).start();

            // Same sequence as the logout row click handler in onCreateView.
            logoutUser();
        }
    }

    /**
     * getCompoundDrawables always returns four slots (left, top, right, bottom); empty slots are
     * null and are skipped. SRC_IN keeps each icon's shape but replaces its color with
     * primaryColor. The method needs the three notification text views and primaryColor, so it can
     * only run after onCreateView has bound them.
     */
    public void tintCompoundDrawables() {
        Drawable[] pushNotificationDrawableList = pushNotificationText.getCompoundDrawables();
        Drawable[] smsNotificationDrawableList = smsNotificationText.getCompoundDrawables();
        Drawable[] emailNotificationDrawableList = emailNotificationText.getCompoundDrawables();

        // The loop is bounded by the push array's length; all three arrays come from
        // getCompoundDrawables and so all have four entries.
        for (int i = 0; i < pushNotificationDrawableList.length; i++) {
            if (pushNotificationDrawableList[i] != null)
            {
                pushNotificationDrawableList[i].setColorFilter(Color.parseColor(primaryColor), PorterDuff.Mode.SRC_IN);
            }
            if (smsNotificationDrawableList[i] != null)
            {
                smsNotificationDrawableList[i].setColorFilter(Color.parseColor(primaryColor), PorterDuff.Mode.SRC_IN);
            }
            if (emailNotificationDrawableList[i] != null)
            {
                emailNotificationDrawableList[i].setColorFilter(Color.parseColor(primaryColor), PorterDuff.Mode.SRC_IN);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates the layout without attaching it, because the fragment manager adds the returned
        // view to the container itself.
        rootView = inflater.inflate(R.layout.activity_settings, container, false);

        context = getContext();
        activity = getActivity();

        // Publishes this fragment as the shared ConfirmListener on every view creation.
        instance = this;

        // One API client is used for all requests from this screen.
        apiClient = ApiClient2.getInstance(context);

        helper = new GeneralHelper(context);

        // Colors and the typeface are read once and reused for the toolbar, the status bar and the
        // icon tint.
        primaryColor = helper.getPref(Utility.THEME_COLOR);
        String headerColor = helper.getPref(Utility.THEME_COLOR);
        typeface = helper.loadFont(Utility.FONT_NAME);

        // newInstance supplies these arguments; the defaults ("" and -1) apply only when a key is
        // missing.
        Bundle args = getArguments();
        String title = args.getString("title", "");
        int section_type_id = args.getInt("section_type_id", -1);
        int sectionId = args.getInt("section_id", -1);

        // The host activity's Application must be a ChatApplication, and further down the activity
        // itself must be a MainActivityWithSidePanel, or these casts throw ClassCastException.
        chatApplication = (ChatApplication) activity.getApplication();
        chatManager = chatApplication.getSocket();

        toolbar = rootView.findViewById(R.id.toolbar_filter);
        toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText(context.getResources().getString(R.string.action_settings));
        toolbarTitle.setTypeface(typeface);
        // The hamburger icon is set on the toolbar before it becomes the action bar; the click
        // listener further down opens and closes the drawer.
        toolbar.setNavigationIcon(R.drawable.ic_hamburger);

        ((MainActivityWithSidePanel) activity).getSupportActionBar().hide();

        ((MainActivityWithSidePanel) activity).setSupportActionBar(toolbar);

        ((MainActivityWithSidePanel) activity).getSupportActionBar().setBackgroundDrawable(
                new ColorDrawable(Color.parseColor(helper.getPref(Utility.THEME_COLOR))));
        ((MainActivityWithSidePanel) activity).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((MainActivityWithSidePanel) activity).getSupportActionBar().setDisplayShowHomeEnabled(true);
        ((MainActivityWithSidePanel) activity).getSupportActionBar().setTitle(context.getResources().getString(R.string.settings));

        // The toolbar view is colored directly as well as through the action bar background
        // drawable.
        toolbar.setBackgroundColor(Color.parseColor(primaryColor));

        // setStatusBarColor exists only from API 21, so older devices keep their default status
        // bar.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = activity.getWindow();
            // setStatusBarColor takes effect only when the window draws the system bar backgrounds
            // and the translucent status flag is cleared.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor(helper.getPref(Utility.THEME_COLOR)));

            // LAYOUT_STABLE with LAYOUT_FULLSCREEN lets the content lay out behind the status bar,
            // while the insets stay the same when bars change.
            window.getDecorView().setSystemUiVisibility
                    (View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TextUtils.getLayoutDirectionFromLocale exists only from API 17, so on older
                // devices the navigation icon does nothing.
                if (android.os.Build.VERSION.SDK_INT < 17) {
                    // nothing
                } else {
                    // The side drawer opens from the right in RTL locales
                    if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) ==
                            View.LAYOUT_DIRECTION_RTL) {
                        // Each branch toggles the drawer on its side: it closes the drawer if it
                        // is open and opens it otherwise.
                        if (((MainActivityWithSidePanel) activity).drawerLayout.isDrawerOpen(Gravity.RIGHT))
                            ((MainActivityWithSidePanel) activity).drawerLayout.closeDrawer(Gravity.RIGHT);
                        else
                            ((MainActivityWithSidePanel) activity).drawerLayout.openDrawer(Gravity.RIGHT);
                    } else {
                        if (((MainActivityWithSidePanel) activity).drawerLayout.isDrawerOpen(Gravity.LEFT))
                            ((MainActivityWithSidePanel) activity).drawerLayout.closeDrawer(Gravity.LEFT);
                        else
                            ((MainActivityWithSidePanel) activity).drawerLayout.openDrawer(Gravity.LEFT);
                    }
                }
            }
        });

        // Uses the project's WrapContentLinearLayoutManager instead of the stock
        // LinearLayoutManager.
        recyclerView = rootView.findViewById(R.id.rvSettings);
        layoutManager = new WrapContentLinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        notificationMainLayout = rootView.findViewById(R.id.linNotificationMain);
        settingsMainLayout = rootView.findViewById(R.id.linSettingsMain);
        deactivateAccountLayout = rootView.findViewById(R.id.linDeactivateAccount);
        resetPasswordLayout = rootView.findViewById(R.id.linResetPassword);

        notificationLayout = rootView.findViewById(R.id.linNotification);
        languageLayout = rootView.findViewById(R.id.linLanguage);
        languageView = rootView.findViewById(R.id.viewLanguage);
        pushNotificationLayout = rootView.findViewById(R.id.linPushNotification);
        logoutLayout = rootView.findViewById(R.id.linLogout);

        smsNotificationText = rootView.findViewById(R.id.tvSmsNotification);
        pushNotificationText = rootView.findViewById(R.id.tvPushNotification);

        smsNotificationLayout = rootView.findViewById(R.id.linSmsNotification);
        emailNotificationLayout = rootView.findViewById(R.id.linEmailNotification);
        emailNotificationText = rootView.findViewById(R.id.tvEmailNotification);

        logoutText = rootView.findViewById(R.id.tvLogout);
        privacyLayout = rootView.findViewById(R.id.linPrivacy);
        resetPasswordView = rootView.findViewById(R.id.viewResetPassword);
        privacyPolicyView = rootView.findViewById(R.id.viewPrivacyPolicy);

        // Reads the cached event state from the default Realm to decide which rows to show.
        Realm realm = Realm.getDefaultInstance();

        // Takes the first StateCallResponse stored, or null if none exists.
        StateCallResponse stateCallResp = realm.where(StateCallResponse.class).findFirst();
        if (stateCallResp != null) {
            stateCallResp = realm.copyFromRealm(stateCallResp);
        }
        realm.close();

        // When nothing is cached, an empty response stands in so the GDPR check below can call
        // getData() without first testing the response for null.
        if (stateCallResp == null) {
            stateCallResp = new StateCallResponse();
            hasMultipleLanguages = false;
        } else if (stateCallResp.getData() != null
                && stateCallResp.getData().getEventLanguage() != null && stateCallResp.getData().getEventLanguage().size() > 1) {
            // Example: two event languages give size 2 > 1, so the language row is shown; one
            // language, an empty list or a null list hides it.
            hasMultipleLanguages = true;
        } else {
            hasMultipleLanguages = false;
        }

        // Privacy is considered only when GDPR_ENABLED is exactly "1" (case-sensitive) and the
        // cached data has a Gdpr block; otherwise both the row and its divider are hidden.
        if (helper.getPref(Utility.GDPR_ENABLED).equals("1") && stateCallResp.getData() != null && stateCallResp.getData().getGdpr() != null) {
            Gdpr gdpr = stateCallResp.getData().getGdpr();
            // The privacy entry is shown when any GDPR option is set to something other than "0"
            if (gdpr != null && ((gdpr.getIs_opt_out_attendee() == null || !gdpr.getIs_opt_out_attendee().equalsIgnoreCase("0"))
                || (gdpr.getIsOptOutChat() == null || !gdpr.getIsOptOutChat().equalsIgnoreCase("0"))
                || (gdpr.getIsOptOutMeeting() == null || !gdpr.getIsOptOutMeeting().equalsIgnoreCase("0"))
                || (gdpr.getIsShowLegal() == null || !gdpr.getIsShowLegal().equalsIgnoreCase("0"))
                || (gdpr.getIsAttendeeCanRequestDeleteData() == null || !gdpr.getIsAttendeeCanRequestDeleteData().equalsIgnoreCase("0"))
                || (gdpr.getIsShowContactInfo() == null || !gdpr.getIsShowContactInfo().equalsIgnoreCase("0")))) {
                // Example: if all six flags are "0" the row is hidden; if any one flag is "1" or
                // null it is shown, because a null flag counts as set.
                privacyLayout.setVisibility(View.VISIBLE);
                privacyPolicyView.setVisibility(View.VISIBLE);
            } else {
                privacyLayout.setVisibility(View.GONE);
                privacyPolicyView.setVisibility(View.GONE);
            }
        } else {
            privacyLayout.setVisibility(View.GONE);
            privacyPolicyView.setVisibility(View.GONE);
        }

        // The divider view follows the row's visibility so no separator is left dangling.
        if (hasMultipleLanguages) {
            languageLayout.setVisibility(View.VISIBLE);
            languageView.setVisibility(View.VISIBLE);
        } else {
            languageLayout.setVisibility(View.GONE);
            languageView.setVisibility(View.GONE);
        }
        // The main settings container is made visible only after every row's visibility has been
        // decided.
        settingsMainLayout.setVisibility(View.VISIBLE);

        logoutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the FCM token runs off the main thread, and logoutUser is called
                // without waiting for it.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        helper.saveEncryptedString(Utility.PREF_FCM_TOKEN, "");
                        try { FirebaseInstanceId.getInstance().deleteInstanceId(); } catch (java.io.IOException e) { e.printStackTrace(); }
                    }
                }).start();

                // The session is cleared only if the server request succeeds; see logoutUser.
                logoutUser();
            }
        });

        deactivateAccountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent deactivationIntent = new Intent(context, DeactivateAccountActivity.class);
                startActivity(deactivationIntent);
            }
        });

        resetPasswordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent resetPasswordIntent = new Intent(context, ResetPasswordActivity.class);
                startActivity(resetPasswordIntent);
            }
        });

        languageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent chooseLanguageIntent = new Intent(context, ChooseLanguageActivity.class);
                // FLAG_ACTIVITY_NEW_TASK is set for the language screen, and the "from" extra
                // tells it the request came from Settings.
                chooseLanguageIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                chooseLanguageIntent.putExtra("from", "Settings");
                startActivity(chooseLanguageIntent);
            }
        });

        notificationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent notificationIntent = new Intent(context, SettingsActivity.class);
                notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // This screen reads the extra under the key "camefrom" (lower-case f), while the
                // push, SMS and email rows use "cameFrom"; a receiver must match each spelling
                // exactly.
                notificationIntent.putExtra("camefrom", "NotificationSettings");
                startActivity(notificationIntent);
            }
        });

        pushNotificationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent pushredirectintent = new Intent(context, SettingsActivity.class);
                // Push, SMS and email rows all open PushNotificationsActivity, and only the
                // "cameFrom" value tells it which channel to show.
                pushredirectintent.putExtra("cameFrom", "pushnotification");
                startActivity(pushredirectintent);
            }
        });

        privacyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent privacyIntent = new Intent(context, PrivacyAcivity.class);
                startActivity(privacyIntent);
            }
        });

        smsNotificationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same target activity as the push row, with the value "smsnotification".
                Intent smsredirectintent = new Intent(context, SettingsActivity.class);
                smsredirectintent.putExtra("cameFrom", "smsnotification");
                startActivity(smsredirectintent);
            }
        });

        emailNotificationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent emailredirectintent = new Intent(context, SettingsActivity.class);
                emailredirectintent.putExtra("cameFrom", "emailnotification");
                startActivity(emailredirectintent);
            }
        });

        // Only the value "NO" (any case) shows password reset, its divider and account
        // deactivation; any other stored value hides all three.
        if (helper.getPref(Utility.IS_SOCIAL_LOGIN).equalsIgnoreCase("NO")) {
            resetPasswordLayout.setVisibility(View.VISIBLE);
            deactivateAccountLayout.setVisibility(View.VISIBLE);
            resetPasswordView.setVisibility(View.VISIBLE);
        } else {
            deactivateAccountLayout.setVisibility(View.GONE);
            resetPasswordLayout.setVisibility(View.GONE);
            resetPasswordView.setVisibility(View.GONE);
        }

        // Runs last, after the notification text views are bound and primaryColor is loaded, both
        // of which it needs.
        tintCompoundDrawables();

        return rootView;

    }


}
