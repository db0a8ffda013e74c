/*
 * Welcomes a logged-in user whose event has onboarding enabled and not yet done. It shows the
 * picture, name and designation passed by the caller (extras cameFrom, designation, name,
 * profileImg, targetId). Continue marks onboarding done and opens the home screen.
 */
package com.torritra.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.torritra.helper.CircularImageView;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.LocaleHelper;
import com.torritra.helper.Utility;
import com.torritra.ifp.R;
import com.torritra.interfaces.NetworkListener;
import com.torritra.interfaces.PhoneCodeListener;

public class OnBoardingActivity extends AppCompatActivity {

    /** Read by GeneralHelper; set by the onboarding steps that come later. */
    public static NetworkListener sharedListener;
    public static PhoneCodeListener phoneCodeListener;

    private GeneralHelper helper;
    private CircularImageView profileImage;
    private TextView nameText;
    private TextView designationText;
    private Button continueButton;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.applyLocale(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        helper = new GeneralHelper(this);
        helper.applyLanguage(this, this);
        setContentView(R.layout.activity_on_boarding);

        profileImage = findViewById(R.id.imgProfile);
        nameText = findViewById(R.id.tvName);
        designationText = findViewById(R.id.tvDesignation);
        continueButton = findViewById(R.id.btnContinue);
        continueButton.setBackgroundColor(Color.parseColor(helper.getPref(Utility.THEME_COLOR)));

        String name = getIntent().getStringExtra("name");
        String designation = getIntent().getStringExtra("designation");
        String profileImg = getIntent().getStringExtra("profileImg");
        nameText.setText(name != null ? name.trim() : "");
        designationText.setText(designation != null ? designation : "");
        if (profileImg != null && !profileImg.isEmpty()) {
            Glide.with(this).load(profileImg).into(profileImage);
        }

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                helper.saveEncryptedString(Utility.PREF_ONBOARDING_DONE, "YES");
                startActivity(new Intent(OnBoardingActivity.this, MainActivityWithSidePanel.class));
                finish();
            }
        });
    }
}
