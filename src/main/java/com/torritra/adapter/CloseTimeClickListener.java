/*
 * Stores the picked value as the adapter's close time and raises isCloseTimeSet; it passes false
 * where the close-date listener passes true.
 */
package com.torritra.adapter;

import android.widget.Button;

/** The poll dialog's close time label (FeedAdapter). */
class CloseTimeClickListener extends PollPickerClickListener {

    CloseTimeClickListener(FeedAdapter adapter, Button button) {
        super(adapter, button, false);
    }

    @Override
    void picked(String value) {
        adapter.closeTime = value;
        adapter.isCloseTimeSet = true;
    }
}
