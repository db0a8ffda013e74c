/*
 * Shows closed meeting slots in a RecyclerView, each row giving start and end date and time in the
 * preferred timezone with a delete button, and can show a bottom progress row in place of the last
 * slot. Tapping delete calls deleteSlot, which sends a delete_closed_slot request through
 * ApiClient2. On status 200 it drops the row from the slots list, tells
 * SlotSettingsActivity.listEmptyListener whether the list is now empty and refreshes every row.
 * The GeneralHelper and typefaces are held on the adapter but set by each new SlotViewHolder, so a
 * holder must exist before binding or deleting uses them.
 */
package com.torritra.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torritra.activity.SlotSettingsActivity;
import com.torritra.api.ApiCallback;
import com.torritra.api.ApiClient2;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.NetworkUtil;
import com.torritra.helper.Utility;
import com.torritra.ifp.R;
import com.torritra.models.BodyParameterClass;
import com.torritra.reponsemodels.MainResponse;

import java.util.List;

public class SlotCloseAdapter extends RecyclerView.Adapter<SlotCloseAdapter.SlotViewHolder> {

    /**
     * When true, getItemViewType treats the last list entry as the loader row; removeLoader resets
     * it.
     */
    public boolean hasLoader = false;
    private Context context;
    private GeneralHelper helper;
    private Activity activity;
    private ApiClient2 api;
    /**
     * The list passed to the constructor, changed in place by deleteSlot and removeLoader, so the
     * caller sees the same removals.
     */
    private List<com.torritra.reponsemodels.List> slots;
    private Typeface titleTypeface;
    private Typeface bodyTypeface;

    /**
     * Only stores references and gets the api client for the activity; helper stays unset until
     * the first view holder is created.
     */
    public SlotCloseAdapter(Activity activity, Context context, List<com.torritra.reponsemodels.List> slots,String slotType) {
        this.activity = activity;
        this.context = context;
        this.slots = slots;
        api = ApiClient2.getInstance(activity);
    }

    /**
     * Deletes one slot on the server and then removes the slot with that id locally. Without a
     * network it only shows the internet
     * error toast. A null response or an error callback leaves the list unchanged.
     */
    private void deleteSlot(int position, String slotId) {
        if (NetworkUtil.isNetworkAvailable(activity)) {
            final BodyParameterClass bodyParameterClass = new BodyParameterClass(helper);
            bodyParameterClass.slot_id = slotId;
            api.refreshEvent(activity, "delete_closed_slot", bodyParameterClass, new ApiCallback() {
                @Override
                public void onSuccess(MainResponse mainResponse) {
                    System.out.println("Something with meeting accept response - " + mainResponse);
                    if (mainResponse != null) {
                        if (mainResponse.getStatus() == 200) {
                            // The server status and message are shown in a dialog for success as
                            // well as for failure.
                            helper.showErrorDialog(activity, context, mainResponse.getStatus() + "", mainResponse.getMessage() + "");

                            // The deleted slot is looked up by id, since earlier deletes may
                            // have shifted it from the position captured at bind.
                            for (int i = 0; i < slots.size(); i++) {
                                com.torritra.reponsemodels.List current = slots.get(i);
                                if (current != null && current.getId() != null && current.getId().equals(slotId)) {
                                    slots.remove(i);
                                    break;
                                }
                            }
                            // The listener is a static field on SlotSettingsActivity; it is null
                            // once that screen is destroyed, and then nobody is told.
                            if (SlotSettingsActivity.listEmptyListener != null) {
                                SlotSettingsActivity.listEmptyListener.onListEmptyChanged(slots.size() == 0);
                            }
                            // A full refresh rebinds every row, so each delete button captures its
                            // new position after the shift.
                            notifyDataSetChanged();
                        } else {
                            helper.showErrorDialog(activity, context, mainResponse.getStatus() + "", mainResponse.getMessage() + "");
                        }
                    }
                }

                @Override
                public void onError(String msg) {

                }
            });
        } else {
            helper.showToast(null, context.getResources().getString(R.string.internet_err));
        }

    }

    @Override
    public SlotViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        SlotViewHolder slotViewHolder = null;

