package com.torritra.helper;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import com.torritra.api.ApiCallback;
import com.torritra.api.ApiClient2;
import com.torritra.ifp.R;
import com.torritra.models.BodyParameterClass;
import com.torritra.reponsemodels.GroupOption;
import com.torritra.reponsemodels.GroupValueArray;
import com.torritra.reponsemodels.MainResponse;
import com.torritra.reponsemodels.UserProfileField;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GeneralHelper {

    private Context context;
    public ApiClient2 apiClient;
    private String languageCode;

    /**
     * Sends at most one leave request while the IS_LEAVING_ROOM preference is true. The flag is
     * set before the request goes out, so any further call returns without sending or calling
     * back.
     */
    public void leaveRoom(Activity activity, BodyParameterClass bodyParameterClass, ApiCallback callback) {
        if (!getBooleanPref(Utility.IS_LEAVING_ROOM)) {
            saveBoolean(Utility.IS_LEAVING_ROOM, true);
            if (apiClient == null) {
                apiClient = ApiClient2.getInstance(context);
            }
            this.apiClient.postRequest(activity, "leave_room", bodyParameterClass, new ApiCallback() {
                @Override
                public void onSuccess(MainResponse mainResponse) {
                    System.out.println("Leave room success");
                    // The room id and details are cleared for every reply that reaches onSuccess,
                    // including non-200 statuses, before the status is looked at.
                    saveEncryptedString(Utility.ROOM_ID, "");
                    saveEncryptedString(Utility.ROOM_DETAILS, "");

                    // Only status 200 is passed on as success. Any other status reaches the caller
                    // as onError with an empty message.
                    if (mainResponse.getStatus() == 200) {
                        callback.onSuccess(mainResponse);
                    } else {
                        callback.onError("");
                        // The error dialog is shown only while getPref still returns a room id.
                        String currentRoomId = getPref(Utility.ROOM_ID);
                        if (!currentRoomId.isEmpty()) {
                            showErrorDialog(activity, context, "" + mainResponse.getStatus(), "" + mainResponse.getMessage());
                        }
                    }

                }

                // A transport failure leaves the stored room data unchanged and hands the error
                // text through.
                @Override
                public void onError(String error) {
                    System.out.println("Leave room error");
                    callback.onError(error);
                }
            });
        }

    }

    /**
     * An empty string is read as epoch 0. A non-numeric string throws NumberFormatException. The
     * date is formatted as dd/MM/yyyy in the device's default zone.
     */
    public String formatDateDefaultZone(String str, String str2) {
        long j = str.equalsIgnoreCase("") ? 0 : Long.parseLong(str);
        Date date = new Date(j);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");

        if(str2.isEmpty()){
            getPref(Utility.TIMEZONE);
            simpleDateFormat.setTimeZone(TimeZone.getDefault());
        }else{
            simpleDateFormat.setTimeZone(TimeZone.getDefault());
        }

        log("Date_formate", "date = " + simpleDateFormat.format(date));

        return simpleDateFormat.format(date);
    }
    
    /**
     * Both bounds are exclusive: a current time equal to start or end is outside the window. For
     * example, start 1700000000 is below 10^12, so it becomes 1700000000000 ms, while
     * 1700000000000 is kept as is.
     */
    public boolean isWithinWindow(long startDate, long endDate) {
        // Values below 10^12 are taken as seconds and converted to milliseconds
        long startTime = startDate < 1000000000000L ? startDate * 1000L : startDate;
        long endTime = endDate < 1000000000000L ? endDate * 1000L : endDate;
        long currentTime = getCurrentTimeMillis();

        return currentTime > startTime && currentTime < endTime;
    }

    /**
     * Status codes are compared as strings, ignoring case. 400, 410 and every other code except
     * 401 show the message as a toast on the first child of the content view. If there is no
     * activity, or the content view has no child, they fall back to showToast(null, ...).
     */
    public void showErrorDialog(Activity activity, Context context, String statusCode, String message) {
        ViewGroup viewGroup = null;
        if (activity != null)
            viewGroup = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        if (statusCode.equalsIgnoreCase("400")) {
            if (viewGroup != null) {
                showToast(viewGroup, message);
                return;
            }
        } else if (statusCode.equalsIgnoreCase("401")) {
            // 401 shows the logout dialog instead of a toast. This path reads resources from the
            // activity, so it needs a non-null activity.
            showUpdateDialog(context, "", "logout", R.drawable.logout_icon, activity.getResources().getString(R.string.logout_title), message, activity.getResources().getString(R.string.login), false);
            return;
        } else if (statusCode.equalsIgnoreCase("410")) {
            if (viewGroup != null) {
                showToast(viewGroup, message);
                return;
            }
        } else {
            if (viewGroup != null) {
                showToast(viewGroup, message);
                return;
            }
        }
        showToast(null, message);

    }

    /**
     * Does nothing while offline: no request and no local tracking. str4 is sent only for
     * SOCIAL_LINK, PDFDOWNLOAD, PRODUCT_VIEW and PRODUCT_VIDEO_VIEW, each into its own field.
     * PDFDOWNLOAD is matched with exact case here. Other actions send no extra value.
     */
    public void recordDownloadCount(Activity activity, Context context, String str, String str2, String str3, String str4) {
        if (apiClient == null) {
            apiClient = ApiClient2.getInstance(context);
        }
        if (NetworkUtil.isNetworkAvailable(context)) {
            BodyParameterClass bodyParameterClass = new BodyParameterClass(this);
            bodyParameterClass.type = str;
            bodyParameterClass.type_id = str2;
            bodyParameterClass.action = str3;

            if (str3.equalsIgnoreCase("SOCIAL_LINK")) {
                if (str4 != null && !str4.isEmpty())
                    bodyParameterClass.socialAccount = str4;
            } else if (str3.equals("PDFDOWNLOAD")) {
                if (str4 != null && !str4.isEmpty()) {
                    bodyParameterClass.downloadFile = str4;
                }
            } else {
                if (str4 != null && !str4.isEmpty()) {
                    if (str3.equalsIgnoreCase("PRODUCT_VIEW")) {
                        bodyParameterClass.productImage = str4;
                    } else if (str3.equalsIgnoreCase("PRODUCT_VIDEO_VIEW")) {
                        bodyParameterClass.productVideo = str4;
                    }
                }
            }

            apiClient.postRequest(activity, "view_download_count", bodyParameterClass, new ApiCallback() {
                @Override
                public void onSuccess(MainResponse mainResponse) {
                    // Local tracking happens only after the server answers. The value is recorded
                    // only for the listed actions and only when str4 is non-empty.
                    ViewDownloadTracker instance = ViewDownloadTracker.getInstance(context);
                    if (str3.equalsIgnoreCase("PRODUCT_VIEW") ||
                            str3.equalsIgnoreCase("PRODUCT_VIDEO_VIEW") ||
                            str3.equalsIgnoreCase("PDFDOWNLOAD")
                            || str3.equalsIgnoreCase("DOCDOWNLOAD") ||
                            str3.equalsIgnoreCase("EXCELDOWNLOAD") ||
                            str3.equalsIgnoreCase("PPTDOWNLOAD")
                            || str3.equalsIgnoreCase("IMAGEDOWNLOAD") ||
                            str3.equalsIgnoreCase("SOCIAL_LINK")) {
                        if (str4 != null && !str4.isEmpty()) {
                            instance.trackWithValue(str, str2, str3, str4);
                        } else {
                            instance.track(str, str2, str3);
                        }
                    } else {
                        instance.track(str, str2, str3);
                    }
                    if (mainResponse != null) {
                        int status = mainResponse.getStatus();
                        if (mainResponse.getMessage() != null && !mainResponse.getMessage().isEmpty()) {
                            // Needs the activity to still have a content child when the reply
                            // arrives.
                            ViewGroup rootView = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
                            showToast(rootView, mainResponse.getMessage());
                        }
                    }
                }

                @Override
                public void onError(String error) {
                    ViewDownloadTracker instance = ViewDownloadTracker.getInstance(context);
                    // SOCIAL_LINK is not in this list, so on failure a social-link action is
                    // tracked without its value.
                    if (str3.equalsIgnoreCase("PRODUCT_VIEW") ||
                            str3.equalsIgnoreCase("PRODUCT_VIDEO_VIEW") ||
                            str3.equalsIgnoreCase("PDFDOWNLOAD")
                            || str3.equalsIgnoreCase("DOCDOWNLOAD")
                            || str3.equalsIgnoreCase("EXCELDOWNLOAD") ||
                            str3.equalsIgnoreCase("PPTDOWNLOAD") ||
                            str3.equalsIgnoreCase("IMAGEDOWNLOAD")) {
                        if (str4 != null && !str4.isEmpty()) {
                            instance.trackWithValue(str, str2, str3, str4);
                        } else {
                            instance.track(str, str2, str3);
                        }
                    } else {
                        instance.track(str, str2, str3);
                    }
                }
            });
        }
    }

    /**
     * Returns the two-digit day in the device's default zone, so day 5 gives "05". An empty string
     * is read as epoch 0.
     */
    public String formatDayOfMonth(String timestampStr, String timeZone) {
        long timestamp = timestampStr.equalsIgnoreCase("") ? 0 : Long.parseLong(timestampStr);
        Date date = new Date(timestamp);

        SimpleDateFormat sdf;
        sdf = new SimpleDateFormat("dd");

        if(timeZone.isEmpty()){
            getPref(Utility.TIMEZONE);
            sdf.setTimeZone(TimeZone.getDefault());
        }else{
            sdf.setTimeZone(TimeZone.getDefault());
        }

        log("Date_formate", "date = " + sdf.format(date));

        return sdf.format(date);
    }

    /**
     * A date exactly equal to the current time is not in the future.
     */
    public boolean isInFuture(long date) {
        // Values below 10^12 are taken as seconds and converted to milliseconds
        long dateToCompare = date < 1000000000000L ? date * 1000L : date;
        long currentTime = getCurrentTimeMillis();
        return dateToCompare > currentTime;
    }

    /**
     * Only fields whose type id is "8" and that carry both group values and group options are
     * processed; all other fields are left untouched. For each group value, the first option with
     * the same id (case-insensitive) supplies its type, required flag, name and disabled flag.
     */
    public void prepareProfileFields(List<UserProfileField> arrayList) {
        String languageCode = getPref("selected_language");
        List<GroupValueArray> groupDataArrayListToBeRemoved;
        for (int i2 = 0; i2 < arrayList.size(); i2++) {
            if (!arrayList.get(i2).getFieldTypeId().equalsIgnoreCase("8") || arrayList.get(i2).getGroupValueArray() == null || arrayList.get(i2).getGroupValueArray().size() <= 0 || arrayList.get(i2).getGroupOptions() == null || arrayList.get(i2).getGroupOptions().size() <= 0)
                continue;

            // The option map is rebuilt from empty for each processed field, so running this twice
            // does not duplicate entries.
            arrayList.get(i2).setMapGroupOptions(new HashMap<>());
            groupDataArrayListToBeRemoved = new ArrayList<>();

            for (int i3 = 0; i3 < arrayList.get(i2).getGroupValueArray().size(); i3++) {
                boolean toBeRemoved = true;
                for (int i4 = 0; i4 < arrayList.get(i2).getGroupOptions().size(); i4++) {
                    if (arrayList.get(i2).getGroupValueArray().get(i3).getId().equalsIgnoreCase(arrayList.get(i2).getGroupOptions().get(i4).getId())) {
                        GroupValueArray groupData = arrayList.get(i2).getGroupValueArray().get(i3);
                        groupData.setFieldType(arrayList.get(i2).getGroupOptions().get(i4).getFieldType());
                        groupData.setIsRequired(arrayList.get(i2).getGroupOptions().get(i4).getIsRequired());
                        // The localized name is used only when a language is selected and the
                        // option has an entry for it. If that entry is blank, the name is left as
                        // it was and does not fall back to the option's default name.
                        if (arrayList.get(i2).getGroupOptions().get(i4).getFieldNameLang() != null && !arrayList.get(i2).getGroupOptions().get(i4).getFieldNameLang().isEmpty() && getPref("selected_language") != null && !getPref("selected_language").isEmpty() && arrayList.get(i2).getGroupOptions().get(i4).getFieldNameLang().containsKey(languageCode)) {
                            if (arrayList.get(i2).getGroupOptions().get(i4).getFieldNameLang().get(languageCode) != null && !arrayList.get(i2).getGroupOptions().get(i4).getFieldNameLang().get(languageCode).trim().isEmpty()) {
                                groupData.setFieldName(arrayList.get(i2).getGroupOptions().get(i4).getFieldNameLang().get(languageCode).trim());
                            }
                        } else {
                            groupData.setFieldName(arrayList.get(i2).getGroupOptions().get(i4).getFieldName());
                        }

                        groupData.setIsDisabledField(arrayList.get(i2).getGroupOptions().get(i4).getIsDisabledField());
                        arrayList.get(i2).getGroupValueArray().set(i3, groupData);
                        HashMap<String, List<GroupOption>> mapGroupOption = arrayList.get(i2).getMapGroupOptions();
                        if (mapGroupOption == null)
                            mapGroupOption = new HashMap<>();
                        // Options are grouped by the value's team; a value whose team is null is
                        // stored under the null key.
                        List<GroupOption> groupOption = mapGroupOption.get(groupData.getTeam());
                        if (groupOption == null)
                            groupOption = new ArrayList<>();
                        GroupOption groupOption1 = new GroupOption();
                        groupOption1.setIsRequired(arrayList.get(i2).getGroupOptions().get(i4).getIsRequired());
                        groupOption1.setFieldType(arrayList.get(i2).getGroupOptions().get(i4).getFieldType());
                        groupOption1.setFieldValue(groupData.getFieldValue());
                        groupOption1.setId(groupData.getId());
                        if (arrayList.get(i2).getGroupOptions().get(i4).getFieldNameLang() != null && !arrayList.get(i2).getGroupOptions().get(i4).getFieldNameLang().isEmpty() && getPref("selected_language") != null && !getPref("selected_language").isEmpty() && arrayList.get(i2).getGroupOptions().get(i4).getFieldNameLang().containsKey(languageCode)) {
                            if (arrayList.get(i2).getGroupOptions().get(i4).getFieldNameLang().get(languageCode) != null && !arrayList.get(i2).getGroupOptions().get(i4).getFieldNameLang().get(languageCode).trim().isEmpty()) {
                                groupOption1.setFieldName(arrayList.get(i2).getGroupOptions().get(i4).getFieldNameLang().get(languageCode).trim());
                            }
                        } else {
                            groupOption1.setFieldName(arrayList.get(i2).getGroupOptions().get(i4).getFieldName());
                        }

                        groupOption1.setIsDisabledField(arrayList.get(i2).getGroupOptions().get(i4).getIsDisabledField());
                        groupOption.add(groupOption1);
                        mapGroupOption.put(groupData.getTeam(), groupOption);
                        toBeRemoved = false;
                        break;
                    }
                }
                // Values with no matching option are collected here and removed after the scan, so
                // removing them does not shift the indices still being walked.
                if (toBeRemoved) {
                    groupDataArrayListToBeRemoved.add(arrayList.get(i2).getGroupValueArray().get(i3));
                }
            }
            if (groupDataArrayListToBeRemoved.size() > 0) {
                for (GroupValueArray remove : groupDataArrayListToBeRemoved) {
                    // Removal is by equality, so each pass removes the first list element equal to
                    // the collected value.
                    arrayList.get(i2).getGroupValueArray().remove(remove);
                }
            }
        }
    }

    /**
     * Uses timeZone when non-empty, otherwise the stored TIMEZONE preference. TimeZone.getTimeZone
     * gives GMT for an id it does not recognize.
     */
    public String formatDateInZone(String timestampStr, String timeZone) {
        long timestamp = timestampStr.equalsIgnoreCase("") ? 0 : Long.parseLong(timestampStr);
        Date date = new Date(timestamp);

        SimpleDateFormat sdf;
        sdf = new SimpleDateFormat("dd/MM/yyyy");

        sdf.setTimeZone(TimeZone.getTimeZone(!timeZone.isEmpty() ? timeZone : getPref(Utility.TIMEZONE)));

        log("Date_formate", "date = " + sdf.format(date));

        return sdf.format(date);
    }

    public boolean isMuxStreamUrl(String url) {
        String m3u8Pattern = "^https:\\/\\/stream\\.mux\\.com\\/([A-z0-9])+\\.m3u8$";
        String mp4Pattern = "^https:\\/\\/stream\\.mux\\.com\\/([A-z0-9])+\\/high\\.mp4$";

        Pattern m3u8 = Pattern.compile(m3u8Pattern);
        Pattern mp4 = Pattern.compile(mp4Pattern);

        Matcher matcherM3u8 = m3u8.matcher(url);
        Matcher matcherMp4 = mp4.matcher(url);

        return matcherM3u8.matches() || matcherMp4.matches();
    }

    /**
     * Opens a full-screen note editor. It then loads any existing note into it unless the device
     * is offline, or the note is personal and has no noted_id.
     */
    public void showTakeNoteDialog(Activity activity, Context context, BodyParameterClass bodyParameterClass, int noteCallFrom, String noteCallFor) {
        ApiClient2 apiClient = ApiClient2.getInstance(context);
        GeneralHelper generalHelper = new GeneralHelper(context);
        Typeface font = generalHelper.loadFont(Utility.FONT_NAME);
        Dialog dialog = new Dialog(activity, R.style.AppTheme_NoActionBar);
        // 1 is Window.FEATURE_NO_TITLE; it has to be requested before setContentView.
        dialog.requestWindowFeature(1);
        dialog.setContentView(R.layout.activity_take_a_note);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        params.flags &= ~WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
        window.setAttributes(params);
        // -1 is MATCH_PARENT for both width and height.
        window.setLayout(-1, -1);
        dialog.getWindow().setSoftInputMode(3);
        // This call replaces the mode set on the line above, so the window ends with 16 (adjust
        // resize).
        window.setSoftInputMode(16);

        // On API 28 and later the dialog draws under the status bar and colors it from
        // THEME_COLOR. Color.parseColor throws if that preference is not a valid color string.
        if (Build.VERSION.SDK_INT >= 28) {
            dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            dialog.getWindow().setStatusBarColor(Color.parseColor(getPref(Utility.THEME_COLOR)));
        } else {
            setStatusBarColor(context, dialog.getWindow(), true, R.color.transparent);
        }

        Toolbar toolbar = dialog.findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));

        ImageView ivClose = dialog.findViewById(R.id.ivClose);
        TextView tvClear = dialog.findViewById(R.id.tvClear);
        RelativeLayout relProgress = dialog.findViewById(R.id.relProgress);
        RelativeLayout relMain = dialog.findViewById(R.id.relnoteMain);
        ProgressBar progressBar = dialog.findViewById(R.id.progressBar);

        EditText edtTakeANote = dialog.findViewById(R.id.edtTakeANote);
        Button btnSave = dialog.findViewById(R.id.btnSave);
        RelativeLayout relMainTakeANote = dialog.findViewById(R.id.linear_take_a_note);

        // Side padding is 8dp, or 16dp on large screens.
        float dpValue = 8.0f;
        if (isLargeScreen(context))
            dpValue = 16.0f;

        relMainTakeANote.setPadding(dpToPx2(context, dpValue), 0, dpToPx2(context, dpValue), 0);

        progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)), PorterDuff.Mode.SRC_IN);
        btnSave.setBackgroundColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));

        edtTakeANote.setTypeface(font);
        // Hint priority: a "take a note about <noteCallFor>" text when noteCallFor is non-empty,
        // then the personal-note hint for PERSONAL notes, then the generic hint.
        edtTakeANote.setHint(!noteCallFor.equalsIgnoreCase("") ?
                (activity.getResources().getString(R.string.take_a_note_about) + " " + noteCallFor) :
                (bodyParameterClass.note_type != null && bodyParameterClass.note_type.equalsIgnoreCase("PERSONAL")) ? activity.getResources().getString(R.string.take_a_personal_note) : activity.getResources().getString(R.string.take_a_note));

        setCursorColor(edtTakeANote, Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
        edtTakeANote.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clear is enabled only while there is text. #40ffffff is white at alpha 0x40,
                // that is 64 of 255, about 25%.
                if (s.toString().length() > 0) {
                    tvClear.setEnabled(true);
                    tvClear.setTextColor(Color.parseColor("#ffffff"));
                } else {
                    tvClear.setEnabled(false);
                    tvClear.setTextColor(Color.parseColor("#40ffffff"));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        tvClear.setOnClickListener(new ClearNoteClickListener(this, activity, generalHelper, edtTakeANote, bodyParameterClass, context, relProgress, progressBar, apiClient, noteCallFrom, dialog));
        btnSave.setOnClickListener(new SaveNoteClickListener(this, activity, edtTakeANote, generalHelper, btnSave, bodyParameterClass, context, relProgress, progressBar, apiClient, noteCallFrom, dialog));
        ivClose.setOnClickListener(v -> {
            dialog.dismiss();
        });

        AnimationUtils.loadAnimation(context, R.anim.scale_text);

        edtTakeANote.setOnFocusChangeListener((v, hasFocus) -> {
        });

        // The dialog is shown before the fetch, so the progress overlay covers it while loading.
        // Every path below hides that overlay again.
        dialog.show();

        // note_type is dereferenced here, so it must be non-null when online.
        if (NetworkUtil.isNetworkAvailable(context)) {
            if (bodyParameterClass.note_type.equalsIgnoreCase("PERSONAL")) {
                if (!bodyParameterClass.note_type.equalsIgnoreCase("PERSONAL")) {
                    relProgress.setVisibility(View.GONE);
                } else {
                    // A personal note without a noted_id has nothing to fetch.
                    if (bodyParameterClass.noted_id == null || bodyParameterClass.noted_id.equalsIgnoreCase("")) {
                        relProgress.setVisibility(View.GONE);
                    } else {
                        apiClient.postRequest(activity, "get_note", bodyParameterClass, new ApiCallback() {
                            @Override
                            public void onSuccess(MainResponse mainResponse) {
                                relProgress.setVisibility(View.GONE);
                                if (mainResponse != null) {
                                    if (mainResponse.getStatus() == 200) {
                                        if (mainResponse.getMessage() != null && !mainResponse.getMessage().isEmpty()) {
                                            ViewGroup rootView = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
                                            generalHelper.showToast(null, mainResponse.getMessage());
                                        }
                                        if (mainResponse.getData() != null && mainResponse.getData().getNotes() != null && !mainResponse.getData().getNotes().toString().isEmpty()) {
                                            // Newlines become <br> because Html.fromHtml treats
                                            // raw newlines as whitespace. The cursor is then
                                            // placed at the end of the loaded text.
                                            edtTakeANote.setText(Html.fromHtml(mainResponse.getData().getNotes().replace("\n", "<br>")));
                                            edtTakeANote.setSelection(edtTakeANote.getText().length());
                                            edtTakeANote.requestFocus();
                                            tvClear.setEnabled(true);
                                            tvClear.setTextColor(Color.parseColor("#ffffff"));
                                        } else {
                                            // An empty or missing note leaves the field empty and
                                            // Clear disabled.
                                            edtTakeANote.setText("");
                                            tvClear.setEnabled(false);
                                            tvClear.setTextColor(Color.parseColor("#40ffffff"));
                                        }
                                    } else {
                                        generalHelper.showErrorDialog(activity, context, "" + mainResponse.getStatus(), "" + mainResponse.getMessage());
                                    }
                                }
                            }

                            @Override
                            public void onError(String error) {
                                relProgress.setVisibility(View.GONE);
                            }
                        });
                    }
                }
            } else {
                apiClient.postRequest(activity, "get_note", bodyParameterClass, new ApiCallback() {
                    @Override
                    public void onSuccess(MainResponse mainResponse) {
                        relProgress.setVisibility(View.GONE);
                        if (mainResponse != null) {
                            if (mainResponse.getStatus() == 200) {
                                if (mainResponse.getMessage() != null && !mainResponse.getMessage().isEmpty()) {
                                    ViewGroup rootView = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
                                    generalHelper.showToast(null, mainResponse.getMessage());
                                }

                                if (mainResponse.getData() != null && mainResponse.getData().getNotes() != null && !mainResponse.getData().getNotes().toString().isEmpty()) {
                                    edtTakeANote.setText(Html.fromHtml(mainResponse.getData().getNotes().replace("\n", "<br>")));
                                    edtTakeANote.setSelection(edtTakeANote.getText().length());
                                    edtTakeANote.requestFocus();
                                    tvClear.setEnabled(true);
                                    tvClear.setTextColor(Color.parseColor("#ffffff"));
                                } else {
                                    edtTakeANote.setText("");
                                    tvClear.setEnabled(false);
                                    tvClear.setTextColor(Color.parseColor("#40ffffff"));
                                }
                            } else {
                                generalHelper.showErrorDialog(activity, context, "" + mainResponse.getStatus(), "" + mainResponse.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onError(String error) {
                        relProgress.setVisibility(View.GONE);
                    }
                });
            }
        } else {
            relProgress.setVisibility(View.GONE);
        }
    }
}
