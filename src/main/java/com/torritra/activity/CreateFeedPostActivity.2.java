/*
 * Runs the screen for composing a feed post. Each edit of the post text drives mention search,
 * hashtag suggestions or link detection, and a supplied video id turns the draft into a video post
 * with an embedded YouTube player. beforeTextChanged first cancels any pending link check and
 * removes a whole mention when one of its characters is deleted; afterTextChanged then inspects
 * the trimmed, tag-stripped text and picks one path. Mention state lives in parallel lists (ids,
 * names, keys, tagged users) that are reset when the text is emptied. Hashtag suggestions come
 * from a list refilled asynchronously by loadCustomTags and read by the adapter built on each
 * typed "#", while upload progress entries gate the post button through refreshUploadState.
 */
package com.torritra.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.torritra.adapter.SuggestionAdapter;
import com.torritra.api.ApiCallback;
import com.torritra.api.ApiClient2;
import com.torritra.listeners.FeedActionListener3;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.HashTagAutoCompleteTextView;
import com.torritra.helper.NetworkUtil;
import com.torritra.helper.LocaleHelper;
import com.torritra.models.BodyParameterClass;
import com.torritra.reponsemodels.Data;
import com.torritra.reponsemodels.FeedMultiImageUploadProgress;
import com.torritra.reponsemodels.MainResponse;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as its own click, focus and text-change listener for the post field, and as a
 * FeedActionListener3 callback target.
 */
public class CreateFeedPostActivity extends AppCompatActivity implements View.OnClickListener, View.OnFocusChangeListener, TextWatcher, FeedActionListener3 {

    private RecyclerView feedRecyclerView;
    private FrameLayout imagePreviewLayout;
    private ImageView clearIconView;
    private HashTagAutoCompleteTextView postEditText;
    private Button postButton;
    /**
     * Set by loadYoutubeVideo together with mediaSource "YOUTUBE"; empty until a video is
     * attached.
     */
    private String videoId="";
    private String mediaSource = "";
    private Uri mediaUri;
    private FrameLayout linkPreviewLayout;
    private WebView videoWebView;
    private FrameLayout photoPreviewLayout;
    private ImageView attachmentIcon;
    private ImageView playIcon;
    private View dividerView;
    private TextView counterText;
    private EditText editText;
    /**
     * Cleared on every text change in afterTextChanged.
     */
    private boolean hasUnsavedInput=false;
    /**
     * Post kind, starting as "DISCUSSION". When it is "PHOTO", "SELFIE" or "VIDEO",
     * afterTextChanged skips link detection, and loadYoutubeVideo sets it to "VIDEO".
     */
    private String postType = "DISCUSSION";
    /**
     * Once true (loadYoutubeVideo sets it), typing no longer launches link detection, and emptying
     * the text leaves the link preview layout as it is.
     */
    private boolean hasLink=false;
    ApiClient2 apiClient;

    private LinearLayout containerLayout;

    TextView titleText, closeDateView;
    private SuggestionAdapter hashTagAdapter;

    private Context context;
    GeneralHelper generalHelper;
    Activity activity;

