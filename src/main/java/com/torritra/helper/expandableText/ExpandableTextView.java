/*
 * Finds its two children once inflated; each setText resets to collapsed, and show sets the line
 * limit and toggle label, then, after layout, shows the toggle only when the text runs past
 * COLLAPSED_LINES lines.
 */
package com.torritra.helper.expandableText;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torritra.ifp.R;

/**
 * A text (its child R.id.expandable_text) shown at most COLLAPSED_LINES lines, with a "more"/"less"
 * toggle (its child R.id.expand_collapse) that appears when the text is longer.
 */
public class ExpandableTextView extends LinearLayout {

    private static final int COLLAPSED_LINES = 5;
    private TextView textView, toggle;
    private boolean collapsed = true;

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Both children must be in the inflated layout, and setText works only once this has run.
        textView = findViewById(R.id.expandable_text);
        toggle = findViewById(R.id.expand_collapse);
        toggle.setOnClickListener(v -> {
            collapsed = !collapsed;
            show();
        });
    }

    public void setText(CharSequence text) {
        textView.setText(text);
        collapsed = true;
        show();
    }

    private void show() {
        textView.setMaxLines(collapsed ? COLLAPSED_LINES : Integer.MAX_VALUE);
        toggle.setText(collapsed ? R.string.more : R.string.less);
        // Posted so that the line count reflects the new layout; before any layout getLineCount
        // returns 0 and the toggle would be hidden.
        textView.post(() -> toggle.setVisibility(textView.getLineCount() > COLLAPSED_LINES ? VISIBLE : GONE));
    }
}
