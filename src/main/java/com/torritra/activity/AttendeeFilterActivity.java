/*
 * Builds the attendee and feed filter screen. It restores saved sort, checkbox and id-list choices
 * from encrypted preferences, lets the user change them, and on Apply writes them back and tells
 * the waiting list screen whether any filter is active. Each id list is edited through a working
 * copy: initViews copies every saved key into a matching "_tmp" key, and only the Apply branch of
 * onClick copies the "_tmp" values back onto the saved keys. The activity also puts itself in two
 * static listener fields, so other classes can call onFiltersSelected and saveFilterAndRefresh on
 * it. The "cameFrom" extra "feed_advance_filter" switches to a feed mode with like/comment sorting
 * and tags, and onCreate must load the helper, colours and extras before initViews reads them.
 */
package com.torritra.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.widget.CompoundButtonCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torritra.adapter.FilterFieldAdapter;
import com.torritra.fragment.TabPagerFragment;
import com.torritra.fragment.AttendeeFragment;
import com.torritra.ifp.R;
import com.torritra.interfaces.AttendeeFilterListener;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.Utility;
import com.torritra.helper.FilterHelper;
import com.torritra.helper.NetworkUtil;
import com.torritra.helper.LocaleHelper;
import com.torritra.models.statecall.offline.FilterField;
import com.torritra.reponsemodels.FilterData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Attendee filter for filter person,organisations, interests and rest filter options on Attendees listing
 **/

public class AttendeeFilterActivity extends AppCompatActivity implements View.OnClickListener, AttendeeFilterDetail.FilterResultListener, AttendeeFilterListener {

    /**
     * Set to this activity in onCreate, so other classes can reach onFiltersSelected without a
     * reference being passed in; nothing in this class clears it.
     */
    public static AttendeeFilterDetail.FilterResultListener filterDetailListener;
    /**
     * Set to this activity in onCreate as well, giving other classes a static route to
     * saveFilterAndRefresh.
     */
    public static AttendeeFilterListener filterChangeListener;
    private Toolbar toolbar;
    /**
     * Copied from AttendeeFragment's static callback in onCreate. When it is non-null, Apply saves
     * the attendee filters and reports "YES" or "NO" to it.
     */
    private AttendeeFilterCallback attendeeFilterCallback;
    /**
     * Copied from TabPagerFragment's static listener in onCreate. When it is non-null, Apply saves
     * the sort and the tag selection and reports to it. Both callbacks can be set at once, and
     * then both Apply branches run.
     */
    private AttendeeFilterCallback feedFilterCallback;
    /**
     * primaryColor and statusBarColor hold theme colour strings and are passed to
     * Color.parseColor, which throws on a malformed value. cameFromScreen stays "" unless the
     * "cameFrom" extra is given, and only "feed_advance_filter" (case-insensitive) changes
     * behaviour. memberGroupId is forwarded to the detail screens.
     */
    private String primaryColor, statusBarColor, cameFromScreen = "", memberGroupId = "";
    private GeneralHelper generalHelper;
    private TextView toolbarTitle, recentFilterText, sortFilterText, industryText, interestHeading, filterByHead, sortByHead, advanceFilterHead;
    private Typeface typeface;
    private ImageView industriesIcon, designationsIcon, organisationsIcon, interestsIcon, recentFilterIcon, sortFilterIcon, sortByLikeIcon,
            sortByCommentIcon, tagsIcon;
    private LinearLayout filtersLayout, activeUserLayout;
    private Button applyButton;
    private CardView recentFilterCard, sortFilterCard, sortByLikeCard, sortByCommentCard;
    private LinearLayout recentFilterLayout, sortFilterLayout, sortByMainLayout, filterByMainLayout, sortByFeedLayout, sortByLikeLayout, sortByCommentLayout;
    private TextView sortByLikeText, sortByCommentText;
    private LinearLayout industriesLayout, organisationsLayout, designationsLayout, interestsLayout, tagsLayout;
    private RecyclerView filtersList;
    private FilterFieldAdapter filterAdapter;
    /**
     * Dynamic fields shown in filtersList. The list starts empty and is replaced only by a
     * non-null "filters" extra. Its size counts when deciding whether the advanced filter section
     * is shown.
     */
    private List<FilterField> filterFields = new ArrayList<>();
    private View tagsDivider, industriesDivider, activeUserDivider;
    private View organisationDivider, designationDivider;
    private NestedScrollView scrollView;
    /**
     * These four hold the last non-empty values passed to onFiltersSelected. An empty argument
     * keeps the earlier value. The icon tints do not use them; they come from the "_tmp"
     * preferences.
     */
    private String selectedIndustry;
    private String selectedInterest;
    private String selectedDesignation;
    private String selectedOrganisation;
    private AppCompatCheckBox peopleViewedCheckBox, myConnectionsCheckBox, myFavouritesCheckBox, activeUsersCheckBox;
    /**
     * One tint list shared by all four checkboxes. initViews builds it with the theme colour for
     * the checked state.
     */
    private ColorStateList checkBoxTint;

    /**
     * 1 - Recent Filter
     * 2 - Asc Name Filter
     * 3 - Desc Name Filter
     * In the feed advance filter: 1 - Sort by likes, 2 - Sort by comments
     */
    private String selectedSort = "";

    /**
     * These mirror the four checkboxes through their change listeners, and Apply writes each as
     * "1" or "0". onCreate resets them to false before initViews restores the saved states.
     */
    private boolean peopleViewedChecked = false, myConnectionChecked = false, myFavouritesChecked = false, activeUsersChecked = false;
    /**
     * Holds the result of getLoggedInOnlyFlag. A value of 1 hides the active-users row and its
     * divider; any other value shows them.
     */
    private int activeUserSetting = 0;

    /**
     * Binds every view and sets up feed or attendee mode. It copies the saved id lists into "_tmp"
     * keys, restores the checkbox, icon and sort highlights from preferences, and wires the click
     * handlers. It needs generalHelper, typeface, primaryColor, cameFromScreen, memberGroupId and
     * filterFields, which onCreate sets just before calling it.
     */
    private void initViews() {
        toolbar = findViewById(R.id.toolbar_filter);
        toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getResources().getString(R.string.filters));
        toolbarTitle.setTypeface(typeface);

