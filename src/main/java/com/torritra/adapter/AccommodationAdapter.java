/*
 * Binds each accommodation entry to a card showing the hotel name, room type, stay dates with a
 * nights count, optional check-in and check-out times, the other people sharing the booking, and a
 * hotel image. The constructor loads the primary typeface into a field, and every view holder
 * created later applies it. onBindViewHolder turns the entry's yyyy-MM-dd dates into dd-MMM-yyyy
 * with formatDate, then splits that text to build the date line. Roommate names come from matching
 * the entry's user ids against the users list passed in, leaving out the current user.
 */
package com.torritra.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.torritra.helper.CircularImageView;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.Utility;
import com.torritra.ifp.R;
import com.torritra.reponsemodels.AccomdationList;
import com.torritra.reponsemodels.UserMapper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class AccommodationAdapter extends RecyclerView.Adapter<AccommodationAdapter.AccommodationViewHolder> {
    /**
     * One card per element; getItemCount and every bind read this list directly.
     */
    private List<AccomdationList> accommodations;
    private GeneralHelper helper;
    private Context context;
    /**
     * Ids equal to this one, ignoring case, are left out of the shared-with list, so users see
     * only the others on their booking.
     */
    private String currentUserId = "";
    private Activity activity;
    /**
     * Lookup table for roommate ids; each booking id is compared against every element here.
     */
    private List<UserMapper> users;
    /**
     * Set in the constructor before any holder exists, because AccommodationViewHolder reads it
     * when it is built.
     */
    private Typeface typeface;

    public AccommodationAdapter(Activity activity, Context context, String currentUserId, List<AccomdationList> accommodations, List<UserMapper> users) {
        this.activity = activity;
        this.context = context;
        this.accommodations = accommodations;
        this.users = users;
        this.currentUserId = currentUserId;
        helper = new GeneralHelper(context);
        typeface = helper.loadFont(Utility.FONT_NAME);
        helper.loadFont(Utility.FONT_NAME);
    }

    @Override
    public int getItemCount() {
        return accommodations.size();
    }

    @Override
    public void onBindViewHolder(@NonNull AccommodationViewHolder holder, int position) {

        // The theme colour preference is parsed again on every bind, so a changed theme shows on
        // the next rebind.
        holder.shareHeader.setTextColor(Color.parseColor(helper.getPref(Utility.THEME_COLOR)));
        holder.checkinTimeHead.setTextColor(Color.parseColor(helper.getPref(Utility.THEME_COLOR)));
        holder.checkoutTimeHead.setTextColor(Color.parseColor(helper.getPref(Utility.THEME_COLOR)));
        if (accommodations.get(position) != null) {

            //region "Hotel Name"
            if (accommodations.get(position).getHotelName() != null) {
                holder.hotelName.setText(accommodations.get(position).getHotelName());
            } else {
                // Set to empty rather than left alone, so a recycled holder never keeps another
                // hotel's name.
                holder.hotelName.setText("");
            }
            //endregion

            //region "Room Type"
            if (accommodations.get(position).getRoomType() != null) {
                holder.roomType.setText(accommodations.get(position).getRoomType());
            } else {
                holder.roomType.setText("");
            }
            //endregion

            //region "Time"
            String checkinDateString="",checkoutDateString="";

            if (accommodations.get(position).getCheckinDateString() != null && !accommodations.get(position).getCheckinDateString().isEmpty()) {
                // Both strings stay empty when the source date is missing or empty, and the later
                // steps check for that.
                checkinDateString = formatDate(accommodations.get(position).getCheckinDateString());
            }
            if (accommodations.get(position).getCheckoutDateString() != null && !accommodations.get(position).getCheckoutDateString().isEmpty()) {
                checkoutDateString = formatDate(accommodations.get(position).getCheckoutDateString());
            }
            holder.timeText.setText("");
            if(!checkinDateString.isEmpty())
            {
                // A dd-MMM-yyyy string splits into day, month abbreviation and year; only parts 0
                // and 1 are shown, so the year is dropped.
                String[] checkingStrings = checkinDateString.split("-");
                holder.timeText.setText(checkingStrings[0] + " " + checkingStrings[1]);
            }

            if(!checkoutDateString.isEmpty())
            {
                String[] checkoutStrings = checkoutDateString.split("-");
                // Appended to whatever check-in text was set, giving "day month - day month"; if
                // there is no check-in date the line starts with " - ".
                holder.timeText.setText(holder.timeText.getText()+" - " + checkoutStrings[0] + " " + checkoutStrings[1]);
            }

            // Gets the formatted dd-MMM-yyyy strings, or empty strings for missing dates; a
            // non-empty result is added after " | ".
            String nights = helper.getNightsText(checkinDateString, checkoutDateString);
            if (!nights.isEmpty()) {
                holder.timeText.setText(holder.timeText.getText().toString() + " | " + nights);
            }
            //endregion

            //region "check in time"
            if (accommodations.get(position).getCheckin_time_string() != null && !accommodations.get(position).getCheckin_time_string().isEmpty()) {
                // The heading and its value are shown or hidden together, so a label never appears
                // without a time.
                holder.checkinTimeHead.setVisibility(View.VISIBLE);
                holder.checkinTime.setVisibility(View.VISIBLE);
                holder.checkinTime.setText(accommodations.get(position).getCheckin_time_string());
            } else {
                holder.checkinTimeHead.setVisibility(View.GONE);
                holder.checkinTime.setVisibility(View.GONE);
            }
            //endregion

            //region "Check out Time"
            if (accommodations.get(position).getCheckout_time_string() != null && !accommodations.get(position).getCheckout_time_string().isEmpty()) {
                holder.checkoutTimeHead.setVisibility(View.VISIBLE);
                holder.checkoutTime.setVisibility(View.VISIBLE);
                holder.checkoutTime.setText(accommodations.get(position).getCheckout_time_string());
            } else {
                holder.checkoutTimeHead.setVisibility(View.GONE);
                holder.checkoutTime.setVisibility(View.GONE);
            }
            //endregion

            //region "Time Layout Visibiltiy"
            if (holder.checkinTimeHead.getVisibility() == View.VISIBLE &&
                    holder.checkoutTimeHead.getVisibility() == View.VISIBLE) {
                // The shared time row is shown only when both the check-in and check-out rows are
                // visible; one time alone hides the whole row.
                holder.timeLayout.setVisibility(View.VISIBLE);
            } else {
                holder.timeLayout.setVisibility(View.GONE);
            }
            //endregion

            //region "Share Layout"
            List<String> shareNames = new ArrayList<>();
            List<String> shareDesignation = new ArrayList<>();
            // Each booking user id is checked against every user, ignoring case, so the cost is
            // ids × users; a user listed twice in users is added twice.
            if (accommodations.get(position).getUserIds() != null) {
                for (int i = 0; i < accommodations.get(position).getUserIds().size(); i++) {
                    for (int j = 0; j < users.size(); j++) {
                        if (accommodations.get(position).getUserIds().get(i) != null && users.get(j).getId()!=null && accommodations.get(position).getUserIds().get(i).equalsIgnoreCase(users.get(j).getId())) {
                            // The current user is skipped, so a booking held by that user alone
                            // leaves the section hidden.
                            if (!currentUserId.equalsIgnoreCase(accommodations.get(position).getUserIds().get(i))) {
                                shareNames.add(users.get(j).getFirstName() + " " + users.get(j).getLastName());
                                // Designations are added alongside names, so index i in both lists
                                // describes the same person when passed to fillListRows.
                                shareDesignation.add(users.get(j).getDesignation());
                            }
                        }
                    }
                }
            }
            // The divider follows the share section, so it appears only when there is at least one
            // other person to show.
            if (shareNames.size() > 0) {
                helper.fillListRows(holder.shareDetailLayout, context, shareNames, shareDesignation);
                holder.shareWithLayout.setVisibility(View.VISIBLE);
                holder.divider.setVisibility(View.VISIBLE);
            } else {
                holder.shareWithLayout.setVisibility(View.GONE);
                holder.divider.setVisibility(View.GONE);
            }
            //endregion

            //region "Hotel Image"
            String accImage = "";
            // The image view is hidden only when the image list is null or empty; a list holding
            // only empty strings still shows the placeholder.
            if (accommodations.get(position).getHotelImage() != null && !accommodations.get(position).getHotelImage().isEmpty() && accommodations.get(position).getHotelImage().size() != 0) {
                // Takes the first non-empty URL and ignores the rest.
                for (int i = 0; i < accommodations.get(position).getHotelImage().size(); i++) {
                    if (!accommodations.get(position).getHotelImage().get(i).isEmpty()) {
                        accImage = accommodations.get(position).getHotelImage().get(i);
                        break;
                    }
                }
                if (!accImage.isEmpty()) {
                    Glide.with(activity).asBitmap().load(accImage).into(holder.hotelImage);
                } else {
                    Glide.with(activity).clear(holder.hotelImage);
                    holder.hotelImage.setImageResource(R.drawable.section_image_placeholde_square);
                }
                holder.hotelImage.setVisibility(View.VISIBLE);
            } else {
                holder.hotelImage.setVisibility(View.GONE);
            }
            //endregion
        }
    }

    @NonNull
    @Override
    public AccommodationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates the accommodation card layout for every view type; this adapter has a single
        // row kind.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_accomodation_item, null);
        return new AccommodationViewHolder(v);
    }

    /**
     * Converts yyyy-MM-dd text into dd-MMM-yyyy. New formatter instances are made on each call, so
     * nothing is shared between calls.
     */
    public String formatDate(String date) {
        SimpleDateFormat dateFormatParser = new SimpleDateFormat("yyyy-MM-dd");

        SimpleDateFormat askedFormat = new SimpleDateFormat("dd-MMM-yyyy");
        String askedFormatted = "";
        try {
            askedFormatted = askedFormat.format(dateFormatParser.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Empty when parsing fails, so the entry shows no date, as when it has none.
        return askedFormatted;
    }

    //region  "ACCOMODATION VIEW HOLDER"
    class AccommodationViewHolder extends RecyclerView.ViewHolder {
        /**
         * Looks up every card view once per holder so binds do not search the view tree again.
         */
        CircularImageView hotelImage;
        TextView hotelName, roomType, timeText, shareHeader, checkinTimeHead, checkinTime, checkoutTimeHead, checkoutTime;
        View divider;
        LinearLayout shareDetailLayout, timeLayout;
        RelativeLayout shareWithLayout;

        public AccommodationViewHolder(View itemView) {
            super(itemView);
            hotelImage = itemView.findViewById(R.id.ivLocationImg);
            divider = itemView.findViewById(R.id.divder);
            shareWithLayout = itemView.findViewById(R.id.relShareWith);
            shareDetailLayout = itemView.findViewById(R.id.linShareDetail);
            timeLayout = itemView.findViewById(R.id.linTime);
            shareHeader = itemView.findViewById(R.id.tvShareHeader);
            roomType = itemView.findViewById(R.id.tvRoomType);
            hotelName = itemView.findViewById(R.id.tvHotelName);
            timeText = itemView.findViewById(R.id.tvTime);
            checkinTimeHead = itemView.findViewById(R.id.tvCheckinTimeHead);
            checkinTime = itemView.findViewById(R.id.tvCheckinTime);
            checkoutTimeHead = itemView.findViewById(R.id.tvCheckoutTimeHead);
            checkoutTime = itemView.findViewById(R.id.tvCheckoutTime);
            // Each view gets the typeface only if the inflated layout contains it; a missing id
            // leaves the field null.
            if(roomType!=null){
                roomType.setTypeface(typeface);
            }
            if(hotelName!=null){
                hotelName.setTypeface(typeface);
            }
            if (timeText != null) {
                timeText.setTypeface(typeface);
            }
            if (checkinTimeHead != null) {
                checkinTimeHead.setTypeface(typeface);
            }
            if (checkinTime != null) {
                checkinTime.setTypeface(typeface);
            }

            if(checkoutTimeHead!=null){
                checkoutTimeHead.setTypeface(typeface);
            }
            if(checkoutTime!=null){
                checkoutTime.setTypeface(typeface);
            }
            if(shareHeader!=null){
                shareHeader.setTypeface(typeface);
            }
        }
    }
    //endregion
}
