/*
 * Stores a picked poll close date (dd/MM/yyyy) in the composer's str_end_date and marks it set;
 * the base class shows it and rechecks Post.
 */
package com.torritra.activity;

import android.widget.Button;

/** The poll dialog's close date label (CreateFeedPostActivity). */
class PollCloseDateClickListener extends PollPickerClickListener {

    PollCloseDateClickListener(CreateFeedPostActivity composer, Button postButton) {
        super(composer, postButton, true);
    }

    @Override
    void picked(String value) {
        composer.str_end_date = value;
        composer.isCloseDateSet = true;
    }
}
