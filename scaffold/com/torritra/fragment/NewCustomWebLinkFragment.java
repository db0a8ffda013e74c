// Compile-only placeholder (scaffold/): the real class comes in with its issue; nothing here runs.
package com.torritra.fragment;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

public class NewCustomWebLinkFragment extends Fragment {

    public WebView webView;
    public FullscreenClient fullscreenClient;

    public static class FullscreenClient extends WebChromeClient {
        public boolean isFullscreen() {
            throw new UnsupportedOperationException("not built yet");
        }

        public void exitFullscreen() {
            throw new UnsupportedOperationException("not built yet");
        }
    }

    public static NewCustomWebLinkFragment newInstance(String a0, int a1, String a2, String a3, String a4) {
        throw new UnsupportedOperationException("not built yet");
    }
}
