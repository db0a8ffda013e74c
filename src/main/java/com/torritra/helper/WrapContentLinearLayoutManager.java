/*
 * A LinearLayoutManager whose layout pass catches an IndexOutOfBoundsException from the standard
 * row layout and logs it, so the RecyclerView does not crash but that pass ends early.
 */
package com.torritra.helper;

import android.content.Context;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class WrapContentLinearLayoutManager extends LinearLayoutManager {

    /**
     * The LinearLayoutManager constructor is given a null context and uses the default
     * vertical orientation.
     */
    protected WrapContentLinearLayoutManager() {
        super(null);
    }

    public WrapContentLinearLayoutManager(Context context) {
        super(context);
    }

    /**
     * orientation is LinearLayoutManager.VERTICAL or HORIZONTAL; reverseLayout true lays items out
     * from the end.
     */
    public WrapContentLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            // Only logged: the rows that pass had not yet placed stay unplaced until the next
            // layout.
            Log.e("Error", "IndexOutOfBoundsException in RecyclerView happens");
        }
    }

}
