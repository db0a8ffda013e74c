/*
 * Shows a paginated list of notifications inside the side-panel activity, with pull-to-refresh,
 * loading of further pages while scrolling, a clear-all action and a switch to a business-card
 * child screen. onCreateView sets up the toolbar and calls initViews, which wires the listeners
 * and requests the first page. Every load, whether initial, scroll-triggered, refreshed or after
 * clearing, goes through loadNotifications, which posts to "notification_list" through ApiClient2
 * and appends each page to the notifications list. The fields currentPage, totalPages, endReached
 * and loadingMore hold the paging state that the scroll listener, the refresh listener and the
 * clear callback share. After each load the options menu is invalidated, so the clear item is
 * shown only while the list has entries.
 */
package com.torritra.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.torritra.activity.LoginActivity;
import com.torritra.activity.MainActivityWithSidePanel;
import com.torritra.activity.SettingsActivity;
import com.torritra.adapter.NotificationAdapter;
import com.torritra.api.ApiCallback;
import com.torritra.api.ApiClient2;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.NetworkUtil;
import com.torritra.helper.Utility;
import com.torritra.helper.WrapContentLinearLayoutManager;
import com.torritra.ifp.R;
import com.torritra.interfaces.DialogButtonListener;
import com.torritra.models.BodyParameterClass;
import com.torritra.reponsemodels.Data;
import com.torritra.reponsemodels.MainResponse;
import com.torritra.reponsemodels.Notification;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Receives onBusinessCardRequested through NotificationAdapter.NotificationItemListener, which is
 * also the type it is published under in the static instance field.
 */
public class NotificationFragment extends Fragment implements NotificationAdapter.NotificationItemListener {

    // Last created instance, set in onCreateView and cleared in onDestroyView
    public static NotificationAdapter.NotificationItemListener instance;
    /**
     * Child screen placed into container_body by openBusinessCard; it stays null until a logged-in
     * user opens the business card.
     */
    private Fragment childFragment = null;
    /**
     * Item count read from the layout manager on each scroll-state change and compared with the
     * last visible position to decide whether to fetch the next page.
     */
    private int lastItemCount;
    private GeneralHelper helper;
    private AppBarLayout appBarLayout;
    private Toolbar toolbar;
    private TextView titleView;
    private RelativeLayout notificationFragmentLayout, notificationListLayout;
    private String title = "";
    private LinearLayout noResultLayout;
    private SwipeRefreshLayout swipeRefresh;
    private RelativeLayout speakerFragmentLayout;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private ImageView emptyImage;
    private TextView emptyText;
    private WrapContentLinearLayoutManager layoutManager;
    /**
     * Keeps the scroll listener from starting a second page request while one is pending; it is
     * set true before a load and reset to false when the request ends, fails or cannot be sent.
     */
    private boolean loadingMore = false;
    private NotificationAdapter adapter;
    /**
     * Holds the notifications from all loaded pages; it is emptied only when a page 0 response
     * succeeds, and its size decides between the list and the empty layout and whether the clear
     * item is shown.
     */
    private List<Notification> notifications = new ArrayList<>();
    /**
     * Set once the last page has loaded; it stops scroll loading until a refresh or a clear resets
     * it.
     */
    private boolean endReached = false;
    /**
     * Zero-based index of the next page to request; it advances after each successful page that is
     * not the last one.
     */
    private int currentPage = 0;
    private int accentColor = 0;
    private ApiClient2 apiClient;
    /**
     * With the value 2, the next page is requested once the last visible row is within two items
     * of the end of the list.
     */
    private int loadMoreThreshold = 2;
    /**
     * Page count reported by the server; a value of 0 ends paging at once.
     */
    private int totalPages = 0;
    private View rootView;
    private Activity activity;
    private Context context;
    private Typeface typeface;

