package com.torritra.helper;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torritra.activity.AttendeeProfileActivity;
import com.torritra.activity.FullScreenImageActivity;
import com.torritra.activity.SearchFeedActivity;
import com.torritra.api.ApiCallback;
import com.torritra.api.ApiClient2;
import com.torritra.callback.ResponseCallback;
import com.torritra.ifp.R;
import com.torritra.models.BodyParameterClass;
import com.torritra.models.statecall.offline.FilesArray;
import com.torritra.models.statecall.offline.ProductVideo;
import com.torritra.models.statecall.offline.SessionStreamTab;
import com.torritra.models.statecall.offline.SpotlightBanner;
import com.torritra.models.statecall.offline.WelcomeVideo;
import com.torritra.notificationToast.CustomSnackbar;
import com.torritra.reponsemodels.MainResponse;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GeneralHelper {

    private Context context;

    static {
        // Runs once when the class is first loaded. The native methods below bind to this library,
        // and a missing library fails class loading with UnsatisfiedLinkError.
        System.loadLibrary("native-lib");
    }

    private native static String firbaseApplicationId();

    private native static String firbaseApiKey();

    private native static String firbaseDatabaseUrl();

    private native static String key();

    private String languageCode = "torritra_app_main_pref";

    public Dialog dialog;
    public ApiClient2 apiClient;

    public CustomSnackbar toast;

    public GeneralHelper(Context context) {
        this.context = context;
    }

    public static String buildProfileImageUrl(String imgDownloadPath, String email, boolean profileImagePresent) {
        if (profileImagePresent) {
            String initial;
            if (email == null || email.trim().isEmpty() || email.trim().length() <= 1) {
                initial = email;
            } else {
                initial = "" + email.charAt(0);
            }
            return imgDownloadPath + "profile/" + initial.toUpperCase() + ".png";
        }

        return imgDownloadPath + "profile/default_hash.png";
    }

    /**
     * Moves the first task whose base intent has the launcher category to the front. Other tasks
     * are left in place.
     */
    public static void bringAppToFront(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.AppTask> appTasks = activityManager.getAppTasks();

        for (ActivityManager.AppTask task : appTasks) {
            Intent baseIntent = task.getTaskInfo().baseIntent;

            Set<String> categories = baseIntent.getCategories();
            if (categories != null && categories.contains(Intent.CATEGORY_LAUNCHER)) {
                if (Build.VERSION.SDK_INT >= 21) {
                    task.moveToFront();
                }
                break;

            }
        }
    }

    /**
     * Non-lenient parsing rejects impossible dates such as "31/02/2020". parse(String) ignores
     * text after a valid date.
     */
    private boolean isValidDate(String inDate) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        dateFormat.setLenient(false);
        try {
            dateFormat.parse(inDate);
        } catch (ParseException pe) {
            return false;
        }
        return true;
    }

    /**
     * ACTION_SENDTO with "mailto:" limits the chooser to email apps. A missing handler is caught
     * and only logged.
     */
    public static void sendEmail(Context context, String email) {
        try {
            Intent intent = new Intent(Intent.ACTION_SENDTO).setData(Uri.parse("mailto:"));
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
            intent.putExtra(Intent.EXTRA_SUBJECT, "");
            intent.putExtra(Intent.EXTRA_TEXT, "");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private String getVideoPathFromDocument(Uri videoUri, Context context) {
        String filePath = null;
        try {
            // Non-document URIs and failures both return null.
            if (DocumentsContract.isDocumentUri(context, videoUri)) {
                String wholeID = DocumentsContract.getDocumentId(videoUri);

                String id = "";

                // Document ids look like "video:123", and the part after the colon is the media
                // row id. Without a colon the id stays "" and no row matches.
                if (wholeID.contains(":")) {
                    id = wholeID.split(":")[1];
                }

                String[] column = {MediaStore.Images.Media.DATA};

                // where id is equal to
                String sel = MediaStore.Images.Media._ID + "=?";

                Cursor cursor = context.getContentResolver().
                        query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, column, sel, new String[]{id}, null);

                int columnIndex = cursor.getColumnIndex(column[0]);

                if (cursor.moveToFirst()) {
                    filePath = cursor.getString(columnIndex);
                }
                cursor.close();
            }
        } catch (Exception e) {
            System.out.print("Something wrong with file path = " + e.getMessage());
        }
        return filePath;
    }


    /**
     * color is a color resource id, not an ARGB value, and setTransparent replaces it. Below
     * Lollipop only the layout flags are applied.
     */
    public static void setStatusBarColor2(Context context, Window window, boolean setTransparent, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // These flags let content draw under the status bar, so layouts must handle the top
            // inset.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

            if (setTransparent) {
                color = R.color.transparent;
            }

            window.setStatusBarColor(ContextCompat.getColor(context, color));
        } else {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (setTransparent) {
                    color = R.color.transparent;
                }

                window.setStatusBarColor(ContextCompat.getColor(context, color));
            }
        }
    }

    /**
     * NEW_TASK allows a non-Activity context, and CLEAR_TOP reuses an existing viewer instance.
     */
    public static void openFullScreenImage(Context context, String image_url, String came_from, String shortcutName, String title, View view) {

        try {
            Intent intent = new Intent(context, FullScreenImageActivity.class);
            intent.putExtra("image_url", image_url);
            intent.putExtra("title", title);
            intent.putExtra("camefrom", came_from);
            intent.putExtra("placeholder", shortcutName);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        } catch (Exception error) {
            error.printStackTrace();
        }
    }

    /**
     * The copy is always ARGB_8888 whatever the source config. The int buffer costs 4 bytes per
     * pixel, e.g. 4 MB for 1000x1000.
     */
    private Bitmap copyBitmap(Bitmap source) {
        int[] pixels = new int[source.getWidth() * source.getHeight()];
        source.getPixels(pixels, 0, source.getWidth(), 0, 0, source.getWidth(), source.getHeight());

        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, result.getWidth(), 0, 0, result.getWidth(), result.getHeight());

        return result;
    }

    /**
     * Replacements are case-sensitive literal matches, so "<EM>" or "<p class=...>" pass through.
     * Newlines are converted first so the later <br> insertions are not affected.
     */
    public static String toHtmlBreaks(String text) {
        text = text.replaceAll("\n", "<br>");
        //Replacing <em> tags to italics tags as TextView doesn't support <em>
        text = text.replaceAll("<em>", "<i>").replaceAll("<p>", "");
        text = text.replaceAll("<pre>", "").replaceAll("</pre>", "<br>");
        text = text.replaceAll("</p>", "<br>");
        text = text.replaceAll("</em>", "</i>");
        text = text.replaceAll("<strong>", "<b>");
        text = text.replaceAll("</strong>", "</b>");
        return text;
    }

    /**
     * Gives one column per 180 dp of width: 1080 px at density 3 is 360 dp, which gives 2. Screens
     * narrower than 180 dp give 0.
     */
    public static int getGridColumns(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        float dpWidth = displayMetrics.widthPixels / displayMetrics.density;
        int columns = (int) (dpWidth / 180);
        return columns;
    }

    /**
     * True for both large and xlarge size classes.
     */
    public static boolean isLargeScreen(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Lines are joined with '\n' and no trailing newline. An IOException returns null, and the
     * reader is closed either way.
     */
    private String readAssetFile(Context context, String fileName) {
        BufferedReader reader = null;

        try {
            StringBuilder buf = new StringBuilder();
            InputStream json = context.getAssets().open(fileName);
            reader = new BufferedReader(new InputStreamReader(json));

            // do reading, usually loop until end of file reading
            String mLine;
            boolean firstLine = true;

            while ((mLine = reader.readLine()) != null) {
                if (firstLine) {
                    firstLine = false;
                } else {
                    buf.append('\n');
                }

                buf.append(mLine);
            }
            return buf.toString();
        } catch (IOException e) {
            //log the exception
            Log.e("Responsive", "Error opening asset " + fileName);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    //log the exception
                    Log.e("Responsive", "Error closing asset " + fileName);
                }
            }
        }
        return null;
    }

    /**
     * Only ASCII letters count, and null or blank input gives false.
     */
    public static boolean startsWithLetter(String str) {
        if (str == null || str.trim().isEmpty())
            return false;

        String first = str;

        if (str.length() > 1) {
            first = str.charAt(0) + "";
        }

        Pattern p = Pattern.compile("[A-Za-z]");
        Matcher m = p.matcher(first);
        return m.find();
    }

    /**
     * Only the first occurrence of each keyword is bolded. Blank keywords are skipped, and
     * matching ignores case.
     */
    public static SpannableStringBuilder boldHighlightKeywords(String str, List<String> keywords) {

        SpannableStringBuilder highlighted = new SpannableStringBuilder(str);

        for (String keyword : keywords) {

            if (keyword.length() > 0) {
                if (!keyword.trim().equals("")) {
                    // Option 'Locale' is needed to prevent case-conversion errors
                    // by applying rules from the deafult locale to non-latin strings.
                    String revisedString = str.toLowerCase(Locale.US);
                    String revisedKeyword = keyword.toLowerCase(Locale.US);
                    int start = revisedString.indexOf(revisedKeyword);
                    int end = start + revisedKeyword.length();
                    if (start < 0 || end < 0) {
                        continue; // For an empty or unmatched keyword
                    }

                    highlighted.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }

        return highlighted;
    }

    public static String getUrlLastSegment(String url) {
        if (url == null) {
            return "";
        } else {
            try {
                URL _url = new URL(url);
                String host = _url.getHost();
                if (host.length() > 0 && url.endsWith(host)) {
                    return "";
                }
            } catch (MalformedURLException e) {
                return "";
            }
        }

        int startIndex = url.lastIndexOf('/') + 1;
        int length = url.length();

        // restrict to first of any query or fragment delimiter (?,#)
        int queryIndex = url.lastIndexOf('?');
        int fragmentIndex = url.lastIndexOf('#');
        // The earlier of '?' and '#' bounds the segment, and the full length is used when neither
        // appears.
        int end = Math.min(
                queryIndex == -1 ? length : queryIndex,
                fragmentIndex == -1 ? length : fragmentIndex
        );

        return url.substring(startIndex, end);
    }

    /**
     * Hashtags here are '#' followed by letters, digits, '_' or '-', matched in the rendered HTML
     * text.
     */
    public static SpannableString boldHashtags(String text) {
        Spanned htmlSpanned = Html.fromHtml(text.replace("\n", "<br>"));
        SpannableString spannableString = new SpannableString(htmlSpanned);

        Pattern p = Pattern.compile("#([A-Za-z0-9_-]+)");
        Matcher m = p.matcher(spannableString);
        while (m.find()) {
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }
    /**
     * Malformed JSON yields an empty list here, whereas the other parse methods let Gson's
     * exception reach the caller.
     */
    public List<ProductVideo> parseProductVideos(String posts) {

        List<ProductVideo> productVideoList;

        try {
            System.out.println("post = kuch nai");
            productVideoList = new Gson().fromJson(posts, new TypeToken<List<ProductVideo>>() {
            }.getType());
            System.out.println("post = " + productVideoList.size());
            return productVideoList;

        } catch (Exception ignored) {
            return new ArrayList<ProductVideo>();
        }
    }

    /**
     * Relays the API result to a ResponseCallback, mapping onError to onFailure.
     */
    public void fetchAgendaData(Activity activity, String agendaId, String path, ResponseCallback callback1) {
        BodyParameterClass bodyParameterClass = new BodyParameterClass(this);
        bodyParameterClass.agenda_id = agendaId;

        ApiClient2.getInstance(context).callApi(activity, path, bodyParameterClass, new ApiCallback() {
            @Override
            public void onSuccess(MainResponse result) {
                callback1.onSuccess(result);
            }

            @Override
            public void onError(String error) {
                callback1.onFailure(error);
            }
        });
    }

    /**
     * Gson returns null for null or empty input, so the size log throws NullPointerException in
     * that case.
     */
    public List<SpotlightBanner> parseSpotlightBanners(String posts) {

        List<SpotlightBanner> spotlightBannerList;

        System.out.println("post = kuch nai");
        spotlightBannerList = new Gson().fromJson(posts, new TypeToken<List<SpotlightBanner>>() {
        }.getType());
        System.out.println("post = " + spotlightBannerList.size());
        return spotlightBannerList;

    }

    /**
     * Unlike boldHashtags, any non-space run counts, so "#fun!" is returned as "#fun!". Hashtags
     * are returned in text order, and duplicates are kept.
     */
    public List<String> extractHashtags(String edittext){

        Pattern MY_PATTERN = Pattern.compile("#(\\S+)");
        Matcher mat = MY_PATTERN.matcher(edittext);
        List<String> hashTaglist = new ArrayList<String>();
        while (mat.find()) {
            System.out.println(mat.group(1));
            hashTaglist.add("#" + mat.group(1));
        }

        return hashTaglist;
    }

    /**
     * Same matching as boldHighlightKeywords: first occurrence only, ignoring case, coloured with
     * the theme preference.
     */
    public SpannableStringBuilder colorHighlightKeywords(String str, List<String> keywords) {

        SpannableStringBuilder highlighted = new SpannableStringBuilder(str);

        for (String keyword : keywords) {

            if (keyword.length() > 0) {
                if (!keyword.trim().equals("")) {
                    // Option 'Locale' is needed to prevent case-conversion errors
                    // by applying rules from the deafult locale to non-latin strings.
                    String revisedString = str.toLowerCase(Locale.US);
                    String revisedKeyword = keyword.toLowerCase(Locale.US);
                    int start = revisedString.indexOf(revisedKeyword);
                    int end = start + revisedKeyword.length();
                    if (start < 0 || end < 0) {
                        continue; // For an empty or unmatched keyword
                    }

                    highlighted.setSpan(new ForegroundColorSpan(Color.parseColor(getPref(Utility.THEME_COLOR))),start , end
                            , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }


        }

        return highlighted;
    }


    public List<SessionStreamTab> parseSessionStreamTabs(String posts) {
        List<SessionStreamTab> aboutArrayList;

        System.out.println("post = kuch nai");
        aboutArrayList = new Gson().fromJson(posts, new TypeToken<List<SessionStreamTab>>() {
        }.getType());
        System.out.println("post = " + aboutArrayList.size());
        return aboutArrayList;
    }

    /**
     * An empty string is read as epoch 0, and non-numeric input throws NumberFormatException. "kk"
     * gives hours 01–24, so midnight prints as "24". The hour is formatted in the device default
     * zone after conversion.
     */
    public String formatHourInZone(String createdTime, String currentTimeZone) {

        createdTime = createdTime.equalsIgnoreCase("") ? "0" : createdTime;

        long timestamp = Long.parseLong(createdTime);

        String time;
        SimpleDateFormat dateFormat = new SimpleDateFormat("kk");

        String timeZone = TimeZone.getDefault().getID();

        Calendar calendar = Calendar.getInstance();
        long dateTime = convertTimeZone(timestamp, timeZone, currentTimeZone);
        calendar.setTimeInMillis(dateTime);
        time = dateFormat.format(calendar.getTime());
        return time;
    }

    /**
     * Each entry is either "name~~~id" (a user tag opening that profile) or a plain hashtag
     * (opening search). Both are compiled as regular expressions, so every occurrence in the
     * rendered text gets a span. An entry that fails to compile is logged and skipped, and the
     * other entries still apply.
     */
    public void setClickableTags(String str, ArrayList<String> tagged_user_array,
                                 TextView captionTxtVw) {

        // Newlines become <br> before fromHtml because HTML collapses them, and matching runs on
        // the rendered text so span offsets line up with what the TextView shows.
        Spanned htmlSpanned = Html.fromHtml(str.replace("\n", "<br>"));
        SpannableString spannableString = new SpannableString(htmlSpanned);

        System.out.println("Something with tagged user list - " + tagged_user_array);
        // setting the value(hashtags and user tags) dynamically
        String targetId;
        for (int i = 0; i < tagged_user_array.size(); i++) {
            // "name~~~id" entries are user tags, anything else is a hashtag
            if (tagged_user_array.get(i).split("~~~").length >= 2) {
                String tagged_user_name = tagged_user_array.get(i).split("~~~")[0];
                targetId = tagged_user_array.get(i).split("~~~")[1];
                try {
                    Pattern p = Pattern.compile(tagged_user_name);
                    Matcher m = p.matcher(spannableString);
                    while (m.find()) {
                        final String finalTargetId = targetId;
                        ClickableSpan clickableSpan = new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {
                                Intent intent = new Intent(context, AttendeeProfileActivity.class);
                                intent.putExtra("cameFrom", "NotificationListAdapter");
                                intent.putExtra("name", "");
                                intent.putExtra("targetId", finalTargetId);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                super.updateDrawState(ds);
                                ds.setUnderlineText(false);
                                // Color.parseColor throws IllegalArgumentException unless the
                                // theme preference holds a string such as "#RRGGBB".
                                ds.setColor(Color.parseColor(getPref(Utility.THEME_COLOR)));
                            }
                        };
                        spannableString.setSpan(clickableSpan, m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                } catch (Exception e) {
                    System.out.println("This is user tag clickable 1 -- " + e.getMessage());
                }
            } else {
                try {
                    Pattern p = Pattern.compile(tagged_user_array.get(i));
                    Matcher m = p.matcher(spannableString);
                    while (m.find()) {
                        // The list is read again when clicked, so it must still hold this hashtag
                        // at this index then.
                        final int index = i;
                        ClickableSpan clickableSpan = new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {
                                Intent intent = new Intent(context, SearchFeedActivity.class);
                                intent.putExtra("cameFrom", "feed_advance_filter_hashtag_click");
                                intent.putExtra("search_value", tagged_user_array.get(index));
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                super.updateDrawState(ds);
                                ds.setUnderlineText(false);
                                ds.setColor(Color.parseColor(getPref(Utility.THEME_COLOR)));
                            }
                        };
                        spannableString.setSpan(clickableSpan, m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                } catch (Exception e) {
                    System.out.println("This is user tag clickable 2 -- " + e.getMessage());
                }
            }
        }
        // ClickableSpan only receives taps with LinkMovementMethod set, and the transparent
        // highlight hides the tap box.
        captionTxtVw.setLinksClickable(true);
        captionTxtVw.setMovementMethod(LinkMovementMethod.getInstance());
        captionTxtVw.setText(spannableString, TextView.BufferType.SPANNABLE);
        captionTxtVw.setHighlightColor(Color.TRANSPARENT);
    }

    public List<FilesArray> parseFilesArray(String posts) {
        List<FilesArray> filesArrayList;

        System.out.println("post = kuch nai");
        filesArrayList = new Gson().fromJson(posts, new TypeToken<List<FilesArray>>() {
        }.getType());
        return filesArrayList;
    }

    /**
     * Returns a display height capped at two-thirds of the screen height. On a 1080x1920 screen
     * the cap is 1280, and a 360x360 image gives (360/360)*1080 = 1080. A zero dimension falls
     * back to 360x360, and a negative one yields the cap.
     */
    public int calculateImageHeight(Activity activity, float width3, float height3) {

        float height2 = height3;

        if (height2 == 0 || width3 == 0) {
            height2 = 360;
            width3 = 360;

            System.out.print(" Height  = " + height2 + " Width  = " + width3);
        }

        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        float height = displayMetrics.heightPixels;
        float width = displayMetrics.widthPixels;

        int st = Math.round((height / 3) * 2);

        float imageHeight = ((height2 > 0) && (width3 > 0)) ? ((width3 / height2) * width) : 0;

        if (imageHeight > 0 && imageHeight < st) {
            return Math.round(imageHeight);
        }

        return Math.round(st);
    }

    public void sendMeetingAnalytics(Activity activity, String meetingId, ApiCallback apiCallback) {
        BodyParameterClass bodyParameterClass = new BodyParameterClass(this);
        bodyParameterClass.meetingId = meetingId;
        bodyParameterClass.type = "AGORA";

        // The client is created lazily and kept for later calls.
        if (apiClient == null) {
            apiClient = ApiClient2.getInstance(context);
        }

        apiClient.callApi(activity, "meeting_analytics", bodyParameterClass, new ApiCallback() {
            @Override
            public void onSuccess(MainResponse result) {
                apiCallback.onSuccess(result);
            }

            @Override
            public void onError(String error) {
                apiCallback.onError(error);
            }
        });
    }


    public List<WelcomeVideo> parseWelcomeVideos(String posts) {
        List<WelcomeVideo> welcomeVideoList;
        System.out.println("post = kuch nai");
        welcomeVideoList = new Gson().fromJson(posts, new TypeToken<List<WelcomeVideo>>() {
        }.getType());
        return welcomeVideoList;
    }

    /**
     * Formats the instant as wall-clock text in zone2, then parses that text in the device default
     * zone, returning a timestamp whose default-zone clock reading equals zone2's. With a UTC
     * device and zone2 "Asia/Kolkata", 12:00:00 UTC becomes 17:30:00 UTC, a shift of +5:30 h.
     * Milliseconds are dropped by the pattern, and on any exception the input comes back
     * unchanged.
     */
    public long shiftTimeToZone(long timeZone1Ts, String zone2) {

        try {
            String dateFormat = "yyyy.MM.dd HH:mm:ss";
            SimpleDateFormat df = new SimpleDateFormat(dateFormat);

            Date dateObject = new Date(timeZone1Ts);

            df.setTimeZone(TimeZone.getTimeZone(zone2));
            String myTime = df.format(dateObject);

            // A fresh formatter is needed because it must parse in the default zone, not in zone2.
            df = new SimpleDateFormat(dateFormat);

            Date output = df.parse(myTime);

            long timeZone2Ts = output.getTime();

            return timeZone2Ts;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return timeZone1Ts;
    }


    /**
     * Tries the document-provider lookup first, then the DATA column of the URI itself, and
     * finally uri.getPath(). Query failures are swallowed so the next step still runs.
     */
    public String getFilePathFromUri(Uri uri, Context context) {
        String filePath = null;
        boolean isKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;

        if (isKitKat) {
            filePath = getVideoPathFromDocument(uri, context);
        }

        if (filePath != null) {
            return filePath;
        }

        Cursor c;

        try {
            c = context.getContentResolver().query(uri, new String[]
                    {MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (c != null) {
                if (c.moveToFirst()) {
                    final int columnIndex = c.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    filePath = c.getString(columnIndex);
                }
                c.close();
            }
        } catch (Exception ex) {
        }
        return (filePath == null) ? uri.getPath() : filePath;
    }

    /**
     * Tries the Instagram app first. If that start throws because the app is absent, any viewer
     * for the URL is used, and nothing happens when none resolves.
     */
    public void openInstagramUrl(Context context, String url) {
        Uri uri = Uri.parse(url);
        Intent likeIng = new Intent(Intent.ACTION_VIEW, uri);

        likeIng.setPackage("com.instagram.android");

        likeIng.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(likeIng);
        } catch (Exception e) {
            Uri uri2 = Uri.parse(url);
            Intent intent2 = new Intent(Intent.ACTION_VIEW, uri2);
            intent2.setData(uri2);
            intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            if (intent2.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent2);
            }

        }
    }

    /**
     * Rounds to at most two decimals and drops trailing zeros: "3.14159" gives "3.14" and "5.0"
     * gives "5". Grouping and separators follow the default locale, e.g. "1,234.5" in US English.
     * Non-numeric input throws NumberFormatException.
     */
    public String formatDecimal(String number) {
        Double fNumber = Double.parseDouble(number);
        DecimalFormat formatter = new DecimalFormat();
        formatter.setMaximumFractionDigits(2);
        formatter.setMinimumFractionDigits(0);
        return formatter.format(fNumber);
    }
}