        industryText = findViewById(R.id.tvIndustry);
        industriesIcon = findViewById(R.id.ivIndustries);
        designationsIcon = findViewById(R.id.ivDesignations);
        organisationsIcon = findViewById(R.id.ivOrganizations);
        interestsIcon = findViewById(R.id.ivInterests);
        recentFilterIcon = findViewById(R.id.ivRecentFilter);
        sortFilterIcon = findViewById(R.id.ivSortFilter);
        sortByLikeIcon = findViewById(R.id.ivSortByLike);
        sortByCommentIcon = findViewById(R.id.ivSortByComment);
        filtersLayout = findViewById(R.id.linFilters);
        activeUserLayout = findViewById(R.id.linActiveUser);
        activeUserDivider = findViewById(R.id.activeUserDivider);

        scrollView = findViewById(R.id.nestedScroll);

        filtersList = findViewById(R.id.filters);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        filtersList.setLayoutManager(linearLayoutManager);
        // filtersList sits inside the NestedScrollView, so its own nested scrolling is turned off
        // and the outer view scrolls the whole page.
        filtersList.setNestedScrollingEnabled(false);
        // FilterHelper is prepared before the adapter is built over filterFields. filterFields
        // cannot be null here: it starts as an empty list and onCreate replaces it only with a
        // non-null extra, so the adapter is always created and attached.
        FilterHelper.getInstance(getApplicationContext()).prepare();
        //dynamic filters will display here
        if (filterFields != null || filterFields.size() > 0) {
            filterAdapter = new FilterFieldAdapter(this, getApplicationContext(), filterFields);
            filtersList.setAdapter(filterAdapter);
        }

        applyButton = findViewById(R.id.btnApply);



