/*
 * Runs the "introduce yourself" composer dialog: showIntroDialog builds a full-screen themed
 * dialog, shows the user's name and avatar from stored preferences, and wires an editor that
 * offers hashtag suggestions and removes a whole mention when one of its characters is deleted.
 * Choosing the LOOK or OFFER option sets currentPostType and the input hint. On publish, mention
 * text is rewritten into @{name:id:...} tokens and hashtags are extracted. The post is then handed
 * to feedPostSubmitter.save as type INTRO, and a "Posting" placeholder goes to the first matching
 * feed list before the dialog and activity close. The listeners share state through fields,
 * chiefly the index-aligned mentionKeys, mentionNames and mentionIds lists, and the method
 * dereferences activity, context, feedPostSubmitter, focusAnimation, clearIconView,
 * linkPreviewLayout and statusBarColor, so those must already be set.
 */
package com.torritra.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.google.android.material.textfield.TextInputLayout;
import com.torritra.adapter.SuggestionAdapter;
import com.torritra.api.ApiClient;
import com.torritra.fragment.TabPagerFragment;
import com.torritra.fragment.feed.AllFeedFragment;
import com.torritra.fragment.feed.IntroFeedFragment;
import com.torritra.helper.CircularImageView;
import com.torritra.helper.FeedPostSubmitter;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.HashTagAutoCompleteTextView;
import com.torritra.helper.Utility;
import com.torritra.ifp.R;
import com.torritra.listener.FeedPostListener;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Activity which handles the feed creation process
 */

