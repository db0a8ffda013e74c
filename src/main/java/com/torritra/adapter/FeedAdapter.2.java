/*
 * Builds the poll option rows for a feed card: one checkbox per option, each with a result bar and
 * a percentage label, all added into a LinearLayout passed in by the caller. The caller's selected
 * options and poll results are first put into two JSON lookups keyed by option id; then each row
 * is created, styled for the layout direction, given its checked state and animated to its result.
 * When a voter taps a checkbox, the feed's hit counts and selection list are updated in place, the
 * row is restyled and a PollSubmitTask is started. Any option index is shared by the checkbox id,
 * the view arrays and the row list.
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
import android.view.animation.Animation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.NetworkUtil;
import com.torritra.helper.ProgressBarAnimation;
import com.torritra.helper.Utility;
import com.torritra.ifp.R;
import com.torritra.reponsemodels.Feed;
import com.torritra.reponsemodels.SelectedOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * RecyclerView adapter whose poll rendering reads its shared setup from the fields below: context,
 * activity, generalHelper and fragmentName.
 */
public class FeedAdapter extends RecyclerView.Adapter<FeedAdapter.PollViewHolder> implements View.OnFocusChangeListener {
    /**
     * Gives the stored preferences (theme colour, language, user id, vote setting), the decimal
     * formatting, the theme-derived colours and the toast used throughout the binding.
     */
    public GeneralHelper generalHelper;
    Context context;
    RelativeLayout containerLayout;
    public JSONObject pollJson;
    View view;
    /**
     * Only the value "SessionStreamLivePollFragment" changes behaviour: poll results are then
     * turned from raw counts into percentages. It must be non-null before binding, since
     * equalsIgnoreCase is called on it.
     */
    private String fragmentName;
    RelativeLayout checkboxGroupLayout;
    EditText heartEditText;
    AppCompatCheckBox checkBox;
    AppCompatCheckBox optionCheckBoxTwo;
    EditText inputFive;
    EditText inputSix;
    DatePicker datePicker;
    /**
     * Supplies the checkbox text colour and the content root that the offline toast is shown on.
     */
    private Activity activity;

    /**
     * Rebuilds every option row of one poll feed inside layoutContainerPoll. When isAudience is
     * true, the checkboxes are display-only. The position argument is passed on to the submit task
     * unchanged. The listeners keep references to the arrays and list made here, so each binding
     * has its own set.
     */
    private void bindPollOptions(final Feed feed, LinearLayout layoutContainerPoll, boolean isAudience, final int position) {

        // Holds each option's whole row in option order, so index i matches radioButton[i]. The
        // listeners use it to recolour the tapped row.
        final ArrayList<LinearLayout> rlPollResultContainer = new ArrayList<>();


        // All rows share these params objects. rlContainerParams is changed again in every loop
        // pass, but always gets the same margins.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT
        );
        LinearLayout.LayoutParams rlContainerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        RadioGroup.LayoutParams buttonLayoutParams = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonLayoutParams.setMargins(0, dpToPx(context, 3), 0, dpToPx(context, 3));

        LinearLayout.LayoutParams layoutProgressResultParams = new LinearLayout.LayoutParams(0, dpToPx(context, 5), 1);
        layoutProgressResultParams.setMargins(0, 0, dpToPx(context, 8), 0);


        // The three arrays are indexed by option position. Each checkbox's id is set to that
        // index, so buttonView.getId() can look up its bar and label.
        final CheckBox[] radioButton = new CheckBox[feed.getOption().size()];
        final TextView[] pollPercentage = new TextView[feed.getOption().size()];
        final ProgressBar[] pollResulProgress = new ProgressBar[feed.getOption().size()];

