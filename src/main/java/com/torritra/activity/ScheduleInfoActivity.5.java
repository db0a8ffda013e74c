/*
 * Shows one agenda item and keeps its live question list and like state in step with socket
 * events, user taps and other screens. onSocketEvent edits the shared comments list on the calling
 * thread, then posts adapter and visibility updates to the UI thread; CommentAdapter2 is built
 * lazily over that same list the first time it is needed. Like changes start either in toggleLike
 * (icon flipped at once, API call, rollback on error) or in onLikeChanged. Both write into the
 * Agenda object and report out through agendaManager, and toggleLike also reports through
 * ExhibitorsFragment.commentListener. Speakers are loaded from Realm by loadSpeakersFromRealm and
 * can be grouped by category with groupSpeakersByCategory.
 */
package com.torritra.activity;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import com.torritra.adapter.CommentAdapter2;
import com.torritra.api.ApiCallback;
import com.torritra.api.ApiClient2;
import com.torritra.fragment.ExhibitorsFragment;
import com.torritra.ifp.R;
import com.torritra.listener.ActionListener;
import com.torritra.listener.AgendaCallbackListener;
import com.torritra.listener.AttendeeChangeListener;
import com.torritra.listener.CommentListener;
import com.torritra.listener.FeedActionListener;
import com.torritra.listener.FilterListener;
import com.torritra.listener.MeetingListener;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.LocaleHelper;
import com.torritra.helper.Utility;
import com.torritra.models.BodyParameterClass;
import com.torritra.models.statecall.offline.Agenda;
import com.torritra.models.statecall.offline.Speaker;
import com.torritra.models.statecall.offline.SpeakerAgendaModel;
import com.torritra.models.statecall.offline.SpeakerWithTitle;
import com.torritra.reponsemodels.Comment;
import com.torritra.reponsemodels.Feed;
import com.torritra.reponsemodels.MainResponse;
import com.torritra.reponsemodels.ProfilePictures;
import com.torritra.reponsemodels.User;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmResults;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import us.zoom.sdk.InMeetingServiceListener;

/**
 * Implements many listener interfaces so that the socket layer, adapters and other screens can
 * call straight into the open screen.
 */
