/*
 * Shows one kind of favourite straight from the Realm database. showFavourites refills the single
 * list that the adapter was given, and onFavouriteChanged writes the new bookmark state to the
 * matching stored record, then calls showFavourites again. The Realm that backs the listed objects
 * stays open until onDestroy.
 */
package com.torritra.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.torritra.adapter.FavouritesAdapter;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.LocaleHelper;
import com.torritra.helper.Utility;
import com.torritra.helper.WrapContentLinearLayoutManager;
import com.torritra.ifp.R;
import com.torritra.interfaces.AttendeeChangeListener;
import com.torritra.models.statecall.offline.Attendee;
import com.torritra.models.statecall.offline.Exhibitor;
import com.torritra.models.statecall.offline.Speaker;
import com.torritra.models.statecall.offline.Sponsor;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmQuery;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every favourite of one kind (extra "type": attendee, speaker, exhibitor or sponsor; "title"), as
 * the favourites screen stored them. A bookmark changed elsewhere comes back through the static
 * favouriteListener: the stored favourite follows it, and one no longer bookmarked leaves the list.
 */
public class FavouriteListingActivity extends AppCompatActivity implements AttendeeChangeListener {

    public static AttendeeChangeListener favouriteListener;

    /**
     * The adapter holds this same list through the sections map, so it is cleared and refilled in
     * place and never replaced.
     */
    private final List<RealmObject> favourites = new ArrayList<>();
    private GeneralHelper helper;
    private String type = "";
    private RecyclerView recyclerView;
    /**
     * Kept open because the listed favourites are live Realm objects, which become unreadable once
     * their Realm is closed.
     */
    private Realm realm;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.applyLocale(newBase));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        helper = new GeneralHelper(getApplicationContext());
        helper.applyLanguage(this, this);
        setContentView(R.layout.activity_favourite_listing);
        // A missing type becomes "", and any type other than attendee, speaker or exhibitor is
        // queried as Sponsor.
        type = getIntent().getStringExtra("type") == null ? "" : getIntent().getStringExtra("type");
        String title = getIntent().getStringExtra("title");

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(Color.parseColor(helper.getPref(Utility.THEME_COLOR)));
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        ((TextView) findViewById(R.id.toolbar_title)).setText(title);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        ((ImageView) findViewById(R.id.imgEmpty)).setImageResource(R.drawable.no_favorites);

        recyclerView = findViewById(R.id.recycleSpeakers);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        Map<String, Object> sections = new HashMap<>();
        // The favourites are handed to the adapter under their kind as the only section.
        sections.put(type, favourites);
        recyclerView.setAdapter(new FavouritesAdapter(this, getApplicationContext(), sections, null));
        favouriteListener = this;
        showFavourites();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (favouriteListener == this) {
            favouriteListener = null;
        }
        if (realm != null) {
            realm.close();
            realm = null;
        }
    }

    /** The stored favourites of this kind of the event: bookmarked (isFav "YES") and active. */
    private void showFavourites() {
        // The Realm is opened on the first query and reused by later refreshes.
        if (realm == null) {
            realm = Realm.getDefaultInstance();
        }
        Class<? extends RealmObject> model = type.equals("attendee") ? Attendee.class : type.equals("speaker") ? Speaker.class
                : type.equals("exhibitor") ? Exhibitor.class : Sponsor.class;
        RealmQuery<? extends RealmObject> query = realm.where(model);
        query.equalTo("event_id", helper.getPref(Utility.EVENT_ID));
        // Attendee records keep the organiser under organiser_id, while the other kinds use
        // organiserId.
        query.equalTo(type.equals("attendee") ? "organiser_id" : "organiserId", helper.getPref(Utility.ORGANISER_ID));
        query.equalTo("isFav", "YES");
        query.equalTo("is_deactive", 0);
        // Attendees are listed by id, highest first; the other kinds follow their position, lowest
        // first.
        query.sort(type.equals("attendee") ? "id" : "position", type.equals("attendee") ? Sort.DESCENDING : Sort.ASCENDING);
        favourites.clear();
        favourites.addAll(query.findAll());
        recyclerView.getAdapter().notifyDataSetChanged();
        // An empty result hides the list and shows the empty-state view in its place.
        recyclerView.setVisibility(favourites.isEmpty() ? View.GONE : View.VISIBLE);
        findViewById(R.id.lin_no_search_result_found).setVisibility(favourites.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onFavouriteChanged(String userType, String module, int position, String id, String isFav) {
        // "SPONSER" maps to "sponsor" and other kinds are lowercased, so "Speaker" becomes
        // "speaker"; a change to another kind is ignored.
        String kind = userType.equalsIgnoreCase("SPONSER") ? "sponsor" : userType.toLowerCase();
        if (!kind.equals(type)) {
            return;
        }
        // A separate Realm instance is used for the write and closed at the end of this method.
        Realm realm = Realm.getDefaultInstance();
        Class<? extends RealmObject> model = type.equals("attendee") ? Attendee.class : type.equals("speaker") ? Speaker.class
                : type.equals("exhibitor") ? Exhibitor.class : Sponsor.class;
        // Attendee ids are compared as strings, the other kinds as integers, so a non-numeric id
        // makes Integer.valueOf throw for them.
        RealmQuery<? extends RealmObject> query = type.equals("attendee") ? realm.where(model).equalTo("id", id.trim())
                : realm.where(model).equalTo("id", Integer.valueOf(id.trim()));
        RealmObject favourite = query.findFirst();
        if (favourite != null) {
            // Any transaction already open is cancelled first, because beginTransaction cannot be
            // nested.
            if (realm.isInTransaction()) {
                realm.cancelTransaction();
            }
            realm.beginTransaction();
            // Anything that is not an Attendee, Speaker or Exhibitor is treated as a Sponsor.
            if (favourite instanceof Attendee) {
                ((Attendee) favourite).setIsFav(isFav);
            } else if (favourite instanceof Speaker) {
                ((Speaker) favourite).setIsFav(isFav);
            } else if (favourite instanceof Exhibitor) {
                ((Exhibitor) favourite).setIsFav(isFav);
            } else {
                ((Sponsor) favourite).setIsFav(isFav);
            }
            realm.commitTransaction();
        }
        realm.close();
        // The query keeps only isFav "YES", so a record just set to anything else drops out of the
        // list here.
        showFavourites();
    }
}
