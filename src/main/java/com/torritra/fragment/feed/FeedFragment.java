/*
 * Lists polls in a paged RecyclerView, keeps them in step with socket events and upload callbacks,
 * and hosts a full-screen dialog for composing a poll. onCreateView reads the launch arguments,
 * registers this instance in the static listener fields and wires paging and pull-to-refresh.
 * onResume then starts the first loadPolls, whose callback rebuilds feedList, stores feature
 * switches and chooses between the list and the empty state. After a first-page response, feedList
 * holds a placeholder at index 0, so new polls go to index 1. Submitting the dialog saves a
 * pending post and passes it to addUploadingFeed, which shows it at once.
 */
package com.torritra.fragment.feed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.torritra.activity.CreateFeedPostActivity;
import com.torritra.activity.MainActivityWithSidePanel;
import com.torritra.activity.ScheduleLivePollActivity;
import com.torritra.adapter.FeedAdapter;
import com.torritra.adapter.SuggestionAdapter;
import com.torritra.api.ApiCallback;
import com.torritra.api.ApiClient;
import com.torritra.api.ApiClient2;
import com.torritra.helper.CircularImageView;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.HashTagAutoCompleteTextView;
import com.torritra.helper.NetworkUtil;
import com.torritra.helper.PostStorage;
import com.torritra.helper.Utility;
import com.torritra.helper.WrapContentLinearLayoutManager;
import com.torritra.ifp.R;
import com.torritra.interfaces.FeedActionListener;
import com.torritra.interfaces.FeedActionListener2;
import com.torritra.interfaces.FeedHostListener;
import com.torritra.interfaces.FeedPostListener;
import com.torritra.interfaces.FeedUpdateListener;
import com.torritra.interfaces.FeedsLoadListener;
import com.torritra.models.BodyParameterClass;
import com.torritra.reponsemodels.CommunityFunctionality;
import com.torritra.reponsemodels.Data;
import com.torritra.reponsemodels.Feed;
import com.torritra.reponsemodels.MainResponse;
import com.torritra.reponsemodels.Option;
import com.torritra.reponsemodels.PollResult;
import com.torritra.reponsemodels.Post;
import com.torritra.reponsemodels.ProfilePictures;
import com.torritra.reponsemodels.SelectedOption;
import com.torritra.reponsemodels.UserId;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.commons.lang3.StringEscapeUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements every feed callback interface itself. Other screens reach it through the static
 * fields below rather than a direct reference, so whichever instance last ran onCreateView
 * receives adapter actions, socket events, uploads and load notices.
 */
