/*
 * Builds the interactive option list for a poll feed item inside a RecyclerView adapter: one row
 * per option with a radio button, a horizontal progress bar and a percentage label.
 * bindPollOptions first turns the feed's saved selections and poll results into two JSON maps
 * keyed by option id, then rebuilds the RadioGroup from scratch and uses those maps to set each
 * row's checked state, background and animated result. Tapping an option rewrites the feed's
 * selected options in place, bumps that option's hit count on a first vote and starts a
 * PollSubmitTask on the thread-pool executor. Theme color, language, vote switch and user id all
 * come from preferences read through generalHelper.
 */
package com.torritra.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.Utility;
import com.torritra.helper.NetworkUtil;
import com.torritra.helper.ProgressBarAnimation;
import com.torritra.ifp.R;
import com.torritra.reponsemodels.Feed;
import com.torritra.reponsemodels.SelectedOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The adapter also registers as a focus-change listener; all of its state lives in the fields
 * below and is read by bindPollOptions and the listeners it creates.
 */
public class FeedAdapter extends RecyclerView.Adapter<FeedAdapter.PollViewHolder> implements View.OnFocusChangeListener {
    RelativeLayout formLayout;
    View formView;
    AppCompatCheckBox checkBox;
    AppCompatCheckBox otherCheckBox;
    EditText editText;
    EditText otherEditText;
    DatePicker datePicker;
    EditText inputEditText;
    RelativeLayout formContainer;
    /**
     * Used to build every view and resolve resources in bindPollOptions, so it must be set before
     * any binding.
     */
    Context context;
    private Activity activity;
    /**
     * Compared case-insensitively with "SessionStreamLivePollFragment" to decide whether raw
     * result values are turned into percentages and whether empty results are hidden.
     */
    private String fragmentName;
    // pref helper
    public GeneralHelper generalHelper;
    public JSONObject pollJson;


