/*
 * Stores the picked close time in endTime and marks it set; the picker, label update and Post
 * check come from PollPickerClickListener.
 */
package com.torritra.fragment.feed;

import android.widget.Button;

/** The poll dialog's close time label (FeedFragment). */
class CloseTimeClickListener extends PollPickerClickListener {

    CloseTimeClickListener(FeedFragment fragment, Button submitButton) {
        super(fragment, submitButton, false);
    }

    @Override
    void picked(String value) {
        fragment.endTime = value;
        fragment.isCloseTimeSet = true;
    }
}
