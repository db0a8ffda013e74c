/*
 * Shows a paged list of contacts for the current event, with a Realm query as the list's source
 * and a network call that fills it. initViews builds the views and one change listener, then
 * loadContacts runs a Realm query and registers that listener; every change copies the results
 * into contactList and refreshes the adapter, and the first change also starts fetchContacts while
 * isApiCalled is still false. fetchContacts requests one page at a time and writes returned
 * contacts to Realm, and its replies drive currentPage and isLastPage, which the scroll listener
 * reads before asking for the next page. Swipe-to-refresh resets the paging state and reloads, and
 * callNumber confirms a number and dials it, asking for CALL_PHONE first if needed.
 */
package com.torritra.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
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
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torritra.activity.MainActivityWithSidePanel;
import com.torritra.adapter.ContactAdapter;
import com.torritra.api.ApiService2;
import com.torritra.api.ApiCallback2;
import com.torritra.interfaces.DialogButtonListener;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.Utility;
import com.torritra.helper.WrapContentLinearLayoutManager;
import com.torritra.helper.NetworkUtil;
import com.torritra.ifp.R;
import com.torritra.models.BodyParameterClass;
import com.torritra.models.statecall.Data;
import com.torritra.models.statecall.StateCallResponse;
import com.torritra.models.statecall.offline.Contact;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SpeakersFragment2 extends Fragment {

    private Context context;
    private Activity activity;
    private GeneralHelper helper;
    private Toolbar toolbar;
    private TextView toolbarTitle;
    private RecyclerView recyclerView;
    private RelativeLayout speakersLayout;
    private ContactAdapter adapter;
    private ApiService2 apiClient = null;
    private WrapContentLinearLayoutManager layoutManager;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Single list instance shared with ContactAdapter; the listener clears and refills it rather
     * than replacing it, so the adapter always reads the current rows.
     */
    private List<Contact> contactList = new ArrayList<>();
    private ProgressBar progressBar;
    /**
     * Index of the next page to request; only a successful reply that reports more pages advances
     * it.
     */
    private int currentPage = 0;
    private int totalItemCount;
    /**
     * Rows from the end that trigger the next page: with 20 items and row 17 last visible, 20 <=
     * 17 + 3, so a load starts.
     */
    private int visibleThreshold = 3;
    /**
     * isLoading blocks duplicate page requests while one is in flight; isLastPage stops
     * scroll-triggered loads once the server's last page is reached.
     */
    private boolean isLoading = false, isLastPage = false;
    private Typeface typeface;
    private LinearLayout noResultLayout;
    private ImageView emptyImage;
    private TextView emptyText;
    private String title = "";
    /**
     * Stays -1 when the argument is missing; onPause checks it for the value 5.
     */
    private int sectionTypeId = -1;
    private Realm realm;
    private int totalPages = 0;
    /**
     * Set by both the success and error callbacks; while it is false, every change notification
     * starts a page fetch.
     */
    private boolean isApiCalled = false;
    /**
     * True at start and after each swipe refresh; the first page-0 success resets it after running
     * the cache write, so later page-0 replies keep the cached rows.
     */
    private boolean shouldClearCache = true;
    /**
     * Live results of the latest query; loadContacts replaces it each time it runs.
     */
    private RealmResults<Contact> contacts;
    private RealmChangeListener contactsChangeListener;
    /**
     * Reused between callNumber and onRequestPermissionsResult, so the number set before the
     * permission prompt is the one dialed after it is granted.
     */
    private Intent callIntent;


    /**
     * Stores the arguments under the keys onCreateView reads back; section_id is stored but never
     * kept in a field.
     */
    public static SpeakersFragment2 newInstance(String title, int sectionTypeId, int sectionId){
        SpeakersFragment2 fragment = new SpeakersFragment2();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putInt("section_type_id", sectionTypeId);
        bundle.putInt("section_id", sectionId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Relies on context and activity already being set by onCreateView, and assigns apiClient,
     * realm and the views used by every other method, so it must run before any of them; it ends
     * by calling loadContacts(true).
     */
    public void initViews(View view){

        apiClient = ApiService2.getInstance(context);
        helper = new GeneralHelper(activity);
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbarTitle = (TextView) view.findViewById(R.id.toolbar_title);

        speakersLayout = (RelativeLayout) view.findViewById(R.id.relSpeakerFragment);
        speakersLayout.setBackgroundColor(context.getResources().getColor(R.color.notes_bg));
        noResultLayout = (LinearLayout) view.findViewById(R.id.lin_no_search_result_found);
        emptyImage = (ImageView) view.findViewById(R.id.imgEmpty);
        emptyText = (TextView)  view.findViewById(R.id.txtEmpty);
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipeToRefresh);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Color.parseColor throws IllegalArgumentException if the stored primary colour is not a
        // valid colour string, so that preference must hold one before this screen opens.
        progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor(helper.getPref(Utility.THEME_COLOR)), PorterDuff.Mode.SRC_IN);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycleSpeakers);

        //create an object of RecyclerView.LayoutManager and set it to RecyclerView
        layoutManager = new WrapContentLinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);

        int primayColor = Color.parseColor(helper.getPref(Utility.THEME_COLOR));
        swipeRefresh.setColorSchemeColors(primayColor);

        callIntent = new Intent(Intent.ACTION_CALL);

        // A transaction left open on this thread is cancelled first, because Realm refuses to
        // begin a transaction while another is active on the same instance.
        realm = Realm.getDefaultInstance();
        if (realm.isInTransaction()) {
            realm.cancelTransaction();
        }
        contactsChangeListener = new RealmChangeListener() {
            @Override
            public void onChange(Object collection) {
                // When contacts is non-null and both checks on it pass, its rows are copied into
                // contactList; the first such pass creates and attaches the adapter, later passes
                // only notify it.
                if (contacts != null && contacts.isLoaded() && contacts.isValid()) {
                    contactList.clear();
                    contactList.addAll(contacts);

                    if (adapter == null) {
                        adapter = new ContactAdapter(activity, SpeakersFragment2.this, speakersLayout, context, contactList);
                        recyclerView.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                    progressBar.setVisibility(View.GONE);
                } else {
                    // Only the swipe indicator or the spinner is shown, never both.
                    if (!swipeRefresh.isRefreshing()) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                }
                // Only the first notification with network access starts a fetch; after any reply
                // sets isApiCalled, later notifications just hide indicators and the loading
                // footer.
                if (!isApiCalled && NetworkUtil.isNetworkAvailable(context)) {
                    fetchContacts(currentPage, "onCreate");
                } else {
                    progressBar.setVisibility(View.GONE);
                    swipeRefresh.setRefreshing(false);
                    if (adapter != null && adapter.isLoadingAdded) {
                        adapter.removeLoadingFooter();
                    }
                    // The offline message replaces the list only when nothing is shown yet: on
                    // page 0 with no adapter or zero rows; otherwise the rows stay and the text is
                    // blanked.
                    if (currentPage == 0 && (adapter == null || adapter.getItemCount() <= 0) && !NetworkUtil.isNetworkAvailable(context)) {
                        recyclerView.setVisibility(View.GONE);
                        emptyImage.setImageResource(R.drawable.internet);
                        emptyText.setText(activity.getResources().getString(R.string.internet_err));
                        noResultLayout.setVisibility(View.VISIBLE);
                    } else {
                        emptyText.setText("");
                    }
                }
            }
        };

        loadContacts(true);
    }

    /**
     * With isFirstLoad it resets paging and clears isApiCalled so the next change notification
     * fetches page 0 again, and cancels pending requests through apiClient before the new query is
     * built.
     */
    public void loadContacts(boolean isFirstLoad) {

        if (isFirstLoad) {
            isApiCalled = false;
            currentPage = 0;
            totalPages = 0;
            isLastPage = false;
            isLoading = true;
            apiClient.cancelAll();
            recyclerView.setVisibility(View.VISIBLE);
            noResultLayout.setVisibility(View.GONE);
        }

        RealmQuery realmQuery = realm.where(Contact.class);

        // Rows are limited to the event and organiser stored in preferences and to is_deactive
        // equal to 0, in ascending position order, so list order follows the position field.
        realmQuery.equalTo("event_id", helper.getPref(Utility.EVENT_ID));
        realmQuery.equalTo("organiserId", helper.getPref(Utility.ORGANISER_ID));

        realmQuery.equalTo("is_deactive", 0);
        realmQuery.sort("position", Sort.ASCENDING);

        // The query result becomes the new contacts and the shared listener is registered on it;
        // the list is filled only from listener callbacks, never directly here.
        if (contacts != null) {
            contacts.removeAllChangeListeners();
        }
        contacts = realmQuery.findAllAsync();

        contacts.addChangeListener(contactsChangeListener);

    }


    /**
     * page is sent as current_page with isPaginate set to "1"; callFrom is used only in the
     * log line.
     */
    public void fetchContacts(int page, String callFrom){

        helper.log("call_from",callFrom+" Page = "+page);

        noResultLayout.setVisibility(View.GONE);

        if (NetworkUtil.isNetworkAvailable(context)) {
            // The spinner is shown only for the first page and only when the swipe indicator is
            // not already showing.
            if (page == 0 && !swipeRefresh.isRefreshing()) {
                progressBar.setVisibility(View.VISIBLE);
            }

            BodyParameterClass bodyParameters = new BodyParameterClass(helper);
            bodyParameters.current_page = "" + page;
            bodyParameters.isPaginate = "1";

            apiClient.callApi("get_contact_us", bodyParameters, new ApiCallback2() {
                @Override
                public void onSuccess(StateCallResponse result) {
                    // Set before any write below, so change notifications caused by those writes
                    // do not start another fetch.
                    isApiCalled = true;
                    isLoading = false;
                    progressBar.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    // On page 0 a successful reply empties the visible list; when
                    // shouldClearCache is set, listeners are taken off contacts and a write on the
                    // event-and-organiser query runs in its own transaction, with the listener
                    // re-added below only if the reply carries contacts.
                    if(page ==0 && contactList != null && isSuccess(result)){

                        contactList.clear();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }

                        if (shouldClearCache) {

                            shouldClearCache = false;

                            if (realm == null)
                                realm = Realm.getDefaultInstance();
                            if (!realm.isClosed() && contacts != null) {
                                contacts.removeAllChangeListeners();
                            }

                            if (realm.isInTransaction()){
                                realm.cancelTransaction();
                            }
                            realm.beginTransaction();

                            RealmQuery realmQuery = realm.where(Contact.class);
                            realmQuery.equalTo("event_id",helper.getPref(Utility.EVENT_ID));
                            realmQuery.equalTo("organiserId",helper.getPref(Utility.ORGANISER_ID));
                            realmQuery.findAll().deleteAllFromRealm();
                            realm.commitTransaction();
                        }
                    }
                    if (adapter != null && adapter.isLoadingAdded) {
                        adapter.removeLoadingFooter();
                    }
                    swipeRefresh.setRefreshing(false);
                    if (result != null) {
                        // Status is compared as the string "200"; any other status shows an error
                        // dialog with the status and message.
                        if (result.getStatus().equalsIgnoreCase("200")) {
                            if (result.getData() != null) {
                                System.out.println("Something with forgot pwd response - " + result.getStatus());

                                Data contactData = result.getData();

                                if (contactData != null) {

                                    // Only a non-empty contact list is written to Realm, inside a
                                    // transaction.
                                    if (contactData.getContacts() != null && contactData.getContacts().size() > 0) {
                                        if (contacts != null && (contactsChangeListener != null)) {
                                            contacts.addChangeListener(contactsChangeListener);
                                        }

                                        if (realm.isInTransaction()){
                                            realm.cancelTransaction();
                                        }

                                        realm.beginTransaction();
                                        realm.copyToRealmOrUpdate(contactData.getContacts());
                                        realm.commitTransaction();

                                        if(adapter != null){
                                            adapter.notifyItemChanged((adapter.getItemCount() - 1 ) , contactList.size());
                                        }
                                        isLoading = false;
                                    }

                                    // Example: with totalPages 3 and currentPage 0 the reply is
                                    // not last and currentPage becomes 1; when currentPage reaches
                                    // 2, 3 - 1 == 2 marks the last page. A totalPages of 0 is
                                    // always last, and -1 never is.
                                    if (page == 0)
                                        totalPages = 0;
                                    if (contactData.getTotalPages() != null)
                                        totalPages = contactData.getTotalPages();
                                    if(totalPages == 0 || ( totalPages !=-1 && (((totalPages -1)) == currentPage))) {
                                        isLastPage = true;
                                    }else{
                                        currentPage++;
                                        isLastPage = false;
                                    }
                                }
                            }
                        } else {
                            helper.showErrorDialog(activity,context, "" + result.getStatus(), "" + result.getMessage());
                        }

                        // Visibility follows the size of contactList at the moment this reply is
                        // handled.
                        if (contactList == null || contactList.size() == 0) {
                            recyclerView.setVisibility(View.GONE);
                            noResultLayout.setVisibility(View.VISIBLE);
                        } else {
                            recyclerView.setVisibility(View.VISIBLE);
                            noResultLayout.setVisibility(View.GONE);
                        }

                    }
                }

                @Override
                public void onError(String error) {
                    // Marks the call as made so change notifications stop starting fetches, then
                    // clears indicators and the footer and shows the empty layout only if no rows
                    // are held.
                    isApiCalled = true;
                    isLoading = false;
                    progressBar.setVisibility(View.GONE);
                    swipeRefresh.setRefreshing(false);
                    if (adapter != null && adapter.isLoadingAdded) {
                        adapter.removeLoadingFooter();
                    }
                    if (contactList == null || contactList.size() == 0) {
                        recyclerView.setVisibility(View.GONE);
                        noResultLayout.setVisibility(View.VISIBLE);
                    } else {
                        recyclerView.setVisibility(View.VISIBLE);
                        noResultLayout.setVisibility(View.GONE);
                    }
                }
            });
        }else{
            // Offline: the internet image is always set, but the list is swapped for the message
            // only on page 0; later pages keep the rows already shown.
            emptyImage.setImageResource(R.drawable.internet);
            if(page == 0){
                emptyText.setText(activity.getResources().getString(R.string.internet_err));
                recyclerView.setVisibility(View.GONE);
                noResultLayout.setVisibility(View.VISIBLE);
            }else{
                emptyText.setText("");
            }
        }


    }

    /**
     * Shows a confirm dialog with the number as its message; Cancel does nothing, and Call puts a
     * tel: URI on the shared callIntent and dials at once, or first asks for CALL_PHONE with
     * request code 556, which onRequestPermissionsResult matches.
     */
    public void callNumber(String number) {
        // call number
        helper.showAlertDialog(activity,context, "", number, context.getResources().getString(R.string.call), context.getResources().getString(R.string.cancel),
                new DialogButtonListener() {
                    @Override
                    public void onNegativeClick() {
                    }

                    @Override
                    public void onPositiveClick() {
                        callIntent.setData(Uri.parse("tel:" + number));

                        // The permission is checked at tap time, so a revoked grant triggers a new
                        // request instead of a failing dial.
                        if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.CALL_PHONE)
                                != PackageManager.PERMISSION_GRANTED) {
                            requestPermissions(new String[]{android.Manifest.permission.CALL_PHONE}, 556);
                        } else {
                            context.startActivity(callIntent);
                        }
                    }
                });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // context and activity are captured before initViews, which uses both; getArguments must
        // be non-null, as it is for fragments built through newInstance.
        View view = inflater.inflate(R.layout.fragment_speakers, container, false);
        context = getContext();
        activity = getActivity();
        helper = new GeneralHelper(context);

        Bundle bundle = getArguments();
        title = bundle.getString("title","");
        sectionTypeId = bundle.getInt("section_type_id",-1);
        bundle.getInt("section_id",-1);

        //Initialize the views
        initViews(view);

        // The toolbar setup below casts the host to MainActivityWithSidePanel, so the fragment can
        // only be hosted by that activity; the toolbar replaces its action bar and takes the title
        // and primary colour.
        typeface = helper.loadFont(Utility.FONT_NAME);

        //Set Toolbar color
        toolbar.setBackgroundColor(Color.parseColor(helper.getPref(Utility.THEME_COLOR)));
        ((MainActivityWithSidePanel) activity).getSupportActionBar().hide();
        ((MainActivityWithSidePanel) activity).setSupportActionBar(toolbar);
        ((MainActivityWithSidePanel) activity).getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(helper.getPref(Utility.THEME_COLOR))));
        ((MainActivityWithSidePanel) activity).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        ((MainActivityWithSidePanel) activity).getSupportActionBar().setTitle(title);
        toolbarTitle.setText(title);
        toolbarTitle.setTypeface(typeface);
        toolbar.setNavigationIcon(R.drawable.ic_hamburger);

        // Toggles the side drawer on the side that matches the default locale's layout direction:
        // RIGHT for right-to-left, LEFT otherwise; below API 17 a tap does nothing.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == android.util.LayoutDirection.RTL) {
                        if (((MainActivityWithSidePanel)activity).drawerLayout.isDrawerOpen(Gravity.RIGHT))
                            ((MainActivityWithSidePanel)activity).drawerLayout.closeDrawer(Gravity.RIGHT);
                        else
                            ((MainActivityWithSidePanel)activity).drawerLayout.openDrawer(Gravity.RIGHT);

                    } else {
                        if (((MainActivityWithSidePanel)activity).drawerLayout.isDrawerOpen(Gravity.LEFT))
                            ((MainActivityWithSidePanel)activity).drawerLayout.closeDrawer(Gravity.LEFT);
                        else
                            ((MainActivityWithSidePanel)activity).drawerLayout.openDrawer(Gravity.LEFT);
                    }
                }
            }
        });


        // From Lollipop on, the status bar takes the primary colour and the layout flags let
        // content draw behind it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor(helper.getPref(Utility.THEME_COLOR)));
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

        // The check runs only when the scroll state changes; a load adds the footer once and
        // requests currentPage, and isLoading blocks further requests until its reply
        // arrives.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                totalItemCount = layoutManager.getItemCount();
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                if (!isLastPage && !isLoading
                        && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                    isLoading = true;
                    if (adapter != null && !adapter.isLoadingAdded) {
                        adapter.addLoadingFooter();
                    }
                    fetchContacts(currentPage, "load more");
                }
            }
        });

        // Resets paging, sets shouldClearCache so the next page-0 reply runs the cache write, and
        // drops the adapter so the listener builds a fresh one; loadContacts(true) then restarts
        // the fetch cycle whether or not the network is up.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                currentPage = 0;
                totalPages = 0;
                isLastPage = false;
                isLoading = true;
                shouldClearCache = true;
                apiClient.cancelAll();
                adapter = null;
                final ViewGroup viewGroup = (ViewGroup) ((ViewGroup) activity
                        .findViewById(android.R.id.content)).getChildAt(0);
                if(NetworkUtil.isNetworkAvailable(context)){
                    helper.showToast(viewGroup,""+context.getResources().getString(R.string.syncing));
                }else{
                    swipeRefresh.setRefreshing(false);
                    helper.showToast(viewGroup,context.getResources().getString(R.string.internet_err));
                }

                loadContacts(true);
            }
        });

        return view;
    }

    private boolean isSuccess(StateCallResponse result) {
        return result != null && "200".equalsIgnoreCase(result.getStatus()) && result.getData() != null;
    }

    @Override
    public void onDestroyView() {
        if (apiClient != null) {
            apiClient.cancelAll();
        }
        if (realm != null && !realm.isClosed()) {
            if (contacts != null) {
                contacts.removeAllChangeListeners();
            }
            realm.close();
        }
        contacts = null;
        adapter = null;
        super.onDestroyView();
    }

    /**
     * Listeners come off contacts only when sectionTypeId is 5 and the Realm is open; the Realm
     * instance itself is not closed here.
     */
    @Override
    public void onPause() {
        if(realm !=null && !realm.isClosed()) {
            if (contacts != null && sectionTypeId == 5) {
                contacts.removeAllChangeListeners();
            }
        }
        super.onPause();
    }

    /**
     * Code 556 is the one callNumber uses; a grant dials callIntent with the number stored before
     * the prompt, while a denial or an empty result offers this app's settings screen instead.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 556: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    if (callIntent != null)
                        startActivity(callIntent);
                } else {

                    // Permission denied: offer to open the app's settings screen
                    helper.showAlertDialog(activity,context, context.getResources().getString(R.string.permission), context.getResources().getString(R.string.call_permission_msg),
                            context.getResources().getString(R.string.settings), context.getResources().getString(R.string.cancel), new DialogButtonListener() {
                                @Override
                                public void onNegativeClick() {
                                }

                                @Override
                                public void onPositiveClick() {
                                    // Opens the system app-details screen for this package, where
                                    // the permission can be granted by hand.
                                    Intent intent = new Intent();
                                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                                    intent.setData(uri);
                                    startActivity(intent);
                                }
                            });
                }
                return;
            }

        }
    }


}