    /**
     * Rebuilds the whole option list for one feed on every call, so repeated binds of a recycled
     * holder don't stack rows; position is only passed on to the submit task, and tvPollTotalHits
     * is not read here.
     */
    private void bindPollOptions(Feed feed, RadioGroup radioGroupPollOption, boolean isAfterEndTime, int position, TextView tvPollTotalHits) {
        // Holds each option's row container in option order, so index i here matches
        // radioButtons[i], progressBar[i] and the radio button id set to i.
        ArrayList linearLayoutPolls = new ArrayList<>();

        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams layoutParams5 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // Vertical 3dp margins between option rows; this one params object is shared by every
        // radio button.
        RadioGroup.LayoutParams layoutParams3 = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
        layoutParams3.setMargins(0, dpToPx(context, 3), 0, dpToPx(context, 3));
        // Zero width with weight 1 makes the bar take all horizontal space left beside the fixed
        // 45dp percentage label.
        LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(0, dpToPx(context, 5), 1);
        layoutParams4.setMargins(0, 0, dpToPx(context, 8), 0);

        // All three arrays are sized by the option count and filled at the same index, which lets
        // the check listener reach any row through compoundButton.getId().
        RadioButton[] radioButtons = new RadioButton[feed.getOption().size()];
        TextView[] resultTextViews = new TextView[feed.getOption().size()];
        ProgressBar[] progressBar = new ProgressBar[feed.getOption().size()];






        // Maps option id to its saved value such as "YES" or "NO"; entries with a null item, id or
        // value are skipped, so a missing id later reads as unchecked.
        JSONObject userSelectedResponseJson = new JSONObject();
        if (feed.getSelectedOptions() != null && feed.getSelectedOptions().size() > 0) {

            for (int i = 0; i < feed.getSelectedOptions().size(); i++) {
                try {
                    if (feed.getSelectedOptions().get(i) != null && feed.getSelectedOptions().get(i).getId() != null && feed.getSelectedOptions().get(i).getValue() != null) {
                        userSelectedResponseJson.put(feed.getSelectedOptions().get(i).getId(), feed.getSelectedOptions().get(i).getValue());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }


        // Maps option id to the result text shown beside its bar; a JSONException drops only that
        // one entry.
        JSONObject buildResultJson = new JSONObject();
        if (feed.getPollResult()!=null){
        for (int i = 0; i < feed.getPollResult().size(); i++) {

            try {
                if (fragmentName.equalsIgnoreCase("SessionStreamLivePollFragment")){

                    // Only in the live-poll fragment, and only when total hits is present,
                    // non-empty and not "0", the raw count becomes a percentage, e.g. value "3" of
                    // total "12" gives 3/12*100 = 25.0, stored as "25.0"; the "0" check avoids
                    // dividing by zero.
                    if (feed.getTotalHits()!=null && !feed.getTotalHits().equalsIgnoreCase("") && !feed.getTotalHits().equalsIgnoreCase("0")){
                        float value= (Float.parseFloat(feed.getPollResult().get(i).getValue())/Float.parseFloat(feed.getTotalHits()))*100;
                        buildResultJson.put(feed.getPollResult().get(i).getId(),value+"");
                    }else {
                        buildResultJson.put(feed.getPollResult().get(i).getId(), feed.getPollResult().get(i).getValue());
                    }
                }else {
                    buildResultJson.put(feed.getPollResult().get(i).getId(), feed.getPollResult().get(i).getValue());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        }

        // Clears previously added rows so the loop below starts from an empty group.
        radioGroupPollOption.removeAllViews();

        for (int i = 0; i < feed.getOption().size(); i++) {
            LinearLayout linearParent = new LinearLayout(context);
            linearParent.setOrientation(LinearLayout.VERTICAL);


            // In right-to-left locales the 11dp indent moves to the right side so rows stay
            // aligned with the reading direction.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
                linearParent.setPadding(0, 0, dpToPx(context, 11), 0);
            } else {
                linearParent.setPadding(dpToPx(context, 11), 0, 0, 0);
            }

            linearParent.setLayoutParams(layoutParams2);

            // Holds the progress bar and percentage label side by side under the radio button; it
            // is the row's child at index 1, which the listener makes visible.
            LinearLayout linearProgress = new LinearLayout(context);
            linearProgress.setGravity(Gravity.CENTER);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
                // Start and end margins swap for right-to-left; the same params object is reused
                // for every row.
                layoutParams5.setMargins(dpToPx(context, 15), 0, dpToPx(context, 4), dpToPx(context, 8));
            } else {
                layoutParams5.setMargins(dpToPx(context, 4), 0, dpToPx(context, 15), dpToPx(context, 8));
            }

            linearProgress.setLayoutParams(layoutParams5);

            linearProgress.setOrientation(LinearLayout.HORIZONTAL);

            resultTextViews[i] = new TextView(context);
            resultTextViews[i].setTextSize(12f);
            resultTextViews[i].setGravity(Gravity.CENTER);
            resultTextViews[i].setTextColor(context.getResources().getColor(R.color.colorPrimary));
            resultTextViews[i].setSingleLine();
            resultTextViews[i].setWidth(dpToPx(context, 45));
            // Every label starts at the formatted "0.00" value and is overwritten later only if a
            // result exists for this option.
            resultTextViews[i].setText(generalHelper.formatDecimal2("0.00") + "%");

            // The horizontal style gives a determinate bar whose progress is later driven by
            // ProgressBarAnimation.
            progressBar[i] = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);


            progressBar[i].setLayoutParams(layoutParams4);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                progressBar[i].setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_bar_deselected));
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Tinting needs API 21 and the deselected drawable needs API 16; on older devices
                // the bar keeps its default look.
                progressBar[i].setProgressTintList(ColorStateList.valueOf(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR))));
            }

