package com.torritra.helper;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.view.View;
import android.view.ViewGroup;
import com.torritra.api.ApiCallback;
import com.torritra.api.ApiClient2;
import com.torritra.fragment.AgendaListFragment;
import com.torritra.ifp.R;
import com.torritra.models.BodyParameterClass;
import com.torritra.reponsemodels.MainResponse;
import com.torritra.reponsemodels.SurveyQuestionList;
import com.torritra.reponsemodels.UserProfileField;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Pattern;

public class GeneralHelper{

    private Context context;

    public ApiClient2 apiClient;

    /**
     * Turns epoch milliseconds into "dd/MM/yyyy" with English digits. An empty string is read as
     * "0", which is the epoch itself. Any other non-numeric text makes parseLong throw
     * NumberFormatException.
     */
    public String formatSlashDate2(String date, String timeZone) {

        if (date.equalsIgnoreCase("")) {
            date = "0";
        }

        long dte = Long.parseLong(date);
        Date date1 = new Date(dte);

        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", new Locale("en"));
        // An empty timeZone falls back to the stored KEY_TIME_ZONE pref. TimeZone.getTimeZone
        // returns GMT for an ID it does not recognise, so a bad ID still formats without an error.
        sdf.setTimeZone(TimeZone.getTimeZone(timeZone.isEmpty() ? getPref(Utility.KEY_TIME_ZONE) : timeZone));
        log("Date_formate", "date = " + sdf.format(date1));
        return sdf.format(date1);
    }

    /**
     * Groups an integer string using the selected language's locale. For example, "1234567"
     * becomes "1,234,567" under "en". Input that fails to parse, such as "12a" or "1.5", is
     * returned exactly as passed.
     */
    public String formatNumber(String number) {
        try {
            Long num = Long.parseLong(number);
            NumberFormat numberFormat = NumberFormat.getInstance(new Locale(getPref("selected_language_code")));
            // A value of 0 still prints as "0" rather than as an empty string.
            numberFormat.setMinimumIntegerDigits(1);
            number = numberFormat.format(num);
        }catch (Exception e){

        }
        return number;
    }

    /**
     * Returns the date as "dd MMM, yyyy", with part1 (the day) passed through addOrdinalSuffix and
     * the rest appended unchanged.
     */
    public String formatShortDate(String date, String timeZone) {

        // Japanese is formatted under an English default locale, then the default is restored
        if(getPref("selected_language_code").equalsIgnoreCase("ja")) {
            Locale.setDefault(new Locale("en"));
        }

        if (date.equalsIgnoreCase("")) {
            date = "0";
        }

        long dte = Long.parseLong(date);
        Date date1 = new Date(dte);

        // SimpleDateFormat captures the default locale when it is constructed. The "ja" swap above
        // must therefore happen before this line to take effect, and the restore must come after
        // it.
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM, yyyy");
        sdf.setTimeZone(TimeZone.getTimeZone(timeZone.isEmpty() ? getPref(Utility.KEY_TIME_ZONE) : timeZone));

        // Once sdf is built it keeps its own month symbols, so restoring the default here does not
        // change the output below.
        if(getPref("selected_language_code").equalsIgnoreCase("ja")) {
            Locale.setDefault(new Locale(getPref("selected_language_code")));
        }

        log("Date_formate", "date = " + sdf.format(date1));

        String finalDate =  sdf.format(date1);

        String[] parts = finalDate.split(" ");

        String part1 = parts[0];
        // The "dd" pattern always gives a two-digit day, so the first two characters are the same
        // as parts[0]. For example, "05 Mar, 2024" splits into "05" and " Mar, 2024". Changing the
        // pattern to "d" would cut into the month.
        String part2 = finalDate.substring(2, finalDate.length());

        return  addOrdinalSuffix(part1) + part2;
    }

