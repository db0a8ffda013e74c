/*
 * Shows the live chat messages of one agenda item in a paged list and keeps that list in step with
 * socket events. onCreateView reads the agenda id from the arguments. initViews then adds a scroll
 * listener and requests page 0. loadChat posts the agenda id and page number to the
 * agenda_live_chat_list call and appends each page to chatList, the same list object the
 * LiveChatAdapter is built on. onSocketEvent, the ActionListener method, puts new active messages
 * at position 0 and removes messages by id. The scroll listener and both callbacks share
 * currentPage, totalPages, isLoading and isLastPage, so only one page request runs at a time and
 * loading stops after the last page.
 */
package com.torritra.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.torritra.adapter.LiveChatAdapter;
import com.torritra.api.ApiCallback;
import com.torritra.api.ApiClient2;
import com.torritra.interfaces.ActionListener;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.NetworkUtil;
import com.torritra.helper.Utility;
import com.torritra.helper.WrapContentLinearLayoutManager;
import com.torritra.ifp.R;
import com.torritra.models.BodyParameterClass;
import com.torritra.reponsemodels.MainResponse;
import com.torritra.reponsemodels.PaginatedList;
import com.torritra.reponsemodels.ProfilePictures;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionLiveChatFragment extends Fragment implements ActionListener {
    private Context context;
    private Activity activity;
    /**
     * Static reference to the fragment whose view was created last. onCreateView overwrites it
     * each time, and onDestroyView clears it while it still points to this fragment.
     */
    public static ActionListener instance;
    private LinearLayout noResultLayout, noResultsContainer;
    private GeneralHelper helper;
    private ApiClient2 apiClient;
    private ImageView emptyImage;
    private TextView emptyText;
    private RecyclerView recyclerView;
    private LiveChatAdapter adapter;
    private WrapContentLinearLayoutManager layoutManager;
    /**
     * currentPage is the next page to request and only moves forward after a successful response.
     * totalPages comes from the server. threshold is how many rows from the end the user can get
     * before the next page is fetched.
     */
    private int itemCount,currentPage = 0, totalPages = 0,threshold = 5;
    private ProgressBar progressBar;
    private String agendaId = "";
    /**
     * isLoading blocks scroll-triggered requests while one is running. isLastPage stops paging
     * once the server's last page has been read.
     */
    private boolean isLastPage = false,isLoading = false;
    /**
     * Backing list handed to the adapter by reference, so every add or remove here must be
     * followed by an adapter notification. Pages are appended at the end and socket messages go in
     * at index 0.
     */
    private List<PaginatedList> chatList = new ArrayList<>();

    /**
     * Puts three values in the arguments Bundle, but onCreateView keeps only agenda_id.
     */
    public static SessionLiveChatFragment newInstance(String camefrom, String agendaId, String feedId) {
        SessionLiveChatFragment fragment = new SessionLiveChatFragment();
        Bundle args = new Bundle();
        args.putString("agenda_id", agendaId);
        args.putString("feed_id", feedId);
        args.putString("cameFrom", camefrom);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // helper and apiClient must exist before initViews runs, because initViews reads the theme
        // colour and starts the first request.
        View view = inflater.inflate(R.layout.session_stream_qna_layout,container,false);
        activity = getActivity();
        context = getContext();
        instance = this;
        helper = new GeneralHelper(context);
        apiClient = ApiClient2.getInstance(context);
        Bundle bundle = this.getArguments();
        // The cameFrom and feed_id lookups do not store their results. A missing agenda_id leaves
        // agendaId as "", and then onSocketEvent ignores every CHAT_ADD event.
        if (bundle!=null){
            if (bundle.get("cameFrom")!=null){
                bundle.getString("cameFrom","");
            }
            if (bundle.get("agenda_id")!=null){
                agendaId = bundle.getString("agenda_id","");
            }
            if (bundle.get("feed_id")!=null){
                bundle.getString("feed_id","");
            }
        }
        initViews(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * Must run after helper, context and agendaId are set, because it ends by loading page 0.
     */
    public void initViews(View view) {
        recyclerView = view.findViewById(R.id.rvSessionStreamQnA);
        layoutManager = new WrapContentLinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        noResultsContainer = (LinearLayout) view.findViewById(R.id.lin_no_search_result_found1);
        noResultLayout = (LinearLayout) view.findViewById(R.id.lin_no_search_result_found);
        emptyImage = (ImageView) view.findViewById(R.id.imgEmpty);
        emptyText = (TextView) view.findViewById(R.id.txtEmpty);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // The stored THEME_COLOR must be a string Color.parseColor accepts, such as "#RRGGBB". Any
        // other value throws here and the view is never built.
        progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor(helper.getPref(Utility.THEME_COLOR)), PorterDuff.Mode.SRC_IN);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Paging example: with 20 items and the last visible row at 15, 20 <= 15 + 5
                // holds, so the next page is requested once scrolling stops or changes state.
                itemCount = layoutManager.getItemCount();
                 int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                if (!isLastPage &&!isLoading && itemCount <= (lastVisibleItem + threshold)) {
                    // Set before the call so later scroll events skip the request until a callback
                    // clears the flag.
                    isLoading = true;
                    loadChat(currentPage);
                }
            }
        });
        // Dropping the adapter and emptying the list makes the first successful response build a
        // fresh adapter on the list.
        adapter = null;
        chatList.clear();
        currentPage = 0;
        isLastPage = false;
        loadChat(currentPage);
    }

    /**
     * Fetches one page of chat for agendaId. On success it appends the page to chatList and
     * advances currentPage. In every outcome it hides the spinner and switches between the list
     * and the empty-state views.
     */
    private void loadChat(int page) {
        // Empty-state views are hidden first, so only the callback or the offline branch decides
        // whether they show.
        noResultLayout.setVisibility(View.GONE);
        noResultsContainer.setVisibility(View.GONE);
        emptyText.setText("");
        if (NetworkUtil.isNetworkAvailable(context)) {
            // The full-screen spinner and chat placeholder image are shown only for the first
            // page. Later pages load without blocking the list.
            if (page == 0) {
                emptyImage.setImageResource(R.drawable.empty_chat_icon);
                progressBar.setVisibility(View.VISIBLE);
            }
            BodyParameterClass parameters = new BodyParameterClass(helper);
            parameters.agenda_id = agendaId;
            parameters.current_page = "" + page;
            apiClient.refreshEvent(activity, "agenda_live_chat_list", parameters, new ApiCallback() {
                @Override
                public void onSuccess(MainResponse mainResponse) {
                    if(mainResponse != null) {
                        // A new page 0 replaces earlier content instead of adding to it.
                        if (page == 0 && chatList != null) {
                            chatList.clear();
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                        if (adapter != null && adapter.isLoadingAdded) {
                            adapter.removeLoadingFooter();
                        }
                        if (mainResponse.getStatus() != null && mainResponse.getStatus() == 200) {
                            // Resetting to 0 means a page 0 response with no total ends paging at
                            // once.
                            if (page == 0) {
                                totalPages = 0;
                            }
                            if (mainResponse.getData() != null) {
                                if (mainResponse.getData().getTotalPages() != null && mainResponse.getData().getTotalPages() != null) {
                                    totalPages = mainResponse.getData().getTotalPages();
                                }
                                if (mainResponse.getData().getPaginatedList() != null) {
                                    int start = chatList.size();
                                    chatList.addAll(mainResponse.getData().getPaginatedList());
                                    // The first page that has data creates the adapter. Later
                                    // pages only tell the existing adapter about the rows added to
                                    // the shared list.
                                    if (adapter == null) {
                                        adapter = new LiveChatAdapter(activity, context, chatList, "SessionStreamLiveChatFragment");
                                        recyclerView.setAdapter(adapter);
                                    } else {
                                        adapter.notifyItemRangeInserted(start, chatList.size() - start);
                                        isLoading = false;
                                    }
                                }
                            }
                            // Example with totalPages = 3: after page 0, currentPage becomes 1,
                            // then 2. When page 2 arrives, 3 - 1 == 2, so isLastPage is set and
                            // the scroll listener stops asking. A total of 0 also ends paging.
                            if (totalPages == 0 || (totalPages - 1) == currentPage) {
                                isLastPage = true;
                            } else {
                                currentPage++;
                                isLastPage = false;
                            }
                        }
                    }
                    // Runs for every response, including a null one or a non-200 status. In those
                    // cases currentPage is unchanged, so the next scroll retries the same page.
                    isLoading = false;
                    progressBar.setVisibility(View.GONE);
                    if (adapter != null && adapter.isLoadingAdded) {
                        adapter.removeLoadingFooter();
                    }
                    // The empty-state layouts are shown whenever there is no adapter or it has no
                    // rows, for example when page 0 returned nothing.
                    if ((adapter == null) || (adapter != null && adapter.getItemCount() == 0)){
                        recyclerView.setVisibility(View.GONE);
                        noResultLayout.setVisibility(View.VISIBLE);
                        noResultsContainer.setVisibility(View.VISIBLE);
                    } else {
                        recyclerView.setVisibility(View.VISIBLE);
                        noResultLayout.setVisibility(View.GONE);
                        noResultsContainer.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onError(String msg) {
                    isLoading = false;
                    progressBar.setVisibility(View.GONE);
                    if (adapter != null && adapter.isLoadingAdded) {
                        adapter.removeLoadingFooter();
                    }
                    if ((adapter == null) || (adapter != null && adapter.getItemCount() == 0)){
                        recyclerView.setVisibility(View.GONE);
                        noResultLayout.setVisibility(View.VISIBLE);
                        noResultsContainer.setVisibility(View.VISIBLE);
                    } else {
                        recyclerView.setVisibility(View.VISIBLE);
                        noResultLayout.setVisibility(View.GONE);
                        noResultsContainer.setVisibility(View.GONE);
                    }
                }
            });
        } else {
            // Offline: no request is made and isLoading is cleared, so a later scroll can try
            // again once the network is back.
            isLoading = false;
            progressBar.setVisibility(View.GONE);
            if (adapter != null && adapter.isLoadingAdded) {
                adapter.removeLoadingFooter();
            }
            // The offline message and icon replace the list only on the first page. For later
            // pages the rows already loaded stay visible.
            if (page == 0) {
                emptyText.setText(activity.getResources().getString(R.string.internet_err));
                recyclerView.setVisibility(View.GONE);
                emptyImage.setImageResource(R.drawable.internet);
                noResultLayout.setVisibility(View.VISIBLE);
                noResultsContainer.setVisibility(View.VISIBLE);
            } else {
                emptyText.setText("");
            }
        }
    }

    // Adds, updates or removes chat messages of this agenda from a socket event.
    @Override
    public void onSocketEvent(JSONObject responseJson, String event) {
        // Events that are empty or have no "response" object are ignored. Each event's payload is
        // read from that nested object.
        if (responseJson != null && responseJson.length() != 0) {
            if (responseJson != null && responseJson.has("response")) {
                try {
                    JSONObject arg = responseJson.getJSONObject("response");
                    // Every event other than CHAT_ADD is handled as a removal of the message whose
                    // _id matches. Its remaining fields are not read.
                    if (!event.equalsIgnoreCase("CHAT_ADD")) {
                        boolean exist = false;
                        int pos = 0;
                        if (arg.has("_id") && !chatList.isEmpty()) {
                            // Ids are compared case-insensitively. If nothing matches, the loop
                            // leaves pos at chatList.size() and exist stays false, so nothing is
                            // removed.
                            for (pos = 0; pos < chatList.size(); pos++) {
                                if (chatList.get(pos).getId().equalsIgnoreCase(arg.getString("_id"))) {
                                    exist = true;
                                    break;
                                }
                            }
                        }
                        if (exist && pos >= 0) {
                            int finalPos = pos;
                            // The list changes right away on the calling thread, while the adapter
                            // notification is posted through runOnUiThread. finalPos is a copy
                            // because the lambda needs an effectively final value.
                            chatList.remove(pos);
                            activity.runOnUiThread(() -> {
                                if (adapter != null) {
                                    adapter.notifyItemRemoved(finalPos);
                                } else {
                                    adapter = new LiveChatAdapter(activity, context, chatList, "SessionStreamLiveChatFragment");
                                    recyclerView.setAdapter(adapter);
                                }
                            });
                        }
                    } else {
                        // Every field has a default: "" for text, "NO" for isLiked and 0 for
                        // likes. A payload with missing keys still produces an item.
                        PaginatedList item = new PaginatedList();
                        String message = "";
                        String agenda_id = "";
                        String id = "";
                        String isActive = "";
                        String isLiked = "NO";
                        int likes = 0;
                        String firstName = "";
                        String lastName = "";
                        String userId = "";
                        String organiser_id = "";
                        String event_id = "";
                        String thumb = "";
                        String original = "";
                        String userType = "";
                        if (arg.has("message")) {
                            message = arg.getString("message");
                        }
                        if (arg.has("agenda_id")) {
                            agenda_id = arg.getString("agenda_id");
                        }
                        if (arg.has("_id")) {
                            id = arg.getString("_id");
                        }
                        if (arg.has("isActive")) {
                            isActive = arg.getString("isActive");
                        }
                        if (arg.has("isLiked")) {
                            isLiked = arg.getString("isLiked");
                        }
                        if (arg.has("likes")) {
                            likes = arg.getInt("likes");
                        }
                        if (arg.has("firstName")) {
                            firstName = arg.getString("firstName");
                        }
                        if (arg.has("lastName")) {
                            lastName = arg.getString("lastName");
                        }
                        if (arg.has("userId")) {
                            userId = arg.getString("userId");
                        }
                        if (arg.has("organiser_id")) {
                            organiser_id = arg.getString("organiser_id");
                        }
                        if (arg.has("event_id")) {
                            event_id = arg.getString("event_id");
                        }
                        if (arg.has("profilePictures")) {
                            JSONObject profile = arg.getJSONObject("profilePictures");
                            if (profile.has("thumb")) {
                                thumb = profile.getString("thumb");
                            }
                            // The full-size picture is read from the key "orignal", spelled as it
                            // is here. A payload that spells it differently leaves original as "".
                            if (profile.has("orignal")) {
                                original = profile.getString("orignal");
                            }
                        }
                        if (arg.has("userType")) {
                            userType = arg.getString("userType");
                        }
                        if (agenda_id == null) {
                            return;
                        }
                        // Messages with no agenda id, or with an agenda id different from this
                        // fragment's, are dropped without any change to the list.
                        if (agenda_id.isEmpty()) {
                        } else {
                            if (agendaId.isEmpty() || !agendaId.equals(agenda_id)) {
                            } else {
                                // Only isActive "YES" (any case) adds the message. Any other
                                // value, including a missing one, is treated as a deletion of that
                                // id below.
                                if (isActive.equalsIgnoreCase("YES")) {
                                    item.setMessage(message);
                                    item.setAgendaId(agenda_id);
                                    item.setId(id);
                                    item.setIsLiked(isLiked);
                                    item.setLikeCount(likes + "");
                                    item.setFirstName(firstName);
                                    item.setLastName(lastName);
                                    item.setUserId(userId);
                                    item.setEventId(event_id);
                                    item.setOrganiserId(organiser_id);
                                    item.setUserType(userType);
                                    ProfilePictures pictures = new ProfilePictures();
                                    pictures.setThumb(thumb);
                                    pictures.setOrignal(original);
                                    item.setProfilePictures(pictures);
                                    boolean exist = false;
                                    // A message whose id is already in the list is not added
                                    // again, so a repeated CHAT_ADD event does not duplicate a
                                    // row. Null entries and entries with null ids are skipped in
                                    // the check.
                                    if (chatList != null && chatList.size() > 0) {
                                        for (int i = 0; i < chatList.size(); i++) {
                                            if (chatList.get(i) != null && chatList.get(i).getId() != null && id.equalsIgnoreCase(chatList.get(i).getId())) {
                                                exist = true;
                                                break;
                                            }
                                        }
                                        if (!exist) {
                                            chatList.add(0, item);
                                        }
                                    } else {
                                        chatList.add(0, item);
                                    }
                                    // The UI is updated only when a row was actually inserted, so
                                    // duplicates cause no notification.
                                    if (!exist) {
                                        activity.runOnUiThread(() -> {
                                            if (adapter != null) {
                                                boolean isBottom = false;
                                                if (layoutManager != null) {
                                                    // The list scrolls only if position 0 was fully
                                                    // visible before the insert, so the new message
                                                    // comes into view. A user who has scrolled away
                                                    // keeps their place.
                                                    int firstVisibleItem = layoutManager.findFirstCompletelyVisibleItemPosition();
                                                    if (firstVisibleItem == 0) {
                                                        isBottom = true;
                                                    }
                                                }
                                                adapter.notifyItemInserted(0);
                                                if (isBottom) {
                                                    recyclerView.scrollToPosition(0);
                                                }
                                            } else {
                                                // A chat that had no adapter yet, for example
                                                // because page 0 was empty, gets one here on the
                                                // list that now holds the new message.
                                                adapter = new LiveChatAdapter(activity, context, chatList, "SessionStreamLiveChatFragment");
                                                recyclerView.setAdapter(adapter);
                                            }
                                            if (adapter != null && adapter.isLoadingAdded) {
                                                adapter.removeLoadingFooter();
                                            }
                                            // Rechecked after the insert, so the first live
                                            // message can replace the empty-state layouts with the
                                            // list.
                                            if ((adapter == null) || (adapter != null && adapter.getItemCount() == 0)) {
                                                recyclerView.setVisibility(View.GONE);
                                                noResultLayout.setVisibility(View.VISIBLE);
                                                noResultsContainer.setVisibility(View.VISIBLE);
                                            } else {
                                                recyclerView.setVisibility(View.VISIBLE);
                                                noResultLayout.setVisibility(View.GONE);
                                                noResultsContainer.setVisibility(View.GONE);
                                            }
                                        });
                                    }
                                } else {
                                    // Inactive messages for this agenda are removed from the list
                                    // by id. This uses the same lookup and thread split as the
                                    // non-CHAT_ADD branch.
                                    boolean exist = false;
                                    int pos = 0;
                                    if (!chatList.isEmpty()) {
                                        for (pos = 0; pos < chatList.size(); pos++) {
                                            if (chatList.get(pos).getId().equalsIgnoreCase(id)) {
                                                exist = true;
                                                break;
                                            }
                                        }
                                    }
                                    if (exist && pos >= 0) {
                                        int finalPos = pos;
                                        chatList.remove(pos);
                                        activity.runOnUiThread(() -> {
                                            if (adapter != null) {
                                                adapter.notifyItemRemoved(finalPos);
                                            } else {
                                                adapter = new LiveChatAdapter(activity, context, chatList, "SessionStreamLiveChatFragment");
                                                recyclerView.setAdapter(adapter);
                                            }
                                        });
                                    }
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    // A malformed payload, such as a non-integer likes value, is logged and the
                    // whole event is dropped, leaving the list unchanged.
                    e.printStackTrace();
                }
            }
        }
    }
}
