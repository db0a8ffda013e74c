/*
 * Shows WebView's full-screen video view by adding it over the activity's decor view at full size.
 * When full screen ends, it removes that view and tells WebView through the stored callback.
 */
package com.torritra.helper.webview;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;

/** Lets an inline video go full screen: the player's view is laid over the activity until it leaves full screen. */
public class VideoChromeClient extends WebChromeClient {

    private final Activity activity;
    private View customView;
    private CustomViewCallback callback;

    public VideoChromeClient(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        if (customView != null) {
            // A second request first hides the view already shown, so only one view is ever added
            // and the earlier callback is still told.
            onHideCustomView();
        }
        customView = view;
        this.callback = callback;
        ((ViewGroup) activity.getWindow().getDecorView()).addView(view, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onHideCustomView() {
        if (customView != null) {
            ((ViewGroup) activity.getWindow().getDecorView()).removeView(customView);
            // Cleared before the callback runs, so a repeated hide finds nothing to remove and
            // does nothing.
            customView = null;
            callback.onCustomViewHidden();
        }
    }
}
