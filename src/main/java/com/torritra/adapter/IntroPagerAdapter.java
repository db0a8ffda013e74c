/*
 * Fills the onboarding pager with five fixed pages, each an image from introImages paired with the
 * title and description at the same index. instantiateItem inflates a page, adds it to the
 * container and returns that view as the page key, which destroyItem and isViewFromObject then
 * compare against. Each page's skip button reads stored preferences to send the user to terms and
 * conditions, login or the main screen.
 */
package com.torritra.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.torritra.activity.LoginActivity;
import com.torritra.activity.MainActivityWithSidePanel;
import com.torritra.activity.TermsAndConditionsActivity;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.Utility;
import com.torritra.ifp.R;
import com.torritra.models.statecall.StateCallResponse;

public class IntroPagerAdapter extends PagerAdapter implements View.OnClickListener {

    private Activity activity;
    private LayoutInflater inflater;
    /**
     * The length of this array sets the page count, so titles and descriptions must each have at
     * least five entries.
     */
    private int[] introImages = {R.drawable.intro_1, R.drawable.intro_2, R.drawable.intro_3, R.drawable.intro_4, R.drawable.intro_5};
    private GeneralHelper helper;
    private String[] titles;
    private String[] descriptions;
    private Typeface typeface;

    public IntroPagerAdapter(Activity activity, StateCallResponse stateCallResponse, String[] title, String[] description) {

        this.activity = activity;
        this.titles = title;
        this.descriptions = description;
        // helper is always null at this point in the constructor, so a new GeneralHelper is always
        // created here.
        if (helper == null) {
            helper = new GeneralHelper(activity);
        }
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Every page root must be a LinearLayout, since this cast and isViewFromObject both depend
        // on it.
        container.removeView((LinearLayout) object);
    }

    @Override
    public int getCount() {
        return introImages.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        View itemView = inflater.inflate(R.layout.single_layout_intro, container, false);

        ImageView imgView = itemView.findViewById(R.id.ivIntro);
        imgView.setImageResource(introImages[position]);
        TextView titleTextView = itemView.findViewById(R.id.tvTitle);
        TextView descriptionTextView = itemView.findViewById(R.id.tvDescription);
        TextView skipText = itemView.findViewById(R.id.tvSkip);

        if (helper == null) {
            helper = new GeneralHelper(activity);
        }
        // The primary font is loaded again for each page that is built.
        typeface = helper.loadFont(Utility.FONT_NAME);
        titleTextView.setTypeface(typeface);
        skipText.setTypeface(typeface);
        titleTextView.setTextColor(Color.parseColor("#1b0341"));
        descriptionTextView.setText(descriptions[position]);
        titleTextView.setText(titles[position]);

        // The page is added to the container here, as PagerAdapter requires, before being returned
        // as its own key.
        container.addView(itemView);

        skipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A terms flag of "1" takes precedence: terms open and this activity finishes, so
                // the back button cannot return to the intro.
                if (helper.getPref(Utility.PREF_TERMS_ENABLED).equalsIgnoreCase("1")) {
                    Intent tAndCIntent = new Intent(activity, TermsAndConditionsActivity.class);
                    activity.startActivity(tAndCIntent);
                    activity.finish();
                } else {
                    Intent intent;
                    // With "YES" (any case) login opens, otherwise the main screen; this branch
                    // starts the next screen and finishes the intro.
                    if (helper.getPref(Utility.PREF_LOGIN_REQUIRED).equalsIgnoreCase("YES")) {
                        intent = new Intent(activity, LoginActivity.class);
                    } else {
                        intent = new Intent(activity, MainActivityWithSidePanel.class);
                    }
                    activity.startActivity(intent);
                    activity.finish();
                }
            }
        });

        return itemView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // A page matches its key only when they are the same object, because instantiateItem
        // returns the view itself.
        return view == ((LinearLayout) object);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }
}
