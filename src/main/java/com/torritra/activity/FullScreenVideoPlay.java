/*
 * Plays one video full screen, picked by two intent extras: a mode string and a video reference.
 * onCreate reads both and sends the reference either to playNativeVideo, which streams it as a URI
 * through the VideoView, or to playYoutubeVideo, which wraps it in a generated embed page loaded
 * into the WebView. Both paths share one layout and switch visibility so only the active player
 * shows. The progress bar is hidden once the video reports its size or the page finishes loading.
 * The close button stops native playback if it is running, then finishes the activity.
 */
package com.torritra.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.torritra.helper.GeneralHelper;
import com.torritra.helper.LocaleHelper;
import com.torritra.ifp.R;

public class FullScreenVideoPlay extends AppCompatActivity {

    private WebView webView;
    private ImageView closeButton;
    private VideoView videoView;
    private ProgressBar progressBar;
    /**
     * Both start empty so the equalsIgnoreCase checks in onCreate never see null. If no extra
     * matches, neither player is started.
     */
    private String cameFrom = "", videoUrl = "";

    @Override
    protected void attachBaseContext(Context context) {
        // The context goes through LocaleHelper.wrap before the activity attaches it, so later
        // resource lookups use the wrapped context.
        super.attachBaseContext(LocaleHelper.applyLocale(context));
    }