            resultTextViews[i].setTextColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));

            linearProgress.addView(progressBar[i]);
            linearProgress.addView(resultTextViews[i]);

            radioButtons[i] = new RadioButton(context);
            // A localized title is used only when the option has a title map and a language
            // preference is set; if the map has no entry for that language, the row shows the
            // generic "others" text rather than falling back to the plain title.
            if (feed.getOption().get(i).getTitleLang() != null && !feed.getOption().get(i).getTitleLang().isEmpty() && generalHelper.getPref("selected_language") != null && !generalHelper.getPref("selected_language").isEmpty()) {

                String language_key = generalHelper.getPref("selected_language");

                if (feed.getOption().get(i).getTitleLang().get(language_key) != null && !feed.getOption().get(i).getTitleLang().get(language_key).isEmpty()) {
                    radioButtons[i].setText(feed.getOption().get(i).getTitleLang().get(language_key));
                } else {
                    radioButtons[i].setText(context.getResources().getString(R.string.others));
                }
            } else {

                // Without a usable title map the plain title is used, and an empty or null title
                // also becomes the "others" text.
                if (feed.getOption().get(i).getTitle() != null && !feed.getOption().get(i).getTitle().isEmpty()) {
                    radioButtons[i].setText(feed.getOption().get(i).getTitle());

                } else {
                    radioButtons[i].setText(context.getResources().getString(R.string.others));
                }
            }


            radioButtons[i].setTextSize(16f);

            radioButtons[i].setLayoutParams(layoutParams3);
            // One-state list so the radio circle takes the theme color whenever the button is
            // enabled.
            ColorStateList colorStateList = new ColorStateList(
                    new int[][]{
                            new int[]{android.R.attr.state_enabled} //enabled
                    },
                    new int[]{

                            Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)) //enabled

                    }
            );
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                radioButtons[i].setButtonTintList(colorStateList);
            }
            radioButtons[i].setTextColor(activity.getResources().getColor(R.color.textPrimary1));
            // The id is the option index, not a view id from resources; the listener uses it to
            // index the arrays and row list.
            radioButtons[i].setId(i);
            // The tag carries the server option id, which is what gets compared and submitted.
            radioButtons[i].setTag(feed.getOption().get(i).getId());

            // Copies of the loop index and arrays captured by the anonymous listener; idd and
            // finalI both equal this row's index.
            int finalI = i;
            ProgressBar[] progressBar2 = progressBar;
            int idd= i;
            RadioButton radioButtons2[] = radioButtons;
            ArrayList linearLayoutPolls2= linearLayoutPolls;
            // This listener also fires for programmatic setChecked calls made while binding and
            // while resetting siblings below.
            radioButtons[i].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {



                    // Network availability is checked before anything else; offline taps are
                    // undone in the else branch.
                    if (NetworkUtil.isNetworkAvailable(context)) {

                        // Only a real touch passes this check, so the setChecked calls made during
                        // binding and inside this listener never trigger a submit or a second hit
                        // increment.
                        if (compoundButton.isPressed()) {





                            //click intentionally only;

                            List<SelectedOption> selectedOptionList = new ArrayList<>();

                            // True when any saved selection is already "YES", i.e. the user voted
                            // before; it is read before the selections are replaced below.
                            boolean isSelected = false;
                            if (feed.getSelectedOptions() != null && feed.getSelectedOptions().size() > 0) {
                                for (int i = 0; i < feed.getSelectedOptions().size(); i++) {
                                    if (feed.getSelectedOptions().get(i) != null && feed.getSelectedOptions().get(i).getValue() != null) {
                                        if (feed.getSelectedOptions().get(i).getValue().equalsIgnoreCase("YES")) {
                                            isSelected = true;
                                            break;
                                        }
                                    }
                                }
                            }



                            // On a first vote only, every option whose id matches the tapped
                            // option's id gets its hits string incremented, e.g. "4" becomes "5";
                            // changing a vote leaves hit counts untouched.
                            if (!isSelected && feed.getOption()!=null && feed.getOption().size()>0){
                                for (int i = 0; i < feed.getOption().size(); i++) {
                                    if(feed.getOption().get(i)!=null){
                                        if (feed.getOption().get(i).getId().equalsIgnoreCase(feed.getOption().get(idd).getId())){
                                            feed.getOption().get(i).setHits((Integer.valueOf(feed.getOption().get(i).getHits())+1)+"");
                                        }
                                    }
                                }
                            }


                            // Unchecks every button, reveals every result row with a white
                            // background, and builds a fresh selection list with "YES" for the
                            // tapped option's tag and "NO" for all others.
                            for (int i = 0; i < feed.getOption().size(); i++) {


                                if (radioButtons2[i] != null) {
                                    radioButtons2[i].setChecked(false);
                                    ((LinearLayout) linearLayoutPolls2.get(i)).getChildAt(1).setVisibility(View.VISIBLE);
                                    ((LinearLayout) linearLayoutPolls2.get(i)).setBackgroundColor(Color.WHITE);
                                }
                                SelectedOption selectedOption = new SelectedOption();

                                if (feed.getOption().get(i).getId().equalsIgnoreCase(compoundButton.getTag().toString())) {
                                    selectedOption.setId(feed.getOption().get(i).getId());
                                    selectedOption.setValue("YES");

                                } else {
                                    selectedOption.setId(feed.getOption().get(i).getId());
                                    selectedOption.setValue("NO");

                                }

                                selectedOptionList.add(selectedOption);
                            }

                            // Replaces the feed's selections in place, so a later bind of this
                            // feed shows the new choice and treats the user as having voted.
                            feed.setSelectedOptions(selectedOptionList);



                            // Re-checks the tapped button after the reset loop cleared it, and
                            // highlights its row and bar; if the event was an uncheck, the bar
                            // just reverts to the deselected drawable.
                            if (isChecked) {
                                radioButtons2[compoundButton.getId()].setChecked(true);
                                ((LinearLayout) linearLayoutPolls2.get(compoundButton.getId())).setBackgroundColor(Color.parseColor(generalHelper.buildThemeColor("27")));
                                progressBar2[compoundButton.getId()].setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_bar_selected));

                            } else {
                                radioButtons2[compoundButton.getId()].setChecked(false);
                                progressBar2[compoundButton.getId()].setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_bar_deselected));
                            }

                            // The option id comes from the tag, and the task receives the feed and
                            // adapter position along with the "RADIO" type.
                            String id = radioButtons2[compoundButton.getId()].getTag().toString();
                            new PollSubmitTask("RADIO", feed.getId(), id, feed, position).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    } else {
                        // Offline: reverts the tapped button and its bar, then shows the internet
                        // error toast on the first child of the activity's content view.
                        radioButtons2[finalI].setChecked(false);
                        progressBar2[compoundButton.getId()].setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_bar_deselected));

                        ViewGroup viewGroup = activity.findViewById(android.R.id.content);
                        ViewGroup viewGroup2 = (ViewGroup) viewGroup.getChildAt(0);
                        generalHelper.showToast(viewGroup2, "" + context.getResources().getString(R.string.internet_err));
                    }
                }
            });


            // Row order is radio button then progress row, which is why getChildAt(1) in the
            // listener is the progress row.
            linearParent.addView(radioButtons[i]);
            linearParent.addView(linearProgress);
            radioGroupPollOption.addView(linearParent);
            // Added after the listener is created but before any tap can happen, so the listener's
            // list always holds every row by the time it runs.
            linearLayoutPolls.add(linearParent);




            // After the end time, or when the vote preference is "NO", results are always shown
            // and the radio circle is hidden and disabled, making the row read-only.
            if (isAfterEndTime || generalHelper.getPref("vote_functionality").equalsIgnoreCase("NO")) {
                linearProgress.setVisibility(View.VISIBLE);

                radioButtons[i].setPadding(dpToPx(context, 8), dpToPx(context, 0), dpToPx(context, 0), dpToPx(context, 0));

                radioButtons[i].setButtonDrawable(android.R.color.transparent); //remove the radio
                radioButtons[i].setEnabled(false);
                radioButtons[i].setClickable(false);
            } else {
                radioButtons[i].setPadding(dpToPx(context, 10), dpToPx(context, 10), dpToPx(context, 16), dpToPx(context, 9));

                radioButtons[i].setEnabled(true);
                radioButtons[i].setClickable(true);

                 // While voting is open, results show only if the user has already voted YES on
                 // some option or is the feed's own user by id; otherwise the result row is
                 // removed from layout.
                 boolean isSelected = false;
                if (feed.getSelectedOptions() != null && feed.getSelectedOptions().size() > 0) {
                    for (int k = 0; k < feed.getSelectedOptions().size(); k++) {
                        if (feed.getSelectedOptions().get(k) != null && feed.getSelectedOptions().get(k).getValue() != null) {
                            if (feed.getSelectedOptions().get(k).getValue().equalsIgnoreCase("YES")) {
                                isSelected = true;
                                break;
                            }
                        }
                    }
                }



                if (isSelected){
                    linearProgress.setVisibility(View.VISIBLE);
                } else {
                    String userId = "";
                    // A missing user object or empty id becomes an empty string, so the comparison
                    // below never hits null.
                    if (feed != null && feed.getUserId() != null && feed.getUserId().getId() != null && !feed.getUserId().getId().equals("")) {
                        userId = feed.getUserId().getId();
                    } else {
                        userId = "";
                    }

                    if (userId.equals(generalHelper.getPref(Utility.USER_ID))) {
                        linearProgress.setVisibility(View.VISIBLE);
                    } else {
                        linearProgress.setVisibility(View.GONE);
                    }
                }

            }



            // Sets each row's checked state and background from the saved selections; only a value
            // of "YES" checks the button and gives it the theme-based highlight, anything else
            // leaves it white.
            try {
                if (userSelectedResponseJson.length() != 0) {

                    if (userSelectedResponseJson.has(feed.getOption().get(i).getId())) {

                        if (userSelectedResponseJson.getString(feed.getOption().get(i).getId()).equalsIgnoreCase("YES")) {
                            radioButtons[i].setChecked(true);
                            ((LinearLayout) linearLayoutPolls.get(radioButtons[i].getId())).setBackgroundColor(Color.parseColor(generalHelper.buildThemeColor("27")));
                        } else {
                            ((LinearLayout) linearLayoutPolls.get(radioButtons[i].getId())).setBackgroundColor(context.getResources().getColor(R.color.white));
                            radioButtons[i].setChecked(false);
                        }
                    } else {
                        ((LinearLayout) linearLayoutPolls.get(radioButtons[i].getId())).setBackgroundColor(context.getResources().getColor(R.color.white));
                        radioButtons[i].setChecked(false);
                    }
                } else {
                    ((LinearLayout) linearLayoutPolls.get(radioButtons[i].getId())).setBackgroundColor(context.getResources().getColor(R.color.white));
                    radioButtons[i].setChecked(false);
                }


                ProgressBarAnimation anim;
                // Picks the label text and animation target from the result map; an option with no
                // result animates to 0 and shows "0.00".
                if (buildResultJson.length() != 0) {
                    if (buildResultJson.has(feed.getOption().get(i).getId())) {

                        // Both branches format the stored string and animate the bar from 0 to the
                        // rounded value, e.g. "25.0" rounds to 25; a value that rounds to 0
                        // animates to 0.
                        if (buildResultJson.getString(feed.getOption().get(i).getId()).length() > 4) {
                            resultTextViews[i].setText(generalHelper.formatDecimal2(buildResultJson.getString(feed.getOption().get(i).getId())) + "%");

                            if (Math.round(Float.parseFloat(buildResultJson.getString(feed.getOption().get(i).getId()))) != 0) {
                                anim = new ProgressBarAnimation(progressBar[i], 0, Math.round(Float.parseFloat(buildResultJson.getString(feed.getOption().get(i).getId()))));
                            } else {
                                anim = new ProgressBarAnimation(progressBar[i], 0, 0);
                                progressBar[i].startAnimation(anim);
                            }
                        } else {
                            resultTextViews[i].setText(generalHelper.formatDecimal2(buildResultJson.getString(feed.getOption().get(i).getId())) + "%");

                            if (Math.round(Float.parseFloat(buildResultJson.getString(feed.getOption().get(i).getId()))) != 0) {
                                anim = new ProgressBarAnimation(progressBar[i], 0, Math.round(Float.parseFloat(buildResultJson.getString(feed.getOption().get(i).getId()))));
                            } else {
                                anim = new ProgressBarAnimation(progressBar[i], 0, 0);
                            }
                        }
                    } else {
                        anim = new ProgressBarAnimation(progressBar[i], 0, 0);

                        resultTextViews[i].setText(generalHelper.formatDecimal2("0.00") + "%");

                        // In the live-poll fragment with no results at all, the bar and label are
                        // hidden instead of showing 0%.
                        if(feed.getPollResult()==null && fragmentName.equalsIgnoreCase("SessionStreamLivePollFragment")){
                            progressBar[i].setVisibility(View.GONE);
                            resultTextViews[i].setVisibility(View.GONE);
                        }

                    }
                } else {
                    anim = new ProgressBarAnimation(progressBar[i], 0, 0);

                    resultTextViews[i].setText(generalHelper.formatDecimal2("0.00") + "%");

                    if(feed.getPollResult()==null && fragmentName.equalsIgnoreCase("SessionStreamLivePollFragment")){
                        progressBar[i].setVisibility(View.GONE);
                        resultTextViews[i].setVisibility(View.GONE);
                    }
                }
                // Every row gets a one-second animation started here, whichever branch chose its
                // target.
                anim.setDuration(1000);
                progressBar[i].startAnimation(anim);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }



}
