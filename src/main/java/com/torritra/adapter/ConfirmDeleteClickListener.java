package com.torritra.adapter;

import android.app.Dialog;
import android.view.View;

/**
 * The Delete button of the delete-comment dialog (DeleteCommentClickListener): closes the dialog
 * and has the adapter delete the comment ("delete_comment").
 */
class ConfirmDeleteClickListener implements View.OnClickListener {
    final DeleteCommentClickListener listener;
    final Dialog dialog;

    ConfirmDeleteClickListener(DeleteCommentClickListener listener, Dialog dialog) {
        this.listener = listener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        listener.adapter.deleteComment(listener.comment.getFeedId(), listener.comment.getId(), listener.holder.getAdapterPosition(), "delete_comment");
    }
}
