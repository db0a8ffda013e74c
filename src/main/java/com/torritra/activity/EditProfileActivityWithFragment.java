/*
 * Hosts an EditProfileFragment for the signed-in user under a toolbar coloured from the stored
 * theme colour. onCreate applies the language, inflates the layout and colours the status bar and
 * toolbar, then either builds the fragment from stored profile preferences or, when no user is
 * logged in, starts LoginActivity. The fragment is placed into container_body only when it was
 * built, and the action bar title is then set.
 */
package com.torritra.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.torritra.api.ApiClient;
import com.torritra.fragment.EditProfileFragment;
import com.torritra.interfaces.ProfileListener;
import com.torritra.interfaces.ProfileUpdateListener;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.Utility;
import com.torritra.helper.LocaleHelper;
import com.torritra.ifp.R;
import com.torritra.reponsemodels.Data;

public class EditProfileActivityWithFragment extends AppCompatActivity implements ProfileListener {

    public static ProfileUpdateListener profileUpdateListener;

    private GeneralHelper generalHelper;
    private Toolbar toolbar;
    private Fragment fragment = null;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.applyLocale(newBase));
    }

    /**
     * The profile callback is accepted but ignored.
     */
    @Override
    public void onProfileLoaded(Data userData, Bitmap bitmap) {
    }

    /**
     * Needs generalHelper set and the layout inflated first; the up and home buttons are hidden.
     */
    public void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        toolbar.setBackgroundColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        generalHelper = new GeneralHelper(getApplicationContext());

        generalHelper.applyLanguage(this, this);

        // This layout must provide both the toolbar and container_body.
        setContentView(R.layout.activity_notelist);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                // Unlike the picker, the status bar here takes the theme colour instead of staying
                // transparent.
                window.setStatusBarColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
        }

        setupToolbar();
        //fragment to show

        if (generalHelper.getBooleanPref(Utility.IS_LOGGED_IN)) {
            // Stays empty when no profile image is stored; otherwise it becomes BASE_URL +
            // "profile/" + the stored image name.
            String imageUrl = "";
            if (!generalHelper.getPref(Utility.PROFILE_IMAGE).equalsIgnoreCase("")) {
                imageUrl = ApiClient.BASE_URL + "profile/" + generalHelper.getPref(Utility.PROFILE_IMAGE);
            }
            // The full name joins the stored first and last names with a space, so it is just " "
            // when both are empty.
            fragment = EditProfileFragment.newInstance("EditProfileActivityWithFragment", getResources().getString(R.string.edit_profile), 21, -1, generalHelper.getPref(Utility.USER_ID), generalHelper.getPref(Utility.FIRST_NAME) + " " + generalHelper.getPref(Utility.LAST_NAME), generalHelper.getPref(Utility.DESIGNATION), generalHelper.getPref(Utility.USER_ORGANISATION), imageUrl);

        } else {
            // Starts login without finishing this activity; fragment stays null, so nothing is
            // added and this screen remains below the login screen.
            startActivity(new Intent(EditProfileActivityWithFragment.this, LoginActivity.class));
        }

        // Any exception while committing is swallowed, and the title is then left unset.
        if (fragment != null)
            try {
                FragmentManager manager = getSupportFragmentManager();
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.replace(R.id.container_body, fragment, "Fragment Opened");
                transaction.commit();
                getSupportActionBar().setTitle(getResources().getString(R.string.edit_profile));
            } catch (Exception ignored) {
            }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Applies the stored locale again whenever the screen resumes.
        LocaleHelper.applyLocale(this);
    }
}
