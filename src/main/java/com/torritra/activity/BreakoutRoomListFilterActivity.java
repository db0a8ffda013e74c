package com.torritra.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.Button;
import android.widget.CheckBox;

import androidx.appcompat.app.AppCompatActivity;

import com.torritra.helper.GeneralHelper;
import com.torritra.helper.LocaleHelper;
import com.torritra.helper.Utility;
import com.torritra.ifp.R;

/**
 * The breakout rooms' filter: live rooms only, or all. Apply keeps the choice in the "show_live"
 * preference ("YES" or "NO") and hands the rooms list a result with the "breakoutfilter" extra.
 */
public class BreakoutRoomListFilterActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.applyLocale(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_breakout_room_filter);
        setTitle(R.string.room_filter_title);
        GeneralHelper helper = new GeneralHelper(this);
        CheckBox live = findViewById(R.id.chkShowLive);
        live.setChecked(helper.getPref("show_live").equalsIgnoreCase("YES"));
        Button apply = findViewById(R.id.btnApplyFilter);
        apply.setBackgroundColor(Color.parseColor(helper.getPref(Utility.THEME_COLOR)));
        apply.setOnClickListener(v -> {
            helper.saveEncryptedString("show_live", live.isChecked() ? "YES" : "NO");
            setResult(Activity.RESULT_OK, new Intent().putExtra("breakoutfilter", getIntent().getStringExtra("cameFrom")));
            finish();
        });
    }
}
