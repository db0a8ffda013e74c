/* Stand-in for the video trimmer library's listener (the library is not served): told of the trimmed video or a cancel. */
package com.torritra.VideoTrimmer.VideoTrimmer.listener;

import android.graphics.Bitmap;
import android.net.Uri;

public interface OnTrimVideoListener {
    void onVideoTrimmed(Uri video, Bitmap thumbnail);

    void onCancel();
}
