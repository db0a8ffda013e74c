/*
 * Shows an embedded social feed in a WebView. onCreateView reads the "camefrom" argument, builds
 * an HTML snippet for Twitter or Facebook into htmlContent, and hands it to the matching load
 * method. Both load methods load htmlContent against a site base URL. When online, they install a
 * WebViewClient whose callbacks drive the progress bar through the shared pageFinished and
 * userNavigated flags. initViews must run before either load method, because both use the views it
 * binds.
 */
package com.torritra.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.torritra.helper.GeneralHelper;
import com.torritra.helper.Utility;
import com.torritra.helper.NetworkUtil;
import com.torritra.ifp.R;

public class SocialWallFragment2 extends Fragment {


    private View rootView;
    private Context context;
    private Activity activity;
    private String cameFrom = "";
    private GeneralHelper helper;
    private WebView webView;
    /**
     * Stays empty unless the source is Twitter or Facebook, so any other source leaves nothing to
     * load.
     */
    private String htmlContent = "";
    /**
     * Shared by the WebViewClient callbacks, so that a load cut short by a new URL does not hide
     * the progress bar too early.
     */
    boolean pageFinished = true;
    boolean userNavigated = false;
    private ProgressBar progressBar;
    private ImageView emptyImage;
    private TextView emptyText;
    private LinearLayout noResultLayout;

    public SocialWallFragment2() {

    }

    /**
     * onCreateView compares the stored value exactly against "Twitter", "Facebook" and
     * "Instagram"; other values, including case variants, show no feed.
     */
    public static SocialWallFragment2 newInstance(String cameFrom) {
        SocialWallFragment2 fragment = new SocialWallFragment2();
        Bundle args = new Bundle();
        args.putString("camefrom", cameFrom);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Looks views up on rootView rather than the parameter, so rootView must already be assigned,
     * as onCreateView does. THEME_COLOR must hold a string Color.parseColor accepts, such as
     * "#1E88E5", or parsing throws IllegalArgumentException.
     */
    public void initViews(View v) {
        webView = rootView.findViewById(R.id.wvSocialWall);
        progressBar = rootView.findViewById(R.id.progressBar);
        emptyImage = rootView.findViewById(R.id.imgEmpty);
        emptyText = rootView.findViewById(R.id.txtEmpty);
        noResultLayout = rootView.findViewById(R.id.lin_no_search_result_found);

        progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor(helper.getPref(Utility.THEME_COLOR)), PorterDuff.Mode.SRC_IN);
    }


    public void loadFacebookWall() {
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setSupportZoom(false);

        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        // Relative references inside htmlContent resolve against the facebook.com base URL.
        webView.loadDataWithBaseURL("https://www.facebook.com", htmlContent, "text/html", "UTF-8", null);

        // Offline, the WebView is only hidden; unlike loadTwitterWall, no empty-state image or
        // text is set here.
        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    pageFinished = false;
                    progressBar.setVisibility(View.VISIBLE);

                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    // If userNavigated is true, this finish belongs to a load that a newer URL
                    // replaced. pageFinished stays false, and the else branch clears userNavigated
                    // so the next finish counts.
                    if (!userNavigated) {
                        pageFinished = true;
                    }

                    if (pageFinished && !userNavigated) {

                        if (progressBar.getVisibility() == View.VISIBLE) {
                            progressBar.setVisibility(View.GONE);
                        }

                    } else {
                        userNavigated = false;
                    }


                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {


                    if (!pageFinished) {
                        userNavigated = true;
                    }

                    pageFinished = false;
                    view.loadUrl(url);
                    return true;
                }

            });

        } else {
            webView.setVisibility(View.GONE);
        }

    }

    /**
     * Same flow as loadFacebookWall, with twitter.com as the base URL. It also toggles the empty
     * state: online it shows the WebView and spinner and hides the no-result layout; offline it
     * shows the internet error image and text instead.
     */
    public void loadTwitterWall() {

        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadDataWithBaseURL("https://twitter.com", htmlContent, "text/html", "UTF-8", null);
        emptyText.setText("");
        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            webView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            noResultLayout.setVisibility(View.GONE);
            webView.setWebViewClient(new WebViewClient() {

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    pageFinished = false;
                    progressBar.setVisibility(View.VISIBLE);

                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    if (!userNavigated) {
                        pageFinished = true;
                    }

                    if (pageFinished && !userNavigated) {

                        if (progressBar.getVisibility() == View.VISIBLE) {
                            progressBar.setVisibility(View.GONE);
                        }

                    } else {
                        userNavigated = false;
                    }


                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {


                    if (!pageFinished) {
                        userNavigated = true;
                    }

                    pageFinished = false;
                    view.loadUrl(url);
                    return true;
                }

            });
        } else {
            emptyImage.setImageResource(R.drawable.internet);
            emptyText.setText(activity.getResources().getString(R.string.internet_err));
            webView.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            noResultLayout.setVisibility(View.VISIBLE);

        }
    }


    /**
     * Order matters here. rootView and helper are set before initViews uses them, and htmlContent
     * is built before the load method, which reads it.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_social_wall_webview, container, false);

        context = getContext();
        activity = getActivity();
        helper = new GeneralHelper(context);

        initViews(rootView);

        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.get("camefrom") != null) {
                cameFrom = bundle.getString("camefrom", "");
            }
        }
        if (cameFrom.equals("Twitter")) {
            htmlContent = "<a class=\"twitter-timeline\" href=\"" + helper.getPref(Utility.TWITTER_URL) + "?ref_src=twsrc%5Etfw\">Tweets by " + helper.getPref(Utility.TWITTER_URL).split(".com/")[1] + "</a> <script async src=\"https://platform.twitter.com/widgets.js\" charset=\"utf-8\"></script>";
            loadTwitterWall();
        } else if (cameFrom.equals("Facebook")) {
            // The iframe is sized to the full display in pixels. For example, a 1080x2220 display
            // puts width=1080 and height=2220 into both the plugin query string and the iframe
            // attributes.
            DisplayMetrics displayMetrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

            int height = displayMetrics.heightPixels;
            int width = displayMetrics.widthPixels;
            htmlContent = "<iframe src=\"https://www.facebook.com/plugins/page.php?href=https%3A%2F%2Fwww.facebook.com%2Ffacebook&tabs=timeline&width=" + width + "&height=" + height + "&small_header=false&adapt_container_width=true&hide_cover=false&show_facepile=true&appId\" width=" + width + " height=" + height + " style=\"border:none;overflow:hidden\" scrolling=\"no\" frameborder=\"0\" allowTransparency=\"true\" allow=\"encrypted-media\"></iframe>";
            loadFacebookWall();
        } else if (cameFrom.equals("Instagram")) {

        }


        return rootView;
    }


}
