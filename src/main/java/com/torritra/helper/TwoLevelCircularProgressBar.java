package com.torritra.helper;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/** The spinner shown over an image while it loads. */
public class TwoLevelCircularProgressBar extends ProgressBar {

    public TwoLevelCircularProgressBar(Context context) {
        super(context);
    }

    public TwoLevelCircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
