/*
 * A session's stream, opened by JOIN SESSION and WATCH SESSION on the session detail (ScheduleInfoActivity) with the
 * extras agenda_id, feedId, videoType, videoId, sessionType (JOIN or WATCH), timeZoneToSendInInfoScreen, agendaTrack,
 * position and, for a pre-recorded stream, agendaStartMilli and agendaEndMilli. The player follows videoType: a YouTube
 * id plays in the YouTube player page and a Vimeo or web link loads in a web view, as WebActivity's streams do; any
 * other stream (pre-recorded, m3u8, Mux, epitome) plays its link in a video view. Below it are the tabs details
 * (SessionDetailFragment, from the stored session), chat (SessionLiveChatFragment) and polls
 * (SessionStreamLivePollFragment). While it is open, ChatApplication hands it the stream's socket events: a viewer
 * joining, the polls' status and votes, chat messages, and the stream going active or idle.
 */
package com.torritra.activity;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.torritra.fragment.SessionDetailFragment;
import com.torritra.fragment.SessionLiveChatFragment;
import com.torritra.fragment.SessionStreamLivePollFragment;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.LocaleHelper;
import com.torritra.helper.Utility;
import com.torritra.ifp.R;
import com.torritra.interfaces.ActionListener;
import com.torritra.models.statecall.offline.Agenda;

import org.json.JSONObject;

import io.realm.Realm;

public class LiveSessionStreamingActivity extends AppCompatActivity implements ActionListener {

    /** The stream screen that is open, told the stream's socket events; null when none is. */
    public static ActionListener streamListener;

    private String agendaId = "", feedId = "", videoType = "", videoId = "";
    private GeneralHelper helper;
    private WebView webView;
    private VideoView videoView;
    private TextView statusText, viewersText;
    private SessionLiveChatFragment chatFragment;
    private SessionStreamLivePollFragment pollFragment;
    private Realm realm;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.applyLocale(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(null);
        setContentView(R.layout.activity_live_session_streaming);
        helper = new GeneralHelper(this);
        Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        agendaId = extras.getString("agenda_id", "");
        feedId = extras.getString("feedId", "");
        videoType = extras.getString("videoType", "");
        videoId = extras.getString("videoId", "");

        webView = findViewById(R.id.wvStream);
        videoView = findViewById(R.id.videoStream);
        statusText = findViewById(R.id.tvStreamStatus);
        viewersText = findViewById(R.id.tvStreamViewers);

        realm = Realm.getDefaultInstance();
        Agenda agenda = realm.where(Agenda.class).equalTo("id", agendaId).findFirst();
        SessionDetailFragment detailFragment = new SessionDetailFragment();
        if (agenda != null) {
            ((TextView) findViewById(R.id.tvStreamTitle)).setText(agenda.getName());
            detailFragment.setData(agenda.getDescription(), agenda.getSpeakers(), agenda.getSponsors(), agenda.getExhibitors());
        }
        chatFragment = SessionLiveChatFragment.newInstance("LiveSessionStreamingActivity", agendaId, feedId);
        pollFragment = SessionStreamLivePollFragment.newInstance(agendaId);
        Fragment[] tabs = {detailFragment, chatFragment, pollFragment};

        TabLayout tabLayout = findViewById(R.id.tabStream);
        for (int title : new int[] {R.string.details, R.string.chat, R.string.polls}) {
            tabLayout.addTab(tabLayout.newTab().setText(title));
        }
        // Every tab is added once and kept, so that the chat and the polls follow the socket while another tab shows.
        for (Fragment tab : tabs) {
            getSupportFragmentManager().beginTransaction().add(R.id.streamTabContent, tab).hide(tab).commitNow();
        }
        getSupportFragmentManager().beginTransaction().show(detailFragment).commitNow();
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                getSupportFragmentManager().beginTransaction().show(tabs[tab.getPosition()]).commitNow();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                getSupportFragmentManager().beginTransaction().hide(tabs[tab.getPosition()]).commitNow();
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        play();
        streamListener = this;
        // Joining counts the user among the session's viewers, as a webinar join does.
        helper.sendAgendaAnalytics(this, agendaId, null);
    }

    private void play() {
        if (videoType.equalsIgnoreCase("youtube") || videoType.equalsIgnoreCase("vimeo")) {
            webView.setVisibility(View.VISIBLE);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setDomStorageEnabled(true);
            webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
            webView.setWebViewClient(new WebViewClient());
            if (videoType.equalsIgnoreCase("youtube")) {
                webView.loadDataWithBaseURL("https://www.youtube.com", helper.loadYoutubeHtml(this, videoId), "text/html", "utf-8", null);
            } else {
                webView.loadUrl(videoId);
            }
        } else {
            videoView.setVisibility(View.VISIBLE);
            videoView.setVideoURI(Uri.parse(videoId));
            videoView.start();
        }
    }

    /** The stream's socket events (ChatApplication hands them over on the main thread), for this session only. */
    @Override
    public void onSocketEvent(JSONObject message, String event) {
        JSONObject response = message == null ? null : message.optJSONObject("response");
        if (response == null || (!response.optString("agenda_id").equals(agendaId) && !response.optString("session_id").equals(agendaId))) {
            return;
        }
        switch (event) {
            case "stream_add_chat":
                chatFragment.onSocketEvent(message, "CHAT_ADD");
                break;
            case "stream_delete_chat":
                chatFragment.onSocketEvent(message, "CHAT_DELETE");
                break;
            case "stream_add_attendee":
                viewersText.setText(getString(R.string.stream_viewers, response.optInt("count")));
                break;
            case "mux_video_idle":
                statusText.setText(R.string.stream_idle);
                statusText.setVisibility(View.VISIBLE);
                videoView.pause();
                break;
            case "mux_video_active":
                statusText.setVisibility(View.GONE);
                if (videoView.getVisibility() == View.VISIBLE) {
                    videoView.start();
                }
                break;
            default:
                // A poll's status (live, end, show, hide, delete) or votes.
                pollFragment.onSocketEvent(message, event);
        }
    }

    @Override
    protected void onDestroy() {
        if (streamListener == this) {
            streamListener = null;
        }
        webView.destroy();
        super.onDestroy();
        realm.close();
    }
}
