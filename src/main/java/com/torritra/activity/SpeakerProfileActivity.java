/*
 * The profile of a speaker, exhibitor or sponsor, opened from a row of its list with the extras
 * cameFrom, speaker (Parcelable) / exhibitor / sponsor (Serializable), position and type
 * ("speaker", "exhibitor", "sponsor"), or by id alone (type "19", extra "id": a speaker, loaded
 * with "speaker_detail"). A map location hands the reply's Speaker or Sponsor, or an Exhibitor
 * holding only ids: those are loaded by id from their list's endpoint. It shows the picture, name, the line under it (short description,
 * category and stall, or sponsor title) and the description. Each social link (Facebook, Twitter,
 * LinkedIn, website, Instagram) opens after a confirm (GeneralHelper.openExternalLink); each click
 * is reported to the server ("social_link_analytics", through socialLinkListener). An exhibitor or
 * sponsor with contact persons offers Meet and Chat, which list those persons
 * (PeopleYouShouldKnowActivity, kept in Realm by assign_id).
 */
package com.torritra.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.torritra.api.ApiCallback;
import com.torritra.api.ApiCallback2;
import com.torritra.api.ApiClient;
import com.torritra.api.ApiClient2;
import com.torritra.api.ApiService2;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.LocaleHelper;
import com.torritra.helper.Utility;
import com.torritra.ifp.R;
import com.torritra.interfaces.SocialLinkListener;
import com.torritra.models.BodyParameterClass;
import com.torritra.models.statecall.Data;
import com.torritra.models.statecall.StateCallResponse;
import com.torritra.models.statecall.offline.Exhibitor;
import com.torritra.models.statecall.offline.GetpersonInfo;
import com.torritra.models.statecall.offline.Speaker;
import com.torritra.models.statecall.offline.Sponsor;
import com.torritra.reponsemodels.MainResponse;

import java.util.List;

import io.realm.Realm;

public class SpeakerProfileActivity extends AppCompatActivity implements SocialLinkListener {

    /** Told which social link was opened, to report it. */
    public static SocialLinkListener socialLinkListener;