    /**
     * Builds "dd MMM yyyy - EEEE". It uses the same "ja" default-locale swap as formatShortDate,
     * so the names are built under English.
     */
    public String formatDateWithWeekday(String date, String timeZone) {

        if(getPref("selected_language_code").equalsIgnoreCase("ja")) {
            Locale.setDefault(new Locale("en"));
        }

        if (date.equalsIgnoreCase("")) {
            date = "0";
        }

        long dte = Long.parseLong(date);
        Date date1 = new Date(dte);

        // Both the month and weekday names come from the default locale that is in effect at this
        // point.
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy - EEEE");
        sdf.setTimeZone(TimeZone.getTimeZone(timeZone.isEmpty() ? getPref(Utility.KEY_TIME_ZONE) : timeZone));

        if(getPref("selected_language_code").equalsIgnoreCase("ja")) {
            Locale.setDefault(new Locale(getPref("selected_language_code")));
        }
        log("Date_formate", "date = " + sdf.format(date1));
        return sdf.format(date1);
    }

    public String formatDateTime2(String date, String timeZone) {

        if (date.equalsIgnoreCase("")) {
            date = "0";
        }

        long dte = Long.parseLong(date);
        Date date1 = new Date(dte);

        // "hh" is a 12-hour clock, so the trailing "a" marker is what tells morning from evening.
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy, hh:mm a");
        sdf.setTimeZone(TimeZone.getTimeZone(timeZone.isEmpty() ? getPref(Utility.KEY_TIME_ZONE) : timeZone));

        log("Date_formate", "date = " + sdf.format(date1));
        return sdf.format(date1);
    }

    /**
     * Limits a decimal string to at most two fraction digits in the selected locale. For example,
     * "3.14159" becomes "3.14" and "2.5" stays "2.5". Input that fails to parse is returned
     * unchanged.
     */
    public String formatDecimal2(String number) {
        try {
            Double num = Double.parseDouble(number);
            NumberFormat numberFormat = NumberFormat.getInstance(new Locale(getPref("selected_language_code")));
            numberFormat.setMaximumFractionDigits(2);
            numberFormat.setMaximumFractionDigits(2);
            number = numberFormat.format(num);
        }catch (Exception e){

        }
        return number;
    }

    /**
     * This formatter has no empty-string guard, so "" makes parseLong throw here.
     */
    public String formatDateOnly(String date, String timeZone ) {

        long dte = Long.parseLong(date);
        Date date1 = new Date(dte);

        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy");
        sdf.setTimeZone(TimeZone.getTimeZone(timeZone.isEmpty() ? getPref(Utility.KEY_TIME_ZONE) : timeZone));
        log("Date_formate", "date = " + sdf.format(date1));
        return sdf.format(date1);
    }

    /**
     * Recolours the view's existing background drawable in place. A null background, or a drawable
     * type that is not listed, is left untouched.
     */
    public void setBackgroundColor2(Context context, View v, int color) {
        Drawable background = v.getBackground();
        if (background instanceof ShapeDrawable) {
            ((ShapeDrawable)background).getPaint().setColor(color);
        } else if (background instanceof GradientDrawable) {
            ((GradientDrawable)background).setColor(color);
        } else if (background instanceof ColorDrawable) {
            ((ColorDrawable)background).setColor(color);
        }
    }

