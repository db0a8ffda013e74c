package com.torritra.interfaces;

import android.graphics.Bitmap;
import android.net.Uri;

/** The post composer: handed the trimmed video, and told when a picture of its grid is removed or has uploaded. */
public interface FeedActionListener3 {
    void onVideoSelected(Uri video, Bitmap thumbnail);

    void removeMediaAt(int position);

    void refreshUploadState();
}
