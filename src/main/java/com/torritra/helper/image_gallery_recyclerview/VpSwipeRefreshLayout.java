/*
 * Decides, one gesture at a time, whether the refresh layout may take the touches. Once a move
 * goes farther sideways than both the touch slop and its own vertical travel, the layout stops
 * intercepting and leaves the rest of that gesture to its children until the next down.
 */
package com.torritra.helper.image_gallery_recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/** A pull-to-refresh around a horizontal pager: a sideways drag goes to the pager, not to the refresh. */
public class VpSwipeRefreshLayout extends SwipeRefreshLayout {

    private final int touchSlop;
    private float startX;
    private float startY;
    private boolean dragsPager;

    public VpSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public VpSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            startX = event.getX();
            startY = event.getY();
            dragsPager = false;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE && !dragsPager) {
            float dx = Math.abs(event.getX() - startX);
            // With a slop of 16, dx 20 and dy 5 mark a sideways drag, but dx 20 and dy 30 do not,
            // so the refresh may still take that gesture.
            dragsPager = dx > touchSlop && dx > Math.abs(event.getY() - startY);
        }
        return !dragsPager && super.onInterceptTouchEvent(event);
    }
}
