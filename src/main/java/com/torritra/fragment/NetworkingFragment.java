/*
 * Shows an event's agenda as a horizontal date strip above a tabbed pager of track pages, reading
 * sessions from a local Realm store and refreshing that store from the "agenda_list_v2" API.
 * onCreateView reads arguments and preferences, then initViews builds the toolbar, the listeners
 * and two Realm change listeners before calling loadSelectableDates. That method reads the stored
 * date list, bindDateStrip fills the strip and picks a day, and loadAgendaForDate runs a query
 * whose change listener groups the results by track in setupTrackPages. When no stored dates exist
 * or the data is not yet synced, fetchAgendaFromServer writes the response into Realm and saves
 * the returned date list, which leads back into bindDateStrip. The fields shouldSync, isSynced,
 * isFirstLoad and dateOverridden are shared by every step and decide whether the next pass fetches
 * again, rebuilds the strip or keeps the day the user chose; date picks, filter results and
 * timezone switches reset them and start the chain over.
 */
package com.torritra.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.torritra.activity.MainActivityWithSidePanel;
import com.torritra.activity.SpeakerFilterActivity;
import com.torritra.adapter.DateSelectAdapter;
import com.torritra.api.ApiCallback2;
import com.torritra.api.ApiService2;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.LoadingDialog;
import com.torritra.helper.NetworkUtil;
import com.torritra.helper.Utility;
import com.torritra.helper.WrapContentLinearLayoutManager;
import com.torritra.ifp.R;
import com.torritra.interfaces.AttendeeChangeListener;
import com.torritra.models.BodyParameterClass;
import com.torritra.models.statecall.StateCallResponse;
import com.torritra.models.statecall.offline.Agenda;
import com.torritra.models.statecall.offline.AgendaEventWiseDate;
import com.torritra.models.statecall.offline.ScheduleDate;
import com.torritra.models.statecall.offline.SpeakerAgendaModel;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmList;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Implements the date-pick and filter callbacks so that DateSelectAdapter and
 * SpeakerFilterActivity can reach it through the static dateSelectListener and filterListener
 * fields set in onCreateView; the ViewPager page callbacks only refresh the pager adapter.
 */
public class NetworkingFragment extends Fragment implements View.OnClickListener, DateSelectAdapter.DateSelectListener, ViewPager.OnPageChangeListener, AttendeeChangeListener, SpeakerFilterActivity.FilterAppliedListener {


    private View rootView;
    private Toolbar toolbar;
    private Context context;
    private Activity activity;
    private Typeface typeface;
    private TimeZone eventTimeZone;
    /**
     * Passed as the filtering argument when a day is picked in onCalendarDateChanged, so a chosen
     * day stays inside an applied tag filter until the filter is cleared or reset.
     */
    private boolean isFilterApplied = false;

    private LinearLayout emptyLayout, clearFilterLayout;
    private ImageView emptyIconView, emptyImage, sideBarIcon, timezoneDropDown;
    private TextView emptyText, titleView, timezoneView;
    private SwipeRefreshLayout swipeRefresh;

    /**
     * Read from the "cameFrom" argument; the value "MainActivityWithSlidePanel", compared ignoring
     * case, makes navigation toggle the side drawer instead of going back.
     */
    private String cameFrom = "";
    private String title = "";
    private String themeColor;

    private DateSelectAdapter dateAdapter;
    private RecyclerView dateRecycler;
    /**
     * Static, so it always points at the most recently created instance, because onCreateView
     * assigns this on every view creation.
     */
    public static DateSelectAdapter.DateSelectListener dateSelectListener;
    /**
     * Static like dateSelectListener and likewise overwritten with the newest instance in
     * onCreateView.
     */
    public static SpeakerFilterActivity.FilterAppliedListener filterListener;

    private WrapContentLinearLayoutManager layoutManager;
    private TextView monthInfoView;
    /**
     * Day in yyyy-MM-dd form, formatted with an English locale so the digits match the stored
     * agenda date strings; it is reset to the current day from helper.getCurrentTime on refresh,
     * filter changes and timezone changes.
     */
    private String selectedDate;

    /**
     * Holds the sessions copied out of the current query results before setupTrackPages groups
     * them; both change listeners clear it before refilling it.
     */
    private RealmList<Agenda> agendaList = new RealmList<>();
    /**
     * shouldSync makes the next server response replace the stored date list; isSynced stops the
     * change listeners from fetching again until some action resets it; isFirstLoad makes only the
     * first successful response of this instance run the extra cleanup block; dateOverridden means
     * a specific day is chosen, so the strip is not rebuilt and the query is narrowed to that day.
     */
    private boolean shouldSync = true, isSynced = false,
            isFirstLoad = true, dateOverridden = false;

    private ViewPager viewPager;
    /**
     * pendingDate is the day filteredListener reloads while dateOverridden is set and is cleared
     * on every calendar pick; timezoneId is the zone sent with the last request and is handed to
     * each track page.
     */
    private String pendingDate = "", timezoneId = "";
    private TabLayout tabLayout;
    /**
     * Static, and set to null by both change listeners just before setupTrackPages builds a new
     * one.
     */
    public static TrackPagerAdapter trackPagerAdapter;

    private AgendaEventWiseDate eventWiseDate;
    private Realm realm;
    private RealmChangeListener agendaListener, filteredListener;
    /**
     * Unfiltered and filtered result sets of the agenda query; loadAgendaForDate assigns one of
     * them and first calls removeAllChangeListeners() on both, so only the listener for the current mode is handed a
     * fresh result set.
     */
    private RealmResults<Agenda> agendaResults, filteredResults;
    private ApiService2 apiService;

    /**
     * Either "event_timezone" or "My_timezone"; fetchAgendaFromServer compares it ignoring case to
     * choose between the device zone and the event zone preference.
     */
    private String timezoneMode = "event_timezone";

    private GeneralHelper helper;
    /**
     * Reused for every speaker entry inside the response loop in fetchAgendaFromServer.
     */
    private SpeakerAgendaModel speakerAgenda;


