/*
 * Shows a web link in a WebView: newInstance(title, type, url, from, isTorritraLink), hosted by the main screen's
 * web-link entries (under the section toolbar with the title and the side panel's hamburger, as the other sections),
 * WebActivity, ContestDocumentActivity and the push host (each of these sets the title itself). A stream (type 7) whose
 * link is a bare video id, as the welcome video and a session recording pass a YouTube id, plays in the YouTube
 * player page of GeneralHelper.loadYoutubeHtml; every other link loads as it is. fullscreenClient shows a page's
 * full-screen view (a playing video) over the page until exitFullscreen; the hosts' back leaves it first, then
 * walks webView's history.
 */
package com.torritra.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.torritra.activity.MainActivityWithSidePanel;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.Utility;
import com.torritra.ifp.R;

public class NewCustomWebLinkFragment extends Fragment {

    public WebView webView;
    public FullscreenClient fullscreenClient;

    public static NewCustomWebLinkFragment newInstance(String title, int weblinkType, String url, String from, String isTorritraLink) {
        NewCustomWebLinkFragment fragment = new NewCustomWebLinkFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putInt("weblinkType", weblinkType);
        args.putString("url", url == null ? "" : url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_web_link, container, false);
        Activity activity = getActivity();
        if (activity instanceof MainActivityWithSidePanel) {
            String title = getArguments().getString("title", "");
            Toolbar toolbar = view.findViewById(R.id.toolbar);
            view.findViewById(R.id.appBar).setVisibility(View.VISIBLE);
            toolbar.setBackgroundColor(Color.parseColor(new GeneralHelper(activity).getPref(Utility.THEME_COLOR)));
            ((AppCompatActivity) activity).getSupportActionBar().hide();
            ((AppCompatActivity) activity).setSupportActionBar(toolbar);
            ((AppCompatActivity) activity).getSupportActionBar().setTitle(title);
            ((TextView) view.findViewById(R.id.toolbar_title)).setText(title);
            toolbar.setNavigationIcon(R.drawable.ic_hamburger);
            toolbar.setNavigationOnClickListener(v -> {
                if (MainActivityWithSidePanel.drawerLayout.isDrawerOpen(Gravity.START)) {
                    MainActivityWithSidePanel.drawerLayout.closeDrawer(Gravity.START);
                } else {
                    MainActivityWithSidePanel.drawerLayout.openDrawer(Gravity.START);
                }
            });
        }
        webView = view.findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        // Links the page opens stay in this view.
        webView.setWebViewClient(new WebViewClient());
        fullscreenClient = new FullscreenClient((ViewGroup) view);
        webView.setWebChromeClient(fullscreenClient);

        String url = getArguments().getString("url");
        if (getArguments().getInt("weblinkType") == 7 && !url.contains("://")) {
            webView.loadDataWithBaseURL("https://www.youtube.com",
                    new GeneralHelper(getContext()).loadYoutubeHtml(getContext(), url), "text/html", "utf-8", null);
        } else {
            webView.loadUrl(url);
        }
        return view;
    }

    /** Puts a page's full-screen view over the fragment's views, and takes it away again. */
    public static class FullscreenClient extends WebChromeClient {

        private final ViewGroup root;
        private View fullscreenView;
        private CustomViewCallback callback;

        FullscreenClient(ViewGroup root) {
            this.root = root;
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            onHideCustomView();
            fullscreenView = view;
            this.callback = callback;
            root.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        @Override
        public void onHideCustomView() {
            if (fullscreenView != null) {
                root.removeView(fullscreenView);
                fullscreenView = null;
            }
        }

        public boolean isFullscreen() {
            return fullscreenView != null;
        }

        /** Leaves full screen as the page's own control does, and tells the page. */
        public void exitFullscreen() {
            CustomViewCallback pending = callback;
            callback = null;
            onHideCustomView();
            if (pending != null) {
                pending.onCustomViewHidden();
            }
        }
    }
}
