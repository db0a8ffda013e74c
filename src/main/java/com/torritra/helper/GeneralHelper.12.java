package com.torritra.helper;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.torritra.activity.LoginActivity;
import com.torritra.adapter.FileListAdapter;
import com.torritra.api.ApiCallback;
import com.torritra.api.ApiClient2;
import com.torritra.api.ApiConstants;
import com.torritra.api.ApiRequestFactory;
import com.torritra.application.ChatApplication;
import com.torritra.models.BodyParameterClass;
import com.torritra.models.statecall.offline.ProductImage;
import com.torritra.reponsemodels.CommunityFunctionality;
import com.torritra.reponsemodels.MainResponse;
import com.torritra.reponsemodels.UserProfileField;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class GeneralHelper {

    private Context context;
    private String languageCode;
    public ApiClient2 apiClient;

    public class WrapContentLinearLayoutManager extends LinearLayoutManager {

        /**
         * The LinearLayoutManager constructor is given a null context and uses the default
         * vertical orientation. As a non-static inner class, it needs a GeneralHelper instance to
         * be created.
         */
        protected WrapContentLinearLayoutManager() {
            super(null);
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            // An IndexOutOfBoundsException during layout is logged and that layout pass is dropped
            // instead of crashing the list.
            try {
                super.onLayoutChildren(recycler, state);
            } catch (IndexOutOfBoundsException e) {
                Log.e("Error", "IndexOutOfBoundsException in RecyclerView happens");
            }
        }

    }

    public void uploadProfilePicture(Activity ac, FileListAdapter.FileViewHolder holder, String url, String filePath, String file_type, List<UserProfileField> dataList){
        if (NetworkUtil.isNetworkAvailable(ac)) {
            File file_ex = new File(Uri.parse(filePath).getPath());
            if (file_ex.exists()) {
                // The list may be shorter than the holder's position, so it is only touched when
                // the index is in range.
                if (dataList != null && dataList.size() > holder.getAdapterPosition()) {
                    dataList.get(holder.getAdapterPosition()).setUploading(true);
                }
                holder.uploadProgressBar.setProgress(0);
                ApiRequestFactory.getInstance(context, "user_profile").uploadFile("user_profile", ac, url, new BodyParameterClass(this), filePath, new ApiCallback() {
                    @Override
                    public void onSuccess(MainResponse response) {
                        // The position is read again when the callback runs, so it reflects where
                        // the holder is at that moment.
                        if (dataList != null && dataList.size() > holder.getAdapterPosition()) {
                            dataList.get(holder.getAdapterPosition()).setUploading(false);
                        }
                        // The field value is updated only on status 200 with a non-empty name in
                        // the response. Otherwise the server message, if any, is shown.
                        if (response.getStatus() == 200 && response.getData() != null && response.getData().getName() != null && !response.getData().getName().isEmpty()) {
                            if (dataList != null && dataList.size() > holder.getAdapterPosition()) {
                                dataList.get(holder.getAdapterPosition()).setFieldValue(response.getData().getName());
                            }
                        } else {
                            if (response.getMessage() != null && !response.getMessage().isEmpty()) {
                                if (ac != null) {
                                    // The toast is anchored on the first child of the activity's
                                    // content view.
                                    ViewGroup viewGroup = (ViewGroup) ((ViewGroup) ac.findViewById(android.R.id.content)).getChildAt(0);
                                    showToast(viewGroup, response.getMessage());
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(String st) {
                        if (dataList != null && dataList.size() > holder.getAdapterPosition()) {
                            dataList.get(holder.getAdapterPosition()).setUploading(false);
                        }
                    }
                }, new ApiRequestFactory.UploadListener() {
                    @Override
                    public void onError(String message) {
                        showUploadFailed(file_type, holder, dataList);
                    }

                    @Override
                    public void onUploaded(MainResponse res) {
                        showUploadedState(holder, dataList);
                    }

                    @Override
                    public void onProgress(int p, int size) {
                        showUploadingState(holder, file_type, p, dataList);
                    }
                });
            } else {
                if (ac != null) {
                    ViewGroup viewGroup = (ViewGroup) ((ViewGroup) ac.findViewById(android.R.id.content)).getChildAt(0);
                    showToast(viewGroup, ac.getResources().getString(com.torritra.ifp.R.string.file_does_not_exist));
                }
            }
        } else {
            // When offline, no upload starts and only the internet error is shown.
            ViewGroup viewGroup = (ViewGroup) ((ViewGroup) ac.findViewById(android.R.id.content)).getChildAt(0);
            showToast(viewGroup, ac.getResources().getString(com.torritra.ifp.R.string.internet_err));
        }
    }

    public String formatDateTimeShort(String timestamp) {
        // This method has no empty-string guard, so "" or a non-numeric value throws
        // NumberFormatException. It formats in the device default zone. The doubled quote prints a
        // literal apostrophe before the two-digit year.
        long longTimeStamp = Long.parseLong(timestamp);
        Date date = new Date(longTimeStamp);
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM ''yy hh:mm a");
        log("Date_formate", "date = " + sdf.format(date).toString());
        return sdf.format(date).toString();
    }

    /**
     * Reads from the same preference file as getPref, which is named by languageCode. Missing keys
     * read as false.
     */
    public boolean getBooleanPref(String key) { return context.getSharedPreferences(languageCode, Context.MODE_PRIVATE).getBoolean(key, false); }

    public String formatDateDayMonthYear(String timestamp, String TimeZone) {
        // An empty timestamp is treated as epoch 0. A non-numeric value throws
        // NumberFormatException.
        timestamp = timestamp.equalsIgnoreCase("") ? "0" : timestamp;
        long longTimeStamp = Long.parseLong(timestamp);
        Date date = new Date(longTimeStamp);
        SimpleDateFormat simpleDateFmt = new SimpleDateFormat("dd MMM yyyy");
        // An empty zone argument falls back to the stored timezone preference.
        // TimeZone.getTimeZone returns GMT for an unrecognised ID.
        simpleDateFmt.setTimeZone(java.util.TimeZone.getTimeZone(TimeZone.isEmpty() ? getPref(Utility.TIMEZONE) : TimeZone));
        log("Date_formate", "date = " + simpleDateFmt.format(date).toString());
        return simpleDateFmt.format(date).toString();
    }

    public String getPref(String key){
        String value = "";
        // A null or empty key skips the preference read and yields "", apart from the fallbacks
        // below.
        if(key !=null && !key.isEmpty()) {
            value = context.getSharedPreferences(this.languageCode, Context.MODE_PRIVATE).getString(key, "");
        }
        // Only non-empty stored values are decrypted, so a key that is missing or stored as empty
        // comes back as "".
        if(value != null && !value.isEmpty()){
            value = CryptoHelper.decrypt(value, key());
        }

        // fall back to the default theme color when none (or an invalid one) is stored
        if(key != null && key.equals(Utility.THEME_COLOR) && (value == null || value.isEmpty() || value.length() < 7)){
            value = ApiConstants.DEFAULT_THEME_COLOR;
        }
        // With no stored language, "EN" is returned.
        if(key != null && key.equals("selected_language_code") && (value == null || value.isEmpty())){
            value = "EN";
        }
        return value != null ? value : "";
    }

    public void resetSortAndTagPrefs(){
        // Both the committed and the _tmp copies are reset so that an unapplied selection does not
        // survive the reset.
        saveEncryptedString("selected_speaker_sort", "3");
        saveEncryptedString("selected_exhibitor_sort", "3");

        saveEncryptedString("selected_speaker_sort_tmp", "3");
        saveEncryptedString("selected_exhibitor_sort_tmp", "3");

        saveEncryptedString("selected_speaker_categories", "");

        saveEncryptedString("selected_sponsors_custom_tag", "");
        saveEncryptedString("selected_custom_logo_custom_tag", "");
        saveEncryptedString("selected_speaker_custom_tag", "");
        saveEncryptedString("selected_exhibitor_custom_tag", "");
        saveEncryptedString("selected_custom_people_custom_tag", "");
        saveEncryptedString("selected_custom_logo_custom_tag", "");
        saveEncryptedString("selected_schedule_custom_tag", "");
        saveEncryptedString("selected_feed_custom_tag", "");

        saveEncryptedString("selected_sponsors_custom_tag_tmp", "");
        saveEncryptedString("selected_custom_logo_custom_tag_tmp", "");
        saveEncryptedString("selected_speaker_custom_tag_tmp", "");
        saveEncryptedString("selected_exhibitor_custom_tag_tmp", "");
        saveEncryptedString("selected_custom_people_custom_tag_tmp", "");
        saveEncryptedString("selected_custom_logo_custom_tag_tmp", "");
        saveEncryptedString("selected_schedule_custom_tag_tmp", "");
        saveEncryptedString("selected_feed_custom_tag_tmp", "");
    }

    public String formatDateOnly2(String timestamp, String timezone) {
        // An empty timestamp is treated as epoch 0, with the same timezone fallback as
        // formatDateDayMonthYear.
        timestamp = timestamp.equalsIgnoreCase("") ? "0" : timestamp;
        long longTimeStamp = Long.parseLong(timestamp);
        Date date = new Date(longTimeStamp);
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy");
        sdf.setTimeZone(java.util.TimeZone.getTimeZone(timezone.isEmpty() ? getPref(Utility.TIMEZONE) : timezone));
        log("Date_formate", "date = " + sdf.format(date).toString());
        return sdf.format(date).toString();
    }

    public String loadYoutubeHtml(Context context, String id) {
        String url = "{\"videoId\": \"" + id + "\"," +
                "\"width\": \"100%\"," + "\"height\": \"100%\"," +
                "\"events\": {\"onReady\": \"onReady\"," + "\"onStateChange\": \"onStateChange\"," +
                "\"onPlaybackQualityChange\": \"onPlaybackQualityChange\"," + "\"onError\":\"onPlayerError\"}," +
                "\"playerVars\": {\"cc_load_policy\": 1," + "\"iv_load_policy\": 3," +
                "\"controls\": 0," + "\"playsinline\": 1," +
                "\"autohide\": 1," + "\"showinfo\": 0," +
                "\"rel\": 0," + "\"modestbranding\":1," +
                "\"start\":0  }}";
        // Every "%@" placeholder in the asset is replaced with the player configuration JSON built
        // above.
        return readAssetFile(context, "Youtube.html").replaceAll("%@", url);
    }

    public void logout(Context context, String screenName){
        // This runs while the user's keys are still set, before they are cleared below.
        cacheOfflineModels();
        ScannedFetchedMessagesDbHelper scannedFetchedMessagesDbHelper = new ScannedFetchedMessagesDbHelper(context);
        MessagesDbHelper messagesDbHelper = new MessagesDbHelper(context);
        saveEncryptedString(Utility.USER_ID, "");
        saveEncryptedString(Utility.USER_NAME, "");
        saveEncryptedString(Utility.USER_EMAIL, "");
        saveEncryptedString(Utility.USER_PROFILE_IMAGE, "");
        saveEncryptedString(Utility.IS_LOGGED_IN, "false");
        saveEncryptedString(Utility.EVENT_ID, "");
        saveEncryptedString(Utility.IS_PROFILE_COMPLETED, "false");
        saveEncryptedString(Utility.IS_SOCIAL_LOGIN, "false");
        saveEncryptedString(Utility.USER_FIRST_NAME, "");
        saveEncryptedString(Utility.USER_LAST_NAME, "");
        saveEncryptedString(Utility.USER_DESIGNATION, "");
        saveEncryptedString(Utility.USER_ORGANISATION, "");
        saveEncryptedString(Utility.USER_PHONE, "");
        saveEncryptedString(Utility.USER_COUNTRY_CODE, "");
        saveEncryptedString(Utility.USER_ABOUT, "");
        saveEncryptedString(Utility.USER_WEBSITE, "");
        saveEncryptedString(Utility.USER_FACEBOOK, "");
        saveEncryptedString(Utility.USER_TWITTER, "");
        saveEncryptedString(Utility.USER_LINKEDIN, "");
        saveEncryptedString(Utility.USER_INSTAGRAM, "");
        saveEncryptedString(Utility.USER_CITY, "");
        saveEncryptedString(Utility.USER_COUNTRY, "");
        saveEncryptedString(Utility.USER_INDUSTRY, "");
        saveEncryptedString(Utility.ACCESS_TOKEN, "");
        saveEncryptedString(Utility.USER_CHAT_ID, "");
        saveBoolean(Utility.IS_ONBOARDING_DONE, false);
        saveEncryptedString("offering_ids", "");
        saveEncryptedString("looking_for_ids", "");
        saveEncryptedString("industry_editprofile_ids", "");

        scannedFetchedMessagesDbHelper.deleteAll();
        messagesDbHelper.deleteAll();

        // The SDK is initialised before the current access token is read.
        FacebookSdk.sdkInitialize(context);

        if (AccessToken.getCurrentAccessToken() != null && NetworkUtil.isNetworkAvailable(context)) {
            try {
                // The app's Facebook permissions are revoked. The local Facebook logout happens
                // only once this request completes, so when offline or without a token the
                // Facebook session is left as is.
                new GraphRequest(AccessToken.getCurrentAccessToken(), "/me/permissions/", null, HttpMethod.DELETE, new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse graphResponse) {
                        LoginManager.getInstance().logOut();
                        Log.e("LoginSocial", "Logout from facebook !");
                    }
                }).executeAsync();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Called from the preview screen, the user stays where they are. Any other caller is sent
        // to login.
        if (!screenName.equalsIgnoreCase("preview_activity")) { //-- navigate to login screen unless called from the preview screen
            Intent loginIntent = new Intent(context, LoginActivity.class);
            // The context must be an Activity here, or the cast throws. finishAffinity runs before
            // startActivity so the back stack does not return to logged-in screens.
            Activity activity = (Activity) context;
            if (activity != null){
                activity.finishAffinity();
                context.startActivity(loginIntent);
            }
        }

    }

    public String formatFullDateTime(String timestamp, String timezone) {
        // An empty timestamp is treated as epoch 0.
        timestamp = timestamp.equalsIgnoreCase("") ? "0" : timestamp;
        long longTimeStamp = Long.parseLong(timestamp);
        Date date = new Date(longTimeStamp);
        // "kk" is the 1–24 hour, so midnight prints as 24, not 00.
        SimpleDateFormat simpleDateFmt = new SimpleDateFormat("dd MMMM, yyyy kk:mm:ss");
        simpleDateFmt.setTimeZone(java.util.TimeZone.getTimeZone(timezone.isEmpty() ? getPref(Utility.TIMEZONE) : timezone));
        log("Date_formate", "date = " + simpleDateFmt.format(date).toString());
        return simpleDateFmt.format(date).toString();
    }

    public void logoutUser(Context context, Dialog dialog){
        // The device token is cleared on a background thread, whether or not the logout request
        // runs or succeeds.
        new Thread(new Runnable() {
            @Override
            public void run() {
                saveEncryptedString(Utility.DEVICE_TOKEN, "");
            }
        }).start();

        // When offline, nothing beyond the token clear happens and no message is shown.
        if (NetworkUtil.isNetworkAvailable(context)) {
            this.apiClient = ApiClient2.getInstance(context);
            final LoadingDialog loadingDialog = new LoadingDialog(context,false);
            loadingDialog.setCancelable(false);
            loadingDialog.show();
            BodyParameterClass bodyParameterClass = new BodyParameterClass(this);
            this.apiClient.callApi(null, "logout_user", bodyParameterClass, new ApiCallback() {
                @Override
                public void onSuccess(MainResponse mainResponse) {
                    if (mainResponse.getStatus() == 200) {
                        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                        if(notificationManager != null){
                            notificationManager.cancelAll();
                        }
                        GeneralHelper.this.showToast(null, mainResponse.getMessage());
                        LoginActivity.onLogout(context);
                        // Passing "" makes logout() navigate to the login screen.
                        logout(context, "");
                        // This cast also requires an Activity context.
                        ChatApplication chatApplication = (ChatApplication)((Activity)context).getApplication();
                        i.b.b.e_2 chatSocket = chatApplication.getSocket();
                        chatSocket.f("disconnect", chatApplication.disconnectListener);
                        chatSocket.D();
                        chatSocket.e("disconnect", chatApplication.disconnectListener);
                    } else {
                        GeneralHelper.this.showToast(null, mainResponse.getMessage());
                    }

                    // Dismissals are guarded because, on success, logout() has already finished
                    // the activity's task.
                    try {
                        if(dialog != null){
                            dialog.dismiss();
                        }
                        if(loadingDialog.isShowing()){
                            loadingDialog.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String str) {
                    if(loadingDialog.isShowing()){
                        loadingDialog.dismiss();
                    }
                }
            });
        }
    }

    public void initFirebaseSecondary(Context context) {
        FirebaseOptions.Builder builder = new FirebaseOptions.Builder();
        builder.setApplicationId(firbaseApplicationId());
        builder.setApiKey(firbaseApiKey());
        builder.setDatabaseUrl(firbaseDatabaseUrl());
        // FirebaseApp throws IllegalStateException if an app named "secondary" already exists, so
        // this must run once per process.
        FirebaseApp.initializeApp(context, builder.build(), "secondary");
    }

    public String addOrdinalSuffix(String in) {
        int n = Integer.parseInt(in);
        // There are 32 entries, so n must be 0 to 31. Any other value throws
        // ArrayIndexOutOfBoundsException, and non-numeric input throws NumberFormatException. For
        // example, "22" gives "22nd" and "11" gives "11th".
        String[] suffixes = new String[]{"th", "st", "nd", "rd", "th", "th", "th", "th", "th", "th", "th", "th", "th", "th", "th", "th", "th", "th", "th", "th", "th", "st", "nd", "rd", "th", "th", "th", "th", "th", "th", "th", "st"};
        return in + suffixes[n].toLowerCase();
    }

    public void logoutAllDevices(Activity activity, Context context, ApiCallback apiCallback){
        ApiClient2 apiClient2 = ApiClient2.getInstance(context);
        if(NetworkUtil.isNetworkAvailable(context)){
            // When offline, apiCallback is never invoked and only a toast is shown.
            apiClient2.callApi(activity, "logout_all_device", new BodyParameterClass(this), apiCallback);
        }else {
            ViewGroup viewGroup = (ViewGroup)((ViewGroup)activity.findViewById(android.R.id.content)).getChildAt(0);
            showToast(viewGroup, context.getResources().getString(com.torritra.ifp.R.string.internet_err));
        }
    }

    public long convertTimeZone(long millisInput, String CurrentTimeZone, String newTimeZone) {
        java.util.TimeZone tzInAndroid = java.util.TimeZone.getDefault();
        Calendar calSndZone;
        java.util.TimeZone latestTimeZone = java.util.TimeZone.getTimeZone(newTimeZone);
        calSndZone = Calendar.getInstance(latestTimeZone);
        Calendar calFstZone = Calendar.getInstance(java.util.TimeZone.getTimeZone(CurrentTimeZone));
        calFstZone.setTimeInMillis(millisInput);
        // Shifts the instant by the new zone's offset minus the device default zone's offset, both
        // taken at the input instant. For example, with the new zone at UTC+5:30 and the device at
        // UTC, the result is the input plus 19,800,000 ms. The calendar built in CurrentTimeZone
        // holds the same epoch millis whatever its zone, so that zone does not change the result.
        calSndZone.setTimeInMillis(calFstZone.getTimeInMillis() + latestTimeZone.getOffset(calFstZone.getTimeInMillis()) - tzInAndroid.getOffset(calFstZone.getTimeInMillis()));
        return calSndZone.getTimeInMillis();
    }

    public String buildThemeColor(String opacity) {
        String themeOpacityColor = "";
        if (!getPref(Utility.THEME_COLOR).equalsIgnoreCase("")) {

            if (getPref(Utility.THEME_COLOR).split("#") != null
                    && getPref(Utility.THEME_COLOR).split("#")[1] != null) {

                // Inserts the opacity right after the '#'. For example, opacity "80" with a stored
                // color of "#1A2B3C" gives "#801A2B3C". Only the text between the first and a
                // second '#' is kept.
                themeOpacityColor = "#" + opacity + getPref(Utility.THEME_COLOR).split("#")[1];
            }

        } else {
            themeOpacityColor = getPref(Utility.THEME_COLOR);
        }

        System.out.println("Something with theme opacity color - " + themeOpacityColor);
        return themeOpacityColor;
    }

    public void fetchCommunityFunctionality(Activity activity) {
        // The fetch only runs when a non-blank access token is stored, meaning the user is logged
        // in.
        if(getPref(Utility.ACCESS_TOKEN)!=null && !getPref(Utility.ACCESS_TOKEN).trim().equals("")){
            if (NetworkUtil.isNetworkAvailable(context)) {
                BodyParameterClass bodyParameterClass = new BodyParameterClass(this);

                ApiClient2.getInstance(context).callApi(activity, "get_community_functionality", bodyParameterClass, new ApiCallback() {
                    @Override
                    public void onSuccess(MainResponse response) {
                        if (response != null) {
                            if (response.getStatus() == 200) {

                                System.out.println("Came Here after login signup - " + response.getData());

                                // Every flag is reset to YES first, so only an explicit "NO" in
                                // this response disables a feature. A field that is absent
                                // re-enables it.
                                saveEncryptedString("agenda_functionality", "YES");
                                saveEncryptedString("poll_functionality", "YES");
                                saveEncryptedString("post_functionality", "YES");
                                saveEncryptedString("vote_functionality", "YES");
                                saveEncryptedString("comment_functionality", "YES");
                                saveEncryptedString("photo_functionality", "YES");
                                saveEncryptedString("video_functionality", "YES");
                                saveEncryptedString("intro_functionality", "YES");

                                if (response.getData() != null && response.getData().getCommunityFunctionality() != null) {

                                    CommunityFunctionality communityFunctionality = response.getData().getCommunityFunctionality();

                                    if (communityFunctionality.getAGENDA() != null
                                            && communityFunctionality.getAGENDA().equalsIgnoreCase("NO")) {
                                        // The server's own string is stored, so the case may
                                        // differ from "NO".
                                        saveEncryptedString("agenda_functionality", communityFunctionality.getAGENDA());
                                    }

                                    if (communityFunctionality.getPOLL() != null
                                            && communityFunctionality.getPOLL().equalsIgnoreCase("NO")) {
                                        saveEncryptedString("poll_functionality", communityFunctionality.getPOLL());
                                    }

                                    if (communityFunctionality.getPOST() != null
                                            && communityFunctionality.getPOST().equalsIgnoreCase("NO")) {
                                        saveEncryptedString("post_functionality", communityFunctionality.getPOST());
                                    }

                                    if (communityFunctionality.getVOTE() != null
                                            && communityFunctionality.getVOTE().equalsIgnoreCase("NO")) {
                                        saveEncryptedString("vote_functionality", communityFunctionality.getVOTE());
                                    }

                                    if (communityFunctionality.getCOMMENT() != null
                                            && communityFunctionality.getCOMMENT().equalsIgnoreCase("NO")) {
                                        saveEncryptedString("comment_functionality", communityFunctionality.getCOMMENT());
                                    }

                                    if (communityFunctionality.getPHOTO() != null
                                            && communityFunctionality.getPHOTO().equalsIgnoreCase("NO")) {
                                        saveEncryptedString("photo_functionality", communityFunctionality.getPHOTO());
                                    }

                                    if (communityFunctionality.getVIDEO() != null
                                            && communityFunctionality.getVIDEO().equalsIgnoreCase("NO")) {
                                        saveEncryptedString("video_functionality", communityFunctionality.getVIDEO());
                                    }

                                    if (communityFunctionality.getINTRO() != null
                                            && communityFunctionality.getINTRO().equalsIgnoreCase("NO")) {
                                        saveEncryptedString("intro_functionality", communityFunctionality.getINTRO());
                                    }

                                }

                            } else {
                                // A non-200 status shows an error dialog. Transport errors in
                                // onError are ignored.
                                if (activity != null) {
                                    showErrorDialog(activity, context, response.getStatus() + "", response.getMessage() + "");
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(String str) {

                    }
                });
            }
        }
    }

    public int dpToPx2(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel instead of truncating. For
        // example, 3dp at density 1.5 gives 4.5 + 0.5, which becomes 5.
        return (int) ((dp * density) + 0.5f);
    }

    public String getMimeType(String url) {
        String type = null;
        Uri uri = Uri.fromFile(new File(url));
        if (uri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
            ContentResolver cR =context.getContentResolver();
            type = cR.getType(uri);
        } else {
            // The extension is lowercased before lookup. An unknown extension leaves the result
            // null, so callers must handle null.
            String fileExtension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension.toLowerCase());
        }

        return type;
    }

    public List<ProductImage> parseProductImages(String imagesJsonString){
        System.out.println("Json string = " + imagesJsonString);
        List<ProductImage> images = new ArrayList<>();
        try {
            Gson gson = new Gson();
            // On malformed JSON the exception is logged and the empty list created above is
            // returned.
            images = gson.fromJson(imagesJsonString,
                    new TypeToken<List<ProductImage>>(){}.getType());
        } catch (JsonSyntaxException e){
            e.printStackTrace();
        }

        return images;
    }

}
