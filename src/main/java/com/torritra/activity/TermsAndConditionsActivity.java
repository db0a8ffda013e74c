/*
 * Shows the event's terms and conditions, the HTML termsContent of the stored StateCallResponse,
 * in a scrolling text view. Accept stores PREF_TERMS_ACCEPTED and moves on by the splash's rules
 * for accepted terms: a logged-out user goes to login (when the event requires it) or home; a
 * logged-in user goes to onboarding (when it is enabled and not done) or home. It always finishes.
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
import androidx.core.text.HtmlCompat;

import com.torritra.helper.GeneralHelper;
import com.torritra.helper.LocaleHelper;
import com.torritra.helper.Utility;
import com.torritra.ifp.R;
import com.torritra.models.statecall.StateCallResponse;

import io.realm.Realm;

public class TermsAndConditionsActivity extends AppCompatActivity {

    private GeneralHelper helper;
    private TextView termsText;
    private Button acceptButton;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.applyLocale(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        helper = new GeneralHelper(this);
        helper.applyLanguage(this, this);
        setContentView(R.layout.activity_terms_and_conditions);
        setTitle(R.string.terms_title);

        termsText = findViewById(R.id.tvTerms);
        acceptButton = findViewById(R.id.btnAccept);
        acceptButton.setBackgroundColor(Color.parseColor(helper.getPref(Utility.THEME_COLOR)));

        String terms = "";
        Realm realm = Realm.getDefaultInstance();
        StateCallResponse stateCallResponse = realm.where(StateCallResponse.class).findFirst();
        if (stateCallResponse != null && stateCallResponse.getData() != null
                && stateCallResponse.getData().getTermsContent() != null) {
            terms = stateCallResponse.getData().getTermsContent();
        }
        realm.close();
        termsText.setText(HtmlCompat.fromHtml(terms, HtmlCompat.FROM_HTML_MODE_LEGACY));

        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                helper.saveBoolean(Utility.PREF_TERMS_ACCEPTED, true);
                startActivity(nextScreen());
                finish();
            }
        });
    }

    /** The splash's choice for a user who has accepted the terms. */
    private Intent nextScreen() {
        if (!helper.getBooleanPref(Utility.IS_LOGGED_IN)) {
            if (helper.getPref(Utility.PREF_LOGIN_REQUIRED).equalsIgnoreCase("YES")) {
                return new Intent(this, LoginActivity.class);
            }
            return new Intent(this, MainActivityWithSidePanel.class);
        }
        if (helper.getPref(Utility.PREF_ONBOARDING_ENABLED).equalsIgnoreCase("1")
                && !helper.getPref(Utility.PREF_ONBOARDING_DONE).equalsIgnoreCase("YES")) {
            Intent onBoarding = new Intent(this, OnBoardingActivity.class);
            onBoarding.putExtra("cameFrom", "LoginActivity");
            onBoarding.putExtra("designation", helper.getPref(Utility.DESIGNATION));
            onBoarding.putExtra("name", helper.getPref(Utility.FIRST_NAME) + " " + helper.getPref(Utility.LAST_NAME));
            onBoarding.putExtra("profileImg", helper.getPref(Utility.PROFILE_IMAGE));
            onBoarding.putExtra("targetId", helper.getPref(Utility.USER_ID));
            return onBoarding;
        }
        return new Intent(this, MainActivityWithSidePanel.class);
    }
}
