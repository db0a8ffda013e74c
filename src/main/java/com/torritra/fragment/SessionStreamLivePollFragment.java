/*
 * The polls tab of a session's stream (LiveSessionStreamingActivity): the session's polls that have gone live or
 * ended ("paginate_session_poll"), as FeedAdapter's session-poll cards (LIVE/ENDED badge, results as the poll shows
 * them, votes sent to the session's vote). The stream screen hands it the polls' socket events: a poll going live,
 * ending, showing or hiding its results, deleted, and the votes' new results.
 */
package com.torritra.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.torritra.adapter.FeedAdapter;
import com.torritra.api.ApiCallback;
import com.torritra.api.ApiClient2;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.WrapContentLinearLayoutManager;
import com.torritra.ifp.R;
import com.torritra.interfaces.ActionListener;
import com.torritra.models.BodyParameterClass;
import com.torritra.reponsemodels.Feed;
import com.torritra.reponsemodels.MainResponse;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class SessionStreamLivePollFragment extends Fragment implements ActionListener {

    private final List<Feed> polls = new ArrayList<>();
    private FeedAdapter adapter;
    private RecyclerView recyclerView;
    private View emptyLayout;

    public static SessionStreamLivePollFragment newInstance(String agendaId) {
        SessionStreamLivePollFragment fragment = new SessionStreamLivePollFragment();
        Bundle args = new Bundle();
        args.putString("agenda_id", agendaId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.session_stream_qna_layout, container, false);
        recyclerView = view.findViewById(R.id.rvSessionStreamQnA);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getActivity()));
        emptyLayout = view.findViewById(R.id.lin_no_search_result_found1);
        adapter = new FeedAdapter(polls, getActivity(), getContext(), "POLLS", "", "SessionStreamLivePollFragment");
        adapter.setSessionId(getArguments().getString("agenda_id"));
        recyclerView.setAdapter(adapter);

        BodyParameterClass parameters = new BodyParameterClass(new GeneralHelper(getContext()));
        parameters.sessionId = getArguments().getString("agenda_id");
        parameters.current_page = "0";
        ApiClient2.getInstance(getContext()).refreshEvent(getActivity(), "paginate_session_poll", parameters, new ApiCallback() {
            @Override
            public void onSuccess(MainResponse response) {
                if (response != null && response.getData() != null && response.getData().getFeeds() != null) {
                    polls.addAll(response.getData().getFeeds());
                    adapter.notifyDataSetChanged();
                }
                showEmpty();
            }

            @Override
            public void onError(String message) {
                showEmpty();
            }
        });
        return view;
    }

    private void showEmpty() {
        emptyLayout.setVisibility(polls.isEmpty() ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(polls.isEmpty() ? View.GONE : View.VISIBLE);
    }

    private int indexOf(String id) {
        for (int i = 0; i < polls.size(); i++) {
            if (id.equals(polls.get(i).getId())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * A poll's event: its response is the poll as all see it. Going live, ending, showing or hiding its results
     * puts it in the list (the user's own choices kept); a vote gives its new results; a deletion takes it out.
     */
    @Override
    public void onSocketEvent(JSONObject message, String event) {
        if (adapter == null) {
            return;
        }
        Feed poll = new Gson().fromJson(message.optJSONObject("response").toString(), Feed.class);
        int index = indexOf(String.valueOf(poll.getId()));
        if (event.equals("stream_poll_status_delete")) {
            if (index >= 0) {
                polls.remove(index);
                adapter.notifyItemRemoved(index);
            }
        } else if (event.equals("stream_poll_vote")) {
            if (index >= 0) {
                polls.get(index).setPollResult(poll.getPollResult());
                polls.get(index).setTotalHits(poll.getTotalHits());
                adapter.notifyItemChanged(index);
            }
        } else if (event.startsWith("stream_poll_status_")) {
            if (index >= 0) {
                poll.setSelectedOptions(polls.get(index).getSelectedOptions());
                polls.set(index, poll);
                adapter.notifyItemChanged(index);
            } else {
                polls.add(0, poll);
                adapter.notifyItemInserted(0);
            }
        }
        showEmpty();
    }
}
