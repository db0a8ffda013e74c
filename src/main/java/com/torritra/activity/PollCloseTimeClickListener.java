/*
 * Stores a picked poll close time (HH:mm) in the composer's str_end_time and marks it set; the
 * base class shows it and rechecks Post.
 */
package com.torritra.activity;

import android.widget.Button;

/** The poll dialog's close time label (CreateFeedPostActivity). */
class PollCloseTimeClickListener extends PollPickerClickListener {

    PollCloseTimeClickListener(CreateFeedPostActivity composer, Button postButton) {
        super(composer, postButton, false);
    }

    @Override
    void picked(String value) {
        composer.str_end_time = value;
        composer.isCloseTimeSet = true;
    }
}
