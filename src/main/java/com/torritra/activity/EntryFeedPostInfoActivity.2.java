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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import com.torritra.api.ApiClient2;
import com.torritra.ifp.R;
import com.torritra.listeners.FeedActionListener;
import com.torritra.listeners.FeedHostListener;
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

/**
 * Hosts a feed post's details. voteOptions renders that post's poll as checkable option rows with
 * result bars.
 */
public class EntryFeedPostInfoActivity extends AppCompatActivity implements FeedHostListener, FeedActionListener {

    private Activity activity;
    private Context context;
    private ProgressBar progressBar;
    private ApiClient2 apiClient;
    private GeneralHelper generalHelper;
    private String description, optionKey, avatarUrl = "", pollEndText;
    private boolean isOptionEnabled;
    private int pageIndex = 0;
    private TextView description_txt, vote_count;
    private TwoLevelCircularProgressBar circularProgressBar;
    private EditText commentInput;
    private Button sendButton;
    private TextView titleText;

/**
 * Rebuilds pollLayout with one row per option. Each row has a checkbox plus a bar and percentage.
 * Does nothing when post is null. position is passed through to the vote sync.
 */
private void voteOptions(Feed post, LinearLayout pollLayout, boolean isLocked, int position) {
if (post == null) return;

if (post.getOption() != null) {
        // Row containers, indexed the same way as the checkboxes. Each is filled after its
        // listener is created, but before any tap can happen.
        List<LinearLayout> layouts = new ArrayList<>();

        LinearLayout.LayoutParams parentLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams relativeParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        RadioGroup.LayoutParams checkBoxParams = new RadioGroup.LayoutParams(RadioGroup
        .LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
        checkBoxParams.setMargins(0,
        generalHelper.dpToPx2(context, 3), 0,
        generalHelper.dpToPx2(context, 3));

        // Zero width with weight 1 makes the bar take whatever space remains beside the 35dp
        // percentage label.
        LinearLayout.LayoutParams progressBarParams = new LinearLayout.LayoutParams(0, generalHelper.dpToPx2(context, 5), 1f);
        progressBarParams.setMargins(0, 0, generalHelper.dpToPx2(context, 8), 0);

        CheckBox[] checkBox = new CheckBox[post.getOption().size()];
        TextView[] tv_percent = new TextView[post.getOption().size()];
        ProgressBar[] progressBars = new ProgressBar[post.getOption().size()];

        // Maps option id to its "YES"/"NO" value for lookup per row. If an id appears twice, the
        // later entry wins.
        JSONObject jsonSelected = new JSONObject();

        for (int i = 0;
        i<post.getSelectedOptions().
        size();
        i++)

        {
        try {
        jsonSelected.put(post.getSelectedOptions().get(i).getId(), post.getSelectedOptions().get(i).getValue());
        } catch (JSONException e) {
        e.printStackTrace();
        }
        }

        // Maps option id to its result percentage string, which is used for the label and the bar.
        JSONObject jsonObject = new JSONObject();

        for (int i = 0;
        i<post.getPollResult().
        size();
        i++)

        {
        try {
        jsonObject.put(post.getPollResult().get(i).getId(), post.getPollResult().get(i).getValue());
        } catch (JSONException e) {
        e.printStackTrace();
        }
        }

        // Clears the old rows so that binding again does not add duplicates.
        pollLayout.removeAllViews();

        for (int j = 0;
        j<post.getOption().
        size();
        j++)

        {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(generalHelper.dpToPx2(context, 11), 0, 0, 0);
        layout.setLayoutParams(parentLayoutParams);

        LinearLayout progressBarLayout = new LinearLayout(context);
        progressBarLayout.setGravity(Gravity.CENTER);
        // relativeParams is one shared instance for every row. Each pass sets the same margins, so
        // all rows lay out alike.
        relativeParams.setMargins(generalHelper.dpToPx2(context, 5), 0,
        generalHelper.dpToPx2(context, 16), generalHelper.dpToPx2(context, 8));

        progressBarLayout.setLayoutParams(relativeParams);
        progressBarLayout.setOrientation(LinearLayout.HORIZONTAL);

        tv_percent[j] = new TextView(context);
        tv_percent[j].setTextSize(12);
        tv_percent[j].setGravity(Gravity.CENTER);
        tv_percent[j].setTextColor(context.getResources().getColor(R.color.colorPrimary));
        tv_percent[j].setSingleLine();
        tv_percent[j].setWidth(generalHelper.dpToPx2(context, 35));
        tv_percent[j].setText("0.00" + "%");

        progressBars[j] = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBars[j].setLayoutParams(progressBarParams);

        if (android.os.Build.VERSION.SDK_INT >= 16)
        progressBars[j].setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_bar_deselected));

        if (android.os.Build.VERSION.SDK_INT >= 21) {

        // Progress tint requires API 21. On older versions the bar keeps the deselected drawable's
        // colour.
        progressBars[j].setProgressTintList(ColorStateList.valueOf(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR))));
        }
        tv_percent[j].setTextColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));

        progressBarLayout.addView(progressBars[j]);
        progressBarLayout.addView(tv_percent[j]);

        checkBox[j] = new CheckBox(context);

        if (post.getOption().get(j).getTitle() != null && !post.getOption().get(j).getTitle().isEmpty())
        checkBox[j].setText(post.getOption().get(j).getTitle());
        else checkBox[j].setText("Others");

        checkBox[j].setTextSize(16);
        checkBox[j].setLayoutParams(checkBoxParams);

        int[] colors = new int[]{Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR))};
        ColorStateList colorStateList = new ColorStateList(new int[][]{new int[]{android.R.attr.state_enabled}}, colors);
        if (android.os.Build.VERSION.SDK_INT >= 21)
        checkBox[j].setButtonTintList(colorStateList);
        checkBox[j].setTextColor(activity.getResources().getColor(R.color.textPrimary1));

        // The view id doubles as the option's index, so the listener uses getId() to pick the
        // matching entry in cb, pb and list. Ids must stay 0..n-1 in option order.
        checkBox[j].setId(j);
        // The tag holds the option id. The listener matches the tapped box to its option by
        // comparing this tag.
        checkBox[j].setTag(post.getOption().get(j).getId());

        final CheckBox[] cb = checkBox;
        final ProgressBar[] pb = progressBars;
        final List<LinearLayout> list = layouts;
        final int index = j;

        checkBox[j].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
