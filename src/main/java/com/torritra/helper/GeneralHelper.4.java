package com.torritra.helper;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.google.android.material.textfield.TextInputLayout;
import com.torritra.api.ApiCallback;
import com.torritra.api.ApiClient2;
import com.torritra.ifp.R;
import com.torritra.models.BodyParameterClass;
import com.torritra.reponsemodels.MainResponse;
import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Formatting and view helpers. Several of them read stored preferences through getPref and
 * resources through the context field rather than the Context passed in.
 */
public  class GeneralHelper {
    private Context context;


    /**
     * Formats an epoch-millisecond string as a 12-hour clock with AM/PM marker. An empty string is
     * read as 0, the epoch, and any other non-numeric text throws NumberFormatException.
     */
    public String formatTimeInZone2(String milliseconds,String timeZone) {

        // SimpleDateFormat fixes its locale when it is constructed. Switching the default to
        // English here, before the formatter is built, keeps the AM/PM marker in English for
        // Japanese users.
        if (getPref("selected_language_code").equalsIgnoreCase("ja"))
            Locale.setDefault(new Locale("en"));

        if(milliseconds.equalsIgnoreCase(""))
            milliseconds="0";

        log("timeseconds","milliseconds = "+milliseconds+"  ==");

        long millis = Long.parseLong(milliseconds);

        log("timeseconds","milliseconds = "+milliseconds+"  millis = "+millis);

        Date calendar = new Date(millis);
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
        // An empty timeZone falls back to the stored time zone preference.
        sdf.setTimeZone(TimeZone.getTimeZone(timeZone.isEmpty() ? getPref(Utility.KEY_TIME_ZONE) : timeZone));

        // This runs only after sdf exists, so restoring the Japanese default no longer affects
        // this formatter.
        if (getPref("selected_language_code").equalsIgnoreCase("ja"))
            Locale.setDefault(new Locale(getPref("selected_language_code")));

        return sdf.format(calendar);
    }

    /**
     * language is set only when the selected language equals the base language. Otherwise the
     * request keeps whatever BodyParameterClass holds. Both callbacks are empty, so success and
     * failure are ignored.
     */
    public void changeLanguage(Activity context) {
        BodyParameterClass bodyParameterClass = new BodyParameterClass(this);
        ApiClient2 apiClient2 = ApiClient2.getInstance(this.context);
        if (getPref("selected_language").equalsIgnoreCase(getPref("base_language"))) {
            bodyParameterClass.language = getPref("selected_language");
        }

        System.out.println("Something with sent language -- "+bodyParameterClass.language);

        apiClient2.callApi(context, "change_language", bodyParameterClass, new ApiCallback() {
            @Override
            public void onSuccess(MainResponse data) {
            }


            @Override
            public void onError(String error) {
            }
        });
    }

    /**
     * aspect is the height as a percent of the width used for padding-bottom. For example, 16:9 is
     * 9/16 = 56.25.
     */
    public String buildYoutubeHtml(String videoId, String aspect) {

        String youtubeStyle = "<style>\n" +
"    .video-container {position: relative;padding-bottom: "+aspect+"%;padding-top: 35px;height: 0;overflow: hidden;}.video-container iframe {position: absolute;top:0;left: 0;width: 100%; height: 100%;}\n" +
"</style>";

        String youtubeSection = "{\"videoId\": \""+videoId+"\",\"width\": \"100%\",\"height\": \"100%\",\"events\": {\"onReady\": \"onReady\",\"onStateChange\": \"onStateChange\",\"onPlaybackQualityChange\": \"onPlaybackQualityChange\",\"onError\":\"onPlayerError\"},\"playerVars\": {\"cc_load_policy\": 1,\"iv_load_policy\": 3,\"controls\": 1,\"playsinline\": 1,\"autohide\": 1,\"showinfo\": 0,\"rel\": 0,\"modestbranding\":1,\"start\":0  }}";

        String youtubeString = readAssetFile(context, "CommonYoutube.html");

        // "%@" has no regex metacharacters, so it matches literally. The replacement text goes
        // through replaceAll, though, so a '$' or backslash in videoId would be read as a group
        // reference or escape.
        return youtubeString.replaceAll("%@",youtubeSection).replace("$$STYLE$$", youtubeStyle);

    }

