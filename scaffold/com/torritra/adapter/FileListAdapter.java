// Compile-only placeholder (scaffold/): the real class comes in with its issue; nothing here runs.
package com.torritra.adapter;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public abstract class FileListAdapter extends RecyclerView.Adapter<FileListAdapter.FileViewHolder> {

    public static class FileViewHolder extends RecyclerView.ViewHolder {
        public View statusLayout, infoView, imgChangeFile, retryLayout, retryIcon, progressLayout, imgSelectFile, btnSelectFile,
                btnChangeFile, successLayout, successIcon, failedLayout, cancelButton;
        public ProgressBar progressBar, uploadProgressBar;
        public TextView txtAction, txtStatus, statusText, txtFileName, statusDetailText, failedLabel, failedDetailLabel;

        public FileViewHolder(View itemView) {
            super(itemView);
            throw new UnsupportedOperationException("not built yet");
        }
    }
}