    String mentionQueryText = "", closeDateValue= "";
    boolean isScrolling;
    /**
     * Page number sent with every mention search; nothing here changes it from 0.
     */
    private int currentPage = 0;
    /**
     * Hashtag suggestions, each a "#" followed by a tag name with its spaces removed.
     * loadCustomTags replaces it with a new empty list at the start of every call and fills it
     * when the response arrives.
     */
    private ArrayList<String> hashTags = new ArrayList<>();
    @Override
    public void afterTextChanged(Editable s) {
        // Tags are stripped and the text trimmed before any check, so the length and
        // last-character tests below act on the visible text rather than on markup.
        String string = generalHelper.stripHtmlTags(s.toString().trim());
        System.out.println("Something with feed post text - "+string);
        canRetryRequest = true;
        hasUnsavedInput=false;


        System.out.println("Something with cursor start -  "+postEditText.getSelectionStart());
        System.out.println("Something with cursor end -  "+postEditText.getSelectionEnd());

            try {

                // Emptied text resets all mention bookkeeping, so stale keys cannot match a later
                // deletion in beforeTextChanged.
                if (string.length() == 0) {
                    clearIconView.setBackground(null);
                    if (!hasLink) {
                        linkPreviewLayout.setVisibility(View.GONE);
                    }
                    currentSuggestionText = "";
                    mentionIds = new ArrayList<>();
                    mentionNames = new ArrayList<>();
                    mentionKeys = new ArrayList<>();
                    taggedUserIds = new ArrayList<>();
                    postEditText.setSelection(0);
                } else {
                    // Only the last space-separated word decides the action; for "hello @ann" that
                    // word is "@ann". Because the text is trimmed and non-empty, that last word is
                    // never empty.
                    String[] str = string.split(" ");
                    if (str.length > 0 && str[str.length-1] != null && str[str.length-1].contains("@")) {
                        // The text after the first "@" of that word is the search query: "@ann"
                        // splits into "" and "ann", so the query is "ann". A lone "@" yields no
                        // second part and starts no search.
                        String[] atStr = str[str.length-1].split("@");

                        if (atStr.length>1 && atStr[1] != null ) {
                            String finalString = atStr[1];
                            String stringToAppend = "";
                            // The prefix is the text before the mention minus the one character
                            // just before "@", usually the separating space. For "hi @ann",
                            // lastIndexOf gives 3 and the prefix is "hi"; when "@" is the first
                            // character the prefix stays empty.
                            if (string.lastIndexOf("@") > 0) {
                                stringToAppend = string.substring(0, string.lastIndexOf("@") - 1);
                            }

                            System.out.println("Something with final string came here 1 -- "+finalString);
                            System.out.println("Something with final string stringToAppend -- "+stringToAppend);


                            // Query, page and prefix go to searchUserTags with the list key
                            // "paginate_attendee_generic".
                            searchUserTags(currentPage, finalString, "paginate_attendee_generic", stringToAppend);
                        }
                    } else if (string.substring(string.length() - 1).equalsIgnoreCase("#")) {
                        // A threshold of 1 lets the dropdown appear right after the "#".
                        postEditText.setThreshold(1);
                        System.out.println("Something with firstNameLastNameArray text change - " + hashTags);
                        postEditText.setOnItemClickListener(null);
                        hashTagAdapter = null;
                        hashTagAdapter = new SuggestionAdapter(context, 0, hashTags, "hastag");
                        SuggestionAdapter.SuggestionFilter filter = (SuggestionAdapter.SuggestionFilter) hashTagAdapter.getFilter();
                        // The filter range covers the "#" just typed: with the cursor at 10, start
                        // is 9 and end is 10. The cursor provider then reports the live position
                        // as typing continues.
                        filter.start = postEditText.getSelectionStart() - 1;
                        filter.end = postEditText.getSelectionStart();
                        hashTagAdapter.setCursorProvider(new SuggestionAdapter.CursorPositionProvider() {
                            @Override
                            public int getCursorPosition() {
                                return postEditText.getSelectionStart();
                            }
                        });

                        postEditText.setTagType("hastag");
                        postEditText.setAdapter(hashTagAdapter);
                        // notifyAll must be called while holding the view's monitor, hence the
                        // synchronized block; it wakes any thread waiting on postEditText.
                        synchronized (postEditText) {
                            postEditText.notifyAll();
                        }
                    } else if (!(postType.equals("PHOTO")||postType.equals("SELFIE")||postType.equals("VIDEO"))) {
                        if (str[str.length - 1] == null || !str[str.length - 1].contains("#")) {
                            str[str.length - 1].contains("@");
                        }

                        // A running link preview task is cancelled and its upload flag cleared
                        // before a fresh LinkDetectionTask on the thread pool examines the whole
                        // current text.
                        if (!hasLink) {
                            if (linkTask != null && linkTask.getStatus() == AsyncTask.Status.RUNNING) {
                                clearIconView.setBackground(null);
                                linkTask.cancel(true);
                                isUploading = false;
                            }
                            pendingTask = new LinkDetectionTask(context, string);
                            pendingTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception in the steps above is printed and swallowed, so it does not
                // propagate out of the text watcher.
                System.out.println("Typing error e = " + e.getMessage());
            }

    }
    private String currentTag="";
    private String currentSuggestionText = "";
    private ArrayList<String> mentionIds = new ArrayList<>();
    private ArrayList<String> taggedUserIds = new ArrayList<>();
    private ArrayList<String> mentionKeys = new ArrayList<>();
    private ArrayList<String> mentionNames = new ArrayList<>();
    private ArrayList<String> hashTags2 = new ArrayList<>();
    /**
     * The latest LinkDetectionTask. beforeTextChanged cancels it on each edit, so only the newest
     * text is examined.
     */
    private AsyncTask pendingTask = null;
    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so the activity's resources follow the locale applied by
        // LocaleHelper.
        super.attachBaseContext(LocaleHelper.applyLocale(newBase));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        System.out.println("Something with count start - "+start+" -- count -- "+count+" -- after -- "+after);
        // Cancels the link check started for the previous text before this edit changes it.
        if (pendingTask != null) {
            pendingTask.cancel(true);
            Log.e("Link generation","is task canceled = "+pendingTask.isCancelled());
        }

        // Deleting a character inside a mention removes the whole mention
        if (count == 1) {

            String enteredText = postEditText.getText().toString();
            if (postEditText.getText().toString().contains("@")) {
                if (postEditText.getSelectionEnd() != -1 && postEditText.getSelectionEnd() != 0 && enteredText.length() >= (postEditText.getSelectionEnd() - 1)) {

                    // subText ends one character before the cursor, so the last "@" in it starts
                    // the word the cursor is in.
                    String subText = enteredText.substring(0, (postEditText.getSelectionEnd() - 1));

                    if (!subText.isEmpty() && subText.contains("@")) {
                        int indexBefore = subText.lastIndexOf("@");
                        int indexAfter = postEditText.getSelectionEnd();
                        int indexOfTheSpaceAfter = -1;
                        String checkStr;
                        // The candidate mention runs from that "@" to the next space after the
                        // cursor, or to the cursor if no space follows. In "hi @Jo rest" with the
                        // cursor at 6, indexBefore is 3, the space is at 6 and checkStr is "@Jo".
                        if (enteredText.indexOf(" ", postEditText.getSelectionEnd()) != -1) {
                            indexOfTheSpaceAfter = enteredText.indexOf(" ", postEditText.getSelectionEnd());
                            checkStr = enteredText.substring(indexBefore, enteredText.indexOf(" ", postEditText.getSelectionEnd()));
                        } else {
                            checkStr = enteredText.substring(indexBefore, indexAfter);
                        }

                        System.out.println("Something with last index @ before - " + indexBefore + "  -- " + indexAfter + "  -- " + checkStr);

                        // Only a span exactly equal to a stored mention key is removed. In the
                        // example, key "@Jo" leaves "hi  rest", which is re-highlighted for the
                        // remaining keys, and the cursor moves to the end.
                        for (int i = 0; i < mentionKeys.size(); i++) {
                            if (mentionKeys.get(i).equals(checkStr)) {
                                System.out.println("Something with last index @ after - " + indexBefore + "  -- " + indexAfter + "  -- " + checkStr);
                                StringBuilder stringBuilder = new StringBuilder(enteredText);
                                if (indexOfTheSpaceAfter != -1) {
                                    stringBuilder.delete(indexBefore, indexOfTheSpaceAfter);
                                } else {
                                    stringBuilder.delete(indexBefore, indexAfter);
                                }

                                String s1 = stringBuilder.toString();
                                SpannableStringBuilder spannableStringBuilder = generalHelper.colorHighlightKeywords(s1, mentionKeys);
                                postEditText.setText(spannableStringBuilder);
                                postEditText.setSelection(postEditText.getText().length());
                            }
                        }

                    }
                }
            }
        }
    }

    /**
     * Set true on every text change by afterTextChanged.
     */
    private boolean canRetryRequest = true;
    /**
     * Cleared when a running link preview task is cancelled.
     */
    private boolean isUploading = false;
    private LinkPreviewTask linkTask;
    private boolean hasLinkImage=false;

    /**
     * Chrome client for the embedded video page. It supplies the poster shown before playback and
     * restores the window when a full-screen custom view is closed.
     */
    public class CustomViewWebChromeClient extends WebChromeClient {

        private View customView;

        private int originalOrientation;
        private int originalUiVisibility;
        private CustomViewCallback customViewCallback;



        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public Bitmap getDefaultVideoPoster() {
            // The poster is decoded from the app's resources by a fixed numeric id, using the
            // application context.
            Context appContext = getApplicationContext();

            return BitmapFactory.decodeResource(appContext.getResources(),
                    2130837573);
        }



        @Override
        public void onHideCustomView() {
            ((FrameLayout) getWindow().getDecorView()).removeView(this.customView);
            // After the full-screen view is removed from the decor view, the saved system UI flags
            // and orientation are restored, and then the WebView's callback is told the view is
            // hidden.
            this.customView = null;
            getWindow().getDecorView().setSystemUiVisibility(this.originalUiVisibility);
            setRequestedOrientation(this.originalOrientation);
            this.customViewCallback.onCustomViewHidden();
            this.customViewCallback = null;

        }

    }

    /**
     * Reveals the WebView once its page has loaded and hides an optional progress bar;
     * loadYoutubeVideo passes null for the bar.
     */
    class PageLoadClient extends WebViewClient {
        ProgressBar progressBar;
        WebView webView;

        PageLoadClient(ProgressBar progressBar,
                       WebView webView,
                       String uri) {
            this.progressBar = progressBar;
            this.webView = webView;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (progressBar != null)
                progressBar.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning the default result leaves navigation decisions to the framework.
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    /**
     * Requests a page of feed custom tags. On a 200 response with a non-empty list, it rebuilds
     * hashTags and attaches a fresh suggestion adapter to the post field; without a network
     * nothing is sent and the list is left unchanged.
     */
    public void loadCustomTags(int pageNumber, String queryIdValue, String queryAttendeeId) {
        if(NetworkUtil.isNetworkAvailable(context)) {
            BodyParameterClass bodyParameterClass = new BodyParameterClass(generalHelper);
            bodyParameterClass.current_page = "" + pageNumber;
            bodyParameterClass.isPaginate = "1";
            bodyParameterClass.type = "FEED";

            // The list is replaced before the request, so hashtag suggestions stay empty until the
            // response arrives.
            hashTags = new ArrayList<>();
            if (apiClient == null) {
                // The client is created lazily and reused across calls.
                apiClient = ApiClient2.getInstance(context);
            }

            apiClient.refreshEvent(activity, "custom_tag_list", bodyParameterClass, new ApiCallback() {
                @Override
                public void onResponse(MainResponse response) {
                    if (response != null) {
                        if (response.getStatus() == 200) {
                            if (response.getData() != null) {
                                Data data = response.getData();
                                if (data != null && data.getList() != null && data.getList().size() > 0) {
                                    System.out.println("Something with custom tag response - " + response.getData().getList());
                                    for (int i = 0; i < data.getList().size(); i++) {
                                        // Spaces are removed from tag names so each suggestion is
                                        // one word: "Product Launch" becomes "#ProductLaunch".
                                        hashTags.add("#" + data.getList().get(i).getName().replace(" ", ""));
                                    }
                                    hashTagAdapter = new SuggestionAdapter(context, 0, hashTags, "hastag");
                                    SuggestionAdapter.SuggestionFilter filter = (SuggestionAdapter.SuggestionFilter) hashTagAdapter.getFilter();
                                    filter.start = postEditText.getSelectionStart() - 1;
                                    filter.end = postEditText.getSelectionStart();

                                    hashTagAdapter.setCursorProvider(new SuggestionAdapter.CursorPositionProvider() {
                                        @Override
                                        public int getCursorPosition() {
                                            return postEditText.getSelectionStart();
                                        }
                                    });

                                    postEditText.setTagType("hastag");
                                    postEditText.setAdapter(hashTagAdapter);
                                    postEditText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                                        }
                                    });
                                }
                            }

                        } else {
                            // Any status other than 200 is shown to the user as an error dialog
                            // with the status and message.
                            generalHelper.showErrorDialog(activity, context, response.getStatus() + "", response.getMessage() + "");
                        }
                }
            }

            @Override
            public void onError(String errorMsg) {
            }
        });


        }
    }

    /**
     * One entry per attached file; refreshUploadState reads each entry's upload status.
     */
    private List<FeedMultiImageUploadProgress> uploadProgressList = new ArrayList<>();
    /**
     * Re-enables posting and switches back to the feed list only when there is at least one entry
     * and every status equals "Uploaded", ignoring case. With an empty list or any unfinished
     * entry, nothing changes.
     */
    public void refreshUploadState() {

        boolean allUploadsCompleted = true;
        if (uploadProgressList != null && uploadProgressList.size() > 0) {
            for (int i = 0; i < uploadProgressList.size(); i++) {
                if (!uploadProgressList.get(i).getUploadStatus().equalsIgnoreCase("Uploaded")) {
                    allUploadsCompleted = false;
                    break;
                }
            }

            if (allUploadsCompleted) {
                postButton.setEnabled(true);
                postButton.setTextColor(getResources().getColor(com.torritra.ifp.R.color.white));
                imagePreviewLayout.setVisibility(View.GONE);
                feedRecyclerView.setVisibility(View.VISIBLE);
                linkPreviewLayout.setVisibility(View.GONE);
                photoPreviewLayout.setVisibility(View.GONE);
                playIcon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Turns the draft into a YouTube video post. It records the id, marks the post as having a
     * link so link detection stops, shows the media preview and loads an autoplaying embedded
     * player.
     */
    public void loadYoutubeVideo(String videoIdval) {
        postType = "VIDEO";
        mediaSource = "YOUTUBE";
        videoId = videoIdval;
        // The preview visibility change is posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                linkPreviewLayout.setVisibility(View.GONE);
                photoPreviewLayout.setVisibility(View.VISIBLE);
                imagePreviewLayout.setVisibility(View.GONE);
            }

        });
        hasLink = true;
        String videoUri = "https://www.youtube.com/embed/" + videoIdval;
        System.out.println("Something in videoURL -- " + videoUri);
        // The page loads the player API script, and once the player is ready, onPlayerReady starts
        // playback; the iframe query asks for the JS API, inline play and autoplay.
        String result2 = "<html><head><meta name=viewport content='width=device-width, initial-scale=1.0,text/html,charset=utf-8' ></head><body style='margin:0px;padding:0px;'><script type='text/javascript' src='https://www.youtube.com/iframe_api'></script><script type='text/javascript'>function onYouTubeIframeAPIReady(){ytplayer=new YT.Player('playerId',{events:{onReady:onPlayerReady}})}function onPlayerReady(a){a.target.playVideo();}</script><iframe style=background-color:black; id='playerId' type='text/html' width='100%' height='100%' src='" + videoUri + "?enablejsapi=1&rel=0&showinfo=0&playsinline=1&autoplay=1' frameborder='0' allowfullscreen></body></html>";

        PageLoadClient pageLoadClient = new PageLoadClient(null, videoWebView, "");
        videoWebView.getSettings().setLoadWithOverviewMode(true);
        videoWebView.getSettings().setUseWideViewPort(true);
        videoWebView.getSettings().setBuiltInZoomControls(true);
        videoWebView.getSettings().setSupportZoom(false);

        videoWebView.setWebViewClient(pageLoadClient);
        // Allowing playback without a user gesture lets autoplay start; this setting exists from
        // API 17.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            videoWebView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        }
        videoWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        videoWebView.setWebChromeClient(new CustomViewWebChromeClient());
        videoWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Uses a hardware layer from KitKat on and a software layer below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            videoWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            videoWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        // JavaScript is needed for the player API callbacks in the page.
        videoWebView.getSettings().setJavaScriptEnabled(true);
        // Loading the inline HTML with a web base URL gives the page that origin instead of a
        // blank one for the embedded player.
        videoWebView.loadDataWithBaseURL("https://youtube.com", result2, "text/html", "utf-8", null);
    }

    /**
     * Returns the path of a "compressed image" folder in the app's internal files directory,
     * creating it and any missing parents on first use. Repeated calls return the same path.
     */
    public String getCompressedImageDir() {
        String ourDirName = getFilesDir().getAbsolutePath()+ File.separator + "compressed image";
        File outDir = new File(ourDirName);
        if (!outDir.exists()) {
            outDir.mkdirs();
        }

        return outDir.getPath();
    }

    
}
