/*
 * Shows the user's non-group chats in a paged list loaded from the "chat_list" request, and keeps
 * that list current from chat events raised elsewhere. onCreateView reads the arguments and theme
 * preferences, then setupViews binds the views, wires toolbar navigation and starts the first
 * loadChats. Swipe-to-refresh resets paging and reloads page 0, and the scroll listener asks for
 * the next page near the end of the list. onChatEvent and onChatUpdate reach this instance through
 * the static listener fields; they reorder or edit the shared chatList, refresh the adapter and
 * switch between the list and the empty view. onStart hooks application-level socket handlers onto
 * the application's socket object.
 */
package com.torritra.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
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
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torritra.activity.MainActivityWithSidePanel;
import com.torritra.activity.SelectAttendeeGenericActivity;
import com.torritra.adapter.ChatListAdapter;
import com.torritra.api.ApiCallback;
import com.torritra.api.ApiClient2;
import com.torritra.application.ChatApplication;
import com.torritra.interfaces.ChatEventListener;
import com.torritra.interfaces.ChatSocketListener;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.NetworkUtil;
import com.torritra.helper.Utility;
import com.torritra.helper.WrapContentLinearLayoutManager;
import com.torritra.ifp.R;
import com.torritra.models.BodyParameterClass;
import com.torritra.reponsemodels.Chat;
import com.torritra.reponsemodels.Data;
import com.torritra.reponsemodels.LastSender;
import com.torritra.reponsemodels.MainResponse;
import com.torritra.reponsemodels.Participant;
import com.torritra.reponsemodels.ProfilePictures;

