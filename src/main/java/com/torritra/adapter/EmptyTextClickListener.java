/*
 * Stores the picked start date on the adapter and sets its isLoading, isVisible and isEnabled
 * flags to one value, which is true only when a start time is already set.
 */
package com.torritra.adapter;

import android.widget.Button;

/** The poll dialog's start date label (FeedAdapter). */
class EmptyTextClickListener extends PollPickerClickListener {

    EmptyTextClickListener(FeedAdapter adapter, Button button) {
        super(adapter, button, true);
    }

    @Override
    void picked(String value) {
        adapter.startDate = value;
        adapter.isLoading = adapter.isVisible = adapter.isEnabled = !adapter.startTime.isEmpty();
    }
}