@Override
public void onCheckedChanged(CompoundButton buttonView, boolean
        isChecked) {

        // Only react to user taps, not to programmatic state changes
        if (buttonView.isPressed()) {

        List<SelectedOption> options = new ArrayList<>();
        for (int i = 0;
        i<post.getSelectedOptions().
        size();
        i++)

        {
        if (post.getSelectedOptions().get(i).getValue().equalsIgnoreCase("YES")) {
        break;
        }
        }
        if (post.getOption() != null && post.getOption().size() > 0) {
        for (int j = 0; j < post.getOption().size(); j++) {
        if (post.getOption().get(j) != null && post.getOption().get(j).getId().equalsIgnoreCase(post.getOption().get(index).getId())) {
        if (isChecked) {
        // Hits are kept as a string, so the value is parsed, adjusted by one, and stored back as
        // text.
        post.getOption().get(j).setHits((Integer.valueOf(post.getOption().get(j).getHits()) + 1) + "");

        String vote = "";

        // The first space-separated token of vote_count is the running total. For example, "12
        // votes . <pollEndText>" is parsed as 12 and becomes 13. Any text written back must keep
        // that leading number.
        vote += Integer.valueOf(vote_count.getText().toString().split(" ")[0]) + 1;
        if (Integer.valueOf(post.getOption().get(j).getHits()) + 1 == 1)
        vote_count.setText(vote + " " + getResources().getString(R.string.vote) + " . " + pollEndText);
        else
        vote_count.setText(vote + " " + getResources().getString(R.string.votes) + " . " + pollEndText);

        } else {
        post.getOption().get(j).setHits((Integer.valueOf(post.getOption().get(j).getHits()) - 1) + "");

        String vote = "";

        vote += Integer.valueOf(vote_count.getText().toString().split(" ")[0]) - 1;
        if (Integer.valueOf(vote_count.getText().toString().split(" ")[0]) - 1 == 1)
        vote_count.setText(vote + " " + getResources().getString(R.string.vote) + " . " + pollEndText);
        else
        vote_count.setText(vote + " " + getResources().getString(R.string.votes) + " . " + pollEndText);
        if (Integer.valueOf(post.getOption().get(j).getHits()) - 1 == 1)
        vote_count.setText(vote + " " + getResources().getString(R.string.vote) + " . " + pollEndText);
        else
        vote_count.setText(vote + " " + getResources().getString(R.string.votes) + " . " + pollEndText);
        }
        }
        }
        }

        for (int i = 0;
        i<post.getOption().
        size();
        i++)

        {
        SelectedOption selectedOption = new SelectedOption();
        if (post.getOption().get(i).getId().equalsIgnoreCase(buttonView.getTag().toString())) {
        selectedOption.setId(post.getOption().get(i).getId());
        if (isChecked) {
        selectedOption.setValue("YES");
        } else {
        selectedOption.setValue("NO");
        }

        } else {
        selectedOption.setId(post.getOption().get(i).getId());
        // This assumes getSelectedOptions() has the same order as getOption() and is at least as
        // long, because entry i is copied for option i.
        selectedOption.setValue(post.getSelectedOptions().get(i).getValue());
        }
        options.add(selectedOption);

        }

        // The whole list is replaced rather than edited in place. The tapped option gets YES or
        // NO, and every other option keeps its previous value.
        post.setSelectedOptions(options);

        if (isChecked) {

        cb[buttonView.getId()].setChecked(true);
        list.get(buttonView.getId()).setBackgroundColor(Color.parseColor(generalHelper.buildThemeColor("27")));
        pb[buttonView.getId()].setProgressDrawable(context.getResources()
        .getDrawable(R.drawable.progress_bar_selected));
        } else {
        cb[buttonView.getId()].setChecked(false);
        pb[buttonView.getId()]
        .setProgressDrawable(context.getResources()
        .getDrawable(R.drawable.progress_bar_deselected));
        list.get(buttonView.getId())
        .setBackgroundColor(-1);
        }
        String optionId = cb[buttonView.getId()].getTag().toString();

        if (post != null && post.getId() != null)
        new VoteSyncTask("CHECKBOX", post.getId(), optionId, post, position).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        }
        });

        layout.addView(checkBox[j]);
        layout.addView(progressBarLayout);
        pollLayout.addView(layout);
        layouts.add(layout);

        // Voting is open only if the post is unlocked and the "vote_functionality" pref is not
        // "NO". Otherwise the results are always shown and the checkbox is drawn without its
        // button and cannot be clicked.
        if (!isLocked && !generalHelper.getPref("vote_functionality").equalsIgnoreCase("NO")) {
        checkBox[j].setEnabled(true);
        checkBox[j].setClickable(true);

        checkBox[j].setPadding(generalHelper.dpToPx2(context, 10),
        generalHelper.dpToPx2(context, 10),
        generalHelper.dpToPx2(context, 16),
        generalHelper.dpToPx2(context, 9));

        boolean hasYesValue = false;
        for (int i = 0;
        i<post.getSelectedOptions().
        size();
        i++)

        {
        if (post.getSelectedOptions().get(i).getValue().equalsIgnoreCase("YES")) {
        hasYesValue = true;
        break;
        }
        }
        // Results stay hidden until the user has voted, except for the post owner
        if (!hasYesValue) {
        String postOwnerId = "";
        if(post != null && post.getUserId() != null && post.getUserId().getId() != null && !post.getUserId().getId().equals(""))
        postOwnerId = post.getUserId().getId();

        if (!postOwnerId.equals(generalHelper.getPref(Utility.USER_ID)))
        progressBarLayout.setVisibility(View.GONE);
        else progressBarLayout.setVisibility(View.VISIBLE);
        } else
        progressBarLayout.setVisibility(View.VISIBLE);
        } else {
        progressBarLayout.setVisibility(View.VISIBLE);

        checkBox[j].setPadding(generalHelper.dpToPx2(context, 8),
        generalHelper.dpToPx2(context, 0),
        generalHelper.dpToPx2(context, 0),
        generalHelper.dpToPx2(context, 0));

        checkBox[j].setButtonDrawable(android.R.color.transparent);

        checkBox[j].setEnabled(false);
        checkBox[j].setClickable(false);
        }

        try {
        if (jsonSelected.length() != 0 && jsonSelected.has(post.getOption().get(j).getId())) {
        if (jsonSelected.getString(post.getOption().get(j).getId()).equalsIgnoreCase("YES")) {
        // The listener is already attached at this point, so these binding-time setChecked calls
        // fire it. The isPressed() guard keeps them from changing hits or sending a vote.
        checkBox[j].setChecked(true);
        // This index lookup works only because layouts.add() for this row has already run above.
        // Moving the add below this block would make get(j) go out of range.
        layouts.get(checkBox[j].getId()).setBackgroundColor(Color.parseColor(generalHelper.buildThemeColor("27")));
        } else {
        layouts.get(checkBox[j].getId()).setBackgroundColor(
        context.getResources().getColor(R.color.white));
        checkBox[j].setChecked(false);
        }
        } else {
        layouts.get(checkBox[j].getId()).setBackgroundColor(
        context.getResources().getColor(R.color.white));
        checkBox[j].setChecked(false);
        }
        Animation a = null;
        if (jsonObject.length() != 0) {
        if (jsonObject.has(post.getOption().get(j).getId())) {
        // Longer result strings are cut to 4 characters for display, e.g. "33.333" shows as
        // "33.3%". The bar uses the rounded value instead: 33.333 becomes 33.
        if (jsonObject.getString(post.getOption().get(j).getId()).length() > 4) {
        tv_percent[j].setText(jsonObject.getString(post.getOption()
        .get(j).getId()).substring(0, 4) + "%");

        if (Math.round(Float.parseFloat(jsonObject.getString(post
        .getOption().get(j).getId()))) != 0) {
        a = new ProgressBarAnimation(progressBars[j], 0, Math.round(Float.parseFloat(jsonObject.getString(post
        .getOption().get(j).getId()))));
        } else {
        a = new ProgressBarAnimation(progressBars[j], 0, 0);
        progressBars[j].startAnimation(a);
        }
        } else {
        tv_percent[j].setText(jsonObject.getString(post.getOption()
        .get(j).getId()) + "%");
        if (Math.round(Float.parseFloat(jsonObject.getString(post
        .getOption().get(j).getId()))) != 0)
        a = new ProgressBarAnimation(progressBars[j], 0, Math.round(Float.parseFloat(jsonObject.getString(post
        .getOption().get(j).getId()))));
        else a = new ProgressBarAnimation(progressBars[j], 0, 0);
        }
        } else {
        a = new ProgressBarAnimation(progressBars[j], 0, 0);
        tv_percent[j].setText("0.00" + "%");
        }
        } else {
        a = new ProgressBarAnimation(progressBars[j], 0, 0);
        tv_percent[j].setText("0.00" + "%");
        }

        a.setDuration(1000);
        progressBars[j].startAnimation(a);
        } catch (JSONException e) {
        e.printStackTrace();
        }

        }
        }
        }
}
