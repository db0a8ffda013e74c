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
import com.torritra.interfaces.ResponseCallback;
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
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.torritra.activity.SpeakerProfileActivity;
import com.torritra.api.ApiClient;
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
import io.socket.client.Socket;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.text.format.DateUtils;
import android.view.WindowManager;
import android.widget.FrameLayout;
import com.torritra.activity.OnBoardingActivity;
import com.torritra.interfaces.NetworkListener;
import java.util.Map;
import android.content.res.ColorStateList;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import com.google.android.material.textfield.TextInputLayout;
import java.lang.reflect.Field;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torritra.reponsemodels.UserProfileField;
import java.util.HashMap;
import java.util.Iterator;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.torritra.adapter.FileListAdapter;
import com.torritra.reponsemodels.SurveyQuestionList;
import java.util.Arrays;
import java.util.regex.MatchResult;
import android.Manifest;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.provider.CalendarContract;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.Toast;
import androidx.appcompat.widget.AppCompatImageView;
import com.torritra.activity.PreviewAppActivity;
import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;
import androidx.appcompat.widget.Toolbar;
import com.torritra.reponsemodels.GroupOption;
import com.torritra.reponsemodels.GroupValueArray;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import com.rengwuxian.materialedittext.MaterialEditText;
import android.util.Patterns;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import com.torritra.adapter.FeedImageAdapter;
import com.torritra.api.ApiRequestFactory;
import com.torritra.models.statecall.Bottom;
import com.torritra.models.statecall.SideMenu;
import com.torritra.models.statecall.StateCallResponse;
import com.torritra.reponsemodels.FeedMultiImageUploadProgress;
import java.io.File;
import java.text.NumberFormat;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import com.torritra.fragment.AgendaListFragment;
import android.app.NotificationManager;
import android.content.ContentResolver;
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
import com.google.gson.JsonSyntaxException;
import com.torritra.activity.LoginActivity;
import com.torritra.api.ApiConstants;
import com.torritra.application.ChatApplication;
import com.torritra.models.statecall.offline.ProductImage;
import com.torritra.reponsemodels.CommunityFunctionality;



public class GeneralHelper {

    /**
     * Resource lookups in showUploadedState, showUploadingState and the Toast fallback in
     * showToast read this field, so it must be non-null before they run.
     */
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

    /**
     * Holds the most recent snackbar created by showToast.
     */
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
    public static boolean startsWithLetter(String text) {
        if (text == null || text.trim().isEmpty())
            return false;

        String first = text;

        if (text.length() > 1) {
            first = text.charAt(0) + "";
        }

        Pattern p = Pattern.compile("[A-Za-z]");
        Matcher m = p.matcher(first);
        return m.find();
    }

