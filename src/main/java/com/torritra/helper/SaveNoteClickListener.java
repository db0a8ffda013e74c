package com.torritra.helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.torritra.api.ApiCallback;
import com.torritra.api.ApiClient2;
import com.torritra.models.BodyParameterClass;
import com.torritra.reponsemodels.MainResponse;

/**
 * The note dialog's Save button: sends the note text with "save_note" and closes the dialog once
 * the server has stored it.
 */
public class SaveNoteClickListener implements View.OnClickListener {

    private final GeneralHelper helper;
    private final Activity activity;
    private final EditText edtNote;
    private final Button btnSave;
    private final BodyParameterClass bodyParameterClass;
    private final Context context;
    private final RelativeLayout relProgress;
    private final ApiClient2 apiClient;
    private final Dialog dialog;

    public SaveNoteClickListener(GeneralHelper helper, Activity activity, EditText edtNote, GeneralHelper generalHelper, Button btnSave,
                                 BodyParameterClass bodyParameterClass, Context context, RelativeLayout relProgress, ProgressBar progressBar,
                                 ApiClient2 apiClient, int noteCallFrom, Dialog dialog) {
        this.helper = generalHelper;
        this.activity = activity;
        this.edtNote = edtNote;
        this.btnSave = btnSave;
        this.bodyParameterClass = bodyParameterClass;
        this.context = context;
        this.relProgress = relProgress;
        this.apiClient = apiClient;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            helper.showToast(null, context.getString(com.torritra.ifp.R.string.internet_err));
            return;
        }
        bodyParameterClass.notes = edtNote.getText().toString();
        btnSave.setEnabled(false);
        relProgress.setVisibility(View.VISIBLE);
        apiClient.refreshEvent(activity, "save_note", bodyParameterClass, new ApiCallback() {
            @Override
            public void onSuccess(MainResponse response) {
                relProgress.setVisibility(View.GONE);
                btnSave.setEnabled(true);
                if (response.getStatus() != null && response.getStatus() == 200) {
                    helper.showToast(null, response.getMessage());
                    dialog.dismiss();
                } else {
                    helper.showErrorDialog(activity, context, "" + response.getStatus(), "" + response.getMessage());
                }
            }

            @Override
            public void onError(String message) {
                relProgress.setVisibility(View.GONE);
                btnSave.setEnabled(true);
                helper.showToast(null, message);
            }
        });
    }
}
