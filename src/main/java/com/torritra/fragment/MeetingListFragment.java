/*
 * One tab of my meetings (GalleryFragment): the meetings of its section from "meeting_list", i.e.
 * "timeline" (the accepted meetings), "requests" (the requests others sent the user, not answered
 * yet) or "sent_meetings" (the requests the user sent, with their answers). Times show in the zone
 * the user chose (Utility.SELECTED_TIMEZONE); past meetings are left out while the hide-past switch
 * is on. A request is accepted or declined here ("update_meeting_status"), and GalleryFragment then
 * spreads the answer to the tabs. The reply's venue image goes to GalleryFragment's toolbar.
 */
package com.torritra.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.torritra.api.ApiCallback;
import com.torritra.api.ApiClient;
import com.torritra.api.ApiClient2;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.Utility;
import com.torritra.helper.WrapContentLinearLayoutManager;
import com.torritra.ifp.R;
import com.torritra.models.BodyParameterClass;
import com.torritra.reponsemodels.MainResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Each instance keeps its own copy of its section's meetings. Its public methods let the host
 * change the past-meetings filter, the time zone or an answered request, and each of them redraws
 * from that copy.
 */
public class MeetingListFragment extends Fragment {

    /**
     * Replaced whole on each successful load and shrunk by updateMeetingStatus; the adapter's rows
     * are its entries, in order.
     */
    private final List<com.torritra.reponsemodels.List> meetings = new ArrayList<>();
    /**
     * Starts true, so the first load sends "YES" unless setShowPastMeetings ran before the view
     * existed.
     */
    private boolean showPastMeetings = true;
    private GeneralHelper helper;
    private RecyclerView recyclerView;
    private TextView emptyText;

    /** This tab shows the meetings of the section: "timeline", "requests" or "sent_meetings". */
    public MeetingListFragment withSection(String section) {
        Bundle args = new Bundle();
        args.putString("section", section);
        setArguments(args);
        return this;
    }

