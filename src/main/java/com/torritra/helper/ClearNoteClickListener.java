/*
 * Clears a note on the server and in the UI when tapped. onClick checks the network, empties notes
 * in the given body and posts save_note with it. On a 200 status it empties the editor and passes
 * the body and noteCallFrom to SaveNoteClickListener.noteSaved with an empty note; otherwise it
 * shows an error dialog, or a toast on failure. The progress overlay is shown before the call and
 * hidden in both callbacks.
 */
package com.torritra.helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.torritra.api.ApiCallback;
import com.torritra.api.ApiClient2;
import com.torritra.models.BodyParameterClass;
import com.torritra.reponsemodels.MainResponse;

/**
 * The note dialog's Clear button: stores an empty note with "save_note" (the server deletes it),
 * empties the editor and takes the note out of the open lists.
 */
public class ClearNoteClickListener implements View.OnClickListener {

    private final GeneralHelper helper;
    private final Activity activity;
    private final EditText edtNote;
    private final BodyParameterClass bodyParameterClass;
    private final Context context;
    private final RelativeLayout relProgress;
    private final ApiClient2 apiClient;
    private final int noteCallFrom;

    public ClearNoteClickListener(GeneralHelper helper, Activity activity, GeneralHelper generalHelper, EditText edtNote,
                                  BodyParameterClass bodyParameterClass, Context context, RelativeLayout relProgress, ProgressBar progressBar,
                                  ApiClient2 apiClient, int noteCallFrom, Dialog dialog) {
        this.helper = generalHelper;
        this.activity = activity;
        this.edtNote = edtNote;
        this.bodyParameterClass = bodyParameterClass;
        this.context = context;
        this.relProgress = relProgress;
        this.apiClient = apiClient;
        this.noteCallFrom = noteCallFrom;
    }

    @Override
    public void onClick(View v) {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            helper.showToast(null, context.getString(com.torritra.ifp.R.string.internet_err));
            return;
        }
        // Changes the caller's body object in place, so notes stays empty on it after this tap.
        bodyParameterClass.notes = "";
        relProgress.setVisibility(View.VISIBLE);
        apiClient.refreshEvent(activity, "save_note", bodyParameterClass, new ApiCallback() {
            @Override
            public void onSuccess(MainResponse response) {
                relProgress.setVisibility(View.GONE);
                // A null status counts as failure, and the error dialog then shows the text null.
                if (response.getStatus() != null && response.getStatus() == 200) {
                    edtNote.setText("");
                    SaveNoteClickListener.noteSaved(helper, bodyParameterClass, noteCallFrom, "");
                } else {
                    helper.showErrorDialog(activity, context, "" + response.getStatus(), "" + response.getMessage());
                }
            }

            @Override
            public void onError(String message) {
                // The overlay is hidden before the toast, so the dialog can be used again after a
                // failed call.
                relProgress.setVisibility(View.GONE);
                helper.showToast(null, message);
            }
        });
    }
}