public class CreateFeedPostActivity extends AppCompatActivity implements View.OnClickListener,
        View.OnFocusChangeListener, TextWatcher, FeedPostListener {

    private LinearLayout lookOptionLayout;
    private View dividerView;
    private LinearLayout discussionOptionLayout;
    private View overlayView;
    private FrameLayout imagePreviewLayout;
    private LinearLayout bottomSelectionLayout;
    private ImageView addPhotoButton;
    /**
     * Forced back to false on every text change by the editor's afterTextChanged.
     */
    private boolean hashTagSearchActive;
    private boolean isMultiImage;
    private ImageView addPollButton;
    private ImageView closeIcon;
    Button publishButton;
    Button secondaryButton;
    private ImageView cameraIcon;
    private ImageView galleryIcon;
    private AppCompatCheckBox immediatelyCheckBox;
    private TextInputLayout lookingInputLayout;
    String pendingPostId;
    private TextInputLayout offeringInputLayout;
    private Context context;
    private Toolbar toolbar;
    Activity activity;
    private Uri mediaUri;
    private FrameLayout photoPreviewLayout;
    private Animation focusAnimation;
    private FeedPostSubmitter feedPostSubmitter;
    private TextView counterText;
    GeneralHelper generalHelper;
    String pendingCaptionText;
    private String statusBarColor;
    TextView linkDescriptionText;
    TextView timeTextView;
    private HashTagAutoCompleteTextView postEditText;
    private TextView titleText;
    private SuggestionAdapter hashTagAdapter;
    private FrameLayout linkPreviewLayout;
    private ImageView clearIconView;
    private ImageView attachIcon;
    private ImageView attachImageView;
    private LinearLayout linkImageLayout;
    private LinearLayout linkViewsLayout;
    private TextView postDateView;
    /**
     * Sent to feedPostSubmitter.save and to the placeholder; it starts as LOOK, matching the
     * option that showIntroDialog highlights first, and the option layouts switch it between LOOK
     * and OFFER.
     */
    private String currentPostType = "LOOK";
    private boolean hasUnsavedInput = false;
    /**
     * Overwritten with INTRO on every publish before it is used for saving and routing.
     */
    private String postType = "DISCUSSION";
    /**
     * Compared with "INTRO" to choose the intro feed, and otherwise matched case-insensitively
     * against custom tab names to pick which list receives the placeholder.
     */
    private String feedType = "";
    /**
     * Seeded into the editor before the editor's TextWatcher is attached, so the initial text does
     * not trigger mention or hashtag handling.
     */
    private String draftPostText = "";
    /**
     * Set back to true on every text change.
     */
    private boolean canRetryRequest = true;
    private boolean hasImageSelected = false;
    /**
     * When true, the link preview stays visible even after the text is emptied.
     */
    private boolean hasLink = false;
    private String thumbImgSrc = "";
    private String thumbVidSrc = "";
    String linkUrl = "";
    String metaTitleString = "";
    /**
     * Source list for the hashtag dropdown that is built when the last typed character is '#'.
     */
    private ArrayList<String> hashTags = new ArrayList<>();
    /**
     * Page number passed to searchUserTags when an @ word is being typed.
     */
    private int currentPage = 0;
    /**
     * Rebuilt on each publish from the final post text, after mention tokens have been
     * substituted.
     */
    private ArrayList<String> hashTags2 = new ArrayList<>();
    /**
     * Index-aligned with mentionKeys and mentionNames: entry i of each list describes the same
     * mention.
     */
    private ArrayList<String> mentionIds = new ArrayList<>();
    /**
     * Filled on publish with the id of each mention found in the text, never twice; it is replaced
     * by an empty list when the text is emptied.
     */
    private ArrayList<String> taggedUserIds = new ArrayList<>();
    private String currentSuggestionText = "";
    /**
     * Mention text as it appears in the editor. It is compared literally with the word around the
     * cursor on deletion, and compiled as a regular expression on publish.
     */
    private ArrayList<String> mentionKeys = new ArrayList<>();
    private ArrayList<String> mentionNames = new ArrayList<>();

    public void showIntroDialog(){

        // A fresh helper is made on each call and captured by all the listeners below.
        generalHelper = new GeneralHelper(getApplicationContext());

        // Full-screen, untitled, transparent-background dialog whose layout holds the toolbar,
        // editor and option buttons.
        final Dialog dialog = new Dialog(this, R.style.DialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_introduce);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                android.graphics.Color.TRANSPARENT));
        dialog.show();

        toolbar = (Toolbar) dialog.findViewById(R.id.toolbar_introduce);
        // Primary color string from preferences, kept in this field and reused for the option
        // highlight backgrounds; Color.parseColor throws IllegalArgumentException if the stored
        // string is not a color.
        pendingCaptionText = generalHelper.getPref(Utility.PRIMARY_COLOR);
        toolbar.setBackgroundColor(Color.parseColor(pendingCaptionText));

        // From API 21 the window draws behind the system bars, drops translucent status, lays out
        // full screen and paints the status bar with statusBarColor.
        if (Build.VERSION.SDK_INT >= 16) {
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            if (Build.VERSION.SDK_INT >= 21) {
                dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                dialog.getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                dialog.getWindow().setStatusBarColor(Color.parseColor(statusBarColor));
            }
        }
        titleText = (TextView) toolbar.findViewById(R.id.toolbar_title);
        titleText.setText(getResources().getString(R.string.introduce_yourself));

        // Publish stays disabled and translucent until onTextChanged sees non-blank text.
        Button postTextView =  (Button)toolbar.findViewById(R.id.btnPost);
        postTextView.setEnabled(false);
        postTextView.setTextColor(getResources().getColor(R.color.white_translucent));

        lookOptionLayout = (LinearLayout) dialog.findViewById(R.id.linearLookingFor);
        discussionOptionLayout = (LinearLayout) dialog.findViewById(R.id.linearOffering);
        cameraIcon = (ImageView) dialog.findViewById(R.id.ivLookingFor);
        galleryIcon = (ImageView) dialog.findViewById(R.id.ivOffering);
        lookingInputLayout = (TextInputLayout) dialog.findViewById(R.id.inputLooking);
        postEditText = (HashTagAutoCompleteTextView)dialog.findViewById(R.id.etCreatePost);

        // Both hints are read once here and captured by the LOOK and OFFER click listeners.
        String lookingTxt = getResources().getString(R.string.introduce_and_explain_looking_for);
        String offeringTxt = getResources().getString(R.string.introduce_and_explain_offering);
        lookingInputLayout.setHint(lookingTxt);

        postEditText.setThreshold(1); //will start working from first character
        postEditText.setTrigger("hastag");
        // When hashTagAdapter is still null no suggestions appear at first; typing '#' later
        // builds an adapter in afterTextChanged.
        if (hashTagAdapter!=null) {
            hashTagAdapter.setCursorProvider(
                    new SuggestionAdapter.CursorPositionProvider() {
                        @Override
                        public int getCursorPosition() {
                            return postEditText.getSelectionStart();
                        }
                    });

            postEditText.setAdapter(hashTagAdapter);
        }

        // Picking a suggestion passes the item and the pattern "#.*?\\s" (a '#' up to the nearest
        // whitespace) to setTextViewText, then moves the cursor to the end.
        postEditText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                String item = adapterView.getItemAtPosition(position).toString();
               setTextViewText(postEditText,"#.*?\\s",item);
                postEditText.setSelection(postEditText.getText().length());
            }
        });
        postEditText.setText(draftPostText);


        TextView userNameTextView = dialog.findViewById(R.id.tvUserNameIntro);
        CircularImageView userImageView = dialog.findViewById(R.id.ivUserProfileIntro);
        LinearLayout profileImageBackground =  dialog.findViewById(R.id.linearImageBGIntro);

        // The cast requires the layout background to be a GradientDrawable, which is tinted with
        // the primary color.
        GradientDrawable drawable = (GradientDrawable) profileImageBackground.getBackground();
        drawable.setColor(Color.parseColor(generalHelper.getPref(Utility.PRIMARY_COLOR)));

        String imageUrl = "";
        String defaultImageUrl = "";
        String defaultLetter="";

        // Full name is the first name plus " " and the last name; with only a last name it starts
        // with a space, which the trim calls below handle.
        String userName = "";
        if(!generalHelper.getPref(Utility.FIRST_NAME).isEmpty()){
            userName+=generalHelper.getPref(Utility.FIRST_NAME);
        }
        if(!generalHelper.getPref(Utility.LAST_NAME).isEmpty()){
            userName+=" "+generalHelper.getPref(Utility.LAST_NAME);
        }

        userNameTextView.setText(Html.fromHtml(userName));

        // A blank name or one whose first character is not a letter gets a default image URL built
        // with an empty letter and false. Otherwise the first letter is uppercased and passed with
        // true, e.g. "anna lee" gives "A".
        if ( userName.trim().equals("") || !GeneralHelper.startsWithLetter("" + userName.trim().charAt(0)) ) {
            defaultImageUrl = GeneralHelper.buildProfileImageUrl(ApiClient.BASE_URL, defaultLetter, false);
        } else {
            defaultLetter = "" + userName.trim().charAt(0);
            defaultImageUrl = GeneralHelper.buildProfileImageUrl(ApiClient.BASE_URL, defaultLetter.toUpperCase(), true);
        }

        // Thumbnail path for the stored profile image; left empty when no image is stored.
        if (!(generalHelper.getPref(Utility.PROFILE_IMAGE).isEmpty())) {
            imageUrl = ApiClient.BASE_URL + "profile/thumb/" + generalHelper.getPref(Utility.PROFILE_IMAGE);
        }

        // With both URLs, the real photo loads and the letter image serves as its thumbnail while
        // loading; with only the letter image, that image is used for both the load and the
        // thumbnail.
        if (!defaultImageUrl.isEmpty()) {
            if (!imageUrl.isEmpty()) {
                Glide.with(activity).load(imageUrl).
                        thumbnail(Glide.with(activity).load(defaultImageUrl)).into(userImageView);
            } else {
                Glide.with(activity).load(defaultImageUrl).
                        thumbnail(Glide.with(activity).load(defaultImageUrl)).into(userImageView);
            }
        } else if (!imageUrl.isEmpty()) {
            Glide.with(activity).load(imageUrl).into(userImageView);
        }

        // Watches edits for mention deletion, publish enabling and the triggers for @ and #
        // suggestions.
        postEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                System.out.println("Something with count start - " + i + " -- count -- " + i1 + " -- after -- " + i2 );
                // The third argument, i1, is the number of characters about to be replaced, so
                // this runs only when a single character is being deleted or overwritten.
                if(i1 == 1) {
                    String completeText = postEditText.getText().toString();
                    if (postEditText.getText().toString().contains("@")) {
                        if (postEditText.getSelectionEnd() != -1 && postEditText.getSelectionEnd() != 0) {
                            if (completeText.length() >= (postEditText.getSelectionEnd() - 1)) {
                                // Text left of the character being removed, searched for the last
                                // '@', which is where the mention under the cursor would start.
                                String stringToDeleteFrom = completeText.substring(0, postEditText.getSelectionEnd() - 1);
                                if (!stringToDeleteFrom.isEmpty() && stringToDeleteFrom.contains("@")) {
                                    int lastIndexOfAtBefore = stringToDeleteFrom.lastIndexOf("@");
                                    int cursorPos = postEditText.getSelectionEnd();
                                    int lastIndexOfAtAfter = -1;
                                    String matchedSubString = "";
                                    // The candidate mention runs from that '@' to the first space
                                    // at or after the cursor, or to the cursor if no space
                                    // follows. Example: "hi @Ann ok" with the cursor at 7 gives
                                    // lastIndexOfAtBefore 3 and matchedSubString "@Ann".
                                    if (completeText.indexOf(" ", cursorPos) != -1) {
                                        lastIndexOfAtAfter = completeText.indexOf(" ", cursorPos);
                                        matchedSubString = completeText.substring(lastIndexOfAtBefore, completeText.indexOf(" ", cursorPos));
                                    } else {
                                        matchedSubString = completeText.substring(lastIndexOfAtBefore, cursorPos);
                                    }
                                    System.out.println("Something with last index @ before - " + lastIndexOfAtBefore + "  -- " + cursorPos + "  -- " + matchedSubString);
                                    // Removes a whole mention when one of its characters is deleted
                                    for (int j = 0; j < mentionKeys.size(); j++) {
                                        // On a match the whole mention is cut out (end exclusive,
                                        // so the following space stays). "hi @Ann ok" becomes "hi
                                        // ok", the remaining keys are re-highlighted, and the
                                        // cursor goes to the end.
                                        if (mentionKeys.get(j).equals(matchedSubString)) {
                                            System.out.println("Something with last index @ after - " + lastIndexOfAtBefore + "  -- " + cursorPos + "  -- " + matchedSubString);
                                            StringBuilder stringBuilder = new StringBuilder(completeText);
                                            if (lastIndexOfAtAfter != -1) {
                                                stringBuilder.delete(lastIndexOfAtBefore, lastIndexOfAtAfter);
                                            } else {
                                                stringBuilder.delete(lastIndexOfAtBefore, cursorPos);
                                            }
                                            String updatedText = stringBuilder.toString();
                                            // setText replaces all spans, so the highlight of the
                                            // remaining mentions is rebuilt on the new text.
                                            SpannableStringBuilder coloredMention = generalHelper.colorHighlightKeywords(updatedText, mentionKeys);
                                            postEditText.setText(coloredMention);
                                            postEditText.setSelection(postEditText.getText().length());
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Publish is enabled only when the text, with tags stripped and trimmed, is
                // non-empty; text of only spaces keeps it disabled.
                if (generalHelper.stripHtmlTags(charSequence.toString().trim()).trim().length() == 0) {
                    postTextView.setEnabled(false);
                    postTextView.setTextColor(getResources().getColor(R.color.white_translucent));
                } else {
                    postTextView.setEnabled(true);
                    postTextView.setTextColor(getResources().getColor(R.color.white));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs after every edit and decides which suggestion flow applies from the
                // trimmed, tag-stripped text.
                String feedText = generalHelper.stripHtmlTags(editable.toString().trim());
                System.out.println("Something with feed post text - " + feedText);
                canRetryRequest = true;
                hashTagSearchActive = false;
                isMultiImage = false;
                hasUnsavedInput = false;
                System.out.println("Something with cursor start -  " + postEditText.getSelectionStart());
                System.out.println("Something with cursor end -  " + postEditText.getSelectionEnd());
                try {
                    // An empty editor drops the mention state; the lists are replaced by new empty
                    // ones, not cleared in place.
                    if (feedText.length() == 0) {
                        hashTagSearchActive = false;
                        clearIconView.setBackground(null);
                        if (!hasLink) {
                            linkPreviewLayout.setVisibility(View.GONE);
                        }
                        currentSuggestionText = "";
                        mentionIds = new ArrayList<>();
                        mentionNames = new ArrayList<>();
                        mentionKeys = new ArrayList<>();
                        taggedUserIds = new ArrayList<>();
                    } else {
                        //HASH TAG
                        String[] lastTextArgWithAt = feedText.split(" ");
                        if (lastTextArgWithAt.length > 0 && lastTextArgWithAt[lastTextArgWithAt.length-1] != null && lastTextArgWithAt[lastTextArgWithAt.length - 1].contains("@")) {
                            String[] afterAttherateSplit = lastTextArgWithAt[lastTextArgWithAt.length-1].split("@");
                            if (afterAttherateSplit.length > 1 && afterAttherateSplit[1] != null) {
                                String finalString = afterAttherateSplit[1];
                                int atIndex = feedText.lastIndexOf("@");
                                String stringToAppend = "";
                                // stringToAppend is the text before the last '@' minus the
                                // character just before it, e.g. "hello" for "hello @jo". An '@'
                                // at index 0 leaves it empty and avoids substring(0, -1).
                                if (atIndex > 0) {
                                    stringToAppend = feedText.substring(0, feedText.lastIndexOf("@") - 1);
                                }
                                System.out.println("Something with final string came here 1 -- " + finalString);
                                System.out.println("Something with final string stringToAppend -- " + stringToAppend);
                                searchUserTags(currentPage, finalString, "paginate_attendee_generic", stringToAppend);
                            }
                        } else if (feedText.substring(feedText.length()-1).equalsIgnoreCase("#")) {
                            //ONLY SHOW HASH TAG DROPDOWN WITHOUT ANY API CALL
                            postEditText.setThreshold(1); //will start working from first character
                            // The editor's item-click handler is detached when the adapter is
                            // rebuilt.
                            postEditText.setOnItemClickListener(null);
                            hashTagAdapter = null;
                            hashTagAdapter = new SuggestionAdapter(context, 0, hashTags, "hastag");
                            SuggestionAdapter.SuggestionFilter filter = (SuggestionAdapter.SuggestionFilter) hashTagAdapter.getFilter();
                            filter.start = postEditText.getSelectionStart()-1;
                            filter.end = postEditText.getSelectionStart();
                            hashTagAdapter.setCursorProvider(
                                    new SuggestionAdapter.CursorPositionProvider() {
                                        @Override
                                        public int getCursorPosition() {
                                            return postEditText.getSelectionStart();
                                        }
                                    });
                            postEditText.setTrigger("hastag");
                            postEditText.setAdapter(hashTagAdapter);
                        } else if (lastTextArgWithAt[lastTextArgWithAt.length - 1] == null || !lastTextArgWithAt[lastTextArgWithAt.length - 1].contains("#")) {
                            lastTextArgWithAt[lastTextArgWithAt.length - 1].contains("@");
                        }
                    }

                } catch (Exception e) {
                }
            }
        });
        // Publish builds the final text, saves the post, inserts an uploading placeholder into one
        // feed list, then closes everything.
        postTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String postText = postEditText.getText().toString();
                // Replace each mention with its @{name:id:...} token
                for(int i=0;i<mentionKeys.size();i++) {
                    Pattern MY_PATTERN = Pattern.compile(mentionKeys.get(i));
                    Matcher mat = MY_PATTERN.matcher(postText);
                    if (mat.find()) {
                        System.out.println("Something with matched key -- " + mat.group(0));
                        String mentionString = "@{" + mentionNames.get(i).replace("@", "") + ":id:" + mentionIds.get(i) + "}";
                        postText = postText.replaceAll(mat.group(0), mentionString);
                        if (!taggedUserIds.contains(mentionIds.get(i))) {
                            taggedUserIds.add(mentionIds.get(i));
                        }
                    }
                }

                hashTags2.clear();
                if(!postText.trim().isEmpty()) {
                    hashTags2.addAll(generalHelper.extractHashtags(postText));
                }

                // postType is forced to INTRO, and the time-based pendingPostId is given to both
                // the saved post and the placeholder.
                postType = "INTRO";
                pendingPostId = "" + generalHelper.getCurrentTime();
                String themeColor = generalHelper.getPref(Utility.THEME_COLOR);

                // The saved text is the tokenized text, trimmed and tag-stripped, with status
                // "Posting" and the theme color.
                feedPostSubmitter.save(pendingPostId,  generalHelper.stripHtmlTags(postText.trim()), "", "",
                        "", "", "", "", "", currentPostType, "", postType, "Posting","","","","","","",false,-1,-1,themeColor);

                // Because postType is always INTRO here, an INTRO feedType sends the placeholder
                // to the intro feed when its instance exists.
                if(postType.equals("INTRO") && feedType.equals("INTRO")) {
                    if (IntroFeedFragment.feedEventInstance != null) {
                        IntroFeedFragment.feedEventInstance.addUploadingFeed(pendingPostId, generalHelper.stripHtmlTags(postText.trim()), "", "",
                                "", "", "", "", "", currentPostType, "", postType, "Posting","","","","","","",mentionIds);
                    }
                }else {
                    // Otherwise the first custom tab with a listener whose name equals feedType,
                    // ignoring case, takes the placeholder if its postType is ADMIN or INTRO, or
                    // if its non-blank feedValue occurs in the text. Example: feedType "Intros"
                    // matches tab "intros" with postType "INTRO".
                    if (TabPagerFragment.customFeeds != null && TabPagerFragment.customFeeds.size() > 0) {
                        boolean isAdded = false;
                        for (int i = 0; i < TabPagerFragment.customFeeds.size(); i++) {
                            if (TabPagerFragment.customFeeds.get(i).notifyListener != null) {
                                if (TabPagerFragment.customFeeds.get(i).tabName.equalsIgnoreCase(feedType)) {
                                    if (TabPagerFragment.customFeeds.get(i).postType != null && !TabPagerFragment.customFeeds.get(i).postType.isEmpty()) {
                                        if (TabPagerFragment.customFeeds.get(i).postType.equals("ADMIN") || (!postType.isEmpty() && TabPagerFragment.customFeeds.get(i).postType.equals(postType)) || (TabPagerFragment.customFeeds.get(i).feedValue != null && !TabPagerFragment.customFeeds.get(i).feedValue.trim().isEmpty() && postText != null && !postText.isEmpty() && postText.trim().contains(TabPagerFragment.customFeeds.get(i).feedValue))) {
                                            TabPagerFragment.customFeeds.get(i).addUploadingFeed(pendingPostId, generalHelper.stripHtmlTags(postText.trim()), "", "",
                                                    "", "", "", "", "", currentPostType, "", postType, "Posting","","","","","","",mentionIds);
                                            isAdded = true;
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        // If no tab matched, or there are no custom tabs, the all-feed list
                        // receives the placeholder when its instance exists.
                        if (!isAdded) {
                            if (AllFeedFragment.allFeedInstance != null) {
                                AllFeedFragment.allFeedInstance.addUploadingFeed(pendingPostId, generalHelper.stripHtmlTags(postText.trim()), "", "",
                                        "", "", "", "", "", currentPostType, "", postType, "Posting","","","","","","",mentionIds);
                            }
                        }
                    } else {
                        if (AllFeedFragment.allFeedInstance != null) {
                            AllFeedFragment.allFeedInstance.addUploadingFeed(pendingPostId, generalHelper.stripHtmlTags(postText.trim()), "", "",
                                    "", "", "", "", "", currentPostType, "", postType, "Posting","","","","","","",mentionIds);
                        }
                    }
                }

                // Dismissing the dialog and finishing the activity both happen on publish, so the
                // composer closes fully.
                dialog.dismiss();
                finish();
            }
        });

        // Two underline views are swapped on focus change, each shown with focusAnimation; the
        // active one and the cursor and hint use the primary color.
        final View postEditTextInactive = dialog.findViewById(R.id.createIntroInactive);
        final View postEditTextActive = dialog.findViewById(R.id.createIntroActive);
        postEditTextActive.setBackgroundColor(Color.parseColor(generalHelper.getPref(Utility.PRIMARY_COLOR)));
        generalHelper.setCursorColor(postEditText, Color.parseColor(generalHelper.getPref(Utility.PRIMARY_COLOR)));
        generalHelper.setHintColor(Color.parseColor(generalHelper.getPref(Utility.PRIMARY_COLOR)), lookingInputLayout);
        postEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    postEditTextInactive.setVisibility(View.GONE);
                    postEditTextActive.setVisibility(View.VISIBLE);
                    postEditTextActive.startAnimation(focusAnimation);
                } else {
                    postEditTextActive.setVisibility(View.GONE);
                    postEditTextInactive.setVisibility(View.VISIBLE);
                    postEditTextInactive.startAnimation(focusAnimation);
                }
            }
        });

        // LOOK is highlighted at first, matching the default value of currentPostType.
        lookOptionLayout.setBackgroundColor(Color.parseColor(pendingCaptionText));
        // LOOK greys out the offering option, shows the looking-for icon, sets currentPostType to
        // LOOK and switches the hint.
        lookOptionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                discussionOptionLayout.setBackgroundColor(getResources().getColor(R.color.create_post_disabled_color));
                lookOptionLayout.setBackgroundColor(Color.parseColor(pendingCaptionText));
                galleryIcon.setVisibility(View.GONE);
                cameraIcon.setVisibility(View.VISIBLE);
                currentPostType = "LOOK";
                lookingInputLayout.setHint(lookingTxt);
            }
        });

        // Mirror of the LOOK handler: OFFER is highlighted, its icon shown, currentPostType set to
        // OFFER and the offering hint used.
        discussionOptionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                discussionOptionLayout.setBackgroundColor(Color.parseColor(pendingCaptionText));
                lookOptionLayout.setBackgroundColor(getResources().getColor(R.color.create_post_disabled_color));
                cameraIcon.setVisibility(View.GONE);
                galleryIcon.setVisibility(View.VISIBLE);
                currentPostType = "OFFER";
                lookingInputLayout.setHint(offeringTxt);
            }
        });

        // The dialog's toolbar becomes the action bar; its up arrow only dismisses the dialog and,
        // unlike publish, does not finish the activity.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }
}
