/*
 * Tells the user, once, that the app is a preview of the event. The splash opens it while
 * PREF_PREVIEW_APP is YES and PREF_PREVIEW_SHOWN is false. Continue stores PREF_PREVIEW_SHOWN and
 * starts the splash again, which then routes as usual.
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

import com.torritra.api.ApiConstants;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.LocaleHelper;
import com.torritra.helper.Utility;
import com.torritra.ifp.R;

public class PreviewAppActivity extends AppCompatActivity {

    /** Fallback theme colour, read by GeneralHelper.showToast when none is stored. */
    public static final String DEFAULT_THEME_COLOR = ApiConstants.DEFAULT_THEME_COLOR;

    private GeneralHelper helper;
    private TextView messageText;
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
        setContentView(R.layout.activity_preview_app);

        messageText = findViewById(R.id.tvPreviewMessage);
        continueButton = findViewById(R.id.btnContinue);
        messageText.setText(R.string.preview_app_message);
        continueButton.setBackgroundColor(Color.parseColor(helper.getPref(Utility.THEME_COLOR)));

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                helper.saveBoolean(Utility.PREF_PREVIEW_SHOWN, true);
                startActivity(new Intent(PreviewAppActivity.this, SplashActivity.class));
                finish();
            }
        });
    }
}
