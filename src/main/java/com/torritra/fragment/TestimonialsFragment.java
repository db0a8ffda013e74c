/*
 * Shows one section's testimonials as a swipeable pager with a dot indicator. Pages come from the
 * server while online and from the Realm cache while offline. onCreateView reads the arguments and
 * calls initViews, which either starts loadPage at page 0 or opens Realm and calls
 * loadCachedSections. Each non-empty page goes through appendSections into the shared sections
 * list, which SectionPagerAdapter and TestimonialAdapter both read directly. Swiping onto the last
 * page adds a LOAD_MORE placeholder and later requests currentPage. The isLoading, isLastPage,
 * currentPage and totalPages fields gate those requests.
 */
package com.torritra.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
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
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.torritra.activity.MainActivityWithSidePanel;
import com.torritra.adapter.TestimonialAdapter;
import com.torritra.api.ApiCallback2;
import com.torritra.api.ApiClient;
import com.torritra.api.ApiService2;
import com.torritra.helper.CircularImageView;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.NetworkUtil;
import com.torritra.helper.Utility;
import com.torritra.ifp.R;
import com.torritra.models.BodyParameterClass;
import com.torritra.models.statecall.Data;
import com.torritra.models.statecall.StateCallResponse;
import com.torritra.models.statecall.offline.ListCustomSection;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import ru.tinkoff.scrollingpagerindicator.ScrollingPagerIndicator;

public class TestimonialsFragment extends Fragment {

    /**
     * List view driven by TestimonialAdapter over the same sections list; its visibility is
     * switched together with the empty-result layout.
     */
    private RecyclerView recyclerView;
    private Typeface typeface;
    private GeneralHelper helper;
    private Toolbar toolbar;
    private TextView toolbarTitle;
    private ProgressBar progressBar;
    private TestimonialAdapter testimonialAdapter;
    private Context context;
    private Activity activity;
    private String title = "";
    private LinearLayout noResultLayout;
    /**
     * Set once the server reports no further pages; onPageSelected then stops asking for more.
     */
    private boolean isLastPage = false;
    /**
     * True from the moment a next-page request is scheduled until a non-empty page is appended, so
     * repeated swipes onto the last page do not stack requests.
     */
    private boolean isLoading = false;
    private ImageView emptyImage;
    private TextView emptyText;
    private LinearLayout indicatorLayout;
    /**
     * Defaults to -1 when the arguments carry no section type; it is sent to the server and used
     * to filter cached rows.
     */
    private int sectionTypeId = -1;
    private int totalPages = 0;
    /**
     * Zero-based index of the next page to request; it only advances after a successful response
     * that is not the last page.
     */
    private int currentPage = 0;
    private RelativeLayout contentLayout;
    private ApiService2 apiManager;
    /**
     * Opened lazily, on the offline path in initViews or on the first successful response, so it
     * may stay null until then.
     */
    private Realm realm;
    private RealmResults<ListCustomSection> realmResults;
    /**
     * Single list shared by both adapters and the pager placeholder logic; every mutation must be
     * followed by an adapter notification.
     */
    private List<ListCustomSection> sections = new ArrayList<>();
    /**
     * Limits the wipe of cached rows to the first successful page-0 response of this fragment
     * instance.
     */
    private boolean isFirstLoad = true;
    private ViewPager viewPager;
    private ScrollingPagerIndicator dotIndicator;
    private SectionPagerAdapter pagerAdapter;
    /**
     * Parsed once from the stored theme color and reused for names, the selected dot and the
     * loader spinner.
     */
    private int accentColor;

