/*
 * Shows live Q&A sessions and lets the user ask a question about one of them. The view setup calls
 * initViews, which binds the widgets and starts the first loadPage call. loadPage pages through
 * the "q_a_session" request: more than one agenda shows a scrolling list through AgendaAdapter,
 * and exactly one shows a question form for that session. The scroll listener, the
 * swipe-to-refresh listener and the loadPage callbacks all read and reset the same paging state
 * (currentPage, totalPages, isLoading, isLastPage, agendas and agendaAdapter). The submit button
 * sends the typed text through submitQuestion as a "create_commnent" request tied to the single
 * session's agendaId.
 */
package com.torritra.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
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
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torritra.activity.LoginActivity;
import com.torritra.activity.MainActivityWithSidePanel;
import com.torritra.activity.ScheduleInfoActivity;
import com.torritra.api.ApiClient2;
import com.torritra.api.ApiCallback;
import com.torritra.adapter.AgendaAdapter;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.Utility;
import com.torritra.helper.WrapContentLinearLayoutManager;
import com.torritra.helper.NetworkUtil;
import com.torritra.helper.LoadingDialog;
import com.torritra.ifp.R;
import com.torritra.models.BodyParameterClass;
import com.torritra.models.statecall.offline.Agenda;
import com.torritra.reponsemodels.Data;
import com.torritra.reponsemodels.MainResponse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The focus listener is attached to questionEdit in initViews.
 */
public class PhotoGalleryFragment extends Fragment implements View.OnFocusChangeListener {
    private Context context;
    private Activity activity;
    private String title = "";
    private Toolbar toolbar;
    private TextView toolbarTitle;
    /**
     * multipleSessionLayout holds the agenda list and askQuestionLayout holds the single-session
     * question form; loadPage shows one of them at a time.
     */
    private RelativeLayout multipleSessionLayout, askQuestionLayout;
    private TextView nameText, emptyText;
    private LinearLayout noResultLayout, liveSessionLayout;
    private RecyclerView notesRecycler;
    private ImageView emptyImage;
    private WrapContentLinearLayoutManager layoutManager;
    private ProgressBar progressBar;
    private LoadingDialog progressDialog;
    private Button submitButton;
    private EditText questionEdit;
    private GeneralHelper helper;
    private Typeface typeface;
    private ApiClient2 apiRequester;
    private AppCompatCheckBox anonymousCheckBox;
    /**
     * The next page index to request. loadPage's success callback increments it after each page
     * that is not the last, and swipe refresh sets it back to 0.
     */
    private int currentPage = 0;
    /**
     * totalPages comes from the server's total-page count; 0 marks the data as a single last page,
     * and -1 stops the page-count check from ever ending paging. visibleThreshold is how many rows
     * before the end trigger the next load.
     */
    private int totalItemCount = 0, totalPages = 0, visibleThreshold = 1;
    /**
     * One list that keeps growing across pages. AgendaAdapter and ScheduleInfoActivity both
     * receive this same instance, so it is cleared in place and never replaced.
     */
    private List<Agenda> agendas = new ArrayList<>();
    /**
     * agendaName and agendaId are filled only when a response holds exactly one agenda. If that
     * never happens, agendaId stays "" and submitQuestion sends it as is.
     */
    private String agendaName = "", agendaId = "", cameFrom = "";
    private AgendaAdapter agendaAdapter;
    private boolean isAnonymous = false;
    private ColorStateList checkBoxTint;
    private SwipeRefreshLayout swipeRefresh;

    /**
     * Fragments are rebuilt through this no-argument constructor, so any input must travel in the
     * arguments Bundle built by newInstance.
     */
    public PhotoGalleryFragment() {
        // Required empty public constructor
    }