    /**
     * The request body is filled from the stored lounge prefs, not from the ids passed in. If any
     * of the four stored values is null or empty, no request is sent and the callback is never
     * called.
     */
    public void leaveLoungeTable(final Activity activity, final String loungeChannelId, String loungeChannelUserId, String sourceId, String agoraJoinId, final ApiCallback callback) {


        final BodyParameterClass bodyParams = new BodyParameterClass(this);

        if (getPref(Utility.KEY_LOUNGE_SOURCE_ID) != null &&
                getPref(Utility.KEY_LOUNGE_CHANNEL_ID) != null &&
                getPref(Utility.KEY_LOUNGE_CHANNEL_USER_ID) != null &&
                getPref(Utility.KEY_AGORA_JOIN_ID) != null &&
                !getPref(Utility.KEY_LOUNGE_SOURCE_ID).isEmpty() &&
                !getPref(Utility.KEY_LOUNGE_CHANNEL_ID).isEmpty() &&
                !getPref(Utility.KEY_LOUNGE_CHANNEL_USER_ID).isEmpty() &&
                !getPref(Utility.KEY_AGORA_JOIN_ID).isEmpty()) {

            bodyParams.loungeChannelId = getPref(Utility.KEY_LOUNGE_CHANNEL_ID);
            bodyParams.loungeChannelUserId = getPref(Utility.KEY_LOUNGE_CHANNEL_USER_ID);
            bodyParams.sourceId = getPref(Utility.KEY_LOUNGE_SOURCE_ID);
            bodyParams.agoraJoinId = getPref(Utility.KEY_AGORA_JOIN_ID);

            if (apiClient == null) {
                apiClient = ApiClient2.getInstance(context);
            }

            String state = "";
            // This picks the endpoint from the stored source type. The comparison is
            // case-sensitive.
            if(getPref(Utility.KEY_LOUNGE_SOURCE_TYPE).equals("EXHIBITOR")){
                state = "leave_exhibitor_lounge_table";
            }else if(getPref(Utility.KEY_LOUNGE_SOURCE_TYPE).equals("SPONSOR")){
                state = "leave_sponsor_lounge_table";
            }

            apiClient.makeRequest(activity, state, bodyParams, new ApiCallback() {
                @Override
                public void onSuccess(MainResponse response) {
                    System.out.println("Leave table success");

                    // The joined flags and stored lounge ids are cleared on any reply from the
                    // server, before the status is checked. A non-200 reply still leaves the user
                    // marked as out of the table. A transport error, handled in onError, keeps
                    // them.
                    AgendaListFragment.isTableJoined = false;
                    AgendaListFragment.isTableCallJoined = false;

                    saveEncryptedString(Utility.KEY_LOUNGE_CHANNEL_ID, "");
                    saveEncryptedString(Utility.KEY_AGORA_JOIN_ID, "");
                    saveEncryptedString(Utility.KEY_LOUNGE_CHANNEL_USER_ID, "");
                    saveEncryptedString(Utility.KEY_LOUNGE_SOURCE_ID, "");
                    saveEncryptedString(Utility.KEY_LOUNGE_SOURCE_TYPE, "");

                    if (response.getStatus() == 200) {
                        callback.onSuccess(response);
                    } else {
                        // A non-200 status reaches the caller as onError with an empty message.
                        // The server's status and message are shown only in the dialog.
                        callback.onError("");
                        showErrorDialog(activity, context, response.getStatus() + "", response.getMessage() + "");
                    }
                }

                @Override
                public void onError(String error) {
                    System.out.println("Leave table error");
                    callback.onError(error);
                }
            });
        }
    }

    /**
     * Seats the user at the given lounge table and seat. As with the leave calls, a non-200 status
     * reaches the caller as onError("") while the dialog shows the details.
     */
    public void joinTable(final Activity activity, String loungeTableId, String seatNumber, final ApiCallback callback) {
        final BodyParameterClass bodyParams = new BodyParameterClass(this);

        bodyParams.seatNumber = seatNumber;
        bodyParams.loungeTableId = loungeTableId;

        if (apiClient == null) {
            apiClient = ApiClient2.getInstance(context);
        }

        apiClient.makeRequest(activity, "join_table_v2", bodyParams, new ApiCallback() {
            @Override
            public void onSuccess(MainResponse response) {

                if (response.getStatus() == 200) {
                    callback.onSuccess(response);
                } else {
                    callback.onError("");
                    showErrorDialog(activity, context, response.getStatus() + "", response.getMessage() + "");
                }
            }

            @Override
            public void onError(String error) {
                callback.onError(error);
            }
        });
    }

    public void stopScreenShare(final Activity activity, String roomId, String roomChannelId, final ApiCallback callback) {
        final BodyParameterClass bodyParams = new BodyParameterClass(this);

        bodyParams.roomId = roomId;
        bodyParams.roomChannelId = roomChannelId;

        // The KEY_SCREEN_SHARE_LEAVING flag makes screen_share_leave go out at most once while it
        // stays set. Nothing in this method resets it, so later calls go straight to leaveRoom.
        if (!getBooleanPref(Utility.KEY_SCREEN_SHARE_LEAVING)) {
            saveBoolean(Utility.KEY_SCREEN_SHARE_LEAVING, true);

            if (apiClient == null) {
                apiClient = ApiClient2.getInstance(context);
            }

            // leaveRoom runs whether the screen-share call succeeds or fails, so leaving the room
            // never depends on that call.
            apiClient.makeRequest(activity, "screen_share_leave", bodyParams, new ApiCallback() {
                @Override
                public void onSuccess(MainResponse response) {
                    leaveRoom(activity, bodyParams, callback);
                }

                @Override
                public void onError(String error) {
                    leaveRoom(activity, bodyParams, callback);
                }
            });
        } else {
            leaveRoom(activity, bodyParams, callback);
        }
    }

