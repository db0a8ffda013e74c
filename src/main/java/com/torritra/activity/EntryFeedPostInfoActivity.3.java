package com.torritra.activity;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import com.torritra.api.ApiClient2;
import com.torritra.ifp.R;
import com.torritra.interfaces.FeedActionListener;
import com.torritra.interfaces.FeedHostListener;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.TwoLevelCircularProgressBar;
import com.torritra.helper.Utility;
import com.torritra.helper.ProgressBarAnimation;
import com.torritra.reponsemodels.Feed;
import com.torritra.reponsemodels.SelectedOption;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EntryFeedPostInfoActivity extends AppCompatActivity implements FeedHostListener, FeedActionListener {
    private Activity activity;
    private Context context;
    private ApiClient2 apiClient;
    private GeneralHelper generalHelper;
    private String avatarUrl = "";
    private int pollCount = 0;

    private TwoLevelCircularProgressBar circularProgress;
    private boolean isOptionEnabled;
    private ProgressBar progressBar;
    private TextView titleText, voteCountView, captionText;
    private String optionKey;
    private String description;
    private String pollEndText;
    private  EditText commentInput;
    private Button submitButton;


    /**
     * Rebuilds mainGroup with one row per poll option: a radio button, then a row holding a
     * progress bar and a percentage label. Does nothing if feed or its options are null; selected
     * options and poll results must be non-null lists.
     */
    private void populatePollOptions(Feed feed, RadioGroup mainGroup, boolean isReadOnlyMode, int position) {
        if (feed != null && feed.getOption() != null) {
            List<LinearLayout> linearLayouts = new ArrayList<>();
            LinearLayout.LayoutParams tempLayoutParams;

            tempLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            LinearLayout.LayoutParams progressBar_layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            RadioGroup.LayoutParams radioButtonLayoutParams = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            radioButtonLayoutParams.setMargins(0, generalHelper.dpToPx2(context, 3), 0, generalHelper.dpToPx2(context, 3));
            LinearLayout.LayoutParams percentLayoutParams = new LinearLayout.LayoutParams(0, generalHelper.dpToPx2(context, 5), 1);
            percentLayoutParams.setMargins(0, 0, generalHelper.dpToPx2(context, 8), 0);

            // Sized by option count and captured by every row's listener, so index i always refers
            // to the same option in all three arrays and in linearLayouts.
            RadioButton[] radioButton = new RadioButton[feed.getOption().size()];
            TextView[] textView = new TextView[feed.getOption().size()];
            ProgressBar[] progressBar = new ProgressBar[feed.getOption().size()];

            JSONObject jsonObject = new JSONObject();

            // Builds an option id to "YES"/"NO" lookup; a later entry with the same id replaces an
            // earlier one.
            for (int i = 0; i < feed.getSelectedOptions().size(); i++) {
                try {
                    jsonObject.put(feed.getSelectedOptions().get(i).getId(), feed.getSelectedOptions().get(i).getValue());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Option id to percentage string; these strings must parse as floats further down.
            JSONObject jsonObjectPollResults = new JSONObject();
            for (int i = 0; i < feed.getPollResult().size(); i++) {
                try {
                    jsonObjectPollResults.put(feed.getPollResult().get(i).getId(), feed.getPollResult().get(i).getValue());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Clearing first keeps a repeated call from stacking duplicate rows.
            mainGroup.removeAllViews();
            for (int i = 0; i < feed.getOption().size(); i++) {
                LinearLayout linearLayout = new LinearLayout(context);
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                linearLayout.setPadding(generalHelper.dpToPx2(context, 11), 0, 0, 0);
                linearLayout.setLayoutParams(tempLayoutParams);
                LinearLayout linearLayout1 = new LinearLayout(context);
                linearLayout1.setGravity(Gravity.CENTER);
                // This params object is shared by every row, so these margins apply to all of
                // them.
                progressBar_layoutParams.setMargins(generalHelper.dpToPx2(context, 5), 0, generalHelper.dpToPx2(context, 16),generalHelper.dpToPx2(context, 8));
                linearLayout1.setLayoutParams(progressBar_layoutParams);

                linearLayout1.setOrientation(LinearLayout.HORIZONTAL);

                textView[i] = new TextView(context);
                textView[i].setTextSize(12);
                textView[i].setGravity(Gravity.CENTER);
                textView[i].setTextColor(context.getResources().getColor(R.color.colorPrimary));
                textView[i].setSingleLine();
                textView[i].setWidth(generalHelper.dpToPx2(context, 35));
                textView[i].setText("0.00%");
                progressBar[i] = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
                // Zero width with weight 1 lets the bar take whatever width the 35dp label leaves.
                progressBar[i].setLayoutParams(percentLayoutParams);

                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    progressBar[i].setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_bar_deselected));
                }

                // Tint lists exist only from Lollipop on. The theme preference must be a colour
                // string that Color.parseColor accepts, or this throws.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    progressBar[i].setProgressTintList(ColorStateList.valueOf(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR_KEY))));
                }

                textView[i].setTextColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR_KEY)));

                linearLayout1.addView(progressBar[i]);
                linearLayout1.addView(textView[i]);

                radioButton[i] = new RadioButton(context);

                if (feed.getOption().get(i).getTitle() != null && !feed.getOption().get(i).getTitle().isEmpty()) {
                    radioButton[i].setText(feed.getOption().get(i).getTitle());
                } else {
                    radioButton[i].setText("Others");
                }

                radioButton[i].setTextSize(16);
                radioButton[i].setLayoutParams(radioButtonLayoutParams);

                int[][] states = new int[][]{
                        new int[]{android.R.attr.state_enabled}, // enabled
                };

                int[] colors = new int[]{
                        Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR_KEY)),
                };

                ColorStateList colorStateList = new ColorStateList(states, colors);
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    radioButton[i].setButtonTintList(colorStateList);
                }

                radioButton[i].setTextColor(activity.getResources().getColor(R.color.textPrimary1));
                // The view id is the option index; the listener uses getId() to index the arrays
                // and linearLayouts, so ids must stay 0..n-1.
                radioButton[i].setId(i);
                // The tag carries the option id that is sent as the vote.
                radioButton[i].setTag(feed.getOption().get(i).getId());
                int optionIndex = i;
                radioButton[i].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

                        // setChecked calls made here and below also fire this listener. Only a
                        // real press goes on, so those calls neither recurse nor send extra votes.
                        if (compoundButton.isPressed()) {

                            List<SelectedOption> list = new ArrayList<>();
                            boolean isYes = false;

                            // The user has already voted if any stored option is "YES", in any
                            // case.
                            for (int i1 = 0; i1 < feed.getSelectedOptions().size(); i1++) {
                                if (feed.getSelectedOptions().get(i1).getValue().equalsIgnoreCase("YES")) {
                                    isYes = true;
                                    break;
                                }
                            }

                            // First vote on this poll: bump the option's hits and the total vote count
                            if (!isYes && feed.getOption() != null && feed.getOption().size() > 0) {
                                for (int i1 = 0; i1 < feed.getOption().size(); i1++) {
                                    if (feed.getOption().get(i1) != null && feed.getOption().get(i1).getId().equalsIgnoreCase(feed.getOption().get(optionIndex).getId())) {
                                          // Hits are kept as integer strings, e.g. "4" becomes
                                          // "5".
                                          feed.getOption().get(i1).setHits("" + (Integer.valueOf(feed.getOption().get(i1).getHits()) + 1));
                                        // The vote text must start with an integer followed by a
                                        // space, e.g. "12 votes . …" gives "13".
                                        String str =  ""+ (Integer.valueOf(voteCountView.getText().toString().split(" ")[0]) + 1);

                                        if ((Integer.valueOf(feed.getOption().get(i1).getHits())  + 1) == 1) {
                                            voteCountView.setText(str + " " + getResources().getString(R.string.vote) + " . " + pollEndText);
                                        } else {
                                            voteCountView.setText(str + " " + getResources().getString(R.string.votes) + " . " + pollEndText);
                                        }
                                    }
                                }
                            }

                            // The buttons sit inside LinearLayouts, not directly in the
                            // RadioGroup, so the group cannot keep only one checked; every button
                            // is cleared here and the results row is revealed.
                            for (int j = 0; j < feed.getOption().size(); j++) {
                                if (radioButton[j] != null) {
                                    radioButton[j].setChecked(false);
                                    linearLayouts.get(j).getChildAt(1).setVisibility(View.VISIBLE);
                                    linearLayouts.get(j).setBackgroundColor(Color.WHITE);
                                }
                                // Rebuilt with one entry per option: "YES" only for the option
                                // whose id matches the pressed button's tag, "NO" for the rest.
                                SelectedOption selectedOption = new SelectedOption();
                                if (feed.getOption().get(j).getId().equalsIgnoreCase(compoundButton.getTag().toString())) {
                                    selectedOption.setId(feed.getOption().get(j).getId());
                                    selectedOption.setValue("YES");
                                } else {
                                    selectedOption.setId(feed.getOption().get(j).getId());
                                    selectedOption.setValue("NO");
                                }

                                list.add(selectedOption);

                            }
                            feed.setSelectedOptions(list);

                            // The loop above unchecked every button, so the pressed one's state
                            // and highlight are put back here.
                            if (isChecked) {
                                radioButton[compoundButton.getId()].setChecked(true);
                                linearLayouts.get(compoundButton.getId()).setBackgroundColor(Color.parseColor(generalHelper.buildThemeColor("27")));
                                progressBar[compoundButton.getId()].setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_bar_selected));

                            } else {
                                radioButton[compoundButton.getId()].setChecked(false);
                                progressBar[compoundButton.getId()].setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_bar_deselected));
                            }
                            String responseId = radioButton[compoundButton.getId()].getTag().toString();

                            if (feed != null && feed.getId() != null) {
                                // Runs on the thread pool so it does not queue behind AsyncTasks
                                // on the default serial executor.
                                VoteSyncTask voteSyncTask = new VoteSyncTask("RADIO", feed.getId(), responseId, feed, position);
                                voteSyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            }
                        }
                    }
                });

                linearLayout.addView(radioButton[i]);
                linearLayout.addView(linearLayout1);
                mainGroup.addView(linearLayout);

                // Added only after the listener is attached, but the listener runs later, when
                // every row is already in the list.
                linearLayouts.add(linearLayout);
                // While voting is open, results are shown only after a vote or to the post's creator
                if (!isReadOnlyMode && !generalHelper.getPref("vote_functionality").equalsIgnoreCase("NO")) {
                    radioButton[i].setPadding(generalHelper.dpToPx2(context, 10), generalHelper.dpToPx2(context, 10), generalHelper.dpToPx2(context, 16), generalHelper.dpToPx2(context, 9));
                    radioButton[i].setEnabled(true);
                    radioButton[i].setClickable(true);

                    // Same "already voted" test as in the listener, taken from the data as it
                    // stood at build time.
                    boolean isYes = false;
                    for (int i1 = 0; i1 < feed.getSelectedOptions().size(); i1++) {
                        if (feed.getSelectedOptions().get(i1).getValue().equalsIgnoreCase("YES")) {
                            isYes = true;
                            break;
                        }
                    }
                    if (!isYes) {

                        String createrUserId = "";

                        if (feed != null && feed.getUserId() != null && feed.getUserId().getId() != null && !feed.getUserId().getId().equals("")) {
                            createrUserId = feed.getUserId().getId();
                        }

                        // Before the user has voted, only the post's creator sees results.
                        if (!createrUserId.equals(generalHelper.getPref(Utility.USER_ID_KEY))) {
                            linearLayout1.setVisibility(View.GONE);
                        } else {
                            linearLayout1.setVisibility(View.VISIBLE);
                        }
                    } else {
                        linearLayout1.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Read-only mode always shows results and hides and disables the radio button.
                    linearLayout1.setVisibility(View.VISIBLE);
                    radioButton[i].setPadding(generalHelper.dpToPx2(context, 8), generalHelper.dpToPx2(context, 0), generalHelper.dpToPx2(context, 0), generalHelper.dpToPx2(context, 0));
                    radioButton[i].setButtonDrawable(android.R.color.transparent);
                    radioButton[i].setEnabled(false);
                    radioButton[i].setClickable(false);
                }

                try {
                    // Restores the checked state and highlight from the stored selection; options
                    // that are not listed, or not "YES", stay white and unchecked.
                    if (jsonObject.length() != 0) {
                        if (jsonObject.has(feed.getOption().get(i).getId())) {
                            if (jsonObject.getString(feed.getOption().get(i).getId()).equalsIgnoreCase("YES")) {
                                radioButton[i].setChecked(true);
                                linearLayouts.get(radioButton[i].getId()).setBackgroundColor(Color.parseColor(generalHelper.buildThemeColor("27")));
                            } else {
                                linearLayouts.get(radioButton[i].getId()).setBackgroundColor(context.getResources().getColor(R.color.white));
                                radioButton[i].setChecked(false);
                            }

                        } else {
                            linearLayouts.get(radioButton[i].getId()).setBackgroundColor(context.getResources().getColor(R.color.white));
                            radioButton[i].setChecked(false);
                        }
                    } else {
                        linearLayouts.get(radioButton[i].getId()).setBackgroundColor(context.getResources().getColor(R.color.white));
                        radioButton[i].setChecked(false);
                    }
                    Animation anim;

                    if (jsonObjectPollResults.length() != 0) {

                        if (jsonObjectPollResults.has(feed.getOption().get(i).getId())) {
                            // Percentages are trimmed to at most four characters
                            if (jsonObjectPollResults.getString(feed.getOption().get(i).getId()).length() > 4) {
                                // Long values are cut to four characters, e.g. "33.3333" shows as
                                // "33.3%".
                                textView[i].setText(jsonObjectPollResults.getString(feed.getOption().get(i).getId()).substring(0, 4) + "%");

                                // The bar's target is the rounded percentage, e.g. "33.3333" gives
                                // 33.
                                if (Math.round(Float.parseFloat(jsonObjectPollResults.getString(feed.getOption().get(i).getId()))) == 0) {
                                    anim = new ProgressBarAnimation(progressBar[i], 0, 0);
                                    progressBar[i].startAnimation(anim);
                                } else {
                                    anim = new ProgressBarAnimation(progressBar[i], 0, Math.round(Float.parseFloat(jsonObjectPollResults.getString(feed.getOption().get(i).getId()))));
                                }
                            } else {
                                textView[i].setText(jsonObjectPollResults.getString(feed.getOption().get(i).getId()) + "%");

                                if (Math.round(Float.parseFloat(jsonObjectPollResults.getString(feed.getOption().get(i).getId()))) == 0) {
                                    anim = new ProgressBarAnimation(progressBar[i], 0, 0);
                                } else {
                                    anim = new ProgressBarAnimation(progressBar[i], 0, Math.round(Float.parseFloat(jsonObjectPollResults.getString(feed.getOption().get(i).getId()))));
                                }
                            }
                        } else {
                            // An option with no result shows as zero.
                            anim = new ProgressBarAnimation(progressBar[i], 0, 0);
                            textView[i].setText("0.00%");
                        }
                    } else {
                        anim = new ProgressBarAnimation(progressBar[i], 0, 0);
                        textView[i].setText("0.00%");
                    }

                    // Every branch above sets anim, so the bar always fills from 0 to its target
                    // over one second.
                    anim.setDuration(1000);
                    progressBar[i].startAnimation(anim);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }


}
