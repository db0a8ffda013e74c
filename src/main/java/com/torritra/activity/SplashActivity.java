/*
 * Runs the launch screen: it shows a screen-sized splash image, picks a density-specific image
 * base URL, makes sure a push token is stored, then routes the user to the next screen. Routing
 * reads a cached StateCallResponse from Realm. With a cache it settles language preferences and
 * calls navigateAfterDelay; without one it fetches through StateCallLoader and decides in
 * stateCallListener. Both paths walk the same tree of preferences: terms accepted, logged in,
 * login required, onboarding enabled and onboarding done. The activity and generalHelper fields
 * must be set in onCreate before loadStateCall runs, because the delayed runnables, the thread and
 * the listener all read them.
 */
package com.torritra.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.LocaleList;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.torritra.api.ApiClient;
import com.torritra.api.StateCallLoader;
import com.torritra.application.ChatApplication;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.Utility;
import com.torritra.helper.NetworkUtil;
import com.torritra.helper.LocaleHelper;
import com.torritra.ifp.R;
import com.torritra.models.statecall.StateCallResponse;

import io.socket.client.Socket;

import io.realm.Realm;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class SplashActivity extends AppCompatActivity {

    /**
     * Set to this in onCreate and used as the Intent context by the delayed runnables, the
     * navigation thread and the listener; it is null until then.
     */
    private Activity activity;
    /**
     * Detached copy of the first cached StateCallResponse row. It stays null when Realm holds
     * none, which sends loadStateCall down the network path.
     */
    private StateCallResponse stateCallResponse;
    /**
     * Milliseconds the splash stays up before any delayed navigation; 3000 gives three seconds and
     * is used by both Handler posts and by the thread's sleep.
     */
    private int splashDelay = 3000;
    /**
     * Becomes true in onCreate only when PREF_PREVIEW_APP reads YES, ignoring case.
     */
    private boolean shouldShowPreview = false;
    private Socket socket;

    /**
     * Built twice in onCreate: first on the activity for applyLanguage, then replaced with one on
     * the application context, which every later read and write uses.
     */
    private GeneralHelper generalHelper;

    /**
     * Opened with the default configuration in loadStateCall. The cached row is copied out with
     * copyFromRealm, so later reads work on an unmanaged object.
     */
    private Realm realm;
    /**
     * Resources for this activity come from the context that LocaleHelper.applyLocale returns, so
     * whatever it configures is in place before onCreate inflates a layout.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.applyLocale(newBase));
    }

    public void initViews() {

    }

    /**
     * Chooses between the cached path and the network path. With a cached response it may start a
     * background refresh, then either opens the language chooser after the delay or stores
     * language preferences and navigates. Without one it fetches online or reports no connection.
     * Any exception is printed, then routing falls back to navigateAfterDelay.
     */
    public void loadStateCall() {
        try {
            realm = Realm.getDefaultInstance();
            StateCallResponse cachedResponse =
                    realm.where(StateCallResponse.class).findFirst();
            if (cachedResponse != null) {
                stateCallResponse = realm.copyFromRealm(cachedResponse);
            }
            realm.close();

            if (stateCallResponse != null) {
                // For a logged-out user on an event that requires login, this starts a refresh
                // when online. The null listener means nothing waits for it, so the flow below
                // runs at once.
                if (generalHelper.getPref(Utility.PREF_LOGIN_REQUIRED).equalsIgnoreCase("YES") && !generalHelper.getBooleanPref(Utility.IS_LOGGED_IN)
                        && NetworkUtil.isNetworkAvailable(this)) {
                    new StateCallLoader(this, "MainActivityWithSidePanel", false,
                            null);
                }


                // A missing firstTimeIntroScreen key reads as true, so a fresh install counts as a
                // first launch.
                SharedPreferences pref = getSharedPreferences("ShaPreferences", Context.MODE_PRIVATE);
                pref.edit();
                // On a first launch with two or more event languages, ChooseLanguageActivity opens
                // after the delay. The flag is not cleared here, so in this class only the
                // listener's introduction path sets it to false.
                if (pref.getBoolean("firstTimeIntroScreen", true) && stateCallResponse != null &&
                        stateCallResponse.getData() != null &&
                        stateCallResponse.getData().getEventLanguage() != null &&
                        stateCallResponse.getData().getEventLanguage().size() > 1){
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            Intent chooseActivity = new Intent(activity, ChooseLanguageActivity.class);
                            startActivity(chooseActivity);
                            finish();
                        }
                    }, splashDelay);
                } else {

                    // Stores language preferences from the cache. For example, one language with
                    // id 7 and code fr saves 7 and fr as both base and selected. With several
                    // languages only the base pair is written from base_language, and the
                    // selection is left alone. With no language list, base_language also becomes
                    // the selection. An empty base_language or a value of "0" writes nothing.
                    if (stateCallResponse != null && stateCallResponse.getData() != null) {
                        if (stateCallResponse.getData().getEventLanguage() != null &&
                                !stateCallResponse.getData().getEventLanguage().isEmpty()) {
                            if (stateCallResponse.getData().getEventLanguage().size() == 1) {
                                if (stateCallResponse.getData().getEventLanguage().get(0) != null
                                        && stateCallResponse.getData().getEventLanguage().get(0).getId() != null
                                        && stateCallResponse.getData().getEventLanguage().get(0).getShort_code() != null &&
                                        !stateCallResponse.getData().getEventLanguage().get(0).getShort_code().isEmpty()) {
                                    generalHelper.saveEncryptedString("base_language_code",
                                            stateCallResponse.getData().getEventLanguage().get(0).getShort_code());
                                    generalHelper.saveEncryptedString("base_language",
                                            stateCallResponse.getData().getEventLanguage().get(0).getId() + "");
                                    generalHelper.saveEncryptedString("selected_language_code",
                                            stateCallResponse.getData().getEventLanguage().get(0).getShort_code());
                                    generalHelper.saveEncryptedString("selected_language",
                                            stateCallResponse.getData().getEventLanguage().get(0).getId() + "");
                                }

                            } else {
                                if (stateCallResponse.getData().getBase_language() != null &&
                                        !stateCallResponse.getData().getBase_language().isEmpty() &&
                                        !stateCallResponse.getData().getBase_language().equalsIgnoreCase("0")) {
                                    generalHelper.saveEncryptedString("base_language_code",
                                            stateCallResponse.getData().getBase_language_short_code());
                                    generalHelper.saveEncryptedString("base_language",
                                            stateCallResponse.getData().getBase_language() + "");

                                }
                            }
                        } else {
                            if (stateCallResponse.getData().getBase_language() != null &&
                                    !stateCallResponse.getData().getBase_language().isEmpty() &&
                                    !stateCallResponse.getData().getBase_language().equalsIgnoreCase("0")) {
                                generalHelper.saveEncryptedString("base_language_code",
                                        stateCallResponse.getData().getBase_language_short_code());
                                generalHelper.saveEncryptedString("base_language",
                                        stateCallResponse.getData().getBase_language() + "");
                                generalHelper.saveEncryptedString("selected_language_code",
                                        stateCallResponse.getData().getBase_language_short_code());
                                generalHelper.saveEncryptedString("selected_language",
                                        stateCallResponse.getData().getBase_language() + "");

                            }
                        }
                    }
                    // A logged-in user with accepted terms, onboarding enabled and onboarding not
                    // done gets a fresh state call first. The lambda ignores status, so navigation
                    // follows once the call returns, whether or not it succeeded.
                    if (generalHelper.getBooleanPref(Utility.PREF_TERMS_ACCEPTED) &&
                            generalHelper.getBooleanPref(Utility.IS_LOGGED_IN) &&
                            generalHelper.getPref(Utility.PREF_ONBOARDING_ENABLED).equalsIgnoreCase("1") &&
                            !generalHelper.getPref(Utility.PREF_ONBOARDING_DONE).equalsIgnoreCase("YES")) {
                        new StateCallLoader(activity, "MainActivityWithSidePanel", false,
                                (status, msg, stateCallModel1) -> navigateAfterDelay());
                    } else  {
                        navigateAfterDelay();
                    }
                }
            } else {
                // With no cache, the state is fetched online and stateCallListener picks the next
                // screen. Offline, only the no-connection notice is shown and no navigation is
                // scheduled.
                if (NetworkUtil.isNetworkAvailable(this)) {
                    new StateCallLoader(activity, "SplashActivity", false,
                            stateCallListener);
                } else {
                    NetworkUtil.showNoConnection(this);
                }
            }
        } catch (Exception e) {
            System.out.println("Something with splash screen exception -- " + e.getMessage());
            navigateAfterDelay();
        }
    }

    /**
     * Handles the result of the network path. Only status 200 moves on; any other status leaves
     * the splash open. A first launch goes to language choice or to the introduction. Later
     * launches go through the terms, login and onboarding tree without the splash delay, and the
     * chosen intent is started once at the end.
     */
    private StateCallLoader.StateCallListener stateCallListener = new StateCallLoader.StateCallListener() {
        @Override
        public void onResponse(String status, String msg,
                               StateCallResponse stateCallModel) {
            if (status.equalsIgnoreCase("200")) {
                Intent intent = null;
                SharedPreferences pref = getSharedPreferences("ShaPreferences", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                // firstTimeIntroScreen defaults to true when unset, as it does in loadStateCall.
                if (pref.getBoolean("firstTimeIntroScreen", true)){
                    if (stateCallModel != null && stateCallModel.getData() != null &&
                            stateCallModel.getData().getEventLanguage() != null &&
                            stateCallModel.getData().getEventLanguage().size() > 1) {
                        intent = new Intent(activity, ChooseLanguageActivity.class);
                    } else {
                        // When there is one usable language (a non-null entry with an id and a
                        // non-empty short code), that entry becomes both base and selected.
                        // Otherwise, including an empty list, both ids reset to "0" and both codes
                        // to empty.
                        if (stateCallModel != null && stateCallModel.getData() != null &&
                                stateCallModel.getData().getEventLanguage() != null &&
                                stateCallModel.getData().getEventLanguage().size() > 0 &&
                                stateCallModel.getData().getEventLanguage().get(0) != null &&
                                stateCallModel.getData().getEventLanguage().get(0).getId() != null &&
                                stateCallModel.getData().getEventLanguage().get(0).getShort_code() != null &&
                                !stateCallModel.getData().getEventLanguage().get(0).getShort_code().isEmpty()) {
                            generalHelper.saveEncryptedString("base_language_code",
                                    stateCallModel.getData().getEventLanguage().get(0).getShort_code());
                            generalHelper.saveEncryptedString("base_language",
                                    stateCallModel.getData().getEventLanguage().get(0).getId() + "");
                            generalHelper.saveEncryptedString("selected_language_code",
                                    stateCallModel.getData().getEventLanguage().get(0).getShort_code());
                            generalHelper.saveEncryptedString("selected_language",
                                    stateCallModel.getData().getEventLanguage().get(0).getId() + "");
                        } else {
                            generalHelper.saveEncryptedString("base_language",
                                    "0");
                            generalHelper.saveEncryptedString("selected_language",
                                    "0");
                            generalHelper.saveEncryptedString("base_language_code",
                                    "");
                            generalHelper.saveEncryptedString("selected_language_code", "");
                        }

                        // Reads back the code just saved; an empty code falls back to en. The
                        // locale becomes the JVM default and is applied to the base context's
                        // resources through updateConfiguration.
                        String lang = generalHelper.getPref("selected_language_code");
                        if (lang!=null && !lang.equals("")) {
                            Locale locale = new Locale(lang);
                            Locale.setDefault(locale);
                            Configuration configuration = new Configuration();
                            configuration.locale = locale;
                            getBaseContext().getResources().updateConfiguration(configuration,
                                    getBaseContext().getResources().getDisplayMetrics());
                        } else {
                            Locale locale = new Locale("en");
                            Locale.setDefault(locale);
                            Configuration configuration = new Configuration();
                            configuration.locale = locale;
                            getBaseContext().getResources().updateConfiguration(configuration,
                                    getBaseContext().getResources().getDisplayMetrics());
                        }

                        // The flag is cleared only on this path, so the introduction shows once.
                        // apply updates the in-memory value at once and writes to disk later.
                        editor.putBoolean("firstTimeIntroScreen", false);
                        editor.apply();
                        intent = new Intent(activity, IntroductionActivity.class);
                        intent.putExtra("stateCallModel", stateCallModel);
                    }
                } else {
                    // Follows the same decision tree as navigateAfterDelay without waiting. With
                    // terms accepted and the user logged out, it goes to LoginActivity when login
                    // is required and to MainActivityWithSidePanel otherwise.
                    if (generalHelper.getBooleanPref(Utility.PREF_TERMS_ACCEPTED)) {
                        if (!generalHelper.getBooleanPref(Utility.IS_LOGGED_IN)) {
                            if (generalHelper.getPref(Utility.PREF_LOGIN_REQUIRED).equalsIgnoreCase("YES")) {
                                intent = new Intent(activity, LoginActivity.class);
                            } else {
                                intent = new Intent(activity, MainActivityWithSidePanel.class);
                            }
                        } else {
                            // Onboarding shows only when PREF_ONBOARDING_ENABLED is "1" and
                            // PREF_ONBOARDING_DONE is not YES. The extras hand OnBoardingActivity
                            // the stored designation, full name, profile image and user id.
                            if (generalHelper.getPref(Utility.PREF_ONBOARDING_ENABLED).equalsIgnoreCase("1")) {
                                if (!generalHelper.getPref(Utility.PREF_ONBOARDING_DONE).equalsIgnoreCase("YES")) {
                                    // Joins first and last name with a single space between them.
                                    String name = generalHelper.getPref(Utility.FIRST_NAME)
                                            + " " + generalHelper.getPref(Utility.LAST_NAME);
                                    intent = new Intent(getApplicationContext(), OnBoardingActivity.class);
                                    intent.putExtra("cameFrom", "LoginActivity");
                                    intent.putExtra("designation", generalHelper.getPref(Utility.DESIGNATION));
                                    intent.putExtra("name", name);
                                    intent.putExtra("profileImg", generalHelper.getPref(Utility.PROFILE_IMAGE));
                                    intent.putExtra("targetId", generalHelper.getPref(Utility.USER_ID));
                                } else {
                                    intent = new Intent(activity, MainActivityWithSidePanel.class);
                                }
                            } else {
                                intent = new Intent(activity, MainActivityWithSidePanel.class);
                            }
                        }
                    } else {
                        // If terms are not yet accepted and the event enables them ("1"),
                        // TermsAndConditionsActivity comes first. Otherwise terms are saved as
                        // accepted, so later launches take the accepted branch directly.
                        if (generalHelper.getPref(Utility.PREF_TERMS_ENABLED).equals("1")) {
                            intent = new Intent(activity, TermsAndConditionsActivity.class);
                        } else {
                            generalHelper.saveBoolean(Utility.PREF_TERMS_ACCEPTED, true);
                            if (!generalHelper.getBooleanPref(Utility.IS_LOGGED_IN)) {
                                if (generalHelper.getPref(Utility.PREF_LOGIN_REQUIRED).equalsIgnoreCase("YES")) {
                                    intent = new Intent(getApplicationContext(), LoginActivity.class);
                                } else {
                                    intent = new Intent(getApplicationContext(), MainActivityWithSidePanel.class);
                                }
                            } else {
                                if (generalHelper.getPref(Utility.PREF_ONBOARDING_ENABLED).equalsIgnoreCase("1")) {
                                    if (!generalHelper.getPref(Utility.PREF_ONBOARDING_DONE).equalsIgnoreCase("YES")) {
                                        String name = generalHelper.getPref(Utility.FIRST_NAME)
                                                + " " + generalHelper.getPref(Utility.LAST_NAME);
                                        intent = new Intent(getApplicationContext(), OnBoardingActivity.class);
                                        intent.putExtra("cameFrom", "LoginActivity");
                                        intent.putExtra("designation", generalHelper.getPref(Utility.DESIGNATION));
                                        intent.putExtra("name", name);
                                        intent.putExtra("profileImg", generalHelper.getPref(Utility.PROFILE_IMAGE));
                                        intent.putExtra("targetId", generalHelper.getPref(Utility.USER_ID));
                                    } else {
                                        intent = new Intent(getApplicationContext(), MainActivityWithSidePanel.class);
                                    }
                                } else {
                                    intent = new Intent(getApplicationContext(), MainActivityWithSidePanel.class);
                                }
                            }
                        }
                    }
                }
                // Every branch above assigns intent, so exactly one activity is started before
                // this screen finishes.
                startActivity(intent);
                finish();
            }
        }
    };

    /**
     * Routes after the splash delay on a background thread, so the main thread is not held during
     * the wait. The branches mirror the listener's tree for launches after the first. Any
     * exception, including an interrupt during the sleep, is swallowed and ends the thread without
     * navigating or finishing.
     */
    private void navigateAfterDelay() {
        AnimationUtils.loadAnimation(this, R.anim.bounce).reset();
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    // Waits splashDelay milliseconds before reading preferences, so any values
                    // written during the wait are the ones used.
                    sleep(splashDelay);
                    Intent openActivity;
                    // With terms accepted, a logged-out user goes to login when it is required and
                    // to the main panel otherwise; a logged-in user continues to the onboarding
                    // check.
                    if (generalHelper.getBooleanPref(Utility.PREF_TERMS_ACCEPTED)) {
                        if (!generalHelper.getBooleanPref(Utility.IS_LOGGED_IN)) {
                            if (generalHelper.getPref(Utility.PREF_LOGIN_REQUIRED).equalsIgnoreCase("YES")) {
                                openActivity = new Intent(activity, LoginActivity.class);
                            } else {
                                openActivity = new Intent(activity, MainActivityWithSidePanel.class);
                            }
                            startActivity(openActivity);
                        } else {
                            if (generalHelper.getPref(Utility.PREF_ONBOARDING_ENABLED).equalsIgnoreCase("1")) {
                                if (!generalHelper.getPref(Utility.PREF_ONBOARDING_DONE).equalsIgnoreCase("YES")) {
                                    String name = generalHelper.getPref(Utility.FIRST_NAME)
                                            + " " + generalHelper.getPref(Utility.LAST_NAME);
                                    Intent pin = new Intent(getApplicationContext(), OnBoardingActivity.class);
                                    pin.putExtra("cameFrom", "LoginActivity");
                                    pin.putExtra("designation", generalHelper.getPref(Utility.DESIGNATION));
                                    pin.putExtra("name", name);
                                    pin.putExtra("profileImg", generalHelper.getPref(Utility.PROFILE_IMAGE));
                                    pin.putExtra("targetId", generalHelper.getPref(Utility.USER_ID));
                                    startActivity(pin);
                                } else {
                                    openActivity = new Intent(activity, MainActivityWithSidePanel.class);

                                    startActivity(openActivity);
                                }
                            } else {
                                openActivity = new Intent(activity, MainActivityWithSidePanel.class);

                                startActivity(openActivity);
                            }

                        }
                    } else {
                        // If terms are enabled, the terms screen comes first. Otherwise terms are
                        // saved as accepted and routing continues as for an accepted user.
                        if (generalHelper.getPref(Utility.PREF_TERMS_ENABLED).equals("1")) {
                            openActivity = new Intent(activity, TermsAndConditionsActivity.class);
                            startActivity(openActivity);
                        } else {
                            generalHelper.saveBoolean(Utility.PREF_TERMS_ACCEPTED, true);
                            if (!generalHelper.getBooleanPref(Utility.IS_LOGGED_IN)) {
                                if (generalHelper.getPref(Utility.PREF_LOGIN_REQUIRED).equalsIgnoreCase("YES")) {
                                    openActivity = new Intent(getApplicationContext(), LoginActivity.class);
                                } else {
                                    openActivity = new Intent(getApplicationContext(), MainActivityWithSidePanel.class);
                                }
                                startActivity(openActivity);
                            } else {
                                if (generalHelper.getPref(Utility.PREF_ONBOARDING_ENABLED).equalsIgnoreCase("1")) {
                                    if (!generalHelper.getPref(Utility.PREF_ONBOARDING_DONE).equalsIgnoreCase("YES")) {
                                        String name = generalHelper.getPref(Utility.FIRST_NAME)
                                                + " " + generalHelper.getPref(Utility.LAST_NAME);
                                        Intent pin = new Intent(getApplicationContext(), OnBoardingActivity.class);
                                        pin.putExtra("cameFrom", "LoginActivity");
                                        pin.putExtra("designation", generalHelper.getPref(Utility.DESIGNATION));
                                        pin.putExtra("name", name);
                                        pin.putExtra("profileImg", generalHelper.getPref(Utility.PROFILE_IMAGE));
                                        pin.putExtra("targetId", generalHelper.getPref(Utility.USER_ID));
                                        startActivity(pin);
                                    } else {
                                        openActivity = new Intent(getApplicationContext(), MainActivityWithSidePanel.class);
                                        startActivity(openActivity);
                                    }
                                } else {
                                    openActivity = new Intent(getApplicationContext(), MainActivityWithSidePanel.class);
                                    startActivity(openActivity);
                                }
                            }
                        }
                    }
                    // Reached after whichever startActivity ran, so the splash leaves the back
                    // stack only once navigation has started.
                    finish();
                } catch (Exception ignored) {

                }
            }
        };
        thread.start();
    }

    /**
     * Sets up language, the splash image, the density URL and the push token, then either shows
     * the app preview or starts routing through loadStateCall. activity is assigned before
     * loadStateCall because the callbacks it schedules use it as their Intent context.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        generalHelper = new GeneralHelper(this);
        // Runs before setContentView so that whatever it changes is in place when the layout
        // inflates.
        generalHelper.applyLanguage(this, this);
        setContentView(R.layout.activity_splash);
        // The display size in pixels becomes Glide's override, so the splash image is decoded at
        // screen size, for example 1080 by 2340 on such a phone.
        Display display = getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        int screenWidth = point.x;
        int screenHeight = point.y;

        // Large screens get the splash_screen_ drawable; all others get splash_screen.
        if (GeneralHelper.isLargeScreen(getApplicationContext())) {
            Glide.with(getApplicationContext()).load(R.drawable.splash_screen_).apply(new RequestOptions().override(screenWidth, screenHeight)).into((ImageView) findViewById(R.id.imgSplash));
        } else {
            Glide.with(getApplicationContext()).load(R.drawable.splash_screen).apply(new RequestOptions().override(screenWidth, screenHeight)).into((ImageView) findViewById(R.id.imgSplash));
        }
        activity = this;

        // Maps the screen's density bucket to an image path appended to ApiClient.BASE_URL and
        // stores it in the shared static Utility.DENSITY_IMAGE_URL. A 480 dpi screen matches
        // DENSITY_XXHIGH. An in-between value such as 420 matches no case and also falls to the
        // XXHDPI path.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        System.out.println("Something with metrics.densityDpi -- " + metrics.densityDpi);
        switch (metrics.densityDpi) {
            case DisplayMetrics.DENSITY_LOW:
                Utility.DENSITY_IMAGE_URL = ApiClient.BASE_URL + Utility.LDPI_PATH;
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                Utility.DENSITY_IMAGE_URL = ApiClient.BASE_URL + Utility.MDPI_PATH;
                break;
            case DisplayMetrics.DENSITY_HIGH:
                Utility.DENSITY_IMAGE_URL = ApiClient.BASE_URL + Utility.HDPI_PATH;
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                Utility.DENSITY_IMAGE_URL = ApiClient.BASE_URL + Utility.XHDPI_PATH;
                break;
            case DisplayMetrics.DENSITY_XXHIGH:
                Utility.DENSITY_IMAGE_URL = ApiClient.BASE_URL + Utility.XXHDPI_PATH;
                break;
            case DisplayMetrics.DENSITY_XXXHIGH:
                Utility.DENSITY_IMAGE_URL = ApiClient.BASE_URL + Utility.XXXHDPI_PATH;
                break;
            default:
                Utility.DENSITY_IMAGE_URL = ApiClient.BASE_URL + Utility.XXHDPI_PATH;
        }

        generalHelper = new GeneralHelper(getApplicationContext());
        // Reads the socket held by the application object; the cast requires the app's Application
        // class to be ChatApplication.
        socket = ((ChatApplication)activity.getApplication()).getSocket();

        generalHelper.getBooleanPref(Utility.IS_LOGGED_IN);
        System.out.println("Something with splash screen socket = " + socket.connected());

        // Fetches a push token only when none is stored. The listener runs after onCreate returns
        // and saves the token encrypted. A failed task leaves the preference empty, so the next
        // launch tries again.
        if (generalHelper.getPref(Utility.PREF_FCM_TOKEN).isEmpty()) {
            FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                @Override
                public void onComplete(@NonNull Task<InstanceIdResult> task) {
                    if (!task.isSuccessful()) {
                        return;
                    }
                    String refreshedToken = task.getResult().getToken();
                    generalHelper.saveEncryptedString(Utility.PREF_FCM_TOKEN, refreshedToken);
                }
            });
        }

        // Only report whether a token is stored, never the token itself
        System.out.println("Something with new token - "
                + (generalHelper.getPref(Utility.PREF_FCM_TOKEN).isEmpty() ? "missing" : "present"));


        // When PREF_PREVIEW_APP is YES and PREF_PREVIEW_SHOWN is still false, the preview screen
        // replaces all routing, because loadStateCall is not called on that branch.
        if (generalHelper.getPref(Utility.PREF_PREVIEW_APP) != null
                && generalHelper.getPref(Utility.PREF_PREVIEW_APP).equalsIgnoreCase("YES")) {
            shouldShowPreview = true;
        }

        if (shouldShowPreview && !generalHelper.getBooleanPref(Utility.PREF_PREVIEW_SHOWN)) {
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    Intent previewIntent = new Intent(getApplicationContext(), PreviewAppActivity.class);
                    startActivity(previewIntent);
                    finish();
                }
            }, splashDelay);
        } else {
            loadStateCall();
        }

        View decorView = getWindow().getDecorView();
        // Sets immersive full screen: the layout extends under the status and navigation bars, and
        // both bars are hidden.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE);

        // The time zone and current time are only printed; nothing below reads them.
        String currentTimeZone = TimeZone.getDefault().getID();

        System.out.println("hahahahahahah Time zone id - " + currentTimeZone);

        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone(currentTimeZone));



        System.out.println("hahahahahahah calender time - " + cal);

        long currentTime = cal.getTimeInMillis();
        System.out.println("hahahahahahah calender mili - " + currentTime);
        initViews();
        printKeyHash();
    }

    /**
     * Asks the runtime to collect garbage when the system reports low memory; the call is only a
     * request.
     */
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Runtime.getRuntime().gc();
    }

    /**
     * For each signing certificate, prints its SHA-1 digest in Base64 without line breaks next to
     * the package name. Lookup or digest failures are logged at debug level with an empty tag and
     * do not stop onCreate.
     */
    private void printKeyHash() {


        // Print the SHA hash of each app signature
        try {
            final PackageInfo packageInfo = getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : packageInfo.signatures) {
                // A new digest per signature means each hash starts from an empty state.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                System.out.println("Something with linkedin package and hash -- " + getApplicationContext().getPackageName() + " -- " + Base64.encodeToString(md.digest(), Base64.NO_WRAP));
            }

        } catch (PackageManager.NameNotFoundException e) {
            Log.d("", e.getMessage(), e);

        } catch (NoSuchAlgorithmException e) {
            Log.d("", e.getMessage(), e);
        }
    }
    /**
     * Re-applies the selected language each time the screen resumes, defaulting to en. On Android
     * N and later it edits the resources' current Configuration in place and sets the default
     * LocaleList, including layout direction so right-to-left languages mirror. Older versions set
     * the default Locale and push the change with updateConfiguration; setting layout direction
     * there needs API 17.
     */
    @Override
    protected void onResume() {
        super.onResume();
        String selected_language_code = generalHelper.getPref("selected_language_code");
        // in case code is nullptr or blank
        if (selected_language_code == null || selected_language_code.equals(""))
            selected_language_code = "en";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Locale locale = new Locale(selected_language_code);
            Configuration conf = getResources().getConfiguration();
            conf.setLocale(locale);

            LocaleList localeList = new LocaleList(locale);
            LocaleList.setDefault(localeList);
            conf.setLocales(localeList);
            conf.setLayoutDirection(locale);
            getResources().updateConfiguration(conf, getResources().getDisplayMetrics());
        } else {
            Locale locale = new Locale(selected_language_code);
            Locale.setDefault(locale);
            Resources resources = getResources();
            Configuration config = resources.getConfiguration();
            config.locale = locale;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                config.setLayoutDirection(locale);
            }
            resources.updateConfiguration(config, resources.getDisplayMetrics());
        }
    }

}
