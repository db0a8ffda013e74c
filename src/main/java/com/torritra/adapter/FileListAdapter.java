package com.torritra.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.torritra.activity.WebActivity;
import com.torritra.helper.GeneralHelper;
import com.torritra.ifp.R;
import com.torritra.reponsemodels.UserProfileField;

import java.io.File;
import java.util.ArrayList;

/**
 * The profile form's file fields (field type 11), a row each. Select file, or Change once the field holds a file,
 * opens the phone's file picker from the hosting fragment, which hands the picked file to onFilePicked;
 * GeneralHelper.validateAndUploadFile checks its type and size against the field's properties and uploads it into
 * the field ("user_profile"), and its show...State methods put the row into uploading, uploaded or failed, where
 * Retry sends the same file again and Preview opens the uploaded file. The list is the host's own: the helpers find
 * a row's field by its position.
 */
public class FileListAdapter extends RecyclerView.Adapter<FileListAdapter.FileViewHolder> {

    private final Fragment host;
    private final int requestCode;
    private final ArrayList<UserProfileField> fileFields;
    private final GeneralHelper helper;
    /** The row whose file is being picked. */
    private FileViewHolder pickingHolder;

    public FileListAdapter(Fragment host, int requestCode, ArrayList<UserProfileField> fileFields) {
        this.host = host;
        this.requestCode = requestCode;
        this.fileFields = fileFields;
        this.helper = new GeneralHelper(host.requireContext());
    }

    @Override
    public int getItemCount() {
        return fileFields.size();
    }

    @NonNull
    @Override
    public FileViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FileViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.single_item_profile_file, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull FileViewHolder holder, int position) {
        UserProfileField field = fileFields.get(position);
        holder.fieldName.setText(field.getFieldName());
        if (field.getProperties() != null && field.getProperties().getMaxFileSize() != null) {
            holder.infoView.setText(holder.itemView.getContext().getString(R.string.profile_file_max_size, field.getProperties().getMaxFileSize()));
        }
        boolean holdsFile = field.getFieldValue() != null && !field.getFieldValue().isEmpty();
        holder.btnSelectFile.setVisibility(holdsFile ? View.GONE : View.VISIBLE);
        holder.imgSelectFile.setVisibility(holdsFile ? View.GONE : View.VISIBLE);
        holder.infoView.setVisibility(holdsFile ? View.GONE : View.VISIBLE);
        holder.progressLayout.setVisibility(holdsFile ? View.VISIBLE : View.GONE);
        holder.btnChangeFile.setVisibility(holdsFile ? View.VISIBLE : View.GONE);
        holder.imgChangeFile.setVisibility(holdsFile ? View.VISIBLE : View.GONE);
        if (holdsFile) {
            holder.progressBar.setVisibility(View.GONE);
            holder.txtFileName.setText(field.getFileName() != null ? field.getFileName() : UserProfileFieldAdapter.getFileNameFromUrl(field.getFieldValue()));
            holder.txtStatus.setText(R.string.file_uploaded);
        }

        View.OnClickListener pick = v -> {
            pickingHolder = holder;
            host.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("*/*"), requestCode);
        };
        holder.btnSelectFile.setOnClickListener(pick);
        holder.imgSelectFile.setOnClickListener(pick);
        holder.btnChangeFile.setOnClickListener(pick);
        holder.imgChangeFile.setOnClickListener(pick);
        View.OnClickListener retry = v -> {
            UserProfileField failed = fileFields.get(holder.getAdapterPosition());
            holder.failedLayout.setVisibility(View.GONE);
            helper.validateAndUploadFile(host.requireActivity(), failed.getFilePath(), failed.getFileName(), fileFields, holder);
        };
        holder.retryLayout.setOnClickListener(retry);
        holder.retryIcon.setOnClickListener(retry);
        // Preview, once the file is uploaded, opens the field's file as a profile's file row does.
        holder.txtAction.setOnClickListener(v -> {
            UserProfileField shown = fileFields.get(holder.getAdapterPosition());
            host.startActivity(new Intent(host.requireContext(), WebActivity.class).putExtra("title", shown.getFieldName()).putExtra("link", shown.getFieldValue()));
        });
    }

    /** The file the picker returned, for the row that opened it. */
    public void onFilePicked(String filePath) {
        if (pickingHolder != null) {
            helper.validateAndUploadFile(host.requireActivity(), filePath, new File(filePath).getName(), fileFields, pickingHolder);
        }
    }

    /** The views GeneralHelper's upload states set. The helpers name a few twice (two progress bars, a short and a detailed label): the row has one of each. */
    public static class FileViewHolder extends RecyclerView.ViewHolder {
        public View statusLayout, imgChangeFile, retryLayout, retryIcon, progressLayout, imgSelectFile, btnSelectFile,
                btnChangeFile, successLayout, successIcon, failedLayout, cancelButton;
        public ProgressBar progressBar, uploadProgressBar;
        public TextView fieldName, infoView, txtAction, txtStatus, statusText, txtFileName, statusDetailText, failedLabel, failedDetailLabel;

        public FileViewHolder(View itemView) {
            super(itemView);
            fieldName = itemView.findViewById(R.id.profile_field_name);
            imgSelectFile = itemView.findViewById(R.id.file_select_icon);
            btnSelectFile = itemView.findViewById(R.id.file_select);
            infoView = itemView.findViewById(R.id.file_info);
            progressLayout = itemView.findViewById(R.id.file_progress_layout);
            imgChangeFile = itemView.findViewById(R.id.file_change_icon);
            btnChangeFile = itemView.findViewById(R.id.file_change);
            cancelButton = itemView.findViewById(R.id.file_cancel);
            statusLayout = itemView.findViewById(R.id.file_status_layout);
            txtFileName = itemView.findViewById(R.id.file_name);
            txtStatus = itemView.findViewById(R.id.file_status);
            txtAction = itemView.findViewById(R.id.file_action);
            progressBar = uploadProgressBar = itemView.findViewById(R.id.file_progress);
            successLayout = itemView.findViewById(R.id.file_success_layout);
            successIcon = itemView.findViewById(R.id.file_success_icon);
            failedLayout = itemView.findViewById(R.id.file_failed_layout);
            failedLabel = failedDetailLabel = itemView.findViewById(R.id.file_failed_label);
            statusText = statusDetailText = itemView.findViewById(R.id.file_failed_reason);
            retryLayout = itemView.findViewById(R.id.file_retry_layout);
            retryIcon = itemView.findViewById(R.id.file_retry_icon);
        }
    }
}