    /**
     * Expects helper, activity, context, themeColor and cameFrom to be set already, which
     * onCreateView does before calling it; the typeface applied to the title is the one loaded in
     * onCreateView.
     */
    private void initViews(View rootView) {
        toolbar = rootView.findViewById(R.id.toolbar);
        titleView = rootView.findViewById(R.id.toolbar_title);
        timezoneView = rootView.findViewById(R.id.toolbar_timezone);
        emptyLayout = rootView.findViewById(R.id.lin_no_search_result_found);
        emptyImage = rootView.findViewById(R.id.imgEmpty);
        // emptyImage searches the whole root view while emptyIconView searches only inside
        // emptyLayout, both for the imgEmpty id; different branches below set icons on one or the
        // other.
        emptyIconView = emptyLayout.findViewById(R.id.imgEmpty);
        emptyText = emptyLayout.findViewById(R.id.txtEmpty);

        ((AppCompatActivity) activity).getSupportActionBar().hide();
        ((AppCompatActivity) activity).setSupportActionBar(toolbar);
        ((AppCompatActivity) activity).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        // Same cameFrom test as the navigation click handler below, so the icon shown matches what
        // a tap does.
        toolbar.setNavigationIcon(cameFrom.equalsIgnoreCase("MainActivityWithSlidePanel") ? R.drawable.ic_hamburger : R.drawable.ic_arrow_back);
        titleView.setText(title);
        titleView.setTypeface(typeface);

        sideBarIcon = rootView.findViewById(R.id.ivSideBar);
        timezoneDropDown = rootView.findViewById(R.id.ivTimezoneDropDown);
        timezoneDropDown.setColorFilter(Color.WHITE);

        // When the device zone ID equals the event zone preference ignoring case, for example both
        // are the same region ID, there is no second zone to offer, so the dropdown and the zone
        // label are hidden.
        if (TimeZone.getDefault().getID().equalsIgnoreCase(helper.getPref(Utility.TIMEZONE))) {
            timezoneDropDown.setVisibility(View.GONE);
            timezoneView.setVisibility(View.GONE);
        }


        clearFilterLayout = rootView.findViewById(R.id.linearClearFilter);

        sideBarIcon.setOnClickListener(this);
        helper.resetSortAndTagPrefs();

        // TimeZone.getTimeZone returns GMT for an ID it does not recognise, so the label shows
        // either the stored event zone ID or "GMT".
        timezoneView.setText(TimeZone.getTimeZone(helper.getPref(Utility.TIMEZONE)).getID());

        timezoneDropDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimezonePopup(v);
            }
        });


        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In a right-to-left locale the drawer sits on the right edge, otherwise on the
                // left; on API levels below 17 a tap does nothing when the screen came from the
                // side panel.
                if (cameFrom.equalsIgnoreCase("MainActivityWithSlidePanel")) {
                    if (Build.VERSION.SDK_INT >= 17) {
                        if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL)

                        {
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


        dateRecycler = rootView.findViewById(R.id.recycleSelectDate);
        monthInfoView = rootView.findViewById(R.id.tvMonthInfo);


        swipeRefresh = rootView.findViewById(R.id.swipeSchedule);
        // Color.parseColor throws IllegalArgumentException if the stored theme colour is not a
        // valid colour string, so this and the later parseColor calls need that preference to be
        // set.
        swipeRefresh.setColorSchemeColors(Color.parseColor(helper.getPref(Utility.THEME_COLOR)));

        tabLayout = rootView.findViewById(R.id.tabLayoutScheduleTrack);
        viewPager = rootView.findViewById(R.id.viewPagerSchedule);

        tabLayout.setSelectedTabIndicatorColor(Color.parseColor(helper.getPref(Utility.THEME_COLOR)));
        // Unselected tab titles use the light text colour and the selected one uses the theme
        // colour.
        tabLayout.setTabTextColors(context.getResources().getColor(R.color.textLight1), Color.parseColor(themeColor));
        toolbar.setBackgroundColor(Color.parseColor(themeColor));

        typeface = helper.loadFont(Utility.FONT_NAME);
        helper.loadFont(Utility.FONT_NAME);


        dateRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

        });

        // Horizontal, not reversed, so the date strip scrolls sideways in list order.
        layoutManager = new WrapContentLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        dateRecycler.setLayoutManager(layoutManager);

        // The initial day is the helper's current time formatted as yyyy-MM-dd; bindDateStrip
        // later falls back to the first stored date when this day is not in the list.
        long currentTimeMillis = helper.getCurrentTime();

        Date date = new Date(currentTimeMillis);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", new Locale("en"));
        selectedDate = formatter.format(date);

        // Both start true so the first server response replaces the stored dates and runs the
        // first-load cleanup.
        shouldSync = true;
        isFirstLoad = true;

        realm = Realm.getDefaultInstance();

        if (realm.isInTransaction()) {
            realm.cancelTransaction();
        }

        // Runs only while the fragment is attached: with usable, non-empty results it copies them
        // into agendaList and rebuilds the track pages; otherwise it hides tabs and pager and
        // shows an offline icon when there is no network or a "no agenda" icon when online. It
        // then fetches from the server once if not synced and calls removeAllChangeListeners() on agendaResults while the
        // realm is open.
        agendaListener = new RealmChangeListener() {
            @Override
            public void onChange(Object o) {
                if (isAdded()) {


                    if (agendaResults != null && agendaResults.isLoaded() && agendaResults.isValid() && agendaResults.size() > 0) {
                        agendaList.clear();
                        agendaList.addAll(agendaResults);
                        // Dropped here because setupTrackPages always builds a fresh adapter from
                        // the new list.
                        trackPagerAdapter = null;

                        setupTrackPages(viewPager, agendaList);
                        // ViewPager treats any limit below 1 as 1, so neighbouring pages are still
                        // kept.
                        viewPager.setOffscreenPageLimit(0);
                        // Done after the adapter is set so the tabs take their titles from
                        // getPageTitle.
                        tabLayout.setupWithViewPager(viewPager);

                        viewPager.setVisibility(View.VISIBLE);
                        emptyImage.setVisibility(View.GONE);
                        emptyText.setText("");
                    } else {
                        if (!NetworkUtil.isNetworkAvailable(activity)) {
                            tabLayout.setVisibility(View.GONE);
                            viewPager.setVisibility(View.GONE);
                            emptyImage.setImageResource(R.drawable.internet);
                            emptyText.setText(activity.getResources().getString(R.string.internet_err));
                        } else {

                            tabLayout.setVisibility(View.GONE);
                            viewPager.setVisibility(View.GONE);
                            emptyImage.setImageResource(R.drawable.session_empty_icon);
                            emptyText.setText(activity.getResources().getString(R.string.no_agenda_assigned));
                        }

                        emptyText.setTextColor(getResources().getColor(R.color.textPrimaryDark1));
                        emptyImage.setVisibility(View.VISIBLE);
                    }
                    // Passes shouldSync so the response may also replace the stored dates;
                    // isSynced becomes true on success or error, so this fetch runs once per
                    // reset.
                    if (!isSynced) {
                        if (NetworkUtil.isNetworkAvailable(context)) {
                            fetchAgendaFromServer(selectedDate, shouldSync, false);
                        }
                    }
                    if (realm != null && !realm.isClosed()) {
                        if (agendaResults != null) {
                            agendaResults.removeAllChangeListeners();
                        }
                    }

                }
            }
        };

        // Works like agendaListener for the tag-filtered query: with no day chosen it collects the
        // distinct days of the filtered sessions, shows the first of them and stores those days as
        // the strip; with a day chosen it reloads pendingDate, or selectedDate when pendingDate is
        // empty.
        filteredListener = new RealmChangeListener() {
            @Override
            public void onChange(Object o) {
                if (isAdded()) {

                    if (filteredResults != null && filteredResults.isLoaded() && filteredResults.isValid() && filteredResults.size() > 0) {
                        agendaList.clear();

                        System.out.println("Something with realm result filter - " + filteredResults.where().contains("agendaDate", selectedDate).findAll());

                        trackPagerAdapter = null;

                        // The tabs are attached here, before the pages for the filtered day are
                        // rebuilt below.
                        viewPager.setOffscreenPageLimit(0);
                        tabLayout.setupWithViewPager(viewPager);

                        viewPager.setVisibility(View.VISIBLE);
                        emptyImage.setVisibility(View.GONE);

                        if (!dateOverridden) {
                            // Collect the distinct day parts of the filtered agenda dates
                            RealmList<String> dates = new RealmList<>();

                            if (filteredResults != null) {
                                for (int i = 0; i < filteredResults.size(); i++) {
                                    if (filteredResults.get(i) != null && filteredResults.get(i).getAgendaDate() != null
                                            && !filteredResults.get(i).getAgendaDate().isEmpty()) {

                                        // For a non-empty string split always yields at least one
                                        // element, so index 0 is the text before the first "T",
                                        // turning a date-time value into its day part; a value
                                        // with no "T" is kept whole.
                                        if (filteredResults.get(i).getAgendaDate().split("T").length > 0) {
                                            if (!dates.contains(filteredResults.get(i).getAgendaDate().split("T")[0])) {
                                                dates.add(filteredResults.get(i).getAgendaDate().split("T")[0]);
                                            }
                                        }

                                    }
                                }
                            }


                            // agendaList was cleared at the top of this branch, so this runs
                            // whenever a first day was collected; the rows of filteredResults
                            // queried against that day become the pages and that day is remembered
                            // in pendingDate.
                            if (agendaList.isEmpty() && !dates.isEmpty() && dates.get(0) != null) {
                                agendaList.addAll(filteredResults.where().contains("agendaDate", dates.get(0)).findAll());
                                pendingDate = dates.get(0);
                                viewPager.removeAllViews();
                                setupTrackPages(viewPager, agendaList);
                            }

                            // filtering is true so saveSelectableDates takes its filter path, and
                            // loadingAgenda is false so bindDateStrip only redraws the strip and
                            // does not start another query from inside this listener.
                            saveSelectableDates(dates, false, true);
                        } else {
                            if (pendingDate.isEmpty()) {
                                pendingDate = selectedDate;

                            }

                            System.out.println("Something with date to pass 1 - " + pendingDate);

                            // filtering is false here, so this reload lands in agendaResults with
                            // agendaListener, and removeAllChangeListeners() is called on filteredResults.
                            loadAgendaForDate(pendingDate, false, true);
                        }

                        // Passes filtering true so a successful response hands filteredListener
                        // back to filteredResults.
                        if (!isSynced) {
                            if (NetworkUtil.isNetworkAvailable(context)) {
                                fetchAgendaFromServer(selectedDate, shouldSync, true);
                            }
                        }

                    } else {
                        // Empty filter result: hides tabs and pager and shows the empty image,
                        // without changing its icon or text.
                        tabLayout.setVisibility(View.GONE);
                        viewPager.setVisibility(View.GONE);
                        emptyImage.setVisibility(View.VISIBLE);
                    }
                    if (!isSynced) {
                        if (NetworkUtil.isNetworkAvailable(context)) {
                            fetchAgendaFromServer(selectedDate, shouldSync, true);
                        }
                    }
                    if (realm != null && !realm.isClosed()) {
                        if (filteredResults != null) {
                            filteredResults.removeAllChangeListeners();
                        }

                    }
                }


            }
        };

        // Starts the first load with shouldSync true, so not filtering and no date change: the
        // stored dates are read and bindDateStrip picks the day.
        loadSelectableDates(selectedDate, shouldSync, false, false);


        // Pull to refresh goes back to the current day with isSynced false and shouldSync true, so
        // the next listener pass or a missing date record fetches and replaces the stored dates.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                long currentTimeMillis = helper.getCurrentTime();
                Date date = new Date(currentTimeMillis);
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", new Locale("en"));
                isSynced = false;
                selectedDate = formatter.format(date);
                ViewGroup rootViewScreen = (ViewGroup) ((ViewGroup) ((Activity) activity)
                        .findViewById(android.R.id.content)).getChildAt(0);
                helper.showToast(rootViewScreen, "" + context.getResources().getString(R.string.syncing));
                shouldSync = true;
                loadSelectableDates(selectedDate, shouldSync, false, false);
            }
        });


        // Clearing the filter resets tags and all flags, cancels outstanding calls through
        // apiService, calls removeAllChangeListeners() on both result sets and reloads the current day the same way the
        // first load does.
        clearFilterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                helper.resetSortAndTagPrefs();
                isFilterApplied = false;
                dateOverridden = false;
                isSynced = false;
                apiService.cancelAll();
                clearFilterLayout.setVisibility(View.GONE);

                if (filteredResults != null) {
                    filteredResults.removeAllChangeListeners();
                }
                if (agendaResults != null) {
                    agendaResults.removeAllChangeListeners();
                }

                long currentTimeMillis = helper.getCurrentTime();
                Date date = new Date(currentTimeMillis);
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", new Locale("en"));
                selectedDate = formatter.format(date);

                shouldSync = true;

                loadSelectableDates(selectedDate, shouldSync, false, false);

            }
        });


    }

    /**
     * With filtering false and shouldSync false (a day picked by the user), dateOverridden is set
     * and that day is queried directly, skipping the date strip; otherwise the stored date record
     * for this event and organiser drives bindDateStrip with loadAgendaToList true. When
     * filtering, dateOverridden keeps its current value.
     */
    private void loadSelectableDates(String selectedDate, boolean shouldSync, boolean filtering, boolean changeSelectedDate) {

        if (!filtering) {
            if (!shouldSync) {
                dateOverridden = true;

                System.out.println("Something with date to pass 2 - " + selectedDate);
                loadAgendaForDate(selectedDate, false, changeSelectedDate);
                return;
            } else {
                dateOverridden = false;
            }

        }

        // The record may be missing, and bindDateStrip handles that case by fetching from the
        // server.
        eventWiseDate = realm.where(AgendaEventWiseDate.class)
                .equalTo("event_id", helper.getPref(Utility.EVENT_ID))
                .equalTo("organiser_id", helper.getPref(Utility.ORGANISER_ID))
                .findFirst();

        bindDateStrip(eventWiseDate, true, filtering, changeSelectedDate);

    }

    /**
     * A usable record with a date list rebuilds the strip unless a day is chosen, then optionally
     * loads the picked day; a record without a list shows the internet error; a missing record
     * triggers a fetch when online or the offline message otherwise.
     */
    private void bindDateStrip(AgendaEventWiseDate eventWiseDate, boolean loadAgendaToList, boolean filtering, boolean changeSelectedDate) {

        if (eventWiseDate != null && eventWiseDate.isValid() && eventWiseDate.isLoaded()) {

            if (eventWiseDate.getSelectableDates() != null) {
                if (!dateOverridden) {
                    List<ScheduleDate> scheduleDates = new ArrayList<>();

                    for (int i = 0; i < eventWiseDate.getSelectableDates().size(); i++) {
                        ScheduleDate scheduleDate = new ScheduleDate();
                        scheduleDate.setDate(eventWiseDate.getSelectableDates().get(i));

                        // Same value on every pass of the loop; when the current day is absent the
                        // first entry is marked instead. Example: with stored days d1, d2, d3 and
                        // selectedDate equal to d2 only d2 is "YES"; with selectedDate absent only
                        // d1 is "YES".
                        boolean containsToday = eventWiseDate.getSelectableDates().contains(selectedDate);

                        if (selectedDate.equalsIgnoreCase(eventWiseDate.getSelectableDates().get(i)) || (i == 0 && !containsToday)) {
                            scheduleDate.setDateSelected("YES");
                        } else {
                            scheduleDate.setDateSelected("NO");
                        }
                        scheduleDates.add(scheduleDate);
                    }

                    // Pad the date strip with following days up to seven entries
                    if (!eventWiseDate.getSelectableDates().isEmpty() && eventWiseDate.getSelectableDates().size() < 7) {
                        // With 3 stored days the difference is 4, so four extra entries follow the
                        // last stored day, each 86400000 ms (one day) after the previous; these
                        // entries hold the millisecond count as text, not a yyyy-MM-dd string, and
                        // are never marked selected.
                        int difference = 7 - eventWiseDate.getSelectableDates().size();

                        // No locale is given, so parsing uses the device default locale.
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                        Date parsedDate = null;
                        try {
                            parsedDate = simpleDateFormat.parse(eventWiseDate.getSelectableDates().get(eventWiseDate.getSelectableDates().size() - 1));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        long dateMilli = parsedDate.getTime();
                        for (int i = 0; i < difference; i++) {
                            dateMilli = dateMilli + 86400000;
                            ScheduleDate scheduleDate = new ScheduleDate();
                            scheduleDate.setDate(String.valueOf(dateMilli));
                            scheduleDate.setDateSelected("NO");
                            scheduleDates.add(scheduleDate);
                        }
                    }

                    // The adapter receives both the raw stored day list and the padded
                    // ScheduleDate list built above.
                    dateAdapter = new DateSelectAdapter(context, eventWiseDate.getSelectableDates(), scheduleDates);
                    dateRecycler.setAdapter(dateAdapter);
                }

                if (loadAgendaToList) {
                    // Loads the current day when it is listed or no day is stored, otherwise the first stored day,
                    // matching the entry marked "YES" in the strip.
                    String pendingDateToPass = "";
                    if (eventWiseDate.getSelectableDates().contains(selectedDate) || eventWiseDate.getSelectableDates().isEmpty()) {
                        pendingDateToPass = selectedDate;
                    } else {
                        pendingDateToPass = eventWiseDate.getSelectableDates().get(0);
                    }

                    System.out.println("Something with date to pass 3 - " + pendingDateToPass);
                    loadAgendaForDate(pendingDateToPass, filtering, changeSelectedDate);
                }


            } else {
                emptyText.setText(activity.getResources().getString(R.string.internet_err));
                emptyImage.setImageResource(R.drawable.internet);
                emptyLayout.setVisibility(View.VISIBLE);
            }

        } else {
            // No stored record: fetching fills Realm and saveSelectableDates then calls back into
            // this method with the new record.
            if (NetworkUtil.isNetworkAvailable(activity)) {
                fetchAgendaFromServer(selectedDate, shouldSync, filtering);
            } else {
                emptyLayout.setVisibility(View.VISIBLE);
                emptyIconView.setImageResource(R.drawable.internet);
                emptyText.setText(activity.getResources().getString(R.string.internet_err));
            }
        }
    }

    /**
     * Sets the month header for the day, then builds the agenda query for this event and organiser
     * and hands it to the listener for the current mode.
     */
    private void loadAgendaForDate(String pendingDateToPass, boolean filtering, boolean changeSelectedDate) {
        Date parsedDate = null;
        try {
            // For Japanese the default locale is switched to English while the day is parsed and
            // the month name formatted, and put back afterwards, so the header reads as an English
            // month name and year.
            if (helper.getPref("selected_language_code").equalsIgnoreCase("ja")) {
                Locale.setDefault(new Locale("en"));
            }
            parsedDate = new SimpleDateFormat("yyyy-MM-dd").parse(pendingDateToPass);

            long dateMilli = parsedDate.getTime();

            // "MMMM yyyy" gives the full month name followed by the four-digit year.
            SimpleDateFormat monthYearFormat = new SimpleDateFormat("MMMM yyyy");

            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(dateMilli);
            String currentMonth = monthYearFormat.format(calendar.getTime());

            System.out.println("Something with wrong month 2 - " + currentMonth);

            monthInfoView.setText(currentMonth);

            if (helper.getPref("selected_language_code").equalsIgnoreCase("ja")) {
                Locale.setDefault(new Locale(helper.getPref("selected_language_code")));
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }

        RealmQuery realmQuery = realm.where(Agenda.class).equalTo("eventId", helper.getPref(Utility.EVENT_ID)).equalTo("organiserId", helper.getPref(Utility.ORGANISER_ID));


        // With stored tags the query matches sessions carrying any of them on all days, unless
        // dateOverridden adds the day condition below. Example: "a,b" becomes two case-insensitive
        // conditions on "tags" with one or() between them, all inside beginGroup() and endGroup().
        if (!helper.getPref("selected_schedule_custom_tag").isEmpty()) {
            String[] selectedTags = helper.getPref("selected_schedule_custom_tag").split(",");

            // Match any of the selected tags
            realmQuery.beginGroup();
            for (int i = 0; i < selectedTags.length; i++) {
                realmQuery.contains("tags", selectedTags[i], Case.INSENSITIVE);
                if (i + 1 != selectedTags.length) {
                    realmQuery.or();
                }
            }
            realmQuery.endGroup();

        } else {
            // Without tags the query is limited to the given day, compared ignoring case.
            realmQuery.contains("agendaDate", pendingDateToPass, Case.INSENSITIVE);
        }

        // A chosen day narrows even a tag query to that day; without tags this repeats the
        // condition already added above.
        if (dateOverridden) {
            realmQuery.contains("agendaDate", pendingDateToPass, Case.INSENSITIVE);
        }

        // Sessions are ordered by start time, then by agendaTrackDate, both ascending.
        realmQuery.
                sort("startTimeMilli", Sort.ASCENDING, "agendaTrackDate", Sort.ASCENDING);

        // Only one result set is given a listener per call: filtering uses filteredResults with
        // filteredListener, otherwise agendaResults with agendaListener, and removeAllChangeListeners() is first called
        // on both earlier result sets, so that an earlier query's pass never reads the new one before it has loaded.
        if (filtering) {
            if (agendaResults != null) {
                agendaResults.removeAllChangeListeners();
            }
            if (filteredResults != null) {
                filteredResults.removeAllChangeListeners();
            }
            filteredResults = realmQuery.findAllAsync();
            filteredResults.addChangeListener(filteredListener);


        } else {
            if (filteredResults != null) {
                filteredResults.removeAllChangeListeners();
            }
            if (agendaResults != null) {
                agendaResults.removeAllChangeListeners();
            }
            agendaResults = realmQuery.findAllAsync();
            agendaResults.addChangeListener(agendaListener);

        }
    }

    /**
     * Android recreates fragments through the public no-argument constructor, so data must come
     * through newInstance arguments.
     */
    public NetworkingFragment() {

    }

    /**
     * The "title" and "cameFrom" keys are read back in onCreateView; keeping them in the argument
     * Bundle lets them survive fragment recreation.
     */
    public static NetworkingFragment newInstance(String title, String camefrom) {
        NetworkingFragment myFragment = new NetworkingFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("cameFrom", camefrom);
        myFragment.setArguments(args);
        return myFragment;
    }

    /**
     * A null list does nothing. Without filtering the list is written onto the stored record for
     * this event and organiser, creating it through createObject with the event id when none matches; with
     * filtering an unmanaged record, apart from the stored one, holds the list. Either way the record then goes to bindDateStrip, never asking it to change the
     * selected day.
     */
    private void saveSelectableDates(RealmList<String> selectableDates, boolean loadingAgenda, boolean filtering) {

        // The realm may be gone when this runs later from a server callback, so it is obtained
        // again.
        if (realm == null) {
            realm = Realm.getDefaultInstance();
        }
        if (selectableDates != null) {
            AgendaEventWiseDate eventWiseDate;

            if (!filtering) {
                boolean transactionStatus = realm.isInTransaction();
                if (transactionStatus) {
                    realm.cancelTransaction();
                }
                realm.beginTransaction();
                eventWiseDate = realm.where(AgendaEventWiseDate.class)
                        .equalTo("event_id", helper.getPref(Utility.EVENT_ID))
                        .equalTo("organiser_id", helper.getPref(Utility.ORGANISER_ID)).findFirst();


                if (eventWiseDate == null) {
                    eventWiseDate = realm.createObject(AgendaEventWiseDate.class, helper.getPref(Utility.EVENT_ID));
                }
                // The organiser id is part of every lookup key for this record, so it must be set
                // for loadSelectableDates to find the record again.
                eventWiseDate.setOrganiser_id(helper.getPref(Utility.ORGANISER_ID));
                eventWiseDate.setSelectableDates(selectableDates);

                realm.copyToRealmOrUpdate(eventWiseDate);

                realm.commitTransaction();
                // Read back after copyToRealmOrUpdate so bindDateStrip receives the record as stored for this event
                // and organiser.
                eventWiseDate = realm.where(AgendaEventWiseDate.class)
                        .equalTo("event_id", helper.getPref(Utility.EVENT_ID))
                        .equalTo("organiser_id", helper.getPref(Utility.ORGANISER_ID)).findFirst();

            } else {
                boolean transactionStatus = realm.isInTransaction();

                if (transactionStatus) {
                    realm.cancelTransaction();
                }
                realm.beginTransaction();

                // A record apart from the stored one: the stored days stay those of the whole agenda.
                eventWiseDate = new AgendaEventWiseDate();

                if (!eventWiseDate.isValid()) {
                    eventWiseDate = new AgendaEventWiseDate();
                }

                eventWiseDate.setSelectableDates(selectableDates);
                realm.commitTransaction();


            }

            bindDateStrip(eventWiseDate, loadingAgenda, filtering, false);

        }
    }

    /**
     * Stops the refresh spinner, shows a blocking dialog and requests one day's agenda in the
     * chosen zone, adding the stored tags when present. The success handler writes the sessions
     * and speaker links into Realm, marks the data synced and, when shouldSync is set, saves the
     * returned dates and draws the strip; errors only mark it synced and close the dialog.
     */
    private void fetchAgendaFromServer(String selectedDate, boolean shouldSync, boolean filtering) {
        swipeRefresh.setRefreshing(false);
        emptyText.setText("");
        if (NetworkUtil.isNetworkAvailable(context)) {

            LoadingDialog loadingDialog = new LoadingDialog(context, false);
            try {
                loadingDialog.show();
                // Show and setCancelable are wrapped together, so the dialog can fail to appear
                // without stopping the request.
                loadingDialog.setCancelable(false);
            } catch (Exception e) {
            }
            BodyParameterClass bodyParameterClass = new BodyParameterClass(helper);

            bodyParameterClass.track_date = selectedDate;
            // The device zone is sent only in "My_timezone" mode; otherwise the event zone
            // preference is used.
            bodyParameterClass.time_zone = timezoneMode.equalsIgnoreCase("My_timezone") ? TimeZone.getDefault().getID() : helper.getPref(Utility.TIMEZONE);

            // Kept so setupTrackPages can give each track page the zone that this data was
            // requested in.
            timezoneId = bodyParameterClass.time_zone;

            if (!helper.getPref("selected_schedule_custom_tag").equalsIgnoreCase("")) {
                bodyParameterClass.custom_tag = helper.getPref("selected_schedule_custom_tag");
                clearFilterLayout.setVisibility(View.VISIBLE);
            } else {
                clearFilterLayout.setVisibility(View.GONE);
            }
            apiService.callApi("agenda_list_v2", bodyParameterClass, new ApiCallback2() {
                @Override
                public void onSuccess(StateCallResponse response) {
                    if (realm.isClosed()) {
                        try {
                            if (loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return;
                    }
                    System.out.println("Something with schedule custom - " + helper.getPref("selected_schedule_custom_tag"));

                    // The tag preference is read again when the response arrives, so the
                    // clear-filter bar reflects the tags stored at that moment.
                    if (!helper.getPref("selected_schedule_custom_tag")
                            .equalsIgnoreCase("")
                    ) {
                        clearFilterLayout.setVisibility(View.VISIBLE);
                    } else {
                        clearFilterLayout.setVisibility(View.GONE);
                    }

                    // Only on the first successful response of this instance are the event's
                    // stored Agenda rows and SpeakerAgendaModel rows queried and passed to deleteAllFromRealm(),
                    // after removeAllChangeListeners() is called on both result sets.
                    if (isFirstLoad) {
                        if (realm.isInTransaction()) {
                            realm.cancelTransaction();
                        }
                        realm.beginTransaction();

                        if (agendaResults != null) {
                            agendaResults.removeAllChangeListeners();
                        }

                        if (filteredResults != null) {
                            filteredResults.removeAllChangeListeners();
                        }

                        RealmResults<Agenda> agendaRealmResults = realm.where(Agenda.class).equalTo("eventId", helper.getPref(Utility.EVENT_ID)).equalTo("organiserId", helper.getPref(Utility.ORGANISER_ID))
                                .findAll();
                        agendaRealmResults.deleteAllFromRealm();


                        RealmResults<SpeakerAgendaModel> speakerAgendaModelRealmResults = realm.where(SpeakerAgendaModel.class)
                                .equalTo("event_id", helper.getPref(Utility.EVENT_ID))
                                .equalTo("organizer_id", helper.getPref(Utility.ORGANISER_ID))
                                .findAll();
                        speakerAgendaModelRealmResults.deleteAllFromRealm();
                        realm.commitTransaction();

                    }

                    if (realm.isInTransaction()) {
                        realm.cancelTransaction();
                    }
                    realm.beginTransaction();

                    // Unlike the block above, this runs on every success, passing the event's
                    // SpeakerAgendaModel rows to deleteAllFromRealm() before new links are built below.
                    RealmResults<SpeakerAgendaModel> speakerAgendaModelRealmResults = realm.where(SpeakerAgendaModel.class)
                            .equalTo("event_id", helper.getPref(Utility.EVENT_ID))
                            .equalTo("organizer_id", helper.getPref(Utility.ORGANISER_ID))
                            .findAll();
                    speakerAgendaModelRealmResults.deleteAllFromRealm();
                    realm.commitTransaction();

                    // Set before the response is checked, so even an empty or null response stops
                    // further fetches from the change listeners.
                    isFirstLoad = false;
                    isSynced = true;
                    if (response != null && response.getData() != null) {


                        if (response.getData().getAgendaList() != null) {

                            // The listener for the current mode is handed to its result set again
                            // before the writes below, so the rebuilt pages follow the new data.
                            if (filtering) {
                                if (filteredResults != null && filteredListener != null) {
                                    filteredResults.addChangeListener(filteredListener);
                                }
                            } else {
                                if (agendaResults != null && agendaListener != null) {
                                    agendaResults.addChangeListener(agendaListener);
                                }
                            }

                            if (realm.isInTransaction()) {
                                realm.cancelTransaction();
                            }
                            realm.beginTransaction();

                            // Each list entry's agenda collection goes to copyToRealmOrUpdate; null entries and
                            // entries without agendas are skipped.
                            for (int i = 0; i < response.getData().getAgendaList().size(); i++) {
                                if (response.getData().getAgendaList().get(i) != null && response.getData()
                                        .getAgendaList().get(i).getAgenda() != null) {
                                    realm.copyToRealmOrUpdate(response.getData()
                                            .getAgendaList().get(i).getAgenda());
                                }
                            }
                            realm.commitTransaction();

                            if (response.getData().getAgendaList() != null) {
                                for (int i = 0; i < response.getData().getAgendaList().size(); i++) {
                                    if (response.getData().getAgendaList().get(i) != null && response.getData()
                                            .getAgendaList().get(i).getAgenda() != null) {
                                        for (int j = 0; j < response.getData()
                                                .getAgendaList().get(i).getAgenda().size(); j++) {
                                            if (response.getData()
                                                    .getAgendaList().get(i).getAgenda().get(j) != null && response.getData()
                                                    .getAgendaList().get(i).getAgenda().get(j).getSpeakers() != null && !response.getData()
                                                    .getAgendaList().get(i).getAgenda().get(j).getSpeakers().isEmpty()) {

                                                // The link key is the agenda's get_id() joined
                                                // directly with the speaker's assign id, with no
                                                // separator; for example "a1" and "9" give "a19".
                                                String speakerIdCommaSeperated = "";


                                                for (int k = 0; k < response.getData()
                                                        .getAgendaList().get(i).getAgenda().get(j).getSpeakers().size(); k++) {
                                                    if (response.getData()
                                                            .getAgendaList().get(i).getAgenda().get(j).getSpeakers().get(k) != null && response.getData()
                                                            .getAgendaList().get(i).getAgenda().get(j).get_id() != null && response.getData().getAgendaList().get(i).getAgenda().get(j).getSpeakers().get(k).getAssign_id() != null) {
                                                        speakerIdCommaSeperated = response.getData()
                                                                .getAgendaList().get(i).getAgenda().get(j).get_id() + response.getData()
                                                                .getAgendaList().get(i).getAgenda().get(j).getSpeakers().get(k).getAssign_id();

                                                        // Looks up an existing link by that key together
                                                        // with event and organiser, so an agenda and speaker
                                                        // pair seen again updates one row.
                                                        speakerAgenda = realm.where(SpeakerAgendaModel.class)
                                                                .equalTo("agenda_speaker_id", speakerIdCommaSeperated)
                                                                .equalTo("event_id", helper.getPref(Utility.EVENT_ID))
                                                                .equalTo("organizer_id", helper.getPref(Utility.ORGANISER_ID))
                                                                .findFirst();

                                                        System.out.println("Something with speakerIdCommaSeperated -- " + speakerIdCommaSeperated);

                                                        // An existing link gets its ids refreshed in place;
                                                        // otherwise a new object carrying the key is created
                                                        // and passed to copyToRealmOrUpdate. The stored agenda id comes from
                                                        // getId() while the key uses get_id().
                                                        if (speakerAgenda != null && speakerAgenda.isValid()) {
                                                            if (realm.isInTransaction()) {
                                                                realm.cancelTransaction();
                                                            }
                                                            realm.beginTransaction();
                                                            speakerAgenda.setEvent_id(helper.getPref(Utility.EVENT_ID));
                                                            speakerAgenda.setOrganizer_id(helper.getPref(Utility.ORGANISER_ID));
                                                            speakerAgenda.setAgenda_id(response.getData().getAgendaList().get(i).getAgenda().get(j).getId());
                                                            speakerAgenda.setSpeaker_assign_id(response.getData()
                                                                    .getAgendaList().get(i).getAgenda().get(j).getSpeakers().get(k).getAssign_id());
                                                        } else {
                                                            speakerAgenda = new SpeakerAgendaModel();
                                                            speakerAgenda.setAgenda_speaker_id(speakerIdCommaSeperated);
                                                            speakerAgenda.setEvent_id(helper.getPref(Utility.EVENT_ID));
                                                            speakerAgenda.setOrganizer_id(helper.getPref(Utility.ORGANISER_ID));
                                                            speakerAgenda.setAgenda_id(response.getData().getAgendaList().get(i).getAgenda().get(j).getId());
                                                            speakerAgenda.setSpeaker_assign_id(response.getData()
                                                                    .getAgendaList().get(i).getAgenda().get(j).getSpeakers().get(k).getAssign_id());
                                                            if (realm.isInTransaction()) {
                                                                realm.cancelTransaction();
                                                            }
                                                            realm.beginTransaction();
                                                            realm.copyToRealmOrUpdate(speakerAgenda);
                                                        }
                                                        realm.commitTransaction();
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }


                        }


                        // Saving with loadingAgenda true lets bindDateStrip redraw the strip and
                        // start the query for the day; dateOverridden is set only afterwards, so
                        // later listener passes keep the strip and the day.
                        if (shouldSync) {
                            saveSelectableDates(response.getData().getSelectableDates(), true, filtering);
                            dateOverridden = true;
                        }

                    }

                    // Guarded because dismissing can throw once the hosting window has gone away.
                    try {
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String errorMessage) {
                    try {
                        // Marked synced even on failure so the change listeners do not start
                        // another request; no error message is shown.
                        isSynced = true;
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            // Offline: shows the internet error in the empty layout and makes no request.
            emptyText.setText(activity.getResources().getString(R.string.internet_err));
            emptyImage.setImageResource(R.drawable.internet);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Keeps page fragments and titles in two parallel lists, so the order of addPage calls is the
     * tab order.
     */
    class TrackPagerAdapter extends FragmentStatePagerAdapter {
        private final List<Fragment> pageFragments = new ArrayList<>();
        private final List<String> pageTitles = new ArrayList<>();
        /**
         * Filled in instantiateItem with the tag of each fragment by page position.
         */
        private Map<Integer, String> pageTags = new HashMap<Integer, String>();

        public TrackPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void addPage(Fragment pageFragment, String pageTitle) {
            pageFragments.add(pageFragment);
            pageTitles.add(pageTitle);
        }

        @Override
        public int getCount() {
            return pageFragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return pageFragments.get(position);
        }

        /**
         * POSITION_NONE makes every notifyDataSetChanged destroy and recreate all pages, so
         * rebuilt track data is always shown.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return pageTitles.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The superclass returns either a restored fragment or a new one from getItem; its tag
            // is recorded for that position.
            Object item = super.instantiateItem(container, position);
            if (item instanceof Fragment) {
                Fragment fragment = (Fragment) item;
                String tag = fragment.getTag();
                pageTags.put(position, tag);
            }
            return item;
        }
    }


    /**
     * Returns early when detached because it reads string resources from the activity; an empty
     * list leaves the pager untouched. The list from realm.copyFromRealm is grouped by track name in
     * first-seen order, with sessions without a track put under the "general" string. Example: A
     * in track X, B without a track, C in track X give pages X with A and C, then general with B.
     */
    private void setupTrackPages(ViewPager container, List<Agenda> agendaList) {
        if (!isAdded()) {
            return;
        }

        if (agendaList.size() > 0) {
            List<Agenda> updatedAgendaList = realm.copyFromRealm(agendaList);
            trackPagerAdapter = new TrackPagerAdapter(getChildFragmentManager());
            HashMap<String, List<Agenda>> listHashMap = new HashMap<>();
            List<String> pageTracks = new ArrayList<>();


            // Group the sessions by track; sessions without a track go to the general page
            for (int i = 0; i < updatedAgendaList.size(); i++) {
                List<Agenda> agendaListTemp = new ArrayList<>();


                if (updatedAgendaList.get(i).getTrackName() != null) {
                    if (listHashMap.containsKey(updatedAgendaList.get(i).getTrackName())) {
                        // The first session of a track creates its list and records the track as a
                        // new page; later sessions of that track are appended to the same list.
                        if (listHashMap.get(updatedAgendaList.get(i).getTrackName()) != null) {
                            listHashMap.get(updatedAgendaList.get(i).getTrackName()).add(updatedAgendaList.get(i));
                        }

                    } else {
                        agendaListTemp.add(updatedAgendaList.get(i));
                        listHashMap.put(updatedAgendaList.get(i).getTrackName(), agendaListTemp);
                        pageTracks.add(updatedAgendaList.get(i).getTrackName());

                    }
                } else {
                    if (listHashMap.containsKey(activity.getResources().getString(R.string.general))) {
                        if (listHashMap.get(activity.getResources().getString(R.string.general)) != null) {
                            listHashMap.get(activity.getResources().getString(R.string.general)).add(updatedAgendaList.get(i));
                        }

                    } else {
                        agendaListTemp.add(updatedAgendaList.get(i));
                        listHashMap.put(activity.getResources().getString(R.string.general), agendaListTemp);
                        pageTracks.add(activity.getResources().getString(R.string.general));

                    }
                }
            }

            System.out.println("Something with listHashMap agenda - " + listHashMap);

            // Up to three groups share the tab width in fixed mode; four or more switch to
            // scrollable tabs.
            if (listHashMap.size() <= 3) {
                tabLayout.setTabMode(TabLayout.MODE_FIXED);
            } else {
                tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
            }
            for (int i = 0; i < pageTracks.size(); i++) {
                // When the only page is "general" the tab bar is hidden, since a single unnamed
                // track needs no tabs.
                if (pageTracks.size() == 1 && pageTracks.get(i).equalsIgnoreCase(activity.getResources().getString(R.string.general))
                ) {
                    tabLayout.setVisibility(View.GONE);
                    trackPagerAdapter.addPage(new ScheduleDayFragment().setTrackData(activity.getResources().getString(R.string.general),
                            listHashMap, timezoneId), activity.getResources().getString(R.string.general));
                } else {
                    if (listHashMap.containsKey(pageTracks.get(i))) {
                        tabLayout.setVisibility(View.VISIBLE);
                        // Each page receives its track name, the whole grouped map and the request
                        // zone, so the page picks its own sessions from the map.
                        trackPagerAdapter.addPage(new ScheduleDayFragment().setTrackData(pageTracks.get(i),
                                listHashMap, timezoneId), pageTracks.get(i));
                    }
                }

            }


            // The adapter is set only after all pages are added, so the pager and tabs see the
            // full set at once.
            container.setAdapter(trackPagerAdapter);


        }
    }


    /**
     * Opens a full-width popup with "my timezone" and "event timezone" choices next to the
     * dropdown, dims the screen behind it and highlights the current mode; picking a choice resets
     * filters and flags and reloads the current day with a fresh sync.
     */
    private void showTimezonePopup(View v) {
        helper.hideKeyboard(activity);


        LayoutInflater inflater = (LayoutInflater) v.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View menuView = inflater.inflate(R.layout.layout_popup_menu_schedule_timezone, null);

        final PopupWindow popupWindow = new PopupWindow(v.getContext());
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);

        popupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);


        popupWindow.setContentView(menuView);

        final int[] location = new int[2];
        timezoneDropDown.getLocationInWindow(location);
        final int y = location[1];
        System.out.println("Position Y:" + y);

        final DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        boolean isTablet = context.getResources().getBoolean(R.bool.isTablet);
        // Threshold for opening upward. Example: a phone with heightPixels 2000 gives (int)(2000 *
        // 2.20 / 3) = 1466; a tablet of the same height gives 1600.
        final int scale = (int) ((displayMetrics.heightPixels * (isTablet ? 2.40 : 2.20)) / 3);
        System.out.println("Height:" + scale);
        // Shifts the popup up by the anchor height minus 20 px when it opens below the anchor.
        int headerHeight = timezoneDropDown.getHeight() - 20;
        int menuViewHeight = popupWindow.getContentView().getMeasuredHeight();

        System.out.println("Menu:" + menuViewHeight);


        // Open above the anchor when it sits in the lower part of the screen
        if (y + timezoneDropDown.getHeight() > scale) {
            popupWindow.showAsDropDown(timezoneDropDown, 0, isTablet ? -300 : -400);
            System.out.println("Open Top");
        } else {
            popupWindow.showAsDropDown(timezoneDropDown, 0, -headerHeight);
            System.out.println("Open Bottom");
        }


        // The code takes the grandparent of the content on API levels above 22 and the parent
        // otherwise, as the view whose window layout parameters are changed to add the dim.
        ViewGroup container = Build.VERSION.SDK_INT > 22 ? (ViewGroup) popupWindow.getContentView().getParent().getParent() : (ViewGroup) popupWindow.getContentView().getParent();
        WindowManager wm = (WindowManager) v.getContext().getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams p = (WindowManager.LayoutParams) container.getLayoutParams();
        p.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;   //dimming behavior
        p.dimAmount = 0.3f; //dimAmount ranges from 0.0f (no dim) to 1.0f (fully dark).
        wm.updateViewLayout(container, p);

        TextView textMyTimeZone = (TextView) popupWindow.getContentView().findViewById(R.id.tvMyTimeZone);
        TextView textEventTimeZone = (TextView) popupWindow.getContentView().findViewById(R.id.tvEventTimeZone);

        textMyTimeZone.setText(context.getResources().getString(R.string.my_timezone) + " (" + TimeZone.getDefault().getID() + ")");
        textEventTimeZone.setText(context.getResources().getString(R.string.event_timezone) + " (" + helper.getPref(Utility.TIMEZONE) + ")");


        // The active mode is shown in the theme colour and the other in the primary text colour.
        if (timezoneMode.equalsIgnoreCase("My_timezone")) {

            textMyTimeZone.setTextColor(Color.parseColor(helper.getPref(Utility.THEME_COLOR)));
            textEventTimeZone.setTextColor(activity.getResources().getColor(R.color.textPrimary));
        } else {
            textEventTimeZone.setTextColor(Color.parseColor(helper.getPref(Utility.THEME_COLOR)));
            textMyTimeZone.setTextColor(activity.getResources().getColor(R.color.textPrimary));
        }

        textMyTimeZone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching to the device zone is ignored while offline; the event-zone choice
                // below has no such check.
                if (NetworkUtil.isNetworkAvailable(context)) {
                    timezoneMode = "My_timezone";
                    textMyTimeZone.setTextColor(Color.parseColor(helper.getPref(Utility.THEME_COLOR)));
                    textEventTimeZone.setTextColor(activity.getResources().getColor(R.color.textPrimary));
                    timezoneView.setText(TimeZone.getDefault().getID());
                    helper.resetSortAndTagPrefs();
                    isFilterApplied = false;
                    dateOverridden = false;
                    isSynced = false;
                    apiService.cancelAll();
                    clearFilterLayout.setVisibility(View.GONE);

                    if (filteredResults != null) {
                        filteredResults.removeAllChangeListeners();
                    }
                    if (agendaResults != null) {
                        agendaResults.removeAllChangeListeners();
                    }

                    long currentTimeMillis = helper.getCurrentTime();
                    Date date = new Date(currentTimeMillis);
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", new Locale("en"));
                    selectedDate = formatter.format(date);

                    shouldSync = true;

                    // Passes shouldSync true directly, so the dates stored in the event zone are
                    // read first and then replaced by the next fetch.
                    loadSelectableDates(selectedDate, true, false, false);
                    popupWindow.dismiss();
                }
            }
        });

        textEventTimeZone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same reset and reload as the device-zone choice, but with the event zone
                // preference as label and mode.
                textEventTimeZone.setTextColor(Color.parseColor(helper.getPref(Utility.THEME_COLOR)));
                textMyTimeZone.setTextColor(activity.getResources().getColor(R.color.textPrimary));
                timezoneView.setText(TimeZone.getTimeZone(helper.getPref(Utility.TIMEZONE)).getID());
                timezoneMode = "event_timezone";
                helper.resetSortAndTagPrefs();
                isFilterApplied = false;
                dateOverridden = false;
                isSynced = false;
                apiService.cancelAll();
                clearFilterLayout.setVisibility(View.GONE);

                if (filteredResults != null) {
                    filteredResults.removeAllChangeListeners();
                }
                if (agendaResults != null) {
                    agendaResults.removeAllChangeListeners();
                }

                long currentTimeMillis = helper.getCurrentTime();
                Date date = new Date(currentTimeMillis);
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", new Locale("en"));
                selectedDate = formatter.format(date);

                shouldSync = true;

                loadSelectableDates(selectedDate, true, false, false);
                popupWindow.dismiss();
            }
        });

    }


    /**
     * Sort and tag options from the filter screen are not used here; only onFilterApplied changes
     * the agenda.
     */
    @Override
    public void onFilterOptions(String selectedSort, String selectedSortOrder, int selectedSortOptionPosition, String selectedTags, String selectedTagsToShow) {

    }

    /**
     * Cancels outstanding calls and returns to the current day; "YES", compared ignoring case,
     * runs the filtered query path with a new sync, and anything else goes back to the unfiltered
     * path.
     */
    @Override
    public void onFilterApplied(String filterApplied) {
        apiService.cancelAll();

        long currentTimeMillis = helper.getCurrentTime();
        Date date = new Date(currentTimeMillis);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", new Locale("en"));
        selectedDate = formatter.format(date);
        isSynced = false;
        if (filterApplied.equalsIgnoreCase("YES")) {
            isFilterApplied = true;
            dateOverridden = false;
            ViewGroup rootViewScreen = (ViewGroup) ((ViewGroup) ((Activity) activity)
                    .findViewById(android.R.id.content)).getChildAt(0);
            helper.showToast(rootViewScreen, "" + context.getResources().getString(R.string.applied_filter));
            clearFilterLayout.setVisibility(View.VISIBLE);
            shouldSync = true;

            loadSelectableDates(selectedDate, shouldSync, true, false);
        } else {
            isFilterApplied = false;
            dateOverridden = false;
            // Uses the current shouldSync field; if a day pick left it false, loadSelectableDates
            // sets dateOverridden back to true and queries the current day directly without
            // touching the strip.
            loadSelectableDates(selectedDate, shouldSync, false, false);
        }
    }


    /** A favourite changed elsewhere; the agenda's rows show no favourite mark, so nothing changes here. */
    @Override
    public void onFavouriteChanged(String userType, String module, int position, String id, String bookmark) {
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }


    /**
     * The side bar icon behaves like the toolbar navigation: it toggles the drawer on the
     * layout-direction side when the screen came from the side panel, otherwise it goes back.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ivSideBar) {
            if (cameFrom.equalsIgnoreCase("MainActivityWithSlidePanel")) {
                if (Build.VERSION.SDK_INT >= 17) {
                    if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL)

                    {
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
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        super.onCreateOptionsMenu(menu, inflater);
        // Clears any items added by the activity so only the schedule menu is shown.
        menu.clear();
        inflater.inflate(R.menu.menu_schedule, menu);

    }

    /**
     * Order matters: context, activity, the static listeners, helper, arguments, apiService, fonts
     * and themeColor must be set before initViews, which reads all of them and starts the first
     * load.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        context = getContext();
        activity = getActivity();
        dateSelectListener = this;
        filterListener = this;
        helper = new GeneralHelper(context);


        eventTimeZone = TimeZone.getTimeZone(helper.getPref(Utility.TIMEZONE));
        helper.resetSortAndTagPrefs();

        Bundle args = getArguments();
        if (args != null) {
            title = args.getString("title", "");
            cameFrom = args.getString("cameFrom", "");
        }


        apiService = ApiService2.getInstance(context);

        typeface = helper.loadFont(Utility.FONT_NAME);
        helper.loadFont(Utility.FONT_NAME);
        themeColor = helper.getPref(Utility.THEME_COLOR);

        setHasOptionsMenu(true);
        rootView = inflater.inflate(R.layout.fragment_schedule, container, false);

        initViews(rootView);
        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Opens the filter screen in schedule mode; this fragment registers itself as
        // filterListener in onCreateView. The item is still passed on to the superclass rather
        // than consumed.
        if (item.getItemId() == R.id.schedule_filter) {
            Intent filterIntent = new Intent(context, SpeakerFilterActivity.class);
            filterIntent.putExtra("camefrom", "schedule_filter");
            filterIntent.putExtra("title", title);
            filterIntent.putExtra("type", "SCHEDULE");
            startActivity(filterIntent);

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * With POSITION_NONE in the adapter this recreates every track page whenever a page is
     * selected.
     */
    @Override
    public void onPageSelected(int position) {
        if (trackPagerAdapter != null) {
            trackPagerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {
        // Calls removeAllChangeListeners() on both result sets while the realm is open; nothing in onResume starts a new
        // query, which happens only on the next user action.
        if (realm != null && !realm.isClosed()) {
            if (agendaResults != null) {
                System.out.println("Caaaaaaaaaaaaaaaaaaaaaaaaa");
                agendaResults.removeAllChangeListeners();
            }
            if (filteredResults != null) {
                filteredResults.removeAllChangeListeners();
            }

        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        if (dateSelectListener == this) {
            dateSelectListener = null;
        }
        if (filterListener == this) {
            filterListener = null;
        }
        if (viewPager != null && viewPager.getAdapter() == trackPagerAdapter) {
            trackPagerAdapter = null;
        }
        if (realm != null && !realm.isClosed()) {
            realm.close();
        }
        super.onDestroyView();
    }

    /**
     * Handles a day picked in the date strip: updates the month header, marks the day as chosen
     * and unsynced, cancels outstanding calls, calls removeAllChangeListeners() on both result sets and reloads through
     * loadSelectableDates with changeSelectedDate true. The fromCalendar argument is not used.
     */
    @Override
    public void onCalendarDateChanged(boolean fromCalendar, String date) {

        Date parsedDate = null;
        try {
            pendingDate = "";

            if (helper.getPref("selected_language_code").equalsIgnoreCase("ja")) {
                Locale.setDefault(new Locale("en"));
            }
            // Parsed with an English locale, while the header format follows the default locale,
            // which is switched to English for Japanese and restored afterwards.
            parsedDate = new SimpleDateFormat("yyyy-MM-dd", new Locale("en")).parse(date);
            long dateMilli = parsedDate.getTime();

            SimpleDateFormat monthYearFormat = new SimpleDateFormat("MMMM yyyy");

            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(dateMilli);
            String currentMonth = monthYearFormat.format(calendar.getTime());

            System.out.println("Something with wrong month - " + currentMonth);

            monthInfoView.setText(currentMonth);

            if (helper.getPref("selected_language_code").equalsIgnoreCase("ja")) {
                Locale.setDefault(new Locale(helper.getPref("selected_language_code")));
            }

            // shouldSync false keeps the stored dates when the next fetch for this day arrives,
            // and isSynced false lets the next listener pass fetch it.
            shouldSync = false;
            isSynced = false;
            selectedDate = date;
            apiService.cancelAll();
            dateOverridden = true;
            if (realm != null && !realm.isClosed()) {
                if (agendaResults != null) {
                    agendaResults.removeAllChangeListeners();
                }
                if (filteredResults != null) {
                    filteredResults.removeAllChangeListeners();
                }
            }
            // Without a filter this queries the day directly; with one, the stored dates go
            // through bindDateStrip, which keeps the strip because dateOverridden is set and loads
            // this day when it is listed, or the first stored day otherwise.
            loadSelectableDates(date, shouldSync, isFilterApplied, true);

        } catch (ParseException e) {
            e.printStackTrace();
        }

    }
}
