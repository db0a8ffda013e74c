/*
 * Shows a screen of the user's favourited attendees, speakers, exhibitors and sponsors, with at
 * most four of each. When the device is online it asks the server for "bookmark_list", writes the
 * returned records into the local Realm store and then renders from that store. When offline it
 * renders whatever the store already holds. Bookmark changes made elsewhere come back through
 * onFavouriteChanged, which patches the matching in-memory item and refreshes that section's adapter
 * row. Rendering, refresh and error paths all share the same views and Realm instance, and they
 * switch between the list and the empty-state layout.
 */
package com.torritra.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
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
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torritra.activity.MainActivityWithSidePanel;
import com.torritra.adapter.FavouritesAdapter;
import com.torritra.api.ApiService2;
import com.torritra.api.ApiCallback2;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.Utility;
import com.torritra.helper.WrapContentLinearLayoutManager;
import com.torritra.helper.NetworkUtil;
import com.torritra.ifp.R;
import com.torritra.interfaces.AttendeeChangeListener;
import com.torritra.interfaces.BookmarkListener;
import com.torritra.models.BodyParameterClass;
import com.torritra.models.statecall.Data;
import com.torritra.models.statecall.StateCallResponse;
import com.torritra.models.statecall.offline.Attendee;
import com.torritra.models.statecall.offline.Exhibitor;
import com.torritra.models.statecall.offline.Speaker;
import com.torritra.models.statecall.offline.Sponsor;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The host activity must be an AppCompatActivity, or MainActivityWithSidePanel for the drawer
 * variant, because onCreateView casts it without checking. The fragment passes itself as the
 * BookmarkListener to its adapter and publishes itself through currentInstance.
 */
public class ListFragment extends Fragment implements BookmarkListener, AttendeeChangeListener {
    /**
     * These four lists are cleared and refilled in place by displayFavourites and are never
     * replaced. That keeps the sections map pointing at the same list objects across refreshes.
     */
    private List<Attendee> attendees = new ArrayList<>();
    private List<Speaker> speakers = new ArrayList<>();
    private List<Exhibitor> exhibitors = new ArrayList<>();
    private List<Sponsor> sponsors = new ArrayList<>();
    private ImageView emptyImage;
    private TextView toolbarTitle;
    private Toolbar toolbar;
    private SwipeRefreshLayout swipeRefresh;
    private TextView emptyText;
    private LinearLayout emptyLayout;
    private Typeface typeface;
    private int themeColor;
    private ProgressBar progressBar;
    /**
     * Obtained lazily from Realm.getDefaultInstance() by whichever method touches the store first,
     * then reused by later calls until onDestroyView closes it.
     */
    private Realm realm;
    private WrapContentLinearLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private Activity activity;
    private FavouritesAdapter adapter;
    private String title = "";
    private Context context;

    private GeneralHelper helper;

    private RelativeLayout relativeLayout;
    /**
     * Starts true and is cleared by displayFavourites as soon as any section has entries.
     * onSuccess sets it back to true before each re-render, so the decision about the empty state
     * is made fresh.
     */
    private boolean isEmpty = true;

    /**
     * Static handle to the live fragment. It is set in onCreateView and cleared in onDestroyView,
     * so code outside this class sees null once the view has been torn down.
     */
    public static AttendeeChangeListener currentInstance;

    private boolean loaded; // Bookmark list loaded
    private BookmarkListener bookmarkListener;
    private ApiService2 apiClient;

    /**
     * Maps the keys "attendee", "speaker", "exhibitor" and "sponsor" to the matching member lists.
     * It is handed to FavouritesAdapter the first time the adapter is built.
     */
    Map<String, Object> sections = new HashMap<>();

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment ListFragment.
     */
    public static ListFragment newInstance(String title, String cameFrom, int sectionTypeId, int sectionId) {
        // Every argument goes into the fragment's Bundle so it survives the framework recreating
        // the fragment. onCreateView reads the values back, falling back to "" or -1 when a key is
        // absent.
        ListFragment fragment = new ListFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putInt("section_type_id", sectionTypeId);
        args.putInt("section_id", sectionId);
        args.putString("camefrom", cameFrom);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_favourites, container, false);
        context = getContext();
        activity = getActivity();
        bookmarkListener = this;
        currentInstance = this;