    /**
     * 24-hour clock, always in the stored time zone. The empty-string and parse rules are the same
     * as formatTimeInZone2.
     */
    public  String formatTime24h2(String milliseconds) {

        if(milliseconds.equalsIgnoreCase(""))
            milliseconds="0";

        log("timeseconds","milliseconds = "+milliseconds+"  ==");

        long millis = Long.parseLong(milliseconds);

        log("timeseconds","milliseconds = "+milliseconds+"  millis = "+millis);

        Date calendar = new Date(millis);
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        sdf.setTimeZone(TimeZone.getTimeZone(getPref(Utility.KEY_TIME_ZONE)));

        return sdf.format(calendar);
    }

    /**
     * Reaches private TextView and editor fields by reflection. Any exception, including a field
     * missing on a given platform build, is swallowed and leaves the cursor as it was.
     */
    public void setCursorColor(EditText editText, int color) {
        try {
            // Get the cursor resource id
            Field field = TextView.class.getDeclaredField("mCursorDrawableRes");
            field.setAccessible(true);
            int drawableResId = field.getInt(editText);

            // Get the editor
            field = TextView.class.getDeclaredField("mEditor");
            field.setAccessible(true);
            Object editor = field.get(editText);

            // Get the drawables and set a color filter
            Drawable[] drawables = {editText.getContext().getResources().getDrawable(drawableResId),
                    editText.getContext().getResources().getDrawable(drawableResId)};
            drawables[0].setColorFilter(color, PorterDuff.Mode.SRC_IN);
            drawables[1].setColorFilter(color, PorterDuff.Mode.SRC_IN);

            // Set the drawables
            field = editor.getClass().getDeclaredField("mCursorDrawable");
            field.setAccessible(true);
            field.set(editor, drawables);
        } catch (Throwable ignored) {
        }
    }


    /**
     * Adds one row per name, each with the name and its designation side by side. designationList
     * must be at least as long as nameList, or get(i) throws.
     */
    public void fillListRows(LinearLayout layout_inside, Context context, List<String> nameList, List<String> designationList){

        if(nameList == null ){
            nameList = new ArrayList<>();
        }
        if(designationList == null ){
            designationList = new ArrayList<>();
        }

        // These rows are appended to the lists the caller passed in, so those lists change as
        // well.
        nameList.add("Sam");
        nameList.add("Alex");
        nameList.add("This Name is for testing length type here and only here");

        designationList.add("iOs Developer che");
        designationList.add("Android developer che");
        designationList.add("Android developer che for testing text length typing here");

        for(int i = 0; i < nameList.size(); i++){

            LinearLayout horizontal_layout = new LinearLayout(context);
            horizontal_layout.setOrientation(LinearLayout.HORIZONTAL);
            horizontal_layout.setGravity(Gravity.CENTER_VERTICAL);

            TextView nameTextview = new TextView(context);
            // The trailing space keeps the name text apart from the designation text that follows
            // it in the same row.
            nameTextview.setText(nameList.get(i).trim()+" ");
            nameTextview.setLines(1);
            nameTextview.setTextSize(14);
            nameTextview.setEllipsize(TextUtils.TruncateAt.END);
            nameTextview.setTypeface(loadFont(Utility.DEFAULT_FONT));
            nameTextview.setTextColor(context.getResources().getColor(R.color.color_black_87));

            horizontal_layout.addView(nameTextview);

            TextView textView = new TextView(context);
            textView.setText(designationList.get(i));
            textView.setLines(1);
            textView.setTextSize(10);
            textView.setTypeface(loadFont(Utility.DEFAULT_FONT));
            textView.setTextColor(context.getResources().getColor(R.color.textPrimary2));

            horizontal_layout.addView(textView);

            layout_inside.addView(horizontal_layout);
        }
    }


    /**
     * Uses the device zone and whatever default locale is in effect at the time of the call.
     */
    public  String formatTimeDefaultZone(String milliSeconds) {

        if(milliSeconds.equalsIgnoreCase(""))
            milliSeconds="0";

        log("timeseconds","milliseconds = "+milliSeconds+"  ==");

        long millis = Long.parseLong(milliSeconds);

        log("timeseconds","milliseconds = "+milliSeconds+"  millis = "+millis);

        Date calendar = new Date(millis);
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
        sdf.setTimeZone(TimeZone.getDefault());

        return sdf.format(calendar);
    }

    /**
     * ColorStateList uses the first state set that matches. The negated entry means "not focused",
     * so the hint is grey when unfocused and widgetColor when focused.
     */
    public void setHintColor(int widgetColor, TextInputLayout textInputLayout){
        int[][] states = new int[][] {
                new int[] {-android.R.attr.state_focused},
                new int[] {android.R.attr.state_focused}
        };
        int[] colors = new int[] {
                //inactive color
                Color.parseColor("#BDBDBD"),
                widgetColor
        };

        ColorStateList myList = new ColorStateList(states, colors);
        textInputLayout.setDefaultHintTextColor(myList);
    }

