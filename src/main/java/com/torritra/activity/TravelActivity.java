/*
 * Shows the user's travel as three lists of hotel bookings, arrivals and departures. onCreate sets
 * up the toolbar, the add button and a layout manager for each list. onResume then fetches
 * travel_details on every visit, so returning from the arrival form shows fresh data. show sets up
 * each list and its heading from one part of the reply, and all three adapters share the reply's
 * user list.
 */
package com.torritra.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.torritra.adapter.AccommodationAdapter;
import com.torritra.adapter.ArrivalDetailAdapter;
import com.torritra.adapter.JourneyDetailsAdapter;
import com.torritra.api.ApiCallback;
import com.torritra.api.ApiClient2;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.LocaleHelper;
import com.torritra.helper.NetworkUtil;
import com.torritra.helper.Utility;
import com.torritra.helper.WrapContentLinearLayoutManager;
import com.torritra.ifp.R;
import com.torritra.models.BodyParameterClass;
import com.torritra.reponsemodels.Data;
import com.torritra.reponsemodels.MainResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's travel ("travel_details", opened from the side panel's My travel): hotel bookings
 * (AccommodationAdapter), arrivals (ArrivalDetailAdapter) and departures (JourneyDetailsAdapter),
 * each heading shown only over rows. Add arrival details opens ArrivalDetailForm; coming back,
 * the travel loads again.
 */
public class TravelActivity extends AppCompatActivity {

    /**
     * Reads preferences and shows toasts and error dialogs; its request body is built from it too.
     */
    private GeneralHelper helper;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.applyLocale(newBase));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        helper = new GeneralHelper(getApplicationContext());
        helper.applyLanguage(this, this);
        setContentView(R.layout.activity_travel);
        // The stored theme colour must be a colour string that Color.parseColor accepts, or
        // creation throws.
        int themeColor = Color.parseColor(helper.getPref(Utility.THEME_COLOR));
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(themeColor);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        ((TextView) findViewById(R.id.toolbar_title)).setText(R.string.my_travel);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        // Each list gets its layout manager once; its adapter is set in onResume after every load.
        for (int list : new int[]{R.id.rvAccommodation, R.id.rvArrivals, R.id.rvDepartures}) {
            ((RecyclerView) findViewById(list)).setLayoutManager(new WrapContentLinearLayoutManager(this));
        }
        Button add = findViewById(R.id.btnAddArrival);
        add.setBackgroundColor(themeColor);
        // No result is awaited; the reload in onResume picks up a newly added arrival.
        add.setOnClickListener(v -> startActivity(new Intent(this, ArrivalDetailForm.class)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without a network only a toast appears, and whatever the lists showed before stays.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            helper.showToast(null, getString(R.string.internet_err));
            return;
        }
        // The spinner stays up until one of the two callbacks hides it.
        findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
        ApiClient2.getInstance(getApplicationContext()).refreshEvent(this, "travel_details", new BodyParameterClass(helper), new ApiCallback() {
            @Override
            public void onSuccess(MainResponse response) {
                findViewById(R.id.progressBar).setVisibility(View.GONE);
                // A null or non-200 status, or a reply with no data, shows the error dialog and
                // leaves the lists untouched.
                if (response.getStatus() == null || response.getStatus() != 200 || response.getData() == null) {
                    helper.showErrorDialog(TravelActivity.this, TravelActivity.this, "" + response.getStatus(), response.getMessage());
                    return;
                }
                Data data = response.getData();
                // A missing user list becomes empty, so the adapters are given a list rather than
                // null.
                List<com.torritra.reponsemodels.UserMapper> users = data.getUsers() == null ? new ArrayList<>() : data.getUsers();
                // Only the accommodation adapter gets the current user's id; the arrival adapter
                // gets "" and the departure adapter gets "TravelActivity" in that place.
                show(R.id.tvAccommodationHead, R.id.rvAccommodation, data.getAccomdationList(), list -> new AccommodationAdapter(TravelActivity.this,
                        getApplicationContext(), helper.getPref(Utility.USER_ID), list, users));
                show(R.id.tvArrivalHead, R.id.rvArrivals, data.getArrivalDetails(), list -> new ArrivalDetailAdapter(TravelActivity.this,
                        getApplicationContext(), "", list, users));
                show(R.id.tvDepartureHead, R.id.rvDepartures, data.getDepartureDetails(), list -> new JourneyDetailsAdapter(TravelActivity.this,
                        getApplicationContext(), "TravelActivity", list, users));
            }

            @Override
            public void onError(String message) {
                findViewById(R.id.progressBar).setVisibility(View.GONE);
                helper.showToast(null, message);
            }
        });
    }

    /**
     * Fills one list and its heading; the adapter function always receives a non-null list.
     */
    private <T> void show(int heading, int listId, List<T> rows, java.util.function.Function<List<T>, RecyclerView.Adapter<?>> adapter) {
        // A null part of the reply counts as no rows.
        List<T> shown = rows == null ? new ArrayList<>() : rows;
        // The heading is hidden for zero rows, yet an adapter is still set, so rows from an
        // earlier load are replaced by an empty list.
        findViewById(heading).setVisibility(shown.isEmpty() ? View.GONE : View.VISIBLE);
        ((RecyclerView) findViewById(listId)).setAdapter(adapter.apply(shown));
    }
}
