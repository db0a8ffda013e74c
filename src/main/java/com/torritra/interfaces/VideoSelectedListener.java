package com.torritra.interfaces;

import android.graphics.Bitmap;
import android.net.Uri;

/** Told the video the trimmer made (TrimmerVideoActivity): its file and its thumbnail. */
public interface VideoSelectedListener {
    void onVideoSelected(Uri video, Bitmap thumbnail);
}
