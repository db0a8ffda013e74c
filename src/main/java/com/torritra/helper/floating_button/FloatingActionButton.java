/*
 * Builds one menu action as a horizontal row aligned to the end and centred vertically: a padded
 * white label with dark grey text, then a square icon view 48dp wide, set 8dp after the label.
 * Callers set the text, the icon and two colours. Each colour setter rebuilds the icon's
 * background from both stored colours through colors, which FloatingActionMenu also uses for its
 * own button.
 */
package com.torritra.helper.floating_button;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One action of a FloatingActionMenu: its label beside a round button with the action's icon.
 * A tap on the label or the button is a click on this view.
 */
public class FloatingActionButton extends LinearLayout {

    private final TextView label;
    private final ImageView button;
    /**
     * Both start at 0, a fully transparent colour, so setting only one of them leaves the other
     * state see-through.
     */
    private int colorNormal, colorPressed;

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
        // 8dp in pixels, truncated to an int: at density 2.0 this is 16px, and at 1.5 it is 12px.
        // It serves as the label's side padding, half of it as the label's top and bottom padding,
        // and all of it as the icon's padding and the gap before the icon.
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        label = new TextView(context);
        label.setPadding(padding, padding / 2, padding, padding / 2);
        label.setBackgroundColor(0xFFFFFFFF);
        label.setTextColor(0xFF333333);
        addView(label);
        button = new ImageView(context);
        button.setPadding(padding, padding, padding, padding);
        LayoutParams params = new LayoutParams((int) (48 * context.getResources().getDisplayMetrics().density), (int) (48 * context.getResources().getDisplayMetrics().density));
        params.setMarginStart(padding);
        addView(button, params);
    }

    public void setLabelText(String text) {
        label.setText(text);
    }

    public void setImageDrawable(Drawable drawable) {
        button.setImageDrawable(drawable);
    }

    public void setColorNormal(int color) {
        colorNormal = color;
        button.setBackground(colors(colorNormal, colorPressed));
    }

    public void setColorPressed(int color) {
        colorPressed = color;
        button.setBackground(colors(colorNormal, colorPressed));
    }

    /** A background of one colour, and another while pressed. */
    static StateListDrawable colors(int normal, int pressed) {
        StateListDrawable states = new StateListDrawable();
        // The pressed entry must come first, because a StateListDrawable uses the first entry that
        // matches and the empty state set below matches every state.
        states.addState(new int[] {android.R.attr.state_pressed}, new ColorDrawable(pressed));
        states.addState(new int[] {}, new ColorDrawable(normal));
        return states;
    }
}
