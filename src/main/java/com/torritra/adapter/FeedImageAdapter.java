/*
 * Shows the pictures chosen in the composer and drives their uploads through GeneralHelper,
 * passing it the adapter, the row's holder and the shared list so it can update the row and the
 * list. Binding starts an upload only for an item whose status is still null. upload marks the
 * item "Uploading" before calling the helper, so rebinding the same item does not start it twice.
 * Removing an item goes through the hosting activity, which edits the list and rechecks the upload
 * state.
 */
package com.torritra.adapter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.torritra.helper.GeneralHelper;
import com.torritra.ifp.R;
import com.torritra.interfaces.FeedActionListener3;
import com.torritra.reponsemodels.FeedMultiImageUploadProgress;

import java.io.File;
import java.util.List;

/**
 * The composer's grid of the pictures picked for a post: each is uploaded as soon as it shows
 * (GeneralHelper.uploadFeedImage, with its loader, retry and badge), can be uploaded again after an error, and can be
 * removed. The composer hears of each change (FeedActionListener3), and enables Post once all have uploaded.
 */
public class FeedImageAdapter extends RecyclerView.Adapter<FeedImageAdapter.ImageViewHolder> {

    private final Activity activity;
    private final Context context;
    /**
     * The composer's own list, held by reference and also handed to the helper, which reads and
     * updates the items' upload state.
     */
    private final List<FeedMultiImageUploadProgress> images;
    private final GeneralHelper helper;

    public FeedImageAdapter(Activity activity, Context context, List<FeedMultiImageUploadProgress> images) {
        this.activity = activity;
        this.context = context;
        this.images = images;
        this.helper = new GeneralHelper(context);
    }

    @NonNull
    @Override
    public ImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ImageViewHolder(LayoutInflater.from(context).inflate(R.layout.single_layout_selection_image, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ImageViewHolder holder, int position) {
        FeedMultiImageUploadProgress image = images.get(position);
        // Loads the picked local file on every bind, independent of upload progress.
        Glide.with(context).load(new File(image.getParsedURIPath())).into(holder.picture);
        // A null status means the upload was never started.
        if (image.getUploadStatus() == null) {
            upload(holder, image);
        }
        // The retry icon shows only for the exact status "Error", and is hidden for every other
        // status, including while uploading.
        holder.retryIcon.setVisibility("Error".equals(image.getUploadStatus()) ? View.VISIBLE : View.GONE);
        holder.retryIcon.setOnClickListener(v -> upload(holder, image));
        holder.removeIcon.setOnClickListener(v -> {
            // The live adapter position is used because earlier removals shift rows; NO_POSITION
            // means the holder is no longer bound to an item, so the click is ignored. The click
            // is also ignored if the activity is not a FeedActionListener3.
            if (activity instanceof FeedActionListener3 && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                ((FeedActionListener3) activity).removeMediaAt(holder.getAdapterPosition());
                ((FeedActionListener3) activity).refreshUploadState();
            }
        });
    }

    private void upload(ImageViewHolder holder, FeedMultiImageUploadProgress image) {
        // Set before the helper call so that a rebind in the meantime sees a non-null status and
        // does not upload again.
        image.setUploadStatus("Uploading");
        helper.uploadFeedImage(activity, Uri.fromFile(new File(image.getParsedURIPath())).toString(), "PHOTO", this, holder, images);
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    /** An upload has ended: the composer checks whether all have. */
    public void refresh() {
        if (activity instanceof FeedActionListener3) {
            ((FeedActionListener3) activity).refreshUploadState();
        }
    }

    public static class ImageViewHolder extends RecyclerView.ViewHolder {
        /**
         * imageView, progressBar, badge and retryIcon are public so that GeneralHelper can set
         * them during an upload; picture and removeIcon are used only in this adapter.
         */
        public ImageView imageView;
        public ProgressBar progressBar;
        public View badge;
        public View retryIcon;
        final ImageView picture;
        final View removeIcon;

        public ImageViewHolder(View itemView) {
            super(itemView);
            picture = itemView.findViewById(R.id.ivImage);
            imageView = itemView.findViewById(R.id.ivStatus);
            progressBar = itemView.findViewById(R.id.progressUpload);
            badge = itemView.findViewById(R.id.viewBadge);
            retryIcon = itemView.findViewById(R.id.ivRetry);
            removeIcon = itemView.findViewById(R.id.ivRemove);
        }
    }
}
