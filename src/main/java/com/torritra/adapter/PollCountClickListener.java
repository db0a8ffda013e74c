/*
 * Time picker for a FeedAdapter poll: the picked time goes to startTime, and three completion
 * flags follow whether startDate is set.
 */
package com.torritra.adapter;

import android.widget.Button;

/** The poll dialog's start time label (FeedAdapter). */
class PollCountClickListener extends PollPickerClickListener {

    PollCountClickListener(FeedAdapter adapter, Button button) {
        super(adapter, button, false);
    }

    @Override
    void picked(String value) {
        adapter.startTime = value;
        adapter.isLoading = adapter.isVisible = adapter.isEnabled = !adapter.startDate.isEmpty();
    }
}