        // Type 0 inflates a slot row and type 1 the bottom loader; any other type returns null.
        switch (viewType) {
            case 0:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_close_slot_list_single_row, null);
                slotViewHolder = new SlotViewHolder(view);
                break;
            case 1:
                view = LayoutInflater.from(this.activity).inflate(R.layout.layout_bottom_loader, parent, false);
                slotViewHolder = new SlotViewHolder(view);
                break;
        }

        return slotViewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // The last row is a loader while more slots are being loaded.
        if (position == slots.size() - 1 && hasLoader) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public int getItemCount() {
        // The loader, when present, is an entry in slots, so it is counted here like any slot.
        return slots.size();
    }

    @Override
    public void onBindViewHolder(SlotViewHolder holder, int position) {

        // Any exception while binding, such as a null helper or an unparsable theme color, is
        // swallowed and the row keeps its previous content.
        try {
            switch (getItemViewType(position)) {
                case 0:

                    com.torritra.reponsemodels.List slotDetails = slots.get(position);
                    // Start date and time show only when the start millisecond string is
                    // non-empty; both use the time zone chosen in my meetings (SELECTED_TIMEZONE).
                    if (slotDetails.getMeetingStartTimeMilli() != null && !slotDetails.getMeetingStartTimeMilli().isEmpty()) {
                        holder.fromDateView.setVisibility(View.VISIBLE);
                        holder.fromDateView.setText(helper.formatDateDayMonthYear(slotDetails.getMeetingStartTimeMilli(), helper.getPref(Utility.SELECTED_TIMEZONE)));
                    } else {
                        holder.fromDateView.setVisibility(View.GONE);
                    }

                    if (slotDetails.getMeetingStartTimeMilli() != null && !slotDetails.getMeetingStartTimeMilli().isEmpty()) {
                        holder.fromTimeView.setVisibility(View.VISIBLE);
                        holder.fromTimeView.setText(helper.formatTimeInZone(slotDetails.getMeetingStartTimeMilli(), helper.getPref(Utility.SELECTED_TIMEZONE)));
                    } else {
                        holder.fromTimeView.setVisibility(View.GONE);
                    }

                    // End date and time follow the same rule, using the end millisecond string.
                    if (slotDetails.getMeetingEndTimeMilli() != null && !slotDetails.getMeetingEndTimeMilli().isEmpty()) {
                        holder.toDateView.setVisibility(View.VISIBLE);
                        holder.toDateView.setText(helper.formatDateDayMonthYear(slotDetails.getMeetingEndTimeMilli(), helper.getPref(Utility.SELECTED_TIMEZONE)));
                    } else {
                        holder.toDateView.setVisibility(View.GONE);
                    }

                    if (slotDetails.getMeetingEndTimeMilli() != null && !slotDetails.getMeetingEndTimeMilli().isEmpty()) {
                        holder.toTimeView.setVisibility(View.VISIBLE);
                        holder.toTimeView.setText(helper.formatTimeInZone(slotDetails.getMeetingEndTimeMilli(), helper.getPref(Utility.SELECTED_TIMEZONE)));
                    } else {
                        holder.toTimeView.setVisibility(View.GONE);
                    }

                    holder.deleteView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // slotDetails and position are fixed at this bind and reused when the
                            // button is tapped later.
                            deleteSlot(position, slotDetails.getId());
                        }
                    });

                    break;
                case 1:
                    // The spinner is tinted with the theme color; Color.parseColor throws on an
                    // unparsable value, which the catch below absorbs.
                    holder.progressView.setVisibility(View.VISIBLE);
                    holder.progressView.getIndeterminateDrawable()
                            .setColorFilter(Color.parseColor(helper.getPref(Utility.THEME_COLOR)), android.graphics.PorterDuff.Mode.SRC_IN);
                    break;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Drops the last entry, expected to be the loader placeholder, and clears hasLoader first so
     * the new last row binds as a slot. With an empty list slots.get(-1) throws
     * IndexOutOfBoundsException; a null last entry is left in place and nothing is notified.
     */
    public void removeLoader() {
        hasLoader = false;
        int removePos = slots.size() - 1;
        com.torritra.reponsemodels.List loader = slots.get(removePos);
        if (loader != null) {
            slots.remove(removePos);
            notifyItemRemoved(removePos);
        }
    }

    /**
     * Reached through SlotSettingsActivity.listEmptyListener; deleteSlot reports true once the
     * last slot is removed and false otherwise.
     */
    public static interface ListEmptyListener {
        public void onListEmptyChanged(final boolean isEmpty);
    }

    public class SlotViewHolder extends RecyclerView.ViewHolder {

        private TextView fromDateView;
        private TextView fromTimeView;
        private TextView toDateView;
        private TextView toTimeView;
        private ImageView deleteView;
        private ProgressBar progressView;

        /**
         * One holder class serves both layouts, so views absent from the inflated layout come back
         * null and the checks skip typefaces on the loader layout. Each construction also replaces
         * the adapter's shared helper and typefaces.
         */
        public SlotViewHolder(View itemView) {
            super(itemView);
            fromDateView = itemView.findViewById(R.id.tvFromDate);
            fromTimeView = itemView.findViewById(R.id.tvFromTime);
            toDateView = itemView.findViewById(R.id.tvToDate);
            toTimeView = itemView.findViewById(R.id.tvToTime);
            deleteView = itemView.findViewById(R.id.ivDeleteSlot);
            helper = new GeneralHelper(itemView.getContext());
            titleTypeface = helper.loadFont(Utility.FONT_NAME);
            bodyTypeface = helper.loadFont(Utility.FONT_NAME);

            if (fromDateView != null) {
                fromDateView.setTypeface(titleTypeface);
            }
            if (fromTimeView != null) {
                fromTimeView.setTypeface(titleTypeface);
            }
            if (toDateView != null) {
                toDateView.setTypeface(titleTypeface);
            }
            if (toTimeView != null) {
                toTimeView.setTypeface(titleTypeface);
            }
            // Null for slot rows; only the loader layout provides this view.
            progressView = itemView.findViewById(R.id.progressBar);
        }

    }


}