    /**
     * Packs the title, the caller tag and the two section ints into the arguments Bundle.
     * onCreateView reads back only "title" and "camefrom".
     */
    public static PhotoGalleryFragment newInstance(String title, String cameFrom, int section_type_id, int section_id) {
        PhotoGalleryFragment fragment = new PhotoGalleryFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("camefrom", cameFrom);
        args.putInt("section_type_id", section_type_id);
        args.putInt("section_id", section_id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public @Nullable
    View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout must hold every id that initViews looks up, or those lookups return null.
        View view = inflater.inflate(R.layout.fragment_live_session, container, false);

        // context, activity, apiRequester and helper must all be set before initViews runs,
        // because initViews uses them and starts the first network load.
        context = getContext();
        activity = getActivity();
        apiRequester = new ApiClient2(context);
        helper = new GeneralHelper(activity);
        typeface = helper.loadFont(Utility.FONT_NAME);
        if (activity != null) {
            // ADJUST_PAN moves the window instead of resizing it when the keyboard shows, and the
            // keyboard stays hidden when the screen opens.
            activity.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN |
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }

        // Status bar tinting exists only from Lollipop on. The theme colour pref must be a string
        // that Color.parseColor accepts, or the call throws.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(Color.parseColor(helper.getPref(Utility.THEME_COLOR)));
        }

        // A missing key, or one stored as null, leaves the field at its "" default, which keeps
        // later equalsIgnoreCase calls on cameFrom from hitting null.
        Bundle args = this.getArguments();
        if (args != null) {

            if (args.get("title") != null)
                title = args.getString("title", "");

            if (args.get("camefrom") != null)
                cameFrom = args.getString("camefrom", "");

        }

        Typeface typeface = helper.loadFont(Utility.FONT_NAME);
        // Must run before the toolbar code below, because it assigns toolbar and toolbarTitle.
        initViews(view);

        toolbar.setBackgroundColor(Color.parseColor(helper.getPref(Utility.THEME_COLOR)));

        ((AppCompatActivity) activity).getSupportActionBar().hide();
        ((AppCompatActivity) activity).setSupportActionBar(toolbar);
        ((AppCompatActivity) activity).getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(helper.getPref(Utility.THEME_COLOR))));
        ((AppCompatActivity) activity).getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        // An empty title falls back to "Live Session", both here and in the custom toolbarTitle
        // view below.
        if (title != null && !title.isEmpty()) {
            ((AppCompatActivity) activity).getSupportActionBar().setTitle(title);
        } else {
            ((AppCompatActivity) activity).getSupportActionBar().setTitle("Live Session");
        }

        // When the caller is the side-panel activity, the navigation icon opens the drawer; from
        // anywhere else it acts as a back button.
        if (cameFrom.equalsIgnoreCase("MainActivityWithSidePanel")) {
            toolbar.setNavigationIcon(R.drawable.ic_hamburger);
        } else {
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        }


        toolbarTitle.setText((title != null && !title.isEmpty()) ? title : "Live Session");

        toolbarTitle.setTypeface(typeface);

        // Hides the keyboard first so it does not stay open over the drawer or the previous
        // screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                helper.hideKeyboard(activity);
                // The cast to MainActivityWithSidePanel depends on the "camefrom" tag matching the
                // real host activity. Below API 17 this branch does nothing.
                if (cameFrom.equalsIgnoreCase("MainActivityWithSidePanel")) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        // The side panel opens from the right in RTL locales
                        if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
                            if (((MainActivityWithSidePanel) activity).drawerLayout.isDrawerOpen(Gravity.RIGHT))
                                ((MainActivityWithSidePanel) activity).drawerLayout.closeDrawer(Gravity.RIGHT);
                            else
                                ((MainActivityWithSidePanel) activity).drawerLayout.openDrawer(Gravity.RIGHT);

                        } else {

                            if (((MainActivityWithSidePanel) activity).drawerLayout.isDrawerOpen(Gravity.LEFT))
                                ((MainActivityWithSidePanel) activity).drawerLayout.closeDrawer(Gravity.LEFT);
                            else
                                ((MainActivityWithSidePanel) activity).drawerLayout.openDrawer(Gravity.LEFT);
                        }
                    }
                } else {
                    // Callers with any other "camefrom" value are sent back through the activity's
                    // normal back handling.
                    activity.onBackPressed();
                }
            }
        });


        // Paging runs when scrolling stops, not on every scrolled pixel. isLoading keeps a second
        // request from starting while one is in flight.
        notesRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                totalItemCount = layoutManager.getItemCount();
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                // Example: 10 items with the last visible position at 9 gives 10 <= 9 + 1, so page
                // currentPage is requested. With position 7, 10 > 8 and nothing happens.
                if (!isLastPage && !isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {

                    isLoading = true;
                    // Adds the footer row only once. The loadPage callbacks remove it again when a
                    // response or error comes back.
                    if (agendaAdapter != null && !agendaAdapter.isLoadingAdded)
                        agendaAdapter.addLoadingFooter();


                    loadPage(currentPage, "load more");

                }
            }


        });


        // Resets all paging state so the next request is page 0. agendaAdapter is set to null so
        // the next successful response builds a new adapter and puts it on the RecyclerView.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                currentPage = 0;
                totalPages = 0;
                isLastPage = false;
                isLoading = true;
                agendaAdapter = null;

                // Toasts are anchored to the first child of the activity's content view.
                ViewGroup viewGroup = (ViewGroup) activity.findViewById(android.R.id.content);
                ViewGroup toastParent = (ViewGroup) viewGroup.getChildAt(0);
                if (NetworkUtil.isNetworkAvailable(context)) {
                    helper.showToast(toastParent, "" + context.getResources().getString(R.string.syncing));
                    // The cache on apiRequester is refreshed before the reload so the new page-0
                    // request does not reuse old data. loadPage clears agendas when that page
                    // arrives.
                    apiRequester.cancelAll();
                    loadPage(currentPage, "swipe_refresh");
                } else {
                    // Offline, the spinner is stopped at once, because loadPage is never called to
                    // stop it.
                    swipeRefresh.setRefreshing(false);
                    isLoading = false;
                    helper.showToast(toastParent, context.getResources().getString(R.string.internet_err));
                }
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A logged-in user only needs non-blank text once HTML tags are stripped. A guest
                // must have ticked the anonymous box, or is sent to LoginActivity and nothing is
                // submitted.
                if (helper.getBooleanPref(Utility.IS_LOGGED_IN)) {

                    if (helper.stripHtmlTags(questionEdit.getText().toString()).trim().equalsIgnoreCase(""))
                        return;

                } else {
                    if (!isAnonymous) {
                        // FLAG_ACTIVITY_NEW_TASK is set because the launch goes through the stored
                        // context rather than an activity reference.
                        Intent in = new Intent(context, LoginActivity.class);
                        in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        in.putExtra("camefrom", "HeaderTabSingleFragment");
                        startActivity(in);
                        return;
                    } else {

                        if (helper.stripHtmlTags(questionEdit.getText().toString()).trim().equalsIgnoreCase(""))
                            return;
                    }
                }

                // The button stays unclickable until submitQuestion's success, error or offline
                // path turns it back on, which blocks duplicate submissions.
                submitButton.setClickable(false);
                helper.hideKeyboard(activity);
                // The same stripped and trimmed text that passed the empty check is the text that
                // gets sent.
                submitQuestion(agendaId, helper.stripHtmlTags(questionEdit.getText().toString()).trim());
            }
        });


        anonymousCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {


                // Only updates the field; submitQuestion reads it when building the request, and
                // the submit handler reads it to let guests post.
                isAnonymous = b;


            }
        });
        liveSessionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first agenda is the one shown in the single-session form, so the detail
                // screen opens at position 0 with the whole list passed along as Serializable.
                if (agendas != null && agendas.get(0) != null) {
                    Intent in = new Intent(context, ScheduleInfoActivity.class);
                    in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    in.putExtra("agenda_id", agendas.get(0).get_id());
                    in.putExtra("agenda_id_small", agendas.get(0).getId());
                    in.putExtra("agendaListData", (Serializable) agendas);
                    in.putExtra("position", 0);
                    in.putExtra("id", agendas.get(0).getId());
                    in.putExtra("cameFrom", "LiveSession");
                    in.putExtra("show_toolbar_icon", false);
                    context.startActivity(in);


                }

            }
        });
        return view;
    }

    /**
     * Sends the question as a "create_commnent" request: feed_id goes in feedId and the text goes
     * in comment, and is_anonymous becomes "YES" or "NO" from the checkbox. The dialog is shown
     * before the call and dismissed in every callback path.
     */
    public void submitQuestion(String feed_id, String comment) {
        if (NetworkUtil.isNetworkAvailable(context)) {
            // Errors from showing or dismissing the dialog are printed and swallowed, so they
            // never stop the request or the button from being re-enabled.
            try {
                progressDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }

            BodyParameterClass bpc = new BodyParameterClass(helper);
            bpc.feedId = feed_id;
            bpc.comment = comment;
            bpc.is_anonymous = isAnonymous ? "YES" : "NO";
            apiRequester.refreshEvent(activity, "create_commnent", bpc, new ApiCallback() {
                @Override
                public void onSuccess(MainResponse response) {
                    // Re-enabled before the response is checked, so a null or failed response
                    // still lets the user try again.
                    submitButton.setClickable(true);

                    if (response != null) {

                        // The input is cleared whether or not the status is 200. Any other status
                        // also opens an error dialog with the status code and message as strings.
                        if (response.getStatus() == 200) {
                            questionEdit.setText("");
                        } else {
                            questionEdit.setText("");
                            helper.showErrorDialog(activity, context, "" + response.getStatus(), "" + response.getMessage());
                        }
                    }

                    try {
                        progressDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String error) {
                    // The error string is not shown; the only recovery is re-enabling the button
                    // and closing the dialog.
                    submitButton.setClickable(true);
                    try {
                        progressDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            // Offline path: no request is made, so the button is re-enabled here and a connection
            // error toast is shown.
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }

            submitButton.setClickable(true);
            ViewGroup viewGroup = (ViewGroup) activity.findViewById(android.R.id.content);
            ViewGroup toastParent = (ViewGroup) viewGroup.getChildAt(0);
            helper.showToast(toastParent, "" + context.getResources().getString(R.string.internet_err));
        }
    }

    /**
     * Binds every widget, styles them with the theme colour pref, builds the checkbox tint, and
     * ends by starting the first load. It needs the typeface, helper and context fields set
     * beforehand.
     */
    public void initViews(View view) {
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbarTitle = (TextView) view.findViewById(R.id.toolbar_title);
        emptyText = view.findViewById(R.id.txtEmpty);
        emptyImage = view.findViewById(R.id.imgEmpty);
        emptyText = view.findViewById(R.id.txtEmpty);

        notesRecycler = view.findViewById(R.id.rvNotes);
        progressBar = view.findViewById(R.id.progressBar);

        swipeRefresh = view.findViewById(R.id.swipeToRefresh);

        multipleSessionLayout = view.findViewById(R.id.relMultipleLiveSession);
        askQuestionLayout = view.findViewById(R.id.relAskQuestion);

        nameText = view.findViewById(R.id.txtName);
        submitButton = view.findViewById(R.id.btnSubmit);
        questionEdit = view.findViewById(R.id.etQuestion);
        anonymousCheckBox = view.findViewById(R.id.askAnonymouslyChckBx);

        // Uses the font field loaded in onCreateView, before initViews was called.
        questionEdit.setTypeface(typeface);

        noResultLayout = view.findViewById(R.id.lin_no_search_result_found);

        liveSessionLayout = view.findViewById(R.id.linLiveSession);

        // The layout manager is kept in a field because the scroll listener reads item count and
        // last visible position from it.
        layoutManager = new WrapContentLinearLayoutManager(context);
        notesRecycler.setLayoutManager(layoutManager);

        swipeRefresh.setColorSchemeColors(Color.parseColor(helper.getPref(Utility.THEME_COLOR)));

        // SRC_IN recolours the spinner drawable with the theme colour while keeping its shape.
        progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor(helper.getPref(Utility.THEME_COLOR)), PorterDuff.Mode.SRC_IN);

        emptyImage.setImageResource(R.drawable.empty_q_a);
        emptyText.setText("");

        // Built once here and reused for every submission; it cannot be cancelled, so only the
        // callbacks close it.
        progressDialog = new LoadingDialog(context, false);
        progressDialog.setCancelable(false);

        submitButton.setBackgroundColor(Color.parseColor(helper.getPref(Utility.THEME_COLOR)));

        questionEdit.setOnFocusChangeListener(this);

        // A minus sign on a state attribute means "state not set". The first row matches unchecked
        // boxes and the second checked ones, and colors pairs with it by index: grey for
        // unchecked, theme colour for checked.
        final int[][] states = new int[][]{
                new int[]{-android.R.attr.state_checked}, // unchecked
                new int[]{android.R.attr.state_checked}  // checked
        };

        final int[] colors = new int[]{Color.parseColor("#BDBDBD"), Color.parseColor(helper.getPref(Utility.THEME_COLOR))};

        checkBoxTint = new ColorStateList(states, colors);

        // setButtonTintList is called only from Lollipop on, so older devices keep the default
        // checkbox colours.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            anonymousCheckBox.setButtonTintList(checkBoxTint);
        }

        // Any non-empty ALLOW_ANONYMOUS pref shows the box. When it is hidden, isAnonymous stays
        // false, so guests can never submit.
        if (helper.getPref(Utility.ASK_ANONYMOUS_SETTING) == null || helper.getPref(Utility.ASK_ANONYMOUS_SETTING).equalsIgnoreCase("")) {
            anonymousCheckBox.setVisibility(View.GONE);
        } else {
            anonymousCheckBox.setVisibility(View.VISIBLE);
        }

        // currentPage is still 0 here, so this is a page-0 load that clears agendas when it
        // succeeds.
        loadPage(currentPage, "onCreate");
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {

        // Loads the scale animation on every focus change.
        Animation scale = AnimationUtils.loadAnimation(context, R.anim.scale_text);

        switch (view.getId()) {
        }
    }

    /**
     * isLoading is set by the scroll and refresh listeners and cleared when a loadPage reply or
     * error arrives, or when offline. isLastPage is set from the page count in loadPage and blocks more
     * scroll loads once true.
     */
    private boolean isLoading = false;
    private boolean isLastPage = false;


    /**
     * Requests one page of agendas and updates the views from the reply. page says which page to
     * ask for, and 0 also means "replace the list". calfrom is only used in the log line.
     */
    public void loadPage(int page, String calfrom) {


        helper.log("call_from", calfrom + " Page = " + page);


        // Clears the result of an earlier empty or offline state before the new outcome decides
        // what to show.
        noResultLayout.setVisibility(View.GONE);
        emptyText.setText("");

        if (NetworkUtil.isNetworkAvailable(context)) {


            if (page == 0) {
                emptyImage.setImageResource(R.drawable.empty_q_a);
                // While the pull-to-refresh spinner is showing, the centre progress bar stays
                // hidden so two spinners are not shown.
                if (!swipeRefresh.isRefreshing())
                    progressBar.setVisibility(View.VISIBLE);
            }

            BodyParameterClass bpc = new BodyParameterClass(helper);
            // Every field is sent as a string: page number, paging flag "1", and the current time
            // in milliseconds as agenda_time.
            bpc.current_page = "" + page;
            bpc.isPaginate = "1";
            bpc.agenda_time = "" + System.currentTimeMillis();

            apiRequester.refreshEvent(activity, "q_a_session", bpc, new ApiCallback() {
                @Override
                public void onSuccess(MainResponse response) {
                    progressBar.setVisibility(View.GONE);
                    notesRecycler.setVisibility(View.VISIBLE);

                    // page is the value passed in, not currentPage, so only a page-0 reply
                    // replaces the list. Later pages append to it.
                    if (page == 0 && agendas != null)
                        agendas.clear();

                    // The footer is removed before new items are added, so it never sits in the
                    // middle of the list.
                    if (agendaAdapter != null && agendaAdapter.isLoadingAdded)
                        agendaAdapter.removeLoadingFooter();

                    swipeRefresh.setRefreshing(false);
                    isLoading = false;

                    if (response != null) {

                        if (response.getStatus() == 200) {
                            if (response.getData() != null) {
                                Data data = response.getData();

                                if (data != null) {
                                    // More than one agenda, or any agendas on a later page, shows
                                    // the list, reusing the adapter when one exists. The list and the adapter share the same
                                    // agendas instance, so notifyDataSetChanged is enough for
                                    // appended pages.
                                    if (data.getAgendas() != null && (data.getAgendas().size() > 1 || (page != 0 && !data.getAgendas().isEmpty()))) {
                                        multipleSessionLayout.setVisibility(View.VISIBLE);
                                        askQuestionLayout.setVisibility(View.GONE);
                                        swipeRefresh.setEnabled(true);
                                        agendas.addAll(data.getAgendas());
                                        if (agendaAdapter == null) {
                                            agendaAdapter = new AgendaAdapter(activity, context, agendas);
                                            notesRecycler.setAdapter(agendaAdapter);
                                        } else {
                                            agendaAdapter.notifyDataSetChanged();
                                        }
                                        isLoading = false;
                                    } else if (data.getAgendas() != null && data.getAgendas().size() == 1) {
                                        multipleSessionLayout.setVisibility(View.GONE);
                                        askQuestionLayout.setVisibility(View.VISIBLE);
                                        swipeRefresh.setEnabled(false);
                                        agendas.addAll(data.getAgendas());
                                        Agenda ag = data.getAgendas().get(0);
                                        if (ag != null) {
                                            if (ag.getName() != null && !ag.getName().isEmpty())
                                                agendaName = ag.getName();

                                            if (ag.get_id() != null && !ag.get_id().isEmpty())
                                                agendaId = ag.get_id();

                                            if (agendaName != null) {
                                                nameText.setTypeface(typeface);
                                                nameText.setText(agendaName);
                                            }

                                        }

                                    } else {
                                        // A null or empty agenda list still shows the list layout.
                                        // The empty-state check further down then shows the
                                        // no-result view.
                                        multipleSessionLayout.setVisibility(View.VISIBLE);
                                        askQuestionLayout.setVisibility(View.GONE);
                                        swipeRefresh.setEnabled(true);
                                    }

                                    // totalPages is reset on page 0 so a reply without a page
                                    // count is treated as having a single page.
                                    if (page == 0)
                                        totalPages = 0;

                                    if (data.getTotalPages() != null)
                                        totalPages = data.getTotalPages();

                                    // The check compares against the field currentPage, not page.
                                    // Example: totalPages 3 with currentPage 0 moves to 1, then 2;
                                    // at 2, 3 - 1 == 2, so isLastPage is set. totalPages 0 ends
                                    // paging at once, and -1 never ends it here.
                                    if (totalPages == 0 || (totalPages != -1 && ((totalPages - 1) == currentPage))) {
                                        isLastPage = true;
                                    } else {
                                        currentPage++;
                                        isLastPage = false;
                                    }

                                }

                            }

                        } else {
                            // A non-200 reply leaves the paging state as it was and shows the
                            // status and message in a dialog.
                            helper.showErrorDialog(activity, context, response.getStatus() + "", response.getMessage() + "");
                        }


                        // Runs after every non-null reply, including non-200 ones, so an empty
                        // list always ends in the no-result view.
                        if (agendas == null || (agendas != null && agendas.size() == 0)) {
                            notesRecycler.setVisibility(View.GONE);
                            noResultLayout.setVisibility(View.VISIBLE);
                        } else {
                            notesRecycler.setVisibility(View.VISIBLE);
                            noResultLayout.setVisibility(View.GONE);
                        }

                    }

                }

                @Override
                public void onError(String error) {
                    // The error only goes to the log. The views are rebuilt from whatever agendas
                    // already holds.
                    helper.log("Error_note_list", error + "");
                    isLoading = false;
                    progressBar.setVisibility(View.GONE);


                    swipeRefresh.setRefreshing(false);

                    if (agendaAdapter != null && agendaAdapter.isLoadingAdded)
                        agendaAdapter.removeLoadingFooter();


                    if (agendas == null || (agendas != null && agendas.size() == 0)) {
                        notesRecycler.setVisibility(View.GONE);
                        noResultLayout.setVisibility(View.VISIBLE);
                    } else {
                        noResultLayout.setVisibility(View.GONE);

                        // One agenda already loaded keeps the question form and returns early,
                        // skipping the list layout reset below.
                        if (agendas.size() == 1) {
                            multipleSessionLayout.setVisibility(View.GONE);
                            askQuestionLayout.setVisibility(View.VISIBLE);
                            swipeRefresh.setEnabled(false);
                            return;
                        } else
                            notesRecycler.setVisibility(View.VISIBLE);

                    }


                    // Reached when the list is empty or has several agendas, and brings back the
                    // list layout with pull-to-refresh on.
                    multipleSessionLayout.setVisibility(View.VISIBLE);
                    askQuestionLayout.setVisibility(View.GONE);
                    swipeRefresh.setEnabled(true);


                }
            });

        } else {

            // Offline: no request is made, so the spinners and the loading footer are cleared
            // here.
            progressBar.setVisibility(View.GONE);
            swipeRefresh.setRefreshing(false);
            isLoading = false;
            if (agendaAdapter != null && agendaAdapter.isLoadingAdded)
                agendaAdapter.removeLoadingFooter();
            // A first-page load has nothing to show, so the no-result area shows the connection
            // error text and image. Later pages keep the list already on screen.
            if (page == 0) {
                notesRecycler.setVisibility(View.GONE);
                multipleSessionLayout.setVisibility(View.VISIBLE);
                askQuestionLayout.setVisibility(View.GONE);

                emptyText.setText(activity.getResources().getString(R.string.internet_err));
                emptyImage.setImageResource(R.drawable.internet);

                noResultLayout.setVisibility(View.VISIBLE);
            } else {
                emptyText.setText("");
            }
        }


    }

}
