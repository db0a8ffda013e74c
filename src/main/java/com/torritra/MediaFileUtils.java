package com.torritra;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

/** Where the camera writes a new picture (type 1) or video (type 2): a new file in the phone's Pictures folder. */
public class MediaFileUtils {

    public static final int MEDIA_TYPE_IMAGE = 1;

    public static File getOutputMediaFile(int type) {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Torritra");
        if (!folder.exists() && !folder.mkdirs()) {
            return null;
        }
        String name = (type == MEDIA_TYPE_IMAGE ? "IMG_" : "VID_") + System.currentTimeMillis() + (type == MEDIA_TYPE_IMAGE ? ".jpg" : ".mp4");
        return new File(folder, name);
    }

    /** The address the camera app writes the file at. */
    public static Uri getUriForFile(Context context, File file) {
        return Uri.fromFile(file);
    }
}
