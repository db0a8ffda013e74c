package com.torritra.helper.fragmentscanner;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import standin.camera.CameraPreview;

/**
 * A screen that scans QR codes: while it is resumed and the camera may be used, it looks at the
 * camera's preview frame every SCAN_INTERVAL_MS, decodes it with ZXing and hands each code it
 * reads to the scan result listener.
 */
public abstract class BaseScannerFragment extends Fragment {

    private static final long SCAN_INTERVAL_MS = 500;

    public interface ScanResultListener {
        void onScanResult(Result result);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final QRCodeReader reader = new QRCodeReader();
    private ScanResultListener scanResultListener;

    private final Runnable scan = new Runnable() {
        @Override
        public void run() {
            Result result = decode();
            if (result != null && scanResultListener != null) {
                scanResultListener.onScanResult(result);
            }
            handler.postDelayed(this, SCAN_INTERVAL_MS);
        }
    };

    public void setScanResultListener(ScanResultListener scanResultListener) {
        this.scanResultListener = scanResultListener;
    }

    @Override
    public void onResume() {
        super.onResume();
        handler.removeCallbacks(scan);
        handler.postDelayed(scan, SCAN_INTERVAL_MS);
    }

    @Override
    public void onPause() {
        handler.removeCallbacks(scan);
        super.onPause();
    }

    /** The code in the camera's frame now, or null when the camera may not be used or sees none. */
    private Result decode() {
        if (getContext() == null || ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        Bitmap frame = CameraPreview.frame();
        if (frame == null) {
            return null;
        }
        int[] pixels = new int[frame.getWidth() * frame.getHeight()];
        frame.getPixels(pixels, 0, frame.getWidth(), 0, 0, frame.getWidth(), frame.getHeight());
        try {
            return reader.decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(frame.getWidth(), frame.getHeight(), pixels))));
        } catch (ReaderException e) {
            return null;
        } finally {
            reader.reset();
        }
    }
}