        // The toolbar becomes the action bar so the white back arrow shows. Its navigation click
        // closes the screen with the slide_close animation without copying any "_tmp" value onto
        // the saved keys. Unapplied edits are therefore dropped, and the next opening overwrites
        // the "_tmp" keys from the saved ones.
        setSupportActionBar(toolbar);
        Drawable upArrow = getResources().getDrawable(R.drawable.ic_arrow_back);
        upArrow.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setBackgroundColor(Color.parseColor(primaryColor));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(0, R.anim.slide_close);
            }
        });
        recentFilterCard = findViewById(R.id.cardRecentFilter);
        sortFilterCard = findViewById(R.id.cardSortFilter);

        recentFilterLayout = findViewById(R.id.linearRecentFilter);
        sortFilterLayout = findViewById(R.id.linearSortFilter);
        sortByLikeLayout = findViewById(R.id.linearSortByLike);
        sortByCommentLayout = findViewById(R.id.linearSortByComment);

        recentFilterText = findViewById(R.id.tvRecentFilter);
        sortFilterText = findViewById(R.id.tvSortFilter);
        filterByHead = findViewById(R.id.tvFilterByHead);
        sortByHead = findViewById(R.id.tvSortByHead);
        advanceFilterHead = findViewById(R.id.tvAdvanceFilterHead);
        sortByLikeText = findViewById(R.id.tvSortByLike);
        sortByCommentText = findViewById(R.id.tvSortByComment);

        recentFilterCard = findViewById(R.id.cardRecentFilter);
        sortFilterCard = findViewById(R.id.cardSortFilter);
        sortByCommentCard = findViewById(R.id.cardSortByComment);
        sortByLikeCard = findViewById(R.id.cardSortByLike);

        industriesLayout = findViewById(R.id.linearIndustries);
        organisationsLayout = findViewById(R.id.linearOrganizations);
        designationsLayout = findViewById(R.id.linearDesignations);
        interestsLayout = findViewById(R.id.linearInterests);
        interestHeading = findViewById(R.id.txtInterestHeading);
        tagsLayout = findViewById(R.id.linearTags);
        tagsIcon = findViewById(R.id.ivTags);
        interestHeading = findViewById(R.id.txtInterestHeading);
        peopleViewedCheckBox = findViewById(R.id.cbPeopleWhoViewedMe);
        myConnectionsCheckBox = findViewById(R.id.cbMyConnections);
        myFavouritesCheckBox = findViewById(R.id.cbMyFavourites);
        activeUsersCheckBox = findViewById(R.id.cbActiveUsers);

        sortByMainLayout = findViewById(R.id.linearSortByMain);
        sortByFeedLayout = findViewById(R.id.linearSortByMainFeed);
        filterByMainLayout = findViewById(R.id.linearFilterByMain);

        tagsDivider = findViewById(R.id.viewTags);
        industriesDivider = findViewById(R.id.underIndustries);
        organisationDivider = findViewById(R.id.underOrganisers);
        designationDivider = findViewById(R.id.underDesignation);
        activeUserLayout = findViewById(R.id.linActiveUser);
        activeUserDivider = findViewById(R.id.activeUserDivider);

        // getLoggedInOnlyFlag decides whether the active-users row is offered. For example, a flag
        // of 1 hides the row and its divider, and 0 shows both.
        activeUserSetting = generalHelper.getLoggedInOnlyFlag();
        if (activeUserSetting == 1) {
            activeUserLayout.setVisibility(View.GONE);
            activeUserDivider.setVisibility(View.GONE);
        } else {
            activeUserLayout.setVisibility(View.VISIBLE);
            activeUserDivider.setVisibility(View.VISIBLE);
        }

        activeUserSetting = generalHelper.getLoggedInOnlyFlag();
        if (activeUserSetting == 1) {
            activeUserLayout.setVisibility(View.GONE);
            activeUserDivider.setVisibility(View.GONE);
        } else {
            activeUserLayout.setVisibility(View.VISIBLE);
            activeUserDivider.setVisibility(View.VISIBLE);
        }
        // Feed mode swaps the attendee sort cards for the like/comment cards and hides the people
        // filters and the scroll view, keeping only the tags row. It first clears both
        // like/comment highlights; the saved choice is highlighted again at the end of initViews.
        if (cameFromScreen.equalsIgnoreCase("feed_advance_filter")) {
            sortByMainLayout.setVisibility(View.GONE);
            sortByFeedLayout.setVisibility(View.VISIBLE);

            filterByMainLayout.setVisibility(View.GONE);
            filterByHead.setVisibility(View.VISIBLE);
            filterByHead.setText(getText(R.string.advance_filter));
            sortByHead.setVisibility(View.VISIBLE);
            advanceFilterHead.setVisibility(View.GONE);

            industriesLayout.setVisibility(View.GONE);
            organisationsLayout.setVisibility(View.GONE);
            designationsLayout.setVisibility(View.GONE);
            interestsLayout.setVisibility(View.GONE);
            tagsDivider.setVisibility(View.GONE);
            industriesDivider.setVisibility(View.GONE);
            organisationDivider.setVisibility(View.GONE);
            designationDivider.setVisibility(View.GONE);
            tagsLayout.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.GONE);
            sortByCommentIcon.setColorFilter(getResources().getColor(R.color.textPrimary), PorterDuff.Mode.SRC_ATOP);
            // View.setBackground needs API 16 (JELLY_BEAN). On older devices the background is
            // left alone, and the card's state shows only through its tint and text colour.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                sortByCommentLayout.setBackground(null);
            }
            sortByCommentText.setTextColor(getResources().getColor(R.color.textPrimary));
            sortByLikeIcon.setColorFilter(getResources().getColor(R.color.textPrimary), PorterDuff.Mode.SRC_IN);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                sortByLikeLayout.setBackground(null);
            }
            sortByLikeText.setTextColor(getResources().getColor(R.color.textPrimary));
        }
        // Opens the tag picker with the screen mode, a localized title and type "FEED". In feed
        // mode it also passes the current "_tmp" tag list, so the picker starts from the unapplied
        // choices. When this screen comes back, onResume tints the tags icon again.
        tagsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AttendeeFilterActivity.this, CustomTagFilterActivity.class);
                intent.putExtra("cameFrom", cameFromScreen);
                intent.putExtra("title", getResources().getString(R.string.tags));
                intent.putExtra("type", "FEED");
                if (cameFromScreen.equalsIgnoreCase("feed_advance_filter")) {
                    intent.putExtra("selectedCategoryIds", generalHelper.getPref("selected_feed_custom_tag_tmp"));
                }
                startActivity(intent);
            }
        });

        applyButton.setBackgroundColor(Color.parseColor(primaryColor));

        //set temporary filter options just after opening this activity
        if (cameFromScreen.equalsIgnoreCase("feed_advance_filter")) {
            // Only feed mode copies the tag list. In attendee mode, selected_feed_custom_tag_tmp
            // keeps whatever value it already had.
            generalHelper.saveEncryptedString("selected_feed_custom_tag_tmp", generalHelper.getPref("selected_feed_custom_tag"));
        }
        // Copying the saved value into "_tmp" throws away any unapplied value left from an earlier
        // visit. The icon tints below and the Apply branch read only the "_tmp" keys, so this copy
        // must happen before them.
        generalHelper.saveEncryptedString("industry_ids_tmp", generalHelper.getPref("industry_ids"));
        generalHelper.saveEncryptedString("interests_ids_tmp", generalHelper.getPref("interests_ids"));
        generalHelper.saveEncryptedString("designation_ids_tmp", generalHelper.getPref("designation_ids"));
        generalHelper.saveEncryptedString("attendee_industry_ids_tmp", generalHelper.getPref("attendee_industry_ids"));
        generalHelper.saveEncryptedString("organisation_ids_tmp", generalHelper.getPref("organisation_ids"));

        //check for interest flag
        if (generalHelper.getPref("interest_is_active").equalsIgnoreCase("NO") || cameFromScreen.equalsIgnoreCase("feed_advance_filter")) {
            // The interests row is also hidden in feed mode, whatever interest_is_active says.
            interestsLayout.setVisibility(View.GONE);
        } else {
            interestsLayout.setVisibility(View.VISIBLE);
        }
        // The heading comes from the interest_name preference rather than a string resource, so it
        // follows whatever label is stored there.
        interestHeading.setText(generalHelper.getPref("interest_name"));

        // The four people-filter rows, the sort cards and Apply all share this activity's onClick,
        // which dispatches on the view id.
        industriesLayout.setOnClickListener(this);
        organisationsLayout.setOnClickListener(this);
        designationsLayout.setOnClickListener(this);
        interestsLayout.setOnClickListener(this);

        recentFilterCard.setOnClickListener(this);
        sortFilterCard.setOnClickListener(this);

        sortByLikeCard.setOnClickListener(this);
        sortByCommentCard.setOnClickListener(this);

        applyButton.setOnClickListener(this);

        //apply checkbox color
        checkBoxTint = new ColorStateList(
                new int[][]{
                        new int[]{-android.R.attr.state_checked},
                        new int[]{android.R.attr.state_checked}
                },
                new int[]{
                        Color.parseColor("#BDBDBD"), // unchecked
                        Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR))// checked
                }
        );
        // The tint is set through CompoundButtonCompat so it also applies on platform versions
        // without native button tinting.
        CompoundButtonCompat.setButtonTintList(peopleViewedCheckBox, checkBoxTint);
        CompoundButtonCompat.setButtonTintList(myConnectionsCheckBox, checkBoxTint);
        CompoundButtonCompat.setButtonTintList(myFavouritesCheckBox, checkBoxTint);
        CompoundButtonCompat.setButtonTintList(activeUsersCheckBox, checkBoxTint);


        // These listeners are attached before the saved states are restored below, so
        // setChecked(true) on restore also sets the matching boolean. setChecked(false) on a box
        // that is already unchecked fires nothing, which is why onCreate resets the booleans to
        // false first.
        peopleViewedCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                peopleViewedChecked = isChecked;
            }
        });
        myConnectionsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                myConnectionChecked = isChecked;
            }
        });
        myFavouritesCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                myFavouritesChecked = isChecked;
            }
        });

        activeUsersCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                activeUsersChecked = isChecked;
            }
        });
        //check for industry flag
        if (generalHelper.getPref("industry_is_active").equalsIgnoreCase("NO") || cameFromScreen.equalsIgnoreCase("feed_advance_filter")) {
            industriesLayout.setVisibility(View.GONE);
        } else {
            industriesLayout.setVisibility(View.VISIBLE);
        }

        // The industry label comes from the industry_name preference, like the interest heading.
        industryText.setText(generalHelper.getPref("industry_name"));
        // Each checkbox is restored from its own preference. "1" checks it; any other value,
        // including "", leaves it unchecked.
        if (generalHelper.getPref("filter_people_viewed").equalsIgnoreCase("1")) {
            peopleViewedCheckBox.setChecked(true);
        } else {
            peopleViewedCheckBox.setChecked(false);
        }
        if (generalHelper.getPref("filter_my_connection").equalsIgnoreCase("1")) {
            myConnectionsCheckBox.setChecked(true);
        } else {
            myConnectionsCheckBox.setChecked(false);
        }
        if (generalHelper.getPref("filter_my_favourites").equalsIgnoreCase("1")) {
            myFavouritesCheckBox.setChecked(true);
        } else {
            myFavouritesCheckBox.setChecked(false);
        }
        if (generalHelper.getPref("filter_active_users").equalsIgnoreCase("1")) {
            activeUsersCheckBox.setChecked(true);
        } else {
            activeUsersCheckBox.setChecked(false);
        }

        //set color of filter after saving
        if (!generalHelper.getPref("industry_ids_tmp").isEmpty() && !generalHelper.getPref("industry_ids_tmp").equals("[]")) {
            // A list counts as selected when its "_tmp" value is neither "" nor "[]". For example,
            // "[4]" tints the icon with primaryColor, while "[]" or "" gives textPrimary. Note
            // that attendee_industry_ids_tmp drives the interests icon.
            industriesIcon.setColorFilter(Color.parseColor(primaryColor), PorterDuff.Mode.SRC_IN);
        } else {
            industriesIcon.setColorFilter(getResources().getColor(R.color.textPrimary), PorterDuff.Mode.SRC_IN);
        }
        if (!generalHelper.getPref("attendee_industry_ids_tmp").isEmpty() && !generalHelper.getPref("attendee_industry_ids_tmp").equals("[]")) {
            interestsIcon.setColorFilter(Color.parseColor(primaryColor), PorterDuff.Mode.SRC_IN);
        } else {
            interestsIcon.setColorFilter(getResources().getColor(R.color.textPrimary), PorterDuff.Mode.SRC_IN);
        }
        if (!generalHelper.getPref("designation_ids_tmp").isEmpty() && !generalHelper.getPref("designation_ids_tmp").equals("[]")) {
            designationsIcon.setColorFilter(Color.parseColor(primaryColor), PorterDuff.Mode.SRC_IN);
        } else {
            designationsIcon.setColorFilter(getResources().getColor(R.color.textPrimary), PorterDuff.Mode.SRC_IN);
        }
        if (!generalHelper.getPref("organisation_ids_tmp").isEmpty() && !generalHelper.getPref("organisation_ids_tmp").equals("[]")) {
            organisationsIcon.setColorFilter(Color.parseColor(primaryColor), PorterDuff.Mode.SRC_IN);
        } else {
            organisationsIcon.setColorFilter(getResources().getColor(R.color.textPrimary), PorterDuff.Mode.SRC_IN);
        }
        if (!generalHelper.getPref("selected_feed_custom_tag_tmp").isEmpty() && !generalHelper.getPref("selected_feed_custom_tag_tmp").equals("[]")) {
            tagsIcon.setColorFilter(Color.parseColor(primaryColor), PorterDuff.Mode.SRC_IN);
        } else {
            tagsIcon.setColorFilter(getResources().getColor(R.color.textPrimary), PorterDuff.Mode.SRC_IN);
        }

        //set Sort Filter
        if (generalHelper.getPref("selected_sort").equalsIgnoreCase("1")) {

            // Restoring "1" highlights the recent card by giving its layout the card_border
            // background. onClick later uses getBackground() == null to tell whether a card is on,
            // so the background is the state as well as the look.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                recentFilterLayout.setBackground(getResources().getDrawable(R.drawable.card_border));
                sortFilterLayout.setBackground(null);
            }
            recentFilterIcon.setColorFilter(Color.parseColor(primaryColor), PorterDuff.Mode.SRC_IN);
            sortFilterIcon.setColorFilter(getResources().getColor(R.color.textPrimary), PorterDuff.Mode.SRC_IN);
            recentFilterText.setTextColor(Color.parseColor(primaryColor));
            sortFilterText.setTextColor(getResources().getColor(R.color.event_feed_recently_joined));

            selectedSort = "1";
        } else if (generalHelper.getPref("selected_sort").equalsIgnoreCase("2")) {
            // Restoring "2" puts the ascending name sort back: sortActive becomes true and
            // sortDescending false, while sortOrder keeps its initial 1. The next tap on the sort
            // card therefore switches to descending.
            sortActive = true;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                sortFilterLayout.setBackground(getResources().getDrawable(R.drawable.card_border));
                recentFilterLayout.setBackground(null);
            }
            sortFilterIcon.setColorFilter(Color.parseColor(primaryColor), PorterDuff.Mode.SRC_IN);
            recentFilterIcon.setColorFilter(getResources().getColor(R.color.textPrimary), PorterDuff.Mode.SRC_IN);
            sortFilterText.setTextColor(Color.parseColor(primaryColor));
            recentFilterText.setTextColor(getResources().getColor(R.color.textPrimary));

            sortFilterIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_sort_asc));
            sortDescending = false;
            selectedSort = "2";
        } else if (generalHelper.getPref("selected_sort").equalsIgnoreCase("3")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                sortFilterLayout.setBackground(getResources().getDrawable(R.drawable.card_border));
                recentFilterLayout.setBackground(null);
            }
            sortFilterIcon.setColorFilter(Color.parseColor(primaryColor), PorterDuff.Mode.SRC_IN);
            recentFilterIcon.setColorFilter(getResources().getColor(R.color.textPrimary), PorterDuff.Mode.SRC_IN);
            sortFilterText.setTextColor(Color.parseColor(primaryColor));
            recentFilterText.setTextColor(getResources().getColor(R.color.textPrimary));
            // Restoring "3" sets sortOrder to 0 with sortActive true, so the next tap on the sort
            // card clears the sort.
            sortOrder = 0;
            sortFilterIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_sort_desc));
            sortActive = true;
            selectedSort = "3";
        }

        //show all filters layout and advance filter header
        if (tagsLayout.getVisibility() == View.GONE && industriesLayout.getVisibility() == View.GONE
                && interestsLayout.getVisibility() == View.GONE && filterFields.size() == 0) {
            // The advanced section is hidden only when the tags, industries and interests rows are
            // all gone and there are no dynamic fields.
            advanceFilterHead.setVisibility(View.GONE);
            filtersLayout.setVisibility(View.GONE);
        } else {
            // In feed mode the tags row is visible, so the section stays shown, but its heading is
            // hidden.
            if (cameFromScreen.equalsIgnoreCase("feed_advance_filter")) {
                advanceFilterHead.setVisibility(View.GONE);
            } else {
                advanceFilterHead.setVisibility(View.VISIBLE);
            }
            filtersLayout.setVisibility(View.VISIBLE);
        }
        // Offline, the filter-by and advanced sections are hidden whatever was decided above,
        // leaving only the sort cards. This check runs after the visibility logic so that it has
        // the last word.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            filterByHead.setVisibility(View.GONE);
            filterByMainLayout.setVisibility(View.GONE);
            advanceFilterHead.setVisibility(View.GONE);
            filtersLayout.setVisibility(View.GONE);
        }

        //feed advance filter: highlight the saved like / comment sort
        if (cameFromScreen.equalsIgnoreCase("feed_advance_filter")) {
            // In feed mode the same selected_sort preference means "1" for likes and "2" for
            // comments. This block overrides the attendee-card restore above, which also read that
            // key, and selectedSort ends with the same value either way.
            if (generalHelper.getPref("selected_sort").equalsIgnoreCase("1")) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    sortByLikeLayout.setBackground(getResources().getDrawable(R.drawable.card_border));
                    // card_border is cast to GradientDrawable so its stroke can be recoloured to
                    // the theme colour at 1dp. The cast requires that drawable resource to be a
                    // shape drawable.
                    GradientDrawable drawable = (GradientDrawable) sortByLikeLayout.getBackground();
                    drawable.setStroke((int) getResources().getDimension(R.dimen._1dp), Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
                    sortByCommentLayout.setBackground(null);
                }
                sortByLikeIcon.setColorFilter(Color.parseColor(primaryColor), PorterDuff.Mode.SRC_IN);
                sortByCommentIcon.setColorFilter(getResources().getColor(R.color.textPrimary), PorterDuff.Mode.SRC_ATOP);
                sortByLikeText.setTextColor(Color.parseColor(primaryColor));
                sortByCommentText.setTextColor(getResources().getColor(R.color.textPrimary));

                selectedSort = "1";
            } else if (generalHelper.getPref("selected_sort").equalsIgnoreCase("2")) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    sortByCommentLayout.setBackground(getResources().getDrawable(R.drawable.card_border));
                    GradientDrawable drawable = (GradientDrawable) sortByCommentLayout.getBackground();
                    drawable.setStroke((int) getResources().getDimension(R.dimen._1dp), Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
                    sortByLikeLayout.setBackground(null);
                }
                sortByCommentIcon.setColorFilter(Color.parseColor(primaryColor), PorterDuff.Mode.SRC_ATOP);
                sortByLikeIcon.setColorFilter(getResources().getColor(R.color.textPrimary), PorterDuff.Mode.SRC_IN);
                sortByCommentText.setTextColor(Color.parseColor(primaryColor));
                sortByLikeText.setTextColor(getResources().getColor(R.color.textPrimary));

                selectedSort = "2";
            }
        }
    }

    @Override
    public void onFiltersSelected(String industry, String interest, String designation, String organisation) {
        // Implements AttendeeFilterDetail.FilterResultListener. Each argument must be non-null,
        // since isEmpty is called on it, and an empty string means nothing was chosen. The
        // argument-based tints are set first, but the "_tmp" checks after them decide the final
        // colour. An icon stays highlighted while its "_tmp" list is non-empty, even when its
        // argument was "".
        if (!industry.isEmpty()) {
            selectedIndustry = industry;
            industriesIcon.setColorFilter(Color.parseColor(primaryColor), PorterDuff.Mode.SRC_IN);
        } else {
            industriesIcon.setColorFilter(getResources().getColor(R.color.textPrimary), PorterDuff.Mode.SRC_IN);
        }
        if (!interest.isEmpty()) {
            selectedInterest = interest;
            interestsIcon.setColorFilter(Color.parseColor(primaryColor), PorterDuff.Mode.SRC_IN);
        } else {
            interestsIcon.setColorFilter(getResources().getColor(R.color.textPrimary), PorterDuff.Mode.SRC_IN);
        }
        if (!designation.isEmpty()) {
            selectedDesignation = designation;
            designationsIcon.setColorFilter(Color.parseColor(primaryColor), PorterDuff.Mode.SRC_IN);
        } else {
            designationsIcon.setColorFilter(getResources().getColor(R.color.textPrimary), PorterDuff.Mode.SRC_IN);
        }
        if (!organisation.isEmpty()) {
            selectedOrganisation = organisation;
            organisationsIcon.setColorFilter(Color.parseColor(primaryColor), PorterDuff.Mode.SRC_IN);
        } else {
            organisationsIcon.setColorFilter(getResources().getColor(R.color.textPrimary), PorterDuff.Mode.SRC_IN);
        }
        //for each result selected, check if temp filter exists, any one exists change color right away
        if (!generalHelper.getPref("industry_ids_tmp").isEmpty() && !generalHelper.getPref("industry_ids_tmp").equals("[]")) {
            industriesIcon.setColorFilter(Color.parseColor(primaryColor), PorterDuff.Mode.SRC_IN);
        } else {
            industriesIcon.setColorFilter(getResources().getColor(R.color.textPrimary), PorterDuff.Mode.SRC_IN);
        }
        if (!generalHelper.getPref("attendee_industry_ids_tmp").isEmpty() && !generalHelper.getPref("attendee_industry_ids_tmp").equals("[]")) {
            interestsIcon.setColorFilter(Color.parseColor(primaryColor), PorterDuff.Mode.SRC_IN);
        } else {
            interestsIcon.setColorFilter(getResources().getColor(R.color.textPrimary), PorterDuff.Mode.SRC_IN);
        }
        if (!generalHelper.getPref("designation_ids_tmp").isEmpty() && !generalHelper.getPref("designation_ids_tmp").equals("[]")) {
            designationsIcon.setColorFilter(Color.parseColor(primaryColor), PorterDuff.Mode.SRC_IN);
        } else {
            designationsIcon.setColorFilter(getResources().getColor(R.color.textPrimary), PorterDuff.Mode.SRC_IN);
        }
        if (!generalHelper.getPref("organisation_ids_tmp").isEmpty() && !generalHelper.getPref("organisation_ids_tmp").equals("[]")) {
            organisationsIcon.setColorFilter(Color.parseColor(primaryColor), PorterDuff.Mode.SRC_IN);
        } else {
            organisationsIcon.setColorFilter(getResources().getColor(R.color.textPrimary), PorterDuff.Mode.SRC_IN);
        }
        if (!generalHelper.getPref("selected_feed_custom_tag_tmp").isEmpty() && !generalHelper.getPref("selected_feed_custom_tag_tmp").equals("[]")) {
            tagsIcon.setColorFilter(Color.parseColor(primaryColor), PorterDuff.Mode.SRC_IN);
        } else {
            tagsIcon.setColorFilter(getResources().getColor(R.color.textPrimary), PorterDuff.Mode.SRC_IN);
        }


        System.out.println("Something with industry - " + selectedIndustry + "interest - " + selectedInterest
                + " --  desgination -- " + selectedDesignation + " -- organisation -- " + selectedOrganisation);
    }

    @Override
    public void saveFilterAndRefresh(String value, String type, String name) {
        //save the filter selected and refresh the adapter to show the design
        FilterHelper.getInstance(getApplicationContext()).saveFilter("ATTENDEE", type, value, name, !value.equalsIgnoreCase(""));
        if (filterAdapter != null) {
            filterAdapter.notifyDataSetChanged();
        }
    }

    // Sort Filter Variables
    boolean sortDescending = true;
    /**
     * A value of 1 means a tap on an ascending sort card moves it to descending; 0 means
     * descending is showing and the next tap clears it. sortDescending (initially true, and set
     * true again by every recent-card tap) stops the ascending-to-descending step. sortActive,
     * declared further down and false by default, marks the sort card as in use.
     */
    private int sortOrder = 1;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnApply:
                if (attendeeFilterCallback != null) {
                    // selectedSort is saved as it is, so "" removes any saved sort.
                    generalHelper.saveEncryptedString("selected_sort", selectedSort);
                    //save checkbox states
                    if (peopleViewedChecked) {
                        generalHelper.saveEncryptedString("filter_people_viewed", "1");
                    } else {
                        generalHelper.saveEncryptedString("filter_people_viewed", "0");
                    }
                    if (myConnectionChecked) {
                        generalHelper.saveEncryptedString("filter_my_connection", "1");
                    } else {
                        generalHelper.saveEncryptedString("filter_my_connection", "0");
                    }
                    if (myFavouritesChecked) {
                        generalHelper.saveEncryptedString("filter_my_favourites", "1");
                    } else {
                        generalHelper.saveEncryptedString("filter_my_favourites", "0");
                    }
                    if (activeUsersChecked) {
                        generalHelper.saveEncryptedString("filter_active_users", "1");
                    } else {
                        generalHelper.saveEncryptedString("filter_active_users", "0");
                    }
                    // Each "_tmp" list is parsed as a JSON array only to check its length. "[]" is
                    // saved as "", so an empty selection reads as no filter, while "[7,9]" (length
                    // 2) is copied as it is. An empty "_tmp" string leaves the saved key
                    // untouched. jsonArray is reused across all five blocks.
                    JSONArray jsonArray = null;
                    if (generalHelper.getPref("industry_ids_tmp") != null && !generalHelper.getPref("industry_ids_tmp").isEmpty()) {
                        try {
                            jsonArray = new JSONArray(generalHelper.getPref("industry_ids_tmp"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            jsonArray = null;
                        }
                        if (jsonArray.length() <= 0) {
                            generalHelper.saveEncryptedString("industry_ids", "");
                        } else {
                            generalHelper.saveEncryptedString("industry_ids", generalHelper.getPref("industry_ids_tmp"));
                        }
                    }
                    if (generalHelper.getPref("interests_ids_tmp") != null && !generalHelper.getPref("interests_ids_tmp").isEmpty()) {
                        try {
                            jsonArray = new JSONArray(generalHelper.getPref("interests_ids_tmp"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            jsonArray = null;
                        }
                        if (jsonArray.length() <= 0) {
                            generalHelper.saveEncryptedString("interests_ids", "");
                        } else {
                            generalHelper.saveEncryptedString("interests_ids", generalHelper.getPref("interests_ids_tmp"));
                        }
                    }
                    if (generalHelper.getPref("designation_ids_tmp") != null && !generalHelper.getPref("designation_ids_tmp").isEmpty()) {
                        try {
                            jsonArray = new JSONArray(generalHelper.getPref("designation_ids_tmp"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            jsonArray = null;
                        }
                        if (jsonArray.length() <= 0) {
                            generalHelper.saveEncryptedString("designation_ids", "");
                        } else {
                            generalHelper.saveEncryptedString("designation_ids", generalHelper.getPref("designation_ids_tmp"));
                        }
                    }
                    if (generalHelper.getPref("attendee_industry_ids_tmp") != null && !generalHelper.getPref("attendee_industry_ids_tmp").isEmpty()) {
                        try {
                            jsonArray = new JSONArray(generalHelper.getPref("attendee_industry_ids_tmp"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            jsonArray = null;
                        }
                        if (jsonArray.length() <= 0) {
                            generalHelper.saveEncryptedString("attendee_industry_ids", "");
                        } else {
                            generalHelper.saveEncryptedString("attendee_industry_ids", generalHelper.getPref("attendee_industry_ids_tmp"));
                        }
                    }
                    if (generalHelper.getPref("organisation_ids_tmp") != null && !generalHelper.getPref("organisation_ids_tmp").isEmpty()) {
                        try {
                            jsonArray = new JSONArray(generalHelper.getPref("organisation_ids_tmp"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            jsonArray = null;
                        }
                        if (jsonArray.length() <= 0) {
                            generalHelper.saveEncryptedString("organisation_ids", "");
                        } else {
                            generalHelper.saveEncryptedString("organisation_ids", generalHelper.getPref("organisation_ids_tmp"));
                        }
                    }
                    //tell the attendee list whether any filter is applied
                    FilterHelper filterHelper = FilterHelper.getInstance(getApplicationContext());
                    filterHelper.refresh();
                    List<FilterData> listAll = filterHelper.getFilters("ATTENDEE");

                    // Reports "NO" only when every saved attendee preference is at its empty value
                    // and FilterHelper has no ATTENDEE filters. That means sort "", all four
                    // checkboxes "0" and the four id lists "". Any one set value, such as
                    // filter_my_favourites "1", gives "YES". The preferences compared here were
                    // written just above, so they reflect this Apply.
                    if (generalHelper.getPref("selected_sort").equalsIgnoreCase("") &&
                            generalHelper.getPref("filter_people_viewed").equalsIgnoreCase("0") &&
                            generalHelper.getPref("filter_my_favourites").equalsIgnoreCase("0") &&
                            generalHelper.getPref("filter_active_users").equalsIgnoreCase("0") &&
                            generalHelper.getPref("filter_my_connection").equalsIgnoreCase("0") &&
                            generalHelper.getPref("industry_ids").equalsIgnoreCase("") &&
                            generalHelper.getPref("attendee_industry_ids").equalsIgnoreCase("") &&
                            generalHelper.getPref("designation_ids").equalsIgnoreCase("") &&
                            generalHelper.getPref("organisation_ids").equalsIgnoreCase("") &&
                            (listAll == null || listAll.size() <= 0)) {
                        attendeeFilterCallback.setFilterApplied("NO");
                    } else {
                        attendeeFilterCallback.setFilterApplied("YES");
                    }
                }
                // The feed branch saves the same selectedSort and copies the tag list from its
                // "_tmp" key, writing "" when that key is empty; a "[]" tag value is copied as it
                // is. It reports "NO" only when the sort, the tag list and the four saved id lists
                // are all "". Those id lists are whatever the saved keys already hold, since this
                // branch does not copy them.
                if (feedFilterCallback != null) {
                    generalHelper.saveEncryptedString("selected_sort", selectedSort);
                    if (generalHelper.getPref("selected_feed_custom_tag_tmp") != null && !generalHelper.getPref("selected_feed_custom_tag_tmp").equalsIgnoreCase("")) {
                        generalHelper.saveEncryptedString("selected_feed_custom_tag", generalHelper.getPref("selected_feed_custom_tag_tmp"));
                    } else {
                        generalHelper.saveEncryptedString("selected_feed_custom_tag", "");
                    }
                    if ((generalHelper.getPref("industry_ids").equalsIgnoreCase("")) &&
                            (generalHelper.getPref("attendee_industry_ids").equalsIgnoreCase("")) &&
                            (generalHelper.getPref("selected_sort").equalsIgnoreCase("")) &&
                            (generalHelper.getPref("designation_ids").equalsIgnoreCase("")) &&
                            (generalHelper.getPref("organisation_ids").equalsIgnoreCase("")) &&
                            (generalHelper.getPref("selected_feed_custom_tag").equalsIgnoreCase(""))) {
                        feedFilterCallback.setFilterApplied("NO");
                    } else {
                        feedFilterCallback.setFilterApplied("YES");
                    }
                }
                // Runs for Apply whether or not either callback is set. With neither set, nothing
                // is saved before the screen closes.
                finish();
                break;
            case R.id.linearIndustries:
                // Each row opens AttendeeFilterDetail with a "selectedFilter" value naming the
                // list. All rows except industries also pass memberGroupId as
                // attendee_member_grp_id.
                Intent intent = new Intent(AttendeeFilterActivity.this, AttendeeFilterDetail.class);
                intent.putExtra("selectedFilter", "industry");
                startActivity(intent);
                break;
            case R.id.linearDesignations:
                intent = new Intent(AttendeeFilterActivity.this, AttendeeFilterDetail.class);
                intent.putExtra("selectedFilter", "designation");
                intent.putExtra("attendee_member_grp_id", memberGroupId);
                startActivity(intent);
                break;
            case R.id.linearOrganizations:
                intent = new Intent(AttendeeFilterActivity.this, AttendeeFilterDetail.class);
                intent.putExtra("selectedFilter", "organisation");
                intent.putExtra("attendee_member_grp_id", memberGroupId);
                startActivity(intent);
                break;
            case R.id.linearInterests:
                intent = new Intent(AttendeeFilterActivity.this, AttendeeFilterDetail.class);
                intent.putExtra("selectedFilter", "interest");
                intent.putExtra("attendee_member_grp_id", memberGroupId);
                startActivity(intent);
                break;

            case R.id.cardRecentFilter:
                // The recent card toggles, and a null background means it is off. Turning it on
                // sets selectedSort to "1" and clears the sort card's background on API 16+, so at
                // most one of the two cards shows a border. Turning it off sets "". Either way
                // sortDescending becomes true, while sortActive and sortOrder keep their values.
                if (recentFilterLayout.getBackground() == null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        recentFilterLayout.setBackground(getResources().getDrawable(R.drawable.card_border));
                        GradientDrawable drawable = (GradientDrawable) recentFilterLayout.getBackground();
                        drawable.setStroke((int) getResources().getDimension(R.dimen._1dp), Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
                        sortFilterLayout.setBackground(null);
                    }
                    recentFilterIcon.setColorFilter(Color.parseColor(primaryColor), PorterDuff.Mode.SRC_IN);
                    sortFilterIcon.setColorFilter(getResources().getColor(R.color.textPrimary), PorterDuff.Mode.SRC_IN);
                    recentFilterText.setTextColor(Color.parseColor(primaryColor));
                    sortFilterText.setTextColor(getResources().getColor(R.color.event_feed_recently_joined));

                    selectedSort = "1";
                } else {
                    recentFilterIcon.setColorFilter(getResources().getColor(R.color.textPrimary), PorterDuff.Mode.SRC_IN);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        recentFilterLayout.setBackground(null);
                    }
                    recentFilterText.setTextColor(getResources().getColor(R.color.textPrimary));
                    selectedSort = "";
                }
                sortDescending = true;
                break;
            case R.id.cardSortFilter:
                // Starting from off, the sort card goes through three taps. Tap one (background
                // null) shows ascending with selectedSort "2", sortActive true and sortDescending
                // false. Tap two, with sortOrder 1, shows the descending icon and sets sortOrder 0
                // and selectedSort "3". Tap three, with sortOrder 0, removes the border and tint,
                // brings back the ascending icon, and sets selectedSort "", sortOrder 1 and
                // sortActive false. The early returns skip the break with the same effect.
                if (sortFilterLayout.getBackground() == null) {
                    sortActive = true;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        sortFilterLayout.setBackground(getResources().getDrawable(R.drawable.card_border));
                        GradientDrawable drawable = (GradientDrawable) sortFilterLayout.getBackground();
                        drawable.setStroke((int) getResources().getDimension(R.dimen._1dp), Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
                        recentFilterLayout.setBackground(null);
                    }
                    sortFilterIcon.setColorFilter(Color.parseColor(primaryColor), PorterDuff.Mode.SRC_IN);
                    recentFilterIcon.setColorFilter(getResources().getColor(R.color.textPrimary), PorterDuff.Mode.SRC_IN);
                    sortFilterText.setTextColor(Color.parseColor(primaryColor));
                    recentFilterText.setTextColor(getResources().getColor(R.color.textPrimary));

                    sortFilterIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_sort_asc));
                    sortDescending = false;
                    selectedSort = "2";
                    return;
                }
                if (sortActive) {
                    if (sortOrder == 1) {
                        // When sortDescending is true, this tap returns without changing anything.
                        if (!sortDescending) {
                            sortOrder = 0;
                            sortFilterIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_sort_desc));
                            sortActive = true;
                            selectedSort = "3";
                            return;
                        }
                        return;
                    } else {
                        sortOrder = 1;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            sortFilterLayout.setBackground(null);
                            sortFilterIcon.setColorFilter(getResources().getColor(R.color.textPrimary), PorterDuff.Mode.SRC_IN);
                            sortFilterText.setTextColor(getResources().getColor(R.color.textPrimary));
                        }
                        sortFilterIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_sort_asc));
                        sortActive = false;
                        sortDescending = false;
                        selectedSort = "";
                    }
                }
                break;
            case R.id.cardSortByLike:
                // The like and comment cards act as a pair of exclusive toggles. Turning one on
                // clears the other's background and sets selectedSort to "1" for likes or "2" for
                // comments. Tapping the highlighted card again turns it off and sets "". Only feed
                // mode shows these cards.
                if (sortByLikeLayout.getBackground() == null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        sortByLikeLayout.setBackground(getResources().getDrawable(R.drawable.card_border));
                        GradientDrawable drawable = (GradientDrawable) sortByLikeLayout.getBackground();
                        drawable.setStroke((int) getResources().getDimension(R.dimen._1dp), Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
                        sortByCommentLayout.setBackground(null);
                    }
                    sortByLikeIcon.setColorFilter(Color.parseColor(primaryColor), PorterDuff.Mode.SRC_IN);
                    sortByCommentIcon.setColorFilter(getResources().getColor(R.color.textPrimary), PorterDuff.Mode.SRC_ATOP);
                    sortByLikeText.setTextColor(Color.parseColor(primaryColor));
                    sortByCommentText.setTextColor(getResources().getColor(R.color.textPrimary));

                    selectedSort = "1";
                } else {
                    sortByLikeIcon.setColorFilter(getResources().getColor(R.color.textPrimary), PorterDuff.Mode.SRC_IN);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        sortByLikeLayout.setBackground(null);
                    }
                    sortByLikeText.setTextColor(getResources().getColor(R.color.textPrimary));
                    selectedSort = "";
                }
                break;
            case R.id.cardSortByComment:
                // Mirrors the like card, with "2" for comments. Its icon uses SRC_ATOP where the
                // like icon uses SRC_IN.
                if (sortByCommentLayout.getBackground() == null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        sortByCommentLayout.setBackground(getResources().getDrawable(R.drawable.card_border));
                        GradientDrawable drawable = (GradientDrawable) sortByCommentLayout.getBackground();
                        drawable.setStroke((int) getResources().getDimension(R.dimen._1dp), Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
                        sortByLikeLayout.setBackground(null);
                    }
                    sortByCommentIcon.setColorFilter(Color.parseColor(primaryColor), PorterDuff.Mode.SRC_ATOP);
                    sortByLikeIcon.setColorFilter(getResources().getColor(R.color.textPrimary), PorterDuff.Mode.SRC_IN);
                    sortByCommentText.setTextColor(Color.parseColor(primaryColor));
                    sortByLikeText.setTextColor(getResources().getColor(R.color.textPrimary));

                    selectedSort = "2";
                } else {
                    sortByCommentIcon.setColorFilter(getResources().getColor(R.color.textPrimary), PorterDuff.Mode.SRC_ATOP);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        sortByCommentLayout.setBackground(null);
                    }
                    sortByCommentText.setTextColor(getResources().getColor(R.color.textPrimary));
                    selectedSort = "";
                }
                break;

        }
    }

    /**
     * True while the sort card shows ascending or descending. The first sort-card tap sets it, as
     * does restoring "2" or "3", and the third tap of the cycle clears it.
     */
    boolean sortActive;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new GeneralHelper(this).applyLanguage(this, this);
        setContentView(R.layout.activity_filter);
        filterDetailListener = this;
        filterChangeListener = this;
        // The callbacks are read from the fragments' static fields once, at creation. A fragment
        // that sets its field later is not seen by this instance.
        if (AttendeeFragment.attendeeFilterCallback != null) {
            attendeeFilterCallback = AttendeeFragment.attendeeFilterCallback;
        }
        if (TabPagerFragment.filterListener != null) {
            feedFilterCallback = TabPagerFragment.filterListener;
        }
        generalHelper = new GeneralHelper(getApplicationContext());
        typeface = generalHelper.loadFont(Utility.FONT_NAME);
        primaryColor = generalHelper.getPref(Utility.THEME_COLOR);
        statusBarColor = generalHelper.getPref(Utility.STATUS_BAR_COLOR);
        // Lays the content out behind the system bars. On API 21+ the status bar is coloured with
        // statusBarColor; setStatusBarColor only takes effect with
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and FLAG_TRANSLUCENT_STATUS cleared.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(Color.parseColor(statusBarColor));
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

            }
        }
        // These are reset every time the activity is created. The real starting values come from
        // preferences in initViews, partly through the checkbox listeners.
        selectedSort = "";
        peopleViewedChecked = false;
        myConnectionChecked = false;
        myFavouritesChecked = false;
        activeUsersChecked = false;
        //get extras
        Bundle b = getIntent().getExtras();
        if (b != null) {
            // Each extra is read only when present, so a missing key keeps its default: "" for
            // memberGroupId and cameFromScreen, and an empty list for filterFields.
            if (b.get("attendee_member_grp_id") != null) {
                memberGroupId = b.getString("attendee_member_grp_id", "");
            }
            if (b.get("cameFrom") != null) {
                cameFromScreen = b.getString("cameFrom", "");
            }
            if (b.get("type") != null) {
                b.getString("type", "");
            }
            if (b.get("filters") != null) {
                // The "filters" extra must be a serialized ArrayList of FilterField, because the
                // cast here is unchecked.
                filterFields = (ArrayList<FilterField>) b.getSerializable("filters");
            }
        }
        //initialise views
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // LocaleHelper.onAttach runs again on every resume, in addition to attachBaseContext.
        LocaleHelper.applyLocale(this);
        //remove the color on comeback without save, by checking the temporary variable
        if (tagsIcon != null) {
            if (generalHelper.getPref("selected_feed_custom_tag_tmp").equalsIgnoreCase("")) {
                tagsIcon.setColorFilter(null);
            } else {
                tagsIcon.setColorFilter(Color.parseColor(new GeneralHelper(this).getPref(Utility.THEME_COLOR)));
            }
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        // The base context is wrapped by LocaleHelper before anything else uses it, so the
        // activity's resources come from the context LocaleHelper returns.
        super.attachBaseContext(LocaleHelper.applyLocale(base));
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity in the default case. Nothing is applied, so
        // "_tmp" edits are dropped just as with the toolbar arrow.
        super.onBackPressed();
        AttendeeFilterActivity.this.finish();

    }


    //----------------- Inner interface -----------------

    public interface AttendeeFilterCallback {
        /**
         * Implemented by the list screens. Apply passes "YES" when any filter or sort is saved and
         * "NO" otherwise.
         */
        void setFilterApplied(String isFilterApplied);
    }
}