    /**
     * Falls back to "1.0" when the package lookup fails.
     */
    public String getVersionName() {

        String versionName;

        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;

            System.out.println("Something with app version -- "+versionName);

        } catch (PackageManager.NameNotFoundException e) {
            versionName = "1.0";
            e.printStackTrace();
        }

        return versionName;
    }

    /**
     * Builds a countdown from only the two largest units. For example, a diff of 90061000 ms is 1
     * d 1 h 1 m 1 s and renders as "01 day 01 hour left", with words taken from string resources.
     * The counts are zero-padded to two digits.
     */
    public String getTimeLeftText(Context callerContext, long toTimeStamp, boolean showEndsIn) {

        // Values below 10^12 are taken as seconds. For example, 1700000000 becomes 1700000000000
        // ms, while a millisecond value of the same moment is already above the threshold.
        if (toTimeStamp < 1000000000000L) {
            // if timestamp given in seconds, convert to millis
            toTimeStamp *= 1000;
        }

        long now = getCurrentTime();
        if (now > toTimeStamp || toTimeStamp <= 0) {
            return "Ended";
        }

        final long diff = toTimeStamp - now;
        System.out.println("startDate : " + now);
        System.out.println("endDate : " + toTimeStamp);
        System.out.println("different : " + diff);

        // These are the remainders of each unit. Days are not wrapped, so 40 days stay 40.
        long diffSeconds = diff / 1000 % 60;
        long diffMinutes = diff / (60 * 1000) % 60;
        long diffHours = diff / (60 * 60 * 1000) % 24;
        long diffDays = diff / (24 * 60 * 60 * 1000);
        // taken from the part under one minute, so always zero; only printed
        long diffmonth = diff % (60 * 1000) / ((long)30 * 24 * 60 * 60 * 1000);
        long diffyear = 0;
        if(diffmonth > 12) {
            diffyear = diffmonth / 12;
            diffmonth = 0;
        }

        System.out.printf("%d years, %d months, %d days, %d hours, %d minutes, %d seconds%n", diffyear, diffmonth, diffDays, diffHours, diffMinutes, diffSeconds);
        String timeLeftRet = "";
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        long diff_hours;

        diff_hours = diff % (1000 * 60 * 60);

        // When the higher unit is present but the lower one is zero, only the higher unit is
        // shown, followed by "left".
        if (diffDays > 0) {
            if (diffDays == 1)
                timeLeftRet = formatTwoDigitsLocalized(new DecimalFormat("00").format(diffDays)) + " " + context.getResources().getString(R.string.day) + " ";
            else
                timeLeftRet = formatTwoDigitsLocalized(new DecimalFormat("00").format(diffDays)) + " " + context.getResources().getString(R.string.days) + " ";

            if (diffHours > 0) {
                if (diffHours == 1)
                    timeLeftRet += formatTwoDigitsLocalized(new DecimalFormat("00").format(diffHours)) + " " + context.getResources().getString(R.string.hour) + " " + context.getResources().getString(R.string.left);
                else
                    timeLeftRet += formatTwoDigitsLocalized(new DecimalFormat("00").format(diffHours)) + " " + context.getResources().getString(R.string.hours_) + " " + context.getResources().getString(R.string.left);
            }else{
                timeLeftRet += context.getResources().getString(R.string.left);
            }
        } else if (diffHours > 0) {
            if (diffHours == 1)
                timeLeftRet = formatTwoDigitsLocalized(new DecimalFormat("00").format(diffHours)) + " " + context.getResources().getString(R.string.hour) + " ";
            else
                timeLeftRet = formatTwoDigitsLocalized(new DecimalFormat("00").format(diffHours)) + " " + context.getResources().getString(R.string.hours_) + " ";

            if (diffMinutes > 0) {
                if (diffMinutes == 1)
                    timeLeftRet += formatTwoDigitsLocalized(new DecimalFormat("00").format(diffMinutes)) + " " + context.getResources().getString(R.string.minute) + " " + context.getResources().getString(R.string.left);
                else
                    timeLeftRet += formatTwoDigitsLocalized(new DecimalFormat("00").format(diffMinutes)) + " " + context.getResources().getString(R.string.minutes_) + " " + context.getResources().getString(R.string.left);
            }else{
                timeLeftRet += context.getResources().getString(R.string.left);
            }
        } else if (diffMinutes > 0) {
            if (diffMinutes == 1)
                timeLeftRet = formatTwoDigitsLocalized(new DecimalFormat("00").format(diffMinutes)) + " " + context.getResources().getString(R.string.minute) + " ";
            else
                timeLeftRet = formatTwoDigitsLocalized(new DecimalFormat("00").format(diffMinutes)) + " " + context.getResources().getString(R.string.minutes_) + " ";

            if (diffSeconds > 0) {
                if (diffSeconds == 1)
                    timeLeftRet += formatTwoDigitsLocalized(new DecimalFormat("00").format(diffSeconds)) + " " + context.getResources().getString(R.string.second) + " " + context.getResources().getString(R.string.left);
                else
                    timeLeftRet += formatTwoDigitsLocalized(new DecimalFormat("00").format(diffSeconds)) + " " + context.getResources().getString(R.string.seconds) + " " + context.getResources().getString(R.string.left);
            }else{
                timeLeftRet += context.getResources().getString(R.string.left);
            }
        } else if (diffSeconds > 0) {
            if (diffSeconds == 1) {
                timeLeftRet = formatTwoDigitsLocalized(new DecimalFormat("00").format(diffSeconds)) + " " + context.getResources().getString(R.string.second) + " " + context.getResources().getString(R.string.left);
            } else {
                timeLeftRet = formatTwoDigitsLocalized(new DecimalFormat("00").format(diffSeconds)) + " " + context.getResources().getString(R.string.seconds) + " " + context.getResources().getString(R.string.left);
            }
        } else {
            timeLeftRet = context.getResources().getString(R.string.ended);
        }

        log("contest_time",timeLeftRet+" ");

        // The prefix is put in front, the whole text is lowercased, and the "left" wording is
        // removed. This means the "left" resource string must not carry letters whose lowercase
        // form differs, or the removal will not match.
        if(showEndsIn)
            timeLeftRet = context.getResources().getString(R.string.ends_in) + " " + timeLeftRet.toLowerCase().replace(" left","").replace("left","");

        stringBuilder.append(timeLeftRet);

        return stringBuilder.toString();
    }

    /**
     * Only the first LengthFilter in the current array is replaced, and any other filters keep
     * their order. If there is no LengthFilter, the new one is appended at the end.
     */
    public void setMaxLength(EditText editText, int maxLength){
        // Create a new InputFilter with the specified maximum length
        InputFilter lengthFilter = new InputFilter.LengthFilter(maxLength);

        // Get the existing filters and append the new one
        InputFilter[] filters = editText.getFilters();
        if (filters != null) {
            for (int i = 0; i < filters.length; i++) {
                if (filters[i] instanceof InputFilter.LengthFilter) {
                    // If a LengthFilter already exists, replace it
                    filters[i] = lengthFilter;
                    return;
                }
            }
            // If no LengthFilter exists, create a new array with the new filter added
            InputFilter[] newFilters = new InputFilter[filters.length + 1];
            System.arraycopy(filters, 0, newFilters, 0, filters.length);
            newFilters[filters.length] = lengthFilter;
            editText.setFilters(newFilters);
        } else {
            // If no filters exist, simply set the new filter
            editText.setFilters(new InputFilter[] { lengthFilter });
        }
    }

    /**
     * Returns one Date per day from start to end, both included. Equal inputs give one entry, a
     * start after the end gives an empty list, and a parse or conversion failure returns null.
     */
    public List<Date> getDatesBetween(Context context, String startDateStr, String endDateStr) {

        try {
            List<Date> dateList = new ArrayList<>();

            long startDateSecs = Long.parseLong(startDateStr);

            long endDateSecs = Long.parseLong(endDateStr);

            // This changes the process-wide default locale, and it stays English after this method
            // returns.
            Locale.setDefault(new Locale("en"));
            String sourceTZId = TimeZone.getDefault().getID();

            TimeZone defaultTimezone =  TimeZone.getTimeZone(getPref(Utility.KEY_TIME_ZONE));

            // Both bounds are shifted from the device zone to the stored zone before stepping, so
            // the daily steps start from the converted instant.
            startDateSecs = convertTimeZone(startDateSecs, sourceTZId, defaultTimezone.getID());
            endDateSecs = convertTimeZone(endDateSecs, sourceTZId, defaultTimezone.getID());

            Calendar startCal = Calendar.getInstance();
            startCal.setTimeInMillis(startDateSecs);

            Calendar endCal = Calendar.getInstance();
            endCal.setTimeInMillis(endDateSecs);

            // after() is strict, so the end day itself is still added.
            while (!startCal.after(endCal)) {
                dateList.add(startCal.getTime());
                startCal.add(Calendar.DAY_OF_MONTH, 1);
            }

            return dateList;
        }catch(Exception e){

        }
        return null;
    }

    /**
     * Same unit split as getTimeLeftText, but in compact form using the d/h/m/s resources, for
     * example "3d 4h left". Counts pass through formatTwoDigitsLocalized unpadded, and a past or
     * non-positive timestamp gives the lowercased "closed" string.
     */
    public String getVoteTimeText(Context callerContext, long toTimeStamp) {

        // Same seconds-to-millis rule as getTimeLeftText: anything below 10^12 is multiplied by
        // 1000.
        if (toTimeStamp < 1000000000000L) {
            // if timestamp given in seconds, convert to millis
            toTimeStamp *= 1000;
        }

        long now = getCurrentTime();
        if (now > toTimeStamp || toTimeStamp <= 0) {
            return context.getString(R.string.closed).toLowerCase();
        }

        final long diff = toTimeStamp - now;
        System.out.println("startDate : " + now);
        System.out.println("endDate : " + toTimeStamp);
        System.out.println("different : " + diff);

        long diffSeconds = diff / 1000 % 60;
        long diffMinutes = diff / (60 * 1000) % 60;
        long diffHours = diff / (60 * 60 * 1000) % 24;
        long diffDays = diff / (24 * 60 * 60 * 1000);
        // taken from the part under one minute, so always zero; only printed
        long diffmonth = diff % (60 * 1000) / ((long)30 * 24 * 60 * 60 * 1000);
        long diffyear = 0;
        if(diffmonth > 12) {
            diffyear = diffmonth / 12;
            diffmonth = 0;
        }

        System.out.printf("%d years, %d months, %d days, %d hours, %d minutes, %d seconds%n", diffyear, diffmonth, diffDays, diffHours, diffMinutes, diffSeconds);
        String timeLeftRet = "";
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        long diff_hours;

        diff_hours = diff % (1000 * 60 * 60);

        if (diffDays > 0) {
            if (diffHours > 0) {
                timeLeftRet = formatTwoDigitsLocalized(""+diffDays) + context.getResources().getString(R.string.d) + " " + formatTwoDigitsLocalized(""+diffHours) + context.getResources().getString(R.string.h) + " " + context.getResources().getString(R.string.left);
            } else {
                timeLeftRet = formatTwoDigitsLocalized(""+diffDays) + context.getResources().getString(R.string.d) + " " + context.getResources().getString(R.string.left);
            }
        } else if (diffHours > 0) {
            if (diffMinutes > 0) {
                timeLeftRet = formatTwoDigitsLocalized(""+diffHours) + context.getResources().getString(R.string.h) + " " + formatTwoDigitsLocalized(""+diffMinutes) + context.getResources().getString(R.string.m) + " " + context.getResources().getString(R.string.left);
            } else {
                timeLeftRet = formatTwoDigitsLocalized(""+diffHours) + context.getResources().getString(R.string.h) + " " + context.getResources().getString(R.string.left);
            }
        } else if (diffMinutes > 0) {
            if (diffSeconds > 0) {
                timeLeftRet = formatTwoDigitsLocalized(""+diffMinutes) + context.getResources().getString(R.string.m) + " " + formatTwoDigitsLocalized(""+diffSeconds) + context.getResources().getString(R.string.s) + " " + context.getResources().getString(R.string.left);
            }else{
                timeLeftRet = formatTwoDigitsLocalized(""+diffMinutes) + context.getResources().getString(R.string.m) + " " + context.getResources().getString(R.string.left);
            }
        } else if (diffSeconds > 0) {
                timeLeftRet = formatTwoDigitsLocalized(""+diffSeconds) + context.getResources().getString(R.string.s) + " " + context.getResources().getString(R.string.left);
        } else {
            timeLeftRet = context.getResources().getString(R.string.closed).toLowerCase();
        }

        log("vote_time",timeLeftRet+" ");

        stringBuilder.append(timeLeftRet);

        return stringBuilder.toString();
    }

    /**
     * getCompoundDrawables has four slots: start/left, top, end/right and bottom. Empty slots are
     * null and are skipped. SRC_IN keeps each drawable's shape and replaces its colour.
     */
    public void tintCompoundDrawables(TextView textView,int tint){
        Drawable[] drawables = textView.getCompoundDrawables();
        for (int i = 0; i < drawables.length; i++) {
            if (drawables[i] != null) {
                drawables[i].setColorFilter(tint, PorterDuff.Mode.SRC_IN);
            }
        }
    }
}
