/*
 * All the sponsors and exhibitors of one agenda session (the session detail's "view all"): extras camefrom,
 * agenda_id (the session's id) and title. The session is the one stored by the agenda.
 */
package com.torritra.activity;

import android.graphics.Color;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.torritra.adapter.SponsorAdapter;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.Utility;
import com.torritra.helper.WrapContentLinearLayoutManager;
import com.torritra.ifp.R;
import com.torritra.models.statecall.offline.Agenda;

import io.realm.Realm;

/**
 * Shows the session's exhibitors and sponsors, read from the local Realm copy.
 */
public class AgendaSponsorByActivity extends AppCompatActivity {

    /**
     * Kept open for the screen's lifetime, because the managed Agenda and its lists that the
     * adapter reads are only usable while this instance is open.
     */
    private Realm realm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GeneralHelper helper = new GeneralHelper(this);
        setContentView(R.layout.activity_agenda_sponsor_by);
        Toolbar toolbar = findViewById(R.id.toolbar);
        // THEME_COLOR must hold a colour string that Color.parseColor accepts, such as "#RRGGBB",
        // or it throws and the screen fails to open.
        toolbar.setBackgroundColor(Color.parseColor(helper.getPref(Utility.THEME_COLOR)));
        toolbar.setTitle(getIntent().getStringExtra("title"));
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(view -> finish());

        realm = Realm.getDefaultInstance();
        // The query matches both the session id and the current event, so a same-id session stored
        // for another event is not picked. findFirst gives null when nothing matches.
        Agenda agenda = realm.where(Agenda.class).equalTo("id", getIntent().getStringExtra("agenda_id"))
                .equalTo("eventId", helper.getPref(Utility.EVENT_ID)).findFirst();
        RecyclerView sponsorList = findViewById(R.id.rvAgendaSponsorBy);
        sponsorList.setLayoutManager(new WrapContentLinearLayoutManager(this));
        // When no session matches, the list gets no adapter and shows empty.
        if (agenda != null) {
            sponsorList.setAdapter(new SponsorAdapter(this, this, getIntent().getStringExtra("camefrom"), agenda.getExhibitors(), agenda.getSponsors(), 1));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The guard avoids closing an instance that is already closed.
        if (realm != null && !realm.isClosed()) {
            realm.close();
        }
    }
}
