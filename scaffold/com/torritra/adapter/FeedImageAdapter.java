// Compile-only placeholder (scaffold/): the real class comes in with its issue; nothing here runs.
package com.torritra.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

public abstract class FeedImageAdapter extends RecyclerView.Adapter<FeedImageAdapter.ImageViewHolder> {

    public void refresh() {
        throw new UnsupportedOperationException("not built yet");
    }

    public static class ImageViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public ProgressBar progressBar;
        public View badge;
        public View retryIcon;

        public ImageViewHolder(View itemView) {
            super(itemView);
            throw new UnsupportedOperationException("not built yet");
        }
    }
}
