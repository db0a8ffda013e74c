/*
 * Shows the user's meetings in three swipeable tabs, with a toolbar holding the title, a timezone
 * picker and a venue image icon, plus a floating menu for starting a meeting or opening slot
 * settings. onCreateView reads the arguments, registers this instance in the static callbacks,
 * loads the helper and theme colour, and then calls initViews, which builds the pager, customises
 * the tabs and attaches every listener. The pager adapter, the past-meeting flag and the timezone
 * choice are shared state, and the popup and switch handlers reach the live pages through the
 * adapter by position. Order matters: the pager must have its adapter before setupWithViewPager,
 * and setupTabs must run after setupWithViewPager because only then do the tabs exist.
 */
package com.torritra.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.torritra.activity.FullScreenImageActivity;
import com.torritra.activity.MainActivityWithSidePanel;
import com.torritra.activity.SelectAttendeeGenericActivity;
import com.torritra.activity.SlotSettingsActivity;
import com.torritra.api.ApiClient;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.Utility;
import com.torritra.helper.floating_button.FloatingActionButton;
import com.torritra.helper.floating_button.FloatingActionMenu;
import com.torritra.helper.NetworkUtil;
import com.torritra.ifp.R;
import com.torritra.interfaces.MeetingDataHelper;
import com.torritra.interfaces.MeetingUpdateListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class GalleryFragment extends Fragment implements View.OnClickListener, MeetingUpdateListener , MeetingDataHelper {

    /**
     * Static references that point at the most recently created instance until it is destroyed,
     * set in onCreateView, so code elsewhere can reach it through the two interfaces; a newer
     * instance overwrites them.
     */
    public static MeetingUpdateListener primaryCallback;
    public static MeetingDataHelper secondaryCallback;
    public AppBarLayout appBarLayout;
    private View rootView;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private Context context;
    private Activity activity;
    /**
     * title, tab and cameFrom are filled from the argument bundle in onCreateView; the empty
     * defaults keep the equalsIgnoreCase checks from meeting null when no arguments were given.
     */
    private String title = "";
    private String tab = "";
    private String cameFrom = "";
    private Switch pastMeetingSwitch;
    private LinearLayout pastMeetingLayout;
    private TextView hidePastMeetingText;
    private Toolbar toolbar;
    private TextView toolbarTitle;
    private TextView toolbarTimezone;
    private ImageView venueLocationIcon;
    private ImageView sideBarIcon;
    private ImageView timezoneDropDownIcon;
    /**
     * Read once from preferences in onCreateView; every Color.parseColor(themeColor) call depends
     * on it being a parseable colour string, otherwise parseColor throws IllegalArgumentException.
     */
    private String themeColor;
    private GeneralHelper helper;
    private FloatingActionButton newMeetingFab;
    private FloatingActionButton slotSettingsFab;
    private FloatingActionMenu floatMenu;
    private RelativeLayout mainLayout;
    /**
     * Stays empty until setVenueImage supplies a non-empty file name; while it is empty, a tap on
     * the venue icon does nothing.
     */
    private String venueImage = "";
    /**
     * Decides which popup entry is highlighted; only a case-insensitive match with "My_timezone"
     * counts as the device timezone, and any other value counts as the event timezone.
     */
    private String timezoneSelection = "event_timezone";
    /**
     * Created on the first setupViewPager call and then kept; later calls attach it to a new
     * pager that has none and refresh the existing pages.
     */
    private MeetingsPagerAdapter pagerAdapter;
    /**
     * Starts true, is changed only by user taps on the switch, and is read by
     * MeetingsPagerAdapter.refreshFragments.
     */
    private boolean showPastMeetings = true;

    /**
     * Needs helper, themeColor, title, tab, activity and context already set, which onCreateView
     * does before calling it.
     */
    private void initViews(View view) {
        // Each time the view is built, the stored selected timezone is reset to the event
        // timezone, which matches the default value of timezoneSelection.
        helper.saveEncryptedString(Utility.SELECTED_TIMEZONE,helper.getPref(Utility.TIMEZONE));

        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(Color.parseColor(themeColor));

        pastMeetingLayout = (LinearLayout) view.findViewById(R.id.linearPastMeeting);
        pastMeetingSwitch = (Switch) view.findViewById(R.id.switchPastMeeting);
        hidePastMeetingText = (TextView) view.findViewById(R.id.tvHidePastMeeting);

        viewPager = (ViewPager) view.findViewById(R.id.container);
        mainLayout = (RelativeLayout) view.findViewById(R.id.relativeMain);
        newMeetingFab = (FloatingActionButton) view.findViewById(R.id.floatNewMeeting);
        slotSettingsFab = (FloatingActionButton) view.findViewById(R.id.floatSlotSettings);
        floatMenu = (FloatingActionMenu) view.findViewById(R.id.float_menu);

        hidePastMeetingText.setText(activity.getResources().getString(R.string.hide_past_meeting));
        pastMeetingSwitch.getTrackDrawable().setColorFilter(ContextCompat.getColor(activity, R.color.textLight1), PorterDuff.Mode.SRC_IN);
        pastMeetingSwitch.getThumbDrawable().setColorFilter(ContextCompat.getColor(activity, R.color.textPrimaryDark1), PorterDuff.Mode.SRC_IN);

        // Initial menu visibility follows connectivity; the tab check below can override it.
        if (NetworkUtil.isNetworkAvailable(context)) {
            floatMenu.setVisibility(View.VISIBLE);
        } else {
            floatMenu.setVisibility(View.GONE);
        }

        // The adapter must be in place before setCurrentItem and before setupWithViewPager, which
        // builds the tabs from the adapter's page titles.
        setupViewPager(viewPager,showPastMeetings);
        // The tab argument picks the start page: "ACCEPT" gives page 0 and forces the menu visible
        // whatever the network state, "REQUEST" gives page 1 and "DECLINE" gives page 2, both with
        // the menu hidden; any other value leaves page 0 and the network-based visibility.
        if (tab.equalsIgnoreCase("ACCEPT")) {
            viewPager.setCurrentItem(0);
            floatMenu.setVisibility(View.VISIBLE);
        } else if (tab.equalsIgnoreCase("REQUEST")) {
            viewPager.setCurrentItem(1);
            floatMenu.setVisibility(View.GONE);
        } else if (tab.equalsIgnoreCase("DECLINE")) {
            viewPager.setCurrentItem(2);
            floatMenu.setVisibility(View.GONE);
        }

        appBarLayout = (AppBarLayout) view.findViewById(R.id.appBar);

        tabLayout = (TabLayout) view.findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        // A limit of 3 on each side is more than the three pages need, so none of them is ever
        // dropped as an off-screen page.
        viewPager.setOffscreenPageLimit(3);
        tabLayout.setBackgroundColor(Color.parseColor(themeColor));
        toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        toolbarTimezone = (TextView) toolbar.findViewById(R.id.toolbar_timezone);
        toolbarTitle.setText(title);
        toolbarTitle.setTypeface(helper.loadFont(Utility.FONT_NAME)); // For Toolbar font.

        // setupTabs must follow setupWithViewPager, because getTabAt only returns the tabs created
        // from the adapter.
        setupTabs();


        venueLocationIcon = (ImageView) toolbar.findViewById(R.id.ivVenueLocation);
        // Builds the image address as base URL + "meeting_venue/" + event id + "/" + file name;
        // for example, event id 12 and file "a.png" give BASE_URL + "meeting_venue/12/a.png".
        venueLocationIcon.setOnClickListener(v -> {
            if(!venueImage.isEmpty()) {
                String imageUrl = ApiClient.BASE_URL + "meeting_venue/" + helper.getPref(Utility.EVENT_ID) + "/" + venueImage;
                Intent i = new Intent(activity, FullScreenImageActivity.class);
                i.putExtra("image_url", imageUrl);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(i);
            }
        });

        sideBarIcon = (ImageView) toolbar.findViewById(R.id.ivSideBar);
        timezoneDropDownIcon = (ImageView) toolbar.findViewById(R.id.ivTimezoneDropDown);
        timezoneDropDownIcon.setColorFilter(Color.WHITE);

        // When the device zone equals the event zone, both popup choices would be the same zone,
        // so the dropdown icon and the zone label are hidden.
        if(TimeZone.getDefault().getID().equalsIgnoreCase(helper.getPref(Utility.TIMEZONE))){
            timezoneDropDownIcon.setVisibility(View.GONE);
            toolbarTimezone.setVisibility(View.GONE);
        }
        // TimeZone.getTimeZone returns GMT for an ID it does not recognise, so an unknown stored
        // zone shows as "GMT" instead of failing.
        toolbarTimezone.setText(TimeZone.getTimeZone(helper.getPref(Utility.TIMEZONE)).getID());


        sideBarIcon.setOnClickListener(this);
        timezoneDropDownIcon.setOnClickListener(this);
        // The icon is hidden here, although its click listener stays attached.
        sideBarIcon.setVisibility(View.GONE);

        floatMenu.setMenuButtonColorNormal(Color.parseColor(themeColor));
        floatMenu.setMenuButtonColorPressed(Color.parseColor(themeColor));
        newMeetingFab.setColorNormal(Color.WHITE);
        slotSettingsFab.setColorNormal(Color.WHITE);
        newMeetingFab.setColorPressed(activity.getResources().getColor(R.color.ripple_color));
        slotSettingsFab.setColorPressed(activity.getResources().getColor(R.color.ripple_color));
        newMeetingFab.setLabelText(activity.getResources().getString(R.string.new_meeting));
        slotSettingsFab.setLabelText(activity.getResources().getString(R.string.slot_settings));
        newMeetingFab.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.new_meeting_fab));
        slotSettingsFab.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.settings_grey));
        newMeetingFab.setOnClickListener(this);
        slotSettingsFab.setOnClickListener(this);

        // Expanding the menu dims its background and the status bar; collapsing it restores the
        // theme colour. setStatusBarColor exists only from API 21, hence the version checks.
        floatMenu.setOnFloatingActionsMenuUpdateListener(new FloatingActionMenu.OnFloatingActionsMenuUpdateListener() {
            @Override
            public void onMenuCollapsed() {
                floatMenu.setBackgroundColor(Color.TRANSPARENT);
                if (Build.VERSION.SDK_INT >= 21) {
                    activity.getWindow().setStatusBarColor(Color.parseColor(themeColor));
                }
                floatMenu.collapse(true);
            }

            @Override
            public void onMenuExpanded() {
                floatMenu.setBackgroundColor(ContextCompat.getColor(activity, R.color.black_transparent));
                if (Build.VERSION.SDK_INT >= 21) {
                    activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, R.color.black_transparent));
                }
                floatMenu.collapse(false);
            }
        });

        // A touch on the pages while the menu is expanded collapses it and restores the colours;
        // returning false leaves the touch to the ViewPager, so swiping still works.
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (floatMenu.isExpanded()) {
                    floatMenu.setBackgroundColor(Color.TRANSPARENT);
                    if (Build.VERSION.SDK_INT >= 21) {
                        activity.getWindow().setStatusBarColor(Color.parseColor(themeColor));
                    }
                    floatMenu.collapse(true);
                }
                return false;
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


            }

            @Override
            public void onPageSelected(int position) {

                // Only the first page shows the floating menu, and every other position hides it;
                // connectivity is not checked when switching pages.
                switch (position) {

                    case 0:

                        floatMenu.setVisibility(View.VISIBLE);
                        break;

                    case 1:

                        floatMenu.setVisibility(View.GONE);
                        break;

                    case 2:

                        floatMenu.setVisibility(View.GONE);
                        break;

                    default:

                        floatMenu.setVisibility(View.GONE);
                        break;

                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The isPressed check ignores state changes made by setChecked in code, so only user taps
        // rebuild the pages.
        pastMeetingSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {

            if (buttonView.isPressed()) {
                // The switch hides past meetings: on hides them, off shows them.
                if (isChecked) {
                    showPastMeetings = false;
                    activity.invalidateOptionsMenu();
                    pastMeetingSwitch.getTrackDrawable().setColorFilter(Color.parseColor(themeColor), PorterDuff.Mode.SRC_IN);
                    pastMeetingSwitch.getThumbDrawable().setColorFilter(Color.parseColor(themeColor), PorterDuff.Mode.SRC_IN);

                } else {
                    showPastMeetings = true;
                    activity.invalidateOptionsMenu();
                    pastMeetingSwitch.getTrackDrawable().setColorFilter(ContextCompat.getColor(activity, R.color.textLight1), PorterDuff.Mode.SRC_IN);
                    pastMeetingSwitch.getThumbDrawable().setColorFilter(ContextCompat.getColor(activity, R.color.textPrimaryDark1), PorterDuff.Mode.SRC_IN);

                }

                // The adapter already exists at this point, so setupViewPager only pushes the new
                // showPastMeetings value into the pages. The tabs are then re-linked and
                // customised again, because setupWithViewPager recreates them without the custom
                // views.
                setupViewPager(viewPager,showPastMeetings);
                tabLayout.setupWithViewPager(viewPager);
                viewPager.setOffscreenPageLimit(3);
                setupTabs();

            }
        });

    }

    /**
     * Puts the three strings into the argument bundle, and onCreateView reads them back with empty
     * defaults; a missing argument therefore behaves like an empty string.
     */
    public static GalleryFragment newInstance(String title, String cameFrom, String tab) {

        GalleryFragment fragment = new GalleryFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("cameFrom", cameFrom);
        bundle.putString("tab", tab);
        fragment.setArguments(bundle);
        return fragment;

    }

    /**
     * Replaces each of the first three tabs with the custom_tab layout. The titles are chosen by
     * the same event-id test as in setupViewPager, so the two stay matched. It needs at least
     * three tabs: getTabAt returns null for a missing index, and setCustomView would then throw.
     */
    private void setupTabs() {

        String firstTabName, secondTabName, thirdTabName;
        if(helper.getPref(Utility.EVENT_ID).equalsIgnoreCase("624")){
            firstTabName = context.getResources().getString(R.string.my_meetings);
            secondTabName = context.getResources().getString(R.string.received);
            thirdTabName = context.getResources().getString(R.string.requested);

        }else{
            firstTabName = context.getResources().getString(R.string.timeline);
            secondTabName = context.getResources().getString(R.string.requests);
            thirdTabName = context.getResources().getString(R.string.sent_meetings);
        }

        /*Setup First Tab*/

        View tab1View = LayoutInflater.from(activity).inflate(R.layout.custom_tab, null);
        TextView tabText1 = (TextView) tab1View.findViewById(R.id.tabText);
        tabText1.setText(firstTabName);
        tabLayout.getTabAt(0).setCustomView(tab1View);

        /*Setup Second Tab*/

        View tab2View = LayoutInflater.from(activity).inflate(R.layout.custom_tab, null);
        TextView tabText2 = (TextView) tab2View.findViewById(R.id.tabText);
        tabText2.setText(secondTabName);
        // The count badge on the second tab is hidden, but it is tinted with the theme colour in
        // case it is shown.
        TextView tabNumber = (TextView) tab2View.findViewById(R.id.tabNumber);
        tabNumber.setVisibility(View.GONE);
        tabNumber.setTextColor(Color.parseColor(themeColor));
        tabLayout.getTabAt(1).setCustomView(tab2View);

        /*Setup Third Tab*/

        View tab3View = LayoutInflater.from(activity).inflate(R.layout.custom_tab, null);
        TextView tabText3 = (TextView) tab3View.findViewById(R.id.tabText);
        tabText3.setText(thirdTabName);
        tabLayout.getTabAt(2).setCustomView(tab3View);
    }

    /**
     * The first call creates the adapter with three MeetingListFragment pages; later calls attach
     * it to a recreated pager that has no adapter and call refreshFragments, which reads the
     * showPastMeetings field, so that field must be updated
     * before this is called.
     */
    private void setupViewPager(ViewPager viewPager,boolean showPastMeetings) {


        if(pagerAdapter == null){
            pagerAdapter = new MeetingsPagerAdapter(getChildFragmentManager());
            List<String> titles = new ArrayList<>();
            // The title choice must match the branch in setupTabs, because TabLayout first takes
            // its labels from these page titles.
            if(helper.getPref(Utility.EVENT_ID).equalsIgnoreCase("624")){
                titles.add(context.getResources().getString(R.string.my_meetings));
                titles.add(context.getResources().getString(R.string.received));
                titles.add(context.getResources().getString(R.string.requested));
            }else{
                titles.add(context.getResources().getString(R.string.timeline));
                titles.add(context.getResources().getString(R.string.requests));
                titles.add(context.getResources().getString(R.string.sent_meetings));
            }
            // The section keys are fixed whatever the titles are, so positions 0, 1 and 2 always
            // hold the timeline, requests and sent_meetings lists, which the casts by index
            // elsewhere rely on.
            List<String> sections = new ArrayList<>();
            sections.add("timeline");
            sections.add("requests");
            sections.add("sent_meetings");

            // Relies on both lists having exactly three entries, one title per section.
            for (int pos=0; pos<3; pos++){
                pagerAdapter.addFragment(new MeetingListFragment().withSection(sections.get(pos)), titles.get(pos));
            }

            viewPager.setAdapter(pagerAdapter);
        }else{
            if(viewPager.getAdapter() == null){
                viewPager.setAdapter(pagerAdapter);
            }
            pagerAdapter.refreshFragments();
        }
    }

    /**
     * Shows a full-width popup with the device and event timezones, opening it above or below the
     * dropdown icon depending on where that icon sits on screen. It dims the window behind and
     * highlights the current choice.
     */
    @SuppressLint("InflateParams")
    private void showTimezonePopup(final View view) {
        helper.hideKeyboard(activity);
        final PopupWindow popupWindow = new PopupWindow(view.getContext());
        LayoutInflater inflater = (LayoutInflater) view.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View menuLayout = inflater.inflate(R.layout.layout_popup_menu_schedule_timezone, null);
        popupWindow.setFocusable(true);

        popupWindow.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(menuLayout);
        // The icon's position in the window decides whether the popup opens upward or downward.
        final int position[] = new int[2];
        timezoneDropDownIcon.getLocationInWindow(position);
        int y = position[1]; // capture menu icon position.
        System.out.println("Position Y:" + y);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        boolean isTablet = context.getResources().getBoolean(R.bool.isTablet);
        // The threshold is 2.2/3 of the screen height on phones and 2.4/3 on tablets; for example,
        // a 1920-pixel-high phone gives (int)(1920*2.2/3) = 1408.
        int height = (int) (metrics.heightPixels * (isTablet ? 2.4 : 2.2) / 3); // threshold below which the popup opens upwards
        System.out.println("Height:" + height);
        int menuOffset = timezoneDropDownIcon.getHeight() - 20;
        int menu = popupWindow.getContentView().getMeasuredHeight();
        System.out.println("Menu:" + menu);
        // If the icon's bottom edge lies below the threshold, the popup is shifted up 400 pixels
        // on phones or 300 on tablets; otherwise it opens under the icon, raised by the icon
        // height minus 20.
        if ((y + timezoneDropDownIcon.getHeight()) > height) {
            popupWindow.showAsDropDown(timezoneDropDownIcon, 0, (isTablet ? -300 : -400));
            System.out.println("Open Top");

        } else {
            popupWindow.showAsDropDown(timezoneDropDownIcon, 0, -menuOffset);
            System.out.println("Open Bottom");
        }
        View container;
        // On API levels above 22 the window view is taken as the grandparent of the content and
        // otherwise as its parent; that view's layout params must be the popup's WindowManager
        // params for the dim flag to take effect.
        if (Build.VERSION.SDK_INT > 22) {
            container = (View) popupWindow.getContentView().getParent().getParent();
        } else {
            container = (View) popupWindow.getContentView().getParent();
        }
        WindowManager wm = (WindowManager) view.getContext().getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams p = (WindowManager.LayoutParams) container.getLayoutParams();
        // FLAG_DIM_BEHIND with dimAmount 0.3 darkens what lies behind the popup. updateViewLayout
        // only works once the popup is showing, so this must follow showAsDropDown.
        p.flags = p.flags | WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        p.dimAmount = 0.3f;
        wm.updateViewLayout(container, p);
        final TextView myTimezone = (TextView) popupWindow.getContentView().findViewById(R.id.tvMyTimeZone);
        final TextView eventTimezone = (TextView) popupWindow.getContentView().findViewById(R.id.tvEventTimeZone);
        myTimezone.setText(context.getResources().getString(R.string.my_timezone) + " (" + TimeZone.getDefault().getID() + ")");
        TimeZone eventSetTimeZone=TimeZone.getTimeZone(helper.getPref(Utility.TIMEZONE));
        eventTimezone.setText(context.getResources().getString(R.string.event_timezone)+" ("+eventSetTimeZone.getID()+")");

        // Highlights the entry matching timezoneSelection in the theme colour and gives the other
        // entry the primary text colour.
        if(timezoneSelection.equalsIgnoreCase("My_timezone")) {
            myTimezone.setTextColor(Color.parseColor(helper.getPref(Utility.THEME_COLOR)));
            eventTimezone.setTextColor(activity.getResources().getColor(R.color.textPrimary));
        }else{
            eventTimezone.setTextColor(Color.parseColor(helper.getPref(Utility.THEME_COLOR)));
            myTimezone.setTextColor(activity.getResources().getColor(R.color.textPrimary));
        }

        // Switching to the device timezone only works with a network connection; offline, the tap
        // is ignored and the popup stays open. Otherwise it stores the device zone ID, updates the
        // label and has each of the three pages reapply the timezone.
        myTimezone.setOnClickListener((View buttonView) -> {
            if (NetworkUtil.isNetworkAvailable(context)) {
                timezoneSelection = "My_timezone";
                myTimezone.setTextColor(Color.parseColor(helper.getPref(Utility.THEME_COLOR)));
                eventTimezone.setTextColor(activity.getResources().getColor(R.color.textPrimary));
                toolbarTimezone.setText(TimeZone.getDefault().getID());
                helper.saveEncryptedString(Utility.SELECTED_TIMEZONE,TimeZone.getDefault().getID());
                // The count check guarantees that indexes 0 to 2 exist before the casts; getItem
                // returns the stored page instances, so the live lists are the ones notified.
                if(pagerAdapter!=null && pagerAdapter.getCount()>2) {
                    ((MeetingListFragment) pagerAdapter.getItem(0)).onTimezoneChanged();
                    ((MeetingListFragment) pagerAdapter.getItem(1)).onTimezoneChanged();
                    ((MeetingListFragment) pagerAdapter.getItem(2)).onTimezoneChanged();
                }
                popupWindow.dismiss();
            }
        });
        // Choosing the event timezone needs no connectivity; it stores the event zone again and
        // notifies the same three pages.
        eventTimezone.setOnClickListener((View buttonView) -> {
            timezoneSelection = "event_timezone";
            eventTimezone.setTextColor(Color.parseColor(helper.getPref(Utility.THEME_COLOR)));
            myTimezone.setTextColor(activity.getResources().getColor(R.color.textPrimary));
            toolbarTimezone.setText(TimeZone.getTimeZone(helper.getPref(Utility.TIMEZONE)).getID());
            helper.saveEncryptedString(Utility.SELECTED_TIMEZONE,helper.getPref(Utility.TIMEZONE));
            if(pagerAdapter!=null && pagerAdapter.getCount()>2) {
                ((MeetingListFragment) pagerAdapter.getItem(0)).onTimezoneChanged();
                ((MeetingListFragment) pagerAdapter.getItem(1)).onTimezoneChanged();
                ((MeetingListFragment) pagerAdapter.getItem(2)).onTimezoneChanged();
            }
            popupWindow.dismiss();
        });
    }

    /**
     * Reached through primaryCallback after a meeting changes status: it updates the entry at pos
     * in the second page and reloads the first and third pages. Both steps are skipped unless the
     * adapter holds at least three pages.
     */
    @Override
    public void updateMeetingStatus(int pos, String meetingId, String accepted) {

        if(pagerAdapter!=null && pagerAdapter.getCount()>2){
            ((MeetingListFragment)pagerAdapter.getItem(1)).updateMeetingStatus(pos,meetingId,accepted);
        }
        if(pagerAdapter!=null && pagerAdapter.getCount()>2){
            ((MeetingListFragment)pagerAdapter.getItem(0)).refreshList();
            ((MeetingListFragment)pagerAdapter.getItem(2)).refreshList();
        }

        Log.e("Meet", cameFrom + accepted);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // The drawer cast requires the host activity to be MainActivityWithSidePanel,
            // otherwise a ClassCastException is thrown. In right-to-left locales the drawer sits
            // on the right edge, so the gravity follows the layout direction; below API 17 nothing
            // happens.
            case R.id.ivSideBar:

               /*For Supporting RTL Interface*/
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
                        if (((MainActivityWithSidePanel) activity).drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                            ((MainActivityWithSidePanel) activity).drawerLayout.closeDrawer(Gravity.RIGHT);
                        } else {
                            ((MainActivityWithSidePanel) activity).drawerLayout.openDrawer(Gravity.RIGHT);
                        }
                    } else {
                        if (((MainActivityWithSidePanel) activity).drawerLayout.isDrawerOpen(Gravity.LEFT)) {
                            ((MainActivityWithSidePanel) activity).drawerLayout.closeDrawer(Gravity.LEFT);
                        } else {
                            ((MainActivityWithSidePanel) activity).drawerLayout.openDrawer(Gravity.LEFT);
                        }
                    }
                }
                break;

            case R.id.ivTimezoneDropDown:
                showTimezonePopup(v);
                break;

            // Both menu actions first collapse the menu and restore the colours, so it is not left
            // expanded behind the next screen. When offline, they show the error in the first
            // child of the content view instead of starting an activity.
            case R.id.floatNewMeeting:

                floatMenu.collapse(true);
                floatMenu.setBackgroundColor(Color.TRANSPARENT);
                if (Build.VERSION.SDK_INT >= 21) {
                    activity.getWindow().setStatusBarColor(Color.parseColor(themeColor));
                }
                if (NetworkUtil.isNetworkAvailable(context)) {
                    Intent in = new Intent(activity, SelectAttendeeGenericActivity.class);
                    in.putExtra("cameFrom", "meeting");
                    in.putExtra("title", activity.getResources().getString(R.string.setup_meeting_with_msg2));
                    startActivity(in);
                } else {
                    ViewGroup viewGroup = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
                    helper.showToast(viewGroup, getResources().getString(R.string.internet_err));
                }
                break;

            case R.id.floatSlotSettings:

                floatMenu.collapse(true);
                floatMenu.setBackgroundColor(Color.TRANSPARENT);
                if (Build.VERSION.SDK_INT >= 21) {
                    activity.getWindow().setStatusBarColor(Color.parseColor(themeColor));
                }
                if (NetworkUtil.isNetworkAvailable(context)) {
                    Intent intentSchedule = new Intent(activity, SlotSettingsActivity.class);
                    startActivity(intentSchedule);
                } else {
                    ViewGroup viewGroup = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
                    helper.showToast(viewGroup, getResources().getString(R.string.internet_err));
                }

                break;

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // context, activity, the callbacks and helper must all be set before initViews, which uses
        // every one of them.
        context = getContext();
        activity = getActivity();
        primaryCallback = this;
        secondaryCallback = this;
        helper = new GeneralHelper(context);
        themeColor = helper.getPref(Utility.THEME_COLOR);

        Bundle b = getArguments();
        if (b != null) {
            title = b.getString("title", "");
            tab = b.getString("tab", "");
            cameFrom = b.getString("cameFrom", "");
        }

        // setHasOptionsMenu lets the options menu be rebuilt by the invalidateOptionsMenu calls in
        // the switch handler.
        setHasOptionsMenu(true);
        rootView = inflater.inflate(R.layout.fragment_my_meetings, container, false);
        // Must run before the action bar setup below, because the toolbar is only looked up inside
        // initViews.
        initViews(rootView);
        ((AppCompatActivity) activity).getSupportActionBar().hide();
        ((AppCompatActivity) activity).setSupportActionBar(toolbar);
        ((AppCompatActivity) activity).getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(helper.getPref(Utility.THEME_COLOR))));
        ((AppCompatActivity) activity).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((AppCompatActivity) activity).getSupportActionBar().setDisplayShowHomeEnabled(true);

        // When opened from the side panel or the notification list, the screen gets a hamburger
        // icon that toggles the drawer. Otherwise it gets a back arrow, and a blank title is
        // replaced by the default meetings string.
        if (cameFrom.equalsIgnoreCase("MainActivityWithSlidePanel") || cameFrom.equalsIgnoreCase("NotificationListAdapter")) {
            helper.log("came_from_screen", cameFrom);
            ((AppCompatActivity) activity).getSupportActionBar().setTitle(title);
            toolbar.setNavigationIcon(R.drawable.ic_hamburger);
            toolbarTitle.setText(title);
        } else {

            helper.log("came_from_screen", cameFrom);
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
            if (title == null || title.trim().isEmpty()) {
                ((AppCompatActivity) activity).getSupportActionBar().setTitle(context.getResources().getString(R.string.meetings_));
                toolbarTitle.setText(context.getResources().getString(R.string.meetings_));
            } else {
                ((AppCompatActivity) activity).getSupportActionBar().setTitle(title);
                toolbarTitle.setText(title);
            }
        }

        // The navigation click repeats the same cameFrom test: the drawer toggle for those two
        // sources and onBackPressed for every other one.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cameFrom.equalsIgnoreCase("MainActivityWithSlidePanel") || cameFrom.equalsIgnoreCase("NotificationListAdapter")) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
                            if (((MainActivityWithSidePanel) activity).drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                                ((MainActivityWithSidePanel) activity).drawerLayout.closeDrawer(Gravity.RIGHT);
                            } else {
                                ((MainActivityWithSidePanel) activity).drawerLayout.openDrawer(Gravity.RIGHT);
                            }
                        } else {
                            if (((MainActivityWithSidePanel) activity).drawerLayout.isDrawerOpen(Gravity.LEFT)) {
                                ((MainActivityWithSidePanel) activity).drawerLayout.closeDrawer(Gravity.LEFT);
                            } else {
                                ((MainActivityWithSidePanel) activity).drawerLayout.openDrawer(Gravity.LEFT);
                            }
                        }
                    }
                } else {
                    activity.onBackPressed();
                }
            }
        });

        return rootView;
    }

    /**
     * An empty value is ignored, so an earlier image and the icon's visibility are kept.
     * venueLocationIcon must already be set, so this is only valid after initViews, and a null
     * argument would throw.
     */
    @Override
    public void setVenueImage(String accepted) {
        if(!accepted.equalsIgnoreCase("")){
            venueImage = accepted;
            venueLocationIcon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (primaryCallback == this) {
            primaryCallback = null;
        }
        if (secondaryCallback == this) {
            secondaryCallback = null;
        }
    }

    /**
     * Holds a fixed, ordered list of page fragments and titles. getItem returns the stored
     * instances rather than new ones, which is what lets the outer fragment call methods on the
     * pages it created.
     */
    class MeetingsPagerAdapter extends FragmentPagerAdapter {

        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public MeetingsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Fragments and titles are always added together, so the two lists keep the same length
         * and index alignment.
         */
        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        /**
         * Loops over titles, which has the same length as fragments, and pushes the outer
         * fragment's current showPastMeetings value into each page. Each page must be a
         * MeetingListFragment for the cast to succeed.
         */
        public void refreshFragments(){
                if(titles!=null && titles.size()>0){
                    for (int pos = 0; pos < titles.size(); pos++) {
                        ((MeetingListFragment)fragments.get(pos)).setShowPastMeetings(showPastMeetings);
                    }
            }
        }

        @Override
        public Fragment getItem(int pos) {
            return fragments.get(pos);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int pos) {
            return titles.get(pos);
        }

        /**
         * POSITION_NONE tells the ViewPager, on any data-set change, that no page keeps its
         * position, so it rebuilds every page item rather than reusing them.
         */
        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }
    }

}
