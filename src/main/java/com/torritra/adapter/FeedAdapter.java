/*
 * Backs a RecyclerView of Feed items that bind through PollViewHolder, and keeps the poll-related
 * views, flags and strings that adapter code shares while binding. The constructor stores the
 * caller's feed list and context, and creates the helper, storage and API objects. It also builds
 * one OkHttp client, picks the footer mode from the hosting activity's class and reads the theme
 * accent colour from preferences. sendPollVote uses that client and the stored fragment name to
 * post a vote form to one of two endpoints. tintCompoundDrawables recolours the icons drawn beside
 * a TextView's text.
 */
package com.torritra.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.textfield.TextInputLayout;
import com.torritra.activity.ScheduleLivePollActivity;
import com.torritra.api.ApiClient;
import com.torritra.api.ApiClient2;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.Utility;
import com.torritra.helper.PostStorage;
import com.torritra.models.BodyParameterClass;
import com.torritra.reponsemodels.Feed;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import org.json.JSONObject;

public class FeedAdapter extends RecyclerView.Adapter<FeedAdapter.PollViewHolder> implements View.OnFocusChangeListener  {

    RelativeLayout pollOptionLayout1;
    RelativeLayout pollOptionLayout2;
    RelativeLayout pollOptionLayout3;
    RelativeLayout pollOptionLayout4;
    RelativeLayout pollOptionLayout5;
    RelativeLayout pollOptionLayout6;
    RelativeLayout pollOptionLayout7;
    RelativeLayout pollOptionLayout8;
    View pollItemView1;
    View pollItemView2;
    View pollItemView3;
    View pollItemView4;
    View pollItemView5;
    View pollItemView6;
    View pollItemView7;
    View pollItemView8;
    View pollItemView9;
    private RequestOptions requestOption;
    View pollItemView10;
    View pollItemView11;
    View pollItemView12;
    View pollItemView13;
    View pollItemView14;
    View pollItemView15;
    View pollItemView16;
    View pollItemView17;
    View pollItemView18;
    View pollItemView19;
    View pollItemView20;
    View pollItemView21;
    View pollItemView22;
    AppCompatCheckBox checkBoxOne;
    TextInputLayout inputLayoutOne;
    AppCompatCheckBox checkBoxTwo;
    TextInputLayout inputLayoutTwo;
    AppCompatCheckBox checkBoxThree;
    TextInputLayout inputLayoutThree;
    LinearLayout llPollLayout;
    TextInputLayout inputLayoutFour;
    Button firstPollButton;
    TextInputLayout inputLayoutFive;
    Button secondPollButton;
    TextInputLayout inputLayoutSix;
    EditText firstEditText;
    TextInputLayout inputLayoutSeven;
    EditText secondEditText;
    TextInputLayout inputLayoutEight;
    TextInputLayout inputLayoutNine;
    TextInputLayout inputLayoutTen;
    TextView textViewOne;
    TextView textViewTwo;
    EditText inputOne;
    TextView textViewThree;
    EditText inputTwo;
    TextView textViewFour;
    EditText inputThree;
    TextView textViewFive;
    EditText inputFour;
    TextView textViewSix;
    EditText inputFive;
    ImageView imageView;
    EditText inputSix;
    LinearLayout llOptionsLayout;
    EditText inputSeven;
    Animation focusAnimation;
    EditText inputEight;
    DatePicker datePicker;
    EditText inputNine;
    TimePicker timePicker;
    RelativeLayout pollContainerLayout;
    public boolean isLoaderVisible = false;
    public JSONObject pollJson = new JSONObject();
    String pollText = "";
    String closeTime = "";
    String pollDescription = "";
    String pollStatus = "";
    boolean hasMorePages = false;
    boolean isEditable = false;
    boolean isExpanded = false;
    boolean isLoading = false;
    boolean isVisible = false;
    boolean isEnabled = false;
    boolean isRefreshing = false;
    boolean isClosed = false;
    private int firstIndex = 0;
    private int secondIndex = 0;
    private String feedType = "";
    private int accentColor = 0;
    private int lastAnimatedPosition = 0;
    private int selectedIndex = -1;
    private boolean hideFooter = false;
    private String sourceName = "";
    private String fragmentName = "";
    private String sessionId = "";
    /**
     * Holds the caller's list object itself rather than a copy, so changes the caller makes to
     * that list are visible to the adapter.
     */
    public List<Feed> feeds;
    private Activity activity;
    Context context;
    public GeneralHelper generalHelper;
    private ApiClient2 apiClient;
    private PostStorage postStorage;
    /**
     * Created once in the constructor with a 30-second connect timeout and reused for every vote
     * request. Read and write timeouts keep OkHttp's defaults.
     */
    private OkHttpClient client;