public class FeedFragment extends Fragment implements FeedUpdateListener, FeedHostListener, FeedActionListener,
        FeedPostListener, View.OnFocusChangeListener, FeedActionListener2, FeedsLoadListener {
    /**
     * Each of these five statics is assigned this instance in onCreateView and is cleared in
     * onDestroy while it still refers to this instance, so a newer instance replaces an older one
     * as the target.
     */
    public static FeedUpdateListener feedUpdateListener;
    public static FeedActionListener feedActionListener;
    public static FeedHostListener feedHostListener;
    public static FeedPostListener feedPostListener;
    public static FeedsLoadListener feedsLoadListener;
    /**
     * Question field of the create-poll dialog, with hashtag suggestions. It is bound in
     * showCreatePollDialog, so it is null until the dialog has opened once, and each reopening
     * rebinds it to the new dialog.
     */
    private HashTagAutoCompleteTextView createPostEdit;
    /**
     * Dialog views bound in showCreatePollDialog; the four date and time labels are read back as
     * text when the poll is submitted.
     */
    TextView userNameTextView, startDateText, startTimeText, closeDateText, closeTimeText, createPollTitleText;
    DatePicker pollDatePicker;
    TimePicker pollTimePicker;
    ImageView userProfileImageView;
    LinearLayout pollImageBgLayout, immediatelyLayout;
    /**
     * Ten option inputs of the poll dialog. Each one's text, with tags stripped and trimmed, is
     * tracked in pollOptionTexts under its number as a string key.
     */
    EditText pollOption1Edit, pollOption2Edit, pollOption3Edit, pollOption4Edit, pollOption5Edit, pollOption6Edit,
            pollOption7Edit, pollOption8Edit, pollOption9Edit, pollOption10Edit;
    TextInputLayout pollOption1Layout, pollOption2Layout, pollOption3Layout, pollOption4Layout, pollOption5Layout,
            pollOption6Layout, pollOption7Layout, pollOption8Layout, pollOption9Layout, pollOption10Layout;
    Context context;
    AppCompatCheckBox immediatelyCheckBox, multipleCheckBox, otherCheckBox;
    GeneralHelper generalHelper;
    /**
     * Paired underline views for the question and for each option: onFocusChange shows the active
     * view of the focused field and hides its inactive one.
     */
    View questionInactiveView, questionActiveView, option1InactiveView, option1ActiveView, option2InactiveView, option2ActiveView,
            option3InactiveView, option3ActiveView, option4InactiveView, option4ActiveView, option5InactiveView, option5ActiveView,
            option6InactiveView, option6ActiveView, option7InactiveView, option7ActiveView, option8InactiveView, option8ActiveView,
            option9InactiveView, option9ActiveView, option10InactiveView, option10ActiveView;
    /**
     * Rows for options two to ten. A focus change on option N makes row N+1 visible, so the form
     * grows one row at a time.
     */
    RelativeLayout option2Container, option3Container, option4Container, option5Container, option6Container, option7Container,
            option8Container, option9Container, option10Container;
    Button pollCancelButton, pollSubmitButton;
    /**
     * Total item count of the layout manager, refreshed on each scroll state change before the
     * load-more test.
     */
    private int totalItemCount;
    private SwipeRefreshLayout swipeRefreshLayout;
    private AppBarLayout appBarLayout;
    private Toolbar toolbar;
    private TextView emptyTextView, toolbarTitleView;
    private ImageView emptyImageView, createPollButtonView;
    private CircularImageView profileImageView;
    private ImageView imageUploadIcon;
    private ImageView videoUploadIcon;
    private CardView createPostCard;
    private LinearLayout noSearchResultLayout, noDataLayout;
    private RelativeLayout feedFragmentLayout, createPostLayout;
    private ProgressBar progressBar;
    private RecyclerView feedRecyclerView;
    private FeedAdapter feedAdapter;
    private WrapContentLinearLayoutManager feedLayoutManager;
    /**
     * totalPages holds the server's page count for the current feed, and zero means paging stops
     * after the current response. tagPageNumber is the page sent when custom tags are requested.
     */
    private int themeColor, tagPageNumber = 0, totalPages = 0;
    /**
     * Replaced with a fresh list at the start of each loadCustomTags call, then filled with
     * hash-prefixed tag names from the response.
     */
    private ArrayList<String> customTagList = new ArrayList<>();
    private SuggestionAdapter hashTagAdapter;
    private ImageView introduceIcon;
    private LinearLayout createPostLinearLayout;
    private TextView tellUsTextView;
    private LinearLayout imageBgLayout;
    private ApiClient2 feedApiClient;
    /**
     * Maps option numbers "1" to "10" to their non-empty stripped text. Its size is the count of
     * filled options that the submit gate compares with two. A new map is made every time the
     * dialog opens.
     */
    HashMap<String, String> pollOptionTexts = new HashMap<>();
    /**
     * Load-more fires when the last visible position is within this many items of the end. With 20
     * items and last visible position 15, the test 20 <= 15 + 5 holds and the next page is
     * requested.
     */
    private int loadMoreThreshold = 5;
    /**
     * isLoading blocks duplicate page requests while one is in flight. isLastPage stops the scroll
     * listener from asking for more. firstResume makes onResume start the first load once per
     * instance.
     */
    private boolean isLastPage = false, isLoading = false, firstResume = true;
    /**
     * Zero-based number of the page the next load-more request asks for. The load callback
     * advances it, and refresh and the first resume reset it.
     */
    private int currentPage = 0;
    /**
     * Rows shown by the adapter. After a first-page response, index 0 is a placeholder item and
     * polls follow from index 1. The same list object is handed to each FeedAdapter built here,
     * and every change is followed by an adapter notify call.
     */
    private List<Feed> feedList = new ArrayList<>();
    /**
     * Locally stored posts for the current owner. Pull-to-refresh reloads them to see whether any
     * is still being posted.
     */
    private List<Post> postList = new ArrayList<>();
    private Animation itemAnimation;
    private String screenTitle = "";
    private String cameFrom = "";
    private Activity activity;
    /**
     * Inputs to the submit gate of the poll dialog. isImmediate, isMultiple and isOther are always
     * set together, first in showCreatePollDialog and then by the immediately checkbox listener.
     * hasPollQuestion follows the question text.
     */
    boolean hasPollQuestion = false, isImmediate = false, isMultiple = false, isOther = false, isCloseDateSet = false, isCloseTimeSet = false;
    /**
     * Date and time strings compared by parseDateTime, which expects dd/MM/yyyy and HH:mm.
     * All four are emptied each time the dialog opens.
     */
    String startDate = "", startTime = "", endDate = "", endTime = "";
    /**
     * Taken from the agenda_id argument. It is sent as the request's sessionId when the screen was
     * opened for session polls.
     */
    private String agendaId = "";
    /**
     * Session of the last poll event. It is reset to empty on every created or result event and
     * read by the UI-thread filter that decides whether a new poll belongs on this screen.
     */
    private String sessionId = "";
    /**
     * Local store of pending posts, written on submit with an upload id and the owner id.
     */
    private PostStorage feedDbHelper;

    /**
     * Packs the launch arguments that onCreateView reads back. An empty cameFrom means the
     * fragment is embedded, without its own toolbar or options menu.
     */
    public static FeedFragment newInstance(String title, String cameFrom, int sectionTypeId, int sectionId) {
        FeedFragment fragmentFirst = new FeedFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("camefrom", cameFrom);
        args.putInt("section_type_id", sectionTypeId);
        args.putInt("section_id", sectionId);
        fragmentFirst.setArguments(args);
        return fragmentFirst;
    }

    /**
     * Same as newInstance plus agenda_id, which loadPolls sends as the session id when cameFrom is
     * ScheduleLivePoll.
     */
    public static FeedFragment newInstanceWithAgenda(String title, String cameFrom, int sectionTypeId, int sectionId, String agenda_id) {
        FeedFragment fragmentFirst = new FeedFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("camefrom", cameFrom);
        args.putInt("section_type_id", sectionTypeId);
        args.putInt("section_id", sectionId);
        args.putString("agenda_id", agenda_id);
        fragmentFirst.setArguments(args);
        return fragmentFirst;
    }

    /**
     * Requests one page of polls and merges it into feedList. Offline, it shows the internet
     * message and keeps any existing rows. Online, the callback rebuilds the list on page 0,
     * stores feature switches, appends feeds, advances paging and finally chooses between the list
     * and the empty state.
     */
    private void loadPolls(final int page, String source) {
        String request;

        // Empty-state views are hidden and the message is cleared first, so each load starts from
        // a neutral screen and decides again once it finishes.
        noSearchResultLayout.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.GONE);
        emptyTextView.setText("");
        if (NetworkUtil.isNetworkAvailable(context)) {
            emptyImageView.setImageResource(R.drawable.event_feed_empty_icon);
            // The full-screen spinner appears only for a first page that was not started by
            // pull-to-refresh, which has its own indicator. Later pages rely on the adapter's
            // loading footer.
            if (page == 0 && !swipeRefreshLayout.isRefreshing()) {
                progressBar.setVisibility(View.VISIBLE);
            }
            BodyParameterClass msgPollParam = new BodyParameterClass(generalHelper);
            msgPollParam.current_page = "" + page;
            msgPollParam.selected_feed = "POLLS";
            // Session-poll screens call a different endpoint and pass agendaId as sessionId. Every
            // other screen uses the general feed endpoint with selected_feed POLLS.
            if (cameFrom.equalsIgnoreCase("ScheduleLivePoll")) {
                msgPollParam.sessionId = agendaId;
                request = "paginate_session_poll";
            } else
                request = "paginate_feed";
            feedApiClient.refreshEvent(activity, request, msgPollParam, new ApiCallback() {
                @Override
                public void onSuccess(final MainResponse response) {
                    progressBar.setVisibility(View.GONE);
                    feedRecyclerView.setVisibility(View.VISIBLE);
                    // A first-page response starts the list over and puts the placeholder at index
                    // 0: HEADER when embedded, UNKNOWN on a titled screen. Every later check that
                    // treats a size of one as empty relies on this row.
                    if (page == 0 && feedList != null && response != null && response.getStatus() == 200 && response.getData() != null) {
                        feedList.clear();
                        Feed feed = new Feed();
                        feed.setFeedType(cameFrom.equals("") ? "HEADER" : "UNKNOWN");
                        feedList.add(feed);
                    }
                    // The footer added by the scroll listener is taken off before new rows are
                    // appended, so it never sits between pages.
                    if (feedAdapter != null && feedAdapter.isLoaderVisible) {
                        feedAdapter.removeLoadingItem();
                    }
                    // The pull indicator stops and isLoading is cleared for any response, including
                    // one that carries an error status.
                    swipeRefreshLayout.setRefreshing(false);
                    isLoading = false;
                    if (response != null) {
                        if (response.getStatus() == 200) {
                            if (response.getData() != null) {
                                System.out.println("Something with forgot pwd response - " + response.getStatus());
                                Data data = response.getData();
                                if (data != null) {
                                    // The stored role is overwritten only by a non-empty value, so
                                    // a response without a role keeps the earlier one.
                                    if (data.getUserRole() != null && !data.getUserRole().equalsIgnoreCase("")) {
                                        generalHelper.saveEncryptedString(Utility.KEY_USER_ROLE, data.getUserRole());
                                    }
                                    // On page 0 every feature switch is first reset to YES. Each
                                    // is then set to the server's value only where that value is
                                    // NO in any letter case, so a missing block or any other value
                                    // leaves the feature enabled. Example: POLL "no" stores "no",
                                    // and updateFunctionalityVisibility, which compares ignoring
                                    // case, hides the poll button.
                                    if (page == 0) {
                                        generalHelper.saveEncryptedString("agenda_functionality", "YES");
                                        generalHelper.saveEncryptedString("poll_functionality", "YES");
                                        generalHelper.saveEncryptedString("post_functionality", "YES");
                                        generalHelper.saveEncryptedString("vote_functionality", "YES");
                                        generalHelper.saveEncryptedString("comment_functionality", "YES");
                                        generalHelper.saveEncryptedString("photo_functionality", "YES");
                                        generalHelper.saveEncryptedString("video_functionality", "YES");
                                        generalHelper.saveEncryptedString("intro_functionality", "YES");
                                        if (data.getCommunityFunctionality() != null) {
                                            CommunityFunctionality functionality = data.getCommunityFunctionality();
                                            if (functionality.getAGENDA() != null && functionality.getAGENDA().equalsIgnoreCase("NO"))
                                                generalHelper.saveEncryptedString("agenda_functionality", functionality.getAGENDA());
                                            if (functionality.getPOLL() != null && functionality.getPOLL().equalsIgnoreCase("NO"))
                                                generalHelper.saveEncryptedString("poll_functionality", functionality.getPOLL());
                                            if (functionality.getPOST() != null && functionality.getPOST().equalsIgnoreCase("NO"))
                                                generalHelper.saveEncryptedString("post_functionality", functionality.getPOST());
                                            if (functionality.getVOTE() != null && functionality.getVOTE().equalsIgnoreCase("NO"))
                                                generalHelper.saveEncryptedString("vote_functionality", functionality.getVOTE());
                                            if (functionality.getCOMMENT() != null && functionality.getCOMMENT().equalsIgnoreCase("NO"))
                                                generalHelper.saveEncryptedString("comment_functionality", functionality.getCOMMENT());
                                            if (functionality.getPHOTO() != null && functionality.getPHOTO().equalsIgnoreCase("NO"))
                                                generalHelper.saveEncryptedString("photo_functionality", functionality.getPHOTO());
                                            if (functionality.getVIDEO() != null && functionality.getVIDEO().equalsIgnoreCase("NO"))
                                                generalHelper.saveEncryptedString("video_functionality", functionality.getVIDEO());
                                            if (functionality.getINTRO() != null && functionality.getINTRO().equalsIgnoreCase("NO"))
                                                generalHelper.saveEncryptedString("intro_functionality", functionality.getINTRO());
                                        }
                                        // Applies the switches just stored to the create-post
                                        // icons and refreshes the options menu.
                                        updateFunctionalityVisibility();
                                    }
                                    // The adapter is created on the first page that brings feeds
                                    // and reused for later pages.
                                    if (data.getFeeds() != null && data.getFeeds().size() > 0) {
                                        feedList.addAll(data.getFeeds());
                                        if (feedAdapter == null) {
                                            feedAdapter = new FeedAdapter(feedList, activity, context,
                                                    "POLLS", "", "PollsEventFeedFragment");
                                            feedRecyclerView.setAdapter(feedAdapter);
                                        } else {
                                            feedAdapter.notifyItemRangeInserted(feedList.size() - data.getFeeds().size(), data.getFeeds().size());
                                        }
                                        // isLoading was already cleared when the response arrived.
                                        isLoading = false;
                                    } else if (page == 0 && feedAdapter == null) {
                                        // An empty first page still gets an adapter so the
                                        // placeholder row is attached. If an adapter already
                                        // exists, it is simply refreshed.
                                        feedAdapter = new FeedAdapter(feedList, activity, context,
                                                "POLLS", "", "PollsEventFeedFragment");
                                        feedRecyclerView.setAdapter(feedAdapter);
                                    } else if (page == 0 && feedAdapter != null)
                                        feedAdapter.notifyDataSetChanged();

                                    // totalPages is cleared on page 0 and then taken from the
                                    // response when it carries one, so an earlier feed's count
                                    // cannot carry into a fresh load.
                                    if (page == 0)
                                        totalPages = 0;
                                    if (data.getTotalPages() != null)
                                        totalPages = data.getTotalPages();
                                    // Paging advances the currentPage field, not the requested
                                    // page. With totalPages 3: after page 0, 2 != 0 so currentPage
                                    // becomes 1. After page 1, it becomes 2. After page 2, 2 == 2
                                    // sets isLastPage. A totalPages of 0 ends paging at once.
                                    if (totalPages == 0)
                                        isLastPage = true;
                                    else if ((totalPages - 1) != currentPage) {
                                        currentPage += 1;
                                        isLastPage = false;
                                    } else
                                        isLastPage = true;
                                }
                            }
                        } else
                            generalHelper.showErrorDialog(activity, context, "" + response.getStatus(),
                                    "" + response.getMessage());
                    }
                    // A size above one means at least one poll besides the placeholder. Otherwise
                    // the empty state shows, with the create-post card only when embedded.
                    if (feedList != null && feedList.size() > 1) {
                        feedRecyclerView.setVisibility(View.VISIBLE);
                        createPostLayout.setVisibility(View.GONE);
                        noSearchResultLayout.setVisibility(View.GONE);
                        noDataLayout.setVisibility(View.GONE);
                    } else {
                        feedRecyclerView.setVisibility(View.GONE);
                        if (cameFrom.equals("")) createPostLayout.setVisibility(View.VISIBLE);
                        else createPostLayout.setVisibility(View.GONE);
                        noSearchResultLayout.setVisibility(View.VISIBLE);
                        noDataLayout.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onError(String error) {
                    progressBar.setVisibility(View.GONE);
                    isLoading = false;
                    swipeRefreshLayout.setRefreshing(false);
                    if (feedAdapter != null && feedAdapter.isLoaderVisible) {
                        feedAdapter.removeLoadingItem();
                    }
                    // On failure, rows stay visible when the list has any entry or this was a
                    // later page, so a failed load-more never blanks existing polls. && binds
                    // tighter than ||, which makes the test (non-null and non-empty) or (page not
                    // zero).
                    if (feedList != null && feedList.size() != 0 || page != 0) {
                        feedRecyclerView.setVisibility(View.VISIBLE);
                        noDataLayout.setVisibility(View.GONE);
                        createPostLayout.setVisibility(View.GONE);
                        noSearchResultLayout.setVisibility(View.GONE);
                    } else {
                        feedRecyclerView.setVisibility(View.GONE);
                        if (cameFrom.equals("")) createPostLayout.setVisibility(View.VISIBLE);
                        else createPostLayout.setVisibility(View.GONE);
                        noSearchResultLayout.setVisibility(View.VISIBLE);
                        noDataLayout.setVisibility(View.VISIBLE);
                    }
                }
            });
        } else {
            // Offline path: the message and icon switch to the internet error. When rows already
            // exist, the message is cleared again and the list stays.
            emptyTextView.setText(activity.getResources().getString(R.string.internet_err));
            emptyImageView.setImageResource(R.drawable.internet);
            progressBar.setVisibility(View.GONE);
            swipeRefreshLayout.setRefreshing(false);
            isLoading = false;
            if (feedAdapter != null && feedAdapter.isLoaderVisible) {
                feedAdapter.removeLoadingItem();
            }
            if (feedList != null && feedList.size() != 0) {
                emptyTextView.setText("");
                feedRecyclerView.setVisibility(View.VISIBLE);
                noDataLayout.setVisibility(View.GONE);
                createPostLayout.setVisibility(View.GONE);
                noSearchResultLayout.setVisibility(View.GONE);
            } else {
                feedRecyclerView.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
                if (cameFrom.equals("")) createPostLayout.setVisibility(View.VISIBLE);
                else createPostLayout.setVisibility(View.GONE);
                noSearchResultLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Turns the feature preferences into visibility. Each icon first follows its own switch, and
     * the blocks below then override whole combinations. Example: poll NO, photo on, and video and
     * intro NO hides every icon, yet the row stays visible because not all five switches are NO.
     */
    public void updateFunctionalityVisibility() {
        if (!generalHelper.getPref("photo_functionality").equalsIgnoreCase("NO"))
            imageUploadIcon.setVisibility(View.VISIBLE);
        else
            imageUploadIcon.setVisibility(View.GONE);
        if (!generalHelper.getPref("video_functionality").equalsIgnoreCase("NO"))
            videoUploadIcon.setVisibility(View.VISIBLE);
        else
            videoUploadIcon.setVisibility(View.GONE);
        if (!generalHelper.getPref("intro_functionality").equalsIgnoreCase("NO"))
            introduceIcon.setVisibility(View.VISIBLE);
        else
            introduceIcon.setVisibility(View.GONE);
        if (!generalHelper.getPref("poll_functionality").equalsIgnoreCase("NO"))
            createPollButtonView.setVisibility(View.VISIBLE);
        else
            createPollButtonView.setVisibility(View.GONE);
        // First combined case: polls are allowed but photo, video and intro are all NO, which
        // hides even the poll button.
        if (!generalHelper.getPref("poll_functionality").equalsIgnoreCase("NO")) {
            if (generalHelper.getPref("photo_functionality").equalsIgnoreCase("NO") &&
                    generalHelper.getPref("video_functionality").equalsIgnoreCase("NO") &&
                    generalHelper.getPref("intro_functionality").equalsIgnoreCase("NO")) {
                createPollButtonView.setVisibility(View.GONE);
                imageUploadIcon.setVisibility(View.GONE);
                introduceIcon.setVisibility(View.GONE);
                videoUploadIcon.setVisibility(View.GONE);
            }
        }
        // This block and the next two cover polls disabled with exactly one of photo, video or
        // intro still on; each case hides all four icons.
        if (generalHelper.getPref("poll_functionality").equalsIgnoreCase("NO")) {
            if (!generalHelper.getPref("photo_functionality").equalsIgnoreCase("NO") &&
                    generalHelper.getPref("video_functionality").equalsIgnoreCase("NO") &&
                    generalHelper.getPref("intro_functionality").equalsIgnoreCase("NO")) {
                createPollButtonView.setVisibility(View.GONE);
                imageUploadIcon.setVisibility(View.GONE);
                introduceIcon.setVisibility(View.GONE);
                videoUploadIcon.setVisibility(View.GONE);
            }
        }
        if (generalHelper.getPref("poll_functionality").equalsIgnoreCase("NO")) {
            if (generalHelper.getPref("photo_functionality").equalsIgnoreCase("NO") &&
                    !generalHelper.getPref("video_functionality").equalsIgnoreCase("NO") &&
                    generalHelper.getPref("intro_functionality").equalsIgnoreCase("NO")) {
                createPollButtonView.setVisibility(View.GONE);
                imageUploadIcon.setVisibility(View.GONE);
                introduceIcon.setVisibility(View.GONE);
                videoUploadIcon.setVisibility(View.GONE);
            }
        }
        if (generalHelper.getPref("poll_functionality").equalsIgnoreCase("NO")) {
            if (generalHelper.getPref("photo_functionality").equalsIgnoreCase("NO") &&
                    generalHelper.getPref("video_functionality").equalsIgnoreCase("NO") &&
                    !generalHelper.getPref("intro_functionality").equalsIgnoreCase("NO")) {
                createPollButtonView.setVisibility(View.GONE);
                imageUploadIcon.setVisibility(View.GONE);
                introduceIcon.setVisibility(View.GONE);
                videoUploadIcon.setVisibility(View.GONE);
            }
        }
        // The whole create row disappears only when post is NO as well as the other four; the post
        // switch affects nothing else here.
        if (generalHelper.getPref("poll_functionality").equalsIgnoreCase("NO") &&
                generalHelper.getPref("post_functionality").equalsIgnoreCase("NO") &&
                generalHelper.getPref("photo_functionality").equalsIgnoreCase("NO") &&
                generalHelper.getPref("video_functionality").equalsIgnoreCase("NO") &&
                generalHelper.getPref("intro_functionality").equalsIgnoreCase("NO"))
            createPostLinearLayout.setVisibility(View.GONE);
        else
            createPostLinearLayout.setVisibility(View.VISIBLE);
        // Rebuilds the options menu so onCreateOptionsMenu re-reads poll_functionality.
        activity.invalidateOptionsMenu();
    }

    /**
     * Puts a new feed directly under the placeholder at index 1. The list must already hold at
     * least one entry, because add(1, ...) on an empty list throws IndexOutOfBoundsException. The
     * empty state is hidden whatever the list size.
     */
    @Override
    public void addFeed(Feed feed) {
        feedList.add(1, feed);
        if (feedAdapter != null)
            feedAdapter.notifyItemInserted(1);
        feedRecyclerView.setVisibility(View.VISIBLE);
        createPostLayout.setVisibility(View.GONE);
        noSearchResultLayout.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.GONE);
    }

    /**
     * Replaces the entry whose id matches the given feed, searching from index 1 so the
     * placeholder is never replaced, and stops at the first match. The data change happens on the
     * calling thread, and the adapter is notified on the UI thread.
     */
    @Override
    public void onFeedUpdated(final int position, Feed feed) {
        try {
            for (int i = 0; i < feedList.size(); i++) {
                if (i != 0 && feedList.get(i).getId() != null && feedList.get(i).getId().equalsIgnoreCase(feed.getId())) {
                    if (feedList.get(i) != null) {
                        feedList.set(i, feed);
                    }
                    final int finalI = i;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (feedAdapter != null)
                                feedAdapter.notifyItemChanged(finalI);
                        }
                    });
                    break;
                }
            }
        } catch (Exception e) {
            // Any exception during the search is printed and swallowed, and callers get no signal.
            e.printStackTrace();
        }
    }

    /**
     * Dispatches three socket events. A created poll is rebuilt from JSON and inserted, a result
     * event updates the vote values of a listed poll, and a deleted event removes it. Parsing runs
     * on the calling thread, and adapter work is posted to the UI thread.
     */
    @Override
    public void onSocketEvent(String event, final JSONObject response) {
        // Every field missing from the payload is stored as an empty string or an empty map rather
        // than left unset.
        if (event.equalsIgnoreCase(Utility.POLL_CREATED)) {
            final Feed feed = new Feed();
            // Cleared before parsing so a payload without session_id counts as sessionless. A
            // value of "0" is treated the same way.
            sessionId = "";
            if (response != null) {
                if (response.has("response")) {
                    try {
                        JSONObject jsonObject = response.getJSONObject("response");
                        if (jsonObject.has("_id"))
                            feed.setId(jsonObject.getString("_id"));
                        else
                            feed.setId("");
                        if (jsonObject.has("session_id")) {
                            sessionId = jsonObject.getString("session_id");
                            if (sessionId.equalsIgnoreCase("0"))
                                sessionId = "";
                        }
                        if (jsonObject.has("pollQuestionLang")) {
                            // Gson decodes the nested object into an untyped HashMap.
                            feed.setPollQuestionLang(new Gson().fromJson(jsonObject.getJSONObject("pollQuestionLang").toString(), HashMap.class));
                        } else {
                            feed.setPollQuestionLang(new HashMap<String, String>());
                        }
                        if (jsonObject.has("pollQuestion"))
                            feed.setPollQuestion(jsonObject.getString("pollQuestion"));
                        else
                            feed.setPollQuestion("");
                        if (jsonObject.has("pollStartMilli"))
                            feed.setPollStartMilli(jsonObject.getString("pollStartMilli"));
                        else
                            feed.setPollStartMilli("");
                        if (jsonObject.has("pollEndMilli"))
                            feed.setPollEndMilli(jsonObject.getString("pollEndMilli"));
                        else
                            feed.setPollEndMilli("");
                        // The creation time is the local clock at receipt, not a value from the
                        // payload.
                        feed.setLocalCreatedAt(String.valueOf(generalHelper.getCurrentTime()));
                        if (jsonObject.has("feedType"))
                            feed.setFeedType(jsonObject.getString("feedType"));
                        else
                            feed.setFeedType("");
                        if (jsonObject.has("pollType"))
                            feed.setPollType(jsonObject.getString("pollType"));
                        else
                            feed.setPollType("");
                        if (jsonObject.has("likes"))
                            feed.setLikes(jsonObject.getString("likes"));
                        else
                            feed.setLikes("");
                        if (jsonObject.has("commentCount"))
                            feed.setCommentCount(jsonObject.getString("commentCount"));
                        else
                            feed.setCommentCount("");
                        // Author block: the id and names default to empty strings. When
                        // profilePictures is absent, the user still gets an empty ProfilePictures
                        // object.
                        if (jsonObject.has("userId")) {
                            JSONObject userJson = jsonObject.getJSONObject("userId");
                            UserId user = new UserId();
                            ProfilePictures picture = new ProfilePictures();
                            if (userJson.has("_id")) {
                                user.setId(userJson.getString("_id"));
                                userJson.getString("_id");
                            } else
                                user.setId("");
                            if (userJson.has("firstName"))
                                user.setFirstName(userJson.getString("firstName"));
                            else
                                user.setFirstName("");
                            if (userJson.has("lastName"))
                                user.setLastName(userJson.getString("lastName"));
                            else
                                user.setLastName("");
                            if (userJson.has("profilePictures")) {
                                JSONObject pictureJson = userJson.getJSONObject("profilePictures");
                                if (pictureJson.has("thumb"))
                                    picture.setThumb(pictureJson.getString("thumb"));
                                else
                                    picture.setThumb("");
                                // The payload key is spelled orignal, matching the model's setter.
                                if (pictureJson.has("orignal"))
                                    picture.setOrignal(pictureJson.getString("orignal"));
                                else
                                    picture.setOrignal("");
                            }
                            user.setProfilePictures(picture);
                            feed.setUserId(user);
                        }
                        // Builds the option list and a parallel selectedOptions list of the same
                        // length. Each option gets a SelectedOption, which is filled only when the
                        // selectedOptions object has an entry for that option id. Example: options
                        // a and b with selectedOptions {b: 1} give [empty, (b, 1)].
                        if (jsonObject.has("option")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("option");
                            JSONObject selectedOptionsJson;
                            List<SelectedOption> selectedOptions = new ArrayList<>();
                            List<Option> optionList = new ArrayList<>();
                            if (jsonObject.has("selectedOptions"))
                                selectedOptionsJson = jsonObject.getJSONObject("selectedOptions");
                            else
                                selectedOptionsJson = new JSONObject();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject optionJson = jsonArray.getJSONObject(i);
                                Option option = new Option();
                                SelectedOption selectedOption = new SelectedOption();
                                if (optionJson.has("_id")) {
                                    option.setId(optionJson.getString("_id"));
                                    if (selectedOptionsJson.has(optionJson.getString("_id"))) {
                                        selectedOption.setId(optionJson.getString("_id"));
                                        selectedOption.setValue(selectedOptionsJson.getString(optionJson.getString("_id")));
                                    }
                                } else
                                    option.setId("");
                                if (optionJson.has("category"))
                                    option.setCategory(optionJson.getString("category"));
                                else
                                    option.setCategory("");
                                if (optionJson.has("hits"))
                                    option.setHits(optionJson.getString("hits"));
                                else
                                    option.setHits("");
                                if (optionJson.has("titleLang")) {
                                    option.setTitleLang(new Gson().fromJson(optionJson.getJSONObject("titleLang").toString(), HashMap.class));
                                } else {
                                    option.setTitleLang(new HashMap<String, String>());
                                }
                                if (optionJson.has("title"))
                                    option.setTitle(optionJson.getString("title"));
                                else
                                    option.setTitle("");
                                if (optionJson.has("feedId"))
                                    option.setFeedId(optionJson.getString("feedId"));
                                else
                                    option.setFeedId("");
                                selectedOptions.add(selectedOption);
                                optionList.add(option);
                            }
                            feed.setOption(optionList);
                            feed.setSelectedOptions(selectedOptions);
                            // New polls start with an empty result list, which POLL_RESULT events
                            // cannot fill because they only update entries that already exist.
                            feed.setPollResult(new ArrayList<PollResult>());
                        }
                    } catch (JSONException e) {
                        // A parsing failure stops filling fields, but the UI step below still runs
                        // with whatever was set.
                        e.printStackTrace();
                    }
                }
                // The duplicate check, the session filter and the insert run on the UI thread,
                // where the adapter is touched.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        boolean isPresent = false;
                        int loopSize;
                        // Only the first four rows are searched once the list has five or more,
                        // and a shorter list is searched in full. Example: size 3 searches 3 rows,
                        // and size 10 searches rows 0 to 3.
                        if (feedList.size() >= 5)
                            loopSize = 4;
                        else
                            loopSize = feedList.size();
                        System.out.println("Poll feed size" + feedList.size() + " loopsize = " + loopSize);
                        for (int i = 0; i < loopSize; i++) {
                            // Rows without an id are passed over.
                            if (feedList.get(i).getId() != null) {
                                if (feed.getId().trim().equalsIgnoreCase(feedList.get(i).getId().trim())) {
                                    isPresent = true;
                                    break;
                                }
                            }
                        }
                        // A poll is shown only where its session matches this screen
                        if ((!cameFrom.equals("") && cameFrom.equals("ScheduleLivePoll") && (sessionId == null || sessionId.isEmpty() || !sessionId.equals(agendaId)))
                                ||
                                (!cameFrom.equals("") && !cameFrom.equals("ScheduleLivePoll") && sessionId != null && !sessionId.isEmpty())
                                ||
                                ((cameFrom == null || cameFrom.equals("")) && sessionId != null && !sessionId.isEmpty())) {
                            // Marking a session mismatch as present makes it skip the insert
                            // exactly like a duplicate. Example: on the ScheduleLivePoll screen a
                            // poll with session 0 is dropped, and on the embedded screen a poll
                            // that has a session is dropped.
                            isPresent = true;
                        }
                        // An empty list drops the event entirely, since the insert below needs
                        // index 1.
                        if (feedList.size() > 0) {
                            if (!isPresent) {
                                // The poll is inserted under the placeholder with a full refresh.
                                // If no adapter exists yet, one is built over feedList.
                                feedList.add(1, feed);
                                if (feedAdapter != null)
                                    feedAdapter.notifyDataSetChanged();
                                else {
                                    feedAdapter = new FeedAdapter(feedList, activity, context,
                                            "POLLS", "", "PollsEventFeedFragment");
                                    feedRecyclerView.setAdapter(feedAdapter);
                                }
                            }
                            if (feedList != null && feedList.size() > 1) {
                                feedRecyclerView.setVisibility(View.VISIBLE);
                                createPostLayout.setVisibility(View.GONE);
                                noSearchResultLayout.setVisibility(View.GONE);
                                noDataLayout.setVisibility(View.GONE);
                            } else {
                                feedRecyclerView.setVisibility(View.GONE);
                                if (cameFrom.equals(""))
                                    createPostLayout.setVisibility(View.VISIBLE);
                                else
                                    createPostLayout.setVisibility(View.GONE);
                                noSearchResultLayout.setVisibility(View.VISIBLE);
                                noDataLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
            }
        } else if (event.equalsIgnoreCase(Utility.POLL_RESULT)) {
            // Result events that list the current user are skipped. Otherwise the new vote values
            // are copied into the matching poll.
            sessionId = "";
            // A null payload ends handling here, after sessionId has already been cleared.
            if (response == null) {
                return;
            }
            boolean isAdmin = false;
            // isAdmin becomes true when any entry of ids, compared as text ignoring case, equals
            // the stored USER_ID preference, and such events are ignored. Because the comparison
            // uses toString, numeric and string ids match alike.
            if (response.has("ids")) {
                JSONArray jsonArray;
                try {
                    jsonArray = response.getJSONArray("ids");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        if (jsonArray.get(i).toString().equalsIgnoreCase(generalHelper.getPref(Utility.USER_ID)))
                            isAdmin = true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (isAdmin)
                return;
            // Without _id there is nothing to match, so the event is dropped.
            if (!response.has("_id"))
                return;
            try {
                String feedId = response.getString("_id");
                // Searches from index 1 for the poll id. Only PollResult entries already on that
                // poll are updated, each taking the value stored under its own id in result.
                // Example: results o1 and o2 with result {o1: 3} set o1 to 3 and leave o2 as it
                // was. The row is redrawn even when result is missing.
                for (int i = 0; i < feedList.size(); i++) {
                    if (i != 0 && feedList.get(i).getId() != null && feedList.get(i).getId().equalsIgnoreCase(feedId)) {
                        if (feedList.get(i) != null && response.has("result")) {
                            JSONObject jsonObject = response.getJSONObject("result");
                            if (feedList.get(i).getPollResult() != null && feedList.get(i).getPollResult().size() != 0) {
                                for (int j = 0; j < feedList.get(i).getPollResult().size(); j++) {
                                    if (jsonObject.has(feedList.get(i).getPollResult().get(j).getId())) {
                                        feedList.get(i).getPollResult().get(j).setValue(jsonObject.getString(feedList.get(i).getPollResult().get(j).getId()));
                                    }
                                }
                            }
                        }
                        final int finalI = i;
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (feedAdapter != null)
                                    feedAdapter.notifyItemChanged(finalI);
                            }
                        });
                        break;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (event.equalsIgnoreCase(Utility.POLL_DELETED)) {
            // Removes the first row whose id equals poll_id. The removal happens on the calling
            // thread, and the notify and the empty-state check run on the UI thread.
            if (response != null) {
                if (response.has("response")) {
                    try {
                        JSONObject jsonObject = response.getJSONObject("response");
                        if (jsonObject.has("poll_id")) {
                            String pollId = jsonObject.getString("poll_id");
                            for (int i = 0; i < feedList.size(); i++) {
                                if (feedList.get(i) != null && feedList.get(i).getId() != null && feedList.get(i).getId().equalsIgnoreCase(pollId)) {
                                    feedList.remove(i);
                                    final int finalI = i;
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (feedAdapter != null)
                                                feedAdapter.notifyItemRemoved(finalI);
                                            // After removal, a list holding only the placeholder
                                            // switches to the empty state.
                                            if (feedList != null && feedList.size() > 1) {
                                                feedRecyclerView.setVisibility(View.VISIBLE);
                                                createPostLayout.setVisibility(View.GONE);
                                                noSearchResultLayout.setVisibility(View.GONE);
                                                noDataLayout.setVisibility(View.GONE);
                                            } else {
                                                feedRecyclerView.setVisibility(View.GONE);
                                                if (cameFrom.equals(""))
                                                    createPostLayout.setVisibility(View.VISIBLE);
                                                else
                                                    createPostLayout.setVisibility(View.GONE);
                                                noSearchResultLayout.setVisibility(View.VISIBLE);
                                                noDataLayout.setVisibility(View.VISIBLE);
                                            }
                                        }
                                    });
                                    break;
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Applies an action reported from a feed row to the entry with the same id and redraws it.
     * Comment actions compare the action name ignoring case, and like actions compare it exactly.
     * updatePosition uses the position argument instead of an id. Nothing happens until an adapter
     * exists.
     */
    @Override
    public void onFeedAction(int position, final String pinned, String action, final Feed feed) {
        if (action.equalsIgnoreCase("comment_add")) {
            if (feedAdapter != null) {
                for (int i = 0; i < feedList.size(); i++) {
                    if (feedList.get(i) != null && feedList.get(i).getId() != null && feedList.get(i).getId().equalsIgnoreCase(feed.getId())) {
                        // The count is parsed from its string form, so "4" becomes "5". An empty
                        // count is taken as 0, and a non-numeric one throws NumberFormatException
                        // out of this method before anything changes.
                        long count = TextUtils.isEmpty(feedList.get(i).getCommentCount()) ? 0 : Integer.parseInt(feedList.get(i).getCommentCount());
                        count = count + 1;
                        feedList.get(i).setCommentCount("" + count);
                        if (feedAdapter != null)
                            feedAdapter.notifyItemChanged(i);
                        break;
                    }
                }
            }
        }
        if (action.equalsIgnoreCase("comment_delete")) {
            if (feedAdapter != null) {
                for (int i = 0; i < feedList.size(); i++) {
                    if (feedList.get(i) != null && feedList.get(i).getId() != null && feedList.get(i).getId().equalsIgnoreCase(feed.getId())) {
                        // The decrement has no lower bound: a count of "0" becomes "-1".
                        long count = Integer.parseInt(feedList.get(i).getCommentCount());
                        count = count - 1;
                        feedList.get(i).setCommentCount("" + count);
                        if (feedAdapter != null)
                            feedAdapter.notifyItemChanged(i);
                        break;
                    }
                }
            }
        }
        if (action.equals("like_add")) {
            if (feedAdapter != null) {
                for (int i = 0; i < feedList.size(); i++) {
                    if (feedList.get(i) != null && feedList.get(i).getId() != null && feedList.get(i).getId().equalsIgnoreCase(feed.getId())) {
                        // The like count is copied from the incoming feed, not recalculated, and a
                        // null count is stored as "0". The liked flag becomes YES.
                        if (feed.getLikes() != null)
                            feedList.get(i).setLikes(String.valueOf(feed.getLikes()));
                        else
                            feedList.get(i).setLikes("0");
                        feedList.get(i).setIsLiked("YES");
                        if (feedAdapter != null)
                            feedAdapter.notifyItemChanged(i);
                        break;
                    }
                }
            }
        }
        if (action.equals("like_remove")) {
            if (feedAdapter != null) {
                for (int i = 0; i < feedList.size(); i++) {
                    if (feedList.get(i) != null && feedList.get(i).getId() != null && feedList.get(i).getId().equalsIgnoreCase(feed.getId())) {
                        // Same copy as like_add, but the liked flag becomes NO.
                        if (feed.getLikes() != null)
                            feedList.get(i).setLikes(String.valueOf(feed.getLikes()));
                        else
                            feedList.get(i).setLikes("0");
                        feedList.get(i).setIsLiked("NO");
                        if (feedAdapter != null)
                            feedAdapter.notifyItemChanged(i);
                        break;
                    }
                }
            }
        }
        if (action.equalsIgnoreCase("updatePosition")) {
            if (feedAdapter != null) {
                // YES or 1, in any case, pins through the adapter. Any other value unpins the
                // entry at position directly and refreshes every row, so position must be a valid
                // index in feedList.
                if (pinned.equalsIgnoreCase("YES") || pinned.equalsIgnoreCase("1"))
                    feedAdapter.pinFeedAt(position);
                else {
                    feedList.get(position).setIsPinned("0");
                    feedAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Only a stop value of YES, in any case, has an effect: it re-runs the choice between list and
     * empty state on the current feedList.
     */
    @Override
    public void onFeedsUpdated(int page, String stop, List<Feed> list) {
        if (stop.equalsIgnoreCase("YES")) {
            if (feedList != null && feedList.size() > 1) {
                feedRecyclerView.setVisibility(View.VISIBLE);
                createPostLayout.setVisibility(View.GONE);
                noSearchResultLayout.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.GONE);
            } else {
                feedRecyclerView.setVisibility(View.GONE);
                if (cameFrom.equals(""))
                    createPostLayout.setVisibility(View.VISIBLE);
                else
                    createPostLayout.setVisibility(View.GONE);
                noSearchResultLayout.setVisibility(View.VISIBLE);
                noDataLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Clears the menu and inflates the new-chat menu only on titled screens other than
     * ScheduleLivePoll, and only while polls are not disabled. It runs again whenever
     * updateFunctionalityVisibility invalidates the menu, so the item follows the latest switch.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.clear();
        if (!cameFrom.equals("") && !generalHelper.getPref("poll_functionality").equalsIgnoreCase("NO") && !cameFrom.equalsIgnoreCase("ScheduleLivePoll"))
            inflater.inflate(R.menu.menu_main_chat, menu);
        else
            menu.clear();
    }

    /**
     * Reads the arguments, registers this instance as the static listener, prepares helpers, binds
     * views and sets up the toolbar according to cameFrom. It then wires paging, pull-to-refresh
     * and the poll button. No data is loaded here; onResume starts the first load.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Defines the xml file for the fragment
        View view = inflater.inflate(R.layout.fragment_feed, container, false);
        Bundle args = getArguments();
        // Each argument is read only when present, so missing keys keep the field defaults of
        // empty title, cameFrom and agendaId.
        if (args != null) {
            if (args.get("title") != null) {
                screenTitle = args.getString("title", "");
            }
            if (args.get("section_type_id") != null) {
                args.getInt("section_type_id", -1);
            }
            if (args.get("section_id") != null) {
                args.getInt("section_id", -1);
            }
            if (args.get("camefrom") != null) {
                cameFrom = args.getString("camefrom", "");
            }
            if (args.get("agenda_id") != null) {
                agendaId = args.getString("agenda_id", "");
            }
        }
        // Only titled screens take part in the options menu, so embedded ones never receive
        // onCreateOptionsMenu calls.
        if (!cameFrom.equals(""))
            setHasOptionsMenu(true);
        feedUpdateListener = this;
        feedActionListener = this;
        feedHostListener = this;
        feedPostListener = this;
        feedsLoadListener = this;
        // context and activity must be set before the helpers below and before bindViews, which
        // reads both.
        context = getContext();
        activity = getActivity();
        feedApiClient = ApiClient2.getInstance(context);
        generalHelper = new GeneralHelper(context);
        feedDbHelper = new PostStorage(context);
        // The theme color must be parsed before bindViews, which gives it to the refresh
        // indicator. Color.parseColor throws IllegalArgumentException if the stored value is not a
        // color string.
        themeColor = Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR));
        bindViews(view);

        // Session-poll screens require a ScheduleLivePollActivity host, and any other host type
        // fails these casts with ClassCastException. The host's action bar is hidden and this
        // fragment's toolbar is installed in its place, with a back arrow.
        if (!cameFrom.equals("") && cameFrom.equals("ScheduleLivePoll")) {
            appBarLayout.setVisibility(View.VISIBLE);
            Typeface typeface = generalHelper.loadFont(Utility.FONT_NAME);
            toolbar.setBackgroundColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
            (((ScheduleLivePollActivity) activity)).getSupportActionBar().hide();
            (((ScheduleLivePollActivity) activity)).setSupportActionBar(toolbar);
            (((ScheduleLivePollActivity) activity)).getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR))));
            (((ScheduleLivePollActivity) activity)).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            (((ScheduleLivePollActivity) activity)).getSupportActionBar().setTitle(screenTitle);
            toolbarTitleView.setText(screenTitle);
            toolbarTitleView.setTypeface(typeface);
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    (((ScheduleLivePollActivity) activity)).onBackPressed();
                }
            });
            // From Lollipop on, the status bar takes the theme color, and the layout flags let the
            // content extend behind it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getActivity().getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                // finally change the color
                window.setStatusBarColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
        } else if (cameFrom.equals("")) {
            // Embedded mode shows no app bar at all.
            appBarLayout.setVisibility(View.GONE);
        } else {
            appBarLayout.setVisibility(View.VISIBLE);
            Typeface typeface = generalHelper.loadFont(Utility.FONT_NAME);
            toolbar.setBackgroundColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
            ((AppCompatActivity) activity).getSupportActionBar().hide();
            ((AppCompatActivity) activity).getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR))));
            ((AppCompatActivity) activity).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            ((AppCompatActivity) activity).getSupportActionBar().setTitle(screenTitle);
            if (cameFrom.equalsIgnoreCase("MainActivityWithSidePanel")) {
                ((MainActivityWithSidePanel) activity).setSupportActionBar(toolbar);
                toolbar.setNavigationIcon(R.drawable.ic_hamburger);
            } else {
                ((AppCompatActivity) activity).setSupportActionBar(toolbar);
                toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
            }
            toolbarTitleView.setText(screenTitle);
            toolbarTitleView.setTypeface(typeface);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The drawer side follows the locale's layout direction: right for
                    // right-to-left locales, left otherwise. Below API 17 the tap does nothing in
                    // side-panel mode.
                    if (cameFrom.equalsIgnoreCase("MainActivityWithSidePanel")) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
                                if ((((MainActivityWithSidePanel) activity)).drawerLayout.isDrawerOpen(Gravity.RIGHT))
                                    (((MainActivityWithSidePanel) activity)).drawerLayout.closeDrawer(Gravity.RIGHT);
                                else
                                    (((MainActivityWithSidePanel) activity)).drawerLayout.openDrawer(Gravity.RIGHT);
                            } else {
                                if ((((MainActivityWithSidePanel) activity)).drawerLayout.isDrawerOpen(Gravity.LEFT))
                                    (((MainActivityWithSidePanel) activity)).drawerLayout.closeDrawer(Gravity.LEFT);
                                else
                                    (((MainActivityWithSidePanel) activity)).drawerLayout.openDrawer(Gravity.LEFT);
                            }
                        }
                    } else
                        activity.onBackPressed();
                }
            });
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getActivity().getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                // finally change the color
                window.setStatusBarColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
        }

        // Checked on scroll state changes rather than on every scrolled pixel. When more pages
        // exist and none is loading, isLoading is set first so a second state change cannot start
        // a duplicate request. A footer is then added and currentPage is requested.
        feedRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                totalItemCount = feedLayoutManager.getItemCount();
                int lastVisibleItem = feedLayoutManager.findLastVisibleItemPosition();
                if (!isLastPage && !isLoading && totalItemCount <= (lastVisibleItem + loadMoreThreshold)) {
                    isLoading = true;
                    if (feedAdapter != null && !feedAdapter.isLoaderVisible)
                        feedAdapter.showLoadingFooter();
                    loadPolls(currentPage, "load more");
                }
            }
        });

        // Starts over from page 0. When a reload runs, paging state is reset, in-flight requests
        // are cancelled and the adapter is dropped, so the next first-page response builds a new
        // one. isLoading stays true until the response clears it.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                boolean otherFeeds = false;
                // If any locally stored post for this owner still has status Posting, the reload
                // is skipped and the indicator simply stops. Polls saved by the dialog's submit
                // button start in that status.
                postList = feedDbHelper.getPosts(generalHelper.getPref(Utility.USER_ID));
                if ((postList != null && postList.size() > 0)) {
                    for (int i = 0; i < postList.size(); i++) {
                        if (postList.get(i).getStatus().equalsIgnoreCase("Posting")) {
                            otherFeeds = true;
                            break;
                        }
                    }
                }
                if (!otherFeeds) {
                    // Toasts are anchored to the first child of the content frame.
                    ViewGroup view = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
                    if (NetworkUtil.isNetworkAvailable(context)) {
                        currentPage = 0;
                        totalPages = 0;
                        isLastPage = false;
                        isLoading = true;
                        feedApiClient.cancelAll();
                        feedAdapter = null;
                        generalHelper.showToast(view, "" + context.getResources().getString(R.string.syncing));
                        loadPolls(currentPage, "swipe-refresh");
                        // Returning here leaves the refresh indicator running until the loadPolls
                        // callback stops it; every other path stops it below.
                        return;
                    } else
                        generalHelper.showToast(view, "" + context.getResources().getString(R.string.internet_err));
                }
                swipeRefreshLayout.setRefreshing(false);
            }
        });
        // Hidden right after bindViews made it visible. The first page-0 response runs
        // updateFunctionalityVisibility again and shows it when polls are enabled.
        createPollButtonView.setVisibility(View.GONE);
        createPollButtonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCreatePollDialog();
            }
        });
        return view;
    }

    /**
     * Swaps the active and inactive underline of the option that gained or lost focus and replays
     * the scale animation. itemAnimation is loaded in showCreatePollDialog before these listeners
     * are attached.
     */
    @Override
    public void onFocusChange(View view, boolean b) {
        switch (view.getId()) {
            // Option 1 only swaps its own underlines and opens no row.
            case R.id.etPollOption1:
                if (b) {
                    option1InactiveView.setVisibility(View.GONE);
                    option1ActiveView.setVisibility(View.VISIBLE);
                    option1ActiveView.startAnimation(itemAnimation);
                } else {
                    option1InactiveView.setVisibility(View.VISIBLE);
                    option1ActiveView.setVisibility(View.GONE);
                    option1InactiveView.startAnimation(itemAnimation);
                }
                break;
            case R.id.etPollOption2:
                if (b) {
                    option2InactiveView.setVisibility(View.GONE);
                    option2ActiveView.setVisibility(View.VISIBLE);
                    option2ActiveView.startAnimation(itemAnimation);
                } else {
                    option2InactiveView.setVisibility(View.VISIBLE);
                    option2ActiveView.setVisibility(View.GONE);
                    option2InactiveView.startAnimation(itemAnimation);
                }
                // Option 2 reveals row 3 whether it gains or loses focus, so row 3 appears once
                // option 2 has been touched. Options 3 to 9 follow the same pattern, and option 10
                // has no row after it.
                option3Container.setVisibility(View.VISIBLE);
                break;
            case R.id.etPollOption3:
                if (b) {
                    option3InactiveView.setVisibility(View.GONE);
                    option3ActiveView.setVisibility(View.VISIBLE);
                    option3ActiveView.startAnimation(itemAnimation);
                } else {
                    option3InactiveView.setVisibility(View.VISIBLE);
                    option3ActiveView.setVisibility(View.GONE);
                    option3InactiveView.startAnimation(itemAnimation);
                }
                option4Container.setVisibility(View.VISIBLE);
                break;
            case R.id.etPollOption4:
                if (b) {
                    option4InactiveView.setVisibility(View.GONE);
                    option4ActiveView.setVisibility(View.VISIBLE);
                    option4ActiveView.startAnimation(itemAnimation);
                } else {
                    option4InactiveView.setVisibility(View.VISIBLE);
                    option4ActiveView.setVisibility(View.GONE);
                    option4InactiveView.startAnimation(itemAnimation);
                }
                option5Container.setVisibility(View.VISIBLE);
                break;
            case R.id.etPollOption5:
                if (b) {
                    option5InactiveView.setVisibility(View.GONE);
                    option5ActiveView.setVisibility(View.VISIBLE);
                    option5ActiveView.startAnimation(itemAnimation);
                } else {
                    option5InactiveView.setVisibility(View.VISIBLE);
                    option5ActiveView.setVisibility(View.GONE);
                    option5InactiveView.startAnimation(itemAnimation);
                }
                option6Container.setVisibility(View.VISIBLE);
                break;
            case R.id.etPollOption6:
                if (b) {
                    option6InactiveView.setVisibility(View.GONE);
                    option6ActiveView.setVisibility(View.VISIBLE);
                    option6ActiveView.startAnimation(itemAnimation);
                } else {
                    option6InactiveView.setVisibility(View.VISIBLE);
                    option6ActiveView.setVisibility(View.GONE);
                    option6InactiveView.startAnimation(itemAnimation);
                }
                option7Container.setVisibility(View.VISIBLE);
                break;
            case R.id.etPollOption7:
                if (b) {
                    option7InactiveView.setVisibility(View.GONE);
                    option7ActiveView.setVisibility(View.VISIBLE);
                    option7ActiveView.startAnimation(itemAnimation);
                } else {
                    option7InactiveView.setVisibility(View.VISIBLE);
                    option7ActiveView.setVisibility(View.GONE);
                    option7InactiveView.startAnimation(itemAnimation);
                }
                option8Container.setVisibility(View.VISIBLE);
                break;
            case R.id.etPollOption8:
                if (b) {
                    option8InactiveView.setVisibility(View.GONE);
                    option8ActiveView.setVisibility(View.VISIBLE);
                    option8ActiveView.startAnimation(itemAnimation);
                } else {
                    option8InactiveView.setVisibility(View.VISIBLE);
                    option8ActiveView.setVisibility(View.GONE);
                    option8InactiveView.startAnimation(itemAnimation);
                }
                option9Container.setVisibility(View.VISIBLE);
                break;
            case R.id.etPollOption9:
                if (b) {
                    option9InactiveView.setVisibility(View.GONE);
                    option9ActiveView.setVisibility(View.VISIBLE);
                    option9ActiveView.startAnimation(itemAnimation);
                } else {
                    option9InactiveView.setVisibility(View.VISIBLE);
                    option9ActiveView.setVisibility(View.GONE);
                    option9InactiveView.startAnimation(itemAnimation);
                }
                option10Container.setVisibility(View.VISIBLE);
                break;
            case R.id.etPollOption10:
                if (b) {
                    option10InactiveView.setVisibility(View.GONE);
                    option10ActiveView.setVisibility(View.VISIBLE);
                    option10ActiveView.startAnimation(itemAnimation);
                } else {
                    option10InactiveView.setVisibility(View.VISIBLE);
                    option10ActiveView.setVisibility(View.GONE);
                    option10InactiveView.startAnimation(itemAnimation);
                }
                break;
        }
    }

    /**
     * The new-chat item opens the poll dialog only when online; otherwise a connectivity toast
     * shows.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.new_chat) {
            if (NetworkUtil.isNetworkAvailable(context)) {
                showCreatePollDialog();
            } else {
                ViewGroup view = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
                generalHelper.showToast(view, "" + context.getResources().getString(R.string.internet_err));
            }
        }
        // The item is passed on to the superclass in every case.
        return super.onOptionsItemSelected(item);

    }

    @Override
    public void onResume() {
        super.onResume();
        System.out.println("Resume method of = " + FeedFragment.class.getName());
        // Only the first resume loads, from page 0 with no adapter. Later resumes keep the current
        // rows and depend on socket events, callbacks or pull-to-refresh for changes.
        if (firstResume) {
            firstResume = false;
            currentPage = 0;
            feedAdapter = null;
            loadPolls(0, "on-create");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (feedUpdateListener == this) feedUpdateListener = null;
        if (feedActionListener == this) feedActionListener = null;
        if (feedHostListener == this) feedHostListener = null;
        if (feedPostListener == this) feedPostListener = null;
        if (feedsLoadListener == this) feedsLoadListener = null;
    }

    /**
     * Rewrites the whole field through GeneralHelper.boldHashtags. setText replaces the content,
     * so the caller moves the cursor to the end afterwards.
     */
    public void applyHashTagFormat(HashTagAutoCompleteTextView hashTagAutoCompleteTextView, String startingRegex,
                                   String replacement) {
        CharSequence formattedText = GeneralHelper.boldHashtags(hashTagAutoCompleteTextView.getText().toString());

        hashTagAutoCompleteTextView.setText(formattedText);
    }

    /**
     * Fetches one page of FEED custom tags and, when any arrive, installs a new suggestion adapter
     * on the question field. Offline or on error nothing changes, so any previous adapter stays.
     */
    public void loadCustomTags(int page, String tagName, final String filterForRequest) {
        if (NetworkUtil.isNetworkAvailable(context)) {
            BodyParameterClass bodyParameters = new BodyParameterClass(generalHelper);
            bodyParameters.current_page = "" + page;
            bodyParameters.isPaginate = "1";
            bodyParameters.type = "FEED";
            customTagList = new ArrayList<>();
            // The client is fetched here if it has not been set yet.
            if (feedApiClient == null)
                feedApiClient = ApiClient2.getInstance(context);
            feedApiClient.refreshEvent(activity, "custom_tag_list", bodyParameters, new ApiCallback() {
                @Override
                public void onSuccess(final MainResponse response) {
                    if (response != null) {
                        if (response.getStatus() == 200) {
                            if (response.getData() != null) {
                                System.out.println("Something with custom tag response - " + response.getStatus());
                                Data data = response.getData();
                                if (data != null) {
                                    if (data.getList() != null && data.getList().size() > 0) {
                                        for (int i = 0; i < data.getList().size(); i++) {
                                            // Tag names lose their spaces and gain a hash: "Team
                                            // Event" becomes "#TeamEvent".
                                            customTagList.add("#" + data.getList().get(i).getName().replace(" ", ""));
                                        }
                                        SuggestionAdapter.SuggestionFilter filter;
                                        hashTagAdapter = new SuggestionAdapter(context, 0, customTagList, "hastag");
                                        filter = (SuggestionAdapter.SuggestionFilter) hashTagAdapter.getFilter();
                                        // The filter window is the character before the cursor at
                                        // the time the response arrives. Cursor 5 gives start 4
                                        // and end 5, and an empty field gives start -1 and end 0.
                                        filter.start = createPostEdit.getSelectionStart() - 1;
                                        filter.end = createPostEdit.getSelectionStart();
                                        // Set the CursorPositionProvider so the filter knows where to get the cursor position
                                        hashTagAdapter.setCursorProvider(new SuggestionAdapter.CursorPositionProvider() {
                                            @Override
                                            public int getCursorPosition() {
                                                return createPostEdit.getSelectionStart();
                                            }
                                        });
                                        // Each response replaces the adapter, so the suggestions
                                        // come from the last tag page fetched.
                                        createPostEdit.setAdapter(hashTagAdapter);
                                    }
                                }
                            }
                        } else
                            generalHelper.showErrorDialog(activity, context, "" + response.getStatus(),
                                    "" + response.getMessage());
                    }
                }

                @Override
                public void onError(String error) {
                }
            });
        }
    }

    /**
     * Parses dd/MM/yyyy HH:mm in the zone from the TIME_ZONE preference and returns epoch
     * milliseconds. Any parse failure, such as empty date or time strings, returns 0, which
     * compares as earlier than any real time. An unrecognized zone id falls back to GMT, as
     * TimeZone.getTimeZone does.
     */
    public long parseDateTime(String dateStr, String timeStr) {

        long dateTimeInMillis = 0;

        // Combine the date and time strings into a single string
        String dateTimeStr = dateStr + " " + timeStr;

        // Create a SimpleDateFormat object with the desired format
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm");

        sdf.setTimeZone(TimeZone.getTimeZone(generalHelper.getPref(Utility.TIMEZONE)));

        try {

            // Parse the combined string into a Date object
            Date date = sdf.parse(dateTimeStr);
            System.out.println(date);

            // Get the time in milliseconds since January 1, 1970
            dateTimeInMillis = date.getTime();

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return dateTimeInMillis;

    }

    /**
     * Looks up the fragment's views, applies theme colors, loads the profile image, wires the
     * create-post row and applies the stored feature switches. context, generalHelper and
     * themeColor must already be set.
     */
    public void bindViews(View view) {
        appBarLayout = view.findViewById(R.id.appBar);
        toolbar = view.findViewById(R.id.toolbar);
        toolbarTitleView = view.findViewById(R.id.toolbar_title);
        noSearchResultLayout = view.findViewById(R.id.lin_no_search_result_found);
        createPostLayout = view.findViewById(R.id.relCreatePostMain);
        createPollButtonView = createPostLayout.findViewById(R.id.ivCreatePoll);
        noDataLayout = view.findViewById(R.id.linNoDataFound);
        feedFragmentLayout = view.findViewById(R.id.relFeedFragment);
        progressBar = view.findViewById(R.id.progressBar);
        swipeRefreshLayout = view.findViewById(R.id.swipeToRefresh);
        swipeRefreshLayout.setColorSchemeColors(themeColor);
        // The spinner's drawable is tinted in place with SRC_IN so it takes the theme color.
        progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)), PorterDuff.Mode.SRC_IN);
        noSearchResultLayout.setBackgroundColor(context.getResources().getColor(R.color.event_feed_background));
        emptyTextView = view.findViewById(R.id.txtEmpty);
        emptyImageView = view.findViewById(R.id.imgEmpty);
        emptyImageView.setImageResource(R.drawable.event_feed_empty_icon);
        feedFragmentLayout.setBackgroundColor(context.getResources().getColor(R.color.event_feed_background));
        feedRecyclerView = view.findViewById(R.id.recycleFeeds);
        // The scroll listener queries this same layout manager for the item count and the last
        // visible position.
        feedLayoutManager = new WrapContentLinearLayoutManager(context);
        feedRecyclerView.setLayoutManager(feedLayoutManager);
        // A view the tab pager rebuilds shows the posts already loaded.
        feedRecyclerView.setAdapter(feedAdapter);
        createPostCard = view.findViewById(R.id.cardCreatePost);
        profileImageView = view.findViewById(R.id.profileImage);
        createPostLinearLayout = view.findViewById(R.id.linearCreatePost);
        // Overwrites the reference from the earlier lookup; the button inside
        // createPostLinearLayout is the one every later call uses.
        createPollButtonView = createPostLinearLayout.findViewById(R.id.ivCreatePoll);
        introduceIcon = createPostLinearLayout.findViewById(R.id.ivIntroduce);
        videoUploadIcon = createPostLinearLayout.findViewById(R.id.ivVideoUpload);
        imageUploadIcon = createPostLinearLayout.findViewById(R.id.ivImageUpload);
        tellUsTextView = view.findViewById(R.id.txtTellUs);
        // Its background must be a GradientDrawable, because the next statement casts it and
        // recolors its fill to the theme.
        imageBgLayout = view.findViewById(R.id.linearImageBG);
        ((GradientDrawable) imageBgLayout.getBackground()).setColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
        createPostCard.setCardBackgroundColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
        String name = "";
        // Only the first name decides the initial used for the placeholder image.
        if (!generalHelper.getPref(Utility.FIRST_NAME).isEmpty())
            name = generalHelper.getPref(Utility.FIRST_NAME);
        // name now becomes the URL of the initial-letter placeholder image
        if (!name.equals("") && GeneralHelper.startsWithLetter("" + name.charAt(0)))
            name = GeneralHelper.buildProfileImageUrl(ApiClient.BASE_URL, ("" + name.charAt(0)).toUpperCase(), true);
        else
            name = GeneralHelper.buildProfileImageUrl(ApiClient.BASE_URL, "", false);
        String imageUrl = "";
        // The picture URL is the API base, then profile/thumb/, then the stored file name. Without
        // a stored picture it stays empty.
        if (!generalHelper.getPref(Utility.PROFILE_IMAGE).isEmpty())
            imageUrl = ApiClient.BASE_URL +
                    "profile/thumb/" + generalHelper.getPref(Utility.PROFILE_IMAGE);
        else
            imageUrl = "";
        // With both URLs, Glide loads the profile picture and shows the initial image as its
        // thumbnail while loading. Without a picture, the initial image is loaded alone.
        if (!name.isEmpty()) {
            if (!imageUrl.isEmpty()) {
                Glide.with(activity)
                        .asBitmap()
                        .load(imageUrl)
                        .thumbnail(Glide.with(activity)
                                .asBitmap()
                                .load(name))
                        .into(profileImageView);
            } else {
                Glide.with(activity)
                        .asBitmap()
                        .load(name)
                        .thumbnail(Glide.with(activity)
                                .asBitmap()
                                .load(name))
                        .into(profileImageView);
            }
        } else if (!imageUrl.isEmpty()) {
            Glide.with(activity)
                    .asBitmap()
                    .load(imageUrl)
                    .into(profileImageView);
        }

        // Opens the full post composer with cameFrom POLLS and FLAG_ACTIVITY_NEW_TASK set when
        // online. Offline, a connectivity toast shows.
        createPostLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NetworkUtil.isNetworkAvailable(activity)) {
                    Intent createFeedPostIntent = new Intent(activity, CreateFeedPostActivity.class);
                    createFeedPostIntent.putExtra("cameFrom", "POLLS");
                    createFeedPostIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(createFeedPostIntent);
                } else {
                    ViewGroup rootView = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
                    generalHelper.showToast(rootView, context.getResources().getString(R.string.internet_err));
                }
            }
        });
        // Applies switches stored by an earlier load, so the icons already follow them before this
        // session's first response arrives.
        updateFunctionalityVisibility();
    }

    /**
     * Shows a post that is still uploading. Fields are copied by feed type, and the entry is
     * marked uploading and handed to the adapter. Without an adapter, feedList is first rebuilt
     * with a placeholder and a new adapter.
     */
    @Override
    public void addUploadingFeed(String uploadId, String info, String mediaPath, String height, String width, String url, String title, String description,
                                 String video, String subType, String imageSubType, String feedType, String uploadStatus, String pollQuestion, String pollStartMilli,
                                 String pollEndMilli, String pollCommaSperatedOption, String pollIsOther, String pollType, ArrayList<String> pollOptions) {

        Feed feed = new Feed();
        feed.setUploadId(uploadId);
        // PHOTO and SELFIE keep the local media path and size. VIDEO keeps the video and, for
        // YOUTUBE, stores mediaPath as image URL. POLLS keeps the question, times, options and
        // type. INTRO keeps its subtype. Any other type stores mediaPath as image URL.
        if (feedType.equals("PHOTO") || feedType.equals("SELFIE")) {
            feed.setMediaPath(mediaPath);
            feed.setWidth(width);
            feed.setHeight(height);
            feed.setImageSubType(imageSubType);
        } else if (feedType.equals("VIDEO")) {
            feed.setVideoSubType(subType);
            feed.setVideo(video);
            if (subType.equals("YOUTUBE")) {
                feed.setImageUrl(mediaPath);
            }
        } else if (feedType.equalsIgnoreCase("POLLS")) {
            feed.setPollQuestion(pollQuestion);
            feed.setPollStartMilli(pollStartMilli);
            feed.setPollEndMilli(pollEndMilli);
            feed.setPollCommaSperatedOption(pollCommaSperatedOption);
            feed.setPollIsOther(pollIsOther);
            feed.setPollType(pollType);
        } else if (feedType.equalsIgnoreCase("INTRO")) {
            feed.setIntroType(subType);
        } else {
            feed.setImageUrl(mediaPath);
        }
        feed.setFeedType(feedType);
        feed.setInfo(info);
        feed.setUrl(url);
        feed.setTitle(title);
        feed.setDescription(description);
        feed.setUploading(true);
        feed.setUploadStatus(uploadStatus);

        if (feedAdapter != null) {
            feedAdapter.addUploadedFeed(feed);
        } else {
            // No adapter exists before the first load or right after a pull-to-refresh; in both
            // cases any rows still in feedList are discarded here.
            feedList.clear();
            Feed headerFeed = new Feed();
            headerFeed.setFeedType(cameFrom.equals("") ? "HEADER" : "UNKNOWN");
            feedList.add(headerFeed);
            feedAdapter = new FeedAdapter(feedList, activity, context, "POLLS",
                    "", "PollsEventFeedFragment");
            feedRecyclerView.setAdapter(feedAdapter);
            feedAdapter.addUploadedFeed(feed);
            // Visibility follows the adapter's count, which includes the placeholder. In the empty
            // case the create-post card is shown whatever cameFrom is.
            if (feedList != null && feedAdapter.getItemCount() > 1) {
                feedRecyclerView.setVisibility(View.VISIBLE);
                createPostLayout.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.GONE);
                noSearchResultLayout.setVisibility(View.GONE);
            } else {
                feedRecyclerView.setVisibility(View.GONE);
                createPostLayout.setVisibility(View.VISIBLE);
                noDataLayout.setVisibility(View.VISIBLE);
                noSearchResultLayout.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Builds the full-screen poll composer. Views are bound into fragment fields, replacing those
     * of any earlier dialog, then tinted and wired. The submit button starts disabled, and every
     * input listener re-runs the same gate. createPostEdit is bound before loadCustomTags because
     * that call's response reads its cursor.
     */
    public void showCreatePollDialog() {
        startTime = "";
        startDate = "";
        endTime = "";
        endDate = "";
        isCloseTimeSet = false;
        hasPollQuestion = false;
        // Created here when still null, since the submit button saves through it.
        if (feedDbHelper == null)
            feedDbHelper = new PostStorage(context);
        // Loaded before any focus listener is attached, because onFocusChange starts this
        // animation on every focus change.
        itemAnimation = AnimationUtils.loadAnimation(activity, R.anim.scale_text);
        final Dialog dialog = new Dialog(context, R.style.DialogTheme);
        dialog.setContentView(R.layout.layout_create_poll);
        // Full-window size with a transparent window background, so the layout's own backgrounds
        // show.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        // A fresh map for each dialog, so options typed in an earlier dialog do not count.
        pollOptionTexts = new HashMap<>();

        final Toolbar toolbar = (Toolbar) dialog.findViewById(R.id.toolbar_create_poll);
        toolbar.setNavigationIcon(R.drawable.close_icon_white);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        generalHelper = new GeneralHelper(context);
        String themeColorString = generalHelper.getPref(Utility.THEME_COLOR);
        toolbar.setBackgroundColor(Color.parseColor(themeColorString));

        userNameTextView = dialog.findViewById(R.id.tvUserNamePoll);
        userProfileImageView = dialog.findViewById(R.id.ivUserProfilePoll);
        pollImageBgLayout = dialog.findViewById(R.id.linearImageBGPoll);
        ((GradientDrawable) pollImageBgLayout.getBackground()).setColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
        String name = "";
        if (!generalHelper.getPref(Utility.FIRST_NAME).isEmpty())
            name = generalHelper.getPref(Utility.FIRST_NAME) + "";
        if (!generalHelper.getPref(Utility.LAST_NAME).isEmpty())
            name = name + " " + generalHelper.getPref(Utility.LAST_NAME) + "";
        // Html.fromHtml renders any markup in the stored names. A missing first name leaves a
        // leading space, so charAt(0) is a space and the generic placeholder is chosen below.
        userNameTextView.setText(Html.fromHtml(name));
        // name now becomes the URL of the initial-letter placeholder image
        if (!name.equals("") && GeneralHelper.startsWithLetter("" + name.charAt(0)))
            name = GeneralHelper.buildProfileImageUrl(ApiClient.BASE_URL, ("" + name.charAt(0)).toUpperCase(), true);
        else
            name = GeneralHelper.buildProfileImageUrl(ApiClient.BASE_URL, "", false);
        String imageUrl = "";
        if (!generalHelper.getPref(Utility.PROFILE_IMAGE).isEmpty())
            imageUrl = ApiClient.BASE_URL +
                    "profile/thumb/" + generalHelper.getPref(Utility.PROFILE_IMAGE);
        else
            imageUrl = "";
        if (!name.isEmpty()) {
            if (!imageUrl.isEmpty()) {
                Glide.with(activity)
                        .asBitmap()
                        .load(imageUrl)
                        .thumbnail(Glide.with(activity)
                                .asBitmap()
                                .load(name))
                        .into(userProfileImageView);
            } else {
                Glide.with(activity)
                        .asBitmap()
                        .load(name)
                        .thumbnail(Glide.with(activity)
                                .asBitmap()
                                .load(name))
                        .into(userProfileImageView);
            }
        } else if (!imageUrl.isEmpty()) {
            Glide.with(activity)
                    .asBitmap()
                    .load(imageUrl)
                    .into(userProfileImageView);
        }
        startDateText = dialog.findViewById(R.id.tvStartDatePoll);
        startTimeText = dialog.findViewById(R.id.tvStartTimePoll);
        closeDateText = dialog.findViewById(R.id.tvCloseDatePoll);
        closeTimeText = dialog.findViewById(R.id.tvCloseTimePoll);
        createPostEdit = dialog.findViewById(R.id.etCreatePost);
        pollOption1Edit = dialog.findViewById(R.id.etPollOption1);
        pollOption2Edit = dialog.findViewById(R.id.etPollOption2);
        pollOption3Edit = dialog.findViewById(R.id.etPollOption3);
        pollOption4Edit = dialog.findViewById(R.id.etPollOption4);
        pollOption5Edit = dialog.findViewById(R.id.etPollOption5);
        pollOption6Edit = dialog.findViewById(R.id.etPollOption6);
        pollOption7Edit = dialog.findViewById(R.id.etPollOption7);
        pollOption8Edit = dialog.findViewById(R.id.etPollOption8);
        pollOption9Edit = dialog.findViewById(R.id.etPollOption9);
        pollOption10Edit = dialog.findViewById(R.id.etPollOption10);

        pollOption1Layout = dialog.findViewById(R.id.inputPollOption1);
        pollOption2Layout = dialog.findViewById(R.id.inputPollOption2);
        pollOption3Layout = dialog.findViewById(R.id.inputPollOption3);
        pollOption4Layout = dialog.findViewById(R.id.inputPollOption4);
        pollOption5Layout = dialog.findViewById(R.id.inputPollOption5);
        pollOption6Layout = dialog.findViewById(R.id.inputPollOption6);
        pollOption7Layout = dialog.findViewById(R.id.inputPollOption7);
        pollOption8Layout = dialog.findViewById(R.id.inputPollOption8);
        pollOption9Layout = dialog.findViewById(R.id.inputPollOption9);
        pollOption10Layout = dialog.findViewById(R.id.inputPollOption10);

        // This fragment's onFocusChange handles all ten options, swapping underlines and revealing
        // the next row.
        pollOption1Edit.setOnFocusChangeListener(this);
        pollOption2Edit.setOnFocusChangeListener(this);
        pollOption3Edit.setOnFocusChangeListener(this);
        pollOption4Edit.setOnFocusChangeListener(this);
        pollOption5Edit.setOnFocusChangeListener(this);
        pollOption6Edit.setOnFocusChangeListener(this);
        pollOption7Edit.setOnFocusChangeListener(this);
        pollOption8Edit.setOnFocusChangeListener(this);
        pollOption9Edit.setOnFocusChangeListener(this);
        pollOption10Edit.setOnFocusChangeListener(this);

        // Starts the tag request now; its response attaches suggestions to the field bound above.
        loadCustomTags(tagPageNumber, "", "");

        // Suggestions can appear after a single typed character.
        createPostEdit.setThreshold(1);
        // Picking a suggestion reformats the whole text and moves the cursor to its end.
        createPostEdit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String replaceText = parent.getItemAtPosition(position).toString();
                applyHashTagFormat(createPostEdit, "#.*?\\s", replaceText);
                createPostEdit.setSelection(createPostEdit.getText().length());
            }
        });
        // An adapter from an earlier dialog is reattached at once, with a cursor provider for the
        // new field. The pending tag response will later replace it.
        if (hashTagAdapter != null) {
            hashTagAdapter.setCursorProvider(new SuggestionAdapter.CursorPositionProvider() {
                @Override
                public int getCursorPosition() {
                    return createPostEdit.getSelectionStart();
                }
            });
            createPostEdit.setAdapter(hashTagAdapter);
        }

        immediatelyCheckBox = dialog.findViewById(R.id.cbImmediately);
        multipleCheckBox = dialog.findViewById(R.id.cbMultiple);
        otherCheckBox = dialog.findViewById(R.id.cbOther);

        // A single state, enabled, mapped to the theme color. Button tints are only applied from
        // Lollipop on.
        ColorStateList colorStateList = new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_enabled}, //enabled
                },
                new int[]{
                        Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR))
                }
        );
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            immediatelyCheckBox.setButtonTintList(colorStateList);
            otherCheckBox.setButtonTintList(colorStateList);
            multipleCheckBox.setButtonTintList(colorStateList);
        }

        immediatelyLayout = dialog.findViewById(R.id.linearImmediately);
        // The dialog has its own window, so the status bar color and layout flags are applied to
        // it separately from the activity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            Window window = dialog.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                window.setStatusBarColor(Color.parseColor(themeColorString));
            }
        }
        createPollTitleText = toolbar.findViewById(R.id.toolbar_title);
        createPollTitleText.setText(context.getResources().getString(R.string.create_poll));
        questionInactiveView = dialog.findViewById(R.id.questionInactive);
        questionActiveView = dialog.findViewById(R.id.questionActive);
        option1ActiveView = dialog.findViewById(R.id.option1Active);
        option1InactiveView = dialog.findViewById(R.id.option1Inactive);
        option2ActiveView = dialog.findViewById(R.id.option2Active);
        option2InactiveView = dialog.findViewById(R.id.option2Inactive);
        option3ActiveView = dialog.findViewById(R.id.option3Active);
        option3InactiveView = dialog.findViewById(R.id.option3Inactive);
        option4ActiveView = dialog.findViewById(R.id.option4Active);
        option4InactiveView = dialog.findViewById(R.id.option4Inactive);
        option5ActiveView = dialog.findViewById(R.id.option5Active);
        option5InactiveView = dialog.findViewById(R.id.option5Inactive);
        option6ActiveView = dialog.findViewById(R.id.option6Active);
        option6InactiveView = dialog.findViewById(R.id.option6Inactive);
        option7ActiveView = dialog.findViewById(R.id.option7Active);
        option7InactiveView = dialog.findViewById(R.id.option7Inactive);
        option8ActiveView = dialog.findViewById(R.id.option8Active);
        option8InactiveView = dialog.findViewById(R.id.option8Inactive);
        option9ActiveView = dialog.findViewById(R.id.option9Active);
        option9InactiveView = dialog.findViewById(R.id.option9Inactive);
        option10ActiveView = dialog.findViewById(R.id.option10Active);
        option10InactiveView = dialog.findViewById(R.id.option10Inactive);
        TextInputLayout inputQuestion = dialog.findViewById(R.id.inputQuestion);
        option2Container = dialog.findViewById(R.id.relOption2);
        option3Container = dialog.findViewById(R.id.relOption3);
        option4Container = dialog.findViewById(R.id.relOption4);
        option5Container = dialog.findViewById(R.id.relOption5);
        option6Container = dialog.findViewById(R.id.relOption6);
        option7Container = dialog.findViewById(R.id.relOption7);
        option8Container = dialog.findViewById(R.id.relOption8);
        option9Container = dialog.findViewById(R.id.relOption9);
        option10Container = dialog.findViewById(R.id.relOption10);

        // Active underlines take the theme color; inactive ones keep the layout's color.
        questionActiveView.setBackgroundColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
        option1ActiveView.setBackgroundColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
        option2ActiveView.setBackgroundColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
        option3ActiveView.setBackgroundColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
        option4ActiveView.setBackgroundColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
        option5ActiveView.setBackgroundColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
        option6ActiveView.setBackgroundColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
        option7ActiveView.setBackgroundColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
        option8ActiveView.setBackgroundColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
        option9ActiveView.setBackgroundColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
        option10ActiveView.setBackgroundColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));

        generalHelper.setCursorColor(createPostEdit, Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
        generalHelper.setCursorColor(pollOption1Edit, Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
        generalHelper.setCursorColor(pollOption2Edit, Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
        generalHelper.setCursorColor(pollOption3Edit, Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
        generalHelper.setCursorColor(pollOption4Edit, Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
        generalHelper.setCursorColor(pollOption5Edit, Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
        generalHelper.setCursorColor(pollOption6Edit, Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
        generalHelper.setCursorColor(pollOption7Edit, Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
        generalHelper.setCursorColor(pollOption8Edit, Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
        generalHelper.setCursorColor(pollOption9Edit, Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
        generalHelper.setCursorColor(pollOption10Edit, Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));

        generalHelper.setHintColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)), inputQuestion);
        generalHelper.setHintColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)), pollOption1Layout);
        generalHelper.setHintColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)), pollOption2Layout);
        generalHelper.setHintColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)), pollOption3Layout);
        generalHelper.setHintColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)), pollOption4Layout);
        generalHelper.setHintColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)), pollOption5Layout);
        generalHelper.setHintColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)), pollOption6Layout);
        generalHelper.setHintColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)), pollOption7Layout);
        generalHelper.setHintColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)), pollOption8Layout);
        generalHelper.setHintColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)), pollOption9Layout);
        generalHelper.setHintColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)), pollOption10Layout);

        // Focus on the question field swaps its underline views with the same animation used for
        // the options.
        createPostEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    questionInactiveView.setVisibility(View.GONE);
                    questionActiveView.setVisibility(View.VISIBLE);
                    questionActiveView.startAnimation(itemAnimation);
                } else {
                    questionInactiveView.setVisibility(View.VISIBLE);
                    questionActiveView.setVisibility(View.GONE);
                    questionInactiveView.startAnimation(itemAnimation);
                }
            }
        });

        // The post button sits in the dialog's toolbar and stays disabled until the gate passes.
        final Button submitButton = toolbar.findViewById(R.id.btnPost);
        submitButton.setEnabled(false);

        // Reads the question, works out the start and end times and validates them. On success it
        // saves a pending poll and shows it as uploading. Invalid times only show a toast and keep
        // the dialog open.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String pollQuestion = createPostEdit.getText().toString().trim();
                long pollStartTimeMillis = 0, pollEndTimeMillis = 0, pollEndTimeMillisSimple = 0;
                boolean isDateValid = false;
                String startDateTime = "";
                // With immediately checked, the start is the current time; otherwise it comes from
                // the start labels.
                if (immediatelyCheckBox.isChecked()) {
                    pollStartTimeMillis = generalHelper.getCurrentTime();
                } else {
                    startDateTime = startDateText.getText().toString() + " " + startTimeText.getText().toString();
                }
                String endDateTime = closeDateText.getText().toString() + " " + closeTimeText.getText().toString();
                // The pattern is dd/M/yyyy kk:mm, where kk is the hour from 1 to 24. The first
                // format uses the TIME_ZONE preference. The second keeps the device zone and feeds
                // only the immediate-start check against System.currentTimeMillis.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/M/yyyy kk:mm");
                SimpleDateFormat simpleDateFormatNormal = new SimpleDateFormat("dd/M/yyyy kk:mm");
                simpleDateFormat.setTimeZone(TimeZone.getTimeZone(generalHelper.getPref(Utility.TIMEZONE)));
                // One try covers every parse, so an unparsable start also leaves both end values
                // at 0.
                try {
                    if (!startDateTime.equalsIgnoreCase(""))
                        pollStartTimeMillis = simpleDateFormat.parse(startDateTime).getTime();
                    Date date = simpleDateFormat.parse(endDateTime);
                    Date dateNormal = simpleDateFormatNormal.parse(endDateTime);
                    pollEndTimeMillis = date.getTime();
                    pollEndTimeMillisSimple = dateNormal.getTime();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // A scheduled poll is valid when its end, parsed from the endDate and endTime
                // fields, is after its start and after now; the label text parsed above is not
                // used for this test. Example: a start of 10:00 and an end of 09:30 on the same
                // day fails.
                if (!immediatelyCheckBox.isChecked()) {
                    if (parseDateTime(endDate, endTime) > parseDateTime(startDate, startTime) && parseDateTime(endDate, endTime) > generalHelper.getCurrentTime()) {
                        isDateValid = true;
                    }
                }
                // An immediate poll only needs its end, read in the device zone, to lie in the
                // future.
                if (immediatelyCheckBox.isChecked() && pollEndTimeMillisSimple > System.currentTimeMillis())
                    isDateValid = true;
                if (isDateValid) {
                    // Options are taken in field order with blanks skipped, so gaps close: text in
                    // fields 1 and 3 only gives a two-item array.
                    JSONArray optionArray = new JSONArray();
                    if (!generalHelper.stripHtmlTags(pollOption1Edit.getText().toString()).trim().equalsIgnoreCase("")) {
                        optionArray.put(generalHelper.stripHtmlTags(pollOption1Edit.getText().toString()).trim());
                    }
                    if (!generalHelper.stripHtmlTags(pollOption2Edit.getText().toString().trim()).equalsIgnoreCase("")) {
                        optionArray.put(generalHelper.stripHtmlTags(pollOption2Edit.getText().toString()).trim());
                    }
                    if (!generalHelper.stripHtmlTags(pollOption3Edit.getText().toString()).trim().equalsIgnoreCase("")) {
                        optionArray.put(generalHelper.stripHtmlTags(pollOption3Edit.getText().toString()).trim());
                    }
                    if (!generalHelper.stripHtmlTags(pollOption4Edit.getText().toString()).trim().equalsIgnoreCase("")) {
                        optionArray.put(generalHelper.stripHtmlTags(pollOption4Edit.getText().toString()).trim());
                    }
                    if (!generalHelper.stripHtmlTags(pollOption5Edit.getText().toString()).trim().equalsIgnoreCase("")) {
                        optionArray.put(generalHelper.stripHtmlTags(pollOption5Edit.getText().toString()).trim());
                    }
                    if (!generalHelper.stripHtmlTags(pollOption6Edit.getText().toString()).trim().equalsIgnoreCase("")) {
                        optionArray.put(generalHelper.stripHtmlTags(pollOption6Edit.getText().toString()).trim());
                    }
                    if (!generalHelper.stripHtmlTags(pollOption7Edit.getText().toString()).trim().equalsIgnoreCase("")) {
                        optionArray.put(generalHelper.stripHtmlTags(pollOption7Edit.getText().toString()).trim());
                    }
                    if (!generalHelper.stripHtmlTags(pollOption8Edit.getText().toString()).trim().equalsIgnoreCase("")) {
                        optionArray.put(generalHelper.stripHtmlTags(pollOption8Edit.getText().toString()).trim());
                    }
                    if (!generalHelper.stripHtmlTags(pollOption9Edit.getText().toString()).trim().equalsIgnoreCase("")) {
                        optionArray.put(generalHelper.stripHtmlTags(pollOption9Edit.getText().toString()).trim());
                    }
                    if (!generalHelper.stripHtmlTags(pollOption10Edit.getText().toString()).trim().equalsIgnoreCase("")) {
                        optionArray.put(generalHelper.stripHtmlTags(pollOption10Edit.getText().toString()).trim());
                    }
                    // Multiple choice maps to CHECK and single choice to RADIO; the other box maps
                    // to YES or NO.
                    String pollType = "";
                    if (multipleCheckBox.isChecked())
                        pollType = "CHECK";
                    else
                        pollType = "RADIO";
                    String pollOther = "";
                    if (otherCheckBox.isChecked())
                        pollOther = "YES";
                    else
                        pollOther = "NO";
                    System.out.println("Something with poll response to send poll question - " + pollQuestion + " - start time -" +
                            "" + pollStartTimeMillis + " - poll end time - " + pollEndTimeMillis + " - poll options - " + optionArray.toString() + " - poll type - " + pollType + " - poll other - " + pollOther);

                    // The current time doubles as the upload id, which links the stored row to the
                    // uploading item shown next.
                    String uploadId = "" + generalHelper.getCurrentTime();
                    // Saved with status Posting, which also makes pull-to-refresh skip reloading
                    // until the status changes. The options go in as a JSON array string with HTML
                    // entities unescaped.
                    feedDbHelper.savePost(uploadId, "", "", "", "", "",
                            "", "", "", "", "",
                            "POLLS", "Posting", pollQuestion,
                            String.valueOf(pollStartTimeMillis), String.valueOf(pollEndTimeMillis), StringEscapeUtils.unescapeHtml4(optionArray.toString()),
                            pollOther, pollType,
                            false, -1, -1, generalHelper.getPref(Utility.USER_ID));
                    // Goes through the static listener, which is the instance whose onCreateView
                    // ran last and not necessarily this one.
                    if (feedPostListener != null) {
                        feedPostListener.addUploadingFeed(uploadId, "", "", "", "",
                                "", "", "", "", "",
                                "", "POLLS", "Posting", pollQuestion,
                                String.valueOf(pollStartTimeMillis), String.valueOf(pollEndTimeMillis), StringEscapeUtils.unescapeHtml4(optionArray.toString()),
                                pollOther, pollType, null);
                    }
                    // The dialog closes only after a successful save; invalid dates keep it open
                    // with the message.
                    dialog.dismiss();
                } else
                    generalHelper.showToast(null, context.getResources().getString(R.string.select_proper_date_msg));
            }
        });
        toolbar.setBackgroundColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));

        // All three flags start true, and from then on the immediately checkbox listener sets all
        // three to its checked state together.
        isImmediate = true;
        isMultiple = true;
        isOther = true;
        immediatelyCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Checking immediately hides the schedule inputs, and unchecking shows them.
                if (b) {
                    immediatelyLayout.setVisibility(View.GONE);
                    isImmediate = true;
                    isMultiple = true;
                    isOther = true;
                } else {
                    isImmediate = false;
                    isMultiple = false;
                    isOther = false;
                    immediatelyLayout.setVisibility(View.VISIBLE);
                }
                // Submit gate, repeated in every watcher: question text, at least two filled
                // options, the three checkbox flags and both date flags. Example: a question plus
                // options 1 and 4 filled gives a map size of 2 and passes that part. A change to
                // the rule must be made in every copy.
                if (hasPollQuestion && pollOptionTexts.size() >= 2 && isMultiple && isOther && isImmediate && isCloseDateSet && isCloseTimeSet) {
                    submitButton.setEnabled(true);
                    submitButton.setTextColor(context.getResources().getColor(R.color.white));
                } else {
                    submitButton.setEnabled(false);
                    submitButton.setTextColor(context.getResources().getColor(R.color.white_translucent));
                }
            }
        });
        createPostEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Whitespace-only text, after tags are stripped and the rest trimmed, counts as no
                // question.
                if (generalHelper.stripHtmlTags(charSequence.toString().trim()).trim().length() == 0) {
                    hasPollQuestion = false;
                } else
                    hasPollQuestion = true;
                if (hasPollQuestion && pollOptionTexts.size() >= 2 && isMultiple && isOther && isImmediate && isCloseDateSet && isCloseTimeSet) {
                    submitButton.setEnabled(true);
                    submitButton.setTextColor(context.getResources().getColor(R.color.white));
                } else {
                    submitButton.setEnabled(false);
                    submitButton.setTextColor(context.getResources().getColor(R.color.white_translucent));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        pollOption1Edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Keeps option 1 in the map only while it has text: typing puts it in, and
                // clearing the field removes it.
                String cs = generalHelper.stripHtmlTags(charSequence.toString().trim()).trim();
                if (pollOptionTexts.containsKey("1")) {
                    if (cs.length() <= 0)
                        pollOptionTexts.remove("1");
                    else
                        pollOptionTexts.put("1", cs);
                } else {
                    if (cs.length() > 0)
                        pollOptionTexts.put("1", cs);
                }
                if (hasPollQuestion && pollOptionTexts.size() >= 2 && isMultiple && isOther && isImmediate && isCloseDateSet && isCloseTimeSet) {
                    submitButton.setEnabled(true);
                    // Uses the fragment's getResources here rather than context, so the fragment
                    // must be attached when the text changes.
                    submitButton.setTextColor(getResources().getColor(R.color.white));
                } else {
                    submitButton.setEnabled(false);
                    submitButton.setTextColor(getResources().getColor(R.color.white_translucent));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only logs the stripped text; nothing else reads it.
                String s = generalHelper.stripHtmlTags(new String(editable.toString()).trim()).trim();
                System.out.println("afterTextChanged poll option 1" + s);
            }
        });
        pollOption2Edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Same tracking as option 1 under key "2"; together with any one other filled
                // option, it reaches the count of two.
                String cs = generalHelper.stripHtmlTags(charSequence.toString().trim()).trim();
                if (pollOptionTexts.containsKey("2")) {
                    if (cs.length() <= 0)
                        pollOptionTexts.remove("2");
                    else
                        pollOptionTexts.put("2", cs);
                } else {
                    if (cs.length() > 0)
                        pollOptionTexts.put("2", cs);
                }
                if (hasPollQuestion && pollOptionTexts.size() >= 2 && isMultiple && isOther && isImmediate && isCloseDateSet && isCloseTimeSet) {
                    submitButton.setEnabled(true);
                    submitButton.setTextColor(getResources().getColor(R.color.white));
                } else {
                    submitButton.setEnabled(false);
                    submitButton.setTextColor(getResources().getColor(R.color.white_translucent));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String s = generalHelper.stripHtmlTags(new String(editable.toString()).trim()).trim();
                System.out.println("afterTextChanged poll option 2" + s);
            }
        });
        pollOption3Edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Key "3" tracking; it counts toward the two-option minimum the same as any other
                // field.
                String cs = generalHelper.stripHtmlTags(charSequence.toString().trim()).trim();
                if (pollOptionTexts.containsKey("3")) {
                    if (cs.length() <= 0)
                        pollOptionTexts.remove("3");
                    else
                        pollOptionTexts.put("3", cs);
                } else {
                    if (cs.length() > 0)
                        pollOptionTexts.put("3", cs);
                }
                if (hasPollQuestion && pollOptionTexts.size() >= 2 && isMultiple && isOther && isImmediate && isCloseDateSet && isCloseTimeSet) {
                    submitButton.setEnabled(true);
                    submitButton.setTextColor(getResources().getColor(R.color.white));
                } else {
                    submitButton.setEnabled(false);
                    submitButton.setTextColor(getResources().getColor(R.color.white_translucent));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String s = generalHelper.stripHtmlTags(new String(editable.toString()).trim()).trim();
                System.out.println("afterTextChanged poll option 3" + s);
            }
        });
        pollOption4Edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Key "4". Entries are keyed by field number, so filled fields count wherever they
                // sit in the form.
                String cs = generalHelper.stripHtmlTags(charSequence.toString().trim()).trim();
                if (pollOptionTexts.containsKey("4")) {
                    if (cs.length() <= 0)
                        pollOptionTexts.remove("4");
                    else
                        pollOptionTexts.put("4", cs);
                } else {
                    if (cs.length() > 0)
                        pollOptionTexts.put("4", cs);
                }
                if (hasPollQuestion && pollOptionTexts.size() >= 2 && isMultiple && isOther && isImmediate && isCloseDateSet && isCloseTimeSet) {
                    submitButton.setEnabled(true);
                    submitButton.setTextColor(getResources().getColor(R.color.white));
                } else {
                    submitButton.setEnabled(false);
                    submitButton.setTextColor(getResources().getColor(R.color.white_translucent));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String s = generalHelper.stripHtmlTags(new String(editable.toString()).trim()).trim();
                System.out.println("afterTextChanged poll option 4" + s);
            }
        });
        pollOption5Edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Key "5", with the same add-or-remove rule.
                String cs = generalHelper.stripHtmlTags(charSequence.toString().trim()).trim();
                if (pollOptionTexts.containsKey("5")) {
                    if (cs.length() <= 0)
                        pollOptionTexts.remove("5");
                    else
                        pollOptionTexts.put("5", cs);
                } else {
                    if (cs.length() > 0)
                        pollOptionTexts.put("5", cs);
                }
                if (hasPollQuestion && pollOptionTexts.size() >= 2 && isMultiple && isOther && isImmediate && isCloseDateSet && isCloseTimeSet) {
                    submitButton.setEnabled(true);
                    submitButton.setTextColor(getResources().getColor(R.color.white));
                } else {
                    submitButton.setEnabled(false);
                    submitButton.setTextColor(getResources().getColor(R.color.white_translucent));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String s = generalHelper.stripHtmlTags(new String(editable.toString()).trim()).trim();
                System.out.println("afterTextChanged poll option 5" + s);
            }
        });
        pollOption6Edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Key "6", with the same rule; each watcher re-runs the gate after updating the
                // map.
                String cs = generalHelper.stripHtmlTags(charSequence.toString().trim()).trim();
                if (pollOptionTexts.containsKey("6")) {
                    if (cs.length() <= 0)
                        pollOptionTexts.remove("6");
                    else
                        pollOptionTexts.put("6", cs);
                } else {
                    if (cs.length() > 0)
                        pollOptionTexts.put("6", cs);
                }
                if (hasPollQuestion && pollOptionTexts.size() >= 2 && isMultiple && isOther && isImmediate && isCloseDateSet && isCloseTimeSet) {
                    submitButton.setEnabled(true);
                    submitButton.setTextColor(getResources().getColor(R.color.white));
                } else {
                    submitButton.setEnabled(false);
                    submitButton.setTextColor(getResources().getColor(R.color.white_translucent));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String s = generalHelper.stripHtmlTags(new String(editable.toString()).trim()).trim();
                System.out.println("afterTextChanged poll option 6" + s);
            }
        });
        pollOption7Edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Key "7", with the same rule.
                String cs = generalHelper.stripHtmlTags(charSequence.toString().trim()).trim();
                if (pollOptionTexts.containsKey("7")) {
                    if (cs.length() <= 0)
                        pollOptionTexts.remove("7");
                    else
                        pollOptionTexts.put("7", cs);
                } else {
                    if (cs.length() > 0)
                        pollOptionTexts.put("7", cs);
                }
                if (hasPollQuestion && pollOptionTexts.size() >= 2 && isMultiple && isOther && isImmediate && isCloseDateSet && isCloseTimeSet) {
                    submitButton.setEnabled(true);
                    submitButton.setTextColor(getResources().getColor(R.color.white));
                } else {
                    submitButton.setEnabled(false);
                    submitButton.setTextColor(getResources().getColor(R.color.white_translucent));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String s = generalHelper.stripHtmlTags(new String(editable.toString()).trim()).trim();
                System.out.println("afterTextChanged poll option 7" + s);
            }
        });
        pollOption8Edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Key "8", with the same rule.
                String cs = generalHelper.stripHtmlTags(charSequence.toString().trim()).trim();
                if (pollOptionTexts.containsKey("8")) {
                    if (cs.length() <= 0)
                        pollOptionTexts.remove("8");
                    else
                        pollOptionTexts.put("8", cs);
                } else {
                    if (cs.length() > 0)
                        pollOptionTexts.put("8", cs);
                }
                if (hasPollQuestion && pollOptionTexts.size() >= 2 && isMultiple && isOther && isImmediate && isCloseDateSet && isCloseTimeSet) {
                    submitButton.setEnabled(true);
                    submitButton.setTextColor(getResources().getColor(R.color.white));
                } else {
                    submitButton.setEnabled(false);
                    submitButton.setTextColor(getResources().getColor(R.color.white_translucent));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String s = generalHelper.stripHtmlTags(new String(editable.toString()).trim()).trim();
                System.out.println("afterTextChanged poll option 8" + s);
            }
        });
        pollOption9Edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Key "9", with the same rule.
                String cs = generalHelper.stripHtmlTags(charSequence.toString().trim()).trim();
                if (pollOptionTexts.containsKey("9")) {
                    if (cs.length() <= 0)
                        pollOptionTexts.remove("9");
                    else
                        pollOptionTexts.put("9", cs);
                } else {
                    if (cs.length() > 0)
                        pollOptionTexts.put("9", cs);
                }
                if (hasPollQuestion && pollOptionTexts.size() >= 2 && isMultiple && isOther && isImmediate && isCloseDateSet && isCloseTimeSet) {
                    submitButton.setEnabled(true);
                    submitButton.setTextColor(getResources().getColor(R.color.white));
                } else {
                    submitButton.setEnabled(false);
                    submitButton.setTextColor(getResources().getColor(R.color.white_translucent));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String s = generalHelper.stripHtmlTags(new String(editable.toString()).trim()).trim();
                System.out.println("afterTextChanged poll option 9" + s);
            }
        });
        pollOption10Edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Key "10", the last option; no row follows it.
                String cs = generalHelper.stripHtmlTags(charSequence.toString().trim()).trim();
                if (pollOptionTexts.containsKey("10")) {
                    if (cs.length() <= 0)
                        pollOptionTexts.remove("10");
                    else
                        pollOptionTexts.put("10", cs);
                } else {
                    if (cs.length() > 0)
                        pollOptionTexts.put("10", cs);
                }
                if (hasPollQuestion && pollOptionTexts.size() >= 2 && isMultiple && isOther && isImmediate && isCloseDateSet && isCloseTimeSet) {
                    submitButton.setEnabled(true);
                    submitButton.setTextColor(getResources().getColor(R.color.white));
                } else {
                    submitButton.setEnabled(false);
                    submitButton.setTextColor(getResources().getColor(R.color.white_translucent));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String s = generalHelper.stripHtmlTags(new String(editable.toString()).trim()).trim();
                System.out.println("afterTextChanged poll option 10" + s);
            }
        });
        // Each of the four date and time labels gets a click handler built with this fragment and
        // the submit button. The start and end strings and the isCloseDateSet and isCloseTimeSet flags,
        // which the gate and submit read, live on this fragment.
        startDateText.setOnClickListener(new StartDateClickListener(this, submitButton));
        startTimeText.setOnClickListener(new StartTimeClickListener(this, submitButton));
        closeDateText.setOnClickListener(new CloseDateClickListener(this, submitButton));
        closeTimeText.setOnClickListener(new CloseTimeClickListener(this, submitButton));
    }
}
