/*
 * load fetches the slots, groups them by day and calls show; show rebuilds both rows from
 * slotsByDate, chosenDate and chosenSlotId. Every tap on a day or a slot changes one of those
 * fields and calls show again, so the views are redrawn from that state each time. Callers read
 * chosenSlotId once the user has picked.
 */
package com.torritra.helper;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.torritra.api.ApiCallback;
import com.torritra.api.ApiClient2;
import com.torritra.ifp.R;
import com.torritra.models.BodyParameterClass;
import com.torritra.reponsemodels.MainResponse;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The free meeting slots ("meeting_slot_list") of the user, and of the attendee a meeting is asked
 * of when one is given: a row of the days (in the zone the user chose for my meetings) and the
 * slots of the chosen day, one of which the user picks. The meeting request and the slot settings
 * choose their slot here.
 */
public class MeetingSlotPicker {

    private final Activity activity;
    private final GeneralHelper helper;
    private final LinearLayout dateRow, slotList;
    /**
     * Maps each day label to that day's slots in the order the server listed them; the key is the
     * text the date row shows.
     */
    private final Map<String, List<com.torritra.reponsemodels.List>> slotsByDate = new LinkedHashMap<>();
    /**
     * Kept across loads, so a reload stays on the same day if that day still has slots.
     */
    private String chosenDate = "";
    /** The picked slot's id (its start time), "" while none is picked. */
    public String chosenSlotId = "";

    public MeetingSlotPicker(Activity activity, LinearLayout dateRow, LinearLayout slotList) {
        this.activity = activity;
        this.helper = new GeneralHelper(activity);
        this.dateRow = dateRow;
        this.slotList = slotList;
    }

    /** Loads the slots free for the user and requestedTo ("" for the user alone). */
    public void load(String requestedTo) {
        BodyParameterClass body = new BodyParameterClass(helper);
        body.requestedTo = requestedTo;
        ApiClient2.getInstance(activity).refreshEvent(activity, "meeting_slot_list", body, new ApiCallback() {
            @Override
            public void onSuccess(MainResponse response) {
                // A missing status counts as a failure, just like any status other than 200.
                if (response.getStatus() == null || response.getStatus() != 200) {
                    helper.showErrorDialog(activity, activity, "" + response.getStatus(), response.getMessage());
                    return;
                }
                slotsByDate.clear();
                // The previous pick is cleared, because it came from the earlier list of slots.
                chosenSlotId = "";
                String zone = helper.getPref(Utility.SELECTED_TIMEZONE);
                for (com.torritra.reponsemodels.List slot : response.getData().getList()) {
                    // A slot is grouped under the day of its start time in the chosen zone,
                    // whatever day it ends on.
                    String date = helper.formatDateDayMonthYear(slot.getMeetingStartTimeMilli(), zone);
                    if (!slotsByDate.containsKey(date)) {
                        slotsByDate.put(date, new ArrayList<>());
                    }
                    slotsByDate.get(date).add(slot);
                }
                // Falls back to the first day in insertion order, or to "" when there are no
                // slots; "" has no entry, so show prints the no-slots text.
                if (!slotsByDate.containsKey(chosenDate)) {
                    chosenDate = slotsByDate.isEmpty() ? "" : slotsByDate.keySet().iterator().next();
                }
                show();
            }

            @Override
            public void onError(String message) {
                helper.showToast(activity.findViewById(android.R.id.content), message);
            }
        });
    }

    private void show() {
        dateRow.removeAllViews();
        for (String date : slotsByDate.keySet()) {
            // Choosing a day also clears the slot pick, since the picked slot belongs to the
            // previous day.
            dateRow.addView(choice(date, date.equals(chosenDate), v -> {
                chosenDate = date;
                chosenSlotId = "";
                show();
            }));
        }
        slotList.removeAllViews();
        List<com.torritra.reponsemodels.List> slots = slotsByDate.get(chosenDate);
        if (slots == null) {
            TextView none = new TextView(activity);
            none.setText(R.string.meeting_no_slots);
            slotList.addView(none);
            return;
        }
        String zone = helper.getPref(Utility.SELECTED_TIMEZONE);
        for (com.torritra.reponsemodels.List slot : slots) {
            String time = helper.formatTimeInZone(slot.getMeetingStartTimeMilli(), zone) + " - " + helper.formatTimeInZone(slot.getMeetingEndTimeMilli(), zone);
            // The picked slot gets the chosen colour; a tap redraws the list, so the earlier pick
            // goes back to the plain colour.
            slotList.addView(choice(time, slot.getId().equals(chosenSlotId), v -> {
                chosenSlotId = slot.getId();
                show();
            }));
        }
    }

    private TextView choice(String text, boolean chosen, View.OnClickListener onClick) {
        TextView choice = new TextView(activity);
        // This is 12 dp in pixels, and the right and bottom margins are half of it; at density 3
        // that means 36 px of padding and 18 px of margin.
        int padding = (int) (12 * activity.getResources().getDisplayMetrics().density);
        choice.setPadding(padding, padding, padding, padding);
        choice.setText(text);
        choice.setTextColor(ContextCompat.getColor(activity, R.color.textPrimary));
        choice.setBackgroundColor(ContextCompat.getColor(activity, chosen ? R.color.meetings_chosen : R.color.meetings_choice));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, padding / 2, padding / 2);
        choice.setLayoutParams(params);
        choice.setOnClickListener(onClick);
        return choice;
    }
}
