/*
 * The side panel of MainActivityWithSidePanel, declared in activity_main as
 * R.id.fragment_navigation_drawer. Its header shows the logged-in user (picture, name,
 * designation) with Edit profile, Settings, My travel and My activity buttons, or a Log in button for a guest.
 * Below it, a list holds one NavDrawerItem per side-menu entry of the stored state (getData().getSideMenu()),
 * each carrying the entry's header entries as sub items. A tap on an entry goes to the
 * DrawerItemListener (the activity, which opens the entry's screen) and closes the drawer. The
 * activity owns the ActionBarDrawerToggle; setUp only keeps the drawer and this fragment's view
 * so that the drawer can be closed from here.
 */
package com.torritra.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.torritra.activity.EditProfileActivityWithFragment;
import com.torritra.activity.LoginActivity;
import com.torritra.activity.MainActivityWithSidePanel;
import com.torritra.activity.MyFeedActivity;
import com.torritra.activity.TravelActivity;
import com.torritra.api.ApiClient;
import com.torritra.helper.CircularImageView;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.Utility;
import com.torritra.ifp.R;
import com.torritra.info.NavDrawerItem;
import com.torritra.models.statecall.Data;
import com.torritra.models.statecall.Header;
import com.torritra.models.statecall.SideMenu;
import com.torritra.models.statecall.StateCallResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * setStateResponse may be called before or after onCreateView. buildItems fills navItems either
 * way, and the adapter created in onCreateView reads that same list, so entries set early still
 * appear once the view exists.
 */
public class FragmentDrawer extends Fragment {

    /**
     * Told about the side-menu entry the user tapped.
     */
    public interface DrawerItemListener {
        /**
         * Called with the NavDrawerItem at the tapped row before the drawer closes.
         */
        void onNavItemSelected(NavDrawerItem navItem);
    }

    /**
     * Set in onCreateView and used later by showUser and by row binding, so those run only after
     * the view has been created.
     */
    private Context context;
    private GeneralHelper helper;
    private String themeColor;
    private Typeface typeface;

    /** This fragment's view inside the drawer layout, and the drawer layout; set by setUp. */
    private View containerView;
    /**
     * closeDrawer does nothing while either this or containerView is null.
     */
    private DrawerLayout drawerLayout;
    /**
     * May be null; taps then only close the drawer.
     */
    private DrawerItemListener drawerItemListener;

    /**
     * The last response passed in, kept so that buildItems can read its data.
     */
    private StateCallResponse stateResponse;
    /**
     * Cleared and refilled in place, so the adapter's reference to this list stays valid across
     * rebuilds.
     */
    private final List<NavDrawerItem> navItems = new ArrayList<>();
    private NavDrawerAdapter adapter;

    private LinearLayout headerLayout, userActionsLayout;
    private CircularImageView profileImage;
    private TextView userName, userDesignation;
    private Button editProfileButton, settingsButton, loginButton;

    public FragmentDrawer() {
    }

