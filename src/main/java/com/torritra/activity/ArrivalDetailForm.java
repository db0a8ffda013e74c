/*
 * Collects one arrival record and posts it to the server. onCreate builds the toolbar and the Save
 * button, then passes the starting time zone through onFilterSelected, which needs timeZoneText to
 * be found first. The timeZone field is shared: onFilterSelected writes it, both at start and when
 * the picker reports back through the static listener, and save() reads it to parse the typed time
 * and to send it. save() reads every field, builds one BodyParameterClass and sends it. The screen
 * closes only on a 200 reply.
 */
package com.torritra.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.torritra.api.ApiCallback;
import com.torritra.api.ApiClient2;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.LocaleHelper;
import com.torritra.helper.Utility;
import com.torritra.ifp.R;
import com.torritra.interfaces.FilterResultListener;
import com.torritra.models.BodyParameterClass;
import com.torritra.reponsemodels.MainResponse;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The arrival-details form of the travel screen: how the user arrives (flight or train), where
 * (place and city), the PNR, the date and time as dd-MM-yyyy HH:mm in the time zone picked with
 * TimeZoneSelectionActivity (the event's by default), and a note. Save sends them with
 * "save_arrival_details", the time as epoch milliseconds. The picker hands its zone back through
 * the static filterResultListener.
 */
public class ArrivalDetailForm extends AppCompatActivity implements FilterResultListener {

    /**
     * Static, so it outlives any one form. It is set only when the picker is opened and cleared in
     * onDestroy only while it still points at this form.
     */
    public static FilterResultListener filterResultListener;

    private GeneralHelper helper;
    private String timeZone;
    private TextView timeZoneText;

    @Override
    protected void attachBaseContext(Context newBase) {
        // The locale is applied to the base context before any resources or strings are read.
        super.attachBaseContext(LocaleHelper.applyLocale(newBase));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        helper = new GeneralHelper(getApplicationContext());
        helper.applyLanguage(this, this);
        setContentView(R.layout.activity_arrival_detail_form);
        int themeColor = Color.parseColor(helper.getPref(Utility.THEME_COLOR));
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(themeColor);
        setSupportActionBar(toolbar);
        // The support title is blanked because the custom toolbar_title view shows the screen
        // name.
        getSupportActionBar().setTitle("");
        ((TextView) findViewById(R.id.toolbar_title)).setText(R.string.arrival_details);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        timeZoneText = findViewById(R.id.tvArrivalTimeZone);
        // The stored TIMEZONE is used when it is non-empty, otherwise the device's default zone
        // ID; either way the label and field are set together.
        onFilterSelected(helper.getPref(Utility.TIMEZONE).isEmpty() ? TimeZone.getDefault().getID() : helper.getPref(Utility.TIMEZONE));
        timeZoneText.setOnClickListener(v -> {
            // The form registers itself just before the picker starts, so the picker's answer
            // reaches this form and not an older one.
            filterResultListener = this;
            startActivity(new Intent(this, TimeZoneSelectionActivity.class).putExtra("selectedTimeZone", timeZone));
        });
        Button save = findViewById(R.id.btnSaveArrival);
        save.setBackgroundColor(themeColor);
        save.setOnClickListener(v -> save());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The identity check keeps a newer form's registration from being wiped when an older form
        // is destroyed.
        if (filterResultListener == this) {
            filterResultListener = null;
        }
    }

    @Override
    public void onFilterSelected(String value) {
        // A null or empty value changes nothing, so the previous zone and its label stay in place.
        if (value != null && !value.isEmpty()) {
            timeZone = value;
            timeZoneText.setText(value);
        }
    }

    /**
     * The id must belong to an EditText; the text is trimmed, so input that is only spaces becomes
     * "".
     */
    private String text(int id) {
        return ((EditText) findViewById(id)).getText().toString().trim();
    }

    private void save() {
        // Locale.ENGLISH keeps digit and pattern parsing the same whatever the device language is.
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.ENGLISH);
        // The typed time is read as wall-clock time in the chosen zone. For example, 14:30 in a
        // zone UTC+5:30 becomes the instant 09:00 UTC. An unknown ID makes TimeZone.getTimeZone
        // fall back to GMT.
        format.setTimeZone(TimeZone.getTimeZone(timeZone));
        // Strict parsing rejects impossible values such as day 31 of month 02 instead of rolling
        // them into the next month.
        format.setLenient(false);
        long time;
        try {
            // An empty or malformed field throws ParseException and nothing is sent. Text after a
            // valid prefix is ignored by DateFormat.parse.
            time = format.parse(text(R.id.edtArrivalTime)).getTime();
        } catch (ParseException e) {
            helper.showToast(null, getString(R.string.arrival_time_invalid));
            return;
        }
        BodyParameterClass body = new BodyParameterClass(helper);
        // Any checked button other than rbTrain, including none checked (-1), is sent as FLIGHT.
        body.transport_mode = ((RadioGroup) findViewById(R.id.rgTransportMode)).getCheckedRadioButtonId() == R.id.rbTrain ? "TRAIN" : "FLIGHT";
        body.location = text(R.id.edtArrivalLocation);
        body.city = text(R.id.edtArrivalCity);
        body.pnr_number = text(R.id.edtArrivalPnr);
        // The instant goes as a decimal string of epoch milliseconds, with the zone ID beside it,
        // so the local time can be rebuilt from them.
        body.time_milli = String.valueOf(time);
        body.time_zone = timeZone;
        body.note = text(R.id.edtArrivalNote);
        ApiClient2.getInstance(getApplicationContext()).refreshEvent(this, "save_arrival_details", body, new ApiCallback() {
            @Override
            public void onSuccess(MainResponse response) {
                // The null check comes before the comparison because getStatus() is an object that
                // is unboxed in the == 200 test.
                if (response.getStatus() != null && response.getStatus() == 200) {
                    helper.showToast(null, response.getMessage());
                    finish();
                } else {
                    // On a non-200 reply the form stays open with its input, so the user can
                    // correct it and save again.
                    helper.showErrorDialog(ArrivalDetailForm.this, ArrivalDetailForm.this, "" + response.getStatus(), response.getMessage());
                }
            }

            @Override
            public void onError(String message) {
                // A transport failure only shows the message; the form stays open.
                helper.showToast(null, message);
            }
        });
    }
}