    public void leaveTable(final Activity activity, String loungeChannelId, String loungeChannelUserId, String agoraJoinId, final ApiCallback callback) {

        // KEY_TABLE_LEAVING blocks repeated leave requests. While it is set, this method does
        // nothing at all and the callback is never invoked.
        if (!getBooleanPref(Utility.KEY_TABLE_LEAVING)) {
            saveBoolean(Utility.KEY_TABLE_LEAVING, true);
            final BodyParameterClass bodyParams = new BodyParameterClass(this);
            bodyParams.loungeChannelId = loungeChannelId;
            bodyParams.loungeChannelUserId = loungeChannelUserId;
            bodyParams.agoraJoinId = agoraJoinId;

            if (apiClient == null) {
                apiClient = ApiClient2.getInstance(context);
            }

            apiClient.makeRequest(activity, "leave_table", bodyParams, new ApiCallback() {
                @Override
                public void onSuccess(MainResponse response) {
                    System.out.println("Leave table success");

                    AgendaListFragment.isTableJoined = false;
                    AgendaListFragment.isTableCallJoined = false;

                    saveEncryptedString(Utility.KEY_LOUNGE_CHANNEL_ID, "");
                    saveEncryptedString(Utility.KEY_AGORA_JOIN_ID, "");
                    saveEncryptedString(Utility.KEY_LOUNGE_CHANNEL_USER_ID, "");
                    saveEncryptedString(Utility.KEY_LOUNGE_SOURCE_ID, "");
                    saveEncryptedString(Utility.KEY_LOUNGE_SOURCE_TYPE, "");

                    if (response.getStatus() == 200) {
                        callback.onSuccess(response);
                    } else {
                        callback.onError("");
                        if(!getPref(Utility.KEY_LOUNGE_CHANNEL_ID).isEmpty()) {
                            showErrorDialog(activity, context, response.getStatus() + "", response.getMessage() + "");
                        }
                    }
                }

                @Override
                public void onError(String error) {
                    System.out.println("Leave table error");
                    callback.onError(error);
                }
            });
        }
    }

