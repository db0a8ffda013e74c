/*
 * Asks an attendee for a meeting: opened from the attendee pick of my meetings (or a profile) with
 * the extras targetId and name. The user picks a day and one of the slots free for both
 * (MeetingSlotPicker), may write a venue, and sends the request ("send_request", type "Meeting",
 * with requestedTo, slot_id and location). My meetings (GalleryFragment) is then told, so that the
 * sent tab shows the new request.
 */
package com.torritra.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.torritra.api.ApiCallback;
import com.torritra.api.ApiClient2;
import com.torritra.fragment.GalleryFragment;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.LocaleHelper;
import com.torritra.helper.MeetingSlotPicker;
import com.torritra.helper.Utility;
import com.torritra.ifp.R;
import com.torritra.models.BodyParameterClass;
import com.torritra.reponsemodels.MainResponse;

public class SetupMeetingActivity extends AppCompatActivity {

    /**
     * Created first in onCreate, since the theme colour lookup, the toasts and the error dialogs
     * all go through it.
     */
    private GeneralHelper helper;
    /**
     * Holds the chosen day and slot; sendRequest reads its chosenSlotId, which must not be null
     * because isEmpty is called on it.
     */
    private MeetingSlotPicker slotPicker;
    /**
     * The attendee being asked; it stays an empty string when the intent carries no targetId.
     */
    private String targetId = "";

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleHelper.applyLocale(base));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        helper = new GeneralHelper(this);
        setContentView(R.layout.activity_setup_meeting);
        // A missing extra becomes an empty string, and that value is then both handed to the
        // picker and sent as requestedTo.
        targetId = getIntent().getStringExtra("targetId") != null ? getIntent().getStringExtra("targetId") : "";
        String name = getIntent().getStringExtra("name") != null ? getIntent().getStringExtra("name") : "";
        // The stored theme preference must be a colour string that Color.parseColor accepts, such
        // as #RRGGBB, or onCreate throws here.
        int themeColor = Color.parseColor(helper.getPref(Utility.THEME_COLOR));

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(themeColor);
        ((TextView) toolbar.findViewById(R.id.toolbar_title)).setText(getString(R.string.setup_meeting_with_msg2) + " " + name);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(v -> finish());

        // The picker fills the dates row and the slots container; it is loaded with the target's
        // id right away, so slots can be chosen before Send is pressed.
        slotPicker = new MeetingSlotPicker(this, findViewById(R.id.linearMeetingDates), (LinearLayout) findViewById(R.id.linearMeetingSlots));
        slotPicker.load(targetId);
        Button send = findViewById(R.id.btnSendMeetingRequest);
        send.setBackgroundColor(themeColor);
        send.setOnClickListener(v -> sendRequest());
    }

    private void sendRequest() {
        // With no slot chosen, only a toast is shown and no request is made.
        if (slotPicker.chosenSlotId.isEmpty()) {
            helper.showToast(findViewById(android.R.id.content), getString(R.string.meeting_pick_slot));
            return;
        }
        BodyParameterClass body = new BodyParameterClass(helper);
        body.type = "Meeting";
        body.requestedTo = targetId;
        body.slot_id = slotPicker.chosenSlotId;
        // Trimmed, so a venue typed as only spaces is sent as an empty string.
        body.location = ((EditText) findViewById(R.id.etMeetingVenue)).getText().toString().trim();
        ApiClient2.getInstance(this).refreshEvent(this, "send_request", body, new ApiCallback() {
            @Override
            public void onSuccess(MainResponse response) {
                // The null check comes first so that unboxing the Integer for the comparison with
                // 200 cannot throw; a missing status counts as a failure.
                if (response.getStatus() == null || response.getStatus() != 200) {
                    helper.showErrorDialog(SetupMeetingActivity.this, SetupMeetingActivity.this, "" + response.getStatus(), response.getMessage());
                    // After a refused request, the picker is reloaded for the same attendee and
                    // the screen stays open so another slot can be tried.
                    slotPicker.load(targetId);
                    return;
                }
                helper.showToast(null, response.getMessage());
                // primaryCallback is a static that is null when no GalleryFragment has set it; the
                // update is then skipped, but the screen still closes.
                if (GalleryFragment.primaryCallback != null) {
                    // Passes -1, the id from the reply's data and PENDING; the reply's data must
                    // be present on a 200 status.
                    GalleryFragment.primaryCallback.updateMeetingStatus(-1, response.getData().getId(), "PENDING");
                }
                finish();
            }

            @Override
            public void onError(String message) {
                // A failed call only shows its message; unlike a refused reply, it does not reload
                // the slots.
                helper.showToast(findViewById(android.R.id.content), message);
            }
        });
    }
}
