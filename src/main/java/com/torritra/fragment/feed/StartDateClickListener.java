/*
 * Stores the picked start date, then sets isImmediate, isMultiple and isOther together, each true
 * only when startTime is already non-empty.
 */
package com.torritra.fragment.feed;

import android.widget.Button;

/** The poll dialog's start date label (FeedFragment). */
class StartDateClickListener extends PollPickerClickListener {

    StartDateClickListener(FeedFragment fragment, Button submitButton) {
        super(fragment, submitButton, true);
    }

    @Override
    void picked(String value) {
        fragment.startDate = value;
        fragment.isImmediate = fragment.isMultiple = fragment.isOther = !fragment.startTime.isEmpty();
    }
}