    /**
     * Only the first occurrence of each keyword is bolded. Blank keywords are skipped, and
     * matching ignores case.
     */
    public static SpannableStringBuilder boldHighlightKeywords(String text, List<String> keywords) {

        SpannableStringBuilder highlighted = new SpannableStringBuilder(text);

        for (String keyword : keywords) {

            if (keyword.length() > 0) {
                if (!keyword.trim().equals("")) {
                    // Option 'Locale' is needed to prevent case-conversion errors
                    // by applying rules from the deafult locale to non-latin strings.
                    String revisedString = text.toLowerCase(Locale.US);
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

        int length = url.length();

        // restrict to first of any query or fragment delimiter (?,#)
        int queryIndex = url.indexOf('?');
        int fragmentIndex = url.indexOf('#');
        // The earlier of '?' and '#' bounds the segment, and the full length is used when neither
        // appears.
        int end = Math.min(
                queryIndex == -1 ? length : queryIndex,
                fragmentIndex == -1 ? length : fragmentIndex
        );
        int startIndex = url.lastIndexOf('/', end - 1) + 1;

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
    public void fetchAgendaData(Activity activity, String agendaId, String path, ResponseCallback callback) {
        BodyParameterClass bodyParameterClass = new BodyParameterClass(this);
        bodyParameterClass.agenda_id = agendaId;

        ApiClient2.getInstance(context).refreshEvent(activity, path, bodyParameterClass, new ApiCallback() {
            @Override
            public void onSuccess(MainResponse result) {
                callback.onSuccess(result);
            }

            @Override
            public void onError(String error) {
                callback.onFailure(error);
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
    public SpannableStringBuilder colorHighlightKeywords(String text, List<String> keywords) {

        SpannableStringBuilder highlighted = new SpannableStringBuilder(text);

        for (String keyword : keywords) {

            if (keyword.length() > 0) {
                if (!keyword.trim().equals("")) {
                    // Option 'Locale' is needed to prevent case-conversion errors
                    // by applying rules from the deafult locale to non-latin strings.
                    String revisedString = text.toLowerCase(Locale.US);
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
    public void setClickableTags(String caption, ArrayList<String> tagged_user_array,
                                 TextView captionTxtVw) {

        // Newlines become <br> before fromHtml because HTML collapses them, and matching runs on
        // the rendered text so span offsets line up with what the TextView shows.
        Spanned htmlSpanned = Html.fromHtml(caption.replace("\n", "<br>"));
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
    public int calculateImageHeight(Activity activity, float sourceWidth, float sourceHeight) {

        float ratioHeight = sourceHeight;

        if (ratioHeight == 0 || sourceWidth == 0) {
            ratioHeight = 360;
            sourceWidth = 360;

            System.out.print(" Height  = " + ratioHeight + " Width  = " + sourceWidth);
        }

        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        float height = displayMetrics.heightPixels;
        float width = displayMetrics.widthPixels;

        int maxHeight = Math.round((height / 3) * 2);

        float imageHeight = ((ratioHeight > 0) && (sourceWidth > 0)) ? ((sourceWidth / ratioHeight) * width) : 0;

        if (imageHeight > 0 && imageHeight < maxHeight) {
            return Math.round(imageHeight);
        }

        return Math.round(maxHeight);
    }

    public void sendMeetingAnalytics(Activity activity, String meetingId, ApiCallback apiCallback) {
        BodyParameterClass bodyParameterClass = new BodyParameterClass(this);
        bodyParameterClass.meetingId = meetingId;
        bodyParameterClass.type = "AGORA";

        // The client is created lazily and kept for later calls.
        if (apiClient == null) {
            apiClient = ApiClient2.getInstance(context);
        }

        apiClient.refreshEvent(activity, "meeting_analytics", bodyParameterClass, new ApiCallback() {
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
        Intent instagramIntent = new Intent(Intent.ACTION_VIEW, uri);

        instagramIntent.setPackage("com.instagram.android");

        instagramIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(instagramIntent);
        } catch (Exception e) {
            Uri webUri = Uri.parse(url);
            Intent webIntent = new Intent(Intent.ACTION_VIEW, webUri);
            webIntent.setData(webUri);
            webIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            if (webIntent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(webIntent);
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
                                 final String url, final Double latitude, final Double longitude) {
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
                        // latitude and longitude are joined with a comma after "q="; a null Double becomes
                        // the text "null".
                        String navigation = "google.navigation:q="+String.valueOf(latitude)+","+String.valueOf(longitude);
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
                        if (intent.resolveActivity(context.getPackageManager()) != null) {
                             context.startActivity(intent);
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
                   return context.getResources().getString(R.string.yesterday).toUpperCase();
               }
              else if(diff < 2592030000L){

                   current = formatDateDefaultZone(String.valueOf(now), getPref(Utility.TIMEZONE));
                   String mLast = formatDateDefaultZone(String.valueOf(timeInMillis), getPref(Utility.TIMEZONE));

                   String daysAgo = getDaysBetween(mLast, current);
                   // Only a gap of 2 to 5 days is shown as "N days ago"; 1 or 6 and above fall
                   // back to the slash date.
                   if (daysAgo.equalsIgnoreCase("2") || daysAgo.equalsIgnoreCase("3") || daysAgo.equalsIgnoreCase("4")
                           || daysAgo.equalsIgnoreCase("5")) {
                       return daysAgo+" "+context.getResources().getString(R.string.days_ago);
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

                return daysAgo+" "+context.getResources().getString(R.string.days_ago);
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
                RequestBuilder<Bitmap> imageRequest = Glide.with(context).asBitmap().load(image.isEmpty() ? iUrl : image)
                        .thumbnail(Glide.with(context).asBitmap().load(iUrl));
                imageRequest.into(ivProfile);
            }
            else if(image.isEmpty()) {
                if(iUrl.isEmpty())
                    ivProfile.setVisibility(View.INVISIBLE);
            }
            else{
                ivProfile.setVisibility(View.VISIBLE);
                RequestBuilder<Drawable> imageRequest = Glide.with(context).load(image);
                imageRequest.into(ivProfile);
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
            final String attendeeName = name;

            btnViewProfile.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Only a non-empty user id opens the profile screen.
                    if(user.getUserId() != null && !user.getUserId().equals("")) {

                        Intent intent = new Intent(context, AttendeeProfileActivity.class);
                        intent.putExtra("cameFrom", "AllEventFeedAdapter");
                        intent.putExtra("name", attendeeName);
                        intent.putExtra("organisation", ""+user.getOrganisationName());
                        intent.putExtra("profileImg", user.getProfilePictures() != null ?
                                ApiClient.BASE_URL + "profile/orignal/" + user.getProfilePictures().getOrignal() : "");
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
            return formatTwoDigitsLocalized("1") + context.getResources().getString(R.string.s);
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
                return formatTwoDigitsLocalized("1") + context.getResources().getString(R.string.s);

            return formatTwoDigitsLocalized("" + s) + context.getResources().getString(R.string.s);
        } else if (diff < 2 * MINUTE_MILLIS) {
            return formatTwoDigitsLocalized("1") + context.getResources().getString(R.string.m);
        } else if (diff < 50 * MINUTE_MILLIS) {
            return formatTwoDigitsLocalized("" + diff / MINUTE_MILLIS) + context.getResources().getString(R.string.m);
        } else if (diff < 90 * MINUTE_MILLIS) {
            return formatTwoDigitsLocalized("1") + context.getResources().getString(R.string.h);
        } else if (diff < 24 * HOUR_MILLIS) {
            return formatTwoDigitsLocalized("" + diff / HOUR_MILLIS) + context.getResources().getString(R.string.h);
        } else if (diff < 48 * HOUR_MILLIS) {
            return formatTwoDigitsLocalized("1") + context.getResources().getString(R.string.d);
        } else if (diff < 2592030000L) {
            return formatTwoDigitsLocalized("" + diff / DAY_MILLIS) + context.getResources().getString(R.string.d);
        } else {
            // Months count as 30 days: 45 days gives 1mo and 400 days gives 13 months, which the
            // branch below turns into 1y.
            long months = diff / 30 / DAY_MILLIS;

            if(months == 1) {
                return formatTwoDigitsLocalized("" + months) + context.getResources().getString(R.string.mo);
            }
            else if(months <= 12) {
                return formatTwoDigitsLocalized("" + months) + context.getResources().getString(R.string.mo);

            }
            else{
                months = months / 12;
                return formatTwoDigitsLocalized("" + months) + context.getResources().getString(R.string.y);

            }
        }
    }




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
            int dialogColor = Color.parseColor(getPref(Utility.THEME_COLOR));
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


    public void sendRequest(Activity activity, Context context, String path, BodyParameterClass bodyParameterClass, NetworkListener networkListener) {

        if (NetworkUtil.isNetworkAvailable(context)) {

            // The apiClient field is replaced on every call and is reused later by
            // updateChannelToken.
            apiClient = ApiClient2.getInstance(context);

            apiClient.refreshEvent(activity, path, bodyParameterClass, new ApiCallback() {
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

        String messageDate = formatDateDefaultZone(String.valueOf(timeInMilliSeconds), getPref(Utility.TIMEZONE));
        String currDate = formatDateDefaultZone(String.valueOf(currentTimeMillis), getPref(Utility.TIMEZONE));

        int messageDay = Integer.parseInt(formatDayOfMonth(String.valueOf(timeInMilliSeconds), getPref(Utility.TIMEZONE)));
        int currentDay = Integer.parseInt(formatDayOfMonth(String.valueOf(currentTimeMillis), getPref(Utility.TIMEZONE)));
        String label = null;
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
            label = formatTwoDigitsLocalized("" + hh) + " " + this.context.getResources().getString(R.string.hours).toLowerCase();
        } else {
            // From 24 hours on, the label comes from the formatted calendar dates in the stored
            // time zone rather than from the elapsed time.
            if(messageDate.equals(currDate)) {
                label = this.context.getResources().getString(R.string.today).toUpperCase();
            } else {
                // A day of month exactly one lower only counts as yesterday if the two formatted
                // dates also match from their third character on. Across a month boundary, such as
                // the 1st after the 31st, this test fails and the plain date is shown.
                if(currentDay == messageDay+1) {
                    //Yesterday
                    String messageDateSub = messageDate.substring(2, messageDate.length());
                    String currDateSub = currDate.substring(2, currDate.length());

                    if(messageDateSub.equals(currDateSub)) {
                        label = this.context.getResources().getString(R.string.yesterday).toUpperCase();
                    } else {
                        if (diffTime < 2592030000L) {
                            label = formatDateOnly2(String.valueOf(timeInMilliSeconds), getPref(Utility.TIMEZONE));
                        } else {
                            label = formatDateOnly2(String.valueOf(timeInMilliSeconds), getPref(Utility.TIMEZONE));
                        }
                    }
                } else {
                    if (diffTime < 2592030000L) {
                        label = formatDateOnly2(String.valueOf(timeInMilliSeconds), getPref(Utility.TIMEZONE));
                    } else {
                        label = formatDateOnly2(String.valueOf(timeInMilliSeconds), getPref(Utility.TIMEZONE));
                    }
                }
            }

        }
        return label;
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
        String messageDate = formatDateDefaultZone(String.valueOf(timeInMilliSeconds), getPref(Utility.TIMEZONE));
        String currDate = formatDateDefaultZone(String.valueOf(currentTimeMillis), getPref(Utility.TIMEZONE));

        int messageDay = Integer.parseInt(formatDayOfMonth(String.valueOf(timeInMilliSeconds), getPref(Utility.TIMEZONE)));
        int currentDay = Integer.parseInt(formatDayOfMonth(String.valueOf(currentTimeMillis), getPref(Utility.TIMEZONE)));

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
            return formatDateDayMonthYear(String.valueOf(timeInMilliSeconds), getPref(Utility.TIMEZONE));
        }
        return formatDateDayMonthYear(String.valueOf(timeInMilliSeconds), getPref(Utility.TIMEZONE));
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

        apiClient.refreshEvent(activity, "update_channel_token_v2", bodyParameterClass, new ApiCallback() {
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

        formatter.setTimeZone(TimeZone.getTimeZone(getPref(Utility.TIMEZONE)));

        if(getPref("selected_language_code").equalsIgnoreCase("ja")) {
            Locale.setDefault(new Locale(getPref("selected_language_code")));
        }
        return formatter.format(date);
    }

    public void sendBusinessRequest(final Activity activity, final Context context, final String requestedTo) {
        final ApiClient2 apiClient = new ApiClient2(context);
        final GeneralHelper generalHelper = new GeneralHelper(context);
        if (NetworkUtil.isNetworkAvailable(context)) {
            // The request is sent only after the user confirms. On success a toast appears for
            // status 200 only, and errors show nothing.
            showAlertDialog(activity, context, activity.getResources().getString(R.string.business_request_title), activity.getResources().getString(R.string.business_request_msg),
                    activity.getResources().getString(R.string.request), activity.getResources().getString(R.string.cancel), new DialogButtonListener() {
                        @Override
                        public void onNegativeClick() {
                        }

                        @Override
                        public void onPositiveClick() {
                            BodyParameterClass bodyParameterClass = new BodyParameterClass(generalHelper);
                            bodyParameterClass.type = "Business";
                            bodyParameterClass.requestedTo = requestedTo;
                            apiClient.refreshEvent(activity, "send_request", bodyParameterClass, new ApiCallback() {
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
        formatter.setTimeZone(TimeZone.getTimeZone(zone.equalsIgnoreCase("") ? getPref(Utility.TIMEZONE) : zone));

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

    public String extractId(String text) {
        // The whole match is kept, so "abc==" returns "abc==" with the equals signs.
        String pattern = "(\\w+)==";
        Pattern compiledPattern = Pattern.compile(pattern);
        Matcher matcher = compiledPattern.matcher(text);
        String result = null;

        if (matcher.find()) {
            result = matcher.group();
        }
        // The "id_" form is tried only when no "==" match exists. Its prefix is removed
        // afterwards, so "id_42" returns "42".
        if (result == null) {
            String pattern2 = "id_(\\w+)";
            Pattern compiledPattern2 = Pattern.compile(pattern2);
            Matcher matcher2 = compiledPattern2.matcher(text);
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
        formatter.setTimeZone(TimeZone.getTimeZone(zone.isEmpty() ? getPref(Utility.TIMEZONE) : zone));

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

        formatter.setTimeZone(TimeZone.getTimeZone(getPref(Utility.TIMEZONE)));
        return formatter.format(date);
    }

    /**
     * Formatting and view helpers. Several of them read stored preferences through getPref and
     * resources through the context field rather than the Context passed in.
     */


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

        Date date = new Date(millis);
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
        // An empty timeZone falls back to the stored time zone preference.
        sdf.setTimeZone(TimeZone.getTimeZone(timeZone.isEmpty() ? getPref(Utility.TIMEZONE) : timeZone));

        // This runs only after sdf exists, so restoring the Japanese default no longer affects
        // this formatter.
        if (getPref("selected_language_code").equalsIgnoreCase("ja"))
            Locale.setDefault(new Locale(getPref("selected_language_code")));

        return sdf.format(date);
    }

    /**
     * language is set only when the selected language equals the base language. Otherwise the
     * request keeps whatever BodyParameterClass holds. Both callbacks are empty, so success and
     * failure are ignored.
     */
    public void changeLanguage(Activity activity) {
        BodyParameterClass bodyParameterClass = new BodyParameterClass(this);
        ApiClient2 apiClient2 = ApiClient2.getInstance(this.context);
        if (getPref("selected_language").equalsIgnoreCase(getPref("base_language"))) {
            bodyParameterClass.language = getPref("selected_language");
        }

        System.out.println("Something with sent language -- "+bodyParameterClass.language);

        apiClient2.refreshEvent(activity, "change_language", bodyParameterClass, new ApiCallback() {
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

        Date date = new Date(millis);
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        sdf.setTimeZone(TimeZone.getTimeZone(getPref(Utility.TIMEZONE)));

        return sdf.format(date);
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
            nameTextview.setTypeface(loadFont(Utility.FONT_NAME));
            nameTextview.setTextColor(context.getResources().getColor(R.color.color_black_87));

            horizontal_layout.addView(nameTextview);

            TextView textView = new TextView(context);
            textView.setText(designationList.get(i));
            textView.setLines(1);
            textView.setTextSize(10);
            textView.setTypeface(loadFont(Utility.FONT_NAME));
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

        Date date = new Date(millis);
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
        sdf.setTimeZone(TimeZone.getDefault());

        return sdf.format(date);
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

            TimeZone defaultTimezone =  TimeZone.getTimeZone(getPref(Utility.TIMEZONE));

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


    // to make body param class
    public BodyParameterClass buildBodyParameters(Activity activity, Context context, String groupName, List<String> intrestModels, ArrayList<UserProfileField> updateProfileFields,
            LoadingDialog loadingDialog, int pageNo, String ID, String type, HashMap<String, LinearLayout> mapAutoList) {
        BodyParameterClass bodyParameterClassedited = new BodyParameterClass(this);
        HashMap<String, String> valueHashMap = new HashMap<>();
        HashMap<String, List<String>> valueArrayHashMap = new HashMap<>();
        JSONObject checkboxOptionsJSONArray = new JSONObject();
        JsonObject jsonObject = new JsonObject();
        boolean validInputs = true;
        // groupValueArray refers to this same JsonObject instance, not a copy.
        bodyParameterClassedited.groupValueArray = jsonObject;
        // The "interest" group sends only the step number and the interest list. Profile fields
        // and mapAutoList are not read on this path.
        if (groupName.equalsIgnoreCase("interest")) {
            bodyParameterClassedited.step_number = ID;
            // A null or empty interest list is sent as "[]", not omitted.
            if (intrestModels == null || intrestModels.size() <= 0) {
                JSONArray jsonArray = new JSONArray();
                bodyParameterClassedited.intrests = jsonArray.toString();
            } else {
                JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < intrestModels.size(); i++) {
                    jsonArray.put(intrestModels.get(i));
                }
                bodyParameterClassedited.intrests = jsonArray.toString();
            }
        } else {
            // An empty field list skips all checks. The object is returned with groupValueArray
            // set and no profile fields.
            if (updateProfileFields.size() > 0) {
                for (int i = 0; i < updateProfileFields.size(); i++) {
                    // Onboarding screens use the onboarding flag and every other screen uses the
                    // show flag. Both flags and the list entry itself must be non-null, because
                    // they are read here before the checks on the next line.
                    boolean isShow = (type.equalsIgnoreCase("onboarding") && updateProfileFields.get(i).getIsUseInOnoarding().equalsIgnoreCase("YES"))
                            || ((!type.equalsIgnoreCase("onboarding")) && (updateProfileFields.get(i).getIsShow().equalsIgnoreCase("YES")));
                    if (updateProfileFields.get(i) != null && updateProfileFields.get(i).getIsRequired() != null &&
                            isShow && updateProfileFields.get(i).getIsRequired().equalsIgnoreCase("YES")) {
                        if (updateProfileFields.get(i).getFieldTypeId().equalsIgnoreCase("5")) {
                            // A required type "5" field must have at least one selected value.
                            // Otherwise the user is told to select one and the build stops.
                            if (updateProfileFields.get(i).getFieldValueArray().size() <= 0) {
                                // The message is shown on the first child of the activity's
                                // content view.
                                showToast((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0), activity.getResources().getString(com.torritra.ifp.R.string.please_select_value_for_msg, updateProfileFields.get(i).getFieldName().toLowerCase()));
                                validInputs = false;
                                // An exception from dismiss is printed and ignored, so the failed
                                // result is still returned. The same pattern guards every abort
                                // below.
                                try {
                                    loadingDialog.dismiss();
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                                break;
                            } else {
                                List<String> fieldDataArray = new ArrayList<>();
                                if (updateProfileFields.get(i).getFieldValueArray() != null && updateProfileFields.get(i).getFieldValueArray().size() > 0) {
                                    for (int j = 0; j < updateProfileFields.get(i).getFieldValueArray().size(); j++) {
                                        if (!updateProfileFields.get(i).getFieldValueArray().get(j).trim().equalsIgnoreCase("")) {
                                            String checkBoxItemValue = "";
                                            // Checkbox entries may carry a "<tempCheckBoxId>~~"
                                            // prefix and only the text after it is kept. With
                                            // tempCheckBoxId "7", the entry "7~~Blue" becomes
                                            // "Blue". The entry "7~~" splits to a single element,
                                            // so it is skipped by the continue below. An entry
                                            // without the prefix is kept whole.
                                            if (updateProfileFields.get(i).getFieldValueArray().get(j).contains(updateProfileFields.get(i).getTempCheckBoxId() + "~~")) {
                                                if (updateProfileFields.get(i).getFieldValueArray().get(j).split(updateProfileFields.get(i).getTempCheckBoxId() + "~~").length > 1 && updateProfileFields.get(i).getFieldValueArray().get(j).split(updateProfileFields.get(i).getTempCheckBoxId() + "~~")[1] != null) {
                                                    checkBoxItemValue = updateProfileFields.get(i).getFieldValueArray().get(j).split(updateProfileFields.get(i).getTempCheckBoxId() + "~~")[1];
                                                } else {
                                                    continue;
                                                }
                                            } else {
                                                checkBoxItemValue = updateProfileFields.get(i).getFieldValueArray().get(j);
                                            }
                                            fieldDataArray.add(checkBoxItemValue);
                                        }
                                    }
                                }
                                // Keyed by field id, so a duplicate id keeps only the last list.
                                valueArrayHashMap.put(updateProfileFields.get(i).getId(), fieldDataArray);
                            }
                        } else if (updateProfileFields.get(i).getFieldTypeId() != null && isShow && updateProfileFields.get(i).getFieldTypeId().equalsIgnoreCase("8")) {
                            // The group lists on the field are reset before collecting. Without
                            // this, a second submit would build on entries left from the previous
                            // attempt.
                            updateProfileFields.get(i).setGroupValueArray(new ArrayList<>());
                            updateProfileFields.get(i).setMapGroupOptions(new HashMap<>());
                            String fieldMetaId = "";
                            if (updateProfileFields.get(i).getId() != null && !updateProfileFields.get(i).getId().isEmpty()) {
                                fieldMetaId = updateProfileFields.get(i).getId();
                            }
                            List<String> temGropupKeys = new ArrayList();
                            String positionTypeValue = "";
                            if (updateProfileFields.get(i).getProperties() != null && updateProfileFields.get(i).getProperties().getFieldTypeName() != null) {
                                positionTypeValue = updateProfileFields.get(i).getProperties().getFieldTypeName().trim();
                            }
                            Iterator teamIterator = mapAutoList.entrySet().iterator();
                            while (teamIterator.hasNext()) {
                                Map.Entry teamEntryValue = (Map.Entry) teamIterator.next();
                                String groupKey = teamEntryValue.getKey().toString();
                                // Every key in mapAutoList must contain an underscore. The segment
                                // after the first underscore is compared with the field id, so
                                // "x_42_0" belongs to field "42". A key without an underscore
                                // throws here.
                                if (groupKey.split("_")[1].equalsIgnoreCase(fieldMetaId)) {
                                    temGropupKeys.add(groupKey);
                                }
                            }
                            // An empty array is registered under this field id before
                            // validateAndCollectTeams runs, so the entry exists even when no group
                            // rows match.
                            try {
                                JSONArray json = new JSONArray();
                                checkboxOptionsJSONArray.put(updateProfileFields.get(i).getId(), json);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // A false result ends the whole build. The field loop stops and the
                            // method returns null.
                            if (validateAndCollectTeams(activity, positionTypeValue, checkboxOptionsJSONArray, temGropupKeys, mapAutoList, bodyParameterClassedited, i, updateProfileFields)) {
                            } else {
                                validInputs = false;
                                try {
                                    loadingDialog.dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                            }
                        } else if (isShow && updateProfileFields.get(i).getFieldTypeId() != null && updateProfileFields.get(i).getFieldTypeId().equalsIgnoreCase("11") && updateProfileFields.get(i).isUploading()) {
                            ViewGroup viewGroup = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
                            String message = activity.getResources().getString(com.torritra.ifp.R.string.uploading_for, updateProfileFields.get(i).getFieldName().toLowerCase());
                            showToast(viewGroup, message);
                            validInputs = false;
                            try {
                                loadingDialog.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        } else if ((updateProfileFields.get(i).getFieldValue() != null && !updateProfileFields.get(i).getFieldValue().isEmpty()) || !isShow) {
                            if (isShow && updateProfileFields.get(i).getFieldValue() != null && !updateProfileFields.get(i).getFieldValue().trim().isEmpty() && !validateProfileField(activity, updateProfileFields.get(i))) {
                                validInputs = false;
                                try {
                                    loadingDialog.dismiss();
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                                break;
                            } else if (updateProfileFields.get(i).getFieldTypeId().equalsIgnoreCase("7") && updateProfileFields.get(i).getDefaultFieldId() != null && updateProfileFields.get(i).getDefaultFieldId().equalsIgnoreCase("12") && updateProfileFields.get(i).getFieldValue() != null && !updateProfileFields.get(i).getFieldValue().trim().isEmpty()
                                    && !Pattern.matches("^(https?://)?(www\\.)?([-a-z0-9]{1,63}\\.)*?[a-z0-9][-a-z0-9]{0,61}[a-z0-9]\\.[a-z]{2,6}(/[-\\w@\\+\\.~#\\?&/=%]*)?$", updateProfileFields.get(i).getFieldValue().trim().toLowerCase())) {
                                showToast((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0), activity.getResources().getString(com.torritra.ifp.R.string.please_enter_valid_format_msg, updateProfileFields.get(i).getFieldName().toLowerCase()));
                                validInputs = false;
                                try {
                                    loadingDialog.dismiss();
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                                break;
                            } else if (updateProfileFields.get(i).getDefaultFieldId() != null && updateProfileFields.get(i).getDefaultFieldId().equalsIgnoreCase("3") && updateProfileFields.get(i).getFieldValue() != null && !updateProfileFields.get(i).getFieldValue().trim().isEmpty() && !isValidEmail(updateProfileFields.get(i).getFieldValue().trim())) {
                                showToast((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0), activity.getResources().getString(com.torritra.ifp.R.string.please_enter_valid_format_msg, updateProfileFields.get(i).getFieldName().toLowerCase()));
                                validInputs = false;
                                try {
                                    loadingDialog.dismiss();
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                                break;
                            } else if (updateProfileFields.get(i).getDefaultFieldId() != null && updateProfileFields.get(i).getDefaultFieldId().equalsIgnoreCase("4") && (updateProfileFields.get(i).getPhoneCode() == null || updateProfileFields.get(i).getPhoneCode().trim().isEmpty())) {
                                showToast((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0), activity.getResources().getString(com.torritra.ifp.R.string.please_select_phone_code_msg));
                                validInputs = false;
                                try {
                                    loadingDialog.dismiss();
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                                break;
                            } else if (updateProfileFields.get(i).getDefaultFieldId() == null || !updateProfileFields.get(i).getDefaultFieldId().equalsIgnoreCase("4") || (updateProfileFields.get(i).getFieldValue() != null && !updateProfileFields.get(i).getFieldValue().trim().isEmpty())) {
                                if (updateProfileFields.get(i).getDefaultFieldId() != null && updateProfileFields.get(i).getDefaultFieldId().equalsIgnoreCase("1")) {
                                    bodyParameterClassedited.firstName = updateProfileFields.get(i).getFieldValue().trim();
                                } else if (updateProfileFields.get(i).getDefaultFieldId() != null && updateProfileFields.get(i).getDefaultFieldId().equalsIgnoreCase("2")) {
                                    bodyParameterClassedited.lastName = updateProfileFields.get(i).getFieldValue().trim();
                                } else if (updateProfileFields.get(i).getDefaultFieldId() != null && updateProfileFields.get(i).getDefaultFieldId().equalsIgnoreCase("3")) {
                                    bodyParameterClassedited.email = updateProfileFields.get(i).getFieldValue().trim();
                                } else if (updateProfileFields.get(i).getDefaultFieldId() != null && updateProfileFields.get(i).getDefaultFieldId().equalsIgnoreCase("4")) {
                                    bodyParameterClassedited.phone_code = updateProfileFields.get(i).getPhoneCode().trim();
                                    bodyParameterClassedited.phone = updateProfileFields.get(i).getFieldValue().trim();
                                } else if (updateProfileFields.get(i).getDefaultFieldId() != null && updateProfileFields.get(i).getDefaultFieldId().equalsIgnoreCase("5")) {
                                    bodyParameterClassedited.gender = updateProfileFields.get(i).getFieldValue().trim();
                                } else if (updateProfileFields.get(i).getDefaultFieldId() != null && updateProfileFields.get(i).getDefaultFieldId().equalsIgnoreCase("6")) {
                                    bodyParameterClassedited.about = updateProfileFields.get(i).getFieldValue().trim();
                                } else if (updateProfileFields.get(i).getDefaultFieldId() != null && updateProfileFields.get(i).getDefaultFieldId().equalsIgnoreCase("7")) {
                                    bodyParameterClassedited.designation = updateProfileFields.get(i).getFieldValue().trim();
                                } else if (updateProfileFields.get(i).getDefaultFieldId() != null && updateProfileFields.get(i).getDefaultFieldId().equalsIgnoreCase("8")) {
                                    bodyParameterClassedited.organisation_name = updateProfileFields.get(i).getFieldValue().trim();
                                } else if (updateProfileFields.get(i).getDefaultFieldId() != null && updateProfileFields.get(i).getDefaultFieldId().equalsIgnoreCase("9")) {
                                    bodyParameterClassedited.country = updateProfileFields.get(i).getFieldValue().trim();
                                } else if (updateProfileFields.get(i).getDefaultFieldId() != null && updateProfileFields.get(i).getDefaultFieldId().equalsIgnoreCase("10")) {
                                    bodyParameterClassedited.state = updateProfileFields.get(i).getFieldValue().trim();
                                } else if (updateProfileFields.get(i).getDefaultFieldId() != null && updateProfileFields.get(i).getDefaultFieldId().equalsIgnoreCase("11")) {
                                    bodyParameterClassedited.city = updateProfileFields.get(i).getFieldValue().trim();
                                } else if (updateProfileFields.get(i).getDefaultFieldId() == null || !updateProfileFields.get(i).getDefaultFieldId().equalsIgnoreCase("12")) {
                                    valueHashMap.put(updateProfileFields.get(i).getId(), updateProfileFields.get(i).getFieldValue());
                                } else {
                                    bodyParameterClassedited.website = updateProfileFields.get(i).getFieldValue().trim();
                                }
                            } else {
                                showToast((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0), activity.getResources().getString(com.torritra.ifp.R.string.please_enter_value_for_msg, updateProfileFields.get(i).getFieldName().toLowerCase()));
                                validInputs = false;
                                try {
                                    loadingDialog.dismiss();
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                                break;
                            }
                        } else {
                            // A required visible field with no value. Type "11" asks for an upload
                            // and every other type asks for a value.
                            String errorValue = "";
                            if (updateProfileFields.get(i).getFieldTypeId() != null && (updateProfileFields.get(i).getFieldTypeId().equalsIgnoreCase("6") || updateProfileFields.get(i).getFieldTypeId().equalsIgnoreCase("4"))) {
                                errorValue = activity.getResources().getString(com.torritra.ifp.R.string.please_enter_value_for_msg, updateProfileFields.get(i).getFieldName().toLowerCase());
                            } else if (updateProfileFields.get(i).getFieldTypeId() != null && updateProfileFields.get(i).getFieldTypeId().equalsIgnoreCase("11")) {
                                errorValue = activity.getResources().getString(com.torritra.ifp.R.string.please_upload, updateProfileFields.get(i).getFieldName().toLowerCase());
                            } else {
                                errorValue = activity.getResources().getString(com.torritra.ifp.R.string.please_enter_value_for_msg, updateProfileFields.get(i).getFieldName().toLowerCase());
                            }
                            showToast((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0), errorValue);

                            validInputs = false;
                            try {
                                loadingDialog.dismiss();
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                            break;
                        }
                    } else if (updateProfileFields.get(i).getFieldTypeId() != null && isShow && updateProfileFields.get(i).getFieldTypeId().equalsIgnoreCase("8")) {
                        // Reset as in the required branch, so group entries from an earlier submit
                        // are not carried over.
                        updateProfileFields.get(i).setGroupValueArray(new ArrayList<>());
                        updateProfileFields.get(i).setMapGroupOptions(new HashMap<>());
                        String fieldMetaId = "";
                        if (updateProfileFields.get(i).getId() != null && !updateProfileFields.get(i).getId().isEmpty()) {
                            fieldMetaId = updateProfileFields.get(i).getId();
                        }
                        String positionTypeValue = "";
                        if (updateProfileFields.get(i).getProperties() != null && updateProfileFields.get(i).getProperties().getFieldTypeName() != null) {
                            positionTypeValue = updateProfileFields.get(i).getProperties().getFieldTypeName().trim();
                        }
                        List<String> temGropupKeys = new ArrayList();
                        Iterator teamIterator = mapAutoList.entrySet().iterator();
                        while (teamIterator.hasNext()) {
                            Map.Entry teamEntryValue = (Map.Entry) teamIterator.next();
                            String groupKey = teamEntryValue.getKey().toString();
                            // Same key rule as the required branch: the second "_"-separated
                            // segment of each mapAutoList key must equal this field's id, and keys
                            // without an underscore throw.
                            if (groupKey.split("_")[1].equalsIgnoreCase(fieldMetaId)) {
                                temGropupKeys.add(groupKey);
                            }
                        }
                        try {
                            JSONArray json = new JSONArray();
                            checkboxOptionsJSONArray.put(updateProfileFields.get(i).getId(), json);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (validateAndCollectTeams(activity, positionTypeValue, checkboxOptionsJSONArray, temGropupKeys, mapAutoList, bodyParameterClassedited, i, updateProfileFields)) {
                        } else {
                            validInputs = false;
                            try {
                                loadingDialog.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        }
                    } else if (!updateProfileFields.get(i).getFieldTypeId().equalsIgnoreCase("5")) {
                        // Same upload block as the required branch, applied to optional type "11"
                        // fields.
                        if (isShow && updateProfileFields.get(i).getFieldTypeId() != null && updateProfileFields.get(i).getFieldTypeId().equalsIgnoreCase("11") && updateProfileFields.get(i).isUploading()) {
                            ViewGroup viewGroup = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
                            String message = activity.getResources().getString(com.torritra.ifp.R.string.uploading_for, updateProfileFields.get(i).getFieldName().toLowerCase());
                            showToast(viewGroup, message);
                            validInputs = false;
                            try {
                                loadingDialog.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        } else if (isShow && updateProfileFields.get(i).getFieldValue() != null && !updateProfileFields.get(i).getFieldValue().trim().isEmpty() && !validateProfileField(activity, updateProfileFields.get(i))) {
                            validInputs = false;
                            try {
                                loadingDialog.dismiss();
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                            break;
                        } else if (updateProfileFields.get(i).getFieldTypeId() != null && updateProfileFields.get(i).getFieldTypeId().equalsIgnoreCase("7") && updateProfileFields.get(i).getFieldValue() != null && !updateProfileFields.get(i).getFieldValue().trim().isEmpty()
                                && !Pattern.matches("^(https?://)?(www\\.)?([-a-z0-9]{1,63}\\.)*?[a-z0-9][-a-z0-9]{0,61}[a-z0-9]\\.[a-z]{2,6}(/[-\\w@\\+\\.~#\\?&/=%]*)?$", updateProfileFields.get(i).getFieldValue().trim().toLowerCase())) {
                            showToast((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0), activity.getResources().getString(com.torritra.ifp.R.string.please_enter_valid_format_msg, updateProfileFields.get(i).getFieldName().toLowerCase()));
                            validInputs = false;
                            try {
                                loadingDialog.dismiss();
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                            break;
                        } else if (updateProfileFields.get(i).getDefaultFieldId() != null && updateProfileFields.get(i).getDefaultFieldId().equalsIgnoreCase("3") && updateProfileFields.get(i).getFieldValue() != null && !updateProfileFields.get(i).getFieldValue().trim().isEmpty() && !isValidEmail(updateProfileFields.get(i).getFieldValue().trim())) {
                            showToast((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0), activity.getResources().getString(com.torritra.ifp.R.string.please_enter_valid_format_msg, updateProfileFields.get(i).getFieldName().toLowerCase()));
                            validInputs = false;
                            try {
                                loadingDialog.dismiss();
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                            break;
                        } else if (updateProfileFields.get(i).getDefaultFieldId() != null && updateProfileFields.get(i).getDefaultFieldId().equalsIgnoreCase("4") && (updateProfileFields.get(i).getPhoneCode() == null || (updateProfileFields.get(i).getPhoneCode() != null && updateProfileFields.get(i).getPhoneCode().trim().isEmpty())) && updateProfileFields.get(i).getFieldValue() != null && !updateProfileFields.get(i).getFieldValue().trim().isEmpty()) {

                            showToast((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0), activity.getResources().getString(com.torritra.ifp.R.string.please_select_phone_code_msg));
                            validInputs = false;
                            try {
                                loadingDialog.dismiss();
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                            break;
                        } else {
                            if (updateProfileFields.get(i).getDefaultFieldId() != null && updateProfileFields.get(i).getDefaultFieldId().equalsIgnoreCase("1")) {
                                bodyParameterClassedited.firstName = updateProfileFields.get(i).getFieldValue().trim();
                            } else if (updateProfileFields.get(i).getDefaultFieldId() != null && updateProfileFields.get(i).getDefaultFieldId().equalsIgnoreCase("2")) {
                                bodyParameterClassedited.lastName = updateProfileFields.get(i).getFieldValue().trim();
                            } else if (updateProfileFields.get(i).getDefaultFieldId() != null && updateProfileFields.get(i).getDefaultFieldId().equalsIgnoreCase("3")) {
                                bodyParameterClassedited.email = updateProfileFields.get(i).getFieldValue().trim();
                            } else if (updateProfileFields.get(i).getDefaultFieldId() != null && updateProfileFields.get(i).getDefaultFieldId().equalsIgnoreCase("4")) {
                                bodyParameterClassedited.phone_code = updateProfileFields.get(i).getPhoneCode() != null ? updateProfileFields.get(i).getPhoneCode().trim() : "";
                                bodyParameterClassedited.phone = updateProfileFields.get(i).getFieldValue().trim();
                            } else if (updateProfileFields.get(i).getDefaultFieldId() != null && updateProfileFields.get(i).getDefaultFieldId().equalsIgnoreCase("5")) {
                                bodyParameterClassedited.gender = updateProfileFields.get(i).getFieldValue().trim();
                            } else if (updateProfileFields.get(i).getDefaultFieldId() != null && updateProfileFields.get(i).getDefaultFieldId().equalsIgnoreCase("6")) {
                                bodyParameterClassedited.about = updateProfileFields.get(i).getFieldValue().trim();
                            } else if (updateProfileFields.get(i).getDefaultFieldId() != null && updateProfileFields.get(i).getDefaultFieldId().equalsIgnoreCase("7")) {
                                bodyParameterClassedited.designation = updateProfileFields.get(i).getFieldValue().trim();
                            } else if (updateProfileFields.get(i).getDefaultFieldId() != null && updateProfileFields.get(i).getDefaultFieldId().equalsIgnoreCase("8")) {
                                bodyParameterClassedited.organisation_name = updateProfileFields.get(i).getFieldValue().trim();
                            } else if (updateProfileFields.get(i).getDefaultFieldId() != null && updateProfileFields.get(i).getDefaultFieldId().equalsIgnoreCase("9")) {
                                bodyParameterClassedited.country = updateProfileFields.get(i).getFieldValue().trim();
                            } else if (updateProfileFields.get(i).getDefaultFieldId() != null && updateProfileFields.get(i).getDefaultFieldId().equalsIgnoreCase("10")) {
                                bodyParameterClassedited.state = updateProfileFields.get(i).getFieldValue().trim();
                            } else if (updateProfileFields.get(i).getDefaultFieldId() != null && updateProfileFields.get(i).getDefaultFieldId().equalsIgnoreCase("11")) {
                                bodyParameterClassedited.city = updateProfileFields.get(i).getFieldValue().trim();
                            } else if (updateProfileFields.get(i).getDefaultFieldId() == null || !updateProfileFields.get(i).getDefaultFieldId().equalsIgnoreCase("12")) {
                                valueHashMap.put(updateProfileFields.get(i).getId(), updateProfileFields.get(i).getFieldValue());
                            } else {
                                bodyParameterClassedited.website = updateProfileFields.get(i).getFieldValue().trim();
                            }
                        }
                    } else {
                        List<String> fieldDataArray = new ArrayList<>();
                        if (updateProfileFields.get(i).getFieldValueArray() != null && updateProfileFields.get(i).getFieldValueArray().size() > 0) {
                            for (int j = 0; j < updateProfileFields.get(i).getFieldValueArray().size(); j++) {
                                if (!updateProfileFields.get(i).getFieldValueArray().get(j).trim().equalsIgnoreCase("")) {
                                    String checkBoxItemValue = "";
                                    // Same prefix rule as the required checkbox branch: "7~~Blue"
                                    // gives "Blue", "7~~" is skipped, and an unprefixed entry is
                                    // kept as it is. Blank entries never reach the list.
                                    if (updateProfileFields.get(i).getFieldValueArray().get(j).contains(updateProfileFields.get(i).getTempCheckBoxId() + "~~")) {
                                        if (updateProfileFields.get(i).getFieldValueArray().get(j).split(updateProfileFields.get(i).getTempCheckBoxId() + "~~").length > 1 && updateProfileFields.get(i).getFieldValueArray().get(j).split(updateProfileFields.get(i).getTempCheckBoxId() + "~~")[1] != null) {
                                            checkBoxItemValue = updateProfileFields.get(i).getFieldValueArray().get(j).split(updateProfileFields.get(i).getTempCheckBoxId() + "~~")[1];
                                        } else {
                                            continue;
                                        }
                                    } else {
                                        checkBoxItemValue = updateProfileFields.get(i).getFieldValueArray().get(j);
                                    }
                                    fieldDataArray.add(checkBoxItemValue);
                                }
                            }
                        }
                        valueArrayHashMap.put(updateProfileFields.get(i).getId(), fieldDataArray);
                    }
                }
                // Request fields are filled only after every field has passed, so a failed run
                // never leaves a partial body. The social links are always sent as empty strings.
                if (validInputs) {
                    bodyParameterClassedited.userProfileFields = new JsonObject();
                    bodyParameterClassedited.facebook_url = "";
                    bodyParameterClassedited.twitter_url = "";
                    bodyParameterClassedited.linkdin_url = "";
                    // On onboarding, custom fields are sent only on page 2 with ID "custom". On
                    // other onboarding steps userProfileFields stays an empty object.
                    if (type.equalsIgnoreCase("onboarding")) {
                        bodyParameterClassedited.step_number = ID;
                        if (pageNo == 2 && ID.equalsIgnoreCase("custom")) {
                            bodyParameterClassedited.userProfileFields = new JsonObject();
                            if (valueHashMap.size() >= 0) {
                                // HashMap order is not defined, so the order of keys in
                                // userProfileFields follows no fixed rule.
                                for (Map.Entry<String, String> entry : valueHashMap.entrySet()) {
                                    String key = entry.getKey();
                                    String value = entry.getValue();
                                    bodyParameterClassedited.userProfileFields.addProperty(key, value);
                                }
                            }
                            if (valueArrayHashMap.size() > 0) {
                                for (Map.Entry<String, List<String>> entry : valueArrayHashMap.entrySet()) {
                                    String key = entry.getKey();
                                    List value = entry.getValue();
                                    JSONArray interestArray = new JSONArray();
                                    if (value != null && value.size() > 0) {
                                        for (int j = 0; j < value.size(); j++) {
                                            interestArray.put(value.get(j));
                                        }
                                    }
                                    // The org.json array is serialized and parsed again so it can
                                    // be added to the Gson object. An empty list becomes [].
                                    JsonParser parser = new JsonParser();
                                    JsonArray array = (JsonArray) parser.parse(String.valueOf(interestArray));
                                    bodyParameterClassedited.userProfileFields.add(key, array);
                                }
                            }
                        }
                    } else {
                        // Outside onboarding, custom fields are always sent, including on an empty
                        // map, which gives {}.
                        bodyParameterClassedited.userProfileFields = new JsonObject();
                        if (valueHashMap.size() >= 0) {
                            for (Map.Entry<String, String> entry : valueHashMap.entrySet()) {
                                String key = entry.getKey();
                                String value = entry.getValue();
                                bodyParameterClassedited.userProfileFields.addProperty(key, value);
                            }
                        }
                        if (valueArrayHashMap.size() > 0) {
                            for (Map.Entry<String, List<String>> entry : valueArrayHashMap.entrySet()) {
                                String key = entry.getKey();
                                List value = entry.getValue();

                                JSONArray interestArray = new JSONArray();
                                if (value != null && value.size() > 0) {
                                    for (int j = 0; j < value.size(); j++) {
                                        interestArray.put(value.get(j));
                                    }
                                }
                                // Same conversion as the onboarding path: the org.json array goes
                                // through its string form into a Gson array, and an empty list
                                // gives [].
                                JsonParser parser = new JsonParser();
                                JsonArray array = (JsonArray) parser.parse(String.valueOf(interestArray));
                                bodyParameterClassedited.userProfileFields.add(key, array);
                            }
                        }
                    }
                }
            }

        }
        // Null means a check failed and the user has already been shown why. Callers must test for
        // null before sending.
        return validInputs ? bodyParameterClassedited : null;
    }

    /**
     * Helpers for countdown text, survey answer payloads, mention parsing, upload-failure row state
     * and theme colors with opacity.
     */


    public String getTimeLeftText(long endDate, boolean ends_text) {
        // Timestamps in seconds are far below 1e12, while current millisecond timestamps are above
        // it. Smaller values are therefore taken as seconds and scaled to milliseconds before
        // comparing with getCurrentTime().
        if (endDate < 1000000000000L) {
            endDate *= 1000;
        }
        long currentDate = getCurrentTime();
        if ((currentDate <= endDate) && endDate > 0) {

            long startDate = currentDate;

            long diff = endDate - startDate;
            System.out.println("startDate : " + startDate);
            System.out.println("endDate : " + endDate);
            System.out.println("different : " + diff);
            // Worked example: diff = 90,061,000 ms gives 1 day, 1 hour, 1 minute and 1 second. The
            // result is "01 Day 01 Hour Left", or "Ends in 01 day 01 hour" when ends_text is set.
            long diffSeconds = diff / 1000 % 60;
            long diffMinutes = diff / (60 * 1000) % 60;
            long diffHours = diff / (60 * 60 * 1000) % 24;
            long diffDays = diff / (24 * 60 * 60 * 1000);
            long diffMonthDays = diff % (60 * 1000) / 2592000000L;
            long diffMonths = 0, diffYears = 0;
            if (diffMonthDays > 12) {
                diffYears = diffMonthDays / 12;
            } else {
                diffMonths = diffMonthDays;
            }
            System.out.printf("%d years, %d months, %d days, %d hours, %d minutes, %d seconds%n",
                    diffYears,
                    diffMonths,
                    diffDays,
                    diffHours,
                    diffMinutes,
                    diffSeconds);

            String timeLeftString;
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            // Only the two largest units are shown. Days come with hours, a positive hour count
            // comes with minutes, and minutes with seconds appear only under one hour. Seconds
            // alone appear only under one minute.
            if (diffDays > 0) {
                if (diffDays == 1) {
                    // DecimalFormat("00") pads to at least two digits: 5 becomes "05", and 123
                    // stays "123".
                    timeLeftString = new DecimalFormat("00").format(diffDays) + " Day ";
                } else {
                    timeLeftString = new DecimalFormat("00").format(diffDays) + " Days ";
                }
                if (diffHours <= 0) {
                    timeLeftString = timeLeftString + "Left";
                } else if (diffHours == 1) {
                    timeLeftString = timeLeftString + new DecimalFormat("00").format(diffHours) + " Hour Left";
                } else {
                    timeLeftString = timeLeftString + new DecimalFormat("00").format(diffHours) + " Hours Left";
                }
            } else if (diffHours <= 0) {
                if (diffMinutes > 0) {
                    if (diffMinutes == 1) {
                        timeLeftString = new DecimalFormat("00").format(diffMinutes) + " Min. ";
                    } else {
                        timeLeftString = new DecimalFormat("00").format(diffMinutes) + " Mins. ";
                    }
                    if (diffSeconds > 0) {
                        if (diffSeconds == 1) {
                            timeLeftString = timeLeftString + new DecimalFormat("00").format(diffSeconds) + " Sec. Left";
                        } else {
                            timeLeftString = timeLeftString + new DecimalFormat("00").format(diffSeconds) + " Secs. Left";
                        }
                    } else {
                        timeLeftString = timeLeftString + "Left";
                    }
                } else if (diffSeconds > 0) {
                    if (diffSeconds == 1) {
                        timeLeftString = new DecimalFormat("00").format(diffSeconds) + " Sec. Left";
                    } else {
                        timeLeftString = new DecimalFormat("00").format(diffSeconds) + " Secs. Left";
                    }
                } else {
                    // Reached when less than one whole second remains, including endDate equal to
                    // the current time.
                    timeLeftString = "Ended";
                }
            } else {
                if (diffHours == 1) {
                    timeLeftString = new DecimalFormat("00").format(diffHours) + " Hour ";
                } else {
                    timeLeftString = new DecimalFormat("00").format(diffHours) + " Hours ";
                }
                if (diffMinutes <= 0) {
                    timeLeftString = timeLeftString + "Left";
                } else if (diffMinutes == 1) {
                    timeLeftString = timeLeftString + new DecimalFormat("00").format(diffMinutes) + " Min. Left";
                } else {
                    timeLeftString = timeLeftString + new DecimalFormat("00").format(diffMinutes) + " Mins. Left";
                }
            }
            log("contest_time", timeLeftString + " ");
            if (ends_text) {
                // The text is lowercased first so that "Left" matches the " left" removal and the
                // unit words read inline after "Ends in".
                ssb.append("Ends in " + timeLeftString.toLowerCase().replace(" left", "").replace("left", ""));
            } else {
                ssb.append(timeLeftString);
            }
            return ssb.toString();
        } else return "Ended";
    }

    /**
     * Builds one JSON object per question, in list order, into formResponse. The first question
     * that fails a check shows a toast, dismisses the dialog, stops the loop and makes the method
     * return null. An empty list yields a non-null result with an empty array.
     */
    public BodyParameterClass buildSurveyResponse(Activity activity, ArrayList<SurveyQuestionList> qustionList, LoadingDialog dialog) {
        BodyParameterClass bpc = new BodyParameterClass(this);
        boolean flag = true;
        JsonArray responseArray = new JsonArray();
        if (qustionList.size() > 0) {
            for (int j = 0; j < qustionList.size(); j++) {
                String questionDisplay = "NO";
                JsonObject object = new JsonObject();
                if (qustionList.get(j).getIsShow().equalsIgnoreCase("YES")) {
                    questionDisplay = "YES";
                }
                // This branch is only for questions that are both shown and required. All other
                // questions go to the branch that sends whatever answer is present without the
                // required checks.
                if (qustionList.get(j) != null && qustionList.get(j).getIsRequired() != null && questionDisplay.equalsIgnoreCase("YES") && qustionList.get(j).getIsRequired().equalsIgnoreCase("YES")) {
                    if (qustionList.get(j).getSurveyFieldType().equalsIgnoreCase("5")) {
                        // A required type "5" question passes if it has at least one array entry
                        // or a non-empty answerOther.
                        if (qustionList.get(j).getAnswerArray() == null || (qustionList.get(j).getAnswerArray().size() <= 0 && (qustionList.get(j).getAnswerOther() == null || qustionList.get(j).getAnswerOther().isEmpty()))) {
                            showToast((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0), (qustionList.get(j).isOtherSelected() ? "Please enter a value for other in " : "Please select a value for ") + qustionList.get(j).getFieldName().toLowerCase());
                            flag = false;
                            // Any exception from dismiss is only printed, so the validation
                            // failure still ends the loop.
                            try {
                                dialog.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The break means only the first failing question is reported. Later
                            // questions are not checked.
                            break;
                        }
                        List<String> answerArray = new ArrayList<>();
                        if (qustionList.get(j).getAnswerArray() != null)
                            if (qustionList.get(j).getAnswerArray().size() > 0) {
                                for (int j1 = 0; j1 < qustionList.get(j).getAnswerArray().size(); j1++) {
                                    // Blank entries are skipped, so they never add empty items to
                                    // the comma-joined answer.
                                    if (!qustionList.get(j).getAnswerArray().get(j1).trim().equalsIgnoreCase("")) {
                                        // Checkbox answers may carry a "<tempCheckBoxId>~~" prefix; only the text after it is sent
                                        if (qustionList.get(j).getAnswerArray().get(j1).contains(qustionList.get(j).getTempCheckBoxId() + "~~")) {
                                            // String.split treats tempCheckBoxId + "~~" as a
                                            // regular expression. With id 12, the entry "12~~Blue"
                                            // yields "Blue". An entry that is only the prefix,
                                            // such as "12~~", splits to a single piece and is
                                            // dropped.
                                            if (qustionList.get(j).getAnswerArray().get(j1).split(qustionList.get(j).getTempCheckBoxId() + "~~").length > 1) {
                                                if (qustionList.get(j).getAnswerArray().get(j1).split(qustionList.get(j).getTempCheckBoxId() + "~~")[1] != null) {
                                                    answerArray.add(qustionList.get(j).getAnswerArray().get(j1).split(qustionList.get(j).getTempCheckBoxId() + "~~")[1]);
                                                }
                                            }
                                        } else {
                                            answerArray.add(qustionList.get(j).getAnswerArray().get(j1));
                                        }
                                    }
                                }
                            }
                        object.addProperty("questionId", qustionList.get(j).getId());
                        // Joined answer example: ["Red", "Blue"] becomes "Red,Blue". If nothing
                        // survives the filtering, the answer is the empty string.
                        object.addProperty("answer", TextUtils.join(",", answerArray));
                        object.addProperty("surveyFieldType", qustionList.get(j).getSurveyFieldType());
                        if (qustionList.get(j).getAnswerOther() != null && !qustionList.get(j).getAnswerOther().isEmpty()) {
                            object.addProperty("answerOther", qustionList.get(j).getAnswerOther());
                        }
                    } else {
                        if (qustionList.get(j).getAnswer() == null || qustionList.get(j).getAnswer().isEmpty() && questionDisplay.equalsIgnoreCase("YES")) {
                            // For types "6" and "4", a non-empty answerOther alone satisfies the
                            // requirement. The object is then sent without an "answer" property.
                            if (qustionList.get(j).getSurveyFieldType() != null && (qustionList.get(j).getSurveyFieldType().equalsIgnoreCase("6") || qustionList.get(j).getSurveyFieldType().equalsIgnoreCase("4"))) {
                                if ((qustionList.get(j).getAnswerOther() == null || qustionList.get(j).getAnswerOther().isEmpty()) && questionDisplay.equalsIgnoreCase("YES")) {
                                    showToast((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0), (qustionList.get(j).getAnswerOther() == null || qustionList.get(j).getAnswerOther().isEmpty()) && qustionList.get(j).isOtherSelected() ? "Please enter a value for other in " + qustionList.get(j).getFieldName().toLowerCase() : "Please select a value for " + qustionList.get(j).getFieldName().toLowerCase());
                                    flag = false;
                                    try {
                                        dialog.dismiss();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    break;
                                } else {
                                    object.addProperty("questionId", qustionList.get(j).getId());
                                    object.addProperty("surveyFieldType", qustionList.get(j).getSurveyFieldType());
                                    if (qustionList.get(j).getAnswerOther() != null && !qustionList.get(j).getAnswerOther().isEmpty()) {
                                        object.addProperty("answerOther", qustionList.get(j).getAnswerOther());
                                    }
                                }
                            } else {

                                showToast((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0), "Please enter a value for " + qustionList.get(j).getFieldName().toLowerCase());
                                flag = false;
                                try {
                                    dialog.dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                            }
                        } else {
                            if (questionDisplay.equalsIgnoreCase("YES") && qustionList.get(j).getAnswer() != null && !qustionList.get(j).getAnswer().trim().isEmpty()) {
                                // Only shown questions with a non-blank answer are validated. A
                                // false result aborts the whole build just like a missing answer.
                                if (!validateSurveyQuestion(activity, qustionList.get(j))) {
                                    flag = false;
                                    try {
                                        dialog.dismiss();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    break;
                                }
                            }
                            if (qustionList.get(j).getSurveyFieldType().equalsIgnoreCase("7") && (qustionList.get(j).getAnswer() != null && !qustionList.get(j).getAnswer().trim().isEmpty())) {
                                String urlPattern = "^(https?://)?(www\\.)?([-a-z0-9]{1,63}\\.)*?[a-z0-9][-a-z0-9]{0,61}[a-z0-9]\\.[a-z]{2,6}(/[-\\w@\\+\\.~#\\?&/=%]*)?$";

                                if (Pattern.matches(urlPattern, qustionList.get(j).getAnswer().trim())) {

                                    object.addProperty("questionId", qustionList.get(j).getId());
                                    // The untrimmed answer is sent even though the trimmed one was
                                    // matched.
                                    object.addProperty("answer", qustionList.get(j).getAnswer());
                                    object.addProperty("surveyFieldType", qustionList.get(j).getSurveyFieldType());
                                    if (qustionList.get(j).getAnswerOther() != null && !qustionList.get(j).getAnswerOther().isEmpty()) {
                                        object.addProperty("answerOther", qustionList.get(j).getAnswerOther());
                                    }

                                } else {
                                    showToast((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0), "Please enter valid format for " + qustionList.get(j).getFieldName().toLowerCase());

                                    flag = false;
                                    try {
                                        dialog.dismiss();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    break;
                                }

                            } else {
                                object.addProperty("questionId", qustionList.get(j).getId());
                                object.addProperty("answer", qustionList.get(j).getAnswer());
                                object.addProperty("surveyFieldType", qustionList.get(j).getSurveyFieldType());
                                if (qustionList.get(j).getAnswerOther() != null && !qustionList.get(j).getAnswerOther().isEmpty()) {
                                    object.addProperty("answerOther", qustionList.get(j).getAnswerOther());
                                }
                            }
                        }
                    }

                } else {


                    // Hidden or optional questions skip the required checks but are still sent,
                    // with type "5" answers flattened the same way as above.
                    if (qustionList.get(j).getSurveyFieldType().equalsIgnoreCase("5")) {
                        List<String> answerArray = new ArrayList<>();
                        if (qustionList.get(j).getAnswerArray() != null)
                            if (qustionList.get(j).getAnswerArray().size() > 0) {
                                for (int j1 = 0; j1 < qustionList.get(j).getAnswerArray().size(); j1++) {
                                    if (!qustionList.get(j).getAnswerArray().get(j1).trim().equalsIgnoreCase("")) {
                                        // Checkbox answers may carry a "<tempCheckBoxId>~~" prefix; only the text after it is sent
                                        if (qustionList.get(j).getAnswerArray().get(j1).contains(qustionList.get(j).getTempCheckBoxId() + "~~")) {
                                            if (qustionList.get(j).getAnswerArray().get(j1).split(qustionList.get(j).getTempCheckBoxId() + "~~").length > 1) {
                                                if (qustionList.get(j).getAnswerArray().get(j1).split(qustionList.get(j).getTempCheckBoxId() + "~~")[1] != null) {
                                                    answerArray.add(qustionList.get(j).getAnswerArray().get(j1).split(qustionList.get(j).getTempCheckBoxId() + "~~")[1]);
                                                }
                                            }
                                        } else {
                                            answerArray.add(qustionList.get(j).getAnswerArray().get(j1));
                                        }
                                    }
                                }
                            }
                        object.addProperty("questionId", qustionList.get(j).getId());
                        object.addProperty("answer", TextUtils.join(",", answerArray));
                        object.addProperty("surveyFieldType", qustionList.get(j).getSurveyFieldType());
                        if (qustionList.get(j).getAnswerOther() != null && !qustionList.get(j).getAnswerOther().isEmpty()) {
                            object.addProperty("answerOther", qustionList.get(j).getAnswerOther());
                        }
                    } else {
                        // Even optional answers are validated when the question is shown and the
                        // answer is non-blank.
                        if (questionDisplay.equalsIgnoreCase("YES") && qustionList.get(j).getAnswer() != null && !qustionList.get(j).getAnswer().trim().isEmpty()) {
                            if (!validateSurveyQuestion(activity, qustionList.get(j))) {
                                flag = false;
                                try {
                                    dialog.dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                            }
                        }
                        if (qustionList.get(j).getSurveyFieldType() != null && qustionList.get(j).getSurveyFieldType().equalsIgnoreCase("7") && (qustionList.get(j).getAnswer() != null && !qustionList.get(j).getAnswer().trim().isEmpty())) {
                            String urlPattern = "^(https?://)?(www\\.)?([-a-z0-9]{1,63}\\.)*?[a-z0-9][-a-z0-9]{0,61}[a-z0-9]\\.[a-z]{2,6}(/[-\\w@\\+\\.~#\\?&/=%]*)?$";

                            if (Pattern.matches(urlPattern, qustionList.get(j).getAnswer().trim())) {

                                object.addProperty("questionId", qustionList.get(j).getId());
                                object.addProperty("answer", qustionList.get(j).getAnswer());
                                object.addProperty("surveyFieldType", qustionList.get(j).getSurveyFieldType());
                                if (qustionList.get(j).getAnswerOther() != null && !qustionList.get(j).getAnswerOther().isEmpty()) {
                                    object.addProperty("answerOther", qustionList.get(j).getAnswerOther());
                                }

                            } else {
                                showToast((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0), "Please enter valid format for " + qustionList.get(j).getFieldName().toLowerCase());
                                flag = false;
                                try {
                                    dialog.dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                            }

                        } else {
                            // If the answer is null here, Gson writes the property as JSON null.
                            object.addProperty("questionId", qustionList.get(j).getId());
                            object.addProperty("answer", qustionList.get(j).getAnswer());
                            object.addProperty("surveyFieldType", qustionList.get(j).getSurveyFieldType());
                            if (qustionList.get(j).getAnswerOther() != null && !qustionList.get(j).getAnswerOther().isEmpty()) {
                                object.addProperty("answerOther", qustionList.get(j).getAnswerOther());
                            }
                        }
                    }
                }
                // Every question that passed is appended, including hidden ones.
                responseArray.add(object);
            }
        }
        bpc.formResponse = responseArray;

        if (flag) {
            return bpc;
        } else {
            return null;
        }

    }

    /**
     * Each match becomes "name~~~id". For example, "hi @{Team Lead:id:ab12}" yields "Team
     * Lead~~~ab12". The name must start with a word character, and the id needs at least two
     * characters. replyText must be non-null because Pattern.matcher rejects null. Text without
     * mentions gives an empty list.
     */
    public ArrayList<String> parseMentionTags(String replyText) {
        ArrayList<String> list = new ArrayList<>();
        // Mention format: @{Display Name:id:userId}, returned as "Display Name~~~userId"
        List<String> tokens;
        Pattern p = Pattern.compile("\\@\\{(\\w+([\\s\\w|^<>\\\\\"/|;:\\-`'.,~!?@#$%^=&*¿§«»ω⊙¤°℃℉€¥£¢¡®©]*)):id:([A-Z|a-z|0-9])\\w+\\}");
        Matcher m = p.matcher(replyText);
        while (m.find()) {
            MatchResult mr = m.toMatchResult();
            System.out.println("Current Matcher: " + mr);
            tokens = Arrays.asList(replyText.substring(m.start(), m.end()).split(":id:"));
            String name = "";
            String userId = "";
            if (tokens.get(0) != null) {
                // replace removes every "@{" in the piece, not only the leading one.
                name = tokens.get(0).replace("@{", "");
            }
            if (tokens.get(1) != null) {
                userId = tokens.get(1).replace("}", "");
            }
            list.add(name + "~~~" + userId);

        }
        return list;
    }

    /**
     * Puts the row into its failed state: progress hidden, failed labels and retry controls shown,
     * and retry made clickable again. This reads the context field, so it must be set before the
     * call.
     */
    public void showUploadFailed(String reason, FileListAdapter.FileViewHolder holder, List<UserProfileField> uploadList) {
        holder.retryIcon.setClickable(true);
        holder.retryLayout.setClickable(true);
        if (holder.uploadProgressBar.getVisibility() == View.VISIBLE)
            holder.uploadProgressBar.setVisibility(View.GONE);
        holder.statusText.setTextColor(context.getResources().getColor(R.color.textPrimaryDark1));
        holder.uploadProgressBar.setProgress(0);
        holder.statusText.setText(reason);
        holder.statusDetailText.setText(reason);
        holder.failedLabel.setText(context.getResources().getString(R.string.failed).toUpperCase() + "!");
        holder.failedDetailLabel.setText(context.getResources().getString(R.string.failed).toUpperCase() + "!");
        holder.progressLayout.setVisibility(View.GONE);
        holder.successLayout.setVisibility(View.GONE);
        holder.failedLayout.setVisibility(View.VISIBLE);
        holder.cancelButton.setVisibility(View.GONE);
        holder.retryLayout.setVisibility(View.VISIBLE);
        holder.retryIcon.setVisibility(View.VISIBLE);
        holder.successIcon.setVisibility(View.GONE);
        // The list entry is marked "failed" only when the adapter position is below the list size.
        if (uploadList != null && uploadList.size() > holder.getAdapterPosition()) {
            uploadList.get(holder.getAdapterPosition()).setUploadStatus("failed");
        }
    }

    // Prefixes the hex alpha for the given opacity to the color after '#'
    public String applyThemeOpacity(String themeOpacity, String themeColor) {
        // themeOpacity must hold an integer string, or Integer.parseInt throws
        // NumberFormatException. The result is "#" followed by the alpha hex and the color text
        // after the first '#'. An empty themeColor, or one with nothing after a '#', returns "".
        String colorWithOpacity = "";
        if (!themeColor.equalsIgnoreCase("")) {
            if (themeColor.split("#").length > 1 && themeColor.split("#")[1] != null) {
                colorWithOpacity = "#" + ColorHelper.getAlphaHex(Integer.parseInt(themeOpacity)) + themeColor.split("#")[1];
            }
        }
        System.out.println("Something with theme opacity color - " + colorWithOpacity);
        return colorWithOpacity;

    }


    public Bitmap getVideoThumbnail(Uri uri, String videoPath, Context context) {
        // From Android Q on, the frame is read through the content Uri. Older releases use the
        // file path and a MINI_KIND thumbnail, so videoPath only matters below Q.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(context, uri);
                return retriever.getFrameAtTime();
            } finally {
                try {
                    retriever.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.MINI_KIND);
    }




    public String getDaysBetween(String startDateString, String endDateString) {

        Date startDate = null;

        Date endDate = null;
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");

        // Both dates are parsed in the time zone stored in preferences, not the device zone, and
        // must be in "dd/MM/yyyy" form.
        sdf.setTimeZone(TimeZone.getTimeZone(getPref(Utility.TIMEZONE)));
        try {
            startDate = sdf.parse(startDateString);
            endDate = sdf.parse(endDateString);
            sdf.parse(sdf.format(new Date()));
        } catch (ParseException e) {
            e.printStackTrace();


        }

        Calendar c1 = Calendar.getInstance();
        c1.setTime(startDate);
        int year1 = c1.get(Calendar.YEAR);
        int month1 = c1.get(Calendar.MONTH);
        int day1 = c1.get(Calendar.DAY_OF_MONTH);

        Calendar c2 = Calendar.getInstance();

        c2.setTime(endDate);
        int year2 = c2.get(Calendar.YEAR);
        int month2 = c2.get(Calendar.MONTH);
        int day2 = c2.get(Calendar.DAY_OF_MONTH);

        Calendar date1 = Calendar.getInstance();
        Calendar date2 = Calendar.getInstance();

        // Clearing before set() drops the current time of day and milliseconds that getInstance()
        // carried in, so the subtraction spans whole days only.
        date1.clear();
        date1.set(year1, month1, day1);
        date2.clear();
        date2.set(year2, month2, day2);

        // Rounding to the nearest whole day absorbs a daylight-saving hour, and an end before the
        // start gives a negative count. With
        // a start on the 1st and an end on the 4th of the same month, both calendars sit at
        // midnight and the result is "3".
        int dayCount = Math.round((date2.getTimeInMillis() - date1.getTimeInMillis()) / (1000 * 60 * 60 * 24f));
        return dayCount + "";
    }


    public void showUploadedState(FileListAdapter.FileViewHolder holder, List<UserProfileField> profileFieldList) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.statusLayout.getLayoutParams();
        // showUploadingState removes this rule again, so the status block is centred only while no
        // progress bar is shown.
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        holder.statusLayout.setLayoutParams(params);

        holder.progressBar.setProgress(100);
        if (holder.progressBar.getVisibility() == View.VISIBLE) {
            holder.progressBar.setVisibility(View.GONE);
        }
        holder.txtStatus.setText(context.getResources().getString(R.string.file_uploaded));

        holder.txtAction.setText(context.getResources().getString(R.string.preview));
        holder.txtAction.setTextColor(Color.parseColor((getPref(Utility.THEME_COLOR))));
        holder.txtAction.setVisibility(View.VISIBLE);
        holder.statusLayout.setVisibility(View.VISIBLE);
        holder.infoView.setVisibility(View.GONE);
        holder.infoView.setVisibility(View.GONE);
        holder.imgChangeFile.setVisibility(View.GONE);
        if(profileFieldList != null) {
            // Entries at positions the list does not reach are left unchanged.
            if (profileFieldList.size() > holder.getAdapterPosition())
                profileFieldList.get(holder.getAdapterPosition()).setUploadStatus("uploaded");
        }

    }

    public void showLogoutDialog(Activity activity, Context context, ApiCallback callback) {
        ViewGroup viewGroup = activity.findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.logout_from_other_device, viewGroup, false);

        // Color.parseColor throws if the stored theme colour is null or malformed.
        int colorValue = Color.parseColor((getPref(Utility.THEME_COLOR)));

        ImageView img = dialogView.findViewById(R.id.imgDialog);
        ImageView msgArrow = dialogView.findViewById(R.id.msgArrow);
        TextView txtMsgTitle = dialogView.findViewById(R.id.txtMsgTitle);
        TextView txtMessage = dialogView.findViewById(R.id.txtMessage);
        FrameLayout frm = dialogView.findViewById(R.id.frmDialog);
        Button btn = dialogView.findViewById(R.id.btnDialog);
        btn.getBackground().setColorFilter(colorValue, PorterDuff.Mode.SRC_IN);
        frm.setBackgroundColor(colorValue);
        msgArrow.setColorFilter(colorValue);
        btn.setBackgroundColor(colorValue);
        img.setBackgroundColor(colorValue);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(dialogView);

        AlertDialog alertDialog = builder.create();
        // The dialog cannot be dismissed by back or an outside tap, so the button is the only way
        // out.
        alertDialog.setCancelable(false);


        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Results are forwarded only when the caller passed a callback. A null callback
                // still logs out.
                logoutAllDevices(activity, context, new ApiCallback() {
                    @Override
                    public void onSuccess(MainResponse result) {
                        if (callback != null) {
                            callback.onSuccess(result);
                        }
                    }

                    @Override
                    public void onError(String errorMessage) {
                        if (callback != null) {
                            callback.onError(errorMessage);
                        }
                    }
                });


            }
        });

        alertDialog.show();


    }

    public String getNightsText(String startDateString, String endDateString) {

        Date startDate = null;

        Date endDate = null;
        Date currentDate = null;
        // "MMM" parses the month abbreviation in the device locale and time zone, unlike
        // getDaysBetween, which uses the stored time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");
        try {
            startDate = sdf.parse(startDateString);
            endDate = sdf.parse(endDateString);
            // Formatting now and parsing it back yields today at midnight, so comparing it with
            // startDate ignores the time of day.
            currentDate = sdf.parse(sdf.format(new Date()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // A missing or unparsable date (the adapter passes "" for one) gives no nights text.
        if (startDate == null || endDate == null) {
            return "";
        }

        Calendar c1 = Calendar.getInstance();
        int year1 = 0;
        int month1 = 0;
        int day1 = 0;
        // Count from today when the start date has already passed
        if (startDate.after(currentDate)) {
            c1.setTime(startDate);
            year1 = c1.get(Calendar.YEAR);
            month1 = c1.get(Calendar.MONTH);
            day1 = c1.get(Calendar.DAY_OF_MONTH);
        } else {
            c1.setTime(currentDate);
            year1 = c1.get(Calendar.YEAR);
            month1 = c1.get(Calendar.MONTH);
            day1 = c1.get(Calendar.DAY_OF_MONTH);
        }


        Calendar c2 = Calendar.getInstance();

        c2.setTime(endDate);
        int year2 = c2.get(Calendar.YEAR);
        int month2 = c2.get(Calendar.MONTH);
        int day2 = c2.get(Calendar.DAY_OF_MONTH);

        Calendar date1 = Calendar.getInstance();
        Calendar date2 = Calendar.getInstance();

        date1.clear();
        date1.set(year1, month1, day1);
        date2.clear();
        date2.set(year2, month2, day2);

        // A start on the 10th and an end on the 12th give 2, shown as "2 nights". Only exactly 1
        // takes the singular, so 0 reads "0 nights".
        int nightCount = (int) ((date2.getTimeInMillis() - date1.getTimeInMillis()) / (1000 * 60 * 60 * 24f));

        String suffix = "";

        if (nightCount == 1) {
            suffix = nightCount + " night";
        } else {
            suffix = nightCount + " nights";
        }

        return suffix;
    }

    public void hideKeyboard(Activity activity) {
        // Check if no view has focus:

        View view = activity.getCurrentFocus();
        // With no focused view there is no window token, so the keyboard is left as it is.
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

            if (inputManager != null)
                inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void showUploadingState(FileListAdapter.FileViewHolder holder, String fileName, int progress, List<UserProfileField> profileFieldList) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.statusLayout.getLayoutParams();
        // Removes the centring that showUploadedState adds, making room for the visible progress
        // bar.
        params.removeRule(RelativeLayout.CENTER_VERTICAL);

        holder.statusLayout.setLayoutParams(params);
        // The select and change controls stay unclickable until another state method re-enables
        // them, which stops a second pick during an upload.
        holder.btnSelectFile.setClickable(false);
        holder.imgSelectFile.setClickable(false);
        holder.btnChangeFile.setClickable(false);
        holder.imgChangeFile.setClickable(false);
        holder.btnSelectFile.setVisibility(View.GONE);
        holder.imgSelectFile.setVisibility(View.GONE);
        holder.progressBar.setProgress(progress);
        if (holder.progressBar.getVisibility() == View.GONE) {
            holder.progressBar.setVisibility(View.VISIBLE);
        }
        holder.progressLayout.setVisibility(View.VISIBLE);
        holder.txtStatus.setText(context.getResources().getString(R.string.uplaoding));
        holder.txtStatus.setTextColor(context.getResources().getColor(R.color.textPrimaryDark1));
        holder.txtFileName.setText(fileName);
        holder.txtAction.setText(progress + "%");
        holder.txtAction.setVisibility(View.GONE);
        holder.statusLayout.setVisibility(View.VISIBLE);


        holder.btnChangeFile.setVisibility(View.GONE);
        holder.imgChangeFile.setVisibility(View.GONE);
        holder.infoView.setVisibility(View.GONE);
        if (profileFieldList != null) {
            if (profileFieldList.size() > holder.getAdapterPosition())
                profileFieldList.get(holder.getAdapterPosition()).setUploadStatus("uploading");
        }

    }

    /**
     * isTimestampExpired reads the clock through this public method, so a subclass can supply a
     * fixed time.
     */
    public long getCurrentTime() {
        return System.currentTimeMillis();
    }

    // Replaces the AM/PM or month labels of a picker through reflection
    public void setTimePickerValues(Object picker, String[] values) {
        try {
            Field[] pickerFields = picker.getClass().getDeclaredFields();
            for (Field pf : pickerFields) {
                // Platform pickers may keep their widgets in a private mDelegate object. When one
                // is found, the field search continues on the delegate instead of the picker
                // itself.
                if (pf.getName().equals("mDelegate")) {
                    pf.setAccessible(true);
                    picker = pf.get(picker);
                    pickerFields = picker.getClass().getDeclaredFields();
                    break;
                }
            }
            for (Field mf : pickerFields) {
                if (mf.getName().equals("mAmPmStrings") || mf.getName().equals("mShortMonths")) {
                    mf.setAccessible(true);
                    mf.set(picker, values);

                } else if (mf.getName().equals("mAmPmSpinner") || mf.getName().equals("mMonthSpinner")) {
                    mf.setAccessible(true);
                    Object spinner = mf.get(picker);
                    Method setDisplayedValues = spinner.getClass().getDeclaredMethod("setDisplayedValues", String[].class);
                    setDisplayedValues.setAccessible(true);
                    setDisplayedValues.invoke(spinner, new Object[]{values});
                }
            }
            // Only the first refresh method found is invoked, so the spinner redraws with the new
            // labels.
            Method[] methods = picker.getClass().getDeclaredMethods();
            for (Method method : methods) {
                if (method.getName().equals("updateAmPmControl") || method.getName().equals("updateSpinners")) {
                    method.setAccessible(true);
                    method.invoke(picker);
                    break;
                }
            }
        } catch (Exception e) {
            System.out.println("Time picker = " + e.getMessage());
        }
    }


    public void showToast(View view, String message) {

        // A null or empty message shows nothing. With no view, a plain Toast built from the
        // context field is shown instead.
        if (message != null) {
            if (!message.equalsIgnoreCase("")) {
                if (view != null) {
                    toast = CustomSnackbar.make(view, R.layout.custom_toast_layout);
                    toast.setDuration(2500);
                    TextView displayTextView = (TextView) toast.getView().findViewById(R.id.notification_text);

                    AppCompatImageView imageView = (AppCompatImageView) toast.getView().findViewById(R.id.notification_helper_image);

                    // Color.parseColor throws IllegalArgumentException on a malformed string. Only
                    // a null or empty stored theme colour falls back to the default.
                    imageView.setColorFilter(Color.parseColor(getPref(Utility.THEME_COLOR) != null && !getPref(Utility.THEME_COLOR).isEmpty()
                            ? getPref(Utility.THEME_COLOR)
                            : PreviewAppActivity.DEFAULT_THEME_COLOR));


                    displayTextView.setText(message);
                    toast.setPosition(CustomSnackbar.POSITION_TOP);
                    if (toast != null) {
                        toast.setType(1);
                        toast.show();
                    }


                } else {
                    Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                }
            }
        }
    }


    public void syncAgendaReminder(Activity activity, Context context, Agenda agendaData, String reminderEnabled, String reminderMin) {

        // Any value other than "YES" (case ignored) takes the delete branch. A null value throws
        // here.
        if (reminderEnabled.equalsIgnoreCase("YES")) {
            try {
                long begin = Long.parseLong(agendaData.getStartTimeMilli());
                long end = Long.parseLong(agendaData.getEndTimeMilli());

                long reminderStartTimemin = Long.parseLong(reminderMin);

                // The event is the session itself, once, with an alarm reminderMin minutes before
                // it starts.
                System.out.println("Something with reminderStartTimemin - " + reminderStartTimemin);
                System.out.println("Something with begin - " + begin);


                if (activity != null) {
                    Intent intent = new Intent(Intent.ACTION_INSERT);
                    intent.setType("vnd.android.cursor.item/event");
                    intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, begin);
                    intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, end);
                    intent.putExtra(CalendarContract.Events.TITLE, agendaData.getName().trim());
                    intent.putExtra(CalendarContract.Events.DESCRIPTION, String.valueOf(Html.fromHtml(agendaData.getDescription().trim())));
                    intent.putExtra(CalendarContract.Events.HAS_ALARM, 1);
                    intent.putExtra(CalendarContract.Reminders.MINUTES, (int) reminderStartTimemin);
                    intent.putExtra(CalendarContract.Events._ID, agendaData.getId());
                    intent.putExtra(CalendarContract.Events.CALENDAR_ID, 1);
                    intent.putExtra(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
                    activity.startActivity(intent);


                }
            } catch (android.content.ActivityNotFoundException ex) {
                Toast.makeText(context, activity.getResources().getString(R.string.error_while_adding_event), Toast.LENGTH_SHORT).show();
            }
        } else {
            Uri EVENTS_URI = CalendarContract.Events.CONTENT_URI;

            String title = agendaData.getName().trim();
            // This deletes every calendar event whose title equals the agenda name, not only the
            // one this app inserted.
            String where = CalendarContract.Events.TITLE + " = ?";
            String[] selargs = {title};

            // Without WRITE_CALENDAR the delete is skipped silently, with no message to the user.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {

                return;
            }

            activity.getContentResolver().delete(EVENTS_URI, where, selargs);
        }

    }


    /**
     * Formats in the device's default time zone and locale.
     */
    public String formatTimestamp(long timestamp, String dateFormat) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormat);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        return simpleDateFormat.format(calendar.getTime());
    }

    public boolean isTimestampExpired(long timestamp) {
        // Values below 10^12 are taken as seconds. For example, 1,000,000,000 becomes
        // 1,000,000,000,000 ms. Values at or above that are already milliseconds.
        if (timestamp < 1000000000000L) {
            // if timestamp given in seconds, convert to millis
            timestamp *= 1000;
        }

        long now = getCurrentTime();


        // Zero and negative timestamps always count as expired.
        return now > timestamp || timestamp <= 0;
    }

    public void validateAndUploadFile(Activity activity, String filePath, String fileName, ArrayList<UserProfileField> profileFieldList, FileListAdapter.FileViewHolder fileItemHolder) {

        boolean _is_file_valid = false;
        boolean _is_file_size_valid;
        List fileTypes = new ArrayList();
        String _maxFileSize = "5";
        String _fileTypeId = "";
        // Only file-type entries whose value is true add MIME types. Ids map "1" to PDF, "2" to
        // image, "3" to doc, "6" to presentation and "7" to spreadsheet.
        if (profileFieldList.get(fileItemHolder.getAdapterPosition()) != null
                && profileFieldList.get(fileItemHolder.getAdapterPosition()).getProperties() != null
                && profileFieldList.get(fileItemHolder.getAdapterPosition()).getProperties().getFileTypes() != null
                && profileFieldList.get(fileItemHolder.getAdapterPosition()).getProperties().getFileTypes().size() > 0) {
            for (int i = 0; i < profileFieldList.get(fileItemHolder.getAdapterPosition()).getProperties().getFileTypes().size(); i++) {
                if (profileFieldList.get(fileItemHolder.getAdapterPosition()).getProperties().getFileTypes().get(i) != null) {
                    if (profileFieldList.get(fileItemHolder.getAdapterPosition()).getProperties().getFileTypes().get(i).getId() != null) {
                        if (profileFieldList.get(fileItemHolder.getAdapterPosition()).getProperties().getFileTypes().get(i).getValue() != null) {
                            if (profileFieldList.get(fileItemHolder.getAdapterPosition()).getProperties().getFileTypes().get(i).getValue()) {
                                if (profileFieldList.get(fileItemHolder.getAdapterPosition()).getProperties().getFileTypes().get(i).getId().equals("1")) {
                                    fileTypes.addAll(Arrays.asList(Utility.PDF_MIME_TYPES));

                                } else if (profileFieldList.get(fileItemHolder.getAdapterPosition()).getProperties().getFileTypes().get(i).getId().equals("2")) {
                                    fileTypes.addAll(Arrays.asList(Utility.IMAGE_MIME_TYPES));

                                } else if (profileFieldList.get(fileItemHolder.getAdapterPosition()).getProperties().getFileTypes().get(i).getId().equals("3")) {
                                    fileTypes.addAll(Arrays.asList(Utility.DOC_MIME_TYPES));

                                } else if (profileFieldList.get(fileItemHolder.getAdapterPosition()).getProperties().getFileTypes().get(i).getId().equals("6")) {
                                    fileTypes.addAll(Arrays.asList(Utility.PPT_MIME_TYPES));
                                } else if (profileFieldList.get(fileItemHolder.getAdapterPosition()).getProperties().getFileTypes().get(i).getId().equals("7")) {
                                    fileTypes.addAll(Arrays.asList(Utility.EXCEL_MIME_TYPES));
                                }
                            }
                        }
                    }
                }
            }
        }
        if (profileFieldList.get(fileItemHolder.getAdapterPosition()) != null) {
            if (profileFieldList.get(fileItemHolder.getAdapterPosition()).getProperties() != null) {
                if (profileFieldList.get(fileItemHolder.getAdapterPosition()).getProperties().getFileTypes() != null) {
                    if (profileFieldList.get(fileItemHolder.getAdapterPosition()).getProperties().getFileTypes().size() > 0) {
                        // The MIME type comes from the path and is mapped to the same ids, so the
                        // id saved with the upload matches the allowed categories.
                        String _mime = getMimeType(filePath);
                        if (_mime != null) {
                            if (_mime.contains("image/jpg") || _mime.contains("image/jpeg") || _mime.contains("image/png")) {
                                _fileTypeId = "2";
                            } else if (_mime.equals("application/msword") || _mime.equals("application/vnd.openxmlformats-officedocument.wordprocessingml.document")) {
                                _fileTypeId = "3";
                            } else if (_mime.equals("application/vnd.ms-powerpoint") || _mime.equals("application/vnd.openxmlformats-officedocument.presentationml.presentation")) {
                                _fileTypeId = "6";
                            } else if (_mime.equals("application/vnd.ms-excel") || _mime.equals("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet")) {
                                _fileTypeId = "7";
                            } else if (_mime.equals("application/pdf")) {
                                _fileTypeId = "1";
                            } else {
                                _fileTypeId = "";
                            }
                            // The lowercase MIME must appear in the combined allowed list. With no
                            // enabled types the list is empty and every file is rejected.
                            _is_file_valid = fileTypes.contains(_mime.toLowerCase());
                            System.out.println("File _mime =" + _mime + " is valid = " + _is_file_valid);
                        }
                    }
                }
            }
        }


        // The field's own size limit applies only to allowed files. Otherwise "5" is used.
        if (_is_file_valid) {
            if (profileFieldList.get(fileItemHolder.getAdapterPosition()) != null) {
                if (profileFieldList.get(fileItemHolder.getAdapterPosition()).getProperties() != null) {
                    if (profileFieldList.get(fileItemHolder.getAdapterPosition()).getProperties().getMaxFileSize() != null) {
                        _maxFileSize = profileFieldList.get(fileItemHolder.getAdapterPosition()).getProperties().getMaxFileSize();
                        System.out.println("File _is file size valid =" + true);
                    }
                }
            }
        } else {
            _maxFileSize = "5";
        }


        // Float.parseFloat throws on a non-numeric maxFileSize from the field properties.
        _is_file_size_valid = isFileSizeWithinLimit(filePath, Float.parseFloat(_maxFileSize));

        if (!_is_file_valid) {
            // Messages are anchored on the first child of the activity content view, so showToast
            // takes its snackbar path.
            showToast((ViewGroup)
                            (((ViewGroup) activity.findViewById(android.R.id.content)))
                                    .getChildAt(0),
                    activity.getResources().getString
                            (R.string.file_not_allowed));

        } else {
            if (_is_file_size_valid) {

                // The upload starts only for fields with a non-empty id. The entry is marked
                // uploading at progress 0 first, so the list shows that state when the upload
                // begins.
                if (profileFieldList.get(fileItemHolder.getAdapterPosition()).getId() != null) {
                    if (!profileFieldList.get(fileItemHolder.getAdapterPosition()).getId().isEmpty()) {
                        if (profileFieldList.get(fileItemHolder.getAdapterPosition()) != null) {
                            profileFieldList.get(fileItemHolder.getAdapterPosition()).setFilePath(filePath);
                            profileFieldList.get(fileItemHolder.getAdapterPosition()).setFileName(fileName);
                            profileFieldList.get(fileItemHolder.getAdapterPosition()).setUploadProgress(0);
                            profileFieldList.get(fileItemHolder.getAdapterPosition()).setUploadStatus("uploading");
                            profileFieldList.get(fileItemHolder.getAdapterPosition()).setFileTypeID(_fileTypeId);
                        }
                        System.out.print("File _id =" + profileFieldList.get(fileItemHolder.getAdapterPosition()).getId());
                        uploadProfilePicture(activity, fileItemHolder, profileFieldList.get(fileItemHolder.getAdapterPosition()).getId(), filePath, fileName, profileFieldList);
                    }
                }


            } else {

                showToast((ViewGroup)
                                (((ViewGroup) activity.findViewById(android.R.id.content)))
                                        .getChildAt(0),
                        activity.getResources().getString
                                (R.string.file_size_not_valid));
            }
        }
    }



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
            this.apiClient.refreshEvent(activity, "leave_room", bodyParameterClass, new ApiCallback() {
                @Override
                public void onSuccess(MainResponse mainResponse) {
                    System.out.println("Leave room success");
                    // The room id and details are cleared for every reply that reaches onSuccess,
                    // including non-200 statuses, before the status is looked at, while they still
                    // name the room left (a room joined since keeps its own).
                    if (getPref(Utility.ROOM_ID).equals(bodyParameterClass.roomId)) {
                        saveEncryptedString(Utility.ROOM_ID, "");
                        saveEncryptedString(Utility.ROOM_DETAILS, "");
                    }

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
    public String formatDateDefaultZone(String timestampStr, String timeZone) {
        long timestamp = timestampStr.equalsIgnoreCase("") ? 0 : Long.parseLong(timestampStr);
        Date date = new Date(timestamp);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");

        if(timeZone.isEmpty()){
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
        long currentTime = getCurrentTime();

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
            // 401 shows the logout dialog instead of a toast. The dialog and the logout it leads to
            // need the activity, so it needs a non-null activity.
            showUpdateDialog(activity, "", "logout", R.drawable.logout_icon, activity.getResources().getString(R.string.logout_title), message, activity.getResources().getString(R.string.login), false);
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
     * Does nothing while offline: no request and no local tracking. detail is sent only for
     * SOCIAL_LINK, PDFDOWNLOAD, PRODUCT_VIEW and PRODUCT_VIDEO_VIEW, each into its own field.
     * PDFDOWNLOAD is matched with exact case here. Other actions send no extra value.
     */
    public void recordDownloadCount(Activity activity, Context context, String type, String typeId, String action, String detail) {
        if (apiClient == null) {
            apiClient = ApiClient2.getInstance(context);
        }
        if (NetworkUtil.isNetworkAvailable(context)) {
            BodyParameterClass bodyParameterClass = new BodyParameterClass(this);
            bodyParameterClass.type = type;
            bodyParameterClass.type_id = typeId;
            bodyParameterClass.action = action;

            if (action.equalsIgnoreCase("SOCIAL_LINK")) {
                if (detail != null && !detail.isEmpty())
                    bodyParameterClass.socialAccount = detail;
            } else if (action.equals("PDFDOWNLOAD")) {
                if (detail != null && !detail.isEmpty()) {
                    bodyParameterClass.downloadFile = detail;
                }
            } else {
                if (detail != null && !detail.isEmpty()) {
                    if (action.equalsIgnoreCase("PRODUCT_VIEW")) {
                        bodyParameterClass.productImage = detail;
                    } else if (action.equalsIgnoreCase("PRODUCT_VIDEO_VIEW")) {
                        bodyParameterClass.productVideo = detail;
                    }
                }
            }

            apiClient.refreshEvent(activity, "view_download_count", bodyParameterClass, new ApiCallback() {
                @Override
                public void onSuccess(MainResponse mainResponse) {
                    // Local tracking happens only after the server answers. The value is recorded
                    // only for the listed actions and only when detail is non-empty.
                    AnimationPrefs instance = AnimationPrefs.getInstance(context);
                    if (action.equalsIgnoreCase("PRODUCT_VIEW") ||
                            action.equalsIgnoreCase("PRODUCT_VIDEO_VIEW") ||
                            action.equalsIgnoreCase("PDFDOWNLOAD")
                            || action.equalsIgnoreCase("DOCDOWNLOAD") ||
                            action.equalsIgnoreCase("EXCELDOWNLOAD") ||
                            action.equalsIgnoreCase("PPTDOWNLOAD")
                            || action.equalsIgnoreCase("IMAGEDOWNLOAD") ||
                            action.equalsIgnoreCase("SOCIAL_LINK")) {
                        if (detail != null && !detail.isEmpty()) {
                            instance.trackWithValue(type, typeId, action, detail);
                        } else {
                            instance.track(type, typeId, action);
                        }
                    } else {
                        instance.track(type, typeId, action);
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
                    AnimationPrefs instance = AnimationPrefs.getInstance(context);
                    // SOCIAL_LINK is not in this list, so on failure a social-link action is
                    // tracked without its value.
                    if (action.equalsIgnoreCase("PRODUCT_VIEW") ||
                            action.equalsIgnoreCase("PRODUCT_VIDEO_VIEW") ||
                            action.equalsIgnoreCase("PDFDOWNLOAD")
                            || action.equalsIgnoreCase("DOCDOWNLOAD")
                            || action.equalsIgnoreCase("EXCELDOWNLOAD") ||
                            action.equalsIgnoreCase("PPTDOWNLOAD") ||
                            action.equalsIgnoreCase("IMAGEDOWNLOAD")) {
                        if (detail != null && !detail.isEmpty()) {
                            instance.trackWithValue(type, typeId, action, detail);
                        } else {
                            instance.track(type, typeId, action);
                        }
                    } else {
                        instance.track(type, typeId, action);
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
        long currentTime = getCurrentTime();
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
                        GroupOption newOption = new GroupOption();
                        newOption.setIsRequired(arrayList.get(i2).getGroupOptions().get(i4).getIsRequired());
                        newOption.setFieldType(arrayList.get(i2).getGroupOptions().get(i4).getFieldType());
                        newOption.setFieldValue(groupData.getFieldValue());
                        newOption.setId(groupData.getId());
                        if (arrayList.get(i2).getGroupOptions().get(i4).getFieldNameLang() != null && !arrayList.get(i2).getGroupOptions().get(i4).getFieldNameLang().isEmpty() && getPref("selected_language") != null && !getPref("selected_language").isEmpty() && arrayList.get(i2).getGroupOptions().get(i4).getFieldNameLang().containsKey(languageCode)) {
                            if (arrayList.get(i2).getGroupOptions().get(i4).getFieldNameLang().get(languageCode) != null && !arrayList.get(i2).getGroupOptions().get(i4).getFieldNameLang().get(languageCode).trim().isEmpty()) {
                                newOption.setFieldName(arrayList.get(i2).getGroupOptions().get(i4).getFieldNameLang().get(languageCode).trim());
                            }
                        } else {
                            newOption.setFieldName(arrayList.get(i2).getGroupOptions().get(i4).getFieldName());
                        }

                        newOption.setIsDisabledField(arrayList.get(i2).getGroupOptions().get(i4).getIsDisabledField());
                        groupOption.add(newOption);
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
        // FEATURE_NO_TITLE has to be requested before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.activity_take_a_note);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        params.flags &= ~WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
        window.setAttributes(params);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // This call replaces the mode set on the line above, so the window ends with adjust
        // resize.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // On API 28 and later the dialog draws under the status bar and colors it from
        // THEME_COLOR. Color.parseColor throws if that preference is not a valid color string.
        if (Build.VERSION.SDK_INT >= 28) {
            dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            dialog.getWindow().setStatusBarColor(Color.parseColor(getPref(Utility.THEME_COLOR)));
        } else {
            setStatusBarColor2(context, dialog.getWindow(), true, R.color.transparent);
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
                        apiClient.refreshEvent(activity, "get_note", bodyParameterClass, new ApiCallback() {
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
                apiClient.refreshEvent(activity, "get_note", bodyParameterClass, new ApiCallback() {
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


    public String formatHour(String time, String timeZone) {
        if (time.equalsIgnoreCase("")) {
            time = "0";
        }
        // An empty time is treated as "0", the epoch. Non-numeric text throws
        // NumberFormatException.
        long timestamp = Long.parseLong(time);
        Date date = new Date(timestamp);
        // "kk" yields hours 1 to 24, so midnight prints as "24". For example, time "0" with zone
        // "UTC" gives "24".
        SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("kk");
        if (timeZone.isEmpty()) {
            // When timeZone is empty, the stored timezone
            // preference is used instead. TimeZone.getTimeZone returns GMT for an id it does not
            // recognise.
            simpleDateFormat2.setTimeZone(TimeZone.getTimeZone(getPref(Utility.TIMEZONE)));
        } else {
            simpleDateFormat2.setTimeZone(TimeZone.getTimeZone(timeZone));
        }
        log("Date_formate", "date = " + simpleDateFormat2.format(date));

        return simpleDateFormat2.format(date);
    }

    public String formatMinutes(String time, String timeZone) {
        String formattedDate = "";
        if (time.equalsIgnoreCase("")) {
            time = "0";
        }
        long timestamp = Long.parseLong(time);
        SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("mm");
        TimeZone tz1 = TimeZone.getDefault();
        String id1 = tz1.getID();
        TimeZone tz2 = TimeZone.getTimeZone(timeZone);
        Calendar calendar = Calendar.getInstance();
        String id2 = tz2.getID();
        // The instant is passed through convertTimeZone from the device zone id to the target id.
        // The formatter then prints it in the device's default zone.
        calendar.setTimeInMillis(convertTimeZone(timestamp, id1, id2));
        formattedDate = simpleDateFormat2.format(calendar.getTime());

        return formattedDate;
    }

    public boolean isValidValue(String value) {
        // Every value is accepted.
        return true;
    }

    /*
    This function prepare the group fields data and store in realm
    */
    public void prepareGroupFields(List<com.torritra.models.statecall.offline.UserProfileField> data) {
        Realm realm = Realm.getDefaultInstance();
        String languageKey = getPref("selected_language");
        for (int i = 0; i < data.size(); i++) {
            // Only field type "8" is processed, and only when both the value list and the option
            // list are non-empty.
            if (data.get(i).getFieldTypeId().equalsIgnoreCase("8")) {
                if (data.get(i).getGroupValueArray() != null && data.get(i).getGroupValueArray().size() > 0 && data.get(i).getGroupOptions() != null && data.get(i).getGroupOptions().size() > 0)
                {
                    if (realm.isInTransaction()) {
                        realm.cancelTransaction();
                    }
                    realm.beginTransaction();
                    // Resets the option map before rebuilding, so repeated calls do not stack
                    // duplicate options per team.
                    data.get(i).setMapGroupOptions(new HashMap<>());
                    realm.commitTransaction();

                    List<com.torritra.models.statecall.offline.GroupValueArray> newArrayList = new ArrayList<>();
                    for (int k = 0; k < data.get(i).getGroupValueArray().size(); k++) {
                        boolean isRemove = true;
                        for (int j = 0; j < data.get(i).getGroupOptions().size(); j++) {
                            // Ids are matched case-insensitively. The break below keeps only the
                            // first matching option per value.
                            if (data.get(i).getGroupValueArray().get(k).getId().equalsIgnoreCase(data.get(i).getGroupOptions().get(j).getId())) //Copy the matching option's details to the group value
                            {
                                isRemove = false;
                                if (realm.isInTransaction()) {
                                    realm.cancelTransaction();
                                }
                                realm.beginTransaction();
                                com.torritra.models.statecall.offline.GroupValueArray groupValueArray = data.get(i).getGroupValueArray().get(k);
                                groupValueArray.setFieldType(data.get(i).getGroupOptions().get(j).getFieldType());
                                groupValueArray.setIsRequired(data.get(i).getGroupOptions().get(j).getIsRequired());

                                // The localized name is used only when the selected language is
                                // set and the option's name map holds that key. If the key is
                                // present but its value is blank, the name is left as it was
                                // instead of falling back to getFieldName.
                                if ((data.get(i).getGroupOptions().get(j).getFieldNameLang() != null) && (!data.get(i).getGroupOptions().get(j).getFieldNameLang().isEmpty()) && (getPref("selected_language") != null) && (!getPref("selected_language").isEmpty()) && data.get(i).getGroupOptions().get(j).getFieldNameLang().containsKey(languageKey)) {
                                    if (data.get(i).getGroupOptions().get(j).getFieldNameLang().get(languageKey) != null && (!data.get(i).getGroupOptions().get(j).getFieldNameLang().get(languageKey).trim().isEmpty())) {
                                        groupValueArray.setFieldName(data.get(i).getGroupOptions().get(j).getFieldNameLang().get(languageKey).trim());
                                    }
                                } else {
                                    groupValueArray.setFieldName(data.get(i).getGroupOptions().get(j).getFieldName());
                                }

                                groupValueArray.setIsDisabledField(data.get(i).getGroupOptions().get(j).getIsDisabledField());
                                data.get(i).getGroupValueArray().set(k, groupValueArray);

                                HashMap<String, List<GroupOption>> map = data.get(i).getMapGroupOptions();
                                if (map == null) {
                                    map = new HashMap<>();
                                }
                                // Options are grouped by the value's team. A null team is a valid
                                // HashMap key and gets its own list.
                                List<GroupOption> list = map.get(groupValueArray.getTeam());
                                if (list == null) {
                                    list = new ArrayList<>();
                                }
                                GroupOption groupOption = new GroupOption();
                                groupOption.setIsRequired(data.get(i).getGroupOptions().get(j).getIsRequired());
                                groupOption.setFieldType(data.get(i).getGroupOptions().get(j).getFieldType());
                                groupOption.setFieldValue(groupValueArray.getFieldValue());
                                groupOption.setId(groupValueArray.getId());
                                if ((data.get(i).getGroupOptions().get(j).getFieldNameLang() != null) && (!data.get(i).getGroupOptions().get(j).getFieldNameLang().isEmpty()) && (getPref("selected_language") != null) && (!getPref("selected_language").isEmpty()) && data.get(i).getGroupOptions().get(j).getFieldNameLang().containsKey(languageKey)) {
                                    if (data.get(i).getGroupOptions().get(j).getFieldNameLang().get(languageKey) != null && (!data.get(i).getGroupOptions().get(j).getFieldNameLang().get(languageKey).trim().isEmpty())) {
                                        groupOption.setFieldName(data.get(i).getGroupOptions().get(j).getFieldNameLang().get(languageKey).trim());
                                    }
                                } else {
                                    groupOption.setFieldName(data.get(i).getGroupOptions().get(j).getFieldName());
                                }
                                groupOption.setIsDisabledField(data.get(i).getGroupOptions().get(j).getIsDisabledField());

                                list.add(groupOption);
                                map.put(groupValueArray.getTeam(), list);
                                realm.commitTransaction();
                                break;
                            }
                        }
                        // Values with no matching option are collected here and removed after the
                        // loop, so the index walk over getGroupValueArray is not shifted
                        // mid-iteration.
                        if (isRemove) {
                            newArrayList.add(data.get(i).getGroupValueArray().get(k));
                        }
                    }

                    if (newArrayList.size() > 0) {
                        for (com.torritra.models.statecall.offline.GroupValueArray value : newArrayList) {
                            if (realm.isInTransaction()) {
                                realm.cancelTransaction();
                            }
                            realm.beginTransaction();
                            // Removes by object equality, dropping the first element equal to each
                            // unmatched value.
                            data.get(i).getGroupValueArray().remove(value);
                            realm.commitTransaction();
                        }
                    }
                }
            }
        }
        realm.close();
    }

    public boolean validateAndCollectTeams(Activity context, String fieldName, JSONObject jsonObject, List<String> teamKey, HashMap<String, LinearLayout> linearLayoutList, BodyParameterClass bodyParameterClass, int forPostion, ArrayList<UserProfileField> userProfileFieldList) {
        boolean flagIsAllTeamValid = true;
        boolean flagIsAddMax = false;
        boolean flagIsAddMin = false;
        String introMessage = "";
        String id = "";
        int maxAdd = -1, minAdd = -1, formNo = -1;

        String converted[] = new String[teamKey.size()];
        for (int i = 0; i < teamKey.size(); i++) {
            String split[] = teamKey.get(i).split("_");
            converted[i] = split[2];
        }
        for (int i = 0; i < converted.length; i++) {
            for (int j = i + 1; j < converted.length; j++) {

                // Team keys split on "_" give field id at index 1, form number at 2, minimum at 3
                // and maximum at 4, so every key needs at least five parts. The sort compares form
                // numbers as integers, so "2" comes before "10" where a string compare would not.
                if (Integer.parseInt(converted[i].split("_")[0]) > Integer.parseInt(converted[j].split("_")[0])) {
                    String temp = converted[i];
                    converted[i] = converted[j];
                    converted[j] = temp;
                }
            }
        }
        List<String> sortedTeams = new ArrayList<>();
        for (int i = 0; i < converted.length; i++) {
            for (int j = 0; j < teamKey.size(); j++) {
                String split[] = teamKey.get(j).split("_");
                // Maps each sorted form number back to the first team key carrying it, so
                // sortedTeams follows ascending form number.
                if (converted[i].equalsIgnoreCase(split[2])) {
                    sortedTeams.add(teamKey.get(j));
                    System.out.println("Sorted team= " + sortedTeams.toString());
                    break;
                }
            }
        }
        JSONObject jsonObjectTeamLenghtChk = new JSONObject();
        JSONArray jsonArrayList = new JSONArray();
        int tId = 1;

        List<GroupValueArray> groupValueArrayList = new ArrayList<>();
        if (linearLayoutList != null) {
            // A failed field check stops checking the remaining teams
            teamLoop:
            for (int i = 0; i < sortedTeams.size(); i++) {
                JSONObject jsonObjectInput = new JSONObject();
                String teamFieldId = sortedTeams.get(i).split("_")[1];
                if (sortedTeams.get(i).split("_")[2] != null) {
                    formNo = Integer.parseInt(sortedTeams.get(i).split("_")[2]);
                }

                // Zero-pads single-digit form numbers for messages, so 7 becomes "07" and 12 stays
                // "12".
                String forFormNo = formNo < 10 ? "0" + formNo : formNo + "";
                if (sortedTeams.get(i).split("_")[3] != null) {
                    minAdd = Integer.parseInt(sortedTeams.get(i).split("_")[3]);
                }

                if (sortedTeams.get(i).split("_")[4] != null) {
                    maxAdd = Integer.parseInt(sortedTeams.get(i).split("_")[4]);
                }

                LinearLayout linearLayout = linearLayoutList.get(sortedTeams.get(i));
                int item = linearLayout.getChildCount();
                List<String> listFieldCount = new ArrayList<>();

                // A team layout is read only when it has exactly three children, with the third a
                // LinearLayout holding the edit texts. Any other shape adds no input for that
                // team.
                if (item == 3) {
                    JSONObject jsonObjectFieldValue = new JSONObject();
                    GroupValueArray groupValueArray = new GroupValueArray();
                    if (linearLayout.getChildAt(2) != null && linearLayout.getChildAt(2) instanceof LinearLayout) {
                        LinearLayout fieldsLayout = (LinearLayout) linearLayout.getChildAt(2);
                        int fieldCount = fieldsLayout.getChildCount();
                        for (int l = 0; l < fieldCount; l++) {
                            if (fieldsLayout.getChildAt(l) instanceof MaterialEditText) {
                                MaterialEditText editText = (MaterialEditText) fieldsLayout.getChildAt(l);
                                // Edit text tags are read as id_type_fieldId_required_disabled.
                                // "r" marks a required field, and "YES" in the disabled slot skips
                                // every check below.
                                Object object = editText.getTag();
                                String tag = String.valueOf(object);
                                String[] custom = tag.split("_");
                                id = custom[0];
                                String type = custom[1];
                                String fieldId = custom[2];
                                String isRequired = custom[3];
                                String isDisabled = custom[4];
                                String setText = String.valueOf(editText.getText());
                                boolean isFieldRequired = isRequired.equalsIgnoreCase("r");
                                if (isFieldRequired && !isDisabled.equalsIgnoreCase("YES") && setText.isEmpty()) {
                                    String hint = editText.getHint().toString().replace("*", "");
                                    introMessage = fieldName + " " + formatTwoDigitsLocalized(forFormNo);
                                    flagIsAllTeamValid = false;
                                    introMessage = context.getResources().getString(R.string.team_required_validation, hint, introMessage);
                                    break teamLoop;
                                }
                                if (!setText.isEmpty() && !isDisabled.equalsIgnoreCase("YES") && type.equalsIgnoreCase("9") && !isValidEmail(setText)) {
                                    flagIsAllTeamValid = false;
                                    String hint = editText.getHint().toString().toLowerCase().replace("*", "");
                                    introMessage = fieldName + " " + formatTwoDigitsLocalized(forFormNo);
                                    introMessage = context.getResources().getString(R.string.valid_format_for_email, hint, introMessage, userProfileFieldList.get(forPostion).getFieldName());
                                    break teamLoop;
                                }

                                // The whole value must be digits, so "12a" and "-5" fail.
                                if (!setText.isEmpty() && !isDisabled.equalsIgnoreCase("YES") && type.equalsIgnoreCase("10") && !Pattern.matches("\\d+", setText)) {
                                    flagIsAllTeamValid = false;
                                    String hint = editText.getHint().toString().toLowerCase().replace("*", "");
                                    introMessage = context.getResources().getString(R.string.only_numeric_team_value, hint, fieldName, forFormNo, userProfileFieldList.get(forPostion).getFieldName());
                                    break teamLoop;
                                }
                                if (!setText.isEmpty() && !isDisabled.equalsIgnoreCase("YES") && type.equalsIgnoreCase("7")) {
                                    String urlRegex = "^(https?://)?(www\\.)?([-a-z0-9]{1,63}\\.)*?[a-z0-9][-a-z0-9]{0,61}[a-z0-9]\\.[a-z]{2,6}(/[-\\w@\\+\\.~#\\?&/=%]*)?$";
                                    // The value is trimmed and lowercased before matching, so
                                    // "Example.COM/path" is tested as "example.com/path". The
                                    // scheme is optional and the top-level part must be 2 to 6
                                    // letters.
                                    String url=setText.trim().toLowerCase();
                                    boolean isURLValid = Pattern.matches(urlRegex,url );
                                    if (!isURLValid) {
                                        flagIsAllTeamValid = false;
                                        String hint = editText.getHint().toString().toLowerCase().replace("*", "");
                                        introMessage = fieldName + " " + formatTwoDigitsLocalized(forFormNo);
                                        introMessage = context.getResources().getString(R.string.valid_format_for_email, hint, introMessage, userProfileFieldList.get(forPostion).getFieldName());
                                        break teamLoop;
                                    }
                                }
                                if (!setText.isEmpty() && !isDisabled.equalsIgnoreCase("YES") && type.equalsIgnoreCase("3") && !isValidDate(setText)) {
                                    flagIsAllTeamValid = false;
                                    String hint = editText.getHint().toString().toLowerCase().replace("*", "");
                                    introMessage = fieldName + " " + formatTwoDigitsLocalized(forFormNo);
                                    introMessage = context.getResources().getString(R.string.valid_format_for_email, hint, introMessage, userProfileFieldList.get(forPostion).getFieldName());
                                    break teamLoop;
                                }
                                if (!setText.equals("")) {
                                    listFieldCount.add(setText);
                                }
                                try {
                                    // Only fields whose tag id equals the team key's field id are
                                    // collected. Others are validated but not sent.
                                    if (id.equals(sortedTeams.get(i).split("_")[1])) {
                                        if (!setText.isEmpty()) {
                                            jsonObjectInput.put(fieldId, setText);
                                            jsonObjectFieldValue = new JSONObject();
                                            jsonObjectFieldValue.put("id", fieldId);
                                            jsonObjectFieldValue.put("fieldValue", setText);
                                            // tId only advances when a team produced input, so
                                            // team numbers stay contiguous. If team one is empty
                                            // and team two is filled, the filled team is sent as
                                            // "1".
                                            jsonObjectFieldValue.put("team", tId + "");
                                            jsonArrayList.put(jsonObjectFieldValue);

                                            groupValueArray = new GroupValueArray();
                                            groupValueArray.setId(fieldId);
                                            groupValueArray.setFieldType(type);
                                            groupValueArray.setFieldValue(setText);
                                            groupValueArray.setFieldName(editText.getHint().toString().replace("*", ""));
                                            groupValueArray.setTeam(tId + "");

                                            groupValueArrayList.add(groupValueArray);
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                        }
                    }

                }
                // Counts filled teams per field id. The minimum is checked only on the last team,
                // while the maximum is checked on every pass. Either failure breaks out of the
                // team loop.
                try {
                    JSONArray jsonArray;
                    if (jsonObjectTeamLenghtChk.has(sortedTeams.get(i).split("_")[1])) {
                        jsonArray = jsonObjectTeamLenghtChk.getJSONArray(sortedTeams.get(i).split("_")[1]);
                    } else {
                        jsonArray = new JSONArray();
                    }
                    if (jsonObjectInput.length() > 0) {
                        tId++;
                        jsonArray.put(jsonObjectInput);
                    }

                    if (i == sortedTeams.size() - 1) {
                        if (jsonArray.length() < minAdd) {
                            introMessage = context.getResources().getString(R.string.atleat_minimum_field_req, (minAdd + ""), fieldName, userProfileFieldList.get(forPostion).getFieldName());
                            flagIsAddMin = false;
                            break;
                        } else {
                            flagIsAddMin = true;
                        }
                    }
                    if (jsonArray.length() > maxAdd) {
                        introMessage = context.getResources().getString(R.string.maximum_field_req_team, (maxAdd + ""), fieldName, fieldName, userProfileFieldList.get(forPostion).getFieldName());
                        flagIsAddMax = false;
                        break;
                    } else {
                        flagIsAddMax = true;
                    }
                    jsonObjectTeamLenghtChk.put(sortedTeams.get(i).split("_")[1], jsonArray);
                    if (i == sortedTeams.size() - 1) {
                        // The collected entries are written into jsonObject only when the last
                        // team is reached. A break before that leaves jsonObject as it came in.
                        jsonObject.put(sortedTeams.get(i).split("_")[1], jsonArrayList);
                        System.out.println("Json data = " + jsonObject.toString());
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // Runs even after a failed check, so the profile field receives whatever values were
        // collected before the break.
        userProfileFieldList.get(forPostion).setGroupValueArray(groupValueArrayList);
        bodyParameterClass.groupValueArray = new JsonParser().parse(jsonObject.toString()).getAsJsonObject();

        System.out.println("Json data final = " + jsonObject.toString());
        System.out.println("Json data final send = " + bodyParameterClass.groupValueArray.toString());

        // An empty team list always passes, whatever the flags hold. With a null linearLayoutList
        // the min and max flags stay false, so any non-empty team list fails.
        if (sortedTeams.size() != 0 && (!flagIsAllTeamValid || !flagIsAddMin || !flagIsAddMax)) {
            ViewGroup parentLayout = (ViewGroup) context.findViewById(android.R.id.content);
            View view = parentLayout.getChildAt(0);
            showToast((ViewGroup) view, introMessage);
            return false;

        }
        return true;
    }

    //Blurs a copy of the bitmap with RenderScript
    public Bitmap blurBitmap(Context context, Bitmap bitmap, int radius) {
        Bitmap outputBitmap = null;
        try {
            bitmap = copyBitmap(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The output has the same size as the input, so the two allocations line up for forEach.
        outputBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);

        RenderScript renderScript = RenderScript.create(context);

        // The input allocation is built from the copied bitmap, or from the passed bitmap if
        // copyBitmap threw. ScriptIntrinsicBlur works on U8_4 elements, which match ARGB_8888.
        Allocation tmpIn = Allocation.createFromBitmap(renderScript, bitmap);
        Allocation tmpOut = Allocation.createFromBitmap(renderScript, outputBitmap);

        // Below API 17 no blur runs, and tmpOut is copied back without any script applied.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
            theIntrinsic.setInput(tmpIn);
            // ScriptIntrinsicBlur accepts radii greater than 0 and up to 25. Values outside that
            // range throw.
            theIntrinsic.setRadius(radius);
            theIntrinsic.forEach(tmpOut);
        }
        tmpOut.copyTo(outputBitmap);
        renderScript.destroy();  //For free up the memory

        return outputBitmap;
    }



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

        realm.commitTransaction();
        realm.close();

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
        long millis = Long.parseLong(_date);
        Date dateObj = new Date(millis);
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
        long millis = Long.parseLong(_date);
        Date dateObj = new Date(millis);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMMM yyyy");
        if (_timeZone.isEmpty()) {
            _timeZone = getPref(Utility.TIMEZONE);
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
     * @param number number in string.
     * @return number display.
     */
    public String formatTwoDigitsEnglish(String number) {
        try {
            Long aLong = Long.parseLong(number);

            NumberFormat numberFormat = NumberFormat.getInstance(new Locale("en"));
            // Grouping stays on, so "7" becomes "07" and "1234" becomes "1,234". Input that cannot
            // be parsed, including null, is returned unchanged.
            numberFormat.setMinimumIntegerDigits(2);

            number = numberFormat.format(aLong);
        } catch (Exception e) {
        }
        return number;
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
        long millis = Long.parseLong(_date);
        Date dateObj = new Date(millis);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
        if (_timeZone.isEmpty()) {
            _timeZone = getPref(Utility.TIMEZONE);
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
     * @param number number to format.
     * @return number format.
     */
    public String formatPlainNumber(String number) {
        try {
            Long aLong = Long.parseLong(number);

            NumberFormat numberFormat = NumberFormat.getInstance(new Locale("en"));
            numberFormat.setMinimumIntegerDigits(1);

            // An English locale guarantees commas as grouping separators, so removing them leaves
            // plain digits. For example, "1234567" stays "1234567".
            number = numberFormat.format(aLong).replace(",", "");
        } catch (Exception e) {
        }
        return number;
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
        long millis = Long.parseLong(_date);
        Date dateObj = new Date(millis);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MMM-yyyy");
        if (_timeZone.isEmpty()) {
            _timeZone = getPref(Utility.TIMEZONE);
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
        apiClient.refreshEvent(activity, postApi, bodyParameterFeed, new ApiCallback() {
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
     * @param number number in string.
     * @return number display.
     */
    public String formatTwoDigitsLocalized(String number) {
        try {
            Long aLong = Long.parseLong(number);

            // Digits and separators follow the stored language. If that code is null, building the
            // Locale throws, the error is caught, and the input is returned as it was.
            NumberFormat numberFormat = NumberFormat.getInstance(new Locale(getPref("selected_language_code")));
            numberFormat.setMinimumIntegerDigits(2);

            number = numberFormat.format(aLong);
        } catch (Exception e) {
        }
        return number;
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
        long millis = Long.parseLong(_date);
        Date dateObj = new Date(millis);
        // "hh" with "a" gives a 12-hour clock with an AM/PM marker, both in the default locale.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMM, yyyy hh:mm a");
        if (_timeZone.isEmpty()) {
            _timeZone = getPref(Utility.TIMEZONE);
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
            apiClient.refreshEvent(activity, "agenda_live_save_analytics", bodyParam, new ApiCallback() {
                @Override
                public void onSuccess(MainResponse model) {

                }

                @Override
                public void onError(String errorMessage) {

                }
            });
        }
    }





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
        sdf.setTimeZone(TimeZone.getTimeZone(timeZone.isEmpty() ? getPref(Utility.TIMEZONE) : timeZone));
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
        sdf.setTimeZone(TimeZone.getTimeZone(timeZone.isEmpty() ? getPref(Utility.TIMEZONE) : timeZone));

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
        sdf.setTimeZone(TimeZone.getTimeZone(timeZone.isEmpty() ? getPref(Utility.TIMEZONE) : timeZone));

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
        sdf.setTimeZone(TimeZone.getTimeZone(timeZone.isEmpty() ? getPref(Utility.TIMEZONE) : timeZone));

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
        sdf.setTimeZone(TimeZone.getTimeZone(timeZone.isEmpty() ? getPref(Utility.TIMEZONE) : timeZone));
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

            String path = "";
            // This picks the endpoint from the stored source type. The comparison is
            // case-sensitive.
            if(getPref(Utility.KEY_LOUNGE_SOURCE_TYPE).equals("EXHIBITOR")){
                path = "leave_exhibitor_lounge_table";
            }else if(getPref(Utility.KEY_LOUNGE_SOURCE_TYPE).equals("SPONSOR")){
                path = "leave_sponsor_lounge_table";
            }

            apiClient.refreshEvent(activity, path, bodyParams, new ApiCallback() {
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

        apiClient.refreshEvent(activity, "join_table_v2", bodyParams, new ApiCallback() {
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
            apiClient.refreshEvent(activity, "screen_share_leave", bodyParams, new ApiCallback() {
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

            apiClient.refreshEvent(activity, "leave_table", bodyParams, new ApiCallback() {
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
            if((surveyQuestion.getProperties() != null && surveyQuestion.getProperties().getIsNumber() != null && surveyQuestion.getProperties().getIsNumber() == 1)){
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




    public void uploadProfilePicture(Activity ac, FileListAdapter.FileViewHolder holder, String fieldId, String filePath, String fileName, List<UserProfileField> dataList){
        if (NetworkUtil.isNetworkAvailable(ac)) {
            File file = new File(Uri.parse(filePath).getPath());
            if (file.exists()) {
                // The list may be shorter than the holder's position, so it is only touched when
                // the index is in range.
                if (dataList != null && dataList.size() > holder.getAdapterPosition()) {
                    dataList.get(holder.getAdapterPosition()).setUploading(true);
                }
                holder.uploadProgressBar.setProgress(0);
                ApiRequestFactory.getInstance(context, "user_profile").uploadFile("user_profile", ac, fieldId, new BodyParameterClass(this), filePath, new ApiCallback() {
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
                        showUploadFailed(fileName, holder, dataList);
                    }

                    @Override
                    public void onUploaded(MainResponse res) {
                        showUploadedState(holder, dataList);
                    }

                    @Override
                    public void onProgress(int p, int size) {
                        showUploadingState(holder, fileName, p, dataList);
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

    public String formatDateDayMonthYear(String timestamp, String timeZone) {
        // An empty timestamp is treated as epoch 0. A non-numeric value throws
        // NumberFormatException.
        timestamp = timestamp.equalsIgnoreCase("") ? "0" : timestamp;
        long longTimeStamp = Long.parseLong(timestamp);
        Date date = new Date(longTimeStamp);
        SimpleDateFormat simpleDateFmt = new SimpleDateFormat("dd MMM yyyy");
        // An empty zone argument falls back to the stored timezone preference.
        // TimeZone.getTimeZone returns GMT for an unrecognised ID.
        simpleDateFmt.setTimeZone(java.util.TimeZone.getTimeZone(timeZone.isEmpty() ? getPref(Utility.TIMEZONE) : timeZone));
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
            value = StringCipher.decrypt(value, key());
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
        saveEncryptedString(Utility.PROFILE_IMAGE, "");
        saveBoolean(Utility.IS_LOGGED_IN, false);
        saveEncryptedString(Utility.EVENT_ID, "");
        saveEncryptedString(Utility.IS_PROFILE_COMPLETED, "false");
        saveEncryptedString(Utility.IS_SOCIAL_LOGIN, "false");
        saveEncryptedString(Utility.FIRST_NAME, "");
        saveEncryptedString(Utility.LAST_NAME, "");
        saveEncryptedString(Utility.DESIGNATION, "");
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
        saveEncryptedString(Utility.PREF_ONBOARDING_DONE, "");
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
                saveEncryptedString(Utility.PREF_FCM_TOKEN, "");
            }
        }).start();

        // When offline, nothing beyond the token clear happens and no message is shown.
        if (NetworkUtil.isNetworkAvailable(context)) {
            this.apiClient = ApiClient2.getInstance(context);
            final LoadingDialog loadingDialog = new LoadingDialog(context,false);
            loadingDialog.setCancelable(false);
            loadingDialog.show();
            BodyParameterClass bodyParameterClass = new BodyParameterClass(this);
            this.apiClient.refreshEvent(null, "logout_user", bodyParameterClass, new ApiCallback() {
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
                        Socket chatSocket = chatApplication.getSocket();
                        chatSocket.on("disconnect", chatApplication.disconnectListener);
                        chatSocket.disconnect();
                        chatSocket.off("disconnect", chatApplication.disconnectListener);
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
            apiClient2.refreshEvent(activity, "logout_all_device", new BodyParameterClass(this), apiCallback);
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

                ApiClient2.getInstance(context).refreshEvent(activity, "get_community_functionality", bodyParameterClass, new ApiCallback() {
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

    /** How many grid columns of about 160dp fit across the screen as it is turned now; at least 2. */
    public static int getSpanCount(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return Math.max(2, (int) (metrics.widthPixels / metrics.density / 160));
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