    /**
     * Returns false and shows a toast for the first rule that fails. Only field types "1" and "2"
     * are checked; every other type passes.
     */
    public boolean validateProfileField(Activity activity, UserProfileField userProfileField){

        if(userProfileField.getFieldTypeId().equalsIgnoreCase("1")) {
            if(userProfileField.getProperties() != null && userProfileField.getProperties().getIsNumber() != null && userProfileField.getProperties().getIsNumber() == 1) {
                // Numeric fields must be digits only. For example, "12a" or "-5" fails. An empty
                // or null value skips this check.
                if (userProfileField.getProperties().getIsNumber() != null && userProfileField.getProperties().getIsNumber() == 1 && userProfileField.getFieldValue() != null && !userProfileField.getFieldValue().isEmpty() && !Pattern.matches("\\d+", userProfileField.getFieldValue())) {
                    showToast((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0), activity.getResources().getString(R.string.only_numeric_value_allowed_msg,
                            userProfileField.getFieldName().toLowerCase()));
                    return false;
                }
            }


            String maxLength = "";
            String minLength = "";

            if(userProfileField.getProperties() != null && userProfileField.getProperties().getLength() != null && userProfileField.getProperties().getLength().getMax() != null){
                maxLength = userProfileField.getProperties().getLength().getMax();
            }


            if(userProfileField.getProperties() != null && userProfileField.getProperties().getLength() != null && userProfileField.getProperties().getLength().getMin() != null){
                minLength = userProfileField.getProperties().getLength().getMin();
            }


            // Toasts are attached to the first child of the activity's content view.
            ViewGroup v = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);

            // Bounds are compared with the value's character count, and both ends are inclusive.
            // For example, with min "3" and max "10", a length of 3 to 10 passes while 2 or 11
            // fails. A bound that is not a number makes Long.valueOf throw.
            if(!maxLength.equalsIgnoreCase("") && !minLength.equalsIgnoreCase("")) {
                if (userProfileField.getFieldValue().length() > Long.valueOf(maxLength) || userProfileField.getFieldValue().length() < Long.valueOf(minLength)) {
                    if(userProfileField.getProperties().getIsNumber() != null && userProfileField.getProperties().getIsNumber() == 1){
                        // The field name is lowercased and "*" is removed for the message. For
                        // example, "Phone*" becomes "phone".
                        showToast(v, activity.getResources().getString(R.string.digits_must_be_between_msg,
                                userProfileField.getFieldName().toLowerCase().replace("*",""), minLength, maxLength));
                    }else {
                        showToast(v, activity.getResources().getString(R.string.characters_must_be_between_msg,
                                userProfileField.getFieldName().toLowerCase().replace("*",""), minLength, maxLength));
                    }
                    return false;
                }
            }else if(maxLength.equalsIgnoreCase("") && !minLength.isEmpty()){
                if(userProfileField.getFieldValue().length() < Long.valueOf(minLength)){
                    if(userProfileField.getProperties().getIsNumber() != null && userProfileField.getProperties().getIsNumber() == 1){
                        showToast(v, activity.getResources().getString(R.string.digits_must_be_between_msg,
                                userProfileField.getFieldName().toLowerCase().replace("*",""), minLength, maxLength));
                    }else {
                        showToast(v, activity.getResources().getString(R.string.characters_must_be_between_msg,
                                userProfileField.getFieldName().toLowerCase().replace("*",""), minLength, maxLength));
                    }
                    return false;
                }
            }
        }else if(userProfileField.getFieldTypeId().equalsIgnoreCase("2")){
            String maxLength = "";
            String minLength = "";

            if(userProfileField.getProperties() != null && userProfileField.getProperties().getLength() != null && userProfileField.getProperties().getLength().getMax() != null){
                maxLength = userProfileField.getProperties().getLength().getMax();
            }


            if(userProfileField.getProperties() != null && userProfileField.getProperties().getLength() != null && userProfileField.getProperties().getLength().getMin() != null){
                minLength = userProfileField.getProperties().getLength().getMin();
            }


            ViewGroup v = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);

