/*
 * Composes a feed post from typed text and an optional captured video. onVideoCaptured turns the
 * post into a native VIDEO post and shows a thumbnail whose play icon opens FullScreenVideoPlay.
 * LinkDetectionTask scans the text off the UI thread, normalizes the first usable web address into
 * baseUrl and passes it to fetchUrlPreview or loadYoutubeVideo, posting view changes back through
 * runOnUiThread. Fields such as postType, videoId, baseUrl, detectedUrls, isUploading and
 * isPreviewReady carry state between these paths. The two WebView helpers hide a progress bar when
 * a page finishes and restore window state when a full-screen custom view is hidden.
 */
package com.torritra.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.HashTagAutoCompleteTextView;
import com.torritra.ifp.R;
import com.torritra.interfaces.FeedActionListener3;

import java.io.File;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CreateFeedPostActivity extends AppCompatActivity implements View.OnClickListener, View.OnFocusChangeListener, TextWatcher, FeedActionListener3
{

    /**
     * Request code that recordVideo hands to startActivityForResult, so the capture result can be
     * matched to this request.
     */
    private static final int REQ_CODE_INSTANT_VIDEO_RECORDING = 1;
    Activity activity;
    private Context context;
    Button actionButton;
    private RelativeLayout mainLayout;
    private RelativeLayout headerLayout;
    private RelativeLayout footerLayout;
    private HashTagAutoCompleteTextView postEditText;
    private EditText editText;
    private FrameLayout imagePreviewLayout;
    private FrameLayout photoPreviewLayout;
    private FrameLayout linkPreviewLayout;
    private RecyclerView feedRecyclerView;
    private ImageView closeIcon;
    private Button postButton;
    private TextView counterText;
    TextView titleText;
    private View dividerView;
    private ImageView attachmentIcon, playIcon;
    /**
     * Cleared as soon as a video is captured.
     */
    private boolean hasUnsavedInput = false;
    /**
     * Starts as "DISCUSSION"; onVideoCaptured switches it to "VIDEO".
     */
    private String postType = "DISCUSSION";
    /**
     * videoId receives the captured video's URI string, but only when the file at that path has a
     * nonzero length.
     */
    private String mediaSource = "", imagePath = "", videoId = "";
    GeneralHelper generalHelper;
    /**
     * Normalized address built by LinkDetectionTask from one typed word; it is reset to empty for
     * each word it examines.
     */
    private String baseUrl = "";
    /**
     * The word exactly as typed, kept beside its normalized form in baseUrl.
     */
    private String initialUrl = "";
    private String linkInputText;
    /**
     * Emptied at the start of every LinkDetectionTask run, then given each word that reaches the
     * scheme checks.
     */
    private ArrayList<String> detectedUrls = new ArrayList<>();
    /**
     * While true, LinkDetectionTask skips every word, so no preview is fetched.
     */
    private boolean isUploading = false;
    /**
     * Set back to true just before each fetchUrlPreview call.
     */
    private boolean canRetryWithoutWww = true;
    private boolean isProcessing = false;
    /**
     * Picks the detection branch: true allows YouTube handling and a strict WEB_URL check, false
     * fetches a preview without either.
     */
    private boolean isPreviewReady = false;
    boolean isEditing = false;
    private ArrayList<String> hashTagList = new ArrayList<>();

    public void recordVideo()
    {
        // The camera intent carries this "from" extra alongside the capture action.
        String from = "video";
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        intent.putExtra("from", from);
        startActivityForResult(intent, REQ_CODE_INSTANT_VIDEO_RECORDING);
    }

    @Override
    public String toString()
    {
        return super.toString();
    }

    /**
     * Switches the post to a native video and enables the post button. When a thumbnail can be
     * built, it replaces the feed list and the other previews with the thumbnail and a play icon.
     * A missing thumbnail or an empty file produces a toast instead.
     */
    @Override
    public void onVideoCaptured(final Uri newAttachmentUri, final Bitmap newAttachmentBitmap)
    {
        hasUnsavedInput = false;
        postType = "VIDEO";
        mediaSource = "native";
        postButton.setEnabled(true);
        postButton.setTextColor(getResources().getColor(R.color.white));
        getAppMediaDirectory();
        // The URI string serves three purposes: thumbnail source, player extra, and the path
        // tested for length.
        String videoPath = newAttachmentUri.toString();
        Bitmap bModified = generalHelper.getVideoThumbnail(newAttachmentUri, videoPath, context);

        if (bModified != null)
        {
            imagePreviewLayout.setVisibility(View.VISIBLE);

            feedRecyclerView.setVisibility(View.GONE);
            playIcon.setVisibility(View.VISIBLE);
            photoPreviewLayout.setVisibility(View.GONE);
            linkPreviewLayout.setVisibility(View.GONE);
            if (bModified != null) attachmentIcon.setImageBitmap(bModified);
            playIcon.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    Intent intent = new Intent(context, FullScreenVideoPlay.class);
                    intent.putExtra("videoUrl", videoPath);
                    intent.putExtra("camefrom", "native");
                    // Needed because the start goes through the context field; without this flag a
                    // non-Activity context cannot start an activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            });
            // File.length returns 0 for a missing path as well as an empty file, and both cases
            // leave videoId unchanged and show the zero-byte message.
            File file = new File(videoPath);
            long length = file.length();
            if (length > 0)
            {
                videoId = videoPath;
            }
            else
            {
                ViewGroup viewGroup = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);

                String message = getResources().getString(R.string.zero_byte_video_err_msg);
                String type = null;
                generalHelper.showToast(type, message);
            }
        }
        else
        {
            // Reached when no thumbnail could be built; the preview views keep their previous
            // visibility.
            ViewGroup viewGroup = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);

            String message = getResources().getString(R.string.unsupported_video_err_msg);
            String type = null;
            generalHelper.showToast(type, message);
        }

    }

    /**
     * onPreExecute runs on the UI thread and clears detectedUrls before doInBackground scans the
     * text passed to the constructor. The scan stops at the first word whose preview is fetched.
     */
    private class LinkDetectionTask extends AsyncTask<Object, Object, Object>
    {

        String text = "";
        private boolean isRunning;

        public LinkDetectionTask(Context context, String text)
        {
            this.text = text;
            // Set false only in onCancelled; nothing but the log lines reads it.
            isRunning = true;
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();

            detectedUrls.clear();
            linkInputText = generalHelper.stripHtmlTags(postEditText.getText().toString());

        }

        @Override
        protected Object doInBackground(Object[] objects)
        {
            // Newlines become spaces so one split on a single space yields words; runs of spaces
            // produce empty strings in the array.
            String values[] = text.replace("\n", " ").split(" ");
            Log.e("Link\u00a0generation---", " is task--123 canceled = " + isCancelled() + " running = " + isRunning);
            // Cancellation is checked once here, not inside the loop, so a cancel during the scan
            // does not stop it.
            if (!isCancelled())
            {
                Log.e("Link\u00a0generation---", " is task--123 canceled = " + isCancelled());
                for (int i = 0; i < values.length; i++)
                {
                    System.out.println("Something - " + i + " - " + values[i]);

                    String urlRegular1 = "";

                    String urlRegular = "(https?:\\/\\/(?:www\\.|(?!www))[^\\s\\.]+\\.[^\\s]{2,}|www\\.[^\\s]+\\.[^\\s]{2,})";
                    if (values[i].compareTo(urlRegular) >= 0)
                    {
                        // Every word is ignored during an upload, so no preview replaces the
                        // attachment.
                        if (!isUploading)
                        {
                            baseUrl = "";
                            initialUrl = values[i];
                            // Host part of the word, stripped of its scheme; initialUrl keeps the word as typed
                            String hostPart = initialUrl;
                            Log.e("URL", "initial URL -> " + initialUrl);
                            if (hostPart.toLowerCase().contains("http://"))
                            {
                                detectedUrls.add(hostPart);
                                urlRegular1 = "(?i)http://";
                                hostPart = hostPart.replaceAll(urlRegular1, "");
                                if (hostPart.toLowerCase().contains("www."))
                                    baseUrl = values[i];
                                else
                                    baseUrl = "http://www." + hostPart;
                            }
                            else if (hostPart.toLowerCase().contains("https://"))
                            {
                                detectedUrls.add(hostPart);
                                urlRegular1 = "(?i)https://";
                                hostPart = hostPart.replaceAll(urlRegular1, "");
                                if (hostPart.toLowerCase().contains("www."))
                                    baseUrl = values[i];
                                else
                                    baseUrl = "https://www." + hostPart;
                            }
                            else
                            {
                                detectedUrls.add(hostPart);
                                if (hostPart.toLowerCase().contains("www."))
                                    baseUrl = "http://" + values[i];
                                else
                                    baseUrl = "http://www." + values[i];
                            }


                            if (hostPart.toLowerCase().contains("www."))
                                hostPart = hostPart.replace("www.", "");
                            // Requires a dot with at least one character after the last one.
                            // "site.org" passes; "site." fails because its last segment "." has
                            // length 1.
                            if (hostPart.length() > 0 && hostPart.contains(".") && hostPart.substring(hostPart.lastIndexOf(".")).length() > 1)
                            {
                                if (baseUrl.length() == 0)
                                    baseUrl = values[i];


                                // matches() must cover the entire baseUrl, not just part of it.
                                Pattern pattern = Patterns.WEB_URL;
                                Matcher matcher = pattern.matcher(baseUrl);
                                boolean webUrlMatched = matcher.matches();


                                if (isPreviewReady)
                                {
                                    // A YouTube id is loaded on the UI thread, and the scan
                                    // continues, so later words can still start a preview.
                                    if (extractYoutubeId(baseUrl) != null && !extractYoutubeId(baseUrl).isEmpty())
                                    {
                                        activity.runOnUiThread(new Runnable()
                                        {
                                            @Override
                                            public void run()
                                            {
                                                loadYoutubeVideo((extractYoutubeId(baseUrl)));
                                            }
                                        });
                                        continue;

                                    }
                                    else
                                    {
                                        // Words that fail the full WEB_URL match are skipped
                                        // rather than fetched.
                                        if (!webUrlMatched)
                                        {
                                            continue;
                                        }
                                        Log.e("URL", "Final URL -> " + baseUrl);
                                        Log.e("edit text = ", "Final -> " + text);
                                        canRetryWithoutWww = true;
                                        // fetchUrlPreview is called here on the background thread;
                                        // only the visibility change is posted to the UI thread.
                                        fetchUrlPreview(baseUrl);
                                        CreateFeedPostActivity.this.runOnUiThread(new Runnable()
                                        {
                                            @Override
                                            public void run()
                                            {
                                                linkPreviewLayout.setVisibility(View.VISIBLE);
                                                photoPreviewLayout.setVisibility(View.GONE);
                                            }
                                        });
                                        // Stops the scan after the first previewed address.
                                        break;

                                    }
                                }
                                else
                                {
                                    Log.e("URL", "Final URL -> " + baseUrl);
                                    Log.e("edit text = ", "Final1 -> " + text);
                                    canRetryWithoutWww = true;
                                    if (baseUrl.toLowerCase().contains("https://www."))
                                        fetchUrlPreview(baseUrl.replace("https://www.", "http://www."));
                                    else
                                        fetchUrlPreview(baseUrl);
                                    CreateFeedPostActivity.this.runOnUiThread(new Runnable()
                                    {
                                        @Override
                                        public void run()
                                        {
                                            linkPreviewLayout.setVisibility(View.VISIBLE);
                                            photoPreviewLayout.setVisibility(View.GONE);
                                        }
                                    });
                                    break;
                                }
                            }
                        }
                    }
                }

            }

            // No onPostExecute is defined, so the null result is unused.
            return null;

        }


        @Override
        protected void onCancelled()
        {
            // Runs on the UI thread after cancel; it only records and logs the stopped state.
            isRunning = false;
            Log.e("Link\u00a0generation---", " is task--123 canceled = " + isCancelled() + " running = " + isRunning);
        }
    }


    /**
     * Supplies a placeholder poster for videos, and undoes full-screen mode when a custom view is
     * hidden.
     */
    public class CustomViewWebChromeClient extends WebChromeClient
    {
        private View customView;
        private CustomViewCallback customViewCallback;
        private int originalOrientation;
        private int originalUiVisibility;

        @Nullable
        @Override
        public Bitmap getDefaultVideoPoster()
        {
            // Decodes the placeholder drawable again on every request.
            return BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.photo_placeholder);
        }

        /**
         * Removes the custom view from the decor, restores the saved UI flags and orientation,
         * then notifies the callback and drops it. Its fields must have been saved before this
         * runs.
         */
        @Override
        public void onHideCustomView()
        {
            ((FrameLayout) getWindow().getDecorView()).removeView(this.customView);
            this.customView = null;
            getWindow().getDecorView().setSystemUiVisibility(this.originalUiVisibility);
            setRequestedOrientation(this.originalOrientation);
            this.customViewCallback.onCustomViewHidden();
            this.customViewCallback = null;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress)
        {
            // Only forwards to the default behaviour.
            super.onProgressChanged(view, newProgress);
        }
    }

    /**
     * Keeps a WebView hidden behind an optional progress bar until the page finishes loading; the
     * url argument is not stored.
     */
    class PageLoadClient extends WebViewClient
    {
        ProgressBar progressBar;
        WebView webView;

        PageLoadClient(ProgressBar pb, WebView wv, String url)
        {
            this.progressBar = pb;
            webView = wv;
        }

        @Override
        public void onPageFinished(WebView view, String url)
        {
            super.onPageFinished(view, url);
            // The progress bar may be null, while webView must not be.
            if (progressBar != null)
                progressBar.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            // Defers to the default decision about whether to load the URL in the WebView.
            return super.shouldOverrideUrlLoading(view, url);

        }
    }

}
