/*
 * Lets the user pick one of the event's languages on the first start, when the event offers more
 * than one. The languages come from the stored StateCallResponse and are listed with
 * ChooseLanguageAdapter, which reports the checked row through onLanguageSelected. Continue saves
 * the choice under the same keys the splash uses for a single language, tells the server when the
 * user is logged in (from Settings; a login tells it otherwise), then opens the
 * introduction on a first start (clearing firstTimeIntroScreen) and always finishes.
 */
package com.torritra.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torritra.adapter.ChooseLanguageAdapter;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.LocaleHelper;
import com.torritra.helper.Utility;
import com.torritra.ifp.R;
import com.torritra.models.statecall.EventLanguage;
import com.torritra.models.statecall.StateCallResponse;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

public class ChooseLanguageActivity extends AppCompatActivity {

    private GeneralHelper helper;
    private RecyclerView languageList;
    private Button continueButton;
    private ChooseLanguageAdapter adapter;
    private List<EventLanguage> languages = new ArrayList<>();

    /** Id of the checked language, as reported by the adapter; empty until a row is checked. */
    private String selectedLanguageId = "";

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.applyLocale(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        helper = new GeneralHelper(this);
        helper.applyLanguage(this, this);
        setContentView(R.layout.activity_choose_language);
        setTitle(R.string.choose_language_title);

        languageList = findViewById(R.id.rvLanguages);
        continueButton = findViewById(R.id.btnContinue);
        continueButton.setBackgroundColor(Color.parseColor(helper.getPref(Utility.THEME_COLOR)));

        String currentLanguageId = helper.getPref("selected_language");
        Realm realm = Realm.getDefaultInstance();
        StateCallResponse stateCallResponse = realm.where(StateCallResponse.class).findFirst();
        if (stateCallResponse != null) {
            stateCallResponse = realm.copyFromRealm(stateCallResponse);
        }
        realm.close();
        if (stateCallResponse != null && stateCallResponse.getData() != null) {
            if (stateCallResponse.getData().getEventLanguage() != null) {
                languages = stateCallResponse.getData().getEventLanguage();
            }
            if (currentLanguageId.isEmpty() && stateCallResponse.getData().getBase_language() != null) {
                currentLanguageId = stateCallResponse.getData().getBase_language();
            }
        }

        languageList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ChooseLanguageAdapter(this, this, currentLanguageId, languages);
        languageList.setAdapter(adapter);

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onContinue(view);
            }
        });
    }

    /**
     * Called by ChooseLanguageAdapter whenever a row is checked, on bind and on click. Only the id
     * is kept: the position it passes on a click can be stale.
     */
    public void onLanguageSelected(String languageId, int position) {
        selectedLanguageId = languageId;
    }

    private void onContinue(View view) {
        EventLanguage language = findSelectedLanguage();
        if (language == null) {
            helper.showToast(view, getString(R.string.choose_language_none_selected));
            return;
        }
        String shortCode = language.getShort_code() != null ? language.getShort_code() : "";
        String id = language.getId() + "";

        if (helper.getPref("base_language_code").isEmpty()) {
            helper.saveEncryptedString("base_language_code", shortCode);
        }
        if (helper.getPref("base_language").isEmpty()) {
            helper.saveEncryptedString("base_language", id);
        }
        helper.saveEncryptedString("selected_language_code", shortCode);
        helper.saveEncryptedString("selected_language", id);
        if (helper.getBooleanPref(Utility.IS_LOGGED_IN)) {
            helper.changeLanguage(this);
        }

        SharedPreferences pref = getSharedPreferences("ShaPreferences", Context.MODE_PRIVATE);
        if (pref.getBoolean("firstTimeIntroScreen", true)) {
            pref.edit().putBoolean("firstTimeIntroScreen", false).apply();
            startActivity(new Intent(this, IntroductionActivity.class));
        }
        finish();
    }

    /** The checked language, looked up by the id the adapter reported; null when none is checked. */
    private EventLanguage findSelectedLanguage() {
        for (EventLanguage language : languages) {
            if (language != null && language.getId() != null
                    && language.getId().equalsIgnoreCase(selectedLanguageId)) {
                return language;
            }
        }
        return null;
    }
}
