/*
 * Builds and runs a full-screen dialog for composing a poll: a question, up to ten answer options,
 * start and close date and time, and checkboxes for starting immediately, allowing multiple
 * answers and adding an "other" choice. The dialog takes its colors from the stored theme color
 * preference and shows the current user's name and avatar. A Post button stays disabled until
 * eight shared boolean fields are all true; text watchers and the immediately checkbox set some of
 * them, and the four date/time click listeners receive this adapter and the button. On Post the
 * times are parsed and checked, the non-empty options are gathered into a JSON array, and the poll
 * is stored locally with status "Posting" and passed to every registered feed listener before the
 * dialog closes.
 */
package com.torritra.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.textfield.TextInputLayout;
import com.torritra.api.ApiClient;
import com.torritra.fragment.TabPagerFragment;
import com.torritra.fragment.feed.AllFeedFragment;
import com.torritra.fragment.feed.FeedFragment;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.PostStorage;
import com.torritra.helper.Utility;
import com.torritra.ifp.R;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONArray;

/**
 * Holds the poll dialog's views and state as fields so the anonymous listeners and the date/time
 * click listeners, which get this instance, can all read and change them. Registered as the focus
 * listener of the ten option fields; the question field gets its own anonymous focus listener
 * instead.
 */
public class FeedAdapter extends RecyclerView.Adapter<FeedAdapter.PollViewHolder> implements View.OnFocusChangeListener {

    /**
     * Used to build the dialog, the helpers and the resource lookups, so it must be set before
     * showCreatePollDialog runs.
     */
    Context context;

    //poll author
    TextView textViewSix;
    /**
     * Avatar of the current user; it is filled by Glide from the generated initial image or the
     * uploaded thumbnail.
     */
    ImageView imageView;
    /**
     * Background behind the avatar; its drawable is tinted with the theme color.
     */
    LinearLayout contentLayout2;

    //toolbar title
    TextView textViewFive;

    //date time text
    TextView emptyTextView, pollCountView, closeDateText, closeTimeText;

    //Edit texts
    EditText inputOne, commentEditText, inputThree, commentEditText2, inputFive, inputSix, captionEditText, answerInput, inputNine, commentsEditText, heartEditText;

    //Checkboxes
    AppCompatCheckBox checkBox, optionCheckBoxTwo, multipleCheckBox;

    //TextInputLayouts
    TextInputLayout inputLayoutOne, clickableTextLayout, inputLayoutThree, imageInputLayout, inputLayoutFive, inputLayoutSix, descriptionInputLayout, inputLayoutEight, inputLayoutNine, inputLayoutTen;

    //Option rows
    RelativeLayout containerLayout, imageLayout, optionFourLayout, fifthOptionLayout, fourthOptionLayout, checkboxGroupLayout, eighthOptionLayout, optionNineLayout, optionTenLayout;

    //LinearLayout for immediately layout
    LinearLayout avatarLayout;

    //Active and inactive indicator views of the question and the options
    View feedUploadingView, optionViewTwo, descriptionText, interestView, linkView, imagePager, dividerView,
         footerView, option4InactiveView, option4ActiveView, option5InactiveView, option5ActiveView, option6InactiveView, option6ActiveView,
         option7InactiveView, option7ActiveView, option8InactiveView, nameText, option9InactiveView,
         option9ActiveView, interestedButton, interestLayout;

    //Animations
    Animation focusAnimation;

    //String variables
    String pollDescription, pollStatus, closeDate, closeTime;

    //Boolean variables
    boolean hasMorePages, isEditable, isExpanded, isLoading, isVisible, isEnabled, isRefreshing, isClosed;

    /**
     * Read with isEmpty() before use, so it must be non-null when the dialog opens; a non-empty
     * value pre-fills the question field.
     */
    private String draftText;

    /**
     * Used to load the focus animation and as the Glide request owner for the avatar.
     */
    private Activity activity;

    /**
     * Recreated on every dialog opening and then used for preferences, cursor and hint colors, the
     * current time and toasts.
     */
    public GeneralHelper generalHelper;

