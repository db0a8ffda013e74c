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
import com.torritra.fragment.AttendeeFragment;
import com.torritra.fragment.SurveyFragment;
import com.torritra.models.BodyParameterClass;
import com.torritra.reponsemodels.MainResponse;

/**
 * The note dialog's Save button: sends the note text with "save_note" and closes the dialog once
 * the server has stored it. The notes list (SurveyFragment), and the attendee list for a note on an
 * attendee, then show it: a new personal note is added at the top, any other note replaces its row.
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
    private final int noteCallFrom;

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
        this.noteCallFrom = noteCallFrom;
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
                    String noteId = response.getData() != null && response.getData().getId() != null ? response.getData().getId() : "";
                    noteSaved(helper, bodyParameterClass, noteCallFrom, noteId);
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

    /**
     * Tells the open lists of a saved note: a personal note saved without an id is new (noteId is
     * the one the server gave it), every other note changes or, with empty text, leaves its row.
     */
    static void noteSaved(GeneralHelper helper, BodyParameterClass note, int position, String noteId) {
        String type = note.note_type == null ? "" : note.note_type;
        if (type.equalsIgnoreCase("PERSONAL") && (note.noted_id == null || note.noted_id.isEmpty())) {
            if (SurveyFragment.noteAddListener != null && !noteId.isEmpty()) {
                SurveyFragment.noteAddListener.onNoteAdded("" + System.currentTimeMillis(), noteId, type, note.notes);
            }
            return;
        }
        if (SurveyFragment.noteEditListener != null) {
            SurveyFragment.noteEditListener.onNoteChanged(position, note.noted_id, type, note.notes);
        }
        if ((type.isEmpty() || type.equalsIgnoreCase("ATTENDEE")) && AttendeeFragment.filterListener != null) {
            AttendeeFragment.filterListener.onNoteChanged(position, note.noted_id, type, note.notes);
        }
    }
}
