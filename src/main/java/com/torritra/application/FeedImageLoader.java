package com.torritra.application;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

/** Loads an image into its view, showing the progress view until the image (or its error image) is there. */
public class FeedImageLoader {

    private final ImageView imageView;
    private final View progressView;

    public FeedImageLoader(ImageView imageView, View progressView) {
        this.imageView = imageView;
        this.progressView = progressView;
    }

    public void loadImage(String url, RequestOptions options, Activity activity, Context context) {
        if (activity == null || activity.isDestroyed()) {
            return;
        }
        progressView.setVisibility(View.VISIBLE);
        Glide.with(context).load(url).apply(options).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                progressView.setVisibility(View.GONE);
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                progressView.setVisibility(View.GONE);
                return false;
            }
        }).into(imageView);
    }
}
