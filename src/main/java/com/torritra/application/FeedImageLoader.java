/*
 * Wraps one image view and its progress view. Each load shows the progress view, then starts a
 * Glide request with the given options. The request listener hides the progress view whether the
 * picture arrives or fails, so the two views stay in step for each call.
 */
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

/** Loads a card's or page's picture into its image view, showing its progress view until the picture (or its error image) is in. */
public class FeedImageLoader {

    private final ImageView imageView;
    private final View progressBar;

    public FeedImageLoader(ImageView imageView, View progressBar) {
        this.imageView = imageView;
        this.progressBar = progressBar;
    }

    public void load(String url, RequestOptions options, Activity activity, Context context) {
        progressBar.setVisibility(View.VISIBLE);
        Glide.with(activity).load(url).apply(options).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                progressBar.setVisibility(View.GONE);
                // Returning false leaves the failure to Glide, which still puts the options' error
                // image, if any, into the view.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                progressBar.setVisibility(View.GONE);
                // False lets Glide set the loaded drawable into the image view itself; the
                // listener only hides the progress view.
                return false;
            }
        }).into(imageView);
    }
}
