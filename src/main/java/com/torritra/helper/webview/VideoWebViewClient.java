package com.torritra.helper.webview;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

/** Shows the progress bar over an inline video's WebView until its page has loaded. */
public class VideoWebViewClient extends WebViewClient {

    private final ProgressBar progressBar;

    public VideoWebViewClient(ProgressBar progressBar, WebView webView) {
        this.progressBar = progressBar;
        progressBar.setVisibility(View.VISIBLE);
        webView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        progressBar.setVisibility(View.GONE);
    }
}
