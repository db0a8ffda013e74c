/*
 * Onboarding of a logged-in user whose event has onboarding enabled and not yet done: the profile
 * form for the fields marked for onboarding, with the picture, name and designation passed by the
 * caller (extras cameFrom, designation, name, profileImg, targetId). Saving it marks onboarding
 * done and opens the home screen.
 */
package com.torritra.activity;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.torritra.fragment.EditProfileFragment;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.LocaleHelper;
import com.torritra.ifp.R;
import com.torritra.interfaces.NetworkListener;
import com.torritra.interfaces.PhoneCodeListener;
import com.torritra.interfaces.ProfileFieldUpdater;
import com.torritra.interfaces.ProfileUpdateListener;
import com.torritra.interfaces.SelectionListener;

public class OnBoardingActivity extends AppCompatActivity {

    public static NetworkListener sharedListener;
    public static PhoneCodeListener phoneCodeListener;
    public static SelectionListener selectionListener;
    public static ProfileFieldUpdater profileFieldUpdater;
    public static ProfileUpdateListener profileUpdateListener;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.applyLocale(newBase));
    }

    /** The profile steps are the profile form in its onboarding mode: the fields marked for onboarding, saved with "on_board_v2". */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new GeneralHelper(this).applyLanguage(this, this);
        setContentView(R.layout.activity_on_boarding);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.onboarding_container, EditProfileFragment.newInstance("OnBoardingActivity",
                    getString(R.string.app_name), 21, -1, getIntent().getStringExtra("targetId"), getIntent().getStringExtra("name"),
                    getIntent().getStringExtra("designation"), "", getIntent().getStringExtra("profileImg"))).commit();
        }
    }
}