    /**
     * Packs the title and section ids into the arguments, which onCreateView reads back through
     * getArguments, so the fragment is expected to be created through this method.
     */
    public static NotificationFragment newInstance(String title, int sTypeId, int sId) {

        NotificationFragment fragment = new NotificationFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putInt("section_type_id", sTypeId);
        args.putInt("section_id", sId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Requests one page asynchronously; the callbacks update the list, the paging fields, the
     * visibility of list, spinner and empty layout, and the options menu.
     */
    private void loadNotifications(final int page) {
        noResultLayout.setVisibility(View.GONE);
        emptyText.setText("");
        if (NetworkUtil.isNetworkAvailable(context)) {
            // Only the first page shows the centre progress bar, and only when the swipe spinner
            // is not already showing; later pages rely on the adapter's footer loader added by the
            // scroll listener.
            if (page == 0) {
                emptyImage.setImageResource(R.drawable.notification);
                if (!swipeRefresh.isRefreshing()) {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
            // The page number is sent as a string, and isPaginate "1" requests a single page
            // rather than everything.
            BodyParameterClass b = new BodyParameterClass(helper);
            b.current_page = "" + page;
            b.isPaginate = "1";


                this.apiClient.refreshEvent(activity, "notification_list", b, new ApiCallback() {
                    @Override
                    public void onSuccess(MainResponse response) {

                        progressBar.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        // The old items are cleared only once the page 0 reply arrives, so they
                        // stay on screen during a refresh or reload.
                        if (page == 0 && notifications != null) {
                            notifications.clear();
                        }
                        // Removes the footer loader that the scroll listener showed for this page
                        // request.
                        if (adapter != null && adapter.isLoaderShown) {
                            adapter.removeLoader();
                        }
                        swipeRefresh.setRefreshing(false);
                        loadingMore = false;

                        if (response != null) {
                            if (response.getStatus() == 200) {
                                if (response.getData() != null) {
                                    System.out.println("Something with forgot pwd response - " + response.getStatus());
                                    Data data = response.getData();

                                    if (data != null) {
                                        // An empty page adds nothing.
                                        if (data.getNotifications() != null && data.getNotifications().size() > 0) {
                                            notifications.addAll(data.getNotifications());
                                            // The adapter is null on the first load and after a
                                            // refresh or a clear, so a new one is built over the
                                            // notifications list and attached.
                                            if (adapter == null) {
                                                adapter = new NotificationAdapter(activity, "", context, notifications);
                                                recyclerView.setAdapter(adapter);
                                            } else {
                                                // When an adapter already exists it is reused and
                                                // told about a change at its last position, with the
                                                // list size passed as the payload.
                                                adapter.notifyItemRangeInserted(notifications.size() - data.getNotifications().size(), data.getNotifications().size());
                                            }
                                            loadingMore = false;
                                        }

                                        // Resetting on page 0 means a first page without a
                                        // total_pages value ends paging instead of keeping an old
                                        // count.
                                        if (page == 0) {
                                            totalPages = 0;
                                        }
                                        if (data.getTotalPages() != null) {
                                            totalPages = data.getTotalPages();
                                        }
                                        // For example, with totalPages 3 the page 0 reply moves
                                        // currentPage to 1, page 1 moves it to 2, and page 2
                                        // matches totalPages - 1, so endReached becomes true.
                                        if (totalPages == 0 || (totalPages - 1) == currentPage) {
                                            endReached = true;
                                        } else {
                                            currentPage++;
                                            endReached = false;
                                        }
                                    }
                                }
                            } else {
                                // Because a page 0 reply has already cleared the list above, a
                                // non-200 status on the first page ends in the empty layout, shown
                                // behind this dialog.
                                helper.showErrorDialog(activity, context, "" + response.getStatus(), "" + response.getMessage());
                            }
                        }

                        // The choice between list and empty layout depends only on the accumulated
                        // list, so a failed later page still leaves the earlier items visible.
                        if (notifications == null || notifications.size() == 0) {
                            recyclerView.setVisibility(View.GONE);
                            noResultLayout.setVisibility(View.VISIBLE);
                        } else {
                            recyclerView.setVisibility(View.VISIBLE);
                            noResultLayout.setVisibility(View.GONE);
                        }
                        // Invalidating the menu makes onCreateOptionsMenu run again, which
                        // re-evaluates whether the clear item is visible.
                        activity.invalidateOptionsMenu();
                    }

                    @Override
                    public void onError(String message) {
                        // Repeats the success-path cleanup of spinners and visibility, but leaves
                        // currentPage, totalPages and endReached unchanged.
                        helper.log("Err_notification", message + " ");
                        loadingMore = false;
                        progressBar.setVisibility(View.GONE);
                        swipeRefresh.setRefreshing(false);
                        if (adapter != null && adapter.isLoaderShown) {
                            adapter.removeLoader();
                        }
                        if (notifications == null || notifications.size() == 0) {
                            recyclerView.setVisibility(View.GONE);
                            noResultLayout.setVisibility(View.VISIBLE);
                        } else {
                            recyclerView.setVisibility(View.VISIBLE);
                            noResultLayout.setVisibility(View.GONE);
                        }
                        activity.invalidateOptionsMenu();

                    }
                });

        } else {
            // Offline, no request is sent and any spinner or footer loader is stopped right away.
            progressBar.setVisibility(View.GONE);
            loadingMore = false;
            swipeRefresh.setRefreshing(false);
            if (adapter != null && adapter.isLoaderShown) {
                adapter.removeLoader();
            }
            // Offline on the first page, the list is hidden and the internet error is shown even
            // if items were loaded before; on later pages only the loader is dropped.
            if (page == 0) {
                recyclerView.setVisibility(View.GONE);
                noResultLayout.setVisibility(View.VISIBLE);
                emptyText.setText(activity.getResources().getString(R.string.internet_err));
                emptyImage.setImageResource(R.drawable.internet);
            } else {
                emptyText.setText("");
            }
            activity.invalidateOptionsMenu();
        }
    }

    /**
     * Hides the list and the app bar and shows the child container when a child fragment is to
     * be shown.
     */
    public void openBusinessCard() {
        // Logged-in users get a CommentsFragment titled with the business card string; everyone
        // else is sent to LoginActivity, and childFragment is not assigned here in that case.
        if (helper.getBooleanPref(Utility.IS_LOGGED_IN)) {
            childFragment = CommentsFragment.newInstance("MainActivityWithSlidePanel", context.getResources().getString(R.string.business_card), "", 23, -1);
        } else {
            Intent i = new Intent(context, LoginActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
        }

        // The transaction runs only when childFragment is set, either by the branch above or by an
        // earlier call.
        if (childFragment != null) {
            notificationListLayout.setVisibility(View.GONE);
            notificationFragmentLayout.setVisibility(View.VISIBLE);
            appBarLayout.setVisibility(View.GONE);
            // Any exception from the transaction or from the action-bar calls on the activity cast
            // is ignored, and the layout stays switched to the child container.
            try {
                FragmentManager manager = getChildFragmentManager();
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.replace(R.id.container_body, childFragment, "Fragment Opened");
                transaction.commit();
                ((MainActivityWithSidePanel) activity).getSupportActionBar().hide();
                ((MainActivityWithSidePanel) activity).getSupportActionBar().setTitle(context.getResources().getString(R.string.business_card));
            } catch (Exception ignored) {

            }
        }
    }

    /**
     * Asks the server to clear all notifications and, once it succeeds, reloads the first page.
     */
    public void clearNotifications() {
        if (NetworkUtil.isNetworkAvailable(context)) {
            BodyParameterClass b = new BodyParameterClass(helper);

                // The request runs without the centre progress bar.
                progressBar.setVisibility(View.GONE);
                this.apiClient.refreshEvent(activity, "clear_notification", b, new ApiCallback() {
                    @Override
                    public void onSuccess(MainResponse response) {
                        progressBar.setVisibility(View.GONE);
                        swipeRefresh.setRefreshing(false);
                        if (adapter != null && adapter.isLoaderShown) {
                            adapter.removeLoader();
                        }
                        if (response != null) {
                            // On status 200 the paging state is reset as for a pull-to-refresh,
                            // and loadingMore is set true so scrolling cannot request a page until
                            // the reload delivers one.
                            if (response.getStatus() == 200) {
                                currentPage = 0;
                                totalPages = 0;
                                endReached = false;
                                loadingMore = true;
                                apiClient.cancelAll();
                                // Dropping the adapter makes the reload build a new one over the
                                // list that the page 0 reply repopulates.
                                adapter = null;
                                loadNotifications(currentPage);
                                // The server's message, if it is not empty, is shown as a toast
                                // over the activity's content view.
                                if (response.getMessage() != null && !response.getMessage().isEmpty()) {
                                    ViewGroup viewGroup = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
                                    helper.showToast(viewGroup, response.getMessage());

                                }
                            } else {
                                helper.showErrorDialog(activity, context, "" + response.getStatus(), "" + response.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onError(String message) {
                        helper.log("Err_notification", message + " ");
                        progressBar.setVisibility(View.GONE);
                        swipeRefresh.setRefreshing(false);
                        if (adapter != null && adapter.isLoaderShown) {
                            adapter.removeLoader();
                        }
                        // On failure the list is left as it was, and the view shows it or the
                        // empty layout depending on whether it holds entries.
                        if (notifications == null || notifications.size() == 0) {
                            recyclerView.setVisibility(View.GONE);
                            noResultLayout.setVisibility(View.VISIBLE);
                        } else {
                            recyclerView.setVisibility(View.VISIBLE);
                            noResultLayout.setVisibility(View.GONE);
                        }
                    }
                });

        } else {
            // Offline, only a toast is shown and no request is made.
            ViewGroup viewGroup = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
            helper.showToast(viewGroup, context.getResources().getString(R.string.internet_err));
        }
    }

    /**
     * Reads helper and context, so onCreateView must set both before calling this; it ends by
     * requesting page 0.
     */
    public void initViews(final View view) {
        apiClient = ApiClient2.getInstance(context);
        appBarLayout = view.findViewById(R.id.appBar);
        toolbar = view.findViewById(R.id.toolbar);
        titleView = view.findViewById(R.id.toolbar_title);
        notificationFragmentLayout = view.findViewById(R.id.relNotificationFragment);
        notificationListLayout = view.findViewById(R.id.relNotificationList);
        noResultLayout = view.findViewById(R.id.lin_no_search_result_found);

        swipeRefresh = view.findViewById(R.id.swipeToRefresh);
        speakerFragmentLayout = view.findViewById(R.id.relSpeakerFragment);
        progressBar = view.findViewById(R.id.progressBar);
        // The spinner, the swipe colours, the toolbar and the status bar all take the theme colour
        // stored in preferences.
        progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor(helper.getPref(Utility.THEME_COLOR)), PorterDuff.Mode.SRC_IN);


        emptyImage = view.findViewById(R.id.imgEmpty);
        emptyText = view.findViewById(R.id.txtEmpty);

        recyclerView = view.findViewById(R.id.recycleSpeakers);
        layoutManager = new WrapContentLinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        accentColor = Color.parseColor(helper.getPref(Utility.THEME_COLOR));
        swipeRefresh.setColorSchemeColors(accentColor);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // For example, with 10 items and the last visible position at 8, 10 <= 8 + 2 holds
                // and the next page loads; at position 7, 10 <= 9 fails.
                lastItemCount = layoutManager.getItemCount();
                int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                if (!endReached && !loadingMore && lastItemCount <= (lastVisiblePosition + loadMoreThreshold)) {
                    loadingMore = true;
                    helper.log("loadmore_cat", "" + currentPage);

                    // Before the first page arrives there is no adapter, so no footer loader can
                    // be shown.
                    if (adapter != null && !adapter.isLoaderShown) {
                        adapter.showLoader();
                    }
                    loadNotifications(currentPage);
                }
            }
        });
        // A pull-to-refresh resets paging to page 0, and loadingMore is set true so the scroll
        // listener stays idle while the refresh runs.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                currentPage = 0;
                totalPages = 0;
                endReached = false;
                loadingMore = true;

                apiClient.cancelAll();
                // Setting the adapter to null makes the page 0 reply build and attach a new
                // adapter.
                adapter = null;

                ViewGroup viewGroup = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
                helper.showToast(viewGroup, "" + context.getResources().getString(R.string.syncing));
                loadNotifications(currentPage);
            }
        });
        // Resets the empty state to the notification image before the first request, replacing any
        // internet-error state.
        emptyText.setText("");
        emptyImage.setImageResource(R.drawable.notification);
        loadNotifications(currentPage);
    }

    /**
     * Clearing the menu removes items added by the activity, so only this fragment's items remain;
     * the clear item is visible only when there are notifications.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.clear();
        inflater.inflate(R.menu.menu_notification, menu);
        MenuItem notificationSettingItem = menu.findItem(R.id.notification_settings);
        MenuItem notificationClearItem = menu.findItem(R.id.notification_clear);
        notificationClearItem.setVisible((notifications != null && notifications.size() != 0));
    }

    /**
     * Sets activity, context and helper before initViews, which needs them, so the first page
     * request is already under way before the toolbar is set up.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_notification1, container, false);
        activity = getActivity();
        context = getContext();
        // Published before initViews runs, so it is set by the time any adapter exists.
        NotificationFragment.instance = this;
        helper = new GeneralHelper(activity);

        Bundle bundle = getArguments();
        title = bundle.getString("title", "");
        bundle.getInt("section_type_id", -1);
        bundle.getInt("section_id", -1);

        // initViews runs before setHasOptionsMenu, and the menu is then rebuilt after each load
        // through invalidateOptionsMenu.
        initViews(rootView);
        setHasOptionsMenu(true);
        typeface = helper.loadFont(Utility.FONT_NAME);
        // The fragment's own toolbar replaces the activity's action bar and shows the title
        // without an up arrow.
        toolbar.setBackgroundColor(Color.parseColor(helper.getPref(Utility.THEME_COLOR)));
        ((MainActivityWithSidePanel) activity).getSupportActionBar().hide();
        ((MainActivityWithSidePanel) activity).setSupportActionBar(toolbar);
        ((MainActivityWithSidePanel) activity).getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(helper.getPref(Utility.THEME_COLOR))));
        ((MainActivityWithSidePanel) activity).getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        ((MainActivityWithSidePanel) activity).getSupportActionBar().setTitle(title);


        titleView.setText(title);
        titleView.setTypeface(typeface);
        // The hamburger icon toggles the activity's drawer: from the right in right-to-left
        // locales, otherwise from the left.
        toolbar.setNavigationIcon(R.drawable.ic_hamburger);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Below SDK 17 the click does nothing.
                if (Build.VERSION.SDK_INT >= 17) {
                    // The side panel opens from the right in RTL locales
                    if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
                        if (((MainActivityWithSidePanel) activity).drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                            ((MainActivityWithSidePanel) activity).drawerLayout.closeDrawer(Gravity.RIGHT);
                        } else
                            ((MainActivityWithSidePanel) activity).drawerLayout.openDrawer(Gravity.RIGHT);
                    } else {
                        if (((MainActivityWithSidePanel) activity).drawerLayout.isDrawerOpen(Gravity.LEFT)) {
                            ((MainActivityWithSidePanel) activity).drawerLayout.closeDrawer(Gravity.LEFT);
                        } else
                            ((MainActivityWithSidePanel) activity).drawerLayout.openDrawer(Gravity.LEFT);
                    }
                }
            }
        });

        // From Lollipop on, the status bar takes the theme colour, and the layout flags let the
        // content extend under it.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor(helper.getPref(Utility.THEME_COLOR)));
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        return rootView;
    }

    /**
     * Returns true for every item, so this fragment consumes all menu selections, including ones
     * it does not handle.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.notification_settings) {
            Intent i = new Intent(context, SettingsActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtra("camefrom", "NotificationSettings");
            startActivity(i);
        } else if (item.getItemId() == R.id.notification_clear) {
            // The clear runs only when the user confirms the dialog; cancelling does nothing.
            helper.showAlertDialog(activity, context,
                    context.getResources().getString(R.string.clear_all_notification),
                    context.getResources().getString(R.string.clear_all_notification_msg),
                    context.getResources().getString(R.string.yes),
                    context.getResources().getString(R.string.no),
                    new DialogButtonListener() {
                        @Override
                        public void onNegativeClick() {

                        }

                        @Override
                        public void onPositiveClick() {
                            clearNotifications();
                        }
                    });

        }
        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (NotificationFragment.instance == this) {
            NotificationFragment.instance = null;
        }
    }

    /**
     * Called through the adapter listener to switch the screen to the business card.
     */
    @Override
    public void onBusinessCardRequested() {
        openBusinessCard();
    }
}
