/*
 * Shows one section's lounge tables in a list, fetched from "lounge_tables" for the table kind
 * that the section position selects. A Join tap turns into a seat request, and then into a call
 * screen. onCreateView installs this fragment's own listeners into the shared statics before the
 * first load. onDestroyView clears each static only while it still holds this fragment's instance,
 * so listeners installed by a newer list survive. openCall saves the seat that a join returns, so
 * the leave requests can read it back later; the close listeners and a successful host leave
 * reload the tables so the seat counts refresh.
 */
package com.torritra.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torritra.activity.MainActivityWithSidePanel;
import com.torritra.activity.ScheduleInfoActivity;
import com.torritra.agora.activity.AgoraCallingActivity;
import com.torritra.agora.activity.UserMeetingAgoraCallingActivity;
import com.torritra.api.ApiCallback;
import com.torritra.api.ApiClient2;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.NetworkUtil;
import com.torritra.helper.Utility;
import com.torritra.ifp.R;
import com.torritra.models.BodyParameterClass;
import com.torritra.reponsemodels.ChannelUser;
import com.torritra.reponsemodels.Data;
import com.torritra.reponsemodels.LoungeTable;
import com.torritra.reponsemodels.MainResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * The networking lounge's tables (sections 12, 20 and 28: the attendees' tables; 29: the exhibitors'; 30: the
 * sponsors'), each with the people at it and its free seats. Joining a table takes its first free seat
 * (GeneralHelper.joinTable, or joinLoungeTable for an exhibitor's or sponsor's table) and opens the table's call
 * (AgoraCallingActivity; at a table of two seats, the one-to-one meeting call UserMeetingAgoraCallingActivity with the
 * other person there), which reports back through the statics below; the tables are loaded again when it closes,
 * after the meeting call's seat is left.
 * A tap on a seated person's name shows their profile popup.
 */
public class AgendaListFragment extends Fragment {

    /** Set while the user holds a seat and while the user's table call runs; the leave calls clear both. */
    public static boolean isTableJoined;
    public static boolean isTableCallJoined;
    /** Told when a table call (callCloseListener) or a meeting call (meetingCloseListener) closes. */
    /** Read by the session detail (ScheduleInfoActivity) when it opens; the lounge tables set none. */
    public static ScheduleInfoActivity.AgendaActionListener agendaActionListener;
    public static AgoraCallingActivity.CallCloseListener callCloseListener;
    public static AgoraCallingActivity.CallCloseListener meetingCloseListener;
    /** Told when an exhibitor's or sponsor's table call ends on time: its host then leaves the table. */
    public static TableCallReporter tableCallReporter;

    /**
     * Implemented in onCreateView as a leaveLoungeTable request that uses the ids passed in, not
     * the ones openCall saved; the tables reload only when that leave succeeds.
     */
    public interface TableCallReporter {
        void onTableCallEnded(int tablePosition, String loungeChannelId, String loungeChannelUserId, String agoraJoinId, String sourceId);
    }

    private final List<LoungeTable> tables = new ArrayList<>();
    private Activity activity;
    private GeneralHelper helper;
    /**
     * The section number from the arguments: 29 and 30 select exhibitor and sponsor tables, and
     * any other value selects attendee tables.
     */
    private int position;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private TextView emptyText;
    /**
     * This fragment's own listener instances, kept so onDestroyView can tell whether the statics
     * still point at them.
     */
    private AgoraCallingActivity.CallCloseListener ownCallClose, ownMeetingClose;
    private TableCallReporter ownReporter;

    /**
     * Packs title, cameFrom and position into the fragment's arguments, which onCreateView reads
     * back, also after the fragment is recreated.
     */
    public static AgendaListFragment newInstance(String title, String cameFrom, int position, int initialState) {
        AgendaListFragment fragment = new AgendaListFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("cameFrom", cameFrom);
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lounge_tables, container, false);
        activity = getActivity();
        helper = new GeneralHelper(activity);
        // Without arguments the section defaults to 28, which lists attendee tables.
        position = getArguments() != null ? getArguments().getInt("position") : 28;
        String title = getArguments() != null ? getArguments().getString("title", "") : "";

