/*
 * Shows one day's agenda sessions in a RecyclerView and applies updates to those sessions that
 * arrive through the AgendaCallbackListener callback. The arguments carry a day title, a time zone
 * id and a map from day titles to agenda lists. onCreateView picks out this day's list,
 * initializes the Zoom SDK and passes both to ScheduleAdapter. Each fragment stores itself in the
 * static agendaUpdateListener and agendaActionListener fields when its view is created.
 * onAgendaChanged writes registration, like, favourite or reminder changes into Agenda objects
 * inside a Realm transaction, then refreshes this list and NetworkingFragment's shared pager
 * adapter.
 */
package com.torritra.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.torritra.activity.MainActivityWithSidePanel;
import com.torritra.adapter.ScheduleAdapter;
import com.torritra.interfaces.AgendaCallbackListener;
import com.torritra.interfaces.FilterListener;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.Utility;
import com.torritra.helper.WrapContentLinearLayoutManager;
import com.torritra.ifp.R;
import com.torritra.kotlin.activity.NotificationMainActivity;
import com.torritra.models.statecall.offline.Agenda;

import io.realm.Realm;
import io.realm.RealmQuery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import us.zoom.sdk.ZoomSDK;
import us.zoom.sdk.ZoomSDKInitParams;
import us.zoom.sdk.ZoomSDKInitializeListener;

public class ScheduleDayFragment extends Fragment implements AgendaCallbackListener, FilterListener {
    /**
     * Overwritten in every onCreateView, so these hold whichever day fragment created its view
     * most recently.
     */
    public static AgendaCallbackListener agendaUpdateListener;
    public static FilterListener agendaActionListener;
    private RecyclerView recyclerView;
    private ScheduleAdapter scheduleAdapter;
    private Activity activity;
    private Context context;
    private String dayTitle;
    private String timeZone;
    /**
     * Keyed by day title; onAgendaChanged also uses it to switch agendaList to the day named in
     * the callback.
     */
    private HashMap<String, List<Agenda>> agendasByDay;
    private List<Agenda> agendaList;
    private Agenda selectedAgenda;