    /**
     * Created on the first opening only and reused afterwards; it stores the new poll row on Post.
     */
    private PostStorage postHelper;

    /**
     * Must run on the UI thread, since it builds, shows and wires the dialog. Each call starts a
     * new dialog and overwrites the shared view fields, so only the most recent dialog's views are
     * reachable from the fields.
     */
    public void showCreatePollDialog() {

        // Stays empty unless the user has an uploaded profile image, which decides how the avatar
        // is loaded below.
        String UserProfileURL_thumb = "";

        // Resets all shared state so a second opening does not inherit flags or chosen dates from
        // the first; with every flag false the Post button starts disabled.
        pollDescription = "";
        pollStatus = "";
        closeDate = "";
        closeTime = "";
        hasMorePages = false;
        isEditable = false;
        isExpanded = false;
        isLoading = false;
        isVisible = false;
        isEnabled = false;
        isRefreshing = false;
        isClosed = false;
        pollStatus = "";
        pollDescription = "";

        // Lazy creation keeps one storage helper for the adapter's lifetime.
        if (postHelper == null)
            postHelper = new PostStorage(context);

        // One animation instance is shared by the question field's indicator swaps.
        focusAnimation = AnimationUtils.loadAnimation(activity, R.anim.scale_text);

        // Views can be looked up only after setContentView, and all lookups below go through this
        // dialog.
        final Dialog dialog = new Dialog(context, R.style.DialogTheme);
        dialog.setContentView(R.layout.layout_create_poll);
        // Matching the parent in both directions together with the transparent background makes
        // the dialog cover the whole screen.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        final Toolbar toolbar = (Toolbar) dialog.findViewById(R.id.toolbar_create_poll);

        // Closing through the navigation icon dismisses without storing anything.
        toolbar.setNavigationIcon(R.drawable.close_icon_white);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        generalHelper = new GeneralHelper(context);
        // Color.parseColor throws IllegalArgumentException for a string it cannot read, so this
        // preference must hold a color string such as "#RRGGBB"; it is parsed again at every tint
        // below.
        String themeColor = generalHelper.getPref(Utility.THEME_COLOR);
        toolbar.setBackgroundColor(Color.parseColor(themeColor));

        textViewSix = dialog.findViewById(R.id.tvUserNamePoll);
        imageView = dialog.findViewById(R.id.ivUserProfilePoll);
        contentLayout2 = dialog.findViewById(R.id.linearImageBGPoll);
        ((GradientDrawable) contentLayout2.getBackground()).setColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));

        // Builds the display name from the stored parts: first "Ann" and last "Lee" gives "Ann
        // Lee"; an empty first name with last "Lee" gives " Lee", whose leading space the trim
        // below removes.
        String userName = "";
        if (!generalHelper.getPref(Utility.FIRST_NAME).isEmpty()) {
            userName = generalHelper.getPref(Utility.FIRST_NAME);
        }
        if (!generalHelper.getPref(Utility.LAST_NAME).isEmpty()) {
            userName = userName + " " + generalHelper.getPref(Utility.LAST_NAME);
        }
        // The name is passed through Html.fromHtml, so HTML entities in it are decoded for
        // display.
        textViewSix.setText(Html.fromHtml(userName));

        String UserProfileURL = "";
        // Despite its name this holds the whole trimmed name; only its first character is used.
        String FirstWord = "" + userName.trim();

        // For a name starting with a letter, the upper-cased initial is passed with true, e.g.
        // "ann lee" passes "A"; otherwise an empty initial and false are passed.
        if (!FirstWord.trim().equals("") && GeneralHelper.startsWithLetter("" + FirstWord.charAt(0))) {
            UserProfileURL = GeneralHelper.buildProfileImageUrl(ApiClient.IMAGE_URL, ((("" + FirstWord.charAt(0))).toUpperCase()), true);
        } else {
            UserProfileURL = GeneralHelper.buildProfileImageUrl(ApiClient.IMAGE_URL, "", false);
        }

        // The uploaded thumbnail lives under "profile/thumb/" on the image host.
        if (!generalHelper.getPref(Utility.PROFILE_IMAGE).isEmpty()) {
            UserProfileURL_thumb = ApiClient.IMAGE_URL + "profile/thumb/" + generalHelper.getPref(Utility.PROFILE_IMAGE);
        }

        // With an uploaded thumbnail, that image is the main request and the generated initial
        // image loads as its thumbnail, so something shows while the photo downloads; without it,
        // the generated image is loaded alone.
        if (!UserProfileURL.isEmpty()) {
            if (!UserProfileURL_thumb.isEmpty())
                Glide.with(activity)
                        .asBitmap().load(UserProfileURL_thumb)
                        .thumbnail(
                                Glide.with(activity).asBitmap().load(UserProfileURL))
                        .into(imageView);
            else
                Glide.with(activity)
                        .asBitmap().load(UserProfileURL)
                        .thumbnail(
                                Glide.with(activity).asBitmap().load(UserProfileURL))
                        .into(imageView);
        } else if (!UserProfileURL_thumb.isEmpty()) {
            // Reached only when the generated URL is empty but an uploaded thumbnail exists.
            Glide.with(activity)
                    .asBitmap().load(UserProfileURL_thumb)
                    .into(imageView);
        }

        // Start date, start time, close date and close time, in that order despite the field
        // names; on Post each date and time pair is joined with a space and parsed as "dd/M/yyyy
        // kk:mm".
        emptyTextView = dialog.findViewById(R.id.tvStartDatePoll);
        pollCountView = dialog.findViewById(R.id.tvStartTimePoll);
        closeDateText = dialog.findViewById(R.id.tvCloseDatePoll);
        closeTimeText = dialog.findViewById(R.id.tvCloseTimePoll);

        //editTexts
        inputOne = dialog.findViewById(R.id.etCreatePost);
        // The ten option fields; this order is the order in which non-empty options go into the
        // JSON array.
        commentEditText = dialog.findViewById(R.id.etPollOption1);
        inputThree = dialog.findViewById(R.id.etPollOption2);
        commentEditText2 = dialog.findViewById(R.id.etPollOption3);
        inputFive = dialog.findViewById(R.id.etPollOption4);
        inputSix = dialog.findViewById(R.id.etPollOption5);
        captionEditText = dialog.findViewById(R.id.etPollOption6);
        answerInput = dialog.findViewById(R.id.etPollOption7);
        inputNine = dialog.findViewById(R.id.etPollOption8);
        commentsEditText = dialog.findViewById(R.id.etPollOption9);
        heartEditText = dialog.findViewById(R.id.etPollOption10);

        //TextInputLayouts for hint color change
        inputLayoutOne = dialog.findViewById(R.id.inputPollOption1);
        clickableTextLayout = dialog.findViewById(R.id.inputPollOption2);
        inputLayoutThree = dialog.findViewById(R.id.inputPollOption3);
        imageInputLayout = dialog.findViewById(R.id.inputPollOption4);
        inputLayoutFive = dialog.findViewById(R.id.inputPollOption5);
        inputLayoutSix = dialog.findViewById(R.id.inputPollOption6);
        descriptionInputLayout = dialog.findViewById(R.id.inputPollOption7);
        inputLayoutEight = dialog.findViewById(R.id.inputPollOption8);
        inputLayoutNine = dialog.findViewById(R.id.inputPollOption9);
        inputLayoutTen = dialog.findViewById(R.id.inputPollOption10);

        // Routes focus changes of every option field to this adapter's onFocusChange.
        commentEditText.setOnFocusChangeListener(this);
        inputThree.setOnFocusChangeListener(this);
        commentEditText2.setOnFocusChangeListener(this);
        inputFive.setOnFocusChangeListener(this);
        inputSix.setOnFocusChangeListener(this);
        captionEditText.setOnFocusChangeListener(this);
        answerInput.setOnFocusChangeListener(this);
        inputNine.setOnFocusChangeListener(this);
        commentsEditText.setOnFocusChangeListener(this);
        heartEditText.setOnFocusChangeListener(this);

        //checkboxes
        checkBox = dialog.findViewById(R.id.cbImmediately);
        multipleCheckBox = dialog.findViewById(R.id.cbMultiple);
        optionCheckBoxTwo = dialog.findViewById(R.id.cbOther);

        //change tint programmatically
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_enabled} // enabled
        };

        int[] colors = new int[]{
                Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR))
        };

        // setButtonTintList exists only from API 21, so older devices keep the default checkbox
        // tint.
        if (Build.VERSION.SDK_INT >= 21) {
            ColorStateList myList = new ColorStateList(states, colors);
            checkBox.setButtonTintList(myList);
            optionCheckBoxTwo.setButtonTintList(myList);
            multipleCheckBox.setButtonTintList(myList);
        }

        // Hidden while "immediately" is checked and shown when it is unchecked.
        avatarLayout = dialog.findViewById(R.id.linearImmediately);

        if (Build.VERSION.SDK_INT >= 16) {
            // From Lollipop the dialog's window draws its own status bar background, drops
            // translucency and lets content lay out behind the status bar, which is then painted
            // with the theme color.
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                dialog.getWindow().setStatusBarColor(Color.parseColor(themeColor));
            }
        }

        // The title view lives inside the toolbar, so it is looked up there rather than in the
        // dialog.
        textViewFive = toolbar.findViewById(R.id.toolbar_title);
        textViewFive.setText(context.getResources().getString(R.string.create_poll));

        //Active and inactive indicator views of the question and the options
        feedUploadingView = dialog.findViewById(R.id.questionInactive);
        optionViewTwo = dialog.findViewById(R.id.questionActive);
        interestView = dialog.findViewById(R.id.option1Active);
        descriptionText = dialog.findViewById(R.id.option1Inactive);
        imagePager = dialog.findViewById(R.id.option2Active);
        linkView = dialog.findViewById(R.id.option2Inactive);
        footerView = dialog.findViewById(R.id.option3Active);
        dividerView = dialog.findViewById(R.id.option3Inactive);
        option4ActiveView = dialog.findViewById(R.id.option4Active);
        option4InactiveView = dialog.findViewById(R.id.option4Inactive);
        option5ActiveView = dialog.findViewById(R.id.option5Active);
        option5InactiveView = dialog.findViewById(R.id.option5Inactive);
        option6ActiveView = dialog.findViewById(R.id.option6Active);
        option6InactiveView = dialog.findViewById(R.id.option6Inactive);
        option7ActiveView = dialog.findViewById(R.id.option7Active);
        option7InactiveView = dialog.findViewById(R.id.option7Inactive);
        nameText = dialog.findViewById(R.id.option8Active);
        option8InactiveView = dialog.findViewById(R.id.option8Inactive);
        option9ActiveView = dialog.findViewById(R.id.option9Active);
        option9InactiveView = dialog.findViewById(R.id.option9Inactive);
        interestLayout = dialog.findViewById(R.id.option10Active);
        interestedButton = dialog.findViewById(R.id.option10Inactive);

        // Kept local because it is only needed for the hint color below.
        TextInputLayout questionInputLayout = dialog.findViewById(R.id.inputQuestion);

        //Option rows
        containerLayout = dialog.findViewById(R.id.relOption2);
        imageLayout = dialog.findViewById(R.id.relOption3);
        optionFourLayout = dialog.findViewById(R.id.relOption4);
        fifthOptionLayout = dialog.findViewById(R.id.relOption5);
        fourthOptionLayout = dialog.findViewById(R.id.relOption6);
        checkboxGroupLayout = dialog.findViewById(R.id.relOption7);
        eighthOptionLayout = dialog.findViewById(R.id.relOption8);
        optionNineLayout = dialog.findViewById(R.id.relOption9);
        optionTenLayout = dialog.findViewById(R.id.relOption10);

        // Only the active indicators get the theme color; the inactive ones keep the layout's
        // color.
        optionViewTwo.setBackgroundColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
        interestView.setBackgroundColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
        imagePager.setBackgroundColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
        footerView.setBackgroundColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
        option4ActiveView.setBackgroundColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
        option5ActiveView.setBackgroundColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
        option6ActiveView.setBackgroundColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
        option7ActiveView.setBackgroundColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
        nameText.setBackgroundColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
        option9ActiveView.setBackgroundColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
        interestLayout.setBackgroundColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));

        //change cursor color
        generalHelper.setCursorColor(inputOne, Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
        generalHelper.setCursorColor(commentEditText, Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
        generalHelper.setCursorColor(inputThree, Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
        generalHelper.setCursorColor(commentEditText2, Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
        generalHelper.setCursorColor(inputFive, Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
        generalHelper.setCursorColor(inputSix, Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
        generalHelper.setCursorColor(captionEditText, Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
        generalHelper.setCursorColor(answerInput, Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
        generalHelper.setCursorColor(inputNine, Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
        generalHelper.setCursorColor(commentsEditText, Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
        generalHelper.setCursorColor(heartEditText, Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));


        //change hint color
        generalHelper.setHintColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)), questionInputLayout);
        generalHelper.setHintColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)), inputLayoutOne);
        generalHelper.setHintColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)), clickableTextLayout);
        generalHelper.setHintColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)), inputLayoutThree);
        generalHelper.setHintColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)), imageInputLayout);
        generalHelper.setHintColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)), inputLayoutFive);
        generalHelper.setHintColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)), inputLayoutSix);
        generalHelper.setHintColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)), descriptionInputLayout);
        generalHelper.setHintColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)), inputLayoutEight);
        generalHelper.setHintColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)), inputLayoutNine);
        generalHelper.setHintColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)), inputLayoutTen);

        // On focus the question's inactive indicator is hidden and the active one shown with the
        // animation; on focus loss the swap is reversed and the inactive one animates.
        inputOne.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    feedUploadingView.setVisibility(View.GONE);
                    optionViewTwo.setVisibility(View.VISIBLE);
                    optionViewTwo.startAnimation(focusAnimation);
                } else {
                    feedUploadingView.setVisibility(View.VISIBLE);
                    optionViewTwo.setVisibility(View.GONE);
                    feedUploadingView.startAnimation(focusAnimation);
                }
            }
        });

        // Starts disabled; only the eight-flag check in the listeners below can enable it.
        final Button button = (Button) toolbar.findViewById(R.id.btnPost);
        button.setEnabled(false);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                String pollTitle = inputOne.getText().toString().trim();

                // All times are epoch milliseconds; each keeps its starting value if the parsing
                // below fails.
                long pollStartTime = 0, pollCloseTime = 0, localCloseTime = 0;

                String startDateTime = "";

                // With "immediately" checked the start is the helper's current time and no start
                // text is parsed; otherwise the start date and time text is joined and parsed
                // below.
                if (checkBox.isChecked()) {

                    startDateTime = "";

                    pollStartTime = generalHelper.getCurrentTime();
                } else {

                    startDateTime = emptyTextView.getText().toString() + " " + pollCountView.getText().toString();

                    pollStartTime = 0;
                }

                String pollCloseDate = closeDateText.getText().toString() + " " + closeTimeText.getText().toString();

                // Both formats use the same pattern, but only the first is set to the event time
                // zone preference, so pollCloseTime is read in that zone and localCloseTime in the
                // device zone. TimeZone.getTimeZone returns GMT for an ID it does not know. "M"
                // accepts one or two month digits and "kk" is the hour from 1 to 24.
                SimpleDateFormat format = new SimpleDateFormat("dd/M/yyyy kk:mm");
                SimpleDateFormat format2 = new SimpleDateFormat("dd/M/yyyy kk:mm");
                format.setTimeZone(TimeZone.getTimeZone(generalHelper.getPref(Utility.TIMEZONE)));

                // A ParseException is only printed. If the start text fails, the close time is
                // never parsed and stays 0; with "immediately" checked a failed close parse leaves
                // localCloseTime at 0, so the check below fails and the toast appears.
                try {
                    if (!startDateTime.equalsIgnoreCase("")) {
                        pollStartTime = format.parse(startDateTime).getTime();
                    }

                    Date convertedPollDate = format.parse(pollCloseDate);
                    Date convertedPollDate2 = format2.parse(pollCloseDate);
                    pollCloseTime = convertedPollDate.getTime();
                    localCloseTime = convertedPollDate2.getTime();
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                boolean isTimeValid;

                // With "immediately" checked, the close time read in the device zone must be later
                // than the device clock. Otherwise parseDateTime compares the closeDate/closeTime
                // strings with the pollDescription/pollStatus strings and with the helper's
                // current time; this method only resets those strings to empty.
                if (checkBox.isChecked()) {

                    isTimeValid = localCloseTime > System.currentTimeMillis();
                } else {

                    isTimeValid = parseDateTime(closeDate, closeTime) > parseDateTime(pollDescription, pollStatus) && parseDateTime(closeDate, closeTime) > generalHelper.getCurrentTime();

                }

                // On failure only a toast appears and the dialog stays open for another attempt.
                if (!isTimeValid) {
                    generalHelper.showToast(null, context.getResources().getString(R.string.select_proper_date_msg));
                } else {

                    new ArrayList<String>();

                    // Blank options are skipped, so gaps close up: with options 1, 2 and 4 filled
                    // the array has three entries and option 4's text becomes the third.
                    JSONArray jsonArray = new JSONArray();

                    if (!commentEditText.getText().toString().trim().equalsIgnoreCase("")) {
                        jsonArray.put(commentEditText.getText().toString().trim());
                    }
                    if (!inputThree.getText().toString().trim().equalsIgnoreCase("")) {
                        jsonArray.put(inputThree.getText().toString().trim());
                    }
                    if (!commentEditText2.getText().toString().trim().equalsIgnoreCase("")) {
                        jsonArray.put(commentEditText2.getText().toString().trim());
                    }
                    if (!inputFive.getText().toString().trim().equalsIgnoreCase("")) {
                        jsonArray.put(inputFive.getText().toString().trim());
                    }
                    if (!inputSix.getText().toString().trim().equalsIgnoreCase("")) {
                        jsonArray.put(inputSix.getText().toString().trim());
                    }
                    if (!captionEditText.getText().toString().trim().equalsIgnoreCase("")) {
                        jsonArray.put(captionEditText.getText().toString().trim());
                    }
                    if (!answerInput.getText().toString().trim().equalsIgnoreCase("")) {
                        jsonArray.put(answerInput.getText().toString().trim());
                    }
                    if (!inputNine.getText().toString().trim().equalsIgnoreCase("")) {
                        jsonArray.put(inputNine.getText().toString().trim());
                    }
                    if (!commentsEditText.getText().toString().trim().equalsIgnoreCase("")) {
                        jsonArray.put(commentsEditText.getText().toString().trim());
                    }
                    if (!heartEditText.getText().toString().trim().equalsIgnoreCase("")) {
                        jsonArray.put(heartEditText.getText().toString().trim());
                    }

                    // Multiple answers maps to "CHECK" and a single answer to "RADIO"; the "other"
                    // box maps to "YES" or "NO".
                    String responseType = multipleCheckBox.isChecked() ? "CHECK" : "RADIO", useOthers = optionCheckBoxTwo.isChecked() ? "YES" : "NO";

                    System.out.println("Something with poll response to send poll question - " + pollTitle + " - start time -" + pollStartTime + " - poll end time - " + pollCloseTime + " - poll options - " + jsonArray.toString() + " - poll type - " + responseType + " - poll other - " + useOthers);

                    // The helper's current time as a string serves as the id for the stored row
                    // and for every listener call below.
                    String POST_ID = "" + generalHelper.getCurrentTime();

                    String userId = generalHelper.getPref(Utility.USER_ID);

                    // These columns are passed as empty strings, and the empty USER_ID goes into
                    // the row while the real user id is passed separately as the last argument.
                    String USER_ID = "", NAME = "", PROFILE_THUMB = "", FEED_ATTACHMENT = "", LINK_ATTACHMENT = "", FEED_ID = "", LIKES = "", COMMENTS = "";

                    String POST_TYPE = "POLLS", FEED_STATUS = "Posting", FEED_TEXT = pollTitle, FEED_TIME = String.valueOf(pollStartTime), FEED_END_TIME = String.valueOf(pollCloseTime), OPTIONS = jsonArray.toString(), OTHERS = useOthers, RESPONSE_TYPE = responseType;

                    // The poll is stored locally first, then the same values are handed to each
                    // open feed so it can show the poll with status "Posting".
                    postHelper.insertPost(POST_ID, USER_ID, NAME, PROFILE_THUMB, FEED_ATTACHMENT, LINK_ATTACHMENT, FEED_ID, LIKES, COMMENTS, "", "", POST_TYPE, FEED_STATUS, FEED_TEXT, FEED_TIME, FEED_END_TIME, OPTIONS, OTHERS, RESPONSE_TYPE, false, -1, -1, userId);

                    // These listeners are static and are null while the fragment that owns them is
                    // absent, hence the checks.
                    if (FeedFragment.feedListenerG != null)
                        FeedFragment.feedListenerG.onPostAdded(POST_ID, USER_ID, NAME, PROFILE_THUMB, FEED_ATTACHMENT, LINK_ATTACHMENT, FEED_ID, LIKES, COMMENTS, "", "", POST_TYPE, FEED_STATUS, FEED_TEXT, FEED_TIME, FEED_END_TIME, OPTIONS, OTHERS, RESPONSE_TYPE, null);

                    if (AllFeedFragment.feedListener != null)
                        AllFeedFragment.feedListener.onPostAdded(POST_ID, USER_ID, NAME, PROFILE_THUMB, FEED_ATTACHMENT, LINK_ATTACHMENT, FEED_ID, LIKES, COMMENTS, "", "", POST_TYPE, FEED_STATUS, FEED_TEXT, FEED_TIME, FEED_END_TIME, OPTIONS, OTHERS, RESPONSE_TYPE, null);

                    // Custom feeds with a listener are notified as follows: a feed whose userType
                    // is "ADMIN" gets every poll; any other feed gets it only when the question
                    // contains its feedValue, e.g. feedValue "#quiz" matches "Weekly #quiz?".
                    // Feeds with a null or empty userType are skipped.
                    if (TabPagerFragment.customFeeds != null && TabPagerFragment.customFeeds.size() > 0) {
                        for (int f = 0; f < TabPagerFragment.customFeeds.size(); f++) {
                            if (TabPagerFragment.customFeeds.get(f).notifyListener != null) {
                                if (TabPagerFragment.customFeeds.get(f).userType != null && !TabPagerFragment.customFeeds.get(f).userType.isEmpty()) {
                                    if (TabPagerFragment.customFeeds.get(f).userType.equals("ADMIN")) {
                                        TabPagerFragment.customFeeds.get(f).onPostAdded(POST_ID, USER_ID, NAME, PROFILE_THUMB, FEED_ATTACHMENT, LINK_ATTACHMENT, FEED_ID, LIKES, COMMENTS, "", "", POST_TYPE, FEED_STATUS, FEED_TEXT, FEED_TIME, FEED_END_TIME, OPTIONS, OTHERS, RESPONSE_TYPE, null);
                                    } else {
                                        if (TabPagerFragment.customFeeds.get(f).feedValue != null) {
                                            if (FEED_TEXT != null && !FEED_TEXT.isEmpty() && FEED_TEXT.contains(TabPagerFragment.customFeeds.get(f).feedValue)) {
                                                TabPagerFragment.customFeeds.get(f).onPostAdded(POST_ID, USER_ID, NAME, PROFILE_THUMB, FEED_ATTACHMENT, LINK_ATTACHMENT, FEED_ID, LIKES, COMMENTS, "", "", POST_TYPE, FEED_STATUS, FEED_TEXT, FEED_TIME, FEED_END_TIME, OPTIONS, OTHERS, RESPONSE_TYPE, null);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // The dialog closes only after a valid submission has been stored and
                    // dispatched.
                    dialog.dismiss();
                }

            }
        });

        toolbar.setBackgroundColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));

        // These three flags start true, as if "immediately" were on; the checkbox listener runs
        // only on changes, so they stay true until the box is toggled.
        isLoading = true;
        isVisible = true;
        isEnabled = true;
        //for immediately option
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    avatarLayout.setVisibility(View.GONE);
                    isLoading = true;
                    isVisible = true;
                    isEnabled = true;
                } else {
                    isLoading = false;
                    isVisible = false;
                    isEnabled = false;
                    avatarLayout.setVisibility(View.VISIBLE);
                }

                // This gate is repeated in every watcher: question text sets hasMorePages, option
                // 1 isEditable, option 2 isExpanded, and "immediately" the next three.
                // isRefreshing and isClosed are only cleared in this method, so the button stays
                // off until something outside it sets them.
                if (hasMorePages && isEditable && isExpanded && isVisible && isEnabled && isLoading && isRefreshing && isClosed) {
                    button.setEnabled(true);
                    button.setTextColor(context.getResources().getColor(R.color.white));
                } else {
                    button.setEnabled(false);
                    button.setTextColor(context.getResources().getColor(R.color.white_translucent));
                }

            }
        });

        // Only a question with non-blank text counts; spaces alone keep hasMorePages false.
        inputOne.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().trim().length() == 0) {
                    hasMorePages = false;
                } else {
                    hasMorePages = true;
                }

                if (hasMorePages && isEditable && isExpanded && isVisible && isEnabled && isLoading && isRefreshing && isClosed) {
                    button.setEnabled(true);
                    button.setTextColor(context.getResources().getColor(R.color.white));
                } else {
                    button.setEnabled(false);
                    button.setTextColor(context.getResources().getColor(R.color.white_translucent));
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Applied after the watcher is attached so that a pre-filled draft also marks the question
        // as filled.
        if (!draftText.isEmpty()) {
            inputOne.setText(draftText);
        }

        // Only options 1 and 2 take part in enabling the button; options 3 to 10 are optional and
        // are only collected on Post.
        commentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().trim().length() == 0) {
                    isEditable = false;
                } else {
                    isEditable = true;
                }

                if (hasMorePages && isEditable && isExpanded && isVisible && isEnabled && isLoading && isRefreshing && isClosed) {
                    button.setEnabled(true);
                    button.setTextColor(context.getResources().getColor(R.color.white));
                } else {
                    button.setEnabled(false);
                    button.setTextColor(context.getResources().getColor(R.color.white_translucent));
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Option 2's watcher drives isExpanded in the same way option 1's drives isEditable.
        inputThree.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().trim().length() == 0) {
                    isExpanded = false;
                } else {
                    isExpanded = true;
                }

                if (hasMorePages && isEditable && isExpanded && isVisible && isEnabled && isLoading && isRefreshing && isClosed) {
                    button.setEnabled(true);
                    button.setTextColor(context.getResources().getColor(R.color.white));
                } else {
                    button.setEnabled(false);
                    button.setTextColor(context.getResources().getColor(R.color.white_translucent));
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Each date/time click listener receives this adapter and the button, so it can reach the
        // shared fields and the Post button.
        emptyTextView.setOnClickListener(new EmptyTextClickListener(this, button));

        pollCountView.setOnClickListener(new PollCountClickListener(this, button));

        closeDateText.setOnClickListener(new CloseDateClickListener(this, button));

        closeTimeText.setOnClickListener(new CloseTimeClickListener(this, button));

    }

}
