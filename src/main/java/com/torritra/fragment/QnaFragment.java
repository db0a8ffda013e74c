/*
 * Loads the event's maps once when the view is built, picks one to show, and fetches a location's
 * contents each time one is chosen. onCreateView sets up the toolbar and the five lists and
 * registers this instance in the static mapSelectionListener before calling loadMaps. loadMaps
 * fills maps and passes the chosen map to showMap, which builds one button per location; each
 * button calls showLocation, which fills the lists. maps and shownMap are the state handed to
 * ChangeMapActivity, and a map picked there comes back through onMapSelected into showMap.
 */
package com.torritra.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.torritra.activity.ChangeMapActivity;
import com.torritra.activity.MainActivityWithSidePanel;
import com.torritra.adapter.MapLocationListAdapter;
import com.torritra.api.ApiCallback;
import com.torritra.api.ApiClient;
import com.torritra.api.ApiClient2;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.NetworkUtil;
import com.torritra.helper.Utility;
import com.torritra.helper.WrapContentLinearLayoutManager;
import com.torritra.ifp.R;
import com.torritra.models.BodyParameterClass;
import com.torritra.reponsemodels.Data;
import com.torritra.reponsemodels.Map;
import com.torritra.reponsemodels.MainResponse;
import com.torritra.reponsemodels.MapLocation;

import java.util.ArrayList;
import java.util.List;

/**
 * The interactive map (default section 28, push 24, a session's location through
 * InteractiveMapActivity): the event's maps ("interactive_map_list"); the one holding the given
 * location (newInstance's mapLocationId), else the first, is shown with its picture and its
 * locations. Choosing a location lists what stands there ("map_location_detail"): attendees,
 * speakers, exhibitors, sponsors and sessions, each kind through its own MapLocationListAdapter.
 * Change map opens ChangeMapActivity, whose choice comes back through mapSelectionListener.
 */
public class QnaFragment extends Fragment implements ChangeMapActivity.MapSelectionListener {

    /**
     * Paired by index with LISTS: entry i names the kind shown in list i, so both arrays must keep
     * the same length and order.
     */
    private static final String[] KINDS = {"attendee", "speaker", "exhibitor", "sponsor", "agenda"};
    private static final int[] LISTS = {R.id.rvMapAttendees, R.id.rvMapSpeakers, R.id.rvMapExhibitors, R.id.rvMapSponsors, R.id.rvMapAgendas};

    /**
     * Static so ChangeMapActivity can reach the live fragment; it is set in onCreateView and
     * cleared in onDestroyView only while it still points at this instance.
     */
    public static ChangeMapActivity.MapSelectionListener mapSelectionListener;

    /**
     * Holds the maps of the last successful interactive_map_list reply; it is cleared and refilled
     * on each load and sent whole to ChangeMapActivity.
     */
    private final ArrayList<Map> maps = new ArrayList<>();
    /**
     * The map on screen, or null until a load succeeds; its id is sent as the current selection
     * when Change map opens.
     */
    private Map shownMap;
    private GeneralHelper helper;
    private View view;
    private int themeColor;