    /**
     * Empty when no section was set; the request's type is then empty and no row ever offers
     * accept or decline.
     */
    private String section() {
        return getArguments() != null ? getArguments().getString("section", "") : "";
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_meeting_list, container, false);
        helper = new GeneralHelper(requireContext());
        emptyText = view.findViewById(R.id.tvNoMeetings);
        recyclerView = view.findViewById(R.id.rvMeetings);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(requireContext()));
        recyclerView.setAdapter(new MeetingAdapter());
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The load waits until here because refreshList returns at once while getView() is null,
        // which it still is during onCreateView.
        refreshList();
    }

    public void setShowPastMeetings(boolean showPastMeetings) {
        // The flag is kept even without a view, so the next load after the view exists uses it.
        this.showPastMeetings = showPastMeetings;
        refreshList();
    }

    /** The chosen time zone changed: the rows show their times in it. */
    public void onTimezoneChanged() {
        if (recyclerView != null) {
            // Rebinding is enough and no reload is needed, since each bind reads the zone
            // preference afresh.
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    /** Loads the section's meetings again; nothing while the tab has no view. */
    public void refreshList() {
        if (getView() == null) {
            return;
        }
        Activity activity = getActivity();
        BodyParameterClass body = new BodyParameterClass(helper);
        body.type = section();
        body.is_show_past_meeting = showPastMeetings ? "YES" : "NO";
        ApiClient2.getInstance(activity).refreshEvent(activity, "meeting_list", body, new ApiCallback() {
            @Override
            public void onSuccess(MainResponse response) {
                // The tab's view may have been destroyed while the request was out; the reply is
                // then dropped.
                if (getView() == null) {
                    return;
                }
                // A missing or non-200 status shows the dialog and keeps the rows already shown.
                if (response.getStatus() == null || response.getStatus() != 200) {
                    helper.showErrorDialog(activity, activity, "" + response.getStatus(), response.getMessage());
                    return;
                }
                // Cleared before the null checks, so a reply with no list empties the tab and
                // shows the empty text.
                meetings.clear();
                if (response.getData() != null && response.getData().getList() != null) {
                    meetings.addAll(response.getData().getList());
                }
                showMeetings();
                // Passed on only when the reply has a venue image and the host has set
                // secondaryCallback.
                if (response.getData() != null && response.getData().getVenueImage() != null && GalleryFragment.secondaryCallback != null) {
                    GalleryFragment.secondaryCallback.setVenueImage(response.getData().getVenueImage());
                }
            }

            @Override
            public void onError(String message) {
                helper.showToast(getView(), message);
            }
        });
    }

    /** A request was answered: it leaves the requests (found at pos, or else by its id). */
    public void updateMeetingStatus(int pos, String meetingId, String status) {
        // The given position is used only if it is in range and holds the same id; otherwise the
        // loop finds the first row with that id. For example, pos 3 in a two-row list, or pos -1,
        // falls back to the search. The row is removed whatever the status.
        int index = pos >= 0 && pos < meetings.size() && meetingId.equals(meetings.get(pos).getId()) ? pos : -1;
        for (int i = 0; index < 0 && i < meetings.size(); i++) {
            if (meetingId.equals(meetings.get(i).getId())) {
                index = i;
            }
        }
        // Nothing changes when the id is not found or the view is gone.
        if (index >= 0 && getView() != null) {
            meetings.remove(index);
            showMeetings();
        }
    }

    private void showMeetings() {
        recyclerView.getAdapter().notifyDataSetChanged();
        emptyText.setVisibility(meetings.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** Accepts ("ACCEPTED") or declines ("DECLINED") the request at position. */
    private void answer(int position, com.torritra.reponsemodels.List meeting, String status) {
        Activity activity = getActivity();
        BodyParameterClass body = new BodyParameterClass(helper);
        body.meetingId = meeting.getId();
        body.status = status;
        ApiClient2.getInstance(activity).refreshEvent(activity, "update_meeting_status", body, new ApiCallback() {
            @Override
            public void onSuccess(MainResponse response) {
                if (response.getStatus() == null || response.getStatus() != 200) {
                    helper.showErrorDialog(activity, activity, "" + response.getStatus(), response.getMessage());
                } else if (GalleryFragment.primaryCallback != null) {
                    // With the host's primaryCallback set, the answer goes through it; otherwise
                    // only this tab drops the row.
                    GalleryFragment.primaryCallback.updateMeetingStatus(position, meeting.getId(), status);
                } else {
                    updateMeetingStatus(position, meeting.getId(), status);
                }
            }

            @Override
            public void onError(String message) {
                helper.showToast(getView(), message);
            }
        });
    }

    private class MeetingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass; each bind
            // looks the row's views up by id.
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.single_item_meeting, parent, false)) { };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            com.torritra.reponsemodels.List meeting = meetings.get(position);
            View row = holder.itemView;
            // A missing first or last name counts as empty and the joined name is trimmed, so when
            // both are missing the name is "".
            String name = ((meeting.getFirstName() != null ? meeting.getFirstName() : "") + " " + (meeting.getLastName() != null ? meeting.getLastName() : "")).trim();
            ((TextView) row.findViewById(R.id.tvMeetingName)).setText(name);
            // The zone is read at bind time, which is what lets onTimezoneChanged simply rebind.
            String zone = helper.getPref(Utility.SELECTED_TIMEZONE);
            ((TextView) row.findViewById(R.id.tvMeetingTime)).setText(helper.formatDateDayMonthYear(meeting.getMeetingStartTimeMilli(), zone) + ", "
                    + helper.formatTimeInZone(meeting.getMeetingStartTimeMilli(), zone) + " - " + helper.formatTimeInZone(meeting.getMeetingEndTimeMilli(), zone));
            ((TextView) row.findViewById(R.id.tvMeetingVenue)).setText(meeting.getVenue() != null ? meeting.getVenue() : "");
            // Any status other than ACCEPTED or DECLINED, a missing one included, shows as
            // pending.
            String status = meeting.getStatus() != null ? meeting.getStatus() : "";
            ((TextView) row.findViewById(R.id.tvMeetingStatus)).setText(status.equals("ACCEPTED") ? R.string.meeting_status_accepted
                    : status.equals("DECLINED") ? R.string.meeting_status_declined : R.string.meeting_status_pending);
            // Answer buttons show only in the requests tab, and only on a row whose status is
            // exactly PENDING.
            boolean request = section().equals("requests") && status.equals("PENDING");
            row.findViewById(R.id.linearMeetingAnswer).setVisibility(request ? View.VISIBLE : View.GONE);
            // The meeting is fixed at bind time and the position is read at click time.
            // getAdapterPosition can be -1 (NO_POSITION) for a row that is changing, and
            // updateMeetingStatus then finds the row by id.
            row.findViewById(R.id.btnAcceptMeeting).setOnClickListener(v -> answer(holder.getAdapterPosition(), meeting, "ACCEPTED"));
            row.findViewById(R.id.btnDeclineMeeting).setOnClickListener(v -> answer(holder.getAdapterPosition(), meeting, "DECLINED"));
            String letter = name.isEmpty() ? "" : name.substring(0, 1).toUpperCase();
            // A non-empty thumb name gives BASE_URL + "profile/thumb/" + name. Otherwise the image
            // is built from the name's first letter, upper-cased, or from "" when the name is
            // empty.
            String picture = meeting.getProfilePictures() != null && meeting.getProfilePictures().getThumb() != null && !meeting.getProfilePictures().getThumb().isEmpty()
                    ? ApiClient.BASE_URL + "profile/thumb/" + meeting.getProfilePictures().getThumb()
                    : GeneralHelper.buildProfileImageUrl(ApiClient.BASE_URL, letter, GeneralHelper.startsWithLetter(letter));
            Glide.with(row).load(picture).into((ImageView) row.findViewById(R.id.ivMeetingImage));
        }

        @Override
        public int getItemCount() {
            return meetings.size();
        }
    }
}
