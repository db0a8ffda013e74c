/*
 * Shows an inflated layout as a temporary banner. make finds the screen's content frame and
 * inflates the layout for it, the setters adjust it, and show attaches the view and schedules its
 * removal. Call show only once per instance, because it adds the same view to the parent.
 */
package com.torritra.notificationToast;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A toast drawn from a layout of the app's own, shown over the screen that holds the given view
 * for a while, at its top or bottom.
 */
public class CustomSnackbar {

    public static final int POSITION_BOTTOM = 0;
    public static final int POSITION_TOP = 1;

    private final ViewGroup parent;
    private final View view;
    /**
     * The number of milliseconds the view stays attached: 2000 unless setDuration changes it.
     */
    private int duration = 2000;
    private int position = POSITION_BOTTOM;
    private int type;
    private int layoutMode;

    private CustomSnackbar(ViewGroup parent, View view) {
        this.parent = parent;
        this.view = view;
    }

    /** Inflates layoutRes for the screen that holds view. */
    public static CustomSnackbar make(View view, int layoutRes) {
        // Uses the activity's content frame when it is found; otherwise the root view itself
        // becomes the parent.
        ViewGroup parent = view.getRootView().findViewById(android.R.id.content);
        if (parent == null) {
            parent = (ViewGroup) view.getRootView();
        }
        // Inflating against the parent with attachToRoot false gives the view layout params from
        // the parent without adding it yet; show does the adding.
        View content = LayoutInflater.from(view.getContext()).inflate(layoutRes, parent, false);
        return new CustomSnackbar(parent, content);
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public View getView() {
        return view;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setType(int type) {
        this.type = type;
    }


    public void setLayoutMode(int layoutMode) {
        this.layoutMode = layoutMode;
    }

    public void show() {
        // The banner is full width and as tall as its content. Any position other than
        // POSITION_TOP, such as 0 or 5, places it at the bottom.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, position == POSITION_TOP ? Gravity.TOP : Gravity.BOTTOM);
        parent.addView(view, params);
        // Detaches the banner after duration milliseconds, which is 2000 ms by default.
        view.postDelayed(() -> parent.removeView(view), duration);
    }
}