    /**
     * Of these arguments, only title and map_location_id are read in this class; the location id
     * picks the starting map and location.
     */
    public static QnaFragment newInstance(String title, String cameFrom, int sectionTypeId, int sectionId, String mapLocationId) {
        QnaFragment fragment = new QnaFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("cameFrom", cameFrom);
        args.putInt("section_type_id", sectionTypeId);
        args.putInt("section_id", sectionId);
        args.putString("map_location_id", mapLocationId);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_interactive_map, container, false);
        Activity activity = getActivity();
        helper = new GeneralHelper(activity);
        String title = getArguments().getString("title", "");
        // Color.parseColor throws if the stored theme color is not a valid color string.
        themeColor = Color.parseColor(helper.getPref(Utility.THEME_COLOR));

        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(themeColor);
        ((AppCompatActivity) activity).getSupportActionBar().hide();
        ((AppCompatActivity) activity).setSupportActionBar(toolbar);
        ((AppCompatActivity) activity).getSupportActionBar().setBackgroundDrawable(new ColorDrawable(themeColor));
        ((AppCompatActivity) activity).getSupportActionBar().setTitle(title);
        ((TextView) view.findViewById(R.id.toolbar_title)).setText(title);
        // In the side-panel activity the navigation button toggles that activity's static drawer;
        // in any other host it acts as Back.
        boolean fromMain = activity instanceof MainActivityWithSidePanel;
        toolbar.setNavigationIcon(fromMain ? R.drawable.ic_hamburger : R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(v -> {
            if (!fromMain) {
                activity.onBackPressed();
            } else if (MainActivityWithSidePanel.drawerLayout.isDrawerOpen(Gravity.START)) {
                MainActivityWithSidePanel.drawerLayout.closeDrawer(Gravity.START);
            } else {
                MainActivityWithSidePanel.drawerLayout.openDrawer(Gravity.START);
            }
        });
        // Each list gets its layout manager now, but adapters are set only when a location is
        // shown.
        for (int list : LISTS) {
            ((RecyclerView) view.findViewById(list)).setLayoutManager(new WrapContentLinearLayoutManager(activity));
        }
        TextView changeMap = view.findViewById(R.id.tvChangeMap);
        changeMap.setTextColor(themeColor);
        changeMap.setOnClickListener(v -> {
            Intent intent = new Intent(activity, ChangeMapActivity.class);
            // The list goes as a Serializable extra, so every Map in it must serialize; the choice
            // returns through mapSelectionListener rather than as an activity result.
            intent.putExtra("maps", maps);
            intent.putExtra("selected_map", shownMap == null ? "" : shownMap.getId());
            startActivity(intent);
        });
        // Registered before loading, so a choice made in ChangeMapActivity reaches this instance.
        mapSelectionListener = this;
        loadMaps(getArguments().getString("map_location_id", ""));
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A newer instance may already have registered itself; clearing only this instance's
        // reference keeps that registration.
        if (mapSelectionListener == this) {
            mapSelectionListener = null;
        }
    }

