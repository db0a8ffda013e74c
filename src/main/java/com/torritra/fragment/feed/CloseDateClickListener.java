/*
 * Stores the picked close date in endDate and marks it set; the picker, label update and Post
 * check come from PollPickerClickListener.
 */
package com.torritra.fragment.feed;

import android.widget.Button;

/** The poll dialog's close date label (FeedFragment). */
class CloseDateClickListener extends PollPickerClickListener {

    CloseDateClickListener(FeedFragment fragment, Button submitButton) {
        super(fragment, submitButton, true);
    }

    @Override
    void picked(String value) {
        fragment.endDate = value;
        fragment.isCloseDateSet = true;
    }
}
