package com.torritra.helper;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/** The grid of the icon sections: spanCount columns. */
public class CustomGridLayoutManager extends GridLayoutManager {

    public CustomGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
