/*
 * Runs the main screen: a toolbar, a navigation drawer, a bottom tab bar built at runtime from the
 * stored state response, and one content container. Tab taps, drawer picks, the first-tab openers
 * and notification intents all reach dispatchTabOpen, which routes by widget id to
 * openTabFragment, openBottomTabFragment, openSideMenuFragment or openWebLink. Those set the
 * shared currentFragment and commit it into R.id.container_body, or start LoginActivity when an
 * entry needs a login. The commit is immediate on the first load and 300 ms later afterwards.
 * State is read from Realm in initViews and after each StateCallLoader reload;
 * selectedBottomPosition, selectedSidePosition and isSideTabSelected drive back handling.
 */
package com.torritra.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.google.firebase.FirebaseApp;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.torritra.api.ApiCallback;
import com.torritra.api.ApiClient2;
import com.torritra.api.StateCallLoader;
import com.torritra.application.ChatApplication;
import com.torritra.fragment.AgendaDetailFragment;
import com.torritra.fragment.AgendaListFragment;
import com.torritra.fragment.AttendeeFragment;
import com.torritra.fragment.LoungeRoomsFragment;
import com.torritra.fragment.ChatRoomFragment;
import com.torritra.fragment.CommentsFragment;
import com.torritra.fragment.SpeakersFragment2;
import com.torritra.fragment.DocumentFragment;
import com.torritra.fragment.ExhibitorFragment;
import com.torritra.fragment.FaqFragment;
import com.torritra.fragment.FragmentDrawer;
import com.torritra.fragment.GalleryFragment;
import com.torritra.fragment.SurveyFragment;
import com.torritra.fragment.QnaFragment;
import com.torritra.fragment.InfoFragment;
import com.torritra.fragment.ListFragment;
import com.torritra.fragment.StatusTabsFragment;
import com.torritra.fragment.MeetingFragment;
import com.torritra.fragment.NetworkingFragment;
import com.torritra.fragment.NewCustomWebLinkFragment;
import com.torritra.fragment.NoticeBoardFragment;
import com.torritra.fragment.NotificationFragment;
import com.torritra.fragment.PhotoGalleryFragment;
import com.torritra.fragment.ProfileFragment;
import com.torritra.fragment.CustomSectionFragment2;
import com.torritra.fragment.SessionFragment;
import com.torritra.fragment.SettingsFragment;
import com.torritra.fragment.SocialWallFragment;
import com.torritra.fragment.SponsorFragment;
import com.torritra.fragment.TabPagerFragment;
import com.torritra.fragment.TicketFragment;
import com.torritra.fragment.VideoFragment;
import com.torritra.fragment.TestimonialsFragment;
import com.torritra.fragment.feed.FeedFragment;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.LocaleHelper;
import com.torritra.helper.NetworkUtil;
import com.torritra.helper.Utility;
import com.torritra.ifp.R;
import com.torritra.info.NavDrawerItem;
import com.torritra.interfaces.DialogButtonListener;
import com.torritra.interfaces.MessageListener;
import com.torritra.interfaces.NavigationListener;
import com.torritra.interfaces.StateListener;
import com.torritra.models.BodyParameterClass;
import com.torritra.models.statecall.Bottom;
import com.torritra.models.statecall.SideMenu;
import com.torritra.models.statecall.StateCallResponse;
import com.torritra.models.statecall.offline.Agenda;
import com.torritra.models.statecall.offline.WelcomeVideo;
import com.torritra.notificationToast.CustomSnackbar;
import com.torritra.reponsemodels.CommunityFunctionality;
import com.torritra.reponsemodels.MainResponse;

