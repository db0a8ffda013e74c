/*
 * Stores a picked poll start date (dd/MM/yyyy) in the composer's str_date and marks it set; the
 * base class then recomputes isStartValid and Post.
 */
package com.torritra.activity;

import android.widget.Button;

/** The poll dialog's start date label (CreateFeedPostActivity). */
class PollStartDateClickListener extends PollPickerClickListener {

    PollStartDateClickListener(CreateFeedPostActivity composer, Button postButton) {
        super(composer, postButton, true);
    }

    @Override
    void picked(String value) {
        composer.str_date = value;
        composer.isStartDateSet = true;
    }
}
