package com.torritra.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Makes the copy of a picture that a post uploads: at most 1280 px on its longer side, as JPEG. */
public class FileHelper {

    private static final int MAX_SIDE = 1280;
    private static FileHelper instance;

    public FileHelper(Context context) {
    }

    public static FileHelper getInstance(Context context) {
        if (instance == null) {
            instance = new FileHelper(context);
        }
        return instance;
    }

    /**
     * Writes the compressed copy of the picture at path into outDir and returns its path; "" when the picture can't
     * be read or written. highQuality keeps JPEG quality 100 instead of 80.
     */
    public String compressImage(String path, File outDir, boolean highQuality) {
        if (path == null) {
            return "";
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return "";
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        while (Math.max(bounds.outWidth, bounds.outHeight) / (options.inSampleSize == 0 ? 1 : options.inSampleSize) > 2 * MAX_SIDE) {
            options.inSampleSize = options.inSampleSize == 0 ? 2 : options.inSampleSize * 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return "";
        }
        float scale = Math.min(1f, (float) MAX_SIDE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        if (scale < 1f) {
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
        }
        outDir.mkdirs();
        File out = new File(outDir, "IMG_" + System.nanoTime() + ".jpg");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, highQuality ? 100 : 80, stream);
        } catch (IOException e) {
            return "";
        }
        return out.getAbsolutePath();
    }
}
