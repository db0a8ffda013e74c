package com.torritra.adapter;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torritra.ifp.R;

import java.util.Calendar;
import java.util.Locale;

/**
 * A date or time label of FeedAdapter's poll dialog: a tap opens the picker; the value picked
 * ("dd/MM/yyyy" or "HH:mm") shows on the label and goes to the adapter, and the Post button is
 * enabled once the dialog is complete (the same rule as the dialog's own watchers).
 */
abstract class PollPickerClickListener implements View.OnClickListener {

    final FeedAdapter adapter;
    private final Button button;
    private final boolean isDate;

    PollPickerClickListener(FeedAdapter adapter, Button button, boolean isDate) {
        this.adapter = adapter;
        this.button = button;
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
        FeedAdapter a = adapter;
        boolean complete = a.isQuestionFilled && a.isOption1Filled && a.isOption2Filled && a.isVisible && a.isEnabled && a.isLoading && a.isCloseDateSet && a.isCloseTimeSet;
        button.setEnabled(complete);
        button.setTextColor(label.getResources().getColor(complete ? R.color.white : R.color.white_translucent));
    }
}
