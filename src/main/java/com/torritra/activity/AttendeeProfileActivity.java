/*
 * An attendee's profile, opened from a person's row, avatar or mention with the extras cameFrom,
 * name, designation, organisation, profileImg, targetId (the user id), position (the row in the
 * list that opened it) and activity_score (from the leaderboard). The header shows what the
 * extras give; "get_attendee_profile" then brings the profile fields the attendee shows to others
 * (UserProfileFieldAdapter), the name when none was given, and whether the user bookmarked them.
 * The star bookmarks or unbookmarks the attendee ("bookmark_api", user_type ATTENDEE) and tells the
 * attendee list (AttendeeFragment.attendeeChangeListener); a guest is sent to log in. "People you
 * may know" lists the people recommended for this attendee (PeopleYouShouldKnowActivity). Message
 * opens the conversation with them (ChatActivity), and the business-card button asks for their card
 * (GeneralHelper.sendBusinessRequest).
 */
package com.torritra.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.torritra.adapter.UserProfileFieldAdapter;
import com.torritra.api.ApiCallback;
import com.torritra.api.ApiClient;
import com.torritra.api.ApiClient2;
import com.torritra.fragment.AttendeeFragment;
import com.torritra.helper.CircularImageView;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.LocaleHelper;
import com.torritra.helper.NetworkUtil;
import com.torritra.helper.Utility;
import com.torritra.ifp.R;
import com.torritra.models.BodyParameterClass;
import com.torritra.reponsemodels.MainResponse;

import java.util.ArrayList;

public class AttendeeProfileActivity extends AppCompatActivity {