            if(!maxLength.equalsIgnoreCase("") && !minLength.equalsIgnoreCase("")) {
                if (userProfileField.getFieldValue().length() > Long.valueOf(maxLength) || userProfileField.getFieldValue().length() < Long.valueOf(minLength)) {
                    if(userProfileField.getProperties().getIsNumber() != null && userProfileField.getProperties().getIsNumber() == 1){
                        showToast(v, activity.getResources().getString(R.string.digits_must_be_between_msg,
                                userProfileField.getFieldName().toLowerCase().replace("*",""), minLength, maxLength));
                    }else {
                        showToast(v, activity.getResources().getString(R.string.characters_must_be_between_msg,
                                userProfileField.getFieldName().toLowerCase().replace("*",""), minLength, maxLength));
                    }
                    return false;
                }
            }else if(maxLength.equalsIgnoreCase("") && !minLength.isEmpty()){
                if(userProfileField.getFieldValue().length() < Long.valueOf(minLength)){
                    if(userProfileField.getProperties().getIsNumber() != null && userProfileField.getProperties().getIsNumber() == 1){
                        showToast(v, activity.getResources().getString(R.string.digits_must_be_between_msg,
                                userProfileField.getFieldName().toLowerCase().replace("*",""), minLength, maxLength));
                    }else {
                        showToast(v, activity.getResources().getString(R.string.characters_must_be_between_msg,
                                userProfileField.getFieldName().toLowerCase().replace("*",""), minLength, maxLength));
                    }
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Uses the same rules as validateProfileField, applied to survey answers. The messages here
     * are built in English rather than taken from string resources.
     */
    public boolean validateSurveyQuestion(Activity activity, SurveyQuestionList surveyQuestion){

        if(surveyQuestion.getSurveyFieldType().equalsIgnoreCase("1")) {
            if(surveyQuestion.getProperties() != null && surveyQuestion.getProperties().getIsNumber() != null && surveyQuestion.getProperties().getIsNumber() == 1) {

                if (surveyQuestion.getProperties().getIsNumber() != null && surveyQuestion.getProperties().getIsNumber() == 1 && surveyQuestion.getAnswer() != null && !surveyQuestion.getAnswer().isEmpty() && !Pattern.matches("\\d+", surveyQuestion.getAnswer())) {
                    showToast((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0), "Only numeric values are allowed for " + surveyQuestion.getFieldName().toLowerCase());
                    return false;
                }
            }


            String maxLength = "";
            String minLength = "";
            String isNumber = "";

            if(surveyQuestion.getProperties() != null && surveyQuestion.getProperties().getLength() != null && surveyQuestion.getProperties().getLength().getMax() != null){
                maxLength = surveyQuestion.getProperties().getLength().getMax();
            }

            if(surveyQuestion.getProperties() != null && surveyQuestion.getProperties().getLength() != null && surveyQuestion.getProperties().getLength().getMin() != null){
                minLength = surveyQuestion.getProperties().getLength().getMin();
            }

            // isNumber holds only the unit word that is inserted into the messages below.
            if((surveyQuestion.getProperties().getIsNumber() != null && surveyQuestion.getProperties().getIsNumber() == 1)){
                isNumber = "digits";
            }else {
                isNumber = "characters";
            }

            ViewGroup v = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);

            if(!maxLength.equalsIgnoreCase("") && !minLength.equalsIgnoreCase("")) {
                if (surveyQuestion.getAnswer().length() > Long.valueOf(maxLength) || surveyQuestion.getAnswer().length() < Long.valueOf(minLength)) {
                    showToast(v, "Value for " + surveyQuestion.getFieldName().toLowerCase().replace("*","") + " must be between min " + minLength + " and max " + maxLength + " " + isNumber);
                    return false;
                }
            }else if(maxLength.equalsIgnoreCase("") && !minLength.isEmpty()){
                // With only a minimum set, the message reads "max " followed by an empty value.
                if(surveyQuestion.getAnswer().length() < Long.valueOf(minLength)){
                    showToast(v, "Value for " + surveyQuestion.getFieldName().toLowerCase().replace("*","") + " must be between min " + minLength + " and max " + maxLength + " " + isNumber);
                    return false;
                }
            }
        }else if(surveyQuestion.getSurveyFieldType().equalsIgnoreCase("2")){
            String maxLength = "";
            String minLength = "";
            String isNumber = "";

            if(surveyQuestion.getProperties() != null && surveyQuestion.getProperties().getLength() != null && surveyQuestion.getProperties().getLength().getMax() != null){
                maxLength = surveyQuestion.getProperties().getLength().getMax();
            }


            if(surveyQuestion.getProperties() != null && surveyQuestion.getProperties().getLength() != null && surveyQuestion.getProperties().getLength().getMin() != null){
                minLength = surveyQuestion.getProperties().getLength().getMin();
            }

            if((surveyQuestion.getProperties().getIsNumber() != null && surveyQuestion.getProperties().getIsNumber() == 1)){
                isNumber = "digits";
            }else {
                isNumber = "characters";
            }

            ViewGroup v = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);

            if(!maxLength.equalsIgnoreCase("") && !minLength.equalsIgnoreCase("")) {
                if (surveyQuestion.getAnswer().length() > Long.valueOf(maxLength) || surveyQuestion.getAnswer().length() < Long.valueOf(minLength)) {
                    showToast(v, "Value for " + surveyQuestion.getFieldName().toLowerCase().replace("*","") + " must be between min " + minLength + " and max " + maxLength + " " + isNumber);
                    return false;
                }
            }else if(maxLength.equalsIgnoreCase("") && !minLength.isEmpty()){
                if(surveyQuestion.getAnswer().length() < Long.valueOf(minLength)){
                    showToast(v, "Value for " + surveyQuestion.getFieldName().toLowerCase().replace("*","") + " must be between min " + minLength + " and max " + maxLength + " " + isNumber);
                    return false;
                }
            }
        }
        return true;
    }

}