    private Activity activity;
    private GeneralHelper helper;
    /** The kind reported with a link click: SPEAKER, EXHIBITOR or SPONSER, and the id shown. */
    private String userType = "SPEAKER", userId = "";

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleHelper.applyLocale(base));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        helper = new GeneralHelper(this);
        helper.applyLanguage(this, this);
        setContentView(R.layout.activity_speaker_profile);
        socialLinkListener = this;
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(Color.parseColor(helper.getPref(Utility.THEME_COLOR)));
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(v -> finish());

        Intent intent = getIntent();
        String type = intent.getStringExtra("type") == null ? "" : intent.getStringExtra("type");
        // The record the caller hands under the type's name: a list's offline model, or the map's reply model.
        Object handed = intent.getExtras() == null ? null : intent.getExtras().get(type);
        if (handed instanceof Exhibitor && ((Exhibitor) handed).getName() != null) {
            showExhibitor((Exhibitor) handed);
        } else if (handed instanceof Exhibitor) {
            // The map's record holds only the exhibitor's ids.
            load("exhibitor_list_with_filter", "" + ((Exhibitor) handed).getId());
        } else if (handed instanceof Sponsor) {
            showSponsor((Sponsor) handed);
        } else if (handed instanceof com.torritra.reponsemodels.Sponsor) {
            load("sponser_list", "" + ((com.torritra.reponsemodels.Sponsor) handed).getId());
        } else if (handed instanceof Speaker) {
            showSpeaker((Speaker) handed);
        } else if (handed instanceof com.torritra.reponsemodels.Speaker) {
            load("speaker_detail", "" + ((com.torritra.reponsemodels.Speaker) handed).getId());
        } else if (intent.getStringExtra("id") != null) {
            load("speaker_detail", intent.getStringExtra("id"));
        }
    }

    /** Loads the speaker, exhibitor or sponsor with that id from its list's endpoint and shows it. */
    private void load(String endpoint, String id) {
        BodyParameterClass body = new BodyParameterClass(helper);
        body.id = id;
        ApiService2.getInstance(this).callApi(endpoint, body, new ApiCallback2() {
            @Override
            public void onSuccess(StateCallResponse response) {
                Data data = response.getData();
                if (!"200".equals(response.getStatus()) || data == null) {
                    helper.showErrorDialog(activity, activity, "" + response.getStatus(), "" + response.getMessage());
                } else if (data.getSpeakers() != null && !data.getSpeakers().isEmpty()) {
                    showSpeaker(data.getSpeakers().get(0));
                } else if (data.getExhibitors() != null && !data.getExhibitors().isEmpty()) {
                    showExhibitor(data.getExhibitors().get(0));
                } else if (data.getSponsors() != null && !data.getSponsors().isEmpty()) {
                    showSponsor(data.getSponsors().get(0));
                } else {
                    helper.showErrorDialog(activity, activity, "" + response.getStatus(), "" + response.getMessage());
                }
            }

            @Override
            public void onError(String message) {
                helper.log(endpoint + "_err", message);
            }
        });
    }

    private void showExhibitor(Exhibitor exhibitor) {
        userType = "EXHIBITOR";
        String stall = exhibitor.getStallNo() == null || exhibitor.getStallNo().isEmpty() ? "" : getString(R.string.stall_num, exhibitor.getStallNo());
        show(R.string.exhibitor, "" + exhibitor.getId(), exhibitor.getName(), join(exhibitor.getCategory(), stall), exhibitor.getDescription(),
                image(exhibitor.getProfileImg(), "exhibitor/" + helper.getPref(Utility.EVENT_ID) + "/150/"), exhibitor.getFacebook(), exhibitor.getTwitter(),
                exhibitor.getLinkedin(), exhibitor.getWebsite(), exhibitor.getInstagram());
        showPeople("exhibitor", exhibitor.getAssign_id(), exhibitor.getGetpersonInfo());
    }

    private void showSponsor(Sponsor sponsor) {
        userType = "SPONSER";
        show(R.string.sponsor, "" + sponsor.getId(), sponsor.getName(), sponsor.getSponsorTitle(), sponsor.getDescription(),
                image(sponsor.getImgFileName(), "sponsor/" + helper.getPref(Utility.EVENT_ID) + "/150/"), sponsor.getFacebook(), sponsor.getTwitter(),
                sponsor.getLinkedin(), sponsor.getWebsite(), sponsor.getInstagram());
        showPeople("sponsor", sponsor.getAssign_id(), sponsor.getGetpersonInfo());
    }

    private void showSpeaker(Speaker speaker) {
        show(R.string.speaker, "" + speaker.getId(), speaker.getName(), speaker.getShortDescription(), speaker.getDescription(),
                image(speaker.getProfileImg(), "speaker/" + helper.getPref(Utility.ORGANISER_ID) + "/150/"), speaker.getFacebook(),
                speaker.getTwitter(), speaker.getLinkedin(), speaker.getWebsite(), speaker.getInstagram());
    }

    private static String join(String first, String second) {
        first = first == null ? "" : first;
        return first + (first.isEmpty() || second.isEmpty() ? "" : " · ") + second;
    }

    private static String image(String file, String folder) {
        return file == null || file.isEmpty() ? "" : ApiClient.IMAGE_BASE_URL + folder + file;
    }

    private void show(int kind, String id, String name, String subtitle, String description, String picture, String... links) {
        userId = id;
        ((TextView) findViewById(R.id.toolbar_title)).setText(getString(kind));
        ((TextView) findViewById(R.id.tvProfileName)).setText(name);
        ((TextView) findViewById(R.id.tvProfileDesignation)).setText(subtitle);
        ((TextView) findViewById(R.id.tvProfileDescription)).setText(description);
        RequestOptions options = new RequestOptions().placeholder(R.drawable.exhibitor_placeholder).error(R.drawable.exhibitor_placeholder);
        Glide.with(this).asBitmap().load(picture.isEmpty() ? R.drawable.exhibitor_placeholder : picture).apply(options)
                .into((ImageView) findViewById(R.id.ivProfileImage));
        String[] types = {"facebook", "twitter", "linkedin", "website", "instagram"};
        int[] views = {R.id.btnFacebook, R.id.btnTwitter, R.id.btnLinkedin, R.id.btnWebsite, R.id.btnInstagram};
        for (int i = 0; i < views.length; i++) {
            String type = types[i];
            String url = links[i];
            View link = findViewById(views[i]);
            link.setVisibility(url == null || url.isEmpty() ? View.GONE : View.VISIBLE);
            link.setOnClickListener(v -> helper.openExternalLink(activity, type, url, null, null));
        }
    }

    /** Keeps the company's contact persons in Realm for the people screen and offers Meet and Chat when there are any. */
    private void showPeople(String cameFrom, String assignId, List<GetpersonInfo> persons) {
        boolean any = persons != null && !persons.isEmpty();
        findViewById(R.id.linProfilePeople).setVisibility(any ? View.VISIBLE : View.GONE);
        if (!any) {
            return;
        }
        Realm realm = Realm.getDefaultInstance();
        if (realm.isInTransaction()) {
            realm.cancelTransaction();
        }
        realm.beginTransaction();
        realm.where(GetpersonInfo.class).equalTo("assign_id", assignId).findAll().deleteAllFromRealm();
        realm.copyToRealmOrUpdate(persons);
        realm.commitTransaction();
        realm.close();
        for (int button : new int[] {R.id.btnMeet, R.id.btnChat}) {
            findViewById(button).setOnClickListener(v -> {
                Intent intent = new Intent(this, PeopleYouShouldKnowActivity.class);
                intent.putExtra("camefrom", cameFrom);
                intent.putExtra("assign_id", assignId);
                intent.putExtra("listFor", button == R.id.btnMeet ? "meet" : "chat");
                startActivity(intent);
            });
        }
    }

    @Override
    protected void onDestroy() {
        if (socialLinkListener == this) {
            socialLinkListener = null;
        }
        super.onDestroy();
    }

    @Override
    public void onSocialLinkClicked(String type) {
        BodyParameterClass body = new BodyParameterClass(helper);
        body.type = type;
        body.user_type = userType;
        body.user_id = userId;
        ApiClient2.getInstance(this).refreshEvent(this, "social_link_analytics", body, new ApiCallback() {
            @Override
            public void onSuccess(MainResponse response) {
            }

            @Override
            public void onError(String message) {
            }
        });
    }
}
