package com.torritra.helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import com.torritra.activity.OnBoardingActivity;
import com.torritra.api.ApiCallback;
import com.torritra.api.ApiClient2;
import com.torritra.ifp.R;
import com.torritra.interfaces.DialogCallback;
import com.torritra.interfaces.NetworkListener;
import com.torritra.models.BodyParameterClass;
import com.torritra.reponsemodels.MainResponse;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GeneralHelper {
    private Context context;
    public Dialog dialog;

    public ApiClient2 apiClient;
    private String languageCode;

    public void showUpdateNotice(final Context context, String updateType, String updateUrl, String title, String msg, String btnTxt) {
        // "0" means no notice, "1" a dismissible one and "2" one without the close icon. Any other
        // value shows nothing.
        if (!updateType.equalsIgnoreCase("0")) {
            if (updateType.equalsIgnoreCase("1")) {
                showUpdateDialog(context, updateUrl, "update", R.drawable.app_update_icon, title, msg, btnTxt, true);
            } else if (updateType.equalsIgnoreCase("2")) {
                showUpdateDialog(context, updateUrl, "update", R.drawable.app_update_icon, title, msg, btnTxt, false);
            }
        }
    }


    public void showUpdateDialog(final Context context, final String url, final String type, int drawablId, String title, String msg, String btnTxt, boolean isCancellable) {

        if (context != null) {
            // Color.parseColor throws IllegalArgumentException if the stored colour is not a
            // parseable colour string.
            int dialogColor = Color.parseColor(getPref(Utility.DIALOG_COLOR_KEY));
            boolean isUpdateAvailable = getBooleanPref(Utility.UPDATE_SHOWN_KEY);
            boolean isLogoutNotice = getBooleanPref(Utility.LOGOUT_SHOWN_KEY);
            // The dialog is built only once and then reused. Window flags, status bar colour and
            // layout come from the first call's context and colour, and later calls only rebind
            // text, colours and listeners.
            if (dialog == null) {
                dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                        dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                        dialog.getWindow().setStatusBarColor(dialogColor);
                    }
                }
                dialog.setContentView(R.layout.update_logout_dialog);
            }

            dialog.setCancelable(isCancellable);
            try {
                if (dialog != null && !dialog.isShowing()) {
                    if (type.equalsIgnoreCase("update")) {
                        // An update notice is shown only while UPDATE_SHOWN_KEY is false, so it
                        // appears at most once until that flag is cleared. A logout notice is
                        // shown every time and is always made non-cancellable.
                        if (!isUpdateAvailable) {
                            dialog.show();
                            saveBoolean(Utility.UPDATE_SHOWN_KEY, true);
                        }
                    } else if (type.equalsIgnoreCase("logout")) {
                        dialog.show();
                        dialog.setCancelable(false);
                        saveBoolean(Utility.LOGOUT_SHOWN_KEY, true);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            //init views
            ImageView imgDialog = dialog.findViewById(R.id.imgDialog);
            ImageView msgArrow = dialog.findViewById(R.id.msgArrow);
            ImageView imgCloseDialog = dialog.findViewById(R.id.imgCloseDialog);
            TextView txtMsgTitle = dialog.findViewById(R.id.txtMsgTitle);
            TextView txtMessage = dialog.findViewById(R.id.txtMessage);
            FrameLayout frmDialog = dialog.findViewById(R.id.frmDialog);
            Button btnDialog = dialog.findViewById(R.id.btnDialog);


            btnDialog.getBackground().setColorFilter(dialogColor, PorterDuff.Mode.SRC_IN);
            frmDialog.setBackgroundColor(dialogColor);
            if (isCancellable)
                imgCloseDialog.setVisibility(View.VISIBLE);
            else
                imgCloseDialog.setVisibility(View.GONE);
            msgArrow.setColorFilter(dialogColor);
            btnDialog.setBackgroundColor(dialogColor);
            imgDialog.setBackgroundColor(dialogColor);
            imgDialog.setImageResource(drawablId);
            txtMsgTitle.setText(title);
            txtMessage.setText(msg);
            btnDialog.setText(btnTxt);

            imgCloseDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            btnDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (type.equals("logout")) {
                        logoutUser(context, dialog);
                    } else if (type.equals("update")) {
                        try {
                            if (url != null && !url.equalsIgnoreCase("")) {
                                Uri webpage = Uri.parse(url.trim());

                                if (!url.trim().startsWith("http://") && !url.trim().startsWith("https://")) {
                                    webpage = Uri.parse("http://" + url.trim());
                                }

                                Intent in=new Intent(Intent.ACTION_VIEW);
                                // NEW_TASK is needed because the context passed in may not be an
                                // Activity.
                                in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                in.setData(webpage);
                                context.startActivity(in);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }


    }


    public void sendRequest(Activity activity, Context context, String requestAdded, BodyParameterClass bodyParameterClass, NetworkListener networkListener) {

        if (NetworkUtil.isConnected(context)) {

            // The apiClient field is replaced on every call and is reused later by
            // updateChannelToken.
            apiClient = ApiClient2.getInstance(context);

            apiClient.post(activity, requestAdded, bodyParameterClass, new ApiCallback() {
                @Override
                public void onSuccess(MainResponse mainResponse) {
                    if (mainResponse != null) {
                        // 200 reports success to both listeners. 400 reports failure to
                        // networkListener only. Any other status notifies neither listener, but
                        // its message is still toasted.
                        if (mainResponse.getStatus() != null && mainResponse.getStatus() == 200) {
                            networkListener.onResult(true);
                            if (OnBoardingActivity.sharedListener != null) {
                                OnBoardingActivity.sharedListener.onResult(true);
                            }
                        } else if (mainResponse.getStatus() != null && mainResponse.getStatus() == 400) {
                            networkListener.onResult(false);
                        }
                        if(mainResponse.getMessage() != null && !mainResponse.getMessage().equalsIgnoreCase("")) {
                            ViewGroup viewGroup = (ViewGroup) ((ViewGroup) activity
                                    .findViewById(android.R.id.content)).getChildAt(0);
                            showToast(viewGroup, "" + mainResponse.getMessage());
                        }
                    }

                }

                @Override
                public void onError(String msg) {
                    // Transport errors and the offline branch report failure to both listeners.
                    networkListener.onResult(false);
                    if (OnBoardingActivity.sharedListener != null) {
                        OnBoardingActivity.sharedListener.onResult(false);
                    }


                }
            });


        } else {
            networkListener.onResult(false);
            if (OnBoardingActivity.sharedListener != null) {
                OnBoardingActivity.sharedListener.onResult(false);
            }
        }
    }

    public String formatRelativeTime2(Context context, long timeInMilliSeconds) {
        // timestamps given in seconds are converted to milliseconds
        if (timeInMilliSeconds < 1000000000000L) {
            // A value below 10^12 is taken as seconds. For example, 1700000000 becomes
            // 1700000000000 while 1700000000000 is left as it is.
            timeInMilliSeconds *= 1000;
        }

        long currentTimeMillis = getCurrentTime();
        // Timestamps in the future or at or before zero return null, so callers must handle a null
        // label.
        if (timeInMilliSeconds > currentTimeMillis || timeInMilliSeconds <= 0) {
            return null;
        }
        long diffTime = currentTimeMillis - timeInMilliSeconds;

        System.out.println("Something with diff in time chat - " + diffTime);
        System.out.println("Something with time chat - " + timeInMilliSeconds);

        String messageDate = formatDateDefaultZone(String.valueOf(timeInMilliSeconds), getPref(Utility.TIME_ZONE_KEY));
        String currDate = formatDateDefaultZone(String.valueOf(currentTimeMillis), getPref(Utility.TIME_ZONE_KEY));

        int messageDay = Integer.parseInt(formatDayOfMonth(String.valueOf(timeInMilliSeconds), getPref(Utility.TIME_ZONE_KEY)));
        int currentDay = Integer.parseInt(formatDayOfMonth(String.valueOf(currentTimeMillis), getPref(Utility.TIME_ZONE_KEY)));
        String sets = null;
        if (diffTime < DateUtils.MINUTE_IN_MILLIS) {
            final long diff = diffTime / 1000;
            if(diff == 0L) {
                // Under one second the division gives 0, so the label reads one second instead of
                // zero.
                return formatTwoDigitsLocalized("1") + " " + this.context.getResources().getString(R.string.sec);
            }
            return formatTwoDigitsLocalized(""+diff)+" "+this.context.getResources().getString(R.string.secs);
        } else if (diffTime < 2 * DateUtils.MINUTE_IN_MILLIS) {
            long min = (diffTime / 60000);
            if(min == 0L) {
                return formatTwoDigitsLocalized("1") + " " + this.context.getResources().getString(R.string.min);
            }
            return formatTwoDigitsLocalized(""+min)+" "+this.context.getResources().getString(R.string.mins);
        } else if (diffTime < 50 * DateUtils.MINUTE_IN_MILLIS) {
            final long diff = diffTime / 60000;
            return formatTwoDigitsLocalized("" + diff) + " " + this.context.getResources().getString(R.string.mins);
        } else if (diffTime < DateUtils.HOUR_IN_MILLIS) {
            final long diff = diffTime / 60000;
            return formatTwoDigitsLocalized("" + diff) + " " + this.context.getResources().getString(R.string.mins);
        }
        else if (diffTime < 24 * DateUtils.HOUR_IN_MILLIS) {
            // Here diffTime is at least one hour. For example, 7200000 ms gives hh = 2, and the
            // unit text is lower-cased.
            final long hh = diffTime / 3600000;
            if(hh == 0L) {
                return formatTwoDigitsLocalized("1") + " " + this.context.getResources().getString(R.string.hour).toLowerCase();
            }
            sets = formatTwoDigitsLocalized("" + hh) + " " + this.context.getResources().getString(R.string.hours).toLowerCase();
        } else {
            // From 24 hours on, the label comes from the formatted calendar dates in the stored
            // time zone rather than from the elapsed time.
            if(messageDate.equals(currDate)) {
                sets = this.context.getResources().getString(R.string.today).toUpperCase();
            } else {
                // A day of month exactly one lower only counts as yesterday if the two formatted
                // dates also match from their third character on. Across a month boundary, such as
                // the 1st after the 31st, this test fails and the plain date is shown.
                if(currentDay == messageDay+1) {
                    //Yesterday
                    String messageDateSub = messageDate.substring(2, messageDate.length());
                    String currDateSub = currDate.substring(2, currDate.length());

                    if(messageDateSub.equals(currDateSub)) {
                        sets = this.context.getResources().getString(R.string.yesterday).toUpperCase();
                    } else {
                        if (diffTime < 2592030000L) {
                            sets = formatDateOnly2(String.valueOf(timeInMilliSeconds), getPref(Utility.TIME_ZONE_KEY));
                        } else {
                            sets = formatDateOnly2(String.valueOf(timeInMilliSeconds), getPref(Utility.TIME_ZONE_KEY));
                        }
                    }
                } else {
                    if (diffTime < 2592030000L) {
                        sets = formatDateOnly2(String.valueOf(timeInMilliSeconds), getPref(Utility.TIME_ZONE_KEY));
                    } else {
                        sets = formatDateOnly2(String.valueOf(timeInMilliSeconds), getPref(Utility.TIME_ZONE_KEY));
                    }
                }
            }

        }
        return sets;
    }

    public void openWhatsApp(final Context context, String phone, String userName) {
        PackageManager packageManager = context.getPackageManager();
        Intent in = new Intent(Intent.ACTION_VIEW);
        try {
            // The phone value is concatenated into the URL as it stands, so it must already be in
            // a form the link accepts.
            String url = "https://api.whatsapp.com/send?phone="+phone;
            in.setPackage("com.whatsapp");

            in.setData(Uri.parse(url));
            in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // The app is tried first through its package. If nothing resolves, the same number
            // goes to the web link. If no handler exists there either, nothing is opened.
            if (in.resolveActivity(packageManager) == null) {
                // WhatsApp app not installed, fall back to the web link
                Uri webpage = Uri.parse("https://wa.me/"+phone);
                in = new Intent(Intent.ACTION_VIEW, webpage);
                in.setData(webpage);
                in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (in.resolveActivity(context.getPackageManager()) != null) {
                    context.startActivity(in);
                }
                return;
            }

            context.startActivity(in);

        } catch (Exception e) {
            e.printStackTrace();
            Uri webpage = Uri.parse("https://wa.me/"+phone);
            in = new Intent(Intent.ACTION_VIEW, webpage);
            in.setData(webpage);
            in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (in.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(in);
            }
        }
    }

    // Re-saves every non-boolean preference in encrypted form, once.
    public void migrateToEncryptedPrefs() {
        // Preferences live in a file named by languageCode, so each distinct languageCode reads
        // and writes a separate store.
        SharedPreferences sharedPreferences = context.getSharedPreferences(languageCode, Context.MODE_PRIVATE);
        if (!getBooleanPref(Utility.ENCRYPTION_MIGRATED_KEY)) {
            Map<String, ?> all = sharedPreferences.getAll();
            if (all != null && all.size() > 0) {
                for (Map.Entry<String, ?> entry : all.entrySet()) {
                    // Values whose text is "true" or "false" are left as they are. This covers
                    // booleans, including the migration flag itself, and also strings with that
                    // text. Every other value, numbers included, is re-stored as an encrypted
                    // string.
                    if (!entry.getValue().toString().equalsIgnoreCase("true")
                            && !entry.getValue().toString().equalsIgnoreCase("false")) {
                        saveEncryptedString(entry.getKey(), entry.getValue().toString());
                    }
                }
            }
            // The flag is set even when the store is empty, so the migration runs at most once per
            // preference file.
            saveBoolean(Utility.ENCRYPTION_MIGRATED_KEY, true);
        }
    }

    public String formatChatDayHeader(Context context, long timeInMilliSeconds) {
        // timestamps given in seconds are converted to milliseconds
        if (timeInMilliSeconds < 1000000000000L) {
            timeInMilliSeconds *= 1000;
        }

        long currentTimeMillis = getCurrentTime();
        String messageDate = formatDateDefaultZone(String.valueOf(timeInMilliSeconds), getPref(Utility.TIME_ZONE_KEY));
        String currDate = formatDateDefaultZone(String.valueOf(currentTimeMillis), getPref(Utility.TIME_ZONE_KEY));

        int messageDay = Integer.parseInt(formatDayOfMonth(String.valueOf(timeInMilliSeconds), getPref(Utility.TIME_ZONE_KEY)));
        int currentDay = Integer.parseInt(formatDayOfMonth(String.valueOf(currentTimeMillis), getPref(Utility.TIME_ZONE_KEY)));

        System.out.println("Something with diff in time chat - " + (currentTimeMillis - timeInMilliSeconds));
        System.out.println("Something with time chat - " + timeInMilliSeconds);

        if (currDate.equals(messageDate)) {
            return this.context.getResources().getString(R.string.today).toUpperCase();
        }
        if (currentDay == messageDay + 1) {
            String messageDateSub = messageDate.substring(2, messageDate.length());
            String currDateSub = currDate.substring(2, currDate.length());

            if (messageDateSub.equals(currDateSub)) {
                return this.context.getResources().getString(R.string.yesterday).toUpperCase();
            }
            return formatDayDate(String.valueOf(timeInMilliSeconds), getPref(Utility.TIME_ZONE_KEY));
        }
        return formatDayDate(String.valueOf(timeInMilliSeconds), getPref(Utility.TIME_ZONE_KEY));
    }

    /**
     * Intentionally empty, so the log calls in the time formatters have no effect.
     */
    public void log(String tag, String message) {
    }

    public void updateChannelToken(Activity activity, String source, String loungeTableId, String loungeChannelUserId, String agoraJoinId, final ApiCallback callback) {
        BodyParameterClass bodyParameterClass = new BodyParameterClass(this);
        bodyParameterClass.loungeTableId = loungeTableId;
        bodyParameterClass.loungeChannelUserId = loungeChannelUserId;
        bodyParameterClass.source = source;
        bodyParameterClass.agoraJoinId = agoraJoinId;
        // Reuses the client created by sendRequest when there is one. The callback receives both
        // outcomes unchanged.
        if (apiClient == null)
            apiClient = ApiClient2.getInstance(context);

        apiClient.post(activity, "update_channel_token_v2", bodyParameterClass, new ApiCallback() {
            @Override
            public void onSuccess(MainResponse mainResponse) {
                callback.onSuccess(mainResponse);
            }

            @Override
            public void onError(String msg) {
                callback.onError(msg);
            }
        });
    }

    public String formatTimeInUserZone(String millis) {
        // For "ja" the default locale is switched to English before the formatter is built,
        // because SimpleDateFormat takes its locale at construction. The AM/PM marker therefore
        // comes out in English, and the Japanese default is restored afterwards.
        if(getPref("selected_language_code").equalsIgnoreCase("ja")) {
            Locale.setDefault(new Locale("en"));
        }

        // An empty string formats epoch 0. Any other non-numeric text throws NumberFormatException
        // from Long.parseLong.
        if(millis.equalsIgnoreCase(""))
            millis = "0";

        log("timeseconds","milliseconds = "+millis+"  ==");
        long millisInLong = Long.parseLong(millis);
        log("timeseconds","milliseconds = "+millis+"  millis = "+millisInLong);
        Date date = new Date(millisInLong);
        SimpleDateFormat formatter = new SimpleDateFormat("hh:mm a");

        formatter.setTimeZone(TimeZone.getTimeZone(getPref(Utility.TIME_ZONE_KEY)));

        if(getPref("selected_language_code").equalsIgnoreCase("ja")) {
            Locale.setDefault(new Locale(getPref("selected_language_code")));
        }
        return formatter.format(date);
    }

    public void sendBusinessRequest(final Activity activity, final Context context, final String requestAdded) {
        final ApiClient2 apiClient = new ApiClient2(context);
        final GeneralHelper generalHelper = new GeneralHelper(context);
        if (NetworkUtil.isConnected(context)) {
            // The request is sent only after the user confirms. On success a toast appears for
            // status 200 only, and errors show nothing.
            showAlertDialog(activity, context, activity.getResources().getString(R.string.business_request_title), activity.getResources().getString(R.string.business_request_msg),
                    activity.getResources().getString(R.string.request), activity.getResources().getString(R.string.cancel), new DialogCallback() {
                        @Override
                        public void onResult(boolean result) {
                            if (result) {
                                BodyParameterClass bodyParameterClass = new BodyParameterClass(generalHelper);
                                bodyParameterClass.type = "Business";
                                bodyParameterClass.requestedTo = requestAdded;
                                apiClient.postRequestSendBusiness(activity, bodyParameterClass, new ApiCallback() {
                                    @Override
                                    public void onSuccess(MainResponse mainResponse) {
                                        if (mainResponse != null) {
                                            if (mainResponse.getStatus() != null && mainResponse.getStatus() == 200) {
                                                ViewGroup viewGroup = (ViewGroup) ((ViewGroup) activity
                                                        .findViewById(android.R.id.content)).getChildAt(0);
                                                generalHelper.showToast(viewGroup, "" + mainResponse.getMessage());
                                            }
                                        }
                                    }

                                    @Override
                                    public void onError(String msg) {
                                    }
                                });
                            }
                        }
                    });
        } else {
            // The offline message goes into the first child of the activity's content view.
            ViewGroup viewGroup = (ViewGroup) ((ViewGroup) activity
                    .findViewById(android.R.id.content)).getChildAt(0);
            generalHelper.showToast(viewGroup, activity.getResources().getString(R.string.internet_err));
        }
    }


    public String extractYoutubeId(String url) {

        // The lookbehind covers plain and percent-encoded path forms. The ID runs up to the first
        // '#', '&', '?' or newline, so "watch?v=abc123&t=5" yields "abc123". It returns null when
        // nothing matches.
        String pattern = "(?<=watch\\?v=|/videos/|embed\\/|youtu.be\\/|\\/v\\/|watch\\?v%3D|%2Fvideos%2F|embed%2F|youtu.be%2F|%2Fv%2F)[^#\\&\\?\\n]*";

        Pattern compiledPattern = Pattern.compile(pattern);
        Matcher matcher = compiledPattern.matcher(url);

        if (matcher.find()) {
            return matcher.group();
        }
        return null;
    }

    public String formatTimeInZone(String millis, String zone) {
        if(getPref("selected_language_code").equalsIgnoreCase("ja")) {
            Locale.setDefault(new Locale("en"));
        }

        if(millis.equalsIgnoreCase(""))
            millis = "0";

        log("timeseconds","milliseconds = "+millis+"  ==");
        long millisInLong = Long.parseLong(millis);
        log("timeseconds","milliseconds = "+millis+"  millis = "+millisInLong);
        Date date = new Date(millisInLong);
        SimpleDateFormat formatter = new SimpleDateFormat("hh:mm a");

        // An empty zone falls back to the stored time zone. TimeZone.getTimeZone returns GMT for
        // an ID it does not recognise.
        formatter.setTimeZone(TimeZone.getTimeZone(zone.equalsIgnoreCase("") ? getPref(Utility.TIME_ZONE_KEY) : zone));

        if(getPref("selected_language_code").equalsIgnoreCase("ja")) {
            Locale.setDefault(new Locale(getPref("selected_language_code")));
        }
        return formatter.format(date);
    }

    public String stripHtmlTags(String htmlContent) {

        String[] tags = {
                "script",
                "h1", "h2", "h3", "h4", "h5",
                "a",
                "ul", "li",
                "u","b","i"
        };

        // Only the listed tags are removed, case-insensitively, and their inner text stays,
        // including script bodies.
        for(String tag : tags) {
            // \b stops a short tag name from matching a longer one, so "b" does not strip "<br>"
            // and "a" does not strip "<abbr>". [^<]* lets attributes through, up to the first '>'.
            String openTag = "(?i)<\\s*"+ tag + "\\b[^<]*\\s*>";
            // Closing tags also consume the whitespace after them, so "<B>hi</b> x" becomes "hix".
            String closeTag = "(?i)<\\s*/\\s*" + tag+"\\s*>\\s*";
            htmlContent = htmlContent.replaceAll(openTag, "");
            htmlContent = htmlContent.replaceAll(closeTag, "");
        }

        return htmlContent;
    }

    public String extractId(String str) {
        // The whole match is kept, so "abc==" returns "abc==" with the equals signs.
        String pattern = "(\\w+)==";
        Pattern compiledPattern = Pattern.compile(pattern);
        Matcher matcher = compiledPattern.matcher(str);
        String result = null;

        if (matcher.find()) {
            result = matcher.group();
        }
        // The "id_" form is tried only when no "==" match exists. Its prefix is removed
        // afterwards, so "id_42" returns "42".
        if (result == null) {
            String pattern2 = "id_(\\w+)";
            Pattern compiledPattern2 = Pattern.compile(pattern2);
            Matcher matcher2 = compiledPattern2.matcher(str);
            if (matcher2.find()) {
                result = matcher2.group();
            }
        }

        // Returns an empty string, never null, when neither pattern matches.
        String finalStr = "";
        if(result != null) {
            String pattern2 = "id_";
            finalStr = result.replaceAll(pattern2, "");
        }
        return finalStr;
    }

    public String formatTimeInDeviceZone(String millis) {
        if(millis.equalsIgnoreCase(""))
            millis = "0";

        log("timeseconds","milliseconds = "+millis+"  ==");
        long millisInLong = Long.parseLong(millis);
        log("timeseconds","milliseconds = "+millis+"  millis = "+millisInLong);
        Date date = new Date(millisInLong);
        SimpleDateFormat formatter = new SimpleDateFormat("hh:mm a");

        // Uses the device zone and default locale, with no language switch.
        formatter.setTimeZone(TimeZone.getDefault());
        return formatter.format(date);
    }

    public void saveBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(languageCode, Context.MODE_PRIVATE).edit();
        editor.putBoolean(key, value);
        // commit writes synchronously, so the flag is on disk before the next read. Callers such
        // as showUpdateDialog rely on this.
        editor.commit();
    }

    public String formatTimeInZoneIfSet(String millis, String zone) {
        if(getPref("selected_language_code").equalsIgnoreCase("ja")) {
            Locale.setDefault(new Locale("en"));
        }

        if(millis.equalsIgnoreCase(""))
            millis = "0";

        log("timeseconds","milliseconds = "+millis+"  ==");
        long millisInLong = Long.parseLong(millis);
        log("timeseconds","milliseconds = "+millis+"  millis = "+millisInLong);
        Date date = new Date(millisInLong);
        SimpleDateFormat formatter = new SimpleDateFormat("hh:mm a");

        // Same as formatTimeInZone, with the empty check done by isEmpty.
        formatter.setTimeZone(TimeZone.getTimeZone(zone.isEmpty() ? getPref(Utility.TIME_ZONE_KEY) : zone));

        if(getPref("selected_language_code").equalsIgnoreCase("ja")) {
            Locale.setDefault(new Locale(getPref("selected_language_code")));
        }
        return formatter.format(date);
    }

    public void saveEncryptedString(String prefKey, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(languageCode, Context.MODE_PRIVATE).edit();
        editor.putString(prefKey, StringCipher.encrypt(value, key()));
        editor.commit();
    }

    public Typeface loadFont(String fontCode) {
        Typeface mTypeface = null;

        try {
            // Returns null when the asset is missing or unreadable, so callers must check before
            // applying it.
            mTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/"+fontCode);
        } catch (Exception e) {
        }
        return mTypeface;
    }

    public String formatTime24h(String millis) {

        if(millis.equalsIgnoreCase(""))
            millis = "0";

        log("timeseconds","milliseconds = "+millis+"  ==");
        long millisInLong = Long.parseLong(millis);
        log("timeseconds","milliseconds = "+millis+"  millis = "+millisInLong);
        Date date = new Date(millisInLong);
        // HH gives a 24-hour clock, for example 18:05 rather than 06:05 PM.
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");

        formatter.setTimeZone(TimeZone.getTimeZone(getPref(Utility.TIME_ZONE_KEY)));
        return formatter.format(date);
    }
}
