package com.torritra.helper.floating_button;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * A floating menu: a round "+" button that shows (expands) or hides (collapses) the actions
 * placed inside it, which stand above it. The listener is told each time the menu expands or
 * collapses.
 */
public class FloatingActionMenu extends LinearLayout {

    public interface OnFloatingActionsMenuUpdateListener {
        void onMenuExpanded();

        void onMenuCollapsed();
    }

    private final Button menuButton;
    private boolean expanded = false;
    private int colorNormal, colorPressed;
    private OnFloatingActionsMenuUpdateListener listener;

    public FloatingActionMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.END | Gravity.BOTTOM);
        menuButton = new Button(context);
        menuButton.setText("+");
        menuButton.setTextSize(24);
        menuButton.setTextColor(0xFFFFFFFF);
        int size = (int) (56 * context.getResources().getDisplayMetrics().density);
        menuButton.setOnClickListener(view -> collapse(expanded));
        addView(menuButton, new LayoutParams(size, size));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The actions come from the layout before the menu button was added: the button goes last.
        removeView(menuButton);
        addView(menuButton);
        showActions();
    }

    /** Collapses the menu (true) or expands it (false); the listener is told when that changes it. */
    public void collapse(boolean collapse) {
        if (expanded == !collapse) {
            return;
        }
        expanded = !collapse;
        showActions();
        if (listener != null) {
            if (expanded) {
                listener.onMenuExpanded();
            } else {
                listener.onMenuCollapsed();
            }
        }
    }

    public boolean isExpanded() {
        return expanded;
    }

    private void showActions() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != menuButton) {
                getChildAt(i).setVisibility(expanded ? View.VISIBLE : View.GONE);
            }
        }
    }

    public void setOnFloatingActionsMenuUpdateListener(OnFloatingActionsMenuUpdateListener listener) {
        this.listener = listener;
    }

    public void setMenuButtonColorNormal(int color) {
        colorNormal = color;
        menuButton.setBackground(FloatingActionButton.colors(colorNormal, colorPressed));
    }

    public void setMenuButtonColorPressed(int color) {
        colorPressed = color;
        menuButton.setBackground(FloatingActionButton.colors(colorNormal, colorPressed));
    }
}