    private void loadMaps(String mapLocationId) {
        // Without a connection, no request is made and the empty panel shows the internet error.
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            showEmpty(getString(R.string.internet_err));
            return;
        }
        view.findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
        ApiClient2.getInstance(getContext()).refreshEvent(getActivity(), "interactive_map_list", new BodyParameterClass(helper), new ApiCallback() {
            @Override
            public void onSuccess(MainResponse response) {
                // The reply can arrive after the view is destroyed, while the view field still
                // holds the old hierarchy, so nothing is updated.
                if (getView() == null) {
                    return;
                }
                view.findViewById(R.id.progressBar).setVisibility(View.GONE);
                // A missing or non-200 status shows an error dialog; a null status appears as the
                // text null.
                if (response.getStatus() == null || response.getStatus() != 200) {
                    helper.showErrorDialog(getActivity(), getContext(), "" + response.getStatus(), response.getMessage());
                    return;
                }
                maps.clear();
                if (response.getData() != null && response.getData().getMaps() != null) {
                    maps.addAll(response.getData().getMaps());
                }
                // An empty list, including a reply without data, shows the empty panel with no
                // message.
                if (maps.isEmpty()) {
                    showEmpty("");
                    return;
                }
                // Defaults to the first map, and no loop breaks, so when several maps hold the
                // location the last one wins. Example: with maps A, B and C, and the id only in B,
                // the result is B; with no match, A stays.
                Map chosen = maps.get(0);
                for (Map map : maps) {
                    for (MapLocation location : locationsOf(map)) {
                        if (location.getId().equals(mapLocationId)) {
                            chosen = map;
                        }
                    }
                }
                showMap(chosen);
                // Only a matching location of the chosen map is opened; with no match, the map
                // shows its buttons and empty lists.
                for (MapLocation location : locationsOf(chosen)) {
                    if (location.getId().equals(mapLocationId)) {
                        showLocation(location);
                    }
                }
            }

            @Override
            public void onError(String message) {
                if (getView() != null) {
                    view.findViewById(R.id.progressBar).setVisibility(View.GONE);
                    showEmpty(message);
                }
            }
        });
    }

    /**
     * Treats a map without a locations list as having none, so the loops need no null check.
     */
    private static List<MapLocation> locationsOf(Map map) {
        return map.getLocations() == null ? new ArrayList<>() : map.getLocations();
    }

    private void showEmpty(String message) {
        ((TextView) view.findViewById(R.id.txtEmpty)).setText(message);
        view.findViewById(R.id.lin_no_search_result_found).setVisibility(View.VISIBLE);
    }

    /** Shows the map's name, picture and locations; nothing is listed until a location is chosen. */
    private void showMap(Map map) {
        shownMap = map;
        ((TextView) view.findViewById(R.id.tvMapName)).setText(map.getName());
        ImageView picture = view.findViewById(R.id.ivMap);
        // The picture path is the image base URL, then maps/, then the map's image name; the
        // placeholder shows until the load finishes.
        Glide.with(this).load(ApiClient.IMAGE_BASE_URL + "maps/" + map.getMapImage()).placeholder(R.drawable.map_placeholder).into(picture);
        LinearLayout locations = view.findViewById(R.id.linLocations);
        // Old buttons are removed, so switching maps does not add to the previous map's buttons.
        locations.removeAllViews();
        for (MapLocation location : locationsOf(map)) {
            Button button = new Button(getContext());
            button.setText(location.getName());
            // Each button captures its own location, so a tap requests that location's detail.
            button.setOnClickListener(v -> showLocation(location));
            locations.addView(button);
        }
        ((TextView) view.findViewById(R.id.tvLocationName)).setText("");
        // Detaching the adapters empties the previous location's lists along with its name.
        for (int list : LISTS) {
            ((RecyclerView) view.findViewById(list)).setAdapter(null);
        }
    }

    private void showLocation(MapLocation location) {
        ((TextView) view.findViewById(R.id.tvLocationName)).setText(location.getName());
        BodyParameterClass body = new BodyParameterClass(helper);
        // The location id is the only field added to the default body.
        body.map_location_id = location.getId();
        ApiClient2.getInstance(getContext()).refreshEvent(getActivity(), "map_location_detail", body, new ApiCallback() {
            @Override
            public void onSuccess(MainResponse response) {
                if (getView() == null) {
                    return;
                }
                if (response.getStatus() == null || response.getStatus() != 200 || response.getData() == null) {
                    helper.showErrorDialog(getActivity(), getContext(), "" + response.getStatus(), response.getMessage());
                    return;
                }
                Data data = response.getData();
                // Each list gets an adapter that holds all five lists from the reply; KINDS[i]
                // tells adapter i which of them to show.
                for (int i = 0; i < KINDS.length; i++) {
                    ((RecyclerView) view.findViewById(LISTS[i])).setAdapter(new MapLocationListAdapter(getActivity(), getContext(), KINDS[i],
                            data.getAttendees(), data.getSpeakers(), data.getExhibitors(), data.getSponsors(), data.getAgendas()));
                }
            }

            @Override
            public void onError(String message) {
                // A failure shows only a toast, so the map and any lists already shown stay as
                // they were.
                helper.showToast(null, message);
            }
        });
    }

    @Override
    public void onMapSelected(Map map, String id, boolean isTrackChanged) {
        // The id and track flag are ignored; a null map, or a choice that arrives after the view
        // is gone, changes nothing.
        if (map != null && getView() != null) {
            showMap(map);
        }
    }
}
