package com.torritra.helper.recycler_expandable_text;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text that shows its first lines while shrunk and all of it while expanded; a tap switches
 * between the two and tells the listener, so that a list can keep each row's state.
 */
public class ExpandableTextView extends AppCompatTextView {

    private static final int SHRUNK_LINES = 3;

    public interface OnStateChangeListener {
        void onShrinkStateChanged(boolean shrink);
    }

    private OnStateChangeListener listener;
    private boolean shrink = true;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEllipsize(TextUtils.TruncateAt.END);
        setMaxLines(SHRUNK_LINES);
        setOnClickListener(view -> {
            setShrinkState(!shrink);
            if (listener != null) {
                listener.onShrinkStateChanged(shrink);
            }
        });
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        this.listener = listener;
    }

    public void setShrinkState(boolean shrink) {
        this.shrink = shrink;
        setMaxLines(shrink ? SHRUNK_LINES : Integer.MAX_VALUE);
    }
}
