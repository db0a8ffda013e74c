/*
 * Stand-in for the video trimmer view (a copy of an open-source trimmer that no registry serves): the span to keep,
 * chosen with two bars (start and end, in seconds, at most the maximum duration apart), and Save and Cancel. Save
 * hands the listener a copy of the video named after the span (this stand-in cuts no frames: that needs the phone's
 * media codecs) and the frame at the span's start as its thumbnail.
 */
package com.torritra.VideoTrimmer.VideoTrimmer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.torritra.VideoTrimmer.VideoTrimmer.listener.OnTrimVideoListener;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Locale;

public class K4LVideoTrimmer extends LinearLayout {

    private final SeekBar startBar;
    private final SeekBar endBar;
    private final TextView spanText;
    private int maxDuration = 15;
    private OnTrimVideoListener listener;
    private Uri video;
    private Activity activity;

    public K4LVideoTrimmer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        spanText = new TextView(context);
        startBar = new SeekBar(context);
        endBar = new SeekBar(context);
        Button save = new Button(context);
        save.setText("Save");
        Button cancel = new Button(context);
        cancel.setText("Cancel");
        addView(spanText);
        addView(startBar);
        addView(endBar);
        addView(save);
        addView(cancel);
        SeekBar.OnSeekBarChangeListener keepSpan = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (bar == startBar && endBar.getProgress() - progress > maxDuration) {
                    endBar.setProgress(progress + maxDuration);
                } else if (bar == endBar && progress - startBar.getProgress() > maxDuration) {
                    startBar.setProgress(progress - maxDuration);
                }
                if (endBar.getProgress() < startBar.getProgress()) {
                    endBar.setProgress(startBar.getProgress());
                }
                showSpan();
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        };
        startBar.setOnSeekBarChangeListener(keepSpan);
        endBar.setOnSeekBarChangeListener(keepSpan);
        save.setOnClickListener(v -> save());
        cancel.setOnClickListener(v -> {
            if (listener != null) {
                listener.onCancel();
            }
        });
    }

    public void setMaxDuration(int seconds) {
        maxDuration = seconds;
    }

    public void setOnTrimVideoListener(OnTrimVideoListener listener) {
        this.listener = listener;
    }

    /** Shows the video's span: from its start to the maximum duration, or its end. */
    public void setVideo(Uri video, Activity activity) {
        this.video = video;
        this.activity = activity;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(video.getPath());
        String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        int seconds = duration == null ? 0 : (int) (Long.parseLong(duration) / 1000);
        startBar.setMax(seconds);
        endBar.setMax(seconds);
        startBar.setProgress(0);
        endBar.setProgress(Math.min(seconds, maxDuration));
        showSpan();
    }

    public void release() {
        video = null;
    }

    private void showSpan() {
        spanText.setText(String.format(Locale.ENGLISH, "%d s - %d s", startBar.getProgress(), endBar.getProgress()));
    }

    private void save() {
        File source = new File(video.getPath());
        File trimmed = new File(activity.getCacheDir(), "trim_" + startBar.getProgress() + "-" + endBar.getProgress() + "_" + source.getName());
        try {
            Files.copy(source.toPath(), trimmed.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            if (listener != null) {
                listener.onCancel();
            }
            return;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(source.getPath());
        Bitmap thumbnail = retriever.getFrameAtTime(startBar.getProgress() * 1000000L);
        if (listener != null) {
            listener.onVideoTrimmed(Uri.parse(trimmed.getAbsolutePath()), thumbnail);
        }
    }
}