    /**
     * Keeps the drawer layout and this fragment's view (fragmentId) so that a tap can close the
     * drawer. The toolbar's toggle belongs to the activity, so the toolbar is not used here.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout, Toolbar toolbar) {
        // The view is looked up in the activity by id. When the fragment is not attached yet, it
        // falls back to this fragment's own view, which is null before onCreateView, and
        // closeDrawer then does nothing.
        this.containerView = getActivity() != null ? getActivity().findViewById(fragmentId) : getView();
        this.drawerLayout = drawerLayout;
    }

    public void setDrawerItemListener(DrawerItemListener drawerItemListener) {
        this.drawerItemListener = drawerItemListener;
    }

    /**
     * Rebuilds the list from the state's side menu; a response without data or side menu leaves
     * the list empty.
     */
    public void setStateResponse(StateCallResponse stateResponse) {
        // The adapter is notified only if onCreateView has already created it.
        this.stateResponse = stateResponse;
        buildItems();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void closeDrawer() {
        if (drawerLayout != null && containerView != null) {
            drawerLayout.closeDrawer(containerView);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        // The helper, colour and font must be ready before the buttons are styled and before
        // showUser runs.
        context = getContext();
        helper = new GeneralHelper(context);
        themeColor = helper.getPref(Utility.THEME_COLOR);
        typeface = helper.loadFont(Utility.FONT_NAME);

        headerLayout = rootView.findViewById(R.id.drawer_header);
        userActionsLayout = rootView.findViewById(R.id.drawer_user_actions);
        profileImage = rootView.findViewById(R.id.drawer_profile_image);
        userName = rootView.findViewById(R.id.drawer_user_name);
        userDesignation = rootView.findViewById(R.id.drawer_user_designation);
        editProfileButton = rootView.findViewById(R.id.drawer_edit_profile);
        settingsButton = rootView.findViewById(R.id.drawer_settings);
        Button travelButton = rootView.findViewById(R.id.drawer_travel);
        Button myActivityButton = rootView.findViewById(R.id.drawer_my_activity);
        loginButton = rootView.findViewById(R.id.drawer_login);

        // The header takes the theme colour, while the buttons below get a white background with
        // theme-coloured text.
        headerLayout.setBackgroundColor(Color.parseColor(themeColor));
        userName.setTypeface(typeface, Typeface.BOLD);
        userDesignation.setTypeface(typeface);
        // All five header buttons get the same styling, including the ones showUser hides for a
        // guest or a logged-in user.
        for (Button button : new Button[]{editProfileButton, settingsButton, travelButton, myActivityButton, loginButton}) {
            button.setBackgroundColor(Color.WHITE);
            button.setTextColor(Color.parseColor(themeColor));
            button.setTypeface(typeface);
        }

        // Each header button closes the drawer first and then opens its screen.
        editProfileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDrawer();
                startActivity(new Intent(getActivity(), EditProfileActivityWithFragment.class));
            }
        });
        // SettingsFragment runs inside the activity's body container, so the activity shows it.
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDrawer();
                ((MainActivityWithSidePanel) getActivity()).showSettings();
            }
        });
        travelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDrawer();
                startActivity(new Intent(getActivity(), TravelActivity.class));
            }
        });
        // The signed-in user's own posts.
        myActivityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDrawer();
                // MyFeedActivity receives the stored user id as the target and the "my activity"
                // string as its title.
                startActivity(new Intent(getActivity(), MyFeedActivity.class).putExtra("target", helper.getPref(Utility.USER_ID))
                        .putExtra("title", getString(R.string.my_activity)));
            }
        });
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDrawer();
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                intent.putExtra("camefrom", "SimpleFinishLogin");
                startActivity(intent);
            }
        });

        // The entries are shown as a vertical list bound to navItems through NavDrawerAdapter.
        RecyclerView recyclerView = rootView.findViewById(R.id.drawer_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new NavDrawerAdapter();
        recyclerView.setAdapter(adapter);

        // Runs once the header views are bound; onResume repeats it.
        showUser();
        return rootView;
    }

    /**
     * The user may have logged in, out, or edited the profile while another screen was open.
     */
    @Override
    public void onResume() {
        super.onResume();
        showUser();
    }

    /**
     * A logged-in user gets picture, name, designation and the two buttons; a guest only the
     * placeholder picture and Log in.
     */
    private void showUser() {
        // The logged-in flag alone decides which header layout is shown.
        if (helper.getBooleanPref(Utility.IS_LOGGED_IN)) {
            // The joined name is trimmed, so a missing last name leaves no trailing space; for
            // example "Ana" + " " + "" becomes "Ana".
            String name = (helper.getPref(Utility.FIRST_NAME) + " " + helper.getPref(Utility.LAST_NAME)).trim();
            String designation = helper.getPref(Utility.DESIGNATION);
            String image = helper.getPref(Utility.PROFILE_IMAGE);
            userName.setText(name);
            userName.setVisibility(View.VISIBLE);
            userDesignation.setText(designation);
            // The designation line is hidden when it is empty rather than leaving a blank row.
            userDesignation.setVisibility(designation.isEmpty() ? View.GONE : View.VISIBLE);
            if (!image.isEmpty()) {
                // The picture URL is ApiClient.BASE_URL + "profile/" + the stored file name, and
                // the placeholder shows while it loads. Without a file name the placeholder is set
                // directly.
                Glide.with(this).load(ApiClient.BASE_URL + "profile/" + image)
                        .placeholder(R.drawable.drawer_profile_placeholder).into(profileImage);
            } else {
                profileImage.setImageResource(R.drawable.drawer_profile_placeholder);
            }
            // A logged-in user sees the action buttons and no Log in button; a guest sees the
            // reverse.
            userActionsLayout.setVisibility(View.VISIBLE);
            loginButton.setVisibility(View.GONE);
        } else {
            userName.setVisibility(View.GONE);
            userDesignation.setVisibility(View.GONE);
            profileImage.setImageResource(R.drawable.drawer_profile_placeholder);
            userActionsLayout.setVisibility(View.GONE);
            loginButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * One item per side-menu entry, with the fields onNavItemSelected reads; the entry's headers
     * become its sub items, built as the activity builds a tab's headers.
     */
    private void buildItems() {
        // Clearing first means a second call replaces the entries instead of appending. A null
        // response, data or side menu leaves the list empty.
        navItems.clear();
        if (stateResponse == null || stateResponse.getData() == null || stateResponse.getData().getSideMenu() == null) {
            return;
        }
        Data data = stateResponse.getData();
        // Items follow the side menu's order, and each one copies the entry's fields as they are,
        // nulls included.
        for (SideMenu side : data.getSideMenu()) {
            NavDrawerItem item = new NavDrawerItem();
            item.setName(side.getName());
            item.setIconName(side.getIconName());
            item.setAppMainTypeId(side.getAppMainTypeId());
            item.setCustomSectionTypeId(side.getCustomSectionTypeId());
            item.setCustomSectionId(side.getCustomSectionId());
            item.setAppDefaultSectionId(side.getAppDefaultSectionId());
            item.setAppWidgetId(side.getAppWidgetId());
            item.setUrl(side.getUrl());
            item.setCustomWeblinkTypeId(side.getCustomWeblinkTypeId());
            item.setIsLogin(side.getIsLogin());
            item.setPosition(side.getPosition());
            item.setSettings(side.getSettings());
            item.setIsInAppBrowser(side.getIsInAppBrowser());
            item.setId(side.getId());
            // The group ids come from the member group whose sidebar id matches this entry's id.
            item.setGroupIds(groupIdsOf(data, side.getId()));
            item.setIsTorritraLink(side.getIs_torritra_link());
            item.setIsShowOnlyLoggedInUsers(side.getIsShowOnlyLoggedInUsers());
            item.setSurveyId(side.getSurveyId());
            List<NavDrawerItem> subItems = new ArrayList<>();
            if (side.getHeaders() != null) {
                for (Header header : side.getHeaders()) {
                    // Every sub item takes its parent's position, or "0" when the parent has none.
                    subItems.add(headerItem(data, header, side.getPosition() != null ? side.getPosition() : "0"));
                }
            }
            item.setSubItems(subItems);
            navItems.add(item);
        }
    }

    /**
     * Unlike the side-menu entries, most string fields here go through orEmpty, so they hold ""
     * instead of null. isShow defaults to "1" when absent, while name, icon, id, weblink type and
     * theme settings are copied as they are.
     */
    private NavDrawerItem headerItem(Data data, Header header, String position) {
        NavDrawerItem item = new NavDrawerItem();
        item.setIsInAppBrowser(header.getIsInAppBrowser());
        item.setName(header.getName());
        item.setIconName(header.getIconName());
        item.setId(header.getId());
        item.setGroupIds(groupIdsOf(data, header.getId()));
        item.setIsTorritraLink(header.getIs_torritra_link());
        item.setIsShowOnlyLoggedInUsers(header.getIsShowOnlyLoggedInUsers());
        item.setAppMainTypeId(header.getAppMainTypeId());
        item.setAppThemeSettings(header.getAppThemeSettings());
        item.setPosition(position);
        item.setAppDefaultSectionId(orEmpty(header.getAppDefaultSectionId()));
        item.setCustomSectionTypeId(orEmpty(header.getCustomSectionTypeId()));
        item.setSettings(orEmpty(header.getSettings()));
        item.setSurveyId(orEmpty(header.getSurveyId()));
        item.setCustomSectionId(orEmpty(header.getCustomSectionId()));
        item.setAppWidgetId(orEmpty(header.getAppWidgetId()));
        item.setCustomWeblinkTypeId(header.getCustomWeblinkTypeId());
        item.setIsShow(header.getIsShow() != null ? header.getIsShow() : "1");
        item.setUrl(orEmpty(header.getUrl()));
        item.setIsLogin(orEmpty(header.getIsLogin()));
        item.setWidgetType(orEmpty(header.getWidgetType()));
        item.setWidgetName(orEmpty(header.getWidgetName()));
        item.setWidgetDesc(orEmpty(header.getWidgetDesc()));
        item.setWidgetIconId(orEmpty(header.getWidgetIconId()));
        item.setWidgetIconName(orEmpty(header.getWidgetIconName()));
        return item;
    }

    /**
     * The group ids of the member group whose sidebar id matches the entry id, ignoring case;
     * null when none matches.
     */
    private List<String> groupIdsOf(Data data, String id) {
        // A null id or no member groups gives null.
        if (id == null || data.getMemberGroups() == null) {
            return null;
        }
        // The first matching group wins, and its ids are copied into a new list for the item.
        for (int index = 0; index < data.getMemberGroups().size(); index++) {
            if (id.equalsIgnoreCase(data.getMemberGroups().get(index).getSidebarId())) {
                return new ArrayList<>(data.getMemberGroups().get(index).getGroupId());
            }
        }
        return null;
    }

    /**
     * Null becomes "", so later checks on these fields do not need null guards.
     */
    private static String orEmpty(String value) {
        return value != null ? value : "";
    }

    /**
     * Holds the icon and title views of one nav_drawer_row.
     */
    static class NavViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;

        NavViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.nav_row_icon);
            title = itemView.findViewById(R.id.nav_row_title);
        }
    }

    /**
     * Rows of navItems: the icon (loaded from the event images, tinted with the theme colour) and
     * the name.
     */
    private class NavDrawerAdapter extends RecyclerView.Adapter<NavViewHolder> {

        @NonNull
        @Override
        public NavViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new NavViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.nav_drawer_row, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull final NavViewHolder holder, int position) {
            NavDrawerItem item = navItems.get(position);
            holder.title.setText(item.getName());
            holder.title.setTypeface(typeface);
            // SRC_IN keeps the icon's shape but paints it in the theme colour, for placeholder and
            // loaded images alike.
            holder.icon.setColorFilter(Color.parseColor(themeColor), PorterDuff.Mode.SRC_IN);
            // The icon URL is Utility.IMAGE_BASE_URL + the icon name. A null or empty name sets
            // the placeholder, which also replaces any image left from a recycled row.
            if (item.getIconName() != null && !item.getIconName().isEmpty()) {
                Glide.with(FragmentDrawer.this).load(Utility.IMAGE_BASE_URL + item.getIconName())
                        .placeholder(R.drawable.drawer_item_icon_placeholder).into(holder.icon);
            } else {
                holder.icon.setImageResource(R.drawable.drawer_item_icon_placeholder);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time rather than bind time because the list can
                    // change after binding; NO_POSITION means the row is no longer in the adapter,
                    // so the tap is ignored.
                    int tapped = holder.getAdapterPosition();
                    if (tapped == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // The listener hears about the tap before the drawer starts closing.
                    if (drawerItemListener != null) {
                        drawerItemListener.onNavItemSelected(navItems.get(tapped));
                    }
                    closeDrawer();
                }
            });
        }

        @Override
        public int getItemCount() {
            // The row count follows navItems, which is empty until a state response with a side
            // menu arrives.
            return navItems.size();
        }
    }
}
