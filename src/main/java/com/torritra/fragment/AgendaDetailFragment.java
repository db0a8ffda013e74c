/*
 * Shows a horizontally paged gallery of custom-section images and a full-screen dialog with a
 * pager and thumbnail strip for the tapped image. The gallery is backed by a Realm query result
 * that is refilled from a paginated "custom_section" API call. loadPage fetches a page and passes
 * its list to the Realm instance, and the change listener registered on the query results copies
 * them into the shared sections list that all three adapters display. Paging state (currentPage,
 * totalPages, isLoading, isLastPage, hasResponded) is shared by both scroll listeners, the change
 * listener and the API callbacks, and setup must run in the order onCreateView, initViews, then
 * querySections(true). Save and share go through a storage-permission check, and pendingAction
 * carries the chosen action across the permission prompt.
 */
package com.torritra.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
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
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.torritra.activity.MainActivityWithSidePanel;
import com.torritra.adapter.GalleryPagerAdapter;
import com.torritra.adapter.ImageThumbnailAdapter;
import com.torritra.adapter.SectionImageAdapter;
import com.torritra.api.ApiCallback2;
import com.torritra.api.ApiClient;
import com.torritra.api.ApiService2;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.NetworkUtil;
import com.torritra.helper.Utility;
import com.torritra.helper.WrapContentLinearLayoutManager;
import com.torritra.helper.image_gallery_recyclerview.BannerPagerHelper;
import com.torritra.helper.image_gallery_recyclerview.BannerRecyclerView;
import com.torritra.helper.image_gallery_recyclerview.VpSwipeRefreshLayout;
import com.torritra.ifp.R;
import com.torritra.interfaces.DialogButtonListener;
import com.torritra.models.BodyParameterClass;
import com.torritra.models.statecall.Data;
import com.torritra.models.statecall.StateCallResponse;
import com.torritra.models.statecall.offline.ListCustomSection;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Implements SectionImageAdapter's image-click callback; the adapter is built with this fragment
 * as its listener, so taps arrive in onImageClicked.
 */
public class AgendaDetailFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, SectionImageAdapter.OnSectionImageListener {

    /**
     * Static, so it holds the listener set by the most recently opened dialog; it is assigned in
     * showImageDialog's onPostExecute and moves the pager to the chosen thumbnail.
     */
    public static ImageThumbnailAdapter.OnThumbnailSelectListener thumbnailSelectListener;
    /**
     * Static reference set to this fragment in onCreateView, so it points at whichever instance
     * created its view last.
     */
    public static SectionImageAdapter.OnSectionImageListener sectionImageListener;
    private Context context;
    private Activity activity;
    private Toolbar toolbar;
    private TextView toolbarTitle;
    private GeneralHelper helper;
    private Typeface typeface;
    private LinearLayout noResultLayout;
    private VpSwipeRefreshLayout swipeRefresh;
    private ImageView emptyImage;
    private TextView emptyText;
    private ProgressBar progressBar;
    private BannerRecyclerView imageRecycler;
    private SectionImageAdapter sectionAdapter;
    private GalleryPagerAdapter pagerAdapter;
    private ImageThumbnailAdapter thumbnailAdapter;
    /**
     * Created on the first showImageDialog call and reused afterwards, so its layout is inflated
     * only once.
     */
    private Dialog photoDialog;
    private ImageView closeButton, moreButton;
    private RecyclerView thumbnailRecycler;
    private ViewPager imagePager;

    private BannerPagerHelper bannerPagerHelper;

    private LinearLayoutManager layoutManager;
    private WrapContentLinearLayoutManager thumbnailLayoutManager;
    /**
     * currentPage is the page number the next request asks for; it starts at 0 and only onSuccess
     * advances it. totalPages holds the count from the last response.
     */
    private int currentPage, totalItemCount, totalPages;
    /**
     * Blocks overlapping page requests: set true before a request and cleared only when a
     * successful response brings a non-empty list.
     */
    private boolean isLoading;
    /**
     * A load starts once the last visible item is within this many positions of the end of the
     * list.
     */
    private int visibleThreshold = 3;
    private boolean isLastPage = false;
    private Realm realm;
    private RealmResults<ListCustomSection> sectionResults;
    /**
     * Created in onCreateView before querySections runs, because querySections registers it on
     * sectionResults.
     */
    private RealmChangeListener resultsListener;
    /**
     * pendingAction is "save" or "share"; the popup menu sets it before the permission check so
     * onRequestPermissionsResult can resume the same action.
     */
    private String title = "", cameFrom = "", pendingAction = "";
    /**
     * Read from the arguments, keeping -1 when a key is missing. Data loading is wired only when
     * sectionTypeId is 8, and sectionId filters both the Realm query and the API request.
     */
    private int sectionTypeId = -1, sectionId = -1;
    private ApiService2 apiCaller;
    /**
     * Holds the last bitmap delivered by Glide for save or share; it stays null until one such
     * load has finished.
     */
    private Bitmap bitmap = null;
    /**
     * Index into sections of the page shown in the dialog pager; save and share act on this item.
     */
    private int currentImagePosition = 0;
    /**
     * True while showImageDialog's task is running, so repeated taps don't start a second task.
     */
    private boolean isOpening = false;
    /**
     * False until any API response or error arrives; while it is false, the Realm change listener
     * starts a page load itself.
     */
    private boolean hasResponded = false;
    /**
     * Ensures the cached-row query in onSuccess runs only on the first page-0 success in this
     * instance.
     */
    private boolean isFirstLoad = true;
    /**
     * The single list passed to all three adapters. The change listener refills it from
     * sectionResults, and the API callback only clears it on page 0.
     */
    private List<ListCustomSection> sections = new ArrayList<>();