    /**
     * Expects a complete URI string. Uri.parse does not reject malformed input, so a bad value
     * only shows up when the VideoView tries to open it.
     */
    public void playNativeVideo(String videoURL) {


        MediaController mediaController = new MediaController(this);
        System.out.print("Video_url = " + videoURL);
        Uri videoUri = Uri.parse(videoURL);
        // The controller is anchored to the VideoView and also uses it as its player, so its play,
        // pause and seek act on this view.
        mediaController.setAnchorView(videoView);
        mediaController.setMediaPlayer(videoView);
        videoView.setMediaController(mediaController);
        videoView.setVideoURI(videoUri);
        videoView.requestFocus();

        webView.setVisibility(View.GONE);
        videoView.setVisibility(View.VISIBLE);

        // Playback waits until preparation finishes. The size listener is registered here because
        // the MediaPlayer instance only becomes available in this callback.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {

                videoView.start();
                System.out.println("Something came here 1");
                // This runs whenever the player reports frame dimensions, which can happen more
                // than once. Each time it reapplies crop-to-fit scaling, hides the progress bar
                // and calls start again.
                mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                    @Override
                    public void onVideoSizeChanged(MediaPlayer mediaPlayer1, int i, int i1) {
                        System.out.println("Something came here 2");
                        mediaPlayer1.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);

                        progressBar.setVisibility(View.GONE);
                        videoView.setVisibility(View.VISIBLE);
                        mediaPlayer1.start();
                    }
                });
            }
        });

    }

    public void playYoutubeVideo(String videoURL) {

        String videoUrl = "https://www.youtube.com/embed/"+videoURL;

        System.out.println("Something in videoURL -- " + videoUrl);

        // The iframe loads the embed URL with the JS API, inline playback and autoplay flags. When
        // the IFrame API script is ready, it wraps that iframe by its id 'playerId' and calls
        // playVideo on ready, which is a second route to autoplay. htmlEncode stops a quote in the
        // id from ending the src attribute.
        String frameVideo = "<html><head>"
                + "<meta name=viewport content='width=device-width, initial-scale=1.0,"
                + "text/html,"
                + "charset=utf-8"
                + "' >"
                + "</head><body "
                + "style='margin:0px;"
                + "padding:0px;'>"

                + "<script type='text/javascript' src='https://www.youtube.com/iframe_api'></script>"
                + "<script type='text/javascript'>function onYouTubeIframeAPIReady(){ytplayer=new YT.Player('playerId',{"
                + "events:{onReady:onPlayerReady"
                + "}})}"
                + "function onPlayerReady(a){a.target.playVideo();}</script>"


                + "<iframe style=background-color:black; id='playerId' type='text/html'"
                + " width='100%'"
                + " height='100%'"
                + " src='" + TextUtils.htmlEncode(videoUrl) + "?enablejsapi=1&rel=0&showinfo=0&playsinline=1&autoplay=1' frameborder='0' allowfullscreen></body></html>";


        // This client hides the progress bar and shows the WebView once the generated page
        // finishes loading.
        ProgressWebViewClient myWebClient = new ProgressWebViewClient(progressBar, webView ,"");

        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setSupportZoom(false);
        webView.setWebViewClient(myWebClient);

        // From API 17 on, the user-gesture requirement is dropped so the page's playVideo call can
        // start playback without a tap.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        }

        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.setWebChromeClient(new FullscreenChromeClient());

        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

        // API 19 and above render the WebView on a hardware layer; older versions use a software
        // layer.
        if (Build.VERSION.SDK_INT >= 19) {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        videoView.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
        // JavaScript must be enabled for the page's API script and onReady handler to run. It is
        // set before the load below so it applies to that load.
        webView.getSettings().setJavaScriptEnabled(true);

        // With a null base URL, the page comes from the in-memory string. Every URL in it is
        // absolute, so nothing depends on a base.
        webView.loadDataWithBaseURL(null, frameVideo, "text/html", "utf-8", null);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The language is applied before setContentView so the inflated layout picks up the chosen
        // locale.
        new GeneralHelper(this).applyLanguage(this,this);

        // The no-title feature must be requested before setContentView adds content to the window.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.dialog_feed_video);

        webView = (WebView) findViewById(R.id.feedVideoWebView);
        closeButton = (ImageView) findViewById(R.id.imgClose);
        videoView = (VideoView) findViewById(R.id.videoView);
        progressBar = (ProgressBar) findViewById(R.id.image_progress);

        // A missing extra, or one that is not a string, leaves the empty default in place.
        Bundle extras = getIntent().getExtras();
        if(extras != null) {
            if(extras.get("camefrom") != null) {
                cameFrom = extras.getString("camefrom", "");
            }
            if(extras.get("videoUrl") != null) {
                videoUrl = extras.getString("videoUrl", "");
            }
        }

        if(cameFrom.equalsIgnoreCase("youtube")) {
            playYoutubeVideo(videoUrl);
        } else if(cameFrom.equalsIgnoreCase("native")) {
            playNativeVideo(videoUrl);
        }

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the native path is stopped explicitly; finish then closes the activity
                // whichever mode was used.
                if(videoView != null && videoView.isPlaying()) {
                    videoView.stopPlayback();
                }
                finish();
            }
        });
    }

    /**
     * Keeps its own references to the bar and WebView passed in, and toggles them when the page
     * finishes.
     */
    class ProgressWebViewClient extends WebViewClient {
        ProgressBar progressBar;
        WebView webView;

        ProgressWebViewClient(ProgressBar bar, WebView webView,String videoUrl) {
            this.progressBar = bar;
            this.webView = webView;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            progressBar.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    public class FullscreenChromeClient extends WebChromeClient {

        private View customView;
        /**
         * These saved values are restored in onHideCustomView.
         */
        private int originalOrientation;
        private int originalSystemUiVisibility;
        private CustomViewCallback customViewCallback;


        /**
         * Supplies the poster bitmap shown before playback by decoding a fixed resource id through
         * the application context's resources.
         */
        @Override
        public Bitmap getDefaultVideoPoster() {
            return BitmapFactory.decodeResource(getApplicationContext()
                    .getResources(), 2130837573);
        }


        /**
         * Removes the custom view from the decor view and restores the saved system UI visibility
         * and orientation. It then notifies and clears the callback, so a repeated call does
         * nothing with it.
         */
        @Override
        public void onHideCustomView() {
            ((FrameLayout) getWindow().getDecorView()).removeView(this.customView);
            this.customView = null;
            getWindow().getDecorView().setSystemUiVisibility(this.originalSystemUiVisibility);
            setRequestedOrientation(this.originalOrientation);
            if (this.customViewCallback != null) {
                this.customViewCallback.onCustomViewHidden();
            }
            this.customViewCallback = null;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LocaleHelper.applyLocale(this);
    }
}