public class ScheduleInfoActivity extends AppCompatActivity  implements View.OnClickListener ,
        AttendeeChangeListener, FeedActionListener, ActionListener,
        FilterListener, MeetingListener, InMeetingServiceListener, CommentListener {

    /**
     * These hooks are static, so every instance of the activity shares the same pair, and other
     * code can reach them without a reference to the activity.
     */
    public static AttendeeChangeListener attendeeChangeListener;
    public static FeedActionListener feedActionListener;

    private ImageView backIcon, likeIcon, bookmarkIcon, coverImage;
    private TextView likeCountText, titleText2, attachmentText, locationText;
    private ImageView bannerImage;


    private LinearLayout actionLayout;
    private ApiClient2 apiClient;

    private LinearLayout commentsLayout;
    /**
     * agendaDate must equal "AGENDA_COMMENT" for onCommentUpdated to replace anything.
     */
    private String agendaDate = "", agendaEnd = "";
    /**
     * Must be non-empty for toggleLike to send a request; while it is empty a like tap only makes
     * the icon clickable again.
     */
    private String agendaId2 = "";
    private EditText commentInput;
    /**
     * Feed id of this agenda's question stream. An incoming new_question is kept only when its
     * feedId equals this value exactly, so while this is empty every question is dropped.
     */
    private String agendaKey = "";

    private RecyclerView commentList;
    /**
     * Newest-first list that is shared by reference with CommentAdapter2. Socket events prepend or
     * remove entries here and then notify the adapter, so this field must keep pointing at the
     * same list object the adapter holds.
     */
    private List<com.torritra.reponsemodels.Comment> comments = new ArrayList<>();
    private CommentAdapter2 commentAdapter;
    private int totalPages = 0;
    private LinearLayout commentsContainer;
    private boolean isAnonymous = false;

    /**
     * Index of this agenda in the caller's list, passed back unchanged in every
     * agendaManager.onAgendaChanged call.
     */
    private int position;
    private Agenda agenda;
    /**
     * Optional; when it is null, like changes update only this screen's views and leave agenda
     * untouched.
     */
    private AgendaCallbackListener agendaManager;

    private GeneralHelper generalHelper;
    private Realm realm;
    private Toolbar toolbar;
    /**
     * Callback shape for reporting an action on an agenda row, carrying the action type, the
     * agenda, an artist name and the row position.
     */
    public interface AgendaActionListener {
        void onAgendaAction(String actionType, Agenda agendaData,
                            String artistName, int position);
    }
    @Override
    protected void attachBaseContext(Context newBase) {
        // Hands super the context returned by LocaleHelper.wrap instead of newBase, so resources
        // the activity loads go through the wrapped context.
        super.attachBaseContext(LocaleHelper.wrap(newBase));
    }

    @Override
    public void onSocketEvent(JSONObject object, String type) {
        // Live questions are handled only once an agenda is set and only for native streams. A
        // new_question is prepended if its id is not already listed, and a delete_agenda_comment
        // removes the first entry with a matching id.
        if (agenda != null) {
            // Example: is_stream "1" with is_self_hosted "2" gives false, so the event is ignored;
            // is_stream null or "0" gives true whatever is_self_hosted holds.
            Boolean isNativeStream = (agenda.getIs_stream() != null && (!agenda.getIs_stream().equalsIgnoreCase("0")) &&
                    (agenda.getIs_self_hosted().equals("1") || agenda.getIs_self_hosted().equals("2"))) ? false : true;
            if (isNativeStream) {
                // An empty JSON object, or one without a "response" key, is ignored silently.
                if (object != null && !(object.length() == 0)) {
                    if (object.has("response")) {
                        try {
                            // From here on, object refers to the inner "response" payload rather
                            // than the whole message.
                            object = object.getJSONObject("response");
                            String eventName = "";
                            if (object.has("event_name")) {
                                eventName = object.getString("event_name");
                            }

                            // Matches the event name case-insensitively; a missing event_name
                            // becomes "" and matches neither branch.
                            if (eventName.equalsIgnoreCase("new_question")) {

                                com.torritra.reponsemodels.Comment comment = new com.torritra.reponsemodels.Comment();
                                String feedId = "";
                                String commentText = "";
                                if (object.has("comment")) {
                                    commentText = object.getString("comment");
                                }
                                if (object.has("feedId")) {
                                    feedId = object.getString("feedId");
                                }
                                String commentId = "";
                                if (object.has("_id")) {
                                    commentId = object.getString("_id");
                                }
                                // Each missing field falls back to a default (empty text, "NO", 0
                                // likes), so a sparse payload still produces a comment.
                                String isLiked = "NO";
                                if (object.has("isLiked")) {
                                    isLiked = object.getString("isLiked");
                                }

                                int likeCount = 0;
                                if (object.has("likes")) {
                                    likeCount = object.getInt("likes");
                                }
                                if (feedId != null && !feedId.isEmpty()) {
                                    // A question for another agenda's feed is discarded here
                                    // before any list or UI change.
                                    if (!agendaKey.isEmpty() && (agendaKey.equals(feedId))) {
                                        comment.setComment(commentText);
                                        comment.setFeedId(feedId);
                                        // The creation time is taken from this device's clock when
                                        // the event arrives, not from the payload.
                                        comment.setLocalCreatedAt(String.valueOf(generalHelper.getCurrentTime()));
                                        comment.setId(commentId);
                                        comment.setIsLiked(isLiked);
                                        comment.setLikes(likeCount);
                                        User user = new User();

                                        // Any user or profile picture field missing from the
                                        // payload stays "", so the comment always carries a
                                        // non-null User and ProfilePictures.
                                        String orgId = "", firstName = "", lastName = "", desig = "", orgName = "";
                                        String thumb = "", orignal = "";
                                        if (object.has("user")) {
                                            JSONObject attendeeObj = object.getJSONObject("user");
                                            if (attendeeObj.has("_id")) {
                                                orgId = attendeeObj.getString("_id");
                                            }
                                            if (attendeeObj.has("firstName")) {
                                                firstName = attendeeObj.getString("firstName");
                                            }
                                            if (attendeeObj.has("lastName")) {
                                                lastName = attendeeObj.getString("lastName");
                                            }
                                            if (attendeeObj.has("designation")) {
                                                desig = attendeeObj.getString("designation");
                                            }
                                            if (attendeeObj.has("organisation_name")) {
                                                orgName = attendeeObj.getString("organisation_name");
                                            }

                                            if (attendeeObj.has("profilePictures")) {
                                                JSONObject proPicObj = attendeeObj.getJSONObject("profilePictures");
                                                if (proPicObj.has("thumb")) {
                                                    thumb = proPicObj.getString("thumb");
                                                }
                                                if (proPicObj.has("orignal")) {
                                                    orignal = proPicObj.getString("orignal");
                                                }
                                            }
                                        }
                                        user.setId(orgId);
                                        user.setFirstName(firstName);
                                        user.setLastName(lastName);
                                        user.setDesignation(desig);
                                        user.setOrganisationName(orgName);

                                        ProfilePictures pictures = new ProfilePictures();
                                        pictures.setThumb(thumb);
                                        pictures.setOrignal(orignal);
                                        user.setProfilePictures(pictures);

                                        comment.setUser(user);
                                        // Deduplicates by id, ignoring case. Example: with ids
                                        // ["a1","B2"] already listed, an incoming "b2" is skipped,
                                        // while "c3" is inserted at index 0.
                                        boolean isCommentAdded = false;
                                        if (comments != null && comments.size() > 0) {
                                            for (int i = 0; i < comments.size(); i++) {
                                                if (comments.get(i) != null && comments.get(i).getId() != null &&
                                                        (commentId.equalsIgnoreCase(comments.get(i).getId()))) {
                                                    isCommentAdded = true;
                                                    break;
                                                }
                                            }
                                            if (!isCommentAdded) {
                                                // Index 0 keeps the newest question at the top of
                                                // the list.
                                                comments.add(0, comment);
                                            }
                                        } else {
                                            comments.add(0, comment);
                                        }

                                        // The list has already changed on the socket thread; only
                                        // the adapter and view updates are posted to the UI
                                        // thread.
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (commentAdapter != null) {
                                                    commentAdapter.notifyDataSetChanged();
                                                } else {

                                                    // The adapter is created the first time a question
                                                    // arrives without one, bound to this activity as
                                                    // both context and listener, and wraps the same
                                                    // comments list.
                                                    commentAdapter = new CommentAdapter2(ScheduleInfoActivity.this,
                                                            ScheduleInfoActivity.this, comments, "AGENDA_COMMENT");
                                                    commentList.setAdapter(commentAdapter);
                                                }
                                                commentsContainer.setVisibility(View.VISIBLE);
                                                commentList.setVisibility(View.VISIBLE);
                                            }
                                        });
                                    }
                                }
                            } else if (eventName.equalsIgnoreCase("delete_agenda_comment")) {
                                // Deletions without a commentId are ignored, as are deletions
                                // while the list is empty.
                                if (object.has("commentId")) {
                                    if (comments.isEmpty())
                                        return;
                                    for (int i = 0; i < comments.size(); i++) {
                                        // Ids are compared ignoring case, and the loop stops after
                                        // the first match.
                                        if (comments.get(i).getId().equalsIgnoreCase(object.getString("commentId"))) {
                                            comments.remove(i);
                                            // The loop index is copied into a local because the
                                            // Runnable below needs a variable that never changes
                                            // after it is set.
                                            int position = i;
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (commentAdapter != null) {
                                                        commentAdapter.notifyItemRemoved(position);
                                                    } else {
                                                        commentAdapter = new CommentAdapter2(ScheduleInfoActivity.this, ScheduleInfoActivity.this, comments, "AGENDA_COMMENT");
                                                        commentList.setAdapter(commentAdapter);
                                                    }
                                                    // The container is hidden when the last question is
                                                    // removed, so the screen shows no empty list frame.
                                                    if (comments.isEmpty()) {
                                                        commentsContainer.setVisibility(View.GONE);
                                                        commentList.setVisibility(View.GONE);
                                                    } else {
                                                        commentsContainer.setVisibility(View.VISIBLE);
                                                        commentList.setVisibility(View.VISIBLE);
                                                    }
                                                }
                                            });
                                            break;
                                        }
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            // A malformed payload is logged and the event is dropped; any changes
                            // made before the failure stay in place.
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onLikeChanged(String actionType, String agendaId, String isLike, String likeCount) {
        if (isLike.equalsIgnoreCase("YES")) {
            likeIcon.setImageDrawable(getResources().getDrawable(R.drawable.heart_red));
            likeIcon.setColorFilter(0xffffffff);
            likeIcon.setSelected(true);

        } else {
            likeIcon.setImageDrawable(getResources().getDrawable(R.drawable.heart_grey));
            likeIcon.setColorFilter(0xffffffff);
            likeIcon.setSelected(false);
        }

        // The visible text goes through generalHelper.formatNumber, while the tag keeps the raw
        // count string for later arithmetic.
        likeCountText.setText(generalHelper.formatNumber(likeCount));
        likeCountText.setTag(likeCount);
        if (agendaManager != null){
            agenda.setLikeCount(likeCount);
            agenda.setIsLiked(isLike);
            // Only the track, the position, the "like" action and the agenda are passed; the two
            // string arguments are sent empty.
            agendaManager.onAgendaChanged(
                    agenda.getTrackName(),
                    position,
                    "",
                    "",
                    "like",agenda,null
            );
        }
    }

    @Override
    public void onMeetingAction(int commentMeetingNumber, String type, String agendaId, String agendaMeetingToken) {
        if (!agendaId.equalsIgnoreCase("")){
            agendaId.equalsIgnoreCase("AGENDA");
        }
    }

    private RealmResults<SpeakerAgendaModel> speakerAgendas;

    private RealmList<Speaker> speakers;
    private String calendarId;

    /**
     * Groups speakers by category in the order each category is first seen. Example: categories
     * [null, "Keynote", "zz", "Keynote"] give two groups, the default speakers title holding the
     * first and third speaker, then "Keynote" holding the second and fourth.
     */
    public List<SpeakerWithTitle> groupSpeakersByCategory(List<Speaker> list) {
        HashMap<String, RealmList<Speaker>> map = new HashMap<>();
        RealmList<SpeakerWithTitle> sortedList = new RealmList<>();

        RealmList<Speaker> speakerListInside = new RealmList<>();
        for (int i = 0; i < list.size(); i++) {
            // Each pass runs between realm.a() and realm.l(), after realm.g() when realm.J() is
            // true; the category rename below happens inside that bracket.
            if (realm.J()) {
                realm.g();
            }
            realm.a();

            // Speakers without a usable category are grouped under the default title
            if (list.get(i).getCategoryName() == null || list.get(i).getCategoryName().isEmpty()||list.get(i).getCategoryName().equals("zz")){
                // The default title is written onto the Speaker object itself, so the caller's
                // objects keep it after this method returns.
                list.get(i).setCategoryName(getResources().getString(R.string.speakers));
            }

            // For a known category, the speaker is appended to the group in sortedList whose title
            // matches.
            if (map.containsKey(list.get(i).getCategoryName())) {

                boolean isAlready = false;
                for (int j = 0; j < sortedList.size(); j++) {
                    if (sortedList.get(j).getTitle().equals(list.get(i).getCategoryName())) {
                        isAlready = true;
                        sortedList.get(j).getSpeakerList().add(list.get(i));
                        break;
                    }
                }

                if (!isAlready) {
                    SpeakerWithTitle speakerWithTitle = new SpeakerWithTitle(list.get(i).getCategoryName(), speakerListInside);
                    sortedList.add(speakerWithTitle);
                }
            } else {
                // A new category starts a fresh list, which is stored in the map and also wrapped
                // in a new SpeakerWithTitle appended to the result.
                speakerListInside = new RealmList<>();
                speakerListInside.add(list.get(i));
                map.put(list.get(i).getCategoryName(), speakerListInside);

                SpeakerWithTitle speakerWithTitle = new SpeakerWithTitle(list.get(i).getCategoryName(), speakerListInside);
                sortedList.add(speakerWithTitle);
            }
            realm.l();
        }
        // Prints the number of groups, not the number of speakers.
        System.out.println("map = " + sortedList.size());


        return sortedList;
    }

    @Override
    public void onCommentUpdated(String typeData, String agendaId, int postion, com.torritra.reponsemodels.Comment comments) {
        if (agendaDate.equalsIgnoreCase("AGENDA_COMMENT") && postion != -1) {
            if (this.comments != null && this.comments.size() > 0) {
                this.comments.remove(postion);
                this.comments.add(postion, comments);
                commentAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onFeedAction(int position, String type, String fromEntity, Feed feedData) {
        // Only "comment_delete" is handled; it resyncs the container's visibility with whether the
        // comments list is now empty.
        if (fromEntity.equalsIgnoreCase("comment_delete")) {
            if (comments.isEmpty()){
                commentsContainer.setVisibility(View.GONE);
                commentList.setVisibility(View.GONE);
            }else{
                commentsContainer.setVisibility(View.VISIBLE);
                commentList.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Rebuilds the speakers field from Realm. It first finds the SpeakerAgendaModel links for this
     * agenda, then fetches one Speaker for each link.
     */
    public void loadSpeakersFromRealm() {
        if (realm.J()) {
            realm.g();
        }
        realm.a();

        // If agenda or its id is null, the query is skipped and speakerAgendas keeps whatever it
        // held from an earlier call.
        if (agenda != null && agenda.getId() != null) {
            // Links are filtered by agenda id plus the event and organizer ids stored in
            // preferences, so links from another event are excluded.
            speakerAgendas = realm.o0(SpeakerAgendaModel.class)
                    .n("agenda_id", agenda.getId()).n("event_id", generalHelper.getPref(Utility.PREF_EVENT_ID)).n("organizer_id", generalHelper.getPref(Utility.PREF_ORGANIZER_ID)).t();
        }

        realm.l();

        // speakers is replaced with a new empty list on every call, so results never accumulate
        // across calls.
        speakers = new RealmList<>();
        if (speakerAgendas != null && speakerAgendas.size() > 0) {
            for (int i = 0; i < speakerAgendas.size(); i++) {
                // Links with a null or empty agenda_id, or a null speaker_assign_id, are skipped.
                if (speakerAgendas.get(i) != null && speakerAgendas.get(i).getAgenda_id() != null &&
                        !speakerAgendas.get(i).getAgenda_id().isEmpty() && speakerAgendas.get(i).getSpeaker_assign_id() != null) {
                    if (realm.J()) {
                        realm.g();
                    }
                    realm.a();
                    System.out.println("Something with agendaID -- " + speakerAgendas.get(i).getAgenda_id() + " speaker id -- " + speakerAgendas.get(i).getSpeaker_assign_id());
                    // The Speaker is matched on assign_id plus the same preference ids; here the
                    // organizer column is named organiserId. It is added only if found and still
                    // valid.
                    Speaker tempSpeaker = realm.o0(Speaker.class).n("assign_id", speakerAgendas.get(i).getSpeaker_assign_id())
                            .n("event_id", generalHelper.getPref(Utility.PREF_EVENT_ID)).n("organiserId", generalHelper.getPref(Utility.PREF_ORGANIZER_ID)).v();
                    if (tempSpeaker != null && tempSpeaker.isValid())
                        speakers.add(tempSpeaker);
                    realm.l();
                }

            }


        }
    }

    private RecyclerView recycler;
    private RatingBar ratingBar ;

    /**
     * Sends a like or unlike for feedId and updates the UI at once, before the server replies. The
     * caller is expected to have made likeIcon unclickable; every exit path makes it clickable
     * again.
     */
    public void toggleLike(ImageView likeIcon, String feedId, String isLike, Agenda agendaData, TextView likeCount, String likeCountStr) {

        String agendaId = agendaId2;
        // The guard checks agendaId2, not feedId; if agendaId2 is empty, no request is sent and
        // the icon is left as it was.
        if (agendaId == null || "".equals(agendaId)) {
            likeIcon.setClickable(true);
            return;
        }

        // isLike is the state being requested, and the onError rollback relies on it.
        BodyParameterClass params = new BodyParameterClass(generalHelper);
        params.feedId = feedId;
        params.isLike = isLike;

        // Optimistic UI update
        if (likeIcon.isSelected()) {
            // The flip follows the icon's current selected state, not the isLike argument.
            likeIcon.setImageDrawable(getResources().getDrawable(R.drawable.heart_grey));
            likeIcon.setColorFilter(0xffffffff);
            likeIcon.setSelected(false);
        } else {
            likeIcon.setImageDrawable(getResources().getDrawable(R.drawable.heart_red));
            likeIcon.setColorFilter(0xffffffff);
            likeIcon.setSelected(true);
        }

        // initUserCalls is called just before toggleLike on the same client.
        apiClient.initUserCalls();
        apiClient.toggleLikeFeed(this, params, new ApiCallback() {
            @Override
            public void onResponse(MainResponse session) {
                if (session != null) {
                    if (session.getStatus() == 200) {
                        // A non-empty server message is shown as a toast on the first child of the
                        // content view.
                        if (session.getMessage() != null &&
                                !session.getMessage().equals("")) {
                            ViewGroup viewGroup = (ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
                            generalHelper.showToast(viewGroup, session.getMessage());
                        }


                        // Other screens and the agenda are notified only when the response carries
                        // both isLike and a count.
                        if (session.getData() != null && session.getData().getIsLike() != null &&
                                session.getData().getCount() != null) {

                            if (ExhibitorsFragment.commentListener != null) {
                                // The value passed on is the caller's isLike and likeCountStr, not
                                // the server's values.
                                ExhibitorsFragment.commentListener
                                        .onLikeChanged("like", feedId, isLike, likeCountStr);
                            }
                            if (agendaManager != null){

                                if (realm.J()) {
                                    realm.g();
                                }
                                realm.a();
                                // The server's isLike is stored, but the count stored is the
                                // caller's likeCountStr.
                                agendaData.setIsLiked(session.getData().getIsLike());
                                agendaData.setLikeCount(likeCountStr);
                                realm.l();


                                agendaManager.onAgendaChanged(
                                        agendaData.getTrackName(),
                                        ScheduleInfoActivity.this.position,
                                        session.getData().getIsLike(),
                                        "",
                                        "like",agendaData,null);
                            }
                        }
                        generalHelper.log("Bookmark_response", session.getMessage());
                    } else {
                        // A status other than 200 shows an error dialog with the status and
                        // message; the icon state set earlier is left as it is.
                        generalHelper.showErrorDialog(ScheduleInfoActivity.this, ScheduleInfoActivity.this,
                                session.getStatus() + "", session.getMessage() + "");
                    }
                }
                // Runs on every response path, including a null session.
                likeIcon.setClickable(true);
            }

            @Override
            public void onError(String message) {
                generalHelper.log("Bookmark_response_err", message + "");
                // Roll back the optimistic update
                if (params.isLike.equals("YES")) {
                    if (realm.J()) {
                        realm.g();
                    }
                    realm.a();
                    agendaData.setIsLiked("NO");
                    realm.l();
                    // The count is not decremented when it is empty or already 0, so it never goes
                    // below zero.
                    if (!likeCountStr.isEmpty() && Integer.parseInt(likeCountStr) != 0) {
                        int count = Integer.parseInt(likeCountStr) - 1;
                        if (likeCount != null)
                            likeCount.setText(String.valueOf(count));
                    }
                    likeIcon.setImageResource(R.drawable.heart_grey);
                    // The unliked color comes from the app's color resources, while the liked
                    // branch below uses the theme color stored in preferences.
                    likeIcon.setColorFilter(getResources().getColor(R.color.event_feed_unlike_color));
                    likeIcon.setSelected(false);

                } else {
                    if (realm.J()) {
                        realm.g();
                    }
                    realm.a();
                    agendaData.setIsLiked("YES");
                    realm.l();
                    if (!likeCountStr.isEmpty()) {
                        // Example: requesting "NO" with likeCountStr "5" fails, so the count text
                        // becomes "6" and the agenda is set back to "YES".
                        int count = Integer.parseInt(likeCountStr) + 1;
                        String value = "";
                        if (count < 10) {
                            value = "0";
                        }
                        value += count + "";
                        if (likeCount != null)
                            likeCount.setText(String.valueOf(count));
                    }
                    likeIcon.setImageResource(R.drawable.heart_red);
                    // Color.parseColor needs the stored theme preference to be a valid color
                    // string.
                    likeIcon.setColorFilter(Color.parseColor(generalHelper.getPref(Utility.PREF_THEME_COLOR)));
                    likeIcon.setSelected(true);
                }
                // Makes the icon clickable again after the rollback, just as the success path
                // does.
                likeIcon.setClickable(true);
            }
        });
    }

}
