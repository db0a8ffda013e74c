/*
 * The user's meeting slot settings, opened from my meetings: the slots the user closed to meetings
 * ("closed_slot_list", shown by SlotCloseAdapter, where each can be deleted), and a free slot the
 * user picks (MeetingSlotPicker) and closes ("close_slot"). The adapter tells listEmptyListener
 * when its last slot is deleted.
 */
package com.torritra.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.torritra.adapter.SlotCloseAdapter;
import com.torritra.api.ApiCallback;
import com.torritra.api.ApiClient2;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.LocaleHelper;
import com.torritra.helper.MeetingSlotPicker;
import com.torritra.helper.Utility;
import com.torritra.helper.WrapContentLinearLayoutManager;
import com.torritra.ifp.R;
import com.torritra.models.BodyParameterClass;
import com.torritra.reponsemodels.MainResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own adapter's ListEmptyListener, both when passed to the adapter directly and
 * through the static field.
 */
public class SlotSettingsActivity extends AppCompatActivity implements SlotCloseAdapter.ListEmptyListener {

    /**
     * Set to the newest instance in onCreate and cleared in onDestroy only while it still points
     * to that instance, so an older screen's teardown keeps a newer one's registration.
     */
    public static SlotCloseAdapter.ListEmptyListener listEmptyListener;

    private GeneralHelper helper;
    private MeetingSlotPicker slotPicker;
    private RecyclerView closedSlotList;
    /**
     * Shared with the adapter by reference; load clears and refills this same list, so the adapter
     * never needs a new list.
     */
    private final List<com.torritra.reponsemodels.List> closedSlots = new ArrayList<>();

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleHelper.applyLocale(base));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        helper = new GeneralHelper(this);
        listEmptyListener = this;
        setContentView(R.layout.activity_slot_settings);
        int themeColor = Color.parseColor(helper.getPref(Utility.THEME_COLOR));

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(themeColor);
        ((TextView) toolbar.findViewById(R.id.toolbar_title)).setText(R.string.slot_settings);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(v -> finish());

        closedSlotList = findViewById(R.id.rvClosedSlots);
        closedSlotList.setLayoutManager(new WrapContentLinearLayoutManager(this));
        // The adapter gets this activity as its listener, the shared list and the mode "close".
        closedSlotList.setAdapter(new SlotCloseAdapter(this, this, closedSlots, "close"));
        slotPicker = new MeetingSlotPicker(this, findViewById(R.id.linearMeetingDates), (LinearLayout) findViewById(R.id.linearMeetingSlots));
        Button close = findViewById(R.id.btnCloseSlot);
        close.setBackgroundColor(themeColor);
        close.setOnClickListener(v -> closeSlot());
        // Runs last, because load uses both the picker and the adapter set up above.
        load();
    }

    /** The closed slots, and the free slots that can still be closed. */
    private void load() {
        // The free slots and the closed slots are fetched by two independent requests, so either
        // can fail without blocking the other.
        slotPicker.load("");
        ApiClient2.getInstance(this).refreshEvent(this, "closed_slot_list", new BodyParameterClass(helper), new ApiCallback() {
            @Override
            public void onSuccess(MainResponse response) {
                // On a refused reply the previously shown closed slots stay as they are.
                if (response.getStatus() == null || response.getStatus() != 200) {
                    helper.showErrorDialog(SlotSettingsActivity.this, SlotSettingsActivity.this, "" + response.getStatus(), response.getMessage());
                    return;
                }
                closedSlots.clear();
                // The reply's list must not be null, since addAll on a null collection throws.
                closedSlots.addAll(response.getData().getList());
                closedSlotList.getAdapter().notifyDataSetChanged();
                // Called directly here, because the adapter only reports the list becoming empty
                // when a slot is deleted, not after a reload.
                onListEmptyChanged(closedSlots.isEmpty());
            }

            @Override
            public void onError(String message) {
                helper.showToast(findViewById(android.R.id.content), message);
            }
        });
    }

    private void closeSlot() {
        // As in the meeting request, closing needs a chosen slot; otherwise only a toast is shown.
        if (slotPicker.chosenSlotId.isEmpty()) {
            helper.showToast(findViewById(android.R.id.content), getString(R.string.meeting_pick_slot));
            return;
        }
        BodyParameterClass body = new BodyParameterClass(helper);
        body.slot_id = slotPicker.chosenSlotId;
        ApiClient2.getInstance(this).refreshEvent(this, "close_slot", body, new ApiCallback() {
            @Override
            public void onSuccess(MainResponse response) {
                if (response.getStatus() == null || response.getStatus() != 200) {
                    helper.showErrorDialog(SlotSettingsActivity.this, SlotSettingsActivity.this, "" + response.getStatus(), response.getMessage());
                }
                // Reloads after a refused reply as well as a successful one, so both the free
                // slots and the closed slots are fetched again.
                load();
            }

            @Override
            public void onError(String message) {
                // A failed call leaves both lists unchanged and does not reload them.
                helper.showToast(findViewById(android.R.id.content), message);
            }
        });
    }

    @Override
    public void onListEmptyChanged(boolean isEmpty) {
        // An empty list shows the no-closed-slots text, and a non-empty one removes it from the
        // layout.
        findViewById(R.id.tvNoClosedSlots).setVisibility(isEmpty ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onDestroy() {
        if (listEmptyListener == this) {
            listEmptyListener = null;
        }
        super.onDestroy();
    }
}