    /**
     * Packs the title, section type and menu id into the fragment arguments so onCreateView can
     * read them back after recreation.
     */
    public static TestimonialsFragment newInstance(String title, int sectionTypeId, int menuId) {

        Bundle args = new Bundle();

        TestimonialsFragment fragment = new TestimonialsFragment();
        args.putString("title", title);
        args.putInt("section_type_id", sectionTypeId);
        args.putInt("section_id", menuId);

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Merges a fetched or cached page into sections and refreshes both views; a null or empty list
     * returns at once and leaves isLoading untouched. setupPager gets the page index, so page 0
     * rebuilds the pager adapter while later pages only notify it.
     */
    public void appendSections(List<ListCustomSection> sectionList, int currentPage) {
        if (sectionList != null && sectionList.size() > 0) {
            sections.addAll(sectionList);
            setupPager(currentPage);
            // TestimonialAdapter is created once and holds the same list object, so later pages
            // only need a change notification.
            if (testimonialAdapter == null) {
                testimonialAdapter = new TestimonialAdapter(activity, contentLayout, context, sectionTypeId, sections);
                recyclerView.setAdapter(testimonialAdapter);
            } else {
                testimonialAdapter.notifyItemRangeInserted(sections.size() - sectionList.size(), sectionList.size());
            }
            isLoading = false;
        }
    }

    /**
     * Must run after context and activity are set in onCreateView, because ApiService2 and
     * GeneralHelper are built from them.
     */
    public void initViews(View view) {
        apiManager = ApiService2.getInstance(context);
        helper = new GeneralHelper(activity);

        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbarTitle = (TextView) view.findViewById(R.id.toolbar_title);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycleSpeakers);
        noResultLayout = (LinearLayout) view.findViewById(R.id.lin_no_search_result_found);
        indicatorLayout = (LinearLayout) view.findViewById(R.id.linIndicator);
        emptyImage = (ImageView) view.findViewById(R.id.imgEmpty);
        emptyText = (TextView) view.findViewById(R.id.txtEmpty);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

        viewPager = view.findViewById(R.id.viewpager);
        dotIndicator = view.findViewById(R.id.indicator);

        // Color.parseColor throws IllegalArgumentException if the stored theme string is not a
        // color it understands.
        accentColor = Color.parseColor(helper.getPref(Utility.THEME_COLOR));

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Reaching the last page loads the next one after showing a loader page
                if (i == pagerAdapter.getCount() - 1 && !isLastPage) {
                    if (NetworkUtil.isNetworkAvailable(context)) {
                        if (!isLoading) {
                            isLoading = true;
                            if (pagerAdapter != null) {
                                pagerAdapter.showLoadMore();
                                // Delays the request by 3000 ms so the loader page stays visible.
                                // currentPage was already advanced by the previous successful
                                // response, so it names the next page.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadPage(currentPage);
                                    }
                                }, 3000);
                            }
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // Online starts a fresh server load from page 0; offline falls back to the cache without
        // any request.
        if (NetworkUtil.isNetworkAvailable(context)) {
            loadPage(currentPage);
        } else {
            // Realm throws if beginTransaction is called while a transaction is open, so any
            // leftover transaction is cancelled first.
            realm = Realm.getDefaultInstance();
            if (realm.isInTransaction()) {
                realm.cancelTransaction();
            }

            loadCachedSections(true);
        }

    }