    /**
     * activity is used for dialogs and API calls. context is the application context, used for
     * Glide, network checks and colours, so image loads are not tied to this activity.
     */
    private Activity activity;
    private Context context;
    private GeneralHelper helper;
    /**
     * These start as "" rather than null, so the later isEmpty checks and the request bodies never
     * see null.
     */
    private String targetId = "", name = "";
    /**
     * Stays -1 when the extra is missing; it is passed unchanged to the attendee list when the
     * bookmark changes.
     */
    private int position = -1;
    private TextView nameText;
    private ImageView bookmarkIcon;
    private RecyclerView fieldList;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleHelper.applyLocale(base));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        context = getApplicationContext();
        helper = new GeneralHelper(this);
        helper.applyLanguage(this, this);
        setContentView(R.layout.activity_attendee_profile);
        Intent intent = getIntent();
        targetId = text(intent.getStringExtra("targetId"));
        name = text(intent.getStringExtra("name"));
        position = intent.getIntExtra("position", -1);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(Color.parseColor(helper.getPref(Utility.THEME_COLOR)));
        ((TextView) toolbar.findViewById(R.id.toolbar_title)).setText(getString(R.string.profile));
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(v -> finish());

        nameText = findViewById(R.id.tvProfileName);
        nameText.setText(name);
        String designation = text(intent.getStringExtra("designation"));
        String organisation = text(intent.getStringExtra("organisation"));
        ((TextView) findViewById(R.id.tvProfileDesignation)).setText(
                (designation + (designation.isEmpty() || organisation.isEmpty() ? "" : ", ") + organisation).trim());
        String score = text(intent.getStringExtra("activity_score"));
        TextView scoreText = findViewById(R.id.tvProfileScore);
        // The score row is hidden when the extra is missing or empty; its text is still set.
        scoreText.setVisibility(score.isEmpty() ? View.GONE : View.VISIBLE);
        scoreText.setText(getString(R.string.activity_score, score));
        // The header picture is drawn from the extras before the server answers, so it uses
        // whatever name came with the intent.
        showPicture(text(intent.getStringExtra("profileImg")));

        bookmarkIcon = findViewById(R.id.ivProfileBookmark);
        // The toggle reads the icon's selected state. Before the profile loads the icon is
        // unselected, so a first tap asks to bookmark.
        bookmarkIcon.setOnClickListener(v -> toggleBookmark());
        findViewById(R.id.btnPeopleYouMayKnow).setOnClickListener(v -> {
            Intent people = new Intent(this, PeopleYouShouldKnowActivity.class);
            people.putExtra("targetId", targetId);
            startActivity(people);
        });
        // The name is read from nameText at click time, so a name filled in later by loadProfile
        // is the one passed.
        findViewById(R.id.btnProfileChat).setOnClickListener(v -> startActivity(new Intent(this, ChatActivity.class)
                .putExtra("targetId", targetId).putExtra("name", nameText.getText().toString())));
        findViewById(R.id.btnProfileBusinessCard).setOnClickListener(v -> helper.sendBusinessRequest(this, this, targetId));
        fieldList = findViewById(R.id.rvProfileFields);
        fieldList.setLayoutManager(new LinearLayoutManager(this));
        fieldList.setNestedScrollingEnabled(false);
        // Called last because its callback writes to nameText, bookmarkIcon and fieldList, which
        // must already be found.
        loadProfile();
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }

    private void showPicture(String picture) {
        // The fallback image URL is built from the name. The flag is true only when the name is
        // non-empty and starts with a letter.
        String placeHolder = GeneralHelper.buildProfileImageUrl(ApiClient.BASE_URL, name, !name.isEmpty() && GeneralHelper.startsWithLetter(name));
        // With no picture the fallback is the main image. Otherwise the fallback is loaded as a
        // thumbnail and shows until the real picture arrives.
        Glide.with(context).asBitmap().load(picture.isEmpty() ? placeHolder : picture)
                .thumbnail(Glide.with(context).asBitmap().load(placeHolder)).into((CircularImageView) findViewById(R.id.ivProfileImage));
    }

    private void showBookmark(boolean bookmarked) {
        // The selected flag is the state toggleBookmark reads, so it must change together with the
        // icon and tint.
        bookmarkIcon.setSelected(bookmarked);
        bookmarkIcon.setImageResource(bookmarked ? R.drawable.bookmark_filled : R.drawable.bookmark_hollow);
        bookmarkIcon.setColorFilter(bookmarked ? Color.parseColor(helper.getPref(Utility.THEME_COLOR)) : ContextCompat.getColor(context, R.color.unbookmark));
    }

    private void loadProfile() {
        // Offline, nothing is requested: the header from the extras stays, the star stays hollow
        // and the field list has no adapter.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            NetworkUtil.showNoConnection(activity);
            return;
        }
        BodyParameterClass body = new BodyParameterClass(helper);
        body.target = targetId;
        ApiClient2.getInstance(context).refreshEvent(activity, "get_attendee_profile", body, new ApiCallback() {
            @Override
            public void onSuccess(MainResponse response) {
                // A non-200 status or missing data shows the status and message in a dialog and
                // leaves the screen as the extras filled it.
                if (response.getStatus() != 200 || response.getData() == null) {
                    helper.showErrorDialog(activity, context, "" + response.getStatus(), "" + response.getMessage());
                    return;
                }
                // The server's name is used only when the intent gave none. The picture is then
                // redrawn with "" so the fallback image follows the new name.
                if (name.isEmpty() && response.getData().getName() != null) {
                    name = response.getData().getName();
                    nameText.setText(name);
                    showPicture("");
                }
                // Only "YES", in any case, counts as bookmarked; null or any other value shows the
                // hollow star.
                showBookmark("YES".equalsIgnoreCase(response.getData().getIsFav()));
                // A null field list becomes an empty one, so the adapter always gets a list.
                fieldList.setAdapter(new UserProfileFieldAdapter(activity, context, response.getData().getUserProfileFields() != null
                        ? response.getData().getUserProfileFields() : new ArrayList<>()));
            }

            @Override
            public void onError(String message) {
                // A failed load is only logged; the screen stays as the extras filled it.
                helper.log("attendee_profile_err", message);
            }
        });
    }

    private void toggleBookmark() {
        // The first child of the activity's content view is the view passed to showToast for every
        // message of this toggle.
        ViewGroup content = (ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        if (!NetworkUtil.isNetworkAvailable(context)) {
            helper.showToast(content, getString(R.string.internet_err));
            return;
        }
        // A guest is sent to log in, and the tap sends no request.
        if (!helper.getBooleanPref(Utility.IS_LOGGED_IN)) {
            Intent login = new Intent(this, LoginActivity.class);
            login.putExtra("camefrom", "HeaderTabSingleFragment");
            startActivity(login);
            return;
        }
        BodyParameterClass body = new BodyParameterClass(helper);
        body.user_id = targetId;
        body.user_type = "ATTENDEE";
        // The request asks for the opposite of the current state: selected sends "No", unselected
        // sends "YES".
        body.bookmark = bookmarkIcon.isSelected() ? "No" : "YES";
        ApiClient2 apiClient = ApiClient2.getInstance(context);
        apiClient.initUserCalls();
        apiClient.toggleBookmarkEvent(activity, body, new ApiCallback() {
            @Override
            public void onSuccess(MainResponse response) {
                // Unlike loadProfile, this path also checks for a null response before reading its
                // status.
                if (response == null || response.getStatus() != 200 || response.getData() == null) {
                    helper.showErrorDialog(activity, context, "" + (response != null ? response.getStatus() : ""), "" + (response != null ? response.getMessage() : ""));
                    return;
                }
                // The icon follows the server's isFav in the reply, not the value requested, so it
                // shows what the server kept.
                showBookmark("YES".equalsIgnoreCase(response.getData().getIsFav()));
                helper.showToast(content, response.getMessage());
                // The static listener is null when no attendee list is alive. Position is -1 when
                // the profile was not opened from a list row.
                if (AttendeeFragment.attendeeChangeListener != null) {
                    AttendeeFragment.attendeeChangeListener.onFavouriteChanged("ATTENDEE", "profile", position, targetId, response.getData().getIsFav());
                }
            }

            @Override
            public void onError(String message) {
                // Every failure shows the same internet error, whatever the message says, and the
                // star keeps its old state.
                helper.showToast(content, getString(R.string.internet_err));
            }
        });
    }
}
