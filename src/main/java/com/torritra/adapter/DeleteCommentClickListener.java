/*
 * Handles taps on a comment row's delete/report label; CommentAdapter.bindComment creates a new
 * instance on every bind. It first checks the adapter's restriction timestamp, then acts on the
 * label text: the delete string opens a confirmation dialog, and any other text opens the
 * adapter's report dialog. The dialog's confirm button is handed to ConfirmDeleteClickListener
 * along with this instance. It reads the adapter's package-visible activity, context, helper and
 * restrictedTime fields, so it has to stay in the same package as CommentAdapter.
 */
package com.torritra.adapter;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.torritra.helper.Utility;
import com.torritra.ifp.R;
import com.torritra.reponsemodels.Comment;

class DeleteCommentClickListener implements View.OnClickListener {
    /**
     * Fixed at construction to the adapter, row holder and comment of the bind that created this
     * listener; the whole instance is passed on to ConfirmDeleteClickListener.
     */
    final CommentAdapter adapter;
    final CommentAdapter.ViewHolder holder;
    final Comment comment;

    DeleteCommentClickListener(CommentAdapter adapter, CommentAdapter.ViewHolder holder, Comment comment) {
        this.adapter = adapter;
        this.holder = holder;
        this.comment = comment;
    }

    @Override
    public void onClick(View view) {
        // Deleting or reporting is only allowed while the restriction time has not been reached
        boolean isAllowed = true;
        // A null or empty restriction allows the action; any other value is parsed with
        // Long.valueOf and throws NumberFormatException if it is not numeric.
        if(adapter.restrictedTime!=null && !adapter.restrictedTime.isEmpty())
            isAllowed = !adapter.helper.isTimestampExpired(Long.valueOf(adapter.restrictedTime));
        if(isAllowed) {
            // Deciding by label text relies on bindComment having set the delete string only for
            // the user's own comments in an ongoing contest.
            if (this.holder.deleteText.getText().toString().equalsIgnoreCase(adapter.context.getResources().getString(R.string.delete))) {
                final Dialog dialog = new Dialog(adapter.activity);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.alert_delete_post);
                // MATCH_PARENT for both width and height and a fully transparent background, so
                // only the layout's own card is visible.
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.show();
                TextView tvAlertTitle = (TextView) dialog.findViewById(R.id.tvAlertTitle);
                ((TextView) dialog.findViewById(R.id.tvAlertInfo)).setText(adapter.context.getResources().getString(R.string.delete_comment_alert_msg));
                Button btnCancelDelete = (Button) dialog.findViewById(R.id.btnCancelDelete);
                Button btnDeleteItem = (Button) dialog.findViewById(R.id.btnDeletePost);
                btnDeleteItem.setTextColor(Color.parseColor(adapter.helper.getPref(Utility.THEME_COLOR)));
                btnCancelDelete.setTextColor(Color.parseColor(adapter.helper.getPref(Utility.THEME_COLOR)));
                btnDeleteItem.setOnClickListener(new ConfirmDeleteClickListener(this, dialog));
                btnCancelDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                // Returning here keeps a delete tap from also falling through to the report dialog
                // below.
                return;
            }
            // Any label other than the delete string is treated as report and opens the adapter's
            // reason picker for this comment.
            adapter.showReportDialog(this.comment.getId(), this.comment.getFeedId());
        }
        else {
            // Past the restriction time, a toast is shown on the activity's root layout instead of
            // a dialog.
            ViewGroup viewGroup = (ViewGroup) adapter.activity.findViewById(android.R.id.content);
            ViewGroup rootView = (ViewGroup) viewGroup.getChildAt(0);
            adapter.helper.showToast(rootView, adapter.context.getResources().getString(R.string.upload_err_msg));
        }
    }
}