        // statusJsonObject maps option id to the stored selection value (for example "YES").
        // pollJsonObject maps option id to the result string shown in the bar.
        final JSONObject statusJsonObject = new JSONObject();
        final JSONObject pollJsonObject = new JSONObject();
        if (feed.getSelectedOptions() != null && feed.getSelectedOptions().size() > 0) {

            for (int i = 0; i < feed.getSelectedOptions().size(); i++) {
                try {
                    if (feed.getSelectedOptions().get(i) != null) {
                        if (feed.getSelectedOptions().get(i).getId() != null && feed.getSelectedOptions().get(i).getValue() != null) {

                            // Entries with a null id or null value are skipped. A later duplicate
                            // id overwrites the earlier one.
                            statusJsonObject.put(feed.getSelectedOptions().get(i).getId(), feed.getSelectedOptions().get(i).getValue());

                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        }
        if (feed.getPollResult() != null) {
            for (int i = 0; i < feed.getPollResult().size(); i++) {
                try {

                    // In the live-poll fragment, the raw vote count is divided by total hits
                    // whenever the total is neither empty nor "0". Example: value "3" and total
                    // "12" give 3f/12*100 = 25.0, stored as "25.0". In every other case the server
                    // value is stored as it is.
                    if (fragmentName.equalsIgnoreCase("SessionStreamLivePollFragment") && feed.getTotalHits() != null && !feed.getTotalHits().equalsIgnoreCase("") && !feed.getTotalHits().equalsIgnoreCase("0")) {
                        float pollPercen = ((float) Integer.parseInt(feed.getPollResult().get(i).getValue()) / Integer.parseInt(feed.getTotalHits())) * 100;
                        pollJsonObject.put(feed.getPollResult().get(i).getId(), "" + pollPercen);
                    } else {
                        pollJsonObject.put(feed.getPollResult().get(i).getId(), feed.getPollResult().get(i).getValue());
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }


        // Clears the rows from any earlier binding, so a recycled container does not show
        // duplicate options.
        layoutContainerPoll.removeAllViews();
        for (int i = 0; i < feed.getOption().size(); i++) {

            LinearLayout rlPollOption = new LinearLayout(context);
            rlPollOption.setOrientation(LinearLayout.VERTICAL);
            // Puts the 11dp indent on the start side: on the right for RTL locales, on the left
            // otherwise. Before API 17 it always goes on the left.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault())
                        == View.LAYOUT_DIRECTION_RTL) {
                    rlPollOption.setPadding(0, 0, dpToPx(context, 11), 0);
                } else {
                    rlPollOption.setPadding(dpToPx(context, 11), 0, 0, 0);
                }
            } else {
                rlPollOption.setPadding(dpToPx(context, 11), 0, 0, 0);
            }
            rlPollOption.setLayoutParams(layoutParams);

            LinearLayout rlPollResult = new LinearLayout(context);
            rlPollResult.setGravity(Gravity.CENTER);
            // Mirrors the result row margins for RTL: 4dp on the start side, 15dp on the end side,
            // 8dp at the bottom.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault())
                        == View.LAYOUT_DIRECTION_RTL) {
                    rlContainerParams.setMargins(dpToPx(context, 15), 0, dpToPx(context, 4), dpToPx(context, 8));
                } else {
                    rlContainerParams.setMargins(dpToPx(context, 4), 0, dpToPx(context, 15), dpToPx(context, 8));
                }
            } else {
                rlContainerParams.setMargins(dpToPx(context, 4), 0, dpToPx(context, 15), dpToPx(context, 8));
            }
            rlPollResult.setLayoutParams(rlContainerParams);
            rlPollResult.setOrientation(LinearLayout.HORIZONTAL);
            pollPercentage[i] = new TextView(context);
            pollPercentage[i].setTextSize(12);
            pollPercentage[i].setGravity(Gravity.CENTER);
            pollPercentage[i].setTextColor(context.getResources().getColor(R.color.colorPrimary));
            pollPercentage[i].setSingleLine();
            pollPercentage[i].setWidth(dpToPx(context, 45));
            // A placeholder "0.00" percentage. The result lookup further down replaces it.
            pollPercentage[i].setText(generalHelper.formatDecimal2("0.00") + "%");
            pollResulProgress[i] = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
            pollResulProgress[i].setLayoutParams(layoutProgressResultParams);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

                pollResulProgress[i].setProgressDrawable(context.getResources().getDrawable(R.drawable
                        .progress_bar_deselected));
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Color.parseColor throws if the stored theme colour is not a valid colour string.
                // The bar tint, the label colour and the checkbox tint all depend on that
                // preference.
                pollResulProgress[i].setProgressTintList(ColorStateList.valueOf(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR))));
            }
            pollPercentage[i].setTextColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));

            rlPollResult.addView(pollResulProgress[i]);
            rlPollResult.addView(pollPercentage[i]);


            radioButton[i] = new CheckBox(context);
            // Label choice: a translation for the selected language if the option has a
            // translation map and a language is stored. Otherwise the plain title. An empty or
            // missing candidate falls back to the "others" string.
            if (feed.getOption().get(i).getTitleLang() != null && !feed.getOption().get(i).getTitleLang().isEmpty()){
                if (generalHelper.getPref("selected_language") != null && !generalHelper.getPref("selected_language").isEmpty()){
                    String language = generalHelper.getPref("selected_language");
                    if (feed.getOption().get(i).getTitleLang().get(language) != null && !feed.getOption().get(i).getTitleLang().get(language).isEmpty()){
                        radioButton[i].setText(feed.getOption().get(i).getTitleLang().get(language));
                    }else {
                        radioButton[i].setText(context.getResources().getString(R.string.others));
                    }
                }
                else{
                    if (feed.getOption().get(i).getTitle() != null && !feed.getOption().get(i).getTitle().isEmpty()) {
                        radioButton[i].setText(feed.getOption().get(i).getTitle());
                    } else {
                        radioButton[i].setText(context.getResources().getString(R.string.others));
                    }
                }
            }else {
                if (feed.getOption().get(i).getTitle() != null && !feed.getOption().get(i).getTitle().isEmpty()) {
                    radioButton[i].setText(feed.getOption().get(i).getTitle());
                } else {
                    radioButton[i].setText(context.getResources().getString(R.string.others));
                }
            }

            radioButton[i].setTextSize(16);
            radioButton[i].setLayoutParams(buttonLayoutParams);
            //for check box
            ColorStateList colorStatebtnList = new ColorStateList(
                    new int[][]{
                            new int[]{android.R.attr.state_enabled}
                    },
                    new int[]{
                            Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR))

                    }
            );

            if (Build.VERSION.SDK_INT >= 21) {
                radioButton[i].setButtonTintList(colorStatebtnList);
            }
            radioButton[i].setTextColor(activity.getResources().getColor(R.color.textPrimary1));

            // Stores the option index as the view id and the option id as the tag. The listener
            // uses both to find its arrays and build the selection.
            radioButton[i].setId(i);
            radioButton[i].setTag(feed.getOption().get(i).getId());

            // A final copy of the loop index for the listener, because i cannot be captured.
            final int polsPosit = i;


                radioButton[i].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                        if (NetworkUtil.isConnected(context)) {

                            // Only reacts to taps. The setChecked calls made during binding and
                            // restoring therefore never change hits or submit a vote.
                            if (buttonView.isPressed()) {
                                List<SelectedOption> selectedOptions = new ArrayList<>();
                                // Scans for the first selected entry whose value is "YES" and
                                // records its index in counter. The labelled block lets the scan
                                // stop at the first match.
                                int counter = -1;
                                // looks for the first option already voted "YES"
                                featureflag:
                                {
                                    if (feed.getSelectedOptions() != null && feed.getSelectedOptions().size() > 0) {
                                        for (int surveyPos = 0; surveyPos < feed.getSelectedOptions().size(); surveyPos++) {
                                            if (feed.getSelectedOptions().get(surveyPos) != null && (feed.getSelectedOptions().get(surveyPos) != null && feed.getSelectedOptions().get(surveyPos).getValue() != null) && feed.getSelectedOptions().get(surveyPos).getValue().equalsIgnoreCase("YES")) {
                                                counter = surveyPos;
                                                break featureflag;
                                            }
                                        }
                                    }
                                }

                                if (feed.getOption() != null && feed.getOption().size() > 0) {
                                    for (int poll = 0; poll < feed.getOption().size(); poll++) {
                                        // Changes the hit count of every option whose id matches
                                        // the tapped option's id. Example: hits "4" become "5"
                                        // when checked and go back to "4" when unchecked. A count
                                        // of "0" is never decremented, so it cannot go negative.
                                        if (feed.getOption().get(poll) != null && feed.getOption().get(poll).getId().equalsIgnoreCase(feed.getOption().get(polsPosit).getId())) {
                                            if (isChecked) {
                                                feed.getOption().get(poll).setHits((Integer.valueOf(feed.getOption().get(poll).getHits()) + (1)) + "");
                                            } else {
                                                if (Integer.valueOf(feed.getOption().get(poll).getHits()) == 0) {
                                                    continue;
                                                }
                                                feed.getOption().get(poll).setHits((Integer.valueOf(feed.getOption().get(poll).getHits()) - 1) + "");
                                            }

                                        }

                                    }
                                }


                                // Builds a new selection list with one entry per option, in option
                                // order. The tapped option gets "YES" or "NO". Every other option
                                // copies the value at the same index of the current selection
                                // list, so that list must have an entry at each option index.
                                for (int i = 0; i < feed.getOption().size(); i++) {


                                    SelectedOption options = new SelectedOption();
                                    if (feed.getOption().get(i).getId().equalsIgnoreCase(buttonView.getTag().toString())) {
                                        options.setId(feed.getOption().get(i).getId());
                                        if (isChecked) {
                                            options.setValue("YES");
                                        } else {
                                            options.setValue("NO");
                                        }

                                    } else {
                                        options.setId(feed.getOption().get(i).getId());
                                        options.setValue(feed.getSelectedOptions().get(i).getValue());
                                    }
                                    selectedOptions.add(options);
                                }

                                // Replaces the feed's selection list, so later rebinds of this
                                // position restore the new state.
                                feed.setSelectedOptions(selectedOptions);

                                // The checked row gets a theme-derived background and the selected
                                // bar drawable. The unchecked row goes back to white with the
                                // deselected bar.
                                if (isChecked) {

                                    radioButton[buttonView.getId()].setChecked(true);
                                    rlPollResultContainer.get(buttonView.getId()).setBackgroundColor(Color.parseColor(generalHelper.buildThemeColor("27")));
                                    pollResulProgress[buttonView.getId()].setProgressDrawable(context.getResources().getDrawable(R.drawable
                                            .progress_bar_selected));

                                } else {
                                    radioButton[buttonView.getId()].setChecked(false);
                                    pollResulProgress[buttonView.getId()].setProgressDrawable(context.getResources().getDrawable(R.drawable
                                            .progress_bar_deselected));

                                    rlPollResultContainer.get(buttonView.getId()).setBackgroundColor(Color.WHITE);
                                }


                                String id = radioButton[buttonView.getId()].getTag().toString();

                                // Runs the submit on the thread pool executor, so it does not wait
                                // behind other AsyncTasks. It sends the "CHECKBOX" type, the feed
                                // id, the tapped option's id from its tag, the feed and the
                                // adapter position.
                                new PollSubmitTask("CHECKBOX", feed.getId(), id, feed, position).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            }
                        }else {
                            // With no connection, the tap is undone visually: unchecked,
                            // deselected bar, white row. Hits and selections are not changed, and
                            // an internet error toast is shown on the activity's content view.
                            radioButton[polsPosit].setChecked(false);
                            pollResulProgress[buttonView.getId()].setProgressDrawable(context.getResources().getDrawable(R.drawable
                                    .progress_bar_deselected));
                            rlPollResultContainer.get(buttonView.getId()).setBackgroundColor(Color.WHITE);
                            ViewGroup viewGroup = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
                            generalHelper.showToast(viewGroup,""+context.getResources().getString(R.string.internet_err));
                        }
                    }
                });


            // Each row stacks the checkbox above its result row (bar, then percentage), and the
            // row is added to the container and the index list in the same pass.
            rlPollOption.addView(radioButton[i]);

            rlPollOption.addView(rlPollResult);




            layoutContainerPoll.addView(rlPollOption);

            rlPollResultContainer.add(rlPollOption);

            // Voting is enabled only for non-audience users and when the "vote_functionality"
            // preference is not "NO". That preference must be non-null for this check.
            if (!isAudience && !generalHelper.getPref("vote_functionality").equalsIgnoreCase("NO")) {
                radioButton[i].setEnabled(true);
                radioButton[i].setClickable(true);
                radioButton[i].setPadding(dpToPx(context, 10), dpToPx(context, 10), dpToPx(context, 16), dpToPx(context, 9));
                boolean isVotedActivity = false;
                // The user counts as having voted if any selection entry has the value "YES".
                if (feed.getSelectedOptions() != null && feed.getSelectedOptions().size() > 0) {

                    for (int j = 0; j < feed.getSelectedOptions().size(); j++) {
                        if (feed.getSelectedOptions().get(j) != null && feed.getSelectedOptions().get(j).getValue() != null && feed.getSelectedOptions().get(j).getValue().equalsIgnoreCase("YES")) {
                            isVotedActivity = true;
                            break;
                        }
                    }
                }


                if (isVotedActivity) {
                    rlPollResult.setVisibility(View.VISIBLE);
                } else if ((feed != null && feed.getUserId() != null && feed.getUserId().getId() != null && !feed.getUserId().getId().equals("") ? feed.getUserId().getId() : "").equals(generalHelper.getPref(Utility.USER_ID))) {
                    rlPollResult.setVisibility(View.VISIBLE);
                } else {
                    // A voter who has not voted yet does not see the result bar or the percentage
                    // for this option.
                    rlPollResult.setVisibility(View.GONE);
                }
            } else {
                // Display-only mode: the results are always visible, the check mark is made
                // transparent, and the box cannot be tapped.
                rlPollResult.setVisibility(View.VISIBLE);
                radioButton[i].setPadding(dpToPx(context, 8), dpToPx(context, 0), dpToPx(context, 0), dpToPx(context, 0));
                radioButton[i].setButtonDrawable(android.R.color.transparent);
                radioButton[i].setEnabled(false);
                radioButton[i].setClickable(false);
            }

            // Restores the checked state and row colour from the selection lookup. Only a "YES"
            // value checks the box; any other value, a missing id or an empty lookup leaves it
            // unchecked on white.
            try {
                if (statusJsonObject.length() != 0) {

                    if (statusJsonObject.has(feed.getOption().get(i).getId())) {
                        if (statusJsonObject.getString(feed.getOption().get(i).getId()).equalsIgnoreCase("YES")) {
                            radioButton[i].setChecked(true);
                            rlPollResultContainer.get(radioButton[i].getId()).setBackgroundColor(Color.parseColor(generalHelper.buildThemeColor("27")));


                        } else {
                            rlPollResultContainer.get(radioButton[i].getId()).setBackgroundColor(context.getResources().getColor(R.color.white));
                            radioButton[i].setChecked(false);

                        }

                    } else {
                        rlPollResultContainer.get(radioButton[i].getId()).setBackgroundColor(context.getResources().getColor(R.color.white));
                        radioButton[i].setChecked(false);
                    }

                } else {
                    rlPollResultContainer.get(radioButton[i].getId()).setBackgroundColor(context.getResources().getColor(R.color.white));
                    radioButton[i].setChecked(false);
                }

                // Shows each option's result from the lookup. An option with no entry, or an empty
                // lookup, shows "0.00%" and animates the bar to 0.
                if (pollJsonObject.length() != 0) {


                    if (pollJsonObject.has(feed.getOption().get(i).getId())) {

                        // Long values such as a computed "33.333332" and short ones such as "25"
                        // are handled the same way here. Both are formatted for the label, and the
                        // bar animates from 0 to the rounded value (33 or 25) over 1000 ms. A
                        // ProgressBar's default maximum is 100, so the number maps straight to the
                        // fill.
                        if (pollJsonObject.getString(feed.getOption().get(i).getId()).length() > 4) {
                            pollPercentage[i].setText(generalHelper.formatDecimal2(pollJsonObject.getString(feed.getOption().get(i).getId())) + "%");
                            Animation a;
                            // A value that rounds to 0, such as "0.4", gets an animation from 0 to
                            // 0, which keeps the bar empty.
                            if (Math.round(Float.parseFloat(pollJsonObject.getString(feed.getOption().get(i).getId()))) != 0) {
                                a = new ProgressBarAnimation(pollResulProgress[i], 0, Math.round(Float.parseFloat(pollJsonObject.getString(feed.getOption().get(i).getId()))));
                            } else {
                                a = new ProgressBarAnimation(pollResulProgress[i], 0, 0);
                                pollResulProgress[i].startAnimation(a);
                            }
                            a.setDuration(1000);
                            pollResulProgress[i].startAnimation(a);


                        } else {

                            // Same as the branch above for short values: the label is formatted
                            // and the bar animates from 0 to the rounded value.
                            pollPercentage[i].setText(generalHelper.formatDecimal2(pollJsonObject.getString(feed.getOption().get(i).getId())) + "%");
                            Animation a;
                            if (Math.round(Float.parseFloat(pollJsonObject.getString(feed.getOption().get(i).getId()))) != 0) {
                                a = new ProgressBarAnimation(pollResulProgress[i], 0, Math.round(Float.parseFloat(pollJsonObject.getString(feed.getOption().get(i).getId()))));
                            } else {
                                a = new ProgressBarAnimation(pollResulProgress[i], 0, 0);
                            }
                            a.setDuration(1000);
                            pollResulProgress[i].startAnimation(a);

                        }
                    } else {
                        // This option has no result entry, so the bar stays empty and the label
                        // shows "0.00%".
                        Animation a = new ProgressBarAnimation(pollResulProgress[i], 0, 0);
                        a.setDuration(1000);
                        pollResulProgress[i].startAnimation(a);
                        pollPercentage[i].setText(generalHelper.formatDecimal2("0.00") + "%");
                    }
                } else {
                    // No results came with the feed at all, so every option shows an empty bar and
                    // "0.00%".
                    Animation a = new ProgressBarAnimation(pollResulProgress[i], 0, 0);
                    a.setDuration(1000);
                    pollResulProgress[i].startAnimation(a);
                    pollPercentage[i].setText(generalHelper.formatDecimal2("0.00") + "%");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }
}