import io.realm.Realm;
import io.socket.client.Socket;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MainActivityWithSidePanel extends AppCompatActivity implements FragmentDrawer.DrawerItemListener, NavigationListener, MessageListener, StateListener {
    public static int pendingTabIndex = 0;
    /**
     * initViews stores this activity in navigationListener, messageListener and secondaryListener.
     * onDestroy nulls each one only when it still points here, so a newer instance that registered
     * in the meantime keeps its handle.
     */
    public static NavigationListener navigationListener;
    public static MessageListener messageListener;
    public static StateListener secondaryListener;
    /**
     * Static, and set by initViews from R.id.drawer_layout. onDestroy clears it only when it is
     * still this activity's view. onBackPressed closes its drawer and showSettings closes its
     * drawers.
     */
    public static DrawerLayout drawerLayout;
    /**
     * Created by initViews, and lazily by onStart and showStoragePermissionDialog when still null.
     * Every preference read and write here goes through it: login flag, USER_ID, theme colors and
     * tab position.
     */
    private GeneralHelper generalHelper;
    private ChatApplication chatApplication;
    /**
     * Points at USER_ONLINE_STATUS/<EVENT_ID> in the Firebase app named "secondary". onStart
     * writes "online" and onDestroy writes "offline" under the child named by USER_ID. It stays
     * null when USER_ID was empty at onStart.
     */
    private DatabaseReference realtimeDatabaseRef;
    private ValueEventListener realtimeDatabaseListener;
    /**
     * The chat socket from ChatApplication, fetched in initViews and again in onResume. onResume
     * connects it when the user is logged in, and the exit dialog disconnects it.
     */
    private Socket socketClient;
    private FragmentDrawer drawerFragment;
    public Toolbar toolbar;
    /**
     * This flag controls how openTabFragment, openSideMenuFragment, openBottomTabFragment and
     * openComingFragment commit. While it is true they commit synchronously and then clear it;
     * every later switch is posted 300 ms ahead. It is cleared even when the first route ended at
     * LoginActivity and nothing was committed.
     */
    public boolean isFirstFragmentLoad = true;

    private String statusBarColor;
    /**
     * A hex color string passed to Color.parseColor wherever a selected tab, dialog button or
     * snackbar icon is tinted, so a malformed value throws IllegalArgumentException at that point.
     * initViews sets it before buildBottomBar runs, and falls back to a fixed default when the
     * THEME_COLOR preference is empty.
     */
    private String themeColor;
    /**
     * The fragment most recently chosen for the container by openWebLink, the three open*Fragment
     * methods, openComingFragment or showSettings. onBackPressed inspects it for web view
     * handling. The first four reset it to null before choosing, so null afterwards means a login
     * redirect, an external browser or an unmatched type.
     */
    private Fragment currentFragment = null;
    private ActionBarDrawerToggle drawerToggle;
    private FrameLayout bodyContainer;
    private Context appContext;
    private FragmentDrawer.DrawerItemListener drawerItemListener;
    private LinearLayout bottomBar;
    /**
     * Parallel arrays rebuilt by buildBottomBar whenever the bottom list is non-empty. Index a in
     * each is the same tab, in the order of the bottom list at build time. They keep their old
     * contents when a later state has no bottom entries.
     */
    private LinearLayout[] bottomTabs;
    private TextView[] bottomTabLabels;
    private ImageView[] bottomTabIcons;

    private RelativeLayout mainContainerLayout;
    private LinearLayout toastLayout;

    /**
     * The state being shown. initViews and the state callbacks replace it, and an empty
     * StateCallResponse is used whenever Realm holds none, so it is not null after initViews.
     */
    private StateCallResponse stateResponse;
    private Window window;
    /**
     * The activity's Realm handle, swapped by reopenRealm before each state read and closed in
     * onDestroy.
     */
    private Realm realm;

    /**
     * selectedBottomPosition holds the bottomPosition number of the highlighted bottom tab, which
     * is also that tab view's id, or -1 for none. selectedSidePosition holds the parsed position
     * of the last drawer item. selectDefaultTab uses both to choose between going home and the
     * exit dialog.
     */
    private int selectedBottomPosition = -1, selectedSidePosition = -1;
    /**
     * Set true in buildBottomBar when a notification of type 3, 6 or 11 was just routed. Each
     * buildBottomBar pass that has data resets it first.
     */
    private boolean hasFallbackTab = false;
    /**
     * True while the screen came from the side menu or a side-menu notification route. When bottom
     * tabs exist it makes selectDefaultTab return to the first bottom tab on back. It also makes
     * buildBottomBar skip its resume and highlight repairs on non-first builds.
     */
    private boolean isSideTabSelected = false;
    /**
     * notificationType and notificationTab come from the launching intent's "type" and "tab"
     * extras. Types "3", "6" and "11" pick the meetings, notification or contest screen. The
     * routes that handle one reset notificationType to "" so the next build does not route it
     * again. notificationTab is handed to GalleryFragment or TicketFragment.
     */
    private String notificationType = "", notificationTab = "", intentAction = "", intentType = "";
    private boolean isPaused = false;


    /**
     * The back-button fallback, used once the drawer and web view have nothing to undo. With
     * bottom tabs it clears every tab's tint, then either returns to the first bottom tab or asks
     * to close the app. Without bottom tabs the same choice is made from the side menu.
     */
    private void selectDefaultTab() {
        boolean hasBottomTabs = stateResponse != null &&
                stateResponse.getData() != null &&
                stateResponse.getData().getBottom() != null &&
                !stateResponse.getData().getBottom().isEmpty();

        if (hasBottomTabs) {
            // Reset all bottom tabs to the unselected color
            for (int i = 0; i < bottomTabs.length; i++) {
                bottomTabIcons[i].setColorFilter(appContext.getResources().getColor(R.color.unselect_tab));
                bottomTabLabels[i].setTextColor(appContext.getResources().getColor(R.color.unselect_tab));
            }

            // && binds tighter than ||, so this reads (position is neither 1 nor -1) ||
            // isSideTabSelected. Example: on bottom position 3, back opens the first tab and
            // stores 1; a second back finds 1 and shows the exit dialog. From a side-menu screen,
            // back always goes to the first tab first.
            if ((selectedBottomPosition != 1) && selectedBottomPosition != -1 || isSideTabSelected) {
                openFirstBottomTab(stateResponse);
                // openFirstBottomTab leaves selectedBottomPosition alone, so the home value 1 is
                // set here. Index 0 is then tinted again because the loop above cleared every
                // tint.
                selectedBottomPosition = 1;
                if (bottomTabIcons[0] != null && bottomTabLabels[0] != null) {
                    bottomTabIcons[0].setColorFilter(Color.parseColor(themeColor));
                    bottomTabLabels[0].setTextColor(Color.parseColor(themeColor));
                }
            } else {
                // Reached when the selection is already 1, or when it is -1 and no side tab is
                // active.
                showExitDialog();
            }
        } else {
            // selectedSidePosition comes from onNavItemSelected. The same 1 / -1 rule chooses
            // between reopening the first side entry and the exit dialog.
            if ((selectedSidePosition != 1) && selectedSidePosition != -1) {
                openFirstSideTab(stateResponse);
                selectedSidePosition = 1;
            } else {
                showExitDialog();
            }
        }
    }

    /**
     * Multiplies dp by the display density, adds 0.5 and truncates, which rounds to the nearest
     * pixel. Example: 30 dp at density 2.625 gives 78.75 + 0.5 = 79.25, so 79 px; at density 1.5
     * it gives 45.5, so 45.
     */
    private int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Takes a fresh default Realm before closing the previous handle, so the field never holds a
     * closed instance. The old handle is closed only when present and still open, so the first
     * call (null) and an already-closed handle are skipped.
     */
    private void reopenRealm() {
        Realm previous = realm;
        realm = Realm.getDefaultInstance();
        if (previous != null && !previous.isClosed()) {
            previous.close();
        }
    }


    /**
     * Rebuilds the bottom bar from stateResponse, then decides what to open. With a non-empty
     * bottom list it builds one tab view and click handler per entry, then opens a pending
     * notification route, the first tab (isFirst), or on later builds checks that the selected tab
     * still exists (isFromResume). With a missing or empty list it opens a notification route or
     * the first side-menu entry. isFirst is true only from initViews; isFromResume is true from
     * initViews and stateCallbackFirst.
     */
    private void buildBottomBar(boolean isFirst, boolean isFromResume) {
        try {
            if (stateResponse != null && stateResponse.getData() != null) {
                // Clears the previous tabs so a rebuild does not append to them. When
                // stateResponse or its data is null, the bar is left untouched.
                bottomBar.removeAllViews();
                //Setup bottom menu
                if (stateResponse.getData().getBottom() != null && !stateResponse.getData().getBottom().isEmpty()) {
                    // The three arrays are sized to the bottom list, so each index matches the
                    // entry it was built from.
                    bottomTabs = new LinearLayout[stateResponse.getData().getBottom().size()];
                    bottomTabIcons = new ImageView[stateResponse.getData().getBottom().size()];
                    bottomTabLabels = new TextView[stateResponse.getData().getBottom().size()];
                    for (int a = 0; a < stateResponse.getData().getBottom().size(); a++) {
                        bottomTabs[a] = new LinearLayout(this);
                        LinearLayout.LayoutParams linearTabParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        // Weight 1 on every tab shares the bar's spare width evenly among the
                        // tabs.
                        linearTabParams.weight = 1;
                        bottomTabs[a].setGravity(Gravity.CENTER);
                        bottomTabs[a].setOrientation(LinearLayout.VERTICAL);
                        bottomTabs[a].setLayoutParams(linearTabParams);

                        bottomTabIcons[a] = new ImageView(this);
                        // Icons are 30 dp square. The 11 in these margins, and in the label's
                        // bottom margin, is in raw pixels.
                        LinearLayout.LayoutParams tabImgParams = new LinearLayout.LayoutParams(dpToPx(getApplicationContext(), 30), dpToPx(getApplicationContext(), 30));
                        tabImgParams.setMargins(0, 11, 0, 0);
                        bottomTabIcons[a].setLayoutParams(tabImgParams);

                        try {
                            // The icon URL is Utility.IMAGE_BASE_URL followed by the entry's icon
                            // name. Glide.with throws IllegalArgumentException when the activity
                            // is already destroyed; catching it here lets the rest of the tab,
                            // label included, still be built.
                            Glide.with(this).load(Utility.IMAGE_BASE_URL + stateResponse.getData().getBottom().get(a).getIconName()).into(bottomTabIcons[a]);

                        } catch (IllegalArgumentException e) {
                            System.out.println("Something with glide exception -- " + e.toString());
                        }

                        bottomTabs[a].addView(bottomTabIcons[a]);

                        // setting attributes for the menu label
                        bottomTabLabels[a] = new TextView(this);
                        LinearLayout.LayoutParams menuTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                        menuTextParams.setMargins(0, 0, 0, 11);
                        menuTextParams.weight = 1;
                        bottomTabLabels[a].setLayoutParams(menuTextParams);
                        bottomTabLabels[a].setText(stateResponse.getData().getBottom().get(a).getName());
                        bottomTabLabels[a].setTextSize(10);
                        bottomTabLabels[a].setSingleLine(true);
                        bottomTabLabels[a].setEllipsize(TextUtils.TruncateAt.END);
                        bottomTabLabels[a].setEms(10);
                        // The label and tab views take the parsed bottomPosition as their id,
                        // which later selection matches against selectedBottomPosition. A null or
                        // non-numeric bottomPosition throws NumberFormatException. The outer catch
                        // absorbs it, so the bar is built only up to this tab and the open step is
                        // skipped.
                        bottomTabLabels[a].setId(Integer.parseInt(stateResponse.getData().getBottom().get(a).getBottomPosition()));
                        bottomTabLabels[a].setGravity(Gravity.CENTER);
                        bottomTabs[a].setId(Integer.parseInt(stateResponse.getData().getBottom().get(a).getBottomPosition()));
                        // The first build tints index 0 and records its bottomPosition as the
                        // selection. Later builds tint whichever tab's id equals the stored
                        // selection, so at this stage a selection that no longer exists leaves
                        // every tab grey.
                        if (isFirst) {
                            if (a == 0) {
                                selectedBottomPosition = Integer.parseInt(stateResponse.getData().getBottom().get(a).getBottomPosition());
                                bottomTabIcons[a].setColorFilter(Color.parseColor(themeColor));
                                bottomTabLabels[a].setTextColor(Color.parseColor(themeColor));
                            } else {
                                bottomTabIcons[a].setColorFilter(appContext.getResources().getColor(R.color.unselect_tab));
                                bottomTabLabels[a].setTextColor(appContext.getResources().getColor(R.color.unselect_tab));
                            }
                        } else {
                            if (selectedBottomPosition == bottomTabs[a].getId()) {
                                bottomTabIcons[a].setColorFilter(Color.parseColor(themeColor));
                                bottomTabLabels[a].setTextColor(Color.parseColor(themeColor));
                            } else {
                                bottomTabIcons[a].setColorFilter(appContext.getResources().getColor(R.color.unselect_tab));
                                bottomTabLabels[a].setTextColor(appContext.getResources().getColor(R.color.unselect_tab));
                            }
                        }
                        bottomTabs[a].addView(bottomTabLabels[a]);

                        View bottomBarView = new View(this);
                        bottomBarView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 5));
                        bottomBarView.setBackgroundColor(Color.parseColor(themeColor));

                        if (a != 0)
                            bottomBarView.setVisibility(View.INVISIBLE);

                        bottomBar.addView(bottomTabs[a]);
                        // tabPosition freezes the loop index a for the click listener.
                        final int tabPosition = a;

                        // Handles a tap on the tab at tabPosition. It rereads the stored state and
                        // records the selection. It then rebuilds the route arguments from that
                        // entry the way openFirstBottomTab does for index 0, recolors the tabs and
                        // hands off to dispatchTabOpen.
                        bottomTabs[a].setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                isSideTabSelected = false;
                                // The state is reread from Realm as a detached copy on every tap,
                                // so a tap acts on the latest stored state, not the one the bar
                                // was drawn from. When Realm has none, an empty StateCallResponse
                                // is used, and the guard below skips the tap if it lacks data or
                                // enough bottom entries.
                                StateCallResponse response = realm.where(StateCallResponse.class).findFirst();
                                if (response != null) {
                                    stateResponse = realm.copyFromRealm(response);
                                }
                                if (stateResponse == null) {
                                    stateResponse = new StateCallResponse();
                                }
                                // The selection changes before the guard, even when the stored
                                // list no longer has an entry at tabPosition.
                                selectedBottomPosition = bottomTabs[tabPosition].getId();

                                // tabPosition must be valid both in the view arrays and in the freshly
                                // loaded list, which may have shrunk since the bar was drawn.
                                if (stateResponse != null &&
                                        stateResponse.getData() != null &&
                                        stateResponse.getData().getBottom() != null &&
                                        bottomTabs.length > tabPosition &&
                                        stateResponse.getData().getBottom().size() > tabPosition &&
                                        stateResponse.getData() != null &&
                                        stateResponse.getData().getBottom() != null) {
                                    // Defaults used when the entry lacks a field: -1 for the
                                    // numeric ids and "" for strings. isLogin and isInAppBrowser
                                    // instead fall back to "0" further down.
                                    int sectionType = -1, sectionId = -1, widgetId = -1;
                                    String goTo = "";
                                    String title = "";
                                    String url = "";
                                    String isLogin = "";
                                    String typeId = "";
                                    String position = "";
                                    String settings = "";
                                    String isInAppBrowser = "";
                                    String id = "";
                                    String isTorritraLink = "";
                                    String surveyId = "";
                                    Integer isShowOnlyLoggedInUsers = 0;


                                    // appMainTypeId selects the route in dispatchTabOpen: 1 by
                                    // custom section type, 2 and 7 by default section id, 5 to
                                    // openWebLink, 6 by app widget id. A null keeps widgetId at
                                    // -1, which dispatchTabOpen does not route.
                                    if (stateResponse.getData().getBottom().get(tabPosition) != null &&
                                            stateResponse.getData().getBottom().get(tabPosition).getAppMainTypeId() != null) {
                                        widgetId = Integer.parseInt(stateResponse.getData().getBottom().get(tabPosition).getAppMainTypeId());
                                    }
                                    if (stateResponse.getData().getBottom().get(tabPosition) != null &&
                                            stateResponse.getData().getBottom().get(tabPosition).getBottomPosition() != null) {
                                        position = stateResponse.getData().getBottom().get(tabPosition).getBottomPosition();
                                    }
                                    // sectionType comes from a different field for each widget id.
                                    // Example: appMainTypeId "2" with appDefaultSectionId "26"
                                    // gives sectionType 26, which openBottomTabFragment maps to
                                    // NotificationFragment. appMainTypeId "1" with
                                    // customSectionTypeId "3" and customSectionId "40" gives 3 and
                                    // 40, an ExhibitorFragment in openTabFragment.
                                    if (widgetId == 1) {
                                        sectionType = Integer.parseInt(stateResponse.getData().getBottom().get(tabPosition).getCustomSectionTypeId());
                                        sectionId = Integer.parseInt(stateResponse.getData().getBottom().get(tabPosition).getCustomSectionId());

                                    } else if (widgetId == 2 || widgetId == 7) {
                                        sectionType = Integer.parseInt(stateResponse.getData().getBottom().get(tabPosition).getAppDefaultSectionId());
                                    } else if (widgetId == 6) {
                                        sectionType = Integer.parseInt(stateResponse.getData().getBottom().get(tabPosition).getAppWidgetId());
                                    }
                                    // isLogin "0" means no login is needed; any other value,
                                    // including "", means the user must be logged in.
                                    // isInAppBrowser "0" makes openWebLink hand the URL to an
                                    // ACTION_VIEW intent instead of the in-app fragment.
                                    title = stateResponse.getData().getBottom().get(tabPosition).getName();
                                    url = stateResponse.getData().getBottom().get(tabPosition).getUrl() != null ?
                                            stateResponse.getData().getBottom().get(tabPosition).getUrl() : "";
                                    typeId = stateResponse.getData().getBottom().get(tabPosition).getCustomWeblinkTypeId() != null ?
                                            stateResponse.getData().getBottom().get(tabPosition).getCustomWeblinkTypeId() : "";

                                    goTo = stateResponse.getData().getBottom().get(tabPosition).getAppWidgetId() != null ?
                                            stateResponse.getData().getBottom().get(tabPosition).getAppWidgetId() : "";
                                    isLogin = stateResponse.getData().getBottom().get(tabPosition).getIsLogin() != null ?
                                            stateResponse.getData().getBottom().get(tabPosition).getIsLogin() : "0";
                                    settings = stateResponse.getData().getBottom().get(tabPosition).getSettings() != null ?
                                            stateResponse.getData().getBottom().get(tabPosition).getSettings() : "";
                                    isInAppBrowser = stateResponse.getData().getBottom().get(tabPosition).getIsInAppBrowser() != null ?
                                            stateResponse.getData().getBottom().get(tabPosition).getIsInAppBrowser() : "0";
                                    id = stateResponse.getData().getBottom().get(tabPosition).getId() != null ?
                                            stateResponse.getData().getBottom().get(tabPosition).getId() : "";
                                    List<String> groupIds = new ArrayList<>();
                                    if (id != null && !id.isEmpty()) {
                                        if (stateResponse.getData().getMemberGroups() != null && !stateResponse.getData().getMemberGroups().isEmpty()) {
                                            for (int index = 0; index < stateResponse.getData().getMemberGroups().size(); index++) {
                                                if (stateResponse.getData().getMemberGroups().get(index).getSidebarId().equalsIgnoreCase(id)) {
                                                    groupIds.addAll(stateResponse.getData().getMemberGroups().get(index).getGroupId());
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                    isTorritraLink = stateResponse.getData().getBottom().get(tabPosition).getIs_torritra_link() != null ?
                                            stateResponse.getData().getBottom().get(tabPosition).getIs_torritra_link() : "";

                                    surveyId = stateResponse.getData().getBottom().get(tabPosition).getSurveyId() != null ?
                                            stateResponse.getData().getBottom().get(tabPosition).getSurveyId() : "";

                                    isShowOnlyLoggedInUsers = stateResponse.getData().getBottom().get(tabPosition).getIsShowOnlyLoggedInUsers() != null ?
                                            stateResponse.getData().getBottom().get(tabPosition).getIsShowOnlyLoggedInUsers() : 0;


                                    // The entry's headers become NavDrawerItem objects passed to
                                    // dispatchTabOpen as menuItems. Null fields become "", except
                                    // isShow, which defaults to "1", and position, which is the
                                    // parent tab's bottomPosition or "0".
                                    List<NavDrawerItem> headerTabs = new ArrayList<>();

                                    if (stateResponse.getData().getBottom().get(tabPosition) != null &&
                                            stateResponse.getData().getBottom().get(tabPosition).getHeaders() != null) {
                                        for (int tab = 0; tab < stateResponse.getData().getBottom().get(tabPosition).getHeaders().size(); tab++) {
                                            NavDrawerItem item = new NavDrawerItem();
                                            item.setIsInAppBrowser(stateResponse.getData().getBottom().get(tabPosition).getHeaders().get(tab).getIsInAppBrowser());
                                            item.setName(stateResponse.getData().getBottom().get(tabPosition).getHeaders().get(tab).getName());
                                            item.setIconName(stateResponse.getData().getBottom().get(tabPosition).getHeaders().get(tab).getIconName());
                                            item.setId(stateResponse.getData().getBottom().get(tabPosition).getHeaders().get(tab).getId());
                                            // A header takes its group ids from the first member
                                            // group whose sidebarId equals the header id, ignoring
                                            // case. With no match, setGroupIds is not called.
                                            for (int memberGroupIndex = 0; memberGroupIndex < stateResponse.getData().getMemberGroups().size(); memberGroupIndex++) {
                                                if (stateResponse.getData().getMemberGroups().get(memberGroupIndex).getSidebarId().equalsIgnoreCase(stateResponse.getData().getBottom().get(tabPosition).getHeaders().get(tab).getId())) {
                                                    item.setGroupIds(stateResponse.getData().getMemberGroups().get(memberGroupIndex).getGroupId());
                                                    break;
                                                }
                                            }
                                            if (stateResponse.getData().getBottom().get(tabPosition).getHeaders().get(tab).getIs_torritra_link() != null) {
                                                item.setIsTorritraLink(stateResponse.getData().getBottom().get(tabPosition).getHeaders().get(tab).getIs_torritra_link());
                                            }
                                            if (stateResponse.getData().getBottom().get(tabPosition).getHeaders().get(tab).getIsShowOnlyLoggedInUsers() != null) {
                                                item.setIsShowOnlyLoggedInUsers(stateResponse.getData().getBottom().get(tabPosition).getHeaders().get(tab).getIsShowOnlyLoggedInUsers());
                                            }
                                            item.setAppMainTypeId(stateResponse.getData().getBottom().get(tabPosition).getHeaders().get(tab).getAppMainTypeId());
                                            if (stateResponse.getData().getBottom().get(tabPosition).getHeaders().get(tab).getAppThemeSettings() != null) {
                                                item.setAppThemeSettings(stateResponse.getData().getBottom().get(tabPosition).getHeaders().get(tab).getAppThemeSettings());
                                            }
                                            if (stateResponse.getData().getBottom().get(tabPosition).getBottomPosition() != null) {
                                                item.setPosition(stateResponse.getData().getBottom().get(tabPosition).getBottomPosition());
                                            } else {
                                                item.setPosition("0");
                                            }
                                            if (stateResponse.getData().getBottom().get(tabPosition).getHeaders().get(tab).getAppDefaultSectionId() != null) {
                                                item.setAppDefaultSectionId(stateResponse.getData().getBottom().get(tabPosition).getHeaders().get(tab).getAppDefaultSectionId());
                                            } else {
                                                item.setAppDefaultSectionId("");
                                            }
                                            if (stateResponse.getData().getBottom().get(tabPosition).getHeaders().get(tab).getCustomSectionTypeId() != null) {
                                                item.setCustomSectionTypeId(stateResponse.getData().getBottom().get(tabPosition).getHeaders().get(tab).getCustomSectionTypeId());
                                            } else {
                                                item.setCustomSectionTypeId("");
                                            }
                                            if (stateResponse.getData().getBottom().get(tabPosition).getHeaders().get(tab).getSettings() != null) {
                                                item.setSettings(stateResponse.getData().getBottom().get(tabPosition).getHeaders().get(tab).getSettings());
                                            } else {
                                                item.setSettings("");
                                            }
                                            if (stateResponse.getData().getBottom().get(tabPosition).getHeaders().get(tab).getSurveyId() != null) {
                                                item.setSurveyId(stateResponse.getData().getBottom().get(tabPosition).getHeaders().get(tab).getSurveyId());
                                            } else {
                                                item.setSurveyId("");
                                            }
                                            if (stateResponse.getData().getBottom().get(tabPosition).getHeaders().get(tab).getCustomSectionId() != null) {
                                                item.setCustomSectionId(stateResponse.getData().getBottom().get(tabPosition).getHeaders().get(tab).getCustomSectionId());
                                            } else {
                                                item.setCustomSectionId("");
                                            }
                                            if (stateResponse.getData().getBottom().get(tabPosition).getHeaders().get(tab).getAppWidgetId() != null) {
                                                item.setAppWidgetId(stateResponse.getData().getBottom().get(tabPosition).getHeaders().get(tab).getAppWidgetId());
                                            } else {
                                                item.setAppWidgetId("");
                                            }
                                            if (stateResponse.getData().getBottom().get(tabPosition).getHeaders().get(tab).getAppWidgetId() != null) {
                                                item.setAppWidgetId(stateResponse.getData().getBottom().get(tabPosition).getHeaders().get(tab).getAppWidgetId());
                                            } else {
                                                item.setAppWidgetId("");
                                            }
                                            stateResponse.getData().getBottom().get(tabPosition).getHeaders().get(tab).getCustomWeblinkTypeId();
                                            item.setCustomWeblinkTypeId(stateResponse.getData().getBottom().get(tabPosition).getHeaders().get(tab).getCustomWeblinkTypeId());
                                            item.setIsShow(stateResponse.getData().getBottom().get(tabPosition).getHeaders().get(tab).getIsShow() != null ? stateResponse.getData().getBottom().get(tabPosition).getHeaders().get(tab).getIsShow() : "1");
                                            if (stateResponse.getData().getBottom().get(tabPosition).getHeaders().get(tab).getUrl() != null) {
                                                item.setUrl(stateResponse.getData().getBottom().get(tabPosition).getHeaders().get(tab).getUrl());
                                            } else {
                                                item.setUrl("");
                                            }
                                            if (stateResponse.getData().getBottom().get(tabPosition).getHeaders().get(tab).getIsLogin() != null) {
                                                item.setIsLogin(stateResponse.getData().getBottom().get(tabPosition).getHeaders().get(tab).getIsLogin());
                                            } else {
                                                item.setIsLogin("");
                                            }
                                            if (stateResponse.getData().getBottom().get(tabPosition).getHeaders().get(tab).getWidgetType() != null) {
                                                item.setWidgetType(stateResponse.getData().getBottom().get(tabPosition).getHeaders().get(tab).getWidgetType());
                                            } else {
                                                item.setWidgetType("");
                                            }
                                            if (stateResponse.getData().getBottom().get(tabPosition).getHeaders().get(tab).getWidgetName() != null) {
                                                item.setWidgetName(stateResponse.getData().getBottom().get(tabPosition).getHeaders().get(tab).getWidgetName());
                                            } else {
                                                item.setWidgetName("");
                                            }
                                            if (stateResponse.getData().getBottom().get(tabPosition).getHeaders().get(tab).getWidgetDesc() != null) {
                                                item.setWidgetDesc(stateResponse.getData().getBottom().get(tabPosition).getHeaders().get(tab).getWidgetDesc());
                                            } else {
                                                item.setWidgetDesc("");
                                            }
                                            if (stateResponse.getData().getBottom().get(tabPosition).getHeaders().get(tab).getWidgetIconId() != null) {
                                                item.setWidgetIconId(stateResponse.getData().getBottom().get(tabPosition).getHeaders().get(tab).getWidgetIconId());
                                            } else {
                                                item.setWidgetIconId("");
                                            }
                                            if (stateResponse.getData().getBottom().get(tabPosition).getHeaders().get(tab).getWidgetIconName() != null) {
                                                item.setWidgetIconName(stateResponse.getData().getBottom().get(tabPosition).getHeaders().get(tab).getWidgetIconName());
                                            } else {
                                                item.setWidgetIconName("");
                                            }
                                            headerTabs.add(item);
                                        }
                                    }
                                    // Highlight the tapped tab and reset the others
                                    try {
                                        // Tints change only when the tap will open something here:
                                        // always for tabs that need no login, and for login-only
                                        // tabs just when the user is logged in. A logged-out tap
                                        // on a login-only tab keeps the old tint while
                                        // dispatchTabOpen starts LoginActivity, though
                                        // selectedBottomPosition has already changed above.
                                        if (isLogin.equalsIgnoreCase("0")) {
                                            for (int tabIndex = 0; tabIndex < stateResponse.getData().getBottom().size(); tabIndex++) {
                                                // The size check keeps the indexing in range if
                                                // Realm now holds more bottom entries than the bar
                                                // has views. Any other failure while recoloring is
                                                // swallowed, and dispatch still runs.
                                                if (bottomTabIcons.length >= stateResponse.getData().getBottom().size()) {
                                                    if (tabIndex == tabPosition) {
                                                        bottomTabIcons[tabIndex].setColorFilter(Color.parseColor(themeColor));
                                                        bottomTabLabels[tabIndex].setTextColor(Color.parseColor(themeColor));
                                                    } else {
                                                        bottomTabIcons[tabIndex].setColorFilter(appContext.getResources().getColor(R.color.unselect_tab));
                                                        bottomTabLabels[tabIndex].setTextColor(appContext.getResources().getColor(R.color.unselect_tab));
                                                    }
                                                }
                                            }
                                        } else {
                                            if (generalHelper.getBooleanPref(Utility.IS_LOGGED_IN)) {
                                                for (int tabIndex = 0; tabIndex < stateResponse.getData().getBottom().size(); tabIndex++) {
                                                    if (bottomTabIcons.length >= stateResponse.getData().getBottom().size()) {
                                                        if (tabIndex == tabPosition) {
                                                            bottomTabIcons[tabIndex].setColorFilter(Color.parseColor(themeColor));
                                                            bottomTabLabels[tabIndex].setTextColor(Color.parseColor(themeColor));
                                                        } else {
                                                            bottomTabIcons[tabIndex].setColorFilter(appContext.getResources().getColor(R.color.unselect_tab));
                                                            bottomTabLabels[tabIndex].setTextColor(appContext.getResources().getColor(R.color.unselect_tab));
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    } catch (Exception exc) {
                                    }
                                    // Routing runs even when the tint was left alone, so a
                                    // logged-out tap on a login-only tab still reaches the login
                                    // redirect.
                                    dispatchTabOpen(widgetId, sectionType, sectionId, title, null, "", url, typeId, goTo, isLogin, headerTabs, position, settings, isInAppBrowser, id, isTorritraLink, isShowOnlyLoggedInUsers, surveyId);
                                }

                            }
                        });
                    }

                    //Open Corresponding Tab
                    hasFallbackTab = false;
                    // A pending notification takes the place of the first tab. "3" opens section
                    // 17 and "6" opens section 26 through the default-section route; "11" opens
                    // widget 21 through the widget route. Each passes isLogin "1". The matching
                    // open path clears notificationType, whether it commits the screen or sends a
                    // logged-out user to LoginActivity.
                    if (notificationType.equalsIgnoreCase("3")) {
                        hasFallbackTab = true;
                        // notificationTab travels in the tab slot and reaches
                        // GalleryFragment as its section argument.
                        dispatchTabOpen(2, 17, -1, "Meetings", null, notificationTab, "", "", "", "1", null, "", "", "", "", "", 0, "");

                        // Whatever the build loop tinted at index 0 is greyed here, because the
                        // screen being opened is not the first tab.
                        bottomTabIcons[0].setColorFilter(appContext.getResources().getColor(R.color.unselect_tab));
                        bottomTabLabels[0].setTextColor(appContext.getResources().getColor(R.color.unselect_tab));

                    } else if (notificationType.equalsIgnoreCase("6")) {
                        hasFallbackTab = true;
                        dispatchTabOpen(2, 26, -1, "Notification", null, "", "", "", "", "1", null, "", "", "", "", "", 0, "");

                        bottomTabIcons[0].setColorFilter(appContext.getResources().getColor(R.color.unselect_tab));
                        bottomTabLabels[0].setTextColor(appContext.getResources().getColor(R.color.unselect_tab));

                    } else if (notificationType.equalsIgnoreCase("11")) {
                        hasFallbackTab = true;

                        // For widget 6, dispatchTabOpen does not forward the tab argument, so
                        // notificationTab does not reach TicketFragment on this path.
                        // openComingFragment passes it through newInstanceWithTab instead.
                        dispatchTabOpen(6, -1, -1, "Contest", null, notificationTab, "", "", "21", "1", null, "", "", "", "", "", 0, "");

                        bottomTabIcons[0].setColorFilter(appContext.getResources().getColor(R.color.unselect_tab));
                        bottomTabLabels[0].setTextColor(appContext.getResources().getColor(R.color.unselect_tab));
                    } else {
                        // With no notification, the first build opens the first tab. Later builds
                        // only repair the selection, and skip even that while a side-menu screen
                        // is showing.
                        if (isFirst) {
                            openFirstBottomTab(stateResponse);
                        } else {
                            if (!isSideTabSelected) {

                                // After a reload, the stored selection must still match some
                                // entry's bottomPosition. Example: selection 4 with positions 1, 2
                                // and 3 finds no match, so the first tab opens and is tinted.
                                // Selection 2 matches and nothing changes.
                                if (isFromResume) {
                                    boolean shouldCall = true;
                                    for (int bPos = 0; bPos < stateResponse.getData().getBottom().size(); bPos++) {
                                        if (selectedBottomPosition == Integer.parseInt(stateResponse.getData().getBottom().get(bPos).getBottomPosition())) {
                                            shouldCall = false;
                                            break;
                                        }
                                    }
                                    if (shouldCall) {
                                        selectedBottomPosition = -1;
                                        openFirstBottomTab(stateResponse);
                                        bottomTabIcons[0].setColorFilter(Color.parseColor(themeColor));
                                        bottomTabLabels[0].setTextColor(Color.parseColor(themeColor));
                                    }
                                } else if (notificationType.equalsIgnoreCase("")) {
                                    // Not a resume and no notification: the selection is reset to
                                    // -1 and only the tint moves to index 0; nothing is opened.
                                    selectedBottomPosition = -1;
                                    bottomTabIcons[0].setColorFilter(Color.parseColor(themeColor));
                                    bottomTabLabels[0].setTextColor(Color.parseColor(themeColor));
                                } else if (hasFallbackTab) {
                                    selectedBottomPosition = -1;
                                    bottomTabIcons[0].setColorFilter(Color.parseColor(themeColor));
                                    bottomTabLabels[0].setTextColor(Color.parseColor(themeColor));
                                } else {
                                    // Any other non-empty notification type greys index 0 without
                                    // opening anything.
                                    bottomTabIcons[0].setColorFilter(appContext.getResources().getColor(R.color.unselect_tab));
                                    bottomTabLabels[0].setTextColor(appContext.getResources().getColor(R.color.unselect_tab));
                                    hasFallbackTab = false;
                                }
                            }
                        }

                    }


                } else {
                    // No usable bottom list: a pending notification still routes with login
                    // required, and otherwise the first side-menu entry opens.
                    hasFallbackTab = false;
                    // The side tab flag is only set when the bottom list exists but is empty
                    boolean hasBottomList = stateResponse.getData().getBottom() != null;
                    String title = "";
                    String url = "";
                    int widgetId = -1;
                    int sectionType = -1;
                    if (notificationType.equalsIgnoreCase("3")) {
                        if (hasBottomList) {
                            isSideTabSelected = true;
                        }
                        hasFallbackTab = true;
                        title = "Meetings";
                        widgetId = 2;
                        sectionType = 17;
                        dispatchTabOpen(widgetId, sectionType, -1, title, null, notificationTab, url, "", "", "1", null, "", "", "", "", "", 0, "");

                    } else if (notificationType.equalsIgnoreCase("6")) {
                        if (hasBottomList) {
                            isSideTabSelected = true;
                        }
                        hasFallbackTab = true;
                        title = "Notification";
                        widgetId = 2;
                        sectionType = 26;
                        dispatchTabOpen(widgetId, sectionType, -1, title, null, "", url, "", "", "1", null, "", "", "", "", "", 0, "");
                    } else if (notificationType.equalsIgnoreCase("11")) {
                        if (hasBottomList) {
                            isSideTabSelected = true;
                        }
                        hasFallbackTab = true;
                        title = "Contest";
                        widgetId = 6;
                        sectionType = -1;
                        dispatchTabOpen(widgetId, sectionType, -1, title, null, notificationTab, url, "", "21", "1", null, "", "", "", "", "", 0, "");
                    } else {
                        // openFirstSideTab marks the side menu as selected even when the side menu
                        // is empty and nothing opens.
                        openFirstSideTab(stateResponse);
                    }
                }
            }
        } catch (Exception exc) {
        }
    }

    /**
     * Asks before leaving the app. setCancelable(false) stops back and outside taps from
     * dismissing it, so only Yes or No closes it.
     */
    private void showExitDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(getResources().getString(R.string.close_app_alert_title));
        alertDialogBuilder
                .setMessage(getResources().getString(R.string.close_app_alert_msg))
                .setCancelable(false)
                .setPositiveButton(getResources().getText(R.string.yes),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // When the socket is connected, disconnectListener is attached for
                                // the disconnect event only around this disconnect call, then
                                // detached again.
                                if (socketClient.connected()) {
                                    socketClient.on("disconnect", chatApplication.disconnectListener);
                                    socketClient.disconnect();
                                    socketClient.off("disconnect", chatApplication.disconnectListener);
                                }
                                // finishAffinity finishes this activity and those below it in the
                                // task that share its affinity; the dialog is then cancelled.
                                finishAffinity();
                                dialog.cancel();
                            }
                        })

                .setNegativeButton(getResources().getText(R.string.no),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // close

                                dialog.cancel();
                            }
                        });
        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();

        // Button colors are set after show(), because an AlertDialog's buttons exist only once it
        // has been shown.
        Button nbutton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        nbutton.setTextColor(Color.parseColor(themeColor));
        Button pbutton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        pbutton.setTextColor(Color.parseColor(themeColor));
    }

    /**
     * The url of the menu entry (side menu or bottom bar) with this id in the stored state, "" when
     * there is none: the server gives a user-specific link entry the signed-in user's url.
     */
    public static String menuEntryUrl(String id) {
        // Opens its own Realm in try-with-resources, so that Realm is closed on every return. The
        // side menu is searched before the bottom list, and the first exact, case-sensitive id
        // match wins; a null id matches nothing. No stored state, no data or no match all give "".
        // openSideMenuFragment uses it to fill the URL for widget 16.
        try (Realm stateRealm = Realm.getDefaultInstance()) {
            StateCallResponse state = stateRealm.where(StateCallResponse.class).findFirst();
            if (state != null && state.getData() != null) {
                for (SideMenu entry : state.getData().getSideMenu()) {
                    if (entry.getId() != null && entry.getId().equals(id)) {
                        return entry.getUrl() == null ? "" : entry.getUrl();
                    }
                }
                for (Bottom entry : state.getData().getBottom()) {
                    if (entry.getId() != null && entry.getId().equals(id)) {
                        return entry.getUrl() == null ? "" : entry.getUrl();
                    }
                }
            }
        }
        return "";
    }

    /**
     * Opens bottom entry 0 the same way a tab tap opens its entry, marks the bottom bar as active,
     * then checks for the welcome video. Both callers, selectDefaultTab and buildBottomBar, reach
     * it only with a non-empty bottom list, which the get(0) reads below require.
     */
    private void openFirstBottomTab(StateCallResponse stateResponse) {
        System.out.println("first bottom tab");
        int sectionType = -1, sectionId = -1, widgetId = -1;
        isSideTabSelected = false;
        String goTo = "";
        String title = "";
        String url = "";
        String isLogin = "";
        String typeId = "";
        String position = "";
        String settings = "";
        String isInAppBrowser = "";
        String id = "";
        String isTorritraLink = "";
        String surveyId = "";
        Integer isShowOnlyLoggedInUsers = 0;

        if (stateResponse != null && stateResponse.getData() != null) {
            if (stateResponse != null && stateResponse.getData() != null &&
                    stateResponse.getData().getBottom() != null &&
                    stateResponse.getData().getBottom().get(0) != null &&
                    stateResponse.getData().getBottom().get(0).getAppMainTypeId() != null
            ) {
                widgetId = Integer.parseInt(stateResponse.getData().getBottom().get(0).getAppMainTypeId());
            }
            if (stateResponse.getData() != null && stateResponse.getData().getBottom() != null &&
                    stateResponse.getData().getBottom().get(0) != null &&
                    stateResponse.getData().getBottom().get(0).getBottomPosition() != null) {
                position = stateResponse.getData().getBottom().get(0).getBottomPosition();
            }

            // sectionType comes from the same field per widget id as in the tap handler:
            // customSectionTypeId and customSectionId for 1, appDefaultSectionId for 2 and 7,
            // appWidgetId for 6. Other ids keep -1.
            if (widgetId == 1) {
                sectionType = Integer.parseInt(stateResponse.getData().getBottom().get(0).getCustomSectionTypeId());
                sectionId = Integer.parseInt(stateResponse.getData().getBottom().get(0).getCustomSectionId());

            } else if (widgetId == 2 || widgetId == 7) {
                sectionType = Integer.parseInt(stateResponse.getData().getBottom().get(0).getAppDefaultSectionId());
            } else if (widgetId == 6) {
                sectionType = Integer.parseInt(stateResponse.getData().getBottom().get(0).getAppWidgetId());
            }
            title = stateResponse.getData().getBottom().get(0).getName();
            url = stateResponse.getData().getBottom().get(0).getUrl() != null ?
                    stateResponse.getData().getBottom().get(0).getUrl() : "";
            typeId = stateResponse.getData().getBottom().get(0).getCustomWeblinkTypeId() != null ?
                    stateResponse.getData().getBottom().get(0).getCustomWeblinkTypeId() : "";
            goTo = stateResponse.getData().getBottom().get(0).getAppWidgetId() != null ?
                    stateResponse.getData().getBottom().get(0).getAppWidgetId() : "";
            isLogin = stateResponse.getData().getBottom().get(0).getIsLogin() != null ?
                    stateResponse.getData().getBottom().get(0).getIsLogin() : "0";
            settings = stateResponse.getData().getBottom().get(0).getSettings() != null ?
                    stateResponse.getData().getBottom().get(0).getSettings() : "";
            isInAppBrowser = stateResponse.getData().getBottom().get(0).getIsInAppBrowser() != null ?
                    stateResponse.getData().getBottom().get(0).getIsInAppBrowser() : "0";
            id = stateResponse.getData().getBottom().get(0).getId() != null ?
                    stateResponse.getData().getBottom().get(0).getId() : "";
            List<String> groupIds = new ArrayList<>();
            if (id != null && !id.isEmpty()) {
                if (stateResponse.getData().getMemberGroups() != null && !stateResponse.getData().getMemberGroups().isEmpty()) {
                    for (int index = 0; index < stateResponse.getData().getMemberGroups().size(); index++) {
                        if (stateResponse.getData().getMemberGroups().get(index).getSidebarId().equalsIgnoreCase(id)) {
                            groupIds.addAll(stateResponse.getData().getMemberGroups().get(index).getGroupId());
                            break;
                        }
                    }
                }
            }
            isTorritraLink = stateResponse.getData().getBottom().get(0).getIs_torritra_link() != null ?
                    stateResponse.getData().getBottom().get(0).getIs_torritra_link() : "";

            isShowOnlyLoggedInUsers = stateResponse.getData().getBottom().get(0).getIsShowOnlyLoggedInUsers() != null ?
                    stateResponse.getData().getBottom().get(0).getIsShowOnlyLoggedInUsers() : 0;

            surveyId = stateResponse.getData().getBottom().get(0).getSurveyId() != null ?
                    stateResponse.getData().getBottom().get(0).getSurveyId() : "";

            // Header items are built field by field as in the tap handler, with position taken
            // from entry 0's bottomPosition.
            List<NavDrawerItem> headerItems = new ArrayList<>();
            if (stateResponse.getData().getBottom().get(0).getHeaders() != null) {
                for (int tab = 0; tab < stateResponse.getData().getBottom().get(0).getHeaders().size(); tab++) {
                    NavDrawerItem item = new NavDrawerItem();
                    item.setIsInAppBrowser(stateResponse.getData().getBottom().get(0).getHeaders().get(tab).getIsInAppBrowser());
                    item.setName(stateResponse.getData().getBottom().get(0).getHeaders().get(tab).getName());
                    item.setIconName(stateResponse.getData().getBottom().get(0).getHeaders().get(tab).getIconName());
                    item.setId(stateResponse.getData().getBottom().get(0).getHeaders().get(tab).getId());
                    for (int menuIndex = 0; menuIndex < stateResponse.getData().getMemberGroups().size(); menuIndex++) {
                        if (stateResponse.getData().getMemberGroups().get(menuIndex).getSidebarId().equalsIgnoreCase(stateResponse.getData().getBottom().get(0).getHeaders().get(tab).getId())) {
                            item.setGroupIds(stateResponse.getData().getMemberGroups().get(menuIndex).getGroupId());
                            break;
                        }
                    }
                    if ((stateResponse.getData().getBottom().get(0).getHeaders().get(tab).getIs_torritra_link() != null)) {
                        item.setIsTorritraLink((stateResponse.getData().getBottom().get(0).getHeaders().get(tab).getIs_torritra_link()));
                    }
                    item.setAppMainTypeId(stateResponse.getData().getBottom().get(0).getHeaders().get(tab).getAppMainTypeId());
                    if (stateResponse.getData().getBottom().get(0).getHeaders().get(tab).getIsShowOnlyLoggedInUsers() != null) {
                        item.setIsShowOnlyLoggedInUsers(stateResponse.getData().getBottom().get(0).getHeaders().get(tab).getIsShowOnlyLoggedInUsers());
                    }
                    if (stateResponse.getData().getBottom().get(0).getHeaders().get(tab).getAppThemeSettings() != null) {
                        item.setAppThemeSettings(stateResponse.getData().getBottom().get(0).getHeaders().get(tab).getAppThemeSettings());
                    }
                    if (stateResponse.getData().getBottom().get(0).getBottomPosition() != null) {
                        item.setPosition(stateResponse.getData().getBottom().get(0).getBottomPosition());
                    } else item.setPosition("0");
                    if (stateResponse.getData().getBottom().get(0).getHeaders().get(tab).getAppDefaultSectionId() != null) {
                        item.setAppDefaultSectionId(stateResponse.getData().getBottom().get(0).getHeaders().get(tab).getAppDefaultSectionId());
                    } else item.setAppDefaultSectionId("");
                    if (stateResponse.getData().getBottom().get(0).getHeaders().get(tab).getCustomSectionTypeId() != null) {
                        item.setCustomSectionTypeId(stateResponse.getData().getBottom().get(0).getHeaders().get(tab).getCustomSectionTypeId());
                    } else item.setCustomSectionTypeId("");
                    if (stateResponse.getData().getBottom().get(0).getHeaders().get(tab).getSettings() != null) {
                        item.setSettings(stateResponse.getData().getBottom().get(0).getHeaders().get(tab).getSettings());
                    } else item.setSettings("");
                    if (stateResponse.getData().getBottom().get(0).getHeaders().get(tab).getSurveyId() != null) {
                        item.setSurveyId(stateResponse.getData().getBottom().get(0).getHeaders().get(tab).getSurveyId());
                    } else item.setSurveyId("");
                    if (stateResponse.getData().getBottom().get(0).getHeaders().get(tab).getCustomSectionId() != null) {
                        item.setCustomSectionId(stateResponse.getData().getBottom().get(0).getHeaders().get(tab).getCustomSectionId());
                    } else item.setCustomSectionId("");
                    if (stateResponse.getData().getBottom().get(0).getHeaders().get(tab).getAppWidgetId() != null) {
                        item.setAppWidgetId(stateResponse.getData().getBottom().get(0).getHeaders().get(tab).getAppWidgetId());
                    } else item.setAppWidgetId("");
                    if (stateResponse.getData().getBottom().get(0).getHeaders().get(tab).getAppWidgetId() != null) {
                        item.setAppWidgetId(stateResponse.getData().getBottom().get(0).getHeaders().get(tab).getAppWidgetId());
                    } else item.setAppWidgetId("");
                    stateResponse.getData().getBottom().get(0).getHeaders().get(tab).getCustomWeblinkTypeId();
                    item.setCustomWeblinkTypeId((stateResponse.getData().getBottom().get(0).getHeaders().get(tab).getCustomWeblinkTypeId()));
                    item.setIsShow(stateResponse.getData().getBottom().get(0).getHeaders().get(tab).getIsShow() != null ? stateResponse.getData().getBottom().get(0).getHeaders().get(tab).getIsShow() : "1");
                    if (stateResponse.getData().getBottom().get(0).getHeaders().get(tab).getUrl() != null) {
                        item.setUrl(stateResponse.getData().getBottom().get(0).getHeaders().get(tab).getUrl());
                    } else item.setUrl("");
                    if (stateResponse.getData().getBottom().get(0).getHeaders().get(tab).getIsLogin() != null) {
                        item.setIsLogin(stateResponse.getData().getBottom().get(0).getHeaders().get(tab).getIsLogin());
                    } else item.setIsLogin("");
                    if (stateResponse.getData().getBottom().get(0).getHeaders().get(tab).getWidgetType() != null) {
                        item.setWidgetType(stateResponse.getData().getBottom().get(0).getHeaders().get(tab).getWidgetType());
                    } else item.setWidgetType("");
                    if (stateResponse.getData().getBottom().get(0).getHeaders().get(tab).getWidgetName() != null) {
                        item.setWidgetName(stateResponse.getData().getBottom().get(0).getHeaders().get(tab).getWidgetName());
                    } else item.setWidgetName("");
                    if (stateResponse.getData().getBottom().get(0).getHeaders().get(tab).getWidgetDesc() != null) {
                        item.setWidgetDesc(stateResponse.getData().getBottom().get(0).getHeaders().get(tab).getWidgetDesc());
                    } else item.setWidgetDesc("");
                    if (stateResponse.getData().getBottom().get(0).getHeaders().get(tab).getWidgetIconId() != null) {
                        item.setWidgetIconId(stateResponse.getData().getBottom().get(0).getHeaders().get(tab).getWidgetIconId());
                    } else item.setWidgetIconId("");
                    if (stateResponse.getData().getBottom().get(0).getHeaders().get(tab).getWidgetIconName() != null) {
                        item.setWidgetIconName(stateResponse.getData().getBottom().get(0).getHeaders().get(tab).getWidgetIconName());
                    } else item.setWidgetIconName("");
                    headerItems.add(item);
                }
            }
            // Dispatch runs even when widgetId stayed -1. In that case dispatchTabOpen stores the
            // tab preferences and opens nothing.
            dispatchTabOpen(widgetId, sectionType, sectionId, title, null, "", url, typeId, goTo, isLogin, headerItems, position, settings, isInAppBrowser, id, isTorritraLink, isShowOnlyLoggedInUsers, surveyId);
        }
        // Runs after every first-tab open, including when stateResponse had no data. The per-user
        // shown flag in showWelcomeVideo limits the video to one showing.
        showWelcomeVideo();
    }

    /**
     * Side-menu counterpart of openFirstBottomTab. It opens side entry 0 when the side menu has
     * entries, marks the side menu as active in every case, and checks for the welcome video.
     */
    private void openFirstSideTab(StateCallResponse stateResponse) {
        System.out.println("first side tab");
        isSideTabSelected = true;
        int sectionType = -1, sectionId = -1, widgetId = -1;
        String goTo = "";
        String title = "";
        String url = "";
        String isLogin = "";
        String typeId = "";
        String position = "";
        String settings = "";
        String isInAppBrowser = "";
        String id = "";
        String isTorritraLink = "";
        String surveyId = "";
        Integer isShowOnlyLoggedInUsers = 0;
        // Code related to side menu open
        if (stateResponse != null && stateResponse.getData() != null && stateResponse.getData().getSideMenu() != null && !stateResponse.getData().getSideMenu().isEmpty()) {
            //Open the tab from side menu
            if (stateResponse.getData().getSideMenu().get(0).getAppMainTypeId() != null) {
                widgetId = Integer.parseInt(stateResponse.getData().getSideMenu().get(0).getAppMainTypeId());
            }

            if (widgetId == 1) {
                sectionType = Integer.parseInt(stateResponse.getData().getSideMenu().get(0).getCustomSectionTypeId());
                sectionId = Integer.parseInt(stateResponse.getData().getSideMenu().get(0).getCustomSectionId());
            } else if (widgetId == 2 || widgetId == 7) {
                sectionType = Integer.parseInt(stateResponse.getData().getSideMenu().get(0).getAppDefaultSectionId());
            } else if (widgetId == 6) {
                sectionType = Integer.parseInt(stateResponse.getData().getSideMenu().get(0).getAppWidgetId());
            }


            title = stateResponse.getData().getSideMenu().get(0).getName();
            url = stateResponse.getData().getSideMenu().get(0).getUrl() != null ?
                    stateResponse.getData().getSideMenu().get(0).getUrl() : "";
            typeId = stateResponse.getData().getSideMenu().get(0).getCustomWeblinkTypeId() != null ?
                    stateResponse.getData().getSideMenu().get(0).getCustomWeblinkTypeId() : "";
            goTo = stateResponse.getData().getSideMenu().get(0).getAppWidgetId() != null ?
                    stateResponse.getData().getSideMenu().get(0).getAppWidgetId() : "";
            isLogin = stateResponse.getData().getSideMenu().get(0).getIsLogin() != null ?
                    stateResponse.getData().getSideMenu().get(0).getIsLogin() : "0";
            // Side entries carry their order in getPosition, where bottom entries use
            // getBottomPosition. The value travels as tabPosition to the login redirect and into
            // the TAB_POSITION preference.
            position = stateResponse.getData().getSideMenu().get(0).getPosition() != null ?
                    stateResponse.getData().getSideMenu().get(0).getPosition() : "";

            settings = stateResponse.getData().getSideMenu().get(0).getSettings() != null ?
                    stateResponse.getData().getSideMenu().get(0).getSettings() : "";
            isInAppBrowser = stateResponse.getData().getSideMenu().get(0).getIsInAppBrowser() != null ?
                    stateResponse.getData().getSideMenu().get(0).getIsInAppBrowser() : "0";
            id = stateResponse.getData().getSideMenu().get(0).getId() != null ?
                    stateResponse.getData().getSideMenu().get(0).getId() : "";

            List<String> groupIds = new ArrayList<>();
            if (id != null && !id.isEmpty()) {
                if (stateResponse.getData().getMemberGroups() != null && !stateResponse.getData().getMemberGroups().isEmpty()) {
                    for (int index = 0; index < stateResponse.getData().getMemberGroups().size(); index++) {
                        if (stateResponse.getData().getMemberGroups().get(index).getSidebarId().equalsIgnoreCase(id)) {
                            groupIds.addAll(stateResponse.getData().getMemberGroups().get(index).getGroupId());
                            break;
                        }
                    }
                }
            }
            isTorritraLink = stateResponse.getData().getSideMenu().get(0).getIs_torritra_link() != null ?
                    stateResponse.getData().getSideMenu().get(0).getIs_torritra_link() : "";

            isShowOnlyLoggedInUsers = stateResponse.getData().getSideMenu().get(0).getIsShowOnlyLoggedInUsers() != null ?
                    stateResponse.getData().getSideMenu().get(0).getIsShowOnlyLoggedInUsers() : 0;

            surveyId = stateResponse.getData().getSideMenu().get(0).getSurveyId() != null ?
                    stateResponse.getData().getSideMenu().get(0).getSurveyId() : "";
            ArrayList<NavDrawerItem> headerItems = new ArrayList<>();
            if (stateResponse.getData().getSideMenu().get(0).getHeaders() != null) {
                for (int tab = 0; tab < stateResponse.getData().getSideMenu().get(0).getHeaders().size(); tab++) {
                    NavDrawerItem item = new NavDrawerItem();
                    item.setIsInAppBrowser(stateResponse.getData().getSideMenu().get(0).getHeaders().get(tab).getIsInAppBrowser());
                    item.setName(stateResponse.getData().getSideMenu().get(0).getHeaders().get(tab).getName());
                    item.setIconName(stateResponse.getData().getSideMenu().get(0).getHeaders().get(tab).getIconName());
                    item.setId(stateResponse.getData().getSideMenu().get(0).getHeaders().get(tab).getId());
                    for (int menuIndex = 0; menuIndex < stateResponse.getData().getMemberGroups().size(); menuIndex++) {
                        if (stateResponse.getData().getMemberGroups().get(menuIndex).getSidebarId().equalsIgnoreCase(stateResponse.getData().getSideMenu().get(0).getHeaders().get(tab).getId())) {
                            item.setGroupIds(stateResponse.getData().getMemberGroups().get(menuIndex).getGroupId());
                            break;
                        }
                    }
                    if ((stateResponse.getData().getSideMenu().get(0).getHeaders().get(tab).getIs_torritra_link() != null)) {
                        item.setIsTorritraLink((stateResponse.getData().getSideMenu().get(0).getHeaders().get(tab).getIs_torritra_link()));
                    }
                    item.setAppMainTypeId(stateResponse.getData().getSideMenu().get(0).getHeaders().get(tab).getAppMainTypeId());
                    if (stateResponse.getData().getSideMenu().get(0).getHeaders().get(tab).getIsShowOnlyLoggedInUsers() != null) {
                        item.setIsShowOnlyLoggedInUsers(stateResponse.getData().getSideMenu().get(0).getHeaders().get(tab).getIsShowOnlyLoggedInUsers());
                    }
                    if (stateResponse.getData().getSideMenu().get(0).getHeaders().get(tab).getAppThemeSettings() != null) {
                        item.setAppThemeSettings(stateResponse.getData().getSideMenu().get(0).getHeaders().get(tab).getAppThemeSettings());
                    }
                    if (stateResponse.getData().getSideMenu().get(0).getPosition() != null) {
                        item.setPosition(stateResponse.getData().getSideMenu().get(0).getPosition());
                    } else item.setPosition("0");
                    if (stateResponse.getData().getSideMenu().get(0).getHeaders().get(tab).getAppDefaultSectionId() != null) {
                        item.setAppDefaultSectionId(stateResponse.getData().getSideMenu().get(0).getHeaders().get(tab).getAppDefaultSectionId());
                    } else item.setAppDefaultSectionId("");
                    if (stateResponse.getData().getSideMenu().get(0).getHeaders().get(tab).getCustomSectionTypeId() != null) {
                        item.setCustomSectionTypeId(stateResponse.getData().getSideMenu().get(0).getHeaders().get(tab).getCustomSectionTypeId());
                    } else item.setCustomSectionTypeId("");
                    if (stateResponse.getData().getSideMenu().get(0).getHeaders().get(tab).getSettings() != null) {
                        item.setSettings(stateResponse.getData().getSideMenu().get(0).getHeaders().get(tab).getSettings());
                    } else item.setSettings("");
                    if (stateResponse.getData().getSideMenu().get(0).getHeaders().get(tab).getSurveyId() != null) {
                        item.setSurveyId(stateResponse.getData().getSideMenu().get(0).getHeaders().get(tab).getSurveyId());
                    } else item.setSurveyId("");
                    if (stateResponse.getData().getSideMenu().get(0).getHeaders().get(tab).getCustomSectionId() != null) {
                        item.setCustomSectionId(stateResponse.getData().getSideMenu().get(0).getHeaders().get(tab).getCustomSectionId());
                    } else item.setCustomSectionId("");
                    if (stateResponse.getData().getSideMenu().get(0).getHeaders().get(tab).getAppWidgetId() != null) {
                        item.setAppWidgetId(stateResponse.getData().getSideMenu().get(0).getHeaders().get(tab).getAppWidgetId());
                    } else item.setAppWidgetId("");
                    if (stateResponse.getData().getSideMenu().get(0).getHeaders().get(tab).getAppWidgetId() != null) {
                        item.setAppWidgetId(stateResponse.getData().getSideMenu().get(0).getHeaders().get(tab).getAppWidgetId());
                    } else item.setAppWidgetId("");
                    stateResponse.getData().getSideMenu().get(0).getHeaders().get(tab).getCustomWeblinkTypeId();
                    item.setCustomWeblinkTypeId((stateResponse.getData().getSideMenu().get(0).getHeaders().get(tab).getCustomWeblinkTypeId()));
                    item.setIsShow(stateResponse.getData().getSideMenu().get(0).getHeaders().get(tab).getIsShow() != null ? stateResponse.getData().getSideMenu().get(0).getHeaders().get(tab).getIsShow() : "1");
                    if (stateResponse.getData().getSideMenu().get(0).getHeaders().get(tab).getUrl() != null) {
                        item.setUrl(stateResponse.getData().getSideMenu().get(0).getHeaders().get(tab).getUrl());
                    } else item.setUrl("");
                    if (stateResponse.getData().getSideMenu().get(0).getHeaders().get(tab).getIsLogin() != null) {
                        item.setIsLogin(stateResponse.getData().getSideMenu().get(0).getHeaders().get(tab).getIsLogin());
                    } else item.setIsLogin("");
                    if (stateResponse.getData().getSideMenu().get(0).getHeaders().get(tab).getWidgetType() != null) {
                        item.setWidgetType(stateResponse.getData().getSideMenu().get(0).getHeaders().get(tab).getWidgetType());
                    } else item.setWidgetType("");
                    if (stateResponse.getData().getSideMenu().get(0).getHeaders().get(tab).getWidgetName() != null) {
                        item.setWidgetName(stateResponse.getData().getSideMenu().get(0).getHeaders().get(tab).getWidgetName());
                    } else item.setWidgetName("");
                    if (stateResponse.getData().getSideMenu().get(0).getHeaders().get(tab).getWidgetDesc() != null) {
                        item.setWidgetDesc(stateResponse.getData().getSideMenu().get(0).getHeaders().get(tab).getWidgetDesc());
                    } else item.setWidgetDesc("");
                    if (stateResponse.getData().getSideMenu().get(0).getHeaders().get(tab).getWidgetIconId() != null) {
                        item.setWidgetIconId(stateResponse.getData().getSideMenu().get(0).getHeaders().get(tab).getWidgetIconId());
                    } else item.setWidgetIconId("");
                    if (stateResponse.getData().getSideMenu().get(0).getHeaders().get(tab).getWidgetIconName() != null) {
                        item.setWidgetIconName(stateResponse.getData().getSideMenu().get(0).getHeaders().get(tab).getWidgetIconName());
                    } else item.setWidgetIconName("");
                    headerItems.add(item);
                }
            }
            dispatchTabOpen(widgetId, sectionType, sectionId, title, null, "", url, typeId, goTo, isLogin, headerItems, position, settings, isInAppBrowser, id, isTorritraLink, isShowOnlyLoggedInUsers, surveyId);
        }
        showWelcomeVideo();
    }

    /**
     * Shows message as a snackbar over mainContainerLayout, but only for calls whose from is
     * "generalHelper". Other sources, a null or empty message, or a missing layout show nothing.
     * from must not be null.
     */
    @Override
    public void showToast(String from, String message) {
        if (from.equalsIgnoreCase("generalHelper")) {
            ViewGroup viewGroup = (ViewGroup) ((ViewGroup) (this).findViewById(android.R.id.content)).getChildAt(0);
            if (message != null && !message.isEmpty()) {
                if (mainContainerLayout != null) {
                    // The snackbar lasts 1800 ms and uses R.layout.custom_toast_layout, whose icon
                    // is tinted with themeColor.
                    CustomSnackbar bar = CustomSnackbar.make(mainContainerLayout, R.layout.custom_toast_layout);
                    bar.setDuration(1800);
                    TextView textView = (TextView) bar.getView().findViewById(R.id.notification_text);
                    AppCompatImageView appCompatImageView = (AppCompatImageView) bar.getView().findViewById(R.id.notification_helper_image);

                    appCompatImageView.setColorFilter(Color.parseColor(themeColor));
                    textView.setText(message);

                    bar.setPosition(1);

                    if (bar != null) {
                        bar.setLayoutMode(1);
                        bar.show();
                    }

                }
            }

        }
    }


    /**
     * Reloads the state when asked, unless the request comes from "notification_list" or there is
     * no network. The reply goes to stateCallbackFirst, which keeps the current tab if it still
     * exists and then refreshes the community flags.
     */
    @Override
    public void onStateRequested(boolean needToStateCalled, String from) {
        if (!from.equalsIgnoreCase("notification_list")) {
            if (needToStateCalled) {
                System.out.println("Call the state here in main activity");
                if (NetworkUtil.isNetworkAvailable(MainActivityWithSidePanel.this)) {
                    new StateCallLoader(MainActivityWithSidePanel.this, "MainActivityWithSidePanel", false, stateCallbackFirst);
                }
            } else {
                System.out.println("Don't Call the state here in main activity");
            }
        }
    }

    /**
     * Explains the storage permission and offers the app's system settings page; cancel does
     * nothing.
     */
    public void showStoragePermissionDialog() {
        if (generalHelper == null) {
            generalHelper = new GeneralHelper(appContext);
        }

        generalHelper.showAlertDialog(this, this,
                "Permission",
                "Allow storage permission to post feed",
                "OK",
                getResources().getString(R.string.cancel_cap),
                new DialogButtonListener() {
                    @Override
                    public void onNegativeClick() {

                    }

                    @Override
                    public void onPositiveClick() {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        // The settings page is started from the application context, which
                        // requires FLAG_ACTIVITY_NEW_TASK. NO_HISTORY and EXCLUDE_FROM_RECENTS
                        // keep that page out of the back stack and the recents list once the user
                        // leaves it.
                        intent.setData(Uri.parse("package:" + appContext.getPackageName()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                        appContext.startActivity(intent);
                    }
                });

    }

    /**
     * Opens a web-link entry, after the login check, either in an external app (isInAppBrowser
     * "0") or as a NewCustomWebLinkFragment in the container. isLogin and isInAppBrowser must not
     * be null; the callers shown default both to "0".
     */
    public void openWebLink(String url, String weblinkTypeId, String title, String isLogin, String tabPosition, String isInAppBrowser, String id, String isTorritraLink) {
        String webLinkTitle = "";

        currentFragment = null;
        // A weblinkTypeId of "1", "3", "4", "5", "6" or "7" gives that number; "2" keeps the
        // default 2. Any other string, "" or null gives -1. Example: "7" gives 7 and "9" gives -1.
        int weblinkType = 2;
        if (weblinkTypeId != null && !weblinkTypeId.isEmpty()) {
            if (weblinkTypeId.equalsIgnoreCase(String.valueOf(1))) {
                weblinkType = 1;
            } else if (weblinkTypeId.equalsIgnoreCase(String.valueOf(7))) {
                weblinkType = 7;
            } else if (weblinkTypeId.equalsIgnoreCase(String.valueOf(3))) {
                weblinkType = 3;
            } else if (weblinkTypeId.equalsIgnoreCase(String.valueOf(6))) {
                weblinkType = 6;
            } else if (weblinkTypeId.equalsIgnoreCase(String.valueOf(5))) {
                weblinkType = 5;
            } else if (weblinkTypeId.equalsIgnoreCase(String.valueOf(4))) {
                weblinkType = 4;
            } else if (!weblinkTypeId.equalsIgnoreCase(String.valueOf(2))) {
                weblinkType = -1;
            }
        } else {
            weblinkType = -1;
        }
        // Entries with isLogin "0" open without a login. Otherwise a logged-out user goes to
        // LoginActivity with the tab position, and a logged-in user gets the same two choices as
        // here.
        if (isLogin.equalsIgnoreCase("0")) {
            // An external open goes through ACTION_VIEW. If no app can handle the URL, the
            // exception is printed and currentFragment stays null, so the container is left as it
            // is.
            if (isInAppBrowser.equalsIgnoreCase("0")) {
                try {
                    Intent myIntent = new Intent(Intent.ACTION_VIEW);
                    myIntent.setData(Uri.parse(url));
                    startActivity(myIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                webLinkTitle = title;

                NewCustomWebLinkFragment customWebLinkFragment = new NewCustomWebLinkFragment();
                currentFragment = NewCustomWebLinkFragment.newInstance(webLinkTitle, weblinkType, url, "MainActivityWithSidePanel", isTorritraLink);

            }

        } else {
            if (!generalHelper.getBooleanPref(Utility.IS_LOGGED_IN)) {
                Intent intent = new Intent(MainActivityWithSidePanel.this, LoginActivity.class);
                intent.putExtra("camefrom", "SimpleFinishLogin");
                intent.putExtra("tabPosition", tabPosition);
                startActivity(intent);
            } else {
                if (isInAppBrowser.equalsIgnoreCase("0")) {
                    try {
                        Intent myIntent = new Intent(Intent.ACTION_VIEW);
                        myIntent.setData(Uri.parse(url));
                        startActivity(myIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    webLinkTitle = title;
                    NewCustomWebLinkFragment customWebLinkFragment = new NewCustomWebLinkFragment();
                    currentFragment = NewCustomWebLinkFragment.newInstance(webLinkTitle, weblinkType, url, "MainActivityWithSidePanel", isTorritraLink);
                }
            }
        }

        String finalWebLinkTitle = webLinkTitle;
        // The runnable reads currentFragment when it runs, 300 ms later, not when it is posted, so
        // a newer route chosen in between is what gets committed; null leaves the container
        // unchanged. The catch drops the switch if the transaction fails, for example when commit
        // runs after the activity has saved its state.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (currentFragment != null) {
                    try {
                        bodyContainer.setVisibility(View.VISIBLE);
                        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                        ft.replace(R.id.container_body, currentFragment, "Fragment Opened");
                        ft.commit();
                        getSupportActionBar().setTitle(finalWebLinkTitle);
                    } catch (Exception ex) {
                    }
                }

            }
        }, 300);

    }

    /**
     * Routes custom sections (widget 1) by type: 1 chat room, 2 meeting, 3 to 6 exhibitor, 8
     * agenda detail. secondId is the custom section id. Any other type leaves currentFragment
     * null, and so does a login-only section while logged out, which starts LoginActivity instead.
     */
    public void openTabFragment(int typeId, int secondId, String title, String previousFragment, String isLogin, String tabPosition) {
        currentFragment = null;
        switch (typeId) {
            case 1:
                // Any isLogin other than "0" needs a login. LoginActivity then gets "camefrom" =
                // "SimpleFinishLogin" and the tab position.
                if (!isLogin.equalsIgnoreCase("0") && !generalHelper.getBooleanPref(Utility.IS_LOGGED_IN)) {
                    Intent intent = new Intent(MainActivityWithSidePanel.this, LoginActivity.class);
                    intent.putExtra("camefrom", "SimpleFinishLogin");
                    intent.putExtra("tabPosition", tabPosition);
                    startActivity(intent);
                } else {
                    currentFragment = ChatRoomFragment.newInstance(title, "MainActivityWithSidePanel", 1, secondId);
                }
                break;

            case 2:

                if (!isLogin.equalsIgnoreCase("0") && !generalHelper.getBooleanPref(Utility.IS_LOGGED_IN)) {
                    Intent intent = new Intent(MainActivityWithSidePanel.this, LoginActivity.class);
                    intent.putExtra("camefrom", "SimpleFinishLogin");
                    intent.putExtra("tabPosition", tabPosition);
                    startActivity(intent);
                } else {
                    currentFragment = MeetingFragment.newInstance(title, "MainActivityWithSidePanel", 2, secondId);
                }
                break;

            // Section types 3 to 6 share ExhibitorFragment, and each passes its own type number
            // on.
            case 3:
                if (!isLogin.equalsIgnoreCase("0") && !generalHelper.getBooleanPref(Utility.IS_LOGGED_IN)) {
                    Intent intent = new Intent(MainActivityWithSidePanel.this, LoginActivity.class);
                    intent.putExtra("camefrom", "SimpleFinishLogin");
                    intent.putExtra("tabPosition", tabPosition);
                    startActivity(intent);
                } else {
                    currentFragment = ExhibitorFragment.newInstance(title, "MainActivityWithSidePanel", 3, secondId);
                }
                break;
            case 4:

                if (!isLogin.equalsIgnoreCase("0") && !generalHelper.getBooleanPref(Utility.IS_LOGGED_IN)) {
                    Intent intent = new Intent(MainActivityWithSidePanel.this, LoginActivity.class);
                    intent.putExtra("camefrom", "SimpleFinishLogin");
                    intent.putExtra("tabPosition", tabPosition);
                    startActivity(intent);
                } else {
                    currentFragment = ExhibitorFragment.newInstance(title, "MainActivityWithSidePanel", 4, secondId);
                }
                break;

            case 5:
                if (!isLogin.equalsIgnoreCase("0") && !generalHelper.getBooleanPref(Utility.IS_LOGGED_IN)) {
                    Intent intent = new Intent(MainActivityWithSidePanel.this, LoginActivity.class);
                    intent.putExtra("camefrom", "SimpleFinishLogin");
                    intent.putExtra("tabPosition", tabPosition);
                    startActivity(intent);
                } else {
                    currentFragment = ExhibitorFragment.newInstance(title, "MainActivityWithSidePanel", 5, secondId);
                }
                break;

            case 6:

                if (!isLogin.equalsIgnoreCase("0") && !generalHelper.getBooleanPref(Utility.IS_LOGGED_IN)) {
                    Intent intent = new Intent(MainActivityWithSidePanel.this, LoginActivity.class);
                    intent.putExtra("camefrom", "SimpleFinishLogin");
                    intent.putExtra("tabPosition", tabPosition);
                    startActivity(intent);
                } else {
                    currentFragment = ExhibitorFragment.newInstance(title, "MainActivityWithSidePanel", 6, secondId);
                }
                break;

            case 8:
                if (!isLogin.equalsIgnoreCase("0") && !generalHelper.getBooleanPref(Utility.IS_LOGGED_IN)) {
                    Intent intent = new Intent(MainActivityWithSidePanel.this, LoginActivity.class);
                    intent.putExtra("camefrom", "SimpleFinishLogin");
                    intent.putExtra("tabPosition", tabPosition);
                    startActivity(intent);
                } else {
                    currentFragment = AgendaDetailFragment.newInstance(title, "MainActivityWithSidePanel", 8, secondId);
                }
                break;
        }//switch

        // On the first load the fragment is committed at once; later switches are posted 300 ms
        // ahead. pendingFragment is captured now, so unlike openWebLink, a later change to
        // currentFragment does not alter what this call commits.
        if (isFirstFragmentLoad) {
            if (currentFragment != null) {
                Fragment pendingFragment = currentFragment;
                try {
                    bodyContainer.setVisibility(View.VISIBLE);
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    ft.replace(R.id.container_body, pendingFragment, "Fragment Opened");
                    ft.commit();
                    getSupportActionBar().setTitle(title);
                } catch (Exception ex) {
                }
            }
            // Cleared even when no fragment was committed, so the next route always takes the
            // delayed path.
            isFirstFragmentLoad = false;
        } else {
            Fragment pendingFragment = currentFragment;

            // setArguments replaces any bundle the fragment already holds. Every call in this
            // class passes null here, so the branch is not taken.
            if (previousFragment != null) {
                Bundle data = new Bundle();
                data.putString("previousFragment", previousFragment);
                pendingFragment.setArguments(data);
            }
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (pendingFragment != null) {
                        try {
                            bodyContainer.setVisibility(View.VISIBLE);
                            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                            ft.replace(R.id.container_body, pendingFragment, "Fragment Opened");
                            ft.commit();
                            getSupportActionBar().setTitle(title);
                        } catch (Exception ex) {

                        }
                    }
                    try {
                        if (pendingFragment != null) {
                            bodyContainer.setVisibility(View.VISIBLE);
                            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                            ft.replace(R.id.container_body, pendingFragment, "Fragment Opened");
                            ft.commit();
                            getSupportActionBar().setTitle(title);
                        }
                    } catch (Exception ex) {

                    }
                }
            }, 300);
        }


    }

    /**
     * Routes widget entries (widget 6) by app widget id, each behind the same login check. id and
     * isShowOnlyLoggedInUsers go to the attendee list (20), id picks the URL for the web link
     * (16), and surveyId goes to the profile (24).
     */
    public void openSideMenuFragment(int typeId, String title, String previousFragment, String isLogin, List<NavDrawerItem> menuItems, String tabPosition, String id, String isTorritraLink, Integer isShowOnlyLoggedInUsers, String surveyId) {
        currentFragment = null;
        switch (typeId) {
            case 13:
                if (!isLogin.equalsIgnoreCase("0") && !generalHelper.getBooleanPref(Utility.IS_LOGGED_IN)) {
                    Intent intent = new Intent(MainActivityWithSidePanel.this, LoginActivity.class);
                    intent.putExtra("camefrom", "SimpleFinishLogin");
                    intent.putExtra("tabPosition", tabPosition);
                    startActivity(intent);
                } else {
                    currentFragment = FeedFragment.newInstance(title, "MainActivityWithSidePanel", 13, -1);
                }
                break;

            case 18:

                if (!isLogin.equalsIgnoreCase("0") && !generalHelper.getBooleanPref(Utility.IS_LOGGED_IN)) {
                    Intent intent = new Intent(MainActivityWithSidePanel.this, LoginActivity.class);
                    intent.putExtra("camefrom", "SimpleFinishLogin");
                    intent.putExtra("tabPosition", tabPosition);
                    startActivity(intent);
                } else {
                    currentFragment = SessionFragment.newInstance(title, "MainActivityWithSidePanel", 18, -1);
                }
                break;

            case 19:

                if (!isLogin.equalsIgnoreCase("0") && !generalHelper.getBooleanPref(Utility.IS_LOGGED_IN)) {
                    Intent intent = new Intent(MainActivityWithSidePanel.this, LoginActivity.class);
                    intent.putExtra("camefrom", "SimpleFinishLogin");
                    intent.putExtra("tabPosition", tabPosition);
                    startActivity(intent);
                } else {
                    currentFragment = PhotoGalleryFragment.newInstance(title, "MainActivityWithSidePanel", 19, -1);
                }
                break;

            case 20:

                if (!isLogin.equalsIgnoreCase("0") && !generalHelper.getBooleanPref(Utility.IS_LOGGED_IN)) {
                    Intent intent = new Intent(MainActivityWithSidePanel.this, LoginActivity.class);
                    intent.putExtra("camefrom", "SimpleFinishLogin");
                    intent.putExtra("tabPosition", tabPosition);
                    startActivity(intent);
                } else {
                    // Unlike the bottom-tab attendee route (section 6), this one passes the menu
                    // entry id through newInstanceWithGroup.
                    currentFragment = AttendeeFragment.newInstanceWithGroup(title, "MainActivityWithSlidePannel", "PEOPLE_WIDGET", id, isShowOnlyLoggedInUsers);
                }
                break;

            case 11:

                if (!isLogin.equalsIgnoreCase("0") && !generalHelper.getBooleanPref(Utility.IS_LOGGED_IN)) {
                    Intent intent = new Intent(MainActivityWithSidePanel.this, LoginActivity.class);
                    intent.putExtra("camefrom", "SimpleFinishLogin");
                    intent.putExtra("tabPosition", tabPosition);
                    startActivity(intent);
                } else {
                    currentFragment = ListFragment.newInstance(title, "MainActivityWithSidePanel", 11, -1);
                }
                break;

            case 14:

                if (!isLogin.equalsIgnoreCase("0") && !generalHelper.getBooleanPref(Utility.IS_LOGGED_IN)) {
                    Intent intent = new Intent(MainActivityWithSidePanel.this, LoginActivity.class);
                    intent.putExtra("camefrom", "SimpleFinishLogin");
                    intent.putExtra("tabPosition", tabPosition);
                    startActivity(intent);
                } else {
                    currentFragment = DocumentFragment.newInstance(title, 14, -1);
                }
                break;

            case 15:
                if (!isLogin.equalsIgnoreCase("0") && !generalHelper.getBooleanPref(Utility.IS_LOGGED_IN)) {
                    Intent intent = new Intent(MainActivityWithSidePanel.this, LoginActivity.class);
                    intent.putExtra("camefrom", "SimpleFinishLogin");
                    intent.putExtra("tabPosition", tabPosition);
                    startActivity(intent);
                } else {
                    currentFragment = NoticeBoardFragment.newInstance(title, "MainActivityWithSidePanel", 15, -1, "");
                }
                break;

            case 16:

                if (!isLogin.equalsIgnoreCase("0") && !generalHelper.getBooleanPref(Utility.IS_LOGGED_IN)) {
                    Intent intent = new Intent(MainActivityWithSidePanel.this, LoginActivity.class);
                    intent.putExtra("camefrom", "SimpleFinishLogin");
                    intent.putExtra("tabPosition", tabPosition);
                    startActivity(intent);
                } else {
                    // The URL is looked up by entry id in the stored state through menuEntryUrl,
                    // and the link type is fixed at 2. An id with no match gives an empty URL.
                    currentFragment = NewCustomWebLinkFragment.newInstance(title, 2, menuEntryUrl(id), "MainActivityWithSidePanel", isTorritraLink);
                }
                break;

            case 21:
                if (!isLogin.equalsIgnoreCase("0") && !generalHelper.getBooleanPref(Utility.IS_LOGGED_IN)) {
                    // When a contest notification (type "11") reaches a logged-out user,
                    // LoginActivity starts without the "camefrom" and tab extras. notificationType
                    // is cleared so the notification is not routed again.
                    if (notificationType.equalsIgnoreCase("11")) {
                        notificationType = "";
                        Intent intent = new Intent(MainActivityWithSidePanel.this, LoginActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(MainActivityWithSidePanel.this, LoginActivity.class);
                        intent.putExtra("camefrom", "SimpleFinishLogin");
                        intent.putExtra("tabPosition", tabPosition);
                        startActivity(intent);
                    }
                } else {
                    // Opening the ticket screen also clears any pending notificationType.
                    currentFragment = TicketFragment.newInstance(title, "MainActivityWithSidePanel", 21, -1);
                    notificationType = "";
                }
                break;

            case 23:
                if (!isLogin.equalsIgnoreCase("0") && !generalHelper.getBooleanPref(Utility.IS_LOGGED_IN)) {
                    Intent intent = new Intent(MainActivityWithSidePanel.this, LoginActivity.class);
                    intent.putExtra("camefrom", "SimpleFinishLogin");
                    intent.putExtra("tabPosition", tabPosition);
                    startActivity(intent);
                } else {
                    currentFragment = SocialWallFragment.newInstance(title, 23, -1);
                }
                break;

            case 24:

                if (!isLogin.equalsIgnoreCase("0") && !generalHelper.getBooleanPref(Utility.IS_LOGGED_IN)) {
                    Intent intent = new Intent(MainActivityWithSidePanel.this, LoginActivity.class);
                    intent.putExtra("camefrom", "SimpleFinishLogin");
                    intent.putExtra("tabPosition", tabPosition);
                    startActivity(intent);
                } else {
                    currentFragment = ProfileFragment.newInstance(title, "MainActivityWithSidePanel", 24, surveyId);
                }
                break;

            case 25:

                if (!isLogin.equalsIgnoreCase("0") && !generalHelper.getBooleanPref(Utility.IS_LOGGED_IN)) {
                    Intent intent = new Intent(MainActivityWithSidePanel.this, LoginActivity.class);
                    intent.putExtra("camefrom", "SimpleFinishLogin");
                    intent.putExtra("tabPosition", tabPosition);
                    startActivity(intent);
                } else {
                    currentFragment = VideoFragment.newInstance(title, "MainActivityWithSidePanel", 25, -1);
                }
                break;

            case 28:
                if (!isLogin.equalsIgnoreCase("0") && !generalHelper.getBooleanPref(Utility.IS_LOGGED_IN)) {
                    Intent intent = new Intent(MainActivityWithSidePanel.this, LoginActivity.class);
                    intent.putExtra("camefrom", "SimpleFinishLogin");
                    intent.putExtra("tabPosition", tabPosition);
                    startActivity(intent);
                } else {
                    currentFragment = AgendaListFragment.newInstance(title, "MainActivityWithSidePanel", 28, -1);
                }
                break;

            case 29:
                if (!isLogin.equalsIgnoreCase("0") && !generalHelper.getBooleanPref(Utility.IS_LOGGED_IN)) {
                    Intent intent = new Intent(MainActivityWithSidePanel.this, LoginActivity.class);
                    intent.putExtra("camefrom", "SimpleFinishLogin");
                    intent.putExtra("tabPosition", tabPosition);
                    startActivity(intent);
                } else {
                    currentFragment = AgendaListFragment.newInstance(title, "MainActivityWithSidePanel", 29, -1);
                }
                break;

            case 30:
                if (!isLogin.equalsIgnoreCase("0") && !generalHelper.getBooleanPref(Utility.IS_LOGGED_IN)) {
                    Intent intent = new Intent(MainActivityWithSidePanel.this, LoginActivity.class);
                    intent.putExtra("camefrom", "SimpleFinishLogin");
                    intent.putExtra("tabPosition", tabPosition);
                    startActivity(intent);
                } else {
                    currentFragment = AgendaListFragment.newInstance(title, "MainActivityWithSidePanel", 30, -1);
                }
                break;

            case 31:
                if (!isLogin.equalsIgnoreCase("0") && !generalHelper.getBooleanPref(Utility.IS_LOGGED_IN)) {
                    Intent intent = new Intent(MainActivityWithSidePanel.this, LoginActivity.class);
                    intent.putExtra("camefrom", "SimpleFinishLogin");
                    intent.putExtra("tabPosition", tabPosition);
                    startActivity(intent);
                } else {
                    currentFragment = NetworkingFragment.newInstance(title, "MainActivityWithSlidePanel");
                }
                break;

            case 32:
                if (!isLogin.equalsIgnoreCase("0") && !generalHelper.getBooleanPref(Utility.IS_LOGGED_IN)) {
                    Intent intent = new Intent(MainActivityWithSidePanel.this, LoginActivity.class);
                    intent.putExtra("camefrom", "SimpleFinishLogin");
                    intent.putExtra("tabPosition", tabPosition);
                    startActivity(intent);
                } else {
                    currentFragment = LoungeRoomsFragment.newInstance(title, "MainActivityWithSidePanel", 32, -1);
                }
                break;

        }//switch

        // Same commit scheme as openTabFragment: synchronous on the first load, posted 300 ms
        // later afterwards.
        if (isFirstFragmentLoad) {
            if (currentFragment != null) {
                Fragment pendingFragment = currentFragment;
                try {
                    bodyContainer.setVisibility(View.VISIBLE);
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    ft.replace(R.id.container_body, pendingFragment, "Fragment Opened");
                    ft.commit();
                    getSupportActionBar().setTitle(title);
                } catch (Exception ex) {
                }
            }
            isFirstFragmentLoad = false;
        } else {
            Fragment pendingFragment = currentFragment;

            if (previousFragment != null) {
                Bundle data = new Bundle();
                data.putString("previousFragment", previousFragment);
                pendingFragment.setArguments(data);
            }
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (pendingFragment != null) {
                        try {
                            bodyContainer.setVisibility(View.VISIBLE);
                            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                            ft.replace(R.id.container_body, pendingFragment, "Fragment Opened");
                            ft.commit();
                            getSupportActionBar().setTitle(title);
                        } catch (Exception ex) {

                        }
                    }
                    try {
                        if (pendingFragment != null) {
                            bodyContainer.setVisibility(View.VISIBLE);
                            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                            ft.replace(R.id.container_body, pendingFragment, "Fragment Opened");
                            ft.commit();
                            getSupportActionBar().setTitle(title);
                        }
                    } catch (Exception ex) {

                    }
                }
            }, 300);
        }
    }

    /**
     * Routes default sections (widget 2 or 7) by section id, each behind the same login check.
     * appDefaultSectionId carries dispatchTabOpen's tab argument and is read only by section 17.
     * isShowOnlyLoggedInUsers goes to the attendee list (6).
     */
    public void openBottomTabFragment(int typeId, String title, String previousFragment, String isLogin, List<NavDrawerItem> menuItems, String tabPosition, String appThemeSettings, String appDefaultSectionId, Integer isShowOnlyLoggedInUsers) {
        currentFragment = null;
        switch (typeId) {
            case 1:
                if (!isLogin.equalsIgnoreCase("0") && !generalHelper.getBooleanPref(Utility.IS_LOGGED_IN)) {
                    Intent intent = new Intent(MainActivityWithSidePanel.this, LoginActivity.class);
                    intent.putExtra("camefrom", "SimpleFinishLogin");
                    intent.putExtra("tabPosition", tabPosition);
                    startActivity(intent);
                } else {
                    currentFragment = ChatRoomFragment.newInstance(title, "MainActivityWithSidePanel", 7, -1);
                }
                break;
            case 2:
                // Sections 2 and 3 start LoginActivity with the tab position but without the
                // "camefrom" extra.
                if (!isLogin.equalsIgnoreCase("0") && !generalHelper.getBooleanPref(Utility.IS_LOGGED_IN)) {
                    Intent intent = new Intent(MainActivityWithSidePanel.this, LoginActivity.class);
                    intent.putExtra("tabPosition", tabPosition);
                    startActivity(intent);
                } else {
                    currentFragment = TestimonialsFragment.newInstance(title, 2, -1);
                }
                break;
            case 4:
                if (!isLogin.equalsIgnoreCase("0") && !generalHelper.getBooleanPref(Utility.IS_LOGGED_IN)) {
                    Intent intent = new Intent(MainActivityWithSidePanel.this, LoginActivity.class);
                    intent.putExtra("camefrom", "SimpleFinishLogin");
                    intent.putExtra("tabPosition", tabPosition);
                    startActivity(intent);
                } else {
                    currentFragment = NetworkingFragment.newInstance(title, "MainActivityWithSlidePanel");
                }
                break;
            case 6:
                if (!isLogin.equalsIgnoreCase("0") && !generalHelper.getBooleanPref(Utility.IS_LOGGED_IN)) {
                    Intent intent = new Intent(MainActivityWithSidePanel.this, LoginActivity.class);
                    intent.putExtra("camefrom", "SimpleFinishLogin");
                    intent.putExtra("tabPosition", tabPosition);
                    startActivity(intent);
                } else {
                    currentFragment = AttendeeFragment.newInstance(title, "MainActivityWithSlidePannel", isShowOnlyLoggedInUsers);
                }
                break;
            case 5:
                if (!isLogin.equalsIgnoreCase("0") && !generalHelper.getBooleanPref(Utility.IS_LOGGED_IN)) {
                    Intent intent = new Intent(MainActivityWithSidePanel.this, LoginActivity.class);
                    intent.putExtra("camefrom", "SimpleFinishLogin");
                    intent.putExtra("tabPosition", tabPosition);
                    startActivity(intent);
                } else {
                    currentFragment = ChatRoomFragment.newInstance(title, "MainActivityWithSidePanel", 5, -1);
                }
                break;
            case 7:
                if (!isLogin.equalsIgnoreCase("0") && !generalHelper.getBooleanPref(Utility.IS_LOGGED_IN)) {
                    Intent intent = new Intent(MainActivityWithSidePanel.this, LoginActivity.class);
                    intent.putExtra("camefrom", "SimpleFinishLogin");
                    intent.putExtra("tabPosition", tabPosition);
                    startActivity(intent);
                } else {
                    currentFragment = ChatRoomFragment.newInstance(title, "MainActivityWithSidePanel", 7, -1);
                }
                break;
            case 9:
                if (!isLogin.equalsIgnoreCase("0") && !generalHelper.getBooleanPref(Utility.IS_LOGGED_IN)) {
                    Intent intent = new Intent(MainActivityWithSidePanel.this, LoginActivity.class);
                    intent.putExtra("camefrom", "SimpleFinishLogin");
                    intent.putExtra("tabPosition", tabPosition);
                    startActivity(intent);
                } else {
                    currentFragment = MeetingFragment.newInstance(title, "MainActivityWithSidePanel", 9, -1);
                }
                break;
            case 3:
                if (!isLogin.equalsIgnoreCase("0") && !generalHelper.getBooleanPref(Utility.IS_LOGGED_IN)) {
                    Intent intent = new Intent(MainActivityWithSidePanel.this, LoginActivity.class);
                    intent.putExtra("tabPosition", tabPosition);
                    startActivity(intent);
                } else {
                    currentFragment = FeedFragment.newInstance(title, "MainActivityWithSidePanel", 3, -1);
                }
                break;
            // Section 10 builds the same NetworkingFragment as sections 4 and 29.
            case 10:
                if (!isLogin.equalsIgnoreCase("0") && !generalHelper.getBooleanPref(Utility.IS_LOGGED_IN)) {
                    Intent intent = new Intent(MainActivityWithSidePanel.this, LoginActivity.class);
                    intent.putExtra("camefrom", "SimpleFinishLogin");
                    intent.putExtra("tabPosition", tabPosition);
                    startActivity(intent);
                } else {
                    // The program section opens the agenda, as default 4 does (shared/ROUTES.md).
                    currentFragment = NetworkingFragment.newInstance(title, "MainActivityWithSlidePanel");
                }
                break;
            case 12:
                if (!isLogin.equalsIgnoreCase("0") && !generalHelper.getBooleanPref(Utility.IS_LOGGED_IN)) {
                    Intent intent = new Intent(MainActivityWithSidePanel.this, LoginActivity.class);
                    intent.putExtra("camefrom", "SimpleFinishLogin");
                    intent.putExtra("tabPosition", tabPosition);
                    startActivity(intent);
                } else {
                    currentFragment = AgendaListFragment.newInstance(title, "MainActivityWithSidePanel", 12, -1);
                }
                break;
            case 14:
                if (!isLogin.equalsIgnoreCase("0") && !generalHelper.getBooleanPref(Utility.IS_LOGGED_IN)) {
                    Intent intent = new Intent(MainActivityWithSidePanel.this, LoginActivity.class);
                    intent.putExtra("camefrom", "SimpleFinishLogin");
                    intent.putExtra("tabPosition", tabPosition);
                    startActivity(intent);
                } else {
                    currentFragment = SponsorFragment.newInstance(title, 14, -1);
                }
                break;
            case 11:
                if (!isLogin.equalsIgnoreCase("0") && !generalHelper.getBooleanPref(Utility.IS_LOGGED_IN)) {
                    Intent intent = new Intent(MainActivityWithSidePanel.this, LoginActivity.class);
                    intent.putExtra("camefrom", "SimpleFinishLogin");
                    intent.putExtra("tabPosition", tabPosition);
                    startActivity(intent);
                } else {
                    currentFragment = PhotoGalleryFragment.newInstance(title, "MainActivityWithSidePanel", 11, -1);
                }
                break;
            case 13:
                if (!isLogin.equalsIgnoreCase("0") && !generalHelper.getBooleanPref(Utility.IS_LOGGED_IN)) {
                    Intent intent = new Intent(MainActivityWithSidePanel.this, LoginActivity.class);
                    intent.putExtra("camefrom", "SimpleFinishLogin");
                    intent.putExtra("tabPosition", tabPosition);
                    startActivity(intent);
                } else {
                    currentFragment = FaqFragment.newInstance(title, 13, -1);
                }
                break;
            case 16:
                if (!isLogin.equalsIgnoreCase("0") && !generalHelper.getBooleanPref(Utility.IS_LOGGED_IN)) {
                    Intent intent = new Intent(MainActivityWithSidePanel.this, LoginActivity.class);
                    intent.putExtra("camefrom", "SimpleFinishLogin");
                    intent.putExtra("tabPosition", tabPosition);
                    startActivity(intent);
                } else {
                    currentFragment = InfoFragment.newInstance(title, "MainActivityWithSidePanel");
                }
                break;
            case 15:
                if (!isLogin.equalsIgnoreCase("0") && !generalHelper.getBooleanPref(Utility.IS_LOGGED_IN)) {
                    Intent intent = new Intent(MainActivityWithSidePanel.this, LoginActivity.class);
                    intent.putExtra("camefrom", "SimpleFinishLogin");
                    intent.putExtra("tabPosition", tabPosition);
                    startActivity(intent);
                } else {
                    currentFragment = SpeakersFragment2.newInstance(title, 15, -1);
                }
                break;
            case 17:
                if (!isLogin.equalsIgnoreCase("0") && !generalHelper.getBooleanPref(Utility.IS_LOGGED_IN)) {
                    // Section 17 handles a meetings notification (type "3") the way section 21 in
                    // openSideMenuFragment handles contests. A logged-out user gets LoginActivity
                    // without extras and the type is cleared; opening the gallery clears it too.
                    if (notificationType.equalsIgnoreCase("3")) {
                        notificationType = "";
                        Intent intent = new Intent(MainActivityWithSidePanel.this, LoginActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(MainActivityWithSidePanel.this, LoginActivity.class);
                        intent.putExtra("camefrom", "SimpleFinishLogin");
                        intent.putExtra("tabPosition", tabPosition);
                        startActivity(intent);
                    }
                } else {
                    // appDefaultSectionId here is dispatchTabOpen's tab value: the notification's
                    // "tab" extra for type 3, and "" for a normal tap.
                    currentFragment = GalleryFragment.newInstance(title, "MainActivityWithSlidePanel", appDefaultSectionId);
                    notificationType = "";
                }
                break;
            case 22:
                if (!isLogin.equalsIgnoreCase("0") && !generalHelper.getBooleanPref(Utility.IS_LOGGED_IN)) {
                    Intent intent = new Intent(MainActivityWithSidePanel.this, LoginActivity.class);
                    intent.putExtra("camefrom", "SimpleFinishLogin");
                    intent.putExtra("tabPosition", tabPosition);
                    startActivity(intent);
                } else {
                    currentFragment = StatusTabsFragment.newInstance("MainActivityWithSidePanel", title);
                }
                break;
            case 18:
                if (!isLogin.equalsIgnoreCase("0") && !generalHelper.getBooleanPref(Utility.IS_LOGGED_IN)) {
                    Intent intent = new Intent(MainActivityWithSidePanel.this, LoginActivity.class);
                    intent.putExtra("camefrom", "SimpleFinishLogin");
                    intent.putExtra("tabPosition", tabPosition);
                    startActivity(intent);
                } else {
                    currentFragment = TabPagerFragment.newInstance(title, "MainActivityWithSidePanel", 18, -1, "");
                }
                break;
            case 26:
                if (!isLogin.equalsIgnoreCase("0") && !generalHelper.getBooleanPref(Utility.IS_LOGGED_IN)) {
                    // Section 26 handles a type "6" notification the same way sections 17 and 21
                    // handle theirs.
                    if (notificationType.equalsIgnoreCase("6")) {
                        notificationType = "";
                        Intent intent = new Intent(MainActivityWithSidePanel.this, LoginActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(MainActivityWithSidePanel.this, LoginActivity.class);
                        intent.putExtra("camefrom", "SimpleFinishLogin");
                        intent.putExtra("tabPosition", tabPosition);
                        startActivity(intent);
                    }
                } else {
                    currentFragment = NotificationFragment.newInstance(title, 26, -1);
                    notificationType = "";
                }
                break;

            case 29:
                if (!isLogin.equalsIgnoreCase("0") && !generalHelper.getBooleanPref(Utility.IS_LOGGED_IN)) {
                    Intent intent = new Intent(MainActivityWithSidePanel.this, LoginActivity.class);
                    intent.putExtra("camefrom", "SimpleFinishLogin");
                    intent.putExtra("tabPosition", tabPosition);
                    startActivity(intent);
                } else {
                    currentFragment = NetworkingFragment.newInstance(title, "MainActivityWithSlidePanel");
                }
                break;

            case 23:
                if (!isLogin.equalsIgnoreCase("0") && !generalHelper.getBooleanPref(Utility.IS_LOGGED_IN)) {
                    Intent intent = new Intent(MainActivityWithSidePanel.this, LoginActivity.class);
                    intent.putExtra("camefrom", "SimpleFinishLogin");
                    intent.putExtra("tabPosition", tabPosition);
                    startActivity(intent);
                } else {
                    currentFragment = CommentsFragment.newInstance("MainActivityWithSlidePanel", title, "", 23, -1);
                }
                break;
            case 28:
                if (!isLogin.equalsIgnoreCase("0") && !generalHelper.getBooleanPref(Utility.IS_LOGGED_IN)) {
                    Intent intent = new Intent(MainActivityWithSidePanel.this, LoginActivity.class);
                    intent.putExtra("camefrom", "SimpleFinishLogin");
                    intent.putExtra("tabPosition", tabPosition);
                    startActivity(intent);
                } else {
                    currentFragment = QnaFragment.newInstance(title, "MainActivityWithSidePanel", 28, -1, "");
                }
                break;
            case 24:
                if (!isLogin.equalsIgnoreCase("0") && !generalHelper.getBooleanPref(Utility.IS_LOGGED_IN)) {
                    Intent intent = new Intent(MainActivityWithSidePanel.this, LoginActivity.class);
                    intent.putExtra("camefrom", "SimpleFinishLogin");
                    intent.putExtra("tabPosition", tabPosition);
                    startActivity(intent);
                } else {
                    currentFragment = DocumentFragment.newInstance(title, 24, -1);
                }
                break;
            case 19:
                if (!isLogin.equalsIgnoreCase("0") && !generalHelper.getBooleanPref(Utility.IS_LOGGED_IN)) {
                    Intent intent = new Intent(MainActivityWithSidePanel.this, LoginActivity.class);
                    intent.putExtra("camefrom", "SimpleFinishLogin");
                    intent.putExtra("tabPosition", tabPosition);
                    startActivity(intent);
                } else {
                    currentFragment = SurveyFragment.newInstance("MainActivityWithSlidePanel", title, 19, -1);
                }
                break;
            case 20:
                if (!isLogin.equalsIgnoreCase("0") && !generalHelper.getBooleanPref(Utility.IS_LOGGED_IN)) {
                    Intent intent = new Intent(MainActivityWithSidePanel.this, LoginActivity.class);
                    intent.putExtra("camefrom", "SimpleFinishLogin");
                    intent.putExtra("tabPosition", tabPosition);
                    startActivity(intent);
                } else {
                    // The lounge tables need a stored user id; with an empty USER_ID nothing opens.
                    if (!generalHelper.getPref(Utility.USER_ID).equals("")) {
                        currentFragment = AgendaListFragment.newInstance(title, "MainActivityWithSidePanel", 20, -1);
                    }
                }
                break;
            case 21:
                if (!isLogin.equalsIgnoreCase("0") && !generalHelper.getBooleanPref(Utility.IS_LOGGED_IN)) {
                    Intent intent = new Intent(MainActivityWithSidePanel.this, LoginActivity.class);
                    intent.putExtra("camefrom", "SimpleFinishLogin");
                    intent.putExtra("tabPosition", tabPosition);
                    startActivity(intent);
                } else {
                    currentFragment = CustomSectionFragment2.newInstance(title, 21, -1);
                }
                break;
            case 27:
                if (!isLogin.equalsIgnoreCase("0") && !generalHelper.getBooleanPref(Utility.IS_LOGGED_IN)) {
                    Intent intent = new Intent(MainActivityWithSidePanel.this, LoginActivity.class);
                    intent.putExtra("camefrom", "SimpleFinishLogin");
                    intent.putExtra("tabPosition", tabPosition);
                    startActivity(intent);
                } else {
                    currentFragment = InfoFragment.newInstance(title, "MainActivityWithSidePanel");
                }
                break;
        }//switch

        if (isFirstFragmentLoad) {
            if (currentFragment != null) {
                Fragment pendingFragment = currentFragment;
                try {
                    bodyContainer.setVisibility(View.VISIBLE);
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    ft.replace(R.id.container_body, pendingFragment, "Fragment Opened");
                    ft.commit();
                    getSupportActionBar().setTitle(title);
                } catch (Exception ex) {
                }
            }
            isFirstFragmentLoad = false;
        } else {
            Fragment pendingFragment = currentFragment;

            if (previousFragment != null) {
                Bundle data = new Bundle();
                data.putString("previousFragment", previousFragment);
                pendingFragment.setArguments(data);
            }
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (pendingFragment != null) {
                        try {
                            bodyContainer.setVisibility(View.VISIBLE);
                            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                            ft.replace(R.id.container_body, pendingFragment, "Fragment Opened");
                            ft.commit();
                            getSupportActionBar().setTitle(title);
                        } catch (Exception ex) {

                        }
                    }
                    try {
                        if (pendingFragment != null) {
                            bodyContainer.setVisibility(View.VISIBLE);
                            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                            ft.replace(R.id.container_body, pendingFragment, "Fragment Opened");
                            ft.commit();
                            getSupportActionBar().setTitle(title);
                        }
                    } catch (Exception ex) {

                    }
                }
            }, 300);
        }
    }

    /**
     * Applies the stored language before super.onCreate, reads the notification extras, then
     * builds the screen through initViews.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The language is applied before super.onCreate and setContentView so the inflated layout
        // uses it.
        new GeneralHelper(MainActivityWithSidePanel.this).applyLanguage(MainActivityWithSidePanel.this, this);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        appContext = getApplicationContext();
        Intent intent = getIntent();

        intent.getAction();
        intent.getType();

        Bundle bundle = getIntent().getExtras();

        // The "type" and "tab" extras are read before initViews, because buildBottomBar, run from
        // there, chooses the first screen from notificationType. Absent extras leave both at "".
        if (bundle != null) {
            if (bundle.get("type") != null) {
                notificationType = bundle.getString("type");
            }
            if (bundle.get("tab") != null) {
                notificationTab = bundle.getString("tab");
            }
        }
        initViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Releases the Realm, unhooks the static handles that still point here, and marks the user
     * offline.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (realm != null && !realm.isClosed()) {
            realm.close();
        }
        if (navigationListener == this) navigationListener = null;
        if (messageListener == this) messageListener = null;
        if (secondaryListener == this) secondaryListener = null;
        // drawerLayout is compared with this activity's own drawer view, so a drawer installed by
        // a newer instance stays.
        if (drawerLayout == findViewById(R.id.drawer_layout)) drawerLayout = null;
        // With a stored USER_ID, the presence child set to "online" in onStart is set to
        // "offline". If onStart had no USER_ID and so never set the reference, nothing is written.
        if (!generalHelper.getPref(Utility.USER_ID).isEmpty()) {
            if (realtimeDatabaseRef != null) {
                realtimeDatabaseRef.child(generalHelper.getPref(Utility.USER_ID)).setValue("offline");
                if (realtimeDatabaseListener != null)
                    realtimeDatabaseRef.removeEventListener(realtimeDatabaseListener);
            }
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Runtime rt = Runtime.getRuntime();
        rt.gc();
    }

    /**
     * A new intent for the existing activity arrives here. Share intents (ACTION_SEND with a MIME
     * type) are ignored; any other rebuilds the screen and then selects the notification's tab.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // setIntent makes later getIntent calls return this intent instead of the one the
            // activity was created with.
            setIntent(intent);

            intentAction = intent.getAction();
            intentType = intent.getType();

            if (!Intent.ACTION_SEND.equals(intentAction) || intentType == null) {

                Bundle bundle = intent.getExtras();
                // The local copy starts empty, so the selection below runs only when this intent
                // carries "type". The field keeps its earlier value when the extra is absent.
                String notificationType = "";
                if (bundle != null) {


                    if (bundle.get("type") != null) {
                        notificationType = bundle.getString("type");
                        this.notificationType = notificationType;
                    }
                    if (bundle.get("tab") != null) {
                        notificationTab = bundle.getString("tab");
                    }
                }

                // initViews rebuilds with isFirst true, so buildBottomBar may already route the
                // notification and clear the field before the selection below. openComingFragment
                // then matches no type and commits whatever currentFragment already holds.
                initViews();

                // Type "6" selects the entry whose default section is 26, "3" the one with 17, and
                // "11" the entry whose widget id is 21.
                if (!notificationType.equalsIgnoreCase("")) {
                    if (notificationType.equalsIgnoreCase("6") || notificationType.equalsIgnoreCase("3")) {
                        int defaultSectionId = -1;
                        if (notificationType.equalsIgnoreCase("6")) {
                            defaultSectionId = 26;
                        } else if (this.notificationType.equalsIgnoreCase("3")) {
                            defaultSectionId = 17;
                        }
                        selectTabByDefaultSection(defaultSectionId);
                    } else if (notificationType.equalsIgnoreCase("11")) {
                        selectTabByWidgetId(21);
                    }
                }
            }
        }

    }

    @Override
    protected void onPause() {
        isPaused = true;
        super.onPause();

    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        generalHelper.log("onPostResume", "onPostResume");
    }

    /**
     * Handles the two permission requests: 123 for the calendar and 13256 for storage.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 123:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Only the first result, WRITE_CALENDAR in the order addAgendaToCalendar
                    // requests, is checked. On a grant, the agenda saved there is synced.
                    generalHelper.syncAgendaReminder(this, this,
                            pendingAgenda,
                            "YES",
                            "0");
                } else {
                    // A refusal offers the app's system settings page, using a new GeneralHelper
                    // for the dialog.
                    GeneralHelper generalHelper = new GeneralHelper(this);
                    generalHelper.showAlertDialog(this, this,
                            appContext.getResources().getString(R.string.permission),
                            appContext.getResources().getString(R.string.calendar_permission_msg),
                            appContext.getResources().getString(R.string.settings),
                            appContext.getResources().getString(R.string.cancel), new DialogButtonListener() {
                                @Override
                                public void onNegativeClick() {

                                }

                                @Override
                                public void onPositiveClick() {
                                    Intent intent = new Intent();
                                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                                    intent.setData(uri);
                                    startActivity(intent);
                                }
                            });
                }
                break;

            case 13256: {
                if (ContextCompat.checkSelfPermission(appContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    // With storage granted, the state is loaded through stateCallbackPermission
                    // only if none is held. A refusal shows the explanation dialog.
                    if (stateResponse == null) {
                        if (NetworkUtil.isNetworkAvailable(MainActivityWithSidePanel.this)) {
                            new StateCallLoader(MainActivityWithSidePanel.this, "MainActivityWithSidePanel", false, stateCallbackPermission);
                        }
                    }

                } else {
                    showStoragePermissionDialog();
                }
                break;
            }

        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        generalHelper.log("onRestart", "onRestart");
    }

    /**
     * Reapplies the locale and, for a logged-in user, connects the chat socket if it is not
     * already connected. Any failure here is swallowed.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            LocaleHelper.applyLocale(this);
            generalHelper.log("onResume", "onResume");
            chatApplication = (ChatApplication) getApplication();
            socketClient = chatApplication.getSocket();

            if (generalHelper.getBooleanPref(Utility.IS_LOGGED_IN)) {
                if (!socketClient.connected()) {
                    socketClient.connect();
                }
            }
        } catch (Exception e) {

        }
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        generalHelper.log("onResumeFragment", "onResumeFragments");
    }

    /**
     * Marks the user online each time the activity starts, when a USER_ID is stored.
     * FirebaseApp.getInstance("secondary") throws IllegalStateException if no app with that name
     * was initialized.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (generalHelper == null) {
            generalHelper = new GeneralHelper(appContext);
        }
        if (!generalHelper.getPref(Utility.USER_ID).isEmpty()) {

            // The path is USER_ONLINE_STATUS/<EVENT_ID>/<USER_ID> with the value "online";
            // onDestroy writes "offline" at the same child.
            realtimeDatabaseRef = FirebaseDatabase.getInstance(FirebaseApp.getInstance("secondary")).getReference().child("USER_ONLINE_STATUS").child(generalHelper.getPref(Utility.EVENT_ID));
            realtimeDatabaseRef.child(generalHelper.getPref(Utility.USER_ID)).setValue("online");
        }
    }

    /**
     * Drawer item tap. It clears the bottom tint and selection and derives the route arguments
     * from the item the way the tab handler does from a bottom entry. It then stores the tab
     * position and dispatches with the item's sub-items as menuItems.
     */
    @Override
    public void onNavItemSelected(NavDrawerItem navItem) {
        int sectionId = -1;
        // isSideTabSelected and selectedBottomPosition change only when the bottom arrays exist
        // and have entries, so without bottom tabs the side flag keeps its earlier value.
        if (bottomTabs != null) {
            for (int bTabCount = 0; bTabCount < bottomTabs.length; bTabCount++) {
                if (bottomTabIcons != null && bottomTabIcons[bTabCount] != null)
                    bottomTabIcons[bTabCount].setColorFilter(appContext.getResources().getColor(R.color.unselect_tab));
                if (bottomTabLabels != null && bottomTabLabels[bTabCount] != null)
                    bottomTabLabels[bTabCount].setTextColor(appContext.getResources().getColor(R.color.unselect_tab));
                selectedBottomPosition = -1;
                isSideTabSelected = true;
            }
        }
        // appMainTypeId must be a numeric string; a null or non-numeric value throws
        // NumberFormatException before anything opens. The same holds for the section field the
        // chosen branch parses.
        int widgetId = Integer.parseInt(navItem.getAppMainTypeId());
        int sectionType;
        if (widgetId == 1) {
            sectionType = Integer.parseInt(navItem.getCustomSectionTypeId());
            sectionId = Integer.parseInt(navItem.getCustomSectionId());
        } else if (widgetId == 2 || widgetId == 7) {
            sectionType = Integer.parseInt(navItem.getAppDefaultSectionId());
        } else if (widgetId == 6) {
            sectionType = Integer.parseInt(navItem.getAppWidgetId());
        } else {
            sectionType = -1;
        }

        String title = navItem.getName();
        String url = navItem.getUrl() != null ? navItem.getUrl() : "";
        String typeId = navItem.getCustomWeblinkTypeId() != null ? navItem.getCustomWeblinkTypeId() : "";
        String goTo = navItem.getAppWidgetId() != null ? navItem.getAppWidgetId() : "";
        String isLogin = navItem.getIsLogin() != null ? navItem.getIsLogin() : "0";
        String position;
        // selectedSidePosition follows the item's position, which selectDefaultTab later checks
        // against 1. A null position leaves it unchanged and sends "" as the tab position.
        if (navItem.getPosition() != null) {
            position = navItem.getPosition();
            selectedSidePosition = Integer.parseInt(position);
        } else {
            position = "";
        }
        String settings = navItem.getSettings() != null ? navItem.getSettings() : "";
        String isInAppBrowser = navItem.getIsInAppBrowser() != null ? navItem.getIsInAppBrowser() : "0";
        String id = navItem.getId() != null ? navItem.getId() : "";
        List<String> groupIds = new ArrayList<>();
        if (navItem.getGroupIds() != null) {
            groupIds.addAll(navItem.getGroupIds());
        }
        String isTorritraLink = navItem.getIsTorritraLink() != null ? navItem.getIsTorritraLink() : "";
        Integer isShowOnlyLoggedInUsers = navItem.getIsShowOnlyLoggedInUsers() != null ? navItem.getIsShowOnlyLoggedInUsers() : 0;
        String surveyId = navItem.getSurveyId() != null ? navItem.getSurveyId() : "";
        // The tab position is stored here and again by dispatchTabOpen.
        generalHelper.saveEncryptedString(Utility.TAB_POSITION, "");
        generalHelper.saveEncryptedString(Utility.TAB_POSITION, String.valueOf(position));
        dispatchTabOpen(widgetId, sectionType, sectionId, title, null, "", url, typeId, goTo, isLogin, navItem.getSubItems(), position, settings, isInAppBrowser, id, isTorritraLink, isShowOnlyLoggedInUsers, surveyId);
    }


    /**
     * Reply to onStateRequested. On code "200" with the activity alive, it rereads the stored
     * state as a copy and sets up the drawer again. It then rebuilds the bar, keeping the current
     * tab when it still exists, and refreshes the community flags.
     */
    private StateCallLoader.StateCallListener stateCallbackFirst = new StateCallLoader.StateCallListener() {

        @Override
        public void onResponse(String responseCode, String responseMessge, StateCallResponse stateResponse) {
            if (responseCode.equalsIgnoreCase("200") && !isDestroyed()) {
                reopenRealm();
                // The stateResponse argument is not read; the data comes from Realm after
                // reopenRealm. copyFromRealm detaches it, so it stays valid after the next reopen
                // closes this Realm.
                StateCallResponse sCRes = realm.where(StateCallResponse.class).findFirst();
                if (sCRes != null)
                    sCRes = realm.copyFromRealm(sCRes);
                if (sCRes == null) {
                    sCRes = new StateCallResponse();
                }
                //setup drawer action bar
                drawerLayout.setDrawerListener(drawerToggle);
                // The drawer is set up again on each reply so it shows the new state and reports
                // taps to this activity.
                drawerFragment = (FragmentDrawer) getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
                drawerFragment.setUp(R.id.fragment_navigation_drawer,
                        (DrawerLayout) findViewById(R.id.drawer_layout), toolbar);
                drawerFragment.setStateResponse(sCRes);
                drawerFragment.setDrawerItemListener(drawerItemListener);

                drawerToggle.syncState();
                MainActivityWithSidePanel.this.stateResponse = sCRes;

                // isFirst false keeps the current screen. isFromResume true reopens the first tab
                // only when the selected position has vanished.
                buildBottomBar(false, true);

                fetchCommunityFunctionality();

            }

        }
    };

    /**
     * Needs a non-blank ACCESS_TOKEN and a network. On status 200 it stores eight feature flags
     * under *_functionality keys and, for a logged-in user without a state, loads one. Any other
     * status shows an error dialog, and transport errors are ignored.
     */
    public void fetchCommunityFunctionality() {


        if (generalHelper.getPref(Utility.ACCESS_TOKEN) != null && !generalHelper.getPref(Utility.ACCESS_TOKEN).trim().equals("")) {
            if (NetworkUtil.isNetworkAvailable(appContext)) {
                BodyParameterClass bodyParameterClass = new BodyParameterClass(generalHelper);
                ApiClient2.getInstance(appContext).refreshEvent(MainActivityWithSidePanel.this, "get_community_functionality", bodyParameterClass, new ApiCallback() {
                    @Override
                    public void onSuccess(MainResponse mainResponse) {
                        if (mainResponse != null) {
                            if (mainResponse.getStatus() == 200) {
                                // Each flag is first reset to "YES", so a flag the server omits,
                                // or sets to anything but "NO", ends up enabled.
                                generalHelper.saveEncryptedString("agenda_functionality", "YES");
                                generalHelper.saveEncryptedString("poll_functionality", "YES");
                                generalHelper.saveEncryptedString("post_functionality", "YES");
                                generalHelper.saveEncryptedString("vote_functionality", "YES");
                                generalHelper.saveEncryptedString("comment_functionality", "YES");
                                generalHelper.saveEncryptedString("photo_functionality", "YES");
                                generalHelper.saveEncryptedString("video_functionality", "YES");
                                generalHelper.saveEncryptedString("intro_functionality", "YES");
                                if (mainResponse.getData() != null && mainResponse.getData().getCommunityFunctionality() != null) {
                                    CommunityFunctionality communityFunctionality = mainResponse.getData().getCommunityFunctionality();
                                    // The "NO" match ignores case, and the server's own string is
                                    // stored. Example: POLL "no" stores "no" under
                                    // poll_functionality; POLL null or "YES" leaves "YES".
                                    if (communityFunctionality.getAGENDA() != null && communityFunctionality.getAGENDA().equalsIgnoreCase("NO")) {
                                        generalHelper.saveEncryptedString("agenda_functionality", communityFunctionality.getAGENDA());
                                    }
                                    if (communityFunctionality.getPOLL() != null && communityFunctionality.getPOLL().equalsIgnoreCase("NO")) {
                                        generalHelper.saveEncryptedString("poll_functionality", communityFunctionality.getPOLL());
                                    }
                                    if (communityFunctionality.getPOST() != null && communityFunctionality.getPOST().equalsIgnoreCase("NO")) {
                                        generalHelper.saveEncryptedString("post_functionality", communityFunctionality.getPOST());
                                    }
                                    if (communityFunctionality.getVOTE() != null && communityFunctionality.getVOTE().equalsIgnoreCase("NO")) {
                                        generalHelper.saveEncryptedString("vote_functionality", communityFunctionality.getVOTE());
                                    }
                                    if (communityFunctionality.getCOMMENT() != null && communityFunctionality.getCOMMENT().equalsIgnoreCase("NO")) {
                                        generalHelper.saveEncryptedString("comment_functionality", communityFunctionality.getCOMMENT());
                                    }
                                    if (communityFunctionality.getPHOTO() != null && communityFunctionality.getPHOTO().equalsIgnoreCase("NO")) {
                                        generalHelper.saveEncryptedString("photo_functionality", communityFunctionality.getPHOTO());
                                    }
                                    if (communityFunctionality.getVIDEO() != null && communityFunctionality.getVIDEO().equalsIgnoreCase("NO")) {
                                        generalHelper.saveEncryptedString("video_functionality", communityFunctionality.getVIDEO());
                                    }
                                    if (communityFunctionality.getINTRO() != null && communityFunctionality.getINTRO().equalsIgnoreCase("NO")) {
                                        generalHelper.saveEncryptedString("intro_functionality", communityFunctionality.getINTRO());
                                    }

                                }


                                if (generalHelper == null) {
                                    generalHelper = new GeneralHelper(appContext);
                                }
                                // stateCallbackPermission calls this method again after loading,
                                // but stateResponse is set by then, so the chain stops after one
                                // round.
                                if (generalHelper.getBooleanPref(Utility.IS_LOGGED_IN)) {
                                    if (stateResponse == null) {
                                        if (NetworkUtil.isNetworkAvailable(MainActivityWithSidePanel.this)) {
                                            new StateCallLoader(MainActivityWithSidePanel.this, "MainActivityWithSidePanel", false, stateCallbackPermission);
                                        }
                                    }
                                }
                            } else {
                                generalHelper.showErrorDialog(MainActivityWithSidePanel.this, MainActivityWithSidePanel.this, mainResponse.getStatus() + "", mainResponse.getMessage() + "");
                            }
                        }
                    }

                    @Override
                    public void onError(String s) {

                    }
                });
            }


        }
    }

    /**
     * After 250 ms, starts WebActivity with the first welcome video for a logged-in user who has
     * not seen it yet. The shown flag is keyed by WELCOME_VIDEO_SHOWN plus USER_ID, so each user
     * sees it at most once.
     */
    public void showWelcomeVideo() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                System.out.println("Open Welcome Video");
                if (
                        generalHelper.getBooleanPref(Utility.IS_LOGGED_IN) &&
                                generalHelper.getPref(Utility.WELCOME_VIDEO) != null &&
                                !generalHelper.getPref(Utility.WELCOME_VIDEO).trim().isEmpty() &&
                                !generalHelper.getBooleanPref(Utility.WELCOME_VIDEO_SHOWN + generalHelper.getPref(Utility.USER_ID))) {
                    System.out.println("Open Welcome Video inside");
                    // Only the first parsed video is considered. A null or empty list prints a
                    // message and shows nothing.
                    List<WelcomeVideo> welcomeVideoList = generalHelper.parseWelcomeVideos(generalHelper.getPref(Utility.WELCOME_VIDEO));
                    if (welcomeVideoList != null && welcomeVideoList.size() > 0 && welcomeVideoList.get(0) != null) {
                        WelcomeVideo welcomeVideo = welcomeVideoList.get(0);
                        String videoType = "";
                        String link = "";

                        // Type matching ignores case. YOUTUBE passes the extracted id as
                        // "Youtube", VIMEO passes the link unchanged as "vimeo", and YOUKU passes
                        // the extracted id as "Youku". Any other type leaves link empty, so
                        // nothing opens.
                        if (welcomeVideo.getType() != null && !welcomeVideo.getType().isEmpty()) {
                            videoType = welcomeVideo.getType();
                            if (welcomeVideo.getLink() != null && !welcomeVideo.getLink().trim().isEmpty()) {
                                if (videoType.equalsIgnoreCase("YOUTUBE")) {
                                    link = generalHelper.extractYoutubeId(welcomeVideo.getLink());
                                    videoType = "Youtube";
                                } else if (videoType.equalsIgnoreCase("VIMEO")) {
                                    videoType = "vimeo";
                                    link = welcomeVideo.getLink();
                                } else if (videoType.equalsIgnoreCase("YOUKU")) {
                                    videoType = "Youku";
                                    link = generalHelper.extractId(welcomeVideo.getLink());
                                }
                            }
                        }
                        // The video also needs isShowAfterLogin 1 and a non-empty link, so an
                        // empty extracted id shows nothing.
                        if (welcomeVideo.getIsShowAfterLogin() == 1 && !videoType.isEmpty() && !link.isEmpty()) {
                            // The shown flag is saved before the activity starts, so a failed
                            // start does not bring the video back.
                            generalHelper.saveBoolean(Utility.WELCOME_VIDEO_SHOWN + generalHelper.getPref(Utility.USER_ID), true);
                            Intent intent = new Intent(getApplicationContext(), WebActivity.class);
                            intent.putExtra("title", "Streaming now");
                            intent.putExtra("videoType", videoType);
                            intent.putExtra("typeOfWebLink", 7);
                            intent.putExtra("link", link);
                            intent.putExtra("cameFrom", "welcome_video");
                            startActivity(intent);
                        }

                    } else {
                        System.out.println("Open Welcome Video null");
                    }
                }
            }
        }, 250);
    }

    /**
     * Held between addAgendaToCalendar and the calendar permission result, which syncs
     * pendingAgenda.
     */
    private Agenda pendingAgenda = null;
    private String pendingAgendaDate = "", pendingAgendaTime = "";

    /**
     * Saves the agenda, then syncs it to the calendar at once if calendar access is held.
     * Otherwise it asks for access with request code 123 and syncs in onRequestPermissionsResult.
     */
    public void addAgendaToCalendar(Agenda agenda, String agendaDate, String agendaTime) {
        pendingAgenda = agenda;
        pendingAgendaDate = agendaDate;
        pendingAgendaTime = agendaTime;

        //Check the calendar permission
        if (ContextCompat.checkSelfPermission(MainActivityWithSidePanel.this,
                Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(MainActivityWithSidePanel.this,
                Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED) {

            // The request is made only when both calendar permissions are missing; with either one
            // granted, the sync runs directly.
            ActivityCompat.requestPermissions(MainActivityWithSidePanel.this,
                    new String[]{Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR},
                    123);

        } else {
            generalHelper.syncAgendaReminder(this, this, pendingAgenda, "YES", "0");
        }
    }

    /**
     * Reply to the state load that initViews starts when no notification is pending. It does the
     * same drawer and bar refresh as stateCallbackFirst, but with isFromResume false and no
     * community refresh.
     */
    private StateCallLoader.StateCallListener stateCallbackSecond = new StateCallLoader.StateCallListener() {

        @Override
        public void onResponse(String responseCode, String responseMessge, StateCallResponse stateResponse) {
            if (responseCode.equalsIgnoreCase("200") && !isDestroyed()) {
                reopenRealm();
                // This callback keeps the managed Realm object itself, without copyFromRealm, so
                // stateResponse stays tied to the Realm instance just opened.
                StateCallResponse sCRes = realm.where(StateCallResponse.class).findFirst();
                if (sCRes == null) {
                    sCRes = new StateCallResponse();
                }
                //setup drawer action bar
                drawerLayout.setDrawerListener(drawerToggle);
                drawerFragment = (FragmentDrawer) getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
                drawerFragment.setUp(R.id.fragment_navigation_drawer,
                        (DrawerLayout) findViewById(R.id.drawer_layout), toolbar);
                drawerFragment.setStateResponse(sCRes);
                drawerFragment.setDrawerItemListener(drawerItemListener);

                drawerToggle.syncState();
                MainActivityWithSidePanel.this.stateResponse = sCRes;
                // With isFromResume false and no notification pending, a non-first build resets
                // the selection to -1 and tints index 0 without opening it.
                buildBottomBar(false, false);
            }

        }
    };


    /**
     * Reply to loads started after the storage permission or by fetchCommunityFunctionality. It
     * refreshes the drawer and bar like stateCallbackSecond, keeps a detached copy, and refreshes
     * the community flags again.
     */
    private StateCallLoader.StateCallListener stateCallbackPermission = new StateCallLoader.StateCallListener() {

        @Override
        public void onResponse(String responseCode, String responseMessge, StateCallResponse stateResponse) {
            if (responseCode.equalsIgnoreCase("200") && !isDestroyed()) {
                reopenRealm();
                StateCallResponse sCRes = realm.where(StateCallResponse.class).findFirst();
                if (sCRes != null)
                    sCRes = realm.copyFromRealm(sCRes);
                if (sCRes == null) {
                    sCRes = new StateCallResponse();
                }
                //setup drawer action bar
                drawerLayout.setDrawerListener(drawerToggle);
                drawerFragment = (FragmentDrawer) getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
                drawerFragment.setUp(R.id.fragment_navigation_drawer,
                        (DrawerLayout) findViewById(R.id.drawer_layout), toolbar);
                drawerFragment.setStateResponse(sCRes);
                drawerFragment.setDrawerItemListener(drawerItemListener);

                drawerToggle.syncState();
                MainActivityWithSidePanel.this.stateResponse = sCRes;
                buildBottomBar(false, false);

                fetchCommunityFunctionality();

            }

        }
    };


    /**
     * Forwards results only to an AgendaListFragment or NewCustomWebLinkFragment shown in the
     * container; other fragments do not get them from here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.container_body);
        if (currentFragment != null && currentFragment instanceof AgendaListFragment ||
                currentFragment != null && currentFragment instanceof NewCustomWebLinkFragment) {
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /** The side panel's Settings: the settings screen in the main container. */
    public void showSettings() {
        if (drawerLayout != null) {
            drawerLayout.closeDrawers();
        }
        // Unlike the tab routes, this commits at once, without the 300 ms delay, the tag or a
        // toolbar title change. It still sets currentFragment for onBackPressed.
        currentFragment = SettingsFragment.newInstance(getResources().getString(R.string.settings), 0, 0);
        getSupportFragmentManager().beginTransaction().replace(R.id.container_body, currentFragment).commit();
    }

    /**
     * Back undoes, in order: an open drawer, fullscreen mode in the web-link fragment, then web
     * view history; after that it falls to selectDefaultTab. On API levels below 17 none of this
     * runs, and super.onBackPressed is not called on any path.
     */
    @Override
    public void onBackPressed() {
        if (Build.VERSION.SDK_INT >= 17) {
            // In a right-to-left locale the drawer edge checked and closed is the right one;
            // otherwise it is the left.
            if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
                if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                    drawerLayout.closeDrawer(Gravity.RIGHT);
                } else if (currentFragment != null && currentFragment instanceof NewCustomWebLinkFragment &&
                        ((NewCustomWebLinkFragment) currentFragment).fullscreenClient != null &&
                        ((NewCustomWebLinkFragment) currentFragment).fullscreenClient.isFullscreen()) {
                    ((NewCustomWebLinkFragment) currentFragment).fullscreenClient.exitFullscreen();
                } else if (currentFragment != null && currentFragment instanceof NewCustomWebLinkFragment &&
                        ((NewCustomWebLinkFragment) currentFragment).webView != null &&
                        ((NewCustomWebLinkFragment) currentFragment).webView.canGoBack()) {
                    ((NewCustomWebLinkFragment) currentFragment).webView.goBack();
                } else {
                    selectDefaultTab();
                }
            } else {
                if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
                    drawerLayout.closeDrawer(Gravity.LEFT);
                } else if (currentFragment != null && currentFragment instanceof NewCustomWebLinkFragment &&
                        ((NewCustomWebLinkFragment) currentFragment).fullscreenClient != null &&
                        ((NewCustomWebLinkFragment) currentFragment).fullscreenClient.isFullscreen()) {
                    ((NewCustomWebLinkFragment) currentFragment).fullscreenClient.exitFullscreen();
                } else if (currentFragment != null && currentFragment instanceof NewCustomWebLinkFragment &&
                        ((NewCustomWebLinkFragment) currentFragment).webView != null &&
                        ((NewCustomWebLinkFragment) currentFragment).webView.canGoBack()) {
                    ((NewCustomWebLinkFragment) currentFragment).webView.goBack();
                } else {
                    selectDefaultTab();
                }
            }
        }
    }

    @Override
    public void onProfileEdited(String from, String email) {
        from.equalsIgnoreCase("EditProfile");
    }

    /**
     * Sets up the screen; it runs from onCreate and again from onNewIntent. The order is:
     * listeners and helper, colors, the stored state, the bottom bar (which may open the first
     * screen), and last the drawer. With no notification pending it also requests fresh state,
     * answered by stateCallbackSecond.
     */
    public void initViews() {
        if (notificationType.equalsIgnoreCase("")) {
            if (NetworkUtil.isNetworkAvailable(MainActivityWithSidePanel.this)) {
                new StateCallLoader(MainActivityWithSidePanel.this, "MainActivityWithSidePanel", false, stateCallbackSecond);
            }
        }
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        bodyContainer = (FrameLayout) findViewById(R.id.container_body);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The static handles point at this instance until onDestroy clears them.
        messageListener = this;
        secondaryListener = this;
        drawerItemListener = this;
        navigationListener = this;
        chatApplication = (ChatApplication) getApplication();
        socketClient = chatApplication.getSocket();
        generalHelper = new GeneralHelper(getApplicationContext());
        generalHelper.saveEncryptedString(Utility.STARTUP_RESET_KEY, "");
        generalHelper.saveEncryptedString(Utility.STARTUP_CLEAR_KEY, "");
        // An empty THEME_COLOR falls back to a fixed color, and an empty STATUS_BAR_COLOR falls
        // back to the theme color.
        themeColor = generalHelper.getPref(Utility.THEME_COLOR).isEmpty() ? "#29728d" : generalHelper.getPref(Utility.THEME_COLOR);
        statusBarColor = generalHelper.getPref(Utility.STATUS_BAR_COLOR).isEmpty() ? themeColor : generalHelper.getPref(Utility.STATUS_BAR_COLOR);
        reopenRealm();
        // The stored state is copied out of Realm. With none, an empty StateCallResponse is used,
        // so the drawer and bar code below never see null.
        StateCallResponse sCRes = realm.where(StateCallResponse.class).findFirst();
        if (sCRes != null) {
            stateResponse = realm.copyFromRealm(sCRes);
        }
        if (stateResponse == null) {
            stateResponse = new StateCallResponse();
        }
        //Status Bar
        if (Build.VERSION.SDK_INT >= 16) {
            // Draws behind the system bars in a stable fullscreen layout. From Lollipop on, the
            // status bar gets statusBarColor, and the translucent flag is cleared so that color
            // shows.
            window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(Color.parseColor(statusBarColor));
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
        }
        toolbar.setBackgroundColor(Color.parseColor(themeColor));
        bottomBar = (LinearLayout) findViewById(R.id.linearBottomBar);
        mainContainerLayout = findViewById(R.id.relMainActivityContainer);
        toastLayout = findViewById(R.id.linearToast);
        // Built before the drawer toggle: isFirst true opens the first tab or the pending
        // notification screen.
        buildBottomBar(true, true);

        // Closing the drawer refocuses the container, re-enables its clicks and hides the
        // keyboard. Opening it focuses the drawer and blocks clicks on the container. Both reset
        // the status bar color and invalidate the options menu.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.openDrawer, R.string.closeDrawer) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                if (bodyContainer.getVisibility() == View.VISIBLE) {
                    bodyContainer.requestFocus();
                }

                bodyContainer.setClickable(true);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    window.setStatusBarColor(Color.parseColor(statusBarColor));
                }
                invalidateOptionsMenu();
                try {
                    // getCurrentFocus can be null when nothing has focus. The resulting exception
                    // is swallowed and the keyboard is left as it was.
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                } catch (Exception e) {

                }
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                drawerView.setFocusable(true);
                drawerView.requestFocus();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    window.setStatusBarColor(Color.parseColor(statusBarColor));
                }
                bodyContainer.setClickable(false);
                bodyContainer.setClickable(false);
                invalidateOptionsMenu();
            }

        };

        //setup drawer action bar
        drawerLayout.setDrawerListener(drawerToggle);
        // The drawer gets the same stored state as the bar and reports item taps through
        // drawerItemListener, which is this activity.
        drawerFragment = (FragmentDrawer) getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        drawerFragment.setUp(R.id.fragment_navigation_drawer,
                (DrawerLayout) findViewById(R.id.drawer_layout), toolbar);
        drawerFragment.setStateResponse(stateResponse);
        drawerFragment.setDrawerItemListener(drawerItemListener);

        drawerToggle.syncState();
    }

    /**
     * Selects and opens the entry whose appDefaultSectionId equals defaultSectionId: bottom tabs
     * first, the side menu only if no bottom tab matched, nothing if neither has one. Example:
     * sections "17" at index 0 and "26" at index 1, with bottomPositions "1" and "3", called with
     * 26. Index 1 is tinted, selectedBottomPosition becomes 3, and openComingFragment gets
     * position "3" and that tab's name.
     */
    public void selectTabByDefaultSection(int defaultSectionId) {
        if (stateResponse != null) {
            boolean hasBottomTabs = false, tabFound = false, sideSearched = false;
            int pos = -1;
            String title = "Notifications";
            String bottomTitle = "";
            String isLogin = "";
            String position = "";

            if (stateResponse.getData() != null) {
                String sideIsLogin = "0";

                if (stateResponse.getData().getBottom() != null && !stateResponse.getData().getBottom().isEmpty()) {
                    // The loop runs over the view arrays but reads the state list at the same
                    // index, so both must come from the same build. It does not stop at a match:
                    // every tab is greyed, and when two tabs match, the later one wins.
                    for (int bCount = 0; bCount < bottomTabs.length; bCount++) {
                        if (stateResponse.getData().getBottom().get(bCount) != null &&
                                stateResponse.getData().getBottom().get(bCount).getAppDefaultSectionId() != null &&
                                stateResponse.getData().getBottom().get(bCount).getAppDefaultSectionId().equals("" + defaultSectionId)) {
                            // An empty bottomPosition leaves selectedBottomPosition as it was.
                            if (stateResponse.getData().getBottom().get(bCount).getBottomPosition() != null && !stateResponse.getData().getBottom().get(bCount).getBottomPosition().isEmpty())
                                selectedBottomPosition = Integer.parseInt(stateResponse.getData().getBottom().get(bCount).getBottomPosition());
                            isLogin = stateResponse.getData().getBottom().get(bCount).getIsLogin() != null ?
                                    stateResponse.getData().getBottom().get(bCount).getIsLogin() : "0";
                            bottomTitle = stateResponse.getData().getBottom().get(bCount).getName() != null &&
                                    !stateResponse.getData().getBottom().get(bCount).getName().isEmpty() ?
                                    stateResponse.getData().getBottom().get(bCount).getName() : "Notifications";
                            pos = bCount;
                            tabFound = true;
                        }
                        bottomTabIcons[bCount].setColorFilter(appContext.getResources().getColor(R.color.unselect_tab));
                        bottomTabLabels[bCount].setTextColor(appContext.getResources().getColor(R.color.unselect_tab));
                        bottomTabs[bCount].invalidate();
                        bottomBar.invalidate();
                    }
                    hasBottomTabs = true;
                }
                // The side menu is searched only without a bottom match, and the first matching
                // side entry is taken. A missing name keeps the title "Notifications", and a
                // missing isLogin means "0".
                if (pos == -1 && stateResponse.getData() != null &&
                        stateResponse.getData().getSideMenu() != null && !stateResponse.getData().getSideMenu().isEmpty()) {
                    for (int sCount = 0; sCount < stateResponse.getData().getSideMenu().size(); sCount++) {
                        if (stateResponse.getData().getSideMenu().get(sCount) != null &&
                                stateResponse.getData().getSideMenu().get(sCount).getAppDefaultSectionId() != null &&
                                stateResponse.getData().getSideMenu().get(sCount).getAppDefaultSectionId().equals("" + defaultSectionId)) {
                            position = stateResponse.getData().getSideMenu().get(sCount).getPosition() != null && !stateResponse.getData().getSideMenu().get(sCount).getPosition().isEmpty() ? stateResponse.getData().getSideMenu().get(sCount).getPosition() : "";
                            if (stateResponse.getData().getSideMenu().get(sCount).getIsLogin() != null) {
                                sideIsLogin = stateResponse.getData().getSideMenu().get(sCount).getIsLogin();
                            }
                            if (stateResponse.getData().getSideMenu().get(sCount).getName() != null &&
                                    !stateResponse.getData().getSideMenu().get(sCount).getName().isEmpty()) {
                                title = stateResponse.getData().getSideMenu().get(sCount).getName();
                            }
                            isLogin = sideIsLogin;
                            pos = sCount;
                            break;
                        }
                    }
                    sideSearched = true;
                } else {
                    // With a bottom match, that tab's name becomes the title, or "Notifications"
                    // when it has none.
                    title = bottomTitle;
                }
            }

            if (hasBottomTabs && pos != -1 && tabFound) {
                isSideTabSelected = false;
                bottomTabIcons[pos].setColorFilter(Color.parseColor(themeColor));
                bottomTabLabels[pos].setTextColor(Color.parseColor(themeColor));
                position = "" + selectedBottomPosition;
            } else {
                // No match anywhere: return without opening anything. A side match marks the side
                // menu as active and passes the side entry's position.
                if (!sideSearched || pos == -1) {
                    return;
                }
                isSideTabSelected = true;
            }
            openComingFragment(isLogin, position, title);
        }
    }

    /**
     * Wraps the base context with the stored locale before the activity uses it, so resources
     * resolve in that language.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        isPaused = false;
        super.attachBaseContext(LocaleHelper.applyLocale(newBase));
    }

    /**
     * Same search and selection as selectTabByDefaultSection, but matching appWidgetId.
     * onNewIntent calls it with 21 for contest notifications.
     */
    public void selectTabByWidgetId(int appWidgetId) {
        if (stateResponse != null) {
            boolean hasBottomTabs = false, tabFound = false, sideSearched = false;
            int pos = -1;
            String title = "Notifications";
            String bottomTitle = "";
            String isLogin = "";
            String position = "";

            if (stateResponse.getData() != null) {
                String sideIsLogin = "0";

                if (stateResponse.getData().getBottom() != null && !stateResponse.getData().getBottom().isEmpty()) {
                    for (int bCount = 0; bCount < bottomTabs.length; bCount++) {
                        if (stateResponse.getData().getBottom().get(bCount) != null &&
                                stateResponse.getData().getBottom().get(bCount).getAppWidgetId() != null &&
                                stateResponse.getData().getBottom().get(bCount).getAppWidgetId().equals("" + appWidgetId)) {
                            if (stateResponse.getData().getBottom().get(bCount).getBottomPosition() != null && !stateResponse.getData().getBottom().get(bCount).getBottomPosition().isEmpty())
                                selectedBottomPosition = Integer.parseInt(stateResponse.getData().getBottom().get(bCount).getBottomPosition());
                            isLogin = stateResponse.getData().getBottom().get(bCount).getIsLogin() != null ?
                                    stateResponse.getData().getBottom().get(bCount).getIsLogin() : "0";
                            bottomTitle = stateResponse.getData().getBottom().get(bCount).getName() != null &&
                                    !stateResponse.getData().getBottom().get(bCount).getName().isEmpty() ?
                                    stateResponse.getData().getBottom().get(bCount).getName() : "Notifications";
                            pos = bCount;
                            tabFound = true;
                        }
                        bottomTabIcons[bCount].setColorFilter(appContext.getResources().getColor(R.color.unselect_tab));
                        bottomTabLabels[bCount].setTextColor(appContext.getResources().getColor(R.color.unselect_tab));
                        bottomTabs[bCount].invalidate();
                        bottomBar.invalidate();
                    }
                    hasBottomTabs = true;
                }
                //If Appwidget Id was not found in bottom panel, then check in side menu
                if (pos == -1 && stateResponse.getData() != null &&
                        stateResponse.getData().getSideMenu() != null && !stateResponse.getData().getSideMenu().isEmpty()) {
                    for (int sCount = 0; sCount < stateResponse.getData().getSideMenu().size(); sCount++) {
                        if (stateResponse.getData().getSideMenu().get(sCount) != null &&
                                stateResponse.getData().getSideMenu().get(sCount).getAppWidgetId() != null &&
                                stateResponse.getData().getSideMenu().get(sCount).getAppWidgetId().equals("" + appWidgetId)) {
                            position = stateResponse.getData().getSideMenu().get(sCount).getPosition() != null && !stateResponse.getData().getSideMenu().get(sCount).getPosition().isEmpty() ? stateResponse.getData().getSideMenu().get(sCount).getPosition() : "";
                            if (stateResponse.getData().getSideMenu().get(sCount).getIsLogin() != null) {
                                sideIsLogin = stateResponse.getData().getSideMenu().get(sCount).getIsLogin();
                            }
                            if (stateResponse.getData().getSideMenu().get(sCount).getName() != null &&
                                    !stateResponse.getData().getSideMenu().get(sCount).getName().isEmpty()) {
                                title = stateResponse.getData().getSideMenu().get(sCount).getName();
                            }
                            isLogin = sideIsLogin;
                            pos = sCount;
                            break;
                        }
                    }
                    sideSearched = true;
                } else {
                    title = bottomTitle;
                }
            }

            if (hasBottomTabs && pos != -1 && tabFound) {
                isSideTabSelected = false;
                bottomTabIcons[pos].setColorFilter(Color.parseColor(themeColor));
                bottomTabLabels[pos].setTextColor(Color.parseColor(themeColor));
                position = "" + selectedBottomPosition;
            } else {
                if (!sideSearched || pos == -1) {
                    return;
                }
                isSideTabSelected = true;
            }
            openComingFragment(isLogin, position, title);
        }
    }

    /**
     * Builds the screen for a pending notification once its tab is selected. "6" opens the
     * notification list, "3" the meetings gallery with notificationTab, and "11" the contest
     * ticket screen with notificationTab. Each route clears notificationType, on success and on
     * the login redirect alike. With no matching type, whatever currentFragment already holds is
     * committed.
     */
    public void openComingFragment(String isLogin, String tabPosition, String title) {

        if (notificationType.equalsIgnoreCase("6")) {
            // Within this branch notificationType is "6", so a logged-out user gets LoginActivity
            // without extras and the type is cleared.
            if (!isLogin.equalsIgnoreCase("0") && !generalHelper.getBooleanPref(Utility.IS_LOGGED_IN)) {
                Intent intent;
                if (notificationType.equalsIgnoreCase("6")) {
                    notificationType = "";
                    intent = new Intent(MainActivityWithSidePanel.this, LoginActivity.class);
                } else {
                    intent = new Intent(MainActivityWithSidePanel.this, LoginActivity.class);
                    intent.putExtra("camefrom", "SimpleFinishLogin");
                    intent.putExtra("tabPosition", tabPosition);
                }
                startActivity(intent);
            } else {
                currentFragment = NotificationFragment.newInstance(title, 26, -1);
                notificationType = "";
            }
        } else if (notificationType.equalsIgnoreCase("3")) {
            // The default title "Notifications", used when the matched entry had no name, becomes
            // "Meeting" here.
            if (title.equalsIgnoreCase("Notifications")) {
                title = "Meeting";
            }

            if (!isLogin.equalsIgnoreCase("0") && !generalHelper.getBooleanPref(Utility.IS_LOGGED_IN)) {
                Intent intent;
                if (notificationType.equalsIgnoreCase("3")) {
                    notificationType = "";
                    intent = new Intent(MainActivityWithSidePanel.this, LoginActivity.class);
                } else {
                    intent = new Intent(MainActivityWithSidePanel.this, LoginActivity.class);
                    intent.putExtra("camefrom", "SimpleFinishLogin");
                    intent.putExtra("tabPosition", tabPosition);
                }
                startActivity(intent);
            } else {
                // GalleryFragment receives notificationTab directly here, as it does through
                // section 17 in openBottomTabFragment.
                currentFragment = GalleryFragment.newInstance(title, "MainActivityWithSlidePanel", notificationTab);
                notificationType = "";
            }
        } else if (notificationType.equalsIgnoreCase("11")) {
            // The contest screen always gets the title "Contest", whatever the matched entry is
            // named.
            title = "Contest";
            if (!isLogin.equalsIgnoreCase("0") && !generalHelper.getBooleanPref(Utility.IS_LOGGED_IN)) {
                Intent intent;
                if (notificationType.equalsIgnoreCase("11")) {
                    notificationType = "";
                    intent = new Intent(MainActivityWithSidePanel.this, LoginActivity.class);
                } else {
                    intent = new Intent(MainActivityWithSidePanel.this, LoginActivity.class);
                    intent.putExtra("camefrom", "SimpleFinishLogin");
                    intent.putExtra("tabPosition", tabPosition);
                }
                startActivity(intent);
            } else {
                // newInstanceWithTab carries notificationTab, which the widget-6 route from
                // buildBottomBar does not forward.
                currentFragment = TicketFragment.newInstanceWithTab("Contest", "MainActivityWithSidePanel", 21, -1, notificationTab);
                notificationType = "";
            }
        }

        // Same commit scheme as openTabFragment: synchronous on the first load, posted 300 ms
        // later afterwards.
        if (isFirstFragmentLoad) {
            if (currentFragment != null) {
                Fragment pendingFragment = currentFragment;
                try {
                    bodyContainer.setVisibility(View.VISIBLE);
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    ft.replace(R.id.container_body, pendingFragment, "Fragment Opened");
                    ft.commit();
                    getSupportActionBar().setTitle(title);
                } catch (Exception ex) {
                }
            }
            isFirstFragmentLoad = false;

        } else {
            Fragment pendingFragment = currentFragment;
            // title is reassigned above, so it is not effectively final and the anonymous Runnable
            // cannot capture it; currentTitle is the final copy it uses.
            String currentTitle = title;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (pendingFragment != null) {
                        try {
                            bodyContainer.setVisibility(View.VISIBLE);
                            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                            ft.replace(R.id.container_body, pendingFragment, "Fragment Opened");
                            ft.commit();
                            getSupportActionBar().setTitle(currentTitle);
                        } catch (Exception ex) {

                        }
                    }
                }
            }, 300);

        }
    }

    /**
     * The single entry point for opening an entry. It saves the login rule and tab position, then
     * routes by widgetId: 1 to openTabFragment, 2 and 7 to openBottomTabFragment, 5 to
     * openWebLink, 6 by goTo. Any other id opens nothing.
     */
    public void dispatchTabOpen(int widgetId, int sectionType, int sectionId, String title, String previousFragment, String tab, String url, String typeId, String goTo, String isLogin, List<NavDrawerItem> menuItems, String position, String settings, String isInAppBrowser, String id, String isTorritraLink, Integer isShowOnlyLoggedInUsers, String surveyId) {
        // Both preferences are saved before routing, so they describe this entry even when the
        // route ends at LoginActivity.
        generalHelper.saveEncryptedString(Utility.IS_LOGIN, "");
        generalHelper.saveEncryptedString(Utility.IS_LOGIN, isLogin);
        generalHelper.saveEncryptedString(Utility.TAB_POSITION, "");
        generalHelper.saveEncryptedString(Utility.TAB_POSITION, position);
        if (widgetId == 1) {
            openTabFragment(sectionType, sectionId, title, previousFragment, isLogin, position);

        } else if (widgetId == 2) {
            // Arguments travel by slot, not by name: settings lands in appThemeSettings and tab
            // lands in appDefaultSectionId. That is how a notification's tab value reaches
            // GalleryFragment for section 17. previousFragment is not forwarded here; null
            // is passed instead.
            openBottomTabFragment(sectionType, title, null, isLogin, menuItems, position, settings, tab, isShowOnlyLoggedInUsers);

        } else if (widgetId == 5) {
            openWebLink(url, typeId, title, isLogin, position, isInAppBrowser, id, isTorritraLink);

        } else if (widgetId == 6) {

            // goTo must be numeric; the "" used for a missing appWidgetId throws
            // NumberFormatException here. 2 opens a web link, the listed widget ids go to
            // openSideMenuFragment, and any other value opens nothing.
            if (Integer.parseInt(goTo) == 2) {
                openWebLink(url, typeId, title, isLogin, position, isInAppBrowser, id, isTorritraLink);
            } else if (Integer.parseInt(goTo) == 11 ||
                    Integer.parseInt(goTo) == 13 ||
                    Integer.parseInt(goTo) == 14 ||
                    Integer.parseInt(goTo) == 15 ||
                    Integer.parseInt(goTo) == 16 ||
                    Integer.parseInt(goTo) == 18 ||
                    Integer.parseInt(goTo) == 21 ||
                    Integer.parseInt(goTo) == 20 ||
                    Integer.parseInt(goTo) == 23 ||
                    Integer.parseInt(goTo) == 24 ||
                    Integer.parseInt(goTo) == 25 ||
                    Integer.parseInt(goTo) == 28 ||
                    Integer.parseInt(goTo) == 29 ||
                    Integer.parseInt(goTo) == 30 ||
                    Integer.parseInt(goTo) == 31 ||
                    Integer.parseInt(goTo) == 32 ||
                    Integer.parseInt(goTo) == 19) {
                openSideMenuFragment(Integer.parseInt(goTo), title, null, isLogin, menuItems, position, id, isTorritraLink, isShowOnlyLoggedInUsers, surveyId);
            }
        } else if (widgetId == 7) {
            openBottomTabFragment(sectionType, title, null, isLogin, menuItems, position, settings, tab, isShowOnlyLoggedInUsers);
        }
    }
}