    /**
     * Requests one page of this section with pagination on. The central progress bar appears only
     * for page 0; later pages rely on the loader page in the pager.
     */
    public void loadPage(int page) {
        noResultLayout.setVisibility(View.GONE);
        if (NetworkUtil.isNetworkAvailable(context)) {
            if (page == 0) {
                progressBar.setVisibility(View.VISIBLE);
            }
            BodyParameterClass bodyParameterClass = new BodyParameterClass(helper);
            bodyParameterClass.current_page = "" + page;
            bodyParameterClass.isPaginate = "1";
            bodyParameterClass.default_section_id = "" + sectionTypeId;
            apiManager.callApi("static_section", bodyParameterClass, new ApiCallback2() {

                @Override
                public void onSuccess(StateCallResponse stateCallResponse) {
                    progressBar.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);

                    // A page-0 response replaces the list instead of extending it, so a reload
                    // does not duplicate items.
                    if (page == 0 && stateCallResponse != null && "200".equalsIgnoreCase(stateCallResponse.getStatus()) && stateCallResponse.getData() != null) {
                        if (sections != null) {
                            sections.clear();

                            // On the first successful load, drop the cached items of this section
                            if (isFirstLoad) {
                                isFirstLoad = false;

                                if (realm == null) {
                                    realm = Realm.getDefaultInstance();
                                }
                                if (realm.isInTransaction()) {
                                    realm.cancelTransaction();
                                }

                                realm.beginTransaction();
                                RealmQuery<ListCustomSection> listCustomSectionRealmQuery = realm.where(ListCustomSection.class);
                                listCustomSectionRealmQuery.equalTo("eventId", helper.getPref(Utility.EVENT_ID));
                                listCustomSectionRealmQuery.equalTo("customSectionId", "" + sectionTypeId);
                                listCustomSectionRealmQuery.equalTo("organiserId", helper.getPref(Utility.ORGANISER_ID));
                                listCustomSectionRealmQuery.findAll().deleteAllFromRealm();
                                realm.commitTransaction();
                            }

                        }
                    }
                    // The loader placeholder must be removed before new rows are appended.
                    // hideLoadMore drops the last element, and afterwards that would be a real
                    // testimonial.
                    if (pagerAdapter != null) {
                        if (pagerAdapter.isLoadingMore) {
                            pagerAdapter.hideLoadMore();
                        }
                    }
                    if (testimonialAdapter != null) {
                        if (testimonialAdapter.isLoadingMore) {
                            testimonialAdapter.hideLoadMore();
                        }
                    }

                    if (stateCallResponse != null) {
                        // The status is compared as a string, so any value other than "200" goes
                        // to the error dialog below.
                        if (stateCallResponse.getStatus().equalsIgnoreCase("200")) {
                            if (stateCallResponse.getData() != null) {
                                System.out.println("Something with forgot pwd response - " + stateCallResponse.getStatus());
                                Data response_data = stateCallResponse.getData();

                                if (response_data != null) {
                                    if (response_data.getListCustomSection() != null && response_data.getListCustomSection().size() > 0) {

                                        // The page is written to Realm inside its own transaction,
                                        // again cancelling any open one first, before it is
                                        // appended for display.
                                        if (realm == null) {
                                            realm = Realm.getDefaultInstance();
                                        }
                                        if (realm.isInTransaction()) {
                                            realm.cancelTransaction();
                                        }

                                        realm.beginTransaction();
                                        realm.copyToRealmOrUpdate(response_data.getListCustomSection());
                                        realm.commitTransaction();

                                        appendSections(response_data.getListCustomSection(), page);
                                        isLoading = false;
                                    }
                                    // Page 0 resets the total so a stale count cannot survive when
                                    // the response carries none.
                                    if (page == 0) {
                                        totalPages = 0;
                                    }
                                    if (response_data.getTotalPages() != null) {
                                        totalPages = response_data.getTotalPages();
                                    }

                                    // Example with totalPages 3: page 0 moves currentPage to 1,
                                    // page 1 moves it to 2, and on page 2 the check 3 - 1 == 2
                                    // sets isLastPage and leaves currentPage at 2. A total of 0
                                    // ends paging at once.
                                    if (totalPages == 0 || totalPages - 1 == currentPage) {
                                        isLastPage = true;
                                    } else {
                                        currentPage++;
                                        isLastPage = false;
                                    }
                                }
                            }
                        } else {
                            // Non-200 responses show the server's status and message in a dialog;
                            // the paging fields stay unchanged.
                            isLoading = false;
                            helper.showErrorDialog(activity, context, "" + stateCallResponse.getStatus(), "" + stateCallResponse.getMessage());
                        }

                        // Dots are hidden with zero or one item, since there is nothing to swipe
                        // between.
                        if (sections == null || sections.size() <= 1) {
                            indicatorLayout.setVisibility(View.GONE);
                        } else {
                            indicatorLayout.setVisibility(View.VISIBLE);
                        }
                        if (sections == null || sections.size() == 0) {
                            recyclerView.setVisibility(View.GONE);
                            noResultLayout.setVisibility(View.VISIBLE);
                        } else {
                            recyclerView.setVisibility(View.VISIBLE);
                            noResultLayout.setVisibility(View.GONE);
                        }
                    }
                }

                // A failed request removes any loader page and recomputes visibility. currentPage,
                // totalPages and isLastPage are left as they were.
                @Override
                public void onError(String error) {
                    progressBar.setVisibility(View.GONE);
                    isLoading = false;
                    if (testimonialAdapter != null) {
                        if (testimonialAdapter.isLoadingMore) {
                            testimonialAdapter.hideLoadMore();
                        }
                    }
                    if (pagerAdapter != null) {
                        if (pagerAdapter.isLoadingMore) {
                            pagerAdapter.hideLoadMore();
                        }
                    }
                    if (sections == null || sections.size() <= 1) {
                        indicatorLayout.setVisibility(View.GONE);
                    } else {
                        indicatorLayout.setVisibility(View.VISIBLE);
                    }
                    if (sections == null || sections.size() == 0) {
                        recyclerView.setVisibility(View.GONE);
                        noResultLayout.setVisibility(View.VISIBLE);
                    } else {
                        recyclerView.setVisibility(View.VISIBLE);
                        noResultLayout.setVisibility(View.GONE);
                    }
                }
            });
        } else {
            // Connectivity was lost after the request was scheduled. Page 0 shows the internet
            // error state; later pages keep the items already loaded and only clear the empty
            // text.
            progressBar.setVisibility(View.GONE);
            isLoading = false;
            if (testimonialAdapter != null) {
                if (testimonialAdapter.isLoadingMore) {
                    testimonialAdapter.hideLoadMore();
                }
            }
            if (pagerAdapter != null) {
                if (pagerAdapter.isLoadingMore) {
                    pagerAdapter.hideLoadMore();
                }
            }
            if (page == 0) {
                recyclerView.setVisibility(View.GONE);
                emptyText.setText(activity.getResources().getString(R.string.internet_err));
                emptyImage.setImageResource(R.drawable.internet);
                noResultLayout.setVisibility(View.VISIBLE);
                if (sections == null || sections.size() <= 1) {
                    indicatorLayout.setVisibility(View.GONE);
                } else {
                    indicatorLayout.setVisibility(View.VISIBLE);
                }
            } else {
                emptyText.setText("");
            }
        }
    }

    /**
     * Page 0 creates a new adapter and reattaches the dot indicator, discarding earlier pages'
     * views. Later pages notify the existing adapter and raise the offscreen limit to the item
     * count, for example 12 with twelve items, so every page stays instantiated.
     */
    public void setupPager(int currentPage) {
        if (currentPage == 0) {
            pagerAdapter = new SectionPagerAdapter(context);
            viewPager.setAdapter(pagerAdapter);
            dotIndicator.attachToPager(viewPager);
            dotIndicator.setDotColor(context.getResources().getColor(R.color.black_opactiy_12));
            dotIndicator.setSelectedDotColor(accentColor);
        } else {
            if (pagerAdapter != null) {
                pagerAdapter.notifyDataSetChanged();
            }
            if (viewPager != null) {
                viewPager.setOffscreenPageLimit(sections.size());
            }
        }
    }

    /**
     * Reads this section's active cached rows, isDeactive 0, ordered by position ascending, and
     * shows them as page 0. Requires realm to be open already, as initViews does on the offline
     * path.
     */
    public void loadCachedSections(boolean isFirst) {
        // A first load resets paging, cancels any pending server requests and marks isLoading.
        // appendSections clears isLoading again only if cached rows are found.
        if (isFirst) {
            currentPage = 0;
            totalPages = 0;
            isLastPage = false;
            isLoading = true;
            apiManager.cancelAll();
            recyclerView.setVisibility(View.VISIBLE);
            noResultLayout.setVisibility(View.GONE);
        }
        RealmQuery<ListCustomSection> listCustomSectionRealmQuery = realm.where(ListCustomSection.class);
        listCustomSectionRealmQuery.equalTo("eventId", helper.getPref(Utility.EVENT_ID));
        listCustomSectionRealmQuery.equalTo("organiserId", helper.getPref(Utility.ORGANISER_ID));
        listCustomSectionRealmQuery.equalTo("customSectionId", "" + sectionTypeId);
        listCustomSectionRealmQuery.equalTo("isDeactive", 0);
        listCustomSectionRealmQuery.sort("position", Sort.ASCENDING);
        realmResults = listCustomSectionRealmQuery.findAll();

        emptyText.setText("");

        // The live RealmResults is passed as page 0 only when loaded, valid and non-empty;
        // otherwise the internet error state is shown.
        if (realmResults != null && realmResults.isLoaded() && realmResults.isValid() && realmResults.size() > 0) {
            appendSections(realmResults, 0);
        } else {
            emptyText.setText(activity.getResources().getString(R.string.internet_err));
            recyclerView.setVisibility(View.GONE);
            emptyImage.setImageResource(R.drawable.internet);
            noResultLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Inner adapter that reads the fragment's sections list directly, so its count and pages
     * always reflect that list. The loadPage callbacks read its isLoadingMore flag to decide
     * whether a placeholder must be removed.
     */
    public class SectionPagerAdapter extends PagerAdapter {

        private boolean isLoadingMore;
        private Context mContext;

        public SectionPagerAdapter(Context context) {
            mContext = context;
        }

        // Appends a placeholder item that is shown as a loader page
        public void showLoadMore() {
            isLoadingMore = true;
            ListCustomSection loader = new ListCustomSection();
            loader.setViewType("LOAD_MORE");
            sections.add(sections.size(), loader);
            notifyDataSetChanged();
            if (testimonialAdapter != null) {
                testimonialAdapter.notifyItemInserted(sections.size() - 1);
            }
        }

        /**
         * Removes whatever element is last, provided it is non-null, so callers check
         * isLoadingMore first to make sure the placeholder is what goes.
         */
        public void hideLoadMore() {
            isLoadingMore = false;
            if (sections != null && sections.size() > 0) {
                int last = sections.size() - 1;
                ListCustomSection lastSection = sections.get(last);
                if (lastSection != null) {
                    sections.remove(last);
                    notifyDataSetChanged();
                    if (testimonialAdapter != null) {
                        testimonialAdapter.notifyItemRemoved(last);
                    }
                }
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return sections.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes ViewPager destroy and rebuild every page on
            // notifyDataSetChanged, which is how added pages and a removed placeholder show up.
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }

        @Override
        public Object instantiateItem(ViewGroup collection, int position) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            ViewGroup layout;

            // Placeholder items get the spinner layout; every other item gets the testimonial
            // card.
            if (sections.get(position).getViewType() != null && sections.get(position).getViewType().equals("LOAD_MORE")) {
                layout = (ViewGroup) inflater.inflate(R.layout.layout_side_loader, collection, false);
                LinearLayout linBottomLoader = (LinearLayout) layout.findViewById(R.id.linBottomLoader);
                ProgressBar progressBar = (ProgressBar) layout.findViewById(R.id.progressBar);

                linBottomLoader.setBackgroundColor(mContext.getResources().getColor(R.color.sidebar_collapse_bkg));
                progressBar.setVisibility(View.VISIBLE);
                // Tints the indeterminate spinner with the theme accent so it matches the selected
                // dot.
                progressBar.getIndeterminateDrawable().setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
            } else {
                layout = (ViewGroup) inflater.inflate(R.layout.single_item_testimonial, collection, false);

                CircularImageView imgProfile = (CircularImageView) layout.findViewById(R.id.imgProfile);
                TextView txtName = (TextView) layout.findViewById(R.id.txtName);
                TextView txtAbout = (TextView) layout.findViewById(R.id.txtAbout);
                TextView txtTestimonial = (TextView) layout.findViewById(R.id.txtTestimonial);

                txtName.setTextColor(accentColor);
                txtAbout.setTextColor(accentColor);

                String photoUrl = "";
                // The full image URL is built from the base URL, the testimonials path, the
                // organiser id, the size segment 350 and the file name. It stays empty when there
                // is no file name.
                if (sections.get(position).getImgFileName() != null && !sections.get(position).getImgFileName().equals("")) {
                    photoUrl = ApiClient.BASE_URL + "testimonials/" + helper.getPref(Utility.ORGANISER_ID) + "/350/" + sections.get(position).getImgFileName();
                }
                String name = "";
                if (sections.get(position).getName() != null && !sections.get(position).getName().equals("")) {
                    name = sections.get(position).getName();
                }

                // Fallback image built from the first letter of the name
                String imgUrl = "";
                // Names starting with a letter get a letter-based URL using the uppercase first
                // character; blank names and names starting with anything else get the generic
                // variant.
                if (!name.trim().equals("")) {
                    if (helper.startsWithLetter("" + name.trim().charAt(0))) {
                        imgUrl = helper.buildProfileImageUrl(ApiClient.BASE_URL, ("" + name.trim().charAt(0)).toUpperCase(), true);
                    } else {
                        imgUrl = helper.buildProfileImageUrl(ApiClient.BASE_URL, "", false);
                    }
                } else {
                    imgUrl = helper.buildProfileImageUrl(ApiClient.BASE_URL, "", false);
                }

                imgProfile.setBorderColor(context.getResources().getColor(R.color.speaker_agenda_border_color));
                imgProfile.setBorderWidth((int) context.getResources().getDimension(R.dimen._1dp));

                // With a fallback URL, Glide shows it as a thumbnail while the real image loads,
                // or uses it as the main image when no file name exists.
                if (!imgUrl.isEmpty()) {
                    imgProfile.setVisibility(View.VISIBLE);
                    RequestBuilder<Drawable> thumbnailRequest = Glide.with(context).load(imgUrl);
                    RequestBuilder<Drawable> requestBuilder = (!photoUrl.isEmpty()) ? Glide.with(context).load(photoUrl) : Glide.with(context).load(imgUrl);
                    requestBuilder.thumbnail(thumbnailRequest).into(imgProfile);
                } else {
                    // Without a fallback URL, the card shows the real image if there is one;
                    // otherwise the avatar is made invisible but keeps its space.
                    if (photoUrl.isEmpty()) {
                        if (imgUrl.isEmpty() && photoUrl.isEmpty()) {
                            imgProfile.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        imgProfile.setVisibility(View.VISIBLE);
                        Glide.with(context).load(photoUrl).into(imgProfile);
                    }
                }

                if (name != null && !name.equals("")) {
                    txtName.setVisibility(View.VISIBLE);
                    // Html.fromHtml treats raw newlines as spaces, so they are turned into br tags
                    // first to keep the line breaks.
                    txtName.setText(Html.fromHtml(sections.get(position).getName().trim().replace("\n", "<br>")));
                } else {
                    txtName.setVisibility(View.GONE);
                    txtName.setText("");
                }

                // Empty or missing fields hide their TextView and clear its text, so an empty
                // field leaves no gap in the card.
                if (sections.get(position).getAbout() != null && !sections.get(position).getAbout().equals("")) {
                    txtAbout.setVisibility(View.VISIBLE);
                    txtAbout.setText(Html.fromHtml(sections.get(position).getAbout().trim().replace("\n", "<br>")));
                } else {
                    txtAbout.setVisibility(View.GONE);
                    txtAbout.setText("");
                }

                if (sections.get(position).getTestimonial() != null && !sections.get(position).getTestimonial().equals("")) {
                    txtTestimonial.setVisibility(View.VISIBLE);
                    txtTestimonial.setText(Html.fromHtml(sections.get(position).getTestimonial().trim().replace("\n", "<br>")));
                } else {
                    txtTestimonial.setVisibility(View.GONE);
                    txtTestimonial.setText("");
                }
            }
            // The inflated view itself is the page key; isViewFromObject matches pages by identity
            // and destroyItem removes that same view.
            collection.addView(layout);
            return layout;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Sets context and activity before initViews, which needs them, then styles the toolbar and
     * window with the theme color.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_testimonials, container, false);

        context = getContext();
        activity = getActivity();

        Bundle bundle = getArguments();
        // Each key is read only if present, so missing values keep the defaults of an empty title
        // and section type -1.
        if (bundle != null) {
            if (bundle.get("title") != null) {
                title = bundle.getString("title", "");
            }
            if (bundle.get("section_type_id") != null) {
                sectionTypeId = bundle.getInt("section_type_id", -1);
            }
            if (bundle.get("section_id") != null) {
                int menuId = bundle.getInt("section_id", -1);
            }
        }

        initViews(view);

        typeface = helper.loadFont(Utility.FONT_NAME);
        toolbar.setBackgroundColor(Color.parseColor(helper.getPref(Utility.THEME_COLOR)));

        ((MainActivityWithSidePanel) activity).getSupportActionBar().hide();
        ((MainActivityWithSidePanel) activity).setSupportActionBar(toolbar);
        ((MainActivityWithSidePanel) activity).getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(helper.getPref(Utility.THEME_COLOR))));
        ((MainActivityWithSidePanel) activity).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        ((MainActivityWithSidePanel) activity).getSupportActionBar().setTitle(title);
        toolbarTitle.setText(title);
        toolbarTitle.setTypeface(typeface);
        toolbar.setNavigationIcon(R.drawable.ic_hamburger);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The drawer toggle runs only on API 17 and above, where layout direction can be
                // read from the locale; older devices ignore the tap.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {

                    // The side drawer opens from the right in RTL locales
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

        // Status bar coloring needs API 21; the flags let the activity draw the bar background in
        // the theme color.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor(helper.getPref(Utility.THEME_COLOR)));
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

        }

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (realm != null && !realm.isClosed()) {
            realm.close();
            realm = null;
        }
    }
}
