/*
 * Stores a picked poll start time (HH:mm) in the composer's str_time and marks it set; the base
 * class then recomputes isStartValid and Post.
 */
package com.torritra.activity;

import android.widget.Button;

/** The poll dialog's start time label (CreateFeedPostActivity). */
class PollStartTimeClickListener extends PollPickerClickListener {

    PollStartTimeClickListener(CreateFeedPostActivity composer, Button postButton) {
        super(composer, postButton, false);
    }

    @Override
    void picked(String value) {
        composer.str_time = value;
        composer.isStartTimeSet = true;
    }
}