import io.socket.client.Socket;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class InfoFragment extends Fragment implements View.OnClickListener, ChatEventListener, ChatSocketListener {

    /**
     * Set to the latest instance in onCreateView so other code can push chat events here without a
     * fragment reference; onDestroyView clears them when this instance's view goes away.
     */
    public static ChatEventListener listener;
    public static ChatSocketListener socketListener;
    private Activity activity;
    private Context context;
    private ApiClient2 apiClient;
    private GeneralHelper helper;
    /**
     * title and cameFrom start as empty strings so the equalsIgnoreCase checks still work when no
     * arguments are set. themeColor is read from preferences and passed to Color.parseColor, so it
     * must hold a parseable color string.
     */
    private String title = "", cameFrom = "", themeColor;
    private Toolbar toolbar;
    private View rootView;
    private Typeface typeface;
    private TextView toolbarTitle;
    private WrapContentLinearLayoutManager layoutManager;
    private RecyclerView chatRecyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ChatListAdapter chatAdapter;
    private FrameLayout groupChatLayout;
    private Button startChatButton;
    private ScrollView emptyChatScroll;
    private ImageView sideBarIcon, emptyImage;
    private LinearLayout progressLayout, noSearchResultLayout;
    private ProgressBar progressBar;
    /**
     * The adapter is built over this same list instance, so every change here must be followed by
     * notifyDataSetChanged (or a new adapter) for the screen to match.
     */
    private List<com.torritra.reponsemodels.List> chatList = new ArrayList<>();
    //Pagination
    private int currentPage = 0, lastItemCount, loadMoreThreshold = 5, totalPages = 0;
    /**
     * isLoading keeps the scroll listener from starting a second page request; it is set back to
     * false when a load ends, whatever the outcome, and when an offline refresh is skipped.
     */
    private boolean isLastPage = false, isLoading;
    private TextView emptyText;
    /**
     * Chat id from the latest "applicationClass" event; onChatUpdate falls back to it when called
     * with an empty chatId, and both that use and an "unread_count" update clear it.
     */
    private String pendingChatId = "";


    /**
     * onCreateView reads the values back under the same "title" and "camefrom" keys, so a key
     * change here must be made there too.
     */
    public static InfoFragment newInstance(String title, String cameFrom) {

        InfoFragment fragment = new InfoFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("camefrom", cameFrom);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Fetches one page of chats: page 0 replaces chatList and later pages append to it. Every
     * outcome (success, error, offline) ends by removing the loading footer, stopping the refresh
     * spinner and choosing between the list and the empty view.
     */
    private void loadChats(final int page) {

        // Clears any offline message left by an earlier attempt.
        emptyText.setText("");
        if (NetworkUtil.isNetworkAvailable(context)) {
            noSearchResultLayout.setVisibility(View.GONE);
            // The full-screen progress overlay is shown only for the first page, and only when the
            // swipe spinner is not already running, so two indicators never show at once.
            if (page == 0) {
                if (!swipeRefreshLayout.isRefreshing())
                    progressLayout.setVisibility(View.VISIBLE);
            }

            BodyParameterClass body = new BodyParameterClass(helper);
            body.is_group = "NO";
            // The page is sent as its zero-based index, the same value currentPage holds, because
            // callers always pass currentPage.
            body.current_page = String.valueOf(page);
            body.isPaginate = "1";

            apiClient.refreshEvent(activity, "chat_list", body, new ApiCallback() {
                @Override
                public void onSuccess(MainResponse result) {

                    // Interim visibility; when result is non-null, the size check at the end of
                    // this method sets the final state.
                    chatRecyclerView.setVisibility(View.VISIBLE);
                    swipeRefreshLayout.setVisibility(View.GONE);

                    // The list is cleared before the status is checked, so a first-page response
                    // with a non-200 status also leaves the list empty and shows the empty view.
                    if (page == 0) {
                        if (chatList != null)
                            chatList.clear();
                    }

                    // The footer row added by the scroll listener lives in the adapter; removing
                    // it before new rows arrive keeps it from staying in the middle of the list.
                    if (chatAdapter != null) {
                        if (chatAdapter.isLoadingAdded)
                            chatAdapter.removeLoadingFooter();
                    }

                    swipeRefreshLayout.setRefreshing(false);
                    isLoading = false;

                    if (result != null) {
                        if (result.getStatus() == 200) {
                            if (result.getData() != null) {
                                Data data = result.getData();
                                if (data != null) {
                                    // A missing or empty page leaves chatList as it is. The
                                    // adapter is created on the first data and reused after that;
                                    // onRefresh nulls it so a refresh builds a fresh one.
                                    if (data.getList() != null && data.getList().size() > 0) {
                                        chatList.addAll(data.getList());
                                        if (chatAdapter == null) {
                                            chatAdapter = new ChatListAdapter(context, chatList);
                                            chatRecyclerView.setAdapter(chatAdapter);
                                        } else {
                                            chatAdapter.notifyDataSetChanged();
                                        }
                                        // isLoading is also cleared above for every outcome.
                                        isLoading = false;
                                    }

                                    // A fresh load forgets the old total, so a first page without
                                    // a total counts as the last page.
                                    if (page == 0)
                                        totalPages = 0;

                                    if (data.getTotalPages() != null) {
                                        totalPages = data.getTotalPages();
                                    }
                                    // Example with totalPages 3: after page 0 currentPage becomes
                                    // 1, after page 1 it becomes 2, and after page 2 (3 - 1 == 2)
                                    // isLastPage turns true and currentPage stays 2. A total of 0
                                    // is always treated as the last page.
                                    if (totalPages == 0 || (totalPages - 1) == currentPage) {
                                        isLastPage = true;

                                    } else {
                                        currentPage++;
                                        isLastPage = false;
                                    }
                                }
                            }
                        } else {
                            // A non-200 status shows the server status and message in a dialog;
                            // paging state is left unchanged.
                            helper.showErrorDialog(activity, context, result.getStatus() + "", result.getMessage() + "");
                        }

                        // Same rule used after every change in this class: a non-empty list shows
                        // the recycler and swipe layout, and an empty one shows the start-chat
                        // scroll view.
                        if (chatList != null && chatList.size() != 0) {
                            chatRecyclerView.setVisibility(View.VISIBLE);
                            swipeRefreshLayout.setVisibility(View.VISIBLE);
                            emptyChatScroll.setVisibility(View.GONE);
                        } else {
                            chatRecyclerView.setVisibility(View.GONE);
                            swipeRefreshLayout.setVisibility(View.GONE);
                            emptyChatScroll.setVisibility(View.VISIBLE);
                        }
                    }
                    // Any exception from hiding the overlay is printed and swallowed, so the
                    // callback always finishes.
                    try {
                        progressLayout.setVisibility(View.GONE);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onError(String result) {

                    try {
                        progressLayout.setVisibility(View.GONE);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    swipeRefreshLayout.setRefreshing(false);
                    isLoading = false;
                    if (chatAdapter != null) {
                        if (chatAdapter.isLoadingAdded)
                            chatAdapter.removeLoadingFooter();
                    }

                    if (chatList != null && chatList.size() != 0) {
                        chatRecyclerView.setVisibility(View.VISIBLE);
                        swipeRefreshLayout.setVisibility(View.VISIBLE);
                        emptyChatScroll.setVisibility(View.GONE);
                    } else {
                        chatRecyclerView.setVisibility(View.GONE);
                        swipeRefreshLayout.setVisibility(View.GONE);
                        emptyChatScroll.setVisibility(View.VISIBLE);
                    }
                }
            });

        } else {

            // Offline branch: no request is made. On the first page the list and empty views are
            // hidden and the shared no-result layout shows the internet image and message instead;
            // on later pages the rows already loaded stay visible.
            progressLayout.setVisibility(View.GONE);
            swipeRefreshLayout.setRefreshing(false);
            isLoading = false;
            if (chatAdapter != null) {
                if (chatAdapter.isLoadingAdded)
                    chatAdapter.removeLoadingFooter();
            }

            if (page == 0) {
                chatRecyclerView.setVisibility(View.GONE);
                swipeRefreshLayout.setVisibility(View.GONE);
                emptyChatScroll.setVisibility(View.GONE);

                noSearchResultLayout.setVisibility(View.VISIBLE);
                emptyImage.setImageResource(R.drawable.internet);
                emptyText.setText(activity.getResources().getString(R.string.internet_err));
            } else
                emptyText.setText("");
        }
    }

    /**
     * Depends on onCreateView having already set context, activity, helper, themeColor, typeface,
     * title and cameFrom, because it reads all of them.
     */
    private void setupViews(View view) {

        apiClient = ApiClient2.getInstance(context);
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);

        toolbarTitle = (TextView) view.findViewById(R.id.toolbar_title);
        toolbarTitle.setText(title);
        toolbarTitle.setTypeface(typeface);

        sideBarIcon = (ImageView) view.findViewById(R.id.ivSideBar);

        noSearchResultLayout = (LinearLayout) view.findViewById(R.id.lin_no_search_result_found);
        emptyImage = (ImageView) view.findViewById(R.id.imgEmpty);
        emptyText = (TextView) view.findViewById(R.id.txtEmpty);

        // The cast requires the host to be a MainActivityWithSidePanel when cameFrom names it, and
        // an AppCompatActivity otherwise. The hamburger icon opens the drawer, and the arrow icon
        // goes back.
        if (cameFrom.equalsIgnoreCase("MainActivityWithSidePanel")) {
            ((MainActivityWithSidePanel) activity).setSupportActionBar(toolbar);
            toolbar.setNavigationIcon(R.drawable.ic_hamburger);
        } else {
            ((AppCompatActivity) activity).setSupportActionBar(toolbar);
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        }
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so a bad
        // theme preference fails here while the view is being built.
        toolbar.setBackgroundColor(Color.parseColor(themeColor));


        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cameFrom.equalsIgnoreCase("MainActivityWithSidePanel")) {

                    // Toggles the drawer on the side that matches the locale's layout direction:
                    // right for right-to-left locales, left otherwise. Below API 17 the tap does
                    // nothing for the side-panel host.
                    if (Build.VERSION.SDK_INT >= 17) {
                        if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == ViewCompat.LAYOUT_DIRECTION_RTL) {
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
                    // For any other host the navigation icon acts as the back button.
                    activity.onBackPressed();
                }
            }
        });

        groupChatLayout = (FrameLayout) view.findViewById(R.id.linearGroupChat);
        emptyChatScroll = (ScrollView) view.findViewById(R.id.scrollStartChat);
        layoutManager = new WrapContentLinearLayoutManager(activity);
        chatRecyclerView = (RecyclerView) view.findViewById(R.id.rvChatList);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeChatList);
        chatRecyclerView.setLayoutManager(layoutManager);
        startChatButton = (Button) view.findViewById(R.id.btnStartChat);
        progressLayout = (LinearLayout) view.findViewById(R.id.linearProgressBar);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // The progress and swipe colors read the THEME_COLOR preference again; it is the same key
        // as themeColor, so all three match.
        progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor(helper.getPref(Utility.THEME_COLOR)), PorterDuff.Mode.SRC_IN);

        ((GradientDrawable) startChatButton.getBackground()).setColor(Color.parseColor(themeColor));

        int swipeColor = Color.parseColor(helper.getPref(Utility.THEME_COLOR));
        swipeRefreshLayout.setColorSchemeColors(swipeColor);

        // All three views route to onClick in this class, which tells them apart by view id.
        groupChatLayout.setOnClickListener(this);
        sideBarIcon.setOnClickListener(this);
        startChatButton.setOnClickListener(this);

        // The first load runs only after every view that loadChats touches has been found; moving
        // it earlier would reach null fields.
        loadChats(currentPage);

        // A refresh starts paging again from page 0. Setting isLoading to true keeps the scroll
        // listener quiet while the reload runs, and nulling chatAdapter makes the next successful
        // response build a new adapter over chatList.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                if (chatAdapter != null) {
                    if (chatAdapter.isLoadingAdded)
                        chatAdapter.removeLoadingFooter();
                }
                currentPage = 0;
                totalPages = 0;
                isLastPage = false;
                isLoading = true;
                apiClient.cancelAll();

                chatAdapter = null;

                // The first child of the activity's content view is used as the parent that
                // helper.showToast attaches its message to.
                ViewGroup viewGroup = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);


                // When offline, the spinner is stopped and a toast is shown; chatList keeps its
                // rows, but no request is made.
                if (NetworkUtil.isNetworkAvailable(context)) {

                    helper.showToast(viewGroup, "" + context.getResources().getString(R.string.syncing));
                    loadChats(currentPage);
                } else {
                    swipeRefreshLayout.setRefreshing(false);
                    isLoading = false;
                    helper.showToast(viewGroup, "" + context.getResources().getString(R.string.internet_err));
                }
            }
        });

        //Pagination
        //Load more data on scroll
        chatRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Example: with 20 rows and the last visible position at 15, 20 <= 15 + 5, so the
                // next page is requested; at position 14, 20 <= 19 fails and nothing happens.
                lastItemCount = layoutManager.getItemCount();
                int lastItemPos = layoutManager.findLastVisibleItemPosition();
                // isLastPage stops requests past the server's total, and isLoading stops a second
                // request before the current one returns.
                if (!isLastPage && !isLoading && lastItemCount <= (lastItemPos + loadMoreThreshold)) {

                    isLoading = true;
                    helper.log("loadmore_cat", "" + currentPage);

                    // The footer is added only when an adapter exists and is not already showing
                    // one; every outcome of loadChats removes it again.
                    if (chatAdapter != null) {
                        if (!chatAdapter.isLoadingAdded)
                            chatAdapter.addLoadingFooter();
                    }
                    loadChats(currentPage);
                }
            }

            // Only scroll-state changes trigger paging; this override adds nothing to the base
            // behaviour.
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

    }

    /**
     * Registers this instance as the static listeners, reads preferences and arguments, and hides
     * the host's action bar until setupViews installs this fragment's toolbar in its place. The
     * host must be an AppCompatActivity.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        context = getContext();
        activity = getActivity();
        listener = this;
        socketListener = this;
        helper = new GeneralHelper(context);
        themeColor = helper.getPref(Utility.THEME_COLOR);
        typeface = helper.loadFont(Utility.FONT_NAME);

        Bundle bundle = getArguments();
        if (bundle != null) {
            title = bundle.getString("title", "");
            cameFrom = bundle.getString("camefrom", "");
        }

        ((AppCompatActivity) activity).getSupportActionBar().hide();

        // Needed so that onCreateOptionsMenu and onOptionsItemSelected are called for this
        // fragment.
        setHasOptionsMenu(true);

        rootView = inflater.inflate(R.layout.fragment_chat, container, false);
        setupViews(rootView);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (listener == this)
            listener = null;
        if (socketListener == this)
            socketListener = null;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first drops items added by the host or other fragments, leaving only this
        // fragment's menu.
        menu.clear();
        inflater.inflate(R.menu.menu_main_chat, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // Opens the same attendee picker with cameFrom "chat" that the start-chat button opens.
        if (id == R.id.new_chat) {
            Intent intent = new Intent(activity, SelectAttendeeGenericActivity.class);
            intent.putExtra("cameFrom", "chat");
            startActivity(intent);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {

        // The side-bar icon repeats the toolbar navigation logic: it toggles the drawer for the
        // side-panel host and goes back otherwise.
        switch (v.getId()) {
            case R.id.ivSideBar:

                if (cameFrom.equalsIgnoreCase("MainActivityWithSidePanel")) {
                    if (Build.VERSION.SDK_INT >= 17) {
                        if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == ViewCompat.LAYOUT_DIRECTION_RTL) {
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
                break;
            case R.id.btnStartChat:
                Intent intent = new Intent(activity, SelectAttendeeGenericActivity.class);
                intent.putExtra("cameFrom", "chat");
                startActivity(intent);
                break;
        }
    }

    // Moves the chat of an incoming message to the top of the list, or adds a new entry for it
    @Override
    public void onChatEvent(String event, JSONObject jsonObject) {

        // Only "applicationClass" events are handled. The chat id is read either from
        // response.chat._id or from a top-level "chat" string, and it is kept in pendingChatId
        // even when empty.
        if (event.equalsIgnoreCase("applicationClass")) {
            pendingChatId = "";
            // One timestamp from helper.getCurrentTime is used for every time field set on the
            // entry this event builds.
            String stamp = String.valueOf(helper.getCurrentTime());
            String chatId = "", senderId = "", senderFirstName = "", senderLastName = "", senderImageOrg = "", senderImageThumb = "", message = "";

            // A JSONException is printed and swallowed; fields read before it keep their values,
            // and the rest stay as empty strings.
            if (jsonObject != null) {
                try {
                    if (jsonObject.has("response")) {
                        JSONObject responseObject = jsonObject.getJSONObject("response");
                        if (responseObject.has("chat")) {
                            JSONObject chatObject = responseObject.getJSONObject("chat");
                            if (chatObject.has("_id")) {
                                chatId = chatObject.getString("_id");
                            }
                        }
                    } else if (jsonObject.has("chat")) {
                        chatId = jsonObject.getString("chat");
                    }

                    pendingChatId = chatId;

                    if (jsonObject.has("sender")) {
                        JSONObject senderObject = jsonObject.getJSONObject("sender");
                        if (senderObject.has("_id")) {
                            senderId = senderObject.getString("_id");
                        }
                        if (senderObject.has("firstName")) {
                            senderFirstName = senderObject.getString("firstName");
                        }
                        if (senderObject.has("lastName")) {
                            senderLastName = senderObject.getString("lastName");
                        }

                        if (senderObject.has("profilePictures")) {
                            JSONObject profilePictureObject = senderObject.getJSONObject("profilePictures");
                            if (profilePictureObject.has("thumb")) {
                                senderImageThumb = profilePictureObject.getString("thumb");
                            }
                            // The profile picture key is read as "orignal", the same spelling the
                            // ProfilePictures setter uses.
                            if (profilePictureObject.has("orignal")) {
                                senderImageOrg = profilePictureObject.getString("orignal");
                            }
                        }
                    }
                    if (jsonObject.has("info")) {
                        message = jsonObject.getString("info");
                    }
                } catch (JSONException jsonException) {
                    jsonException.printStackTrace();
                }
            }

            // After the loop, senderIsFound is true only when the list had entries but none
            // matched chatId, because each pass sets it and a match clears it. newSenderNoChat is
            // true only for an empty list. Example: list [A, B] with chatId "C" adds a new entry;
            // chatId "B" rebuilds B and moves it to the top.
            boolean newSenderNoChat = false, senderIsFound = false;
            if (!chatList.isEmpty()) {
                for (int i = 0; i < chatList.size(); i++) {
                    senderIsFound = true;
                    // Ids are compared without regard to case, and every entry scanned must have a
                    // non-null chat and id.
                    if (chatList.get(i).getChat().getId().equalsIgnoreCase(chatId)) {
                        newSenderNoChat = false;
                        senderIsFound = false;


                        // A new item is built rather than editing the old one; fields are copied
                        // from the old entry and null ones become "". The message and timestamps
                        // take the incoming values, but only when the old entry had non-null ones.
                        com.torritra.reponsemodels.List item = new com.torritra.reponsemodels.List();
                        Chat chat = new Chat();
                        LastSender lastSender = new LastSender();
                        Participant lastSenderParticipant = new Participant();

                        if (chatList.get(i).getChat().getId() != null) {
                            chat.setId(chatList.get(i).getChat().getId());
                        } else {
                            chat.setId("");
                        }
                        if (chatList.get(i).getChat().getEventId() != null) {
                            chat.setEventId(chatList.get(i).getChat().getEventId());
                        } else {
                            chat.setEventId("");
                        }
                        if (chatList.get(i).getChat().getMessage() != null) {
                            chat.setMessage(message);
                        } else {
                            chat.setMessage("");
                        }
                        if (chatList.get(i).getChat().getLastMessageAt() != null) {
                            chat.setLastMessageAt(stamp);
                        } else {
                            chat.setLastMessageAt("");
                        }
                        if (chatList.get(i).getChat().getLocalCreatedAt() != null) {
                            chat.setLocalCreatedAt(stamp);
                        } else {
                            chat.setLocalCreatedAt("");
                        }

                        // Only the first participant is carried over, and it becomes the only
                        // participant of the rebuilt chat. This needs a non-empty participant list
                        // and non-null profile pictures on that participant.
                        if (chatList.get(i).getChat().getParticipants().get(0) != null) {
                            if (chatList.get(i).getChat().getParticipants().get(0).getId() != null) {
                                lastSenderParticipant.setId(chatList.get(i).getChat().getParticipants().get(0).getId());
                            } else {
                                lastSenderParticipant.setId("");
                            }
                            if (chatList.get(i).getChat().getParticipants().get(0).getFirstName() != null) {
                                lastSenderParticipant.setFirstName(chatList.get(i).getChat().getParticipants().get(0).getFirstName());
                            } else {
                                lastSenderParticipant.setFirstName("");
                            }
                            if (chatList.get(i).getChat().getParticipants().get(0).getLastName() != null) {
                                lastSenderParticipant.setLastName(chatList.get(i).getChat().getParticipants().get(0).getLastName());
                            } else {
                                lastSenderParticipant.setLastName("");
                            }

                            ProfilePictures profilePictures = new ProfilePictures();
                            if (chatList.get(i).getChat().getParticipants().get(0).getProfilePictures().getThumb() != null) {
                                profilePictures.setThumb(chatList.get(i).getChat().getParticipants().get(0).getProfilePictures().getThumb());
                            } else {
                                profilePictures.setThumb("");
                            }
                            if (chatList.get(i).getChat().getParticipants().get(0).getProfilePictures().getOrignal() != null) {
                                profilePictures.setOrignal(chatList.get(i).getChat().getParticipants().get(0).getProfilePictures().getOrignal());
                            } else {
                                profilePictures.setOrignal("");
                            }
                            lastSenderParticipant.setProfilePictures(profilePictures);
                        }

                        if (chatList.get(i).getUser() != null) {
                            item.setUser(chatList.get(i).getUser());
                        } else {
                            item.setUser("");
                        }

                        // The unread count is stored as a string and goes up by one, for example
                        // "3" to "4"; Integer.parseInt throws NumberFormatException if the stored
                        // value is not numeric.
                        if (!TextUtils.isEmpty(chatList.get(i).getUnRead())) {
                            int unRead = Integer.parseInt(chatList.get(i).getUnRead());
                            int newUnread = unRead + 1;
                            item.setUnRead(String.valueOf(newUnread));
                        } else {
                            item.setUnRead("");
                        }

                        // Both branches store "NO", so the rebuilt entry is always unread.
                        if (chatList.get(i).getIsRead() != null) {
                            item.setIsRead("NO");
                        } else {
                            item.setIsRead("NO");
                        }

                        if (chatList.get(i).getIs_blocked() != null) {
                            item.setIs_blocked(chatList.get(i).getIs_blocked());
                        } else {
                            item.setIs_blocked("NO");
                        }

                        ArrayList<Participant> newParticipant = new ArrayList<>();
                        newParticipant.add(lastSenderParticipant);
                        chat.setParticipants(newParticipant);

                        item.setChat(chat);
                        item.setLastMessageAt(stamp);
                        // Removing the entry and inserting it at index 0 moves the chat to the
                        // top; the break right after means the index shift from the removal never
                        // affects the scan.
                        chatList.remove(i);
                        chatList.add(0, item);

                        break;
                    }
                }
            } else {
                newSenderNoChat = true;
                senderIsFound = true;
            }

            // Builds a new entry from the event's sender and message, with the event id taken from
            // preferences, an unread count of "0" and blocked set to "NO".
            if (newSenderNoChat == true || senderIsFound == true) {

                com.torritra.reponsemodels.List item = new com.torritra.reponsemodels.List();
                Chat chat = new Chat();
                LastSender lastSender = new LastSender();
                Participant lastSenderParticipant = new Participant();

                chat.setId(chatId);
                chat.setEventId(helper.getPref(Utility.EVENT_ID));
                chat.setMessage(message);
                chat.setLastMessageAt(stamp);
                chat.setLocalCreatedAt(stamp);

                lastSenderParticipant.setId(senderId);
                lastSenderParticipant.setFirstName(senderFirstName);
                lastSenderParticipant.setLastName(senderLastName);

                ProfilePictures profilePictures = new ProfilePictures();
                profilePictures.setOrignal(senderImageOrg);
                profilePictures.setThumb(senderImageThumb);
                lastSenderParticipant.setProfilePictures(profilePictures);
                lastSenderParticipant.setId(senderId);

                item.setUser(helper.getPref(Utility.USER_ID));
                item.setUser("0");
                item.setIsRead("NO");
                item.setIs_blocked("NO");
                item.setUnRead("0");

                ArrayList<Participant> newParticipant = new ArrayList<>();
                newParticipant.add(lastSenderParticipant);
                chat.setParticipants(newParticipant);

                item.setChat(chat);
                item.setLastMessageAt(stamp);

                chatList.add(0, item);
            }
            // The adapter and view changes are posted to the UI thread, while the list edits above
            // ran on the thread that called this method.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if (chatAdapter != null) {
                        chatAdapter.notifyDataSetChanged();
                    } else {
                        chatAdapter = new ChatListAdapter(context, chatList);
                        chatRecyclerView.setAdapter(chatAdapter);
                    }
                    if (chatList != null && chatList.size() != 0) {
                        chatRecyclerView.setVisibility(View.VISIBLE);
                        swipeRefreshLayout.setVisibility(View.VISIBLE);
                        emptyChatScroll.setVisibility(View.GONE);
                    } else {
                        chatRecyclerView.setVisibility(View.GONE);
                        swipeRefreshLayout.setVisibility(View.GONE);
                        emptyChatScroll.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }


    /**
     * Changes views directly without posting to the UI thread, so callers must call it on the main
     * thread. Event names it does not handle still run the visibility update at the end.
     */
    @Override
    public void onChatUpdate(String event, int position, String chatId, com.torritra.reponsemodels.List chatObject, String blockStatus, String lastMsgs) {

        if (event.equalsIgnoreCase("singleChat")) {

            // An empty chatId falls back to the id saved by the last onChatEvent, which is then
            // used up. If both are empty, chatObject is inserted at the top as a new chat.
            if (chatId.isEmpty()) {
                chatId = pendingChatId;
                pendingChatId = "";
            }

            if (!chatId.isEmpty()) {
                // A position of -1 means the entry is found by id. Any other position is used only
                // if it is in range and the entry there has the same id; otherwise the list is
                // left unchanged.
                if (position == -1) {
                    //Remove the object from chatList by chatId & add object at the top
                    for (int chat = 0; chat < chatList.size(); chat++) {
                        // Moves the matching chat to the top by replacing it with the updated
                        // chatObject; break stops the scan after the list has shifted.
                        if (chatList.get(chat).getChat().getId().equalsIgnoreCase(chatId)) {
                            chatList.remove(chat);
                            chatList.add(0, chatObject);

                            if (chatAdapter != null)
                                chatAdapter.notifyDataSetChanged();
                            else {
                                chatAdapter = new ChatListAdapter(context, chatList);
                                chatRecyclerView.setAdapter(chatAdapter);
                            }
                            break;
                        }
                    }
                } else {
                    if (chatList != null) {
                        if (!chatList.isEmpty()) {
                            if (chatList.size() > position) {
                                if (chatList.get(position) != null) {
                                    if (chatList.get(position).getChat().getId().equalsIgnoreCase(chatId)) {
                                        //Remove the object from chatList & add object at the top
                                        chatList.remove(position);
                                        chatList.add(0, chatObject);

                                        if (chatAdapter != null)
                                            chatAdapter.notifyDataSetChanged();
                                        else {
                                            chatAdapter = new ChatListAdapter(context, chatList);
                                            chatRecyclerView.setAdapter(chatAdapter);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                //Add the chatObject at the top
                chatList.add(0, chatObject);
                // The adapter is reused when present; otherwise one is created over chatList,
                // which also covers the state after a refresh has nulled it.
                if (chatAdapter != null)
                    chatAdapter.notifyDataSetChanged();
                else {
                    chatAdapter = new ChatListAdapter(context, chatList);
                    chatRecyclerView.setAdapter(chatAdapter);
                }
            }
        } else if (event.equalsIgnoreCase("block")) {
            // Blocking needs a real position and a matching id at that position; only the
            // is_blocked flag of that entry is replaced with blockStatus.
            if (!chatId.isEmpty() && position != -1) {
                //Block & Unblock(is_blocked) chat according to chatId
                if (chatList != null) {
                    if (!chatList.isEmpty()) {
                        if (chatList.size() > position) {
                            if (chatList.get(position) != null) {
                                if (chatList.get(position).getChat().getId().equalsIgnoreCase(chatId)) {
                                    chatList.get(position).setIs_blocked(blockStatus);

                                    if (chatAdapter != null)
                                        chatAdapter.notifyDataSetChanged();
                                    else {
                                        chatAdapter = new ChatListAdapter(context, chatList);
                                        chatRecyclerView.setAdapter(chatAdapter);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } else if (event.equalsIgnoreCase("clearChat")) {
            // Clearing a chat blanks only the stored last-message text of the matching entry; its
            // position and counters stay.
            if (!chatId.isEmpty() && position != -1) {
                //Clear Chat according to chatId
                if (chatList != null) {
                    if (!chatList.isEmpty()) {
                        if (chatList.size() > position) {
                            if (chatList.get(position) != null) {
                                if (chatList.get(position).getChat().getId().equalsIgnoreCase(chatId)) {
                                    chatList.get(position).getChat().setMessage("");

                                    if (chatAdapter != null)
                                        chatAdapter.notifyDataSetChanged();
                                    else {
                                        chatAdapter = new ChatListAdapter(context, chatList);
                                        chatRecyclerView.setAdapter(chatAdapter);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } else if (event.equalsIgnoreCase("unread_count")) {
            // pendingChatId is cleared even when the position or id check below fails.
            pendingChatId = "";
            if (!chatId.isEmpty() && position != -1) {

                //Reset unread count according to chat id
                if (chatList != null) {
                    if (!chatList.isEmpty()) {
                        if (chatList.size() > position) {
                            if (chatList.get(position) != null) {
                                if (chatList.get(position).getChat().getId().equalsIgnoreCase(chatId)) {
                                    chatList.get(position).setUnRead("0");

                                    if (chatAdapter != null)
                                        chatAdapter.notifyDataSetChanged();
                                    else {
                                        chatAdapter = new ChatListAdapter(context, chatList);
                                        chatRecyclerView.setAdapter(chatAdapter);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Final visibility for every event, based only on whether chatList has rows.
        if (chatList != null && chatList.size() != 0) {
            chatRecyclerView.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setVisibility(View.VISIBLE);
            emptyChatScroll.setVisibility(View.GONE);
        } else {
            chatRecyclerView.setVisibility(View.GONE);
            swipeRefreshLayout.setVisibility(View.GONE);
            emptyChatScroll.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The host's application must be a ChatApplication. Whether each listener is registered for
     * "sendNewMessageSocketResponse" and "isOnline" depends on the hasListeners check with the same
     * name, and connect is called on every start.
     */
    @Override
    public void onStart() {
        super.onStart();

        ChatApplication application = (ChatApplication) activity.getApplication();
        Socket manager = application.getSocket();

        if (!manager.hasListeners("sendNewMessageSocketResponse"))
            manager.on("sendNewMessageSocketResponse", application.sendNewMessageListener);
        if (!manager.hasListeners("isOnline"))
            manager.on("isOnline", application.isOnlineListener);
        manager.connect();

    }
}
