/*
 * Stores the picked start time, then sets isImmediate, isMultiple and isOther together, each true
 * only when startDate is already non-empty.
 */
package com.torritra.fragment.feed;

import android.widget.Button;

/** The poll dialog's start time label (FeedFragment). */
class StartTimeClickListener extends PollPickerClickListener {

    StartTimeClickListener(FeedFragment fragment, Button submitButton) {
        super(fragment, submitButton, false);
    }

    @Override
    void picked(String value) {
        fragment.startTime = value;
        fragment.isImmediate = fragment.isMultiple = fragment.isOther = !fragment.startDate.isEmpty();
    }
}
