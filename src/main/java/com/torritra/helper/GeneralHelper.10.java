package com.torritra.helper;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import com.torritra.adapter.FeedImageAdapter;
import com.torritra.api.ApiCallback;
import com.torritra.api.ApiClient2;
import com.torritra.api.ApiRequestFactory;
import com.torritra.ifp.R;
import com.torritra.models.BodyParameterClass;
import com.torritra.models.statecall.Bottom;
import com.torritra.models.statecall.SideMenu;
import com.torritra.models.statecall.StateCallResponse;
import com.torritra.reponsemodels.FeedMultiImageUploadProgress;
import com.torritra.reponsemodels.MainResponse;

import io.realm.Realm;
import java.io.File;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class GeneralHelper {

    public ApiClient2 apiClient;
    private Context context;
    private String languageCode;

    /**
     * This method is used to get flag for invisible menu for guest users.
     *
     * @return the number of integer type
     */
    public int getLoggedInOnlyFlag() {
        int flag = 0;

        Realm realm = Realm.getDefaultInstance();

        // Realm throws if a transaction is begun while one is already open on this thread, so any
        // open transaction is cancelled first. Any uncommitted changes it held are discarded.
        if (realm.isInTransaction()) {
            realm.cancelTransaction();
        }
        realm.beginTransaction();
        StateCallResponse responseData = realm.where(StateCallResponse.class).findFirst();

        if (responseData != null) {
            if (responseData.getData() != null) {
                // The bottom list is read only when the side menu is null or empty. A non-empty
                // side menu with no match never falls back to the bottom entries.
                if (responseData.getData().getSideMenu() != null && responseData.getData().getSideMenu().size() > 0) {
                    // The label lets a match found among a side menu's headers end the whole
                    // search. The plain break below already leaves this loop, because it sits
                    // directly inside it.
                    sideMenuLoop:
                    for (int i = 0; i < responseData.getData().getSideMenu().size(); i++) {
                        SideMenu sideMenu = responseData.getData().getSideMenu().get(i);
                        if (sideMenu != null) {
                            if (sideMenu.getIsShowOnlyLoggedInUsers() == 1 && sideMenu.getAppDefaultSectionId() != null && sideMenu.getAppDefaultSectionId().equals("6")) {
                                // The flag is assigned only when the value equals 1, so this
                                // method returns either 0 or 1. A match is an entry or header
                                // whose section id is the string "6".
                                flag = sideMenu.getIsShowOnlyLoggedInUsers();
                                break;
                            } else {
                                if (sideMenu.getHeaders() != null && sideMenu.getHeaders().size() > 0) {
                                    for (int j = 0; j < sideMenu.getHeaders().size(); j++) {
                                        if (sideMenu.getHeaders().get(j).getIsShowOnlyLoggedInUsers() == 1 && sideMenu.getHeaders().get(j).getAppDefaultSectionId() != null && sideMenu.getHeaders().get(j).getAppDefaultSectionId().equals("6")) {
                                            flag = sideMenu.getHeaders().get(j).getIsShowOnlyLoggedInUsers();
                                            break sideMenuLoop;
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else {
                    if (responseData.getData().getBottom() != null && responseData.getData().getBottom().size() > 0) {
                        // This mirrors the side menu search. A header match breaks out of the
                        // outer bottom loop through this label.
                        bottomLoop:
                        for (int i = 0; i < responseData.getData().getBottom().size(); i++) {
                            Bottom bottom = responseData.getData().getBottom().get(i);
                            if (bottom != null) {
                                if (bottom.getIsShowOnlyLoggedInUsers() == 1 && bottom.getAppDefaultSectionId() != null && bottom.getAppDefaultSectionId().equals("6")) {
                                    flag = bottom.getIsShowOnlyLoggedInUsers();
                                    break;
                                } else {
                                    if (bottom.getHeaders() != null && bottom.getHeaders().size() > 0) {
                                        for (int j = 0; j < bottom.getHeaders().size(); j++) {
                                            if (bottom.getHeaders().get(j).getIsShowOnlyLoggedInUsers() == 1 && bottom.getHeaders().get(j).getAppDefaultSectionId() != null && bottom.getHeaders().get(j).getAppDefaultSectionId().equals("6")) {
                                                flag = bottom.getHeaders().get(j).getIsShowOnlyLoggedInUsers();
                                                break bottomLoop;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        realm.l();

        return flag;
    }

    /**
     * This Method is used to get formatTimeUntilStart.
     *
     * @param activity   Current running activity.
     * @param countTimer get count timer.
     * @return time until meeting start.
     */
    public String formatTimeUntilStart(Activity activity, long countTimer) {
        long diff = countTimer;
        long secondsInMilli = 1000;
        long minutesInMilli = secondsInMilli * 60;
        long hoursInMilli = minutesInMilli * 60;
        long daysInMilli = hoursInMilli * 24;

        long different = diff;

        // The remaining milliseconds are split into days, hours, minutes and seconds. For example,
        // 90061000 ms gives 1 day, 1 h, 1 min and 1 s, and 3723000 ms gives 0 days, 1 h, 2 min and
        // 3 s.
        long elapsedDays = different / daysInMilli;
        different = different % daysInMilli;

        long elapsedHours = different / hoursInMilli;
        different = different % hoursInMilli;

        long elapsedMinutes = different / minutesInMilli;
        different = different % minutesInMilli;

        long elapsedSeconds = different / secondsInMilli;

        String countdownTime = "";

        System.out.println("Something with days diff -- " + elapsedDays + " hours - " + elapsedHours);

        // When there is at least one day, only the day part is shown, as "01 day". Hours, minutes
        // and seconds are dropped, and only this label is lowercased.
        if (elapsedDays != 0) {
            String dayLabel;
            if (elapsedDays == 1) {
                dayLabel = "0" + elapsedDays + " " + activity.getResources().getString(R.string.day);
            } else {
                dayLabel = (String.valueOf(elapsedDays).length() == 1 ? "0" : "") + elapsedDays + " " + activity.getResources().getString(R.string.days);
            }
            countdownTime = countdownTime.toString() + dayLabel.toLowerCase();
        } else {
            if (elapsedHours != 0) {
                String hourLabel;

                // A single hour is not zero-padded, unlike one minute or one second. For example,
                // 3723000 ms reads "1 hr 02 mins".
                if (elapsedHours == 1) {
                    hourLabel = elapsedHours + " " + activity.getResources().getString(R.string.hr);
                } else {
                    hourLabel = (String.valueOf(elapsedHours).length() == 1 ? "0" : "") + elapsedHours + " " + activity.getResources().getString(R.string.hrs);
                }
                countdownTime = countdownTime.toString() + hourLabel;
            }
            if (elapsedMinutes != 0) {
                String minLabel;

                if (elapsedMinutes == 1) {
                    minLabel = " 0" + elapsedMinutes + " " + activity.getResources().getString(R.string.min);
                } else if (String.valueOf(elapsedMinutes).length() != 1) {
                    minLabel = " " + elapsedMinutes + " " + activity.getResources().getString(R.string.mins);
                } else {
                    minLabel = " 0" + elapsedMinutes + " " + activity.getResources().getString(R.string.mins);
                }
                countdownTime = countdownTime + minLabel;
            } else if (elapsedSeconds != 0) {
                String secsLabel;

                if (elapsedSeconds == 1) {
                    secsLabel = " 0" + elapsedSeconds + " " + activity.getResources().getString(R.string.sec);
                } else if (String.valueOf(elapsedSeconds).length() != 1) {
                    secsLabel = " " + elapsedSeconds + " " + activity.getResources().getString(R.string.secs);
                } else {
                    secsLabel = " 0" + elapsedSeconds + " " + activity.getResources().getString(R.string.secs);
                }
                countdownTime = countdownTime + secsLabel;
            }
        }
        return activity.getResources().getString(R.string.starts_in) + " " + countdownTime;
    }

    /**
     * This method is used to get the hour of day from timestamp.
     *
     * @param _date get unix timestamp.
     * @return hour in string.
     */
    public String formatHour(String _date) {
        if (_date.equalsIgnoreCase("")) {
            _date = "0";
        }
        // The parsed value is handed to Date as milliseconds since the epoch. An empty string
        // becomes the epoch. Text that is not numeric throws NumberFormatException, and null input
        // throws before parsing.
        long unixSeconds = Long.parseLong(_date);
        Date dateObj = new Date(unixSeconds);
        // The "kk" pattern gives hours 01 to 24, with midnight shown as "24". The device's default
        // time zone is used.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("kk");
        log("Date_formate", "date = " + simpleDateFormat.format(dateObj));
        return simpleDateFormat.format(dateObj);
    }

    /**
     * This method is used to Upload Feed Image.
     *
     * @param activity     Current running activity.
     * @param uri          get the uri of the image
     * @param type         type upload file
     * @param feedAdapter  request for upload feed adapter.
     * @param imageHolder  request for upload feed adapter holder.
     * @param feedProgress get the status of uploading progress
     */
    public void uploadFeedImage(Activity activity, String uri, String type, FeedImageAdapter feedAdapter, FeedImageAdapter.ImageViewHolder imageHolder, List<FeedMultiImageUploadProgress> feedProgress) {

        // The loader makes one full turn per second about the view's centre. It repeats until the
        // animation is cleared with setAnimation(null).
        final RotateAnimation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setDuration(1000);

        if (NetworkUtil.isNetworkAvailable(activity)) {

            // Only a URI whose path names an existing local file is uploaded. Every other path
            // takes the retry state with a toast.
            File file = new File(Uri.parse(uri).getPath());

            if (file.exists()) {
                imageHolder.imageView.setImageResource(R.drawable.file_upload_loader);
                imageHolder.progressBar.setVisibility(View.GONE);
                imageHolder.imageView.setAnimation(rotateAnimation);
                imageHolder.imageView.startAnimation(rotateAnimation);

                if (feedProgress != null) {
                    // The adapter position is read again on each use, so progress is recorded
                    // against the holder's position at that moment. The size check avoids writing
                    // past the end of the list.
                    if (feedProgress.size() > imageHolder.getAdapterPosition()) {
                        feedProgress.get(imageHolder.getAdapterPosition()).setUploading(true);
                        feedProgress.get(imageHolder.getAdapterPosition()).setUploadStatus("Uploading");
                    }
                }

                // The request factory is built from this helper's own context, not from the
                // activity passed in.
                ApiRequestFactory.create(context, "feed")
                        .sendMultipart("feed", activity, type, new BodyParameterClass(this), uri, new ApiCallback() {
                            @Override
                            public void onSuccess(MainResponse model) {
                                if (feedProgress != null) {
                                    if (feedProgress.size() > imageHolder.getAdapterPosition()) {
                                        feedProgress.get(imageHolder.getAdapterPosition()).setUploading(false);
                                    }
                                }

                                imageHolder.badge.setVisibility(View.VISIBLE);
                                imageHolder.imageView.setAnimation(null);

                                // An upload counts as successful only when the response has status
                                // 200 and a non-empty file name. Anything else is marked "Error"
                                // and shown with the retry icon.
                                if (model != null && model.getStatus() == 200 && model.getData() != null && model.getData().getName() != null && !model.getData().getName().isEmpty()) {
                                    if (feedProgress != null) {
                                        if (feedProgress.size() > imageHolder.getAdapterPosition()) {
                                            feedProgress.get(imageHolder.getAdapterPosition()).setUploadStatus("Uploaded");
                                            feedProgress.get(imageHolder.getAdapterPosition()).setFileName(model.getData().getName());
                                        }
                                    }

                                    imageHolder.imageView.setImageResource(R.drawable.file_uploaded);
                                    imageHolder.progressBar.setVisibility(View.GONE);
                                    imageHolder.retryIcon.setVisibility(View.GONE);

                                    // The adapter is refreshed after the status and file name are
                                    // stored. Height and width are set after the refresh.
                                    feedAdapter.refresh();

                                    if (model.getData().getImageHeight() != null && !model.getData().getImageHeight().isEmpty()) {
                                        if (feedProgress != null) {
                                            if (feedProgress.size() > imageHolder.getAdapterPosition()) {
                                                feedProgress.get(imageHolder.getAdapterPosition()).setHeight(model.getData().getImageHeight());
                                            }
                                        }
                                    }
                                    if (model.getData().getImageWidth() != null && !model.getData().getImageWidth().isEmpty()) {
                                        if (feedProgress != null) {
                                            if (feedProgress.size() > imageHolder.getAdapterPosition()) {
                                                feedProgress.get(imageHolder.getAdapterPosition()).setWidth(model.getData().getImageWidth());
                                            }
                                        }
                                    }
                                } else {

                                    if (feedProgress != null) {
                                        if (feedProgress.size() > imageHolder.getAdapterPosition()) {
                                            feedProgress.get(imageHolder.getAdapterPosition()).setUploadStatus("Error");
                                        }
                                    }

                                    imageHolder.imageView.setImageResource(R.drawable.file_upload_retry);
                                    imageHolder.progressBar.setVisibility(View.VISIBLE);
                                    // A toast is shown only when the server sent a non-empty
                                    // message. It attaches to the first child of the activity's
                                    // content view.
                                    if (model.getMessage() != null && !model.getMessage().isEmpty()) {
                                        if (activity != null) {
                                            ViewGroup view = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
                                            showToast(view, model.getMessage());
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onError(String errorMessage) {

                                if (feedProgress != null) {
                                    if (feedProgress.size() > imageHolder.getAdapterPosition()) {
                                        feedProgress.get(imageHolder.getAdapterPosition()).setUploading(false);
                                        feedProgress.get(imageHolder.getAdapterPosition()).setUploadStatus("Error");
                                    }
                                }

                                imageHolder.imageView.setAnimation(null);
                                imageHolder.imageView.setImageResource(R.drawable.file_upload_retry);
                                imageHolder.progressBar.setVisibility(View.VISIBLE);
                                imageHolder.badge.setVisibility(View.VISIBLE);
                                if (feedProgress != null) {
                                    if (feedProgress.size() > imageHolder.getAdapterPosition()) {
                                        feedProgress.get(imageHolder.getAdapterPosition()).setUploading(false);
                                    }
                                }
                            }
                        }, null);

            } else {
                if (feedProgress != null) {
                    if (feedProgress.size() > imageHolder.getAdapterPosition()) {
                        feedProgress.get(imageHolder.getAdapterPosition()).setUploading(false);
                        feedProgress.get(imageHolder.getAdapterPosition()).setUploadStatus("Error");
                    }
                }
                imageHolder.imageView.setAnimation(null);
                imageHolder.imageView.setImageResource(R.drawable.file_upload_retry);
                imageHolder.progressBar.setVisibility(View.VISIBLE);
                imageHolder.badge.setVisibility(View.VISIBLE);
                if (activity != null) {
                    ViewGroup view = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
                    showToast(view, activity.getResources().getString(R.string.file_does_not_exist));
                }
            }
        } else {
            if (feedProgress != null) {
                if (feedProgress.size() > imageHolder.getAdapterPosition()) {
                    feedProgress.get(imageHolder.getAdapterPosition()).setUploading(false);
                    feedProgress.get(imageHolder.getAdapterPosition()).setUploadStatus("Error");
                }
            }
            imageHolder.imageView.setAnimation(null);
            imageHolder.imageView.setImageResource(R.drawable.file_upload_retry);
            imageHolder.progressBar.setVisibility(View.VISIBLE);
            imageHolder.badge.setVisibility(View.VISIBLE);
            if (activity != null) {
                ViewGroup view = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
                showToast(view, activity.getResources().getString(R.string.internet_err));
            }
        }
    }

    /**
     * This method is used to Set Default Language.
     *
     * @param activity Current running activity.
     * @param context  get application context.
     */
    public void applyLanguage(Activity activity, Context context) {
        String languageCode = "en";

        // A missing or empty stored language code falls back to English.
        if (getPref("selected_language_code") != null && !getPref("selected_language_code").isEmpty()) {
            languageCode = getPref("selected_language_code");
        } else {
            languageCode = "en";
        }
        Locale myLocale = new Locale(languageCode);
        // Setting the JVM default locale also changes later SimpleDateFormat and NumberFormat
        // calls that pass no locale. formatDashDate depends on this.
        Locale.setDefault(myLocale);
        Configuration config = new Configuration();
        config.locale = myLocale;
        activity.getResources().updateConfiguration(config, activity.getBaseContext().getResources().getDisplayMetrics());
    }

    /**
     * This method is used to Format long Date with timestamp.
     *
     * @param _date     get date in string.
     * @param _timeZone current time zone.
     * @return date in format.
     */
    public String formatLongDate(String _date, String _timeZone) {
        if (_date.equalsIgnoreCase(""))
            _date = "0";
        long unixSeconds = Long.parseLong(_date);
        Date dateObj = new Date(unixSeconds);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMMM yyyy");
        if (_timeZone.isEmpty()) {
            _timeZone = getPref(Utility.TIME_ZONE);
        }
        //get the current timezone with offset
        simpleDateFormat.setTimeZone(TimeZone.getDefault());
        log("Date_formate", "date = " + simpleDateFormat.format(dateObj));
        return simpleDateFormat.format(dateObj);
    }

    /**
     * This method is used to valide email.
     *
     * @param target email string.
     * @return whether the email is valid.
     */
    public boolean isValidEmail(CharSequence target) {
        // Null or empty input is rejected before the pattern is tried.
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * This method is used to check enable socket lounge.
     *
     * @return status.
     */
    public boolean isSocketEnabledInLounge() {
        // The check ignores case, and a missing preference counts as disabled.
        if (getPref("USE_SOCKET_IN_LOUNGE_AND_ROOM") != null && getPref("USE_SOCKET_IN_LOUNGE_AND_ROOM").equalsIgnoreCase("YES")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * This method is used to format a number with two digits in English.
     *
     * @param str number in string.
     * @return str number display.
     */
    public String formatTwoDigitsEnglish(String str) {
        try {
            Long aLong = Long.parseLong(str);

            NumberFormat numberFormat = NumberFormat.getInstance(new Locale("en"));
            // Grouping stays on, so "7" becomes "07" and "1234" becomes "1,234". Input that cannot
            // be parsed, including null, is returned unchanged.
            numberFormat.setMinimumIntegerDigits(2);

            str = numberFormat.format(aLong);
        } catch (Exception e) {
        }
        return str;
    }

    /**
     * This method is used to format slash date.
     *
     * @param _date     get date in string.
     * @param _timeZone current time zone.
     * @return str date display.
     */
    public String formatSlashDate(String _date, String _timeZone) {
        if (_date.equalsIgnoreCase(""))
            _date = "0";
        long unixSeconds = Long.parseLong(_date);
        Date dateObj = new Date(unixSeconds);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
        if (_timeZone.isEmpty()) {
            _timeZone = getPref(Utility.TIME_ZONE);
        }
        //get the current timezone with offset
        simpleDateFormat.setTimeZone(TimeZone.getDefault());
        log("Date_formate", "date = " + simpleDateFormat.format(dateObj));
        return simpleDateFormat.format(dateObj);
    }

    /**
     * This method is used to check file upload size.
     *
     * @param uri  upload file uri.
     * @param size file size .
     * @return status.
     */
    public boolean isFileSizeWithinLimit(String uri, float size) {
        File file = new File(Uri.parse(uri).getPath());
        long fileSizeInBytes = file.length();
        System.out.println("File _size in byte = " + fileSizeInBytes);
        // Sizes are cut down by integer division. For example, a 1.5 MB file (1536 KB) counts as 1
        // MB and passes a limit of 1.
        long fileSizeInKB = fileSizeInBytes / 1024;
        System.out.println("File _size in kilobyte = " + fileSizeInKB);
        long fileSizeInMB = fileSizeInKB / 1024;
        System.out.println("File _size in megabyte = " + fileSizeInMB);

        // A missing file reports length 0 and is rejected. Files of 1 to 1023 bytes have 0 KB and
        // are rejected as well.
        if (fileSizeInBytes > 0) {
            // Anything from 1 KB up to just under 1 MB passes whatever the limit. The limit is in
            // megabytes and is compared only from 1 MB upward.
            if (fileSizeInKB > 0 && fileSizeInMB == 0) {
                return true;
            } else if (fileSizeInKB != 0 && fileSizeInMB <= size) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * This method is used to format a number without grouping separators.
     *
     * @param str number to format.
     * @return str number format.
     */
    public String formatPlainNumber(String str) {
        try {
            Long aLong = Long.parseLong(str);

            NumberFormat numberFormat = NumberFormat.getInstance(new Locale("en"));
            numberFormat.setMinimumIntegerDigits(1);

            // An English locale guarantees commas as grouping separators, so removing them leaves
            // plain digits. For example, "1234567" stays "1234567".
            str = numberFormat.format(aLong).replace(",", "");
        } catch (Exception e) {
        }
        return str;
    }

    /**
     * This method is used to format Dash Date.
     *
     * @param _date     get date in string.
     * @param _timeZone current time zone.
     * @return str date display.
     */
    public String formatDashDate(String _date, String _timeZone) {
        // For Japanese, the default locale is switched to English before the formatter is built,
        // because SimpleDateFormat reads the default locale at construction. The month
        // abbreviation therefore comes out in English.
        if (getPref("selected_language_code").equalsIgnoreCase("ja")) {
            Locale.setDefault(new Locale("en"));
        }
        if (_date.equalsIgnoreCase(""))
            _date = "0";
        long unixSeconds = Long.parseLong(_date);
        Date dateObj = new Date(unixSeconds);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MMM-yyyy");
        if (_timeZone.isEmpty()) {
            _timeZone = getPref(Utility.TIME_ZONE);
        }
        // An explicit zone is applied here. TimeZone.getTimeZone falls back to GMT for an ID it
        // does not recognise.
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone(_timeZone));
        log("Date_formate", "date = " + simpleDateFormat.format(dateObj));

        // The Japanese default locale is restored once the formatter holds its English symbols.
        // The formatter keeps them for the return below.
        if (getPref("selected_language_code").equalsIgnoreCase("ja")) {
            Locale.setDefault(new Locale(getPref("selected_language_code")));
        }

        return simpleDateFormat.format(dateObj);
    }

    /**
     * This method is used to Join a lounge table.
     *
     * @param activity          Current running activity.
     * @param position          type of lounge table.
     * @param table_id          table id.
     * @param seatNo            get sit no .
     * @param location          source id.
     * @param joinTableCallBack callback to get server details.
     */
    public void joinLoungeTable(Activity activity, int position, String table_id, String seatNo, String location, final ApiCallback joinTableCallBack) {
        BodyParameterClass bodyParameterFeed = new BodyParameterClass(this);
        bodyParameterFeed.seatNumber = seatNo;
        bodyParameterFeed.loungeTableId = table_id;
        bodyParameterFeed.sourceId = location;

        // The client is created lazily from this helper's context and then reused by later calls.
        if (apiClient == null) {
            apiClient = ApiClient2.getInstance(context);
        }
        String postApi = "join_exhibitor_lounge_tables_v2";
        // Position 29 and every value other than 30 use the exhibitor endpoint. Only 30 selects
        // the sponsor endpoint.
        if (position == 29) {
            postApi = "join_exhibitor_lounge_tables_v2";
        } else if (position == 30) {
            postApi = "join_sponsor_lounge_table_v2";
        }
        apiClient.post(activity, postApi, bodyParameterFeed, new ApiCallback() {
            @Override
            public void onSuccess(MainResponse model) {
                if (model != null) {
                    if (model.getStatus() == 200) {
                        joinTableCallBack.onSuccess(model);
                    } else {
                        // The caller receives an empty error before the dialog opens. A null model
                        // also reports an empty error, but no dialog is shown.
                        joinTableCallBack.onError("");
                        showErrorDialog(activity, context, model.getStatus() + "", model.getMessage() + "");
                    }
                } else {
                    joinTableCallBack.onError("");
                }
            }

            @Override
            public void onError(String errorMessage) {
                joinTableCallBack.onError(errorMessage);
            }
        });
    }

    /**
     * This method is used to format Two Digit Convert language wise.
     *
     * @param str number in string.
     * @return str number display.
     */
    public String formatTwoDigitsLocalized(String str) {
        try {
            Long aLong = Long.parseLong(str);

            // Digits and separators follow the stored language. If that code is null, building the
            // Locale throws, the error is caught, and the input is returned as it was.
            NumberFormat numberFormat = NumberFormat.getInstance(new Locale(getPref("selected_language_code")));
            numberFormat.setMinimumIntegerDigits(2);

            str = numberFormat.format(aLong);
        } catch (Exception e) {
        }
        return str;
    }

    /**
     * This method is used to format date time  with timestamp.
     *
     * @param _date     get date in string.
     * @param _timeZone current time zone.
     * @return str date with time display.
     */
    public String formatDateTime(String _date, String _timeZone) {
        if (_date.equalsIgnoreCase(""))
            _date = "0";
        long unixSeconds = Long.parseLong(_date);
        Date dateObj = new Date(unixSeconds);
        // "hh" with "a" gives a 12-hour clock with an AM/PM marker, both in the default locale.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMM, yyyy hh:mm a");
        if (_timeZone.isEmpty()) {
            _timeZone = getPref(Utility.TIME_ZONE);
        }
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone(_timeZone));
        log("Date_formate", "date = " + simpleDateFormat.format(dateObj));
        return simpleDateFormat.format(dateObj);
    }


    /**
     * Method to send live analytics for an agenda.
     *
     * @param activity          Current running activity.
     * @param agenda            agenda id.
     * @param apiCallbackSocket callback for the analytics request.
     */
    public void sendAgendaAnalytics(Activity activity, String agenda, final ApiCallback apiCallbackSocket) {
        // With no network nothing is sent, and the caller's callback never runs.
        if (NetworkUtil.isNetworkAvailable(context)) {
            BodyParameterClass bodyParam = new BodyParameterClass(this);
            bodyParam.agenda_id = agenda;

            if (apiClient == null) {
                apiClient = ApiClient2.getInstance(context);
            }
            // The response is ignored, and the apiCallbackSocket passed in is never invoked.
            apiClient.post(activity, "agenda_live_save_analytics", bodyParam, new ApiCallback() {
                @Override
                public void onSuccess(MainResponse model) {

                }

                @Override
                public void onError(String errorMessage) {

                }
            });
        }
    }

}