        // The arguments bundle is null when the fragment is built without newInstance. In that
        // case title stays "" and the toolbar shows no text.
        Bundle bundle = getArguments();
        if (bundle != null) {
            title = bundle.getString("title", "");
            int sectionTypeId = bundle.getInt("section_type_id", -1);
            int sectionId = bundle.getInt("section_id", -1);
            String cameFrom = bundle.getString("camefrom", "");
        }


        initViews(view);
        // initViews must run first, because it creates helper. Color.parseColor throws
        // IllegalArgumentException if the stored theme preference is not a valid colour string.
        themeColor = Color.parseColor(helper.getPref(Utility.THEME_COLOR));
        typeface = helper.loadFont(Utility.FONT_NAME);

        toolbar.setBackgroundColor(themeColor);

        // Inside the side-panel activity the toolbar shows a hamburger icon that toggles the
        // drawer. Any other host gets a back arrow that behaves like the system Back button.
        if (activity instanceof MainActivityWithSidePanel) {
            ((MainActivityWithSidePanel) activity).getSupportActionBar().hide();
            ((MainActivityWithSidePanel) activity).setSupportActionBar(toolbar);
            ((MainActivityWithSidePanel) activity).getSupportActionBar().setBackgroundDrawable(new ColorDrawable(themeColor));
            ((MainActivityWithSidePanel) activity).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            ((MainActivityWithSidePanel) activity).getSupportActionBar().setDisplayShowHomeEnabled(true);
            ((MainActivityWithSidePanel) activity).getSupportActionBar().setTitle(title);
            toolbarTitle.setText(title);
            toolbarTitle.setTypeface(typeface);
            toolbar.setNavigationIcon(R.drawable.ic_hamburger);
            // The drawer to toggle follows the default locale's layout direction. RTL locales use
            // the right-edge drawer and all others use the left-edge one.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggle the side drawer on the side matching the layout direction
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        // TextUtils.getLayoutDirectionFromLocale exists only from API 17, which is
                        // why the toggle is inside the JELLY_BEAN_MR1 check.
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
                }
            });

        } else {
            ((AppCompatActivity) activity).getSupportActionBar().hide();
            ((AppCompatActivity) activity).setSupportActionBar(toolbar);
            ((AppCompatActivity) activity).getSupportActionBar().setBackgroundDrawable(new ColorDrawable(themeColor));
            ((AppCompatActivity) activity).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            ((AppCompatActivity) activity).getSupportActionBar().setDisplayShowHomeEnabled(true);
            ((AppCompatActivity) activity).getSupportActionBar().setTitle(title);
            toolbarTitle.setText(title);
            toolbarTitle.setTypeface(typeface);
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.onBackPressed();
                }
            });
        }

        // From Lollipop on, the status bar is painted in the theme colour. The layout-fullscreen
        // and layout-stable flags let the content draw behind the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();

// clear FLAG_TRANSLUCENT_STATUS flag:
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

