package com.torritra.fragment.feed;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torritra.ifp.R;

import java.util.Calendar;
import java.util.Locale;

/**
 * A date or time label of FeedFragment's poll dialog: a tap opens the picker; the value picked
 * ("dd/MM/yyyy" or "HH:mm") shows on the label and goes to the fragment, and the Post button is
 * enabled once the dialog is complete (the same rule as the dialog's own watchers).
 */
abstract class PollPickerClickListener implements View.OnClickListener {

    final FeedFragment fragment;
    private final Button submitButton;
    private final boolean isDate;

    PollPickerClickListener(FeedFragment fragment, Button submitButton, boolean isDate) {
        this.fragment = fragment;
        this.submitButton = submitButton;
        this.isDate = isDate;
    }

    /** Keeps the value picked. */
    abstract void picked(String value);

    @Override
    public void onClick(View view) {
        TextView label = (TextView) view;
        Calendar now = Calendar.getInstance();
        if (isDate) {
            new DatePickerDialog(view.getContext(), (picker, year, month, day) ->
                    show(label, String.format(Locale.ENGLISH, "%02d/%02d/%04d", day, month + 1, year)),
                    now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH)).show();
        } else {
            new TimePickerDialog(view.getContext(), (picker, hour, minute) ->
                    show(label, String.format(Locale.ENGLISH, "%02d:%02d", hour, minute)),
                    now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), true).show();
        }
    }

    private void show(TextView label, String value) {
        label.setText(value);
        picked(value);
        FeedFragment f = fragment;
        boolean complete = f.hasPollQuestion && f.pollOptionTexts.size() >= 2 && f.isMultiple && f.isOther && f.isImmediate && f.isCloseDateSet && f.isCloseTimeSet;
        submitButton.setEnabled(complete);
        submitButton.setTextColor(label.getResources().getColor(complete ? R.color.white : R.color.white_translucent));
    }
}
