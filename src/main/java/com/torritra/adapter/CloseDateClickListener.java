/*
 * Stores the picked value as the adapter's close date and raises isCloseDateSet; it passes true
 * where the close-time listener passes false.
 */
package com.torritra.adapter;

import android.widget.Button;

/** The poll dialog's close date label (FeedAdapter). */
class CloseDateClickListener extends PollPickerClickListener {

    CloseDateClickListener(FeedAdapter adapter, Button button) {
        super(adapter, button, true);
    }

    @Override
    void picked(String value) {
        adapter.closeDate = value;
        adapter.isCloseDateSet = true;
    }
}