    public ScheduleDayFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These keys match the ones written by setTrackData.
        if (getArguments() != null) {
            dayTitle = getArguments().getString("param1");
            timeZone= getArguments().getString("timeZoneToSendInInfoScreen");
            agendasByDay = (HashMap<String, List<Agenda>>) getArguments().getSerializable("param3");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        activity = getActivity();
        context = getContext();
        agendaUpdateListener = this;
        agendaActionListener = this;
        View rootView = inflater.inflate(R.layout.fragment_schedule_data, container, false);
        ((TextView)rootView.findViewById(R.id.tvScheduleData)).setText(dayTitle);

        recyclerView= rootView.findViewById(R.id.rvScheduleData);

        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getActivity()));
        recyclerView.setTag(dayTitle);
        // When the map has no entry for this day, agendaList stays null and no adapter is
        // attached.
        agendaList= agendasByDay.get(dayTitle);
        System.out.println("Something with agendaList - "+agendaList);
        // The SDK singleton is initialized again each time a view is created, using credentials
        // from Utility; the result codes are only printed.
        ZoomSDK zoomSDK = ZoomSDK.getInstance();
        ZoomSDKInitParams initParams = new ZoomSDKInitParams();
        initParams.appKey = Utility.zoomAppKey();
        initParams.appSecret = Utility.zoomAppKeySecret();
        initParams.domain = Utility.zoomWebDomain();
        zoomSDK.initialize(context, new ZoomSDKInitializeListener() {
            @Override
            public void onZoomSDKInitializeResult(int i, int i1) {
                System.out.println("Something with zoom i - "+i);
                System.out.println("Something with zoom i1 - "+i1);
            }

            @Override
            public void onZoomAuthIdentityExpired() {
            }
        },initParams);


        if (agendaList !=null) {
            // The adapter receives this fragment as its callback, together with the SDK instance
            // and the time zone id.
            scheduleAdapter= new ScheduleAdapter(context,activity,agendaList,this,zoomSDK,timeZone);
            recyclerView.setAdapter(scheduleAdapter);
        }
        return rootView;
    }

    @Override
    public void onAgendaChanged(String day, int position, String fav, String value, String type, Agenda agenda, Agenda agendaItem) {
        try {
            // A null day is mapped to the localized general-day title.
            if (day == null){
                day = context.getResources().getString(R.string.general);
            }
            // If the named day is not in the map, the update is applied to whatever agendaList
            // currently holds.
            if (agendasByDay.get(day) != null)
                agendaList = agendasByDay.get(day);
            if (type.equalsIgnoreCase("register")) {
                if (agendaList != null && agendaList.get(position) != null) {
                    Realm realm = Realm.getDefaultInstance();
                    // Realm transactions cannot be nested, so any transaction left open is
                    // cancelled before a new one begins.
                    if (realm.isInTransaction()) {
                        realm.cancelTransaction();
                    }
                    realm.beginTransaction();
                    agendaList.get(position).setRegistration_status(agenda.getRegistration_status());
                    agendaList.get(position).setIs_registered(agenda.getIs_registered());
                    agendaList.get(position).setRegistration_limit(agenda.getRegistration_limit());
                    realm.commitTransaction();
                    realm.close();
                    if (recyclerView.getAdapter() != null)
                        recyclerView.getAdapter().notifyItemChanged(position);
                    // The pager adapter in NetworkingFragment is refreshed too, so other views of
                    // the same sessions are redrawn.
                    if (NetworkingFragment.trackPagerAdapter != null)
                        NetworkingFragment.trackPagerAdapter.notifyDataSetChanged();
                }

                return;
            } else  if (type.equalsIgnoreCase("mysession")) {
                if (agendaList != null) {
                    Realm realm = Realm.getDefaultInstance();
                    if (realm.isInTransaction()) {
                        realm.cancelTransaction();
                    }
                    realm.beginTransaction();
                    // The stored session is matched on agendaItem's id together with the event id
                    // and organiser id saved in preferences, not on the agenda argument.
                    RealmQuery<Agenda> query = realm.where(Agenda.class);
                    query.equalTo("id", agendaItem.getId());
                    query.equalTo("eventId", new GeneralHelper(activity).getPref(Utility.EVENT_ID));
                    query.equalTo("organiserId", new GeneralHelper(activity).getPref(Utility.ORGANISER_ID));
                    Agenda storedAgenda= query.findFirst();
                    // When no stored session matches, the transaction is committed with no changes
                    // and nothing is redrawn.
                    if (storedAgenda != null) {
                        storedAgenda.setRegistration_status(agendaItem.getRegistration_status());
                        storedAgenda.setIs_registered(agendaItem.getIs_registered());
                        storedAgenda.setRegistration_limit(agendaItem.getRegistration_limit());
                        storedAgenda.setIs_attendee_registration(agendaItem.getIs_attendee_registration());
                        storedAgenda.setRegistration_start_time_milli(agendaItem.getRegistration_start_time_milli());
                        storedAgenda.setRegistration_end_time_milli(agendaItem.getRegistration_end_time_milli());
                        storedAgenda.setIs_waitlist_registration(agendaItem.getIs_waitlist_registration());
                        storedAgenda.setIs_waitlist_after_limit(agendaItem.getIs_waitlist_after_limit());
                        if (recyclerView.getAdapter() != null)
                            recyclerView.getAdapter().notifyDataSetChanged();

                        if (NetworkingFragment.trackPagerAdapter != null)
                            NetworkingFragment.trackPagerAdapter.notifyDataSetChanged();
                    }
                    realm.commitTransaction();
                    realm.close();
                }

                return;
            } else if (type.equalsIgnoreCase("like")) {
                if (agendaList != null && agendaList.size() > 0) {
                    // Unlike the favourite branch, this loop does not stop at the first match, so
                    // every entry sharing the _id gets the new like state.
                    for (int i = 0; i < agendaList.size(); i++) {
                        if (agenda.get_id() != null && agendaList.get(i) != null
                                && agendaList.get(i).get_id() != null &&
                                agendaList.get(i).get_id().equals(agenda.get_id())) {
                            Realm realm = Realm.getDefaultInstance();
                            if (realm.isInTransaction()) {
                                realm.cancelTransaction();
                            }
                            realm.beginTransaction();
                            agendaList.get(i).setIsLiked(agenda.getIsLiked());
                            agendaList.get(i).setLikeCount(agenda.getLikeCount());
                            realm.commitTransaction();
                            realm.close();
                            if (recyclerView.getAdapter() != null)
                                recyclerView.getAdapter().notifyItemChanged(i);
                            if (NetworkingFragment.trackPagerAdapter != null)
                                NetworkingFragment.trackPagerAdapter.notifyDataSetChanged();
                        }
                    }
                }

                return;
            }
            // favourite toggle, or a reminder when a duration is given; only the first match is updated
            if (agendaList != null && agendaList.size() > 0) {
                for (int i = 0; i < agendaList.size(); i++) {
                    if (agenda.get_id() != null && agendaList.get(i) != null
                            && agendaList.get(i).get_id() != null &&
                            agendaList.get(i).get_id().equals(agenda.get_id())) {
                        Realm realm = Realm.getDefaultInstance();
                        if (realm.isInTransaction()) {
                            realm.cancelTransaction();
                        }
                        realm.beginTransaction();
                        // An empty value means a favourite toggle, with fav as the new flag;
                        // otherwise fav is stored as the reminder and value as its duration.
                        if (value.equalsIgnoreCase("")) {
                            agendaList.get(i).setIsFav(fav);
                        } else {
                            agendaList.get(i).setReminder(fav);
                            agendaList.get(i).setDuration(value);
                        }
                        realm.commitTransaction();
                        realm.close();
                        if (recyclerView.getAdapter() != null)
                            recyclerView.getAdapter().notifyItemChanged(i);
                        if (NetworkingFragment.trackPagerAdapter != null)
                            NetworkingFragment.trackPagerAdapter.notifyDataSetChanged();
                        return;
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onNoteChanged(int i, String type, String action, String from) {

    }


    /**
     * Adds the session to the device calendar through the host (either asks for the calendar
     * permission first): NotificationMainActivity's onAddToCalendar or MainActivityWithSidePanel's
     * addAgendaToCalendar; any other host does nothing.
     */
    public void openAgendaDetail(Agenda agenda, String day, String tzId){

        selectedAgenda = agenda;
        if (activity != null && activity instanceof NotificationMainActivity){
            ((NotificationMainActivity)activity).onAddToCalendar(agenda, "YES", "0");
        }else if (activity != null && activity instanceof MainActivityWithSidePanel){
            ((MainActivityWithSidePanel)activity).addAgendaToCalendar(agenda, day, tzId);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Because this method is not static, it needs an existing instance; besides building the
     * returned fragment's arguments, it replaces the calling instance's agendaList with an empty
     * list and clears its scheduleAdapter.
     */
    public ScheduleDayFragment setTrackData(String dayTitle, HashMap<String, List<Agenda>> agendasByDay, String tzId){
        ScheduleDayFragment fragment=new ScheduleDayFragment();
        Bundle args = new Bundle();
        args.putString("param1", dayTitle);
        args.putSerializable("param3", agendasByDay);
        args.putString("timeZoneToSendInInfoScreen", tzId);
        fragment.setArguments(args);
        agendaList=new ArrayList<>();
        scheduleAdapter=null;
        return fragment;
    }


}
