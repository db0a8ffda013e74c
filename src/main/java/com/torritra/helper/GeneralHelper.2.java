package com.torritra.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.torritra.activity.AttendeeProfileActivity;
import com.torritra.activity.SpeakerProfileActivity;
import com.torritra.api.ApiClient;
import com.torritra.ifp.R;
import com.torritra.interfaces.DialogButtonListener;
import com.torritra.interfaces.SocialLinkListener;
import com.torritra.models.statecall.offline.Agenda;
import com.torritra.models.statecall.offline.AgendaList;
import com.torritra.models.statecall.offline.Attendee;
import com.torritra.models.statecall.offline.Exhibitor;
import com.torritra.models.statecall.offline.Feed;
import com.torritra.models.statecall.offline.MeetingList;
import com.torritra.models.statecall.offline.NotesList;
import com.torritra.models.statecall.offline.Speaker;
import com.torritra.models.statecall.offline.Sponsor;
import com.torritra.models.statecall.offline.User;
import com.torritra.reponsemodels.ChannelUser;

import io.realm.Realm;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class GeneralHelper
{
    private Context appContext;

    public String formatDate(Date date) {
        String returnText = null;
        try {
            // A new formatter per call, since SimpleDateFormat is not thread-safe; it uses the
            // default locale and time zone.
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy");
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(date.getTime());
            returnText = dateFormat.format(calendar.getTime());
        } catch (Exception exe) {
        }
        // Null when formatting throws, including when date is null.
        return returnText;
    }


    public void showAlertDialog(final Activity activity, final Context context, String title,
                                String alertMsg, String positiveButton, String negativeButton, final DialogButtonListener listener) {

        //AlertDialog Builder
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);

        if (title != null && !title.isEmpty()) {
            alertDialogBuilder.setTitle(title);
        }

        //Setting dialog message
        alertDialogBuilder
                .setMessage(alertMsg)
                .setCancelable(false);

        // A button is added only when its label is non-null and non-empty.
        if (positiveButton != null && !positiveButton.isEmpty()) {
            //Positive Reply
            alertDialogBuilder.setPositiveButton(positiveButton,
                    new DialogInterface.OnClickListener() {
                        // The listener runs before the dialog is cancelled.
                        public void onClick(DialogInterface dialog, int id) {
                            listener.onPositiveClick();
                            dialog.cancel();
                        }
                    });
        }

        if (negativeButton != null && !negativeButton.isEmpty()) {
            //Negative Reply
            alertDialogBuilder.setNegativeButton(negativeButton,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            listener.onNegativeClick();
                            dialog.cancel();
                        }
                    });
        }

        //Create the AlertDialog
        final AlertDialog alertDialog = alertDialogBuilder.create();

        // Showing a dialog on a finishing activity fails because its window is being torn down.
        if (!activity.isFinishing() && alertDialog != null) {
            alertDialog.show();
            // Buttons can be read only after show(); before that the dialog has not built them.
            alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                    .setTextColor(Color.parseColor(getPref(Utility.THEME_COLOR)));

            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE)
                    .setTextColor(Color.parseColor(getPref(Utility.THEME_COLOR)));
        }
    }


    // Deletes all stored offline models of these types
    public void cacheOfflineModels() {
        Realm realm = Realm.getDefaultInstance();

        // All deletions run in one transaction, so they commit together or, on failure, are rolled
        // back together.
        realm.beginTransaction();
        try
        {
            realm.delete(Attendee.class);
            realm.delete(MeetingList.class);
            realm.delete(Speaker.class);
            realm.delete(Exhibitor.class);
            realm.delete(Sponsor.class);
            realm.delete(Agenda.class);
            realm.delete(AgendaList.class);
            realm.delete(User.class);
            realm.delete(Feed.class);
            realm.delete((NotesList.class));
            realm.commitTransaction();
        } catch (Exception e)
        {
            e.printStackTrace();
            realm.cancelTransaction();
        } finally
        {
            // The instance from getDefaultInstance is reference-counted and must be closed on
            // every path.
            realm.close();
        }
    }

    public int getStatusBarHeight(Context context)
    {
        int result = 0;
        // getIdentifier returns 0 when the platform dimension is absent, leaving the result at 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");

        if (resourceId > 0)
        {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }

        return result;
    }

    public void openExternalLink(final Activity activity, final String type,
                                 final String url, final Double val1, final Double val2) {
        String title = activity.getResources().getString(R.string.connect_elsewhere_);
        String message = "";
        String posBtn = activity.getResources().getString(R.string.ok);
        String negBtn = activity.getResources().getString(R.string.cancel);

        // The type must be non-null; an unknown type keeps the default title and an empty message.
        if (type.equalsIgnoreCase("facebook")) {
            message = activity.getResources().getString(R.string.this_will_take_you_to_fb);
        } else if (type.equalsIgnoreCase("twitter")) {
            message = activity.getResources().getString(R.string.this_will_take_you_to_twitter);
        } else if (type.equalsIgnoreCase("linkedin")) {
            message = activity.getResources().getString(R.string.this_will_take_you_to_linkedin);
        } else if (type.equalsIgnoreCase("website")) {
            message = activity.getResources().getString(R.string.this_will_take_you_to_website);
        } else if (type.equalsIgnoreCase("instagram")) {
            message = activity.getResources().getString(R.string.this_will_take_you_to_instagram);
        } else if (type.equalsIgnoreCase("whatsapp")) {
            message = activity.getResources().getString(R.string.this_will_take_you_to_whatsapp);
        } else if (type.equalsIgnoreCase("map_navigate")) {
            title = activity.getResources().getString(R.string.open_maps);
            message = activity.getResources().getString(R.string.clicking_here_will_take_you_to_map);
            posBtn = activity.getResources().getString(R.string.open);
            negBtn = activity.getResources().getString(R.string.cancel);
        }

        showAlertDialog(activity, activity.getApplicationContext(), title, message, posBtn, negBtn, new DialogButtonListener() {

            @Override
            public void onNegativeClick() {
            }

            @Override
            public void onPositiveClick()
            {
                String analytics = "";
                if(type.equalsIgnoreCase("instagram"))
                {
                    analytics = "INSTAGRAM";
                }
                else if(type.equalsIgnoreCase("linkedin"))
                {
                    analytics = "LINKEDIN";
                }
                else if(type.equalsIgnoreCase("website"))
                {
                    analytics = "WEBSITE";
                }
                else if(type.equalsIgnoreCase("twitter"))
                {
                    analytics = "TWITTER";
                }
                else if(type.equalsIgnoreCase("facebook"))
                {
                    analytics = "FACEBOOK";
                }
                else if(type.equalsIgnoreCase("whatsapp"))
                {
                    analytics = "WHATSAPP";
                }

                // Only the six social types are reported; map_navigate and unknown types send
                // nothing.
                if(!analytics.isEmpty())
                {
                    // The listener is read from a static field at click time and may be null, in
                    // which case nothing is reported.
                    SocialLinkListener socialLinkListener = SpeakerProfileActivity.socialLinkListener;
                    if (socialLinkListener != null)
                    {
                        socialLinkListener.onSocialLinkClicked(analytics);
                    }
                }

                Uri uri = null;
                try {
                    if (type.equalsIgnoreCase("map_navigate")) {
                        // val1 and val2 are joined with a comma after "q="; a null Double becomes
                        // the text "null".
                        String navigation = "google.navigation:q="+String.valueOf(val1)+","+String.valueOf(val2);
                        navigation = navigation.trim();
                        uri = Uri.parse(navigation);
                    } else if (type.equalsIgnoreCase("whatsapp")) {
                        openWhatsApp(activity.getApplicationContext(), url, "");
                    } else if (type.equalsIgnoreCase("instagram")) {
                        openInstagramUrl(activity.getApplicationContext(), url);
                    } else {
                        uri = Uri.parse(url.trim());
                        if (!url.trim().startsWith("http://") && !url.trim().startsWith("https://")) {
                            uri = Uri.parse("http://" + url.trim());
                        }
                    }

                    if (!type.equalsIgnoreCase("whatsapp") && !type.equalsIgnoreCase("instagram")) {
                        // Only the map and plain-link cases reach here; WhatsApp and Instagram
                        // were opened by their own helpers above.
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        intent.setData(uri);
                        // Required when starting an activity from a non-activity context.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        if (type.equalsIgnoreCase("map_navigate")) {
                            // Restricts the intent to the Google Maps app; if it is not installed,
                            // resolveActivity returns null and nothing opens.
                            intent.setPackage("com.google.android.apps.maps");
                        }
                        // Checking for a handler first avoids ActivityNotFoundException when no
                        // app can open the URI.
                        if (intent.resolveActivity(appContext.getPackageManager()) != null) {
                             appContext.startActivity(intent);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    log("Error_loading_url", e.getMessage() + " ");
                }
            }
        });
    }

    public void clearOfflineData() {
        Realm realm = Realm.getDefaultInstance();

        realm.beginTransaction();
        try
        {
            // Removes every object of every model in the default Realm, not only the types listed
            // in cacheOfflineModels.
            realm.deleteAll();
            realm.commitTransaction();
        } catch (Exception e)
        {
            e.printStackTrace();
            realm.cancelTransaction();
        } finally
        {
            // Closed on both success and failure to release the instance obtained above.
            realm.close();
        }
    }

    public String formatRelativeTime(Context context, long timeInMillis) {
        // Values below 10^12 are taken as seconds and scaled to milliseconds, so 1,600,000,000
        // becomes 1,600,000,000,000.
        if (timeInMillis < 1000000000000L) {
            timeInMillis *= 1000;
        }

        final long now = getCurrentTime();

        final long diff = now - timeInMillis;

        String timeAgo = formatDateDefaultZone(String.valueOf(timeInMillis), getPref(Utility.TIMEZONE));
        String current = formatDateDefaultZone(String.valueOf(now), getPref(Utility.TIMEZONE));
        int mTime = Integer.parseInt(formatDayOfMonth(String.valueOf(timeInMillis), getPref(Utility.TIMEZONE)));
        int cTime = Integer.parseInt(formatDayOfMonth(String.valueOf(now), getPref(Utility.TIMEZONE)));
        // Adding one to the timestamp's day of month and comparing it with today's catches
        // yesterday only within a month; from the 31st to the 1st the test fails and the 30-day
        // branch below handles it.
        mTime++;

        if (current.equals(timeAgo))
        {
            timeAgo = formatTimeDefaultZone(String.valueOf(timeInMillis));
            return timeAgo;
        } else if (cTime == mTime) { //Yesterday condition

               // The two formatted dates are compared without their first two characters, so dates
               // that differ only there count as yesterday; otherwise the 30-day rules below
               // apply.
               String tempCurr = current.substring(2, current.length());
               String tempMess = timeAgo.substring(2, timeAgo.length());
               if(tempMess.equals(tempCurr)) {
                   return appContext.getResources().getString(R.string.yesterday).toUpperCase();
               }
              else if(diff < 2592030000L){

                   current = formatDateDefaultZone(String.valueOf(now), getPref(Utility.TIMEZONE));
                   String mLast = formatDateDefaultZone(String.valueOf(timeInMillis), getPref(Utility.TIMEZONE));

                   String daysAgo = getDaysBetween(mLast, current);
                   // Only a gap of 2 to 5 days is shown as "N days ago"; 1 or 6 and above fall
                   // back to the slash date.
                   if (daysAgo.equalsIgnoreCase("2") || daysAgo.equalsIgnoreCase("3") || daysAgo.equalsIgnoreCase("4")
                           || daysAgo.equalsIgnoreCase("5")) {
                       return daysAgo+" "+appContext.getResources().getString(R.string.days_ago);
                   }
                   else
                   {
                       timeAgo = formatSlashDate(String.valueOf(timeInMillis), getPref(Utility.TIMEZONE));
                       return timeAgo;
                   }
               }
               else{
                   timeAgo = formatSlashDate(String.valueOf(timeInMillis), getPref(Utility.TIMEZONE));
                   return timeAgo;
               }
        }
        else if (diff < 2592030000L) { // 30 days (month)

            current = formatDateDefaultZone(String.valueOf(now), getPref(Utility.TIMEZONE));
            String mLast = formatDateDefaultZone(String.valueOf(timeInMillis), getPref(Utility.TIMEZONE));

            String daysAgo = getDaysBetween(mLast, current);
            if (daysAgo.equalsIgnoreCase("2") || daysAgo.equalsIgnoreCase("3") || daysAgo.equalsIgnoreCase("4")
                    || daysAgo.equalsIgnoreCase("5")) {

                return daysAgo+" "+appContext.getResources().getString(R.string.days_ago);
            }
            else {
                timeAgo = formatSlashDate(String.valueOf(timeInMillis), getPref(Utility.TIMEZONE));
                return timeAgo;
            }

        }
        else {

            timeAgo = formatSlashDate(String.valueOf(timeInMillis), getPref(Utility.TIMEZONE));
            return timeAgo;
        }
    }

    public void showProfilePopup(final Activity activity, final Context context, final ChannelUser user) {
        ViewGroup viewGroup = activity.findViewById(android.R.id.content);

        // Inflated against the content view so layout params resolve, but not attached; the dialog
        // adds it.
        View dialogView = LayoutInflater.from(context).inflate(R.layout.profile_popup_layout, viewGroup, false);

        CircularImageView ivProfile = dialogView.findViewById(R.id.ivAttendeeProfile);
        ImageView ivClose = dialogView.findViewById(R.id.imgClose);
        ImageView ivbackground = dialogView.findViewById(R.id.ivBackground);
        TextView tvAttendeeName = dialogView.findViewById(R.id.tvAttendeeName);
        TextView tvDesignation = dialogView.findViewById(R.id.tvDesignation);
        TextView tvCompany = dialogView.findViewById(R.id.tvCompany);
        Button btnViewProfile = dialogView.findViewById(R.id.btnViewProfile);
        btnViewProfile.setBackgroundColor(Color.parseColor(getPref(Utility.THEME_COLOR)));

        String name = "";

        if (user != null) {
            // Name uses first and last name when both exist, otherwise whichever one is present;
            // with neither, the view is hidden and name stays empty.
            if (user.getFirstName() != null && user.getLastName() != null) {
                tvAttendeeName.setVisibility(View.VISIBLE);
                tvAttendeeName.setText(user.getFirstName().trim()+" "+user.getLastName().trim());
                name = user.getFirstName().trim()+" "+user.getLastName().trim();
            } else if (user.getFirstName() != null) {
                tvAttendeeName.setVisibility(View.VISIBLE);
                tvAttendeeName.setText(user.getFirstName().trim());
                name = user.getFirstName().trim();
            } else if (user.getLastName() != null) {
                tvAttendeeName.setVisibility(View.VISIBLE);
                tvAttendeeName.setText(user.getLastName().trim());
                name = user.getLastName().trim();
            } else {
                tvAttendeeName.setVisibility(View.GONE);
                tvAttendeeName.setText((""));
            }

            if(user.getDesignation() != null && !user.getDesignation().trim().isEmpty()){
                tvDesignation.setText(user.getDesignation());
            }
            else {
                tvDesignation.setText("");
            }

            if(user.getOrganisationName() != null && !user.getOrganisationName().trim().isEmpty()) {
                tvCompany.setText(user.getOrganisationName());
            }
            else {
                tvCompany.setText("");
            }

            String iUrl = "";
            // The letter image is used only when the name starts with a letter; otherwise the
            // generic image is requested.
            if(name.trim().equals("") || !startsWithLetter(""+name.trim().charAt(0)))
            {
                iUrl = buildProfileImageUrl(ApiClient.BASE_URL, "" , false);
            }
            else {
                iUrl = buildProfileImageUrl(ApiClient.BASE_URL, (""+name.trim().charAt(0)).toUpperCase(), true);
            }
            String image = (user.getProfilePictures() != null && user.getProfilePictures().getThumb() != null
                    && !user.getProfilePictures().getThumb().equals("")) ? (ApiClient.BASE_URL + "profile/thumb/" + user.getProfilePictures().getThumb()) : "";

            if(!iUrl.isEmpty()) {
                ivProfile.setVisibility(View.VISIBLE);

                // The thumbnail request shows the letter image first, then the profile picture if
                // one exists.
                RequestBuilder<Bitmap> originalImage2 = Glide.with(context).asBitmap().load(image.isEmpty() ? iUrl : image)
                        .thumbnail(Glide.with(context).asBitmap().load(iUrl));
                originalImage2.into(ivProfile);
            }
            else if(image.isEmpty()) {
                if(iUrl.isEmpty())
                    ivProfile.setVisibility(View.INVISIBLE);
            }
            else{
                ivProfile.setVisibility(View.VISIBLE);
                RequestBuilder<Drawable> originalImage2 = Glide.with(context).load(image);
                originalImage2.into(ivProfile);
            }

            if(iUrl.isEmpty()) {
                Glide.with(context).asBitmap().load(image)
                        .thumbnail(Glide.with(context).asBitmap().load(image))
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                                // The background is a blurred copy of the same image, with radius
                                // 10.
                                Bitmap blurred = blurBitmap(context, bitmap, 10);
                                ivbackground.setImageBitmap(blurred);
                            }
                        });
            }
            else{
                Glide.with(context).asBitmap().load(image)
                        .thumbnail(Glide.with(context).asBitmap().load(iUrl))
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                                Bitmap blurred = blurBitmap(context, bitmap, 10);
                                ivbackground.setImageBitmap(blurred);
                            }
                        });
            }
            // The View Profile button is hidden when the popup shows the logged-in user.
            if(user.getUserId().equalsIgnoreCase(getPref(Utility.USER_ID))) {
                btnViewProfile.setVisibility(View.GONE);
            }
            else {
                btnViewProfile.setVisibility(View.VISIBLE);
            }

            // Copied to a final local so the click listener can capture it.
            final String name1 = name;

            btnViewProfile.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Only a non-empty user id opens the profile screen.
                    if(user.getUserId() != null && !user.getUserId().equals("")) {

                        Intent intent = new Intent(context, AttendeeProfileActivity.class);
                        intent.putExtra("cameFrom", "AllEventFeedAdapter");
                        intent.putExtra("name", name1);
                        intent.putExtra("organisation", ""+user.getOrganisationName());
                        intent.putExtra("profileImg",
                                ApiClient.BASE_URL + "profile/orignal/" + user.getProfilePictures().getOrignal());
                        intent.putExtra("targetId", user.getUserId());
                        // Required because context may not be an activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                 }
            });
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(dialogView);

        AlertDialog dialog = builder.create();
        ivClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Guards against dismissing a dialog that is not showing.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    public float dpToPx(Context context, float valueInDp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // For example, 16 dp at density 2.0 gives 32 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                valueInDp, displayMetrics);
    }

    public String getTimeAgo(Context context, long timeInMillis) {
        // Values below 10^12 are taken as seconds and scaled to milliseconds before comparing with
        // the current time.
        if (timeInMillis < 1000000000000L) {
            timeInMillis *= 1000;
        }

        final long now = getCurrentTime();
        long diff = 0;
        // Future or non-positive timestamps show as "1s" rather than a negative age.
        if (timeInMillis > now || timeInMillis <= 0) {
            return formatTwoDigitsLocalized("1") + appContext.getResources().getString(R.string.s);
        } else {
            diff = now - timeInMillis;
        }

        final int SECOND_MILLIS = 1000;
        final int MINUTE_MILLIS = 60 * SECOND_MILLIS;
        final int HOUR_MILLIS = 60 * MINUTE_MILLIS;
        // 86,400,000 ms still fits in an int; the larger bounds below are written as long
        // literals.
        final int DAY_MILLIS = 24 * HOUR_MILLIS;

        // Thresholds: under 1 minute shows seconds, with 0 shown as 1; under 2 minutes shows 1m;
        // under 50 minutes shows whole minutes; from 50 to 90 minutes shows 1h; under 24 hours
        // shows whole hours, so 150 minutes gives 2h; under 48 hours shows 1d; then whole days up
        // to 30 days plus 30 seconds.
        if (diff < MINUTE_MILLIS)
        {
            long s = diff / 1000;
            if (s == 0)
                return formatTwoDigitsLocalized("1") + appContext.getResources().getString(R.string.s);

            return formatTwoDigitsLocalized("" + s) + appContext.getResources().getString(R.string.s);
        } else if (diff < 2 * MINUTE_MILLIS) {
            return formatTwoDigitsLocalized("1") + appContext.getResources().getString(R.string.m);
        } else if (diff < 50 * MINUTE_MILLIS) {
            return formatTwoDigitsLocalized("" + diff / MINUTE_MILLIS) + appContext.getResources().getString(R.string.m);
        } else if (diff < 90 * MINUTE_MILLIS) {
            return formatTwoDigitsLocalized("1") + appContext.getResources().getString(R.string.h);
        } else if (diff < 24 * HOUR_MILLIS) {
            return formatTwoDigitsLocalized("" + diff / HOUR_MILLIS) + appContext.getResources().getString(R.string.h);
        } else if (diff < 48 * HOUR_MILLIS) {
            return formatTwoDigitsLocalized("1") + appContext.getResources().getString(R.string.d);
        } else if (diff < 2592030000L) {
            return formatTwoDigitsLocalized("" + diff / DAY_MILLIS) + appContext.getResources().getString(R.string.d);
        } else {
            // Months count as 30 days: 45 days gives 1mo and 400 days gives 13 months, which the
            // branch below turns into 1y.
            long months = diff / 30 / DAY_MILLIS;

            if(months == 1) {
                return formatTwoDigitsLocalized("" + months) + appContext.getResources().getString(R.string.mo);
            }
            else if(months <= 12) {
                return formatTwoDigitsLocalized("" + months) + appContext.getResources().getString(R.string.mo);

            }
            else{
                months = months / 12;
                return formatTwoDigitsLocalized("" + months) + appContext.getResources().getString(R.string.y);

            }
        }
    }

}