    public AgendaDetailFragment() {
        /*Required empty public constructor*/
    }

    /**
     * onCreateView reads the arguments back under the same keys.
     */
    public static AgendaDetailFragment newInstance(String title, String cameFrom, int sectionTypeId, int sectionId) {
        AgendaDetailFragment fragment = new AgendaDetailFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putInt("section_type_id", sectionTypeId);
        args.putInt("section_id", sectionId);
        args.putString("cameFrom", cameFrom);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The progress bar is shown at once and hidden again in the dialog task's onPostExecute.
     * isOpening lets only one dialog task run at a time, so a tap during setup just shows the
     * spinner.
     */
    @Override
    public void onImageClicked(int position) {
        Runtime.getRuntime().gc();
        progressBar.setVisibility(View.VISIBLE);
        if (!isOpening) {
            showImageDialog(position);
            isOpening = true;
        }
    }

    /**
     * Receives the string returned by MediaStore.Images.Media.insertImage and inserts another
     * MediaStore row pointing at it, with the current time as DATE_TAKEN. Any exception from that
     * insert is ignored and the saved toast is still shown; a null string means nothing was saved,
     * so it returns without the toast.
     */
    public void saveImageToGallery(String pathOfImage, Context context) {
        if (pathOfImage == null) {
            return;
        }
        try {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/*");
            values.put(MediaStore.MediaColumns.DATA, pathOfImage);
            context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (Exception e) {
        }

        View parentLayout = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        activity.runOnUiThread(() -> helper.showToast(null, context.getResources().getString(R.string.image_saved_msg)));
    }

    /**
     * Returns true only when write permission is already granted. Otherwise it requests the
     * permission with code 550 and returns false, so the caller stops and
     * onRequestPermissionsResult, matched on the same 550, finishes the action.
     */
    public boolean checkStoragePermission() {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            this.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 550);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Must run before querySections, because it creates apiCaller and helper, which the query and
     * the listener use. It binds the gallery RecyclerView to sectionAdapter over the shared
     * sections list.
     */
    public void initViews(View rootView) {
        apiCaller = ApiService2.getInstance(context);
        helper = new GeneralHelper(activity);
        toolbar = rootView.findViewById(R.id.toolbar);
        toolbarTitle = rootView.findViewById(R.id.toolbar_title);
        noResultLayout = rootView.findViewById(R.id.lin_no_search_result_found);
        swipeRefresh = rootView.findViewById(R.id.swipeLayoutImageGallery);
        emptyImage = rootView.findViewById(R.id.imgEmpty);
        emptyText = rootView.findViewById(R.id.txtEmpty);
        progressBar = rootView.findViewById(R.id.progressBar);
        imageRecycler = rootView.findViewById(R.id.recyclerViewImageGallery);
        // Horizontal layout; the scroll listener below reads the item count and last visible
        // position from this manager.
        layoutManager = new WrapContentLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        imageRecycler.setLayoutManager(layoutManager);
        sectionAdapter = new SectionImageAdapter(this, activity, context, sections);
        imageRecycler.setAdapter(sectionAdapter);

        // Both colours come from the stored theme preference, and Color.parseColor throws if the
        // stored value is not a valid colour string.
        progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor(helper.getPref(Utility.THEME_COLOR)), PorterDuff.Mode.SRC_IN);
        swipeRefresh.setColorSchemeColors(Color.parseColor(helper.getPref(Utility.THEME_COLOR)));
        swipeRefresh.setOnRefreshListener(this);
        // Pull-to-refresh is turned off, so the gesture never reaches onRefresh; the layout is
        // still used for its refreshing state.
        swipeRefresh.setEnabled(false);

        imageRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Example: with 10 items and item 7 the last visible, 10 <= 7 + 3 holds and a load
                // starts; with item 6 the last visible, it does not.
                totalItemCount = layoutManager.getItemCount();
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();

                // Nothing loads after the last page or without a network.
                if (!isLastPage && NetworkUtil.isNetworkAvailable(context)) {
                    if (!isLoading && totalItemCount <= ((lastVisibleItem) + visibleThreshold)) {
                        // Set before the delayed call so that further scroll events during the 400
                        // ms wait can't queue another load.
                        isLoading = true;
                        //make a api call here
                        if (sectionAdapter != null && !sectionAdapter.isLoadingAdded) {
                            // The footer is removed again by the change listener's settle branch
                            // or by onSuccess.
                            sectionAdapter.addLoadingFooter();
                        }
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Requests currentPage as it stands when the delay ends, which is
                                // the page after the last one loaded.
                                loadPage(currentPage, "load more");
                            }
                        }, 400);
                    }
                }
            }
        });
    }

    /**
     * With firstPage true, it resets paging state and cancels apiCaller's pending requests before
     * building the query. The query filters on the current event, organiser and sectionId with
     * isDeactive 0, ordered by position ascending, and resultsListener is registered on the
     * result, so data reaches the screen only through that listener.
     */
    public void querySections(boolean firstPage) {
        if (firstPage) {
            hasResponded = false;
            currentPage = 0;
            totalPages = 0;
            isLastPage = false;
            // Set true here so that neither scroll listener can start a load until a successful
            // response clears it.
            isLoading = true;
            apiCaller.cancelAll();
            noResultLayout.setVisibility(View.GONE);
        }
        RealmQuery<ListCustomSection> sectionQuery = realm.where(ListCustomSection.class);
        sectionQuery.equalTo("eventId", helper.getPref(Utility.EVENT_ID));
        sectionQuery.equalTo("organiserId", helper.getPref(Utility.ORGANISER_ID));
        // customSectionId is matched as a string, hence the concatenation with an empty string.
        sectionQuery.equalTo("customSectionId", "" + sectionId);
        sectionQuery.equalTo("isDeactive", 0);
        sectionQuery.sort("position", Sort.ASCENDING);
        sectionResults = sectionQuery.findAllAsync();
        sectionResults.addChangeListener(resultsListener);
    }

    /**
     * Reads the arguments, builds the views, and themes the toolbar and status bar. Only for
     * sectionTypeId 8 does it open Realm, define the change listener and start the first query.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_custom_section_image, container, false);
        context = getContext();
        activity = getActivity();
        sectionImageListener = this;

        // Without arguments, the field defaults stay: an empty title and cameFrom, and ids of -1.
        Bundle bundle = this.getArguments();
        if(bundle != null) {
            title = bundle.getString("title", "");
            sectionTypeId = bundle.getInt("section_type_id",-1);
            sectionId = bundle.getInt("section_id",-1);
            cameFrom = bundle.getString("cameFrom",  "");
        }

        // Runs before the typeface and toolbar setup because it creates helper and finds the
        // toolbar.
        initViews(rootView);

        typeface = helper.loadFont(Utility.FONT_NAME);
        toolbar.setBackgroundColor(Color.parseColor(helper.getPref(Utility.THEME_COLOR)));

        ((AppCompatActivity)activity).getSupportActionBar().hide();
        ((AppCompatActivity)activity).setSupportActionBar(toolbar);
        ((AppCompatActivity)activity).getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(helper.getPref(Utility.THEME_COLOR))));
        ((AppCompatActivity)activity).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        ((AppCompatActivity)activity).getSupportActionBar().setTitle(title);

        // Coming from MainActivityWithSidePanel shows a drawer icon; any other caller gets a back
        // arrow.
        toolbar.setNavigationIcon(cameFrom.equalsIgnoreCase("MainActivityWithSidePanel") ? R.drawable.ic_hamburger : R.drawable.ic_arrow_back);
        toolbarTitle.setText(title);
        toolbarTitle.setTypeface(typeface);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In right-to-left locales the drawer sits on the right, so the gravity is
                // flipped. Below API 17 the click does nothing when cameFrom is
                // MainActivityWithSidePanel.
                if (cameFrom.equalsIgnoreCase("MainActivityWithSidePanel")) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
                            if (MainActivityWithSidePanel.drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                                MainActivityWithSidePanel.drawerLayout.closeDrawer(Gravity.RIGHT);
                            } else {
                                MainActivityWithSidePanel.drawerLayout.openDrawer(Gravity.RIGHT);
                            }
                        } else {
                            if (MainActivityWithSidePanel.drawerLayout.isDrawerOpen(Gravity.LEFT)) {
                                MainActivityWithSidePanel.drawerLayout.closeDrawer(Gravity.LEFT);
                            } else {
                                MainActivityWithSidePanel.drawerLayout.openDrawer(Gravity.LEFT);
                            }
                        }
                    }
                } else {
                    activity.onBackPressed();
                }
            }
        });

        // On Lollipop and later, the app draws the status bar in the theme colour and lays the
        // content out behind it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor(helper.getPref(Utility.THEME_COLOR)));
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

        // Any other sectionTypeId leaves realm, resultsListener and sectionResults null, so the
        // gallery stays empty.
        if (sectionTypeId == 8) {

            realm = Realm.getDefaultInstance();

            if(realm.isInTransaction())
                realm.cancelTransaction();

            // Runs whenever the registered results change. It copies the results into sections and
            // notifies the adapters. Then it either starts a load (no response yet and online) or
            // settles the screen: it removes spinners and loading footers and shows the
            // no-internet view only when page 0 is still empty.
            resultsListener = new RealmChangeListener() {
                @Override
                public void onChange(Object o) {
                    // The copy happens only when sectionResults is non-null and its isLoaded() and isValid()
                    // calls both return true. Otherwise the progress bar is shown, unless a swipe
                    // refresh is already showing its own indicator.
                    if (sectionResults != null && sectionResults.isLoaded() && sectionResults.isValid()) {
                        sections.clear();
                        sections.addAll(sectionResults);
                        if (sections != null && sections.size() > 0) {
                            // The list was refilled, so every delivery redraws it. On page 0 the
                            // first non-empty delivery also attaches the BannerPagerHelper exactly
                            // once, at index 0.
                            sectionAdapter.notifyDataSetChanged();
                            if (currentPage == 0 && bannerPagerHelper == null) {
                                bannerPagerHelper = new BannerPagerHelper();
                                bannerPagerHelper.setCurrentIndex(0);
                                bannerPagerHelper.attachToRecyclerView(imageRecycler);
                            }
                        } else {
                            sectionAdapter.notifyDataSetChanged();
                        }

                        progressBar.setVisibility(View.GONE);
                    } else {
                        if ( ! swipeRefresh.isRefreshing()) {
                            progressBar.setVisibility(View.VISIBLE);
                        }
                    }

                    // This is how the first page request starts, because the first delivery after
                    // querySections(true) sees hasResponded false. Once any response or error
                    // arrives, later deliveries take the else branch.
                    if (!hasResponded && NetworkUtil.isNetworkAvailable(context)) {
                        loadPage(currentPage, "on create");
                    } else {
                        progressBar.setVisibility(View.GONE);
                        swipeRefresh.setRefreshing(false);
                        if (sectionAdapter != null) {
                            if (sectionAdapter.isLoadingAdded) {
                                sectionAdapter.removeLoadingFooter();
                            }
                        }

                        if (thumbnailAdapter != null) {
                            if (thumbnailAdapter.isLoadingAdded) {
                                thumbnailAdapter.removeLoadingFooter();
                            }
                        }

                        // Only an empty first page shows the no-internet message here; when items
                        // are already shown, the empty layout is hidden.
                        if(currentPage == 0 && (sections == null || sections.size() == 0)) {
                            emptyImage.setImageResource(R.drawable.internet);
                            emptyText.setText(activity.getResources().getString(R.string.internet_err));
                            noResultLayout.setVisibility(View.VISIBLE);
                        } else {
                            emptyText.setText("");
                            noResultLayout.setVisibility(View.GONE);
                        }
                    }
                }
            };
            // Must come after resultsListener is assigned, because querySections registers it.
            querySections(true);
        }
        return rootView;
    }

    /**
     * Requests a garbage collection after the framework handles the low-memory callback; the
     * effect is up to the VM.
     */
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Runtime.getRuntime().gc();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (sectionImageListener == this) {
            sectionImageListener = null;
        }
        thumbnailSelectListener = null;
        if (sectionResults != null) {
            sectionResults.removeAllChangeListeners();
        }
        if (realm != null && !realm.isClosed()) {
            realm.close();
        }
    }

    /**
     * Only resets the page counter and makes no request; the refresh gesture is disabled in
     * initViews.
     */
    @Override
    public void onRefresh() {
        currentPage = 0;
    }

    /**
     * Resumes the action stored in pendingAction after the request made in checkStoragePermission.
     * On a grant, it reloads the current image with Glide and then shares or saves it the way the
     * popup menu does. On a denial, it offers a dialog leading to this app's system settings page.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 550: {
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {

                    // The share branch also needs a bitmap from an earlier Glide load; while
                    // bitmap is still null, nothing happens after the grant.
                    if (pendingAction.equalsIgnoreCase("share")) {

                        // sections.get throws if currentImagePosition is outside the list; a null
                        // item or file name just ends the handler.
                        if (sections.get(currentImagePosition) == null || sections.get(currentImagePosition).getImgFileName() == null) {
                            return;
                        }

                        // The URL is BASE_URL + "custom_image/" + organiser id + "/300/" + file
                        // name. For example, organiser 12 and file a.jpg give BASE_URL followed by
                        // custom_image/12/300/a.jpg; the popup menu builds the same form.
                        String imageUrl = ApiClient.BASE_URL + "custom_image/" + helper.getPref(Utility.ORGANISER_ID) + "/300/" + sections.get(currentImagePosition).getImgFileName();
                        Glide.with(context).asBitmap().load(imageUrl).listener(new RequestListener<Bitmap>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                helper.log("glide_share_exc", e.getMessage());
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                bitmap = resource;
                                // insertImage writes the bitmap to the shared image store under a
                                // timestamped title and returns a content URI string, which
                                // becomes the stream attached to the share chooser.
                                Uri uri = Uri.parse(MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, "new_picture" + helper.getCurrentTime(), context.getResources().getString(R.string.app_name) + " Images"));
                                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                shareIntent.setType("image/*");
                                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                                Intent shareIntentChooser = Intent.createChooser(shareIntent, "Share Image");
                                startActivity(shareIntentChooser);
                                return false;
                            }
                        }).submit();
                    } else if (pendingAction.equalsIgnoreCase("save")) {

                        if (sections.get(currentImagePosition) == null || sections.get(currentImagePosition).getImgFileName() == null) {
                            return;
                        }

                        String imageUrl = ApiClient.BASE_URL + "custom_image/" + helper.getPref(Utility.ORGANISER_ID) + "/300/" + sections.get(currentImagePosition).getImgFileName();
                        Glide.with(context).asBitmap().load(imageUrl).listener(new RequestListener<Bitmap>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                helper.log("glide_save_exc", e.getMessage());
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                bitmap = resource;
                                // The returned string goes to saveImageToGallery, which adds
                                // another MediaStore entry and shows the saved toast.
                                String pathOfImage = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, "new_picture" + helper.getCurrentTime(), context.getResources().getString(R.string.app_name) + " Images");
                                saveImageToGallery(pathOfImage, context);
                                return false;
                            }
                        }).submit();
                    }
                } else {
                    helper.showAlertDialog(activity, context, context.getResources().getString(R.string.permission), context.getResources().getString(R.string.storage_permission_msg), context.getResources().getString(R.string.settings), context.getResources().getString(R.string.cancel), new DialogButtonListener() {
                        @Override
                        public void onPositiveClick() {
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                            intent.setData(uri);
                            startActivity(intent);
                        }

                        @Override
                        public void onNegativeClick() {
                            /** Do Nothing **/
                        }
                    });
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Shows the photo dialog at the given position in three AsyncTask steps. onPreExecute creates
     * the dialog once and looks up its views; onPostExecute sets up the thumbnail and pager
     * adapters over sections, shows the dialog and wires its listeners.
     * onImageClicked keeps isOpening true until onPostExecute resets it.
     */
    public void showImageDialog(int position) {

        new AsyncTask() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                // Only the first call builds the dialog; later calls reuse the same dialog and
                // layout and repeat just the view lookups below.
                if (photoDialog == null) {
                    photoDialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
                    photoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    photoDialog.setContentView(R.layout.activity_photo);
                    Window window = photoDialog.getWindow();
                    WindowManager.LayoutParams wlp = window.getAttributes();
                    wlp.gravity = Gravity.CENTER;
                    // Clearing blur-behind lets the translucent theme show the screen behind the
                    // dialog without blur; the window is also forced full screen.
                    wlp.flags &= ~WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
                    window.setAttributes(wlp);
                    photoDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }

                /** Initiate the dialog box views **/
                closeButton = photoDialog.findViewById(R.id.imgClose);
                moreButton = photoDialog.findViewById(R.id.imgMore);
                imagePager = photoDialog.findViewById(R.id.viewPager);
            }

            @Override
            protected Object doInBackground(Object[] objects) {
                return null;
            }

            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);
                // Reset first, so another image tap can open the dialog even if showing it fails.
                isOpening = false;
                try {
                    thumbnailRecycler = photoDialog.findViewById(R.id.recyclerViewImages);
                    thumbnailLayoutManager = new WrapContentLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
                    thumbnailRecycler.setLayoutManager(thumbnailLayoutManager);

                    // The thumbnail adapter is built only on the first open. Later opens reuse it
                    // and redraw it, since pages may have been added to sections meanwhile.
                    if (thumbnailAdapter == null) {
                        thumbnailAdapter = new ImageThumbnailAdapter(activity, context, "custom_image", "image_list", sections);
                        thumbnailAdapter.setListType("image_list");
                        thumbnailRecycler.setAdapter(thumbnailAdapter);
                    } else {
                        thumbnailAdapter.notifyDataSetChanged();
                    }

                    // A new pager adapter is built on every open, over the current sections list.
                    pagerAdapter = new GalleryPagerAdapter(activity, context, "custom_image", sections);
                    imagePager.setAdapter(pagerAdapter);
                    imagePager.setCurrentItem(position);
                    // Keeps every loaded page alive rather than only the neighbours of the current
                    // one.
                    imagePager.setOffscreenPageLimit(sections.size());
                    if (!photoDialog.isShowing()) {
                        photoDialog.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                progressBar.setVisibility(View.GONE);

                /** Setup click feature **/
                thumbnailRecycler.clearOnScrollListeners();
                thumbnailRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);

                        // Uses the same threshold rule as the gallery's scroll listener, but
                        // starts the load without the 400 ms delay and adds the thumbnail footer
                        // instead. Both lists share isLoading, isLastPage and currentPage, so only
                        // one load runs at a time across them.
                        totalItemCount = thumbnailLayoutManager.getItemCount();
                        int lastVisibleItem = thumbnailLayoutManager.findLastVisibleItemPosition();

                        if (!isLastPage && NetworkUtil.isNetworkAvailable(context)) {
                            if (!isLoading && totalItemCount <= ((lastVisibleItem) + visibleThreshold)) {
                                isLoading = true;
                                helper.log("loadmore_cat", "" + currentPage);
                                //make a api call here
                                if (thumbnailAdapter != null) {
                                    if (!thumbnailAdapter.isLoadingAdded) {
                                        thumbnailAdapter.addLoadingFooter();
                                    }
                                }
                                loadPage(currentPage, "view_pager_recycler");
                            }
                        }
                    }
                });

                // Uses onPageScrolled rather than onPageSelected: the first callback with a new
                // index updates currentImagePosition, marks that thumbnail as selected and scrolls
                // the strip to it.
                imagePager.clearOnPageChangeListeners();
                imagePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int i, float v, int i1) {
                        if (currentImagePosition != i) {
                            currentImagePosition = i;

                            if(thumbnailAdapter != null)
                                thumbnailAdapter.setSelectedPosition(i);

                            thumbnailRecycler.scrollToPosition(i);
                        }
                    }

                    @Override
                    public void onPageSelected(int i) {

                    }

                    @Override
                    public void onPageScrollStateChanged(int i) {

                    }
                });

                closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            photoDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                moreButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showPopupMenu(view);
                    }
                });

                // Replaced on each open. Selecting a thumbnail moves the pager, which then
                // triggers the page listener above.
                thumbnailSelectListener = new ImageThumbnailAdapter.OnThumbnailSelectListener() {
                    @Override
                    public void onThumbnailSelected(int position) {
                        if (imagePager != null) {
                            imagePager.setCurrentItem(position);
                        }
                    }
                };
            }
        }.execute();
    }

    /**
     * Shows the save/share popup next to the more button. Its vertical offset depends on the
     * button's position: below two thirds of the screen height the popup is drawn 620 pixels
     * upward, otherwise it is lifted by offSet.
     */
    public void showPopupMenu(View anchorView) {

        final PopupWindow popupWindow = new PopupWindow(anchorView.getContext());
        LayoutInflater inflater = (LayoutInflater) anchorView.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.layout_popup_menu_image, null);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(layout);

        int[] moreMenuLocation = new int[2];
        moreButton.getLocationInWindow(moreMenuLocation);
        // Example: on a 1920-pixel-high display the zone ends at 1280, so a button whose window y
        // is 1400 takes the first branch.
        int transparentZoneHeight = context.getResources().getDisplayMetrics().heightPixels * 2 / 3;
        int buttonY = moreMenuLocation[1];
        System.out.println("Position Y:" + buttonY);
        System.out.println("Height:" + transparentZoneHeight);

        // offSet is the button's height minus the _21sdp dimension, and showAsDropDown receives it
        // negated.
        int offSet = moreButton.getHeight() - (int)getResources().getDimension(R.dimen._21sdp);
        System.out.println("Menu:" + popupWindow.getContentView().getMeasuredHeight());

        if (buttonY > transparentZoneHeight) {
            popupWindow.showAsDropDown(moreButton, 0, -620);
            System.out.println("Open Top");
        } else {
            popupWindow.showAsDropDown(moreButton, 0, -offSet);
            System.out.println("Open Bottom");
        }

        LinearLayout shareLayout = popupWindow.getContentView().findViewById(R.id.menuImageShare);
        LinearLayout downloadLayout = popupWindow.getContentView().findViewById(R.id.menuImageDownload);

        // Stores "save" before the checks so that a permission grant can resume it; an empty or
        // missing file name shows a toast and stops. When permission is already granted, the
        // current image is loaded with Glide and saved through insertImage and saveImageToGallery.
        downloadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                pendingAction = "save";

                if (sections.get(currentImagePosition) == null || sections.get(currentImagePosition).getImgFileName() == null || sections.get(currentImagePosition).getImgFileName().isEmpty()) {
                    View parentLayout = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
                    helper.showToast(null, context.getResources().getString(R.string.image_not_available_msg));
                    return;
                }

                if (checkStoragePermission()) {
                    String imageUrl = ApiClient.BASE_URL + "custom_image/" + helper.getPref(Utility.ORGANISER_ID) + "/300/" + sections.get(currentImagePosition).getImgFileName();
                    Glide.with(context).asBitmap().load(imageUrl).listener(new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                            bitmap = resource;
                            String pathOfImage = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, "new_picture" + helper.getCurrentTime(), context.getResources().getString(R.string.app_name) + " Images");
                            saveImageToGallery(pathOfImage, context);
                            return false;
                        }
                    }).submit();
                }
            }
        });

        // Same flow as download but with "share": the loaded bitmap is inserted into the image
        // store, and its URI goes to a chooser with type image/jpeg.
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                pendingAction = "share";

                if (sections.get(currentImagePosition) == null || sections.get(currentImagePosition).getImgFileName() == null || sections.get(currentImagePosition).getImgFileName().isEmpty()) {
                    View parentLayout = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
                    helper.showToast(null, context.getResources().getString(R.string.image_not_available_msg));
                    return;
                }

                if (checkStoragePermission()) {
                    String imageUrl = ApiClient.BASE_URL + "custom_image/" + helper.getPref(Utility.ORGANISER_ID) + "/300/" + sections.get(currentImagePosition).getImgFileName();
                    Glide.with(context).asBitmap().load(imageUrl).listener(new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                            bitmap = resource;
                            Uri uri = Uri.parse(MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, "new_picture" + helper.getCurrentTime(), context.getResources().getString(R.string.app_name) + " Images"));
                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("image/jpeg");
                            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                            Intent shareIntentChooser = Intent.createChooser(shareIntent, "Share Image");
                            startActivity(shareIntentChooser);
                            return false;
                        }
                    }).submit();
                }
            }
        });
    }

    /**
     * Sends one paginated "custom_section" request for the given page and section; callFrom is
     * used only for logging. The response never touches the adapters directly: on success the list
     * is passed to realm, and the registered change listener copies it into sections. Only this
     * method's success callback advances the page counters.
     */
    private void loadPage(int page, String callFrom) {
        helper.log("call_from", callFrom + " Page = " + page);
        noResultLayout.setVisibility(View.GONE);
        emptyText.setText("");

        if(NetworkUtil.isNetworkAvailable(context)) {
            // Sets the empty view's picture so that an empty successful result shows the
            // no-results image rather than the no-internet one.
            emptyImage.setImageResource(R.drawable.no_search_result);

            // The spinner is only for first-page loads, and a swipe refresh already shows its own
            // indicator.
            if(page == 0 && !swipeRefresh.isRefreshing()) {
                progressBar.setVisibility(View.VISIBLE);
            }

            BodyParameterClass bodyParameterClass = new BodyParameterClass(helper);
            bodyParameterClass.current_page = "" + page;
            bodyParameterClass.isPaginate = "1";
            bodyParameterClass.custom_section_type_id = "" + sectionTypeId;
            bodyParameterClass.custom_section_id = "" + sectionId;

            apiCaller.callApi("custom_section", bodyParameterClass, new ApiCallback2() {

                @Override
                public void onSuccess(StateCallResponse response) {
                    if (realm != null && realm.isClosed()) {
                        return;
                    }
                    hasResponded = true;
                    progressBar.setVisibility(View.GONE);

                    // A page-0 response empties sections first. On the first such response in this
                    // instance, a query on event, section and organiser is run with findAll().deleteAllFromRealm()
                    // between realm.beginTransaction() and realm.commitTransaction().
                    if (page == 0) {
                        if(sections != null) {
                            sections.clear();
                            if (sectionAdapter != null)
                                sectionAdapter.notifyDataSetChanged();
                            if (thumbnailAdapter != null)
                                thumbnailAdapter.notifyDataSetChanged();
                            if (pagerAdapter != null)
                                pagerAdapter.notifyDataSetChanged();
                            if(isFirstLoad) {
                                isFirstLoad = false;
                                // realm is still null here when sectionTypeId is not 8, so it is
                                // opened on demand.
                                if(realm == null)
                                    realm = Realm.getDefaultInstance();

                                if(!realm.isClosed()) {
                                    if(sectionResults != null) {
                                        sectionResults.removeAllChangeListeners();
                                    }
                                }

                                if(realm.isInTransaction())
                                    realm.cancelTransaction();

                                realm.beginTransaction();
                                // This query uses only event, section and organiser, without the
                                // isDeactive and position conditions of querySections.
                                RealmQuery<ListCustomSection> realmQuery = realm.where(ListCustomSection.class);
                                realmQuery.equalTo("eventId",helper.getPref(Utility.EVENT_ID));
                                realmQuery.equalTo("customSectionId", ""+sectionId);
                                realmQuery.equalTo("organiserId",helper.getPref(Utility.ORGANISER_ID));
                                realmQuery.findAll().deleteAllFromRealm();
                                realm.commitTransaction();
                            }
                        }
                    }

                    if (sectionAdapter != null) {
                        if (sectionAdapter.isLoadingAdded) {
                            sectionAdapter.removeLoadingFooter();
                        }
                    }

                    swipeRefresh.setRefreshing(false);

                    if (response != null) {
                        // The status is compared as a string. Any other value shows an error
                        // dialog with the status and message and leaves the paging state
                        // unchanged.
                        if(response.getStatus().equalsIgnoreCase("200")) {
                            if(response.getData() != null) {
                                System.out.println("Something with forgot pwd response - " + response.getStatus());
                                Data data = response.getData();
                                if (data != null) {

                                    // Only a non-empty list is handed to realm and clears
                                    // isLoading. An empty list leaves isLoading true, so neither
                                    // scroll listener starts another load.
                                    if (data.getListCustomSection() != null && data.getListCustomSection().size() > 0) {
                                        if (sectionResults != null && resultsListener != null)
                                            sectionResults.addChangeListener(resultsListener);

                                        if (realm.isInTransaction())
                                            realm.cancelTransaction();

                                        realm.beginTransaction();
                                        // The page's list is given to realm.copyToRealmOrUpdate between realm.beginTransaction()
                                        // and realm.commitTransaction(); the change listener is what later
                                        // refreshes sections and the adapters.
                                        realm.copyToRealmOrUpdate(data.getListCustomSection());
                                        realm.commitTransaction();

                                        isLoading = false;
                                    }

                                    if (page == 0) {
                                        totalPages = 0;
                                    }

                                    // totalPages is reset to 0 for page 0 and replaced whenever
                                    // the server sends a count.
                                    if (data.getTotalPages() != null) {
                                        totalPages = data.getTotalPages();
                                    }

                                    // Example: with totalPages 3, currentPage 0 moves on to 1; at
                                    // currentPage 2, 3 - 1 equals 2 and isLastPage is set.
                                    // totalPages 0 ends paging at once, while -1 never ends it, so
                                    // currentPage keeps advancing.
                                    if (totalPages == 0 || (totalPages != -1 && ((totalPages - 1) == currentPage))) {
                                        isLastPage = true;
                                    } else {
                                        currentPage += 1;
                                        isLastPage = false;
                                    }
                                }
                            }
                        } else {
                            helper.showErrorDialog(activity, context, "" + response.getStatus(), "" + response.getMessage());
                        }

                        // Reflects sections as it stands when the callback reaches this line;
                        // sections itself is refilled by the change listener.
                        if (sections == null || sections.size() == 0) {
                            noResultLayout.setVisibility(View.VISIBLE);
                        } else {
                            noResultLayout.setVisibility(View.GONE);
                        }
                    }
                }

                @Override
                public void onError(String error) {
                    // Marking a response stops the change listener from requesting the page again;
                    // no retry happens, and isLoading keeps its value.
                    hasResponded = true;
                    progressBar.setVisibility(View.GONE);
                    swipeRefresh.setRefreshing(false);
                    if (sections == null || sections.size() == 0) {
                        noResultLayout.setVisibility(View.VISIBLE);
                    } else {
                        noResultLayout.setVisibility(View.GONE);
                    }
                }
            });
        } else {
            // Offline: the spinners stop, the no-internet picture is set, and its message is shown
            // only when nothing is displayed yet.
            progressBar.setVisibility(View.GONE);
            swipeRefresh.setRefreshing(false);
            emptyImage.setImageResource(R.drawable.internet);

            if(sections == null || sections.size() == 0) {
                emptyText.setText(activity.getResources().getString(R.string.internet_err));
                noResultLayout.setVisibility(View.VISIBLE);
            } else {
                emptyText.setText("");
                noResultLayout.setVisibility(View.GONE);
            }
        }
    }
}
