/*
 * Notification settings: switches for push, SMS and e-mail notifications. SettingsFragment opens it
 * with the extra "cameFrom" (pushnotification, smsnotification or emailnotification: only that switch
 * is shown) or "camefrom" = "NotificationSettings" (all three). The values are loaded with
 * "get_notification_settings" and each toggle is saved at once with "update_notification_settings"
 * (YES/NO); a failed save puts the switch back.
 */
package com.torritra.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.torritra.api.ApiCallback;
import com.torritra.api.ApiClient2;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.LoadingDialog;
import com.torritra.helper.LocaleHelper;
import com.torritra.helper.NetworkUtil;
import com.torritra.helper.Utility;
import com.torritra.ifp.R;
import com.torritra.models.BodyParameterClass;
import com.torritra.reponsemodels.Data;
import com.torritra.reponsemodels.MainResponse;

/**
 * One listener serves all three switches; send gets the toggled one so a failed update can revert
 * it.
 */
public class SettingsActivity extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener {

    private Activity activity;
    private Context context;
    private GeneralHelper helper;
    private LoadingDialog loadingDialog;
    private SwitchCompat pushSwitch, smsSwitch, emailSwitch;
    /** True while the switches are set from a reply, so that no save is sent for it. */
    private boolean showingValues;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleHelper.applyLocale(base));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        helper = new GeneralHelper(this);
        helper.applyLanguage(this, this);
        setContentView(R.layout.activity_notification_settings);
        activity = this;
        context = getApplicationContext();
        loadingDialog = new LoadingDialog(this, false);

        Toolbar toolbar = findViewById(R.id.toolbar_notification_settings);
        TextView toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getResources().getString(R.string.notification_settings));
        toolbarTitle.setTypeface(helper.loadFont(Utility.FONT_NAME));
        String themeColor = helper.getPref(Utility.THEME_COLOR);
        // Only a value starting with "#" is parsed; otherwise the layout's toolbar colour stays.
        if (themeColor.startsWith("#")) {
            toolbar.setBackgroundColor(Color.parseColor(themeColor));
        }
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        pushSwitch = findViewById(R.id.switchPushNotification);
        smsSwitch = findViewById(R.id.switchSmsNotification);
        emailSwitch = findViewById(R.id.switchEmailNotification);

        // The push/SMS/e-mail rows send "cameFrom", the notification row "camefrom".
        String cameFrom = getIntent().getStringExtra("cameFrom");
        // "cameFrom" is tried first, then "camefrom", then an empty string, so cameFrom is never
        // null below.
        if (cameFrom == null) {
            cameFrom = getIntent().getStringExtra("camefrom");
        }
        cameFrom = cameFrom == null ? "" : cameFrom;
        // For "smsnotification" one is true and only the SMS switch stays visible; for
        // "NotificationSettings" or no extra one is false and all three show.
        boolean one = cameFrom.equalsIgnoreCase("pushnotification") || cameFrom.equalsIgnoreCase("smsnotification")
                || cameFrom.equalsIgnoreCase("emailnotification");
        pushSwitch.setVisibility(!one || cameFrom.equalsIgnoreCase("pushnotification") ? View.VISIBLE : View.GONE);
        smsSwitch.setVisibility(!one || cameFrom.equalsIgnoreCase("smsnotification") ? View.VISIBLE : View.GONE);
        emailSwitch.setVisibility(!one || cameFrom.equalsIgnoreCase("emailnotification") ? View.VISIBLE : View.GONE);

        // Listeners are attached before the load, but the reply is applied under showingValues, so
        // showing loaded values sends no update.
        pushSwitch.setOnCheckedChangeListener(this);
        smsSwitch.setOnCheckedChangeListener(this);
        emailSwitch.setOnCheckedChangeListener(this);

        // toggled is null here, so a failed or offline load reverts nothing and leaves the
        // switches as the layout has them.
        send("get_notification_settings", new BodyParameterClass(helper), null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LocaleHelper.applyLocale(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // Also skips the calls caused by show and undo setting switches in code.
        if (showingValues) {
            return;
        }
        // Only the toggled switch's field is set; the other two fields keep whatever
        // BodyParameterClass gives them.
        BodyParameterClass body = new BodyParameterClass(helper);
        String value = isChecked ? "YES" : "NO";
        if (button == pushSwitch) {
            body.push_notification = value;
        } else if (button == smsSwitch) {
            body.sms_notification = value;
        } else {
            body.email_notification = value;
        }
        send("update_notification_settings", body, button);
    }

    /** Sends a request; the reply's values are shown. A failed update puts the toggled switch back. */
    private void send(String endpoint, BodyParameterClass body, CompoundButton toggled) {
        // Offline, an update is reverted and a load is skipped, with a toast in both cases.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            undo(toggled);
            ViewGroup viewGroup = (ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
            helper.showToast(viewGroup, getResources().getString(R.string.internet_err));
            return;
        }
        try { loadingDialog.show(); } catch (Exception e) { e.printStackTrace(); }
        ApiClient2.getInstance(this).refreshEvent(activity, endpoint, body, new ApiCallback() {
            @Override
            public void onSuccess(MainResponse response) {
                try { loadingDialog.dismiss(); } catch (Exception e) { e.printStackTrace(); }
                // The same handling serves load and update: on 200 the reply's data is shown, so
                // an update reply also resyncs all three switches.
                if (response.getStatus() != null && response.getStatus() == 200) {
                    show(response.getData());
                } else {
                    // Any other status reverts an update (a load has nothing to revert) and shows
                    // the status and message.
                    undo(toggled);
                    helper.showErrorDialog(activity, context, "" + response.getStatus(), "" + response.getMessage());
                }
            }

            @Override
            public void onError(String message) {
                try { loadingDialog.dismiss(); } catch (Exception e) { e.printStackTrace(); }
                // A transport error reverts an update with no dialog.
                undo(toggled);
            }
        });
    }

    private void show(Data data) {
        // A reply with no data leaves the switches as they are.
        if (data == null) {
            return;
        }
        // setChecked calls the listener synchronously, so the flag must be up for all three calls
        // and cleared afterwards.
        showingValues = true;
        // A field missing from the reply leaves its switch unchanged; "YES" in any case turns it
        // on and any other value turns it off.
        if (data.getPushNotification() != null) {
            pushSwitch.setChecked(data.getPushNotification().equalsIgnoreCase("YES"));
        }
        if (data.getSmsNotification() != null) {
            smsSwitch.setChecked(data.getSmsNotification().equalsIgnoreCase("YES"));
        }
        if (data.getEmailNotification() != null) {
            emailSwitch.setChecked(data.getEmailNotification().equalsIgnoreCase("YES"));
        }
        showingValues = false;
    }

    /**
     * Flips the switch back to its state before the toggle; a null switch (the load) is ignored.
     */
    private void undo(CompoundButton toggled) {
        if (toggled != null) {
            showingValues = true;
            toggled.setChecked(!toggled.isChecked());
            showingValues = false;
        }
    }
}