// finally change the color
            window.setStatusBarColor(themeColor);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }


        // Online, loadBookmarks syncs first and then renders. Offline, the cached Realm data is
        // rendered straight away; displayFavourites hides the progress bar again when it finishes.
        if (NetworkUtil.isNetworkAvailable(context)) {
            loadBookmarks();
        } else {
            progressBar.setVisibility(View.VISIBLE);
            displayFavourites();
        }


        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The first child of the activity's content view serves as the anchor for the
                // toasts shown by helper.showToast.
                ViewGroup rootView = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
                if (NetworkUtil.isNetworkAvailable(context)) {
                    helper.showToast(rootView, "" + context.getResources().getString(R.string.syncing));
                    loadBookmarks();
                } else {
                    helper.showToast(rootView, context.getResources().getString(R.string.internet_err));
                    displayFavourites();
                }
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the static handle so nothing keeps reaching this fragment through currentInstance
        // after its views are gone.
        currentInstance = null;
        if (realm != null) {
            realm.close();
            realm = null;
        }
        adapter = null;
    }

    @Override
    public void onFavouriteChanged(String userType, String screenToUpdate, int position, String id, String sta) {

        helper.log("bookmark_update", "User type = " + userType + " screen to update = " + screenToUpdate + " Position = " + position + " id = " + id + " sta = " + sta);
        // userType is matched case-insensitively. Any value other than the four handled here is
        // ignored with no UI change, and the same is true when the matching list is empty.
        if (userType.equalsIgnoreCase("SPEAKER")) {
            if (speakers != null && speakers.size() > 0) {
                for (int i = 0; i < speakers.size(); i++) {
                    // Speaker ids are compared as integers, so id must parse as a number or
                    // Integer.parseInt throws NumberFormatException. For example, id " 42 " trims
                    // to 42 and matches the speaker whose getId() is 42. Only the first match is
                    // updated because of the break.
                    if (speakers.get(i) != null && speakers.get(i).getId() != null && speakers.get(i).getId() == Integer.parseInt(id.trim())) {
                        Speaker speaker = null;

                        if (realm == null)
                            realm = Realm.getDefaultInstance();

                        // Every Realm access in this class follows the same sequence: obtain the
                        // instance lazily, cancel an open transaction, begin one, do the work, then
                        // commit it. New queries should keep that pairing.
                        if (realm.isInTransaction())
                            realm.cancelTransaction();
                        realm.beginTransaction();

                        RealmQuery<Speaker> query = realm.where(Speaker.class);
                        query.equalTo("id", speakers.get(i).getId());
                        // The in-memory item's isFav is set to sta only when a row with that id is
                        // found in the store and the list element still reports isValid().
                        // Otherwise the list is left unchanged.
                        speaker = query.findFirst();

                        if (speaker != null && speakers.get(i).isValid())
                            speakers.get(i).setIsFav(sta);

                        realm.commitTransaction();
                        break;
                    }
                }
                // The adapter exists only after the first displayFavourites call, so a bookmark
                // change that arrives before then updates the list without refreshing any row.
                if (adapter == null)
                    return;
                // Adapter rows follow section order: attendees are row 0, speakers 1, exhibitors 2
                // and sponsors 3.
                adapter.notifyItemChanged(1);
            }
        } else if (userType.equalsIgnoreCase("ATTENDEE")) {
            if (attendees != null && attendees.size() > 0) {
                for (int i = 0; i < attendees.size(); i++) {
                    // Attendee ids are Strings and are compared after trimming both sides. " a1"
                    // and "a1 " therefore match, but the comparison is case-sensitive.
                    if (attendees.get(i) != null && attendees.get(i).getId() != null && attendees.get(i).getId().trim().equals(id.trim())) {
                        Attendee attendee = null;

                        if (realm == null)
                            realm = Realm.getDefaultInstance();


                        if (realm.isInTransaction())
                            realm.cancelTransaction();
                        realm.beginTransaction();


                        RealmQuery<Attendee> query = realm.where(Attendee.class);
                        query.equalTo("id", attendees.get(i).getId());
                        attendee = query.findFirst();

                        if (attendee != null && attendees.get(i).isValid()) {
                            attendees.get(i).setIsFav(sta);
                        }

                        realm.commitTransaction();
                        break;
                    }
                }
                if (adapter != null)
                    adapter.notifyItemChanged(0);
            }
        } else if (userType.equalsIgnoreCase("EXHIBITOR")) {
            if (exhibitors != null && exhibitors.size() > 0) {
                for (int i = 0; i < exhibitors.size(); i++) {
                    // Exhibitor and sponsor ids are turned into text with toString() and trimmed
                    // before the string comparison, so a numeric id such as 7 matches the string
                    // "7".
                    if (exhibitors.get(i) != null && exhibitors.get(i).getId() != null && exhibitors.get(i).getId().toString().trim().equals(id.trim())) {
                        Exhibitor exhibitor = null;

                        if (realm == null)
                            realm = Realm.getDefaultInstance();

                        if (realm.isInTransaction())
                            realm.cancelTransaction();
                        realm.beginTransaction();

                        RealmQuery<Exhibitor> query = realm.where(Exhibitor.class);
                        query.equalTo("id", exhibitors.get(i).getId());
                        exhibitor = query.findFirst();

                        if (exhibitor != null && exhibitors.get(i).isValid()) {
                            exhibitors.get(i).setIsFav(sta);
                        }

                        realm.commitTransaction();
                        break;
                    }
                }

                if (adapter == null)
                    return;
                adapter.notifyItemChanged(2);
            }
        } else if (userType.equalsIgnoreCase("SPONSER")) {
            if (sponsors != null && sponsors.size() > 0) {
                for (int i = 0; i < sponsors.size(); i++) {
                    if (sponsors.get(i) != null && sponsors.get(i).getId() != null && sponsors.get(i).getId().toString().trim().equals(id.trim())) {
                        Sponsor sponsor = null;

                        if (realm == null)
                            realm = Realm.getDefaultInstance();

                        if (realm.isInTransaction())
                            realm.cancelTransaction();
                        realm.beginTransaction();

                        RealmQuery<Sponsor> query = realm.where(Sponsor.class);
                        query.equalTo("id", sponsors.get(i).getId());
                        sponsor = query.findFirst();

                        if (sponsor != null && sponsors.get(i).isValid()) {
                            sponsors.get(i).setIsFav(sta);
                        }

                        realm.commitTransaction();
                        break;
                    }
                }

                if (adapter == null)
                    return;
                adapter.notifyItemChanged(3);
            }
        }

    }

    @Override
    public void hideProgress() {
        // Hides the progress bar only if it is currently showing, so repeated calls have no
        // effect.
        if (progressBar.getVisibility() == View.VISIBLE) {
            progressBar.setVisibility(View.GONE);
        }
    }

    public void loadBookmarks() {

        // Clears any earlier "no internet" text before the new attempt. The online path leaves the
        // text blank and only the image changes.
        emptyText.setText("");
        if (NetworkUtil.isNetworkAvailable(context)) {

            emptyImage.setImageResource(R.drawable.no_favorites);

            // While the user's swipe gesture already shows its spinner, the centred progress bar
            // stays hidden so two loading indicators never appear together.
            if (!swipeRefresh.isRefreshing())
                progressBar.setVisibility(View.VISIBLE);

            // The request body is built from helper, which means it is based on the stored
            // preferences at the moment of the call.
            BodyParameterClass bpc = new BodyParameterClass(helper);
            // Call api here
            apiClient.callApi("bookmark_list", bpc, new ApiCallback2() {
                @Override
                public void onSuccess(StateCallResponse response) {

                    // Both views are reset before the response is examined, and every outcome
                    // below either renders the data or switches back to the empty layout.
                    isEmpty = true;
                    loaded = true;
                    emptyLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    swipeRefresh.setRefreshing(false);
                    if (response != null) {
                        // Only status "200" with non-null data reaches the store-and-render path.
                        // A null response, null data, or any other status falls through to the
                        // empty layout; a non-200 status also shows an error dialog with the
                        // server's status and message.
                        if (response.getStatus().equalsIgnoreCase("200")) {
                            if (response.getData() != null) {
                                System.out.println("Something with forgot pwd response - " + response.getStatus());
                                Data data = response.getData();

                                if (realm == null)
                                    realm = Realm.getDefaultInstance();

                                if (realm.isInTransaction())
                                    realm.cancelTransaction();
                                realm.beginTransaction();

                                // Each list is written only when it is non-null and non-empty. A
                                // section that comes back empty therefore leaves its previously
                                // stored rows in place rather than removing them.
                                if (data.getAttendees() != null && data.getAttendees().size() > 0) {
                                    realm.copyToRealmOrUpdate(data.getAttendees());
                                }

                                if (data.getSpeakers() != null && data.getSpeakers().size() > 0) {
                                    realm.copyToRealmOrUpdate(data.getSpeakers());
                                }

                                if (data.getExhibitors() != null && data.getExhibitors().size() > 0) {
                                    realm.copyToRealmOrUpdate(data.getExhibitors());
                                }

                                if (data.getSponsors() != null && data.getSponsors().size() > 0) {
                                    realm.copyToRealmOrUpdate(data.getSponsors());
                                }

                                realm.commitTransaction();

                                // The screen renders from the local store and not from the
                                // response itself, so the online and offline paths share one
                                // display route. The early return skips the empty-layout fallback.
                                displayFavourites();
                                return;
                            }
                        } else {
                            helper.showErrorDialog(activity, context, "" + response.getStatus(), "" + response.getMessage());
                        }
                    }
                    recyclerView.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    swipeRefresh.setRefreshing(false);
                }

                @Override
                public void onError(String error) {
                    // A failed request shows the empty layout with whatever image and text are
                    // currently set. This branch does not fall back to the cached data.
                    loaded = true;
                    // Hide Layout / show ui based on data
                    recyclerView.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    swipeRefresh.setRefreshing(false);
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            });

        } else {
            // Offline, no request is made. The internet-error text and image replace the list, and
            // every loading indicator is stopped.
            emptyText.setText(activity.getResources().getString(R.string.internet_err));
            emptyImage.setImageResource(R.drawable.internet);
            recyclerView.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            swipeRefresh.setRefreshing(false);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    public void initViews(View view) {
        // Creates the API client and helper that onCreateView, loadBookmarks and displayFavourites
        // depend on, so this must run before any of them.
        apiClient = ApiService2.getInstance(context);
        helper = new GeneralHelper(activity);
        toolbar = view.findViewById(R.id.toolbar);
        toolbarTitle = view.findViewById(R.id.toolbar_title);
        emptyLayout = view.findViewById(R.id.lin_no_search_result_found);
        emptyText = view.findViewById(R.id.txtEmpty);
        emptyImage = view.findViewById(R.id.imgEmpty);
        emptyText = view.findViewById(R.id.txtEmpty);
        emptyText.setText("");
        emptyImage.setImageResource(R.drawable.no_favorites);
        emptyText.setText("");
        swipeRefresh = view.findViewById(R.id.swipeToRefresh);

        relativeLayout = view.findViewById(R.id.relSpeakerFragment);
        progressBar = view.findViewById(R.id.progressBar);
        // Tints the indeterminate spinner with the theme colour. Like onCreateView, this depends
        // on the theme preference parsing as a colour.
        progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor(helper.getPref(Utility.THEME_COLOR)), PorterDuff.Mode.SRC_IN);

        recyclerView = view.findViewById(R.id.recycleSpeakers);
        // WrapContentLinearLayoutManager gives the favourites list a layout manager before any
        // adapter is attached.
        layoutManager = new WrapContentLinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);

        swipeRefresh.setColorSchemeColors(Color.parseColor(helper.getPref(Utility.THEME_COLOR)));
    }

    public void displayFavourites() {

        // The list is shown optimistically here. The end of the method switches to the empty
        // layout if every section turns out empty.
        isEmpty = true;
        emptyLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        if (realm == null)
            realm = Realm.getDefaultInstance();
        if (realm.isInTransaction())
            realm.cancelTransaction();
        realm.beginTransaction();

        RealmResults<Attendee> attendeeResults;
        RealmResults<Speaker> speakerResults;
        RealmResults<Exhibitor> exhibitorResults;
        RealmResults<Sponsor> sponsorResults;

        // Each query keeps only active favourites of the current event and organiser: the saved
        // EVENT_ID, the saved ORGANISER_ID, isFav "YES" and is_deactive 0. Attendees use the field
        // "organiser_id" while the other three types use "organiserId".
        RealmQuery<Attendee> query = realm.where(Attendee.class);
        query.equalTo("event_id", helper.getPref(Utility.EVENT_ID));
        query.equalTo("organiser_id", helper.getPref(Utility.ORGANISER_ID));
        query.equalTo("isFav", "YES");
        query.equalTo("is_deactive", 0);
        // Attendees are ordered newest id first and the other types by ascending position. Each
        // query is capped at four, so with six favourite speakers at positions 1 to 6 only
        // positions 1 to 4 are shown.
        query.sort("id", Sort.DESCENDING);
        query.limit(4);
        attendeeResults = query.findAll();

        RealmQuery<Speaker> speakerQuery = realm.where(Speaker.class);
        speakerQuery.equalTo("event_id", helper.getPref(Utility.EVENT_ID));
        speakerQuery.equalTo("organiserId", helper.getPref(Utility.ORGANISER_ID));
        speakerQuery.equalTo("isFav", "YES");
        speakerQuery.equalTo("is_deactive", 0);
        speakerQuery.sort("position", Sort.ASCENDING);
        speakerQuery.limit(4);
        speakerResults = speakerQuery.findAll();

        RealmQuery<Exhibitor> exhibitorQuery = realm.where(Exhibitor.class);
        exhibitorQuery.equalTo("event_id", helper.getPref(Utility.EVENT_ID));
        exhibitorQuery.equalTo("organiserId", helper.getPref(Utility.ORGANISER_ID));
        exhibitorQuery.equalTo("isFav", "YES");
        exhibitorQuery.sort("position", Sort.ASCENDING);
        exhibitorQuery.equalTo("is_deactive", 0);
        exhibitorQuery.limit(4);
        exhibitorResults = exhibitorQuery.findAll();

        RealmQuery<Sponsor> sponsorQuery = realm.where(Sponsor.class);
        sponsorQuery.equalTo("event_id", helper.getPref(Utility.EVENT_ID));
        sponsorQuery.equalTo("organiserId", helper.getPref(Utility.ORGANISER_ID));
        sponsorQuery.equalTo("isFav", "YES");
        sponsorQuery.equalTo("is_deactive", 0);
        sponsorQuery.sort("position", Sort.ASCENDING);
        sponsorQuery.limit(4);
        sponsorResults = sponsorQuery.findAll();
        realm.commitTransaction();

        // The map is rebuilt on each call, but it always receives the same four list objects under
        // the same keys.
        sections.clear();

        // A non-empty result replaces the section's list and marks the screen non-empty. An empty
        // or null result clears the list. If a result has rows but is not loaded or not valid, the
        // previous entries stay.
        if (attendeeResults != null && attendeeResults.isLoaded() && attendeeResults.isValid() && attendeeResults.size() > 0) {
            attendees.clear();
            isEmpty = false;
            attendees.addAll(attendeeResults);
        } else if (attendeeResults == null || attendeeResults.size() == 0) {
            attendees.clear();
        }
        sections.put("attendee", attendees);

        if (speakerResults != null && speakerResults.isLoaded() && speakerResults.isValid() && speakerResults.size() > 0) {
            speakers.clear();
            isEmpty = false;
            speakers.addAll(speakerResults);
        } else if (speakerResults == null || speakerResults.size() == 0) {
            speakers.clear();
        }
        sections.put("speaker", speakers);

        if (exhibitorResults != null && exhibitorResults.isLoaded() && exhibitorResults.isValid() && exhibitorResults.size() > 0) {
            exhibitors.clear();
            isEmpty = false;
            exhibitors.addAll(exhibitorResults);
        } else if (exhibitorResults == null || exhibitorResults.size() == 0) {
            exhibitors.clear();
        }
        sections.put("exhibitor", exhibitors);

        if (sponsorResults != null && sponsorResults.isLoaded() && sponsorResults.isValid() && sponsorResults.size() > 0) {
            sponsors.clear();
            isEmpty = false;
            sponsors.addAll(sponsorResults);
        } else if (sponsorResults == null || sponsorResults.size() == 0) {
            sponsors.clear();
        }
        sections.put("sponsor", sponsors);
        // The first call builds the adapter around sections. Later calls only signal a full data
        // change, since the lists were refilled in place.
        if (adapter == null) {
            adapter = new FavouritesAdapter(activity, context, sections, bookmarkListener);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        progressBar.setVisibility(View.GONE);
        if (swipeRefresh.isRefreshing())
            swipeRefresh.setRefreshing(false);

        // Connectivity picks the empty-state art: the "no favourites" image with blank text when
        // online, and the internet-error image and text when offline.
        if (isEmpty) {
            if (NetworkUtil.isNetworkAvailable(context)) {
                emptyText.setText("");
                emptyImage.setImageResource(R.drawable.no_favorites);
            } else {
                emptyText.setText(activity.getResources().getString(R.string.internet_err));
                emptyImage.setImageResource(R.drawable.internet);
            }

            emptyLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }
}
