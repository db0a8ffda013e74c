/*
 * GDPR privacy settings (SettingsFragment's privacy row; the class keeps the name the fragment uses).
 * The switches show the signed-in user's choices from the stored state call's Gdpr block ("1" or "0"):
 * opt out of the attendee list, of chat, of meetings, and show contact info. Each toggle sends all four
 * with "update_privacy_settings"; on status 200 the stored Gdpr is updated, otherwise the switch goes back.
 */
package com.torritra.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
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
import com.torritra.models.statecall.Gdpr;
import com.torritra.models.statecall.StateCallResponse;
import com.torritra.reponsemodels.MainResponse;

import io.realm.Realm;

/**
 * One listener serves all four switches; the button passed in tells which one to put back when a
 * save fails.
 */
public class PrivacyAcivity extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener {

    private Activity activity;
    private Context context;
    private GeneralHelper helper;
    private LoadingDialog loadingDialog;
    /**
     * Their checked states, not the stored Gdpr, are the source of every body sent.
     */
    private SwitchCompat optOutAttendeeSwitch, optOutChatSwitch, optOutMeetingSwitch, showContactInfoSwitch;
    /** True while a switch is put back, so that no save is sent for it. */
    private boolean undoing;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleHelper.applyLocale(base));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        helper = new GeneralHelper(this);
        helper.applyLanguage(this, this);
        setContentView(R.layout.activity_privacy);
        activity = this;
        context = getApplicationContext();
        loadingDialog = new LoadingDialog(this, false);

        Toolbar toolbar = findViewById(R.id.toolbar_privacy);
        TextView toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getResources().getString(R.string.privacy_settings));
        toolbarTitle.setTypeface(helper.loadFont(Utility.FONT_NAME));
        String themeColor = helper.getPref(Utility.THEME_COLOR);
        // Only a value starting with "#" is parsed, so a missing or other theme value leaves the
        // layout's toolbar colour instead of reaching Color.parseColor.
        if (themeColor.startsWith("#")) {
            toolbar.setBackgroundColor(Color.parseColor(themeColor));
        }
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        optOutAttendeeSwitch = findViewById(R.id.switchOptOutAttendee);
        optOutChatSwitch = findViewById(R.id.switchOptOutChat);
        optOutMeetingSwitch = findViewById(R.id.switchOptOutMeeting);
        showContactInfoSwitch = findViewById(R.id.switchShowContactInfo);

        // The switches get their stored state before the listeners are attached below, so this
        // first setChecked sends no save; with no stored Gdpr they keep the layout's state.
        Gdpr gdpr = storedGdpr();
        if (gdpr != null) {
            optOutAttendeeSwitch.setChecked("1".equals(gdpr.getIs_opt_out_attendee()));
            optOutChatSwitch.setChecked("1".equals(gdpr.getIsOptOutChat()));
            optOutMeetingSwitch.setChecked("1".equals(gdpr.getIsOptOutMeeting()));
            showContactInfoSwitch.setChecked("1".equals(gdpr.getIsShowContactInfo()));
        }

        optOutAttendeeSwitch.setOnCheckedChangeListener(this);
        optOutChatSwitch.setOnCheckedChangeListener(this);
        optOutMeetingSwitch.setOnCheckedChangeListener(this);
        showContactInfoSwitch.setOnCheckedChangeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LocaleHelper.applyLocale(this);
    }

    /**
     * Reads the first stored StateCallResponse and returns null when it, its data or its Gdpr is
     * missing; copyFromRealm gives a detached copy whose getters still work after the finally
     * closes the Realm.
     */
    private static Gdpr storedGdpr() {
        Realm realm = Realm.getDefaultInstance();
        try {
            StateCallResponse state = realm.where(StateCallResponse.class).findFirst();
            Gdpr gdpr = state == null || state.getData() == null ? null : state.getData().getGdpr();
            return gdpr == null ? null : realm.copyFromRealm(gdpr);
        } finally {
            realm.close();
        }
    }

    /**
     * Maps the switch to "1" or "0", the same form onCreate compares against.
     */
    private static String flag(CompoundButton button) {
        return button.isChecked() ? "1" : "0";
    }

    @Override
    public void onCheckedChanged(CompoundButton toggled, boolean isChecked) {
        // undo sets the switch in code, which calls this method again at once; this flag keeps
        // that call from sending a save.
        if (undoing) {
            return;
        }
        // Offline, the toggle is reverted and a toast shown, and no request is made.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            undo(toggled);
            ViewGroup viewGroup = (ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
            helper.showToast(viewGroup, getResources().getString(R.string.internet_err));
            return;
        }
        // The body carries all four current values, not only the toggled one: turning chat on with
        // the others off sends attendee "0", chat "1", meeting "0", contact "0".
        BodyParameterClass body = new BodyParameterClass(helper);
        body.is_opt_out_attendee = flag(optOutAttendeeSwitch);
        body.is_opt_out_chat = flag(optOutChatSwitch);
        body.is_opt_out_meeting = flag(optOutMeetingSwitch);
        body.is_show_contact_info = flag(showContactInfoSwitch);
        // A failure to show or dismiss the dialog is only logged, so the request and its handling
        // still run.
        try { loadingDialog.show(); } catch (Exception e) { e.printStackTrace(); }
        ApiClient2.getInstance(this).refreshEvent(activity, "update_privacy_settings", body, new ApiCallback() {
            @Override
            public void onSuccess(MainResponse response) {
                try { loadingDialog.dismiss(); } catch (Exception e) { e.printStackTrace(); }
                // Status is checked for null before the comparison so a missing status is treated
                // as a failure rather than unboxed; only 200 counts as saved.
                if (response.getStatus() != null && response.getStatus() == 200) {
                    // What is stored is the body that was sent, not values from the reply.
                    store(body);
                } else {
                    undo(toggled);
                    helper.showErrorDialog(activity, context, "" + response.getStatus(), "" + response.getMessage());
                }
            }

            @Override
            public void onError(String message) {
                try { loadingDialog.dismiss(); } catch (Exception e) { e.printStackTrace(); }
                // A transport error reverts the switch with no dialog.
                undo(toggled);
            }
        });
    }

    /** Keeps the saved choices in the stored state, where SettingsFragment and this screen read them. */
    private static void store(BodyParameterClass body) {
        Realm realm = Realm.getDefaultInstance();
        try {
            StateCallResponse state = realm.where(StateCallResponse.class).findFirst();
            Gdpr gdpr = state == null || state.getData() == null ? null : state.getData().getGdpr();
            // Without a stored Gdpr nothing is written, though the switch keeps its new position.
            if (gdpr == null) {
                return;
            }
            // The managed Gdpr is changed inside a transaction, which is committed before the
            // finally closes the Realm.
            realm.beginTransaction();
            gdpr.setIs_opt_out_attendee(body.is_opt_out_attendee);
            gdpr.setIsOptOutChat(body.is_opt_out_chat);
            gdpr.setIsOptOutMeeting(body.is_opt_out_meeting);
            gdpr.setIsShowContactInfo(body.is_show_contact_info);
            realm.commitTransaction();
        } finally {
            realm.close();
        }
    }

    /**
     * Flips the switch back to the state it had before the toggle; the flag is cleared after
     * setChecked returns because the listener runs inside that call.
     */
    private void undo(CompoundButton toggled) {
        undoing = true;
        toggled.setChecked(!toggled.isChecked());
        undoing = false;
    }
}