    /**
     * Constructor for FeedAdapter.
     *
     * @param feedList The list of feeds to display.
     * @param activity The activity context.
     * @param context The application context.
     * @param value The feed type.
     * @param source The source name.
     * @param fragmentName The name of the fragment using the adapter.
     */
    public FeedAdapter(List<Feed> feedList, Activity activity, Context context, String value, String source, String fragmentName) {
        new JSONObject();
        new ArrayList<>();
        // Only the list reference is kept here, so the adapter and the caller share one list.
        this.feeds = feedList;
        this.activity = activity;
        this.context = context;
        this.feedType = value;
        this.sourceName = source;
        this.fragmentName = fragmentName;
        generalHelper = new GeneralHelper(context);
        apiClient = ApiClient2.getInstance(context);
        postStorage = new PostStorage(context);
        // One client per adapter lets repeated votes share OkHttp's connection pool instead of
        // opening a new pool each time.
        client = new OkHttpClient().newBuilder()
                .connectTimeout(30L, TimeUnit.SECONDS).build();

        new ArrayList<>();
        // The footer is hidden only when the adapter is hosted by ScheduleLivePollActivity. Every
        // other activity leaves it shown.
        if (activity instanceof ScheduleLivePollActivity) {
            hideFooter = true;
        } else {
            hideFooter = false;
        }
        // The stored theme colour must be a string Color.parseColor accepts, such as "#FF5722",
        // which gives 0xFFFF5722. A missing or badly formed value makes parseColor throw, and the
        // constructor fails.
        String accentColorHex = generalHelper.getPref(Utility.THEME_COLOR_KEY);
        accentColor = Color.parseColor(accentColorHex);
    }

    // Posts a poll vote; returns the raw response body, or an empty string on failure.
    private String sendPollVote(String typeId, String pollId, String option) {
        // Starts empty so that an IOException from the call still returns an empty string to the
        // caller.
        String jsonData = "";
        BodyParameterClass body = new BodyParameterClass(generalHelper);
        try {


            // Both form variants carry the same device and session fields from BodyParameterClass.
            // They differ only in how the poll id is named and whether sessionId is included.
            FormBody requestBody;
            // The match ignores case, so "sessionstreamlivepollfragment" also selects the session
            // form. The session form sends the id under "pollId" with the stored sessionId, while
            // the other form sends it under "feedId".
            if (fragmentName.equalsIgnoreCase("SessionStreamLivePollFragment")) {
                requestBody = new FormBody.Builder()
                        .add("pollType", typeId)
                        .add("pollId", pollId)
                        .add("sessionId",sessionId)
                        .add("optionId", option)
                        .add("event_id",body.event_id)
                        .add("organiser_id",body.organiser_id)
                        .add("api_key",body.api_key)
                        .add("access_token",body.access_token)
                        .add("device_token",body.device_token)
                        .add("device_type",body.device_type)
                        .add("device_name",body.device_name)
                        .add("app_version",body.app_version)
                        .add("ip",body.ip)
                        .add("lat",body.lat)
                        .add("lng",body.lng)
                        .add("current_time_stamp",body.current_time_stamp)
                        .build();
            }
            else {
                // A null value passed to the builder, such as a null option or an unset
                // BodyParameterClass field, makes OkHttp throw. The outer catch turns that into an
                // empty string.
                requestBody = new FormBody.Builder()
                        .add("pollType", typeId)
                        .add("feedId", pollId)
                        .add("optionId", option)
                        .add("event_id",body.event_id)
                        .add("organiser_id",body.organiser_id)
                        .add("api_key",body.api_key)
                        .add("access_token",body.access_token)
                        .add("device_token",body.device_token)
                        .add("device_type",body.device_type)
                        .add("device_name",body.device_name)
                        .add("app_version",body.app_version)
                        .add("ip",body.ip)
                        .add("lat",body.lat)
                        .add("lng",body.lng)
                        .add("current_time_stamp",body.current_time_stamp)
                        .build();
            }

            Request request;
            // The endpoint is chosen by the same fragment-name test as the form body, so a
            // session-style form always goes to SESSION_POLL_VOTE_URL and a feed-style form to
            // FEED_POLL_VOTE_URL.
            if (fragmentName.equalsIgnoreCase("SessionStreamLivePollFragment")) {
                request = new Request.Builder()

                        .url(ApiClient.SESSION_POLL_VOTE_URL).post(requestBody).build();
            }
            else
            request = new Request.Builder()

                    .url(ApiClient.FEED_POLL_VOTE_URL).post(requestBody).build();

            try {
                // execute() blocks the calling thread until the server answers. It does not throw
                // on HTTP error statuses, so a 4xx or 5xx reply still returns its body text.
                // string() reads the whole body and closes it. A null body throws here and is
                // caught by the outer handler.
                jsonData = client.newCall(request).execute().body().string();
                return jsonData;
            } catch (IOException e) {
                // A network failure lands here, and the method returns whatever jsonData holds,
                // which is the initial empty string.
                e.printStackTrace();
            }
            return jsonData;

        } catch (Exception ex) {
            // Catches any other runtime failure, such as a null form value or a null body, so
            // callers only ever see a string.
            ex.printStackTrace();
            return "";
        }
    }
    
    /**
     * Applies one colour to every compound drawable of the given TextView.
     */
    private void tintCompoundDrawables(TextView textView, int color) {
        // getCompoundDrawables returns four slots in the order start/left, top, end/right, bottom.
        // Sides without an icon are null, which is why the loop checks each entry.
        Drawable[] drawables = textView.getCompoundDrawables();
        for (Drawable drawable : drawables) {
            if (drawable != null) {
                // SRC_ATOP keeps each icon's alpha outline and replaces its colours with the given
                // colour. For example, passing accentColor paints every visible pixel of the icon
                // in the theme colour.
                drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            }
        }
    }


}