        // On the main screen the list has its own toolbar, whose button opens the side panel; the push host shows its own.
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        if (activity instanceof MainActivityWithSidePanel) {
            MainActivityWithSidePanel main = (MainActivityWithSidePanel) activity;
            // THEME_COLOR must hold a color string that Color.parseColor accepts, or this throws
            // IllegalArgumentException.
            toolbar.setBackgroundColor(Color.parseColor(helper.getPref(Utility.THEME_COLOR)));
            main.setSupportActionBar(toolbar);
            main.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            main.getSupportActionBar().setTitle(title);
            ((TextView) view.findViewById(R.id.toolbar_title)).setText(title);
            toolbar.setNavigationIcon(R.drawable.ic_hamburger);
            // The drawer is reached through the main screen's static drawerLayout, so that screen
            // must have set it before this view is created.
            toolbar.setNavigationOnClickListener(v -> MainActivityWithSidePanel.drawerLayout.openDrawer(GravityCompat.START));
        } else {
            toolbar.setVisibility(View.GONE);
        }

        recyclerView = view.findViewById(R.id.recycleTables);
        progressBar = view.findViewById(R.id.progressBar);
        emptyText = view.findViewById(R.id.txtEmpty);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(new TableAdapter());

        // Closing a table call only reloads the tables, so the seat the user freed shows as free
        // again.
        callCloseListener = ownCallClose = this::loadTables;
        // The meeting call makes no request: its seat (kept by openCall) is left here, then the tables reload.
        meetingCloseListener = ownMeetingClose = () -> helper.leaveTable(activity, helper.getPref(Utility.KEY_LOUNGE_CHANNEL_ID),
                helper.getPref(Utility.KEY_LOUNGE_CHANNEL_USER_ID), helper.getPref(Utility.KEY_AGORA_JOIN_ID), new ApiCallback() {
                    @Override
                    public void onSuccess(MainResponse response) {
                        loadTables();
                    }

                    @Override
                    public void onError(String message) {
                        loadTables();
                    }
                });
        // The host leave uses the ids reported by the call screen, not the saved preferences; a
        // failed leave leaves the list as it is.
        tableCallReporter = ownReporter = (tablePosition, loungeChannelId, loungeChannelUserId, agoraJoinId, sourceId) ->
                helper.leaveLoungeTable(activity, loungeChannelId, loungeChannelUserId, sourceId, agoraJoinId, new ApiCallback() {
                    @Override
                    public void onSuccess(MainResponse response) {
                        loadTables();
                    }

                    @Override
                    public void onError(String message) {
                    }
                });
        // Runs after the statics are set, so a call that closes during this first load still
        // triggers a reload.
        loadTables();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Each static is cleared only when it is unchanged. If another lounge list created its
        // view later and replaced the statics, its listeners stay in place.
        if (callCloseListener == ownCallClose) callCloseListener = null;
        if (meetingCloseListener == ownMeetingClose) meetingCloseListener = null;
        if (tableCallReporter == ownReporter) tableCallReporter = null;
    }

    /** The kind of table this section lists. */
    private String type() {
        // Example: position 29 gives EXHIBITOR, 30 gives SPONSOR, and 12, 20 or 28 give ATTENDEE.
        return position == 29 ? "EXHIBITOR" : position == 30 ? "SPONSOR" : "ATTENDEE";
    }

    private void loadTables() {
        // Callbacks from closing calls and finished requests can arrive after the fragment is
        // detached; this check stops the load from touching views or an activity that is gone.
        if (!isAdded()) {
            return;
        }
        if (!NetworkUtil.isNetworkAvailable(activity)) {
            NetworkUtil.showNoConnection(activity);
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        BodyParameterClass body = new BodyParameterClass(helper);
        body.type = type();
        ApiClient2.getInstance(activity).refreshEvent(activity, "lounge_tables", body, new ApiCallback() {
            @Override
            public void onSuccess(MainResponse response) {
                progressBar.setVisibility(View.GONE);
                // Only a 200 reply that carries a table list replaces the list; any other reply
                // keeps the tables already shown.
                if (response != null && response.getStatus() == 200 && response.getData() != null && response.getData().getLoungeTables() != null) {
                    tables.clear();
                    tables.addAll(response.getData().getLoungeTables());
                    recyclerView.getAdapter().notifyDataSetChanged();
                } else if (response != null) {
                    // A reply that is not 200, or that has no tables, shows its status and message
                    // in a dialog; a null reply shows nothing.
                    helper.showErrorDialog(activity, activity, "" + response.getStatus(), "" + response.getMessage());
                }
                // Runs on every reply, so the empty text follows whichever list is kept.
                emptyText.setVisibility(tables.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onError(String message) {
                progressBar.setVisibility(View.GONE);
                // On a failed request the old tables stay, and the empty text shows only if there
                // were none.
                emptyText.setVisibility(tables.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }

    /** The lowest seat number nobody sits in, or null when the table is full. */
    private static String freeSeat(LoungeTable table) {
        // Example: a four-seat table whose users hold seats "1" and "3" yields "2". When every
        // seat from 1 to getSeats() is taken, or getSeats() is null, the method yields null.
        // getUsers() must not be null here.
        for (int seat = 1; table.getSeats() != null && seat <= table.getSeats(); seat++) {
            boolean taken = false;
            for (ChannelUser user : table.getUsers()) {
                taken |= String.valueOf(seat).equals(user.getSeatNumber());
            }
            if (!taken) {
                return String.valueOf(seat);
            }
        }
        return null;
    }

    private void join(LoungeTable table, int tablePosition) {
        // A new seat can be left again (leaveTable sends nothing while this flag stands).
        helper.saveBoolean(Utility.KEY_TABLE_LEAVING, false);
        ApiCallback joined = new ApiCallback() {
            @Override
            public void onSuccess(MainResponse response) {
                // openCall receives the reply's data, which holds the seat's channel ids, token
                // and expiry.
                openCall(table, tablePosition, response.getData());
            }

            @Override
            public void onError(String message) {
            }
        };
        // Exhibitor and sponsor tables (29, 30) join through joinLoungeTable with the section and
        // the table's source id; attendee tables join through joinTable.
        if (position == 29 || position == 30) {
            helper.joinLoungeTable(activity, position, table.getLoungeTableId(), freeSeat(table), table.getSourceId(), joined);
        } else {
            helper.joinTable(activity, table.getLoungeTableId(), freeSeat(table), joined);
        }
    }

    /** Keeps the seat (which the leave calls read back) and opens the table's call. */
    private void openCall(LoungeTable table, int tablePosition, Data seat) {
        // True for exhibitor and sponsor sections. Otherwise the source id and type are saved as
        // empty strings, so values left from an earlier source table are overwritten.
        boolean source = position == 29 || position == 30;
        helper.saveEncryptedString(Utility.KEY_LOUNGE_CHANNEL_ID, seat.getLoungeChannelId());
        helper.saveEncryptedString(Utility.KEY_LOUNGE_CHANNEL_USER_ID, seat.getLoungeChannelUserId());
        helper.saveEncryptedString(Utility.KEY_AGORA_JOIN_ID, seat.getAgoraJoinId());
        helper.saveEncryptedString(Utility.KEY_LOUNGE_SOURCE_ID, source ? table.getSourceId() : "");
        helper.saveEncryptedString(Utility.KEY_LOUNGE_SOURCE_TYPE, source ? type() : "");
        // Both flags are set before the call screen starts; only the leave calls clear them.
        isTableJoined = true;
        isTableCallJoined = true;
        // Integer.valueOf(2).equals avoids unboxing a null seat count, and only a table of exactly
        // two seats takes the meeting path.
        if (Integer.valueOf(2).equals(table.getSeats())) {
            // A table of two is a one-to-one meeting with the other person seated there.
            Intent meeting = new Intent(activity, UserMeetingAgoraCallingActivity.class);
            // Each seated user other than the current one writes the person extras. When nobody
            // else is seated, no person extras are set.
            for (ChannelUser user : table.getUsers()) {
                if (!user.getUserId().equals(helper.getPref(Utility.USER_ID))) {
                    meeting.putExtra("userId", user.getUserId());
                    meeting.putExtra("firstName", user.getFirstName());
                    meeting.putExtra("lastName", user.getLastName());
                    meeting.putExtra("thumb", user.getProfilePictures().getThumb());
                    meeting.putExtra("original", user.getProfilePictures().getOrignal());
                }
            }
            meeting.putExtra("loungeAgoraJoinId", seat.getAgoraJoinId());
            meeting.putExtra("tableId", table.getLoungeTableId());
            meeting.putExtra("channelUserToken", seat.getChannelUserToken());
            meeting.putExtra("channelUserTokenExpiryMilli", seat.getChannelExipryMilli());
            startActivity(meeting);
            return;
        }
        // Group table call: the reply's channel, token and expiry go in as extras, along with
        // tablePosition, the row that was tapped.
        Intent call = new Intent(activity, AgoraCallingActivity.class);
        call.putExtra("userId", helper.getPref(Utility.USER_ID));
        call.putExtra("tablePosition", tablePosition);
        call.putExtra("loungeAgoraJoinId", seat.getAgoraJoinId());
        call.putExtra("loungeChannelUserId", seat.getLoungeChannelUserId());
        call.putExtra("tableId", table.getLoungeTableId());
        call.putExtra("channelId", seat.getLoungeChannelId());
        call.putExtra("token", seat.getChannelUserToken());
        call.putExtra("timeToExpireCall", seat.getChannelExipryMilli());
        // The section number is mapped to the call screen's "from" value: "exhibitor", "sponsor",
        // or empty for attendee tables.
        call.putExtra("from", position == 29 ? "exhibitor" : position == 30 ? "sponsor" : "");
        call.putExtra("sourceId", source ? table.getSourceId() : "");
        call.putExtra("userType", seat.getUserType());
        call.putExtra("isScreenShareIntent", "NO");
        startActivity(call);
    }

    private class TableAdapter extends RecyclerView.Adapter<TableAdapter.TableHolder> {

        class TableHolder extends RecyclerView.ViewHolder {
            final TextView name, source, seats, people;
            final Button join;

            TableHolder(View view) {
                super(view);
                name = view.findViewById(R.id.tvTableName);
                source = view.findViewById(R.id.tvTableSource);
                seats = view.findViewById(R.id.tvTableSeats);
                people = view.findViewById(R.id.tvTablePeople);
                join = view.findViewById(R.id.btnJoinTable);
            }
        }

        @NonNull
        @Override
        public TableHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new TableHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.single_layout_lounge_table, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull TableHolder holder, int row) {
            LoungeTable table = tables.get(row);
            // Each seated person's name opens their profile popup.
            SpannableStringBuilder people = new SpannableStringBuilder();
            for (ChannelUser user : table.getUsers()) {
                // A separator goes before every name but the first, and start is taken after it,
                // so only the name itself is clickable.
                people.append(people.length() == 0 ? "" : ", ");
                int start = people.length();
                people.append((user.getFirstName() + " " + user.getLastName()).trim());
                people.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View view) {
                        helper.showProfilePopup(activity, activity, user);
                    }
                }, start, people.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            holder.name.setText(table.getName());
            holder.source.setText(table.getSourceName());
            holder.source.setVisibility(table.getSourceName() == null || table.getSourceName().isEmpty() ? View.GONE : View.VISIBLE);
            // The format string gets the number of people seated and the table's seat count, for
            // example 3 people at a six-seat table.
            holder.seats.setText(getString(R.string.lounge_table_seats, table.getUsers().size(), table.getSeats()));
            holder.people.setText(people);
            // Without LinkMovementMethod the ClickableSpans would not receive taps.
            holder.people.setMovementMethod(LinkMovementMethod.getInstance());
            // When freeSeat finds no seat, the button is disabled, shows the full label and takes
            // the disabled colour.
            boolean free = freeSeat(table) != null;
            holder.join.setEnabled(free);
            holder.join.setText(free ? R.string.lounge_join_table : R.string.lounge_table_full);
            holder.join.setBackgroundColor(free ? Color.parseColor(helper.getPref(Utility.THEME_COLOR)) : getResources().getColor(R.color.lounge_disabled));
            // getAdapterPosition is read at tap time, so it reflects the row's current place in
            // the list, and it can be RecyclerView.NO_POSITION while the row is being removed.
            holder.join.setOnClickListener(v -> join(table, holder.getAdapterPosition()));
        }

        @Override
        public int getItemCount() {
            return tables.size();
        }
    }
}
